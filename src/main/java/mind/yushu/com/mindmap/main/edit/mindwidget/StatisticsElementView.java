/*
 * Draws one mind-map element's statistics chart from geometry already stored in
 * data.statisticsContent: five pie variants, two 3D bar variants and a smoothed line chart. It
 * also tracks which slice or bar the user has picked. onDraw hands off to drawContent, which
 * switches on the content type. Touches enter through setCellSelectedIndex, which hit-tests the
 * stored geometry, records selectedIndex and selectedPoint, and calls invalidate so the next draw
 * offsets, enlarges or annotates that cell. The Paint fields are shared by all drawing methods and
 * keep whatever the last user set, which is why the xfermode is saved and restored around each
 * CLEAR and the bar loops reset the path effect. Every variant except the plain pie draws into a
 * view-sized offscreen bitmap that is composited once at the end.
 */
package mind.yushu.com.mindmap.main.edit.mindwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.Size;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;

import app.ui2.AppUiUtils;
import common.MathUtils;
import app.ui2.ThemeColors;

/**
 * 统计图显示控件
 */
@SuppressLint("ViewConstructor")
public class StatisticsElementView extends BaseElementView {
    /**
     * Sets both axes: the y-axis runs at x = margin, starting from y = margin, and the x-axis
     * stops margin short of data.width, so the arrow tip lands at (margin, margin).
     */
    private int margin = AppUiUtils.dpToPx(10);//坐标系间距边

    /**
     * Default paint used only to composite the offscreen and per-slice bitmaps; with the default
     * blending, transparent pixels in a composited bitmap leave what lies beneath them unchanged.
     */
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reconfigured on every draw while the element is selected and used only for the selection
     * frame in drawContent.
     */
    private Paint highlightPaint = new Paint();
    /**
     * Shared by the chart axes, the slice leader lines and the line-chart curve; each user sets
     * width and colour, but the corner path effect stays on it after use.
     */
    private Paint linePaint = new Paint();
    /**
     * Both text paints are right-aligned each time they are configured, so every drawText call
     * passes the stored left edge plus the measured text width as x.
     */
    private Paint explainPaint = new Paint(Paint.ANTI_ALIAS_FLAG),titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * cellPaint fills every slice, bar face and tooltip; the pie methods switch it to a CLEAR
     * xfermode and must put the saved mode back before painting again.
     */
    private Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG),borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into statisticsContent.cellsData of the highlighted cell, or -1 for none; only
     * selectPieSlice and selectBarAt change it.
     */
    private int selectedIndex = -1;
    /**
     * Last touch passed to setCellSelectedIndex; the bar tooltips are centred on its y and are not
     * drawn while either coordinate is negative.
     */
    private CGPoint selectedPoint = new CGPoint(-1, -1);

    public StatisticsElementView(Context context, MindElementData data) {
        super(context, data);
        // The view background follows the theme background colour; borderPaint is then prepared as
        // a 4dp round-capped accent stroke.
        setBackgroundColor(ThemeColors.backgroundColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(AppUiUtils.dpToPx(4));
        borderPaint.setColor(ThemeColors.resolveColor(ThemeColors.accentColor));
    }

    /* 按背景明暗返回文字颜色 */
    private int getThemeTextColor(int color) {
        // The choice rests on whether EditMindmapActivity.mindBackgroundColor is dark: accentColor
        // on a dark canvas, textColor otherwise, so labels contrast with the mind-map background.
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            return ThemeColors.accentColor;
        }
        return ThemeColors.textColor;

    }

    /**
     * 画箭头, 箭头尖端朝向end
     *
     * @param canvas 画布
     */
    private void drawArrow(Canvas canvas, CGPoint start, CGPoint end, int color) {
        // The tip handed to computeArrowPoints is moved back from end by arrowSize along the
        // segment's axis; the segment is treated as vertical when both x values match, otherwise
        // as horizontal.
        int arrowSize = AppUiUtils.dpToPx(4);
        CGPath path = new CGPath();
        new CGPoint(end.x, end.y);
        CGPoint tip;
        // Example: start (10, 300) and end (10, 10) with arrowSize 12 px give end.y < start.y, so
        // the tip is (10, 22).
        if (start.x == end.x) {
            tip = end.y > start.y ? CGPoint.init(end.x, end.y - arrowSize) : CGPoint.init(end.x, end.y + arrowSize);
        } else {
            tip = end.x > start.x ? CGPoint.init(end.x - arrowSize, end.y) : CGPoint.init(end.x + arrowSize, end.y);
        }
        Point[] points = AppUiUtils.computeArrowPoints(start, tip, arrowSize);
        // Anything other than exactly three corners from the helper draws nothing.
        if (points.length != 3) {
            return;
        }
        path.moveTo(points[0]);
        path.lineTo(points[1]);
        path.lineTo(points[2]);
        path.lineTo(points[0]);
        // The triangle is filled first and then stroked with a zero-width (hairline) paint in the
        // same colour, tracing its edges once more over the fill.
        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(0f);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ThemeColors.resolveColor(color));
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1f);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ThemeColors.resolveColor(color));
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * 画实心圆点
     */
    private void drawDot(Canvas canvas, Point point, int radius, int color) {
        // The dot uses its own Paint, so drawing one never changes the shared paint fields or
        // their colours.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.1f);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));
        canvas.drawCircle(point.x, point.y, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing goes through drawContent; the superclass onDraw is not called.
        drawContent(canvas);
    }

    /**
     * 设置cell的选中状态
     *
     * @param point 触摸点
     */
    public void setCellSelectedIndex(CGPoint point) {
        // The touch is stored before hit-testing so the redraw scheduled by the hit test can place
        // the tooltip at it. All five pie types use the angular test and all three histogram
        // types, including the line chart, use the column test; any other type leaves the
        // selection unchanged.
        StatisticsContent statisticsContent = data.statisticsContent;
        this.selectedPoint = point;
        switch (statisticsContent.type) {
            case CakeShape_1:
            case CakeShape_2:
            case CakeShape_3:
            case CakeShape_4:
            case CakeShape_5:
                selectPieSlice(point);
                break;
            case Histogram_1:
            case Histogram_2:
            case Histogram_3:
                selectBarAt(point);
                break;
            default:
                break;
        }
    }

    /**
     * Empty override of the base hook; everything this view shows is painted in onDraw.
     */
    @Override
    protected void createBackgroundView() {
    }

    @Override
    public void setSelected(boolean selected) {
        // An unchanged state returns early, so dataChanged is not set and no redraw is requested
        // for nothing.
        if (this.selected == selected) {
            return;
        }
        dataChanged = true;
        this.selected = selected;
        invalidate();
    }

    /**
     * 按统计图类型绘制
     *
     * @param canvas 画布
     */
    public void drawContent(Canvas canvas) {
        // Nothing is drawn when data is null or carries no statistics content; an unlisted type
        // falls back to the plain pie.
        if (data != null && data.isStatisticsContent()) {
            final StatisticsContent statisticsContent = data.statisticsContent;
            switch (statisticsContent.type) {
                case CakeShape_1:
                    drawPieSlices(canvas);
                    break;
                case CakeShape_2:
                    drawOffsetPieSlices(canvas);
                    break;
                case CakeShape_3:
                    drawDonutSlices(canvas);
                    break;
                case CakeShape_4:
                    drawCurvedSlices(canvas);
                    break;
                case CakeShape_5:
                    drawRoundedSlices(canvas);
                    break;
                case Histogram_1:
                    drawBarChart(canvas);
                    break;
                case Histogram_2:
                    drawRoundedBarChart(canvas);
                    break;
                case Histogram_3:
                    drawLineChart(canvas);
                    break;
                default:
                    drawPieSlices(canvas);
                    break;
            }
            // The selection frame is drawn last and straight onto the view canvas, so it lies over
            // the chart; it outlines the data.width by data.height box, and the 6dp corner effect
            // rounds its corners.
            if (selected) {
                highlightPaint.setStyle(Paint.Style.STROKE);
                highlightPaint.setStrokeCap(Paint.Cap.ROUND);
                highlightPaint.setStrokeWidth(AppUiUtils.dpToPx(2));
                highlightPaint.setAntiAlias(true);
                highlightPaint.setColor(0x88FF3300);
                CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
                highlightPaint.setPathEffect(effect);
                canvas.drawRect(new RectF(0, 0, data.width, data.height), highlightPaint);
            }
        }
    }

    /**
     * 根据触摸点选择扇形, 再次选中同一扇形则取消选中
     *
     * @param point 触摸点
     */
    private void selectPieSlice(CGPoint point) {
        StatisticsContent statisticsContent = data.statisticsContent;
        // All slices are hit-tested against one centre read from the first cell, so at least one
        // cell is required.
        CGPoint center = new CGPoint(statisticsContent.cellsData.get(0).x,statisticsContent.cellsData.get(0).y);
        float len = MathUtils.distance(new CGPoint(center.x, center.y), point);
        // A touch beyond the radius clears the selection; invalidate runs only when something was
        // selected, so an outside touch on an unselected chart causes no redraw.
        if (len > statisticsContent.radius) {
            if (selectedIndex > -1) {
                selectedIndex = -1;
                invalidate();
            }
            return;
        }
        // acos of dx/len yields only 0 to 180 degrees. The next check recomputes the y that angle
        // would produce and, if it misses the touch by more than 2dp, the touch is in the other
        // half and the angle becomes 360 minus it. Example: centre (100,100), touch (100,50): len
        // 50, acos(0) = 90, predicted y 150 is not 50, so the angle is 270, matching Canvas angles
        // that grow clockwise with y pointing down.
        double angle = Math.acos(((double) point.x - center.x) / len) * 180 / Math.PI;
        if (Math.abs((int) center.y + (int) (len * MathUtils.sin(angle)) - point.y) > AppUiUtils.dpToPx(2)) {
            angle = 360 - angle;
        }
        int index = -1;
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            // A slice whose end, taken modulo 360, is below its start crosses 0 degrees; it
            // matches every angle outside the gap between its end and its start. Example: start
            // 300, sweep 100 ends at 40, so angle 10 matches and angle 100 does not.
            if (cell.startAngle % 360 > (cell.startAngle + cell.angle) % 360) {
                // 扇形跨过0度
                if (!(angle < cell.startAngle % 360 && angle > (cell.startAngle + cell.angle) % 360)) {
                    // Hitting the slice that is already selected leaves index at -1, so a second
                    // tap toggles the selection off.
                    if (selectedIndex != i)
                        index = i;
                    break;
                }
            }
            // Ordinary slices match only strictly between start and end, both reduced modulo 360.
            if (angle > cell.startAngle % 360 && angle < (cell.startAngle + cell.angle) % 360) {
                if (selectedIndex != i)
                    index = i;
                break;
            }
        }
        // The newly hit slice, or -1 when nothing new was hit, replaces the selection and a redraw
        // is scheduled.
        selectedIndex = index;
        invalidate();
    }

    /**
     * 绘制饼图
     *
     * @param canvas 画布
     */
    private void drawPieSlices(Canvas canvas) {
        StatisticsContent statisticsContent = data.statisticsContent;
        // Each slice is drawn as a wedge around its own cell.x and cell.y with the shared radius,
        // then its leader line, then its two labels; later slices paint over earlier ones.
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            //画circle
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setAntiAlias(true);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            int r = statisticsContent.radius;
            float cellX = cell.x, cellY = cell.y;
            // The selected slice is pushed 10dp outward along its bisector. Example: start 0 and
            // sweep 90 give bisector 45, so the centre moves about 7.07dp right and 7.07dp down.
            if (selectedIndex == i) {
                cellX += AppUiUtils.dpToPx(10) * (float) MathUtils.cos(cell.startAngle + cell.angle / 2);
                cellY += AppUiUtils.dpToPx(10) * (float) MathUtils.sin(cell.startAngle + cell.angle / 2);
            }
            RectF rectF = new RectF(cellX - r, cellY - r, cellX + r, cellY + r);
            // useCenter true closes the arc through the centre, producing a filled wedge rather
            // than a chord segment.
            canvas.drawArc(rectF, cell.startAngle, cell.angle, true, cellPaint);
            // 画线路
            if (cell.explainLines.size() > 1) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(AppUiUtils.dpToPx(cell.lineWidth));
                linePaint.setAntiAlias(true);
                linePaint.setColor(ThemeColors.resolveColor(cell.lineColor));
                CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
                linePaint.setPathEffect(effect);
                CGPath path = new CGPath();
                path.moveTo(new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y));
                for (int j = 1; j < cell.explainLines.size(); j++) {
                    path.lineTo(new CGPoint(cell.explainLines.get(j).x, cell.explainLines.get(j).y));
                }
                // Two dots mark the line's first point: a solid one of radius twice the pixel line
                // width, then a halo with alpha 0.3 at double that radius painted over it; the
                // line is stroked after both.
                int radius = AppUiUtils.dpToPx(cell.lineWidth) * 2;
                drawDot(canvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius, cell.lineColor);
                drawDot(canvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius * 2, ThemeColors.withAlpha(cell.lineColor,0.3));
                canvas.drawPath(path, linePaint);
            }
            // 画text
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            float angle = (cell.startAngle + cell.angle / 2) % 360;
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            // Label colours come from getThemeTextColor, so they follow the darkness of the mind
            // background.
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            if(angle>270||angle<90){
                canvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                canvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }else{
                canvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                canvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }
        }
    }

    /**
     * 绘制带浅色内环的饼图
     *
     * @param canvas 画布
     */
    private void drawOffsetPieSlices(Canvas canvas) {
        // All slices go into one view-sized ARGB bitmap drawn once at the end; Bitmap.createBitmap
        // throws if the view has not been laid out to a nonzero size.
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        StatisticsContent statisticsContent = data.statisticsContent;
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            //画circle
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setAntiAlias(true);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            int r = statisticsContent.radius;
            float cellX = cell.x, cellY = cell.y;
            if (selectedIndex == i) {
                cellX += AppUiUtils.dpToPx(10) * (float) MathUtils.cos(cell.startAngle + cell.angle / 2);
                cellY += AppUiUtils.dpToPx(10) * (float) MathUtils.sin(cell.startAngle + cell.angle / 2);
            }
            // Each slice gets a scratch bitmap of its own, so the CLEAR below removes pixels only
            // from this slice's layers and never from slices already composited.
            Bitmap originBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas originCanvas = new Canvas(originBitmap);
            RectF rectF = new RectF(cellX - r, cellY - r, cellX + r, cellY + r);
            // Layers per slice, from the outside: a full wedge of radius r, a lighter wedge of r -
            // 20dp, a CLEAR wedge 4dp smaller, then a cell-coloured wedge 14dp smaller still.
            // Example at 1 px per dp with r 150: colour 130 to 150, light band 126 to 130, emptied
            // gap 116 to 126, colour 0 to 116.
            originCanvas.drawArc(rectF, cell.startAngle, cell.angle, true, cellPaint);
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(cell.color,0.2f)));
            int r2 = r - AppUiUtils.dpToPx(20);
            originCanvas.drawArc(new RectF(cellX - r2, cellY - r2 , cellX + r2, cellY + r2 ), cell.startAngle, cell.angle, true, cellPaint);
            Xfermode oldMode = cellPaint.getXfermode();
            rectF = new RectF(cellX - r2 + AppUiUtils.dpToPx(4), cellY - r2 + AppUiUtils.dpToPx(4), cellX + r2 - AppUiUtils.dpToPx(4), cellY + r2 - AppUiUtils.dpToPx(4));
            cellPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The cut's sweep is widened one degree at each end so it reaches past the straight
            // edges of the light wedge it empties.
            originCanvas.drawArc(rectF, cell.startAngle - 1, cell.angle + 2, true, cellPaint);
            offScreenCanvas.drawBitmap(originBitmap, 0, 0, bitmapPaint);
            // The saved xfermode must be back before cellPaint paints again; left on CLEAR, the
            // inner wedge and every later slice would erase instead of paint.
            cellPaint.setXfermode(oldMode);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            r2 = r2 - AppUiUtils.dpToPx(4) - AppUiUtils.dpToPx(10);
            offScreenCanvas.drawArc(new RectF(cellX - r2, cellY - r2, cellX + r2, cellY + r2), cell.startAngle, cell.angle, true, cellPaint);
            // 画线路
            if (cell.explainLines.size() > 1) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(AppUiUtils.dpToPx(cell.lineWidth));
                linePaint.setAntiAlias(true);
                linePaint.setColor(ThemeColors.resolveColor(cell.lineColor));
                CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
                linePaint.setPathEffect(effect);
                CGPath path = new CGPath();
                path.moveTo(new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y));
                for (int j = 1; j < cell.explainLines.size(); j++) {
                    path.lineTo(new CGPoint(cell.explainLines.get(j).x, cell.explainLines.get(j).y));
                }
                int radius = AppUiUtils.dpToPx(cell.lineWidth) * 2;
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius, cell.lineColor);
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius * 2, ThemeColors.withAlpha(cell.lineColor,0.3));
                offScreenCanvas.drawPath(path, linePaint);
            }
            // 画text
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            float angle = (cell.startAngle + cell.angle / 2) % 360;
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            if(angle>270||angle<90){
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }else{
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }
        }
        // The composed chart reaches the view canvas in a single bitmap draw.
        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);
    }

    /**
     * 绘制环形饼图
     *
     * @param canvas 画布
     */
    private void drawDonutSlices(Canvas canvas) {
        // Same offscreen scheme as drawOffsetPieSlices: one bitmap for the chart, one scratch
        // bitmap per slice.
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        StatisticsContent statisticsContent = data.statisticsContent;
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            //画circle
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setAntiAlias(true);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            int r = statisticsContent.radius;
            float cellX = cell.x, cellY = cell.y;
            if (selectedIndex == i) {
                cellX += AppUiUtils.dpToPx(10) * (float) MathUtils.cos(cell.startAngle + cell.angle / 2);
                cellY += AppUiUtils.dpToPx(10) * (float) MathUtils.sin(cell.startAngle + cell.angle / 2);
            }
            Bitmap originBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas originCanvas = new Canvas(originBitmap);
            RectF rectF = new RectF(cellX - r, cellY - r, cellX + r, cellY + r);
            originCanvas.drawArc(rectF, cell.startAngle, cell.angle, true, cellPaint);
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(cell.color,0.2f)));
            // The light wedge has half the outer radius, and the CLEAR disc 4dp smaller empties
            // its middle, leaving a coloured band from r/2 to r with a 4dp light band just inside
            // it. Example with r 150 at 1 px per dp: colour 75 to 150, light 71 to 75, empty below
            // 71.
            int r2 = r/2;
            originCanvas.drawArc(new RectF(cellX - r2, cellY - r2 , cellX + r2, cellY + r2 ), cell.startAngle, cell.angle, true, cellPaint);
            Xfermode oldMode = cellPaint.getXfermode();
            rectF = new RectF(cellX - r2+AppUiUtils.dpToPx(4), cellY - r2+AppUiUtils.dpToPx(4), cellX + r2-AppUiUtils.dpToPx(4), cellY + r2-AppUiUtils.dpToPx(4));
            cellPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // A 360-degree sweep clears a whole disc, but only inside this slice's scratch bitmap,
            // so neighbouring slices keep their pixels.
            originCanvas.drawArc(rectF, cell.startAngle, 360, true, cellPaint);
            offScreenCanvas.drawBitmap(originBitmap, 0, 0, bitmapPaint);
            cellPaint.setXfermode(oldMode);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            // 画线路
            if (cell.explainLines.size() > 1) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(AppUiUtils.dpToPx(cell.lineWidth));
                linePaint.setAntiAlias(true);
                linePaint.setColor(ThemeColors.resolveColor(cell.lineColor));
                CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
                linePaint.setPathEffect(effect);
                CGPath path = new CGPath();
                path.moveTo(new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y));
                for (int j = 1; j < cell.explainLines.size(); j++) {
                    path.lineTo(new CGPoint(cell.explainLines.get(j).x, cell.explainLines.get(j).y));
                }
                int radius = AppUiUtils.dpToPx(cell.lineWidth) * 2;
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius, cell.lineColor);
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius * 2, ThemeColors.withAlpha(cell.lineColor,0.3));
                offScreenCanvas.drawPath(path, linePaint);
            }
            // Labels are placed exactly as in drawPieSlices, onto the offscreen canvas.
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            float angle = (cell.startAngle + cell.angle / 2) % 360;
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            if(angle>270||angle<90){
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }else{
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }
        }
        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);
    }

    /**
     * 绘制曲线扇形
     *
     * @param canvas 画布
     */
    private void drawCurvedSlices(Canvas canvas) {
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        StatisticsContent statisticsContent = data.statisticsContent;
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            // Slice outline: the outer arc at r, a cubic down the end edge to radius r/2, the
            // inner arc back, and a cubic up the start edge. Both cubics use control points at
            // 0.8r set 10 degrees either side of the edge, which gives S-shaped radial sides.
            float start = cell.startAngle, angle = cell.angle;
            //画circle
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setAntiAlias(true);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            float r = statisticsContent.radius;
            float cellX = cell.x, cellY = cell.y;
            // The selected slice moves 8dp along its bisector here, slightly less than the 10dp of
            // the plain, offset and ring pies.
            if (selectedIndex == i) {
                cellX += AppUiUtils.dpToPx(8) * (float) MathUtils.cos(cell.startAngle + cell.angle / 2);
                cellY += AppUiUtils.dpToPx(8) * (float) MathUtils.sin(cell.startAngle + cell.angle / 2);
            }
            float startX = cellX + r * (float) MathUtils.cos(start), startY = cellY + r * (float) MathUtils.sin(start);
            float endX = cellX + r * (float) MathUtils.cos(start + angle), endY = cellY + r * (float) MathUtils.sin(start + angle);
            Path path = new Path();
            path.moveTo(startX, startY);
            // arcTo with forceMoveTo true starts a new contour at the arc's first point instead of
            // joining it to the current point with a line.
            path.arcTo(new RectF(cellX - r, cellY - r, cellX + r, cellY + r), start, angle, true);
            // Example with r 100: k1 is 80, the end edge runs from radius 100 down to 50, and its
            // control points sit at radius 80 at end + 10 and end - 10 degrees.
            float k1 = r - r / 5;
            path.lineTo(endX, endY);
            endX = cellX + k1 * (float) MathUtils.cos(start + angle + 10);
            endY = cellY + k1 * (float) MathUtils.sin(start + angle + 10);
            startX = cellX + k1 * (float) MathUtils.cos(start + angle - 10);
            startY = cellY + k1 * (float) MathUtils.sin(start + angle - 10);
            float endX2 = cellX + r / 2 * (float) MathUtils.cos(start + angle), endY2 = cellY + r / 2 * (float) MathUtils.sin(start + angle);
            RectF rectF = null;
            path.cubicTo(endX, endY, startX, startY, endX2, endY2);
            // The inner arc is swept with a negative angle, from the end angle back to the start.
            path.arcTo(new RectF(rectF = new RectF(cellX - r / 2, cellY - r / 2, cellX + r / 2, cellY + r / 2)), start + angle, -angle, true);
            startX = cellX + k1 * (float) MathUtils.cos(start + 10);
            startY = cellY + k1 * (float) MathUtils.sin(start + 10);
            endX = cellX + k1 * (float) MathUtils.cos(start - 10);
            endY = cellY + k1 * (float) MathUtils.sin(start - 10);
            path.cubicTo(endX, endY, startX, startY, cellX + r * (float) MathUtils.cos(start), cellY + r * (float) MathUtils.sin(start));
            path.lineTo(cellX + r * (float) MathUtils.cos(start), cellY + r * (float) MathUtils.sin(start));
            // The curved shape goes straight onto the offscreen canvas; only the inner light ring
            // passes through a scratch bitmap.
            offScreenCanvas.drawPath(path, cellPaint);
            Bitmap originBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas originCanvas = new Canvas(originBitmap);

            //内圆
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(cell.color,0.2f)));
            // A light wedge at r/2 minus a CLEAR disc 6dp smaller leaves a 6dp light arc along the
            // slice's inner edge; a sweep of angle + 360 is at least a full turn, so the whole
            // disc is cleared.
            originCanvas.drawArc(new RectF(cellX - r / 2,cellY - r / 2, cellX + r / 2, cellY+ r / 2), cell.startAngle, cell.angle, true, cellPaint);
            Xfermode oldMode = cellPaint.getXfermode();
            rectF = new RectF(cellX - r / 2+AppUiUtils.dpToPx(6), cellY- r / 2+AppUiUtils.dpToPx(6), cellX+ r / 2-AppUiUtils.dpToPx(6), cellY+ r / 2-AppUiUtils.dpToPx(6));
            cellPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            originCanvas.drawArc(rectF, cell.startAngle, cell.angle +360, true, cellPaint);
            offScreenCanvas.drawBitmap(originBitmap, 0, 0, bitmapPaint);
            // Restoring the saved xfermode keeps the leader line and later slices painting
            // normally.
            cellPaint.setXfermode(oldMode);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));

            // 画线路
            if (cell.explainLines.size() > 1) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(AppUiUtils.dpToPx(cell.lineWidth));
                linePaint.setAntiAlias(true);
                linePaint.setColor(ThemeColors.resolveColor(cell.lineColor));
                CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
                linePaint.setPathEffect(effect);
                CGPath linePath = new CGPath();
                linePath.moveTo(new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y));
                for (int j = 1; j < cell.explainLines.size(); j++) {
                    linePath.lineTo(new CGPoint(cell.explainLines.get(j).x, cell.explainLines.get(j).y));
                }
                int radius = AppUiUtils.dpToPx(cell.lineWidth) * 2;
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius, cell.lineColor);
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius * 2, ThemeColors.withAlpha(cell.lineColor,0.3));
                offScreenCanvas.drawPath(linePath, linePaint);
            }
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            float angle1 = (cell.startAngle + cell.angle / 2) % 360;
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            if(angle1>270||angle1<90){
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }else{
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }
        }
        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);
    }

    /**
     * 绘制圆角扇形饼图, 选中扇形及其相邻扇形带浅色外沿
     *
     * @param canvas 画布
     */
    private void drawRoundedSlices(Canvas canvas) {
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        StatisticsContent statisticsContent = data.statisticsContent;
        // count is cached so the wrap test below can name the last index.
        for (int i = 0,count=statisticsContent.cellsData.size(); i < count; i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            float start = cell.startAngle, angle = cell.angle;
            //画circle
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setAntiAlias(true);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            float r = statisticsContent.radius;
            float cellX = cell.x, cellY = cell.y;
            if (selectedIndex == i) {
                cellX += AppUiUtils.dpToPx(8) * (float) MathUtils.cos(cell.startAngle + cell.angle / 2);
                cellY += AppUiUtils.dpToPx(8) * (float) MathUtils.sin(cell.startAngle + cell.angle / 2);
            }
            float startX = cellX + r * (float) MathUtils.cos(start), startY = cellY + r * (float) MathUtils.sin(start);
            Path path = new Path();
            // The lighter highlight shape is drawn for the selected slice, for the slice just
            // before it, and for the last slice when slice 0 is selected, so adjacency wraps from
            // the last slice to the first.
            if(selectedIndex == i || selectedIndex==i+1 || (selectedIndex==0 && i==count-1)){
                // The highlight band is thicker (k = r/2 + 6dp), so its inner edge lies 6dp nearer
                // the centre than the normal slice drawn over it next, and its curves reach
                // further, leaving a light rim visible.
                float k = r/2+AppUiUtils.dpToPx(6);
                cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(cell.color,0.2f)));
                path.moveTo(startX, startY);
                path.arcTo(new RectF(cellX - r, cellY - r, cellX + r, cellY + r), start, angle, true);
                float k1 = r- k/2;
                float endX = cellX + k1 *  (float) MathUtils.cos(start + angle), endY = cellY + k1 * (float) MathUtils.sin(start + angle);
                endX += (k/2)*(float)MathUtils.cos(start + angle + 90);
                endY += (k/2)*(float)MathUtils.sin(start + angle + 90);
                float k2 = r- k;
                path.quadTo(endX,endY,cellX + k2 *  (float) MathUtils.cos(start + angle), cellY + k2 * (float) MathUtils.sin(start + angle));
                path.arcTo(new RectF(cellX - k2, cellY - k2, cellX + k2, cellY + k2), start + angle, -angle, true);
                float controlX = cellX + k1 * (float) MathUtils.cos(start);
                float controlY = cellY + k1 * (float) MathUtils.sin(start);
                controlX += (k/2)*(float)MathUtils.cos(start + 90);
                controlY += (k/2)*(float)MathUtils.sin(start + 90);
                endX = cellX + r *  (float) MathUtils.cos(start);
                endY = cellY + r * (float) MathUtils.sin(start);
                path.quadTo(controlX,controlY,endX,endY);
                path.lineTo(endX, endY);
                offScreenCanvas.drawPath(path, cellPaint);
            }
            // The normal slice is always drawn, over any highlight, reusing the same Path after
            // reset.
            float k = r/2;
            //画circle
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            path.reset();
            path.moveTo(startX, startY);
            path.arcTo(new RectF(cellX - r, cellY - r, cellX + r, cellY + r), start, angle, true);
            // k1 is the middle of the band and k2 its inner radius. The end edge is a quadratic
            // whose control sits at mid-band pushed k/2 toward increasing angle, so it bulges past
            // the end angle; the start edge uses the same push, which dents it inward, so an
            // unselected neighbour's start edge follows the same curve as this slice's end edge.
            float k1 = r- k/2;
            float endX = cellX + k1 *  (float) MathUtils.cos(start + angle), endY = cellY + k1 * (float) MathUtils.sin(start + angle);
            endX += (k/2)*(float)MathUtils.cos(start + angle + 90);
            endY += (k/2)*(float)MathUtils.sin(start + angle + 90);
            // Example with r 100: k is 50, k1 75, k2 50, and each control point is pushed 25 px
            // sideways.
            float k2 = r- k;
            path.quadTo(endX,endY,cellX + k2 *  (float) MathUtils.cos(start + angle), cellY + k2 * (float) MathUtils.sin(start + angle));
            path.arcTo(new RectF(cellX - k2, cellY - k2, cellX + k2, cellY + k2), start + angle, -angle, true);
            float controlX = cellX + k1 * (float) MathUtils.cos(start);
            float controlY = cellY + k1 * (float) MathUtils.sin(start);
            controlX += (k/2)*(float)MathUtils.cos(start + 90);
            controlY += (k/2)*(float)MathUtils.sin(start + 90);
            endX = cellX + r *  (float) MathUtils.cos(start);
            endY = cellY + r * (float) MathUtils.sin(start);
            path.quadTo(controlX,controlY,endX,endY);
            path.lineTo(endX, endY);
            offScreenCanvas.drawPath(path, cellPaint);
            Bitmap originBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas originCanvas = new Canvas(originBitmap);

            //内圆
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(cell.color,0.2f)));
            // Same inner light ring as drawCurvedSlices, at radius k = r/2 with a 6dp band kept
            // after the CLEAR.
            originCanvas.drawArc(new RectF(cellX - k,cellY - k, cellX + k, cellY+ k), cell.startAngle, cell.angle, true, cellPaint);
            Xfermode oldMode = cellPaint.getXfermode();
            RectF rectF = new RectF(cellX - k+AppUiUtils.dpToPx(6), cellY- k+AppUiUtils.dpToPx(6), cellX+ k-AppUiUtils.dpToPx(6), cellY+ k-AppUiUtils.dpToPx(6));
            cellPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            originCanvas.drawArc(rectF, cell.startAngle, cell.angle +360, true, cellPaint);
            offScreenCanvas.drawBitmap(originBitmap, 0, 0, bitmapPaint);
            cellPaint.setXfermode(oldMode);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));

            // 画线路
            if (cell.explainLines.size() > 1) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(AppUiUtils.dpToPx(cell.lineWidth));
                linePaint.setAntiAlias(true);
                linePaint.setColor(ThemeColors.resolveColor(cell.lineColor));
                CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
                linePaint.setPathEffect(effect);
                CGPath linePath = new CGPath();
                linePath.moveTo(new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y));
                for (int j = 1; j < cell.explainLines.size(); j++) {
                    linePath.lineTo(new CGPoint(cell.explainLines.get(j).x, cell.explainLines.get(j).y));
                }
                int radius = AppUiUtils.dpToPx(cell.lineWidth) * 2;
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius, cell.lineColor);
                drawDot(offScreenCanvas, new CGPoint(cell.explainLines.get(0).x, cell.explainLines.get(0).y), radius * 2, ThemeColors.withAlpha(cell.lineColor,0.3));
                offScreenCanvas.drawPath(linePath, linePaint);
            }
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            float angle2 = (cell.startAngle + cell.angle / 2) % 360;
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            if(angle2>270||angle2<90){
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }else{
                offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
                offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
            }
        }
        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);
    }

    /**
     * 选择柱, 再次选中同一柱则取消选中
     *
     * @param point 触摸点
     */
    private void selectBarAt(CGPoint point) {
        StatisticsContent statisticsContent = data.statisticsContent;
        int index = -1;
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            // A bar matches when the touch is strictly inside its horizontal span and between y 0
            // and the bar's bottom, so the empty column above a bar selects it too. Example: x 40,
            // width 30, y 100, height 80 accept x in (40, 70) and y in (0, 180).
            if (point.x > cell.x && point.x < cell.x + cell.width && point.y > 0 && point.y < cell.y + cell.height) {
                // Tapping the bar that is already selected leaves index at -1, clearing the
                // selection.
                if (selectedIndex != i) {
                    index = i;
                }
                break;
            }
        }
        selectedIndex = index;
        invalidate();
    }

    /**
     * 绘制立体柱状图
     *
     * @param canvas 画布
     */
    private void drawBarChart(Canvas canvas) {
        // Bars, axes and labels go into an offscreen bitmap; only the tooltip is drawn straight
        // onto the view canvas.
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        StatisticsContent statisticsContent = data.statisticsContent;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        int offset = AppUiUtils.dpToPx(2);
        linePaint.setStrokeWidth(offset);
        // Axis colour follows the darkness of the mind background, like the label colours.
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.accentColor));
        } else {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.textColor));
        }

        Path path = new Path();
        // One path draws both axes: down the y-axis from (margin, margin) to the baseline, then
        // along it to data.width - margin. The baseline is the first cell's bottom plus half the
        // 2dp stroke, so cellsData must hold at least one cell.
        path.moveTo(margin, margin);
        path.lineTo(margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2);
        path.lineTo(data.width - margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2);
        offScreenCanvas.drawPath(path, linePaint);
        //画箭头
        drawArrow(offScreenCanvas, new CGPoint(margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2), new CGPoint(margin, margin), linePaint.getColor());

        // Depth of the 3D faces: 60% of the first cell's width projected at 45 degrees, so
        // sideOffset and scaleOffset are equal, about 0.42 of that width. Example: width 50 gives
        // 30, and both offsets are about 21.2 px.
        float sideLimit = statisticsContent.cellsData.get(0).width * 0.6f;
        float sideOffset = sideLimit * (float) MathUtils.cos(45), scaleOffset = sideLimit * (float) MathUtils.sin(45);
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setStrokeWidth(0f);
            cellPaint.setAntiAlias(true);
            // Clears the corner effect the tooltip leaves on cellPaint, so bar faces keep sharp
            // corners on the next draw.
            cellPaint.setPathEffect(null);
            int color = cell.color;
            int x = cell.x, y = cell.y, width = cell.width, height = cell.height;
            // The selected bar grows 2dp on every side, and its colour is shifted by -0.1 before
            // the top and side shades are derived from it.
            if (selectedIndex == i) {
                color = ThemeColors.shadeColor(color,-0.1f);
                x -= AppUiUtils.dpToPx(2);
                width += AppUiUtils.dpToPx(2) * 2;
                y -= AppUiUtils.dpToPx(2);
                height += AppUiUtils.dpToPx(2) * 2;
            }
            cellPaint.setColor(ThemeColors.resolveColor(color));
            Path cellPath = new Path();
            cellPath.moveTo(x, y);
            cellPath.lineTo(x + width, y);
            cellPath.lineTo(x + width, y + height);
            cellPath.lineTo(x, y + height);
            cellPath.lineTo(x, y);
            offScreenCanvas.drawPath(cellPath, cellPaint);
            //顶面
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(color,-0.15f)));
            cellPath.reset();
            cellPath.moveTo(x, y);
            cellPath.lineTo(x + width, y);
            cellPath.lineTo(x + width + sideOffset, y - scaleOffset);
            cellPath.lineTo(x + sideOffset, y - scaleOffset);
            cellPath.lineTo(x, y);
            offScreenCanvas.drawPath(cellPath, cellPaint);
            //侧面
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(color,0.15f)));
            cellPath.reset();
            cellPath.moveTo(x + width, y);
            cellPath.lineTo(x + width + sideOffset, y - scaleOffset);
            cellPath.lineTo(x + width + sideOffset, y + height - scaleOffset);
            cellPath.lineTo(x + width, y + height);
            cellPath.lineTo(x + width, y);
            offScreenCanvas.drawPath(cellPath, cellPaint);
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            Size size3 = MindElementCalculation.caluleText(cell.value + "", cell.explainTitleFontSize, false);
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            //画value
            int x3 = x + (sideOffset <= width ? (width + (int) sideOffset - size3.getWidth()) / 2 : (width + (int) sideOffset - size3.getWidth()) / 2), y3 = y - (int) (scaleOffset) - AppUiUtils.dpToPx(10) - size3.getHeight();
            offScreenCanvas.drawText(cell.value + "", x3 + size3.getWidth(), y3 + size3.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
            //画titletext
            offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
            offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
        }
        // The tooltip comes after the bitmap is drawn, so it covers the bars.
        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);
        // 选中cell的提示框
        if (selectedIndex > -1 && selectedIndex < statisticsContent.cellsData.size() && selectedPoint.x > -1 && selectedPoint.y > -1) {
            StatisticsCellData cell = statisticsContent.cellsData.get(selectedIndex);
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            Size size3 = MindElementCalculation.caluleText(cell.value + "", cell.explainTitleFontSize, false);
            int offset2 = AppUiUtils.dpToPx(6);
            // Box width is the wider of title and explain plus 30dp on each side. Height stacks
            // the value, title and explain heights, one 6dp gap when explain is empty and two
            // otherwise, plus 20dp. Example at 1 px per dp with heights 20, 20 and 16 and a
            // non-empty explain: 20 + 20 + 16 + 12 + 20 = 88.
            int innerMargin = AppUiUtils.dpToPx(30), w = Math.max(size1.getWidth(), size2.getWidth()) + innerMargin * 2;
            int h = size3.getHeight() + size1.getHeight() + size2.getHeight() + offset2 * (StringUtils.isEmpty(cell.explain) ? 1 : 2) + AppUiUtils.dpToPx(20);
            // The box is centred horizontally on the bar and vertically on the touch; only its top
            // is clamped, to 0.
            CGPoint point = new CGPoint(cell.x + (cell.width - w) / 2, selectedPoint.y - h / 2);
            if (point.y < 0) {
                point.y = 0;
            }
            Path path2 = new Path();
            // The outline starts 10dp along the top edge instead of at a corner, so all four
            // corners are joins that the CornerPathEffect rounds.
            path2.moveTo(point.x + AppUiUtils.dpToPx(10), point.y);
            path2.lineTo(point.x + w, point.y);
            path2.lineTo(point.x + w, point.y + h);
            path2.lineTo(point.x, point.y + h);
            path2.lineTo(point.x, point.y);
            path2.lineTo(point.x + AppUiUtils.dpToPx(10), point.y);
            // The path is painted twice: an 8dp stroke in the cell colour forms the border, then
            // an accentColor fill covers the inner half of that stroke.
            cellPaint.setStrokeWidth(AppUiUtils.dpToPx(8));
            cellPaint.setStyle(Paint.Style.STROKE);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
            cellPaint.setPathEffect(effect);
            canvas.drawPath(path2, cellPaint);
            cellPaint.setStrokeWidth(AppUiUtils.dpToPx(8));
            cellPaint.setStyle(Paint.Style.FILL);
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.accentColor));
            effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
            cellPaint.setPathEffect(effect);
            canvas.drawPath(path2, cellPaint);
            int x3 = cell.x;
            float y3 = point.y;
            // The labels reuse titlePaint and explainPaint as configured for the last cell in the
            // loop. The value's left edge is at the bar's x, the title is centred vertically in
            // the box, and the explain sits 12dp above its bottom.
            canvas.drawText(cell.value + "", x3 + size3.getWidth(), y3 + size3.getHeight() + AppUiUtils.dpToPx(10) - AppUiUtils.dpToPx(2), titlePaint);
            canvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), y3 + h / 2 + size1.getHeight() / 2 - AppUiUtils.dpToPx(2), titlePaint);
            canvas.drawText(cell.explain, cell.explainX + size2.getWidth(), y3 + h - AppUiUtils.dpToPx(12), explainPaint);
        }
    }

    /**
     * 绘制圆柱柱状图
     *
     * @param canvas 画布
     */
    private void drawRoundedBarChart(Canvas canvas) {
        // Same offscreen scheme and axes as drawBarChart.
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        StatisticsContent statisticsContent = data.statisticsContent;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        int offset = AppUiUtils.dpToPx(2);
        linePaint.setStrokeWidth(offset);
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.accentColor));
        } else {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.textColor));
        }
        Path path = new Path();
        path.moveTo(margin, margin);
        path.lineTo(margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2);
        path.lineTo(data.width - margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2);
        offScreenCanvas.drawPath(path, linePaint);
        //画箭头
        drawArrow(offScreenCanvas, new CGPoint(margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2), new CGPoint(margin, margin), linePaint.getColor());

        // r is half the height of each elliptical cap (a quarter of the first cell's width); r2
        // lifts the bottom cap 3dp.
        float r = (float) statisticsContent.cellsData.get(0).width / 4, r2 = AppUiUtils.dpToPx(3);
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            StatisticsCellData cell = statisticsContent.cellsData.get(i);
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setAntiAlias(true);
            // With FILL_AND_STROKE, the 2dp stroke grows every body and cap 1dp past its outline.
            cellPaint.setStrokeWidth(offset);
            cellPaint.setPathEffect(null);
            int color = cell.color;
            // A bar shorter than r + r2 has its top raised by the shortfall so the caps still fit.
            // Example: r 12, r2 3, height 10 raise y by 5.
            int x = cell.x, y = cell.height > r + r2 ? cell.y : cell.y - ((int) r + (int) r2 - cell.height), width = cell.width, height = cell.height;
            if (selectedIndex == i) {
                color = ThemeColors.shadeColor(color, -0.1f);
                x -= AppUiUtils.dpToPx(2);
                width += AppUiUtils.dpToPx(2) * 2;
                y -= AppUiUtils.dpToPx(2);
                height += AppUiUtils.dpToPx(2) * 2;
            }
            cellPaint.setColor(ThemeColors.resolveColor(color));
            Path cellPath = new Path();
            // The body runs from y down to r + r2 above the bar's bottom; the oval drawn next is
            // 2r tall and centred on that line, rounding the base.
            cellPath.moveTo(x, y);
            cellPath.lineTo(x + width, y);
            cellPath.lineTo(x + width, y + height - r - r2);
            cellPath.lineTo(x, y + height - r - r2);
            cellPath.lineTo(x, y);
            offScreenCanvas.drawPath(cellPath, cellPaint);
            cellPath.reset();
            cellPath.addOval(new RectF(x, y + height - r * 2 - r2, x + width, y + height - r2), Path.Direction.CCW);
            offScreenCanvas.drawPath(cellPath, cellPaint);
            //顶面
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(cell.color, -0.15f)));
            cellPath.reset();
            cellPath.addOval(new RectF(x, y - r, x + width, y + r), Path.Direction.CCW);
            offScreenCanvas.drawPath(cellPath, cellPaint);
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            Size size3 = MindElementCalculation.caluleText(cell.value + "", cell.explainTitleFontSize, false);
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            //画value
            int x3 = x + (width - size3.getWidth()) / 2, y3 = y - (int) r - AppUiUtils.dpToPx(10) - size3.getHeight();
            offScreenCanvas.drawText(cell.value + "", x3 + size3.getWidth(), y3 + size3.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
            //画titletext
            offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
            offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
        }
        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);
        // 选中cell的提示框
        if (selectedIndex > -1 && selectedIndex < statisticsContent.cellsData.size() && selectedPoint.x > -1 && selectedPoint.y > -1) {
            StatisticsCellData cell = statisticsContent.cellsData.get(selectedIndex);
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            Size size3 = MindElementCalculation.caluleText(cell.value + "", cell.explainTitleFontSize, false);
            int offset2 = AppUiUtils.dpToPx(6);
            int innerMargin = AppUiUtils.dpToPx(30), w = Math.max(size1.getWidth(), size2.getWidth()) + innerMargin * 2;
            int h = size3.getHeight() + size1.getHeight() + size2.getHeight() + offset2 * (StringUtils.isEmpty(cell.explain) ? 1 : 2) + AppUiUtils.dpToPx(20);
            CGPoint point = new CGPoint(cell.x + (cell.width - w) / 2, selectedPoint.y - h / 2);
            if (point.y < 0) {
                point.y = 0;
            }
            Path path2 = new Path();
            path2.moveTo(point.x + AppUiUtils.dpToPx(10), point.y);
            path2.lineTo(point.x + w, point.y);
            path2.lineTo(point.x + w, point.y + h);
            path2.lineTo(point.x, point.y + h);
            path2.lineTo(point.x, point.y);
            path2.lineTo(point.x + AppUiUtils.dpToPx(10), point.y);
            cellPaint.setStrokeWidth(AppUiUtils.dpToPx(8));
            cellPaint.setStyle(Paint.Style.STROKE);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
            cellPaint.setPathEffect(effect);
            canvas.drawPath(path2, cellPaint);
            cellPaint.setStrokeWidth(AppUiUtils.dpToPx(8));
            cellPaint.setStyle(Paint.Style.FILL);
            cellPaint.setColor(ThemeColors.resolveColor(ThemeColors.accentColor));
            effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
            cellPaint.setPathEffect(effect);
            canvas.drawPath(path2, cellPaint);
            int x3 = cell.x;
            float y3 = point.y;
            canvas.drawText(cell.value + "", x3 + size3.getWidth(), y3 + size3.getHeight() + AppUiUtils.dpToPx(10) - AppUiUtils.dpToPx(2), titlePaint);
            canvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), y3 + h / 2 + size1.getHeight() / 2 - AppUiUtils.dpToPx(2), titlePaint);
            canvas.drawText(cell.explain, cell.explainX + size2.getWidth(), y3 + h - AppUiUtils.dpToPx(12), explainPaint);
        }
    }

    /**
     * 绘制折线
     *
     * @param canvas 画布
     */
    private void drawLineChart(Canvas canvas) {
        // Axes, curve, nodes and labels all go into one offscreen bitmap.
        Bitmap offScreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offScreenCanvas = new Canvas(offScreenBitmap);
        StatisticsContent statisticsContent = data.statisticsContent;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        int offset = AppUiUtils.dpToPx(2);
        linePaint.setStrokeWidth(offset);
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.accentColor));
        } else {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.textColor));
        }
        Path path = new Path();
        path.moveTo(margin, margin);
        path.lineTo(margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2);
        path.lineTo(data.width - margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2);
        offScreenCanvas.drawPath(path, linePaint);
        //画箭头
        drawArrow(offScreenCanvas, new CGPoint(margin, statisticsContent.cellsData.get(0).y + statisticsContent.cellsData.get(0).height + offset / 2), new CGPoint(margin, margin), linePaint.getColor());

        // r, a quarter of the first cell's width, only sets how far value labels float above each
        // node.
        int r = (int) ((float) statisticsContent.cellsData.get(0).width / 4);
        Path lpath = new Path();
        //先画折线, 后画节点
        StatisticsCellData cell;
        // The first pass builds one path through every node; a second loop draws the dots and
        // labels on top.
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            cell = statisticsContent.cellsData.get(i);
            // Each node sits at its column's horizontal centre, at height cell.y.
            int x = cell.x + cell.width / 2, y = cell.y;
            if (i == 0) {
                lpath.moveTo(x, y);
            } else {
                StatisticsCellData cell1 = statisticsContent.cellsData.get(i - 1);
                int x1 = cell1.x + cell1.width / 2, y1 = cell1.y;
                // Either branch puts the first control point at the previous node's height and the
                // second at this node's, both at the horizontal midpoint, so the curve leaves and
                // enters every node horizontally. Example: previous (30, 100) and current (90, 60)
                // give controls (60, 100) and (60, 60).
                if (y1 > y) {
                    lpath.cubicTo(x1 + (x - x1) / 2, Math.max(y1, cell.y), x1 + (x - x1) / 2, Math.min(y1, cell.y), x, cell.y);
                } else {
                    lpath.cubicTo(x1 + (x - x1) / 2, Math.min(y1, cell.y), x1 + (x - x1) / 2, Math.max(y1, cell.y), x, cell.y);
                }
            }
        }
        // The curve uses a 4dp width and a 6dp corner effect; that effect is still on linePaint
        // when the method returns.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(AppUiUtils.dpToPx(4));
        linePaint.setAntiAlias(true);
        CornerPathEffect effect = new CornerPathEffect(AppUiUtils.dpToPx(6));
        linePaint.setPathEffect(effect);
        // Curve colour follows night mode, while the axes above follow the darkness of the mind
        // background.
        if (ThemeColors.isNightMode()) {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.accentColor));
        } else {
            linePaint.setColor(ThemeColors.resolveColor(ThemeColors.lineColorAlt));
        }
        // The curve is stroked before the nodes so the dots cover its joins.
        offScreenCanvas.drawPath(lpath, linePaint);
        for (int i = 0; i < statisticsContent.cellsData.size(); i++) {
            cell = statisticsContent.cellsData.get(i);
            //画circle
            cellPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            cellPaint.setStrokeCap(Paint.Cap.ROUND);
            cellPaint.setAntiAlias(true);
            cellPaint.setColor(ThemeColors.resolveColor(cell.color));
            // The selected node is a 20dp dot in the cell colour with a 12dp accentColor centre;
            // other nodes use 10dp and 6dp.
            if (selectedIndex == i) {
                drawDot(offScreenCanvas, new CGPoint(cell.x + cell.width/2, cell.y), AppUiUtils.dpToPx(20), cell.color);
                drawDot(offScreenCanvas, new CGPoint(cell.x + cell.width/2, cell.y), AppUiUtils.dpToPx(12), ThemeColors.accentColor);
            }else{
                drawDot(offScreenCanvas, new CGPoint(cell.x + cell.width/2, cell.y), AppUiUtils.dpToPx(10), cell.color);
                drawDot(offScreenCanvas, new CGPoint(cell.x + cell.width/2, cell.y), AppUiUtils.dpToPx(6), ThemeColors.accentColor);
            }
            Size size1 = MindElementCalculation.caluleText(cell.explainTitle, cell.explainTitleFontSize, false);
            Size size2 = MindElementCalculation.caluleText(cell.explain, cell.explainFontSize, false);
            Size size3 = MindElementCalculation.caluleText(cell.value + "", cell.explainTitleFontSize, false);
            titlePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
            titlePaint.setAntiAlias(true);
            titlePaint.setStyle(Paint.Style.FILL);
            titlePaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainTitleColor)));
            titlePaint.setTextSize(AppUiUtils.dpToPx(cell.explainTitleFontSize));
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            explainPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            explainPaint.setAntiAlias(true);
            explainPaint.setStyle(Paint.Style.FILL);
            explainPaint.setColor(ThemeColors.resolveColor(getThemeTextColor(cell.explainColor)));
            explainPaint.setTextSize(AppUiUtils.dpToPx(cell.explainFontSize));
            explainPaint.setTextAlign(Paint.Align.RIGHT);
            //画value
            int x3 = cell.x + (cell.width - size3.getWidth()) / 2, y3 = cell.y - r - AppUiUtils.dpToPx(10) - size3.getHeight();
            offScreenCanvas.drawText(cell.value + "", x3 + size3.getWidth(), y3 + size3.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
            //画titletext
            offScreenCanvas.drawText(cell.explainTitle, cell.explainTitleX + size1.getWidth(), cell.explainTitleY + size1.getHeight() - AppUiUtils.dpToPx(2), titlePaint);
            offScreenCanvas.drawText(cell.explain, cell.explainX + size2.getWidth(), cell.explainY + size2.getHeight() - AppUiUtils.dpToPx(2), explainPaint);
        }
        // The finished chart is drawn onto the view canvas in one step.
        canvas.drawBitmap(offScreenBitmap, 0, 0, bitmapPaint);
    }
}
