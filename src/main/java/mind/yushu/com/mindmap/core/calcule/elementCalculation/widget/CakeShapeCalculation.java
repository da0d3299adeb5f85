/*
 * Lays out a pie chart: each cell becomes a slice whose angle is its share of the summed values,
 * starting at 270 degrees and following list order. Each slice also gets a three-point leader line
 * from its middle angle out to its title and explain text. A first pass places everything around a
 * pie whose centre is (r, r), tracking the smallest x and y in explainRect and the largest in maxX
 * and maxFootY. A second pass shifts every coordinate so the smallest ones land at contextSpace,
 * and the element's width and height come from those extents. All results are written into
 * data.statisticsContent and its cells.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation.widget;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.BaseMindElementDataCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindPoint;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * @description 图表 -- 饼状的计算
 */
public class CakeShapeCalculation extends BaseMindElementDataCalculation {

    /**
     * Margin that pads the content on the left and top during the shift, and is counted on both
     * sides of the final size.
     */
    private final int contextSpace = AppUiUtils.dpToPx(10.0F);
    private final int explainLineContextSpace = AppUiUtils.dpToPx(10.0F);

    private final int explainTextSpace = AppUiUtils.dpToPx(20.0F);
    private final int explainTextSpaceV = AppUiUtils.dpToPx(8.0F);
    private final int titleV = AppUiUtils.dpToPx(0.0F);
    /**
     * This default is replaced in calculate() with a length derived from the radius.
     */
    private int explainLine = AppUiUtils.dpToPx(80.0F);

    public CakeShapeCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    /**
     * Sums every cell value, but returns 1 when the sum is zero or negative, so the angle division
     * cannot divide by zero; with all values 0, every slice gets angle 0.
     */
    private float getTotalValue() {
        int count = data.statisticsContent.cellsData.size();
        float total = 0;
        for (int i = 0; i < count; i++) {
            total += data.statisticsContent.cellsData.get(i).value;
        }
        return total <= 0 ? 1 : total;
    }

    @Override
    public void calculate() {
        if (!data.isStatisticsContent()) {return;}
        int r = data.statisticsContent.radius;
        // Sets how far beyond the rim the leader line bends; with r = 100 and a 10 px spacing this
        // is 60, while the line itself starts only 10 beyond the rim.
        explainLine = r / 2 + explainLineContextSpace;
        CGPoint center = CGPoint.init(r, r);
        int count = data.statisticsContent.cellsData.size();
        float total = getTotalValue();
        CGRect explainRect = new CGRect(0, 0, r * 2, r * 2);
        float maxX = r * 2, maxY = r * 2, maxFootY = r * 2;
        // Angles grow clockwise on screen because y points down, so 270 puts the start of the
        // first slice straight above the centre.
        float startAngle = 270;
        for (int i = 0; i < count; i++) {
            StatisticsCellData cellData = data.statisticsContent.cellsData.get(i);
            cellData.x = (int) center.x;
            cellData.y = (int) center.y;
            cellData.height = cellData.width = r * 2;
            cellData.startAngle = startAngle;
            // Worked example: values 1, 1 and 2 give a total of 4, so the slices are 90, 90 and
            // 180 degrees.
            cellData.angle = cellData.value / total * 360;

            Size titleTextSize = MindElementCalculation.caluleText(cellData.explainTitle, cellData.explainTitleFontSize, false);
            Size textSize = MindElementCalculation.caluleText(cellData.explain, cellData.explainFontSize, false);

            List<MindPoint> line = new ArrayList<>();

            // The middle of the slice is reduced into [0, 360); for example, start 270 plus half
            // of 180 gives 360, which becomes 0, pointing right.
            float midAngle = (cellData.startAngle + (cellData.angle / 2)) % 360f;
            int line1X = (int) center.x + (int) ((r + explainLineContextSpace) * TimeUtils.cosDegrees(midAngle));
            int line1Y = (int) center.y + (int) ((r + explainLineContextSpace) * TimeUtils.sinDegrees(midAngle));
            // maxY tracks the lowest point reached so far, which is where the chart title is
            // placed after the loop.
            maxY = Math.max(maxY, line1Y);
            line.add(new MindPoint(line1X, line1Y));

            int line2X = (int) center.x + (int) ((r + explainLine) * TimeUtils.cosDegrees(midAngle));
            int line2Y = (int) center.y + (int) ((r + explainLine) * TimeUtils.sinDegrees(midAngle));

            // explainRect starts at 0,0 and only takes minimums, so its x and y hold the leftmost
            // and topmost coordinates, which are zero or negative; its width and height are never
            // updated.
            explainRect.x = Math.min(explainRect.x, line2X);
            explainRect.y = Math.min(explainRect.y, line2Y);

            maxX = Math.max(maxX, line2X);
            maxFootY = Math.max(maxFootY, line2Y);
            line.add(new MindPoint(line2X, line2Y));

            // End of the explain line; texts sit on the left half for angles in [90, 270]
            int line3X;
            // The wider of the two texts decides how far the horizontal segment runs, and the
            // narrower text is centred against it.
            if (titleTextSize.getWidth() > textSize.getWidth()) {
                // On the left half the segment runs leftward and the text starts at its end; on
                // the right half it runs rightward and the text ends at it. For example, with
                // line2X = 300, title width 80, explain width 50 and a 20 gap on the right, this
                // gives line3X = 400, title x = 320 and explain x = 335.
                if (!(midAngle > 270 || midAngle < 90)) {
                    line3X = line2X - titleTextSize.getWidth() - explainTextSpace;
                    cellData.explainTitleX = line3X;
                    cellData.explainX = cellData.explainTitleX + (titleTextSize.getWidth() - textSize.getWidth()) / 2;
                } else {
                    line3X = line2X + titleTextSize.getWidth() + explainTextSpace;
                    cellData.explainTitleX = line3X - titleTextSize.getWidth();
                    cellData.explainX = cellData.explainTitleX + (titleTextSize.getWidth() - textSize.getWidth()) / 2;
                }
            } else {
                if (!(midAngle > 270 || midAngle < 90)) {
                    line3X = line2X - textSize.getWidth() - explainTextSpace;
                    cellData.explainX = line3X;
                    cellData.explainTitleX = cellData.explainX + (textSize.getWidth() - titleTextSize.getWidth()) / 2;
                } else {
                    line3X = line2X + textSize.getWidth() + explainTextSpace;
                    cellData.explainX = line3X - textSize.getWidth();
                    cellData.explainTitleX = cellData.explainX + (textSize.getWidth() - titleTextSize.getWidth()) / 2;
                }
            }

            // The title sits above the horizontal segment and the explain text below it, each
            // separated from it by explainTextSpaceV.
            cellData.explainTitleY = line2Y - titleTextSize.getHeight() - explainTextSpaceV;
            cellData.explainY = line2Y + explainTextSpaceV;
            maxY = Math.max(maxY, cellData.explainY + textSize.getHeight());
            line.add(new MindPoint(line3X, line2Y));

            cellData.explainLines = line;

            explainRect.x = Math.min(explainRect.x, line3X);
            explainRect.y = Math.min(explainRect.y, cellData.explainTitleY);
            maxX = Math.max(maxX, line3X);
            maxFootY = Math.max(maxFootY, cellData.explainY + textSize.getHeight());

            // The next slice begins where this one ends, wrapped to stay below 360.
            startAngle = (startAngle + cellData.angle) % 360;
        }
        // The chart title is centred at x = r over the pie and placed just below the lowest leader
        // point or text.
        data.statisticsContent.titleX = (r * 2 + 0) / 2;
        data.statisticsContent.titleY = (int) maxY + titleV;

        explainRect.x = Math.min(explainRect.x, data.statisticsContent.titleX);
        explainRect.y = Math.min(explainRect.y, data.statisticsContent.titleY);
        maxX = Math.max(maxX, data.statisticsContent.titleX);
        // Only the title's top edge counts toward the bottom extent; no title height is added.
        maxFootY = Math.max(maxFootY, data.statisticsContent.titleY + 0);
        // From here, maxY holds the bottom extent that the final height uses.
        maxY = maxFootY;

        // Because explainRect.x and y are never positive, their absolute value undoes them; for
        // example, a leftmost x of -120 with a 10 margin shifts everything by 130, putting the
        // leftmost point at 10.
        int w = Math.abs(explainRect.x) + contextSpace;
        int h = Math.abs(explainRect.y) + contextSpace;

        // The shift must reach every stored coordinate, including each point of the leader lines,
        // so the drawing stays consistent.
        for (int i = 0; i < count; i++) {
            StatisticsCellData cellData = data.statisticsContent.cellsData.get(i);
            cellData.x = w + cellData.x;
            cellData.y = h + cellData.y;
            int explainLinesCount = cellData.explainLines.size();
            for (int j = 0; j < explainLinesCount; j++) {
                cellData.explainLines.get(j).x = w + cellData.explainLines.get(j).x;
                cellData.explainLines.get(j).y = h + cellData.explainLines.get(j).y;
            }
            cellData.explainX = w + cellData.explainX;
            cellData.explainY = h + cellData.explainY;
            cellData.explainTitleX = w + cellData.explainTitleX;
            cellData.explainTitleY = h + cellData.explainTitleY;
        }

        data.statisticsContent.titleX = w + data.statisticsContent.titleX;
        data.statisticsContent.titleY = h + data.statisticsContent.titleY;

        // Width spans the leftmost to the rightmost coordinate plus a margin on each side; for
        // example, maxX 400, min x -120 and margin 10 give 540.
        data.width = (int) maxX - explainRect.x + contextSpace * 2;
        data.height = (int) maxY - explainRect.y + contextSpace * 2;
    }

}
