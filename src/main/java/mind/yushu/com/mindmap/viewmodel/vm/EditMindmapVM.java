package mind.yushu.com.mindmap.viewmodel.vm;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.basemode.PointAndTime;
import mind.yushu.com.mindmap.core.calcule.CalculAllMindData;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindHistoryData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ViewStatus;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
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
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapPageData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageCreateListen;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen;

import app.ui2.ThemeColors;
import app.ui2.LogUtils;

/**
 * View-model for one mind map being edited. It holds the main node unit, the free node units,
 * connect lines by id, and the time and double-bubble units. It keeps a snapshot list for stepping
 * backward and forward, and queues image deletions.
 */
public class EditMindmapVM implements EditMindmapVMInterface , MindNodeUnitProtocol ,MindMapPlayStatusInterface {
    public EditMindmapViewVMDelegate delegate;
    private Map<String, MindMapPageData> mindMapPageDatasMap = new HashMap<>();
    public String mainSheetId;
    protected Context context = null;
    protected final OperationQueue uploadQueue = new OperationQueue();
    private boolean isInitMindMapCenterDisplay = false;
    protected long mindDetailsID = -1L;
    protected long mindPreviewID = -1L;
    protected long mindMapParentId = -1L;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected LineMindTypeNodeUnit mainMindNodeUnit; protected int editMindmapWidth = Config.Mind_Width;
    protected int editMindmapHeight = Config.Mind_Height;
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    private List<MindHistoryData> historyList = new ArrayList<>();
    /**
     * Index in historyList of the snapshot that matches the current state. Before the first
     * snapshot it is 0, and it is also 0 when the list has one entry.
     */
    private int currentHistoryIndex = 0;
    private Runnable addHostryDelaySaveMindMapTask = null;
    /**
     * While this or forwarding is set, addHostryExecute records nothing, so restoring a snapshot
     * does not push a new one.
     */
    private boolean backwardRetreating = false;
    private boolean forwarding = false;
    public int selectedNodeId = IdGenerator.INVALID_ID;
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;
    private boolean isAddFreeNode = false;
    private MindElementData addStatisticsNode = MindElementData.emptyMindNode();
    private boolean isAddNodeConnectLine = false;
    private ConnectLineType addNodeConnectLineType = ConnectLineType.STRAIGHT_ARROW_LINE;
    protected String mindPreviewImageKey = "";
    protected MindType mindType = MindType.LINE_MAP;
    protected String mindGlobalAudio = "";
    public int mindBGColor = ThemeColors.defaultMindBGColor;
    private String mindkey = "";
    private MindBaseFormat loadData = null;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    public ViewStatus viewStatus = ViewStatus.Unknown;
    private long savePreviewImageFromViewTime = 0;
    private boolean isEmptyNode = false;
    private List<MindElementData> selectedList = new ArrayList<MindElementData>();
    private List<String> removeImageList = new ArrayList<String>();
    private SettingData settingData = new SettingData();
    protected String currentPreviewUrl = "";
    private MindMapPlayVMInterface mindMapPlayVM;
    protected Boolean isSheetPageMode = false;
    public SheetPageCreateListen sheetPageCreateListen;
    public SheetPageLoadListen sheetPageLoadListen;
    private float translationX;
    private float translationY;
    private Rect currentSelectedRect = new Rect(0, 0, 0, 0);
    public boolean enableAutoSave = false;
    private String serverId = "";
    public String sheetId = "";
    private float scale = 1.0f;
    public boolean isUpSheetDataFinish = true;
    private int widgetId = -1;
    public Boolean isLoadToSaveWidget = false;
    private PointAndTime lastClickPoint = new PointAndTime();
    /**
     * Forwards every broadcast to this view-model's onReceive.
     */
    private final BroadcastReceiver receiveBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EditMindmapVM.this.onReceive(context, intent);
        }
    };
    private Runnable saveMindMapTask = new Runnable() {
        @Override
        public void run() {
            EditMindmapVM.this.executeSave();
        }
    };
    private boolean isDelayingSave = false;
    /**
     * Deletes queued images on the server, but only those that no element still references.
     */
    private Runnable removeImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (EditMindmapVM.this.removeImageList.isEmpty()) {
                return;
            }
            // Copy the queue, then clear it, so images queued while the background task runs wait
            // for the next run instead of being lost or sent twice.
            final List<String> removeList = new ArrayList<>();
            for (String s : EditMindmapVM.this.removeImageList) {
                removeList.add(s);
            }
            EditMindmapVM.this.removeImageList.clear();
            // The queued task reads the node fields when it runs, not when it is queued, so the
            // reference check sees the latest data.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    CalculAllMindData calculAllMindData = new CalculAllMindData();
                    calculAllMindData.setData(EditMindmapVM.this.mainMindNodeUnit,
                            EditMindmapVM.this.freeNodes, EditMindmapVM.this.nodeConnectLineDataDict,
                            EditMindmapVM.this.timeMindTypeNodeUnit, EditMindmapVM.this.doubleBubbleMindNodeUnit);

                    // Only delete images that no node refers to any more
                    for (final String item : removeList) {
                        // Any element still containing the url keeps the image. This covers an
                        // image removed from one node but still used by another, or restored by
                        // stepping backward.
                        List<MindElementData> ls = calculAllMindData.getContainUrlMindDatas(item);
                        if (ls.size() > 0) {
                            continue;
                        }
                        HttpOutboundDeleteImagePacketData data = new HttpOutboundDeleteImagePacketData(item);

                        MindFacade.get().sendDeleteImageRequest(new HttpCallback() {
                            @Override
                            public void execute(HttpInboundPacketData data) {
                                LogUtils.d("图片 " + item + " 删除" + data.isOperationSuccessful());
                            }
                        }, data);
                    }
                    removeList.clear();
                }
            });
        }
    };

    /**
     * Records a snapshot after an edit. If the user had stepped back, the forward entries are
     * dropped first. For example, with 5 entries and index 2, entries 0 to 2 are kept, the index
     * becomes 3 and the new snapshot lands at 3. Otherwise the index becomes the old size, which
     * is the slot the new snapshot takes.
     */
    private void addHostryExecute() {
        if (this.backwardRetreating || this.forwarding) {
            return;
        }
        int historyCount = this.historyList.size();
        if (this.currentHistoryIndex < historyCount - 1) {
            List<MindHistoryData> list = new ArrayList<>();
            for (int index = 0; index < historyCount; index++) {
                if (index > this.currentHistoryIndex)
                    break;
                list.add(this.historyList.get(index));
            }
            this.historyList = list;
            this.currentHistoryIndex = this.currentHistoryIndex + 1;
        } else {
            this.currentHistoryIndex = historyCount;
        }
        // The snapshot stores copies of the layout, line layout, background colour and settings,
        // so later edits to live objects do not alter it.
        MindHistoryData mindHistoryData = new MindHistoryData().copyBaseData(this.globalLayout, this.globalLineLayout, this.mindBGColor);
        mindHistoryData.settingData = settingData.copy();
        mindHistoryData = mindHistoryData.copyLineMindTypeNodeUnit(this.mainMindNodeUnit, this.freeNodes).copyNodeConnectLine(this.nodeConnectLineDataDict)
                .copyTimeMindTypeNodeUnit(this.timeMindTypeNodeUnit);
        // The double-bubble unit is copied only when present.
        if (this.doubleBubbleMindNodeUnit != null) {
            mindHistoryData = mindHistoryData.copyDoubleBubbleMindNode(this.doubleBubbleMindNodeUnit);
        }
        this.historyList.add(mindHistoryData);
        // The new snapshot is always last, so forward is off. Backward needs at least one earlier
        // snapshot.
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                EditMindmapVM.this.delegate.setBackwardRetreatEnable(EditMindmapVM.this.historyList.size() > 1);
                EditMindmapVM.this.delegate.setForwardEnable(false);
            }
        });
    }

    /**
     * Acts only when the selected element is a connect line with line content. An unchanged shape
     * returns early, so no refresh, save or snapshot happens.
     */
    private void changeConnectLineEndShape(LinePointShape linePointShape) {
        LineMindTypeNode nodeById = getNodeById(this.selectedNodeId);
        if (nodeById.isEmpty() || nodeById.value.type != MindElementType.NODE_CONNECT_LINE) {
            return;
        }
        LineElementContent content = nodeById.value.lineContent;
        if (content == null || content.endShape == linePointShape) {
            return;
        }
        content.endShape = linePointShape;
        // Refresh, then save, then snapshot. The snapshot is taken after the change so it holds
        // the new state.
        refresh(true);
        willSave(true);
        addHostry();
    }

    private void changeConnectLineShape(ConnectLineType connectLineType) {
        LineMindTypeNode nodeById = getNodeById(this.selectedNodeId);
        if (nodeById.isEmpty() || nodeById.value.type != MindElementType.NODE_CONNECT_LINE) {
            return;
        }
        LineElementContent content = nodeById.value.lineContent;
        if (content == null || content.connectLineType == connectLineType) {
            return;
        }
        content.connectLineType = connectLineType;
        refresh(true);
        willSave(true);
        addHostry();
    }

    private void changeConnectLineStartShape(LinePointShape linePointShape) {
        LineMindTypeNode nodeById = getNodeById(this.selectedNodeId);
        if (nodeById.isEmpty() || nodeById.value.type != MindElementType.NODE_CONNECT_LINE) {
            return;
        }
        LineElementContent content = nodeById.value.lineContent;
        if (content == null || content.startShape == linePointShape) {
            return;
        }
        content.startShape = linePointShape;
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Applies one layout to every icon of the selected node and recalculates its size. Nodes
     * without icons are left untouched.
     */
    private void changeIconLayout(IconLayoutType iconLayoutType) {
        LineMindTypeNode selectedNode = getSelectedNode();
        if (selectedNode.isEmpty() || selectedNode.value.iconElementContents == null || selectedNode.value.iconElementContents.isEmpty()) {
            return;
        }
        // The copy keeps the old geometry, which is needed to recentre the root and move
        // connect-line points.
        LineMindTypeNode copy = selectedNode.copy();
        for (IconElementContent iconElementContent : selectedNode.value.iconElementContents) {
            iconElementContent.layoutType = iconLayoutType;
        }
        new MindElementCalculation(selectedNode.value).calcule();
        // Only the root is recentred. Other nodes are placed by the later layout refresh.
        if (isRootNode(copy)) {
            // Keep the root node centred on its old position after resizing
            selectedNode.value.x = copy.value.x - (selectedNode.value.width - copy.value.width) / 2;
            selectedNode.value.y = copy.value.y - (selectedNode.value.height - copy.value.height) / 2;
            // Connect lines attached to the root are adjusted for the old and new size.
            checkNodeConnectLinePointByChangeSize(copy.value, selectedNode.value);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Makes every icon of the selected node a newSize square. Assignments run either way, but
     * refresh, save and snapshot happen only if some icon's width or height differed.
     */
    private void changeIconSize(int newSize) {
        LineMindTypeNode selectedNode = getSelectedNode();
        if (selectedNode.isEmpty() || selectedNode.value.iconElementContents == null || selectedNode.value.iconElementContents.isEmpty()) {
            return;
        }
        LineMindTypeNode copy = selectedNode.copy();
        boolean change = false;
        for (IconElementContent iconElementContent : selectedNode.value.iconElementContents) {
            if (iconElementContent.width != newSize || iconElementContent.height != newSize) {
                change = true;
            }
            iconElementContent.width = newSize;
            iconElementContent.height = newSize;
        }
        if (!change) {
            return;
        }
        new MindElementCalculation(selectedNode.value).calcule();
        if (isRootNode(copy)) {
            selectedNode.value.x = copy.value.x - (selectedNode.value.width - copy.value.width) / 2;
            selectedNode.value.y = copy.value.y - (selectedNode.value.height - copy.value.height) / 2;
            checkNodeConnectLinePointByChangeSize(copy.value, selectedNode.value);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Same flow as the icon layout change, for the node's image. An unchanged layout returns
     * early.
     */
    private void changeImageLayout(ImageLayoutType imageLayoutType) {

        LineMindTypeNode selectedNode = getSelectedNode();
        if (selectedNode.isEmpty() || selectedNode.value.imageContent == null || selectedNode.value.imageContent.layoutType == imageLayoutType) {
            return;
        }
        LineMindTypeNode copy = selectedNode.copy();
        selectedNode.value.imageContent.layoutType = imageLayoutType;
        new MindElementCalculation(selectedNode.value).calcule();
        if (isRootNode(copy)) {
            selectedNode.value.x = copy.value.x - (selectedNode.value.width - copy.value.width) / 2;
            selectedNode.value.y = copy.value.y - (selectedNode.value.height - copy.value.height) / 2;
            checkNodeConnectLinePointByChangeSize(copy.value, selectedNode.value);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Shape changes do not recalculate the node size, so the root is not recentred here.
     */
    private void changeImageShape(ImageShapeType imageShape) {
        LineMindTypeNode selectedNode = getSelectedNode();
        if (selectedNode.isEmpty() || selectedNode.value.imageContent == null || selectedNode.value.imageContent.shapeType == imageShape) {
            return;
        }
        selectedNode.value.imageContent.shapeType = imageShape;
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Does nothing when no unit contains nodeId. This method does not refresh, save or snapshot.
     */
    private void changeNodeLayoutById(int nodeId, NodeLayoutType layout) {
        if (getNodeById(nodeId).isEmpty())
            return;
        if (nodeId != IdGenerator.INVALID_ID) {
            // Every free unit holding the node is updated. For a free unit's root the whole unit's
            // layout changes; for other nodes only that node's layout changes.
            for (LineMindTypeNodeUnit lineMindTypeNodeUnit : this.freeNodes) {
                LineMindTypeNode lineMindTypeNode = lineMindTypeNodeUnit.getNodeById(nodeId);
                if (lineMindTypeNode.isEmpty() == false) {
                    if (lineMindTypeNode.value.id == lineMindTypeNodeUnit.rootTreeNode.value.id) {
                        lineMindTypeNodeUnit.setElementLayout(layout);
                    } else {
                        lineMindTypeNodeUnit.setNodeLayout(nodeId, layout);
                    }
                }
            }
        }
        if (this.mainMindNodeUnit != null && mainMindNodeUnit.getNodeById(nodeId).isEmpty() == false) {
            // The main unit's root is never changed here; only its descendants are.
            if (nodeId != mainMindNodeUnit.rootTreeNode.value.id) {
                this.mainMindNodeUnit.setNodeLayout(nodeId, layout);
            }
        }
    }

    /**
     * In a time map the colour is set for the whole time unit, whatever nodeId is. Free units are
     * updated for every map type.
     */
    private void changeNodeLineColor(int nodeId, int color) {
        if (this.mindType == MindType.TIME_MAP) {
            this.timeMindTypeNodeUnit.setLineColor(color);
        } else if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP || this.mindType == MindType.DOUBLE_BUBBLE_MAP) {
            mainMindNodeUnit.changeNodeLineColor(nodeId, color);
            // The double-bubble unit is passed selectedNodeId, not nodeId.
            doubleBubbleMindNodeUnit.changeNodeAllLineColor(selectedNodeId, color);
        }
        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : this.freeNodes) {
            lineMindTypeNodeUnit.changeNodeLineColor(nodeId, color);
        }
    }

    /**
     * Sets the selected node's bubbleRadius with no range check.
     */
    private void changeNodeLineLength(int bubbleRadius) {
        LineMindTypeNode selectedNode = getSelectedNode();
        if (selectedNode.isEmpty()) {
            return;
        }
        selectedNode.value.bubbleRadius = bubbleRadius;
        refresh(true);
        willSave(true);
        addHostry();
    }

    private void changeNodeLineWidth(int nodeId, float lineWidth) {
        // In a time map the width changes only when nodeId belongs to the time unit, and then
        // applies to the whole unit.
        if (this.mindType == MindType.TIME_MAP && timeMindTypeNodeUnit.getNodeById(nodeId).isEmpty() == false) {
            timeMindTypeNodeUnit.setLineWidth(lineWidth);
        } else if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP || this.mindType == MindType.DOUBLE_BUBBLE_MAP) {
            mainMindNodeUnit.changeNodeLineWidth(nodeId, lineWidth);
            // The double-bubble unit is changed only when it contains the node.
            if (doubleBubbleMindNodeUnit.getNodeById(nodeId).isEmpty() == false) {
                doubleBubbleMindNodeUnit.changeNodeLineWidth(nodeId, lineWidth);
            }
        }
        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : this.freeNodes) {
            lineMindTypeNodeUnit.changeNodeLineWidth(nodeId, lineWidth);
        }
    }

    /**
     * Sends the root text size to the main, double-bubble and time units, then refreshes, saves
     * and records a snapshot.
     */
    private void changeRootTextSize(int globalTextSize) {
        mainMindNodeUnit.changeRootTextSize(globalTextSize);
        doubleBubbleMindNodeUnit.changeRootTextSize(globalTextSize);
        timeMindTypeNodeUnit.changeRootTextSize(globalTextSize);
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Same flow as the root size, but the free units receive the size too.
     */
    private void changeSonSubjectTextSize(int globalTextSize) {
        mainMindNodeUnit.changeSonSubjectTextSize(globalTextSize);
        doubleBubbleMindNodeUnit.changeSonSubjectTextSize(globalTextSize);
        timeMindTypeNodeUnit.changeSonSubjectTextSize(globalTextSize);
        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : this.freeNodes) {
            lineMindTypeNodeUnit.changeSonSubjectTextSize(globalTextSize);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    private void changeSubjectTextSize(int globalTextSize) {
        mainMindNodeUnit.changeSubjectTextSize(globalTextSize);
        doubleBubbleMindNodeUnit.changeSubjectTextSize(globalTextSize);
        timeMindTypeNodeUnit.changeSubjectTextSize(globalTextSize);
        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : this.freeNodes) {
            lineMindTypeNodeUnit.changeSubjectTextSize(globalTextSize);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * The main and double-bubble units are rebuilt with the style index derived from mindBGColor,
     * replacing the field defaults. The viewStatus starts as DidLoad.
     */
    public EditMindmapVM(long mindId, long previewId, MindType mindType, NodeLayoutType layoutType, LineLayout lineLayout, int mindBGColor, long parentId, MindDisplayType editViewStatus, boolean emptyNode) {
        this.mindDetailsID = mindId;
        this.mindPreviewID = previewId;
        this.mindType = mindType;
        this.globalLayout = layoutType;
        this.globalLineLayout = lineLayout;
        this.mindMapStyleColor = new MindMapStyleColor(mindBGColor);
        this.mindMapParentId = parentId;
        this.viewStatus = ViewStatus.DidLoad;
        this.mainMindNodeUnit = new LineMindTypeNodeUnit(this.mindType, this.mindMapStyleColor.currentSelectedIndex, false);
        this.mindDisplayType = editViewStatus;
        this.isEmptyNode = emptyNode;
        this.doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(this.mindType, this.mindMapStyleColor.currentSelectedIndex);
        // The double-bubble and time units share this one MindMapStyleColor instance, so they read
        // the same style state.
        this.doubleBubbleMindNodeUnit.mindMapStyleColor = this.mindMapStyleColor;
        this.timeMindTypeNodeUnit.mindMapStyleColor = this.mindMapStyleColor;
    }


}
