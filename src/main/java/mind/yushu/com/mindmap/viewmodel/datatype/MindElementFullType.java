/*
 * Fill styles for a mind element, coded -1 to 5: solid fill, oblique, horizontal or grid line
 * hatching, a grid, and a gradient, plus Unknown. Gson writes the quoted code.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum MindElementFullType {
    @SerializedName("-1") Unknown(-1),
    @SerializedName("0") FULL(0), // 全填充
    @SerializedName("1") DrawOblique(1), // 斜线
    @SerializedName("2") DrawHorizontal(2), // 横线
    @SerializedName("3") DrawGrid(3), // 矩形格子线
    @SerializedName("4") Grid(4), // 网格
    @SerializedName("5") Gradient(5), // 渐变
    ;

    private final int value;

    MindElementFullType(int value) {
        this.value = value;
    }


    /**
     * Unmatched codes fall back to FULL, not Unknown. from(9) gives FULL, while from(-1) gives
     * Unknown.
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
