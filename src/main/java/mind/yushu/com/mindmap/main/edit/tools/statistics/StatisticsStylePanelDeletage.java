/*
 * Receives the style type chosen in StatisticsStylePanel after its upgrade check.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

interface StatisticsStylePanelDeletage {
    void onSelected(StatisticsStyleType styleType);
}
