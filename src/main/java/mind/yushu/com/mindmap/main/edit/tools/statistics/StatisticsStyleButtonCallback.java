/*
 * Carries the tapped style item from a StyleButton to its panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

interface StatisticsStyleButtonCallback {
    void onSelected(StatisticsStylePanel.StyleItem styleItem);
}
