/*
 * Immutable value holding the current limit, usage and percent fields plus a list of prices.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MemberLimitPricesResponse(
        val currentLimit: String,
        val currentMBeans: Int,
        val currentPercent: Int,
        val currentUse: String,
        val prices: List<MemberLimitPrice>
) {
}
