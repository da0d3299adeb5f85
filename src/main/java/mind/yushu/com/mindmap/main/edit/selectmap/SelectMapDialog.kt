package mind.yushu.com.mindmap.main.edit.selectmap

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.dialog.OkCancelDialog
import kotlinx.android.synthetic.main.dialog_select_map.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetageListBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.SheetIdIndexResponse
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.showMorePanelNoIcons
import app.ui2.AppUiUtils
import app.ui2.ToastUtils

class SelectMapDialog : BaseDialogFragment() {

    private lateinit var mAdapter: BaseQuickAdapter<MindSheetPageBean, BaseViewHolder>
    private var libraryFrom = ""
    private var mTitle = BaseApp.getString(R.string.Global_New_Sheet)

    val editMindmapActivity: EditMindmapActivity?
        get() = activity as? EditMindmapActivity

    var sourceId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_map
    }

    override fun getTitle(): String {
        return mTitle
    }

    override fun getDialogHeight(): Int {
        // The dialog takes 91% of the screen height, for example 1820 px on a 2000 px screen.
        return (screenHeight * 0.91).toInt()
    }


    override fun init(context: Context, view: View) {
        // A missing argument becomes an empty string. Only "exportselect" changes the title to
        // Export.
        libraryFrom = arguments?.getString("dialogFrom", "") ?: ""

        if (libraryFrom == "exportselect")
            mTitle = getString(R.string.Global_Export)
        initView()
        // This counts whatever the adapter holds when init runs. Later loads do not update it
        // here.
        ShowEdit.sheetNum = mAdapter.data.size
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.run {
            // x is derived from the left toolbar width. The attributes are assigned back to the
            // window so the new position takes effect.
            x = leftMargin(resources.getDimension(R.dimen.left_toolbar_width).toInt())
            dialog?.window?.attributes = this
        }

    }

    /**
     * Returning false leaves key events to normal handling.
     */
    class NoOpKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            return false
        }

    }


    private fun initView() {
        val mRefreshLayout = refresh_rv_recycle
        val mText =
            """${getString(R.string.single_click_to_swith_long_press_to_drag)},${getString(R.string.switch_when_drop_new_position)}"""
        tv_tip.setText(mText)


        mRefreshLayout.setRefreshHeader(ClassicsHeader(activity))
        mRefreshLayout.setRefreshFooter(ClassicsFooter(activity))

        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                log_d("初始化adapter更新", "eee")

                //加载更多
                LoadPageMore(this@SelectMapDialog).load { mAdapter.data.let { mRefreshLayout.finishLoadMore() } }

            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                //更新数据
                LoadPage(this@SelectMapDialog).load {
                    mAdapter.notifyDataSetChanged()
                    refreshlayout.finishRefresh()
                }

            }

        })

        // These handlers are inner classes so they can reach mAdapter, the refresh layout and the
        // activity's view model.
        val adapter = SheetPagerAdapter(clickHandler = SheetItemClickHandler(),
            moreHandler = SheetMoreMenuHandler(),
            dragListener = SheetDragListener()).let {
            mAdapter = it
            it
        }
        // Sheets are shown in a grid three columns wide.
        val layoutManager = GridLayoutManager(activity, 3)

        rv_recycle.apply {
            this.adapter = adapter
            this.layoutManager = layoutManager//设置布局管理器
        }


        // A tap on the root area outside the content closes the dialog.
        ui_root.setOnClickListener {
            dismiss()
        }
        tv_new_page.setOnClickListener {
            addNewSheetPage(this)
        }
        LoadPage(this).load {
            // A null result leaves the adapter's current data unchanged.
            it?.let { mAdapter.setNewData(it) }
        }


    }


    var mSelectedPage: MindSheetPageBean? = null
    var menuItems: MutableList<String> = ArrayList()

    private inner class SheetItemClickHandler : (View, MindSheetPageBean) -> Unit {
        override fun invoke(view: View, item: MindSheetPageBean) {
            // Tapping the sheet that is already open does nothing.
            if (item.id != editMindmapActivity!!.viewModel.sheetId) {
                if (System.currentTimeMillis() - lastUpdateTime > 0) {
                    selectSheetPage(item)
                    // The timestamp is updated only after a selection actually happens.
                    lastUpdateTime = System.currentTimeMillis()
                } else {
                    ToastUtils.showToast(getString(R.string.wait_for_load))
                }
            }
        }
    }

    var lastUpdateTime: Long = 0


    private inner class SheetMoreMenuHandler : (View, MindSheetPageBean, Int) -> Unit {

        override fun invoke(view: View, item: MindSheetPageBean, position: Int) {
            mSelectedPage = item
            val exportStr = AppUiUtils.getString(R.string.Global_Export)
            menuItems = mutableListOf(
                AppUiUtils.getString(R.string.Global_Insert),
                exportStr,
                AppUiUtils.getString(R.string.Global_Copy),
                AppUiUtils.getString(R.string.Global_Rename),
                AppUiUtils.getString(R.string.Global_Delete)
            )

            // The Export entry is dropped whenever sourceId is set.
            if (!StringUtils.isEmpty(sourceId))
                menuItems.remove(exportStr)

            MorePanelConfig.showMorePanelNoIcons(
                context!!,
                view,
                PopupShowMode.SHOW_AS_HORIZONTAL_LEFT,
                menuItems,
                SheetMoreMenuCallback(position)
            )

        }

    }

    /**
     * The position is fixed when the menu opens, so actions apply to the item that was
     * long-pressed at that moment.
     */
    private inner class SheetMoreMenuCallback(val position: Int) : HomeMorePanelViewCallback {

        /**
         * Menu choices are matched by their localized label. The list built in
         * SheetMoreMenuHandler and these comparisons must use the same string resources.
         */
        override fun onMenuClick(value: String) {
            if (value == AppUiUtils.getString(R.string.Global_Insert)) {
                insertSheetPage(position)
            } else if (value == AppUiUtils.getString(R.string.Global_Export)) {
                exportSheetPage(position)
            } else if (value == AppUiUtils.getString(R.string.Global_Copy)) {
                copySheetPage()
            } else if (value == AppUiUtils.getString(R.string.Global_Rename)) {
                renameSheetPage()
            } else if (value == AppUiUtils.getString(R.string.Global_Delete)) {
                // 删除
                if (mSelectedPage!!._isCheck) {
                    //如果是当前页则提示
                    val f: BaseDialogFragment = OkCancelDialog()
                    f.setOnCreateCallback { baseDialogFragment: BaseDialogFragment, view: View ->
                        val tvTitle = view.findViewById(R.id.tv_dialog_title) as TextView
                        tvTitle.setText(R.string.Operation_Confirm)
                        val tvMessage = view.findViewById(R.id.tv_dialog_message) as TextView
                        tvMessage.setText(R.string.delete_sheet_page_current_warning)
                        val btnCancel = view.findViewById(R.id.btn_dialog_cancel) as Button
                        btnCancel.visibility = View.GONE

                        val btnOk = view.findViewById(R.id.btn_dialog_ok) as Button
                        btnOk.setOnClickListener {
                            baseDialogFragment.dismiss()
                        }
                    }
                    f.showDialog(editMindmapActivity!!.supportFragmentManager)
                } else {
                    //删除
                    showDeleteDialog(position)
                }
            }
        }

    }

    private inner class SheetDragListener : OnItemDragListener {
        private var dragSheets: ArrayList<MindSheetPageBean>? = null
        private var draggedSheet: MindSheetPageBean? = null
        /**
         * A value of -1 means no drag has started yet.
         */
        private var fromPosition: Int = -1
        private var toPosition: Int = -1

        private fun animateBackgroundToGray(holder: BaseViewHolder, animator: ValueAnimator) {
            holder.itemView.setBackgroundColor(animator.animatedValue as Int)
        }

        private fun animateBackgroundToWhite(holder: BaseViewHolder, animator: ValueAnimator) {
            holder.itemView.setBackgroundColor(animator.animatedValue as Int)
        }

        override fun onItemDragEnd(
            viewHolder: RecyclerView.ViewHolder,
            pos: Int
        ) {
            // Refresh and load-more are re-enabled at every drag end, even when the position did
            // not change.
            refresh_rv_recycle.setEnableRefresh(true)//允许刷新
            refresh_rv_recycle.setEnableLoadMore(true)//允许加载

            this.toPosition = pos

            var holder: BaseViewHolder = viewHolder as BaseViewHolder
            val startColor = Color.rgb(245, 245, 245)
            val endColor = Color.WHITE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val anim1 = ValueAnimator.ofArgb(startColor, endColor)
                anim1.addUpdateListener { animateBackgroundToWhite(holder, it) }
                anim1.setDuration(300).start()
            }

            if (fromPosition != toPosition) {
                // moving forward inserts after the target position
                val offset: Int = if (fromPosition > toPosition) 0 else 1

                Log.d("sheet->", "mAdapter.data:" + mAdapter.data)

                // The move request is sent only after the open map saves successfully. If the save
                // fails, nothing is sent and the grid keeps its dragged order.
                editMindmapActivity?.viewModel?.checkSaveForCloseMindMap(object : SaveMindMapCallback {
                    override fun execute(result: Boolean) {
                        if (result) {
                            moveSheetPageRequest(
                                getDraggedSheet()!!.rootId,
                                getDraggedSheet()!!.id,
                                getToPosition() + offset
                            ).request<SheetIdIndexResponse>(object : KHttp.Listen() {
                                override fun onResponse(response: Any?) {
                                    response as SheetIdIndexResponse?
                                    //判断是否需要修改主页的ID
                                    if (response != null && (getFromPosition() == 0 || getToPosition() == 0)) {
                                        setLoading(true)

                                        editMindmapActivity?.viewModel?.setMainSheetId(
                                            response.rootId,
                                            true, object : EditMindmapVM.MainSheetIdSaveCallBack {
                                                override fun saveCallBak() {
                                                    // Once the main id is stored, reload the sheet list
                                                    // and select its first entry, marking it checked and
                                                    // loaded.
                                                    setUrlWithMode(0).request<MindSheetageListBean>(object : KHttp.Listen() {

                                                        override fun onError(code: Int, error: String?) {
                                                            if (code == 0) {
                                                                mAdapter.data.clear()
                                                                mAdapter.data.addAll(ArrayList())
                                                                val item = mAdapter.data[0]
                                                                item._isCheck = true
                                                                item._isFinshLoad = true
                                                                selectSheetPage(item)
                                                            }
                                                        }

                                                        override fun onResponse(response: Any?) {
                                                            response as MindSheetageListBean?
                                                            mAdapter.data.clear()
                                                            mAdapter.data.addAll(response?.sheets ?: ArrayList())
                                                            val item = mAdapter.data[0]
                                                            item._isCheck = true
                                                            item._isFinshLoad = true
                                                            selectSheetPage(item)
                                                        }

                                                    })
                                                }
                                            }
                                        )
                                    }
                                }

                                override fun onError(code: Int, error: String?) {

                                }
                            })

                        }

                    }

                })
            }


        }

        fun getDraggedSheet(): MindSheetPageBean? {
            return draggedSheet
        }

        fun getFromPosition(): Int {
            return fromPosition
        }

        fun getToPosition(): Int {
            return toPosition
        }


        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {

        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            // Refresh and load-more stay off during a drag so that a reload cannot replace the
            // list mid-move.
            refresh_rv_recycle.setEnableRefresh(false)//禁止刷新
            refresh_rv_recycle.setEnableLoadMore(false)//禁止加载

            // Copy the adapter list into a separate list at drag start, because the adapter
            // reorders its own list while the item moves.
            dragSheets = arrayListOf<MindSheetPageBean>().apply { addAll(mAdapter.data) }
            this.fromPosition = pos
            // Capture the dragged sheet now. Once the drag ends, mAdapter.data has been reordered,
            // so index fromPosition may hold a different sheet.
            this.draggedSheet = mAdapter.data[fromPosition]
            Log.d("sheet->", "start :" + fromPosition + " " + draggedSheet)
            Log.d("sheet->", "OnItemDrag :" + mAdapter.data)

            var holder: BaseViewHolder = viewHolder as BaseViewHolder
            val startColor = Color.rgb(245, 245, 245)
            val endColor = Color.WHITE
            // ValueAnimator.ofArgb needs API 21. On older devices the background is not animated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fade from white to light gray (245,245,245) over 300 ms. onItemDragEnd runs the
                // reverse fade.
                val anim1 = ValueAnimator.ofArgb(endColor, startColor)
                anim1.addUpdateListener { animateBackgroundToGray(holder, it) }
                anim1.setDuration(300).start()

            }

        }
    }

}
