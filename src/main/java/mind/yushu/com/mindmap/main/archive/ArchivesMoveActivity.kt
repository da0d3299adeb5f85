/*
 * Lets the user browse a folder tree and pick a destination folder, then moves an archive, one
 * mind map or a list of mind maps into it. listDelegate connects the paged RefreshPageRecyclerView
 * to the server: a refresh loads the children of parentId from index 0 and replaces the list, and
 * load-more continues from the last item's index and appends. Tapping a folder sets parentId,
 * pushes the folder onto history and refreshes. Back pops history one level at a time. onViewReady
 * reads the intent ids, wires the adapter and starts the first load. Submit then sends the move
 * request for the current parentId.
 */
package mind.yushu.com.mindmap.main.archive

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.QueryArchivesResponse
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.utils.StringUtils

import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners

import app.ui2.AppUiUtils
import app.ui2.ToastUtils

import app.util.setTagClick

/**
 * 文件移动
 */
@ActivityConfig(layoutId = R.layout.activity_archive_move, viewScroll = false, showTtitleBar = true, immersive = true, titleName = R.string.Mind_Move_Title)
class ArchivesMoveActivity : KtBaseActivity() {
    /**
     * Id of the folder whose children are listed. Empty means the top level; every query uses it
     * and submit refuses to move while it is empty.
     */
    var parentId: String = ""
    //节点历史（跳转时使用）
    val history = ArrayList<ArchiveBean>()
    // 移动的对象
    var archiveId = ""
        /**
         * Only onViewReady assigns this, from the intent. bindItem hides the row whose id matches
         * it.
         */
        private set
    // 移动的对象
    private var mindId = ""
    // 移动的对象
    private var mindIds = ArrayList<String>()


    /**
     * Each override forwards to an activity method, so paging always queries the current parentId.
     */
    val listDelegate: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean> = object : RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>() {
        override fun onLoadMore() {
            loadMoreArchives(this)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_archives_move
        }

        override fun createEmptyView(): View? {
            return View(baseContext)
        }

        override fun convert(holder: BaseViewHolder, any: ArchiveBean) {
            bindItem(this, holder, any)
        }

        override fun getItemId(source: ArchiveBean): Long {
            // These ids back the stable ids that onViewReady turns on for ArchivesAdapter.
            return stableIdOf(source.id)
        }

        override fun onRefresh() {
            refreshArchives(this)
        }
    }

    /**
     * Walks back up the folder path. With history [A, B], B is dropped and A becomes the title and
     * parentId. With history [A], it returns to the top level with an empty parentId and the
     * default title. With empty history it closes the screen.
     */
    private fun handleBackPress() {
        if (history.isEmpty()) {
            finish()
        } else if (history.size == 1) {
            parentId = ""
            setTitleBarText(AppUiUtils.getString(R.string.Mind_Move_Title))
            history.clear()
            listDelegate.onRefresh()
        } else if (history.size > 1) {
            history.removeAt(history.size - 1)
            val parent = history[history.size - 1]
            setTitleBarText(parent.name)
            parentId = parent.id
            listDelegate.onRefresh()
        }
    }

    private fun bindItem(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, holder: BaseViewHolder, c: ArchiveBean) {
        val itemView = holder.itemView
        // Hides the row for the archive being moved while still keeping it in the adapter data.
        val equals = archiveId == c.id
        if (equals) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
        }
        // Folders at the top level (empty parentId) get the bookrack icon, deeper folders get the
        // bookcase icon, and anything else gets the mind map icon.
        if (TextUtils.isEmpty(parentId) && c.isDir) {
            itemView.findViewById<ShapeImageView>(R.id.iv_icon).setImageResource(R.mipmap.archive_bookrack)
        } else {
            if (c.isDir) {
                itemView.findViewById<ShapeImageView>(R.id.iv_icon).setImageResource(R.mipmap.archive_bookcase)
            } else {
                itemView.findViewById<ShapeImageView>(R.id.iv_icon).setImageResource(R.mipmap.mind_map_icon)
            }
        }
        itemView.findViewById<TextView>(R.id.tv_archive_name).text = c.name
        // Clicks on non-folder items do nothing. Clicking a folder descends into it and pushes it
        // onto history, so handleBackPress can return to it.
        itemView.setTagClick(c) { v: View, p: ArchiveBean ->
            if (!p.isDir) return@setTagClick
            parentId = c.id
            history.add(c)
            setTitleBarText(p.name)
            listDelegate.onRefresh()
        }
    }

    /**
     * Continues paging from the index field of the last loaded item. For example, if the last item
     * has index 20, the call is queryArchives(parentId, 20, true). With an empty list no request
     * is sent.
     */
    private fun loadMoreArchives(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
        if (callback.getAdapter2().data.isNotEmpty()) {
            val list = callback.getAdapter2().data
            val index = list[list.size - 1].index
            val build = ApiUrls.queryArchives(parentId, index, true)
            val load = LoadMoreListener(callback)
            build.build<QueryArchivesResponse>(load)
        }
    }

    /**
     * Appends a page when the response is non-null. A null response or an error leaves the list
     * unchanged.
     */
    class LoadMoreListener(val callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) : KHttp.Listen<QueryArchivesResponse?>() {
        override fun onResponse(any: QueryArchivesResponse?) {
            any?.let { callback.appendData(it.archives) }
        }

        override fun onError(code: Int, msg: String?) {
        }
    }

    /**
     * Always restarts at index 0, so the next load-more pages from the new first page.
     */
    private fun refreshArchives(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
        val build = ApiUrls.queryArchives(parentId, 0, true)
        val load = RefreshListener(callback)
        build.build<QueryArchivesResponse>(load)
    }

    /**
     * Replaces the whole list with the response. A null response or an error keeps the old items.
     */
    class RefreshListener(val callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) : KHttp.Listen<QueryArchivesResponse?>() {
        override fun onResponse(any: QueryArchivesResponse?) {
            any?.let { callback.replaceData(it.archives) }
        }

        override fun onError(code: Int, msg: String?) {
        }
    }

    /**
     * Reads the three move targets, each defaulting to empty when missing or unreadable. Submit
     * later uses them to choose which move request to send.
     */
    override fun onViewReady() {
        archiveId = try {
            intent.getStringExtra(IntentKeys.archiveIdKey) ?: ""
        } catch (e: Exception) {
            ""
        }
        mindId = try {
            intent.getStringExtra(IntentKeys.mindmapIdKey) ?: ""
        } catch (e: Exception) {
            ""
        }
        mindIds = try {
            // A missing extra (null) or a value of the wrong type fails the cast, and the catch
            // turns that into an empty list.
            intent.getSerializableExtra(IntentKeys.mindmapIdsKey) as ArrayList<String>
        } catch (e: Exception) {
            ArrayList()
        }
        //setting delegate
        val delegate = listDelegate
        val refreshView = findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
        // Guards against running init a second time on an already set-up view.
        if (!refreshView.isInitialized()) {
            refreshView.init()
        }
        delegate.refreshPageRecyclerView = refreshView
        val resourceLayout = delegate.getLayoutId()
        refreshView.run {
            var adapter = ArchivesAdapter(delegate, resourceLayout)
            // Relies on ArchivesAdapter.getItemId returning ids derived from each ArchiveBean.
            adapter.setHasStableIds(true)
            delegate.setupRecyclerView(delegate, adapter as BaseQuickAdapter<ArchiveBean, BaseViewHolder>)
            delegate.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
            // This delegate always returns a blank View, so the inflated default layout is used
            // only when createEmptyView yields null.
            var emptyView: View? = delegate.createEmptyView()
            if (emptyView != null) {
                adapter.setEmptyView(emptyView)
            } else {
                val resource = R.layout.empty_share_group_default
                emptyView = LayoutInflater.from(delegate.refreshPageRecyclerView.context).inflate(resource, null)
                adapter.setEmptyView(emptyView!!)

            }
            refreshView.setRefreshFunction(RefreshListenerAdapter(delegate, refreshView, adapter))
        }
        (findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)).triggerRefresh()
        // Routes these three views' clicks to onClick below.
        bindClickListeners(this, findViewById(R.id.title_bar_close_action)
                , findViewById(R.id.tv_cancel)
                , findViewById(R.id.tv_submit)
        )
    }

    class ArchivesAdapter(var delegate: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, layoutRes: Int) : RefreshPageRecyclerView.RefreshPageAdapter(layoutRes), DraggableModule {
        override fun convert(helper: BaseViewHolder, item: Any?) {
            delegate.convert(helper, item as ArchiveBean)
        }

        /**
         * Positions outside the data, or a failure while computing the id, give -1.
         */
        override fun getItemId(position: Int): Long {
            return if (data != null && position < data.size) {
                try {
                    delegate.getItemId(data[position] as ArchiveBean)
                } catch (e: Exception) {
                    -1
                }
            } else {
                -1
            }
        }
    }

    /**
     * Matches the clicked view by identity against freshly looked-up views.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<View>(R.id.title_bar_close_action)) {
            handleBackPress()
        } else if (v === findViewById<TextView>(R.id.tv_cancel)) {
            finish()
        } else if (v === findViewById<TextView>(R.id.tv_submit)) {
            // A destination folder must be chosen. At the top level, a toast is shown and nothing
            // is sent.
            if (StringUtils.isEmpty(parentId)) {
                ToastUtils.showToast(R.string.Mind_Move_Title)
                return
            }
            // The archive move is checked on its own, not in an else chain. If both archiveId and
            // mindId are set, two requests go out, and the first successful one closes the screen.
            if (!StringUtils.isEmpty(archiveId)) {
                val build = ApiUrls.moveArchive(archiveId, parentId).showErrorToast(true)
                val value = object : KHttp.Listen<String?>()
 {
                    override fun onResponse(any: String?) {
                        if (any != null) {
                            finish()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                    }
                }
                build.build<String>(value)
            }
            // A single mindId takes precedence. mindIds is moved only when mindId is empty.
            if (!StringUtils.isEmpty(mindId)) {
                val build = ApiUrls.moveMindMap(mindId, parentId).showErrorToast(true)
                val value = object : KHttp.Listen<String?>()
 {
                    override fun onResponse(any: String?) {
                        if (any != null) {
                            // Mind map moves broadcast this action so that listening screens
                            // reload their mind list. The archive move only finishes.
                            val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                            sendBroadcast(intent)
                            finish()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                    }
                }
                build.build<String>(value)
            } else if (mindIds.isNotEmpty()) {
                // All ids in mindIds are sent in one request with the same destination.
                val build = ApiUrls.moveMindMaps(mindIds, parentId).showErrorToast(true)
                val value = object : KHttp.Listen<String?>()
 {
                    override fun onResponse(any: String?) {
                        if (any != null) {
                            val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                            sendBroadcast(intent)
                            finish()
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                    }
                }
                build.build<String>(value)
            }
        }
    }


    /**
     * Activity's default onKeyUp handles the back key by pressing back. Skipping super here means
     * handleBackPress alone decides whether to go up a level or finish.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            handleBackPress()
            return false
        }
        return super.onKeyUp(keyCode, event)
    }
}
