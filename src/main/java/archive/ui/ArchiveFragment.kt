/*
 * Shows a paged, pull-to-refresh list of ArchiveBean rows, each drawn with its color, its name and
 * an inner ArchivesRecycleView of its children, plus a bottom menu to rename, delete, reorder,
 * copy, take off or move an item. onCreateView connects a RefreshPageRecyclerView, the
 * ArchiveAdapter and the recyclerHelper callback. The adapter routes row binding and stable ids
 * back through recyclerHelper into bindItem and stableIdOf. Refresh and load-more go through
 * loadArchives and loadMoreArchives, which call ArchiveApi and replace or append the list.
 * onResume reloads the list every time the fragment resumes. widgetId, isSelectArchiveMode,
 * inMainTabActivity, userVisibleHint and columnCount are shared state, read when rows are bound,
 * when menus open and when requests are sent. Most network callbacks treat onError with code 0 the
 * same as a successful response.
 */
package archive.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlin.jvm.internal.Ref

import account.LoginChecker

import app.util.LoginNavigator
import app.util.setTagClick

import app.ui.ApiUrls as ArchiveApi
import app.ui.IntentKeys

import ui.dialog.TitleMessageDialog as ConfirmDialog
import ui.dialog.WaitDialog

import app.dialog.RenameInputDialog

import app.intent.IntentExtras

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.baseui.showSoftInput
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.MainTabActivity
import mind.yushu.com.mindmap.main.archive.ArchiveBookCaseActivity
import mind.yushu.com.mindmap.main.archive.ArchiveBookView
import mind.yushu.com.mindmap.main.archive.ArchivesModifyOrderDialogFragment
import mind.yushu.com.mindmap.main.archive.ArchivesMoveActivity
import mind.yushu.com.mindmap.main.archive.ArchivesRecycleView
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.QueryArchivesResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupMind
import mind.yushu.com.mindmap.main.widget.MindButton
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

import app.ui2.LogUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils
import app.ui2.AppUiUtils as util

class ArchiveFragment : Fragment(), View.OnClickListener {
    /**
     * Row threshold for tablets. updateColumnCount recomputes it from the screen width, and it is
     * 8 when that fails. On a tablet the more button shows once children exceed columnCount - 1:
     * with 8, a row with 8 children shows it and a row with 7 does not.
     */
    private var columnCount = 8
    /**
     * Starts at -1 until setWidgetId is called. It is copied to each inner list and into the
     * select-mode intent.
     */
    private var widgetId = -1
    fun setRootView(rootView: View) {
        this.rootView = rootView
    }

    fun getRootView(): View {
        return rootView
    }

    /**
     * Set only in onCreateView. Calling getRootView before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private var inMainTabActivity = false
    /**
     * Set only by the setUserVisibleHint override. It decides whether load and delete requests
     * show a progress dialog.
     */
    private var userVisibleHint = false
    private val itemDragListener = ArchiveDragListener()
    /**
     * Bridge that RefreshPageRecyclerView and ArchiveAdapter call into. It sends layout, empty
     * view, paging, binding and ids to this fragment. onCreateView must assign its
     * refreshPageRecyclerView and set up the adapter before onRefresh or getAdapter2 are used;
     * onResume runs after that.
     */
    val recyclerHelper: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean> =
        object : RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>() {
            override fun getLayoutId(): Int {
                return this@ArchiveFragment.itemLayoutId
            }

            override fun createEmptyView(): View {
                return this@ArchiveFragment.createEmptyView()
            }

            override fun onLoadMore() {
                loadMoreArchives(this)
            }

            override fun onRefresh() {
                loadArchives(this)
            }

            override fun convert(helper: BaseViewHolder, item: ArchiveBean) {
                this@ArchiveFragment.bindItem(this, helper, item)
            }

            // ArchiveAdapter.getItemId delegates here. Because setHasStableIds(true) is on,
            // RecyclerView can keep row identity across the full notifyDataSetChanged calls used
            // after edits.
            override fun getItemId(item: ArchiveBean): Long {
                return stableIdOf(item.id)
            }
        }


    /**
     * Builds the confirm text by counting children: isDir children go to movieCount, the rest to
     * bookCount. The phrase then replaces each literal "[?]" in the template. For example, 2 dirs
     * and 3 others give "2"+an+bookcase+and+"3"+an_book+book. With no children the phrase is "".
     * Null children make the !! throw, which the empty catch swallows, so both counts stay 0.
     */
    private fun showDeleteDialog(archiveBean: ArchiveBean, isTopLevel: Boolean, archivesRecycleView: ArchivesRecycleView?) {
        val deleteDialog = ConfirmDialog(activity)
        deleteDialog.titleView.setText(util.getString(R.string.delete_archives))
        val content: String = util.getString(R.string.archives_delete_msg)
        var movieCount = 0
        var bookCount = 0
        try {
            for (child in archiveBean.children!!) {
                if (child.isDir) {
                    movieCount++
                } else {
                    bookCount++
                }
            }
        } catch (e: Exception) {

        }
        val movieContent = "" + movieCount + util.getString(R.string.an) + util.getString(R.string.bookcase)
        var bookContent = "" + bookCount + util.getString(R.string.an_book) + util.getString(R.string.book)
        if (movieCount > 0 && bookCount > 0) {
            bookContent = movieContent + util.getString(R.string.and) + bookContent
        } else if (movieCount > 0 && bookCount == 0) {
            bookContent = movieContent
        } else if (bookCount > 0 && movieCount == 0) {
            // only books: bookContent is used as it is
        } else {
            bookContent = ""
        }

        if (StringUtils.isEmpty(movieContent)) {
            deleteDialog.messageView.setText("")
        } else {
            // The regex matches the literal three characters "[?]", and Regex.replace substitutes
            // every occurrence.
            deleteDialog.messageView.setText(Regex("\\[\\?\\]").replace(content, bookContent))
        }


        // Only the positive button starts the server delete; closing the dialog any other way
        // leaves the item untouched.
        deleteDialog.setPositiveButton { view ->
            sendDeleteRequest(archiveBean, this, isTopLevel, archivesRecycleView, view)
        }
        deleteDialog.show()

    }

    /**
     * After the server confirms, removes the bean from the list that shows it. A top-level item is
     * removed from the main adapter. A nested item is removed from the given inner list, or, when
     * none was passed, the whole list is refreshed. activity!! throws if the fragment is detached.
     */
    private fun sendDeleteRequest(
        archiveBean: ArchiveBean,
        fragment: ArchiveFragment,
        isTopLevel: Boolean,
        archivesRecycleView: ArchivesRecycleView?,
        view: View
    ) {

        ArchiveApi.deleteArchive(archiveBean.id).showProgressDialog(fragment.isUserVisible(), fragment.activity!!)
            .build(object : KHttp.Listen<String?>() {
                // Code 0 is handled exactly like onResponse. Any other code leaves the list
                // unchanged.
                override fun onError(code: Int, msg: String?) {
                    if (code == 0) {
                        if (isTopLevel) {
                            // remove is followed by a full notifyDataSetChanged, so every row is
                            // rebound, inner lists included.
                            fragment.recyclerHelper.getAdapter2().remove(archiveBean)
                            fragment.recyclerHelper.getAdapter2().notifyDataSetChanged()
                        } else {
                            if (archivesRecycleView != null) {
                                archivesRecycleView.mAdapter.remove(archiveBean)
                                archivesRecycleView.mAdapter.notifyDataSetChanged()
                            } else {
                                fragment.recyclerHelper.onRefresh()
                            }
                        }
                    }
                }

                override fun onResponse(response: String?) {
                    if (isTopLevel) {
                        fragment.recyclerHelper.getAdapter2().remove(archiveBean)
                        fragment.recyclerHelper.getAdapter2().notifyDataSetChanged()
                    } else {
                        if (archivesRecycleView != null) {
                            archivesRecycleView.mAdapter.remove(archiveBean)
                            archivesRecycleView.mAdapter.notifyDataSetChanged()
                        } else {
                            fragment.recyclerHelper.onRefresh()
                        }
                    }

                }
            })
    }

    /**
     * Colors the row icons from archiveBean.color, sets the name, then sets up the more button,
     * the inner list and the name tap. The whole body is in one try: an exception is only logged,
     * and the row stops binding at that point. A recycled holder may then keep views from its
     * earlier item.
     */
    private fun bindItem(
        callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>,
        holder: BaseViewHolder,
        archiveBean: ArchiveBean
    ) {
        val mainView = holder.itemView
        try {
            // If ThemeColors.resolveColor throws, the raw color value is used as is. The vein icon
            // gets the same color at 0.3 alpha.
            var colorValue = try {
                ThemeColors.resolveColor(archiveBean.color)
            } catch (e: Exception) {
                archiveBean.color
            }
            val fengyeAndVeinColor = ThemeColors.withAlpha(colorValue, 0.3f)
            mainView.findViewById<MindButton>(R.id.mb_fuhao).imageTintList = ColorStateList.valueOf(colorValue)
            mainView.findViewById<MindButton>(R.id.mb_fuhao).setImageResource(R.mipmap.icon_mind_fengye)
            mainView.findViewById<MindButton>(R.id.mb_vein).imageTintList = ColorStateList.valueOf(fengyeAndVeinColor)
            mainView.findViewById<MindButton>(R.id.mb_vein).setImageResource(R.mipmap.mind_vein)
            mainView.findViewById<MindButton>(R.id.siv_hengxing).applyBackground(4, 0, colorValue, archiveBean.color)
            mainView.findViewById<TextView>(R.id.tv_text_flag).text = archiveBean.name

            // An item without children shows only its color and name. The more button and the
            // inner list are hidden and the name tap is cleared.
            if (archiveBean.children == null) {
                mainView.findViewById<RelativeLayout>(R.id.rl_check_more).visibility = View.GONE
                mainView.findViewById<ArchivesRecycleView>(R.id.archives_recyclerView).visibility = View.GONE
                mainView.findViewById<TextView>(R.id.tv_text_flag).setOnClickListener(null)
                return
            }

            // Phones show the more button only from 3 children upward (more than 2). Tablets use
            // columnCount, so a row with exactly columnCount - 1 children still fits without it.
            if (util.isTablet()) {
                if (archiveBean.children!!.size > columnCount - 1) {
                    mainView.findViewById<RelativeLayout>(R.id.rl_check_more).visibility = View.VISIBLE
                } else {
                    mainView.findViewById<RelativeLayout>(R.id.rl_check_more).visibility = View.GONE
                }
            } else {
                if (archiveBean.children!!.size > 2) {
                    mainView.findViewById<RelativeLayout>(R.id.rl_check_more).visibility = View.VISIBLE
                } else {
                    mainView.findViewById<RelativeLayout>(R.id.rl_check_more).visibility = View.GONE
                }
            }



            // Select mode starts ArchiveBookCaseActivity through the activity with
            // startActivityForResult. The result therefore reaches the activity's
            // onActivityResult, not this fragment's. The intent carries the select flag, widgetId
            // and the bean. Outside select mode it is a plain start carrying the tagged object.
            mainView.findViewById<RelativeLayout>(R.id.rl_check_more).setTagClick(archiveBean) { view, obj ->
                if (this@ArchiveFragment.isSelectArchiveMode) {
                    val intent = Intent(activity, ArchiveBookCaseActivity::class.java)
                    intent.putExtra(SelectConnectMapListActivity.selectModeKey, true)
                    intent.putExtra(SelectConnectMapListActivity.widgetIdKey, widgetId)
                    intent.putExtra(IntentKeys.objectKey, archiveBean)
                    activity!!.startActivityForResult(
                        intent,
                        SelectConnectMapListActivity.requestCodeSelect
                    )
                } else {
                    val context: Context = activity!!
                    // Extras are added one pair at a time through IntentExtras.putExtra, so more
                    // keys can be appended to the array.
                    val pairs = arrayOf(IntentKeys.objectKey to obj)
                    val intent = Intent(context, ArchiveBookCaseActivity::class.java)
                    for (pair in pairs) {
                        IntentExtras.putExtra(intent, pair.first, pair.second)
                    }
                    context.startActivity(intent)
                }

            }


            // Despite its name this is the inner list view. It is set visible again here because
            // the childless branch above hides it on recycled rows. widgetId and select mode are
            // assigned before bindData.
            val mAdapter: ArchivesRecycleView = mainView.findViewById(R.id.archives_recyclerView)
            mAdapter.visibility = View.VISIBLE
            mAdapter.widgetId = widgetId
            mAdapter.selectArchiveMode = isSelectArchiveMode
            mAdapter.bindData(this, activity!!, archiveBean)
            mAdapter.inMainTabActivity = this@ArchiveFragment.inMainTabActivity
            mAdapter.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }
            })

            // Name tap: ignored in select mode; a user who is not logged in is sent to login.
            // Otherwise it opens the menu as a top-level item with no inner list, so a delete
            // there removes the row from the main adapter.
            mainView.findViewById<TextView>(R.id.tv_text_flag).setTagClick(archiveBean) { view, obj ->
                if (isSelectArchiveMode) {
                    return@setTagClick
                }
                if (!MindMe.get().isLogin) {
                    LoginNavigator.openLogin(context!!)
                } else {
                    showArchiveMenu(obj, true, null)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }


    /**
     * The inflated layout is wrapped in a LinearLayout filling the parent. Tapping it runs
     * onRefresh again, so an empty or failed load can be retried.
     */
    private fun createEmptyView(): View {
        val linearLayout = LinearLayout(activity)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val parentView =
            LayoutInflater.from(activity).inflate(R.layout.empty_no_content_click_again, null)
        parentView.setOnClickListener(View.OnClickListener {
            recyclerHelper.onRefresh()
        })
        linearLayout.addView(parentView, layoutParams)
        return linearLayout
    }

    /**
     * With an empty adapter nothing is requested and appendData is not called. Otherwise the next
     * page starts at the index of the last counted item. For example, items with index 0 and 1
     * followed by a flagged item give a request from 1. If every item is flagged, an empty page is
     * appended without a request.
     */
    private fun loadMoreArchives(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
        if (callback.getAdapterData().isEmpty()) {
        } else {
            val data = callback.getAdapterData()
            val arrayList = ArrayList<ArchiveBean>()
            for (archiveBean: ArchiveBean in data) {
                // Only items whose get_isEmtyArchiveBean() is false count toward the paging cursor.
                // The index of the last such item is sent as the start of the next page.
                if (!archiveBean._isEmtyArchiveBean) {
                    arrayList.add(archiveBean)
                }
            }
            if (arrayList.isEmpty()) {
                callback.appendData(ArrayList())
            } else {
                val itemdata = arrayList.get(arrayList.size - 1)
                // Same query as loadArchives, but it starts at the cursor index instead of 0.
                // Errors and null responses append an empty list, so loading always finishes.
                ArchiveApi.queryArchives("", itemdata.index, false)
                    .showProgressDialog(userVisibleHint, activity!!).build(
                        object : KHttp.Listen<QueryArchivesResponse?>() {
                            override fun onError(code: Int, msg: String?) {
                                callback.appendData(ArrayList<ArchiveBean>())
                            }

                            override fun onResponse(response: QueryArchivesResponse?) {
                                if (response != null) {
                                    callback.appendData(response.archives)
                                } else {
                                    callback.appendData(ArrayList<ArchiveBean>())
                                }
                            }
                        }
                    )
            }
        }
    }

    /**
     * Opens the rename dialog with the current name filled in and the cursor at its end. An empty
     * name only shows a toast and keeps the dialog open. On success, or on error code 0, the name
     * is changed on the bean in place and the main adapter is redrawn. Any other error closes the
     * dialog and keeps the old name.
     */
    private fun showRenameDialog(archiveBean: ArchiveBean) {
        val renameInputDialog = RenameInputDialog()
        renameInputDialog.setOnCreateCallback { baseDialogFragment, view ->
            view.findViewById<TextView>(R.id.btn_submit_input_edit_text).setOnClickListener {
                val newName = view.findViewById<EditText>(R.id.et_input_edit_text).text.toString()
                if (StringUtils.isEmpty(newName)) {
                    ToastUtils.showToast(R.string.empty_text)
                    return@setOnClickListener
                }
                // The current color is sent unchanged together with the new name.
                ArchiveApi.renameArchive(
                    archiveBean.id,
                    newName,
                    archiveBean.color
                ).build(
                    object : KHttp.Listen<String?>() {
                        override fun onError(code: Int, msg: String?) {
                            if (code == 0) {
                                archiveBean.name = newName
                                recyclerHelper.getAdapter2().notifyDataSetChanged()
                            }
                            baseDialogFragment.dismiss()
                        }

                        override fun onResponse(response: String?) {
                            archiveBean.name = newName
                            recyclerHelper.getAdapter2().notifyDataSetChanged()
                            baseDialogFragment.dismiss()
                        }
                    }
                )
            }
            view.findViewById<EditText>(R.id.et_input_edit_text).setText(archiveBean.name)
            view.findViewById<EditText>(R.id.et_input_edit_text).setSelection(archiveBean.name.length)
        }
        renameInputDialog.showDialog(activity!!.supportFragmentManager)
    }

    /**
     * Number of book columns that fit across the screen: screen width divided by the pixel width
     * of one book plus its left gap. For example, 1080 px divided by a 120 px sum gives 9; integer
     * division drops any remainder. Any exception, including a null context or a zero divisor,
     * resets the value to 8.
     */
    private fun updateColumnCount() {
        try {
            val screenWidth = util.getScreenWidth()
            val archiveBookView = ArchiveBookView(context!!)
            columnCount = screenWidth / util.dpToPx(
                archiveBookView.defaultBookCaseWidthValue + archiveBookView.defaultLeftValue
            )
        } catch (e: Exception) {
            this.columnCount = 8
        }
    }

    /**
     * 加载书架列表
     */
    private fun loadArchives(callback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>) {
        // The wait dialog is shown only while the fragment is visible, but both callbacks dismiss
        // it. A null response or an error replaces the data with an empty list, which brings up
        // the empty view.
        if (userVisibleHint) {
            WaitDialog.show(activity)
        }
        ArchiveApi.queryArchives("", 0, false)
            .build(object : KHttp.Listen<QueryArchivesResponse?>() {
                override fun onError(code: Int, msg: String?) {
                    WaitDialog.dismiss()
                    callback.replaceData(ArrayList())
                }

                override fun onResponse(response: QueryArchivesResponse?) {
                    WaitDialog.dismiss()
                    if (response != null) {
                        callback.replaceData(response.archives)
                    } else {
                        callback.replaceData(ArrayList())
                    }
                }
            })
    }

    companion object {
        /**
         * A reusable create callback: it raises the soft keyboard on the name field once the
         * create dialog's view exists.
         */
        object FocusEditTextAction : (BaseDialogFragment, View) -> Unit {
            override fun invoke(baseDialogFragment: BaseDialogFragment, view: View) {
                view.findViewById<EditText>(R.id.et_create_archive_input).showSoftInput()
            }
        }
        /**
         * Adapter that sends binding and stable ids to the page callback it was built with. It
         * also declares DraggableModule.
         */
        class ArchiveAdapter(
            val pageCallback: RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>,
            layoutResId: Int
        ) : RefreshPageRecyclerView.RefreshPageAdapter(layoutResId),
            DraggableModule {
            override fun getItemId(position: Int): Long {
                // Positions past the data return -1. For example, with 5 items a footer at
                // position 5 gets -1. A cast failure or an exception from the callback also gives
                // -1.
                if (data == null || position >= data.size) {
                    return -1;
                } else {
                    try {
                        return pageCallback.getItemId(data[position] as ArchiveBean);
                    } catch (e: Exception) {
                        return -1;
                    }
                }
            }

            override fun convert(helper: BaseViewHolder, item: Any?) {
                pageCallback.convert(helper, item as ArchiveBean)
            }
        }
    }

    /**
     * Read through recyclerHelper.getLayoutId only when onCreateView builds the adapter, so
     * declaring it after recyclerHelper does no harm.
     */
    val itemLayoutId = R.layout.fragment_archive_item

    private val layoutId = R.layout.fragment_archive


    /**
     * true：选择书集模式
     */
    var isSelectArchiveMode = false

    fun getWidgetId(): Int {
        return widgetId
    }

    fun setWidgetId(widgetId: Int) {
        this.widgetId = widgetId
    }

    fun isInMainTabActivity(): Boolean {
        return inMainTabActivity
    }

    fun setInMainTabActivity(inMainTabActivity: Boolean) {
        this.inMainTabActivity = inMainTabActivity
    }

    /**
     * Only records the flag used for progress dialogs; super is not called.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.userVisibleHint = isVisibleToUser
    }

    fun isUserVisible(): Boolean {
        return userVisibleHint
    }

    /**
     * Order matters. The refresh view is initialized once and attached to the callback before the
     * adapter is built with stable ids. The adapter is then registered, given its empty view,
     * refresh handler and footer. Column count is computed before onResume triggers the first
     * bind.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setRootView(inflater.inflate(layoutId, null))
        val mRefreshPageRecyclerView =
            getRootView().findViewById<RefreshPageRecyclerView>(R.id.archives_refresh_recycler)
        val pageCallback = recyclerHelper
        if (!mRefreshPageRecyclerView.isInitialized()) {
            mRefreshPageRecyclerView.init()
        }
        pageCallback.refreshPageRecyclerView = mRefreshPageRecyclerView


        val mAdapter = Ref.ObjectRef<ArchiveAdapter>()
        mAdapter.element =
            ArchiveAdapter(pageCallback, pageCallback.getLayoutId())
        mAdapter.element.setHasStableIds(true)
        // Unchecked cast: ArchiveAdapter is handed over as an ArchiveBean-typed quick adapter so
        // setupRecyclerView can use it.
        pageCallback.setupRecyclerView(pageCallback, mAdapter.element as BaseQuickAdapter<ArchiveBean, BaseViewHolder>)
        pageCallback.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter =
            mAdapter.element
        // createEmptyView here always returns a view. The inflated share-group layout is used only
        // if the callback returns null.
        var emptyContentView = pageCallback.createEmptyView()
        if (emptyContentView != null) {
            mAdapter.element.setEmptyView(emptyContentView!!)
        } else {
            emptyContentView = LayoutInflater.from(pageCallback.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null)
            mAdapter.element.setEmptyView(emptyContentView!!)
        }
        mRefreshPageRecyclerView.setRefreshFunction(
            RefreshListenerAdapter(
                pageCallback,
                mRefreshPageRecyclerView,
                mAdapter.element
            )
        )

        recyclerHelper.getAdapter2().addFooterView(
            LayoutInflater.from(activity).inflate(R.layout.view_empty_footer_view, null)
        )
        // The footer is one shared view: a change animation on it would attach that view twice.
        (pageCallback.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        updateColumnCount()
        return getRootView()
    }

    /**
     * Every resume reloads the list from index 0. This picks up changes made in activities started
     * from here, such as the move screen.
     */
    override fun onResume() {
        super.onResume()
        recyclerHelper.onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Runs only after LoginChecker passes. The dialog returns name and color in a bundle. getInt
     * gives 0 when the key is absent, so color is null only when the bundle itself is null. On
     * success, or on error status 0, the whole list is refreshed rather than the new item
     * inserted.
     */
    fun showCreateArchiveDialog() {
        if (LoginChecker.checkLogin(activity!!)) {
            val createArchiveDialog: BaseDialogFragment = CreateArchiveDialog()
            createArchiveDialog.setBottomPadding(util.dpToPx(50.0f))
            createArchiveDialog.setOnCreateCallback(FocusEditTextAction)
            createArchiveDialog.setCallBackListener(object : CallBackListen {
                override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
                    val name = bundle?.getString(CreateArchiveDialog.nameKey)
                    val color = bundle?.getInt(CreateArchiveDialog.colorKey)
                    if (name != null && color != null) {
                        ArchiveApi.createArchive("", name, color)
                            .build(object : KHttp.Listen<ArchiveBean?>() {
                                override fun onError(status: Int, msg: String?) {
                                    if (status == 0) {
                                        recyclerHelper.onRefresh()
                                    }
                                }

                                override fun onResponse(response: ArchiveBean?) {
                                    recyclerHelper.onRefresh()
                                }
                            })
                    }
                }
            })
            createArchiveDialog.showDialog(activity!!.supportFragmentManager)
        }
    }

    /**
     * Opens a bottom menu for one item, with 50 dp extra bottom padding when hosted in
     * MainTabActivity. Every entry shares one listener that dispatches by view id and dismisses
     * the menu first. isTopLevel decides whether a delete edits the main adapter or the inner
     * list.
     */
    fun showArchiveMenu(archiveBean: ArchiveBean, isTopLevel: Boolean, archivesRecycleView: ArchivesRecycleView?) {
        val bottomSelectModifyDialog: BaseDialogFragment = BottomSelectModifyDialog()
        if (this.inMainTabActivity) {
            bottomSelectModifyDialog.setBottomPadding(util.dpToPx(50.0f))
        }
        bottomSelectModifyDialog.setOnCreateCallback { baseDialogFragment, dialogView ->
            dialogView.findViewById<TextView>(R.id.tv_title_name).text = archiveBean.name
            val deleteView = dialogView.findViewById<TextView>(R.id.tv_delete)
            deleteView.setTextColor(activity!!.resources.getColor(R.color.text_color_EC705A))
            val newOnClickListener: View.OnClickListener =
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        when (view.id) {
                            R.id.tv_rename -> {
                                baseDialogFragment.dismiss()
                                showRenameDialog(archiveBean)
                            }
                            R.id.tv_delete -> {
                                baseDialogFragment.dismiss()
                                showDeleteDialog(archiveBean, isTopLevel, archivesRecycleView)
                            }
                            R.id.tv_order -> {
                                baseDialogFragment.dismiss()
                                showModifyOrderDialog(archiveBean)
                            }
                            // Copy: on success, or on error status 0, a toast is shown and a
                            // broadcast asks listeners to refresh the mind list. MainTabActivity
                            // is then started. Any other status only closes the wait dialog.
                            R.id.tv_copy -> {
                                baseDialogFragment.dismiss()
                                WaitDialog.show(activity)
                                ArchiveApi.copyArchive(
                                    archiveBean.id
                                ).showErrorToast(true)
                                    .build(object : KHttp.Listen<ShareGroupMind?>() {
                                        override fun onError(status: Int, msg: String?) {
                                            WaitDialog.dismiss()
                                            if (status == 0) {
                                                ToastUtils.showToast(R.string.Copied_to_recent_authoring)
                                                val it = Intent(
                                                    "APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA"
                                                )
                                                activity!!.sendBroadcast(it)
                                                activity!!.startActivity(
                                                    Intent(
                                                        activity, MainTabActivity::class.java
                                                    )
                                                )
                                            }
                                        }

                                        override fun onResponse(response: ShareGroupMind?) {
                                            WaitDialog.dismiss()
                                            ToastUtils.showToast(R.string.Copied_to_recent_authoring)
                                            val it = Intent(
                                                "APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA"
                                            )
                                            activity!!.sendBroadcast(it)
                                            activity!!.startActivity(
                                                Intent(
                                                    activity, MainTabActivity::class.java
                                                )
                                            )
                                        }
                                    })
                            }
                            // Take-off follows the copy flow, but it also refreshes this list
                            // before the broadcast and navigation.
                            R.id.tv_off_archive -> {
                                baseDialogFragment.dismiss()
                                WaitDialog.show(activity)
                                ArchiveApi.offArchive(
                                    archiveBean.id
                                ).showErrorToast(true).build(object : KHttp.Listen<String?>() {
                                    override fun onError(status: Int, msg: String?) {
                                        WaitDialog.dismiss()
                                        if (status == 0) {
                                            recyclerHelper.onRefresh()
                                            val it = Intent(
                                                "APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA"
                                            )
                                            activity!!.sendBroadcast(it)
                                            activity!!.startActivity(
                                                Intent(
                                                    activity, MainTabActivity::class.java
                                                )
                                            )
                                        }
                                    }

                                    override fun onResponse(response: String?) {
                                        WaitDialog.dismiss()
                                        recyclerHelper.onRefresh()
                                        val it = Intent(
                                            "APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA"
                                        )
                                        activity!!.sendBroadcast(it)
                                        activity!!.startActivity(
                                            Intent(
                                                activity, MainTabActivity::class.java
                                            )
                                        )
                                    }
                                })
                            }

                            // Move passes only the archive id. No result is awaited; the list
                            // catches up through onResume.
                            R.id.tv_move -> {
                                baseDialogFragment.dismiss()
                                val pairs = arrayOf(IntentKeys.archiveIdKey to archiveBean.id)
                                val intent =
                                    Intent(getContext(), ArchivesMoveActivity::class.java)
                                for (pair in pairs) {
                                    IntentExtras.putExtra(intent, pair.first, pair.second)
                                }
                                context!!.startActivity(intent)
                            }

                            R.id.tv_cancel -> {
                                baseDialogFragment.dismiss()
                            }
                        }
                    }

                }
            // Top-level items can be reordered but not moved; nested items can be moved but not
            // reordered. Each entry's divider line is toggled with it.
            if (isTopLevel) {
                dialogView.findViewById<TextView>(R.id.tv_move).visibility = View.GONE
                dialogView.findViewById<View>(R.id.line_move).visibility = View.GONE
                dialogView.findViewById<TextView>(R.id.tv_order).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.line_order).visibility = View.VISIBLE
            } else {
                dialogView.findViewById<TextView>(R.id.tv_move).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.line_move).visibility = View.VISIBLE
                dialogView.findViewById<TextView>(R.id.tv_order).visibility = View.GONE
                dialogView.findViewById<View>(R.id.line_order).visibility = View.GONE
            }
            // Copy and take-off are offered only for items whose isDir is false.
            if (archiveBean.isDir) {
                dialogView.findViewById<View>(R.id.tv_copy).visibility = View.GONE
                dialogView.findViewById<View>(R.id.line_copy).visibility = View.GONE
                dialogView.findViewById<View>(R.id.tv_off_archive).visibility = View.GONE
                dialogView.findViewById<View>(R.id.line_off_archive).visibility = View.GONE
            } else {
                dialogView.findViewById<View>(R.id.tv_copy).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.line_copy).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.tv_off_archive).visibility = View.VISIBLE
                dialogView.findViewById<View>(R.id.line_off_archive).visibility = View.VISIBLE
            }
            dialogView.findViewById<TextView>(R.id.tv_order).setOnClickListener(newOnClickListener)
            dialogView.findViewById<TextView>(R.id.tv_rename).setOnClickListener(newOnClickListener)
            dialogView.findViewById<TextView>(R.id.tv_delete).setOnClickListener(newOnClickListener)
            dialogView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(newOnClickListener)
            dialogView.findViewById<TextView>(R.id.tv_move).setOnClickListener(newOnClickListener)
            dialogView.findViewById<TextView>(R.id.tv_copy).setOnClickListener(newOnClickListener)
            dialogView.findViewById<TextView>(R.id.tv_off_archive).setOnClickListener(newOnClickListener)
        }
        bottomSelectModifyDialog.showDialog(activity!!.supportFragmentManager)
    }

    /**
     * Gives the order dialog a reference to this fragment and fills its own archives list after
     * clearing it. The list holds references to the same beans, not copies. The title is set only
     * when an item is given.
     */
    fun showModifyOrderDialog(archiveBean: ArchiveBean?) {
        val archivesModifyOrderDialogFragment = ArchivesModifyOrderDialogFragment()
        if (archiveBean != null) {
            archivesModifyOrderDialogFragment.setTitle(util.getString(R.string.file_modify_order))
        }
        archivesModifyOrderDialogFragment.setArchiveFragment(this)
        // With no item, the dialog orders the top-level list from recyclerHelper.getAdapterData(). With
        // an item, it orders that item's children, leaving out those whose get_isEmtyArchiveBean()
        // is true; children must then be non-null.
        if (archiveBean == null) {
            archivesModifyOrderDialogFragment.archives.clear()
            archivesModifyOrderDialogFragment.archives.addAll(recyclerHelper.getAdapterData())
        } else {
            archivesModifyOrderDialogFragment.archives.clear()
            val arrayList = ArrayList<ArchiveBean>()
            for (archiveBean2 in archiveBean.children!!) {
                if (!archiveBean2._isEmtyArchiveBean) {
                    arrayList.add(archiveBean2)
                }
            }
            archivesModifyOrderDialogFragment.archives.addAll(arrayList)
        }
        archivesModifyOrderDialogFragment.showDialog(activity!!.supportFragmentManager)

    }

    class ArchiveDragListener : OnItemDragListener {
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }
    }


}
