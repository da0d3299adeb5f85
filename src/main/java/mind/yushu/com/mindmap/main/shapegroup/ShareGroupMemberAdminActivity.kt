/*
 * Shows the administrators of a shared group in a pull-to-refresh list, with a toggleable edit
 * mode for removing them and an extra row that opens a screen for adding one. onViewReady reads
 * the group id, attaches memberPager to the RefreshPageRecyclerView and triggers the first
 * refresh. fetchMembers sends the group id, and LoadMembersListener replaces the rows with the
 * returned admins and appends the shared addMemberItem placeholder. bindMemberView draws each row
 * from editMode, creator status and the placeholder flag, and routes taps either to the add screen
 * or to a remove request. The nested listeners reach editMode, addMemberItem and the pager through
 * the activity reference they hold.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.ApiUrls
import app.ui.IntentKeys
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Member
import mind.yushu.com.mindmap.main.kotlinTools.bean.MemberShip
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import app.intent.ActivityResultHandler
import app.ui2.AppUiUtils
import app.util.setTagClick

@ActivityConfig(
    layoutId = R.layout.default_refresh_page_recycler_view,
    titleName = R.string.share_group_member,
    showTtitleBar = true,
    viewScroll = false,
    immersive = true
)
class ShareGroupMemberAdminActivity : KtBaseActivity() {

    /**
     * Set from the launching intent in onViewReady and sent with every fetch, remove and add
     * request, so it must be assigned before the first refresh.
     */
    private lateinit var groupId: String

    fun getMemberPager(): RefreshPageRecyclerView.RefreshPageCallback<Member> {
        return memberPager;
    }

    private val itemLayoutId = R.layout.item_share_group_member_admin
    /**
     * Placeholder row that renders as the add button; the final true argument is the flag
     * bindMemberView checks as _addFlag. The same instance is found and moved with contains and
     * remove, so those calls depend on Member equality.
     */
    private var addMemberItem = Member(
        "",
        "",
        false,
        0,
        "",
        false,
        null, true
    )
    /**
     * Adapter callback for the list: refresh reloads everything, load more is disabled in
     * onViewReady, and binding is delegated to bindMemberView.
     */
    private val memberPager = object : RefreshPageRecyclerView.RefreshPageCallback<Member>() {

        override fun getLayoutId(): Int {
            return itemLayoutId
        }

        override fun createEmptyView(): View {
            return View(this@ShareGroupMemberAdminActivity)
        }

        override fun onRefresh() {
            fetchMembers(this)
        }

        override fun convert(
            helper: BaseViewHolder,
            item: Member
        ) {
            bindMemberView(
                this,
                helper,
                item
            )
        }

        override fun getItemId(item: Member): Long {
            return stableIdOf(item.id)
        }

        override fun onLoadMore() {
        }

    }

    /**
     * Read on every bind, so each change goes through setEditMode, which rebinds all rows.
     */
    private var editMode = false;

    /**
     * Switches the title action between "Complete" and "Edit" and redraws every row so the
     * checkboxes and the count header follow the new mode. Returns the mode it was given.
     */
    fun setEditMode(editMode: Boolean): Boolean {
        this@ShareGroupMemberAdminActivity.editMode = editMode
        if (editMode) {
            getTitleBarAction().setText(AppUiUtils.getString(R.string.Global_Complete))
            memberPager.getAdapter2().notifyDataSetChanged()
            return true;
        } else {
            getTitleBarAction().setText(AppUiUtils.getString(R.string.Global_Edit))
            memberPager.getAdapter2().notifyDataSetChanged()
            return false;
        }
    }

    override fun onViewReady() {

        // The launcher must supply the group id under idKey, otherwise the non-null assertion
        // throws here.
        groupId = intent.getStringExtra(IntentKeys.idKey)!!;

        val title = AppUiUtils.getString(R.string.Global_Edit)
        setTitleBarActionButton(title, this);
        getTitleBarAction().setBackground(null);
        getTitleBarAction().setTextColor(resources.getColor(R.color.text_color_333333));


        val refreshPageView = findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
        // The pager is attached to the view before onRefresh, so the response has an adapter to
        // fill.
        refreshPageView.builder(memberPager)

        memberPager.onRefresh()

        findViewById<RefreshPageRecyclerView>(R.id.refreshPageView).setLoadMoreEnable(false)
        findViewById<RefreshPageRecyclerView>(R.id.refreshPageView).setRefreshEnable(true)


    }

    private fun onAfterMemberChange() {
    }

    /**
     * Handles the member fetch. Only result.admins is shown; a null admins list gives an empty
     * list that still holds the add row.
     */
    class LoadMembersListener(
        private val pageHandler: RefreshPageRecyclerView.RefreshPageCallback<Member>,
        private val activity: ShareGroupMemberAdminActivity
    ) :
        KHttp.Listen<MemberShip>() {

        override fun onResponse(result: MemberShip) {
            val adminList: ArrayList<Member> = ArrayList<Member>()

            // Starts from a fresh list, so the placeholder is never in the data right after
            // replaceData.
            adminList.addAll(result.admins ?: ArrayList<Member>())
            pageHandler.replaceData(adminList)

            // keep the "add" entry at the end of the list
            if (!pageHandler.getAdapterData().contains(activity.addMemberItem)) {

                // Appended after replaceData so the add row stays last; the contains check stops a
                // second copy being added.
                pageHandler.getAdapter2().addData(activity.addMemberItem)
            }
            activity.onAfterMemberChange()

        }

        /**
         * On failure the current rows are submitted again as a copy, so the list keeps what it
         * showed before.
         */
        override fun onError(errCode: Int, errMsg: String?) {
            pageHandler.replaceData(ArrayList(pageHandler.getAdapterData()));
        }


    }

    /**
     * Posts the group id; the listener, not this method, updates the pager.
     */
    private fun fetchMembers(pageHandler: RefreshPageRecyclerView.RefreshPageCallback<Member>) {
        KHttp.api(this, ApiUrls.groupMembersUrl())
            .put("groupId" to groupId)
            .build(LoadMembersListener(pageHandler, this));

    }

    private fun bindMemberView(
        c: RefreshPageRecyclerView.RefreshPageCallback<Member>,
        helper: BaseViewHolder,
        item: Member
    ) {

        val itemView = helper.itemView
        // Only the creator row and the row at adapter position 1 show the header text; every other
        // row hides it.
        if (true == item?.isCreater()) {
            itemView.findViewById<TextView>(R.id.tv_share_group_info).setVisibility(View.VISIBLE)
            itemView.findViewById<TextView>(R.id.tv_share_group_info)
                .setText(AppUiUtils.getString(R.string.creater))
        } else if (1 == helper.adapterPosition) {
            itemView.findViewById<TextView>(R.id.tv_share_group_info).setVisibility(View.VISIBLE)

            if (editMode) {
                var checkCount = 0;
                for (
                    member in c.getAdapterData()
                ) {
                    if (member._isCheck)
                        checkCount++
                }

                // Two rows are left out of the denominator, so six rows in the adapter show, for
                // example, "(2/4)" when two members are checked.
                val memberCount = c.getAdapterData().size - 2
                itemView.findViewById<TextView>(R.id.tv_share_group_info)
                    .setText(AppUiUtils.getString(R.string.administrators) + " (${checkCount}/${memberCount})");


            } else {
                itemView.findViewById<TextView>(R.id.tv_share_group_info)
                    .setText(AppUiUtils.getString(R.string.administrators));
            }


        } else {
            itemView.findViewById<TextView>(R.id.tv_share_group_info).setVisibility(View.GONE)
        }


        if (true == item?.isMember) {
            itemView.findViewById<ImageView>(R.id.iv_crown).setVisibility(View.VISIBLE)
        } else {
            itemView.findViewById<ImageView>(R.id.iv_crown).setVisibility(View.GONE)
        }

        // The placeholder row shows the add icon in the checkbox slot and hides the avatar card.
        if (true == item._addFlag) {
            itemView.findViewById<ImageView>(R.id.iv_checkbox)
                .setVisibility(View.VISIBLE)
            itemView.findViewById<ImageView>(R.id.iv_checkbox)
                .setImageResource(R.mipmap.share_group_member_admin_add)
            itemView.findViewById<TextView>(R.id.tv_member_name)
                .setText(AppUiUtils.getString(R.string.share_group_member_admin_add))
            itemView.findViewById<CardView>(R.id.cv_image).setVisibility(View.GONE)

        } else {

            // Creator rows never show a checkbox and so can never be selected for removal.
            if (true == item?.isCreater()) {

                itemView.findViewById<ImageView>(R.id.iv_checkbox)
                    .setVisibility(View.GONE)
                itemView.findViewById<TextView>(R.id.tv_member_name).setText(item?.username)
                itemView.findViewById<CardView>(R.id.cv_image).setVisibility(View.VISIBLE)
                val ivImage = itemView.findViewById<ShapeImageView>(R.id.siv_image)
                ivImage.setImageUrl(item!!.avatar)
            } else {


                itemView.findViewById<ImageView>(R.id.iv_checkbox)
                    .setImageResource(R.mipmap.share_group_member_admin_remove_select)
                itemView.findViewById<TextView>(R.id.tv_member_name).setText(item?.username)
                itemView.findViewById<CardView>(R.id.cv_image).setVisibility(View.VISIBLE)
                val ivImage = itemView.findViewById<ShapeImageView>(R.id.siv_image)
                ivImage.setImageUrl(item!!.avatar)

                // Other members show the remove icon only while editing.
                if (editMode) {
                    itemView.findViewById<ImageView>(R.id.iv_checkbox)
                        .setVisibility(View.VISIBLE)
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_checkbox)
                        .setVisibility(View.GONE)
                }
            }

        }

        // Clicks are tied to the row's member through the tag, so the handler acts on the bound
        // item rather than on a position.
        itemView.setTagClick(item) { V, member ->
            if (true == member._addFlag) {
                openPage(
                    ShareGroupMemberAdminAddActivity::class.java,
                    AddMemberActivityResultListener(
                        AddMemberResultHandler(
                            c,
                            this
                        )
                    ),
                    IntentKeys.idKey to groupId
                )
            } else {
                // Taps do nothing outside edit mode and on the creator row.
                if (false == editMode || true == member?.isCreater()) {

                } else {

                    // One request per tap, carrying a single-id list; the RemoveMemberListener
                    // removes the row only after the server succeeds.
                    KHttp.api(ApiUrls.removeAdminsUrl())
                        .showErrorToast(true)
                        .showProgressDialog(true, this@ShareGroupMemberAdminActivity)
                        .put("groupId" to groupId)
                        .putJsonList("userIds", listOf(member.id))
                        .build(RemoveMemberListener(this, member, c))

                }
            }
        }
    }

    /**
     * Passes the add screen's result on to the given function unchanged.
     */
    class AddMemberActivityResultListener(private val handler: (Int, Int, Intent?) -> kotlin.Unit) :
        ActivityResultHandler<ShareGroupMemberAdminAddActivity>() {
        override fun onActivityResult(
            clazz: Class<ShareGroupMemberAdminAddActivity>,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            handler(requestCode, resultCode, data)
        }
    }

    /**
     * Applies a member returned from the add screen to the list without waiting for the reload.
     */
    class AddMemberResultHandler(
        private val pageHandler: RefreshPageRecyclerView.RefreshPageCallback<Member>,
        private val activity: ShareGroupMemberAdminActivity
    ) :
        Function3<Int, Int, Intent?, kotlin.Unit> {
        override fun invoke(requestCode: Int, resultCode: Int, data: Intent?) {
            handleResult(requestCode, resultCode, data);
        }

        private fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
            try {

                // Starts an asynchronous reload first. When it returns, LoadMembersListener
                // replaces the rows added below with the server's list.
                pageHandler.onRefresh();

                // If data is null or holds no Member, the cast throws and the catch skips the list
                // changes below.
                val addMember: Member = data?.getSerializableExtra(
                    IntentKeys.objectKey
                )
                        as Member


                // Takes out the placeholder and adds it back after the new member, so the add row
                // stays last.
                pageHandler.getAdapterData().remove(activity.addMemberItem)
                pageHandler.getAdapter2().addData(addMember)
                pageHandler.getAdapter2().addData(activity.addMemberItem)

                pageHandler.getAdapter2().notifyDataSetChanged()
                activity.onAfterMemberChange()
            } catch (e: Exception) {

            }

        }


    }

    /**
     * The title action toggles edit mode. Leaving edit mode collects the checked members except
     * the creator, and both branches then switch editing off.
     */
    override fun onClick(v: View) {
        if (v == getTitleBarAction()) {
            if (editMode) {
                val removeArray: java.util.ArrayList<Member> = java.util.ArrayList();
                val removeIds: java.util.ArrayList<String?> = java.util.ArrayList();
                val adapter = memberPager.getAdapter2();

                for (member in adapter.data) {
                    if (member._isCheck && !member.isCreater()) {
                        removeArray.add(member)
                        removeIds.add(member.id)
                    }
                }
                if (removeArray.isEmpty()) {
                    setEditMode(false)
                } else {

                    setEditMode(false)
                }
            } else {
                setEditMode(true)
            }
        }
    }

    /**
     * Completes a single removal started from a row tap.
     */
    internal class RemoveMemberListener(
        private val activity: ShareGroupMemberAdminActivity,
        private val member: Member,
        private val pageHandler: RefreshPageRecyclerView.RefreshPageCallback<Member>
    ) :
        KHttp.Listen<String>() {
        override fun onResponse(result: String) {
            // Removes the member from the data the activity's pager holds, then redraws the rows
            // through the pager this listener was given.
            activity.getMemberPager().getAdapterData().remove(member);
            pageHandler.getAdapter2().notifyDataSetChanged()

            activity.onAfterMemberChange()
        }
    }

    /**
     * The back key's release first leaves edit mode. Because setEditMode(false) returns false, the
     * key always goes on to the base handler as well.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.action == KeyEvent.ACTION_UP) {
                if (setEditMode(false))
                    return false
            }

        }
        return super<KtBaseActivity>.onKeyUp(keyCode, event)
    }
}
