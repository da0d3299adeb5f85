/*
 * Wraps one mutable list of styles as a response body.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.util.ArrayList

data class QueryStyleResponse(
	var list: ArrayList<Stylebean>
)
