/*
 * Carries a group's settings, storage and membership figures, and derives the viewer's role from
 * memberType through Member's checks.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class GroupSettingDesc(
        val cover: String,
        val desc: String,
        val memberType: Int,
        val name: String,
        val notice: String,
        val tags: List<String>?,
        val totalFileNum: Int,
        val memberCount : Int,
        val memberLimit : Int,
        val storageUse : String ,
        val storageTotal : String ,
        val percent : Int,
): Serializable {
    /**
     * True for the creator or an admin. The == true comparisons keep this false whenever a check
     * does not return true.
     */
    val isAdminer: Boolean
        get() = Member.isCreateUser(memberType) == true || Member.isAdminUser(memberType) == true

    val isCreater: Boolean
        get() = Member.isCreateUser(memberType) == true

}
