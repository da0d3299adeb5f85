/*
 * Twelve palette styles; StatisticsStyleColors gives each seven colors, and StatisticsStylePanel
 * exempts only the first from the upgrade check.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

enum StatisticsStyleType {
    StatisticsStyleType_1,
    StatisticsStyleType_2,
    StatisticsStyleType_3,
    StatisticsStyleType_4,
    StatisticsStyleType_5,
    StatisticsStyleType_6,
    StatisticsStyleType_7,
    StatisticsStyleType_8,
    StatisticsStyleType_9,
    StatisticsStyleType_10,
    StatisticsStyleType_11,
    StatisticsStyleType_12
}
