/*
 * Lets a user set a new password after proving ownership of the phone number or email in an
 * AccountResponse passed by intent. onViewReady reads that object and picks phone or email mode
 * from whether a phone number is present. It then shows the matching address and makes this
 * activity the click listener for three views. onClick sends the code button to requestVerifyCode,
 * the next button to submitPasswordChange and the eye row to a visibility toggle; both request
 * methods branch on the same phoneMode flag. onViewReady must run before any click, because both
 * request methods read the lateinit accountResponse.
 */
package mind.yushu.com.mindmap.main.settings.account

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.AccountResponse
import mind.yushu.com.mindmap.main.widget.ShortMessageButton
import mind.yushu.com.mindmap.utils.StringUtils
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.setPasswordHidden
import app.ui.setPasswordVisible
import app.ui2.ToastUtils
import app.ui2.ToastUtils.showToast

@ActivityConfig(
    immersive = true,
    layoutId = R.layout.activity_account_security_password,
    showTtitleBar = true,
    titleName = R.string.Global_Change_Password,
    viewScroll = false
)
class AccountSecurityPasswordChangeActivity : KtBaseActivity(), TextWatcher {

    /**
     * Set once in onViewReady; reading it before then throws because it is lateinit.
     */
    private lateinit var accountResponse: AccountResponse
    /**
     * Whether both password fields show plain text; starts false to match the setPasswordHidden
     * calls in onViewReady.
     */
    private var passwordVisible = false
    /**
     * True routes codes and the change through the phone endpoints, false through the email ones;
     * the default is overwritten in onViewReady.
     */
    private var phoneMode = true

    /**
     * Asks the server to send a code to the phone or email; each success branch starts the
     * ShortMessageButton countdown, handing it the et_code field.
     */
    private fun requestVerifyCode() {

        if (phoneMode) {
            ApiUrls.sendPhoneCode()
                .showErrorToast(true)
                .build(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, message: String?) {
                        // The countdown also starts from onError, but only when the returned code
                        // passes isSuccess.
                        if (code.isSuccess()) {
                            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
                                    .startCountdown(findViewById<EditText>(R.id.et_code))

                            // Only the phone branch turns the button text white; the email branch
                            // leaves the color unchanged.
                            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
                                    .setTextColor(Color.WHITE)

                        }
                    }

                    override fun onResponse(response: String) {
                        // The response text is never read; this branch depends only on isSuccess
                        // applied to 0.
                        if (0.isSuccess()) {
                            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
                                    .startCountdown(findViewById<EditText>(R.id.et_code))
                            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
                                    .setTextColor(Color.WHITE)
                        }
                    }

                })
        } else {
            // A null email is sent as an empty string instead of stopping the request.
            ApiUrls.sendEmailCode(accountResponse.email ?: "")
                .showErrorToast(true)
                .build(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, message: String?) {
                        if (code.isSuccess()) {
                            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
                                    .startCountdown(findViewById<EditText>(R.id.et_code))
                        }
                    }

                    override fun onResponse(response: String) {
                        if (0.isSuccess()) {
                            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
                                    .startCountdown(findViewById<EditText>(R.id.et_code))

                        }
                    }
                })


        }
    }

    /**
     * Checks the form in a fixed order: code, new password, repeated password, then equality. The
     * first failing check shows its toast and returns, so one tap shows at most one message and
     * sends nothing.
     */
    private fun submitPasswordChange() {

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_code).text.toString())) {
            ToastUtils.showToast(R.string.Login_Verify_Code_Hit)
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_password).text.toString())) {
            showToast(this, getString(R.string.Login_Input_Password))
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_password_again).text.toString())) {
            showToast(this, getString(R.string.Login_Input_Password_Again_Hit))
            return
        }

        // Exact, case-sensitive comparison: for example, abc and Abc fail here and show the
        // mismatch toast.
        if (!findViewById<EditText>(R.id.et_input_password).text.toString()
                .equals(findViewById<EditText>(R.id.et_input_password_again).text.toString())) {
            showToast(this, getString(R.string.Login_Input_Password_Again_Error))
            return
        }

        // Phone mode sends the code and new password; email mode also sends the stored email.
        // Either success branch shows a toast and closes the screen.
        if(phoneMode) {
            ApiUrls.changePasswordByPhone(
                findViewById<EditText>(R.id.et_code).text.toString(),
                findViewById<EditText>(R.id.et_input_password).text.toString())
                .showErrorToast(true)
                .build(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, message: String?) {
                        if (code.isSuccess()) {
                            ToastUtils.showToast(R.string.change_avatar_success)
                            // finish ends this activity, so the user leaves the form once the
                            // change is accepted.
                            finish()

                        }
                    }

                    override fun onResponse(response: String) {
                        if (0.isSuccess()) {
                            ToastUtils.showToast(R.string.change_avatar_success)
                            finish()
                        }
                    }
                })
        } else {
            ApiUrls.changePasswordByEmail(
                accountResponse.email ?: "",
                findViewById<EditText>(R.id.et_code).text.toString(),
                findViewById<EditText>(R.id.et_input_password).text.toString())
                .showErrorToast(true)
                .build(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, message: String?) {
                        if (code.isSuccess()) {
                            ToastUtils.showToast(R.string.change_avatar_success);
                            finish();
                        }
                    }

                    override fun onResponse(response: String) {
                        if (0.isSuccess()) {
                            ToastUtils.showToast(R.string.change_avatar_success);
                            finish();
                        }
                    }

                });
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


    override fun onViewReady() {
        // The cast is to a non-null type, so a missing extra or one of another type throws here.
        accountResponse = intent.getSerializableExtra(IntentKeys.dataKey) as AccountResponse

        // This activity handles clicks for all three views, and onClick tells them apart.
        bindClickListeners(
            this,
            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity),
            findViewById<Button>(R.id.nextButtonId),
            findViewById<RelativeLayout>(R.id.rl_show_passwrod))

        setPasswordHidden(findViewById(R.id.et_input_password))
        setPasswordHidden(findViewById(R.id.et_input_password_again))
        // A phone number that StringUtils.isEmpty rejects switches the screen to email mode for
        // both the code request and the change.
        phoneMode = !StringUtils.isEmpty(accountResponse.phoneNumber)

        if (phoneMode) {
            findViewById<TextView>(R.id.tv_mobile).text = accountResponse.phoneNumber
        } else {
            findViewById<TextView>(R.id.tv_mobile).text = accountResponse.email
        }
    }


    /**
     * Identifies the clicked view by comparing it with fresh findViewById lookups; a view that
     * matches none of the three does nothing.
     */
    override fun onClick(v: View) {

        if (v == findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)) {
            requestVerifyCode()
        } else if (v == findViewById<Button>(R.id.nextButtonId)) {
            submitPasswordChange()
        } else if (v == findViewById<RelativeLayout>(R.id.rl_show_passwrod)) {

            // Each tap flips the flag, so a second tap restores the hidden state; both fields and
            // the eye icon always change together.
            passwordVisible = !passwordVisible

            if (passwordVisible) {
                setPasswordVisible(findViewById(R.id.et_input_password))
                setPasswordVisible(findViewById(R.id.et_input_password_again))
                findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.view_count)
            } else {
                setPasswordHidden(findViewById(R.id.et_input_password))
                setPasswordHidden(findViewById(R.id.et_input_password_again))
                findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.password_hide)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
