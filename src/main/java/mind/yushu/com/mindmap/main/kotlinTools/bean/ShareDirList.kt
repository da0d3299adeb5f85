/*
 * One page of shared directories, with path, totals and upper id.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ShareDirList(
	val gdirs: List<Gdir>,
	val path: String,
	val totalNum: Int,
	val totalPage: Int,
	val upperId: String
)
