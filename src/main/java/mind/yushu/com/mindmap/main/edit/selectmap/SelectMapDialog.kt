/*
 * Shows the sheet pages of the mind map open in EditMindmapActivity, loads them from the server a
 * batch at a time, and lets the user switch, create, insert, copy, rename, delete, export, migrate
 * and reorder them. Every request builder has two branches chosen by mode: MODE_SHARE sends the
 * group endpoints with the group id from ShareGroupEditMindmapVM, and any other mode sends the
 * personal endpoints. Replies from loadSheetPages fill mAdapter, whose items carry _isCheck and
 * _isFinshLoad flags that convert turns into a checkmark or a progress spinner. selectSheet resets
 * those flags and asks the view model to load the chosen page, then sets them again on the UI
 * thread when the load listener fires. Creating a page runs a name dialog, then CreatMindMapView
 * in a BlankDialog, then onSelected, which sends the name and index kept in getDetailRequest and
 * beforeIndex; editActivity must be set first because most builders dereference it with !!.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BlankDialog
import app.dialog.InputMobileDialog
import app.dialog.SheetPageOkCancelDialog
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui.createApi
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils
import app.util.setTagClick
import app.util.setTagClickPair
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Timer
import java.util.TimerTask
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.calcule.Config
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.home.CreatMindMapView
import mind.yushu.com.mindmap.main.kotlinTools.bean.ExportSheetResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.MigrateSheetResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetageListBean
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.vm.ShareGroupEditMindmapVM
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen
import ui.dialog.TitleMessageDialog
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Build
import android.view.KeyEvent
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import app.dialog.OkCancelDialog
import kotlinx.android.synthetic.main.dialog_select_map.*
import mind.yushu.com.mindmap.main.kotlinTools.bean.SheetIdIndexResponse
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.showMorePanelNoIcons

/**
 * Implements CreatMindItemSelectCallback so the reused CreatMindMapView can hand the chosen map
 * template back through onSelected.
 */
class SelectMapDialog
    : BaseDialogFragment(), CreatMindItemSelectCallback {

    // One SheetDragListener instance is registered with the draggable module in createContentView,
    // so the from and to positions recorded at drag start survive until drag end.
    val dragListener: OnItemDragListener = SheetDragListener()
    // Holds the page name typed in the create dialog; showMindMapPicker writes it and
    // buildCreateLocalRequest sends it as "name" once a template has been picked.
    private var getDetailRequest: String = ""
    // Index stored by showMindMapPicker and sent as "beforeIndex" on create: -1 when the add
    // button started the flow, the menu row's adapter position when Insert did.
    private var beforeIndex:Int = 0
    // When non-empty, the next successful loadSheetPages reply checks the page with this id and
    // then resets the field to empty, so later replies keep the current check.
    var selectedSheetId: String = ""
    // Target of the rename, copy and delete actions; set by SheetMoreMenuHandler, by swipe start
    // and by selectSheet, and dereferenced with !! by those request builders.
    var selectedPage: MindSheetPageBean? = null
    // Page currently marked as shown in the editor; list replies replace it with the matching
    // fresh object so that later flag changes reach the instance that is actually in the adapter.
    var checkedPage: MindSheetPageBean? = null
    // Index last passed to showCreateSheetDialogInner; other code can read it but only this class
    // writes it.
    var selectedIndex: Int = -1
        private set
    // Created once by ensureMindMapView and reused every time the picker opens; showMindMapPicker
    // detaches it from its old parent first.
    private var mindMapView: CreatMindMapView? = null
    // Recreated on each picker opening; onSelected and the picker's close listener dismiss
    // whichever instance is current.
    var popupDialog: BlankDialog?= null
        private set

    // Builds the request that moves an existing sheet so it sits before beforeIndex; only the
    // drag-end handler calls it, and the share branch adds the group id.
    private fun buildInsertRequest(rootId:String, sheetId: String, beforeIndex: Int): KHttp.Build {
        return if (mode == MODE_SHARE) {
            createApi(ApiUrls.ShareGroup_InsertSheet())
                    .put("groupId" to this.getGroupId())
                    .put("rootId" to rootId)
                    .put("sheetId" to sheetId)
                    .put("beforeIndex" to beforeIndex)
        } else {
            createApi(ApiUrls.InsertSheet())
                    .put("rootId" to rootId)
                    .put("sheetId" to sheetId)
                    .put("beforeIndex" to beforeIndex)
        }
    }

    // Does nothing when no page is targeted. Otherwise it opens an input dialog prefilled with the
    // page name; after a non-empty submit it sends the rename and, when that succeeds, writes the
    // new name into the local bean and redraws the list.
    private fun showRenameDialog() {
        if (selectedPage == null) {
            return
        }
        val inputMobileDialog = InputMobileDialog()
        inputMobileDialog.setDismissAllowed(false)
        inputMobileDialog.setOnCreateAction(object : BaseDialogFragment.Action {
            override fun doFuncOnCreate(dialog: BaseDialogFragment, view: View) {
                val btnSubmit = view.findViewById<TextView>(R.id.btn_submit_input_edit_text)
                btnSubmit.text = AppUiUtils.getString(R.string.confirm)
                val tvTitle = view.findViewById<TextView>(R.id.tv_title_input_edit_text)
                tvTitle.setText(R.string.Global_Rename)

                val btnCancel = view.findViewById<View>(R.id.btn_cancel_input_edit_text)
                btnCancel.setOnClickListener { dialog.dismiss() }

                val edtName = view.findViewById<EditText>(R.id.et_input_edit_text)
                edtName.hint = AppUiUtils.getString(R.string.input_sheet_page_name)
                // The current name is prefilled and the cursor is then placed at its end, so the
                // user can edit it straight away.
                edtName.setText(selectedPage!!.name.toString())

                // 将光标移到最后
                edtName.setSelection(edtName.text.toString().length)
                // activity!! throws if the fragment is detached by the time the input dialog
                // builds its view.
                focusAndShowKeyboard(activity!!, edtName)
                view.findViewById<View>(R.id.btn_submit_input_edit_text).setOnClickListener {
                    val name = edtName.text.toString()
                    // Returning here leaves the input dialog open with the empty field, so the
                    // user can type a name and submit again.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showToast(R.string.empty_text)
                        return@setOnClickListener
                    }
                    dialog.dismiss()
                    val builder = buildRenameRequest(name)
                    builder.build(object : KHttp.Listen<String?>() {
                        // A reply that arrives through onError with code 0 is handled like a
                        // success: the local name changes and the list is redrawn; other codes
                        // leave the name unchanged.
                        override fun onError(code: Int, message: String?) {
                            if (code == 0) {
                                // selectedPage is read when the reply arrives, so the name is
                                // written to whichever page is targeted at that moment.
                                selectedPage!!.name = name
                                mAdapter.notifyDataSetChanged()
                            }
                            dialog.dismiss()
                        }

                        override fun onResponse(result: String?) {
                            selectedPage!!.name = name
                            mAdapter.notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    })
                }
            }
        }).showDialog(editActivity!!.supportFragmentManager)
    }

    // Both branches turn on the error toast and a progress dialog; context!! requires the fragment
    // to still be attached when the request is built.
    private fun buildRenameRequest(text: String): KHttp.Build {
        return if (mode == MODE_SHARE) {
            createApi(ApiUrls.ShareGroup_RenameSheetPage())
                    .showErrorToast(true)
                    .showProgressDialog(true, context!!)
                    .put(Pair("rootId", selectedPage!!.rootId))
                    .put("groupId" to this.getGroupId())
                    .put("sheetId" to selectedPage!!.id)
                    .put(Pair("name", text))
        } else {
            createApi(ApiUrls.RenameSheetPage())
                    .showErrorToast(true)
                    .showProgressDialog(true, context!!)
                    .put(Pair("rootId", selectedPage!!.rootId))
                    .put("sheetId" to selectedPage!!.id)
                    .put(Pair("name", text))
        }
    }

    // DEFAULT_MODE or MODE_SHARE, set through setMode. onCreate already calls loadSheetPages, so
    // setMode has to run before the fragment is created for the first list to come from the right
    // endpoint.
    private var mode = DEFAULT_MODE

    // An empty value makes the add button ask whether to create a page or import a map; a
    // non-empty value removes Export from the more menu.
    var sourceId: String? = ""

    // Stamped when the create dialog opens, after a tap selects a page and after a migration;
    // SheetItemClickHandler compares the clock against it before switching pages.
    var lastUpdateTime: Long = System.currentTimeMillis()

    // lateinit, assigned in createContentView and again in initView; any access before either runs
    // throws UninitializedPropertyAccessException.
    lateinit var mAdapter: SheetPageAdapter


    // Called with a page that was just removed from the adapter. If it was the checked page and
    // rows remain, the first row becomes checked and the view model is pointed at it and reloaded.
    // Example: [A,B,C] with B checked, B deleted, so [A,C] leaves A checked and setSheetId(A.id)
    // runs. On an empty list nothing changes.
    fun reselectIfCurrent(selectedPage: MindSheetPageBean) {
        if (checkedPage == null) return

        if (selectedPage.id.equals(checkedPage!!.id)) {
            if (!mAdapter.data.isEmpty()) {
                checkedPage = mAdapter.data[0]
                checkedPage!!._isCheck = true
                checkedPage!!._isFinshLoad = false
                editActivity!!.viewModel.setSheetId(checkedPage!!.id)
                editActivity!!.viewModel.viewDidLoad()
            }
        }
    }

    // Must be assigned by whoever shows the dialog; builders, dialogs and the adapter's convert
    // dereference it with !!.
    var editActivity: EditMindmapActivity? = null

    // lastIndex 0 asks for the first batch and replaces the list; any other value is the index of
    // the last loaded sheet and appends the next batch. Both reply paths stop the refresh and
    // load-more animations first, and any exception, for example from a missing view, is
    // swallowed.
    private fun loadSheetPages(lastIndex: Int) {
        val builder = buildSheetListRequest(lastIndex)
        builder.build(object : KHttp.Listen<MindSheetageListBean?>() {
            override fun onError(code: Int, message: String?) {
                try {
                    // When the fragment has no view yet, view? yields null, the cast throws, and
                    // the catch below absorbs it so the reply is dropped.
                    val finishRefresh = view?.findViewById<View>(R.id.refresh_rv_recycle) as SmartRefreshLayout
                    finishRefresh.finishRefresh()
                    val finshLoadMore = view?.findViewById<View>(R.id.refresh_rv_recycle) as SmartRefreshLayout
                    finshLoadMore.finishLoadMore()
                    val data: MutableList<MindSheetPageBean> = ArrayList()
                } catch (ignore: Exception) {
                }
            }

            override fun onResponse(result: MindSheetageListBean?) {
                val bean = result
                try {
                    val finishRefresh = view?.findViewById<View>(R.id.refresh_rv_recycle) as SmartRefreshLayout
                    finishRefresh.finishRefresh()
                    val finshLoadMore = view?.findViewById<View>(R.id.refresh_rv_recycle) as SmartRefreshLayout
                    finshLoadMore.finishLoadMore()
                    var data: MutableList<MindSheetPageBean> = ArrayList()
                    if (bean != null) {
                        // A first-batch reply clears the adapter before adding, so pull-to-refresh
                        // replaces the list instead of appending to it.
                        if (lastIndex == 0) {
                            mAdapter.data.clear()
                        }
                        if (bean.sheets != null
                                && !bean.sheets!!.isEmpty()) {

                            // When the view model has no sheet yet, the first sheet of this reply
                            // becomes its current sheet.
                            if (editActivity!!.viewModel!!.isSheetPageEmpty) {
                                editActivity!!.viewModel!!.setSheetId(bean.sheets!![0].id)
                            }
                            // This branch handles an explicit selectedSheetId set from outside;
                            // the other branch keeps whatever page is already checked.
                            if (!StringUtils.isEmpty(selectedSheetId)) {
                                if (bean.sheets != null && !bean.sheets!!.isEmpty()) {
                                    for (remote in bean.sheets!!) {
                                        if (remote.id.equals(selectedSheetId)) {
                                            checkedPage = remote
                                            remote._isCheck = true
                                            remote._isFinshLoad = checkedPage!!._isFinshLoad

                                        } else {
                                            remote._isCheck = false
                                            remote._isFinshLoad = false

                                        }
                                        // A sheet whose rootId equals its own id is treated as the
                                        // main sheet, and the view model is told so without saving
                                        // and without a callback.
                                        if (remote.rootId == remote.id) {
                                            editActivity?.viewModel?.setMainSheetId(remote.id, false, null)
                                        }
                                    }
                                    mAdapter.addData(bean.sheets ?: ArrayList())
                                    // loading is set by a drag that involved the first position;
                                    // the first row is then selected once and the flag is reset,
                                    // otherwise the checked page is marked as loaded.
                                    if (loading){
                                        selectSheet(mAdapter.data[0])
                                        loading = false
                                    }else{
                                        checkedPage?._isCheck = true
                                        checkedPage?._isFinshLoad = true
                                    }
                                  if (loading){
                                      if(mAdapter.data.isNotEmpty()){
                                          selectSheet(mAdapter.data[0])
                                          loading = false
                                      }
                                  }
                                  // This runs on every reply that carries a selectedSheetId. It
                                  // is skipped when no page is checked.
                                  checkedPage?.let { selectSheet(it) }
                                }
                                // Reset so that later refreshes and load-more replies take the
                                // branch that keeps the current check.
                                selectedSheetId = ""
                            } else {
                                // With nothing checked yet, the first sheet of the reply becomes
                                // checked and loaded; otherwise the existing checked page is
                                // marked as loaded.
                                if (checkedPage==null){
                                    if (bean.sheets != null && !bean.sheets!!.isEmpty()) {
                                        checkedPage = bean.sheets?.get(0)
                                        checkedPage!!._isCheck = true
                                        checkedPage!!._isFinshLoad = true
                                    }
                                }
                                else{
                                    checkedPage!!._isFinshLoad = true
                                }

                                // Adapter rows whose id also appears in the reply are collected in
                                // data and removed after the reply is appended, so a reloaded page
                                // replaces its old copy. Example: adapter [A,B], reply [B',C], so
                                // data is [B], the list becomes [A,B,B',C], and removing B leaves
                                // [A,B',C].
                                if (bean.sheets != null && !bean.sheets!!.isEmpty()) {
                                    for (remote in bean.sheets!!) {
                                        for (exist in mAdapter.data) {
                                            if (remote.id.equals(exist.id))
                                                data.add(exist)
                                        }
                                        // The checked page is swapped for the fresh remote object
                                        // so that later flag changes touch the row now held by the
                                        // adapter.
                                        if (remote.id.equals(checkedPage!!.id)) {
                                            remote._isCheck = true
                                            remote._isFinshLoad = checkedPage!!._isFinshLoad
                                            checkedPage = remote
                                        } else {
                                            remote._isCheck = false
                                            remote._isFinshLoad = false
                                        }
                                        if (remote.rootId == remote.id) {
                                            editActivity?.viewModel?.setMainSheetId(remote.id, false, null)
                                        }
                                    }
                                }
                                mAdapter.addData(bean.sheets ?: ArrayList())
                                for (remote in data) {
                                    mAdapter.data.remove(remote)
                                }
                                mAdapter.notifyDataSetChanged()
                                // Same one-time selection of the first row as in the other branch,
                                // used after a drag that involved the first position.
                                if (loading){
                                    if(mAdapter.data.isNotEmpty()){
                                        selectSheet(mAdapter.data[0])
                                        loading = false
                                    }
                                }
                            }
                            // The header count comes from the server's totalNum, not from the
                            // number of rows loaded so far.
                            val sheet_page_name = getContentView()?.findViewById<TextView>(R.id.tv_sheet_page_name)
                            sheet_page_name?.text = AppUiUtils.getString(R.string.sheet_page) + "(" + bean.totalNum + ")"
                        }
                    }
                } catch (ignore: Exception) {
                }

            }
        })
    }

    // Clears the check and load flags on every row, marks the item checked but not loaded so
    // convert shows a spinner for it, then asks the view model to load the page. The listener sets
    // the loaded flag on success, or leaves the spinner state on failure, and redraws the list.
    private fun selectSheet(item: MindSheetPageBean) {
        checkedPage?._isCheck = false
        checkedPage?._isFinshLoad = false
        for (page in mAdapter.data) {
            page._isCheck = false
            page._isFinshLoad = false
        }
        item._isCheck = true
        item._isFinshLoad = false
        checkedPage = item
        selectedPage = item
        mAdapter.notifyDataSetChanged()
        Log.d("sheet->", "name:" + item.name)
        if (mode == MODE_SHARE) {
            // item.id!! throws for a page without an id. In share mode the listener updates
            // whatever checkedPage is when it fires, while the default branch updates the tapped
            // item itself.
            editActivity?.viewModel?.loadSheetPage(item.id!!, object : SheetPageLoadListen {
                override fun listen(sheetId: String, success: Boolean) {
                    // Flag changes and the redraw run through the activity's UI thread; activity?.
                    // skips them once the fragment is detached.
                    activity?.runOnUiThread {
                        if (success) {
                            checkedPage?._isCheck = true
                            checkedPage?._isFinshLoad = true
                        } else {
                            checkedPage?._isCheck = true
                            checkedPage?._isFinshLoad = false
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })
        } else {
            editActivity?.viewModel?.loadSheetPage(item.id!!, object : SheetPageLoadListen {
                override fun listen(sheetId: String, success: Boolean) {
                    Log.d("sheet->", "loadSheetPage:" + success)
                    activity?.runOnUiThread {
                        if (success) {
                            item._isCheck = true
                            item._isFinshLoad = true
                        } else {
                            item._isCheck = true
                            item._isFinshLoad = false
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    // Opens a confirm dialog; on submit it sends the copy request and inserts the returned page
    // right after the source page, or shows the storage-full dialog or an error toast.
    private fun showCopyDialog() {
        if (selectedPage == null && editActivity == null) {
            return
        }


        val sheetPageOkCancelDialog = SheetPageOkCancelDialog()
        sheetPageOkCancelDialog.setDismissAllowed(false)

        sheetPageOkCancelDialog.setOnCreateAction(object : BaseDialogFragment.Action {
            override fun doFuncOnCreate(dialog: BaseDialogFragment, view: View) {
                view.findViewById<TextView>(R.id.tv_title_sheet_page).text = AppUiUtils.getString(R.string.Global_Copy)
                val btnCancel = view.findViewById<View>(R.id.btn_cancel_sheet_page)
                btnCancel.setOnClickListener { dialog.dismiss() }

                val btnSubmit = view.findViewById<View>(R.id.btn_submit_sheet_page)
                btnSubmit.setOnClickListener {
                    val builder = buildDetailRequestInner()
                    builder.build(object : KHttp.Listen<MindSheetPageBean?>() {
                        override fun onResponse(result: MindSheetPageBean?) {
                            if (result != null) {
                                ToastUtils.showToast(R.string.copy_succeeded)
                                try {
                                    // indexOf returns -1 when selectedPage is no longer in the
                                    // list, which inserts at 0; if addData throws, the copy is
                                    // appended instead. Example: source at position 2, copy
                                    // inserted at 3.
                                    mAdapter.addData(mAdapter.data.indexOf(selectedPage) + 1, result)
                                } catch (e: Exception) {
                                    mAdapter.addData(result)
                                }

                            } else {
                                if (SysTemErrorCode.isSpaceFul(0)) {
                                    AppUiUtils.createStorageFullDialog()
                                } else {
                                    ToastUtils.showToast("")
                                }
                            }
                            dialog.dismiss()
                        }

                        override fun onError(code: Int, message: String?) {
                            val msg = message ?: ""
                            // Storage-full error codes open the storage dialog instead of a toast;
                            // either way the confirm dialog closes.
                            if (SysTemErrorCode.isSpaceFul(code)) {
                                AppUiUtils.createStorageFullDialog()
                            } else {
                                ToastUtils.showToast(msg)
                            }
                            dialog.dismiss()
                        }
                    })
                }
            }
        }).showDialog(editActivity!!.supportFragmentManager)
    }

    // Builds the copy request from the rootId and id of selectedPage; the share branch adds the
    // group id.
    private fun buildDetailRequestInner(): KHttp.Build {
        return if (mode == MODE_SHARE) {
            createApi(ApiUrls.ShareGroup_CopySheetPage())
                    .put(Pair("rootId", selectedPage!!.rootId))
                    .put("groupId" to this.getGroupId())
                    .put(Pair("sheetId", selectedPage!!.id))
        } else {
            createApi(ApiUrls.CopySheetPage())
                    .put(Pair("rootId", selectedPage!!.rootId))
                    .put(Pair("sheetId", selectedPage!!.id))
        }
    }

    // Creates the picker view only once, hidden, with this dialog as its callback so the chosen
    // template reaches onSelected.
    private fun ensureMindMapView() {
        if (mindMapView != null) return
        ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        mindMapView = CreatMindMapView(context!!)
        mindMapView!!.callback = this
        mindMapView!!.visibility = View.GONE
    }

    // Stores the name and index for onSelected, then hosts the reused picker in a new BlankDialog.
    // The view is removed from its previous parent first, because adding a View that already has a
    // parent throws IllegalStateException.
    private fun showMindMapPicker(text: String, selectedIndex: Int) {
        getDetailRequest = text
        beforeIndex = selectedIndex
        ensureMindMapView()
        if(mindMapView!!.parent!=null){
            (mindMapView!!.parent as ViewGroup).removeView(mindMapView)
        }
        popupDialog = BlankDialog()

        popupDialog!!.setContentView(mindMapView)
        popupDialog!!.showDialog(activity!!.supportFragmentManager)
        mindMapView!!.show(context)
        // The close listener reads popupDialog when it runs, so it always dismisses the dialog
        // from the latest opening.
        mindMapView!!.setCloseListen { popupDialog?.dismiss() }
    }

    fun  setMode(mode: Int){
        this.mode = mode
    }
    // Default labels of the more menu; SheetMoreMenuHandler rebuilds the list on each open, so
    // removing Export for one open does not carry over to the next.
    var menuItems = arrayListOf(
            AppUiUtils.getString(R.string.Global_Insert),
            AppUiUtils.getString(R.string.Global_Export),
            AppUiUtils.getString(R.string.Global_Copy),
            AppUiUtils.getString(R.string.Global_Rename),
            AppUiUtils.getString(R.string.Global_Delete),

        )

    // Set by drag end when the first position was involved; the next list reply selects the first
    // row and resets it.
    private var loading =false

    // Inner class so convert can read the current sheet id from editActivity's view model;
    // DraggableModule supplies the drag and swipe support configured in createContentView.
    inner class SheetPageAdapter(datas: ArrayList<MindSheetPageBean>) :
            BaseQuickAdapter<MindSheetPageBean, BaseViewHolder>(R.layout.item_mind_sheet_page_list_dialog, datas), DraggableModule {

        override fun convert(holder: BaseViewHolder, item: MindSheetPageBean) {
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tv_sheet_page_item_name).text = item.name
            itemView.findViewById<View>(R.id.click_item).setTagClick(item,
                    SheetItemClickHandler())

            // Only the row whose id matches the view model's current sheet shows anything: a
            // checkmark once _isFinshLoad is true, a spinner before that. _isCheck is not read
            // here, and every other row hides both views.
            if (item.id.equals(editActivity!!.viewModel.sheetId)) {
                itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

                if(item._isFinshLoad){
                    itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = View.VISIBLE
                    itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

                }else{
                    itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = View.GONE
                    itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility = View.GONE
                itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

            }

            // The layout position is passed along, but SheetMoreMenuHandler looks the item up
            // again with indexOf for the menu callback.
            itemView.findViewById<View>(R.id.click_more).setTagClickPair(item, holder.layoutPosition,
                    SheetMoreMenuHandler())
        }

    }

    // Exports the sheet at the given adapter position by its id, with the error toast turned on.
    private fun exportSheet(position: Int) {
        val sheetPage = mAdapter.data[position]
        val builder = ApiUrls.ExportSheet(sheetPage.id)
                .showErrorToast(true)
        builder.build(object : KHttp.Listen<ExportSheetResponse?>() {
            override fun onError(code: Int, message: String?) {
                // An error callback whose code passes isSuccess is still reported to the user as a
                // successful export.
                if (code.isSuccess()) {
                    ToastUtils.showToast(getString(R.string.Export_Mind_Succeeded))
                }
            }

            override fun onResponse(result: ExportSheetResponse?) {
                val data = result
                if (0.isSuccess()) {
                    ToastUtils.showToast(getString(R.string.Export_Mind_Succeeded))
                }
            }
        })
    }

    // lastIndex 0 asks for the first batch. The share branch casts the view model to
    // ShareGroupEditMindmapVM, which throws ClassCastException if another view model is attached
    // in that mode.
    private fun buildSheetListRequest(lastIndex: Int): KHttp.Build {
        val basicBuider =
                if (mode == MODE_SHARE) {
                    createApi(ApiUrls.groupSheetListUrl())
                            .showErrorToast(true)
                            .put("groupId" to this.getGroupId())
                            .put("rootId" to (editActivity!!.viewModel as ShareGroupEditMindmapVM).mindMapId)
                            .put(Pair("lastIndex", lastIndex))
                } else {
                    createApi(ApiUrls.sheetListUrl())
                            .showErrorToast(true)
                            .put(Pair("rootId", editActivity!!.viewModel.getMindServerId()))
                            .put(Pair("lastIndex", lastIndex))
                }
        return basicBuider
    }

    // Uploads the content generated by createLocalSheet for a new sheet; jsonData!! throws on
    // null, the name doubles as subtitle, and the map id goes under "gmapId" in share mode and
    // "mindMapId" otherwise.
    private fun buildSaveRequest(sheetId: String, jsonData: String?, cover: String, name: String): KHttp.Build {
        return if (mode == MODE_SHARE) {
            createApi(ApiUrls.ShareGroup_SaveMindMap())
                    .put("gmapId" to editActivity!!.viewModel.getMindServerId())
                    .put("sheetId" to sheetId)
                    .put("name" to name)
                    .put("content" to jsonData!!)
                    .put("cover" to cover)
                    .put("subtitle" to name)
                    .put("modifyTime" to Config.getTimeByToServer(System.currentTimeMillis()))
        } else {
            createApi(ApiUrls.SaveMindMap())
                    .put("mindMapId" to editActivity!!.viewModel.getMindServerId())
                    .put("sheetId" to sheetId)
                    .put("name" to name)
                    .put("content" to jsonData!!)
                    .put("cover" to cover)
                    .put("subtitle" to name)
                    .put("modifyTime" to Config.getTimeByToServer(System.currentTimeMillis()))
        }
    }

    fun setDarkColor(color: Int) {
        ThemeColors.setDarkColor(color)
    }

    fun showToast(textId: Int) {
        ToastUtils.showToast(textId)
    }

    // Swipe handler: swipe start records the swiped page as the target, and a completed swipe
    // sends the delete request without any confirm dialog. Swiping is turned off in
    // createContentView.
    val showDeleteDialog: OnItemSwipeListener = object: OnItemSwipeListener {
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                val h = viewHolder as BaseViewHolder
                selectedPage = mAdapter.getItem(pos)
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                val h = viewHolder as BaseViewHolder
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                val h = viewHolder as BaseViewHolder
                if (selectedPage != null) {
                    buildDeleteRequestInner().build(object: KHttp.Listen<String?>() {
                        override fun onError(code: Int, message: String?) {
                            if (code == 0) {
                                ToastUtils.showToast(R.string.delete_sussecss)
                                mAdapter.remove(selectedPage!!)
                                reselectIfCurrent(selectedPage!!)
                            } else {
                                ToastUtils.showToast(message ?: "")
                                // A failed delete redraws the row at pos, which brings the swiped
                                // row back into place.
                                mAdapter.notifyItemChanged(pos)
                            }
                        }

                        override fun onResponse(result: String?) {
                            ToastUtils.showToast(R.string.delete_sussecss)
                            mAdapter.remove(selectedPage!!)
                            reselectIfCurrent(selectedPage!!)
                        }
                    })
                }
            }

            override fun onItemSwipeMoving(canvas: Canvas, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
                // Fills the area under the moving row with the light blue color for the whole
                // swipe.
                canvas.drawColor(ContextCompat.getColor(context!!, R.color.color_light_blue))
            }
        }


    // Closing by back press and closing through dismissDialog both dismiss and then restart the
    // activity's edit action on its UI thread.
    override fun onBackPressed() {
        dismiss()
        editActivity?.runOnUiThread {
            editActivity?.startEditAction()
        }
    }

    override fun dismissDialog(){
        dismiss()
        editActivity?.runOnUiThread {
            editActivity?.startEditAction()
        }
    }

    // Builds the list view: tablet layouts keep the rounded frame and side fillers, phones stretch
    // the content to full width. It wires a vertical adapter with drag on and swipe off, plus a
    // pull-to-refresh header and a load-more footer.
    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.dialog_mind_sheet_list_page, null)

        if (AppUiUtils.isTablet()) {
            view.findViewById<View>(R.id.view_fill_bottom).visibility = View.VISIBLE
            view.findViewById<View>(R.id.view_fill_left).visibility = View.VISIBLE
            view.findViewById<View>(R.id.view_fill_right).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.ll_content).setBackgroundResource(R.drawable.shape_000000_r15_empty)
            view.findViewById<RelativeLayout>(R.id.rl_layout).setBackgroundResource(R.drawable.shape_eeeeee_r15_top)
            view.findViewById<RecyclerView>(R.id.rv_recycle).setBackgroundResource(R.drawable.shape_ffffff_r15_bottom)
        } else {
            // On phones the content is forced to full width and the filler views that frame it on
            // tablets are hidden.
            var params= view.findViewById<LinearLayout>(R.id.ll_content).layoutParams as ConstraintLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.findViewById<LinearLayout>(R.id.ll_content).layoutParams = params
            view.findViewById<View>(R.id.view_fill_bottom).visibility = View.GONE
            view.findViewById<View>(R.id.view_fill_left).visibility = View.GONE
            view.findViewById<View>(R.id.view_fill_right).visibility = View.GONE
            view.requestLayout()
        }

        bindClickListeners(this, view.findViewById<View>(R.id.click_sheet_page_back), view.findViewById<FrameLayout>(R.id.fl_sheet_page_add))

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.rv_recycle).layoutManager = linearLayoutManager
        val data: ArrayList<MindSheetPageBean> = ArrayList()
        mAdapter = SheetPageAdapter(data)
        mAdapter.draggableModule.isSwipeEnabled = false
        mAdapter.draggableModule.isDragEnabled = true
        mAdapter.draggableModule.setOnItemDragListener(dragListener)
        mAdapter.draggableModule.setOnItemSwipeListener(showDeleteDialog)
        mAdapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(48)

        view.findViewById<RecyclerView>(R.id.rv_recycle).adapter = mAdapter
        view.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle)
                .setRefreshHeader(MRefreshHeader(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle)
                .setRefreshFooter(MRefreshFooter(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<SmartRefreshLayout>(R.id.refresh_rv_recycle).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more passes the index of the last row as lastIndex; with an empty list
                // nothing is requested.
                if (mAdapter.data != null && !mAdapter.data.isEmpty()) {
                    val sheetPage = mAdapter.data[mAdapter.data.size - 1]
                    this@SelectMapDialog.loadSheetPages(sheetPage.index)
                }
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
               this@SelectMapDialog.loadSheetPages(0)
            }
        })
        return view
    }

    // Clicks are matched against the back and add views looked up from the fragment's current
    // view.
    override fun onClick(v: View?) {
        if (v == view?.findViewById<View>(R.id.click_sheet_page_back)) {
            onBackPressed()
        } else if (v == view?.findViewById<View>(R.id.fl_sheet_page_add)) {
            onAddClicked()
        }
    }


    // 没有来源时先提示新建表格页或导入
    private fun onAddClicked() {
        if (StringUtils.isEmpty(sourceId)) {
            val alert = TitleMessageDialog(editActivity)
            alert.setTitle(R.string.Mind_Alert_Title)
            alert.setMessage(AppUiUtils.getString(R.string.Please_select_add_sheet))
            alert.getPositiveButton().setText(R.string.create_sheet_page)
            alert.getNegativeButton().text = AppUiUtils.getString(R.string.import_mind)
            alert.getPositiveButton().setOnClickListener {
                alert.dismiss()
                showCreateSheetDialogInner(-1)
            }
            // Import closes the alert and opens the connect-map list; the activity is cast to
            // EditMindmapActivity, which throws if it is another activity.
            alert.getNegativeButton().setOnClickListener {
                alert.dismiss()
                (activity as EditMindmapActivity).openConnectMapList()
            }
            alert.show()
        } else {
            showCreateSheetDialogInner(-1)
        }
    }
    // Returns when editActivity is null. selectedIndex is -1 from the add button or a row position
    // from Insert. The name field is prefilled with the default page name, an emptied field is
    // refilled with it on submit, and the picker then opens.
    private fun showCreateSheetDialogInner(selectedIndex: Int) {
        if(editActivity == null) return

        lastUpdateTime = System.currentTimeMillis()
        this.selectedIndex = selectedIndex

        val inputMobileDialog = InputMobileDialog()
        inputMobileDialog.setDismissAllowed(false)

        inputMobileDialog.setOnCreateAction(object : BaseDialogFragment.Action {
            override fun doFuncOnCreate(dialog: BaseDialogFragment, view: View) {
                val btnCancel = view.findViewById<View>(R.id.btn_cancel_input_edit_text)
                btnCancel.setOnClickListener { dialog.dismiss() }
                val edtName = view.findViewById<EditText>(R.id.et_input_edit_text)
                edtName.setText(AppUiUtils.getString(R.string.unnamed_paging))
                edtName.requestFocus()
                edtName.setSelection(edtName.text.toString().length)
                focusAndShowKeyboard(activity!!, edtName)
                // The listener returns false for every key, so key events keep their normal
                // handling.
                edtName.setOnKeyListener(NoOpKeyListener())

                val btnSave = view.findViewById<View>(R.id.btn_submit_input_edit_text)

                btnSave.setOnClickListener {

                    if (TextUtils.isEmpty(edtName.text)) {
                        edtName.setText(AppUiUtils.getString(R.string.unnamed_paging))
                    }
                    dialog.dismiss()
                    showMindMapPicker(edtName.text.toString(), selectedIndex)
                }
            }
        }).showDialog(editActivity!!.supportFragmentManager)
    }

    // Requests focus at once but shows the keyboard from a one-shot Timer after 100 ms; cancelling
    // the timer inside run ends its background thread.
    fun focusAndShowKeyboard(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()

        // 延时弹出软键盘
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputManager = editText.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(editText, 0)
                timer.cancel()
            }
        }, 100L)
    }

    // Reads the display metrics and writes the window's own attributes back after a configuration
    // change, before the base handling runs.
    override fun onConfigurationChanged(newConfig: Configuration) {
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val params = dialog!!.window!!.attributes
        dialog!!.window!!.attributes = params     //设置生效
        super.onConfigurationChanged(newConfig)
    }

    // The first list request starts here; its reply looks views up only when it arrives, and the
    // catch in loadSheetPages absorbs a view that does not exist yet.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadSheetPages(0)
    }

    // Runs when a template is picked. It closes the picker and creates the sheet on the server
    // with the stored name and index. On success it registers the view model's create listener
    // before calling createLocalSheet, so the generated content is not missed; that content is
    // then uploaded with buildSaveRequest.
    override fun onSelected(data: MindItem) {
        popupDialog?.dismiss()
        mindMapView!!.visibility = View.GONE
        buildCreateLocalRequest(data).jarBuild(MindSheetPageBean::class.java, object : KHttp.Listen<MindSheetPageBean>() {
            override fun onResponse(result: MindSheetPageBean) {
                editActivity?.viewModel?.setSheetPageCreateListen { _, jsonData, url, susscess ->
                    if (susscess && !TextUtils.isEmpty(jsonData)) {
                        val request = buildSaveRequest(result.id, jsonData!!, url, result.name)
                        request.build(object : KHttp.Listen<String?>() {
                            override fun onError(code: Int, message: String?) {
                                val msg = message ?: ""
                                ToastUtils.showToast(R.string.create_sussecss)
                                // As elsewhere, onError with code 0 counts as success, and the
                                // recycler gets a ClearCheckRunnable posted for the new sheet.
                                if (code == 0 && result != null) {
                                    (view?.findViewById<View>(R.id.rv_recycle) as RecyclerView)
                                            .post(ClearCheckRunnable(this@SelectMapDialog, result))
                                } else {
                                    ToastUtils.showToast(msg)
                                }
                            }

                            override fun onResponse(response: String?) {
                                ToastUtils.showToast(R.string.create_sussecss)
                                if (result != null) {
                                    (view?.findViewById<View>(R.id.rv_recycle) as RecyclerView)
                                            .post(ClearCheckRunnable(this@SelectMapDialog, result))
                                } else {
                                    ToastUtils.showToast("")
                                }
                            }
                        })
                    }
                }
                // The template's type, layout, line layout, style and display type are passed on,
                // so the local sheet matches what was sent to the server.
                editActivity?.viewModel?.createLocalSheet(result.id, data.type,
                        data.layout, data.lineLayout, data.styleIndex, data.displayType)
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                if (SysTemErrorCode.isSpaceFul(code)) {
                    AppUiUtils.createStorageFullDialog()
                }
            }
        })
    }
    // Sends the name and beforeIndex kept by showMindMapPicker with afterIndex fixed at -1, plus
    // the template fields; both branches show the error toast and a progress dialog.
    private fun buildCreateLocalRequest(mindItem: MindItem): KHttp.Build {
        var builder:KHttp.Build
        if (mode == MODE_SHARE){
            builder= KHttp.api(ApiUrls.ShareGroup_Insert())
                    .showErrorToast(true)
                    .showProgressDialog(true, context!!)
                    .put("groupId" to (editActivity!!.viewModel as ShareGroupEditMindmapVM).groupId)
                    .put("rootId" to (editActivity!!.viewModel as ShareGroupEditMindmapVM).mindMapId)
                    .put("name" to getDetailRequest)
                    .put("beforeIndex" to beforeIndex)
                    .put("afterIndex" to -1)
                    .put("type" to mindItem.type.value)
                    .put("mindDisplayType" to mindItem.displayType)
                    .put("nodeLayoutType" to mindItem.layout.value)
                    .put("lineLayout" to mindItem.lineLayout)
                    .put("styleIndex" to mindItem.styleIndex)
        }
        else{
            builder=KHttp.api(ApiUrls.CreateMapSheet())
                    .showErrorToast(true)
                    .showProgressDialog(true, context!!)
                    .put("rootId" to editActivity!!.viewModel.getMindServerId())
                    .put("name" to getDetailRequest)
                    .put("beforeIndex" to beforeIndex)
                    .put("afterIndex" to -1)
                    .put("type" to mindItem.type.value)
                    .put("mindDisplayType" to mindItem.displayType)
                    .put("nodeLayoutType" to mindItem.layout.value)
                    .put("lineLayout" to mindItem.lineLayout)
                    .put("styleIndex" to mindItem.styleIndex)
        }
        return builder
    }

    // Opens a confirm dialog; on success, or on onError with code 0, it removes selectedPage from
    // the adapter and lets reselectIfCurrent pick a new current page if needed.
    private fun showDeleteDialogInner(selectedIndex: Int) {

        if (selectedPage == null && editActivity == null) {
            return
        }
        val sheetPageOkCancelDialog = SheetPageOkCancelDialog()
        sheetPageOkCancelDialog.setDismissAllowed(false)

        sheetPageOkCancelDialog.setOnCreateAction(object : BaseDialogFragment.Action {
            override fun doFuncOnCreate(dialog: BaseDialogFragment, view: View) {
                val btnCancel = view.findViewById<View>(R.id.btn_cancel_sheet_page)
                btnCancel.setOnClickListener { dialog.dismiss() }

                val btnSubmit = view.findViewById<View>(R.id.btn_submit_sheet_page)
                btnSubmit.setOnClickListener {
                    val builder = buildDeleteRequestInner()
                    builder.build(object : KHttp.Listen<String?>() {
                        override fun onError(code: Int, message: String?) {
                            val msg = message ?: ""
                            if (code == 0) {
                                ToastUtils.showToast(R.string.delete_sussecss)
                                mAdapter.remove(selectedPage!!)
                                reselectIfCurrent(selectedPage!!)
                            } else {
                                ToastUtils.showToast(msg)
                            }
                            dialog.dismiss()
                        }

                        override fun onResponse(result: String?) {
                            ToastUtils.showToast(R.string.delete_sussecss)
                            mAdapter.remove(selectedPage!!)
                            reselectIfCurrent(selectedPage!!)
                            dialog.dismiss()
                        }
                    })
                }
            }
        }).showDialog(editActivity!!.supportFragmentManager)
    }

    // Builds the delete request from the rootId and id of selectedPage; the share branch adds the
    // group id.
    private fun buildDeleteRequestInner(): KHttp.Build {
        return if (mode == MODE_SHARE) {
            createApi(ApiUrls.ShareGroup_RemoveSheetPage())
                    .put(Pair("rootId", selectedPage!!.rootId))
                    .put(Pair("sheetId", selectedPage!!.id))
                    .put("groupId" to this.getGroupId())
        } else {
            createApi(ApiUrls.RemoveSheetPage())
                    .put(Pair("rootId", selectedPage!!.rootId))
                    .put(Pair("sheetId", selectedPage!!.id))
        }
    }

    // Only valid in share mode: the cast throws when the view model is not a
    // ShareGroupEditMindmapVM.
    fun getGroupId(): String {
        return (editActivity!!.viewModel as ShareGroupEditMindmapVM).groupId
    }

    // Moves the sheet with the given id into the current map; an empty id does nothing. On success
    // the returned sheet is appended, checked and selected, so the editor switches to it.
    fun migrateSheet(id: String) {
        if (StringUtils.isEmpty(id)) {
            return
        }
        val mindId = (activity as EditMindmapActivity).mindServerId
        val builder = ApiUrls.MigrateSheet(id, mindId)
                .showErrorToast(true)
        builder.build(object : KHttp.Listen<MigrateSheetResponse?>() {
            override fun onError(code: Int, message: String?) {
                if (code.isSuccess()) {
                    // An error callback whose code passes isSuccess clears the check and reloads
                    // from the first batch instead of appending locally.
                    checkedPage = null
                    loadSheetPages(0)
                }
            }

            override fun onResponse(result: MigrateSheetResponse?) {
                if (0.isSuccess()) {
                    checkedPage = null
                    // result!! throws if the reply body is empty.
                    val data = result!!
                    val sheet = MindSheetPageBean(
                            data.cover, data.sheetId, data.index,
                            data.name, data.mindMapId)
                    sheet._isCheck = true
                    sheet._isFinshLoad = false
                    mAdapter.data.add(sheet)
                    mAdapter.notifyDataSetChanged()
                    selectSheet(sheet)
                    lastUpdateTime = System.currentTimeMillis()
                }
            }
        })
    }
    // Read from the "dialogFrom" argument in init; the value "exportselect" switches the title to
    // Export.
    private var libraryFrom = ""
    private var mTitle = AppUiUtils.getString(R.string.Global_New_Sheet)

    // Safe cast of the host activity, null when detached or hosted elsewhere; this is separate
    // from the editActivity field that callers assign.
    val editMindmapActivity: EditMindmapActivity?
        get() = activity as? EditMindmapActivity

    fun getLayoutId(): Int {
        return R.layout.dialog_select_map
    }

    fun getTitle(): String {
        return mTitle
    }

    // 91 percent of the screen height, truncated; for example 2000 px gives 1820.
    fun getDialogHeight(): Int {
        return (AppUiUtils.getScreenHeight(true) * 0.91).toInt()
    }


    // Reads the arguments before initView, so the title is settled before the views are set up.
    fun init(context: Context, view: View) {
        libraryFrom = arguments?.getString("dialogFrom", "") ?: ""

        if (libraryFrom == "exportselect")
            mTitle = getString(R.string.Global_Export)
        initView()
    }

    // Moves the window horizontally by the left_toolbar_width dimension each time the dialog
    // starts.
    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.run {
            x = resources.getDimension(R.dimen.left_toolbar_width).toInt()
            dialog?.window?.attributes = this
        }

    }

    class NoOpKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            return false
        }

    }


    // Sets up the dialog_select_map views: tip text, refresh header and footer, and a new adapter
    // that replaces mAdapter in a three-column grid. Tapping ui_root dismisses the dialog,
    // tv_new_page starts the add flow, and the first batch is requested.
    private fun initView() {
        val mRefreshLayout = refresh_rv_recycle
        val mText =
            """${getString(R.string.single_click_to_swith_long_press_to_drag)},${getString(R.string.switch_when_drop_new_position)}"""
        tv_tip.setText(mText)


        mRefreshLayout.setRefreshHeader(ClassicsHeader(activity))
        mRefreshLayout.setRefreshFooter(ClassicsFooter(activity))

        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                Log.d("初始化adapter更新", "eee")

                //加载更多
                loadSheetPages(mAdapter.data.lastOrNull()?.index ?: 0)

            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                //更新数据
                loadSheetPages(0)

            }

        })

        val adapter = SheetPageAdapter(ArrayList()).let {
            mAdapter = it
            it
        }
        val layoutManager = GridLayoutManager(activity, 3)

        rv_recycle.apply {
            this.adapter = adapter
            this.layoutManager = layoutManager//设置布局管理器
        }


        ui_root.setOnClickListener {
            dismiss()
        }
        tv_new_page.setOnClickListener {
            onAddClicked()
        }
        loadSheetPages(0)


    }


    var mSelectedPage: MindSheetPageBean? = null

    // Tapping the page that is already current does nothing; any other page is selected only once
    // the clock has moved past lastUpdateTime, otherwise a wait toast is shown.
    private inner class SheetItemClickHandler : (View, MindSheetPageBean) -> Unit {
        override fun invoke(view: View, item: MindSheetPageBean) {
            if (item.id != editMindmapActivity!!.viewModel.sheetId) {
                if (System.currentTimeMillis() - lastUpdateTime > 0) {
                    selectSheet(item)
                    lastUpdateTime = System.currentTimeMillis()
                } else {
                    ToastUtils.showToast(getString(R.string.wait_for_load))
                }
            }
        }
    }


    // Makes the tapped page the target of later menu actions and rebuilds the menu labels,
    // dropping Export when sourceId is set. The callback gets the item's current index in the
    // list, or -1 if it is gone.
    private inner class SheetMoreMenuHandler : (View, MindSheetPageBean, Int) -> Unit {

        override fun invoke(view: View, item: MindSheetPageBean, position: Int) {
            selectedPage = item
            val exportStr = AppUiUtils.getString(R.string.Global_Export)
            menuItems = arrayListOf(
                AppUiUtils.getString(R.string.Global_Insert),
                exportStr,
                AppUiUtils.getString(R.string.Global_Copy),
                AppUiUtils.getString(R.string.Global_Rename),
                AppUiUtils.getString(R.string.Global_Delete)
            )

            if (!StringUtils.isEmpty(sourceId))
                menuItems.remove(exportStr)

            MorePanelConfig.showMorePanelNoIcons(
                context!!,
                view,
                PopupShowMode.SHOW_AS_HORIZONTAL_LEFT,
                menuItems,
                SheetMoreMenuCallback(mAdapter.data.indexOf(item))
            )

        }

    }

    // Dispatches by comparing the clicked label with the same localized strings used to build the
    // menu; position feeds Insert, Export and Delete.
    private inner class SheetMoreMenuCallback(val position: Int) : HomeMorePanelViewCallback {

        override fun onMenuClick(value: String) {
            if (value == AppUiUtils.getString(R.string.Global_Insert)) {
                showCreateSheetDialogInner(position)
            } else if (value == AppUiUtils.getString(R.string.Global_Export)) {
                exportSheet(position)
            } else if (value == AppUiUtils.getString(R.string.Global_Copy)) {
                showCopyDialog()
            } else if (value == AppUiUtils.getString(R.string.Global_Rename)) {
                showRenameDialog()
            } else if (value == AppUiUtils.getString(R.string.Global_Delete)) {
                // 删除
                if (selectedPage!!._isCheck) {
                    //如果是当前页则提示
                    val f: BaseDialogFragment = OkCancelDialog()
                    // The page marked checked cannot be deleted from here: an information dialog
                    // appears with Cancel hidden, and OK only closes it.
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
                    showDeleteDialogInner(position)
                }
            }
        }

    }

    // Drag start records the dragged sheet and its position and turns off refresh and load more;
    // drag end re-enables them and, when the position changed, saves pending edits and sends the
    // move request.
    private inner class SheetDragListener : OnItemDragListener {
        private var dragSheets: ArrayList<MindSheetPageBean>? = null
        private var draggedSheet: MindSheetPageBean? = null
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
            refresh_rv_recycle.setEnableRefresh(true)//允许刷新
            refresh_rv_recycle.setEnableLoadMore(true)//允许加载

            // pos here is where the row was dropped, compared below against the position recorded
            // at drag start.
            this.toPosition = pos

            var holder: BaseViewHolder = viewHolder as BaseViewHolder
            val startColor = Color.rgb(245, 245, 245)
            val endColor = Color.WHITE
            // ValueAnimator.ofArgb needs API 21, so older devices skip the fade back to white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val anim1 = ValueAnimator.ofArgb(startColor, endColor)
                anim1.addUpdateListener { animateBackgroundToWhite(holder, it) }
                anim1.setDuration(300).start()
            }

            if (fromPosition != toPosition) {
                // moving forward inserts after the target position
                val offset: Int = if (fromPosition > toPosition) 0 else 1

                Log.d("sheet->", "mAdapter.data:" + mAdapter.data)

                // The move request is sent only after checkSaveForCloseMindMap reports true.
                // Example: dragging from 1 to 3 gives offset 1 and beforeIndex 4; dragging from 3
                // to 1 gives offset 0 and beforeIndex 1.
                editMindmapActivity?.viewModel?.checkSaveForCloseMindMap(object : SaveMindMapCallback {
                    override fun execute(result: Boolean) {
                        if (result) {
                            buildInsertRequest(
                                getDraggedSheet()!!.rootId,
                                getDraggedSheet()!!.id,
                                getToPosition() + offset
                            ).build<SheetIdIndexResponse>(object : KHttp.Listen<SheetIdIndexResponse?>() {
                                override fun onResponse(response: SheetIdIndexResponse?) {
                                    //判断是否需要修改主页的ID
                                    if (response != null && (getFromPosition() == 0 || getToPosition() == 0)) {
                                        loading = true

                                        editMindmapActivity?.viewModel?.setMainSheetId(
                                            response.rootId,
                                            true, object : EditMindmapVM.MainSheetIdSaveCallBack {
                                                override fun saveCallBak() {
                                                    buildSheetListRequest(0).build<MindSheetageListBean>(object : KHttp.Listen<MindSheetageListBean?>() {

                                                        override fun onError(code: Int, error: String?) {
                                                            if (code == 0) {
                                                                // This path clears the list and adds nothing, so it
                                                                // always takes the early return after the redraw.
                                                                mAdapter.data.clear()
                                                                mAdapter.data.addAll(ArrayList())
                                                                if (mAdapter.data.isEmpty()) {
                                                                    mAdapter.notifyDataSetChanged()
                                                                    return
                                                                }
                                                                val item = mAdapter.data[0]
                                                                item._isCheck = true
                                                                item._isFinshLoad = true
                                                                selectSheet(item)
                                                            }
                                                        }

                                                        override fun onResponse(response: MindSheetageListBean?) {
                                                            mAdapter.data.clear()
                                                            mAdapter.data.addAll(response?.sheets ?: ArrayList())
                                                            val item = mAdapter.data[0]
                                                            item._isCheck = true
                                                            item._isFinshLoad = true
                                                            selectSheet(item)
                                                        }

                                                    })
                                                }
                                            }
                                        )
                                    }
                                }

                                override fun onError(code: Int, error: String?) {
                                    ToastUtils.showToast(error ?: "")
                                    // The drag has already reordered the rows on screen, so a
                                    // failed move reloads the first batch to show the server's
                                    // order again.
                                    loadSheetPages(0)
                                }
                            })

                        }

                    }

                })
            }


        }

        /**
         * These getters expose the positions and sheet recorded by this drag to the nested request
         * callbacks above.
         */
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

        /**
         * Refresh and load more are turned off so a pull during the drag cannot reload the list.
         * The start position and the sheet at it are recorded for drag end.
         */
        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            refresh_rv_recycle.setEnableRefresh(false)//禁止刷新
            refresh_rv_recycle.setEnableLoadMore(false)//禁止加载

            dragSheets = arrayListOf<MindSheetPageBean>().apply { addAll(mAdapter.data) }
            this.fromPosition = pos
            this.draggedSheet = mAdapter.data[fromPosition]
            Log.d("sheet->", "start :" + fromPosition + " " + draggedSheet)
            Log.d("sheet->", "OnItemDrag :" + mAdapter.data)

            var holder: BaseViewHolder = viewHolder as BaseViewHolder
            val startColor = Color.rgb(245, 245, 245)
            val endColor = Color.WHITE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Fades the row from white to light gray, the reverse of the fade at drag end.
                val anim1 = ValueAnimator.ofArgb(endColor, startColor)
                anim1.addUpdateListener { animateBackgroundToGray(holder, it) }
                anim1.setDuration(300).start()

            }

        }
    }

    companion object {

        private val DEFAULT_MODE = 0

        /**
         * setMode(MODE_SHARE) switches every request to the group endpoints; any other value uses
         * the personal ones.
         */
        val MODE_SHARE = 1

   }

}
