package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Rect;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.dataformat.MindFormatCheck;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.RemoveImageType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteImagePacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

import app.ui.ApiUrls;

import app.ui2.LogUtils;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {
    public EditMindmapViewVMDelegate delegate;


    private void saveMindType() {
        // The mind type is stored only when data is being saved to the database.
        if (isSaveDataToDB()) {
            StorageManager.get().saveMyMindType(mindPreviewID, mindType.getValue());
        }
    }

    private void setGlobalLayout(NodeLayoutType nodeLayoutType) {
        // The single-argument form always passes false.
        setGlobalLayout(nodeLayoutType, false);
    }

    //对自由数据让其位置按照中心点重新定位
    private void setFreeDataPointForCache(final Map<Integer,
            MindFormatCheck.MindOriginDataRelativeRootInfo> freeMindPoint, DeviceType deviceName, int dpMeasure) {
        if (freeMindPoint.isEmpty()) {
            return;
        }
        //安卓设备且密度相同时，数据无需重新定位
        if ((deviceName == DeviceType.ANDROID || deviceName == DeviceType.ANDROID_PAD)
                == false) {
        } else if (dpMeasure == AppUiUtils.dpToPx(1.0F)) {
            return;
        }

        CGRect rootRect = CGRect.init();
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            Rect mainNodesRect = new NodesRectCalculation().calcule(mainMindNodeUnit.rootTreeNode);
            rootRect = new CGRect(mainNodesRect.left, mainNodesRect.top, mainNodesRect.width(), mainNodesRect.height());
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            rootRect = doubleBubbleMindNodeUnit.getRect();
        } else if (mindType == MindType.TIME_MAP) {
            MindElementData timeTitle = timeMindTypeNodeUnit.title;
            rootRect = new CGRect(timeTitle.x, timeTitle.y, timeTitle.width, timeTitle.height);
        }
        // Nothing is moved while the root area has a width or x of 1 or less. Offsets measured
        // against that area would be meaningless.
        if (rootRect.width() <= 1 || rootRect.x <= 1) {
            return;
        }

        //自由节点



        if (mainMindNodeUnit.rootTreeNode != null && mainMindNodeUnit.rootTreeNode.isEmpty() == false) {
            for (LineMindTypeNode freeMind : mainMindNodeUnit.rootTreeNode.children) {
                if (freeMind.isEmpty() == false) {

                    if (freeMind.value.isFreeLayoutNode && freeMindPoint.containsKey(freeMind.value.id)) {
                        MindFormatCheck.MindOriginDataRelativeRootInfo freePoint = freeMindPoint.get(freeMind.value.id);
                        if (freePoint.data == null || freePoint.data.isEmpty()
                                || freePoint.referenceData == null || freePoint.referenceData.isEmpty()) {
                            continue;
                        }
                        //找到关联的节点
                        LineMindTypeNode refernceMindNode = getNodeById(freePoint.referenceData.id);
                        // The lookup result is checked with isEmpty, not for null. A reference
                        // that is missing leaves this node where it was.
                        if (refernceMindNode.isEmpty()) continue;
                        CGPoint nodeRePointOfOrigin = CGPoint.init(freePoint.data.x + freePoint.data.width / 2,
                                freePoint.data.y + freePoint.data.height / 2);
                        CGPoint nodeRePointOfOriginRefer = CGPoint.init(freePoint.referenceData.x + freePoint.referenceData.width / 2,
                                freePoint.referenceData.y + freePoint.referenceData.height / 2);
                        CGPoint nodeRePointOfTarget = CGPoint.init(freeMind.value.x + freeMind.value.width / 2,
                                freePoint.data.y + freePoint.data.height / 2);
                        CGPoint nodeRePointOfTargetRefer = CGPoint.init(refernceMindNode.value.x + refernceMindNode.value.width / 2,
                                refernceMindNode.value.y + refernceMindNode.value.height / 2);

                        float originWidth = freePoint.referenceData.width;
                        float targetWidth = refernceMindNode.value.width;


                        // Both factors are divided by the reference width, so x and y scale by the
                        // same amount and the shape is kept. Example: origin centre (300,200), old
                        // reference centre (100,100), old width 200 gives xf=1.0 and yf=0.5. With
                        // a new reference width of 400 centred at (500,500), the new centre is
                        // (900,700), and x becomes 900 minus half the node's width.
                        float xf = (nodeRePointOfOrigin.x - nodeRePointOfOriginRefer.x) / originWidth;
                        float yf = (nodeRePointOfOrigin.y - nodeRePointOfOriginRefer.y) / originWidth;
                        freeMind.value.x = (int) (targetWidth * xf + nodeRePointOfTargetRefer.x) - freeMind.value.width / 2;
                        freeMind.value.y = (int) (targetWidth * yf + nodeRePointOfTargetRefer.y) - freeMind.value.height / 2;
                    }
                }
            }
        }


        for (LineMindTypeNodeUnit freeMindTypeNode : freeNodes) {
            if (freeMindTypeNode.rootTreeNode != null && freeMindTypeNode.rootTreeNode.isEmpty() == false
                    && freeMindTypeNode.rootTreeNode.isEmpty() == false && freeMindPoint.containsKey(freeMindTypeNode.rootTreeNode.value.id)) {
                MindFormatCheck.MindOriginDataRelativeRootInfo freePoint = freeMindPoint.get(freeMindTypeNode.rootTreeNode.value.id);
                if (freePoint.data == null || freePoint.data.isEmpty()
                        || freePoint.referenceData == null || freePoint.referenceData.isEmpty()) {
                    continue;
                }
                //找到关联的节点
                LineMindTypeNode refernceMindNode = getNodeById(freePoint.referenceData.id);
                if (refernceMindNode.isEmpty()) continue;
                CGPoint nodeRePointOfOrigin = CGPoint.init(freePoint.data.x + freePoint.data.width / 2,
                        freePoint.data.y + freePoint.data.height / 2);
                CGPoint nodeRePointOfOriginRefer = CGPoint.init(freePoint.referenceData.x + freePoint.referenceData.width / 2,
                        freePoint.referenceData.y + freePoint.referenceData.height / 2);
                CGPoint nodeRePointOfTarget = CGPoint.init(freeMindTypeNode.rootTreeNode.value.x + freeMindTypeNode.rootTreeNode.value.width / 2,
                        freePoint.data.y + freePoint.data.height / 2);
                CGPoint nodeRePointOfTargetRefer = CGPoint.init(refernceMindNode.value.x + refernceMindNode.value.width / 2,
                        refernceMindNode.value.y + refernceMindNode.value.height / 2);

                float originWidth = freePoint.referenceData.width;
                float targetWidth = refernceMindNode.value.width;
                float xf = (nodeRePointOfOrigin.x - nodeRePointOfOriginRefer.x) / originWidth;
                float yf = (nodeRePointOfOrigin.y - nodeRePointOfOriginRefer.y) / originWidth;
                freeMindTypeNode.rootTreeNode.value.x = (int) (targetWidth * xf + nodeRePointOfTargetRefer.x) - freeMindTypeNode.rootTreeNode.value.width / 2;
                freeMindTypeNode.rootTreeNode.value.y = (int) (targetWidth * yf + nodeRePointOfTargetRefer.y) - freeMindTypeNode.rootTreeNode.value.height / 2;
                // The root of a free tree has moved, so the tree is laid out again to bring its
                // children along. Free nodes inside the main tree do not get this relayout.
                freeMindTypeNode.refreshLayout(true, settingData);


            }
        }

        // Connect lines are matched by their own element id, not by the map key, and are moved the
        // same way as free nodes.
        for (Integer nodeId : nodeConnectLineDataDict.keySet()) {
            MindElementData dictLine = nodeConnectLineDataDict.get(nodeId);
            if (dictLine == null || dictLine.isEmpty() || !freeMindPoint.containsKey(dictLine.id)) {
                continue;
            }
            MindFormatCheck.MindOriginDataRelativeRootInfo freePoint = freeMindPoint.get(dictLine.id);
            if (freePoint.data == null || freePoint.data.isEmpty()
                    || freePoint.referenceData == null || freePoint.referenceData.isEmpty()) {
                continue;
            }
            //找到关联的节点
            LineMindTypeNode refernceMindNode = getNodeById(freePoint.referenceData.id);
            if (refernceMindNode.isEmpty()) continue;
            CGPoint nodeRePointOfOrigin = CGPoint.init(freePoint.data.x + freePoint.data.width / 2,
                    freePoint.data.y + freePoint.data.height / 2);
            CGPoint nodeRePointOfOriginRefer = CGPoint.init(freePoint.referenceData.x + freePoint.referenceData.width / 2,
                    freePoint.referenceData.y + freePoint.referenceData.height / 2);
            CGPoint nodeRePointOfTarget = CGPoint.init(dictLine.x + dictLine.width / 2,
                    freePoint.data.y + freePoint.data.height / 2);
            CGPoint nodeRePointOfTargetRefer = CGPoint.init(refernceMindNode.value.x + refernceMindNode.value.width / 2,
                    refernceMindNode.value.y + refernceMindNode.value.height / 2);

            float originWidth = freePoint.referenceData.width;
            float targetWidth = refernceMindNode.value.width;

            float xf = (nodeRePointOfOrigin.x - nodeRePointOfOriginRefer.x) / originWidth;
            float yf = (nodeRePointOfOrigin.y - nodeRePointOfOriginRefer.y) / originWidth;
            dictLine.x = (int) (targetWidth * xf + nodeRePointOfTargetRefer.x) - dictLine.width / 2;
            dictLine.y = (int) (targetWidth * yf + nodeRePointOfTargetRefer.y) - dictLine.height / 2;
        }

    }

    protected long mindPreviewID = -1;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();

    protected LineMindTypeNodeUnit mainMindNodeUnit;




    private void removeImageFromServerInData(MindElementData mindElementData, RemoveImageType imageType) {
        if (mindElementData.isEmpty()) {
            return;
        }
        if (imageType == RemoveImageType.ALL || imageType == RemoveImageType.NODE_IMAGE) {
            if (mindElementData.imageContent != null) {
                if (StringUtils.isEmpty(mindElementData.imageContent.videoUrl) == false) {
                    // The video delete result is only logged. Failure does not stop the image
                    // removal below.
                    ApiUrls.INSTANCE.deleteVideo(mindElementData.imageContent.videoUrl).jarBuild(String.class, new KHttp.Listen<String>() {
                        @Override public void onResponse(String i) {
                            Log.d("test mind", i);
                        }

                        @Override public void onError(int status, String e) {
                            super.onError(status, e);

                            Log.d("test mind", status + " " + e);

                        }
                    });
                }
                // The image key is removed even when a video was also deleted. A node with a video
                // clears both.
                removeImageFromServer(mindElementData.imageContent.key);

            }
        }

        // BACKGROUN covers both the line content background and the element's own background.
        if (imageType == RemoveImageType.ALL || imageType == RemoveImageType.BACKGROUN) {
            if (mindElementData.lineContent != null) {
                removeImageFromServer(mindElementData.lineContent.backgroundUrl);

            }
        }
        if (imageType == RemoveImageType.ALL || imageType == RemoveImageType.BACKGROUN) {
            removeImageFromServer(mindElementData.backgroundUrl);
        }
    }

    private void removeImageFromServerInNode(LineMindTypeNode node, RemoveImageType imageType) {
        removeImageFromServerInData(node.value, imageType);
    }

    /**
     * Removes views only, depth-first: the node's lines, then the node, then each child subtree.
     * The data tree is left as it is.
     */
    private void removeViewByMindNodeInUi(LineMindTypeNode mindTypeNode) {

        for (MindElementData mindElementData : getNodeLine(mindTypeNode.value.id)) {
            removeViewByMindData(mindElementData);
        }
        removeViewByMindData(mindTypeNode.value);
        for (LineMindTypeNode node : mindTypeNode.children) {
            removeViewByMindNodeInUi(node);
        }
    }

    private void removeNodeConnectLine(int selectedNodeId) {
        if (nodeConnectLineDataDict.keySet().contains(selectedNodeId)) {
            // The view is removed while the line data is still in the map, and only then is the
            // entry dropped.
            removeViewByMindData(nodeConnectLineDataDict.get(selectedNodeId));
            nodeConnectLineDataDict.remove(selectedNodeId);
        }
    }

    //全局音频
    private void setGlobalAudioView() {
        if (isGlobalAudio()) {
            delegate.setGlobalAudioIcon();
        } else {
            delegate.removeGlobalAudioIcon();
        }
    }

    //删除选中节点在服务器上的图片
    private void sendDeleteImageRequest() {
        LineMindTypeNode selectedNode = getNodeById(selectedNodeId);
        // Only keys that are server URLs are sent. Local cache paths are skipped.
        if (selectedNode.isEmpty() == false && selectedNode.value.imageContent != null
                && CacheFileManager.get().isServerUrl(selectedNode.value.imageContent.key)) {
            // The URL is read before queuing, so a later change of selection does not change which
            // image is deleted.
            final String imageUrl = selectedNode.value.imageContent.key;
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    HttpOutboundDeleteImagePacketData dataPacket = new HttpOutboundDeleteImagePacketData(imageUrl);
                    MindFacade.get().sendDeleteImageRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                            // The outcome is only logged. Node data is never changed here.
                            LogUtils.d("图片 " + imageUrl + " 删除" + data.isOperationSuccessful());
                        }
                    }, dataPacket);
                }
            });
        }
    }


    private SettingData settingData = new SettingData();


    //自由节点数据列
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    public int selectedNodeId = IdGenerator.INVALID_ID;

    private void resizeBaoweiNode(Rect rect) {
        LineMindTypeNode mindTypeNode = getSelectedNode();
        if (mindTypeNode.isEmpty() || mindTypeNode.value.type != MindElementType.BAOWEI_VIEW) {
            return;
        }

        // Falls back to the single targetId when there is no target list.
        int rootId = mindTypeNode.value.lineContent.targetIds.isEmpty() == false
                ? mindTypeNode.value.lineContent.targetIds.get(0) : mindTypeNode.value.lineContent.targetId;
        if (getNodeById(rootId).isEmpty()) return;
        // A boundary around a root is reattached to every tree whose root is mostly covered. The
        // incoming rect is relative to the boundary, so the boundary's position is added to make
        // it absolute.
        if (isRootNode(rootId)) {
            rect.left += mindTypeNode.value.x;
            rect.right += mindTypeNode.value.x;
            rect.top += mindTypeNode.value.y;
            rect.bottom += mindTypeNode.value.y;
            List<LineMindTypeNode> rootConnects = new ArrayList<>();
            if (mainMindNodeUnit.rootTreeNode != null && mainMindNodeUnit.rootTreeNode.isEmpty() == false) {
                //寻找焦点区域大于下半的树
                if (TimeUtils.isIntersect(rect, mainMindNodeUnit.rootTreeNode.value.getRect())) {
                    // The test band spans the rect horizontally and the root node vertically.
                    // Example: the rect covers x 0..100 and the root sits at y 50 with height 40.
                    // The band is 100x40=4000, so the overlap must be more than 2000.
                    Rect mainRectBottom = new Rect(rect.left, mainMindNodeUnit.rootTreeNode.value.y, rect.left + rect.width()
                            , mainMindNodeUnit.rootTreeNode.value.y + mainMindNodeUnit.rootTreeNode.value.height);
                    if (TimeUtils.intersectArea(rect, mainRectBottom) > mainRectBottom.width() * mainRectBottom.height() / 2) {
                        rootConnects.add(mainMindNodeUnit.rootTreeNode);
                    }
                }
            }
            for (LineMindTypeNodeUnit mindTypeNodeUnit : freeNodes) {
                if (mindTypeNodeUnit.rootTreeNode != null && mindTypeNodeUnit.rootTreeNode.isEmpty() == false) {
                    //寻找焦点区域大于下半的树
                    if (TimeUtils.isIntersect(rect, mindTypeNodeUnit.rootTreeNode.value.getRect())) {
                        Rect mainRectBottom = new Rect(rect.left, mindTypeNodeUnit.rootTreeNode.value.y, rect.left + rect.width()
                                , mindTypeNodeUnit.rootTreeNode.value.y + mindTypeNodeUnit.rootTreeNode.value.height);
                        if (TimeUtils.intersectArea(rect, mainRectBottom) > mainRectBottom.width() * mainRectBottom.height() / 2) {
                            rootConnects.add(mindTypeNodeUnit.rootTreeNode);
                        }
                    }
                }
            }
            // A boundary that covers no root is deleted. Refresh, save and history still run
            // afterwards.
            if (rootConnects.isEmpty()) {
                removeData(mindTypeNode.value.id);
            } else {
                List<Integer> connectNodeIds = new ArrayList<>();
                for (LineMindTypeNode connectRoot : rootConnects) {
                    connectNodeIds.add(connectRoot.value.id);
                }
                // The first matching root becomes the main target and the parent. All matching
                // roots are kept in targetIds.
                mindTypeNode.value.lineContent.targetIds = connectNodeIds;
                mindTypeNode.value.lineContent.targetId = rootConnects.get(0).value.id;
                mindTypeNode.value.parentNodeId = mindTypeNode.value.lineContent.targetId;
            }

        } else {
            // For a boundary not around a root, every unit gets the resize request. Each unit acts
            // on the selected id.
            mainMindNodeUnit.resizeNode(rect, selectedNodeId);
            for (LineMindTypeNodeUnit mindTypeNodeUnit : freeNodes) {
                mindTypeNodeUnit.resizeNode(rect, selectedNodeId);
            }
        }


        refresh(true);
        willSave(true);
        addHostry();
    }

    //调整范围区域范围
    private void resizeContentGeneralizationNode(Rect rect) {
        LineMindTypeNode mindTypeNode = getSelectedNode();
        if (mindTypeNode.isEmpty() || mindTypeNode.value.type != MindElementType.CONTENT_GENERALIZATION) {
            return;
        }
        // A summary with no content or no targets is left unchanged, with no refresh and no
        // history entry.
        if (mindTypeNode.value.generalizationContent == null || mindTypeNode.value.generalizationContent.targetIds.isEmpty()) {
            return;
        }
        int rootId = mindTypeNode.value.generalizationContent.targetIds.get(0);
        if (getNodeById(rootId).isEmpty()) return;
        // A summary whose first target is a root is not resized, but it still triggers refresh,
        // save and a history entry.
        if (isRootNode(rootId) == false) {
            mainMindNodeUnit.resizeNode(rect, selectedNodeId);
            for (LineMindTypeNodeUnit mindTypeNodeUnit : freeNodes) {
                mindTypeNodeUnit.resizeNode(rect, selectedNodeId);
            }
        }


        refresh(true);
        willSave(true);
        addHostry();
    }


    protected MindType mindType = MindType.LINE_MAP;

    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    private void serializeNodeElementsToList(LineMindTypeNode allRoot, List<LineMindTypeNode> mindTypeNodeList) {
        serializeNodeElementsToList(allRoot, mindTypeNodeList, false);
    }


    private void serializeNodeElementsToListForTimeLine(List<MindElementData> mindElementDatas) {
        // Timeline elements are gathered only when a title exists. Each time node adds its head,
        // title and desc, in that order.
        if (timeMindTypeNodeUnit != null && timeMindTypeNodeUnit.title.isEmpty() == false) {
            mindElementDatas.add(timeMindTypeNodeUnit.title);
            for (int timeNodeId : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode currTimeNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(timeNodeId);
                mindElementDatas.add(currTimeNode.head);
                mindElementDatas.add(currTimeNode.title);
                mindElementDatas.add(currTimeNode.desc);
            }
        }
    }


    private void serializeNodeElementsToListForDoubleBubble(LineMindTypeNode allRoot, List<MindElementData> mindElementDatas) {
        if (allRoot != null && allRoot.isEmpty() == false) {
            // The list is checked before adding so that a value reached through more than one
            // parent appears only once. Nodes are visited in pre-order.
            if (mindElementDatas.contains(allRoot.value) == false) {
                mindElementDatas.add(allRoot.value);
            }
            if (allRoot.children.size() == 0) {
                return;
            }
            for (int i = 0; i < allRoot.children.size(); i++) {
                serializeNodeElementsToListForDoubleBubble(allRoot.children.get(i), mindElementDatas);
            }

        }

    }


}
