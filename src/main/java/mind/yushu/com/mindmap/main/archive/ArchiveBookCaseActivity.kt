/*
 * Shows the contents of one archive folder as a paged grid of tiles. From it the user can enter
 * sub-folders, step back, open a mind map, and create, rename, reorder or delete folders. The
 * launching intent names the root folder. currentArchiveBean is the folder whose children are
 * loaded, and historyArchive records the folders entered since the root so that back retraces
 * them. pageListener is the hub: the refresh view calls its onRefresh and onLoadMore, which run
 * loadFirstPage and loadNextPage, and its convert binds each tile through bindArchiveItem. Outside
 * select mode each loaded page gets the shared emptyArchive placeholder as its last tile; in
 * select mode the more button is hidden and tapping a map links it to a widget or returns it to
 * the caller.
 */
package mind.yushu.com.mindmap.main.archive

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import archive.ui.BottomSelectMindBookDialog
import archive.ui.BottomSelectModifyDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import ui.dialog.TitleMessageDialog
import app.dialog.InputMobileDialog
import app.dialog.RenameInputDialog
import app.intent.IntentExtras
import java.util.ArrayList
import app.util.DateFormatter
import app.util.setTagClickPair
import app.util.setTagLongClick
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.bindClickListenersTo
import app.ui.showMorePanelResIds
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.appwidget.MindWidget
import mind.yushu.com.mindmap.main.edit.selectmap.ConnectMapSheetDialog
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.QueryArchivesResponse
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.utils.StringUtils
import app.ui2.AppUiUtils
import app.ui2.LogUtils
import app.ui2.ToastUtils

@ActivityConfig(layoutId = R.layout.default_refresh_page_recycler_view, titleName = R.string.app_name, viewScroll = false, immersive = true, showTtitleBar = true)
class ArchiveBookCaseActivity : KtBaseActivity(), HomeMorePanelViewCallback {
    /**
     * Read once from the intent in onViewReady. When true, long presses do nothing, the
     * placeholder tile is not added and map taps pick the map instead of opening it.
     */
    private var selectMode : Boolean = false
    /**
     * Widget id taken from the intent; -1 means there is none. In select mode a picked map then
     * goes through ConnectMapSheetDialog instead of being saved to a widget.
     */
    private var mindMapId : Int = -1
    private lateinit var moreView: ImageView
    /**
     * Folder passed in the intent under objectKey; navigateBack returns here when one level deep.
     */
    private lateinit var rootArchive: ArchiveBean
    /**
     * Folder whose children the grid shows. Loading, creating, importing and the title-bar menu's
     * rename and delete all use it.
     */
    lateinit var currentArchiveBean: ArchiveBean
    /**
     * Folders entered by tapping, oldest first; its last element is the folder shown, and an empty
     * list means the root is shown.
     */
    private val historyArchive = ArrayList<ArchiveBean>()
    /**
     * Single placeholder bean added as the last tile. Paging code finds and removes it by
     * equality, and tiles test _isEmtyArchiveBean to treat it as the import or create entry.
     */
    var emptyArchive = ArchiveBean.emptyBean
    /**
     * Callback driven by RefreshPageRecyclerView and DraggableArchiveAdapter; every override
     * forwards to this activity, so all list state stays here.
     */
    private val pageListener = object : RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>() {
        override fun createEmptyView(): View {
            // A blank view, so an empty folder shows nothing instead of the default empty layout.
            return  View(baseContext);
        }

        override fun onLoadMore() {
            loadNextPage(this)
        }

        override fun onRefresh() {
            loadFirstPage(this)
        }

        override fun convert(helper: BaseViewHolder, item: ArchiveBean) {
            bindArchiveItem(this, helper, item)
        }

        override fun getItemId(item: ArchiveBean): Long {
            // Ids derived from the archive id; the adapter has stable ids turned on, so tiles stay
            // matched to beans across notifyDataSetChanged.
            return stableIdOf(item.id)
        }

        override fun getLayoutId(): Int {
            return R.layout.item_archives_in_bookcase
        }
       override fun setupRecyclerView(listen: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, adapter: BaseQuickAdapter<ArchiveBean, BaseViewHolder>) {
           //设置布局
           val bookCaseViewWidth = ArchiveBookGridView(baseContext).defaultBookWidthValue + 20
           // Integer count of tiles that fit across the screen, minus one. Example: a 1600 px
           // screen and 120 dp tiles at 2x density (240 px) give 1600 / 240 = 6, minus 1 = 5
           // columns.
           var columnCount = (AppUiUtils.getScreenWidth()/ AppUiUtils.dpToPx(bookCaseViewWidth)) - 1
           val glm: LinearLayoutManager
           // Tablets clamp the count to 5 through 10; phones ignore it and always use 3 columns.
           if(AppUiUtils.isTablet()){
               if(columnCount < 5){
                   columnCount = 5
               }else if(columnCount > 10){
                   columnCount = 10
               }
               glm = GridLayoutManager(listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).context, columnCount)
           }else{
               glm = GridLayoutManager(listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).context, 3)
           }
           glm.orientation = RecyclerView.VERTICAL
           // The layout manager and adapter are both set on the inner RecyclerView found by id
           // inside the refresh view.
           listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).layoutManager = glm
           listen.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter;
       }

    }

    override fun onViewReady() {
        // Both extras use SelectConnectMapListActivity's keys; if they are missing, the defaults
        // -1 and false give plain browse mode.
        mindMapId = intent.getIntExtra(SelectConnectMapListActivity.widgetIdKey,-1);
        selectMode = intent.getBooleanExtra(SelectConnectMapListActivity.selectModeKey,false);
        moreView = ImageView(this)
        moreView.setBackgroundResource(R.mipmap.shape_group_item_main_flag_more)
        addTitleBarAction(moreView, LinearLayout.LayoutParams(AppUiUtils.dpToPxCeil(20F), AppUiUtils.dpToPxCeil(20F)))
        bindClickListenersTo(moreView, findViewById<View>(R.id.title_bar_close_action))
        // The intent must carry an ArchiveBean under objectKey, otherwise this cast throws; the
        // root stays fixed for the activity's life.
        rootArchive = this.intent.getSerializableExtra(IntentKeys.objectKey) as ArchiveBean
        currentArchiveBean = rootArchive;

        setTitleBarText(rootArchive.name)

        val refreshView = findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
        if (!refreshView.isInitialized()) {
            refreshView.init()
        }
        // Must be set before setupRecyclerView, which reaches the inner RecyclerView through this
        // field.
        pageListener.refreshPageRecyclerView = refreshView
        val adapter = DraggableArchiveAdapter(pageListener, pageListener.getLayoutId())
        // getItemId of DraggableArchiveAdapter supplies these ids through pageListener.
        adapter.setHasStableIds(true)
        pageListener.setupRecyclerView(pageListener, adapter as BaseQuickAdapter<ArchiveBean, BaseViewHolder>)
        pageListener.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
        var emptyView: View? = pageListener.createEmptyView()
        if(emptyView != null){
            adapter.setEmptyView(emptyView)
        }else{
            //没有空视图时使用默认布局
            emptyView = LayoutInflater.from(pageListener.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null)
            adapter.setEmptyView(emptyView!!)
        }
        refreshView.setRefreshFunction(RefreshListenerAdapter(pageListener, refreshView, adapter));
        // No load starts here; onResume posts the first refresh. Hiding the more button in select
        // mode removes reorder, create, rename and delete of the current folder.
        if(selectMode){
            moreView.visibility = View.GONE;
        }
        android.util.Log.d("test", "ArchiveBookCaseActivity:${mindMapId}")
    }


    /**
     * Changes the page list in place, so the caller must pass a mutable ArrayList; loadFirstPage
     * and QueryArchivesListen cast the server list for this.
     */
    fun appendEmptyArchive(arr :ArrayList<ArchiveBean>){
        //如果不是选择模式，添加空文件夹项
        if(!selectMode)
        arr.add(emptyArchive)
    }

    /**
     * Back climbs one folder level and closes the activity only at the root. Example: after root >
     * A > B the history is [A, B] and B is shown. Back drops B and shows A; the next back sees
     * size 1, clears the history and shows the root; a third back finishes.
     */
    private fun navigateBack() {
        if (historyArchive.isEmpty()) {
            finish()
        } else if (historyArchive.size == 1) {
            currentArchiveBean = rootArchive
            setTitleBarText(rootArchive.name)
            historyArchive.clear()
            // The title is set before the reload so it already names the folder being fetched.
            pageListener.onRefresh()
        } else if (historyArchive.size > 1) {
            historyArchive.removeAt(historyArchive.size - 1)
            val preArchive = historyArchive[historyArchive.size - 1]
            setTitleBarText(preArchive.name)
            currentArchiveBean = preArchive
            pageListener.onRefresh()
        }
    }

    /**
     * Names and creates a folder under currentArchiveBean, then reloads the first page whenever
     * the reply is a non-null String. It is reached from the placeholder tile's sheet.
     */
    fun showCreateBookcaseDialog() {
        InputMobileDialog().apply {
            setDismissAllowed(false)
        }.setOnCreateAction(object : BaseDialogFragment.Action {
                override fun doFuncOnCreate(baseDialogFragment: BaseDialogFragment, view: View) {
                    view.findViewById<TextView>(R.id.tv_title_input_edit_text).text = AppUiUtils.getString(R.string.create_bookcase)
                    view.findViewById<View>(R.id.btn_cancel_input_edit_text).setOnClickListener {
                        baseDialogFragment.dismiss()
                    }
                    var etText = view.findViewById<EditText>(R.id.et_input_edit_text)
                    var tvConfirm = view.findViewById<TextView>(R.id.btn_submit_input_edit_text)
                    tvConfirm.setText(R.string.Global_Create)
                    tvConfirm.setTextColor(resources.getColor(R.color.text_color_EC705A))
                    var activity = this@ArchiveBookCaseActivity
                    tvConfirm.setOnClickListener {
                        // Empty input shows a toast and leaves the dialog open; the dialog is
                        // dismissed only once the name is accepted.
                        if(TextUtils.isEmpty(etText.text)){
                            ToastUtils.showToast(R.string.empty_text)
                        }else{
                            baseDialogFragment.dismiss()
                            //调用接口创建
                            var request = ApiUrls.createArchive(activity.currentArchiveBean.id, etText.text.toString(), 0).showErrorToast(true)
                            var listen = object : KHttp.Listen<Any?>() {
                                override fun onResponse(data: Any?) {
                                    var ret = data  as String?
                                    if (ret != null) {
                                        activity.getPageRecyclerView().onRefresh()
                                    }
                                }

                                override fun onError(error: Int, msg: String?) {

                                }
                            }
                            request.build<String>(listen)
                        }
                    }
                }

            }).showDialog(supportFragmentManager)
    }

    /**
     * Gives ArchiveMenuAction, RenameArchiveAction, QueryArchivesListen and the dialog listeners
     * here access to the grid and its adapter.
     */
    fun getPageRecyclerView(): RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean> {
        return pageListener;
    }
    /**
     * An onError with code 0 is handled exactly like a successful response. Both update the list
     * locally instead of reloading from the server, except that deleting the folder being shown
     * goes back one level, as navigateBack does.
     */
    private fun deleteArchiveRequest(archiveBean: ArchiveBean, activity: ArchiveBookCaseActivity, view: View) {
        //请求删除
        var request = ApiUrls.deleteArchive(archiveBean.id)
        var listen = object : KHttp.Listen<Any?>(){
            override fun onResponse(data: Any?) {
                var ret = data as String?
                if (archiveBean === activity.currentArchiveBean) { activity.navigateBack(); return }
                activity.getPageRecyclerView().getAdapter2().remove(archiveBean)
                activity.getPageRecyclerView().getAdapter2().notifyDataSetChanged()
            }

            override fun onError(error: Int, msg: String?) {
                if(error == 0){
                    if (archiveBean === activity.currentArchiveBean) { activity.navigateBack(); return }
                    activity.getPageRecyclerView().getAdapter2().remove(archiveBean)
                    activity.getPageRecyclerView().getAdapter2().notifyDataSetChanged()
                }
            }
        }
        request.build<String>(listen);
    }
    /**
     * Builds a confirmation whose message counts the folder's direct children, split into folders
     * and maps. The delete is sent only from the positive button.
     */
    fun showDeleteArchiveDialog(bean: ArchiveBean) {
        var dialog = TitleMessageDialog(this)
        dialog.titleView.setText(AppUiUtils.getString(R.string.delete_archives))
        var deleteMsg =  AppUiUtils.getString(R.string.archives_delete_msg)
        var book = 0;
        var dir = 0;
        // children may be null, in which case nothing is counted; an exception while iterating is
        // swallowed and the counts reached so far are kept.
        try{
            bean.children?.forEach {
                if(it.isDir){
                    dir ++;
                }else{
                    book ++;
                }
            }
        }catch (ex:Exception){

        }
        var retContent = ""
        val dirContent =  "${dir}${AppUiUtils.getString(R.string.an)}${AppUiUtils.getString(R.string.bookcase)}"
        val fileContent = "${book}${AppUiUtils.getString(R.string.an_book)}${AppUiUtils.getString(R.string.book)}"
        // Example: 2 sub-folders and 3 maps give the folder phrase, the "and" string, then the map
        // phrase; with no children the result is empty.
        retContent = if(book > 0 && dir > 0){
            "${dirContent}${AppUiUtils.getString(R.string.and)}${fileContent}"
        } else if(dir > 0 && book == 0){
            "${dirContent}"
        } else if(book > 0 && dir == 0){
            "${fileContent}"
        }else{
            ""
        }

        // With no children the message is blank; otherwise every "[?]" in archives_delete_msg is
        // replaced by the count text.
        if(StringUtils.isEmpty(retContent)){
            dialog.messageView.text = ""
        }else{
            dialog.messageView.setText(Regex("\\[\\?\\]").replace(deleteMsg, retContent))
        }
        var activity= this
        // The dialog closes before the request, so only deleteArchiveRequest's listener updates
        // the grid.
        dialog.setPositiveButton {
            view: View->
            dialog.dismiss()
            // 请求删除
            deleteArchiveRequest(bean, activity, view)
        }
        android.util.Log.d("test", "   dialog.show()")
        dialog.show()
    }

    /**
     * RenameArchiveAction binds the dialog and sends the rename. The same path serves a tile's
     * menu and the title-bar menu, which passes currentArchiveBean.
     */
    fun showRenameDialog(bean: ArchiveBean) {
        RenameInputDialog().apply {
            setOnCreateCallback(RenameArchiveAction(bean,this@ArchiveBookCaseActivity))
        }.showDialog(supportFragmentManager)
    }

    /**
     * Queries currentArchiveBean's children from index 0 and replaces the whole grid with them
     * plus the placeholder. The reply must cast to QueryArchivesResponse; a failure to treat
     * archives as an ArrayList or to replace the data is logged, and the grid keeps its old tiles.
     */
    private fun loadFirstPage(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
        var request = ApiUrls.queryArchives(currentArchiveBean.id, 0, false).showErrorToast(true)
        var listen = object : KHttp.Listen<Any?>() {
            override fun onResponse(data: Any?) {
                var ret = data as QueryArchivesResponse?
                if (ret != null) {
                    try {
                        appendEmptyArchive(ret.archives as ArrayList<ArchiveBean>)
                        callback.replaceData(ret.archives)
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }

                }
            }

            // Errors leave the grid as it was.
            override fun onError(error: Int, msg: String?) {

            }
        }
        request.build<QueryArchivesResponse>(listen)
    }

    /**
     * Pages from the index field of the last real tile. Example: tiles indexed 10, 11, 12 plus the
     * placeholder lead to a query from 12. If only the placeholder or nothing is shown, the grid
     * is cleared and no request is sent. Any exception is printed and no request is sent.
     */
    private fun loadNextPage(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
        try {


            var temp =  ArrayList<ArchiveBean>()
            // Works on a copy so that stripping the placeholder does not change the adapter's data
            // before the reply arrives.
            temp.addAll(callback.getAdapter2().data)
            if(temp.contains(emptyArchive)){
                temp.remove(emptyArchive)
            }

            if (temp.isEmpty()) {
                callback.replaceData(ArrayList())
                return
            }
            var index = temp[temp.size - 1].index

            var request = ApiUrls.queryArchives(currentArchiveBean.id, index, false)
            // QueryArchivesListen moves the placeholder to the end of the combined list when the
            // page arrives.
            var listen =  QueryArchivesListen(callback, this)
            request.build<QueryArchivesResponse>(listen)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Binds a tile and its gestures. A long press opens the options sheet, but only for real items
     * outside select mode. A tap on the placeholder offers import or create, a tap on a folder
     * enters it, and a tap on a map opens, links or returns it depending on selectMode and
     * mindMapId.
     */
    private fun bindArchiveItem(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, holder: BaseViewHolder, item: ArchiveBean) {
        var book = holder.itemView.findViewById<ArchiveBookGridView>(R.id.archiveBookView)
        book.bindArchive(holder.layoutPosition, item)
        book.setTagLongClick(item) { view: View, archiveBean: ArchiveBean ->

            if(selectMode){
                return@setTagLongClick
            }

            if (!archiveBean._isEmtyArchiveBean) {
                showArchiveOptionsDialog(archiveBean)
            }

        }
        book.setTagClickPair(holder, item) { view: View, baseViewHolder: BaseViewHolder, archiveBean: ArchiveBean ->

            if (archiveBean._isEmtyArchiveBean) {
                BottomSelectMindBookDialog().apply {
                    setOnCreateCallback(EmptyArchiveDialogAction(this@ArchiveBookCaseActivity))
                }.showDialog(supportFragmentManager)
            } else if (archiveBean.isDir) {
                //文件夹则切换显示
                currentArchiveBean = item
                historyArchive.add(item)
                getPageRecyclerView().onRefresh()
            } else {

                if(selectMode){
                    // With a widget id the user confirms and the map is saved to that widget.
                    // Without one, ConnectMapSheetDialog is given the map id and a
                    // SelectResultRunnable that returns the bean to the caller.
                    if(mindMapId != -1){
                        //选择绑定的脑图
                        var dialog = TitleMessageDialog(this)
                        dialog.setTitle(R.string.Mind_Alert_Title)
                        dialog.setMessage(AppUiUtils.getString(R.string.Confirm_to_associate_the_map))
                        dialog.setPositiveButton {
                            v: View->
                            addToWidget(this,item,v)
                        }
                        dialog.setNegativeButtonListener {
                            v1 : View->
                            dismissDialog(dialog,v1)
                        }
                        dialog.show()
                    }else{
                        ConnectMapSheetDialog().showSelector(this,item.mindMapId, SelectResultRunnable(this,archiveBean))
                    }
                }else{
                    // 打开脑图
                    val intent = Intent(this, ArchiveMindMapActivity::class.java)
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
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1);
                    startActivity(intent)
                }


            }


        }

    }

    /**
     * Saves the name, formatted creation time, widget id, map id and cover through MindWidget and
     * closes the screen; without a widget id it does nothing.
     */
    private fun addToWidget(activity: ArchiveBookCaseActivity, item: ArchiveBean, view: View){
        if(activity.mindMapId != -1){
            //调用widget存储方法
            MindWidget.saveArchiveWidget(activity,item.name,DateFormatter.formatDate(item.cerateTime),activity.mindMapId,item.mindMapId,item.cover)
            activity.finish();
        }
    }

    private fun dismissDialog(dialog: TitleMessageDialog, view : View){
        dialog.dismiss();
    }

    private fun refreshPageList(activity: ArchiveBookCaseActivity) {
        activity.getPageRecyclerView().onRefresh()
    }

    /**
     * Gives the reorder dialog the current tiles minus the placeholder and reloads the first page
     * when the dialog reports dismissal, so the new order comes from the server.
     */
    fun showModifyOrderDialog() {
        //展示重排序
        ArchivesModifyOrderDialogFragment().apply {
            setTitle(AppUiUtils.getString(R.string.file_modify_order))
            var list = ArrayList<ArchiveBean>();
            pageListener.getAdapterData().forEach {
                if (!it._isEmtyArchiveBean) {
                    list.add(it)
                }
            }
            archives.clear();
            archives.addAll(list)
            showDialog(supportFragmentManager)
            setDismissListener(object :ArchivesModifyOrderDialogFragment.OnDismissListen{
                override fun onDissMiss() {
                    getPageRecyclerView().onRefresh()
                }

            })
        }
    }

    /**
     * Opens the long-press sheet; ArchiveMenuAction binds its items to this activity's dialogs.
     */
    fun showArchiveOptionsDialog(archiveBean: ArchiveBean) {

        //长按
        BottomSelectModifyDialog().apply {
            setOnCreateCallback(ArchiveMenuAction(archiveBean, this@ArchiveBookCaseActivity))
        }.showDialog(supportFragmentManager)
    }

    /**
     * Unlike showCreateBookcaseDialog, the reply is read as an ArchiveBean and put first in the
     * grid, and in currentArchiveBean.children when it has that list, without reloading the list.
     */
    private fun showCreateSubFolderDialog() {
        InputMobileDialog().apply {
            setDismissAllowed(false)
        }.setOnCreateAction(object : BaseDialogFragment.Action {
                override fun doFuncOnCreate(baseDialogFragment: BaseDialogFragment, view: View) {
                    view.findViewById<TextView>(R.id.tv_title_input_edit_text).text = AppUiUtils.getString(R.string.create_bookcase)
                    view.findViewById<View>(R.id.btn_cancel_input_edit_text).setOnClickListener {
                        baseDialogFragment.dismiss()
                    }
                    var etText = view.findViewById<EditText>(R.id.et_input_edit_text)
                    var tvConfirm = view.findViewById<TextView>(R.id.btn_submit_input_edit_text)
                    tvConfirm.setText(R.string.Global_Create)
                    tvConfirm.setTextColor(resources.getColor(R.color.text_color_EC705A))
                    var activity = this@ArchiveBookCaseActivity
                    tvConfirm.setOnClickListener {
                        if(TextUtils.isEmpty(etText.text)){
                            ToastUtils.showToast(R.string.empty_text)
                        }else{
                            baseDialogFragment.dismiss()
                            //调用接口创建
                            var request = ApiUrls.createArchive(activity.currentArchiveBean.id, etText.text.toString(), 0).showErrorToast(true)
                            var listen = object : KHttp.Listen<Any?>() {
                                override fun onResponse(data: Any?) {
                                    var ret = data  as ArchiveBean?
                                    if (ret != null) {
                                        //新建的书房放在当前书房的最前面
                                        (activity.currentArchiveBean.children as ArrayList<ArchiveBean>?)?.add(0, ret)
                                        // Inserting at 0 keeps the placeholder last.
                                        activity.getPageRecyclerView().getAdapter2().addData(0, ret)
                                    }
                                }

                                override fun onError(error: Int, msg: String?) {

                                }
                            }
                            request.build<ArchiveBean>(listen)
                        }
                    }
                }

            }).showDialog(supportFragmentManager)
    }

    /**
     * The labels go in as string ids; onMenuClick receives the chosen label's text and matches it
     * against the same strings.
     */
    private fun showMoreMenu() {
        //四个选项：重新排序、创建书房、重命名、删除
        MorePanelConfig.showMorePanelResIds(this@ArchiveBookCaseActivity, moreView, PopupShowMode.SHOW_AS_HORIZONTAL_LEFT_AND_DROP_DOWN, this, R.string.modify_order, R.string.create_bookcase, R.string.Global_Rename, R.string.Global_Delete)
    }

    /**
     * Starts the import screen with currentArchiveBean stored under the key from
     * ArchiveMindImportActivity.getTag().
     */
    fun openImportActivity() {
        val pairs = arrayOf(ArchiveMindImportActivity.getTag() to currentArchiveBean)
        val intent = Intent(this@ArchiveBookCaseActivity, ArchiveMindImportActivity::class.java)
        for (pair in pairs) {
            IntentExtras.putExtra(intent, pair.first, pair.second)
        }
        startActivity(intent)
    }

    /**
     * The title-bar close button behaves like back: it climbs one folder level and closes only at
     * the root.
     */
    override fun onClick(view: View?) {
        if (view == moreView) {
            showMoreMenu()
        } else if (view == findViewById<View>(R.id.title_bar_close_action)) {

            navigateBack()
        }
    }

    /**
     * A released back key runs navigateBack and returns false without calling super; other keys go
     * to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            navigateBack()
            return false
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Rename and delete here act on currentArchiveBean, the folder being shown, not on a tile.
     */
    override fun onMenuClick(s: String?) {
        if (s == AppUiUtils.getString(R.string.Global_Rename)) {
            showRenameDialog(currentArchiveBean)
        } else if (s == AppUiUtils.getString(R.string.modify_order)) {
            //修改层级
            showModifyOrderDialog()
        } else if (s == AppUiUtils.getString(R.string.create_bookcase)) {
            //创建文件夹
            showCreateSubFolderDialog()
        } else if (s == AppUiUtils.getString(R.string.Global_Delete)) {
            showDeleteArchiveDialog(currentArchiveBean)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the first page, posted to the main thread's queue so it runs after
        // onResume returns. This is also the first load after onViewReady, and returning from the
        // import, move or map screens shows fresh data.
        Handler().post {
            kotlin.run {
                refreshPageList(this)
            }
        }

    }
}
