/*
 * Holds one sheet entry for a paged list, along with two mutable flags for UI state. Equality and
 * hashing are overridden so that they use only id. Toggling _isCheck or _isFinshLoad, or renaming,
 * therefore keeps an entry equal to itself and leaves its place in hash sets unchanged.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * explain: 表示一个思维表单条目
 */
data class MindSheetPageBean(val cover: String,    //封面
                             val id: String,    //画布id
                             val index: Int,    //排序位置
                             var name: String,  //画布名称
                             val rootId: String,
                             var _isCheck: Boolean = false,  //是否选中
                             var _isFinshLoad: Boolean = false //标识画布信息是否请求过
)
{
    // 只按 id 判断相等
    override fun equals(other: Any?): Boolean
    {
        // A null or foreign-type argument fails this check, so it returns false.
        if (other !is MindSheetPageBean)
           return false

        // Two beans with the same id and different names compare equal, so a HashSet keeps only
        // one of them.
        return other.id == this.id
    }

    /**
     * This matches equals, because both use only id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        // For example, id "a1" and name "Doc" give "a1  -  Doc".
        return "$id  -  $name"
    }
}
