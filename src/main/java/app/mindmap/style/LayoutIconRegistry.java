/*
 * Supplies the layout choices and their icons for the mind map's layout picker. Four fixed tables
 * pair an icon resource with an element type and a node layout type, one table per map kind.
 * getItemsForMapType hands out a whole table, and getLayoutIcon searches all four tables for one
 * layout's icon. buildLayoutOptions works out the smaller set that one node may switch to, from
 * its own layout and its parent's. The tables are static and shared by every caller, and no method
 * here writes to them, so the methods can be called in any order.
 */
package app.mindmap.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

/**
 * Manage Layout style bitmap and layout style data
 */
public class LayoutIconRegistry {

    /**
     * Layouts offered for a line map, in display order, 22 entries in all. The first entry pairs
     * the unknown layout with its own icon, so getLayoutIcon finds an icon for the unknown layout
     * here and never reaches its default. buildLayoutOptions returns every entry for a root node.
     * getItemsForMapType returns this array for line maps and also for any map type it does not
     * name.
     */
    private static final ElementTypeData[] lineMapItems = {
            new ElementTypeData(R.mipmap.layout_gujia, MindElementType.UNKNOWN, NodeLayoutType.LAYOUT_UNKNOWN),
            new ElementTypeData(R.mipmap.left_right_layout_icon, MindElementType.LAYOUT_LEFT_RIGHT, NodeLayoutType.LAYOUT_LEFT_RIGHT),
            new ElementTypeData(R.mipmap.right_left_layout_icon, MindElementType.LAYOUT_RIGHT_LEFT, NodeLayoutType.LAYOUT_RIGHT_LEFT),
            new ElementTypeData(R.mipmap.right_left_clockwise_layout_icon, MindElementType.LAYOUT_RIGHT_LEFT_CLOCKWISE, NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE),
            new ElementTypeData(R.mipmap.left_layout_icon, MindElementType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT),
            new ElementTypeData(R.mipmap.layout_right_icon, MindElementType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT),
            new ElementTypeData(R.mipmap.layout_bottom_icon, MindElementType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM),
            new ElementTypeData(R.mipmap.layout_top_icon, MindElementType.LAYOUT_TOP, NodeLayoutType.LAYOUT_TOP),
            new ElementTypeData(R.mipmap.brackets_left_layout_icon, MindElementType.LAYOUT_BRACKETS_LEFT, NodeLayoutType.LAYOUT_BRACKETS_LEFT),
            new ElementTypeData(R.mipmap.brackets_right_layout_icon, MindElementType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT),
            new ElementTypeData(R.mipmap.layout_tree_left_right_icon, MindElementType.LAYOUT_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT),
            new ElementTypeData(R.mipmap.layout_tree_top_left_right_icon, MindElementType.LAYOUT_TOP_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT),
            new ElementTypeData(R.mipmap.tree_left_layout_icon, MindElementType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT),
            new ElementTypeData(R.mipmap.tree_right_layout_icon, MindElementType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT),
            new ElementTypeData(R.mipmap.tree_top_right_layout_icon, MindElementType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT),
            new ElementTypeData(R.mipmap.tree_top_left_layout_icon, MindElementType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT),
            new ElementTypeData(R.mipmap.layout_horizontal_right_icon, MindElementType.LAYOUT_HORIZONTAL_RIGHT, NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT),
            new ElementTypeData(R.mipmap.layout_vertical_right_icon, MindElementType.LAYOUT_VERTICAL_RIGHT, NodeLayoutType.LAYOUT_VERTICAL_RIGHT),
            new ElementTypeData(R.mipmap.layout_fish_right_icon, MindElementType.LAYOUT_FISH_RIGHT, NodeLayoutType.LAYOUT_FISH_RIGHT),
            new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM),
            new ElementTypeData(R.mipmap.triangle_layout_icon, MindElementType.LAYOUT_TRIANGLE, NodeLayoutType.LAYOUT_TRIANGLE),
            new ElementTypeData(R.mipmap.circle_layout_icon, MindElementType.LAYOUT_CIRCLE, NodeLayoutType.LAYOUT_CIRCLE),
    };

    /**
     * The six time-map layouts. getItemsForMapType returns them for TIME_MAP, and getLayoutIcon
     * searches them second, after the line-map table.
     */
    private static final ElementTypeData[] timeMapItems = {
            new ElementTypeData(R.mipmap.vertical_layout_icon, MindElementType.LAYOUT_VERTICAL, NodeLayoutType.LAYOUT_VERTICAL),
            new ElementTypeData(R.mipmap.horizontal_layout_icon, MindElementType.LAYOUT_HORIZONTAL, NodeLayoutType.LAYOUT_HORIZONTAL),
            new ElementTypeData(R.mipmap.horizontal_s_layout_icon, MindElementType.LAYOUT_HORIZONTAL_S, NodeLayoutType.LAYOUT_HORIZONTAL_S),
            new ElementTypeData(R.mipmap.ladder_layout_icon, MindElementType.LAYOUT_LADDER, NodeLayoutType.LAYOUT_LADDER),
            new ElementTypeData(R.mipmap.horizontal_crisscross_layout_icon, MindElementType.LAYOUT_HORIZONTAL_CRISSCROSS, NodeLayoutType.LAYOUT_HORIZONTAL_CRISSCROSS),
            new ElementTypeData(R.mipmap.time_layout_arc, MindElementType.LAYOUT_TIME_ARC, NodeLayoutType.LAYOUT_TIME_ARC),
    };

    /**
     * Bubble-map choices. The form and circle entries repeat the line-map entries with the same
     * icons, so getLayoutIcon, which stops at the first hit in lineMapItems, gives the same icon
     * for them either way.
     */
    private static final ElementTypeData[] bubbleMapItems = {
            new ElementTypeData(R.mipmap.bubble_layout_icon, MindElementType.LAYOUT_BUBBLE, NodeLayoutType.LAYOUT_BUBBLE),
            new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM),
            new ElementTypeData(R.mipmap.circle_layout_icon, MindElementType.LAYOUT_CIRCLE, NodeLayoutType.LAYOUT_CIRCLE),
    };

    /**
     * A single entry with the same content as the first bubble-map entry. getLayoutIcon always
     * matches the bubble layout in bubbleMapItems first, so this table matters only for what
     * getItemsForMapType returns for DOUBLE_BUBBLE_MAP.
     */
    private static final ElementTypeData[] doubleBubbleMapItems = {
            new ElementTypeData(R.mipmap.bubble_layout_icon, MindElementType.LAYOUT_BUBBLE, NodeLayoutType.LAYOUT_BUBBLE),
    };

    private static Map<Integer, List<ElementTypeData>> layoutTypeMap = new HashMap<>();

    /**
     * 获取当前节点可选的布局类型
     */
    public static List<ElementTypeData> buildLayoutOptions(MindElementData element, MindElementData parentElement) {
        // A new list is built on every call, so callers may add or remove items without changing
        // the shared tables. Both arguments are dereferenced before any null check, so both must
        // be non-null.
        List<ElementTypeData> items = new ArrayList<>();
        // An empty element gets no options, and this empty list is returned before the parent is
        // looked at.
        if (element.isEmpty()) {
            return items;
        }
        // The parent's layout is the starting point, because a child's choices follow how its
        // parent arranges children. parentElement is read here before its emptiness is tested, so
        // even a root's parent object must exist.
        NodeLayoutType currentLayoutType = parentElement.layout;
        // A generalization node ignores its parent and uses its own layout. Because of the
        // else-if, it also skips the root test below, so it never receives the full line-map list,
        // even when its parent is empty.
        if (element.type == MindElementType.CONTENT_GENERALIZATION) {
            currentLayoutType = element.layout;
        } else if (parentElement.isEmpty()) {//根节点
            // The root is offered every line-map layout in table order, the unknown entry
            // included. The loop adds the table's own objects rather than new ones, so changing a
            // returned item changes the shared table as well.
            for (ElementTypeData obj : lineMapItems) {
                items.add(obj);
            }
            return items;
        }
        //父节点为左右类布局时，取当前节点自身的布局
        if (currentLayoutType == NodeLayoutType.LAYOUT_LEFT_RIGHT
                || currentLayoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT
                || currentLayoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE
                || currentLayoutType == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT
                || currentLayoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
        ) {
            // For a generalization node this assigns the value it already holds, so nothing
            // changes. For other nodes, the switch below sees the parent's layout unless that
            // layout is one of these five two-sided ones. For example, a two-sided parent with a
            // child whose layout is X gives X's option set.
            currentLayoutType = element.layout;
        }

        //按布局类型的序号区分可选项
        int curLayoutType = currentLayoutType.ordinal();
        // Cases are keyed by the enum's ordinal position, not by constant. Inserting, removing or
        // reordering NodeLayoutType constants therefore moves layouts into different option sets
        // without any compile error. Each case builds new entries in the order shown, and callers
        // receive them in that order.
        switch (curLayoutType) {
            // Ordinal 14 allows only the triangle layout, a one-item list.
            case 14:
                items.add(new ElementTypeData(R.mipmap.triangle_layout_icon, MindElementType.LAYOUT_TRIANGLE, NodeLayoutType.LAYOUT_TRIANGLE));
                break;
            // Ordinal 10 gives the widest set, 14 entries: form; the four single-direction
            // layouts; both brackets; the two two-sided trees; the four one-sided trees; and fish.
            case 10:
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                items.add(new ElementTypeData(R.mipmap.left_layout_icon, MindElementType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_right_icon, MindElementType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_bottom_icon, MindElementType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM));
                items.add(new ElementTypeData(R.mipmap.layout_top_icon, MindElementType.LAYOUT_TOP, NodeLayoutType.LAYOUT_TOP));
                items.add(new ElementTypeData(R.mipmap.brackets_left_layout_icon, MindElementType.LAYOUT_BRACKETS_LEFT, NodeLayoutType.LAYOUT_BRACKETS_LEFT));
                items.add(new ElementTypeData(R.mipmap.brackets_right_layout_icon, MindElementType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_tree_left_right_icon, MindElementType.LAYOUT_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_tree_top_left_right_icon, MindElementType.LAYOUT_TOP_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_left_layout_icon, MindElementType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_right_layout_icon, MindElementType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_right_layout_icon, MindElementType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_left_layout_icon, MindElementType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_fish_right_icon, MindElementType.LAYOUT_FISH_RIGHT, NodeLayoutType.LAYOUT_FISH_RIGHT));
                break;
            // Ordinal 11 offers five right-side entries: right, right bracket, TREE_RIGHT, fish
            // and form.
            case 11:
                items.add(new ElementTypeData(R.mipmap.layout_right_icon, MindElementType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.brackets_right_layout_icon, MindElementType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_right_layout_icon, MindElementType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_fish_right_icon, MindElementType.LAYOUT_FISH_RIGHT, NodeLayoutType.LAYOUT_FISH_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 22 gives the same five entries as ordinal 11, except that TOP_TREE_RIGHT
            // takes the place of TREE_RIGHT.
            case 22:
                items.add(new ElementTypeData(R.mipmap.layout_right_icon, MindElementType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.brackets_right_layout_icon, MindElementType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_right_layout_icon, MindElementType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_fish_right_icon, MindElementType.LAYOUT_FISH_RIGHT, NodeLayoutType.LAYOUT_FISH_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinals 1, 15 and 27 share one right-side list of six entries. It holds both right
            // trees, plus right, right bracket, fish and form.
            case 1:
            case 15:
            case 27:
                items.add(new ElementTypeData(R.mipmap.layout_right_icon, MindElementType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.brackets_right_layout_icon, MindElementType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_right_layout_icon, MindElementType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_right_layout_icon, MindElementType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_fish_right_icon, MindElementType.LAYOUT_FISH_RIGHT, NodeLayoutType.LAYOUT_FISH_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 12 gives four left-side entries: left, left bracket, TREE_LEFT and form.
            // Unlike the right-side lists, it has no fish entry.
            case 12:
                items.add(new ElementTypeData(R.mipmap.left_layout_icon, MindElementType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT));
                items.add(new ElementTypeData(R.mipmap.brackets_left_layout_icon, MindElementType.LAYOUT_BRACKETS_LEFT, NodeLayoutType.LAYOUT_BRACKETS_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_left_layout_icon, MindElementType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 23 repeats the ordinal-12 list, with TOP_TREE_LEFT in place of TREE_LEFT.
            case 23:
                items.add(new ElementTypeData(R.mipmap.left_layout_icon, MindElementType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT));
                items.add(new ElementTypeData(R.mipmap.brackets_left_layout_icon, MindElementType.LAYOUT_BRACKETS_LEFT, NodeLayoutType.LAYOUT_BRACKETS_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_top_left_layout_icon, MindElementType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 29 allows only the circle layout.
            case 29:
                items.add(new ElementTypeData(R.mipmap.circle_layout_icon, MindElementType.LAYOUT_CIRCLE, NodeLayoutType.LAYOUT_CIRCLE));
                break;
            // Ordinals 3 and 28 share a left-side list of five entries holding both left trees. It
            // is the left counterpart of the list for 1, 15 and 27, without the fish entry.
            case 3:
            case 28:
                items.add(new ElementTypeData(R.mipmap.left_layout_icon, MindElementType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT));
                items.add(new ElementTypeData(R.mipmap.brackets_left_layout_icon, MindElementType.LAYOUT_BRACKETS_LEFT, NodeLayoutType.LAYOUT_BRACKETS_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_left_layout_icon, MindElementType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_top_left_layout_icon, MindElementType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 2 gives bottom, the three trees that do not start from the top, and form:
            // five entries.
            case 2:
                items.add(new ElementTypeData(R.mipmap.layout_bottom_icon, MindElementType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM));
                items.add(new ElementTypeData(R.mipmap.tree_left_layout_icon, MindElementType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_right_layout_icon, MindElementType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_tree_left_right_icon, MindElementType.LAYOUT_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 21 is the top counterpart of ordinal 2: top, the three top trees, and form.
            case 21:
                items.add(new ElementTypeData(R.mipmap.layout_top_icon, MindElementType.LAYOUT_TOP, NodeLayoutType.LAYOUT_TOP));
                items.add(new ElementTypeData(R.mipmap.layout_tree_top_left_right_icon, MindElementType.LAYOUT_TOP_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_right_layout_icon, MindElementType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_left_layout_icon, MindElementType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 24 is the ordinal-21 list without LAYOUT_TOP, four entries.
            case 24:
                items.add(new ElementTypeData(R.mipmap.layout_tree_top_left_right_icon, MindElementType.LAYOUT_TOP_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_right_layout_icon, MindElementType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_left_layout_icon, MindElementType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 13 is the ordinal-2 list without LAYOUT_BOTTOM, reordered so that the
            // two-sided tree comes first.
            case 13:
                items.add(new ElementTypeData(R.mipmap.layout_tree_left_right_icon, MindElementType.LAYOUT_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_left_layout_icon, MindElementType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_right_layout_icon, MindElementType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_form_icon, MindElementType.LAYOUT_FORM, NodeLayoutType.LAYOUT_FORM));
                break;
            // Ordinal 25 offers top, bottom and all six tree layouts: eight entries, with no form
            // entry.
            case 25:
                items.add(new ElementTypeData(R.mipmap.layout_top_icon, MindElementType.LAYOUT_TOP, NodeLayoutType.LAYOUT_TOP));
                items.add(new ElementTypeData(R.mipmap.layout_bottom_icon, MindElementType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM));
                items.add(new ElementTypeData(R.mipmap.layout_tree_left_right_icon, MindElementType.LAYOUT_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_left_layout_icon, MindElementType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT));
                items.add(new ElementTypeData(R.mipmap.tree_right_layout_icon, MindElementType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_tree_top_left_right_icon, MindElementType.LAYOUT_TOP_TREE_LEFT_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_right_layout_icon, MindElementType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT));
                items.add(new ElementTypeData(R.mipmap.tree_top_left_layout_icon, MindElementType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT));
                break;
            // Ordinal 26 is the only case that offers the three two-sided layouts. After them come
            // left and right with their brackets, then fish, for eight entries, with no tree or
            // form entry.
            case 26:
                items.add(new ElementTypeData(R.mipmap.left_right_layout_icon, MindElementType.LAYOUT_LEFT_RIGHT, NodeLayoutType.LAYOUT_LEFT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.right_left_layout_icon, MindElementType.LAYOUT_RIGHT_LEFT, NodeLayoutType.LAYOUT_RIGHT_LEFT));
                items.add(new ElementTypeData(R.mipmap.right_left_clockwise_layout_icon, MindElementType.LAYOUT_RIGHT_LEFT_CLOCKWISE, NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE));
                items.add(new ElementTypeData(R.mipmap.left_layout_icon, MindElementType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT));
                items.add(new ElementTypeData(R.mipmap.brackets_left_layout_icon, MindElementType.LAYOUT_BRACKETS_LEFT, NodeLayoutType.LAYOUT_BRACKETS_LEFT));
                items.add(new ElementTypeData(R.mipmap.layout_right_icon, MindElementType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT));
                items.add(new ElementTypeData(R.mipmap.brackets_right_layout_icon, MindElementType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT));
                items.add(new ElementTypeData(R.mipmap.layout_fish_right_icon, MindElementType.LAYOUT_FISH_RIGHT, NodeLayoutType.LAYOUT_FISH_RIGHT));
                break;
            // Any ordinal without a case, ordinal 0 included, returns the empty list created at
            // the start.
            default:
                break;
        }
        return items;
    }

    /**
     * 根据布局类型获取图标
     */
    public int getLayoutIcon(NodeLayoutType layoutType) {
        //根据布局类型取不同的图标
        for (ElementTypeData data : lineMapItems) {
            // The tables are searched in the order line, time, bubble, double-bubble, and the
            // first matching layout wins. Every layout listed in more than one table carries the
            // same icon in each, so this order does not change any result as the tables stand. It
            // would matter if a repeated layout were given a different icon. The method reads only
            // static tables, so every instance gives the same answer.
            if (data.layoutType == layoutType) {
                return data.iconResId;
            }
        }
        for (ElementTypeData data : timeMapItems) {
            if (data.layoutType == layoutType) {
                return data.iconResId;
            }
        }
        for (ElementTypeData data : bubbleMapItems) {
            if (data.layoutType == layoutType) {
                return data.iconResId;
            }
        }
        // A layout found in none of the four tables falls through to the right-layout icon. So
        // does a null layoutType, since every entry holds a non-null layout. LAYOUT_UNKNOWN does
        // not fall through, because line-map entry 0 matches it first.
        for (ElementTypeData data : doubleBubbleMapItems) {
            if (data.layoutType == layoutType) {
                return data.iconResId;
            }
        }
        //默认返回右布局
        return R.mipmap.layout_right_icon;
    }

    /**
     * Returns the shared static array itself, not a copy, so a caller that writes into it changes
     * the choices for every later caller. A null graphType makes the enum switch throw
     * NullPointerException.
     */
    public ElementTypeData[] getItemsForMapType(MindType graphType) {
        ElementTypeData[] items;
        switch (graphType) {
            case LINE_MAP:
                items = lineMapItems;
                break;
            case TIME_MAP:
                items = timeMapItems;
                break;
            case BUBBLE_MAP:
                items = bubbleMapItems;
                break;
            case DOUBLE_BUBBLE_MAP:
                items = doubleBubbleMapItems;
                break;
            default:
                // Any map type other than the four named gets the line-map table. This branch also
                // keeps items definitely assigned, which the compiler needs before the return.
                items = lineMapItems;
        }
        return items;
    }

}
