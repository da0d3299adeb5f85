/*
 * Immutable pair of Long interval values, with generated equality and copy.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareGroupEditGMap(
        val uploadInterval: Long,
        val pingInterval: Long
)
