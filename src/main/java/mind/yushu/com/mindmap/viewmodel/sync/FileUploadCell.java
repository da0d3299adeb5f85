/*
 * Syncs the metadata of one file entry with the server, and execute acts only on File cells.
 * uploadFiles reads the local descriptor and then creates the file on the server, pushes a local
 * rename, pulls the server's name, colour and alias, or does nothing, chosen by comparing three
 * converted timestamps with a tolerance of ignoreTime. Each path ends in next(), which marks the
 * cell complete and then runs the next task in the chain or tells the delegate the server id. On
 * the HTTP paths, next() runs from a task queued through IOController after the response arrives.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.defer.SyncMindInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.SyncUploadCellDeleagte;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.RenameMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateDirPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRenameMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CreateDirResponseData;

/**
 * 文件上传/下载任务
 * <p>
 */
public class FileUploadCell extends BaseMindUpload {
    /**
     * Stays empty until the id is taken from serverData or from a successful create response, and
     * this value is what the delegate receives.
     */
    private String fileServerId = "";

    public FileUploadCell(SyncData data) {
        super(data);
    }

    private void uploadFiles() {
        final MindFileDescribe localMindDescribe = StorageManager.get().readMindFileDescribeById(data.mindMapPreviewId);
        MindFileDescribe parentDescribe = null;
        // A parentId of -1 or lower means there is no parent, so the create request sends "" as
        // the parent's server id.
        if (data.parentId > -1) {
            parentDescribe = StorageManager.get().readMindFileDescribeById(data.parentId);
        }
        //没有服务器ID或服务器数据时，在服务器上创建该文件
        if (StringUtils.isEmpty(data.serverId) || (data.serverData == null)) {
            HttpOutboundCreateDirPacketData createDirPacketData = new HttpOutboundCreateDirPacketData(
                    parentDescribe == null ? "" : parentDescribe.serverId,
                    localMindDescribe.name,
                    localMindDescribe.type);
            MindFacade.get().sendCreateDirRequest(new HttpCallback() {
                @Override
                public void execute(HttpInboundPacketData packetData) {
                    final CreateDirResponseData responseData = (CreateDirResponseData) packetData;
                    IOController.get().queueExecutTask(new Runnable() {
                        @Override
                        public void run() {
                            // On failure no ids are saved and fileServerId stays empty, but next()
                            // still runs so the chain goes on.
                            if (packetData.isOperationSuccessful()) {
                                StorageManager.get().saveMindFileId(localMindDescribe.id, responseData.getId());
                                StorageManager.get().saveMindFileServerModifyTime(localMindDescribe.id, responseData.getModifyTime());
                                fileServerId = responseData.getId();
                            }
                            next();
                        }
                    });
                }
            }, createDirPacketData);
        } else {
            fileServerId = data.serverData.getId();
            //服务器记录时间与服务器数据时间相差2S内，并且服务器记录时间不早于本地修改时间，无需同步
            if (Math.abs(getTimeByServer(data.serverModifyTime) - getTimeByServer(data.serverData.getModifyTime())) <= ignoreTime
                    && (getTimeByServer(data.serverModifyTime) - getTimeByServer(data.modifyTime)) >= 0) {
                data.complete = true;
                next();
            } else if (getTimeByServer(data.modifyTime) - getTimeByServer(data.serverModifyTime) > ignoreTime &&
                    (Math.abs(getTimeByServer(data.serverModifyTime) - getTimeByServer(data.serverData.getModifyTime())) <= ignoreTime
                            || getTimeByServer(data.modifyTime) - getTimeByServer(data.serverData.getModifyTime()) >= ignoreTime)) {
                //本地修改 、服务器和服务器记录时间基本吻合 或 本地修改时间大于服务器时间，那么需要将本地修改数据重新上传到服务器
                final HttpOutboundRenameMapPacketData packetData = new HttpOutboundRenameMapPacketData(
                        localMindDescribe.serverId,
                        localMindDescribe.name,
                        "",
                        localMindDescribe.type
                );
                MindFacade.get().sendRenameMapRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {
                        // Inside this callback packetData is the response parameter, which hides
                        // the outbound request of the same name.
                        IOController.get().queueExecutTask(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful response saves the new modify time and marks
                                // the data complete; next() runs either way.
                                if (packetData.isOperationSuccessful()) {
                                    final RenameMapResponseData responseData = (RenameMapResponseData) packetData;
                                    StorageManager.get().saveMindFileServerModifyTime(localMindDescribe.id, responseData.getModifyTime());
                                    data.complete = true;
                                }
                                next();
                            }
                        });
                    }
                }, packetData);
            } else if ((Math.abs(getTimeByServer(data.modifyTime) - getTimeByServer(data.serverModifyTime)) <= ignoreTime &&
                    getTimeByServer(data.serverData.getModifyTime()) - getTimeByServer(data.serverModifyTime) > ignoreTime)
                    || (getTimeByServer(data.modifyTime) - getTimeByServer(data.serverModifyTime) > ignoreTime
                    && getTimeByServer(data.serverData.getModifyTime()) - getTimeByServer(data.modifyTime) >= ignoreTime)) {
                //本地修改时间和服务器记录时间吻合并小于服务器时间 或 本地修改时间大于服务器记录时间并且服务器时间大于本地修改时间，将服务器的最新数据保存到本地
                // 保存最新一条数据到本地
                StorageManager.get().saveMindFileServerModifyTime(localMindDescribe.id, data.serverData.getModifyTime());
                StorageManager.get().saveMindFileName(localMindDescribe.id, data.serverData.getName(), false);
                // The colour code is stored together with the server modify time converted to
                // local time.
                StorageManager.get().saveMindFileType(localMindDescribe.id, data.serverData.getColorCode(),
                        Config.getTimeByServerToLocal(data.serverData.getModifyTime()));
                StorageManager.get().saveMyMindAliasById(localMindDescribe.id, data.serverData.getAlias());
                data.complete = true;
                next();
            } else {
                // Any other mix ends without a transfer; e.g. L=R=10000 with S=5000 fails all
                // three tests.
                data.complete = true;
                next();
            }
        }
    }

    @Override
    public void execute() {
        // For other cell types nothing runs, next() included.
        if (data.mindHistoryCellType == MindHistoryCellType.File) {
            uploadFiles();
        }
    }

    @Override
    public void next() {
        // The flag is set before the next task runs, so getIsComplete already reports true while
        // that task executes.
        super.isComplete = true;
        // The delegate is notified only when no next task is set, and it gets the same
        // fileServerId as both arguments.
        if (nextSyncMind != null)
            nextSyncMind.execute();
        else if (deleagte != null)
            deleagte.onComplete(fileServerId, fileServerId);
    }
}
