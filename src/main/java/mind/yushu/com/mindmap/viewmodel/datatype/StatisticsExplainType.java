/*
 * Says where the explanation of each share in a chart is drawn, around the pie or beside it, under
 * codes 1 and 2 that Gson writes as quoted numbers.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 解释类型
 * <p>
 * 比如饼状图，占比的 的类型，还是旁边的
 */
public enum StatisticsExplainType {

    @SerializedName("1") Around(1),  //  占比的解释 在饼图 的周围
    @SerializedName("2") Side(2),  //占比的解释 在饼图的 侧面
    ;


    private final int value;

    StatisticsExplainType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StatisticsExplainType from(int value) {
        // Any other code gives Around.
        StatisticsExplainType result = Around;
        for (StatisticsExplainType state : StatisticsExplainType.values()
                ) {
            if (state.getValue() == value) {
                result = state;
            }
        }
        return result;
    }

}
