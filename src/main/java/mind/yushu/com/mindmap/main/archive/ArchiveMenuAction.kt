/*
 * Fills the long-press options sheet for one archive tile and carries out the chosen option
 * against ArchiveBookCaseActivity. The activity passes it as the sheet's on-create callback; every
 * option is shown for maps, while copy and take-out are hidden for folders. Reorder, rename and
 * delete hand off to the activity's dialogs, and move opens ArchivesMoveActivity with the archive
 * id. Copy and take-out call the server directly, and for those two an onError with code 0 is
 * treated the same as onResponse.
 */
package mind.yushu.com.mindmap.main.archive

import android.content.Intent
import android.view.View
import android.widget.TextView
import ui.dialog.WaitDialog
import app.intent.IntentExtras
import app.ui.ApiUrls
import app.ui.IntentKeys
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.MainTabActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupMind
import app.ui2.ToastUtils

/**
 * Implements the (dialog, view) function type so it can be passed to setOnCreateCallback; bean is
 * the tile that was long-pressed.
 */
class ArchiveMenuAction(private val bean: ArchiveBean, private val activity: ArchiveBookCaseActivity) : (BaseDialogFragment, View) -> Unit {
    override fun invoke(dialogFragment: BaseDialogFragment, view: View) {
        bindOptionsDialog(dialogFragment, view)
    }

    fun bindOptionsDialog(dialogFragment: BaseDialogFragment, view: View) {
        view.findViewById<TextView>(R.id.tv_title_name).setText(bean.name)
        view.findViewById<TextView>(R.id.tv_delete).setTextColor(activity.resources.getColor(R.color.text_color_EC705A))
        // Reorder is shown for both folders and maps; it reorders the whole grid, not only this
        // bean.
        view.findViewById<TextView>(R.id.tv_order).visibility = View.VISIBLE
        view.findViewById<View>(R.id.line_order).visibility = View.VISIBLE
        if (bean.isDir) {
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
        // One listener serves all seven items and dispatches on the clicked view's id.
        // hostActivity and bookCaseActivity both receive the same activity.
        val listener = View.OnClickListener { v: View -> onOptionClick(dialogFragment, activity, bean, activity, v) }
        view.findViewById<TextView>(R.id.tv_order).setOnClickListener(listener)
        view.findViewById<TextView>(R.id.tv_rename).setOnClickListener(listener)
        view.findViewById<TextView>(R.id.tv_delete).setOnClickListener(listener)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(listener)
        view.findViewById<TextView>(R.id.tv_move).setOnClickListener(listener)
        view.findViewById<TextView>(R.id.tv_copy).setOnClickListener(listener)
        view.findViewById<TextView>(R.id.tv_off_archive).setOnClickListener(listener)
    }

    private fun onOptionClick(dialog: BaseDialogFragment, hostActivity: ArchiveBookCaseActivity, archiveBean: ArchiveBean, bookCaseActivity: ArchiveBookCaseActivity, it: View) {
        // Every branch dismisses the sheet first, so follow-up dialogs and screens do not open
        // beneath it.
        when (it.id) {
            R.id.tv_cancel -> dialog.dismiss()
            R.id.tv_order -> {
                dialog.dismiss()
                bookCaseActivity.showModifyOrderDialog()
            }
            R.id.tv_rename -> {
                dialog.dismiss()
                bookCaseActivity.showRenameDialog(archiveBean)
            }
            R.id.tv_delete -> {
                dialog.dismiss()
                bookCaseActivity.showDeleteArchiveDialog(archiveBean)
            }
            R.id.tv_move -> {
                dialog.dismiss()
                // The move screen receives only the id; the grid reloads through the activity's
                // onResume on return.
                val pairs = arrayOf(IntentKeys.archiveIdKey to archiveBean.id)
                val intent = Intent(bookCaseActivity, ArchivesMoveActivity::class.java)
                for (pair in pairs) {
                    IntentExtras.putExtra(intent, pair.first, pair.second)
                }
                bookCaseActivity.startActivity(intent)
            }
            R.id.tv_copy -> {
                dialog.dismiss()
                //调接口移动到，最近编辑页面
                WaitDialog.show(hostActivity)
                val request = ApiUrls.copyArchiveToRecent(archiveBean.id).showErrorToast(true)
                val listen = object : KHttp.Listen<Any?>() {
                    override fun onError(error: Int, msg: String?) {
                        WaitDialog.dismiss()
                        // Code 0 counts as success without a body: same toast, broadcast and
                        // navigation as onResponse; other codes only close the wait dialog.
                        if (error == 0) {
                            ToastUtils.showToast(R.string.Copied_to_recent_authoring)
                            // Broadcasts this action so that receivers registered for it can
                            // update, then opens MainTabActivity.
                            val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                            hostActivity.sendBroadcast(intent)
                            hostActivity.startActivity(Intent(hostActivity, MainTabActivity::class.java))

                        }
                    }

                    override fun onResponse(data: Any?) {
                        val ret = data as ShareGroupMind?
                        WaitDialog.dismiss()
                        ToastUtils.showToast(R.string.Copied_to_recent_authoring)
                        val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                        hostActivity.sendBroadcast(intent)
                        hostActivity.startActivity(Intent(hostActivity, MainTabActivity::class.java))
                    }
                }
                request.build<ShareGroupMind>(listen)
            }
            R.id.tv_off_archive -> {
                dialog.dismiss()
                //调取出书房接口

                WaitDialog.show(hostActivity)
                val request = ApiUrls.removeFromArchive(archiveBean.id).showErrorToast(true)
                val listen = object : KHttp.Listen<Any?>() {
                    override fun onError(error: Int, msg: String?) {
                        WaitDialog.dismiss()
                        if (error == 0) {
                            bookCaseActivity.getPageRecyclerView().onRefresh()

                            val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                            hostActivity.sendBroadcast(intent)
                            hostActivity.startActivity(Intent(hostActivity, MainTabActivity::class.java))
                        }
                    }

                    override fun onResponse(data: Any?) {
                        val ret = data as String?
                        WaitDialog.dismiss()
                        bookCaseActivity.getPageRecyclerView().onRefresh()

                        val intent = Intent("APP_Definition_ACTION_REFRESH_MY_MIND_LIST_DATA")
                        hostActivity.sendBroadcast(intent)
                        hostActivity.startActivity(Intent(hostActivity, MainTabActivity::class.java))
                    }
                }
                request.build<String>(listen)
            }
        }
    }
}
