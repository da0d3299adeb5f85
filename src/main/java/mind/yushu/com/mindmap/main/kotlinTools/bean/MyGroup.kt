/*
 * Holds a group entry with mutable top, time and selection state.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

/**
 * The generated equals and hashCode include the var fields, so changing isTop, updateTime or
 * _isSelect changes equality.
 */
data class MyGroup(val id: String, val cover: String, var isTop: Boolean = false, val name: String, val subtitle: String, val unread: Boolean, var updateTime: Long, var _isSelect: Boolean )
{
    override fun toString(): String {
        // This output leaves out id and _isSelect.
        return "MyGroup(" +
                "cover='$cover', isTop=$isTop, name='$name', subtitle='$subtitle', unread=$unread, updateTime=$updateTime" +
                ")"
    }

}
