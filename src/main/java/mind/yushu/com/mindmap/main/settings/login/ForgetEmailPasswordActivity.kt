/*
 * Drives a password reset by email. The user enters an email, requests a verification code, then
 * types a new password twice and submits. One TextWatcher covers all four input fields and
 * restyles the submit button once every field is non-empty. onClick routes taps to code sending,
 * submission or the password visibility toggle. AccountSecurityMobileChangeActivity holds the
 * countdown state: sending a code starts it on the verification field, and a successful reset
 * stops it before the screen closes. Each network call shows a WaitDialog that its callbacks
 * dismiss.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.setPasswordHidden
import app.ui.setPasswordVisible
import ui.dialog.WaitDialog
import kotlinx.android.synthetic.main.activity_email_forget_password.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import app.ui2.AppUiUtils
import app.ui2.LogUtils
import app.ui2.ToastUtils

@ActivityConfig(
        immersive = true,
        layoutId = R.layout.activity_email_forget_password,
        showTtitleBar = true,
        viewScroll = false,
        titleName = R.string.none

)
class ForgetEmailPasswordActivity : KtBaseActivity(), TextWatcher {

    /**
     * Prefilled from the intent in onViewReady; it stays empty when no email extra arrives.
     */
    private var email = ""
    override fun onViewReady() {
        try {
            // getStringExtra returns null when the extra is absent, so !! throws and the catch
            // leaves email empty; setSelection then puts the cursor at index 0.
            this.email = intent.getStringExtra(IntentKeys.emailKey)!!
        } catch (e: Exception) {
            // no email passed in: keep the empty one
        }

        et_input_email.setText(email)
        et_input_email.setSelection(email.length)
        // All three views route their taps to this activity's onClick.
        bindClickListeners(
                this,
                AccountSecurityMobileChangeActivity,
                nextButtonId,
                rl_show_passwrod
        )

        val titleName = intent.getStringExtra((IntentKeys.titleKey))
        // The title falls back to R.string.none when no title extra is passed.
        findViewById<TextView>(R.id.title_bar_title).text = titleName ?: AppUiUtils.getString(R.string.none)

        et_input_password.setPasswordHidden()
        et_input_password_again.setPasswordHidden()
        // One watcher serves all four fields, so an edit in any of them re-checks every field.
        et_input_email.addTextChangedListener(this)
        et_input_verification.addTextChangedListener(this)
        et_input_password.addTextChangedListener(this)
        et_input_password_again.addTextChangedListener(this)
    }

    override fun afterTextChanged(editable: Editable) {
        // Only the button's look changes; it stays clickable, which is why resetPassword repeats
        // the emptiness checks. Text made only of whitespace counts as non-empty here.
        if (false == TextUtils.isEmpty(et_input_verification.text.toString()) && false == TextUtils.isEmpty(et_input_email.text.toString()) && false == TextUtils.isEmpty(et_input_password_again.text.toString()) && false == TextUtils.isEmpty(et_input_password.text.toString())) {
            nextButtonId.setBackgroundResource(R.drawable.shape_ec705a_r4)
            nextButtonId.setTextColor(resources.getColor(R.color.white))
        } else {
            nextButtonId.setBackgroundResource(R.drawable.shape_f5f6f8_r4)
            nextButtonId.setTextColor(resources.getColor(R.color.discount_title_color))
        }
    }

    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    /**
     * Shared by both password fields so they always show or hide together. It starts false to
     * match the setPasswordHidden calls in onViewReady.
     */
    private var passwordVisible = false
    override fun onClick(view: View) {
        if (view == AccountSecurityMobileChangeActivity) {
            sendVerificationCode()
        } else if(view==nextButtonId) {
            resetPassword()
        }else if (view == rl_show_passwrod) {
            passwordVisible = !passwordVisible
            if (passwordVisible) {
                et_input_password.setPasswordVisible()
                et_input_password_again.setPasswordVisible()
                iv_show_password.setImageResource(R.mipmap.view_count)
            } else {
                et_input_password.setPasswordHidden()
                et_input_password_again.setPasswordHidden()


                iv_show_password.setImageResource(R.mipmap.password_hide)
            }
        }
    }

    private fun sendVerificationCode() {
        // No request is sent while a countdown is running, so repeated taps do not ask for
        // repeated codes.
        if (true == AccountSecurityMobileChangeActivity.isCountingDown) {
            return
        }
        if (true == TextUtils.isEmpty(et_input_email.text.toString())) {
            ToastUtils.showToast(R.string.empty_text)
            return
        }
        WaitDialog.show(this)
        val build = ApiUrls.sendEmailCode(et_input_email.text.toString())
                .showErrorToast(true)
        build.build<String>(object : KHttp.Listen<String>() {
            override fun onError(code: Int, msg: String?) {
                WaitDialog.dismiss()
                // An error callback with code 0 is handled like success and still starts the
                // countdown.
                if (code == 0) {
                    AccountSecurityMobileChangeActivity.startCountdown(et_input_verification)
                }
            }

            override fun onResponse(response: String) {
                WaitDialog.dismiss()
                AccountSecurityMobileChangeActivity.startCountdown(et_input_verification)
            }
        })
    }

    private fun resetPassword() {
        // Checks run in field order and stop at the first failure, so each tap shows at most one
        // toast.
        if (true == TextUtils.isEmpty(et_input_email.text.toString())) {
            ToastUtils.showToast(this, getString(R.string.input_email_hit))
            return
        }
        if (true == TextUtils.isEmpty(et_input_verification.text.toString())) {
            ToastUtils.showToast(this, getString(R.string.Login_Verify_Code_Hit))
            return
        }
        if (true == TextUtils.isEmpty(et_input_password.text.toString())) {
            ToastUtils.showToast(this, getString(R.string.Login_Input_Password))
            return
        }
        if (true == TextUtils.isEmpty(et_input_password_again.text.toString())) {
            ToastUtils.showToast(this, getString(R.string.Login_Input_Password_Again_Hit))
            return
        }
        // The comparison is exact and case-sensitive, so "abc" and "abc " do not match.
        if (true == !et_input_password.text.toString().equals(et_input_password_again.text.toString())) {
            ToastUtils.showToast(this, getString(R.string.Login_Input_Password_Again_Error))
            return
        }
        WaitDialog.show(this)
        // The confirmation field is sent, and it equals the password field once the check above
        // has passed.
        val build = ApiUrls.resetEmailPassword(
                et_input_email.text.toString(),
                et_input_verification.text.toString(), et_input_password_again.text.toString()
        )
                .showErrorToast(true)
        build.build<String>(object : KHttp.Listen<String>() {
            override fun onError(code: Int, msg: String?) {
                WaitDialog.dismiss()
                // As with sending codes, code 0 in onError counts as success: the countdown stops
                // and the screen closes.
                if (code == 0) {
                    AccountSecurityMobileChangeActivity.stopCountdown()
                    try {
                        finish()
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }

            override fun onResponse(response: String) {
                WaitDialog.dismiss()
                AccountSecurityMobileChangeActivity.stopCountdown()
                // An exception from finish is logged rather than thrown out of the network
                // callback.
                try {
                    finish()
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        })
    }

}
