package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Point;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import style.StyleData;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.core.calcule.CalculSelectedNodesByRect;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ResourceType;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapStyleHandle;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.People;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ResourceContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageCreateListen;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen;

/**
 * 
 * viewModel 数据 业务逻辑处理 实现
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

	public EditMindmapViewVMDelegate delegate;

    protected LineMindTypeNodeUnit mainMindNodeUnit;//主支

    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();//自由支，大括号，放射支

    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    /**
     * Connection-line elements, keyed by an integer id. This map is passed to the hit test and to
     * the style handle.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    /**
     * IdGenerator.INVALID_ID means no node is selected.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;

    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;

    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;

    /**
     * Set by setStatisticsNode and held until the chart node is inserted.
     */
    private MindElementData addStatisticsNode = MindElementData.emptyMindNode();//插入统计图时创建的节点

    protected MindType mindType = MindType.LINE_MAP;//当前 思维类型

    public int mindBGColor = ThemeColors.defaultBgColor;

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;

    /**
     * Filled only when two or more nodes are selected. A single selection lives in selectedNodeId
     * alone.
     */
    private List<MindElementData> selectedList = new ArrayList<>();

	//分页
	protected Boolean isSheetPageMode;
	public SheetPageCreateListen sheetPageCreateListen;
	public SheetPageLoadListen sheetPageLoadListen;
	public String sheetId;

    private SettingData settingData = new SettingData();//思维配置

	private Rect currentSelectedRect;//框选的范围

    /**
     * The first selected node only sets selectedNodeId. The second one starts selectedList with
     * the new node followed by the previous primary node. Each later node is appended.
     * Connection-line elements and nodes already selected are ignored.
     */
    public void setSelectedNodesById(int nodeId) {
        LineMindTypeNode selectNode = getNodeById(nodeId);
        MindElementData selectNodeData = selectNode.value;
        if(selectedNodeId == nodeId || selectNode.isEmpty())
            return;

        if(isSelectedNodeInSelectedList(nodeId))
            return;

        MindElementType type = selectNodeData.type;
        if(type == MindElementType.LINE ||
                type == MindElementType.SON_LINE ||
                type == MindElementType.FORM_LINE ||
                type == MindElementType.RADIATION_MAP_LINE ||
                type == MindElementType.LEFTBRACELINE ||
                type == MindElementType.TIME_LINE_BASE_ELEMENT ||
                type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
            return;
        }
        if(selectedNodeId == IdGenerator.INVALID_ID) {
            selectedNodeId = nodeId;
        }else{
            if(selectedList.isEmpty()) {
                selectedList = new ArrayList<>();
                selectedList.add(selectNodeData);
                LineMindTypeNode m = getNodeById(selectedNodeId);
                if(!m.isEmpty()) {
                    selectedList.add(m.value);
                }
            }else{
                selectedList.add(selectNodeData);
            }
        }
        delegate.onSelected(selectNodeData, new Point(-1, -1));
        delegate.hiddenMindMenu();

    }

    public void setSelectedNodeByRect(Rect rect) {
        clearSelected();
        currentSelectedRect = rect;
        CalculSelectedNodesByRect calculNodes = new CalculSelectedNodesByRect();
        // The hit test covers the main tree, the free trees, the connection-line map, the timeline
        // unit and the double-bubble unit.
        calculNodes.setData(this.mainMindNodeUnit, this.freeNodes,
                this.nodeConnectLineDataDict, this.timeMindTypeNodeUnit, this.doubleBubbleMindNodeUnit);
        List<MindElementData> selectList = calculNodes.hit(rect);
        boolean isSetOneSelectedNodeIds = false;
        // The loop stops at the first empty element or connection-line element it meets. Hits
        // after that point are not passed to the delegate.
        for (MindElementData mindElementCommonData : selectList) {
            if(mindElementCommonData.isEmpty()) {
                break;
            }
            MindElementType type = mindElementCommonData.type;
            if(type == MindElementType.LINE ||
                    type == MindElementType.SON_LINE ||
                    type == MindElementType.FORM_LINE ||
                    type == MindElementType.RADIATION_MAP_LINE ||
                    type == MindElementType.LEFTBRACELINE ||
                    type == MindElementType.TIME_LINE_BASE_ELEMENT ||
                    type == MindElementType.LAYOUT_FISH_RIGHT_LINE ) {
                break;
            }
            // The first hit becomes the primary selection and is sent with Point(-1, -1). Each
            // later hit goes through the single-argument onSelected.
            if(!isSetOneSelectedNodeIds) {
                this.selectedNodeId = mindElementCommonData.id;
                this.delegate.onSelected(mindElementCommonData, new Point(-1, -1));
                isSetOneSelectedNodeIds = true;
            }else{
                this.delegate.onSelected(mindElementCommonData);
            }
        }
        this.delegate.hiddenMindMenu();

        //对selectList排序，按照level从小到大
        if(selectList.size() > 1) {
            Collections.sort(selectList, new Comparator<MindElementData>() {
                @Override
                public int compare(MindElementData mindElementCommonData, MindElementData t1) {
                    if (mindElementCommonData.level == t1.level) {
                        return 0;
                    } else if (mindElementCommonData.level < t1.level) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
        }
        selectedList = selectList;
    }

    public void setSheetPageMode(Boolean isSheetPageMode) {
        this.isSheetPageMode = isSheetPageMode;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setSheetPageCreateListen(SheetPageCreateListen sheetPageCreateListen) {
        this.sheetPageCreateListen = sheetPageCreateListen;
    }

    public void setSheetPageLoadListen(SheetPageLoadListen sheetPageLoadListen) {
        this.sheetPageLoadListen = sheetPageLoadListen;
    }

    /**
     * A new style handle is built on every call, so it always sees the current map type, layout,
     * line layout, display type and background colour.
     */
    public void setStyleToMap(StyleData styleData, boolean isSelected) {
        MindMapStyleHandle mindMapStyleHandle = new MindMapStyleHandle(this, mindType, globalLayout, globalLineLayout, mindDisplayType, mindBGColor);
        mindMapStyleHandle.setData(this.mainMindNodeUnit, this.freeNodes, this.timeMindTypeNodeUnit, this.doubleBubbleMindNodeUnit, this.nodeConnectLineDataDict)
                .setStyleToMap(styleData, isSelected);
    }

    public void setNodeTask(long startTime, long endTime, List<People> peoples, int priority, int taskProgress) {
        LineMindTypeNode node = getSelectedNode();
        if(!node.isEmpty()) {
            if(node.value.textContent == null && node.value.generalizationContent == null) {
                selectAddTargetTips();//选择目标
            }
        }else{
            selectAddTargetTips();
        }
        // A task is kept if it has a start time, an end time or at least one person. Otherwise any
        // existing task is removed. peoples must be non-null because isEmpty is called on it.
        if(startTime>0 || endTime>0 || !peoples.isEmpty()) {
            if(node.value.taskContent == null) {
                node.value.taskContent = new TaskContent();
            }
            node.value.taskContent.startTime = startTime;
            node.value.taskContent.endTime = endTime;
            node.value.taskContent.peoples = peoples;
            node.value.taskContent.priority = priority;
            node.value.taskContent.taskProgress = taskProgress;
        }else{
            node.value.taskContent = null;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    protected void setNodeServerImage(String key, int id, String value) {
        LineMindTypeNode node = getNodeById(id);
        if(node.isEmpty())
            return;
        if(node.value.imageContent == null)
            return;
        // The key is replaced only while the node still holds the key the upload started with. A
        // response for an image that has since been changed or removed is ignored.
        if(!StringUtils.equalsNullSafe(node.value.imageContent.key, key))
            return;
        node.value.imageContent.key = value;
        willSave(true);
    }
    /// 设置嵌入 上行外链
    public void setResource(String url, ResourceType type, long size, int id, String name) {
        LineMindTypeNode node = getNodeById(id);
        if(node.isEmpty())
            return;
        // An empty url removes the link. A non-empty url creates the content if it is missing, or
        // overwrites the existing content in place.
        if(node.value.resourceContent == null && !StringUtils.isEmpty(url))
            node.value.resourceContent = new ResourceContent(url, 20, 20, name);
        else if(StringUtils.isEmpty(url))
            node.value.resourceContent = null;//移除外链

        if(node.value.resourceContent != null) {
            node.value.resourceContent.url = url;
            node.value.resourceContent.size = size;
            node.value.resourceContent.type = type;
            node.value.resourceContent.name = name;
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setStatisticsNode(StatisticsChapeType type) {
        MindElementData mindElementData = MindElementData.emptyMindNode();
        mindElementData.id = 10000000;
        StatisticsContent content = new StatisticsContent();
        content.radius = AppUiUtils.dpToPx(80.0F);
        content.title = "";
        ArrayList<StatisticsCellData> datas = new ArrayList<>();
        int[] colors = {0xFF3300, 0xF88800, 0x00DD4F, 0x0093DD, 0x7235DD,
                0xDD3583, 0x4B4D12, 0x86DD5F};
        // colorIndex ranges from 0 to 9 and wraps modulo the 8 colours. For example, colorIndex 9
        // with i = 2 gives (2 + 9) % 8 = 3, the fourth colour.
        int colorIndex = (int) (Math.random() * 10);
        for (int i = 0; i < 3; i++) {
            StatisticsCellData cellData = new StatisticsCellData();
            // Cake shapes get equal slices, with every value set to 1. Other charts get a random
            // value from i to 39 + i.
            if(type == StatisticsChapeType.CakeShape_1
                    || type == StatisticsChapeType.CakeShape_2
                    || type == StatisticsChapeType.CakeShape_3
                    || type == StatisticsChapeType.CakeShape_4
                    || type == StatisticsChapeType.CakeShape_5) {
                cellData.value = 1;
            }else {
                cellData.value = (int) (Math.random() * 40) + i;
            }
            cellData.color = colors[(i + colorIndex) % colors.length];
            cellData.explainTitle = "标题 " + i;
            cellData.explain = "2021." + (i + 1) + "月";
            cellData.lineColor = cellData.color;
            datas.add(cellData);
        }
        content.type = type;
        content.cellsData = datas;
        mindElementData.statisticsContent = content;
        // The node is only prepared and stored here. Nothing is inserted, refreshed or saved.
        addStatisticsNode = mindElementData;
    }

    @Override
    public void setShapeType(MindElementShapeType mindElementShape) {
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if(node.isEmpty())
            return;
        MindElementData nodeData = node.value;
        // EXPLAIN nodes accept only Corner, Semicircle, Underline and Ellipse. Any other shape
        // returns before anything is saved or added to history.
        if(nodeData.type == MindElementType.EXPLAIN) {
            if(mindElementShape == MindElementShapeType.Corner
                    || mindElementShape == MindElementShapeType.Semicircle
                    || mindElementShape == MindElementShapeType.Underline
                    || mindElementShape == MindElementShapeType.Ellipse) {
                nodeData.mindElementShape = mindElementShape;
            }else{
                return;
            }
        }else {
            nodeData.mindElementShape = mindElementShape;
        }
        addChangeDataStyleId(nodeData);
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setShapeDot(boolean dot) {
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if(node.isEmpty())
            return;
        addChangeDataStyleId(node.value);
        node.value.borderDot = dot;
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setTaskProgress(int progress) {
        LineMindTypeNode node = getSelectedNode();
        // This does nothing when the selected node has no task. Progress is only edited on a task
        // that already exists.
        if(!node.isEmpty() && node.value.taskContent != null) {
            node.value.taskContent.taskProgress = progress;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    public void setTaskPriority(int priority) {
        LineMindTypeNode node = getSelectedNode();
        if (!node.isEmpty() && node.value.taskContent != null) {
            node.value.taskContent.priority = priority;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    public void setSubjectSpcaeHorizontal(int horizontal) {
        // The call returns early when the value is unchanged, so no refresh, save or history entry
        // is made. The other spacing and alignment setters follow the same rule.
        if(settingData.subjectSpcaeHorizontal == horizontal)
            return;
        settingData.subjectSpcaeHorizontal = horizontal;
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setSubjectSpcaeVertical(int vertical) {
        if (settingData.subjectSpcaeVertical == vertical)
            return;
        settingData.subjectSpcaeVertical = vertical;
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setSonSubjectSpcaeHorizontal(int horizontal) {
        if(settingData.sonSubjectSpcaeHorizontal == horizontal)
            return;
        settingData.sonSubjectSpcaeHorizontal = horizontal;
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setSonSubjectSpcaeVertical(int vertical) {
        if (settingData.sonSubjectSpcaeVertical == vertical)
            return;
        settingData.sonSubjectSpcaeVertical = vertical;
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setSameLevelAlignment(boolean alignment) {
        if (settingData.sameLevelAlignment == alignment)
            return;
        settingData.sameLevelAlignment = alignment;
        refresh(true);
        willSave(true);
        addHostry();
    }
    /// 设置样式：收紧模式
    public void setTightMode(boolean tight) {
        if(settingData.tightMode == tight)
            return;
        settingData.tightMode = tight;
        // The edge insets are switched before the text is measured again, so every node's text
        // size is computed with the new insets.
        Config.setTightModeEdgeInsets(tight);
        // Text is measured again only for line, bubble, timeline and double-bubble maps. All other
        // map types are just refreshed with the new setting.
        if(mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            List<LineMindTypeNode> list = new ArrayList<>();
            // The main tree is collected first and then every free tree, so the text of all nodes
            // on the page is measured again.
            serializeNodeElementsToList(mainMindNodeUnit.rootTreeNode, list);
            for (LineMindTypeNodeUnit one: freeNodes) {
                serializeNodeElementsToList(one.rootTreeNode, list);
            }
            for (int indexNode=0; indexNode<list.size(); ++indexNode) {
                LineMindTypeNode node = list.get(indexNode);
                new MindElementCalculation(node.value)
                        .caluleText();
            }
        }else if(mindType == MindType.TIME_MAP) {
            List<MindElementData> list = new ArrayList<>();
            serializeNodeElementsToListForTimeLine(list);
            for (int indexNode=0; indexNode<list.size(); ++indexNode) {
                MindElementData node = list.get(indexNode);
                new MindElementCalculation(node)
                        .caluleText();
            }
        }else if(mindType == MindType.DOUBLE_BUBBLE_MAP) {
            List<MindElementData> list = new ArrayList<>();
            serializeNodeElementsToListForDoubleBubble(doubleBubbleMindNodeUnit.rootTreeNode, list);
            serializeNodeElementsToListForDoubleBubble(doubleBubbleMindNodeUnit.rootTreeBrotherNode, list);
            // Shared nodes sit outside both double-bubble trees, so they are added separately.
            for (MindElementData one: doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
                list.add(one);
            }
            for (int indexNode=0; indexNode<list.size(); ++indexNode) {
                MindElementData node = list.get(indexNode);
                new MindElementCalculation(node)
                        .caluleText();
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }
    /// 设置选中节点 向上一号
    public void setTextFontSizeUp(int id) {
        LineMindTypeNode node = getNodeById(id);
        if(node.isEmpty())
            return;
        //连接线文字
        if(node.value.lineContent != null && node.value.lineContent.textContent != null) {
            // Connection-line text is given (-1, -1) instead of the editor selection.
            node.value.lineContent.textContent.setTextFontSizeUp(-1, -1);
        }
        //文字框
        if(node.value.textContent != null) {
            // The font size step uses the editor's current selection range for this node.
            node.value.textContent.setTextFontSizeUp(delegate.getSelectionStart(node.value.id), delegate.getSelectionEnd(node.value.id));
        }
        //概述
        if(node.value.generalizationContent != null) {
            node.value.generalizationContent.setTextFontSizeUp(delegate.getSelectionStart(node.value.id), delegate.getSelectionEnd(node.value.id));
        }
        new MindElementCalculation(node.value)
                .caluleText();
        refresh(true);
        willSave(true);
        addHostry();
    }
    /// 设置选中节点 向下一号
    public void setTextFontSizeDown(int id) {
        LineMindTypeNode node = getNodeById(id);
        if(node.isEmpty())
            return;

        //连接线文字
        if(node.value.lineContent != null && node.value.lineContent.textContent != null) {
            node.value.lineContent.textContent.setTextFontSizeDown(-1, -1);
        }
        //文字框
        if(node.value.textContent != null) {
            node.value.textContent.setTextFontSizeDown(delegate.getSelectionStart(node.value.id), delegate.getSelectionEnd(node.value.id));
        }
        //概述
        if(node.value.generalizationContent != null) {
            node.value.generalizationContent.setTextFontSizeDown(delegate.getSelectionStart(node.value.id), delegate.getSelectionEnd(node.value.id));
        }
        new MindElementCalculation(node.value)
                .caluleText()
                .calcule();
        refresh(true);
        willSave(true);
        addHostry();
    }

    /// 设置相同标签大小
    public void setNodeSameWidth() {
        // Widths are matched only across the selected nodes that have text.
        List<MindElementData> list = getSelectedTextNodes();
        if(list.isEmpty())
            return;
        int maxWidth = 0;
        for (MindElementData one : list) {
            if(maxWidth < one.width) {
                maxWidth = one.width;
            }
        }
        // Every node gets the widest current width as its custom width. For example, widths 80,
        // 120 and 95 all become 120. Layout is then recomputed.
        for (MindElementData one : list) {
            one.customWidth = maxWidth;
            new MindElementCalculation(one)
                    .caluleText()
                    .calcule();
        }
        refresh(true);
        willSave(true);
        addHostry();
    }



}
