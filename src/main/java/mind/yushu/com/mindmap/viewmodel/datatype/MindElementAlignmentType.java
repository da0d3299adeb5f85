package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

/**
 * Each annotation string repeats the constant's number.
 */
public enum MindElementAlignmentType {
    @c_2("-1") UNKNOWN(-1),
    @c_2("0") LEFT(0), // 左对齐
    @c_2("1") MIDDLE(1), // 居中
    @c_2("2") RIGHT(2), // 右对齐
    ;

    private final int value;

    MindElementAlignmentType(int value) {
        this.value = value;
    }

    /**
     * Unmatched codes fall back to MIDDLE, not UNKNOWN. UNKNOWN comes back only for an explicit
     * -1.
     */
    public static MindElementAlignmentType from(int value) {
        MindElementAlignmentType type = MIDDLE;
        for (MindElementAlignmentType itemType : MindElementAlignmentType.values()) {
            if (itemType.getValue() == value) {
                type = itemType;
            }
        }
        return type;
    }

    public int getValue() {
        return value;
    }
}
