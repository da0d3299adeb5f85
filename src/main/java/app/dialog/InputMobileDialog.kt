/*
 * Text-input dialog whose cancel and submit buttons both return the typed text to
 * callBackListener. It opens the keyboard as soon as it is shown.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.LogUtils
import kotlinx.android.synthetic.main.dialog_create_sheet_input_mobile.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.baseui.EditTextUtils

open class InputMobileDialog : BaseDialogFragment() {

    companion object {}


    override fun createContentView(): View? {
        val layout = layoutInflater.inflate(R.layout.dialog_create_sheet_input_mobile, null)
        bindClickListeners(this,
                layout.findViewById<TextView>(R.id.btn_cancel_input_edit_text),
                layout.findViewById<TextView>(R.id.btn_submit_input_edit_text)
        )
        return layout
    }

    override fun onClick(view: View) {
        // Both buttons take this path, so the listener tells cancel from submit by the view it
        // receives.
        extras.putString(IntentKeys.dataKey, et_input_edit_text.text.toString())
        dismissIfAllowed()
        callBackListener?.dialogFragmentDataListen(view, extras)

    }

    override fun showDialog(supportFragmentManager: FragmentManager) {
        try {
            show(supportFragmentManager, javaClass.name)
            // Runs the show transaction at once so the fragment's views exist before the keyboard
            // is requested for the field; any failure here is only logged.
            supportFragmentManager.executePendingTransactions()
            EditTextUtils.showKeyboard(et_input_edit_text)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
