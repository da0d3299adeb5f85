/*
 * Upgrade plan kinds keyed by int, with Unknown at -1 as the fallback.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum UpgradeType {
    Unknown(-1),
    OneMonth(0),
    Month(1),
    Year(2);

    private final int value;

    UpgradeType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value outside -1 to 2, e.g. 5, returns Unknown.
     */
    public static UpgradeType from(int val) {
        UpgradeType result = Unknown;
        for (UpgradeType t : UpgradeType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
