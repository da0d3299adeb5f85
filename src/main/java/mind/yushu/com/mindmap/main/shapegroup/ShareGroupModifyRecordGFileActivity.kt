/*
 * Shows a paged, pull-to-refresh list of modification records for one gallery file, whose id comes
 * from the launching intent. onViewReady connects a RefreshPageRecyclerView to an anonymous
 * RefreshPageCallback and a RecordAdapter, then starts the first refresh. The callback sends
 * refresh and load-more to request methods that post the file id and a lastId cursor to the
 * records endpoint. RefreshListener replaces the list with the result and LoadMoreListener appends
 * it, and both use an empty list on error or a null response.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.createApi
import app.ui2.TimeUtils

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupRecord
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupRecordsListBean
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView

/**
 * 图库的 修改记录
 */
@ActivityConfig(
    layoutId = R.layout.default_refresh_page_recycler_view,
    titleName = R.string.modify_record,
    showTtitleBar = true,
    immersive = true, viewScroll = false
)
class ShareGroupModifyRecordGFileActivity : KtBaseActivity() {
    /**
     * Assigned in onViewReady from the intent extra, or an empty string when the extra is absent,
     * and read by both request methods, so it must be set before any refresh or load-more runs.
     */
    private lateinit var groupId: String
    val itemLayoutId: Int = R.layout.item_share_group_modify_record_gfile

    /**
     * The callback itself is passed to the request methods so that their listeners can write
     * results back through replaceData or appendData.
     */
    private val pageCallback = object : RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>() {
        override fun getLayoutId(): Int = itemLayoutId

        // Reads the lateinit emptyView, so it throws if called before onViewReady has inflated it.
        override fun createEmptyView(): View = this@ShareGroupModifyRecordGFileActivity.emptyView


        override fun onLoadMore() {

            loadMoreRecords(this)

        }
        override fun onRefresh() {
            refreshRecords(this)
        }

        override fun convert(helper: BaseViewHolder, item: ShareGroupRecord) {
            this@ShareGroupModifyRecordGFileActivity.bindItem(this, helper, item)
        }

        override fun getItemId(item: ShareGroupRecord): Long {
            // Stable ids come from the record id, which matches the setHasStableIds(true) call on
            // the adapter in onViewReady.
            return stableIdOf(item.id)
        }

    }

    private fun bindItem(callBack: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>, holder: BaseViewHolder, item: ShareGroupRecord) {
        val itemView = holder.itemView
        val head = itemView.findViewById<ShapeImageView>(R.id.siv_image_head)
        // Filling is queued on the avatar view's message queue, so the row's views are filled
        // after the current binding pass rather than during it.
        head.post {
            fillItemViews(itemView, item)
        }
    }

    private fun fillItemViews(view: View, item: ShareGroupRecord) {
        val head = view.findViewById<ShapeImageView>(R.id.siv_image_head)
        val name = view.findViewById<TextView>(R.id.tv_item_name)
        val time = view.findViewById<TextView>(R.id.tv_create_time)
        val message = view.findViewById<TextView>(R.id.tv_message)

        head.setImageUrl(item.userAvatar)
        name.text = item.username
        time.text = TimeUtils.formatRelativeTime(item.createTime)
        message.text = item.message
    }

    private fun loadMoreRecords(callBack: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) {
        val datas = callBack.getAdapterData()
        // With no loaded rows there is no last record to use as a cursor, so no request is sent
        // and the list is replaced with an empty one.
        if (datas.isEmpty()) {
            callBack.replaceData(ArrayList())
            return
        }
        // The cursor is the id of the last loaded row. For example, if rows with ids 5, 8 and 12
        // are loaded, lastId is 12.
        val lastId = datas[datas.size - 1].id
        val listener = LoadMoreListener(callBack)
        createApi(ApiUrls.shareGroupGFileRecords())
            .put("gfileId" to groupId)
            .put("lastId" to lastId)
            .jarBuild(ShareGroupRecordsListBean::class.java, listener)
    }

    private fun refreshRecords(callBack: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) {
        val listener = RefreshListener(callBack)
        createApi(ApiUrls.shareGroupGFileRecords())
            .put("gfileId" to groupId)
            .put("lastId" to "")
            .jarBuild(ShareGroupRecordsListBean::class.java, listener)
    }

    lateinit var emptyView : View
    override fun onViewReady() {
        groupId = intent.getStringExtra(IntentKeys.idKey)?:""
        emptyView = layoutInflater.inflate(R.layout.view_empty, null)

        val refreshPageView = findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)

        // init is called only when the view has not been initialized already.
        if (!refreshPageView.isInitialized()) {
            refreshPageView.init()
        }
        // This must be set before setupRecyclerView and before the lookup below, since both go
        // through pageCallback.refreshPageRecyclerView.
        pageCallback.refreshPageRecyclerView = refreshPageView

        val itemLayout = pageCallback.getLayoutId()
        val adapter = RecordAdapter(pageCallback, itemLayout)
        adapter.setHasStableIds(true)
        pageCallback.setupRecyclerView(pageCallback, adapter as BaseQuickAdapter<ShareGroupRecord, BaseViewHolder>)

        val refreshRecyclerView = pageCallback.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView)
        refreshRecyclerView.adapter = adapter

        val currentEmptyView = pageCallback.createEmptyView()

        // createEmptyView returns the emptyView that was inflated above.
        if (currentEmptyView != null) {
            val emptyView = currentEmptyView
            adapter.setEmptyView(emptyView)
        } else {
            val emptyView = LayoutInflater.from(pageCallback.refreshPageRecyclerView.context)
                .inflate(R.layout.empty_share_group_default, null)
            adapter.setEmptyView(emptyView!!)
        }

        val listener = RefreshListenerAdapter(pageCallback, refreshPageView, adapter)
        refreshPageView.setRefreshFunction(listener)

        // Starts the first load, and its RefreshListener fills the adapter when the response
        // arrives.
        pageCallback.onRefresh()
    }

    override fun onClick(v: View) {

    }

    class RecordAdapter(
        private var callBack: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>,
        itemLayoutId: Int
    ) : RefreshPageRecyclerView.RefreshPageAdapter(itemLayoutId),
        DraggableModule {


        override fun convert(holder: BaseViewHolder, item: Any?) {
            callBack.convert(holder, item as ShareGroupRecord)
        }

        /**
         * Returns -1 for a position past the end of the data, or when the lookup or the cast to
         * ShareGroupRecord throws.
         */
        override fun getItemId(position: Int): Long {
            return try {
                if (position >= data.size || data == null) {
                    return -1L
                }
                callBack.getItemId(
                    data[position] as ShareGroupRecord
                )
            } catch (e: Exception) {
                -1L
            }
        }
    }

    /**
     * Handles refresh responses by replacing the whole list, using an empty list if the request
     * fails.
     */
    class RefreshListener(private val callBack: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) : KHttp.Listen<Any?>() {
        override fun onError(code: Int, message: String?) {
            callBack.replaceData(ArrayList())
        }
        override fun onResponse(response: Any?) {
            // A null response casts to null and falls through to an empty list.
            val data = response as ShareGroupRecordsListBean?
            callBack.replaceData(data?.records ?: ArrayList())
        }
    }

    /**
     * Handles load-more responses by appending rows, so an error or a null response appends
     * nothing.
     */
    class LoadMoreListener(private val callBack: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) : KHttp.Listen<Any?>() {
        override fun onError(code: Int, message: String?) {
            callBack.appendData(ArrayList())
        }
        override fun onResponse(response: Any?) {
            val data = response as ShareGroupRecordsListBean?
            callBack.appendData(data?.records ?: ArrayList())
        }
    }
}
