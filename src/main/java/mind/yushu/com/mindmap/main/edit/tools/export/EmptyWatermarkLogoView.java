/*
 * Placeholder drawn where no watermark logo is set: a dashed circle with a solid plus sign over a
 * themed background. setDarkColor switches the stroke color for contrast.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * 没有设置水印logo时的水印占位图
 */
public class EmptyWatermarkLogoView extends View {
    private Paint paint;
    private int colorRes = ThemeColors.placeholderLineColor;

    public EmptyWatermarkLogoView(Context context) {
        super(context);
        paint = new Paint();
        setBackgroundColor(ThemeColors.placeholderBackground);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int strokeWidth = AppUiUtils.dpToPx(1);

        // Only the width is read, so both circle and cross assume a square view.
        float width = canvas.getWidth();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(colorRes));
        DashPathEffect pathEffect = new DashPathEffect(new float[]{
                strokeWidth + AppUiUtils.dpToPx(2), strokeWidth + AppUiUtils.dpToPx(2)
        }, 0);

        paint.setPathEffect(pathEffect);

        float center = width / 2f;

        // The radius is inset by the stroke width so the stroke stays inside the view, e.g. width
        // 100 and stroke 3 give radius 47 centered at 50,50.
        canvas.drawCircle(center, center, (width - strokeWidth * 2) / 2f, paint);

        paint.setPathEffect(null);

        canvas.drawLine(width / 4f, center, width * 3 / 4, center, paint);
        canvas.drawLine(center, width / 4f, center, width * 3 / 4, paint);
    }

    /**
     * The argument is the background color being drawn on: a dark one gives the light stroke, any
     * other the dark stroke.
     */
    public void setDarkColor(int color) {
        if (ThemeColors.isDarkColor(color)) {
            colorRes = ThemeColors.lightColor;
        } else {
            colorRes = ThemeColors.darkColor;
        }
        invalidate();
    }
}
