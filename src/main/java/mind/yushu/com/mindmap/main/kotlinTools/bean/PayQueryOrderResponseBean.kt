/*
 * Carries an order query result as three flags: finished, paid and information.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class PayQueryOrderResponseBean(
    val isFinished: Boolean,
    val isPaid: Boolean,
    val information: Boolean
)
