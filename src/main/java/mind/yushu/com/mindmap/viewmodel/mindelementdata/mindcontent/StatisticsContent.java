/*
 * Holds a statistics chart element: its radius, shape and explanation layout types, a title with
 * color, font size and weight, and the ordered list of slice data. Each operation works slice by
 * slice through StatisticsCellData. copy duplicates every slice, equal compares slices pairwise by
 * index, and the stick methods restyle slices from another chart, reusing the source slices in a
 * cycle when the source has fewer.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsExplainType;

import app.ui2.AppUiUtils;

/**
 * 统计元素的数据，包括类型和扇形数据
 */
public class StatisticsContent extends MindElementContent {
    //统计图的半径
    public int radius = AppUiUtils.dpToPx(100);
    /**
     * Slice order matters, because equal and the style methods match slices by index.
     */
    public ArrayList<StatisticsCellData> cellsData = new ArrayList<>();

    public StatisticsChapeType type = StatisticsChapeType.CakeShape_1;
    public StatisticsExplainType explainType = StatisticsExplainType.Around;
    public String title = "";
    public int titleX = 0;
    public int titleY = 0;
    public int titleColor = 0x555555;
    public int titleFontSize = 20;
    public boolean titleTextBold = false;

    /**
     * Slices are copied one by one into the new list, so adding or removing slices on the copy
     * leaves this chart untouched. titleX and titleY are not carried over.
     */
    public StatisticsContent copy(){
        StatisticsContent content = new StatisticsContent();
        content.x = x;
        content.y = y;
        content.width = width;
        content.height = height;
        content.radius = radius;
        content.type = type;
        content.title = title;
        content.titleColor = titleColor;
        content.titleFontSize = titleFontSize;
        content.titleTextBold = titleTextBold;
        content.explainType = explainType;
        int cellCount = cellsData.size();
        if (cellCount > 0){
            for (int i = 0; i < cellCount; i++) {
                content.cellsData.add(cellsData.get(i).copy());
            }
        }
        return content;
    }

    /**
     * Uses the same inverted flag as the slice class: isEqual means a difference was found, and
     * the result is its negation. titleX and titleY are not compared.
     */
    public boolean equal(StatisticsContent statisticsContent){
        boolean isEqual = false;
        isEqual = (statisticsContent.x == x) ? false : true;
        isEqual = isEqual ? true : ((statisticsContent.y == y) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.width == width) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.height == height) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.type == type) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.radius == radius) ? false : true);
        isEqual = isEqual ? true : ((title == null ? statisticsContent.title == null : title.equals(statisticsContent.title)) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.titleColor == titleColor) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.titleFontSize == titleFontSize) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.titleTextBold == titleTextBold) ? false : true);
        isEqual = isEqual ? true : ((statisticsContent.explainType == explainType) ? false : true);

        if (!isEqual){
            // The size check is done only when both lists exist.
            if (null != statisticsContent.cellsData && null != cellsData){
                isEqual = isEqual ? true : (statisticsContent.cellsData.size() == cellsData.size() ? false : true);
            }
        }

        // When both lists are present, this is reached only if their sizes matched, so indexing
        // the other list with this list's count stays in range. The first unequal slice fixes the
        // result.
        if (!isEqual){
            int cellCount = cellsData.size();
            if (cellCount > 0){
                for (int i = 0; i < cellCount; i++) {
                    isEqual = isEqual ? true : ((cellsData.get(i).equal(statisticsContent.cellsData.get(i))) ? false : true);
                }
            }
        }
        return !isEqual;
    }

    /**
     * Takes the source chart's type, radius, title text and styling, and explanation layout, then
     * restyles each slice with stickStyle. The target keeps its own slice count, values and names.
     * The slices are left untouched when either chart has none.
     */
    public void stickStyle(StatisticsContent statisticsContent){
        if (statisticsContent == null){
            return;
        }
        type = statisticsContent.type;
        radius = statisticsContent.radius;
        title = statisticsContent.title;
        titleColor = statisticsContent.titleColor;
        titleFontSize = statisticsContent.titleFontSize;
        titleTextBold = statisticsContent.titleTextBold;
        explainType = statisticsContent.explainType;
        int cellCountA = cellsData.size();
        int cellCountB = statisticsContent.cellsData.size();
        // Example of the index mapping: 5 target slices and 2 source slices map 0→0, 1→1, 2→0, 3→1
        // and 4→0.
        if (cellCountA > 0 && cellCountB > 0){
            for (int i = 0; i < cellCountA; i++) {
                // 源数据不足时循环使用
                if (i > cellCountB - 1){
                    cellsData.get(i).stickStyle(statisticsContent.cellsData.get(i % cellCountB));
                }else{
                    cellsData.get(i).stickStyle(statisticsContent.cellsData.get(i));
                }
            }
        }
    }

    /**
     * Color-only variant. It takes the title color, then each slice's colors through
     * StatisticsCellData.stickColorStyle, using the same cyclic mapping as stickStyle. Type,
     * radius, title text and font settings stay as they are.
     */
    public void stickColorStyle(StatisticsContent statisticsContent){
        if (statisticsContent == null){
            return;
        }
        titleColor = statisticsContent.titleColor;
        int cellCountA = cellsData.size();
        int cellCountB = statisticsContent.cellsData.size();

        if (cellCountA > 0 && cellCountB > 0){
            for (int i = 0; i < cellCountA; i++) {
                // 源数据不足时循环使用
                if (i > cellCountB - 1){
                    cellsData.get(i).stickColorStyle(statisticsContent.cellsData.get(i % cellCountB));
                }else{
                    cellsData.get(i).stickColorStyle(statisticsContent.cellsData.get(i));
                }
            }
        }
    }
}
