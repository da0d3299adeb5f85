/*
 * Lets the user pick one shared group from a paged list and import the mind map whose id came in
 * the intent into that group. The refresh view, the adapter and the listAdapterCallbacks object
 * are wired together in onViewReady. Refreshes and load-more requests go through the callback to
 * loadFirstPage and loadNextPage, whose listeners replace or append the adapter data. Tapping a
 * row updates selectedGroup, and submit sends the import request with it. On success the activity
 * finishes and opens the group's main screen.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.intent.IntentExtras

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_share_group_mind_from.*
import kotlinx.android.synthetic.main.item_share_group_mind_from_item.view.*

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.MyGroup
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupList
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView

import app.ui2.TimeUtils
import app.ui2.ToastUtils

import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi

import app.util.setTagClick

@ActivityConfig(layoutId = R.layout.activity_share_group_mind_from, showTtitleBar = false, viewScroll = false, immersive = true, titleName = R.string.app_name)
class ShareGroupMindFromActivity: KtBaseActivity() {

    /**
     * Comes from the IntentKeys.idKey extra, or an empty string when the extra is missing. It is
     * sent as mindMapId in the import request.
     */
    lateinit var mindMapId : String
    private lateinit var emptyView: View
    /**
     * The single group marked with _isSelect. It stays null until a row is tapped, and submit
     * refuses to proceed while it is null.
     */
    var  selectedGroup: MyGroup? = null
    /**
     * Reset to 1 on refresh, raised on each load-more and lowered again when a load-more fails;
     * only the first-page request sends it.
     */
    var pageIndex: Int = 1

    /**
     * The order of steps matters here. emptyView must be inflated before createEmptyView reads it,
     * or the lateinit throws. refreshPageRecyclerView must be set before setupRecyclerView and the
     * adapter lookup use it. The first onRefresh only runs once the adapter and refresh function
     * are attached.
     */
    override fun onViewReady() {
        mindMapId = intent.getStringExtra(IntentKeys.idKey)?:""
        emptyView = inflater.inflate(R.layout.view_empty,null,false)
        val refreshView = refresh_view
        val callbacks = listAdapterCallbacks
        // Initialise the refresh view only once, so a view that is already set up is not reset.
        if (!refreshView.isInitialized()) {
            refreshView.init()
        }
        callbacks.refreshPageRecyclerView = refreshView
        val adapterRef = Ref.ObjectRef<RefreshPageRecyclerView.RefreshPageAdapter>()
        adapterRef.element = object : RefreshPageRecyclerView.RefreshPageAdapter(callbacks.getLayoutId()), DraggableModule {
            private val callback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup> = callbacks

            // Returns -1 when the position is past the data or the row is not a MyGroup. Otherwise
            // it uses the id derived by the callback from the group's id.
            override fun getItemId(position: Int): Long {
                if (data == null || position >= data.size)
                    return -1
                try {
                    return callback.getItemId(data[position] as MyGroup)
                } catch (ex: Exception) {
                    return -1
                }
            }
            override fun convert(helper: BaseViewHolder, item: Any?) {
                callback.convert(helper, item as MyGroup)
            }
        }
        // Stable ids let RecyclerView keep track of rows across data replacement and the
        // notifyItemChanged calls made on selection.
        adapterRef.element.setHasStableIds(true)
        callbacks.setupRecyclerView(callbacks, adapterRef.element as BaseQuickAdapter<MyGroup, BaseViewHolder>)
        callbacks.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapterRef.element
        var emptyLayout = callbacks.createEmptyView()
        if (emptyLayout != null) {
            adapterRef.element.setEmptyView(emptyLayout!!)
        } else {
            // No custom empty view: fall back to the default layout
            emptyLayout = LayoutInflater.from(callbacks.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null)
            adapterRef.element.setEmptyView(emptyLayout!!)
        }
        // Pull-to-refresh and load-more gestures reach the callback's onRefresh and onLoadMore
        // through this adapter.
        refreshView.setRefreshFunction(RefreshListenerAdapter(callbacks, refreshView, adapterRef.element))
        // Loads page 1 straight away so the list is filled without a pull gesture.
        callbacks.onRefresh()
        bindClickListeners(this, btn_cancel, btn_submit, rl_back)

    }
    override fun onClick(v: View?) {
        when (v) {
            rl_back -> finish()
            btn_cancel -> finish()
            btn_submit -> {
                if (selectedGroup == null){
                    ToastUtils.showToast(R.string.please_select_a_shared_group)
                    return
                }
                // Shows a progress dialog and error toasts during the PUT of mindMapId and the
                // selected group's id.
                createApi(ApiUrls.shareGroupImportApi)
                        .showErrorToast(true)
                        .showProgressDialog(true,this)
                        .put("mindMapId" to mindMapId)
                        .put("groupId" to selectedGroup!!.id)
                        .put("parentId" to "")
                        .build(object : KHttp.Listen<String>() {
                            override fun onError(i: Int, s: String?) {
                            }
                            // Finishes this screen and opens ShareGroupMindMainActivity, passing
                            // the selected group's id under IntentKeys.idKey.
                            override fun onResponse(result: String) {
                                if (result != null) {
                                    ToastUtils.showToast(R.string.share_group_import_from_susscess)
                                    finish()
                                    val context: Context = this@ShareGroupMindFromActivity
                                    val extras = arrayOf(IntentKeys.idKey to selectedGroup!!.id)
                                    val intent = Intent(context, ShareGroupMindMainActivity::class.java)
                                    for (extra in extras) {
                                        IntentExtras.putExtra(intent, extra.first, extra.second)
                                    }
                                    context.startActivity(intent)
                                }
                            }
                        })
            }

        }

    }

    /**
     * Starts over from page 1; RefreshListener then replaces whatever the adapter held.
     */
    private fun loadFirstPage(callback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>) {
        pageIndex = 1
        KHttp.api(this, ApiUrls.groupListApi())
                .put("page" to pageIndex)
                .build(RefreshListener(callback))
    }

    class RefreshListener(private val callback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>) : KHttp.Listen<ShareGroupList>() {

        /**
         * A failed refresh leaves an empty list, so the empty view shows instead of stale rows.
         */
        override fun onError(i: Int, s: String?) {
            callback.replaceData(ArrayList())
        }

        override fun onResponse(result: ShareGroupList) {
            callback.replaceData(result.myGroups)
        }
    }

    /**
     * Paging is cursor based: the request carries the updateTime of the last loaded group, not
     * pageIndex.
     */
    private fun loadNextPage(callback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>) {
        pageIndex++
        try {
            // With an empty adapter the last-item index is -1 and the lookup throws. The catch
            // then drops the request without a callback.
            createApi(ApiUrls.groupListApi())
                    .put("lastUpdateTime" to callback.getAdapterData()[callback.getAdapterData().size-1].updateTime)
                    .build(LoadMoreListener(callback, this))
        } catch (e: Exception) {
        }
    }

    class LoadMoreListener(private val callback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>, private val activity: ShareGroupMindFromActivity) : KHttp.Listen<ShareGroupList>() {
        override fun onError(i: Int, s: String?) {
            callback.appendData(ArrayList())
            // Undoes the increment from loadNextPage so the counter matches the pages actually
            // loaded.
            activity.pageIndex--
        }
        override fun onResponse(result: ShareGroupList) {
            callback.appendData(result.myGroups)
        }

    }


    /**
     * Built when the activity object is constructed, but its methods read emptyView and the
     * adapter only after onViewReady has set them up.
     */
    private val listAdapterCallbacks = object : RefreshPageRecyclerView.RefreshPageCallback<MyGroup>() {
        override fun createEmptyView(): View? {
            return emptyView
        }

        override fun onRefresh() {
            loadFirstPage(this)
        }
        override fun onLoadMore() {
            loadNextPage(this)
        }
        override fun getItemId(item: MyGroup): Long {
            return stableIdOf(item.id)
        }
        override fun getLayoutId(): Int {
            return R.layout.item_share_group_mind_from_item
        }
        override fun convert(helper: BaseViewHolder, item: MyGroup) {
            val itemView = helper.itemView
            itemView.tv_item_flag_zhiding.visibility = View.GONE
            itemView.iv_shezhi.visibility = View.GONE
            itemView.siv_image.setImageUrl(item.cover)
            itemView.tv_item_title.text = item.name
            itemView.tv_item_subtitle.text = item.subtitle
            itemView.tv_create_time.text = TimeUtils.formatRelativeTime (item.updateTime)
            // The check icon shows each group's own _isSelect flag, so a recycled row redraws the
            // right state.
            itemView.iv_select_check.setBackgroundResource(if (item._isSelect) R.mipmap.mind_seleted_icon else R.mipmap.mind_seleted_normal_icon)
            // Keeps selection to one row. The old group is cleared and redrawn if it is still in
            // the adapter, then the tapped one is marked. Tapping the selected row again clears
            // and re-marks it, so it stays selected.
            itemView.setTagClick(item) { view, item ->
                if (selectedGroup != null){
                    selectedGroup?._isSelect = false
                    // Returns -1 if the earlier selection is no longer in the data, for example
                    // after a refresh replaced the list.
                    val pos = getAdapter2().getItemPosition(selectedGroup)
                    if (pos != -1) {
                        getAdapter2().notifyItemChanged(pos)
                    }
                }
                item._isSelect = true
                selectedGroup = item
                val pos = getAdapter2().getItemPosition(selectedGroup)
                getAdapter2().notifyItemChanged(pos)
            }
        }
    }


}
