/*
 * Starts the login, registration, password-reset and payment screens, choosing the login screen
 * from a channel check in AppUiUtils and two values on MindMapApplication. Each method builds an
 * explicit Intent for the given context and starts it at once, without waiting for a result.
 */
package app.util

import android.content.Context
import android.content.Intent
import app.intent.IntentExtras
import app.ui.IntentKeys
import app.ui2.AppUiUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.main.payment.PaymentActivity
import mind.yushu.com.mindmap.main.settings.login.EmailMultActivity
import mind.yushu.com.mindmap.main.settings.login.ForgetPasswordActivity
import mind.yushu.com.mindmap.main.settings.login.LocalMobileLoginActivity
import mind.yushu.com.mindmap.main.settings.login.RegisterMultipleActivity

/**
 * 登录导航工具类
 */
object LoginNavigator {
    val defaultCode = 256

    /**
     * 打开忘记密码页面
     * @param context 上下文
     */
    @JvmStatic
    fun openForgetPassword(context: Context) {
        val intent = Intent(context, ForgetPasswordActivity::class.java)
        // The reset screen gets its title through an extra under IntentKeys.titleKey, loaded from
        // a string resource.
        intent.putExtra(IntentKeys.titleKey, AppUiUtils.getString(R.string.config_password))
        context.startActivity(intent)
    }

    /**
     * 打开登录页面
     * @param context 上下文
     */
    @JvmStatic
    fun openLogin(context: Context) {
        // The checks run in order: the Google channel always goes to email login. Otherwise local
        // mobile login is used only when supportsSecVerify is true and channelId is not 36, and
        // every other case falls back to RegisterMultipleActivity.
        if (AppUiUtils.checkGoogleChannel(context)) {
            context.startActivity(Intent(context, EmailMultActivity::class.java))
        } else {
            if (MindMapApplication.supportsSecVerify&&MindMapApplication.channelId!=36) {
                context.startActivity(Intent(context, LocalMobileLoginActivity::class.java))
            } else {
                context.startActivity(Intent(context, RegisterMultipleActivity::class.java))
            }
        }
    }

    /**
     * 打开注册/登录页面
     * @param context 上下文
     * @param gotoBuyPage 是否跳转购买页面
     */
    @JvmStatic
    fun openRegister(context: Context, gotoBuyPage: Boolean) {
        if (AppUiUtils.checkGoogleChannel(context)) {
            val intent = Intent(context, EmailMultActivity::class.java)
            // Both branches put the same boolean extra key, so the receiving screen can read it
            // whichever screen was chosen.
            intent.putExtra("APP_Definition_LOGIN_COMPLETE_GOTO_BUY_PAGE", gotoBuyPage)
            context.startActivity(intent)
        } else {
            val intent = Intent(context, RegisterMultipleActivity::class.java)
            intent.putExtra("APP_Definition_LOGIN_COMPLETE_GOTO_BUY_PAGE", gotoBuyPage)
            context.startActivity(intent)
        }
    }

    /**
     * 打开本机登录页面
     * @param context 上下文
     */
    @JvmStatic
    fun openLocalLogin(context: Context) {
        // Same mobile-login condition as openLogin but without the Google channel check, so a
        // Google channel build can still reach LocalMobileLoginActivity here if both conditions
        // hold.
        if (MindMapApplication.supportsSecVerify&&MindMapApplication.channelId!=36) {
            context.startActivity(Intent(context, LocalMobileLoginActivity::class.java))
        } else {
            context.startActivity(Intent(context, RegisterMultipleActivity::class.java))
        }
    }

    /**
     * 打开支付页面
     * @param context 上下文
     */
    @JvmStatic
    fun openPayment(context: Context) {
        context.startActivity(Intent(context, PaymentActivity::class.java))
    }

    /**
     * 携带索引打开支付页面
     * @param context 上下文
     * @param index 索引
     */
    @JvmStatic
    fun openPaymentItem(context: Context, index: Int) {
        val intent = Intent(context, PaymentActivity::class.java)
        // The index travels as an extra under IntentKeys.indexKey, set through IntentExtras.
        IntentExtras.putExtra(intent, IntentKeys.indexKey, index)
        context.startActivity(intent)
    }

    /**
     * 判断当前上下文是否是登录相关页面
     * @param context 上下文
     * @return 是否是登录页面
     */
    @JvmStatic
    fun isLoginActivity(context: Context): Boolean {
        // Checked by type, so an instance of RegisterMultipleActivity, EmailMultActivity or any
        // subclass of them qualifies.
        return context is RegisterMultipleActivity || context is EmailMultActivity
    }
}
