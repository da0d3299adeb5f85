package account

import android.content.Context
import app.util.LoginNavigator
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

/**
 * Guards actions that need an account: true when a user is logged in, otherwise the login screen
 * is opened and false is returned.
 */
object LoginChecker {
    @JvmStatic
    fun checkLogin(context: Context): Boolean {
        if (MindMe.get().isLogin) {
            return true
        }
        LoginNavigator.openLogin(context)
        return false
    }
}
