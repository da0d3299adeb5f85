/*
 * Shows a member dialog whose apply, remove, upgrade-limit and cancel buttons are registered with
 * this fragment. Any of them stores inputValue in extras under tagKey, dismisses, and passes the
 * clicked view and extras to callBackListener.
 */
package app.dialog

import android.view.View
import app.ui.IntentKeys
import app.ui.bindClickListeners
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class ShareGroupMemberDialog : BaseDialogFragment() {
    private var inputValue: String = ""
    override fun createContentView(): View? {
        val contentView = layoutInflater.inflate(R.layout.dialog_share_group_select_member, null)
        bindClickListeners(this,
                contentView.findViewById(R.id.btn_apply_member),
                contentView.findViewById(R.id.btn_remove_member),
                contentView.findViewById(R.id.upgrade_member_limit),
                contentView.findViewById(R.id.btn_cancel))

        return contentView
    }

    override fun onClick(v: View) {
        extras.putString(IntentKeys.tagKey, inputValue)
        dismissIfAllowed()
        // The view is the only thing that tells the listener which of the four buttons was
        // pressed.
        callBackListener?.dialogFragmentDataListen(v, extras)
    }

    companion object ShareGroupCompanion
}
