package watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkType;

/**
 * A custom watermark: its text drawn slanted into an image in the chosen style (a dark style for
 * Full_Dark_Slope, a light one otherwise, turned to white on a dark background), and its logo.
 */
public class WatermarkData {
    private static final float ANGLE = 45f;
    private final Bitmap text;
    private final Bitmap logo;

    public WatermarkData(String text, Bitmap logo, WatermarkType type, int backgroundColor) {
        this.logo = logo;
        this.text = text == null || text.isEmpty() ? null : drawText(text, type, backgroundColor);
    }

    /** The text as a slanted image, or null without text. */
    public Bitmap getText() {
        return text;
    }

    public Bitmap getLogo() {
        return logo;
    }

    private static Bitmap drawText(String text, WatermarkType type, int backgroundColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(AppUiUtils.dpToPx(16));
        int alpha = type == WatermarkType.Full_Dark_Slope ? 0x99 : 0x40;
        int rgb = ThemeColors.isDarkColor(backgroundColor) ? 0xFFFFFF : 0x000000;
        paint.setColor((alpha << 24) | rgb);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textW = Math.max(1, bounds.width());
        int textH = Math.max(1, bounds.height());
        double rad = Math.toRadians(ANGLE);
        int w = (int) Math.ceil(textW * Math.cos(rad) + textH * Math.sin(rad));
        int h = (int) Math.ceil(textW * Math.sin(rad) + textH * Math.cos(rad));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(-ANGLE, w / 2f, h / 2f);
        canvas.drawText(text, (w - textW) / 2f - bounds.left, (h - textH) / 2f - bounds.top, paint);
        return bitmap;
    }
}
