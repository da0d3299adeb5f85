/*
 * Lists the six map style models under integer codes 1 to 6, which Gson serializes as the quoted
 * code, and resolves a stored code back to a model.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 导图 样式 的 模型 的枚举
 */
public enum MindType {

    @SerializedName("1") LINE_MAP(1),              //线型 右边 图
    @SerializedName("2") TIME_MAP(2),              //时间轴 图
    @SerializedName("3") AROUND_CENTER(3),         //中心环绕图
    @SerializedName("4") RING_CENTER(4),         //树环状图
    @SerializedName("5")  BUBBLE_MAP(5),          //气泡图
    @SerializedName("6")  DOUBLE_BUBBLE_MAP(6),          //双气泡图
    ;


    private final int value;

    MindType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MindType from(int value) {
        MindType  result = LINE_MAP; //未匹配时默认 LINE_MAP
        // Codes are unique, so at most one constant matches, and a code such as 0 or 7 keeps
        // LINE_MAP.
        for (MindType state: MindType.values()
                ) {
            if (state.getValue() == value) {
                result = state;
            }
        }
        return result;
    }

}
