/*
 * Shows a two-column grid of groups for one tag, or group search results while the search box has
 * text, and lets the user open a group or join it. The activity holds `tagId` and `searchText`.
 * `GroupPageHelper` reads them to choose the request, fills the list through
 * `replaceData`/`appendData`, and binds each cell. `GroupFeedAdapter` passes binding and item ids
 * back to the helper. A generation counter in the helper drops responses that arrive after a newer
 * refresh has started. `onViewReady` must give the helper its list view before calling
 * `setupRecyclerView`, which reads that view.
 */
package mind.yushu.com.mindmap.main.crisps

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.basemode.isMBeanDeficiency
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.GetTagPageResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.GroupFeed
import mind.yushu.com.mindmap.main.kotlinTools.bean.SearchCrispsResponse
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupDetailActivity
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupEditApplyJoinActivity
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

import app.ui.ApiUrls
import app.ui.IntentKeys

import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils

import app.util.LoginNavigator
import app.util.NumericTextUtil
import app.util.setTagClick

import app.intent.IntentExtras

import ui.dialog.TitleMessageDialog

@ActivityConfig(layoutId = R.layout.activity_crisps_tab_beiyong, titleName = R.string.Hot_group, showTtitleBar = true, immersive = true, viewScroll = false)
class CrispsMoreGroupActivity : KtBaseActivity(), SearchEditInputView.TextChanged {
    /**
     * Tag whose groups are listed when `searchText` is empty. It stays empty when the launching
     * intent lacks the extra.
     */
    var tagId: String = ""
        private set
    /**
     * Current search box text. It is non-empty only while searching, and it switches both paging
     * methods of the helper to the search request.
     */
    var searchText: String = ""
        private set
    private val listHelper = GroupPageHelper(this)

    override fun onViewReady() {
        try {
            // When any of the three extras is missing, `!!` throws and the catch swallows the
            // exception. If the tag id itself is missing, the assignment never happens and `tagId`
            // keeps its default.
            tagId = intent.getStringExtra(CrispsTagListActivity.tagIdKey)!!
            intent.getStringExtra(CrispsTagListActivity.tagConverKey)!!
            intent.getStringExtra(CrispsTagListActivity.tagNameKey)!!
        } catch (e: Exception) {
            // missing extras keep the defaults
        }
        val searchEditView = findViewById<SearchEditInputView>(R.id.seiv_edit)
        searchEditView.listen = this
        val listView = findViewById<RefreshPageRecyclerView>(R.id.refresh_recycle_crisps)
        // Guards against running the list view's own setup a second time.
        if (!listView.isInitialized()) {
            listView.init()
        }
        // Must come before `setupRecyclerView` below, which looks up the inner `RecyclerView`
        // through this property.
        listHelper.refreshPageRecyclerView = listView
        val adapter = GroupFeedAdapter(listHelper, listHelper.getLayoutId())
        // Stable ids come from `GroupFeedAdapter.getItemId`, which asks the helper for an id
        // derived from the group id.
        adapter.setHasStableIds(true)
        listHelper.setupRecyclerView(listHelper, adapter as BaseQuickAdapter<GroupFeed, BaseViewHolder>)

        listHelper.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
        // `createEmptyView` inflates the "no search result" layout. The adapter shows it whenever
        // the list holds no groups.
        listHelper.headerView = listHelper.createEmptyView()
        if (listHelper.headerView != null) {
            adapter.setEmptyView(listHelper.headerView!!)
        } else {
            listHelper.headerView = LayoutInflater.from(listHelper.refreshPageRecyclerView.context).inflate(
                    R.layout.empty_share_group_default, null)

            adapter.setEmptyView(listHelper.headerView!!)
        }

        // Wraps helper, list and adapter into the refresh function the list view calls for its
        // refresh and load-more events.
        val listener = RefreshListenerAdapter(listHelper, listView, adapter)
        listView.setRefreshFunction(listener)
        // Loads the first page as soon as the screen is ready.
        listHelper.onRefresh()

    }

    override fun onClick(v: View) {

    }

    /**
     * Each text change restarts from page one in the mode the new text selects. Clearing the box
     * returns to the tag listing. The generation bump inside `onRefresh` makes responses still
     * pending for older text be ignored.
     */
    override fun searchTextChanged(text: String) {
        searchText = text
        listHelper.onRefresh()
    }


    /**
     * Paging callback and cell binder for the group list, reading the activity's tag and search
     * state. Refresh and load-more choose one of two endpoints. The tag listing pages by the id of
     * the last loaded group, and the search pages by page number.
     */
    class GroupPageHelper(private val activity: CrispsMoreGroupActivity) : RefreshPageRecyclerView.RefreshPageCallback<GroupFeed>() {
        /**
         * Page number, used only by search. A refresh sends 1, and each load-more increments the
         * counter first, so the sequence is 1, then 2, then 3.
         */
        private var pageNumber = 1
        /**
         * Incremented only by `onRefresh`, and every request captures the value current when it is
         * sent. Suppose a refresh runs as generation 1, then the user types and generation 2
         * starts. A late reply to generation 1 sees 1 != 2 and returns without touching the list.
         * Load-more leaves the counter alone, so its replies still apply until the next refresh.
         */
        private var requestGeneration = 0
        /**
         * View-tag key under which each join button stores 0 during binding.
         */
        private val tagKeyId = R.id.countTimeViewSelectKey
        fun getTagKeyId(): Int {
            return tagKeyId
        }


        /**
         * Id used by the adapter for stable ids, computed only from the group id, so the same
         * group keeps its id across reloads.
         */
        override fun getItemId(item: GroupFeed): Long {
            return stableIdOf(item.id)
        }

        override fun createEmptyView(): View {
            return activity.inflater.inflate(R.layout.empty_share_group_no_search, null)
        }

        /**
         * Builds a two-span grid layout on the inner `RecyclerView` and attaches the adapter to
         * it.
         */
        override fun setupRecyclerView(listen: RefreshPageRecyclerView.RefreshPageCallback<GroupFeed>, adapter: BaseQuickAdapter<GroupFeed, BaseViewHolder>) {
            val gridLayoutManager = GridLayoutManager(listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).context, 2)
            listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).setLayoutManager(gridLayoutManager)
            listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).setAdapter(adapter)
        }

        /**
         * Appends the next page in whichever mode the current search text selects. An error or a
         * null response appends an empty list, so it is handled like a page with no groups.
         */
        override fun onLoadMore() {
            val generation = requestGeneration
            if (StringUtils.isEmpty(activity.searchText)) {
                // The cursor is the id of the last loaded group. It is an empty string when the
                // list is empty, which is the same request `onRefresh` sends for the first page.
                ApiUrls.getTagPage(activity.tagId, ApiUrls.ListType.TYPE_GROUP, getLastItem()?.id ?: "")
                        .build(object : KHttp.Listen<GetTagPageResponse?>() {
                            override fun onError(code: Int, error: String?) {
                                if (generation != requestGeneration) return
                                appendData(ArrayList())
                            }

                            override fun onResponse(response: GetTagPageResponse?) {
                                if (generation != requestGeneration) return
                                appendData(response?.groupFeeds ?: ArrayList())

                            }
                        })
            } else {
                // The counter advances before the request goes out. After a refresh that loaded
                // page 1, the first load-more asks for page 2.
                pageNumber++
                ApiUrls.search(ApiUrls.SearchType.GROUP, activity.searchText, pageNumber)
                        .build(object : KHttp.Listen<SearchCrispsResponse?>() {

                            override fun onError(code: Int, error: String?) {
                                if (generation != requestGeneration) return
                                appendData(ArrayList())

                            }

                            override fun onResponse(response: SearchCrispsResponse?) {
                                if (generation != requestGeneration) return
                                appendData(response?.groupFeeds ?: ArrayList())

                            }
                        })
            }
        }


        /**
         * Replaces the whole list with the first page of the current mode. An error or null
         * response replaces it with an empty list, which brings up the empty view.
         */
        override fun onRefresh() {
            pageNumber = 1
            val generation = ++requestGeneration
            if (StringUtils.isEmpty(activity.searchText)) {
                ApiUrls.getTagPage(activity.tagId, ApiUrls.ListType.TYPE_GROUP, "").build(object : KHttp.Listen<GetTagPageResponse?>() {

                    override fun onError(code: Int, error: String?) {
                        if (generation != requestGeneration) return
                        replaceData(ArrayList())
                    }

                    override fun onResponse(response: GetTagPageResponse?) {
                        if (generation != requestGeneration) return
                        replaceData(response?.groupFeeds ?: ArrayList())

                    }
                })
            } else {
                ApiUrls.search(ApiUrls.SearchType.GROUP, activity.searchText, pageNumber)
                        .build(object : KHttp.Listen<SearchCrispsResponse?>() {
                            override fun onError(code: Int, error: String?) {
                                if (generation != requestGeneration) return
                                replaceData(ArrayList())
                            }

                            override fun onResponse(response: SearchCrispsResponse?) {
                                if (generation != requestGeneration) return
                                replaceData(response?.groupFeeds ?: ArrayList())
                            }
                        })
            }
        }


        /**
         * Binds one grid cell: column alignment, cover, texts, join button state and both click
         * handlers. Every visual property that some branch changes is set again on each bind,
         * because cells are recycled.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun convert(helper: BaseViewHolder, item: GroupFeed) {
            val item_view = helper.itemView
            item_view.findViewById<LinearLayout>(R.id.rl_hot_group_bg).elevation = AppUiUtils.dpToPx(5f).toFloat()
            item_view.findViewById<LinearLayout>(R.id.rl_hot_group_bg).background = AppUiUtils.createStrokedRoundRect(15, 0, ThemeColors.strokeColor, ThemeColors.fillColor)


            // Even adapter positions go in the left column and odd ones in the right, for example
            // position 3 gives 3 % 2 = 1, which is the right column. A position of -1 gives -1 in
            // Kotlin, which matches neither branch, so the cell keeps its previous alignment.
            when (helper.adapterPosition % 2) {
                0 -> {
                    item_view.findViewById<View>(R.id.view_padding_left).visibility = View.VISIBLE
                    item_view.findViewById<View>(R.id.view_padding_right).visibility = View.GONE
                    val paramsps = item_view.findViewById<LinearLayout>(R.id.ll_tab).getLayoutParams() as RelativeLayout.LayoutParams
                    // Both alignment rules are removed before one is added, so a recycled cell
                    // from the other column never ends up with both.
                    paramsps.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    paramsps.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    paramsps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    item_view.findViewById<LinearLayout>(R.id.ll_tab).setLayoutParams(paramsps)
                }
                1 -> {
                    item_view.findViewById<View>(R.id.view_padding_left).visibility = View.GONE
                    item_view.findViewById<View>(R.id.view_padding_right).visibility = View.VISIBLE
                    val paramsp = item_view.findViewById<LinearLayout>(R.id.ll_tab).getLayoutParams() as RelativeLayout.LayoutParams
                    paramsp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    paramsp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    paramsp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    item_view.findViewById<LinearLayout>(R.id.ll_tab).setLayoutParams(paramsp)
                }
            }
            // A group without a cover shows a flat placeholder colour instead of loading an image.
            if (StringUtils.isEmpty(item.cover)) {
                item_view.findViewById<ShapeImageView>(R.id.siv_group_headview).setImageDrawable(ColorDrawable(ThemeColors.placeholderColor))
            } else {
                item_view.findViewById<ShapeImageView>(R.id.siv_group_headview).setImageUrl(item.cover)
            }
            item_view.findViewById<TextView>(R.id.tv_share_group_name).setText(item.name)
            // Fills the format string with the member count first and the map count second.
            item_view.findViewById<TextView>(R.id.tv_share_group_info).setText(String.format(AppUiUtils.getString(R.string.count_num_mind), item.memberCount, item.gmapCount))
            item_view.findViewById<TextView>(R.id.tv_share_group_desc).setText(item.desc)
            // Resets the button to the normal look, because the joined branch below changes
            // background and text colour and the view may be reused for a group not yet joined.
            item_view.findViewById<LinearLayout>(R.id.btn_join).setBackgroundResource(R.drawable.selector_crisps_hot_group_button)
            item_view.findViewById<LinearLayout>(R.id.btn_join).findViewById<TextView>(R.id.tv_join).setTextColor(AppUiUtils.getColor(R.color.white))


            // Label priority: joined beats needs-verification, which beats a plain join. Only the
            // joined state gets the grey background.
            if (item.isJoined) {
                item_view.findViewById<TextView>(R.id.tv_join).setText(R.string.Global_Joined)
                item_view.findViewById<TextView>(R.id.tv_join).setText(R.string.Global_Joined)
                item_view.findViewById<LinearLayout>(R.id.btn_join).setBackgroundResource(R.drawable.shape_e8e8e8_r4)
                item_view.findViewById<LinearLayout>(R.id.btn_join).findViewById<TextView>(R.id.tv_join).setTextColor(AppUiUtils.getColor(R.color.text_color_666666))

            } else if (item.needVerification) {
                item_view.findViewById<TextView>(R.id.tv_join).setText(R.string.Global_Apply_Join)
            } else {
                item_view.findViewById<TextView>(R.id.tv_join).setText(R.string.share_group_join)
            }
            // Tapping the card opens the group detail screen with the group id, whatever the join
            // state.
            item_view.findViewById<LinearLayout>(R.id.rl_hot_group_bg).setTagClick(item) { v: View, item: GroupFeed ->
                val intent = Intent(activity, ShareGroupDetailActivity::class.java)
                for (pair in arrayOf(IntentKeys.idKey to item.id)) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                activity.startActivity(intent)
            }
            // The coin cost shows only for groups not yet joined that require more than zero. The
            // number is shown in its string form with a trailing zero trimmed.
            if (item.mbeansRequired > 0 && !item.isJoined) {
                item_view.findViewById<TextView>(R.id.tv_m_bean).setText(NumericTextUtil.trimTrailingZero(item.mbeansRequired.toString()))
                item_view.findViewById<TextView>(R.id.tv_m_bean).visibility = View.VISIBLE
                item_view.findViewById<ImageView>(R.id.iv_m_bean).visibility = View.VISIBLE
            } else {
                item_view.findViewById<ImageView>(R.id.iv_m_bean).visibility = View.GONE
                item_view.findViewById<TextView>(R.id.tv_m_bean).visibility = View.GONE

            }
            // The button carries the bound group as its plain tag and 0 under the helper's tag
            // key.
            item_view.findViewById<LinearLayout>(R.id.btn_join).setTag(item)
            item_view.findViewById<LinearLayout>(R.id.btn_join).setTag(getTagKeyId(), 0)
            item_view.findViewById<LinearLayout>(R.id.btn_join).setOnClickListener {
                // Every join action requires a logged-in user. Otherwise the login screen opens
                // and nothing else happens.
                if (!MindMe.get().isLogin()) {
                    LoginNavigator.openLogin(activity)
                    return@setOnClickListener
                }
                // Free groups needing no verification are joined directly after a yes/no
                // confirmation naming the group.
                if (!item.isJoined && !item.needVerification && item.mbeansRequired <= 0) {
                    val dialog = TitleMessageDialog(activity)
                    dialog.show()
                    dialog.setTitle(String.format(AppUiUtils.getString(R.string.check_join_group), "'${item.name}'"))
                    dialog.setNegativeButtonListener {
                        dialog.dismiss()
                    }
                    dialog.setPositiveButton {
                        ApiUrls.applyJoin(item.id, "")
                                .build(object : KHttp.Listen<String?>() {
                                    override fun onError(code: Int, error: String?) {
                                        val message = error ?: ""
                                        // An error callback with code 0 is reported as a
                                        // successful application. A coin-shortage code instead
                                        // opens a dialog showing the server message with a way to
                                        // the payment screen, and any other code shows the message
                                        // as a toast.
                                        if (code == 0) {
                                            ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                                        } else if (code.isMBeanDeficiency()) {
                                            val dialog = TitleMessageDialog(activity)
                                            dialog.show()
                                            dialog.setTitle(message)
                                            dialog.setNegativeButtonListener { dialog.dismiss() }
                                            dialog.setPositiveButton { LoginNavigator.openPaymentItem(activity, 1) }
                                        } else {
                                            ToastUtils.showToast(message)
                                        }
                                    }

                                    override fun onResponse(response: String?) {
                                        ToastUtils.showToast(R.string.share_group_apply_to_join_success)

                                    }

                                })
                    }
                } else {
                    // Already joined: the button acts like the card and opens the detail screen.
                    if (item.isJoined) {
                        val intent = Intent(activity, ShareGroupDetailActivity::class.java)
                        for (pair in arrayOf(IntentKeys.idKey to item.id)) {
                            IntentExtras.putExtra(intent, pair.first, pair.second)
                        }
                        activity.startActivity(intent)
                    } else {
                        // Verification without a coin cost opens the apply screen, passing the
                        // group id and name as title.
                        if (item.needVerification && item.mbeansRequired <= 0) {
                            val intent = Intent(activity, ShareGroupEditApplyJoinActivity::class.java)
                            for (pair in arrayOf(IntentKeys.idKey to item.id, IntentKeys.titleKey to item.name)) {
                                IntentExtras.putExtra(intent, pair.first, pair.second)
                            }
                            activity.startActivity(intent)
                        } else if (item.mbeansRequired > 0) {
                            val dialog = TitleMessageDialog(activity)
                            dialog.show()
                            dialog.setTitle(String.format(AppUiUtils.getString(R.string.check_join_group_and_use_mbean), item.mbeansRequired, "'${item.name}'"))
                            dialog.setNegativeButtonListener {
                                dialog.dismiss()
                            }
                            dialog.setPositiveButton {
                                ApiUrls.applyJoin(item.id, "").showErrorToast(true).build(object : KHttp.Listen<String?>() {
                                    override fun onError(code: Int, error: String?) {
                                        // Here a coin shortage goes straight to the payment screen
                                        // without a dialog. No other error code is handled in this
                                        // listener.
                                        if (code == 0) {
                                            ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                                        } else if (SysTemErrorCode.isMBeanDeficiency(code)) {
                                            LoginNavigator.openPaymentItem(activity, 1)
                                        }
                                    }

                                    override fun onResponse(response: String?) {
                                        ToastUtils.showToast(R.string.share_group_apply_to_join_success)

                                    }
                                })
                            }

                        }
                    }
                }
            }
        }

        /**
         * Grid cell layout inflated for each group.
         */
        override fun getLayoutId(): Int {
            return R.layout.item_crisps_hot_group_grid
        }


    }

    /**
     * Adapter that keeps the data and passes binding and item ids to the paging callback, so all
     * per-item logic lives in `GroupPageHelper`.
     */
    class GroupFeedAdapter(private val listen: RefreshPageRecyclerView.RefreshPageCallback<GroupFeed>, layoutId: Int) : RefreshPageRecyclerView.RefreshPageAdapter(layoutId), DraggableModule {


        override fun getItemId(i: Int): Long {
            // Returns -1 for a null list or an index past the end.
            if (data == null || i >= data.size) return -1
            try {
                // An exception while casting the item or computing its id also yields -1.
                return listen.getItemId(data[i] as GroupFeed)
            } catch (e: Exception) {
            }
            return -1
        }


        override fun convert(helper: BaseViewHolder, item: Any?) {
            // Throws `ClassCastException` if an item is not a `GroupFeed`.
            listen.convert(helper, item as GroupFeed)
        }
    }
}
