/*
 * Two watermark background modes keyed by the ints 0 and 1, converted by getValue and from.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum WatermarkBackGroundType {
    FULL(0),
    EQUAL_RATIO(1);

    private final int value;

    WatermarkBackGroundType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched ints, e.g. 2, fall back to FULL.
     */
    public static WatermarkBackGroundType from(int val) {
        WatermarkBackGroundType result = FULL;
        for (WatermarkBackGroundType t : WatermarkBackGroundType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
