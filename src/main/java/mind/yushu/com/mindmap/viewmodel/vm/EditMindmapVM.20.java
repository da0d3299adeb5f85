package mind.yushu.com.mindmap.viewmodel.vm;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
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
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapFramework;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapPageData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ConnectMapElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * View model behind the mind-map editor. It loads line-map and double-bubble data from cache into
 * node units, keeps free nodes and connect lines, and forwards view changes through delegate.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {
    public EditMindmapViewVMDelegate delegate;
    public String mainSheetId;
    public String sheetId;
    /**
     * -1 means no details id yet. setMainSheetId checks this before persisting or fetching.
     */
    protected long mindDetailsID = -1;
    protected long mindPreviewID = -1;
    //自由节点
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    //节点连接线数据
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    //当前选中节点
    public int selectedNodeId = IdGenerator.INVALID_ID;
    //全局布局
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;
    private boolean isAddFreeNode = false;
    protected MindType mindType = MindType.LINE_MAP;
    //全局音频
    protected String mindGlobalAudio = "";
    public int mindBGColor = ThemeColors.DEFAULT_BACKGROUND;
    //加密导图秘钥
    private String mindkey = "";
    private MindBaseFormat loadData = null;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    //导图显示状态
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    //导图数据设置信息
    private SettingData settingData = new SettingData();
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    private String serverId;

    private float translationX;
    private float translationY;
    private float scale;

    public interface MainSheetIdSaveCallBack {
        void saveCallBak();
    }

    /**
     * Collects everything attached to the subtree under nodeId so it can be pasted together. This
     * covers the first encircle with line content, generalization nodes with their lines, the
     * first hyperlink line and the note of each node. An unknown id copies nothing.
     */
    public void setCopyNodeId(int nodeId) {
        LineMindTypeNode boxNode = getNodeById(nodeId);
        if (boxNode.isEmpty()) {
            return;
        }

        NodesRectCalculation nodesRectCalculation = new NodesRectCalculation();
        List<MindElementData> boxElements = nodesRectCalculation.getNodes(boxNode);
        List<MindElementData> generalUnitElements = new ArrayList<>();
        List<LineMindTypeNode> generalBoxNodes = new ArrayList<>();
        List<MindElementData> encircleUnitElements = new ArrayList<>();
        HashMap<Integer, MindElementData> noteElements = new HashMap<>();
        HashMap<Integer, MindElementData> targetLineElements = new HashMap<>();
        HashMap<Integer, MindElementData> hyperlinkElements = new HashMap<>();
        for (MindElementData nodeElement : boxElements) {
            List<MindElementData> encircle = getEncircleData(nodeElement);
            if (!encircle.isEmpty()) {
                if (encircle.get(0).lineContent != null) {
                    encircleUnitElements.add(encircle.get(0));
                }
            }
            LineMindTypeNode generalBoxNode = getNodeGeneralization(nodeElement);
            if (!generalBoxNode.isEmpty()) {
                generalBoxNodes.add(generalBoxNode);
                MindElementData generalLineElement = getNodeGeneralizationLine(generalBoxNode);
                if (!generalLineElement.isEmpty()) {
                    generalUnitElements.add(generalLineElement);
                }
            }
            // The hyperlink line is stored twice: keyed by its own id and keyed by the source node
            // id. Maps collapse repeats, while the two lists keep every entry added.
            List<MindElementData> hyperlinks = getNodeLine(nodeElement.id);
            if (!hyperlinks.isEmpty()) {
                targetLineElements.put(hyperlinks.get(0).id, hyperlinks.get(0));
                hyperlinkElements.put(nodeElement.id, hyperlinks.get(0));
            }

            MindElementData noteElement = getNodeExplain(nodeElement.id);
            if (!noteElement.isEmpty()) {
                noteElements.put(noteElement.id, noteElement);
            }
        }

        MindCopyManager.get().setCopyNode(boxNode, encircleUnitElements, generalBoxNodes, generalUnitElements, targetLineElements, hyperlinkElements, noteElements);
    }

    @Override
    public void setCopyStyleId(int nodeId) {
        // An unknown id leaves the copied style unchanged.
        LineMindTypeNode boxNode = getNodeById(nodeId);
        if (boxNode.isEmpty()) {
            return;
        }
        MindCopyManager.get().setCopyStyleData(boxNode.value);
    }

    /**
     * Double-bubble counterpart of setMindDataFormCache. It loads into doubleBubbleMindNodeUnit
     * instead of the main line-map unit.
     */
    protected void setDoubleBubbleMindDateFormCache(DoubleBubbleMindDateFormat format, boolean verifyDate) {
        if (verifyDate && !verifyLoadDataMindKey(format)) {
            return;
        }

        loadData = null;

        // With no root node, style, background and settings stay unchanged. Line layout, connect
        // lines and free nodes are still loaded.
        if (format.rootNode != null) {
            doubleBubbleMindNodeUnit.setRootNode(format.rootNode);

            mindBGColor = format.mindBGColor;
            settingData = format.settingData;
            Config.setTightModeEdgeInsets(settingData.tightMode);
            mindMapStyleColor = new MindMapStyleColor(format.styleIndex);
            doubleBubbleMindNodeUnit.setStyleModle(format.styleIndex);
            mindGlobalAudio = format.mindGlobalAudio;
            mindBGStripesType = format.mindBGStripesType;

            delegate.changMindBackgroundColor(format.mindBGColor);
        }
        globalLineLayout = format.globalLineLayout;
        doubleBubbleMindNodeUnit.globalLineLayout = globalLineLayout;
        if (format.rootTreeBrotherNode != null) {
            doubleBubbleMindNodeUnit.setRootTreeBrotherNode(format.rootTreeBrotherNode);
        }
        doubleBubbleMindNodeUnit.commonGroundMindElementDatas = format.commonGroundMindElementDatas;
        for (MindElementData mindElementData : format.rootLine) {

            if (mindElementData.lineContent != null) {
                // Lines whose target is not in the double bubble tree are dropped.
                LineMindTypeNode childNode = doubleBubbleMindNodeUnit.getNodeById(mindElementData.lineContent.targetId);
                if (childNode.isEmpty())
                    continue;
                doubleBubbleMindNodeUnit.lineMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);

                doubleBubbleMindNodeUnit.textElementLineMindElementDataDict.put(mindElementData.lineContent.targetId, mindElementData);
            }
        }

        for (MindElementData mindElementData : format.nodeConnectLinet) {
            nodeConnectLineDataDict.put(mindElementData.id, mindElementData);
            IdGenerator.shared.setId(mindElementData.id);
        }

        freeNodes.clear();
        for (MindDateFormat mindDateFormat : format.freeNodes) {
            LineMindTypeNodeUnit freeNode = createFreeNodeUnit();
            freeNode.setRootNode(mindDateFormat.rootNode);
            for (MindElementData mindElementData : mindDateFormat.rootLine) {
                freeNode.lineMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);

                freeNode.textElementLineMindElementDataDict.put(mindElementData.lineContent.targetId, mindElementData);
            }
            for (MindElementData mindElementData : mindDateFormat.generalizationLine) {
                freeNode.generalizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);
            }
            for (LineMindTypeNode mindNode : mindDateFormat.generalizationNode) {
                freeNode.setGeneralizationNode(mindNode);
            }

            for (MindElementData mindElementData : mindDateFormat.encircle) {
                freeNode.encircleMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);
            }
            for (MindElementData mindElementData : mindDateFormat.explainData) {
                freeNode.explainMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);
            }

            NodeLayoutType layout = mindDateFormat.globalLayout;

            if (layout == NodeLayoutType.LAYOUT_UNKNOWN) {
                layout = format.globalLayout;
            }
            freeNode.setElementLayout(layout, true);

            LineLayout lineLayout = mindDateFormat.globalLineLayout;

            if (lineLayout == LineLayout.UNKNOWN) {
                lineLayout = format.globalLineLayout;
                freeNode.globalLineLayout = lineLayout;
            } else {
                freeNode.globalLineLayout = lineLayout;
            }
        }

        setGlobalLayout(format.globalLayout, true);

        refresh(true, false, false);
        setFreeDataPointForCache(format.mindOriginDataRelativeRootInfo, format.deviceType, format.deviceDensity);

        // Same order as the line-map load. When anything moved, this variant refreshes with a
        // different second flag than the line-map load does.
        boolean isMoveNode = setMindConnectDataFormCache(format.nodeConnectLineControlPointMap);
        boolean isMoveCentral = checkMoveCentralPoint();

        if (!isMoveNode && !isMoveCentral) {
            if (UiHandlers.isMainThread())
                drawElements(true);
            else
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        drawElements(true);
                    }
                });
        } else {
            refresh(true, true, false);
        }
        setMindContentCenterDisplay();


    }

    /**
     * Only line maps have frameworks. The free unit holding the selection is changed if there is
     * one, otherwise the main unit. The global layout follows only when the target is the main
     * map's root.
     */
    public void setFramework(int num) {
        if (mindType != MindType.LINE_MAP) {
            return;
        }
        // A selection outside every free unit, or no selection at all, falls back to the main
        // unit.
        LineMindTypeNodeUnit targetNodeUnit = findFreeUnit(selectedNodeId);
        if (targetNodeUnit == null)
            targetNodeUnit = mainMindNodeUnit;
        if (targetNodeUnit == null)
            return;
        if (targetNodeUnit.rootTreeNode == null) {
            return;
        }

        if (targetNodeUnit.rootTreeNode.value.id == mainMindNodeUnit.rootTreeNode.value.id) {
            MindMapFramework framework = new MindMapFramework(num);
            setGlobalLayout(framework.getMindMapRootLayout());
        }

        targetNodeUnit.setFramework(num);
        refresh(true);
        willSave();
        addHostry();

    }

    @Override
    public void setFreeNodeStatus() {
        // Sets the flag and shows a hint telling the user to add a free node.
        isAddFreeNode = true;
        showTipsMessage(AppUiUtils.getString(R.string.Global_Add_Free_Node_Tips));
    }

    public void setGlobalAudioUrl(String auido) {
        mindGlobalAudio = auido;
        // Saved before the audio view is updated.
        willSave(true);
        setGlobalAudioView();
    }

    /**
     * * 作用
     * <p>
     * 布尔值	设置 sheet 数据为 主页面 或 非主页面
     * mindDetailsId 与 sheet 页面关联
     *
     * @param mainSheetId
     * @param isSetMainSheet
     * @param callBack
     */
    public void setMainSheetId(String mainSheetId, boolean isSetMainSheet, MainSheetIdSaveCallBack callBack) {

        this.mainSheetId = mainSheetId;
        if (mindDetailsID > -1) {
            if (isSetMainSheet)
                StorageManager.get().saveMindDetailsId(mindDetailsID, mainSheetId);
            else
                return;

            HttpOutboundGetMindMapPacketData outboundPacketData = new HttpOutboundGetMindMapPacketData(mainSheetId, "", mainSheetId);
            MindFacade.get().sendGetMindMapRequest(new HttpCallback() {
                @Override
                public void execute(HttpInboundPacketData response) {
                    if (response.isOperationSuccessful()) {
                        GetMindMapResponseData getMindMapResponseData = (GetMindMapResponseData) response;
                        if (response.isOperationSuccessful()) {
                            // Checked when the response arrives, so content is shown only if the
                            // main sheet page is still current then. The slimmed content is stored
                            // either way.
                            if (isMainSheetPage()) {
                                setContentValue(getMindMapResponseData.getContent());
                            }
                            StorageManager.get().saveMindNodes(mindDetailsID, MindBaseFormat.nodeConentSlimmingDown(getMindMapResponseData.getContent()));
                            // The callback runs only on a successful response. On failure it is
                            // never called.
                            if (callBack != null)
                                callBack.saveCallBak();
                        }
                    }
                }
            }, outboundPacketData);
        }

    }

    public void setMindContentCenterDisplay() {
        setMindContentCenterDisplay(true);
    }

    public void setMindData(String jsonString) {
        setContentValue(jsonString);
    }

    protected void setMindDataFormCache(MindDateFormat mindDate, boolean verifyDate) {
        // When the key check fails, nothing is loaded and loadData is left as it was. It is
        // cleared only once the data is accepted.
        if (verifyDate && !verifyLoadDataMindKey(mindDate)) {
            return;
        }
        loadData = null;
        // With no root node, background, settings, style, audio and stripes keep their previous
        // values. Display type, line layout and all other element lists are still loaded.
        if (mindDate.rootNode != null) {
            mainMindNodeUnit.setRootNode(mindDate.rootNode);

            mindBGColor = mindDate.mindBGColor;
            settingData = mindDate.settingData;
            Config.setTightModeEdgeInsets(settingData.tightMode);
            mainMindNodeUnit.setLineColors(mindDate.settingData.lineColor);
            mindMapStyleColor = new MindMapStyleColor(mindDate.styleIndex);
            mindGlobalAudio = mindDate.mindGlobalAudio;
            mindBGStripesType = mindDate.mindBGStripesType;
            mainMindNodeUnit.setMindBGColor(mindBGColor);
            mainMindNodeUnit.setStyleModle(mindDate.styleIndex);
            mainMindNodeUnit.setMindDisplayType(mindDate.mindDisplayType);


            // Free units that exist before the clear below get the new background and display
            // type. The units rebuilt below do not pass through this loop.
            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                nodeUnit.setMindBGColor(mindBGColor);
                nodeUnit.setMindDisplayType(mindDate.mindDisplayType);
            }
            delegate.changMindBackgroundColor(mindDate.mindBGColor);
        }
        mindDisplayType = mindDate.mindDisplayType;
        delegate.setMindDisplayType(mindDisplayType);
        globalLineLayout = mindDate.globalLineLayout;
        mainMindNodeUnit.globalLineLayout = globalLineLayout;
        // Each loaded line is taken only if its target node exists in the main tree and has no
        // line yet. It is also skipped when any LINE or SON_LINE already joins the same target to
        // the same parent, so reloading into a populated unit does not stack duplicate lines.
        for (MindElementData mindElementData : mindDate.rootLine) {
            if (mindElementData.lineContent != null) {
                LineMindTypeNode childNode = mainMindNodeUnit.getNodeById(mindElementData.lineContent.targetId);
                MindElementData line = mainMindNodeUnit.getNodeLine(mindElementData.lineContent.targetId);
                if (childNode.isEmpty() || !line.isEmpty())
                    continue;

                // skip a line that already connects the same target to the same parent
                boolean isExistLine = false;
                for (MindElementData data : mainMindNodeUnit.lineMindElementDataDict.values()) {
                    MindElementType type = data.type;
                    if (type == MindElementType.LINE || type == MindElementType.SON_LINE) {
                    } else {
                        continue;
                    }
                    if (data.lineContent == null)
                        continue;
                    if (data.lineContent.targetId == mindElementData.lineContent.targetId && data.parentNodeId == mindElementData.parentNodeId) {
                        isExistLine = true;
                        break;
                    }
                }

                if (isExistLine)
                    continue;
                mainMindNodeUnit.lineMindElementDataDict.put(mindElementData.id, mindElementData);
                // Every loaded element id is handed to IdGenerator.shared, here and in the loops
                // below. Dropping a call leaves that element's id unreported to the generator.
                IdGenerator.shared.setId(mindElementData.id);

                // This map is keyed by target id, so it holds one line per target node. Any later
                // line for the same target would replace the entry.
                mainMindNodeUnit.textElementLineMindElementDataDict.put(mindElementData.lineContent.targetId, mindElementData);
            }
        }

        for (MindElementData mindElementData : mindDate.generalizationLine) {
            mainMindNodeUnit.generalizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
            IdGenerator.shared.setId(mindElementData.id);
        }

        for (MindElementData mindElementData : mindDate.explainData) {
            mainMindNodeUnit.explainMindElementDataDict.put(mindElementData.id, mindElementData);
            IdGenerator.shared.setId(mindElementData.id);
        }
        for (LineMindTypeNode mindNode : mindDate.generalizationNode) {
            mainMindNodeUnit.setGeneralizationNode(mindNode);
        }
        for (MindElementData mindElementData : mindDate.nodeConnectLinet) {
            nodeConnectLineDataDict.put(mindElementData.id, mindElementData);
            IdGenerator.shared.setId(mindElementData.id);
        }
        for (MindElementData mindElementData : mindDate.encircle) {
            mainMindNodeUnit.encircleMindElementDataDict.put(mindElementData.id, mindElementData);
            IdGenerator.shared.setId(mindElementData.id);
        }

        // Cleared before rebuilding, so free units from a previous load are not kept next to the
        // ones created from this data.
        freeNodes.clear();
        for (MindDateFormat mindDateFormat : mindDate.freeNodes) {
            LineMindTypeNodeUnit freeNode = createFreeNodeUnit();
            freeNode.setRootNode(mindDateFormat.rootNode);
            for (MindElementData mindElementData : mindDateFormat.rootLine) {
                freeNode.lineMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);

                freeNode.textElementLineMindElementDataDict.put(mindElementData.lineContent.targetId, mindElementData);
            }
            for (MindElementData mindElementData : mindDateFormat.generalizationLine) {
                freeNode.generalizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);
            }
            for (LineMindTypeNode mindNode : mindDateFormat.generalizationNode) {
                freeNode.setGeneralizationNode(mindNode);
            }

            for (MindElementData mindElementData : mindDateFormat.encircle) {
                freeNode.encircleMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);
            }
            for (MindElementData mindElementData : mindDateFormat.explainData) {
                freeNode.explainMindElementDataDict.put(mindElementData.id, mindElementData);
                IdGenerator.shared.setId(mindElementData.id);
            }


            // A free node saved with LAYOUT_UNKNOWN falls back to the map-wide layout. A free line
            // layout of UNKNOWN likewise takes the map's line layout.
            NodeLayoutType layout = mindDateFormat.globalLayout;

            if (layout == NodeLayoutType.LAYOUT_UNKNOWN) {
                layout = mindDate.globalLayout;
            }
            freeNode.setElementLayout(layout, true);

            LineLayout lineLayout = mindDateFormat.globalLineLayout;

            if (lineLayout == LineLayout.UNKNOWN) {
                lineLayout = mindDate.globalLineLayout;
                freeNode.globalLineLayout = lineLayout;
            } else {
                freeNode.globalLineLayout = lineLayout;
            }
        }


        // Applied only after all units and elements are loaded. The layout pass below then lays
        // out the complete data.
        setGlobalLayout(mindDate.globalLayout, true);

        refresh(true, false, false);

        // Cached free-node points and connect-line control points are applied after the first
        // layout pass. If either reports a move, or the map is shown as an outline, a second
        // refresh replaces the plain redraw.
        setFreeDataPointForCache(mindDate.mindOriginDataRelativeRootInfo, mindDate.deviceType, mindDate.deviceDensity);
        boolean isMoveNode = setMindConnectDataFormCache(mindDate.nodeConnectLineControlPointMap);
        boolean isMoveCentral = checkMoveCentralPoint();

        if (isMoveNode || isMoveCentral || mindDisplayType == MindDisplayType.Outline) {
            refresh(true, false, false);
        } else {
            // drawElements must run on the UI thread. Off it, the draw is posted instead of run
            // inline.
            if (UiHandlers.isMainThread())
                drawElements(true);
            else
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        drawElements(true);
                    }
                });
        }

        setMindContentCenterDisplay();


    }

    /**
     * Ignored only when mind id, server id and sheet id are all absent. Any one of them is enough
     * to link the node.
     */
    public void setMindIdToNodeForConnectMap(int nodeId, long mindId, String serverId, String sheetId) {

        if (mindId == -1 && StringUtils.isEmpty(serverId) && StringUtils.isEmpty(sheetId)) {
            return;
        }
        LineMindTypeNode boxNode = getNodeById(nodeId);
        if (boxNode.isEmpty()) {
            return;
        }
        boxNode.value.connectMapElementContent = new ConnectMapElementContent(mindId, serverId, sheetId, 20, 20);
        delegate.hideThemePanel();
        refresh(true);
        willSave(true);
        addHostry();
        Log.d("mind_map", "setMindIdToNodeForConnectMap:" + sheetId);
    }

    public void setMindKey(String key) {


        // An empty key clears the key and saves immediately without encoding.
        if (StringUtils.isEmpty(key)) {
            mindkey = key;
            willSave(false);
            return;
        }
        // Keys longer than 8 characters are rejected with a tip, and the stored key is left
        // unchanged.
        if (key.length() > 8) {
            showTipsMessage("密码格式错误");
            return;

        }
        // Only the encoded form is kept and saved.
        key = TimeUtils.encodeKey(key);
        mindkey = key;
        willSave(false);
    }

    /**
     * Nothing is written without a server id. The page record is looked up by sheet id when one is
     * set, otherwise by server id. A new record is made when none is found.
     */
    public void setMindMapPageDatas(String content) {
        if (StringUtils.isEmpty(serverId)) {
            return;
        }
        MindMapPageData mindMapPageData;

        if (!StringUtils.isEmpty(sheetId)) {
            mindMapPageData = getMindMapPageData(sheetId);
            if (mindMapPageData.isEmpty()) {
                mindMapPageData = new MindMapPageData();
                mindMapPageData.setServerId(serverId);
                mindMapPageData.setSheetId(sheetId);
            }
        } else {
            mindMapPageData = getMindMapPageData(serverId);
            if (mindMapPageData.isEmpty()) {
                mindMapPageData = new MindMapPageData();
                mindMapPageData.setServerId(serverId);
            }

        }


        if (mindMapPageData.isEmpty()) {
            return;
        }
        // The record is refreshed from current editor state every time, including view translation
        // and scale.
        mindMapPageData.setId(getMindDetailsID());
        mindMapPageData.setMindPreviewID(mindPreviewID);
        mindMapPageData.setMindType(mindType);

        mindMapPageData.setGlobalLayout(globalLayout);
        mindMapPageData.setGlobalLineLayout(globalLineLayout);

        mindMapPageData.setStyleIndex(mindMapStyleColor.currentSelectedIndex);
        mindMapPageData.setMindDisplayType(mindDisplayType);
        mindMapPageData.setTranslationX(translationX);
        mindMapPageData.setTranslationY(translationY);
        mindMapPageData.setScale(scale);

        mindMapPageData.setMindContent(content);
    }
}
