/*
 * Draws a timeline element on a canvas: one line routed through the element's dots according to
 * the content's orientation, then a node shape for each dot. onDraw hands off to drawTimeLine,
 * which sizes and styles the shared Paint fields. It then walks the dots in order, moving an
 * origin point from one dot's edge to the next while drawing straight segments, arcs or S-turns,
 * and finishes the line toward the view's edge with an optional arrow. Nodes are painted only
 * after all line work, and only for layouts accepted by hasTitleLayout, so their
 * background-coloured fills sit on top of the line. The helpers share and mutate the Paint fields,
 * so each helper sets the colour and path effect it relies on before drawing.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Size;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeHorizontalCrisscrossLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeLadderLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.OrientationType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * The view has a transparent background and keeps its paints as fields, so every frame
 * reconfigures the same objects instead of allocating new ones.
 */
public class TimeLineView extends  BaseElementView {
    /**
     * Strokes the segments, arcs, S-curves and node connectors. Each helper overwrites its colour
     * and dash effect, and drawTimeLine switches its width from lineWidth to dotStrokeWidth before
     * the nodes are drawn.
     */
    Paint linePaint=new Paint();
    Paint lineOutlinePaint=new Paint();
    /**
     * Outline paint for circles, diamonds and rings. Its stroke width is dotStrokeWidth, and each
     * helper sets its colour before use.
     */
    Paint circleStrokePaint=new Paint();
    /**
     * Fill paint for node interiors. Helpers set it to the mind-map background colour or to a ring
     * colour, so every caller must set the colour it needs first.
     */
    Paint circleFillPaint=new Paint();
    Paint arrowFillPaint=new Paint();
    /**
     * Either carries a RadialGradient shader for radial-node shadows or a plain translucent colour
     * for hexagon shadows. A shader overrides the colour, so it has to be cleared when a plain
     * colour is wanted.
     */
    Paint radialPaint = new Paint();
    /**
     * Its shader is replaced twice per gradient node, first for the outer shape and then for the
     * inner shape.
     */
    Paint gradientPaint = new Paint();


    /**
     * Pixel width of the timeline stroke. drawTimeLine overwrites it from content.lineWidth on
     * every pass, and the helpers read it for dash lengths, arrow sizes and edge offsets, so its
     * value is only meaningful once that assignment has run.
     */
    int lineWidth=2;
    /**
     * Stroke width of the node outlines, capped at dpToPx(3) and never wider than lineWidth.
     */
    int dotStrokeWidth=2;

    public TimeLineView(Context context, MindElementData data) {
        super(context,data);
        setBackgroundColor(ThemeColors.TRANSPARENT);
    }

    /**
     * Draws a circular arc around circleCenter from origin to desPoint. The radius is measured
     * from origin, so desPoint only lands on the arc when it lies on the same circle around
     * circleCenter.
     */
    private void drawArc( Canvas canvas,
                                   CGPoint origin,
                                   CGPoint desPoint,
                                   int color,
                                   CGPoint circleCenter) {

        TimeLineContent content=data.timeLineContent;


        CGPath path=new CGPath();
        // Both endpoints are turned into angles around the centre. The rect built below is the
        // bounding square of that circle.
        float startAngel =(float) TimeUtils.angleDegrees(circleCenter,origin);
        float endAngel=(float) TimeUtils.angleDegrees(circleCenter,desPoint);
        float radius=TimeUtils.cgPointDistance(circleCenter,origin);
        RectF rectF=new RectF(circleCenter.x-radius,circleCenter.y-radius,circleCenter.x+radius,circleCenter.y+radius);

        path.moveTo(origin);
        // The sweep is taken modulo 360 so it is non-negative whenever both angles lie within
        // 0..360. For example, start 350 and end 10 give (10+360-350)%360 = 20, while start 10 and
        // end 350 give 340. Equal angles sweep nothing.
        path.arcTo( rectF, startAngel, (endAngel+360-startAngel)%360);


        // Dash on and off lengths grow with lineWidth. With dpToPx(2)=4, dpToPx(4)=8 and lineWidth
        // 4, dashes are 8 long with 12-long gaps.
        if(content.dottedLine) {
            PathEffect effects = new DashPathEffect(new float[]{AppUiUtils.dpToPx(2)+lineWidth, AppUiUtils.dpToPx(4)+lineWidth}, 0);
            linePaint.setPathEffect(effects);
        }
        else
        {
            // linePaint is shared, so a dash effect left by an earlier dotted call would otherwise
            // stay on solid lines.
            linePaint.setPathEffect(null);
        }
        linePaint.setColor(ThemeColors.resolveColor(color));

        // The finished path goes to drawPathWithShadow together with the element's isShadow flag
        // and the current lineWidth.
        drawPathWithShadow(canvas,linePaint,path,data.isShadow,lineWidth);
    }
    /**
     * The requested arrow length is twice lineWidth, which drawTriangle may then raise to its
     * minimum.
     */
    private void drawArrow(Canvas canvas, CGPoint origin,CGPoint des,int color) {
        drawTriangle(canvas,origin,des,color,lineWidth*2);
    }
    /**
     * Fills and then outlines a triangular arrowhead pointing from origin toward des.
     */
    private void drawTriangle(Canvas canvas, CGPoint origin,CGPoint des,int color,int arrowLenghth) {

        CGPath path = new CGPath();
        // Lengths in (0, dpToPx(16)] are raised to at least dpToPx(8). Lengths of zero or less,
        // and lengths above dpToPx(16), pass through unchanged. For example, with lineWidth 4 a
        // request of 8 stays 8 when dpToPx(8) is 8, but becomes 16 when dpToPx(8) is 16.
        if(arrowLenghth<=AppUiUtils.dpToPx(16) && arrowLenghth>0 )
        {
            if(arrowLenghth<AppUiUtils.dpToPx(8))
            arrowLenghth=AppUiUtils.dpToPx(8);
        }

        Point[] points = AppUiUtils.computeArrowPointsWithSize(origin.getOriginalPoint(),des.getOriginalPoint(),lineWidth,arrowLenghth);
        // When the helper does not return exactly three corners, nothing is drawn.
        if(points.length !=3 ) return;
        path.moveTo(points[0]);
        path.lineTo(points[1]);
        path.lineTo(points[2]);
        path.lineTo(points[0]);

        // This stroke width of 0 gives a hairline outline, drawn after the fill on the same closed
        // path to smooth the triangle's edges.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(color));

        Paint paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint1.setStrokeCap(Paint.Cap.ROUND);
        paint1.setStrokeWidth(1);
        paint1.setAntiAlias(true);
        paint1.setColor(ThemeColors.resolveColor(color));
        canvas.drawPath(path, paint1);

        canvas.drawPath(path, paint);
    }


    /**
     * Draws a diamond whose corners sit radius away from (x,y) on the vertical and horizontal
     * axes.
     */
    private void drawDiamond( Canvas canvas, int x,int y,
                               int radius,boolean isSelect,int color){

        CGPath path=new CGPath();

        path.moveTo(CGPoint.init(x,y-radius));
        path.lineTo(CGPoint.init(x-radius,y));

        path.lineTo(CGPoint.init(x,y+radius));
        path.lineTo(CGPoint.init(x+radius,y));
        path.lineTo(CGPoint.init(x,y-radius));
        // A selected node gets a second diamond twice the size as part of the same path, so both
        // shapes are filled and outlined together.
        if(isSelect) {
            path.moveTo(CGPoint.init(x,y-2*radius));
            path.lineTo(CGPoint.init(x-2*radius,y));

            path.lineTo(CGPoint.init(x,y+2*radius));
            path.lineTo(CGPoint.init(x+2*radius,y));
            path.lineTo(CGPoint.init(x,y-2*radius));

        }

        // The fill uses the mind-map background colour so it covers any line drawn under the node
        // before the outline is stroked.
        circleFillPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));


        canvas.drawPath(path,circleFillPaint);
        circleStrokePaint.setColor(ThemeColors.resolveColor(color));
        circleStrokePaint.setPathEffect(null);
        canvas.drawPath(path,circleStrokePaint);

    }
    /**
     * The first vertex is the rightmost point. The loop then adds vertices at 60-degree steps and
     * the last lineTo closes the shape, which gives flat top and bottom edges.
     */
    private Path createHexagonPath(int x, int y, int size) {
        Path path = new Path();
        int degreesForEachSide = 60;

        // 起始点（最右边的顶点）
        path.moveTo(x + size, y);

        // 绘制其他五个顶点
        for (int i = 1; i < 6; i++) {
            // For size 10, step 1 (60 degrees) gives offsets (int)5.0=5 and (int)8.66=8, and step
            // 3 (180 degrees) gives (-10, 0). The int casts truncate toward zero, so vertices can
            // be off by under a pixel.
            double angle = degreesForEachSide * i;
            int xOffset = (int) (size * TimeUtils.cosDegrees( angle));
            int yOffset = (int) (size * TimeUtils.sinDegrees( angle));

            path.lineTo(x + xOffset, y + yOffset);
        }

        // 回到起始点
        path.lineTo(x + size, y);

        return path;
    }
    /**
     * Stacks three hexagons: a translucent shadow dpToPx(1) larger, an outer gradient hexagon at
     * full size, and an inner gradient hexagon dpToPx(2) smaller. A centred label is drawn on top
     * when content is non-empty.
     */
    private void drawHexagonNode(Canvas canvas,int x,int y,int radius,boolean isSelect,int color,String content) {

        int drawAd = AppUiUtils.dpToPx(1);
        // An earlier drawRadialNode call may have left a RadialGradient on radialPaint, which
        // would hide this plain translucent colour.
        radialPaint.setShader(null);
        radialPaint.setColor(ThemeColors.withAlpha(ThemeColors.INNER_GRADIENT_START,0.3));
        // 阴影
        canvas.drawPath(createHexagonPath(x,y,radius+drawAd),radialPaint);

        // The gradient runs from the left edge to the right edge with a slight diagonal of twice
        // drawAd. MIRROR tiling reflects the colours past those ends.
        LinearGradient linearGradient=new LinearGradient(x-radius,y-drawAd*2,
                x+radius,y+drawAd*2,ThemeColors.resolveColor(ThemeColors.OUTER_GRADIENT_START),ThemeColors.resolveColor(ThemeColors.OUTER_GRADIENT_END), Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient);
        canvas.drawPath(createHexagonPath(x,y,radius),gradientPaint);

        int drawAd2 = AppUiUtils.dpToPx(2);
        LinearGradient linearGradient2=new LinearGradient(x-radius,y-drawAd2*2,
                x+radius,y+drawAd2*2,ThemeColors.resolveColor(ThemeColors.INNER_GRADIENT_START),ThemeColors.resolveColor(ThemeColors.INNER_GRADIENT_END), Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient2);
        canvas.drawPath(createHexagonPath(x,y,radius-drawAd2),gradientPaint);

        // An empty label skips text drawing entirely, so only the shapes appear.
        if(content.length()>0) {

            Size textSize = MindElementCalculation.caluleText(content,12,false);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(AppUiUtils.dpToPx(12));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStrokeWidth(AppUiUtils.dpToPx(1));

            // The lightness test runs on a shaded version of the dot colour. The dot colour is
            // used for the text when that shade is dark, and DEFAULT_TEXT_COLOR otherwise.
            if (ThemeColors.isDarkColor(ThemeColors.shadeColor(color,0.2f)))
                textPaint.setColor(ThemeColors.resolveColor(color));
            else
                textPaint.setColor(ThemeColors.DEFAULT_TEXT_COLOR);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // offset that centres the text vertically around the node centre
            float baseline1 = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

            // The width and height come from caluleText at size 12, while the paint draws at
            // dpToPx(12).
            canvas.drawText(content, x - textSize.getWidth() / 2, y + textSize.getHeight() / 2 - baseline1, textPaint);
        }

    }

    /**
     * Draws a straight connector between two points with the current linePaint settings.
     * drawTimeLine calls it for node stems after switching the stroke to dotStrokeWidth.
     */
    private void   drawConnector(Canvas canvas, CGPoint origin, CGPoint des, int color) {
        drawLine(  canvas,   origin,   des,   color,  origin,  des,0,0);
    }
    /**
     * Draws one straight segment from origin to des in the given colour, with dashes when the
     * content is dotted. The path is built and drawn at once, so callers may change their point
     * objects right after the call returns.
     */
    private void   drawLine(Canvas canvas,
                                 CGPoint origin,
                                 CGPoint des,
                                 int color,
                                 CGPoint prect1,
                                 CGPoint rect2,
                                 int prectliningWidth,
                                 int rectliningWidth) {
        TimeLineContent content=data.timeLineContent;

        // The path holds just two points, so the segment's ends follow linePaint's stroke cap
        // chosen in drawTimeLine.
        CGPath path=new CGPath();
        // 绘制连接线
        path.moveTo(origin);
        path.lineTo(des);

        if(content.dottedLine) {
            PathEffect effects = new DashPathEffect(new float[]{AppUiUtils.dpToPx(2)+lineWidth, AppUiUtils.dpToPx(4)+lineWidth}, 0);
            linePaint.setPathEffect(effects);
        }
        else
        {
            linePaint.setPathEffect(null);
        }
        linePaint.setColor(ThemeColors.resolveColor(color));
        drawPathWithShadow(canvas,linePaint,path,data.isShadow,lineWidth);
    }

    /**
     * Draws the U-turn between two rows of the HORIZONTAL_S layout. It makes a half circle of
     * radius intervalY around corner, then a straight run to des.
     */
    private void   drawCurve(Canvas canvas,
                                  CGPoint origin,
                                  CGPoint des,
                                  CGPoint corner,
                                  int intervalY,
                                  boolean isLeft,
                                  int lineColor) {

        linePaint.setColor(ThemeColors.resolveColor(lineColor));
        if(data.timeLineContent.dottedLine) {
            // Unlike straight segments and arcs, the turn uses equal dash and gap lengths of
            // dpToPx(2)+lineWidth.
            PathEffect effects = new DashPathEffect(new float[]{AppUiUtils.dpToPx(2)+lineWidth, AppUiUtils.dpToPx(2)+lineWidth}, 0);
            linePaint.setPathEffect(effects);
        }
        else
            linePaint.setPathEffect(null);

        CGPath path=new CGPath(); // 绘制连接线
        path.moveTo(origin);
        // The rect is the bounding square of the turn's circle. Its top and bottom points are the
        // half circle's ends.
        RectF rectF = new RectF(corner.x - intervalY,
                corner.y - intervalY,
                corner.x  + intervalY,
                corner.y  + intervalY);
        // Under android.graphics angle rules 270 degrees is the top of the rect. A sweep of +180
        // passes through 0 on the right to the bottom, and -180 passes through 180 on the left.
        // The two cases therefore bend to opposite sides.
        if(isLeft) {
            path.arcTo( rectF, (float) 270, (float) 180);
            path.lineTo(des);
        }
        else {
            path.arcTo(rectF, (float) 270, (float) -180);
            path.lineTo(des);
        }

        drawPathWithShadow(canvas,linePaint,path,data.isShadow,lineWidth);
    }

    /**
     * Uses the timeline's own colour rather than the dot's colour, unlike the other node styles.
     */
    private void drawDefaultNode(Canvas canvas,int x,int y,int radius,boolean isSelect) {
        drawCircleNode(canvas,x,y,radius,isSelect,data.timeLineContent.color);
    }

    /**
     * Draws a soft shadow disc, an outer gradient disc and an inner gradient disc dpToPx(2)
     * smaller, then a centred label when content is non-empty.
     */
    private void drawRadialNode(Canvas canvas,int x,int y,int radius,boolean isSelect,int color,String content) {

        int drawAd = AppUiUtils.dpToPx(2);

        // The shadow is shifted drawAd/2 right and down and is drawAd larger than the node. It
        // fades from SHADOW_COLOR at alpha 0.8 in the middle to 0.01 at its rim.
        RadialGradient radialGradient=new RadialGradient(x+drawAd/2,y+drawAd/2,radius+drawAd,
                new int[]{ThemeColors.withAlpha(ThemeColors.SHADOW_COLOR,0.8),ThemeColors.withAlpha(ThemeColors.SHADOW_COLOR,0.01)},null, Shader.TileMode.MIRROR);
        radialPaint.setShader(radialGradient);
        canvas.drawCircle(x+drawAd/2,y+drawAd/2,radius+drawAd,radialPaint);

        LinearGradient linearGradient=new LinearGradient(x-radius,y-drawAd*2,
                x+radius,y+drawAd*2,ThemeColors.resolveColor(ThemeColors.OUTER_GRADIENT_START),ThemeColors.resolveColor(ThemeColors.OUTER_GRADIENT_END), Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient);
        canvas.drawCircle(x,y,radius,gradientPaint);

        int drawAd2 = AppUiUtils.dpToPx(2);
        LinearGradient linearGradient2=new LinearGradient(x-radius,y-drawAd2*2,
                x+radius,y+drawAd2*2,ThemeColors.resolveColor(ThemeColors.INNER_GRADIENT_START),ThemeColors.resolveColor(ThemeColors.INNER_GRADIENT_END), Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient2);
        canvas.drawCircle(x,y,radius-drawAd2,gradientPaint);

        if(content.length()>0) {
            Size textSize = MindElementCalculation.caluleText(content,12,false);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(AppUiUtils.dpToPx(12));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStrokeWidth(AppUiUtils.dpToPx(1));

            // Unlike the hexagon node, the dark test here runs on the dot colour itself.
            if (ThemeColors.isDarkColor(ThemeColors.resolveColor(color)))
                textPaint.setColor(ThemeColors.resolveColor(color));
            else
                textPaint.setColor(ThemeColors.DEFAULT_TEXT_COLOR);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // offset that centres the text vertically around the node centre
            float baseline1 = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

            canvas.drawText(content, x - textSize.getWidth() / 2, y + textSize.getHeight() / 2 - baseline1, textPaint);
        }

    }

    /**
     * Fills a disc with backgroundColor, or with the mind-map background when that colour is
     * transparent. An outline in color is added only when color is not transparent.
     */
    private void  drawDotRing(Canvas canvas, int x, int y, int radius, int color, int backgroundColor) {

        if(!ThemeColors.isTransparent(backgroundColor)) {
            circleFillPaint.setPathEffect(null);
            circleFillPaint.setColor(ThemeColors.resolveColor(backgroundColor));
            canvas.drawCircle(x,y,radius,circleFillPaint);
        }
        else
        {
            circleFillPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
            // The shared fill paint keeps this colour afterwards, so later helpers set their own
            // fill colour before use.
            canvas.drawCircle(x,y,radius,circleFillPaint);  //透明
        }

        if(!ThemeColors.isTransparent(color)) {
            circleStrokePaint.setPathEffect(null);
            circleStrokePaint.setColor(ThemeColors.resolveColor(color));
            canvas.drawCircle(x,y,radius,circleStrokePaint);
        }

    }

    private void drawCircleNode(Canvas canvas,int x,int y,int radius,boolean isSelect,
                                     int color) {
        drawLabeledCircle(canvas,x,y,radius,isSelect,color,"");
    }
    /**
     * Draws a background-filled circle outlined in the dot colour. When content is non-empty it
     * adds a dpToPx(10) label in that same outline colour.
     */
    private void drawLabeledCircle(Canvas canvas,int x,int y,int radius,boolean isSelect,
                                        int color,String content) {
        circleFillPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
        canvas.drawCircle(x,y,radius,circleFillPaint);

        circleStrokePaint.setPathEffect(null);
        circleStrokePaint.setColor(ThemeColors.resolveColor(color));

        canvas.drawCircle(x,y,radius,circleStrokePaint);

        if(content.length()>0) {
            Size textSize = MindElementCalculation.caluleText(content,10,false);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(AppUiUtils.dpToPx(10));
            textPaint.setTypeface(Typeface.DEFAULT);
            // The label uses STROKE style with a dpToPx(1) width, so the glyphs are drawn as
            // outlines rather than filled.
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            textPaint.setAntiAlias(true);
            textPaint.setColor(circleStrokePaint.getColor());

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // offset that centres the text vertically around the node centre
            float baseline1 = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

            canvas.drawText(content, x - textSize.getWidth() / 2, y + textSize.getHeight() / 2 - baseline1, textPaint);
        }

    }
    /**
     * Keeps the inherited background view hidden, so only the canvas drawing shows.
     */
    @Override
    protected void showBackground()  {
        AppUiUtils.hideView(background);
    }

    /**
     * Returns true only for the NORMAL, TITLE_DES_BOTTOM, TITLE_BOTTOM and HEAD_TITLE_TOP_BOTTOM
     * layouts. It returns false when data or its timeline content is null, and drawTimeLine then
     * skips the node shapes.
     */
    private boolean hasTitleLayout() {
        if(this.data != null && this.data.timeLineContent != null) {
            TimeNodeLayoutType toppp=this.data.timeLineContent.timeNodeLayoutType;
            return toppp == TimeNodeLayoutType.NORMAL
                    || toppp == TimeNodeLayoutType.TITLE_DES_BOTTOM
                    || toppp == TimeNodeLayoutType.TITLE_BOTTOM
                    || toppp == TimeNodeLayoutType.HEAD_TITLE_TOP_BOTTOM;
        }

        return false;
    }
    /**
     * Draws the whole element in three stages: paint setup, the line (per-dot segments plus a
     * tail), and then the start marker and node shapes. Nothing is drawn for null data or content,
     * a zero line width, or an empty dot list.
     */
    public void drawTimeLine( Canvas canvas ) {

            if( data == null )
                return;

            TimeLineContent content = data.timeLineContent;

            if( content == null )
                return;

        // For example, content.lineWidth 5 gives dotStrokeWidth = min(dpToPx(3), dpToPx(5)), which
        // is dpToPx(3). With lineWidth 1 the outlines become as thin as the line.
        lineWidth=AppUiUtils.dpToPx(content.lineWidth);
        dotStrokeWidth=Math.min(AppUiUtils.dpToPx(3),lineWidth);

            // This early return must stay ahead of the dots.get(0) call below, which would fail on
            // an empty list.
            if(lineWidth == 0 || data.timeLineContent.dots.isEmpty()) {
                return;
            }


            linePaint.setStyle(Paint.Style.STROKE);
            // Lines of at least dpToPx(11) get square caps in every layout except
            // HORIZONTAL_CRISSCROSS. Thinner lines, and all crisscross lines, get round caps.
            if(content.orientationType!=OrientationType.HORIZONTAL_CRISSCROSS && lineWidth >= AppUiUtils.dpToPx(11))
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
            else
                linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setAntiAlias(true);
            linePaint.setColor(ThemeColors.resolveColor(content.color));

        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        circleStrokePaint.setStrokeWidth(dotStrokeWidth);
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setColor(ThemeColors.resolveColor(content.color));

        circleFillPaint.setStyle(Paint.Style.FILL);
        circleFillPaint.setStrokeCap(Paint.Cap.ROUND);
        circleFillPaint.setStrokeWidth(dotStrokeWidth);
        circleFillPaint.setAntiAlias(true);
        circleFillPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));

        lineOutlinePaint.setStyle(Paint.Style.STROKE);
        lineOutlinePaint.setStrokeCap(Paint.Cap.ROUND);
        lineOutlinePaint.setStrokeWidth(lineWidth);
        lineOutlinePaint.setAntiAlias(true);
        lineOutlinePaint.setColor(ThemeColors.resolveColor(content.color));

        arrowFillPaint.setStyle(Paint.Style.FILL);
        arrowFillPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowFillPaint.setStrokeWidth(0);
        arrowFillPaint.setAntiAlias(true);
        arrowFillPaint.setColor(ThemeColors.resolveColor(content.color));

        radialPaint.setStyle(Paint.Style.FILL);
        radialPaint.setStrokeCap(Paint.Cap.ROUND);
        radialPaint.setStrokeWidth(0);
        radialPaint.setAntiAlias(true);

        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientPaint.setStrokeWidth(0);
        gradientPaint.setAntiAlias(true);

        // Ladder and crisscross lines start at the bottom-left corner (0, height). Every other
        // layout starts at the top-left corner and adjusts origin inside the loop.
        CGPoint origin =  CGPoint.init(0,0);
            if(content.orientationType==OrientationType.LADDER ||
                    content.orientationType==OrientationType.HORIZONTAL_CRISSCROSS)
                origin =  CGPoint.init(0,data.height);

            CGPoint next = CGPoint.init(0,0);
            int dotRadius = AppUiUtils.dpToPx(6);
            // The circle through the view's top-left corner, the first dot and the bottom-left
            // corner gives the centre for SEMICIRCLE arcs. It is computed for every layout but
            // read only there.
            CGPoint circleCenter = TimeUtils.circumCenter( new Point(0, 0),   new Point(data.timeLineContent.dots.get(0).x, data.timeLineContent.dots.get(0).y), new Point(0, data.height) );

            circleCenter.refresh();

            if(data.timeLineContent.dots.size()>0) {
                int count=data.timeLineContent.dots.size();
                TimeDotElementContent tnext=null;
                // Each pass draws the piece of line that leads into dot i, then moves origin to
                // the point where the line leaves that dot.
                for ( int i = 0; i < count; i++) {

                    tnext = data.timeLineContent.dots.get(i);

                    int prectliningWidth = 0;
                    if (i > 0)
                        prectliningWidth = data.timeLineContent.dots.get(i - 1).radius;

                    CGPoint prect1 = origin;
                    if (i > 0)
                        prect1 = new CGPoint(data.timeLineContent.dots.get(i - 1).x, data.timeLineContent.dots.get(i - 1).y);

                    // Segments end on the dot's edge rather than its centre, so the line does not
                    // cross the node.
                    dotRadius = tnext.radius;
                    int rectliningWidth = dotRadius;

                    if (content.orientationType == OrientationType.HORIZONTAL_CRISSCROSS) {
                        if (i % 2 == 0) {
                            // Even dots are entered at angle 180-ladderAngle and left at
                            // ladderAngle. Odd dots are entered at ladderAngle+180 and left at
                            // 360-ladderAngle, which makes the line zigzag. For example, with
                            // ladderAngle 30 and radius 10, the entry at 150 degrees is
                            // (tnext.x-8, tnext.y+5).
                            next.x = tnext.x + (int) (dotRadius * TimeUtils.cosDegrees(90 - TimeHorizontalCrisscrossLayout.ladderAngle + 90));
                            next.y = tnext.y + (int) (dotRadius * TimeUtils.sinDegrees(90 - TimeHorizontalCrisscrossLayout.ladderAngle + 90));
                            drawLine(canvas, origin, next, tnext.color, prect1, new CGPoint(tnext.x, tnext.y), prectliningWidth, rectliningWidth);
                            origin.x = tnext.x + (int) (dotRadius *  TimeUtils.cosDegrees(TimeHorizontalCrisscrossLayout.ladderAngle));
                            origin.y = tnext.y + (int) (dotRadius *  TimeUtils.sinDegrees(TimeHorizontalCrisscrossLayout.ladderAngle));
                        } else if (i % 2 == 1) {
                            next.x = tnext.x + (int) (dotRadius *  TimeUtils.cosDegrees(TimeHorizontalCrisscrossLayout.ladderAngle + 180));
                            next.y = tnext.y + (int) (dotRadius *  TimeUtils.sinDegrees(TimeHorizontalCrisscrossLayout.ladderAngle + 180));

                            drawLine(canvas, origin, next, tnext.color, prect1, new CGPoint(tnext.x, tnext.y), prectliningWidth, rectliningWidth);
                            origin.x = tnext.x + (int) (dotRadius * TimeUtils.cosDegrees(360 - TimeHorizontalCrisscrossLayout.ladderAngle));
                            origin.y = tnext.y + (int) (dotRadius * TimeUtils.sinDegrees(360 - TimeHorizontalCrisscrossLayout.ladderAngle));
                        }
                    } else if (content.orientationType == OrientationType.LADDER) {
                        // Every dot is entered at 180-ladderAngle and left at 360-ladderAngle, the
                        // same pair used by even crisscross dots.
                        next.x = tnext.x + (int) (dotRadius * TimeUtils.cosDegrees(90 - TimeLadderLayout.ladderAngle + 90));
                        next.y = tnext.y + (int) (dotRadius * TimeUtils.sinDegrees(90 - TimeLadderLayout.ladderAngle + 90));
                        drawLine(canvas, origin, next, tnext.color, prect1, new CGPoint(tnext.x, tnext.y), prectliningWidth, rectliningWidth);
                        origin.x = tnext.x + (int) (dotRadius * TimeUtils.cosDegrees(360 - TimeLadderLayout.ladderAngle));
                        origin.y = tnext.y + (int) (dotRadius * TimeUtils.sinDegrees(360 - TimeLadderLayout.ladderAngle));

                    } else if (content.orientationType == OrientationType.VERTICAL) {
                        // Snapping origin.x to the dot makes the first segment start at the top
                        // edge above the first dot. Each segment then runs to the dot's top edge
                        // and restarts at its bottom edge.
                        origin.x = tnext.x;
                        drawLine(canvas, origin, CGPoint.init(origin.x, tnext.y - dotRadius), tnext.color, prect1, new CGPoint(tnext.x, tnext.y), prectliningWidth, rectliningWidth);
                        origin = CGPoint.init(tnext.x, tnext.y + dotRadius);

                    } else if (content.orientationType == OrientationType.SEMICIRCLE) {
                        // Arcs join dot centres, relying on the node fill drawn later to cover the
                        // part inside each dot.
                        drawArc(canvas,
                                origin, CGPoint.init(tnext.x, tnext.y),
                                tnext.color,
                                circleCenter);

                        origin = CGPoint.init(tnext.x, tnext.y);
                    } else if (content.orientationType == OrientationType.HORIZONTAL) {
                        // Mirrors the vertical case: the line starts at the left edge on the dot's
                        // row and runs between the right and left edges of neighbouring dots.
                        origin.y = tnext.y;

                        drawLine(canvas, origin, CGPoint.init(tnext.x - dotRadius, tnext.y), tnext.color, prect1, new CGPoint(tnext.x, tnext.y), prectliningWidth, rectliningWidth);

                        origin = CGPoint.init(tnext.x + dotRadius, tnext.y);

                    } else if (content.orientationType == OrientationType.HORIZONTAL_S) {

                            // The first dot's line starts tnext.left to its left and passes
                            // through the dot to lineWidth beyond its right edge.
                            if(i==0) {
                                origin.y = tnext.y;
                                origin.x = tnext.x - tnext.left;

                                next=CGPoint.init(tnext.x + dotRadius + lineWidth, tnext.y);

                                drawLine(canvas, origin, next, tnext.color, prect1, new CGPoint(tnext.x, tnext.y), prectliningWidth, rectliningWidth);
                                origin = CGPoint.init(tnext.x + dotRadius + lineWidth, tnext.y);
                            }else {

                            TimeDotElementContent prect11 = data.timeLineContent.dots.get(i - 1);

                            boolean isTail = i == count - 1;


                            // For the last dot, next1 is the dot itself, so the row-change test
                            // below can never start a turn after it.
                            TimeDotElementContent next1=isTail?tnext: data.timeLineContent.dots.get(i + 1);


                            if (tnext.lineClockwise) {
                                // Rows are compared with a 15-pixel tolerance in y: previous y 200
                                // and this y 208 count as one row. When this dot begins a new row,
                                // nothing is drawn for it, because the turn already ended at its
                                // edge.
                                if (Math.abs(prect11.y - tnext.y) <= 15) {

                                    // the next dot lies on another row: draw the turn down to it
                                    if (!isTail && Math.abs(tnext.y - next1.y) > 15) {

                                        drawLine(canvas, origin, CGPoint.init(tnext.x + dotRadius  + lineWidth, tnext.y), tnext.color, prect1,new CGPoint(tnext.x,tnext.y),prectliningWidth,rectliningWidth);

                                        origin = CGPoint.init(tnext.x + dotRadius +lineWidth, tnext.y);
                                        CGPoint desPoint = CGPoint.init(next1.x - next1.radius - lineWidth, next1.y);
                                        // For example, dot at (300,100) with right 60 and next dot
                                        // at (280,300), radius 10, lineWidth 4. The corner is
                                        // (360,200) with radius 100, so the half circle runs from
                                        // (360,100) to (360,300), and the straight run ends at
                                        // (266,300).
                                        drawCurve(canvas,origin,desPoint,CGPoint.init(tnext.x + tnext.right, tnext.y + (next1.y - tnext.y) / 2),(next1.y - tnext.y) / 2 ,
                                                true, next1.color);

                                        // The next dot's iteration sees a row change and draws
                                        // nothing, so the line resumes from this point.
                                        origin = CGPoint.init(next1.x - next1.radius - lineWidth, next1.y);
                                    } else {

                                        // A dot with no row change after it, or the last dot, just
                                        // gets a straight run to lineWidth past its right edge.
                                        next=CGPoint.init(tnext.x + dotRadius  + lineWidth, tnext.y);
                                        drawLine(canvas, origin, next, tnext.color, prect1,new CGPoint(tnext.x,tnext.y),prectliningWidth,rectliningWidth);
                                        origin = CGPoint.init(tnext.x + dotRadius  + lineWidth, tnext.y);
                                    }
                                }

                            } else {

                                if (Math.abs(prect11.y - tnext.y) <= 15) {

                                    // the next dot lies on another row: draw the turn down to it
                                    if (!isTail && Math.abs(tnext.y - next1.y) > 15) {
                                        // Counter-clockwise rows mirror the clockwise case: they
                                        // run leftward and turn around tnext.left instead of
                                        // tnext.right.
                                        drawLine(canvas, origin, CGPoint.init(tnext.x - dotRadius - lineWidth, tnext.y), tnext.color, prect1,new CGPoint(tnext.x,tnext.y),prectliningWidth,rectliningWidth);

                                        origin = CGPoint.init(tnext.x - dotRadius - lineWidth, tnext.y);
                                        CGPoint desPoint = CGPoint.init(next1.x + next1.radius + lineWidth, next1.y);
                                        drawCurve(canvas,origin,desPoint,CGPoint.init(tnext.x - tnext.left, tnext.y + (next1.y - tnext.y) / 2),(next1.y - tnext.y) / 2 ,
                                                false,next1.color);

                                        origin = CGPoint.init(next1.x + next1.radius + lineWidth, next1.y);
                                    } else {

                                        next=CGPoint.init(tnext.x - dotRadius - lineWidth, tnext.y);
                                        drawLine(canvas, origin, next, tnext.color, prect1,new CGPoint(tnext.x,tnext.y),prectliningWidth,rectliningWidth);

                                        origin = CGPoint.init(tnext.x - dotRadius - lineWidth, tnext.y);

                                    }
                                }

                            }

                        }
                    }

                }

                // After the loop tnext is the last dot, and origin is where the line leaves it.
                int prectliningWidth = tnext.radius;
                CGPoint prect1 = new CGPoint(tnext.x, tnext.y);

                // Crisscross lines get no tail, so they end at the last dot.
                if (content.orientationType == OrientationType.HORIZONTAL_CRISSCROSS) {

                } else if (content.orientationType == OrientationType.LADDER) {
                    // The tail length is chosen so its x reaches data.width. For example, with
                    // ladderAngle 30, width 500 and origin (400,300): nextL = (int)(100/0.866) =
                    // 115, next.x = 400 + (int)99.6 = 499 and next.y = 300 + (int)(-57.5) = 243.
                    int nextL = (int) (((double) data.width - origin.x) / TimeUtils.cosDegrees(TimeLadderLayout.ladderAngle));
                    next.x = origin.x + (int) (nextL * TimeUtils.cosDegrees(360 - TimeLadderLayout.ladderAngle));
                    next.y = origin.y + (int) (nextL * TimeUtils.sinDegrees(360 - TimeLadderLayout.ladderAngle));

                    drawLine(canvas,
                            origin,
                            next,
                            tnext.color,
                            prect1,next,
                            prectliningWidth,0);
                    // The arrow spans the full tail, so drawTriangle takes its direction from
                    // origin toward the tail end.
                    if (data.timeLineContent.isShowArrow) {
                        drawTriangle(canvas, origin, next, tnext.color, lineWidth * 2);
                    }
                } else if (content.orientationType == OrientationType.VERTICAL) {
                    // The tail runs straight down to the bottom of the view.
                    drawLine(canvas,
                            origin,
                            CGPoint.init(origin.x, data.height),
                            tnext.color,
                            prect1,CGPoint.init(origin.x, data.height),
                            prectliningWidth,0);

                    if (data.timeLineContent.isShowArrow)
                        drawTriangle(canvas, origin, CGPoint.init(origin.x, data.height), tnext.color, lineWidth * 2);
                } else if (content.orientationType == OrientationType.SEMICIRCLE) {
                    // The tail arc closes the semicircle at the bottom-left corner (0, height).
                    drawArc( canvas,
                            origin,CGPoint.init(0, data.height),
                            tnext.color,
                            circleCenter);

                    if (data.timeLineContent.isShowArrow) {
                        // The arrow base sits 30 degrees back from the end's angle, at distance
                        // radius/cos30. For example, radius 100 gives 115.47. That point's
                        // projection onto the end radius equals the radius, so it lies on the
                        // tangent at the end and the arrow follows the arc's direction.
                        float ld = TimeUtils.getDistanceToPoint(circleCenter, new Point(0, data.height));
                        float hd = ld / (float) TimeUtils.cosDegrees(30);

                        double angel = TimeUtils.angleDegrees(circleCenter,new CGPoint(0, data.height));
                        Point tpoint = null;
                        // Subtracting 30 is wrapped into 0..360, so an end angle of 10 uses 340.
                        if(angel<30)
                        {
                            tpoint =TimeUtils.pointAtAngle(circleCenter,360-(30-angel),hd);
                        }
                        else
                        {
                            tpoint=TimeUtils.pointAtAngle(circleCenter,(angel-30),hd);
                        }
                        drawTriangle( canvas,
                                CGPoint.init(tpoint.x, tpoint.y),
                                CGPoint.init(0, data.height),
                                tnext.color,lineWidth*2);
                    }
                } else if (content.orientationType == OrientationType.HORIZONTAL) {
                    // The tail runs right to the view's width on the last dot's row.
                    CGPoint next1 = CGPoint.init(data.width, (int) origin.y);
                    drawLine(canvas,
                            origin,
                            next1,
                            tnext.color,
                            prect1,next1,
                            prectliningWidth,0);
                    if (data.timeLineContent.isShowArrow) {
                        drawTriangle(canvas, origin, next1, tnext.color, lineWidth * 2);
                    }

                } else if (content.orientationType == OrientationType.HORIZONTAL_S) {

                    if(tnext!=null) {
                        // The arrow base sits a fixed dpToPx(6) before the row's end, whatever the
                        // tail length.
                        int arrowLenth=AppUiUtils.dpToPx(6);
                        if(tnext.lineClockwise) {

                            // Clockwise rows end tnext.right to the right of the last dot.
                            // Counter-clockwise rows end tnext.left to its left.
                            next = CGPoint.init(tnext.x + tnext.right, origin.y);
                            drawLine(canvas,
                                    origin,
                                    next,
                                    tnext.color,
                                    prect1,next,
                                    prectliningWidth,0);

                            if(data.timeLineContent.isShowArrow) {
                                drawTriangle(canvas,CGPoint.init(tnext.x + tnext.right-arrowLenth, origin.y),next,
                                        tnext.color,lineWidth*2);
                            }

                        }
                        else {
                            next = CGPoint.init(tnext.x - tnext.left, origin.y);
                            drawLine(canvas,
                                    origin,
                                    next,
                                    tnext.color,
                                    prect1,next,
                                    prectliningWidth,0);
                            if(data.timeLineContent.isShowArrow) {
                                drawTriangle(canvas, CGPoint.init(tnext.x - tnext.left + arrowLenth, origin.y), next,
                                        tnext.color,lineWidth*2);
                            }
                        }
                    }
                }

                // The start marker is two filled discs, the outer at half opacity of the first
                // dot's colour and the inner at half its radius. Its radius is capped at
                // dpToPx(10).
                TimeDotElementContent head=data.timeLineContent.dots.get(0);
                int dotSmallRadius=Math.min(head.radius,AppUiUtils.dpToPx(10));
                // dotSmallRadius/2 is at most dpToPx(10)/2, so the marker in effect depends on
                // lineWidth being under dpToPx(11), the same threshold that picks square caps.
                if(lineWidth < AppUiUtils.dpToPx(11) || lineWidth < dotSmallRadius/2) {
                        if(content.orientationType==OrientationType.HORIZONTAL_S) {

                            // For HORIZONTAL_S the marker sits at the left end of the first row,
                            // where the line starts.
                            drawDotRing(canvas,head.x-head.left,head.y,dotSmallRadius,ThemeColors.TRANSPARENT, ThemeColors.withAlpha(head.color,0.5));
                            drawDotRing(canvas,head.x-head.left,head.y,dotSmallRadius/2,ThemeColors.TRANSPARENT,head.color);
                        }
                        else if(content.orientationType==OrientationType.LADDER ||
                                content.orientationType==OrientationType.HORIZONTAL_CRISSCROSS) {

                            // For ladder and crisscross the marker sits at the bottom-left corner
                            // where the line starts.
                            drawDotRing(canvas,0,data.height,dotSmallRadius,ThemeColors.TRANSPARENT, ThemeColors.withAlpha(head.color,0.5));
                            drawDotRing(canvas,0,data.height,dotSmallRadius/2,ThemeColors.TRANSPARENT,head.color);
                        }

                }



                // From here on linePaint strokes the thinner node connectors, so any later line
                // drawing would also use this width.
                linePaint.setStrokeWidth(dotStrokeWidth);
                // Nodes are drawn after every line piece so their fills cover the line beneath
                // them.
                if(hasTitleLayout()) {
                    for (int i = 0; i < count; i++) {
                        TimeDotElementContent timeDotElementContent = data.timeLineContent.dots.get(i);
                        int radius = timeDotElementContent.radius;
                        // Order labels are 1-based from the dot's list position, so the first dot
                        // shows "1".
                        switch (data.timeLineContent.nodeType) {
                           case TIME_LINE_CIRCULAR:
                                drawCircleNode(canvas,
                                        timeDotElementContent.x,
                                        timeDotElementContent.y,
                                        radius,
                                        timeDotElementContent.isSelected,
                                        timeDotElementContent.color);
                                break;
                            case TIME_LINE_CIRCULAR_ORDER:
                                    drawLabeledCircle(canvas,
                                            timeDotElementContent.x,
                                            timeDotElementContent.y,
                                            radius, timeDotElementContent.isSelected, timeDotElementContent.color,
                                            "" + (i + 1));
                                    break;
                            case TIME_LINE_CIRCULAR_ORDER_1:
                                drawRadialNode( canvas,
                                            timeDotElementContent.x,
                                            timeDotElementContent.y,
                                            radius, timeDotElementContent.isSelected, timeDotElementContent.color,
                                            "" + (i + 1));
                                  break;
                            case TIME_LINE_HEXAGON_ORDER:
                                    drawHexagonNode(canvas,
                                            timeDotElementContent.x,
                                            timeDotElementContent.y,
                                            radius, timeDotElementContent.isSelected, timeDotElementContent.color,
                                            "" + (i + 1));
                                    break;
                            case TIME_LINE_DIAMOND:
                                drawDiamond(canvas,
                                        timeDotElementContent.x,
                                        timeDotElementContent.y,
                                        radius, timeDotElementContent.isSelected, timeDotElementContent.color);
                                break;

                            // An arrow of length dpToPx(5) is drawn in the gap before the dot,
                            // then a plain circle. For VERTICAL with x=200, radius 12 and
                            // arrowWidth 10, it ends at x=(200-12-10)/2=89 and starts at 79.
                            // Ladder, crisscross and semicircle layouts get only the circle.
                            case TIME_LINE_CIRCULAR_ARROW_HEAD: {
                                int arrowWidth = AppUiUtils.dpToPx(5);
                                if (content.orientationType == OrientationType.VERTICAL) {
                                    drawArrow(canvas,
                                            CGPoint.init((timeDotElementContent.x - radius - arrowWidth) / 2 - arrowWidth, timeDotElementContent.y),
                                            CGPoint.init((timeDotElementContent.x - radius - arrowWidth) / 2, timeDotElementContent.y), timeDotElementContent.color);

                                } else if (content.orientationType == OrientationType.HORIZONTAL) {
                                    drawArrow(canvas,
                                            CGPoint.init(timeDotElementContent.x, (timeDotElementContent.y - radius - arrowWidth) / 2 - arrowWidth),
                                            CGPoint.init(timeDotElementContent.x, (timeDotElementContent.y - radius - arrowWidth) / 2), timeDotElementContent.color);

                                } else if (content.orientationType == OrientationType.HORIZONTAL_S) {
                                    // The arrow sits halfway between lineContentHeight/2 above the
                                    // dot and arrowWidth above its top edge. For example, y=400,
                                    // radius 12, arrowWidth 10 and lineContentHeight 200 give an
                                    // end at y=339 and a start at 329.
                                    drawArrow(canvas,
                                            CGPoint.init(timeDotElementContent.x,
                                                    timeDotElementContent.y - radius - arrowWidth - (content.lineContentHeight / 2 - radius - arrowWidth) / 2 - arrowWidth),
                                            CGPoint.init(timeDotElementContent.x,
                                                    timeDotElementContent.y - radius - arrowWidth - (content.lineContentHeight / 2 - radius - arrowWidth) / 2), timeDotElementContent.color);
                                }

                                drawCircleNode(canvas,
                                        timeDotElementContent.x,
                                        timeDotElementContent.y,
                                        radius,
                                        timeDotElementContent.isSelected,
                                        timeDotElementContent.color);
                                break;

                            }
                            // A stem runs from the dot's edge to the view's left or top edge, or
                            // for HORIZONTAL_S up by half of lineContentHeight. Other layouts get
                            // only the circle.
                            case TIME_LINE_CIRCULAR_CONNECT_HEAD:
                            {
                                if (content.orientationType == OrientationType.VERTICAL) {
                                    drawConnector(canvas,
                                                CGPoint.init(timeDotElementContent.x - radius, timeDotElementContent.y),
                                                CGPoint.init(0, timeDotElementContent.y),timeDotElementContent.color);

                                } else if (content.orientationType == OrientationType.HORIZONTAL) {
                                    drawConnector( canvas,
                                                CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - radius),
                                                CGPoint.init(timeDotElementContent.x, 0), timeDotElementContent.color);

                                } else if (content.orientationType == OrientationType.HORIZONTAL_S) {

                                    drawConnector( canvas,
                                                CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - radius),
                                                CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - content.lineContentHeight / 2), timeDotElementContent.color);
                                }

                                drawCircleNode(canvas,
                                        timeDotElementContent.x,
                                        timeDotElementContent.y,
                                        radius, timeDotElementContent.isSelected, timeDotElementContent.color);
                                break;
                            }
                            // Same stems as the plain connect-head style, but the circle carries
                            // the dot's 1-based order label.
                            case TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER:
                               {
                                   if (content.orientationType == OrientationType.VERTICAL) {
                                        drawConnector(canvas,
                                                    CGPoint.init(timeDotElementContent.x - radius,
                                                            timeDotElementContent.y),
                                                    CGPoint.init(0, timeDotElementContent.y),
                                                    timeDotElementContent.color);

                                    } else if (content.orientationType == OrientationType.HORIZONTAL) {
                                        drawConnector(canvas,
                                                    CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - radius),
                                                    CGPoint.init(timeDotElementContent.x, 0), timeDotElementContent.color);

                                    } else if (content.orientationType == OrientationType.HORIZONTAL_S) {

                                        drawConnector(canvas,
                                                    CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - radius),
                                                    CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - content.lineContentHeight / 2), timeDotElementContent.color);
                                    }


                                    drawLabeledCircle(canvas,
                                            timeDotElementContent.x,
                                            timeDotElementContent.y,
                                            radius, timeDotElementContent.isSelected, timeDotElementContent.color,
                                            "" + (i + 1));

                                    break;
                                }

                            // Stems run out on both sides of the dot: to x=0 and lineContentWidth
                            // for VERTICAL, y=0 and lineContentHeight for HORIZONTAL, and half of
                            // lineContentHeight up and down for HORIZONTAL_S.
                            case TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE:
                                    {
                                        if (content.orientationType == OrientationType.VERTICAL) {
                                            drawConnector(canvas, CGPoint.init(timeDotElementContent.x - radius, timeDotElementContent.y),
                                                    CGPoint.init(0, timeDotElementContent.y), timeDotElementContent.color);
                                            drawConnector(canvas, CGPoint.init(timeDotElementContent.x + radius, timeDotElementContent.y),
                                                    CGPoint.init(content.lineContentWidth, timeDotElementContent.y), timeDotElementContent.color);

                                        } else if (content.orientationType == OrientationType.HORIZONTAL) {
                                            drawConnector(canvas, CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - radius),
                                                    CGPoint.init(timeDotElementContent.x, 0), timeDotElementContent.color);
                                            drawConnector(canvas, CGPoint.init(timeDotElementContent.x, timeDotElementContent.y + radius),
                                                    CGPoint.init(timeDotElementContent.x, content.lineContentHeight), timeDotElementContent.color);

                                        } else if (content.orientationType == OrientationType.HORIZONTAL_S) {

                                            drawConnector(canvas, CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - radius),
                                                    CGPoint.init(timeDotElementContent.x, timeDotElementContent.y - content.lineContentHeight / 2), timeDotElementContent.color);
                                            drawConnector(canvas, CGPoint.init(timeDotElementContent.x, timeDotElementContent.y + radius),
                                                    CGPoint.init(timeDotElementContent.x, timeDotElementContent.y + content.lineContentHeight / 2), timeDotElementContent.color);
                                        }


                                        drawCircleNode(canvas,
                                                timeDotElementContent.x,
                                                timeDotElementContent.y,
                                                radius, timeDotElementContent.isSelected, timeDotElementContent.color);

                                        break;
                                    }
                            // Any other node type falls back to a plain circle outlined in the
                            // timeline colour.
                            default:
                                drawDefaultNode(canvas, timeDotElementContent.x, timeDotElementContent.y, radius, timeDotElementContent.isSelected);
                                break;
                        }
                    }
                }
            }


    }


    /**
     * Each redraw rebuilds the whole timeline from the current data, with no cached paths between
     * frames.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawTimeLine(canvas);

    }


}
