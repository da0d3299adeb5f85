/*
 * Replaces a text range with its text drawn over a rounded, filled rectangle. getSize measures the
 * text plus padding on both sides and stores that width, and draw reuses the stored width, so the
 * layout must call getSize before draw for the same range.
 */
package mind.yushu.com.mindmap.main.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 圆角背景span
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private int backgroundColor = 0;
    private int textColor = 0;
    private float padding = 0;
    private RectF rect = new RectF();
    private int spanWidth = 0;
    public RoundBackgroundSpan(int backgroundColor, float padding, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.padding = padding;
    }

    /**
     * padding serves as both the corner radius and the left inset of the text. The rectangle spans
     * from ascent to descent around baseline y. The incoming paint color is put back at the end
     * because the layout shares that paint with the text that follows.
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (text.length() == 0) return;

        int textColor = paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        rect = new RectF(x, y + paint.ascent(), x + spanWidth, y + paint.descent());
        canvas.drawRoundRect(rect, padding, padding, paint);
        paint.setColor(this.textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(textColor);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (text.length() == 0) return 0;
        // For text measuring 40.6px with padding 8, the width is 40.6 + 16 = 56.6, truncated to
        // 56; fm is left untouched, so the line height does not change.
        spanWidth = (int) (paint.measureText(text, start, end)+2*padding);
        return (spanWidth);
    }
}
