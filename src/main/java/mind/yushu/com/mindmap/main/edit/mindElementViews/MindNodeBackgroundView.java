/*
 * Paints the background layer of one mind-map node onto a View: the outline shape, its fill,
 * pattern or gradient, its border, a soft shadow and an optional background image. onDraw copies
 * the node's style fields into the cached* fields that needsRedraw compares against, then
 * dispatches on mindElementShape to a set* method for that shape. Each set* method builds a Path
 * in view coordinates from data.width and data.height. Most then draw, in this order, the shadow,
 * the plain fill, drawBackgroundFill, the border and drawBackgroundImage. The three Paint objects
 * are shared by all of these and reset by their getters, while background bitmaps come through
 * ImageLoadTask and are kept in bitmapCache.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SumPathEffect;
import android.util.Size;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

/**
 * All coordinates come from data.width and data.height with the origin at the view's top-left; the
 * view's own measured size is never read here.
 */
public class MindNodeBackgroundView extends View {
    /**
     * The three paints are created once and reused for every draw. getFullPaint, getBorderPaint
     * and getShadowPaint reset style, width and colour on each call, so a change made after a get
     * lasts only until the next get of the same paint, and two variables holding getFullPaint
     * results are the same object.
     */
    Paint fullPaintCache;
    Paint borderPaintCache;
    Paint shadowPaintCache;
    /**
     * The node whose style is drawn. It is public and replaceable through setData, read afresh on
     * every onDraw, and read by ImageLoadTask to decide whether a loaded image is still wanted.
     */
    public MindElementData data;
    /**
     * Background images keyed by URL. Only cacheBitmap writes it, and that method empties the
     * whole map once it holds more than two entries.
     */
    Map<String,Bitmap> bitmapCache ;

    /**
     * Builds the view from a tree node but keeps only node.value as data; the tree node itself is
     * not stored. The field setup matches the MindElementData constructor below.
     */
    public MindNodeBackgroundView(Context context, LineMindTypeNode node) {
        super(context);
        LineMindTypeNode.emptyMindNode();
        shadowSpread = AppUiUtils.dpToPx(4);
        shadowOffset = AppUiUtils.dpToPx(1);

        fullPaintCache = new Paint();

        borderPaintCache = new Paint();

        shadowPaintCache = new Paint();

        bitmapCache =new HashMap<String,Bitmap>();

        // Sentinel starting values for the cached* fields, so needsRedraw reports true before the
        // first onDraw unless the node happens to hold these same values.
        cachedShape = MindElementShapeType.Unknown;
        cachedWidth = -1;
        cachedHeight = -1;
        cachedLayout = NodeLayoutType.LAYOUT_UNKNOWN;
        cachedBackgroundColor = -99;

        this.cachedBorderColor = -99;
        cachedBorderWidth = -99;
        cachedBackgroundUrl = "";
        cachedBorderDot = false;
        cachedShadow = false;
        cachedFullType = MindElementFullType.Unknown;
        cachedBorderThicken = false;
        // Keeps the View's own background at ThemeColors.NO_COLOR; everything visible is painted
        // by onDraw.
        setBackgroundColor(ThemeColors.NO_COLOR);
        this.data = node.value;
    }

    /**
     * Same setup as the tree-node constructor, but takes the element data directly. data may be
     * null here, and onDraw then draws nothing.
     */
    public MindNodeBackgroundView(Context context,MindElementData data) {
        super(context);
        LineMindTypeNode.emptyMindNode();
        shadowSpread = AppUiUtils.dpToPx(4);
        shadowOffset = AppUiUtils.dpToPx(1);

        fullPaintCache = new Paint();

        borderPaintCache = new Paint();

        shadowPaintCache = new Paint();

        bitmapCache =new HashMap<String,Bitmap>();

        cachedShape = MindElementShapeType.Unknown;
        cachedWidth = -1;
        cachedHeight = -1;
        cachedLayout = NodeLayoutType.LAYOUT_UNKNOWN;
        cachedBackgroundColor = -99;

        this.cachedBorderColor = -99;
        cachedBorderWidth = -99;
        cachedBackgroundUrl = "";
        cachedBorderDot = false;
        cachedShadow = false;
        cachedFullType = MindElementFullType.Unknown;
        cachedBorderThicken = false;
        setBackgroundColor(ThemeColors.NO_COLOR);
        this.data = data;
    }
    /**
     * Number of scaled layers drawShadowBitmap stacks, and also the largest pixel count added to a
     * layer's width and height; 4dp converted to pixels in the constructors.
     */
    private int shadowSpread;
    /**
     * Pixels by which every drawShadowBitmap layer is shifted up and left before its own growing
     * offset; 1dp converted to pixels.
     */
    private int shadowOffset;


    /**
     * Draws data.backgroundUrl scaled into the node box and masked by bgPath. A bitmap already in
     * bitmapCache is drawn at once. Otherwise the local image is read synchronously, and if that
     * read returns null an ImageLoadTask is queued and nothing is drawn on this pass. The task
     * later fills the cache and invalidates the view, so the image appears on a later onDraw.
     */
    private void drawBackgroundImage(Canvas canvas,Path bgPath) {

        // No URL means no image layer; the shape and fill drawn before this call stay as they are.
        if(StringUtils.isEmpty (data.backgroundUrl) ) {
            return;
        }
       final String url=data.backgroundUrl;
        int width = data.width;
        // An EXPLAIN node's pointer hangs below data.height, so the image box adds
        // lineContent.height. A 120×40 node with a 10px pointer reads a 120×50 image.
        // drawCachedBackground and drawFillColor use the same height rule, so their masks line up.
        int height = data.type==MindElementType.EXPLAIN ? data.height + data.lineContent.height :  data.height;
        if(bitmapCache.containsKey(url)) {
            drawCachedBackground(canvas,url,bgPath);
        } else {
            final int imgWidth = width;
            final int imgHeight =  height;

                Size size = new Size(imgWidth,imgHeight);
                // This read runs inside onDraw on the drawing thread; only a null result hands the
                // work to IOController.
                Bitmap imgBitmap= CacheFileManager.get().readLocalImage(url,size);
                if(imgBitmap==null) {
                    // The task gets this view, the URL and the target size. It holds the view only
                    // weakly and drops its result if the node's URL has changed by the time it
                    // runs.
                    IOController.get ().queueExecutTask (new ImageLoadTask(this,url,size,imgWidth,imgHeight) );
                } else {
                    // Caching before drawing is needed because drawCachedBackground draws only
                    // from bitmapCache.
                    cacheBitmap(url,imgBitmap);
                    drawCachedBackground (canvas,url,bgPath);
                }


        }
    }

    /**
     * Scales the cached bitmap to the node box and, when bgPath is given, keeps only the pixels
     * inside the path. Each call that has a path allocates two new ARGB_8888 bitmaps of width ×
     * height: one holding the path as an opaque mask and one holding the composed result.
     */
    private void drawCachedBackground(Canvas canvas,String imgUrl,Path bgPath) {

        if(!bitmapCache.containsKey(imgUrl)) {
            return;
        }

        Bitmap bitmap=bitmapCache.get(imgUrl);
        // A missing entry or a zero-width bitmap ends the call without drawing, which leaves the
        // shape fill visible.
        if(bitmap==null||bitmap.getWidth()==0) {
            return;
        }
        int width = data.width;

        int height =  data.type==MindElementType.EXPLAIN ? data.height + data.lineContent.height :  data.height;

        // The target size is the same width × height used for the mask bitmaps, so the scaled
        // image and the mask are aligned at (0,0).
        Bitmap newbmp = TimeUtils.scaleBitmapFit(bitmap,width,height);
        Paint paint = null;
        PorterDuffXfermode porterDuffXfermode = null;
        // 用节点轮廓作为蒙版裁剪背景图
        Bitmap bgbmp = null;
        // The path is painted in opaque red onto a transparent bitmap. Only its alpha matters, so
        // that colour never reaches the screen.
        if(bgPath!=null) {
             paint = new Paint(Paint.ANTI_ALIAS_FLAG);
             paint.setColor(0xffff0000);
             // DST_IN keeps destination pixels scaled by the source alpha. Drawing the mask onto
             // the scaled image in this mode erases every image pixel outside the path and keeps
             // those inside.
             porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
             bgbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tempBorderCanvas = new Canvas(bgbmp);
            tempBorderCanvas.drawPath(bgPath,paint);
        }
       // The image is composed into returnBitmap first so that the DST_IN erase acts only on the
       // image, not on the shape and border already on the real canvas.
       if(bgbmp!=null) {
           Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
           Canvas canvas2 = new Canvas(returnBitmap);
           Matrix matrix = new Matrix();
           float px=0,py=0;
           matrix.postTranslate( px,py);
           canvas2.drawBitmap(newbmp, matrix, null);
           paint.setXfermode(porterDuffXfermode);
           canvas2.drawBitmap(bgbmp,0,0,paint);
           paint.setXfermode(null);
           canvas.drawBitmap(returnBitmap, 0, 0, null);
       } else {
           // Without a path, as setUnderline passes, the scaled image is drawn unmasked over the
           // whole box.
           canvas.drawBitmap(newbmp, 0, 0, null);
       }
    }

    /**
     * Returns the resolved background colour. With includeGradient false it returns NO_COLOR
     * unless the fill type is FULL, which leaves gradient and pattern fills to drawFillColor
     * rather than to the plain fill paint.
     */
    private int resolveBackgroundColor(boolean includeGradient) {
        if (!includeGradient && data.backgroundFullType != MindElementFullType.FULL) {
            return ThemeColors.NO_COLOR;
        }

        return ThemeColors.resolveColor(data.backgroundColor);
    }

    /**
     * Builds a width × height rounded rectangle with the same radius at all four corners; the
     * eight radii are x/y pairs, one pair per corner. setUnderline calls it with 0, which gives a
     * plain rectangle.
     */
    private CGPath createRoundRectPath(int cornerRadius) {
        CGPath path = new CGPath();
        float radius = cornerRadius;
        float[] radii = new float[8];

        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;


        // The height is data.height only, so an EXPLAIN pointer falls outside this rectangle.
        RectF oval = new RectF(0, 0, data.width, data.height);

        path.addRoundRect(oval, radii, Path.Direction.CW);

        return path;
    }

    /**
     * Shadow test for the bitmap-based shadow layers. Unlike the test inside drawPathShadow, it
     * also requires a non-transparent background colour.
     */
    private boolean hasNodeShadow() {
        return shouldDrawShadow(true);
    }

    /**
     * Colour for the plain fill paint: the background colour for FULL fills, otherwise NO_COLOR,
     * so that for other fill types only drawBackgroundFill paints the interior.
     */
    private int getBackgroundColorForLayerFill() {
        return resolveBackgroundColor(false);
    }

    /**
     * Called by the shape methods after the plain fill; passes the node's own background colour to
     * drawFillColor.
     */
    private void drawBackgroundFill(Canvas canvas,Path bgPath) {
        drawFillColor(canvas,bgPath,data.backgroundColor);
    }


    /**
     * Paints gradient or pattern fills clipped to bgPath. It does nothing for FULL fills, which
     * the plain fill paint has already covered, nor for a transparent background. With a null
     * bgPath it also draws nothing, because the mask bitmap is never created and both branches
     * reach the canvas only through it.
     */
    private void drawFillColor(Canvas canvas,Path bgPath,int fillColor) {

        // The test reads data.backgroundColor while the colours below come from fillColor; both
        // callers in this class pass data.backgroundColor, so the two agree.
        if((data.backgroundFullType!=MindElementFullType.FULL)&&!ThemeColors.isTransparent( data.backgroundColor ) ) {
            // Gradient fill: a vertical gradient over width × height, cut to the path with the
            // same DST_IN mask as the background image.
            if(data.backgroundFullType== MindElementFullType.Gradient ) {
                int width = data.width;
                int height = data.type==MindElementType.EXPLAIN ? data.height + data.lineContent.height :  data.height;
                Paint paint = null;
                PorterDuffXfermode porterDuffXfermode = null;
                Bitmap mTempBorderBitmap = null;
                if(bgPath!=null) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(0xffff0000);
                    porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                    mTempBorderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas tempBorderCanvas = new Canvas(mTempBorderBitmap);
                    tempBorderCanvas.drawPath(bgPath,paint);
                }
                if(mTempBorderBitmap!=null) {
                    Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(returnBitmap);
                    Matrix matrix = new Matrix();
                    float px=0,py=0;
                    matrix.postTranslate( px,py);


                    Paint paintTemp = new Paint();
                    // The top colour is the fill passed through shadeColor with -0.1 and the
                    // bottom colour the fill with 0.2, so the gradient runs between two variants
                    // of one colour.
                    int startColor = ThemeColors.shadeColor(fillColor, -0.1f);
                    int endColor = ThemeColors.shadeColor(fillColor, 0.2f);

                    // The gradient runs from y=0 to y=height with x fixed, so colour varies only
                    // vertically. MIRROR tiling never shows because the rectangle drawn covers
                    // exactly that span.
                    paintTemp.setShader(new LinearGradient(0, 0, 0, height, startColor, endColor, Shader.TileMode.MIRROR));
                    Rect rect = new Rect(0, 0, width, height);
                    canvas2.drawRect(rect, paintTemp);

                    paint.setXfermode(porterDuffXfermode);
                    canvas2.drawBitmap(mTempBorderBitmap,0,0,paint);
                    paint.setXfermode(null);
                    canvas.drawBitmap(returnBitmap, 0, 0, null);
                }

            } else {
                // Pattern fills: AppUiUtils.appendDrawPattern adds the strokes for this fill type
                // to paintPath, which is then filled in the resolved colour and masked to the
                // shape.
                CGPath paintPath = new CGPath();
                int width = data.width;
                int height = data.type==MindElementType.EXPLAIN ? data.height + data.lineContent.height :  data.height;
                int spaceEnd;
                MindElementFullType bgFull = data.backgroundFullType;
                // DrawGrid patterns get a spacing value of 3dp and every other pattern 5dp,
                // converted to pixels before use.
                if(bgFull==MindElementFullType.DrawGrid) {
                    spaceEnd = 3;
                }else {
                    spaceEnd = 5;
                }
                spaceEnd=AppUiUtils.dpToPx(spaceEnd);
                // spaceBegin is passed as 2 with no dp conversion, unlike spaceEnd.
                int spaceBegin = 2;
                AppUiUtils.appendDrawPattern(paintPath,bgFull,width,height,spaceEnd,spaceBegin);
                Paint paint = null;
                PorterDuffXfermode porterDuffXfermode = null;
                Bitmap mTempBorderBitmap = null;
                if(bgPath!=null) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(0xffff0000);
                    porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                    mTempBorderBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas tempBorderCanvas = new Canvas(mTempBorderBitmap);
                    tempBorderCanvas.drawPath(bgPath,paint);
                }
                if(mTempBorderBitmap!=null) {
                    Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(returnBitmap);
                    Matrix matrix = new Matrix();
                    float px=0,py=0;
                    matrix.postTranslate( px,py);

                    Paint paintTemp = new Paint();
                    paintTemp.setAntiAlias(true);
                    paintTemp.setDither(true);
                    paintTemp.setColor(ThemeColors.resolveColor(fillColor));


                    canvas2.drawPath(paintPath,paintTemp);

                    paint.setXfermode(porterDuffXfermode);
                    canvas2.drawBitmap(mTempBorderBitmap,0,0,paint);
                    paint.setXfermode(null);
                    canvas.drawBitmap(returnBitmap, 0, 0, null);
                }
            }
        }
    }
    /**
     * Adds a bitmap under its URL. When the map already holds three or more entries it is emptied
     * first, so it never holds more than three: with three entries, adding a fourth clears all of
     * them and leaves one. Called from drawBackgroundImage during drawing and, through View.post,
     * from ImageLoadTask.
     */
    void cacheBitmap(String url,Bitmap bitmap) {
        if(bitmapCache.size()>2) {
            bitmapCache.clear();
        }
        bitmapCache.put(url,bitmap);
    }

    /**
     * Snapshot of the style fields taken at the start of each onDraw; needsRedraw compares it with
     * the live data to tell whether this view is out of date.
     */
    private MindElementShapeType cachedShape;
    private float cachedWidth;
    private float cachedHeight;
    private NodeLayoutType cachedLayout;
    private int cachedBackgroundColor;
    private int cachedBorderColor;
    private float cachedBorderWidth;
    private String cachedBackgroundUrl;
    private boolean cachedBorderDot;
    private boolean cachedShadow;
    private boolean cachedBorderThicken;
    private MindElementFullType cachedFullType;
    /**
     * True when any of the twelve recorded fields differs from the current value in data. It reads
     * data without a null check, so callers need data to be set.
     */
    public boolean needsRedraw() {
        return cachedShape != data.mindElementShape
                || cachedWidth != data.width
                || cachedHeight != data.height
                || cachedLayout != data.layout
                || cachedBackgroundColor != data.backgroundColor
                || cachedBorderColor != data.borderColor
                || cachedBorderWidth != data.borderWidth
                || cachedBackgroundUrl != data.backgroundUrl
                 || cachedBorderDot != data.borderDot
                || cachedShadow != data.isShadow
                || cachedBorderThicken != data.borderThicken
                || cachedFullType != data.backgroundFullType;


    }
    /**
     * Prepares the shared border paint as a round-capped, round-joined, anti-aliased stroke with
     * no path effect, whose width is data.borderWidth converted from dp. Callers add dash or
     * corner effects afterwards.
     */
    public Paint getBorderPaint() {
        Paint paint =  borderPaintCache;

        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeCap( Paint.Cap.ROUND );
        paint.setStrokeJoin( Paint.Join.ROUND );
        paint.setPathEffect(null);
        paint.setStrokeWidth(AppUiUtils.dpToPx(data.borderWidth));
        paint.setAntiAlias( true );

        MindElementData tempData = data;

        // The border is made invisible (NO_COLOR) when its width is 0, and in form layouts for
        // every node type except EXPLAIN; otherwise it takes the resolved border colour.
        if((tempData.borderWidth==0)||((tempData.layout==NodeLayoutType.LAYOUT_FORM)&&(data.type!=MindElementType.EXPLAIN))) {
            paint.setColor(ThemeColors.resolveColor(ThemeColors.NO_COLOR));
        }else {
            paint.setColor(ThemeColors.resolveColor(tempData.borderColor));
        }

        return paint;
    }

    /**
     * Prepares the shared fill paint as a solid fill with no path effect and no shader, so each
     * shape starts from the same base state whatever the previous shape left on it.
     */
    public Paint getFullPaint() {
        Paint paint = fullPaintCache;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Clearing the shader matters because setRing3 leaves a LinearGradient on this same paint;
        // without the reset the next shape would be filled with that gradient.
        paint.setShader(null);

        MindElementData tempData = data;
        // A node being edited with a transparent background still gets an opaque fill: the map
        // background colour, or DEFAULT_COLOR when the map background is transparent too. Every
        // other node uses the layer fill colour, which is NO_COLOR unless the fill type is FULL.
        if((tempData.isEdit)&&(ThemeColors.isTransparent(tempData.backgroundColor))) {
            if(ThemeColors.isTransparent(EditMindmapActivity.mindBackgroundColor)) {
                paint.setColor(ThemeColors.resolveColor(ThemeColors.DEFAULT_COLOR));
            }else {
                paint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
            }
        }else {
            paint.setColor(getBackgroundColorForLayerFill());
        }


        return paint;
    }
    /**
     * Prepares the paint used only for the bitmap shadow layers. Its colour is SHADOW_BASE passed
     * through withAlpha with 0.05; drawShadowBitmap then stamps the resulting bitmap many times,
     * so the faint colour builds up.
     */
    public Paint getShadowPaint() {
         Paint paint =  shadowPaintCache;

        paint.setStyle( Paint.Style.FILL );
        paint.setStrokeCap( Paint.Cap.ROUND );
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        paint.setAntiAlias( true );

            paint.setColor(ThemeColors.withAlpha(ThemeColors.SHADOW_BASE, 0.05));

        return paint;
    }
    /**
     * Path shadow without the border adjustment: the offset is computed from a fixed 5dp instead
     * of the node's border width.
     */
    protected void drawPathShadow(Canvas canvas,Paint paint,Path shadowPath) {
        drawPathShadowWithBorder(canvas, paint, shadowPath, false);
    }

    /**
     * Draws soft offset copies of shadowPath beneath where the caller will draw, using the
     * caller's paint, so fills get a filled shadow and borders a stroked one. The path is moved in
     * place and moved back at the end, and the paint's colour and alpha are restored. The shape
     * methods rely on this, because they draw the same path with the same paint right after.
     */
    protected void drawPathShadowWithBorder(Canvas canvas, Paint paint, Path shadowPath, boolean withBorder) {
        MindElementData tempData = data;
        if (tempData == null || tempData.isEmpty()) {
            return;
        }

        // 检查阴影
        if (!shouldDrawShadow(false)) {
            return;
        }

        // 无颜色时不绘制，默认色替换为阴影色
        int originalColor = paint.getColor();
        // A paint with no colour casts no shadow, so an invisible fill or border (NO_COLOR from
        // the paint getters) is skipped here.
        if (ThemeColors.isTransparent(originalColor)) {
            return;
        }

        // DEFAULT_COLOR is swapped for REPLACEMENT_COLOR only while the shadow copies are drawn;
        // originalColor is written back at the end.
        if (originalColor == ThemeColors.DEFAULT_COLOR) {
            paint.setColor(ThemeColors.REPLACEMENT_COLOR);
        }

        int alpha = paint.getAlpha();

        float offset = 0;
        // With a border the offset follows data.borderWidth; otherwise a fixed 5 is used. Both are
        // in dp.
        float borderWidth = withBorder
                ? data.borderWidth
                : 5;

        // 计算阴影偏移
        float shadowSize = 2f;
        // The offset is 0.7 of the converted width, at least 2px and at most 2dp. If dpToPx gave
        // 3px per dp and borderWidth were 5: 15 × 0.7 = 10.5, which the cap lowers to 6.
        offset = Math.max(shadowSize, AppUiUtils.dpToPx(borderWidth) * 0.7f);
        if (offset > AppUiUtils.dpToPx(2)) {
            offset = AppUiUtils.dpToPx(2);
        }

        // Alpha 25 of 255 per copy. Where all eight overlapping copies fall the shadow is darkest,
        // and it fades toward the offset edge, where fewer copies overlap.
        paint.setAlpha(25);

        // 绘制多层阴影,模糊效果
        for (int i = 0; i < 8.0f; i++) {
            // Each pass moves the path a further offset/8 right and down and draws it again, so
            // after eight passes the path sits at offset. With offset 6 the copies land at 0.75,
            // 1.5 … 6px.
            float offS = offset / 8;
            shadowPath.offset(offS, offS);
            canvas.drawPath(shadowPath, paint);
        }

        // Moving back by the full offset returns the path to where the caller built it; without
        // this step the real fill and border would be drawn displaced.
        shadowPath.offset(-offset, -offset);
        paint.setAlpha(alpha);
        paint.setColor(originalColor);
    }

    /**
     * Records the current style into the cached* fields before anything else, so needsRedraw turns
     * false after this call even when the method returns early below. It then draws the shape that
     * data.mindElementShape selects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final MindElementData tempData = data;
        if (tempData == null) {
            return;
        }

        cachedShape = tempData.mindElementShape;
        cachedWidth = tempData.width;
        cachedHeight = tempData.height;
        cachedLayout = tempData.layout;
        cachedBackgroundColor = tempData.backgroundColor;
        cachedBorderColor = tempData.borderColor;
        cachedBorderWidth = tempData.borderWidth;
        cachedBackgroundUrl = tempData.backgroundUrl;
        cachedBorderDot = tempData.borderDot;
        cachedShadow = tempData.isShadow;
        cachedFullType = tempData.backgroundFullType;
        cachedBorderThicken = tempData.borderThicken;

        // In a radiation-map layout only the node whose parentNodeId equals INVALID_ID draws a
        // background; every other node returns here with nothing drawn.
        if (tempData.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
            if (tempData.parentNodeId != IdGenerator.INVALID_ID) {
                return;
            }
        }

        // 根据形状类型绘制节点背景
        switch (cachedShape) {
            // Each case hands the whole drawing to one method; those methods read data themselves
            // and share only the canvas through this switch.
            case Brackets:
                setBraces(canvas);
                break;
            case Large_braces:
                setLargeBraces(canvas);
                break;
            case Angle_braces:
                setAngleBraces(canvas);
                break;
            case Middle_brackets:
                setMiddleBraces(canvas);
                break;
            case InvertedTriangle:
                setInvertedTriangle(canvas);
                break;
            case Triangle:
                setTriangle(canvas);
                break;
            case LeftTriangle:
                setLeftTriangle(canvas);
                break;
            case CircularAndRight:
                setCircularAndRight(canvas);
                break;
            case RightTriangle:
                setRightTriangle(canvas);
                break;
            case Form:
                setForm(canvas);
                break;
            case Cube:
                setCube(canvas);
                break;
            case Three_Circular_Cloud:
                setThreeCircularCloud(canvas);
                break;
            case CornerShadow:
                setCornerShadow(canvas);
                break;
            case Ellipse_3D:
                setEllipse3D(canvas);
                break;
            case Left_Right_Three_Side:
                setLeftAndRightThreeSide(canvas);
                break;
            case Left_Right_Corner_Top_Bottom_Semicircle:
                setLeftRightCornerTopBottomSemicircle(canvas);
                break;
            case Left_Straight_Right_Arrow:
                setLeftStraightRightArrow(canvas);
                break;
            case Right_Straight_Left_Arrow:
                setRightStraightLeftArrow(canvas);
                break;
            case LeftArrow:
                setLeftArrow(canvas);
                break;
            case RightArrow:
                setRightArrow(canvas);
                break;
            case LeftArrow2:
                setLeftArrow2(canvas);
                break;
            case RightArrow2:
                setRightArrow2(canvas);
                break;
            case Ring3:
                setRing3(canvas);
                break;
            case Ring2:
                setRing2(canvas);
                break;
            case Ring2_UP:
                setRing2Up(canvas);
                break;
            case Ring:
                setRing(canvas);
                break;
            case Hexagon:
                setHexagon(canvas);
                break;
            case Ellipse:
                setEllipse(canvas);
                break;
            case Oblique_corner:
                setObliqueCorner(canvas);
                break;
            case Circular:
                setCircular(canvas);
                break;
            case Circular_Right_Top:
                setCircularRightTop(canvas);
                break;
            case Corner_Right:
                setCornerRight(canvas);
                break;
            case Cloud:
                setCloud(canvas);
                break;
            case Semicircle:
                setSemicircle(canvas);
                break;
            case Underline:
                setUnderline(canvas);
                break;
            case Diamond:
                setDiamond(canvas);
                break;
            case Heart:
                setHeartShape(canvas);
                break;
            case Gemstone:
                setGemstoneShape(canvas);
                break;
            case Star:
                setStarShape(canvas);
                break;
            case Octagonal:
                setOctagonalShape(canvas);
                break;
            case Regular_hexagon:
                setRegularHexagonShape(canvas);
                break;
            case Shield:
                setShieldShape(canvas);
                break;
            // Corner, Unknown and any enum value without its own case all draw as the rounded
            // rectangle.
            case Corner:
            case Unknown:
            default:
                setCorner(canvas);
                break;
        }
    }


    /**
     * Draws a rectangle with 4dp rounded corners. Triangle layouts get a flat-topped trapezoid or
     * a triangle instead, and EXPLAIN nodes a rounded box with a pointer below it. The corners are
     * built into the path with arcTo, so the paints end up with zero-radius corner effects.
     */
    private void setCorner(Canvas canvas) {

         MindElementData tempData = data;
         if (tempData == null)return;

         // 圆角半径：表格布局和三角形布局不使用圆角
         float borderRadius;
         // The radius is 0 in form layouts, and in triangle layouts except for
         // CONTENT_GENERALIZATION nodes; every other node gets 4dp.
         if (tempData.layout != NodeLayoutType.LAYOUT_FORM
                 && (tempData.layout != NodeLayoutType.LAYOUT_TRIANGLE || tempData.type == MindElementType.CONTENT_GENERALIZATION)) {
             borderRadius = AppUiUtils.dpToPx(4);
         } else {
             borderRadius = 0;
         }

         Paint fullPaint = getFullPaint();
         Paint borderWidthPaint = getBorderPaint();
         getShadowPaint();

         CornerPathEffect cornerPathEffect = new CornerPathEffect(borderRadius);
         fullPaint.setPathEffect(cornerPathEffect);

         CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(borderRadius);
         borderWidthPaint.setPathEffect(cornerPathEffectBorder);

         // 主路径
         Path paintPath = new CGPath();

         // Triangle layouts draw a trapezoid whose slanted sides make 60° with the base, since h =
         // height / tan 60°. With height 60, h ≈ 34.6, so at width 200 the top edge runs from
         // x≈34.6 to x≈165.4.
         if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
             float h = (float) (tempData.height / Math.tan(Math.toRadians(60)));
             paintPath.moveTo(0, tempData.height);
             // When the two top corners would lie within 2dp of the middle, the top collapses to
             // one apex at width/2, giving a true triangle. With height 60 and width 70, h ≈ 34.6
             // is 0.4 from 35, so one apex is used.
             if (Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)) {
                 paintPath.lineTo(tempData.width >> 1, 0);
             } else {
                 paintPath.lineTo(h, 0);
                 paintPath.lineTo((tempData.width - h), 0);
             }
             paintPath.lineTo(tempData.width, tempData.height);
             paintPath.lineTo(0, tempData.height);

         } else if (tempData.type == MindElementType.EXPLAIN && tempData.lineContent != null) {
             // 特殊处理:说明节点的连接线
             LineElementContent lineElementContent = tempData.lineContent;
             // Only a BOTTOM pointer is handled. For any other orientation the path stays empty,
             // and no shape, border or image shows, because the image mask is empty too.
             if (lineElementContent.orientation == LineOrientation.BOTTOM) {
                 int width = lineElementContent.width;
                 int height = lineElementContent.height;
                 // The outline starts at (borderRadius, 0), just past the top-left arc, so every
                 // corner lies inside the path rather than at its open start and end.
                 paintPath.moveTo(borderRadius, 0);
                 paintPath.lineTo(data.width - borderRadius, 0);

                 RectF oval = new RectF(data.width - 2 * borderRadius, 0, data.width, 2 * borderRadius);
                 paintPath.arcTo(oval, 270, 90);

                 paintPath.lineTo(data.width, borderRadius);
                 paintPath.lineTo(data.width, tempData.height - borderRadius);
                 RectF ovalNext = new RectF(data.width - 2 * borderRadius, tempData.height - 2 * borderRadius, data.width, tempData.height);
                 paintPath.arcTo(ovalNext, 0, 90);

                 // 底部箭头
                 int lineWidth = -width / 2;
                 // The pointer is a triangle centred on the bottom edge: its base spans
                 // lineContent.width and its tip sits lineContent.height below. With node width
                 // 100, height 40 and a 20×10 pointer, lineWidth is -10, the base runs from x=60
                 // back to x=40, and the tip is at (50, 50).
                 paintPath.lineTo(tempData.width / 2 + width + lineWidth, tempData.height);
                 paintPath.lineTo(tempData.width / 2, tempData.height + height);
                 paintPath.lineTo(tempData.width / 2 + lineWidth, tempData.height);

                 paintPath.lineTo(borderRadius, data.height);
                 RectF ovalEnd = new RectF(0, data.height - borderRadius * 2, borderRadius * 2, data.height);
                 paintPath.arcTo(ovalEnd, 90, 90);

                 paintPath.lineTo(0, borderRadius);
                 RectF ovalFirst = new RectF(0, 0, borderRadius * 2, borderRadius * 2);
                 paintPath.arcTo(ovalFirst, 180, 90);

                 paintPath.lineTo(borderRadius, 0);
             }
         } else {
             // 标准圆角矩形路径
             paintPath.moveTo(borderRadius, 0);
             paintPath.lineTo(data.width - borderRadius, 0);

             RectF oval = new RectF(data.width - 2 * borderRadius, 0, data.width, 2 * borderRadius);
             // arcTo joins the current point to the arc's start with a straight line when the two
             // differ, so each side and its corner form one continuous outline.
             paintPath.arcTo(oval, 270, 90);

             paintPath.lineTo(data.width, borderRadius);
             paintPath.lineTo(data.width, tempData.height - borderRadius);
             RectF ovalNext = new RectF(data.width - 2 * borderRadius, tempData.height - 2 * borderRadius, data.width, tempData.height);
             paintPath.arcTo(ovalNext, 0, 90);

             paintPath.lineTo(borderRadius, data.height);
             RectF ovalEnd = new RectF(0, data.height - borderRadius * 2, borderRadius * 2, data.height);
             paintPath.arcTo(ovalEnd, 90, 90);

             paintPath.lineTo(0, borderRadius);
             RectF ovalFirst = new RectF(0, 0, borderRadius * 2, borderRadius * 2);
             paintPath.arcTo(ovalFirst, 180, 90);

             paintPath.lineTo(borderRadius, 0);
         }


         // 圆角已在路径中绘制，画笔不再附加圆角
         Paint fullPaintNew = getFullPaint();
         // Fetching the paints again resets them to their base state; the zero-radius corner
         // effects then replace the rounded ones set above, because the rounding is already in the
         // path.
         Paint borderPaintNew = getBorderPaint();

         CornerPathEffect cornerPathEffect2 = new CornerPathEffect(0);
         fullPaintNew.setPathEffect(cornerPathEffect2);

         if (tempData.borderDot) {
             CornerPathEffect cornerPathEffectBorder2 = new CornerPathEffect(0);
             SumPathEffect sumPathEffect = new SumPathEffect(cornerPathEffectBorder2, getDashPathEffect());
             borderPaintNew.setPathEffect(sumPathEffect);
         } else {
             CornerPathEffect cornerPathEffectBorder2 = new CornerPathEffect(0);
             borderPaintNew.setPathEffect(cornerPathEffectBorder2);
         }
        // Shadows go first so the fill and border cover them. The fill shadow uses fullPaintNew
        // and the outline shadow borderPaintNew, and drawPathShadow skips either one when its
        // colour is transparent.
        this.drawPathShadow(canvas, fullPaintNew, paintPath);
        this.drawPathShadow(canvas,borderPaintNew,paintPath);
         // Plain fill, then gradient or pattern fill over it, then the border, and the image last,
         // so the masked image covers the inner half of the border stroke.
         canvas.drawPath(paintPath, fullPaintNew);
         this.drawBackgroundFill(canvas,paintPath);

         canvas.drawPath(paintPath, borderPaintNew);

         this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a rounded rectangle with a solid offset block behind its lower right, then the blurred
     * bitmap shadow, fill, pattern, border and image. In form layouts the radius is 0 and no block
     * is drawn.
     */
    private void setCornerShadow(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null) return;

        // 圆角半径计算
        float borderRadius;
        if (tempData.layout == NodeLayoutType.LAYOUT_FORM) {
            borderRadius = 0;
        } else {
            borderRadius = AppUiUtils.dpToPx(4);
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();


        // 绘制偏移的阴影块（在背景之前）
        if (tempData.layout != NodeLayoutType.LAYOUT_FORM) {
            // The block offset starts at 5dp and grows by the converted border width when a
            // visible border exists, so the block clears the stroke.
            float h = AppUiUtils.dpToPx(5);  // 基础偏移

            // 根据边框宽度调整偏移
            if (!ThemeColors.isTransparent(tempData.borderColor) && tempData.borderWidth > 0) {
                h += AppUiUtils.dpToPx(tempData.borderWidth);
            }

            // 计算阴影的X和Y偏移（根据角度）
            float offsetX = (float) Math.sin(Math.toRadians(45)) * h;
            // The offset is split along 45°, so x and y shift equally by h × 0.7071; with h = 15px
            // both shifts are about 10.6px.
            float offsetY = (float) Math.cos(Math.toRadians(45)) * h;

            fullPaint.setPathEffect(new CornerPathEffect(borderRadius));
            borderPaint.setPathEffect(new CornerPathEffect(borderRadius));

            // 设置阴影颜色
            if (tempData.isEmpty()) {
                // The block's colour comes from the background: shadeColor with 0.2 for empty
                // nodes, darken otherwise. With a transparent background, fullPaint keeps the
                // colour getFullPaint chose.
                if (!ThemeColors.isTransparent(tempData.backgroundColor)) {
                    int shadowColor = ThemeColors.shadeColor(tempData.backgroundColor, 0.2f);
                    fullPaint.setColor(ThemeColors.resolveColor(shadowColor));
                }
            } else {
                if (!ThemeColors.isTransparent(tempData.backgroundColor)) {
                    int shadowColor = ThemeColors.darken(tempData.backgroundColor);
                    fullPaint.setColor(ThemeColors.resolveColor(shadowColor));
                }

            }

            // 绘制阴影
            Path shadowPath = new CGPath();
            // The block is data.width × data.height moved by the offsets and starting borderRadius
            // along its top edge; its corners are rounded by the CornerPathEffect set above, not
            // by arcs.
            float shadowX = 0 + offsetX +borderRadius;
            float shadowY = 0 + offsetY ;

            shadowPath.moveTo(shadowX, shadowY);
            shadowPath.lineTo(tempData.width + offsetX, shadowY);
            shadowPath.lineTo(tempData.width + offsetX, tempData.height + offsetY);
            shadowPath.lineTo(0 + offsetX, tempData.height + offsetY);
            shadowPath.lineTo(0 + offsetX, shadowY);
            shadowPath.lineTo(shadowX, shadowY);



            canvas.drawPath(shadowPath, fullPaint);



                // Only empty nodes outline the block, using the border paint that still carries
                // the rounded corner effect from above.
                if (tempData.isEmpty()) {
                    canvas.drawPath(shadowPath, borderPaint);
                }

        }

        // 绘制主路径（带圆角）
        Path mainPath = new CGPath();

        // The main outline is built with explicit arcs, as in setCorner; the paints are then
        // fetched again, which clears the CornerPathEffects set for the block.
        mainPath.moveTo(borderRadius, 0);
        mainPath.lineTo(tempData.width - borderRadius, 0);
        mainPath.arcTo(new RectF(tempData.width - 2 * borderRadius, 0, tempData.width, 2 * borderRadius), 270, 90);
        mainPath.lineTo(tempData.width, borderRadius);
        mainPath.lineTo(tempData.width, tempData.height - borderRadius);
        mainPath.arcTo(new RectF(tempData.width - 2 * borderRadius, tempData.height - 2 * borderRadius, tempData.width, tempData.height), 0, 90);
        mainPath.lineTo(borderRadius, tempData.height);
        mainPath.arcTo(new RectF(0, tempData.height - 2 * borderRadius, 2 * borderRadius, tempData.height), 90, 90);
        mainPath.lineTo(0, borderRadius);
        mainPath.arcTo(new RectF(0, 0, 2 * borderRadius, 2 * borderRadius), 180, 90);
        mainPath.lineTo(borderRadius, 0);



        // 恢复为0
        Paint fullPaintNew = getFullPaint();
        Paint borderPaintNew = getBorderPaint();

        CornerPathEffect cornerPathEffect2 = new CornerPathEffect(0);
        fullPaintNew.setPathEffect(cornerPathEffect2);

        if (tempData.borderDot) {
            CornerPathEffect cornerPathEffectBorder2 = new CornerPathEffect(0);
            SumPathEffect sumPathEffect = new SumPathEffect(cornerPathEffectBorder2, getDashPathEffect());
            borderPaintNew.setPathEffect(sumPathEffect);
        } else {
            CornerPathEffect cornerPathEffectBorder2 = new CornerPathEffect(0);
            borderPaintNew.setPathEffect(cornerPathEffectBorder2);
        }
        // The soft shadow layer goes under the fill. It only appears when hasNodeShadow, which also
        // needs a background colour.
        this.drawPathShadowLayer(canvas, mainPath, shadowPaint);
        canvas.drawPath(mainPath, fullPaintNew);
        this.drawBackgroundFill(canvas,mainPath);

        canvas.drawPath(mainPath, borderPaintNew);

        this.drawBackgroundImage(canvas,mainPath);

    }


    // 将路径绘制到临时位图上，再以位图形式绘制阴影
    private void drawPathShadowLayer(Canvas canvas, Path mPath, Paint shadowPaint) {
        // Renders mPath once into an ARGB_4444 bitmap of data.width × data.height and lets
        // drawShadowBitmap stamp it many times, scaled and offset. Anything outside that box, such
        // as an EXPLAIN pointer, is cut off in the shadow.
        if (hasNodeShadow()) {
            final MindElementData tempData = data;
            Bitmap temp = Bitmap.createBitmap(tempData.width, tempData.height, Bitmap.Config.ARGB_4444);
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawPath(mPath, shadowPaint);
            drawShadowBitmap(canvas,temp);
        }

    }
    /**
     * Draws a rectangle whose top-right corner is cut off by a diagonal and outlined as a fold, or
     * the triangle-layout trapezoid. Neither paint gets corner rounding.
     */
    private void setCornerRight(Canvas canvas) {
        final MindElementData tempData = data;
        if (tempData == null)return;

        // 右上角切角大小（根据节点类型不同）
        int right = AppUiUtils.dpToPx(10);  // 默认值
        // Fold size: 8dp for empty nodes; 0 in form layouts and in non-generalization triangle
        // layouts; otherwise 16dp for MAIN_SUBJECT, 12dp for SUBJECT and CONTENT_GENERALIZATION,
        // and the 10dp default for SON_SUBJECT and any other type.
        if (tempData.isEmpty()) {
            // 空节点：最小切角
            right = AppUiUtils.dpToPx(8);
        } else {
            NodeLayoutType layout = tempData.layout;

            if (layout == NodeLayoutType.LAYOUT_FORM ||
                    (layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION)) {
                right = 0;  // 表格和三角形不需要切角
            } else {
                // 根据节点类型设置切角
                switch (tempData.type) {
                    case MAIN_SUBJECT:
                        right = AppUiUtils.dpToPx(16);  // 中心主题最大
                        break;
                    case SUBJECT:
                        right = AppUiUtils.dpToPx(12);  // 主题中等
                        break;
                    case SON_SUBJECT:
                        right = AppUiUtils.dpToPx(10);  // 子主题较小
                        break;
                    case CONTENT_GENERALIZATION:
                        right = AppUiUtils.dpToPx(12);  // 内容概括中等
                        break;
                    default:
                        break;
                }
            }
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        Path paintPath = new CGPath();

        // The triangle-layout branch draws fill, pattern and border, but no shadow.
        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            // 三角形形状
            float h = (float) (tempData.height / Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if (Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)) {
                paintPath.lineTo(tempData.width >> 1, 0);
            } else {
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width, tempData.height);
            paintPath.lineTo(0, tempData.height);

            // 绘制三角形
            Paint fullPaintNew = getFullPaint();
            Paint borderPaintNew = getBorderPaint();
            fullPaintNew.setPathEffect(null);
            borderPaintNew.setPathEffect(null);

            if (tempData.borderDot) {
                borderPaintNew.setPathEffect(getDashPathEffect());
            } else {
                borderPaintNew.setPathEffect(null);
            }

            canvas.drawPath(paintPath, fullPaintNew);
            this.drawBackgroundFill(canvas,paintPath);

            canvas.drawPath(paintPath, borderPaintNew);

        } else {
            // 右上角带缺口的矩形
            paintPath.moveTo(0, 0);
            // The fill leaves out the square notch from (width−right, 0) to (width, right). With
            // width 200 and right 12, the top edge stops at x=188 and the right edge starts at
            // y=12.
            paintPath.lineTo(tempData.width - right, 0);        // 顶部到缺口起点
            paintPath.lineTo(tempData.width - right, right);    // 缺口竖边
            paintPath.lineTo(tempData.width, right);            // 缺口横边
            paintPath.lineTo(tempData.width, tempData.height);  // 右下角
            paintPath.lineTo(0, tempData.height);               // 左下角
            paintPath.lineTo(0, 0);                             // 左上角

            Paint fullPaintNew = getFullPaint();
            Paint borderPaintNew = getBorderPaint();
            fullPaintNew.setPathEffect(null);
            borderPaintNew.setPathEffect(null);

            if (tempData.borderDot) {
                borderPaintNew.setPathEffect(getDashPathEffect());
            } else {
                borderPaintNew.setPathEffect(null);
            }

            // 边框：右上角为斜切，另外补画折角线
            Path rightEdgePath = new CGPath();
            // The border follows the outline but crosses the notch with a diagonal from
            // (width−right, 0) to (width, right), so the triangle between the diagonal and the
            // notch's inner corner is outlined yet left unfilled. The repeated lineTo to (width,
            // right) adds a zero-length segment.
            rightEdgePath.moveTo(0, right);
            rightEdgePath.lineTo(0, 0);
            rightEdgePath.lineTo(tempData.width - right, 0);
            rightEdgePath.lineTo(tempData.width, right);
            rightEdgePath.lineTo(tempData.width, right);
            rightEdgePath.lineTo(tempData.width, tempData.height);  // 右下角
            rightEdgePath.lineTo(0, tempData.height);               // 左下角
            rightEdgePath.lineTo(0, right);
            int borderWidth = AppUiUtils.dpToPx(tempData.borderWidth);
            float foldX = tempData.width - right;
            int halfBorder = borderWidth / 2;
            // The second contour draws the fold: down from the top edge at x = width−right to the
            // notch corner, then right to the right edge. Starting half a border width in from
            // each edge keeps the round caps of these lines within the outer stroke.
            rightEdgePath.moveTo(foldX, halfBorder);
            rightEdgePath.lineTo(tempData.width - right, right);
            rightEdgePath.lineTo(tempData.width - halfBorder, right);

            // The fill shadow follows the notched fill path, while the outline shadow follows the
            // border path with its fold.
            this.drawPathShadow(canvas, fullPaintNew, paintPath);
            this.drawPathShadow(canvas, borderPaintNew, rightEdgePath);

            canvas.drawPath(paintPath, fullPaintNew);
            this.drawBackgroundFill(canvas,paintPath);

            canvas.drawPath(rightEdgePath, borderPaintNew);

        }

        // In both branches the image is masked by the fill path, so it never covers the unfilled
        // fold triangle.
        this.drawBackgroundImage(canvas,paintPath);

    }
    /**
     * Draws a circle. The fill and border use canvas.drawCircle centred at (width/2, width/2),
     * while the shadow, pattern and image masks use the width × height oval path; the two coincide
     * only when width equals height.
     */
    private void setCircular(Canvas canvas) {
        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();



        if (tempData.borderDot) {
            // 虚线
            borderPaint.setPathEffect(getDashPathEffect());
        } else {
            // 实线
            borderPaint.setPathEffect(null);
        }

        // Integer halving: an odd width of 101 gives radius 50, so the drawn circle is 100px wide.
        float roundRadius = tempData.width >> 1;

        // 创建圆形路径
        Path path = new CGPath();

        // 从右侧开始绘制圆形（0度）
        path.moveTo(tempData.width, tempData.height / 2);
        // addArc adds the circle as a new contour starting at 0° on the right; it does not connect
        // to the moveTo point, which stays behind as a one-point contour.
        path.addArc(new RectF(0, 0, tempData.width, tempData.height), 0, 360);

        // 绘制阴影
        this.drawPathShadow(canvas, fullPaint, path);
        this.drawPathShadow(canvas, borderPaint, path);

        // 绘制填充
        canvas.drawCircle(roundRadius, roundRadius, roundRadius, fullPaint);
        this.drawBackgroundFill(canvas,path);

        // 绘制边框
        canvas.drawCircle(roundRadius, roundRadius, roundRadius, borderPaint);

        this.drawBackgroundImage(canvas,path);

    }

    /**
     * Draws three quarters of an ellipse and fills in the top-right quarter with a square corner.
     */
    private void setCircularRightTop(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if (tempData.borderDot) {
            // 虚线
            borderPaint.setPathEffect(getDashPathEffect());
        } else {
            // 实线
            borderPaint.setPathEffect(null);
        }


        int roundRadius = tempData.width;

        Path path = new CGPath();
        // 从右侧开始，顺时针绘制270度圆弧
        path.moveTo(tempData.width, tempData.height / 2);
        // From the right middle, a 270° clockwise sweep passes the bottom and the left and ends at
        // the top middle; sweeps turn clockwise on screen because y grows downward.
        path.arcTo(new RectF(0, 0, tempData.width, tempData.height), 0, 270);

        // 右上角为直角
        path.lineTo(tempData.width / 2, 0);
        // The top-right quarter is closed off square: across to the corner, then down the right
        // edge back to the start.
        path.lineTo(tempData.width, 0);
        path.lineTo(tempData.width, tempData.height / 2);
        // 绘制阴影
        this.drawPathShadow(canvas, fullPaint, path);
        this.drawPathShadow(canvas, borderPaint, path);

        // 绘制填充
         canvas.drawPath(path, fullPaint);
        this.drawBackgroundFill(canvas,path);

        // 绘制边框
        canvas.drawPath(path, borderPaint);

        this.drawBackgroundImage(canvas,path);

    }

    /**
     * Draws a box with the top-left and bottom-right corners rounded and the other two square.
     */
    private void setCircularAndRight(Canvas canvas) {
         final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();


            fullPaint.setPathEffect(new CornerPathEffect(0));
            shadowPaint.setPathEffect(new CornerPathEffect(0));
            if(tempData.borderDot) {
                CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(0);
                SumPathEffect sumPathEffect = new SumPathEffect(cornerPathEffectBorder,getDashPathEffect());
                borderPaint.setPathEffect(sumPathEffect);
            }else {
                CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(0);
                borderPaint.setPathEffect(cornerPathEffectBorder);
            }

            float bWidth = 0;
             float defaultWidth = AppUiUtils.dpToPx(20);

             // The corner arcs use a bWidth × bWidth square, so each corner's radius is bWidth/2.
             // When width and height both exceed 40dp, bWidth is 0.8 of the smaller side capped at
             // 50dp; otherwise it is height/2. At 1px per dp, a 200×60 node gets 0.8 × 60 = 48.
             if((tempData.width>defaultWidth*2)&&(tempData.height>defaultWidth*2)) {
                 float raduis =  tempData.width>tempData.height?tempData.height:tempData.width;
                 bWidth = raduis*0.8f;
                 if(bWidth>AppUiUtils.dpToPx(50)) {
                     bWidth = AppUiUtils.dpToPx(50);
                 }
             }else {
                 bWidth = tempData.height>>1;
             }
             RectF rect1 = new RectF(0,0,bWidth,bWidth);
             RectF rect2 = new RectF(data.width-rect1.width(),data.height-rect1.height(),data.width,data.height);

             CGPath paintPath = new CGPath();

               // Path: up the left edge into the top-left quarter arc (180° to 270°), across the
               // top to the square top-right corner, down into the bottom-right arc (0° to 90°),
               // then along the bottom to the square bottom-left corner.
               paintPath.moveTo(0,rect1.height());
                paintPath.arcTo(rect1,180,90);

               paintPath.lineTo(data.width,0);
               paintPath.lineTo(data.width,tempData.height-rect2.height());
               paintPath.arcTo(rect2,0,90);


              paintPath.lineTo(0,data.height);
              paintPath.lineTo(0,rect1.height());



            this.drawPathShadow(canvas, fullPaint, paintPath);
            this.drawPathShadow(canvas, borderPaint, paintPath);

            canvas.drawPath( paintPath,fullPaint );

            this.drawBackgroundFill(canvas,paintPath);

            canvas.drawPath( paintPath,borderPaint );

            this.drawBackgroundImage(canvas,paintPath);



    }

    /**
     * Draws a capsule whose ends are full semicircles of radius height/2, or, for EXPLAIN nodes,
     * the same capsule with the pointer below.
     */
    private void setSemicircle(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        final  float rightRaduis=  tempData.height/2.0f;
        RectF rect1 = new RectF(0,0,data.width,data.height);
            Paint fullPaint = getFullPaint();
            Paint borderPaint = getBorderPaint();
            getShadowPaint();


        CGPath paintPath = new CGPath();
        if ( tempData.type== MindElementType.EXPLAIN && tempData.lineContent!=null) {

            LineElementContent lineElementContent =tempData.lineContent;
            // As in setCorner, only a BOTTOM pointer builds a path; other orientations draw
            // nothing.
            if(lineElementContent.orientation==LineOrientation.BOTTOM) {
                int width = lineElementContent.width;
                int height = lineElementContent.height;
                paintPath.moveTo(rightRaduis, 0);
                paintPath.lineTo(data.width - rightRaduis,  0);

                RectF oval = new RectF(data.width - 2 * rightRaduis, 0, data.width, 2 * rightRaduis);
                paintPath.arcTo(oval, 270, 90);

                paintPath.lineTo(data.width, rightRaduis);
                paintPath.lineTo(data.width, tempData.height - rightRaduis);
                RectF ovalNext = new RectF(data.width - 2 * rightRaduis, tempData.height - 2 * rightRaduis, data.width, tempData.height );
                paintPath.arcTo(ovalNext, 0, 90);

                // Same pointer geometry as setCorner: a base lineContent.width wide, centred on x
                // = width/2, and a tip lineContent.height below the bottom edge.
                int lineWidth = -width/2;
                paintPath.lineTo(tempData.width/2+width+lineWidth, tempData.height);
                paintPath.lineTo(tempData.width/2, tempData.height+height);
                paintPath.lineTo(tempData.width/2+lineWidth, tempData.height);

                paintPath.lineTo(rightRaduis, data.height);
                ovalNext = new RectF(0, data.height - 2 * rightRaduis, 2 * rightRaduis, data.height);
                paintPath.arcTo(ovalNext, 90, 90);

                paintPath.lineTo(0, rightRaduis);
                RectF ovalEnd = new RectF(0, 0, 2 * rightRaduis, 2 * rightRaduis);
                paintPath.arcTo(ovalEnd, 180, 90);

                paintPath.lineTo(rightRaduis, 0);


            }

        } else {
            // Each corner arc has radius height/2, so the arcs at each end meet at mid-height and
            // the straight vertical sides shrink to nothing. With height 40 and width 120 the
            // straight top runs from x=20 to x=100.
            paintPath.moveTo(rightRaduis, 0);
            paintPath.lineTo(data.width - rightRaduis,  0);

            RectF oval = new RectF(data.width - 2 * rightRaduis, 0, data.width, 2 * rightRaduis);
            paintPath.arcTo(oval, 270, 90);

            paintPath.lineTo(data.width, rightRaduis);
            paintPath.lineTo(data.width, tempData.height - rightRaduis);
            RectF ovalNext = new RectF(data.width - 2 * rightRaduis, tempData.height - 2 * rightRaduis, data.width, tempData.height );
            paintPath.arcTo(ovalNext, 0, 90);

            paintPath.lineTo(rightRaduis, data.height);
            ovalNext = new RectF(0, data.height - 2 * rightRaduis, 2 * rightRaduis, data.height);
            paintPath.arcTo(ovalNext, 90, 90);

            paintPath.lineTo(0, rightRaduis);
            RectF ovalEnd = new RectF(0, 0, 2 * rightRaduis, 2 * rightRaduis);
            paintPath.arcTo(ovalEnd, 180, 90);

            paintPath.lineTo(rightRaduis, 0);
        }

            CornerPathEffect cornerPathEffect2 = new CornerPathEffect(0 );
            fullPaint.setPathEffect(cornerPathEffect2);

            if(tempData.borderDot) {
                borderPaint.setPathEffect(getDashPathEffect());
            }else {
                borderPaint.setPathEffect(null);
            }
            if(shouldDrawShadow(false)) {
                this.drawPathShadow(canvas, fullPaint, paintPath);
                this.drawPathShadow(canvas, borderPaint, paintPath);
            }

            canvas.drawPath( paintPath,fullPaint );

            this.drawBackgroundFill(canvas,paintPath);

            canvas.drawPath( paintPath,borderPaint );

            this.drawBackgroundImage(canvas,paintPath);



    }

    /**
     * Draws a diamond through the midpoints of the four edges.
     */
    private void setDiamond(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        float borderRadius = AppUiUtils.dpToPx(0);
        fullPaint.setPathEffect(new CornerPathEffect(borderRadius));
        shadowPaint.setPathEffect(new CornerPathEffect(borderRadius));
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        float halfWidth = tempData.width / 2.0f + 0;
        float halfHeight = tempData.height / 2.0f + 0;

        CGPath paintPath = new CGPath();
        // Vertices in order: left middle, bottom middle, right middle, top middle, then back to
        // the left. Starting on a vertex does not matter here because the corner effect radius is
        // 0.
        paintPath.moveTo(CGPoint.init(0, halfHeight));
        paintPath.lineTo(CGPoint.init(halfWidth, halfHeight * 2));
        paintPath.lineTo(CGPoint.init(2 * halfWidth, halfHeight));
        paintPath.lineTo(CGPoint.init(halfWidth, 0));
        paintPath.lineTo(CGPoint.init(0, halfHeight));

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a scalloped outline made of small arcs along all four edges.
     */
    private void setCloud(Canvas canvas) {

        final MindElementData tempData = data;
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        // 水平方向的小圆弧数量与半径
        float arcSizeX = AppUiUtils.dpToPx(4);
        // The arc count is width over 8dp rounded up, and the radius then divides the width
        // exactly. At 1px per dp and width 100: ceil(100/8) = 13 arcs of radius 100/13/2 ≈ 3.85,
        // whose diameters add up to exactly 100.
        int countX = (int) Math.ceil(tempData.width / (arcSizeX * 2));
        float radiusX = (float) tempData.width / countX / 2;
        // 竖直方向的小圆弧数量与半径
        float arcSizeY = AppUiUtils.dpToPx(4);
        int countY = (int) Math.ceil(tempData.height / (arcSizeY * 2));
        float radiusY = (float) tempData.height / countY / 2;

        // A zero width or height gives a zero count and a NaN radius (0/0 in float); the guard
        // skips all drawing in that case.
        if (countX != 0 && countY != 0) {
            Path paintPath = new CGPath();
            // Top row: each arc is a half circle from 180° to 360°, centred radiusX below the top,
            // so the bumps rise to the top edge and each one ends where the next begins.
            paintPath.moveTo(0, radiusX);
            // 上边
            for (int i = 0; i < countX; i++) {
                CGPoint center = CGPoint.init(i * radiusX * 2 + radiusX, radiusX);
                paintPath.arcTo(new RectF(center.x - radiusX, center.y - radiusX, center.x + radiusX, center.y + radiusX), 180, 180);
            }
            // 右边
            for (int i = 0; i < countY; i++) {
                CGPoint center = CGPoint.init(tempData.width - radiusY, i * radiusY * 2 + radiusY);
                RectF oval = new RectF(center.x - radiusY, center.y - radiusY, center.x + radiusY, center.y + radiusY);
                // On the right edge the first arc is only a quarter (0° to 90°), turning the
                // corner from the top row; the rest are half circles from −90° through 0°, bulging
                // right.
                if (i == 0) {
                    paintPath.arcTo(oval, 0, 90);
                } else {
                    paintPath.arcTo(oval, -90, 180);
                }
            }
            // 下边
            for (int i = 0; i < countX; i++) {
                // The bottom row runs right to left: the centres count down from the right end,
                // with the first arc a quarter and the rest half circles through 90°, bulging
                // downward.
                CGPoint center = CGPoint.init((countX - i) * radiusX * 2 - radiusX, tempData.height - radiusX);
                RectF oval = new RectF(center.x - radiusX, center.y - radiusX, center.x + radiusX, center.y + radiusX);
                if (i == 0) {
                    paintPath.arcTo(oval, 90, 90);
                } else {
                    paintPath.arcTo(oval, 0, 180);
                }
            }
            // 左边
            for (int i = 0; i < countY; i++) {
                // The left column runs bottom to top with half circles through 180° bulging left,
                // which brings the path back near its start at (0, radiusX).
                CGPoint center = CGPoint.init(radiusY, (countY - i) * radiusY * 2 - radiusY);
                RectF oval = new RectF(center.x - radiusY, center.y - radiusY, center.x + radiusY, center.y + radiusY);
                if (i == 0) {
                    paintPath.arcTo(oval, 180, 90);
                } else {
                    paintPath.arcTo(oval, 90, 180);
                }
            }

            this.drawPathShadow(canvas, fullPaint, paintPath);
            this.drawPathShadow(canvas, borderPaint, paintPath);

            canvas.drawPath( paintPath,fullPaint );

            this.drawBackgroundFill(canvas,paintPath);

            canvas.drawPath( paintPath,borderPaint );

            this.drawBackgroundImage(canvas,paintPath);
        }

    }

    /**
     * Draws a filled circle with a second ring stroked inside it. All circles are centred at
     * (width/2, width/2) with radius width/2.
     */
    private void setRing(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;


        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        int raduis = tempData.width >> 1;


        // The shadow bitmap is width × width, matching a circle sized by the width alone.
        if (hasNodeShadow()) {
            Bitmap temp = Bitmap.createBitmap(tempData.width, tempData.width, Bitmap.Config.ARGB_4444);
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawCircle(raduis, raduis, raduis, shadowPaint);
            this.drawShadowBitmap(canvas,temp);
        }


        Path path = new CGPath();

        path.moveTo(tempData.width, tempData.height / 2);
        path.addArc(new RectF(0, 0, tempData.width, tempData.height), 0, 360);


        canvas.drawCircle(raduis, raduis, raduis, fullPaint);

        // The border shadow is drawn before the border colour is changed below, so it uses the
        // original colour; with a transparent border, drawPathShadow skips it.
        this.drawPathShadow(canvas, borderPaint, path);
        // A transparent border colour is replaced by the map background colour, and the inner ring
        // is stroked in that colour.
        if (ThemeColors.isTransparent(tempData.borderColor)) {
                int borderTarget = ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor);
            borderPaint.setColor(borderTarget);

        }
        if(tempData.borderDot) {
            borderPaint.setPathEffect(getDashPathEffect());
        }else {
            borderPaint.setPathEffect(null);
        }

        // Pattern fill and image are masked by the outer circle path and drawn before the inner
        // ring, which is then stroked over them.
        this.drawBackgroundFill(canvas,path);
        this.drawBackgroundImage(canvas,path);


        // The inner ring sits 2dp inside the edge for empty nodes, and Config.Node_Ring_Space
        // inside otherwise, with that constant used as a pixel value directly.
        float radius2 = raduis -  (tempData.isEmpty()?AppUiUtils.dpToPx(2):Config.Node_Ring_Space);

       canvas.drawCircle(raduis, raduis, radius2, borderPaint);

    }

    /**
     * Draws a drop shape pointing down: a circle of radius width/2 at the top of the box, with two
     * straight sides meeting below it. The left and right halves are filled with the border colour
     * and a darker variant, and the inner circle holds the background, pattern and image.
     */
    private void setRing2(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null) return;

        Paint fullPaint = getFullPaint();
        getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        int raduis = tempData.width >> 1;

        // 阴影绘制
        if (hasNodeShadow()) {
            // Unlike setRing, the shadow bitmap is width × height, but only the circle at (radius,
            // radius) is drawn into it.
            Bitmap temp = Bitmap.createBitmap(tempData.width, tempData.height, Bitmap.Config.ARGB_4444);
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawCircle(raduis, raduis, raduis, shadowPaint);
            this.drawShadowBitmap(canvas,temp);
        }

        // 计算特征点
        int centerX = (int) (raduis);
        // The circle's centre is (radius, radius); centerX serves as both coordinates throughout.
        double r = raduis;

        // 45度点（右下）
        int centerX1 = (int) (TimeUtils.cosDegrees(45.0) * r) + centerX;
        int centerY1 = (int) (TimeUtils.sinDegrees(45.0) * r) + centerX;

        // 135度点（左下）
        int centerX2 = (int) (TimeUtils.cosDegrees(135.0) * r) + centerX;
        // The side points at 45° and 135° lie on the lower right and lower left of the circle.
        // With radius 50 both are at y = 35 + 50 = 85, at x = 85 and x = 15, since the casts drop
        // the fractions.
        int centerY2 = (int) (TimeUtils.sinDegrees(135.0) * r) + centerX;

        // 下方尖点
        int oY = (int) Math.sqrt(Math.pow(r, 2) + Math.pow(r, 2)) + centerX;

        // The tip oY lies radius·√2 below the centre. From that distance the tangent lines touch
        // the circle exactly at 45° and 135°, so the straight sides meet the arc smoothly. With
        // radius 50, oY = 70 + 50 = 120.
        float diameter = raduis * 2.0f;
        RectF oval = new RectF(0, 0, diameter, diameter);

        // ========== 左半部分 ==========
        Path path1 = new CGPath( );
        // Left half: from the 135° point clockwise through 180° to the top (270°), down the centre
        // line to the tip, and back up the left tangent.
        path1.moveTo(centerX2, centerY2);
        // 从135度绘制到270度
        path1.arcTo(oval, 135, 135);
        path1.lineTo(centerX, 0);
        path1.lineTo(centerX, oY);
        path1.lineTo(centerX2, centerY2);

        // A transparent border falls back to BORDER_TINT_BASE with alpha argument 0.5 here and 0.7
        // for the right half, keeping the two halves distinct.
        if (ThemeColors.isTransparent(tempData.borderColor)) {
            fullPaint.setColor(ThemeColors.withAlpha(ThemeColors.BORDER_TINT_BASE, 0.5));
        } else {
            fullPaint.setColor(ThemeColors.resolveColor(tempData.borderColor));
        }

        canvas.drawPath(path1, fullPaint);

        // ========== 右半部分 ==========
        Path path2 = new CGPath();
        // Right half: from the top, clockwise 135° to the 45° point, down the right tangent to the
        // tip, and back up the centre line.
        path2.moveTo(centerX, 0);
        // 从270度开始
        path2.arcTo(oval, 270, 135);
        path2.lineTo(centerX1, centerY1);
        path2.lineTo(centerX, oY);
        path2.lineTo(centerX, 0);

        // 右半部分颜色（稍深）
        if (ThemeColors.isTransparent(tempData.borderColor)) {
            fullPaint.setColor(ThemeColors.withAlpha(ThemeColors.BORDER_TINT_BASE, 0.7));
        } else {
            fullPaint.setColor(ThemeColors.darken(tempData.borderColor));
        }

        canvas.drawPath(path2, fullPaint);

        // ========== 绘制内圆填充 ==========
        if (tempData.backgroundFullType == MindElementFullType.FULL) {
            // The inner disc is filled only for FULL fills, in the background colour, or the map
            // background when that is transparent. Other fill types rely on drawBackgroundFill
            // below.
            if (ThemeColors.isTransparent(tempData.backgroundColor)) {
                fullPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
            } else {
                fullPaint.setColor(ThemeColors.resolveColor(tempData.backgroundColor));
            }
            float radius2 = raduis - (tempData.isEmpty() ? AppUiUtils.dpToPx(2) : Config.Node_Ring_Space);
            canvas.drawCircle(raduis, raduis, radius2, fullPaint);
        }

        // 内圆区域
        Path path = new CGPath();
        // Pattern and image are confined to the circle inset by Node_Ring_Space on every side;
        // with radius 50 and a space of 6, that is the box (6, 6)–(94, 94).
        path.moveTo(diameter - Config.Node_Ring_Space, raduis);
        int space = Config.Node_Ring_Space;
        path.addArc(new RectF(space, space, diameter - space, diameter - space), 0, 360);
        this.drawBackgroundFill(canvas,path);

        // 绘制背景图片
        this.drawBackgroundImage(canvas,path);
    }

    /**
     * Mirror of setRing2: the drop points up, with the circle at the bottom of the box and the tip
     * at y = 0.
     */
    private void setRing2Up(Canvas canvas) {
        final MindElementData tempData = data;
        if (tempData == null)return;
        Paint fullPaint = getFullPaint();
        Paint shadowPaint = getShadowPaint();


        float raduis = tempData.width >> 1;

        // 空节点时高度为半径加对角线长度
        int height;
        // Empty nodes derive their height from the radius so that the tangent geometry holds:
        // radius 50 gives 70 + 50 = 120. Other nodes use data.height as given.
        if (tempData.isEmpty()) {
            double r = raduis;
            height = (int) Math.sqrt(Math.pow(r, 2) + Math.pow(r, 2)) + (int) raduis;
        } else {
            height = tempData.height;
        }



        // 计算圆心位置
        int centerX = (int) (raduis);
        // The circle sits at the bottom, its centre one radius above the bottom edge; with height
        // 120 and radius 50, centerY is 70.
        int centerY = height - centerX;

        double r = raduis;
        // The side points at 225° and 315° are on the upper left and upper right of the circle;
        // the tangents from the tip at (radius, 0) touch there when the centre is radius·√2 below
        // the tip.
        int centerX1 = (int) (TimeUtils.cosDegrees(225.0) * r) + centerX;  // 225度点（左上）
        int centerY1 = (int) (TimeUtils.sinDegrees(225.0) * r) + centerY;

        int centerX2 = (int) (r * TimeUtils.cosDegrees(315.0)) + centerX;  // 315度点（右上）
        int centerY2 = (int) (r * TimeUtils.sinDegrees(315.0)) + centerY;

        // 上方尖点在顶部，底部点在最下方
        int oY = height;
        // oY is the bottom of the circle (centerY + radius = height) and oX its vertical centre
        // line; the two halves are split along x = oX.
        int oX = centerX;

        // ========== 绘制阴影 ==========
        if (hasNodeShadow()) {
            // The shadow bitmap uses the computed height, so the circle at the bottom fits inside
            // it.
            Bitmap temp = Bitmap.createBitmap(tempData.width, height, Bitmap.Config.ARGB_4444);
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawCircle(centerX, centerY, raduis, shadowPaint);
            this.drawShadowBitmap(canvas,temp);
        }

        float circleBottom = centerY + raduis;
        RectF oval = new RectF(0, centerY - raduis, raduis * 2, circleBottom);

        // ========== 左半部分 ==========
        Path path1 = new CGPath();
        // Left half: from the 225° point, counter-clockwise 135° down the left side to the bottom
        // (90°), up the centre line to the tip at (oX, 0), and back down the left tangent.
        path1.moveTo(centerX1, centerY1);
        path1.arcTo(oval, 225, -135);
        path1.lineTo(oX, oY);
        path1.lineTo(oX, 0);
        path1.lineTo(centerX1, centerY1);

        if (ThemeColors.isTransparent(tempData.borderColor)) {
            fullPaint.setColor(ThemeColors.withAlpha(ThemeColors.BORDER_TINT_BASE, 0.5));
        } else {
            fullPaint.setColor(ThemeColors.resolveColor(tempData.borderColor));
        }
        canvas.drawPath(path1, fullPaint);

        // ========== 右半部分 ==========
        Path path2 = new CGPath();
        // Right half: from the bottom, counter-clockwise 135° up the right side to 315°, up the
        // right tangent to the tip, and back down the centre line.
        path2.moveTo(oX, oY);

        path2.arcTo(oval, 90, -135);
        path2.lineTo(centerX2, centerY2);
        path2.lineTo(oX, 0);
        path2.lineTo(oX, oY);


        // 右半部分颜色（稍深）
        if (ThemeColors.isTransparent(tempData.borderColor)) {
            fullPaint.setColor(ThemeColors.withAlpha(ThemeColors.BORDER_TINT_BASE, 0.7));
        } else {
            fullPaint.setColor(ThemeColors.darken(tempData.borderColor));
        }

        canvas.drawPath(path2, fullPaint);

        // ========== 绘制内圆填充 ==========
        if (tempData.backgroundFullType == MindElementFullType.FULL) {
            // Same FULL-only inner fill as setRing2, centred on the lower circle.
            if (ThemeColors.isTransparent(tempData.backgroundColor)) {
                fullPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));
            } else {
                fullPaint.setColor(ThemeColors.resolveColor(tempData.backgroundColor));
            }
            float radius2 = raduis - (tempData.isEmpty() ? AppUiUtils.dpToPx(2) : Config.Node_Ring_Space);
            canvas.drawCircle(centerX, centerY, radius2, fullPaint);
        }

        // 内圆区域
        int diameter = centerX * 2;
        Path path = new CGPath();
        // The inset circle for pattern and image is built around centerY, with its box
        // Node_Ring_Space inside the outer circle on every side.
        path.moveTo(diameter - Config.Node_Ring_Space, centerY);
        int space = Config.Node_Ring_Space;
        path.addArc(new RectF(space, centerY - (raduis - space),
                diameter - space, circleBottom - space), 0, 360);
        this.drawBackgroundFill(canvas,path);

        // 绘制背景图片
        this.drawBackgroundImage(canvas,path);

    }

    /**
     * Draws a disc with a diagonal gradient ring and a gradient inner disc. The ring's width is
     * borderWidth below; the inner disc is drawn only when it has a colour or the node is empty.
     */
    private void setRing3(Canvas canvas) {
        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint shadowPaint = getShadowPaint();


        int raduis = tempData.width >> 1;

        // 阴影绘制
        if (hasNodeShadow()) {
            Bitmap temp = Bitmap.createBitmap(tempData.width, tempData.width, Bitmap.Config.ARGB_4444);
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawCircle(raduis, raduis, raduis, shadowPaint);
            this.drawShadowBitmap(canvas,temp);
        }

        // 计算边框宽度
        int borderWidth;
        // Ring width: 2dp for empty nodes, otherwise Node_Ring_Space plus the border width
        // converted from dp.
        if (tempData.isEmpty()) {
            borderWidth = AppUiUtils.dpToPx(2);
        } else {
            borderWidth = Config.Node_Ring_Space + AppUiUtils.dpToPx(tempData.borderWidth);
        }

        // 外圆路径
        Path path = new CGPath();
        path.moveTo(tempData.width, tempData.height / 2);
        path.addArc(new RectF(0, 0, tempData.width, tempData.height), 0, 360);

        // Pattern fill and image are masked by the outer circle and drawn before both gradient
        // discs.
        this.drawBackgroundFill(canvas,path);

        // 绘制背景图片
        this.drawBackgroundImage(canvas,path);

        // Each outer gradient runs diagonally from (0,0) to (2r, 2r), from the resolved base
        // colour to shadeColor with 0.2. A transparent border uses the map background colour as
        // the base. Otherwise the base is the border colour, except that empty nodes use
        // DEFAULT_COLOR passed through withAlpha with 0.8.
        if (ThemeColors.isTransparent(tempData.borderColor)) {
            fullPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));

            fullPaint.setShader(new LinearGradient(0, 0, raduis*2, raduis*2,
                            ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor), ThemeColors.shadeColor(EditMindmapActivity.mindBackgroundColor, 0.2f), Shader.TileMode.MIRROR));

            canvas.drawCircle(raduis, raduis, raduis, fullPaint);


        } else {
            if (tempData.isEmpty()) {
                fullPaint.setColor(ThemeColors.resolveColor(tempData.borderColor));

                fullPaint.setShader(new LinearGradient(0, 0, raduis*2, raduis*2,
                        ThemeColors.resolveColor(ThemeColors.withAlpha(ThemeColors.DEFAULT_COLOR, 0.8)), ThemeColors.shadeColor(ThemeColors.withAlpha(ThemeColors.DEFAULT_COLOR, 0.8), 0.2f), Shader.TileMode.MIRROR));

                canvas.drawCircle(raduis, raduis, raduis, fullPaint);

            } else {
                fullPaint.setColor(ThemeColors.resolveColor(tempData.borderColor));

                fullPaint.setShader(new LinearGradient(0, 0, raduis*2, raduis*2,
                        ThemeColors.resolveColor(tempData.borderColor), ThemeColors.shadeColor(tempData.borderColor, 0.2f), Shader.TileMode.MIRROR));

                canvas.drawCircle(raduis, raduis, raduis, fullPaint);
            }

        }

        // 绘制内圆
        if (!ThemeColors.isTransparent(tempData.backgroundColor)) {
            // The inner disc's gradient spans the inner box from (borderWidth, borderWidth) to (2r
            // − borderWidth, 2r − borderWidth) and runs from the shaded colour to the plain one,
            // the reverse of the ring.
            fullPaint.setColor(ThemeColors.resolveColor(tempData.backgroundColor));

            fullPaint.setShader(new LinearGradient(borderWidth, borderWidth, (raduis * 2) - borderWidth, (raduis * 2) - borderWidth,
                            ThemeColors.shadeColor(tempData.backgroundColor, 0.2f), ThemeColors.resolveColor(tempData.backgroundColor), Shader.TileMode.MIRROR));

            canvas.drawCircle(raduis, raduis, raduis - borderWidth, fullPaint);

        } else {
            // With a transparent background only empty nodes get an inner disc, in DEFAULT_COLOR
            // at 0.8; for other nodes the outer gradient disc shows through in the middle.
            if (tempData.isEmpty()) {
                fullPaint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));

                fullPaint.setShader(new LinearGradient(borderWidth, borderWidth, (raduis * 2) - borderWidth, (raduis * 2) - borderWidth,
                                ThemeColors.shadeColor(ThemeColors.withAlpha(ThemeColors.DEFAULT_COLOR, 0.8), 0.2f), ThemeColors.resolveColor(ThemeColors.withAlpha(ThemeColors.DEFAULT_COLOR, 0.8)), Shader.TileMode.MIRROR));

                canvas.drawCircle(raduis, raduis, raduis - borderWidth, fullPaint);

            }
        }

    }
    /**
     * Draws an ellipse filling the box, or, for EXPLAIN nodes, an ellipse with a pointer tip below
     * its bottom centre.
     */
    private void setEllipse(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;
        Paint fullPaint = getFullPaint();
        Paint linePaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            linePaint.setPathEffect(getDashPathEffect());
        }else{
            linePaint.setPathEffect(null);
        }

        Path paintPath = new CGPath();

        if (tempData.type == MindElementType.EXPLAIN && tempData.lineContent != null) {
            LineElementContent lineElementContent = tempData.lineContent;
            // Only a BOTTOM pointer builds a path; other orientations leave it empty, so nothing
            // is drawn.
            if (lineElementContent.orientation == LineOrientation.BOTTOM) {
                int width = lineElementContent.width;
                int height = lineElementContent.height;

                paintPath.moveTo(tempData.width, tempData.height / 2);


                RectF oval = new RectF(0, 0, tempData.width, tempData.height);
                // The ellipse runs from 0° to 80°, then a line goes to the tip at (width/2, height
                // + lineContent.height), then the ellipse resumes at 100° and runs round to 360°.
                // The 20° gap around the bottom (90°) is where the pointer's two sides attach.
                paintPath.arcTo(oval, 0, 80);
                int lineWidth = -width / 2;
                paintPath.lineTo(tempData.width / 2, tempData.height + height);
                paintPath.arcTo(oval, 100, 260);
            }
        } else {
            // A standalone ellipse, added by addArc as its own contour starting at 0°.
            paintPath.moveTo(tempData.width, tempData.height / 2);
            paintPath.addArc(new RectF(0, 0, tempData.width, tempData.height), 0, 360);
        }

        drawPathShadow(canvas,fullPaint,paintPath);
        drawPathShadow(canvas,linePaint,paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,linePaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a cylinder: an elliptical top face, straight sides and a rounded bottom. Three paths
     * share the geometry: path1 is the full top ellipse, path is the outline stroked as the
     * border, and path2 is the body below the top ellipse's upper half.
     */
    private void setEllipse3D(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null)return;
        Paint fullPaint = getFullPaint();
        Paint linePaint = getBorderPaint();
        getShadowPaint();


        if(tempData.borderDot){
            linePaint.setPathEffect(getDashPathEffect());
        }else{
            linePaint.setPathEffect(null);
        }

        int space;
        // space is the height of the top and bottom ellipses: 8dp for empty nodes, otherwise the
        // value Config.getEllipse3DHeight gives for this node.
        if(tempData.isEmpty()) {
            space = AppUiUtils.dpToPx(8);
        }else {
            space = Config.getEllipse3DHeight(tempData,tempData.width, tempData.height );
        }

        int top = space;

        // topRect and bottomRect bound the top and bottom ellipses; each is space tall and spans
        // the full width.
        RectF topRect = new RectF(0,0,tempData.width,top);
        RectF bottomRect = new RectF(0,tempData.height-top,tempData.width,tempData.height);

        // 顶面椭圆
        Path path1 = new CGPath();
        // addArc with a 360° sweep adds the whole top ellipse as its own contour.
        path1.addArc(topRect,180,360);

        // 外轮廓
        Path path = new CGPath();
        int center1 = top/2;
        // The outline traces the whole top ellipse, goes down the left side, sweeps the lower half
        // of the bottom ellipse counter-clockwise from 180° to 0°, and returns up the right side.
        path.moveTo(0, center1);
        path.arcTo(topRect, 180,360);
        path.lineTo(0, tempData.height - center1);
        path.arcTo(bottomRect, 180,-180);
        path.lineTo(tempData.width, tempData.height - top/2);
        path.lineTo(tempData.width, top/2);



        // 填充区域
        Path path2 = new CGPath();
        // The body starts at the right end of the top ellipse, sweeps its lower half clockwise
        // through 90° to the left end, then follows the same sides and bottom as the outline.
        path2.moveTo(tempData.width, top/2);
        path2.arcTo(topRect, 0,180);
        path2.lineTo(0, tempData.height - top/2);
        path2.arcTo(bottomRect, 180,-180);
        path2.lineTo(tempData.width, tempData.height - top/2);
        path2.lineTo(tempData.width, top/2);

        // With a non-transparent background, the top face is painted with shadeColor −0.15 for
        // FULL fills, then fullPaint switches to the plain background for the body, so the body
        // gets the background colour whatever the fill type.
        if (!ThemeColors.isTransparent(tempData.backgroundColor)) {
            if(tempData.backgroundFullType==MindElementFullType.FULL) {
                fullPaint.setColor(ThemeColors.resolveColor(ThemeColors.shadeColor(tempData.backgroundColor, -0.15f)));
                canvas.drawPath( path1,fullPaint );
            }
            fullPaint.setColor(ThemeColors.resolveColor(tempData.backgroundColor));
        }

        // The body's shadow and fill go first, the pattern goes on the top face only, and both
        // outlines are stroked last so the top ellipse's rim shows over the body.
        this.drawPathShadow(canvas, fullPaint, path2);

        canvas.drawPath( path2,fullPaint );

        this.drawBackgroundFill(canvas,path1);

        this.drawPathShadow(canvas, linePaint, path1);
        this.drawPathShadow(canvas, linePaint, path);

        canvas.drawPath( path1,linePaint);
        canvas.drawPath( path,linePaint );

        this.drawBackgroundImage(canvas,path2);

    }



    /**
     * Draws a three-lobed cloud from a large circle of radius height/2 with a smaller circle at
     * each lower end. The right edge oY is computed from the height alone, so the drawn width does
     * not follow data.width.
     */
    private void setThreeCircularCloud(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();


        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        float height = tempData.height;
        float raudis = height / 2.0f;

        // 大圆上圆弧的起止点
        float cenx1 = (float) TimeUtils.cosDegrees(196.0) * raudis + raudis;
        // Two points on the big circle, at 196° and 352°, measured in the circle's own box from 0
        // to height; they become the joins with the small circles.
        float ceny1 = (float) TimeUtils.sinDegrees(196.0) * raudis + raudis;
        float cenx2 = (float) TimeUtils.cosDegrees(352.0) * raudis + raudis;
        float ceny2 = (float) TimeUtils.sinDegrees(352.0) * raudis + raudis;

        float diameter = raudis * 2.0f;
        // 左右两个小圆的半径
        float radius1 = (diameter - (int) ceny1) / 2.0f;
        // Each small circle's diameter is the distance from its join point, using the truncated y,
        // down to the bottom, so the top of each small circle lands on its join point.
        float radius2 = (diameter - (int) ceny2) / 2.0f;

        // oY is the far right of the right small circle. Shifting the big circle left by cenx1 −
        // radius1 puts its 196° point at x = radius1, the left circle's centre, and its 352° point
        // at x = radius1 − cenx1 + cenx2, which equals oY − radius2, the right circle's centre.
        final float oY = radius1 + radius2 + diameter - cenx1 - (diameter - cenx2);

        float cenx3 = (float) TimeUtils.cosDegrees(197.0) * raudis + raudis;
        // cenx3/ceny3 is the point one degree past the 196° join, so the larger of its coordinate
        // differences approximates the arc length of one degree. Half the stroke width divided by
        // that length is roughly how many degrees half the stroke covers, and the big arc below is
        // lengthened by that much at each end.
        float ceny3 = raudis + (float) TimeUtils.sinDegrees(197.0) * raudis;

        // 补偿边框宽度的角度
        float dayingjiao = borderPaint.getStrokeWidth() / 2.0f / Math.max(ceny1 - ceny3, cenx3 - cenx1);

        Path path = new CGPath();
        float center1 = oY / 2.0f;
        // The path starts at the middle of the bottom edge, runs left to the left circle's bottom,
        // sweeps that circle 180° up to its top, takes the big arc over, sweeps the right circle
        // 180° down to its bottom, and closes along the bottom.
        path.moveTo(center1, height);
        path.lineTo(radius1, height);
        path.arcTo(new RectF(0, height - radius1 * 2, radius1 * 2, height), 90, 180);
        // The big arc covers 156°, from 196° to 352°, plus the stroke allowance at both ends.
        path.arcTo(new RectF(radius1 - cenx1, 0, radius1 - cenx1 + diameter, diameter), 196 - dayingjiao, 156 + dayingjiao * 2);
        path.arcTo(new RectF(oY - radius2 * 2, height - radius2 * 2, oY, height), 270, 180);
        path.lineTo(center1, height);

        this.drawPathShadow(canvas, fullPaint, path);
        this.drawPathShadow(canvas, borderPaint, path);

        canvas.drawPath( path,fullPaint );

        this.drawBackgroundFill(canvas,path);

        canvas.drawPath( path,borderPaint );

        this.drawBackgroundImage(canvas,path);

    }

    /**
     * Flat top with a wavy bottom. The wave passes y = height − pointheight/2 at x = 0, width/2
     * and width. It dips to the bottom edge at width/4 and rises to height − pointheight at
     * 3·width/4. Each half is an arc through three points from TimeUtils.circumCenterCG. pointheight
     * is 5dp for empty nodes.
     */
    private void setForm(Canvas canvas) {
        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        borderPaint.setStrokeJoin(Paint.Join.ROUND);

        // Integer division: width 102 puts the quarter points at multiples of 25 and point4 at
        // x=100, so the right edge rises from x=100 at the wave to the corner at x=102.
        float point2f = tempData.width/4;
        int pointheight ;
        if(tempData.isEmpty()) {
            pointheight = AppUiUtils.dpToPx(5);
        }else {
            // pointheight is the wave's total depth: 5dp for empty nodes, otherwise the value
            // Config.getFormHeight gives for this node's size.
            pointheight =  Config.getFormHeight(tempData,tempData.width,tempData.height  );
        }

        float bWidth = AppUiUtils.dpToPx(6);

        float xunhuan = pointheight/2.0f;
        CGPoint point = new CGPoint(0.0f,tempData.height-xunhuan);
        CGPoint point2 = new CGPoint(0*point2f + point2f,tempData.height  );
        CGPoint point3 = new CGPoint(2*point2f,tempData.height - xunhuan);
        CGPoint point4 = new CGPoint(4*point2f,tempData.height - xunhuan);
        CGPoint point5 = new CGPoint(3*point2f,tempData.height - pointheight);

        // 底部波浪圆弧
        CGPoint center = TimeUtils.circumCenterCG(point,point2,point3);
        // Each arc's radius is the distance from its circumcentre to its first point, and its
        // angles come from TimeUtils.angleDegrees. The first arc runs from point to point3 and the
        // second from point3 to point4, so the two halves share point3.
        float rudius = (float) TimeUtils.cgPointDistance(center,point);
        double sAngle = TimeUtils.angleDegrees(center,point);
        double eAngle = TimeUtils.angleDegrees(center,point3);

        CGPoint center2 = TimeUtils.circumCenterCG(point3,point5,point4);
        float rudius2 = (float) TimeUtils.cgPointDistance(center2,point3);
        double sAngle2 = TimeUtils.angleDegrees(center2,point4);
        double eAngle2 = TimeUtils.angleDegrees(center2,point3);

         CGPath paintPath = new CGPath();
         // The outline starts and ends bWidth (6dp) down the left edge, so its open start lies on
         // a straight side. It runs down the left edge, along the wave, up the right edge and
         // across the top.
         paintPath.moveTo(0,bWidth);
         paintPath.lineTo(point);
         paintPath.arcTo(new RectF(center.x-rudius,center.y-rudius,center.x+rudius,center.y+rudius), (float) sAngle, (float) (eAngle-sAngle));
        paintPath.arcTo(new RectF(center2.x-rudius2,center2.y-rudius2,center2.x+rudius2,center2.y+rudius2), (float) eAngle2, (float) (sAngle2-eAngle2));
         paintPath.lineTo(point4);
         paintPath.lineTo(tempData.width,0);
         paintPath.lineTo(0,0);
         paintPath.lineTo(0,bWidth);

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

         canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

         canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a box in oblique projection: a top face, a front face and a right side face, each a
     * separate path filled in its own shade.
     */
    private void setCube(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        Paint fullPaint = getFullPaint();
        Paint linePaint = getBorderPaint();
        getShadowPaint();


        if(tempData.borderDot){
            linePaint.setPathEffect(getDashPathEffect());
        }else{
            linePaint.setPathEffect(null);
        }
        linePaint.setStrokeJoin( Paint.Join.ROUND );

        int space ;
        // space is the depth of the top and side faces: 4dp for empty nodes, otherwise
        // Config.getCube3DHeight truncated to int.
        if(tempData.isEmpty()) {
            space = AppUiUtils.dpToPx(4);
        }else {
            space =  (int)( Config.getCube3DHeight(tempData,tempData.width,tempData.height ) );
        }


        // zhougX (6dp) is where the top face path starts and ends on the edge it shares with the
        // front, so that path begins on an edge rather than at a corner.
        float zhougX = AppUiUtils.dpToPx(6);

        // 顶面
        CGPath paintPath = new CGPath();

        // Top face: front-left corner (0, space), back-left (space, 0), back-right (width, 0),
        // front-right (width−space, space).
        paintPath.moveTo(zhougX,space);
        paintPath.lineTo(0,space);
        paintPath.lineTo(space,0);
        paintPath.lineTo(tempData.width,0);
        paintPath.lineTo(tempData.width-space,space);
        paintPath.lineTo(zhougX,space);

        // 正面
        Path shadowPath = new CGPath();
        // Front face: width−space wide, from y = space down to the bottom. The first moveTo is
        // replaced by the second, so the path starts at (0, space).
        shadowPath.moveTo(zhougX,space);
        shadowPath.moveTo(0,space);
        shadowPath.lineTo(0,tempData.height);
        shadowPath.lineTo(tempData.width-space,tempData.height);
        shadowPath.lineTo(tempData.width-space,space);
        shadowPath.lineTo(zhougX,space);

        // 侧面
        Path temppath = new CGPath();
        // Side face: from the front's top-right corner up to (width, 0), down to (width,
        // height−space), then to the front's bottom-right corner.
        temppath.moveTo(tempData.width-space,space+zhougX);
        temppath.moveTo(tempData.width-space,space);
        temppath.lineTo(tempData.width,0);
        temppath.lineTo(tempData.width,tempData.height-space);
        temppath.lineTo(tempData.width-space,tempData.height);
        temppath.lineTo(tempData.width-space,space+zhougX);

        // The fill shadow follows the front face only; every face gets an outline shadow.
        this.drawPathShadow(canvas, fullPaint, shadowPath);
        this.drawPathShadow(canvas, linePaint, paintPath);
        this.drawPathShadow(canvas, linePaint, temppath);
        this.drawPathShadow(canvas, linePaint, shadowPath);


        // The top face is first filled with the colour getFullPaint chose. With a non-transparent
        // background it is repainted with shadeColor −0.15 and the side with darken, then the
        // paint returns to the plain background for the front.
        canvas.drawPath(paintPath,fullPaint);
        int bgcolor;
        if(!ThemeColors.isTransparent( tempData.backgroundColor )) {
            bgcolor=ThemeColors.shadeColor(tempData.backgroundColor,-0.15f);

            fullPaint.setColor( ThemeColors.resolveColor(bgcolor) );

            canvas.drawPath(paintPath,fullPaint);

            bgcolor=ThemeColors.darken(tempData.backgroundColor);
            fullPaint.setColor( ThemeColors.resolveColor(bgcolor) );
            canvas.drawPath( temppath,fullPaint );

            fullPaint.setColor( ThemeColors.resolveColor(tempData.backgroundColor) );
        }
        // FULL fills paint the front in the plain colour; other fill types paint it through
        // drawBackgroundFill. With a non-transparent background the top and side keep their shades
        // either way.
        if(tempData.backgroundFullType==MindElementFullType.FULL) {
            canvas.drawPath( shadowPath,fullPaint );
        } else {
            this.drawBackgroundFill(canvas,shadowPath);
        }

        // Outlines are stroked after all fills so that no fill covers a shared edge; the image is
        // masked to the front face.
        canvas.drawPath(paintPath,linePaint);
        canvas.drawPath( temppath,linePaint );
        canvas.drawPath( shadowPath,linePaint );

        this.drawBackgroundImage(canvas,shadowPath);

    }

    /**
     * Draws an upward triangle whose corners CornerPathEffect rounds by 4dp, or not at all in form
     * layouts.
     */
    private void setTriangle(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;


        float radius;
        if (tempData.layout == NodeLayoutType.LAYOUT_FORM) {
            radius = 0;
        } else {
            radius = AppUiUtils.dpToPx(4);
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
        fullPaint.setPathEffect(cornerPathEffect);

        CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(radius);
        borderPaint.setPathEffect(cornerPathEffectBorder);

        CornerPathEffect cornerPathEffectShadow = new CornerPathEffect(radius);
        shadowPaint.setPathEffect(cornerPathEffectShadow);


        // A dotted border replaces the corner effect with the dash, so dotted triangle borders
        // keep sharp corners while the fill stays rounded.
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(new CornerPathEffect(radius));
        }

        CGPath paintPath = new CGPath();

        // The path starts and ends at (radius·4, height) on the base. CornerPathEffect rounds only
        // joins between segments, and the open start of an unclosed path is not a join, so
        // starting mid-edge lets all three corners round.
        paintPath.moveTo(radius*4,tempData.height);
        paintPath.lineTo(0,tempData.height);
        paintPath.lineTo(tempData.width/2,0);
        paintPath.lineTo(tempData.width,tempData.height);
        paintPath.lineTo(radius*4,tempData.height);

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a downward triangle with the same radius and dash rules as setTriangle.
     */
    private void setInvertedTriangle(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        float radius;
        if (tempData.layout == NodeLayoutType.LAYOUT_FORM) {
            radius = 0;
        } else {
            radius = AppUiUtils.dpToPx(4);
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();


        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
        fullPaint.setPathEffect(cornerPathEffect);

        CornerPathEffect cornerPathEffectShadow = new CornerPathEffect(radius);
        shadowPaint.setPathEffect(cornerPathEffectShadow);


        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(radius);
            borderPaint.setPathEffect(cornerPathEffectBorder);
        }

        CGPath paintPath = new CGPath();

        // Starts at (radius·2, 0) on the top edge, then top-right, bottom middle, top-left and
        // back to the start.
        paintPath.moveTo(radius*2,0);
        paintPath.lineTo(tempData.width,0);
        paintPath.lineTo(tempData.width/2,tempData.height);
        paintPath.lineTo(0,0);
        paintPath.lineTo(radius*2,0);

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a triangle pointing right with its left side vertical; same radius and dash rules as
     * setTriangle.
     */
    private void setRightTriangle(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        float radius;
        if (tempData.layout == NodeLayoutType.LAYOUT_FORM) {
            radius = 0;
        } else {
            radius = AppUiUtils.dpToPx(4);
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
        fullPaint.setPathEffect(cornerPathEffect);

        CornerPathEffect cornerPathEffectShadow = new CornerPathEffect(radius);
        shadowPaint.setPathEffect(cornerPathEffectShadow);


        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(radius);
            borderPaint.setPathEffect(cornerPathEffectBorder);
        }

        CGPath paintPath = new CGPath();

        // Starts at (0, 2·radius) on the left edge, then the top-left, the point at the right
        // middle, the bottom-left and back.
        paintPath.moveTo(0,2*radius);
        paintPath.lineTo(0,0);
        paintPath.lineTo(tempData.width,tempData.height/2);
        paintPath.lineTo(0,tempData.height);
        paintPath.lineTo(0,2*radius);

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }


    /**
     * Draws a triangle pointing left with its right side vertical; same radius and dash rules as
     * setTriangle.
     */
    private void setLeftTriangle(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        float radius;
        if (tempData.layout == NodeLayoutType.LAYOUT_FORM) {
            radius = 0;
        } else {
            radius = AppUiUtils.dpToPx(4);
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();


        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
        fullPaint.setPathEffect(cornerPathEffect);

        CornerPathEffect cornerPathEffectShadow = new CornerPathEffect(radius);
        shadowPaint.setPathEffect(cornerPathEffectShadow);


        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(radius);
            borderPaint.setPathEffect(cornerPathEffectBorder);
        }

        CGPath paintPath = new CGPath();

        // Starts at (width, 2·radius) on the right edge, down to the bottom-right, across to the
        // point at the left middle, up to the top-right and back.
        paintPath.moveTo(tempData.width,2*radius);
        paintPath.lineTo(tempData.width,tempData.height);
        paintPath.lineTo(0,tempData.height/2);
        paintPath.lineTo(tempData.width,0);
        paintPath.lineTo(tempData.width,2*radius);

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a parallelogram leaning right: the top edge is shifted right and the bottom edge left
     * by the same offset. Triangle layouts draw the standard trapezoid instead.
     */
    private void setObliqueCorner(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null)return;

        // Slant angle: 60° for nodes with content, 75° (steeper) for empty ones.
        double jiao = 60.0;
        if(tempData.isEmpty()) {
            jiao = 75.0;
        }

        float borderradius2;
        if((tempData.layout==NodeLayoutType.LAYOUT_FORM)||
                ((tempData.layout==NodeLayoutType.LAYOUT_TRIANGLE)&&(tempData.type!=MindElementType.CONTENT_GENERALIZATION))) {
            borderradius2 = 0;
        } else {
            // Offset = height / tan(angle), truncated. Height 60 at 60° gives 60/1.732 → 34; at
            // 75° it gives 60/3.732 → 16. Form layouts use 0, which gives a plain rectangle.
            borderradius2 = (int)(tempData.height/ TimeUtils.tanDegrees(jiao) );
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        CGPath paintPath = new CGPath();

        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);


        } else {
            // Vertices: bottom-left (0, height), top-left shifted to (offset, 0), top-right,
            // bottom-right pulled in to (width − offset, height).
            paintPath.moveTo(0,tempData.height);
            paintPath.lineTo(borderradius2,0);
            paintPath.lineTo(tempData.width,0);
            paintPath.lineTo(tempData.width - borderradius2,tempData.height);
            paintPath.lineTo(0,tempData.height);
        }

         // Fetching again resets both paints; the path effects are then set once more exactly as
         // above.
         fullPaint = getFullPaint();
         borderPaint = getBorderPaint();

        fullPaint.setPathEffect(null);
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws bracket lines on both sides of a filled rectangle inset by twice the line reach; in
     * triangle layouts the trapezoid outline replaces the brackets.
     */
    private void setLargeBraces(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        // line is the bracket's horizontal reach (2dp empty, 3dp otherwise) and space its inset
        // from the view edge (0 empty, 3dp otherwise).
        int line;
        if(tempData.isEmpty()) {
            line = AppUiUtils.dpToPx(2);
        } else {
            line = AppUiUtils.dpToPx(3);
        }

        int space;
        if(tempData.isEmpty()) {
            space = AppUiUtils.dpToPx(0);
        }else {
            space = AppUiUtils.dpToPx(3);
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();



        fullPaint.setPathEffect(null);

        if(tempData.borderDot) {
            borderPaint.setPathEffect(getDashPathEffect());
        }else {
            borderPaint.setPathEffect(null);
        }

        CGPath paintPath = new CGPath();

        CGPath linePath1 = new CGPath();
        CGPath linePath2 = new CGPath();

        // Triangle layouts fill and outline the standard trapezoid; linePath2 stays empty and the
        // isEmpty checks below skip it.
        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);

            linePath1.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                linePath1.lineTo(tempData.width >> 1, 0);
            }else{
                linePath1.lineTo(h, 0);
                linePath1.lineTo((tempData.width - h), 0);
            }
            linePath1.lineTo(tempData.width,tempData.height);
            linePath1.lineTo(0,tempData.height);
        } else {
            // The fill stops 2·line short of each side so the brackets sit outside it.
            int doubleLine = 2*line;
            paintPath.moveTo(doubleLine,0);
            paintPath.lineTo(tempData.width-doubleLine,0);
            paintPath.lineTo(tempData.width-doubleLine,tempData.height);
            paintPath.lineTo(doubleLine,tempData.height);
            paintPath.lineTo(doubleLine,0);


            linePath1.moveTo(space+doubleLine,0);
            linePath1.lineTo(space+line,0);
            linePath1.lineTo(space+line,tempData.height/2);
            linePath1.lineTo(space,tempData.height/2);
            linePath1.lineTo(space+line,tempData.height/2);
            linePath1.lineTo(space+line,tempData.height);
            linePath1.lineTo(space+doubleLine,tempData.height);

            // The right bracket mirrors the left about the centre.
            linePath2.moveTo(tempData.width-doubleLine-space,0);
            linePath2 .lineTo(tempData.width-line-space,0);
            linePath2 .lineTo(tempData.width-line-space,tempData.height/2);
            linePath2 .lineTo(tempData.width-space,tempData.height/2);
            linePath2 .lineTo(tempData.width-line-space,tempData.height/2);
            linePath2 .lineTo(tempData.width-line-space,tempData.height);
            linePath2 .lineTo(tempData.width-doubleLine-space,tempData.height);

        }

        Paint shadowPaintNew = getFullPaint();
         borderPaint = getBorderPaint();
        shadowPaintNew.setPathEffect(null);
        if(tempData.borderDot) {
            // The border is rounded with a CornerPathEffect of radius line, softening each bend of
            // the bracket.
            CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(line);
            SumPathEffect sumPathEffect = new SumPathEffect(cornerPathEffectBorder,getDashPathEffect());
            borderPaint.setPathEffect(sumPathEffect);
        }else {
            CornerPathEffect cornerPathEffectBorder = new CornerPathEffect(line);
            borderPaint.setPathEffect(cornerPathEffectBorder);
        }

        // Fill shadow and fill come first, then the bracket shadows and strokes, and last the
        // image masked to the fill rectangle.
        this.drawPathShadow(canvas, shadowPaintNew, paintPath);

        canvas.drawPath( paintPath,shadowPaintNew );

        this.drawBackgroundFill(canvas,paintPath);

        this.drawPathShadow(canvas, borderPaint, linePath1);

        if(!linePath2.isEmpty()) {
            this.drawPathShadow(canvas, borderPaint, linePath2);
        }


        canvas.drawPath( linePath1,borderPaint );
        if(!linePath2.isEmpty()) {
            canvas.drawPath( linePath2,borderPaint );
        }



        this.drawBackgroundImage(canvas,paintPath);

    }
    /**
     * Draws square brackets on both sides of a filled rectangle; triangle layouts draw only the
     * filled trapezoid, with no bracket lines.
     */
    private void setMiddleBraces(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        // lineWidth is how far each bracket's top and bottom arms reach inward: 4dp for empty
        // nodes, 6dp otherwise.
        final int lineWidth = AppUiUtils.dpToPx(tempData.isEmpty()?4:6);

        Paint fullPaint = getFullPaint();
        getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);

        CGPath paintPath = new CGPath();

        CGPath linePath1 = new CGPath();
        CGPath linePath2 = new CGPath();


        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);

        } else {
            // The fill covers the whole box, and the brackets run along its left and right edges.
            paintPath.moveTo(0,0);
            paintPath.lineTo(tempData.width,0);
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);
            paintPath.lineTo(0,0);

            // Left bracket: top arm from (lineWidth, 0) to the corner, down the left edge, then
            // the bottom arm back out. linePath2 mirrors it on the right.
            linePath1.moveTo(lineWidth,0);
            linePath1.lineTo(0,0);
            linePath1.lineTo(0,tempData.height);
            linePath1.lineTo(lineWidth,tempData.height);

            linePath2.moveTo(tempData.width-lineWidth,0);
            linePath2 .lineTo(tempData.width,0);
            linePath2 .lineTo(tempData.width,tempData.height);
            linePath2 .lineTo(tempData.width-lineWidth,tempData.height);

        }

         fullPaint = getFullPaint();
         Paint borderPaint = getBorderPaint();

        fullPaint.setPathEffect(null);
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        // The bracket paths are empty in triangle layouts; these checks skip their shadows and
        // strokes.
        if(!linePath1.isEmpty()) {
            this.drawPathShadow(canvas, borderPaint, linePath1);
        }
        if(!linePath2.isEmpty()) {
            this.drawPathShadow(canvas, borderPaint, linePath2);
        }

        if(!linePath1.isEmpty()) {
            canvas.drawPath( linePath1,borderPaint );
        }

        if(!linePath2.isEmpty()) {
            canvas.drawPath( linePath2,borderPaint );
        }




        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws round brackets: a filled shape bounded by a circular arc on each side, with the two
     * arcs stroked as the border. Triangle layouts draw only the filled trapezoid.
     */
    private void setBraces(Canvas canvas) {


        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        final int lineWidth = AppUiUtils.dpToPx(tempData.isEmpty()?4:6);
        // curvedHeight caps the shape's vertical span at 200dp; on taller nodes the whole shape
        // sits in a centred band of that height.
        final  int curvedHeight = Math.min(AppUiUtils.dpToPx(200),tempData.height);

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath paintPath = new CGPath();

        CGPath linePath1 = new CGPath();
        CGPath linePath2 = new CGPath();


        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);

        } else {

            // Each arc passes through three points: its ends at x = lineWidth, (height −
            // curvedHeight)/2 in from the top and bottom, and its bulge on the edge at mid-height.
            // The right arc mirrors this at width − lineWidth and width.
            CGPoint point1 = new CGPoint(lineWidth,(tempData.height-curvedHeight)/2);
            CGPoint point2 = new CGPoint(0,tempData.height/2);
            CGPoint point3 = new CGPoint(lineWidth,tempData.height-(tempData.height-curvedHeight)/2);

            CGPoint point4 = new CGPoint(tempData.width-lineWidth,(tempData.height-curvedHeight)/2);
            CGPoint point5 = new CGPoint(tempData.width,tempData.height/2);
            CGPoint point6 = new CGPoint(tempData.width-lineWidth,tempData.height-(tempData.height-curvedHeight)/2);


            // 圆弧 1
            CGPoint center = TimeUtils.circumCenterCG(point1,point2,point3);
            // The circle through the three points: for height 100 (under the cap) and lineWidth 6,
            // the points (6,0), (0,50) and (6,100) give a centre on y=50 at x ≈ 211.3 (from x² =
            // (x−6)² + 50²). The radius is therefore also ≈ 211.3, and the arc is shallow.
            float rudius = (float) TimeUtils.cgPointDistance(center,point3);
            double sAngle = TimeUtils.angleDegrees(center,point3);
            double eAngle = TimeUtils.angleDegrees(center,point1);

            // 圆弧 2
            CGPoint center2 = TimeUtils.circumCenterCG(point4,point5,point6);
            float rudius2 = (float) TimeUtils.cgPointDistance(center2,point5);
            double sAngle2 = TimeUtils.angleDegrees(center2,point4);
            double eAngle2 = TimeUtils.angleDegrees(center2,point6);

            RectF oval = new RectF(center.x-rudius,center.y-rudius,center.x+rudius,center.y+rudius);
            RectF oval2 = new RectF(center2.x-rudius2,center2.y-rudius2,center2.x+rudius2,center2.y+rudius2);
            float startAngle = (float) sAngle;
            // The left arc sweeps from the bottom point to the top point by the plain difference
            // of the two angles.
            float sweepAngle = (float) (eAngle-sAngle);
            float startAngle2 = (float) sAngle2;
            // The right arc's sweep is written as 360 − start + end, the form that passes through
            // 0° when the start lies just below 360° and the end just above 0°.
            float sweepAngle2 = (float) (360.0-sAngle2+eAngle2);

            // The fill path runs up the left arc, across the top, down the right arc and back
            // along the bottom; the line paths repeat only the arcs, so the border shows just the
            // two brackets.
            paintPath.moveTo(point3);
            paintPath.arcTo(oval, startAngle, sweepAngle);
            paintPath.lineTo(point1);
            paintPath.lineTo(point4);
            paintPath.arcTo(oval2, startAngle2, sweepAngle2);
            paintPath.lineTo(point6);
            paintPath.lineTo(point3);


            linePath1.moveTo(point3);
            linePath1.arcTo(oval, startAngle, sweepAngle);
            linePath1.lineTo(point1);

            linePath2.moveTo(point4);
            linePath2.arcTo(oval2, startAngle2, sweepAngle2);
            linePath2.lineTo(point6);


        }

         fullPaint = getFullPaint();
         borderPaint = getBorderPaint();

        fullPaint.setPathEffect(null);
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);


        if(!linePath1.isEmpty()) {
            this.drawPathShadow(canvas, borderPaint, linePath1);
        }
        if(!linePath2.isEmpty()) {
            this.drawPathShadow(canvas, borderPaint, linePath2);
        }

        if(!linePath1.isEmpty()) {
            canvas.drawPath( linePath1,borderPaint );
        }

        if(!linePath2.isEmpty()) {
            canvas.drawPath( linePath2,borderPaint );
        }



        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws angle brackets: a fill with pointed left and right ends, stroked only along two
     * chevrons. Triangle layouts draw only the trapezoid.
     */
    private void setAngleBraces(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        final int lineWidth = AppUiUtils.dpToPx(tempData.isEmpty()?4:10);
        // Chevron height is capped at 100dp, while the fill's pointed ends always span the full
        // height.
        final  int curvedHeight = Math.min(AppUiUtils.dpToPx(100),tempData.height);

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath paintPath = new CGPath();

        CGPath linePath1 = new CGPath();
        CGPath linePath2 = new CGPath();


        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);


        } else {


                paintPath.moveTo(lineWidth,tempData.height);
                paintPath.lineTo(0,tempData.height/2);
                paintPath.lineTo(lineWidth,0);
                paintPath.lineTo(tempData.width-lineWidth,0);
                paintPath.lineTo(tempData.width,tempData.height/2);
                paintPath.lineTo(tempData.width-lineWidth,tempData.height);
                paintPath.lineTo(lineWidth,tempData.height);

                // Each chevron runs from its lower arm through the point at mid-height to its
                // upper arm. For height 300, a 100px cap and lineWidth 10, the left chevron goes
                // (10, 200) → (0, 150) → (10, 100), while the fill's edge runs from (0, 150) to
                // (10, 0).
                linePath1.moveTo(lineWidth,tempData.height-(tempData.height-curvedHeight)/2);
                linePath1.lineTo(0,tempData.height/2);
                linePath1.lineTo(lineWidth,(tempData.height-curvedHeight)/2);

                linePath2.moveTo(tempData.width-lineWidth,tempData.height-(tempData.height-curvedHeight)/2);
                linePath2 .lineTo(tempData.width,tempData.height/2);
                linePath2 .lineTo(tempData.width-lineWidth,(tempData.height-curvedHeight)/2);


        }

         fullPaint = getFullPaint();
         borderPaint = getBorderPaint();

        fullPaint.setPathEffect(null);
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        if(!linePath1.isEmpty()) {
            this.drawPathShadow(canvas, borderPaint, linePath1);
        }
        if(!linePath2.isEmpty()) {
            this.drawPathShadow(canvas, borderPaint, linePath2);
        }

        if(!linePath1.isEmpty()) {
            canvas.drawPath( linePath1,borderPaint );
        }

        if(!linePath2.isEmpty()) {
            canvas.drawPath( linePath2,borderPaint );
        }



        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws an octagon whose left and right ends each have three sides: a vertical side between
     * 30% and 70% of the height, and two slanted sides to the top and bottom edges.
     */
    private void setLeftAndRightThreeSide(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        // Corner rounding of 1dp for empty nodes and 2dp otherwise, applied to the fill and the
        // solid border.
        int borderRadius = tempData.isEmpty() ? 1 : 2;
        borderRadius = AppUiUtils.dpToPx(borderRadius);

        // borderRight is how far the slanted sides reach inward: 5dp for empty nodes, otherwise
        // half the height, from getHexagonRadius.
        int borderRight = getHexagonRadius();

        fullPaint.setPathEffect( new CornerPathEffect(borderRadius) );
        shadowPaint.setPathEffect(new CornerPathEffect(borderRadius));
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(new CornerPathEffect(borderRadius));
        }

        // 左右两侧各由三条边组成的八边形
        CGPoint 左角上角 = CGPoint.init(borderRadius*2+borderRight, 0);
        // With height 60 and width 200, so borderRight 30, the vertices are (30,0), (170,0),
        // (200,18), (200,42), (170,60), (30,60), (0,42) and (0,18), with the path starting and
        // ending at 2·borderRadius + 30 on the top edge. The left 30% value is cast to int; the
        // others stay fractional.
        CGPoint 右角上端 = CGPoint.init(borderRight,0);
        CGPoint 左点 = CGPoint.init(0.0, (int) (tempData.height*0.3));
        CGPoint 左组 = CGPoint.init(0.0,tempData.height*0.7);
        CGPoint 下左 = CGPoint.init(borderRight,tempData.height);
        CGPoint 下右 = CGPoint.init(tempData.width-borderRight,0);
        CGPoint 上左端点 = CGPoint.init(tempData.width,tempData.height*0.3);
        CGPoint 上右端 = CGPoint.init(tempData.width,tempData.height*0.7);
        CGPoint 右下端 = CGPoint.init(tempData.width-borderRight,tempData.height);

        CGPath paintPath = new CGPath();

        paintPath.moveTo(左角上角);
        paintPath.lineTo(下右);
        paintPath.lineTo(上左端点);
        paintPath.lineTo(上右端);
        paintPath.lineTo(右下端);
        paintPath.lineTo(下左);
        paintPath.lineTo(左组);
        paintPath.lineTo(左点);
        paintPath.lineTo(右角上端);
        paintPath.lineTo(左角上角);

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );


        this.drawBackgroundFill(canvas,paintPath);


        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);


    }

    /**
     * Draws a banner pointing left: its left end is a point at mid-height, and its right end has a
     * notch cut in to width − borderRight.
     */
    private void setLeftArrow(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        int borderRight = getHexagonRadius();

        CGPath paintPath = new CGPath();
        // With height 60 and width 200 (borderRight 30): (30,0), (200,0), notch (170,30),
        // (200,60), (30,60), tip (0,30), then back to the start.
        paintPath.moveTo(CGPoint.init(borderRight, 0));
        paintPath.lineTo(CGPoint.init(tempData.width, 0));
        paintPath.lineTo(CGPoint.init(tempData.width - borderRight, tempData.height / 2));
        paintPath.lineTo(CGPoint.init(tempData.width, tempData.height));
        paintPath.lineTo(CGPoint.init(borderRight, tempData.height));
        paintPath.lineTo(CGPoint.init(0, tempData.height / 2));
        paintPath.lineTo(CGPoint.init(borderRight, 0));

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a block arrow pointing left: a triangular head on the left and a narrower body
     * reaching to the right edge.
     */
    private void setLeftArrow2(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        int width = tempData.width;
        int height = tempData.height;
        // 箭头头部宽度与箭身上下留白
        int arrowWidth = (int) (height / 2.0 / TimeUtils.tanDegrees(40.0));
        // arrowWidth = (height/2) / tan 40° makes the head's slanted sides meet the horizontal at
        // 40°, and bodyInset works out to about height/6. With height 60: 30/0.839 → 35 and 35/3 ×
        // 0.839 → 9, so the body runs from y=9 to y=51.
        int bodyInset = (int) (arrowWidth / 3.0 * TimeUtils.tanDegrees(40.0));

        CGPath paintPath = new CGPath();
        // The path starts 8dp in from the right end, on the body's top edge, and returns there.
        paintPath.moveTo(CGPoint.init(width - AppUiUtils.dpToPx(8), bodyInset));
        paintPath.lineTo(CGPoint.init(arrowWidth, bodyInset));
        paintPath.lineTo(CGPoint.init(arrowWidth, 0));
        paintPath.lineTo(CGPoint.init(0, height / 2));
        paintPath.lineTo(CGPoint.init(arrowWidth, height));
        int bodyBottom = height - bodyInset;
        paintPath.lineTo(CGPoint.init(arrowWidth, bodyBottom));
        paintPath.lineTo(CGPoint.init(width, bodyBottom));
        paintPath.lineTo(CGPoint.init(width, bodyInset));
        paintPath.lineTo(CGPoint.init(width - AppUiUtils.dpToPx(8), bodyInset));

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Mirror of setLeftArrow: pointed at the right, notched at the left.
     */
    private void setRightArrow(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        int borderRight = getHexagonRadius();

        CGPath paintPath = new CGPath();
        // With height 60 and width 200 (borderRight 30): (0,0), (170,0), tip (200,30), (170,60),
        // (0,60), notch (30,30), then back to the origin.
        paintPath.moveTo(CGPoint.init(0, 0));
        paintPath.lineTo(CGPoint.init(tempData.width - borderRight, 0));
        paintPath.lineTo(CGPoint.init(tempData.width, tempData.height / 2));
        paintPath.lineTo(CGPoint.init(tempData.width - borderRight, tempData.height));
        paintPath.lineTo(CGPoint.init(0, tempData.height));
        paintPath.lineTo(CGPoint.init(borderRight, tempData.height / 2));
        paintPath.lineTo(CGPoint.init(0, 0));

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Mirror of setLeftArrow2: the head is on the right, and the path starts 8dp in from the left
     * end of the body's top edge.
     */
    private void setRightArrow2(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        int width = tempData.width;
        int height = tempData.height;
        // 箭头头部宽度与箭身上下留白
        int arrowWidth = (int) (height / 2.0 / TimeUtils.tanDegrees(40.0));
        int bodyInset = (int) (arrowWidth / 3.0 * TimeUtils.tanDegrees(40.0));

        CGPath paintPath = new CGPath();
        paintPath.moveTo(CGPoint.init(AppUiUtils.dpToPx(8), bodyInset));
        // The head begins at width − arrowWidth; with width 200 and height 60, arrowWidth is 35,
        // so the head spans x = 165 to 200.
        int headX = width - arrowWidth;
        paintPath.lineTo(CGPoint.init(headX, bodyInset));
        paintPath.lineTo(CGPoint.init(headX, 0));
        paintPath.lineTo(CGPoint.init(width, height / 2));
        paintPath.lineTo(CGPoint.init(headX, height));
        int bodyBottom = height - bodyInset;
        paintPath.lineTo(CGPoint.init(headX, bodyBottom));
        paintPath.lineTo(CGPoint.init(0, bodyBottom));
        paintPath.lineTo(CGPoint.init(0, bodyInset));
        paintPath.lineTo(CGPoint.init(AppUiUtils.dpToPx(8), bodyInset));

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );

        this.drawBackgroundFill(canvas,paintPath);

        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a box whose top and bottom edges bow outward as quadratic curves, with straight
     * vertical sides and small curved corners whose shape depends on the width-to-height ratio.
     */
    private void setLeftRightCornerTopBottomSemicircle(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(null);
        }

        CGPath path = new CGPath();
        // r is how far the corners sit from the top and bottom: 12% of the height, capped at 10dp.
        // Height 50 gives 6.
        float r = (float) ((float) tempData.height*0.12);
        if(r>AppUiUtils.dpToPx(10)) {
            r=AppUiUtils.dpToPx(10);
        }
        // bWidth sets how far each corner curve reaches along the edges: 1dp for empty nodes, 4dp
        // otherwise, unless the ratio table below overrides it.
        float bWidth = AppUiUtils.dpToPx(tempData.isEmpty()?1:4);

        // The four reference points sit on the side edges, r in from the top and bottom; each
        // corner curve starts bWidth above or below one of them and ends bWidth inward.
        CGPoint center1 = CGPoint.init(0, r);
        CGPoint center2 = CGPoint.init(0, tempData.height-r);
        CGPoint center3 = CGPoint.init(tempData.width, r);
        CGPoint center4 = CGPoint.init(tempData.width, tempData.height-r);

        // 拐角控制点偏移，随宽高比变化
        float sizeYY = 0;

        float bilixx;
        // bct is width / height in floating point. Below 0.2 the corners shrink to 0.1px. From 0.2
        // up to 2.4, sizeYY is bWidth/2 times a factor that falls from 0.98 to 0.1 as the node
        // widens. At 2.4 and above sizeYY stays 0, which puts each corner's control point on the
        // reference point itself.
        double bct = (double) tempData.width/tempData.height;

        // Example: width 60 and height 100 give 0.6, which fails < 0.6 and lands in the < 0.8
        // band, so sizeYY = bWidth/2 × 0.9; with bWidth 4px that is 1.8px.
        if(bct < 0.2) {
            sizeYY = 0.05f;
            bWidth = 0.1f;
        } else if(bct < 0.4) {
            bilixx =bWidth/2;
            sizeYY = bilixx*0.98f;
        } else if(bct < 0.6) {
            bilixx =bWidth/2;
            sizeYY = bilixx*0.94f;
        } else if(bct < 0.8) {
            bilixx =bWidth/2;
            sizeYY = bilixx*0.9f;
        } else if (bct < 0.9) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.85f;
        } else if (bct < 1.0) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.80f;
        }else if (bct < 1.1) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.6f;
        }else if (bct < 1.3) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.4f;
        }else if (bct < 1.4) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.3f;
        }else if (bct < 1.6) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.28f;
        }else if (bct < 1.8) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.24f;
        }else if (bct < 2.0) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.2f;
        }else if (bct < 2.2) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.15f;
        }else if (bct < 2.4) {
            bilixx = bWidth/2;
            sizeYY = bilixx*0.1f ;
        }

        // First contour: up the left side into the top-left corner curve, across the top with its
        // control point at (width/2, −r) above the view, through the top-right corner and down the
        // right side.
        path .moveTo( CGPoint.init(center1.x,center1.y+bWidth) );
        path.quadTo( center1.x+sizeYY,center1.y+sizeYY,center1.x+bWidth ,center1.y);
        path .quadTo( tempData.width/2,-r,center3.x-bWidth,center3.y);
        path .quadTo( center3.x-sizeYY,center3.y+sizeYY,center3.x,center3.y+bWidth);
        path .lineTo( CGPoint.init(center4.x,center4.y-bWidth) );

        // This moveTo starts a second contour at the same point: the bottom-right corner, the
        // bottom curve bowed toward height + r, the bottom-left corner and up the left side. For
        // filling, each open contour is closed with a straight line, and both close along the same
        // diagonal, so together they cover the whole box.
        path .moveTo( CGPoint.init(center4.x,center4.y-bWidth) );
        path.quadTo( center4.x-sizeYY,center4.y-sizeYY,center4.x-bWidth,center4.y );
        path .quadTo( tempData.width/2,tempData.height+r,center2.x+bWidth,center2.y);
        path .quadTo( center2.x+sizeYY,center2.y-sizeYY,center2.x ,center2.y-bWidth);
        path .lineTo( CGPoint.init(center1.x,center1.y+bWidth) );





        this.drawPathShadow(canvas, fullPaint, path);
        this.drawPathShadow(canvas, borderPaint, path);

        canvas.drawPath( path,fullPaint );


        this.drawBackgroundFill(canvas,path);


        canvas.drawPath( path,borderPaint );

        this.drawBackgroundImage(canvas,path);

    }


    /**
     * Draws a hexagon with a flat top and bottom and points at mid-height on the left and right,
     * inset on all sides by data.borderWidth.
     */
    private void setHexagon(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;

        // 画笔
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        // 圆角半径
        int borderRadius = AppUiUtils.dpToPx(tempData.isEmpty() ? 1 : 3);
        // Corners are rounded by 1dp (empty) or 3dp through CornerPathEffect on the fill and on a
        // solid border; a dotted border uses the dash alone.
        fullPaint.setPathEffect(new CornerPathEffect(borderRadius));
        shadowPaint.setPathEffect(new CornerPathEffect(borderRadius));

        // 边框样式
        if (tempData.borderDot) {
            borderPaint.setPathEffect(getDashPathEffect());
        } else {
            borderPaint.setPathEffect(new CornerPathEffect(borderRadius));
        }

        // 边框宽度（向内收缩）
        float strokeWidth = tempData.borderWidth;

        // The inset uses data.borderWidth as stored, without dpToPx, while the stroke width is
        // converted. boderH, from getHexagonRadius, is the horizontal reach of the slanted sides.
        int boderH = getHexagonRadius();
        int height = tempData.height;
        float midHeight = height / 2f;
        int width = tempData.width;

        CGPath paintPath = new CGPath();
        // With width 200, height 60, borderWidth 2 and boderH 30, the top edge runs from x=32 to
        // x=168 at y=2 and the points are at (198, 30) and (2, 30). The path starts 2·borderRadius
        // right of the top-left vertex, so that vertex is a join and can be rounded.
        float leftX = boderH + strokeWidth;
        float startX = borderRadius * 2 + leftX;
        paintPath.moveTo(CGPoint.init(startX, strokeWidth));
        float rightX = width - boderH - strokeWidth;
        paintPath.lineTo(CGPoint.init(rightX, strokeWidth));
        paintPath.lineTo(CGPoint.init(width - strokeWidth, midHeight));
        float bottomY = height - strokeWidth;
        paintPath.lineTo(CGPoint.init(rightX, bottomY));
        paintPath.lineTo(CGPoint.init(leftX, bottomY));
        paintPath.lineTo(CGPoint.init(strokeWidth, midHeight));
        paintPath.lineTo(CGPoint.init(leftX, strokeWidth));
        paintPath.lineTo(CGPoint.init(startX, strokeWidth));

        this.drawPathShadow(canvas, fullPaint, paintPath);
        this.drawPathShadow(canvas, borderPaint, paintPath);

        canvas.drawPath( paintPath,fullPaint );


        this.drawBackgroundFill(canvas,paintPath);


        canvas.drawPath( paintPath,borderPaint );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a pentagon with a square left end and a point at the right middle.
     */
    private void setLeftStraightRightArrow(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }
        int borderRadius = 1;
        borderRadius = AppUiUtils.dpToPx(borderRadius);


        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();

        fullPaint.setPathEffect( new CornerPathEffect(borderRadius) );
        shadowPaint.setPathEffect(new CornerPathEffect(borderRadius));
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(new CornerPathEffect(borderRadius));
        }

        int borderRight = getHexagonRadius();

        int you = tempData.width-borderRight;
        int xia = tempData.height;
        int xiaoshang2 = tempData.height/2;
        int zuo2 = 0;

        // zhi, where the path starts on the top edge, is min(6·borderRadius, borderRight), so the
        // path begins on that edge rather than at the top-left corner.
        int zhi = Math.min(borderRadius*6,borderRight);

        {
            CGPath paintPath = new CGPath();
            // Vertices: the start, the top shoulder at width − borderRight, the tip at (width,
            // height/2), the bottom shoulder, the bottom-left, the top-left, then back to the
            // start. The block braces only scope these locals.
            paintPath.moveTo(CGPoint.init(zhi,0));
            paintPath.lineTo(CGPoint.init(you,0));

            paintPath.lineTo(CGPoint.init(tempData.width,xiaoshang2));

            paintPath.lineTo(CGPoint.init(you,xia));

            paintPath.lineTo(CGPoint.init(zuo2,xia));

            paintPath.lineTo(CGPoint.init(zuo2,0));

            paintPath.lineTo(CGPoint.init(zhi,0));


            this.drawPathShadow(canvas, fullPaint, paintPath);
            this.drawPathShadow(canvas, borderPaint, paintPath);

            canvas.drawPath( paintPath,fullPaint );


            this.drawBackgroundFill(canvas,paintPath);


            canvas.drawPath( paintPath,borderPaint );

            this.drawBackgroundImage(canvas,paintPath);
        }

    }

    /**
     * Mirror of setLeftStraightRightArrow: a square right end and a point at the left middle.
     */
    private void setRightStraightLeftArrow(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;

        int borderRadius = 1;
        borderRadius = AppUiUtils.dpToPx(borderRadius);

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        Paint shadowPaint = getShadowPaint();
        fullPaint.setPathEffect( new CornerPathEffect(borderRadius) );
        shadowPaint.setPathEffect(new CornerPathEffect(borderRadius));
        if(tempData.borderDot){
            borderPaint.setPathEffect(getDashPathEffect());
        }else{
            borderPaint.setPathEffect(new CornerPathEffect(borderRadius));
        }

        int borderRight = getHexagonRadius();



        // The path starts at 2·borderRadius + borderRight on the top edge, just right of the
        // top-left shoulder at borderRight.
        int zuo = borderRadius*2+borderRight;
        int zhi = 0;
        int xiaoshang = tempData.height/2;
        int xia = tempData.height;
        int zuo2 = 0;

        CGPath paintPathLeft = new CGPath();
        paintPathLeft.moveTo( CGPoint.init(zuo,zhi) );

        paintPathLeft.lineTo(  CGPoint.init(tempData.width,zhi)   );

        paintPathLeft.lineTo(CGPoint.init( tempData.width,xia )  );

        paintPathLeft.lineTo(  CGPoint.init(borderRight,xia)   );

        paintPathLeft.lineTo(CGPoint.init( zuo2,xiaoshang )  );

        paintPathLeft.lineTo(CGPoint.init( borderRight,zhi  )   );

        paintPathLeft.lineTo(CGPoint.init( zuo,zhi )  );


        this.drawPathShadow(canvas, fullPaint, paintPathLeft);
        this.drawPathShadow(canvas, borderPaint, paintPathLeft);

        canvas.drawPath( paintPathLeft,fullPaint );


        this.drawBackgroundFill(canvas,paintPathLeft);


        canvas.drawPath( paintPathLeft,borderPaint );

        this.drawBackgroundImage(canvas,paintPathLeft);




    }


    /**
     * Draws a shield: a top edge dipping to the centre, upper sides that curve down, and lower
     * sides curving to a point at the bottom centre. Triangle layouts draw the trapezoid.
     */
    private void setShieldShape(Canvas canvas) {
        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath paintPath = new CGPath();
        int height;
        // Empty nodes draw larger than their box: height × 1.2, with the width 0.81 of that.
        // Height 50 gives 60 × 48 (48.6 truncated).
        if(tempData.isEmpty()) {
            height = (int)(tempData.height*1.2f);
        }else {
            height = tempData.height;
        }

        int width;
        if(tempData.isEmpty()) {
            width = (int)(height*0.81f);
        }else {
            width = tempData.width;
        }
        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, height);
            if(Math.abs(h - (width/ 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((width - h), 0);
            }
            paintPath.lineTo(width,height);
            paintPath.lineTo(0,height);
        } else {

            // The outline points are fixed fractions of width and height; every right-hand point
            // mirrors a left-hand one about x = width/2.
            CGPoint center0 = new CGPoint(width/2,0)  ;// 顶
            CGPoint sP = new CGPoint(width/2,height)  ;// 底
            CGPoint point1 = new CGPoint(0.0,0.0768*height)  ; // 左上
            CGPoint point2 = new CGPoint(0.235*width,height* 0.089) ; // 左上内侧

            CGPoint point1B = new CGPoint(0.0,0.6334*height)  ; // 左下
            CGPoint point2B = new CGPoint(0.0514*width,height*0.71094) ;

            CGPoint point3 = new CGPoint(0.1634*width,height*0.81594) ;
            CGPoint point4 = new CGPoint(0.3534*width,height*0.93594) ;

            CGPoint point1R = new CGPoint(width-point1.x,point1.y)  ; // 右上
            CGPoint point2R = new CGPoint(width-point2.x,point2.y) ;

            CGPoint point1RB = new CGPoint(width-point1B.x,point1B.y)  ; // 右下
            CGPoint point2RB = new CGPoint(width-point2B.x,point2B.y) ;

            CGPoint point3R = new CGPoint(width-point3.x,point3.y) ;
            CGPoint point4R = new CGPoint(width-point4.x,point4.y) ;


            // Each curved piece is the circle through three points: the top arcs through a top
            // corner, an inner top point and the top centre; the side arcs through the lower side
            // points; the bottom arcs from the lowest side point to the bottom tip. Start and end
            // angles come from TimeUtils.angleDegrees about each centre.
            CGPoint center1 = TimeUtils.circumCenterCG(point1,point2,center0);
            float rudius1 = (float) TimeUtils.cgPointDistance(center1,point1);
            double sAngle1 = TimeUtils.angleDegrees(center1,center0);
            double eAngle1 = TimeUtils.angleDegrees(center1,point1);

            CGPoint center1B = TimeUtils.circumCenterCG(point1B,point2B,point3);
            float rudius1B = (float) TimeUtils.cgPointDistance(center1B,point1B);
            double sAngle1B = TimeUtils.angleDegrees(center1B,point3);
            double eAngle1B = TimeUtils.angleDegrees(center1B,point1B);

            CGPoint center1BB = TimeUtils.circumCenterCG(point3,point4,sP);
            float rudius1BB = (float) TimeUtils.cgPointDistance(center1BB,point3);
            double sAngle1BB = TimeUtils.angleDegrees(center1BB,sP);
            double eAngle1BB = TimeUtils.angleDegrees(center1BB,point3);

            // 右侧
            CGPoint center1R = TimeUtils.circumCenterCG(point1R,point2R,center0);
            float rudius1R = (float) TimeUtils.cgPointDistance(center1R,point1R);
            double sAngle1R = TimeUtils.angleDegrees(center1R,center0);
            double eAngle1R = TimeUtils.angleDegrees(center1R,point1R);

            CGPoint center1RB = TimeUtils.circumCenterCG(point1RB,point2RB,point3R);
            float rudius1RB = (float) TimeUtils.cgPointDistance(center1RB,point2RB);
            double sAngle1RB = TimeUtils.angleDegrees(center1RB,point1RB);
            double eAngle1RB = TimeUtils.angleDegrees(center1RB,point3R);

            CGPoint center1RBB = TimeUtils.circumCenterCG(point3R,point4R,sP);
            float rudius1RBB = (float) TimeUtils.cgPointDistance(center1RBB,sP);
            double sAngle1RBB = TimeUtils.angleDegrees(center1RBB,point3R);
            double eAngle1RBB = TimeUtils.angleDegrees(center1RBB,sP);

            RectF oval1 = new RectF(center1.x-rudius1,center1.y-rudius1,center1.x+rudius1,center1.y+rudius1);
            RectF oval1B = new RectF(center1B.x-rudius1B,center1B.y-rudius1B,center1B.x+rudius1B,center1B.y+rudius1B);
            RectF oval1BB = new RectF(center1BB.x-rudius1BB,center1BB.y-rudius1BB,center1BB.x+rudius1BB,center1BB.y+rudius1BB);
            RectF oval1R = new RectF(center1R.x-rudius1R,center1R.y-rudius1R,center1R.x+rudius1R,center1R.y+rudius1R);
            RectF oval1RB = new RectF(center1RB.x-rudius1RB,center1RB.y-rudius1RB,center1RB.x+rudius1RB,center1RB.y+rudius1RB);
            RectF oval1RBB = new RectF(center1RBB.x-rudius1RBB,center1RBB.y-rudius1RBB,center1RBB.x+rudius1RBB,center1RBB.y+rudius1RBB);

            // Trace: from the top-left corner over the two top arcs to the top-right corner, down
            // the right side, along the two right curves to the bottom tip, then the two left
            // curves up the left side and back. The sweeps are signed differences of the angles,
            // so their direction follows the order of the points.
            paintPath.moveTo( point1 );
            paintPath.arcTo( oval1, (float) eAngle1, -(float) (eAngle1-sAngle1) );
            paintPath.arcTo( oval1R, (float) sAngle1R, -(float) (sAngle1R-eAngle1R) );
            paintPath.lineTo( point1RB );
            paintPath.arcTo( oval1RB, (float) sAngle1RB, (float) (eAngle1RB-sAngle1RB) );
            paintPath.arcTo( oval1RBB, (float) sAngle1RBB, (float) (eAngle1RBB-sAngle1RBB) );
            paintPath.lineTo( sP );
            paintPath.arcTo( oval1BB, (float) sAngle1BB, (float) (eAngle1BB-sAngle1BB) );
            paintPath.lineTo( point3 );
            paintPath.arcTo( oval1B, (float) sAngle1B, (float) (eAngle1B-sAngle1B) );
            paintPath.lineTo( point1 );

        }

        Paint fullPaintNew = getFullPaint();
        Paint borderPaintNew = getBorderPaint();
        fullPaintNew.setPathEffect(null);
        if(tempData.borderDot) {
            borderPaintNew.setPathEffect(getDashPathEffect());
        }else {
            borderPaintNew.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaintNew, paintPath);
        this.drawPathShadow(canvas, borderPaintNew, paintPath);

        canvas.drawPath( paintPath,fullPaintNew );


        this.drawBackgroundFill(canvas,paintPath);


        canvas.drawPath( paintPath,borderPaintNew );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Five outer points every 72°, starting at 270°, which points straight up because y grows
     * downward. Each outer point is followed by an inner point 36° further on, at 55% of the
     * radius. The radius is width/2 on both axes, so the star is not stretched to the height.
     * pointAtAngle returns android.graphics.Point, so the vertices fall on whole pixels.
     */
    private void setStarShape(Canvas canvas) {

        // The triangle layout gets the trapezoid, and every other layout the star below. Neither
        // paint has a corner effect, so the star's points are sharp.
        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath paintPath = new CGPath();

        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width/ 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);
        } else {

            // Centre and radius come from integer division, so an odd width of 101 gives radius
            // 50.
            CGPoint center = new CGPoint(tempData.width/2,tempData.height/2) ;
            float rudius = tempData.width/2;

            final int angleBilie = 72;

            final float rate = 0.55f;
            float smallRudius =rate*rudius;

            Point last = new Point();
            // Each pass adds an outer point and then the inner point 72/2 = 36° further on
            // (integer arithmetic), so five passes give ten vertices in order; the final lineTo
            // joins the last inner point back to the first outer one.
            for (int i = 0; i < 5; i++) {
                // 外点
                double ArcStart = 270 + (i)*angleBilie;
                Point point1 = TimeUtils.pointAtAngle( center,ArcStart,rudius);

                // 内点
                Point point2 = TimeUtils.pointAtAngle( center,ArcStart+angleBilie/2,smallRudius);

                if(i==0) {
                    paintPath.moveTo(point1);
                    last = point1;
                }else {
                    paintPath.lineTo(point1);
                }
                paintPath.lineTo(point2);

            }
            paintPath.lineTo(last);


        }

        Paint fullPaintNew = getFullPaint();
        Paint borderPaintNew = getBorderPaint();
        fullPaintNew.setPathEffect(null);
        if(tempData.borderDot) {
            borderPaintNew.setPathEffect(getDashPathEffect());
        }else {
            borderPaintNew.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaintNew, paintPath);
        this.drawPathShadow(canvas, borderPaintNew, paintPath);

        canvas.drawPath( paintPath,fullPaintNew );


        this.drawBackgroundFill(canvas,paintPath);


        canvas.drawPath( paintPath,borderPaintNew );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a hexagon with vertices every 60° around the centre, radius width/2, starting at 240°.
     * That gives a flat top and bottom with points at the left and right. Like the star it is not
     * stretched to the height: with width 100 the flat edges sit about 43px above and below the
     * centre.
     */
    private void setRegularHexagonShape(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath paintPath = new CGPath();

        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width/ 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);
        } else {

            CGPoint center = new CGPoint(tempData.width/2,tempData.height/2) ;
            float rudius = tempData.width/2;


            final int angleBilie = 60;

            Point last = new Point();
            // Vertices at 240°, 300°, 0°, 60°, 120° and 180°. With width 100 and centre (50, 50)
            // they are about (25, 7), (75, 7), (100, 50), (75, 93), (25, 93) and (0, 50).
            for (int i = 0; i < 6; i++) {
                // 外点
                double ArcStart = 240 + (i)*angleBilie;
                Point point1 = TimeUtils.pointAtAngle( center,ArcStart,rudius);

                if(i==0) {
                    paintPath.moveTo(point1);
                    last = point1;
                }else {
                    paintPath.lineTo(point1);
                }

            }
            paintPath.lineTo(last);


        }

        Paint fullPaintNew = getFullPaint();
        Paint borderPaintNew = getBorderPaint();
        fullPaintNew.setPathEffect(null);
        if(tempData.borderDot) {
            borderPaintNew.setPathEffect(getDashPathEffect());
        }else {
            borderPaintNew.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaintNew, paintPath);
        this.drawPathShadow(canvas, borderPaintNew, paintPath);

        canvas.drawPath( paintPath,fullPaintNew );


        this.drawBackgroundFill(canvas,paintPath);


        canvas.drawPath( paintPath,borderPaintNew );

        this.drawBackgroundImage(canvas,paintPath);

    }

    /**
     * Draws a gem: a flat top with cut corners, sides down to a quarter of the height, and
     * straight edges meeting at a point at the bottom centre. CornerPathEffect rounds every
     * corner.
     */
    private void setGemstoneShape(Canvas canvas) {

        final MindElementData tempData = data;
        if(tempData==null) {
            return;
        }

        int borderRadius;

        // Corner radius: 2dp for empty nodes, 4dp otherwise, and 0 for the trapezoid in triangle
        // layouts.
        if(tempData.isEmpty()) {
            borderRadius = AppUiUtils.dpToPx(2);
        }else {
            borderRadius = AppUiUtils.dpToPx(4);
        }

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath gemstonePath = new CGPath();

        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            gemstonePath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                gemstonePath.lineTo(tempData.width >> 1, 0);
            }else{
                gemstonePath.lineTo(h, 0);
                gemstonePath.lineTo((tempData.width - h), 0);
            }
            gemstonePath.lineTo(tempData.width,tempData.height);
            gemstonePath.lineTo(0,tempData.height);
            borderRadius=0;
        } else {

            CGPoint point1 = new CGPoint(tempData.width * 0.13735 ,0.0 ); // 左上
            CGPoint point2 = new CGPoint(0.0,tempData.height*0.25) ; // 左顶
            CGPoint point1R = new CGPoint(tempData.width-point1.x,0.0f)  ; // 右上
            CGPoint point2R = new CGPoint(tempData.width-point2.x,point2.y) ; // 右顶
            CGPoint point3 = new CGPoint(tempData.width/2,tempData.height) ; // 底

            // The path starts and ends 10dp right of the top-left corner on the top edge, so that
            // corner is a join and gets rounded too.
            gemstonePath .moveTo( point1.x+AppUiUtils.dpToPx(10),point1.y );

            gemstonePath.lineTo( point1 );
            gemstonePath.lineTo( point2 );
            gemstonePath .lineTo( point3 );
            gemstonePath .lineTo( point2R );
            gemstonePath.lineTo( point1R );
            gemstonePath.lineTo( point1.x+AppUiUtils.dpToPx(10),point1.y );

        }

        Paint fullPaintNew = getFullPaint();
        Paint borderPaintNew = getBorderPaint();

        CornerPathEffect cornerPathEffect2 = new CornerPathEffect(borderRadius );
        fullPaintNew.setPathEffect(cornerPathEffect2);

        if(tempData.borderDot) {
            borderPaintNew.setPathEffect(getDashPathEffect());
        }else {
            CornerPathEffect cornerPathEffectBorder2 = new CornerPathEffect(borderRadius );
            borderPaintNew.setPathEffect(cornerPathEffectBorder2);
        }

        this.drawPathShadow(canvas, fullPaintNew, gemstonePath);
        this.drawPathShadow(canvas, borderPaintNew, gemstonePath);

        canvas.drawPath( gemstonePath,fullPaintNew );


        this.drawBackgroundFill(canvas,gemstonePath);


        canvas.drawPath( gemstonePath,borderPaintNew );

        this.drawBackgroundImage(canvas,gemstonePath);

    }

    /**
     * Draws the node as an underline: a tapered thick stroke when borderThicken is set, a line
     * with a downward pointer for EXPLAIN nodes, or otherwise a background rectangle with a line
     * along its bottom. Gradient and pattern fills are painted into the full rectangle first in
     * every case.
     */
    private void setUnderline(Canvas canvas) {
        final MindElementData tempData = data;
        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        if (tempData.borderDot) {
            borderPaint.setPathEffect(getDashPathEffect());
        } else {
            borderPaint.setPathEffect(null);
        }

        int width = tempData.width;
        int height = tempData.height;

        // Left-growing layouts put the underline's thick end on the right; every other layout puts
        // it on the left.
        boolean isLeft = tempData.layout == NodeLayoutType.LAYOUT_LEFT
                || tempData.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT
                || tempData.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                || tempData.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT;

        boolean isUpLine = tempData.borderThicken;

        float borderWidth = 0 ;

        borderWidth = AppUiUtils.dpToPx(tempData.borderWidth);

        CGPath paintPath = new CGPath();


        // drawFillColor paints gradient or pattern fills clipped to the plain width × height
        // rectangle; FULL fills are painted only by the branches below that fill with fullPaint.
        Path clipPath = createRoundRectPath(0);
        drawFillColor(canvas, clipPath, tempData.backgroundColor);

        if (isUpLine) {
            // 加粗下划线：一端粗、一端尖的楔形
            int upLineHeight = AppUiUtils.dpToPx(20);

            // The wedge is as thick as the border at one end and narrows to a point 20dp beyond
            // the other end, outside the view's box. With width 100, border 4 and 20dp = 20px, a
            // right-growing node gets (0,102), (0,98) and the tip at (120,100).
            if(isLeft) {
                paintPath.moveTo(CGPoint.init( width, height+  borderWidth/2));
                paintPath.lineTo(CGPoint.init(width, height-  borderWidth/2));
                paintPath.lineTo(CGPoint.init(-upLineHeight, height));
                paintPath.lineTo(CGPoint.init( width, height +  borderWidth/2));
            }else {
                paintPath.moveTo(CGPoint.init( 0, height+  borderWidth/2));
                paintPath.lineTo(CGPoint.init(0, height-  borderWidth/2));
                paintPath.lineTo(CGPoint.init(width +upLineHeight, height));
                paintPath.lineTo(CGPoint.init( 0, height +  borderWidth/2));
            }

            // The wedge is filled with the border colour through the fill paint, so its shadow
            // uses that colour too.
            fullPaint.setColor(ThemeColors.resolveColor( tempData.borderColor ));

            this.drawPathShadow(canvas, fullPaint, paintPath);

            canvas.drawPath(paintPath, fullPaint);

        } else if ((tempData.type == MindElementType.EXPLAIN) && (tempData.lineContent != null)) {
            LineElementContent lineElementContent = tempData.lineContent;
            // Only a BOTTOM pointer draws anything in this branch.
            if (lineElementContent.orientation == LineOrientation.BOTTOM) {
                int lineWidth = lineElementContent.width;
                int lineHeight = lineElementContent.height;


                // 下划线中间带向下的三角形指示
                int innBianLineSize = -lineWidth/2;
                // The stroked line runs along the bottom edge and dips into the pointer, whose
                // base is lineContent.width wide, centred on width/2, and whose tip is
                // lineContent.height below the bottom.
                paintPath.moveTo(CGPoint.init(0, height)); // 左下点

                paintPath.lineTo(CGPoint.init(0+width/2+innBianLineSize, height)); // 三角形左底点

                paintPath.lineTo( CGPoint.init(0+width/2, height + lineHeight) );// 三角形顶点

                paintPath.lineTo(CGPoint.init(0+width/2+lineWidth+innBianLineSize, height)); // 三角形右底点

                paintPath.lineTo(CGPoint.init(width, height)); // 右下点


                // The fill path is the rectangle plus the pointer triangle, so the background
                // reaches into the pointer while the line traces only its lower edges.
                CGPath fillPath = new CGPath();
                fillPath.moveTo(CGPoint.init(0, 0));// 左上点
                fillPath.lineTo(CGPoint.init(width, 0));

                fillPath.lineTo(CGPoint.init( width, height));         // 右下角
                fillPath.lineTo(CGPoint.init(0+width/2+lineWidth+innBianLineSize, height)); // 三角形右底点
                fillPath.lineTo( CGPoint.init(0+width/2, height + lineHeight) );// 三角形顶点
                fillPath.lineTo(CGPoint.init(0+width/2+innBianLineSize, height)); // 三角形左底点
                fillPath.lineTo( CGPoint.init(0, height));         // 左下角

                fillPath.lineTo(CGPoint.init(0, 0));


                this.drawPathShadow(canvas, fullPaint, fillPath);
                this.drawPathShadow(canvas, borderPaint, paintPath);

                canvas.drawPath(fillPath, fullPaint);

                canvas.drawPath(paintPath, borderPaint);

            }
        } else {
            // Plain underline: one line along the bottom edge, with the background rectangle
            // behind it.
            paintPath.moveTo(CGPoint.init( 0, height));         // 左下角
            paintPath.lineTo(CGPoint.init( width, height ));         // 右下角

            // Shadows apply only when shouldDrawShadow allows them. The fill shadow follows the
            // full rectangle and needs a visible background, and the line's shadow offset follows
            // the border width.
            if (shouldDrawShadow(false)) {

                if (!ThemeColors.isTransparent(tempData.backgroundColor)) {

                    Path fillPath = createRoundRectPath(0);
                    this.drawPathShadow(canvas, fullPaint, fillPath);
                }
                // 绘制下划线阴影
                this.drawPathShadowWithBorder(canvas, borderPaint, paintPath, true);
            }

            // 绘制背景
            Rect rect = new Rect(0, 0, width, height);

             // The rectangle is painted with fullPaint, which is NO_COLOR unless the fill type is
             // FULL or the node is being edited with a transparent background.
             canvas.drawRect(rect, fullPaint);
            // 绘制下划线
            canvas.drawPath(paintPath, borderPaint);

        }

        // A null path leaves the image unmasked over the whole box in every underline branch.
        this.drawBackgroundImage(canvas,null);

    }

    /**
     * Draws a heart from arcs fitted through fixed fractions of the box; triangle layouts draw the
     * trapezoid.
     */
    private void setHeartShape(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath heartPath = new CGPath();

        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            heartPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width / 2)) < AppUiUtils.dpToPx(2)){
                heartPath.lineTo(tempData.width >> 1, 0);
            }else{
                heartPath.lineTo(h, 0);
                heartPath.lineTo((tempData.width - h), 0);
            }
            heartPath.lineTo(tempData.width,tempData.height);
            heartPath.lineTo(0,tempData.height);
        } else {

            // point0 is the notch at the top centre and point01 the bottom tip; points 1 to 5
            // trace the left lobe and side, and the R points mirror them about width/2.
            CGPoint point0 = new CGPoint(tempData.width/2,tempData.height*0.13893) ; // 顶部凹点
            CGPoint point01 = new CGPoint(tempData.width/2,tempData.height); // 底部尖点

            // 左半边
            CGPoint point1 = new CGPoint(tempData.width * 0.2712,0.0  ); // 左上
            CGPoint point2 = new CGPoint(tempData.width*0.018574,tempData.height*0.19516) ;
            CGPoint point3 = new CGPoint(0.0,tempData.height*0.316129) ; // 最左
            CGPoint point4 = new CGPoint(tempData.width*0.0423477,tempData.height*0.500807) ;
            CGPoint point5 = new CGPoint(tempData.width*0.2726597,tempData.height*0.809677) ;

            // 右半边（镜像）
            CGPoint point1R = new CGPoint(tempData.width-point1.x,0.0f)  ;
            CGPoint point2R = new CGPoint(tempData.width-point2.x,point2.y) ;
            CGPoint point3R = new CGPoint(tempData.width-point3.x,point3.y) ;
            CGPoint point4R = new CGPoint(tempData.width-point4.x,point4.y) ;
            CGPoint point5R = new CGPoint(tempData.width-point5.x,point5.y) ;

            // Each arc is the circle through three of these points, found by
            // TimeUtils.circumCenterCG, with its radius measured to one of them and its start and
            // end angles taken with angleDegrees.
            CGPoint center2 = TimeUtils.circumCenterCG(point1,point2,point0);
            float rudius2 = (float) TimeUtils.cgPointDistance(center2,point0);
            double sAngle2 = TimeUtils.angleDegrees(center2,point2);
            double eAngle2 = TimeUtils.angleDegrees(center2,point0);

            CGPoint center4 = TimeUtils.circumCenterCG(point2,point3,point4);
            float rudius4 = (float) TimeUtils.cgPointDistance(center4,point4);
            double sAngle4 = TimeUtils.angleDegrees(center4,point4);
            double eAngle4 = TimeUtils.angleDegrees(center4,point2);

            CGPoint center1R = TimeUtils.circumCenterCG(point1R,point2R,point0);
            float rudius1R = (float) TimeUtils.cgPointDistance(center1R,point2R);
            double sAngle1R = TimeUtils.angleDegrees(center1R,point0);
            double eAngle1R= TimeUtils.angleDegrees(center1R,point2R);

            CGPoint center3R = TimeUtils.circumCenterCG(point3R,point2R,point4R);
            float rudius3R = (float) TimeUtils.cgPointDistance(center3R,point4R);
            double sAngle3R = TimeUtils.angleDegrees(center3R,point2R);
            double eAngle3R = TimeUtils.angleDegrees(center3R,point4R);

            RectF oval2 = new RectF(center2.x-rudius2,center2.y-rudius2,center2.x+rudius2,center2.y+rudius2);
            RectF oval4 = new RectF(center4.x-rudius4,center4.y-rudius4,center4.x+rudius4,center4.y+rudius4);
            RectF oval1R = new RectF(center1R.x-rudius1R,center1R.y-rudius1R,center1R.x+rudius1R,center1R.y+rudius1R);
            RectF oval3R = new RectF(center3R.x-rudius3R,center3R.y-rudius3R,center3R.x+rudius3R,center3R.y+rudius3R);

            CGPoint center5 = TimeUtils.circumCenterCG(point4,point5,point01);
            float rudius5 = (float) TimeUtils.cgPointDistance(center5,point4);
            double sAngle5 = TimeUtils.angleDegrees(center5,point01);
            double eAngle5 = TimeUtils.angleDegrees(center5,point4);

            CGPoint center6R = TimeUtils.circumCenterCG(point4R,point5R,point01);
            float rudius6R = (float) TimeUtils.cgPointDistance(center6R,point4R);
            double sAngle6R = TimeUtils.angleDegrees(center6R,point4R);
            double eAngle6R = TimeUtils.angleDegrees(center6R,point01);

            RectF oval5 = new RectF(center5.x-rudius5,center5.y-rudius5,center5.x+rudius5,center5.y+rudius5);
            RectF oval6R = new RectF(center6R.x-rudius6R,center6R.y-rudius6R,center6R.x+rudius6R,center6R.y+rudius6R);

            // The outline starts on the right side at point4R, runs down to the tip, up the left
            // side, over the left lobe to the notch, over the right lobe, and back down to
            // point4R.
            heartPath.moveTo(point4R);
            heartPath.arcTo(oval6R, (float) sAngle6R, (float) (eAngle6R-sAngle6R));
            heartPath.arcTo(oval5, (float) sAngle5, (float) (eAngle5-sAngle5));
            heartPath.arcTo(oval4, (float) sAngle4, (float) (eAngle4-sAngle4));

            // 角度跨过0度时补一整圈
            if(eAngle2<90.0) {
                // Example of the wrap: a start of 300° and an end of 30° give a sweep of 360 − 300
                // + 30 = 90° through 0°, where the plain difference would be −270°.
                heartPath.arcTo(oval2, (float) sAngle2, (float) (360.0-sAngle2+eAngle2));
            }else {
                heartPath.arcTo(oval2, (float) sAngle2, (float) (eAngle2-sAngle2));
            }

            if(eAngle1R<90.0) {
                heartPath.arcTo(oval1R, (float) sAngle1R, (float) (360.0-sAngle1R+eAngle1R));
            }else {
                heartPath.arcTo(oval1R, (float) sAngle1R, (float) (eAngle1R-sAngle1R));
            }

            if(eAngle3R<90.0) {
                heartPath.arcTo(oval3R, (float) sAngle3R, (float) (360.0-sAngle3R+eAngle3R));
            }else {
                heartPath.arcTo(oval3R, (float) sAngle3R, (float) (eAngle3R-sAngle3R));
            }

            heartPath.lineTo(point4R);

        }

        Paint fullPaintNew = getFullPaint();
        Paint borderPaintNew = getBorderPaint();

        fullPaintNew.setPathEffect(null);
        if(tempData.borderDot) {
            borderPaintNew.setPathEffect(getDashPathEffect());
        }else {
            borderPaintNew.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaintNew, heartPath);
        this.drawPathShadow(canvas, borderPaintNew, heartPath);

        canvas.drawPath( heartPath,fullPaintNew );


        this.drawBackgroundFill(canvas,heartPath);


        canvas.drawPath( heartPath,borderPaintNew );

        this.drawBackgroundImage(canvas,heartPath);

    }

    /**
     * Draws a regular octagon of radius width/2 around the centre; triangle layouts draw the
     * trapezoid.
     */
    private void setOctagonalShape(Canvas canvas) {

        final MindElementData tempData = data;
        if (tempData == null)return;

        Paint fullPaint = getFullPaint();
        Paint borderPaint = getBorderPaint();
        getShadowPaint();

        fullPaint.setPathEffect(null);
        borderPaint.setPathEffect(null);

        CGPath paintPath = new CGPath();

        if (tempData.layout == NodeLayoutType.LAYOUT_TRIANGLE && tempData.type != MindElementType.CONTENT_GENERALIZATION) {
            float h = (float) (tempData.height/Math.tan(Math.toRadians(60)));
            paintPath.moveTo(0, tempData.height);
            if(Math.abs(h - (tempData.width/ 2)) < AppUiUtils.dpToPx(2)){
                paintPath.lineTo(tempData.width >> 1, 0);
            }else{
                paintPath.lineTo(h, 0);
                paintPath.lineTo((tempData.width - h), 0);
            }
            paintPath.lineTo(tempData.width,tempData.height);
            paintPath.lineTo(0,tempData.height);
        } else {

            CGPoint center = new CGPoint(tempData.width/2,tempData.height/2) ;
            float rudius = tempData.width/2;

            // Starting 22.5° before straight up (270°) and stepping 45° places two vertices
            // symmetrically on either side of the top, so the octagon has a flat top edge. With
            // width 100 that edge is about 38px wide (2 × 50 × sin 22.5°).
            final double angle = 247.5;
            final double angleBilie = 45.0;

            Point last = new Point();
            // Eight vertices; the first is kept in last so that the final lineTo closes the
            // outline.
            for (int i = 0; i < 8; i++) {
                Point point1 = TimeUtils.pointAtAngle( center,angle+i*angleBilie,rudius);
                if(i==0) {
                    paintPath.moveTo(point1);
                    last = point1;
                }else {
                    paintPath.lineTo(point1);
                }

            }
            paintPath.lineTo(last);


        }

        Paint fullPaintNew = getFullPaint();
        Paint borderPaintNew = getBorderPaint();

        fullPaintNew.setPathEffect(null);
        if(tempData.borderDot) {
            borderPaintNew.setPathEffect(getDashPathEffect());
        }else {
            borderPaintNew.setPathEffect(null);
        }

        this.drawPathShadow(canvas, fullPaintNew, paintPath);
        this.drawPathShadow(canvas, borderPaintNew, paintPath);

        canvas.drawPath( paintPath,fullPaintNew );


        this.drawBackgroundFill(canvas,paintPath);


        canvas.drawPath( paintPath,borderPaintNew );

        this.drawBackgroundImage(canvas,paintPath);

    }
    /**
     * Path shadows pass false; the bitmap shadow layers pass true through hasNodeShadow.
     */
    private boolean shouldDrawShadow(boolean isCorner) {
        MindElementData temp = data;
        // 非空节点、非表格布局且开启阴影；isCorner 为 true 时还要求有背景色
        return (temp != null)
                && (!temp.isEmpty())
                && (temp.layout != NodeLayoutType.LAYOUT_FORM)
                && (temp.isShadow)
                && (!isCorner || !ThemeColors.isTransparent( temp.backgroundColor ));
    }

    /**
     * Stamps shadowBitmap shadowSpread times, each copy scaled about the node's centre and
     * shifted, so the faint shadow colour piles up into a soft edge that spreads toward the lower
     * right.
     */
    private void drawShadowBitmap(Canvas canvas,Bitmap shadowBitmap) {
        for (int i = 0; i < shadowSpread; i++) {
            Matrix matrix = new Matrix();
            int width = data.width;
            int height = data.height;

            // Layer i is i pixels wider and taller: with width 100 and i = 3 the x scale is 1.03
            // about x = 50. Each layer then moves by i − shadowOffset on both axes, so layer 0
            // sits shadowOffset up and left and later layers drift down and right.
            float scaleX = (float) (width+i) / width;
            float scaleY = (float) (height+i) / height;
            float px = width/2.0f;
            float py = height/2.0f;

            // 逐层放大并偏移，形成扩散阴影
            matrix.setScale(scaleX, scaleY, px, py);
            matrix.postTranslate(i-shadowOffset, i-shadowOffset);
            canvas.drawBitmap(shadowBitmap, matrix, null);

        }
    }
    /**
     * How far slanted sides reach inward for the hexagon, arrow and three-side shapes: 5dp for
     * empty nodes, otherwise half the height, so a 60px-tall node gets 30.
     */
    private int getHexagonRadius() {
        int radius;
        if(data.isEmpty()) {
            radius = AppUiUtils.dpToPx(5);
        } else {
            radius = data.height>>1;
        }
        return radius;
    }
    /**
     * Dash intervals come from TimeUtils.dashIntervals for the border width in pixels, with phase
     * 0; a new effect is built on each call, so it follows the current width.
     */
    private DashPathEffect getDashPathEffect() {
        return new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(data.borderWidth)),0);
    }
    /**
     * Replaces the node this view draws without invalidating, so the new data shows on the next
     * onDraw. An ImageLoadTask whose URL no longer matches the new data drops its result.
     */
    public void setData(MindElementData data) {
        this.data = data;
    }

    private void setLeftRightThreeCircular(Canvas canvas) {}

    /**
     * Reads a node background image through IOController's queue and hands it back to the view. It
     * is created only by drawBackgroundImage, after a cache miss whose synchronous read returned
     * null.
     */
    public static class ImageLoadTask implements Runnable {
        /**
         * The view is held weakly so that a queued task does not keep a discarded view alive; once
         * the view is collected, the task ends at once.
         */
        WeakReference<MindNodeBackgroundView> viewReference;
        Size size;
        int imgWidth;
        int imgHeight;
        String url;
        ImageLoadTask(MindNodeBackgroundView canvasView,String url,Size size,int imgWidth,int imgHeight) {
            this.viewReference = new WeakReference<MindNodeBackgroundView>(canvasView);
            this.size= size;
            this.imgWidth= imgWidth;
            this.imgHeight= imgHeight;
            this.url= url;
        }
        @Override
        public void run() {
            if(viewReference==null) {
                return;
            }
            MindNodeBackgroundView canvasView= viewReference.get();
            if(canvasView==null) {
                return;
            }
            // If the node was replaced or its background URL changed after the task was queued,
            // the read is skipped, so a slow load never paints an outdated image.
            if(canvasView.data==null||(!url.equals(canvasView.data.backgroundUrl))) {
                return;
            }
            try {
                // Same read and size as the first attempt in drawBackgroundImage. A null result
                // ends the task silently, and the view draws without an image until a later onDraw
                // queues another task.
                final Bitmap imgBitmap= CacheFileManager.get().readLocalImage(url,size);
                if(imgBitmap!=null) {
                    final MindNodeBackgroundView view = canvasView;
                    // The cache is only written on the UI thread, where onDraw reads it. The next
                    // onDraw then finds the URL in the cache.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.cacheBitmap(url,imgBitmap);
                            view.invalidate();
                        }
                    });
                }
            } catch(Exception e) {
                // Any exception from the read is printed and swallowed; the cache stays as it was
                // and no redraw is requested.
                e.printStackTrace ();
            }

        }
    }


}
