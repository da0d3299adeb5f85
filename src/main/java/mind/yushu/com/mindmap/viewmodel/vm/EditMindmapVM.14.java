package mind.yushu.com.mindmap.viewmodel.vm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

import util.ResourceUtils;

/**
 * 编辑界面的ViewModel
 */

public class EditMindmapVM implements EditMindmapVMInterface,
        MindNodeUnitProtocol,
        MindMapPlayStatusInterface {

    // property

    public String sheetId;
    public String mainSheetId;
    protected Boolean isSheetPageMode;


    protected MindType mindType = MindType.LINE_MAP;
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    public int selectedNodeId = IdGenerator.INVALID_ID;
    //拖拽框内挑选的元素
    private List<MindElementData> selectedList = new ArrayList<>();

    private boolean isEmptyNode = false;

    private SettingData settingData = new SettingData();

    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;

    private MindMapPlayVMInterface mindMapPlayVM;

    private String serverId;

    // main nodes unit
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);


    // 按导图类型与布局创建默认节点
    void initData() {
        if (mindType == MindType.LINE_MAP) {
            // The root must exist before its id is read into selectedNodeId, so these three lines
            // keep this order.
            mainMindNodeUnit.createRootNode();
            settingData.lineThicken = mindMapStyleColor.getSubjectNodeLineFull();
            selectedNodeId = mainMindNodeUnit.rootTreeNode.value.id;
            if (mindDisplayType == MindDisplayType.Outline) {
                addChildMindElement(false, ResourceUtils.getString(R.string.Mind_Edit_Main_Topic));
            } else {
                // With isEmptyNode set, the map starts with only the root and no sample children.
                if (!isEmptyNode) {
                    addChildMindElement(false);
                    addChildMindElement(false);
                    addChildMindElement(false);
                    // Two-sided layouts get a fourth main subject, so the root starts with 4
                    // children instead of 3.
                    if (globalLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                            globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                            globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE) {
                        addChildMindElement(false);
                    } else if (globalLayout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        // Only the first two main subjects get two children each, and the loop
                        // breaks at index 2. With the three main subjects above, that makes 2 + 2
                        // = 4 second-level nodes.
                        for (int i = 0; i < mainMindNodeUnit.rootTreeNode.children.size(); i++) {
                            if (i < 2) {
                                LineMindTypeNode mainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                                selectedNodeId = mainSubjectNode.value.id;
                                addChildMindElement(false);
                                addChildMindElement(false);
                            } else {
                                break;
                            }
                        }
                        selectedNodeId = IdGenerator.INVALID_ID;
                    } else if (globalLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT ||
                            globalLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                        // The first two main subjects get two children each and the rest get one.
                        // With three main subjects that is 2 + 2 + 1 = 5 second-level nodes.
                        // children.size() does not grow during the loop, because the new nodes go
                        // under main subjects, not under the root.
                        for (int i = 0; i < mainMindNodeUnit.rootTreeNode.children.size(); i++) {
                            if (i < 2) {
                                LineMindTypeNode mainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                                selectedNodeId = mainSubjectNode.value.id;
                                addChildMindElement(false);
                                addChildMindElement(false);
                            } else {
                                LineMindTypeNode mainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                                selectedNodeId = mainSubjectNode.value.id;
                                addChildMindElement(false);
                            }
                        }
                        selectedNodeId = IdGenerator.INVALID_ID;
                    } else if (globalLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT ||
                            globalLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                            globalLayout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                        for (int i = 0; i < mainMindNodeUnit.rootTreeNode.children.size(); i++) {
                            if (i < 2) {
                                LineMindTypeNode mainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                                selectedNodeId = mainSubjectNode.value.id;
                                addChildMindElement(false);
                                addChildMindElement(false);
                            } else {
                                LineMindTypeNode mainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                                selectedNodeId = mainSubjectNode.value.id;
                                addChildMindElement(false);
                            }
                        }
                        selectedNodeId = IdGenerator.INVALID_ID;
                    } else if (globalLayout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                        // Every main subject and both of its new children are forced to
                        // LAYOUT_RIGHT. The layout is set on each returned child after it is
                        // added.
                        for (int i = 0; i < mainMindNodeUnit.rootTreeNode.children.size(); i++) {
                            LineMindTypeNode mainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                            mainSubjectNode.value.layout = NodeLayoutType.LAYOUT_RIGHT;
                            selectedNodeId = mainSubjectNode.value.id;
                            LineMindTypeNode sonSubjectNode = addChildMindElement(false);
                            LineMindTypeNode sonSubjectNode1 = addChildMindElement(false);
                            sonSubjectNode.value.layout = NodeLayoutType.LAYOUT_RIGHT;
                            sonSubjectNode1.value.layout = NodeLayoutType.LAYOUT_RIGHT;
                        }
                        selectedNodeId = IdGenerator.INVALID_ID;
                    } else if (globalLayout == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT) {
                        for (int i = 0; i < mainMindNodeUnit.rootTreeNode.children.size(); i++) {
                            LineMindTypeNode mainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                            // Even indexes hang below and odd indexes hang on top. With three main
                            // subjects, indexes 0 and 2 get LAYOUT_TREE_RIGHT and index 1 gets
                            // LAYOUT_TOP_TREE_RIGHT.
                            if (i % 2 == 0) {
                                mainSubjectNode.value.layout = NodeLayoutType.LAYOUT_TREE_RIGHT;
                            } else {
                                mainSubjectNode.value.layout = NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
                            }
                            selectedNodeId = mainSubjectNode.value.id;
                            LineMindTypeNode sonSubjectNode = addChildMindElement(false);
                            LineMindTypeNode sonSubjectNode1 = addChildMindElement(false);
                            sonSubjectNode.value.layout = NodeLayoutType.LAYOUT_RIGHT;
                            sonSubjectNode1.value.layout = NodeLayoutType.LAYOUT_RIGHT;
                        }
                        selectedNodeId = IdGenerator.INVALID_ID;
                    }
                }

            }
            // The selection is cleared before saveSubtitle, whatever branch ran above.
            selectedNodeId = IdGenerator.INVALID_ID;
            saveSubtitle();
        } else if (mindType == MindType.TIME_MAP) {
            timeMindTypeNodeUnit.creatTitle();
            saveSubtitle();
        } else if (mindType == MindType.BUBBLE_MAP) {
            mainMindNodeUnit.createRootNode();
            // The bubble layout is applied to the root before any child is added. The six children
            // below are skipped when isEmptyNode is set.
            mainMindNodeUnit.setElementLayout(NodeLayoutType.LAYOUT_BUBBLE, true);
            selectedNodeId = mainMindNodeUnit.rootTreeNode.value.id;
            if (!isEmptyNode) {
                addChildMindElement(false);
                addChildMindElement(false);
                addChildMindElement(false);
                addChildMindElement(false);
                addChildMindElement(false);
                addChildMindElement(false);
            }
            selectedNodeId = IdGenerator.INVALID_ID;
            saveSubtitle();

        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // The layout is set before createRootNode, and the field globalLayout is overwritten.
            // Unlike the other types, the double bubble always gets its children, even when
            // isEmptyNode is set.
            doubleBubbleMindNodeUnit.setElementLayout(NodeLayoutType.LAYOUT_DOUBLE_BUBBLE);
            globalLayout = NodeLayoutType.LAYOUT_DOUBLE_BUBBLE;
            doubleBubbleMindNodeUnit.createRootNode();
            selectedNodeId = doubleBubbleMindNodeUnit.rootTreeNode.value.id;
            addChildMindElement(false);
            addChildMindElement(false);

            // The second root (rootTreeBrotherNode) gets its own two children, so the map starts
            // with 2 + 2.
            selectedNodeId = doubleBubbleMindNodeUnit.rootTreeBrotherNode.value.id;
            addChildMindElement(false);
            addChildMindElement(false);

            selectedNodeId = IdGenerator.INVALID_ID;
            saveSubtitle();

        }

    }

    /**
     * Without a selection this answers false, so getSelectedNode is never reached.
     */
    public boolean isAddPictureForSelectedNode(){
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            return false;
        } else {
            return isNodeAddImage(getSelectedNode());
        }
    }

    public boolean isBranchNodeFreelayout() {
        return settingData.branchNodeFreelayout.isValue();
    }

    /**
     * Bubble and double bubble maps always count as free layout. A line map counts only with a
     * two-sided layout, and only once its root exists.
     */
    public boolean isBranchNodeFreelayoutMode() {

        if (mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return true;
        } else if (mindType == MindType.LINE_MAP) {
            if(mainMindNodeUnit.rootTreeNode == null){
                return false;
            }
            // This local shadows the field of the same name. The answer comes from the unit's
            // layout, not from this VM's globalLayout.
            NodeLayoutType globalLayout = mainMindNodeUnit.globalLayout;
            if (globalLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                    globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE ||
                    globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT) {
                return true;
            }
        }

        return false;
    }

    //选中节点是否可以切换布局
    public boolean isChangeNodeLayout(){
        LineMindTypeNode selectedNode = getNodeById(selectedNodeId);
        if (selectedNode.isEmpty()) {
            return false;
        }

        if (mindType == MindType.LINE_MAP) {
            LineMindTypeNode parentNode = getNodeById(selectedNode.value.parentNodeId);
            if (!parentNode.isEmpty()) {
                LineMindTypeNode parentNode2 = getNodeById(parentNode.value.parentNodeId);

                if (!parentNode2.isEmpty() && parentNode2.value.layout==NodeLayoutType.LAYOUT_FISH_RIGHT) {
                    return false;
                }

            }
        }else if(mindType == MindType.BUBBLE_MAP){
            return false;
        }else if(mindType == MindType.DOUBLE_BUBBLE_MAP){
            return false;
        }else if(mindType == MindType.TIME_MAP){
            // Nodes that belong to the time map unit itself never change layout. Any other node in
            // a time map falls back to the fish check on its direct parent.
            if (!timeMindTypeNodeUnit.getNodeById(selectedNode.value.id).isEmpty()) {
                return false;
            }else {
                LineMindTypeNode parentNode = getNodeById(selectedNode.value.parentNodeId);
                if (!parentNode.isEmpty()) {

                    if (!parentNode.isEmpty() && parentNode.value.layout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        return false;
                    }

                }
            }
        }

        return true;
    }

    /**
     * Same gate as isChangeNodeLayout, but without the fish rule. In a line map, any selected node
     * passes.
     */
    public boolean isChangeNodeLineLayout() {
        LineMindTypeNode selectedNode = getNodeById(selectedNodeId);
        if (selectedNode.isEmpty()) {
            return false;
        }
        if (mindType == MindType.LINE_MAP) {

        }else if(mindType == MindType.BUBBLE_MAP){
            return false;
        }else if(mindType == MindType.DOUBLE_BUBBLE_MAP){
            return false;
        }else if(mindType == MindType.TIME_MAP){
            if (!timeMindTypeNodeUnit.getNodeById(selectedNode.value.id).isEmpty()) {
                return false;
            }
        }

        return true;
    }

    public boolean isCoverCustomStyle(MindElementData node) {
        // An empty node counts as covered. Otherwise the node's id must be in changeDataStyleId.
        if (node.isEmpty()) {
            return true;
        }
        if (settingData.changeDataStyleId.contains(node.id)) {
            return true;
        }
        return false;
    }

    public boolean isExistResumeData() {
        if (mindMapPlayVM == null) {
            return false;
        }
        return mindMapPlayVM.isExistResumeData();
    }

    /**
     * Only enclosures (BAOWEI_VIEW) can answer true. The target is targetIds when that list is not
     * empty. Otherwise it is targetId when that is above -1, or else the parent id. Only the first
     * target is tested against the root.
     */
    public boolean isFreeBaoweiLine(MindElementData data) {
        if (data.type == MindElementType.BAOWEI_VIEW) {
            List<Integer> ids = new ArrayList<>();
            if (data.lineContent == null) {
                return false;
            }
            if (data.lineContent.targetIds.isEmpty()) {
                int targtId = data.lineContent.targetId;
                if (targtId > -1) {
                    ids.add(targtId);
                } else {
                    ids.add(data.parentNodeId);
                }
            } else {
                ids = data.lineContent.targetIds;
            }

            if(ids.isEmpty()){
                return false;
            }

            if (isRootNode(ids.get(0))) {
                return true;
            }
        }
        return false;
    }

    public boolean isFreeNodeMoveAdsorbent() {
        return settingData.freeNodeMoveAdsorbent.isValue();
    }

    public boolean isGlobalAudio() {
        return !StringUtils.isEmpty(getGlobalAudioUrl());
    }

    public boolean isHasCopyNode() {
        return MindCopyManager.get().isHasCopyNode();
    }

    public boolean isHasCopyString() {
        return MindCopyManager.get().isHasCopyString();
    }

    @Override
    public boolean isHasCopyStyle() {
        return MindCopyManager.get().isHasCopyStyleData();
    }

    public boolean isHasReplaceStickNode() {
        LineMindTypeNode selectedNode = getSelectedNodeById();
        if (!selectedNode.isEmpty()) {
            MindElementType type = selectedNode.value.type;
            if (type == MindElementType.MAIN_SUBJECT ||
                    type == MindElementType.SUBJECT ||
                    type == MindElementType.SON_SUBJECT ||
                    type == MindElementType.CONTENT_GENERALIZATION) {
                return true;
            }
        }
        return false;
    }

    public boolean isIncludeCustomStyle() {
        return !settingData.changeDataStyleId.isEmpty();
    }


    /**
     * With no selection, or with the root selected, the answer comes from the line of the first
     * main subject. For a time map it comes from the base line. Any missing piece leaves it false.
     */
    public boolean isLineDotted() {
        boolean dottedLine = false;
        LineMindTypeNode selectedNode = getSelectedNode();
        if (selectedNode.isEmpty() || selectedNode.value.id == IdGenerator.ROOT_ID) {

            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                if (mainMindNodeUnit.rootTreeNode != null && !mainMindNodeUnit.rootTreeNode.children.isEmpty()) {
                    LineMindTypeNode lineMainSubjectNode = mainMindNodeUnit.rootTreeNode.children.get(0);
                    List<MindElementData> retract = getNodeLine(lineMainSubjectNode.value.id);
                    if (!retract.isEmpty()) {
                        MindElementData mindElementData = retract.get(0);
                        if (mindElementData.lineContent != null) {
                            dottedLine = mindElementData.lineContent.dottedLine;
                        }
                    }
                }
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {

                if (doubleBubbleMindNodeUnit.rootTreeNode != null && !doubleBubbleMindNodeUnit.rootTreeNode.children.isEmpty()) {
                    LineMindTypeNode doubleMainSubjectNode = doubleBubbleMindNodeUnit.rootTreeNode.children.get(0);
                    List<MindElementData> retract = getNodeLine(doubleMainSubjectNode.value.id);
                    if (!retract.isEmpty()) {
                        MindElementData mindElementData = retract.get(0);
                        if (mindElementData.lineContent != null) {
                            dottedLine = mindElementData.lineContent.dottedLine;
                        }
                    }
                }
            } else if (mindType == MindType.TIME_MAP) {
                MindElementData baseLine = timeMindTypeNodeUnit.baseLine;
                if (baseLine != null && baseLine.timeLineContent != null) {

                    dottedLine = baseLine.timeLineContent.dottedLine;
                }
            }

        } else {
            List<MindElementData> retract = getNodeLine(selectedNode.value.id);
            if (!retract.isEmpty()) {
                MindElementData mindElementData = retract.get(0);
                if (mindElementData.lineContent != null) {
                    dottedLine = mindElementData.lineContent.dottedLine;
                }
            }
        }

        return dottedLine;
    }

    public boolean isLineEndThicken() {
        return settingData.lineEndThicken;
    }

    @Override
    public boolean isLineThicken() {
        return settingData.lineThicken;
    }

    public boolean isMainSheetPage() {
        return sheetId == mainSheetId || StringUtils.isEmpty(serverId) && serverId == sheetId;
    }

    public boolean isSameLevelAlignment() {
        return settingData.sameLevelAlignment;
    }

    /**
     * Data is written to the database when there is no sheet id or when this is the main sheet.
     */
    public boolean isSaveDataToDB() {
        return StringUtils.isEmpty(sheetId) || isMainSheetPage();
    }

    public boolean isSelectedNodeEmpty() {
        LineMindTypeNode selectedNode = getSelectedNode();
        return selectedNode.isEmpty();
    }

    public boolean isSelectedNodeInSelectedList(int nodeId) {
        if (selectedList.isEmpty()) {
            return false;
        }
        for (MindElementData data : selectedList) {
            if (data.id == nodeId) {
                return true;
            }
        }
        return false;
    }

    public boolean isSheetPageEmpty() {
        return StringUtils.isEmpty(sheetId);
    }

    public Boolean isSheetPageMode() {
        return isSheetPageMode;
    }

    /**
     * Alignment is offered only when at least two root-level elements are selected.
     */
    public boolean isShowAlignment() {
        if (selectedList.isEmpty()) {
            return false;
        }
        List<MindElementData> selectedRootNodes = getSelectedRootNodes();
        if (selectedRootNodes.size() > 1) {
            return true;
        }
        return false;
    }

    public boolean isShowFrameworkSetting() {
        return mindType == MindType.LINE_MAP;
    }

    /**
     * Same width is offered only when at least two text nodes are selected.
     */
    public boolean isShowSameWidth() {
        if (selectedList.isEmpty()) {
            return false;
        }
        List<MindElementData> selectedTextNodes = getSelectedTextNodes();
        if (selectedTextNodes.size() > 1) {
            return true;
        }
        return false;
    }

    public boolean isTightMode() {
        return settingData.tightMode;
    }

    /**
     * Lines up selected elements on the smallest left edge. Each element is measured by the bounds
     * of the unit that holds it, not by the node alone. Relation lines and enclosures are skipped.
     * An element found in no unit is left out.
     */
    public void leftAlignment() {
        List<MindElementData> selectedRoots = getSelectedRootNodes();
        if (selectedRoots.isEmpty()) {
            return;
        }
        // This sentinel start value is replaced by the first real x in the loop at 543.
        int minX = 20000000;
        Map<Integer,CGRect> mindElementDataList = new HashMap<>();
        for(MindElementData data : selectedRoots){
            if (data.type == MindElementType.BAOWEI_VIEW ||
                    data.type == MindElementType.NODE_CONNECT_LINE) {
                // 关联线与包围圈的坐标 不可移动
                continue;
            }
            LineMindTypeNode node = mainMindNodeUnit.getNodeById(data.id);
            if (!node.isEmpty()) {
                CGRect rect = mainMindNodeUnit.getRectWithoutEncircle();
                mindElementDataList.put(data.id,rect);
                continue;
            }
            LineMindTypeNode node1 = doubleBubbleMindNodeUnit.getNodeById(data.id);
            if (!node1.isEmpty()) {
                CGRect rect = doubleBubbleMindNodeUnit.getRect();
                mindElementDataList.put(data.id,rect);
                continue;
            }
            LineMindTypeNode node2 = timeMindTypeNodeUnit.getNodeById(data.id);
            if (!node2.isEmpty()) {
                CGRect rect = timeMindTypeNodeUnit.getRect();
                mindElementDataList.put(data.id,rect);
                continue;
            }

            for (LineMindTypeNodeUnit unit : freeNodes){
                LineMindTypeNode node3 = unit.getNodeById(data.id);
                if (!node3.isEmpty()) {
                    CGRect rect = unit.getRectWithoutEncircle();
                    mindElementDataList.put(data.id,rect);
                    break;
                }
            }
        }
        // If nothing movable was found, nothing is refreshed, saved or added to history.
        if(mindElementDataList.isEmpty()){
            return;
        }
        for (int id : mindElementDataList.keySet()){
            minX = Math.min(minX,mindElementDataList.get(id).x);
        }
        for (int id : mindElementDataList.keySet()){
            LineMindTypeNode node = getNodeById(id);
            CGRect element = mindElementDataList.get(id);
            if(node.isEmpty()){
                continue;
            }
            // Example: units at x = 100 and x = 250 give minX = 100. The second node moves 150 to
            // the left, and the first moves 0.
            int distanceX = element.x - minX;
            // Attached connect lines are passed the offset while the node's x still holds its old
            // value, so this call stays before the subtraction.
            nodeMoveCheckConnectLines(node.value, distanceX, 0);
            node.value.x -= distanceX;
        }

        // Refresh, then save, then one history entry, so the whole alignment undoes as a single
        // step.
        refresh(true);
        willSave(true);

        addHostry();
    }

    /**
     * Only relation lines (NODE_CONNECT_LINE) that have lineContent are touched. isStart picks the
     * start control point, otherwise the end one.
     */
    public void lineControlPointMove(int controlPointX, int controlPointY, int firstNodeId, boolean isStart) {

        LineMindTypeNode currNode = getNodeById(firstNodeId);
        if (currNode.isEmpty()) {
            return;
        }
        MindElementData renewNode = currNode.value;
        if (renewNode.type != MindElementType.NODE_CONNECT_LINE ||
                renewNode.lineContent == null) {
            return;
        }
        boolean editStatus = false;
        if (isStart) {
            // startControlPoint
            if (renewNode.lineContent.startControlPointX != controlPointX ||
                    renewNode.lineContent.startControlPointY != controlPointY) {
                editStatus = true;
            }
            // The point is always written. Refresh and save happen only when a coordinate really
            // changed. No history entry is added here, unlike in leftAlignment.
            renewNode.lineContent.startControlPointX = controlPointX;
            renewNode.lineContent.startControlPointY = controlPointY;
        } else {
            // endControlPoint
            if (renewNode.lineContent.endControlPointX != controlPointX ||
                    renewNode.lineContent.endControlPointY != controlPointY) {
                editStatus = true;
            }
            renewNode.lineContent.endControlPointX = controlPointX;
            renewNode.lineContent.endControlPointY = controlPointY;
        }
        if (editStatus) {
            refresh(true);
            willSave(true);
        }
    }

}
