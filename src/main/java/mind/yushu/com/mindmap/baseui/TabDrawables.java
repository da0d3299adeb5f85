/*
 * Builds the main tab bar's drawables from the theme colours as resolved at each call: the bar
 * background and a two-state icon for each tab. One lazily created shared instance hands them out.
 * Each getter builds new drawables, so a theme change shows only in drawables fetched after it.
 * Icons are loaded through the application context.
 */
package mind.yushu.com.mindmap.baseui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * Drawables of the main tab bar in the current theme colours: the bar's background and, for each
 * tab, an icon that turns to the selected colour while its tab is selected.
 */
public class TabDrawables {

    private static TabDrawables instance;

    /**
     * Created on the first call and reused afterwards, with no locking around the null check.
     */
    public static TabDrawables getInstance() {
        if (instance == null) {
            instance = new TabDrawables();
        }
        return instance;
    }

    /**
     * The bar's fill with a hairline along its top edge.
     */
    public Drawable getContentBackground() {
        GradientDrawable background = new GradientDrawable();
        // A GradientDrawable's stroke is drawn around the whole shape, here 1px wide in the border
        // colour.
        background.setColor(ThemeColors.resolveColor(ThemeColors.tabBarColor));
        background.setStroke(1, ThemeColors.resolveColor(ThemeColors.borderColor));
        return background;
    }

    public StateListDrawable getHomeIcon() {
        return createIcon(R.mipmap.tab_home);
    }

    public StateListDrawable getShareGroupIcon() {
        return createIcon(R.mipmap.tab_share_group);
    }

    public StateListDrawable getTemplateIcon() {
        return createIcon(R.mipmap.tab_template);
    }

    public StateListDrawable getCrispsIcon() {
        return createIcon(R.mipmap.tab_crisps);
    }

    public StateListDrawable getSettingIcon() {
        return createIcon(R.mipmap.tab_setting);
    }

    private StateListDrawable createIcon(int iconRes) {
        Context context = MindMapApplication.getAppContext();
        // Each state loads the icon again and mutates it, so that each colour filter stays on its
        // own copy; without mutate, tinting one copy could tint every drawable loaded from the
        // same resource.
        Drawable selected = ContextCompat.getDrawable(context, iconRes).mutate();
        // SRC_IN keeps the icon's alpha shape and fills it with the filter colour.
        selected.setColorFilter(ThemeColors.resolveColor(ThemeColors.tabSelectedColor), PorterDuff.Mode.SRC_IN);
        Drawable normal = ContextCompat.getDrawable(context, iconRes).mutate();
        normal.setColorFilter(ThemeColors.resolveColor(ThemeColors.hintTextColor), PorterDuff.Mode.SRC_IN);
        StateListDrawable icon = new StateListDrawable();
        // The first matching state set wins, and the empty set in the next line matches any state,
        // so the selected entry must be added first.
        icon.addState(new int[]{android.R.attr.state_selected}, selected);
        icon.addState(new int[]{}, normal);
        return icon;
    }
}
