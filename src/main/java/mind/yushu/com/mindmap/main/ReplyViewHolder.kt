/*
 * Reply row: a CommentViewHolder whose isMoreEnabled is always false.
 */
package mind.yushu.com.mindmap.main

import android.view.View

internal class ReplyViewHolder(itemView: View) : CommentViewHolder(itemView) {
    override val isMoreEnabled get() = false
}
