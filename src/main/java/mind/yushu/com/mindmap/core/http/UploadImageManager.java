/*
 * Keeps one shared queue of image uploads for avatars, mind map covers and node images, and sends
 * them one at a time through an OperationQueue. upload() decides whether a path already on the
 * server needs sending again by comparing timestamps. It stores pending images in a map keyed by
 * file path, and starts an operation only when none started here is still running. onFinish()
 * removes the finished entry, writes the returned URL into the stored mind map data on the IO task
 * queue, and starts the next pending image. After a cover upload succeeds, the stored map is
 * walked and each node image with a local path is queued for upload too.
 */
package mind.yushu.com.mindmap.core.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ui2.LogUtils;
import app.ui2.TimeUtils;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.UploadImageType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;

public class UploadImageManager implements UploadOperationCallback {
    private static UploadImageManager sharedInstance;
    /**
     * Pending images keyed by file path; an entry stays here while its upload runs, so onFinish
     * can match each operation to its image.
     */
    private Map<String, UploadImage> uploadMap = new HashMap<>();
    private OperationQueue queue = new OperationQueue();
    /**
     * True while an operation started by upload has not reported back; only one runs at a time,
     * and the rest wait in uploadMap.
     */
    private boolean isUploading = false;

    public static class UploadImage {
        public String iamgePath;
        public UploadImageType type;
        public String url;
        //mindmap root logo 图片保存正确后需更新本地保存信息
        public long mindMapPreviewId;
        //mindmap node 保存
        public MindType mindType;
        public long mindMapId;
        public int nodeId;

        /**
         * The server time is in seconds (upload multiplies it by 1000) and modifyTime is in
         * milliseconds; a server time of -1 or 0 means the path is kept without sending it again.
         */
        public long serverModifyTime = -1;
        public long modifyTime = -1;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static UploadImageManager get(){
        if(sharedInstance == null){
            sharedInstance = new UploadImageManager();
        }

        return sharedInstance;
    }

    /**
     * Any non-empty path containing a dot counts as already on the server; a path without one
     * counts as local.
     */
    private boolean isServerUrl(String filepath){
        return !StringUtils.isEmpty(filepath) && filepath.contains(".");
    }

    private void checkUpdateMind(final UploadImage data){
    }

    /**
     * x_id is passed only to cover and node-image operations, and only when it is non-empty.
     */
    public synchronized void upload(UploadImage image, String x_id){
        if(StringUtils.isEmpty(image.iamgePath)){
            return;
        }

        if(isServerUrl(image.iamgePath)){
            // Re-upload only if the local modification is more than 2 seconds newer than the server time
            if(image.serverModifyTime <= 0 ){
                //不需要更新
                image.url = image.iamgePath;
                updateMindPreviewImage(image, image.url);
                return;
            }

            // Adds the server-to-local clock offset to the server time in milliseconds; the else
            // branch gives the same result when the offset is zero.
            long serverTime = Config.getServerLocalTimeDifference();
            if(serverTime != 0){
                serverTime = image.serverModifyTime * 1000 + serverTime;
            }else {
                serverTime = image.serverModifyTime * 1000;
            }
            // Example: a server time of 1000 s with a 500 ms offset gives 1,000,500 ms; a local
            // modifyTime of 1,003,000 is 2,500 ms newer, so the image is sent again from the
            // cached file path, while 1,002,000 (1,500 ms newer) is kept as is.
            if(serverTime < image.modifyTime && image.modifyTime - serverTime > 2000){
                //重新上传
                image.iamgePath = CacheFileManager.get().getImagePath(image.iamgePath);
            }else {
                //不需要更新
                image.url = image.iamgePath;
                updateMindPreviewImage(image, image.url);
                return;
            }
        }

        // Removing and then putting replaces any earlier request for the same path, so a path is
        // queued at most once and the latest UploadImage wins.
        if(uploadMap.containsKey(image.iamgePath)){
            uploadMap.remove(image.iamgePath);
        }
        uploadMap.put(image.iamgePath, image);
        // While an upload is running, the image only waits in the map; nextUploadImage picks it up
        // after the current one finishes.
        if(!isUploading){
            AbstractUpload uploadOperation = null;
            switch (image.type){
                case USER_HEAD:
                    uploadOperation = new UploadOperationExt(UploadType.AVATAR);
                    break;
                case MINDMAP_PREVIEW:
                    uploadOperation = new UploadOperationExt(UploadType.MINDMAP_COVER);
                    if(!TextUtils.isEmpty(x_id)) {
                        uploadOperation.setX_id(x_id);
                    }
                    break;
                case MINDMAP_NODE_IMAGE:
                    uploadOperation = new UploadOperationExt(UploadType.MINDMAP_INNER_IMAGE);
                    if(!TextUtils.isEmpty(x_id)) {
                        uploadOperation.setX_id(x_id);
                    }
                    break;
                default:
                    uploadOperation = new UploadOperationExt(UploadType.UNKNOWN);
            }

            uploadOperation.setFilePath(image.iamgePath);
            // The callback is this manager, so the result comes back through onFinish, keyed by
            // this same file path.
            uploadOperation.setCallback(this);
            queue.addOperation(uploadOperation);
            isUploading = true;
        }
    }

    /**
     * Takes the first key in HashMap iteration order, which is not insertion order, and sends it
     * through upload again; the put there replaces the entry with itself and starts it, because
     * isUploading was just cleared.
     */
    private void nextUploadImage(){
        Iterator<String> iter = uploadMap.keySet().iterator();
        while (iter.hasNext()){
            String key = iter.next();

            UploadImage image = uploadMap.get(key);
            String x_id = StorageManager.get().getMindDetailsServerId(image.mindMapId);

            upload(uploadMap.get(key), x_id);
            break;
        }
    }

    /**
     * Queues an operation directly, without touching uploadMap or isUploading.
     */
    public void addOperation(AbstractUpload operation){
        queue.addOperation(operation);
    }

    @Override
    public synchronized void onFinish(AbstractUpload operation, boolean success, String url, Exception e) {
        String filePath = operation.getFilePath();
        // Results for paths not in the map are ignored and leave isUploading unchanged.
        if(!uploadMap.containsKey(filePath)){
            return;
        }
        UploadImage data = uploadMap.get(filePath);
        removeUploadMap(filePath);
        // Cleared before nextUploadImage so that the next pending image can start.
        isUploading = false;

        //上传后找到正确的path
        if(success && !StringUtils.isEmpty(url)){
            LogUtils.d("upload -> finish file " + filePath + " url: " + url);
            data.url = url;//remote path
            if(data.type == UploadImageType.MINDMAP_PREVIEW){
                //更新本地信息
                updateMindPreviewImage(data, url);
            }else if(data.type == UploadImageType.MINDMAP_NODE_IMAGE){
                //更新本地信息
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces every occurrence of the local path in the stored details JSON
                        // with the remote URL and saves it, so later loads point at the server
                        // copy.
                        String json = StorageManager.get().getMindDetails(data.mindMapId);
                        json = json.replace(data.iamgePath, data.url);

                        StorageManager.get().saveMindNodes(data.mindMapId, json);
                    }
                });
            }
        }else{
            LogUtils.d("upload -> finish file " + filePath + " error: " + TimeUtils.stackTraceToString(e));
        }
        // Runs on both success and failure; a failed image has already been removed from the map
        // and is not retried here.
        nextUploadImage();

        if(!success && uploadMap.containsKey(filePath)){
        }
    }

    private void removeUploadMap(String path){
        if(uploadMap.containsKey(path)){
            uploadMap.remove(path);
        }
    }

    @Override
    public void onUploadProgress(AbstractUpload operation, int progress, int total) {

    }

    /**
     * 更新本地mindmap信息的头像
     */
    private void updateMindPreviewImage(final UploadImage data, final String url){
        if(StringUtils.isEmpty(url)){
            //没有图片，则不需要更新
            return;
        }
        // mindMapPreviewId defaults to 0, so only an explicitly negative id skips the update.
        if(data.mindMapPreviewId < 0){
            return;
        }
        if(data.type != UploadImageType.MINDMAP_PREVIEW ){
            return;
        }
        // The save and the tree walk run as a task on IOController's queue, not on the caller's
        // thread.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                StorageManager.get().saveMyMindImage(data.mindMapPreviewId, url, false);
                //更新面板details
                String json = StorageManager.get().getMindDetails(data.mindMapId);
                // Line and bubble maps share one parser; the root and each free subtree are
                // walked, so every node image with a local path is queued as a MINDMAP_NODE_IMAGE
                // upload.
                if(data.mindType == MindType.LINE_MAP || data.mindType == MindType.BUBBLE_MAP){
                    MindDateFormat dataFormat = MindDateFormat.format(json, false);

                    addNodeUploadImage(dataFormat.rootNode, data.mindType, data.mindMapId);
                    for(MindDateFormat node : dataFormat.freeNodes){
                        addNodeUploadImage(node.rootNode, data.mindType, data.mindMapId);
                    }
                }else if(data.mindType == MindType.TIME_MAP){
                    TimeLineMindDateFormat dataFormat = TimeLineMindDateFormat.format(json, false);
                    addTimeNodeUploadImage(dataFormat, data.mindType, data.mindMapId);
                    for(MindDateFormat node : dataFormat.freeNodes) {
                        addNodeUploadImage(node.rootNode, data.mindType, data.mindMapId);
                    }
                }else if(data.mindType == MindType.DOUBLE_BUBBLE_MAP){
                    // Double bubble maps also have a second tree under rootTreeBrotherNode, which
                    // is walked as well.
                    DoubleBubbleMindDateFormat dataFormat = DoubleBubbleMindDateFormat.format(json, false);

                    addNodeUploadImage(dataFormat.rootNode, data.mindType, data.mindMapId);
                    addNodeUploadImage(dataFormat.rootTreeBrotherNode, data.mindType, data.mindMapId);
                    for(MindDateFormat node : dataFormat.freeNodes){
                        addNodeUploadImage(node.rootNode, data.mindType, data.mindMapId);
                    }
                }
            }
        });
    }

    /**
     * Depth-first walk; a null or empty node ends the recursion for that branch.
     */
    private void addNodeUploadImage(LineMindTypeNode node, MindType mindType, long mindId){
        if(node == null || node.isEmpty()){
            return;
        }
        addMindElementDataUploadImage(node.value, mindType, mindId);
        for(LineMindTypeNode child : node.children){
            addNodeUploadImage(child, mindType, mindId);
        }
    }

    /**
     * Time maps keep their elements in the title and in the head, title and desc of each main
     * element, not in a child tree.
     */
    private void addTimeNodeUploadImage(TimeLineMindDateFormat node, MindType mindType, long mindId){
        addMindElementDataUploadImage(node.title, mindType, mindId);
        for(TimeMindTypeNode timeNode : node.mainMindElement){
            addMindElementDataUploadImage(timeNode.head, mindType, mindId);
            addMindElementDataUploadImage(timeNode.title, mindType, mindId);
            addMindElementDataUploadImage(timeNode.desc, mindType, mindId);
        }
    }

    private void addMindElementDataUploadImage(MindElementData data, MindType mindType, long mindId){
        ImageContent imageContent = data.imageContent;
        if(imageContent == null){
            return;
        }
        if(StringUtils.isEmpty(imageContent.key)){
            return;
        }
        // Keys already on the server under the dot rule are skipped, so only local images are
        // queued.
        if(isServerUrl(data.imageContent.key)){
            return;
        }
        final UploadImage image = new UploadImage();
        image.mindType = mindType;
        image.mindMapId = mindId;
        image.type = UploadImageType.MINDMAP_NODE_IMAGE;
        image.iamgePath = data.imageContent.key;
        // The map's server id is looked up for each image and used as the x_id of the node-image
        // operation.
        upload(image, StorageManager.get().getMindDetailsServerId(image.mindMapId));
    }
}
