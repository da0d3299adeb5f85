/*
 * Text-input dialog that returns the typed text to callBackListener when either its cancel or its
 * submit button is clicked.
 */
package app.dialog

import android.view.View
import android.widget.Button
import app.ui.IntentKeys
import app.ui.bindClickListeners
import kotlinx.android.synthetic.main.dialog_share_group_input_mobile.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class ShareGroupInputMobileDialog : BaseDialogFragment() {

    companion object {}

    override fun createContentView(): View? {
        val layout = layoutInflater.inflate(R.layout.dialog_share_group_input_mobile, null)
        bindClickListeners(this,
                layout.findViewById<Button>(R.id.btn_cancel_input_edit_text),
                layout.findViewById<Button>(R.id.btn_submit_input_edit_text)
        )

        return layout
    }

    /**
     * Both buttons store the text under dataKey, so the listener must check the view to tell
     * cancel from submit.
     */
    override fun onClick(view: View) {
        extras.putString(IntentKeys.dataKey, et_input_edit_text.text.toString())
        dismissIfAllowed()
        callBackListener?.dialogFragmentDataListen(view, extras)
    }
}
