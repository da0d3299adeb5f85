/*
 * Pairs an entity id with a mind map id; both stay reassignable.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class ExportSheetResponse(
        var entityId: String,
        var mindMapId: String
)
