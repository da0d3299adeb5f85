/*
 * Full-screen view that draws a translucent mask with a circular hole. setPierceCircle stores the
 * circle and asks for a redraw. On each draw, onDraw builds two bitmaps the size of the display: a
 * white disc and a rectangle in the mask colour. It composites them in an offscreen layer with
 * SRC_OUT, so the mask appears only outside the disc. The size comes from the display metrics at
 * construction, not from the view's own bounds.
 */
package mind.yushu.com.mindmap.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.ui2.ThemeColors;

public class MaskPierceView extends View {
    /**
     * The centre and radius start at 0, so until setPierceCircle is called no hole shows.
     */
    private int centerX;
    private int centerY;

    private Bitmap holeBitmap;
    private int radius;
    private int viewWidth;

    private Bitmap overlayBitmap;
    /**
     * The mask colour comes from ThemeColors.maskColor when the view is constructed.
     */
    private int overlayColor = ThemeColors.maskColor;
    private int viewHeight;

    public MaskPierceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // viewWidth is still 0 at this point, so the display size is always taken.
        if (viewWidth == 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            viewWidth = dm.widthPixels;
            viewHeight = dm.heightPixels;
        }
    }

    private Bitmap createHoleBitmap() {
        int width = viewWidth;
        int height = viewHeight;
        // The white disc becomes the destination that SRC_OUT later cuts away from the mask.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(centerX, centerY, radius, paint);
        return bitmap;
    }

    private Bitmap createOverlayBitmap() {
        int width = viewWidth;
        int height = viewHeight;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(overlayColor);
        canvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), paint);
        return bitmap;
    }

    public void setPierceCircle(int x, int y, int radius) {
        centerX = x;
        centerY = y;
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 创建遮罩层
        overlayBitmap = createOverlayBitmap();
        // 创建挖空的 Bitmap
        holeBitmap = createHoleBitmap();
        // 将挖空的 Bitmap 绘制出来
        Paint mPaint = new Paint();
        mPaint.setFilterBitmap(false);
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // The offscreen layer makes SRC_OUT combine only with the disc drawn into it, not with
        // whatever lies beneath the view.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, saveFlags);
        canvas.drawBitmap(holeBitmap, 0, 0, mPaint);
        // 将需要显示的遮罩部分绘制出来
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // 255 × 0.63 = 160.65, which the int cast truncates to an alpha of 160.
        mPaint.setAlpha((int) (255 * 0.63f));
        canvas.drawBitmap(overlayBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);
        // Restoring the canvas merges the layer onto the canvas, which makes the hole visible.
        canvas.restore();
        mPaint.setAlpha(255);
    }
}
