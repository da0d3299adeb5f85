/*
 * Holds two String identifiers; generated equality compares both fields.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareGroupGMap(
        val gfileId: String,
        val gmapId: String
)
