/*
 * Collects a cash-out request with the card holder name, card number, bank and amount, and
 * prefills the bank fields from stored details. The close button, the take-all text and the submit
 * button all route through onClick. Submit hides the keyboards, saves the entered bank details,
 * checks the amount and sends it through ApiUrls.cashOut while a WaitDialog is shown. On success
 * callBackListener receives btn_submit as the view. On close it receives click_close and a null
 * bundle.
 */
package app.dialog

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui2.ToastUtils
import app.util.NumericTextUtil
import kotlinx.android.synthetic.main.dialog_cash_out_my_account.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.baseui.EditTextUtils
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.storage.UISaveDb
import mind.yushu.com.mindmap.main.kotlinTools.bean.MyAccountResponse
import ui.dialog.WaitDialog

class CashOutDialog : BaseDialogFragment() {

    companion object {}

    /**
     * Holds the account data behind the take-all action; it must be assigned before tv_all is
     * tapped, or reading it throws because it is lateinit.
     */
    lateinit var data: MyAccountResponse

    override fun dismissDialog() {}

    override fun createContentView(): View? {
        val layout = layoutInflater.inflate(R.layout.dialog_cash_out_my_account, null)
        bindClickListeners(this,
                layout.findViewById<View>(R.id.click_close),
                layout.findViewById<TextView>(R.id.tv_all),
                layout.findViewById<Button>(R.id.btn_submit)
        )
        // Prefills the bank fields from the last details saved by submit.
        val bankCardInfo = UISaveDb.getUserBankInfo()
        layout.findViewById<EditText>(R.id.et_bank_card_name).setText(bankCardInfo.realName)
        layout.findViewById<EditText>(R.id.et_bank_card_num).setText(bankCardInfo.cardNum)
        layout.findViewById<EditText>(R.id.et_bank_info).setText(bankCardInfo.bank)
        return layout
    }

    override fun onClick(view: View) {
        when (view) {
            click_close -> {
                callBackListener?.dialogFragmentDataListen(view, null)
                dismiss()
            }
            tv_all -> {
                // Fills the amount field with the whole mcoinsNum balance, converted by
                // NumericTextUtil.toIntString.
                et_cash_out_num.setText(NumericTextUtil.toIntString(data.mcoinsNum.toString()))
            }
            btn_submit -> submit()
        }
    }


    fun submit() {
        EditTextUtils.hideKeyboard(activity, et_cash_out_num.windowToken)
        EditTextUtils.hideKeyboard(activity, et_bank_card_name.windowToken)
        EditTextUtils.hideKeyboard(activity, et_bank_card_num.windowToken)
        EditTextUtils.hideKeyboard(activity, et_bank_info.windowToken)
        // Unparsable text becomes -1 so the check below rejects it; for example "abc" gives -1 and
        // a toast, while "0" passes the check.
        val num = try {

            et_cash_out_num.text.toString().toFloat()
        } catch (e: Exception) {
            -1F
        }
        val cardNum = et_bank_card_num.text.toString()
        val realName = et_bank_card_name.text.toString()
        val bankName = et_bank_info.text.toString()

        // Bank details are stored before the amount is checked, so they are kept even when the
        // amount is rejected.
        UISaveDb.saveUserBankInfo(cardNum, realName, bankName)
        if (num < 0) {
            ToastUtils.showToast(R.string.Please_enter_the_correct_amount)
            return
        }
        WaitDialog.show(activity)
        // The amount is truncated to an integer, so 12.9 is sent as 12.
        ApiUrls.cashOut(cardNum, realName, bankName, num.toInt()).showErrorToast(true)
                .request<String>(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, msg: String?) {
                        WaitDialog.dismiss()
                        Log.d("test", "CashOutDialogFragment:$code")
                        // An error with code 0 is handled like a success: the listener is told and
                        // the dialog closes, while any other code leaves it open after the wait
                        // dialog is dismissed.
                        if (code == 0) {
                            callBackListener?.dialogFragmentDataListen(btn_submit, null)
                            dismiss()
                        }
                    }

                    override fun onResponse(response: String) {
                        WaitDialog.dismiss()
                        Log.d("test", "CashOutDialogFragment:" + 0)
                        callBackListener?.dialogFragmentDataListen(btn_submit, null)
                        dismiss()
                    }
                })
    }


}
