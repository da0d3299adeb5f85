/*
 * Passes the chart type chosen on a shape button to its panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;

public interface StatisticsButtonCallback {
    void onSelected(StatisticsChapeType shapeType);
}
