/*
 * Searches the user's archives by name and shows the matches as a grid of book and folder tiles.
 * Text typed into the search view reaches search(), which stores it and calls
 * pageListener.onRefresh(); that runs queryArchives, and the result replaces the list. A tap opens
 * a folder or a mind map, or, in select mode, links the map to a desktop widget or hands it back
 * to the caller. A long press opens an action sheet with rename, delete, move, copy and
 * off-archive. selectMode and connectMapId are read from the launching intent in onViewReady, and
 * both the click and long-press paths depend on them.
 */
package mind.yushu.com.mindmap.main.archive

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.MainTabActivity
import mind.yushu.com.mindmap.main.appwidget.MindWidget
import mind.yushu.com.mindmap.main.edit.selectmap.ConnectMapSheetDialog
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.QueryArchivesResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupMind
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.SearchEditView
import mind.yushu.com.mindmap.utils.StringUtils
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import app.util.DateFormatter
import app.util.ResourceUtil
import app.util.setTagClickPair as onArchiveClick
import app.util.setTagLongClick as onArchiveLongClick
import app.intent.IntentExtras
import app.dialog.RenameInputDialog
import ui.dialog.TitleMessageDialog as ButtonDialog
import ui.dialog.WaitDialog
import archive.ui.BottomSelectModifyDialog

/**
 * The activity registers itself as the search view's listener in onViewReady, so every search()
 * call re-runs the query.
 */
@ActivityConfig(layoutId = R.layout.activity_archive_search, showTtitleBar = false, titleName = R.string.Mind_Move_Title, immersive = true, viewScroll = false)
class ArchiveSearchActivity : KtBaseActivity() , SearchEditView.TextChanged{
    /**
     * True when the caller passed the select-mode extra. In that mode a long press does nothing,
     * and a tap leads to a confirm dialog or a forwarded pick instead of opening the item.
     */
    private var selectMode = false
    /**
     * Assigned in onViewReady before anything reads it. It stays hidden until the first search(),
     * so no placeholder shows before the user types.
     */
    private lateinit var emptyView: View

    /**
     * Runs at construction, so ApiUrls.ensureInit has finished before any request builder in this
     * class is called.
     */
    init {
        ApiUrls.ensureInit()
    }

    /**
     * A value of -1 means no widget id came with the intent. Any other value makes a confirmed map
     * be saved to that widget, after which the activity finishes.
     */
    private var connectMapId = -1
    /**
     * Holds the text from the last search() and is what queryArchives sends. It stays empty until
     * the user types, including for the refresh that onResume posts.
     */
    private var searchText = ""

    /**
     * The RefreshPageRecyclerView drives this callback: a pull-to-refresh calls onRefresh, and
     * each row is bound through convert. Its refreshPageRecyclerView field must be set in
     * onViewReady before setupRecyclerView runs, because that method reaches the list through it.
     */
    private val pageListener: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean> = object : RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>() {
        override fun onLoadMore() {
            loadPageData(this)
        }

        override fun onRefresh() {
            queryArchives(this)
        }

        override fun createEmptyView(): View {
            return emptyView
        }

        override fun setupRecyclerView(listen: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, adapter: BaseQuickAdapter<ArchiveBean, BaseViewHolder>) {
            // Column count is the screen width divided by the tile width plus 20, minus one. For
            // example, with a 1600 px screen and a 240 px result from dpToPx, 1600 / 240 = 6 by
            // integer division, and 6 - 1 = 5 columns.
            val device_Width = AppUiUtils.getScreenWidth()
            val width = ArchiveBookGridView(baseContext).defaultBookWidthValue + 20
            var willCount = (device_Width / AppUiUtils.dpToPx(width)) - 1
            Log.d("test", "willCount:$willCount")
            Log.d("test", "UiUtil.isPad():" + AppUiUtils.isTablet())
            var manager: GridLayoutManager? = null
            // Only tablets use the computed count, clamped to the range 5 to 10. Phones always get
            // 3 columns, whatever the computed count.
            if (AppUiUtils.isTablet()) {
                if (willCount < 5) {
                    willCount = 5
                } else if (willCount > 10) {
                    willCount = 10
                }
                manager = GridLayoutManager(listen.refreshPageRecyclerView.findViewById<RecyclerView?>(R.id.refresh_RecyclerView).context, willCount)
            } else {
                manager = GridLayoutManager(listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).context, 3)
            }
            manager!!.orientation = RecyclerView.VERTICAL
            listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).layoutManager = manager
            listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
        }

        override fun getLayoutId(): Int {
            return R.layout.item_archives_in_bookcase
        }

        // Ids come from the archive id, so with stable ids turned on in onViewReady, tile views
        // stay matched to the same archive when replaceData swaps the list.
        override fun getItemId(item: ArchiveBean): Long {
            return stableIdOf(item.id)
        }

        override fun convert(helper: BaseViewHolder, item: ArchiveBean) {
            bindArchiveItem(this, helper, item)
        }

    }

    override fun onViewReady() {
        // A caller picking a map sets both extras. Without them, connectMapId stays -1 and
        // selectMode stays false, which gives a plain search screen.
        connectMapId = intent.getIntExtra(SelectConnectMapListActivity.widgetIdKey, -1)
        selectMode = intent.getBooleanExtra(SelectConnectMapListActivity.selectModeKey, false)
        emptyView = layoutInflater.inflate(R.layout.empty_share_group_no_search, null)
        emptyView.visibility = View.GONE
        findViewById<SearchEditView>(R.id.se_editview).setHintText(ResourceUtil.getStringRes(R.string.search_archive_name))
        findViewById<SearchEditView>(R.id.se_editview).listen = this

        val refreshPageView = findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
        // The guard stops init() from running a second time on a view that has already been set
        // up.
        if (!refreshPageView.isInitialized()) {
            refreshPageView.init()
        }
        // This must come before setupRecyclerView and the adapter lookups below, all of which
        // reach the list through this field.
        pageListener.refreshPageRecyclerView = refreshPageView
        //获得适配器
        val adapter: ArchiveSearchAdapter = ArchiveSearchAdapter(pageListener, pageListener.getLayoutId())
        // Takes effect through getItemId in ArchiveSearchAdapter, which asks pageListener for the
        // archive-based id.
        adapter.setHasStableIds(true)
        pageListener.setupRecyclerView(pageListener, adapter as BaseQuickAdapter<ArchiveBean, BaseViewHolder>)
        pageListener.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
        // createEmptyView returns the emptyView field inflated above, so the same hidden view
        // becomes the adapter's empty view.
        emptyView = pageListener.createEmptyView()!!
        if (emptyView != null) {
            adapter.setEmptyView(emptyView!!)
        } else {
            emptyView = (LayoutInflater.from(pageListener.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null))
            adapter.setEmptyView(emptyView!!)
        }
        // Pull gestures are routed to pageListener. Because load-more is switched off, the list
        // only changes when a whole refresh replaces its data.
        refreshPageView.setRefreshFunction(RefreshListenerAdapter(pageListener, refreshPageView, adapter))
        refreshPageView.setLoadMoreEnable(false)
        refreshPageView.setRefreshEnable(true)
        //添加列表底部的footerview
        val footerView: View = layoutInflater.inflate(R.layout.view_empty_footer_view, null)
        pageListener.getAdapter2().addFooterView(footerView)

    }

    fun getPageListener(): RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean> {
        return pageListener
    }

    /**
     * Copies the rows currently loaded into the reorder dialog. When the dialog closes, the search
     * is re-run so the list picks up the new order from the server.
     */
    fun showOrderDialog() {
        val dialog = ArchivesModifyOrderDialogFragment()
        dialog.archives.clear()
        dialog.archives.addAll(pageListener.data)
        dialog.showDialog(supportFragmentManager)
        dialog.setDismissListener(object : ArchivesModifyOrderDialogFragment.OnDismissListen {
            override fun onDissMiss() {
                //排序弹窗关闭后刷新页面
                getPageListener().onRefresh()
            }
        })
    }

    /**
     * Builds the long-press bottom sheet inside its create callback. The order entry is always
     * hidden. Folders (isDir) also lose the copy and off-archive entries, while other archives
     * show them. All the wired entries share one listener that dispatches on the id of the clicked
     * view.
     */
    fun showArchiveActions(archiveBean: ArchiveBean) {
        val dialog: BaseDialogFragment = BottomSelectModifyDialog()
        dialog.setOnCreateCallback { baseDialogFragment, view ->
            view.findViewById<TextView>(R.id.tv_title_name).text = archiveBean.name
            view.findViewById<TextView>(R.id.tv_delete).setTextColor(resources.getColor(R.color.text_color_EC705A))
            view.findViewById<TextView>(R.id.tv_order).visibility = View.GONE
            view.findViewById<View>(R.id.line_order).visibility = View.GONE
            if (archiveBean.isDir) {

                view.findViewById<View>(R.id.tv_copy).visibility = View.GONE
                view.findViewById<View>(R.id.line_copy).visibility = View.GONE
                view.findViewById<View>(R.id.tv_off_archive).visibility = View.GONE
                view.findViewById<View>(R.id.line_off_archive).visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.tv_copy).visibility = View.VISIBLE
                view.findViewById<View>(R.id.line_copy).visibility = View.VISIBLE
                view.findViewById<View>(R.id.tv_off_archive).visibility = View.VISIBLE
                view.findViewById<View>(R.id.line_off_archive).visibility = View.VISIBLE
            }

            // Both names refer to this activity and are captured for the click listener below.
            val thisArchive = this
            val activity = this
            val listener = View.OnClickListener { v -> handleActionClick(baseDialogFragment, activity, archiveBean, thisArchive, v) }
            view.findViewById<TextView>(R.id.tv_order).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.tv_rename).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.tv_delete).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.tv_move).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.tv_copy).setOnClickListener(listener)
            view.findViewById<TextView>(R.id.tv_off_archive).setOnClickListener(listener)

        }
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * Each branch that leads on dismisses the sheet first, so the next dialog, request or screen
     * starts with the sheet already closed.
     */
    private fun handleActionClick(dialog: BaseDialogFragment, activity: ArchiveSearchActivity, archiveBean: ArchiveBean, thisArchive: ArchiveSearchActivity, view: View) {
        when (view.id) {
            R.id.tv_order -> {
                dialog.dismiss()
                thisArchive.showOrderDialog()
            }
            R.id.tv_rename -> {
                dialog.dismiss()
                thisArchive.showRenameDialog(archiveBean)
            }
            R.id.tv_delete -> {
                dialog.dismiss()
                thisArchive.launchDeleteDialog(archiveBean)
            }
            R.id.tv_cancel -> dialog.dismiss()
            R.id.tv_move -> {
                dialog.dismiss()
                // Only the archive id is passed to the move screen, under archiveIdKey, by way of
                // IntentExtras.putExtra.
                val bundle = arrayOf(IntentKeys.archiveIdKey to archiveBean.id)
                val intent = Intent(thisArchive, ArchivesMoveActivity::class.java)
                for (pair in bundle) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                thisArchive.startActivity(intent)
            }
            R.id.tv_off_archive -> {
                dialog.dismiss()
                // The wait dialog is shown before the request and closed first in both callbacks.
                WaitDialog.show(activity)
                val build = ApiUrls.offArchive(archiveBean.id).showErrorToast(true)
                build.build<String>(object : KHttp.Listen<String?>() {
                    override fun onError(i: Int, s: String?) {
                        WaitDialog.dismiss()
                        // An error callback with code 0 gets the same handling as onResponse:
                        // refresh the list, broadcast the list-changed action, and open
                        // MainTabActivity. Any other code only closes the wait dialog.
                        if (i == 0) {
                            thisArchive.pageListener.onRefresh()
                            // The broadcast tells receivers registered for this action that the
                            // mind list has changed.
                            val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                            activity.sendBroadcast(intent)
                            activity.startActivity(Intent(activity, MainTabActivity::class.java))
                        }
                    }

                    override fun onResponse(`object`: String?) {
                        WaitDialog.dismiss()
                        thisArchive.pageListener.onRefresh()
                        val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                        activity.sendBroadcast(intent)
                        activity.startActivity(Intent(activity, MainTabActivity::class.java))
                    }
                })
            }
            R.id.tv_copy -> {
                dialog.dismiss()
                WaitDialog.show(activity)
                // The copied ShareGroupMind returned by the server is not read. Success only shows
                // the copied toast, sends the same broadcast and opens MainTabActivity.
                val copyShareGroupMindRequest = ApiUrls.copyArchive(archiveBean.id).showErrorToast(true)
                copyShareGroupMindRequest.build<ShareGroupMind>(object : KHttp.Listen<ShareGroupMind?>() {
                    override fun onError(i: Int, s: String?) {
                        WaitDialog.dismiss()
                        if (i == 0) {
                            ToastUtils.showToast(R.string.Copied_to_recent_authoring)
                            val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                            activity.sendBroadcast(intent)
                            activity.startActivity(Intent(activity, MainTabActivity::class.java))
                        }
                    }

                    override fun onResponse(`object`: ShareGroupMind?) {
                        WaitDialog.dismiss()
                        ToastUtils.showToast(R.string.Copied_to_recent_authoring)
                        val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                        activity.sendBroadcast(intent)
                        activity.startActivity(Intent(activity, MainTabActivity::class.java))
                    }
                })
            }
        }
    }

    /**
     * Builds the delete confirmation with a count of direct children. Children with isDir add to
     * fileCount and all others add to archiveCount. An exception while counting is swallowed and
     * keeps whatever was counted up to that point.
     */
    private fun launchDeleteDialog(bean: ArchiveBean) {
        val dialog = ButtonDialog(this)
        dialog.getTitleView().text = AppUiUtils.getString(R.string.delete_archives)
        val msg: String = AppUiUtils.getString(R.string.archives_delete_msg)
        var archiveCount = 0
        var fileCount = 0
        try {
            if (bean.children != null) {
                for (child in bean.children!!) {
                    if (child.isDir) {
                        fileCount++
                    } else {
                        archiveCount++
                    }
                }

            }
        } catch (e: Exception) {
        }
        // Worked example: with 2 folders and 3 archives, the text is "2", an, bookcase, then and,
        // then "3", an, book. With only folders, only the folder part is used. With only archives,
        // the archive part stays. With neither, the text is empty.
        val countString1 = "" + fileCount + AppUiUtils.getString(R.string.an) + AppUiUtils.getString(R.string.bookcase)
        var countString2 = "" + archiveCount + AppUiUtils.getString(R.string.an) + AppUiUtils.getString(R.string.book)
        if (archiveCount > 0 && fileCount > 0) {
            countString2 = countString1 + AppUiUtils.getString(R.string.and) + countString2
        } else if (fileCount > 0 && archiveCount == 0) {
            countString2 = countString1
        } else if (!(archiveCount > 0 && fileCount == 0)) {
            countString2 = ""
        }
        if (StringUtils.isEmpty(countString1)) {
            dialog.getMessageView().text = ""
        } else {
            // The escaped regex matches the literal "[?]" placeholder in the message and replaces
            // it with the count text.
            dialog.getMessageView().text = msg.replace("\\[\\?\\]".toRegex(), countString2)
        }
        dialog.setPositiveButton { view -> confirmDelete(bean, this, view) }
        Log.d("test", "   dialog.show()")
        dialog.show()
    }

    /**
     * A success, or an error with code 0, removes the bean from the adapter and redraws it.
     * Nothing is reloaded from the server, and no wait dialog is shown.
     */
    private fun confirmDelete(b: ArchiveBean, a: ArchiveSearchActivity, view: View) {
        val build = ApiUrls.deleteArchive(b.id)
        build.build<String>(object : KHttp.Listen<String?>() {
            override fun onError(i: Int, s: String?) {
                if (i == 0) {
                    a.getPageListener().getAdapter2().remove(b)
                    a.getPageListener().getAdapter2().notifyDataSetChanged()
                }
            }

            override fun onResponse(`object`: String?) {
                a.getPageListener().getAdapter2().remove(b)
                a.getPageListener().getAdapter2().notifyDataSetChanged()
            }
        })
    }

    /**
     * Prefills the current name and places the cursor at its end. The submit button is wired to
     * submitRename with the dialog's own view.
     */
    private fun showRenameDialog(bean: ArchiveBean) {
        val dialog = RenameInputDialog()
        dialog.setOnCreateCallback { baseDialogFragment, view ->
            view.findViewById<EditText>(R.id.et_input_edit_text).setText(bean.name)
            view.findViewById<EditText>(R.id.et_input_edit_text).setSelection(bean.name.length)
            view.findViewById<TextView>(R.id.btn_submit_input_edit_text).setOnClickListener { v -> submitRename(view, bean, this, baseDialogFragment, v) }
        }
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * An empty name shows a toast and leaves the dialog open. Otherwise the new name is sent along
     * with the archive's current color. The local bean is renamed only when the callback reports
     * success or error code 0, and the dialog is dismissed on every callback, including other
     * errors.
     */
    private fun submitRename(view: View, a: ArchiveBean, c: ArchiveSearchActivity, d: BaseDialogFragment, v: View) {
        val newName: String = view.findViewById<EditText>(R.id.et_input_edit_text).text.toString()
        if (StringUtils.isEmpty(newName)) {
            //不能为空
            ToastUtils.showToast(R.string.empty_text)
        } else {
            val build = ApiUrls.renameArchive(a.id, newName, a.color)
            build.build<String>(object : KHttp.Listen<String?>() {
                override fun onError(i: Int, s: String?) {
                    if (i == 0) {
                        a.name = newName
                        c.getPageListener().getAdapter2().notifyDataSetChanged()
                    }
                    d.dismiss()
                }

                override fun onResponse(`object`: String?) {
                    a.name = newName
                    c.getPageListener().getAdapter2().notifyDataSetChanged()
                    d.dismiss()
                }
            })
        }
    }

    private fun loadPageData(listen: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
    }

    /**
     * Sends searchText with error toasts turned off. Both an error and a null response replace the
     * list with an empty one, so the empty view shows instead of stale results.
     */
    private fun queryArchives(listen: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
        val build = ApiUrls.queryArchives(searchText).showErrorToast(false)
        build.build<QueryArchivesResponse>(object : KHttp.Listen<QueryArchivesResponse?>() {
            override fun onError(i: Int, s: String?) {
                getPageListener().replaceData(ArrayList<ArchiveBean>())
            }

            override fun onResponse(`object`: QueryArchivesResponse?) {
                val response = `object`
                if (response != null) {
                    getPageListener().replaceData(response.archives)
                } else {
                    getPageListener().replaceData(ArrayList<ArchiveBean>())
                }
            }
        })
    }

    /**
     * Binds one tile and attaches its click handlers. The tile's own handler passes the bean back
     * to both lambdas.
     */
    private fun bindArchiveItem(listen: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, holder: BaseViewHolder, c: ArchiveBean) {
        val view = holder.itemView.findViewById<ArchiveBookGridView>(R.id.archiveBookView)

        view.bindArchive(holder.layoutPosition, c)
        // The long press is ignored in select mode and for placeholder beans flagged
        // _isEmtyArchiveBean.
        view.onArchiveLongClick(c) { v, archiveBean ->
            if (selectMode) return@onArchiveLongClick

            if (!archiveBean._isEmtyArchiveBean) {
                showArchiveActions(archiveBean)
            }
        }
        // Handles four cases: a folder or a book, each in select mode or normal mode.
        view.onArchiveClick(holder, c) { v, viewHolder, archiveBean ->
            if (archiveBean.isDir) {
                //码夹
                if (selectMode) {
                    //进入归类模式
                    var intent = Intent(this@ArchiveSearchActivity, ArchiveBookCaseActivity::class.java)
                    // In select mode the folder screen is opened for a result with the same select
                    // flag and widget id. A pick made deeper down then returns through
                    // onActivityResult.
                    intent.putExtra(SelectConnectMapListActivity.selectModeKey, true)
                    intent.putExtra(SelectConnectMapListActivity.widgetIdKey, connectMapId)
                    intent.putExtra(IntentKeys.objectKey, c)
                    startActivityForResult(intent, SelectConnectMapListActivity.requestCodeSelect)
                } else {
                    // In normal mode the folder is opened with the bean under objectKey, and no
                    // result is expected.
                    val bundle = arrayOf(IntentKeys.objectKey to c)
                    val intent = Intent(this@ArchiveSearchActivity, ArchiveBookCaseActivity::class.java)
                    for (pair in bundle) {
                        IntentExtras.putExtra(intent, pair.first, pair.second)
                    }
                    startActivity(intent)
                }
            } else {
                //码书
                if (selectMode) {
                    //选择书籍进行连接桌面，先弹窗确认
                    if (connectMapId != -1) {
                        //连接桌面操作，连接成功就finish
                        val dialog = ButtonDialog(this@ArchiveSearchActivity)
                        dialog.setTitleText(R.string.Mind_Alert_Title)
                        dialog.setMessage(AppUiUtils.getString(R.string.Confirm_to_associate_the_map))
                        dialog.setPositiveButton { v2 -> openMindMap(this@ArchiveSearchActivity, c, archiveBean, v2) }
                        dialog.setNegativeButtonListener { dialog.dismiss() }
                        dialog.show()
                    } else {
                        //回传选中的码图
                        val dialog = ButtonDialog(this@ArchiveSearchActivity)
                        dialog.setTitleText(R.string.Mind_Alert_Title)
                        dialog.setMessage(AppUiUtils.getString(R.string.Confirm_to_associate_the_map))
                        // openMindMapAlt only forwards to openMindMap, which checks connectMapId
                        // again itself. This branch, where connectMapId is -1, therefore ends in
                        // the sheet selector path.
                        dialog.setPositiveButton { v2 -> openMindMapAlt(this@ArchiveSearchActivity, c, archiveBean, v2) }
                        dialog.setNegativeButtonListener { dialog.dismiss() }
                        dialog.show()
                    }
                } else {
                    //正常打开码图模式
                    var intent = Intent(this@ArchiveSearchActivity, ArchiveMindMapActivity::class.java)
                    // Opens the map by its sheet id in sheet mode. The remaining extras are set to
                    // -1, false or empty, except the style index, which is 3.
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_CONTENT_VALUE", "")
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID", archiveBean.mindMapId)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", true)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", -1)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false)
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * With a widget id, the map's name, formatted creation time, id and cover are saved to that
     * widget and the activity closes at once.
     */
    private fun openMindMap(a: ArchiveSearchActivity, item: ArchiveBean, b: ArchiveBean, it: View) {

        //如果是桌面设置模式，则直接关联桌面连接
        if (connectMapId != -1) {
            MindWidget.saveArchiveWidget(a, item.name, DateFormatter.formatDate(item.cerateTime), connectMapId, item.mindMapId, item.cover)
            a.finish()
        } else {
            //如果只是选择回传
            ConnectMapSheetDialog().showSelector(this@ArchiveSearchActivity, item.mindMapId) {

                // 返回选中数据，关闭此页面
                a.intent.putExtra(IntentKeys.objectKey, b)
                a.setResult(SelectConnectMapListActivity.requestCodeImport, a.intent)
                a.finish()
            }
        }
    }

    private fun openMindMapAlt(a: ArchiveSearchActivity, item: ArchiveBean, b: ArchiveBean, it: View) {
        openMindMap(a, item, b, it)
    }

    /**
     * Makes the empty view visible from now on, stores the text, and re-runs the query with it.
     */
    override fun search(text: String) {
        emptyView.visibility = View.VISIBLE
        searchText = text
        pageListener.onRefresh()
    }

    override fun onResume() {
        super.onResume()

        //启动时始终加载数据
        Handler().post(Runnable {
            pageListener.onRefresh()
        })
    }

    /**
     * Casts each item to ArchiveBean and hands binding and ids to the callback. Draggable support
     * comes from DraggableModule.
     */
    inner class ArchiveSearchAdapter(private val callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, layoutRes: Int) : RefreshPageRecyclerView.RefreshPageAdapter(layoutRes), DraggableModule {
        override fun convert(helper: BaseViewHolder, item: Any?) {
            callback.convert(helper, item as ArchiveBean)
        }

        override fun getItemId(i: Int): Long {
            // Positions beyond the data get -1, as do items whose id lookup throws. For example,
            // with 4 archives, the footer at position 4 receives -1.
            return if (data != null && i < data.size) {
                try {
                    callback.getItemId(data[i] as ArchiveBean)
                } catch (e: Exception) {
                    -1L
                }
            } else {
                -1L
            }
        }
    }

    /**
     * When a nested pick finishes with requestCodeImport, this screen passes the same result and
     * data back to its own caller and closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == SelectConnectMapListActivity.requestCodeSelect && resultCode == SelectConnectMapListActivity.requestCodeImport) {
            //转发上一个页面，收到此关闭消息也要关闭
            setResult(resultCode, intent)
            finish()
        }
    }

    override fun onClick(view: View?) {}
}
