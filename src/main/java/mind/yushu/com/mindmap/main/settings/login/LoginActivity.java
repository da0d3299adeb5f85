/*
 * Logs a user in with a phone number and an SMS code. For the "+86" country code the phone field
 * is reformatted as the user types, into a 3-4-rest pattern with dashes, and the caret is placed
 * again after each change. requestCaptcha checks the number, asks for a code on the IOController
 * queue and, on success, starts a 60-second countdown that blocks new requests. submitLogin runs
 * the same checks plus a 6-character code check, then sends the login together with the secondary
 * input. On success finishLogin opens the upgrade page or goes back, depending on an intent extra.
 * countryCode and phoneNumber are written on the UI thread just before a task is queued, and that
 * task reads them when it runs.
 */
package mind.yushu.com.mindmap.main.settings.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.login.CountryInfo;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.LogUtils;
import mind.yushu.com.mindmap.utils.StringUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.settings.upgrade.UpgradeActivity;
import ui.dialog.WaitDialog;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MobileNumberImpl;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetCaptchaPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundLoginPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.AbsHttpGetCaptchaProtocol;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.HttpGetCaptchaProtocol;

public class LoginActivity extends BaseActivity {

    private ImageView closeButton;
    private FrameLayout countryPicker;
    private TextView countryNameView;
    private TextView countryCodeView;
    private EditText phoneInput;
    private Button loginButton;
    private EditText captchaInput;
    private Button captchaButton;

    private EditText secondaryInput;
    /**
     * Caret position worked out in onTextChanged and used by formatPhoneNumber once
     * afterTextChanged has rewritten the text.
     */
    private int cursorPosition;
    private String countryCode;
    /**
     * Stored without dashes; the queued request tasks parse it with Long.parseLong.
     */
    private String phoneNumber;
    /**
     * Wall-clock time in milliseconds when the code cooldown ends; 0 until a code has been
     * requested.
     */
    private long captchaExpireTime = 0L;
    /**
     * True from a successful code request until the countdown reaches captchaExpireTime; while it
     * is true, requestCaptcha returns at once.
     */
    private boolean captchaCoolingDown =false;
    /**
     * Chooses what finishLogin does next: open UpgradeActivity when true, go back otherwise.
     */
    private boolean gotoBuyPage =false;

    /**
     * Ticks every 500ms and posts itself again until the expiry time has passed. It then restores
     * the button's label and color and clears the cooldown flag, which ends the chain.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (captchaExpireTime <= System.currentTimeMillis()) {
                captchaButton.setText(2131689542);
                captchaButton.setTextColor(ThemeColors.captchaTextColor);
                captchaCoolingDown = false;
                return;
            }

            // The time left is rounded to whole seconds: 59,400ms gives 59.4, which shows as 59.
            // The 500ms tick keeps the label at most half a second behind.
            final int secondsLeft = (int) Math
                    .round((captchaExpireTime - System.currentTimeMillis()) / 1000.);
            captchaButton.setText(secondsLeft + AppUiUtils.getString(2131689546));
            UiHandlers.postDelayed(countdownTask, 500);
        }
    };

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(2131689507);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            return;
        }
        // Without the extra, finishLogin takes the go-back path.
        gotoBuyPage = bundle.getBoolean("APP_Definition_LOGIN_COMPLETE_GOTO_BUY_PAGE",false);
    }

    @Override
    protected void initViews() {
        View loginLayout = View.inflate(this, 2131427400, null);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(loginLayout,param);

        secondaryInput = (EditText) loginLayout.findViewById(2131230937);
        closeButton = (ImageView) loginLayout.findViewById(2131230820);
        countryPicker = (FrameLayout) loginLayout.findViewById(2131230828);
        countryNameView = (TextView) loginLayout.findViewById(2131230829);
        countryCodeView = (TextView) loginLayout.findViewById(2131230845);
        phoneInput = (EditText) loginLayout.findViewById(2131231025);
        // A 28-character cap leaves room for the dashes added by formatting, since phoneNumber is
        // stored without them.
        int emailPhoneLength = 28;
        InputFilter[] filter = {new InputFilter.LengthFilter(emailPhoneLength)};
        phoneInput.setFilters(filter);
        captchaInput = (EditText) loginLayout.findViewById(2131231202);
        int captchaLength = 6;
        // The 6-character cap matches submitLogin's exact-length check, so only a shorter code can
        // fail that check.
        InputFilter[] captchaFilter = {new InputFilter.LengthFilter(captchaLength)};
        captchaInput.setFilters(captchaFilter);
        loginButton = (Button) loginLayout.findViewById(2131231009);
        loginButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20f),0,0,ThemeColors.loginButtonColor));
        captchaButton = (Button) loginLayout.findViewById(2131230911);
        captchaButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(12f),0,0,ThemeColors.captchaButtonColor));
        captchaButton.setElevation(0f);

        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取光标的位置
                updateCursorPosition(start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only "+86" numbers get dashes; for any other code the text stays as typed.
                if (!"+86".equals(countryCodeView.getText().toString())) {
                    return;
                }
                formatPhoneNumber(s);
            }
        });

        countryPicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCountryPicker();
            }
        });

        countryCodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCountryPicker();
            }
        });

        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });


        int bgColor = ThemeColors.backgroundColor;
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(bgColor));
        setupCustomActionBar();
        rootLayout.setBackgroundColor(bgColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The pending tick is removed so the countdown does not keep reposting and updating the
        // button after the activity is destroyed.
        UiHandlers.removeCallback(countdownTask);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is only read when the picker returned RESULT_OK.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // Same request code that openCountryPicker uses. If the returned text cannot be
            // parsed, the shown country is left unchanged.
            case 0x100: {
                final String countryInfo = data.getStringExtra("INTENT_KEY_STRING");
                final CountryInfo info = CountryInfo.parse(countryInfo);
                if (info == null) {
                    break;
                }
                // The code view's text decides both dash formatting and which validation rule
                // applies.
                countryCodeView.setText(info.code);
                countryNameView.setText(info.name);
                break;
            }
        }
    }

    /**
     * Removes "+" and parses the rest, for example "+86" gives 86. The countryCode field keeps the
     * stripped text, and Integer.parseInt throws NumberFormatException if what remains is not an
     * integer.
     */
    private int parseCountryCode() {
        if (countryCode.contains("+")) {
            countryCode = countryCode.replace("+", "");
        }
        final int regionCode = Integer.parseInt(countryCode);
        return regionCode;
    }

    /**
     * Only edits that replace at most one character move the caret, which goes to the end of the
     * inserted text. When an insert lands it at 4 or 9, just where a dash will go, it moves one
     * further. For example, typing the 4th digit gives start 3 and count 1, so 4, then 5, which is
     * after "123-4".
     */
    private void updateCursorPosition(int start, int before, int count){
        if(before <= 1){
            cursorPosition = start + count;
            if((cursorPosition == 4||cursorPosition== 9) && before!= 1){//光标在“-”后时
                cursorPosition++;
            }
        }
    }

    /**
     * Strips the dashes and keeps the text when it already has the expected shape: one dash at
     * index 3 for 4 to 7 digits, and dashes at 3 and 8 for more. Otherwise it rebuilds the text,
     * for example "13812345678" becomes "138-1234-5678". The early returns also stop the repeat
     * call that setText causes through the watcher.
     */
    private void formatPhoneNumber(Editable s) {
        String phoneNumber = s.toString();
        boolean isChange = false;
        if(phoneNumber.contains("-")) {
            phoneNumber = phoneNumber.replace("-", "");
        }
        // Fewer than 4 digits need no dash, so isChange stays false.
        if (phoneNumber.length() < 4) {
        } else if(phoneNumber.length() <= 7 ) {
            if(s.length() - phoneNumber.length() == 1 && s.toString().substring(3,4).equals("-")) {
                return;
            } else {
                isChange = true;
            }
        } else if (phoneNumber.length() > 7){
            if(s.length() - phoneNumber.length() == 2 && s.toString().substring(3,4).equals("-")&& s.toString().substring(8,9).equals("-")){
                return;
            } else {
                isChange = true;
            }
        }
        if(isChange){
            if(phoneNumber.length() <= 7 && phoneNumber.length() > 3) {
                phoneNumber = phoneNumber.substring(0, 3) + '-' + phoneNumber.substring(3);
            }else if(phoneNumber.length() >= 7){
                phoneNumber = phoneNumber.substring(0, 3) + '-' + phoneNumber.substring(3, 7)
                        + '-' + phoneNumber.substring(7);
            }

            // setText runs the watcher again; on that pass the text already has its shape and the
            // method returns early.
            phoneInput.setText(phoneNumber);
            //Selection为它制定新的位置来设置新的光标
            if(cursorPosition < phoneNumber.length()) {
                phoneInput.setSelection(cursorPosition);
            }else{
                cursorPosition = phoneNumber.length();
                phoneInput.setSelection(cursorPosition);
            }
            return;
        }
        // Handles deleting back to 3 digits while a trailing dash is left: "123-" has length 4
        // with 3 digits and becomes "123".
        if(phoneNumber.length() == 3 && s.length() == 4){
            phoneInput.setText(phoneNumber);
            //Selection为它制定新的位置来设置新的光标
            if(cursorPosition < phoneNumber.length()) {
                phoneInput.setSelection(cursorPosition);
            }else{
                cursorPosition = phoneNumber.length();
                phoneInput.setSelection(cursorPosition);
            }
        }
    }

    /**
     * Runs from the successful code callback. It focuses the code field with the keyboard, sets
     * the expiry 60 seconds ahead, schedules the first tick, dims the button text and turns on the
     * cooldown flag.
     */
    private void startCaptchaCountdown() {
        KeyboardUtils.showKeyboard(LoginActivity.this, captchaInput);
        captchaExpireTime = System.currentTimeMillis() + 60000;
        UiHandlers.postDelayed(countdownTask, 500);
        captchaButton.setTextColor(ThemeColors.withAlpha(ThemeColors.captchaTextColor,0.6));
        captchaCoolingDown = true;
    }

    private void requestCaptcha() {
        if (captchaCoolingDown) {
            return;
        }
        countryCode = countryCodeView.getText().toString();
        phoneNumber = phoneInput.getText().toString();
        // The dashes are removed so that the checks and Long.parseLong see digits only.
        phoneNumber = phoneNumber.replace("-", "");
        if(StringUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(LoginActivity.this,getString(2131689545));
            return;
        }
        if (!isValidPhone(countryCode, phoneNumber)) {
            ToastUtils.showToast(LoginActivity.this,getString(2131689995));
            return;
        }

        KeyboardUtils.hideKeyboard(this);

        // The wait dialog is shown before the task is queued and dismissed first thing in the
        // callback, whatever the result.
        WaitDialog.show(LoginActivity.this);

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                final HttpOutboundGetCaptchaPacketData captchaPacketData = new HttpOutboundGetCaptchaPacketData(
                        new MobileNumberImpl(parseCountryCode(),Long.parseLong(phoneNumber)),HttpGetCaptchaProtocol.RequestType.REGISTER_LOGIN, AbsHttpGetCaptchaProtocol.CaptchaType.TEXT,false);

                MindFacade.get().sendGetCaptchaRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {

                        WaitDialog.dismiss();

                        if (packetData.isOperationSuccessful()) {
                            startCaptchaCountdown();
                            return;
                        }

                        // Some result codes get a fixed message; any other failure shows the
                        // server's tip message or, when that is empty, a generic message.
                        switch (packetData.getResult()) {
                            case 7:{
                                ToastUtils.showToast(LoginActivity.this,getString(2131690149));
                                break;
                            }
                            case 8:{
                                ToastUtils.showToast(LoginActivity.this,getString(2131690148));
                                break;
                            }
                            case 10:{
                                ToastUtils.showToast(LoginActivity.this,getString(2131690151));
                                break;
                            }
                            case 104:{
                                ToastUtils.showToast(LoginActivity.this,2131690178);
                                break;
                            }
                            default:{
                                if(!StringUtils.isEmpty(packetData.getTipMsg())) {
                                    ToastUtils.showToast(LoginActivity.this, packetData.getTipMsg());
                                }else{
                                    ToastUtils.showToast(LoginActivity.this,2131689979);
                                }
                                break;
                            }
                        }

                    }
                },captchaPacketData);
            }
        });
    }

    /** +86 numbers starting with "90" skip the mobile number format check. */
    private boolean isSpecialNumber(String countryCode, String phoneNumber) {
        return "+86".equals(countryCode) && phoneNumber.startsWith("90");
    }

    /**
     * A "+86" number passes if it is special, or if it is exactly 11 digits starting with 1. Any
     * other country code passes on length alone: 6 to 19 characters. Either way it must be a number
     * that fits a long, as the requests send it.
     */
    private boolean isValidPhone(String countryCode, String phoneNumber) {
        try {
            Long.parseLong(phoneNumber);
        } catch (NumberFormatException e) {
            return false;
        }
        if (isSpecialNumber(countryCode, phoneNumber)) {
            return true;
        } else if ("+86".equals(countryCode)) {
            final Pattern pattern = Pattern.compile("^(1)\\d{10}$");
            final Matcher matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        } else {
            return phoneNumber.length() < 6 ? false : phoneNumber.length() >= 20 ? false : true;
        }
    }

    /**
     * The countdown is stopped before leaving. finish() runs after either navigation path, and any
     * exception it throws is logged instead of passed on.
     */
    private void finishLogin() {
        UiHandlers.removeCallback(countdownTask);
        if(gotoBuyPage) {
            startActivity(new Intent(this, UpgradeActivity.class));
        }else {
            this.onBackPressed();
        }
        try {
            this.finish();
        } catch (final Exception e) {
            LogUtils.e(e);
        }
    }

    private void openCountryPicker() {
        final Intent intent = new Intent(LoginActivity.this, SelectCountryActivity.class);
        startActivityForResult(intent, 0x100);
    }

    /**
     * Uses the same number checks as requestCaptcha and also needs the code to be exactly 6
     * characters. The secondary input is sent as it is, even when empty.
     */
    private void submitLogin() {
        final String verificationCode = captchaInput.getText().toString();
        final String secondaryPswd = secondaryInput.getText().toString();
        countryCode = countryCodeView.getText().toString();
        phoneNumber = phoneInput.getText().toString();
        phoneNumber = phoneNumber.replace("-", "");
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(LoginActivity.this,getString(2131689545));
            return;
        }

        if (!isValidPhone(countryCode, phoneNumber)) {
            ToastUtils.showToast(LoginActivity.this,getString(2131689995));
            return;
        }

        if (verificationCode.length() != 6) {
            ToastUtils.showToast(LoginActivity.this,getString(2131689543));
            return;
        }

        KeyboardUtils.hideKeyboard(this);

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {

                // Built inside the queued task, so parseCountryCode and Long.parseLong read the
                // fields as submitLogin left them.
                final HttpOutboundLoginPacketData loginPacketData = new HttpOutboundLoginPacketData(
                        new MobileNumberImpl(parseCountryCode(),Long.parseLong(phoneNumber)),verificationCode,secondaryPswd);

                final HttpCallback callback = new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {
                        WaitDialog.dismiss();

                        if (packetData.isOperationSuccessful()) {
                            finishLogin();
                            return;
                        }

                        // Failures are mapped the same way as in requestCaptcha: known result
                        // codes get a fixed message, and any other code falls back to the server's
                        // tip message or a generic one.
                        switch (packetData.getResult()){
                            case 5:{
                                ToastUtils.showToast(LoginActivity.this,getString(2131690147));
                                break;
                            }
                            case 6:{
                                ToastUtils.showToast(LoginActivity.this,getString(2131690156));
                                break;
                            }
                            case 9:{
                                ToastUtils.showToast(LoginActivity.this,2131690150);
                                break;
                            }
                            case 10:{
                                ToastUtils.showToast(LoginActivity.this,getString(2131690151));
                                break;
                            }default:{
                                if(!StringUtils.isEmpty(packetData.getTipMsg())) {
                                    ToastUtils.showToast(LoginActivity.this, packetData.getTipMsg());
                                }else{
                                    ToastUtils.showToast(LoginActivity.this,2131689979);
                                }
                                break;
                            }

                        }
                    }
                };

                MindFacade.get().sendLoginRequest(callback,loginPacketData);
            }
        });


    }

}
