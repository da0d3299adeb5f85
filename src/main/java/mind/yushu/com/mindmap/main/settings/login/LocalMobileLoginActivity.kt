/*
 * Runs a login screen offering one-tap mobile login through SecVerify, third-party login via QQ,
 * WeChat and Weibo, and a switch to RegisterMultipleActivity for other login methods. onViewReady
 * builds the agreement line with two clickable spans, which come back through onClick(view,
 * special), and binds the screen's click targets to onClick(view). The login button works only
 * once the checkbox has set `agreed`. It then shows a progress dialog, hooks page-event logging,
 * applies the custom UI and calls verify. A returned token goes to the server in onTokenResult,
 * which saves the user and finishes the activity, while most verification errors dismiss the
 * dialog and fall back to the other-login screen by clicking btn_other.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.mob.MobSDK
import com.mob.secverify.CustomUIRegister
import com.mob.secverify.GetTokenCallback
import com.mob.secverify.OAuthPageEventCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.UiLocationHelper
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.ui.component.CommonProgressDialog

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.calcule.Config
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.settings.WebLoadActivity
import mind.yushu.com.mindmap.main.settings.login.mob.ThirdLoginHelper
import mind.yushu.com.utils.textview.spannable.ActionSpan

import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui.MorePanelConfig
import app.ui.saveLoginUser

import richtext.RichTextBuilder

import textstyle.ColorStyle
import textstyle.PlainStyle

import app.ui2.AppUiUtils
import app.ui2.ToastUtils

import app.util.ResourceUtil

import app.verify.ui.DemoUiConfig

@ActivityConfig(
    layoutId = R.layout.activity_local_mobile_login,
    viewScroll = false,
    titleName = R.string.none,
    showTtitleBar = true,
    immersive = true
)
class LocalMobileLoginActivity : KtBaseActivity(), ActionSpan.ClickListen {
    /**
     * Agreement checkbox state, starting unchecked, so each new instance of the screen needs a
     * fresh tick before the login button does anything; toggled by the rl_check branch of onClick.
     */
    private var agreed = false
    /**
     * Start time that logPageOpened subtracts from System.currentTimeMillis(); the Byte is widened
     * to Long in that subtraction.
     */
    private var pageOpenTime: Byte = 0
    private val logTag = "test"
    /**
     * Registers a custom view built by DemoUiConfig against the SDK context; both title-bar
     * extension arguments are passed as null.
     */
    private fun registerCustomUi() {
        CustomUIRegister.addCustomizedUi(
            DemoUiConfig.createCustomizedView(MobSDK.getContext()),
            null
        ) // 设置自定义View配置
        CustomUIRegister.addTitleBarCustomizedUi(
            null,
            null
        ) // 设置在默认导航栏的基础上扩展View配置
    }

    /**
     * Sets the portrait and landscape global settings; the login branch calls this right after
     * registerCustomUi and before verify.
     */
    private fun applyUiSettings() {
        SecVerify.setUiSettings(DemoUiConfig.buildUiSettings()) // 设置全局UI配置
        SecVerify.setLandUiSettings(DemoUiConfig.buildLandUiSettings()) // 设置横屏全局UI配置
    }

    /**
     * The agreement text is grey prefix, coloured terms link, grey "and", coloured privacy link,
     * then a grey plain tail. Each ActionSpan is given its own label as the value later passed
     * back as `special`, which is how onClick(view, special) tells the two links apart.
     */
    override fun onViewReady() {
        val agreement = RichTextBuilder().appendStyled(ResourceUtil.getStringRes(R.string.Global_Agree), ColorStyle("#666666"))
            .appendAction(
                ActionSpan(
                    ResourceUtil.getStringRes(R.string.Mind_Upgrade_Terms_Services),
                    RichTextBuilder.styled(ResourceUtil.getStringRes(R.string.Mind_Upgrade_Terms_Services), ColorStyle("#EC705A")),
                    this
                )
            )
            .appendStyled(ResourceUtil.getStringRes(R.string.and), ColorStyle("#666666"))
            .appendAction(
                ActionSpan(
                    ResourceUtil.getStringRes(R.string.privacy_policy),
                    RichTextBuilder.styled(ResourceUtil.getStringRes(R.string.privacy_policy), ColorStyle("#EC705A")),
                    this
                )
            )
            .appendStyled(ResourceUtil.getStringRes(R.string.authorized_access_to_mobile_phones), ColorStyle("#666666"), PlainStyle())
        agreement.into(findViewById(R.id.tv_content))
        bindClickListeners(
            this,
            findViewById<RelativeLayout>(R.id.rl_check),
            findViewById<TextView>(R.id.btn_login),
            findViewById<TextView>(R.id.btn_other),
            findViewById<ImageView>(R.id.iv_wechat),
            findViewById<ImageView>(R.id.iv_qq),
            findViewById<ImageView>(R.id.iv_weibo)
        )
        // Keeps the auth page open after it finishes by default; the login branch switches this to
        // true just before verify.
        SecVerify.autoFinishOAuthPage(false)
    }

    private fun openPrivacyPolicy() {
        WebLoadActivity.start(
            this, AppUiUtils.getString(R.string.Mind_Upgrade_Privacy_Policy),
            Config.privacyProtocolUrl
        )
    }

    private fun openTermsOfService() {
        WebLoadActivity.start(
            this, AppUiUtils.getString(R.string.Mind_Upgrade_Terms_Services),
            Config.termsOfServiceUrl
        )
    }

    /**
     * Compares `special` with the same resource strings used to build the spans, so the span
     * labels and these checks must use identical resources; a value matching neither is ignored.
     */
    override fun onClick(view: View?, special: String?) {
        if (ResourceUtil.getStringRes(R.string.Mind_Upgrade_Terms_Services) == special) {
            openTermsOfService()
        } else if (ResourceUtil.getStringRes(R.string.privacy_policy) == special) {
            openPrivacyPolicy()
        }
    }

    /**
     * `when` matches the clicked view against each looked-up view in turn, so a view with none of
     * these ids does nothing.
     */
    override fun onClick(view: View?) {
        when (view) {
            findViewById<View>(R.id.rl_check) -> {
                // Flips the state and swaps the checkbox image to match, so `agreed` and the
                // drawable always move together.
                agreed = !agreed
                if (agreed) {
                    (findViewById<View>(R.id.iv_checkbox) as ImageView).setBackgroundResource(R.mipmap.share_group_mbmber_check)
                } else {
                    (findViewById<View>(R.id.iv_checkbox) as ImageView).setBackgroundResource(R.mipmap.share_group_mbmber_uncheck)
                }
            }
            // Closes this screen and opens the multi-form login; onVerifyError also reaches this
            // branch through callOnClick.
            findViewById<View>(R.id.btn_other) -> {
                finish()
                startActivity(Intent(this, RegisterMultipleActivity::class.java))
            }
            // Each third-party icon passes its platform's NAME constant to ThirdLoginHelper, which
            // carries out the authorization and login for that platform.
            findViewById<View>(R.id.iv_qq) -> {
                val qqPlatformName = QQ.NAME
                ThirdLoginHelper.authorizeAndLogin(this, qqPlatformName)
            }
            findViewById<View>(R.id.iv_wechat) -> {
                val wechatPlatformName = Wechat.NAME
                ThirdLoginHelper.authorizeAndLogin(this, wechatPlatformName)
            }
            findViewById<View>(R.id.iv_weibo) -> {
                val sinaPlatformName = SinaWeibo.NAME
                ThirdLoginHelper.authorizeAndLogin(this, sinaPlatformName)
            }
            findViewById<View>(R.id.btn_login) -> {
                // Without the checkbox ticked, only a toast is shown and no SDK call is made.
                if (agreed) {
                    CommonProgressDialog.showProgressDialog(this)
                    // Routes every auth-page event to a companion logging helper that takes this
                    // activity for its log tag.
                    SecVerify.OtherOAuthPageCallBack { callback: OAuthPageEventCallback.OAuthPageEventResultCallback ->
                        bindOAuthPageCallbacks(
                            this@LocalMobileLoginActivity,
                            callback
                        )
                    }
                    // Custom views and the portrait and landscape UI settings are applied on every
                    // login tap, before verify() is called.
                    registerCustomUi()
                    applyUiSettings()
                    // Lets the auth page close on its own once verification ends.
                    SecVerify.autoFinishOAuthPage(true)
                    // The first lambda receives error codes handled by onVerifyError; the
                    // GetTokenCallback receives either a VerifyException or the token result.
                    SecVerify.verify(
                        { code, msg -> onVerifyError(this@LocalMobileLoginActivity, code, msg) },
                        object : GetTokenCallback {
                            // On failure the dialog is dismissed and a toast shown, but unlike
                            // onVerifyError this does not redirect to the other-login screen.
                            override fun onFailure(e: VerifyException) {
                                Log.e(getLogTag(), "onFailure")
                                CommonProgressDialog.dismissProgressDialog()
                                ToastUtils.showToast(R.string.unspported_one_click_login)
                            }

                            override fun onComplete(data: VerifyResult) {
                                Log.e(getLogTag(), "onComplete")
                                onTokenResult(data)
                            }
                        })
                } else {
                    ToastUtils.showToast(R.string.Mind_Describe_Title)
                }
            }
        }
    }

    /**
     * The dialog is dismissed before the null check, so it closes even when data is null, in which
     * case the activity stays open. The server call sends the token, opToken and operator, plus
     * the edit_code text. Both the error and the response paths finish the activity.
     */
    private fun onTokenResult(data: VerifyResult?) {
        CommonProgressDialog.dismissProgressDialog()
        if (data != null) {
            ApiUrls.loginByMobileToken(
                data.getToken(),data.getOpToken(),data.getOperator(),findViewById<EditText>(R.id.edit_code).text.toString())
                .build<UserLoginBean>(object : KHttp.Listen<Any?>() {
                    override fun onError(code: Int, msg: String?) {
                        finish()
                    }
                    override fun onResponse(response: Any?) {
                        (response as UserLoginBean?)?.also {
                            saveLoginUser(MorePanelConfig, it)
                        }
                        finish()
                    }
                })
        }
    }

    companion object {
        /**
         * Attaches one logging handler per auth-page event; the companion holds no activity
         * reference, so each helper takes it as a parameter.
         */
        private fun bindOAuthPageCallbacks(
            activity: LocalMobileLoginActivity,
            callback: OAuthPageEventCallback.OAuthPageEventResultCallback
        ) {
            callback.pageOpenCallback { logPageOpened(activity) }
            callback.loginBtnClickedCallback { logLoginClicked(activity) }
            callback.agreementPageClosedCallback { logAgreementClosed(activity) }
            callback.agreementPageOpenedCallback { logAgreementOpened(activity) }
            callback.cusAgreement1ClickedCallback { logCusAgreement1Clicked(activity) }
            callback.cusAgreement2ClickedCallback { logCusAgreement2Clicked(activity) }
            callback.checkboxStatusChangedCallback { status -> logCheckboxChanged(activity, status) }
            callback.pageCloseCallback { logPageClosed(activity) }
        }

        private fun logPageOpened(activity: LocalMobileLoginActivity) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " pageOpened"
            )
            // Elapsed milliseconds: for example, a current time of 1000 with pageOpenTime 0 logs
            // "1000ms".
            val timeTaken = System.currentTimeMillis() - activity.pageOpenTime
            Log.e(activity.getLogTag(), "$timeTaken" + "ms is the time pageOpen take ")
        }

        private fun logLoginClicked(activity: LocalMobileLoginActivity) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " loginBtnClicked"
            )
        }

        private fun logAgreementClosed(activity: LocalMobileLoginActivity) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " agreementPageClosed"
            )
        }

        private fun logAgreementOpened(activity: LocalMobileLoginActivity) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " agreementPageOpened"
            )
        }

        private fun logCusAgreement1Clicked(activity: LocalMobileLoginActivity) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " cusAgreement1ClickedCallback"
            )
        }

        private fun logCusAgreement2Clicked(activity: LocalMobileLoginActivity) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " cusAgreement2ClickedCallback"
            )
        }

        private fun logCheckboxChanged(activity: LocalMobileLoginActivity, status: Boolean) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " current status is " + status
            )
        }

        private fun logPageClosed(activity: LocalMobileLoginActivity) {
            Log.i(
                activity.getLogTag(),
                System.currentTimeMillis().toString() + " pageClosed"
            )
            // Returns early if no view locations are recorded. Otherwise it logs every element of
            // each non-null, non-empty value in the map, suffixed with " xywh".
            val locationMap = UiLocationHelper.getInstance().viewLocations ?: return
            for (key in locationMap.keys) {
                val location = locationMap[key]
                if (location != null && location.isNotEmpty()) {
                    for (p in location) {
                        Log.i(activity.getLogTag(), p.toString() + " xywh")
                    }
                }
            }
        }

        /**
         * Logs every code. For any code other than 6119140, it dismisses the dialog, shows the
         * unsupported toast and clicks btn_other, which finishes this screen and opens
         * RegisterMultipleActivity. For 6119140 only the log line runs and the progress dialog
         * stays up.
         */
        private fun onVerifyError(activity: LocalMobileLoginActivity, code: Int, msg: String?) {
            Log.e(activity.getLogTag(), "SecVerify.verify $code $msg")
            if (code != 6119140) {
                CommonProgressDialog.dismissProgressDialog()
                ToastUtils.showToast(R.string.unspported_one_click_login)
                activity.findViewById<TextView>(R.id.btn_other).callOnClick()
            }
        }
    }

    /**
     * Shared log tag read by the companion helpers and the verify callbacks.
     */
    fun getLogTag(): String {
        return logTag
    }
}
