/*
 * Draws a radiation map's wedges and leader lines from the ring list in the element's line
 * content. Each ring becomes a filled wedge with a lighter inner wedge over it, leaving an outer
 * band in the ring's color. Two radial strokes in the map background color separate neighbouring
 * wedges. A second pass runs after all wedges are filled, so its marks sit on top: it adds a
 * dashed leader from each ring's start-angle edge to its label point, with dots at both ends. The
 * two paints are fields reused across rings and draws, so each use resets the settings it depends
 * on.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RadiationMapRingData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class RadiationMapLineView extends BaseElementView {
    /**
     * Reused for wedge fills and dashed leaders; its style, width and path effect are reset before
     * each use because the previous ring or draw leaves them changed.
     */
    private Paint fillPaint = new Paint();
    /**
     * Draws the radial separators in the map background color, 3dp wide.
     */
    private Paint strokePaint = new Paint();

    public RadiationMapLineView(Context context, MindElementData data) {
        super(context, data);
        this.setBackgroundColor(ThemeColors.background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRadiationLines(canvas);
    }

    /**
     * Does nothing without data or with an empty ring list. Wedges are built around a center at
     * half the larger of the element's width and height, while separators, leaders and dots are
     * placed around (radius, radius) of each ring.
     */
    public void drawRadiationLines(Canvas canvas) {
        int w = 0, left = 0;
        if (data == null)
            return;
        LineElementContent content = data.lineContent;
        if (content == null || content.radiationPoint.size() == 0)
            return;
        content = data.lineContent;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(0);
        fillPaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(AppUiUtils.dpToPx(3));
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
        Path path = null;
        if (!content.radiationPoint.isEmpty()) {
            for (RadiationMapRingData ring : content.radiationPoint) {
                path = buildRingArc(ring.radius, ring.startAngle, ring.endAngle);
                fillPaint.setColor(ThemeColors.resolveColor(ring.color));
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setStrokeWidth(0);
                // Clears the dash effect that the leader pass of the previous draw left on this
                // same paint, which would otherwise dash the wedge fill.
                fillPaint.setPathEffect(null);
                canvas.drawPath(path, fillPaint);

                // Inner wedge radius is radius − ringRadius + ringRadius/6; e.g. radius 100 and
                // ringRadius 30 give 100 − 30 + 5 = 75, so painting it over the full wedge leaves
                // a 25-unit outer band in the ring color with a lighter sector inside.
                Path path1 = buildRingArc(ring.radius - ring.ringRadius + ring.ringRadius / 6
                        , ring.startAngle, ring.endAngle);
                fillPaint.setColor(ThemeColors.resolveColor(ThemeColors.mixColor(ring.color, 0.2f)));
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path1, fillPaint);

                // Points on the circle at the start and end angles around (radius, radius); w and
                // h hold the end point's x and y, not a size. E.g. radius 100 at 0° gives (200,
                // 100).
                left = ring.radius + (int) (ring.radius * TimeUtils.cosDegrees(ring.startAngle));
                w = ring.radius + (int) (ring.radius * TimeUtils.cosDegrees(ring.endAngle));
                int top = ring.radius + (int) (ring.radius * TimeUtils.sinDegrees(ring.startAngle));
                int h = ring.radius + (int) (ring.radius * TimeUtils.sinDegrees(ring.endAngle));

                // Runs from the start edge through the center to the end edge, in the background
                // color, to split this wedge from its neighbours.
                Path linePath = new Path();
                linePath.moveTo(left, top);
                linePath.lineTo(ring.radius, ring.radius);
                linePath.lineTo(w, h);
                canvas.drawPath(linePath, strokePaint);
            }
            // Second pass, after every wedge is filled, so later wedges cannot cover the leaders
            // and dots.
            for (RadiationMapRingData ring : content.radiationPoint) {
                left = ring.radius + (int) (ring.radius * TimeUtils.cosDegrees(ring.startAngle));
                int top = ring.radius + (int) (ring.radius * TimeUtils.sinDegrees(ring.startAngle));
                // A leader is drawn only when both lineX and lineY are nonzero, so a label point
                // with either coordinate at 0 gets none.
                if (ring.lineX != 0 && ring.lineY != 0) {
                    int y = AppUiUtils.dpToPx(40);
                    int distance = 0;
                    // Sweep of the wedge, used to turn the bend points a fraction of the way into
                    // it.
                    float angle = computeSweepAngle(ring.startAngle, ring.endAngle);
                    Path linePath = new Path();
                    linePath.moveTo(left, top);
                    if (ring.lineLayout == LineLayout.STRAIGHT_LINE) {
                        linePath.lineTo(ring.lineX, ring.lineY);
                    } else if (ring.lineLayout == LineLayout.STRAIGHT_LINE_2) {
                        linePath.lineTo(ring.radius + (int) ((y + ring.radius) * TimeUtils.cosDegrees(ring.startAngle + angle / 6.0f * 0.5))
                                , ring.radius + (int) ((y + ring.radius) * TimeUtils.sinDegrees(ring.startAngle + angle / 6.0f * 0.5)));
                        linePath.lineTo(ring.lineX, ring.lineY);
                    } else {
                        distance = AppUiUtils.dpToPx(40);
                        int lx = ring.radius + (int) ((distance + ring.radius) * TimeUtils.cosDegrees(ring.startAngle));
                        int ly = ring.radius + (int) ((distance + ring.radius) * TimeUtils.sinDegrees(ring.startAngle));
                        distance = AppUiUtils.dpToPx(50);
                        int lx2 = ring.radius + (int) ((distance + ring.radius) * TimeUtils.cosDegrees(ring.startAngle + angle / 6.0f * 0.8));
                        int ly2 = ring.radius + (int) ((distance + ring.radius) * TimeUtils.sinDegrees(ring.startAngle + angle / 6.0f * 0.8));
                        linePath.cubicTo(lx, ly, lx2, ly2, ring.lineX, ring.lineY);
                        linePath.lineTo(ring.lineX, ring.lineY);
                    }
                    // 6dp dashes with 6dp gaps, 2dp wide, in the ring color.
                    fillPaint.setPathEffect(new DashPathEffect(new float[]{AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(6)}, 0));
                    fillPaint.setColor(ThemeColors.resolveColor(ring.color));
                    fillPaint.setStyle(Paint.Style.STROKE);
                    fillPaint.setStrokeWidth(AppUiUtils.dpToPx(2));
                    canvas.drawPath(linePath, fillPaint);

                    //绘制端点
                    drawDot(canvas, CGPoint.init(left, top),
                            AppUiUtils.dpToPx(6), ThemeColors.resolveColor(ThemeColors.mixColor(ring.color, 0.2f)));
                    // A 4dp background-colored disc over the 6dp tinted one leaves a 2dp ring at
                    // the start point; the label end gets a half-alpha 3dp disc under a 2dp solid
                    // one.
                    drawDot(canvas, CGPoint.init(left, top),
                            AppUiUtils.dpToPx(4), ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
                    drawDot(canvas, CGPoint.init(ring.lineX, ring.lineY),
                            AppUiUtils.dpToPx(3), ThemeColors.withAlpha(ring.color, 0.5));
                    drawDot(canvas, CGPoint.init(ring.lineX, ring.lineY),
                            AppUiUtils.dpToPx(2), ThemeColors.resolveColor(ring.color));
                }
            }
        }
    }

    /**
     * Fills a circle of radius r at p with a fresh Paint made per call, so it shares no state with
     * the field paints.
     */
    private void drawDot(Canvas canvas, Point p, int r, int color) {
        Paint pt = new Paint();
        pt.setStyle(Paint.Style.FILL);
        pt.setStrokeCap(Paint.Cap.ROUND);
        pt.setStrokeWidth(0.1f);
        pt.setAntiAlias(true);
        pt.setColor(ThemeColors.resolveColor(color));
        canvas.drawCircle(p.x, p.y, r, pt);
    }

    /**
     * Left empty, so this view adds no background view.
     */
    @Override
    protected void createBackgroundView() {

    }

    /**
     * Builds a closed pie wedge: from the center, along the arc from the start angle through the
     * sweep, and back to the center.
     */
    private Path buildRingArc(int radius, float startAngle, float endAngle) {
        int size = Math.max(data.width, data.height) / 2;
        Path ringPath = new CGPath();
        ringPath.moveTo(size, size);
        float sweepAngle = computeSweepAngle(startAngle, endAngle);

        RectF rect1 = new RectF(size - radius, size - radius,
                size + radius, size + radius);
        ringPath.arcTo(rect1, startAngle, sweepAngle);
        ringPath.lineTo(size, size);
        return ringPath;
    }

    /**
     * Turns two angles into a sweep that wraps past 360°: start 300 and end 30 give 360 − 300 + 30
     * = 90, and equal angles give a full 360° circle rather than nothing.
     */
    private float computeSweepAngle(float startAngle, float endAngle) {
        float sweepAngle = endAngle - startAngle;
        if (sweepAngle < 0) {
            sweepAngle = 360 - startAngle + endAngle;
        } else if (sweepAngle == 0) {
            sweepAngle = 360;
        }
        return sweepAngle;
    }

}
