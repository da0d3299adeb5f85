/*
 * Pairs a titled, typed option with its M-bean cost as an integer.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MemberLimitPrice(
    val id: String,
    val mbeansCost: Int,
    val title: String,
    val type: Int
)
