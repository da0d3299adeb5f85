/*
 * Builds and drives the "me" tab screen entirely in code: a profile header, a stack of rounded
 * menu sections and a floating scan button, all rebuilt from the signed-in state held by MindMe.
 * initViews runs buildHeader first and then fills the sections through addMenuItem. Each
 * MenuItemView click comes back to onMenuItemClick, which matches the clicked data object by
 * identity to decide which screen to open. On every resume the header text, visibility and colours
 * are recomputed, and three requests go out: global config, storage usage and the user's profile.
 * Their callbacks change the same header views and LayoutParams fields, and the header geometry is
 * settled again in updateHeaderLayout.
 */
package mind.yushu.com.mindmap.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import menu.MenuItemData;

import app.ui.ApiUrls;
import app.ui.IntentKeys;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.PreferenceUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import app.util.LoginNavigator;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.MainTabBaseActivity;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.main.archive.ArchiveMainActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.helper.Permission;
import mind.yushu.com.mindmap.main.helper.PermissionCallBack;
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse;
import mind.yushu.com.mindmap.main.settings.AboutActivity;
import mind.yushu.com.mindmap.main.settings.DeletedMapListViewActivity;
import mind.yushu.com.mindmap.main.settings.InviteCodeViewActivity;
import mind.yushu.com.mindmap.main.settings.MindWebActivity;
import mind.yushu.com.mindmap.main.settings.MindWindowsActivity;
import mind.yushu.com.mindmap.main.settings.MyAccountActivity;
import mind.yushu.com.mindmap.main.settings.SetUserInfoActivity;
import mind.yushu.com.mindmap.main.settings.SettingViewActivity;
import mind.yushu.com.mindmap.main.settings.WebLoadActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.UserSharedAndCollectionActivity;
import mind.yushu.com.mindmap.main.widget.MeTabItemView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundStoreInfoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.StoreInfoResponseData;
import mind.yushu.com.zxing.android.CaptureActivity;

/**
 * The screen has no XML layout. Every view is created here and attached under rootLayout, which
 * comes from MainTabBaseActivity, so the fields below are the only handles for later updates.
 */
public class SettingTabViewAcitivity extends MainTabBaseActivity {

    /**
     * The static value is first chosen when the class loads. onResume chooses it again from the
     * login state and hands it to MainTabActivity.applyStatusBarColor.
     */
    public static int themeColor = MindMe.get().isLogin() ? ThemeColors.lightColor : ThemeColors.guestThemeColor;
    private TextView memberExpireView; // 会员过期时间
    private TextView mottoView; // 个性签名
    private MindButton scanButton; // 扫码
    private MenuItemView extraItem;
    private FrameLayout headerLayout;
    private LinearLayout toolsSection;
    private LinearLayout webSection;
    private LinearLayout moreSection;
    private LinearLayout aboutSection;
    private ImageView arrowView;
    private View redDotView; // 红点
    private LinearLayout statsRow;
    private LinearLayout upgradeRow; // 开通升级
    private TextView collectCountView; // 收藏数量
    private TextView shareCountView; // 分享数量
    private ImageView avatarBorderView; // 头像外边框
    private MenuItemView pendingItem;
    private LinearLayout accountSection;
    private ProgressBar storageProgress;
    private TextView storageLabel;
    private LinearLayout storageRow;
    /**
     * The LayoutParams fields below are kept so later code can change margins or gravity on the
     * same objects the views already use. Those changes take effect on the next layout pass.
     */
    private FrameLayout.LayoutParams userInfoParams;
    private FrameLayout.LayoutParams avatarBorderParams;
    private FrameLayout.LayoutParams shareCountParams;
    private FrameLayout.LayoutParams sharedLabelParams;
    private LinearLayout.LayoutParams layout4Params;
    private FrameLayout.LayoutParams bottomPanelParams;
    private FrameLayout.LayoutParams statsRowParams;
    private LinearLayout guestStorageRow;
    private TextView guestStorageLabel;
    private ProgressBar guestStorageProgress;
    private MenuItemView studentCertItem;
    /**
     * Stays null until a global-config response arrives with a non-empty student title. The
     * student-certificate click does nothing while it is null.
     */
    private GlobalConfigResponse globalConfig;
    private LinearLayout.LayoutParams accountParams;
    private LinearLayout.LayoutParams toolsParams;
    private LinearLayout.LayoutParams webParams;
    private ScrollView scrollView;
    private LinearLayout.LayoutParams moreParams;
    private LinearLayout contentLayout;
    private LinearLayout.LayoutParams aboutParams;
    private MenuItemView loginItem;
    private LinearLayout topSection;
    private MenuItemView contactItem;
    private LinearLayout.LayoutParams topParams;
    private MenuItemView aboutItem;
    private MenuItemView helpItem;
    private MenuItemView settingsItem;
    private MenuItemView deletedItem;
    private MenuItemView webItem;
    private MenuItemView windowsItem;
    private MenuItemView accountItem;
    private MenuItemView teamItem;
    private ShapeImageView avatarView;
    private TextView usernameView;
    private TextView loginHintView;
    /**
     * Guards against opening the login or profile screen twice from fast repeated taps. onResume
     * clears it, so taps work again once the user returns.
     */
    private boolean navigating = false;

    /**
     * Wraps the data in a MenuItemView and attaches it to the section chosen by sectionID: -1 top,
     * 0 account, 1 tools, 2 web, 3 more, 4 about. Any other id returns a view that is never
     * attached.
     */
    private MenuItemView addMenuItem(MenuItemData data, int sectionID) {
        MenuItemView menuItemView = new MenuItemView(this, data);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every item has weight 1, so items share their section's fixed height equally. For
        // example, the 120dp tools section holds three items at 40dp each.
        params.weight = 1;
        switch (sectionID) {
            case -1: {
                topSection.addView(menuItemView, params);
                break;
            }
            case 0: {
                accountSection.addView(menuItemView, params);
                break;
            }
            case 1: {
                toolsSection.addView(menuItemView, params);
                break;
            }
            case 2: {
                webSection.addView(menuItemView, params);
                break;
            }
            case 3: {
                moreSection.addView(menuItemView, params);
                break;
            }
            case 4: {
                aboutSection.addView(menuItemView, params);
                break;
            }
        }
        // The caller keeps the returned view so onMenuItemClick can compare its item2 with the
        // clicked data and call updateBadge on it later.
        return menuItemView;
    }

    @Override
    protected String getTabBarTitle() {
        return AppUiUtils.getString(R.string.Global_Setting);
    }

    @Override
    protected boolean shouldShowTabBar() {
        // The tab title bar is not shown for this screen; the custom header takes that space.
        return false;
    }

    /**
     * 添加开通升级商品部分
     * @param header 父View
     */
    private void addUpgradeBanner(FrameLayout header) {
        // The banner shares the bottom 86dp of the header with statsRow. buildHeader and onResume
        // show exactly one of the two, depending on login state.
        upgradeRow = new LinearLayout(this);
        // This local variable only configures the banner. It is separate from the field of the
        // same name, which belongs to the share-count label.
        FrameLayout.LayoutParams shareCountParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(86));
        shareCountParams.gravity = Gravity.BOTTOM;
        shareCountParams.leftMargin = AppUiUtils.dpToPx(15);
        shareCountParams.rightMargin = AppUiUtils.dpToPx(15);
        upgradeRow.setOrientation(LinearLayout.HORIZONTAL);
        upgradeRow.setBackgroundResource(R.mipmap.my_title_button_background);
        // Tapping anywhere on the banner opens the payment flow through LoginNavigator, with no
        // login check here.
        upgradeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginNavigator.INSTANCE.openPayment(SettingTabViewAcitivity.this);
            }
        });
        header.addView(upgradeRow, shareCountParams);
        ImageView icon = new ImageView(this);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(19));
        ilp.leftMargin = AppUiUtils.dpToPx(20);
        ilp.gravity = Gravity.CENTER_VERTICAL;
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.mipmap.upgrade_icon);
        upgradeRow.addView(icon, ilp);
        TextView tipsLabel = new TextView(this);
        // A zero width with weight 1 lets the description text take whatever width is left after
        // the 24dp icon and the 65dp button. This keeps the buy button pinned at the right edge.
        LinearLayout.LayoutParams tipsLabelParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT);
        tipsLabelParams.weight = 1;
        tipsLabelParams.leftMargin = AppUiUtils.dpToPx(15);
        tipsLabelParams.rightMargin = AppUiUtils.dpToPx(15);
        tipsLabelParams.gravity = Gravity.CENTER_VERTICAL;
        tipsLabel.setText(R.string.open_member_des);
        tipsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipsLabel.setTextColor(ThemeColors.lightColor);
        upgradeRow.addView(tipsLabel, tipsLabelParams);
        TextView ucLabel = new TextView(this);
        LinearLayout.LayoutParams ucLabelParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(65), FrameLayout.LayoutParams.WRAP_CONTENT);
        ucLabelParams.rightMargin = AppUiUtils.dpToPx(20);
        ucLabelParams.gravity = Gravity.CENTER_VERTICAL;
        ucLabel.setGravity(Gravity.CENTER);
        ucLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        ucLabel.setTextColor(getResources().getColor(R.color.introduction_dialog_know));
        ucLabel.setBackgroundResource(R.drawable.shape_bg_open_member);
        ucLabel.setText(R.string.setting_buy_button);
        upgradeRow.addView(ucLabel, ucLabelParams);
    }

    /**
     * 获取会员过期时间文字
     * @return 文字
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private String getMemberExpireText() {
        // Returns an empty string for non-members, and also when formatting throws. Callers can
        // therefore always set the result as text.
        if (MindMe.get().isUpgrade()) {
            long memberExpire = MindMe.get().getMemberExpire();
            long offset = Config.getServerLocalTimeDifference();
            long expireAt;
            // memberExpire is in seconds and is turned into milliseconds before the
            // server-to-local offset from Config is added. For example, with 1,000,000 seconds and
            // an offset of 0, expireAt becomes 1,000,000,000 ms.
            if (offset != 0) {
                expireAt = offset + memberExpire * 1000L;
            } else {
                expireAt = memberExpire * 1000L;
            }
            // When the expiry lies further ahead of the current clock than this constant in
            // milliseconds, the permanent-member string is shown instead of a date.
            if (expireAt - System.currentTimeMillis() > 622080000000L)
                return getString(R.string.permanent_member);
            try {
                // Divided back to seconds, the unit that TimeUtils.formatDate is given here. The
                // date is then put into the localized tip through String.format.
                String date = TimeUtils.formatDate(expireAt / 1000);
                String s = getString(R.string.Mind_Upgrade_Expire_Tips);
                return String.format(s, date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for non-members and after a caught formatting error.
        return "";
    }

    /**
     * 打开扫码界面
     */
    private void openScanner() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 0. onActivityResult only forwards to the superclass, so this class does not
        // read the scan result itself.
        startActivityForResult(intent, 0);
    }

    /**
     * 添加储存行
     * @param h 父View
     * @return LinearLayout
     */
    private LinearLayout addStorageRow(ViewGroup h) {
        LinearLayout.LayoutParams llp;
        // On tablets the row wraps its content rather than spanning the full width, so the
        // computed progress width decides how wide it is.
        if (AppUiUtils.isTablet()) {
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPxCeil(25));
        } else {
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPxCeil(25));
        }
        llp.leftMargin = AppUiUtils.dpToPxCeil(15);
        llp.rightMargin = AppUiUtils.dpToPxCeil(15);
        llp.gravity = Gravity.CENTER_VERTICAL;
        // Fixes left-to-right order for the label and bar, so right-to-left locales do not flip
        // the "label: used/total" layout.
        llp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        storageRow = new LinearLayout(this);
        storageRow.setBackgroundResource(R.drawable.shape_storeinfo_login_bg);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        slp.gravity = Gravity.CENTER_VERTICAL;
        slp.leftMargin = AppUiUtils.dpToPxCeil(15);
        storageLabel = new TextView(this);
        // Setting the size on the Paint takes a raw pixel value, which is why dpToPx is used
        // instead of setTextSize with a unit.
        storageLabel.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        storageLabel.setTextColor(AppUiUtils.getColor(R.color.discount_title_color));
        storageLabel.setText(getString(R.string.StorageSpace) + ":  ");
        slp.gravity = Gravity.CENTER_VERTICAL;
        storageProgress = (ProgressBar) getLayoutInflater().inflate(
                R.layout.view_storeinfo_progress, null);
        // The bar works in percent from 0 to 100. fetchStoreInfo writes the server's percent into
        // it.
        storageProgress.setMax(100);
        storageProgress.setProgress(0);
        LinearLayout.LayoutParams plp;
        if (AppUiUtils.isTablet()) {
            // Tablet bar width is half the shorter screen side minus the measured label text. For
            // example, min(1600, 1200) / 2 = 600px, minus a 150px label, leaves 450px.
            Size size = MindElementCalculation.caluleText(AppUiUtils.getString(R.string.StorageSpace), 14, false);
            int width = Math.min(AppUiUtils.getFullScreenHeight(), AppUiUtils.getScreenWidth()) / 2 - size.getWidth();
            plp = new LinearLayout.LayoutParams(width, AppUiUtils.dpToPx(3));
        } else plp = new LinearLayout.LayoutParams(AppUiUtils.dpToPxCeil(100), AppUiUtils.dpToPx(3));
        plp.gravity = Gravity.CENTER_VERTICAL;
        plp.leftMargin = AppUiUtils.dpToPxCeil(5);
        plp.rightMargin = AppUiUtils.dpToPxCeil(15);
        storageRow.addView(storageLabel, slp);
        storageRow.addView(storageProgress, plp);
        h.addView(storageRow, llp);
        // Hidden until fetchStoreInfo gets a successful response, so a failed request never shows
        // an empty bar.
        storageRow.setVisibility(View.GONE);
        return storageRow;
    }

    /**
     * 添加未登录时的储存行
     * @param h 父View
     */
    private void addGuestStorageRow(ViewGroup h) {
        // The guest copy of the storage row lives inside the header's info column instead of above
        // the stats panel. fetchStoreInfo fills both rows with the same numbers.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        guestStorageRow = new LinearLayout(this);
        // Hidden at build time. Only a storage response that asks for the info to be shown,
        // received while logged out, makes it visible.
        guestStorageRow.setVisibility(View.GONE);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        guestStorageLabel = new TextView(this);
        guestStorageLabel.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        guestStorageLabel.setTextColor(AppUiUtils.getColor(R.color.text_color_storeinfo));
        guestStorageLabel.setText(getString(R.string.StorageSpace) + ":  ");
        slp.gravity = Gravity.CENTER_VERTICAL;
        guestStorageProgress = (ProgressBar) getLayoutInflater().inflate(
                R.layout.view_storeinfo_progress, null);
        guestStorageProgress.setMax(100);
        guestStorageProgress.setProgress(0);
        slp.topMargin = AppUiUtils.dpToPx(5);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(100), AppUiUtils.dpToPx(3));
        plp.gravity = Gravity.CENTER_VERTICAL;
        plp.leftMargin = AppUiUtils.dpToPx(5);
        guestStorageLabel.setTextColor(AppUiUtils.getColor(R.color.text_color_storeinfo));
        // Guests always get the non-login progress drawable. The logged-in row switches drawables
        // in refreshHeader instead.
        guestStorageProgress.setProgressDrawable(getDrawable(R.drawable.storeinfo_progressbar_bg));
        guestStorageRow.addView(guestStorageLabel, llp);
        guestStorageRow.addView(guestStorageProgress, plp);
        h.addView(guestStorageRow, slp);
    }

    /**
     * Opens an email composer through a chooser when any app can handle the mailto ACTION_SENDTO
     * intent. With no matching activity, or on any exception, it falls back to ContactUsActivity.
     */
    private void contactSupport() {
        try {
            Uri uri = Uri.parse("mailto:support@app-vendor.example");
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mind+思维导图-咨询");
            intent.putExtra(Intent.EXTRA_TEXT, "请描述您的建议或问题");
            Intent chooseIntent = Intent.createChooser(intent, "请选择邮件类应用");
            // The raw intent is queried rather than the chooser, so the check reflects real mail
            // handlers. An empty list sends the user to the in-app contact screen.
            List<ResolveInfo> packages = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (packages != null && packages.size() > 0) {
                startActivity(chooseIntent);
            } else {
                startActivity(new Intent(SettingTabViewAcitivity.this, ContactUsActivity.class));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            startActivity(new Intent(SettingTabViewAcitivity.this, ContactUsActivity.class));
        }
    }

    /**
     * Shared by the header and the avatar clicks. Guests are sent to login, and signed-in users to
     * the profile editor.
     */
    private void handleProfileClick() {
        // Once navigating is set, further taps are ignored until onResume resets it.
        if (navigating) return;
        navigating = true;
        if (!MindMe.get().isLogin()) {
            LoginNavigator.INSTANCE.openLogin(this);
        } else {
            Intent intent2 = new Intent(SettingTabViewAcitivity.this, SetUserInfoActivity.class);
            startActivity(intent2);
        }
    }

    /**
     * 从服务器获取全局网站设置
     */
    private void fetchGlobalConfig() {
        // The request is only made for Chinese-locale devices. Elsewhere the student-certificate
        // row stays hidden and globalConfig stays null.
        if (AppUiUtils.isChineseLocale(this)){
            ApiUrls.Companion.getInstance().jarBuild(GlobalConfigResponse.class, new KHttp.Listen<GlobalConfigResponse>() {
                @Override
                public void onResponse(GlobalConfigResponse globalConfigResponse) {
                    // An empty or missing student title leaves the section untouched. The item
                    // stays GONE and no config is stored.
                    if (!StringUtils.isEmpty(globalConfigResponse.getStudentTitle())) {
                        // The account section starts at 40dp for the invite-code row alone.
                        // Growing it to 80dp gives each of the two weighted rows 40dp once the
                        // certificate row becomes visible.
                        accountParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        accountParams.height = AppUiUtils.dpToPx(80);
                        accountSection.setLayoutParams(accountParams);
                        accountSection.requestLayout();
                        studentCertItem.setVisibility(View.VISIBLE);
                        studentCertItem.setTitle(globalConfigResponse.getStudentTitle());
                        // Stored only when a title was present, so the click handler can build the
                        // certificate link from getStudentUrl.
                        globalConfig = globalConfigResponse;
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }
            });
        }
    }

    /**
     * 从服务器获取个人信息
     */
    private void fetchMeInfo() {
        // Skipped for guests. The request is queued on IOController, and a successful reply calls
        // refreshHeader so the header reflects the updated MindMe data.
        if (MindMe.get().isLogin()) {
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    HttpOutboundGetMePacketData requestData = new HttpOutboundGetMePacketData();
                    MindFacade.get().sendGetMeRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData responseData) {
                            if (responseData.isOperationSuccessful()) {
                                refreshHeader();
                            }
                        }
                    }, requestData);
                }
            });
        }
    }

    /**
     * 从服务器获取网盘信息
     */
    private void fetchStoreInfo() {
        // One callback updates both the logged-in and guest storage rows, then picks which of them
        // to show.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void execute(HttpInboundPacketData responseData) {
                if (responseData.isOperationSuccessful()) {
                    // Made visible first. The checks below may hide it again, depending on
                    // isShowStoreageInfo and the login state.
                    storageRow.setVisibility(View.VISIBLE);
                    final StoreInfoResponseData storeInfoResponseData = (StoreInfoResponseData)
                            responseData;
                    // Usage below 5 percent is drawn as 5 so a sliver of the bar stays visible.
                    // For example, 2 becomes 5, while 40 stays 40.
                    storageProgress.setProgress(storeInfoResponseData.percent < 5 ? 5 : storeInfoResponseData.percent);
                    storageLabel.setText(getString(R.string.StorageSpace) + ":  " +
                            storeInfoResponseData.used + "/" + storeInfoResponseData.total);
                    // The guest row gets identical values, so switching login state later needs no
                    // new request to show correct numbers.
                    guestStorageProgress.setProgress(storeInfoResponseData.percent < 5 ? 5 : storeInfoResponseData.percent);
                    guestStorageLabel.setText(getString(R.string.StorageSpace) + ":  " +
                            storeInfoResponseData.used + "/" + storeInfoResponseData.total);
                    // When the server does not ask for storage info, the logged-in row is hidden.
                    // The guest row keeps whatever visibility it already had.
                    if (storeInfoResponseData.isShowStoreageInfo()) {
                        if (MindMe.get().isLogin()) {
                            storageRow.setVisibility(View.VISIBLE);
                            guestStorageRow.setVisibility(View.GONE);
                        } else {
                            guestStorageRow.setVisibility(View.VISIBLE);
                            storageRow.setVisibility(View.GONE);
                        }
                    } else {
                        storageRow.setVisibility(View.GONE);
                    }
                    // The header height and text margins depend on which storage row is visible,
                    // so they are recomputed after every change here.
                    updateHeaderLayout();
                }
            }
        };
        HttpOutboundStoreInfoPacketData requestData = new HttpOutboundStoreInfoPacketData();
        MindFacade.get().sendStoreInfoRequest(callback, requestData);
    }

    /**
     * 构建头部
     */
    private void buildHeader() {
        // Views are added to the FrameLayout in drawing order, so later additions draw over
        // earlier ones. The header starts at 234dp, and updateHeaderLayout may raise it to 264dp.
        headerLayout = new FrameLayout(this);
        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(234));
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleProfileClick();
            }
        });
        // Added before initViews creates the menu sections, so the header is the first child of
        // the scrolling content.
        contentLayout.addView(headerLayout, hlp);
        //大头外黑边
        avatarBorderView = new ImageView(this);
        avatarBorderView.setImageResource(R.mipmap.head_out_boder);
        avatarBorderParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(68), AppUiUtils.dpToPx(90));
        avatarBorderParams.leftMargin = AppUiUtils.dpToPx(23);
        avatarBorderParams.topMargin = AppUiUtils.dpToPx(42);
        headerLayout.addView(avatarBorderView, avatarBorderParams);
        // The avatar border frame is only shown for upgraded members, by refreshHeader.
        avatarBorderView.setVisibility(View.GONE);
        //大头下面灰色底
        ImageView lowBG = new ImageView(this);
        FrameLayout.LayoutParams lowBGParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        lowBGParams.gravity = Gravity.BOTTOM;
        lowBGParams.bottomMargin = 0;
        lowBG.setImageResource(R.mipmap.user_profile_bg);
        // The grey base under the stats panel is the theme light colour at half alpha, laid over
        // the bottom 50dp.
        lowBG.setImageTintList(ColorStateList.valueOf(ThemeColors.withAlpha(ThemeColors.lightColor, 0.5)));
        lowBG.setScaleType(ImageView.ScaleType.FIT_XY);
        headerLayout.addView(lowBG, lowBGParams);
        avatarView = new ShapeImageView(this);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(64), AppUiUtils.dpToPx(64));
        avatarParams.leftMargin = AppUiUtils.dpToPx(25);
        avatarParams.topMargin = AppUiUtils.dpToPx(65);
        avatarView.setRadius(AppUiUtils.dpToPx(32));
        avatarParams.gravity = Gravity.LEFT;
        // The banner is added before the avatar, so the avatar and the views after it draw above
        // the banner.
        addUpgradeBanner(headerLayout);
        headerLayout.addView(avatarView, avatarParams);
        avatarView.setImageUrl(MindMe.get().getAvatar());
        //红点
        redDotView = new View(this);
        FrameLayout.LayoutParams redDotParam = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8));
        redDotParam.gravity = Gravity.LEFT;
        redDotParam.topMargin = AppUiUtils.dpToPx(70);
        redDotParam.leftMargin = AppUiUtils.dpToPx(90);
        redDotParam.bottomMargin = AppUiUtils.dpToPx(32);
        redDotView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, ThemeColors.badgeColor));
        headerLayout.addView(redDotView, redDotParam);
        // The red dot appears only for logged-in users who have no stored value under this
        // preference key. onRestart checks the same rule again.
        if (PreferenceUtils.getString("lately_head_item").isEmpty() && MindMe.get().isLogin()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleProfileClick();
            }
        });
        // A vertical column 104dp from the left, beside the 64dp avatar. It holds the name, motto,
        // login hint, expiry text and guest storage row. Its top margin is changed later through
        // userInfoParams.
        LinearLayout infoView = new LinearLayout(this);
        infoView.setOrientation(LinearLayout.VERTICAL);
        userInfoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(84));
        userInfoParams.gravity = Gravity.LEFT;
        userInfoParams.topMargin = AppUiUtils.dpToPx(75);
        userInfoParams.leftMargin = AppUiUtils.dpToPx(104);
        userInfoParams.rightMargin = AppUiUtils.dpToPx(20);
        headerLayout.addView(infoView, userInfoParams);
        arrowView = new ImageView(this);
        arrowView.setImageResource(R.mipmap.indecator_right_gray);
        FrameLayout.LayoutParams arrowParam = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(7),
                AppUiUtils.dpToPx(12));
        arrowParam.gravity = Gravity.RIGHT;
        arrowParam.topMargin = AppUiUtils.dpToPx(91.5F);
        arrowParam.rightMargin = AppUiUtils.dpToPx(15);
        headerLayout.addView(arrowView, arrowParam);
        usernameView = new TextView(this);
        usernameView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        usernameView.getPaint().setTextSize(AppUiUtils.dpToPx(18));
        usernameView.setTextColor(MindMe.get().isLogin() ? ThemeColors.usernameColor : ThemeColors.lightColor);
        // Starts as the login prompt. refreshHeader and onResume replace it with the username when
        // signed in.
        usernameView.setText(AppUiUtils.getString(R.string.Global_Login));
        infoView.addView(usernameView, nameParams);
        mottoView = new TextView(this);
        mottoView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams autoParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        autoParams.topMargin = AppUiUtils.dpToPx(3);
        mottoView.setMaxLines(1);
        mottoView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mottoView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        mottoView.setTextColor(ThemeColors.mottoColor);
        // An empty motto falls back to the default signature string.
        mottoView.setText(MindMe.get().getMotto().isEmpty() ? AppUiUtils.getString(R.string.user_autograph_default)
                : MindMe.get().getMotto());
        infoView.addView(mottoView, autoParams);
        loginHintView = new TextView(this);
        loginHintView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams regParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loginHintView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        loginHintView.setTextColor(ThemeColors.lightColor);
        loginHintView.setText(AppUiUtils.getString(R.string.Global_Login_Describe));
        infoView.addView(loginHintView, regParams);
        //过期时间
        memberExpireView = new TextView(this);
        memberExpireView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams expireParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        expireParams.topMargin = AppUiUtils.dpToPx(3);
        memberExpireView.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        memberExpireView.setTextColor(ThemeColors.expireTextColor);
        memberExpireView.setText(getMemberExpireText());
        infoView.addView(memberExpireView, expireParams);
        // Placed as the last line of the info column, so for guests the storage text sits under
        // the login hint.
        addGuestStorageRow(infoView);
        bottomPanelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(86));
        bottomPanelParams.gravity = Gravity.BOTTOM;
        bottomPanelParams.leftMargin = AppUiUtils.dpToPx(15);
        bottomPanelParams.rightMargin = AppUiUtils.dpToPx(15);
        statsRow = new LinearLayout(this);
        statsRow.setOrientation(LinearLayout.HORIZONTAL);
        // This column stacks the logged-in storage row above the stats panel and is anchored to
        // the header bottom by statsRowParams. A visible storage row therefore pushes the panel's
        // top edge up, which is why updateHeaderLayout makes the header taller.
        LinearLayout llh = new LinearLayout(this);
        statsRowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        statsRowParams.gravity = Gravity.BOTTOM;
        llh.setOrientation(LinearLayout.VERTICAL);
        addStorageRow(llh);
        llh.addView(statsRow, bottomPanelParams);
        headerLayout.addView(llh, statsRowParams);
        statsRow.setElevation(AppUiUtils.dpToPx(2));
        // Four equal-weight cells fill the panel: archive, shared count, collection count and buy
        // membership.
        FrameLayout layout1 = new FrameLayout(this);
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l1.weight = 1;
        statsRow.addView(layout1, l1);
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.mipmap.archive);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(25), AppUiUtils.dpToPx(25));
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        fl.topMargin = AppUiUtils.dpToPx(17.5f);
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        layout1.addView(imageView1, fl);
        TextView nameView1 = new TextView(this);
        nameView1.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        nameView1.setTextColor(ThemeColors.statLabelColor);
        nameView1.setText(AppUiUtils.getString(R.string.Archive));
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        fl.bottomMargin = AppUiUtils.dpToPx(16);
        layout1.addView(nameView1, fl);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Archive needs an account, so guests are sent to login instead of opening the
                // archive screen at index 1.
                if (!MindMe.get().isLogin()) {
                    LoginNavigator.INSTANCE.openLogin(view.getContext());
                    return;
                }
                Intent intent = new Intent(SettingTabViewAcitivity.this, ArchiveMainActivity.class);
                intent.putExtra(IntentKeys.getIndexKey(), 1);
                startActivity(intent);
            }
        });
        // This cell's LayoutParams are kept in layout4Params, unlike the other cells, whose params
        // are local.
        FrameLayout layout3 = new FrameLayout(this);
        layout4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout4Params.weight = 1;
        statsRow.addView(layout3, layout4Params);
        shareCountView = new TextView(this);
        shareCountView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        shareCountView.setTextColor(ThemeColors.statCountColor);
        shareCountView.setText("" + MindMe.get().getShareCount());
        shareCountParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        shareCountParams.gravity = Gravity.CENTER_HORIZONTAL;
        shareCountParams.topMargin = AppUiUtils.dpToPx(17.5f);
        layout3.addView(shareCountView, shareCountParams);
        TextView nameView2 = new TextView(this);
        nameView2.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        nameView2.setTextColor(ThemeColors.statLabelColor);
        nameView2.setText(AppUiUtils.getString(R.string.Global_Shared));
        sharedLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        sharedLabelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        sharedLabelParams.bottomMargin = AppUiUtils.dpToPx(16);
        layout3.addView(nameView2, sharedLabelParams);
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingTabViewAcitivity.this, UserSharedAndCollectionActivity.class);
                // The shared and collection cells open the same activity with the current user's
                // id and name. Only the show-type extra differs: 0 for shared and 1 for
                // collections.
                intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", MindMe.get().getUserId());
                intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_NAME", MindMe.get().getUsername());
                intent.putExtra("APP_Definition_SHOW_USER_PROFILE_SHOW_TYPE", 0);
                startActivity(intent);
            }
        });
        FrameLayout layout4 = new FrameLayout(this);
        l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l1.weight = 1;
        statsRow.addView(layout4, l1);
        collectCountView = new TextView(this);
        collectCountView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        collectCountView.setTextColor(ThemeColors.statCountColor);
        collectCountView.setText("" + MindMe.get().getCollectCount());
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        fl.topMargin = AppUiUtils.dpToPx(17.5f);
        layout4.addView(collectCountView, fl);
        TextView nameView3 = new TextView(this);
        nameView3.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        nameView3.setTextColor(ThemeColors.statLabelColor);
        nameView3.setText(AppUiUtils.getString(R.string.setting_collection_title));
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        fl.bottomMargin = AppUiUtils.dpToPx(16);
        layout4.addView(nameView3, fl);
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingTabViewAcitivity.this, UserSharedAndCollectionActivity.class);
                intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", MindMe.get().getUserId());
                intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_NAME", MindMe.get().getUsername());
                intent.putExtra("APP_Definition_SHOW_USER_PROFILE_SHOW_TYPE", 1);
                startActivity(intent);
            }
        });
        // The buy cell opens the same payment flow as the upgrade banner.
        FrameLayout layout2 = new FrameLayout(this);
        l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l1.weight = 1;
        statsRow.addView(layout2, l1);
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.buy_vip_icon);
        fl = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(25), AppUiUtils.dpToPx(25));
        fl.gravity = Gravity.CENTER_HORIZONTAL;
        fl.topMargin = AppUiUtils.dpToPx(17.5f);
        layout2.addView(imageView2, fl);
        TextView nameView = new TextView(this);
        nameView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        nameView.setTextColor(ThemeColors.statLabelColor);
        nameView.setText(AppUiUtils.getString(R.string.Mind_Upgrade_Buy_Membership));
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        fl.bottomMargin = AppUiUtils.dpToPx(16);
        layout2.addView(nameView, fl);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginNavigator.INSTANCE.openPayment(SettingTabViewAcitivity.this);
            }
        });
        // Initial toggle between the stats panel and the upgrade banner. onResume repeats it,
        // since login state may change while the screen is in the background.
        if (MindMe.get().isLogin()) {
            upgradeRow.setVisibility(View.GONE);
            statsRow.setVisibility(View.VISIBLE);
            collectCountView.setText("" + MindMe.get().getCollectCount());
            shareCountView.setText("" + MindMe.get().getShareCount());
        } else {
            upgradeRow.setVisibility(View.VISIBLE);
            statsRow.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新头部
     */
    private void refreshHeader() {
        // Sets header text, colours and storage drawables from MindMe, then lets
        // updateHeaderLayout recompute the geometry. Both onResume and a successful profile fetch
        // call it.
        avatarView.getLayoutParams();
        if (MindMe.get().isLogin()) {
            // Only upgraded members see the expiry line and the avatar border. Other signed-in
            // users have both hidden.
            if (MindMe.get().isUpgrade()) {
                memberExpireView.setText(getMemberExpireText());
                memberExpireView.setVisibility(View.VISIBLE);
                avatarBorderView.setVisibility(View.VISIBLE);
            } else {
                memberExpireView.setVisibility(View.GONE);
                avatarBorderView.setVisibility(View.GONE);
            }
            usernameView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
            usernameView.setText(MindMe.get().getUsername());
            usernameView.setTextColor(MindMe.get().isLogin() ? ThemeColors.usernameColor : ThemeColors.lightColor);
            // This margin is overwritten right away by updateHeaderLayout at the end of this
            // method.
            userInfoParams.topMargin = AppUiUtils.dpToPx(50);
            storageLabel.setTextColor(AppUiUtils.getColor(R.color.discount_title_color));
            storageProgress.setProgressDrawable(getDrawable(R.drawable.storeinfo_progressbar_login_bg));
        } else {
            avatarView.setImageResource(R.mipmap.guest_icon);
            usernameView.setText(R.string.Global_Login_Regist);
            memberExpireView.setVisibility(View.GONE);
            usernameView.setTextColor(MindMe.get().isLogin() ? ThemeColors.usernameColor : ThemeColors.lightColor);
            usernameView.getPaint().setTextSize(AppUiUtils.dpToPx(18));
            avatarBorderView.setVisibility(View.GONE);
            storageLabel.setTextColor(AppUiUtils.getColor(R.color.text_color_storeinfo));
            storageProgress.setProgressDrawable(getDrawable(R.drawable.storeinfo_progressbar_bg));
        }
        // Must run last, because it reads the visibility that was just set on memberExpireView.
        updateHeaderLayout();
    }

    /**
     * Derives the header height and the info column's top margin from login state and the
     * visibility of the expiry line and storage rows. On tablets it also sizes the storage bar
     * from the current label text.
     */
    public void updateHeaderLayout () {
        if (MindMe.get().isLogin()) {
            userInfoParams.topMargin = AppUiUtils.dpToPx(65);
            storageRow.setBackgroundResource(R.drawable.shape_storeinfo_login_bg);
            if (memberExpireView.getVisibility() == View.GONE)
                userInfoParams.topMargin += AppUiUtils.dpToPx(15);
            // The storage row adds 30dp to the header, 264 against 234dp, to make room for the
            // 25dp row above the stats panel. Gravity stays BOTTOM in both cases.
            if (storageRow.getVisibility() == View.GONE) {
                statsRowParams.gravity = Gravity.BOTTOM;
                headerLayout.getLayoutParams().height = AppUiUtils.dpToPxCeil(234);
            } else {
                statsRowParams.gravity = Gravity.BOTTOM;
                headerLayout.getLayoutParams().height = AppUiUtils.dpToPxCeil(264);
            }
        } else {
            // Guests always get the 234dp header, because their storage row sits inside the info
            // column. A visible guest row lifts the column from 75dp to 65dp to fit the extra
            // line.
            headerLayout.getLayoutParams().height = AppUiUtils.dpToPxCeil(234);
            userInfoParams.topMargin = AppUiUtils.dpToPx(50);
            if (guestStorageRow.getVisibility() == View.GONE) {
                userInfoParams.topMargin = AppUiUtils.dpToPx(75);
            } else {
                userInfoParams.topMargin = AppUiUtils.dpToPx(65);
            }
        }
        // Recomputed here because the label now holds the used/total text. A longer label leaves a
        // narrower bar, using the same half-of-shorter-side formula as addStorageRow.
        if (AppUiUtils.isTablet()) {
            Size size = MindElementCalculation.caluleText(storageLabel.getText().toString(), 14, false);
            int width = Math.min(AppUiUtils.getFullScreenHeight(), AppUiUtils.getScreenWidth()) / 2;
            width -= size.getWidth();
            storageProgress.getLayoutParams().width = width;
            storageProgress.requestLayout();
        }
    }

    /**
     * Finds the tapped item by comparing object identity with each MenuItemView's item2. Every
     * item was built with its own MenuItemData instance, so at most one branch matches.
     */
    public void onMenuItemClick(MenuItemData itemData) {
        if (accountItem.item2 == itemData) {
            Intent intent;
            intent = new Intent(SettingTabViewAcitivity.this, MyAccountActivity.class);
            startActivity(intent);
        } else if (teamItem.item2 == itemData) {
            WebLoadActivity.start(SettingTabViewAcitivity.this, AppUiUtils.getString(R.string.Team_custom), "https://www.app-vendor.example/teamuser.html");
        } else if (aboutItem.item2 == itemData) {
            Intent intent = new Intent(SettingTabViewAcitivity.this, AboutActivity.class);
            startActivity(intent);
        } else if (contactItem.item2 == itemData) {
            contactSupport();
        } else if (helpItem.item2 == itemData) {
            helpItem.updateBadge();
            WebLoadActivity.start(SettingTabViewAcitivity.this, helpItem.item2.title, "https://www.app-vendor.example/instructions.html");
        } else if (settingsItem.item2 == itemData) {
            Intent intent = new Intent(SettingTabViewAcitivity.this, SettingViewActivity.class);
            startActivity(intent);
        } else if (deletedItem.item2 == itemData) {
            Intent intent = new Intent(SettingTabViewAcitivity.this, DeletedMapListViewActivity.class);
            startActivity(intent);
        } else if (loginItem != null && loginItem.item2 == itemData) {
            LoginNavigator.INSTANCE.openPayment(this);
        } else if (webItem.item2 == itemData) {
            Intent i = new Intent(SettingTabViewAcitivity.this, MindWebActivity.class);
            startActivity(i);
        } else if (windowsItem.item2 == itemData) {
            Intent i = new Intent(SettingTabViewAcitivity.this, MindWindowsActivity.class);
            startActivity(i);
        } else if (pendingItem != null && pendingItem.item2 == itemData) {
            if (MindMe.get().isLogin()) {
                PreferenceUtils.markViewed("lately_invitecode_item");
                Intent i = new Intent(SettingTabViewAcitivity.this, InviteCodeViewActivity.class);
                startActivity(i);
                pendingItem.updateBadge();
            } else {
                LoginNavigator.INSTANCE.openLogin(this);
            }
        } else if (studentCertItem.item2 == itemData) {
            if (MindMe.get().isLogin()) {
                PreferenceUtils.markViewed("lately_student_cert");
                if (globalConfig != null) {
                    try {
                        URL url = new URL(globalConfig.getStudentUrl());
                        // Existing query parameters are parsed into a map so jwt can be added or
                        // replaced before the query string is rebuilt.
                        Map<String, String> params = ResourceUrls.parseQueryString(url.getQuery());
                        params.put("jwt", MindMe.get().getAuthorization());
                        String query = ResourceUrls.buildQueryString(params);

                        // 地址里没有端口时 getPort() 为 -1，不拼接端口
                        String resolvedUrl = url.getProtocol() +
                                "://" + url.getHost() +
                                (url.getPort() != -1 ? ":" + url.getPort() : "") +
                                url.getPath() +
                                "?" + query;
                        // Only the protocol, host, optional port, path and rebuilt query go into
                        // the opened link. Other URL parts, such as a fragment, are not carried
                        // over.
                        WebLoadActivity.start(SettingTabViewAcitivity.this, AppUiUtils.getString(R.string.student_cert), resolvedUrl);
                    } catch (MalformedURLException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LoginNavigator.INSTANCE.openLogin(this);
            }
        }
    }

    /**
     * A menu row that keeps its MenuItemData so clicks can be routed back by identity. It can also
     * add a red badge driven by a preference key.
     */
    private class MenuItemView extends MeTabItemView {
        /**
         * Final and public because onMenuItemClick compares it directly against the clicked data.
         */
        public final MenuItemData item2;
        private View badgeView;

        public MenuItemView(Context context, MenuItemData item2) {
            super(context, item2);
            this.item2 = item2;
            setupViews();
        }

        private void setupViews() {
            FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
            ilp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            ilp.leftMargin = AppUiUtils.dpToPx(20);
            iconView.setLayoutParams(ilp);
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tlp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            // The title starts after the icon: 20dp margin + 20dp icon + 8dp gap = 48dp, in
            // pixels.
            tlp.leftMargin = iconView != null ? ilp.leftMargin + ilp.width + AppUiUtils.dpToPx(8) : AppUiUtils.dpToPx(20);
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
            titleView.setTextColor(ThemeColors.menuTitleColor);
            titleView.setLayoutParams(tlp);
            FrameLayout.LayoutParams calp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(7), AppUiUtils.dpToPx(13));
            calp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            calp.rightMargin = AppUiUtils.dpToPx(20);
            arrowView.setLayoutParams(calp);
            // The badge is created only when the item asks for one and its preference key has no
            // stored value. Items built without showBadge never get a badge view.
            if (item2.showBadge && PreferenceUtils.getString(item2.badgeKey).isEmpty()) {
                badgeView = new View(getContext());
                FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8));
                blp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                blp.rightMargin = AppUiUtils.dpToPx(40);
                badgeView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, ThemeColors.badgeColor));
                addView(badgeView, blp);
            }
        }

        /**
         * Can only hide an existing badge, never show it again. The badge goes away once the
         * item's preference key holds a value or the item has no badge.
         */
        public void updateBadge() {
            if (!item2.showBadge || !PreferenceUtils.getString(item2.badgeKey).isEmpty()) {
                if (badgeView != null)
                    badgeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            super.onCheckedChanged(buttonView, isChecked);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // The base click runs first, then the outer activity routes the action for this row's
            // data.
            SettingTabViewAcitivity.this.onMenuItemClick(item2);
        }
    }

    @Override
    protected void initViews() {
        // Builds the page: a full-size ScrollView with a vertical content column, the header, six
        // rounded sections and the floating scan button. Menu items have to be added after the
        // sections exist, because addMenuItem writes into those fields.
        rootLayout.setBackgroundColor(ThemeColors.pageBackground);
        scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollLp.topMargin = 0;
        rootLayout.addView(scrollView, scrollLp);
        FrameLayout.LayoutParams wrapLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wrapLp.topMargin = 0;
        wrapLp.leftMargin = 0;
        scrollView.addView(contentLayout, wrapLp);
        // Must run before the sections are created so the header sits above them. The header also
        // sets up the fields that onResume and refreshHeader use.
        buildHeader();
        topSection = new LinearLayout(this);
        accountSection = new LinearLayout(this);
        toolsSection = new LinearLayout(this);
        webSection = new LinearLayout(this);
        moreSection = new LinearLayout(this);
        aboutSection = new LinearLayout(this);
        topSection.setBackground(AppUiUtils.createStrokedRoundRect(10, 0, 0, ThemeColors.lightColor));
        accountSection.setBackground(AppUiUtils.createStrokedRoundRect(10, 0, 0, ThemeColors.lightColor));
        toolsSection.setBackground(AppUiUtils.createStrokedRoundRect(10, 0, 0, ThemeColors.lightColor));
        webSection.setBackground(AppUiUtils.createStrokedRoundRect(10, 0, 0, ThemeColors.lightColor));
        moreSection.setBackground(AppUiUtils.createStrokedRoundRect(10, 0, 0, ThemeColors.lightColor));
        aboutSection.setBackground(AppUiUtils.createStrokedRoundRect(10, 0, 0, ThemeColors.lightColor));
        accountSection.setOrientation(LinearLayout.VERTICAL);
        topSection.setOrientation(LinearLayout.VERTICAL);
        toolsSection.setOrientation(LinearLayout.VERTICAL);
        webSection.setOrientation(LinearLayout.VERTICAL);
        moreSection.setOrientation(LinearLayout.VERTICAL);
        aboutSection.setOrientation(LinearLayout.VERTICAL);
        // Section heights are 40dp for each item they hold. Top, account and about hold one item
        // each, while tools holds three and web and more hold two each. The account section grows
        // to 80dp only when the student row appears.
        topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        accountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        toolsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(120));
        webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(80));
        moreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(80));
        aboutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        topParams.leftMargin = AppUiUtils.dpToPx(15);
        topParams.rightMargin = AppUiUtils.dpToPx(15);
        accountParams.leftMargin = AppUiUtils.dpToPx(15);
        accountParams.rightMargin = AppUiUtils.dpToPx(15);
        toolsParams.leftMargin = AppUiUtils.dpToPx(15);
        toolsParams.rightMargin = AppUiUtils.dpToPx(15);
        webParams.leftMargin = AppUiUtils.dpToPx(15);
        webParams.rightMargin = AppUiUtils.dpToPx(15);
        moreParams.leftMargin = AppUiUtils.dpToPx(15);
        moreParams.rightMargin = AppUiUtils.dpToPx(15);
        aboutParams.leftMargin = AppUiUtils.dpToPx(15);
        aboutParams.rightMargin = AppUiUtils.dpToPx(15);
        contentLayout.addView(topSection, topParams);
        contentLayout.addView(accountSection, accountParams);
        contentLayout.addView(toolsSection, toolsParams);
        contentLayout.addView(webSection, webParams);
        contentLayout.addView(moreSection, moreParams);
        contentLayout.addView(aboutSection, aboutParams);
        // Top margins are set after addView. They still apply because the sections use these same
        // LayoutParams objects at layout time.
        topParams.topMargin = AppUiUtils.dpToPx(5);
        accountParams.topMargin = AppUiUtils.dpToPx(5);
        toolsParams.topMargin = AppUiUtils.dpToPx(5);
        webParams.topMargin = AppUiUtils.dpToPx(5);
        moreParams.topMargin = AppUiUtils.dpToPx(5);
        aboutParams.topMargin = AppUiUtils.dpToPx(5);
        // Each item's final argument is the preference key that updateBadge and the badge setup
        // read.
        accountItem = addMenuItem(new MenuItemData(R.mipmap.my_account, AppUiUtils.getString(R.string.My_account),
                false, "lately_student_cert"), -1);
        studentCertItem = addMenuItem(new MenuItemData(R.mipmap.studentcert, AppUiUtils.getString(R.string.student_cert),
                false, "lately_student_cert"), 0);
        // Hidden until fetchGlobalConfig returns a student title. Until then the invite-code row
        // fills the 40dp account section alone.
        studentCertItem.setVisibility(View.GONE);
        pendingItem = addMenuItem(new MenuItemData(R.mipmap.invitecode, AppUiUtils.getString(R.string.invitation_Code),
                true, "lately_invitecode_item"), 0);
        teamItem = addMenuItem(new MenuItemData(R.mipmap.function_list_icon, AppUiUtils.getString(R.string.Team_custom),
                false, "lately_student_cert"), 1);
        helpItem = addMenuItem(new MenuItemData(R.mipmap.help_icon, AppUiUtils.getString(R.string.MainTab_Setting_Help),
                false, ""), 1);
        contactItem = addMenuItem(new MenuItemData(R.mipmap.contact_us, AppUiUtils.getString(R.string.MainTab_Setting_Contact_Label),
                false, ""), 1);
        settingsItem = addMenuItem(new MenuItemData(R.mipmap.setting_page_setting_icon, AppUiUtils.getString(R.string.Global_Setting),
                false, ""), 3);
        deletedItem = addMenuItem(new MenuItemData(R.mipmap.lately_delete, AppUiUtils.getString(R.string.Mind_Mindmap_Deleted_Title),
                false, ""), 3);
        aboutItem = addMenuItem(new MenuItemData(R.mipmap.about_icon, AppUiUtils.getString(R.string.MainTab_Setting_About),
                false, ""), 4);
        windowsItem = addMenuItem(new MenuItemData(R.mipmap.windows, AppUiUtils.getString(R.string.MainTab_Setting_Windows),
                false, "lately_table_item"), 2);
        webItem = addMenuItem(new MenuItemData(R.mipmap.web, AppUiUtils.getString(R.string.MainTab_Setting_Web),
                false, "lately_web_item"), 2);
        scanButton = new MindButton(this);
        FrameLayout.LayoutParams lparms = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(41),
                AppUiUtils.dpToPx(39));
        lparms.gravity = Gravity.RIGHT;
        scanButton.setImageResource(R.mipmap.scanning_code);
        scanButton.setPadding(AppUiUtils.dpToPx(10));
        scanButton.setScaleType(ImageView.ScaleType.FIT_XY);
        scanButton.applyBackground(0, 0, ThemeColors.buttonBackground, ThemeColors.darken(ThemeColors.buttonPressedBase));
        // Added to rootLayout after the ScrollView, so the button floats at the top right over the
        // scrolling content. onResume shows it only to signed-in users.
        rootLayout.addView(scanButton, lparms);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner opens only after storage and camera permissions are granted, through
                // the callback.
                Permission.request(view.getContext(),
                        Permission.storageAndCameraPermissions, new PermissionCallBack() {
                            @Override
                            public void callBack() {
                                //请求成功
                                openScanner();
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including those from the scanner's request code 0, are only passed to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the user comes back from another screen, each item's badge rule is checked again, so
     * badges hide once their preference keys have been set elsewhere.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        contactItem.updateBadge();
        aboutItem.updateBadge();
        helpItem.updateBadge();
        settingsItem.updateBadge();
        deletedItem.updateBadge();
        webItem.updateBadge();
        windowsItem.updateBadge();
        if (extraItem != null)
            extraItem.updateBadge();
        if (redDotView != null) {
            // A stored head-item value hides the dot whatever the login state. Without one, the
            // dot shows only for signed-in users.
            if (!PreferenceUtils.getString("lately_head_item").isEmpty()) {
                redDotView.setVisibility(View.GONE);
            } else if (MindMe.get().isLogin()) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes everything that may have changed while the screen was away: login state, profile
     * text, theme colour and the remote data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchGlobalConfig();
        // Reset after leaving for login or profile, so the header accepts taps again.
        navigating = false;
        refreshHeader();
        // Signed-in users get the light theme colour and guests the guest colour. The status bar
        // follows through MainTabActivity.
        themeColor = MindMe.get().isLogin() ? ThemeColors.lightColor : ThemeColors.guestThemeColor;
        MainTabActivity.applyStatusBarColor(themeColor, MindMe.get().isLogin());
        if (MindMe.get().isLogin()) {
            mottoView.setVisibility(View.VISIBLE);
            loginHintView.setVisibility(View.GONE);
            scanButton.setVisibility(View.VISIBLE);
            if (headerLayout != null)
                headerLayout.setBackgroundColor(ThemeColors.lightColor);
            usernameView.setText(MindMe.get().getUsername());
            mottoView.setText(MindMe.get().getMotto().isEmpty() ? AppUiUtils.getString(R.string.user_autograph_default)
                    : MindMe.get().getMotto());
            avatarView.setImageUrl(MindMe.get().getAvatar());
            arrowView.setVisibility(View.VISIBLE);
        } else {
            loginHintView.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.GONE);
            if (headerLayout != null) {
                headerLayout.setBackgroundResource(R.drawable.my_title_background);
            }
            mottoView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }
        // The same stats-versus-banner toggle as buildHeader. The counts are copied again from
        // MindMe.
        if (MindMe.get().isLogin()) {
            upgradeRow.setVisibility(View.GONE);
            statsRow.setVisibility(View.VISIBLE);
            collectCountView.setText("" + MindMe.get().getCollectCount());
            shareCountView.setText("" + MindMe.get().getShareCount());
        } else {
            upgradeRow.setVisibility(View.VISIBLE);
            statsRow.setVisibility(View.GONE);
        }
        // Both requests update the header asynchronously. A successful profile fetch calls
        // refreshHeader again with the fresh data.
        fetchStoreInfo();
        fetchMeInfo();
    }
}
