/*
 * Shows a fixed message layout as the dialog content. This class binds no click listeners of its
 * own.
 */
package app.dialog

import android.view.View
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class ShapeGroupOkCancelDialog : BaseDialogFragment() {
    override fun createContentView(): View? {
        return layoutInflater.inflate(R.layout.dialog_shape_group_ok_cancel_message, null)
    }

    override fun onClick(v: View?) {
    }
}
