/*
 * Background stripe patterns coded -1 to 7, where -1, NonExistent, means no stripes. Gson stores
 * the quoted code, and from restores the constant.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum MindBGStripesType {
    @SerializedName("-1") NonExistent(-1), // 不存在
    @SerializedName("0") Vertical(0), // 竖色条
    @SerializedName("1") Horizontal(1), // 横色条
    @SerializedName("2") Square(2), // 方块
    @SerializedName("3") SquareGreen(3), // 绿色四方形
    @SerializedName("4") WavyLine(4), // 曲折线条
    @SerializedName("5") DashLine(5), // 虚线
    @SerializedName("6") HollowCircular(6), // 空心圆
    @SerializedName("7") FaceWavyLine(7), // 表情曲折线条
    ;

    private final int value;

    MindBGStripesType(int value) {
        this.value = value;
    }

    /**
     * Because the fallback is NonExistent, an unknown code such as 8 is treated the same as -1,
     * with no stripe pattern.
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
