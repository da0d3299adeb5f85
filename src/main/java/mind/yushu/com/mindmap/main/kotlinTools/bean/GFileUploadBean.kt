/*
 * Holds an upload reply's code, description and file id, all nullable and reassignable.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class GFileUploadBean(
        var code :Int?,
        var desc :String?,
        var gfileId :String?
)
