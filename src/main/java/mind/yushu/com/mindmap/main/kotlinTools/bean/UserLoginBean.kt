/*
 * Holds the logged-in user's profile and membership data; isMember, registerTime and hasPassword
 * have no defaults and must always be passed, while every other field falls back to zero or an
 * empty string.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import com.google.gson.Gson

/**
 * @param collectCount 收藏数量
 * @param level 等级
 * @param memberExpire 会员过期时间
 * @param sharedCount 分享地图数量
 */
data class UserLoginBean(
        val avatar: String = "",
        val collectCount: Int = 0,
        val isMember: Boolean,
        val jwt: String = "",
        val level: Int = 0,
        val memberExpire: Long = 0,
        val memberType: Int = 0,
        val phoneNumber: String = "",
        val registerTime: Long,
        val serverTime: Long = 0,
        val sharedCount: Int = 0,
        val totalExperience: Int = 0,
        val userId: String = "",
        val username: String = "",
        val motto: String = "",
        val hasPassword: Boolean
) {
    /**
     * Serializes every property to a JSON string with a new Gson instance on each call, so logs
     * show the jwt as well.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
