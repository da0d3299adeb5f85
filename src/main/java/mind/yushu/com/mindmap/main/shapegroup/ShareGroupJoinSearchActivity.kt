/*
 * Implements a group search screen whose results come from one of two endpoints, chosen by the
 * launch mode. onViewReady reads the mode, picks apiPath, wires the SearchEditView to this
 * activity and builds a RefreshPageRecyclerView with SearchGroupDelegate as callback and
 * SearchGroupAdapter as adapter. Each search stores the keyword and calls the delegate's
 * onRefresh, which posts the keyword to apiPath and replaces the whole list with the response. The
 * delegate reads apiPath, keyword and joinType directly from the activity, so onViewReady must set
 * them before the first refresh. Row binding then decides, per group, whether a tap opens details
 * or starts one of three join flows.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.ui.ApiUrls
import app.ui.IntentKeys

import ui.dialog.TitleMessageDialog

import app.intent.IntentExtras

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Group
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupJoinSearchBean
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.SearchEditView

import app.util.ResourceUtil
import app.ui2.ToastUtils

import app.util.ResourceUtil.getStringRes
import app.util.setTagClick
import app.util.NumericTextUtil.trimTrailingZero

/**
 * The screen has no title bar, is immersive and does not scroll as a whole; the search box and
 * list fill the layout.
 */
@ActivityConfig(layoutId = R.layout.activity_share_group_join_search,
    titleName = R.string.app_name,
    showTtitleBar = false,
    immersive = true,
    viewScroll = false)
class ShareGroupJoinSearchActivity : KtBaseActivity(), SearchEditView.TextChanged {
    /**
     * Starts as the public search endpoint and is replaced in onViewReady. It is read by
     * SearchGroupDelegate.onRefresh on every request, and its setter is private so only this
     * activity can switch endpoints.
     */
    var apiPath = ApiUrls.searchGroup()
        private set
    /**
     * Holds the last text passed to search(); it stays empty until the user types, so the first
     * load queries with an empty string.
     */
    var keyword = ""
        private set
    /**
     * The launch mode compared against typeMine and typeAll in SearchGroupDelegate.convert, which
     * decides the click and join behaviour of each row.
     */
    var joinType = 0
        private set
    /**
     * Created with this activity so it can read apiPath, keyword and joinType later; those fields
     * are only read once a refresh or bind runs.
     */
    private val listDelegate = SearchGroupDelegate(this)

    public override fun onViewReady() {
        // A missing extra yields 0, which equals TYPE_ALL, so a launch without a mode searches all
        // groups.
        val joinTypeIntent = intent.getIntExtra(IntentKeys.modeKey, 0)
        this@ShareGroupJoinSearchActivity.joinType = joinTypeIntent
        // Only TYPE_MINE selects the own-groups endpoint; 0 and any unknown value fall back to the
        // general search. For example, mode 1 gives searchMyGroup and mode 7 gives searchGroup.
        this@ShareGroupJoinSearchActivity.apiPath =
            if (joinTypeIntent == TYPE_MINE) ApiUrls.searchMyGroup() else if (joinTypeIntent == TYPE_ALL) ApiUrls.searchGroup() else ApiUrls.searchGroup()
        this@ShareGroupJoinSearchActivity.findViewById<SearchEditView>(R.id.se_editview)
            .setHintText(getStringRes(R.string.search_group_name_or_group_number))
        // Registers this activity as the text listener, so typing reaches search() below.
        this@ShareGroupJoinSearchActivity.findViewById<SearchEditView>(R.id.se_editview)
            .listen = this

        // Attach the list callback and its adapter to the page view
        val refreshView = this@ShareGroupJoinSearchActivity.findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
        val callback = listDelegate
        // The page view is initialised only once, so repeated setup does not redo its internal
        // setup.
        if (!refreshView.isInitialized()) {
            refreshView.init()
        }
        callback.refreshPageRecyclerView = refreshView
        val adapter = SearchGroupAdapter(callback, callback.getLayoutId())
        adapter.setHasStableIds(true)
        // The cast lets the callback's setup receive the adapter with its concrete item and holder
        // types.
        callback.setupRecyclerView(callback, adapter as BaseQuickAdapter<Group, BaseViewHolder>)
        callback.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
        // The delegate supplies the no-results layout; the default empty layout is used only when
        // the delegate returns null.
        var emptyLayout = callback.createEmptyView()
        if (emptyLayout != null) {
            adapter.setEmptyView(emptyLayout!!)
        } else {
            emptyLayout = LayoutInflater.from(callback.refreshPageRecyclerView.context)
                .inflate(R.layout.empty_share_group_default, null)
            adapter.setEmptyView(emptyLayout!!)
        }
        // RefreshListenerAdapter links the page view's refresh events to the delegate and the
        // adapter.
        refreshView.setRefreshFunction(RefreshListenerAdapter(callback, refreshView, adapter))

        // Both load-more and pull-to-refresh are turned off, so the list changes only through
        // triggerRefresh below and through search().
        this@ShareGroupJoinSearchActivity.findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
            .setLoadMoreEnable(false)
        this@ShareGroupJoinSearchActivity.findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
            .setRefreshEnable(false)
        // Requests one refresh at startup while keyword is still empty.
        findViewById<RefreshPageRecyclerView>(R.id.refreshPageView).triggerRefresh()
    }

    /**
     * No clicks are handled at the activity level; row clicks are bound in
     * SearchGroupDelegate.convert.
     */
    override fun onClick(view: View?) {}


    override fun search(text: String) {
        // The keyword must be stored before onRefresh, because onRefresh reads activity.keyword
        // when building the request.
        keyword = text
        listDelegate.onRefresh()
    }

    /**
     * Forwards row binding and stable ids to the callback, so all per-group logic lives in
     * SearchGroupDelegate.
     */
    class SearchGroupAdapter(private val delegate: RefreshPageRecyclerView.RefreshPageCallback<Group>, itemLayoutId: Int) :
        RefreshPageRecyclerView.RefreshPageAdapter(itemLayoutId),
        DraggableModule {
        override fun convert(holder: BaseViewHolder, item: Any?) {
            delegate.convert(holder, item as Group)
        }

        public override fun getItemId(position: Int): Long {
            // Returns -1 when there is no data or the position is past the end; for example,
            // position 3 with 3 items gives -1.
            if (data == null || !(position < this@SearchGroupAdapter.data.size)) {
                return -1
            } else {
                // A failed cast or a failing id lookup also yields -1 instead of throwing during
                // layout.
                return try {
                    this@SearchGroupAdapter.delegate.getItemId(data[position] as Group)
                } catch (e: Exception) {
                    -1
                }
            }
        }
    }

    class SearchGroupDelegate(private val activity: ShareGroupJoinSearchActivity) :
        RefreshPageRecyclerView.RefreshPageCallback<Group>() {
        override fun getLayoutId(): Int = R.layout.item_share_group_search_join

        /**
         * Inflated without a parent, this layout is shown when a search returns no groups.
         */
        override fun createEmptyView(): View? = activity.layoutInflater.inflate(R.layout.empty_share_group_no_search, null)

        override fun getItemId(data: Group): Long {
            // The stable id is derived from the group id, matching setHasStableIds(true) in
            // onViewReady.
            return stableIdOf(data.id)
        }

        override fun onRefresh() {
            // Error toasts are suppressed, so a failed search shows nothing and leaves the current
            // list unchanged.
            KHttp.api(activity, activity.apiPath)
                .put("query" to activity.keyword)
                .showErrorToast(false)
                .build(object : KHttp.Listen<ShareGroupJoinSearchBean>() {
                    override fun onResponse(result: ShareGroupJoinSearchBean) {
                        // The groups list wins when it is non-empty; otherwise mygroups is used.
                        // For example, groups empty and mygroups [a, b] shows a and b. If both are
                        // null or empty, the list is replaced with an empty one, which clears
                        // stale rows and reveals the empty view.
                        if (result.groups != null && !result.groups.isEmpty()) {
                            replaceData(result.groups)
                        } else if (result.mygroups != null && !result.mygroups.isEmpty()) {
                            replaceData(result.mygroups)
                        } else {
                            replaceData(ArrayList<Group>())
                        }
                    }
                })
        }

        /**
         * Left empty because load-more is disabled in onViewReady.
         */
        override fun onLoadMore() {
        }

        /**
         * Every view is first reset to a default state, because recycled holders keep visibility,
         * text and listeners from earlier groups. The branches below then change only what
         * differs. A joinType other than typeMine or typeAll leaves the row with the defaults and
         * no click handler set here.
         */
        override fun convert(holder: BaseViewHolder, item: Group) {
            (holder.itemView.findViewById<View>(R.id.tv_item_title) as TextView).text = item.name
            (holder.itemView.findViewById<View>(R.id.tv_item_id) as TextView).text = "ID:" + item.id
            (holder.itemView.findViewById<View>(R.id.tv_item_subtitle) as TextView).text = item.subtitle
            (holder.itemView.findViewById<View>(R.id.siv_image) as ShapeImageView).setImageUrl(item.cover)
            (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).visibility = View.INVISIBLE
            (holder.itemView.findViewById<View>(R.id.btn_join) as Button).visibility = View.GONE
            (holder.itemView.findViewById<View>(R.id.label_apply) as TextView).text = getStringRes(R.string.Global_Apply_Join)
            (holder.itemView.findViewById<View>(R.id.tv_m_bean) as TextView).visibility = View.GONE
            (holder.itemView.findViewById<View>(R.id.iv_m_bean) as ImageView).visibility = View.GONE
            val acId = activity.joinType
            // In own-groups mode, every row simply opens the group detail screen.
            if (acId == typeMine) {
                (holder.itemView.findViewById<View>(R.id.btn_join) as Button).visibility = View.GONE
                holder.itemView.setTagClick(item) { view: View, group: Group ->
                    val intent = Intent(activity, ShareGroupDetailActivity::class.java)
                    IntentExtras.putExtra(intent, IntentKeys.idKey, group.id)
                    activity.startActivity(intent)
                }
            } else if (acId == typeAll) {
                // In all-groups mode, the row always opens details; the checks below then pick at
                // most one join control.
                holder.itemView.setTagClick(item) { view: View, group: Group ->
                    val intent = Intent(activity, ShareGroupDetailActivity::class.java)
                    IntentExtras.putExtra(intent, IntentKeys.idKey, item.id)
                    activity.startActivity(intent)
                }
                // The checks run in order: joined first, then a bean price above zero, then
                // verification, then open join. A group that both costs beans and needs
                // verification therefore takes the bean flow.
                if (item.isJoined) {
                    (holder.itemView.findViewById<View>(R.id.btn_join) as Button).visibility = View.GONE
                    (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).visibility = View.INVISIBLE
                    // A joined group shows no join control, and its row click is bound again to
                    // the same detail screen.
                    holder.itemView.setTagClick(item) { view: View, group: Group ->
                        val intent = Intent(activity, ShareGroupDetailActivity::class.java)
                        IntentExtras.putExtra(intent, IntentKeys.idKey, group.id)
                        activity.startActivity(intent)
                    }
                } else if (!item.isJoined && item.mbeansRequired > 0) {
                    (holder.itemView.findViewById<View>(R.id.label_apply) as TextView).text = getStringRes(R.string.Global_Join)
                    (holder.itemView.findViewById<View>(R.id.btn_join) as Button).visibility = View.GONE
                    (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).visibility = View.VISIBLE
                    (holder.itemView.findViewById<View>(R.id.tv_m_bean) as TextView).visibility = View.VISIBLE
                    (holder.itemView.findViewById<View>(R.id.iv_m_bean) as ImageView).visibility = View.VISIBLE
                    (holder.itemView.findViewById<View>(R.id.tv_m_bean) as TextView).text = trimTrailingZero(item.mbeansRequired.toString())
                    (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).setTagClick(item) { v: View, group: Group ->
                        val dialog = TitleMessageDialog(activity)
                        // The dialog is shown before its title is set.
                        dialog.show()
                        val string = ResourceUtil.getStringRes(R.string.check_join_group_and_use_mbean)
                        // The title is formatted with the bean count and the group name wrapped in
                        // single quotes, so a group named Art appears as 'Art'.
                        dialog.setTitle(String.format(string, item.mbeansRequired.toString(), "'" + item.name + "'"))
                        dialog.setNegativeButtonListener { v1: View? -> dialog.dismiss() }
                        // Confirming sends the bean join request with an empty second argument,
                        // and any error is shown as a toast.
                        dialog.setPositiveButton { v1: View? ->
                            ApiUrls.joinGroupWithMbeans(item.id, "")
                                .showErrorToast(true)
                                .request(object : KHttp.Listen<String>() {
                                    override fun onError(
                                        status: Int,
                                        errorMessage: String?,
                                    ) {
                                        // An error callback with status 0 is handled like success:
                                        // it shows the same toast and reloads the list.
                                        if (status == 0) {
                                            ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                                            // Reloading reruns the search with the current
                                            // keyword, so the row is rebound with the group's new
                                            // joined state.
                                            onRefresh()
                                        }
                                    }

                                    override fun onResponse(result: String) {
                                        ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                                        onRefresh()
                                    }
                                })
                        }
                    }
                } else if (item.needVerification && !item.isJoined) {
                    (holder.itemView.findViewById<View>(R.id.btn_join) as Button).visibility = View.GONE
                    (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).visibility = View.VISIBLE
                    (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).setTagClick(item) { v1: View, group: Group ->
                        val intent = Intent(activity, ShareGroupEditApplyJoinActivity::class.java)
                        // The apply screen gets the group id and name; nothing is refreshed here
                        // after it opens.
                        IntentExtras.putExtra(intent, IntentKeys.idKey, group.id)
                        IntentExtras.putExtra(intent, IntentKeys.titleKey, group.name)
                        activity.startActivity(intent)
                    }
                } else if (!item.needVerification && !item.isJoined) {
                    (holder.itemView.findViewById<View>(R.id.btn_join) as Button).visibility = View.VISIBLE
                    (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).visibility = View.INVISIBLE
                    (holder.itemView.findViewById<View>(R.id.btn_join) as Button).setTagClick(item) { v1: View, group: Group ->
                        KHttp.api(activity, ApiUrls.joinGroup())
                            .showErrorToast(true)
                            .put("groupId" to group.id)
                            .put("message" to "")
                            .build(object : KHttp.Listen<String>() {
                                // Only a successful join shows the toast and reloads the list;
                                // failures rely on showErrorToast(true).
                                override fun onResponse(result: String) {
                                    ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                                    onRefresh()
                                }
                            })
                    }
                } else {
                    (holder.itemView.findViewById<View>(R.id.btn_apply_to_join) as LinearLayout).visibility = View.GONE
                    (holder.itemView.findViewById<View>(R.id.btn_join) as Button).visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * TYPE_ALL is 0, the same as the getIntExtra default in onViewReady, so all groups is the
         * fallback mode.
         */
        private val TYPE_MINE = 1
        private val TYPE_ALL = 0

        /**
         * Public read-only accessors expose the private mode constants to the delegate and to
         * callers that build the launch intent.
         */
        val typeAll: Int
            get() = TYPE_ALL

        val typeMine: Int
            get() = TYPE_MINE
    }
}
