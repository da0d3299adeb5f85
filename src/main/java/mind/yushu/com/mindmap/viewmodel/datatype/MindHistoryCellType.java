/*
 * Tells the two kinds of history list cell apart by the integer codes 0 and 1, and turns a stored
 * code back into a kind.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

/**
 * 导图列表中 cell的 列表
 */
public enum MindHistoryCellType {
    Map(0),
    File(1),
    ;


    private final int value;

    MindHistoryCellType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MindHistoryCellType from(int value) {
        // Any code other than 0 or 1 yields Map.
        MindHistoryCellType  mArticleCurrentState = Map;
        for (MindHistoryCellType state: MindHistoryCellType.values()
             ) {
            if (state.getValue() == value) {
                mArticleCurrentState = state;
            }
        }
        return mArticleCurrentState;
    }
}
