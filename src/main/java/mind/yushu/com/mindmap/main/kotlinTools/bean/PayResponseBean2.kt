/*
 * Pairs an order id with an account id, either of which may be null.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class PayResponseBean2(val orderId: String?,val obfuscatedAccountId: String?)
