package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * Same shape as M_Bean_PricesListBean, except the balance field is spelled currentMbeans.
 */
class M_Bean_PricesListBean2(
    val prices: List<MBeansPrice>?,//新商品sku价格列表 (老用户不等于null)
    val currentLimit: String?,//用户已使用的量限制次数
    val currentUse: String?, //当前使用量
    val currentPercent: Int?, //是%超额,50超过,100等于,-50没超过 (老用户不等于null)
    val currentMbeans: String?//当前M豆余额 (老用户不等于null)
)
