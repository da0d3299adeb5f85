/*
 * Marks the bean as checked and loaded, makes it the dialog's selectedPage, and inserts it at
 * selectedIndex, or appends it when that index is -1. The bean must not be null.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean

/**
 * 更新页面状态
 */
internal class UpdatePageRunnable(
    private val bean: MindSheetPageBean?,
    private val dialog: SelectMapDialog
) : Runnable {

    override fun run() {
        bean!!._isCheck = true
        bean._isFinshLoad = true
        dialog.selectedPage = bean

        val pos = dialog.selectedIndex
        if (pos == -1) {
            dialog.mAdapter.addData(bean)
        } else {
            dialog.mAdapter.addData(pos, bean)
        }
    }
}
