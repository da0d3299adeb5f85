/*
 * Carries one flag telling whether a password is already set.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class CheckPasswordResponse(
        val hasPassword: Boolean
)
