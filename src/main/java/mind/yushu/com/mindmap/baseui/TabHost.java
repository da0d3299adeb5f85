package mind.yushu.com.mindmap.baseui;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab container of the main screen. It holds the tab bar (the child with id android:id/tabs) and
 * the content area (android:id/tabcontent). Each tab has an indicator view, shown in the bar, and
 * an activity, started through the LocalActivityManager given to setup the first time its tab is
 * shown. The current indicator is marked selected.
 */
public class TabHost extends FrameLayout {

    private final List<TabSpec> tabSpecs = new ArrayList<>();
    private ViewGroup tabWidget;
    private FrameLayout tabContent;
    private LocalActivityManager activityManager;
    private int currentTab = -1;

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One tab: its tag, the view shown in the tab bar and the activity shown as its content.
     */
    public class TabSpec {
        private final String tag;
        private View indicator;
        private Intent content;
        private View contentView;

        private TabSpec(String tag) {
            this.tag = tag;
        }

        public TabSpec setIndicator(View view) {
            indicator = view;
            return this;
        }

        public TabSpec setContent(Intent intent) {
            content = intent;
            return this;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabWidget = findViewById(android.R.id.tabs);
        tabContent = findViewById(android.R.id.tabcontent);
    }

    public void setup(LocalActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public TabSpec newTabSpec(String tag) {
        return new TabSpec(tag);
    }

    public ViewGroup getTabWidget() {
        return tabWidget;
    }

    public void addTab(TabSpec tabSpec) {
        tabSpecs.add(tabSpec);
        tabWidget.addView(tabSpec.indicator);
    }

    /**
     * Gives every indicator an equal share of the tab bar's width.
     */
    public void setupTabs() {
        for (TabSpec tabSpec : tabSpecs) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            tabSpec.indicator.setLayoutParams(params);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Shows the tab's activity (starting it the first time) and hides the previous one. An index
     * outside the added tabs, or the tab already shown, changes nothing.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabSpecs.size() || index == currentTab) {
            return;
        }
        if (currentTab >= 0) {
            TabSpec previous = tabSpecs.get(currentTab);
            previous.indicator.setSelected(false);
            if (previous.contentView != null) {
                previous.contentView.setVisibility(View.GONE);
            }
        }
        currentTab = index;
        TabSpec tabSpec = tabSpecs.get(index);
        tabSpec.indicator.setSelected(true);
        if (tabSpec.contentView == null) {
            Window window = activityManager.startActivity(tabSpec.tag, tabSpec.content);
            tabSpec.contentView = window.getDecorView();
            tabContent.addView(tabSpec.contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            tabSpec.contentView.setVisibility(View.VISIBLE);
        }
        if (isAnimationEnabled()) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            tabSpec.contentView.startAnimation(fadeIn);
        }
    }

    /**
     * Removes every tab and destroys the activities they started.
     */
    public void clear() {
        tabSpecs.clear();
        currentTab = -1;
        tabWidget.removeAllViews();
        tabContent.removeAllViews();
        if (activityManager != null) {
            activityManager.removeAllActivities();
        }
    }

    protected boolean isAnimationEnabled() {
        return true;
    }
}
