/*
 * Carries one page of archives with total count and page size.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class QueryArchivesResponse(
	var totalNum: Int,
    var pageSize: Int,
	var archives: List<ArchiveBean>
)
