/*
 * Builds a bottom sheet in code: a 48dp bar with Cancel, the title and OK, and an option wheel
 * beneath it. Callers fill the wheel through setData and setDefaultPosition, and register the
 * listener that OK will notify. The dialog's window is pinned to the bottom and spans the full
 * width. Cancel only dismisses the dialog. OK goes through pick, which reports the wheel's current
 * position and item.
 */
package picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;

/**
 * Bottom dialog with a title, a wheel of options and Cancel / OK. OK reports the option under the
 * wheel's middle row to the picked listener and closes the dialog.
 */
public class OptionPickerDialog extends Dialog {

    private final TextView titleView;
    private final OptionWheelLayout wheelLayout;
    /**
     * Stays null until setOnOptionPickedListener is called; pick then just closes the dialog.
     */
    private OnOptionPickedListener pickedListener;

    public OptionPickerDialog(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ThemeColors.lightColor);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = barButton(activity, AppUiUtils.getString(R.string.Global_Cancel));
        cancelView.setOnClickListener(v -> dismiss());
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        TextView okView = barButton(activity, AppUiUtils.getString(R.string.Global_Ok));
        okView.setOnClickListener(v -> pick());
        bar.addView(cancelView);
        // A width of 0 with weight 1 makes the title fill the space between the two buttons, so
        // long titles stay centred on a single line.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(okView);
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(48)));

        wheelLayout = new OptionWheelLayout(activity);
        content.addView(wheelLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        // The window is adjusted only after setContentView; the null check skips sizing if the
        // dialog has no window.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Reads the wheel's current position and item when OK is tapped. It dismisses the dialog
     * whether or not a listener is set.
     */
    private void pick() {
        if (pickedListener != null) {
            pickedListener.onOptionPicked(wheelLayout.getCurrentPosition(), wheelLayout.getCurrentItem());
        }
        dismiss();
    }

    private static TextView barButton(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(ThemeColors.accent);
        view.setPadding(AppUiUtils.dpToPx(16), 0, AppUiUtils.dpToPx(16), 0);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Sends the text to the bar's title view rather than the window title, so the inherited
     * setTitle callers land in the bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Width of the wheel, in dp. */
    public void setBodyWidth(int widthDp) {
        // The cast holds because the constructor adds the wheel to a LinearLayout. Gravity centres
        // a wheel narrower than the dialog.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wheelLayout.getLayoutParams();
        params.width = AppUiUtils.dpToPx(widthDp);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        wheelLayout.setLayoutParams(params);
    }

    public void setData(List<?> data) {
        wheelLayout.setData(data);
    }

    public void setDefaultPosition(int position) {
        wheelLayout.setDefaultPosition(position);
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        pickedListener = listener;
    }

    public OptionWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public OptionWheelLayout getWheelView() {
        return wheelLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
