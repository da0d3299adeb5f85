/*
 * Shows the sheet pages of a mind map as a horizontal strip and as a vertical list, each fed the
 * same MindSheetPageBean objects by a paged request. loadSheets builds that request through
 * buildRequest from mode, then fills or extends both adapters and stops every refresh indicator. A
 * tap in either list goes through selectItem to loadSheetItem, which points editMindmapVM at the
 * new sheet, loads it and redraws both lists. editMindmapVM must be set before rows bind, because
 * both adapters dereference it with !!.
 */
package mind.yushu.com.mindmap.main.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener


import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetageListBean
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM
import mind.yushu.com.mindmap.viewmodel.vm.ShareGroupEditMindmapVM
import mind.yushu.com.utils.xiao.free.horizontalrefreshlayout.HorizontalRefreshLayout
import mind.yushu.com.utils.xiao.free.horizontalrefreshlayout.RefreshCallBack

import app.refresh.header.NiceRefreshHeader
import app.ui.ApiUrls
import app.ui.bindClickListenersTo
import app.ui.createApi
import app.util.setTagClick
import app.util.setTagClickPair

class BottomSheetPageView constructor(context: EditMindmapActivity) : FrameLayout(context),
    View.OnClickListener {
    /**
     * Mode constants compared against mode; buildRequest picks a URL for 1, 2 and 3, and 0 and 4
     * share the default URL.
     */
    companion object {
        val MODE_3: Int = 3
        val MODE_0: Int = 0
        val MODE_2: Int = 2
        val MODE_4: Int = 4
        val MODE_1: Int = 1
    }

    /**
     * Host activity; its viewModel decides tap handling and the first-sheet default, while
     * editMindmapVM decides row highlighting and loading.
     */
    private lateinit var editMindmapActivity: EditMindmapActivity
    private lateinit var root: View
    lateinit var bottomAdapter: BottomAdapter
    lateinit var listAdapter: ListAdapter
    /**
     * When true, a response reporting exactly one sheet makes the activity leave sheet page mode
     * instead of showing the panel.
     */
    var onlyOneHide = false

    init {
        editMindmapActivity = context
        setupView()
    }

    /**
     * Read on every request and every selection; it stays 0 (default URL) unless assigned from
     * outside.
     */
    var mode = 0

    private fun setupView() {
        // Inflated without a parent, so the size comes from the LayoutParams passed to addView
        // below, not from the layout's root.
        root = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_page, null)

        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        this.addView(root, layoutParams)
        bindClickListenersTo(
            this, root.findViewById<View>(R.id.click_arrow_down),
            root.findViewById<RelativeLayout>(R.id.click_sheet_arrow_up)
        )
        var manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL

        root.findViewById<RecyclerView>(R.id.rv_recycle_sheet_bottom).layoutManager = manager
        bottomAdapter = BottomAdapter(ArrayList())
        root.findViewById<RecyclerView>(R.id.rv_recycle_sheet_bottom).adapter = bottomAdapter

        // A fresh manager is needed here, because a LayoutManager can be attached to only one
        // RecyclerView.
        manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        root.findViewById<RecyclerView>(R.id.rv_recycle_sheet_list).layoutManager = manager
        listAdapter = ListAdapter(ArrayList())
        root.findViewById<RecyclerView>(R.id.rv_recycle_sheet_list).adapter = listAdapter

        // The expanded list section starts hidden; onClick swaps it with the bottom strip.
        root.findViewById<LinearLayout>(R.id.ll_sheet_page_top).visibility = View.GONE

        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, giving the header and footer
        // full width and content height.
        root.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle_sheet_list)
            .setRefreshHeader(MRefreshHeader(context), -1, -2)
        root.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle_sheet_list)
            .setRefreshFooter(MRefreshFooter(context), -1, -2)
        root.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle_sheet_list)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // The index field of the last loaded bean is the paging cursor: if the last bean
                // has index 20, loadSheets(20) appends the next page. An empty list has no cursor,
                // so the footer is just closed.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    if (bottomAdapter.data != null) {
                        if (bottomAdapter.data.isNotEmpty()) {
                            val bean =
                                bottomAdapter.data[bottomAdapter.data.size - 1] as MindSheetPageBean
                            loadSheets(bean.index)
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }

                }

                // Reloading from 0 makes the response clear both adapters before adding.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadSheets(0)
                }
            })
        // The strip mirrors the vertical list: pulling one side reloads from 0 and pulling the
        // other side appends from the last bean's index.
        root.findViewById<HorizontalRefreshLayout>(R.id.refresh_rv_recycle_sheet_bottom)
            .setRefreshCallback(object : RefreshCallBack {
                override fun onLeftRefreshing() {
                    loadSheets(0)
                }

                override fun onRightRefreshing() {
                    if (bottomAdapter.data != null) {
                        if (bottomAdapter.data.isNotEmpty()) {
                            val bean =
                                bottomAdapter.data[bottomAdapter.data.size - 1] as MindSheetPageBean
                            loadSheets(bean.index)
                        } else {
                            root.findViewById<HorizontalRefreshLayout>(R.id.refresh_rv_recycle_sheet_bottom)
                                .onRefreshComplete()
                        }
                    }

                }
            })
        root.findViewById<HorizontalRefreshLayout>(R.id.refresh_rv_recycle_sheet_bottom)
            .setRefreshHeader(NiceRefreshHeader(context), 0)
        root.findViewById<HorizontalRefreshLayout>(R.id.refresh_rv_recycle_sheet_bottom)
            .setRefreshHeader(NiceRefreshHeader(context), 1)
    }

    /**
     * Set from outside; loadSheetItem does nothing while it is null.
     */
    public var editMindmapVM: EditMindmapVM? = null
    /**
     * Takes the view explicitly and is reached only through the Runnable posted by selectItem. The
     * item is first marked checked but not finished, then marked finished once the view model
     * reports the load. Row i is refreshed in both adapters, which works because both hold the
     * same beans in the same order.
     */
    private fun loadSheetItem(view: BottomSheetPageView, item: MindSheetPageBean, i: Int) {
        val editMindmapVM = view.editMindmapVM
        if (editMindmapVM == null) {
            return
        }

        // Every mode constant passes this check; any other mode value skips the selection
        // entirely.
        if (view.mode == MODE_1 || view.mode == MODE_0 || view.mode == MODE_2 || view.mode == MODE_4 || view.mode == MODE_3) {
            item._isCheck = true
            item._isFinshLoad = false
            // Posted so the change notification runs after the RecyclerView's current layout or
            // touch handling.
            view.findViewById<RecyclerView>(R.id.rv_recycle_sheet_bottom).post { view.bottomAdapter.notifyItemChanged(i) }
            view.findViewById<RecyclerView>(R.id.rv_recycle_sheet_list).post { view.listAdapter.notifyItemChanged(i) }
            // Changing sheetId before loadData is what later moves the highlight, since both
            // adapters compare row ids against it.
            editMindmapVM.sheetId = item.id
            editMindmapVM.setSheetPageLoadListen { sheetId, isLoadFinish ->
                if (isLoadFinish) {
                    try {
                        item._isCheck = true
                        item._isFinshLoad = true
                    } catch (e: Exception) {
                    }

                    // A full redraw, not a single row, so the row that was highlighted before
                    // loses its highlight too.
                    view.findViewById<RecyclerView>(R.id.rv_recycle_sheet_bottom).post { view.bottomAdapter.notifyDataSetChanged() }
                    view.findViewById<RecyclerView>(R.id.rv_recycle_sheet_list).post { view.listAdapter.notifyDataSetChanged() }
                }
            }
            editMindmapVM.loadData()
        }
    }

    /**
     * Sent as rootId for every mode except 2; it stays empty until assigned.
     */
    var rootId = ""
    /**
     * With mode 1 the request uses sheetListUrlMode1, with 2 the group URL, with 3
     * sheetListUrlMode3, and with 0, 4 or anything else sheetListUrl. Error toasts are turned on
     * for all of them.
     */
    fun buildRequest(lastIndex: Int): KHttp.Build {
        val build =
            createApi(if (mode == MODE_1) ApiUrls.sheetListUrlMode1() else if (mode == MODE_2) ApiUrls.groupSheetListUrl() else if (mode == MODE_3) ApiUrls.sheetListUrlMode3() else ApiUrls.sheetListUrl())
                .showErrorToast(true)
        if (mode == MODE_2) {
            // Mode 2 casts both the activity's viewModel and editMindmapVM to
            // ShareGroupEditMindmapVM, so either one holding another type throws
            // ClassCastException here.
            build.put("rootId" to (editMindmapActivity.viewModel as ShareGroupEditMindmapVM).mindMapId)
            build.put("lastIndex" to lastIndex)
            build.put(
                "groupId" to (editMindmapVM as ShareGroupEditMindmapVM).getGroupId()
            )
        } else {
            build.put("rootId" to rootId)
            // Non-group requests always send an empty query.
            build.put("query" to "")
            build.put("lastIndex" to lastIndex)
        }
        return build
    }

    /**
     * The arrow-down control collapses the panel to the bottom strip and the arrow-up control
     * expands it to the list. After either tap exactly one of the two sections is visible.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<View>(R.id.click_arrow_down)) {
            root.findViewById<LinearLayout>(R.id.ll_sheet_page_top).visibility = View.GONE
            root.findViewById<RelativeLayout>(R.id.rl_sheet_bottom).visibility = View.VISIBLE
        } else if (view == findViewById<RelativeLayout>(R.id.click_sheet_arrow_up)) {
            root.findViewById<LinearLayout>(R.id.ll_sheet_page_top).visibility = View.VISIBLE
            root.findViewById<RelativeLayout>(R.id.rl_sheet_bottom).visibility = View.GONE
        }
    }

    /**
     * The response replaces both lists when lastIndex is 0 and appends to them otherwise. Both the
     * success and error callbacks first close all three indicators, so the spinner stops whichever
     * gesture started the request.
     */
    fun loadSheets(lastIndex: Int) {
        val build = buildRequest(lastIndex)
        val listen = object : KHttp.Listen<MindSheetageListBean?>() {
            override fun onError(code: Int, message: String?) {
                root.findViewById<HorizontalRefreshLayout>(R.id.refresh_rv_recycle_sheet_bottom)
                    .onRefreshComplete()
                root.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle_sheet_list)
                    .finishRefresh()
                root.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle_sheet_list)
                    .finishLoadMore()
            }

            override fun onResponse(response: MindSheetageListBean?) {
                val bean = response
                root.findViewById<HorizontalRefreshLayout>(R.id.refresh_rv_recycle_sheet_bottom)
                    .onRefreshComplete()
                root.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle_sheet_list)
                    .finishRefresh()
                root.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle_sheet_list)
                    .finishLoadMore()
                if (bean != null) {
                    if (lastIndex == 0) {
                        if (bean.sheets != null && !bean.sheets.isEmpty()) {
                            // After a full reload, the first returned sheet becomes the current
                            // one if the activity's view model reports no sheet page.
                            if (editMindmapActivity.viewModel!!.isSheetPageEmpty) {
                                editMindmapActivity.viewModel.sheetId =
                                    bean.sheets!![0].id //默认把第一张作为选中课件
                            }
                        }
                        bottomAdapter.data.clear()
                        bottomAdapter.addData(bean.sheets ?: ArrayList())

                        listAdapter.data.clear()
                        listAdapter.addData(bean.sheets ?: ArrayList())
                    } else {
                        bottomAdapter.addData(bean.sheets ?: ArrayList())
                        listAdapter.addData(bean.sheets ?: ArrayList())
                    }
                    //如果只有一张课件，控制是否隐藏
                    if (bean.totalNum == 1 && onlyOneHide) {
                        editMindmapActivity.exitSheetPageMode()
                        editMindmapActivity.viewModel.setSheetPageMode(true)
                    } else if (bean.totalNum >= 2) {
                        root.visibility = View.VISIBLE
                    }
                }
            }
        }

        build.build(listen)
    }

    /**
     * Posting delays the selection until the click handler has returned.
     */
    fun selectItem(item: MindSheetPageBean, i: Int) {
        val view = this
        post(Runnable { loadSheetItem(view, item, i) })
    }

    fun setGroupId(id: String) {}

    /**
     * Hides the panel until a reload reports at least two sheets.
     */
    fun resetSheet() {
        root.visibility = GONE
        loadSheets(0)
    }

    /**
     * Horizontal strip rows; the current sheet's row gets the eeeeee background and the others
     * white. Tapping a row that is not the activity's current sheet selects it and scrolls the
     * vertical list to the same position.
     */
    inner class BottomAdapter(datas: ArrayList<MindSheetPageBean>) :
        BaseQuickAdapter<MindSheetPageBean, BaseViewHolder>(
            R.layout.item_mind_sheet_page_bottom_view,
            datas
        ), DraggableModule {
        override fun convert(holder: BaseViewHolder, item: MindSheetPageBean) {
            val itemView: View = holder.itemView
            itemView.findViewById<TextView>(R.id.tv_sheet_page_bottom_item).text = item.name
            if (item.id.equals(editMindmapVM!!.sheetId)) {
                itemView.findViewById<TextView>(R.id.tv_sheet_page_bottom_item)
                    .setBackgroundColor(
                        resources.getColor(R.color.text_color_eeeeee)
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tv_sheet_page_bottom_item)
                    .setBackgroundColor(resources.getColor(R.color.white))
            }

            // The position passed to the handler is the layout position captured when the row was
            // bound.
            itemView.setTagClick(holder.layoutPosition) { view, position ->
                if (!item.id.equals(editMindmapActivity.viewModel.sheetId)) {
                    selectItem(
                        item,
                        position
                    )
                    findViewById<RecyclerView>(R.id.rv_recycle_sheet_list).smoothScrollToPosition(position)
                }
            }
        }
    }

    /**
     * Vertical list rows with a number, cover image and name; a checkbox icon is visible only on
     * the row whose id matches editMindmapVM.sheetId. Tapping another sheet selects it and scrolls
     * the strip to match.
     */
    inner class ListAdapter(datas: ArrayList<MindSheetPageBean>) :
        BaseQuickAdapter<MindSheetPageBean, BaseViewHolder>(
            R.layout.item_mind_sheet_page_list_view,
            datas
        ), DraggableModule {
        override fun convert(holder: BaseViewHolder, item: MindSheetPageBean) {
            val itemView = holder.itemView
            // Numbers are 1-based, so the row at layout position 0 shows "1".
            itemView.findViewById<TextView>(R.id.tv_sheet_page_index).text =
                (holder.layoutPosition + 1).toString()
            itemView.findViewById<ShapeImageView>(R.id.iv_sheet_icon).setImageUrl(item.cover)
            itemView.findViewById<TextView>(R.id.tv_sheet_title).text = item.name
            if (item.id.equals(editMindmapVM!!.sheetId)) {
                itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = GONE
            }

            // The handler gets the bound item and position back as parameters; its item parameter
            // shadows the one passed to convert.
            itemView.setTagClickPair(
                item, holder.layoutPosition
            ) { view, item, position ->
                if (!editMindmapActivity.viewModel!!.sheetId.equals(item.id)) {
                    selectItem(item, position)
                    findViewById<RecyclerView>(R.id.rv_recycle_sheet_bottom).smoothScrollToPosition(position)
                }
            }
        }
    }
}
