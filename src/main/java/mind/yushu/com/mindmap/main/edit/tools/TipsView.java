/*
 * Shows a short tip as centred text in a rounded bar whose colours follow the mind-map background.
 * A dark background gets a dark bar with light text; any other gets a light bar with dark text.
 * setTips replaces the text and makes the bar visible, and hide and show only toggle visibility.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TipsView extends FrameLayout {
    /**
     * The background uses half of this value, 20 dp by default. A new value takes effect at the
     * next setDarkColor call.
     */
    public int cornerRadius = AppUiUtils.dpToPx(40.0F);

    private TextView textView;

    public TipsView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        textView = new TextView(getContext());
        textView.setTextColor(ThemeColors.tipsTextColor);
        textView.getPaint().setTextSize(AppUiUtils.dpToPx(16.0F));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = AppUiUtils.dpToPx(20.0F);
        params.rightMargin = AppUiUtils.dpToPx(20.0F);
        params.gravity = Gravity.CENTER;

        addView(textView, params);

        // The starting colours come from the current mind-map background colour held in
        // EditMindmapActivity.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);

        setElevation(AppUiUtils.dpToPx(5.0F));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setDarkColor(int themeColor) {
        if (ThemeColors.isDarkColor(themeColor)) {
            setBackground(AppUiUtils.createStrokedRoundRect(cornerRadius / 2, 0, ThemeColors.clearColor, ThemeColors.darkBackgroundColor));
            textView.setTextColor(ThemeColors.lightColor);
        } else {
            setBackground(AppUiUtils.createStrokedRoundRect(cornerRadius / 2, 0, ThemeColors.clearColor, ThemeColors.lightColor));
            textView.setTextColor(ThemeColors.darkTextColor);
        }
    }

    public void setTips(String tips) {
        textView.setText(tips);
        show();
    }
}
