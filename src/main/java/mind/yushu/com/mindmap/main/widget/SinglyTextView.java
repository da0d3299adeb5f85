/*
 * Reveals its text one character at a time. The text present at construction becomes the target
 * and is cleared. typingRunnable runs on tickHandler every duration milliseconds and, while
 * characters remain, sends message 1 to charHandler, which appends the character at charIndex and
 * advances it. typeText cancels the pending tick and restarts from an empty view with a new
 * target.
 */
package mind.yushu.com.mindmap.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SinglyTextView extends AppCompatTextView {

    private String targetText;
    private long duration = 80;
    private int charIndex=0;
    Handler tickHandler = new Handler();
    private Handler charHandler;

    public SinglyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        targetText = this.getText().toString();
        setText("");
        // The tick is posted before charHandler is assigned, but it first runs after the delay on
        // the same looper. By then the constructor has finished and charHandler exists.
        tickHandler.postDelayed(typingRunnable, duration);
        charHandler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (charIndex < targetText.length()) {
                        try {
                            // Appends to the text currently shown, one character per tick; at the
                            // default 80ms, a 10-character target is complete about 800ms after
                            // the start.
                            SinglyTextView.this.setText(getText().toString() + targetText.charAt(charIndex));
                            charIndex++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    public void typeText(String text){
        tickHandler.removeCallbacks(typingRunnable);
        this.setText("");
        charIndex = 0;
        targetText = text;
        tickHandler.postDelayed(typingRunnable,duration);

    }

    Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            if (charIndex < targetText.length()) {
                try {
                    charHandler.sendEmptyMessage(1);//发送空消息,调用一次handler里面的handleMessage方法
                    // duration is read on every re-post, so setDuration changes the speed of a run
                    // already in progress. The chain stops once charIndex reaches the target
                    // length.
                    tickHandler.postDelayed(this, duration);//延时 duration 毫秒再次执行自己
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public SinglyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
