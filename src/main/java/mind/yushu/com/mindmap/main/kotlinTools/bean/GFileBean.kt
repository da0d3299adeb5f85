/*
 * Carries one file's metadata as a Serializable data class: ids, group and parent ids, name,
 * extension, url, uploader details and a save-permission flag, with size held as a String.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class GFileBean(
        val allowSave: Boolean,
        val createTime: Long,
        val ext: String,
        val groupId: String,
        val id: String,
        val isMember: Boolean,
        val name: String,
        val parentId: String,
        val size: String,
        val subtitle: String,
        val url: String,
        val userAvatar: String,
        val userId: String,
        val username: String
) : Serializable
