/*
 * Placements that showMorePanel switches on to position the popup against its anchor.
 */
package app.ui

enum class PopupShowMode {
    SHOW_AS_DROP_DOWN,
    SHOW_AS_HORIZONTAL_LEFT,
    SHOW_AS_HORIZONTAL_LEFT_AND_DROP_DOWN,
    SHOW_AS_HORIZONTAL_CENTER,
    SHOW_AS_HORIZONTAL_CENTER_IN_VIEW,
    SHOW_AS_TOP
}
