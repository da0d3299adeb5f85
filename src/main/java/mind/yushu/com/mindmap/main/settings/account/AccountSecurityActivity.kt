/*
 * Shows the account security screen with the bound phone, email, QQ, WeChat and Weibo, plus a
 * count of logged-in devices, and routes each row tap to a detail activity, a bind or unbind flow,
 * or logout. onResume fetches the account and the device list over KHttp, and their callbacks
 * store the results in the account and boundMachines fields and fill the text views. Clicks are
 * ignored until account is set, so every row depends on the account request having answered.
 * Binding authorizes through ThirdLoginHelper and then posts the platform data; unbinding posts
 * the same request with empty fields; both reload the account afterward.
 */
package mind.yushu.com.mindmap.main.settings.account

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.intent.IntentExtras
import app.util.ResourceUtil
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.storage.StorageManager
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.main.kotlinTools.bean.AccountResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.BoundMachinesResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.ThirdUserInfo
import mind.yushu.com.mindmap.main.settings.login.mob.ThirdLoginHelper
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import ui.dialog.TitleMessageDialog

@ActivityConfig(
        layoutId = R.layout.activity_account_security,
        showTtitleBar = true,
        titleName = R.string.Account_Security,
        immersive = true,
        viewScroll = false)
class AccountSecurityActivity : KtBaseActivity(), View.OnLongClickListener {
    /**
     * Last account returned by accountInfo; it is null before the first answer and after an error
     * callback, and while it is null onClick and showUnbindDialog do nothing.
     */
    private var account: AccountResponse? = null
    /**
     * Device list from boundMachines; its machine count is shown on the device row and the whole
     * object is passed to the device screen, which cannot open while this is null.
     */
    private var boundMachines: BoundMachinesResponse? = null

    override fun onViewReady() {
        val views = arrayOf(findViewById<RelativeLayout>(R.id.ll_mobile), findViewById<RelativeLayout>(R.id.ll_email), findViewById<RelativeLayout>(R.id.ll_change_password),
                findViewById<RelativeLayout>(R.id.ll_logged_in_device), findViewById<RelativeLayout>(R.id.ll_other_qq), findViewById<RelativeLayout>(R.id.ll_other_wechat),
                findViewById<RelativeLayout>(R.id.ll_other_weibo), findViewById<TextView>(R.id.tv_logout))
        // Registers this activity as click listener on the seven rows and the logout text; onClick
        // tells them apart by identity, since findViewById returns the same view instance each
        // time.
        bindClickListeners(this, *views)
    }

    private fun showLogoutDialog() {
        val dialog = TitleMessageDialog(this)
        dialog.setTitle(R.string.Mind_Alert_Title)
        dialog.setMessage(getString(R.string.Check_Log_Off))
        dialog.positiveButton.setText(R.string.Global_Ok)
        // The dialog is dismissed before the request starts, so the logout call runs with no
        // dialog on screen.
        dialog.positiveButton.setOnClickListener({ view ->
            dialog.dismiss()
            // Only onResponse is overridden here, so on a failed logout request this listener
            // resets no user, storage or result.
            ApiUrls.getLogoutApi().jarBuild(String::class.java, object : KHttp.Listen<String>() {
                override fun onResponse(result: String) {
                    AppUiUtils.showToast(getString(R.string.Logged_Off))
                    // Clears the in-memory user with the same argument list that is passed again
                    // after the upload task is queued.
                    MindMe.get().resetUser("", "", -1, 0, -1, 0, "", "", "", 0, 0)

                    // The logout upload runs as a queued IOController task instead of inside this
                    // callback; its completion lambda is empty, so nothing here waits for it.
                    IOController.get().queueExecutTask({
                        MindFacade.get().sendUploadLogoutRequest({ })
                    });

                    MindMe.get().resetUser("", "", -1, 0, -1, 0, "", "", "", 0, 0)
                    AppUiUtils.showToast(AppUiUtils.getString(R.string.exit_success));
                    // Local storage is cleared only after the user has been reset.
                    StorageManager.get().clear();
                    // Hands 999 from the companion back to an activity that started this one for a
                    // result, then closes the screen.
                    setResult(getLogoutResultCode());
                    finish()
                }
            });
        })
        dialog.show()

    }

    /**
     * For a platform row that is not yet bound this starts binding instead; only a bound row
     * reaches the confirmation dialog.
     */
    private fun showUnbindDialog(view: View) {
        if (account == null) {
            return
        }
        if (!(account as AccountResponse).isWeiboBound && view == findViewById<RelativeLayout>(R.id.ll_other_weibo)) {
            startThirdPartyBind(SinaWeibo.NAME)
            return
        }
        if (!(account as AccountResponse).isWechatBound && view == findViewById<RelativeLayout>(R.id.ll_other_wechat)) {
            startThirdPartyBind(Wechat.NAME)
            return
        }
        if (!(account as AccountResponse).isQQBound && view == findViewById<RelativeLayout>(R.id.ll_other_qq)) {
            startThirdPartyBind(QQ.NAME)
            return
        }
        // Maps the tapped row to the platform code sent to the server: WeChat 1, QQ 2, Weibo 3;
        // onClick only passes those three rows, so the trailing default of 1 is not reached from
        // there.
        val type = if (view === findViewById<View>(R.id.ll_other_wechat) as RelativeLayout) 1 else if (view === findViewById<View>(R.id.ll_other_qq) as RelativeLayout) 2 else if (view === findViewById<View>(R.id.ll_other_weibo) as RelativeLayout) 3 else 1
        val text = if (view === findViewById<View>(R.id.ll_other_wechat) as RelativeLayout) ResourceUtil.getStringRes(R.string.WeChat) else if (view === findViewById<View>(R.id.ll_other_qq) as RelativeLayout) ResourceUtil.getStringRes(R.string.QQ) else if (view === findViewById<View>(R.id.ll_other_weibo) as RelativeLayout) ResourceUtil.getStringRes(R.string.Weibo) else ""
        // The platform name fills both placeholders; for the WeChat row, the WeChat label appears
        // twice in the Global_Unbind_Desc text.
        val desc = String.format(ResourceUtil.getStringRes(R.string.Global_Unbind_Desc), text, text)
        val dialog = TitleMessageDialog(this)
        dialog.setTitle(R.string.Global_Unbind)
        dialog.setMessage(desc)
        dialog.setNegativeButtonListener({
            dialog.dismiss()
        })
        dialog.positiveButton.setText(R.string.Global_Ok)
        dialog.setPositiveButton({
            dialog.dismiss()
            // Unbinding reuses thirdPartyLogin with the platform code and four empty strings, and
            // either callback reloads the account so the row reflects the server's new state.
            ApiUrls.thirdPartyLogin(type, "", "", "", "").showErrorToast(true).build(object : KHttp.Listen<String?>() {
                override fun onError(code: Int, error: String?) {
                    // An error whose code still counts as success is handled like a response and
                    // triggers the same reload.
                    if (code.isSuccess()) {
                        loadAccount()
                    }
                }

                override fun onResponse(data: String?) {
                    // The check uses the constant 0, not a value from data, so whether it reloads
                    // does not depend on the response body.
                    if (0.isSuccess()) {
                        loadAccount()
                    }
                }
            })
        })
        dialog.show()
    }

    /**
     * Fetches the account with error toasts on; both callbacks rewrite the phone, email and three
     * platform rows, and the result gates later clicks through the account field.
     */
    private fun loadAccount() {
        ApiUrls.accountInfo().showErrorToast(true).build(object : KHttp.Listen<AccountResponse?>() {
            override fun onError(code: Int, error: String?) {
                if (code.isSuccess()) {
                    // Because account is nulled first, every color expression below evaluates
                    // false, so all three platform rows show the Unbound label in UNBOUND_COLOR,
                    // and phone and email are blanked.
                    account = null
                    (findViewById<View>(R.id.tv_mobile) as TextView).text = null
                    (findViewById<View>(R.id.tv_email) as TextView).text = null
                    (findViewById<View>(R.id.tv_other_qq) as TextView).text = ResourceUtil.getStringRes(R.string.Global_Unbound)
                    (findViewById<View>(R.id.tv_other_wechat) as TextView).text = ResourceUtil.getStringRes(R.string.Global_Unbound)
                    (findViewById<View>(R.id.tv_other_weibo) as TextView).text = ResourceUtil.getStringRes(R.string.Global_Unbound)
                    (findViewById<View>(R.id.tv_other_qq) as TextView).setTextColor(if (account?.isQQBound == true) ThemeColors.BOUND_COLOR else ThemeColors.UNBOUND_COLOR)
                    (findViewById<View>(R.id.tv_other_wechat) as TextView).setTextColor(if (account?.isWechatBound == true) ThemeColors.BOUND_COLOR else ThemeColors.UNBOUND_COLOR)
                    (findViewById<View>(R.id.tv_other_weibo) as TextView).setTextColor(if (account?.isWeiboBound == true) ThemeColors.BOUND_COLOR else ThemeColors.UNBOUND_COLOR)
                }
            }

            override fun onResponse(data: AccountResponse?) {
                // a delivered response is handled as result code 0
                if (0.isSuccess()) {
                    // A platform label shows the stored name only when its bound flag is true; for
                    // example, QQ bound gives data.qq in BOUND_COLOR, otherwise the Unbound string
                    // in UNBOUND_COLOR. The colors read account, which was just set to data.
                    account = data
                    (findViewById<View>(R.id.tv_mobile) as TextView).text = data?.phoneNumber
                    (findViewById<View>(R.id.tv_email) as TextView).text = data?.email
                    (findViewById<View>(R.id.tv_other_qq) as TextView).text = if (data != null && data.isQQBound) data.qq else ResourceUtil.getStringRes(R.string.Global_Unbound)
                    (findViewById<View>(R.id.tv_other_wechat) as TextView).text = if (data != null && data.isWechatBound) data.wechat else ResourceUtil.getStringRes(R.string.Global_Unbound)
                    (findViewById<View>(R.id.tv_other_weibo) as TextView).text = if (data != null && data.isWeiboBound) data.weibo else ResourceUtil.getStringRes(R.string.Global_Unbound)
                    (findViewById<View>(R.id.tv_other_qq) as TextView).setTextColor(if (account?.isQQBound == true) ThemeColors.BOUND_COLOR else ThemeColors.UNBOUND_COLOR)
                    (findViewById<View>(R.id.tv_other_wechat) as TextView).setTextColor(if (account?.isWechatBound == true) ThemeColors.BOUND_COLOR else ThemeColors.UNBOUND_COLOR)
                    (findViewById<View>(R.id.tv_other_weibo) as TextView).setTextColor(if (account?.isWeiboBound == true) ThemeColors.BOUND_COLOR else ThemeColors.UNBOUND_COLOR)
                }
            }
        })
    }

    /**
     * Fetches the device list without enabling an error toast, unlike the other requests in this
     * class.
     */
    private fun loadBoundMachines() {
        ApiUrls.boundMachines().build(object : KHttp.Listen<BoundMachinesResponse?>() {
            override fun onError(code: Int, error: String?) {
                if (code.isSuccess()) {
                    // With boundMachines null the row reads 0 followed by the One string; on
                    // success three machines give 3 followed by it.
                    boundMachines = null
                    (findViewById<View>(R.id.tv_Logged_In_Device) as TextView).text = (boundMachines?.machines?.size ?: 0).toString() + ResourceUtil.getStringRes(R.string.One)
                }
            }

            override fun onResponse(data: BoundMachinesResponse?) {
                if (0.isSuccess()) {
                    boundMachines = data
                    (findViewById<View>(R.id.tv_Logged_In_Device) as TextView).text = (boundMachines?.machines?.size ?: 0).toString() + ResourceUtil.getStringRes(R.string.One)
                }
            }
        })
    }

    //   第三方登录之前，钱拿到三方登录的相关信息。然后拿到这些信息，告诉服务器
    fun startThirdPartyBind(name: String) {
        // Asks ThirdLoginHelper to authorize with the named platform; listen receives the platform
        // type, avatar, username, token and openId, which are then sent to the server.
        ThirdLoginHelper.authorizeWithCallback(this, name, object : ThirdLoginHelper.ThirdLoginCallBack {
            override fun listen(info: ThirdUserInfo) {
                // The progress dialog is attached to MindMapApplication's current activity rather
                // than to this reference.
                ApiUrls.thirdPartyLogin(info.paltformType, info.avatar, info.username, info.accessToken, info.openId)
                        .showErrorToast(true)
                        .showProgressDialog(true, MindMapApplication.getCurrentActivity())
                        .build(object : KHttp.Listen<String?>() {
                            override fun onError(code: Int, error: String?) {
                                if (code.isSuccess()) {
                                    loadAccount()
                                }
                            }

                            override fun onResponse(data: String?) {
                                if (0.isSuccess()) {
                                    loadAccount()
                                }
                            }
                        })


            }
        })
    }

    override fun onClick(view: View) {
        // run is inline, so each return inside it leaves onClick; a null account blocks every row,
        // including logout, until loadAccount has stored one.
        run {
            if (account == null) {
                return
            }
            val mAccount = account as AccountResponse
            if (view === findViewById<View>(R.id.ll_mobile) as RelativeLayout) {
                val intent = Intent(this, AccountSecurityMobileClickActivity::class.java)
                IntentExtras.putExtra(intent, IntentKeys.dataKey, mAccount)
                startActivity(intent)
                return
            }
            if (view === findViewById<View>(R.id.ll_email) as RelativeLayout) {
                val intent = Intent(this, AccountSecurityEmailBindActivity::class.java)
                IntentExtras.putExtra(intent, IntentKeys.dataKey, mAccount)
                startActivity(intent)
                return
            }
            if (view === findViewById<View>(R.id.ll_change_password) as RelativeLayout) {
                val intent = Intent(this, AccountSecurityPasswordChangeActivity::class.java)
                IntentExtras.putExtra(intent, IntentKeys.dataKey, mAccount)
                startActivity(intent)
                return
            }
            if (view === findViewById<View>(R.id.ll_logged_in_device) as RelativeLayout) {
                // The device screen needs boundMachines, so the tap is dropped while it is null;
                // the !! below relies on this check.
                if (boundMachines == null) {
                    return
                }
                val intent = Intent(this, AccountSecurityDeviceActivity::class.java)
                IntentExtras.putExtra(intent, IntentKeys.dataKey, boundMachines!!)
                startActivity(intent)
                return
            }
            if (view === findViewById<View>(R.id.ll_other_qq) as RelativeLayout
                    || view === findViewById<View>(R.id.ll_other_wechat) as RelativeLayout
                    || view === findViewById<View>(R.id.ll_other_weibo) as RelativeLayout) {
                showUnbindDialog(view)
                return
            }
            // The logout target is a TextView, so it is compared without the RelativeLayout cast.
            if (view === findViewById<View>(R.id.tv_logout)) {
                showLogoutDialog()
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes both the account rows and the device count whenever
        // the screen returns to the foreground, for example after a child activity closes.
        loadAccount()
        loadBoundMachines()
    }

    override fun onLongClick(view: View): Boolean {
        // Returns true, so any long click delivered here counts as consumed and triggers nothing
        // else.
        return true
    }

    companion object {
        /**
         * Result code set when logout succeeds; other code reads it through getLogoutResultCode.
         */
        private val logoutResultCode = 999

        fun getLogoutResultCode(): Int {
            return logoutResultCode
        }
    }



}
