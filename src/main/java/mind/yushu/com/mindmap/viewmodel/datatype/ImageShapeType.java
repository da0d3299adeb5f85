/*
 * Outline shapes for images: square, circular, diamond, custom, and square with a top fillet. They
 * are coded 1 to 5 for Gson JSON and for from.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum ImageShapeType {
    @SerializedName("1") Square(1),
    @SerializedName("2") Circular(2),
    @SerializedName("3") Diamond(3),
    @SerializedName("4") Custom(4),
    @SerializedName("5") SquareTopFillet(5),
    ;

    private final int value;

    ImageShapeType(int value) {
        this.value = value;
    }


    /**
     * A code outside 1 to 5 decodes to Square, the same constant as code 1.
     */
    public static ImageShapeType from(int value) {
        ImageShapeType imageShapeType = Square;
        for (ImageShapeType itemImageShapeType : ImageShapeType.values()) {
            if (itemImageShapeType.getValue() == value) {
                imageShapeType = itemImageShapeType;
            }
        }
        return imageShapeType;
    }

    public int getValue() {
        return value;
    }
}
