package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Point;
import java.util.ArrayList;
import java.util.List;
import mind.yushu.com.mindmap.core.basemode.MoveMindElementDataInfo;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RemarksElementContent;

import util.GeometryUtils;

/**
 * View model for editing a mind map. It holds the main tree, the free nodes, the time-line unit
 * and the double-bubble unit. Most edits end with refresh, then willSave, then addHostry, so the
 * redrawn state is what gets saved and recorded.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    /**
     * When true (outline mode), changeNodePoint returns at once and no node moves.
     */
    protected Boolean isSheetPageMode;

    public EditMindmapViewVMDelegate delegate;

    //所有自由体节点
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    //时间线导图数据
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    //主导图数据
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    //双气泡图数据
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    //选中的节点的ID
    public int selectedNodeId = IdGenerator.INVALID_ID;

    //全局节点布局
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    //全局线布局,默认为曲线
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    //是否正在添加自由体节点
    private boolean isAddFreeNode = false;

    //思维导图类型
    protected MindType mindType = MindType.LINE_MAP;

    /**
     * The delayed save task and whether it is still pending; checkSaveForCloseMindMap cancels it
     * before saving directly.
     */
    private Runnable saveMindMapTask;
    private boolean isDelayingSave;

    //多选节点列表
    private List<MindElementData> selectedList = new ArrayList<>();
    //设置参数
    private SettingData settingData = new SettingData();

    /**
     * Tries the narrowest target first: the multi-selection, then a free node, then a non-root
     * node of the main tree, and only then the global layout. The first target that matches
     * returns.
     */
    @Override
    public void changeNodeLayout(NodeLayoutType type) {
        clearAddFreeNodeStatus();

        //若当前选中的是节点，则只对该节点进行布局
        if (selectedList != null && !selectedList.isEmpty()) {
            boolean flag = false;
            for (MindElementData data : selectedList) {
                if (data.type == MindElementType.MAIN_SUBJECT
                        || data.type == MindElementType.SUBJECT
                        || data.type == MindElementType.SON_SUBJECT
                        || data.type == MindElementType.CONTENT_GENERALIZATION) {
                    changeNodeLayoutById(data.id, type);
                    flag = true;
                }
            }
            if (flag) {
                resetRootNodeChildBranchNodeFreelayout();

                refresh(true);
                willSave(true);
                addHostry();
                return;
            }
        }


        // If the selected node is the root of a free unit, the whole unit's layout changes;
        // otherwise only that node's layout changes.
        if (selectedNodeId != IdGenerator.INVALID_ID) {
            for (LineMindTypeNodeUnit unit : freeNodes) {
                LineMindTypeNode mindTypeNode = unit.getNodeById(selectedNodeId);
                if (!mindTypeNode.isEmpty()) {
                    if (mindTypeNode.value.id == unit.rootTreeNode.value.id) {
                        unit.setElementLayout(type);
                    } else {
                        unit.setNodeLayout(selectedNodeId, type);
                    }

                    refresh(true);
                    willSave(true);
                    addHostry();
                    return;
                }
            }
        }

        if (mainMindNodeUnit != null) {
            LineMindTypeNode mindTypeNode = mainMindNodeUnit.getNodeById(selectedNodeId);
            // The main root is excluded here, so selecting it changes the global layout below
            // instead.
            if (!mindTypeNode.isEmpty() && selectedNodeId != mainMindNodeUnit.rootTreeNode.value.id) {
                mainMindNodeUnit.setNodeLayout(selectedNodeId, type);
                resetRootNodeChildBranchNodeFreelayout();
                refresh(true);
                willSave(true);
                addHostry();
                return;
            }
        }


        // An unchanged global layout returns without a refresh, save or history entry.
        if (type == globalLayout) {
            return;
        }
        setGlobalLayout(type);
        refresh(true);
        willSave(true);
        addHostry();

        //总体布局的时候我们让整体内容居中显示
        setMindContentCenterDisplay();
    }

    @Override
    public void changeLineLayout(LineLayout lineLayout) {
        clearAddFreeNodeStatus();

        //若当前选中的是节点，则只对该节点布局的所有线进行改变
        if (selectedList != null && !selectedList.isEmpty()) {
            boolean flag = false;
            for (MindElementData data : selectedList) {
                if (data.type == MindElementType.MAIN_SUBJECT
                        || data.type == MindElementType.SUBJECT
                        || data.type == MindElementType.SON_SUBJECT
                        || data.type == MindElementType.CONTENT_GENERALIZATION) {
                    // Only the lines from this node to its children change, found through each
                    // child's id, not the line into the node itself.
                    LineMindTypeNode mindTypeNode = getNodeById(data.id);
                    if (mindTypeNode.isEmpty()) {
                        continue;
                    }
                    for (LineMindTypeNode node : mindTypeNode.children) {
                        for (MindElementData lineData : getNodeLine(node.value.id)) {
                            if (!lineData.isEmpty()) {
                                if (lineData.lineContent != null) {
                                    lineData.lineContent.lineLayout = lineLayout;
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }
            if (flag) {
                refresh(true);
                willSave(true);
                addHostry();
                return;
            }
        }


        if (selectedNodeId != IdGenerator.INVALID_ID) {
            for (LineMindTypeNodeUnit unit : freeNodes) {
                LineMindTypeNode mindTypeNode = unit.getNodeById(selectedNodeId);
                if (!mindTypeNode.isEmpty()) {
                    for (LineMindTypeNode node : mindTypeNode.children) {
                        MindElementData data = unit.getNodeLine(node.value.id);
                        if (!data.isEmpty()) {
                            if (data.lineContent != null) {
                                data.lineContent.lineLayout = lineLayout;
                            }
                        }
                    }


                    // Selecting a free unit's root also sets that unit's default line layout.
                    if (unit.isRootNode(mindTypeNode.value.id)) {
                        unit.globalLineLayout = lineLayout;
                    }


                    refresh(true);
                    willSave(true);
                    addHostry();
                    return;
                }
            }

        }

        // With nothing selected in the main tree, the root is used. Its child lines change and the
        // global line layout follows. This branch always returns, so the code below runs only for
        // other map types.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            LineMindTypeNode mindTypeNode = mainMindNodeUnit.getNodeById(selectedNodeId);
            if (mindTypeNode.isEmpty()) {
                if (mainMindNodeUnit.rootTreeNode != null) {
                    mindTypeNode = mainMindNodeUnit.rootTreeNode;
                }
            }
            for (LineMindTypeNode node : mindTypeNode.children) {
                MindElementData data = mainMindNodeUnit.getNodeLine(node.value.id);
                if (!data.isEmpty()) {
                    if (data.lineContent != null) {
                        data.lineContent.lineLayout = lineLayout;
                    }
                }
            }


            if (mainMindNodeUnit.isRootNode(mindTypeNode.value.id)) {
                mainMindNodeUnit.globalLineLayout = lineLayout;
                globalLineLayout = lineLayout;
            }


            refresh(true);
            willSave(true);
            addHostry();
            return;

        }

        // Other map types keep the line layout in three places: this object, the main unit and the
        // double-bubble unit. All three are set together.
        globalLineLayout = lineLayout;
        mainMindNodeUnit.globalLineLayout = lineLayout;
        doubleBubbleMindNodeUnit.globalLineLayout = lineLayout;

        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void changeNodePoint(int nodeId, Point point) {
        // 判断是否是大纲模式，大纲模式不允许节点移动
        if (isSheetPageMode) return;
        LineMindTypeNode nodeUnitById = getNodeById(nodeId);
        if (nodeUnitById.isEmpty()) {
            return;
        }
        int pointX = point.x;
        int pointY = point.y;
        MindElementData value = nodeUnitById.value;
        // Only the right and bottom edges are clamped; a negative x or y passes through. Example:
        // Mind_Width 1000, node width 120, drop x 950 gives x 880. Hit tests below use the
        // unclamped point.
        if (pointX + value.width > Config.Mind_Width) {
            pointX = Config.Mind_Width - value.width;
        }
        if (pointY + value.height > Config.Mind_Height) {
            pointY = Config.Mind_Height - value.height;
        }

        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {

            if (mainMindNodeUnit == null) {
                return;
            }

            //当前节点是主节点的子节点,并且当前允许子分支自由体,并且是子分支自由体模式
            if (mainMindNodeUnit.isRootNode(value.parentNodeId) && settingData.branchNodeFreelayout.isValue() && isBranchNodeFreelayoutMode()) {
                nodeUnitById.value.isFreeLayoutNode = true;
                nodeUnitById.value.x = pointX;
                nodeUnitById.value.y = pointY;
                refresh(true);
                willSave(true);
                addHostry();
                return;
            }

            MoveMindElementDataInfo mind = getHitMindElementDataByPoint(nodeId, point);


            MindElementData element = mind.node.value;

            // Dropping onto another element re-parents the dragged node through moveNode, passing
            // the hit index. This never happens for the root or when the node hits itself.
            if (!mainMindNodeUnit.isRootNode(nodeId)
                    && mind.isHit() && element.id != nodeId
            ) {
                moveNode(element.id, nodeUnitById.value.id, false, mind.index);
            } else if (isSelectedNodeInSelectedList(nodeId)) {//如果要移动的节点是多选状态
                // fx and fy are the offset from the current position to the drop point, and every
                // selected element is shifted by it. Example: a node at (100,50) dropped at
                // (130,40) gives fx -30 and fy 10, so each selected element gets x +30 and y -10.
                int fx = nodeUnitById.value.x - pointX;
                int fy = nodeUnitById.value.y - pointY;
                for (MindElementData data : selectedList) {
                    // Connect lines are checked with the offset before x and y change, so the
                    // check still sees the old position.
                    if (isRootNode(data.id)) {
                        nodeMoveCheckConnectLines(data, fx, fy);
                    }
                    data.x -= fx;
                    data.y -= fy;
                }
            } else if (isRootNode(nodeUnitById.value.id)) {
                nodeMoveCheckConnectLines(nodeUnitById.value, nodeUnitById.value.x - pointX, nodeUnitById.value.y - pointY);
                //移动节点
                nodeUnitById.value.x = pointX;
                nodeUnitById.value.y = pointY;
            } else {
                // 主题或子主题拖动超过一定距离时，复制到新位置并删除原节点
                if (GeometryUtils.getDistance(CGPoint.init(pointX, pointY), CGPoint.init(nodeUnitById.value.x, nodeUnitById.value.y)) > 20.0F
                        && (nodeUnitById.value.type == MindElementType.SUBJECT
                        || nodeUnitById.value.type == MindElementType.SON_SUBJECT)) {
                    setCopyNodeId(nodeUnitById.value.id);
                    stickNode(-1, CGPoint.init(pointX + nodeUnitById.value.width / 2, pointY + nodeUnitById.value.height / 2), true);
                    removeData(nodeUnitById.value.id, false);
                }
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {

            boolean isRootChildNode = doubleBubbleMindNodeUnit.isRootNode(value.parentNodeId);
            boolean isRootBrotherNode = doubleBubbleMindNodeUnit.isRootBrotherNode(nodeUnitById.value.parentNodeId);
            boolean isCommonNode = doubleBubbleMindNodeUnit.isCommonNode(nodeUnitById.value.id);


            //当前节点是主节点的子节点,并且当前允许子分支自由体,并且是子分支自由体模式
            if ((isRootChildNode || isRootBrotherNode || isCommonNode)
                    && settingData.branchNodeFreelayout.isValue() && isBranchNodeFreelayoutMode()) {
                nodeUnitById.value.isFreeLayoutNode = true;
                nodeUnitById.value.x = pointX;
                nodeUnitById.value.y = pointY;
                refresh(true);
                willSave();
                addHostry();
                return;
            }

            LineMindTypeNode mindTypeNode = doubleBubbleMindNodeUnit.getNodeById(nodeId);

            MoveMindElementDataInfo mind = getHitMindElementDataByPoint(nodeId, point);


            MindElementData element = mind.node.value;

            // Here re-parenting applies only when nodeId is not found in doubleBubbleMindNodeUnit.
            if (mindTypeNode.isEmpty()
                    && mind.isHit() && element.id != nodeId
            ) {
                moveNode(element.id, nodeUnitById.value.id, false, mind.index);
            } else {

                if (selectedList != null && isSelectedNodeInSelectedList(nodeId)) {//如果要移动的节点是多选状态
                    int fx = nodeUnitById.value.x - pointX;
                    int fy = nodeUnitById.value.y - pointY;
                    for (MindElementData data : selectedList) {
                        if (isRootNode(data.id)) {
                            nodeMoveCheckConnectLines(data, fx, fy);
                        }
                        data.x -= fx;
                        data.y -= fy;
                    }
                } else {
                    if (isRootNode(nodeUnitById.value.id)) {
                        nodeMoveCheckConnectLines(nodeUnitById.value, nodeUnitById.value.x - pointX, nodeUnitById.value.y - pointY);
                    }
                    //移动节点
                    nodeUnitById.value.x = pointX;
                    nodeUnitById.value.y = pointY;
                }
            }

        } else if (mindType == MindType.TIME_MAP) {
            MindElementData data = timeMindTypeNodeUnit.getNodeById(nodeId);
            MoveMindElementDataInfo mind = getHitMindElementDataByPoint(nodeId, point);

            MindElementData dataInfo = mind.node.value;

            // Re-parenting applies only when nodeId is not found in timeMindTypeNodeUnit.
            if (data.isEmpty() && mind.isHit() && dataInfo.id != nodeId) {
                moveNode(dataInfo.id, nodeUnitById.value.id, false, mind.index);
            } else {
                if (selectedList != null && isSelectedNodeInSelectedList(nodeId)) {//如果要移动的节点是多选状态
                    int fx = nodeUnitById.value.x - pointX;
                    int fy = nodeUnitById.value.y - pointY;
                    for (MindElementData cur_data : selectedList) {
                        if (isRootNode(cur_data.id)) {
                            nodeMoveCheckConnectLines(cur_data, fx, fy);
                        }
                        cur_data.x -= fx;
                        cur_data.y -= fy;
                    }
                } else {
                    if (isRootNode(nodeUnitById.value.id)) {
                        nodeMoveCheckConnectLines(nodeUnitById.value, nodeUnitById.value.x - pointX, nodeUnitById.value.y - pointY);
                    }
                    //移动节点
                    nodeUnitById.value.x = pointX;
                    nodeUnitById.value.y = pointY;
                }
            }
        } else {
            if (isSelectedNodeInSelectedList(nodeId)) {//如果要移动的节点是多选状态
                int fx = nodeUnitById.value.x - pointX;
                int fy = nodeUnitById.value.y - pointY;
                for (MindElementData data : selectedList) {
                    if (isRootNode(data.id)) {
                        nodeMoveCheckConnectLines(data, fx, fy);
                    }
                    data.x -= fx;
                    data.y -= fy;
                }
            } else {
                if (isRootNode(nodeUnitById.value.id)) {
                    nodeMoveCheckConnectLines(nodeUnitById.value, nodeUnitById.value.x - pointX, nodeUnitById.value.y - pointY);
                }
                //移动节点
                nodeUnitById.value.x = pointX;
                nodeUnitById.value.y = pointY;
            }

            //移动节点
            nodeUnitById.value.x = pointX;
            nodeUnitById.value.y = pointY;
        }

        refresh(true);
        willSave();
        addHostry();
        // Adsorption is checked after the move has been refreshed, saved and recorded.
        checkAutoAdsorption(nodeUnitById);
    }


    @Override
    public void changeNodeAllLineColor(int color) {
        if (mindType == MindType.TIME_MAP) {
            timeMindTypeNodeUnit.setLineColor(color);
            for (LineMindTypeNodeUnit unit : freeNodes) {
                unit.changeNodeAllLineColor(selectedNodeId, color);
            }
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            //清空线条颜色集合
            settingData.lineColor.clear();
            mainMindNodeUnit.changeNodeAllLineColor(selectedNodeId, color);
            doubleBubbleMindNodeUnit.changeNodeAllLineColor(selectedNodeId, color);
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            unit.changeNodeAllLineColor(selectedNodeId, color);
        }
    }

    @Override
    public void changeNodeAllLineWidth(float value) {
        // Only the time map and the line, bubble and double-bubble types change. Nothing is
        // refreshed or saved here.
        if (mindType == MindType.TIME_MAP) {
            timeMindTypeNodeUnit.setLineWidth(value);
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            mainMindNodeUnit.changeNodeAllLineWidth(selectedNodeId, value);
            doubleBubbleMindNodeUnit.changeNodeAllLineWidth(selectedNodeId, value);
        }
    }


    @Override
    public void changeRemarks(final String value, int nodeId) {
        final LineMindTypeNode nodeUnit = getNodeById(nodeId);
        if (nodeUnit.isEmpty()) {
            return;
        }
        boolean isAdd = false;
        // The first remark creates the content with the values 20 and 20. A refresh runs only when
        // the remark is created or its text changes to or from empty. Other text changes save and
        // add history without a refresh, and unchanged text does nothing.
        if (nodeUnit.value.remarksElementContent == null) {
            isAdd = true;
            nodeUnit.value.remarksElementContent = new RemarksElementContent(value, (int) 20, (int) 20);
        }
        String temp = nodeUnit.value.remarksElementContent.text;
        nodeUnit.value.remarksElementContent.text = value;
        if (isAdd || !value.equals(temp)) {
            if (isAdd || value.length() == 0 || temp.length() == 0) {
                refresh(true);
            }
            willSave(true);
            addHostry();
        }
    }

    /**
     * Every layout change ends any pending add-free-node action and hides the tip. delegate must
     * be set before this runs.
     */
    public void clearAddFreeNodeStatus() {
        isAddFreeNode = false;
        delegate.hideTips();
    }

    protected void changeTextFontFamily(String fontFamily) {
        // With no multi-selection, text and generalization fonts are handled separately. If both
        // change, two history entries are added. The multi-selection path always refreshes, saves
        // and adds history, even when no font changed.
        if (selectedList.isEmpty()) {
            LineMindTypeNode node = getSelectedNode();
            if (node.isEmpty()) return;
            if (node.value.textContent != null) {
                if (!StringUtils.equalsNullSafe(node.value.textContent.fontFamily, fontFamily)) {
                    node.value.textContent.fontFamily = fontFamily;
                    // caluleText runs before refresh, so the refreshed layout sees the new font.
                    MindElementCalculation elementCalculation = new MindElementCalculation(node.value);
                    elementCalculation.caluleText();
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
            if (node.value.generalizationContent != null) {
                if (!StringUtils.equalsNullSafe(node.value.generalizationContent.fontFamily, fontFamily)) {
                    node.value.generalizationContent.fontFamily = fontFamily;
                    MindElementCalculation elementCalculation = new MindElementCalculation(node.value);
                    elementCalculation.caluleText();
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else {
            for (MindElementData data : selectedList) {
                if (data.type == MindElementType.MAIN_SUBJECT
                        || data.type == MindElementType.SUBJECT
                        || data.type == MindElementType.SON_SUBJECT
                        || data.type == MindElementType.CONTENT_GENERALIZATION) {
                    if (data.textContent != null) {
                        if (!StringUtils.equalsNullSafe(data.textContent.fontFamily, fontFamily)) {
                            data.textContent.fontFamily = fontFamily;
                            MindElementCalculation elementCalculation = new MindElementCalculation(data);
                            elementCalculation.caluleText();
                        }
                    }
                    if (data.generalizationContent != null) {
                        if (!StringUtils.equalsNullSafe(data.generalizationContent.fontFamily, fontFamily)) {
                            data.generalizationContent.fontFamily = fontFamily;
                            MindElementCalculation elementCalculation = new MindElementCalculation(data);
                            elementCalculation.caluleText();
                        }
                    }
                }
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    /**
     * A pending delayed save is cancelled before the save runs directly, so the task does not run
     * again after close.
     */
    public void checkSaveForCloseMindMap(SaveMindMapCallback callback) {
        if (isDelayingSave) {
            UiHandlers.removeCallback(saveMindMapTask);
        }
        executeSave(false,callback);
    }

}
