/*
 * Binds a phone number to an account through a text-message code: the user picks a country, types
 * a number, requests a code and submits. The name and avatar shown on screen come from the
 * launching Intent. The Intent's type, access token and user id are passed on with the bind
 * request without changes. Hyphens are removed from the phone field every time it is read. A
 * successful bind returns a login user, which saveLoginUser stores before the activity closes.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.MorePanelConfig
import app.ui.bindClickListeners
import app.ui.checkPhoneNumber
import app.ui.createApi
import app.ui.formatPhoneInput
import app.ui.parseCountryCode
import app.ui.saveLoginUser
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.widget.ShortMessageButton
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetCaptchaResponseDataParser

@ActivityConfig(layoutId = R.layout.activity_bind_mobile, titleName = R.string.none, immersive = true, showTtitleBar = false, viewScroll = false)
class BindingMobileActivity : KtBaseActivity() {

    override fun onViewReady() {
        bindClickListeners(this, findViewById<TextView>(R.id.tv_country), findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity),
                findViewById<Button>(R.id.nextButtonId))

        formatPhoneInput(findViewById<EditText>(R.id.et_input_mobile))

        findViewById<TextView>(R.id.tv_user_name).setText(intent.getStringExtra(IntentKeys.usernameKey))
        findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(intent.getStringExtra(IntentKeys.avatarKey))
    }

    private fun sendCaptcha() {
        val _countryCode = findViewById<TextView>(R.id.tv_country).getText().toString()
        // Hyphens are removed before any check or request; for example 138-1234-5678 becomes
        // 13812345678.
        val _phone = findViewById<EditText>(R.id.et_input_mobile).getText().toString().replace("-", "")

        val btn = findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)

        // The checks run in this order: countdown, empty number, then number format against the
        // selected country. The first check that fails stops the method, with at most one toast.
        if (btn.isCountingDown()) {
            return
        }

        if (StringUtils.isEmpty(_phone)) {
            ToastUtils.showToast(this, getString(R.string.Login_Phone_Number_Hit))
            return
        }

        if (!checkPhoneNumber(_phone, _countryCode)) {
            ToastUtils.showToast(this, getString(R.string.login_plsinput_currentphonenumber))
            return
        }

        // The countdown starts before the request is sent, so it keeps running even if the server
        // rejects the request; in that case the error toasts below are the only feedback.
        btn.startCountdown(findViewById<EditText>(R.id.et_input_verification))

        // parseCountryCode turns the country label text into the area code, and the number is sent
        // without hyphens.
        KHttp.api(this, ApiUrls.captchaUrl())
                .put("areaCode" to parseCountryCode(findViewById<TextView>(R.id.tv_country).getText().toString()).toString())
                .put("phoneNumber" to findViewById<EditText>(R.id.et_input_mobile).getText().toString().replace("-".toRegex(), ""))
                .build(object : KHttp.Listen<GetCaptchaResponseDataParser>() {
                    override fun onResponse(result: GetCaptchaResponseDataParser) {

                    }

                    override fun onError(status: Int, msg: String?) {
                        // Statuses 7, 8, 10 and 104 get fixed messages. Any other status shows the
                        // server's message, or a generic failure text when that message is null or
                        // empty.
                        when (status) {
                            7 -> ToastUtils.showToast(this@BindingMobileActivity, getString(R.string.toast_regist_getauthcode_toofast))
                            8 -> ToastUtils.showToast(this@BindingMobileActivity, getString(R.string.toast_regist_getauthcode_exceed))
                            10 -> ToastUtils.showToast(this@BindingMobileActivity, getString(R.string.toast_regist_phonenumbererror))
                            104 -> ToastUtils.showToast(this@BindingMobileActivity, R.string.validate_too_frequently)
                            else -> {
                                if (StringUtils.isEmpty(msg)) {
                                    ToastUtils.showToast(this@BindingMobileActivity, R.string.http_failed)
                                } else {
                                    ToastUtils.showToast(this@BindingMobileActivity, msg)
                                }
                            }
                        }
                    }
                })
    }

    override fun onClick(v: View) {
        if (v == findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)) {
            sendCaptcha()
        } else if (v == findViewById<Button>(R.id.nextButtonId)) {
            // The form fields are not checked here, so an empty field is sent as an empty string.
            val countryCode = parseCountryCode(findViewById<TextView>(R.id.tv_country).getText().toString()).toString()
            val phone = findViewById<EditText>(R.id.et_input_mobile).getText().toString().replace("-".toRegex(), "")
            val code = findViewById<EditText>(R.id.et_input_verification).getText().toString()
            val invitationCode = findViewById<EditText>(R.id.et_input_invitation_code).getText().toString()

            // A missing extra falls back to type 1 or to an empty string, so every request
            // parameter is non-null. The user id extra is sent under the openId key.
            val type = intent.getIntExtra(IntentKeys.typeKey, 1)
            val avatar = intent.getStringExtra(IntentKeys.avatarKey) ?: ""
            val username = intent.getStringExtra(IntentKeys.usernameKey) ?: ""
            val accessToken = intent.getStringExtra(IntentKeys.accessTokenKey) ?: ""
            val currentUserId = intent.getStringExtra(IntentKeys.userIdKey) ?: ""

            createApi(ApiUrls.bindMobileUrl())
                    .showErrorToast(true)
                    .showProgressDialog(true, this)
                    .put("areaCode" to countryCode)
                    .put("phoneNumber" to phone)
                    .put("captcha" to code)
                    .put("invitationCode" to invitationCode)
                    .put("type" to type)
                    .put("avatar" to avatar)
                    .put("username" to username)
                    .put("accessToken" to accessToken)
                    .put("openId" to currentUserId)
                    .build(object : KHttp.Listen<UserLoginBean?>() {
                        override fun onError(status: Int, msg: String?) {
                        }

                        override fun onResponse(response: UserLoginBean?) {
                            // A null body leaves the screen open and saves nothing. Otherwise the
                            // user is stored before the activity finishes.
                            if (response != null) {
                                saveLoginUser(MorePanelConfig, response)
                                finish()
                            }
                        }

                    })
        }
    }
}
