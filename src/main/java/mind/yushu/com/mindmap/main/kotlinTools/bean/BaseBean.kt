package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * 服务器返回结果封装
 */
data class BaseBean(
        val code: Int,
        val desc: String
)
