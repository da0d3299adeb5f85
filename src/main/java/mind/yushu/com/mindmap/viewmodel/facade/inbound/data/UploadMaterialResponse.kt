package mind.yushu.com.mindmap.viewmodel.facade.inbound.data

/**
 * Result of an upload: the material's id and its image URL.
 */
data class UploadMaterialResponse(
    val materialId: String,
    val imageUrl: String
)
