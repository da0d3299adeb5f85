/*
 * Holds scanLeft and scanTotal counts; because it is Serializable, instances support Java object
 * serialization.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class OcrInfoResponse(val scanLeft: Int,
                           val scanTotal: Int): Serializable
