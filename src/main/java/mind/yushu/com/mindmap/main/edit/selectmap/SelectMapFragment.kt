/*
 * Shows a paged, pull-to-refresh list of sheets from the sheet list API and, after the user
 * confirms a tapped sheet, returns its id to the host activity as a RESULT_OK result and finishes
 * it. onViewCreated wires the RefreshPageRecyclerView, a SheetAdapter and listDelegate together,
 * then starts the first load. listDelegate forwards refresh and load-more to this fragment, which
 * sends requests through buildRequest and feeds the rows back through the callback. pageIndex is
 * the shared paging state: refresh resets it, and load-more advances it. groupId and rootId are
 * read when each request is built, so they must be set before the view is created to affect the
 * first load.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.ArrayList

import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetageListBean
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView.RefreshPageAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView.RefreshPageCallback

import app.ui.ApiUrls
import app.ui.createApi

import app.ui2.AppUiUtils
import app.ui2.ThemeColors

import app.util.setTagClick

import ui.dialog.TitleMessageDialog

class SelectMapFragment : Fragment(), View.OnClickListener {
    /**
     * When non-empty, buildRequest sends this as groupId; when empty, it sends an empty query
     * instead.
     */
    var groupId: String = "";
    /**
     * Sent with every request, used to drop the matching sheet from each page, and returned in the
     * result intent.
     */
    var rootId: String = "";
    /**
     * A single callback object bridges the list widget and this fragment: it binds rows through
     * bindItem, supplies the empty view and stable ids, and routes refresh and load-more back
     * here.
     */
    private val listDelegate = object : RefreshPageCallback<MindSheetPageBean>() {
        override fun convert(helper: BaseViewHolder, item: MindSheetPageBean) {
            bindItem(this, helper, item)
        }

        override fun createEmptyView(): View? {
            return buildEmptyView()
        }

        override fun getLayoutId(): Int {
            return R.layout.item_select_mind_map
        }

        // Because stable ids are enabled, SheetAdapter.getItemId asks this method for each row's
        // id.
        override fun getItemId(item: MindSheetPageBean): Long {
            return stableIdOf(item.id)
        }

        override fun onRefresh() {
            this@SelectMapFragment.refresh(this)
        }

        override fun onLoadMore() {
            this@SelectMapFragment.loadMore(this)
        }
    }
    /**
     * Sent as lastIndex; 0 means the first page.
     */
    private var pageIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.default_refresh_page_recycler_view, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The `!!` throws if the inflated layout has no refreshPageView.
        val refreshPageView = getView()?.findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)!!
        // This guard makes init run only when the view is not already set up.
        if (!refreshPageView.isInitialized()) {
            refreshPageView.init()
        }
        // Must be assigned before setupRecyclerView and the findViewById below, since both read
        // it.
        listDelegate.refreshPageRecyclerView = refreshPageView
        val adapter = SheetAdapter(listDelegate, listDelegate.getLayoutId())
        adapter.setHasStableIds(true)
        listDelegate.setupRecyclerView(listDelegate, adapter as BaseQuickAdapter<MindSheetPageBean, BaseViewHolder>)
        val mRecyclerView = listDelegate.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView)
        mRecyclerView.adapter = adapter
        // Uses the delegate's empty view when it gives one and falls back to a default layout
        // otherwise.
        val emptyView = listDelegate.createEmptyView()
        if (emptyView != null) {
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setEmptyView(LayoutInflater.from(listDelegate.refreshPageRecyclerView.getContext()).inflate(R.layout.empty_share_group_default, null));
        }
        refreshPageView.setRefreshFunction(RefreshListenerAdapter(listDelegate, refreshPageView, adapter));
        // Issues the first request for page 0 as soon as the list is wired.
        listDelegate.onRefresh()

    }

    private fun loadMore(callback: RefreshPageCallback<MindSheetPageBean>) {

        // The index is advanced before the request. requestedPage records it so an error only
        // rolls back its own step. For example, 2 becomes 3; an error rolls it back to 2 so page 3
        // is retried, but if a refresh has meanwhile reset it to 0, it stays 0.
        pageIndex++
        val requestedPage = pageIndex
        val build = buildRequest(
                pageIndex
        )
        build.build<MindSheetageListBean>(object : KHttp.Listen<MindSheetageListBean?>() {
            override fun onError(errorCode: Int, message: String?) {
                if (pageIndex == requestedPage) pageIndex--
                callback.appendData(ArrayList())
            }

            override fun onResponse(response: MindSheetageListBean?) {

                if (response?.sheets != null) {
                    //去掉当前地图自身
                    response.sheets?.any {
                        if (it.id.equals(rootId)) {
                            response.sheets?.remove(it)
                            return@any true
                        }
                        return@any false
                    }
                    // Load-more adds to the rows already shown.
                    callback.appendData(response.sheets ?: ArrayList())
                } else {
                    callback.appendData(ArrayList())
                }
            }
        })
    }

    private fun refresh(callback: RefreshPageCallback<MindSheetPageBean>) {
        // Reset so the next loadMore asks for page 1.
        pageIndex = 0
        val build = buildRequest(
                0
        )
        build.build<MindSheetageListBean>(object : KHttp.Listen<MindSheetageListBean?>() {
            override fun onError(errorCode: Int, message: String?) {
                callback.appendData(ArrayList())
            }

            override fun onResponse(response: MindSheetageListBean?) {

                if (response?.sheets != null) {
                    //去掉当前地图自身
                    response.sheets?.any {
                        if (it.id.equals(rootId)) {
                            response.sheets?.remove(it)
                            return@any true
                        }
                        return@any false
                    }
                    // Refresh replaces all rows with the first page.
                    callback.replaceData(response.sheets ?: ArrayList())
                } else {
                    // With no sheets in the response, nothing is appended and the rows already
                    // shown stay.
                    callback.appendData(ArrayList())
                }
            }
        })
    }


    /**
     * Both branches send rootId and lastIndex; the group branch adds groupId, the other adds an
     * empty query.
     */
    fun buildRequest(pageIndex: Int): KHttp.Build {
        val build = createApi(ApiUrls.sheetListUrl()).showErrorToast(true)
        if (!TextUtils.isEmpty(groupId))
        {
            build.put("rootId" to rootId)
            build.put("lastIndex" to pageIndex)
            build.put("groupId" to groupId)
        } else {
            build.put("rootId" to rootId)
            build.put("query" to "")
            build.put("lastIndex" to pageIndex)
        }    //desc  刷新用获取第一页的  0
        return build
    }

    override fun onClick(v: View?) {

    }

    /**
     * Keeps no row logic of its own: binding and ids are delegated to the callback, which casts
     * each untyped item back to MindSheetPageBean.
     */
    class SheetAdapter(val delegate: RefreshPageCallback<MindSheetPageBean>, layoutRes: Int) : RefreshPageAdapter(layoutRes), DraggableModule {
        override fun getItemId(position: Int): Long {
            // Returns -1 when the position is out of range or the item cannot be cast.
            if (data != null && position < data.size) {
                try {
                    return delegate.getItemId(data.get(position) as MindSheetPageBean)
                } catch (e: java.lang.Exception) {
                    return -1
                }
            }
            return -1
        }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            delegate.convert(helper, item as MindSheetPageBean)
        }


    }

    private fun bindItem(callback: RefreshPageCallback<MindSheetPageBean>, holder: BaseViewHolder, item: MindSheetPageBean) {
        val itemView = holder.itemView
        // The selected state only changes the marker icon; the title is set again below for every
        // row.
        if (item._isCheck) {
            itemView.findViewById<ImageView>(R.id.seletedImage).setImageResource(R.mipmap.mind_seleted_icon)
            itemView.findViewById<TextView>(R.id.tv_title).setText(item.name)
        } else {
            itemView.findViewById<ImageView>(R.id.seletedImage).setImageResource(R.mipmap.mind_seleted_normal_icon)
        }
        // Gives the avatar container a transparent rounded rectangle with a 6dp corner and a
        // 1-pixel line-colour stroke, matching the image radius set next.
        itemView.findViewById<FrameLayout>(R.id.userAvatarContainer).setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6f), 1, ThemeColors.lineColor, Color.TRANSPARENT));
        itemView.findViewById<ShapeImageView>(R.id.iv_head).setRadius(AppUiUtils.dpToPx(6F))
        itemView.findViewById<ShapeImageView>(R.id.iv_head).setImageUrl(item.cover)   //url
        itemView.findViewById<TextView>(R.id.tv_title).setText(item.name)        //title
        // The bound item is passed into the click handler as sheet, so each row reports its own
        // sheet.
        itemView.setTagClick(item) { v, sheet ->
            val mContext = context
            val dialog = TitleMessageDialog(mContext)
            // Uses the confirmation text held on SelectConnectMapListActivity.
            val message = SelectConnectMapListActivity.confirmText
            dialog.setMessage(message)
            dialog.setPositiveButton { view ->
                dialog.dismiss()
                val intent = Intent()
                // The map id is always -1L here; the chosen sheet is identified by the sheet id,
                // alongside rootId.
                intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_ID", -1L)
                intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_Map_SHEET_ID", sheet.id)
                intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID", rootId)
                // `activity!!` throws if the fragment is detached when the user confirms.
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
            }
            dialog.setNegativeButtonListener { view ->
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Wraps the "no data" layout in a full-size LinearLayout; tapping it triggers a new refresh,
     * so an empty or failed first load can be retried.
     */
    private fun buildEmptyView(): View? {
        val llRoot = LinearLayout(activity)
        val rootParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val inflatedEmptyView = LayoutInflater.from(activity).inflate(R.layout.empty_no_content_click_again, null)
        inflatedEmptyView.setOnClickListener { v ->
            listDelegate.onRefresh()
        }
        inflatedEmptyView.findViewById<TextView>(R.id.tv_empty_message).setText(R.string.No_data_sheet)
        llRoot.addView(inflatedEmptyView, rootParams)
        return llRoot
    }
}
