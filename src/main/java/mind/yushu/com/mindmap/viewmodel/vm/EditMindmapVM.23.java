package mind.yushu.com.mindmap.viewmodel.vm;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.MindElementHitCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.dataformat.MarkdownFileImport;
import mind.yushu.com.mindmap.core.dataformat.ScanPictureImportMap;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadImageManager;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback;
import mind.yushu.com.mindmap.viewmodel.defer.SyncSingleMindMapInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.sync.SyncMindManager;

import app.ui.ApiUrls;

import app.ui2.LogUtils;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

import membership.MembershipGate;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {
    //协议
    public EditMindmapViewVMDelegate delegate;
    private MindMapPlayVMInterface mindMapPlayVM;
    protected Context context = null;
    /**
     * Shared by node image uploads and preview uploads.
     */
    protected final OperationQueue uploadQueue = new OperationQueue();

    protected long mindDetailsID = -1;
    protected long mindPreviewID = -1;
    protected long mindMapParentId = -1;

    /**
     * Units placed apart from the main unit. Hit tests, restyling and alignment all walk this list
     * too.
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();


    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    protected MindType mindType = MindType.LINE_MAP;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    protected String currentPreviewUrl = "";
    public String sheetId;
    public boolean isUpSheetDataFinish;
    protected LineMindTypeNodeUnit mainMindNodeUnit;

    /**
     * Pastes text at a touch target. A blank target creates a new free node. A subject node gets
     * one child per separated line. Any other target appends the lines to its text. Each path that
     * changes the map clears the pasteboard, refreshes, saves and adds a history entry.
     */
    public void stickString(int touchId, CGPoint localPoint, String data) {
        //检测是画布还是节点, 如果是画布就新增节点
        if (StringUtils.isEmpty(data)) {
            return;
        }
        String formata = data;
        MarkdownFileImport markdownFileImport = new MarkdownFileImport(formata);
        List<String> mindDataStr = markdownFileImport.dataSeparator();
        // Nothing is pasted when the separator yields no lines or the first line is empty.
        if (mindDataStr.isEmpty()) {
            return;
        }
        if (StringUtils.isEmpty(mindDataStr.get(0))) {
            return;
        }
        LineMindTypeNode touchData = getNodeById(touchId);
        //空白点
        if (touchData.isEmpty()) {
            //创建一个节点
            LineMindTypeNode rootNode = createFreeNode(0);
            // A point with x or y at or below zero means no drop position was given. The new node
            // is then placed in the first blank space the hit calculation finds around the map
            // centre. Example: a 200x80 node centred on (500,400) is searched from (400,360).
            if (localPoint.x <= 0 || localPoint.y <= 0) {
                //绘制中心点
                Rect rect = new NodesRectCalculation().calcule(rootNode);
                CGPoint point = delegate.getMindMapCentralPoint();
                MindElementHitCalculation hitCal = new MindElementHitCalculation();
                hitCal.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
                CGRect blankSpace = hitCal.getMapBlankSpace(new CGRect((int) (point.x - rect.width() / 2), (int) (point.y - rect.height() / 2), rect.width(), rect.height()));
                rootNode.value.x = (int) blankSpace.x;
                rootNode.value.y = (int) blankSpace.y;
            } else {
                // This centres the new node on the touch point. Example: point (300,200) with a
                // 120x40 node gives x=240, y=180.
                rootNode.value.x = (int) (localPoint.x - rootNode.value.width / 2);
                rootNode.value.y = (int) (localPoint.y - rootNode.value.height / 2);
            }
            if (data.length() > 10) {
                rootNode.value.mindElementShape = MindElementShapeType.Corner;
            }
            // The new free node gets the whole pasted string, not the separated lines. Only a
            // string longer than 10 characters switches it to the Corner shape.
            replaceNodeString(rootNode.value.id, data);
            MindCopyManager.get().clearPasteboard();
            //刷新
            refresh(true);
            //保存
            willSave();
            //加入历史记录
            addHostry();
            return;
        }
        LineMindTypeNode timeNode = timeMindTypeNodeUnit.getNodeById(touchId);
        // Pastes onto a time-map node or an EXPLAIN node skip the subject branch. They fall
        // through to the text-append branch below.
        if (timeNode.isEmpty() && touchData.value.type != MindElementType.EXPLAIN) {
            //是节点 添加到节点的里面
            if (touchData.value.type == MindElementType.MAIN_SUBJECT || touchData.value.type == MindElementType.SUBJECT || touchData.value.type == MindElementType.SON_SUBJECT) {
                for (int i = 0; i < mindDataStr.size(); i++) {
                    LineMindTypeNode addNode = addChildMindElement(false, mindDataStr.get(i), touchId);
                    // addChildMindElement can return an empty node. That line is then skipped and
                    // the remaining lines are still added.
                    if (addNode.isEmpty()) {
                        continue;
                    }
                    if (addNode.value.textContent != null) {
                        addNode.value.textContent.text = mindDataStr.get(i);
                        //对超级长节点，暂时先在这里处理吧，
                        ScanPictureImportMap scanPictureImportMap = new ScanPictureImportMap(mindDataStr.get(i), false);
                        // A long line is split further. The first piece stays in the pasted node,
                        // and each remaining piece becomes a child of that node, not a sibling.
                        List<String> list = scanPictureImportMap.splitStrByEndChar(mindDataStr.get(i));
                        addNode.value.textContent.text = list.get(0);
                        // Text longer than 10 characters is measured against a 200dp width so it
                        // wraps. Shorter text uses the default measurement.
                        if (addNode.value.textContent.text.length() > 10) {
                            new MindElementCalculation(addNode.value).caluleText(AppUiUtils.dpToPx(200.0F));
                        } else {
                            new MindElementCalculation(addNode.value).caluleText();
                        }
                        if (list.size() > 1) {
                            for (int j = 1; j < list.size(); j++) {
                                LineMindTypeNode subNode = addChildMindElement(false, list.get(j), addNode.value.id);
                                if (subNode.isEmpty()) continue;
                                if (subNode.value.textContent != null) {
                                    subNode.value.textContent.text = list.get(j);
                                    if (subNode.value.textContent.text.length() > 10) {
                                        new MindElementCalculation(subNode.value).caluleText(AppUiUtils.dpToPx(200.0F));
                                    } else {
                                        new MindElementCalculation(subNode.value).caluleText();
                                    }
                                }
                            }
                        }
                    }
                }
                MindCopyManager.get().clearPasteboard();
                //刷新
                refresh(true);
                //保存
                willSave();
                //加入历史记录
                addHostry();
            }
            // Touched nodes of other types, outside the three subject types, return here without
            // any change, refresh, save or history entry.
            return;
        }
        //是概括或时间轴节点, 在文本最后添加内容
        if (touchData.value.textContent != null) {
            //概括添加文本
            if (TimeUtils.isBlank(touchData.value.textContent.text) || StringUtils.isEmpty(touchData.value.textContent.text)) {
                for (int i = 0; i < mindDataStr.size(); i++) {
                    if (i == 0) {
                        touchData.value.textContent.text = mindDataStr.get(i);
                    } else {
                        touchData.value.textContent.text += "\n" + mindDataStr.get(i);
                    }
                }
                new MindElementCalculation(touchData.value).caluleText();
            } else {
                for (int i = 0; i < mindDataStr.size(); i++) {
                    touchData.value.textContent.text += "\n" + mindDataStr.get(i);
                }
                new MindElementCalculation(touchData.value).caluleText();
            }
            MindCopyManager.get().clearPasteboard();
            //刷新
            refresh(true);
            //保存
            willSave();
            //加入历史记录
            addHostry();
        }
    }

    @Override
    public void stickStyle(int touchId) {
        // Without copied style data, or when either the copy or the target is empty, nothing
        // changes.
        if (!MindCopyManager.get().isHasCopyStyleData()) {
            return;
        }
        MindElementData copyData = MindCopyManager.get().getStyleData();
        LineMindTypeNode touchData = getNodeById(touchId);
        if (copyData.isEmpty() || touchData.isEmpty()) return;

        touchData.stickStyle(copyData);
        // Text is re-measured after the style is applied so the node size follows it.
        new MindElementCalculation(touchData.value).caluleText();
        //刷新
        refresh(true);
        //保存
        willSave(true);
        //加入历史记录
        addHostry();
    }


    public void stopPlayMap() {

        // With no playback view model there is nothing to stop, and no refresh happens.
        if (mindMapPlayVM==null) {
            return;
        }
        mindMapPlayVM.stop();
        refresh(true);
    }


    public void styleToAllSon(boolean isNeedAddHistry) {
        LineMindTypeNode currentSelectedNode = getSelectedNode();
        // An empty selection or the root node is never restyled.
        if (currentSelectedNode.isEmpty()||isRootNode(currentSelectedNode)){
            return;
        }
        // Free units are always processed along with the unit for the current map type. Map types
        // other than the ones listed leave everything unchanged.
        if (mindType==MindType.LINE_MAP||mindType==MindType.BUBBLE_MAP){
            for (LineMindTypeNodeUnit unit:freeNodes){
              unit.styleToAllSon(currentSelectedNode);
            }
            mainMindNodeUnit.styleToAllSon(currentSelectedNode);
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.DOUBLE_BUBBLE_MAP){
            doubleBubbleMindNodeUnit.styleToAllSon(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
               unit.styleToAllSon(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.TIME_MAP){
            timeMindTypeNodeUnit.styleToPeer(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToAllSon(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    public void styleToPeer(boolean isNeedAddHistry) {
        LineMindTypeNode currentSelectedNode = getSelectedNode();
        if (currentSelectedNode.isEmpty()||isRootNode(currentSelectedNode)){
            return;
        }
        if (mindType==MindType.LINE_MAP||mindType==MindType.BUBBLE_MAP){
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToPeer(currentSelectedNode);
            }
            mainMindNodeUnit.styleToPeer(currentSelectedNode);
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.DOUBLE_BUBBLE_MAP){
            doubleBubbleMindNodeUnit.styleToPeer(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToPeer(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.TIME_MAP){
            timeMindTypeNodeUnit.styleToPeer(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToPeer(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    public void syncMindMap(SaveMindMapCallback callback) {
        // When data is not saved to the database, nothing is synced and the callback reports
        // success immediately. The callback may be null.
        if (isSaveDataToDB()) {
            SyncMindManager.get().syncMind(mindDetailsID, mindPreviewID, new SyncSingleMindMapInterface() {
                @Override
                public void onComplete(boolean isSucess, String code, String errorMessage) {
                    if (callback != null) {
                        callback.execute(isSucess);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.execute(true);
            }
        }
    }

    /**
     * Appends text to the first content present on the node, checked in this order: text,
     * generalization, then line text. Line content without text is left alone. A blank existing
     * text is replaced instead of appended.
     */
    public void textAppend(int id, String text) {
        LineMindTypeNode touchNode = getNodeById(id);
        if (touchNode.isEmpty() || StringUtils.isEmpty(text)) return;
        if (touchNode.value.textContent != null) {
            if (TimeUtils.isBlank(touchNode.value.textContent.text)) {
                touchNode.value.textContent.text = text;
            } else {
                touchNode.value.textContent.text = touchNode.value.textContent.text + text;
            }
        } else if (touchNode.value.generalizationContent != null) {
            if (TimeUtils.isBlank(touchNode.value.generalizationContent.text)) {
                touchNode.value.generalizationContent.text = text;
            } else {
                touchNode.value.generalizationContent.text = touchNode.value.generalizationContent.text + text;
            }
        } else if (touchNode.value.lineContent != null) {
            if (touchNode.value.lineContent.isContainText()) {
                if (TimeUtils.isBlank(touchNode.value.lineContent.textContent.text)) {
                    touchNode.value.lineContent.textContent.text = text;
                } else {
                    touchNode.value.lineContent.textContent.text = touchNode.value.lineContent.textContent.text + text;
                }
            }
        }
        new MindElementCalculation(touchNode.value).caluleText();
        //刷新
        refresh(true);
        //保存
        willSave(true);
        addHostry();
    }


    @Override
    public String toString() {
        return "EditMindmapVM{" +
                "mindDetailsID=" + mindDetailsID +
                ", mindPreviewID=" + mindPreviewID +
                ", mindMapParentId=" + mindMapParentId +
                ", globalLayout=" + globalLayout +
                ", globalLineLayout=" + globalLineLayout +
                ", mindType=" + mindType +
                ", mindMapStyleColor=" + mindMapStyleColor +
                ", mindDisplayType=" + mindDisplayType +
                '}';
    }

    /**
     * Aligns the selected top-level units so their outer rects share the smallest top y. Units are
     * located by the id of each selected root node.
     */
    public void topAlignment() {
        List<MindElementData> elementDatas = getSelectedRootNodes();
        if (elementDatas.isEmpty()) {
            return;
        }
        Map<Integer, CGRect> rects = new HashMap<>();
        for (MindElementData elementData : elementDatas) {
            // Encircle views and node connect lines are not aligned.
            if (elementData.type == MindElementType.BAOWEI_VIEW || elementData.type == MindElementType.NODE_CONNECT_LINE) {
                continue;
            }
            // The lookup order is main unit, double bubble unit, time unit, then free units. The
            // first unit that contains the id supplies the rect.
            LineMindTypeNode mainNode = mainMindNodeUnit.getNodeById(elementData.id);
            if (!mainNode.isEmpty()) {
                rects.put(elementData.id, mainMindNodeUnit.getRectWithoutEncircle());
            } else {
                LineMindTypeNode doubleBubbleNode = doubleBubbleMindNodeUnit.getNodeById(elementData.id);
                if (!doubleBubbleNode.isEmpty()) {
                    rects.put(elementData.id, doubleBubbleMindNodeUnit.getRect());
                } else {
                    LineMindTypeNode timeNode = timeMindTypeNodeUnit.getNodeById(elementData.id);
                    if (!timeNode.isEmpty()) {
                        rects.put(elementData.id, timeMindTypeNodeUnit.getRect());
                    } else {
                        for (LineMindTypeNodeUnit unit : freeNodes) {
                            LineMindTypeNode currentNode = unit.getNodeById(elementData.id);
                            if (!currentNode.isEmpty()) {
                                rects.put(elementData.id, unit.getRectWithoutEncircle());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Nothing is moved when no selected id belongs to any unit.
        if (rects.isEmpty()) {
            return;
        }
        // Start value larger than any expected coordinate, so the first rect always lowers it.
        int y = 20000000;
        //找到y最小的
        for (Integer key : rects.keySet()) {
            y = Math.min(y, rects.get(key).y);
        }
        for (Integer key : rects.keySet()) {
            LineMindTypeNode freeNode = getNodeById(key);
            CGRect rect = rects.get(key);
            if (freeNode.isEmpty()) continue;
            // Each unit moves by the gap between its own top and the highest top. Example: tops
            // 120 and 300 give offsets 0 and 180. The offset comes from the whole unit's rect but
            // is applied to the node with that id.
            int offy = rect.y - y;
            // Connect lines are adjusted before the node's y changes, so they still see the old
            // position.
            nodeMoveCheckConnectLines(freeNode.value, 0, offy);
            freeNode.value.y = freeNode.value.y - offy;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * 上传书页保存的数据
     *
     * @param data 文本数据
     */
    public void upLoadSheetPage(String data, SaveMindMapCallback callBack) {

        // Data that is empty or shorter than 100 characters is not sent. The callback still
        // reports success.
        if (StringUtils.isEmpty(data)||data.length()<100){
            if (callBack != null) {
                callBack.execute(true);
            }
            return;
        }
        // The flag stays false while the request is in flight. Both onError and onResponse set it
        // back to true.
        isUpSheetDataFinish = false;
        ApiUrls.api.saveSheetPage(getMindServerId(), sheetId, getTitle(),
                data, "", getSubtitle(), mindType.getValue(), Config.getTimeByToServer(System.currentTimeMillis())).jarBuild(String.class, new KHttp.Listen<String>() {
            @Override
            public void onError(int errorcode, String errorMessage) {
                super.onError(errorcode, errorMessage);
                isUpSheetDataFinish = true;
                if (callBack != null) {
                    callBack.execute(false);
                }
                Log.d("test", "upLoadSheetPage() error");
                // Only a plain space-full code opens the membership check here. Other errors just
                // report failure.
                if (SysTemErrorCode.isSpaceFul(errorcode)) {
                    MembershipGate.checkSpaceFull(context, errorMessage);
                }
            }

            @Override
            public void onResponse(String json) {
                isUpSheetDataFinish = true;
                if (callBack != null) {
                    callBack.execute(true);
                }
            }
        });
    }

    public  UploadType upLoadVideoType() {
        return UploadType.MINDMAP_ATTACHMENT;
    }

    /**
     * Uploads a node's local image on the IO queue. The node is switched to the server URL once
     * the upload finishes.
     */
    protected void uploadImage(String key, int touchId) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // Keys that are already server URLs are not uploaded again.
        if (CacheFileManager.get().isServerUrl(key)) {
            return;
        }
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                String mindMapId = getMindServerId();
                // Without a server id for the map there is nothing to attach the image to, so the
                // upload is dropped.
                if (StringUtils.isEmpty(mindMapId)) {
                    return;
                }
                AbstractUpload upload = new UploadOperationExt(getUploadNodeImageType());
                upload.setFilePath(key);
                upload.setX_id(mindMapId);
                upload.setCallback(new UploadOperationCallback() {
                    @Override
                    public void onFinish(AbstractUpload upload, boolean isSuc, String url, Exception e) {
                        // The upload must succeed and return a server URL. Any other result leaves
                        // the node pointing at its local image.
                        if (isSuc && CacheFileManager.get().isServerUrl(url)) {
                            setNodeServerImage(key, touchId, url);
                        } else if (SysTemErrorCode.isGroupSpaceFul(upload.getResultcode()) || SysTemErrorCode.isSpaceFul(upload.getResultcode())) {
                            AppUiUtils.createStorageFullDialog();
                        }
                    }

                    @Override
                    public void onUploadProgress(AbstractUpload upload, int progress, int fileSize) {

                    }
                });
                uploadQueue.addOperation(upload);
            }
        });
    }

    /**
     * Uploads a preview image as the map cover for this sheet. Failures are logged and never
     * thrown to the caller.
     */
    protected void uploadImageForPreview(String key) {
        Log.d("test", "uploadImageForPreview:" + key);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                try {
                    AbstractUpload upload = new UploadOperationExt(UploadType.MINDMAP_COVER);
                    upload.setFilePath(key);
                    upload.setX_id(getServerId(EditMindmapVM.this));
                    upload.setSheetId(sheetId);
                    upload.setCallback(new UploadOperationCallback() {
                        @Override
                        public void onFinish(AbstractUpload abstractUpload, boolean isSuc, String url, Exception exception) {
                            Log.d("test", "myMind:" + isSuc + " " + url + " ");
                            if (exception != null) {
                                Log.d("test", "error:" + exception.toString());
                            }
                            // Only a successful upload that returns a server URL replaces
                            // currentPreviewUrl. A group-space-full result offers the upgrade
                            // popup instead.
                            if (isSuc && CacheFileManager.get().isServerUrl(url)) {
                                currentPreviewUrl = url;
                            } else if (SysTemErrorCode.isGroupSpaceFul(abstractUpload.getResultcode())) {
                                popupUpgrade();
                            }
                        }

                        @Override
                        public void onUploadProgress(AbstractUpload abstractUpload, int i, int i1) {

                        }
                    });
                    uploadQueue.addOperation(upload);
                } catch (Exception exception) {
                    LogUtils.logError(exception);
                }
            }
        });
    }

    /**
     * 更新上传思维导图截图
     */
    public void uploadMapThumbnail(UploadOperationCallback callback) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thumbnail is rendered at 800x800 and saved under the sheet preview key
                    // before it is uploaded.
                    Size size = new Size(800, 800);
                    Bitmap bitmap = getPreviewImage(size, true);
                    final File file = CacheFileManager.get().saveLocalImageReturnFile(bitmap, sheetMindPreviewImageKey(), size);
                    AbstractUpload upload = new UploadOperationExt(UploadType.MINDMAP_COVER);
                    upload.setFilePath(file.getAbsolutePath());
                    upload.setCallback(callback);
                    // This upload goes through UploadImageManager, not uploadQueue. Its result is
                    // reported only through the given callback.
                    UploadImageManager.get().addOperation(upload);
                } catch (Exception exception) {
                    LogUtils.logError(exception);
                    exception.printStackTrace();
                }
            }
        });
    }

}
