/*
 * Wraps a list of comment nodes in a Serializable data class.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

import mind.yushu.com.mindmap.main.bean.CommentNode

data class GComments(
        val gcomments: List<CommentNode>
)  :Serializable
{

}
