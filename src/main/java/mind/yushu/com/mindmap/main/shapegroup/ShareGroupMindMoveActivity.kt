/*
 * Lets the user browse a group's shared folder tree and pick a destination to move one group file
 * into. The group id, tab and file id come from the launching intent; folder pages are fetched
 * from the share-directory endpoint and fed into a RefreshPageRecyclerView through pageCallback.
 * Tapping a row descends into that folder by setting parentId, pushing its id onto historyParentId
 * and reloading, while back pops that stack. Submit sends the move with the current parentId as
 * the destination, and a generation counter drops stale next-page replies after a first-page
 * reload.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Gdir
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareDirList
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView

import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi

import app.ui2.AppUiUtils
import app.ui2.ToastUtils

import app.util.setTagClick

@ActivityConfig(
        viewScroll = false,
        showTtitleBar = false,
        immersive = true,
        titleName = R.string.app_name,
        layoutId = R.layout.activity_share_group_mind_from
)
class ShareGroupMindMoveActivity : KtBaseActivity() {

    /**
     * Assigned in onViewReady from the intent, becoming an empty string when the extra is missing,
     * and sent with every list and move request.
     */
    lateinit var groupId: String

    lateinit var gfileId: String

    /**
     * Folder currently shown; an empty string is the top level, and the same value is sent as
     * parentId when listing and as dstId when moving.
     */
    var parentId: String = ""

    /**
     * Stack of folder ids entered so far; when it is non-empty its last element equals parentId.
     */
    val historyParentId = ArrayList<String>()

    /**
     * Read from the intent with a default of 0 and sent with every request.
     */
    private var tab: Int = 0

    /**
     * Inflated in onViewReady before createEmptyView first reads it.
     */
    private lateinit var emptyView: View

    /**
     * Walks one level up, e.g. history [a, b] drops b, shows a and reloads; [a] clears the stack
     * and reloads the top level; an empty stack closes the screen.
     */
    private fun navigateBack() {
        if (historyParentId.isEmpty()) {
            finish()
        } else if (1 == (if (historyParentId.size == 1) 1 else 0)) {
            this.parentId = ""
            historyParentId.clear()
            pageCallback.onRefresh()
        } else if (1 == (if (historyParentId.size > 1) 1 else 0)) {
            historyParentId.removeAt(historyParentId.size - 1)
            val lastElement = historyParentId[historyParentId.size - 1]
            this.parentId = lastElement
            pageCallback.onRefresh()
        }
    }

    /**
     * Bridges the list widget to this activity: row binding, stable ids, the empty view and the
     * two paging requests.
     */
    private val pageCallback = object : RefreshPageRecyclerView.RefreshPageCallback<Gdir>() {
        override fun getItemId(item: Gdir): Long {
            return stableIdOf(item.id)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_share_group_final_ui_item
        }

        override fun convert(helper: BaseViewHolder, item: Gdir) {

            val view = helper.itemView

            view.findViewById<ShapeImageView>(R.id.siv_image_final).setImageResource(R.mipmap.share_group_mind_file_icon)
            view.findViewById<TextView>(R.id.tv_title_name_final).text = item.name
            view.findViewById<ImageView>(R.id.iv_more_final).visibility = View.INVISIBLE
            view.findViewById<TextView>(R.id.tv_create_time_fianl).text = AppUiUtils.formatTime(item.createTime)
            view.findViewById<LinearLayout>(R.id.ll_flag_new_content_final).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_set_top_final).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_subtile_name_final).text = item.subtitle
            // Tapping a folder descends into it, and the first-page reload replaces the rows with
            // its contents.
            view.setTagClick(item) { v: View, item: Gdir ->
                parentId = item.id
                historyParentId.add(item.id)
                onRefresh()
            }
        }

        override fun createEmptyView() = emptyView

        override fun onRefresh() = refreshFirstPage(this)

        override fun onLoadMore() = loadNextPage(this)
    }

    /**
     * Forwards id lookup and row binding to the callback, casting each row to Gdir.
     */
    class ShareGroupAdapter(private val callback: RefreshPageRecyclerView.RefreshPageCallback<Gdir>, layoutResId: Int) : RefreshPageRecyclerView.RefreshPageAdapter(layoutResId), DraggableModule {

        /**
         * Yields -1 when the position is past the data, the row is null or the lookup throws, so
         * these rows get no real stable id.
         */
        override fun getItemId(position: Int): Long {
            if (data != null && position < data.size) {
                try {
                    val item = data[position] ?: return -1L
                    return callback.getItemId(item as Gdir)
                } catch (e: Exception) {
                }
            }
            return -1
        }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            callback.convert(helper, item as Gdir)
        }
    }

    /**
     * One-based page number of the last page requested.
     */
    var page: Int = 1

    /**
     * Bumped by every first-page refresh; next-page requests capture it and ignore replies once it
     * has changed, so old pages are not appended to a new folder's list.
     */
    private var listGeneration: Int = 0

    /**
     * The counter is raised before the request; on error it is lowered again, so if page 3 fails
     * the next load-more asks for page 3 again, and an empty list is passed to appendData.
     */
    private fun loadNextPage(callback: RefreshPageRecyclerView.RefreshPageCallback<Gdir>) {
        ++page
        val generation = listGeneration
        try {

            KHttp.api(this, ApiUrls.shareDirListUrl()).put("groupId" to groupId)
                    .put("tab" to tab)
                    .put("parentId" to parentId)
                    .put("page" to page)
                    .build(object : KHttp.Listen<ShareDirList>() {
                        override fun onError(code: Int, message: String?) {
                            if (generation != listGeneration) return
                            callback.appendData(ArrayList())
                            --page
                        }

                        override fun onResponse(result: ShareDirList) {
                            if (generation != listGeneration) return
                            callback.appendData(result.gdirs)
                        }
                    })
        } catch (e: Exception) {

        }
    }

    /**
     * Resets paging to page 1 for the current parentId; its replies are not generation-checked,
     * and an error replaces the rows with an empty list.
     */
    private fun refreshFirstPage(callback: RefreshPageRecyclerView.RefreshPageCallback<Gdir>) {

        page = 1
        ++listGeneration

        KHttp.api(this, ApiUrls.shareDirListUrl()).put("groupId" to groupId)
                .put("tab" to tab)
                .put("parentId" to parentId)
                .put("page" to page)
                .build(object : KHttp.Listen<ShareDirList>() {
                    override fun onError(code: Int, message: String?) {
                        callback.replaceData(ArrayList())
                    }

                    override fun onResponse(result: ShareDirList) {
                        callback.replaceData(result.gdirs)
                    }
                })


    }

    override fun onViewReady() {

        groupId = intent.getStringExtra(IntentKeys.idKey) ?: ""

        tab = intent.getIntExtra(IntentKeys.tabKey, 0)

        gfileId = intent.getStringExtra(IntentKeys.fileIdKey) ?: ""

        // Must precede the setup below, since createEmptyView returns this lateinit field.
        emptyView = layoutInflater.inflate(R.layout.view_empty, null, false)

        val refresh_view = findViewById<RefreshPageRecyclerView>(R.id.refresh_view)

        // Init runs only once, even if the view was already set up.
        if (!refresh_view.isInitialized()) {
            refresh_view.init()
        }

        // The callback's view reference is read below, both for the inner RecyclerView and for the
        // default empty layout's context.
        pageCallback.refreshPageRecyclerView = refresh_view

        val adapter = ShareGroupAdapter(pageCallback, pageCallback.getLayoutId())
        // Stable ids come from ShareGroupAdapter.getItemId.
        adapter.setHasStableIds(true)
        pageCallback.setupRecyclerView(pageCallback, adapter as BaseQuickAdapter<Gdir, BaseViewHolder>)

        pageCallback.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter

        var customEmptyView = pageCallback.createEmptyView()

        // createEmptyView returns the field inflated above, so the default empty layout is used
        // only if it returns null.
        if (null != customEmptyView) {
            adapter.setEmptyView(customEmptyView!!)
        } else {

            val emptyView = LayoutInflater.from(pageCallback.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null)
            customEmptyView = emptyView
            adapter.setEmptyView(customEmptyView!!)
        }

        refresh_view.setRefreshFunction(RefreshListenerAdapter(pageCallback, refresh_view, adapter)) //默认开启刷新
        // parentId is still empty here, so the first load lists the top level.
        pageCallback.onRefresh() //默认载入一页

        val btn_cancel = findViewById<Button>(R.id.btn_cancel)
        val btn_submit = findViewById<Button>(R.id.btn_submit)
        val rl_back = findViewById<RelativeLayout>(R.id.rl_back)
        bindClickListeners(this, btn_cancel, btn_submit, rl_back)

        findViewById<TextView>(R.id.tv_left_title_name).setText(R.string.Mind_Move_Title)
    }

    /**
     * Compares the clicked view with fresh lookups of each bound view.
     */
    override fun onClick(v: View?) {

        when {

            v == findViewById<RelativeLayout>(R.id.rl_back) -> {
                navigateBack()
            }

            v == findViewById<Button>(R.id.btn_cancel) -> {
                finish()
            }

            v == findViewById<Button>(R.id.btn_submit) -> {
                // Moves gfileId into the folder now shown, where an empty parentId targets the top
                // level; only a non-null reply shows the success toast and closes, while onError
                // does nothing, so the screen stays open.
                createApi(ApiUrls.moveGroupFileUrl()).showErrorToast(true).showProgressDialog(true, this)
                        .put("groupId" to groupId)
                        .put("tab" to tab)
                        .put("gfileId" to gfileId)
                        .put("dstId" to parentId)
                        .build(object : KHttp.Listen<String?>() {
                            override fun onError(code: Int, message: String?) {
                            }

                            override fun onResponse(result: String?) {
                                if (null != result) {
                                    ToastUtils.showToast(R.string.share_group_import_from_susscess)
                                    finish()
                                }
                            }
                        })
            }
        }
    }

    /**
     * Routes a back-key release through the rl_back path, so back steps up one folder and closes
     * only at the top level.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onClick(findViewById<RelativeLayout>(R.id.rl_back))
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

}
