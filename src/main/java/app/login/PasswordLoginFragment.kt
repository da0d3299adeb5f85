/*
 * Runs phone-number and password login inside a RegisterMultipleActivity host, and offers QQ,
 * WeChat and Weibo login. onViewCreated wires the click targets, formats both inputs and restores
 * any number stored by setMobile. Text watchers restyle the login button and mirror each mobile
 * edit into the host activity. A login click checks both fields and sends area code, dash-free
 * number and password through KHttp; on success it saves the user and finishes the activity. The
 * country picker result comes back through onActivityResult under LoginNavigator.defaultCode.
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
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import kotlinx.android.synthetic.main.fragment_login_by_password.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.settings.login.ForgetPasswordActivity
import mind.yushu.com.mindmap.main.settings.login.RegisterMultipleActivity
import mind.yushu.com.mindmap.main.settings.login.SelectCountryActivity
import mind.yushu.com.mindmap.main.settings.login.mob.ThirdLoginHelper
import app.ui.ApiUrls
import app.ui.MorePanelConfig
import app.ui.bindClickListeners
import app.ui.formatPhoneInput
import app.ui.IntentKeys.mobileKey
import app.ui.parseCountryCode
import app.ui.saveLoginUser
import app.ui.setPasswordHidden
import app.ui.setPasswordVisible
import app.ui2.LogUtils
import app.ui2.ToastUtils
import app.util.LoginNavigator

class PasswordLoginFragment : Fragment(), View.OnClickListener, TextWatcher {

    /**
     * Starts false to match the setPasswordHidden call in onViewCreated; each click on
     * rl_show_passwrod flips it after swapping the input mode and icon.
     */
    private var passwordVisible: Boolean = false

    /**
     * Buffers a number given to setMobile before the view exists, so onViewCreated can put it into
     * the field; the empty default leaves the field blank.
     */
    private var mobile: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_login_by_password, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners(
            this,
            this@PasswordLoginFragment.tv_country,
            this@PasswordLoginFragment.tv_goto_verificon,
            this@PasswordLoginFragment.tv_goto_forget_password,
            this@PasswordLoginFragment.nextButtonId,
            this@PasswordLoginFragment.rl_show_passwrod,
            this@PasswordLoginFragment.iv_qq,
            this@PasswordLoginFragment.iv_wechat,
            this@PasswordLoginFragment.iv_weibo
        )


        // The question mark is added at runtime, after the label text from the layout.
        tv_goto_forget_password.append("?")
        et_input_mobile.formatPhoneInput()
        et_input_password.setPasswordHidden()

        et_input_mobile.setText(mobile)
        // Puts the cursor after the restored number, e.g. "13800" gives selection 5.
        et_input_mobile.setSelection(mobile.length)

        // The fragment watches both fields so afterTextChanged re-checks the button state whenever
        // either field changes.
        et_input_password.addTextChangedListener(this)
        et_input_mobile.addTextChangedListener(this)

        // Pushes every mobile edit into the host, which later hands it to the forgot-password
        // screen; the cast requires the host to be RegisterMultipleActivity.
        et_input_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                (activity as RegisterMultipleActivity).setInputText(et_input_mobile.text.toString())
            }
        })

    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Only changes the button's look, and the button stays clickable while a field is empty, so
     * attemptLogin repeats the emptiness checks.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (!TextUtils.isEmpty(et_input_password.text.toString()) && !TextUtils.isEmpty(et_input_mobile.text.toString())) {
            nextButtonId.setBackgroundResource(R.drawable.shape_ec705a_r4)
            nextButtonId.setTextColor(resources.getColor(R.color.white))
        } else {
            nextButtonId.setBackgroundResource(R.drawable.shape_f5f6f8_r4)
            nextButtonId.setTextColor(resources.getColor(R.color.discount_title_color))
        }
    }


    /**
     * Matches the clicked view by identity against the synthetic view references; only views
     * registered in onViewCreated reach here.
     */
    override fun onClick(view: View?) {
        when (view) {
            tv_country -> {
                //跳转国籍选择页面
                startActivityForResult(
                    Intent(activity, SelectCountryActivity::class.java), LoginNavigator.defaultCode
                )
            }
            tv_goto_verificon -> {
                (activity as RegisterMultipleActivity).showLoginOrRegister()
            }
            tv_goto_forget_password -> {
                // Prefills the forgot-password screen with the number the host last received from
                // the mobile watcher.
                startActivity(
                    Intent(
                        activity!!, ForgetPasswordActivity::class.java
                    ).putExtra(mobileKey, (activity as RegisterMultipleActivity).getInputText())
                )
            }
            nextButtonId -> {
                attemptLogin()
            }
            rl_show_passwrod -> {
                // The icon shows the state after the toggle: view_count once the text is visible,
                // password_hide once it is hidden again.
                if (!passwordVisible) {
                    et_input_password.setPasswordVisible()
                    iv_show_password.setImageResource(R.mipmap.view_count) //明文显示
                } else {
                    et_input_password.setPasswordHidden()
                    iv_show_password.setImageResource(R.mipmap.password_hide) //密文显示
                }
                passwordVisible = !passwordVisible
            }
            iv_qq -> {
                // Third-party login is handed to ThirdLoginHelper, keyed only by the platform name
                // constant.
                ThirdLoginHelper.authorizeAndLogin(activity!!, QQ.NAME)
            }
            iv_wechat -> {
                ThirdLoginHelper.authorizeAndLogin(activity!!, Wechat.NAME)
            }
            iv_weibo -> {
                ThirdLoginHelper.authorizeAndLogin(activity!!, SinaWeibo.NAME)
            }
        }
    }

    fun setMobile(mobile: String) {
        this.mobile = mobile
        // The synthetic lookup yields null when the view is absent, so calls made before
        // onViewCreated only store the value.
        if (et_input_mobile != null) {
            et_input_mobile.setText(mobile)
            et_input_mobile.setSelection(mobile.length)
        }

    }

    /**
     * 登录
     */
    private fun attemptLogin() {
        // The mobile field is checked before the password; the first empty field shows its toast
        // and stops the request.
        if (TextUtils.isEmpty(et_input_mobile.text)) {
            ToastUtils.showToast(activity, getString(R.string.Login_Phone_Number_Hit))
            return
        }
        if (TextUtils.isEmpty(et_input_password.text)) {
            ToastUtils.showToast(activity, getString(R.string.Login_Verify_Code_Hit))
            return
        }
        // The area code is parsed from the country label and dashes are stripped from the number,
        // e.g. "138-0013-8000" is sent as "13800138000"; the password is sent as typed.
        KHttp.api(activity!!, ApiUrls.passwordLoginUrl)
                .showErrorToast(true)
                .showProgressDialog(true, activity!!)
                .put("areaCode" to parseCountryCode(tv_country.text.toString()).toString())
                .put("phoneNumber" to et_input_mobile.text.toString().replace(Regex("-"), ""))
                .put("password" to et_input_password.text.toString())
                .build(object : KHttp.Listen<UserLoginBean>() {
                    override fun onResponse(result: UserLoginBean) {
                        // The user is saved before the host is closed, so the login survives the
                        // activity finishing.
                        saveLoginUser(MorePanelConfig, result)
                        LogUtils.d("http:result$result")
                        // Any exception from the host cast, handleBack or finish is only logged,
                        // so a failed close leaves the screen open.
                        try {
                            (activity as RegisterMultipleActivity).handleBack()
                            activity!!.finish()
                        } catch (e: Exception) {
                            LogUtils.e(e)
                        }
                    }

                    // Errors are only logged here; the fields and button keep their current state.
                    override fun onError(errorCode: Int, message: String?) {
                        LogUtils.d("http:$message")
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK is -1, so a cancelled picker or any other code returns without touching the
        // label.
        if (resultCode != Activity.RESULT_OK) {                      //返回码不等于"-1"即返回
            return
        }
        if (requestCode == LoginNavigator.defaultCode) {
            // The picker's string extra is parsed into a CountryInfo; a null result leaves the
            // current country label unchanged.
            val inputCountryInfo = CountryInfo.parse(data?.getStringExtra("INTENT_KEY_STRING"))
            if (inputCountryInfo != null) {
                tv_country.text = inputCountryInfo.code
            }

        }

    }
}
