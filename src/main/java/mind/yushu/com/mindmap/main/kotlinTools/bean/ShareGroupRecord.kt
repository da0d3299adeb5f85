/*
 * Holds one activity entry and turns its numeric operation code into a readable line. The message
 * getter builds that line from the username, a localized verb that ResourceUtil looks up, and the
 * item name. It reads the string resources again on each call.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import mind.yushu.com.R
import app.util.ResourceUtil

data class ShareGroupRecord(
    val cover: String,
    val createTime: Long,
    val dstId: String,
    val dstName: String,
    val gfileId: String,
    val gmapId: String,
    val groupId: String,
    val id: String,
    val isMember: Boolean,
    val name: String,
    val operation: Int,
    val subtitle: String,
    val tab: Int,
    val type: Int,
    val userAvatar: String,
    val userId: String,
    val username: String,
) {

    /**
     * Codes 0 to 6 give username, then verb, then name; for example, operation 2 gives the
     * username, the rename text and the name. Code 7 leaves out the name. Any other code returns
     * the empty starting value.
     */
    val message: String
        get() {
            var str = ""
            when (operation) {
                0 -> //create 创建
                    str = username + ResourceUtil.getStringRes(R.string.Global_Create) + name
                1 -> //Modify 修改
                    str = username + ResourceUtil.getStringRes(R.string.Global_Modify) + name
                2 -> //Rename 重命名
                    str = username + ResourceUtil.getStringRes(R.string.Global_Rename) + name
                3 -> //Move 移动
                    str = username + ResourceUtil.getStringRes(R.string.Global_Move) + name
                4 -> //Delete 删除
                    str = username + ResourceUtil.getStringRes(R.string.Global_Delete) + name
                5 -> //Recovery 恢复
                    str = username + ResourceUtil.getStringRes(R.string.Global_Recovery) + name
                6 -> //Delete Completely 彻底删除
                    str = username + ResourceUtil.getStringRes(R.string.Global_Delete_Completely) + name
                7 -> //Empty trash 清空回收站
                    str = username + ResourceUtil.getStringRes(R.string.Global_Empty_Trash)
                else -> {
                }
            }
            return str
        }
}
