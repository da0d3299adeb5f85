/*
 * Lets the user bind an email address in two steps: first request a code sent to the typed email,
 * then submit the email together with that code. Both buttons send their clicks through onClick,
 * which calls sendVerificationCode or bindEmail. Each request shows WaitDialog before the call and
 * dismisses it in both the success and the error callback. The code button's running countdown
 * blocks repeated code requests.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.widget.ShortMessageButton
import ui.dialog.WaitDialog

@ActivityConfig(layoutId = R.layout.activity_email_change, titleName = R.string.Global_Reset_Email,  immersive = true, showTtitleBar = false, viewScroll = false)
class BindingEmailActivity : KtBaseActivity() {

    /**
     * Asks the server to mail a code to the entered address, then starts the button's countdown,
     * which is tied to the verification-code field.
     */
    private fun sendVerificationCode() {
        // A running countdown means a code was just requested, so the click is ignored and no
        // second request is sent.
        if (findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).isCountingDown()) {
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_email).getText().toString())) {
            ToastUtils.showToast(R.string.empty_text)
        } else {

            WaitDialog.show(this)
            ApiUrls.sendEmailCode(findViewById<EditText>(R.id.et_input_email).getText().toString())
                    .showErrorToast(true)
                    .build(object : KHttp.Listen<String>() {
                        override fun onError(status: Int, msg: String?) {
                            WaitDialog.dismiss()

                            // An error callback with status 0 is handled the same way as a
                            // success, so the countdown still starts.
                            if (status == 0) {
                                findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).startCountdown(findViewById<EditText>(R.id.et_input_verification))
                            }
                        }

                        override fun onResponse(response: String) {
                            WaitDialog.dismiss()
                            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).startCountdown(findViewById<EditText>(R.id.et_input_verification))
                        }
                    })
        }
    }

    override fun onViewReady() {
        bindClickListeners(this, findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity), findViewById<Button>(R.id.nextButtonId))
    }


    /**
     * Checks the email field first and the code field second, and toasts about the first one that
     * is empty, so one click shows at most one message.
     */
    fun bindEmail() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_email).getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.input_email_hit))
        } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_verification).getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.Login_Verify_Code_Hit))
        } else {
            val _email = findViewById<EditText>(R.id.et_input_email).getText().toString()
            val _code = findViewById<EditText>(R.id.et_input_verification).getText().toString()
            WaitDialog.show(this)
            ApiUrls.bindEmailAddress(_email, _code).showErrorToast(true).build(object : KHttp.Listen<String>() {
                override fun onError(errorCode: Int, msg: String?) {
                    WaitDialog.dismiss()

                    // As in sendVerificationCode, status 0 in onError counts as success: the
                    // success toast is shown and the activity closes.
                    if (0 == errorCode) {
                        ToastUtils.showToast(R.string.change_avatar_success)

                        finish()
                    }
                }

                override fun onResponse(response: String) {
                    WaitDialog.dismiss()
                    ToastUtils.showToast(R.string.change_avatar_success)

                    finish()
                }

            })
        }
    }

    /**
     * Compares the clicked view with the two views registered in onViewReady, and ignores any
     * other view.
     */
    override fun onClick(v: View) {
        if (v == findViewById<Button>(R.id.nextButtonId)) {
            bindEmail()
        } else if (v == findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)) {
            sendVerificationCode()
        }
    }

}
