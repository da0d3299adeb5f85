/*
 * Stand-in for NanoTeX's render of one parsed formula (io.nano.tex, not served by any registry):
 * measures and draws the formula text as it is written.
 */
package io.nano.tex;

import android.graphics.Paint;

public class TeXRender {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    TeXRender(String text, float textSize, int color) {
        this.text = text;
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    public int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // One line of text: the font's height, at least its size (a font without metrics gives 0).
        return (int) Math.ceil(Math.max(fm.descent - fm.ascent, paint.getTextSize()));
    }

    public void draw(Graphics2D g, int x, int y) {
        g.getCanvas().drawText(text, x, y - paint.getFontMetrics().ascent, paint);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void invalidateDrawingCache() {
    }
}
