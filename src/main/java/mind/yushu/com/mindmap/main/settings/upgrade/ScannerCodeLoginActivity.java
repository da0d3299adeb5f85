/*
 * Runs a scan-to-log-in confirmation screen for a code scanned on another device. On start,
 * initData reads the scanned login URL from the intent and reports the scan with sendLoginRequest.
 * A successful reply supplies the device type, and only then is the screen built. Login and Cancel
 * buttons then send either the submit request or the cancel request for the same URL. Each path
 * ends the activity with finish(), and a failed first request ends it with a toast before any
 * button exists.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadScannerCodeLoginResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundScannerLogInData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

/**
 * 扫码登录界面
 */
public class ScannerCodeLoginActivity extends BaseActivity {
    /**
     * These views exist only after buildLayout runs, which happens only when the first request
     * succeeds.
     */
    private TextView deviceNameView, submitHintView;
    private Button loginButton, cancelButton;
    private ImageView pcImageView;
    /**
     * The scanned login URL. It is set once in initData and sent with the upload, submit and
     * cancel requests.
     */
    private String scannerLoginUrl;
    /**
     * Device model and type come from the first request's reply; only deviceType is used when the
     * screen is built.
     */
    private String deviceModel;
    private int deviceType;

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.scanner_code_login);
    }

    /**
     * 取消扫码登录
     */
    private void sendCancelRequest() {
        // Cancelling tells the server the login was refused, then closes the screen.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundScannerLogInData data = new HttpOutboundScannerLogInData(scannerLoginUrl);
                MindFacade.get().sendUploadScannerLoginCancelRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        // The activity finishes whatever the response, so a cancel that fails on
                        // the server still leaves the screen.
                        finish();
                    }
                }, data);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // rootLayout comes from BaseActivity. The scanner screen colors only its background here
        // and adds all content later in buildLayout.
        rootLayout.setBackgroundColor(ThemeColors.Scanner_Login_Back_Color);
    }

    @Override
    protected void initData() {
        super.initData();
        setupCustomActionBar();
        // The extra key must match the one used by whatever starts this activity; if it is
        // missing, the URL is null and is sent as null.
        scannerLoginUrl = getIntent().getStringExtra("APP_Definition_SCANNER_CODE_LOGIN_URL_VALUE_KEY");
        // The view stays empty until this request answers.
        sendLoginRequest();
    }

    private void sendLoginRequest() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundScannerLogInData data = new HttpOutboundScannerLogInData(scannerLoginUrl);
                MindFacade.get().sendUploadScannerLoginRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        // On failure, no layout is built; a toast is shown and the activity
                        // closes, so the user never sees Login or Cancel.
                        if (responseData.isOperationSuccessful()) {
                            UploadScannerCodeLoginResponseData data = (UploadScannerCodeLoginResponseData) responseData;
                            deviceModel = data.getDeviceModel();
                            deviceType = data.getDeviceType();
                            // Building the layout is posted to the UI thread because views can
                            // only be created and attached there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    buildLayout();
                                }
                            });
                        } else {
                            ToastUtils.showToast(getString(R.string.scanner_code_login_fail));
                            finish();
                        }
                    }
                }, data);
            }
        });
    }

    /**
     * Places every view in rootLayout by horizontal centering and a fixed top margin in dp. The PC
     * image takes 160–270, the device name starts at 312, the hint at 340, Login covers 550–589
     * and Cancel starts at 600, leaving an 11 dp gap between the two 39 dp buttons.
     */
    private void buildLayout() {
        submitHintView = new TextView(this);
        deviceNameView = new TextView(this);
        loginButton = new Button(this);
        cancelButton = new Button(this);
        pcImageView = new ImageView(this);
        pcImageView.setImageResource(R.mipmap.pc_windows);
        deviceNameView.setTextColor(ThemeColors.Scanner_Login_Text_Color);
        submitHintView.setTextColor(ThemeColors.Scanner_Login_Text_Color);
        // The paint's setTextSize takes pixels, so the 18 dp size is converted first instead of
        // passing 18 straight through.
        deviceNameView.getPaint().setTextSize(AppUiUtils.dpToPx(18));
        submitHintView.getPaint().setTextSize(AppUiUtils.dpToPx(18));
        // The shown name comes from the numeric device type in the reply, mapped by
        // DeviceType.getDeviceName.
        deviceNameView.setText(DeviceType.getDeviceName(deviceType));
        submitHintView.setText(getString(R.string.scanner_code_login_submit));

        // Both buttons get 20 dp rounded backgrounds from AppUiUtils and differ only in their
        // theme colors.
        loginButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20),
                0, 0, ThemeColors.Scanner_Login_Button_Back_Color));
        cancelButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20),
                0, 0, ThemeColors.Scanner_Cancel_Button_Back_Color));
        loginButton.setTextColor(ThemeColors.Scanner_Login_Button_Text_Color);
        cancelButton.setTextColor(ThemeColors.Scanner_Cancel_Button_Text_Color);

        loginButton.setText(AppUiUtils.getString(R.string.Global_Login));
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));

        FrameLayout.LayoutParams pcImageLp = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(156),
                AppUiUtils.dpToPx(110));
        pcImageLp.gravity = Gravity.CENTER_HORIZONTAL;
        pcImageLp.topMargin = AppUiUtils.dpToPx(160);
        FrameLayout.LayoutParams devideNameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        devideNameLp.gravity = Gravity.CENTER_HORIZONTAL;
        devideNameLp.topMargin = AppUiUtils.dpToPx(312);
        FrameLayout.LayoutParams devideSubmitLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        devideSubmitLp.gravity = Gravity.CENTER_HORIZONTAL;
        devideSubmitLp.topMargin = AppUiUtils.dpToPx(340);
        FrameLayout.LayoutParams loginButtonLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(170), AppUiUtils.dpToPx(39));
        loginButtonLp.gravity = Gravity.CENTER_HORIZONTAL;
        loginButtonLp.topMargin = AppUiUtils.dpToPx(550);
        FrameLayout.LayoutParams cancelButtonLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(170), AppUiUtils.dpToPx(39));
        cancelButtonLp.gravity = Gravity.CENTER_HORIZONTAL;
        cancelButtonLp.topMargin = AppUiUtils.dpToPx(600);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the confirmation; the screen closes once the server answers.
                sendSubmitRequest();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through the server too instead of just finishing locally.
                sendCancelRequest();
            }
        });

        rootLayout.addView(deviceNameView, devideNameLp);
        rootLayout.addView(submitHintView, devideSubmitLp);
        rootLayout.addView(loginButton, loginButtonLp);
        rootLayout.addView(cancelButton, cancelButtonLp);
        rootLayout.addView(pcImageView, pcImageLp);
    }

    /**
     * 扫码登录确认
     */
    private void sendSubmitRequest() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundScannerLogInData data = new HttpOutboundScannerLogInData(scannerLoginUrl);
                MindFacade.get().sendUploadScannerLoginSubmitRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        if (responseData.isOperationSuccessful()) {
                            ToastUtils.showToast(getString(R.string.scanner_code_login_success));
                        } else {
                            ToastUtils.showToast(getString(R.string.scanner_code_login_fail));
                        }
                        // The activity closes after either outcome, once the toast has been
                        // requested.
                        finish();
                    }
                }, data);
            }
        });
    }

}
