/*
 * Describes one slice of a statistics chart: its box, start, end and sweep angles, value, fill and
 * outline colors, a label, and an explanation with its own title, coordinates, fonts and a
 * polyline of leader points. StatisticsContent keeps a list of these and calls copy, equal,
 * stickStyle and stickColorStyle on each slice. A new field therefore needs handling in copy and
 * equal here before the chart-level methods can see it. Style transfer copies only colors, widths,
 * fonts and leader lines, and leaves the target slice's geometry, values and texts alone.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计格式中扇形的数据
 */
public class StatisticsCellData {
    //图形中对应的x,y坐标和宽高
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    
    // 扇形开始角度
    public float startAngle = 0;
    // 扇形结束角度
    public float endAngle = 0;
    
    //扇形的角度
    public float angle = 0;
    //扇形对应的值
    public float value = 0;
    
    
    //扇形的颜色
    public int color;
    //扇形线条的宽度和颜色
    public float lineWidth = 1.5f;
    public int lineColor = 0x555555;
    // 扇形表格中的文字
    public String name = "";
    //扇形文字的颜色
    public int nameColor = 0x555555;



    //扇形的解释性文字
    public String explain = "";
    //扇形的解释性文字的坐标 大小
    public int explainX = 0;
    public int explainY = 0;
    public int explainFontSize = 14;


    //标题
    public String explainTitle = "";
    //标题文字大小和坐标
    public int explainTitleX = 0;
    public int explainTitleY = 0;
    public int explainTitleFontSize = 18;

    //文字颜色
    public int explainColor = 0x555555;
    public int explainTitleColor = 0x555555;
    public int explainLineColor = 0x555555;
    /**
     * Points of the leader line from the slice to its explanation. copy and stickStyle hand over
     * this same list object rather than a new one, so a slice and its copy or style source share
     * the list and see each other's point edits.
     */
    public List<MindPoint> explainLines = new ArrayList<MindPoint>();
    public float explainLineWidth = 1;
    
    /**
     * Selection flag. copy keeps it and equal compares it, so a selected slice differs from an
     * otherwise identical unselected one.
     */
    public boolean isSelected = false;
    
    /**
     * Copies field by field. Every field is a primitive or a String except explainLines, which is
     * shared (see the field).
     */
    public StatisticsCellData copy(){
        StatisticsCellData cellData = new StatisticsCellData();
        cellData.x = x;
        cellData.y = y;
        cellData.width = width;
        cellData.height = height;
        cellData.color = color;
        cellData.startAngle = startAngle;
        cellData.endAngle = endAngle;
        cellData.angle = angle;
        cellData.value = value;
        cellData.lineWidth = lineWidth;
        cellData.lineColor = lineColor;
        cellData.name = name;
        cellData.nameColor = nameColor;
        cellData.explain = explain;
        cellData.explainTitle = explainTitle;
        cellData.explainColor = explainColor;
        cellData.explainTitleColor = explainTitleColor;
        cellData.explainLineColor = explainLineColor;
        cellData.explainLines = explainLines;
        cellData.explainLineWidth = explainLineWidth;
        cellData.explainX = explainX;
        cellData.explainY = explainY;
        cellData.explainFontSize = explainFontSize;
        cellData.explainTitleX = explainTitleX;
        cellData.explainTitleY = explainTitleY;
        cellData.explainTitleFontSize = explainTitleFontSize;
        cellData.isSelected = isSelected;
        return cellData;
    }

    /**
     * isEqual holds "a difference was found": each step keeps true once it is set and otherwise
     * tests one more field, and the method returns the negation. Strings are compared null-safe.
     * Floats use ==, so NaN in any angle, value or width makes a slice unequal even to itself.
     */
    public boolean equal(StatisticsCellData cellData){
        boolean isEqual = false;
        isEqual = (cellData.x == x) ? false : true;
        isEqual = isEqual ? true : ((cellData.y == y) ? false : true);
        isEqual = isEqual ? true : ((cellData.width == width) ? false : true);
        isEqual = isEqual ? true : ((cellData.height == height) ? false : true);
        isEqual = isEqual ? true : ((cellData.color == color) ? false : true);
        isEqual = isEqual ? true : ((cellData.startAngle == startAngle) ? false : true);
        isEqual = isEqual ? true : ((cellData.endAngle == endAngle) ? false : true);
        isEqual = isEqual ? true : ((cellData.angle == angle) ? false : true);
        isEqual = isEqual ? true : ((cellData.value == value) ? false : true);
        isEqual = isEqual ? true : ((cellData.lineWidth == lineWidth) ? false : true);
        isEqual = isEqual ? true : ((cellData.lineColor == lineColor) ? false : true);
        isEqual = isEqual ? true : ((name == null ? cellData.name == null : name.equals(cellData.name)) ? false : true);
        isEqual = isEqual ? true : ((cellData.nameColor == nameColor) ? false : true);
        isEqual = isEqual ? true : ((explain == null ? cellData.explain == null : explain.equals(cellData.explain)) ? false : true);
        isEqual = isEqual ? true : ((explainTitle == null ? cellData.explainTitle == null : explainTitle.equals(cellData.explainTitle)) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainColor == explainColor) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainTitleColor == explainTitleColor) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainLineColor == explainLineColor) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainLineWidth == explainLineWidth) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainX == explainX) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainY == explainY) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainFontSize == explainFontSize) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainTitleX == explainTitleX) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainTitleY == explainTitleY) ? false : true);
        isEqual = isEqual ? true : ((cellData.explainTitleFontSize == explainTitleFontSize) ? false : true);
        isEqual = isEqual ? true : ((cellData.isSelected == isSelected) ? false : true);
        // The point-by-point loop below runs only when every earlier field matched, including the
        // list sizes, so indexing both lists with the same count stays in range. Example: lines
        // (0,0),(5,5) and (0,0),(5,6) pass the size check and differ at i=1 on y.
        isEqual = isEqual ? true : ((cellData.explainLines.size() == explainLines.size()) ? false : true);

        if (!isEqual){
            int count = cellData.explainLines.size();
            for (int i = 0; i < count; i++) {
                isEqual = isEqual ? true : ((cellData.explainLines.get(i).x == explainLines.get(i).x) ? false : true);
                isEqual = isEqual ? true : ((cellData.explainLines.get(i).y == explainLines.get(i).y) ? false : true);
            }
        }
        return !isEqual;
    }

    /**
     * Copies the look-related fields from another slice: fill, outline, label and explanation
     * colors, line widths, font sizes and the leader-point list itself. This slice keeps its
     * geometry, angles, value and texts. A null source leaves the slice unchanged.
     */
    public void stickStyle(StatisticsCellData statisticsCellData){
        if (statisticsCellData == null){
            return;
        }
        color = statisticsCellData.color;
        lineWidth = statisticsCellData.lineWidth;
        lineColor = statisticsCellData.lineColor;
        nameColor = statisticsCellData.nameColor;
        explainColor = statisticsCellData.explainColor;
        explainTitleColor = statisticsCellData.explainTitleColor;
        explainLineColor = statisticsCellData.explainLineColor;
        explainLineWidth = statisticsCellData.explainLineWidth;
        explainLines = statisticsCellData.explainLines;
        explainFontSize = statisticsCellData.explainFontSize;
        explainTitleFontSize = statisticsCellData.explainTitleFontSize;
    }
    /**
     * Narrower than stickStyle: only the six color fields are taken, so widths, fonts and leader
     * points stay as they were.
     */
    public void stickColorStyle(StatisticsCellData statisticsCellData){
        if (statisticsCellData == null){
            return;
        }
        color = statisticsCellData.color;
        lineColor = statisticsCellData.lineColor;
        nameColor = statisticsCellData.nameColor;
        explainColor = statisticsCellData.explainColor;
        explainTitleColor = statisticsCellData.explainTitleColor;
        explainLineColor = statisticsCellData.explainLineColor;
    }
}
