/*
 * Shows the details of one shared group and lets the user join it, invite members and open its
 * related screens. initViews reads the group id from the launching intent, builds the three list
 * adapters and requests the detail. A successful response goes to bindDetail, which stores it in
 * detail, fills the header, tags and lists, and then binds the click listeners that need it.
 * onClick returns early while detail is still null, except for back, because most of its branches
 * dereference detail!!. Each join path calls loadDetail again on success, so the screen redraws
 * with the new membership state.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ShareGroupInputMobileDialog
import app.intent.ActivityResultHandler
import app.intent.IntentExtras
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.TimeUtils
import app.ui2.ToastUtils
import app.util.ActivityLauncher
import app.util.ResourceUtil
import app.util.setTagClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.bean.CommentNode
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Gmaps
import mind.yushu.com.mindmap.main.kotlinTools.bean.Member
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupDetail
import mind.yushu.com.mindmap.main.settings.userInfo.ShowMyUserInfoActivity
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType
import ui.dialog.TitleMessageDialog

/**
 * Its inner adapters read the activity's detail and groupId directly, so their click handlers
 * always see the most recently bound detail.
 */
class ShareGroupDetailActivity:BaseActivity(),View.OnClickListener {

    /**
     * The lateinit adapters are created in initViews before loadDetail runs, because bindDetail
     * writes into all three of them.
     */
    private lateinit var memberAdapter: MemberAdapter
    private lateinit var mindAdapter: MindAdapter

    /**
     * Set from the required id extra in initViews; reading it before that throws.
     */
    private lateinit var groupId:String
    private lateinit var commentAdapter: CommentAdapter

    /**
     * Null until the first successful detail response, and replaced by every later reload.
     */
    private var detail: ShareGroupDetail? = null

    // Builds an intent for the given activity and puts each pair into it as an extra
    private fun intentOf(clazz: Class<*>, vararg extras: Pair<String, Any>): Intent {
        val intent = Intent(this, clazz)
        for (extra in extras) {
            IntentExtras.putExtra(intent, extra.first, extra.second)
        }
        return intent
    }

    /**
     * Opens the comment screen for this group; onClick calls it only when the user has joined.
     */
    private fun openComments() {
        startActivity(intentOf(ShareGroupCommentActivity::class.java, IntentKeys.idKey to groupId))
    }

    /**
     * Chooses one of three join paths from the loaded detail. A positive mbean price always takes
     * the confirmation dialog first, even when needVerification is also true (e.g. 5.0 mbeans with
     * verification on still shows the dialog). Otherwise needVerification opens the apply screen,
     * and a group with neither condition gets a direct apply request with an empty message.
     */
    private fun onJoinClick() {
        val groupDetail = detail!!
        if (groupDetail.mbeansRequired > 0f) {
            TitleMessageDialog(this).run {
                show()
                // The format receives the price and the group name wrapped in single quotes, so a
                // group named Team appears as 'Team' in the title.
                setTitle(String.format(AppUiUtils.getString(R.string.check_join_group_and_use_mbean), groupDetail.mbeansRequired, "'" + groupDetail.name + "'"))
                setNegativeButtonListener { dismiss() }
                setPositiveButton {
                    ApiUrls.joinGroup(detail!!.id, "").showErrorToast(true).build(object : KHttp.Listen<String>() {
                        override fun onError(code: Int, msg: String?) {
                            // An error callback with code 0 is handled the same way as a success:
                            // the same toast is shown and the detail is reloaded.
                            if (code == 0) {
                                ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                                // Reloading makes bindDetail hide the join bar once the response
                                // reports isJoined.
                                loadDetail()
                            }
                        }

                        override fun onResponse(result: String) {
                            ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                            loadDetail()
                        }
                    })
                }
            }
        } else if (groupDetail.needVerification) {
            startActivity(intentOf(ShareGroupEditApplyJoinActivity::class.java, IntentKeys.idKey to detail!!.id, IntentKeys.titleKey to detail!!.name))
        } else {
            // Direct apply path: the request carries only the group id and an empty message, with
            // no dialog and no apply screen.
            KHttp.api(this, ApiUrls.applyJoinGroupUrl()).showErrorToast(true)
                    .put("groupId" to detail!!.id).put("message" to "")
                    .build(object : KHttp.Listen<String>() {
                        override fun onResponse(result: String) {
                            ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                            loadDetail()
                        }
                    })
        }
    }

    /**
     * Repeats the membership check that onClick already makes. It prepares an
     * ActivityResultHandler from ActivityLauncher's codes and then launches the settings screen
     * with the same request code. When the settings screen returns its result code, this activity
     * finishes.
     */
    private fun openSettings() {
        val groupDetail = detail!!
        if (!groupDetail.isJoined) {
            ToastUtils.showToast(R.string.you_not_joined_share_group)
            return
        }
        val handler = object : ActivityResultHandler<ShareGroupSettingActivity>() {
            override fun onActivityResult(clazz: Class<ShareGroupSettingActivity>, requestCode: Int, resultCode: Int, data: Intent?) {
                if (resultCode == ShareGroupSettingActivity.getResultCode()) {
                    this@ShareGroupDetailActivity.finish()
                }
            }
        }
        // Called before either getter so that the request and result codes for this class exist
        // before they are read.
        ActivityLauncher.ensureRequestCodes(ShareGroupSettingActivity::class.java)
        handler.requestCode = ActivityLauncher.getRequestCode(ShareGroupSettingActivity::class.java)
        handler.resultCode = ActivityLauncher.getResultCode(ShareGroupSettingActivity::class.java)
        handler.targetClass = ShareGroupSettingActivity::class.java
        startActivityForResult(intentOf(ShareGroupSettingActivity::class.java, IntentKeys.idKey to groupId),
                ActivityLauncher.getRequestCode(ShareGroupSettingActivity::class.java))
    }
    /**
     * Creates the comment adapter with an empty view whose leave-a-message row opens the comment
     * screen. Unlike the rl_goto_comment branch in onClick, that row does not check membership.
     */
    private fun initCommentList(){

        commentAdapter = CommentAdapter(findViewById(R.id.rv_comment))
        // Inflated without a parent, so any layout params on the root of the empty view come from
        // the adapter, not from the XML.
        var emptyView = LayoutInflater.from(this).inflate(R.layout.empty_share_group_comment, null)
        commentAdapter.setEmptyView(emptyView)

        emptyView.findViewById<LinearLayout>(R.id.ll_leaving_a_message).setOnClickListener {
            startActivity(intentOf(ShareGroupCommentActivity::class.java, IntentKeys.idKey to groupId))
        }
    }
    /**
     * Fetches the group detail by id and binds it. The click listeners for the join bar, settings,
     * members, mind list and copyable texts are attached only after a successful response, so
     * these views cannot reach onClick before detail is set. Each later reload binds them again.
     */
    private fun loadDetail() {
        KHttp.api(this, ApiUrls.shareGroupDetailUrl()).showErrorToast(true).ignoreCodeGreaterThanZero(true)
                .put("id" to groupId).build(object : KHttp.Listen<ShareGroupDetail>() {
            override fun onResponse(result: ShareGroupDetail) {
                bindDetail(result)
                bindClickListeners(this@ShareGroupDetailActivity, *arrayOf(
                        findViewById<View>(R.id.rl_join),
                        findViewById<View>(R.id.rl_share_group_member),
                        findViewById<View>(R.id.fl_share_group_setting),
                        findViewById<View>(R.id.fl_share_group_share),
                        findViewById<View>(R.id.rl_share_group_mind),
                        findViewById<View>(R.id.publish_comment),
                        findViewById<View>(R.id.tv_share_group_id),
                        findViewById<View>(R.id.tv_share_group_name),
                        findViewById<View>(R.id.tv_share_group_desc)))
            }

            // Only delegates to the base listener; a failed load leaves detail unchanged.
            override fun onError(i: Int, s: String?) {
                super.onError(i, s)
            }
        })
    }
    /**
     * Cuts long text to maxLen - 2 characters plus three dots. For example, "abcdefgh" with maxLen
     * 6 becomes "abcd...", while "abcdef" is returned unchanged.
     */
    private fun String.ellipsize(maxLen: Int) = if (length > maxLen) substring(0, maxLen - 2) + "..." else this
    /**
     * Rebuilds every view from a fresh detail and is safe to call again on each reload. Header
     * texts, the tag row and all three lists are replaced rather than appended to.
     */
    fun bindDetail(result: ShareGroupDetail) {
        detail = result
        // The join bar appears only for users who have not joined.
        findViewById<View>(R.id.rl_join).visibility = if (result.isJoined) View.GONE else View.VISIBLE
        // With a positive price, the amount and its icon are shown under the plain join label.
        // Without a price, the label becomes Apply Join for groups that need verification and
        // stays as the join label otherwise.
        if (result.mbeansRequired > 0f) {
            findViewById<TextView>(R.id.tv_m_bean).setText(result.mbeansRequired.toString())
            findViewById<TextView>(R.id.tv_m_bean).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_m_bean).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_join).setText(ResourceUtil.getStringRes(R.string.share_group_join))
        } else {
            findViewById<TextView>(R.id.tv_m_bean).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_m_bean).visibility = View.GONE
            if (result.needVerification) {
                findViewById<TextView>(R.id.tv_join).setText(ResourceUtil.getStringRes(R.string.Global_Apply_Join))
            } else {
                findViewById<TextView>(R.id.tv_join).setText(ResourceUtil.getStringRes(R.string.share_group_join))
            }
        }
        findViewById<TextView>(R.id.tv_share_group_name).setText(result.name)
        findViewById<TextView>(R.id.tv_share_group_desc).setText(result.desc)
        findViewById<TextView>(R.id.tv_share_group_id).setText(AppUiUtils.getString(R.string.share_group_id_quotation_marks)
                    + result.code)
        findViewById<TextView>(R.id.tv_share_group_notice).setText(result.notice)

        // A null notice is treated as empty, and so is a notice made only of whitespace; both show
        // the empty-notice placeholder.
        val notice = result.notice?:""
        if (TextUtils.isEmpty(notice.trim())) {
            findViewById<LinearLayout>(R.id.ll_notice_empty).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_notice_empty).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.rv_member_list).visibility = View.VISIBLE
        findViewById<ShapeImageView>(R.id.share_group_siv_image).setImageUrl(result.cover)
        // Old tag views are removed first so that a reload does not duplicate them. Each tag gets
        // a 10dp right margin.
        findViewById<LinearLayout>(R.id.ll_share_group_tag_container).removeAllViews()
        result.tags?.forEach {
            val tv = layoutInflater.inflate(R.layout.item_share_group_team_detail_tag_view, null) as TextView
            tv.text = it
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.rightMargin = AppUiUtils.dpToPx(10f)
            findViewById<LinearLayout>(R.id.ll_share_group_tag_container).addView(tv, lp)
        }

        // These totals come from the server counts, not from the sizes of the lists shown below
        // them.
        findViewById<TextView>(R.id.tv_member_people_num).setText(AppUiUtils.getString(R.string.total) + result.memberCount + AppUiUtils.getString(R.string.people))
        findViewById<TextView>(R.id.tv_mind_group_num).setText(AppUiUtils.getString(R.string.total) + result.gmapCount + AppUiUtils.getString(R.string.an))

        // Every list is cleared and then refilled. The invite entry is prepended once at the end
        // of this method, so each bind leaves exactly one invite entry, at index 0 ahead of the
        // members.
        memberAdapter.data.clear()
        memberAdapter.addData(result.members?: arrayListOf())

        mindAdapter.data.clear()
        mindAdapter.addData(result.gmaps?: arrayListOf())


        // When gmaps is null or empty, the empty placeholder replaces the mind list.
        if ((result.gmaps?: arrayListOf<Gmaps>()).isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_mind_empty_content).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_mind_list).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_mind_empty_content).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_mind_list).visibility = View.VISIBLE
        }

        commentAdapter.data.clear()
        // detail was assigned from result at the top of this method, so these are the comments
        // from this response.
        commentAdapter.addData(detail?.gcomments?: arrayListOf())
        // Leading "invite new members" entry of the member list
        memberAdapter.addData(0, Member("", "", false, 0, "", false, "", true))
    }

    /**
     * Horizontal list of the group's mind maps. The init block attaches the adapter to the given
     * RecyclerView, so building it is enough to display it.
     */
    inner class MindAdapter(recyclerView: RecyclerView, data: MutableList<Gmaps>) : BaseQuickAdapter<Gmaps, BaseViewHolder>(R.layout.item_share_group_detail_mind, data) {
        init {
            recyclerView.run {
                layoutManager = LinearLayoutManager(this.context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                adapter = this@MindAdapter
            }
        }
        override fun convert(helper: BaseViewHolder, item: Gmaps) {
            helper.itemView.run {
                findViewById<ShapeImageView>(R.id.siv_mind_image).setImageUrl(item.cover)
                // Titles longer than 6 characters are shortened to 4 characters plus "...".
                findViewById<TextView>(R.id.tv_mind_name).setText(item.title.ellipsize(6))
                // Opening a map requires membership. The screen receives the group id and the gmap
                // id under the two string keys shown.
                setTagClick(item) { view, gmap ->
                    val groupDetail = detail!!
                    if (groupDetail.isJoined) {
                        startActivity(intentOf(ShareGroupMindMapActivity::class.java, "APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID" to detail!!.id, "APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID" to gmap.id))
                    } else {
                        ToastUtils.showToast(R.string.you_not_joined_share_group)
                    }
                }
            }
        }
    }

    /**
     * Vertical comment list that starts with an empty list, which bindDetail fills.
     */
    inner class CommentAdapter(recyclerView: RecyclerView):BaseQuickAdapter<CommentNode,BaseViewHolder>(R.layout.item_share_group_comment_frist,ArrayList()) {
        init {
            recyclerView.run {
                layoutManager = LinearLayoutManager(this.context).apply { orientation = LinearLayoutManager.VERTICAL }
                adapter = this@CommentAdapter

            }
        }
        override fun convert(helper: BaseViewHolder, item: CommentNode) {
            helper.itemView.run {
                findViewById<ShapeImageView>(R.id.siv_comment_image).setImageUrl(item.userAvatar)
                // The show-more row is shown only for items whose _showMore flag is set.
                findViewById<LinearLayout>(R.id.ll_show_more).visibility = if (item._showMore) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv_comment_user_name).setText(item.username)
                findViewById<TextView>(R.id.tv_comment_vote_num).setText(item.voteCount.toString())
                findViewById<TextView>(R.id.tv_comment_time).setText(TimeUtils.formatRelativeTime(item.createTime))
                findViewById<TextView>(R.id.tv_comment_content).setText(item.content)
                // The offset view is shown only for nodes with a non-null rootNode.
                findViewById<View>(R.id.comment_view_offset).visibility = if (item.rootNode==null) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Horizontal member list. Besides the real members it renders the prepended invite entry,
     * which is recognised by _addFlag.
     */
    inner class MemberAdapter(recyclerView: RecyclerView, data: MutableList<Member>) : BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_share_group_detail_member, data) {
        init {
            recyclerView.run {
                layoutManager = LinearLayoutManager(this.context).apply { orientation = LinearLayoutManager.HORIZONTAL }
                adapter = this@MemberAdapter
            }
        }
        /**
         * Shows the phone-input dialog, which cannot be dismissed by outside touches.
         * View.findViewById returns the view itself when its own id matches, so each comparison is
         * true exactly when the clicked view is that button.
         */
        private fun showInputDialog() {
            var dialog = ShareGroupInputMobileDialog()
            dialog.setDismissAllowed(false)
            dialog.setOnCreateCallback { dialogFragment, view ->

            }
            dialog.showDialog(this@ShareGroupDetailActivity.supportFragmentManager)
            dialog.setCallBackListener(object : CallBackListen {
                override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
                    if (view == view?.findViewById<Button>(R.id.btn_cancel_input_edit_text)) {
                        dialog.dismiss()
                    } else if (view == view?.findViewById<Button>(R.id.btn_submit_input_edit_text)) {
                        // Hyphens are stripped from the typed number, so "12-34-56" is sent as
                        // "123456". The dialog closes only when the invite request succeeds.
                        createApi(ApiUrls.inviteMemberUrl()).showErrorToast(true)
                                .put("groupId" to groupId)
                                .put("phone" to Regex("-").replace(dialog.getContent()?.findViewById<EditText>(R.id.et_input_edit_text)?.text.toString(), ""))
                                .build(object : KHttp.Listen<String>() {
                                    override fun onResponse(result: String) {
                                        dialog.dismiss()
                                    }
                                })
                    }
                }
            })
        }

        override fun convert(helper: BaseViewHolder, item: Member) {
            helper.itemView.run {
                // The invite entry shows the add icon and the invite label, never a crown, and its
                // tap opens the input dialog only for users who have joined.
                if (item._addFlag) {
                    findViewById<ShapeImageView>(R.id.siv_image).setImageResource(R.mipmap.share_group_item_add_join_icon)
                    findViewById<TextView>(R.id.tv_member_name).setText(ResourceUtil.getStringRes(R.string.invite_new_members))
                    findViewById<ImageView>(R.id.iv_crown).visibility = View.GONE
                    setTagClick(item) { view, member ->
                        val groupDetail = detail!!
                        if (groupDetail.isJoined) {
                            showInputDialog()
                        } else {
                            ToastUtils.showToast(R.string.You_do_not_have_permission_to_operate)
                        }
                    }
                } else {
                    findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(item.avatar)
                    findViewById<TextView>(R.id.tv_member_name).setText(item.username.ellipsize(6))
                    // The crown is shown for entries whose isMember is true.
                    findViewById<ImageView>(R.id.iv_crown).visibility = if (item.isMember) View.VISIBLE else View.GONE
                    // Tapping a real member opens their profile, passing the member id and the
                    // MINDMAP_CRISPS source type.
                    setTagClick(item) { view, member ->
                        val intent = Intent(view.getContext(),  ShowMyUserInfoActivity::class.java)
                        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", member.id)
                        intent.putExtra("APP_Definition_SHOW_USER_PROFILE_X_FROM", UserResourceType.MINDMAP_CRISPS)
                        view.getContext().startActivity(intent)
                    }
                }
            }
        }
    }
    /**
     * The order matters here. The status bar is styled before super.initViews, and the layout is
     * inflated before any findViewById. groupId must be present, because !! throws otherwise. The
     * join bar stays hidden until bindDetail decides its state, and the adapters exist before
     * loadDetail can deliver a response.
     */
    override fun initViews() {
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.statusBarColor))
        super.initViews()
        inflater.inflate(R.layout.activity_share_group_detail, this.rootLayout, true)
        groupId = intent.getStringExtra(IntentKeys.idKey)!!

        findViewById<RelativeLayout>(R.id.rl_join).visibility = View.GONE
        memberAdapter = MemberAdapter(findViewById(R.id.rv_member_list), ArrayList())
        mindAdapter = MindAdapter(findViewById(R.id.rv_mind_list), ArrayList())
        initCommentList()
        loadDetail()
        // These views are bound right away, so back works before the detail arrives; the other
        // clickable views wait for loadDetail.
        bindClickListeners(this, *arrayOf(
            findViewById<View>(R.id.title_bar_rl_back),
            findViewById<View>(R.id.fl_share_group_share),
            findViewById<View>(R.id.rl_goto_comment),
            findViewById<View>(R.id.btn_share_group_detail_mind_create)
        ))
    }

    /**
     * Finishes whenever the result code matches the settings screen's code, regardless of the
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ShareGroupSettingActivity.getResultCode()) {
            finish()
        }
    }

    /**
     * Back calls finish but does not return, so the remaining checks still run. Every other branch
     * needs detail, and a tap on the comment row does nothing when the user has not joined.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<View>(R.id.title_bar_rl_back)) {
            finish()

        }
        if(detail==null){
            return
        }
         if(v== findViewById<RelativeLayout>(R.id.rl_goto_comment)) {
            if(detail!!.isJoined){
                openComments()
            }
        } else if (v == findViewById<RelativeLayout>(R.id.rl_join)) {
            onJoinClick()
        }else if( v== findViewById<TextView>(R.id.tv_share_group_id)||v== findViewById<TextView>(R.id.tv_share_group_name)||v== findViewById<TextView>(R.id.tv_share_group_desc)){
             // Tapping the id, the name or the description all copy the group code.
             val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
             clipboard.setText( detail!!.code )
            // The toast reuses the displayed id label text, including its prefix.
            ToastUtils.showToast(findViewById<TextView>(R.id.tv_share_group_id).text.toString() + " "+ ResourceUtil.getStringRes(R.string.copy_succeeded) )

        }else {
             if (v == findViewById<RelativeLayout>(R.id.fl_share_group_share)) {
                // The share screen receives the whole detail object rather than just the id.
                startActivity(intentOf(ShareGroupShareActivity::class.java,IntentKeys.objectKey to detail!!))
            }

            else if (v == findViewById<RelativeLayout>(R.id.fl_share_group_setting)) {
                if(detail!!.isJoined){
                    openSettings()
                }
                else{
                    ToastUtils.showToast(R.string.You_do_not_have_permission_to_operate)
                }
            } else if (v == findViewById<RelativeLayout>(R.id.rl_share_group_member)) {
                if (detail!!.isJoined) {
                    var intent: Intent = intentOf(ShareGroupMembershipActivity::class.java,IntentKeys.idKey to groupId)
                    startActivity(intent)
                } else {
                    ToastUtils.showToast(R.string.You_do_not_have_permission_to_operate)
                }
            } else if (v == findViewById<RelativeLayout>(R.id.rl_share_group_mind)) {
                if (detail!!.isJoined) {
                    var intent: Intent = intentOf(ShareGroupMindMainActivity::class.java, IntentKeys.idKey to groupId)
                    startActivity(intent)

                } else {
                    ToastUtils.showToast(R.string.You_do_not_have_permission_to_operate)
                }
            } else if (v == findViewById<TextView>(R.id.btn_share_group_detail_mind_create)) {
                    if(detail!!.isJoined){
                        // Opens the same mind screen as the list row, but with the create-mind
                        // mode added.
                        startActivity(intentOf(ShareGroupMindMainActivity::class.java, IntentKeys.idKey to groupId, IntentKeys.modeKey to ShareGroupMindMainActivity.getModeCreateMind()))
                    }
                else{
                        ToastUtils.showToast(R.string.You_do_not_have_permission_to_operate)
                    }
            }

        }
    }
    /**
     * On back key release, the comment input is cleared and its hint restored before default
     * handling runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            findViewById<EditText>(R.id.et_input_comment).setText("")
            findViewById<EditText>(R.id.et_input_comment).setHint(AppUiUtils.getString(R.string.crisps_comment_dialog_input_hint))
        }
        return super.onKeyUp(keyCode, event)
    }
}
