/*
 * Drives a phone-number registration screen in which the fragment acts as its own click listener
 * and text watcher for the views in its inflated layout. onClick tells views apart by comparing
 * the clicked view with views looked up in the fragment's root, and from there sends work to
 * sendCaptcha, register, the country picker, the login switch or the password toggle. The text of
 * tv_country is shared state: sendCaptcha and register both parse it into the areaCode they send,
 * and onActivityResult replaces it with the picked country. Mobile text set through setMobile
 * reaches the field once the view exists, and every edit of that field is passed to the host,
 * which must be a RegisterMultipleActivity.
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.settings.login.RegisterMultipleActivity
import mind.yushu.com.mindmap.main.settings.login.SelectCountryActivity
import mind.yushu.com.mindmap.main.widget.ShortMessageButton
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetCaptchaResponseDataParser
import app.ui.ApiUrls
import app.ui.MorePanelConfig
import app.ui.bindClickListeners
import app.ui.checkPhoneNumber
import app.ui.parseCountryCode
import app.ui.saveLoginUser
import app.ui.setPasswordHidden
import app.ui.setPasswordVisible
import app.ui2.LogUtils
import app.ui2.ToastUtils
import app.util.LoginNavigator

/**
 * Every callback reaches views through view!!, so each one assumes the fragment's view exists when
 * it runs.
 */
class RegisterFragment : Fragment(), View.OnClickListener,
  TextWatcher {

  /**
   * Tracks only et_input_password; the confirmation field is hidden in onViewCreated and nothing
   * here toggles it.
   */
  private var passwordVisible = false
  /**
   * Holds the number given to setMobile, which may arrive before the view exists; it starts empty
   * and onViewCreated copies it into the field.
   */
  private var mobile = ""

  /**
   * Dashes are stripped from the number before checks and sending, so "138-0000-0000" goes out as
   * "13800000000".
   */
  private fun sendCaptcha() {
    val contryCode = view!!.findViewById<TextView>(R.id.tv_country)
      .text!!.toString()
    val mobile = view!!.findViewById<EditText>(R.id.et_input_mobile)
      .text.toString().replace("-", "")

    val bt = view!!.findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
    // While the button counts down, the tap does nothing, so repeated taps send no second request.
    val isCDing = bt.isCountingDown
    if (isCDing) {
      return
    }

    // The check runs on the stripped number, so text made only of dashes counts as empty.
    if (StringUtils.isEmpty(mobile)) {
      ToastUtils.showToast(
        activity,
        getString(R.string.Login_Phone_Number_Hit)
      )
    } else if (!checkPhoneNumber(mobile, contryCode)) {
      ToastUtils.showToast(
        activity,
        getString(R.string.login_plsinput_currentphonenumber)
      )
    } else {
      // The countdown starts before the request is sent, so it keeps running even when the request
      // fails.
      val smsButton = view!!.findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity)
      smsButton.startCountdown(view!!.findViewById(R.id.et_input_verification))

      KHttp
        .api(activity!!, ApiUrls.captchaUrl())
        .put(
          "areaCode" to parseCountryCode(
            this@RegisterFragment.view!!.findViewById<TextView>(R.id.tv_country)
              .text!!.toString()
          )
            .toString()
        )
        .put(
          "phoneNumber" to mobile
        )
        .build(object : KHttp.Listen<GetCaptchaResponseDataParser>() {
          override fun onResponse(
            result: GetCaptchaResponseDataParser
          ) {
          }

          // Each of the four listed codes shows its own string resource; any other code shows the
          // server message, or http_failed when the server gave no message.
          override fun onError(errorCode: Int, errorMessage: String?) {
            when (errorCode) {
              104 -> ToastUtils.showToast(
                activity,
                R.string.validate_too_frequently
              )
              7 -> {
                ToastUtils.showToast(
                  activity,
                  getString(R.string.toast_regist_getauthcode_toofast)
                )
              }
              8 -> {
                ToastUtils.showToast(
                  activity,
                  getString(R.string.toast_regist_getauthcode_exceed)
                )
              }
              10 -> {
                ToastUtils.showToast(
                  activity,
                  getString(R.string.toast_regist_phonenumbererror)
                )
              }
              else -> {
                if (StringUtils.isEmpty(errorMessage)) {
                  ToastUtils.showToast(
                    activity,
                    R.string.http_failed
                  )
                } else {
                  ToastUtils.showToast(
                    activity,
                    errorMessage
                  )
                }
              }
            }
          }
        })
    }
  }


  /**
   * Checks run in a fixed order (mobile, code, password, confirmation, match), and the first
   * failure shows one toast and returns, so no request goes out until all pass.
   */
  private fun register() {
    // 下面必须要填：手机号，验证码，密码，确认密码
    if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.et_input_mobile).text)) {
      ToastUtils.showToast(
        activity,
        getString(R.string.Login_Phone_Number_Hit)
      )
      return
    }

    if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.et_input_verification).text)) {
      ToastUtils.showToast(
        activity,
        getString(R.string.Login_Verify_Code_Hit)
      )
      return
    }


    if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.et_input_password).text)) {
      ToastUtils.showToast(
        activity,
        getString(R.string.Login_Input_Password)
      )
      return
    }

    if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.et_input_password_again).text)) {
      ToastUtils.showToast(
        activity,
        getString(R.string.Login_Input_Password_Again_Hit)
      )
      return
    }

    val pwd = view!!.findViewById<EditText>(R.id.et_input_password).text.toString()
    // This is an exact string match with no trimming, so "abc " and "abc" are treated as a
    // mismatch.
    if (pwd != view!!.findViewById<EditText>(R.id.et_input_password_again).text.toString()) {
      ToastUtils.showToast(
        activity,
        getString(R.string.Login_Input_Password_Again_Error)
      )
      return
    }

    // Unlike the captcha request, this body also carries the code, the password and the invitation
    // code, and the invitation code is sent even when its field is blank.
    KHttp.api(activity!!, ApiUrls.registerApi())
      .put(
        "areaCode" to parseCountryCode(
          this@RegisterFragment.view!!.findViewById<TextView>(R.id.tv_country).text!!
            .toString()
        ).toString()
      )
      .put(
        "phoneNumber" to this@RegisterFragment.view!!.findViewById<EditText>(R.id.et_input_mobile).text!!.toString().replace("-", "")
      )
      .put(
        "captcha" to this@RegisterFragment.view!!.findViewById<EditText>(R.id.et_input_verification).text!!.toString()
      )
      .put(
        "password" to this@RegisterFragment.view!!.findViewById<EditText>(R.id.et_input_password).text!!.toString()
      )
      .put(
        "invitationCode" to this@RegisterFragment.view!!.findViewById<EditText>(R.id.et_input_invitation_code).text!!.toString()
      )
      .build(object : KHttp.Listen<UserLoginBean>() {
        // On success the user is saved through MorePanelConfig, the captcha countdown is stopped
        // and the host activity is closed.
        override fun onResponse(result: UserLoginBean) {
          LogUtils.d("UserLoginBean:$result")
          //保存用户数据
          saveLoginUser(MorePanelConfig, result)

          this@RegisterFragment.view!!.findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).stopCountdown()
          // finish activity
          try {
            // Any exception thrown while finishing is logged and not rethrown, so the success path
            // still completes.
            activity!!.finish()
          } catch (e: Exception) {
            LogUtils.e(e)
          }
        }
      })
  }


  /**
   * Left empty because only the state after an edit matters for restyling the button.
   */
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
  }

  /**
   * This only restyles the button. It reacts to and reads the mobile and verification fields.
   * register() runs on click whatever the style shows.
   */
  override fun afterTextChanged(s: Editable?) {
    if (view!!.findViewById<EditText>(R.id.et_input_verification).text.toString().isNotEmpty()
      && view!!.findViewById<EditText>(R.id.et_input_mobile).text.toString().isNotEmpty()) {
      view!!.findViewById<Button>(R.id.nextButtonId).setBackgroundResource(R.drawable.shape_next_check_button)
      view!!.findViewById<Button>(R.id.nextButtonId).setTextColor(resources.getColor(R.color.white))
    } else {
      view!!.findViewById<Button>(R.id.nextButtonId).setBackgroundResource(R.drawable.shape_short_message_code)
      view!!.findViewById<Button>(R.id.nextButtonId).setTextColor(resources.getColor(R.color.discount_title_color))
    }
  }

  /**
   * 设置手机号
   * @param mobile String
   */
  fun setMobile(mobile: String) {
    // The value is stored first so that a call made before onCreateView still reaches the field
    // through onViewCreated.
    this.mobile = mobile
    if (view?.findViewById<EditText>(R.id.et_input_mobile) != null) {
      view!!.findViewById<EditText>(R.id.et_input_mobile).setText(mobile)
      // The selection is placed at the text length, so the cursor sits after the last digit.
      view!!.findViewById<EditText>(R.id.et_input_mobile).setSelection(mobile.length)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int,
                                data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // A cancelled picker leaves the current country text unchanged.
    if (resultCode != Activity.RESULT_OK) {
      return
    }

    // Only the request code used for the country picker is handled, and a result that
    // CountryInfo.parse cannot turn into a country is ignored.
    if (requestCode == LoginNavigator.defaultCode) {
      //选择国家
      val countryInfo = CountryInfo.parse(
        data?.getStringExtra(
          "INTENT_KEY_STRING"
        )
      )
      if (countryInfo != null) {
        view!!.findViewById<TextView>(R.id.tv_country).text = countryInfo.code
      }
    }
  }

  /**
   * The parameter named view shadows the fragment property, so this.view is used to reach the root
   * layout.
   */
  override fun onClick(view: View?) {
    if (view == this.view?.findViewById<View>(R.id.AccountSecurityMobileChangeActivity)) {
      // 获取验证码
      sendCaptcha()
    } else if (view == this.view?.findViewById<View>(R.id.nextButtonId)) {
      // 完成注册
      register()
    } else if (view == this.view?.findViewById<View>(R.id.tv_country)) {
      // The picked country returns through onActivityResult under the same request code.
      startActivityForResult(
        Intent(activity, SelectCountryActivity::class.java),
        LoginNavigator.defaultCode
      )
    } else if (view == this.view?.findViewById<View>(R.id.ll_gotologin)) {
      // 跳转到登录界面
      (activity as RegisterMultipleActivity).showLoginOrRegister()
    } else if (view == this.view?.findViewById<View>(R.id.rl_show_passwrod)) {
      // The flag flips after the change is applied, so the first tap shows the password and the
      // second hides it again.
      if (!passwordVisible) {
        setPasswordVisible(this.view!!.findViewById<EditText>(R.id.et_input_password))
        this@RegisterFragment.view!!.findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.view_count)
      } else {
        setPasswordHidden(this.view!!.findViewById<EditText>(R.id.et_input_password))
        this@RegisterFragment.view!!.findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.password_hide)
      }
      passwordVisible = !passwordVisible
    }
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    // The layout is inflated with no parent, so it is not attached to the container here.
    return inflater!!.inflate(R.layout.fragment_register, null)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Each listed view sends its clicks to onClick above.
    bindClickListeners(
      this,
      view.findViewById<View>(R.id.tv_country),
      view.findViewById<View>(R.id.ll_gotologin),
      view.findViewById<View>(R.id.AccountSecurityMobileChangeActivity),
      view.findViewById<View>(R.id.nextButtonId),
      view.findViewById<View>(R.id.ll_gotologin),
      view.findViewById<View>(R.id.rl_show_passwrod)
    )

    // This applies any number stored by setMobile before the view existed; it runs before the
    // watchers are added, so it neither restyles the button nor notifies the host.
    view.findViewById<EditText>(R.id.et_input_mobile).setText(mobile)
    view.findViewById<EditText>(R.id.et_input_mobile).setSelection(mobile.length)

    // 初始化密码框都用密码显示
    setPasswordHidden(view.findViewById(R.id.et_input_password))
    setPasswordHidden(view.findViewById(R.id.et_input_password_again))

    // Both fields share the same afterTextChanged, so editing either one updates the next button's
    // style.
    view.findViewById<EditText>(R.id.et_input_mobile).addTextChangedListener(this)
    view.findViewById<EditText>(R.id.et_input_verification).addTextChangedListener(this)

    // This second watcher on the mobile field sends its text to the host on every change.
    view.findViewById<EditText>(R.id.et_input_mobile).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {

      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The cast throws ClassCastException if the host is any other activity.
        val activity = activity as RegisterMultipleActivity
        activity.setInputText(this@RegisterFragment.view!!.findViewById<EditText>(R.id.et_input_mobile).text.toString())
      }
    })

  }
}
