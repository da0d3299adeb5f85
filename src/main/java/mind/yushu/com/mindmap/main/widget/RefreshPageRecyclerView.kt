/*
 * Wraps a SmartRefreshLayout and its RecyclerView, inflated from one layout, inside a
 * LinearLayout, and turns pull-to-refresh and load-more gestures into calls on a single
 * RefreshListener. Gestures are posted to the view's message queue before they reach the listener,
 * while triggerRefresh calls the listener directly. RefreshPageCallback holds the page-level
 * logic: once its refreshPageRecyclerView is assigned, it finds the list and the refresh layout by
 * id to install a layout manager and adapter, to append or replace rows, and to stop both
 * spinners. builder creates the adapter, whose rows and stable ids come from the callback, and
 * wires it to the listener.
 */
package mind.yushu.com.mindmap.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader
import mind.yushu.com.mindmap.main.crisps.MyLinearLayoutManager

class RefreshPageRecyclerView : LinearLayout {
    /**
     * Null until setRefreshFunction is called; gestures that arrive before then reach no one,
     * because every call on it is a safe call.
     */
    private var refreshFunction: RefreshListener? = null
    /**
     * Guards init: while this is true, init adds nothing. setInitLayout can set it back to false.
     */
    private var initialized = false

    /**
     * Every constructor ends in init, so the child layout exists as soon as the view is built.
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Receives the pull-to-refresh and load-more gestures of the view it is set on.
     */
    abstract class RefreshListener {
        abstract fun onRefresh2()

        abstract fun onLoadMore2()
    }

    /**
     * Inflates the refresh layout without a parent and adds it so that it fills this view. It then
     * gives the SmartRefreshLayout a header, a footer and one listener for both gestures. The flag
     * is set after the block in every case, so repeated calls do nothing.
     */
    fun init() {
        if (!initialized) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_refresh_recycler_view, null)
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            view.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .setRefreshHeader(MRefreshHeader(context), -1,-2)
            view.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .setRefreshFooter(MRefreshFooter(context), -1,-2)
            view.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {


                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        // Posting defers the listener call to a later pass of the main message
                        // queue, after SmartRefreshLayout's own callback has returned.
                        post { notifyLoadMore(this@RefreshPageRecyclerView) }
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        post { notifyRefresh(this@RefreshPageRecyclerView) }
                    }

                    private fun notifyLoadMore(refreshPageRecyclerView: RefreshPageRecyclerView) {
                        // refreshFunction is read when the posted block runs, so a listener set
                        // after the gesture but before that run still receives it.
                        refreshPageRecyclerView.refreshFunction?.onLoadMore2()
                    }

                    private fun notifyRefresh(refreshPageRecyclerView: RefreshPageRecyclerView) {
                        refreshPageRecyclerView.refreshFunction?.onRefresh2()
                    }

                })
        }
        initialized = true
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    fun setRefreshFunction(refreshFunction: RefreshListener) {
        this.refreshFunction = refreshFunction
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Calls onRefresh2 at once, on the calling thread, and does not start the header spinner; it
     * does nothing when no listener is set.
     */
    fun triggerRefresh() {
        refreshFunction?.onRefresh2()
    }

    /**
     * Looks the list up by id on every call; the callback's helpers find it the same way.
     */
    fun getRecyclerView(): RecyclerView {
        return findViewById(R.id.refresh_RecyclerView)
    }


    /**
     * Rows are typed Any? so that one adapter class serves callbacks of every element type;
     * builder casts each item back to T.
     */
    abstract class RefreshPageAdapter(layoutId: Int) :
        BaseQuickAdapter<Any?, BaseViewHolder>(layoutId)

    /**
     * Page logic for one list. refreshPageRecyclerView must be assigned before any method that
     * reaches the views, or the lateinit access throws.
     */
    abstract class RefreshPageCallback<T>() {
        var headerView: View? = null;
        lateinit var refreshPageRecyclerView: RefreshPageRecyclerView
        abstract fun getLayoutId(): Int
        open fun initAdapter() {}
        open fun initListeners() {}
        abstract fun convert(helper: BaseViewHolder, item: T)
        open fun createHeaderView(): View? = null
        abstract fun getItemId(item: T): Long
        abstract fun onRefresh()
        abstract fun onLoadMore()

        /**
         * Shown by the list while it has no rows; none by default.
         */
        open fun createEmptyView(): View? = null

        /**
         * Last id handed out by stableIdOf; the first new key gets 1.
         */
        private var idCounter: Long = 0
        private val stableIds = HashMap<String, Long>()

        /**
         * Holds only the last list passed to appendData or a successful replaceData, not the
         * adapter's full contents. After pages of 10 and then 5 rows are appended, it holds the 5.
         */
        var data: List<T> = arrayListOf<T>()
            private set

        /**
         * Gives each string key a Long counting up from 1 and returns the same number when a key
         * repeats: "a" gives 1, "b" gives 2, and "a" again gives 1. Entries are never removed.
         */
        fun stableIdOf(id: String): Long {
            return if (stableIds.containsKey(id)) {
                stableIds[id]!!
            } else {
                idCounter++
                stableIds[id] = idCounter
                idCounter
            }
        }

        /**
         * The cast to the callback's element type is unchecked, so a mismatched adapter only fails
         * later, when items are read as T.
         */
        fun getAdapter2(): BaseQuickAdapter<T, BaseViewHolder> {
            return refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter as BaseQuickAdapter<T, BaseViewHolder>
        }

        /**
         * Returns the adapter's own list object rather than a copy, so editing it changes the rows
         * without notifying the adapter.
         */
        fun getAdapterData(): MutableList<T> {
            var adapter =
                refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter
            return (adapter as BaseQuickAdapter<T, BaseViewHolder>).data
        }

        /**
         * Same lookup as getAdapterData; it returns the same list object.
         */
        fun getDisplayItems(): MutableList<T> {
            var adapter =
                refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter
            return (adapter as BaseQuickAdapter<T, BaseViewHolder>).data
        }

        /**
         * Returns null for an empty list and otherwise the last data row; header and footer views
         * are not counted.
         */
        fun getLastItem(): T? {
            if (getAdapter2().data == null || getAdapter2().data.isEmpty()) {
                return null;
            }
            return getAdapter2().data[getAdapter2().data.size - 1]
        }

        /**
         * Works on listen's view rather than on this callback's. It installs a vertical
         * MyLinearLayoutManager and the adapter, then sets the empty view if createEmptyView
         * returns one.
         */
        open fun setupRecyclerView(
            listen: RefreshPageCallback<T>,
            adapter: BaseQuickAdapter<T, BaseViewHolder>
        ) {

            val manager: LinearLayoutManager = MyLinearLayoutManager(
                listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).context
            )
            manager.orientation = LinearLayoutManager.VERTICAL

            listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).layoutManager =
                manager
            listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter =
                adapter
            listen.createEmptyView()?.let { adapter.setEmptyView(it) }
        }

        /**
         * Rebinds only the rows on screen. With no RecyclerView attached it falls back to a full
         * notify; with no layout manager, or one of neither kind, it does nothing.
         */
        fun refreshVisibleItems() {
            if (getAdapter2().recyclerViewOrNull == null) {
                getAdapter2().notifyDataSetChanged()
                return
            }

            val layoutManager = getAdapter2().recyclerView.layoutManager ?: return

            if (layoutManager is LinearLayoutManager || layoutManager is GridLayoutManager) {
                var firstVisibleItem = 0
                var lastVisibleItem = 0
                if (layoutManager is LinearLayoutManager) {
                    firstVisibleItem =
                        (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    lastVisibleItem =
                        (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                }
                // GridLayoutManager extends LinearLayoutManager, so for a grid both branches run
                // and produce the same positions.
                if (layoutManager is GridLayoutManager) {
                    firstVisibleItem =
                        (layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                    lastVisibleItem =
                        (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                }
                // Each visible data row is notified as is. With first = 0 and last = 4, positions
                // 0 to 4 are notified. If nothing is visible, both are -1, so nothing is notified.
                // Header and footer views are left out: a change animation cannot copy them.
                val rows = getAdapter2().headerLayoutCount until getAdapter2().headerLayoutCount + getAdapter2().data.size
                // With one header and three rows, rows is 1..3, and if positions 0 to 5 are
                // visible only 1 to 3 are notified. With no data, rows is 1..0 and the loop is
                // empty.
                for (item in maxOf(firstVisibleItem, rows.first)..minOf(lastVisibleItem, rows.last)) {
                    getAdapter2().notifyItemChanged(item)
                }
            }
        }

        /**
         * Adds the page to the end of the adapter's rows, points this.data at the page alone,
         * rebinds the visible rows and stops both spinners.
         */
        fun appendData(data: List<T>) {
            val adapter =
                refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter
            (adapter as BaseQuickAdapter<T, BaseViewHolder>).addData(data)
            this.data = data
            refreshVisibleItems()
            refreshPageRecyclerView.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .finishRefresh()
            refreshPageRecyclerView.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .finishLoadMore()
        }

        /**
         * Stops both spinners without touching the list, as appendData and replaceData do.
         */
        fun finishLoading() {
            refreshPageRecyclerView.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .finishRefresh()
            refreshPageRecyclerView.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .finishLoadMore()
        }

        /**
         * If clearing or adding throws, the exception is dropped, this.data keeps its previous
         * value, and the spinners are still stopped below. The whole list is renotified: a new list
         * may be shorter, and rebinding only the old visible rows left stale rows behind (a crash).
         */
        fun replaceData(data: List<T>) {
            val adapter =
                refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter
            try {
                (adapter as BaseQuickAdapter<T, BaseViewHolder>).data.clear()
                (adapter as BaseQuickAdapter<T, BaseViewHolder>).data.addAll(data)
                adapter.notifyDataSetChanged()

                this.data = data
            } catch (e: Exception) {

            }

            refreshPageRecyclerView.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .finishRefresh()
            refreshPageRecyclerView.findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout)
                .finishLoadMore()

        }
    }

    /**
     * Writes the flag that init checks; passing false lets the next init call inflate and add the
     * layout again.
     */
    fun setInitLayout(initialized: Boolean) {
        this.initialized = initialized
    }

    /**
     * Joins callback to this view with a plain page adapter that binds rows through the callback
     * and takes stable ids from its getItemId; positions count a header first.
     */
    fun <T> builder(callback: RefreshPageCallback<T>) {
        val adapter = object : RefreshPageAdapter(callback.getLayoutId()) {
            // Each item arrives as Any? and is cast to T without a check before it reaches the
            // callback.
            override fun convert(holder: BaseViewHolder, item: Any?) = callback.convert(holder, item as T)
            override fun getItemId(position: Int): Long =
                if (position - headerLayoutCount in data.indices) callback.getItemId(data[position - headerLayoutCount] as T) else -1L
        }
        // setHasStableIds throws once the adapter has observers, so this call must come before the
        // adapter is attached to a RecyclerView.
        adapter.setHasStableIds(true)
        // Hands the callback, this view and the adapter to RefreshListenerAdapter, which becomes
        // the single listener for both gestures.
        setRefreshFunction(RefreshListenerAdapter(callback, this, adapter))
    }

    /**
     * Switches the footer's load-more gesture on or off on the inner refresh layout.
     */
    fun setLoadMoreEnable(b: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout).setEnableLoadMore(b);
    }

    /**
     * Switches the header's pull-to-refresh gesture on or off.
     */
    fun setRefreshEnable(b: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.refresh_SmartRefreshLayout).setEnableRefresh(b);
    }


}
