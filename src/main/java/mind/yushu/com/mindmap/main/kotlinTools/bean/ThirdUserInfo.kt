package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

/**
 * @prop paltformType 平台类型
 * @prop username 昵称
 * @prop avatar 头像地址
 * @prop accessToken token
 * @prop openId openId
 */
data class ThirdUserInfo(val paltformType: Int,//平台类型
                         val avatar: String,//头像地址
                         val username: String,
                         val accessToken: String,//授权后的token
                         val openId: String) : Serializable {

}
