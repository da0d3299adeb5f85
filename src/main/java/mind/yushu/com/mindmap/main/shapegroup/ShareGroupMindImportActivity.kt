/*
 * Lets the user browse their own mind maps and folders and import one into a share group. onCreate
 * reads the group and parent ids from the intent, wires up the list and search box, then loads the
 * first listing. Opening a folder pushes its id onto folderHistory and reloads the list with that
 * id as parentId; back pops the stack and closes the screen once the stack is empty. Tapping a
 * mind map asks for confirmation and then sends the import request. Search replaces the list with
 * matches for the typed text.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.dialog.OkCancelDialog
import app.ui.ApiUrls
import app.ui.createApi
import app.ui.bindClickListenersTo
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.TimeUtils
import app.util.ResourceUtil
import app.util.setTagClick

import kotlinx.android.synthetic.main.activity_share_group_import.*

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindListBeans
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindMap
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import ui.dialog.WaitDialog

class ShareGroupMindImportActivity : BaseActivity(), View.OnClickListener, SearchEditInputView.TextChanged  {
    companion object {
        val GROUP_ID = "groupId"
        val PARENT_ID = "parentId"
    }
    /**
     * Both ids come from the launching intent and are only sent in the import and search requests,
     * never used for browsing.
     */
    private lateinit var groupId: String
    private lateinit var parentId: String
    private lateinit var adapter: MindMapAdapter

    /**
     * Sent as parentId on every list fetch; it starts empty and is reset to empty when back leaves
     * the only folder in folderHistory.
     */
    private var currentFolderId = ""
    /**
     * Stack of opened folder ids whose last entry always equals currentFolderId. Example: open A
     * then B gives [A, B] with B shown; back gives [A]; back again gives [] and the starting
     * listing; a further back finishes.
     */
    private val folderHistory = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUiUtils.applyDarkStatusBar(this,ThemeColors.resolveColor(ThemeColors.defaultColor))

        // The `!!` makes onCreate throw if the intent lacks either extra.
        groupId = intent.getStringExtra(GROUP_ID)!!
        parentId = intent.getStringExtra(PARENT_ID)!!

        inflater.inflate(R.layout.view_empty, null, false)
        // Must run before the view lookups below, since recycler_view, rl_back and seiv_edit live
        // in this layout.
        inflater.inflate(R.layout.activity_share_group_import, rootLayout, true)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter's init attaches itself and a vertical layout manager to the view, so nothing
        // else is needed here.
        adapter = MindMapAdapter(recyclerView, ArrayList())
        this.bindClickListenersTo(rl_back)
        // Routes every search text change to searchTextChanged.
        seiv_edit.listen = this
        seiv_edit.setHintText(ResourceUtil.getStringRes(R.string.share_group_search_my_mind))

        // Loads the listing for the empty starting currentFolderId.
        fetchMindList()

    }

    /**
     * Binds one row per MindMap and decides on tap whether to drill into a folder or offer an
     * import.
     */
    inner class MindMapAdapter(recyclerView: RecyclerView, data: MutableList<MindMap>) :
        BaseQuickAdapter<MindMap, BaseViewHolder>(R.layout.item_share_group_mind_item, data) {
        init {
            val linearLayoutManager = LinearLayoutManager(recyclerView.context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = this
        }
        override fun convert(helper: BaseViewHolder, item: MindMap) {
            val itemView = helper.itemView
            // The pin flag is hidden on every row.
            itemView.findViewById<TextView>(R.id.tv_item_flag_zhiding).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_item_title).text = item.name
            itemView.findViewById<TextView>(R.id.tv_create_time).text = TimeUtils.formatRelativeTime(item.createTime)

            // Folders show their child count and a folder icon; maps show their subtitle and the
            // mind map icon.
            if (item.isDir) {
                itemView.findViewById<TextView>(R.id.tv_item_subtitle).text = ResourceUtil.getStringRes(R.string.share_group_has_file) + item.childrenNum + ResourceUtil.getStringRes(R.string.Global_File)
                itemView.findViewById<ShapeImageView>(R.id.siv_image).setImageResource(R.mipmap.share_group_mind_file_icon)
            } else {
                if (!TextUtils.isEmpty(item.cover)) {
                    itemView.findViewById<TextView>(R.id.tv_item_subtitle).text = item.subtitle
                    itemView.findViewById<ShapeImageView>(R.id.siv_image).setImageResource(R.mipmap.mind_map_icon)
                } else {
                    itemView.findViewById<TextView>(R.id.tv_item_subtitle).text = item.subtitle
                    itemView.findViewById<ShapeImageView>(R.id.siv_image).setImageResource(R.mipmap.mind_map_icon)
                }
            }

            // The tapped item is passed back as mindmap, so the handler acts on the bound row
            // rather than a captured position.
            itemView.setTagClick(item) { _,mindmap ->
                if(mindmap.isDir){
                    // Pushing before fetching keeps folderHistory's last entry equal to the folder
                    // now being loaded.
                    folderHistory.add(mindmap.id)
                    currentFolderId = mindmap.id
                    fetchMindList()
                }else{
                    val dialog = OkCancelDialog()
                    dialog.setDismissAllowed(false)
                    dialog.setOnCreateCallback { dialogFragment, customDialogView ->
                        customDialogView.findViewById<TextView>(R.id.tv_dialog_title).text = ResourceUtil.getStringRes(R.string.Operation_Confirm)
                        customDialogView.findViewById<TextView>(R.id.tv_dialog_message).text = ResourceUtil.getStringRes(R.string.import_mind_dialog_message)

                        customDialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener { dialogFragment.dismiss() }
                        customDialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {

                            // The request sends mindMapId, not the row id, plus the intent's
                            // groupId and parentId, with a progress dialog and error toasts.
                            createApi(ApiUrls.importMindUrl()).showErrorToast(true).showProgressDialog(true,this@ShareGroupMindImportActivity)
                                .put("mindMapId" to mindmap.mindMapId).put("groupId" to groupId).put("parentId" to parentId)
                                .build(object :KHttp.Listen<String?>(){
                                    override fun onError(errCode:Int, errMsg: String?) {
                                        dialogFragment.dismiss()
                                        // Only error code 0 closes the screen; any other code just
                                        // closes the dialog and leaves the list open for another
                                        // try.
                                        if (errCode == 0) {
                                            finish()
                                        }
                                    }

                                    // A successful import closes both the dialog and the activity.
                                    override fun onResponse(response:String?) {
                                        dialogFragment.dismiss()
                                        finish()
                                    }
                                })
                        }
                    }

                    dialog.showDialog(supportFragmentManager)
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when (v) {
            rl_back -> {
                // Back walks up the folder stack first and only finishes when no folder is open.
                if (folderHistory.isEmpty()) {
                    finish()
                } else if (folderHistory.size == 1) {
                    folderHistory.clear()
                    currentFolderId = ""
                    fetchMindList()
                } else {
                    // Pops the current folder and shows its parent, e.g. [A, B, C] becomes [A, B]
                    // with B loaded.
                    folderHistory.removeAt(folderHistory.size - 1)
                    currentFolderId = folderHistory[folderHistory.size - 1]
                    fetchMindList()
                }
            }
            else -> {}
        }
    }

    /**
     * Fetches the children of currentFolderId and swaps them into the adapter; on error only the
     * wait dialog closes, so the previous list stays.
     */
    private fun fetchMindList() {
        //获取列表数据  parentId <- currentFolderId
        // 显示loading
        WaitDialog.show(this)

        createApi(ApiUrls.mindListUrl()).put("parentId" to currentFolderId).build(object :KHttp.Listen<MindListBeans>(){
            override fun onError(errCode:Int, errMsg: String?) {
                WaitDialog.dismiss()
            }

            override fun onResponse(any: MindListBeans) {
                // 收起loading, 更新any数据到adapter
                WaitDialog.dismiss()
                any?.let {
                    // Clearing before adding replaces the rows rather than appending.
                    adapter.data.clear()
                    adapter.data.addAll(it.entities)
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun searchTextChanged(key: String) {
        // 搜索
        WaitDialog.show(this)
        // Sends the intent's parentId, not currentFolderId, and leaves folderHistory untouched, so
        // back still follows the browsing stack.
        createApi(ApiUrls.searchMindUrl()).put("query" to key).put("parentId" to parentId).build(object :KHttp.Listen<MindListBeans>(){
            override fun onError(errCode:Int, errMsg: String?) {
                WaitDialog.dismiss()
            }

            override fun onResponse(any: MindListBeans) {
                // 收起loading, 更新any数据到adapter
                WaitDialog.dismiss()
                any?.let {
                    // A response without entities leaves the current rows as they are.
                    if(it.entities != null){
                        adapter.data.clear()
                        adapter.data.addAll(it.entities)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }
}
