/*
 * Image placement choices right, bottom, left and top, coded 1 to 4. Gson writes them to JSON as
 * those quoted codes.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum ImageLayoutType {
    @SerializedName("1") LAYOUT_RIGHT(1),
    @SerializedName("2") LAYOUT_BOTTOM(2),
    @SerializedName("3") LAYOUT_LEFT(3),
    @SerializedName("4") LAYOUT_TOP(4),
    ;

    private final int value;

    ImageLayoutType(int value) {
        this.value = value;
    }


    /**
     * Codes without a match, such as 0 or 5, give LAYOUT_RIGHT, which is identical to decoding 1.
     */
    public static ImageLayoutType from(int value) {
        ImageLayoutType imageLayoutType = LAYOUT_RIGHT;
        for (ImageLayoutType itemImageLayoutType : ImageLayoutType.values()) {
            if (itemImageLayoutType.getValue() == value) {
                imageLayoutType = itemImageLayoutType;
            }
        }
        return imageLayoutType;
    }

    public int getValue() {
        return value;
    }
}
