package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

/**
 * Each annotation string repeats the constant's number.
 */
public enum MindElementFullType {
    @c_2("-1") Unknown(-1),
    @c_2("0") FULL(0), // 全填充
    @c_2("1") DrawOblique(1), // 斜线
    @c_2("2") DrawHorizontal(2), // 横线
    @c_2("3") DrawGrid(3), // 矩形格子线
    @c_2("4") Grid(4), // 网格
    @c_2("5") Gradient(5), // 渐变
    ;

    private final int value;

    MindElementFullType(int value) {
        this.value = value;
    }


    /**
     * Unmatched codes fall back to FULL (0), so an out-of-range code fills solid. Unknown needs an
     * explicit -1.
     */
    public static MindElementFullType from(int value) {
        MindElementFullType mindElementFullType = FULL;
        for (MindElementFullType itemMindElementFullType : MindElementFullType.values()) {
            if (itemMindElementFullType.getValue() == value) {
                mindElementFullType = itemMindElementFullType;
            }
        }
        return mindElementFullType;
    }

    public int getValue() {
        return value;
    }
}
