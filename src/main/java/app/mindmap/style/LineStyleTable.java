/*
 * Holds three fixed lists of line-style choices and serves them by map type. Each entry pairs an
 * icon resource with an element type. itemsFor picks the list for a map type. iconFor looks up an
 * icon by line layout, but only in the line-map list, the one list whose entries are built with a
 * layout. Each instance builds its own arrays once, at construction, and hands them out without
 * copying. The arrays are therefore shared between the table and every caller that receives them.
 */
package app.mindmap.style;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

public class LineStyleTable {
    /**
     * Eleven line-map styles, each built from an icon, an element type and a layout whose constant
     * has the same name as the element type. iconFor scans this array in this order and returns
     * the first match.
     */
    private ElementTypeData[] lineItems = {
            new ElementTypeData(
                    R.mipmap.straight_line_icon,
                    MindElementType.STRAIGHT_LINE,
                    LineLayout.STRAIGHT_LINE
            ),
            new ElementTypeData(
                    R.mipmap.straight_line_icon_2,
                    MindElementType.STRAIGHT_LINE_2,
                    LineLayout.STRAIGHT_LINE_2
            ),
            new ElementTypeData(
                    R.mipmap.curve_line_icon,
                    MindElementType.CURVE_LINE,
                    LineLayout.CURVE_LINE
            ),
            new ElementTypeData(
                    R.mipmap.curve_circular_line_icon,
                    MindElementType.CURVE_LINE_CIRCULAR,
                    LineLayout.CURVE_LINE_CIRCULAR
            ),
            new ElementTypeData(
                    R.mipmap.curve_line_2_icon,
                    MindElementType.CURVE_LINE_2,
                    LineLayout.CURVE_LINE_2
            ),
            new ElementTypeData(
                    R.mipmap.curve_average_line_icon,
                    MindElementType.CURVE_LINE_AVERAGE,
                    LineLayout.CURVE_LINE_AVERAGE
            ),
            new ElementTypeData(
                    R.mipmap.right_angle_corner_line_icon,
                    MindElementType.RIGHT_ANGLE_CORNER_LINE,
                    LineLayout.RIGHT_ANGLE_CORNER_LINE
            ),
            new ElementTypeData(
                    R.mipmap.right_angle_line_icon,
                    MindElementType.RIGHT_ANGLE_LINE,
                    LineLayout.RIGHT_ANGLE_LINE
            ),
            new ElementTypeData(
                    R.mipmap.full_right_angle_corner_line_icon,
                    MindElementType.FULL_RIGHT_ANGLE_CORNER_LINE,
                    LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE
            ),
            new ElementTypeData(
                    R.mipmap.right_angle_corner_arrow_line_icon,
                    MindElementType.RIGHT_ANGLE_CORNER_ARROW_LINE,
                    LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE
            ),
            new ElementTypeData(
                    R.mipmap.full_right_angle_corner_arrow_line_icon,
                    MindElementType.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE,
                    LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE
            )};

    /**
     * Nine time-map styles built with the two-argument constructor, so no layout is given here;
     * iconFor never searches this array.
     */
    private ElementTypeData[] timeItems = {
            new ElementTypeData(
                    R.mipmap.time_line_style_circular,
                    MindElementType.TIME_LINE_CIRCULAR
            ),
            new ElementTypeData(
                    R.mipmap.time_line_style_circular_order,
                    MindElementType.TIME_LINE_CIRCULAR_ORDER
            ),
            new ElementTypeData(
                    R.mipmap.time_line_style_diamond,
                    MindElementType.TIME_LINE_DIAMOND
            ),
            new ElementTypeData(
                    R.mipmap.time_line_style_circular_connect_head,
                    MindElementType.TIME_LINE_CIRCULAR_CONNECT_HEAD
            ),
            new ElementTypeData(
                    R.mipmap.time_line_style_circular_connect_head_title,
                    MindElementType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE
            ),
            new ElementTypeData(
                    R.mipmap.time_line_style_circular_connect_head_order,
                    MindElementType.TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER
            ),
            new ElementTypeData(
                    R.mipmap.time_line_style_circular_arrow_head,
                    MindElementType.TIME_LINE_CIRCULAR_ARROW_HEAD
            ),
            new ElementTypeData(
                    R.mipmap.time_line_style_circular_order_1,
                    MindElementType.TIME_LINE_CIRCULAR_ORDER_1
            ),
            new ElementTypeData(
                    R.mipmap.time_line_hexagon_order,
                    MindElementType.TIME_LINE_HEXAGON_ORDER
            ),
    };

    /**
     * Two bubble styles shared by both bubble map types; they reuse the icons of the first and
     * third line-map entries but are separate objects.
     */
    private ElementTypeData[] bubbleItems = {
            new ElementTypeData(
                    R.mipmap.straight_line_icon,
                    MindElementType.STRAIGHT_LINE
            ),
            new ElementTypeData(
                    R.mipmap.curve_line_icon,
                    MindElementType.CURVE_LINE
            ),
    };

    /**
     * Linear search by enum identity over the line-map list; for example CURVE_LINE matches the
     * third entry and yields curve_line_icon.
     */
    public int iconFor(LineLayout lineLayout) {
        for (ElementTypeData elementTypeData : lineItems) {
            if (elementTypeData.lineLayout == lineLayout) {
                return elementTypeData.iconResId;
            }
        }
        // Fallback for a layout with no entry, null included, so every call returns an icon id.
        return R.mipmap.straight_line_icon;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes what
     * every later call returns. A null mindType makes the switch throw NullPointerException.
     */
    public ElementTypeData[] itemsFor(MindType mindType) {
        switch (mindType) {
            case LINE_MAP:
                return lineItems;
            case TIME_MAP:
                return timeItems;
            // BUBBLE_MAP and DOUBLE_BUBBLE_MAP both receive the very same array instance.
            case BUBBLE_MAP:
                return bubbleItems;
            case DOUBLE_BUBBLE_MAP:
                return bubbleItems;
            // Any other map type breaks out here and gets the line-map list, the same list
            // LINE_MAP gets.
            default:
                break;
        }
        return lineItems;
    }
}
