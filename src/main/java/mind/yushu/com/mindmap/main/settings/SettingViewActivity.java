/*
 * Builds the settings screen in code: a scrolling column of rows plus two buttons pinned to the
 * bottom of the root layout. Every row reports taps to this activity through onClick, which tells
 * rows apart by their MenuItemData instance and then updates a stored setting, opens another
 * screen or starts an action. Stored values and the cache size are read on the IO queue and posted
 * back to the rows on the UI thread. Logging out and closing the account both clear the local user
 * and finish the screen.
 */
package mind.yushu.com.mindmap.main.settings;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;

import picker.OptionPickerDialog;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.settings.account.AccountSecurityActivity;
import mind.yushu.com.mindmap.main.widget.MeTabItemView;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;

import app.ui.ApiUrls;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ToastUtils;
import app.ui2.ThemeColors;

import app.util.LoginNavigator;

import ui.dialog.TitleMessageDialog;

import menu.MenuItemData;

/**
 * Acts as the delegate of every MeTabItemView row, so all row taps arrive in onClick.
 */
public class SettingViewActivity extends BaseActivity implements MeTabItemView.MeTabItemViewDelegate {

    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private MeTabItemView accountSecurityItem;
    private MeTabItemView imagePreviewItem;
    private TextView pictureTipsText;
    private MeTabItemView doubleClickItem;
    private MeTabItemView longPressShakeItem;
    private MeTabItemView exportSpaceItem;
    private MeTabItemView clearCacheItem;
    private MeTabItemView changePasswordItem;
    private MeTabItemView feedbackItem;
    private Button logoutButton;
    private Button signOffButton;
    /**
     * Height in pixels shared by every row (40dp); the rows differ only in their top margins.
     */
    private int itemHeight=AppUiUtils.dpToPx(40.0F);



    /**
     * Shows a confirmation dialog; only its positive button is wired here, and it sends the
     * request from getLogoutApi through KHttp.
     */
    private void showLogoutDialog() {
        final TitleMessageDialog dialog = new TitleMessageDialog(this);
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.setMessage("您确认注销账号吗？");
        dialog.getPositiveButton().setText(R.string.Global_Ok);

        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request goes out, so the screen stays usable
                // while it is pending.
                dialog.dismiss();
                ApiUrls.INSTANCE.getLogoutApi().jarBuild(String.class, new KHttp.Listen<String>() {
                    @Override
                    public void onError(int code, @Nullable String msg) {
                        super.onError(code, msg);
                        // On error the server's message is shown and the local user is kept.
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onResponse(String msg) {
                        ToastUtils.showToast(msg);
                        // The local user is reset only after the server answers successfully; then
                        // both buttons are hidden and the screen closes.
                        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
                        logoutButton.setVisibility(View.GONE);
                        signOffButton.setVisibility(View.GONE);
                        AppUiUtils.showToast("已注销账号");
                        finish();
                    }
                });
            }
        });
        dialog.show();
    }

     /**
      * Logs out locally right away and sends the server notice in the background without waiting
      * for it.
      */
     private void logout(){
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                    // The callback ignores the response, so a failed upload does not stop the
                    // local logout below.
                    MindFacade.get().sendUploadLogoutRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData packetData) {
                        }
                    });
            }
        });

        // Runs on the calling thread at once, before the queued request has finished or even
        // started.
        MindMe.get().resetUser("", "", -1L,0, -1L,0, "", "", "",0, 0);
        logoutButton.setVisibility(View.GONE);
        signOffButton.setVisibility(View.GONE);
        AppUiUtils.showToast(AppUiUtils.getString(R.string.exit_success));
        // Local storage is cleared after the user reset and before finish(), so the next screen
        // starts without the old user's data.
        StorageManager.get().clear();
        finish();
    }

    /**
     * Opens an email composer with a prefilled subject ("app name-feedback title") and body,
     * letting the user pick the app.
     */
    private void sendFeedbackEmail() {
        try {
            Uri uri = Uri.parse("mailto:feedback@support.example");
            // ACTION_SENDTO with a mailto URI limits the choices to apps that handle email.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, AppUiUtils.getString(R.string.app_name) + "-" + AppUiUtils.getString(R.string.MainTab_Setting_Feedback_List));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Enter_your_question));
            startActivity(Intent.createChooser(intent, getString(R.string.Select_message_type)));
        } catch (Exception e) {
            // Any failure to start the chooser is logged and swallowed, so tapping the row never
            // crashes the screen.
            LogUtils.e(e);
        }
    }

    /**
     * Creates the scroll view and its vertical content column; it must run before initViews adds
     * any row, since it creates contentLayout.
     */
    private void initScrollLayout(){
        scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Offsets the scroll area by the status bar height so the first row is not drawn under it.
        scrollParams.topMargin = AppUiUtils.getStatusBarHeight();
        rootLayout.addView(scrollView, scrollParams);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentParams.topMargin = 0;
        contentParams.leftMargin = 0;
        scrollView.addView(contentLayout, contentParams);
    }
    /**
     * Reads two switch settings and the cache size off the UI thread, then applies all three to
     * the rows on the UI thread.
     */
    private void refreshCacheState() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                final boolean doubleClickEnabled =
                    MindSettingManager.get().getDoubleClickCreateFreeNode();
                final boolean imagePreviewEnabled =
                    MindSettingManager.get().getClickImagePreview();
                // The size is taken as bytes and shown in megabytes below.
                final float cacheSize = CacheFileManager.get().fileSizeOfCache();
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 2097152 bytes gives "2.0 M" and 1500000 gives
                        // "1.430511474609375 M", since the value is not rounded; exactly zero
                        // gives "0 M".
                        String sizeText = cacheSize == 0.0F
                                ? "0 M"
                                : cacheSize / 1024.0 / 1024.0 + " M";
                        clearCacheItem.setValue(sizeText);
                        // The two rows are built with their switches off, and this refresh sets
                        // their real state.
                        imagePreviewItem.setSwitchButton(imagePreviewEnabled);
                        doubleClickItem.setSwitchButton(doubleClickEnabled);
                    }
                });
            }
        });
    }
    /**
     * Lets the user pick the export image margin from 1 to 200 pixels and stores the choice.
     */
    private void showExportMarginPicker() {
        final List<String> optionList = new ArrayList();
        for (int number = 0; number < 200; number++) {
            // The list shows number + 1, so index i holds the value i + 1.
            optionList.add(String.valueOf(number + 1));
        }
        final OptionPickerDialog picker = new OptionPickerDialog(this);
        picker.setTitle(AppUiUtils.getString(R.string.Export_picture_margins_from_map));
        picker.setBodyWidth(140);
        picker.setData(optionList);
        int selectedMargin = MindSettingManager.get().getMindExportImageSpace();
        // Turns the stored margin into a list index, e.g. a margin of 10 selects index 9, which
        // shows "10". The mapping assumes the stored value is between 1 and 200.
        picker.setDefaultPosition(selectedMargin - 1);
        picker.setOnOptionPickedListener(new OnOptionPickedListener() {
            @Override
            public void onOptionPicked(int selectedIndex, Object selectedValue) {
                // The chosen string is parsed back to an int before it is stored.
                MindSettingManager.get().setMindExportImageSpace(
                        Integer.valueOf(selectedValue.toString())
                );
                // Uses the same label format as initViews, so the row looks the same after a pick
                // as after a restart.
                exportSpaceItem.setValue(
                        selectedValue + " " + AppUiUtils.getString(R.string.Pixel_Unit) + "    "
                );
            }
        });
        OptionWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setIndicatorEnabled(false);
        wheelLayout.setTextColor(ThemeColors.secondaryTextColor);
        wheelLayout.setSelectedTextColor(ThemeColors.primaryTextColor);
        // scaledDensity turns 15sp into pixels, so the wheel text follows the user's font scale.
        wheelLayout.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        wheelLayout.setCurtainColor(ThemeColors.highlightColor);
        wheelLayout.setCurtainCorner(1);
        // density turns a 5dp radius into pixels.
        wheelLayout.setCurtainRadius(5 * getResources().getDisplayMetrics().density);
        wheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int selectedIndex, Object selectedValue) {
                // While the wheel turns, the title shows the item under the curtain in place of
                // the fixed title.
                picker.getTitleView().setText(picker.getWheelView().formatItem(selectedIndex));
            }
        });
        picker.show();
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Global_Setting);
    }

    @Override
    protected void initViews() {
        // The page background decides whether the status bar uses dark icons; the logout button's
        // fill uses the same color.
        int brandColor=ThemeColors.backgroundColor;
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.isLightColor(brandColor));
        // The action bar, background and scroll layout are set up before any row is added to
        // contentLayout.
        setupCustomActionBar();
        rootLayout.setBackgroundColor(ThemeColors.pageBackgroundColor);

        initScrollLayout();

        LinearLayout.LayoutParams paramsItem1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        accountSecurityItem=new MeTabItemView(this, new MenuItemData(R.mipmap.flag_account_security,AppUiUtils.getString(R.string.Global_AccountSecurity),true,false));
        accountSecurityItem.delegate = this;
        contentLayout.addView(accountSecurityItem, paramsItem1);

        LinearLayout.LayoutParams paramsItem2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        paramsItem2.topMargin=AppUiUtils.dpToPx(20.0F);
        imagePreviewItem=new MeTabItemView(this, new MenuItemData(R.mipmap.add_image_icon,AppUiUtils.getString(R.string.Mind_Setting_View_Picture_Title),false,true,false));
        imagePreviewItem.delegate = this;
        contentLayout.addView(imagePreviewItem, paramsItem2);

        pictureTipsText = new TextView(this);
        pictureTipsText.getPaint().setTextSize(AppUiUtils.dpToPx(10.0F));
        pictureTipsText.setTextColor(ThemeColors.hintTextColor);
        pictureTipsText.setText(AppUiUtils.getString(R.string.Mind_Setting_View_Picture_Tips));
        LinearLayout.LayoutParams paramsItem4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsItem4.leftMargin = AppUiUtils.dpToPx(20.0F);
        paramsItem4.rightMargin = AppUiUtils.dpToPx(20.0F);
        paramsItem4.bottomMargin = AppUiUtils.dpToPx(20.0F);
        paramsItem4.topMargin = AppUiUtils.dpToPx(4.0F);
        contentLayout.addView(pictureTipsText, paramsItem4);

        LinearLayout.LayoutParams paramsItem3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        paramsItem3.topMargin=AppUiUtils.dpToPx(20.0F);
        doubleClickItem=new MeTabItemView(this, new MenuItemData(R.mipmap.add_image_icon,AppUiUtils.getString(R.string.Mind_Setting_DoubleClick_Create_FreeNode_Title),false,true,false));
        doubleClickItem.delegate = this;
        contentLayout.addView(doubleClickItem, paramsItem3);

        LinearLayout.LayoutParams shakeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        shakeParams.topMargin=AppUiUtils.dpToPx(20.0F);
        // Unlike the other switch rows, this one gets its stored state at construction;
        // refreshCacheState does not update it.
        longPressShakeItem=new MeTabItemView(this, new MenuItemData(R.mipmap.add_image_icon,AppUiUtils.getString(R.string.Mind_Setting_LongClick_Vibrate_FreeNode_Title),false,true,
                MindSettingManager.get().getNodeLongPressShake()));
        longPressShakeItem.delegate = this;
        contentLayout.addView(longPressShakeItem, shakeParams);

        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        spaceParams.topMargin=AppUiUtils.dpToPx(20.0F);
        exportSpaceItem=new MeTabItemView(this, new MenuItemData(R.mipmap.add_image_icon,AppUiUtils.getString(R.string.Export_picture_margins_from_map),true,false,false));
        exportSpaceItem.delegate = this;
        contentLayout.addView(exportSpaceItem, shakeParams);
        // Shows the stored margin at once, e.g. "12 px" plus padding spaces, where the unit text
        // comes from Pixel_Unit.
        exportSpaceItem.setValue(MindSettingManager.get().getMindExportImageSpace()+" "+ AppUiUtils.getString(R.string.Pixel_Unit)+"    ");

        LinearLayout.LayoutParams paramsItem5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        paramsItem5.topMargin=AppUiUtils.dpToPx(10.0F);
        clearCacheItem=new MeTabItemView(this, new MenuItemData(R.mipmap.flag_clear_cache,AppUiUtils.getString(R.string.Mind_Setting_Clear_Cache_Title),false,false));
        clearCacheItem.delegate = this;
        contentLayout.addView(clearCacheItem, paramsItem5);


        LinearLayout.LayoutParams paramsItem6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        paramsItem6.topMargin=AppUiUtils.dpToPx(10.0F);
        changePasswordItem=new MeTabItemView(this, new MenuItemData(R.mipmap.flag_change_password,AppUiUtils.getString(R.string.MainTab_Setting_Change_Password),true,false));
        changePasswordItem.delegate = this;
        contentLayout.addView(changePasswordItem, paramsItem6);


        LinearLayout.LayoutParams paramsItem7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        paramsItem7.topMargin=AppUiUtils.dpToPx(10.0F);
        feedbackItem=new MeTabItemView(this, new MenuItemData(R.mipmap.flag_feedback,AppUiUtils.getString(R.string.MainTab_Setting_Feedback_List),true,false));
        feedbackItem.delegate = this;
        contentLayout.addView(feedbackItem, paramsItem7);


        // The buttons go into rootLayout, not the scroll column, so they stay fixed at the bottom:
        // logout is 78% of the screen width and 60dp up, sign-off sits 20dp up.
        FrameLayout.LayoutParams logoutParamsItem8 = new FrameLayout.LayoutParams((int) (AppUiUtils.getScreenWidth() * 0.78), AppUiUtils.dpToPx(40.0F));
        logoutParamsItem8.gravity= Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        logoutParamsItem8.bottomMargin=AppUiUtils.dpToPx(60.0F);
        logoutButton = new Button(this);
        logoutButton.setText(AppUiUtils.getString(R.string.Login_Sign_Out_Title));
        logoutButton.setTextColor(AppUiUtils.getColor(R.color.text_color_EC705A));
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A radius of half the 40dp height gives fully rounded ends; the sign-off button uses the
        // same radius since both are 40dp high.
        logoutButton.setBackground(AppUiUtils.createStrokedRoundRect(logoutParamsItem8.height/2,0,0,brandColor));
        rootLayout.addView(logoutButton,logoutParamsItem8);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        FrameLayout.LayoutParams signOffParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(68.0F), AppUiUtils.dpToPx(40.0F));
        signOffParams.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        signOffParams.bottomMargin=AppUiUtils.dpToPx(20.0F);
        signOffButton = new Button(this);
        signOffButton.setText(AppUiUtils.getString(R.string.Login_Sign_Off_Title));
        signOffButton.setTextColor(ThemeColors.buttonTextColor);
        signOffButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        signOffButton.setBackground(AppUiUtils.createStrokedRoundRect(logoutParamsItem8.height/2,0,0,ThemeColors.buttonBackgroundColor));
        rootLayout.addView(signOffButton,signOffParams);
        signOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        // The sign-off button starts hidden.
        signOffButton.setVisibility(View.GONE);
        // Called last, because its posted update writes into rows created above.
        refreshCacheState();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
    @Override
    public void onClick(MenuItemData checkBoxItem) {
        if(checkBoxItem==clearCacheItem.item){
            // The cache is cleared first, then refreshed so the row shows the new size.
            CacheFileManager.get().clearFileCache();
            refreshCacheState();
        }else  if(checkBoxItem==imagePreviewItem.item){
            // Switch rows write the item's selected value straight into MindSettingManager.
            MindSettingManager.get().setClickImagePreview(checkBoxItem.selected);
        }else  if(checkBoxItem==feedbackItem.item){
            sendFeedbackEmail();
        }else  if(checkBoxItem==changePasswordItem.item){
            LoginNavigator.openForgetPassword(this);
        }else  if(checkBoxItem==doubleClickItem.item){
            MindSettingManager.get().setDoubleClickCreateFreeNode(checkBoxItem.selected);
        }  else  if(checkBoxItem==accountSecurityItem.item){
            // Account security needs a logged-in user; otherwise a login prompt is shown and
            // nothing is opened.
            if(!MindMe.get().isLogin()){
                AppUiUtils.promptLoginIfNeeded();
                return;
            }
            startActivityForResult(new Intent(this,AccountSecurityActivity.class), 1);
        }else if(checkBoxItem==longPressShakeItem.item){
            MindSettingManager.get().setNodeLongPressShake(checkBoxItem.selected);
        }else if(checkBoxItem==exportSpaceItem.item){
           showExportMarginPicker();
        }
    }

}
