/*
 * Six timeline node layouts keyed by the ints 0 to 5, which Gson reads and writes as the matching
 * strings; getValue and from map between constants and ints.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum TimeNodeLayoutType {
    @SerializedName("0") NORMAL(0),
    @SerializedName("1") TITLE_DES_BOTTOM(1),
    @SerializedName("2") TITLE_BOTTOM(2),
    @SerializedName("3") HEAD_TITLE_TOP_BOTTOM(3),
    @SerializedName("4") HEAD_TITLE_DES_MIDDLE_BOTTOM(4),// 头像，标题，描述在footer中间
    @SerializedName("5") HEAD_TITLE_MIDDLE_BOTTOM(5);// 头像，标题在footer中间

    private final int value;

    TimeNodeLayoutType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Because the default is NORMAL, value 0 and every unmatched value such as 6 both return
     * NORMAL.
     */
    public static TimeNodeLayoutType from(int val) {
        TimeNodeLayoutType result = NORMAL;
        for (TimeNodeLayoutType t : TimeNodeLayoutType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
