/*
 * Drives a phone-number plus SMS-code login screen hosted inside RegisterMultipleActivity. A
 * captcha request starts the shared countdown on AccountSecurityMobileChangeActivity and sends
 * area code and digits to the captcha URL. Submitting posts number, captcha and invitation code to
 * the SMS login URL, saves the returned user and closes the host. Text watchers toggle the submit
 * button style and mirror the typed number to the host. setMobile may run before or after the
 * views exist, so the number is kept in a field and applied in onViewCreated.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.ApiUrls
import app.ui.MorePanelConfig
import app.ui.bindClickListeners
import app.ui.checkPhoneNumber
import app.ui.formatPhoneInput
import app.ui.parseCountryCode
import app.ui.saveLoginUser
import app.ui2.LogUtils
import app.ui2.ToastUtils
import app.util.LoginNavigator
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import kotlinx.android.synthetic.main.fragment_login_by_shortmessage.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.settings.login.RegisterMultipleActivity
import mind.yushu.com.mindmap.main.settings.login.RegisterPassWordActivity
import mind.yushu.com.mindmap.main.settings.login.SelectCountryActivity
import mind.yushu.com.mindmap.main.settings.login.mob.ThirdLoginHelper
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetCaptchaResponseDataParser

/**
 * Acts as its own click listener and text watcher; every bound view and both input fields route
 * back into the overrides below.
 */
class ShortMessageLoginFragment : Fragment(), View.OnClickListener, TextWatcher {

    /**
     * Number pushed in through setMobile, kept so it can be applied once the view is created.
     */
    private var mobile: String = ""

    private fun requestCaptcha() {
        val countryText = tv_country.text.toString()
        // Dashes are stripped before validation, so an input of "123-4567" is checked and sent as
        // "1234567".
        val mobileNumber = et_input_mobile.text.toString().replace("-", "")
        // While the countdown flag is set, a new request is ignored silently, with no toast.
        if (AccountSecurityMobileChangeActivity.isCountingDown) {
            return
        }
        when {
            StringUtils.isEmpty(mobileNumber) -> ToastUtils.showToast(activity, getString(R.string.Login_Phone_Number_Hit))
            // Validation uses the country text as well, so the same digits can pass for one
            // selected country and fail for another.
            !checkPhoneNumber(mobileNumber, countryText) -> ToastUtils.showToast(activity, getString(R.string.login_plsinput_currentphonenumber))
            else -> {
                // The countdown starts before the request is sent, so it keeps running even if the
                // server later returns an error.
                AccountSecurityMobileChangeActivity.startCountdown(et_input_verification)
                KHttp.api(activity!!, ApiUrls.captchaUrl())
                        .put("areaCode" to tv_country.text.toString().parseCountryCode().toString())
                        .put("phoneNumber" to et_input_mobile.text.toString().replace("-", ""))
                        .build(object : KHttp.Listen<GetCaptchaResponseDataParser>() {
                            // Nothing is done on success; the user only waits for the SMS.
                            override fun onResponse(result: GetCaptchaResponseDataParser) {}
                            override fun onError(code: Int, message: String?) {
                                // Known error codes map to specific string resources; any other
                                // code shows the server message, or the generic failure string
                                // when that message is empty.
                                when (code) {
                                    10 -> ToastUtils.showToast(activity, getString(R.string.toast_regist_phonenumbererror))
                                    8 -> ToastUtils.showToast(activity, getString(R.string.toast_regist_getauthcode_exceed))
                                    104 -> ToastUtils.showToast(activity, R.string.validate_too_frequently)
                                    7 -> ToastUtils.showToast(activity, getString(R.string.toast_regist_getauthcode_toofast))
                                    else -> if (StringUtils.isEmpty(message)) {
                                        ToastUtils.showToast(activity, R.string.http_failed)
                                    } else {
                                        ToastUtils.showToast(activity, message)
                                    }
                                }
                            }
                        })
            }
        }
    }

    /**
     * Only the mobile and verification fields are required; an empty invitation code is still sent
     * as an empty string.
     */
    private fun submitLogin() {
        if (TextUtils.isEmpty(et_input_mobile.text)) {
            ToastUtils.showToast(activity, getString(R.string.Login_Phone_Number_Hit))
            return
        }
        if (TextUtils.isEmpty(et_input_verification.text)) {
            ToastUtils.showToast(activity, getString(R.string.Login_Verify_Code_Hit))
            return
        }

        // Server errors are shown as toasts by KHttp and a progress dialog is displayed, which is
        // why no onError override is given here.
        KHttp.api(activity!!, ApiUrls.getSmsLoginUrl()).showErrorToast(true).showProgressDialog(true, activity!!)
                .put("areaCode" to tv_country.text.toString().parseCountryCode().toString())
                .put("phoneNumber" to et_input_mobile.text.toString().replace("-", ""))
                .put("captcha" to et_input_verification.text.toString())
                .put("invitationCode" to et_input_invitation_code.text.toString())
                .build(object : KHttp.Listen<UserLoginBean>() {
                    override fun onResponse(result: UserLoginBean) {
                        // The user is saved before the host closes, so whatever opens next already
                        // sees the logged-in state.
                        saveLoginUser(MorePanelConfig, result)
                        AccountSecurityMobileChangeActivity.stopCountdown()
                        // A user who already has a password just leaves the screen; a user without
                        // one is sent on to RegisterPassWordActivity to set it.
                        if (result.hasPassword) {
                            try {
                                (activity as RegisterMultipleActivity).handleBack()
                                activity!!.finish()
                            } catch (e: Exception) {
                                LogUtils.e(e)
                            }
                        } else {
                            activity!!.finish()
                            (activity as RegisterMultipleActivity).handleBack()
                            val intent = Intent(context, RegisterPassWordActivity::class.java)
                            context!!.startActivity(intent)
                        }
                    }
                })
    }

    /**
     * Runs on every edit of either field. The button looks active only when both are non-empty,
     * e.g. a mobile number with an empty code keeps the grey style. It restyles the button but
     * does not disable it.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (!TextUtils.isEmpty(et_input_verification.text.toString()) && !TextUtils.isEmpty(et_input_mobile.text.toString())) {
            nextButtonId.setBackgroundResource(R.drawable.shape_ec705a_r4)
            nextButtonId.setTextColor(resources.getColor(R.color.white))
        } else {
            nextButtonId.setBackgroundResource(R.drawable.shape_f5f6f8_r4)
            nextButtonId.setTextColor(resources.getColor(R.color.discount_title_color))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Safe to call before onCreateView: if the field does not exist yet, only the stored value is
     * updated and onViewCreated applies it.
     */
    fun setMobile(mobile: String) {
        this.mobile = mobile
        if (et_input_mobile != null) {
            et_input_mobile.setText(mobile)
            // Places the cursor after the last character.
            et_input_mobile.setSelection(mobile.length)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled country picker returns without touching the current country.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only answers from the SelectCountryActivity launch in onClick are handled; a parse
        // result of null leaves the country text as it was.
        if (requestCode == LoginNavigator.defaultCode) {
            val country = CountryInfo.parse(data?.getStringExtra("INTENT_KEY_STRING"))
            if (country != null) {
                tv_country.text = country.code
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // Reveals the invitation code row and its divider, hiding the link so it cannot be
            // tapped again.
            tv_enter_invitation_code -> {
                line.visibility = View.VISIBLE
                ll_enter_invitation_code.visibility = View.VISIBLE
                tv_enter_invitation_code.visibility = View.GONE
            }

            // These casts assume the host is RegisterMultipleActivity; any other host throws
            // ClassCastException.
            tv_gotologin_by_pass_word -> (activity as RegisterMultipleActivity).showPasswordLogin()
            tv_country -> startActivityForResult(Intent(activity, SelectCountryActivity::class.java), LoginNavigator.defaultCode)
            ll_gotoRegister -> (activity as RegisterMultipleActivity).showRegister()
            // Tapping the view named AccountSecurityMobileChangeActivity requests the SMS captcha.
            AccountSecurityMobileChangeActivity -> requestCaptcha()
            nextButtonId -> submitLogin()
            iv_qq -> ThirdLoginHelper.authorizeAndLogin(this.activity!!, QQ.NAME)
            iv_wechat -> ThirdLoginHelper.authorizeAndLogin(this.activity!!, Wechat.NAME)
            iv_weibo -> ThirdLoginHelper.authorizeAndLogin(this.activity!!, SinaWeibo.NAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_by_shortmessage, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Formatting is set up before the stored number is written, and the cursor is placed after
        // it.
        et_input_mobile.formatPhoneInput()
        et_input_mobile.setText(mobile)
        et_input_mobile.setSelection(mobile.length)

        // Each listed view sends its clicks to onClick above.
        bindClickListeners(this, ll_gotoRegister, tv_country, nextButtonId, AccountSecurityMobileChangeActivity, iv_wechat, iv_qq, iv_weibo, ll_enter_invitation_code, tv_gotologin_by_pass_word, tv_enter_invitation_code)

        // The fragment watches both inputs so afterTextChanged can restyle the submit button.
        et_input_mobile.addTextChangedListener(this)
        et_input_verification.addTextChangedListener(this)

        // The invitation code row starts hidden and is shown only through
        // tv_enter_invitation_code.
        line.visibility = View.GONE
        ll_enter_invitation_code.visibility = View.GONE

        // Keeps the host activity informed of the mobile number being typed
        et_input_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Sends the full text, dashes included, to the host on every change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as RegisterMultipleActivity).setInputText(et_input_mobile.text.toString())
            }
        })
    }

}
