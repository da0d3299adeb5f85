package mind.yushu.com.mindmap.main.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Joins a page callback to its list view: the callback gets the view, the view's list gets the
 * adapter, and the view's gestures call the callback's onRefresh and onLoadMore.
 */
class RefreshListenerAdapter(
    refreshPageCallback: RefreshPageRecyclerView.RefreshPageCallback<*>,
    refreshPageRecyclerView: RefreshPageRecyclerView,
    adapter: BaseQuickAdapter<*, BaseViewHolder>
) : RefreshPageRecyclerView.RefreshListener() {

    override fun onRefresh2() {
        currentListener.onRefresh()

    }

    override fun onLoadMore2() {
        currentListener.onLoadMore()
    }

    /**
     * The unchecked cast to Any lets onRefresh and onLoadMore be called whatever the callback's
     * element type.
     */
    private var currentListener: RefreshPageRecyclerView.RefreshPageCallback<Any> =
        refreshPageCallback as RefreshPageRecyclerView.RefreshPageCallback<Any>

    init {
        currentListener.refreshPageRecyclerView = refreshPageRecyclerView
        currentListener.setupRecyclerView(currentListener, adapter as BaseQuickAdapter<Any, BaseViewHolder>)
    }
}
