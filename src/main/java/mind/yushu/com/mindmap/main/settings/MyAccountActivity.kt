/*
 * Shows the user's account balances and status, and offers help, payment and cash-out actions.
 * onResume fetches the account every time the screen resumes, stores it in accountResponse and
 * calls bindAccountViews to fill the text fields. onClick always opens the help dialog for the
 * help icon, but the payment and cash-out actions need a stored account. After the cash-out dialog
 * reports back, CashOutDialogListener fetches the account again and rebinds the views through the
 * activity it holds.
 */
package mind.yushu.com.mindmap.main.settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.CashOutDialog
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.util.LoginNavigator
import app.util.NumericTextUtil
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.kotlinTools.bean.MyAccountResponse
import ui.dialog.TitleMessageDialog

/**
 * 我的M豆账户页面
 */
@ActivityConfig(
    layoutId = R.layout.activity_myaccount,
    showTtitleBar = true,
    titleName = R.string.My_account,
    immersive = true,
    viewScroll = false
)
class MyAccountActivity : KtBaseActivity() {
    
    /**
     * Latest account response; it is replaced only by a non-null response that passes the success
     * check.
     */
    private var accountResponse: MyAccountResponse? = null
    
    override fun onViewReady() {
        bindClickListeners(this,
            findViewById<LinearLayout>(R.id.ll_click_pay_m_bean),
            findViewById<LinearLayout>(R.id.ll_click_cash_out),
            findViewById<ImageView>(R.id.iv_help)
        )
    }
    
    /**
     * The help branch does not return, so it falls through to the account check; since v is the
     * help icon, neither later branch matches.
     */
    override fun onClick(v: View) {
        if (v === findViewById<View>(R.id.iv_help)) {
            val dialog = TitleMessageDialog(this)
            dialog.setTitle(R.string.m_bean_earn_questions_title)
            dialog.setMessageRes(R.string.m_bean_earn_questions_content)
            dialog.hideNegativeButton()
            dialog.setPositiveButton { v1: View? -> dialog.dismiss() }
            dialog.show()
        }
        
        // Until the first account response arrives, payment and cash-out clicks are ignored
        // silently.
        val account: MyAccountResponse = accountResponse ?: return
        val responseData = account
        
        if (v === findViewById<View>(R.id.ll_click_pay_m_bean)) {
            LoginNavigator.openPayment(this)
            
        } else if (v === findViewById<View>(R.id.ll_click_cash_out)) {
            // Cash-out opens the dialog only when the account reports it is withdrawable;
            // otherwise it shows a toast instead.
            if (responseData.withdrawable) {
                val cashOutDialog = CashOutDialog()
                cashOutDialog.data = responseData
                cashOutDialog.setCallBackListener(CashOutDialogListener(this))
                cashOutDialog.showDialog(supportFragmentManager)
            } else {
                ToastUtils.showToast(R.string.you_current_account_un_cash_out)
            }
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Fetching in onResume rather than once at creation refreshes the balances each time the
        // user returns, for example from the payment screen.
        ApiUrls.getMyAccount().build<MyAccountResponse>(object : KHttp.Listen<Any?>() {
            override fun onResponse(response: Any?) {
                val resp = response as MyAccountResponse?
                if (resp != null && 0.isSuccess()) {
                    accountResponse = resp
                    bindAccountViews()
                }
            }
            override fun onError(code: Int, msg: String?) {}
        })
    }
    
    private fun bindAccountViews() {
        // Both numbers pass through trimTrailingZero after toString, so the displayed balances
        // drop trailing zeros from their string form.
        val account: MyAccountResponse = accountResponse ?: return
        (findViewById<View>(R.id.tv_m_bean_num) as TextView).text = NumericTextUtil.trimTrailingZero(
            account.mbeansNum.toString())
        (findViewById<View>(R.id.tv_earnings) as TextView).text = NumericTextUtil.trimTrailingZero(
            account.mcoinsNum.toString())
        (findViewById<View>(R.id.tv_status) as TextView).text = account.status
    }
    
    /**
     * 提现对话框监听：提现后刷新账户信息
     */
    private class CashOutDialogListener(
        private val activity: MyAccountActivity
    ) : CallBackListen {
        /**
         * Called by the dialog after a cash-out action; it repeats the onResume fetch and writes
         * the result into the activity's fields directly.
         */
        override fun dialogFragmentDataListen(v: View, bundle: Bundle?) {
            ApiUrls.getMyAccount().build<MyAccountResponse>(object : KHttp.Listen<Any?>() {
                override fun onResponse(response: Any?) {
                    val resp = response as MyAccountResponse?
                    if (resp != null && 0.isSuccess()) {
                        activity.accountResponse = resp
                        activity.bindAccountViews()
                    }
                }
                override fun onError(code: Int, msg: String?) {}
            })
        }
    }
}
