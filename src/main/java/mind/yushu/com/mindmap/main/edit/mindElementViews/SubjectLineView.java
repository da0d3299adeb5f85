/*
 * Draws the connector line of one mind-map element onto a canvas, either at once or progressively
 * over time. On each draw, drawLine reads the points, width, color and style from data.lineContent
 * and sets up two paints it keeps between draws. It may draw an arrow head or an end dot, then
 * picks one path builder from the node layout and line layout and strokes the result. The builders
 * read and shift the shared startPoint, endPoint, offset and thicken fields, so thicken and offset
 * must be set before any builder runs. startAnimation builds the same path once and measures it;
 * onDraw then strokes a growing prefix of it until the animator ends.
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

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class SubjectLineView extends BaseElementView {

    /**
     * Stroke paint for the line body. It is set up again in drawLine and startAnimation, and each
     * path builder replaces its path effect with a dash pattern, a corner effect or none before
     * the path is stroked.
     */
    Paint linePaint;                        //线
    /**
     * Fill paint for the closed outline that thickened and fish-right lines trace. drawLine fills
     * with it before stroking with linePaint, so the outline is solid and the stroke sits on top.
     */
    Paint arrowPaint;                       //箭头
    /**
     * Working start and end of the line. They are fetched from the line data before any path is
     * built, and then drawArrow, the end-dot step and the builders shift them in place.
     */
    Point startPoint;
    Point endPoint;
    /**
     * Stroke width in pixels from getLineWidth. It stays 1 until the first draw, and it also sizes
     * the dash intervals, the arrow size and the end dot.
     */
    int lineWidth = 1;
    /**
     * Width of the band drawn for a thickened line. drawLine and startAnimation overwrite it from
     * Config.getLineFullWidth before any builder runs, so this 4dp start value is only seen before
     * the first draw. Builders move the start by offset or offset/2 so the two edges of the band
     * open around the original start.
     */
    int offset = AppUiUtils.dpToPx(4);      //线宽度
    /**
     * Path built on the latest draw or animation start. startAnimation measures it to drive the
     * segment drawing.
     */
    private Path linePath;                  //线path
    /**
     * True from startAnimation until the animator's end callback. It makes onDraw draw segments
     * instead of calling drawLine, and it stops a second animation from starting.
     */
    private boolean animating = false;
    private ValueAnimator animator;

    /**
     * Reused for every animation frame: reset, then filled with the first stop pixels of the
     * measured path.
     */
    private Path segmentPath;
    private PathMeasure pathMeasure;
    /**
     * Current animator value in the range 0 to 1, written by the update listener and read by
     * onDraw.
     */
    private float animatedFraction;

    /**
     * Measured length of linePath in pixels; onDraw multiplies it by animatedFraction to find
     * where the segment ends.
     */
    private float pathLength = 0f;
    /**
     * Whether the line is drawn as a tapered, filled band. It is set from lineThicken in drawLine
     * and startAnimation, is always false for fish-right lines, and is read by every builder and
     * by hasArrowHead.
     */
    private boolean thicken = false;

    /**
     * Both paints are created once here and set up again on each draw, not created per frame; the
     * view background uses the theme's view background color.
     */
    public SubjectLineView(Context context, MindElementData data) {
        super(context, data);
        setClipChildren(false);
        linePaint = new Paint();
        arrowPaint = new Paint();
        setBackgroundColor(ThemeColors.viewBackgroundColor);
    }

    /**
     * Overridden with an empty body, so nothing is created here for a line element.
     */
    @Override
    protected void createBackgroundView() {

    }

    /**
     * Three intervals whose lengths grow with lineWidth, so thicker lines get longer dashes and
     * gaps. If dpToPx(1) is 3, dpToPx(3) is 9 and lineWidth is 6, the intervals are 9, 15 and 9
     * pixels, with no phase shift.
     */
    private DashPathEffect getDashPathEffect() {
        return new DashPathEffect(new float[]{AppUiUtils.dpToPx(1) + lineWidth, AppUiUtils.dpToPx(3) + lineWidth, AppUiUtils.dpToPx(1) + lineWidth}, 0);
    }

    //获取线宽
    private int getLineWidth() {
        // Turns the stored width into pixels. Fish-right lines double the stored width before
        // converting: a stored width of 2 becomes dpToPx(4). With no data or no line content it
        // falls back to 1 pixel.
        if (data != null && data.lineContent != null) {
            return data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE ? AppUiUtils.dpToPx(data.lineContent.lineWidth * 2) : AppUiUtils.dpToPx(data.lineContent.lineWidth);
        }
        return 1;
    }

    /**
     * 绘制箭头
     */
    private void drawArrow(Canvas canvas) {
        // Draws a filled triangle at the end of the line and pulls endPoint back along the line's
        // direction by half the arrow length plus 3dp, so the path built later in drawLine stops
        // at the arrow's base. drawLine calls it before building the path for this reason. If
        // arrowLength is 20, arrowSize and nodeOffset are both 10. For a RIGHT line ending at x
        // 200 with dpToPx(3) equal to 9, endPoint.x becomes 181, point2.x is 171 and point1.x is
        // 71.
        if (data != null) {
            LineElementContent lineData = data.lineContent;
            if (lineData != null) {
                CGPath path = new CGPath();
                Point point1 = new Point(), point2 = new Point();
                int arrowLength = AppUiUtils.computeArrowSize(startPoint, endPoint, lineWidth);
                int arrowSize = arrowLength / 2;
                int nodeOffset = arrowLength - arrowSize;
                // point1 is set a fixed 100 pixels further back than point2 on the same axis, so
                // the pair gives computeArrowPoints the direction of the arrow.
                int nodeOffset2 = 100;
                // Each orientation moves the end toward the start on its own axis: RIGHT and LEFT
                // change x, BOTTOM and TOP change y. An orientation outside these four leaves both
                // points at (0,0).
                if (lineData.orientation == LineOrientation.RIGHT) {
                    endPoint.x -= arrowSize + AppUiUtils.dpToPx(3);
                    point1 = new Point(endPoint.x - nodeOffset - nodeOffset2, endPoint.y);
                    point2 = new Point(endPoint.x - nodeOffset, endPoint.y);
                } else if (lineData.orientation == LineOrientation.BOTTOM) {
                    endPoint.y -= arrowSize + AppUiUtils.dpToPx(3);
                    point1 = new Point(endPoint.x, endPoint.y - nodeOffset - nodeOffset2);
                    point2 = new Point(endPoint.x, endPoint.y - nodeOffset);
                } else if (lineData.orientation == LineOrientation.TOP) {
                    endPoint.y += arrowSize + AppUiUtils.dpToPx(3);
                    point1 = new Point(endPoint.x, endPoint.y + nodeOffset + nodeOffset2);
                    point2 = new Point(endPoint.x, endPoint.y + nodeOffset);
                } else if (lineData.orientation == LineOrientation.LEFT) {
                    endPoint.x += arrowSize + AppUiUtils.dpToPx(3);
                    point1 = new Point(endPoint.x + nodeOffset + nodeOffset2, endPoint.y);
                    point2 = new Point(endPoint.x + nodeOffset, endPoint.y);
                }
                Point[] points = AppUiUtils.computeArrowPoints(point1, point2, lineWidth);
                // If computeArrowPoints does not return exactly three vertices, nothing is drawn.
                // endPoint has already been pulled back by this point and stays that way.
                if (points.length != 3) {
                    return;
                }
                // The three vertices are joined into a closed triangle by returning to the first
                // one.
                path.moveTo(points[0]);
                path.lineTo(points[1]);
                path.lineTo(points[2]);
                path.lineTo(points[0]);
                // Local paints in the line color. The triangle is filled first, then stroked with
                // width 0, which Android draws as an anti-aliased hairline along the edges.
                Paint linePaint1 = new Paint();
                linePaint1.setStyle(Paint.Style.STROKE);
                linePaint1.setStrokeCap(Paint.Cap.SQUARE);
                linePaint1.setStrokeWidth(0);
                linePaint1.setAntiAlias(true);
                linePaint1.setColor(ThemeColors.resolveColor(lineData.color));
                Paint arrowPaint1 = new Paint();
                arrowPaint1.setStyle(Paint.Style.FILL);
                arrowPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
                arrowPaint1.setStrokeCap(Paint.Cap.ROUND);
                arrowPaint1.setStrokeWidth(1);
                arrowPaint1.setAntiAlias(true);
                arrowPaint1.setColor(ThemeColors.resolveColor(lineData.color));
                canvas.drawPath(path, arrowPaint1);
                canvas.drawPath(path, linePaint1);
            }
        }
    }

    @Override
    public void refresh() {
        // The base refresh runs first, and the view is redrawn only when it has flagged a data
        // change.
        super.refresh();
        if (dataChanged) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without line content. While animating, the base class draws first and
        // then only the measured prefix of the path is stroked. For a 300-pixel path at fraction
        // 0.4, stop is 120, and getSegment copies the first 120 pixels into segmentPath, starting
        // with a moveTo.
        if (data != null && data.lineContent != null) {
            if (animating) {
                super.onDraw(canvas);
                segmentPath.reset();
                float stop = pathLength * animatedFraction;
                pathMeasure.getSegment(0, stop, segmentPath, true);
                // Animated frames use only linePaint, so the arrowPaint fill, arrow head and end
                // dot appear only on the full drawLine pass that onAnimationEnd triggers.
                drawPathWithShadow(canvas, linePaint, segmentPath, data.isShadow, this.lineWidth);
            } else {
                drawLine(canvas);
            }
        }
    }

    /**
     * Draws the whole line in a fixed order: read the data, set up the paints, draw the arrow or
     * end dot (both may shorten endPoint), build the path for the layout, then fill the outline if
     * hasArrowHead and stroke it. Later steps depend on the point changes made by earlier ones.
     */
    public void drawLine(Canvas canvas) {
        if (data != null) {
            LineElementContent lineData = data.lineContent;
            if (lineData != null) {
                // A stored width of zero means no line is drawn, and no arrow or dot either.
                if (lineData.lineWidth == 0) {
                    return;
                }
                // Fish-right lines are never thickened, even when the data asks for it. Every
                // builder and hasArrowHead read the thicken field set here.
                boolean lineThicken = data.type != MindElementType.LAYOUT_FISH_RIGHT_LINE && lineData.lineThicken;
                thicken = lineThicken;
                offset = Config.getLineFullWidth(lineData.lineWidth);
                // The builders below shift these points in place, so they are fetched from the
                // line data again on every draw.
                startPoint = lineData.startPoint();
                endPoint = lineData.endPoint();
                lineWidth = getLineWidth();

                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                linePaint.setStrokeWidth(lineWidth);
                linePaint.setAntiAlias(true);
                linePaint.setColor(ThemeColors.resolveColor(lineData.color));

                arrowPaint.setStyle(Paint.Style.FILL);
                arrowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                arrowPaint.setStrokeCap(Paint.Cap.ROUND);
                arrowPaint.setStrokeWidth(1);
                arrowPaint.setAntiAlias(true);
                arrowPaint.setColor(ThemeColors.resolveColor(lineData.color));

                // Only the two arrow line styles draw an arrow head, and it must come before the
                // path is built because drawArrow shortens endPoint.
                if (lineData.lineLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE || lineData.lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                    drawArrow(canvas);
                }

                // For the circular-ended curve, a dot is drawn at the end and the line is pulled
                // back to the dot's center. The radius is lineWidth / 2 * 3 in integer math, with
                // at least 1dp: widths 4 and 5 both give 6. The end then moves back by that radius
                // plus 2dp along the orientation.
                if (lineData.lineLayout == LineLayout.CURVE_LINE_CIRCULAR && lineWidth > 0) {  //连接点的线
                    int floatingSpace = AppUiUtils.dpToPx(2);
                    int dotSize = lineWidth / 2 * 3;
                    dotSize = Math.max(dotSize, AppUiUtils.dpToPx(1));
                    if (lineData.orientation == LineOrientation.RIGHT) {
                        endPoint.x -= (dotSize) + floatingSpace;
                    } else if (lineData.orientation == LineOrientation.LEFT) {
                        endPoint.x += (dotSize) + floatingSpace;
                    } else if (lineData.orientation == LineOrientation.BOTTOM) {
                        endPoint.y -= (dotSize) + floatingSpace;
                    } else if (lineData.orientation == LineOrientation.TOP) {
                        endPoint.y += (dotSize) + floatingSpace;
                    }
                    drawDot(canvas, endPoint, dotSize, lineData.color, 0, 0);
                }

                // A circle layout ignores the line style. Otherwise the style picks the builder:
                // curves use buildCurvePath, or buildBracketPath in bracket layouts; CURVE_LINE_2
                // and CURVE_LINE_AVERAGE use buildBracketPath; the right-angle styles use
                // buildRightAnglePath with a corner radius of 0 or 6dp; the full-corner styles use
                // buildCornerPath. Any other style falls back to a 6dp rounded right angle.
                if (data.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                    linePath = buildCirclePath();
                } else {
                    LineLayout lineStyle = lineData.lineLayout;
                    if (lineStyle == LineLayout.CURVE_LINE || lineStyle == LineLayout.CURVE_LINE_CIRCULAR) {
                        if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                            linePath = buildBracketPath();
                        } else {
                            linePath = buildCurvePath();
                        }
                    } else if (lineStyle == LineLayout.CURVE_LINE_2 || lineStyle == LineLayout.CURVE_LINE_AVERAGE) {
                        linePath = buildBracketPath();
                    } else if (lineStyle == LineLayout.RIGHT_ANGLE_LINE) {    //正交线
                        linePath = buildRightAnglePath(0);
                    } else if (lineStyle == LineLayout.STRAIGHT_LINE) {   //直线
                        linePath = buildStraightPath();
                    } else if (lineStyle == LineLayout.STRAIGHT_LINE_2) { //直线2
                        linePath = buildDoubleStraightPath();
                    } else if (lineStyle == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || lineStyle == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) { //全圆角直角线
                        linePath = buildCornerPath(AppUiUtils.dpToPx(6));
                    } else if (lineStyle == LineLayout.RIGHT_ANGLE_CORNER_LINE || lineStyle == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE) { //圆角直角线
                        linePath = buildRightAnglePath(AppUiUtils.dpToPx(6));
                    } else {
                        linePath = buildRightAnglePath(AppUiUtils.dpToPx(6));
                    }
                }

                // When hasArrowHead is true, the traced outline is filled with arrowPaint before
                // the stroke. Both passes use the same path, so the stroke outlines the fill.
                if (hasArrowHead()) {
                    drawPathWithShadow(canvas, arrowPaint, linePath, data.isShadow, lineWidth);
                } else {
                    linePaint.getPathEffect();
                }
                drawPathWithShadow(canvas, linePaint, linePath, data.isShadow, lineWidth);
            }
        }
    }

    /**
     * Builds a full circle of radius cornerRadius centered at (r, r), so it fits the box from the
     * view origin to (2r, 2r). For r = 40 it spans 0 to 80 on both axes. It is dashed only when
     * isDashed allows it.
     */
    private Path buildCirclePath() {
        Path rect = new Path();
        LineElementContent lineData = data.lineContent;
        if (isDashed()) {
            linePaint.setPathEffect(getDashPathEffect());
        } else {
            linePaint.setPathEffect(null);
        }
        float radiu = lineData.cornerRadius;
        rect.moveTo(radiu, 0);
        rect.addCircle(radiu, radiu, radiu, Path.Direction.CCW);
        return rect;
    }

    /**
     * Fills a circle at center with radius radiu. A transparent color is replaced by the mind
     * map's background color, so the dot still covers the line beneath it. A ring is added only
     * when strokeWidth is above zero and strokeColor is not transparent; drawLine passes 0 for
     * both, so its dots get no ring.
     */
    private void drawDot(Canvas canvas, Point center, int radiu, int color, int strokeWidth, int strokeColor) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0.1f);
        p.setAntiAlias(true);
        if (ThemeColors.isTransparent(color)) {
            p.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
        } else {
            p.setColor(ThemeColors.resolveColor(color));
        }
        canvas.drawCircle(center.x, center.y, radiu, p);
        if (!ThemeColors.isTransparent(strokeColor) && strokeWidth > 0) {
            p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(strokeWidth);
            p.setAntiAlias(true);
            p.setColor(ThemeColors.resolveColor(strokeColor));
            canvas.drawCircle(center.x, center.y, radiu, p);
        }
    }

    /**
     * Builds a smooth Bezier connector. For RIGHT and LEFT lines in tree layouts, it runs a
     * vertical trunk down the start column and then curves into the end. In other layouts it is
     * one cubic, and BOTTOM and TOP lines get an S curve along y. When thickened, the start is
     * first moved back by offset, and the return edge is traced from a point offset on the other
     * side. This closes a band that narrows to the end point.
     */
    private Path buildCurvePath() {
        Path bezier = new Path();
        // Vertical gap, 30dp, kept between the end of the tree trunk and the end point's row so
        // the curve has room to bend.
        float b = AppUiUtils.dpToPx(30);
        LineElementContent lineData = data.lineContent;
        if (isDashed()) {
            linePaint.setPathEffect(getDashPathEffect());
        } else {
            linePaint.setPathEffect(null);
        }
        // Remembers the first vertex, after any thickening shift, so the thickened outline can
        // close back to it.
        Point temPoint = new Point();
        if (lineData.orientation == LineOrientation.RIGHT || lineData.orientation == LineOrientation.LEFT) {   //向右
            if (thicken) {  //加粗
                // When the element's height is smaller than offset, the band opens vertically,
                // shifting y; otherwise it opens horizontally, shifting x.
                if (Math.abs(data.height) < offset) {
                    startPoint.y -= offset;
                } else {
                    startPoint.x -= offset;
                }
            }
            if (lineData.orientation == LineOrientation.RIGHT) {
                temPoint.x = startPoint.x + 0;
                temPoint.y = startPoint.y;
                bezier.moveTo(temPoint.x, temPoint.y);
                bezier.lineTo(startPoint.x, startPoint.y);
            } else {
                temPoint.x = startPoint.x + 0;
                temPoint.y = startPoint.y;
                bezier.moveTo(temPoint.x, temPoint.y);
                bezier.lineTo(startPoint.x, startPoint.y);
            }
            // Tree layouts draw a straight trunk first. If the end is under b pixels away
            // vertically, the trunk goes all the way to its row; otherwise it stops b short, above
            // or below it. With b = 90, start y 100 and end y 300, the trunk stops at y 210, and
            // the cubic then bends into the end row.
            if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT
                    || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                if ((Math.abs(startPoint.y - endPoint.y)) < b) {
                    bezier.lineTo(startPoint.x, endPoint.y);
                } else {
                    if (startPoint.y < endPoint.y) {
                        bezier.lineTo(startPoint.x, endPoint.y - b);
                    } else {
                        bezier.lineTo(startPoint.x, endPoint.y + b);
                    }
                }

                bezier.cubicTo(startPoint.x
                        , endPoint.y
                        , startPoint.x + (endPoint.x - startPoint.x) * (0.2f)
                        , endPoint.y
                        , endPoint.x
                        , endPoint.y);

            } else {
                // A single cubic whose first control point is 22% of the way along the vertical
                // span and whose second is 20% along the horizontal span on the end row. Start
                // (0,0) and end (200,100) give controls (0,22) and (40,100).
                bezier.cubicTo(startPoint.x
                        , startPoint.y - (startPoint.y - endPoint.y) * 0.22f
                        , startPoint.x + (endPoint.x - startPoint.x) * (0.2f)
                        , endPoint.y
                        , endPoint.x
                        , endPoint.y);
            }
            bezier.lineTo(endPoint.x, endPoint.y);
        } else if (lineData.orientation == LineOrientation.BOTTOM || lineData.orientation == LineOrientation.TOP) {
            if (thicken) {  //加粗
                startPoint.x = startPoint.x - offset;
            }
            temPoint.x = startPoint.x;
            temPoint.y = startPoint.y;
            bezier.moveTo(startPoint.x, startPoint.y);
            // S curve for vertical lines, with both control points placed at 42% and 60% of the
            // vertical span. Start (100,0) and end (300,200) give controls (100,84) and (300,120).
            bezier.cubicTo(startPoint.x               //控制点1 X
                    , startPoint.y + (endPoint.y - startPoint.y) * (0.42f)             //控制点1 Y
                    , endPoint.x                        //控制点2 X
                    , startPoint.y + (endPoint.y - startPoint.y) * (0.60f)             //控制点2 Y
                    , endPoint.x
                    , endPoint.y);                 //终点
        }
        // Return edge of the thickened band. The start is moved 2 * offset the other way, so the
        // two edges sit offset on either side of the original start, and the curve runs back with
        // its control points reversed.
        if (thicken) {  //加粗
            if (lineData.orientation == LineOrientation.RIGHT || lineData.orientation == LineOrientation.LEFT) {
                bezier.lineTo(endPoint.x, endPoint.y);

                if (Math.abs(data.height) < offset) {
                    startPoint.y += offset * 2;
                } else {
                    startPoint.x += (offset * 2);
                }
                if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT
                        || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                    if ((Math.abs(startPoint.y - endPoint.y)) < b) {
                        bezier.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (0.2f)
                                , endPoint.y
                                , startPoint.x
                                , startPoint.y - (startPoint.y - endPoint.y) * 0.22f
                                , startPoint.x
                                , startPoint.y);
                    } else {
                        if (startPoint.y < endPoint.y) {
                            bezier.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (0.2f)
                                    , endPoint.y
                                    , startPoint.x
                                    , endPoint.y
                                    , startPoint.x
                                    , endPoint.y - b);
                        } else {
                            bezier.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (0.2f)
                                    , endPoint.y
                                    , startPoint.x
                                    , endPoint.y
                                    , startPoint.x
                                    , endPoint.y + b);
                        }
                    }
                } else {
                    bezier.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (0.2f)
                            , endPoint.y
                            , startPoint.x
                            , startPoint.y - (startPoint.y - endPoint.y) * 0.22f
                            , startPoint.x
                            , startPoint.y);
                }
                // Both branches close the outline the same way, through the start column and back
                // to temPoint.
                if (lineData.orientation == LineOrientation.RIGHT) {
                    bezier.lineTo(startPoint.x + 0, startPoint.y);
                    bezier.lineTo(startPoint.x + 0, startPoint.y - offset * 2);
                } else {
                    bezier.lineTo(startPoint.x + 0, startPoint.y);
                    bezier.lineTo(startPoint.x + 0, startPoint.y - offset * 2);
                }
                bezier.lineTo(temPoint.x, temPoint.y);
            } else if (lineData.orientation == LineOrientation.BOTTOM || lineData.orientation == LineOrientation.TOP) {
                // The vertical band's second edge uses the control ratios in reverse order (60%
                // then 42%) so it mirrors the outgoing curve back to a start shifted 2 * offset to
                // the right.
                startPoint.x = startPoint.x + offset * 2;
                bezier.cubicTo(endPoint.x               //控制点1 X
                        , startPoint.y + (endPoint.y - startPoint.y) * (0.60f)             //控制点1 Y
                        , startPoint.x                        //控制点2 X
                        , startPoint.y + (endPoint.y - startPoint.y) * (0.42f)//控制点2 Y
                        , startPoint.x
                        , startPoint.y);
                bezier.lineTo(temPoint.x, temPoint.y);
            }
        }
        return bezier;
    }

    /**
     * Builds bracket-style curves. It is used for CURVE_LINE_2 and CURVE_LINE_AVERAGE, and for
     * plain curves in bracket layouts. Tree layouts get a straight trunk to the end row plus a
     * short hook. Bracket layouts get an S curve whose control points overshoot the span; other
     * layouts get a symmetric S. Vertical lines use computeCurveRatio for the second control
     * point. Thickening traces a mirrored return edge and closes the outline.
     */
    private Path buildBracketPath() {
        Path path = new Path();
        LineElementContent lineData = data.lineContent;
        if (isDashed()) {
            linePaint.setPathEffect(getDashPathEffect());
        } else {
            linePaint.setPathEffect(null);
        }
        // Copy of offset that sets how far the hook's control points rise or fall around the end
        // row.
        int temOffset = offset;
        Point temPoint = new Point();
        if (lineData.orientation == LineOrientation.RIGHT || lineData.orientation == LineOrientation.LEFT) {
            if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) { //大药方，层次图，右第一层次
                if (thicken) startPoint.x = startPoint.x - offset / 2;
                path.moveTo(startPoint.x, startPoint.y);
                path.lineTo(startPoint.x, endPoint.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                    // Hook for tree layouts: both control points sit at the horizontal midpoint,
                    // one offset below the end row and one offset/3 above it, and top-tree layouts
                    // swap these signs. With start (0,0), end (100,200) and offset 12, the trunk
                    // reaches (0,200) and the controls are (50,212) and (50,196).
                    path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) / 2 //控制点1 X
                            , endPoint.y + temOffset                                  //控制点1 Y
                            , startPoint.x + (endPoint.x - startPoint.x) / 2    //控制点2 X
                            , endPoint.y - temOffset / 3                            //控制点2 Y
                            , endPoint.x                                            //终点X
                            , endPoint.y);                                          //终 Y
                } else {
                    path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) / 2 //控制点1 X
                            , endPoint.y - temOffset                                  //控制点1 Y
                            , startPoint.x + (endPoint.x - startPoint.x) / 2    //控制点2 X
                            , endPoint.y + temOffset / 3                            //控制点2 Y
                            , endPoint.x                                            //终点X
                            , endPoint.y);                                          //终 Y
                }
                path.lineTo(endPoint.x, endPoint.y);
            } else if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) { //大药方，层次图，左第一层次
                if (thicken) startPoint.x = startPoint.x + offset / 2;
                path.moveTo(startPoint.x, startPoint.y);
                path.lineTo(startPoint.x, endPoint.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                    // Mirror of the right-hand hook for left trees. Math.abs keeps the control
                    // points on the left of the start whichever way the points are ordered.
                    path.cubicTo(startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2 //控制点1 X
                            , endPoint.y + temOffset                                  //控制点1 Y
                            , startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2      //控制点2 X
                            , endPoint.y - temOffset / 3                            //控制点2 Y
                            , endPoint.x                                            //终点X
                            , endPoint.y);                                          //终 Y
                } else {
                    path.cubicTo(startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2 //控制点1 X
                            , endPoint.y - temOffset                                  //控制点1 Y
                            , startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2      //控制点2 X
                            , endPoint.y + temOffset / 3                            //控制点2 Y
                            , endPoint.x                                            //终点X
                            , endPoint.y);                                          //终 Y
                }
                path.lineTo(endPoint.x, endPoint.y);
            } else {
                // Outside bracket layouts the thickened band opens vertically, moving the start up
                // by offset/2; bracket layouts keep the start where it is.
                if (thicken && !(data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT))
                    startPoint.y = startPoint.y - (offset / 2);
                if (lineData.orientation == LineOrientation.RIGHT) {
                    temPoint.x = startPoint.x;
                    temPoint.y = startPoint.y;
                    path.moveTo(temPoint.x, temPoint.y);
                    path.lineTo(startPoint.x, startPoint.y);
                } else {
                    temPoint.x = startPoint.x;
                    temPoint.y = startPoint.y;
                    path.moveTo(temPoint.x, temPoint.y);
                    path.lineTo(startPoint.x, startPoint.y);
                }

                if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
                    // The control points overshoot the horizontal span: 120% and -20% of it, on
                    // the start and end rows. Start (0,0) and end (100,80) give (120,0) and
                    // (-20,80), which makes the sharper S of a bracket.
                    path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (1.2f)     //控制点1 X
                            , startPoint.y                                               //控制点1 Y
                            , startPoint.x + (endPoint.x - startPoint.x) * (-0.2f)       //控制点2 X
                            , endPoint.y                                                 //控制点2 Y
                            , endPoint.x                                                 //终点X
                            , endPoint.y);                                               //终 Y
                    path.lineTo(endPoint.x, endPoint.y);
                } else if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (1.2f)     //控制点1 X
                            , startPoint.y                                               //控制点1 Y
                            , startPoint.x + (endPoint.x - startPoint.x) * (-0.2f)       //控制点2 X
                            , endPoint.y                                                 //控制点2 Y
                            , endPoint.x                                                 //终点X
                            , endPoint.y);                                               //终 Y
                    path.lineTo(endPoint.x, endPoint.y);
                } else {
                    // Symmetric S: both control points at the horizontal midpoint, one on the
                    // start row and one on the end row. Start (0,0) and end (100,80) give (50,0)
                    // and (50,80).
                    path.cubicTo(endPoint.x - (endPoint.x - startPoint.x) * (0.5f)      //控制点1 X
                            , startPoint.y                  //控制点1 Y
                            , startPoint.x + (endPoint.x - startPoint.x) * (0.5f)       //控制点2 X
                            , endPoint.y                //控制点2 Y
                            , endPoint.x                                                 //终点X
                            , endPoint.y);                                              //终 Y
                    path.lineTo(endPoint.x, endPoint.y);
                }
            }
        } else if (lineData.orientation == LineOrientation.BOTTOM || lineData.orientation == LineOrientation.TOP) {
            if (thicken) {  //加粗
                startPoint.x = startPoint.x - offset;
            }
            temPoint.x = startPoint.x;
            temPoint.y = startPoint.y;
            path.moveTo(startPoint.x, startPoint.y);
            // The first control point sits halfway down the vertical span. The second uses
            // computeCurveRatio, which is 0.35 for CURVE_LINE_AVERAGE and at most 0.5 otherwise.
            path.cubicTo(startPoint.x               //控制点1 X
                    , startPoint.y + (endPoint.y - startPoint.y) * (0.5f)          //控制点1 Y
                    , endPoint.x                        //控制点2 X
                    , startPoint.y + (endPoint.y - startPoint.y) * (computeCurveRatio(startPoint, endPoint))            //控制点2 Y
                    , endPoint.x                        //终点X
                    , endPoint.y);                      //终 Y
        }
        // Return edges for thickened lines. Bracket layouts curve back to the same start with
        // reversed overshoot (-30% and 110%). Other layouts move the start down by offset, from
        // -offset/2 to +offset/2, and run a mirrored S back to temPoint.
        if (thicken) {  //加粗
            if (lineData.orientation == LineOrientation.RIGHT || lineData.orientation == LineOrientation.LEFT) {
                if (!(data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                        || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)) {
                    path.lineTo(endPoint.x, endPoint.y);

                    if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                        path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (-0.3f)
                                , endPoint.y                                                          //控制点2 Y
                                , startPoint.x + (endPoint.x - startPoint.x) * (1.1f)
                                , startPoint.y                                                        //控制点2 Y
                                , startPoint.x
                                , startPoint.y);

                        if (lineData.orientation == LineOrientation.RIGHT) {
                            path.lineTo(startPoint.x, startPoint.y);
                            path.lineTo(startPoint.x, startPoint.y);
                        } else {
                            path.lineTo(startPoint.x, startPoint.y);
                            path.lineTo(startPoint.x, startPoint.y);
                        }

                        path.lineTo(startPoint.x, +startPoint.y);

                    } else {
                        startPoint.y = startPoint.y + offset;
                        path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) * (0.5f)      //控制点1 X
                                , endPoint.y                                              //控制点1 Y
                                , endPoint.x - (endPoint.x - startPoint.x) * (0.5f)       //控制点2 X
                                , startPoint.y                                            //控制点2 Y
                                , startPoint.x                                            //终点X
                                , startPoint.y);                                          //终 Y
                        path.lineTo(temPoint.x, temPoint.y);
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                        // The tree return hook reverses the outgoing control points and ends
                        // offset inside the trunk, at start.x plus offset (start.x minus offset on
                        // the left). The outline then runs up that column to the start row and
                        // across to the start.
                        path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) / 2, endPoint.y - temOffset / 3
                                , startPoint.x + (endPoint.x - startPoint.x) / 2, endPoint.y + temOffset
                                , startPoint.x + offset, endPoint.y - offset);
                    } else {
                        path.cubicTo(startPoint.x + (endPoint.x - startPoint.x) / 2, endPoint.y + temOffset / 3
                                , startPoint.x + (endPoint.x - startPoint.x) / 2, endPoint.y - temOffset
                                , startPoint.x + offset, endPoint.y + offset);
                    }
                    path.lineTo(startPoint.x + offset, startPoint.y);
                    path.lineTo(startPoint.x, startPoint.y);
                } else {
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                        path.cubicTo(startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2, endPoint.y - temOffset / 3
                                , startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2, endPoint.y + temOffset
                                , startPoint.x - offset, endPoint.y - offset);
                    } else {
                        path.cubicTo(startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2, endPoint.y + temOffset / 3
                                , startPoint.x - Math.abs(endPoint.x - startPoint.x) / 2, endPoint.y - temOffset
                                , startPoint.x - offset, endPoint.y + offset);
                    }
                    path.lineTo(startPoint.x - offset, startPoint.y);
                    path.lineTo(startPoint.x, startPoint.y);
                }
            } else if (lineData.orientation == LineOrientation.BOTTOM || lineData.orientation == LineOrientation.TOP) {
                // Vertical return edge: the start moves from offset left to offset right of where
                // it began, and the two control ratios are swapped so the curve mirrors the
                // outgoing one.
                startPoint.x = startPoint.x + offset * 2;
                path.cubicTo(endPoint.x             //控制点1 X
                        , startPoint.y + (endPoint.y - startPoint.y) * (computeCurveRatio(startPoint, endPoint))             //控制点1 Y
                        , startPoint.x                  //控制点2 X
                        , startPoint.y + (endPoint.y - startPoint.y) * (0.5f)      //控制点2 Y
                        , startPoint.x                  //终点X
                        , startPoint.y);                //终 Y
                path.lineTo(temPoint.x, temPoint.y);
            }
        }
        return path;
    }

    /**
     * Builds an L-shaped line whose corner is rounded by a CornerPathEffect of radius radiu. RIGHT
     * and LEFT lines go vertical first, then horizontal; BOTTOM and TOP go horizontal first. A
     * dashed line replaces the corner effect with the dash effect, since a paint holds only one
     * path effect. With start (0,0), end (100,60) and orientation RIGHT, the points are (0,0),
     * (0,60), (100,60).
     */
    private Path buildCornerPath(int radiu) {
        CGPath path = new CGPath();
        LineElementContent lineData = data.lineContent;
        linePaint.setPathEffect(new CornerPathEffect(radiu));
        if (isDashed()) {
            linePaint.setPathEffect(getDashPathEffect());
        }

        // In tree layouts the thickened start moves offset/2 toward the end side, so the band
        // straddles the trunk column.
        if (thicken) {
            if ((data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT)
                    && lineData.orientation == LineOrientation.RIGHT) {
                startPoint.x = startPoint.x + offset / 2;
            } else if ((data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)
                    && lineData.orientation == LineOrientation.LEFT) {
                startPoint.x = startPoint.x - offset / 2;
            }
        }
        path.moveTo(startPoint);
        if (lineData.orientation == LineOrientation.RIGHT) {
            path.lineTo(new Point(startPoint.x, endPoint.y));
        } else if (lineData.orientation == LineOrientation.BOTTOM || lineData.orientation == LineOrientation.TOP) {
            path.lineTo(new Point(endPoint.x, startPoint.y));
        } else if (lineData.orientation == LineOrientation.LEFT) {
            path.lineTo(new Point(startPoint.x, endPoint.y));
        }
        path.lineTo(new Point(endPoint.x, endPoint.y));
        // The thickened outline comes back along a parallel leg offset pixels away and ends on the
        // start row. arrowPaint gets the same corner effect, so the filled shape is rounded like
        // the stroke. Continuing the example with offset 12: (-12,60), then (-12,0).
        if (thicken) {  //加粗
            if (lineData.orientation == LineOrientation.RIGHT) {
                path.lineTo(new Point(startPoint.x - offset, endPoint.y));
                path.lineTo(new Point(startPoint.x - offset, startPoint.y));
            } else if (lineData.orientation == LineOrientation.BOTTOM || lineData.orientation == LineOrientation.TOP) {
                path.lineTo(new Point(endPoint.x, startPoint.y - offset));
                path.lineTo(new Point(startPoint.x, startPoint.y - offset));
            } else if (lineData.orientation == LineOrientation.LEFT) {
                path.lineTo(new Point(startPoint.x + offset, endPoint.y));
                path.lineTo(new Point(startPoint.x + offset, startPoint.y));
            }
            arrowPaint.setPathEffect(new CornerPathEffect(radiu));
        }
        return path;
    }

    /**
     * Builds straight connectors. Fish-right lines end in a small triangle that reaches 8dp past
     * the end. Tree layouts drop a vertical trunk to 20dp short of the end row, above it for TREE
     * and below it for TOP_TREE, then go diagonally into the end. Bracket layouts go across then
     * down, and other layouts draw one segment. Thickened versions trace a closed band or wedge
     * for the fill.
     */
    private Path buildStraightPath() {
        Path straightPath = new Path();
        LineElementContent lineData = data.lineContent;
        linePaint.setPathEffect(null);
        if (isDashed()) {
            linePaint.setPathEffect(getDashPathEffect());
        }
        int lineOffsetVal = AppUiUtils.dpToPx(20);

        if (thicken) {  //加粗
            // The fish-right end: the line reaches endPoint, then a triangle with corners at
            // endPoint and 8dp right and 8dp above or below it closes back on endPoint.
            if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {    //鱼骨图右圆线
                straightPath.moveTo(startPoint.x, startPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y);
                int size = AppUiUtils.dpToPx(8);
                straightPath.lineTo(endPoint.x + size, endPoint.y - size);
                straightPath.lineTo(endPoint.x + size, endPoint.y + size);
                straightPath.lineTo(endPoint.x, endPoint.y);
            } else {
                if ((data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT)
                        && lineData.orientation == LineOrientation.RIGHT) {
                    // The thickened tree trunk runs down the column offset/2 to the left of the
                    // start, to the diagonal's top, out to the end point and back up the column
                    // offset/2 to the right, so the band is offset wide.
                    straightPath.moveTo(startPoint.x - offset / 2, startPoint.y);
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                        straightPath.lineTo(startPoint.x - offset / 2, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x - offset / 2, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(endPoint.x, endPoint.y);
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                        straightPath.lineTo(startPoint.x + offset / 2, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x + offset / 2, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(startPoint.x + offset / 2, startPoint.y);
                    straightPath.lineTo(startPoint.x, startPoint.y);
                } else if ((data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)
                        && lineData.orientation == LineOrientation.LEFT) {
                    straightPath.moveTo(startPoint.x - offset / 2, startPoint.y);
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                        straightPath.lineTo(startPoint.x + offset / 2, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x + offset / 2, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(endPoint.x, endPoint.y);
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                        straightPath.lineTo(startPoint.x - offset / 2, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x - offset / 2, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(startPoint.x - offset / 2, startPoint.y);
                    straightPath.lineTo(startPoint.x, startPoint.y);
                } else if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    // The thickened bracket line is a strip offset high along the start row,
                    // reaching to the end column, with the vertical run down to the end point
                    // drawn from its middle.
                    straightPath.moveTo(startPoint.x, startPoint.y - offset / 2);
                    straightPath.lineTo(endPoint.x, startPoint.y - offset / 2);
                    straightPath.lineTo(endPoint.x, endPoint.y);
                    straightPath.lineTo(endPoint.x, startPoint.y + offset / 2);
                    straightPath.lineTo(startPoint.x, startPoint.y + offset / 2);
                    straightPath.lineTo(startPoint.x, startPoint.y - offset / 2);
                    straightPath.lineTo(endPoint.x, startPoint.y - offset / 2);
                } else if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {    //鱼骨图右圆线
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    straightPath.lineTo(endPoint.x, endPoint.y);
                    int size = AppUiUtils.dpToPx(8);
                    straightPath.lineTo(endPoint.x + size, endPoint.y - size);
                    straightPath.lineTo(endPoint.x + size, endPoint.y + size);
                    straightPath.lineTo(endPoint.x, endPoint.y);
                } else if ((data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT)
                        && lineData.orientation == LineOrientation.RIGHT) {
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                        straightPath.lineTo(startPoint.x, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(endPoint.x, endPoint.y);
                } else if ((data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)
                        && lineData.orientation == LineOrientation.LEFT) {
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                        straightPath.lineTo(startPoint.x, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(endPoint.x, endPoint.y);
                } else {
                    // The thickened default is a wedge pointing at endPoint. Its other two corners
                    // are D + offset/2 from the end, on either side of the angle from endPoint
                    // toward startPoint, spread by an angle computed from offset/2 over D. For D =
                    // 200 and offset 12, that ratio is 0.03, which gives a base about offset wide
                    // just past the start.
                    float D = TimeUtils.pointDistance(startPoint, endPoint);
                    double alertAngle = TimeUtils.pointAngle(endPoint, startPoint);
                    double dis_arcSin = TimeUtils.asinDegrees((float) (offset / 2f / D));
                    Point point1 = TimeUtils.polarOffset(endPoint, alertAngle + dis_arcSin, D + offset / 2);
                    Point point2 = TimeUtils.polarOffset(endPoint, alertAngle - dis_arcSin, D + offset / 2);
                    straightPath.moveTo(endPoint.x, endPoint.y);
                    straightPath.lineTo(point1.x, point1.y);
                    straightPath.lineTo(point2.x, point2.y);
                    straightPath.lineTo(endPoint.x, endPoint.y);
                }
            }
        } else {
            if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {    //鱼骨图右圆线
                straightPath.moveTo(startPoint.x, startPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y);
                int size = AppUiUtils.dpToPx(8);
                straightPath.lineTo(endPoint.x + size, endPoint.y - size);
                straightPath.lineTo(endPoint.x + size, endPoint.y + size);
                straightPath.lineTo(endPoint.x, endPoint.y);
            } else {
                if ((data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT)
                        && lineData.orientation == LineOrientation.RIGHT) {
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    // Same trunk as the thickened tree case, drawn as one stroke: down the start
                    // column to lineOffsetVal short of the end row, then diagonally into the end.
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                        straightPath.lineTo(startPoint.x, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(endPoint.x, endPoint.y);
                } else if ((data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)
                        && lineData.orientation == LineOrientation.LEFT) {
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                        straightPath.lineTo(startPoint.x, endPoint.y - lineOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y + lineOffsetVal);
                    }
                    straightPath.lineTo(endPoint.x, endPoint.y);
                } else if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    straightPath.lineTo(endPoint.x, startPoint.y);
                    straightPath.lineTo(endPoint.x, endPoint.y);
                } else {
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    straightPath.lineTo(endPoint.x, endPoint.y);
                }
            }
        }
        return straightPath;
    }

    /**
     * Builds straight connectors with a short straight stub into the end point. The line runs to a
     * point lineOffsetVal before the end on the end's axis and then straight in, with corners
     * rounded by 5dp unless dashed. Tree layouts first drop a trunk down the start column to
     * arroOffsetVal from the end row. Thickened versions go out to the end, back along the stub,
     * and return on a parallel edge to close a band.
     */
    private Path buildDoubleStraightPath() {
        Path straightPath = new Path();
        LineElementContent lineData = data.lineContent;
        Point temPoint;
        temPoint = new Point();
        linePaint.setPathEffect(new CornerPathEffect(AppUiUtils.dpToPx(5)));
        if (isDashed()) {
            linePaint.setPathEffect(getDashPathEffect());
        }
        int lineOffsetVal = AppUiUtils.dpToPx(20);
        int arroOffsetVal = AppUiUtils.dpToPx(22);
        // Tree, tree-both-sides and bracket layouts use a 10dp stub instead of 20dp.
        if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                || data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
            lineOffsetVal = AppUiUtils.dpToPx(10);
        }

        if (thicken) {  //加粗
            // For thickened RIGHT lines, tree layouts move the start offset/2 to the side, while
            // other layouts move it up by offset. The return edge ends offset on the other side of
            // the original start; for the non-tree case that is y + 2 * offset from the shifted
            // start.
            if (lineData.orientation == LineOrientation.RIGHT) {
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                        startPoint.x = startPoint.x + offset / 2;
                    } else {
                        startPoint.x = startPoint.x - offset / 2;
                    }
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    if (startPoint.y > endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y + arroOffsetVal);
                    } else if (startPoint.y < endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y - arroOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y);
                    }
                } else {
                    startPoint.y = startPoint.y - offset;
                    straightPath.moveTo(startPoint.x, startPoint.y);
                }
                // Out along the stub to the end point and back to the stub's start, so the filled
                // outline has a narrow spike into the end point.
                straightPath.lineTo(endPoint.x - lineOffsetVal, endPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y);
                straightPath.lineTo(endPoint.x - lineOffsetVal, endPoint.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    if (startPoint.y > endPoint.y) {
                        straightPath.lineTo(startPoint.x + offset, endPoint.y + arroOffsetVal);
                    } else if (startPoint.y < endPoint.y) {
                        straightPath.lineTo(startPoint.x + offset, endPoint.y - arroOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x + offset, endPoint.y);
                    }
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                        straightPath.lineTo(startPoint.x - offset, startPoint.y);
                    } else {
                        straightPath.lineTo(startPoint.x + offset, startPoint.y);
                    }
                } else {
                    straightPath.lineTo(startPoint.x, startPoint.y + offset * 2);
                }
                straightPath.lineTo(startPoint.x, startPoint.y);
            } else if (lineData.orientation == LineOrientation.LEFT) {
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                        startPoint.x = startPoint.x + offset / 2;
                    } else {
                        startPoint.x = startPoint.x - offset / 2;
                    }
                    straightPath.moveTo(startPoint.x, startPoint.y);
                    if (startPoint.y > endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y + arroOffsetVal);
                    } else if (startPoint.y < endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y - arroOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y);
                    }
                } else {
                    startPoint.y = startPoint.y - offset;
                    straightPath.moveTo(startPoint.x, startPoint.y);
                }
                straightPath.lineTo(endPoint.x + lineOffsetVal, endPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y);
                straightPath.lineTo(endPoint.x + lineOffsetVal, endPoint.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    if (startPoint.y > endPoint.y) {
                        straightPath.lineTo(startPoint.x - offset, endPoint.y + arroOffsetVal);
                    } else if (startPoint.y < endPoint.y) {
                        straightPath.lineTo(startPoint.x - offset, endPoint.y - arroOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x - offset, endPoint.y);
                    }

                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                        straightPath.lineTo(startPoint.x - offset, startPoint.y);
                    } else {
                        straightPath.lineTo(startPoint.x + offset, startPoint.y);
                    }
                } else {
                    straightPath.lineTo(startPoint.x, startPoint.y + offset * 2);
                }
                straightPath.lineTo(startPoint.x, startPoint.y);
            } else if (lineData.orientation == LineOrientation.BOTTOM) {
                // Vertical thickened lines move the start offset left and return offset right of
                // the original, giving a band 2 * offset wide that narrows to the stub.
                startPoint.x = startPoint.x - offset;
                straightPath.moveTo(startPoint.x, startPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y - lineOffsetVal);
                straightPath.lineTo(endPoint.x, endPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y - lineOffsetVal);
                straightPath.lineTo(startPoint.x + offset * 2, startPoint.y);
                straightPath.lineTo(startPoint.x, startPoint.y);
            } else if (lineData.orientation == LineOrientation.TOP) {
                startPoint.x = startPoint.x - offset;
                straightPath.moveTo(startPoint.x, startPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y + lineOffsetVal);
                straightPath.lineTo(endPoint.x, endPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y + lineOffsetVal);
                straightPath.lineTo(startPoint.x + offset * 2, startPoint.y);
                straightPath.lineTo(startPoint.x, startPoint.y);
            }
        } else {
            // Without thickening this is one open path. With start (0,50), end (200,120), a
            // non-tree layout and a lineOffsetVal of 60, the points are (0,50), (140,120),
            // (200,120).
            if (lineData.orientation == LineOrientation.RIGHT) {
                straightPath.moveTo(startPoint.x, startPoint.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    if (startPoint.y > endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y + arroOffsetVal);
                    } else if (startPoint.y < endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y - arroOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y);
                    }
                }
                straightPath.lineTo(endPoint.x - lineOffsetVal, endPoint.y);        //直线到终结点
                straightPath.lineTo(endPoint.x, endPoint.y);                        //画箭头直线
            } else if (lineData.orientation == LineOrientation.LEFT) {             //连接线--直线
                straightPath.moveTo(startPoint.x, startPoint.y);
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                        || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    if (startPoint.y > endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y + arroOffsetVal);
                    } else if (startPoint.y < endPoint.y) {
                        straightPath.lineTo(startPoint.x, endPoint.y - arroOffsetVal);
                    } else {
                        straightPath.lineTo(startPoint.x, endPoint.y);
                    }
                }
                straightPath.lineTo(endPoint.x + lineOffsetVal, endPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y);
            } else if (lineData.orientation == LineOrientation.BOTTOM) {            //连接线--直线
                straightPath.moveTo(startPoint.x, startPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y - lineOffsetVal);
                straightPath.lineTo(endPoint.x, endPoint.y);                        //画箭头直线
            } else if (lineData.orientation == LineOrientation.TOP) {            //连接线--直线
                straightPath.moveTo(startPoint.x, startPoint.y);
                straightPath.lineTo(endPoint.x, endPoint.y + lineOffsetVal);
                straightPath.lineTo(endPoint.x, endPoint.y);                        //画箭头直线
            }
        }
        return straightPath;
    }

    /**
     * 直角线
     *
     * @param radiu 弧度
     */
    private Path buildRightAnglePath(int radiu) {
        // Builds right-angle connectors. Bracket layouts with a radius bend through arcs sized
        // from the spans; other cases turn at a computed column or row, with corners rounded by a
        // CornerPathEffect of radiu, which is 0 for sharp corners. For the two arrow styles,
        // arrowSize shortens the spans so the turn leaves room for the arrow head drawn by
        // drawArrow. Thickened lines return on a parallel path offset pixels away to close a band.
        CGPath path = new CGPath();
        LineElementContent lineData = data.lineContent;
        int arrowSize = lineData.lineLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE || lineData.lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE ? AppUiUtils.computeArrowSize(startPoint, endPoint, lineWidth) : 0;

        if (isDashed()) {
            linePaint.setPathEffect(getDashPathEffect());
        } else {
            linePaint.setPathEffect(null);
        }

        // In the right-bracket layout with a radius, only RIGHT lines get the bends; any other
        // orientation goes straight from start to end.
        if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT && radiu > 0) {
            path.moveTo(startPoint);
            if (lineData.orientation == LineOrientation.RIGHT) {

                // The horizontal half-span, less half the arrow, sets the bend size, limited by
                // the vertical distance. Start (0,0), end (100,30) and arrowSize 0 give offset_x
                // 50 and offset_y 30. If the rows are equal, a plain horizontal segment is drawn
                // instead.
                int offset_x = (endPoint.x - startPoint.x - arrowSize / 2) / 2;
                int offset_y = offset_x;
                if (Math.abs(startPoint.y - endPoint.y) < offset_x) {
                    offset_y = (int) (Math.abs(startPoint.y - endPoint.y));
                }

                if (startPoint.y > endPoint.y) {
                    //画右上角弧度
                    path.arcTo(new RectF(offset_x - 2 * offset_y, startPoint.y - 2 * offset_y, offset_x, startPoint.y), 90, -90, true);
                    //画右竖线
                    path.lineTo(new Point(endPoint.x - (offset_y), endPoint.y + (offset_y)));
                    //画左下角弧度
                    path.arcTo(new RectF(endPoint.x - offset_y, endPoint.y, endPoint.x + offset_y, endPoint.y + 2 * offset_y), 180, 90, true);
                } else if (startPoint.y < endPoint.y) {
                    //画右下角弧度
                    path.arcTo(new RectF(offset_x - 2 * offset_y, startPoint.y, offset_x, startPoint.y + 2 * offset_y), 270, 90, true);
                    //画右竖线
                    path.lineTo(new Point(endPoint.x - (offset_y), endPoint.y - (offset_y)));
                    //画左下角弧度
                    path.arcTo(new RectF(endPoint.x - offset_y, endPoint.y - 2 * offset_y, endPoint.x + offset_y, endPoint.y), 180, -90, true);
                } else {
                    //画横线
                    path.lineTo(new Point(offset_x, endPoint.y));
                }

                //画底横线
            }
            path.lineTo(new Point(endPoint.x, endPoint.y));

        } else if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT && radiu > 0) {
            path.moveTo(startPoint);
            if (lineData.orientation == LineOrientation.LEFT) {

                // Same sizing as the right bracket, using Math.abs because the end lies to the
                // left; only LEFT lines in this layout get the bends.
                int offset_x = (Math.abs(endPoint.x - startPoint.x) - arrowSize / 2) / 2;
                int offset_y = offset_x;
                if (Math.abs(startPoint.y - endPoint.y) < offset_x) {
                    offset_y = (int) (Math.abs(startPoint.y - endPoint.y));
                }

                if (startPoint.y > endPoint.y) {
                    //画右上角弧度
                    path.arcTo(new RectF(startPoint.x - offset_y, startPoint.y - 2 * offset_y, startPoint.x + offset_y, startPoint.y), 90, 90, true);
                    //画右竖线
                    path.lineTo(new Point(endPoint.x + (offset_y), endPoint.y + (offset_y)));
                    //画左下角弧度
                    path.arcTo(new RectF(endPoint.x - offset_y, endPoint.y, endPoint.x + offset_y, endPoint.y + 2 * offset_y), 0, -90, true);

                } else if (startPoint.y < endPoint.y) {
                    //画右下角弧度
                    path.arcTo(new RectF(startPoint.x - offset_y, startPoint.y, startPoint.x + offset_y, startPoint.y + 2 * offset_y), 270, -90, true);
                    //画右竖线
                    path.lineTo(new Point(startPoint.x - (offset_y), endPoint.y - (offset_y)));
                    //画左下角弧度
                    path.arcTo(new RectF(endPoint.x - offset_y, endPoint.y - 2 * offset_y, endPoint.x + offset_y, endPoint.y), 0, 90, true);
                } else {
                    //画横线
                    path.lineTo(new Point(offset_x, endPoint.y));
                }

                //画底横线
            }
            path.lineTo(new Point(endPoint.x, endPoint.y));
        } else {
            // Every other case: the corner radius rounds the turns, a dash effect replaces that
            // rounding when the line is dashed, and arrowPaint gets the same corner effect so a
            // filled outline matches. offset is read again here from the same width.
            linePaint.setPathEffect(new CornerPathEffect(radiu));
            if (isDashed()) {
                linePaint.setPathEffect(getDashPathEffect());
            }
            arrowPaint.setPathEffect(new CornerPathEffect(radiu));
            offset = Config.getLineFullWidth(lineData.lineWidth);

            if (thicken) {  //加粗
                if ((data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT)
                        && lineData.orientation == LineOrientation.RIGHT) {
                    startPoint.x = startPoint.x + offset / 2;
                } else if ((data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)
                        && lineData.orientation == LineOrientation.LEFT) {
                    startPoint.x = startPoint.x - offset / 2;
                }
            }

            path.moveTo(startPoint);
            if (lineData.orientation == LineOrientation.RIGHT) {

                // nodeHo is half the horizontal span less half the arrow, capped at half of
                // Config.NodeHorizontalSpacee. It is used as an absolute x for the vertical turn.
                // With start (0,40), end (120,100), arrowSize 0 and a cap above 60, the points are
                // (0,40), (60,40), (60,100), (120,100).
                int nodeHo = Math.min(((endPoint.x - startPoint.x - arrowSize / 2) / 2), Config.NodeHorizontalSpacee / 2);
                // Tree layouts turn at the start column itself: straight down the trunk to the end
                // row, then across.
                if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                    if (startPoint.y > endPoint.y) {
                        path.lineTo(new Point(startPoint.x, endPoint.y + 0));
                    } else if (startPoint.y < endPoint.y) {
                        path.lineTo(new Point(startPoint.x, endPoint.y - 0));
                    } else {
                        path.lineTo(new Point(startPoint.x, endPoint.y));
                    }
                } else {
                    path.lineTo(new Point(nodeHo, startPoint.y));
                    if (startPoint.y > endPoint.y) {
                        path.lineTo(new Point(nodeHo, endPoint.y + 0));
                    } else if (startPoint.y < endPoint.y) {
                        path.lineTo(new Point(nodeHo, endPoint.y - 0));
                    } else {
                        path.lineTo(new Point(nodeHo, endPoint.y));
                    }
                }

            } else if (lineData.orientation == LineOrientation.BOTTOM) {
                // vo is the vertical span less half the arrow, capped at 30dp, and the horizontal
                // run is drawn at the absolute row vo / 2. With a span of 200, arrowSize 0 and a
                // cap of 90, the run lies at y 45.
                int vo = Math.min(((endPoint.y - startPoint.y - arrowSize / 2)), AppUiUtils.dpToPx(30));

                path.lineTo(new Point(startPoint.x, (vo / 2)));
                if (startPoint.x > endPoint.x) {
                    //画横线
                    path.lineTo(new Point(endPoint.x + 0, (vo / 2)));
                } else if (startPoint.x < endPoint.x) {
                    //画横线
                    path.lineTo(new Point(endPoint.x - 0, (vo / 2)));
                } else {
                    //画横线
                    path.lineTo(new Point(endPoint.x, (vo / 2)));
                }
            } else if (lineData.orientation == LineOrientation.TOP) {
                // For TOP lines the span is start.y minus end.y, with half the arrow added rather
                // than subtracted, capped at 30dp, and the run again lies at row vo / 2.
                int vo = Math.min((startPoint.y - endPoint.y + arrowSize / 2), AppUiUtils.dpToPx(30));
                path.lineTo(new Point(startPoint.x, (vo / 2)));
                if (startPoint.x > endPoint.x) {
                    //画横线
                    path.lineTo(new Point(endPoint.x + 0, (vo / 2)));
                } else if (startPoint.x < endPoint.x) {
                    //画横线
                    path.lineTo(new Point(endPoint.x - 0, (vo / 2)));
                } else {
                    //画横线
                    path.lineTo(new Point(endPoint.x, (vo / 2)));
                }
            } else if (lineData.orientation == LineOrientation.LEFT) {             //连接线--直线
                int nodeHo = startPoint.x - endPoint.x - arrowSize / 2;
                if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    path.lineTo(new Point(startPoint.x, startPoint.y));
                    if (startPoint.y > endPoint.y) {
                        path.lineTo(new Point(startPoint.x, endPoint.y + 0));
                    } else if (startPoint.y < endPoint.y) {
                        path.lineTo(new Point(startPoint.x, endPoint.y - 0));
                    } else {
                        path.lineTo(new Point(startPoint.x, endPoint.y));
                    }
                } else {
                    // turnX pulls back from the start by (start.x - nodeHo / 2), capped at half of
                    // NodeHorizontalSpacee; *2/2 leaves the value unchanged in integer math. With
                    // start.x 120, end.x 0 and arrowSize 0, nodeHo is 120 and the pull-back is 60,
                    // so turnX is 60 when the cap is at least 60.
                    int turnX = startPoint.x - Math.min((startPoint.x - nodeHo / 2) * 2 / 2, Config.NodeHorizontalSpacee / 2);
                    path.lineTo(new Point(turnX, startPoint.y));
                    if (startPoint.y > endPoint.y) {
                        path.lineTo(new Point(turnX, endPoint.y + 0));
                    } else if (startPoint.y < endPoint.y) {
                        path.lineTo(new Point(turnX, endPoint.y - 0));
                    } else {
                        path.lineTo(new Point(turnX, endPoint.y));
                    }
                }
            }

            //画箭头直线
            path.lineTo(new Point(endPoint.x, endPoint.y));

            // Thickened return legs. Each one goes back from the end along a leg parallel to the
            // outgoing one, offset pixels further out. It then runs to the start along a row or
            // column offset/2 from the start, on the side the line bends toward, which closes the
            // band for the arrowPaint fill.
            if (thicken) {  //加粗
                if (lineData.orientation == LineOrientation.RIGHT) {

                    // Same formula as nodeHo above, worked out again so the return vertical lies
                    // offset pixels left of the outgoing one.
                    int offset_x = Math.min(((endPoint.x - startPoint.x - arrowSize / 2) / 2), Config.NodeHorizontalSpacee / 2);
                    int offset_y = offset_x;

                    if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                        if (startPoint.y > endPoint.y) {
                            path.lineTo(new Point(startPoint.x - offset, endPoint.y));
                            path.lineTo(new Point(startPoint.x - offset, startPoint.y));
                        } else if (startPoint.y < endPoint.y) {
                            path.lineTo(new Point(startPoint.x - offset, endPoint.y));
                            path.lineTo(new Point(startPoint.x - offset, startPoint.y));
                        } else {
                            path.lineTo(new Point(startPoint.x - offset, endPoint.y));
                            path.lineTo(new Point(startPoint.x - offset, startPoint.y));
                        }
                    } else {
                        if (startPoint.y > endPoint.y) {
                            path.lineTo(new Point(offset_y - offset, endPoint.y));
                            path.lineTo(new Point(offset_y - offset, startPoint.y - offset / 2));
                            path.lineTo(new Point(startPoint.x, startPoint.y - offset / 2));
                        } else if (startPoint.y < endPoint.y) {
                            path.lineTo(new Point(offset_y - offset, endPoint.y));
                            path.lineTo(new Point(offset_y - offset, startPoint.y + offset / 2));
                            path.lineTo(new Point(startPoint.x, startPoint.y + offset / 2));
                        } else {
                            path.lineTo(new Point(offset_x - offset, endPoint.y));
                            path.lineTo(new Point(offset_x - offset, startPoint.y));
                        }
                    }
                } else if (lineData.orientation == LineOrientation.BOTTOM) {
                    // vo is worked out the same way as on the outgoing path, so the return run
                    // lies offset above it (below it for TOP) and meets the start column offset/2
                    // away.
                    int vo = Math.min(((endPoint.y - startPoint.y - arrowSize / 2)), AppUiUtils.dpToPx(30));
                    if (startPoint.x > endPoint.x) {
                        path.lineTo(new Point(endPoint.x, vo / 2 - offset));
                        path.lineTo(new Point(startPoint.x - offset / 2, vo / 2 - offset));
                        path.lineTo(new Point(startPoint.x - offset / 2, startPoint.y));
                    } else if (startPoint.x < endPoint.x) {
                        path.lineTo(new Point(endPoint.x, vo / 2 - offset));
                        path.lineTo(new Point(startPoint.x + offset / 2, vo / 2 - offset));
                        path.lineTo(new Point(startPoint.x + offset / 2, startPoint.y));
                    } else {
                        path.lineTo(new Point(endPoint.x, vo / 2 - offset));
                        path.lineTo(new Point(startPoint.x, vo / 2 - offset));
                    }

                } else if (lineData.orientation == LineOrientation.TOP) {
                    int vo = Math.min((startPoint.y - endPoint.y + arrowSize / 2), AppUiUtils.dpToPx(30));
                    if (startPoint.x > endPoint.x) {
                        path.lineTo(new Point(endPoint.x, vo / 2 + offset));
                        path.lineTo(new Point(startPoint.x - offset / 2, vo / 2 + offset));
                        path.lineTo(new Point(startPoint.x - offset / 2, startPoint.y));
                    } else if (startPoint.x < endPoint.x) {
                        path.lineTo(new Point(endPoint.x, vo / 2 + offset));
                        path.lineTo(new Point(startPoint.x + offset / 2, vo / 2 + offset));
                        path.lineTo(new Point(startPoint.x + offset / 2, startPoint.y));
                    } else {
                        path.lineTo(new Point(endPoint.x, vo / 2 + offset));
                        path.lineTo(new Point(startPoint.x, vo / 2 + offset));
                    }

                } else if (lineData.orientation == LineOrientation.LEFT) {             //连接线--直线
                    int nodeHo = startPoint.x - endPoint.x - arrowSize / 2;
                    if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT || data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                        if (startPoint.y > endPoint.y) {
                            path.lineTo(new Point(startPoint.x + offset, endPoint.y + 0));
                            path.lineTo(new Point(startPoint.x + offset, startPoint.y));
                        } else if (startPoint.y < endPoint.y) {
                            path.lineTo(new Point(startPoint.x + offset, endPoint.y - 0));
                            path.lineTo(new Point(startPoint.x + offset, startPoint.y));
                        } else {
                            path.lineTo(new Point(startPoint.x, endPoint.y));
                            path.lineTo(new Point(startPoint.x + offset, startPoint.y));
                        }
                    } else {
                        // turnX uses the same formula as on the outgoing path; the return vertical
                        // lies offset to its right.
                        int turnX = startPoint.x - Math.min((startPoint.x - nodeHo / 2) * 2 / 2, Config.NodeHorizontalSpacee / 2);
                        if (startPoint.y > endPoint.y) {
                            path.lineTo(new Point(turnX + offset, endPoint.y));
                            path.lineTo(new Point(turnX + offset, startPoint.y - offset / 2));
                            path.lineTo(new Point(startPoint.x, startPoint.y - offset / 2));
                        } else if (startPoint.y < endPoint.y) {
                            path.lineTo(new Point(turnX + offset, endPoint.y));
                            path.lineTo(new Point(turnX + offset, startPoint.y + offset / 2));
                            path.lineTo(new Point(startPoint.x, startPoint.y + offset / 2));
                        } else {
                            path.lineTo(new Point(turnX, endPoint.y));
                            path.lineTo(new Point(turnX + offset, startPoint.y));
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Ratio, from 0 to 0.5, that places a control point of the vertical bracket curves along the
     * span. It is 0.5 without usable data and 0.35 for CURVE_LINE_AVERAGE. For BOTTOM and TOP
     * lines it is the vertical span over the horizontal span; for RIGHT and LEFT lines it is half
     * the horizontal span over the vertical span. A zero divisor gives 0.5, and results above 0.5
     * are capped. A BOTTOM line with a width of 400 and a height of 100 gives 0.25; a width and
     * height of 100 each gives 1, capped to 0.5.
     */
    private float computeCurveRatio(Point s, Point e) {
        if (data == null || data.isEmpty() || data.lineContent == null) {
            return 0.5f;
        }
        if (data.lineContent.lineLayout == LineLayout.CURVE_LINE_AVERAGE) {
            return 0.35f;
        }
        float x = 0.5f * Math.abs(e.x - s.x);
        float y = Math.abs(e.y - s.y);
        if (data.lineContent.orientation == LineOrientation.BOTTOM || data.lineContent.orientation == LineOrientation.TOP) {
            x = Math.abs(e.y - s.y);
            y = Math.abs(e.x - s.x);
        }
        if (y == 0) return 0.5f;
        float ret = x / y;
        if (ret > 0.5) {
            ret = 0.5f;
        }
        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }

    /**
     * A line is dashed only when the data asks for it and it has no filled outline, so thickened
     * lines other than the excluded layouts and every fish-right line stay solid. Calling it also
     * runs hasArrowHead's path-effect reset for fish-right lines.
     */
    public boolean isDashed() {
        return !hasArrowHead() && data.lineContent.dottedLine;
    }

    /**
     * Decides whether the path is also filled with arrowPaint. Fish-right lines always are, and
     * the check first clears both paints' path effects. Unthickened lines never are. Thickened
     * lines are filled except in circle layouts and in bracket layouts drawn with the two rounded
     * right-angle styles; the full-corner styles are still filled.
     */
    private boolean hasArrowHead() {
        LineElementContent lineData = data.lineContent;
        if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
            arrowPaint.setPathEffect(null);
            linePaint.setPathEffect(null);
            return true;
        }
        if (!thicken) return false;
        if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT
                && (lineData.lineLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || lineData.lineLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE)) {
            return false;
        }
        if (data.layout == NodeLayoutType.LAYOUT_CIRCLE) {
            return false;
        }

        if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                && (lineData.lineLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || lineData.lineLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE)) {
            return false;
        }
        return true;
    }

    /**
     * 开启动画
     */
    public void startAnimation(boolean needAnimation, long duration) {
        // Checks run in order: a running animation is left alone, a request without animation just
        // redraws, and missing line content or a zero width starts nothing.
        if (animating) {
            return;
        }
        if (!needAnimation) {
            invalidate();
            return;
        }
        if (data == null || data.lineContent == null) {
            return;
        }
        LineElementContent lineContent = data.lineContent;
        if (lineContent.lineWidth == 0) {
            return;
        }
        // Sets up the same fields as drawLine so the builders see the same state. No arrow head or
        // end dot is drawn here, so the measured path keeps the unshortened end point.
        boolean lineThicken = data.type != MindElementType.LAYOUT_FISH_RIGHT_LINE && lineContent.lineThicken;
        thicken = lineThicken;
        offset = Config.getLineFullWidth(lineContent.lineWidth);
        // CURVE_LINE_2 lines get a band 1.5 times wider while animating, cut to an int: a full
        // width of 8 becomes 12.
        if (lineContent.lineLayout == LineLayout.CURVE_LINE_2) {
            offset = (int) ((Config.getLineFullWidth(lineContent.lineWidth)) * 1.5f);
        }

        startPoint = lineContent.startPoint();
        endPoint = lineContent.endPoint();
        lineWidth = getLineWidth();

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(ThemeColors.resolveColor(lineContent.color));
        // Both paints get a shadow of radius 5, offset 5 pixels right and down. drawLine never
        // clears it, so it stays on these paints for later draws.
        linePaint.setShadowLayer(5f, 5, 5, ThemeColors.shadowColor);

        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeWidth(1);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(ThemeColors.resolveColor(lineContent.color));
        arrowPaint.setShadowLayer(5f, 5, 5, ThemeColors.shadowColor);

        if (data.layout == NodeLayoutType.LAYOUT_CIRCLE) {
            linePath = buildCirclePath();
        } else {
            LineLayout lineStyle = lineContent.lineLayout;
            if (lineStyle == LineLayout.CURVE_LINE || lineStyle == LineLayout.CURVE_LINE_CIRCULAR) {
                if (data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    linePath = buildBracketPath();
                } else {
                    linePath = buildCurvePath();
                }
            } else if (lineStyle == LineLayout.CURVE_LINE_2 || lineStyle == LineLayout.CURVE_LINE_AVERAGE) {
                linePath = buildBracketPath();
            } else if (lineStyle == LineLayout.RIGHT_ANGLE_LINE) {    //正交线
                linePath = buildRightAnglePath(0);
            } else if (lineStyle == LineLayout.STRAIGHT_LINE) {   //直线
                linePath = buildStraightPath();
            } else if (lineStyle == LineLayout.STRAIGHT_LINE_2) { //直线2
                linePath = buildDoubleStraightPath();
            } else if (lineStyle == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || lineStyle == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) { //全圆角直角线
                linePath = buildCornerPath(AppUiUtils.dpToPx(6));
            } else if (lineStyle == LineLayout.RIGHT_ANGLE_CORNER_LINE || lineStyle == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE) { //圆角直角线
                linePath = buildRightAnglePath(AppUiUtils.dpToPx(6));
            } else {
                linePath = buildRightAnglePath(AppUiUtils.dpToPx(6));
            }
        }

        // segmentPath must exist before animating is set, because the next onDraw resets it.
        segmentPath = new Path();
        animating = true;


        pathMeasure = new PathMeasure();
        // The path is measured without forcing it closed. PathMeasure reports the length of the
        // first contour until nextContour is called, so pathLength and each segment onDraw draws
        // cover that contour.
        pathMeasure.setPath(linePath, false);
        pathLength = pathMeasure.getLength();

        // A single pass from 0 to 1 over duration milliseconds, easing in and out, so the line
        // grows slowly at both ends of the animation.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Runs on every animation frame: it stores the new fraction and asks for a redraw,
            // which draws the longer segment.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Clearing animating before invalidate makes the final frame go through drawLine,
            // which draws the full line with its fill, arrow head and end dot.
            @Override
            public void onAnimationEnd(Animator animation) {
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
