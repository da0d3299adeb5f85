/*
 * Holds one map or folder entry as immutable data; as a data class, its equality, hashing and copy
 * cover every constructor field, including the parents list.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MindMap(val childrenNum: Int,
                   val colorCode: Int,
                   val cover: String,
                   val createTime: Long,
                   val id: String,
                   val isDir: Boolean,
                   val isSharing: Boolean,
                   val mindMapId: String,
                   val modifyTime: Int,
                   val name: String,
                   val parentId: String,
                   val parents: List<Parent>,
                   val subtitle: String)
