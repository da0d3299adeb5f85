package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * package needs backticks because it is a Kotlin keyword; only the last field may be null.
 */
data class PayResponseBean(
    val appId: String,
    val codeUrl: String,
    val nonceStr: String,
    val orderId: String,
    val orderInfo: String,
    val `package`: String,
    val partnerId: String,
    val payUrl: String,
    val prepayId: String,
    val queryInterval: Int,
    val sign: String,
    val timestamp: String,
    val obfuscatedAccountId:String?
)
