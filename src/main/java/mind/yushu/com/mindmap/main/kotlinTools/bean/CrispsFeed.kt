/*
 * Models one feed entry: author, content, counts, tags and top comments are fixed at construction,
 * while the group feeds list and the underscore-prefixed flags stay reassignable. The companion
 * object provides a blank instance.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * isUsable 是否能用
 */
class CrispsFeed(
        val id: String,
        val userId: String,
        val username: String,
        val userAvatar: String,
        val isMember: Boolean,
        val isAudio: Boolean,
        val cover:String,
        val title: String,
        val subtitle: String,
        val tags: ArrayList<CTag>?,
        val publicTags: List<String>,
        val viewCount: Int,
        val voteCount: Int,
        val commentCount: Int,
        val voted: Boolean,

        val topComments: List<Comment>,
        val createTime: Long,

        var _groupFeeds: ArrayList<GroupFeed> = ArrayList(),
        var _isHotGroup: Boolean,
        var _isShowCrispsTitle: Boolean,
        var isUsable: Boolean,
        val mbeansRequired: Float
) {
    companion object {
        /**
         * Because this is a getter, each access builds a new instance with empty strings and
         * lists, zero counts and false flags, so changes to one never reach another.
         */
        val emptyCrispsFeed get() = CrispsFeed("", "", "", "", false,false, "","", "", ArrayList(),ArrayList(), 0, 0, 0, false, ArrayList(), 0, ArrayList(), false, false, false,0f)
    }
}
