/*
 * Holds recommended tags and a float option list; either may be null.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.util.ArrayList

data class RecommendGTagsResponse(
		var tags: ArrayList<String>?, //tag数组
		var mbeansOptions: ArrayList<Float>?
)
