/*
 * Mutable record of what one upload cell needs: local ids and modify times, the matched server
 * entry, image path and parent folder id. The single-sync classes fill it field by field and hand
 * it to FileUploadCell or MindUploadCell.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.UploadImageType;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindData;

public class SyncData {
    public MindHistoryCellType mindHistoryCellType = MindHistoryCellType.Map;
    public GetMyMindData serverData; //服务器端数据

    public String serverId = ""; //服务器端 Id
    public long serverModifyTime = -1; //服务器端数据更新时间
    public long modifyTime = -1; //本地数据更新时间


    public String url; //联网后传图，服务器成功返回的图片地址
    public String iamgePath;  //本地图片路径

    public UploadImageType type;  //上传图片类型

    public long mindMapId;
    public long mindMapPreviewId;

    public int nodeId;

    public MindType mindType;


    public boolean complete = false;

    /**
     * -1 means no parent folder is known; map sync leaves it so when no folder lists the preview.
     */
    public long parentId = -1;

    public String alias;
}
