package mind.yushu.com.mindmap.viewmodel.datatype;

/**
 * 删除导图中图片的 类型
 */
public enum RemoveImageType {

    /**
     * These constants carry no int value, so only their names identify what to remove.
     */
    ALL,  //所有选中的图片图层，不区分 是 节点图片 还是节点背景方面 的图片。（节点不同类型的图片）

    NODE_IMAGE,  //只是 节点图片类型 图层。
    BACKGROUN,  //只是 导图背景图
    ;

}
