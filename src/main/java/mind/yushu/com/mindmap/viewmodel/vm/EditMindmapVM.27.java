package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Size;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.calcule.CalculSaveImageRect;
import mind.yushu.com.mindmap.core.calcule.MindElementHitCalculation;
import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.audio.AudioState;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindHistoryData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.RemoveImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.ViewStatus;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ConnectMapElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;

import app.ui2.TimeUtils;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {
    public EditMindmapViewVMDelegate delegate;

    protected LineMindTypeNodeUnit mainMindNodeUnit;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();// 关联线

    private List<MindHistoryData> historyList = new ArrayList<>();
    private Runnable addHostryDelaySaveMindMapTask = null;

    public interface MainSheetIdSaveCallBack {
        public void saveCallBak();
    }

    protected void setSaveDataToDB(boolean isRewrite) {
    }

    public int selectedNodeId = IdGenerator.INVALID_ID;
    protected MindType mindType = MindType.LINE_MAP;
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    public ViewStatus viewStatus = ViewStatus.Unknown;
    private long savePreviewImageFromViewTime = 0; // 五秒内不截图

    public Bitmap getPreviewImage(Size size, boolean delay) {
        long t = TimeUtils.now();
        // No preview is taken while the view is not shown or is about to disappear; callers must
        // handle null.
        if (viewStatus == ViewStatus.Unknown || viewStatus == ViewStatus.WillDisappear) {
            return null;
        }
        // The throttle only applies when delay is true. Its baseline moves only after a bitmap is
        // actually returned, so a failed or skipped capture does not restart the wait. The value 5
        // is compared in whatever unit TimeUtils.now() returns.
        if (delay && t - savePreviewImageFromViewTime < 5) {
            return null;
        }
        CGRect cgRect = CGRect.init();
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            CalculSaveImageRect r = new CalculSaveImageRect(mainMindNodeUnit.mainMindElementDataDict, mainMindNodeUnit.generalizationMindElementDataDict, mainMindNodeUnit.encircleMindElementDataDict, mainMindNodeUnit.rootTreeNode.value, mainMindNodeUnit.lineMindElementDataDict, mainMindNodeUnit.explainMindElementDataDict);
            cgRect = r.get();
            // The bounds are squared around their centre so the preview keeps the map centred. For
            // example, 400 wide by 200 high moves y up by 100 and sets the height to 400.
            if (cgRect.width() > cgRect.height()) {
                cgRect.y = cgRect.y - (cgRect.width() - cgRect.height()) / 2;
                cgRect.height(cgRect.width());
            } else {
                cgRect.x = cgRect.x - (cgRect.height() - cgRect.width()) / 2;
                cgRect.width(cgRect.height());
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            CalculSaveImageRect r = new CalculSaveImageRect(doubleBubbleMindNodeUnit.mainMindElementDataDict, new HashMap<Integer, LineMindTypeNode>(), new HashMap<Integer, MindElementData>(), doubleBubbleMindNodeUnit.rootTreeNode.value, new HashMap<Integer, MindElementData>(), new HashMap<Integer, MindElementData>());
            cgRect = r.get();
            if (cgRect.width() > cgRect.height()) {
                cgRect.y = cgRect.y - (cgRect.width() - cgRect.height()) / 2;
                cgRect.height(cgRect.width());
            } else {
                cgRect.x = cgRect.x - (cgRect.height() - cgRect.width()) / 2;
                cgRect.width(cgRect.height());
            }
        } else if (mindType == MindType.TIME_MAP) {
            CGRect rCGRect = timeMindTypeNodeUnit.getRect();
            cgRect = rCGRect;
        }
        if (mindDisplayType == MindDisplayType.MindMap) {
            // If either side is larger than the requested size, the rectangle becomes exactly that
            // size, centred on the old one. For example, 1000x800 with size 600x600 gives x+200,
            // y+100, 600x600. A side that was already smaller grows, so its origin moves back.
            if (cgRect.width() > size.getWidth() || cgRect.height() > size.getHeight()) {
                cgRect = new CGRect(cgRect.x + (cgRect.width() - size.getWidth()) / 2, cgRect.y + (cgRect.height() - size.getHeight()) / 2, (int) size.getWidth(), (int) size.getHeight());
            }
        }

        // The delegate must be set before this is called; it renders the chosen rectangle of the
        // map.
        Bitmap previewImage = delegate.getPreviewImage(cgRect, false);
        if (previewImage == null) {
            return null;
        }
        savePreviewImageFromViewTime = t;
        return previewImage;
    }

    private void removeImage(int id) {
        if (id == IdGenerator.INVALID_ID) {
            return;
        }
        LineMindTypeNode selectedNode = getNodeById(id);
        if (selectedNode.isEmpty()) {
            return;
        }
        // 检测是否删除节点
        MindElementData nodeData = selectedNode.value.copy();
        // The id can belong to any unit, so the image is cleared on the main unit, the timeline,
        // the double bubble unit and every free node.
        removeImageFromServerById(id, RemoveImageType.NODE_IMAGE);
        mainMindNodeUnit.removeImage(id);
        timeMindTypeNodeUnit.removeImage(id);
        doubleBubbleMindNodeUnit.removeImage(id);
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            freeNode.removeImage(id);
        }
        checkNodeConnectLinePointByChangeSize(nodeData, selectedNode.value);
        boolean isContainLinkContent = selectedNode.value.isContainLinkContent();
        boolean isContainRemarksContent = selectedNode.value.isContainRemarksContent();
        boolean isContainConnectMapContent = selectedNode.value.isContainConnectMapContent();
        boolean isIconElementContents = (selectedNode.value.iconElementContents != null && selectedNode.value.iconElementContents.size() > 0);
        boolean isTask = (selectedNode.value.taskContent != null && !StringUtils.isEmpty(selectedNode.value.taskContent.getContentText()));
        boolean isLatext = selectedNode.value.isContainLatextContent();
        boolean isText = true;
        if (selectedNode.value.textContent != null) {
            isText = !StringUtils.isEmpty(selectedNode.value.textContent.text);
        } else if (selectedNode.value.generalizationContent != null) {
            isText = !StringUtils.isEmpty(selectedNode.value.generalizationContent.text);
        }
        // The node itself is deleted only if it is a root, nothing is left on it (link, remark,
        // connected map, icons, task, LaTeX or text), it has no children, and it is not a timeline
        // node. Otherwise only the image goes.
        if (isRootNode(selectedNode) && !isContainLinkContent && !isContainRemarksContent && !isContainConnectMapContent && !isIconElementContents && !isTask && !isLatext && !isText && selectedNode.children.isEmpty() && timeMindTypeNodeUnit.getNodeById(id).isEmpty()) {
            removeData(selectedNode.value.id, false);
        }
        refresh(true);
        willSave(true);
        addHostry();

    }

    // ==== 核心方法
    public LineMindTypeNode addChildMindElement(boolean autoLayout, String newText, int selectedNodeId) {
        LineMindTypeNode resultNode = LineMindTypeNode.emptyMindNode();
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // 用户没有选择节点
            if (selectedNodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return resultNode;
            }
            // The selected node's children are shown first so the new child is visible.
            showNodeChilds(selectedNodeId, false);
            // The main unit is tried first; if it does not own the selected id, the free nodes are
            // tried in order and the first one that adds a child wins.
            resultNode = mainMindNodeUnit.addChildMindElement(selectedNodeId);
            if (resultNode.isEmpty()) {
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    resultNode = unit.addChildMindElement(selectedNodeId);
                    if (!resultNode.isEmpty()) {
                        break;
                    }
                }
            }
            if (!resultNode.isEmpty()) {
                if (resultNode.value.textContent != null) {
                    if (mindDisplayType == MindDisplayType.Outline) {
                        resultNode.value.textContent.text = newText;
                        new OutlineMindElementCalculation(resultNode.value).caluleText();// 刷新当前节点点尺寸
                        outlineBecomeFirstResponder(resultNode.value.id);
                    }
                }
            }
            // This runs even when nothing was added, so it relies on the value of the empty node.
            if (resultNode.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // 用户没有选择节点
            if (selectedNodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return resultNode;
            }
            resultNode = doubleBubbleMindNodeUnit.addChildMindElement(selectedNodeId);
            if (resultNode.isEmpty()) {
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    resultNode = unit.addChildMindElement(selectedNodeId);
                    if (!resultNode.isEmpty()) {
                        break;
                    }
                }
            }
            if (resultNode.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.TIME_MAP) {
            // On a timeline, a selected free node takes the child; otherwise a node is created at
            // the bottom of the timeline, and the returned node stays empty.
            for (LineMindTypeNodeUnit unit : freeNodes) {
                resultNode = unit.addChildMindElement(selectedNodeId);
                if (!resultNode.isEmpty()) {
                    break;
                }
            }
            if (resultNode.isEmpty()) {
                timeMindTypeNodeUnit.creatNodeToBottom();
            }
        }
        // With autoLayout false, refreshing, saving and the history entry are left to the caller.
        if (autoLayout) {
            refresh(true);
            willSave();
            addHostry();
        }
        return resultNode;
    }

    private LineMindTypeNode addYoungerBrotherMindElement(String newText) {
        return addYoungerBrotherMindElement(newText, selectedNodeId);
    }

    private LineMindTypeNode addYoungerBrotherMindElement(String newText, int nodeId) {
        LineMindTypeNode resultNode = LineMindTypeNode.emptyMindNode();
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // 用户没有选择节点
            if (nodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return resultNode;
            }
            // Same search order as adding a child: the main unit first, then the free nodes.
            resultNode = mainMindNodeUnit.addYoungerBrotherMindElement(nodeId);
            if (resultNode.isEmpty()) {
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    resultNode = unit.addYoungerBrotherMindElement(nodeId);
                    if (!resultNode.isEmpty()) {
                        break;
                    }
                }
            }
            if (!resultNode.isEmpty()) {
                if (resultNode.value.textContent != null) {
                    if (mindDisplayType == MindDisplayType.Outline) {
                        resultNode.value.textContent.text = newText;
                        new OutlineMindElementCalculation(resultNode.value).caluleText();// 刷新当前节点点尺寸
                        outlineBecomeFirstResponder(resultNode.value.id);
                    }
                }
            }
            if (resultNode.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // 用户没有选择节点
            if (nodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return resultNode;
            }
            resultNode = doubleBubbleMindNodeUnit.addYoungerBrotherMindElement(nodeId);
            if (resultNode.isEmpty()) {
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    resultNode = unit.addYoungerBrotherMindElement(nodeId);
                    if (!resultNode.isEmpty()) {
                        break;
                    }
                }
            }
            if (resultNode.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.TIME_MAP) {
            // When no free node owns the id, the timeline adds the sibling, but its result is not
            // returned, so the caller gets an empty node.
            for (LineMindTypeNodeUnit unit : freeNodes) {
                resultNode = unit.addYoungerBrotherMindElement(nodeId);
                if (!resultNode.isEmpty()) {
                    break;
                }
            }
            if (resultNode.isEmpty()) {
                timeMindTypeNodeUnit.addYoungerBrotherMindElement(nodeId);
            }
        }
        // On timeline maps, and on the other map types once a node id is given, this runs even
        // when nothing was added, so a history entry is still recorded.
        refresh(true);
        willSave(true);
        addHostry();
        return resultNode;
    }


    public void delLatext() {
        delLatext(selectedNodeId);
    }

    /**
     * Looks up the node by id and applies the same root test as for a node.
     */
    private boolean isRootNode(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        return isRootNode(node);
    }

    public void setShapeDot(List<Integer> nodeIds, boolean b) {
        for (int nodeId : nodeIds) {
            LineMindTypeNode node = getNodeById(nodeId);
            if (node.isEmpty()) {
                return;
            }
            node.value.borderDot = b;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setShapeDot(int nodeId, boolean b) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        node.value.borderDot = b;
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setMindIdToNodeForConnectMap(int nodeId, long mindId, String fileName) {
        // Nothing happens only when both the map id (-1 meaning none) and the file name are
        // missing; either one is enough to link.
        if (mindId == -1 && StringUtils.isEmpty(fileName)) {
            return;
        }
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        node.value.connectMapElementContent = new ConnectMapElementContent(mindId, fileName, 20, 20);
        delegate.hideThemePanel();
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void showNodeChilds(int selectedNodeId) {
        showNodeChilds(selectedNodeId, true);
    }


    public void addLatext(String text) {
        addLatext(selectedNodeId, text);
    }

    @Override
    public void removeLink(int id) {
        LineMindTypeNode node = getNodeById(id);
        if (node.isEmpty()) {
            return;
        }
        // When the node has no link content, the view is not refreshed and no history entry is
        // made.
        if (node.value.isContainLinkContent()) {
            node.value.linkElementContent.links = new ArrayList<>();
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void addImage(int width, int height, int selectedNodeId, String imagePath) {
        // Only server URLs are accepted, so a local path is ignored without any feedback.
        if (!CacheFileManager.get().isServerUrl(imagePath)) {
            return;
        }
        LineMindTypeNode selectedNode = getNodeById(selectedNodeId);
        boolean isFreeNode = false;
        // A node that cannot take an image is replaced by a new free node with empty text, which
        // then holds the image.
        boolean isImage = isNodeAddImage(selectedNode);
        if (!isImage) {// 先创建节点
            selectedNode = createFreeNode(0);
            if (selectedNode.value.textContent != null) {
                selectedNode.value.textContent.text = "";
            }
            isFreeNode = true;
        }
        // 检测是否有置底图
        if (!isFreeNode && selectedNode.value.type == MindElementType.BAOWEI_VIEW && selectedNode.value.lineContent != null) {
            removeImageFromServerInNode(selectedNode, RemoveImageType.BACKGROUN);
            selectedNode.value.lineContent.backgroundUrl = imagePath;
        } else {// 图
            // 检测是节点绑定的的老图
            removeImageFromServerInNode(selectedNode, RemoveImageType.NODE_IMAGE);
            // 处理新传数据
            if (width > 500 || height > 500) {
                float max = Math.max(width, height);
                float scale = 500.f / max;
                width = (int) ((float) width * scale);
                height = (int) ((float) height * scale);
            }

            // 处理尺寸
            MindElementData oldData = selectedNode.value.copy();
            ImageContent imageContent = new ImageContent(imagePath, width, height);
            // Timeline nodes place the image left of the text; line, bubble and double bubble maps
            // place it on top.
            if (mindType == MindType.TIME_MAP) {
                imageContent.height = height;
                imageContent.width = width;
                imageContent.layoutType = ImageLayoutType.LAYOUT_LEFT;
            } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
                imageContent.layoutType = ImageLayoutType.LAYOUT_TOP;
            }
            imageContent.shapeType = ImageShapeType.Square;
            if (isFreeNode) {
                selectedNode.value.mindElementShape = MindElementShapeType.Corner;
            }
            selectedNode.value.imageContent = imageContent;
            //计算尺寸
            new MindElementCalculation(selectedNode.value).calcule();
            if (isFreeNode) {// 确定新节点的坐标
                CGPoint center = delegate.getMindMapCentralPoint();
                MindElementHitCalculation hitCalculation = new MindElementHitCalculation();
                hitCalculation.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
                // The new free node is first centred on the map's central point and then moved
                // into the nearest blank area found by the hit calculation. Its top-left corner is
                // taken from that area's centre.
                CGRect mapBlankSpace = hitCalculation.getMapBlankSpace(new CGRect((int) center.x - selectedNode.value.width / 2, (int) center.y - selectedNode.value.height / 2, selectedNode.value.width, selectedNode.value.height));
                center.x = mapBlankSpace.x + mapBlankSpace.width() / 2;
                center.y = mapBlankSpace.y + mapBlankSpace.height() / 2;
                selectedNode.value.x = (int) center.x - selectedNode.value.width / 2;
                selectedNode.value.y = (int) center.y - selectedNode.value.height / 2;

            } else { //图片替换
                // A replaced image can change the node's size, so connect lines attached to it are
                // moved to match.
                checkNodeConnectLinePointByChangeSize(oldData, selectedNode.value);
            }

        }
        refresh(true);
        willSave(true);
        addHostry();

    }


    public void refreshEncircle() {
        // The main unit can still be null here. Free nodes are refreshed even when it is null; the
        // timeline and double bubble units are not included.
        if (mainMindNodeUnit != null) {
            refreshEncircle(mainMindNodeUnit.encircleMindElementDataDict);
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            refreshEncircle(unit.encircleMindElementDataDict);
        }
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void clickPoints(Point p) {
    }

    private SettingData settingData = new SettingData();

    @Override
    public void savePDF() {
    }

    private String serverId;

    public EditMindmapVM(long customId, long fidGl, MindType defaultMindType, NodeLayoutType layoutType) {
        // This applies the defaults used for a new map: CURVE_LINE_2, the value 3, -1, mind-map
        // display and false.
        this(customId, fidGl, defaultMindType, layoutType, LineLayout.CURVE_LINE_2, 3, -1, MindDisplayType.MindMap, false);
    }

    @Override
    public void sharedImage() {

    }

    @Override
    public void sharedDarkdownFile() {

    }

    public String getShareGroupId() {
        return "";
    }

    @Override
    public void onSelectedRainbowr(int[] hue, int[] linetype) {
    }

    private void savaEnterMindmapTimes() {
    }

    public void refresh(boolean isAutoLayout) {
        refresh(isAutoLayout, true);
    }

    @Override
    public void saveImage(boolean showAlert, CustomWatermarkCell customWatermark) {
    }

    @Override
    public void setGlobalAudioStatus(AudioState audioState) {
    }

    @Override
    public void setNodeBold(int id) {
    }

    @Override
    public void setNodeItalics(int id) {
    }

    @Override
    public void setNodeStrikethrough(int id) {
    }

    private List<String> removeImageList = new ArrayList<>();
}
