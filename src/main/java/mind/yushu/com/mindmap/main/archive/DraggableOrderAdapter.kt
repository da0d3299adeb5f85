/*
 * A drag-capable list adapter that passes row binding and stable ids to the RefreshPageCallback it
 * is given.
 */
package mind.yushu.com.mindmap.main.archive

import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView.RefreshPageAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView.RefreshPageCallback

class DraggableOrderAdapter(private val callback: RefreshPageCallback<ArchiveBean>, layoutId: Int) : RefreshPageAdapter(layoutId), DraggableModule {
    /**
     * A position outside the data, or a callback that throws, returns -1, which RecyclerView
     * treats as NO_ID.
     */
    override fun getItemId(position: Int): Long {
        if (data != null && position < data.size) {
            try {
                return callback.getItemId(data[position] as ArchiveBean)
            } catch (e: Exception) {
                // falls through to -1 below
            }
        }
        return -1
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        callback.convert(helper, item!! as ArchiveBean)

    }

}
