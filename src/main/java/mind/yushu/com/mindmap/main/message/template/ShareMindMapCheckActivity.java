/*
 * Fetches a shared mind map by its URL on a background queue and, on success, opens the viewer
 * activity with the map's details as intent extras. initData sends a first request with an empty
 * password. initViews builds a password form inside rootLayout and hides it. If the reply carries
 * result code 19 the first time, the form is shown, and each submit resends the same URL with the
 * typed password. Any other failure shows an error toast and closes the screen. The last response,
 * a trimmed share name and a URL-to-content map live in static fields that outlive this activity.
 */
package mind.yushu.com.mindmap.main.message.template;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMindMapViewResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMindMapViewPacketData;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;

public class ShareMindMapCheckActivity extends BaseActivity {
    private String content;
    private String contentUrl;
    /**
     * Overwritten on every successful fetch. Because it is static, it is shared by all instances
     * of this screen.
     */
    public static UploadLoadMindMapViewResponseData lastResponse;

    private TextView passwordHintView;
    private Button submitButton;
    private EditText passwordInput;
    /**
     * Stays true until the first code-19 reply. After that, a further code-19 reply falls to the
     * error branch, which toasts and finishes.
     */
    private boolean isPasswordFieldEnabled = true;
    /**
     * Maps each share URL to the content fetched for it, not to a password.
     */
    public static Map<String, String> passwordCache = new HashMap<>();
    public static String shareName = "";

    /**
     * Each call wraps the URL and password in a new UploadTask and queues it with IOController.
     */
    private void startUpload(String url, String password) {
        IOController.get().queueExecutTask(new UploadTask(url, password));
    }

    /**
     * Captures the URL and password at submit time, so the reply is matched to exactly what was
     * sent even if the input changes meanwhile.
     */
    class UploadTask implements Runnable {
        final String url;
        final String password;

        UploadTask(String url, String password) {

            this.url = url;
            this.password = password;
        }

        @Override
        public void run() {
            HttpOutboundUploadMindMapViewPacketData httpOutboundPacketData = new HttpOutboundUploadMindMapViewPacketData(url, password);

            // The reply goes to an UploadResponseCallback that keeps this task, which lets the
            // success branch read its URL and password.
            MindFacade.get().sendUploadLoadMindMapViewRequest(new UploadResponseCallback(this), httpOutboundPacketData);
        }

        class UploadResponseCallback implements HttpCallback {
            final UploadTask task;

            UploadResponseCallback(UploadTask task) {
                this.task = task;
            }

            @Override
            public void execute(HttpInboundPacketData httpInboundPacketData) {
                if (httpInboundPacketData.isOperationSuccessful()) {
                    lastResponse = (UploadLoadMindMapViewResponseData) httpInboundPacketData;

                    // Names longer than 10 characters are cut to their first 10 plus "...". A
                    // 14-character name becomes 13 characters; a name of 10 or fewer is left as
                    // is.
                    shareName = lastResponse.getName();
                    if (shareName.length() > 10) {
                        shareName = shareName.substring(0, 10) + "...";
                    }

                    content = lastResponse.getContent();
                    // Cached under the URL that was requested.
                    passwordCache.put(task.url, content);

                    Intent intent = new Intent(ShareMindMapCheckActivity.this, ShareMindMapShowActivity.class);

                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL", task.url);
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_VALUE_MIND_TYPE", lastResponse.getMindMapType());
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_VALUE_LINE_LAYOUT", lastResponse.getLineLayout());
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_USER_AVATAR", lastResponse.getUserAvatar());
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_USER_ID", lastResponse.getUserId());
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_USER_NAME", lastResponse.getUsername());
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_VIEW_COUNT", lastResponse.getViewCount());
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_DISPLAY_TYPE", lastResponse.getMindDisplayType());
                    // The password sent with this request goes to the viewer too. It is empty when
                    // the first, password-less attempt succeeded.
                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_PASSWORD", task.password);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", lastResponse.getAudioSeconds());

                    intent.putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_ROOT_ID", lastResponse.getRootId());

                    // Starting the viewer, hiding the keyboard and closing this screen go to
                    // UiHandlers as one runnable, so they happen together and in that order.
                    UiHandlers.post(new OpenShareRunnable(this, intent));
                } else if (httpInboundPacketData.getResult() == 19 && isPasswordFieldEnabled) {
                    // 需要密码：显示密码输入界面（仅第一次）
                    rootLayout.setVisibility(View.VISIBLE);
                    isPasswordFieldEnabled = false;
                } else {
                    // Covers every other failure, including a second code-19 reply once the form
                    // has already been shown.
                    AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(httpInboundPacketData));
                    ShareMindMapCheckActivity.this.finish();
                }
            }

            class OpenShareRunnable implements Runnable {
                final Intent intent;

                UploadResponseCallback callback;

                OpenShareRunnable(UploadResponseCallback callback, Intent intent) {
                    this.callback = callback;
                    this.intent = intent;
                }

                @Override
                public void run() {
                    // The viewer is started before this activity finishes, so Back from the viewer
                    // does not return to this check screen.
                    ShareMindMapCheckActivity.this.startActivity(intent);

                    KeyboardUtils.hideKeyboard();
                    ShareMindMapCheckActivity.this.finish();
                }
            }
        }

    }


    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.show_mind_map_action_bar_title);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without an intent or extras, no request is sent and the hidden form is never shown.
        if (getIntent() == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // A missing URL defaults to an empty string, which is still sent.
        this.contentUrl = extras.getString("APP_Definition_SHARE_MIND_MAP_CONTENT_URL", "");

        startUpload(contentUrl, "");
    }

    @Override
    protected void initViews() {
        super.initViews();
        int color = ThemeColors.shareHeaderColor;
        // The status bar and the action bar use the same share header color.
        AppUiUtils.applyDarkStatusBar(this, color);
        getSupportActionBar().setBackgroundDrawable(AppUiUtils.createSolidDrawable(color));
        setupCustomActionBar();

        passwordHintView = new TextView(this);
        passwordInput = new EditText(this);
        submitButton = new Button(this);

        passwordHintView.setText(AppUiUtils.getString(R.string.show_mind_map_input_password));
        passwordHintView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The hint, input and button are stacked in the root FrameLayout purely by top margins:
        // 108 dp, 150 dp and 222 dp, each offset by the status bar height.
        params.topMargin = AppUiUtils.dpToPx(108) + AppUiUtils.getStatusBarHeight();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        rootLayout.addView(passwordHintView, params);

        passwordInput.setFocusableInTouchMode(true);
        // The visible-password variation shows the typed characters instead of masking them.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        passwordInput.setFocusable(true);
        passwordInput.setTextColor(ThemeColors.passwordTextColor);
        AppUiUtils.setCursorColor(passwordInput, ThemeColors.passwordTextColor);

        passwordInput.setMaxLines(1); // 设置最大行数

        InputFilter[] filterArray = new InputFilter[1];
        // Input is capped at 4 characters; typing "abcde" leaves "abcd".
        filterArray[0] = new InputFilter.LengthFilter(4);
        passwordInput.setFilters(filterArray);


        passwordInput.setGravity(Gravity.CENTER); // 设置文本居中
        // A 23 dp radius is half the 46 dp field height, giving rounded ends. The button's 20 dp
        // radius on a 40 dp height does the same.
        GradientDrawable inputBackground = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(23), 0, 0, ThemeColors.passwordInputBackgroundColor);

        passwordInput.setBackground(inputBackground);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(46));
        lp.topMargin = AppUiUtils.dpToPx(150) + AppUiUtils.getStatusBarHeight();
        lp.leftMargin = AppUiUtils.dpToPx(15);
        lp.rightMargin = AppUiUtils.dpToPx(15);
        rootLayout.addView(passwordInput, lp);

        submitButton.setText(AppUiUtils.getString(R.string.show_mind_map_submit_password));
        submitButton.setTextColor(ThemeColors.submitButtonTextColor);
        GradientDrawable btnBackground = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.submitButtonColor);
        submitButton.setBackground(btnBackground);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        lp.leftMargin = AppUiUtils.dpToPx(15);
        lp.rightMargin = AppUiUtils.dpToPx(15);
        lp.topMargin = AppUiUtils.dpToPx(222) + AppUiUtils.getStatusBarHeight();
        rootLayout.addView(submitButton, lp);

        // The keyboard is requested here, before the whole form is hidden at the end of this
        // method.
        KeyboardUtils.showKeyboard(MindMapApplication.getCurrentActivity(), passwordInput);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each submit queues a fresh request with the URL from the intent and the current
                // text.
                startUpload(contentUrl, passwordInput.getText().toString());
            }
        });
        // The whole root layout stays hidden until a code-19 reply shows it.
        rootLayout.setVisibility(View.GONE);

    }

}
