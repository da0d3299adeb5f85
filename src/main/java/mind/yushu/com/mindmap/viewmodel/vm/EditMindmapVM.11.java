package mind.yushu.com.mindmap.viewmodel.vm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindHistoryData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;

/**
 * Edit view model for one map. It holds the units for line/bubble, timeline and double-bubble
 * maps, the free nodes, the connect lines and the undo history, and serializes whichever unit
 * matches mindType.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    //-------------时间轴模式---------------------------
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    //---------- 双气泡模式独有 -------------------------
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    /**
     * Connect lines between nodes, kept apart from every unit and saved at document level.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    //-------------历史操作数据-----------
    private List<MindHistoryData> historyList = new ArrayList<>();
    /**
     * Index of the history entry currently shown. forward moves it up by one.
     */
    private int currentHistoryIndex = 0;
    private boolean forwarding = false;
    /**
     * INVALID_ID while nothing is selected.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    public EditMindmapViewVMDelegate delegate;
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;

    protected MindType mindType = MindType.LINE_MAP;
    protected String mindGlobalAudio = "";
    public int mindBGColor = ThemeColors.DEFAULT_BG_COLOR;
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    private String mindkey = "";
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    private List<MindElementData> selectedList = new ArrayList<>();
    private SettingData settingData = new SettingData();

    //将数据转成json 返回json
    public String generalSave() {
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // An empty main map saves as an empty string rather than JSON.
            if (mainMindNodeUnit.rootTreeNode == null || mainMindNodeUnit.rootTreeNode.isEmpty()) {
                return "";
            }
            MindDateFormat dataFormat = new MindDateFormat();
            dataFormat.mindBGColor = mindBGColor;
            dataFormat.settingData = settingData.copy();
            dataFormat.styleIndex = mindMapStyleColor.currentSelectedIndex;
            dataFormat.mindkey = mindkey;
            dataFormat.version = Config.MindFormatVersion;
            dataFormat.mindGlobalAudio = mindGlobalAudio;
            dataFormat.mindBGStripesType = mindBGStripesType;
            dataFormat.mindDisplayType = mindDisplayType;
            List<MindDateFormat> list = new ArrayList<>();
            for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
                // Free nodes without a root tree are left out of the saved list.
                if (lineMindTypeNodeUnit.rootTreeNode==null){
                    continue;
                }
                MindDateFormat dataFormat_node = new MindDateFormat();
                // Dictionary values are copied into new lists, so the format holds lists apart
                // from the unit's maps.
                ArrayList<MindElementData> lineElements = new ArrayList<>(lineMindTypeNodeUnit.lineMindElementDataDict.values());
                ArrayList<MindElementData> generalizationLineDatas = new ArrayList<>(lineMindTypeNodeUnit.generalizationLineMindElementDataDict.values());
                ArrayList<MindElementData> generalizationDataList = new ArrayList<>(lineMindTypeNodeUnit.generalizationMindElementDataDict.values());
                ArrayList<MindElementData> encircleList = new ArrayList<>(lineMindTypeNodeUnit.encircleMindElementDataDict.values());
                ArrayList<MindElementData> explainList = new ArrayList<>(lineMindTypeNodeUnit.explainMindElementDataDict.values());
                // Each free node is saved as its own format with an empty free-node list, so free
                // nodes never nest.
                list.add(dataFormat_node.setDatas(lineMindTypeNodeUnit.rootTreeNode, lineElements, generalizationLineDatas, generalizationDataList, new ArrayList<MindElementData>(), encircleList, explainList).setLayout(lineMindTypeNodeUnit.globalLayout, lineMindTypeNodeUnit.globalLineLayout));
            }


            // Connect lines are saved once for the whole document, not per free node.
            dataFormat.nodeConnectLinet = new ArrayList<>(nodeConnectLineDataDict.values());
            ArrayList<MindElementData> lineElements = new ArrayList<>(mainMindNodeUnit.lineMindElementDataDict.values());
            ArrayList<MindElementData> generalizationLineDatas = new ArrayList<>(mainMindNodeUnit.generalizationLineMindElementDataDict.values());
            ArrayList<MindElementData> generalizationDataList = new ArrayList<>(mainMindNodeUnit.generalizationMindElementDataDict.values());
            ArrayList<MindElementData> encircleList = new ArrayList<>(mainMindNodeUnit.encircleMindElementDataDict.values());
            ArrayList<MindElementData> explainList = new ArrayList<>(mainMindNodeUnit.explainMindElementDataDict.values());
            return dataFormat.setDatas(mainMindNodeUnit.rootTreeNode, lineElements, generalizationLineDatas, generalizationDataList, list, encircleList, explainList).setLayout(globalLayout, globalLineLayout).toJSONString();
        } else if (mindType == MindType.TIME_MAP) {
            // A timeline without a title saves as an empty string.
            if (timeMindTypeNodeUnit.title == null || timeMindTypeNodeUnit.title.isEmpty()) {
                return "";
            }
            TimeLineMindDateFormat dataFormat = new TimeLineMindDateFormat();
            dataFormat.mindBGColor = mindBGColor;
            dataFormat.settingData = settingData.copy();
            dataFormat.styleIndex = mindMapStyleColor.currentSelectedIndex;
            dataFormat.mindkey = mindkey;
            dataFormat.version = Config.MindFormatVersion;
            dataFormat.mindGlobalAudio = mindGlobalAudio;
            dataFormat.mindBGStripesType = mindBGStripesType;
            dataFormat.nodeConnectLinet = new ArrayList<>(nodeConnectLineDataDict.values());

            List<MindDateFormat> list = new ArrayList<>();
            for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
                if (lineMindTypeNodeUnit.rootTreeNode==null){
                    continue;
                }
                MindDateFormat dataFormat_node = new MindDateFormat();
                ArrayList<MindElementData> lineElements = new ArrayList<>(lineMindTypeNodeUnit.lineMindElementDataDict.values());
                ArrayList<MindElementData> generalizationLineDatas = new ArrayList<>(lineMindTypeNodeUnit.generalizationLineMindElementDataDict.values());
                ArrayList<MindElementData> generalizationDataList = new ArrayList<>(lineMindTypeNodeUnit.generalizationMindElementDataDict.values());
                ArrayList<MindElementData> encircleList = new ArrayList<>(lineMindTypeNodeUnit.encircleMindElementDataDict.values());
                ArrayList<MindElementData> explainList = new ArrayList<>(lineMindTypeNodeUnit.explainMindElementDataDict.values());
                list.add(dataFormat_node.setDatas(lineMindTypeNodeUnit.rootTreeNode, lineElements, generalizationLineDatas, generalizationDataList, new ArrayList<MindElementData>(), encircleList, explainList).setLayout(lineMindTypeNodeUnit.globalLayout, lineMindTypeNodeUnit.globalLineLayout));
            }
            // The timeline format takes the unit's own layout, not the global one.
            return dataFormat.setDatas(timeMindTypeNodeUnit.title, timeMindTypeNodeUnit.baseLine, timeMindTypeNodeUnit.mainMindElementDataDict, list, timeMindTypeNodeUnit.globalLayout).toJSONString();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (doubleBubbleMindNodeUnit.rootTreeNode == null || doubleBubbleMindNodeUnit.rootTreeNode.isEmpty()) {
                return "";
            }
            DoubleBubbleMindDateFormat dataFormat = new DoubleBubbleMindDateFormat();

            dataFormat.mindBGColor = mindBGColor;
            dataFormat.settingData = settingData.copy();
            dataFormat.styleIndex = mindMapStyleColor.currentSelectedIndex;
            dataFormat.version = Config.MindFormatVersion;
            dataFormat.mindkey = mindkey;
            dataFormat.mindGlobalAudio = mindGlobalAudio;
            dataFormat.mindBGStripesType = mindBGStripesType;

            List<MindDateFormat> list = new ArrayList<>();
            for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
                if (lineMindTypeNodeUnit.rootTreeNode==null){
                    continue;
                }
                MindDateFormat dataFormat_node = new MindDateFormat();
                ArrayList<MindElementData> lineElements = new ArrayList<>(lineMindTypeNodeUnit.lineMindElementDataDict.values());
                ArrayList<MindElementData> generalizationLineDatas = new ArrayList<>(lineMindTypeNodeUnit.generalizationLineMindElementDataDict.values());
                ArrayList<MindElementData> generalizationDataList = new ArrayList<>(lineMindTypeNodeUnit.generalizationMindElementDataDict.values());
                ArrayList<MindElementData> encircleList = new ArrayList<>(lineMindTypeNodeUnit.encircleMindElementDataDict.values());
                ArrayList<MindElementData> explainList = new ArrayList<>(lineMindTypeNodeUnit.explainMindElementDataDict.values());
                list.add(dataFormat_node.setDatas(lineMindTypeNodeUnit.rootTreeNode, lineElements, generalizationLineDatas, generalizationDataList, new ArrayList<MindElementData>(), encircleList, explainList).setLayout(lineMindTypeNodeUnit.globalLayout, lineMindTypeNodeUnit.globalLineLayout));
            }
            dataFormat.nodeConnectLinet = new ArrayList<>(nodeConnectLineDataDict.values());
            // The double-bubble format carries the brother root and the common-ground data next to
            // the main root.
            return dataFormat.setDatas(doubleBubbleMindNodeUnit.rootTreeNode,
                    new ArrayList<>(doubleBubbleMindNodeUnit.lineMindElementDataDict.values()),
                    list,
                    doubleBubbleMindNodeUnit.rootTreeBrotherNode,
                    doubleBubbleMindNodeUnit.commonGroundMindElementDatas).setLayout(globalLayout, globalLineLayout).toJSONString();
        }
        // Any other map type saves as an empty string.
        return "";
    }

    @Override
    public void encircleNodes() {
        LineMindTypeNode typeNode = getNodeById(selectedNodeId);
        // No node is selected, or the id was not found. Shows the tip instead of encircling.
        if (typeNode.isEmpty()) {
            selectAddTargetTips();
            return;
        }
        // Connect lines and generalization content cannot be encircled.
        if (typeNode.value.type == MindElementType.NODE_CONNECT_LINE || typeNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            selectAddTargetTips();
            return;
        }
        if (selectedList != null && !selectedList.isEmpty()) {
            List<MindElementData> rootNodes = getSelectedRootNodes();
            MindElementData lineElement = MindElementData.emptyMindNode();
            // A non-empty result means the selection contains roots of the main unit or free
            // units. Otherwise only sibling sub-branches are grouped.
            if (!rootNodes.isEmpty()) {//选中的是 mainNode 的二级节点
                List<MindElementData> list = new ArrayList<>();
                list.addAll(mainMindNodeUnit.encircleMindElementDataDict.values());
                for (int i = 0; i < freeNodes.size(); i++) {
                    LineMindTypeNodeUnit minMapTypeNodeUnit = freeNodes.get(i);
                    list.addAll(minMapTypeNodeUnit.encircleMindElementDataDict.values());
                }
                int tag_size = rootNodes.size();
                int list_size = list.size();
                for (int i = 0; i < list_size; i++) {
                    MindElementData data = list.get(i);
                    // Treats an existing encircle as the same one when it has as many targets as
                    // there are selected roots and contains every one of their ids. Order does not
                    // matter, so {3,5} matches a selection of 5 then 3.
                    if (data.lineContent != null && data.lineContent.targetIds != null && data.lineContent.targetIds.size() == rootNodes.size()) {
                        boolean sameEncircle = true;
                        for (int j = 0; j < tag_size; j++) {
                            MindElementData data_1 = rootNodes.get(j);
                            if (!data.lineContent.targetIds.contains(data_1.id)) {
                                sameEncircle = false;
                                break;
                            }
                        }
                        if (sameEncircle) {
                            // A duplicate returns before refresh, willSave and addHostry, so
                            // repeating the command leaves neither a save nor a history entry.
                            return;
                        }
                    }
                }
                List<Integer> targetIds = new ArrayList<>();
                for (MindElementData data : rootNodes) {
                    targetIds.add(data.id);
                    if (lineElement.isEmpty()) {
                        lineElement = mainMindNodeUnit.setEncircleNodes(data.id);
                        if (lineElement.isEmpty()) {//如果没有找到 target ---》找其他 freeMap
                            for (LineMindTypeNodeUnit node : freeNodes) {
                                if (lineElement.isEmpty()) {
                                    lineElement = node.setEncircleNodes(selectedNodeId);
                                }
                            }
                        }
                    }
                }
                if (!lineElement.isEmpty()) {
                    // The new encircle's targets are replaced by every selected root id, not only
                    // the one it was created from.
                    lineElement.lineContent.targetIds = targetIds;
                }
            } else {//选中的是子分支
                int parentNodeId = -1;
                List<Integer> tag_nodes = new ArrayList<>();
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.SUBJECT) {
                        // -1 marks that no parent has been taken yet. The first SUBJECT or
                        // SON_SUBJECT fixes the parent, and later ones under a different parent
                        // are left out of tag_nodes.
                        if (parentNodeId == -1) {
                            parentNodeId = data.parentNodeId;
                        }
                        if (parentNodeId == data.parentNodeId) {
                            tag_nodes.add(data.id);
                        }
                    }
                }
                List<MindElementData> list = new ArrayList<>();
                list.addAll(mainMindNodeUnit.encircleMindElementDataDict.values());
                for (int i = 0; i < freeNodes.size(); i++) {
                    LineMindTypeNodeUnit minMapTypeNodeUnit = freeNodes.get(i);
                    list.addAll(minMapTypeNodeUnit.encircleMindElementDataDict.values());
                }
                int tag_size = tag_nodes.size();
                int list_size = list.size();
                for (int i = 0; i < list_size; i++) {
                    MindElementData data = list.get(i);
                    if (data.lineContent != null && data.lineContent.targetIds != null && data.lineContent.targetIds.size() == tag_nodes.size()) {
                        boolean sameEncircle = true;
                        for (int j = 0; j < tag_size; j++) {
                            int id = tag_nodes.get(j);
                            if (!data.lineContent.targetIds.contains(id)) {
                                sameEncircle = false;
                                break;
                            }
                        }
                        if (sameEncircle) {
                            return;
                        }
                    }
                }
                List<Integer> targetIds = new ArrayList<>();
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.SUBJECT) {
                        if (lineElement.isEmpty()) {
                            lineElement = mainMindNodeUnit.setEncircleNodes(data.id);
                            if (lineElement.isEmpty()) {//如果没有找到 target ---》找其他 freeMap
                                for (LineMindTypeNodeUnit node : freeNodes) {
                                    if (lineElement.isEmpty()) {
                                        lineElement = node.setEncircleNodes(selectedNodeId);
                                    }
                                }
                            }
                            if (!lineElement.isEmpty()) {
                                // The parent is re-taken from the node the encircle was actually
                                // created on. Only siblings of that node are added as targets
                                // after it.
                                parentNodeId = data.parentNodeId;
                                targetIds.add(data.id);
                            }
                        } else {
                            if (parentNodeId == data.parentNodeId) {
                                targetIds.add(data.id);
                            }
                        }
                    }
                }
                if (!lineElement.isEmpty()) {
                    lineElement.lineContent.targetIds = targetIds;
                }
            }
        } else {//单选
            List<MindElementData> list = getEncircleData(typeNode.value);
            for (int i = 0; i < list.size(); i++) {
                MindElementData line = list.get(i);
                // Counts as already encircled when an encircle targets exactly this one node, or
                // has no target list and hangs off this node as its parent. In either case nothing
                // changes and no history entry is added.
                if (line.lineContent != null && ((line.lineContent.targetIds.size() == 1 && line.lineContent.targetIds.get(0) == selectedNodeId) || (line.lineContent.targetIds.size() == 0 && line.parentNodeId == selectedNodeId))) {
                    return;
                }
            }
            // Every unit is asked for the selected id. The main unit and each free unit each get
            // the call.
            mainMindNodeUnit.setEncircleNodes(selectedNodeId);
            for (LineMindTypeNodeUnit node : freeNodes) {
                node.setEncircleNodes(selectedNodeId);
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    protected void executeSave() {
        executeSave(true);
    }

    public void exportData() {
        // Shares whatever generalSave returns, which is an empty string for an empty map.
        MindMapApplication.shareJsonFile(generalSave());
    }

    //-----------------历史数据模块-----------------------
    @Override
    public void forward() {
        // Stops when the index is already on the last entry, or when the list is too short to hold
        // a next entry. With an empty history and index 0, size - 1 is -1, so only the second test
        // (0 < 2) catches it.
        if (currentHistoryIndex == historyList.size() - 1 || historyList.size() < currentHistoryIndex + 2) {
            delegate.setForwardEnable(false);
            return;
        }
        // Example: with 3 entries and index 1, the index moves to 2 and forward is then disabled.
        currentHistoryIndex = currentHistoryIndex + 1;
        // Stays true only for the length of this restore and is cleared at the end.
        forwarding = true;
        MindHistoryData backModel = historyList.get(currentHistoryIndex);
        globalLayout = backModel.globalLayout;
        globalLineLayout = backModel.globalLineLayout;
        mindBGColor = backModel.mindBGColor;
        // Installs a copy, so later edits to settings do not go through the history entry's own
        // object. Tight-mode insets are set after this, from the restored value.
        settingData = backModel.settingData.copy();
        Config.setTightModeEdgeInsets(settingData.tightMode);
        // Views for data absent from the target state are removed first, while the current units
        // are still in place to look them up.
        List<Integer> removeIdList = findRemoveDatas(backModel);
        for (int i = 0; i < removeIdList.size(); i++) {
            removeData(removeIdList.get(i));
        }
        // Before the units are replaced, views of these lines are removed from the current units:
        // lines aimed at the root, fishbone lines, form lines and radiation-layout lines.
        Iterator<Integer> iterator = mainMindNodeUnit.lineMindElementDataDict.keySet().iterator();
        while (iterator.hasNext()) {
            int i = iterator.next();
            MindElementData data = mainMindNodeUnit.lineMindElementDataDict.get(i);
            if (!data.isEmpty() && data.lineContent != null) {
                if (data.lineContent.targetId == mainMindNodeUnit.rootTreeNode.value.id) {
                    removeViewByMindData(data);
                } else if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {//鱼骨图分支
                    removeViewByMindData(data);
                } else if (data.type == MindElementType.FORM_LINE) {//线块分支
                    removeViewByMindData(data);
                } else if (data.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {//辐射图
                    removeViewByMindData(data);
                }
            }
        }
        for (LineMindTypeNodeUnit node : freeNodes) {
            iterator = node.lineMindElementDataDict.keySet().iterator();
            while (iterator.hasNext()) {
                int i = iterator.next();
                MindElementData data = node.lineMindElementDataDict.get(i);
                if (!data.isEmpty() && data.lineContent != null) {
                    if (data.lineContent.targetId == node.rootTreeNode.value.id) {
                        removeViewByMindData(data);
                    } else if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                        removeViewByMindData(data);
                    } else if (data.type == MindElementType.FORM_LINE) {
                        removeViewByMindData(data);
                    } else if (data.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {//辐射图
                        removeViewByMindData(data);
                    }
                }
            }
        }
        // A null unit in the entry keeps the current main unit. Free nodes, by contrast, are
        // always replaced, and become empty if the entry has none.
        if (backModel.mainMindNodeUnit != null) {
            mainMindNodeUnit = backModel.mainMindNodeUnit.copy();
        }
        List<LineMindTypeNodeUnit> tmp_tailFreeNodes = new ArrayList<>();
        for (LineMindTypeNodeUnit node : backModel.freeNodes) {
            tmp_tailFreeNodes.add(node.copy());
        }
        freeNodes = tmp_tailFreeNodes;

        // Cleared and refilled under the same keys, so connect lines that exist only in the
        // current state do not survive the step.
        nodeConnectLineDataDict.clear();
        iterator = backModel.nodeConnectLineDataDict.keySet().iterator();
        while (iterator.hasNext()) {
            int i = iterator.next();
            MindElementData data = backModel.nodeConnectLineDataDict.get(i);
            nodeConnectLineDataDict.put(i, data.copy());
        }
        if (backModel.doubleBubbleMindNodeUnit != null) {
            doubleBubbleMindNodeUnit = backModel.doubleBubbleMindNodeUnit.copy();
        }
        // Unlike the main and double-bubble units, this has no null check, so every history entry
        // must carry a time unit.
        timeMindTypeNodeUnit = backModel.timeMindTypeNodeUnit.copy();
        delegate.changMindBackgroundColor(mindBGColor);
        refresh(true);
        willSave(true);
        delegate.setBackwardRetreatEnable(true);
        // Forward is disabled once the restored entry is the last one. Backward is enabled because
        // the index is now at least 1.
        delegate.setForwardEnable(currentHistoryIndex == historyList.size() - 1 ? false : true);
        forwarding = false;
    }
}
