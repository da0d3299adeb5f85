/*
 * Shows a share group's members as a paged list, lets admins and the creator select and remove
 * members, sends invites by phone number, and sells extra member slots for M beans. setupRecycler
 * connects memberPager to a RefreshPageRecyclerView through MemberAdapter. refreshMembers loads
 * the first page, stores the caller's MemberShip, and puts an invite entry at the top;
 * loadMoreMembers appends later pages keyed by the last loaded id. The isEditMode flag is shared
 * by item binding, the title bar action, the back key and the info line. The more menu and
 * edit-mode checks read memberShip, so a refresh must have succeeded before they can act.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.OkCancelDialog
import app.dialog.ShapeGroupOkCancelDialog
import app.dialog.ShareGroupBuyDialog
import app.dialog.ShareGroupInputMobileDialog
import app.dialog.ShareGroupMemberDialog
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi as httpApi
import app.ui2.AppUiUtils
import app.util.LoginNavigator
import app.util.ResourceUtil
import app.util.setTagClickPair
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.properties.Delegates
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.MBeansPrice
import mind.yushu.com.mindmap.main.kotlinTools.bean.M_Bean_Maximum
import mind.yushu.com.mindmap.main.kotlinTools.bean.Member
import mind.yushu.com.mindmap.main.kotlinTools.bean.MemberShip
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

@ActivityConfig(
        layoutId = R.layout.activity_share_group_membership,
        showTtitleBar = true,
        viewScroll = false,
        titleName = R.string.share_group_member,
        immersive = true
)
/**
 * Implements TextChanged so that the search box calls searchTextChanged on each text edit.
 */
class ShareGroupMembershipActivity: KtBaseActivity(), SearchEditInputView.TextChanged {
    /**
     * Every assignment runs this observer, even one that does not change the value. It runs after
     * the new value is stored, so it reads the new mode: the member info line is hidden while
     * editing and shown otherwise.
     */
    private var isEditMode:Boolean by Delegates.observable(false) { _, _, _ ->
       if (isEditMode ){
           findViewById<TextView>(R.id.tv_member_info) .visibility = View.GONE
       }else{
          findViewById<TextView>(R.id.tv_member_info) .visibility = View.VISIBLE
       }
    }
    /**
     * Taken from the intent extra in onViewReady and sent with every request; the !! throws if the
     * extra is absent.
     */
    private lateinit var groupId:String

    /**
     * Set only when refreshMembers gets a response, and holds the caller's type for the admin and
     * creator checks. It stays null until then, and the more menu returns early while it is null.
     */
    private var memberShip: MemberShip? = null
   /**
    * Built in setupMoreView; onClick and switchEditMode need onViewReady to have run first.
    */
   private lateinit var moreView: ImageView
    /**
     * groupId must be read before setupRecycler, because setupRecycler triggers the first refresh,
     * which sends it.
     */
    override fun onViewReady() {
        groupId = intent.getStringExtra(IntentKeys.idKey)!!
        findViewById<SearchEditInputView>(R.id.seiv_edit).setHintText(ResourceUtil.getStringRes(R.string.please_enter_member_name))
        findViewById<SearchEditInputView>(R.id.seiv_edit).listen = this
        setupMoreView()
        setupRecycler()
    }

    /**
     * Handles two click sources: the more icon opens the member menu, and the title bar action
     * that edit mode shows removes the checked members.
     */
    override fun onClick(view: View?) {
        if (view == moreView){
            if (memberShip == null) return
            val shareGroupMemberDialog = ShareGroupMemberDialog()
            shareGroupMemberDialog.show(supportFragmentManager, ShareGroupMemberDialog::class.java.name)
            // Runs when the dialog's view is created: the remove button is shown only when the
            // caller's type is admin or creator.
            shareGroupMemberDialog.setOnCreateCallback { dialogFragment, v ->
                val visibility = if(Member.isAdminUser(memberShip!!.type) || Member.isCreateUser(memberShip!!.type)) View.VISIBLE else View.GONE
                v.findViewById<Button>(R.id.btn_remove_member).visibility = visibility
            }


            shareGroupMemberDialog.setCallBackListener(object : CallBackListen {
                override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
                    // On a View, findViewById returns the view itself when its own id matches, so
                    // each comparison is true exactly when the clicked button has that id.
                    if (view == view?.findViewById<Button>(R.id.btn_apply_member)){
                        showInviteDialog()
                    }else if(view == view?.findViewById<Button>(R.id.btn_remove_member)){
                        switchEditMode(true)
                    }else if(view == view?.findViewById<Button>(R.id.upgrade_member_limit)){
                        showMaximumDialog()
                    }
                }
            })
        } else if (view == moreBarButton) {
            // Collects the ids of checked rows. The invite entry cannot be checked, because its
            // checkbox is hidden and its click opens the invite dialog. If nothing is checked, the
            // click does nothing.
            val idList = ArrayList<String>()
            for (member1 in memberPager.data){
                if (true == member1._isCheck) idList.add(member1.id)
            }
            if (idList.isEmpty()) return
            val okCancelDialog = OkCancelDialog()
            okCancelDialog.setOnCreateCallback { dialog, v ->
                v.findViewById<TextView>(R.id.tv_dialog_title).text = AppUiUtils.getString(R.string.share_group_member_remove)
                v.findViewById<TextView>(R.id.tv_dialog_message).text = AppUiUtils.getString(R.string.share_group_member_remove_message)
                v.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener { dialog.dismiss() }
               val ok = v.findViewById<Button>(R.id.btn_dialog_ok)
                ok.setOnClickListener {
                    // On success the dialog closes, edit mode ends and the first page is fetched
                    // again, which replaces the list. On error only the dialog closes, so edit
                    // mode and the selections stay.
                    KHttp.api(this,ApiUrls.getDeleteMembers())
                            .showErrorToast(true)
                            .put("groupId" to groupId)
                            .putJsonList("userIds", idList)
                            .build(object :KHttp.Listen<String>(){
                                override fun onResponse(t: String) {
                                    dialog.dismiss()
                                    switchEditMode(false)
                                    memberPager.onRefresh()
                                }

                                override fun onError(code: Int, msg: String?) {
                                    dialog.dismiss()
                                }
                            })

                }
            }

            okCancelDialog.showDialog(supportFragmentManager)
        }
    }

    /**
     * In edit mode the back key only leaves edit mode: switchEditMode(false) returns true, so this
     * returns false without calling super and the screen stays open. In all other cases the
     * default handling runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP){
            if (isEditMode) {
                if(switchEditMode(false))
                    return false
            }else {
                return super.onKeyUp(keyCode, event)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Entering edit mode hides the more icon, installs a Remove action on the title bar with this
     * activity as listener, and rebinds every row to show checkboxes. Leaving hides that action,
     * shows the more icon again and rebinds. It returns true only when leaving, which onKeyUp
     * relies on. Leaving does not reset _isCheck flags, so earlier selections reappear if edit
     * mode is entered again before a refresh.
     */
    fun switchEditMode(isEditMode: Boolean): Boolean {
        this.isEditMode = isEditMode
        if (this.isEditMode) {
            moreView.visibility = View.GONE
            val removeLabel = AppUiUtils.getString(R.string.Global_Remove)
            setTitleBarActionButton(removeLabel, this)
            memberPager.getAdapter2().notifyDataSetChanged()
        }else{
            moreBarButton.visibility = View.GONE
            moreView.visibility = View.VISIBLE
            memberPager.getAdapter2().notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * Each text change sends the query with groupId. The response replaces the adapter's rows with
     * its members only: admins are not added and no invite entry is inserted. Errors are ignored.
     */
    override fun searchTextChanged(text: String) {
                httpApi(ApiUrls.getSearchMembers())
                        .put("groupId" to groupId)
                        .put("query" to text)
                        .put("nonAdmin" to false)
                        .build(object :KHttp.Listen<MemberShip>(){
                            override fun onResponse(t: MemberShip) {
                                if (t != null)  {
                                    memberPager.getAdapter2().data!!.clear()
                                    memberPager.getAdapter2().addData(t.members?: ArrayList())
                                }
                            }

                            override fun onError(code: Int, msg: String?) {
                            }
                        })
    }

    /**
     * Returned by memberPager.getLayoutId and passed to the MemberAdapter constructor in
     * setupRecycler.
     */
    private val itemLayoutId: Int = R.layout.item_share_group_member

    /**
     * The checkbox is shown only in edit mode, and never on the invite entry, the creator or the
     * caller's own row. An admin caller also gets no checkbox on other admins. For example, when
     * an admin caller edits, an ordinary member's row shows a checkbox and another admin's row
     * does not. memberShip is dereferenced here only in edit mode.
     */
    private fun bindMemberItem(holder: BaseViewHolder, member: Member, callback: RefreshPageRecyclerView.RefreshPageCallback<Member>) {
        holder.itemView.findViewById<ImageView>(R.id.iv_checkbox).visibility =
        if (true == member._addFlag || true == member.isCreater() || (isEditMode && (member.id == MindMe.get().userId))) View.GONE
        else if ((isEditMode && Member.isAdminUser(memberShip!!.type) && member.isAdmin()) || !isEditMode) View.GONE
        else View.VISIBLE
        // The crown follows the isMember flag, separately from the checkbox rules.
        holder.itemView.findViewById<ImageView>(R.id.iv_crown).visibility = if (member.isMember) View.VISIBLE else View.GONE
        if(member._addFlag){
            holder.itemView.findViewById<ShapeImageView>(R.id.siv_image).setImageResource(R.mipmap.share_group_item_add_join_icon)
            holder.itemView.findViewById<TextView>(R.id.tv_item_title).setText(R.string.invite_new_members)
        } else{
            // The avatar load is posted to the view's queue, so it runs after this bind returns.
            holder.itemView.findViewById<ShapeImageView>(R.id.siv_image).post { holder.itemView.findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(member.avatar) }

            holder.itemView.findViewById<TextView>(R.id.tv_member_type).text = member.memberTypeName
            holder.itemView.findViewById<TextView>(R.id.tv_item_title).text = member.username
            // The checkbox image mirrors _isCheck, so rebinding after a toggle redraws the
            // selection.
            holder.itemView.findViewById<ImageView>(R.id.iv_checkbox).setBackgroundResource(if(member._isCheck) R.mipmap.share_group_mbmber_check else R.mipmap.share_group_mbmber_uncheck)
        }

        // The invite entry always opens the invite dialog. Other rows get a selection handler only
        // while bound in edit mode; outside edit mode this method installs no handler for them.
        if (member._addFlag){
            holder.itemView.setTagClickPair(member,callback ) { view, member, refreshPageCallback -> showInviteDialog() }
        }else if(isEditMode) {
            // The checks repeat the checkbox visibility rules, so rows without a checkbox ignore
            // taps.
            holder.itemView.setTagClickPair(member, callback) { view, member, refreshPageCallback ->
                if (isEditMode) {
                    if (member.isCreater()) return@setTagClickPair
                    if (member.id == MindMe.get().userId) return@setTagClickPair
                    if (Member.isAdminUser(memberShip!!.type)) {
                        // Admins may not select other admins
                        if (member.isAdmin()) {
                            return@setTagClickPair
                        }
                    }
                    // Toggles the row and rebinds all rows. Checking any row gives the Remove
                    // button its strong background.
                    member._isCheck = !member._isCheck
                    refreshPageCallback.getAdapter2().notifyDataSetChanged()
                    if (member._isCheck){
                        moreBarButton.setBackgroundResource(R.drawable.shape_comfit_bt_bg)
                    }else{
                        // Stays true only if no row is still checked after the scan. The light
                        // background is then applied, so unchecking one of two selected rows keeps
                        // the strong background.
                        var isHas = true
                        refreshPageCallback.data.forEach {
                            if (it._isCheck){
                                isHas = false
                            }
                        }
                        if (isHas){
                            moreBarButton.setBackgroundResource(R.drawable.shape_comfit_bt_bg_light)
                         }

                    }
                }
            }
        }

    }
    /**
     * Connects the pager's adapter to memberPager. setupRecycler enables stable ids, so getItemId
     * must return the same id for the same member.
     */
    inner class MemberAdapter(private val callback: RefreshPageRecyclerView.RefreshPageCallback<Member>, layoutId: Int) : RefreshPageRecyclerView.RefreshPageAdapter(layoutId), DraggableModule {

        override fun getItemId(i: Int): Long {
            // The elvis binds tighter than <=, so this is (size or 0) <= i. With no data, every
            // index returns -1; with three rows, i = 3 returns -1. A failed cast or lookup also
            // gives -1.
            if (data?.let { it.size } ?: 0 <= i) return -1
            return try {
                callback.getItemId(data!![i] as Member)
            } catch (e: Exception) {
                -1
            }

        }

        /**
         * Casts each item to Member and lets memberPager bind it through bindMemberItem.
         */
        override fun convert(helper: BaseViewHolder, item: Any?) {
            callback.convert(helper, item as Member)
        }
    }

    /**
     * Adds a 20dp square more icon to the title bar, with this activity as its click listener, so
     * clicks reach onClick.
     */
    private fun setupMoreView() {
        moreView = ImageView(this)
        moreView.setBackgroundResource(R.mipmap.shape_group_item_main_flag_more)
        addTitleBarAction(moreView, LinearLayout.LayoutParams(AppUiUtils.dpToPxCeil(20f), AppUiUtils.dpToPxCeil(20f)))
        bindClickListeners(this, moreView)

    }

    /**
     * refreshView and the view in the also block are the same view. It is initialised once,
     * attached to the pager, and given a MemberAdapter that is set on the inner RecyclerView and
     * on the pager.
     */
    private fun setupRecycler(){
       val refreshView: RefreshPageRecyclerView = findViewById(R.id.refreshPageView)
        findViewById<RefreshPageRecyclerView>(R.id.refreshPageView).also {
            val pager = memberPager
            if(!refreshView.isInitialized())refreshView.init()
            pager.refreshPageRecyclerView = refreshView
            val adapter = MemberAdapter(pager,pager.getLayoutId())
            adapter.setHasStableIds(true)
            pager.setupRecyclerView(pager,adapter as BaseQuickAdapter<Member, BaseViewHolder>)
            val recyclerView = pager.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView)
            recyclerView.adapter = adapter
            // memberPager.createEmptyView returns a blank View, so the list shows that blank view
            // when it is empty.
            val emptyView = pager.createEmptyView()
            if (emptyView != null) {
                adapter.setEmptyView(emptyView)
            } else {
                adapter.setEmptyView(LayoutInflater.from(pager.refreshPageRecyclerView.context).inflate(R.layout.empty_share_group_default, null))
            }
            // The refresh listener routes pull-to-refresh and load-more to memberPager, and
            // triggerRefresh then starts the first load.
            refreshView.setRefreshFunction(RefreshListenerAdapter(pager,refreshView,adapter))
        }.triggerRefresh()
    }
    /**
     * Uses the last row's id as the paging cursor when more than one row is loaded. With only the
     * invite entry or no rows, lastId stays empty and the first page is requested. For [invite, a,
     * b], lastId is b's id.
     */
    private fun loadMoreMembers(callback: RefreshPageRecyclerView.RefreshPageCallback<Member>) {
        var lastId = ""
        if (null != callback.getAdapterData() && callback.getAdapterData()!!.size > 1) {
            lastId = try {
                (callback.getAdapterData()!![callback.getAdapterData()!!.size - 1].id)
            } catch (e: Exception) {
                ""
            }

        }
        KHttp.api(this,
                ApiUrls.groupMembersUrl())
                .put(
                        "groupId" to groupId

                )
                .put(
                        "lastId" to lastId

                )
                .build(object : KHttp.Listen<MemberShip>() {
                    // Appends the page's admins first, then its members. No onError is overridden
                    // here.
                    override fun onResponse(t: MemberShip) {
                        val resultList = ArrayList<Member>()
                        resultList.addAll( t.admins?: ArrayList())
                        resultList.addAll(t.members?: ArrayList())
                        callback.appendData(resultList)
                    }

                })


    }

    /**
     * Routes the pager's events to this activity: item ids, layout, empty view, refresh, load-more
     * and row binding.
     */
    val memberPager:RefreshPageRecyclerView.RefreshPageCallback<Member> = object : RefreshPageRecyclerView.RefreshPageCallback<Member>() {
        override fun getItemId(item: Member) = stableIdOf(item.id)
        override fun getLayoutId() = itemLayoutId

        override fun createEmptyView(): View? = View(this@ShareGroupMembershipActivity)

        override fun onRefresh() = refreshMembers(this)

        override fun onLoadMore() {
            loadMoreMembers(this)
        }

        override fun convert(helper: BaseViewHolder, member: Member) = bindMemberItem(helper, member,this)
    }

        /**
         * Always asks for the first page, with an empty lastId, and keeps the response as
         * memberShip so the role checks use current data.
         */
        private fun refreshMembers(callback: RefreshPageRecyclerView.RefreshPageCallback<Member>) {
        KHttp.api(this,
                ApiUrls.groupMembersUrl())
                .put(
                        "groupId" to groupId

                )
                .put(
                        "lastId" to ""

                )
                .build(
                        object : KHttp.Listen<MemberShip>() {
                            override fun onResponse(t: MemberShip) {
                                memberShip = t
                                val resultList = ArrayList<Member>()
                                resultList.addAll( t.admins?: ArrayList())
                                resultList.addAll(t.members?: ArrayList())
                                // Replaces the rows with admins followed by members before the
                                // invite entry is inserted.
                                callback.replaceData(resultList)
                                val stringRes = ResourceUtil.getStringRes(R.string.share_group_member_admin_num)
                                val text = t.adminCount?:""
                                // The regex matches the literal "[?]", and each match is replaced
                                // by adminCount, or by nothing when it is null.
                                val replace = stringRes.replace("\\[\\?\\]".toRegex(), text)
                                // The title appends the count and the limit, for example " (8/10)"
                                // when memberCount is 8 and memberLimit is 10.
                                findViewById<TextView>(R.id.title_bar_title).text = ResourceUtil.getStringRes(R.string.share_group_member) +" (${t.memberCount}/${t.memberLimit})"
                                // Leading placeholder entry that opens the invite dialog
                                callback.getAdapter2().addData(0 , Member("" , "" , false,0,"",false,"",true))
                                // The invite entry is inserted after callback.items is replaced, so it
                                // sits at index 0 of every refreshed list.
                                findViewById<TextView>(R.id.tv_member_info).text = replace

                                // Rebinds all rows after the insertion at index 0 and the text
                                // updates.
                                callback.getAdapter2().notifyDataSetChanged()
                            }

                        }
                )
    }

    /**
     * Fetches the prices and the current M bean balance with a progress dialog. The buy dialog
     * opens only when the price list is non-empty; an empty list or an error shows nothing.
     */
    private fun showMaximumDialog() {

        httpApi(ApiUrls.getMaximum())
        .showErrorToast(true)
        .showProgressDialog(true,this)
        .put("groupId" to groupId)
        .request(
                object : KHttp.Listen<M_Bean_Maximum>(){
                    override fun onResponse(t: M_Bean_Maximum) {
                        if (t != null && t.prices.isNotEmpty()){
                                val mBApolloDialog = ShareGroupBuyDialog()
                                mBApolloDialog.setOnCreateCallback { dialog, view ->
                                    view.findViewById<TextView>(R.id.tv_m_bean_size).text = t.currentMBeans.toString()
                                    view.findViewById<TextView>(R.id.tv_m_bean_maximum_cancel).setOnClickListener {
                                        dialog.dismiss()
                                    }
                                    val mBeanMaximumRv = view.findViewById<RecyclerView>(R.id.recycler_view_m_bean_maximum)
                                    val mPriceAdapter =  PriceAdapter(mBeanMaximumRv)
                                    // The first price is preselected before the data is added, so
                                    // it is drawn highlighted and OK has a price without any tap.
                                    mPriceAdapter.selectedPrice = t.prices[0]
                                    mPriceAdapter.selectedPrice!!._isSelect = true
                                    mPriceAdapter.addData( t.prices)
                                    view.findViewById<TextView>(R.id.tv_m_bean_maximum_ok).setOnClickListener {
                                        // selectedPrice is read when OK is tapped, so it uses the
                                        // last tapped price.
                                        val price = mPriceAdapter.selectedPrice?: return@setOnClickListener
                                        val shapeGroupOkCancelDialog = ShapeGroupOkCancelDialog()
                                        shapeGroupOkCancelDialog.setOnCreateCallback {  dialogFragment, v ->
                                            v.findViewById<TextView>(R.id.tv_dialog_message_message).text = ResourceUtil.getStringRes(R.string.confirm_consumption_of_m_beans).replace("\\[\\?\\]".toRegex(), price.mbeansCost.toString())
                                            v.findViewById<TextView>(R.id.tv_message_cancel).setOnClickListener { dialogFragment.dismiss() }
                                            val ok = v.findViewById<TextView>(R.id.tv_message_ok)
                                            ok.setOnClickListener {confirmPurchase(shapeGroupOkCancelDialog,price,t,dialogFragment,mBApolloDialog)}
                                        }
                                        shapeGroupOkCancelDialog.show(supportFragmentManager, "confirmDialog")

                                    }
                                }

                                mBApolloDialog.showDialog(supportFragmentManager)

                        }
                    }

                    override fun onError(code: Int, msg: String?) {}

                }
        )
    }

    /**
     * Closes the confirmation first. The cost and the balance are compared as floats: with a cost
     * of 30 and a balance of 20, a shortage dialog offers the payment page; otherwise the buy
     * request is sent with priceId and groupId. A null value or a cost that does not parse as a
     * number throws, and the catch swallows it, so no dialog or request follows.
     */
    private fun confirmPurchase(shapeGroupOkCancelDialog: ShapeGroupOkCancelDialog, price: MBeansPrice, t: M_Bean_Maximum, dialogFragment: BaseDialogFragment, mBApolloDialog: ShareGroupBuyDialog) {
        shapeGroupOkCancelDialog.dismiss()
        try {
            if (price.mbeansCost!!.toFloat()> t.currentMBeans!!.toFloat()) {
                val shapeGroupOkCancelDialog1 = ShapeGroupOkCancelDialog()
                shapeGroupOkCancelDialog1.setOnCreateCallback {  deficiencyDialog, dialogView ->
                    dialogView.findViewById<TextView>(R.id.tv_dialog_message_message).text = ResourceUtil.getStringRes(R.string.m_bean_deficiency)
                    dialogView.findViewById<TextView>(R.id.tv_message_cancel).setOnClickListener { deficiencyDialog.dismiss() }
                    dialogView.findViewById<TextView>(R.id.tv_message_ok).setOnClickListener {
                        // Both dialogs are closed before the payment page is opened.
                        deficiencyDialog.dismiss()
                        mBApolloDialog.dismiss()
                        LoginNavigator.openPaymentItem(this@ShareGroupMembershipActivity,1 )
                    }
                }
                shapeGroupOkCancelDialog1.show(supportFragmentManager, "deficiencyDialog")

            }else{
            httpApi(ApiUrls.getBuyMaximum())
            .showErrorToast(true)
            .showProgressDialog(true,this)
            .put("priceId" to price.id)
            .put("groupId" to groupId)
            .request(
            object : KHttp.Listen<String>() {

                override fun onResponse(t: String) {
                    if (0.isSuccess()){
                        dialogFragment.dismiss()
                        mBApolloDialog.dismiss()
                        memberPager.onRefresh()
                    }

                }
                // The code passed to onError is tested with isSuccess; when it passes, this runs
                // the same close-and-refresh steps as onResponse.
                override fun onError(code: Int, msg: String?) {
                    if (code.isSuccess()){
                        dialogFragment.dismiss()
                        mBApolloDialog.dismiss()
                        memberPager.onRefresh()
                    }
                }

            }
                    )
          }
        }catch (e:Exception){

        }

    }

    /**
     * setDismissAllowed(false) keeps the dialog open until the code dismisses it. Submit strips
     * dashes from the typed number, so "555-0100" is sent as "5550100". The dialog closes only on
     * success; on error it stays open and an error toast is shown.
     */
    private fun showInviteDialog() {
        val inputMobileDialog = ShareGroupInputMobileDialog()
        inputMobileDialog.setDismissAllowed(false)
        inputMobileDialog.setOnCreateCallback { dialog, v ->
        }
        inputMobileDialog.showDialog(supportFragmentManager)
        inputMobileDialog.setCallBackListener(object : CallBackListen {
            override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
                if (view == view?.findViewById<Button>(R.id.btn_cancel_input_edit_text))
                    inputMobileDialog.dismiss()
                else if(view == view?.findViewById<Button>(R.id.btn_submit_input_edit_text)){
                    val inviteMobile = inputMobileDialog.getContent()?.findViewById<EditText>(R.id.et_input_edit_text)?.text.toString()
                    KHttp.api(this@ShareGroupMembershipActivity, ApiUrls.getInvite())
                            .showErrorToast(true)
                            .put("groupId" to groupId)
                            .put("phone" to inviteMobile.replace("-",""))
                            .build(
                                    object : KHttp.Listen<String>(){
                                        override fun onResponse(t: String) {
                                            inputMobileDialog.dismiss()
                                        }

                                    }
                            )

                }

            }
        })
    }
    /**
     * Looked up from the title bar on every access. It is the action that switchEditMode installs,
     * so onClick can compare the clicked view with it.
     */
    private val moreBarButton: TextView
        get() = getTitleBarAction()
    /**
     * A two-column, single-choice price grid that attaches itself to the given RecyclerView.
     * selectedPrice is kept in step with the items' _isSelect flags.
     */
    inner class PriceAdapter(recyclerView: RecyclerView) : BaseQuickAdapter<MBeansPrice, BaseViewHolder>(R.layout.item_share_group_m_bean_maximum, ArrayList() ){
        var selectedPrice: MBeansPrice? = null
        init {
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context,2)
            recyclerView.adapter = this
        }
        override fun convert(helper: BaseViewHolder, item: MBeansPrice) {
            val context = this@ShareGroupMembershipActivity
            // The selected item gets the highlighted frame, accent text colours and the tick;
            // other items get the plain styling.
            if (item._isSelect) {
                helper.itemView.findViewById<RelativeLayout>(R.id.rl_maximum_item_bg).setBackgroundResource(R.drawable.shape_ec705a_r10_empty)
                helper.itemView.findViewById<TextView>(R.id.tv_limit_size).setTextColor(context.resources.getColor(R.color.text_color_EC705A))
                helper.itemView.findViewById<TextView>(R.id.tv_mbeansCost_size).setTextColor(context.resources.getColor(R.color.text_color_ffb3a5))
                helper.itemView.findViewById<ImageView>(R.id.iv_m_bean_maximum_select).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<RelativeLayout>(R.id.rl_maximum_item_bg).setBackgroundResource(R.drawable.shape_000000_r20_empty)
                helper.itemView.findViewById<TextView>(R.id.tv_limit_size).setTextColor(context.resources.getColor(R.color.text_color_333333))
                helper.itemView.findViewById<TextView>(R.id.tv_mbeansCost_size).setTextColor(context.resources.getColor(R.color.text_color_999999))
                helper.itemView.findViewById<ImageView>(R.id.iv_m_bean_maximum_select).visibility = View.GONE
            }
            helper.itemView.findViewById<TextView>(R.id.tv_limit_size).text =  item.limit.toString() + ResourceUtil.getStringRes(R.string.people)
            helper.itemView.findViewById<TextView>(R.id.tv_mbeansCost_size).text= item.mbeansCost + ResourceUtil.getStringRes(R.string.M_Bean)
            // Taps on the selected item are ignored. Otherwise every selected item is cleared and
            // redrawn, the tapped item is marked and redrawn, and selectedPrice is updated for the
            // OK button.
            helper.itemView.setTagClickPair(item,this) { view, t, b ->
                if (t._isSelect) return@setTagClickPair
                b.data.forEachIndexed { index, it ->
                    if (it._isSelect){
                       it._isSelect = false
                       b.notifyItemChanged(index)
                    }
                }
                t._isSelect = true
                b.notifyItemChanged(b.data.indexOf(t))
                selectedPrice = t
            }
        }
    }
}
