/*
 * Shows a group's shared maps as a folder tree and hands the chosen map's server id back to the
 * caller. onCreate connects a RefreshPageRecyclerView to listDelegate through MindListAdapter,
 * then loads the root folder. Tapping a folder pushes its id onto folderHistory and reloads the
 * list, while the back button and the back key pop it again. pageNumber, searchText and
 * listGeneration are shared by refresh, load-more and search: a refresh or a shown search resets
 * the page and raises the generation, so load-more pages that arrive late are dropped. Picking a
 * file asks for confirmation, then sets RESULT_OK and finishes.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.dialog.OkCancelDialog
import app.ui.ApiUrls
import app.ui.bindClickListenersTo
import app.ui.createApi
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.TimeUtils
import app.util.ResourceUtil
import app.util.setTagClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Gfile
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupMindListBean
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import ui.dialog.WaitDialog

/**
 * - 目录条目（isFolder=true）点击进入下一层级
 * - 返回按钮：有 folderHistory 返回上级，否则 finish()
 * - 点击文件显示确认对话框，确认后 setResult 返回其 gmapId
 * - 搜索请求携带 parentId=当前目录
 */
class ShareGroupMindConnectActivity : BaseActivity(), View.OnClickListener, SearchEditInputView.TextChanged {

    /**
     * Intent extra names. onCreate reads groupIdKey and turns a missing value into an empty group
     * id.
     */
    companion object {
        val groupIdKey = "groupId"
        val parentIdKey = "parentId"
    }

    /**
     * Set in onCreate before the first request. Any list or search call made before that point
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var groupId: String

    /** 当前所在目录 id，空字符串代表根目录 */
    private var currentFolderId: String = ""

    /** 已进入的目录 id 栈（用于返回上一级），空 = 在根目录 */
    private val folderHistory = ArrayList<String>()

    /**
     * Last page requested for the list being shown. It is 1 after a refresh or a shown search, and
     * a failed refresh lowers it to 0, so the next load-more asks for page 1 again.
     */
    var pageNumber: Int = 1

    /** The search whose results are shown, or null while the folder's own list is shown. */
    private var searchText: String? = null

    /**
     * Raised by every refresh and every shown search, so a load-more page that lands after one of
     * them is dropped instead of being added to the new list.
     */
    private var listGeneration: Int = 0
    /**
     * Binds rows, handles taps and runs the list requests. MindListAdapter forwards both convert
     * and item ids to this object.
     */
    val listDelegate = object : RefreshPageRecyclerView.RefreshPageCallback<Gfile>() {
        override fun convert(helper: BaseViewHolder, gfile: Gfile) {
            helper.itemView.let { item ->
                item.findViewById<TextView>(R.id.tv_item_flag_zhiding).visibility = View.GONE
                item.findViewById<TextView>(R.id.tv_item_title).text = gfile.name
                item.findViewById<TextView>(R.id.tv_create_time).text =
                    TimeUtils.formatRelativeTime(gfile.createTime)

                // isFolder() is compared with true, so a null result is treated as a plain file.
                if (gfile.isFolder() == true) {
                    // 目录条目：显示文件夹图标，副标题显示"X 个文件"
                    item.findViewById<TextView>(R.id.tv_item_subtitle).text =
                        ResourceUtil.getStringRes(R.string.share_group_has_file) +
                            gfile.gmapNum +
                            ResourceUtil.getStringRes(R.string.Global_File)
                    // Folders always use the local folder icon and never a cover image.
                    item.findViewById<ShapeImageView>(R.id.siv_image)
                        .setImageResource(R.mipmap.share_group_mind_file_icon)
                } else {
                    // 普通文件条目
                    if (!TextUtils.isEmpty(gfile.cover)) {
                        // The subtitle is the same in both branches; only the image source depends
                        // on whether a cover is present.
                        item.findViewById<TextView>(R.id.tv_item_subtitle).text = gfile.subtitle
                        item.findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(gfile.cover)
                    } else {
                        item.findViewById<TextView>(R.id.tv_item_subtitle).text = gfile.subtitle
                        item.findViewById<ShapeImageView>(R.id.siv_image)
                            .setImageResource(R.mipmap.mind_splash_logo)
                    }
                }

                // Folder taps descend into the folder; file taps open a confirmation dialog
                // instead.
                item.setTagClick(gfile) { itemView, clickedFile ->
                    if (clickedFile.isFolder() == true) {
                        // 进入目录：记录历史并刷新列表
                        folderHistory.add(clickedFile.id)
                        // Pushing the id and making it current together keeps the last entry of
                        // folderHistory equal to currentFolderId whenever the list is not at the
                        // root. onClick depends on this when it steps back up.
                        currentFolderId = clickedFile.id
                        // Reloads page 1 of the new folder and ends any shown search.
                        onRefresh()
                        return@setTagClick
                    }
                    // 文件：显示确认对话框
                    OkCancelDialog().also { dialog ->
                        dialog.setDismissAllowed(false)
                        // The dialog's views are filled in here after it is created; cancel only
                        // dismisses, so the list stays as it was.
                        dialog.setOnCreateCallback { dia, itemView ->
                            itemView.findViewById<TextView>(R.id.tv_dialog_title).text =
                                ResourceUtil.getStringRes(R.string.Operation_Confirm)
                            itemView.findViewById<TextView>(R.id.tv_dialog_message).text =
                                ResourceUtil.getStringRes(R.string.import_mind_dialog_message)
                            itemView.findViewById<Button>(R.id.btn_dialog_cancel)
                                .setOnClickListener { dia.dismiss() }
                            itemView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                                // The result carries -1L as the local map id and the file's gmapId
                                // as the server id, under the keys the caller reads.
                                val data = Intent().also { intent ->
                                    intent.putExtra(
                                        "APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_ID",
                                        -1L
                                    )
                                    intent.putExtra(
                                        "APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID",
                                        clickedFile.gmapId
                                    )
                                }
                                // setResult must come before finish so the caller receives the
                                // data.
                                setResult(RESULT_OK, data)
                                finish()
                            }
                        }
                    }.showDialog(supportFragmentManager)
                }
            }
        }

        // Gives each file an id derived from its own id, which MindListAdapter returns once stable
        // ids are enabled.
        override fun getItemId(gfile: Gfile): Long = stableIdOf(gfile.id)

        override fun onRefresh() = run {
            // Every refresh restarts at page 1 of the current folder, so entering or leaving a
            // folder never keeps the old page count, and it ends a shown search.
            pageNumber = 1
            searchText = null
            // Raising the generation makes any load-more still in flight discard its page when it
            // lands.
            ++listGeneration
            WaitDialog.show(this@ShareGroupMindConnectActivity)
            // Requests page 1 of currentFolderId; an empty id means the root.
            ApiUrls.shareGroupMindList(groupId, 0, currentFolderId, pageNumber)
                .build<ShareGroupMindListBean>(object : KHttp.Listen<Any?>() {
                    override fun onResponse(response: Any?) {
                        val res = response as ShareGroupMindListBean?
                        WaitDialog.dismiss()
                        // A missing gfiles list counts as an empty page rather than an error.
                        if (res != null) replaceData(res.gfiles ?: ArrayList())
                        if (res == null) {
                            replaceData(ArrayList())
                            // A null response clears the list and lowers the page to 0, the same
                            // as onError below.
                            pageNumber--
                        }
                        finishLoading()
                    }

                    // On error the list is emptied as well, so an old folder's rows are never left
                    // under a new folder.
                    override fun onError(errorCode: Int, message: String?) {
                        WaitDialog.dismiss()
                        replaceData(ArrayList())
                        pageNumber--
                        finishLoading()
                    }
                })
        }

        override fun onLoadMore() = run {
            // The page number is raised before the request and lowered on a null response or
            // error, so the next loadMore asks for the same page again. For example, if page 2
            // fails, the counter returns to 1 and the next call retries page 2. While a search is
            // shown, the next page is the search's.
            pageNumber++
            val generation = listGeneration
            (searchText?.let { searchApi(it).put("page" to pageNumber) }
                ?: ApiUrls.shareGroupMindList(groupId, 0, currentFolderId, pageNumber))
                .build<ShareGroupMindListBean>(object : KHttp.Listen<Any?>() {
                    // generation was captured when the request was sent. For example, load-more is
                    // sent at generation 3, the user refreshes and the generation becomes 4; when
                    // page 2 arrives it is dropped, leaving pageNumber and the loading state to
                    // the refresh.
                    override fun onResponse(response: Any?) {
                        if (generation != listGeneration) return
                        val res = response as ShareGroupMindListBean?
                        if (res != null) appendData(res.gfiles ?: ArrayList())
                        if (res == null) {
                            appendData(ArrayList())
                            // A null response adds nothing and steps the page back, so the same
                            // page is asked for again.
                            pageNumber--
                        }
                        finishLoading()
                    }

                    override fun onError(errorCode: Int, message: String?) {
                        // A stale error is ignored for the same reason as a stale response.
                        if (generation != listGeneration) return
                        appendData(ArrayList())
                        pageNumber--
                        finishLoading()
                    }
                })
        }

        // The same row layout is passed to MindListAdapter in onCreate.
        override fun getLayoutId(): Int = R.layout.item_share_group_mind_item

        // Returning null makes onCreate fall back to the default shared-group empty layout.
        override fun createEmptyView(): View? = null
    }

    /**
     * Items are held untyped by the base adapter and cast to Gfile before reaching the delegate.
     */
    class MindListAdapter(
        private val delegate: RefreshPageRecyclerView.RefreshPageCallback<Gfile>,
        viewRes: Int
    ) : RefreshPageRecyclerView.RefreshPageAdapter(viewRes), DraggableModule {
        /**
         * A null list or an out-of-range position gives NO_ID, and any exception from the cast or
         * the delegate also falls back to NO_ID.
         */
        override fun getItemId(position: Int): Long =
            if (data == null || position >= data.size) RecyclerView.NO_ID
            else try {
                delegate.getItemId(data[position] as Gfile)
            } catch (e: Exception) {
                RecyclerView.NO_ID
            }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            delegate.convert(helper, item as Gfile)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.statusBarColorId))
        // A missing extra becomes an empty group id.
        this.groupId = getIntent().getStringExtra(groupIdKey) ?: ""

        val emptyView = layoutInflater.inflate(R.layout.view_empty, null, false)
        // The screen layout is inflated into the base activity's rootLayout, so the findViewById
        // calls below depend on this step.
        layoutInflater.inflate(R.layout.activity_share_group_connect, rootLayout, true)

        findViewById<TextView>(R.id.tv_title).setText(R.string.import_group_map)
        this.bindClickListenersTo(findViewById<RelativeLayout>(R.id.rl_back))
        findViewById<SearchEditInputView>(R.id.seiv_edit).listen = this
        findViewById<SearchEditInputView>(R.id.seiv_edit).setHintText(
            ResourceUtil.getStringRes(R.string.share_group_search_group)
        )

        val refreshRecyclerView = findViewById<RefreshPageRecyclerView>(R.id.refresh_view)
        // init runs only once per view, so a view that is already set up is not initialized
        // a second time.
        if (!refreshRecyclerView.isInitialized()) {
            refreshRecyclerView.init()
        }
        // The delegate needs its view before setupRecyclerView and before the first onRefresh.
        listDelegate.refreshPageRecyclerView = refreshRecyclerView
        val adapter = MindListAdapter(listDelegate, listDelegate.getLayoutId()).also {
            // Stable ids must be set before the adapter is attached, because RecyclerView rejects
            // the change once observers are registered.
            it.setHasStableIds(true)
            // Hooks the delegate's refresh and load-more callbacks to this adapter.
            listDelegate.setupRecyclerView(listDelegate, it as BaseQuickAdapter<Gfile, BaseViewHolder>)
        }
        listDelegate.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView)
            .run { this.adapter = adapter }
        val emptyView1 = listDelegate.createEmptyView()

        // createEmptyView returns null here, so the else branch supplies the empty view.
        if (emptyView1 != null) {
            adapter.setEmptyView(emptyView1)
        } else {
            adapter.setEmptyView(
                LayoutInflater.from(listDelegate.refreshPageRecyclerView.context)
                    .inflate(R.layout.empty_share_group_default, null)
            )
        }

        // Pull-to-refresh and load-more gestures reach listDelegate through this listener.
        refreshRecyclerView.setRefreshFunction(
            RefreshListenerAdapter(listDelegate, refreshRecyclerView, adapter)
        )
        // The first load shows the root, since currentFolderId starts empty.
        listDelegate.onRefresh()
    }

    /**
     * Going back from a history of [a, b] in folder b leaves [a] in folder a. A second back leaves
     * [] at the root, and a third finishes the activity.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<RelativeLayout>(R.id.rl_back)) {
            if (folderHistory.isEmpty()) {
                // 在根目录，关闭页面
                this.finish()
            } else {
                // 返回上一级目录
                folderHistory.removeAt(folderHistory.size - 1)
                // After the pop, the new last entry is the parent folder, and an empty stack means
                // the root.
                val parentId = if (folderHistory.isEmpty()) ""
                               else folderHistory[folderHistory.size - 1]
                currentFolderId = parentId
                listDelegate.onRefresh()
            }
        }
    }

    /**
     * Back key releases go through the same handler as the back button, so they step up one folder
     * before closing.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onClick(findViewById<RelativeLayout>(R.id.rl_back))
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 搜索文件夹 id 字段映射到 parentId
     */
    override fun searchTextChanged(text: String) {
        // Search is limited to the folder being shown. A result replaces the whole list as its
        // first page, so a load-more then asks for the search's page 2; an error leaves the list
        // unchanged.
        searchApi(text)
            .build<ShareGroupMindListBean>(object : KHttp.Listen<Any?>() {
                // Only a non-null result replaces the list; a null response leaves it unchanged.
                override fun onResponse(response: Any?) {
                    val res = response as ShareGroupMindListBean?
                    if (res != null) {
                        listDelegate.replaceData(res.gfiles ?: ArrayList())
                        // The search state is recorded only once results are shown, so load-more
                        // continues this search from page 2.
                        searchText = text
                        pageNumber = 1
                        // Raising the generation drops folder pages that were requested before the
                        // results arrived.
                        ++listGeneration
                    }
                }

                // Errors are ignored, so the list and paging stay as they were.
                override fun onError(errorCode: Int, message: String?) {}
            })
    }

    /** The search within the folder being shown; a load-more adds the page it asks for. */
    private fun searchApi(text: String) = createApi(ApiUrls.searchUrl())
        .put("groupId" to groupId)
        .put("query" to text)
        .put("tab" to 0)
        .put("parentId" to currentFolderId)
}
