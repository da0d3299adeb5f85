/*
 * Records one drawn item: a type fixed by the constructor, an order, a path and paint, text with
 * its offsets and paint, bounds, and the event coordinates.
 */
package app.stroke;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

/** Can be either a stroke or text */
public class StrokeRecord {
    public StrokeRecord(int type){
        this.type = type;
    }
    public int type;
    public int order;
    public Path path;
    public Paint paint;
    public String text;
    public int textOffX, textOffY;
    public TextPaint textPaint;
    public RectF bounds;

    public float eventX;
    public float eventY;

    /**
     * Prints only the text offsets and event coordinates, leaving out type, order, text, paints
     * and bounds.
     */
    @Override
    public String toString() {
        return "StrokeRecord{" +
                "textOffX=" + textOffX +
                ", textOffY=" + textOffY +
                ", eventX=" + eventX +
                ", eventY=" + eventY +
                '}';
    }
}
