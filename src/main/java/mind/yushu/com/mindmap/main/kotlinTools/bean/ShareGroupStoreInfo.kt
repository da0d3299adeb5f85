/*
 * Carries storage figures: used and total as text, plus an integer percent.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareGroupStoreInfo(
    val use:String,
    val total:String,
    val percent:Int
)
