package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

/**
 * One crisps tag as the newer crisps replies carry it.
 */
data class CTag(val id: String, val name: String) : Serializable
