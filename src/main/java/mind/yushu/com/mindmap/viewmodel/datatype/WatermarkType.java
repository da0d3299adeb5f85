/*
 * Four watermark drawing styles keyed by the ints 1 to 4, converted by getValue and from.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum WatermarkType {
    Full_Slope(1), // 满屏斜排
    One_Slope(2), // 单个斜排
    Full_Dark_Slope(3), // 满屏暗色斜排
    Square_Seal(4);

    private final int value;

    WatermarkType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched ints such as 0 return Full_Slope.
     */
    public static WatermarkType from(int val) {
        WatermarkType result = Full_Slope;
        for (WatermarkType t : WatermarkType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
