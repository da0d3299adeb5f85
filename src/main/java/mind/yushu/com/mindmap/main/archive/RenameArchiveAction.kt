/*
 * Fills the rename dialog with the archive's name, cursor at the end, and on confirm sends the new
 * name with the archive's existing color. On success, or an onError with code 0, the bean's name
 * is set in place, the title bar follows if the archive is the folder being shown, and the grid is
 * redrawn. Empty input shows a toast and keeps the dialog open.
 */
package mind.yushu.com.mindmap.main.archive

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.ApiUrls
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.utils.StringUtils
import app.ui2.ToastUtils

/**
 * Implements the (dialog, view) function type so it can be passed to setOnCreateCallback.
 */
class RenameArchiveAction(private val bean: ArchiveBean, private val activity: ArchiveBookCaseActivity) : (BaseDialogFragment, View) -> Unit {
    override fun invoke(dialogFragment: BaseDialogFragment, view: View) {
        bindRenameDialog(dialogFragment,view)
    }

    fun bindRenameDialog(baseDialogFragment: BaseDialogFragment, view: View) {
        view.findViewById<EditText>(R.id.et_input_edit_text).setText(bean.name)
        view.findViewById<EditText>(R.id.et_input_edit_text).setSelection(bean.name.length)
        view.findViewById<TextView>(R.id.btn_submit_input_edit_text)
                .setOnClickListener { onRenameConfirm(view, bean, activity, baseDialogFragment, it) }
    }

    private fun onRenameConfirm(view: View, archiveBean: ArchiveBean, bookCaseActivity: ArchiveBookCaseActivity, dialog: BaseDialogFragment, it: View) {
        val text = view.findViewById<EditText>(R.id.et_input_edit_text).text.toString()
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showToast(R.string.empty_text)
        } else {
            //调用接口修改
            val request = ApiUrls.renameArchive(archiveBean.id, text, archiveBean.color)
            val listen = object : KHttp.Listen<Any?>() {
                override fun onError(error: Int, msg: String?) {
                    // Other error codes only close the dialog and leave the name unchanged.
                    if (error == 0) {
                        // The bean is changed in place, so redrawing shows the new name without a
                        // reload.
                        archiveBean.name = text
                        if (bookCaseActivity.currentArchiveBean.id == archiveBean.id) {
                            bookCaseActivity.setTitleBarText(archiveBean.name)
                        }
                        bookCaseActivity.getPageRecyclerView().getAdapter2().notifyDataSetChanged()

                    }
                    dialog.dismiss()
                }

                override fun onResponse(data: Any?) {
                    val ret = data as String?
                    archiveBean.name = text
                    // Compared by id, so the title updates whenever the renamed archive is the one
                    // being shown.
                    if (bookCaseActivity.currentArchiveBean.id == archiveBean.id) {
                        bookCaseActivity.setTitleBarText(archiveBean.name)
                    }
                    bookCaseActivity.getPageRecyclerView().getAdapter2().notifyDataSetChanged()

                    dialog.dismiss()
                }
            }
            request.build<String>(listen)
        }
    }
}
