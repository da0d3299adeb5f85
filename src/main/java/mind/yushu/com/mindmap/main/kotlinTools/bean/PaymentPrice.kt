/*
 * Describes one price option with its rights list, prices and amounts kept as strings, and a
 * mutable selected flag.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class PaymentPrice(
     var applePriceId: String,
     var extra: String,
     var id: String,
     var memberRights: List<MemberRight>,
     var memberType: Int,
     var originalPrice: String,
     var price: String,
     var selected: Boolean,
     var title: String,
     var unitSymbol: String,
     var productId: String,
     var priceAmount: String
)
