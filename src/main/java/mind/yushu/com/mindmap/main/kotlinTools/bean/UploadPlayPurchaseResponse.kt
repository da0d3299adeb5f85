/*
 * Carries the membership state reported after a purchase upload, plus the consumed purchases list,
 * which may be null.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class UploadPlayPurchaseResponse(var memberExpire: Long,//会员过期时间
                                      var isMember: Boolean,//用户是否会员
                                      var consumed: ArrayList<PlayPurchase>?,//已消耗的商品
                                      var obfuscatedExternalAccountId: String,
                                      var obfuscatedExternalProfileId: String
)
