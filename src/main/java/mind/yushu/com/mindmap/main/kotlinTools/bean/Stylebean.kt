/*
 * Mutable style entry: id, cover, content, index and three flags: isMine, isCollected and
 * needMember.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class Stylebean(
    var id:String,
    var cover: String,
    var content:String,
    var index:Int,
    var isMine:Boolean,
    var isCollected:Boolean,
    var needMember:Boolean
)
