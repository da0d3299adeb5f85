/*
 * Connecting-line styles coded 0 to 11, serialized by Gson as the quoted code. from turns a stored
 * code back into a constant.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum LineLayout {
    @SerializedName("0") UNKNOWN(0),
    @SerializedName("1") STRAIGHT_LINE(1),
    @SerializedName("2") CURVE_LINE(2),
    @SerializedName("3") CURVE_LINE_2(3),
    @SerializedName("4") RIGHT_ANGLE_LINE(4),
    @SerializedName("5") RIGHT_ANGLE_CORNER_LINE(5),
    @SerializedName("6") FULL_RIGHT_ANGLE_CORNER_LINE(6),
    @SerializedName("7") RIGHT_ANGLE_CORNER_ARROW_LINE(7),
    @SerializedName("8") FULL_RIGHT_ANGLE_CORNER_ARROW_LINE(8),
    @SerializedName("9") STRAIGHT_LINE_2(9),
    @SerializedName("10") CURVE_LINE_AVERAGE(10),
    @SerializedName("11") CURVE_LINE_CIRCULAR(11),
    ;

    private final int value;

    LineLayout(int value) {
        this.value = value;
    }


    /**
     * The fallback is STRAIGHT_LINE rather than UNKNOWN. from(0) gives UNKNOWN because 0 matches
     * it, but from(12) or from(-1) gives STRAIGHT_LINE.
     */
    public static LineLayout from(int value) {
        LineLayout lineLayout = STRAIGHT_LINE;
        for (LineLayout itemLineLayout : LineLayout.values()) {
            if (itemLineLayout.getValue() == value) {
                lineLayout = itemLineLayout;
            }
        }
        return lineLayout;
    }

    public int getValue() {
        return value;
    }
}
