/*
 * Mutable data class whose five var fields can be reassigned after construction.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MigrateSheetResponse (
        var mindMapId: String,
        var sheetId: String,
        var index: Int,
        var name: String,
        var cover: String ) {
}
