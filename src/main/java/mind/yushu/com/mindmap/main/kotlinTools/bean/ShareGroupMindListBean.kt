/*
 * Carries one listing result of group files with paging counts, storage figures as strings and an
 * upgrade-button flag; gfiles and gmapNum may be null, so readers must check them.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareGroupMindListBean(
    val gfiles: List<Gfile>?,
    val percent: Int,
    val storageTotal: String,
    val storageUse: String,
    val totalNum: Int,
    val totalPage: Int,
    val showUpgradeButton: Boolean,
    val gmapNum: String?
)
