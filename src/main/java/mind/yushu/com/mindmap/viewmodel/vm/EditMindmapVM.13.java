package mind.yushu.com.mindmap.viewmodel.vm;

import android.graphics.Rect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.MindElementHitCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.layout.RectsMergeCalculation;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ViewStatus;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageCreateListen;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen;
import app.ui2.AppUiUtils;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public String sheetId;

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    protected MindType mindType = MindType.LINE_MAP;
    public ViewStatus viewStatus = ViewStatus.Unknown;
    public SheetPageLoadListen sheetPageLoadListen;
    public SheetPageCreateListen sheetPageCreateListen;
    private Rect currentSelectedRect;
    private boolean isEmptyNode = false;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    protected long mindMapParentId = -1;
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    private SettingData settingData = new SettingData();
    /**
     * Starts as INVALID_ID, so before anything is selected, getSelectedNode gives an empty node.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;
    /**
     * The getter returns this list itself, so changes made by callers show up here.
     */
    private List<MindElementData> selectedList = new ArrayList<>();

    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    /**
     * Roots used for playback: first the main structure for the current map type, then every
     * non-empty free node tree.
     */
    public List<LineMindTypeNode> getPlayRootNodes()
    {

        List<LineMindTypeNode> list = new ArrayList<>();

        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            list.add(mainMindNodeUnit.rootTreeNode);
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            list.add(doubleBubbleMindNodeUnit.rootTreeNode);
        } else if (mindType == MindType.TIME_MAP) {
            // A time map has no tree root, so its title element is wrapped in a new line-map node
            // to fit the list type.
            list.add(LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.title));
        }

        for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
            // Null units, null roots and empty roots are left out, so every free entry added has
            // content.
            if (mindNodeUnit != null && mindNodeUnit.rootTreeNode != null) {
                if (!mindNodeUnit.rootTreeNode.isEmpty())
                    list.add(mindNodeUnit.rootTreeNode);
            }
        }
        return list;
    }


    //获取当前导图的根结点
    public MindElementData getRootSelectedNode() {

        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            LineMindTypeNode rootNode = mainMindNodeUnit.rootTreeNode;
            if (rootNode != null)
                return rootNode.value;
        }

        if (mindType == MindType.TIME_MAP) {
            MindElementData timeRootNode = timeMindTypeNodeUnit.title;
            if (timeRootNode != null)
                return timeRootNode;
        }

        if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            LineMindTypeNode rootNode = doubleBubbleMindNodeUnit.rootTreeNode;
            if (rootNode != null)
                return rootNode.value;
        }

        return MindElementData.emptyMindNode();
    }

    /**
     * Only a CONTENT_GENERALIZATION node gets a real box: the union of the subtree rects of its
     * target nodes. Every other case gives the zero rect (0, 0, 0, 0). That includes a missing
     * node, no targets, or targets that all fail to resolve.
     */
    public Rect getSelectedGRect(int nodeId) {
        Rect rect = new Rect(0, 0, 0, 0);
        LineMindTypeNode currentNode = getNodeById(nodeId);
        if (currentNode.isEmpty())
            return rect;
        if (currentNode.value.type != MindElementType.CONTENT_GENERALIZATION)
            return rect;
        if (currentNode.value.generalizationContent == null)
            return rect;
        ArrayList<Integer> targetIds = currentNode.value.generalizationContent.targetIds;
        if (targetIds.isEmpty())
            return rect;

        List<Rect> rectList = new ArrayList<>();
        for (Integer targetId : targetIds) {
            // A target id that no longer resolves is skipped, so a partly deleted group still gets
            // a box around the rest.
            LineMindTypeNode targetNode = getNodeById(targetId);
            if (targetNode.isEmpty())
                continue;
            Rect nodeRect = new NodesRectCalculation()
                    .calcule(targetNode);
            rectList.add(nodeRect);
        }

        if (rectList.isEmpty())
            return rect;

        Rect result = RectsMergeCalculation.calcule(rectList);
        return result;
    }

    public List<MindElementData> getSelectedList() {

        return selectedList;
    }

    /**
     * Converts edge coordinates to origin plus size. For example, left 10, top 20, right 110,
     * bottom 70 gives (10, 20, 100, 50).
     */
    public CGRect getSelectedMindContentRect() {
        return new CGRect(currentSelectedRect.left, currentSelectedRect.top,
                currentSelectedRect.right - currentSelectedRect.left,
                currentSelectedRect.bottom - currentSelectedRect.top);
    }

    public LineMindTypeNode getSelectedNode() {
        return getNodeById(selectedNodeId);
    }

    @Override
    public LineMindTypeNode getSelectedNodeById() {
        return getSelectedNode();
    }

    //选中结点的下一个兄弟结点，没有时取其第一个子结点
    public MindElementData getSelectedNodeDownData() {
        if (mindDisplayType == MindDisplayType.Outline)
            return MindElementData.emptyMindNode();
        LineMindTypeNode selectedNode = getSelectedNodeById();
        if (selectedNode.isEmpty())
            return MindElementData.emptyMindNode();

        if ((mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) && mainMindNodeUnit.rootTreeNode != null) {
            int parentNodeId = selectedNode.value.parentNodeId;
            if (parentNodeId == IdGenerator.INVALID_ID)
                return getSelectedNodeSonData();
            LineMindTypeNode parentNode = mainMindNodeUnit.getNodeById(parentNodeId);
            if (parentNode.isEmpty())
                return getSelectedNodeSonData();
            int count = parentNode.children.size();
            for (int index = 0; index < count; index++) {
                if (parentNode.children.get(index).value.id == selectedNode.value.id) {
                    if (index < count - 1)
                        return parentNode.children.get(index + 1).value;
                    return getSelectedNodeSonData();
                }
            }
        } else if (mindType == MindType.TIME_MAP && timeMindTypeNodeUnit.title != null) {
            return getSelectedNodeSonData();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP && doubleBubbleMindNodeUnit.rootTreeNode != null) {
            int parentNodeId = selectedNode.value.parentNodeId;
            if (parentNodeId == IdGenerator.INVALID_ID)
                return getSelectedNodeSonData();
            LineMindTypeNode parentNode = doubleBubbleMindNodeUnit.getNodeById(parentNodeId);
            if (parentNode.isEmpty())
                return getSelectedNodeSonData();
            int count = parentNode.children.size();
            for (int index = 0; index < count; index++) {
                if (parentNode.children.get(index).value.id == selectedNode.value.id) {
                    if (index < count - 1)
                        return parentNode.children.get(index + 1).value;
                    return getSelectedNodeSonData();
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    //选中结点的上一级结点
    public MindElementData getSelectedNodePerData() {
        LineMindTypeNode selectedNode = getSelectedNodeById();
        if (selectedNode.isEmpty())
            return MindElementData.emptyMindNode();

        if ((mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) && mainMindNodeUnit.rootTreeNode != null) {
            int parentNodeId = selectedNode.value.parentNodeId;
            if (parentNodeId == IdGenerator.INVALID_ID)
                return MindElementData.emptyMindNode();
            // A root has INVALID_ID as its parent id, so going up from it gives an empty node.
            return mainMindNodeUnit.getNodeById(parentNodeId).value;
        }

        if (mindType == MindType.TIME_MAP && timeMindTypeNodeUnit.title != null) {
            int selectedId = selectedNode.value.id;
            if (selectedId == timeMindTypeNodeUnit.title.id)
                return MindElementData.emptyMindNode();
            // Time map order, going up: desc leads to its title, and title leads to its head. A
            // head on the top level leads to the map title. A deeper head leads to the desc of the
            // node one level before it. Anything unmatched ends at the map title.
            TimeMindTypeNode timeNode = timeMindTypeNodeUnit.getTimeNodeByDataId(selectedId);
            if (!timeNode.isEmpty()) {
                if (selectedId == timeNode.desc.id)
                    return timeNode.title;
                if (selectedId == timeNode.title.id)
                    return timeNode.head;
                TimeMindTypeNode topTimeNode = timeMindTypeNodeUnit.getTopTimeNode();
                if (timeNode.level == topTimeNode.level)
                    return timeMindTypeNodeUnit.title;
                TimeMindTypeNode perNode = timeMindTypeNodeUnit.getPerNodeByLevel(timeNode.level);
                if (!perNode.isEmpty())
                    return perNode.desc;
            }
            return timeMindTypeNodeUnit.title;
        }

        if (mindType == MindType.DOUBLE_BUBBLE_MAP && doubleBubbleMindNodeUnit.rootTreeNode != null) {
            int parentNodeId = selectedNode.value.parentNodeId;
            if (parentNodeId == IdGenerator.INVALID_ID)
                return MindElementData.emptyMindNode();
            return doubleBubbleMindNodeUnit.getNodeById(parentNodeId).value;
        }

        return MindElementData.emptyMindNode();
    }

    //选中结点的下一级结点
    public MindElementData getSelectedNodeSonData() {
        LineMindTypeNode selectedNode = getSelectedNodeById();
        if (selectedNode.isEmpty())
            return MindElementData.emptyMindNode();

        if ((mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) && mainMindNodeUnit.rootTreeNode != null) {
            // Only the first child is used; a leaf gives an empty node.
            if (selectedNode.children.size() == 0)
                return MindElementData.emptyMindNode();
            return selectedNode.children.get(0).value;
        }

        if (mindType == MindType.TIME_MAP && timeMindTypeNodeUnit.title != null) {
            int selectedId = selectedNode.value.id;
            // Time map order, going down: map title leads to the top node's head, head leads to
            // title, and title leads to desc. A desc leads to the next level's head. After the
            // last level it wraps back to the map title.
            if (selectedId == timeMindTypeNodeUnit.title.id) {
                TimeMindTypeNode topTimeNode = timeMindTypeNodeUnit.getTopTimeNode();
                if (topTimeNode.isEmpty())
                    return MindElementData.emptyMindNode();
                return topTimeNode.head;
            }
            TimeMindTypeNode timeNode = timeMindTypeNodeUnit.getTimeNodeByDataId(selectedId);
            if (!timeNode.isEmpty()) {
                if (selectedId == timeNode.head.id)
                    return timeNode.title;
                if (selectedId == timeNode.title.id)
                    return timeNode.desc;
                TimeMindTypeNode nextNode = timeMindTypeNodeUnit.getNextNodeByLevel(timeNode.level);
                if (!nextNode.isEmpty())
                    return nextNode.head;
            }
            return timeMindTypeNodeUnit.title;
        }

        if (mindType == MindType.DOUBLE_BUBBLE_MAP && doubleBubbleMindNodeUnit.rootTreeNode != null) {
            if (selectedNode.children.size() == 0)
                return MindElementData.emptyMindNode();
            return selectedNode.children.get(0).value;
        }

        return MindElementData.emptyMindNode();
    }

    //选中结点的上一个兄弟结点，没有时取其上一级结点
    public MindElementData getSelectedNodeUpData() {
        if (mindDisplayType == MindDisplayType.Outline)
            return MindElementData.emptyMindNode();
        LineMindTypeNode selectedNode = getSelectedNodeById();
        if (selectedNode.isEmpty())
            return MindElementData.emptyMindNode();

        if ((mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) && mainMindNodeUnit.rootTreeNode != null) {
            int parentNodeId = selectedNode.value.parentNodeId;
            if (parentNodeId == IdGenerator.INVALID_ID)
                return MindElementData.emptyMindNode();
            LineMindTypeNode parentNode = mainMindNodeUnit.getNodeById(parentNodeId);
            if (!parentNode.isEmpty()) {
                int count = parentNode.children.size();
                for (int index = 0; index < count; index++) {
                    if (parentNode.children.get(index).value.id == selectedNode.value.id) {
                        if (index == 0)
                            return getSelectedNodePerData();
                        return parentNode.children.get(index - 1).value;
                    }
                }
            }
        } else if (mindType == MindType.TIME_MAP && timeMindTypeNodeUnit.title != null) {
            // On a time map this moves the same way as the down move, through
            // getSelectedNodeSonData.
            return getSelectedNodeSonData();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP && doubleBubbleMindNodeUnit.rootTreeNode != null) {
            int parentNodeId = selectedNode.value.parentNodeId;
            if (parentNodeId == IdGenerator.INVALID_ID)
                return MindElementData.emptyMindNode();
            LineMindTypeNode parentNode = doubleBubbleMindNodeUnit.getNodeById(parentNodeId);
            if (!parentNode.isEmpty()) {
                int count = parentNode.children.size();
                for (int index = 0; index < count; index++) {
                    if (parentNode.children.get(index).value.id == selectedNode.value.id) {
                        if (index == 0)
                            return getSelectedNodePerData();
                        return parentNode.children.get(index - 1).value;
                    }
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    public String getSheetId() {
        return sheetId;
    }

    public SheetPageCreateListen getSheetPageCreateListen() {
        return sheetPageCreateListen;
    }

    public SheetPageLoadListen getSheetPageLoadListen() {
        return sheetPageLoadListen;
    }

    public int getSonSubjectSpcaeHorizontal() {
        return settingData.sonSubjectSpcaeHorizontal;
    }

    public int getSonSubjectSpcaeVertical() {
        return settingData.sonSubjectSpcaeVertical;
    }

    public int getSubjectSpcaeHorizontal() {
        return settingData.subjectSpcaeHorizontal;
    }

    public int getSubjectSpcaeVertical() {
        return settingData.subjectSpcaeVertical;
    }

    public String getSubtitle() {
        if (mindType == MindType.LINE_MAP) return mainMindNodeUnit.getSubtitle();
        else if (mindType == MindType.TIME_MAP) return timeMindTypeNodeUnit.getSubtitle();
        else if (mindType == MindType.BUBBLE_MAP) return mainMindNodeUnit.getSubtitle();
        else if (mindType == MindType.DOUBLE_BUBBLE_MAP) return doubleBubbleMindNodeUnit.getSubtitle();
        // Other map types have no subtitle source and get an empty string.
        return "";
    }

    public TimeNodeLayoutType getTimeNodeLayoutType() {
        // Stays NORMAL unless this is a time map whose base line and its timeLineContent are both
        // present.
        TimeNodeLayoutType timeNodeLayoutType = TimeNodeLayoutType.NORMAL;
        if (mindType == MindType.TIME_MAP) {
            if (timeMindTypeNodeUnit.baseLine != null) {
                if (timeMindTypeNodeUnit.baseLine.timeLineContent != null) {
                    timeNodeLayoutType = timeMindTypeNodeUnit.baseLine.timeLineContent.timeNodeLayoutType;
                }
            }
        }
        return timeNodeLayoutType;
    }

    public String getTitle() {
        // An empty title falls back to the app name string, so callers never get an empty title.
        String title = "";
        if (mindType == MindType.LINE_MAP) title = mainMindNodeUnit.getTitle();
        else if (mindType == MindType.TIME_MAP) title = timeMindTypeNodeUnit.getTitle();
        else if (mindType == MindType.BUBBLE_MAP) title = mainMindNodeUnit.getTitle();
        else if (mindType == MindType.DOUBLE_BUBBLE_MAP) title = doubleBubbleMindNodeUnit.getTitle();
        if (title.isEmpty()) title = AppUiUtils.getString2(R.string.About_App_Name);
        return title;
    }

    public boolean getUseTimeLineColor() {
        return settingData.useTimeLineColor;
    }

    protected UploadType getUploadNodeImageType()
    {
        return UploadType.MINDMAP_INNER_IMAGE;
    }

    protected UploadType getUploadNodeVideoType()
    {
        return UploadType.MINDMAP_GLOBAL_AUDIO;
    }

    @Override
    public void hiddenNodeChilds(int selectedNodeId) {
        // The lookup covers every unit, so a missing id stops here before anything is changed or
        // saved.
        LineMindTypeNode currentNode = getNodeById(selectedNodeId);
        if (currentNode.isEmpty())
            return;

        // The id may live in the main tree or in any free tree, so every unit is asked to hide it.
        mainMindNodeUnit.hiddenNodeChilds(selectedNodeId);

        for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
            mindNodeUnit.hiddenNodeChilds(selectedNodeId);
        }

        // Redraw first, then save, then record history, so the saved state and the undo entry both
        // match what is shown.
        refresh(true);
        willSave();
        addHostry();
    }

    public MindElementData hitIncludeTextNodeByPoint(CGPoint point) {
        MindElementHitCalculation mindElementHitCalculation = new MindElementHitCalculation();

        mindElementHitCalculation.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
        return mindElementHitCalculation.hitIncludeTextNode(point);
    }

    public MindElementData hitPoint(CGPoint point) {
        return hitPoint(point, 0);
    }

    public void initConfig(long userId,
                           long mindMapId,
                           MindType mindMapType,
                           NodeLayoutType nodeLayoutType,
                           LineLayout globalLineLayout,
                           int colorIndex,
                           MindDisplayType mindDisplayType) {
        // The style colour is built before the units, because each unit reads currentSelectedIndex
        // from it.
        this.mindType = mindMapType;
        this.globalLayout = nodeLayoutType;
        this.globalLineLayout = globalLineLayout;
        mindMapStyleColor = new MindMapStyleColor(colorIndex);
        mindMapParentId = mindMapParentId;
        viewStatus = ViewStatus.DidLoad;
        // Replaces the main and double bubble units, so any tree they held before is dropped.
        mainMindNodeUnit = new LineMindTypeNodeUnit(mindMapType, mindMapStyleColor.currentSelectedIndex, false);
        this.mindDisplayType = mindDisplayType;
        this.isEmptyNode = isEmptyNode;
        doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(mindMapType, mindMapStyleColor.currentSelectedIndex);
        // The double bubble and time units share this same colour object, so a later change to it
        // reaches both.
        doubleBubbleMindNodeUnit.mindMapStyleColor = mindMapStyleColor;
        // The time unit is kept rather than recreated; only its colour object is swapped.
        timeMindTypeNodeUnit.mindMapStyleColor = mindMapStyleColor;
        // Runs last, after the type, layouts and units are all set.
        saveMindType();

    }

}
