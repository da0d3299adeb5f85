/*
 * Binds an email address to the account in two steps, first requesting a code and then submitting
 * it. The click listener sends a code only when no countdown is running and the address field is
 * filled. On a reply it starts the countdown on the verification field. Binding needs both fields
 * non-empty and closes the screen on success. The waiting dialog is dismissed in every callback
 * before anything else runs.
 */
package mind.yushu.com.mindmap.main.settings.account

import android.text.InputType
import android.text.TextUtils
import android.view.View
import kotlinx.android.synthetic.main.activity_account_security_bind_email.*
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import ui.dialog.WaitDialog

@ActivityConfig(immersive = true, layoutId = R.layout.activity_account_security_bind_email, showTtitleBar = true, titleName = R.string
		.Global_Mailbox, viewScroll = false)
class AccountSecurityEmailBindActivity : KtBaseActivity() {

	override fun onViewReady() {

		bindClickListeners(this, AccountSecurityMobileChangeActivity, nextButtonId)

		// The field named for a mobile number takes email text here, so plain text input is set.
		et_input_mobile.setInputType(InputType.TYPE_CLASS_TEXT)
	}

	override fun onClick(v: View?) {
		when (v) {
			nextButtonId -> bindEmail()

			AccountSecurityMobileChangeActivity -> sendVerificationCode()
			else -> {
			}
		}
	}

	private fun sendVerificationCode() {
		// A running countdown means a code was just sent, so repeat taps are ignored until it
		// ends.
		if (AccountSecurityMobileChangeActivity.isCountingDown()) {
			return
		}
		if (TextUtils.isEmpty(et_input_mobile.text.toString())) {
			ToastUtils.showToast(R.string.empty_text)
		} else {
			WaitDialog.show(this)
			val sendEmailCode = ApiUrls.sendEmailCode(
					et_input_mobile.text.toString()).showErrorToast(true)
			sendEmailCode.build<String>(object : KHttp.Listen<String?>() {
				override fun onResponse(response: String?) {
					WaitDialog.dismiss()
					// let is called without a safe call, so this block runs even when the response
					// is null.
					response.let {
						AccountSecurityMobileChangeActivity.startCountdown(et_input_verification)
					}
				}

				override fun onError(code: Int, response: String?) {
					WaitDialog.dismiss()
					// An error callback with code 0 is handled as a successful send.
					if (code == 0) {
						AccountSecurityMobileChangeActivity.startCountdown(et_input_verification)
					}

				}
			})
		}
	}

	fun bindEmail() {
		// The address is checked before the code, so only the first missing field is reported.
		if (TextUtils.isEmpty(et_input_mobile.text.toString())) {
			ToastUtils.showToast(this, this.getString(R.string.input_email_hit))
		} else if (TextUtils.isEmpty(et_input_verification.text.toString())) {
			ToastUtils.showToast(this, this.getString(R.string.Login_Verify_Code_Hit))
		} else {
			val newEmail = et_input_mobile.text.toString()
			val code = et_input_verification.text.toString()

			WaitDialog.show(this)
			val bindEmailAddress = ApiUrls.bindEmailAddress(newEmail, code).showErrorToast(true)
			bindEmailAddress.build<String>(object : KHttp.Listen<String?>() {
				override fun onResponse(response: String?) {
					WaitDialog.dismiss()
					response.let {
						ToastUtils.showToast(R.string.change_avatar_success)
						this@AccountSecurityEmailBindActivity.finish()
					}
				}

				override fun onError(code: Int, response: String?) {
					WaitDialog.dismiss()
					// As with sending, code 0 counts as a successful bind and closes the screen.
					if (code == 0) {
						ToastUtils.showToast(R.string.change_avatar_success)
						this@AccountSecurityEmailBindActivity.finish()
					}
				}
			})
		}
	}
}
