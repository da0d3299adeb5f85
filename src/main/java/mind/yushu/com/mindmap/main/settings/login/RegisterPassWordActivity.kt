/*
 * Lets the user set a new password by typing it twice. The next button's look tracks whether both
 * fields are filled. A tap on it checks that both fields are non-empty and equal, then sends the
 * new password with an empty captcha to the retrieve-password endpoint. A single click handler
 * tells apart the title bar skip action, the next button and the show-password row by view
 * identity. Both fields share one visibility flag, so they are always shown or hidden together.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.createApi
import app.ui.bindClickListenersTo as setClickListenersAtViews
import app.ui.setPasswordHidden
import app.ui.setPasswordVisible
import kotlinx.android.synthetic.main.activity_register_password.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import app.util.ResourceUtil.getStringRes
import app.ui2.AppUiUtils
import app.ui2.ToastUtils

/***
 * 忘记密码页面
 */
@ActivityConfig(
        layoutId = R.layout.activity_register_password,
        titleName = R.string.none,
        showTtitleBar = true,
        viewScroll = false,
        immersive = true
)
/**
 * Registers itself as the TextWatcher of both password fields and as the click listener of the
 * title bar action, and overrides the base onClick to serve all its taps.
 */
class RegisterPassWordActivity : KtBaseActivity(), TextWatcher {

    /**
     * Starts false to match the hidden state applied in onViewReady, and is flipped on each tap of
     * rl_show_passwrod.
     */
    private var passwordVisible = false

    override fun onViewReady() {
        setClickListenersAtViews(nextButtonId, rl_show_passwrod)
        // A title passed in the intent wins; when the extra is absent the forgot-password string
        // is shown.
        val title = intent.getStringExtra(IntentKeys.titleKey) ?: AppUiUtils.getString(R.string.Forget_Password)
        findViewById<TextView>(R.id.title_bar_title).text = title
        setPasswordHidden(et_input_password)
        setPasswordHidden(et_input_password_again)

        // The same watcher is on both fields, so editing either one re-evaluates the button from
        // the current text of both.
        et_input_password.addTextChangedListener(this)
        et_input_password_again.addTextChangedListener(this)

        initSkipButton()
    }



    private fun initSkipButton() {
        // Passing this as the listener routes the skip tap into onClick, where it only finishes
        // the screen without saving anything.
        setTitleBarActionButton(getStringRes(R.string.Global_Skip), this)
        // An ARGB value of zero is fully transparent, so only the grey text of the action shows.
        getTitleBarAction().setBackgroundColor(0x00000000)
        getTitleBarAction().setTextColor(resources.getColor(R.color.text_color_999999))
        getTitleBarAction().gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        getTitleBarAction().setPadding(0, 0, 0, 0)
    }



    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        // Only colours the button and never disables it. For example, if one field is filled and
        // the other is empty, the button stays grey but is still clickable, which is why onClick
        // repeats the checks.
        if (!TextUtils.isEmpty(et_input_password.text.toString()) && !TextUtils.isEmpty(et_input_password_again.text.toString())) {
            nextButtonId.setBackgroundResource(R.drawable.shape_ec705a_r4)
            nextButtonId.setTextColor(resources.getColor(R.color.white))
            return
        }
        nextButtonId.setBackgroundResource(R.drawable.shape_f5f6f8_r4)
        nextButtonId.setTextColor(resources.getColor(R.color.discount_title_color))
    }


    override fun onClick(view: View) {
        // Identity comparison against the views held by the activity; a tap on any view not
        // matched below does nothing.
        if (view === getTitleBarAction()) {
            finish()
            return
        }
        if (view === nextButtonId) {
            // The empty check runs before the match check, so two blank fields give the
            // input-password toast rather than the mismatch toast.
            if (TextUtils.isEmpty(et_input_password.text.toString()) ||
                    TextUtils.isEmpty(et_input_password_again.text.toString())) {
                ToastUtils.showToast(R.string.Login_Input_Password)
                return
            }
            if (et_input_password.text.toString() != et_input_password_again.text.toString()) {
                ToastUtils.showToast(R.string.Login_Input_Password_Again_Error)
                return
            }

            // 修改密码
            createApi(ApiUrls.retrievePassword())
                    .showErrorToast(true)
                    .showProgressDialog(true, this)
                    .put("captcha" to "")
                    .put("newPassword" to et_input_password.text.toString())
                    .build<String>(object : KHttp.Listen<Any?>() {
                        // An error with code 0 also closes the screen, like a successful response.
                        // Any other code leaves the screen open so the user can retry.
                        override fun onError(code: Int, msg: String?) {
                            if (code == 0) {
                                finish()
                            }
                        }

                        override fun onResponse(o: Any?) {
                            finish()
                        }
                    })
            return
        }
        if (view === rl_show_passwrod) {
            // Each tap flips both fields and the eye icon together, so the two fields never drift
            // apart.
            passwordVisible = !passwordVisible
            if (passwordVisible) {
                setPasswordVisible(et_input_password)
                setPasswordVisible(et_input_password_again)
                iv_show_password.setImageResource(R.mipmap.view_count)
            } else {
                setPasswordHidden(et_input_password)
                setPasswordHidden(et_input_password_again)
                iv_show_password.setImageResource(R.mipmap.password_hide)
            }

            return
        }

    }
}
