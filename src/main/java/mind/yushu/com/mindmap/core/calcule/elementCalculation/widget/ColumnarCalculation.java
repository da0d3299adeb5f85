/*
 * Lays out a bar chart. The plot is the diameter tall and the diameter divided by 0.618 wide, and
 * its width is split into equal slots for columns and the gaps between them. Each bar's height
 * scales its value against the largest value. A first pass places the bars on a shared baseline at
 * the plot bottom, with title and explain labels under each bar. A second pass moves everything
 * right by contextSpace and down by contextSpace plus 20% of the plot height, and the element
 * height is taken from the lowest label.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation.widget;

import android.util.Size;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.BaseMindElementDataCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;

import app.ui2.AppUiUtils;

/**
 * @description 图表 -- 柱状的计算
 */
public class ColumnarCalculation extends BaseMindElementDataCalculation {

    private final int contextSpace = AppUiUtils.dpToPx(10.0F);
    private final int explainLineContextSpace = AppUiUtils.dpToPx(10.0F);

    private final int explainTextSpace = AppUiUtils.dpToPx(40.0F);
    private final int explainTextSpaceV = AppUiUtils.dpToPx(8.0F);
    private final int titleTop = AppUiUtils.dpToPx(10.0F);
    private int explainLine = AppUiUtils.dpToPx(80.0F);

    public ColumnarCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    /**
     * Returns the largest cell value, or 1 when that is zero or negative, so the scale ratio never
     * divides by zero.
     */
    private float getMaxValue() {
        int count = data.statisticsContent.cellsData.size();
        float max = 0;
        for (int i = 0; i < count; i++) {
            if (max < data.statisticsContent.cellsData.get(i).value) {
                max = data.statisticsContent.cellsData.get(i).value;
            }
        }
        return max <= 0 ? 1 : max;
    }

    @Override
    public void calculate() {
        if (!data.isStatisticsContent()) {return;}
        int colNum = data.statisticsContent.cellsData.size();
        // Example: with radius 100, h is 200 and w is (int)(200 / 0.618) = 323.
        int w = (int) (data.statisticsContent.radius * 2 / 0.618f);
        int h = data.statisticsContent.radius * 2;
        float ratio = (float) h / getMaxValue();

        // There are colNum * 2 + 1 equal slots: one gap before each column and one after the last.
        // With 3 columns and w = 323, that is 7 slots of 46 each; with no columns the divisor is 1
        // and both loops are skipped.
        int colWidth = w / (colNum * 2 + 1);

        CGRect explainRect = new CGRect(0, 0, w, h);

        float maxY = data.statisticsContent.radius * 2;
        int left = colWidth;
        for (int i = 0; i < colNum; i++) {
            StatisticsCellData cellData = data.statisticsContent.cellsData.get(i);
            cellData.width = colWidth;
            // A non-positive value still gets a 1 dp bar so it stays visible, and the largest
            // value fills exactly h.
            cellData.height = cellData.value <= 0 ? AppUiUtils.dpToPx(1.0F) : (int) (cellData.value * ratio);
            cellData.x = left;
            // y is measured from the top, so subtracting the height gives every bar the same
            // baseline at h.
            cellData.y = h - cellData.height;
            left += colWidth * 2;

            Size titleTextSize = MindElementCalculation.caluleText(cellData.explainTitle, cellData.explainTitleFontSize, false);
            Size textSize = MindElementCalculation.caluleText(cellData.explain, cellData.explainFontSize, false);
            // The title is centred under its bar and the explain text is centred under the title.
            cellData.explainTitleX = cellData.x + (cellData.width - titleTextSize.getWidth()) / 2;
            cellData.explainX = cellData.explainTitleX + (titleTextSize.getWidth() - textSize.getWidth()) / 2;
            cellData.explainTitleY = cellData.y + cellData.height + titleTop;
            cellData.explainY = cellData.explainTitleY + titleTextSize.getHeight() + explainTextSpaceV;
            maxY = Math.max(maxY, cellData.explainY + textSize.getHeight());
        }

        int top = contextSpace;
        // The top offset leaves 20% of the plot height free above the bars; with h = 200 that is
        // 40 plus contextSpace.
        top += (int) (h * 0.2f);
        for (int i = 0; i < colNum; i++) {
            StatisticsCellData cellData = data.statisticsContent.cellsData.get(i);
            cellData.x = cellData.x + contextSpace;
            cellData.y = cellData.y + top;

            // Any leader line points already present on a cell are moved by the same offset as the
            // bar.
            int explainLinesCount = cellData.explainLines.size();
            for (int j = 0; j < explainLinesCount; j++) {
                cellData.explainLines.get(j).x = cellData.explainLines.get(j).x + contextSpace;
                cellData.explainLines.get(j).y = cellData.explainLines.get(j).y + top;
            }

            cellData.explainX = cellData.explainX + contextSpace;
            cellData.explainY = cellData.explainY + top;
            cellData.explainTitleX = cellData.explainTitleX + contextSpace;
            cellData.explainTitleY = cellData.explainTitleY + top;

            // maxY is measured again after the shift, so it includes the top offset.
            Size textSize = MindElementCalculation.caluleText(cellData.explain, cellData.explainFontSize, false);
            maxY = Math.max(maxY, cellData.explainY + textSize.getHeight());
        }

        // The chart title is not positioned in this method; its current position is only shifted.
        data.statisticsContent.titleX = data.statisticsContent.titleX + contextSpace;
        data.statisticsContent.titleY = data.statisticsContent.titleY + top;

        // Width is the plot plus a margin on each side. Height runs from 0 to the lowest label
        // plus one bottom margin, since explainRect.y stays 0.
        data.width = (int) (w + contextSpace * 2);
        data.height = (int) maxY - explainRect.y + contextSpace;
    }

}
