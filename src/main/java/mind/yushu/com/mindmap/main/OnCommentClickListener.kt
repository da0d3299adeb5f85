/*
 * Callbacks the comment adapter's rows send up: publishing a comment, opening a user, showing
 * more, and a more-actions dialog.
 */
package mind.yushu.com.mindmap.main

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData

interface OnCommentClickListener {
    fun publishComment(replyType: Int, replyId: String, content: String)
    fun intentToUser(userId: String, avatar: String)
    fun showCommentMore(commentId: String, postAuthorId: String)
    fun showDoMoreDialog(type: Int, commentData: CrispsCommentData, commentId: String, moreMap: Boolean)
}
