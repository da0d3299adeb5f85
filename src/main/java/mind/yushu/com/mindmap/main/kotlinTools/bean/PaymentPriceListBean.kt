/*
 * Wraps a list of price options under a single prices field.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class PaymentPriceListBean(
    val prices  : List<PaymentPrice>
 )
