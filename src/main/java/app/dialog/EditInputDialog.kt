/*
 * Dialog with a title, a text field and cancel and complete buttons. The title and hint come from
 * the arguments. Completing with non-empty text hands that text back in a Bundle under the data
 * key.
 */
package app.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import kotlinx.android.synthetic.main.dialog_edit_input.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

open class EditInputDialog : BaseDialogFragment() {

    /**
     * The keys are exposed through getters so callers can build the arguments Bundle and read the
     * result with the same strings.
     */
    companion object {
        private val dataKey = "data"
        private var titleKey = "title"
        private var hintKey = "edit_text_hint"
        fun getDataKey(): String = dataKey
        fun getHintKey(): String = hintKey
        fun getTitleKey(): String = titleKey
    }


    override fun createContentView(): View? {
        val layout = layoutInflater.inflate(R.layout.dialog_edit_input, null)
        bindClickListeners(this,
                layout.findViewById<TextView>(R.id.tv_cancel),
                layout.findViewById<TextView>(R.id.tv_complete)
        )
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments leave the title and hint empty.
        val title = arguments?.getString(titleKey) ?: ""
        val hint = arguments?.getString(hintKey) ?: ""
        tv_title.text = title
        et_input.hint = hint
    }

    override fun onClick(v: View) {
        val bundle = Bundle()
        when (v) {
            tv_cancel -> dismissIfAllowed()
            tv_complete -> {
                // Empty input shows a toast and keeps the dialog open; text of only spaces is not
                // empty and is accepted.
                if (TextUtils.isEmpty(et_input.text.toString())) {
                    ToastUtils.showToast(AppUiUtils.getString(R.string.empty_text))
                    return
                } else {
                    dismissIfAllowed()
                    bundle.putString(dataKey, et_input.text.toString())
                    callBackListener?.dialogFragmentDataListen(v, bundle)

                }
            }
        }
    }


}
