package mind.yushu.com.mindmap.main.kotlinTools.bean

//获取 我的地图 列表 的返回数据
data class MindListBeans(
        val entities: List<MindMap>
) {

}
