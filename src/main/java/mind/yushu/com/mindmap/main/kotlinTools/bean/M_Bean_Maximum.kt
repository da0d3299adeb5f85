/*
 * Holds a current limit and M-bean balance with prices for each amount.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class M_Bean_Maximum(
    val currentLimit: Int,
    val currentMBeans: String,
    val prices: List<MBeansPrice>//M豆数量对应的价格
)
