/*
 * Inflates a fixed layout and returns it as the dialog content. This class sets up no click
 * handling, and onClick has an empty body.
 */
package app.dialog

import android.view.View
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class SheetPageOkCancelDialog : BaseDialogFragment() {
    override fun createContentView(): View? {
        val contentView = layoutInflater.inflate(R.layout.dialog_sheet_page_ok_cancel, null)

        return contentView
    }

    override fun onClick(v: View?) {
    }
}
