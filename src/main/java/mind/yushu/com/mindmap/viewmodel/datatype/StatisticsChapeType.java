/*
 * Numbers the pie chart shapes 1 to 5 and the bar chart shapes 6 to 8 in one code range. Gson
 * writes each as its quoted code, and from maps a code back.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 饼状图 的 形状类型
 */
public enum StatisticsChapeType {

    @SerializedName("1") CakeShape_1(1),
    @SerializedName("2") CakeShape_2(2),
    @SerializedName("3") CakeShape_3(3),
    @SerializedName("4") CakeShape_4(4),
    @SerializedName("5") CakeShape_5(5),

    //柱状

    @SerializedName("6")  Histogram_1(6),
    @SerializedName("7")  Histogram_2(7),
    @SerializedName("8")  Histogram_3(8),

    ;


    private final int value;

    StatisticsChapeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StatisticsChapeType from(int value) {
        // Codes outside 1 to 8, including 0, resolve to CakeShape_1.
        StatisticsChapeType result = CakeShape_1;
        for (StatisticsChapeType state : StatisticsChapeType.values()
                ) {
            if (state.getValue() == value) {
                result = state;
            }
        }
        return result;
    }

}
