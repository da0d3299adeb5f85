/*
 * Pairs a list of style types with a list of styles.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class QueryStyleByTypeResponse(
	var styleTypes: List<StyleTypes>,
	var styles: List<Stylebean>
)
