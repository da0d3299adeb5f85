/*
 * Shows a server-side list of mind maps and folders so the user can pick a mind map to import the
 * archive passed in the intent. onCreate reads the ArchiveBean extra, inflates the layout, builds
 * the adapter and loads the first list. Tapping a folder stores its id in parentId and reloads
 * that folder's contents into the same adapter. Tapping a mind map opens a confirm dialog whose OK
 * button sends the import request and closes the screen on success.
 */
package mind.yushu.com.mindmap.main.archive

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_archive_import.*
import kotlinx.android.synthetic.main.item_share_group_mind_item.view.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.basemode.isSpaceFullInMind
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindListBeans
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindMap
import ui.dialog.WaitDialog

class ArchiveMindImportActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before the first loadMindList call, whose response callback writes into
     * it.
     */
    private lateinit var adapter: MindMapAdapter
    /**
     * Stays null if the extra is missing or is not an ArchiveBean; then the dialog's OK button
     * sends nothing and leaves the dialog open.
     */
    private var archiveBean: ArchiveBean? = null
    /**
     * Sent as the parentId of every list request and replaced with the id of each folder the user
     * taps.
     */
    private var parentId: String = "";
    /**
     * Gets one id appended, in tap order, each time a folder is opened.
     */
    private val folderIds:ArrayList<String>  = ArrayList<String>()

    companion object {
        // Used to read the intent extra; getTag exposes it so callers can store the extra under
        // the same key.
        private val archiveBeanKey = "ArchiveBean"
        fun getTag(): String {
            return archiveBeanKey
        }
    }

    /**
     * The init block gives the RecyclerView a vertical layout manager and sets this adapter on it,
     * so constructing the adapter is enough to attach it.
     */
    inner class MindMapAdapter(recyclerView: RecyclerView, list: MutableList<MindMap>): BaseQuickAdapter<MindMap,BaseViewHolder>(R.layout.item_share_group_mind_item,list){
        init {
            val layoutManager_ = LinearLayoutManager(recyclerView.context)
            layoutManager_.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = layoutManager_
            recyclerView.adapter = this
        }

        override fun convert(helper: BaseViewHolder, item: MindMap) {
            // The pin flag is hidden on every row.
            helper.itemView.tv_item_flag_zhiding.visibility = View.GONE

            helper.itemView.tv_item_title.text = item.name
            helper.itemView.tv_create_time.text = TimeUtils.formatRelativeTime(item.createTime)
            // Comparing with true makes a null isDir count as a file.
            if (true == item.isDir) {  //文件夹布局
                // Subtitle is the prefix string, the child count and the suffix string joined;
                // with childrenNum 3 it reads prefix + "3" + suffix.
                helper.itemView.tv_item_subtitle.text = ResourceUtil.getStringRes(R.string.share_group_has_file)+item.childrenNum + ResourceUtil.getStringRes(R.string.Global_File)
                helper.itemView.siv_image.setImageResource(R.mipmap.share_group_mind_file_icon)

            } else {
                if (true == !TextUtils.isEmpty(item.cover)) { //有封面的普通文件
                    helper.itemView.tv_item_subtitle.text = item.subtitle
                    helper.itemView.siv_image.setImageResource(R.mipmap.mind_map_icon)

                } else {
                    helper.itemView.tv_item_subtitle.text = item.subtitle
                    helper.itemView.siv_image.setImageResource(R.mipmap.mind_map_icon)
                }
            }
            // The row's item is bound as the tag and handed back as tag when the row is clicked.
            helper.itemView.setTagClick(item) { v, tag ->
                if (true == tag.isDir) { //如果点击的是文件夹，添加上一级文件夹的id
                    folderIds.add(tag.id)

                    // Setting parentId before reloading makes the request fetch this folder's
                    // children, which replace the current rows.
                    parentId = tag.id
                    loadMindList()
                }else{
                    val dialog: BaseDialogFragment = OkCancelDialog()
                    dialog.setDismissAllowed(false)
                    dialog.setOnCreateCallback { dialog, view ->
                        view.findViewById<TextView>(R.id.tv_dialog_title).text =  ResourceUtil.getStringRes(R.string.Operation_Confirm)
                        view.findViewById<TextView>(R.id.tv_dialog_message).text =  ResourceUtil.getStringRes(R.string.import_archive_dialog_message)
                        view.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener { dialog.dismiss() }
                        view.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                            // Without an archive the block is skipped, so neither the request nor
                            // the dismiss calls run.
                            archiveBean?.run {    //archiveBean可能为null
                                WaitDialog.show(context)
                                // Pairs the chosen mind map's mindMapId with the archive's id for
                                // the import request.
                                ApiUrls.getArchiveToBranchesUrl(tag.mindMapId,id)
                                        .showErrorToast(true)
                                        .build(object :KHttp.Listen<String?>(){
                                            override fun onError(code:Int, msg: String?) {
                                                WaitDialog.dismiss()
                                                dialog.dismiss()
                                                // An error code of 0 also closes the screen, just
                                                // like a successful response.
                                                if (true == (0 == code)) { //错误码为0时直接退出该界面
                                                    finish();
                                                }else if(true == code.isSpaceFullInMind()){ //空间已满时弹出提示框
                                                    // Posted to the UI thread before the storage-full
                                                    // dialog is created.
                                                    runOnUiThread { AppUiUtils.createStorageFullDialog() }
                                                }
                                            }

                                            override fun onResponse(resultBean: String?) {
                                                WaitDialog.dismiss();
                                                dialog.dismiss();
                                                finish() //导入成功直接结束该界面
                                            }
                                        })
                            }
                        }
                    }
                    dialog.showDialog(supportFragmentManager)
                }
            }
        }

    }

    /**
     * Fetches the entries under parentId; on error only the wait dialog closes, so the previous
     * rows stay visible.
     */
    private fun loadMindList() {
        WaitDialog.show(this)
        createApi(ApiUrls.mindListUrl())
                .put("parentId" to parentId)
                .build(object  : KHttp.Listen<MindListBeans?>(){
                    override fun onError(code: Int, msg: String?) {
                        WaitDialog.dismiss()
                    }

                    override fun onResponse(resultBean: MindListBeans?) {
                        WaitDialog.dismiss()
                        // A null response leaves the current rows unchanged; otherwise the rows
                        // are cleared and the new entities added.
                        resultBean?.run {
                            adapter.data.clear()
                            adapter.notifyDataSetChanged()
                            adapter.addData(resultBean.entities)
                        }
                    }

                })
    }

    override fun onClick(v: View?) {
        when (v) {
            // Back closes the whole screen; it does not step up to the parent folder.
            rl_back -> finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.statusBarColor))
        try {
            // A missing extra or failed cast is caught here and leaves archiveBean null.
            archiveBean = intent.getSerializableExtra(archiveBeanKey) as ArchiveBean
        } catch (e: Exception) {

        }
        layoutInflater.inflate(R.layout.view_empty, null, false)
        // The layout must be attached to rootLayout before recycler_view and rl_back are used on
        // the next lines.
        layoutInflater.inflate(R.layout.activity_archive_import, rootLayout, true)
        adapter = MindMapAdapter(recycler_view, ArrayList<MindMap>())

        this.bindClickListenersTo(rl_back)
        // The first load uses the initial parentId.
        loadMindList()
    }
}
