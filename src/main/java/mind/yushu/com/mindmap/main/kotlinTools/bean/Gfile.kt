package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * 文件夹和之前用户目录的合并
 */
data class Gfile(
    val cover: String,//封面
    val createTime: Long,//gmap创建时间
    val gmapId: String,//gmap目录Id
    val id: String, //gmap目录id
    val modifyTime: Int, //gmap更新时间
    var name: String, //gmap名称
    val size: String,//目录包含多少子文件夹（数目）
    var subtitle: String,//文件夹包含多少文件
    val type: Int,//  0表示文件夹 1表示文件 2表示其他文件
    val userId: String,//用户id
    val username: String,//用户名称
    val ext: String?, //文件的json数据
    var isTop: Boolean,//是否置顶
    var gmapNum: Int//下面包含文件的大小
) {

    /**
     * Type 0 is a folder, 1 a mind map, 2 another file; any other type value makes all three
     * checks false.
     */
    fun isFolder(): Boolean {
        return type == 0
    }

    //    、、是否是思维导图文件
    fun isMindMap() = type == 1

    //    、、是否是其他文件
    fun isOther() = type == 2
}
