/*
 * Shows a paged list of crisps feed items for one tag, switches to crisps search results whenever
 * the search box has text, and opens a detail screen when an item is tapped. The activity reads
 * the tag id from its intent, wires a CrispsFeedPager (the paging callback) and a
 * CrispsFeedAdapter (the list adapter) into a RefreshPageRecyclerView, and then starts the first
 * refresh. The pager owns the page number and a request generation counter: onRefresh increments
 * the counter, and every callback drops its result once the counter has moved on. The adapter
 * hands binding and stable ids back to the pager. Opening an item fetches its data, stores it in
 * static fields of ShareCrispsMindMapShowActivity and starts that screen.
 */
package mind.yushu.com.mindmap.main.crisps

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.jvm.internal.Ref

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.CrispsFeed
import mind.yushu.com.mindmap.main.kotlinTools.bean.GetTagPageResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.SearchCrispsResponse
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData

import app.ui.ApiUrls
import app.util.NumericTextUtil
import app.util.setTagClick
import crisps.TagAdapter
import ui.dialog.WaitDialog
import ui.image.CircleImageLoader

@ActivityConfig(layoutId = R.layout.activity_crisps_tab_beiyong, titleName = R.string.MainTab_Crisps, immersive = true, viewScroll = false, showTtitleBar = true)
class CrispsMoreMindActivity :  KtBaseActivity() , SearchEditInputView.TextChanged {
    /**
     * Set from the intent in onViewReady and empty when the extra is missing; every tag list
     * request reads it, so it must be set before the first onRefresh.
     */
    var tagId : String =""
        private set

    /**
     * Changed only by searchTextChanged; while it is empty both onRefresh and onLoadMore use the
     * tag list, otherwise they use the crisps search.
     */
    var searchText = ""
        private set

    /**
     * Created along with the activity and kept for its lifetime, so the page number and generation
     * counter persist across refreshes.
     */
    private val feedAdapter = CrispsFeedPager(this)

    override fun onViewReady() {
        // Any exception while reading the extras is swallowed, so tagId keeps its initial empty
        // value.
        try {
            tagId = intent.getStringExtra(CrispsTagListActivity.tagIdKey) ?:  ""
            val tagConver = intent.getStringExtra(CrispsTagListActivity.tagConverKey)
            val tagName = intent.getStringExtra(CrispsTagListActivity.tagNameKey)
        }catch (e: Exception){
        }

        // Registers the activity so that each change to the search text reaches searchTextChanged.
        findViewById<SearchEditInputView>(R.id.seiv_edit).listen = this

        val refreshPageView = findViewById<RefreshPageRecyclerView>(R.id.refresh_recycle_crisps)
        // The guard keeps init from running a second time on a view that is already set up.
        if (!refreshPageView.isInitialized()) {
            refreshPageView.init()
        }
        // The refresh listener reads the list adapter through this holder
        val adapterRef = Ref.ObjectRef<CrispsFeedAdapter>()
        feedAdapter.apply {
            refreshPageRecyclerView = refreshPageView
            // The pager is passed in as pageOwner, so the adapter's convert and getItemId calls
            // route back to the pager.
            adapterRef.element = CrispsFeedAdapter(this, getLayoutId())
            val listAdapter = adapterRef.element
            // This must happen before the adapter is attached to the RecyclerView, because
            // RecyclerView throws if stable ids change while observers are registered. The ids
            // come from the pager's getItemId.
            listAdapter.setHasStableIds(true)
            setupRecyclerView(this, listAdapter as BaseQuickAdapter<CrispsFeed, BaseViewHolder>)
            refreshPageRecyclerView
                .findViewById<RecyclerView>(R.id.refresh_RecyclerView)
                .adapter = listAdapter
            // createEmptyView in this pager returns a blank View and never null, so the inflated
            // default layout below is used only if that method changes.
            headerView = createEmptyView()
            if (headerView != null) {
                listAdapter.setEmptyView(headerView!!)
            } else {
                headerView =
                    LayoutInflater
                        .from(refreshPageRecyclerView.context)
                        .inflate(R.layout.empty_share_group_default, null)
                listAdapter.setEmptyView(headerView!!)
            }
        }
        // The refresh listener gets the pager, the view and the adapter taken from the holder
        // filled in above.
        refreshPageView.setRefreshFunction(
            RefreshListenerAdapter(feedAdapter, refreshPageView, adapterRef.element)
        )
        // searchText is still empty at this point, so the first load is the first page of the tag
        // list.
        feedAdapter.onRefresh()
    }
    /**
     * 搜索后刷新页面
     */
    override fun searchTextChanged(text: String) {
        // Each text change restarts from page one through onRefresh, which also makes any response
        // still in flight stale.
        searchText = text
        feedAdapter.onRefresh()
    }

    override fun onClick(v: View) {
    }


    class CrispsFeedPager(private val activity: CrispsMoreMindActivity) :
        RefreshPageRecyclerView.RefreshPageCallback<CrispsFeed>() {

        /**
         * Reset to 1 by onRefresh and incremented before each load-more, so the first load-more
         * asks for page 2. Only search requests send it; the tag list pages by the last item's id.
         */
        private var pageNo = 1
        /**
         * Each callback captures this value and ignores its response if it has changed. Example:
         * the first refresh runs with 1, then typing calls onRefresh with 2; a late tag list
         * response carrying 1 is dropped and can't overwrite the search results.
         */
        private var requestGeneration = 0

        override fun createEmptyView(): View? {
            // A blank view, so an empty list shows nothing.
            return View(activity.baseContext)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_crisps_mind
        }

        override fun onLoadMore() {
            // Load-more keeps the current generation, so a refresh started while this page loads
            // makes its result be ignored.
            val generation = requestGeneration
            // Incremented in tag list mode as well, although only the search request sends it.
            pageNo++
            // With no search text and items loaded, continue the tag list after the last item; otherwise load a search page
            if (StringUtils.isEmpty(activity.searchText) && getAdapterData().isNotEmpty()) {
                // The id of the last loaded item is the cursor for the next tag page.
                val id = getAdapterData()[getAdapterData().size - 1].id
                ApiUrls
                    .getTagPage(
                        activity.tagId,
                        ApiUrls.ListType.TYPE_CRISPS, id
                    )
                    .build<GetTagPageResponse>(object : KHttp.Listen<Any?>() {
                        override fun onResponse(result: Any?) {
                            // The generation check must come before touching the data; a stale
                            // response could append to a list that a newer refresh has replaced.
                            if (generation != requestGeneration) return
                            val response = result as GetTagPageResponse?
                            appendData(response?.crispsFeeds ?: ArrayList())
                        }
                        override fun onError(code: Int, error: String?) {
                            if (generation != requestGeneration) return
                            // A failure appends an empty list, so this load still ends with a
                            // result.
                            appendData(ArrayList())
                        }
                    })
            } else {
                // The search page is appended after the items already loaded.
                ApiUrls
                    .search(
                        ApiUrls.SearchType.CRISPS, activity.searchText, pageNo
                    )
                    .build<SearchCrispsResponse>(object : KHttp.Listen<Any?>() {
                        override fun onResponse(result: Any?) {
                            if (generation != requestGeneration) return
                            val response = result as SearchCrispsResponse?
                            appendData(response?.crispsFeeds ?: ArrayList())
                        }
                        override fun onError(code: Int, error: String?) {
                            if (generation != requestGeneration) return
                            appendData(ArrayList())
                        }
                    })
            }
        }


        override fun onRefresh() {
            // Both refresh branches start from page one.
            pageNo = 1
            // Incremented before the request, so responses from every earlier request, refresh or
            // load-more, are discarded.
            val generation = ++requestGeneration
            if (StringUtils.isEmpty(activity.searchText)) {
                ApiUrls.getTagPage(
                    activity.tagId,
                    ApiUrls.ListType.TYPE_CRISPS, ""
                ).build<GetTagPageResponse>(object : KHttp.Listen<Any?>() {
                    override fun onResponse(result: Any?) {
                        if (generation != requestGeneration) return
                        val response = result as GetTagPageResponse?
                        replaceData(response?.crispsFeeds ?: ArrayList())
                    }
                    override fun onError(code: Int, error: String?) {
                        if (generation != requestGeneration) return
                        // A failed refresh clears the list instead of keeping the old items.
                        replaceData(ArrayList())
                    }
                })
            } else {
                // pageNo is 1 here, so a refresh always loads the first search page.
                ApiUrls.search(
                    ApiUrls.SearchType.CRISPS, activity.searchText, pageNo
                ).build<SearchCrispsResponse>(object : KHttp.Listen<Any?>() {
                    override fun onResponse(result: Any?) {
                        if (generation != requestGeneration) return
                        val response = result as SearchCrispsResponse?
                        replaceData(response?.crispsFeeds ?: ArrayList())
                    }
                    override fun onError(code: Int, error: String?) {
                        if (generation != requestGeneration) return
                        replaceData(ArrayList())
                    }
                })
            }
        }


        override fun convert(helper: BaseViewHolder, item: CrispsFeed) {
            val userView = helper.itemView
            // The title label and the more-link row appear only on items whose _isShowCrispsTitle
            // flag is set.
            if (item._isShowCrispsTitle) {
                userView.findViewById<TextView>(R.id.label_crisps_title).visibility =
                    View.VISIBLE
                userView.findViewById<LinearLayout>(R.id.ll_more_crisps).visibility =
                    View.VISIBLE
            } else {
                userView.findViewById<TextView>(R.id.label_crisps_title).visibility =
                    View.GONE
                userView.findViewById<LinearLayout>(R.id.ll_more_crisps).visibility =
                    View.GONE
            }
            // Rows are recycled, so every visibility is set on each bind instead of relying on the
            // inflated defaults.
            userView.findViewById<ConstraintLayout>(R.id.ll_groups).visibility =
                View.GONE
            userView.findViewById<ConstraintLayout>(R.id.cl_mind_crisps_content).visibility =
                View.VISIBLE
            userView.findViewById<TextView>(R.id.tv_create_name).text =
                item.username
            userView.findViewById<TextView>(R.id.tv_mind_title).text =
                item.title

            userView.findViewById<TextView>(R.id.tv_mind_content).text =
                item.subtitle
            // The number is converted to a string and passed through trimTrailingZero before
            // display.
            userView.findViewById<TextView>(R.id.tv_mind_m_bean).text =
                NumericTextUtil.trimTrailingZero(item.mbeansRequired.toString())

            // The bean price row is hidden when the item is not usable.
            if (!item.isUsable) {
                userView.findViewById<LinearLayout>(R.id.ll_m_bean).visibility =
                    View.GONE
            } else {
                userView.findViewById<LinearLayout>(R.id.ll_m_bean).visibility =
                    View.VISIBLE
            }

            val rvContent = userView.findViewById<RecyclerView>(R.id.rv_recycle_tags)
            // A new TagAdapter is built on every bind with the nested RecyclerView and the item's
            // tags, or an empty list when the tags are null; the object is not kept.
            TagAdapter(
                rvContent,
                item.tags ?: ArrayList()
            )
            userView.findViewById<ShapeImageView>(R.id.siv_mind_image).setImageUrl(item.cover)
            userView.findViewById<ImageView>(R.id.iv_vip_head_bg).visibility = if (item.isMember) View.VISIBLE else View.GONE
            CircleImageLoader.load(item.userAvatar, userView.findViewById<CircleImageView>(R.id.civ_crisps_image))
            // Tapping the content block opens the detail screen for the item bound here.
            userView.findViewById<ConstraintLayout>(R.id.cl_mind_crisps_content)
                .setTagClick(item) { view, crispsFeed -> enterCrispsDetail(view, crispsFeed) }
        }

        override fun getItemId(item: CrispsFeed): Long {
            // The id is mapped by stableIdOf, which comes from the base callback.
            return stableIdOf(item.id)
        }

        private fun enterCrispsDetail(view: View, item: CrispsFeed) {
            // The wait dialog opens before the request and closes in the callback.
            WaitDialog.show(activity)
            val httpOutboundUploadPacketData =
                HttpOutboundUploadGetCrispsValuePacketData(item.id, "")

            MindFacade.get().sendUploadLoadCrispsRequest({ data: HttpInboundPacketData ->
                if (data.isOperationSuccessful) {
                    val curResp = data as UploadViewCrispsResponseData
                    // The response goes through static fields of the target activity rather than
                    // extras, so these fields must be set before startActivity.
                    ShareCrispsMindMapShowActivity.crispsData = curResp
                    val intent = Intent(activity, ShareCrispsMindMapShowActivity::class.java)
                    intent.putExtra("APP_Definition_CRISPS_ITEM_ID", item.id)
                    // pendingItemId receives the response content, not the item id.
                    ShareCrispsMindMapShowActivity.pendingItemId = curResp.content //拿到脑图数据
                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE",
                        curResp.mindMapType
                    )
                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR",
                        curResp.userAvatar
                    )
                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID",
                        curResp.userId
                    )
                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME",
                        curResp.username
                    )
                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT",
                        curResp.viewCount
                    )
                    intent.putExtra(
                        "APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND",
                        curResp.audioSeconds
                    )

                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_IS_USER_USABLE",
                        curResp.isUsable
                    )
                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_mbeansRequired",
                        curResp.mbeansRequired
                    )
                    // This key was already written above and receives the same viewCount value
                    // again.
                    intent.putExtra(
                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT",
                        curResp.viewCount
                    )
                    activity.startActivity(intent)
                }
                // Runs whether or not the operation succeeded, so a failed request just closes the
                // dialog.
                WaitDialog.dismiss()
            }, httpOutboundUploadPacketData)
        }
    }


    class CrispsFeedAdapter(
        private val pageOwner: RefreshPageRecyclerView.RefreshPageCallback<CrispsFeed>,
        layoutId: Int
    ) : RefreshPageRecyclerView.RefreshPageAdapter(layoutId), DraggableModule {

        override fun getItemId(position: Int): Long {
            // -1 matches RecyclerView.NO_ID and is also returned when the data is null or the
            // position is past the end.
            if (data == null || position >= data.size) return -1
            return try {
                // If the item is not a CrispsFeed or the id mapping throws, the exception is
                // caught and -1 is returned.
                pageOwner.getItemId(data[position] as CrispsFeed)
            } catch (exception: Exception) {
                -1
            }
        }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            // The unchecked cast throws if an item that is not a CrispsFeed reaches the list.
            pageOwner.convert(helper, item as CrispsFeed)
        }
    }
}
