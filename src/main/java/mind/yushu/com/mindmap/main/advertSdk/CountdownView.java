/*
 * A TextView counts down whole seconds on a Handler bound to the main looper, so every tick and
 * text update runs on the UI thread. Call setCountTime before start(): it sets the shared
 * secondsLeft and shows it at once. start() schedules the first tick one second later. Each tick
 * lowers the count, redraws it, and then either reports the end or schedules the next tick.
 */
package mind.yushu.com.mindmap.main.advertSdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;

/**
 * The splash advert's skip button: shows the seconds left and counts down once a second after
 * start(); the listener hears when it starts and when it reaches zero.
 */
public class CountdownView extends TextView {

    public interface CountdownListener {
        void onStart();

        void onPause();

        void onEnd();
    }

    /**
     * Ticks post to the main looper, so secondsLeft and setText are only touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private CountdownListener countdownListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: setCountTime(3) then start() shows 3, then 2, 1 and 0 a second apart, and
            // onEnd fires with the 0. A start count of 0 or less ends on the first tick.
            secondsLeft--;
            showSecondsLeft();
            if (secondsLeft <= 0) {
                if (countdownListener != null) {
                    countdownListener.onEnd();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(ThemeColors.backgroundColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = AppUiUtils.dpToPx(8);
        setPadding(padding * 2, padding, padding * 2, padding);
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(16), 0, 0, ThemeColors.maskColor));
    }

    public void setCountTime(int seconds) {
        secondsLeft = seconds;
        showSecondsLeft();
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public void start() {
        // Without this, a second start() would run two tick chains and count down two per second.
        handler.removeCallbacks(tick);
        if (countdownListener != null) {
            countdownListener.onStart();
        }
        handler.postDelayed(tick, 1000);
    }

    private void showSecondsLeft() {
        // The clamp keeps a count that went below zero showing 0.
        setText(getContext().getString(R.string.splash_skip, Math.max(secondsLeft, 0)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending tick is dropped, so onEnd cannot fire after the view has left its window.
        handler.removeCallbacks(tick);
    }
}
