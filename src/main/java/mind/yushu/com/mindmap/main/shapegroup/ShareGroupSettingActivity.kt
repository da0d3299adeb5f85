/*
 * Shows one shared group's settings and routes the user to pages, dialogs and requests that change
 * them. onViewReady reads the group id, and each onPostResume posts a reload. The reload fetches a
 * GroupSettingDesc, stores it in groupSetting, binds the row click listeners and fills the name,
 * notice, tags, member count and storage views. onClick sends each tap to a sub-page, a
 * confirmation dialog chain or the member-limit purchase flow, using the creator flag. Until the
 * first load succeeds, groupSetting is null and onClick and the dialog entry points do nothing.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.OkCancelDialog
import app.dialog.ShapeGroupOkCancelDialog
import app.dialog.ShareGroupBuyDialog
import app.intent.ActivityResultHandler
import app.intent.IntentExtras
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import app.util.LoginNavigator
import app.util.ResourceUtil
import app.util.setTagClickPair
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.crisps.old.ReportCrispsActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.GroupSettingDesc
import mind.yushu.com.mindmap.main.kotlinTools.bean.MBeansPrice
import mind.yushu.com.mindmap.main.kotlinTools.bean.M_Bean_Maximum
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType
import ui.dialog.WaitDialog

/**
 * 分享群设置界面
 */
@ActivityConfig(layoutId = R.layout.activity_share_grouo_setting,
        titleName = R.string.Global_Setting,
        immersive = true, showTtitleBar = true, viewScroll = true)
/**
 * Every setting row, the dissolve/exit button and the title-bar report action come back through
 * onClick; row listeners are bound only after a successful settings load.
 */
class ShareGroupSettingActivity : KtBaseActivity() {

    companion object {
        /**
         * Passed to setResult when the user leaves or dissolves the group, then the activity
         * finishes; the caller reads it through getResultCode().
         */
        private const val RESULT_CODE = 10

        fun getResultCode(): Int {
            return RESULT_CODE
        }
    }

    /**
     * Set once in onViewReady and then sent as "groupId" or IntentKeys.idKey by every request and
     * sub-page on this screen.
     */
    lateinit var group_id: String

    override fun onViewReady() {
        // Throws if started without IntentKeys.idKey. Every request on this screen relies on
        // group_id being set here first.
        group_id = intent.getStringExtra(IntentKeys.idKey)!!
        // The report action is the only clickable view ready before settings load, but onClick
        // still ignores it until groupSetting is non-null.
        setupReportAction()
    }

    private fun setupReportAction() {
        // This activity is passed in here, and onClick recognises the report tap by comparing the
        // clicked view with getTitleBarAction().
        setTitleBarActionButton(ResourceUtil.getStringRes(R.string.crisps_report), this)
        getTitleBarAction().setBackgroundColor(Color.TRANSPARENT)
        getTitleBarAction().setTextColor(resources.getColor(R.color.text_color_999999))
        getTitleBarAction().gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        getTitleBarAction().setPadding(0, 0, 0, 0)
    }

    /**
     * Last loaded settings, replaced on every reload. A null value means nothing has loaded yet,
     * and onClick, showExitOrDissolveDialog and openModifyGroupPage return early in that case.
     */
    var groupSetting: GroupSettingDesc? = null
    /**
     * Fetches settings for group_id and redraws the screen from them. It runs after each resume,
     * after the modify page returns and after a member-limit purchase, so row listeners are bound
     * again on every successful load.
     */
    private fun loadGroupSetting() {
        
         KHttp.api(ApiUrls.groupSettingUrl()).put("groupId" to group_id).showErrorToast(true).build(
                 object : KHttp.Listen<GroupSettingDesc>() {
                     // Left empty; with showErrorToast(true) the user still sees the error, and
                     // the screen keeps its previous values.
                     override fun onError(statusCode: Int, strResult: String?) {

                     }

                     override fun onResponse(tmdDesc: GroupSettingDesc) {
                         this@ShareGroupSettingActivity.groupSetting = tmdDesc
                         if (null != this@ShareGroupSettingActivity.groupSetting) {
                             bindClickListeners(this@ShareGroupSettingActivity,
                                     findViewById(R.id.rl_administrator),
                                     findViewById(R.id.rl_share_group_name),
                                     findViewById(R.id.rl_share_group_tag),
                                     findViewById(R.id.rl_share_group_notice),
                                     findViewById(R.id.rl_administrator),
                                     findViewById(R.id.rl_authority_management),
                                     findViewById(R.id.btn_dissolution),
                                     findViewById(R.id.rl_maximum_number),
                                     findViewById(R.id.rl_current_storage_space))
                             findViewById<TextView>(R.id.tv_share_group_name).text = tmdDesc.name
                             findViewById<TextView>(R.id.tv_share_group_notice).text = tmdDesc.notice
                             // The creator sees the dissolve label and everyone else sees exit;
                             // either way the button leads to showExitOrDissolveDialog, which
                             // branches on the same flag.
                             findViewById<Button>(R.id.btn_dissolution).text = if (tmdDesc.isCreater) AppUiUtils.getString(R.string.share_group_dissolution) else AppUiUtils.getString(R.string.share_group_exit)

                             // Null tags become an empty list, so a group with no tags clears the
                             // tag row instead of keeping stale chips.
                             showTags( groupSetting!!.tags?:ArrayList())

                             val tvShareGroupMaximum: TextView = findViewById(R.id.tv_share_group_maximum)
                             // Shown as current/limit, e.g. memberCount 12 and memberLimit 50
                             // display "12/50"; buying a larger limit and reloading updates the
                             // second number.
                             tvShareGroupMaximum.text = "${groupSetting!!.memberCount}/${groupSetting!!.memberLimit}"

                             val tvCurrentStorageSpace: TextView = findViewById(R.id.tv_current_storage_space)
                             // Printed as the raw values joined by a slash, with no unit
                             // conversion done here.
                             tvCurrentStorageSpace.text = "${groupSetting!!.storageUse}/${groupSetting!!.storageTotal}"
                         }
                     }
                 })
    }


    /**
     * Rebuilds the tag row from scratch. Both the tags list and the container are cleared first,
     * so repeated reloads or tag edits never pile up duplicate chips.
     */
    fun showTags(list: List<String>) {
        tags.clear()
        findViewById<LinearLayout>(R.id.ll_tag_marks).removeAllViews()
        tags.addAll(list)
        for (port in tags) {
            // Inflated with no parent, so the LayoutParams built below decide the chip's size
            // inside the row.
            val tv = layoutInflater.inflate(R.layout.item_share_group_tag_create_show_item, null) as TextView
            tv.text = port
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Every chip, the first included, gets an 8dp left margin.
            lp.leftMargin = AppUiUtils.dpToPxCeil(8f)
            // 点击标签等同于点击标签栏
            tv.setOnClickListener { onClick(findViewById<RelativeLayout>(R.id.rl_share_group_tag)) }
            findViewById<LinearLayout>(R.id.ll_tag_marks).addView(tv, lp)
        }
    }

    /**
     * Copy of the tags currently drawn as chips; showTags is the only method that writes it.
     */
    private val tags: MutableList<String> = ArrayList()

    // 退出或解散群
    private fun showExitOrDissolveDialog() {
        if (null == groupSetting) {
            return
        }
        // 管理员
        if (groupSetting!!.isCreater) {
            // 文件数不为0
            if (groupSetting!!.totalFileNum != 0) {
                // 两次确认框
                showDissolveFirstDialog()
            } else {
                // 一次确认框
                showDissolveSecondDialog()
            }
        } else {// 非管理员
            // 一次确认框
            OkCancelDialog().apply {
                onCreateCallback = { dialog, dialogView ->
                    dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = ResourceUtil.getStringRes(R.string.share_group_exit)
                    dialogView.findViewById<TextView>(R.id.tv_dialog_message).text = ResourceUtil.getStringRes(R.string.confirm_dissolution_comple)
                    dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    dialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                        
                         // Exit request; only success is handled here, so the dialog stays open on
                         // failure apart from the error toast.
                         KHttp.api(this@ShareGroupSettingActivity, ApiUrls.exitGroupUrl()).showProgressDialog(true, this@ShareGroupSettingActivity.baseContext).put("groupId" to group_id).showErrorToast(true)
                               .build(object:KHttp.Listen<String>() {
                                   override fun onResponse(strResult: String) {
                                       // Reports the shared result code to the opener with no data
                                       // intent, then closes this screen.
                                       this@ShareGroupSettingActivity.setResult(getResultCode())
                                       ToastUtils.showToast(R.string.share_group_exit_susscess)
                                       finish()

                                   }
                               })
                    }
                }
            }.show(supportFragmentManager, "secondDialog")
        }
    }


    // 管理权限页
    private fun openAuthorityPage() {
        // Opened with plain startActivity, so no result comes back; changes show up through the
        // reload in onPostResume.
        val pairs = arrayOf(IntentKeys.idKey to group_id)
        val intent = Intent(this, ShareGroupAuthorityActivity::class.java)
        for (pair in pairs) {
            IntentExtras.putExtra(intent, pair.first, pair.second)
        }
        startActivity(intent)
    }

    // 设置群信息页(修改)
    private fun openModifyGroupPage() {
        // Needs loaded settings because the current GroupSettingDesc object is handed to the
        // modify page as an extra.
        if (null == groupSetting) {
            return
        }
        openPage(ShareGroupModifyGroupActivity::class.java, object : ActivityResultHandler<ShareGroupModifyGroupActivity>() {
            override fun onActivityResult(clazz: Class<ShareGroupModifyGroupActivity>, requestCode: Int, resultCode: Int, data: Intent?) {
                // Reloads whatever resultCode comes back, so a cancelled edit also triggers a
                // fresh fetch.
                loadGroupSetting()
            }
        },

                IntentKeys.idKey to this@ShareGroupSettingActivity.group_id,
                IntentKeys.objectKey to groupSetting!!
        )
    }

    // 成员管理页
    private fun openMemberAdminPage() {
        val pairs = arrayOf(IntentKeys.idKey to group_id)
        val intent = Intent(this, ShareGroupMemberAdminActivity::class.java)
        for (pair in pairs) {
            IntentExtras.putExtra(intent, pair.first, pair.second)
        }
        startActivity(intent)
    }

    // 编辑群公告页
    private fun openEditNoticePage() {
        // The edited notice comes back in IntentKeys.dataKey and is written straight to the view
        // without a reload. If there is no data or no extra, the text is set to null and the
        // notice shows empty.
        openPage(ShareGroupEditNoticeActivity::class.java, object : ActivityResultHandler<ShareGroupEditNoticeActivity>() {
            override fun onActivityResult(clazz: Class<ShareGroupEditNoticeActivity>, requestCode: Int, resultCode: Int, data: Intent?) {
                val notice = data?.getStringExtra(IntentKeys.dataKey)
                findViewById<TextView>(R.id.tv_share_group_notice).text = notice
            }
        },

                IntentKeys.idKey to this@ShareGroupSettingActivity.group_id
        )
    }


    // 标签管理页
    private fun openTagManagerPage() {
        // The tag page returns the tag list as a JSON string array, e.g. ["design","notes"]. This
        // is parsed, sent to the server, and the chips are redrawn only after the server answers.
        openPage(ShareGroupTagMangerActivity::class.java, object : ActivityResultHandler<ShareGroupTagMangerActivity>() {
            override fun onActivityResult(clazz: Class<ShareGroupTagMangerActivity>, requestCode: Int, resultCode: Int, data: Intent?) {
                if (data == null) return
                // A missing extra becomes an empty string. An empty or unparseable string leaves
                // parsedTags null, so an empty list is sent and the group's tags are cleared.
                val tagsJson = data.getStringExtra(IntentKeys.dataKey) ?: ""

                var parsedTags: ArrayList<String>? = null
                try {
                    parsedTags = Gson().fromJson<ArrayList<String>>(tagsJson, object : TypeToken<ArrayList<String>>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val tagList: ArrayList<String> = parsedTags ?: ArrayList()


                 KHttp.api(this@ShareGroupSettingActivity, ApiUrls.updateGroupTagsUrl()).
                     put("groupId" to group_id).
                     putJsonList("tags", tagList).
                     build(object:KHttp.Listen<String>() {
                         override fun onResponse(result: String) {

                             // The UI changes only after the update call succeeds, so on failure
                             // the old chips stay.
                             showTags(tagList)
                         }
                     })
            }
        }
        )

    }

    /**
     * Member-limit purchase flow. Price options are fetched and shown in a two-column picker with
     * the first preselected. OK opens a cost confirmation, then the balance is checked. Too few
     * beans opens a deficiency dialog that leads to the payment page; otherwise the purchase
     * request runs and settings are reloaded.
     */
    private fun requestMaximum() {

         createApi(ApiUrls.memberLimitPricesUrl()).showErrorToast(true).showProgressDialog(true, this).put("groupId" to group_id).request(object : KHttp.Listen<M_Bean_Maximum?>() {
             override fun onError(statusCode: Int, strResult: String?) {

             }

             override fun onResponse(maximum: M_Bean_Maximum?) {
                 // No response or an empty price list shows nothing, so the tap on the
                 // maximum-number row has no visible effect beyond any progress dialog.
                 if (null != maximum && maximum.prices.isNotEmpty()) {
                     val buyDialog = ShareGroupBuyDialog()
                     buyDialog.onCreateCallback = { dialogFragment, dialogView ->
                         dialogView.findViewById<TextView>(R.id.tv_m_bean_size).text = maximum.currentMBeans.toString()
                         dialogView.findViewById<TextView>(R.id.tv_m_bean_maximum_cancel).setOnClickListener {
                             dialogFragment.dismiss()
                         }

                         val recyclerView: RecyclerView = dialogView.findViewById(R.id.recycler_view_m_bean_maximum)

                         val adapter: MBeansPriceAdapter = MBeansPriceAdapter(recyclerView)
                         adapter.selectedPrice = maximum.prices[0] // 默认选第一个
                         adapter.selectedPrice!!._isSelect = true
                         adapter.addData(maximum.prices)

                         val okBtn: TextView = dialogView.findViewById(R.id.tv_m_bean_maximum_ok)
                         okBtn.setOnClickListener {
                             // Reads whatever price the adapter last recorded as selected.
                             val p = adapter.selectedPrice ?: return@setOnClickListener
                             val confirmDialog = ShapeGroupOkCancelDialog()
                             confirmDialog.onCreateCallback = { dialogFragment, dialogView ->
                                 val tvDialogMessageMessage = dialogView.findViewById<TextView>(R.id.tv_dialog_message_message)
                                 val string = ResourceUtil.getStringRes(R.string.confirm_consumption_of_m_beans)
                                 val regex: Regex = Regex("\\[\\?\\]")
                                 tvDialogMessageMessage.text = string.replace(regex, "${p.mbeansCost}")
                                 dialogView.findViewById<TextView>(R.id.tv_message_cancel).setOnClickListener {
                                     dialogFragment.dismiss()
                                 }

                                 dialogView.findViewById<TextView>(R.id.tv_message_ok).setOnClickListener {
                                     // The confirmation closes before the balance check, so only
                                     // the picker remains open afterwards.
                                     confirmDialog.dismiss()
                                     try {
                                         // Both values are parsed as floats. A null or non-numeric
                                         // value throws and lands in the empty catch below, so the
                                         // tap ends with no dialog or request.
                                         val mbeansCost = p.mbeansCost!!.toFloat() // 价格
                                         val currentMBeans = maximum.currentMBeans!!.toFloat() // 当前M豆
                                         // M豆不足
                                         if (mbeansCost > currentMBeans) {
                                             val deficiencyDialog = ShapeGroupOkCancelDialog()
                                             deficiencyDialog.onCreateCallback = {
                                                 dialogFragment, deficiencyDialogView ->
                                                     deficiencyDialogView.findViewById<TextView>(R.id.tv_dialog_message_message).text = ResourceUtil.getStringRes(R.string.m_bean_deficiency)
                                                     deficiencyDialogView.findViewById<TextView>(R.id.tv_message_cancel).setOnClickListener {
                                                         dialogFragment.dismiss()
                                                     }

                                                     deficiencyDialogView.findViewById<TextView>(R.id.tv_message_ok).setOnClickListener {
                                                         // Closes the deficiency dialog and the picker before
                                                         // leaving for the payment page.
                                                         dialogFragment.dismiss()
                                                         buyDialog.dismiss()
                                                         LoginNavigator.openPaymentItem(this@ShareGroupSettingActivity, 1)
                                                     }
                                             }
                                             deficiencyDialog.show(supportFragmentManager, "deficiencyDialog")
                                         } else {
                                             // 请求购买接口
                                              createApi(ApiUrls.buyMemberLimitUrl()).
                                                    showErrorToast(true).
                                                    showProgressDialog(true, this@ShareGroupSettingActivity).
                                                    put("priceId" to p.id).
                                                    put("groupId" to this@ShareGroupSettingActivity.group_id).
                                                    request(object : KHttp.Listen<String?>() {
                                                        // The purchase sends the chosen priceId and the
                                                        // groupId. Handling success closes the remaining
                                                        // dialogs and reloads settings so the new member
                                                        // limit appears.
                                                        override fun onError(statusCode: Int, strResult: String?) {

                                                            // A call that reaches onError with a status that
                                                            // isSuccess accepts still closes the dialogs and
                                                            // reloads.
                                                            if (statusCode.isSuccess()) {
                                                                dialogFragment.dismiss()
                                                                buyDialog.dismiss()
                                                                loadGroupSetting()
                                                            }
                                                        }

                                                        override fun onResponse(result: String?) {

                                                            if (0.isSuccess()) {
                                                                dialogFragment.dismiss()
                                                                buyDialog.dismiss()
                                                                loadGroupSetting()
                                                            }
                                                        }
                                                    })
                                         }
                                     } catch (e: Exception) {

                                     }
                                 }
                             }
                             confirmDialog.show(supportFragmentManager, "confirmDialog")
                         }
                     }
                     buyDialog.showDialog(supportFragmentManager)
                 }
             }
         })
    }

    /**
     * Called from the handler post in onPostResume, which already runs on the main thread, so
     * runOnUiThread runs the reload immediately.
     */
    private fun reloadOnUiThread(activity: ShareGroupSettingActivity) {
        activity.runOnUiThread { reloadOnUi(activity) }
    }

    /**
     * Reloads on every resume, including returns from pages opened with plain startActivity such
     * as member admin, authority and storage. Posting waits until the current resume work has
     * finished.
     */
    override fun onPostResume() {
        super.onPostResume()
        Handler().post { reloadOnUiThread(this@ShareGroupSettingActivity) }
    }

    /**
     * Only delegates to loadGroupSetting on the given activity.
     */
    private fun reloadOnUi(act: ShareGroupSettingActivity) {
        act.loadGroupSetting()
    }

    /**
     * Nothing responds until settings load. The name, tag, notice, member-admin and authority rows
     * need the creator flag, while dissolve/exit, report, storage and maximum-number work for
     * everyone. Any unmatched tap, such as a member tapping the notice row, ends in the
     * no-permission toast.
     */
    override fun onClick(view: View?) {
        if (null == groupSetting) return
        val clickedMemberPage = view == findViewById<RelativeLayout>(R.id.rl_administrator) && groupSetting!!.isCreater
        if (clickedMemberPage) {
            openMemberAdminPage()
            return
        }

        val clickedModifyGroupPage = view == findViewById<RelativeLayout>(R.id.rl_share_group_name) && groupSetting!!.isCreater
        if (clickedModifyGroupPage) {
            openModifyGroupPage()
            return
        }

        val clickedTagPage = view == findViewById<RelativeLayout>(R.id.rl_share_group_tag) && groupSetting!!.isCreater
        if (clickedTagPage) {
            openTagManagerPage()
            return
        }

        val clickedEditNoticePage = view == findViewById<RelativeLayout>(R.id.rl_share_group_notice) && groupSetting!!.isCreater
        if (clickedEditNoticePage) {
            openEditNoticePage()
            return
        }

        val clickedAdminPage = view == findViewById<RelativeLayout>(R.id.rl_administrator) && groupSetting!!.isCreater
        if (clickedAdminPage) {
            handleAdminPermission()
            return
        }

        val clickedAuthorityPage = view == findViewById<RelativeLayout>(R.id.rl_authority_management) && groupSetting!!.isCreater
        if (clickedAuthorityPage) {
            openAuthorityPage()
            return
        }

        val clickedDissolveDialog = view == findViewById<Button>(R.id.btn_dissolution)
        if (clickedDissolveDialog) {
            showExitOrDissolveDialog()
            return
        }

        val clickedReport = view == getTitleBarAction()
        if (clickedReport) {
            // 举报
            val pairs = arrayOf(
                    "APP_Definition_COMMENT_ID" to this@ShareGroupSettingActivity.group_id,
                    "APP_Definition_REPORT_TYPE" to UserResourceType.MINDMAP_SHARE_GROUP.value)
            val intent = Intent(this, ReportCrispsActivity::class.java)
            for (pair in pairs) {
                IntentExtras.putExtra(intent, pair.first, pair.second)
            }
            startActivity(intent)
            return
        }

        // Storage details are open to every member and need only the group id.
        val clickedStoreInfo = view == findViewById<RelativeLayout>(R.id.rl_current_storage_space)
        if (clickedStoreInfo) {
            val pairs = arrayOf(IntentKeys.idKey to group_id)
            val intent = Intent(this, ShareGroupStoreInfoActivity::class.java)
            for (pair in pairs) {
                IntentExtras.putExtra(intent, pair.first, pair.second)
            }
            startActivity(intent)
            return
        }

        val clickedMaximumNumber = view == findViewById<RelativeLayout>(R.id.rl_maximum_number)
        // Starts the purchase flow; its dialogs appear only if the price request returns at least
        // one option.
        if (clickedMaximumNumber) {
            requestMaximum()

            return
        }

        // 没有权限
        ToastUtils.showToast(R.string.share_group_no_admin_permission)
    }

    // 解散群第一次确认(提示将删除的文件数)
    fun showDissolveFirstDialog() {
        OkCancelDialog().apply {
            onCreateCallback = { dialog, dialogView ->
                dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = ResourceUtil.getStringRes(R.string.share_group_dissolution)
                val tvDialogMessage = dialogView.findViewById<TextView>(R.id.tv_dialog_message)
                val string = ResourceUtil.getStringRes(R.string.confirm_dissolution_and_delete_file)
                val regex: Regex = Regex("\\[\\?\\]")
                tvDialogMessage.text = string.replace(regex, groupSetting!!.totalFileNum.toString())
                dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
                    dialog.dismiss()
                }
                dialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                    dialog.dismiss()
                    showDissolveSecondDialog()
                }
            }
        }.show(supportFragmentManager, "fristDialog")
    }

    // 解散群最终确认
    fun showDissolveSecondDialog() {
        OkCancelDialog().apply {
            onCreateCallback = { dialog, dialogView ->
                dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = ResourceUtil.getStringRes(R.string.share_group_dissolution)
                dialogView.findViewById<TextView>(R.id.tv_dialog_message).text = ResourceUtil.getStringRes(R.string.confirm_dissolution_comple)
                dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
                    dialog.dismiss()
                }
                dialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                    WaitDialog.show(this@ShareGroupSettingActivity)
                    KHttp.api(this@ShareGroupSettingActivity, ApiUrls.dissolveGroupUrl()).put("groupId" to group_id).showErrorToast(true)
                            .build(object : KHttp.Listen<String>() {
                                override fun onError(statusCode: Int, strResult: String?) {
                                    super.onError(statusCode, strResult)
                                    WaitDialog.dismiss()
                                }

                                override fun onResponse(result: String) {
                                    // Uses the same result code as leaving the group, so the
                                    // opener sees both outcomes the same way.
                                    this@ShareGroupSettingActivity.setResult(getResultCode())
                                    ToastUtils.showToast(R.string.share_group_dissolution_susscess)
                                    finish()
                                    WaitDialog.dismiss()
                                }
                            })
                }
            }
        }.show(supportFragmentManager, "secondDialog")
    }

    // 管理员权限处理
    private fun handleAdminPermission() {

    }

    // maximum adapter
    inner class MBeansPriceAdapter(recyclerView: RecyclerView) : BaseQuickAdapter<MBeansPrice, BaseViewHolder>(R.layout.item_share_group_m_bean_maximum, ArrayList()) {

        /**
         * The price the OK button will buy. It must stay in step with the single item whose
         * _isSelect is true; the click handler below updates both together.
         */
        var selectedPrice: MBeansPrice? = null

        init {
            // The adapter attaches itself to the recycler view on creation, so building it is
            // enough to show the items added afterwards.
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2) // 两列
            recyclerView.adapter = this
        }

        /**
         * Each branch sets every styled property, because recycled views may carry the other
         * state's background, colours or check icon.
         */
        override fun convert(helper: BaseViewHolder, item: MBeansPrice) {
            val v = helper.itemView
            if (item._isSelect) {
                v.findViewById<RelativeLayout>(R.id.rl_maximum_item_bg).setBackgroundResource(R.drawable.shape_ec705a_r10_empty) // 边框背景色
                v.findViewById<TextView>(R.id.tv_limit_size).setTextColor(resources.getColor(R.color.text_color_EC705A)) // 人数颜色
                v.findViewById<TextView>(R.id.tv_mbeansCost_size).setTextColor(resources.getColor(R.color.text_color_ffb3a5)) // m豆数量颜色
                v.findViewById<ImageView>(R.id.iv_m_bean_maximum_select).visibility = View.VISIBLE // 选中图标
            } else {
                v.findViewById<RelativeLayout>(R.id.rl_maximum_item_bg).setBackgroundResource(R.drawable.shape_000000_r20_empty)
                v.findViewById<TextView>(R.id.tv_limit_size).setTextColor(resources.getColor(R.color.text_color_333333)) // 人数颜色
                v.findViewById<TextView>(R.id.tv_mbeansCost_size).setTextColor(resources.getColor(R.color.text_color_999999)) // m豆数量颜色
                v.findViewById<ImageView>(R.id.iv_m_bean_maximum_select).visibility = View.GONE
            }

            // Each cell shows the limit followed by the people label, and the cost followed by the
            // bean label.
            v.findViewById<TextView>(R.id.tv_limit_size).text = "${item.limit}${ResourceUtil.getStringRes(R.string.people)}"
            v.findViewById<TextView>(R.id.tv_mbeansCost_size).text = "${item.mbeansCost}${ResourceUtil.getStringRes(R.string.M_Bean)}"

            // Single-choice selection: tapping the selected item does nothing, and any other tap
            // moves the selection to the tapped item.
            v.setTagClickPair(item, this) { view, clicked, adapter ->
                if (clicked._isSelect) {
                    return@setTagClickPair
                }
                // Clears every selected flag and refreshes that position. For items [A*, B, C],
                // tapping C clears A, refreshes position 0, then marks C, refreshes position 2 and
                // sets selectedPrice to C.
                var i = 0
                for (price in adapter.data) {
                    if (price._isSelect) {
                        price._isSelect = false
                        adapter.notifyItemChanged(i)
                    }
                    i++
                }

                clicked._isSelect = true
                adapter.notifyItemChanged(adapter.data.indexOf(clicked))
                selectedPrice = clicked
            }
        }
    }
}
