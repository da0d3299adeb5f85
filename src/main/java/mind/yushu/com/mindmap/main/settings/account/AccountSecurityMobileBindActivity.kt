/*
 * Binds a phone number by verification code: the user enters a country, a number and a code, asks
 * for the code from the captcha endpoint, then submits all three to the phone login endpoint.
 * onViewReady registers the clicks, and onClick sends each tap either to sendVerificationCode or
 * to the login call. Both read the field values at the moment of the tap. A successful login
 * stores the returned user and closes the screen.
 */
package mind.yushu.com.mindmap.main.settings.account

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.widget.ShortMessageButton
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetCaptchaResponseDataParser

import app.ui.ApiUrls
import app.ui.MorePanelConfig
import app.ui.bindClickListeners
import app.ui.checkPhoneNumber
import app.ui.formatPhoneInput
import app.ui.parseCountryCode
import app.ui.saveLoginUser
import app.ui2.ToastUtils

@ActivityConfig(immersive = true, titleName = R.string.Change_Mobile, layoutId = R.layout.activity_account_security_bind_mobile, showTtitleBar = true, viewScroll = false)
class AccountSecurityMobileBindActivity : KtBaseActivity() {

    /**
     * Each clicked view is compared with the buttons by identity. The country label is also
     * registered in onViewReady, but it matches neither branch, so its clicks do nothing here.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)) {
            sendVerificationCode()
        } else if (v == findViewById<Button>(R.id.nextButtonId)) {
            // Login sends the parsed country code, the number with every '-' removed (for example
            // 138-0013-8000 becomes 13800138000) and the code exactly as typed. Nothing is checked
            // on the device before this request.
            ApiUrls.loginByPhone(this.findViewById<TextView>(R.id.tv_country).text.toString().parseCountryCode().toString(),
                    findViewById<EditText>(R.id.et_input_mobile).text.toString().replace("-".toRegex(), ""),
                    findViewById<EditText>(R.id.et_input_verification).text.toString())
                    .showErrorToast(true)
                    .build(object : KHttp.Listen<UserLoginBean?>(){
                        override fun onResponse(result: UserLoginBean?){
                            // A null body leaves the screen open. Only a non-null user is saved,
                            // and the screen finishes after the save.
                            if(result != null){
                                saveLoginUser(MorePanelConfig, result)
                                finish()
                            }
                        }

                        override fun onError(responseCode: Int, responseMessage: String?) {}
                    })

        }
    }

    private fun sendVerificationCode() {
        var countryCode = this@AccountSecurityMobileBindActivity.findViewById<TextView>(R.id.tv_country).text.toString()
        val userNumberStr = this@AccountSecurityMobileBindActivity.findViewById<EditText>(R.id.et_input_mobile).text.toString().replace("-", "")
        // While the button's countdown runs, this returns before any check or request, so repeated
        // taps during the wait send nothing.
        if (findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).isCountingDown()) {
            return
        }
        // An empty number gets one message, and a number that fails checkPhoneNumber gets another.
        // checkPhoneNumber receives the raw country label text, while the request below sends the
        // parsed code.
        if (StringUtils.isEmpty(userNumberStr)) {
            ToastUtils.showToast(this, getString(R.string.Login_Phone_Number_Hit))
            return
        } else if (!checkPhoneNumber(userNumberStr, countryCode)) {
            ToastUtils.showToast(this, getString(R.string.login_plsinput_currentphonenumber))
            return
        }
        // The fields are read again here instead of reusing countryCode and userNumberStr. The
        // number is cleaned the same way, and the area code goes through parseCountryCode.
        KHttp.api(this@AccountSecurityMobileBindActivity, ApiUrls.captchaUrl())
                .put("areaCode" to this@AccountSecurityMobileBindActivity.findViewById<TextView>(R.id.tv_country).text.toString().parseCountryCode().toString())
                .put("phoneNumber" to findViewById<EditText>(R.id.et_input_mobile).text.toString().replace("-".toRegex(), ""))
                .build(object : KHttp.Listen<GetCaptchaResponseDataParser>() {
                    override fun onResponse(result: GetCaptchaResponseDataParser) {
                        // The countdown starts only after the server answers successfully, so a
                        // failed request leaves the button ready for another try. The countdown is
                        // handed the code field.
                        findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).startCountdown(findViewById<EditText>(R.id.et_input_verification))
                    }

                    override fun onError(responseCode: Int, responseMessage: String?) {
                        // Four response codes each show their own string resource. Any other code
                        // shows the server message, or a generic failure string when that message
                        // is null or empty.
                        when (responseCode) {
                            7 -> ToastUtils.showToast(this@AccountSecurityMobileBindActivity, getString(R.string.toast_regist_getauthcode_toofast))
                            8 -> ToastUtils.showToast(this@AccountSecurityMobileBindActivity, getString(R.string.toast_regist_getauthcode_exceed))
                            10 -> ToastUtils.showToast(this@AccountSecurityMobileBindActivity, getString(R.string.toast_regist_phonenumbererror))
                            104 -> ToastUtils.showToast(this@AccountSecurityMobileBindActivity, R.string.validate_too_frequently)
                            else -> if (StringUtils.isEmpty(responseMessage)) {
                                ToastUtils.showToast(this@AccountSecurityMobileBindActivity, R.string.http_failed)
                            } else {
                                ToastUtils.showToast(this@AccountSecurityMobileBindActivity, responseMessage)
                            }
                        }
                    }
                })
    }

    override fun onViewReady() {
        bindClickListeners(this, findViewById<TextView>(R.id.tv_country), findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity), findViewById<Button>(R.id.nextButtonId))

        // Formatting is applied to the number field. Both click paths strip '-' before use, so
        // separators in the text never reach the server.
        findViewById<EditText>(R.id.et_input_mobile).formatPhoneInput()
    }

}
