/*
 * Builds a scrolling list with a 26-letter A to Z index strip on its trailing edge and a centered
 * letter bubble on top, all stacked in one FrameLayout. init and setupIndexBar create the three
 * children, but only bindAdapter adds them and sets the position listener, so it must be called
 * before the bar can be touched. A press or drag on the bar maps the touch y to a letter and asks
 * the listener for that letter's row. If a row is found, it shows the bubble, scrolls the list to
 * that row and restarts a timer on the shared Handler that hides the bubble after hideDelay
 * milliseconds.
 */
package mind.yushu.com.mindmap.main.settings.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import mind.yushu.com.R;

public class AlphabetListView extends FrameLayout {
    /**
     * Maps a letter to a list row. It is set only in bindAdapter, and handleTouch calls it on
     * every press and move.
     */
    private AlphabetPositionListener positionListener;
    private ListView listView;
    private LinearLayout indexBar;
    private TextView toastView;
    /**
     * Created in init on the constructing thread. It only posts and cancels hideToastTask.
     */
    private Handler handler;
    /**
     * Milliseconds the bubble stays visible after the last touch that found a row.
     */
    private int hideDelay = 1000;
    private float density;
    /**
     * A single instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private HideToastTask hideToastTask = new HideToastTask();

    public AlphabetListView(Context context) {
        super(context);
        init(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Must come first: every dpToPx call below multiplies by density, which is 0 until this
        // line runs.
        density = context.getResources().getDisplayMetrics().density;
        handler = new Handler();
        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.parseColor("#dcdcdc")));
        listView.setDividerHeight(1);
        setupIndexBar(context);
        toastView = new TextView(context);
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        toastView.setTextColor(Color.WHITE);
        toastView.setBackgroundResource(R.drawable.side_bar_toast);
        toastView.setWidth(this.dpToPx(80.0F));
        toastView.setHeight(this.dpToPx(80.0F));
        toastView.setGravity(Gravity.CENTER);
        // The bubble starts hidden. Only handleTouch shows it, and only HideToastTask hides it
        // again.
        toastView.setVisibility(View.INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        toastView.setLayoutParams(layoutParams);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void setupIndexBar(Context context) {
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        // The bar is 30dp wide and as tall as this view. Its 20dp bottom margin shortens the
        // height that handleTouch divides into letter bands.
        LayoutParams layoutParams = new LayoutParams(this.dpToPx(30.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        // Gravity.END pins the 30dp-wide bar to the trailing edge.
        layoutParams.gravity = Gravity.END;
        layoutParams.rightMargin = this.dpToPx(0.0F);
        layoutParams.topMargin = this.dpToPx(0.0F);
        layoutParams.bottomMargin = this.dpToPx(20.0F);
        indexBar.setLayoutParams(layoutParams);
        String[] indexChar = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every cell shares the bar's height equally among the 26 letters. This
        // matches the equal height / count bands that handleTouch uses to turn y into a letter.
        textViewParams.weight = 1.0F;
        textViewParams.gravity = Gravity.CENTER_HORIZONTAL;

        for (int i = 0; i < 26; ++i) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor("#FF4E2C"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            textView.getPaint().setFakeBoldText(true);
            textView.setText(indexChar[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(textViewParams);
            // The tag holds the 1-based letter number ("A" is 1). Nothing in this file reads it.
            textView.setTag(Integer.valueOf(i + 1));
            indexBar.addView(textView);
        }

        // Passes the cell count and the same label array, so an index computed from y selects the
        // label under the finger. Because handleTouch always returns true, the bar consumes the
        // press and keeps receiving the move events of the drag.
        indexBar.setOnTouchListener((v, event) -> handleTouch(26, indexChar, v, event));
    }

    private boolean handleTouch(int count, String[] indexChar, View v, MotionEvent event) {
        boolean returnvalue = true;
        // Action codes 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE. Any
        // other action changes nothing and still returns true.
        switch(event.getAction()) {
            case 0:
               indexBar.setBackgroundResource(R.drawable.sidebar_background);
               // The band height is the bar height divided by 26 using integer division. For a
               // 520px bar the bands are 20px, so y=45 gives 2.25, which is index 2 ("C").
               int index1 = (int)(event.getY() / (indexBar.getHeight() / count));
               // Clamping keeps a drag above or below the bar on "A" or "Z" instead of indexing
               // outside the label array.
               if (index1 > count - 1) {
                   index1 = count - 1;
               } else if (index1 < 0) {
                   index1 = 0;
               }

               int position1 = positionListener.getPosition(indexChar[index1]);
               // The listener returns -1 (UNKNOW) for a letter with no rows. In that case the
               // bubble and the list are left unchanged.
               if (position1 != -1) {
                   toastView.setText(indexChar[index1]);
                   toastView.setVisibility(View.VISIBLE);
                   // Cancelling before reposting restarts the one-second countdown, so the bubble
                   // stays visible while the finger keeps landing on letters that have rows.
                   handler.removeCallbacks(hideToastTask);
                   handler.postDelayed(hideToastTask, (long)hideDelay);
                   listView.setSelection(position1);
               }
               break;
            case 1:
                // Releasing the finger clears the pressed background. Resource 0 removes it.
                indexBar.setBackgroundResource(0);
                break;

            case 2:
                int height = indexBar.getHeight();
               float y = event.getY();
               int itemHeight = height / count;
               // Uses the same band boundaries as ACTION_DOWN. With 20px bands, y=31 gives
               // 31/20=1.55, which is index 1 ("B"), matching a press at the same y.
               float distance = y;
               y = distance / (float) itemHeight;
               int index = (int)y;
               if (index > count - 1) {
                   index = count - 1;
               } else if (index < 0) {
                   index = 0;
               }

               // This repeats the press logic, so dragging across letters keeps scrolling the list
               // and updating the bubble.
               int position = positionListener.getPosition(indexChar[index]);
               if (position != -1) {
                   toastView.setText(indexChar[index]);
                   toastView.setVisibility(View.VISIBLE);
                   handler.removeCallbacks(hideToastTask);
                   handler.postDelayed(hideToastTask, (long)this.hideDelay);
                   listView.setSelection(position);
               }
        }

        return returnvalue;
    }

    /**
     * Rounds half away from zero. At density 2.75, 30dp is 82.5px and becomes 83, and -1dp is
     * -2.75 and becomes -3.
     */
    public int dpToPx(float dpValue) {
        float scaleFactor = this.density;
        float realPx = dpValue * scaleFactor;
        return (int)(realPx >= 0.0F ? realPx + 0.5F : realPx - 0.5F);
    }

    /**
     * Rejects a null listener before changing anything. The three children are added in this order
     * so that each one draws above the previous one: the bar over the list, and the bubble over
     * both. Call this only once, because a view that already has a parent cannot be added again.
     */
    public void bindAdapter(ListAdapter adapter, AlphabetPositionListener positionListener) {
        if (positionListener == null) {
            throw new IllegalArgumentException("AlphabetPositionListener is required");
        } else {
            this.listView.setAdapter(adapter);
            this.positionListener = positionListener;
            this.addView(this.listView);
            this.addView(this.indexBar);
            this.addView(this.toastView);
        }
    }

    /**
     * The inner list can be reached before bindAdapter is called, so callers can set a selector or
     * click listener on it.
     */
    public ListView getListView() {
        return this.listView;
    }

    public interface AlphabetPositionListener {
        /**
         * The row value that tells handleTouch a letter has no entries.
         */
        int UNKNOW = -1;

        int getPosition(String letter);
    }

    private final class HideToastTask implements Runnable {
        @Override
        public void run() {
            // Runs on the Handler's thread after hideDelay, unless a newer touch cancelled it
            // first.
            AlphabetListView.this.toastView.setVisibility(View.INVISIBLE);
        }
    }
}
