/*
 * Shows the children of one archive as a horizontal row of book views, and routes taps on them to
 * the matching screen or dialog. An extra placeholder bean, `emptyArchive`, sits at the end of the
 * row in normal mode; tapping it opens a menu to create a bookcase or import maps. `bindData`
 * stores the fragment, activity and parent archive that later clicks and dialogs use, so it has to
 * run before any item is tapped. When `selectArchiveMode` is set, a chosen map goes back to
 * `SelectConnectMapListActivity` or into a home-screen widget instead of being opened in the
 * editor.
 */
package mind.yushu.com.mindmap.main.archive

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.InputMobileDialog
import app.intent.IntentExtras
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import app.util.DateFormatter
import app.util.LoginNavigator
import app.util.setTagClickPair
import app.util.setTagLongClick
import archive.ui.ArchiveFragment
import archive.ui.BottomSelectMindBookDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.http.kotlin.HttpProtocolPacket
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.http.kotlin.RequestRunnable
import mind.yushu.com.mindmap.main.appwidget.MindWidget
import mind.yushu.com.mindmap.main.edit.selectmap.ConnectMapSheetDialog
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData
import ui.dialog.TitleMessageDialog
import ui.dialog.WaitDialog

class ArchivesRecycleView : RecyclerView {
    /**
     * When true, the create-bookcase dialog gets extra bottom padding.
     */
    var inMainTabActivity = false
    lateinit var mAdapter : ItemAdapter
    /**
     * Parent archive from the last `bindData`; its id becomes the parent of a new bookcase and it
     * is passed to the import screen.
     */
    private var archive: ArchiveBean? = null
    private var activity: FragmentActivity? = null
    private var fragment : ArchiveFragment? = null
    //选择归档模式相关
    var selectArchiveMode  = false
    /**
     * -1 means no widget is being set up; any other value makes `openArchive` save the picked map
     * into that widget.
     */
    var widgetId = -1
    /**
     * Shared placeholder instance; `bindData` finds and removes it by `contains`/`remove` before
     * appending it again.
     */
    val emptyArchive = ArchiveBean.emptyBean

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initAdapter()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initAdapter()
    }


    /**
     * Runs from the constructors, while `selectArchiveMode` still has its default false, so the
     * placeholder is always present until `bindData` rebuilds the list.
     */
    private fun initAdapter() {
        mAdapter =ItemAdapter(this)
        if (!selectArchiveMode){
            mAdapter.addData(emptyArchive)
        }

    }


    /**
     * The input dialog cannot be dismissed by outside touches and closes only through its cancel
     * or create buttons.
     */
    private fun showCreateBookcaseDialog() {
        val waitShowDialog=  InputMobileDialog().apply {
            if (inMainTabActivity){
                setBottomPadding(AppUiUtils.dpToPx(50f))
            }
            setDismissAllowed(false)

        }.setOnCreateAction(object : BaseDialogFragment.Action {
            override fun doFuncOnCreate( baseDialogFragment: BaseDialogFragment, view: View) {
                (view.findViewById<TextView>(R.id.tv_title_input_edit_text)).text = context.getString(R.string.create_bookcase)
                view.findViewById<View>(R.id.btn_cancel_input_edit_text).setOnClickListener {
                    baseDialogFragment.dismiss()
                }
                val editText = view.findViewById<EditText>(R.id.et_input_edit_text)
                val save_tv = view.findViewById<TextView>(R.id.btn_submit_input_edit_text)
                save_tv.setText(R.string.Global_Create)
                save_tv.setTextColor(resources.getColor(R.color.text_color_EC705A))
                save_tv.setOnClickListener {
                    // An empty name shows a toast and leaves the dialog open.
                    if (TextUtils.isEmpty(editText.text)){
                        ToastUtils.showToast(R.string.empty_text)
                        return@setOnClickListener
                    }
                    baseDialogFragment.dismiss()
                    // With no bound archive the parent id falls back to an empty string.
                    val build = ApiUrls.createDir(archive?.id ?:"" , editText.text.toString(),0 ).showErrorToast(true)
                    val listen = object : KHttp.Listen<Any?>(){
                                override fun onError(errorCode: Int, errorMsg: String?) {
                                }

                                // A non-null response makes the fragment reload, so the new
                                // bookcase appears in the list; errors are ignored.
                                override fun onResponse(response: Any?) {
                                    if(response != null){
                                        fragment?.recyclerHelper?.onRefresh()
                                    }
                                }

                            }
                    // The wait dialog appears only when the request asks for progress and has a
                    // context.
                    if (build.showProgress && build.context != null){
                        WaitDialog.show(build.context!!)
                    }
                    // The server reply is parsed into an `ArchiveBean` and handed to `listen`.
                    val callback = build.getCallBack(ArchiveBean::class.java, listen)
                    val httpProtocoPacket = HttpProtocolPacket(build.api, build.pairs, callback)
                    httpProtocoPacket.setIgnoreCodeGreaterThanZero(build.isIgnoreCodeGreaterThanZero)
                    // The request runs through `IOController`'s task queue, not on the click
                    // thread.
                    IOController.get().queueExecutTask(RequestRunnable(httpProtocoPacket))
                }
            }

        })
        // Assumes `bindData` has already set `activity`.
        waitShowDialog.showDialog(activity!!.supportFragmentManager)
    }

    private fun startImportActivity() {
        // Passes the empty placeholder bean when no parent archive is bound yet.
        val pairs = arrayOf(ArchiveMindImportActivity.getTag() to (archive ?: ArchiveBean.emptyBean))
        val intent = Intent(context, ArchiveMindImportActivity::class.java)
        for (pair in pairs){
            IntentExtras.putExtra(intent, pair.first, pair.second)
        }
        context.startActivity(intent)

    }

    /**
     * Rebuilds the adapter data from `archive.children`. The placeholder is removed first and then
     * added back at the end, so it stays last and appears only once. Example: children [A, B,
     * empty] become [A, B, empty] in normal mode and [A, B] in select mode. This changes the
     * bean's own children list.
     */
    fun bindData(fragment: ArchiveFragment, activity: FragmentActivity, archive: ArchiveBean ){
        this.fragment = fragment
        this.activity= activity
        this.archive = archive

        val children = archive.children as ArrayList<ArchiveBean>
        if (children.contains(emptyArchive)){
            children.remove(emptyArchive)
        }
        mAdapter.data.clear()
        if (!selectArchiveMode){
            children.add(emptyArchive)
        }
        mAdapter.data.addAll(children)
        mAdapter.notifyDataSetChanged()

    }


    /**
     * In select mode the chosen archive is stored under `IntentKeys.objectKey` in the host
     * activity's intent, and the method then returns whatever the host is. Otherwise it opens the
     * map in `ArchiveMindMapActivity`.
     */
    fun openArchive(archive : ArchiveBean, serverid: String){
        if (selectArchiveMode){
            val activity= activity
            val intent = activity?.intent
            intent?.putExtra(IntentKeys.objectKey,archive)
            if (activity is SelectConnectMapListActivity){
                // With a widget id, the user confirms first; the map's name, formatted creation
                // time, id and cover are then saved to that widget and the host screen closes.
                if(widgetId!=-1){
                    val dialog = TitleMessageDialog(activity)
                    dialog.setTitle(R.string.Mind_Alert_Title)
                    dialog.setMessage(AppUiUtils.getString(R.string.Confirm_to_associate_the_map))
                    dialog.setPositiveButton  { it ->
                        MindWidget.saveArchiveWidget(
                            activity,
                            archive.name,
                            DateFormatter.formatDate(archive.cerateTime),
                            widgetId,
                            archive.mindMapId,
                            archive.cover
                        )
                        this@ArchivesRecycleView.activity?.finish()
                    }
                    dialog.setNegativeButtonListener { dialog.dismiss() }
                    dialog.show()

                }else{
                    // Without a widget id, the sheet dialog picks a target for the map. Its
                    // callback calls the host's `onActivityResult` directly with the intent that
                    // carries the archive, as if a child screen had returned it.
                    ConnectMapSheetDialog(). showSelector(activity, archive.mindMapId) {
                        (this@ArchivesRecycleView.activity as SelectConnectMapListActivity).onActivityResult(SelectConnectMapListActivity.requestCodeSelect, SelectConnectMapListActivity.requestCodeImport, intent)
                    }
                }

            }

            return
        }
        // `serverid` serves as two of the packet's arguments; only the packet's id is passed on as
        // the sheet id.
        val packetData = HttpOutboundGetMindMapPacketData(serverid ,"",serverid)
        val archiveMindMap = Intent(context, ArchiveMindMapActivity::class.java)
        // Every open uses the same fixed extras: sheet mode on, the sheet id from the packet, and
        // -1 for the other ids.
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID", packetData.id)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", true)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", -1)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false)
        archiveMindMap.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1)
        context.startActivity(archiveMindMap)

    }

    /**
     * Building the adapter also sets up the recycler view passed in: it gets a horizontal linear
     * layout manager and this adapter.
     */
    inner class ItemAdapter(recyclerView: RecyclerView) :
        BaseQuickAdapter<ArchiveBean, BaseViewHolder>(R.layout.item_archives_main,  ArrayList<ArchiveBean>()) {

        init {
            val layoutManager = LinearLayoutManager(recyclerView.context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = this
        }

        override fun convert(helper: BaseViewHolder, item: ArchiveBean) {
            // `layoutPosition` is handed to the book view together with the bean.
            helper.itemView.findViewById<ArchiveBookView>(R.id.iv_archiveView).bindArchive(helper.layoutPosition, item)
            // A long press does nothing in select mode or on the placeholder. Logged-out users are
            // sent to login; otherwise the fragment shows its menu for that archive.
            helper.itemView.findViewById<ArchiveBookView>(R.id.iv_archiveView).setTagLongClick(item){ view,archive:ArchiveBean ->
              if (selectArchiveMode){
                  return@setTagLongClick
              }
              if(!MindMe.get().isLogin()){
                  LoginNavigator.openLogin(context)
                  return@setTagLongClick
              }
              if (!archive._isEmtyArchiveBean){
                  fragment?.showArchiveMenu(archive, false , this@ArchivesRecycleView)

              }
          }
            // The order of checks on a tap is: login, then placeholder, then directory, then a
            // plain map.
            helper.itemView.findViewById<ArchiveBookView>(R.id.iv_archiveView).setTagClickPair(helper,item){
             view ,helper,archive : ArchiveBean ->
                if (!MindMe.get().isLogin()){
                    LoginNavigator.openLogin(context)
                }
                else if (archive._isEmtyArchiveBean ==true ){
                    BottomSelectMindBookDialog().apply {
                        setOnCreateCallback { dialog,view ->
                            view.findViewById<Button>(R.id.btn_create_bookrack).visibility = VISIBLE
                            view.findViewById<Button>(R.id.btn_create_bookrack).setOnClickListener{
                                fragment?.showCreateArchiveDialog()

                            }
                            view.findViewById<Button>(R.id.btn_import).setOnClickListener{
                                dialog.dismiss()
                                startImportActivity()
                            }
                            view.findViewById<Button>(R.id.btn_create_bookscase).setOnClickListener{
                                dialog.dismiss()
                                showCreateBookcaseDialog()

                            }
                            view.findViewById<Button>(R.id.btn_cancel).setOnClickListener{
                                dialog.dismiss()
                            }
                        }

                    }.showDialog(activity!!.supportFragmentManager)
                }
                else{
                    // Directories open as a nested bookcase screen; anything else opens as a map.
                    if(archive.isDir==true){
                        if (selectArchiveMode){
                            // In select mode the nested screen is started for a result and gets
                            // the select flag, widget id and directory. A choice made there can
                            // then come back through `requestCodeSelect`.
                            val intent = Intent(activity,ArchiveBookCaseActivity::class.java)
                            intent.putExtra(SelectConnectMapListActivity.selectModeKey, true)
                            intent.putExtra(SelectConnectMapListActivity.widgetIdKey, widgetId)
                            intent.putExtra(IntentKeys.objectKey,archive)
                            activity?.startActivityForResult(intent,SelectConnectMapListActivity.requestCodeSelect)

                        }else{
                            // The plain path does nothing when no activity has been bound.
                            val context: Context? = activity
                            if (context != null){
                                val pairs = arrayOf(IntentKeys.objectKey to archive)
                                val intent = Intent(context, ArchiveBookCaseActivity::class.java)
                                for (pair in pairs){
                                    IntentExtras.putExtra(intent, pair.first, pair.second)
                                }
                                context.startActivity(intent)
                            }

                        }
                    }else{
                        // The item's `mindMapId` is used as the server id for opening the map.
                        openArchive(item, item.mindMapId)
                    }
                }
            }
        }
        }
    }
