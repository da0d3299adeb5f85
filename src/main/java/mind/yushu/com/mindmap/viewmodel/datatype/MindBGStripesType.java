package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

/**
 * -1 marks no stripes. Real patterns start at 0, so a 0 is a valid Vertical, not an absence.
 */
public enum MindBGStripesType {
    @c_2("-1") NonExistent(-1), // 不存在
    @c_2("0") Vertical(0), // 竖色条
    @c_2("1") Horizontal(1), // 横色条
    @c_2("2") Square(2), // 方块
    @c_2("3") SquareGreen(3), // 绿色四方形
    @c_2("4") WavyLine(4), // 曲折线条
    @c_2("5") DashLine(5), // 虚线
    @c_2("6") HollowCircular(6), // 空心圆
    @c_2("7") FaceWavyLine(7), // 表情曲折线条
    ;

    private final int value;

    MindBGStripesType(int value) {
        this.value = value;
    }

    /**
     * Unmatched codes decode to NonExistent, the same as a stored -1.
     */
    public static MindBGStripesType from(int value) {
        MindBGStripesType type = NonExistent;
        for (MindBGStripesType itemType : MindBGStripesType.values()) {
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
