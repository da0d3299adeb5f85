/*
 * Shows one folder of a share group's files in a paged, pull-to-refresh list and lets the user
 * open, pin, move, save, rename and delete entries. onViewCreated wires a FileListAdapter to the
 * `adapter` callback, which hands refresh, load-more, binding and id lookup back to the fragment's
 * own methods. Every list request is keyed by groupId, tab, parentId and pageNumber, so these
 * fields must be set before a refresh can fetch anything. Clicking a folder changes parentId and
 * reloads. A long click or the settings button stores selectedFile and opens a menu, and every
 * menu action reads that stored file.
 */
package sharegroup

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.dialog.OkCancelDialog
import app.dialog.RenameInputDialog
import app.intent.IntentExtras
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.createApi
import app.ui.showMorePanelResIds
import app.ui2.TimeUtils
import app.ui2.ToastUtils
import app.util.ResourceUtil
import app.util.setTagClick
import app.util.setTagLongClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Gfile
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupMind
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupMindListBean
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMindMainActivity
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMindMapActivity
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMindMoveActivity
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter

/**
 * Open so subclasses can replace tab, adapter, selectedFile, refresh, bindItem and showMoreMenu;
 * the rest of the flow uses whatever they supply.
 */
open class ShareGroupFileFragment : Fragment(), HomeMorePanelViewCallback {

    /**
     * Created in onCreateView and used from onViewCreated on, so reading it before the view exists
     * throws.
     */
    lateinit var refreshPageView: RefreshPageRecyclerView


    /**
     * Folder whose contents are listed; it is sent as parentId with list, search and load-more
     * requests and replaced when a folder row is clicked.
     */
    var parentId: String = ""
    /**
     * Ids of folders entered by clicking, appended in the order the user opened them.
     */
    val folderPath = ArrayList<String>()
    /**
     * While empty, refresh and loadMore send no request.
     */
    var groupId: String = ""

    /**
     * File the last long click or settings click was made on; each menu action returns early when
     * it is null.
     */
    open var selectedFile: Gfile? = null
    /**
     * Page last requested; refresh and a successful search set it back to 1.
     */
    var pageNumber: Int = 1

    /** The search whose results are shown, or null while the folder's own list is shown. */
    private var searchText: String? = null
    /**
     * Sent as "tab" with list, delete and move requests; search uses its own tabIndex argument
     * instead.
     */
    open val tab: Int = 0

    /**
     * List adapter that forwards item ids and row binding to a RefreshPageCallback, so the
     * fragment's callback decides both.
     */
    class FileListAdapter(
        private val adapterCallback: RefreshPageRecyclerView.RefreshPageCallback<Gfile>,
        viewType: Int
    ) : RefreshPageRecyclerView.RefreshPageAdapter(viewType), DraggableModule {

        private var delegate: RefreshPageRecyclerView.RefreshPageCallback<Gfile> = adapterCallback

        /**
         * Stable id of the row at position, or -1 when the position is past the data or the
         * delegate throws, for example when a row is not a Gfile.
         */
        override fun getItemId(position: Int): Long {
            if (data != null && position < data.size) {
                try {
                    return delegate.getItemId(data[position] as Gfile)
                } catch (e: Exception) {
                }

            }
            return -1
        }

        /**
         * The cast throws if a row is not a Gfile.
         */
        override fun convert(helper: BaseViewHolder, item: Any?) {
            delegate.convert(helper, item as Gfile)
        }



    }

    /**
     * Callback the list view calls for refresh, load-more, row layout and binding; each hook
     * passes itself back into the matching fragment method, which is how those methods reach the
     * list data.
     */
    open val adapter: RefreshPageRecyclerView.RefreshPageCallback<Gfile> =
        object : RefreshPageRecyclerView.RefreshPageCallback<Gfile>() {
            override fun getItemId(item: Gfile): Long {
                return stableIdOf(item.id)
            }

            override fun onRefresh() {
                refresh(this)
            }

            override fun onLoadMore() {
                loadMore(this)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_share_group_final_ui_item
            }

            override fun convert(helper: BaseViewHolder, item: Gfile) {
                bindItem(this, helper, item)
            }

            // Returning null makes onViewCreated fall back to the empty_share_group_default
            // layout.
            override fun createEmptyView(): View? {
                return null
            }

        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Plain view built in code; onViewCreated checks isInitialized before init, so init runs
        // only once.
        refreshPageView = RefreshPageRecyclerView(context)
        return refreshPageView
    }


    override fun onResume() {
        super.onResume()
        // Runs 200 ms later on the looper of the thread calling onResume. On the first show this
        // follows the refresh started in onViewCreated, so page 1 is requested a second time.
        Handler().postDelayed({
            adapter.onRefresh()
        },200)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refreshPageView = refreshPageView
        val callbackPage = adapter

        if (!refreshPageView.isInitialized()) {
            refreshPageView.init()
        }
        // The callback needs the list view before setupRecyclerView and before its own
        // refreshPageRecyclerView is read below.
        callbackPage.refreshPageRecyclerView = refreshPageView
        val viewType = callbackPage.getLayoutId()
        // This local `adapter` shadows the property, which is why the last line of this method
        // uses this.adapter to reach the callback.
        val adapter = FileListAdapter(callbackPage, viewType)
        // Stable ids come from FileListAdapter.getItemId, so rows that could not be mapped all
        // share the id -1.
        adapter.setHasStableIds(true)
        callbackPage.setupRecyclerView(callbackPage, adapter as BaseQuickAdapter<Gfile, BaseViewHolder>)

        // The adapter is attached straight to the inner RecyclerView found by id inside the
        // refresh view.
        callbackPage.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
        val emptyView = callbackPage.createEmptyView()
        if (emptyView != null) {
            adapter.setEmptyView(emptyView)
        } else {
            adapter.setEmptyView(LayoutInflater.from(callbackPage.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null))
        }

        // Pull and load-more gestures on the view are routed through this listener to the
        // callback's onRefresh and onLoadMore.
        refreshPageView.setRefreshFunction(RefreshListenerAdapter(callbackPage, refreshPageView, adapter))
        this.adapter.onRefresh()
    }


    /**
     * Opens a fetched share-group mind map in ShareGroupMindMapActivity. The -1 and false extras
     * mark the other ways of opening a map as unused, and the layout, style and type extras are
     * copied from the response. An error does nothing.
     */
    private class OpenMindMapListener(private val fragment: ShareGroupFileFragment) : KHttp.Listen<ShareGroupMind>() {
        override fun onResponse(response: ShareGroupMind) {
            val result = response
            if (result != null) {
                val intent = Intent(fragment.context, ShareGroupMindMapActivity::class.java)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1L)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1L)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", result.nodeLayoutType)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", result.lineLayout)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", result.styleIndex)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", result.type)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1L)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID", result.id)
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID", fragment.groupId)
                // Throws if the fragment has been detached by the time the response arrives.
                fragment.context!!.startActivity(intent)
            }
        }

        override fun onError(ret: Int, errorMessage: String?) {
        }
    }

    /**
     * Flips the pin flag on the local item only after the server answers, then re-sorts so the row
     * moves to its new place. An error with ret 0 is handled the same way as a success.
     */
    private class TopToggleListener(private val item: Gfile, private val fragment: ShareGroupFileFragment) : KHttp.Listen<String>() {
        override fun onResponse(response: String) {
            item.isTop = !item.isTop
            fragment.sortAndNotify()
        }

        override fun onError(ret: Int, errorMessage: String?) {
            if (ret == 0) {
                item.isTop = !item.isTop
                fragment.sortAndNotify()
            }
        }
    }

    /**
     * Shows the saved toast on success, and also on an error whose ret is 0.
     */
    private class SaveResultListener : KHttp.Listen<String>() {
        override fun onResponse(response: String) {
            ToastUtils.showToast(R.string.share_group_mind_save_susscess)
        }

        override fun onError(ret: Int, errorMessage: String?) {
            if (ret == 0) {
                ToastUtils.showToast(R.string.share_group_mind_save_susscess)
            }
        }
    }


    open fun refresh(adapter: RefreshPageRecyclerView.RefreshPageCallback<Gfile>) {
        // A refresh always restarts at page 1 of the folder, ending a shown search. With an empty
        // groupId no request is sent and notifyComplete is not called.
        this.pageNumber = 1
        searchText = null
        if (!TextUtils.isEmpty(this.groupId)) {
            KHttp.api(ApiUrls.fileListApi)
                .put("groupId" to this.groupId)
                .put("tab" to this.tab)
                .put("parentId" to this.parentId)
                .put("page" to this.pageNumber)
                .build<ShareGroupMindListBean>(object : KHttp.Listen<ShareGroupMindListBean>() {
                    override fun onError(ret: Int, errorMessage: String?) {
                        // A failed refresh empties the list instead of keeping the old page.
                        adapter.replaceData(ArrayList())
                        adapter.finishLoading()
                    }

                    override fun onResponse(response: ShareGroupMindListBean) {
                        val result = response
                        if (result != null) {
                            // A response with null gfiles also clears the list.
                            adapter.replaceData(result.gfiles ?: ArrayList())
                            updateStorageInfo(result)
                        }
                        if (result == null) {
                            adapter.replaceData(ArrayList())
                        }
                        adapter.finishLoading()
                    }
                })
        }
    }

    /**
     * Example: with pageNumber 1 during a search for "plan", the request goes to fileSearchApi
     * with query "plan" and page 2. Without a search it goes to fileListApi with page 2.
     */
    fun loadMore(adapter: RefreshPageRecyclerView.RefreshPageCallback<Gfile>) {

        // Incremented before the request so the new page number is what gets sent. While a
        // search is shown, the next page is the search's.
        pageNumber++
        if (!TextUtils.isEmpty(this.groupId)) {
            (searchText?.let { KHttp.api(ApiUrls.fileSearchApi).put("query" to it) } ?: KHttp.api(ApiUrls.fileListApi))
                .put("groupId" to this.groupId)
                .put("tab" to this.tab)
                .put("parentId" to this.parentId)
                .put("page" to this.pageNumber)
                .build<ShareGroupMindListBean>(object : KHttp.Listen<ShareGroupMindListBean>() {
                    override fun onError(ret: Int, errorMessage: String?) {
                        // Steps the page back so the next load-more asks for the same page again;
                        // a failed page 2 returns pageNumber to 1.
                        pageNumber--
                        adapter.finishLoading()
                    }

                    override fun onResponse(response: ShareGroupMindListBean) {
                        val result = response
                        if (result != null) {
                            // Appends, unlike refresh, so earlier pages stay in the list.
                            adapter.appendData(result.gfiles ?: ArrayList())
                            updateStorageInfo(result)
                        }
                        if (result == null) {
                            adapter.replaceData(ArrayList())
                            // Steps the page back after a null response, like an error does.
                            pageNumber--
                        }
                        adapter.finishLoading()
                    }
                })
        }
    }




    /**
     * Uses the passed tabIndex, not this.tab. A result is shown as the search's first page, so a
     * load-more then asks for its page 2. A null response or any error leaves the current list
     * unchanged.
     */
    fun search(text: String, tabIndex: Int) {
        // Unlike refresh, this is sent even when groupId is empty. It carries no page field and
        // does not update the storage info.
        createApi(ApiUrls.fileSearchApi)
            .put("groupId" to this.groupId)
            .put("query" to text)
            .put("tab" to tabIndex)
            .put("parentId" to this.parentId)
            .build<ShareGroupMindListBean>(object : KHttp.Listen<ShareGroupMindListBean>() {
                override fun onResponse(response: ShareGroupMindListBean) {
                    val result = response
                    if (result != null) {
                        adapter.replaceData(result.gfiles ?: ArrayList())
                        // Stored only after a non-null response, so a failed search leaves later
                        // load-mores on the folder list.
                        searchText = text
                        pageNumber = 1
                    }
                }

                override fun onError(ret: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * Asks for confirmation and then deletes selectedFile on the server. The row is removed
     * locally on success or on an error with ret 0. item is captured when the dialog is built, so
     * a later selection does not change what gets deleted.
     */
    private fun showDeleteDialog() {
        val item = selectedFile ?: return
        val dialog = OkCancelDialog()
        dialog.setDismissAllowed(false)
        dialog.setOnCreateCallback { _, view ->
            (view.findViewById<View>(R.id.tv_dialog_title) as TextView).text =
                ResourceUtil.getStringRes(R.string.Operation_Confirm)
            (view
                .findViewById<View>(R.id.tv_dialog_message) as TextView).text =
                ResourceUtil.getStringRes(R.string.confirm_deletion) + "\"" + item.name + "\"?"
            (view.findViewById<View>(R.id.btn_dialog_ok) as Button).setOnClickListener {
                dialog.dismiss()
                // The dialog is already dismissed, so the progress dialog is the only feedback
                // while the request runs.
                createApi(ApiUrls.deleteFileApi)
                    .put("groupId" to this.groupId)
                    .put("tab" to this.tab)
                    .put("gfileId" to item.id)
                    .showErrorToast(true)
                    .showProgressDialog(true, context!!)
                    .build<String>(object : KHttp.Listen<String>() {
                        override fun onResponse(response: String) {
                            adapter.getAdapter2().remove(item)
                        }

                        override fun onError(ret: Int, errorMessage: String?) {
                            if (ret == 0) {
                                adapter.getAdapter2().remove(item)
                            }
                        }
                    })
            }
            (view.findViewById<View>(R.id.btn_dialog_cancel) as Button).setOnClickListener { dialog.dismiss() }
        }
        // Throws if the fragment is not attached to an activity.
        dialog.showDialog(activity!!.supportFragmentManager)
    }

    /**
     * Binds one row: name, subtitle (blank when null), icon, relative creation time and the pinned
     * marker. It also installs the click, long-click and settings handlers, which read the file
     * bound to the row.
     */
    open fun bindItem(adapter : RefreshPageRecyclerView.RefreshPageCallback<Gfile>, helper : BaseViewHolder, item: Gfile) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.tv_title_name_final).text = item.name
        itemView.findViewById<TextView>(R.id.tv_subtile_name_final).text = item.subtitle ?: ""
        // Folders get the folder icon and every other file gets the mind map icon, whether or not
        // it has a cover.
        if (item.isFolder()) {
            itemView.findViewById<ShapeImageView>(R.id.siv_image_final).setImageResource(R.mipmap.share_group_mind_file_icon)
        } else if (!TextUtils.isEmpty(item.cover)) {
            itemView.findViewById<ShapeImageView>(R.id.siv_image_final).setImageResource(R.mipmap.mind_map_icon)
        } else {
            itemView.findViewById<ShapeImageView>(R.id.siv_image_final).setImageResource(R.mipmap.mind_map_icon)
        }

        itemView.findViewById<TextView>(R.id.tv_create_time_fianl).text = TimeUtils.formatRelativeTime(item.createTime)
        itemView.findViewById<TextView>(R.id.tv_set_top_final).visibility =
            if (item.isTop) View.VISIBLE else View.GONE

        // Files that are neither folders nor mind maps do nothing on click.
        itemView.setTagClick(item) { _, file ->
            if (file.isFolder()) {
                // Entering a folder reloads through adapter.onRefresh, and refresh also ends any
                // shown search and resets to page 1.
                parentId = file.id

                folderPath.add(file.id)
                adapter.onRefresh()
            } else if (file.isMindMap()) {
                // Fetches the map's details first; OpenMindMapListener launches the editor only
                // when a response arrives.
                createApi(ApiUrls.getShareGroupMindUrl())
                    .showProgressDialog(true, this@ShareGroupFileFragment.context!!)
                    .showErrorToast(true)
                    .put("gmapId" to file.gmapId)
                    .build<ShareGroupMind>(OpenMindMapListener(this@ShareGroupFileFragment))
            }
        }
        // Long click and the settings button both record the file before the menu opens, because
        // menu actions read selectedFile and not the menu's arguments.
        itemView.setTagLongClick(item){view, _ ->
            selectedFile = item
            showMoreMenu(view, item)
        }
        // Set explicitly so the settings area takes its own taps instead of passing them to the
        // row click.
        itemView.findViewById<View>(R.id.click_setting_final).isClickable = true
        itemView.findViewById<View>(R.id.click_setting_final).setTagClick(item){view,item ->
            selectedFile = item
            showMoreMenu(view, item)
        }

    }



    /**
     * Renames selectedFile. The new name is read from the dialog's text field both when sending
     * and again when the response comes in. On success, or an error with ret 0, the row at the
     * item's current index is redrawn.
     */
    private fun showRenameDialog() {
        val item = selectedFile ?: return
        val dialog = RenameInputDialog()
        val fragment = dialog.setOnCreateCallback { _, view ->
            (view.findViewById<View>(R.id.tv_title_input_edit_text) as TextView).text =
                ResourceUtil.getStringRes(R.string.Modify_folder)
            (view.findViewById<View>(R.id.et_input_edit_text) as EditText).setText(item.name)
            // confirm button of the rename dialog
            (view.findViewById<View>(R.id.btn_submit_input_edit_text) as TextView).setOnClickListener {
                // Throws if the dialog's view is gone when the button is tapped.
                createApi(ApiUrls.renameFileApi)
                    .put("gfileId" to item.id)
                    .put("toName" to (dialog.view?.findViewById<View>(R.id.et_input_edit_text) as EditText).text.toString())
                    .showErrorToast(true)
                    .showProgressDialog(true, context!!)
                    .build<String>(object : KHttp.Listen<String>() {
                        override fun onResponse(response: String) {
                            dialog.dismiss()
                            item.name = (dialog.view?.findViewById<View>(R.id.et_input_edit_text) as EditText).text.toString()
                            adapter.getAdapter2()
                                .notifyItemChanged(adapter.getAdapterData().indexOf(item))
                        }

                        override fun onError(ret: Int, errorMessage: String?) {
                            if (ret == 0) {
                                dialog.dismiss()
                                item.name = (dialog.view?.findViewById<View>(R.id.et_input_edit_text) as EditText).text.toString()
                                adapter.getAdapter2().notifyItemChanged(adapter.getAdapterData().indexOf(item))
                            }
                        }
                    })
            }
        }
        fragment.showDialog(activity!!.supportFragmentManager)
    }



    /**
     * Fills the storage line only when the host is ShareGroupMindMainActivity. Example: gmapNum 3,
     * storageUse 2, storageTotal 10 gives total + "3" + an + mind_map + "(" + current_store +
     * "2/10)". A null gmapNum adds nothing in its place.
     */
    fun updateStorageInfo(result: ShareGroupMindListBean) {
        if (activity is ShareGroupMindMainActivity) {
            val activity = activity as ShareGroupMindMainActivity
            val msg =
                ResourceUtil.getStringRes(R.string.total) + (result.gmapNum ?: "") + ResourceUtil.getStringRes(
                    R.string.an
                ) + ResourceUtil.getStringRes(R.string.mind_map) + "(" +
                        ResourceUtil.getStringRes(R.string.current_store) + result.storageUse + "/" + result.storageTotal + ")"
            activity.findViewById<TextView>(R.id.tv_upgrade_storage_space).text = msg
            // The text stays visible in both branches; only the store info row toggles, and
            // INVISIBLE still keeps its space in the layout.
            if(result.showUpgradeButton) {
                activity.findViewById<LinearLayout>(R.id.ll_store_info).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_upgrade_storage_space).visibility = View.VISIBLE
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_store_info).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.tv_upgrade_storage_space).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Re-sorts the loaded data in place and redraws the whole list.
     */
    fun sortAndNotify() {
        // pinned files first; among pinned files the newer one comes first
        adapter.getAdapterData().sortWith(Comparator { first, second ->
            when {
                first.isTop && !second.isTop -> -1
                !first.isTop && second.isTop -> 1
                // Example: pinned B at createTime 5 and pinned C at 9 sort as C, B. An unpinned A
                // is placed after both, and unpinned files returning 0 keep their order, since
                // sortWith is stable.
                first.isTop && second.isTop -> second.createTime.compareTo(first.createTime)
                else -> 0
            }
        })
        adapter.getAdapter2().notifyDataSetChanged()
    }

    /**
     * The first entry's label depends on the current pin state; onMenuClick maps either label back
     * to toggleTop.
     */
    open fun showMoreMenu(view: View, item: Gfile) {
        val topTitleRes = if (item.isTop) R.string.Global_Istop_Cancel else R.string.Global_Istop
        MorePanelConfig.showMorePanelResIds(
            context!!, view, PopupShowMode.SHOW_AS_HORIZONTAL_CENTER, this, topTitleRes,
            R.string.Global_Move, R.string.Global_Save, R.string.Global_Rename, R.string.Global_Delete
        )
    }


    /**
     * Matches by the localized label text, so two menu entries with the same text would both go to
     * the first matching branch.
     */
    override fun onMenuClick(menuText: String?) {
        if (menuText == ResourceUtil.getStringRes(R.string.Global_Istop_Cancel) || menuText ==ResourceUtil.getStringRes(R.string.Global_Istop)) {
            toggleTop()
        } else if (menuText == ResourceUtil.getStringRes(R.string.Global_Move)) {
            moveFile()
        } else if (menuText == ResourceUtil.getStringRes(R.string.Global_Save)) {
            saveMindMap()
        }  else if (menuText == ResourceUtil.getStringRes(R.string.Global_Rename)) {
            showRenameDialog()
        } else if (menuText == ResourceUtil.getStringRes(R.string.Global_Delete)) {
            showDeleteDialog()
        }
    }

    /**
     * Only mind maps can be saved; any other file just shows a toast and sends nothing.
     */
    private fun saveMindMap() {
        val item = selectedFile ?: return
        if (item.isMindMap()) {
            createApi(ApiUrls.saveMindMapApi)
                .showErrorToast(true)
                .showProgressDialog(true, context!!)
                .put("gmapId" to item.gmapId)
                .build<String>(SaveResultListener())
        } else {
            ToastUtils.showToast(R.string.the_file_type_is_not_a_map)
        }
    }

    /**
     * Passes group, tab and file id as extras, with each value typed Any and written through
     * IntentExtras.putExtra. The list is not reloaded here; onResume refreshes it when the user
     * comes back.
     */
    private fun moveFile() {
        val item = selectedFile ?: return
        val params = arrayOf<Pair<String, Any>>(
            IntentKeys.idKey to groupId,
            IntentKeys.tabKey to tab,
            IntentKeys.fileIdKey to item.id
        )
        val moveIntent = Intent(context, ShareGroupMindMoveActivity::class.java)
        for (param in params) {
            IntentExtras.putExtra(moveIntent, param.first, param.second)
        }
        context!!.startActivity(moveIntent)
    }

    private fun toggleTop() {
        val item = selectedFile ?: return
        // The endpoint is chosen from the current flag. The flag itself changes only in
        // TopToggleListener once the server replies.
        createApi(if (item.isTop) ApiUrls.cancelTopApi else ApiUrls.setTopApi)
            .showErrorToast(true)
            .showProgressDialog(true, context!!)
            .put("gfileId" to item.id)
            .build<String>(TopToggleListener(item, this))
    }
}
