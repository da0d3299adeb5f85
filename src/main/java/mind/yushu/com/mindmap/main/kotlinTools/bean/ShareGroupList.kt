/*
 * Pairs a non-null MyGroup list with an unread flag, immutably.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareGroupList(
        val myGroups: List<MyGroup>,
        val unread: Boolean
)
