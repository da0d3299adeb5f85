package payment.vip

import android.app.Activity
import app.util.LoginNavigator
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import ui.dialog.TitleMessageDialog

/**
 * Tells a free user that the feature needs a membership. Its button opens the payment page, or the
 * registration page first when nobody is logged in.
 */
object VipPaymentDialog {

    @JvmStatic
    fun showDialog(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        val dialog = TitleMessageDialog(activity)
        dialog.setTitle(R.string.Mind_Alert_Title)
        dialog.setMessage(activity.getString(R.string.Mind_Upgrade_General_Tips))
        dialog.positiveButton.setText(R.string.Mind_Upgrade_Label)
        dialog.positiveButton.setOnClickListener {
            dialog.dismiss()
            if (MindMe.get().isLogin) {
                LoginNavigator.openPayment(activity)
            } else {
                LoginNavigator.openRegister(activity, true)
            }
        }
        dialog.show()
    }

    /** The same dialog over the activity in front. */
    @JvmStatic
    fun show() {
        showDialog(MindMapApplication.getCurrentActivity())
    }
}
