/*
 * Reuses InputMobileDialog's input layout as a rename prompt, changing the title text and the OK
 * button's colour and label. OK stores the EditText text in extras under dataKey, dismisses, and
 * passes the view and extras to callBackListener. Cancel goes to a private handler that only
 * dismisses, so no callback is made.
 */
package app.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.IntentKeys
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.moveSelectionToTextEnd

class RenameInputDialog : InputMobileDialog() {

    override fun createContentView(): View? {
        val contentView = layoutInflater.inflate(R.layout.dialog_create_sheet_input_mobile, null)
        val titleTextView = contentView.findViewById<TextView>(R.id.tv_title_input_edit_text)
        titleTextView.setText(R.string.Global_Rename)
        this.contentView?.findViewById<EditText>(R.id.et_input_edit_text)?.hint = getString(R.string.plese_input_archives_name)
        val cancelTextView = contentView.findViewById<TextView>(R.id.btn_cancel_input_edit_text)
        // Cancel bypasses onClick, so the typed text is never written to extras.
        cancelTextView?.setOnClickListener { onCancelClick(it) }

        val okBtn = contentView.findViewById<TextView>(R.id.btn_submit_input_edit_text)
        okBtn?.setTextColor(
                activity!!.resources.getColor(R.color.text_color_EC705A)
        )
        okBtn?.setText(R.string.Global_Ok)
        okBtn?.setOnClickListener { onClick(it) }

        contentView.findViewById<EditText>(R.id.et_input_edit_text).moveSelectionToTextEnd()
        return contentView
    }

    override fun onClick(v: View) {
        // Reads the text from the fragment's root view with !!, so it throws if the view or the
        // EditText is missing when OK is clicked.
        extras.putString(IntentKeys.dataKey, view?.findViewById<EditText>(R.id.et_input_edit_text)!!.text.toString())
        dismissIfAllowed()
        callBackListener?.dialogFragmentDataListen(v, extras)
    }

    private fun onCancelClick(v: View?) {
        dismissIfAllowed()
    }
}
