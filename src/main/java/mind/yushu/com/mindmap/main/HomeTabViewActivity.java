/*
 * Builds the home tab's title bar and content area in code in initViews, then hosts a HomeFragment
 * that every bar button forwards to. As the user moves through folders, the fragment calls
 * setTitle, listViewToTop and resetTitleBar, which only toggle the back button and the title text.
 * The list/grid switch and the sort popup both write the choice through UISaveDb before telling
 * the fragment to redraw. A broadcast receiver is registered in initViews and removed in
 * onDestroy, and it asks the fragment to reload its data.
 */
package mind.yushu.com.mindmap.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.MainTabBaseActivity;
import mind.yushu.com.mindmap.core.storage.UISaveDb;
import mind.yushu.com.mindmap.main.home.HomeMorePanelView;
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Home tab page (tab 0 of MainTabActivity). A title bar with back, title, search, new folder,
 * list/grid and sort buttons sits above the HomeFragment that shows the local maps and folders.
 */
public class HomeTabViewActivity extends MainTabBaseActivity implements HomeMorePanelViewCallback {

    /**
     * Status bar colour MainTabActivity applies when the home tab is shown.
     */
    public static int defaultTabIndex = ThemeColors.TOP_BAR_COLOR;

    /**
     * Bar height in pixels, computed once per instance. Every bar button is a square of this size,
     * and the content starts this far below the top.
     */
    private final int barHeight = AppUiUtils.dpToPx(44);
    /**
     * Assigned in initViews before any button can be clicked. The click lambdas dereference it
     * without a null check.
     */
    private HomeFragment homeFragment;
    private MindButton backButton;
    private TextView titleLabel;
    private MindButton layoutButton;
    private HomeMorePanelView sortPanel;
    private PopupWindow sortWindow;
    /**
     * Kept between showSortPanel and onMenuClick, because the clicked title is looked up in this
     * list to recover its index.
     */
    private List<String> sortTitles;

    /**
     * Screens that change the stored maps (scan import, archive, copy to recent) ask the list to
     * reload through this broadcast.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (homeFragment != null) {
                homeFragment.reloadViewModel();
            }
        }
    };

    @Override
    protected void initViews() {
        rootLayout.setBackgroundColor(ThemeColors.TOP_BAR_COLOR);
        FrameLayout titleBar = new FrameLayout(this);
        rootLayout.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        backButton = createBarButton(R.mipmap.navbar_btn_back, R.string.Home_Back);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(barHeight, barHeight);
        backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        titleBar.addView(backButton, backParams);
        // Hidden at the root of the folder tree. setTitle and listViewToTop show it, and
        // resetTitleBar hides it again.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(v -> homeFragment.handleBack());

        titleLabel = new TextView(this);
        titleLabel.getPaint().setTextSize(AppUiUtils.dpToPx(18));
        titleLabel.setTextColor(ThemeColors.titleTextColor);
        titleLabel.setSingleLine(true);
        titleLabel.setText(R.string.app_home_name);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The left margin of one bar height reserves the back button's square even while the
        // button is hidden, so the title does not shift when it appears.
        titleParams.leftMargin = barHeight;
        titleBar.addView(titleLabel, titleParams);

        LinearLayout actions = new LinearLayout(this);
        FrameLayout.LayoutParams actionsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        actionsParams.gravity = Gravity.RIGHT;
        // RIGHT gravity packs the action row against the right edge. Its buttons follow in the
        // order added: search, new folder, layout, sort.
        titleBar.addView(actions, actionsParams);

        MindButton searchButton = createBarButton(R.mipmap.find_icon, R.string.Home_Search);
        searchButton.setOnClickListener(v -> homeFragment.openSearch());
        actions.addView(searchButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        MindButton newFolderButton = createBarButton(R.mipmap.file_create_icon, R.string.Mind_File_New_Title);
        newFolderButton.setOnClickListener(v -> homeFragment.showCreateFilePanelForCurrentDir());
        actions.addView(newFolderButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        layoutButton = createBarButton(layoutIcon(), R.string.Home_Layout_Switch);
        layoutButton.setOnClickListener(v -> switchLayout());
        actions.addView(layoutButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        MindButton sortButton = createBarButton(R.mipmap.home_sort_icon, R.string.Home_Sort_Title);
        sortButton.setOnClickListener(this::showSortPanel);
        actions.addView(sortButton, new LinearLayout.LayoutParams(barHeight, barHeight));

        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.home_fragment_container);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin starts the fragment below the title bar instead of under it.
        contentParams.topMargin = barHeight;
        rootLayout.addView(content, contentParams);

        homeFragment = new HomeFragment();
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // initViews returns and before the receiver below is registered.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_fragment_container, homeFragment).commitNow();

        IntentFilter refreshFilter = new IntentFilter("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA");
        // The flags argument exists from API 33 (TIRAMISU), and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, refreshFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, refreshFilter);
        }
    }

    private MindButton createBarButton(int iconId, int descriptionId) {
        MindButton button = new MindButton(this);
        button.setImageResource(iconId);
        button.setContentDescription(getString(descriptionId));
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setPadding(AppUiUtils.dpToPx(11));
        button.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTint)));
        button.applyBackground(0, 0, ThemeColors.normalButtonColor, ThemeColors.highlightColor);
        return button;
    }

    private int layoutIcon() {
        // The icon shows the mode a tap switches to. In list mode it is the grid icon, and in grid
        // mode the list icon.
        return UISaveDb.getMainOrderType() == UISaveDb.MAIN_ORDER_TYPE_LIST ? R.mipmap.home_grid_icon : R.mipmap.home_list_icon;
    }

    /**
     * Flips the stored list/grid choice and rebuilds the list in the new form.
     */
    private void switchLayout() {
        // Saves first, then reads the stored type back, so the branch and the icon follow the
        // value just written.
        UISaveDb.saveMainOrderTypeAutoChange();
        if (UISaveDb.getMainOrderType() == UISaveDb.MAIN_ORDER_TYPE_LIST) {
            homeFragment.applyLinearLayout();
        } else {
            homeFragment.applyGridLayout();
        }
        layoutButton.setImageResource(layoutIcon());
    }

    /**
     * The three order rules of UISaveDb, in their numeric order, so a title's index is its rule.
     */
    private void showSortPanel(View anchor) {
        // The title list, panel and popup are rebuilt on every open, so onMenuClick always matches
        // against the titles currently shown.
        sortTitles = new ArrayList<>();
        sortTitles.add(AppUiUtils.getString(R.string.Home_Sort_Default));
        sortTitles.add(AppUiUtils.getString(R.string.Home_Sort_Name));
        sortTitles.add(AppUiUtils.getString(R.string.Home_Sort_Edit_Time));
        sortPanel = new HomeMorePanelView(this, sortTitles);
        sortPanel.callback = this;
        // The final true makes the popup focusable, so it takes key input such as back while
        // shown.
        sortWindow = new PopupWindow(sortPanel, AppUiUtils.dpToPx(155), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPanel.setPopWindow(sortWindow);
        sortWindow.showAsDropDown(anchor);
    }

    @Override
    public void onMenuClick(String title) {
        // Tapping the second title gives index 1, which is stored as the order rule and passed to
        // the fragment. A title not in the list gives -1, and nothing changes.
        int rule = sortTitles.indexOf(title);
        if (rule < 0) {
            return;
        }
        UISaveDb.saveMainOrderRult(rule);
        homeFragment.updateListOrder(rule);
    }

    /**
     * Called by HomeFragment when the root of the folder tree is shown.
     */
    public void resetTitleBar() {
        backButton.setVisibility(View.GONE);
        titleLabel.setText(R.string.app_home_name);
    }

    /**
     * Shows the open folder's name; an empty title keeps the root's bar.
     */
    public void setTitle(String title) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(title)) {
            return;
        }
        backButton.setVisibility(View.VISIBLE);
        titleLabel.setText(title);
    }

    /**
     * A folder was opened: the bar offers the way back.
     */
    public void listViewToTop(UseHistoryCell cell) {
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder level until the view model reports the top. From there it falls
        // through to the activity's default behaviour.
        if (homeFragment != null && !homeFragment.getViewModel().isFileTop()) {
            homeFragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in initViews; a receiver left registered after destroy is
        // reported as leaked and keeps the activity reachable.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
}
