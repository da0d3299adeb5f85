/*
 * Replaces a text range with text drawn in a fixed color, optionally over a rounded background and
 * with a drop shadow. Each of the three colors counts as absent when ThemeColors reports it
 * transparent or when it equals -10000. getSize stores the measured width, which draw reuses for
 * the background, so getSize must run before draw for the same range.
 */
package mind.yushu.com.mindmap.main.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * 外阴影span
 */
public class ShadowBackgroundSpan extends ReplacementSpan {

    private int spanWidth = 0;
    private int backgroundColor = 0;
    private int textColor = 0;
    private int shadowColor = 0;
    private int outlineShadowColor = 0;
    private float cornerRadius = 0;
    private RectF bounds = new RectF();


    public ShadowBackgroundSpan(int backgroundColor, float cornerRadius, int textColor, int shadowColor,
                                int outlineShadowColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.shadowColor = shadowColor;
        this.outlineShadowColor = outlineShadowColor;
        this.cornerRadius = cornerRadius;
    }

    private boolean hasBackground() {
        return !ThemeColors.isTransparent(backgroundColor) && backgroundColor != -10000;
    }

    private boolean hasOutlineShadow() {
        return !ThemeColors.isTransparent(outlineShadowColor) && outlineShadowColor != -10000;
    }

    private boolean hasShadow() {
        return !ThemeColors.isTransparent(shadowColor) && shadowColor != -10000;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (text.length() == 0) return;

        int textColor = paint.getColor();

        if (hasBackground()) {
            paint.setColor(backgroundColor);
            paint.setAntiAlias(true);
            bounds = new RectF(x, y + paint.ascent(), x + spanWidth, y + paint.descent());
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        // The shadow offset is 1dp, cut to 60% for text under 18dp. At 2px per dp, 28px text is
        // under the 36px limit and gets a 1.2px offset, always with a 0.5px blur.
        if (hasShadow()) {
            float shadowRadius = AppUiUtils.dpToPx(1);
            if (paint.getTextSize() < AppUiUtils.dpToPx(18)) {
                shadowRadius = shadowRadius * 0.6f;
            }
            paint.setShadowLayer(0.5f, shadowRadius, shadowRadius, shadowColor);
        }
        paint.setColor(this.textColor);
        // The text is inset by cornerRadius only when a background is drawn, matching the 2 *
        // cornerRadius added in getSize and leaving equal space on both sides.
        canvas.drawText(text, start, end, x + (hasBackground() ? cornerRadius : 0), y, paint);

        // The layout shares this paint with the text that follows, so the incoming color is
        // restored. After a shadow draw, the shadow layer is swapped for the outline shadow or
        // cleared; without hasShadow(), the paint's shadow is left as it was received.
        paint.setColor(textColor);
        if (hasShadow()) {
            if (hasOutlineShadow()) {
                float shadowRadius = AppUiUtils.dpToPx(1);
                paint.setShadowLayer(0.5f, shadowRadius, shadowRadius, outlineShadowColor);
            } else {
                paint.clearShadowLayer();
            }
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (text.length() == 0) return 0;

        // With a background, the width grows by cornerRadius on each side: 50.5px text with radius
        // 6 gives 62.5, truncated to 62. fm is not touched, so the line height is unchanged.
        if (hasBackground()) {
            spanWidth = (int) (paint.measureText(text, start, end) + 2 * cornerRadius);
        } else {
            spanWidth = (int) (paint.measureText(text, start, end));
        }

        return (spanWidth);
    }


}
