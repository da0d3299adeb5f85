/*
 * Wraps one page of sheet entries with pageSize and totalNum; sheets may be null.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.util.ArrayList

data class MindSheetageListBean(val pageSize: Int,
                                val sheets: ArrayList<MindSheetPageBean>?,
                                val totalNum: Int)
