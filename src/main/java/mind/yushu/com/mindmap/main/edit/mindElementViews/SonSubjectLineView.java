/*
 * Draws a mind-map element's connector line between anchor points read from data.lineContent,
 * either in full or as a growing animation. drawLine and startGrowAnimation load the anchors,
 * colour and width, set up the shared Paint, and pick one path builder by node layout and line
 * layout. Each builder then sets the paint's path effect itself. onDraw calls drawLine, or, while
 * an animation runs, strokes only a leading part of the path that startGrowAnimation measured. The
 * fields carry state between these calls, so every builder relies on the anchor points having just
 * been reloaded.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * One view owns one connector path and one Paint; path building leaves its results in the fields
 * below for onDraw and the animation callbacks.
 */
public class SonSubjectLineView extends BaseElementView {
    /**
     * Most recently built full path: startGrowAnimation measures this one, and drawLine replaces
     * it on every draw that is not animated.
     */
    Path linePath;
    /**
     * Reloaded from data.lineContent before each build. For tree layouts with right-angle lines
     * curveStartPoint is replaced, and the curve builders may shift its x.
     */
    Point curveStartPoint, curveEndPoint, straightEndPoint;
    int color;
    /**
     * Px stroke width passed to drawPathWithShadow; onDraw recomputes it on every frame.
     */
    int strokeWidth = 1;
    /**
     * A single Paint reused for every draw; each build method overwrites its path effect, so the
     * last setter before drawing decides the look.
     */
    Paint paint;

    /**
     * True from startGrowAnimation until the animator ends; while it is set, onDraw draws only a
     * prefix of linePath.
     */
    private boolean animating = false;
    private ValueAnimator animator;
    /**
     * Current animator fraction from 0 to 1, already eased by the interpolator.
     */
    private float animatedValue;
    private PathMeasure pathMeasure;
    private Path animPath;
    /**
     * Length that PathMeasure reported for linePath when the animation started.
     */
    private float pathLength = 0f;

    /**
     * The Paint is created once here; drawLine and startGrowAnimation configure it before each
     * use.
     */
    public SonSubjectLineView(Context context, MindElementData data) {
        super(context, data);
        setBackgroundColor(ThemeColors.LINE_BACKGROUND);
        paint = new Paint();
    }

    /**
     * Overrides the base hook with an empty body, so this view creates nothing when it is called.
     */
    @Override
    protected void createBackgroundView() {
    }



    /**
     * Dash lengths grow with the line width, so thicker lines get longer spans. If dpToPx gave 2
     * for the width and 1 and 3 for the other sizes, the array would be {3, 5, 3}.
     */
    private DashPathEffect getDashPathEffect() {
        int lineWidth = AppUiUtils.dpToPx(data.lineContent.lineWidth);
        int interval = AppUiUtils.dpToPx(1.0f);
        int dashLen = AppUiUtils.dpToPx(3.0f);
        return new DashPathEffect(new float[]{interval + lineWidth, dashLen + lineWidth, interval + lineWidth}, 0);
    }

    /**
     * Computes strokeWidth (1dp when there is no lineContent), then draws either the animated
     * prefix or the full line. Animated frames reuse the paint and path prepared by
     * startGrowAnimation and do not rebuild them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.lineContent == null) {
            strokeWidth = AppUiUtils.dpToPx(1.0f);
        } else {
            strokeWidth = AppUiUtils.dpToPx(data.lineContent.lineWidth);
        }
        if (animating) {
            animPath.reset();
            // Prefix length in px: with animatedValue 0.25 and pathLength 200 the segment runs
            // from 0 to 50. startWithMoveTo true makes the segment open with a moveTo at its
            // start.
            float stop = animatedValue * pathLength;
            pathMeasure.getSegment(0, stop, animPath, true);
            drawPathWithShadow(canvas, paint, animPath, data.isShadow, strokeWidth);
            // Returning here skips drawLine, so the path is not rebuilt in the middle of the
            // animation.
            return;
        }
        drawLine(canvas);
    }

    /**
     * 核心绘制过程：根据布局和线型选择路径的构建方式，然后绘制线和阴影。
     */
    public void drawLine(Canvas canvas) {

        // Nothing is drawn when data or lineContent is missing or lineWidth is 0. This guard also
        // keeps isDotted and the builders from reading a null lineContent.
        if (this.data == null || this.data.lineContent == null || data.lineContent.lineWidth == 0) {
            return;
        }
        curveStartPoint = this.data.lineContent.curveStartPoint();
        curveEndPoint = this.data.lineContent.curveEndPoint();
        straightEndPoint = this.data.lineContent.straightEndPoint();
        color = this.data.lineContent.color;

        // 如果是脑图视角，重置curveStartPoint
        if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            LineLayout _lineLayout = this.data.lineContent.lineLayout;
            // For the four tree layouts with any right-angle line layout, the start moves to
            // (curveEnd.x, curveStart.y). With start (0, 50) and curveEnd (30, 90) it becomes (30,
            // 50), directly above the bend.
            if (_lineLayout == LineLayout.RIGHT_ANGLE_LINE || _lineLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || _lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || _lineLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE || _lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                curveStartPoint = CGPoint.init(curveEndPoint.x, curveStartPoint.y);
            }
        }

        // Base stroke settings shared by all builders. The 6dp rounded-corner effect is only a
        // default, because every builder sets its own path effect afterwards.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int lineWidth = AppUiUtils.dpToPx(data.lineContent.lineWidth);

        paint.setStrokeWidth(lineWidth);

        paint.setPathEffect(new CornerPathEffect(AppUiUtils.dpToPx(6.0f)));
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));

        NodeLayoutType layoutType = data.layout;
        // Circle layout is checked first, then the line layout. CURVE_LINE and CURVE_LINE_CIRCULAR
        // use the smooth builder only for bracket layouts. RIGHT_ANGLE_LINE gets square bends
        // (radius 0). Every line layout not listed, such as the corner and arrow variants, falls
        // to right angles with a 6dp radius. startGrowAnimation repeats this table and must stay
        // in step with it.
        if (layoutType == NodeLayoutType.LAYOUT_CIRCLE) {
            linePath = buildCirclePath();
        } else {
            LineLayout lineLayout = data.lineContent.lineLayout;
            if (lineLayout == LineLayout.CURVE_LINE || lineLayout == LineLayout.CURVE_LINE_CIRCULAR) {
                if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    linePath = buildSmoothPath();
                } else {
                    linePath = buildCurvePath();
                }
            } else if (lineLayout == LineLayout.CURVE_LINE_2 || lineLayout == LineLayout.CURVE_LINE_AVERAGE) {
                linePath = buildSmoothPath();
            } else if (lineLayout == LineLayout.RIGHT_ANGLE_LINE) {
                linePath = buildRightAnglePath(0);
            } else if (lineLayout == LineLayout.STRAIGHT_LINE || lineLayout == LineLayout.STRAIGHT_LINE_2) {
                linePath = buildStraightPath();
            } else {
                linePath = buildRightAnglePath(AppUiUtils.dpToPx(6.0f));
            }
        }
        // 绘制线 + shadow
        drawPathWithShadow(canvas, paint, linePath, data.isShadow, strokeWidth);
    }

    // 直线（折线）路径
    private Path buildStraightPath() {
        // The effect ends as a 5dp CornerPathEffect that rounds the bends. Dotted lines get the
        // dash effect instead: setPathEffect replaces rather than combines, so dashed polylines
        // keep sharp bends.
        paint.setPathEffect(new CornerPathEffect(0));
        CGPath linePath = new CGPath();
        int cornerRadius = AppUiUtils.dpToPx(5.0f);
        paint.setPathEffect(new CornerPathEffect(cornerRadius));
        if (isDotted()) {
            paint.setPathEffect(getDashPathEffect());
        }
        int squareimpl = AppUiUtils.dpToPx(6.0f);
        // 判断大类别
        LineOrientation lineOrientation = data.lineContent.orientation;
        // Vertical orientations draw a 6dp stub toward the end side, then go straight to
        // straightEndPoint. With start y 100 and end y 40 the stub ends at y 94; with end y 160 it
        // ends at y 106.
        if (lineOrientation == LineOrientation.TOP || lineOrientation == LineOrientation.BOTTOM) {
            // 垂直方向-走两段折线，由CornerPathEffect处理圆角。
            // 构建两个端点
            CGPoint pointCurveStartDown = new CGPoint(curveStartPoint.x, curveStartPoint.y + squareimpl);
            CGPoint pointCurveStartUp = new CGPoint(curveStartPoint.x, curveStartPoint.y - squareimpl);

            // 根据上下，决定走pointCurveStartUp还是pointCurveStartDown
            CGPoint proxyPoint;
            if (curveStartPoint.y > straightEndPoint.y) {
                proxyPoint = pointCurveStartUp;
            } else {
                proxyPoint = pointCurveStartDown;
            }

            linePath.moveTo(curveStartPoint);
            linePath.lineTo(proxyPoint);
            linePath.lineTo(straightEndPoint);
        } else {
            // 判断小类别
            NodeLayoutType layoutType = data.layout;
            if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                LineLayout lineLayout = data.lineContent.lineLayout;
                if (lineLayout == LineLayout.STRAIGHT_LINE) {
                    // Bracket STRAIGHT_LINE runs horizontally to curveEnd.x, then vertically to
                    // straightEnd.y, and returns early. The path stops at (curveEnd.x,
                    // straightEnd.y).
                    if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                            || layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) { // 固定经过curveEnd左右，在垂直，在水平
                        linePath.moveTo(curveStartPoint.x, curveStartPoint.y);
                        linePath.lineTo(curveEndPoint.x, curveStartPoint.y);
                        linePath.lineTo(curveEndPoint.x, straightEndPoint.y);
                        return linePath;
                    }
                } else {
                    // The other bracket line layouts only start the path 3dp behind the start
                    // point: left of it for right brackets, right of it for left brackets. They
                    // continue in the general case below, where lineTo(curveStartPoint) draws that
                    // 3dp nub.
                    if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
                        linePath.moveTo(curveStartPoint.x - AppUiUtils.dpToPx(3.0f), curveStartPoint.y);
                    } else if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                        linePath.moveTo(curveStartPoint.x + AppUiUtils.dpToPx(3.0f), curveStartPoint.y);
                    }
                }
            } else if (layoutType == NodeLayoutType.LAYOUT_RIGHT || layoutType == NodeLayoutType.LAYOUT_LEFT) {
                // 左右布局：曲线终点和直线终点不重合时，起点先水平偏移一小段
                linePath.moveTo(curveStartPoint);
                // When curveEnd and straightEnd differ, a 6dp horizontal stub toward curveEnd
                // comes first. Start x 100 and curveEnd x 160 give a stub to x 106, followed by
                // curveEnd and straightEnd.
                if (straightEndPoint.y != curveEndPoint.y || straightEndPoint.x != curveEndPoint.x) {
                    if (curveEndPoint.x > curveStartPoint.x) {
                        linePath.lineTo(curveStartPoint.x + squareimpl, curveStartPoint.y);
                    } else {
                        linePath.lineTo(curveStartPoint.x - squareimpl, curveStartPoint.y);
                    }
                }
                linePath.lineTo(curveEndPoint.x, curveEndPoint.y);
                linePath.lineTo(straightEndPoint);
                return linePath;
            }
            int sla = AppUiUtils.dpToPx(10.0f);
            // Tree layouts with a vertical gap over 10dp run vertically to within 10dp of
            // curveEnd.y, then diagonally to curveEnd. Start (0, 0) and curveEnd (30, 100) give
            // (0, 90), then (30, 100), then straightEnd.
            boolean isTreeChart = layoutType == NodeLayoutType.LAYOUT_TREE_LEFT || layoutType == NodeLayoutType.LAYOUT_TREE_RIGHT || layoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || layoutType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
            int lineHeight = Math.abs(curveEndPoint.y - curveStartPoint.y);
            if (isTreeChart && lineHeight > sla) {
                linePath.moveTo(curveStartPoint.x, curveStartPoint.y);
                if (curveEndPoint.y > curveStartPoint.y) {
                    // 往下挪一点
                    linePath.lineTo(curveStartPoint.x, curveEndPoint.y - sla);
                } else {
                    linePath.lineTo(curveStartPoint.x, curveEndPoint.y + sla);
                }
                linePath.lineTo(curveEndPoint.x, curveEndPoint.y);
                linePath.lineTo(straightEndPoint.x, straightEndPoint.y);
            } else {
                // General case: brackets continue from the 3dp offset moveTo above, while other
                // layouts start fresh at curveStartPoint. Both then pass through curveEnd and
                // straightEnd.
                if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    linePath.lineTo(curveStartPoint);
                } else {
                    linePath.moveTo(curveStartPoint);
                }
                linePath.lineTo(curveEndPoint);
                linePath.lineTo(straightEndPoint);
            }
        }
        return linePath;
    }


    /**
     * cornerRadius 0 gives square bends. Bracket layouts with a positive radius draw real arcs:
     * the radius is half the horizontal gap, capped by the vertical gap. Other cases join straight
     * segments and round them with CornerPathEffect(cornerRadius). Every case ends with
     * lineTo(straightEndPoint).
     */
    private Path buildRightAnglePath(int cornerRadius) {
        CGPath linePath = new CGPath();
        // 画图。 根据左侧右侧来画直角线
        LineElementContent lineElementData = data.lineContent;
        // The general branch below sets the effect again, so this value only holds for the two
        // bracket arc branches.
        if (isDotted()) {
            paint.setPathEffect(getDashPathEffect());
        } else {
            paint.setPathEffect(null);
        }
        linePath.moveTo(new Point(this.curveStartPoint.x, this.curveStartPoint.y));
        NodeLayoutType layoutType = data.layout;
        // Right bracket, orientation RIGHT; other orientations reach only the final lineTo. Trace
        // start (0, 100) and end (40, 20): halfWidth is 20 and the gap is 80, so maxRadius is 20.
        // The first arc runs from (0, 100) around centre (0, 80) to (20, 80), a line rises to (20,
        // 40), and the second arc around (40, 40) ends at (40, 20). In this trace each arc starts
        // where the previous piece ended.
        if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT && cornerRadius > 0) {
            if (lineElementData.orientation == LineOrientation.RIGHT) {
                int startPointToEnd = straightEndPoint.x - curveStartPoint.x;
                int halfWidth = startPointToEnd / 2;
                int maxRadius = halfWidth;
                // A vertical gap smaller than halfWidth caps the radius, so the arcs stay within
                // the rise: a gap of 8 with halfWidth 20 gives radius 8.
                if (Math.abs(curveStartPoint.y - straightEndPoint.y) < halfWidth) {
                    maxRadius = Math.abs(curveStartPoint.y - straightEndPoint.y);
                }
                if (this.curveStartPoint.y > this.straightEndPoint.y) { // 在上
                    linePath.arcTo(new RectF(curveStartPoint.x + halfWidth - maxRadius * 2, curveStartPoint.y - maxRadius * 2, curveStartPoint.x + halfWidth, curveStartPoint.y), 90, -90, true);
                    linePath.lineTo(new Point(straightEndPoint.x - maxRadius, straightEndPoint.y + maxRadius));
                    linePath.arcTo(new RectF(straightEndPoint.x - maxRadius, straightEndPoint.y, straightEndPoint.x + maxRadius, straightEndPoint.y + maxRadius * 2), 180, 90, true);
                } else if (this.curveStartPoint.y < this.straightEndPoint.y) {// 在下
                    linePath.arcTo(new RectF(curveStartPoint.x + halfWidth - maxRadius * 2, curveStartPoint.y, curveStartPoint.x + halfWidth, curveStartPoint.y + maxRadius * 2), 270, 90, true);
                    linePath.lineTo(new Point(straightEndPoint.x - maxRadius, straightEndPoint.y - maxRadius));
                    linePath.arcTo(new RectF(straightEndPoint.x - maxRadius, straightEndPoint.y - 2 * maxRadius, straightEndPoint.x + maxRadius, straightEndPoint.y), 180, -90, true);
                } else {
                    // At equal heights there is one horizontal line to the middle x, and the final
                    // lineTo reaches straightEndPoint.
                    linePath.lineTo(new Point(curveStartPoint.x + halfWidth, straightEndPoint.y));
                }
            }
        } else if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT && cornerRadius > 0) {
            // Mirror of the right bracket for orientation LEFT, using the absolute horizontal gap.
            // Trace start (100, 100) and end (60, 20): radius 20. The first arc runs around (100,
            // 80) to (80, 80), a line goes to (80, 40), and the second arc around (60, 40) ends at
            // (60, 20).
            if (lineElementData.orientation == LineOrientation.LEFT) {
                int startPointToEnd = straightEndPoint.x - curveStartPoint.x;
                int halfWidth = Math.abs(startPointToEnd) / 2;
                int maxRadius = halfWidth;
                if (Math.abs(curveStartPoint.y - straightEndPoint.y) < halfWidth) {
                    maxRadius = Math.abs(curveStartPoint.y - straightEndPoint.y);
                }
                if (this.curveStartPoint.y > this.straightEndPoint.y) { // 在上
                    // 角度 反着来。
                    linePath.arcTo(new RectF(curveStartPoint.x - maxRadius, curveStartPoint.y - maxRadius * 2, curveStartPoint.x + maxRadius, curveStartPoint.y), 90, 90, true);// 画一个圆，圆弧来画。90 起始角度
                    linePath.lineTo(new Point(straightEndPoint.x + maxRadius, straightEndPoint.y + maxRadius));
                    linePath.arcTo(new RectF(straightEndPoint.x - maxRadius, straightEndPoint.y, straightEndPoint.x + maxRadius, straightEndPoint.y + maxRadius * 2), 0, -90, true);
                } else if (this.curveStartPoint.y < this.straightEndPoint.y) {// 在下
                    linePath.arcTo(new RectF(curveStartPoint.x - maxRadius, curveStartPoint.y, curveStartPoint.x + maxRadius, curveStartPoint.y + maxRadius * 2), 270, -90, true);
                    linePath.lineTo(new Point(straightEndPoint.x + maxRadius, straightEndPoint.y - maxRadius));
                    linePath.arcTo(new RectF(straightEndPoint.x - maxRadius, straightEndPoint.y - 2 * maxRadius, straightEndPoint.x + maxRadius, straightEndPoint.y), 0, 90, true);
                } else {
                    linePath.lineTo(new Point(halfWidth, straightEndPoint.y));
                }
            }
        } else {
            // General case: corners are rounded by CornerPathEffect(cornerRadius), or dashed
            // instead when the line is dotted.
            paint.setPathEffect(new CornerPathEffect(cornerRadius));
            if (isDotted()) {
                paint.setPathEffect(getDashPathEffect());
            }
            int extra = 0;

            // RIGHT runs horizontally at the start's height to curveEnd.x, then vertically to
            // curveEnd (4px short in x when the heights match), then on to straightEnd.
            if (lineElementData.orientation == LineOrientation.RIGHT) {
                linePath.lineTo(new Point(curveEndPoint.x - extra, curveStartPoint.y));
                linePath.lineTo(new Point(curveEndPoint.x - extra, curveStartPoint.y));

                if (this.curveStartPoint.y > this.curveEndPoint.y) { // 在上
                    linePath.lineTo(new Point(curveEndPoint.x - extra, curveEndPoint.y + extra));
                } else if (this.curveStartPoint.y < this.curveEndPoint.y) {// 在下
                    linePath.lineTo(new Point(curveEndPoint.x - extra, curveEndPoint.y - extra));
                } else {
                    linePath.lineTo(new Point(curveEndPoint.x - 4, curveEndPoint.y));
                }
            } else if (lineElementData.orientation == LineOrientation.BOTTOM) { // _|
                int downLen = curveEndPoint.y - curveStartPoint.y;
                int midHeight = curveStartPoint.y + downLen / 2;
                linePath.lineTo(new Point(curveStartPoint.x, midHeight)); // 垂直延长
                linePath.lineTo(new Point(curveStartPoint.x, midHeight)); // 垂直延长
                if (Math.abs(curveStartPoint.x - curveEndPoint.x) < 0) {
                    extra = Math.abs(curveStartPoint.x - curveEndPoint.x);
                }
                if (this.curveStartPoint.x > this.curveEndPoint.x) { // 在右
                    linePath.lineTo(new Point(curveEndPoint.x + extra, midHeight));
                } else if (this.curveStartPoint.x < this.curveEndPoint.x) {// 在左
                    linePath.lineTo(new Point(curveEndPoint.x - extra, midHeight));
                } else {
                    linePath.lineTo(new Point(curveEndPoint.x, midHeight));
                }
            } else if (lineElementData.orientation == LineOrientation.TOP) { // ¯|
                int downLen = curveStartPoint.y - curveEndPoint.y;
                int midHeight = curveStartPoint.y - downLen / 2;
                linePath.lineTo(new Point(curveStartPoint.x, midHeight)); // 垂直延长
                linePath.lineTo(new Point(curveStartPoint.x, midHeight)); // 垂直延长

                if (Math.abs(curveStartPoint.x - curveEndPoint.x) < 0) {
                    extra = Math.abs(curveStartPoint.x - curveEndPoint.x);
                }
                if (this.curveStartPoint.x > this.curveEndPoint.x) { // 在右
                    linePath.lineTo(new Point(curveEndPoint.x + extra, midHeight));
                } else if (this.curveStartPoint.x < this.curveEndPoint.x) {// 在左
                    linePath.lineTo(new Point(curveEndPoint.x - extra, midHeight));
                } else {
                    linePath.lineTo(new Point(curveEndPoint.x, midHeight));
                }
            } else if (lineElementData.orientation == LineOrientation.LEFT) {
                linePath.lineTo(new Point(curveEndPoint.x - extra, curveStartPoint.y));
                linePath.lineTo(new Point(curveEndPoint.x - extra, curveStartPoint.y));

                if (this.curveStartPoint.y > this.curveEndPoint.y) { // 在上
                    linePath.lineTo(new Point(curveEndPoint.x - extra, curveEndPoint.y + extra));
                } else if (this.curveStartPoint.y < this.curveEndPoint.y) {// 在下
                    linePath.lineTo(new Point(curveEndPoint.x - extra, curveEndPoint.y - extra));
                } else {
                    linePath.lineTo(new Point(curveEndPoint.x - extra, curveEndPoint.y));
                }
            }

        }

        // Shared final segment for every branch, including orientations that matched none above.
        linePath.lineTo(this.straightEndPoint);
        return linePath;
    }

    // 贝塞尔曲线
    private Path buildCurvePath() {
        // Bezier builder for CURVE_LINE and CURVE_LINE_CIRCULAR outside bracket layouts, plain or
        // dashed, with no corner rounding. Horizontal orientations end with a straight run to
        // straightEndPoint; vertical ones stop at curveEndPoint.
        CGPath linePath = new CGPath();
        LineElementContent lineElementData = data.lineContent;

        if (isDotted()) {
            paint.setPathEffect(getDashPathEffect());
        } else {
            paint.setPathEffect(null);
        }

        // 判断大类别
        LineOrientation lineOrientation = data.lineContent.orientation;
        if (lineOrientation == LineOrientation.RIGHT) {

            NodeLayoutType layoutType = data.layout;
            // Non-tree RIGHT draws a 10dp horizontal lead, then a cubic whose two controls share
            // the end's y at the middle x. Start x 0, lead end 10 and straightEnd x 110 put the
            // controls at x 60, and the cubic ends at straightEnd.
            if (layoutType != NodeLayoutType.LAYOUT_TREE_RIGHT && layoutType != NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                int straightLineLen = AppUiUtils.dpToPx(10.0f);
                int stX = curveStartPoint.x;
                // Moves the start right by half the px stroke width: a 4px stroke adds 2 to x.
                // This writes into the curveStartPoint object itself.
                curveStartPoint.x = stX + AppUiUtils.dpToPx(lineElementData.lineWidth) / 2;
                CGPoint firInputPoint = new CGPoint(curveStartPoint.x, curveStartPoint.y);
                // 水平一段直线，然后画曲线
                linePath.moveTo(firInputPoint.x, firInputPoint.y);
                linePath.lineTo(firInputPoint.x + straightLineLen, firInputPoint.y);
                // 画曲线
                int pointAx = (int) firInputPoint.x + straightLineLen;
                int pointBx = straightEndPoint.x;
                int ctry = straightEndPoint.y;
                float tempCtrx = pointAx + (pointBx - pointAx) * 0.5f;
                linePath.cubicTo(tempCtrx, ctry, tempCtrx, ctry, pointBx, ctry);
            } else {
                // Tree RIGHT draws a vertical trunk from the start that stops 16dp before
                // curveEnd.y, then a cubic into curveEnd. Start (0, 0) and curveEnd (40, 100) give
                // a trunk to (0, 84) and controls (0, 100) and (20, 100).
                int straightLine = AppUiUtils.dpToPx(16.0f);
                linePath.moveTo(curveStartPoint.x, curveStartPoint.y);
                linePath.lineTo(curveStartPoint.x, curveStartPoint.y);
                int verticall_dis = Math.abs(curveStartPoint.y - curveEndPoint.y);
                // When the gap is under 16dp the trunk reaches curveEnd.y. Both controls lie on
                // that y, so the cubic is a straight horizontal run.
                if (verticall_dis < straightLine) { // 如果垂直高度很小
                    linePath.lineTo(curveStartPoint.x, curveEndPoint.y);
                } else {
                    if (curveStartPoint.y < curveEndPoint.y) {
                        linePath.lineTo(curveStartPoint.x, curveEndPoint.y - straightLine); // 直着画一条线
                    } else {
                        linePath.lineTo(curveStartPoint.x, curveEndPoint.y + straightLine); // 直着画一条线
                    }
                }

                int pointBegin_x = curveStartPoint.x;

                int pointAx = pointBegin_x;
                int pointBx = curveEndPoint.x;
                int ctry = curveEndPoint.y;

                float tempCtrx = pointAx + (pointBx - pointAx) * 0.5f;

                linePath.cubicTo(pointAx, ctry, tempCtrx, ctry, pointBx, ctry);
            }

            // Straight tail to straightEndPoint for both RIGHT variants.
            linePath.lineTo(straightEndPoint.x, straightEndPoint.y);

        } else if (lineOrientation == LineOrientation.BOTTOM || lineOrientation == LineOrientation.TOP) {

            // 贝塞尔曲线
            linePath.moveTo(CGPoint.init(curveStartPoint.x, curveStartPoint.y)); // 起始点
            // Vertical orientations draw one cubic from the start to curveEnd. Its controls sit at
            // 10% across and 42% down the offset, and at the end's x and 60% down. Start (0, 0)
            // and curveEnd (100, 200) give controls (10, 84) and (100, 120).
            CGPoint controlPoint1 = CGPoint.init(curveStartPoint.x + (curveEndPoint.x - curveStartPoint.x) * 0.1, curveStartPoint.y + (curveEndPoint.y - curveStartPoint.y) * 0.42);
            CGPoint controlPoint2 = CGPoint.init(curveEndPoint.x, curveStartPoint.y + (curveEndPoint.y - curveStartPoint.y) * 0.6);
            linePath.addCurve(curveEndPoint, controlPoint1, controlPoint2);

        } else if (lineOrientation == LineOrientation.LEFT) {
            NodeLayoutType layoutType = data.layout;
            // Mirrors RIGHT with the x offsets subtracted. A lead end at 110 and straightEnd x 10
            // put the middle control at 110 - 50 = 60.
            if (layoutType != NodeLayoutType.LAYOUT_TREE_LEFT && layoutType != NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                int straightLineLen = AppUiUtils.dpToPx(10.0f);
                // Shifts the start left by half the px stroke width, again writing into the point
                // object.
                curveStartPoint.x -= AppUiUtils.dpToPx(lineElementData.lineWidth) / 2;
                CGPoint firInputPoint = new CGPoint(this.curveStartPoint.x, this.curveStartPoint.y);
                // 水平一段直线，然后画曲线
                linePath.moveTo(firInputPoint.x, firInputPoint.y);
                linePath.lineTo(firInputPoint.x - straightLineLen, firInputPoint.y);
                // 画曲线
                int pointAx = (int) firInputPoint.x - straightLineLen;
                int pointBx = straightEndPoint.x;
                int ctry = straightEndPoint.y;
                float tempCtrx = pointAx - (pointAx - pointBx) * 0.5f;
                linePath.cubicTo(tempCtrx, ctry, tempCtrx, ctry, pointBx, ctry);
            } else {
                // Tree LEFT draws the same trunk and cubic as tree RIGHT, with the middle control
                // computed leftward.
                int straightLine = AppUiUtils.dpToPx(16.0f);
                linePath.moveTo(curveStartPoint.x, curveStartPoint.y);
                linePath.lineTo(curveStartPoint.x, curveStartPoint.y);
                int verticall_dis = Math.abs(curveStartPoint.y - curveEndPoint.y);
                if (verticall_dis < straightLine) { // 如果垂直高度很小
                    linePath.lineTo(curveStartPoint.x, curveEndPoint.y);
                } else {
                    if (curveStartPoint.y < curveEndPoint.y) {
                        linePath.lineTo(curveStartPoint.x, curveEndPoint.y - straightLine); // 直着画一条线
                    } else {
                        linePath.lineTo(curveStartPoint.x, curveEndPoint.y + straightLine); // 直着画一条线
                    }
                }

                int pointBegin_x = curveStartPoint.x;

                int pointAx = pointBegin_x;
                int pointBx = curveEndPoint.x;
                int ctry = curveEndPoint.y;
                float tempCtrx = pointAx - (pointAx - pointBx) * 0.5f;

                linePath.cubicTo(pointAx, ctry, tempCtrx, ctry, pointBx, ctry);
            }

            linePath.lineTo(straightEndPoint.x, straightEndPoint.y);
        }
        return linePath;
    }

    // 根据起止点的位移差绘制曲线。
    private Path buildSmoothPath() {
        // Builder for CURVE_LINE_2, CURVE_LINE_AVERAGE and for curve lines in bracket layouts,
        // plain or dashed. Tree layouts get a vertical leg and an S-shaped cubic to straightEnd.
        // Brackets get overshooting controls, and other layouts take their control spacing from
        // computeCurveRatio.
        CGPath linePath = new CGPath();
        int equalWidth = AppUiUtils.dpToPx(6.0f);
        LineElementContent lineElementData = data.lineContent;
        if (isDotted()) {
            paint.setPathEffect(getDashPathEffect());
        } else {
            paint.setPathEffect(null);
        }
        LineOrientation lineOrientation = data.lineContent.orientation;
        if (lineOrientation == LineOrientation.RIGHT) {
            NodeLayoutType layoutType = data.layout;
            // Tree RIGHT draws a vertical leg to straightEnd's height, then a cubic whose controls
            // are offset 6dp and 2dp vertically in opposite directions (6 / 3 is 2 in integer
            // division). A (0, 0) and B (60, 50) give controls (30, 56) and (30, 48) for
            // TREE_RIGHT, and (20, 44) and (30, 52) for TOP_TREE_RIGHT.
            if (layoutType == NodeLayoutType.LAYOUT_TREE_RIGHT || layoutType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                Point pointA = curveStartPoint;
                Point pointB = straightEndPoint;
                int pointDeviant = equalWidth; // 拐点偏移
                linePath.moveTo(pointA.x, pointA.y);
                linePath.lineTo(pointA.x, pointB.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                    linePath.cubicTo((pointB.x - pointA.x) / 2 + pointA.x, pointB.y + pointDeviant, pointA.x + (pointB.x - pointA.x) / 2, pointB.y - pointDeviant / 3, pointB.x, pointB.y);
                } else {
                    linePath.cubicTo((pointB.x - pointA.x) / 3 + pointA.x, pointB.y - pointDeviant, pointA.x + (pointB.x - pointA.x) / 2, pointDeviant / 3 + pointB.y, pointB.x, pointB.y);
                }
            } else {
                linePath.moveTo(curveStartPoint.x, curveStartPoint.y);
                linePath.lineTo(curveStartPoint);

                // Right bracket controls overshoot each end horizontally by 10%. Start (0, 0) and
                // curveEnd (100, 80) give controls (110, 0) and (-10, 80); the tail then runs to
                // straightEnd.
                if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
                    CGPoint controlPoint2, controlPoint1;
                    controlPoint1 = CGPoint.init(curveStartPoint.x + (curveEndPoint.x - curveStartPoint.x) * 1.1, curveStartPoint.y); // 拉出去
                    controlPoint2 = CGPoint.init(curveStartPoint.x + (curveEndPoint.x - curveStartPoint.x) * -0.1, curveEndPoint.y);
                    linePath.addCurve(curveEndPoint, controlPoint1, controlPoint2);
                } else {

                    CGPoint controlPoint2, controlPoint1;
                    // Other layouts pull the controls in from each end by ratio times the
                    // horizontal gap, at the start's and end's heights. Start (0, 0) and curveEnd
                    // (10, 40) give ratio 0.25 and controls near x 7.5 and 2.5.
                    controlPoint1 = CGPoint.init((curveEndPoint.x - (curveEndPoint.x - (curveStartPoint.x)) * computeCurveRatio(curveEndPoint, curveStartPoint)), curveStartPoint.y);
                    controlPoint2 = CGPoint.init(curveStartPoint.x + (curveEndPoint.x - curveStartPoint.x) * computeCurveRatio(curveEndPoint, curveStartPoint), curveEndPoint.y);
                    linePath.addCurve(curveEndPoint, controlPoint1, controlPoint2);

                }
            }
            linePath.lineTo(straightEndPoint);
        } else if (lineOrientation == LineOrientation.LEFT) { // 左边
            NodeLayoutType layoutType = data.layout;
            // Tree LEFT mirrors tree RIGHT with the x offsets taken toward the left.
            if (layoutType == NodeLayoutType.LAYOUT_TREE_LEFT || layoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                Point pointA = curveStartPoint;
                Point pointB = straightEndPoint;
                int pointDeviant = equalWidth;
                linePath.moveTo(pointA.x, pointA.y);
                linePath.lineTo(pointA.x, pointB.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                    linePath.cubicTo(pointA.x - (pointA.x - pointB.x) / 2, pointB.y + pointDeviant, pointA.x - (pointA.x - pointB.x) / 2, pointB.y - pointDeviant / 3, pointB.x, pointB.y);
                } else {
                    linePath.cubicTo(pointA.x - (pointA.x - pointB.x) / 3, pointB.y - pointDeviant, pointA.x - (pointA.x - pointB.x) / 2, pointDeviant / 3 + pointB.y, pointB.x, pointB.y);
                }
            } else {
                linePath.moveTo(CGPoint.init(curveStartPoint.x, curveStartPoint.y));
                linePath.lineTo(curveStartPoint);
                // The left bracket uses the same 1.1 and -0.1 factors, written relative to the
                // other end.
                if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    CGPoint controlPoint2, controlPoint1;
                    // 计算两个控制点
                    controlPoint1 = CGPoint.init(curveEndPoint.x - (curveEndPoint.x - curveStartPoint.x) * 1.1, curveStartPoint.y); // 拉出去
                    controlPoint2 = CGPoint.init(curveStartPoint.x + (curveEndPoint.x - curveStartPoint.x) * -0.1, curveEndPoint.y);
                    linePath.addCurve(curveEndPoint, controlPoint1, controlPoint2);
                } else {
                    CGPoint controlPoint2, controlPoint1;

                    controlPoint1 = CGPoint.init((curveEndPoint.x - (curveEndPoint.x - curveStartPoint.x) * computeCurveRatio(curveEndPoint, curveStartPoint)), curveStartPoint.y);
                    controlPoint2 = CGPoint.init(curveStartPoint.x + (curveEndPoint.x - curveStartPoint.x) * computeCurveRatio(curveEndPoint, curveStartPoint), curveEndPoint.y);
                    linePath.addCurve(curveEndPoint, controlPoint1, controlPoint2);

                }
            }
            linePath.lineTo(straightEndPoint);
        } else if (lineOrientation == LineOrientation.BOTTOM || lineOrientation == LineOrientation.TOP) {

            // 贝塞尔曲线
            linePath.moveTo(CGPoint.init(curveStartPoint.x, curveStartPoint.y)); // 起始点
            // Vertical orientations use the same fixed-fraction cubic as buildCurvePath and end at
            // curveEndPoint.
            CGPoint controlPoint1 = CGPoint.init(curveStartPoint.x + (curveEndPoint.x - curveStartPoint.x) * 0.1, curveStartPoint.y + (curveEndPoint.y - curveStartPoint.y) * 0.42);
            CGPoint controlPoint2 = CGPoint.init(curveEndPoint.x, curveStartPoint.y + (curveEndPoint.y - curveStartPoint.y) * 0.6);
            linePath.addCurve(curveEndPoint, controlPoint1, controlPoint2);
        }
        return linePath;
    }

    /**
     * Curve tension: the gap along the orientation divided by the gap across it, capped at 0.5.
     * For horizontal orientations this is |dx| / |dy|: dx 10 and dy 40 give 0.25, while dx 100 and
     * dy 30 give 3.33, which is capped to 0.5. Vertical orientations swap the two gaps. Missing or
     * empty data, or a zero cross gap, returns 0.5, which avoids dividing by zero.
     */
    private float computeCurveRatio(Point curveEndPoint, Point curveStartPoint) {
        if (data == null || data.isEmpty() || data.lineContent == null) {
            return 0.5f;
        }
        float ratio = 0.5f;
        float lineHeight = Math.abs(curveStartPoint.x - curveEndPoint.x);
        float lineDis = Math.abs(curveStartPoint.y - curveEndPoint.y);
        LineOrientation lineOrientation = data.lineContent.orientation;
        if (lineOrientation == LineOrientation.BOTTOM || lineOrientation == LineOrientation.TOP) {
            lineHeight = Math.abs(curveStartPoint.y - curveEndPoint.y);
            lineDis = Math.abs(curveStartPoint.x - curveEndPoint.x);
        }

        if (lineDis == 0) {
            return 0.5f;
        }

        ratio = lineHeight / lineDis;
        if (ratio > 0.5) {
            ratio = 0.5f;
        } else if (ratio < 0) {
            ratio = 0.f;
        }

        return ratio;
    }

    /**
     * Draws a full circle of radius lineContent.cornerRadius centred at (r, r), filling the square
     * from 0 to 2r: r 20 gives centre (20, 20). addCircle starts its own contour after the moveTo
     * to the top point.
     */
    private Path buildCirclePath() {
        Path linePath = new Path();

        LineElementContent lineElementData = data.lineContent;
        if (isDotted()) {
            paint.setPathEffect(getDashPathEffect());
        } else {
            paint.setPathEffect(null);
        }

        int r = lineElementData.cornerRadius;
        Point circleCenterPoint = new Point(r, r);
        linePath.moveTo(circleCenterPoint.x, 0); // 起始点
        linePath.addCircle(r, r, r, Path.Direction.CCW);
        return linePath;
    }

    /**
     * Reads lineContent directly, so lineContent must not be null. drawLine and startGrowAnimation
     * check this before building.
     */
    public boolean isDotted() {
        return data.lineContent.dottedLine;
    }

    /**
     * 生长动画, 与 onDraw(); 结合起来使用
     */
    public void startGrowAnimation(final boolean isCollect, final long animTime) {
        // Ignored while an animation runs or when there is nothing to draw. Otherwise it loads the
        // same anchors and paint settings as drawLine, builds the full path once and measures it,
        // then lets the animator drive the prefix drawing in onDraw.
        if (animating) {
            return;
        }

        if (this.data == null || this.data.lineContent == null || data.lineContent.lineWidth == 0) {
            return;
        }

        curveStartPoint = this.data.lineContent.curveStartPoint();
        curveEndPoint = this.data.lineContent.curveEndPoint();
        straightEndPoint = this.data.lineContent.straightEndPoint();
        color = data.lineContent.color;

        // 如果是脑图视角，重置curveStartPoint
        if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            LineLayout _lineLayout = this.data.lineContent.lineLayout;
            // Same tree right-angle start reset as in drawLine, so the animated path matches the
            // final one.
            if (_lineLayout == LineLayout.RIGHT_ANGLE_LINE || _lineLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || _lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || _lineLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE || _lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                curveStartPoint = CGPoint.init(curveEndPoint.x, curveStartPoint.y);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int lineWidth = AppUiUtils.dpToPx(data.lineContent.lineWidth);
        paint.setStrokeWidth(lineWidth);

        paint.setPathEffect(new CornerPathEffect(AppUiUtils.dpToPx(6.0f)));
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));

        NodeLayoutType layoutType = data.layout;
        if (layoutType == NodeLayoutType.LAYOUT_CIRCLE) {
            linePath = buildCirclePath();
        } else {
            LineLayout lineLayout = data.lineContent.lineLayout;
            if (lineLayout == LineLayout.CURVE_LINE || lineLayout == LineLayout.CURVE_LINE_CIRCULAR) {
                if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    linePath = buildSmoothPath();
                } else {
                    linePath = buildCurvePath();
                }
            } else if (lineLayout == LineLayout.CURVE_LINE_2 || lineLayout == LineLayout.CURVE_LINE_AVERAGE) {
                linePath = buildSmoothPath();
            } else if (lineLayout == LineLayout.RIGHT_ANGLE_LINE) {
                linePath = buildRightAnglePath(0);
            } else if (lineLayout == LineLayout.STRAIGHT_LINE || lineLayout == LineLayout.STRAIGHT_LINE_2) {
                linePath = buildStraightPath();
            } else {
                linePath = buildRightAnglePath(AppUiUtils.dpToPx(6.0f));
            }
        }

        // start anim
        animPath = new Path();
        // The flag is set before the animator starts, so onDraw takes the prefix branch from the
        // first frame.
        animating = true;

        pathMeasure = new PathMeasure();
        pathMeasure.setPath(linePath, false);
        // getLength reports the length of the contour PathMeasure is positioned on, its first one.
        // The prefix drawn in onDraw is a fraction of this value.
        pathLength = pathMeasure.getLength();

        // One pass from 0 to 1 over animTime milliseconds, eased at both ends.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(animTime);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the fraction and requests a redraw, and onDraw reads that
                // fraction.
                animatedValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag and invalidating makes the next onDraw rebuild and draw the
                // full line through drawLine.
                animating = false;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }
}
