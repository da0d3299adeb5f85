/*
 * Read-only summary of one group for feed lists, plus a factory for a blank group.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

class GroupFeed(val id: String,
                val name: String,
                val desc: String,
                val cover: String,
                val memberCount: Int,
                val isJoined: Boolean,
                val gmapCount: Int,
                val needVerification: Boolean,
                val mbeansRequired: Float) {
    companion object {
        fun getEmptyGroupFeed(): GroupFeed {
            // Each call returns a new instance with empty strings, zero counts and false flags.
            return GroupFeed("", "", "", "", 0, false, 0, false, 0.0f)
        }
    }
}
