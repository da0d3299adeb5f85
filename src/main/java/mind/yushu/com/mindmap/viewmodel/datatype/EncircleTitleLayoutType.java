/*
 * Title positions for an encircle, keyed by codes 1 to 12. Codes 1 to 6 name top and middle
 * placements with left, middle or right alignment. Codes 7 to 12 name full, right or left
 * placements inside the top or bottom edge. Gson writes each constant as its quoted code, and from
 * turns a code back into a constant.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum EncircleTitleLayoutType {
    @SerializedName("1") TOP_LEFT(1),
    @SerializedName("2") TOP_MIDDLE(2),
    @SerializedName("3") TOP_RIGHT(3),
    @SerializedName("4") MIDDLE_LEFT(4),
    @SerializedName("5") MIDDLE_MIDDLE(5),
    @SerializedName("6") MIDDLE_RIGHT(6),
    @SerializedName("7") TOP_INSIDE_FULL(7),
    @SerializedName("8") TOP_INSIDE_RIGHT(8),
    @SerializedName("9") TOP_INSIDE_LEFT(9),
    @SerializedName("10") BOTTOM_INSIDE_FULL(10),
    @SerializedName("11") BOTTOM_INSIDE_RIGHT(11),
    @SerializedName("12") BOTTOM_INSIDE_LEFT(12),
    ;

    private final int value;

    EncircleTitleLayoutType(int value) {
        this.value = value;
    }


    /**
     * Falls back to TOP_LEFT, code 1, when nothing matches, for example for 0 or 13.
     */
    public static EncircleTitleLayoutType from(int value) {
        EncircleTitleLayoutType encircleTitleLayoutType = TOP_LEFT;
        for (EncircleTitleLayoutType itemEncircleTitleLayoutType : EncircleTitleLayoutType.values()) {
            if (itemEncircleTitleLayoutType.getValue() == value) {
                encircleTitleLayoutType = itemEncircleTitleLayoutType;
            }
        }
        return encircleTitleLayoutType;
    }

    public int getValue() {
        return value;
    }
}
