/*
 * Holds a map's local ids, its server id and a completion flag.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

public class UpdataMindMapData {

    public long detailsId; //详情Id
    public long previewId; //管理信息Id
    public String mindMapId; //服务器上导图id

    public boolean isComplete = false;
}
