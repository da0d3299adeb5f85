/*
 * Binds a row whose whole view, when tapped, passes the parent comment id and subCommentLastId to
 * the listener's showCommentMore.
 */
package mind.yushu.com.mindmap.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ExtendCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(data: ExtendCrispsCommentData, authorId : String, listener: OnCommentClickListener?) {
        itemView.setOnClickListener { listener?.showCommentMore(data.parentCommentId, data.subCommentLastId) }
    }
}
