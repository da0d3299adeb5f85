/*
 * An ImageView that draws a circular progress ring behind its image. A full background circle is
 * drawn first, then a foreground arc starting at the top whose sweep matches the progress
 * percentage. The progress is kept between 5 and 100 and only changes through a posted runnable,
 * which also triggers the redraw. Both colours fall back to fixed defaults while they hold -1.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui2.AppUiUtils;

public class CircularProgressView extends ImageView {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 15dp at density 2.75 gives
     * 41.25 + 0.5 = 41.75, which becomes 41.
     */
    public static int dpToPx(Context context, float value) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (value * scale + 0.5f);
    }

    private final Paint paint;
    private final Context context;
    /**
     * -1 marks "no colour set", and onDraw then uses its built-in default for this layer.
     */
    int progressColor = -1;
    int progressColorBg = -1;

    public int getProgressColor() {
        return progressColor;
    }

    public int getProgressColorBg() {
        return progressColorBg;
    }

    /**
     * Percentage of the ring to fill; starts at 5, and setProgress keeps it within 5..100.
     */
    int progress = 5;

    public CircularProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override protected void onDraw(Canvas canvas) {
        int circleStrokeWidth = AppUiUtils.dpToPx(4);
        // The centre's y is set equal to its x, which puts the circle on the view's centre only
        // when the view is square. Taking the stroke width off the radius keeps the ring inside
        // the view's edges.
        int centerX = getWidth() / 2;
        int centerY = centerX;
        int radius = centerX - circleStrokeWidth; // radius of circle

        int arcFinishRadius = dpToPx(context, 15);

        if (progressColorBg == -1) {
            paint.setARGB(255, 249, 169, 154);
        } else {
            paint.setColor(progressColorBg);
        }

        paint.setStrokeWidth(circleStrokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);

        if (progressColor == -1) {
            paint.setARGB(255, 253, 74, 43);
        } else {
            paint.setColor(progressColor);
        }

        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // start drawing arc from top
        canvas.drawArc(oval, 270, progress * 360 / 100, false, paint);

        // The image is drawn after the ring, so it sits on top of it.
        super.onDraw(canvas);
    }

    public void setProgress(int newProgress) {
        // The early return compares against the stored, already clamped value, so a request such
        // as 0, which is stored as 5, is posted again every time.
        if (this.progress == newProgress) {
            return;
        }

        // The change is applied later on the UI thread, so reading progress right after this call
        // still gives the old value. Out-of-range input is clamped, e.g. 0 becomes 5 and 150
        // becomes 100.
        post(new Runnable() {
            @Override
            public void run() {
                progress = newProgress;

                if (progress <= 5) {
                    progress = 5;
                }

                if (progress > 100) {
                    progress = 100;
                }

                invalidate();
            }
        });
    }

    /**
     * No invalidate happens here, so the colour shows up on the next redraw.
     */
    public void setProgressColor(int themeColor) {
        progressColor = themeColor;
    }

    public void setProgressColorBg(int themeColorBg) {
        progressColorBg = themeColorBg;
    }
}
