package mind.yushu.com.mindmap.viewmodel.vm;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.ThemeColors;

/**
 * View model for editing a mind map. It holds the main, double-bubble, timeline and free node
 * units and routes style edits to whichever applies to mindType. Each edit ends with refresh,
 * willSave and addHostry in that order.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol , MindMapPlayStatusInterface {

    public EditMindmapViewVMDelegate delegate;
    /**
     * -1 means no detail or preview record yet.
     */
    protected long mindDetailsID = -1;
    protected long mindPreviewID = -1;

    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();

    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();

    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    /**
     * INVALID_ID means no single node is selected.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;

    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;

    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;

    protected String mindPreviewImageKey = "";

    protected MindType mindType = MindType.LINE_MAP;

    protected String mindGlobalAudio = "";

    public int mindBGColor = ThemeColors.defaultBackgroundColor;

    private MindBaseFormat loadData = null;

    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);

    private List<MindElementData> selectedList = new ArrayList<>();

    private SettingData settingData = new SettingData();

    public String sheetId;

    private int widgetId;

    public Boolean isLoadToSaveWidget;

    protected LineMindTypeNodeUnit mainMindNodeUnit;


    /**
     * Rebuilds the timeline map and its free nodes from cached data. When isResetKey is set and
     * the key check fails, nothing is loaded and no state changes. Every id read from the cache is
     * passed to IdGenerator.shared.setId, so any element collection added here needs the same
     * call.
     */
    protected void setTimeLineMindDataFormCache(TimeLineMindDateFormat loadData , boolean isResetKey) {
        if (isResetKey) {
            if (!verifyLoadDataMindKey(loadData)) return;
        }
        // The parameter shadows the field, so every later loadData in this method is the argument;
        // only the field is cleared here.
        this.loadData = null;

        // 标题
        timeMindTypeNodeUnit.title = loadData.title;
        IdGenerator.shared.setId(timeMindTypeNodeUnit.title.id);
        //风格
        mindMapStyleColor = new MindMapStyleColor(loadData.styleIndex);
        //基线
        timeMindTypeNodeUnit.baseLine = loadData.baseLine;
        settingData = loadData.settingData;

        timeMindTypeNodeUnit.setStyleModle(loadData.styleIndex);
        IdGenerator.shared.setId(timeMindTypeNodeUnit.baseLine.id);

        mindBGColor = loadData.mindBGColor;
        mindGlobalAudio = loadData.mindGlobalAudio;
        mindBGStripesType = loadData.mindBGStripesType;

        // Requires delegate to be set before loading.
        delegate.changMindBackgroundColor(mindBGColor);
        // 时间节点数据字典
        for (TimeMindTypeNode timeNode : loadData.mainMindElement) {
            timeMindTypeNodeUnit.mainMindElementDataDict.put(timeNode.id, timeNode);
            IdGenerator.shared.setId(timeNode.id);
            IdGenerator.shared.setId(timeNode.head.id);
            IdGenerator.shared.setId(timeNode.title.id);
            IdGenerator.shared.setId(timeNode.desc.id);
        }

        // 设置节点布局
        timeMindTypeNodeUnit.setElementLayout(loadData.globalLayout);

        // 创建 单个空的无关联节点

        freeNodes.clear();

        for (MindDateFormat cacheFreeNode : loadData.freeNodes) {
            LineMindTypeNodeUnit unit = createFreeNodeUnit();
            unit.setRootNode(cacheFreeNode.rootNode);
            unit.setStyleModle(loadData.styleIndex);
            unit.setFrameworkModle(cacheFreeNode.frameworkIndex);

            for (MindElementData data : cacheFreeNode.rootLine) {
                unit.lineMindElementDataDict.put(data.id, data);
                IdGenerator.shared.setId(data.id);
            }
            // This dictionary is keyed by the line's target id, not by the line's own id. Two
            // lines with the same target leave only the last one.
            for (MindElementData textElementLineMindElementDatas : cacheFreeNode.rootLine) {
                unit.textElementLineMindElementDataDict.put(textElementLineMindElementDatas.lineContent.targetId, textElementLineMindElementDatas);
            }

            for (MindElementData child : cacheFreeNode.generalizationLine) {
                unit.generalizationLineMindElementDataDict.put(child.id, child);
                IdGenerator.shared.setId(child.id);
            }
            for (LineMindTypeNode childNode : cacheFreeNode.generalizationNode) {
                unit.setGeneralizationNode(childNode);
            }
            for (MindElementData data : cacheFreeNode.encircle) {
                unit.encircleMindElementDataDict.put(data.id, data);
                IdGenerator.shared.setId(data.id);
            }
            for (MindElementData data : cacheFreeNode.explainData) {
                unit.explainMindElementDataDict.put(data.id, data);
                IdGenerator.shared.setId(data.id);
            }

            // A free node saved with LAYOUT_UNKNOWN takes the map-wide layout instead of its own.
            if (cacheFreeNode.globalLayout == NodeLayoutType.LAYOUT_UNKNOWN) {
                unit.setElementLayout(loadData.globalLayout, true);
            } else {
                unit.setElementLayout(cacheFreeNode.globalLayout, true);
            }

        }
        // 游离独立节点间关联线
        for (MindElementData data : loadData.nodeConnectLinet) {
            nodeConnectLineDataDict.put(data.id, data);
            IdGenerator.shared.setId(data.id);
        }

        // Layout runs before the cached free-node positions and connect-line control points are
        // applied, so those values are placed onto laid-out elements.
        refresh(true , false, false);

        setFreeDataPointForCache(loadData.mindOriginDataRelativeRootInfo, loadData.deviceType, loadData.deviceDensity);

        // 两个检查都要执行
        boolean needToSave = setMindConnectDataFormCache(loadData.nodeConnectLineControlPointMap) | checkMoveCentralPoint();
        // If either check changed data, a refresh with the second flag set follows. Otherwise the
        // elements are only redrawn, always on the main thread, posting when called from another
        // thread.
        if (needToSave) {

            refresh(true, true,false);

        } else {

            if (UiHandlers.isMainThread()) {
                drawElements(true);
            } else {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        drawElements(true);
                    }
                });
            }
        }
        // 延迟将内容居中显示
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMindContentCenterDisplay();
            }
        } , 100);

    }
    /*
    时间轴/年接轴切换
     */
    @Override
    public void setTimeLineType(TimeLineNodeType type) {
        // Switching the timeline type is recorded in history like any other edit.
        timeMindTypeNodeUnit.setTimeLineType(type);
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * -1 means no widget. isLoadToSaveWidget stays null until this is called.
     */
    public void setWidgetIdToSet(int mWidgetId) {
        widgetId = mWidgetId;
        if (widgetId != -1) {
            isLoadToSaveWidget = true;
        } else {
            isLoadToSaveWidget = false;
        }
    }
    /**
     * 节点线虚线
     */
    public void setlineDot(boolean isLineDot) {
        // A non-empty multi-selection takes precedence over the single selection. Only subject,
        // son-subject and content-generalization elements in it are changed. Each id is offered to
        // every unit, so whichever unit holds it applies the change.
        LineMindTypeNode node = getSelectedNode();
        if (!selectedList.isEmpty()){
            for (MindElementData node1:selectedList){
                if (node1.type==MindElementType.MAIN_SUBJECT||node1.type==MindElementType.SUBJECT||node1.type==MindElementType.SON_SUBJECT||node1.type==MindElementType.CONTENT_GENERALIZATION){
                    mainMindNodeUnit.setlineDot(isLineDot,node1.id);
                    doubleBubbleMindNodeUnit.setlineDot(isLineDot,node1.id);
                    for (LineMindTypeNodeUnit unit : freeNodes) {
                        unit.setlineDot(isLineDot,node1.id);
                    }
                }
            }
            refresh(true);
            willSave(true);
            addHostry();
        }else {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    unit.setlineDot(isLineDot,selectedNodeId);
                }
                // An empty selected node means nothing is selected, and the style is applied from
                // the root node.
                if (node.isEmpty()) {
                    mainMindNodeUnit.setlineDot(isLineDot,mainMindNodeUnit.rootTreeNode.value.id);
                    refresh(true);
                    willSave(true);
                    addHostry();
                } else {
                    LineMindTypeNode rootNode = mainMindNodeUnit.getNodeById(selectedNodeId);
                    if (!rootNode.isEmpty()) {
                        mainMindNodeUnit.setlineDot(isLineDot,selectedNodeId);
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                }
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                if (node.isEmpty()) {
                    doubleBubbleMindNodeUnit.setlineDot(isLineDot,doubleBubbleMindNodeUnit.rootTreeNode.value.id);
                    for (LineMindTypeNodeUnit unit : freeNodes) {
                        unit.setlineDot(isLineDot,selectedNodeId);
                    }
                    refresh(true);
                    willSave(true);
                    addHostry();
                } else {
                    if (!node.isEmpty()) {
                        LineMindTypeNode rootNode = doubleBubbleMindNodeUnit.getNodeById(selectedNodeId);
                        for (LineMindTypeNodeUnit unit : freeNodes) {
                            unit.setlineDot(isLineDot,selectedNodeId);
                        }
                        if (!rootNode.isEmpty()) {
                            doubleBubbleMindNodeUnit.setlineDot(isLineDot,selectedNodeId);
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                }
            } else if (mindType == MindType.TIME_MAP) {
                // With no timeline content on the base line, nothing is changed, saved or
                // recorded.
                TimeLineContent lineContent = timeMindTypeNodeUnit.baseLine.timeLineContent;
                if (lineContent != null) {
                    lineContent.dottedLine = isLineDot;
                    for (LineMindTypeNodeUnit unit : freeNodes) {
                        unit.setlineDot(isLineDot,selectedNodeId);
                    }
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        }

    }
    /**
     * 节点线阴影
     */
    public void setlineShadow(boolean isShadow) {
        LineMindTypeNode node = getSelectedNode();
        // Connect lines and encircle views carry the flag themselves. They are handled first and
        // return before the multi-selection is considered.
        if (node.value.type==MindElementType.NODE_CONNECT_LINE){
            node.value.isShadow = isShadow;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }
        if (node.value.type==MindElementType.BAOWEI_VIEW){
            node.value.isShadow = isShadow;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }
        if (!selectedList.isEmpty()){
            for (MindElementData node1:selectedList){
                if (node1.type==MindElementType.MAIN_SUBJECT||node1.type==MindElementType.SUBJECT||node1.type==MindElementType.SON_SUBJECT||node1.type==MindElementType.CONTENT_GENERALIZATION){
                    mainMindNodeUnit.setlineShadow(isShadow,node1.id);
                    doubleBubbleMindNodeUnit.setlineShaow(isShadow,node1.id);
                    for (LineMindTypeNodeUnit unit : freeNodes) {
                        unit.setlineShadow(isShadow,node1.id);
                    }
                }
            }
            refresh(true);
            willSave(true);
            addHostry();
        }else {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    unit.setlineShadow(isShadow,selectedNodeId);
                }
                if (node.isEmpty()) {
                    mainMindNodeUnit.setlineShadow(isShadow,mainMindNodeUnit.rootTreeNode.value.id);
                    //将根节点及其子节点设为阴影
                    if (mainMindNodeUnit.rootTreeNode != null && !mainMindNodeUnit.rootTreeNode.isEmpty()) {
                        mainMindNodeUnit.rootTreeNode.value.isShadow = isShadow;
                        for (LineMindTypeNode childNode : mainMindNodeUnit.rootTreeNode.children) {
                            childNode.value.isShadow = isShadow;
                        }
                    }
                    refresh(true);
                    willSave(true);
                    addHostry();
                } else {
                    LineMindTypeNode rootNode = mainMindNodeUnit.getNodeById(selectedNodeId);
                    if (!rootNode.isEmpty()) {
                        mainMindNodeUnit.setlineShadow(isShadow,selectedNodeId);
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                }
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                if (node.isEmpty()) {
                    doubleBubbleMindNodeUnit.setlineShaow(isShadow,doubleBubbleMindNodeUnit.rootTreeNode.value.id);
                    for (LineMindTypeNodeUnit unit : freeNodes) {
                        unit.setlineShadow(isShadow,selectedNodeId);
                    }

                    //更新左右根节点及其子节点
                    if (doubleBubbleMindNodeUnit.rootTreeNode != null && !doubleBubbleMindNodeUnit.rootTreeNode.isEmpty()) {
                        doubleBubbleMindNodeUnit.rootTreeNode.value.isShadow = isShadow;
                        for ( LineMindTypeNode childNode : doubleBubbleMindNodeUnit.rootTreeNode.children) {
                            childNode.value.isShadow = isShadow;
                        }
                    }
                    if (doubleBubbleMindNodeUnit.rootTreeBrotherNode != null && !doubleBubbleMindNodeUnit.rootTreeBrotherNode.isEmpty()) {
                        doubleBubbleMindNodeUnit.rootTreeBrotherNode.value.isShadow = isShadow;
                        for ( LineMindTypeNode childNode : doubleBubbleMindNodeUnit.rootTreeBrotherNode.children) {
                            childNode.value.isShadow = isShadow;
                        }
                    }

                    //共同点元素
                    for(int i = 0; i< doubleBubbleMindNodeUnit.commonGroundMindElementDatas.size(); i++){
                        doubleBubbleMindNodeUnit.commonGroundMindElementDatas.get(i).isShadow = isShadow;
                    }

                    refresh(true);
                    willSave(true);
                    addHostry();
                } else {
                    if (!node.isEmpty()) {
                        LineMindTypeNode rootNode = doubleBubbleMindNodeUnit.getNodeById(selectedNodeId);
                        for (LineMindTypeNodeUnit unit : freeNodes) {
                            unit.setlineShadow(isShadow,selectedNodeId);
                        }
                        if (!rootNode.isEmpty()) {
                            doubleBubbleMindNodeUnit.setlineShaow(isShadow,selectedNodeId);
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                }
            } else if (mindType == MindType.TIME_MAP) {
                MindElementData element = timeMindTypeNodeUnit.baseLine;
                if (element.timeLineContent != null) {
                    element.isShadow = isShadow;
                    for (LineMindTypeNodeUnit unit : freeNodes) {
                        unit.setlineShadow(isShadow,selectedNodeId);
                    }
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        }

    }

    @Override
    public void setlineThicken(boolean isThicken,boolean isLineEnd) {
        // The setting is stored for every map type. Units are redrawn and saved only for line,
        // bubble, double-bubble and timeline maps, and for the timeline only when its base line
        // has content.
        settingData.lineThicken = isThicken;
        settingData.lineEndThicken = isLineEnd;
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            mainMindNodeUnit.setlineThicken(isThicken);
            doubleBubbleMindNodeUnit.setlineThicken(isThicken);
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType == MindType.TIME_MAP) {
            TimeLineContent element = timeMindTypeNodeUnit.baseLine.timeLineContent;
            if (element != null) {
                element.lineThicken = isThicken;
                refresh(true);
                willSave(true);
                addHostry();
            }
        }
    }

    /**
     * 分享文件
     *
     */
    @Override
    public void sharedFile() {
        // The list passed to saveFile is always empty here.
        final ArrayList<ImageBase64Element> realContents = new ArrayList<>();
        delegate.saveFile(mindDetailsID, mindType, mindPreviewID, realContents);
    }

    /**
     * Separates preview images per sheet. For example, key "abc" with sheetId "s1" gives "abc_s1".
     * A null or empty sheetId returns the key unchanged.
     */
    public String sheetMindPreviewImageKey() {
        if (TextUtils.isEmpty(sheetId)) {
            return mindPreviewImageKey;
        }
        return mindPreviewImageKey + "_" + sheetId;
    }

    /**
     * 展开子节点
     */

    void showNodeChilds(int nodeId , boolean isRefresh) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (!node.isEmpty()) {
            // Zero hidden children means already expanded, so nothing is refreshed or recorded.
            if (node.value.hiddenNumber != 0) {
                node.value.hiddenNumber = 0;
                mainMindNodeUnit.showNodeChilds(nodeId);
                for (LineMindTypeNodeUnit freeNode : freeNodes) {
                    freeNode.showNodeChilds(nodeId);
                }

                if (isRefresh) {
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        }
    }
    public void showTipsMessage(final String msg) {
        delegate.showTips(msg, true);
    }
    //粘贴覆盖
    public void stickNode(int nodeId,CGPoint mCenter,boolean istop) {
        LineMindTypeNode copyNode = MindCopyManager.get().getCopyNode();
        if (copyNode.isEmpty())return;
        Boolean isSuccess = stickNodeByNode(nodeId, copyNode ,mCenter, istop);
        if (isSuccess) {
            MindCopyManager.get().clearPasteboard();
            refresh(true);
            willSave();
            addHostry();
        }
    }

}
