/*
 * Draws one book card as a custom Android View: a back panel, a folded top flap, a cover with a
 * wavy bookmark strip, a centred title of one or two lines with a relative creation time, a round
 * sheet-count badge, an optional circular cover image and, for the add item, a plus sign. The
 * constructor derives the layout distances from the BookData height. onDraw paints the layers in a
 * fixed order, so later layers cover earlier ones. The draw methods share shapePaint and
 * textPaint, so each one sets style, width and colour before drawing. The cover bitmap comes from
 * a local cache or a download, and setData swaps the data and reloads it.
 */
package mind.yushu.com.mindmap.main.book.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.util.Size;
import android.view.View;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.http.download.ImageLoadCallback;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

import bookdata.BookData;

public class BookView extends View {
    //书体左侧的外间距，为顶部间距的一半
    private int margin = 1;
    /**
     * Height of the strip above the cover; the constructor sets it to height / 13, and the flap is
     * drawn inside it.
     */
    private int topPadding = 2;
    /**
     * These three dp sizes are converted once at construction; borderWidth insets the flap rect
     * and is part of the cover's left edge.
     */
    private final int borderWidth = AppUiUtils.dpToPx(2);
    private final int cornerRadius = AppUiUtils.dpToPx(4);
    /**
     * Gap between the time text and the bottom and right card edges, and between contentHeight and
     * the top of the cover image.
     */
    private final int inset = AppUiUtils.dpToPx(4);
    /**
     * Y at which the bookmark strip starts; the title is centred between margin and this line, and
     * the badge and cover image sit just below it.
     */
    private int contentHeight = 0;
    /**
     * Shared by the title, the time and the badge; each of them resets colour, size, typeface and
     * flags before drawing.
     */
    private final Paint textPaint = new Paint();
    private final Paint shapePaint = new Paint();
    /**
     * Left edge of the cover, and therefore of the bookmark, title area and plus mark.
     */
    private int contentLeft = 0;
    /**
     * Stays null until a cache read or download succeeds; drawCoverImage draws nothing while it is
     * null.
     */
    private Bitmap coverBitmap = null;

    private BookData bookData;
    /**
     * Paints the circular mask for the cover image; with DST_IN only its alpha matters, so the red
     * colour never shows.
     */
    private final Paint maskPaint;
    private final Xfermode xferMode;

    public BookView(Context context, BookData bookData) {
        super(context);
        this.bookData = bookData;
        // Integer division throughout: a height of 130 gives topPadding 10 and margin 5, and
        // contentHeight becomes (130 / 16) * 9 = 72.
        margin = (topPadding = bookData.height / 13) / 2;
        contentHeight = (bookData.height / 16) * 9;
        // With margin 5, (5 / 2) * 3 = 6, so the cover starts 6 px plus borderWidth from the left.
        contentLeft = (borderWidth + (margin / 2) * 3);
        setBackgroundColor(ThemeColors.backgroundColor);
        // 初始化画笔
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.RED);
        // 设置图像混合模式，只保留目标图像与遮罩重叠的部分
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);


        // Initial stroke settings; each draw method overrides them before use, because shapePaint
        // is shared.
        shapePaint.setStyle(Paint.Style.STROKE); // 设置为描边样式
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setStrokeWidth(AppUiUtils.dpToPx(1)); // 设置描边宽度
        shapePaint.setAntiAlias(true); // 开启抗锯齿
        shapePaint.setColor(ThemeColors.lineColor);
        // Runs last because it reads bookData.cover and may call invalidate at once on a cache
        // hit.
        loadCoverImage();
    }

    public BookData getData() {
        return bookData;
    }

    /**
     * The back rect ends margin short of the right edge, and the cover starts at contentLeft and
     * topPadding. The back therefore shows along the left and top, and the flap fills the top
     * strip between them. The bookmark, text, badge, image and plus mark are then painted over the
     * cover.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        /**
         *                     .
         *                    .
         *          ____________
         *         /           /|
         *        /___________/ |
         *        |           | |
         *        |           | |
         *        |           | |
         *        |___________|/
         */


        // 绘制圆角矩形
        //背面矩形
        Rect backRect = new Rect(0, 0, bookData.width - margin, bookData.height);
        //封面矩形
        Rect frontRect = new Rect(contentLeft, topPadding, bookData.width, bookData.height);

        //侧面折角矩形area
        Rect cornerRect = new Rect(borderWidth, borderWidth, bookData.width - borderWidth, topPadding);
        //书签CGRect
        Rect bookmark = new Rect(contentLeft, this.contentHeight, bookData.width, bookData.height);
        //十字CGRect
        int tmpMark = (bookData.width - contentLeft) / 2;
        // The plus mark is a square whose side is half the cover width, centred in the cover below
        // topPadding. With width 100 and contentLeft 10, tmpMark is 45 and the square spans x 32
        // to 77.
        Rect plusMark = new Rect(contentLeft + (bookData.width - contentLeft - tmpMark) / 2, topPadding + (bookData.height - topPadding - tmpMark) / 2, contentLeft + (bookData.width - contentLeft - tmpMark) / 2 + tmpMark, topPadding + (bookData.height - topPadding - tmpMark) / 2 + tmpMark);
        // A book whose colour resolves to the same value as lightColor is filled with edgeColor
        // and a darkened edgeColor. Other books use their own colour for the cover and its
        // darkened form for the back.
        if (ThemeColors.resolveColor(bookData.color) == ThemeColors.resolveColor(ThemeColors.lightColor)) {
            //背面矩形
            drawRoundedShape(canvas, backRect, ThemeColors.backgroundColor, 0, ThemeColors.darken(ThemeColors.edgeColor), cornerRadius);
            //侧面CGRect
            drawCornerFlap(canvas, cornerRect);
            //封面矩形
            drawRightRoundedShape(canvas, frontRect, ThemeColors.backgroundColor, 0, ThemeColors.edgeColor, cornerRadius);
        } else {
            drawRoundedShape(canvas, backRect, ThemeColors.backgroundColor, 0, ThemeColors.darken(bookData.color), cornerRadius);
            //侧面CGRect
            drawCornerFlap(canvas, cornerRect);
            //封面矩形
            drawRightRoundedShape(canvas, frontRect, ThemeColors.backgroundColor, 0, bookData.color, cornerRadius);
        }
        //书签
        drawBookmarkShape(canvas, bookmark, ThemeColors.backgroundColor, 0, 0xF7F7F7, cornerRadius);
        //绘制title
        drawTitleText(canvas);
        //绘制数字标签
        drawCountBadge(canvas);
        drawCoverImage(canvas);
        //十字形
        drawPlusMark(canvas, plusMark);
    }

    /**
     * Draws only for the add item. It raises the shared stroke width to 5 dp; later shape draws
     * set their own width again.
     */
    private void drawPlusMark(Canvas canvas, Rect rect) {
        if (!bookData.isAddItem()) {
            return;
        }
        // One horizontal and one vertical line through the centre of rect, with round caps.
        Path horizontalLine = new CGPath();
        horizontalLine.moveTo(rect.left, rect.top + rect.height() / 2);
        horizontalLine.lineTo(rect.right, rect.top + rect.height() / 2);
        Path verticalLine = new CGPath();
        verticalLine.moveTo(rect.left + rect.width() / 2, rect.top);
        verticalLine.lineTo(rect.left + rect.width() / 2, rect.bottom);
        shapePaint.setStyle(Paint.Style.STROKE); // 设置为描边样式
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setStrokeWidth(AppUiUtils.dpToPx(5)); // 设置描边宽度
        shapePaint.setAntiAlias(true); // 开启抗锯齿
        shapePaint.setColor(ThemeColors.resolveColor(0xC7C7C7));

        canvas.drawPath(horizontalLine, shapePaint);
        canvas.drawPath(verticalLine, shapePaint);
    }

    /**
     * Builds a strip whose top edge is a wave, whose right edge ends in a rounded bottom-right
     * corner, and whose bottom-left corner is square. It fills the strip, then strokes only the
     * right and bottom edges.
     */
    private void drawBookmarkShape(Canvas canvas, Rect bounds, int strokeColor, int strokeWidth, int fillColor, int cornerRadius) {
        // 创建Path对象来构建矩形路径
        CGPath path = new CGPath();

        // 计算矩形边框的宽度和高度
        int left = bounds.left;
        int top = bounds.top;
        int width = bounds.width();
        int height = bounds.height();
        // The wave's amplitude is one seventh of the strip width; a width of 84 gives y = 12. The
        // wave's baseline then sits 12 px below the top, its crest touches the top, and its trough
        // is 24 px down.
        int y = (width / 7);
        CGPoint p1 = CGPoint.init(bounds.left, bounds.top + y);
        CGPoint p2 = CGPoint.init(bounds.left + bounds.width(), bounds.top + y);
        CGPoint p3 = CGPoint.init(bounds.left + bounds.width() / 2, bounds.top + y);
        CGPoint p4 = CGPoint.init(p1.x + bounds.width() / 4, bounds.top);
        CGPoint p5 = CGPoint.init(p1.x + bounds.width() / 4 * 3, bounds.top + y * 2);
        // The first arc runs from p1 through the crest p4 to the midpoint p3. The second runs from
        // p3 through the trough p5 to p2, so the two arcs form one S-shaped wave.
        CGPoint center1 = TimeUtils.circumCenterCG(p1, p4, p3);
        float radius1 = TimeUtils.cgPointDistance(center1, p1);
        double startAngle1 = TimeUtils.angleDegrees(center1, p1);
        double endAngle1 = TimeUtils.angleDegrees(center1, p3);
        CGPoint center2 = TimeUtils.circumCenterCG(p3, p5, p2);
        float radius2 = TimeUtils.cgPointDistance(center2, p3);
        double startAngle2 = TimeUtils.angleDegrees(center2, p3);
        double endAngle2 = TimeUtils.angleDegrees(center2, p2);
        path.moveTo(p1);
        // The arc's oval is the square around the computed centre, and the sweep is the difference
        // between the end and start angles. Path.arcTo adds a line to the arc start whenever the
        // current point is elsewhere.
        path.arcTo(new RectF(center1.x - radius1, center1.y - radius1, center1.x + radius1, center1.y + radius1), (float) startAngle1, (float) (endAngle1 - startAngle1));
        path.lineTo(p3);
        path.arcTo(new RectF(center2.x - radius2, center2.y - radius2, center2.x + radius2, center2.y + radius2), (float) startAngle2, (float) (endAngle2 - startAngle2));
        path.lineTo(p2);
        // From the wave's right end down the right edge; the 0-to-90 arc turns the bottom-right
        // corner clockwise to the bottom edge.
        path.lineTo(left + width, top + height - cornerRadius);
        path.arcTo(new RectF(left + width - cornerRadius * 2, top + height - cornerRadius * 2, left + width, top + height), 0, 90);
        path.lineTo(left, top + height);
        path.lineTo(p1);

        // 如果指定了填充色，设置画笔的颜色属性并绘制填充部分
        if (!ThemeColors.isTransparent(fillColor)) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(0);
            shapePaint.setAntiAlias(true);
            shapePaint.setColor(ThemeColors.resolveColor(fillColor));
            canvas.drawPath(path, shapePaint);
        }

        // 如果指定了边颜色和描线宽度大于0，则绘制描边部分
        if (strokeWidth > 0 && !ThemeColors.isTransparent(strokeColor)) {
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(strokeWidth);
            shapePaint.setAntiAlias(true);
            shapePaint.setColor(ThemeColors.resolveColor(strokeColor));
            canvas.drawPath(path, shapePaint);
        }
        // 绘制书签边框
        CGPath stroke = new CGPath();
        stroke.moveTo(p2);
        stroke.lineTo(left + width, top + height - cornerRadius);
        stroke.arcTo(new RectF(left + width - cornerRadius * 2, top + height - cornerRadius * 2, left + width, top + height), 0, 90);
        stroke.lineTo(left, top + height);
        shapePaint.setStyle(Paint.Style.STROKE); // 设置为描边样式
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setStrokeWidth(1); // 设置描边宽度
        shapePaint.setAntiAlias(true); // 开启抗锯齿
        shapePaint.setColor(ThemeColors.resolveColor(ThemeColors.edgeColor));
        canvas.drawPath(stroke, shapePaint);
    }

    /**
     * Same as drawRoundedShape, except that both left corners are square. The cover's left side
     * therefore meets the back panel with a straight edge.
     */
    private void drawRightRoundedShape(Canvas canvas, Rect bounds, int strokeColor, int strokeWidth, int fillColor, int cornerRadius) {
        // 创建Path对象并定义右侧圆角矩形的路径
        Path path = new CGPath();

        // 计算矩形边框的宽度和高度
        int left = bounds.left;
        int top = bounds.top;
        int width = bounds.width();
        int height = bounds.height();

        // 绘制圆角矩形的路径
        path.moveTo(left, top); // 起始点左上角
        path.lineTo(left + width - cornerRadius, top); // 顶边
        // Android angles are measured clockwise from the positive x axis. Starting at 270 (top)
        // and sweeping 90 turns the top-right corner.
        path.arcTo(new RectF(left + width - cornerRadius * 2, top, left + width, top + cornerRadius * 2), 270, 90); // 右上角圆弧
        path.lineTo(left + width, top + cornerRadius);
        path.lineTo(left + width, top + height - cornerRadius); // 右侧边
        path.arcTo(new RectF(left + width - cornerRadius * 2, top + height - cornerRadius * 2, left + width, top + height), 0, 90); // 右下角圆弧
        path.lineTo(left, top + height); // 底边
        path.lineTo(left, top); // 关闭路径

        // 如果指定了填充色，设置画笔的颜色属性并绘制填充部分
        if (!ThemeColors.isTransparent(fillColor)) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(0);
            shapePaint.setAntiAlias(true);
            shapePaint.setColor(ThemeColors.resolveColor(fillColor));
            canvas.drawPath(path, shapePaint);
        }

        // 如果指定了边颜色和描线宽度大于0，则绘制描边部分
        if (strokeWidth > 0 && !ThemeColors.isTransparent(strokeColor)) {
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(strokeWidth);
            shapePaint.setAntiAlias(true);
            shapePaint.setColor(ThemeColors.resolveColor(strokeColor));
            canvas.drawPath(path, shapePaint);
        }
    }

    /**
     * Scales the cover into a w-by-w square a third of the card width wide, clips it to a circle,
     * and places it below contentHeight. It then strokes a one-pixel circle around it in the
     * darkened book colour.
     */
    private void drawCoverImage(Canvas canvas) {
        if (coverBitmap == null) {
            return;
        }
        //缩放图片
        int w = bookData.width / 3;
        int h = w;
        Bitmap inputBm = TimeUtils.scaleBitmapFit(coverBitmap, w, h);
        // The copy is ARGB_8888, so it keeps alpha when drawn into dest.
        inputBm = inputBm.copy(Bitmap.Config.ARGB_8888, true);
        // 创建一个圆角矩形的遮罩
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mask);
        RectF rectF = new RectF(0, 0, w, h);
        // Corner radii of half the side turn the rounded rect into a full circle. A width of 120
        // gives w = 40 and a circle of radius 20.
        mCanvas.drawRoundRect(rectF, w / 2, h / 2, maskPaint);

        // 创建一个圆角化后的正方形图片
        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // These offsets centre the scaled bitmap in the square; they are zero when it fills the
        // square and negative when it is larger.
        int left = (w - inputBm.getWidth()) / 2;
        int top = (h - inputBm.getHeight()) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(left, top);
        Canvas canvas1 = new Canvas(dest);
        canvas1.drawBitmap(inputBm, matrix, null);

        // 将遮罩图片设置到新图片上
        maskPaint.setXfermode(xferMode);
        canvas1.drawBitmap(mask, 0, 0, maskPaint);
        // Cleared so the next mask, drawn with this paint on a fresh bitmap, is painted normally
        // rather than composited.
        maskPaint.setXfermode(null);
        // Centres the image at contentLeft plus a quarter of (width - margin). With width 120,
        // margin 5 and a borderWidth of 4, that is 4 + 6 + 28 - 20 = 18.
        int left1 = borderWidth + (margin / 2) * 3 + ((bookData.width - margin) / 4) - (w / 2);
        int top1 = contentHeight + inset;
        canvas.drawBitmap(dest, left1, top1, null);

        // 绘制描边
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setColor(ThemeColors.resolveColor(ThemeColors.darken(bookData.color)));
        shapePaint.setStrokeWidth(1);
        shapePaint.setAntiAlias(true);

        shapePaint.setColor(ThemeColors.resolveColor(ThemeColors.darken(bookData.color)));
        // w >> 1 is w / 2, so the outline matches the mask circle's radius.
        canvas.drawCircle(left1 + w / 2, top1 + h / 2, w >> 1, shapePaint);
    }

    /**
     * Fills the top strip with the folded-page shape. Its left and right ends are curved edges,
     * each bowing a quarter margin to the left.
     */
    private void drawCornerFlap(Canvas canvas, Rect bounds) {
        CGPath path = new CGPath();
        //p1
        CGPoint p1 = CGPoint.init(bounds.left + margin / 2, bounds.top);
        //p2
        CGPoint p2 = CGPoint.init(p1.x + margin, bounds.bottom);
        //p3
        CGPoint p3 = CGPoint.init(p1.x - margin / 4, bounds.top + bounds.height() / 8 * 3);

        // The right side starts margin in from the rect's width and ends at the full width at the
        // bottom, mirroring the slant of p1 to p2 on the left.
        CGPoint p4 = CGPoint.init(bounds.width() - margin, bounds.top);
        CGPoint p5 = CGPoint.init(bounds.width(), bounds.bottom);
        CGPoint p6 = CGPoint.init(p4.x - margin / 4, p4.y + bounds.height() / 8 * 3);
        //圆弧
        CGPoint center1 = TimeUtils.circumCenterCG(p1, p3, p2);
        float radius1 = TimeUtils.cgPointDistance(center1, p2);
        double startAngle1 = TimeUtils.angleDegrees(center1, p2);
        double endAngle1 = TimeUtils.angleDegrees(center1, p1);
        //圆弧
        CGPoint center2 = TimeUtils.circumCenterCG(p4, p6, p5);
        float radius2 = TimeUtils.cgPointDistance(center2, p4);
        double startAngle2 = TimeUtils.angleDegrees(center2, p4);
        double endAngle2 = TimeUtils.angleDegrees(center2, p5);
        // The path runs along the top from p1 to p4, down the right curve to p5, back along the
        // bottom to p2, and up the left curve to p1. It is filled only, with flapColor.
        path.moveTo(p1);
        path.lineTo(p4);
        path.arcTo(new RectF(center2.x - radius2, center2.y - radius2, center2.x + radius2, center2.y + radius2), (float) startAngle2, (float) (endAngle2 - startAngle2));
        path.lineTo(p5);
        path.lineTo(p2);
        path.arcTo(new RectF(center1.x - radius1, center1.y - radius1, center1.x + radius1, center1.y + radius1), (float) startAngle1, (float) (endAngle1 - startAngle1));
        path.lineTo(p1);

        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setStrokeWidth(0);
        shapePaint.setAntiAlias(true);
        shapePaint.setColor(ThemeColors.resolveColor(ThemeColors.flapColor));
        canvas.drawPath(path, shapePaint);
    }

    /**
     * Closed rectangle with all four corners rounded by cornerRadius. It is traced clockwise from
     * just right of the top-left corner, then filled and optionally stroked.
     */
    private void drawRoundedShape(Canvas canvas, Rect bounds, int strokeColor, int strokeWidth, int fillColor, int cornerRadius) {
        // 创建Path对象并定义矩形框的形状
        Path path = new CGPath();

        // 计算矩形边框的宽度和高度
        int left = bounds.left;
        int top = bounds.top;
        int width = bounds.width();
        int height = bounds.height();
        path.moveTo(left + cornerRadius, top); // 起始点左上角
        path.lineTo(left + width - cornerRadius, top); // 顶边
        path.arcTo(new RectF(left + width - cornerRadius * 2, top, left + width, top + cornerRadius * 2), 270, 90); // 右上角圆弧
        path.lineTo(left + width, top + cornerRadius); // 右侧边
        path.lineTo(left + width, top + height - cornerRadius); // 右侧边
        path.arcTo(new RectF(left + width - cornerRadius * 2, top + height - cornerRadius * 2, left + width, top + height), 0, 90);  // 右下角圆弧
        path.lineTo(left + width - cornerRadius, top + height);
        path.lineTo(left + cornerRadius, top + height);
        path.arcTo(new RectF(left, top + height - cornerRadius * 2, left + cornerRadius * 2, top + height), 90, 90); // 左下角圆弧
        path.lineTo(left, top + cornerRadius); // 左侧边
        path.arcTo(new RectF(left, top, left + cornerRadius * 2, top + cornerRadius * 2), 180, 90); // 左上角圆弧
        path.lineTo(left + cornerRadius, top); // 起始点左上角
        // 如果指定了填充色，设置画笔的颜色属性并绘制填充部分
        if (!ThemeColors.isTransparent(fillColor)) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(0);
            shapePaint.setAntiAlias(true);

            shapePaint.setColor(ThemeColors.resolveColor(fillColor));
            canvas.drawPath(path, shapePaint);
        }

        // 如果指定了边颜色和描线宽度大于0，则绘制描边部分
        if (strokeWidth > 0 && !ThemeColors.isTransparent(strokeColor)) {
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(strokeWidth);
            shapePaint.setAntiAlias(true);
            shapePaint.setColor(ThemeColors.resolveColor(strokeColor));
            canvas.drawPath(path, shapePaint);
        }
    }

    /**
     * Shows bookData.sheetNum in a filled circle near the right of the cover; a count of zero or
     * less draws nothing.
     */
    private void drawCountBadge(Canvas canvas) {
        int contentCount = bookData.sheetNum;
        if (contentCount <= 0) {
            return;
        }
        String countText = contentCount + "";
        Size countSize = MindElementCalculation.caluleText(countText, 12, true);
        int sWidth = countSize.getWidth();
        int sHeight = countSize.getHeight();
        int padding = AppUiUtils.dpToPx(2);
        // The radius is half the diagonal of the text box plus padding, so the circle encloses the
        // text rectangle. The cast comes before the division: for 14 by 16 px, sqrt(452) is about
        // 21.26, which becomes 21, then 21 / 2 = 10, plus padding.
        int r = (int) Math.sqrt(Math.pow(sWidth, 2) + Math.pow(sHeight, 2)) / 2 + padding;
        // The centre sits three quarters of the way across the cover; countTop = contentHeight + r
        // puts the circle's top on contentHeight.
        int countLeft = bookData.width - (bookData.width - contentLeft) / 4;
        int countTop = contentHeight + r;
        Rect countRect = new Rect(countLeft - r, countTop - r, countLeft + r, countTop + r);

        shapePaint.setStyle(Paint.Style.FILL);
        shapePaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint.setStrokeWidth(0);
        shapePaint.setAntiAlias(true);
        int mainColor = bookData.color;
        // A dark book gets a light circle with text in the book colour; any other book gets a
        // badgeColor circle with light text.
        if (ThemeColors.isDarkColor(mainColor)) {
            this.textPaint.setColor(ThemeColors.resolveColor(mainColor));
            shapePaint.setColor(ThemeColors.resolveColor(ThemeColors.lightColor));
            canvas.drawCircle(countLeft, countTop, r, shapePaint);
        } else {
            this.textPaint.setColor(ThemeColors.resolveColor(ThemeColors.lightColor));
            shapePaint.setColor(ThemeColors.resolveColor(ThemeColors.badgeColor));
            canvas.drawCircle(countLeft, countTop, r, shapePaint);
        }
        int x = countRect.left + (countRect.width() - sWidth) / 2;
        int y = countRect.top + (countRect.height() - sHeight) / 2;
        this.textPaint.setTextSize(AppUiUtils.dpToPx(12));
        this.textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The text box is centred in countRect. The baseline goes at its bottom minus 3 dp,
        // because drawText positions by baseline.
        canvas.drawText(countText, x, y + sHeight - AppUiUtils.dpToPx(3), textPaint);
    }

    /**
     * Centres the name in the band between margin and contentHeight. A name wider than the cover
     * is split into at most two lines, and any overflow on the second line is cut off. The time
     * text is drawn only when the name is non-empty, since an empty name returns first.
     */
    private void drawTitleText(Canvas canvas) {
        String title = bookData.name;
        if (StringUtils.isEmpty(title)) {
            return;
        }
        //计算文本 高度和宽度
        int tCol = ThemeColors.isDarkColor(bookData.color) ? ThemeColors.lightColor : ThemeColors.secondaryTextColor;
        this.textPaint.setColor(ThemeColors.resolveColor(tCol));
        this.textPaint.setTextSize(AppUiUtils.dpToPx(12));
        this.textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Line breaks are removed first, so the name is measured and split as a single run of
        // text.
        title = StringUtils.removeLineBreaks(title);
        Size titleSize = MindElementCalculation.caluleText(title, 12, true);

        int tWidth = titleSize.getWidth();
        int tHeight = titleSize.getHeight();
        int curWidth = bookData.width - contentLeft;
        if (tWidth > curWidth) {
            // breakText returns how many characters fit in curWidth. The first line takes one
            // fewer than that, and the second line gets the rest.
            int maxCount = this.textPaint.breakText(title, 0, title.length(), true, curWidth, null);
            String secondText = title.substring(maxCount - 1, title.length());
            String firstText = title.substring(0, maxCount - 1);
            Size titleSize1 = MindElementCalculation.caluleText(firstText, 12, true);
            int tWidth1 = titleSize1.getWidth();
            int tHeight1 = titleSize1.getHeight();
            Size titleSize2 = MindElementCalculation.caluleText(secondText, 12, true);
            int tWidth2 = titleSize2.getWidth();
            int tHeight2 = titleSize2.getHeight();
            if (tWidth2 > curWidth) {
                int length1 = this.textPaint.breakText(secondText, 0, secondText.length(), true, curWidth, null);
                // A second line still too wide is cut to one fewer character than fits, with no
                // ellipsis.
                secondText = secondText.substring(0, length1 - 1);
                Size titleSize3 = MindElementCalculation.caluleText(secondText, 12, true);
                tWidth2 = titleSize3.getWidth();
                tHeight2 = titleSize3.getHeight();
            }
            // If nothing usable is left for the second line, the first line is centred on its own.
            if (StringUtils.isEmpty(secondText) || tWidth2 <= 0 || tHeight2 <= 0) {
                //如果只能显示下一行，则算下居中
                int tWidthC = tWidth1;
                int tHeightC = tHeight1;
                // The baseline is the bottom of a box centred in the band. With margin 5,
                // contentHeight 72 and height 16: 5 + 51 / 2 + 16 = 46.
                int y = margin + (contentHeight - margin - tHeightC) / 2 + tHeightC;
                int x = contentLeft + (curWidth - tWidthC) / 2;
                canvas.drawText(firstText, x, y + AppUiUtils.dpToPx(1), this.textPaint);
            } else {
                //显示第一行
                int tWidthC = tWidth1;
                int space = AppUiUtils.dpToPx(2);
                // Both lines plus the 2 dp gap are centred as one block, and the second baseline
                // follows the first by space plus its own height.
                int y1 = margin + (contentHeight - margin - tHeight1 - tHeight2 - space) / 2 + tHeight1;
                int x1 = contentLeft + (curWidth - tWidthC) / 2;
                canvas.drawText(firstText, x1, y1 + AppUiUtils.dpToPx(1), this.textPaint);

                //显示第二行
                int tWidthC2 = tWidth2;
                int tHeightC2 = tHeight2;
                int x2 = contentLeft + (curWidth - tWidthC2) / 2;
                int y2 = y1 + space + tHeightC2;
                canvas.drawText(secondText, x2, y2 + AppUiUtils.dpToPx(1), this.textPaint);
            }

        } else {
            int tWidthC = tWidth;
            int tHeightC = tHeight;
            int x = contentLeft + (curWidth - tWidthC) / 2;
            int y = margin + (contentHeight - margin - tHeightC) / 2 + tHeightC;
            canvas.drawText(title, x, y + AppUiUtils.dpToPx(1), this.textPaint);
        }
        //绘制时间
        String timeStr = TimeUtils.formatRelativeTime(bookData.createTime);
        Size timeSize = MindElementCalculation.caluleText(timeStr, 9, false);
        int tHeightT = timeSize.getHeight();
        // Right-aligned with inset from the right edge. Adding tHeightT to yT puts the baseline
        // inset above the bottom edge.
        int xT = bookData.width - timeSize.getWidth() - inset;
        int yT = bookData.height - timeSize.getHeight() - inset;
        this.textPaint.setColor(ThemeColors.resolveColor(ThemeColors.secondaryTextColor));
        this.textPaint.setTextSize(AppUiUtils.dpToPx(9));
        this.textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawText(timeStr, xT, yT + tHeightT, textPaint);
    }

    /**
     * Drops the old bitmap so it is never drawn with the new data, then reloads. The margin,
     * padding and content sizes keep the values computed from the first BookData's height.
     */
    public void setData(BookData bookData) {
        this.bookData = bookData;
        coverBitmap = null;
        loadCoverImage();
        invalidate();
    }

    /**
     * An empty cover string leaves coverBitmap as it is. A cache hit sets it at once; otherwise
     * the image is downloaded and applied through a callback.
     */
    private void loadCoverImage() {
        String iconUrl = bookData.cover;
        if (StringUtils.isEmpty(iconUrl)) {
            return;
        }
        Bitmap cache = CacheFileManager.get().readLocalImage(iconUrl);
        if (cache != null) {
            coverBitmap = cache;
            invalidate();
        } else {
            // The callback may arrive after setData has replaced bookData. The URL is compared
            // with the current cover both in the callback and again inside the posted runnable,
            // because bookData can change between the two.
            DownloadManager.get().loadImage(iconUrl, new ImageLoadCallback() {
                @Override
                public void run(final Bitmap loadedBitmap, final String realUrl) {
                    // 只接受仍与当前数据对应的图片
                    if (loadedBitmap != null && StringUtils.equalsNullSafe(realUrl, bookData.cover)) {
                        UiHandlers.post(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.equalsNullSafe(realUrl, bookData.cover)) {
                                    coverBitmap = loadedBitmap;
                                    invalidate();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
