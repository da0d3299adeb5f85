package mind.yushu.com.mindmap.main;

import android.app.ActivityGroup;

import mind.yushu.com.mindmap.baseui.MainTabHost;

/**
 * Activity whose content view holds a MainTabHost with the id android:id/tabhost. The tab host
 * starts each tab's activity inside this one, through this group's LocalActivityManager.
 */
public class TabActivity extends ActivityGroup {

    private MainTabHost mainTabHost;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mainTabHost = findViewById(android.R.id.tabhost);
        mainTabHost.setup(getLocalActivityManager());
    }

    public MainTabHost getMainTabHost() {
        return mainTabHost;
    }
}
