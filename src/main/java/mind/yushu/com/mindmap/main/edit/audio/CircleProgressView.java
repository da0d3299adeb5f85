/*
 * Draws a ring progress indicator. Each setter stores its value and calls invalidate, so the next
 * onDraw repaints with it; onDraw reuses one Paint and one RectF, drawing the full track first and
 * the progress arc over it.
 */
package mind.yushu.com.mindmap.main.edit.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Ring that shows current out of maxValue: a full circle in the background colour and, over it, an
 * arc in the progress colour running clockwise from the top.
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int bgColor = Color.LTGRAY;
    private int progressColor = Color.BLUE;
    private float progressWidth = 4;
    private float maxValue = 100;
    private float current = 0;

    public CircleProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrent(float current) {
        this.current = current;
        invalidate();
    }

    public float getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke width; without
        // the inset the outer half of the ring would be clipped at the view's edges.
        float half = progressWidth / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(progressWidth);
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        // A zero or negative maximum draws only the track and avoids dividing by zero.
        if (maxValue > 0) {
            // The ratio is clamped to 0..1: 30 of 120 gives 0.25 * 360 = 90 degrees, 150 of 100
            // gives a full 360, and a negative current gives no arc.
            float sweep = Math.max(0, Math.min(1, current / maxValue)) * 360;
            paint.setColor(progressColor);
            // Canvas angles start at three o'clock and grow clockwise, so -90 puts the arc's start
            // at the top.
            canvas.drawArc(oval, -90, sweep, false, paint);
        }
    }
}
