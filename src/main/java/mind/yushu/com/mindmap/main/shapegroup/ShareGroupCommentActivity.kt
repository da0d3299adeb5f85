/*
 * Shows a share group's comment list with pull-to-refresh and load-more paging, replies nested
 * under their root comments, voting, replying, deleting and reporting. `initViews` builds the list
 * and starts the first load. Each server page of root comments is turned into `CommentNode` trees,
 * with each root's top replies attached as children, and `bindCommentView` renders them. Row
 * clicks lead to `toggleVote`, `startReply`, `loadReplies` or `showCommentMenu`. `replyTarget` is
 * the shared state of the reply flow: `startReply` sets it, `publishComment` reads it, and a
 * successful publish or the back key clears it.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_share_group_comment.*

import app.tree.NodeAdapter

import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi

import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils
import app.ui2.TimeUtils

import app.util.ResourceUtil
import app.util.setTagClickPair

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader
import mind.yushu.com.mindmap.main.bean.CommentNode
import mind.yushu.com.mindmap.main.crisps.old.ReportCrispsActivity
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.GComments
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

class ShareGroupCommentActivity : BaseActivity(), View.OnClickListener {
    /**
     * Last non-empty page of root comments, used only to derive the `lastId` cursor for load-more.
     */
    private var comments: List<CommentNode> = ArrayList()
    private lateinit var adapter: NodeAdapter<CommentNode>
    /**
     * Root comment being replied to; null means the next publish creates a new top-level comment.
     */
    private var replyTarget: CommentNode? = null
    /**
     * Taken from the intent (empty string when absent) and sent with every list and publish
     * request.
     */
    private lateinit var groupId: String

    init {
        softInputEnabled = false
    }

    /**
     * The layout must be inflated before any view lookup, and `setupList` must run before
     * `loadComments` because the response handler uses the lateinit adapter.
     */
    override fun initViews() {
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.backgroundColor))
        super.initViews()
        inflater.inflate(R.layout.activity_share_group_comment, rootLayout, true)

        groupId = intent.getStringExtra(IntentKeys.idKey) ?: ""

        findViewById<TextView>(R.id.title_bar_title).text = ResourceUtil.getStringRes(R.string.Global_Message_Area)
        setupList()
        // Initial load counts as a refresh with no refresh layout, so the finish calls are
        // skipped.
        loadComments(null, true)

        bindClickListeners(this, findViewById<RelativeLayout>(R.id.title_bar_rl_back), findViewById<TextView>(R.id.publish_comment))
    }

    /**
     * Views are matched by identity against fresh lookups of the two clickable views.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.title_bar_rl_back) -> finish()
            findViewById<TextView>(R.id.publish_comment) -> publishComment()
        }
    }

    private fun setupList() {
        // Both registered actions use the same row layout and binder, so root comments and replies
        // share `bindCommentView`.
        adapter = NodeAdapter.Companion.Builder<CommentNode>()
            .addAction(R.layout.item_share_group_comment_frist) { adapter, holder, node -> bindCommentView(adapter, holder, node) }
            .addAction(R.layout.item_share_group_comment_frist) { adapter, holder, node -> bindCommentView(adapter, holder, node) }
            .build()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL

        rv_comment.layoutManager = layoutManager
        rv_comment.adapter = adapter
        smart_refresh_layout.setRefreshHeader(MRefreshHeader(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        smart_refresh_layout.setRefreshFooter(MRefreshFooter(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Pulling down reloads from the first page, and pulling up appends the next page.
        smart_refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadComments(refreshLayout, false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadComments(refreshLayout, true)
            }
        })
    }

    /**
     * Roots and replies are told apart by `rootNode`: replies get the offset view, and only roots
     * show the reply label. The show-more row appears only on the reply flagged `_showMore`. The
     * row itself starts a reply, and the buttons open the menu, toggle the vote or load more
     * replies.
     */
    private fun bindCommentView(adapter: NodeAdapter<CommentNode>, holder: BaseViewHolder, node: CommentNode) {
        val v = holder.itemView
        v.findViewById<ShapeImageView>(R.id.siv_comment_image).setImageUrl(node.userAvatar)
        v.findViewById<LinearLayout>(R.id.ll_show_more).visibility = if (node._showMore) View.VISIBLE else View.GONE
        v.findViewById<TextView>(R.id.tv_comment_user_name).text = node.username
        v.findViewById<TextView>(R.id.tv_comment_vote_num).text = node.voteCount.toString()
        v.findViewById<TextView>(R.id.tv_comment_time).text = TimeUtils.formatRelativeTime(node.createTime)
        v.findViewById<TextView>(R.id.tv_comment_content).text = node.content
        v.findViewById<Button>(R.id.btn_comment_more).setTagClickPair(node, adapter) { view, node, adapter -> showCommentMenu(node, adapter) }
        v.findViewById<Button>(R.id.btn_comment_vote).setTagClickPair(node, holder) { view, node, holder -> toggleVote(node, holder) }
        v.findViewById<View>(R.id.comment_view_offset).visibility = if (node.rootNode == null) View.GONE else View.VISIBLE
        if (node.rootNode == null) {
            v.findViewById<TextView>(R.id.tv_comment_comment).visibility = View.VISIBLE
        } else {
            v.findViewById<TextView>(R.id.tv_comment_comment).visibility = View.GONE
        }
        v.setTagClickPair(node, holder) { view, tagNode, tagActor -> startReply(tagActor, tagNode) }
        v.findViewById<LinearLayout>(R.id.ll_show_more).setTagClickPair(node, adapter) { view, node, adapter -> loadReplies(node, adapter) }
    }

    /**
     * The vote call depends on the current vote state, but local state changes only in
     * `VoteListener` after the server succeeds.
     */
    private fun toggleVote(node: CommentNode, holder: BaseViewHolder) {
        val api = if (node.voted) ApiUrls.cancelVote() else ApiUrls.vote()
        KHttp.api(api).showErrorToast(true).put("gcommentId" to node.id).build(VoteListener(node, this, holder))
    }

    /**
     * Only root comments can become reply targets, so tapping a reply does nothing. Otherwise it
     * clears the input, sets a "Reply: name" hint, focuses the field, shows the keyboard and, 200
     * ms later, scrolls the list to the tapped row.
     */
    private fun startReply(holder: BaseViewHolder, node: CommentNode) {
        if (node.rootNode == null) {//是根结点
            replyTarget = node
        } else {//是回复
            return
        }
        et_input_comment.setText("")
        et_input_comment.hint = AppUiUtils.getString(R.string.Global_Reply) + ": " + replyTarget!!.username
        et_input_comment.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_input_comment, InputMethodManager.SHOW_IMPLICIT)
        val location = IntArray(2)
        val holderV = rv_comment.getChildAt(adapter.data.indexOf(node))
        holderV?.getLocationOnScreen(location);
        val holderY = location[1]
        val holderH = holderV?.height
        rv_comment.postDelayed({
            rv_comment.smoothScrollToPosition(holder.adapterPosition)
        },200)
    }

    /**
     * Reached from a reply's show-more row, so it returns for roots. It requests replies of the
     * reply's root with an empty `lastId`, meaning from the start, and `ReplyLoadListener` swaps
     * them in.
     */
    private fun loadReplies(node: CommentNode, adapter: NodeAdapter<CommentNode>) {
        if (node.rootNode == null) return
        KHttp.api(ApiUrls.commentList())
            .showErrorToast(true)
            .put("groupId" to groupId)
            .put("replyTo" to node.rootNode!!.id)
            .put("lastId" to "")
            .build(ReplyLoadListener(node, adapter))
    }

    /**
     * 加载分享组的评论
     */
    private fun loadComments(refreshLayout: RefreshLayout?, isRefresh: Boolean) {
        // Empty on refresh or before any page has loaded. Otherwise it is the last root of the
        // previous page: after a page with ids a, b, c, the next request sends c.
        val lastId = if (isRefresh || comments.isEmpty()) {
            ""
        } else {
            comments[comments.size - 1].id//最后一条评论,这里只考虑根评论
        }
        KHttp.api(ApiUrls.commentList())
            .showErrorToast(true)
            .put("groupId" to groupId)
            .put("replyTo" to "")
            .put("lastId" to lastId)
            .build(object : KHttp.Listen<GComments>() {
                override fun onResponse(result: GComments) {
                    // An empty page keeps the old `comments`, so the next load-more sends the same
                    // cursor again instead of restarting from the first page.
                    if (result.gcomments?.isNotEmpty() == true) {
                        comments = result.gcomments
                    }
                    // `nodes` holds only roots; replies travel as their children.
                    val nodes = ArrayList<CommentNode>()
                    result.gcomments.forEach {
                        nodes.add(it)
                        // For example, with `replyCount` 5 and 2 top replies, the second reply
                        // gets `_showMore`. A root with no top replies is never flagged.
                        if (it.replyCount != it.topReplies.size && it.topReplies.isNotEmpty()) {
                            it.topReplies[it.topReplies.size - 1]._showMore = true
                        }
                        it.addNodeAll(it.topReplies)
                    }

                    // A refresh replaces the whole list, while load-more appends.
                    if (isRefresh) {
                        adapter.setList(nodes)
                        refreshLayout?.finishRefresh()
                    } else {
                        adapter.addData(nodes)
                        refreshLayout?.finishLoadMore()
                    }
                }

                // The refresh or load-more indicator is ended on failure too, so it does not stay
                // active.
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    if (isRefresh) {
                        refreshLayout?.finishRefresh()
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                }
            })
    }

    /**
     * 显示评论菜单
     */
    fun showCommentMenu(node: CommentNode, adapter: NodeAdapter<CommentNode>) {
        // Builds a bottom sheet-like dialog in code: a rounded 8dp container holding 54dp rows for
        // report, delete and cancel.
        val builder = AlertDialog.Builder(this)
        val rl = RelativeLayout(this)
        rl.background = AppUiUtils.createStrokedRoundRadii(floatArrayOf(
            AppUiUtils.dpToPx(8f).toFloat(), AppUiUtils.dpToPx(8f).toFloat(),
            AppUiUtils.dpToPx(8f).toFloat(), AppUiUtils.dpToPx(8f).toFloat(),
            AppUiUtils.dpToPx(8f).toFloat(), AppUiUtils.dpToPx(8f).toFloat(),
            AppUiUtils.dpToPx(8f).toFloat(), AppUiUtils.dpToPx(8f).toFloat()
        ), 0, 0, ThemeColors.backgroundColor)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL

        rl.addView(root, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

        val report = TextView(this)
        report.gravity = Gravity.CENTER
        report.text = AppUiUtils.getString(R.string.crisps_report)
        report.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        report.setTextColor(ThemeColors.textColorPrimary)
        root.addView(report, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54f)))

        val delete = TextView(this)
        // The delete row is added only when the current user's id equals the comment's `userId`.
        if (MindMe.get().userId.equals(node.userId)) {//是自己分享出的评论
            delete.gravity = Gravity.CENTER
            delete.text = AppUiUtils.getString(R.string.Global_Delete)
            delete.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
            delete.setTextColor(ThemeColors.textColorPrimary)
            root.addView(delete, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54f)))
        }
        val cancel = TextView(this)
        cancel.gravity = Gravity.CENTER
        cancel.text = AppUiUtils.getString(R.string.Global_Cancel)
        cancel.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        cancel.setTextColor(ThemeColors.textColorSecondary)
        root.addView(cancel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(54f)))
        val dialog = builder.create()
        // Sets the dialog's custom view with 12dp of bottom spacing.
        dialog.setView(rl,0,0,0, AppUiUtils.dpToPx(12f))

        cancel.setOnClickListener {

            dialog.dismiss()
        }
        delete.setOnClickListener {
            // On success it closes the dialog and removes the node from the adapter. On failure
            // the dialog stays open.
            createApi(ApiUrls.deleteComment())
                .put("commentId" to node.id)
                .showProgressDialog(true, this@ShareGroupCommentActivity)
                .showErrorToast(true)
                .build(object : KHttp.Listen<String>() {
                    override fun onResponse(result: String) {
                        dialog.dismiss()
                        node.removeByAdapter(adapter)
                    }
                })
        }
        // Opens the report screen with the comment id and the share-group-comment resource type.
        report.setOnClickListener { v ->
            val intent = Intent(v.context, ReportCrispsActivity::class.java)
            intent.putExtra("APP_Definition_COMMENT_ID", node.id)
            intent.putExtra("APP_Definition_REPORT_TYPE", UserResourceType.MINDMAP_SHARE_GROUP_COMMENT.value)
            startActivity(intent)
            dialog.dismiss()
        }

        // The transparent window background lets the rounded container show. The window is
        // anchored to the bottom, 348dp wide and -2 (WRAP_CONTENT) tall.
        dialog.show()
        dialog.window!!.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0f),0,0, Color.TRANSPARENT))
        val attributes = dialog.window!!.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = AppUiUtils.dpToPx(348f)
        attributes.height = -2
        dialog.window!!.attributes = attributes
    }

    /**
     * 发布评论
     */
    private fun publishComment() {
        // `TextUtils.isEmpty` rejects only an empty field.
        if (TextUtils.isEmpty(et_input_comment.text.toString())) {
            ToastUtils.showToast(R.string.mind_comment_cannot_empty)
            return
        }
        // The target is captured at send time, so the response attaches to it even if the field
        // changes (back key or another `startReply`) before the reply arrives.
        val replyTo = replyTarget?.id ?: ""
        val replyTarget = replyTarget
        hideKeyboard()

        createApi(ApiUrls.publishComment())
            .showErrorToast(true)
            .showProgressDialog(true, this)
            .put("groupId" to groupId)
            .put("replyTo" to replyTo)
            .put("content" to et_input_comment.text.toString())
            .build(object : KHttp.Listen<CommentNode>() {
                override fun onResponse(result: CommentNode) {
                    et_input_comment.setText("")
                    et_input_comment.hint = AppUiUtils.getString(R.string.crisps_comment_dialog_input_hint)
                    // A new root comment goes to the top of the list, and a reply becomes the
                    // first child of its target.
                    if (replyTarget == null) {
                        adapter.addData(0, result)
                    } else {
                        replyTarget?.addNodeByAdapter(adapter, result, 0)
                    }
                    // Cleared only on success, so after an error a retry still goes to the same
                    // target.
                    if (this@ShareGroupCommentActivity.replyTarget != null) this@ShareGroupCommentActivity.replyTarget = null
                }
            })
    }

    /**
     * Replaces the root's current children (the top replies) with the loaded reply list.
     * `rootNode` is non-null because `loadReplies` returns for roots.
     */
    class ReplyLoadListener(private val node: CommentNode, private val adapter: NodeAdapter<CommentNode>) : KHttp.Listen<GComments>() {
        override fun onResponse(result: GComments) {
            node.rootNode!!.removeChildByAdapter(adapter)
            node.rootNode!!.addNodeAllByAdapter(adapter, result.gcomments)
        }
    }

    /**
     * Applies a successful vote toggle locally and redraws the row.
     */
    class VoteListener(private val node: CommentNode, private val activity: ShareGroupCommentActivity, private val holder: BaseViewHolder) : KHttp.Listen<String>() {
        override fun onResponse(result: String) {
            if (node.voted) {
                node.voteCount--
            } else {
                node.voteCount++
            }
            // The count never goes below zero: voted with count 0 becomes -1 and is then clamped
            // to 0, with `voted` set to false.
            if (node.voteCount < 0) node.voteCount = 0
            node.voted = !node.voted
            activity.adapter.notifyItemChanged(holder.adapterPosition)
        }
    }

    /**
     * Releasing the back key leaves reply mode and resets the input before the default handling
     * runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            replyTarget = null
            et_input_comment.setText("")
            et_input_comment.hint = AppUiUtils.getString(R.string.crisps_comment_dialog_input_hint)
        }
        return super.onKeyUp(keyCode, event)
    }
}
