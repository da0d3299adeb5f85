package mind.yushu.com.mindmap.viewmodel.facade.inbound.data

/**
 * Result of using a material, holding only its image URL.
 */
data class UseMaterialResponse(
    val imageUrl: String
)
