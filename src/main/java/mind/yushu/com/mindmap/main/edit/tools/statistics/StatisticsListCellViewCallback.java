/*
 * Four events a row cell sends, each with its StatisticsPanel.StatisticsRow: up, down, long press,
 * click.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

interface StatisticsListCellViewCallback {
    void onUpClick(StatisticsPanel.StatisticsRow statisticsRow);

    void onDownClick(StatisticsPanel.StatisticsRow statisticsRow);

    void onLongClick(StatisticsPanel.StatisticsRow statisticsRow);

    void onClick(StatisticsPanel.StatisticsRow statisticsRow);
}
