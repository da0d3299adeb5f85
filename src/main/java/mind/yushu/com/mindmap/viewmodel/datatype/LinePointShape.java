/*
 * Line end-point shapes coded 1 to 9, among them normal, several arrow styles, circles, a T shape
 * and a diamond. Gson writes each one as its quoted code.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum LinePointShape {
    @SerializedName("1") NORMAL(1),
    @SerializedName("2") ARROW(2),
    @SerializedName("3") BAMBOO_ARROW(3),
    @SerializedName("4") SIMPLE_ARROW(4),
    @SerializedName("5") CIRCULAR(5),
    @SerializedName("6") CIRCULAR_RADIATION(6),
    @SerializedName("7") CIRCULAR_HOLLOW(7),
    @SerializedName("8") T_SHAPED(8),
    @SerializedName("9") DIAMOND(9),
    ;

    private final int value;

    LinePointShape(int value) {
        this.value = value;
    }


    /**
     * An unmatched code such as 10 becomes NORMAL, the same as code 1.
     */
    public static LinePointShape from(int value) {
        LinePointShape linePointShape = NORMAL;
        for (LinePointShape itemLinePointShape : LinePointShape.values()) {
            if (itemLinePointShape.getValue() == value) {
                linePointShape = itemLinePointShape;
            }
        }
        return linePointShape;
    }

    public int getValue() {
        return value;
    }
}
