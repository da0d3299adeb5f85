/*
 * Icon placement choices right, left and top, with codes 1 to 3 serving as their Gson JSON values
 * and as the input to from.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum IconLayoutType {
    @SerializedName("1") LAYOUT_RIGHT(1),
    @SerializedName("2") LAYOUT_LEFT(2),
    @SerializedName("3") LAYOUT_TOP(3),
    ;

    private final int value;

    IconLayoutType(int value) {
        this.value = value;
    }


    /**
     * Unknown codes, for example 0 or 4, default to LAYOUT_RIGHT, the same result as code 1.
     */
    public static IconLayoutType from(int value) {
        IconLayoutType iconLayoutType = LAYOUT_RIGHT;
        for (IconLayoutType itemIconLayoutType : IconLayoutType.values()) {
            if (itemIconLayoutType.getValue() == value) {
                iconLayoutType = itemIconLayoutType;
            }
        }
        return iconLayoutType;
    }

    public int getValue() {
        return value;
    }
}
