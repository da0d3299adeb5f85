/*
 * Represents a group member whose role is a mutable type code: 0 is ordinary, 1 administrator and
 * 2 creator. The companion checks test a bare code, and the instance methods apply them to this
 * member's own type.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import app.ui2.AppUiUtils
import java.io.Serializable
import mind.yushu.com.R

data class Member(
    var avatar: String,
    val id: String,
    val isMember: Boolean,
    var type: Int,
    val username: String,
    var _isCheck: Boolean,//是否添加为成员/管理员

    var _showAdminNum: String? = "",//本地变量，是否显示添加管理员按钮，用于权限管理
    var _addFlag: Boolean//导图协作多人编辑标识
) : Serializable {

    /**
     * An ordinary member, or any code outside 0 to 2, yields an empty string.
     */
    val memberTypeName: String
        get() {
            var name = ""
            when (type) {
                // 群成员类型[ 0 普通 1 管理员 2 群主 ]
                0 -> {
                    //普通用户(群成员)
                }
                1 -> name = AppUiUtils.getString(R.string.administrators)
                2 -> name = AppUiUtils.getString(R.string.creater)
            }
            return name
        }

    fun isAdmin(): Boolean {
        return isAdminUser(type)
    }

    fun isCreater(): Boolean {
        return isCreateUser(type)
    }

    /**
     * Overwrites any role with 1, even creator, without checking the current type.
     */
    fun setAdminType() {
        type = 1
    }

    companion object {

        fun isAdminUser(type: Int): Boolean {
            return type == 1
        }

        fun isCreateUser(type: Int): Boolean {
            return type == 2
        }

        fun isOrdinaryUser(type: Int): Boolean {
            return type == 0
        }
    }
}
