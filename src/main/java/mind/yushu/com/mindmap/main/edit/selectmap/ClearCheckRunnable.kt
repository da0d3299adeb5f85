/*
 * Clears the check and loaded flags on the dialog's checked page and refreshes the list. It then
 * posts UpdatePageRunnable on the recycler, so the new page is marked only after that refresh.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean

/**
 * 清除选择状态
 */
internal class ClearCheckRunnable(
    private val dialog: SelectMapDialog,
    private val bean: MindSheetPageBean?
) : Runnable {

    override fun run() {
        dialog.checkedPage?._isCheck = false
        dialog.checkedPage?._isFinshLoad = false
        dialog.mAdapter.notifyDataSetChanged()
        (dialog.view?.findViewById<View>(R.id.rv_recycle) as RecyclerView)
            .post(UpdatePageRunnable(bean, dialog))
    }
}
