package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

/**
 * Codes run 1..9 without gaps, and each annotation string repeats the constant's number.
 */
public enum LinePointShape {
    @c_2("1") NORMAL(1),
    @c_2("2") ARROW(2),
    @c_2("3") BAMBOO_ARROW(3),
    @c_2("4") SIMPLE_ARROW(4),
    @c_2("5") CIRCULAR(5),
    @c_2("6") CIRCULAR_RADIATION(6),
    @c_2("7") CIRCULAR_HOLLOW(7),
    @c_2("8") T_SHAPED(8),
    @c_2("9") DIAMOND(9),
    ;

    private final int value;

    LinePointShape(int value) {
        this.value = value;
    }


    /**
     * Any unmatched code, including 0, decodes to NORMAL, the same as a stored 1.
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
