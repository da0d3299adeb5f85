/*
 * Binds the three buttons of the sheet opened from the placeholder tile. Import opens the import
 * screen for the current folder, create opens the new-folder name dialog, and cancel only closes.
 * Each button dismisses the sheet before calling the activity.
 */
package mind.yushu.com.mindmap.main.archive

import android.view.View
import android.widget.Button
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

/**
 * Implements the (dialog, view) function type so it can be passed to setOnCreateCallback.
 */
class EmptyArchiveDialogAction(private val activity: ArchiveBookCaseActivity) : (BaseDialogFragment, View) -> Unit {
    override fun invoke(dialogFragment: BaseDialogFragment, view: View) {
        bindOptionButtons( dialogFragment,view)
    }

    private fun bindOptionButtons(dialogFragment: BaseDialogFragment, view: View) {
        view.findViewById<Button>(R.id.btn_import).setOnClickListener { onImportClick(dialogFragment, activity, it) }
        view.findViewById<Button>(R.id.btn_create_bookscase).setOnClickListener { onCreateClick(dialogFragment, activity, it) }
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { onCancelClick(dialogFragment, it) }
    }

    private fun onImportClick(dialogFragment: BaseDialogFragment, activity: ArchiveBookCaseActivity, v: View) {
        dialogFragment.dismiss()
        activity.openImportActivity()
    }

    private fun onCreateClick(dialogFragment: BaseDialogFragment, activity: ArchiveBookCaseActivity, it: View) {
        dialogFragment.dismiss()
        activity.showCreateBookcaseDialog()
    }

    private fun onCancelClick(dialogFragment: BaseDialogFragment, it: View) {
        dialogFragment.dismiss()
    }
}
