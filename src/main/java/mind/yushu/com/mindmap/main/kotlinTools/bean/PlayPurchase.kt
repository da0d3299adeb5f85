/*
 * Mutable holder for one purchase: order and token, raw JSON, signature, state, membership kinds
 * and renewal flags.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.util.ArrayList

/**
 * Equality and copy cover every constructor field.
 */
data class PlayPurchase(
        var packageName : String,
        var orderId : String,
        var originalJson: String,
        var purchaseState:Int,//支付状态
        var purchaseTime : Long,
        var purchaseToken : String,
        var signature : String,//验证签名
        var skus : ArrayList<String>,//会员种类
        var isAcknowledged : Boolean,//是否已确认
        var isAutoRenewing:Boolean//是否自动订阅续费
)
