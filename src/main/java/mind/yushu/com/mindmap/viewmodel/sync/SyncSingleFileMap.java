/*
 * Pushes one local folder record to the server as a background task. sync reads the record by id
 * on the IO queue and keeps its server id and parent id. With no stored server id it uploads at
 * once; otherwise it first fetches the user's full mind list and keeps the entry whose id matches.
 * runUpload packs the record, plus that server entry when there is one, into a SyncData and hands
 * it to a FileUploadCell, whose result comes back through onComplete to the callback; failure
 * paths here also end in onComplete with empty ids. The fields are written by sync's task and read
 * by runUpload, so runUpload relies on sync having filled them first.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import java.util.ArrayList;
import java.util.List;

import app.ui2.LogUtils;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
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
 * 同步单个文件数据
 */
public class SyncSingleFileMap implements SyncUploadCellDeleagte {

    /**
     * Id of the local folder record that sync looks up; fixed for the life of this object.
     */
    private final long mindId;
    private final SyncSingleMindMapInterface callback;

    private long parentFileId = -1;
    /**
     * Empty means the folder is not yet on the server, which sends it straight to upload without
     * fetching the list.
     */
    private String mindServerId = "";
    private MindFileDescribe previewMindDescribe = null;
    /**
     * Server list entry whose id equals mindServerId; stays null until the fetch finds a match.
     */
    private GetMyMindData serverMindData = null;


    public SyncSingleFileMap(long mindId, SyncSingleMindMapInterface callback) {
        this.mindId = mindId;
        this.callback = callback;
    }

    /**
     * Splits a comma-separated id list, skipping empty pieces and negative values: "3,,-1,7" gives
     * [3, 7]. An empty string returns an empty list before splitting; a piece that is not a number
     * makes Long.parseLong throw NumberFormatException.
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

    private void runUpload() {
        // No local record was found, so failure is reported with empty ids instead of uploading.
        if (previewMindDescribe == null) {
            onComplete("", "");
            return;
        }
        // New on the server: upload with no server entry. Folders carry an empty image path, -1 as
        // map id and a fixed TIME_MAP type.
        if (StringUtils.isEmpty(mindServerId)) {
            SyncData syncData = new SyncData();
            syncData.serverData = null;
            syncData.mindHistoryCellType = MindHistoryCellType.File;
            syncData.iamgePath = "";
            syncData.type = UploadImageType.MINDMAP_PREVIEW;
            syncData.mindMapId = -1;
            syncData.mindMapPreviewId = previewMindDescribe.id;
            syncData.mindType = MindType.TIME_MAP;
            syncData.serverModifyTime = previewMindDescribe.serverModifyTime;
            syncData.modifyTime = previewMindDescribe.modifyTime;
            syncData.serverId = previewMindDescribe.serverId;
            syncData.parentId = parentFileId;

            SyncMindInterface cell = new FileUploadCell(syncData);
            cell.setSyncUploadCellDeleagte(this);
            cell.execute();
        } else {
            // Reached only with a stored server id; without the matching server entry it reports
            // failure rather than uploading.
            if (serverMindData == null) {
                onComplete("", "");
                return;
            }
            SyncData syncData = new SyncData();
            syncData.serverData = serverMindData;
            syncData.mindHistoryCellType = MindHistoryCellType.File;
            syncData.iamgePath = "";
            syncData.type = UploadImageType.MINDMAP_PREVIEW;
            syncData.mindMapId = -1;
            syncData.mindMapPreviewId = previewMindDescribe.id;
            syncData.mindType = MindType.TIME_MAP;
            syncData.serverModifyTime = previewMindDescribe.serverModifyTime;
            syncData.modifyTime = previewMindDescribe.modifyTime;
            syncData.serverId = previewMindDescribe.serverId;
            syncData.parentId = parentFileId;

            SyncMindInterface cell = new FileUploadCell(syncData);
            cell.setSyncUploadCellDeleagte(this);
            cell.execute();
        }
    }

    /**
     * Called by the upload cell through the delegate and directly on failure. Success is judged
     * only by a non-empty preview server id, so ("", "") means failure; with a null callback the
     * result is dropped.
     */
    @Override
    public void onComplete(String mindMapPreviewServerId, String mindMapServerId) {
        if (callback != null) {
            callback.onComplete(!StringUtils.isEmpty(mindMapPreviewServerId), mindMapPreviewServerId, mindMapServerId);
        }
    }

    public void sync() {
        // All work runs as a queued task on the IO controller, so sync returns before any reading
        // or uploading happens.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // 将导图更新到服务器
                previewMindDescribe = StorageManager.get().readMindFileDescribeById(mindId);
                if (previewMindDescribe == null) {
                    runUpload();
                    return;
                }
                mindServerId = previewMindDescribe.serverId;

                // A folder keeps its parent in its own parentId; child lists hold maps only.
                parentFileId = previewMindDescribe.parentId;


                // 先获取服务器上所有的导图列表
                if (StringUtils.isEmpty(mindServerId)) {
                    runUpload();
                } else {
                    HttpOutboundGetMyMindListPacketData getMyMindListPacket = new HttpOutboundGetMyMindListPacketData(true, "");
                    MindFacade.get().sendGetAllMyMindListRequest((HttpInboundPacketData response) -> {
                        if (response.isOperationSuccessful()) {
                            GetMyMindListResponseData getMyMindListResponseData = (GetMyMindListResponseData) response;
                            List<GetMyMindData> myMindList = getMyMindListResponseData.getMyMindList();
                            // Linear search by server id; break stops at the first match so only
                            // one upload starts.
                            for (GetMyMindData data : myMindList) {
                                if (StringUtils.equalsNullSafe(data.getId(), mindServerId)) {
                                    serverMindData = data;
                                    runUpload(); //上传
                                    break;
                                }
                            }
                            // No entry matched, which includes an empty list, so the folder is
                            // reported as failed.
                            if (serverMindData == null) {
                                onComplete("", "");
                            }
                        } else {
                            // Request failed: report failure first, then log the server's tip
                            // message.
                            onComplete("", "");
                            LogUtils.d("获取导图信息失败:" + response.getTipMsg());
                        }
                    }, getMyMindListPacket);
                }

            }
        });

    }
}
