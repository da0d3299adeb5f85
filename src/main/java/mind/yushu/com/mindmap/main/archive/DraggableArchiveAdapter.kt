/*
 * Adapter for the archive grid that adds the library's drag module and forwards item ids and
 * binding to the page callback. It returns -1 as the id for positions past the data or items whose
 * lookup throws.
 */
package mind.yushu.com.mindmap.main.archive

import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView

class DraggableArchiveAdapter(private var listener: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, layoutId: Int) : RefreshPageRecyclerView.RefreshPageAdapter(layoutId), DraggableModule {
    override fun getItemId(i: Int): Long {
        return if (data != null && i < data.size) {
            try {
                listener.getItemId(data[i] as ArchiveBean)
            } catch (e: Exception) {
                -1L
            }
        } else {
            -1L
        }
    }

    override fun convert(helper: BaseViewHolder, o1: Any?) {
        listener.convert(helper, o1 as ArchiveBean)

    }
}
