/*
 * Runs a phone-based password reset screen: the user confirms a phone number (prefilled from the
 * launching intent), picks a country, requests an SMS code, types a new password twice and
 * submits. onViewReady fills the fields and registers the activity as the click handler and text
 * watcher. onClick sends each tap to the country picker, sendVerificationCode, resetPassword or
 * the visibility toggle. Both requests read the country label, which onActivityResult sets from
 * the picker's result. A successful reset stops the code countdown and closes the screen.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.login.CountryInfo
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui.setPasswordHidden
import app.ui.setPasswordVisible
import app.ui2.LogUtils
import app.ui2.ToastUtils
import app.util.LoginNavigator

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.widget.ShortMessageButton
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetCaptchaResponseDataParser

@ActivityConfig(layoutId = R.layout.activity_forget_password, viewScroll = false, showTtitleBar = true, immersive = true, titleName = R.string.none)
class ForgetPasswordActivity : KtBaseActivity(), TextWatcher {
    /**
     * Set in onViewReady from the intent extra, or to "" when the extra is missing, so it is
     * initialized before any later use.
     */
    private lateinit var mobile: String
    /**
     * Shared visibility state for both password fields; false matches the setPasswordHidden calls
     * in onViewReady.
     */
    private var passwordVisible: Boolean = false

    /**
     * Dashes are stripped before validation, so "138-0000-1111" is checked as "13800001111".
     */
    private fun sendVerificationCode() {
        val mobile: String = findViewById<EditText>(R.id.et_input_mobile).text.toString()
                .replace("-", "")

        // While the button is counting down, a tap returns here without any toast or request.
        if (findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).isCountingDown) {
            return
        }

        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(getString(R.string.Login_Phone_Number_Hit))
            return
        }

        // Validity depends on both the dashless number and the selected country label, so the same
        // digits can pass for one country and fail for another.
        val checkPhoneNumber = app.ui.checkPhoneNumber(mobile, findViewById<TextView>(R.id.tv_country).text.toString())
        if (!checkPhoneNumber) {

            ToastUtils.showToast(getString(R.string.login_plsinput_currentphonenumber))
            return
        }
        // The countdown starts before the request is sent, and onError does not stop it, so a
        // failed request still leaves the button counting down.
        findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).startCountdown(findViewById<EditText>(R.id.et_input_verification))

        // The body is rebuilt from the views rather than from the local variable; the regex
        // replace removes the same dashes as the string replace above. areaCode is the parsed
        // country label converted to a string.
        KHttp.api(this,ApiUrls.captchaUrl())
                .put("areaCode" to app.ui.parseCountryCode(findViewById<TextView>(R.id.tv_country).text.toString()).toString())
            .put("phoneNumber" to findViewById<EditText>(R.id.et_input_mobile).text.toString().replace("-".toRegex(), ""))
                .build(object : KHttp.Listen<GetCaptchaResponseDataParser>() {
                    // The success body is not used; the running countdown is the only feedback.
                    override fun onResponse (result: GetCaptchaResponseDataParser)
                    {

                    }

                    // Each of the four listed codes gets its own string resource; any other code
                    // shows the server message, or the generic failure text when that message is
                    // null or empty. For example, code 3 with message "x" shows "x".
                    override fun onError(code: Int, message: String?) {
                        // server error codes for captcha requests
                        when (code) {
                            8 -> ToastUtils.showToast(getString(R.string.toast_regist_getauthcode_exceed))
                            7 -> ToastUtils.showToast(getString(R.string.toast_regist_getauthcode_toofast))
                            10 -> ToastUtils.showToast(getString(R.string.toast_regist_phonenumbererror))
                            104 -> ToastUtils.showToast(R.string.validate_too_frequently)
                            else -> {
                                if (StringUtils.isEmpty(message)) {
                                    ToastUtils.showToast(R.string.http_failed)
                                } else {
                                    ToastUtils.showToast(message)
                                }
                            }
                        }
                    }
                })

    }

    /**
     * The checks run in a fixed order (phone, code, password, confirmation, match), and only the
     * first failure is toasted. The request is sent only when all of them pass.
     */
    private fun resetPassword() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_mobile).text.toString())) {
            ToastUtils.showToast(getString(R.string.Login_Phone_Number_Hit))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_verification).text.toString())) {
            ToastUtils.showToast(getString(R.string.Login_Verify_Code_Hit))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_password).text.toString())) {
            ToastUtils.showToast(getString(R.string.Login_Input_Password))
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_password_again).text.toString())) {
            ToastUtils.showToast(getString(R.string.Login_Input_Password_Again_Hit))
            return
        }

        // This is an exact comparison with no trimming, so "abc " and "abc" count as a mismatch.
        if (findViewById<EditText>(R.id.et_input_password).text.toString() != findViewById<EditText>(R.id.et_input_password_again).text.toString()) {
            ToastUtils.showToast(getString(R.string.Login_Input_Password_Again_Error))
            return;
        }
        // Only the first password field is sent as newPassword; the confirmation is used only for
        // the match check above.
        KHttp.api(this,ApiUrls.resetPasswordUrl())
                .put("areaCode" to app.ui.parseCountryCode(findViewById<TextView>(R.id.tv_country).text.toString()).toString())
            .put("phoneNumber" to findViewById<EditText>(R.id.et_input_mobile).text.toString().replace("-".toRegex(), ""))
                .put("captcha" to findViewById<EditText>(R.id.et_input_verification).text.toString())
                .put("newPassword" to findViewById<EditText>(R.id.et_input_password).text.toString())
                .build(object : KHttp.Listen<String>() {
                    // The countdown is stopped before the screen closes. An exception thrown by
                    // finish is logged rather than propagated.
                    override fun onResponse(result: String) {
                        findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).stopCountdown()
                        try {
                            finish()
                        } catch (e: Exception) {
                            LogUtils.e(e)
                        }
                    }

                })

    }

    /**
     * The !! throws when the extra is absent, and the catch then falls back to "", so the lateinit
     * field is always assigned. The cursor is placed after the prefilled number.
     */
    override fun onViewReady() {
        try {
            mobile = intent.getStringExtra(app.ui.IntentKeys.mobileKey)!!
        } catch (e: Exception) {
            mobile = ""
        }
        findViewById<EditText>(R.id.et_input_mobile).setText(mobile)
        findViewById<EditText>(R.id.et_input_mobile).setSelection(mobile.length)

        // All four of these views report taps to this activity's onClick.
        bindClickListeners(this, findViewById(R.id.AccountSecurityMobileChangeActivity), findViewById(R.id.nextButtonId), findViewById(R.id.tv_country),findViewById(R.id.rl_show_passwrod))

        // The title comes from the intent's title extra, or from the Forget_Password string when
        // that extra is absent.
        findViewById<TextView>(R.id.title_bar_title).setText(intent.getStringExtra(app.ui.IntentKeys.titleKey) ?: app.ui2.AppUiUtils.getString(R.string.Forget_Password))

        setPasswordHidden(findViewById<EditText>(R.id.et_input_password))
        setPasswordHidden(findViewById<EditText>(R.id.et_input_password_again))
        // The same watcher is attached to all four fields, so an edit in any of them re-evaluates
        // the button style.
        findViewById<EditText>(R.id.et_input_mobile).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_input_verification).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_input_password).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_input_password_again).addTextChangedListener(this)

    }

    /**
     * The edited text s is ignored, and all four fields are rechecked on each change. If any field
     * is empty the button gets the grey style, otherwise the filled style with white text. Only
     * the look changes: the button stays clickable, and resetPassword repeats its own checks.
     */
    override fun afterTextChanged(s: Editable?) {
          if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_verification).text.toString()) || TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_mobile).text.toString())||TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_password_again).text.toString())|| TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_password).text.toString())) {
            findViewById<Button>(R.id.nextButtonId).setBackgroundResource(R.drawable.shape_f5f6f8_r4)
              findViewById<Button>(R.id.nextButtonId).setTextColor(resources.getColor(R.color.discount_title_color))
        } else {
            findViewById<Button>(R.id.nextButtonId).setBackgroundResource(R.drawable.shape_ec705a_r4)
              findViewById<Button>(R.id.nextButtonId).setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Only RESULT_OK results carrying LoginNavigator.defaultCode are handled, which is the code
     * the country picker is started with in onClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            LoginNavigator.defaultCode -> {
                // When parsing yields null, the label keeps its previous value. Otherwise it gets
                // the code, which later feeds parseCountryCode and checkPhoneNumber.
                val countryInfo = CountryInfo.parse(data?.getStringExtra("INTENT_KEY_STRING"))

                if (countryInfo != null) {
                    findViewById<TextView>(R.id.tv_country).text = countryInfo.code
                }
            }
        }
    }
    override fun onClick(v: View?) {
        // v is matched against views looked up again on every click.
        when(v) {
            findViewById<TextView>(R.id.tv_country) -> {

                startActivityForResult(Intent(this, SelectCountryActivity::class.java), LoginNavigator.defaultCode)
            }
            findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity) ->{
                sendVerificationCode()
            }
            findViewById<Button>(R.id.nextButtonId) -> {
                resetPassword()
            }
            findViewById<RelativeLayout>(R.id.rl_show_passwrod) ->{
                // The shared flag is flipped first. Then both fields and the icon are set from it,
                // so the three always agree.
                passwordVisible = !passwordVisible
                if(passwordVisible){
                    setPasswordVisible(findViewById<EditText>(R.id.et_input_password))
                    setPasswordVisible(findViewById<EditText>(R.id.et_input_password_again))
                    findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.view_count)
                }else{
                    setPasswordHidden(findViewById<EditText>(R.id.et_input_password))
                    setPasswordHidden(findViewById<EditText>(R.id.et_input_password_again))
                    findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.password_hide)
                }
            }

        }
    }

}
