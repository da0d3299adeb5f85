package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

/**
 * Codes run 1..12 without gaps, and each annotation string repeats the constant's number.
 */
public enum EncircleTitleLayoutType {
    @c_2("1") TOP_LEFT(1),
    @c_2("2") TOP_MIDDLE(2),
    @c_2("3") TOP_RIGHT(3),
    @c_2("4") MIDDLE_LEFT(4),
    @c_2("5") MIDDLE_MIDDLE(5),
    @c_2("6") MIDDLE_RIGHT(6),
    @c_2("7") TOP_INSIDE_FULL(7),
    @c_2("8") TOP_INSIDE_RIGHT(8),
    @c_2("9") TOP_INSIDE_LEFT(9),
    @c_2("10") BOTTOM_INSIDE_FULL(10),
    @c_2("11") BOTTOM_INSIDE_RIGHT(11),
    @c_2("12") BOTTOM_INSIDE_LEFT(12),
    ;

    private final int value;

    EncircleTitleLayoutType(int value) {
        this.value = value;
    }


    /**
     * Anything outside 1..12, including 0, decodes to TOP_LEFT, the same constant as a stored 1.
     */
    public static EncircleTitleLayoutType from(int value) {
        EncircleTitleLayoutType encircleTitleLayoutType = TOP_LEFT;
        for (EncircleTitleLayoutType itemEncircleTitleLayoutType : EncircleTitleLayoutType.values()) {
            if (itemEncircleTitleLayoutType.getValue() == value) {
                encircleTitleLayoutType = itemEncircleTitleLayoutType;
            }
        }
        return encircleTitleLayoutType;
    }

    public int getValue() {
        return value;
    }
}
