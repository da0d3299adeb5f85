/*
 * Synchronizes one local mind map with the server as one link in a chain of sync cells. execute
 * loads the local preview record and its parent folder. uploadImage then collects the cover and
 * every node image that still has a local path into uploadMap. startUploadImage sends these one at
 * a time, and each onFinish removes its entry and asks for the next. Once the map is empty,
 * uploadMap compares local, last-synced and current server modify times to decide whether to do
 * nothing, create, push or pull. Every branch ends by setting data.complete and calling next,
 * which runs the following cell or reports server ids to the delegate.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.UploadImageType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteImagePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.protocol.CreateMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;

import app.ui.IntentKeys;

import app.ui2.LogUtils;

import membership.MembershipGate;

/**
 * Per-map sync step. data, queue, isComplete, nextSyncMind and deleagte are inherited from
 * BaseMindUpload, and this class receives upload results through UploadOperationCallback.
 */
public class MindUploadCell extends BaseMindUpload implements UploadOperationCallback {

    public MindUploadCell(SyncData data) {
        super(data);
    }

    /**
     * Keyed by local file path, so an image shared by several nodes is queued once. Entries are
     * removed as each upload finishes, and an empty map is what moves the flow on to the metadata
     * step.
     */
    private Map<String, UploadImage> uploadMap = new HashMap<>();
    private boolean isUploading = false;
    private MindDescribe localMindDescribe;
    private MindFileDescribe localMindParentDescribe;
    /**
     * Reported to the delegate by next. Set from serverData or from a create response; in the
     * pull-only path where no details id exists yet, both stay empty.
     */
    private String mindServerId = "";
    private String previewServerId = "";
    /**
     * Sent as the sheet argument of upload packets; this class never assigns it, so it is always
     * the empty string.
     */
    private String sheetId = "";

    @Override
    public void execute() {
        // Supplies id, name, subtitle, cover and modify time for the later requests. It is
        // dereferenced without a check, so the preview id must resolve to a stored record.
        localMindDescribe = StorageManager.get().getPreviewMindById(data.mindMapPreviewId);
        //获取父级
        if (data.parentId > -1) {
            // A parentId of -1 or lower means no folder; the create request then sends an empty
            // parent server id.
            localMindParentDescribe = StorageManager.get().readMindFileDescribeById(data.parentId);
        }
        // Images go first so that node image URLs are already written into the stored details, and
        // the cover URL into localMindDescribe, before uploadMap builds its request.
        uploadImage();
    }

    @Override
    public void next() {
        // Marked complete before chaining, so the state is already final when the next cell or the
        // delegate runs.
        isComplete = true;
        if (nextSyncMind != null) {
            nextSyncMind.execute();
        } else {
            if (deleagte != null) {
                // Only the last cell in the chain reports ids; earlier cells hand control on
                // without notifying the delegate.
                deleagte.onComplete(mindServerId, previewServerId);
            }
        }
    }

    private void uploadImage() {
        // A cover that is still a local path has never been uploaded, so it is always queued, with
        // no old URL to delete afterwards.
        if (!CacheFileManager.get().isServerUrl(data.iamgePath)) {
            UploadImage img = new UploadImage();
            img.iamgePath = data.iamgePath;
            img.type = UploadImageType.MINDMAP_PREVIEW;
            img.url = "";
            uploadMap.put(img.iamgePath, img);
        } else {
            // The cover is already on the server, so it is re-uploaded only if local edits are
            // more than 2000 newer than the last sync. For example, modifyTime 10000 against
            // serverModifyTime 7000 gives 3000 and re-uploads; 8500 gives 1500 and skips it.
            long modifyTime = getTimeByServer(data.modifyTime);
            long localTimes = getTimeByServer(data.serverModifyTime);
            if (modifyTime - localTimes > 2000) {
                UploadImage img = new UploadImage();
                // The upload reads the cached local copy of the server image. url keeps the old
                // server address so onFinish can delete it once the replacement succeeds.
                img.iamgePath = CacheFileManager.get().getImagePath(data.iamgePath);
                img.type = UploadImageType.MINDMAP_PREVIEW;
                img.url = data.iamgePath;
                uploadMap.put(img.iamgePath, img);
            }
        }

        //查找到所有上传图片的完整路径
        String nodeStr = StorageManager.get().getMindDetails(data.mindMapId);
        // Empty details mean there are no node images to collect, and the flow goes straight on to
        // the image queue.
        if (!StringUtils.isEmpty(nodeStr)) {
            // Line and bubble maps parse into the same format: one root tree plus any number of
            // free-floating trees, each walked for images.
            if (data.mindType == MindType.LINE_MAP || data.mindType == MindType.BUBBLE_MAP) {
                MindDateFormat dateFormat = MindDateFormat.format(nodeStr, false);
                addNodeUploadImage(dateFormat.rootNode, data.mindType, data.mindMapId);
                for (MindDateFormat df : dateFormat.freeNodes) {
                    addNodeUploadImage(df.rootNode, data.mindType, data.mindMapId);
                }
            } else if (data.mindType == MindType.TIME_MAP) {
                // Time maps keep their main items as a flat list instead of a tree, so they get
                // their own walker; their free nodes are still ordinary trees.
                TimeLineMindDateFormat dateFormat = TimeLineMindDateFormat.format(nodeStr, false);
                addTimeNodeUploadImage(dateFormat, data.mindType, data.mindMapId);
                for (MindDateFormat df : dateFormat.freeNodes) {
                    addNodeUploadImage(df.rootNode, data.mindType, data.mindMapId);
                }
            } else if (data.mindType == MindType.DOUBLE_BUBBLE_MAP) {
                // Double bubble maps have two root trees, the main one and its brother, and both
                // are scanned along with the free nodes.
                DoubleBubbleMindDateFormat dateFormat = DoubleBubbleMindDateFormat.format(nodeStr, false);
                addNodeUploadImage(dateFormat.rootNode, data.mindType, data.mindMapId);
                addNodeUploadImage(dateFormat.rootTreeBrotherNode, data.mindType, data.mindMapId);
                for (MindDateFormat df : dateFormat.freeNodes) {
                    addNodeUploadImage(df.rootNode, data.mindType, data.mindMapId);
                }
            }
        }
        startUploadImage();
    }

    /**
     * Scans the timeline title, then the head, title and description element of each main item;
     * the items themselves have no children to recurse into.
     */
    private void addTimeNodeUploadImage(TimeLineMindDateFormat dateFormat, MindType type, long rootId) {
        addMindElementDataUploadImage(dateFormat.title, type, rootId);
        for (TimeMindTypeNode node : dateFormat.mainMindElement) {
            addMindElementDataUploadImage(node.head, type, rootId);
            addMindElementDataUploadImage(node.title, type, rootId);
            addMindElementDataUploadImage(node.desc, type, rootId);
        }
    }

    /**
     * Depth-first walk. A null or empty node is skipped together with its whole subtree.
     */
    private void addNodeUploadImage(LineMindTypeNode node, MindType type, long rootId) {
        if (node != null && !node.isEmpty()) {
            //插入到需要的列表
            MindElementData head = node.value;
            addMindElementDataUploadImage(head, type, rootId);
            for (LineMindTypeNode nd : node.children) {
                addNodeUploadImage(nd, type, rootId);
            }
        }
    }

    private void addMindElementDataUploadImage(MindElementData head, MindType type, long rootId) {
        if (head != null && !head.isEmpty()) {
            ImageContent content = head.imageContent;
            // Only keys that are non-empty and not yet server URLs are queued. Nodes that earlier
            // runs already replaced with URLs are skipped, while an image whose upload failed
            // keeps its local path and is queued again on the next sync.
            if (content != null && !StringUtils.isEmpty(content.key) && !CacheFileManager.get().isServerUrl(head.imageContent.key)) {
                UploadImage img = new UploadImage();
                img.iamgePath = head.imageContent.key;
                img.type = UploadImageType.MINDMAP_NODE_IMAGE;
                img.url = "";
                uploadMap.put(img.iamgePath, img);
            }
        }
    }

    private void startUploadImage() {
        // Nothing left to upload, whether none was found or all have finished, so the map metadata
        // step starts.
        if (uploadMap.isEmpty()) {
            uploadMap();
        } else {
            // Starts only the first entry not yet marked and returns, so uploads run strictly one
            // after another; each onFinish re-enters here for the next one.
            Iterator<String> ite = uploadMap.keySet().iterator();
            while (ite.hasNext()) {
                UploadImage img = uploadMap.get(ite.next());
                if (!img.isUpload) {
                    upload(img);
                    return;
                }
            }
            // Reached only when every remaining entry is already flagged, which counts as done.
            uploadMap();
        }
    }

    private void upload(UploadImage img) {
        // Node images and the cover use different server upload types.
        UploadType t = img.type == UploadImageType.MINDMAP_NODE_IMAGE
                ? UploadType.MINDMAP_INNER_IMAGE : UploadType.MINDMAP_COVER;
        AbstractUpload upload = new UploadOperationExt(t);
        upload.setFilePath(img.iamgePath);
        // A map that already exists remotely sends its server id with the file; a map not yet
        // created uploads without it.
        if (!TextUtils.isEmpty(data.serverId))
            upload.setX_id(data.serverId);
        upload.setCallback(this);
        // Results come back to this object through onFinish.
        queue.addOperation(upload);
    }

    private void removeUploadMap(String url) {
        if (uploadMap.containsKey(url)) {
            uploadMap.remove(url);
        }
    }

    @Override
    public void onUploadProgress(AbstractUpload upload, int bytesWritten, int totalSize) {

    }

    @Override
    public void onFinish(AbstractUpload upload, final boolean isSuccess, final String url, Exception e) {
        final String filePath = upload.getFilePath();
        // Callbacks for paths no longer, or never, in the map are ignored, so a repeated or
        // unrelated callback cannot advance the chain twice.
        if (!uploadMap.containsKey(filePath))
            return;
        // The result is handled on the IO task queue, where storage writes and the next upload
        // take place.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                final UploadImage img = uploadMap.get(filePath);
                // The entry is removed before the result is checked, so a failed image is not
                // retried in this run and the map always shrinks toward empty.
                removeUploadMap(filePath);
                // A success flag with an empty URL is treated as a failure.
                if (isSuccess && !StringUtils.isEmpty(url)) {
                    img.isUpload = true;
                    LogUtils.d("upload -> finish file " + filePath + " url: " + url);
                    if (img.type == UploadImageType.MINDMAP_PREVIEW) {
                        if (CacheFileManager.get().isServerUrl(img.url)) {
                            // Once the new cover is stored, the old server image is deleted; the
                            // response is ignored and the chain does not wait for it.
                            HttpOutboundDeleteImagePacketData deleteImagePacketData = new HttpOutboundDeleteImagePacketData(img.url);
                            MindFacade.get().sendDeleteImageRequest(new HttpCallback() {
                                @Override
                                public void execute(HttpInboundPacketData packetData) {

                                }
                            }, deleteImagePacketData);
                        }
                        // Updating the in-memory record matters because create and upload requests
                        // read their cover from localMindDescribe.imageurl.
                        localMindDescribe.imageurl = url;
                        StorageManager.get().saveMyMindImage(data.mindMapPreviewId, url, false);
                        startUploadImage();
                    } else if (img.type == UploadImageType.MINDMAP_NODE_IMAGE) {
                        img.url = url;
                        String nodeStr = StorageManager.get().getMindDetails(data.mindMapId);
                        // String.replace swaps every occurrence of the local path, so all nodes
                        // sharing that file get the new URL in one write.
                        nodeStr = nodeStr.replace(img.iamgePath, url);
                        StorageManager.get().saveMindNodes(data.mindMapId, nodeStr);
                        startUploadImage();
                    }
                } else {
                    // A failed upload does not stop the sync: the chain moves on, and the node
                    // keeps its local path in the stored details.
                    if (img != null) {
                        img.isUpload = true;
                    }
                    startUploadImage();
                    LogUtils.d("upload -> finish file " + filePath + " error ");
                }
            }
        });
    }

    /**
     * Call L the local modify time, S the server time recorded at the last sync
     * (serverModifyTime), and R the server's current time from serverData. Differences within 2000
     * count as equal. No details id yet with a known server map means pull. A details id means
     * comparing L, S and R. Empty details alone mean nothing to do. Otherwise the map is created
     * remotely.
     */
    private void uploadMap() {
        /**
         * mind_details-服务器版本号
         */
        String mindDetailsServerId = StorageManager.get().getMindDetailsServerId(data.mindMapId);
        //详情表内容
        String mindDetails = StorageManager.get().getMindDetails(data.mindMapId);


        // The map exists on the server but nothing has been downloaded locally yet, so its content
        // is fetched.
        if (StringUtils.isEmpty(mindDetails) && StringUtils.isEmpty(mindDetailsServerId)
                && !StringUtils.isEmpty(data.serverId) && data.serverData != null) {
            getServerData();
        } else if (!StringUtils.isEmpty(mindDetailsServerId) && !StringUtils.isEmpty(data.serverId) && data.serverData != null) {
            // The server already knows this map, so its ids come from serverData rather than from
            // a response.
            mindServerId = data.serverData.getMindMapId();
            previewServerId = data.serverData.getId();
            /** 当前有对应的服务器详情表id**/
            if (!StringUtils.isEmpty(mindDetails)
                    && Math.abs(getTimeByServer(data.serverModifyTime) - getTimeByServer(data.serverData.getModifyTime())) <= 2000
                    && getTimeByServer(data.serverModifyTime) - getTimeByServer(data.modifyTime) >= 0) {
                // The server is unchanged since the last sync (|S - R| <= 2000) and local is not
                // newer than S, so no request is needed.
                data.complete = true;
                next();
            } else if (!StringUtils.isEmpty(mindDetails)
                    && getTimeByServer(data.modifyTime) - getTimeByServer(data.serverModifyTime) > 2000
                    && (Math.abs(getTimeByServer(data.serverModifyTime) - getTimeByServer(data.serverData.getModifyTime())) <= 2000
                    || getTimeByServer(data.modifyTime) - getTimeByServer(data.serverData.getModifyTime()) >= 2000)) {
                // Local changed by more than 2000 since S, and either the server did not change or
                // local is still at least 2000 newer than R. Example: S 0, L 5000, R 500 pushes
                // the local content.
                HttpOutboundUploadMindMapPacketData uploadMindMapPacketData = new HttpOutboundUploadMindMapPacketData(
                        data.serverId, String.valueOf(data.serverData.getMindMapId()), sheetId, data.mindType.getValue());
                Log.d("mytime", "uploadMap1(---------------------");
                uploadMindMapPacketData.setContent(mindDetails);
                uploadMindMapPacketData.setName(localMindDescribe.name);
                uploadMindMapPacketData.setSubtitle(localMindDescribe.subtitle);
                uploadMindMapPacketData.setCover(localMindDescribe.imageurl);
                // The local timestamp is converted to the server's format so the server stores the
                // local edit time.
                uploadMindMapPacketData.setModifyTime(Config.getTimeByToServer(localMindDescribe.modifyTime));
                MindFacade.get().sendUploadMindMapRequest(new HttpCallback() {
                    @Override
                    public void execute(final HttpInboundPacketData packetData) {
                        final UploadMindMapResponseData uploadResponse = (UploadMindMapResponseData) packetData;
                        IOController.get().queueExecutTask(new Runnable() {
                            @Override
                            public void run() {
                                if (packetData.isOperationSuccessful()) {
                                    // Storing the returned server time as the new S makes the next
                                    // sync see both sides as equal.
                                    StorageManager.get().saveMyMindServerModifyTime(localMindDescribe.id, uploadResponse.getModifyTime());
                                    if (MindMapApplication.getCurrentActivity() != null) {
                                        // The broadcast lets the main list refresh this item with
                                        // its server id, and is sent only when an activity is in
                                        // front.
                                        Intent intent = new Intent("APP_Definition_ACTION_MY_MIND_MAIN_LIST_ITEM_UPDATE");
                                        intent.putExtra(IntentKeys.getIdKey(), localMindDescribe.id);
                                        intent.putExtra(IntentKeys.getServerIdKey(), uploadResponse.getRequestData().getMindMapId());
                                        MindMapApplication.getCurrentActivity().sendBroadcast(intent);
                                    }
                                }
                                // The chain advances even when the upload fails, so one map cannot
                                // block the rest.
                                data.complete = true;
                                next();

                                // Checked after next has already started the following cell; the
                                // storage-full prompt needs an activity, so it is posted to the UI
                                // thread.
                                if (SysTemErrorCode.isSpaceFul(packetData.getResult())) {
                                    UiHandlers.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MembershipGate.checkSpaceFull(MindMapApplication.getCurrentActivity(),packetData.getTipMsg());
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, uploadMindMapPacketData);
            } else if (!StringUtils.isEmpty(mindDetails)
                    && getTimeByServer(data.modifyTime) - getTimeByServer(data.serverModifyTime) > 2000
                    && getTimeByServer(data.serverData.getModifyTime()) - getTimeByServer(data.serverModifyTime) >= 2000) {
                // Both sides changed by more than 2000 since S, a conflict that the newer edit
                // wins. Example: S 0, L 9000, R 5000 pushes local; with R 12000 the server copy is
                // pulled instead.
                if (getTimeByServer(data.modifyTime) > getTimeByServer(data.serverData.getModifyTime())) {
                    final HttpOutboundUploadMindMapPacketData uploadMindMapPacketData = new HttpOutboundUploadMindMapPacketData(
                            data.serverId, data.serverData.getMindMapId(), sheetId, data.mindType.getValue());
                    uploadMindMapPacketData.setContent(StorageManager.get().getMindDetails(data.mindMapId));
                    uploadMindMapPacketData.setName(localMindDescribe.name);
                    uploadMindMapPacketData.setSubtitle(localMindDescribe.subtitle);
                    uploadMindMapPacketData.setCover(localMindDescribe.imageurl);
                    uploadMindMapPacketData.setModifyTime(Config.getTimeByToServer(localMindDescribe.modifyTime));
                    Log.d("test", "uploadMap 2(---------------------");
                    MindFacade.get().sendUploadMindMapRequest(new HttpCallback() {
                        @Override
                        public void execute(final HttpInboundPacketData packetData) {
                            IOController.get().queueExecutTask(new Runnable() {
                                @Override
                                public void run() {
                                    UploadMindMapResponseData uploadResponse = (UploadMindMapResponseData) packetData;
                                    Log.d("test", "uploadMap1 result -2-" + packetData.getResult());
                                    if (packetData.isOperationSuccessful()) {
                                        StorageManager.get().saveMyMindServerModifyTime(localMindDescribe.id, uploadResponse.getModifyTime());
                                    }
                                    data.complete = true;
                                    next();
                                }
                            });
                        }
                    }, uploadMindMapPacketData);
                } else if (!StringUtils.isEmpty(mindDetails)
                        && (getTimeByServer(data.serverModifyTime) - getTimeByServer(data.modifyTime) <= 2000
                        || getTimeByServer(data.serverData.getModifyTime()) - getTimeByServer(data.serverModifyTime) <= 2000)) {
                    // Both remaining branches pull, so the server copy wins whenever it is not
                    // older than the local edit.
                    getServerData();
                } else {
                    getServerData();
                }
            } else if (!StringUtils.isEmpty(mindDetails) && getTimeByServer(data.serverData.getModifyTime()) - getTimeByServer(data.serverModifyTime) <= 2000) {
                // Local changed by no more than 2000 and the server did not move either. Example:
                // S 0, L 1000, R 0 skips the sync, because small local drift counts as unchanged.
                data.complete = true;
                next();
            } else {
                // Covers the remaining cases, for example the server newer by more than 2000 while
                // local is unchanged, or empty local details.
                getServerData();
            }
        } else if (StringUtils.isEmpty(mindDetails)) {
            // No local content and no server copy to fetch, so there is nothing to sync.
            data.complete = true;
            next();
        } else {
            // Local content with no known server counterpart is created remotely, placed under the
            // parent folder's server id when one exists.
            HttpOutboundCreateMindMapPacketData createMindMapPacketData = new HttpOutboundCreateMindMapPacketData(localMindParentDescribe == null ? "" : localMindParentDescribe.serverId,
                    localMindDescribe.name, mindDetails, localMindDescribe.imageurl, data.mindType.getValue(), localMindDescribe.subtitle);

            MindFacade.get().sendCreateMindMapRequest(new HttpCallback() {
                @Override
                public void execute(final HttpInboundPacketData packetData) {
                    final CreateMindMapResponseData createMindmapResponseData = (CreateMindMapResponseData) packetData;
                    IOController.get().queueExecutTask(new Runnable() {
                        @Override
                        public void run() {
                            if (packetData.isOperationSuccessful()) {
                                // The preview id, server modify time and details id mapping are
                                // stored so the next sync takes the known-server branch instead of
                                // creating a duplicate.
                                StorageManager.get().saveMyMindId(localMindDescribe.id, createMindmapResponseData.getId());
                                StorageManager.get().saveMyMindServerModifyTime(localMindDescribe.id, createMindmapResponseData.getModifyTime());
                                StorageManager.get().saveMindDetailsId(localMindDescribe.detailsId, createMindmapResponseData.getMindmapId());
                                mindServerId = createMindmapResponseData.getMindmapId();
                                previewServerId = createMindmapResponseData.getId();

                                if (MindMapApplication.getCurrentActivity() != null) {
                                    // Broadcast failures are printed and swallowed so that they
                                    // cannot skip the completion steps below.
                                    try {
                                        Intent intent = new Intent("APP_Definition_ACTION_MY_MIND_MAIN_LIST_ITEM_UPDATE");
                                        intent.putExtra(IntentKeys.getServerIdKey(), mindServerId);
                                        intent.putExtra(IntentKeys.getIdKey(), localMindDescribe.id);
                                        try {
                                            MindMapApplication.getCurrentActivity().sendBroadcast(intent);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Completion runs whether or not the create call succeeded.
                            data.complete = true;
                            next();
                        }
                    });
                }
            }, createMindMapPacketData);
        }

    }

    /**
     * Needs data.serverData to be non-null; every caller checks this before calling.
     */
    private void getServerData() {

        HttpOutboundGetMindMapPacketData getMindMapPacketData = new HttpOutboundGetMindMapPacketData(
                data.serverData.getMindMapId(), "", "");
        MindFacade.get().sendGetMindMapRequest(new HttpCallback() {
            @Override
            public void execute(final HttpInboundPacketData packetData) {
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        GetMindMapResponseData mindMapResponse = (GetMindMapResponseData) packetData;
                        if (packetData.isOperationSuccessful()) {
                            // A response with empty content leaves local storage untouched but
                            // still completes the step.
                            if (!StringUtils.isEmpty(mindMapResponse.getContent())) {
                                // Cover and subtitle are taken from serverData, while name,
                                // content, type, audio length and modify time come from this
                                // response. The subtitle write also stores R converted to local
                                // time.
                                StorageManager.get().saveMyMindImage(data.mindMapPreviewId, data.serverData.getCover(), false);
                                StorageManager.get().saveMyMindName(data.mindMapPreviewId, mindMapResponse.getName());
                                StorageManager.get().saveMyMindSubtitle(data.mindMapPreviewId, data.serverData.getSubtitle(), Config.getTimeByServerToLocal(data.serverData.getModifyTime()));
                                StorageManager.get().saveMyMindServerModifyTime(data.mindMapPreviewId, mindMapResponse.getModifyTime());
                                // Content is slimmed down before it is stored as the local node
                                // details.
                                StorageManager.get().saveMindNodes(data.mindMapId, MindBaseFormat.nodeConentSlimmingDown(mindMapResponse.getContent()));
                                StorageManager.get().saveMyMindType(data.mindMapPreviewId, mindMapResponse.getMindType());
                                StorageManager.get().saveMyMindAudioSecond(data.mindMapPreviewId, mindMapResponse.getAudioSeconds());
                                StorageManager.get().saveMindDetailsId(data.mindMapId, data.serverData.getMindMapId());
                            }
                            data.complete = true;
                            next();
                        } else {
                            // A failed fetch also completes, so the chain keeps moving.
                            data.complete = true;
                            next();
                        }
                    }
                });
            }
        }, getMindMapPacketData);
    }

    /**
     * One pending image upload, stored in uploadMap under its local path.
     */
    public static class UploadImage {
        /**
         * Local file to upload; it is also the map key and the text replaced in the node details.
         */
        public String iamgePath;
        /**
         * For a cover, the old server URL to delete once the new one is stored; for a node image,
         * the new URL set after the upload.
         */
        public String url;
        public UploadImageType type;
        /**
         * Set once a result arrives, whether it succeeded or failed; startUploadImage skips
         * flagged entries.
         */
        public boolean isUpload = false;
    }

}
