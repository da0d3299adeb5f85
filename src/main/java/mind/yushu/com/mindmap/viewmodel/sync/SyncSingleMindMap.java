/*
 * Pushes one local mind map preview to the server as a background task. sync reads the details'
 * server id and the preview record, then finds the parent folder by scanning every folder's
 * comma-separated child id list for the preview id. With no preview server id it uploads at once;
 * otherwise it fetches the user's full mind list and keeps the entry whose id equals that server
 * id. runUpload builds a SyncData from the preview (image path, details id, map type, times) plus
 * that entry and hands it to a MindUploadCell, whose result returns through onComplete to the
 * callback. Fields filled by sync's task are read by runUpload, so sync must run first.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import java.util.ArrayList;
import java.util.List;

import app.ui2.LogUtils;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.UploadImageType;
import mind.yushu.com.mindmap.viewmodel.defer.SyncMindInterface;
import mind.yushu.com.mindmap.viewmodel.defer.SyncSingleMindMapInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.SyncUploadCellDeleagte;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindListResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMyMindListPacketData;

/**
 * 同步单个思维导图
 */
class SyncSingleMindMap implements SyncUploadCellDeleagte {

    /**
     * Local id of the map details; here only used to read the details' server id.
     */
    private final long mindId;
    /**
     * Local id of the preview record; used both to load it and to find it in folder child lists.
     */
    private final long previewId;
    private final SyncSingleMindMapInterface callback;

    /**
     * -1 until a folder listing previewId is found; stays -1 for a map that sits in no folder.
     */
    private long parentFileId = -1;
    private String mindServerId = "";
    /**
     * Server id of the preview; empty means the map is new on the server or the preview was not
     * found.
     */
    private String serverPreviewId = "";
    private MindDescribe previewMindDescribe = null;
    private GetMyMindData serverMindData = null;


    public SyncSingleMindMap(long mindId, long previewId, SyncSingleMindMapInterface callback) {
        this.mindId = mindId;
        this.previewId = previewId;
        this.callback = callback;
    }

    /**
     * Parses a folder's childIds string: "3,,-1,7" gives [3, 7], since empty pieces and negative
     * values are skipped. An empty string returns an empty list at once; a non-numeric piece makes
     * Long.parseLong throw NumberFormatException, which propagates out of sync's task.
     */
    private List<Long> formatChildIds(String value) {
        List<Long> childIdList = new ArrayList<>();
        if (value.length() == 0) {
            return childIdList;
        }
        String[] childIds = value.split(",");
        for (String childId : childIds) {
            if (StringUtils.isEmpty(childId)) {
                continue;
            }
            long lc = Long.parseLong(childId);
            if (lc > -1) {
                childIdList.add(Long.valueOf(lc));
            }
        }
        return childIdList;
    }

    /**
     * Both branches build the same SyncData apart from serverData. The branch is picked by the
     * preview's server id, the same id sync uses to decide whether to fetch the server list.
     */
    private void runUpload() {
        // Preview missing: report failure with empty ids.
        if (previewMindDescribe == null) {
            onComplete("", "");
            return;
        }
        if (StringUtils.isEmpty(serverPreviewId)) {
            SyncData syncData = new SyncData();
            syncData.serverData = null;
            syncData.mindHistoryCellType = MindHistoryCellType.Map;
            // Maps carry the preview image path, the details id as mindMapId and their own type
            // converted by MindType.from, where folders use an empty path, -1 and TIME_MAP.
            syncData.iamgePath = previewMindDescribe.imageurl;
            syncData.type = UploadImageType.MINDMAP_PREVIEW;
            syncData.mindMapId = previewMindDescribe.detailsId;
            syncData.mindMapPreviewId = previewMindDescribe.id;
            syncData.mindType = MindType.from(previewMindDescribe.mindType);
            syncData.serverModifyTime = previewMindDescribe.serverModifyTime;
            syncData.modifyTime = previewMindDescribe.modifyTime;
            syncData.serverId = previewMindDescribe.serverId;
            syncData.parentId = parentFileId;

            SyncMindInterface cell = new MindUploadCell(syncData);
            cell.setSyncUploadCellDeleagte(this);
            cell.execute();
        } else {
            // A stored server id without a matched server entry is reported as failure rather than
            // uploaded.
            if (serverMindData == null) {
                onComplete("", "");
                return;
            }
            SyncData syncData = new SyncData();
            syncData.serverData = serverMindData;
            syncData.mindHistoryCellType = MindHistoryCellType.Map;
            syncData.iamgePath = previewMindDescribe.imageurl;
            syncData.type = UploadImageType.MINDMAP_PREVIEW;
            syncData.mindMapId = previewMindDescribe.detailsId;
            syncData.mindMapPreviewId = previewMindDescribe.id;
            syncData.mindType = MindType.from(previewMindDescribe.mindType);
            syncData.serverModifyTime = previewMindDescribe.serverModifyTime;
            syncData.modifyTime = previewMindDescribe.modifyTime;
            syncData.serverId = previewMindDescribe.serverId;
            syncData.parentId = parentFileId;

            SyncMindInterface cell = new MindUploadCell(syncData);
            cell.setSyncUploadCellDeleagte(this);
            cell.execute();
        }
    }

    /**
     * Receives the MindUploadCell's result and the failure paths here; a non-empty preview server
     * id counts as success, and a null callback drops the result.
     */
    @Override
    public void onComplete(String mindMapPreviewServerId, String mindMapServerId) {
        if (callback != null) {
            callback.onComplete(!StringUtils.isEmpty(mindMapPreviewServerId), mindMapPreviewServerId, mindMapServerId);
        }
    }

    public void sync() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // 将导图更新到服务器
                mindServerId = StorageManager.get().getMindDetailsServerId(mindId);
                previewMindDescribe = StorageManager.get().getPreviewMindById(previewId);
                // A missing preview yields an empty server id, so the task goes straight to
                // runUpload, which then reports failure.
                serverPreviewId = previewMindDescribe == null ? "" : previewMindDescribe.serverId;

                // Scans every folder until one lists previewId; the first such folder wins.
                for (MindFileDescribe mindFileDescribe : StorageManager.get().getMindFilelist()) {
                    for (Long childId : formatChildIds(mindFileDescribe.childIds)) {
                        // previewId is a primitive long, so the Long unboxes and the ids compare
                        // by value.
                        if (childId == previewId) {
                            parentFileId = mindFileDescribe.id;
                            // This break leaves only the inner loop; the check below ends the
                            // outer one.
                            break;
                        }
                    }
                    if (parentFileId > -1) {
                        break;
                    }
                }


                // 先获取服务器上所有的导图列表
                if (StringUtils.isEmpty(serverPreviewId)) {
                    runUpload();
                } else {
                    HttpOutboundGetMyMindListPacketData getMyMindListPacket = new HttpOutboundGetMyMindListPacketData(true, "");
                    MindFacade.get().sendGetAllMyMindListRequest((HttpInboundPacketData response) -> {
                        if (response.isOperationSuccessful()) {
                            GetMyMindListResponseData getMyMindListResponseData = (GetMyMindListResponseData) response;
                            List<GetMyMindData> myMindList = getMyMindListResponseData.getMyMindList();
                            // First entry with the same id wins; break prevents a second upload.
                            for (GetMyMindData data : myMindList) {
                                if (StringUtils.equalsNullSafe(data.getId(), serverPreviewId)) {
                                    serverMindData = data;
                                    runUpload(); //上传
                                    break;
                                }
                            }
                            // No matching entry, or an empty list, ends in failure.
                            if (serverMindData == null) {
                                onComplete("", "");
                            }
                        } else {
                            // Fetch failed: report failure first, then log the tip message.
                            onComplete("", "");
                            LogUtils.d("获取导图信息失败:" + response.getTipMsg());
                        }
                    }, getMyMindListPacket);
                }
            }
        });

    }
}
