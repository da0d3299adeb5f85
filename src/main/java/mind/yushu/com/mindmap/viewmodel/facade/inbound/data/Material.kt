package mind.yushu.com.mindmap.viewmodel.facade.inbound.data

import java.io.Serializable

/**
 * A read-only material record. Because it is Serializable, it can go into an Intent or Bundle
 * extra as it is.
 */
data class Material(
    val id: String,
    val cover: String,
    val width: Int,
    val height: Int,
    val title: String,
    val useCount: Int,
    val tags: List<String>,
    val needMember: Boolean,
    val createTime: Long,
    val url: String,
    val types: List<String>
) : Serializable
