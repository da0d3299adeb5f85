/*
 * A dialog that lists the sheets of one mind map, pages them from the sheet search endpoint, and
 * after the user taps a sheet and confirms, sets a result intent on the host activity and finishes
 * it. showSelector is the entry point: it fetches page 0 once and opens the dialog only when at
 * least two sheets came back; otherwise it runs the caller's fallback. createContentView connects
 * a RefreshPageRecyclerView to SheetPageAdapter, whose callbacks route back into bindItem,
 * loadNextPage and refreshFirstPage. The field pageIndex is the paging state that those two
 * loaders share.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetageListBean
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView

import app.ui.ApiUrls
import app.ui.createApi
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.util.setTagClick

import ui.dialog.TitleMessageDialog
import ui.dialog.WaitDialog

class ConnectMapSheetDialog : BaseDialogFragment() {
    /**
     * Only this class can set groupId. When it is non-empty, buildRequest sends groupId in place
     * of the empty query parameter.
     */
    var groupId: String = ""
        private set
    var rootId: String = "" //思维导图id
    /**
     * This is the page counter sent as lastIndex. refreshFirstPage resets it to 0, and
     * loadNextPage pre-increments it, so the first load-more after a refresh asks for 1.
     */
    private var pageIndex: Int = 0
    /**
     * showSelector seeds this with the first page of results. When it is non-empty at
     * createContentView, the list shows it without making a new request.
     */
    var sheets: MutableList<MindSheetPageBean> = mutableListOf()
    /**
     * showSelector sets this, and bindItem delivers the result to it. When it is null, the
     * dialog's own attached activity is used.
     */
    private var hostActivity: AppCompatActivity? = null

    /**
     * This single callback object forwards every list event to the dialog's private methods.
     * createContentView must assign its refreshPageRecyclerView before any data is loaded.
     */
    private val pageCallbacks = object :
        RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>() {

        override fun createEmptyView() = this@ConnectMapSheetDialog.createEmptyView()

        override fun onLoadMore() {
            this@ConnectMapSheetDialog.loadNextPage(this)
        }

        override fun onRefresh() {
            this@ConnectMapSheetDialog.refreshFirstPage(this)
        }

        override fun convert(
            helper: BaseViewHolder,
            item: MindSheetPageBean
        ) {
            this@ConnectMapSheetDialog.bindItem(this, helper, item)
        }

        override fun getItemId(item: MindSheetPageBean): Long {
            // The item's id is mapped through stableIdOf. These ids are needed because the adapter
            // enables stable ids.
            return stableIdOf(item.id)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_select_mind_map
        }
    }

    /**
     * The base adapter is untyped. This subclass casts every item to MindSheetPageBean and
     * delegates id lookup and binding to the callbacks.
     */
    class SheetPageAdapter(
        private val callbacks: RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>,
        layoutResId: Int
    ) :
        RefreshPageRecyclerView.RefreshPageAdapter(layoutResId), DraggableModule {

        /**
         * This returns -1 when the position is out of range or when the cast or id lookup throws.
         * For example, position 5 on a 3-item list gives -1.
         */
        override fun getItemId(position: Int): Long {
            return if (data != null && position < data.size) {
                try {
                    callbacks.getItemId(data[position] as MindSheetPageBean)
                } catch (e: Exception) {
                    -1
                }
            } else {
                -1
            }
        }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            callbacks.convert(helper, item as MindSheetPageBean)
        }
    }

    /**
     * This picks the selected or normal check icon from _isCheck, then sets the rounded cover and
     * the title. The title is written again outside the checked branch, so unchecked rows get it
     * too.
     */
    private fun bindItem(
        refreshPageCallback: RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>,
        baseViewHolder: BaseViewHolder,
        mindSheetPageBean: MindSheetPageBean
    ) {
        val view = baseViewHolder.itemView
        if (mindSheetPageBean._isCheck) {
            view.findViewById<ImageView>(R.id.seletedImage).setImageResource(
                R.mipmap.mind_seleted_icon
            )
            view.findViewById<TextView>(R.id.tv_title).text = mindSheetPageBean.name
        } else {
            view.findViewById<ImageView>(R.id.seletedImage).setImageResource(
                R.mipmap.mind_seleted_normal_icon
            )
        }

        // This draws a 6dp rounded frame with a 1-pixel stroke around the cover.
        view.findViewById<FrameLayout>(R.id.userAvatarContainer).background =
            AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6f), 1, ThemeColors.strokeColor, 0)
        view.findViewById<ShapeImageView>(R.id.iv_head).setRadius(AppUiUtils.dpToPx(6f))
        view.findViewById<ShapeImageView>(R.id.iv_head).setImageUrl(mindSheetPageBean.cover)
        view.findViewById<TextView>(R.id.tv_title).text = mindSheetPageBean.name

        // A tap opens a confirmation dialog. The clicked item comes back as the lambda's second
        // parameter, which shadows the outer one.
        view.setTagClick(mindSheetPageBean) { v, mindSheetPageBean ->
            val titleMessageDialog = TitleMessageDialog(context)
            titleMessageDialog.setMessage(
                SelectConnectMapListActivity.confirmText
            )
            titleMessageDialog.setPositiveButton {
                titleMessageDialog.dismiss()
                // The result carries -1L as the map id, the tapped sheet's id, and rootId as the
                // server id.
                val intent = Intent();
                intent.putExtra(
                    "APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_ID",
                    -1L
                )
                intent.putExtra(
                    "APP_Definition_SELECT_CONNECT_MAP_SELECT_Map_SHEET_ID",
                    mindSheetPageBean.id
                )
                intent.putExtra(
                    "APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID",
                    rootId
                )
                if (hostActivity != null) {
                    // -1 is Activity.RESULT_OK. If hostActivity is null, the dialog's activity
                    // must still be attached, or the !! throws.
                    hostActivity!!.setResult(-1,intent);
                    hostActivity!!.finish();
                }else{
                    activity!!.setResult(-1,intent);
                    activity!!.finish();
                }

            }
            titleMessageDialog.setNegativeButtonListener {
                titleMessageDialog.dismiss()
            }
            titleMessageDialog.show()
        }
    }

    /**
     * The empty state is a full-size tappable layout. Tapping it triggers onRefresh, which reloads
     * page 0.
     */
    private fun createEmptyView(): View? {
        var view: View? = null
        val linearLayout = LinearLayout(activity)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val nullView = LayoutInflater.from(activity)
            .inflate(R.layout.empty_no_content_click_again, null)
        nullView.setOnClickListener { v: View? -> pageCallbacks.onRefresh() }
        linearLayout.addView(nullView, params)
        view = linearLayout
        return view
    }

    /**
     * Each load-more call bumps pageIndex before it builds the request, and its response is
     * appended to the list.
     */
    private fun loadNextPage(callback: RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>?) {
        val request: KHttp.Build = buildRequest(++pageIndex)
        val listener = AppendSheetsListener(callback)
        request.build<MindSheetageListBean>(listener)
    }

    /**
     * A refresh always restarts at page 0, and its response replaces the current rows.
     */
    private fun refreshFirstPage(callback: RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>?) {
        pageIndex = 0
        val request: KHttp.Build = buildRequest(pageIndex)
        val listener = ReplaceSheetsListener(callback)
        request.build<MindSheetageListBean>(listener)

    }

    /**
     * Both branches send rootId and lastIndex. Group mode adds groupId, and the other mode adds an
     * empty query. For example, lastIndex 2 with no groupId sends rootId, query "" and lastIndex
     * 2.
     */
    fun buildRequest(lastIndex: Int): KHttp.Build {
        val request = createApi(ApiUrls.sheetSearchUrl())
            .showErrorToast(true)

        if (!TextUtils.isEmpty(groupId)) {
            request.put("rootId" to rootId)
            request.put("lastIndex" to lastIndex)
            request.put("groupId" to groupId)
        } else {
            request.put("rootId" to rootId)
            request.put("query" to "")
            request.put("lastIndex" to lastIndex)
        }

        return request
    }

    /**
     * The order matters here. The view is initialised once, then the callback gets the view, then
     * the adapter is created and attached, then the empty view and the refresh function are set.
     * Only after all of that is the first data loaded.
     */
    override fun createContentView(): View {
        val contentView = layoutInflater.inflate(R.layout.dialog_connent_map_sheetid, null)
        val refreshPageView: RefreshPageRecyclerView =
            contentView.findViewById(R.id.refreshPageView)
        val callback = pageCallbacks
        if (!refreshPageView.isInitialized()) {
            refreshPageView.init()
        }
        callback.refreshPageRecyclerView = refreshPageView
        val itemLayoutResId = callback.getLayoutId()
        val adapter = SheetPageAdapter(callback, itemLayoutResId)
        // Stable ids depend on SheetPageAdapter.getItemId returning item ids.
        adapter.setHasStableIds(true)
        callback.setupRecyclerView(callback, adapter as BaseQuickAdapter<MindSheetPageBean, BaseViewHolder>)

        val mRecyclerView =
            callback.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView)
        mRecyclerView.adapter = adapter

        val emptyView = callback.createEmptyView()
        // If createEmptyView() gives null, a default layout is inflated so the adapter always has an
        // empty view.
        if (emptyView != null) {
            adapter.setEmptyView(emptyView)
        } else {
            adapter.setEmptyView(
                LayoutInflater.from(callback.refreshPageRecyclerView.context)
                    .inflate(R.layout.empty_share_group_default, null)
            )
        }
        refreshPageView.setRefreshFunction(RefreshListenerAdapter(callback, refreshPageView, adapter))

        // Preloaded sheets from showSelector skip the network. An empty list fetches page 0
        // instead.
        if (sheets != null) {
            if (sheets.size > 0) {
                pageCallbacks.replaceData(sheets)
            } else {
                pageCallbacks.onRefresh()
            }

        } else {
            pageCallbacks.onRefresh()
        }

        return contentView
    }

    override fun onClick(view: View?) {
    }

    /**
     * This appends a page of results. When the response has no sheets or the request fails, it
     * still calls appendData with an empty list, so the paging view receives a response.
     */
    class AppendSheetsListener(callback: RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>?) :
        KHttp.Listen<MindSheetageListBean?>() {
        private var callback: RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>? = null

        init {
            this.callback = callback
        }

        override fun onResponse(result: MindSheetageListBean?) {
            if (result?.sheets != null && result?.sheets != null) {
                callback!!.appendData(result?.sheets ?: ArrayList())
            } else {
                callback!!.appendData(ArrayList())
            }
        }

        override fun onError(code: Int, msg: String?) {
            callback!!.appendData(ArrayList())
        }

    }

    /**
     * On success this replaces the rows. On missing sheets or an error it calls appendData with an
     * empty list rather than replaceData, so the existing rows stay.
     */
    class ReplaceSheetsListener(private val callback: RefreshPageRecyclerView.RefreshPageCallback<MindSheetPageBean>?) :
        KHttp.Listen<MindSheetageListBean?>() {

        override fun onResponse(result: MindSheetageListBean?) {
            if ((result?.sheets != null) && (result?.sheets != null)) {
                callback!!.replaceData(result?.sheets ?: ArrayList())
            } else {
                callback!!.appendData(ArrayList())
            }
        }

        override fun onError(code: Int, msg: String?) {
            callback!!.appendData(ArrayList())
        }

    }

    /**
     * This shows a wait dialog, remembers the host, and requests page 0 for rootId. The dialog
     * opens only after that response arrives.
     */
    fun showSelector(context: AppCompatActivity, rootId: String, run:java.lang.Runnable) {

        // The wait dialog attaches to the application's current activity, not to the context
        // argument.
        WaitDialog.show(MindMapApplication.getCurrentActivity())
        hostActivity = context;

        val request = createApi(ApiUrls.sheetSearchUrl())
            .showErrorToast(true)
            .put("rootId" to rootId)
            .put("query" to "")
            .put("lastIndex" to 0)

        val listener = object : KHttp.Listen<MindSheetageListBean?>() {
            override fun onResponse(result: MindSheetageListBean?) {
                WaitDialog.dismiss()
                // The dialog opens only when there are two or more sheets. For example, with 1
                // sheet or a null list the count is below 2, so run executes and no dialog
                // appears.
                if ((result?.sheets?.size ?: 0)>=2) {
                    this@ConnectMapSheetDialog.rootId = rootId
                    this@ConnectMapSheetDialog.sheets = result!!.sheets!!
                    this@ConnectMapSheetDialog.showDialog(context.supportFragmentManager)
                } else {
                    run.run()
                }
            }

            override fun onError(code: Int, msg: String?) {
                WaitDialog.dismiss()
                // The fallback runs only for error code 0. For any other code, only the wait
                // dialog is dismissed, and the request's error toast is the sole feedback.
                if(code==0) {
                    run.run()
                }
            }

        }
        request.build<MindSheetageListBean>(listener)
    }

    /**
     * This only delegates to the base class.
     */
    override fun showDialog(fragmentManager: FragmentManager) {
        super.showDialog(fragmentManager)
    }
}
