/*
 * Mutable entry with an id, a name and two flags, isMine and _select, which can be changed in
 * place.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class StyleTypes(
    var id:String,
    var name:String,
    var isMine:Boolean,
    var _select:Boolean
)
