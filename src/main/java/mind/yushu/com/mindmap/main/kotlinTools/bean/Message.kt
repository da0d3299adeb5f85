/*
 * Immutable record of one message: its ids, group and user names, text, cover, type code, creation
 * time and two boolean flags.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class Message(
        val cover: String,
        val createTime: Int,
        val groupId: String,
        val groupName: String,
        val id: String,
        val message: String,
        val needConfirm: Boolean,
        val needRejectReason: Boolean,
        val title: String,
        val type: Int,
        val userId: String,
        val username: String
) {

}
