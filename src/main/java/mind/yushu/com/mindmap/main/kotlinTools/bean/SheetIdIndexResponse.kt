/*
 * Mutable, serializable record that pairs an id and a root id with a cover and an index.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class SheetIdIndexResponse(
        var id:String,
        var rootId:String,
        var cover: String,
        var index:Int
):Serializable{
    /**
     * The output leaves out cover and index.
     */
    override fun toString(): String {
        return "id:$id   rootId:$rootId"
    }
}
