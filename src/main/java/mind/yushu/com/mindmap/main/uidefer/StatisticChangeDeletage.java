/*
 * Delegate notified with the LineMindTypeNode whose statistic changed.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

public interface StatisticChangeDeletage {
    public void onStatisticChange(LineMindTypeNode linemindtypenode);
}
