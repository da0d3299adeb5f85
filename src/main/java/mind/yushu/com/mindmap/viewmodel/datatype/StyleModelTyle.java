/*
 * Two-state style model code that Gson reads and writes as the strings "1" and "2". getValue and
 * from convert between the constants and the same integers.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum StyleModelTyle {
    @SerializedName("1")
    Normal(1),
    @SerializedName("2")
    Custom(2);

    private final int value;

    StyleModelTyle(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched values, e.g. from(7), return Normal.
     */
    public static StyleModelTyle from(int val) {
        StyleModelTyle result = Normal;
        for (StyleModelTyle t : StyleModelTyle.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
