package mind.yushu.com.mindmap.baseui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.sharedialog.ClipboardShareDetector;
import sharedialog.ShareQrHandler;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Base activity that can show a tab bar at the top.
 * Subclasses override {@link #shouldShowTabBar()} and {@link #getTabBarTitle()}.
 */
public class MainTabBaseActivity extends BaseActivity {

    /**
     * Stays null unless shouldShowTabBar returns true.
     */
    private FrameLayout tabBar;
    /**
     * Read only in addTabBar during onCreate, so it must be changed before then.
     */
    public int tabHeight = AppUiUtils.dpToPx(40);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked after BaseActivity.onCreate has built rootLayout and run initViews. The bar is
        // therefore added last and drawn above views added in initViews.
        if (shouldShowTabBar()) {
            addTabBar();
        }
    }

    private void addTabBar() {
        tabBar = new FrameLayout(this);
        tabBar.setBackgroundColor(getTabBarColor());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tabHeight);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        rootLayout.addView(tabBar, layoutParams);

        TextView titleView = new TextView(this);
        titleView.setText(getTabBarTitle());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        titleView.setTextColor(getTabTextColor());
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        tabBar.addView(titleView, titleParams);
    }

    @Override
    protected void onResume() {
        // Both checks run before super.onResume, which means before the go-to-login receiver is
        // registered.
        new ClipboardShareDetector(this).scheduleClipboardCheck();
        new ShareQrHandler(this).checkPendingShare();
        super.onResume();
    }

    /**
     * Override to return true to show the tab bar.
     */
    protected boolean shouldShowTabBar() {
        return false;
    }

    /**
     * Returns the title text shown in the tab bar.
     */
    protected String getTabBarTitle() {
        return "";
    }

    /**
     * Returns the background color of the tab bar.
     */
    protected int getTabBarColor() {
        return ThemeColors.tabBarColor;
    }

    /**
     * Returns the text color of the tab bar title.
     */
    protected int getTabTextColor() {
        // A dark bar gets the background colour as its text colour; a light bar gets the normal
        // text colour.
        return ThemeColors.isDarkColor(getTabBarColor()) ? ThemeColors.backgroundColor : ThemeColors.textColor;
    }
}
