/*
 * Distinguishes pie reports from bar reports by the codes 0 and 1, which Gson serializes as the
 * quoted code, and turns a code back into a type.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 报告的类型
 *
 */
public enum StatisticsType {

    @SerializedName("0") CakeShape(0),  //饼图
    @SerializedName("1") Columnar(1),  //柱状图

    ;
    private final int value;

    StatisticsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StatisticsType from(int value) {
        // Codes other than 0 and 1 give CakeShape.
        StatisticsType result = CakeShape;
        for (StatisticsType state : StatisticsType.values()
                ) {
            if (state.getValue() == value) {
                result = state;
            }
        }
        return result;
    }

}
