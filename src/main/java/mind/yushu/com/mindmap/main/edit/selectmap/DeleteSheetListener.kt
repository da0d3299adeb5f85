/*
 * Handles the reply to deleting the dialog's selectedPage. On success, or an error callback with
 * code 0, the page is removed from the list and the dialog may reselect if it was current. Any
 * other code shows the message and puts the page back at position.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import app.ui2.ToastUtils

/**
 * 删除表格监听
 */
class DeleteSheetListener(
    private val dialog: SelectMapDialog,
    private val position: Int
) : KHttp.Listen<String?>() {

    override fun onError(responseCode: Int, errorMsg: String?) {
        val message = errorMsg ?: ""
        if (responseCode == 0) {
            ToastUtils.showToast(R.string.delete_sussecss)
            // Every branch needs selectedPage to still be set when the reply arrives.
            dialog.mAdapter.remove(dialog.selectedPage!!)
            dialog.reselectIfCurrent(dialog.selectedPage!!)
        } else {
            ToastUtils.showToast(message)
            dialog.mAdapter.addData(position, dialog.selectedPage!!)
        }
    }

    override fun onResponse(response: String?) {
        val json = response
        ToastUtils.showToast(R.string.delete_sussecss)
        dialog.mAdapter.remove(dialog.selectedPage!!)
        dialog.reselectIfCurrent(dialog.selectedPage!!)
    }
}
