/*
 * Runs a 60-second countdown on the button once a code has been requested. getCaptchaSuccess sets
 * the end time, dims the accent text color and schedules countdownTask; startCountdown does the
 * same after hiding the keyboard for the given field. countdownTask re-posts itself every 500ms to
 * show the remaining seconds. Once the end time passes, it restores the label and color and clears
 * countingDown.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.UiHandlers;

import app.ui2.ThemeColors;
import app.ui2.KeyboardUtils;
import app.ui2.AppUiUtils;

/**
 * 验证码按钮
 */
public class ShortMessageButton extends Button {

    private long countdownEndTime=0;
    private boolean countingDown = false;


    public ShortMessageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortMessageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if(countdownEndTime > System.currentTimeMillis()){
                // Rounds rather than truncates, so the first tick, 59,500ms before the end, shows
                // 60, while 59,400ms left shows 59.
                int seconds = (int) Math.round((countdownEndTime-System.currentTimeMillis())/1000.0);
                setText(seconds + AppUiUtils.getString(R.string.Login_Recapture_Verify_Code));
                UiHandlers.postDelayed(countdownTask,500);
            }else {
                setText(R.string.Login_Get_Verify_Code);
                setTextColor(ThemeColors.accent);
                countingDown = false;
            }
        }
    };

    public void getCaptchaSuccess(){
        countdownEndTime = System.currentTimeMillis()+60*1000;
        UiHandlers.postDelayed(countdownTask,500);
        setTextColor(ThemeColors.withAlpha(ThemeColors.accent,0.6));
        countingDown = true;
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public void startCountdown(EditText v) {
        if(v!=null) {
            KeyboardUtils.hideKeyboard(getContext(),
                    v);
        }
        getCaptchaSuccess();
    }

    /**
     * Removes only the pending tick; the text, the color and countingDown stay as they were.
     */
    public void stopCountdown() {
        UiHandlers.removeCallback(countdownTask);
    }

    /**
     * Sets the flag directly, without touching the timer or the text.
     */
    public void setGetCaptchaCountdown(boolean countingDown) {
        this.countingDown = countingDown;
    }

}
