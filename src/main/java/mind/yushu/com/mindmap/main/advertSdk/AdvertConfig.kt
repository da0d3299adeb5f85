/*
 * Holds splash-advert settings and starts a vendor ad SDK by reflection. The provider comes from
 * the global config through advert2. initIfAvailable maps TENCENT and BYTEDANCE to an SDK class
 * name, and initSdk then finds three static methods by name and calls them in the order initData,
 * initConfig, initSDK. Other providers start nothing, and any failure during startup is logged and
 * swallowed.
 */
package mind.yushu.com.mindmap.main.advertSdk

import android.content.Context
import android.util.Log
import app.ui.AppChannel
import app.ui2.LogUtils
import app.util.ResourceUtil
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.MainTabActivity
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse
import splash.SplashAdFragment

object AdvertConfig {
    /**
     * SDK class and method names are plain strings resolved at run time, so the SDK classes need
     * not be on the compile classpath; the private setters keep changes inside this object.
     */
    @JvmStatic
    var tencentSdkClassName = "com.tencent.tencentadversdk.SDK"
        private set
    var bytedanceSdkClassName = "com.bytedance.sdk.openadsdk.SDK"
        private set

    var configInitMethodName = "initConfig"
        private set
    var sdkInitMethodName = "initSDK"
        private set
    var dataInitMethodName = "initData"
        private set

    /**
     * Reads GlobalConfigResponse.current on every access, so it follows the latest loaded config.
     */
    @JvmStatic
    val advert2: AdvertProvider get() = GlobalConfigResponse.current.advert

    @JvmStatic
    val mainTabActivityClass = MainTabActivity::class.java

    enum class AdvertStatus(val code: Int) {
        LOAD_ERROR(-1),    //广告加载失败
        LOAD_SUSSCESS(0),  //广告加载成功
        COUNT_DOWN(1),     //广告倒计时结束
        USER_SKIP(2);      //用户点击跳过
    }

    /**
     * Reflective vendors give a fragment class name, YUSHUADS gives a direct fragment class, and
     * NONE gives neither.
     */
    enum class AdvertProvider(val providerId: Int, val fragmentClassName: String = "", val sdkClass: Class<out SplashAdFragment>? = null) {
        NONE(0),
        TENCENT(1, "com.tencent.tencentadversdk.SplashTencentSdkFragment"),
        BYTEDANCE(2, "com.bytedance.sdk.openadsdk.SplashGroMoreSdkFragment"),
        YUSHUADS(3, sdkClass = SplashAdFragment::class.java),
        ;

        fun initSdk(sdkClassName: String) {
            try {
                Log.d("test", "sdkClassName:$sdkClassName")

                val globalConfig = GlobalConfigResponse.current
                val splashAdLength = globalConfig.splashScreenDuration
                val sdkClass = Class.forName(sdkClassName)
                // getMethod needs the exact parameter types; Int::class.javaObjectType is
                // java.lang.Integer, so the SDK's method must take Integer, not int.
                val initConfigMethod = sdkClass.getMethod(configInitMethodName, Context::class.java, Class::class.java, String::class.java, Int::class.javaObjectType)
                val initSDKMethod = sdkClass.getMethod(sdkInitMethodName)
                val initDataMethod = sdkClass.getMethod(dataInitMethodName, String::class.java, String::class.java)
                // Passing null to invoke works only for static methods. The ad app id and splash
                // ad id go in first, before initConfig and initSDK run.
                initDataMethod.invoke(null, globalConfig.adAppId, globalConfig.splashScreenAdId)
                initConfigMethod.invoke(null, MindMapApplication.appContext, mainTabActivityClass, ResourceUtil.getStringRes(R.string.app_name), splashAdLength)
                initSDKMethod.invoke(null)
                Log.d("test", "initAdvertLibrary")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(e)
            }

        }

        /**
         * Only TENCENT and BYTEDANCE start an SDK here; NONE and YUSHUADS fall through to the
         * empty branch.
         */
        fun initIfAvailable() {
            when (this) {
                TENCENT -> initSdk(tencentSdkClassName)
                BYTEDANCE -> initSdk(bytedanceSdkClassName)
                else -> {
                }
            }
        }
    }

    val vendorIds = arrayListOf(AppChannel.huawei.code, AppChannel.google.code)
}
