/*
 * Holds account contact details and, for each of QQ, WeChat, Weibo and Apple ID, a bound flag plus
 * the bound account.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class AccountResponse(
        var phoneNumber: String?,
        var email: String?,
        var isQQBound: Boolean, // 是否绑定QQ
        var isWechatBound: Boolean, // 是否绑定微信
        var isWeiboBound: Boolean, // 是否绑定微博
        var isAppleBound: Boolean, // 是否绑定苹果ID
        var qq: String?, // 绑定的QQ号
        var wechat: String?, //绑定的微信号
        var weibo: String?, //绑定的微博号
        var appleId: String?  //绑定的苹果ID
) : Serializable
