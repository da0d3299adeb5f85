/*
 * Displays a threaded comment list in a RecyclerView by flattening it into rows: each top-level
 * comment, then its loaded replies, then a "more" placeholder when the comment's commentCount
 * exceeds the replies it carries. flattenComments must run before any rows appear, because the
 * adapter serves only allCommentList, which starts empty. A row's class and toCommentId decide its
 * view type, which picks the layout and holder, and every holder reports clicks to the listener
 * set through setOnCommentClickListener.
 */
package mind.yushu.com.mindmap.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mind.yushu.com.R
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData

internal class CommentAdapter(private val commentList: List<CrispsCommentData>,
        //主题帖文章作者id
        private val authorId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnCommentClickListener? = null
    //评论列表
    private val allCommentList: ArrayList<CrispsCommentData> = ArrayList()

    /**
     * Removes the row from the flattened list only; commentList still holds it, so a later
     * flattenComments brings it back. An out-of-range position throws.
     */
    fun removeItem(adapterPosition: Int) {
        allCommentList.removeAt(adapterPosition)
        this.notifyItemRemoved(adapterPosition)
    }


    fun setOnCommentClickListener(userLink: OnCommentClickListener?) {
        listener = userLink
    }

    /**
     * Rebuilds allCommentList from commentList and sends no change notification. Example: a
     * comment with commentCount 5 and two replies yields four rows: the comment, both replies and
     * a placeholder holding the comment's id and the last reply's id.
     */
    fun flattenComments() {
        val flattenList = ArrayList<CrispsCommentData>()
        commentList.forEach { comment ->
            val multiList: ArrayList<CrispsCommentData> = if (comment.replyDataList?.isNotEmpty() == true) {
                val multiList: ArrayList<CrispsCommentData> = arrayListOf(comment)
                multiList.addAll(comment.replyDataList!!)
                if (comment.commentCount > comment.replyDataList!!.size) {
                    val fakeComment = ExtendCrispsCommentData(comment.id, comment.replyDataList!!.last().id)
                    multiList.add(fakeComment)
                }
                multiList
            } else {
                arrayListOf(comment)
            }

            flattenList.addAll(multiList)
        }

        allCommentList.clear()
        allCommentList.addAll(flattenList)
    }

    override fun getItemCount(): Int {
        return allCommentList.size
    }

    /**
     * The placeholder is tested first so it is always type 3; otherwise a null or empty
     * toCommentId gives type 1 and anything else type 2.
     */
    override fun getItemViewType(position: Int): Int {
        val item = allCommentList[position]
        return when {
            item is ExtendCrispsCommentData -> 3
            item.toCommentId.isNullOrEmpty() -> 1
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommentViewHolder -> holder.bind(position, allCommentList[position], authorId, listener)
            is ReplyViewHolder -> holder.bind(position, allCommentList[position], authorId, listener)
            is ExtendCommentViewHolder -> holder.bind(allCommentList[position] as ExtendCrispsCommentData, authorId, listener)
        }
    }

    /**
     * Type 1 and any unknown type fall through to the plain comment layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> ReplyViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_storm_comment_reply_item, parent, false))
            3 -> ExtendCommentViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_storm_comment_more_item, parent, false))
            else -> CommentViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_storm_comment_item, parent, false))

        }
    }
}
