package mind.yushu.com.mindmap.main.payment.toolkit

/**
 * Declares no members or constructor parameters, so instances carry no state.
 */
class PayType
