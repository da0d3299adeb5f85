/*
 * Holds nullable admin and member lists and adminCount, alongside non-null counts and a type.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MemberShip(
        val admins: List<Member>?,
        val members: List<Member>?,
        val memberCount: Int,//成员数量
        val memberLimit: Int,//成员上限
        val type: Int,
        val adminCount: String?
) {
}
