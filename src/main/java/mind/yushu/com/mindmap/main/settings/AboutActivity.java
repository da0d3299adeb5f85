package mind.yushu.com.mindmap.main.settings;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zlh.dgj.worker.TestUnitActivity;

import menu.MenuItemData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.widget.MeTabItemView;
import mind.yushu.com.mindmap.main.widget.RoundImageView;
import mind.yushu.com.mindmap.viewmodel.datatype.NetworkEnvironment;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

// -------------------------------------------------------------------------------------------------------------
// ---------------------------------------  关于界面  ---------------------------------------
// ---------------------------------------------------------------------------------------------------------------
public class AboutActivity extends BaseActivity implements MeTabItemView.MeTabItemViewDelegate {

    /**
     * Row that starts the update check; it is set in initViews and is non-null from then on, which
     * the first comparison in onClick relies on.
     */
    private MeTabItemView newVersionItem;

    /**
     * Environment and unit-test rows stay null until addEnvironmentItems runs on the tenth icon
     * tap; all four are assigned together, so onClick tests only releaseEnvItem for null.
     */
    private MeTabItemView releaseEnvItem;
    private MeTabItemView testEnvItem;
    private MeTabItemView developEnvItem;
    private MeTabItemView unitTestItem;

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Global_About);
    }

    @Override
    protected void initViews() {
        // The flag passed is whether the surface colour counts as light, so status-bar content is
        // drawn dark on a light surface.
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.isLightColor(ThemeColors.surfaceColor));
        setupCustomActionBar();

        rootLayout.setBackgroundColor(ThemeColors.pageBackgroundColor);
        FrameLayout.LayoutParams layoutParams;
        TextView textView;
        MeTabItemView itemView;


        // Icon top is 100dp plus the status-bar height; the views below are stacked from this
        // value, not from measured positions.
        int margin = 100;
        int iconViewWidthAndHeight = AppUiUtils.dpToPx(50);
        layoutParams = new FrameLayout.LayoutParams(iconViewWidthAndHeight, iconViewWidthAndHeight);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = AppUiUtils.dpToPx(margin) + AppUiUtils.getStatusBarHeight();

        RoundImageView iconView = new RoundImageView(this);
        iconView.setImageResource(R.mipmap.ic_launcher_round);
        // Radius is half of the 50dp side, so the icon is drawn as a circle.
        iconView.setRadius(layoutParams.height / 2);
        rootLayout.addView(iconView, layoutParams);


        //app版本号
        textView = new TextView(this);
        textView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        textView.setTextColor(ThemeColors.primaryTextColor);

        // Label is the app-name string, a space, "v", then the version name from TimeUtils.
        String versionName = AppUiUtils.getString(R.string.About_App_Name) + " v" + TimeUtils.getAppVersionName();
        textView.setText(versionName);
        // Read before layoutParams is replaced: the icon's bottom edge, 100dp + status bar + 50dp,
        // so the label sits 10dp below it.
        int iconBottom = layoutParams.topMargin + layoutParams.height;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = iconBottom + AppUiUtils.dpToPx(10);
        rootLayout.addView(textView, layoutParams);

        // new version check item
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        // Offsets from the version label's top margin, not its bottom, so the row starts 80dp
        // below the label's top: 100 + 50 + 10 + 80 = 240dp plus the status bar.
        itemLayoutParams.topMargin = layoutParams.topMargin + AppUiUtils.dpToPx(80);
        itemView = new MeTabItemView(this, new MenuItemData(R.mipmap.new_version_check_icon, AppUiUtils.getString(R.string.Mind_About_New_Version_Title), true, false));
        itemView.delegate = this;
        newVersionItem = itemView;
        rootLayout.addView(itemView, itemLayoutParams);


        // copy right
        textView = new TextView(this);
        textView.getPaint().setTextSize(AppUiUtils.dpToPx(10));
        textView.setTextColor(ThemeColors.secondaryTextColor);
        textView.setText("Copyright © 2021 appvendor.example All rights reserved.");
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Anchored to the bottom edge 10dp up; the privacy link uses a 29dp bottom margin so it
        // sits above this line.
        layoutParams.bottomMargin = AppUiUtils.dpToPx(10);
        rootLayout.addView(textView, layoutParams);

        TextView privacy = new TextView(this);
        privacy.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        privacy.setTextColor(ThemeColors.linkColor);
        privacy.setText(AppUiUtils.getString(R.string.Mind_Upgrade_Privacy_Policy));
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = AppUiUtils.dpToPx(29);
        rootLayout.addView(privacy, layoutParams);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page in WebLoadActivity, titled with the same string the link
                // shows.
                WebLoadActivity.start(AboutActivity.this,
                        AppUiUtils.getString(R.string.Mind_Upgrade_Privacy_Policy),
                        Config.privacyProtocolUrl);
            }
        });

        // tapping the icon ten times reveals the environment switches
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact tenth tap adds the rows; taps 11 and later fail the equality, so
                // the rows are not added twice.
                tapCount++;
                if (tapCount == 10) {
                    addEnvironmentItems();
                }
            }
        });
    }

    private void checkForUpdate() {
        AppUiUtils.checkForUpdate(true, true);
    }

    // region ---------------------- // 环境 ----------------------

    private int tapCount = 0;

    private void addEnvironmentItems() {
        LinearLayout.LayoutParams layoutParams;
        MeTabItemView itemView;

        layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));

        // Rows start at a fixed 350dp and stack 40dp apart: 350, 390, 430 and 470dp for release,
        // test, development and unit test.
        int top = AppUiUtils.dpToPx(350);
        layoutParams.topMargin = top;
        // The last MenuItemData argument is true only for the row matching
        // Config.networkEnvironment, so that switch starts selected.
        itemView = new MeTabItemView(this, new MenuItemData(R.mipmap.new_version_check_icon, "线上正式环境", false, true, Config.networkEnvironment == NetworkEnvironment.RELEASE));
        itemView.delegate = this;
        releaseEnvItem = itemView;
        rootLayout.addView(itemView, layoutParams);


        layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        layoutParams.topMargin = top + layoutParams.height;
        itemView = new MeTabItemView(this, new MenuItemData(R.mipmap.new_version_check_icon, "线上测试环境", false, true, Config.networkEnvironment == NetworkEnvironment.TEST));
        itemView.delegate = this;
        testEnvItem = itemView;
        rootLayout.addView(itemView, layoutParams);


        layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        layoutParams.topMargin = top + layoutParams.height * 2;
        itemView = new MeTabItemView(this, new MenuItemData(R.mipmap.new_version_check_icon, "开发环境", false, true, Config.networkEnvironment == NetworkEnvironment.DEVELOPMENT));
        itemView.delegate = this;
        developEnvItem = itemView;
        rootLayout.addView(itemView, layoutParams);


        layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        layoutParams.topMargin = top + layoutParams.height * 3;
        // The unit-test row always starts unselected; onClick turns it back off after each use.
        itemView = new MeTabItemView(this, new MenuItemData(R.mipmap.new_version_check_icon, "单元测试", false, true, false));
        itemView.delegate = this;
        unitTestItem = itemView;
        rootLayout.addView(itemView, layoutParams);
    }

    private void restartWithEnvironment() {
        // Takes the first selected row in the order release, test, development; if none is
        // selected it returns without saving or restarting.
        NetworkEnvironment environment = null;
        if (releaseEnvItem.item.selected) {
            environment = NetworkEnvironment.RELEASE;
        } else if (testEnvItem.item.selected) {
            environment = NetworkEnvironment.TEST;
        } else if (developEnvItem.item.selected) {
            environment = NetworkEnvironment.DEVELOPMENT;
        } else {
            return;
        }

        // Saved before the restart is scheduled, so the choice is stored before the process ends.
        StorageManager.get().saveNetworkEnvironment(environment.getValue());

        // After 500ms the current process is killed, with System.exit following as a second way to
        // end it.
        UiHandlers.postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 500);
    }
    //endregion

    // region -------------------- // MeTabItemViewDelegate ----------------------

    @Override
    public void onClick(MenuItemData item) {
        // Matching is by reference to each row's MenuItemData, so the delegate must receive the
        // same item object the row holds.
        if (item == newVersionItem.item) {
            checkForUpdate();

        } else if (releaseEnvItem == null) {
            // environment items have not been added yet
            return;
        } else if (item == releaseEnvItem.item) {
            // Turning a switch on clears the other two in the data, so restartWithEnvironment sees
            // one selection; turning the only selected switch off leaves none, and no restart
            // happens.
            if (item.selected) {
                testEnvItem.item.selected = false;
                developEnvItem.item.selected = false;
            }
            restartWithEnvironment();

        } else if (item == testEnvItem.item) {
            if (item.selected) {
                releaseEnvItem.item.selected = false;
                developEnvItem.item.selected = false;
            }
            restartWithEnvironment();

        } else if (item == developEnvItem.item) {
            if (item.selected) {
                releaseEnvItem.item.selected = false;
                testEnvItem.item.selected = false;
            }
            restartWithEnvironment();
        } else if (item == unitTestItem.item) {
            if (item.selected) {
                // The switch is set back off before launching, so the row is off on return and a
                // later tap opens TestUnitActivity again.
                unitTestItem.setSwitchButton(false);

                Intent intent = new Intent(this, TestUnitActivity.class);
                startActivity(intent);
            }
        }
    }

    // endregion
}
