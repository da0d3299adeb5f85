/*
 * Drives third-party sign-in for WeChat, QQ and Weibo through ShareSDK. Both entry points first
 * check that the platform client is installed, then attach a listener and call authorize.
 * authorizeWithCallback passes the authorized profile to the caller as a ThirdUserInfo on the UI
 * thread. authorizeAndLogin posts the profile and token to the third-party login endpoint, and
 * LoginListener then either saves the user and closes the screen or, for an unbound account, opens
 * BindingMobileActivity with the profile as extras.
 */
package mind.yushu.com.mindmap.main.settings.login.mob

import android.app.Activity
import android.content.Intent
import android.util.Log
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.createApi
import app.ui.MorePanelConfig
import app.ui.saveLoginUser
import app.intent.IntentExtras
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.isLoginUnBindErrorCode
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.ThirdUserInfo
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.settings.login.BindingMobileActivity
import app.ui2.ToastUtils

object ThirdLoginHelper {

    /**
     * Receives the profile read after a successful authorization started by authorizeWithCallback.
     */
    interface ThirdLoginCallBack {
        fun listen(info: ThirdUserInfo)
    }

    /**
     * When the client is not installed, only a toast appears: no authorization is started and the
     * callback is never called.
     */
    fun authorizeWithCallback(activity: Activity, platformName: String, callBack: ThirdLoginCallBack) {
        val it = ShareSDK.getPlatform(platformName)
        if (!it.isClientValid) {
            ToastUtils.showToast(R.string.App_not_installed)
            return
        }

        it.SSOSetting(false)
        // The listener is attached before authorize() so that the outcome reaches
        // AuthorizeListener, which holds the caller's callback.
        it.platformActionListener = AuthorizeListener(activity, platformName, it, callBack)
        ShareSDK.setActivity(activity)
        it.authorize()
    }

    /**
     * Same check-and-authorize steps as authorizeWithCallback, but a completed authorization is
     * sent to the backend login instead of to a caller.
     */
    fun authorizeAndLogin(activity: Activity, name: String) {
        val it = ShareSDK.getPlatform(name)
        if (!it.isClientValid) {
            ToastUtils.showToast(R.string.App_not_installed)
            return
        }

        it.SSOSetting(false)
        it.platformActionListener = UserInfoListener(activity, name)
        ShareSDK.setActivity(activity)
        it.authorize()
    }


    private fun postThirdLogin(activity: Activity, name: String, platform: Platform?) {
        // Maps the platform name to the backend type code. For example, QQ.NAME gives 2, and any
        // unknown name falls back to 1, the same code as WeChat.
        val type = when (name) {
            Wechat.NAME -> 1
            QQ.NAME -> 2
            SinaWeibo.NAME -> 3
            else -> 1
        }
        activity.run {
            // This requires a non-null platform and db, or the !! throws before any request is
            // sent. A missing userIcon or userName is sent as an empty string.
            val it = platform?.db!!
            Log.d("test", "it!!.userGender:" + it.userGender)
            Log.d("test", "it?.userIcon:" + it.userIcon)
            createApi(ApiUrls.thirdPartyLoginUrl())
                    .put("type" to type)
                    .put("avatar" to (it.userIcon ?: ""))
                    .put("username" to (it.userName ?: ""))
                    .put("accessToken" to it.token)
                    .put("openId" to it.userId)
                    .build<UserLoginBean>(LoginListener(activity, type, it))
        }
    }

    /**
     * Used by authorizeAndLogin; the name captured here, not the platform passed back, decides the
     * type code.
     */
    class UserInfoListener(val activity: Activity, private var name: String) : PlatformActionListener {

        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
            // Only completion posts the login. Cancel and error show the platform code in a message.
            ThirdLoginHelper.postThirdLogin(activity, name, platform)
            res?.let {
                res.forEach { (key, value) ->
                }
            }
        }

        override fun onCancel(platform: Platform?, action: Int) {
            // The toast shows the raw action code and does not reach the login flow.
            ToastUtils.showToast("onCancel:$action")
        }

        override fun onError(platform: Platform?, action: Int, t: Throwable?) {
            ToastUtils.showToast("onError:$action")
        }

    }

    /**
     * Keeps the type code and the platform db so that an unbound account can forward the same
     * profile to the binding screen.
     */
    class LoginListener(val activity: Activity, val type: Int, val db: PlatformDb) : KHttp.Listen<Any?>() {
        override fun onError(code: Int, msg: String?) {
            openBindingIfUnbound(code)
        }

        override fun onResponse(response: Any?) {
            // A null bean is routed as error code 0, so whether binding opens then depends on how
            // isLoginUnBindErrorCode treats 0.
            val bean = response as UserLoginBean?
            if (bean != null) {
                // The user is stored before the login screen is closed.
                saveLoginUser(MorePanelConfig, bean)
                activity.finish()
            } else {
                openBindingIfUnbound(0)
            }
        }

        // Closes the login screen and opens mobile binding when the third-party account is not bound yet
        private fun openBindingIfUnbound(code: Int) {
            // Any other error code ends here with no navigation.
            if (code.isLoginUnBindErrorCode()) {
                // The login screen is finished before the binding screen starts, so going back
                // from binding does not return to it.
                activity.finish()
                // Null profile fields become empty strings, so each extra value is a non-null Any.
                val extras = arrayOf<Pair<String, Any>>(
                        IntentKeys.typeKey to type,
                        IntentKeys.avatarKey to (db.userIcon ?: ""),
                        IntentKeys.usernameKey to (db.userName ?: ""),
                        IntentKeys.accessTokenKey to (db.token ?: ""),
                        IntentKeys.userIdKey to (db.userId ?: "")
                )
                val intent = Intent(activity, BindingMobileActivity::class.java)
                for (extra in extras) {
                    IntentExtras.putExtra(intent, extra.first, extra.second)
                }
                activity.startActivity(intent)
            }
        }
    }


    class AuthorizeListener(val activity: Activity, val name: String, val it: Platform, val callBack: ThirdLoginCallBack) : PlatformActionListener {

        override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
            // The callback always runs on the UI thread, whatever thread delivered onComplete.
            activity.runOnUiThread {
                notifyCallback(name, it, callBack)
            }
        }

        override fun onCancel(platform: Platform?, action: Int) {
            ToastUtils.showToast("onCancel:$action")
        }

        override fun onError(platform: Platform?, action: Int, t: Throwable?) {
            ToastUtils.showToast("onError:$action")
        }

        private fun notifyCallback(name: String, it: Platform, callBack: ThirdLoginCallBack) {
            // Same name-to-type mapping as postThirdLogin, so an unknown platform again yields 1.
            val type = when (name) {
                Wechat.NAME -> 1
                QQ.NAME -> 2
                SinaWeibo.NAME -> 3
                else -> 1
            }
            it.run {
                db.run {
                    // The profile is read from the platform given at authorize time, not from the argument.
                    // Icon, name, token and id may be null.
                    callBack.listen(ThirdUserInfo(type, userIcon, userName, token, userId))
                }
            }
        }
    }
}
