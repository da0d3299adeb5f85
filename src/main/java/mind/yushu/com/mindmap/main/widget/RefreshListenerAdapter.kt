package mind.yushu.com.mindmap.main.widget

class RefreshListenerAdapter(
    refreshPageCallback: RefreshPageRecyclerView.RefreshPageCallback<*>,
    refreshPageRecyclerView: RefreshPageRecyclerView
) : RefreshPageRecyclerView.RefreshListener() {

    override fun onRefresh() {
        currentListener.refresh()

    }

    override fun onLoadMore() {
        currentListener.loadMore()
    }

    /**
     * The unchecked cast to Any lets refresh and loadMore be called whatever the callback's
     * element type.
     */
    private var currentListener: RefreshPageRecyclerView.RefreshPageCallback<Any> =
        refreshPageCallback as RefreshPageRecyclerView.RefreshPageCallback<Any>

}
