package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

/**
 * One folder on the path from the root down to a map in a mind list reply.
 */
data class Parent(val id: String, val name: String) : Serializable
