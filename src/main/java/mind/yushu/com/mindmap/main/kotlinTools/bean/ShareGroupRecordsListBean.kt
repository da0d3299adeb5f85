/*
 * Wraps a list of activity records; the list may be null.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareGroupRecordsListBean(
    val records: List<ShareGroupRecord>?,
)
