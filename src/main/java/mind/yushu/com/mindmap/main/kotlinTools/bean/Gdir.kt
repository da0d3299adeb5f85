package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * 文件夹
 */
data class Gdir(
    val cover: String,//封面
    val createTime: Long,//创建时间
    val ext: String,//扩展字段
    val gmapId: String,//目录Id
    val id: String, //文件夹id
    val isTop: Boolean,//是否置顶
    val modifyTime: Int, //更新时间
    val name: String, //文件夹名称
    val size: String,//文件夹包含多少子文件夹（数目）
    val subtitle: String,//文件夹包含多少文件
    val type: Int,//0表示文件夹
    val userId: String,//所属用户id
    val username: String//所属用户名称
)
