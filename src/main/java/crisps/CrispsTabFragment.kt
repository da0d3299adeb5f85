/*
 * Shows a paged feed of mind-map items with rows of groups mixed in, plus a search box and a
 * header of category tags, and opens detail, list and join screens when items are tapped.
 * onViewCreated wires a RefreshPageRecyclerView to an anonymous page adapter that forwards ids and
 * binding to the nested CrispsFeedAdapter. That adapter sends the network requests, and its
 * listener classes feed the responses into replaceData on refresh or appendData on paging. An
 * empty tagId selects home mode (home data plus the horizontal category strip); any other value
 * selects tag mode (one tag's pages, with that tag's icon and name in the header). Group rows are
 * bound by HotGroupAdapter, whose join button picks a dialog or screen from the group's
 * membership, verification and bean price.
 */
package crisps

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.basemode.isMBeanDeficiency
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.crisps.CrispsMoreGroupActivity
import mind.yushu.com.mindmap.main.crisps.CrispsMoreMindActivity
import mind.yushu.com.mindmap.main.crisps.CrispsTagListActivity
import mind.yushu.com.mindmap.main.crisps.ShareCrispsMindMapShowActivity
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.CTag
import mind.yushu.com.mindmap.main.kotlinTools.bean.CrispsFeed
import mind.yushu.com.mindmap.main.kotlinTools.bean.GetTagPageResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.GroupFeed
import mind.yushu.com.mindmap.main.kotlinTools.bean.HomeDataRequest
import mind.yushu.com.mindmap.main.kotlinTools.bean.SearchCrispsResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.TopKinds
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupDetailActivity
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupEditApplyJoinActivity
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData

import app.intent.IntentExtras
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils
import app.util.LoginNavigator
import app.util.NumericTextUtil
import app.util.setTagClick

import ui.dialog.TitleMessageDialog
import ui.dialog.WaitDialog
import ui.image.CircleImageLoader

class CrispsTabFragment : Fragment(), SearchEditInputView.TextChanged {
    /**
     * An empty value selects home mode for both the header and every request; any other value
     * selects tag mode. It is also passed to the more-groups and more-minds screens. onViewCreated
     * reads it to pick the header, so a value set after that changes later requests but not the
     * header.
     */
    var tagId = ""
    /**
     * Loaded into the header's circle image in tag mode, and passed under CrispsTagListActivity's
     * cover key when the more screens are opened.
     */
    var tagIcon = ""
    /**
     * Shown as the header label in tag mode, and passed along with tagId and tagIcon when the more
     * screens are opened.
     */
    var tagName = ""
    /**
     * Assigned in onViewCreated after the header is attached and before the first onRefresh.
     * HomeDataTagListener reads it to push category data into the strip.
     */
    private lateinit var crispsTagAdapter: CrispsTagAdapter
    /**
     * Resource id used as a view-tag key. HotGroupAdapter stores 0 under it on every join button
     * it binds. Other classes can read it, but only this class can change it.
     */
    var selectKeyId = R.id.countTimeViewSelectKey
        private set


    /**
     * Header row, inflated again on every onViewCreated. It holds either the category strip or the
     * single-tag block, and the tag-page listeners load the tag image into its circle_image_tag
     * view.
     */
    private lateinit var headView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.activity_crisps_tab_beiyong, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes this fragment receive searchTextChanged for every edit in the search input.
        requireView().findViewById<SearchEditInputView>(R.id.seiv_edit)
            .listen = this
        // Inflated with no parent, before the page adapter exists. It is attached further down
        // with addHeaderView, so it sits at adapter position 0.
        headView = layoutInflater.inflate(R.layout.activity_crisps_tab_adapter_head, null)
        val refreshPageRecyclerView = requireView().findViewById<RefreshPageRecyclerView>(
            R.id.refresh_recycle_crisps
        )
        // Calls init only when the widget reports it has not been set up yet, so a view that is
        // created again does not run init a second time.
        if (!refreshPageRecyclerView.isInitialized()) {
            refreshPageRecyclerView.init()
        }
        // Links feedAdapter to the widget. The link is made before onRefresh is first called at
        // the end of this method.
        feedAdapter.refreshPageRecyclerView = refreshPageRecyclerView
        // List adapter that delegates ids and item binding to the feed adapter
        val pageAdapter = object :
            RefreshPageRecyclerView.RefreshPageAdapter(feedAdapter.getLayoutId()),
            DraggableModule {
            // Typed as the generic callback, so getItemId and convert below go through the
            // RefreshPageCallback contract that CrispsFeedAdapter fulfils.
            private var boundAdapter: RefreshPageRecyclerView.RefreshPageCallback<CrispsFeed> =
                feedAdapter

            // Ids come from the feed adapter (stableIdOf(item.id)). The header, a position past
            // the data, or an exception from the delegate, yields -1 instead of a crash.
            override fun getItemId(position: Int): Long {
                // Adapter positions count the header row added by addHeaderView, so the header
                // count is subtracted. With one header, position 0 is the header (index -1, giving
                // -1) and position 1 maps to data[0].
                val index = position - headerLayoutCount
                if (data != null && index >= 0 && index < data.size) {
                    return try {
                        boundAdapter.getItemId(data[index] as CrispsFeed)
                    } catch (e: Exception) {
                        -1L
                    }
                }
                return -1L
            }

            override fun convert(helper: BaseViewHolder, item: Any?) {
                // Casts every bound item to CrispsFeed. The lists given to replaceData and
                // appendData in this file are all CrispsFeed lists.
                boundAdapter.convert(helper, item as CrispsFeed)
            }
        }
        // Stable ids let RecyclerView keep rows matched across replaceData and appendData. The ids
        // come from getItemId above.
        pageAdapter.setHasStableIds(true)
        feedAdapter.apply {
            // The RecyclerView sits inside the refresh widget, so the adapter is set on that inner
            // list and not on the widget itself.
            val recyclerView = refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView)
            recyclerView.adapter = pageAdapter
            // createEmptyView inflates a new view every time it is called.
            headerView = createEmptyView()
            // Inside this apply block, headerView is a property of feedAdapter and is used as the
            // empty view. It is the no-search layout from createEmptyView or, when that returns
            // null, the default empty layout.
            headerView?.let {
                pageAdapter.setEmptyView(headerView!!)
            } ?: run {
                headerView =
                    LayoutInflater.from(refreshPageRecyclerView.context)
                        .inflate(R.layout.empty_share_group_default, null)
                pageAdapter.setEmptyView(headerView!!)
            }
            // The apply receiver, feedAdapter, goes to the refresh listener together with the
            // widget and the page adapter, and that listener is installed on the widget.
            refreshPageRecyclerView.setRefreshFunction(
                RefreshListenerAdapter(
                    this,
                    refreshPageRecyclerView,
                    pageAdapter
                )
            )
        }
        // Added after the empty view is set. The header then holds position 0, which is why
        // getItemId subtracts headerLayoutCount.
        pageAdapter.addHeaderView(headView)
        // The constructor attaches the adapter to the header's strip with a horizontal layout. It
        // starts with an empty list, which updateTags fills when the home-mode refresh responds.
        crispsTagAdapter = CrispsTagAdapter(
            headView.findViewById<RecyclerView>(R.id.rv_recycle_crisps_tag),
            ArrayList()
        )
        // Home mode shows the category strip and hides the single-tag block. Tag mode does the
        // reverse and fills the block from tagIcon and tagName.
        if (StringUtils.isEmpty(tagId)) {
            headView.findViewById<RecyclerView>(R.id.rv_recycle_crisps_tag).visibility = View.VISIBLE
            headView.findViewById<LinearLayout>(R.id.ll_tags)
                .visibility = View.GONE
        } else {
            headView.findViewById<RecyclerView>(R.id.rv_recycle_crisps_tag).visibility = View.GONE
            headView.findViewById<LinearLayout>(R.id.ll_tags)
                .visibility = View.VISIBLE
            CircleImageLoader.load(
                tagIcon,
                headView.findViewById<LinearLayout>(R.id.ll_tags)
                    .findViewById(R.id.circle_image_tag)
            )
            headView.findViewById<LinearLayout>(R.id.ll_tags)
                .findViewById<TextView>(R.id.tv_crksps_tag_name_tag).text = tagName

        }
        // First load. In home mode its response also fills the category strip. In tag mode it may
        // replace the header tag image.
        feedAdapter.onRefresh()
        // Starts with the search-type panel hidden and the list shown. searchTextChanged and
        // searchTypeClickListener toggle these two views as a pair.
        requireView().findViewById<LinearLayout>(R.id.ll_search_item).visibility = View.GONE
        requireView().findViewById<RefreshPageRecyclerView>(R.id.refresh_recycle_crisps).visibility =
            View.VISIBLE
        // Both search-type buttons share one listener, which tells them apart by comparing the
        // clicked view against each button.
        requireView().findViewById<LinearLayout>(R.id.ll_search_item)
            .findViewById<TextView>(R.id.tv_search_group)
            .setOnClickListener(searchTypeClickListener)
        requireView().findViewById<LinearLayout>(R.id.ll_search_item)
            .findViewById<TextView>(R.id.tv_search_crisps)
            .setOnClickListener(searchTypeClickListener)
    }

    /**
     * Picks the search type by comparing the clicked view with the group and crisps buttons. A
     * null view, as passed from searchTextChanged, matches neither and searches ALL. It then hides
     * the panel, shows the list and requests page 1 of results for the latest searchText.
     */
    private val searchTypeClickListener = View.OnClickListener { v: View? ->
        val llSearchItem = requireView().findViewById<LinearLayout>(
            R.id.ll_search_item
        )
        val searchType: ApiUrls.SearchType
        searchType = if (v == llSearchItem.findViewById<TextView>(
                R.id.tv_search_group
            )
        ) {
            ApiUrls.SearchType.GROUP
        } else if (v == llSearchItem.findViewById<TextView>(
                R.id.tv_search_crisps
            )
        ) {
            ApiUrls.SearchType.CRISPS
        } else {
            ApiUrls.SearchType.ALL
        }
        llSearchItem.visibility = View.GONE
        requireView().findViewById<RefreshPageRecyclerView>(
            R.id.refresh_recycle_crisps
        ).visibility = View.VISIBLE
        val data: String = searchText
        // The wait dialog is dismissed in both onResponse and onError. A null result dismisses it
        // and leaves the list as it was.
        WaitDialog.show(activity)
        // Only page 1 is requested. Results replace the feed, and later paging goes back through
        // onLoadMore, which calls the home or tag endpoints.
        ApiUrls.search(searchType, data, 1)
            .build<SearchCrispsResponse>(
                object : KHttp.Listen<SearchCrispsResponse?>() {
                    override fun onResponse(result: SearchCrispsResponse?) {
                        WaitDialog.dismiss()
                        if (result != null) {
                            // A search with no results (no groups, and a null or empty crisps
                            // list) reloads the normal feed and shows a toast. Example: no groups
                            // and crispsFeeds = [] takes the second branch. Two groups with a null
                            // crispsFeeds skip both checks and go on to build the group row.
                            if ((result.groupFeeds == null || result.groupFeeds!!.isEmpty())) {
                                if ((result.crispsFeeds == null)) {
                                    feedAdapter.onRefresh()
                                    ToastUtils.showToast(
                                        activity,
                                        getString(R.string.mind_no_search_result)
                                    )
                                    return
                                } else if ((result.crispsFeeds!!.isEmpty())) {
                                    feedAdapter.onRefresh()
                                    ToastUtils.showToast(
                                        activity,
                                        getString(R.string.mind_no_search_result)
                                    )
                                    return
                                }
                            }
                            // A synthetic first row that carries the matching groups and is
                            // labelled hot. It is inserted even when groupFeeds is null or empty;
                            // convert then binds it through its non-group branch.
                            val crispsFeed: CrispsFeed = CrispsFeed.emptyCrispsFeed
                            crispsFeed._groupFeeds = ArrayList()
                            crispsFeed._groupFeeds!!.addAll((result.groupFeeds ?: ArrayList()))
                            crispsFeed._isHotGroup = true
                            // The group row needs a list to go into, so a null feed list becomes a
                            // new empty one first.
                            if ((result.crispsFeeds == null)) {
                                result.crispsFeeds = ArrayList()
                            }
                            // Index 0 places the group carousel directly under the header, above
                            // the matching mind maps.
                            result.crispsFeeds!!.add(0, crispsFeed)
                            // Search results replace the whole feed rather than being appended.
                            feedAdapter.replaceData(
                                (result.crispsFeeds ?: ArrayList())
                            )
                        }
                    }

                    // On error only the dialog is closed, so the list keeps whatever it showed
                    // before the search.
                    override fun onError(code: Int, message: String?) {
                        WaitDialog.dismiss()
                    }
                }
            )
    }
    /**
     * The latest input text, stored by searchTextChanged and read when a search type is chosen.
     */
    private var searchText = ""
    /**
     * Empty text restores the list and reloads the feed. Non-empty text toggles the panel. If it
     * is hidden, it is shown and the list is hidden so a type can be picked. If it is visible, it
     * is hidden and an ALL search runs at once. So consecutive non-empty edits alternate between
     * showing the panel and searching.
     */
    override fun searchTextChanged(text: String) {
        searchText = text
        if ((StringUtils.isEmpty(text))) {
            requireView().findViewById<LinearLayout>(R.id.ll_search_item).visibility = View.GONE
            requireView().findViewById<RefreshPageRecyclerView>(R.id.refresh_recycle_crisps).visibility = View.VISIBLE
            feedAdapter.onRefresh()
        } else {

            val llSearchItem: LinearLayout =
                requireView().findViewById<LinearLayout>(R.id.ll_search_item)
            if (llSearchItem.visibility == View.GONE) {
                llSearchItem.visibility = View.VISIBLE
                requireView().findViewById<RefreshPageRecyclerView>(R.id.refresh_recycle_crisps).visibility = View.GONE
            } else if (llSearchItem.visibility == View.VISIBLE) {
                llSearchItem.visibility = View.GONE
                requireView().findViewById<RefreshPageRecyclerView>(R.id.refresh_recycle_crisps).visibility = View.VISIBLE
                // A null view matches neither button, so this runs an ALL search with the current
                // searchText.
                searchTypeClickListener.onClick(null)
            }
        }
    }

    /**
     * Created together with the fragment and holds a reference to it. It has no widget until
     * onViewCreated links refreshPageRecyclerView.
     */
    private val feedAdapter: CrispsFeedAdapter = CrispsFeedAdapter(this)
    /**
     * Paging callback that chooses an endpoint from fragment.tagId and binds each feed row. Group
     * rows and mind-map rows share one layout. convert picks the kind through visibility toggles
     * and sets every toggled view on both branches, because rows are recycled.
     */
    class CrispsFeedAdapter(private val fragment: CrispsTabFragment) :
        RefreshPageRecyclerView.RefreshPageCallback<CrispsFeed>() {

        // Inflated through the fragment's layoutInflater with no parent. A new view is made on
        // each call.
        override fun createEmptyView(): View? = fragment.layoutInflater
                .inflate(R.layout.empty_share_group_no_search, null)

        // In both modes the last item's id is the page cursor, and an empty list sends an empty
        // cursor.
        override fun onLoadMore() {
            if (StringUtils.isEmpty(fragment.tagId)) {
                // getLastItem gives null on an empty list, and the elvis turns that into an empty
                // cursor.
                val lastItem = getLastItem()
                val itemId = lastItem?.id ?: ""
                // HomeDataListener appends the next page. Any category data in the response is
                // ignored on this path.
                ApiUrls.homeData(itemId)
                    .build<HomeDataRequest>(HomeDataListener(this))
            } else {
                // TagPageListener appends the page and may update the header tag image.
                ApiUrls.getTagPage(
                    fragment.tagId,
                    ApiUrls.ListType.TYPE_ALL, getLastItem()?.id ?: ""
                )
                    .build<GetTagPageResponse>(TagPageListener(fragment, this))
            }
        }

        // Refresh listeners call replaceData, while the paging listeners call appendData.
        override fun onRefresh() {
            if (StringUtils.isEmpty(fragment.tagId)) {
                // An empty cursor asks for the first page. HomeDataTagListener replaces the list
                // and updates the category strip.
                ApiUrls.homeData("")
                    .build<HomeDataRequest>(HomeDataTagListener(fragment, this))
            } else {
                // An empty cursor asks for the first page. TagPageFallbackListener replaces the
                // list and may update the header image.
                ApiUrls.getTagPage(
                    fragment.tagId,
                    ApiUrls.ListType.TYPE_ALL, ""
                )
                    .build<GetTagPageResponse>(TagPageFallbackListener(fragment, this))
            }
        }

        // Called by the page adapter's getItemId for each data row, turning the feed's string id
        // into the RecyclerView id.
        override fun getItemId(item: CrispsFeed): Long {
            return stableIdOf(item.id)
        }

        // Handles home-mode paging. It marks the first crisps item of each page as a title row,
        // puts an Open-labelled group row first when the page has groups, and appends the page
        // after the existing rows.
        class HomeDataListener(private val adapter: CrispsFeedAdapter) :
            KHttp.Listen<HomeDataRequest?>() {
            override fun onResponse(result: HomeDataRequest?) {
                if ((result != null)) {
                    if (!(result.crisps == null) && !result.crisps!!
                            .isEmpty()
                    ) result.crisps!![0]._isShowCrispsTitle = true
                    // When crisps is null, a new empty list is used, so a page that has only
                    // groups still appends its one group row.
                    val crisps = result.crisps ?: ArrayList()
                    if (!(result.groupFeeds == null) && !result.groupFeeds!!
                            .isEmpty()
                    ) {
                        val crispsFeed: CrispsFeed = CrispsFeed.emptyCrispsFeed
                        crispsFeed._groupFeeds = ArrayList()
                        crispsFeed._groupFeeds!!.addAll(result.groupFeeds!!)
                        // False gives the Open_group label in convert. The refresh path
                        // (HomeDataTagListener) sets true, so the first page's carousel reads
                        // Hot_group and later pages read Open_group.
                        crispsFeed._isHotGroup = false
                        crisps.add(0, crispsFeed)
                    }
                    adapter.appendData(
                        crisps
                    )
                }
            }

            /**
             * Errors are ignored, so a failed page adds nothing.
             */
            override fun onError(code: Int, message: String?) {}
        }

        // Binds one of two row kinds. A non-empty _groupFeeds makes a group carousel row. Any
        // other row is a mind-map card with an optional section title above it.
        override fun convert(
            helper: BaseViewHolder,
            item: CrispsFeed
        ) {
            val itemView: View = helper.itemView
            // Group-row branch. It shows the carousel area, hides the card, and sets the label
            // from _isHotGroup.
            if (!(item._groupFeeds == null) && !item._groupFeeds!!.isEmpty()) {
                itemView.findViewById<ConstraintLayout>(R.id.ll_groups).visibility =
                    View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.cl_mind_crisps_content).visibility =
                    View.GONE
                if (item._isHotGroup) {
                    itemView.findViewById<TextView>(R.id.label_group_type).setText(R.string.Hot_group)
                } else {
                    itemView.findViewById<TextView>(R.id.label_group_type).setText(R.string.Open_group)
                }
                // The nested RecyclerView's tag caches its HotGroupAdapter, so a recycled row
                // reuses that adapter. The first bind creates one, and its init also sets the
                // horizontal layout manager and attaches it.
                if ((itemView.findViewById<RecyclerView>(R.id.rv_recycle_hot_group).tag == null)) {
                    val adapter = fragment.HotGroupAdapter(
                        itemView.findViewById<RecyclerView>(R.id.rv_recycle_hot_group), ArrayList()
                    )
                    itemView.findViewById<RecyclerView>(R.id.rv_recycle_hot_group)
                        .tag = adapter
                    // Both paths load the list the same way: clear it, copy this row's groups in,
                    // then notify so the carousel redraws.
                    adapter.data.clear()
                    adapter.data
                        .addAll(item._groupFeeds!!)
                    adapter.notifyDataSetChanged()
                } else {
                    val adapter =
                        itemView.findViewById<RecyclerView>(R.id.rv_recycle_hot_group).tag as HotGroupAdapter
                    adapter.data.clear()
                    adapter.data
                        .addAll(item._groupFeeds!!)
                    adapter.notifyDataSetChanged()
                }
                // The more link opens the group list with the fragment's tag values. In home mode
                // those values are empty strings.
                itemView.findViewById<LinearLayout>(R.id.ll_more_hot_group)
                    .setOnClickListener { v -> openMoreGroups(fragment, v) }
            } else {
                // Feed-row branch. If this recycled view last showed a group row, the carousel
                // adapter cached in its tag is emptied, so no stale groups stay attached.
                if ((itemView.findViewById<RecyclerView>(R.id.rv_recycle_hot_group).tag != null)) {
                    if (((item._groupFeeds == null) || (item._groupFeeds!!
                            .isEmpty()))
                    ) {
                        val adapter =
                            itemView.findViewById<RecyclerView>(R.id.rv_recycle_hot_group).tag as HotGroupAdapter
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    } else {
                        val adapter =
                            itemView.findViewById<RecyclerView>(R.id.rv_recycle_hot_group).tag as HotGroupAdapter
                        adapter.data.clear()
                        adapter.data
                            .addAll(item._groupFeeds!!)
                        adapter.notifyDataSetChanged()
                    }
                }
                // Only rows flagged by the home listeners show the section title and its more
                // link. That flag is set on the first crisps item of each home response.
                if (item._isShowCrispsTitle) {
                    itemView.findViewById<TextView>(R.id.label_crisps_title).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.ll_more_crisps).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.label_crisps_title).visibility = View.GONE
                    itemView.findViewById<LinearLayout>(R.id.ll_more_crisps).visibility =
                        View.GONE
                }
                // The bean price is shown as the string form of mbeansRequired after
                // trimTrailingZero.
                itemView.findViewById<TextView>(R.id.tv_mind_m_bean).text =
                    NumericTextUtil.trimTrailingZero(
                        item.mbeansRequired.toString()
                    )
                // Hidden again here because a recycled view may have last held a group row.
                itemView.findViewById<ConstraintLayout>(R.id.ll_groups).visibility = View.GONE
                // A row with an empty id hides the card body. Only the section title shows, if the
                // row is flagged for it.
                if (StringUtils.isEmpty(item.id)) {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_mind_crisps_content).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.cl_mind_crisps_content).visibility =
                        View.VISIBLE
                }
                // Any exception from setting the creator name is swallowed, and the rest of the
                // bind goes on.
                try {
                    itemView.findViewById<TextView>(R.id.tv_create_name).text = item.username
                } catch (e: Exception) {
                }
                itemView.findViewById<TextView>(R.id.tv_mind_title).text = item.title
                itemView.findViewById<TextView>(R.id.tv_mind_content).text = item.subtitle
                if (item.isMember) {
                    itemView.findViewById<ImageView>(R.id.iv_vip_head_bg).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_vip_head_bg).visibility = View.GONE
                }
                CircleImageLoader.load(
                    item.userAvatar, itemView.findViewById(R.id.civ_crisps_image)
                )
                // A null tag list is bound as empty, so a recycled row does not keep the previous
                // item's tags.
                val rvRecycleTags: RecyclerView =
                    itemView.findViewById<RecyclerView>(R.id.rv_recycle_tags)
                val tags: ArrayList<CTag> = item.tags ?: ArrayList()
                // The result is not stored. The tag list and rvRecycleTags are passed to a new
                // TagAdapter on every bind.
                TagAdapter(rvRecycleTags, tags)
                itemView.findViewById<ShapeImageView>(R.id.siv_mind_image)
                    .setImageUrl(item.cover)
                // The bean block is visible only when isUsable is true.
                if (item.isUsable) {
                    itemView.findViewById<LinearLayout>(R.id.ll_m_bean).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_m_bean).visibility = View.GONE
                }
                itemView.findViewById<LinearLayout>(R.id.ll_more_crisps)
                    .setOnClickListener { v -> openMoreMinds(fragment, v) }
                // setTagClick keeps the bound item with the view and hands it back as feed, so the
                // click uses the item from the latest bind.
                itemView.findViewById<ConstraintLayout>(R.id.cl_mind_crisps_content)
                    .setTagClick(item) { view: View, feed: CrispsFeed ->
                        WaitDialog.show(fragment.activity)
                        // Fetches the full mind map for feed.id. The wait dialog is shown before
                        // the request and dismissed in the callback whatever the outcome. Only a
                        // successful result stores the data and starts the viewer.
                        MindFacade.get().sendUploadLoadCrispsRequest(
                            { data ->
                                if (data.isOperationSuccessful) {
                                    val uploadViewCrispsResponseData =
                                        data as UploadViewCrispsResponseData
                                    // The response goes into a static field of the target
                                    // activity, not into the intent. It is set before the activity
                                    // is started.
                                    ShareCrispsMindMapShowActivity.crispsData =
                                        uploadViewCrispsResponseData
                                    val intent = Intent(
                                        fragment.context,
                                        ShareCrispsMindMapShowActivity::class.java
                                    )
                                    // The feed id travels as an extra, while pendingItemId below
                                    // is given the response content.
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_ITEM_ID",
                                        feed.id
                                    )
                                    // pendingItemId holds the response content, a different value
                                    // from the feed id passed as an extra above.
                                    ShareCrispsMindMapShowActivity.pendingItemId =
                                        uploadViewCrispsResponseData.content

                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE",
                                        uploadViewCrispsResponseData.getMindMapType()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_AVATAR",
                                        uploadViewCrispsResponseData.getUserAvatar()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_ID",
                                        uploadViewCrispsResponseData.getUserId()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_USER_NAME",
                                        uploadViewCrispsResponseData.getUsername()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT",
                                        uploadViewCrispsResponseData.getViewCount()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND",
                                        uploadViewCrispsResponseData.getAudioSeconds()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_IS_USER_USABLE",
                                        uploadViewCrispsResponseData.isUsable()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_mbeansRequired",
                                        uploadViewCrispsResponseData.getMbeansRequired()
                                    )
                                    intent.putExtra(
                                        "APP_Definition_CRISPS_MIND_MAP_CONTENT_VIEW_COUNT",
                                        uploadViewCrispsResponseData.getViewCount()
                                    )
                                    fragment.context!!
                                        .startActivity(intent)
                                }
                                // Runs after the success branch, and also on failure, so the
                                // dialog never stays open once the callback arrives.
                                WaitDialog.dismiss()
                            }, HttpOutboundUploadGetCrispsValuePacketData(
                                feed.id, ""
                            )
                        )
                    }
            }
        }

        // Both row kinds use this single layout. convert switches between them by visibility
        // alone.
        override fun getLayoutId(): Int {
            return R.layout.item_crisps_mind
        }

        companion object {
            /**
             * Opens the more-groups screen with the fragment's tag id, icon and name under
             * CrispsTagListActivity's keys. In home mode all three are empty strings.
             */
            private fun openMoreGroups(
                fragment: CrispsTabFragment, view: View
            ) {
                val pairs = arrayOf(
                    CrispsTagListActivity.Companion.tagIdKey to fragment.tagId,
                    CrispsTagListActivity.Companion.tagConverKey to fragment.tagIcon,
                    CrispsTagListActivity.Companion.tagNameKey to fragment.tagName
                )
                val intent = Intent(fragment.context, CrispsMoreGroupActivity::class.java)
                for (pair in pairs) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                fragment.context!!.startActivity(intent)
            }

            /**
             * Opens the more-minds screen with the same tag id, icon and name pairs as
             * openMoreGroups.
             */
            private fun openMoreMinds(
                fragment: CrispsTabFragment, view: View
            ) {
                val pairs = arrayOf(
                    CrispsTagListActivity.Companion.tagIdKey to fragment.tagId,
                    CrispsTagListActivity.Companion.tagConverKey to fragment.tagIcon,
                    CrispsTagListActivity.Companion.tagNameKey to fragment.tagName
                )
                val intent = Intent(fragment.context, CrispsMoreMindActivity::class.java)
                for (pair in pairs) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                fragment.context!!.startActivity(intent)
            }
        }

        // Handles the home-mode refresh. It fills the category strip, flags the first crisps item
        // as the title row, puts a Hot-labelled group row first when groups exist, and replaces
        // the whole list.
        class HomeDataTagListener(
            private val fragment: CrispsTabFragment,
            private val adapter: CrispsFeedAdapter
        ) : KHttp.Listen<HomeDataRequest?>() {
            override fun onResponse(result: HomeDataRequest?) {
                if ((result != null)) {
                    // A null topKinds leaves the category strip as it is. Any exception silently
                    // drops the whole response, feed included.
                    try {
                        val tagAdapter: CrispsTagAdapter = fragment.crispsTagAdapter
                        result.topKinds?.let { tagAdapter.updateTags(it) }
                        if (!(result.crisps == null) && !result.crisps!!
                                .isEmpty()
                        ) result.crisps!![0]._isShowCrispsTitle = true
                        val crisps = result.crisps ?: ArrayList()
                        if (!(result.groupFeeds == null) && !result.groupFeeds!!
                                .isEmpty()
                        ) {
                            // Marked hot, unlike HomeDataListener's rows for later pages. So the
                            // first page's carousel reads Hot_group and appended pages read
                            // Open_group.
                            val crispsFeed: CrispsFeed = CrispsFeed.emptyCrispsFeed
                            crispsFeed._groupFeeds = ArrayList()
                            crispsFeed._groupFeeds!!.addAll(result.groupFeeds!!)
                            crispsFeed._isHotGroup = true
                            crisps.add(0, crispsFeed)
                        }
                        adapter.replaceData(
                            crisps
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onError(code: Int, message: String?) {}
        }

        // Handles tag-mode paging. It puts a hot group row first when groups exist, updates the
        // header image only in that case, and always appends the page's feeds.
        class TagPageListener(
            private val fragment: CrispsTabFragment,
            private val adapter: CrispsFeedAdapter
        ) : KHttp.Listen<GetTagPageResponse?>() {
            override fun onResponse(result: GetTagPageResponse?) {
                if ((result != null)) {
                    if (!(result.groupFeeds == null) && !result.groupFeeds!!
                            .isEmpty()
                    ) {
                        val crispsFeed: CrispsFeed = CrispsFeed.emptyCrispsFeed
                        crispsFeed._groupFeeds = ArrayList()
                        crispsFeed._groupFeeds!!.addAll((result.groupFeeds ?: ArrayList()))
                        crispsFeed._isHotGroup = true
                        // A null feed list becomes a one-item list that holds just the group row.
                        // Otherwise the row is inserted at the front.
                        if ((result.crispsFeeds == null)) {
                            result.crispsFeeds = ArrayList()
                            result.crispsFeeds?.add(crispsFeed)
                        } else {
                            result.crispsFeeds!!.add(0, crispsFeed)
                        }
                        if (!StringUtils.isEmpty(
                                result.image
                            )
                        ) {
                            // This image update happens only when the page has groups, because it
                            // sits inside the groups check.
                            val image = result.image
                            CircleImageLoader.load(
                                image, fragment.headView.findViewById<LinearLayout>(R.id.ll_tags)
                                    .findViewById(R.id.circle_image_tag)
                            )
                        }
                    }
                    // Appended whether or not groups were present. A null feed list appends
                    // nothing.
                    adapter.appendData((result.crispsFeeds ?: ArrayList()))
                }
            }

            override fun onError(code: Int, message: String?) {}
        }

        // Handles the tag-mode refresh. It prepends a hot group row when groups exist, loads the
        // header image whenever the response carries one, and replaces the list.
        class TagPageFallbackListener(
            private val fragment: CrispsTabFragment,
            private val adapter: CrispsFeedAdapter
        ) : KHttp.Listen<GetTagPageResponse?>() {
            override fun onResponse(result: GetTagPageResponse?) {
                try {
                    if (!(result == null) && !(result.groupFeeds == null) && !result.groupFeeds!!
                            .isEmpty()
                    ) {
                        val crispsFeed: CrispsFeed = CrispsFeed.emptyCrispsFeed
                        crispsFeed._groupFeeds = ArrayList()
                        crispsFeed._groupFeeds!!.addAll((result.groupFeeds ?: ArrayList()))
                        crispsFeed._isHotGroup = true
                        if ((result.crispsFeeds == null)) {
                            result.crispsFeeds = ArrayList()
                            result.crispsFeeds?.add(crispsFeed)
                        } else {
                            result.crispsFeeds!!.add(0, crispsFeed)
                        }
                    }
                    // The image is applied whether or not groups were found, unlike
                    // TagPageListener's paging path.
                    val image = result?.image ?: ""
                    if (!(StringUtils.isEmpty(image))) {
                        CircleImageLoader.load(
                            image,
                            fragment.headView.findViewById<LinearLayout>(R.id.ll_tags)
                                .findViewById<CircleImageView>(R.id.circle_image_tag)
                        )
                    }
                    // A null result throws at result!!. The catch below drops it, so the list
                    // keeps its previous contents.
                    adapter.replaceData(
                        (result!!.crispsFeeds ?: ArrayList())
                    )
                } catch (e: Exception) {
                }
            }

            /**
             * Only code 0 is considered. Every other error code leaves the list and header
             * unchanged.
             */
            override fun onError(code: Int, message: String?) {
                // Code 0 is handled like an empty response, which always ends in the caught exception
                if (code == 0) {
                    try {
                        if (!(StringUtils.isEmpty(""))) {
                            CircleImageLoader.load(
                                "",
                                fragment.headView.findViewById<LinearLayout>(R.id.ll_tags)
                                    .findViewById<CircleImageView>(R.id.circle_image_tag)
                            )
                        }
                        throw NullPointerException()
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Horizontal strip of top categories in the header. It is an inner class so tap handlers can
     * use the fragment's context.
     */
    inner class CrispsTagAdapter(
        recyclerView: RecyclerView,
        list: MutableList<TopKinds>
    ) : BaseQuickAdapter<TopKinds, BaseViewHolder>(
        R.layout.item_crisps_tags_circle, list
    ) {
        /**
         * Constructing the adapter is enough to display it: init gives the RecyclerView a
         * horizontal layout manager and attaches this adapter.
         */
        init {
            val linearLayoutManager = LinearLayoutManager(recyclerView.getContext())
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            recyclerView.setLayoutManager(linearLayoutManager)
            recyclerView.setAdapter(this)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: TopKinds
        ) {
            val itemView: View = holder.itemView
            itemView.findViewById<TextView>(R.id.tv_crksps_tag_name).text = item.name
            CircleImageLoader.load(
                item.icon, itemView.findViewById(R.id.cir_image)
            )
            // Uses the width computed in updateTags, so a few tags fill the screen evenly and many
            // tags keep their natural width.
            if (getItemWidth() > 0) {
                itemView.layoutParams.width = getItemWidth()
            } else {
                itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Assigning layoutParams back goes through setLayoutParams, which requests a new
            // layout, so the width change set above is applied.
            itemView.layoutParams = itemView.layoutParams
            // Tapping a category opens CrispsTagListActivity with that category's id, icon and
            // name. The fragment's own tag values are not used here.
            itemView.setTagClick(item) { view: View, topKinds: TopKinds ->
                val pairs = arrayOf(
                    CrispsTagListActivity.Companion.tagIdKey to topKinds.id,
                    CrispsTagListActivity.Companion.tagConverKey to topKinds.icon,
                    CrispsTagListActivity.Companion.tagNameKey to topKinds.name
                )
                val intent = Intent(
                    this@CrispsTabFragment.context, CrispsTagListActivity::class.java
                )
                for (pair in pairs) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                this@CrispsTabFragment.context!!.startActivity(intent)
            }
        }

        /**
         * Stays -1 until updateTags runs, so rows bound before that use WRAP_CONTENT.
         */
        private var itemWidth = -1
        fun getItemWidth(): Int {
            return itemWidth
        }

        fun updateTags(topKinds: List<TopKinds>) {
            // slotCount is how many 68dp slots fit across the screen, truncated. Example: a 1080px
            // screen at density 3 has 204px slots, and 1080 / 204 = 5.29 gives 5.
            val slotCount =
                (AppUiUtils.getScreenWidth() * 1.0f / AppUiUtils.dpToPx(68f)).toInt()
            // When there are 1 to slotCount tags, each gets an equal share of the full width. For example,
            // 4 tags on 1080px are 270px each. Zero tags, or more than slotCount, give -1, and convert
            // then falls back to WRAP_CONTENT so the strip scrolls.
            itemWidth =
                if ((topKinds.size <= slotCount) && (topKinds.size > 0)) (AppUiUtils.getScreenWidth() * 1.0f / topKinds.size).toInt() else -1
            // Works on the fragment's crispsTagAdapter field. HomeDataTagListener calls this
            // method on that same field, so there the field and this adapter are the same object.
            crispsTagAdapter.data.clear()
            crispsTagAdapter.data.addAll(topKinds)
            crispsTagAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Carousel of groups inside a group row. CrispsFeedAdapter.convert creates one per nested
     * RecyclerView and caches it in that view's tag.
     */
    inner class HotGroupAdapter(
        recyclerView: RecyclerView,
        list: MutableList<GroupFeed>
    ) : BaseQuickAdapter<GroupFeed, BaseViewHolder>(
        R.layout.item_crisps_hot_group, list
    ) {
        init {
            val linearLayoutManager = LinearLayoutManager(recyclerView.getContext())
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            recyclerView.setLayoutManager(linearLayoutManager)
            recyclerView.setAdapter(this)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: GroupFeed
        ) {
            val itemView: View = holder.itemView
            // The rounded, stroked background is rebuilt on every bind from the current
            // ThemeColors values.
            itemView.findViewById<LinearLayout>(R.id.rl_hot_group_bg).background =
                AppUiUtils.createStrokedRoundRect(
                    15,
                    1,
                    ThemeColors.cardStroke,
                    ThemeColors.cardFill
                )
            itemView.findViewById<LinearLayout>(R.id.rl_hot_group_bg).elevation = 1.5f
            // The first item gets left padding, the last gets right padding, and middle items get
            // neither. With a single group, position 0 matches first, so only the left padding
            // shows.
            if (holder.adapterPosition == 0) {
                itemView.findViewById<View>(R.id.view_padding_left).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.view_padding_right).visibility = View.GONE
            } else if (holder.adapterPosition == data.size - 1) {
                itemView.findViewById<View>(R.id.view_padding_left).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_padding_right).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.view_padding_left).visibility = View.GONE
                itemView.findViewById<View>(R.id.view_padding_right).visibility = View.GONE
            }
            // An empty cover shows a plain color fill instead of loading an image.
            if (StringUtils.isEmpty(item.cover)) {
                itemView.findViewById<ShapeImageView>(R.id.siv_group_headview).setImageDrawable(
                    ColorDrawable(
                        ThemeColors.defaultCoverColor()
                    )
                )
            } else {
                itemView.findViewById<ShapeImageView>(R.id.siv_group_headview)
                    .setImageUrl(item.cover)
            }
            itemView.findViewById<TextView>(R.id.tv_share_group_name).text = item.name
            // The format string gets the member count first and the map count second.
            itemView.findViewById<TextView>(R.id.tv_share_group_info).text =
                String.format(
                    AppUiUtils.getString(R.string.count_num_mind),
                    item.memberCount,
                    item.gmapCount
                )
            itemView.findViewById<TextView>(R.id.tv_share_group_desc).text = item.desc
            // The button style is reset on every bind, because a recycled view may still have the
            // joined style. The joined branch below then overrides it.
            itemView.findViewById<LinearLayout>(R.id.btn_join)
                .setBackgroundResource(R.drawable.selector_crisps_hot_group_button)
            itemView.findViewById<LinearLayout>(R.id.btn_join)
                .findViewById<TextView>(R.id.tv_join).setTextColor(AppUiUtils.getColor(R.color.white))
            // Label priority: joined, then verification needed, then plain join. A joined group
            // that also needs verification shows Joined.
            if (item.isJoined) {
                itemView.findViewById<TextView>(R.id.tv_join)
                    .setText(R.string.Global_Joined)
                itemView.findViewById<LinearLayout>(R.id.btn_join)
                    .setBackgroundResource(R.drawable.shape_e8e8e8_r4)
                itemView.findViewById<LinearLayout>(R.id.btn_join)
                    .findViewById<TextView>(R.id.tv_join)
                    .setTextColor(AppUiUtils.getColor(R.color.text_color_666666))
            } else if (item.needVerification) {
                itemView.findViewById<TextView>(R.id.tv_join)
                    .setText(R.string.Global_Apply_Join)
            } else {
                itemView.findViewById<TextView>(R.id.tv_join)
                    .setText(R.string.share_group_join)
            }
            // The price is shown only for a positive price on a group the user has not joined.
            // Example: a joined group with price 10 hides it.
            if (item.mbeansRequired > 0f && !item.isJoined) {
                itemView.findViewById<TextView>(R.id.tv_m_bean).text =
                    NumericTextUtil.trimTrailingZero(item.mbeansRequired.toString())
                itemView.findViewById<TextView>(R.id.tv_m_bean).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_m_bean).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_m_bean).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_m_bean).visibility = View.GONE
            }
            // Tapping the card opens the group detail screen with the group id, whatever the join
            // state.
            itemView.findViewById<LinearLayout>(R.id.rl_hot_group_bg)
                .setTagClick(item) { view: View, feed: GroupFeed ->
                    val pairs = arrayOf(
                        IntentKeys.idKey to feed.id
                    )
                    val intent = Intent(
                        this@CrispsTabFragment.context, ShareGroupDetailActivity::class.java
                    )
                    for (pair in pairs) {
                        IntentExtras.putExtra(intent, pair.first, pair.second)
                    }
                    this@CrispsTabFragment.context!!.startActivity(intent)
                }
            itemView.findViewById<LinearLayout>(R.id.btn_join).tag = item
            itemView.findViewById<LinearLayout>(R.id.btn_join)
                .setTag(
                    selectKeyId, 0
                )
            // Each bind replaces the listener, so the click always uses the group from the latest
            // bind.
            itemView.findViewById<LinearLayout>(R.id.btn_join)
                .setOnClickListener { v: View -> onJoinClick(this@CrispsTabFragment, item, v) }
        }

        private fun onJoinClick(
            fragment: CrispsTabFragment,
            item: GroupFeed,
            v: View
        ) {
            // Logged-out users are sent to login and no join path runs.
            if (!MindMe.get().isLogin) {
                LoginNavigator.openLogin(fragment.activity!!)
                return
            }
            // The branch order decides the outcome. A group that is open and free gets the join
            // dialog here unless the user has already joined it; joined groups open their detail.
            if (!item.isJoined && !item.needVerification && item.mbeansRequired <= 0f) {
                // The dialog is shown first. Its title and button handlers are set after show.
                val titleMessageDialog = TitleMessageDialog(fragment.activity)
                titleMessageDialog.show()
                titleMessageDialog.setTitle(
                    java.lang.String.format(
                        AppUiUtils.getString(R.string.check_join_group), "'" + item.name + "'"
                    )
                )
                titleMessageDialog.setNegativeButtonListener { v: View ->
                    dismissJoinDialog(
                        titleMessageDialog,
                        v
                    )
                }
                titleMessageDialog.setPositiveButton { v: View ->
                    applyToJoinGroup(item, fragment, v)
                }
            } else if (item.isJoined) {
                // Groups the user has already joined open the detail screen instead of a join
                // flow.
                val pairs = arrayOf(
                    IntentKeys.idKey to item.id
                )
                val intent = Intent(
                    fragment.context, ShareGroupDetailActivity::class.java
                )
                for (pair in pairs) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                fragment.context!!.startActivity(intent)
            } else if (item.needVerification && item.mbeansRequired <= 0f) {
                // Free groups that need verification open the application screen with the group id
                // and name.
                val pairs = arrayOf(
                    IntentKeys.idKey to item.id,
                    IntentKeys.titleKey to item.name
                )
                val intent = Intent(
                    fragment.context, ShareGroupEditApplyJoinActivity::class.java
                )
                for (pair in pairs) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                fragment.context!!.startActivity(intent)
            } else if ((item.mbeansRequired > 0f)) {
                // Any positive price lands here, with or without verification, because joined
                // groups were handled above. Example: needVerification true with price 10 shows
                // this bean dialog, not the application screen.
                val titleMessageDialog =
                    TitleMessageDialog(fragment.activity)
                titleMessageDialog.show()
                titleMessageDialog.setTitle(
                    java.lang.String.format(
                        AppUiUtils.getString(R.string.check_join_group_and_use_mbean),
                        item.mbeansRequired, "'" + item.name + "'"
                    )
                )
                titleMessageDialog.setNegativeButtonListener { v: View ->
                    dismissMBeanDialog(
                        titleMessageDialog,
                        v
                    )
                }
                titleMessageDialog.setPositiveButton { v: View ->
                    joinGroupByMBean(item, fragment, v)
                }
            }
        }

        /**
         * Closes the join dialog and nothing else. No request is sent.
         */
        private fun dismissJoinDialog(
            titleMessageDialog: TitleMessageDialog, v: View
        ) {
            titleMessageDialog.dismiss()
        }

        /**
         * Sends the join request for a free open group. Code 0 in onError gets the same success
         * toast as onResponse. A bean shortage opens a dialog with the server message, and its
         * positive button opens payment item 1. Other codes toast the message, with null shown as
         * empty.
         */
        private fun applyToJoinGroup(
            item: GroupFeed, fragment: CrispsTabFragment, v: View
        ) {
            ApiUrls.joinGroup(item.id, "")
                .build<String>(
                    object : KHttp.Listen<String?>() {
                        override fun onError(code: Int, error: String?) {
                            var error = error
                            error = error ?: ""
                            if ((code == 0)) {
                                ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                            } else if ((code.isMBeanDeficiency())) {
                                val titleMessageDialog =
                                    TitleMessageDialog(fragment.activity)
                                titleMessageDialog.show()
                                titleMessageDialog.setTitle(error)
                                titleMessageDialog.setNegativeButtonListener {
                                    titleMessageDialog.dismiss()
                                }
                                titleMessageDialog.setPositiveButton {
                                    LoginNavigator.openPaymentItem(
                                        fragment.activity!!, 1
                                    )
                                }
                            } else {
                                ToastUtils.showToast(error)
                            }
                        }

                        override fun onResponse(data: String?) {
                            ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                        }
                    })
        }

        /**
         * Closes the bean dialog without sending a request.
         */
        private fun dismissMBeanDialog(
            titleMessageDialog: TitleMessageDialog, v: View
        ) {
            titleMessageDialog.dismiss()
        }

        /**
         * Joins a priced group. The builder is set to show error toasts, code 0 in onError is
         * treated as success, and a bean shortage goes straight to payment item 1 without a second
         * dialog. Other codes get no handling here.
         */
        private fun joinGroupByMBean(
            item: GroupFeed, fragment: CrispsTabFragment, v: View
        ) {
            ApiUrls.joinGroup(item.id, "")
                .showErrorToast(true)
                .build<String>(
                    object : KHttp.Listen<String?>() {
                        override fun onError(code: Int, error: String?) {
                            if ((code == 0)) {
                                ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                            } else if ((SysTemErrorCode.isMBeanDeficiency(code))) {
                                LoginNavigator.openPaymentItem(
                                    fragment.activity!!, 1
                                )
                            }
                        }

                        override fun onResponse(data: String?) {
                            ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                        }
                    })
        }
    }
}
