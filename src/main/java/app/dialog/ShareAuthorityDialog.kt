/*
 * Lets the user pick one of three share-group authority levels. It returns the choice to
 * callBackListener together with a tag set earlier through setAuthority.
 */
package app.dialog

import android.view.View
import android.widget.Button
import app.ui.IntentKeys
import app.ui.bindClickListeners
import kotlinx.android.synthetic.main.dialog_share_group_select_authority.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupAuthorityActivity

class ShareAuthorityDialog : BaseDialogFragment() {

    companion object {}


    override fun createContentView(): View? {
        val layout = layoutInflater.inflate(R.layout.dialog_share_group_select_authority, null)
        bindClickListeners(this,
                layout.findViewById<Button>(R.id.tv_authority_all),
                layout.findViewById<Button>(R.id.tv_authority_admin),
                layout.findViewById<Button>(R.id.tv_authority_not_allow)
        )
        return layout
    }

    /**
     * Returned unchanged under tagKey; it stays empty if setAuthority is never called.
     */
    private var authority = ""

    override fun onClick(view: View) {
        extras.putString(IntentKeys.tagKey, authority)
        // Each button maps to one ShareGroupAuthorityActivity value, stored under indexKey.
        when (view) {
            tv_authority_all -> extras.putInt(IntentKeys.indexKey, ShareGroupAuthorityActivity.allowAllValue)
            tv_authority_admin -> extras.putInt(IntentKeys.indexKey, ShareGroupAuthorityActivity.allowAdminValue)
            tv_authority_not_allow -> extras.putInt(IntentKeys.indexKey, ShareGroupAuthorityActivity.allowNoneValue)
        }
        // The dialog is dismissed before the listener receives the result.
        dismiss()
        callBackListener?.dialogFragmentDataListen(view, extras)
    }

    /**
     * Must be called before the user picks an option for the tag to be included in the result.
     */
    fun setAuthority(authority: String) {
        this.authority = authority
    }

}
