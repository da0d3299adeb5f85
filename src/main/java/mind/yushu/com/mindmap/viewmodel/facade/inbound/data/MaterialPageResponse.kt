package mind.yushu.com.mindmap.viewmodel.facade.inbound.data

/**
 * One page of materials, with overall counts, a hot-search string and a list of tags.
 */
data class MaterialPageResponse(
    val materials: List<Material>,
    val totalNum: Int,
    val totalPage: Int,
    val hotSearch: String,
    val tags: List<String>

)
