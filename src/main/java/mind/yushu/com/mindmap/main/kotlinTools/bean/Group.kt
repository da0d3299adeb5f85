/*
 * Immutable value for a group, with its join state, verification flag and required mbeans.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class Group(
        val cover : String ,

        val id : String,

        val isJoined : Boolean,

        val name : String,

        val needVerification : Boolean,

        val subtitle : String,

        val mbeansRequired : Float
)
