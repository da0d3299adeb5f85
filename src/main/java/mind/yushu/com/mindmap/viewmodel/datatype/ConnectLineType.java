/*
 * Enumerates connector line styles with integer codes 1 to 4. Gson reads and writes the quoted
 * code given in SerializedName instead of the constant name, and from converts a raw code back
 * into a constant.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum ConnectLineType {
    @SerializedName("1") STRAIGHT_ARROW_LINE(1),
    @SerializedName("2") STRAIGHT_CIRCULAR_LINE(2),
    @SerializedName("3") CURVE_LINE(3),
    @SerializedName("4") RIGHT_ANGLE_LINE(4),
    ;

    private final int value;

    ConnectLineType(int value) {
        this.value = value;
    }


    /**
     * Any code outside 1 to 4, such as 0, falls back to STRAIGHT_ARROW_LINE, the same result as
     * code 1.
     */
    public static ConnectLineType from(int value) {
        ConnectLineType connectLineType = STRAIGHT_ARROW_LINE;
        for (ConnectLineType itemConnectLineType : ConnectLineType.values()) {
            if (itemConnectLineType.getValue() == value) {
                connectLineType = itemConnectLineType;
            }
        }
        return connectLineType;
    }

    public int getValue() {
        return value;
    }
}
