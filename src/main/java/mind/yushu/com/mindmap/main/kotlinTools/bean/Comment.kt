package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * A plain class, not a data class, so two instances compare equal only when they are the same
 * object.
 */
class Comment(
        val id: String, // 本身id
        val toCommentId: String, // 如果是回复评论，上级评论id
        val userId: String, // 发评论者的id
        val username: String, // 发评论者名字
        val userAvatar: String, // 发评论者的头像
        val isMember: Boolean, // 发评论者是否是会员
        val atId: String, // at的人id
        val atUsername: String, // at的人的名字
        val voteCount: Int, // 点赞数量
        val voted: Boolean, // 是否已经点赞
        val content: String, // 评论内容
        val topComments: List<Comment>, // 有可能评论有回复
        val commentCount: Int, // 回复数量
        val createTime: Long // 评论发布的时间
)
