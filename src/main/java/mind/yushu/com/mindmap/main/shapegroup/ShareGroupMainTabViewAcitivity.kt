/*
 * Shows the user's share groups as a paged, pull-to-refresh list with a search header, an empty
 * view and per-row menus. onViewReady wires a RefreshPageCallback to a GroupAdapter and the
 * refresh view, then shows the list cached in StorageManager or triggers a refresh. A refresh asks
 * for page 1, replaces the rows and caches the result; load-more sends the last row's updateTime
 * and appends what comes back. The nested listener classes apply each server result to the
 * callback's data. Pinning from a row menu flips the group locally and re-sorts the list, and
 * top-bar and empty-view clicks need a logged-in user.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_share_group_tab_main.*
import kotlinx.android.synthetic.main.empty_view_tab_sharegroup_main.view.*
import kotlinx.android.synthetic.main.item_share_group_final_ui_item.view.*
import kotlinx.android.synthetic.main.layout_share_group_main_tab_search_head.view.*

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.storage.StorageManager
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.MyGroup
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupList
import mind.yushu.com.mindmap.main.settings.WebLoadActivity
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.zxing.android.CaptureActivity

import app.ui.ApiUrls
import app.ui.IntentKeys.idKey as IdKey
import app.ui.IntentKeys.modeKey as ModeKey
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.bindClickListeners
import app.ui.showMorePanelResIds
import app.ui.showMorePanelPairs as showMorePanelWithPairs
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.TimeUtils
import app.util.LoginNavigator
import app.util.setTagClick
import app.util.setTagClickPair
import app.util.setTagLongClick
import app.intent.IntentExtras

@ActivityConfig(layoutId = R.layout.activity_share_group_tab_main, viewScroll = false, showTtitleBar = false, titleName = R.string.app_name, immersive = true)
class ShareGroupMainTabViewAcitivity : KtBaseActivity(), HomeMorePanelViewCallback {
    companion object {
        /**
         * Evaluated once, when the companion is first initialised, so it keeps the login state of
         * that moment until something reassigns it.
         */
        @JvmField var loginState = if (MindMe.get().isLogin) ThemeColors.loginColor else ThemeColors.guestColor

        @JvmField
        var lastPosition = -1

        @JvmStatic
        fun preloadMainTab() {
            val cache = StorageManager.get().shareGroupMainTabList
            // A request is sent only when nothing is cached yet; an existing cache is left
            // untouched.
            if (cache == null) {
                KHttp.api(ApiUrls.groupListApi())
                        .put("page" to 1)
                        .build(MainTabLoadListener())
            }
        }
    }

    init {
        setImmersiveTopMargin(0f)
    }

    private val itemLayoutId = R.layout.item_share_group_final_ui_item
    private lateinit var headView: View
    private lateinit var emptyView: View
    var pageIndex = 1
    /**
     * Supplies the row layout, the empty view, paging hooks, row binding and stable ids to the
     * refresh view and to GroupAdapter.
     */
    private val refreshCallback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup> = object : RefreshPageRecyclerView.RefreshPageCallback<MyGroup>() {

        override fun getLayoutId(): Int {
            return itemLayoutId
        }

        override fun createEmptyView(): View {
            return emptyView
        }

        override fun onLoadMore() {
            // Passing `this` lets the listeners write their results back into this callback's
            // adapter data.
            loadMoreGroups(this)
        }

        override fun onRefresh() {
            reloadGroups(this)
        }

        override fun convert(helper: BaseViewHolder, item: MyGroup) {
            val view = helper.itemView
            (view.siv_image_final as ShapeImageView).setImageUrl(item.cover)
            view.tv_title_name_final.text = item.name
            // The raw number is set first so the row still shows something if formatRelativeTime throws.
            view.tv_create_time_fianl.text = item.updateTime.toString()
            try {
                view.tv_create_time_fianl.text = TimeUtils.formatRelativeTime(item.updateTime)
            } catch (ignored: Exception) {
            }

            view.tv_subtile_name_final.text = item.subtitle
            view.tv_set_top_final.visibility = if (item.isTop) View.VISIBLE else View.GONE
            // The new-content flag keeps its space when hidden (INVISIBLE, not GONE), so the row
            // layout does not shift.
            view.ll_flag_new_content_final.visibility = if (!item.unread) View.INVISIBLE else View.VISIBLE

            val more = view.click_setting_final
            // The more button and a long press on the row both open the same pin/settings menu for
            // this item.
            more.setTagClick(item) { view: View, value: MyGroup  -> showItemMenu(this, view, value) }
            val clickLayout = view.cl_root_layout
            clickLayout.setTagLongClick(item) { view: View, _: MyGroup ->  showItemMenu(this, view, item) }

            val clickMainThing = view.cv_image_final
            // A tap on the image card opens the group's detail screen, while a tap on the rest of
            // the row opens its mind map screen.
            clickMainThing.setTagClick(item) { _: View, value: MyGroup ->
                val intent = Intent(this@ShareGroupMainTabViewAcitivity, ShareGroupDetailActivity::class.java)
                IntentExtras.putExtra(intent, IdKey, value.id)
                this@ShareGroupMainTabViewAcitivity.startActivity(intent)
            }

            val clickView = view.cl_root_layout
            clickView.setTagClickPair(item, view) { _: View, value: MyGroup, _: View ->
                val intent = Intent(this@ShareGroupMainTabViewAcitivity, ShareGroupMindMainActivity::class.java)
                IntentExtras.putExtra(intent, IdKey, value.id)
                this@ShareGroupMainTabViewAcitivity.startActivity(intent)
            }
        }

        override fun getItemId(item: MyGroup): Long {
            return stableIdOf(item.id)
        }
    }

    private fun loadMoreGroups(loader: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>) {
        // pageIndex is raised before the request; LoadMoreListener.onError lowers it again, so a
        // failed load-more leaves it where it was.
        pageIndex++
        try {
            // The next page is keyed by the updateTime of the last loaded row, not by pageIndex.
            // With no rows, the index is -1, the lookup throws, the catch swallows it and no
            // request is sent.
            KHttp.api(this, ApiUrls.groupListApi())
                    .put("lastUpdateTime" to loader.getAdapterData()[loader.getAdapterData().size - 1].updateTime)
                    .build(LoadMoreListener(loader, this))
        } catch (ignored: Exception) {
        }
    }

    private fun reloadGroups(hook: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>) {
        // A refresh always starts over at page 1, whatever load-more has reached.
        pageIndex = 1
        KHttp.api(this, ApiUrls.groupListApi())
                .put("page" to pageIndex)
                .build(ReloadListener(hook, this))
    }

    fun setGroupTop(adapter: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>, group: MyGroup, isTop: Boolean) {
        // The same listener handles both endpoints; it flips isTop locally once the server
        // answers.
        val url = if (isTop) ApiUrls.groupSetTopApi() else ApiUrls.groupCancelTopApi()
        KHttp.api(this, url)
                .put("groupId" to group.id)
                .build(SetTopListener(group, adapter))
    }

    private fun showItemMenu(loader: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>, view: View, group: MyGroup) {
        // The first menu entry reads as cancel-pin for a pinned group and as pin otherwise, so
        // onMenuClick below sees only the label that applies.
        val topRes = if (group.isTop) R.string.Global_Istop_Cancel else R.string.Global_Istop
        MorePanelConfig.showMorePanelResIds(view.context, view, PopupShowMode.SHOW_AS_HORIZONTAL_CENTER,
                object : HomeMorePanelViewCallback {
            override fun onMenuClick(value: String?) {
                // Entries are matched by their localised labels, so the strings compared here must
                // be the same resources that were passed to the panel.
                when {
                    value == AppUiUtils.getString(R.string.Global_Istop) -> {
                        setGroupTop(loader, group, true)
                    }
                    value == AppUiUtils.getString(R.string.Global_Istop_Cancel) -> {
                        setGroupTop(loader, group, false)
                    }
                    value == AppUiUtils.getString(R.string.Global_Setting) -> {
                        val intent = Intent(this@ShareGroupMainTabViewAcitivity, ShareGroupSettingActivity::class.java)
                        IntentExtras.putExtra(intent, IdKey, group.id)
                        this@ShareGroupMainTabViewAcitivity.startActivity(intent)
                    }
                }
            }
        }, topRes, R.string.Global_Setting)
    }

    override fun onViewReady() {
        // The empty view is inflated first because its two buttons are bound to click listeners
        // next and createEmptyView returns it.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_tab_sharegroup_main, null, false)
        iv_notice_redpoint.visibility = View.GONE
        val viewArray = arrayOf<View>(iv_notice, rl_join, rl_add, emptyView.ll_share_group_join, emptyView.ll_share_group_create)

        bindClickListeners(this, *viewArray)

        val searchEditInput = findViewById<SearchEditInputView>(R.id.seiv_edit)

        // The refresh view must be initialised before the callback holds it and the adapter is set
        // up against it.
        if (!refreshPageView.isInitialized()) {
            refreshPageView.init()
        }

        refreshCallback.refreshPageRecyclerView = refreshPageView
        val adapter = ShareGroupMainTabViewAcitivity.GroupAdapter(this.refreshCallback, this.refreshCallback.getLayoutId())

        // Stable ids come from GroupAdapter.getItemId, which maps each row to the group id through
        // the callback.
        adapter.setHasStableIds(true)
        refreshCallback.setupRecyclerView(refreshCallback, adapter as BaseQuickAdapter<MyGroup, BaseViewHolder>)

        val recyclerView: RecyclerView = refreshCallback.refreshPageRecyclerView.findViewById(R.id.refresh_RecyclerView)
        recyclerView.adapter = adapter
        adapter.setEmptyView(refreshCallback.createEmptyView()!!)
        if (refreshCallback.createEmptyView() != null) {
            adapter.setEmptyView(refreshCallback.createEmptyView()!!)
        } else {
            adapter.setEmptyView(LayoutInflater.from(refreshCallback.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null))
        }

        refreshPageView.setRefreshFunction(RefreshListenerAdapter(refreshCallback, refreshPageView, adapter))
        headView = layoutInflater.inflate(R.layout.layout_share_group_main_tab_search_head, null)

        // The search header is added after adapter setup; from here on, adapter positions are
        // offset by one header, which GroupAdapter.getItemId subtracts.
        refreshCallback.getAdapter2().addHeaderView(headView)
        headView.seiv_edit.bindClickListeners()
        headView.seiv_edit.setOnClickListener(this)

        // Show the cached list if there is one, else load it
        val mainTabList = StorageManager.get().shareGroupMainTabList

        // A cached list that is null or empty counts as absent and leads to a network refresh
        // instead.
        if (mainTabList != null && mainTabList.myGroups != null && !mainTabList.myGroups.isEmpty()) {
            refreshCallback.replaceData(mainTabList.myGroups)
        } else {
            refreshPageView.triggerRefresh()
        }
    }

    override fun onClick(v: View?) {
        // Every click on this screen first requires login; without it the user is sent to log in
        // and no other screen opens.
        if (!MindMe.get().isLogin) {
            LoginNavigator.openLogin(this)
            return
        }
        when (v) {
            iv_notice -> {
                startActivity(Intent(this, ShareGroupMeeesageActivity::class.java))
            }
            rl_join -> {
                startActivity(Intent(this, ShareGroupCreateActivity::class.java))
            }
            rl_add -> {
                MorePanelConfig.showMorePanelWithPairs(this, iv_join, PopupShowMode.SHOW_AS_DROP_DOWN, this,
                        Pair(R.mipmap.share_group_add, R.string.join_share_group),
                        Pair(R.mipmap.scanning_code, R.string.qrcode),
                        Pair(R.mipmap.share_group_user_help, R.string.MainTab_Setting_Help))
            }
        }
        // The header and empty-view buttons are checked in a second when; any clicked view matches
        // at most one branch across both blocks.
        when (v) {
            headView.seiv_edit -> {
                val intent = Intent(this, ShareGroupJoinSearchActivity::class.java)
                IntentExtras.putExtra(intent, ModeKey, ShareGroupJoinSearchActivity.typeMine)
                startActivity(intent)
            }
            emptyView.ll_share_group_join -> {
                startActivity(Intent(this, ShareGroupJoinSearchActivity::class.java))
            }
            emptyView.ll_share_group_create -> {
                startActivity(Intent(this, ShareGroupCreateActivity::class.java))
            }
        }
    }

    /**
     * Handles the drop-down panel opened from rl_add; the chosen label is compared with the same
     * string resources that built the panel.
     */
    override fun onMenuClick(value: String) {
        if (AppUiUtils.getString(R.string.join_share_group) == value) {
            val intent = Intent(this, ShareGroupJoinSearchActivity::class.java)
            IntentExtras.putExtra(intent, ModeKey, ShareGroupJoinSearchActivity.typeAll)
            startActivity(intent)
        } else if (AppUiUtils.getString(R.string.MainTab_Setting_Help) == value) {
            WebLoadActivity.start(this, AppUiUtils.getString(R.string.MainTab_Setting_Help), "https://www.app.example/instructions.html")
        } else if (AppUiUtils.getString(R.string.qrcode) == value) {
            // The capture screen is started with request code 0.
            startActivityForResult(Intent(this, CaptureActivity::class.java), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen reloads page 1, which also resets pageIndex and updates the
        // notice red dot.
        refreshPageView.triggerRefresh()
    }

    class MainTabLoadListener : KHttp.Listen<ShareGroupList>() {
        override fun onResponse(result: ShareGroupList) {
            // Only the cache is written; errors are ignored and no list is touched, since this
            // runs from the static preload.
            StorageManager.get().saveShareGroupMainTabList(result)
        }

        override fun onError(code: Int, message: String?) {
        }
    }

    class LoadMoreListener(private val hook: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>, private val activity: ShareGroupMainTabViewAcitivity) : KHttp.Listen<ShareGroupList>() {
        override fun onResponse(result: ShareGroupList) {
            hook.appendData(result.myGroups)
        }

        override fun onError(code: Int, message: String?) {
            // Appending an empty list still hands the callback a result after a failed load-more.
            hook.appendData(ArrayList())
            activity.pageIndex--
        }
    }

    class ReloadListener(private val hook: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>, private val activity: ShareGroupMainTabViewAcitivity) : KHttp.Listen<ShareGroupList>() {
        override fun onResponse(result: ShareGroupList) {
            hook.replaceData(result.myGroups)
            StorageManager.get().saveShareGroupMainTabList(result)
            // The notice red dot follows the unread flag of the whole list response, not of any
            // single row.
            if (result.unread) {
                activity.iv_notice_redpoint.visibility = View.VISIBLE
            } else {
                activity.iv_notice_redpoint.visibility = View.GONE
            }
        }

        override fun onError(code: Int, message: String?) {
            // On failure the list is cleared, so the empty view is shown rather than stale rows.
            hook.replaceData(ArrayList())
        }
    }

    class SetTopListener(private val group: MyGroup, private val hook: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>) : KHttp.Listen<String>() {
        override fun onResponse(result: String) {
            // The group's updateTime is set to the current time in seconds since the epoch, so a
            // freshly pinned group sorts first among pinned ones.
            group.updateTime = System.currentTimeMillis() / 1000
            group.isTop = !group.isTop
            // compareGroups is asked in both directions to build a three-way result. Example:
            // pinned A (updateTime 100), pinned B (200) and unpinned C sort to B, A, C. Two
            // unpinned groups compare as 0, so the sort leaves their relative order unchanged.
            hook.getAdapterData().sortWith(Comparator { first: MyGroup, second: MyGroup ->
                if (compareGroups(first, second)) {
                    -1
                } else if (compareGroups(second, first)) {
                    1
                } else {
                    0
                }
            })
            // The whole list is redrawn because the sort can move any row.
            hook.getAdapter2().notifyDataSetChanged()
        }

        // Pinned groups come first; among pinned ones the newest update comes first
        private fun compareGroups(first: MyGroup, second: MyGroup): Boolean {
            if (first.isTop != second.isTop) {
                return first.isTop
            }
            // Returns true when first should sort strictly before second; two unpinned groups
            // never do, whatever their times.
            return first.isTop && first.updateTime > second.updateTime
        }
    }

    class GroupAdapter(private val itemBinder: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>, layoutId: Int) :
            RefreshPageRecyclerView.RefreshPageAdapter(layoutId), DraggableModule {

        override fun getItemId(position: Int): Long {
            // Positions outside the data, and any failure in the item id, map to -1.
            // Positions count the search header first.
            val index = position - headerLayoutCount
            // The index check keeps header and footer positions, and out-of-range positions, away
            // from the data list.
            if (data != null && index >= 0 && index < data.size) {
                return try {
                    // A failure while getting the item id falls back to -1 instead of crashing the
                    // list.
                    itemBinder.getItemId(data[index] as MyGroup)
                } catch (e: Exception) {
                    -1L
                }
            }
            return -1L
        }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            // Rows are bound by the shared callback, so the binding logic exists only in
            // refreshCallback.convert.
            itemBinder.convert(helper, item as MyGroup)
        }
    }
}
