/*
 * Fills one comment row from CrispsCommentData: avatar, name, content and a relative time, plus a
 * member badge and an author tag. Taps on the avatar, name, more button and optional reply view
 * are sent to the listener with the comment's ids. Subclasses can override bind and isMoreEnabled
 * to change the row.
 */
package mind.yushu.com.mindmap.main

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.AppUiUtils
import app.ui2.TimeUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.utils.ResourceUrls
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData

open class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val vipIcon: ImageView = itemView.findViewById(R.id.iv_vip_icon)
    private val headView: ShapeImageView = itemView.findViewById<ShapeImageView>(R.id.iv_user_head)
            .apply { setRadius(AppUiUtils.dpToPx(16f)) }
    private val usernameView: TextView = itemView.findViewById(R.id.tv_username)
    private val authorTag: TextView = itemView.findViewById(R.id.tv_author_tag)
    private val contentView: TextView = itemView.findViewById(R.id.tv_content)
    private val timeView: TextView = itemView.findViewById(R.id.tv_time)
    private val moreButton: ImageView = itemView.findViewById(R.id.iv_more)
    /**
     * Nullable because a layout may not contain tv_replay; in that case no reply click is wired.
     */
    private val replyView: TextView? = itemView.findViewById(R.id.tv_replay)

    open fun bind(position: Int, data: CrispsCommentData, authorId: String, listener: OnCommentClickListener?) {
        vipIcon.visibility = if (data.isMember) View.VISIBLE else View.INVISIBLE
        // The tag shows only when the comment's userId equals the given authorId; INVISIBLE rather
        // than GONE keeps its space so the row layout does not shift.
        authorTag.visibility = if (TextUtils.equals(authorId, data.userId)) View.VISIBLE else View.INVISIBLE

        headView.setImageUrl(ResourceUrls.resolveResourceUrl(data.userAvatar))
        usernameView.text = data.username
        contentView.text = data.content
        timeView.text = TimeUtils.formatRelativeTime(data.createTime)

        // adapterPosition is read when the click happens, so it gives the row's position at tap
        // time rather than at bind time.
        moreButton.setOnClickListener { listener?.showDoMoreDialog(adapterPosition, data, data.id, isMoreEnabled) }
        headView.setOnClickListener { listener?.intentToUser(data.userId, data.id) }
        usernameView.setOnClickListener { listener?.intentToUser(data.userId, data.id) }
        replyView?.setOnClickListener { listener?.publishComment(adapterPosition, data.username, data.id) }
    }

    /**
     * Passed to showDoMoreDialog on every tap of the more button; a subclass that returns false
     * changes what the listener is told.
     */
    open val isMoreEnabled get() = true
}
