/*
 * Describes one archive entry, flagged as a directory or not by isDir, that nests child entries in
 * children and offers an empty placeholder.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable

data class ArchiveBean(val id: String,
                       val parentId: String,
                       var index: Int,
                       var cover: String,
                       var name: String,
                       var color: Int,
                       var isDir: Boolean,
                       var mindMapId: String,
                       var cerateTime: Long,
                       var children: MutableList<ArchiveBean>,
                       var _isEmtyArchiveBean: Boolean,
                       var sheetNum: Int,
                       var childrenNum: Int) : Serializable {
    companion object {
        /**
         * A getter, so each read builds a fresh instance and callers never share one mutable
         * placeholder; it is marked by _isEmtyArchiveBean true and color -1.
         */
        val emptyBean: ArchiveBean
            get() = ArchiveBean("",
                    "",
                    0,
                    "",
                    "",
                    -1,
                    false,
                    "",
                    0,
                    mutableListOf(),
                    true,
                    0,
                    0)
    }
}
