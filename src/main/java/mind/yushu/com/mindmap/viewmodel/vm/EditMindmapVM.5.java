package mind.yushu.com.mindmap.viewmodel.vm;

import android.graphics.Point;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mind.yushu.com.mindmap.core.calcule.MindElementHitCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.NodeConnectLineControlPoint;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import app.ui2.ThemeColors;

/**
 * View model for editing a mind map. It holds the main tree, free trees, the time and
 * double-bubble units and the connection lines, and it syncs them to the delegate and play mode.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {


    //-----------------------------------------------业务变量--------------------------------------------------//

    public EditMindmapViewVMDelegate delegate;

    //所有数据

    protected long mindPreviewID = -1;


    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<LineMindTypeNodeUnit>();//自由节点其实也是树状图
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<Integer, MindElementData>();//节点和节点直接的连廊，包括普通连廊，和解释解释行为类型

    public int selectedNodeId = IdGenerator.INVALID_ID;//当前选中节点，一个时候,也只有一个节点有焦点
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;//全局布局
    protected String mindPreviewImageKey = "";//导图预览图片的key


    protected MindType mindType = MindType.LINE_MAP;//导图的自己的类型
    public int mindBGColor = ThemeColors.DEFAULT_BG_COLOR;


    private String mindkey = "";
    private MindBaseFormat loadData = null;

    private SettingData settingData = new SettingData();

    protected LineMindTypeNodeUnit mainMindNodeUnit;


    /**
     * Re-anchors the control points of every cross-node connection line that has a cached entry
     * under the same key. Each point is done per axis: if the original point lay strictly inside
     * the original node box, it keeps the same fraction of the new box. Otherwise it becomes the
     * node origin minus the stored point. Returns true if at least one line was updated.
     */
    private boolean setMindConnectDataFormCache(Map<Integer, NodeConnectLineControlPoint> nodeConnectLinePointDict) {
        boolean refush = false;
        Set<Integer> keys = nodeConnectLineDataDict.keySet();
        for (int key : keys) {
            MindElementData lineData = nodeConnectLineDataDict.get(key);
            if (lineData.isEmpty()) {
                continue;
            }
            LineMindTypeNode startNode = getNodeById(lineData.parentNodeId);
            LineMindTypeNode endNode = getNodeById(lineData.lineContent.targetId);
            // Lines whose start or target node no longer resolves are left untouched.
            if (startNode.isEmpty() || endNode.isEmpty()) {
                continue;
            }
            if (nodeConnectLinePointDict.containsKey(key)) {
                NodeConnectLineControlPoint controlPoint = nodeConnectLinePointDict.get(key);
                Point controlStartPoint = controlPoint.startPoint;
                // If either stored point is missing, the whole line is skipped and keeps its
                // current control points.
                if (controlStartPoint == null) {
                    continue;
                }
                Point controlEndPoint = controlPoint.endPoint;
                if (controlEndPoint == null) {
                    continue;
                }


                Point originalStartPoint = controlPoint.originalStartPoint;
                MindElementData originalStartLineData = controlPoint.startData;
                if (originalStartPoint.x > originalStartLineData.x && originalStartPoint.x < originalStartLineData.x + originalStartLineData.width) {
                    // The strict inequalities above rule out a zero or negative width, so this
                    // division never divides by zero. Example: original x 150, box x 100 and width
                    // 200 give 0.25; a new box at x 400 with width 80 gives 400 + (int)(0.25 * 80)
                    // = 420.
                    double startControlPointX = (double) (originalStartPoint.x - originalStartLineData.x) / originalStartLineData.width;
                    lineData.lineContent.startControlPointX = startNode.value.x + (int) (startControlPointX * startNode.value.width);
                } else {
                    // A point on the box edge or outside it takes this branch. Example: node x 400
                    // and a stored start x of 30 give a control x of 370.
                    lineData.lineContent.startControlPointX = startNode.value.x - controlStartPoint.x;
                }
                if (originalStartPoint.y > originalStartLineData.y && originalStartPoint.y < originalStartLineData.y + originalStartLineData.height) {
                    double startControlPointY = (double) (originalStartPoint.y - originalStartLineData.y) / originalStartLineData.height;
                    lineData.lineContent.startControlPointY = startNode.value.y + (int) (startControlPointY * startNode.value.height);
                } else {
                    lineData.lineContent.startControlPointY = startNode.value.y - controlStartPoint.y;
                }


                Point originalEndPoint = controlPoint.originalEndPoint;
                MindElementData originalEndLineData = controlPoint.endData;
                if (originalEndPoint.x > originalEndLineData.x && originalEndPoint.x < originalEndLineData.x + originalEndLineData.width) {
                    double endControlPointX = (double) (originalEndPoint.x - originalEndLineData.x) / originalEndLineData.width;
                    lineData.lineContent.endControlPointX = endNode.value.x + (int) (endControlPointX * endNode.value.width);
                } else {
                    lineData.lineContent.endControlPointX = endNode.value.x - controlEndPoint.x;
                }
                if (originalEndPoint.y > originalEndLineData.y && originalEndPoint.y < originalEndLineData.y + originalEndLineData.height) {
                    double endControlPointY = (double) (originalEndPoint.y - originalEndLineData.y) / originalEndLineData.height;
                    lineData.lineContent.endControlPointY = endNode.value.y + (int) (endControlPointY * endNode.value.height);
                } else {
                    lineData.lineContent.endControlPointY = endNode.value.y - controlEndPoint.y;
                }
                refush = true;
            }
        }
        return refush;
    }

    private MindMapPlayVMInterface mindMapPlayVM;

    /**
     * 设置数据给播放模式
     */
    private void setMindMapPlayData() {
        if (mindMapPlayVM == null) {
            // Created once and reused, so mindType and delegate are fixed at their values from the
            // first call. Later calls only push fresh data.
            mindMapPlayVM = new MindMapPlayVM(mindType, delegate, this);
        }
        mindMapPlayVM.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit, mindBGColor);
    }


    private void setMindMindDisplay() {
        setMindMindDisplay(true);
    }

    private void setPreviewImageKey() {
        // Nothing is done unless data is being saved to the database.
        if (isSaveDataToDB() == false) {
            return;
        }
        // The lookup and possible key generation run on the IO queue, so mindPreviewImageKey is
        // written from that task and not from the caller's thread.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindDescribe mindDescribe = StorageManager.get().getPreviewMindById(mindPreviewID);
                mindPreviewImageKey = mindDescribe.imageurl;
                // If no preview key is known, a new one is generated and stored for this preview
                // id.
                if (sheetMindPreviewImageKey().isEmpty()) {
                    mindPreviewImageKey = CacheFileManager.generateImageKey();
                    StorageManager.get().saveMyMindImage(mindPreviewID, sheetMindPreviewImageKey(), true);
                }
            }
        });
    }

    /**
     * Pastes newNode. If stickNodeID resolves to no node, the paste becomes a new free tree;
     * otherwise newNode is attached under that node. Returns false only when newNode is empty or
     * the new free unit cannot be found; every other path returns true, even when nothing was
     * attached.
     */
    private Boolean stickNodeByNode(int stickNodeID, LineMindTypeNode newNode, CGPoint point, Boolean loadConnect) {
        LineMindTypeNode stickNode = getNodeById(stickNodeID);
        if (newNode.isEmpty()) {
            return false;
        }
        if (stickNode.isEmpty()) {

            // The free node is created first only to obtain a fresh id. Its value is then replaced
            // by a copy of the pasted data, so the id must be read before the replacement and
            // written back after it.
            LineMindTypeNode copyNewNode = createFreeNode(0);
            int oldFreeNodeId = copyNewNode.value.id;
            copyNewNode.value = newNode.value.copy();
            MindElementData currentNodeData = copyNewNode.value;
            // The copy becomes a root: it has no parent, the SUBJECT type and level 0, whatever it
            // was in the source.
            currentNodeData.parentNodeId = IdGenerator.INVALID_ID;
            currentNodeData.id = oldFreeNodeId;
            currentNodeData.type = MindElementType.SUBJECT;
            currentNodeData.level = 0;
            MindElementCalculation calculation = new MindElementCalculation(copyNewNode.value);
            calculation.caluleText();

            // Lookup uses the restored id, so it finds the unit that createFreeNode registered.
            LineMindTypeNodeUnit newFreeNodeUnit = findFreeUnit(oldFreeNodeId);
            if (newFreeNodeUnit == null) {
                return false;
            }
            newFreeNodeUnit.setElementLayout(newNode.value.layout);

            for (LineMindTypeNode currentNode : newNode.children) {
                LineMindTypeNode currentTreeNode = copyNewNode.stickNode(currentNode);
                calculation = new MindElementCalculation(currentTreeNode.value);
                calculation.caluleText();
            }
            newFreeNodeUnit.setNodeToDictStructure(copyNewNode);
            // Maps each source node id to its pasted copy. Targets of encirclements and
            // generalizations are translated through it, and targets outside the pasted subtree
            // are dropped.
            Map<Integer, MindElementData> oldNewNodeIdMap = getNodeIdMap(copyNewNode, newNode);
            List<MindElementData> sourceNodes = new NodesRectCalculation().getNodes(newNode);
            for (MindElementData oldNode : sourceNodes) {
                if (oldNewNodeIdMap.keySet().contains(oldNode.id) == false) {
                    continue;
                }
                MindElementData copyNewNodeData = oldNewNodeIdMap.get(oldNode.id);
                if (copyNewNodeData.isEmpty()) {
                    continue;
                }
                // For the pasted root this lookup is empty, because its parent id is INVALID_ID,
                // so no node line is restored for it.
                LineMindTypeNode fatherNode = newFreeNodeUnit.getNodeById(copyNewNodeData.parentNodeId);
                //圈选
                MindElementData encircleData = MindCopyManager.get().getEncircleData(oldNode);
                if (encircleData.isEmpty() == false && copyNewNodeData.isEmpty() == false && encircleData.lineContent != null) {
                    ArrayList<Integer> sourceTargetIdSet = new ArrayList<Integer>();
                    for (Integer oldTargetId : encircleData.lineContent.targetIds) {
                        if (oldNewNodeIdMap.keySet().contains(oldTargetId) == false) {
                            continue;
                        }
                        sourceTargetIdSet.add(oldNewNodeIdMap.get(oldTargetId).id);
                    }
                    newFreeNodeUnit.stickEncircleNode(encircleData, copyNewNodeData.id, sourceTargetIdSet);
                }

                //补充说明
                MindElementData explainData = MindCopyManager.get().getExplainData(oldNode);
                if (explainData.isEmpty() == false && explainData.lineContent != null) {
                    newFreeNodeUnit.stickExplainMindNode(explainData, copyNewNodeData.id);
                }
                //归纳总结
                LineMindTypeNode generalizationNode = MindCopyManager.get().getNodeGeneralization(oldNode);
                if (generalizationNode.isEmpty() == false && generalizationNode.value.generalizationContent != null) {
                    List<Integer> oldTargetIds = generalizationNode.value.generalizationContent.targetIds;
                    ArrayList<Integer> sourceTargetIdSet = new ArrayList<Integer>();
                    for (Integer oldTargetId : oldTargetIds) {
                        if (oldNewNodeIdMap.keySet().contains(oldTargetId) == false) {
                            continue;
                        }
                        sourceTargetIdSet.add(oldNewNodeIdMap.get(oldTargetId).id);
                    }
                    List<MindElementData> elementDatas = MindCopyManager.get().getGeneralizationNodeLine(generalizationNode.value.id);
                    newFreeNodeUnit.stickGeneralizationContentNode(generalizationNode, sourceTargetIdSet, elementDatas);
                }

                MindElementData line_data = MindCopyManager.get().getNodeLine(oldNode.id);
                // In this branch the copied node line is restored whenever it and the father
                // exist; loadConnect is not consulted here.
                if (!line_data.isEmpty() && fatherNode.isEmpty() == false) {
                    newFreeNodeUnit.stickTextElementLineElement(line_data, fatherNode.value.id, copyNewNodeData.id);
                }
            }


            // Layout must run before the bounding rect is measured, since the rect is computed
            // from laid-out positions.
            newFreeNodeUnit.refreshLayout(true,settingData);
            Rect newFreeNodeRect = new NodesRectCalculation().calcule(copyNewNode);
            // A point with x or y at zero or below means no drop position was given. The tree's
            // rect is centred on the map centre and then moved to blank space. Example: centre
            // (500,400) and a 200x100 rect give a candidate at (400,350).
            if (point.x <= 0 || point.y <= 0) {
                CGPoint mindMapCenter = delegate.getMindMapCentralPoint();
                MindElementHitCalculation hitCalculation = new MindElementHitCalculation();
                hitCalculation.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
                CGRect cgRect = hitCalculation.getMapBlankSpace(new CGRect((int) (mindMapCenter.x - newFreeNodeRect.width() / 2), (int) (mindMapCenter.y - newFreeNodeRect.height() / 2), newFreeNodeRect.width(), newFreeNodeRect.height()));
                copyNewNode.value.x = cgRect.x;
                copyNewNode.value.y = cgRect.y;
            } else {
                // Centres the root node itself, not the whole subtree, on the point. Example:
                // point (300,200) and a 120x40 node give (240,180).
                copyNewNode.value.x = (int) (point.x - copyNewNode.value.width / 2);
                copyNewNode.value.y = (int) (point.y - copyNewNode.value.height / 2);
            }
            return true;
        }
        // Attaching under an existing node is handled only for line, bubble and double-bubble
        // maps. Other types fall through to return true with no change.
        if ((mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP)) {
            if (mainMindNodeUnit.getNodeById(stickNode.value.id).isEmpty() == false) {
                LineMindTypeNode currentTreeNode = stickNode.stickNode(newNode);
                mainMindNodeUnit.setNodeToDictStructure(stickNode);
                MindElementCalculation calculation = new MindElementCalculation(currentTreeNode.value);
                calculation.caluleText();
                int parent_line_color = mainMindNodeUnit.getNodeLineColor(currentTreeNode);
                if (stickNode.children.size() > 0) {
                    // The pasted node is taken to be the last child after stickNode, and the id
                    // map is built from it.
                    LineMindTypeNode lastChild = stickNode.children.get(stickNode.children.size() - 1);
                    Map<Integer, MindElementData> oldNewNodeIdMap = getNodeIdMap(lastChild, newNode);
                    List<MindElementData> sourceNodes = new NodesRectCalculation().getNodes(newNode);
                    for (MindElementData timeNode : sourceNodes) {
                        if (oldNewNodeIdMap.keySet().contains(timeNode.id) == false) {
                            continue;
                        }
                        MindElementData copyNewNodeData = oldNewNodeIdMap.get(timeNode.id);
                        if (copyNewNodeData.isEmpty()) {
                            continue;
                        }
                        // When connections are not loaded, underline-shaped nodes take the
                        // parent's line colour instead of their copied border colour.
                        if (!loadConnect && copyNewNodeData.mindElementShape == MindElementShapeType.Underline) {
                            copyNewNodeData.borderColor = parent_line_color;
                        }
                        LineMindTypeNode fatherNode = mainMindNodeUnit.getNodeById(copyNewNodeData.parentNodeId);
                        //圈选
                        MindElementData encircleData = MindCopyManager.get().getEncircleData(timeNode);
                        if (encircleData.isEmpty() == false && copyNewNodeData.isEmpty() == false && encircleData.lineContent != null) {
                            ArrayList<Integer> sourceTargetIdSet = new ArrayList<Integer>();
                            for (Integer oldTargetId : encircleData.lineContent.targetIds) {
                                if (oldNewNodeIdMap.keySet().contains(oldTargetId) == false) {
                                    continue;
                                }
                                sourceTargetIdSet.add(oldNewNodeIdMap.get(oldTargetId).id);
                            }
                            mainMindNodeUnit.stickEncircleNode(encircleData, copyNewNodeData.id, sourceTargetIdSet);
                        }

                        //补充说明
                        MindElementData explainData = MindCopyManager.get().getExplainData(timeNode);
                        if (explainData.isEmpty() == false && explainData.lineContent != null) {
                            mainMindNodeUnit.stickExplainMindNode(explainData, copyNewNodeData.id);
                        }
                        //归纳总结
                        LineMindTypeNode generalizationNode = MindCopyManager.get().getNodeGeneralization(timeNode);
                        if (generalizationNode.isEmpty() == false && generalizationNode.value.generalizationContent != null) {
                            List<Integer> oldTargetIds = generalizationNode.value.generalizationContent.targetIds;
                            ArrayList<Integer> sourceTargetIdSet = new ArrayList<Integer>();
                            for (Integer oldTargetId : oldTargetIds) {
                                if (oldNewNodeIdMap.keySet().contains(oldTargetId) == false) {
                                    continue;
                                }
                                sourceTargetIdSet.add(oldNewNodeIdMap.get(oldTargetId).id);
                            }
                            List<MindElementData> elementDatas = MindCopyManager.get().getGeneralizationNodeLine(generalizationNode.value.id);
                            mainMindNodeUnit.stickGeneralizationContentNode(generalizationNode, sourceTargetIdSet, elementDatas);
                        }

                        MindElementData line_data = MindCopyManager.get().getNodeLine(timeNode.id);
                        // Node lines are copied back only when loadConnect is true.
                        if (loadConnect && !line_data.isEmpty() && fatherNode.isEmpty() == false) {
                            mainMindNodeUnit.stickTextElementLineElement(line_data, fatherNode.value.id, copyNewNodeData.id);
                        }
                    }
                }
                return true;
            } else {
                // The target is not in the main tree, so each free tree is searched. The loop does
                // not stop at the first match.
                for (LineMindTypeNodeUnit freeMindUnit : freeNodes) {
                    if (freeMindUnit.getNodeById(stickNode.value.id).isEmpty() == false) {
                        LineMindTypeNode currentTreeNode = stickNode.stickNode(newNode);
                        freeMindUnit.setNodeToDictStructure(stickNode);
                        int parent_line_color = freeMindUnit.getNodeLineColor(currentTreeNode);
                        if (stickNode.children.size() > 0) {
                            LineMindTypeNode lastChild = stickNode.children.get(stickNode.children.size() - 1);
                            Map<Integer, MindElementData> oldNewNodeIdMap = getNodeIdMap(lastChild, newNode);
                            List<MindElementData> sourceNodes = new NodesRectCalculation().getNodes(newNode);
                            for (MindElementData timeNode : sourceNodes) {
                                if (oldNewNodeIdMap.keySet().contains(timeNode.id) == false) {
                                    continue;
                                }
                                MindElementData copyNewNodeData = oldNewNodeIdMap.get(timeNode.id);
                                if (copyNewNodeData.isEmpty()) {
                                    continue;
                                }
                                if (!loadConnect && copyNewNodeData.mindElementShape == MindElementShapeType.Underline) {
                                    copyNewNodeData.borderColor = parent_line_color;
                                }
                                LineMindTypeNode fatherNode = freeMindUnit.getNodeById(copyNewNodeData.parentNodeId);
                                //圈选
                                MindElementData encircleData = MindCopyManager.get().getEncircleData(timeNode);
                                if (encircleData.isEmpty() == false && copyNewNodeData.isEmpty() == false && encircleData.lineContent != null) {
                                    ArrayList<Integer> sourceTargetIdSet = new ArrayList<Integer>();
                                    for (Integer oldTargetId : encircleData.lineContent.targetIds) {
                                        if (oldNewNodeIdMap.keySet().contains(oldTargetId) == false) {
                                            continue;
                                        }
                                        sourceTargetIdSet.add(oldNewNodeIdMap.get(oldTargetId).id);
                                    }
                                    freeMindUnit.stickEncircleNode(encircleData, copyNewNodeData.id, sourceTargetIdSet);
                                }

                                //补充说明
                                MindElementData explainData = MindCopyManager.get().getExplainData(timeNode);
                                if (explainData.isEmpty() == false && explainData.lineContent != null) {
                                    freeMindUnit.stickExplainMindNode(explainData, copyNewNodeData.id);
                                }
                                //归纳总结
                                LineMindTypeNode generalizationNode = MindCopyManager.get().getNodeGeneralization(timeNode);
                                if (generalizationNode.isEmpty() == false && generalizationNode.value.generalizationContent != null) {
                                    List<Integer> oldTargetIds = generalizationNode.value.generalizationContent.targetIds;
                                    ArrayList<Integer> sourceTargetIdSet = new ArrayList<Integer>();
                                    for (Integer oldTargetId : oldTargetIds) {
                                        if (oldNewNodeIdMap.keySet().contains(oldTargetId) == false) {
                                            continue;
                                        }
                                        sourceTargetIdSet.add(oldNewNodeIdMap.get(oldTargetId).id);
                                    }
                                    List<MindElementData> elementDatas = MindCopyManager.get().getGeneralizationNodeLine(generalizationNode.value.id);
                                    freeMindUnit.stickGeneralizationContentNode(generalizationNode, sourceTargetIdSet, elementDatas);
                                }

                                MindElementData line_data = MindCopyManager.get().getNodeLine(timeNode.id);
                                if (loadConnect && !line_data.isEmpty() && fatherNode.isEmpty() == false) {
                                    freeMindUnit.stickTextElementLineElement(line_data, fatherNode.value.id, copyNewNodeData.id);
                                }
                            }
                        }
                    }
                }
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // In a double bubble map the node is only attached. No encirclement, explanation,
            // generalization or line data is restored.
            if (doubleBubbleMindNodeUnit.getNodeById(stickNode.value.id).isEmpty() == false) {
                stickNode.stickNode(newNode);
                doubleBubbleMindNodeUnit.setNodeToDictStructure(stickNode);
            } else {
                for (LineMindTypeNodeUnit freeMindUnit : freeNodes) {
                    if (freeMindUnit.getNodeById(stickNode.value.id).isEmpty() == false) {
                        stickNode.stickNode(newNode);
                        freeMindUnit.setNodeToDictStructure(stickNode);
                    }
                }
            }
        }
        return true;
    }


    /**
     * Returns true when the loaded map has no key and loading may go on. Otherwise it keeps the
     * data pending, asks the delegate to show key input, and returns false. mindkey is overwritten
     * on every call, even with an empty value.
     */
    private boolean verifyLoadDataMindKey(MindBaseFormat mindBaseFormat) {
        mindkey = mindBaseFormat.mindkey;
        if (StringUtils.isEmpty(mindkey)) {
            return true;
        }
        loadData = mindBaseFormat;
        delegate.showMindKeyInputView();
        return false;
    }


    //======================================编辑状态============================================

    @Override
    public void addBrotherMindElement() {
        addBrotherMindElement(true);
    }

    public void addChangeDataStyleId(MindElementData data) {
        // Only non-empty data is recorded, and each id at most once.
        if (!data.isEmpty() && !settingData.changeDataStyleId.contains(data.id)) {
            settingData.changeDataStyleId.add(data.id);
        }
    }

    @Override
    public void addChildMindElement() {
        addChildMindElementToEdit(true);
    }

    @Override
    public void addChildMindElementToEdit(boolean editStatus) {

        LineMindTypeNode node = getNodeById(selectedNodeId);
        node = addChildMindElement(true);
        // Only a successfully created child is opened for editing if requested, and then scrolled
        // into view without recentring the map.
        if (!node.isEmpty()) {
            if (editStatus) {
                editNode(node.value.id);
            }
            checkNodeViewToScreen(node.value);
            setMindContentCenterDisplay(false);
        }
    }

    public void addExplainContent() {
        // Without a selection, a tip is shown and nothing is added.
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        // The main tree is tried first, then each free tree until one accepts the explanation.
        MindElementData explanData = mainMindNodeUnit.addExplainContent(selectedNodeId);
        if (explanData.isEmpty()) {
            for (LineMindTypeNodeUnit freeNodeUnit : freeNodes) {
                explanData = freeNodeUnit.addExplainContent(selectedNodeId);
                if (!explanData.isEmpty()) {
                    break;
                }
            }
        }
        // Refresh, save and history are done only when an explanation was actually added.
        if (!explanData.isEmpty()) {
            refresh(true);
            willSave(true);
            addHostry();
        }
    }


    public void addFreeNodeByPoint(CGPoint point) {
        // In form layout the point is first tried as a new cell. On success that cell is edited
        // and no free node is created.
        if (globalLayout == NodeLayoutType.LAYOUT_FORM) {
            LineMindTypeNode node = mainMindNodeUnit.checkAddNodeForForm(point);
            if (!node.isEmpty()) {
                refresh(true);
                willSave(true);
                addHostry();
                editNode(node.value.id);
                return;
            }
        }

        // Clears the pending add-free-node state before any free node is created.
        clearAddFreeNodeStatus();

        // For other map types only the pending state is cleared.
        if ((mindType == MindType.LINE_MAP) || (mindType == MindType.BUBBLE_MAP) || mindType == MindType.DOUBLE_BUBBLE_MAP || mindType == MindType.TIME_MAP) {
            LineMindTypeNode node = createFreeNode(0);
            // Centres the new node on the point. Example: point (300,200) and a 100x40 node give
            // (250,180).
            node.value.x = (int) point.x - node.value.width / 2;
            node.value.y = (int) point.y - node.value.height / 2;

            if (node.isEmpty()) {
                return;
            }
            refresh(true);
            willSave(true);
            addHostry();

            // Selection is posted 100 ms later on the UI handler, after the refresh has been
            // requested.
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedNodeId = node.value.id;
                    delegate.onSelected(node.value, new Point(-1, -1));
                }
            }, 100);

        }
    }
}
