/*
 * Delegate for a style panel: change to a StyleData, add a map using the StyleModelPanel, and call
 * backwardRetreatForSetStyle.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleData;

import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;

public interface StyleModelPanelDeletage {
    public void changeStyleModel(StyleData style);
    public void addMapToStyle(StyleModelPanel style);
    public void backwardRetreatForSetStyle();
}
