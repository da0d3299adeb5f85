/*
 * Hosts a paged grid list with pull-to-refresh and load-more, and leaves fetching the data to
 * subclasses. A subclass supplies the adapter through createAdapter and fetches a page in
 * loadData. It must then call onDataLoaded on success or finishLoading on failure, so the refresh
 * layout stops its animation. Refresh always asks for page pageSize, load-more asks for pageIndex
 * + 1, and only onDataLoaded moves pageIndex. An empty-page layout is inflated from a ViewStub the
 * first time an attached adapter has no items; after that it is only shown or hidden against the
 * list.
 */
package app.material.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.AppUiUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader
import mind.yushu.com.mindmap.main.SmartRefresh.MindRefreshFooter

abstract class BaseListFragment<VH : RecyclerView.ViewHolder?> : Fragment() {
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    protected lateinit var recyclerView: RecyclerView
    private lateinit var viewStub: ViewStub
    private var emptyView: View? = null
    /**
     * pageSize is both the page number requested on refresh and the value pageIndex resets to;
     * with the default 0, refresh loads page 0 and the first load-more loads page 1.
     */
    protected var pageSize = 0
    private var needsAutoRefresh = false
    /**
     * Copied from pageSize while the base class is being constructed, so it starts at 0 even if a
     * subclass changes pageSize later.
     */
    private var pageIndex = pageSize
    protected open fun emptyPageLayout(index: Int): Int = R.layout.layout_empty_page
    protected val isRefreshEnabled: Boolean
        protected get() = true
    protected val isLoadMoreEnabled: Boolean
        protected get() = true

    abstract fun createAdapter(): RecyclerView.Adapter<VH>?
    private fun initRefreshLayout() {
        smartRefreshLayout.setRefreshFooter(MindRefreshFooter(smartRefreshLayout.getContext()))
        smartRefreshLayout.setRefreshHeader(MRefreshHeader(smartRefreshLayout.getContext()))
        smartRefreshLayout.setEnableRefresh(isRefreshEnabled)
        smartRefreshLayout.setEnableLoadMore(isLoadMoreEnabled)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: after a refresh pageIndex is 0, so this asks for page 1; pageIndex
                // becomes 1 only when onDataLoaded(false, ...) is called, so a failed load-more
                // asks for the same page again.
                loadData(false, pageIndex + 1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true, pageSize)
            }
        })
    }

    abstract fun loadData(isRefresh: Boolean, pageIndex: Int)
    protected open fun onEmptyPageInflated(emptyPageView: View) {}

    private fun finishLoad(isRefresh: Boolean, noMoreData: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh()
            // After a refresh the footer is enabled again unless the first page was already the
            // last.
            smartRefreshLayout.setEnableLoadMore(!noMoreData)
        } else {
            smartRefreshLayout.finishLoadMore()
            smartRefreshLayout.setNoMoreData(noMoreData)
        }
    }

    fun refreshData() {
        smartRefreshLayout.autoRefresh()
    }

    /**
     * Passing false to finishRefresh/finishLoadMore reports a failed load; pageIndex is left
     * unchanged.
     */
    fun finishLoading(isRefresh: Boolean,) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(false)
        } else {
            smartRefreshLayout.finishLoadMore(false)
        }
    }

    protected fun updateEmptyView() {
        // Only an attached adapter without items counts as empty
        val adapter = recyclerView.adapter
        val empty = adapter != null && adapter.itemCount == 0
        // The stub is inflated at most once; once emptyView is set, later calls only swap
        // visibility.
        if (emptyView == null) {
            if (empty) {
                // A ViewStub loses its parent when it is inflated, so this also blocks a second
                // inflate; nothing happens if the stub has no layout resource.
                if (viewStub.getParent() != null) {
                    if (viewStub.getLayoutResource() != 0) {
                        val view = viewStub.inflate()
                        onEmptyPageInflated(view)
                        emptyView = view
                        recyclerView.setVisibility(View.GONE)
                        smartRefreshLayout.setEnableLoadMore(false)
                    }
                }
            }
        } else {
            // Load-more stays off while the empty page is showing.
            smartRefreshLayout.setEnableLoadMore(!empty && isLoadMoreEnabled)
            recyclerView.setVisibility(if (empty) View.GONE else View.VISIBLE)
            emptyView!!.setVisibility(if (empty) View.VISIBLE else View.GONE)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs before any data has arrived, so an adapter that starts with zero items shows
        // the empty page at once.
        updateEmptyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only here, so a view recreated without a new onCreate does not auto-refresh again;
        // onDestroyView clears it.
        needsAutoRefresh = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_simple_list, container, false)
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.recycle_view)
        recyclerView.setAdapter(createAdapter())
        // Column count: 3 on a tablet in portrait (height greater than width), 4 on a tablet in
        // landscape, 2 on a phone.
        if (AppUiUtils.isTablet()) {
            if (AppUiUtils.getFullScreenHeight() > AppUiUtils.getScreenWidth()) {
                recyclerView.setLayoutManager(
                    GridLayoutManager(
                        recyclerView.context,
                        3
                    )
                ) //竖屏
            } else {
                recyclerView.setLayoutManager(
                    GridLayoutManager(
                        recyclerView.context,
                        4
                    )
                ) //横屏
            }
        } else {
            recyclerView.setLayoutManager(GridLayoutManager(recyclerView.context, 2)) //手机
        }


        viewStub = view.findViewById(R.id.vs_empty_page)
        viewStub.setInflatedId(emptyPageLayout(0))
        // The listeners are installed before autoRefresh, so the refresh it starts reaches
        // onRefresh and loadData.
        initRefreshLayout()
        if (needsAutoRefresh) {
            smartRefreshLayout.autoRefresh()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The inflated empty page belonged to the destroyed view, so the reference is dropped and
        // the next view can inflate its own.
        emptyView = null
        needsAutoRefresh = false
    }

    fun onDataLoaded(isRefresh: Boolean, noMoreData: Boolean) {
        if (isRefresh) {
            pageIndex = pageSize
        } else {
            pageIndex++
        }
        val adapter = recyclerView.adapter
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
        // finishLoad runs last, so after a refresh its load-more setting replaces the one
        // updateEmptyView just chose.
        updateEmptyView()
        finishLoad(isRefresh, noMoreData)
    }

    companion object
}
