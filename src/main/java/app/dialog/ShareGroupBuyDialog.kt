/*
 * Displays a fixed layout as a dialog; no click listeners are bound here and onClick ignores every
 * click.
 */
package app.dialog

import android.view.View
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class ShareGroupBuyDialog : BaseDialogFragment() {

    companion object {}

    override fun createContentView(): View? {
        return layoutInflater.inflate(R.layout.dialog_share_group_m_bean_buy, null)
    }

    override fun onClick(v: View?) {
    }

}
