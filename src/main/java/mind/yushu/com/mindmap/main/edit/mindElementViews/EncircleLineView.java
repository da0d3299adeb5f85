/*
 * Draws an encircling frame for a group of mind-map nodes from data.lineContent: a filled outline
 * whose shape follows encircleShapeType and the node layout, an optional stretched background
 * image, and an optional title badge with centered text. drawEncircle first configures the shared
 * strokePaint and fillPaint, then calls one path builder, and that builder overwrites the paints'
 * path effects. A background image comes from a small url-keyed cache, from a local read, or from
 * a queued LoadBackgroundTask whose posted result fills the cache and forces a redraw.
 * startAnimation instead traces the outline with a ValueAnimator, and onDraw returns to the full
 * drawing when it ends.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Size;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

public class EncircleLineView extends BaseElementView {

    /**
     * Path from the most recent drawEncircle or startAnimation call; the fill is drawn from it and
     * the animation measures it.
     */
    private Path encirclePath;
    /**
     * These paints are reused across frames and are changed by drawEncircle, startAnimation, the
     * path builders and drawTitleText, so their settings carry over from one call to the next.
     */
    Paint strokePaint = new Paint();
    Paint fillPaint = new Paint();
    Paint textPaint = new Paint();
    Paint borderPaint = new Paint();
    /**
     * Shared corner size for arcs, corner path effects and polygon start offsets. drawTitleText
     * reassigns it (8dp in the top-inside branches, 16 px in one of them), and the new value
     * persists into later path builds.
     */
    int cornerRadius = AppUiUtils.dpToPx(8);

    /**
     * Starts unselected, with the default fill color as the view background; the frame itself is
     * drawn in onDraw.
     */
    public EncircleLineView(Context context, MindElementData data) {
        super(context, data);
        selected = false;
        setBackgroundColor(ThemeColors.defaultFillColor);
    }

    /**
     * Looks for the background image in three places: the in-memory bitmapCache, then a
     * CacheFileManager read sized to the area below the title, and finally a queued
     * LoadBackgroundTask. On the queued path nothing is drawn in this frame. The task later caches
     * the bitmap and invalidates, so the next draw takes the cache branch; until then, each draw
     * that misses queues another task.
     */
    private void drawBackgroundImage(Canvas canvas) {
        LineElementContent lineElement = data.lineContent;
        String backgroundImageUrl = lineElement.backgroundUrl;
        if (StringUtils.isEmpty(backgroundImageUrl)) return;
        int textHeight = 0;
        if (lineElement.isContainText()) {
            textHeight = lineElement.textContent.height;
        }
        // The image area is the full width and the height below the title; for example,
        // data.height 200 with a 40 px title gives 200×160.
        int eleW = data.width;
        int eleH = data.height - textHeight;
        if (bitmapCache.containsKey(backgroundImageUrl)) {
            drawCachedBitmap(canvas, backgroundImageUrl);
        } else {
            Size imgSize = new Size(eleW, eleH);
            // This local read happens during drawing; LoadBackgroundTask repeats the same read
            // before it falls back to a download.
            Bitmap bitmap = CacheFileManager.get().readLocalImage(backgroundImageUrl, imgSize);
            if (bitmap != null) {
                cacheBitmap(backgroundImageUrl, bitmap);
                drawCachedBitmap(canvas, backgroundImageUrl);
            } else {
                // The task captures the sizes at this moment; if the element is resized before the
                // result arrives, drawCachedBitmap stretches the bitmap again to the new size.
                LoadBackgroundTask task = new LoadBackgroundTask(EncircleLineView.this, backgroundImageUrl, imgSize, eleW, eleH);
                IOController.get().queueExecutTask(task);
            }
        }
    }

    /**
     * Stretches the cached bitmap to the current element size on every call, so it follows size
     * changes made after caching. A missing entry, a null bitmap or a zero-width bitmap draws
     * nothing.
     */
    private void drawCachedBitmap(Canvas canvas, String url) {
        if (!bitmapCache.containsKey(url)) {
            return;
        }
        Bitmap bitmap = bitmapCache.get(url);
        if (bitmap != null && bitmap.getWidth() != 0) {
            LineElementContent lineElement = data.lineContent;
            int textHeight = 0;
            if (lineElement.isContainText()) {
                textHeight = lineElement.textContent.height;
            }
            // 自动适应到node大小
            Bitmap scaledBitmap = TimeUtils.scaleBitmapStretch(bitmap, data.width, data.height - textHeight);
            // The image sits at y = full title height for every title layout, even where the
            // outline starts at half the title height or at 0.
            canvas.drawBitmap(scaledBitmap, 0, textHeight, null);
        }
    }

    /**
     * Builds a plain rectangle outline, or a shape with a slanted left edge for the triangle
     * layout. The stroke ends up either dashed or with no path effect, and the fill gets sharp
     * corners.
     */
    private Path buildRectPath() {
        LineElementContent encircleContent = data.lineContent;
        strokePaint.setPathEffect(new CornerPathEffect(0));
        if (encircleContent.dottedLine) {
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(encircleContent.lineWidth)), 0));
        } else {
            strokePaint.setPathEffect(null);
        }
        fillPaint.setPathEffect(new CornerPathEffect(0));
        int textHeight = 0;
        if (encircleContent.isContainText()) {
            textHeight = encircleContent.textContent.height;
        }
        // The outline's top depends on the title layout. By default it sits below the title, for
        // the MIDDLE_* types it runs through the title's middle, and for TOP_INSIDE_* types it
        // starts at 0. With a 40 px title and data.height 200 this gives top 40 and height 160,
        // top 20 and height 180, or top 0 and height 200.
        int eleLeft = 0;
        int eleTop = textHeight;
        if (encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
            eleTop = textHeight / 2;
        } else if (encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_FULL
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {
            eleTop = 0;
        }
        int eleWidth = data.width;
        int eleHeight = data.height - eleTop;
        CGPath encirclePath = new CGPath();
        // In the triangle layout the left edge slants from the bottom-left corner up to an x
        // offset of tanDegrees(30.0) times the height. The open stroke ends at that offset on the
        // bottom edge, and the fill closes the shape back to the start.
        if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {//判断是否属于锐角圆圈
            float topAngleCathetus = (float) (TimeUtils.tanDegrees(30.0) * eleHeight);
            encirclePath.moveTo(eleLeft, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft + topAngleCathetus, eleTop);//  \
            encirclePath.lineTo(eleLeft + eleWidth, eleTop);
            encirclePath.lineTo(eleLeft + eleWidth, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft + topAngleCathetus, eleTop + eleHeight);
        } else {
            // The rectangle returns to its start and then retraces the top edge, so the start
            // corner is drawn as a joined corner in the open stroke rather than as two separate
            // line ends.
            encirclePath.moveTo(eleLeft, eleTop);
            encirclePath.lineTo(eleLeft + eleWidth, eleTop);
            encirclePath.lineTo(eleLeft + eleWidth, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft, eleTop);
            encirclePath.lineTo(eleLeft + eleWidth, eleTop);
        }
        return encirclePath;
    }


    /**
     * Builds a rectangle with corners of radius cornerRadius. Each arcTo also draws a straight
     * line from the current point to the arc's start, and these lines form the straight edges
     * between the corners.
     */
    private Path buildRoundedRectPath() {
        LineElementContent encircleContent = data.lineContent;
        if (encircleContent.dottedLine) {
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(encircleContent.lineWidth)), 0));
        } else {
            strokePaint.setPathEffect(null);
        }
        fillPaint.setPathEffect(new CornerPathEffect(0));
        int textHeight = 0;
        if (encircleContent.isContainText()) {
            textHeight = encircleContent.textContent.height;
        }
        int eleLeft = 0;
        // Uses the same title-dependent top and height as buildRectPath.
        int eleTop = textHeight;
        if (encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
            eleTop = textHeight / 2;
        } else if (encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_FULL
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {
            eleTop = 0;
        }
        int eleWidth = data.width;
        int eleHeight = data.height - eleTop;
        CGPath encirclePath = new CGPath();
        // In the triangle layout the left edge slants as in buildRectPath, the right corners are
        // rounded and the bottom-left corner stays sharp; the path ends back at the top of the
        // slant.
        if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {//判断是否属于锐角圆圈
            float topAngleCathetus = (float) (TimeUtils.tanDegrees(30.0) * eleHeight);
            encirclePath.moveTo(eleLeft + topAngleCathetus, eleTop);//   \
            encirclePath.lineTo(eleWidth - cornerRadius, eleTop);
            encirclePath.arcTo(new RectF(eleWidth - cornerRadius * 2, eleTop, eleWidth, eleTop + cornerRadius * 2), 270,
                    90);
            encirclePath.arcTo(
                    new RectF(eleWidth - cornerRadius * 2, eleTop + eleHeight - cornerRadius * 2, eleWidth, eleTop + eleHeight),
                    0, 90);
            encirclePath.lineTo(eleLeft, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft + topAngleCathetus, eleTop);
        } else {
            // Starts just below the top-left arc and runs clockwise through the corner arcs at
            // 180°, 270°, 0° and 90°. For example, cornerRadius 16 at top 0 and width 300 places
            // the top-right arc in the box from x 268 to 300 and y 0 to 32.
            encirclePath.moveTo(eleLeft, eleTop + cornerRadius);
            encirclePath.arcTo(new RectF(eleLeft, eleTop, eleLeft + cornerRadius * 2, eleTop + cornerRadius * 2), 180, 90);
            encirclePath.arcTo(new RectF(eleWidth - cornerRadius * 2, eleTop, eleWidth, eleTop + cornerRadius * 2), 270,
                    90);
            encirclePath.arcTo(
                    new RectF(eleWidth - cornerRadius * 2, eleTop + eleHeight - cornerRadius * 2, eleWidth, eleTop + eleHeight),
                    0, 90);
            encirclePath.arcTo(
                    new RectF(eleLeft, eleTop + eleHeight - cornerRadius * 2, eleLeft + cornerRadius * 2, eleTop + eleHeight),
                    90, 90);
            encirclePath.lineTo(eleLeft, eleTop + cornerRadius);
        }
        return encirclePath;
    }


    /**
     * Builds a scalloped outline in which each side is a row of half-ellipse bumps about 28dp
     * apart and 8dp deep, traced clockwise from the top-left. Both paints first get a cornerRadius
     * corner effect; the stroke's effect is then replaced by a dash or removed.
     */
    private Path buildRoundedEdgePath() {
        int radius = 8;//圆角半径
        int gap = 28;//圆边间隔
        LineElementContent encircleContent = data.lineContent;
        strokePaint.setPathEffect(new CornerPathEffect(cornerRadius));
        if (encircleContent.dottedLine) {
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(encircleContent.lineWidth)), 0));
        } else {
            strokePaint.setPathEffect(null);
        }
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        int textHeight = 0;
        if (encircleContent.isContainText()) {
            textHeight = encircleContent.textContent.height;
        }
        int eleLeft = 0;
        // Uses the same title-dependent top and height as buildRectPath.
        int eleTop = textHeight;
        if (encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
            eleTop = textHeight / 2;
        } else if (encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_FULL
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {
            eleTop = 0;
        }
        int eleWidth = data.width;
        int eleHeight = data.height - eleTop;

        float eleRadius = AppUiUtils.dpToPx(radius);//单个圆角半径
        float eleGap = AppUiUtils.dpToPx(gap);//圆角边间隙
        // Bump counts round up so that the bumps fill each side. With eleGap 56 px, a 300 px width
        // gives ceil(300/112) = 3 bumps, each 100 px wide, with eleCircleSpace 50 as the
        // half-width.
        int topCircles = (int) Math.ceil(eleWidth / (eleGap * 2));//顶部最大能显示的倍圆角数
        float eleCircleSpace = (float) eleWidth / topCircles / 2;//均分计算每个倍圆角所需的宽
        int leftCircles = (int) Math.ceil(eleHeight / (eleGap * 2));//左侧最大能显示的倍圆角数
        float eleCircleHeight = (float) eleHeight / leftCircles / 2;
        // A zero-size side gives a count of zero. The divisions above are float divisions and do
        // not throw, and an empty path is returned here.
        if (topCircles == 0 || leftCircles == 0) {
            return new CGPath();
        }
        CGPath encirclePath = new CGPath();
        encirclePath.moveTo(eleLeft, eleTop + eleCircleSpace);
        //绘制上边
        for (int i = 0; i < topCircles; i++) {//倍圆角计算
            // The top bumps are the upper halves of ellipses 2·eleCircleSpace wide, centered at
            // odd multiples of eleCircleSpace and swept from 180° to 360° left to right. With the
            // numbers above, the centers fall at x 50, 150 and 250.
            CGPoint point = CGPoint.init(i * eleCircleSpace * 2 + eleCircleSpace, eleRadius);
            encirclePath.arcTo(new RectF(point.x - eleCircleSpace, point.y - eleRadius + eleTop, point.x + eleCircleSpace,
                    point.y + eleRadius + eleTop), 180, 180);
        }
        //绘制右边
        for (int i = 0; i < leftCircles; i++) {//倍圆角计算
            // The right side is made of half-ellipses bulging outward, from the top down. The
            // first uses only a quarter sweep from 0°, which links it to the end of the last top
            // bump.
            CGPoint point = CGPoint.init(eleWidth - eleRadius, i * eleCircleHeight * 2 + eleCircleHeight);
            RectF rectF = new RectF(point.x - eleRadius, point.y - eleCircleHeight + eleTop, point.x + eleRadius,
                    point.y + eleCircleHeight + eleTop);
            if (i == 0) {
                encirclePath.arcTo(rectF, 0, 90);
            } else {
                encirclePath.arcTo(rectF, -90, 180);
            }
        }
        //绘制下边
        for (int i = 0; i < topCircles; i++) {//倍圆角计算
            // The bottom side runs right to left, with the center index counting down from
            // topCircles. The first bump is a 90° quarter and the rest are lower halves swept from
            // 0° to 180°.
            CGPoint point = CGPoint.init((topCircles - i) * eleCircleSpace * 2 - eleCircleSpace, eleHeight - eleRadius);
            RectF rectF = new RectF(point.x - eleCircleSpace, point.y - eleRadius + eleTop, point.x + eleCircleSpace,
                    point.y + eleRadius + eleTop);
            if (i == 0) {
                encirclePath.arcTo(rectF, 90, 90);
            } else {
                encirclePath.arcTo(rectF, 0, 180);
            }
        }
        //绘制左边
        for (int i = 0; i < leftCircles; i++) {//倍圆角计算
            // The left side runs bottom to top. The first and last bumps are quarter sweeps at the
            // corners, and the middle ones bulge left from 90° to 270°. With a single left bump,
            // only the i == 0 quarter is drawn.
            CGPoint point = CGPoint.init(eleLeft + eleRadius, (leftCircles - i) * eleCircleHeight * 2 - eleCircleHeight);
            RectF rectF = new RectF(point.x - eleRadius, point.y - eleCircleHeight + eleTop, point.x + eleRadius,
                    point.y + eleCircleHeight + eleTop);
            if (i == 0) {
                encirclePath.arcTo(rectF, 180, 90);
            } else if (i == leftCircles - 1) {
                encirclePath.arcTo(rectF, 90, 90);
            } else {
                encirclePath.arcTo(rectF, 90, 180);
            }
        }
        return encirclePath;
    }


    /**
     * Gives the closed outline of the whole frame: buildBorderPath with isFull set, which skips
     * the corner brackets.
     */
    private Path buildFullPath() {
        return buildBorderPath(true);
    }


    /**
     * Returns either the full frame outline or, when isFull is false, four separate L-shaped
     * corner brackets; drawEncircle fills the first and strokes the second for LAYOUT_RECTANGLE_4.
     * Stroke and fill effects are set as in buildRectPath.
     */
    private Path buildBorderPath(boolean isFull) {
        LineElementContent encircleContent = data.lineContent;
        strokePaint.setPathEffect(new CornerPathEffect(0));
        if (encircleContent.dottedLine) {
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(encircleContent.lineWidth)), 0));
        } else {
            strokePaint.setPathEffect(null);
        }
        fillPaint.setPathEffect(new CornerPathEffect(0));
        int textHeight = 0;
        if (encircleContent.isContainText()) {
            textHeight = encircleContent.textContent.height;
        }
        int eleLeft = 0;
        // Uses the same title-dependent top and height as buildRectPath.
        int eleTop = textHeight;
        if (encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
            eleTop = textHeight / 2;
        } else if (encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_FULL
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_LEFT
                || encircleContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {
            eleTop = 0;
        }
        int eleWidth = data.width;
        int eleHeight = data.height - eleTop;
        CGPath encirclePath = new CGPath();
        if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {//判断是否属于锐角圆圈
            float topAngleCathetus = (float) (TimeUtils.tanDegrees(30.0) * eleHeight);
            encirclePath.moveTo(eleLeft, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft + topAngleCathetus, eleTop);//  \
            encirclePath.lineTo(eleLeft + eleWidth, eleTop);
            encirclePath.lineTo(eleLeft + eleWidth, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft + topAngleCathetus, eleTop + eleHeight);
        } else {
            // Unlike buildRectPath, this rectangle ends at its start without retracing the top
            // edge.
            encirclePath.moveTo(eleLeft, eleTop);
            encirclePath.lineTo(eleLeft + eleWidth, eleTop);
            encirclePath.lineTo(eleLeft + eleWidth, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft, eleTop + eleHeight);
            encirclePath.lineTo(eleLeft, eleTop);
        }
        if (isFull) return encirclePath;
        // Each bracket arm is 20% of the shorter side, capped at 50dp. A 300×160 frame gives 32
        // px; a 1000×800 frame gives 160, cut to the cap (100 px at 2× density).
        int gapLength = (int) (Math.min(eleWidth, eleHeight) * 0.2);//边角线段长度
        if (gapLength > AppUiUtils.dpToPx(50)) {
            gapLength = AppUiUtils.dpToPx(50);//不超过最大值
        }
        // Each corner is its own moveTo plus two lines, so the brackets are separate contours and
        // the edges between them stay open.
        CGPath borderPath = new CGPath();//边框空缺
        //左上
        borderPath.moveTo(eleLeft, eleTop + gapLength);
        borderPath.lineTo(eleLeft, eleTop);
        borderPath.lineTo(eleLeft + gapLength, eleTop);
        //右上
        borderPath.moveTo(eleLeft + eleWidth - gapLength, eleTop);
        borderPath.lineTo(eleLeft + eleWidth, eleTop);
        borderPath.lineTo(eleLeft + eleWidth, eleTop + gapLength);
        //右下
        borderPath.moveTo(eleLeft + eleWidth, eleTop + eleHeight - gapLength);
        borderPath.lineTo(eleLeft + eleWidth, eleTop + eleHeight);
        borderPath.lineTo(eleLeft + eleWidth - gapLength, eleTop + eleHeight);
        //左下
        borderPath.moveTo(eleLeft + gapLength, eleTop + eleHeight);
        borderPath.lineTo(eleLeft, eleTop + eleHeight);
        borderPath.lineTo(eleLeft, eleTop + eleHeight - gapLength);
        return borderPath;
    }


    /**
     * Draws the title badge, filled with the frame's stroke color, and then the title text
     * centered inside it. The badge shape depends on encircleTitleType and, for TOP_INSIDE_*
     * types, on whether the frame is LAYOUT_RECTANGLE_2. Returns at once when the frame has no
     * text.
     */
    private void drawTitleText(Canvas canvas) {
        if (!data.lineContent.isContainText()) return;
        LineElementContent encircleContent = data.lineContent;
        TextContent textElement = encircleContent.textContent;

        int textSize = textElement.textFontSize;
        boolean textItalics = textElement.textItalics;
        boolean textBold = textElement.textBold;
        boolean textStrikethrough = textElement.textStrikethrough;
        String text = textElement.text;
        float borderWidthPx = AppUiUtils.dpToPx(encircleContent.lineWidth);
        // The badge overlaps the frame stroke. It grows left and up by half the border width and
        // gets the full border width added to its width, while its bottom stays put. For example,
        // lineWidth 2dp (4 px) moves the left and top out by 2 px and widens the badge by 4 px.
        float textLeft = textElement.x - borderWidthPx / 2;
        float textTop = textElement.y - borderWidthPx / 2;
        float textWidth = textElement.width + borderWidthPx;
        float textHeight = textElement.height + borderWidthPx / 2;
        // FILL_AND_STROKE with width 1 fills the badge path and thickens its outline by half a
        // pixel on each side.
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeCap(Paint.Cap.ROUND); // 圆形端点
        borderPaint.setStrokeWidth(1); // 线宽
        borderPaint.setAntiAlias(true); // 抗锯齿

        // A transparent stroke color is replaced by defaultStrokeColor on a dark mind-map
        // background and by fallbackStrokeColor otherwise, so the badge is never drawn
        // transparent.
        if (ThemeColors.isTransparent(data.lineContent.strokeColor)) {
            if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
                borderPaint.setColor(ThemeColors.defaultStrokeColor);
            } else {
                borderPaint.setColor(ThemeColors.fallbackStrokeColor);
            }
        } else {
            borderPaint.setColor(ThemeColors.resolveColor(data.lineContent.strokeColor));
        }
        // smoothRadius is read before any branch below reassigns cornerRadius, so it reflects the
        // value left by earlier frames; for example, 8 px for a 16 px radius.
        int smoothRadius = cornerRadius / 2;
        CGPath textPath = new CGPath();
        // MIDDLE_* titles get a capsule: two semicircles with radius equal to half the badge
        // height, joined by straight top and bottom edges.
        if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_LEFT
                || data.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE
                || data.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
            float halfHeight = textHeight / 2;
            //绘制文本【圆环】区域
            textPath.moveTo(textLeft + halfHeight, textTop + textHeight);
            textPath.arcTo(new RectF(textLeft, textTop, textLeft + halfHeight * 2, textTop + halfHeight * 2), 90,
                    180); // 半圆
            textPath.lineTo(textLeft + textWidth - halfHeight, textTop);
            textPath.arcTo(new RectF(textLeft + textWidth - halfHeight * 2, textTop, textLeft + textWidth,
                    textTop + halfHeight * 2), 270, 180); // 半圆
            textPath.lineTo(textLeft + halfHeight, textTop + textHeight);
        } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_LEFT) {//文本从左开始
            // This assigns the field, not a local, so the 8dp value also applies to later path
            // builds and corner effects.
            cornerRadius = AppUiUtils.dpToPx(8);
            //绘制文本【方框】区域
            if (encircleContent.encircleShapeType == EncircleShapeType.LAYOUT_RECTANGLE_2) {//圆角矩行填充背景
                textPath.moveTo(textLeft, textTop + cornerRadius);
                textPath.arcTo(new RectF(textLeft, textTop, textLeft + cornerRadius * 2, textTop + cornerRadius * 2), 180,
                        90);
                textPath.lineTo(textLeft + cornerRadius, textTop);
                textPath.lineTo(textLeft + textWidth, textTop);
                textPath.lineTo(textLeft + textWidth, textTop + textHeight - cornerRadius);
                textPath.arcTo(new RectF(textLeft + textWidth - cornerRadius * 2,
                        textTop + textHeight - cornerRadius * 2, textLeft + textWidth, textTop + textHeight), 0, 90);
                textPath.lineTo(textLeft, textTop + textHeight);
                textPath.lineTo(textLeft, textTop + cornerRadius);
            } else {
                textPath.moveTo(textLeft, textTop + cornerRadius);
                textPath.lineTo(textLeft, textTop);
                textPath.lineTo(textLeft + textWidth, textTop);
                textPath.lineTo(textLeft + textWidth, textTop + textHeight - cornerRadius);
                textPath.arcTo(new RectF(textLeft + textWidth - cornerRadius * 2,
                        textTop + textHeight - cornerRadius * 2, textLeft + textWidth, textTop + textHeight), 0, 90);
                textPath.lineTo(textLeft, textTop + textHeight);
                textPath.lineTo(textLeft, textTop + cornerRadius);
            }
        } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {//文本从右开始
            cornerRadius = AppUiUtils.dpToPx(8);
            //绘制文本【方框】区域
            if (encircleContent.encircleShapeType == EncircleShapeType.LAYOUT_RECTANGLE_2) {//圆角矩行填充背景
                textPath.moveTo(textLeft, textTop + cornerRadius);
                textPath.lineTo(textLeft, textTop);
                textPath.lineTo(textLeft + textWidth - cornerRadius, textTop);
                textPath.arcTo(new RectF(textLeft + textWidth - cornerRadius * 2, textTop, textLeft + textWidth,
                        textTop + cornerRadius * 2), 270, 90);
                textPath.lineTo(textLeft + textWidth, textTop + textHeight);
                textPath.lineTo(textLeft + cornerRadius, textTop + textHeight);
                textPath.arcTo(new RectF(textLeft, textTop + textHeight - cornerRadius * 2,
                        textLeft + cornerRadius * 2, textTop + textHeight), 90, 90);
                textPath.lineTo(textLeft, textTop + cornerRadius);
            } else {
                textPath.moveTo(textLeft, textTop + cornerRadius);
                textPath.lineTo(textLeft, textTop);
                textPath.lineTo(textLeft + textWidth, textTop);
                textPath.lineTo(textLeft + textWidth, textTop + textHeight);
                textPath.lineTo(textLeft + cornerRadius, textTop + textHeight);
                textPath.arcTo(new RectF(textLeft, textTop + textHeight - cornerRadius * 2,
                        textLeft + cornerRadius * 2, textTop + textHeight), 90, 90);
                textPath.lineTo(textLeft, textTop + cornerRadius);
            }
        } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_FULL) {//文本通栏填充
            cornerRadius = AppUiUtils.dpToPx(8);
            //绘制文本【方框】区域
            if (encircleContent.encircleShapeType == EncircleShapeType.LAYOUT_RECTANGLE_2) {//圆角矩行填充背景
                textPath.moveTo(textLeft, textTop + cornerRadius);
                textPath.arcTo(new RectF(textLeft, textTop, textLeft + cornerRadius * 2, textTop + cornerRadius * 2), 180,
                        90);
                textPath.arcTo(new RectF(textLeft + textWidth - cornerRadius * 2, textTop, textLeft + textWidth,
                        textTop + cornerRadius * 2), 270, 90);
                textPath.lineTo(textLeft + textWidth, textTop + textHeight);
                textPath.lineTo(textLeft, textTop + textHeight);
                textPath.lineTo(textLeft, textTop + cornerRadius);
            } else {
                // Sets the shared field to 16 px, not scaled by dp. That value stays in effect for
                // arcs and corner effects until a TOP_INSIDE_LEFT, TOP_INSIDE_RIGHT or rounded
                // TOP_INSIDE_FULL title resets it to 8dp.
                cornerRadius = 16;
                //绘制文本【方框】区域
                textPath.moveTo(textLeft, textTop + cornerRadius);
                textPath.lineTo(textLeft, textTop);
                textPath.lineTo(textLeft + textWidth, textTop);
                textPath.lineTo(textLeft + textWidth, textTop + textHeight - cornerRadius);
                textPath.lineTo(textLeft + textWidth, textTop + textHeight);
                textPath.lineTo(textLeft, textTop + textHeight);
                textPath.lineTo(textLeft, textTop + textHeight);
                textPath.lineTo(textLeft, textTop + cornerRadius);
            }
        } else {
            // 上方两角为圆角的边框
            textPath.moveTo(textLeft, textTop + textHeight); // 起点
            textPath.lineTo(textLeft, textTop + smoothRadius);
            textPath.arcTo(new RectF(textLeft, textTop, textLeft + smoothRadius * 2, textTop + smoothRadius * 2), 180,
                    90);
            textPath.lineTo(textLeft + smoothRadius, textTop);
            textPath.lineTo(textLeft + textWidth - smoothRadius, textTop);
            textPath.arcTo(new RectF(textLeft + textWidth - smoothRadius * 2, textTop, textLeft + textWidth,
                    textTop + smoothRadius * 2), 270, 90);
            textPath.lineTo(textLeft + textWidth, textTop + smoothRadius);
            textPath.lineTo(textLeft + textWidth, textTop + textHeight);
            textPath.lineTo(textLeft, textTop + textHeight);
        }

        canvas.drawPath(textPath, borderPaint);

        // Measures the text at the unscaled font size and centers that box inside the badge. With
        // textPadding at 0, the box is centered on the badge's full width and height.
        Size textSize12 = MindElementCalculation.caluleText(text, textSize, false);
        float textPadding = 0;
        float textX = textLeft + textPadding + (textWidth - textPadding * 2 - textSize12.getWidth()) / 2;
        float textY = textTop + textPadding + (textHeight - textPadding * 2 - textSize12.getHeight()) / 2;

        textPaint.setColor(ThemeColors.resolveColor(textElement.textColor));
        textPaint.setTextSize(AppUiUtils.dpToPx(textElement.textFontSize));
        if (textItalics && textBold) {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        } else if (textItalics) {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        } else if (textBold) {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // setFlags replaces every flag, so anti-aliasing is included in both cases and
        // strikethrough is cleared when it is not wanted.
        if (textStrikethrough) {
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        // CENTER alignment overrides the RIGHT set in drawEncircle, making x the horizontal middle
        // of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics textBaseMetrics = textPaint.getFontMetrics();
        float textBaseX = textX + textSize12.getWidth() / 2f;
        // The baseline centers the glyphs vertically: it is the box center plus half the font's
        // top-to-bottom span, minus its bottom. For example, top -40 and bottom 10 put the
        // baseline 15 px below the center.
        float textBaseY =
                textY + textSize12.getHeight() / 2f + (textBaseMetrics.bottom - textBaseMetrics.top) / 2 - textBaseMetrics.bottom;
        canvas.drawText(text, textBaseX, textBaseY, textPaint);
    }

    /**
     * Builds the outline through encircleNodesPoint in list order. The stroke ends up dashed or
     * plain, and the fill is rounded by cornerRadius. Fewer than four points, including an empty
     * list, give an empty path.
     */
    private Path buildPolygonPath() {
        LineElementContent encircleContent = data.lineContent;
        CGPath encirclePath = new CGPath();
        strokePaint.setPathEffect(new CornerPathEffect(cornerRadius));
        if (encircleContent.dottedLine) {
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(encircleContent.lineWidth)), 0));
        } else {
            strokePaint.setPathEffect(null);
        }
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        List<Point> pointList = encircleContent.encircleNodesPoint;
        if (!pointList.isEmpty()) {
            if (pointList.size() >= 4) {
                // When the first edge is vertical, the path starts and ends 2·cornerRadius along
                // that edge toward point 1 instead of at point 0, so point 0 itself is not on the
                // path. For example, point 0 (100,200), point 1 (100,50) and cornerRadius 16 start
                // and end at (100,168).
                if (pointList.get(0).x == pointList.get(1).x) {//竖线闭合
                    if (pointList.get(0).y > pointList.get(1).y) {
                        encirclePath.moveTo(CGPoint.init(pointList.get(0).x, pointList.get(0).y - cornerRadius * 2));//右上角移动闭合
                    } else {
                        encirclePath.moveTo(CGPoint.init(pointList.get(0).x, pointList.get(0).y + cornerRadius * 2));//左上角移动闭合
                    }
                    for (int i = 1; i < pointList.size(); i++) {
                        encirclePath.lineTo(CGPoint.init(pointList.get(i).x, pointList.get(i).y));
                    }
                    if (pointList.get(0).y > pointList.get(1).y) {
                        encirclePath.lineTo(CGPoint.init(pointList.get(0).x, pointList.get(0).y - cornerRadius * 2));//右上角移动闭合
                    } else {
                        encirclePath.lineTo(CGPoint.init(pointList.get(0).x, pointList.get(0).y + cornerRadius * 2));//左上角移动闭合
                    }
                } else if (pointList.get(0).y == pointList.get(1).y) {//横线闭合
                    if (pointList.get(0).x < pointList.get(1).x) {
                        encirclePath.moveTo(CGPoint.init(pointList.get(0).x + cornerRadius * 2, pointList.get(0).y));//左上角移动闭合
                    } else {
                        encirclePath.moveTo(CGPoint.init(pointList.get(0).x - cornerRadius * 2, pointList.get(0).y));//右上角移动闭合
                    }
                    for (int i = 1; i < pointList.size(); i++) {
                        encirclePath.lineTo(CGPoint.init(pointList.get(i).x, pointList.get(i).y));
                    }
                    if (pointList.get(0).x < pointList.get(1).x) {
                        encirclePath.lineTo(CGPoint.init(pointList.get(0).x + cornerRadius * 2, pointList.get(0).y));//左上角移动闭合
                    } else {
                        encirclePath.lineTo(CGPoint.init(pointList.get(0).x - cornerRadius * 2, pointList.get(0).y));//右上角移动闭合
                    }
                } else {//之字闭合
                    //大于三个点的圆环
                    encirclePath.moveTo(CGPoint.init(pointList.get(0).x, pointList.get(0).y));
                    // First edge neither vertical nor horizontal: points are joined as given,
                    // starting and ending at point 0.
                    for (int i = 1; i < pointList.size(); i++) {
                        encirclePath.lineTo(CGPoint.init(pointList.get(i).x, pointList.get(i).y));
                    }
                    encirclePath.lineTo(CGPoint.init(pointList.get(0).x, pointList.get(0).y));
                }
            }
        }
        return encirclePath;
    }

    /**
     * Url-keyed bitmaps stored through cacheBitmap and read by drawBackgroundImage and
     * drawCachedBitmap; the posted apply tasks write to it through the view.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<>();
    private boolean animating = false;

    /**
     * Keeps at most three entries: when three or more are already stored, the whole map is cleared
     * before the new put, even if the url is already present. Called from drawBackgroundImage and
     * from the posted apply tasks.
     */
    void cacheBitmap(String url, Bitmap bitmap) {
        if (bitmapCache.size() > 2) {
            bitmapCache.clear();
        }
        bitmapCache.put(url, bitmap);
    }

    @Override
    protected void showBackground() {
        // Hides the inherited background view, when one exists, instead of showing it.
        if (background != null) {
            background.setVisibility(GONE);
        }
    }

    /**
     * Full frame drawing. It computes the fill color, configures the paints and builds the shape
     * paths, then draws the stroke, the fill over it, the background image and finally the title,
     * so each later layer covers the earlier ones. Returns without drawing when data or its
     * lineContent is null.
     */
    public void drawEncircle(Canvas canvas) {
        if (data == null) return;
        if (data.lineContent == null) return;
        int color;
        // A transparent color uses the default fill. Any other color gets alpha factor 0.3 in the
        // triangle layout and 0.2 otherwise.
        if (ThemeColors.isTransparent(data.lineContent.color)) {
            color = ThemeColors.defaultFillColor;
        } else {
            if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                color = ThemeColors.withAlpha(data.lineContent.color, 0.3);
            } else {//默认20%透明度
                color = ThemeColors.withAlpha(data.lineContent.color, 0.2);
            }
        }

        LineElementContent encircleContent = data.lineContent;
        // 初始化画笔
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND); // 圆形端点
        // A zero line width sets stroke width 0, but the stroke is then skipped by the lineWidth >
        // 0 check below.
        if (encircleContent.lineWidth == 0) {
            strokePaint.setStrokeWidth(0); // 线宽
        } else {
            strokePaint.setStrokeWidth(AppUiUtils.dpToPx(encircleContent.lineWidth)); // 线宽
        }
        strokePaint.setPathEffect(new CornerPathEffect(cornerRadius));
        strokePaint.setAntiAlias(true); // 抗锯齿
        strokePaint.setColor(ThemeColors.resolveColor(encircleContent.strokeColor));
        textPaint.setStrokeWidth(AppUiUtils.dpToPx(2));
        textPaint.setAntiAlias(true);// 消除锯齿
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        if (encircleContent.dottedLine) {
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(encircleContent.lineWidth)), 0));
        }

        fillPaint.setStyle(Paint.Style.FILL); // 填充样式
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        fillPaint.setStrokeCap(Paint.Cap.ROUND); // 圆形端点
        fillPaint.setStrokeWidth(1); // 线宽
        fillPaint.setAntiAlias(true); // 抗锯齿
        fillPaint.setColor(color);//背景色
        Path mStrokePath = null;
        Path mFillPath;
        // Every branch calls a builder, and each builder replaces strokePaint's path effect with a
        // dash or none and fillPaint's with its own corner effect, so the effects set above are
        // overwritten. mStrokePath stays null only for LAYOUT_RECTANGLE_4 in the triangle layout,
        // which is filled but not stroked.
        switch (encircleContent.encircleShapeType) {//绘制圈框
            case LAYOUT_RECTANGLE_1:
                mStrokePath = buildRectPath();
                mFillPath = mStrokePath;
                encirclePath = mFillPath;
                break;
            case LAYOUT_RECTANGLE_2:
                mStrokePath = buildRoundedRectPath();
                mFillPath = mStrokePath;
                encirclePath = mFillPath;
                break;
            case LAYOUT_RECTANGLE_3:
                if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    mStrokePath = buildRectPath();
                    mFillPath = mStrokePath;
                    encirclePath = mFillPath;
                } else {
                    mStrokePath = buildRoundedEdgePath();
                    mFillPath = mStrokePath;
                    encirclePath = mFillPath;
                }
                break;
            case LAYOUT_RECTANGLE_4:
                if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    mFillPath = buildRectPath();
                    encirclePath = mFillPath;
                } else {
                    // Outside the triangle layout, LAYOUT_RECTANGLE_4 fills the whole frame but
                    // strokes only the corner brackets.
                    mFillPath = buildFullPath();
                    mStrokePath = buildBorderPath(false);
                    encirclePath = mFillPath;
                }
                break;
            case LAYOUT_TRAPEZOID:
                if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    mStrokePath = buildRectPath();
                    mFillPath = mStrokePath;
                    encirclePath = mFillPath;
                } else {
                    mStrokePath = buildPolygonPath();
                    mFillPath = mStrokePath;
                    encirclePath = mFillPath;
                }
                break;
            default:
                mStrokePath = buildRectPath();
                mFillPath = mStrokePath;
                encirclePath = mFillPath;
                break;
        }

        // drawPathWithShadow receives the element's shadow flag and the current stroke width. It
        // runs only for a positive line width and a non-null stroke path.
        if (encircleContent.lineWidth > 0 && mStrokePath != null) {
            drawPathWithShadow(canvas, strokePaint, mStrokePath, data.isShadow, strokePaint.getStrokeWidth());
        }
        canvas.drawPath(encirclePath, fillPaint);
        drawBackgroundImage(canvas);
        drawTitleText(canvas);
    }

    /**
     * State for the outline-tracing animation. animatedPath receives the visible prefix on each
     * frame; pathMeasure and pathLength describe the encirclePath built by startAnimation.
     */
    private ValueAnimator animator;
    private Path animatedPath;
    private PathMeasure pathMeasure;
    private float pathLength = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // While animating, only the first animatedFraction of the outline is stroked, with no
        // fill, image or title; an 800 px outline at fraction 0.25 draws its first 200 px.
        // PathMeasure covers only the first contour, and every non-empty path startAnimation can
        // build begins with a single moveTo, so that contour is the whole outline.
        if (animating) {
            animatedPath.reset();
            float stopLength = animatedFraction * pathLength;
            pathMeasure.getSegment(0, stopLength, animatedPath, true);
            canvas.drawPath(animatedPath, strokePaint);
        } else {
            drawEncircle(canvas);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // An unchanged selection is ignored; otherwise the data is flagged as changed and a redraw
        // is requested.
        if (this.selected == selected) return;
        this.dataChanged = true;
        this.selected = selected;
        this.invalidate();
    }

    /**
     * The latest animator value, from 0 to 1, written by the update listener and read in onDraw.
     */
    private float animatedFraction;

    /**
     * Starts the outline-tracing animation. Calls made while one is running, or without data or
     * lineContent, are ignored. It sets up the paints like drawEncircle but with butt caps, builds
     * encirclePath with the same shape choices (non-triangle LAYOUT_RECTANGLE_4 uses the full
     * outline, not the brackets), measures it, and animates animatedFraction from 0 to 1 on an
     * accelerate-decelerate curve.
     */
    public void startAnimation(boolean incoming, long drawMills) {
        if (animating) return;
        if (data == null) return;
        if (data.lineContent == null) return;
        int color;
        if (ThemeColors.isTransparent(data.lineContent.color)) {
            color = ThemeColors.defaultFillColor;
        } else {
            // The fill color here always uses factor 0.2, even in the triangle layout;
            // drawEncircle recomputes it for the final drawing.
            color = ThemeColors.withAlpha(data.lineContent.color, 0.2);
        }

        LineElementContent encircleContent = data.lineContent;
        // 初始化画笔
        strokePaint.setStyle(Paint.Style.STROKE);
        // Butt caps keep the growing line end flat; drawEncircle sets round caps again for the
        // full drawing.
        strokePaint.setStrokeCap(Paint.Cap.BUTT); // 平头端点
        if (encircleContent.lineWidth == 0) {
            strokePaint.setStrokeWidth(0); // 线宽
        } else {
            strokePaint.setStrokeWidth(AppUiUtils.dpToPx(encircleContent.lineWidth)); // 线宽
        }
        strokePaint.setPathEffect(new CornerPathEffect(cornerRadius));
        strokePaint.setAntiAlias(true); // 抗锯齿
        strokePaint.setColor(ThemeColors.resolveColor(encircleContent.strokeColor));
        textPaint.setStrokeWidth(AppUiUtils.dpToPx(2));
        textPaint.setAntiAlias(true);// 消除锯齿
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        if (encircleContent.dottedLine) {
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(encircleContent.lineWidth)), 0));
        }

        fillPaint.setStyle(Paint.Style.FILL); // 填充样式
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        fillPaint.setStrokeCap(Paint.Cap.ROUND); // 圆形端点
        fillPaint.setStrokeWidth(1); // 线宽
        fillPaint.setAntiAlias(true); // 抗锯齿
        fillPaint.setColor(color);//背景色
        switch (encircleContent.encircleShapeType) {//绘制圈框
            case LAYOUT_TRAPEZOID:
                if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    encirclePath = buildRectPath();
                } else {
                    encirclePath = buildPolygonPath();
                }
                break;
            case LAYOUT_RECTANGLE_1:
                encirclePath = buildRectPath();
                break;
            case LAYOUT_RECTANGLE_2:
                encirclePath = buildRoundedRectPath();
                break;
            case LAYOUT_RECTANGLE_3:
                if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    encirclePath = buildRectPath();
                } else {
                    encirclePath = buildRoundedEdgePath();
                }
                break;
            case LAYOUT_RECTANGLE_4:
                if (data.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    encirclePath = buildRectPath();
                } else {
                    encirclePath = buildFullPath();
                }
                break;
            default:
                encirclePath = buildRectPath();
                break;
        }
        // animating is set before the animator starts, so onDraw switches to the partial outline
        // on the next frame and repeated calls return early.
        animatedPath = new Path();
        animating = true;
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(encirclePath, false);
        pathLength = pathMeasure.getLength();
        animator = ValueAnimator.ofFloat(0, 1);
        // With a title and more than 500 ms, the trace runs 400 ms shorter, so 1000 ms gives 600
        // ms; 500 ms or less keeps the full time.
        if (encircleContent.isContainText() && drawMills > 500) {
            animator.setDuration(drawMills - 400);
        } else {
            animator.setDuration(drawMills);
        }
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the flag and redraws, so onDraw falls back to drawEncircle and the fill,
                // image and title appear. This also runs after a cancel, since ValueAnimator calls
                // onAnimationEnd after onAnimationCancel.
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
