/*
 * Shows an OK/cancel layout whose two buttons are registered with this fragment. Either button
 * dismisses the dialog and passes the clicked view and the fragment's extras to callBackListener.
 */
package app.dialog

import android.view.View
import app.ui.bindClickListeners
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class OkCancelDialog : BaseDialogFragment() {

    override fun createContentView(): View {
        val contentView = layoutInflater.inflate(R.layout.dialog_ok_cancel_with_title, null)
        bindClickListeners(this,
                contentView.findViewById(R.id.btn_dialog_ok),
                contentView.findViewById(R.id.btn_dialog_cancel))

        return contentView
    }

    override fun onClick(v: View) {
        dismissIfAllowed()
        // Both buttons send the same extras, so the listener can only tell OK from cancel by the
        // view.
        callBackListener?.dialogFragmentDataListen(v, extras)
    }
}
