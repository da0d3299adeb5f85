/*
 * Lists encircle shapes, one trapezoid and four numbered rectangle variants, keyed by codes 1 to
 * 5. Each is stored in JSON through Gson as its quoted code, and from maps a stored code back to a
 * constant.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum EncircleShapeType {
    @SerializedName("1") LAYOUT_TRAPEZOID(1),
    @SerializedName("2") LAYOUT_RECTANGLE_1(2),
    @SerializedName("3") LAYOUT_RECTANGLE_2(3),
    @SerializedName("4") LAYOUT_RECTANGLE_3(4),
    @SerializedName("5") LAYOUT_RECTANGLE_4(5),
    ;

    private final int value;

    EncircleShapeType(int value) {
        this.value = value;
    }


    /**
     * An unmatched code, such as 0 or 6, returns LAYOUT_TRAPEZOID, the same as code 1.
     */
    public static EncircleShapeType from(int value) {
        EncircleShapeType encircleShapeType = LAYOUT_TRAPEZOID;
        for (EncircleShapeType itemEncircleShapeType : EncircleShapeType.values()) {
            if (itemEncircleShapeType.getValue() == value) {
                encircleShapeType = itemEncircleShapeType;
            }
        }
        return encircleShapeType;
    }

    public int getValue() {
        return value;
    }
}
