package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * Amounts and counts arrive as nullable strings, while title, price and _isSelect stay mutable for
 * display.
 */
data class MBeansPrice(
    val id: String,//sku主键id
    val productId: String?,//sku主键id
    val mbeansNum: String?,//sku对应的m豆数值
    val type: Int=0,//sku区分退款和购买 0购买;1退款;2次数变更;3新用户;5续费;6升级
    var title: String?,//退款标题
    val limit: Int=0,//退款函数次数
    val mbeansCost: String?,//sku对应金币的数值
    var price: String?,//sku对应的价格金额
    var _isSelect: Boolean//是否选中
)
