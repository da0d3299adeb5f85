/*
 * Draws a custom toggle switch: a rounded track holds a round thumb that sits at the right when
 * checked and at the left when unchecked. The track colour switches between the on and off theme
 * colours. The switch starts checked. A tap flips the state and calls refresh, which re-positions
 * the thumb, repaints the track and notifies the listener. setChecked goes through the same
 * refresh, so programmatic changes also notify the listener.
 */
package mind.yushu.com.mindmap.main.edit.shareCrisps;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class SwitchView extends FrameLayout {
    public CompoundButton.OnCheckedChangeListener checkedListener;
    private FrameLayout thumb;
    private Context context;
    private FrameLayout track;
    
    /**
     * Starts as true to match the layout built in initViews, which places the thumb at the right
     * on the on colour before refresh has ever run.
     */
    private boolean checked = true;

    public SwitchView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        track = new FrameLayout(context);
        track.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13), 0, 0, ThemeColors.switchOnColor));
        LayoutParams layoutParams = new LayoutParams(
                AppUiUtils.dpToPx(49), AppUiUtils.dpToPx(26));
        // The 2 dp padding on each side leaves 26 - 4 = 22 dp of height, which exactly fits the 22
        // dp thumb.
        track.setPadding(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2),AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2));
        addView(track, layoutParams);

        thumb = new FrameLayout(context);
        thumb.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(11), 0,  0, ThemeColors.backgroundColor));

        LayoutParams layoutParams2 = new LayoutParams(
                AppUiUtils.dpToPx(22), AppUiUtils.dpToPx(22));
        layoutParams2.gravity = Gravity.RIGHT;
        track.addView(thumb, layoutParams2);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                refresh();
            }
        });


    }

    public boolean isChecked() {
        return checked;
    }

    public void refresh() {
        LayoutParams layoutParams = new LayoutParams(
                AppUiUtils.dpToPx(22),AppUiUtils.dpToPx(22));
        // New layout params are built on each refresh, with only the gravity depending on the
        // state.
        layoutParams.gravity = checked  ? Gravity.RIGHT:Gravity.LEFT ;
        thumb.setLayoutParams(layoutParams);
        track.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13), 0,  0,checked? ThemeColors.switchOnColor:ThemeColors.switchOffColor));
        if (checkedListener != null) {
            // Passes null as the button because this view is not a CompoundButton, so listeners
            // must not use the first argument.
            checkedListener.onCheckedChanged(null, checked);
        }
    }
    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedListener;
    }

    /**
     * Calls refresh and fires the listener even when the value does not change.
     */
    public void setChecked(boolean resultChecked) {
        checked = resultChecked;
        refresh();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }
}
