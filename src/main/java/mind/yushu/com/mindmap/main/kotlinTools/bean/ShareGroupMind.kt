/*
 * Holds one shared group mind-map record: permission flags, media and content strings, timestamps
 * and layout codes, with equals, hashCode and copy generated from every constructor property.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * Only editable and requestorType are var, so these two can be reassigned on an existing instance;
 * all others stay fixed.
 */
data class ShareGroupMind(
    val allowSave: Boolean,
    val allowSaveImage: Boolean,
    val allowSavePDF: Boolean,
    val allowShareToCrisps: Boolean,
    val audio: String,
    val audioDuration: String,
    val content: String,
    val createTime: Long,
    var editable: Boolean,
    val gfileId: String,
    val id: String,
    val isEmpty: Boolean,
    val lineLayout: Int,
    val mindDisplayType: Int,
    val name: String,
    val nodeLayoutType: Int,
    val status: String,
    val styleIndex: Int,
    val type: Int,
    val updateTime: Int,
    val cover: String,
    val userId: String,
    var requestorType: Int
)
