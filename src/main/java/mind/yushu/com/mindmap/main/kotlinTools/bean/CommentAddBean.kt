/*
 * Groups the identifiers sent together when adding a comment to a file.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class CommentAddBean(
        val groupId: String, //评论所在文件id
        val lastId: String,  //最后一个评论id
        val machineId: String,
        val replyTo: String, //评论@的人ID
)
