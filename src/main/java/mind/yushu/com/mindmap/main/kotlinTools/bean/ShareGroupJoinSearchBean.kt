/*
 * Carries two nullable Group lists, so each needs a null check.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareGroupJoinSearchBean(
        val groups: List<Group>?,
        val mygroups: List<Group>?
)
