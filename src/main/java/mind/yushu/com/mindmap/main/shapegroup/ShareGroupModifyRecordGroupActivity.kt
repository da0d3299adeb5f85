/*
 * Shows a group's modify records as a pull-to-refresh list that pages by record id. onViewReady
 * reads the group id, builds the adapter around recordCallback and starts the first refresh. The
 * callback sends refresh to requestRecords and load-more to requestMoreRecords, whose listeners
 * replace or append the returned records. Rows are bound by the adapter calling back into
 * recordCallback, which defers filling each row to fillItemView.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupRecord
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupRecordsListBean
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.createApi
import app.ui2.TimeUtils

@ActivityConfig(titleName = R.string.share_group_mind_modify_record, showTtitleBar = true, viewScroll = false, immersive = true, layoutId = R.layout.default_refresh_page_recycler_view)
class ShareGroupModifyRecordGroupActivity : KtBaseActivity() {

    /**
     * Read from the intent in onViewReady, where it becomes an empty string if the extra is
     * missing; both requests send it as groupId.
     */
    private lateinit var groupId: String

    val layoutRes: Int = R.layout.item_share_group_modify_record

    lateinit var emptyView: View //空列表界面

    /**
     * Links the list view to this activity: each hook forwards to a private method here, so the
     * paging and binding logic stays in the activity.
     */
    private val recordCallback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord> = object : RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>() {

        override fun getLayoutId(): Int {
            return layoutRes
        }

        override fun createEmptyView(): View {
            return emptyView
        }

        override fun onLoadMore() {
            requestMoreRecords(this)
        }

        override fun onRefresh() {
            requestRecords(this)
        }

        override fun convert(holder: BaseViewHolder, item: ShareGroupRecord) {
            bindItemView(this, holder, item)
        }

        // The adapter's getItemId goes through this, and onViewReady turns stable ids on.
        override fun getItemId(item: ShareGroupRecord): Long {
            val itemId = item.id
            return stableIdOf(itemId)
        }
    }

    /**
     * Does not fill the row during binding; it posts fillItemView onto the head image view, so the
     * row is filled when that posted work runs.
     */
    private fun bindItemView(callback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>, holder: BaseViewHolder, item: ShareGroupRecord) {

        val itemView = holder.itemView
        val headView = itemView.findViewById<ShapeImageView>(R.id.siv_image_head)

        headView.post { fillItemView(itemView, item) }
    }

    private fun fillItemView(itemView: View, item: ShareGroupRecord) {

        itemView.findViewById<ShapeImageView>(R.id.siv_image_head)
            .setImageUrl(item.userAvatar)
        itemView.findViewById<TextView>(R.id.tv_item_name)
            .text = item.username

        // A record without a cover shows the bundled mind map icon; otherwise the cover URL is
        // loaded.
        if (TextUtils.isEmpty(item.cover)) {
            itemView.findViewById<ShapeImageView>(R.id.siv_image_mind)
                .setImageResource(R.mipmap.mind_map_icon)
        } else {
            itemView.findViewById<ShapeImageView>(R.id.siv_image_mind)
                .setImageUrl(item.cover)
        }

        itemView.findViewById<TextView>(R.id.tv_item_group_name)
            .text = item.name
        itemView.findViewById<TextView>(R.id.tv_item_subtitle)
            .text = item.subtitle
        itemView.findViewById<TextView>(R.id.tv_create_time)
            .text = TimeUtils.formatRelativeTime(item.createTime)
        itemView.findViewById<TextView>(R.id.tv_message)
            .text = item.message
    }

    /**
     * Pages by cursor: the id of the last record shown is sent as lastId. With no records loaded
     * there is nothing to page after, so the list is set to empty and no request is sent.
     */
    private fun requestMoreRecords(callback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) {
        val list = callback.getAdapterData()
        if (list.isNotEmpty()) {
            val lastId = list[list.size - 1].id
            val api = createApi(ApiUrls.shareGroupRecordsApi())
                .put("groupId" to groupId)
                .put("lastId" to lastId)
            val loadMoreListen = ShareGroupRecordLoadMoreListener(callback)
            api.build<ShareGroupRecordsListBean>(loadMoreListen)
        } else {
            callback.replaceData(ArrayList())
        }
    }

    /**
     * Sends an empty lastId instead of a record id, and its listener replaces the whole list with
     * the result.
     */
    private fun requestRecords(callback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) {

        val api = createApi(ApiUrls.shareGroupRecordsApi())
            .put("groupId" to groupId)
            .put("lastId" to "")
        val refreshListen = ShareGroupRecordRefreshListener(callback)
        api.build<ShareGroupRecordsListBean>(refreshListen)
    }

    /**
     * A null body, missing records or an error all give an empty list, so a failed refresh clears
     * the old rows.
     */
    internal open class ShareGroupRecordRefreshListener(val callback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) : KHttp.Listen<Any?>() {
        // 请求成功后回调
        override fun onResponse(response: Any?) {
            (response as ShareGroupRecordsListBean?)?.records?.let { callback.replaceData(it) }
                ?: callback.replaceData(ArrayList())
        }

        // 请求失败后回调
        override fun onError(tag: Int, message: String?) {
            callback.replaceData(ArrayList())
        }
    }

    /**
     * A null body, missing records or an error append an empty list, so the callback is still
     * called instead of never hearing back.
     */
    internal open class ShareGroupRecordLoadMoreListener(val callback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>) : KHttp.Listen<Any?>() {
        // 请求成功后回调
        override fun onResponse(response: Any?) {
            (response as ShareGroupRecordsListBean?)?.records?.let { callback.appendData(it) }
                ?: callback.appendData(ArrayList())

        }

        // 请求失败后回调
        override fun onError(tag: Int, message: String?) {
            callback.appendData(ArrayList())
        }
    }

    /**
     * Has no row logic of its own; it passes ids and binding to the callback given at
     * construction.
     */
    private open class ShareGroupRecordAdapter(callback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>, layoutId: Int) : RefreshPageRecyclerView.RefreshPageAdapter(layoutId), DraggableModule {

        private var dataCallback: RefreshPageRecyclerView.RefreshPageCallback<ShareGroupRecord>? = null

        init {
            dataCallback = callback
        }

        /**
         * Gives -1 when the position is past the data or the callback lookup throws. For example,
         * position 5 with 5 items gives -1.
         */
        override fun getItemId(position: Int): Long {
            return if (data != null && position < data.size) {
                try {
                    dataCallback?.getItemId(data[position] as ShareGroupRecord) as Long
                } catch (e: Exception) {
                    -1L
                }
            } else {
                -1L
            }
        }

        override fun convert(holder: BaseViewHolder, o: Any?) {
            dataCallback?.convert(holder, o as ShareGroupRecord)
        }

    }

    override fun onViewReady() {
        // Must be set before any request, since reading the lateinit field earlier would throw.
        groupId = intent.getStringExtra(IntentKeys.idKey) ?: ""
        emptyView = layoutInflater.inflate(R.layout.view_empty, null)
        val mind_recycler_view = findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
        // The view is set up only once, so running this again with a view that is already set up
        // does not repeat the setup.
        if (!mind_recycler_view.isInitialized()) {
            mind_recycler_view.init()
        }
        // Must be assigned before setupRecyclerView and the lookup below, because both go through
        // this field.
        recordCallback.refreshPageRecyclerView = mind_recycler_view

        // 刷新回调通过引用持有适配器
        val adapterRef = Ref.ObjectRef<ShareGroupRecordAdapter>()
        adapterRef.element = ShareGroupRecordAdapter(recordCallback, recordCallback.getLayoutId())
        val shareGroupAdapter = adapterRef.element

        shareGroupAdapter.setHasStableIds(true)
        recordCallback.setupRecyclerView(recordCallback, shareGroupAdapter as BaseQuickAdapter<ShareGroupRecord, BaseViewHolder>)
        recordCallback.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = shareGroupAdapter

        // Returns the view inflated above, which the adapter shows when there are no records.
        val emptyLayout = recordCallback.createEmptyView()
        if (emptyLayout != null) {
            shareGroupAdapter.setEmptyView(emptyLayout)
        } else {
            shareGroupAdapter.setEmptyView(LayoutInflater.from(recordCallback.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null))
        }

        mind_recycler_view.setRefreshFunction(RefreshListenerAdapter(recordCallback, mind_recycler_view, adapterRef.element))
        // Starts the first load directly, which runs requestRecords with the group id read above.
        recordCallback.onRefresh()
    }

    override fun onClick(v: View?) {

    }
}
