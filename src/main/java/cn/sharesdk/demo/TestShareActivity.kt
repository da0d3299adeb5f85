/*
 * Lets the user log in through Sina Weibo, QQ or WeChat via ShareSDK, one button per platform.
 * Each button registers a listener, gives ShareSDK this activity and then starts authorization, so
 * the result comes back to that listener. When authorization completes, the listener exports the
 * platform's stored data. It then posts the token, avatar and name to the third-party login API
 * through printlnDb and walks the raw result map. Errors and cancellations are received but
 * produce no response.
 */
package cn.sharesdk.demo

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.ui.ApiUrls
import app.ui.MorePanelConfig
import app.ui.createApi
import app.ui.saveLoginUser
import app.ui2.ToastUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.isLoginUnBindErrorCode
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean

class TestShareActivity : AppCompatActivity() {

    /**
     * Posts the platform's stored token, avatar and name as a type 2 login and saves the returned
     * user on success. A missing avatar, name or token is sent as an empty string.
     */
    private fun printlnDb(flag: String?, platform: Platform?) {
        // All reads go through safe calls, so a null platform or db gives null fields, which are
        // then sent as empty strings.
        val db = platform?.db
        val token = db?.token
        val gender = db?.userGender
        val icon = db?.userIcon
        val name = db?.userName
        val build = createApi(ApiUrls.thirdPartyLoginUrl())
            .put("type" to 2)
            .put("avatar" to (icon ?: ""))
            .put("username" to (name ?: ""))
            .put("accessToken" to (token ?: ""))
        // Sends the third-party account data to the login API
        build.build<UserLoginBean>(object : KHttp.Listen<Any?>() {
                // Only error codes accepted by isLoginUnBindErrorCode show a toast prompting the
                // user to bind; any other code is dropped silently.
                override fun onError(code: Int, message: String?) {
                    if (code.isLoginUnBindErrorCode()) {
                        ToastUtils.showToast("去绑定")
                    }
                }

                override fun onResponse(obj: Any?) {
                    // The listener is typed Any?, so the result is cast back to the UserLoginBean
                    // type requested in build; the nullable cast lets a null response reach the
                    // else branch.
                    val bean: UserLoginBean? = obj as UserLoginBean?
                    if (bean != null) {
                        saveLoginUser(MorePanelConfig,bean)
                    } else {
                        if (0.isLoginUnBindErrorCode()) {
                            ToastUtils.showToast("去绑定")
                        }
                    }
                }

            })
    }

    /**
     * Requires a non-null res, since the !! throws NullPointerException on null; each entry's key
     * and value are read in turn.
     */
    private fun printlnMap(flag: String, res: HashMap<String, Any>?) {
        res!!.entries.forEach {
            val key = it.key
            val value = it.value
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_share)
        findViewById<Button>(R.id.btn_weibo).setOnClickListener {
            val platform: Platform = ShareSDK.getPlatform(SinaWeibo.NAME)
            // Passes false to SSOSetting before authorizing, the same setting used for QQ and
            // WeChat.
            platform.SSOSetting(false)
            platform.setPlatformActionListener(object : PlatformActionListener{
                override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                    // Runs the export before printlnDb reads token, icon and name from the same
                    // db.
                    platform?.db?.exportData()
                    printlnDb(SinaWeibo.NAME,platform)
                    printlnMap(SinaWeibo.NAME,res)

                }

                // Authorization failures are ignored, so the user sees nothing when login fails.
                override fun onError(platform: Platform?, action: Int, t: Throwable?) {

                }

                override fun onCancel(platform: Platform?, action: Int) {

                }

            })
            // Sets the activity and the listener before authorize() starts the flow.
            ShareSDK.setActivity(this)
            platform.authorize()
        }
        // Same flow as the Weibo button, using the QQ platform.
        findViewById<Button>(R.id.btn_qq).setOnClickListener {
            val platform: Platform = ShareSDK.getPlatform(QQ.NAME)
            platform.SSOSetting(false)
            platform.setPlatformActionListener(object : PlatformActionListener{
                override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                    platform?.db?.exportData()
                    printlnDb(QQ.NAME,platform)
                    printlnMap(QQ.NAME,res)

                }

                override fun onError(platform: Platform?, action: Int, t: Throwable?) {

                }

                override fun onCancel(platform: Platform?, action: Int) {

                }

            })
            ShareSDK.setActivity(this)
            platform.authorize()
        }
        // Same flow again, using the WeChat platform.
        findViewById<Button>(R.id.btn_wechat).setOnClickListener {
            val platform: Platform = ShareSDK.getPlatform(Wechat.NAME)
            platform.SSOSetting(false)
            platform.setPlatformActionListener(object : PlatformActionListener{
                override fun onComplete(platform: Platform?, action: Int, res: HashMap<String, Any>?) {
                    platform?.db?.exportData()
                    printlnDb(Wechat.NAME,platform)
                    printlnMap(Wechat.NAME,res)
                }

                override fun onError(platform: Platform?, action: Int, t: Throwable?) {

                }

                override fun onCancel(platform: Platform?, action: Int) {

                }

            })
            ShareSDK.setActivity(this)
            platform.authorize()
        }
    }
}
