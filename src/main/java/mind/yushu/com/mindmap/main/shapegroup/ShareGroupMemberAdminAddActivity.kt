/*
 * Lets the user pick a group member from a paged, pull-to-refresh list and adds the chosen user to
 * the group through a server call. A single callback object, pageDelegate, connects the list view,
 * the adapter and the network code: refresh and load-more requests fetch member pages, and row
 * binding attaches the tap handler. A tap sends the group id and the user's id. On success, the
 * member goes back to the caller in the result intent and the screen closes.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Member
import mind.yushu.com.mindmap.main.kotlinTools.bean.MemberShip
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView

import app.ui.ApiUrls
import app.ui.IntentKeys
import app.util.ActivityLauncher
import app.util.setTagClick

@ActivityConfig(
    immersive = true,
    layoutId = R.layout.default_refresh_page_recycler_view,
    showTtitleBar = true,
    titleName = R.string.share_group_select_member,
    viewScroll = false
)
class ShareGroupMemberAdminAddActivity : KtBaseActivity() {
    /**
     * Set from the launching intent in onViewReady and used by every request afterwards, so the
     * intent must carry IntentKeys.idKey or the non-null assertion throws.
     */
    private lateinit var groupId: String

    override fun onViewReady() {
        groupId = intent.getStringExtra(IntentKeys.idKey)!!
        val view = findViewById<RefreshPageRecyclerView>(R.id.refreshPageView)
        // The view is initialized only once, so calling onViewReady again does not set it up a
        // second time.
        if (!view.isInitialized()) {
            view.init()
        }
        // The delegate must hold the view before setupRecyclerView and the refresh listener read
        // refreshPageRecyclerView.
        pageDelegate.refreshPageRecyclerView = view
        with(pageDelegate) {
            val adapter = MemberAdapter(this, getLayoutId())
            // Stable ids depend on MemberAdapter.getItemId, which asks the delegate for each
            // member's id.
            adapter.setHasStableIds(true)
            setupRecyclerView(this, adapter as BaseQuickAdapter<Member, BaseViewHolder>)
            refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = adapter
            // This delegate's createEmptyView returns null, so the default empty layout below is
            // the one installed.
            var emptyView = createEmptyView()
            if (emptyView != null) {
                adapter.setEmptyView(emptyView!!)
            } else {
                // Fall back to the default empty layout
                emptyView = (
                    LayoutInflater.from(refreshPageRecyclerView.context).inflate(
                        R.layout.empty_share_group_default,
                        null
                    )
                )
                adapter.setEmptyView(emptyView!!)
            }
            view.setRefreshFunction(
                RefreshListenerAdapter(
                    this,
                    view,
                    adapter
                )
            )

        }
        // Starts the first page load; reloadMembers fills the list through RefreshListener.
        pageDelegate.onRefresh()
    }

    override fun onClick(v: View?) {

    }

    /**
     * Forwards id lookup and row binding to the delegate, so the activity holds all per-item
     * logic.
     */
    private class MemberAdapter(
        private val pageDelegate: RefreshPageRecyclerView.RefreshPageCallback<Member>,
        layoutId: Int
    ) : RefreshPageRecyclerView.RefreshPageAdapter(layoutId),
        DraggableModule {

        /**
         * Returns -1 when the position is past the data or the lookup throws, so no exception
         * reaches RecyclerView.
         */
        override fun getItemId(position: Int): Long {
            if (data != null && position < data.size) {
                try {
                    return pageDelegate.getItemId(data.get(position) as Member)
                } catch (e: Exception) {
                    return -1
                }
            }
            return -1
        }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            pageDelegate.convert(helper, item as Member)
        }
    }

    private val itemLayoutId = R.layout.item_share_group_member_search

    /**
     * Declared after itemLayoutId, which getLayoutId reads.
     */
    private val pageDelegate = object : RefreshPageRecyclerView.RefreshPageCallback<Member>() {
        override fun getLayoutId(): Int {
            return itemLayoutId
        }

        override fun createEmptyView(): View? {
            return null
        }

        override fun onLoadMore() {
            loadMoreMembers(this)
        }

        override fun onRefresh() {
            reloadMembers(this)
        }

        override fun convert(helper: BaseViewHolder, item: Member) {
            bindMember(this, helper, item)
        }

        override fun getItemId(item: Member): Long {
            return stableIdOf(item.id)
        }
    }


    /**
     * The delegate parameter is not read; binding uses only the holder's views and the member.
     */
    private fun bindMember(
        delegate: RefreshPageRecyclerView.RefreshPageCallback<Member>,
        holder: BaseViewHolder,
        member: Member
    ) {
        val itemView = holder.itemView

        val avatarView = itemView.findViewById<ShapeImageView>(R.id.siv_image)
        avatarView.setImageUrl(member.avatar)

        itemView.findViewById<TextView>(R.id.tv_member_name).text = member.username
        // The crown icon shows only for members whose isMember flag is true; otherwise the view is
        // GONE and takes no space.
        itemView.findViewById<ImageView>(R.id.iv_crown).visibility =
            if (member.isMember) View.VISIBLE else View.GONE
        // The member is stored as the view's tag and comes back in the callback as clicked.
        itemView.setTagClick(member) { v, clicked ->
            val activity: ShareGroupMemberAdminAddActivity = this@ShareGroupMemberAdminAddActivity
            KHttp.api(baseContext, ApiUrls.addGroupMember())
                .showErrorToast(true)
                .put("groupId" to groupId)
                .put("userId" to clicked.id)
                .build(object : KHttp.Listen<String>() {
                    override fun onResponse(result: String) {
                        // The picked member is placed in the activity's own intent, and that
                        // intent is returned to the caller as the result.
                        activity.intent.putExtra(IntentKeys.objectKey, clicked)

                        clicked.setAdminType()
                        activity.setResult(
                            ActivityLauncher.getResultCode(activity.javaClass),
                            activity.intent
                        )
                        activity.finish()

                    }
                })
        }
    }

    /**
     * Paging is keyed on the last loaded member. For example, with 20 rows the item at index 19
     * supplies lastId. When the list is empty, no request is sent.
     */
    private fun loadMoreMembers(delegate: RefreshPageRecyclerView.RefreshPageCallback<Member>) {
        if (delegate.getAdapterData().isNotEmpty()) {
            val member = delegate.getAdapterData()[delegate.getAdapterData().size - 1]
            KHttp.api(this, ApiUrls.groupMembersUrl())
                .put("groupId" to groupId)
                .put("lastId" to member.id)
                .build(LoadMoreListener(delegate))
        }
    }


    /**
     * An empty lastId asks for the first page, and its result replaces whatever the list held.
     */
    private fun reloadMembers(delegate: RefreshPageRecyclerView.RefreshPageCallback<Member>) {
        KHttp.api(this, ApiUrls.groupMembersUrl())
            .put("groupId" to groupId)
            .put("lastId" to "")
            .build(RefreshListener(delegate))
    }


    /**
     * Results replace the whole list. A null member list or an error leaves the list empty.
     */
    private class RefreshListener(private val listener: RefreshPageRecyclerView.RefreshPageCallback<Member>) :
        KHttp.Listen<MemberShip>() {
        override fun onResponse(result: MemberShip) {
            listener.replaceData(result.members ?: ArrayList())
        }

        override fun onError(code: Int, message: String?) {
            listener.replaceData(ArrayList())
        }
    }


    /**
     * Results are appended. On an error, an empty list is appended, so the rows already shown stay
     * in place.
     */
    private class LoadMoreListener(private val listener: RefreshPageRecyclerView.RefreshPageCallback<Member>) :
        KHttp.Listen<MemberShip>() {
        override fun onResponse(result: MemberShip) {
            listener.appendData(result.members ?: ArrayList())
        }

        override fun onError(code: Int, message: String?) {
            listener.appendData(ArrayList())
        }
    }

}
