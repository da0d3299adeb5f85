/*
 * Resolves which layout a mind-map node ends up with, given three layout values: its current
 * layout, a side layout and an alternate plan layout. It also tests whether an alternate layout
 * counts as matching a current one. getLayout hands straight to a private switch that first
 * settles null inputs and then branches on the current layout's family: right-facing, left-facing,
 * two-sided, horizontal, vertical, fish, bottom, top, form, triangle or circle. For most families
 * it adopts the alternate plan if it lies in a compatible set, otherwise the side layout if that
 * fits, otherwise a fixed default or the current layout. isNodeLayoutEqual uses similar sets to
 * give a yes or no, and neither method keeps state, so calls may come in any order.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

/**
 * Holds only static methods and no fields.
 */
public class MindLayoutSelect {
    /**
     * Returns exactly what getNodeNodeLayoutType decides. sideLayout may be null: it is only
     * compared with ==, so null matches no set. The result is null only when currentLayout is
     * LAYOUT_FORM and alternatePlanLayout is null; every other combination yields a non-null
     * layout.
     */
    public static NodeLayoutType getLayout(NodeLayoutType currentLayout, NodeLayoutType sideLayout, NodeLayoutType alternatePlanLayout){
        return getNodeNodeLayoutType(currentLayout, sideLayout, alternatePlanLayout);
    }

    /**
     * Each case compares the arguments with identity checks, which is fine for enum constants. A
     * case that assigns nothing leaves the current layout as the answer.
     */
    private static NodeLayoutType getNodeNodeLayoutType(NodeLayoutType currentLayout, NodeLayoutType sideLayout, NodeLayoutType alternatePlanLayout) {
        // Starting from currentLayout means every branch that does not assign falls through to
        // returning the node's existing layout.
        NodeLayoutType resultLayoutType = currentLayout;

        // Null current layout: with no alternate the result is LAYOUT_RIGHT, otherwise the
        // alternate is returned as is and sideLayout is ignored. For example, (null, LEFT,
        // TREE_LEFT) gives TREE_LEFT. These early returns also keep the switch below from
        // receiving null, since switching on a null enum throws NullPointerException.
        if (null == resultLayoutType && null == alternatePlanLayout) {
            return NodeLayoutType.LAYOUT_RIGHT;
        } else if (null == resultLayoutType) {
            return alternatePlanLayout;
        }

        switch (resultLayoutType) {
            case LAYOUT_TREE_RIGHT:
                // An alternate from the right group (RIGHT, TREE_RIGHT, BRACKETS_RIGHT, FISH_RIGHT
                // or FORM) is adopted at the else branch. Otherwise a right-group side layout
                // (FORM excluded) is taken, or the node stays TREE_RIGHT. For example, with
                // alternate LEFT and side BRACKETS_RIGHT the result is BRACKETS_RIGHT, and with
                // side LEFT it stays TREE_RIGHT. TOP_TREE_RIGHT is not in either set here.
                if (alternatePlanLayout != NodeLayoutType.LAYOUT_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FISH_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                    if (sideLayout == NodeLayoutType.LAYOUT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        resultLayoutType = sideLayout;
                    }
                } else {
                    resultLayoutType = alternatePlanLayout;
                }
                break;
            case LAYOUT_TOP_TREE_RIGHT:
                // Mirrors the TREE_RIGHT case with TOP_TREE_RIGHT in place of TREE_RIGHT. An
                // alternate of TREE_RIGHT is therefore not compatible: with side LEFT the node
                // stays TOP_TREE_RIGHT.
                if (alternatePlanLayout != NodeLayoutType.LAYOUT_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FISH_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                    if (sideLayout == NodeLayoutType.LAYOUT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        resultLayoutType = sideLayout;
                    }
                } else {
                    resultLayoutType = alternatePlanLayout;
                }
                break;
            case LAYOUT_RIGHT:
            case LAYOUT_BRACKETS_RIGHT:
                // Plain and bracket right layouts accept both TREE_RIGHT and TOP_TREE_RIGHT, as
                // alternate or as side. A null alternate fails every != test, so it takes the
                // side-layout path.
                if (alternatePlanLayout != NodeLayoutType.LAYOUT_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FISH_RIGHT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                    if (sideLayout == NodeLayoutType.LAYOUT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        resultLayoutType = sideLayout;
                    }
                } else {
                    resultLayoutType = alternatePlanLayout;
                }
                break;
            case LAYOUT_TREE_LEFT:
                // The left group accepted as alternate is LEFT, BRACKETS_LEFT, TREE_LEFT and FORM;
                // the side fallback uses the same set without FORM. Unlike the right-facing cases,
                // a right alternate may still be mirrored to the left, as handled below.
                if (alternatePlanLayout != NodeLayoutType.LAYOUT_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                    if (sideLayout == NodeLayoutType.LAYOUT_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                        resultLayoutType = sideLayout;
                    } else if(alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT
                            || alternatePlanLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){
                        // Reached only when the side is not a left layout and the alternate is
                        // RIGHT or BRACKETS_RIGHT; the left counterpart LEFT is used instead. For
                        // example, TREE_LEFT with alternate RIGHT and side null gives LEFT. With
                        // alternate TREE_RIGHT or FISH_RIGHT the node stays TREE_LEFT.
                        resultLayoutType = NodeLayoutType.LAYOUT_LEFT;
                    }
                } else {
                    resultLayoutType = alternatePlanLayout;
                }
                break;
            case LAYOUT_TOP_TREE_LEFT:
                // Mirrors the TREE_LEFT case with TOP_TREE_LEFT in place of TREE_LEFT, including
                // the mirroring of RIGHT or BRACKETS_RIGHT alternates to LEFT.
                if (alternatePlanLayout != NodeLayoutType.LAYOUT_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                    if (sideLayout == NodeLayoutType.LAYOUT_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                        resultLayoutType = sideLayout;
                    } else if(alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT
                            || alternatePlanLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){
                        // Same mirroring as in the TREE_LEFT case: a plain or bracket right
                        // alternate becomes LEFT when no left side layout applies.
                        resultLayoutType = NodeLayoutType.LAYOUT_LEFT;
                    }
                } else {
                    resultLayoutType = alternatePlanLayout;
                }
                break;
            case LAYOUT_LEFT:
            case LAYOUT_BRACKETS_LEFT:
                // Plain and bracket left layouts accept both tree variants on the left, and there
                // is no fish layout on this side. A right alternate is not mirrored here. For
                // example, LEFT with alternate RIGHT and side null stays LEFT.
                if (alternatePlanLayout != NodeLayoutType.LAYOUT_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_LEFT
                        && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                    if (sideLayout == NodeLayoutType.LAYOUT_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                        resultLayoutType = sideLayout;
                    }
                } else {
                    resultLayoutType = alternatePlanLayout;
                }
                break;
            case LAYOUT_TREE_LEFT_RIGHT:
                // The side layout picks which half applies, so the alternate is only checked
                // against that half. Any side other than TREE_LEFT or TREE_RIGHT, null included,
                // yields TREE_RIGHT whatever the alternate is.
                if(sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT){
                    if (alternatePlanLayout != NodeLayoutType.LAYOUT_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                        // Reassigning the parameter only changes the local copy, not the caller's
                        // variable. For example, side TREE_LEFT with alternate TREE_RIGHT gives
                        // LEFT.
                        alternatePlanLayout = NodeLayoutType.LAYOUT_LEFT;
                    }

                    resultLayoutType = alternatePlanLayout;
                } else if(sideLayout == NodeLayoutType.LAYOUT_TREE_RIGHT){
                    if (alternatePlanLayout != NodeLayoutType.LAYOUT_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FISH_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                        // The right half falls back to TREE_RIGHT, while the left half falls back
                        // to plain LEFT. For example, side TREE_RIGHT with alternate LEFT gives
                        // TREE_RIGHT.
                        alternatePlanLayout = NodeLayoutType.LAYOUT_TREE_RIGHT;
                    }

                    resultLayoutType = alternatePlanLayout;
                }else {
                    resultLayoutType = NodeLayoutType.LAYOUT_TREE_RIGHT;
                }
                break;
            case LAYOUT_TOP_TREE_LEFT_RIGHT:
                // Same structure as TREE_LEFT_RIGHT using the top-tree variants. The left half
                // falls back to LEFT, and the right half and any other side fall back to
                // TOP_TREE_RIGHT.
                if(sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT){
                    if (alternatePlanLayout != NodeLayoutType.LAYOUT_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                        alternatePlanLayout = NodeLayoutType.LAYOUT_LEFT;
                    }

                    resultLayoutType = alternatePlanLayout;
                } else if(sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT){
                    if (alternatePlanLayout != NodeLayoutType.LAYOUT_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FISH_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                        alternatePlanLayout = NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
                    }

                    resultLayoutType = alternatePlanLayout;
                }else {
                    resultLayoutType = NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
                }
                break;
            case LAYOUT_HORIZONTAL_RIGHT:
                // An alternate from the tree, top-tree, BOTTOM or TOP set is adopted. Otherwise a
                // side layout from the same set is used, else TREE_RIGHT. HORIZONTAL_RIGHT is not
                // in the set, so this case never returns it. For example, alternate RIGHT with
                // side BOTTOM gives BOTTOM.
                if(alternatePlanLayout == NodeLayoutType.LAYOUT_TREE_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_BOTTOM
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TOP){
                    resultLayoutType = alternatePlanLayout;
                }else {
                    if(sideLayout == NodeLayoutType.LAYOUT_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_BOTTOM
                            || sideLayout == NodeLayoutType.LAYOUT_TOP){
                        resultLayoutType = sideLayout;
                    }else {
                        resultLayoutType = NodeLayoutType.LAYOUT_TREE_RIGHT;
                    }
                }

                break;
            case LAYOUT_VERTICAL_RIGHT:
                // Uses the same pattern as HORIZONTAL_RIGHT with the plain, bracket, two-sided and
                // fish layouts, defaulting to RIGHT. VERTICAL_RIGHT itself is never returned from
                // this case.
                if(alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_FISH_RIGHT){
                    resultLayoutType = alternatePlanLayout;
                }else {
                    if(sideLayout == NodeLayoutType.LAYOUT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE
                            || sideLayout == NodeLayoutType.LAYOUT_FISH_RIGHT){
                        resultLayoutType = sideLayout;
                    }else {
                        resultLayoutType = NodeLayoutType.LAYOUT_RIGHT;
                    }
                }

                break;
            case LAYOUT_FISH_RIGHT:
                // Only RIGHT or FORM is kept. Every other alternate, including FISH_RIGHT itself
                // and null, turns into RIGHT, and sideLayout is not consulted.
                if(alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_FORM){
                    resultLayoutType = alternatePlanLayout;
                }else {
                    resultLayoutType = NodeLayoutType.LAYOUT_RIGHT;
                }

                break;
            case LAYOUT_BOTTOM:
                // BOTTOM and FORM are accepted as alternate alongside the three tree layouts, but
                // the side fallback excludes FORM. When neither matches, the node stays BOTTOM.
                if(alternatePlanLayout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TREE_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_BOTTOM
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_FORM){
                    resultLayoutType = alternatePlanLayout;
                }else {
                    if(sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_BOTTOM){
                        resultLayoutType = sideLayout;
                    }
                }
                break;
            case LAYOUT_TOP:
                // Mirrors the BOTTOM case with the top-tree layouts and TOP, and the node stays
                // TOP when nothing matches.
                if(alternatePlanLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TOP
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_FORM){
                    resultLayoutType = alternatePlanLayout;
                }else {
                    if(sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                            || sideLayout == NodeLayoutType.LAYOUT_TOP){
                        resultLayoutType = sideLayout;
                    }
                }
                break;
            case LAYOUT_LEFT_RIGHT:
            case LAYOUT_RIGHT_LEFT:
            case LAYOUT_RIGHT_LEFT_CLOCKWISE:
                // The side layout chooses the left or right half first. FORM appears in both side
                // sets, but the left test runs first, so a FORM side always takes the left half.
                // For example, side FORM with alternate RIGHT gives LEFT.
                if (sideLayout == NodeLayoutType.LAYOUT_LEFT
                        || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                        || sideLayout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                        || sideLayout == NodeLayoutType.LAYOUT_FORM) {
                    if (alternatePlanLayout != NodeLayoutType.LAYOUT_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                        // Any alternate outside the left set, null included, is replaced by LEFT
                        // before being returned.
                        alternatePlanLayout = NodeLayoutType.LAYOUT_LEFT;
                    }

                    resultLayoutType = alternatePlanLayout;
                } else if (sideLayout == NodeLayoutType.LAYOUT_RIGHT
                        || sideLayout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                        || sideLayout == NodeLayoutType.LAYOUT_TREE_RIGHT
                        || sideLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                        || sideLayout == NodeLayoutType.LAYOUT_FISH_RIGHT
                        || sideLayout == NodeLayoutType.LAYOUT_FORM) {
                    if (alternatePlanLayout != NodeLayoutType.LAYOUT_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TREE_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FISH_RIGHT
                            && alternatePlanLayout != NodeLayoutType.LAYOUT_FORM) {
                        // Any alternate outside the right set, null included, is replaced by
                        // RIGHT. A side that matches neither half, such as null, gives RIGHT.
                        alternatePlanLayout = NodeLayoutType.LAYOUT_RIGHT;
                    }

                    resultLayoutType = alternatePlanLayout;


                } else {
                    resultLayoutType = NodeLayoutType.LAYOUT_RIGHT;
                }
                break;
            case LAYOUT_FORM:
                // This test is inverted compared with the other cases. Two-sided, circle,
                // triangle, horizontal and vertical alternates keep the node as FORM, and any
                // other alternate is adopted as is. That includes null, which is then returned,
                // and sideLayout is ignored.
                if(alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_CIRCLE
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_TRIANGLE
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT
                        || alternatePlanLayout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT){
                    resultLayoutType = NodeLayoutType.LAYOUT_FORM;
                }else {
                    resultLayoutType = alternatePlanLayout;
                }
                break;
            case LAYOUT_TRIANGLE:
                // Always RIGHT, whatever the side and alternate layouts are.
                resultLayoutType = NodeLayoutType.LAYOUT_RIGHT;
                break;
            case LAYOUT_CIRCLE:
                // Always CIRCLE, so both other arguments are ignored.
                resultLayoutType = NodeLayoutType.LAYOUT_CIRCLE;
                break;
            // Any layout without its own case is returned unchanged, ignoring both other
            // arguments.
            default:
                break;
        }

        return resultLayoutType;
    }

    /**
     * Answers whether the alternate counts as matching the current layout. The test is not
     * symmetric: (TREE_LEFT_RIGHT, LEFT) is true, while (LEFT, TREE_LEFT_RIGHT) reaches the
     * default branch and is false.
     */
    public static boolean isNodeLayoutEqual(NodeLayoutType currentLayoutType, NodeLayoutType alternatePlanLayoutType) {
        // Runs before the switch, so a FISH_RIGHT alternate paired with any other current layout
        // returns false here, whatever the switch would say.
        if(alternatePlanLayoutType == NodeLayoutType.LAYOUT_FISH_RIGHT){
            if(currentLayoutType != NodeLayoutType.LAYOUT_FISH_RIGHT){
                return false;
            }
        }

        // currentLayoutType must not be null once the guard above is passed, because switching on
        // a null enum throws NullPointerException.
        switch (currentLayoutType) {
            case LAYOUT_LEFT_RIGHT:
            case LAYOUT_RIGHT_LEFT:
            case LAYOUT_RIGHT_LEFT_CLOCKWISE:
                // Two-sided layouts match only left-group alternates. For example, (LEFT_RIGHT,
                // TREE_LEFT) is true and (LEFT_RIGHT, RIGHT) is false.
                return (alternatePlanLayoutType == NodeLayoutType.LAYOUT_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_TREE_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT);
            case LAYOUT_TREE_LEFT_RIGHT:
                // Both tree halves and the plain or bracket layouts on either side match, but the
                // top-tree variants do not.
                return (alternatePlanLayoutType == NodeLayoutType.LAYOUT_TREE_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_TREE_RIGHT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_RIGHT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT);
            case LAYOUT_TOP_TREE_LEFT_RIGHT:
                // The top-tree counterpart of the case above: top-tree halves plus plain and
                // bracket layouts on either side match.
                return (alternatePlanLayoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_RIGHT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT)
                        || (alternatePlanLayoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT);
            case LAYOUT_HORIZONTAL_RIGHT:
                // These are the same eight values that getNodeNodeLayoutType adopts directly for a
                // HORIZONTAL_RIGHT current layout, so true here means getLayout would take that
                // alternate.
                if(alternatePlanLayoutType == NodeLayoutType.LAYOUT_TREE_RIGHT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_TREE_LEFT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_BOTTOM
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_TOP){
                    return true;
                }

                return false;
            case LAYOUT_VERTICAL_RIGHT:
                // The list matches getNodeNodeLayoutType's VERTICAL_RIGHT case. A FISH_RIGHT
                // alternate, however, has already returned false at the guard above.
                if(alternatePlanLayoutType == NodeLayoutType.LAYOUT_RIGHT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_LEFT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_LEFT_RIGHT
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE
                        || alternatePlanLayoutType == NodeLayoutType.LAYOUT_FISH_RIGHT){
                    return true;
                }

                return false;
            case LAYOUT_FISH_RIGHT:
                // A fish layout matches only a plain RIGHT alternate.
                if(alternatePlanLayoutType == NodeLayoutType.LAYOUT_RIGHT){
                    return true;
                }

                return false;
            case LAYOUT_FORM:
            case LAYOUT_TRIANGLE:
            case LAYOUT_CIRCLE:
                // These three never match anything, not even themselves. For example, (CIRCLE,
                // CIRCLE) is false.
                return false;
            default:
                // Every other layout matches only itself. For example, (TREE_RIGHT, TREE_RIGHT) is
                // true and (TREE_RIGHT, RIGHT) is false.
                return currentLayoutType == alternatePlanLayoutType;
        }
    }
}
