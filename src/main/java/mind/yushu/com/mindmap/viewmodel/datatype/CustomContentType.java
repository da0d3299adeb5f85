/*
 * Single-constant type whose JSON form, through Gson SerializedName, is the string "1" rather than
 * the constant name.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum CustomContentType {
    @SerializedName("1") CUSTOM_SYSTEM_TYPE(1),
    ;

    private final int value;

    CustomContentType(int value) {
        this.value = value;
    }


    /**
     * CUSTOM_SYSTEM_TYPE is both the only constant and the fallback, so every input, matching 1 or
     * not, returns it.
     */
    public static CustomContentType from(int value) {
        CustomContentType customContentType = CUSTOM_SYSTEM_TYPE;
        for (CustomContentType itemCustomContentType : CustomContentType.values()) {
            if (itemCustomContentType.getValue() == value) {
                customContentType = itemCustomContentType;
            }
        }
        return customContentType;
    }

    public int getValue() {
        return value;
    }
}
