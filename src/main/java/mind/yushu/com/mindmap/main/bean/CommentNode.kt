/*
 * Serializable tree node for one comment, holding author, text, vote state and reply counts.
 */
package mind.yushu.com.mindmap.main.bean

import app.tree.TreeNode
import java.io.Serializable

class CommentNode : TreeNode<CommentNode>(), Serializable {

    var id = ""
    var replyCount = 0
    var createTime: Long = 0
    var isMember = false
    var replyTo = ""//回复别的评论
    /**
     * Replies use the same type, so each reply can carry its own replies.
     */
    var topReplies = mutableListOf<CommentNode>()
    var voteCount = 0
    var voted = false
    var _showMore = false
    var content = ""
    var userId = ""
    var userAvatar = ""
    var username = ""

}
