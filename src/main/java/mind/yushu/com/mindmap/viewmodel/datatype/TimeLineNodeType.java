/*
 * Nine timeline node marker styles, each tied to an int from 1 to 9 that Gson also uses as its
 * JSON string name; from turns a stored int back into a constant.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum TimeLineNodeType {
    @SerializedName("1") TIME_LINE_CIRCULAR(1),
    @SerializedName("2") TIME_LINE_DIAMOND(2),
    @SerializedName("3") TIME_LINE_CIRCULAR_CONNECT_HEAD(3), //空心圆
    @SerializedName("4") TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE(4), //标题数字
    @SerializedName("5") TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER(5),//数字
    @SerializedName("6") TIME_LINE_CIRCULAR_ORDER(6),
    @SerializedName("7") TIME_LINE_CIRCULAR_ARROW_HEAD(7), //箭头
    @SerializedName("8") TIME_LINE_CIRCULAR_ORDER_1(8),
    @SerializedName("9") TIME_LINE_HEXAGON_ORDER(9);

    private final int value;

    TimeLineNodeType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant for an equal value; 0, 10 or any other unmatched int falls back to
     * TIME_LINE_CIRCULAR, so the result is never null.
     */
    public static TimeLineNodeType from(int val) {
        TimeLineNodeType result = TIME_LINE_CIRCULAR;
        for (TimeLineNodeType t : TimeLineNodeType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
