/*
 * Shows the user's archives in a dialog where rows can be dragged into a new order. Each drop at a
 * new position sends the dragged archive's id and its new index to the server, and moves the row
 * back if the request fails or returns null. pageHelper gives DraggableOrderAdapter its layout,
 * row binding and stable ids. dragListener records where a drag starts and ends, and pauses
 * pull-to-refresh and load-more while a row is held. The title must be set before
 * createContentView runs. On dismiss, the owning ArchiveFragment's list is asked to load more and
 * then the dismiss listener is called.
 */
package mind.yushu.com.mindmap.main.archive

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView.RefreshPageCallback
import mind.yushu.com.mindmap.utils.StringUtils

import app.ui.ApiUrls
import app.ui.bindClickListeners

import archive.ui.ArchiveFragment

class ArchivesModifyOrderDialogFragment : BaseDialogFragment() {
    /**
     * A null or empty title keeps the title that the layout already has.
     */
    private var title: String? = ""
    private var dismissListener: OnDismissListen? = null
    private var archiveFragment: ArchiveFragment? = null

    fun setArchiveFragment(archiveFragment: ArchiveFragment) {
        this.archiveFragment = archiveFragment
    }

    fun setDismissListener(dismissListener: OnDismissListen?) {
        this.dismissListener = dismissListener
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Whatever this list holds when createContentView runs is handed to the adapter through
     * setList.
     */
    val archives = ArrayList<ArchiveBean>()

    /**
     * Forwards refresh, load-more and row binding from RefreshPageRecyclerView to this fragment's
     * private methods, and holds the adapter that rollbackMove and the drag listener read.
     */
    val pageHelper = object : RefreshPageCallback<ArchiveBean>() {
        // A blank View, so an empty list shows nothing.
        override fun createEmptyView(): View = View(activity)

        override fun onRefresh() {
            refreshData(this)
        }

        override fun onLoadMore() {
            loadMoreData(this)
        }

        override fun convert(helper: BaseViewHolder, item: ArchiveBean) {
            bindItemView(this, helper, item)
        }

        // Stable ids come from the archive id, so rows keep their identity while they move,
        // because the adapter is created with setHasStableIds(true).
        override fun getItemId(item: ArchiveBean): Long = stableIdOf(item.id)

        override fun getLayoutId(): Int = R.layout.item_archives_modify_order

    }
    /**
     * Picks the leading icon. A directory with an empty parentId gets the start icon, any other
     * directory gets the bookcase, and a non-directory loads its cover URL, so cover must be
     * non-null there or the !! throws.
     */
    private fun bindItemView(callback: RefreshPageCallback<ArchiveBean>, holder: BaseViewHolder, bean: ArchiveBean) {
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tv_index).text = bean.index.toString()
        itemView.findViewById<TextView>(R.id.tv_content).text = bean.name
        if (bean.isDir && StringUtils.isEmpty(bean.parentId)) {
            itemView.findViewById<ShapeImageView>(R.id.iv_start).setImageResource(R.mipmap.archives_modify_order_icon_start)
        } else if (bean.isDir) {
            itemView.findViewById<ShapeImageView>(R.id.iv_start).setImageResource(R.mipmap.archive_bookcase)
        } else {
            itemView.findViewById<ShapeImageView>(R.id.iv_start).setImageUrl(bean.cover!!)
        }
    }


    /**
     * dragFrom and dragTo stay at -1 until the first drag, and each drag overwrites them.
     */
    val dragListener: OnItemDragListener = object : OnItemDragListener {
        private var dragFrom = -1
        private var dragTo = -1

        // These accessors are read inside the asynchronous response, so they give the most recent
        // drag, which may not be the one that sent the request.
        fun fromPosition() = dragFrom

        fun toPosition() = dragTo

        private var draggedBean: ArchiveBean? = null

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // Refresh and load-more are turned off so the list data cannot be replaced while a row
            // is being held.
            contentView?.findViewById<RefreshPageRecyclerView>(R.id.archives_modify_refresh_recycler)?.setRefreshEnable(false)
            contentView?.findViewById<RefreshPageRecyclerView>(R.id.archives_modify_refresh_recycler)?.setLoadMoreEnable(false)
            dragFrom = position
            // The bean is captured at the start because the adapter's data is reordered while the
            // row moves.
            draggedBean = pageHelper.getAdapter2().data[dragFrom]

            val v = viewHolder as BaseViewHolder
            val whiteColor = Color.WHITE
            val grayColor = Color.rgb(245, 245, 245)

            // ValueAnimator.ofArgb needs API 21, so older devices get no highlight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fades from white to light gray over 300 ms to mark the held row. onItemDragEnd
                // runs the same fade in reverse.
                val anim = ValueAnimator.ofArgb(whiteColor, grayColor)
                anim.addUpdateListener { v.itemView.setBackgroundColor((it.animatedValue) as Int) }
                anim.duration = 300
                anim.start()
            }

        }


        override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int,
                                      target: RecyclerView.ViewHolder, to: Int) {
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, position: Int) {
            contentView?.findViewById<RefreshPageRecyclerView>(R.id.archives_modify_refresh_recycler)?.setRefreshEnable(true)
            contentView?.findViewById<RefreshPageRecyclerView>(R.id.archives_modify_refresh_recycler)?.setLoadMoreEnable(true)
            dragTo = position
            var targetBean = pageHelper.getAdapter2().data[dragTo]

            val draggedViewHolder = viewHolder

            val v = draggedViewHolder as BaseViewHolder
            val whiteColor = Color.WHITE
            val grayColor = Color.rgb(245, 245, 245)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val anim = ValueAnimator.ofArgb(grayColor, whiteColor)
                anim.addUpdateListener { v.itemView.setBackgroundColor((it.animatedValue) as Int) }
                anim.duration = 300
                anim.start()
            }

            Log.d("test", ":>>>${dragFrom} ${dragTo}")

            // A drop where the drag began, such as from 3 back to 3, sends no request.
            if (dragFrom != dragTo) {
                // The bean and start position are copied into locals because the callback can
                // arrive after a later drag has overwritten dragFrom and draggedBean.
                val movedBean = draggedBean!!
                val movedFrom = dragFrom
                ApiUrls.modifyOrder(movedBean.id, dragTo).showErrorToast(true).build(object : KHttp.Listen<String?>() {
                    override fun onResponse(t: String?) {
                        // A null body counts as a rejection.
                        t?.let {
                            if (fromPosition() != 0 && toPosition() != 0) {
                            } else {
                            }
                        } ?: let {
                            // the server rejected the move, so put the item back
                            rollbackMove(movedBean, movedFrom)
                        }
                    }

                    override fun onError(code: Int, message: String?) {
                        // A failed request moves the row back to where its drag started.
                        rollbackMove(movedBean, movedFrom)
                    }
                })
            }
        }
    }


    /**
     * Looks the bean up by its current index instead of trusting dragTo, since the list may have
     * changed before the response came. If the bean is gone, nothing happens. For a move from 1 to
     * 4: current is 4, the bean is removed there and inserted at 1, then notifyItemMoved(4, 1).
     */
    private fun rollbackMove(bean: ArchiveBean, from: Int) {
        val data = pageHelper.getAdapter2().data
        val current = data.indexOf(bean)
        if (current < 0) return
        data.removeAt(current)
        data.add(from, bean)
        pageHelper.getAdapter2().notifyItemMoved(current, from)
    }

    private fun refreshData(callback: RefreshPageCallback<ArchiveBean>) {
    }

    private fun loadMoreData(callback: RefreshPageCallback<ArchiveBean>?) {
    }

    /**
     * Order of steps: inflate, apply the title, set up the recycler and adapter, turn on dragging,
     * fill the list, then bind the click handlers.
     */
    override fun createContentView(): View {
        contentView = layoutInflater.inflate(R.layout.fragment_archives_modify_order, null)
        if (!TextUtils.isEmpty(title)) {
            contentView!!.findViewById<TextView>(R.id.label_title).text = title
        }

        contentView!!.findViewById<RefreshPageRecyclerView>(R.id.archives_modify_refresh_recycler).let {
            with(pageHelper) {
                //初始化
                if (!it.isInitialized()) {
                    it.init()
                }
                this.refreshPageRecyclerView = it

//                初始化适配器
                val adapter = DraggableOrderAdapter(this, this.getLayoutId()).apply { setHasStableIds(true) }
                this.setupRecyclerView(this, adapter as BaseQuickAdapter<ArchiveBean, BaseViewHolder>)
                this.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter

                var emptyView: View? = this.createEmptyView()

                if (emptyView != null) {
                    adapter.setEmptyView(emptyView)
                } else {
                    emptyView = LayoutInflater.from(this.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null)
                    adapter.setEmptyView(emptyView!!)
                }
                //下拉刷新
                it.setRefreshFunction(RefreshListenerAdapter(this, it, adapter))
            }
            // With swipe off and drag on, rows can be reordered but not swiped away.
            with(pageHelper.getAdapter2()) {
                this.draggableModule.isSwipeEnabled = false
                this.draggableModule.isDragEnabled = true
                this.draggableModule.setOnItemDragListener(dragListener)
                this.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
            }
            pageHelper.getAdapter2().setList(archives)

        }

        bindClickListeners(this, contentView!!.findViewById<TextView>(R.id.tv_cancel),
                contentView!!.findViewById<TextView>(R.id.tv_submit),
                contentView!!.findViewById<ImageView>(R.id.click_close))


        return contentView!!
    }

    /**
     * Cancel and submit take the same path, because each change of order is already sent when its
     * drag ends.
     */
    override fun onClick(view: View?) {
        when (view) {
            contentView?.findViewById<ImageView>(R.id.click_close) -> {
                dismiss()
            }
            contentView?.findViewById<TextView>(R.id.tv_cancel) -> {
                dismissIfAllowed()
            }
            contentView?.findViewById<TextView>(R.id.tv_submit) -> {
                dismissIfAllowed()
            }
        }
    }

    /**
     * Runs super.dismiss first, then asks the owning fragment's list to load more, then notifies
     * the listener. Either of the last two is skipped when it was never set.
     */
    override fun dismiss() {
        super.dismiss()
        archiveFragment?.recyclerHelper?.onLoadMore()
        dismissListener?.onDissMiss()
    }

    interface OnDismissListen {
        fun onDissMiss()
    }
}
