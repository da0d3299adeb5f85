/*
 * A panel that themes its PanelItemView children and its own rounded background from one map
 * colour. setDarkColor walks the items list, letting each item pick a ripple background and a
 * label colour, and then sets the panel background.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class MorePanelView extends LinearLayout {
 


    /**
     * Only the items in this list are re-themed by setDarkColor.
     */
    private List<PanelItemView> items = new ArrayList<>();

    /**
     * Each item is re-themed first, then the panel gets a background with 4dp corners.
     */
    public void setDarkColor(int color) {
        for (PanelItemView item : items) {
            item.applyTheme(color);
        }
        if (ThemeColors.isDarkColor(color)) {
            // Radius 4dp and stroke width 0, filled with the surface colour; only the stroke
            // colour differs between dark and light.
            setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, ThemeColors.surface,ThemeColors.darkBorder));
        } else {
            setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, ThemeColors.surface,ThemeColors.baseColor));
        }
    }

    protected MorePanelView(Context context) {
        super(context);
    }

    class PanelItemView extends FrameLayout {

        private TextView label;

        public void applyTheme(int color) {
            if (ThemeColors.isDarkColor(color)) {
                setBackgroundResource(R.drawable.style_item_ripple_bg_black);
                // The label is optional, so the text colour is set only when a label exists.
                if (label != null) label.setTextColor(ThemeColors.baseColor);
            } else {
                setBackgroundResource(R.drawable.ripple_bg_white);
                if (label != null) label.setTextColor(ThemeColors.lightEnabled);
            }
        }

        protected PanelItemView(Context context) {
            super(context);
        }
    }

}
