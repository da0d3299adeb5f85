package enums;

/**
 * What a long press on the drawing board starts: nothing special, a drag of the pressed node, or a
 * selection rectangle.
 */
public enum LongPressType {
    NORMAL,
    SELECTED_RECT,
    DRAG_VIEW
}
