/*
 * Hosts the app's five main tabs in a TabHost, each tab backed by an intent for its own activity.
 * onCreate reads the start tab from the launch intent, builds each indicator view and spec, and
 * adds them in a fixed order so that tab index i matches tabIds[i]. It then wires tab taps, icons,
 * broadcast receivers, the guide overlay and the batch buttons. onNewIntent parses the new intent
 * again and switches tabs. The activity and the TabHost are held in public static fields that
 * other classes can reach. Batch mode is toggled by a broadcast that swaps the tab bar for the
 * batch action bar.
 */
package mind.yushu.com.mindmap.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.guide.GuideManager;
import app.ui.IntentKeys;
import membership.MembershipGate;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.TabDrawables;
import mind.yushu.com.mindmap.baseui.TabHost;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.FastBroadcastManager;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.MindUncaughtExceptionHandler;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.crisps.CrispsMainTabActivity;
import mind.yushu.com.mindmap.main.crisps.old.CrispsTabViewActivity;
import mind.yushu.com.mindmap.main.home.BatchSelection;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMainTabViewAcitivity;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundStoreInfoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.StoreInfoResponseData;
import mind.yushu.com.mindmap.widget.MindmapPointRelativeLayout;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.PreferenceUtils;
import app.ui2.ThemeColors;

public class MainTabActivity extends TabActivity {
    /**
     * Name of the int extra that applyIntentTab reads as the starting tab index.
     */
    private static final String ARG_CURRENT_TAB_INDEX_KEY = "APP_Definition_ACTION_MAIN_TAB_CURRENT_INDEX";
    /**
     * Used both as the action sent by sendBatchOperationBroadcast and as the filter for
     * batchOperationReceiver, so the two must keep the same string.
     */
    private static final String APP_Definition_ACTION_RECEIVE_BATCH_OPERATION = "APP_Definition_ACTION_RECEIVE_BATCH_OPERATION";
    /**
     * Set to the newest instance in onCreate and used by applyStatusBarColor; it is null until the
     * first onCreate runs.
     */
    public static Activity activity;
    /**
     * Holds the last value passed to sendBatchOperationBroadcast and starts as false.
     */
    private static Boolean batchOperationFlag = false;
    /**
     * Assigned in onCreate from getMainTabHost. The tap handlers test it for null before using it.
     */
    public static TabHost tabHost;
    private TabHost.TabSpec homeTab;
    private TabHost.TabSpec shareGroupTab;
    private TabHost.TabSpec templateTab;
    private TabHost.TabSpec crispsTab;
    private View homeTabView;
    private View shareGroupTabView;
    private View templateTabView;
    private View crispsTabView;
    private View settingTabView;
    private LayoutInflater inflater;
    public View redPointView;
    /**
     * Copy of the launch intent's data string, which is null when the intent carries no data.
     */
    private String dataUri = "";
    /**
     * Index 0 to 4 of the tab last chosen by the intent or by a tap. The crisps gestures compare
     * it with 3.
     */
    private int currentTabIndex = 0;
    /**
     * Is 0 or 1: finish sets it to 1 on the first call, and the queued reset puts it back to 0.
     */
    private int backPressCount = 0;
    private final BroadcastReceiver statusBarColorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainTabActivity.this.onStatusBarColorBroadcast(context, intent);
        }
    };
    /**
     * A missing visibility extra counts as false and restores the tab bar. Both branches send
     * REFRESH so the selection views redraw for the new mode.
     */
    private final BroadcastReceiver batchOperationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(IntentKeys.getVisibleKey(), false)) {
                MainTabActivity.this.findViewById(android.R.id.tabs).setVisibility(View.GONE);
                MainTabActivity.this.findViewById(R.id.ll_batch_operation).setVisibility(View.VISIBLE);
                BatchSelection.sendOption(BatchSelection.BatchOption.REFRESH);
                return;
            }
            MainTabActivity.this.findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
            MainTabActivity.this.findViewById(R.id.ll_batch_operation).setVisibility(View.GONE);
            BatchSelection.sendOption(BatchSelection.BatchOption.REFRESH);
        }
    };
    private TabHost.TabSpec settingTab;
    /**
     * The order must match the addTab calls in onCreate, because the tap handlers switch tabs by
     * index.
     */
    public static final String[] tabIds = {"mind_home", "shared_group", "mind_template", "mind_crisps", "mind_setting"};

    /**
     * Static accessors that the anonymous listener and Runnable classes below use to read and
     * write this instance's fields.
     */
    static int getCurrentIndex(MainTabActivity mainTabActivity) {
        return mainTabActivity.currentTabIndex;
    }

    static void setBackPressCount(MainTabActivity mainTabActivity, int count) {
        mainTabActivity.backPressCount = count;
    }

    static void setCurrentIndex(MainTabActivity mainTabActivity, int index) {
        mainTabActivity.currentTabIndex = index;
    }

    private View createTabView() {
        // Inflated with the tab widget as parent so the root receives the widget's layout params,
        // but it is not attached; the tab specs use it later as their indicator.
        return this.inflater.inflate(R.layout.mainactivity_tab, tabHost.getTabWidget(), false);
    }

    /**
     * The index comes from the intent extra and defaults to 0. A matching data URI overrides it:
     * select_template forces index 2, and create_mind_map forces 0 and also fires the create
     * event.
     */
    private void applyIntentTab() {
        this.currentTabIndex = getIntent().getIntExtra(ARG_CURRENT_TAB_INDEX_KEY, 0);
        String dataString = getIntent().getDataString();
        // May be null, which TextUtils.equals handles without throwing.
        this.dataUri = dataString;
        if (TextUtils.equals(dataString, "mind://mind.yushu.com/mind_select_template")) {
            this.currentTabIndex = 2;
        } else if (TextUtils.equals(this.dataUri, "mind://mind.yushu.com/mind_create_mind_map")) {
            this.currentTabIndex = 0;
            // Deferred through UiHandlers instead of sent during intent parsing, which in onCreate
            // runs before any content view or tab exists.
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTIVE_CREATE_MIND_MAP_EVENT");
                }
            });
        }
    }

    /**
     * Needs the content view, so onCreate calls it only after setContentView. Each button maps to
     * one BatchSelection option.
     */
    private void bindBatchOperationButtons() {
        findViewById(R.id.batch_operation_archive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BatchSelection.sendOption(BatchSelection.BatchOption.ARCHIVE);
            }
        });
        findViewById(R.id.batch_operation_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BatchSelection.sendOption(BatchSelection.BatchOption.MOVE);
            }
        });
        findViewById(R.id.batch_operation_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BatchSelection.sendOption(BatchSelection.BatchOption.DELETE);
            }
        });
    }

    public static Boolean getBatchOperationFlag() {
        return batchOperationFlag;
    }

    /**
     * Each tab view's tap switches to its index only when that tab is not already showing. It then
     * reapplies the tab's status bar colour and records the index, so a repeat tap still refreshes
     * both. The setting tab leaves the status bar as it is. The crisps tab uses a gesture detector
     * so it can tell a single tap from a double tap.
     */
    private void bindTabClicks() {
        this.homeTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainTabActivity.tabHost == null) {
                    return;
                }
                try {
                    if (MainTabActivity.tabHost.getCurrentTab() != 0) {
                        MainTabActivity.tabHost.setCurrentTab(0);
                    }
                    // The colour is taken from HomeTabViewActivity.defaultTabIndex through
                    // ThemeColors.resolveColor. The other tabs use their own source the same way.
                    AppUiUtils.applyDarkStatusBar(MainTabActivity.this, ThemeColors.resolveColor(HomeTabViewActivity.defaultTabIndex));
                    MainTabActivity.setCurrentIndex(MainTabActivity.this, 0);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
        this.shareGroupTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainTabActivity.tabHost == null) {
                    return;
                }
                try {
                    if (MainTabActivity.tabHost.getCurrentTab() != 1) {
                        MainTabActivity.tabHost.setCurrentTab(1);
                    }
                    AppUiUtils.applyDarkStatusBar(MainTabActivity.this, ThemeColors.resolveColor(ShareGroupMainTabViewAcitivity.loginState));
                    MainTabActivity.setCurrentIndex(MainTabActivity.this, 1);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
        this.templateTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainTabActivity.tabHost == null) {
                    return;
                }
                try {
                    if (MainTabActivity.tabHost.getCurrentTab() != 2) {
                        MainTabActivity.tabHost.setCurrentTab(2);
                    }
                    AppUiUtils.applyDarkStatusBar(MainTabActivity.this, ThemeColors.resolveColor(ThemeColors.templateTabColor));
                    MainTabActivity.setCurrentIndex(MainTabActivity.this, 2);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        });
        this.settingTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainTabActivity.tabHost == null) {
                    return;
                }
                try {
                    // Switching is the only effect; unlike the other tabs, the status bar is not
                    // touched.
                    if (MainTabActivity.tabHost.getCurrentTab() != 4) {
                        MainTabActivity.tabHost.setCurrentTab(4);
                    }
                    MainTabActivity.setCurrentIndex(MainTabActivity.this, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(e);
                }
            }
        });
        // A touch listener replaces the click listener here. Because of that, a single tap is
        // reported only after the double-tap timeout has passed.
        this.crispsTabView.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector gestureDetector;

            {
                // Built in the anonymous class's instance initializer, because anonymous classes
                // cannot declare constructors.
                this.gestureDetector = new GestureDetector(MainTabActivity.this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent motionEvent) {
                        // Broadcasts the tab-click event with true only when the recorded index is
                        // 3. The event is consumed either way.
                        if (MainTabActivity.getCurrentIndex(MainTabActivity.this) == 3) {
                            Intent intent = new Intent("APP_Definition_ACTIVE_TAB_CLICK_EVENT");
                            intent.putExtra("APP_Definition_ACTIVE_TAB_CLICK_KEY", true);
                            AppBroadcastManager.getInstance().sendBroadcast(intent);
                            return true;
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        if (MainTabActivity.tabHost == null) {
                            // Returning false leaves the tap unconsumed when no host exists yet.
                            return false;
                        }
                        try {
                            // A tap from another tab only switches. A tap on a crisps tab that is
                            // already shown and recorded as current broadcasts the tab-click event
                            // with false, which tells it apart from the double tap's true.
                            if (MainTabActivity.tabHost.getCurrentTab() != 3) {
                                MainTabActivity.tabHost.setCurrentTab(3);
                            } else if (MainTabActivity.getCurrentIndex(MainTabActivity.this) == 3) {
                                Intent intent = new Intent("APP_Definition_ACTIVE_TAB_CLICK_EVENT");
                                intent.putExtra("APP_Definition_ACTIVE_TAB_CLICK_KEY", false);
                                AppBroadcastManager.getInstance().sendBroadcast(intent);
                            }
                            AppUiUtils.applyDarkStatusBar(MainTabActivity.this, ThemeColors.resolveColor(CrispsTabViewActivity.accentColor));
                            MainTabActivity.setCurrentIndex(MainTabActivity.this, 3);
                            return true;
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // The tap counts as consumed even when handling failed.
                            return true;
                        }
                    }
                });
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch event goes to the detector, and its result decides whether the event
                // is consumed.
                return this.gestureDetector.onTouchEvent(motionEvent);
            }
        });
        tabHost.setupTabs();
        tabHost.setCurrentTab(this.currentTabIndex);
        applyTabIcons();
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000L);
        // Registers both receivers, asks the server for storage info, and preloads the share-group
        // tab.
        registerReceivers();
        requestStoreInfo();
        ShareGroupMainTabViewAcitivity.preloadMainTab();
    }

    /**
     * The two receivers sit on different broadcast managers, so a sender must use the matching
     * one. Status bar changes go through AppBroadcastManager, and batch toggles go through
     * FastBroadcastManager, as sendBatchOperationBroadcast does.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR");
        AppBroadcastManager.getInstance().registerReceiver(this.statusBarColorReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(APP_Definition_ACTION_RECEIVE_BATCH_OPERATION);
        FastBroadcastManager.registerReceiver(this.batchOperationReceiver, intentFilter2);
    }

    private void requestStoreInfo() {
        MindFacade.get().sendStoreInfoRequest(new HttpCallback() {
            @Override
            public void execute(HttpInboundPacketData httpInboundPacketData) {
                // Casts the packet to StoreInfoResponseData. The storage-full dialog appears only
                // when the request succeeded and the response asks for an alert.
                if (httpInboundPacketData.isOperationSuccessful() && ((StoreInfoResponseData) httpInboundPacketData).isShowAlert()) {
                    AppUiUtils.createUpgradeDialogForResource(R.string.store_space_full_warning);
                }
            }
        }, new HttpOutboundStoreInfoPacketData());
    }

    public static void sendBatchOperationBroadcast(Boolean visible) {
        Intent intent = new Intent(APP_Definition_ACTION_RECEIVE_BATCH_OPERATION);
        intent.setAction(APP_Definition_ACTION_RECEIVE_BATCH_OPERATION);
        // The static flag is updated before the broadcast, so getBatchOperationFlag already shows
        // the new mode while the receiver is still pending.
        batchOperationFlag = visible;
        intent.putExtra(IntentKeys.getVisibleKey(), batchOperationFlag);
        FastBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Works on the static activity, so it needs onCreate to have run at least once.
     */
    public static void applyStatusBarColor(int color, boolean dark) {
        if (dark) {
            AppUiUtils.applyDarkStatusBar(activity, color);
        } else {
            AppUiUtils.applyLightStatusBar(activity, color);
        }
    }

    private void styleTabIcon(View view, StateListDrawable stateListDrawable, int width, int height) {
        ImageView imageView = (ImageView) view.findViewById(R.id.rlTabTitle);
        // The icon's existing RelativeLayout params are changed in place, so the icon's parent has
        // to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setImageDrawable(stateListDrawable);
        ((MindmapPointRelativeLayout) view.findViewById(R.id.rlPointRelativeLayout)).setActivityPointMargin(AppUiUtils.dpToPx(13.0f) + AppUiUtils.dpToPx(8.0f), AppUiUtils.dpToPx(1.0f), 0, 0);
    }

    private void applyTabIcons() {
        findViewById(R.id.tabsContentBackground).setBackgroundDrawable(TabDrawables.getInstance().getContentBackground());
        // Every tab icon gets the same 16 by 16 dp box, for example 48 by 48 px at density 3.
        int iconWidth = AppUiUtils.dpToPx(16.0f);
        int iconHeight = AppUiUtils.dpToPx(16.0f);
        StateListDrawable homeIcon = TabDrawables.getInstance().getHomeIcon();
        styleTabIcon(this.homeTabView, homeIcon, iconWidth, iconHeight);
        StateListDrawable shareGroupIcon = TabDrawables.getInstance().getShareGroupIcon();
        styleTabIcon(this.shareGroupTabView, shareGroupIcon, iconWidth, iconHeight);
        StateListDrawable templateIcon = TabDrawables.getInstance().getTemplateIcon();
        styleTabIcon(this.templateTabView, templateIcon, iconWidth, iconHeight);
        StateListDrawable settingIcon = TabDrawables.getInstance().getSettingIcon();
        styleTabIcon(this.settingTabView, settingIcon, iconWidth, iconHeight);
        StateListDrawable crispsIcon = TabDrawables.getInstance().getCrispsIcon();
        styleTabIcon(this.crispsTabView, crispsIcon, iconWidth, iconHeight);
    }

    // The first back press only warns; a second one within two seconds really finishes.
    @Override
    public void finish() {
        // Every call to finish passes through this gate, not only the back key.
        int count = this.backPressCount;
        if (count == 1) {
            TabHost currentHost = tabHost;
            if (currentHost != null) {
                // The host's tabs are cleared before the activity really finishes.
                currentHost.clear();
            }
            super.finish();
            return;
        }
        this.backPressCount = count + 1;
        AppUiUtils.showToast(AppUiUtils.getString(R.string.exit_system_toast));
        // Queues the reset of the count to 0 with a value of 2000, so the next press after the
        // reset only warns again.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MainTabActivity.setBackPressCount(MainTabActivity.this, 0);
            }
        }, 2000);
    }

    public void onStatusBarColorBroadcast(Context context, Intent intent) {
        // The action is matched ignoring case. A missing extra applies nothing; any colour value,
        // white (-1) included, is applied. setStatusBarColor resolves it.
        if (intent.getAction().equalsIgnoreCase("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR")) {
            int color = intent.getIntExtra("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR_VALUE", -1);
            if (intent.hasExtra("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR_VALUE")) {
                setStatusBarColor(this, color);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Passes each configuration change on as an action broadcast, so listeners hear about
        // screen rotation on tablets, where orientation is not locked.
        FastBroadcastManager.sendActionBroadcast("APP_Definition_HORIZONTAL_AND_VERTICAL_SCREEN_SWITCHING");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Parsed first so currentTabIndex is known before the tab host is set up.
        applyIntentTab();
        activity = this;
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setBackgroundDrawable(null);
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.defaultStatusBarColor));
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabHost = getMainTabHost();
        this.homeTabView = createTabView();
        int leftPadding = AppUiUtils.dpToPx(4.0f);
        View view = this.homeTabView;
        // The home tab gets 4 dp of extra left padding and the setting tab gets 4 dp of right
        // padding, giving the two outer ends of the bar a margin.
        view.setPadding(leftPadding, view.getPaddingTop(), this.homeTabView.getPaddingRight(), this.homeTabView.getPaddingBottom());
        this.homeTabView.setId(R.id.main_tab_home);
        this.homeTab = tabHost.newTabSpec(tabIds[0]).setIndicator(this.homeTabView).setContent(new Intent(this, HomeTabViewActivity.class));
        this.homeTabView.findViewById(R.id.rlTabTitle);
        ((TextView) this.homeTabView.findViewById(R.id.tab_title_label)).setText(getString(R.string.app_home_name));
        this.shareGroupTabView = createTabView();
        this.shareGroupTab = tabHost.newTabSpec(tabIds[1]).setIndicator(this.shareGroupTabView).setContent(new Intent(this, ShareGroupMainTabViewAcitivity.class));
        this.shareGroupTabView.findViewById(R.id.rlTabTitle);
        ((TextView) this.shareGroupTabView.findViewById(R.id.tab_title_label)).setText(getString(R.string.Global_Share_Group));
        this.templateTabView = createTabView();
        this.templateTabView.setId(R.id.main_tab_template);
        this.templateTab = tabHost.newTabSpec(tabIds[2]).setIndicator(this.templateTabView).setContent(new Intent(this, TemplateTabViewNewAcitivity.class));
        this.templateTabView.findViewById(R.id.rlTabTitle);
        ((TextView) this.templateTabView.findViewById(R.id.tab_title_label)).setText(getString(R.string.MainTab_TemplateLabel));
        this.crispsTabView = createTabView();
        this.crispsTabView.setId(R.id.main_tab_crisps);
        this.crispsTab = tabHost.newTabSpec(tabIds[3]).setIndicator(this.crispsTabView).setContent(new Intent(this, CrispsMainTabActivity.class));
        ((TextView) this.crispsTabView.findViewById(R.id.tab_title_label)).setText(getString(R.string.MainTab_Crisps));
        this.settingTabView = createTabView();
        int rightPadding = AppUiUtils.dpToPx(4.0f);
        View view3 = this.settingTabView;
        view3.setPadding(view3.getPaddingLeft(), this.settingTabView.getPaddingTop(), rightPadding, this.settingTabView.getPaddingBottom());
        this.settingTabView.setId(R.id.main_tab_setting);
        this.settingTab = tabHost.newTabSpec(tabIds[4]).setIndicator(this.settingTabView).setContent(new Intent(this, SettingTabViewAcitivity.class));
        ((TextView) this.settingTabView.findViewById(R.id.tab_title_label)).setText(getString(R.string.MainTab_Me));
        this.redPointView = this.settingTabView.findViewById(R.id.redPoint);
        // When flag 3 is set, the red point becomes a 6 by 6 dp dot placed right of the icon with
        // a 3 dp top margin. Otherwise its layout visibility stays unchanged until onRestart
        // checks the flag again.
        if (PreferenceUtils.getFlag(3)) {
            this.redPointView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(6.0f), AppUiUtils.dpToPx(6.0f));
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rlTabTitle);
            layoutParams.topMargin = AppUiUtils.dpToPx(3.0f);
            this.redPointView.setLayoutParams(layoutParams);
        }
        // This order fixes the tab indices 0 to 4 that tabIds and the tap handlers rely on.
        tabHost.addTab(this.homeTab);
        tabHost.addTab(this.shareGroupTab);
        tabHost.addTab(this.templateTab);
        tabHost.addTab(this.crispsTab);
        tabHost.addTab(this.settingTab);
        // Phones are locked to portrait, while tablets may rotate.
        if (!AppUiUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        bindTabClicks();
        tabHost.setupTabs();
        tabHost.setCurrentTab(this.currentTabIndex);
        applyTabIcons();
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000L);
        registerReceivers();
        MindUncaughtExceptionHandler.showLog(this);
        GuideManager.show2(this, (ViewGroup) findViewById(R.id.fl_main_root));
        bindBatchOperationButtons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so applyIntentTab reads the new one and not the one that
        // first launched the activity.
        setIntent(intent);
        applyIntentTab();
        TabHost currentHost = tabHost;
        if (currentHost != null) {
            currentHost.setCurrentTab(this.currentTabIndex);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Checks flag 3 again on every restart so the red point follows any change made while the
        // activity was stopped. redPointView is set in onCreate, which runs before any restart.
        if (PreferenceUtils.getFlag(3)) {
            this.redPointView.setVisibility(View.VISIBLE);
        } else {
            this.redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MembershipGate.canShowTab(this);
    }

    /**
     * Always applies the dark status bar style to this activity, after passing the colour through
     * ThemeColors.resolveColor.
     */
    public void setStatusBarColor(MainTabActivity mainTabActivity, int color) {
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(color));
    }
}
