/*
 * Draws one connecting line between mind-map nodes from the line content of a MindElementData. The
 * line can be straight, a cubic curve or a right-angle polyline; it is stroked with optional
 * dashes and rounded corners, then gets start and end markers, a selection halo with control
 * handles, and an optional label box. drawContent refills the shared fields (lineContent,
 * lineWidth, linePaint, the four points) on each call, and the marker and selection helpers read
 * them, so those helpers only work after that setup. startAnimation does the same setup, measures
 * the path and drives a ValueAnimator. Until the animation ends, onDraw draws only a growing
 * leading piece of the line; after that it falls back to drawContent.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.SumPathEffect;
import android.graphics.Typeface;
import android.util.Size;
import android.view.animation.AccelerateDecelerateInterpolator;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class NodeConnectLineView extends BaseElementView {

    /**
     * Stroke width in pixels, replaced on every drawContent or startAnimation by
     * dpToPx(lineContent.lineWidth). It is also the size passed to every marker helper, so markers
     * scale with the line.
     */
    int lineWidth = 6;
    /**
     * Cached from data.lineContent at the start of each draw. drawArrow and the two shape
     * dispatchers read it directly, so it must be set before they run.
     */
    LineElementContent lineContent;
    /**
     * These three text paints are kept as fields and reconfigured inside drawText on every call
     * rather than built anew.
     */
    Paint textPaint = new Paint();
    Paint textBoxPaint = new Paint();
    Paint textBoxStrokePaint = new Paint();

    /**
     * Line ends as returned by lineContent.startPoint() and endPoint(). The control points below
     * are moved into this view's frame by subtracting data.x and data.y.
     */
    Point startPoint;
    Point endPoint;
    /**
     * CGPoint values are assigned to Point variables in the marker code, so CGPoint must be a
     * Point subtype.
     */
    CGPoint startControlPoint = CGPoint.init();
    CGPoint endControlPoint = CGPoint.init();
    /**
     * Raw color value from the line content; each drawing helper passes it through
     * ThemeColors.resolveColor before painting.
     */
    int lineColor;
    Paint linePaint = new Paint();
    Paint fillPaint = new Paint();
    /**
     * Starts with dataChanged false, and the view background set to the theme background color.
     */
    public NodeConnectLineView(Context context, MindElementData data) {
        super(context, data);
        dataChanged = false;
        setBackgroundColor(ThemeColors.BACKGROUND_COLOR);
    }

    /**
     * Draws a triangular arrowhead whose three vertices come from
     * AppUiUtils.computeArrowPoints(begin, end, length); if that does not give exactly three
     * points, nothing is drawn. The closed triangle is filled when isFill is set, then outlined
     * with a zero-width stroke, which Android draws as a one-pixel hairline. Its color comes from
     * lineContent.color, not from a parameter.
     */
    private void drawArrow(Canvas canvas, Point begin, Point end, int length, boolean isFill){
        //长度设置为线宽
        CGPath path = new CGPath();
        Point[] points = AppUiUtils.computeArrowPoints(begin, end, length);
        if (points.length != 3) {
            return;
        }
        path.moveTo(points[0]);
        path.lineTo(points[1]);
        path.lineTo(points[2]);
        path.lineTo(points[0]);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(lineContent.color));

        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(ThemeColors.resolveColor(lineContent.color));

        if (isFill){
            canvas.drawPath(path, fillPaint);
        }
        canvas.drawPath(path, paint);
    }
    /**
     * Draws a filled arrowhead with a notch at end. Example: length 6 with dpToPx(3) at 9 gives
     * bodyWidth 45 and headLength 12. For a begin-to-end distance of 100, the side corners sit
     * 22.5 px off the axis at 66.25 px along it, and the tip sits at 112 px, that is 12 px past
     * end. The outline runs corner, tip, corner, end and back, so end forms the inward notch.
     */
    private void drawBambooArrow(Canvas canvas, Point begin, Point end, int length, int color) {
        if (length <= 0) {
            return;
        }

        float  bodyWidth = Math.max(length, AppUiUtils.dpToPx(3))*5;
        float  headLength = length*2;
        double elongatedDistance = TimeUtils.pointDistance(begin, end) + headLength;
        double originalDistance =TimeUtils.pointDistance(begin, end) - 0.75*bodyWidth;
        // The side corners are found in polar form from begin: the hypotenuse to a point
        // bodyWidth/2 off the axis, at the angle whose tangent is bodyWidth/2 over
        // originalDistance. pointAngle, atanDegrees and polarOffset must therefore use the same
        // angle unit.
        double distanceRight = Math.sqrt(Math.pow(bodyWidth / 2f, 2) + Math.pow(originalDistance, 2));
        double angle = TimeUtils.pointAngle(begin, end);
        double halfArrowTopAngle = TimeUtils.atanDegrees(bodyWidth / 2f / originalDistance);
        Point firstCornerPoint = TimeUtils.polarOffset(begin, angle + halfArrowTopAngle, distanceRight);
        Point secondCornerPoint = TimeUtils.polarOffset(begin, angle, elongatedDistance);
        Point thirdCornerPoint = TimeUtils.polarOffset(begin, angle - halfArrowTopAngle, distanceRight);

        CGPath path = new CGPath();
        path.moveTo(firstCornerPoint);
        path.lineTo(secondCornerPoint);
        path.lineTo(thirdCornerPoint);
        path.lineTo(end);
        path.lineTo(firstCornerPoint);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));

        canvas.drawPath(path , paint);
    }

    /**
     * Fills a circle at point, then strokes its rim only when strokeColor is not transparent and
     * strokeWidth is positive. Callers pass 0, 0 for a solid dot.
     */
    private void drawCircleEndShape(Canvas canvas, Point point, int radius, int backgroundColor, int strokeWidth, int strokeColor){
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(0.1f);
        fillPaint.setAntiAlias(true);
        // A transparent fill is swapped for the mind-map background color, so a hollow marker
        // still hides the line end beneath it.
        if (ThemeColors.isTransparent(backgroundColor)){
            fillPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
        }else{
            fillPaint.setColor(ThemeColors.resolveColor(backgroundColor));
        }
        canvas.drawCircle(point.x, point.y, radius, fillPaint);
        if (!ThemeColors.isTransparent(strokeColor) && strokeWidth > 0){
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(ThemeColors.resolveColor(strokeColor));
            canvas.drawCircle(point.x, point.y, radius, strokePaint);
        }
    }
    /**
     * Draws a filled diamond centred on end, lying along the begin-to-end direction. Example:
     * length 6 gives width 24 when dpToPx(1) is at most 6. For a distance D, the diamond's axis
     * tips sit at D-12 and D+12 along the line, and its side corners sit 12 px off the axis at D.
     */
    private void drawDiamond(Canvas canvas, Point begin, Point end, int length, int color){
        if (length <= 0) {
            return;
        }
        float width = Math.max(length, AppUiUtils.dpToPx(1))*4;
        double rearPartLength = TimeUtils.pointDistance(begin, end);
        double rightToSecondCornerPointDistance = Math.sqrt(Math.pow(width / 2f, 2) + Math.pow(rearPartLength, 2));
        double angle = TimeUtils.pointAngle(begin, end);
        double angleOfDiamond = TimeUtils.atanDegrees((width/2) / rearPartLength);
        Point thirdCornerPoint = TimeUtils.polarOffset(begin, angle + angleOfDiamond, rightToSecondCornerPointDistance);
        Point firstCornerPoint = TimeUtils.polarOffset(begin, angle, rearPartLength + width/2);
        Point fourthCornerPoint = TimeUtils.polarOffset(begin, angle - angleOfDiamond, rightToSecondCornerPointDistance);
        Point secondCornerPoint = TimeUtils.polarOffset(begin, angle, rearPartLength - width/2);

        CGPath diamondPath = new CGPath();
        diamondPath.moveTo(thirdCornerPoint);
        diamondPath.lineTo(firstCornerPoint);
        diamondPath.lineTo(fourthCornerPoint);
        diamondPath.lineTo(secondCornerPoint);
        diamondPath.lineTo(thirdCornerPoint);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));

        canvas.drawPath(diamondPath , paint);
    }
    /**
     * Chooses a reference point that sets the direction of the end marker, then draws the marker
     * selected by lineContent.endShape. The radius for the round markers is twice the pixel line
     * width. Line types not listed keep startPoint as the reference.
     */
    private void drawEndShape(Canvas canvas){
        int curShapeRadius = 2* AppUiUtils.dpToPx(lineContent.lineWidth);
        Point endPointCorrected = endPoint;
        Point beforeEndPoint = startPoint;
        switch (lineContent.connectLineType){
            case STRAIGHT_ARROW_LINE:
            case STRAIGHT_CIRCULAR_LINE:
                beforeEndPoint = startPoint;
                endPointCorrected = endPoint;
                break;
            case CURVE_LINE:
                beforeEndPoint =  endControlPoint;
                endPointCorrected =  endPoint;
                // When the end control point lies within 3 px of the end on both axes, the angle
                // from it would be taken over an almost zero distance. In that case the arrow-type
                // markers aim from the start control point instead; for example, a control point 1
                // px from the end would otherwise leave the arrow pointing in an arbitrary
                // direction.
                if (Math.abs(endControlPoint.x - endPoint.x) < 3
                        && Math.abs(endControlPoint.y - endPoint.y) < 3
                        && (lineContent.endShape == LinePointShape.ARROW ||  lineContent.endShape == LinePointShape.BAMBOO_ARROW
                        || lineContent.endShape == LinePointShape.SIMPLE_ARROW)){
                    beforeEndPoint = startControlPoint;
                }
                break;
            case RIGHT_ANGLE_LINE:
                // With no bend points, a right-angle line is oriented like a curve. Otherwise the
                // last bend point gives the direction of the final segment.
                if (lineContent.rightAnglePoints.isEmpty()){
                    beforeEndPoint = endControlPoint;
                    endPointCorrected =  endPoint;
                    if (Math.abs(endControlPoint.x - endPoint.x) < 3
                            && Math.abs(endControlPoint.y - endPoint.y) < 3
                            && (lineContent.endShape == LinePointShape.ARROW ||  lineContent.endShape == LinePointShape.BAMBOO_ARROW
                            || lineContent.endShape == LinePointShape.SIMPLE_ARROW)){
                        beforeEndPoint = startControlPoint;
                    }
                }else{
                    beforeEndPoint =  CGPoint.init(lineContent.rightAnglePoints.get(lineContent.rightAnglePoints.size() - 1).x, lineContent.rightAnglePoints.get(lineContent.rightAnglePoints.size() - 1).y);
                    endPointCorrected = endPoint;
                }
                break;
        }
        switch (lineContent.endShape){
            case ARROW:
                drawArrow(canvas, beforeEndPoint, endPointCorrected, lineWidth, true);
                break;
            case T_SHAPED:
                drawTShape(canvas, beforeEndPoint, endPointCorrected, lineWidth, lineColor);
                break;
            case CIRCULAR:
                drawCircleEndShape(canvas, endPointCorrected, curShapeRadius, lineColor, 0, 0);
                break;
            case CIRCULAR_HOLLOW:
                drawCircleEndShape(canvas, endPointCorrected, curShapeRadius, ThemeColors.BACKGROUND_COLOR, lineWidth, lineColor);
                break;
            // The solid dot is painted first, then a circle of twice the radius at 30% alpha on
            // top, so the dot shows through a translucent ring.
            case CIRCULAR_RADIATION:
                drawCircleEndShape(canvas, endPointCorrected, curShapeRadius, lineColor, 0, 0);
                drawCircleEndShape(canvas, endPointCorrected, curShapeRadius * 2, ThemeColors.withAlpha(lineColor, 0.3), 0, 0);
                break;
            case DIAMOND:
                drawDiamond(canvas, beforeEndPoint, endPointCorrected, lineWidth, lineColor);
                break;
            case BAMBOO_ARROW:
                drawBambooArrow(canvas, beforeEndPoint, endPointCorrected, lineWidth, lineColor);
                break;
            case SIMPLE_ARROW:
                drawSimpleArrow(canvas, beforeEndPoint, endPointCorrected, lineWidth, lineColor);
                break;
            default:
                break;
        }
    }
    /**
     * Draws an open chevron stroked at the line width. Its two arms run from end back to points
     * bodyWidth/2 off the axis, at bodyWidth short of end. Example: length 6 with dpToPx(1.5f) at
     * 5 gives bodyWidth 30, so for a distance of 100 the arms reach back to 70 px along the line
     * and 15 px to each side.
     */
    private void drawSimpleArrow(Canvas canvas, Point begin, Point end, int length, int color) {
        if (length <= 0) {
            return;
        }

        float  bodyWidth = Math.max(length, AppUiUtils.dpToPx(1.5f))*5;
        TimeUtils.pointDistance(begin, end);
        double originalDistance =TimeUtils.pointDistance(begin, end) - bodyWidth;
        double distanceRight = Math.sqrt(Math.pow(bodyWidth / 2f, 2) + Math.pow(originalDistance, 2));
        double angle = TimeUtils.pointAngle(begin, end);
        double halfArrowTopAngle = TimeUtils.atanDegrees(bodyWidth / 2f / originalDistance);
        Point firstCornerPoint = TimeUtils.polarOffset(begin, angle + halfArrowTopAngle, distanceRight);
        Point thirdCornerPoint = TimeUtils.polarOffset(begin, angle - halfArrowTopAngle, distanceRight);

        CGPath path = new CGPath();
        path.moveTo(firstCornerPoint);
        path.lineTo(end);
        path.lineTo(thirdCornerPoint);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(length);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));

        canvas.drawPath(path , paint);
    }
    /**
     * Mirror of drawEndShape for the start marker. Each helper is called with the arguments
     * swapped (reference point first, start second), so the marker points outward at the start. On
     * right-angle lines the first bend point gives the direction.
     */
    private void drawStartShape(Canvas canvas){
        int curShapeRadius = 2* AppUiUtils.dpToPx(lineContent.lineWidth);
        Point beginPointCorrected = startPoint;
        Point afterBeginPoint = endPoint;
        switch (lineContent.connectLineType){
            case STRAIGHT_ARROW_LINE:
            case STRAIGHT_CIRCULAR_LINE:
                beginPointCorrected = startPoint;
                afterBeginPoint = endPoint;
                break;
            case CURVE_LINE:
                beginPointCorrected = startPoint;
                afterBeginPoint =  startControlPoint;
                // The same 3 px check as at the end: an arrow whose start control point sits on
                // the start aims from the end control point instead.
                if (Math.abs(startControlPoint.x - startPoint.x) < 3
                        && Math.abs(startControlPoint.y - startPoint.y) < 3
                        && (lineContent.startShape == LinePointShape.ARROW ||  lineContent.startShape == LinePointShape.BAMBOO_ARROW
                        || lineContent.startShape == LinePointShape.SIMPLE_ARROW)){
                    afterBeginPoint = endControlPoint;
                }
                break;
            case RIGHT_ANGLE_LINE:
                if (lineContent.rightAnglePoints.isEmpty()){
                    beginPointCorrected = startPoint;
                    afterBeginPoint = startControlPoint;
                    if (Math.abs(startControlPoint.x - startPoint.x) < 3
                            && Math.abs(startControlPoint.y - startPoint.y) < 3
                            && (lineContent.startShape == LinePointShape.ARROW ||  lineContent.startShape == LinePointShape.BAMBOO_ARROW
                            || lineContent.startShape == LinePointShape.SIMPLE_ARROW)){
                        afterBeginPoint = endControlPoint;
                    }
                }else{
                    beginPointCorrected =  startPoint;
                    afterBeginPoint = CGPoint.init(lineContent.rightAnglePoints.get(0).x, lineContent.rightAnglePoints.get(0).y);
                }
                break;
        }
        switch (lineContent.startShape){
            case ARROW:
                drawArrow(canvas, afterBeginPoint, beginPointCorrected, lineWidth, true);
                break;
            case CIRCULAR:
                drawCircleEndShape(canvas, beginPointCorrected, curShapeRadius, lineColor, 0, 0);
                break;
            case CIRCULAR_HOLLOW:
                drawCircleEndShape(canvas, beginPointCorrected, curShapeRadius, ThemeColors.BACKGROUND_COLOR, lineWidth, lineColor);
                break;
            case CIRCULAR_RADIATION:
                drawCircleEndShape(canvas, beginPointCorrected, curShapeRadius, lineColor, 0, 0);
                drawCircleEndShape(canvas, beginPointCorrected, curShapeRadius * 2, ThemeColors.withAlpha(lineColor, 0.3), 0, 0);
                break;
            case T_SHAPED:
                drawTShape(canvas, afterBeginPoint, beginPointCorrected, lineWidth, lineColor);
                break;
            case DIAMOND:
                drawDiamond(canvas, afterBeginPoint, beginPointCorrected, lineWidth, lineColor);
                break;
            case BAMBOO_ARROW:
                drawBambooArrow(canvas, afterBeginPoint, beginPointCorrected, lineWidth, lineColor);
                break;
            case SIMPLE_ARROW:
                drawSimpleArrow(canvas, afterBeginPoint, beginPointCorrected, lineWidth, lineColor);
                break;
            default:
                break;
        }
    }
    /**
     * Straight-arrow and straight-circular lines share the two-point geometry of straightPath;
     * only their markers differ.
     */
    private Path straightArrowPath(){
        return straightPath();
    }
    private Path straightCircularPath(){
        return straightPath();
    }
    /**
     * Draws nothing unless the view is selected. Otherwise it rebuilds the same geometry as the
     * line, strokes it at twice the line width in the 40%-alpha selection color as a halo, and
     * adds dashed guides from each end to its control point. The guides are drawn for every line
     * type, straight lines included.
     */
    private void setSelectedView(Canvas canvas){
        if (!selected){
            return;
        }
        CGPath selectedLine = new CGPath();
        if (lineContent.connectLineType == ConnectLineType.CURVE_LINE){
            selectedLine.moveTo(startPoint);
            selectedLine.cubicTo(startControlPoint.x, startControlPoint.y, endControlPoint.x, endControlPoint.y, endPoint.x, endPoint.y);
        }else if (lineContent.connectLineType == ConnectLineType.RIGHT_ANGLE_LINE){
            selectedLine.moveTo(startPoint);
            int pointCount = lineContent.rightAnglePoints.size();
            if (pointCount > 0) {
                for (int i = 0; i < pointCount; i++) {
                    selectedLine.lineTo( CGPoint.init(lineContent.rightAnglePoints.get(i).x, lineContent.rightAnglePoints.get(i).y));
                }
            }
            selectedLine.lineTo(endPoint);
        }else{
            selectedLine.moveTo(startPoint);
            selectedLine.lineTo(endPoint);
        }

        Paint selectedLinePaint = new Paint();
        selectedLinePaint.setStyle(Paint.Style.STROKE);
        selectedLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        selectedLinePaint.setStrokeWidth(this.lineWidth * 2);
        selectedLinePaint.setAntiAlias(true);
        selectedLinePaint.setColor(ThemeColors.withAlpha(new LineColorMode().selectedColor, 0.4));
        canvas.drawPath(selectedLine, selectedLinePaint);

        Paint controlLinePaint = new Paint();
        controlLinePaint.setStyle(Paint.Style.STROKE);
        controlLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        controlLinePaint.setStrokeWidth(AppUiUtils.dpToPx(1));
        controlLinePaint.setAntiAlias(true);
        controlLinePaint.setColor(ThemeColors.withAlpha(new LineColorMode().selectedColor, 0.4));
        controlLinePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(this.lineWidth), 0));

        CGPath controlLine = new CGPath();
        controlLine.moveTo( startPoint);
        controlLine.lineTo( startControlPoint);
        // The second moveTo starts a new subpath, so the two guides are separate segments and no
        // line joins them.
        controlLine.moveTo( endPoint);
        controlLine.lineTo( endControlPoint);
        canvas.drawPath(controlLine, controlLinePaint);


        Paint controlPointStrokePaint = new Paint();
        controlPointStrokePaint.setStyle(Paint.Style.STROKE);
        controlPointStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
        controlPointStrokePaint.setStrokeWidth(AppUiUtils.dpToPx(1));
        controlPointStrokePaint.setAntiAlias(true);
        controlPointStrokePaint.setColor(ThemeColors.withAlpha(new LineColorMode().selectedColor, 0.4));

        Paint controlPointPaint = new Paint();
        controlPointPaint.setStyle(Paint.Style.FILL);
        controlPointPaint.setStrokeCap(Paint.Cap.SQUARE);
        controlPointPaint.setStrokeWidth(1);
        controlPointPaint.setAntiAlias(true);
        controlPointPaint.setColor(ThemeColors.resolveColor(ThemeColors.SELECTION_HANDLE_COLOR));
        int radius = AppUiUtils.dpToPx(2);
        // Each handle is filled first and then outlined, so the translucent rim stays visible over
        // the fill.
        canvas.drawCircle(startPoint.x, startPoint.y, radius, controlPointPaint);
        canvas.drawCircle(startPoint.x, startPoint.y, radius, controlPointStrokePaint);
        canvas.drawCircle(endPoint.x, endPoint.y, radius, controlPointPaint);
        canvas.drawCircle(endPoint.x, endPoint.y, radius, controlPointStrokePaint);
    }
    /**
     * Draws a bar across the line just past end. The bar's ends lie on the rays at plus and minus
     * atan((width/2)/D), at the hypotenuse plus tLineOffset. Example: length 6, width 24 and D 100
     * give a hypotenuse of about 100.72, so the ends land about 103 px along and 12.35 px to each
     * side.
     */
    private void drawTShape(Canvas canvas, Point begin, Point end, int length, int color) {
        if (length <= 0) {
            return;
        }

        // extend the bar's reach by half the stroke width
        int tLineOffset = length / 2;

        float  width = Math.max(length, AppUiUtils.dpToPx(1))*4;
        double rearPartLength = TimeUtils.pointDistance(begin, end);
        double rightToSecondCornerPointDistance = Math.sqrt(Math.pow(width / 2f, 2) + Math.pow(rearPartLength, 2)) + tLineOffset;
        double angle = TimeUtils.pointAngle(begin, end);
        double angleOfDiamond = TimeUtils.atanDegrees((width/2) / rearPartLength);
        Point firstCornerPoint = TimeUtils.polarOffset(begin, angle + angleOfDiamond, rightToSecondCornerPointDistance);

        Point thirdCornerPoint = TimeUtils.polarOffset(begin, angle - angleOfDiamond, rightToSecondCornerPointDistance);

        CGPath diamondPath = new CGPath();
        diamondPath.moveTo(firstCornerPoint);
        diamondPath.lineTo(thirdCornerPoint);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(length);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));

        canvas.drawPath(diamondPath , paint);
    }
    /**
     * Draws the label box and its text. It returns when the line has no text, and also when the
     * text equals the mind_edit_tag string resource while the view is not selected, so that text
     * only appears during selection.
     */
    private void drawText(Canvas canvas){
        if (!data.lineContent.isContainText()){
            return;
        }
        TextContent textContent = data.lineContent.textContent;
        int fontSize = textContent.textFontSize;
        boolean isItalic = textContent.textItalics;
        boolean isBold = textContent.textBold;
        boolean isStrikethrough = textContent.textStrikethrough;
        String  content = textContent.text;

        if (!selected && StringUtils.equalsNullSafe(content, AppUiUtils.getString(R.string.mind_edit_tag))){
            return;
        }

        int width = textContent.width;
        int height = textContent.height;
        // The box is filled in the mind-map background color, so the line passing under the label
        // is hidden there.
        textBoxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textBoxPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textBoxPaint.setStrokeCap(Paint.Cap.ROUND);
        textBoxPaint.setStrokeWidth(1);
        textBoxPaint.setAntiAlias(true);

        textBoxPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));

        int round  = AppUiUtils.dpToPx(4);
        textBoxPaint.setPathEffect(new CornerPathEffect(round));
        // The outline starts partway down the left edge rather than at a corner. Every corner then
        // becomes a joint between two segments that CornerPathEffect can round with the 4 dp
        // radius; a corner at the path start would stay sharp.
        Path path = new CGPath();
        path.moveTo(textContent.x, textContent.y + round);
        path.lineTo(textContent.x, textContent.y);
        path.lineTo(textContent.x + width, textContent.y);
        path.lineTo(textContent.x + width, textContent.y + height);
        path.lineTo(textContent.x, textContent.y + height);
        path.lineTo(textContent.x, textContent.y + round);
        canvas.drawPath(path, textBoxPaint);
        if (selected){
            textBoxStrokePaint.setStyle(Paint.Style.STROKE);
            textBoxStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textBoxStrokePaint.setStrokeCap(Paint.Cap.ROUND);
            textBoxStrokePaint.setStrokeWidth(1);
            textBoxStrokePaint.setAntiAlias(true);
            textBoxStrokePaint.setColor(ThemeColors.withAlpha(new LineColorMode().selectedColor, 0.6));
            textBoxStrokePaint.setPathEffect(new CornerPathEffect(round));
            canvas.drawPath(path, textBoxStrokePaint);
        }

        Size calcSize = MindElementCalculation.caluleText(content, fontSize, false);
        calcSize.getWidth();
        int ph = calcSize.getHeight();
        // The text is centred in the box using the size measured by caluleText. Example: a box 100
        // px wide and text 60 px wide give tx = x + 20.
        int tx = textContent.x + (width - calcSize.getWidth()) / 2;
        int ty = textContent.y + (height - calcSize.getHeight()) / 2 ;

        textPaint.setColor(ThemeColors.resolveColor(textContent.textColor));
        // The measurement above uses the raw font size, while the paint uses its pixel value from
        // dpToPx.
        textPaint.setTextSize(AppUiUtils.dpToPx(textContent.textFontSize));
        if (isItalic && isBold){
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        }else if (isItalic){
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }else if (isBold){
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // setFlags replaces every flag at once, so anti-aliasing has to be included in both cases.
        int flagStrikethrough = Paint.ANTI_ALIAS_FLAG;
        if (isStrikethrough) {
            flagStrikethrough = Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        }
        textPaint.setFlags(flagStrikethrough);
        // drawText takes a baseline y, so the measured height is added to the top and the text is
        // then lifted 3 dp to leave room for descenders.
        canvas.drawText(content, tx, ty + ph - AppUiUtils.dpToPx(3), textPaint);
    }
    /**
     * Cubic Bézier from startPoint to endPoint, shaped by the two control points in view-local
     * coordinates.
     */
    private Path curvePath(){
        CGPath curve = new CGPath();
        curve.moveTo( startPoint);
        curve.cubicTo(startControlPoint.x, startControlPoint.y, endControlPoint.x, endControlPoint.y, endPoint.x, endPoint.y);
        return curve;
    }

    /**
     * Polyline from startPoint through every stored bend point in order, ending at endPoint. An
     * empty list leaves one straight segment.
     */
    private  Path rightAnglePath(){
        CGPath angleLine = new CGPath();
        angleLine.moveTo( startPoint);
        int pointCount = lineContent.rightAnglePoints.size();
        if (pointCount > 0) {
            for (int i = 0; i < pointCount; i++) {
                angleLine.lineTo( CGPoint.init(lineContent.rightAnglePoints.get(i).x, lineContent.rightAnglePoints.get(i).y));
            }
        }
        angleLine.lineTo( endPoint);
        return angleLine;
    }

    private Path circularLinePath(){
        return straightCircularPath();
    }

    private Path straightPath(){
        CGPath pline = new CGPath();
        pline.moveTo(startPoint);
        pline.lineTo(endPoint);
        return pline;
    }

    private Path linePath;
    /**
     * Full redraw. It returns when there is no data or line content, then rebuilds the paint and
     * the points and builds the path for the line type. The line with its optional shadow is drawn
     * first, then the start and end markers, then the selection halo, and the label last. Markers
     * therefore cover the line ends, and the label box covers whatever lies under it.
     */
    public void drawContent(Canvas canvas){
        if (data == null || data.lineContent == null){
            return;
        }
        lineContent = data.lineContent;
        int bgColor = ThemeColors.withAlpha(new LineColorMode().selectedColor, 0.5);
        lineWidth = AppUiUtils.dpToPx(lineContent.lineWidth);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(ThemeColors.resolveColor(lineContent.color));

        if (lineContent.nodeConnectLineDottedLine){
            if (lineContent.connectLineType == ConnectLineType.RIGHT_ANGLE_LINE){
                // ComposePathEffect applies its inner effect (corner rounding) before its outer
                // one (dashing), so the dashes follow the rounded bends of a right-angle line.
                ComposePathEffect effects = new ComposePathEffect(new DashPathEffect(TimeUtils.dashIntervals(lineWidth), 0), new CornerPathEffect(AppUiUtils.dpToPx(4)));
                linePaint.setPathEffect(effects);
            }else{
                linePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(lineWidth), 0));
            }
        }else {
            if (lineContent.connectLineType  == ConnectLineType.RIGHT_ANGLE_LINE){
                linePaint.setPathEffect(new CornerPathEffect(AppUiUtils.dpToPx(4)));
            }else {
                linePaint.setPathEffect(null);
            }
        }


        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(bgColor);

        // Control points are stored in absolute coordinates; subtracting the element origin data.x
        // and data.y puts them in this view's frame.
        startControlPoint = CGPoint.init(lineContent.startControlPointX - data.x, lineContent.startControlPointY -  data.y);
        endControlPoint = CGPoint.init(lineContent.endControlPointX - data.x, lineContent.endControlPointY -  data.y);

        lineColor = lineContent.color;
        startPoint = lineContent.startPoint();
        endPoint = lineContent.endPoint();
        switch (lineContent.connectLineType){
            case STRAIGHT_ARROW_LINE:
                linePath = straightArrowPath();
                break;
            case CURVE_LINE:
                linePath = curvePath();
                break;
            case RIGHT_ANGLE_LINE:
                linePath = rightAnglePath();
                break;
            case STRAIGHT_CIRCULAR_LINE:
                linePath = circularLinePath();
                break;
            // Any other line type falls back to the straight two-point path.
            default:
                linePath = straightArrowPath();
                break;
        }
        drawPathWithShadow(canvas,linePaint, linePath, data.isShadow,lineWidth);
        drawStartShape(canvas);
        drawEndShape(canvas);
        setSelectedView(canvas);
        drawText(canvas);
    }

    private PathMeasure pathMeasure;
    private Path segmentPath;
    private ValueAnimator animator;
    private float progress;         //当前区域的占比
    private float pathLength = 0;//路径的总长度
    @Override
    protected void onDraw(Canvas canvas) {
        if (animating){
            segmentPath.reset();
            float stopLength = progress * pathLength;
            pathMeasure.getSegment(0, stopLength, segmentPath, true);
            canvas.drawPath(segmentPath, linePaint);
        }else {
            drawContent(canvas);
        }



    }

    /**
     * True from startAnimation until onAnimationEnd. While true, onDraw draws the partial path and
     * further startAnimation calls are ignored.
     */
    private boolean animating = false;
    @Override
    public void setSelected(boolean select){
        if (this.selected == select){
            return;
        }
        dataChanged = true;
        this.selected = select;
        invalidate();
    }

    /**
     * Starts the drawing-on animation over `time` milliseconds. It repeats drawContent's setup of
     * the paint, points and path, because onDraw in animating mode uses linePaint and the measured
     * path directly and never calls drawContent.
     */
    public void startAnimation(boolean full, long time){
        if (animating){
            return;
        }

        if (data == null || data.lineContent == null){
            return;
        }

        lineContent = data.lineContent;
        int bgColor = ThemeColors.withAlpha(new LineColorMode().selectedColor, 0.5);
        lineWidth = AppUiUtils.dpToPx(lineContent.lineWidth);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(ThemeColors.resolveColor(lineContent.color));

        if (lineContent.nodeConnectLineDottedLine){
            if (lineContent.connectLineType == ConnectLineType.RIGHT_ANGLE_LINE){
                ComposePathEffect effects = new ComposePathEffect(new DashPathEffect(TimeUtils.dashIntervals(lineWidth), 0), new CornerPathEffect(AppUiUtils.dpToPx(4)));
                linePaint.setPathEffect(effects);
            }else{
                linePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(lineWidth), 0));
            }
        }else {
            if (lineContent.connectLineType  == ConnectLineType.RIGHT_ANGLE_LINE){
                linePaint.setPathEffect(new CornerPathEffect(AppUiUtils.dpToPx(4)));
            }else {
                linePaint.setPathEffect(null);
            }
        }


        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(bgColor);

        startControlPoint = CGPoint.init(lineContent.startControlPointX - data.x, lineContent.startControlPointY -  data.y);
        endControlPoint = CGPoint.init(lineContent.endControlPointX - data.x, lineContent.endControlPointY -  data.y);

        lineColor = lineContent.color;
        startPoint = lineContent.startPoint();
        endPoint = lineContent.endPoint();
        switch (lineContent.connectLineType){
            case STRAIGHT_ARROW_LINE:
                linePath = straightArrowPath();
                break;
            case CURVE_LINE:
                linePath = curvePath();
                break;
            case RIGHT_ANGLE_LINE:
                linePath = rightAnglePath();
                break;
            case STRAIGHT_CIRCULAR_LINE:
                linePath = circularLinePath();
                break;
            default:
                linePath = straightArrowPath();
                break;
        }
        // segmentPath is created before animating becomes true, so the first animated onDraw has a
        // path to reset.
        segmentPath=new Path();

        animating = true;

        // The path is measured once, with forceClosed false, so pathLength is the open length of
        // the line from start to end.
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(linePath, false);
        pathLength = pathMeasure.getLength();


        // Progress runs once from 0 to 1, easing in and out through
        // AccelerateDecelerateInterpolator.
        animator = ValueAnimator.ofFloat(0,1);
        animator.setDuration(time);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each animation frame stores the new progress and requests a redraw, which onDraw turns
        // into a longer piece of the path.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }
}
