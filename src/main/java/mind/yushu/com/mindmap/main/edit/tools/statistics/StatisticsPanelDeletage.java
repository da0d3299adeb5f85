/*
 * StatisticsChapePanel calls onSelected before onCloseStatisticsPanel whenever a shape is picked.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;

public
interface StatisticsPanelDeletage {
    void onSelected(StatisticsChapeType chapeType);

    void onCloseStatisticsPanel();
}
