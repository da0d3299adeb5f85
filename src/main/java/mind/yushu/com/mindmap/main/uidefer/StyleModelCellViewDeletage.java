/*
 * Delegate for a style cell: select, remove or collect a StyleData, plus
 * backwardRetreatForSetStyle.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleData;

public interface StyleModelCellViewDeletage {
    public void selected(StyleData style);
    public void remove(StyleData style);
    public void collect(StyleData style);
    public void backwardRetreatForSetStyle();
}
