/*
 * Four line directions: 1 left, 2 top, 3 right and 4 bottom. Gson uses the quoted code as the JSON
 * value.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum LineOrientation {
    @SerializedName("1") LEFT(1),
    @SerializedName("2") TOP(2),
    @SerializedName("3") RIGHT(3),
    @SerializedName("4") BOTTOM(4),
    ;

    private final int value;

    LineOrientation(int value) {
        this.value = value;
    }


    /**
     * Defaults to RIGHT, code 3, rather than the first constant, so from(0) returns RIGHT.
     */
    public static LineOrientation from(int value) {
        LineOrientation lineOrientation = RIGHT;
        for (LineOrientation itemLineOrientation : LineOrientation.values()) {
            if (itemLineOrientation.getValue() == value) {
                lineOrientation = itemLineOrientation;
            }
        }
        return lineOrientation;
    }

    public int getValue() {
        return value;
    }
}
