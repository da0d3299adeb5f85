/*
 * Base activity for the app's screens. In onCreate it sets the soft-input mode, locks portrait on
 * phones and runs initData. It then installs a white full-screen FrameLayout as the content view
 * and, when autoInit is set, runs initViews, loadData and initListeners in that order. Each
 * onResume registers a broadcast receiver that prompts for login, and on first resume a layout
 * listener that reports keyboard show and hide. onPause unregisters the receiver. onActivityResult
 * first hands every result to handlers registered through openPage. It then passes a scanned code
 * from request code 0 through a chain of handlers that stops at the first match.
 */
package mind.yushu.com.mindmap.baseui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.intent.ActivityResultHandler;
import app.intent.ActivityResultRegistry;
import app.sharedialog.ClipboardShareDetector;
import sharedialog.ShareQrHandler;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.util.ActivityLauncher;
import kotlin.Pair;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity;
import mind.yushu.com.mindmap.main.settings.upgrade.ActivationCodeHandler;
import mind.yushu.com.mindmap.main.settings.upgrade.CouponHandler;
import mind.yushu.com.mindmap.main.settings.upgrade.ScannerCodeLoginActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;

import ui.dialog.WaitDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * Forwards every received broadcast to onGotoLoginReceived, which a subclass can override.
     */
    private final BroadcastReceiver gotoLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onGotoLoginReceived(context, intent);
        }
    };
    /**
     * Holds the handlers created by openPage so that onActivityResult can route results back to
     * them through dispatchResult.
     */
    public  ActivityResultRegistry activityResultHandler = new ActivityResultRegistry<>();
    protected FrameLayout rootLayout;
    protected LayoutInflater inflater;
    /**
     * Both flags are read inside onCreate, so a subclass must change them before super.onCreate
     * runs, for example in a field initializer or before the super call.
     */
    protected boolean softInputEnabled = true;
    protected boolean autoInit = true;
    protected Button rightButton;
    protected TextView titleView;
    /**
     * Last keyboard state seen by the layout listener; it starts false, so the hooks fire only on
     * a change from that state.
     */
    private boolean keyboardVisible = false;
    /**
     * Guards against adding a second layout listener, since registration runs on every onResume.
     */
    private boolean keyboardListenerRegistered = false;

    protected void onKeyboardShown() {
    }

    protected void onKeyboardHidden() {
    }

    /**
     * Treats the keyboard as open when the visible frame ends more than 100dp above the decor
     * view's bottom. For example, with density 3.0 the threshold is 300px; a decor bottom of 2400
     * and a visible bottom of 1500 give a difference of 900, so it returns true.
     */
    private boolean isKeyboardShown(View decorView) {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics metrics = decorView.getResources().getDisplayMetrics();
        int heightDiff = decorView.getBottom() - rect.bottom;
        return heightDiff > ( metrics.density * 100 );
    }

    protected String getTitleText() {
        return "";
    }

    /**
     * Shows the wait dialog, queues the request on IOController, and dismisses the dialog in both
     * the success and failure branches of the callback. On success, the response is stored in
     * static fields of ShareCrispsMindMapShowActivity before that screen starts, and its fields
     * are copied into intent extras. On failure, a toast shows the server error message.
     */
    private void openCrispsShare(String itemId) {
        WaitDialog.show(BaseActivity.this);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadGetCrispsValuePacketData packetData = new HttpOutboundUploadGetCrispsValuePacketData(itemId, "");
                MindFacade.get().sendUploadLoadCrispsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responsePacketData) {
                        if ( responsePacketData.isOperationSuccessful() ) {
                            UploadViewCrispsResponseData uploadViewResponseData = (UploadViewCrispsResponseData) responsePacketData;
                            ShareCrispsMindMapShowActivity.crispsData = uploadViewResponseData;

                            Intent intent = new Intent(BaseActivity.this, ShareCrispsMindMapShowActivity.class);
                            intent.putExtra("APP_Definition_CRISPS_ITEM_ID", itemId);
                            // The static pending value is taken from the response content, not
                            // from the item id passed as an extra.
                            ShareCrispsMindMapShowActivity.pendingItemId = ShareCrispsMindMapShowActivity.crispsData.getContent();
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE", uploadViewResponseData.getMindMapType());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR", uploadViewResponseData.getUserAvatar());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID", uploadViewResponseData.getUserId());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME", uploadViewResponseData.getUsername());
                            intent.putExtra("APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT", uploadViewResponseData.getViewCount());
                            intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", uploadViewResponseData.getAudioSeconds());
                            startActivity(intent);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(responsePacketData));
                        }
                        WaitDialog.dismiss();
                    }
                }, packetData);
            }
        });
    }

    /**
     * The listener is never removed, so it runs on every global layout for the activity's
     * lifetime. It calls onKeyboardShown or onKeyboardHidden only when the measured state differs
     * from the stored one.
     */
    private void registerKeyboardListener() {
        if ( keyboardListenerRegistered ) return;
        keyboardListenerRegistered = true;
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isKeyboardNowShown = checkKeyboardShown(BaseActivity.this, decorView);
                if ( isKeyboardVisible(BaseActivity.this) == isKeyboardNowShown ) {
                    return;
                }
                setKeyboardVisible(BaseActivity.this, isKeyboardNowShown);
                if ( isKeyboardNowShown ) {
                    onKeyboardShown();
                } else {
                    onKeyboardHidden();
                }
            }
        });
    }

    /**
     * Does nothing unless the child is a direct child of rootLayout, so views inside nested
     * containers are not reordered.
     */
    public void bringChildToFrontInRoot(View child) {
        if ( rootLayout == null || child == null ) return;
        if ( child.getParent() == rootLayout ) {
            rootLayout.bringChildToFront(child);
        }
    }

    /**
     * Both this method and removeViewInRoot do nothing while rootLayout is null, which is the case
     * until onCreate has built it.
     */
    public void addViewInRoot(View view, FrameLayout.LayoutParams params) {
        if ( rootLayout != null && view != null ) {
            rootLayout.addView(view, params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySoftInputMode();
        lockPortrait();
        // Runs before inflater and rootLayout are assigned, so overrides of initData must not
        // touch either of them.
        initData();
        inflater = LayoutInflater.from(this);
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(AppUiUtils.getColor(R.color.white));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);

        // When a subclass turns autoInit off, none of the three setup hooks run, and it must call
        // them itself.
        if ( this.autoInit == true ) {
            initViews();
            loadData();
            initListeners();
        }
    }

    protected void initViews() {
    }

    protected void loadData() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairing this with registration in onResume means only the resumed activity responds to
        // the login broadcast.
        unregisterGotoLoginReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGotoLoginReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Does nothing when getSupportActionBar returns null. Until this runs, rightButton and
     * titleView stay null, and setRightButton and setTitleText quietly do nothing.
     */
    protected void setupCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            ActionBar.LayoutParams layoutParams0 = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams0.topMargin = 0;
            layoutParams0.leftMargin = 0;

            FrameLayout actionbarLayout = new FrameLayout(this);

            actionBar.setCustomView(actionbarLayout, layoutParams0);

            MindButton backButton = new MindButton(this);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(38));
            layoutParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // The negative margin together with the 8dp padding moves the back icon's visible edge
            // toward the bar's left edge while keeping a 38dp touch target.
            layoutParams1.leftMargin = AppUiUtils.dpToPx(-8);
            backButton.setImageResource(R.mipmap.navbar_btn_back);

            backButton.setScaleType(ImageView.ScaleType.FIT_XY);
            backButton.setPadding(AppUiUtils.dpToPx(8));
            backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
            backButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionbarLayout.addView(backButton, layoutParams1);

            rightButton = new Button(this);
            FrameLayout.LayoutParams layoutParamsrightButton = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(38));
            layoutParamsrightButton.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParamsrightButton.rightMargin = AppUiUtils.dpToPx(10);
            rightButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rightButton.setPadding(0, 0, 0, 0);
            rightButton.setText("");
            rightButton.setTextColor(ThemeColors.buttonTextColor);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rightButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.buttonPressedColor));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick();
                }
            });
            actionbarLayout.addView(rightButton, layoutParamsrightButton);

            // The right button stays hidden until setRightButton gives it text and shows it.
            rightButton.setVisibility(View.GONE);

            FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.gravity = Gravity.CENTER;
            titleView = new TextView(this);
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(18));

            titleView.setTextColor(ThemeColors.textColor);
            titleView.setMaxLines(1);
            titleView.setText(getTitleText());
            // The 50dp side margins match the right button's 50dp width, so a long single-line
            // title does not run under either button.
            titleLayoutParams.rightMargin = AppUiUtils.dpToPx(50);
            titleLayoutParams.leftMargin = AppUiUtils.dpToPx(50);
            actionbarLayout.addView(titleView, titleLayoutParams);

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);

            actionBar.setElevation(0);
            ColorDrawable colorDrawable = new ColorDrawable(ThemeColors.backgroundColor);
            actionBar.setBackgroundDrawable(colorDrawable);
        }
    }

    protected void onRightButtonClick() {
    }

    /**
     * The color argument is resolved through ThemeColors and applied as the button's text color;
     * the button background is left unchanged.
     */
    protected void setRightButton(String text, int backgroundColor) {
        if ( rightButton != null ) {
            rightButton.setText(text);
            rightButton.setTextColor(ThemeColors.resolveColor(backgroundColor));
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String titleStr) {
        if ( titleView != null ) {
            titleView.setText(titleStr);
        }
    }

    protected void applySoftInputMode() {
        // Runs from onCreate, so turning softInputEnabled off afterward has no effect on the
        // current window.
        if ( softInputEnabled == false ) return;
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Changes the alpha of the whole window, including every view in rootLayout.
     */
    public void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    public void removeViewInRoot(View view) {
        if ( rootLayout != null && view != null ) {
            rootLayout.removeView(view);
        }
    }

    protected void lockPortrait() {
        // Tablets keep free rotation; every other device is forced into portrait.
        if ( AppUiUtils.isTablet() == false )
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void hideKeyboard(){
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Starts the activity through ActivityLauncher and registers the returned handler. The result
     * then comes back through onActivityResult and dispatchResult to the listener.
     */
    public void openPage(Class clazz, ActivityResultHandler listener, Pair<String, Object>... params){
        ActivityResultHandler handler = ActivityLauncher.INSTANCE.startActivityWithResult(BaseActivity.this, clazz, listener, params);
        activityResultHandler.register(handler);
    }

    public void onGotoLoginReceived(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is compared case-insensitively, and a null action simply fails the match.
        if(StringUtils.equalsIgnoreCaseNullSafe(action, "APP_Definition_ACTION_RECEIVE_GOTO_LOGIN")){
            AppUiUtils.promptLoginIfNeeded();
        }
    }

    protected void registerGotoLoginReceiver(){
        // Registering the keyboard listener here also sets it up on first resume; the guard flag
        // keeps later calls from adding it again.
        registerKeyboardListener();
        IntentFilter intentFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_GOTO_LOGIN");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(gotoLoginReceiver, intentFilter);
    }

    protected void unregisterGotoLoginReceiver(){
        AppBroadcastManager.getInstance().unregisterReceiver(gotoLoginReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the registered handlers first, whatever its request code, before
        // the scan-specific handling below.
        activityResultHandler.dispatchResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK is treated as a scanned code. Cancelled results, and OK
        // results with no data, are ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                String decodedCode = data.getStringExtra("codedContent");
                if (TextUtils.isEmpty(decodedCode)) {
                    AppUiUtils.showToastResource(R.string.invalid_decoded_code);
                    return;
                }
                // The handlers are tried in a fixed order, and the first one that claims the code
                // ends processing. Reordering them changes which handler wins for a code that more
                // than one would accept.
                ShareQrHandler shareQr = new ShareQrHandler( this);
                if ( shareQr.handleScannedCode(decodedCode) ) {
                    return;
                }
                ClipboardShareDetector clipboardShareDetector = new ClipboardShareDetector(this);
                if (clipboardShareDetector.tryShowShareDialog(decodedCode) ) {
                    return;
                }
                ActivationCodeHandler activationHandler = new ActivationCodeHandler(this);
                if ( activationHandler.handleScannedUrl(decodedCode) == true ) {
                    return;
                }
                CouponHandler couponHandler = new CouponHandler( this);
                if ( couponHandler.handleScannedUrl(decodedCode) == true ) {
                    return;
                }

                if ( decodedCode.startsWith(HttpServerConfig.getCrispsUrlPrefix()) == true ) {
                    // Everything after the prefix becomes the item id. For example, prefix P and
                    // code "P" + "abc" give "abc".
                    openCrispsShare(decodedCode.substring(HttpServerConfig.getCrispsUrlPrefix().length()));
                    return;
                } else if ( decodedCode.startsWith(HttpServerConfig.getLoginCodePrefix()) ==  true) {
                    Intent intent = new Intent(this, ScannerCodeLoginActivity.class);
                    // The login screen receives the full scanned code, prefix included.
                    intent.putExtra("APP_Definition_SCANNER_CODE_LOGIN_URL_VALUE_KEY", decodedCode);
                    startActivity(intent);
                } else {
                    AppUiUtils.showToastResource(R.string.invalid_decoded_code);
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is logged and swallowed, so a back press
        // never crashes the activity here.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * These static helpers read and write an activity's keyboard state for the layout listener;
     * checkKeyboardShown only delegates to isKeyboardShown.
     */
    static boolean checkKeyboardShown(BaseActivity boseActivity, View decorView) {
        return boseActivity.isKeyboardShown(decorView);
    }
    static boolean isKeyboardVisible(BaseActivity activity){
        return activity.keyboardVisible;
    }
    static void setKeyboardVisible(BaseActivity activity,boolean keyboardVisible){
        activity.keyboardVisible = keyboardVisible;
    }
}
