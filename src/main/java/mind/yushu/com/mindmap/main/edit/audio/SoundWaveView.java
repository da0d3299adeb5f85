/*
 * Draws a row of bottom-aligned bars from a fixed-length sliding window of amplitudes.
 * addAmplitude appends the newest value and drops the oldest, so the list length stays at
 * limitSize and the bars scroll left. Bar spacing is derived from the view width and the bar
 * count, both in onSizeChanged and when the count changes, so the bars spread across the width.
 */
package mind.yushu.com.mindmap.main.edit.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;

/**
 * 声音波形视图
 */
public class SoundWaveView extends View {
    private static int defaultAmplitudeCount = 20;
    /**
     * Always refilled with limitSize zeros by clearAmplitudes, so it is never shorter than the bar
     * count.
     */
    private List<Integer> amplitudes = new ArrayList<Integer>(defaultAmplitudeCount);
    private int limitSize = defaultAmplitudeCount;
    private int barWidth = AppUiUtils.dpToPx(2);
    /**
     * Pixels added to every bar, so a zero amplitude still draws a bar of this height.
     */
    private int defaultWaveHeight = 15;
    private int barSpacing = AppUiUtils.dpToPx(3);
    private Paint paint = new Paint();
    private int waveColor = Color.WHITE;


    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint.setColor(waveColor);
        // Starts as a row of zero bars, so onDraw has data before any amplitude arrives.
        clearAmplitudes();
    }

    private void clearAmplitudes() {
        amplitudes.clear();
        for (int i = 0; i < limitSize; i++) {
            amplitudes.add(0);
        }
    }

    private int getDrawableDataSize() {
        return Math.min(amplitudes.size(), limitSize);
    }

    public void resetWave() {
        clearAmplitudes();
        postInvalidate();
    }

    /**
     * Appending and then removing index 0 keeps the size constant: with 10 bars, the new value
     * lands at index 9. postInvalidate allows calls from off the UI thread.
     */
    public void addAmplitude(int amplit) {
        amplitudes.add(amplit);
        amplitudes.remove(0);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getDrawableDataSize();
        for (int i = 0; i < size; i++) {
            float left = (barWidth + barSpacing) * i;
            // Bars grow up from the bottom edge: height 30, amplitude 12 and base 0 give top 18, a
            // bar 12 px tall.
            float top = getHeight() - amplitudes.get(i) - defaultWaveHeight;
            float right = left + barWidth;
            float bottom = getHeight();
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = getDrawableDataSize();
        // Integer spacing so the bars fill the width: w=100, barWidth=4 and 10 bars give 96/10=9,
        // minus 4, so spacing is 5 and the last bar starts at 81.
        barSpacing = (w - barWidth) / size - barWidth;

    }

    public void setDefaultWaveHeight(int defaultWaveHeight) {
        this.defaultWaveHeight = defaultWaveHeight;
    }

    public void setSoundAmplitudeListLimitSize(int size) {
        limitSize = size;
        clearAmplitudes();
        // Before layout the width is 0, so the spacing is left for onSizeChanged to compute.
        if (getWidth() > 0 && limitSize > 0) {
            barSpacing = (getWidth() - barWidth) / getDrawableDataSize() - barWidth;
        }
        postInvalidate();
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setWaveColor(@ColorInt int waveColor) {
        this.waveColor = waveColor;
        paint.setColor(waveColor);
    }
}
