/*
 * Enumerates the child placement layouts a node can use, each under an integer code from 0 to 30
 * that Gson writes as the quoted number. getValue and from convert between a constant and its
 * code.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 节点（节点）布局
 * @see MindNode
 * @see EasyNode
 * <p>
 *  可以设置子节点 放置的位置
 */

public enum  NodeLayoutType {

    /**
     * Only an exact 0 yields LAYOUT_UNKNOWN, because from uses a different default.
     */
    @SerializedName("0")LAYOUT_UNKNOWN(0),
    /**
     * These codes are separate from the layout entries in MindElementType: LAYOUT_RIGHT is 1 here
     * but 18 there, so a value from one enum does not decode correctly through the other's from.
     */
    @SerializedName("1")LAYOUT_RIGHT(1),
    @SerializedName("2")LAYOUT_BOTTOM(2),
    @SerializedName("3")LAYOUT_LEFT(3),
    @SerializedName("4")LAYOUT_LEFT_RIGHT(4),

    @SerializedName("5")LAYOUT_BUBBLE(5),
    @SerializedName("6")LAYOUT_DOUBLE_BUBBLE(6),
    @SerializedName("7")LAYOUT_VERTICAL(7),
    @SerializedName("8")LAYOUT_HORIZONTAL(8),
    @SerializedName("9")LAYOUT_HORIZONTAL_S(9),//S形横版

    @SerializedName("10")LAYOUT_FORM(10),//表格布局

    @SerializedName("11")LAYOUT_TREE_RIGHT(11),
    @SerializedName("12")LAYOUT_TREE_LEFT(12),
    @SerializedName("13")LAYOUT_TREE_LEFT_RIGHT(13),

    @SerializedName("14")LAYOUT_TRIANGLE(14),//三角形布局

    @SerializedName("15")LAYOUT_BRACKETS_RIGHT(15),//右大括号

    @SerializedName("16")LAYOUT_LADDER(16),//横版梯形布局

    @SerializedName("17")LAYOUT_HORIZONTAL_CRISSCROSS(17),//横版交叉布局
    @SerializedName("18")LAYOUT_RIGHT_LEFT(18),//两边站布局
    @SerializedName("19")LAYOUT_RIGHT_LEFT_CLOCKWISE(19),//两边站布局 顺时针


    @SerializedName("20")LAYOUT_RADIATION_MAP(20),//放射图
    @SerializedName("21")LAYOUT_TOP(21),//顶部显示
    @SerializedName("22")LAYOUT_TOP_TREE_RIGHT(22),//树形 右侧显示
    @SerializedName("23")LAYOUT_TOP_TREE_LEFT(23),//树形 左侧显示
    @SerializedName("24")LAYOUT_TOP_TREE_LEFT_RIGHT(24),//树形  两边显示
    @SerializedName("25")LAYOUT_HORIZONTAL_RIGHT(25),//横向树形  朝右侧显示
    @SerializedName("26")LAYOUT_VERTICAL_RIGHT(26),//纵向树形  朝右侧显示
    @SerializedName("27")LAYOUT_FISH_RIGHT(27),//鱼骨图
    @SerializedName("28")LAYOUT_BRACKETS_LEFT(28),//左大括号

    @SerializedName("29")LAYOUT_CIRCLE(29),//环形
    @SerializedName("30")LAYOUT_TIME_ARC(30),//八字形
    /**
     * Renumbering a constant changes what an already serialized code decodes to, both through Gson
     * and through from.
     */
    ;
    private final int value;

    NodeLayoutType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NodeLayoutType from(int value) {
        // Codes outside 0 to 30, for example 31 or -1, fall back to LAYOUT_RIGHT rather than to
        // LAYOUT_UNKNOWN.
        NodeLayoutType  result = LAYOUT_RIGHT;
        for (NodeLayoutType state: NodeLayoutType.values()
                ) {
            if (state.getValue() == value) {
                result = state;
            }
        }
        return result;
    }
}
