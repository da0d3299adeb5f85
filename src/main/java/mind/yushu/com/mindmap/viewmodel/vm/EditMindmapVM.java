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
import android.graphics.Point;
import app.guide.GuideManager;
import mind.yushu.com.mindmap.core.calcule.AutoAdsorptionFind;
import mind.yushu.com.mindmap.core.calcule.MindNodeConutCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import app.ui2.AppUiUtils;
import membership.MembershipGate;
import android.graphics.Bitmap;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.RemoveImageType;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import android.util.Log;
import mind.yushu.com.mindmap.core.dataformat.MindFormatCheck;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import app.ui.ApiUrls;
import app.ui2.TimeUtils;
import java.util.Set;
import mind.yushu.com.mindmap.core.calcule.MindElementHitCalculation;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.dataformat.NodeConnectLineControlPoint;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import android.util.Size;
import java.util.Collections;
import java.util.Comparator;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LinkElementContent;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.core.basemode.MoveMindElementDataInfo;
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RemarksElementContent;
import common.MathUtils;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleModelCellData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapStyleHandle;
import app.ui2.ToastUtils;
import java.util.Iterator;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.core.calcule.MoveMindElementDataByPoint;
import mind.yushu.com.mindmap.core.http.FastUpload;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.viewmodel.core.layout.RectsMergeCalculation;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import android.graphics.Color;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.People;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;
import mind.yushu.com.mindmap.main.archive.ArchiveMindMapActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.sync.SyncMindManager;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import android.app.Activity;
import android.view.View;
import mind.yushu.com.mindmap.viewmodel.core.base.MindIconTypeData;
import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;
import ui.dialog.TitleMessageDialog;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapFramework;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ConnectMapElementContent;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleData;
import mind.yushu.com.mindmap.core.calcule.CalculSelectedNodesByRect;
import mind.yushu.com.mindmap.viewmodel.datatype.ResourceType;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ResourceContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;
import android.text.TextUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import java.io.File;
import mind.yushu.com.mindmap.core.dataformat.MarkdownFileImport;
import mind.yushu.com.mindmap.core.dataformat.ScanPictureImportMap;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.UploadImageManager;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.viewmodel.defer.SyncSingleMindMapInterface;
import android.content.IntentFilter;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.calcule.NodeConnectLineCalcul;
import mind.yushu.com.mindmap.core.calcule.CalculSaveImageRect;
import mind.yushu.com.mindmap.main.edit.audio.AudioState;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;

/**
 * View-model for one mind map being edited. It holds the main node unit, the free node units,
 * connect lines by id, and the time and double-bubble units. It keeps a snapshot list for stepping
 * backward and forward, and queues image deletions.
 */
public class EditMindmapVM implements EditMindmapVMInterface , MindNodeUnitProtocol ,MindMapPlayStatusInterface {

    /**
     * It is called without a null check in checkMoveMap and checkNodeViewToScreen, so it must be
     * set before those run.
     */
    public EditMindmapViewVMDelegate delegate;
    private Map<String, MindMapPageData> mindMapPageDatasMap = new HashMap<>();
    public String mainSheetId;
    protected Context context = null;
    /**
     * Shared by node image uploads and preview uploads.
     */
    protected final OperationQueue uploadQueue = new OperationQueue();
    private boolean isInitMindMapCenterDisplay = false;
    /**
     * -1 means the map has not been saved yet. viewDidLoad then creates fresh data instead of
     * loading by id.
     */
    protected long mindDetailsID = -1L;//已经保存的思维导图id

    //所有数据

    protected long mindPreviewID = -1;
    protected long mindMapParentId = -1;
    /**
     * findFreeUnit searches these units before the main tree, so an id found here wins over the
     * main tree.
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();//自由节点组
    /**
     * 绘图路线的node
     */
    protected LineMindTypeNodeUnit mainMindNodeUnit; protected int editMindmapWidth = Config.Mind_Width;
    protected int editMindmapHeight = Config.Mind_Height;
    //-------------时间轴模式---------------------------
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    //---------- 双气泡模式独有 -------------------------
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    /**
     * Connect lines keyed by id. Each line's parentNodeId and lineContent.targetId name its two
     * end nodes, and refresh and moveNode keep those ids in step with the nodes.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    //-------------历史操作数据-----------
    private List<MindHistoryData> historyList = new ArrayList<>();
    /**
     * Index in historyList of the snapshot that matches the current state. Before the first
     * snapshot it is 0, and it is also 0 when the list has one entry.
     */
    private int currentHistoryIndex = 0;

    //操作延迟保存心智图的任务
    private Runnable addHostryDelaySaveMindMapTask = null;
    /**
     * While this or forwarding is set, addHostryExecute records nothing, so restoring a snapshot
     * does not push a new one.
     */
    private boolean backwardRetreating = false;

      //进行前进操作的状态
    private boolean forwarding = false;
    /**
     * Starts as INVALID_ID until a node is selected. Icon and background-image actions target this
     * id.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;
    /***
     * 节点方位默认方向
     */
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    /**
     * 全局布局 - 主脑图
     */
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;
    //是否正在添加自由体节点
    private boolean isAddFreeNode = false;

    /**
     * Set by setStatisticsNode and held until the chart node is inserted.
     */
    private MindElementData addStatisticsNode = MindElementData.emptyMindNode();//插入统计图时创建的节点
    private boolean isAddNodeConnectLine = false;//当前点击添加连接线，如果点击了某个节点，在指定位置添加连接线
    /**
     * 两节点之间的连接线类型
     */
    private ConnectLineType addNodeConnectLineType = ConnectLineType.STRAIGHT_ARROW_LINE;
    protected String mindPreviewImageKey = "";//导图预览图片的key
    /**
     * 脑图类型
     */
    protected MindType mindType = MindType.LINE_MAP;

    /***
     * 脑图整体音乐
     */
    protected String mindGlobalAudio = "";
    /**
     * 脑图背景色
     */
    public int mindBGColor = ThemeColors.DEFAULT_BG_COLOR;
    /**
     * Holds the encoded form of the password. verifyKey compares it against TimeUtils.md5Hash of
     * the entered key, never against plain text.
     */
    private String mindkey = "";//查看密码
    /**
     * Stays null until data is cached. verifyKey only fills the view when this is set and its
     * subclass matches mindType.
     */
    private MindBaseFormat loadData = null;
    /**
     * 脑图主题色
     */
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    //导图显示状态
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    public ViewStatus viewStatus = ViewStatus.Unknown;
    private long savePreviewImageFromViewTime = 0; // 五秒内不截图
    private boolean isEmptyNode = false;
    /**
     * Elements in the multi-selection. When non-empty it overrides the single selected node in
     * style actions.
     */
    private List<MindElementData> selectedList = new ArrayList<>();

    /**
     * Server image URLs waiting for the delayed delete request.
     */
    private List<String> removeImageList = new ArrayList<>();
    //导图数据设置信息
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

    /**
     * 检查节点自动吸附功能
     *
     * @param node
     * @return true 表示发生吸附改变
     */
    private boolean checkAutoAdsorption(LineMindTypeNode node) {
        if (node.isEmpty()) {
            return false;
        }
        //找到挂机节点
        if (!checkDataFreeNode(node.value)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // This is a throttle in milliseconds. moveAutoAdsorptionTime is stamped only after a
        // successful snap, so for 6 ms after one no further snap is tried for this node.
        if (currentTime - node.value.moveAutoAdsorptionTime < 6) {
            return false;
        }
        // The finder is given every unit and all connect lines, so a snap can reach any of them.
        AutoAdsorptionFind autoAdsorptionFind = new AutoAdsorptionFind();
        autoAdsorptionFind.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
        if (autoAdsorptionFind.findAndChange(node.value)) {
            node.value.moveAutoAdsorptionTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 检查是否是挂机节点
     *
     * @param mindElementData
     * @return
     */
    private boolean checkDataFreeNode(MindElementData mindElementData) {
        if (mindElementData.isEmpty()) {
            return false;
        }
        // Only each free unit's root is compared, and units without a root are skipped.
        for (LineMindTypeNodeUnit freeNodeUnit : freeNodes) {
            LineMindTypeNode rootLineMindTypeNode = freeNodeUnit.rootTreeNode;
            if (rootLineMindTypeNode == null) {
                continue;
            }
            if (rootLineMindTypeNode.value.id == mindElementData.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测屏幕节点区域放大画布，返回实际移动画布位置
     *
     * @return
     */
    private CGRect checkEnlargeCanvas(CGRect nodeRect) {
        int width = editMindmapWidth;
        int height = editMindmapHeight;
        // The growth step is twice the shorter screen side, e.g. 2 * 1080 = 2160 on a 1080 x 2340
        // screen. Width or height grows only when the rect alone exceeds the current canvas, and
        // then becomes the rect size plus one step.
        int step = Math.min(AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight()) * 2;
        if (nodeRect.width() > editMindmapWidth) {
            width = nodeRect.width() + step;
        }
        if (nodeRect.height() > editMindmapHeight) {
            height = nodeRect.height() + step;
        }
        //选取最大值，让画布是正方形
        if (width > height) {
            height = width;
        } else {
            width = height;
        }
        int moveX = 0;
        int moveY = 0;
        if (nodeRect.x < 0) {
            moveX = (step / 2) - nodeRect.x;
        }
        // When the rect overflows on both left and right, the right-side result wins because it is
        // checked second. Example: step 2160 and nodeRect.x -100 give moveX 1080 + 100 = 1180,
        // leaving half a step of margin on the left.
        if (nodeRect.x + nodeRect.width() > width) {
            moveX = -(nodeRect.x + nodeRect.width() - width + (step / 2));
        }
        if (nodeRect.y < 0) {
            moveY = (step / 2) - nodeRect.y;
        }
        // This compares with width, which equals height after squaring.
        if (nodeRect.y + nodeRect.height() > width) {
            moveY = -(nodeRect.y + nodeRect.height() - width + (step / 2));
        }
        // x and y carry the offset to shift the content by, and width and height carry the new
        // canvas size; the two sizes are always equal.
        return new CGRect(moveX, moveY, width, width);
    }

    /**
     * 登入后、会员相关计算
     */
    private void checkLoginAndMember() {
        // Upgraded accounts skip node counting, so the limit check and guide setup never run for
        // them.
        if (MindMe.get().isUpgrade()) {
            return;
        }
        MindNodeConutCalculation mindNodeConutCalculation = new MindNodeConutCalculation();
        mindNodeConutCalculation.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
        int count = mindNodeConutCalculation.getConut();
        MembershipGate.checkNodeLimit(this, count);
        GuideManager.initEditMindmapVm(this, count);
    }

    /**
     * 检测将脑图、时间轴移动画布中心
     *
     * @return
     */
    private boolean checkMoveCentralPoint() { //主节点移动到画布中心
        Rect contentRect = getMindContentRect().getRect();

        // This is half the free space on each axis, shifted as an int so an odd remainder is
        // dropped. It is zero or negative when the content fills or exceeds the canvas, and then
        // centering is skipped.
        float centerX = (editMindmapWidth - contentRect.width()) >> 1;
        float centerY = (editMindmapHeight - contentRect.height()) >> 1;
        if (centerX > 0 && centerY > 0) {
            int addX = 0;
            int addY = 0;
            // Each margin is raised to half the free space. Example: canvas width 1000, content
            // width 400 and left 100 give centerX 300 and addX 200, so the content spans 300..700.
            if (contentRect.left < centerX) {
                addX = (int) centerX - contentRect.left;
            }
            if (contentRect.top < centerY) {
                addY = (int) centerY - contentRect.top;
            }
            if (editMindmapWidth - contentRect.right < centerX) {
                addX = (editMindmapWidth - contentRect.right) - (int) centerX;
            }
            if (editMindmapHeight - contentRect.bottom < centerY) {
                addY = (editMindmapHeight - contentRect.bottom) - (int) centerY;
            }
            if (addX != 0 || addY != 0) {
                mainMindNodeUnit.moveNodePoint(addX, addY);
                timeMindTypeNodeUnit.moveNodePoint(addX, addY);
                doubleBubbleMindNodeUnit.moveNodePoint(addX, addY);
                for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
                    lineMindTypeNodeUnit.moveNodePoint(addX, addY);
                }
            }
            //将连接线也做偏移
            for (int nodeConnectLineDataId : nodeConnectLineDataDict.keySet()) {
                MindElementData connetLineData = nodeConnectLineDataDict.get(nodeConnectLineDataId);
                if (connetLineData.isEmpty()) {
                    continue;
                }
                if (connetLineData.lineContent == null) {
                    continue;
                }
                LineMindTypeNode parentNode = getNodeById(connetLineData.parentNodeId);
                LineMindTypeNode endNode = getNodeById(connetLineData.lineContent.targetId);
                if (parentNode.isEmpty() || endNode.isEmpty()) {
                    continue;
                }
                connetLineData.x += addX;
                connetLineData.y += addY;
                connetLineData.lineContent.startControlPointX += addX;
                connetLineData.lineContent.startControlPointY += addY;
                connetLineData.lineContent.endControlPointX += addX;
                connetLineData.lineContent.endControlPointY += addY;
            }
            // This returns true whenever the content fits, even when no offset was needed.
            return true;
        }
        return false;
    }

    /**
     * 是否需要拖移画布，让画布跟节点贴合不空偏位
     */
    private void checkMoveMap(LineMindTypeNode startNode, LineMindTypeNode endNode) {
        if (endNode.isEmpty()) {
            return;
        }
        // Nodes at or below zero on either axis are ignored, the same rule as in
        // checkNodeViewToScreen.
        if (endNode.value.x <= 0 || endNode.value.y <= 0) {
            return;
        }
        if (startNode.isEmpty()) {
            return;
        }
        if (startNode.value.x <= 0 || startNode.value.y <= 0) {
            return;
        }
        //原始移动位置
        int originMoveX = endNode.value.x + endNode.value.width - startNode.value.x - startNode.value.width;
        int originMoveY = endNode.value.y + endNode.value.height - startNode.value.y - startNode.value.height;
        delegate.moveDrawingBoard(originMoveX, originMoveY);
    }

    /**
     * 修改节点大小后，检测点上的连接线是否要联动改变控制线位置
     *
     * @param newMindNode
     * @param originMindNode
     */
    private void checkNodeConnectLinePointByChangeSize(MindElementData newMindNode, MindElementData originMindNode) {
        if (newMindNode.isEmpty()) {
            return;
        }
        if (originMindNode.isEmpty()) {
            return;
        }
        // Only a size change matters here; a pure move returns without touching any line.
        if (newMindNode.width == originMindNode.width && newMindNode.height == originMindNode.height) {
            return;
        }
        List<MindElementData> nodeConnectLines = getNodeConnectLine(originMindNode.id);
        if (nodeConnectLines.isEmpty()) {
            return;
        }
        for (MindElementData lineData : nodeConnectLines) {
            //判断是父节点还是子节点.父节点只需要判断起始连接线位置，子节点需要判断两点
            if (lineData.lineContent == null) {
                continue;
            }
            //起始点位置
            if (lineData.parentNodeId == originMindNode.id) {
                Point newCenterPoint = newMindNode.getCenterPoint();
                Point originCenterPoint = originMindNode.getCenterPoint();
                // The control point's offset from newMindNode's center, taken as a fraction of
                // newMindNode's size, is reapplied to originMindNode below. Example: new center x
                // 100, width 200 and control x 50 give widthScale 0.25. With origin center x 120
                // and width 400, the final branch puts it at 120 - 0.25 * 400 = 20.
                int xScale = newCenterPoint.x - lineData.lineContent.startControlPointX;
                int yScale = newCenterPoint.y - lineData.lineContent.startControlPointY;
                double widthScale = (double) xScale / newMindNode.width;
                double heightScale = (double) yScale / newMindNode.height;
                //这里先确定控制点位置，再确定图形位置
                //确定相对于节点的位置
                if ((newMindNode.y < lineData.lineContent.startControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.startControlPointY) && newMindNode.x + newMindNode.width < lineData.lineContent.startControlPointX) { //控制点挨着起始点在左边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = originMindNode.x + originMindNode.width + (lineData.lineContent.startControlPointX - newMindNode.x - newMindNode.width);
                    lineData.lineContent.startControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if ((newMindNode.y < lineData.lineContent.startControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.startControlPointY) && newMindNode.x > lineData.lineContent.startControlPointX) { //控制点挨着起始点在右边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = originMindNode.x - (newMindNode.x - lineData.lineContent.startControlPointX);
                    lineData.lineContent.startControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if (newMindNode.y > lineData.lineContent.startControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.startControlPointX && newMindNode.x < lineData.lineContent.startControlPointX) { //控制点挨着起始点在上边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.startControlPointY = originMindNode.y - (newMindNode.y - lineData.lineContent.startControlPointY);

                } else if (newMindNode.y + newMindNode.height < lineData.lineContent.startControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.startControlPointX && newMindNode.x < lineData.lineContent.startControlPointX) { //控制点挨着起始点在下边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.startControlPointY = originMindNode.y + originMindNode.height + (lineData.lineContent.startControlPointY - newMindNode.y - newMindNode.height);

                } else { //其他位置
                    lineData.lineContent.startControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.startControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);
                }

            }
            //结束点位置
            if (lineData.lineContent.targetId == originMindNode.id) {
                Point newCenterPoint = newMindNode.getCenterPoint();
                int xScale = newCenterPoint.x - lineData.lineContent.endControlPointX;
                int yScale = newCenterPoint.y - lineData.lineContent.endControlPointY;
                double widthScale = (double) xScale / newMindNode.width;
                double heightScale = (double) yScale / newMindNode.height;
                //这里先确定控制点位置，再确定图形位置
                //确定相对于节点的位置
                Point originCenterPoint = originMindNode.getCenterPoint();
                if (newMindNode.y < lineData.lineContent.endControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.endControlPointY && newMindNode.x + newMindNode.width < lineData.lineContent.endControlPointX) { //控制点挨着结束点在左边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = originMindNode.x + originMindNode.width + (lineData.lineContent.endControlPointX - newMindNode.x - newMindNode.width);
                    lineData.lineContent.endControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if (newMindNode.y < lineData.lineContent.endControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.endControlPointY && newMindNode.x > lineData.lineContent.endControlPointX) { //控制点挨着结束点在右边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = originMindNode.x - (newMindNode.x - lineData.lineContent.endControlPointX);
                    lineData.lineContent.endControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if (newMindNode.y > lineData.lineContent.endControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.endControlPointX && newMindNode.x < lineData.lineContent.endControlPointX) { //控制点挨着结束点在上边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.endControlPointY = originMindNode.y - (newMindNode.y - lineData.lineContent.endControlPointY);

                } else if (newMindNode.y + newMindNode.height < lineData.lineContent.endControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.endControlPointX && newMindNode.x < lineData.lineContent.endControlPointX) { //控制点挨着结束点在下边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.endControlPointY = originMindNode.y + originMindNode.height + (lineData.lineContent.endControlPointY - newMindNode.y - newMindNode.height);

                } else { //其他位置
                    lineData.lineContent.endControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.endControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);
                }

            }
        }
    }


    private void checkNodeViewToScreen(MindElementData mindElementData) {
        if (mindElementData.isEmpty()) {
            return;
        }
        if (mindElementData.x <= 0 || mindElementData.y <= 0) {
            return;
        }
        delegate.checkNodeViewOffScreen(mindElementData);
    }



    /**
     * 检查是否需要移除环绕线。如果脑图包含的别的脑图环绕线显示出去，就将环绕线放到别的脑图内
     *
     * @param mindNodeUnit
     */
    private void checkRemoveEncircleLine(LineMindTypeNodeUnit mindNodeUnit) {
        List<MindElementData> removeList = new ArrayList<>();
        if (mindNodeUnit.encircleMindElementDataDict != null && !mindNodeUnit.encircleMindElementDataDict.isEmpty()) {
            for (int encircleId : mindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData encircleMindElementData = mindNodeUnit.encircleMindElementDataDict.get(encircleId);
                if (encircleMindElementData.lineContent == null) {
                    removeList.add(encircleMindElementData);
                    continue;
                }
                boolean parentIsExist = !getNodeById(encircleMindElementData.parentNodeId).isEmpty();
                //只看第一个仍存在的目标节点
                for (int encircleTargetId : encircleMindElementData.lineContent.targetIds) {
                    if (getNodeById(encircleTargetId).isEmpty()) {
                        continue;
                    }
                    if (mindNodeUnit.getNodeById(encircleTargetId).isEmpty()) {
                        removeList.add(encircleMindElementData);
                        LineMindTypeNodeUnit freeNodeUnit = findFreeUnit(encircleTargetId, true);
                        //挂接过去
                        if (freeNodeUnit != null) {
                            freeNodeUnit.stickEncircleNode(encircleMindElementData, encircleTargetId, encircleMindElementData.lineContent.targetIds);
                        }
                    }
                    parentIsExist = true;
                    break;
                }
                if (!parentIsExist) {
                    removeList.add(encircleMindElementData);
                }
            }
        }

        // Removal happens after the loop over encircleMindElementDataDict's keys, not inside it.
        if (!removeList.isEmpty()) {
            //排除所有环绕线
            for (MindElementData lineData : removeList) {
                mindNodeUnit.removeEncircleMindElementData(lineData);
            }
        }

        // For fishbone right lines, form lines and radiation-layout lines only the views are
        // removed; this code leaves the entries in lineMindElementDataDict alone.
        if (mindNodeUnit.lineMindElementDataDict != null) {
            for (int lineDataId : mindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData lineData = mindNodeUnit.lineMindElementDataDict.get(lineDataId);
                if (lineData == null || lineData.isEmpty() || lineData.lineContent == null) {
                    continue;
                }
                if (lineData.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) { //鱼骨图右侧线
                    removeViewByMindData(lineData);
                } else if (lineData.type == MindElementType.FORM_LINE) { //表格连接线
                    removeViewByMindData(lineData);
                } else if (lineData.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(lineData);
                }
            }
        }

    }


    /**
     * 创建单个挂机节点
     *
     * @param id
     * @return
     */
    private LineMindTypeNode createFreeNode(int id) {
        LineMindTypeNodeUnit unit = createFreeNodeUnit();
        LineMindTypeNode rootNode = LineMindTypeNode.emptyMindNode();
        // addStatisticsNode is consumed by the next free node and then reset, so it applies to one
        // creation only.
        if (!addStatisticsNode.isEmpty()) { //添加子节点
            rootNode = unit.createFreeNode(-1, 1, addStatisticsNode);
            addStatisticsNode = MindElementData.emptyMindNode();
        } else { //新建节点
            rootNode = unit.createFreeNode(-1, 1);
        }
        unit.setRootNode(rootNode);
        return rootNode;
    }

    /**
     * 创建单个挂机节点的单元
     *
     * @return
     */
    private LineMindTypeNodeUnit createFreeNodeUnit() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(mindType, mindMapStyleColor.currentSelectedIndex, true);
        unit.delegate = this;
        // Time maps force a right layout with right-angle corner lines. Form and triangle layouts
        // also force right. Other maps use the free-node layout and this VM's line layout.
        if (mindType == MindType.TIME_MAP) { //时间轴只有右侧添加
            unit.setElementLayout(NodeLayoutType.LAYOUT_RIGHT, true);
            unit.globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
        } else {
            if (getGlobalLayout() == NodeLayoutType.LAYOUT_FORM || getGlobalLayout() == NodeLayoutType.LAYOUT_TRIANGLE) { //表格固定向右添加，三角解析图在自由节点情况也只是右边
                unit.setElementLayout(NodeLayoutType.LAYOUT_RIGHT, true);
            } else {
                unit.setElementLayout(getFreeGlobalLayout(), true);
            }
            unit.globalLineLayout = globalLineLayout;
        }
        unit.setMindBGColor(mindBGColor);
        // The unit is registered in freeNodes here, before it has a root node.
        freeNodes.add(unit);
        return unit;
    }

    /**
     * 创建两节点之间的连接线mindData
     */
    private MindElementData createNodeConnectLine(int parentId, int nodeId) {
        LineMindTypeNode parentNode = getNodeById(parentId);
        LineMindTypeNode node = getNodeById(nodeId);
        // Callers get an empty element when either endpoint is missing and must check isEmpty
        // before storing it.
        if (parentNode.isEmpty() || node.isEmpty()) { //保护
            return MindElementData.emptyMindNode();
        }

        MindElementData mindLineData = new MindElementData();
        mindLineData.id = IdGenerator.shared.getId();
        mindLineData.parentNodeId = parentId;
        mindLineData.type = MindElementType.NODE_CONNECT_LINE;
        mindLineData.backgroundColor = ThemeColors.DEFAULT_LINE_COLOR;
        mindLineData.borderColor = ThemeColors.DEFAULT_LINE_COLOR;
        mindLineData.borderWidth = 0;
        LineElementContent lineElementContent = new LineElementContent();
        lineElementContent.targetId = nodeId;
        lineElementContent.connectLineType = addNodeConnectLineType;
        //开始箭头类型
        if (parentNode.value.type == MindElementType.NODE_CONNECT_LINE) {
            lineElementContent.startShape = LinePointShape.CIRCULAR;
        } else {
            switch (lineElementContent.connectLineType) {
                case CURVE_LINE:
                case RIGHT_ANGLE_LINE:
                case STRAIGHT_ARROW_LINE:
                    lineElementContent.startShape = LinePointShape.NORMAL;
                    break;
                case STRAIGHT_CIRCULAR_LINE:
                    lineElementContent.startShape = LinePointShape.CIRCULAR_RADIATION;
                    break;
                default:
                    lineElementContent.startShape = LinePointShape.NORMAL;
                    break;
            }
        }
        //结束点箭头类型
        if (node.value.type == MindElementType.NODE_CONNECT_LINE) {
            lineElementContent.endShape = LinePointShape.ARROW;
        } else {
            switch (lineElementContent.connectLineType) {
                case CURVE_LINE:
                case RIGHT_ANGLE_LINE:
                case STRAIGHT_ARROW_LINE:
                    lineElementContent.endShape = LinePointShape.ARROW;
                    break;
                case STRAIGHT_CIRCULAR_LINE:
                    lineElementContent.endShape = LinePointShape.CIRCULAR;
                    break;
                default:
                    lineElementContent.endShape = LinePointShape.ARROW;
                    break;
            }
        }
        // Other line types keep LineElementContent's default dotted setting.
        if (addNodeConnectLineType == ConnectLineType.STRAIGHT_CIRCULAR_LINE || addNodeConnectLineType == ConnectLineType.RIGHT_ANGLE_LINE) {//为实线不是虚线
            lineElementContent.nodeConnectLineDottedLine = false;
        }
        // The color is taken, in order, from a connect-line parent, then from a connect-line
        // target, then from the target node itself.
        if (parentNode.value.type == MindElementType.NODE_CONNECT_LINE && parentNode.value.lineContent != null) {
            lineElementContent.color = parentNode.value.lineContent.color;
        } else if (node.value.type == MindElementType.NODE_CONNECT_LINE && node.value.lineContent != null) {
            lineElementContent.color = node.value.lineContent.color;
        } else if (ThemeColors.isColorSet(node.value.borderColor) || node.value.borderWidth <= 0) {
            if (!ThemeColors.isColorSet(node.value.backgroundColor)) {
                // Colors equal to mindBGColor are passed over, since the line would then match the
                // canvas.
                if (node.value.backgroundColor != mindBGColor) {
                    lineElementContent.color = node.value.backgroundColor;
                } else if (node.value.textContent != null && node.value.textContent.textColor != ThemeColors.DEFAULT_LINE_COLOR && node.value.textContent.textColor != mindBGColor) { //设置的文字颜色不可能是背景色
                    lineElementContent.color = node.value.textContent.textColor;
                } else {
                    lineElementContent.color = node.value.styleColor;
                }
            } else if (node.value.textContent != null && !ThemeColors.isColorSet(node.value.textContent.textColor) && node.value.textContent.textColor != mindBGColor) {
                lineElementContent.color = node.value.textContent.textColor;
            } else {
                lineElementContent.color = node.value.styleColor;
            }
        } else {
            lineElementContent.color = node.value.borderColor;
        }
        lineElementContent.lineWidth = 1.5f;
        mindLineData.lineContent = lineElementContent;
        return mindLineData;

    }

    /**
     * Puts a node into edit mode. Does nothing for a missing node or in outline mode. The view
     * calls are posted to the UI thread, and the selection is cleared before the edit target is
     * set.
     */
    private void editNode(final int id){
        final LineMindTypeNode node=getNodeById(id);
        if(node.isEmpty()|| mindDisplayType==MindDisplayType.Outline)return;
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                delegate.clearViewSelected();
                delegate.setNodeToEdit(id);
                onSelected(node.value);
            }
        });
    }

    /**
     * Shows the not-found toast, then closes. Both run on the UI thread, so this can be reached
     * from background work.
     */
    private void excMindMapEmpty(){
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                AppUiUtils.showToastResource(R.string.content_not_found);
                onClose();
            }
        });
    }

    /**
     * Returns ids of double-bubble nodes and common-ground data that exist now but are empty in
     * the history snapshot. A null or empty entry ends that loop, so entries after it are not
     * checked.
     */
    private List<Integer> findDoubleBubbleMindRemoveNode(MindHistoryData data,DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit){

        List<Integer> result=new ArrayList<>();
        if (doubleBubbleMindNodeUnit==null)return result;
        for(int id: doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()){
            LineMindTypeNode node=doubleBubbleMindNodeUnit.mainMindElementDataDict.get(id);
            if (node!=null && !node.isEmpty()){
                if (data.getNodeById(node.value.id).isEmpty())result.add(node.value.id);
            }else break;
        }
        for(MindElementData eData: doubleBubbleMindNodeUnit.commonGroundMindElementDatas){
            if (!eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        return result;
    }

    private LineMindTypeNodeUnit findFreeUnit(int  id){
        return findFreeUnit(id,false);
    }

    /**
     * Same check for a line tree, over its main, generalization, encircle and explain
     * dictionaries. Each loop stops at its first null or empty entry.
     */
    private List<Integer> findLineMindRemoveNode(MindHistoryData data,LineMindTypeNodeUnit unit){
        List<Integer> result=new ArrayList<>();
        if (unit==null)return result;
        for(int id: unit.mainMindElementDataDict.keySet()){
            LineMindTypeNode node=unit.mainMindElementDataDict.get(id);
            if (node!=null && !node.isEmpty()){
                if (data.getNodeById(node.value.id).isEmpty())result.add(node.value.id);
            }else break;
        }
        for(int id: unit.generalizationMindElementDataDict.keySet()){
            LineMindTypeNode node=unit.generalizationMindElementDataDict.get(id);
            if (node!=null && !node.isEmpty()){
                if (data.getNodeById(node.value.id).isEmpty())result.add(node.value.id);
            }else break;
        }

        for(int id: unit.encircleMindElementDataDict.keySet()){
            MindElementData eData=unit.encircleMindElementDataDict.get(id);
            if (eData!=null && !eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        for(int id: unit.explainMindElementDataDict.keySet()){
            MindElementData eData=unit.explainMindElementDataDict.get(id);
            if (eData!=null && !eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        return result;
    }

    /**
     * Connection lines absent from the snapshot. An empty map returns an empty list at once.
     */
    private List<Integer> findNodeConnectLineRemoveData(MindHistoryData data,Map<Integer,MindElementData> dataMap){
        List<Integer> result=new ArrayList<>();
        if (dataMap.size()==0)return result;
        for(int id: dataMap.keySet()){
            MindElementData eData=dataMap.get(id);
            if (eData!=null && !eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        return result;
    }

    /**
     * Collects every id present now but absent from the history snapshot, in this order: main
     * tree, free trees, connection lines, double bubble, timeline. Duplicates are kept.
     */
    private List<Integer> findRemoveDatas(MindHistoryData data){
        List<Integer> result=new ArrayList<>();
        result.addAll(findLineMindRemoveNode(data,mainMindNodeUnit));
        for(LineMindTypeNodeUnit unit: freeNodes){
            result.addAll(findLineMindRemoveNode(data,unit));
        }
        //检测节点连接线是否需要移除
        result.addAll(findNodeConnectLineRemoveData(data,nodeConnectLineDataDict));
        // 检测双气泡树是否需要删除
        result.addAll(findDoubleBubbleMindRemoveNode(data,doubleBubbleMindNodeUnit));
        result.addAll(findTimeLineMindRemoveNode(data,timeMindTypeNodeUnit));
        return result;
    }

    /**
     * Only the head of each timeline node is checked. A null node ends the scan.
     */
    private List<Integer> findTimeLineMindRemoveNode(MindHistoryData data,  TimeMindTypeNodeUnit timeMindTypeNodeUnit){
        List<Integer> result=new ArrayList<>();
        if (timeMindTypeNodeUnit==null)return result;
        for(int id: timeMindTypeNodeUnit.mainMindElementDataDict.keySet()){
            TimeMindTypeNode node=timeMindTypeNodeUnit.mainMindElementDataDict.get(id);
            if (node==null)break;
            MindElementData head=node.head;
            if (data.getNodeById(head.id).isEmpty())result.add(head.id);

        }
        return result;
    }

    private List<MindElementData> getEncircleData(MindElementData data){
        List<MindElementData>  result=mainMindNodeUnit.getEncircleData(data);
        for(LineMindTypeNodeUnit unit: freeNodes) {
            List<MindElementData> groupData = unit.getEncircleData(data);
            result.addAll(groupData);
        }
        return result;
    }

    /**
     * An unknown sheet id falls back to MindMapPageData.emptyData() instead of a null from the
     * map.
     */
    private MindMapPageData getMindMapPageData(String sheetId){
        if (mindMapPageDatasMap.containsKey(sheetId)){
            return mindMapPageDatasMap.get(sheetId);
        }
        return MindMapPageData.emptyData();
    }

    /**
     * Collects the node's subtree data, then recursively appends the subtrees of each item's
     * generalization node. The returned list is the one from getNodes, with the extra items added
     * at the end.
     */
    private List<MindElementData> getNodeAllData(LineMindTypeNode node){

        if (node.isEmpty())return new ArrayList<>();
        List<MindElementData> datas=new NodesRectCalculation().getNodes(node);
        List<MindElementData> result=new ArrayList<>();
        for(MindElementData data: datas){
            LineMindTypeNode dataNode=getNodeGeneralization(data);
            if (dataNode.isEmpty())continue;
            List<MindElementData> dataList=getNodeAllData(dataNode);
            result.addAll(dataList);

        }
        datas.addAll(result);
        return datas;
    }

    /**
     * Lines attached to the node at either end: parentNodeId is the start, targetId the end.
     */
    private List<MindElementData> getNodeConnectLine(int id){
        List<MindElementData> result=new ArrayList<>();
        for (MindElementData data: nodeConnectLineDataDict.values()){
            if (data.isEmpty())continue;
            LineElementContent content=data.lineContent;
            if (content==null)continue;
            if (data.parentNodeId==id || content.targetId==id){
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Maps old node ids to the new node data by walking both trees side by side. Children are
     * paired by index, and only when both nodes have the same non-zero child count. Otherwise only
     * this pair is mapped.
     */
    private Map<Integer,MindElementData> getNodeIdMap(LineMindTypeNode node,LineMindTypeNode oldNode){

        Map<Integer,MindElementData> result=new HashMap<>();
        if (node.isEmpty() || oldNode.isEmpty())return result;
       result.put(oldNode.value.id,node.value);
       if (node.children.size()==oldNode.children.size() && node.children.size()>0){
           for(int x=0;x<node.children.size();x++) {
               Map<Integer, MindElementData> childResult=getNodeIdMap(node.children.get(x),oldNode.children.get(x));
               result.putAll(childResult);
           }
       }
       return result;
    }

    /**
     * Bounding box of a node, its whole subtree including generalizations, and any encircle shapes
     * over them. A missing node gives a zero rect.
     */
    private CGRect getNodeRect(int id){
        LineMindTypeNode sNode=getNodeById(id);
        if (sNode.isEmpty())return new CGRect(0,0,0,0);
        NodesRectCalculation rectCalculation=new NodesRectCalculation();
        Rect rect=rectCalculation.calcule(sNode);
        List<MindElementData> datas=getNodeAllData(sNode);
        // Each item can only widen the rect. For example, if calcule gives left 10 and right 100,
        // an item at x=5 with width 115 moves left to 5 and right to 120, so the width becomes
        // 115.
        for(MindElementData data:datas){

            if (rect.left>data.x )rect.left=data.x;
            if (rect.top>data.y)rect.top=data.y;
            if (rect.right<data.x + data.width)rect.right=data.x + data.width;
            if (rect.bottom<data.y + data.height)rect.bottom=data.y + data.height;
            // 判定控制范围
            List<MindElementData> dataList= getEncircleData(data);
            for (MindElementData encircleData:dataList){
                if (encircleData.isEmpty())continue;
                if (rect.left>encircleData.x )rect.left=encircleData.x;
                if (rect.top>encircleData.y)rect.top=encircleData.y;
                if (rect.right<encircleData.x + encircleData.width)rect.right=encircleData.x + encircleData.width;
                if (rect.bottom<encircleData.y + encircleData.height)rect.bottom=encircleData.y + encircleData.height;
            }
        }
        // Rect holds edges, while CGRect takes an origin plus width and height.
        return new CGRect(rect.left,rect.top,rect.width(),rect.height());

    }

    private Bitmap getPreviewImage(){
       return getPreviewImage(true);
    }

    private  List<MindElementData> getSelectedRootNodes(){
        List<MindElementData> result=new ArrayList<>();
        if (selectedList.isEmpty())return result;
        for(MindElementData data: selectedList){
            if (isRootNode(data.id))result.add(data);
        }
        return result;
    }

    /**
     * Only these four types carry editable text.
     */
    private List<MindElementData> getSelectedTextNodes(){
        List<MindElementData> result=new ArrayList<>();
        if (selectedList.isEmpty())return result;
        for(MindElementData data: selectedList){
            if (data.type== MindElementType.MAIN_SUBJECT || data.type==MindElementType.SUBJECT || data.type==MindElementType.SON_SUBJECT|| data.type==MindElementType.CONTENT_GENERALIZATION)result.add(data);
        }
        return result;
    }

    /**
     * Loads the sheet from the server. The response is handled on the IO queue, not on the
     * caller's thread.
     */
    private void getServerData( String sheetId) {
        final HttpOutboundGetMindMapPacketData packet = new HttpOutboundGetMindMapPacketData(sheetId,"",this.sheetId);
        MindFacade.get().sendGetMindMapRequest(new HttpCallback() {
            @Override
            public void execute(final HttpInboundPacketData data) {
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        GetMindMapResponseData responseData = (GetMindMapResponseData) data;
                        if (data.isOperationSuccessful()) {
                            // Blank page, so the server content is taken as the first load.
                            if (isSheetPageEmpty()) {
                                // 第一次空白页加载数据
                                String content = "";
                                if (!StringUtils.isEmpty(responseData.getContent())) {
                                    content = responseData.getContent();
                                    // Only content longer than 20 characters is slimmed and saved
                                    // locally under mindDetailsID. Shorter content is applied as
                                    // it is.
                                    if (content!=null && content.length()>20){
                                        //  执行瘦身
                                        content=MindBaseFormat.nodeConentSlimmingDown(content);
                                        StorageManager.get().saveMindNodes(mindDetailsID,content);
                                    }
                                    setContentValue(content);
                                }
                            } else {
                                if (!isSheetPageEmpty()) {
                                    String content = responseData.getContent();
                                    // 如果服务器有内容，直接解析并执行刷新
                                    if (!StringUtils.isEmpty(content)) {
                                        resetMindMapData(MindType.from(responseData.getMindType()), responseData.getContent());
                                    } else {
                                        setContentValue(content);
                                        if(sheetPageLoadListen!=null){
                                            sheetPageLoadListen.listen(EditMindmapVM.this.sheetId,true);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A space-full result goes to the membership check. Any other failure
                            // shows the not-found toast and closes.
                            if (SysTemErrorCode.isSpaceFul(data.getResult())) {
                                MembershipGate.checkSpaceFull(context,  data.getTipMsg());
                            } else {
                                EditMindmapVM.this.excMindMapEmpty();
                            }
                        }
                    }
                });
            }
        },packet);
    }

    private boolean isNodeAddImage(LineMindTypeNode node){
        if (node.isEmpty())return false;
        MindElementType type=node.value.type;
        // Node types that can hold an image.
        if (type==MindElementType.MAIN_SUBJECT || type==MindElementType.SUBJECT || type==MindElementType.SON_SUBJECT || type==MindElementType.CONTENT_GENERALIZATION || type==MindElementType.BAOWEI_VIEW || type==MindElementType.EXPLAIN)return true;
        return false;

    }

    /**
     * Only MAIN_SUBJECT and SUBJECT nodes can be roots. The id is checked against the main tree,
     * every free tree, the timeline and the double bubble.
     */
    private boolean isRootNode(LineMindTypeNode node){

        if (node.isEmpty())
            return false;
        MindElementData rootNodeValue=node.value;
        if (rootNodeValue.type==MindElementType.MAIN_SUBJECT || rootNodeValue.type==MindElementType.SUBJECT ){
            boolean isRootNode=mainMindNodeUnit.isRootNode(rootNodeValue.id);
            if (!isRootNode)
                for(LineMindTypeNodeUnit unit: freeNodes){
                    isRootNode=isRootNode || unit.isRootNode(node.value.id);
                }
            isRootNode= isRootNode || timeMindTypeNodeUnit.isRootNode(node.value.id) || doubleBubbleMindNodeUnit.isRootNode(node.value.id);
            return isRootNode;
        }
        return false;
    }

    private LineMindTypeNode moveNode(int fid,int tid){
      return moveNode(fid,tid,true);
    }

    /**
     * Shifts the whole map by dx, dy. This covers the root of the current map type and its
     * free-layout children, every free tree, and the connection lines.
     */
    private void moveRootNodePoint(int dx,int dy){

        try {
            if (mindType==MindType.LINE_MAP || mindType==MindType.BUBBLE_MAP){
                LineMindTypeNode root= mainMindNodeUnit.rootTreeNode;
                root.value.x=root.value.x+dx;
                root.value.y=root.value.y+dy;
                for(LineMindTypeNode node:root.children){
                    if (node.value.isFreeLayoutNode){
                        node.value.x=node.value.x+dx;
                        node.value.y=node.value.y+dy;
                    }

                }
            }else if (mindType==MindType.TIME_MAP){
                timeMindTypeNodeUnit.title.x+=dx;
                timeMindTypeNodeUnit.title.y+=dy;
            }else if (mindType==MindType.DOUBLE_BUBBLE_MAP){
                // Ids already shifted. A free-layout node reachable from the root tree, the
                // brother tree and the common ground must move only once.
                Map<Integer,MindElementData> dataMap=new HashMap<>();
                doubleBubbleMindNodeUnit.rootTreeNode.value.x+=dx;
                doubleBubbleMindNodeUnit.rootTreeNode.value.y+=dy;
                dataMap.put(doubleBubbleMindNodeUnit.rootTreeNode.value.id,doubleBubbleMindNodeUnit.rootTreeNode.value);
                for(LineMindTypeNode node: doubleBubbleMindNodeUnit.rootTreeNode.children){
                    if (node.value.isFreeLayoutNode) {
                        node.value.x+=dx;
                        node.value.y+=dy;
                        dataMap.put(node.value.id,node.value);
                    }
                }
                if (doubleBubbleMindNodeUnit.rootTreeBrotherNode!=null){
                    for(LineMindTypeNode node: doubleBubbleMindNodeUnit.rootTreeBrotherNode.children){
                        if (node.value.isFreeLayoutNode && !dataMap.keySet().contains(node.value.id)){
                            node.value.x+=dx;
                            node.value.y+=dy;
                            dataMap.put(node.value.id,node.value);
                        }
                    }
                }
                for(MindElementData node: doubleBubbleMindNodeUnit.commonGroundMindElementDatas){
                    if (node.isFreeLayoutNode && !dataMap.keySet().contains(node.id)){
                        node.x+=dx;
                        node.y+=dy;
                        dataMap.put(node.id,node);
                    }
                }
            }
            for(LineMindTypeNodeUnit unit: freeNodes){
                // A free tree without a root gets an empty one, so the shift below does not hit
                // null.
                if (unit.rootTreeNode==null)

                    unit.rootTreeNode=LineMindTypeNode.emptyMindNode();
                LineMindTypeNode root=unit.rootTreeNode;
                root.value.x=root.value.x+dx;
                root.value.y=root.value.y+dy;
                for(LineMindTypeNode node:root.children){
                    if (node.value.isFreeLayoutNode) {
                        node.value.x = node.value.x + dx;
                        node.value.y = node.value.y + dy;

                    }
                }
            }
            // 移动连接线节点
            for(int id: nodeConnectLineDataDict.keySet()){
                MindElementData data=nodeConnectLineDataDict.get(id);
                if (data.isEmpty())continue;
                LineElementContent content=data.lineContent;
                if (content==null)continue;
                Point p1=content.getStartControlPoint();
                Point p2=data.lineContent.getEndControlPoint();
                // Lines with any control point coordinate of 1 or less are left where they are.
                if (p1.x<=1 || p1.y <=1 || p2.x<=1 ||p2.y<=1)continue;
                data.x=data.x+dx;
                data.y=data.y+dy;
                content.startControlPointX=content.startControlPointX+dx;
                content.startControlPointY=content.startControlPointY+dy;
                content.endControlPointX=content.endControlPointX+dx;
                content.endControlPointY=content.endControlPointY+dy;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nodeMoveCheckConnectLines(MindElementData data, int dx, int dy){
       nodeMoveCheckConnectLines(data,dx,dy,false);
    }

    /**
     * Only outline mode moves input focus. The call is posted to the UI thread.
     */
    private void outlineBecomeFirstResponder(int id){

        if (mindDisplayType!=MindDisplayType.Outline)return;
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                delegate.onInputBecomeFirstResponder(id);
            }
        });
    }

    private void removeData(int id){
        removeData(id,true);
    }

    private void removeImageFromServerById(int id,RemoveImageType type){
        removeImageFromServerInNode(getNodeById(id),type);
    }


    private void saveMindType() {
        // The mind type is stored only when data is being saved to the database.
        if (isSaveDataToDB()) {
            StorageManager.get().saveMyMindType(mindPreviewID, mindType.getValue());
        }
    }

    private void setGlobalLayout(NodeLayoutType nodeLayoutType) {
        // The single-argument form always passes false.
        setGlobalLayout(nodeLayoutType, false);
    }

    //对自由数据让其位置按照中心点重新定位
    private void setFreeDataPointForCache(final Map<Integer,
            MindFormatCheck.MindOriginDataRelativeRootInfo> freeMindPoint, DeviceType deviceName, int dpMeasure) {
        if (freeMindPoint.isEmpty()) {
            return;
        }
        //安卓设备且密度相同时，数据无需重新定位
        if ((deviceName == DeviceType.ANDROID || deviceName == DeviceType.ANDROID_PAD)
                == false) {
        } else if (dpMeasure == AppUiUtils.dpToPx(1.0F)) {
            return;
        }

        CGRect rootRect = CGRect.init();
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            Rect mainNodesRect = new NodesRectCalculation().calcule(mainMindNodeUnit.rootTreeNode);
            rootRect = new CGRect(mainNodesRect.left, mainNodesRect.top, mainNodesRect.width(), mainNodesRect.height());
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            rootRect = doubleBubbleMindNodeUnit.getRect();
        } else if (mindType == MindType.TIME_MAP) {
            MindElementData timeTitle = timeMindTypeNodeUnit.title;
            rootRect = new CGRect(timeTitle.x, timeTitle.y, timeTitle.width, timeTitle.height);
        }
        // Nothing is moved while the root area has a width or x of 1 or less. Offsets measured
        // against that area would be meaningless.
        if (rootRect.width() <= 1 || rootRect.x <= 1) {
            return;
        }

        //自由节点



        if (mainMindNodeUnit.rootTreeNode != null && mainMindNodeUnit.rootTreeNode.isEmpty() == false) {
            for (LineMindTypeNode freeMind : mainMindNodeUnit.rootTreeNode.children) {
                if (freeMind.isEmpty() == false) {

                    if (freeMind.value.isFreeLayoutNode && freeMindPoint.containsKey(freeMind.value.id)) {
                        MindFormatCheck.MindOriginDataRelativeRootInfo freePoint = freeMindPoint.get(freeMind.value.id);
                        if (freePoint.data == null || freePoint.data.isEmpty()
                                || freePoint.referenceData == null || freePoint.referenceData.isEmpty()) {
                            continue;
                        }
                        //找到关联的节点
                        LineMindTypeNode refernceMindNode = getNodeById(freePoint.referenceData.id);
                        // The lookup result is checked with isEmpty, not for null. A reference
                        // that is missing leaves this node where it was.
                        if (refernceMindNode.isEmpty()) continue;
                        CGPoint nodeRePointOfOrigin = CGPoint.init(freePoint.data.x + freePoint.data.width / 2,
                                freePoint.data.y + freePoint.data.height / 2);
                        CGPoint nodeRePointOfOriginRefer = CGPoint.init(freePoint.referenceData.x + freePoint.referenceData.width / 2,
                                freePoint.referenceData.y + freePoint.referenceData.height / 2);
                        CGPoint nodeRePointOfTarget = CGPoint.init(freeMind.value.x + freeMind.value.width / 2,
                                freePoint.data.y + freePoint.data.height / 2);
                        CGPoint nodeRePointOfTargetRefer = CGPoint.init(refernceMindNode.value.x + refernceMindNode.value.width / 2,
                                refernceMindNode.value.y + refernceMindNode.value.height / 2);

                        float originWidth = freePoint.referenceData.width;
                        float targetWidth = refernceMindNode.value.width;


                        // Both factors are divided by the reference width, so x and y scale by the
                        // same amount and the shape is kept. Example: origin centre (300,200), old
                        // reference centre (100,100), old width 200 gives xf=1.0 and yf=0.5. With
                        // a new reference width of 400 centred at (500,500), the new centre is
                        // (900,700), and x becomes 900 minus half the node's width.
                        float xf = (nodeRePointOfOrigin.x - nodeRePointOfOriginRefer.x) / originWidth;
                        float yf = (nodeRePointOfOrigin.y - nodeRePointOfOriginRefer.y) / originWidth;
                        freeMind.value.x = (int) (targetWidth * xf + nodeRePointOfTargetRefer.x) - freeMind.value.width / 2;
                        freeMind.value.y = (int) (targetWidth * yf + nodeRePointOfTargetRefer.y) - freeMind.value.height / 2;
                    }
                }
            }
        }


        for (LineMindTypeNodeUnit freeMindTypeNode : freeNodes) {
            if (freeMindTypeNode.rootTreeNode != null && freeMindTypeNode.rootTreeNode.isEmpty() == false
                    && freeMindTypeNode.rootTreeNode.isEmpty() == false && freeMindPoint.containsKey(freeMindTypeNode.rootTreeNode.value.id)) {
                MindFormatCheck.MindOriginDataRelativeRootInfo freePoint = freeMindPoint.get(freeMindTypeNode.rootTreeNode.value.id);
                if (freePoint.data == null || freePoint.data.isEmpty()
                        || freePoint.referenceData == null || freePoint.referenceData.isEmpty()) {
                    continue;
                }
                //找到关联的节点
                LineMindTypeNode refernceMindNode = getNodeById(freePoint.referenceData.id);
                if (refernceMindNode.isEmpty()) continue;
                CGPoint nodeRePointOfOrigin = CGPoint.init(freePoint.data.x + freePoint.data.width / 2,
                        freePoint.data.y + freePoint.data.height / 2);
                CGPoint nodeRePointOfOriginRefer = CGPoint.init(freePoint.referenceData.x + freePoint.referenceData.width / 2,
                        freePoint.referenceData.y + freePoint.referenceData.height / 2);
                CGPoint nodeRePointOfTarget = CGPoint.init(freeMindTypeNode.rootTreeNode.value.x + freeMindTypeNode.rootTreeNode.value.width / 2,
                        freePoint.data.y + freePoint.data.height / 2);
                CGPoint nodeRePointOfTargetRefer = CGPoint.init(refernceMindNode.value.x + refernceMindNode.value.width / 2,
                        refernceMindNode.value.y + refernceMindNode.value.height / 2);

                float originWidth = freePoint.referenceData.width;
                float targetWidth = refernceMindNode.value.width;
                float xf = (nodeRePointOfOrigin.x - nodeRePointOfOriginRefer.x) / originWidth;
                float yf = (nodeRePointOfOrigin.y - nodeRePointOfOriginRefer.y) / originWidth;
                freeMindTypeNode.rootTreeNode.value.x = (int) (targetWidth * xf + nodeRePointOfTargetRefer.x) - freeMindTypeNode.rootTreeNode.value.width / 2;
                freeMindTypeNode.rootTreeNode.value.y = (int) (targetWidth * yf + nodeRePointOfTargetRefer.y) - freeMindTypeNode.rootTreeNode.value.height / 2;
                // The root of a free tree has moved, so the tree is laid out again to bring its
                // children along. Free nodes inside the main tree do not get this relayout.
                freeMindTypeNode.refreshLayout(true, settingData);


            }
        }

        // Connect lines are matched by their own element id, not by the map key, and are moved the
        // same way as free nodes.
        for (Integer nodeId : nodeConnectLineDataDict.keySet()) {
            MindElementData dictLine = nodeConnectLineDataDict.get(nodeId);
            if (dictLine == null || dictLine.isEmpty() || !freeMindPoint.containsKey(dictLine.id)) {
                continue;
            }
            MindFormatCheck.MindOriginDataRelativeRootInfo freePoint = freeMindPoint.get(dictLine.id);
            if (freePoint.data == null || freePoint.data.isEmpty()
                    || freePoint.referenceData == null || freePoint.referenceData.isEmpty()) {
                continue;
            }
            //找到关联的节点
            LineMindTypeNode refernceMindNode = getNodeById(freePoint.referenceData.id);
            if (refernceMindNode.isEmpty()) continue;
            CGPoint nodeRePointOfOrigin = CGPoint.init(freePoint.data.x + freePoint.data.width / 2,
                    freePoint.data.y + freePoint.data.height / 2);
            CGPoint nodeRePointOfOriginRefer = CGPoint.init(freePoint.referenceData.x + freePoint.referenceData.width / 2,
                    freePoint.referenceData.y + freePoint.referenceData.height / 2);
            CGPoint nodeRePointOfTarget = CGPoint.init(dictLine.x + dictLine.width / 2,
                    freePoint.data.y + freePoint.data.height / 2);
            CGPoint nodeRePointOfTargetRefer = CGPoint.init(refernceMindNode.value.x + refernceMindNode.value.width / 2,
                    refernceMindNode.value.y + refernceMindNode.value.height / 2);

            float originWidth = freePoint.referenceData.width;
            float targetWidth = refernceMindNode.value.width;

            float xf = (nodeRePointOfOrigin.x - nodeRePointOfOriginRefer.x) / originWidth;
            float yf = (nodeRePointOfOrigin.y - nodeRePointOfOriginRefer.y) / originWidth;
            dictLine.x = (int) (targetWidth * xf + nodeRePointOfTargetRefer.x) - dictLine.width / 2;
            dictLine.y = (int) (targetWidth * yf + nodeRePointOfTargetRefer.y) - dictLine.height / 2;
        }

    }




    private void removeImageFromServerInData(MindElementData mindElementData, RemoveImageType imageType) {
        if (mindElementData.isEmpty()) {
            return;
        }
        if (imageType == RemoveImageType.ALL || imageType == RemoveImageType.NODE_IMAGE) {
            if (mindElementData.imageContent != null) {
                if (StringUtils.isEmpty(mindElementData.imageContent.videoUrl) == false) {
                    // The video delete result is only logged. Failure does not stop the image
                    // removal below.
                    ApiUrls.INSTANCE.deleteVideo(mindElementData.imageContent.videoUrl).jarBuild(String.class, new KHttp.Listen<String>() {
                        @Override public void onResponse(String response) {
                            Log.d("test mind", response);
                        }

                        @Override public void onError(int status, String e) {
                            super.onError(status, e);

                            Log.d("test mind", status + " " + e);

                        }
                    });
                }
                // The image key is removed even when a video was also deleted. A node with a video
                // clears both.
                removeImageFromServer(mindElementData.imageContent.key);

            }
        }

        // BACKGROUN covers both the line content background and the element's own background.
        if (imageType == RemoveImageType.ALL || imageType == RemoveImageType.BACKGROUN) {
            if (mindElementData.lineContent != null) {
                removeImageFromServer(mindElementData.lineContent.backgroundUrl);

            }
        }
        if (imageType == RemoveImageType.ALL || imageType == RemoveImageType.BACKGROUN) {
            removeImageFromServer(mindElementData.backgroundUrl);
        }
    }

    private void removeImageFromServerInNode(LineMindTypeNode node, RemoveImageType imageType) {
        removeImageFromServerInData(node.value, imageType);
    }

    /**
     * Removes views only, depth-first: the node's lines, then the node, then each child subtree.
     * The data tree is left as it is.
     */
    private void removeViewByMindNodeInUi(LineMindTypeNode mindTypeNode) {

        for (MindElementData mindElementData : getNodeLine(mindTypeNode.value.id)) {
            removeViewByMindData(mindElementData);
        }
        removeViewByMindData(mindTypeNode.value);
        for (LineMindTypeNode node : mindTypeNode.children) {
            removeViewByMindNodeInUi(node);
        }
    }

    private void removeNodeConnectLine(int selectedNodeId) {
        if (nodeConnectLineDataDict.keySet().contains(selectedNodeId)) {
            // The view is removed while the line data is still in the map, and only then is the
            // entry dropped.
            removeViewByMindData(nodeConnectLineDataDict.get(selectedNodeId));
            nodeConnectLineDataDict.remove(selectedNodeId);
        }
    }

    //全局音频
    private void setGlobalAudioView() {
        if (isGlobalAudio()) {
            delegate.setGlobalAudioIcon();
        } else {
            delegate.removeGlobalAudioIcon();
        }
    }

    //删除选中节点在服务器上的图片
    private void sendDeleteImageRequest() {
        LineMindTypeNode selectedNode = getNodeById(selectedNodeId);
        // Only keys that are server URLs are sent. Local cache paths are skipped.
        if (selectedNode.isEmpty() == false && selectedNode.value.imageContent != null
                && CacheFileManager.get().isServerUrl(selectedNode.value.imageContent.key)) {
            // The URL is read before queuing, so a later change of selection does not change which
            // image is deleted.
            final String imageUrl = selectedNode.value.imageContent.key;
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    HttpOutboundDeleteImagePacketData dataPacket = new HttpOutboundDeleteImagePacketData(imageUrl);
                    MindFacade.get().sendDeleteImageRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                            // The outcome is only logged. Node data is never changed here.
                            LogUtils.d("图片 " + imageUrl + " 删除" + data.isOperationSuccessful());
                        }
                    }, dataPacket);
                }
            });
        }
    }

    private void resizeBaoweiNode(Rect rect) {
        LineMindTypeNode mindTypeNode = getSelectedNode();
        if (mindTypeNode.isEmpty() || mindTypeNode.value.type != MindElementType.BAOWEI_VIEW) {
            return;
        }

        // Falls back to the single targetId when there is no target list.
        int rootId = mindTypeNode.value.lineContent.targetIds.isEmpty() == false
                ? mindTypeNode.value.lineContent.targetIds.get(0) : mindTypeNode.value.lineContent.targetId;
        if (getNodeById(rootId).isEmpty()) return;
        // A boundary around a root is reattached to every tree whose root is mostly covered. The
        // incoming rect is relative to the boundary, so the boundary's position is added to make
        // it absolute.
        if (isRootNode(rootId)) {
            rect.left += mindTypeNode.value.x;
            rect.right += mindTypeNode.value.x;
            rect.top += mindTypeNode.value.y;
            rect.bottom += mindTypeNode.value.y;
            List<LineMindTypeNode> rootConnects = new ArrayList<>();
            if (mainMindNodeUnit.rootTreeNode != null && mainMindNodeUnit.rootTreeNode.isEmpty() == false) {
                //寻找焦点区域大于下半的树
                if (TimeUtils.rectsIntersect(rect, mainMindNodeUnit.rootTreeNode.value.getRect())) {
                    // The test band spans the rect horizontally and the root node vertically.
                    // Example: the rect covers x 0..100 and the root sits at y 50 with height 40.
                    // The band is 100x40=4000, so the overlap must be more than 2000.
                    Rect mainRectBottom = new Rect(rect.left, mainMindNodeUnit.rootTreeNode.value.y, rect.left + rect.width()
                            , mainMindNodeUnit.rootTreeNode.value.y + mainMindNodeUnit.rootTreeNode.value.height);
                    if (TimeUtils.intersectArea(rect, mainRectBottom) > mainRectBottom.width() * mainRectBottom.height() / 2) {
                        rootConnects.add(mainMindNodeUnit.rootTreeNode);
                    }
                }
            }
            for (LineMindTypeNodeUnit mindTypeNodeUnit : freeNodes) {
                if (mindTypeNodeUnit.rootTreeNode != null && mindTypeNodeUnit.rootTreeNode.isEmpty() == false) {
                    //寻找焦点区域大于下半的树
                    if (TimeUtils.rectsIntersect(rect, mindTypeNodeUnit.rootTreeNode.value.getRect())) {
                        Rect mainRectBottom = new Rect(rect.left, mindTypeNodeUnit.rootTreeNode.value.y, rect.left + rect.width()
                                , mindTypeNodeUnit.rootTreeNode.value.y + mindTypeNodeUnit.rootTreeNode.value.height);
                        if (TimeUtils.intersectArea(rect, mainRectBottom) > mainRectBottom.width() * mainRectBottom.height() / 2) {
                            rootConnects.add(mindTypeNodeUnit.rootTreeNode);
                        }
                    }
                }
            }
            // A boundary that covers no root is deleted. Refresh, save and history still run
            // afterwards.
            if (rootConnects.isEmpty()) {
                removeData(mindTypeNode.value.id);
            } else {
                List<Integer> connectNodeIds = new ArrayList<>();
                for (LineMindTypeNode connectRoot : rootConnects) {
                    connectNodeIds.add(connectRoot.value.id);
                }
                // The first matching root becomes the main target and the parent. All matching
                // roots are kept in targetIds.
                mindTypeNode.value.lineContent.targetIds = connectNodeIds;
                mindTypeNode.value.lineContent.targetId = rootConnects.get(0).value.id;
                mindTypeNode.value.parentNodeId = mindTypeNode.value.lineContent.targetId;
            }

        } else {
            // For a boundary not around a root, every unit gets the resize request. Each unit acts
            // on the selected id.
            mainMindNodeUnit.resizeNode(rect, selectedNodeId);
            for (LineMindTypeNodeUnit mindTypeNodeUnit : freeNodes) {
                mindTypeNodeUnit.resizeNode(rect, selectedNodeId);
            }
        }


        refresh(true);
        willSave(true);
        addHostry();
    }

    //调整范围区域范围
    private void resizeContentGeneralizationNode(Rect rect) {
        LineMindTypeNode mindTypeNode = getSelectedNode();
        if (mindTypeNode.isEmpty() || mindTypeNode.value.type != MindElementType.CONTENT_GENERALIZATION) {
            return;
        }
        // A summary with no content or no targets is left unchanged, with no refresh and no
        // history entry.
        if (mindTypeNode.value.generalizationContent == null || mindTypeNode.value.generalizationContent.targetIds.isEmpty()) {
            return;
        }
        int rootId = mindTypeNode.value.generalizationContent.targetIds.get(0);
        if (getNodeById(rootId).isEmpty()) return;
        // A summary whose first target is a root is not resized, but it still triggers refresh,
        // save and a history entry.
        if (isRootNode(rootId) == false) {
            mainMindNodeUnit.resizeNode(rect, selectedNodeId);
            for (LineMindTypeNodeUnit mindTypeNodeUnit : freeNodes) {
                mindTypeNodeUnit.resizeNode(rect, selectedNodeId);
            }
        }


        refresh(true);
        willSave(true);
        addHostry();
    }

    private void serializeNodeElementsToList(LineMindTypeNode allRoot, List<LineMindTypeNode> mindTypeNodeList) {
        serializeNodeElementsToList(allRoot, mindTypeNodeList, false);
    }


    private void serializeNodeElementsToListForTimeLine(List<MindElementData> mindElementDatas) {
        // Timeline elements are gathered only when a title exists. Each time node adds its head,
        // title and desc, in that order.
        if (timeMindTypeNodeUnit != null && timeMindTypeNodeUnit.title.isEmpty() == false) {
            mindElementDatas.add(timeMindTypeNodeUnit.title);
            for (int timeNodeId : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode currTimeNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(timeNodeId);
                mindElementDatas.add(currTimeNode.head);
                mindElementDatas.add(currTimeNode.title);
                mindElementDatas.add(currTimeNode.desc);
            }
        }
    }


    private void serializeNodeElementsToListForDoubleBubble(LineMindTypeNode allRoot, List<MindElementData> mindElementDatas) {
        if (allRoot != null && allRoot.isEmpty() == false) {
            // The list is checked before adding so that a value reached through more than one
            // parent appears only once. Nodes are visited in pre-order.
            if (mindElementDatas.contains(allRoot.value) == false) {
                mindElementDatas.add(allRoot.value);
            }
            if (allRoot.children.size() == 0) {
                return;
            }
            for (int i = 0; i < allRoot.children.size(); i++) {
                serializeNodeElementsToListForDoubleBubble(allRoot.children.get(i), mindElementDatas);
            }

        }

    }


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
                    MindElementData elementDatas = MindCopyManager.get().getGeneralizationNodeLine(generalizationNode.value.id);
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
                            MindElementData elementDatas = MindCopyManager.get().getGeneralizationNodeLine(generalizationNode.value.id);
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
                                    MindElementData elementDatas = MindCopyManager.get().getGeneralizationNodeLine(generalizationNode.value.id);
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

    @Override
    public LineMindTypeNode addGeneralizationContent() {
        LineMindTypeNode targetNode = getNodeById(selectedNodeId);        //当前活动选中节点
        // Circle layout nodes cannot take a generalization, so the user is shown a tip and gets an
        // empty node.
        if (targetNode.isEmpty() || targetNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE) {
            selectAddTargetTips();
            return LineMindTypeNode.emptyMindNode();
        }
        // The main tree is tried first, then each free node until one accepts the selected id.
        LineMindTypeNode result = mainMindNodeUnit.addGeneralizationContent(selectedNodeId);
        if (result.isEmpty()) {
            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                result = nodeUnit.addGeneralizationContent(selectedNodeId);
                if (!result.isEmpty()) {
                    break;
                }
            }
        }
        if (!result.isEmpty()) {
            // In outline mode the generalization starts empty, in the outline text colour.
            if(mindDisplayType == MindDisplayType.Outline){
                GeneralizationContent generalizationContent = result.value.generalizationContent;
                generalizationContent.textColor = ThemeColors.outlineTextColor;
                generalizationContent.text =  "";
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
        return result;
    }

    @Override
    public void addGeneralizationContentForOutline() {
        LineMindTypeNode result = addGeneralizationContent();
        // The new generalization takes focus in the outline editor only when one was actually
        // added.
        if(!result.isEmpty()){
            outlineBecomeFirstResponder(result.value.id);
        }
    }

    /**
     * Records a history entry after a short delay. Nothing is recorded during undo or redo or
     * while loadData is set, so replaying a step does not add a new one. Each call cancels the
     * pending task and queues a fresh one with a delay of 300, so a burst of edits becomes one
     * entry.
     */
    public void addHostry() {
        if (backwardRetreating || forwarding || loadData != null) {
            return;
        }
        if (addHostryDelaySaveMindMapTask != null) {
            UiHandlers.removeCallback(addHostryDelaySaveMindMapTask);
            addHostryDelaySaveMindMapTask = null;
        }
        addHostryDelaySaveMindMapTask = new Runnable() {
            @Override
            public void run() {
                // The field is cleared before the work runs so a later call does not try to cancel
                // a task that has already finished.
                addHostryDelaySaveMindMapTask = null;
                EditMindmapVM.this.addHostryExecute();
            }
        };
        UiHandlers.postDelayed(addHostryDelaySaveMindMapTask, 300);
    }

    @Override
    public void addImage(int originWidth, int originHeight, int targetNodeId, Bitmap image, Bitmap compressImage, CGPoint point) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);        //当前活动选中节点
        boolean targeNodeIsImage = isNodeAddImage(targetNode);
        boolean newNode = false;
        if (!targeNodeIsImage) {
            targetNode = createFreeNode(0);
            if (targetNode.value.textContent != null) {
                targetNode.value.textContent.text = "";
            }
            newNode = true;
        }
        int imageWidth = originWidth;
        int imageHeight = originHeight;
        // Scales the image to fit inside 500 by 500 and keeps its aspect ratio. Example: 1000 by
        // 400 gives factors 0.5 and 1.25, so the smaller one makes it 500 by 200. The compound
        // assignment truncates the result back to int.
        if (originWidth > 500 || originHeight > 500) {
            float factorX = 500f / originWidth;
            float factorY = 500f / originHeight;
            float factor = Math.min(factorX, factorY);
            imageWidth *= factor;
            imageHeight *= factor;
        }
        // The copy is taken before the image changes the size. The old size is needed below to
        // keep a root node centred and to move its connection line anchors.
        MindElementData oldData = targetNode.value.copy();
        // Only an existing node can hold an earlier image, which is removed from the server before
        // it is replaced.
        if (!newNode) {
            removeImageFromServerInNode(targetNode, RemoveImageType.NODE_IMAGE);
        }
        // The full-size bitmap is stored under a fresh key and uploaded for this node. Only the
        // displayed size is scaled.
        String imageKey = CacheFileManager.generateImageKey();
        CacheFileManager.get().saveLocalImage(image, imageKey, new Size(originWidth, originHeight));
        uploadImage(imageKey,targetNode.value.id);
        ImageContent imageContent = new ImageContent(imageKey, imageWidth, imageHeight);
        // Sides that differ by less than 50 count as near square and give a circular image, so 300
        // by 320 is circular and 300 by 400 is square. Only a newly created node has its own shape
        // changed to match.
        if (Math.abs(originWidth - originHeight) < 50) {
            imageContent.shapeType = ImageShapeType.Circular;
            if (newNode) {
                targetNode.value.mindElementShape = MindElementShapeType.Circular;
            }
        } else {
            imageContent.shapeType = ImageShapeType.Square;
            if (newNode) {
                targetNode.value.mindElementShape = MindElementShapeType.Corner;
            }
        }
        // Time maps put the image left of the text. Line, bubble and double bubble maps put it on
        // top, and other types keep the ImageContent default.
        if (mindType == MindType.TIME_MAP) {
            imageContent.height = imageHeight;
            imageContent.width = imageWidth;
            imageContent.layoutType = ImageLayoutType.LAYOUT_LEFT;
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            imageContent.layoutType = ImageLayoutType.LAYOUT_TOP;
        }
        if (targetNode.value.mindElementShape == MindElementShapeType.Semicircle && imageContent.width > 300 || imageContent.height > 300) {
            targetNode.value.mindElementShape = MindElementShapeType.Corner;
        }
        targetNode.value.imageContent = imageContent;
        // The size is recalculated after imageContent is set, so width and height include the
        // image.
        MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
        nodeCalculator.calcule();
        // A root node grows around its centre. A width going from 200 to 300 moves x left by 50.
        if (isRootNode(targetNode)) {
            targetNode.value.x = oldData.x - (targetNode.value.width - oldData.width) / 2;
            targetNode.value.y = oldData.y - (targetNode.value.height - oldData.height) / 2;
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        // A new node is centred on the point. A point with a coordinate of zero or less counts as
        // unset: the map centre is used, then moved to the nearest blank space so the node does
        // not cover other elements.
        if (newNode) {
            if (point.x <= 0 || point.y <= 0) {
                point = delegate.getMindMapCentralPoint();
                MindElementHitCalculation mindElementHitCalculation = new MindElementHitCalculation();
                mindElementHitCalculation.setData(mainMindNodeUnit,  freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit,doubleBubbleMindNodeUnit);
                int nodeWidth = targetNode.value.width;
                int nodeHeight = targetNode.value.height;
                CGRect rect = mindElementHitCalculation.getMapBlankSpace(new CGRect((int) point.x - nodeWidth / 2, (int) point.y - nodeHeight / 2, nodeWidth, nodeHeight));
                point.x = rect.x + rect.width() / 2;
                point.y = rect.y + rect.height() / 2;
            }
            targetNode.value.x = (int) point.x - targetNode.value.width / 2;
            targetNode.value.y = (int) point.y - targetNode.value.height / 2;
        } else {
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Sets or clears a node background. Only topic, generalization, encircle and explain nodes
     * accept one. The url must be empty, which clears it, or a server url. The old background is
     * removed from the server in both cases.
     */
    public void addImageForNodeBackgroun(int targetNodeId, String url) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty()) {
            selectAddTargetTips();
            return;
        }
        if (targetNode.value.type != MindElementType.MAIN_SUBJECT && targetNode.value.type != MindElementType.SUBJECT && targetNode.value.type != MindElementType.SON_SUBJECT && targetNode.value.type != MindElementType.CONTENT_GENERALIZATION && targetNode.value.type != MindElementType.BAOWEI_VIEW && targetNode.value.type != MindElementType.EXPLAIN) {
            return;
        }
        //非空且不是服务器地址时不处理
        if (!StringUtils.isEmpty(url) && !CacheFileManager.get().isServerUrl(url)) {
            return;
        }
        removeImageFromServerInNode(targetNode, RemoveImageType.BACKGROUN);
        // Encircle views keep their background on lineContent, not on the element itself.
        if (targetNode.value.type == MindElementType.BAOWEI_VIEW) {
            targetNode.value.lineContent.backgroundUrl = url;
        } else {
            targetNode.value.backgroundUrl = url;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }


    /**
     * An empty url removes the LaTeX content. Only nodes with text or generalization content
     * accept it.
     */
    public void addLatext(int targetNodeId, String url) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty())
            return;
        if (targetNode.value.textContent == null && targetNode.value.generalizationContent == null)
            return;
        if (StringUtils.isEmpty(url)) {
            targetNode.value.latexContent = null;
        } else {
            LatexContent latexContent = new LatexContent();
            latexContent.text = url;
            targetNode.value.latexContent = latexContent;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void addLink(String link, int targetNodeId) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty()) {
            return;
        }
        if (targetNode.value.linkElementContent == null) {
            ArrayList<String> links = new ArrayList<>();
            links.add(link);
            LinkElementContent linkElement = new LinkElementContent(links, 20, 20);
            targetNode.value.linkElementContent = linkElement;
        } else {
            // The newest link is inserted first.
            targetNode.value.linkElementContent.links.add(0, link);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * When no node has the id, a free node is made with this text, sized from its text alone and
     * centred on searchPoint. Otherwise text is added to topic or generalization nodes, after a
     * space if text is already there. Other node types are left unchanged and nothing is saved.
     */
    public void addTextInFreeNode(String text, CGPoint searchPoint, int targetNodeId) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);        //当前活动选中节点
        if (targetNode.isEmpty()) {
            targetNode = createFreeNode(0);
            if (targetNode.value.textContent != null) {
                targetNode.value.textContent.text = text;
            }
            MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
            nodeCalculator.caluleText();
            targetNode.value.x = (int) searchPoint.x - targetNode.value.width / 2;
            targetNode.value.y = (int) searchPoint.y - targetNode.value.height / 2;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }
        if (targetNode.value.textContent != null && (targetNode.value.type == MindElementType.MAIN_SUBJECT || targetNode.value.type == MindElementType.SUBJECT || targetNode.value.type == MindElementType.SON_SUBJECT)) {
            if (TimeUtils.isMindEditLabel(targetNode.value.textContent.text)) {
                targetNode.value.textContent.text = text;
            } else {
                targetNode.value.textContent.text = targetNode.value.textContent.text + " " + text;
            }
            MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
            nodeCalculator.caluleText();
            refresh(true);
            willSave(true);
            addHostry();
        } else if (targetNode.value.generalizationContent != null && targetNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            if (TimeUtils.isMindEditLabel(targetNode.value.generalizationContent.text)) {
                targetNode.value.generalizationContent.text = text;
            } else {
                targetNode.value.generalizationContent.text = targetNode.value.generalizationContent.text + " " + text;
            }
            MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
            nodeCalculator.caluleText();
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void addVideo(int originWidth, int originHeight, int targetNodeId, Bitmap image, Bitmap compressImage, CGPoint point, String url) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);        //当前活动选中节点
        boolean targeNodeIsImage = isNodeAddImage(targetNode);
        boolean newNode = false;
        if (!targeNodeIsImage) {
            targetNode = createFreeNode(0);
            if (targetNode.value.textContent != null) {
                targetNode.value.textContent.text = "";
            }
            newNode = true;
        }
        int imageWidth = originWidth;
        int imageHeight = originHeight;
        if (originWidth > 500 || originHeight > 500) {
            float factorX = 500f / originWidth;
            float factorY = 500f / originHeight;
            float factor = Math.min(factorX, factorY);
            imageWidth *= factor;
            imageHeight *= factor;
        }
        MindElementData oldData = targetNode.value.copy();
        if (!newNode) {
            removeImageFromServerInNode(targetNode, RemoveImageType.NODE_IMAGE);
        }
        String imageKey = CacheFileManager.generateImageKey();
        CacheFileManager.get().saveLocalImage(image, imageKey, new Size(originWidth, originHeight));
        uploadImage(imageKey,targetNode.value.id);
        if(!StringUtils.isEmpty(url)){
            uploadVideo(imageKey,targetNode.value.id,url);
        }
        ImageContent imageContent = new ImageContent(imageKey, imageWidth, imageHeight);
        imageContent.shapeType = ImageShapeType.Square;
        if (mindType == MindType.TIME_MAP) {
            imageContent.height = imageHeight;
            imageContent.width = imageWidth;
            imageContent.layoutType = ImageLayoutType.LAYOUT_LEFT;
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            imageContent.layoutType = ImageLayoutType.LAYOUT_TOP;
        }
        if(url != null){
            imageContent.videoUrl = url;
        }
        if (targetNode.value.mindElementShape == MindElementShapeType.Semicircle) {
            targetNode.value.mindElementShape = MindElementShapeType.Corner;
        }
        targetNode.value.imageContent = imageContent;
        MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
        nodeCalculator.calcule();
        if (isRootNode(targetNode)) {
            targetNode.value.x = oldData.x - (targetNode.value.width - oldData.width) / 2;
            targetNode.value.y = oldData.y - (targetNode.value.height - oldData.height) / 2;
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        if (newNode) {
            if (point.x <= 0 || point.y <= 0) {
                point = delegate.getMindMapCentralPoint();
                MindElementHitCalculation mindElementHitCalculation = new MindElementHitCalculation();
                mindElementHitCalculation.setData(mainMindNodeUnit,  freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
                int nodeWidth = targetNode.value.width;
                int nodeHeight = targetNode.value.height;
                CGRect rect = mindElementHitCalculation.getMapBlankSpace(new CGRect((int) point.x - nodeWidth / 2, (int) point.y - nodeHeight / 2, nodeWidth, nodeHeight));
                point.x = rect.x + rect.width() / 2;
                point.y = rect.y + rect.height() / 2;
            }
            targetNode.value.x = (int) point.x - targetNode.value.width / 2;
            targetNode.value.y = (int) point.y - targetNode.value.height / 2;
        } else {
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }


    /**
     * Does nothing unless the node already has image content, and then records no history.
     */
    public void addVideoByServerUrl(int targetNodeId, String videoImageUrl) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty())
            return;
        if(targetNode.value.imageContent != null){
            targetNode.value.imageContent.videoUrl = videoImageUrl;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void addYoungerBrotherMindElement() {
        addYoungerBrotherMindElement(true);
    }

    /**
     * Spaces the selected root nodes so the horizontal gaps between them are equal. Each node is
     * measured by the rect of the whole unit it roots, so complete subtrees are spaced. Encircle
     * views and connection lines are left out, and fewer than two measured rects means nothing
     * changes.
     */
    public void averageDistributionHorizontal() {
        List<MindElementData> selectRootNodes = getSelectedRootNodes();
        if (selectRootNodes.isEmpty())
            return;
        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData mindElement : selectRootNodes) {
            if (mindElement.type == MindElementType.BAOWEI_VIEW || mindElement.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            LineMindTypeNode result = mainMindNodeUnit.getNodeById(mindElement.id);
            if (!result.isEmpty()) {
                rectMap.put(mindElement.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            LineMindTypeNode doubleMindBubbleMaynode = doubleBubbleMindNodeUnit.getNodeById(mindElement.id);
            if (!doubleMindBubbleMaynode.isEmpty()) {
                rectMap.put(mindElement.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            MindElementData timeMindNode = timeMindTypeNodeUnit.getNodeById(mindElement.id);
            if (!timeMindNode.isEmpty()) {
                rectMap.put(mindElement.id, timeMindTypeNodeUnit.getRect());
                continue;
            }
            for (LineMindTypeNodeUnit freeNode : freeNodes) {
                LineMindTypeNode newresult = freeNode.getNodeById(mindElement.id);
                if (!newresult.isEmpty()) {
                    rectMap.put(mindElement.id, freeNode.getRectWithoutEncircle());
                    break;
                }
            }
        }
        if (rectMap.isEmpty() || rectMap.size() == 1)
            return;
        // 2000000 is a start value above any expected x, so the first rect always sets minX.
        int minX = 2000000;
        int maxX = 0;
        int totalWidth = 0;
        for (Integer elementId : rectMap.keySet()) {
            CGRect nodeRect = rectMap.get(elementId);
            if (minX > nodeRect.x) {
                minX = nodeRect.x;
            }
            if (maxX < nodeRect.x + nodeRect.width()) {
                maxX = nodeRect.x + nodeRect.width();
            }
            totalWidth += nodeRect.width();
        }
        //排序
        Collections.sort(selectRootNodes, new Comparator<MindElementData>() {
            @Override
            public int compare(MindElementData o1, MindElementData o2) {
                CGRect rect1 = rectMap.get(o1.id);
                CGRect rect2 = rectMap.get(o2.id);
                if (rect1.x == rect2.x) {
                    return 0;
                } else if (rect1.x < rect2.x) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        // The gap is the span minus the summed widths, shared over count minus one gaps. Example:
        // rects at x 0 width 100, x 150 width 50 and x 400 width 100 give minX 0, maxX 500, total
        // 250 and a gap of (500 - 250) / 2 = 125. The middle one moves to x 225 and the last stays
        // at 225 + 50 + 125 = 400. Integer division drops any remainder, and the gap is negative
        // when the rects overlap.
        int junXX = (maxX - minX - totalWidth) / (selectRootNodes.size() - 1);
        int forX = 0;
        for (int index = 0; index < selectRootNodes.size(); index++) {
            MindElementData selectnode = selectRootNodes.get(index);
            if (rectMap.containsKey(selectnode.id)) {
                CGRect selectRect = rectMap.get(selectRootNodes.get(index).id);
                // The first node stays put. forX always holds the left edge that the next node
                // must take, so the outermost nodes keep their places and only the inner ones
                // shift.
                if (index > 0) {
                    int offset = forX - selectRect.x;
                    // Connection lines are adjusted while the node still has its old x, before the
                    // offset is applied.
                    nodeMoveCheckConnectLines(selectnode, -offset, 0);
                    selectnode.x += offset;
                    forX += selectRect.width() + junXX;
                } else {
                    forX = selectRect.x + selectRect.width() + junXX;
                }
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }


    /**
     * 回向后退
     */
    @Override
    public void backwardRetreat() {
        //如果当前已经是第一步了
        if (currentHistoryIndex == 0 || historyList.size() < (currentHistoryIndex + 1)) {
            // Nothing to undo when already at the first entry, or when the index points past the
            // end of the list.
            delegate.setBackwardRetreatEnable(false);
            return;
        }

        // Step the index back first, then restore the entry it now points at. The flag marks that
        // a restore is running until the end of this method.
        currentHistoryIndex--;
        backwardRetreating = true;

        MindHistoryData history = historyList.get(currentHistoryIndex);
        globalLayout = history.globalLayout;
        globalLineLayout = history.globalLineLayout;
        mindBGColor = history.mindBGColor;
        settingData = history.settingData.copy();
        // The restored tight-mode setting is pushed into Config before refresh, so the layout
        // below uses the restored edge insets.
        Config.setTightModeEdgeInsets(settingData.tightMode);
        // Views for elements that are absent from the restored entry are removed while the current
        // units still hold them.
        List<Integer> delNodeIds = findRemoveDatas(history);

        for (int id : delNodeIds) {
            removeData(id);
        }

        // Lines that join the root, fishbone right lines, form lines and radiation-map lines are
        // taken off the view here. The unit holding them is replaced below, so they would
        // otherwise stay on screen.
        for (int key : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData data = mainMindNodeUnit.lineMindElementDataDict.get(key);
            if (data.isEmpty() || data.lineContent == null) {
                continue;
            }
            if (data.lineContent.targetId == mainMindNodeUnit.rootTreeNode.value.id) {
                removeViewByMindData(data);
            } else if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                removeViewByMindData(data);
            } else if (data.type == MindElementType.FORM_LINE) {
                removeViewByMindData(data);
            } else if (data.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                removeViewByMindData(data);
            }
        }

        for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
            for (int key : nodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData data = nodeUnit.lineMindElementDataDict.get(key);
                if (data.isEmpty() || data.lineContent == null) {
                    continue;
                }
                if (data.lineContent.targetId == nodeUnit.rootTreeNode.value.id) {
                    removeViewByMindData(data);
                } else if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                    removeViewByMindData(data);
                } else if (data.type == MindElementType.FORM_LINE) {
                    removeViewByMindData(data);
                } else if (data.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(data);
                }
            }
        }

        // Each unit is restored as a copy, so later edits never alter the stored entry and it can
        // be restored again. The main and double-bubble units are replaced only when the entry has
        // them; the time unit is always copied.
        if (history.mainMindNodeUnit != null) {
            mainMindNodeUnit = history.mainMindNodeUnit.copy();
        }
        // This local list shadows the field until it is assigned below.
        List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
        for (LineMindTypeNodeUnit nodeUnit : history.freeNodes) {
            freeNodes.add(nodeUnit.copy());
        }
        this.freeNodes = freeNodes;


        nodeConnectLineDataDict.clear();
        for (int key : history.nodeConnectLineDataDict.keySet()) {
            nodeConnectLineDataDict.put(key, history.nodeConnectLineDataDict.get(key).copy());
        }

        if (history.doubleBubbleMindNodeUnit != null) {
            doubleBubbleMindNodeUnit = history.doubleBubbleMindNodeUnit.copy();
        }

        timeMindTypeNodeUnit = history.timeMindTypeNodeUnit.copy();

        delegate.changMindBackgroundColor(mindBGColor);

        // No addHostry here: an undo must not push a new entry. Forward becomes possible because a
        // later entry now exists.
        refresh(true);
        willSave(true);
        delegate.setBackwardRetreatEnable(currentHistoryIndex == 0 ? false : true);
        delegate.setForwardEnable(true);
        backwardRetreating = false;
    }

    public void backwardRetreatForSetStyle() {
        // Step back, then drop the entry just after the current one, so the undone style change
        // cannot be redone. Forward stays enabled only if entries remain past the index.
        backwardRetreat();
        if (historyList.size() > currentHistoryIndex + 1) {
            historyList.remove(currentHistoryIndex + 1);
        }
        delegate.setForwardEnable(currentHistoryIndex == historyList.size() - 1 ? false : true);
    }

    // 垂直居中对齐
    public void centreVerticalAlignment() {
        // The alignment and distribution methods below all follow one pattern. Each selected root
        // maps to the rect of the whole unit containing it, so an entire tree moves as one block.
        // Encircle views and connect lines are skipped.
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (rectMap.isEmpty()) return;

        // This is a starting minimum that any real y replaces. The strict comparison keeps the
        // first rect found at the smallest y, in HashMap iteration order.
        int minY = 2000000;
        int centerX = 0;
        for (int key : rectMap.keySet()) {
            if (minY > rectMap.get(key).y) {
                minY = rectMap.get(key).y;
                centerX = rectMap.get(key).x + rectMap.get(key).width() / 2;
            }
        }
        for (int key : rectMap.keySet()) {
            LineMindTypeNode node = getNodeById(key);
            CGRect rect = rectMap.get(key);
            if (node.isEmpty()) continue;

            // Each block's centre x is moved onto the top block's centre. For example, top x=100,
            // width=200 gives centerX=200; a block at x=50, width=60 has centre 80, so
            // offsetX=120.
            int offsetX = centerX - (rect.x + rect.width() / 2);
            // The connect lines are adjusted before the node moves, and with the opposite sign of
            // the shift.
            nodeMoveCheckConnectLines(node.value, -offsetX, 0);
            node.value.x += offsetX;
        }

        // Refresh relays out before willSave and addHostry, so the saved state and history entry
        // hold the new positions.
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void bottomAlignment() {
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (rectMap.isEmpty()) return;

        int maxY = 0;
        for (int key : rectMap.keySet()) {
            // Bottoms are aligned to the lowest bottom. Rects ending at 300 and 250 give maxY=300,
            // and the second moves down by 50.
            maxY = Math.max(maxY, rectMap.get(key).y + rectMap.get(key).height());
        }

        for (int key : rectMap.keySet()) {
            LineMindTypeNode node = getNodeById(key);
            CGRect rect = rectMap.get(key);
            if (node.isEmpty()) continue;

            int offsetY = maxY - (rect.y + rect.height());
            nodeMoveCheckConnectLines(node.value, 0, -offsetY);
            node.value.y += offsetY;
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    // 水平居中对齐
    public void centreHorizontalAlignment() {
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (rectMap.isEmpty()) return;

        // This uses the leftmost block as the reference. Every block's vertical centre is moved
        // onto its centre y.
        int minX = 2000000;
        int centerY = 0;
        for (int key : rectMap.keySet()) {
            if (minX > rectMap.get(key).x) {
                minX = rectMap.get(key).x;
                centerY = rectMap.get(key).y + rectMap.get(key).height() / 2;
            }
        }

        for (int key : rectMap.keySet()) {
            LineMindTypeNode node = getNodeById(key);
            CGRect rect = rectMap.get(key);
            if (node.isEmpty()) continue;

            int offsetY = centerY - (rect.y + rect.height() / 2);
            nodeMoveCheckConnectLines(node.value, 0, -offsetY);
            node.value.y += offsetY;
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    public void averageDistributionVertical() {
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }
            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        // At least two rects are needed, because the gap divides by the count minus one.
        if (rectMap.isEmpty() || rectMap.size() == 1) return;
        int minY = 2000000;
        int maxY = 0;
        int sumHeight = 0;
        for (int key : rectMap.keySet()) {
            CGRect rect = rectMap.get(key);
            if (minY > rect.y)
                minY = rect.y;
            if (maxY < rect.y + rect.height())
                maxY = rect.y + rect.height();
            sumHeight += rect.height();
        }

        // This sorts the selection list itself, top to bottom by rect y.
        Collections.sort(nodes, new Comparator<MindElementData>() {
            @Override
            public int compare(MindElementData lhs, MindElementData rhs) {
                CGRect rect1 = rectMap.get(lhs.id);
                CGRect rect2 = rectMap.get(rhs.id);

                if (rect1.y == rect2.y)
                    return 0;
                if (rect1.y < rect2.y)
                    return -1;
                return 1;
            }
        });

        // The leftover span is shared equally between the gaps, with integer division. Blocks
        // spanning 0..500 with heights 100, 100 and 100 give space=(500-300)/2=100. Overlapping
        // blocks give a negative space.
        int space = (maxY - minY - sumHeight) / (nodes.size() - 1);
        int y = 0;
        for (int i = 0; i < nodes.size(); i++) {
            MindElementData data = nodes.get(i);
            if (rectMap.containsKey(data.id)) {
                CGRect rect = rectMap.get(data.id);
                // The topmost block stays where it is; y tracks where the next block's top goes.
                if (i > 0) {
                    int offsetY = y - rect.y;
                    nodeMoveCheckConnectLines(data, 0, -offsetY);
                    data.y += offsetY;
                    y += rect.height() + space;
                } else {
                    y = rect.y + rect.height() + space;
                }
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void changMindBackgroundColor(int color, boolean isSave) {
        // Setting the same colour does nothing and records no history entry. isSave decides
        // whether this change becomes an undo step.
        if (mindBGColor != color) {
            mindBGColor = color;
            mainMindNodeUnit.setMindBGColor(mindBGColor);
            for (LineMindTypeNodeUnit unit : freeNodes) {
                unit.setMindBGColor(mindBGColor);
            }
            if (isSave) {
                willSave(true);
                addHostry();
            }
        }
    }

    public void changeAlignmentType(MindElementAlignmentType type) {
        // A multi-selection takes precedence. Within it, only subject, son-subject, main-subject
        // and generalization elements take the alignment. Without one, the single selected node
        // takes it whatever its type.
        if (!selectedList.isEmpty()) {
            for (MindElementData data : selectedList) {
                if (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT
                        || data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION)
                    data.alignmentType = type;
            }
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }

        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty())
            return;
        node.value.alignmentType = type;

        refresh(true);
        willSave(true);
        addHostry();
    }

    public void changeImageSize(int newWidth, int newHeight) {
        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty() || node.value.imageContent == null)
            return;

        // The copy keeps the old size and position for re-centring after the new size is
        // calculated.
        LineMindTypeNode oldNode = node.copy();
        MindElementContent imageContent = node.value.imageContent;
        // An unchanged size returns early, so no history entry is added.
        if (imageContent.width == newWidth && imageContent.height == newHeight)
            return;

        imageContent.width = newWidth;
        imageContent.height = newHeight;
        MindElementCalculation calculation = new MindElementCalculation(node.value);
        calculation.calcule();

        if (isRootNode(oldNode)) {
            // A root node keeps its centre while it grows or shrinks. Width 100 to 140 moves x
            // left by 20; odd differences truncate. Other nodes are placed by the layout on
            // refresh.
            node.value.x = oldNode.value.x - (node.value.width - oldNode.value.width) / 2;
            node.value.y = oldNode.value.y - (node.value.height - oldNode.value.height) / 2;

            // Only root nodes have their connect-line end points corrected for the size change.
            checkNodeConnectLinePointByChangeSize(oldNode.value, node.value);
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * 改变是否开启自由布局模式
     *
     * @param branchNodeFreelayout
     */
    public void changeBranchNodeFreelayout(boolean branchNodeFreelayout) {
        // The switch is ignored when the free-layout mode does not apply to this map.
        if (!isBranchNodeFreelayoutMode())
            return;

        // Acts only on an actual change, so repeated calls add no history entries.
        if (settingData.branchNodeFreelayout.isValue() != branchNodeFreelayout) {
            settingData.branchNodeFreelayout.setValue(branchNodeFreelayout);
            resetRootNodeChildBranchNodeFreelayout();

            refresh(true);
            willSave(true);
            addHostry();
        }
    }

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
                if (MathUtils.distance(CGPoint.init(pointX, pointY), CGPoint.init(nodeUnitById.value.x, nodeUnitById.value.y)) > 20.0F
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
            nodeUnit.value.remarksElementContent = new RemarksElementContent(value, 20, 20);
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

    /**
     * Removes every view before the matching data is dropped, because the views are found through
     * the data dictionaries. Only the unit for the current mind type is cleared.
     */
    public void clearAllDataAndView() {
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // An empty root returns before the connect lines, free nodes and history are cleared,
            // so those stay as they were.
            if (mainMindNodeUnit.rootTreeNode == null || mainMindNodeUnit.rootTreeNode.isEmpty()) return;
            for (int i : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.lineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.mainMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.generalizationLineMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.generalizationLineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.generalizationMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.encircleMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            for (int i : mainMindNodeUnit.explainMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.explainMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            // Must run after the loops above; clearing first would leave the views on screen with
            // nothing to look them up.
            mainMindNodeUnit.clearAllData();
        } else if (mindType == MindType.TIME_MAP) {
            // A time map is treated as empty when its title element is missing or empty.
            if (timeMindTypeNodeUnit.title == null || timeMindTypeNodeUnit.title.isEmpty()) return;
            removeViewByMindData(timeMindTypeNodeUnit.title);
            removeViewByMindData(timeMindTypeNodeUnit.baseLine);

            for (int i : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode ele = timeMindTypeNodeUnit.mainMindElementDataDict.get(i);
                removeViewByMindData(ele.head);
                removeViewByMindData(ele.title);
                removeViewByMindData(ele.desc);
            }

            timeMindTypeNodeUnit.clearAllData();


        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (doubleBubbleMindNodeUnit.rootTreeNode == null || doubleBubbleMindNodeUnit.rootTreeNode.isEmpty())
                return;


            for (int i : doubleBubbleMindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = doubleBubbleMindNodeUnit.lineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            for (int i : doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData mindElementData = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }

            for (MindElementData mindElementData : doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
                removeViewByMindData(mindElementData);
            }

            doubleBubbleMindNodeUnit.clearAllData();
        }

        // Connect lines and free nodes are shared by all mind types, so they are cleared whatever
        // the branch above did.
        for (int i : nodeConnectLineDataDict.keySet()) {
            MindElementData mindElementData = nodeConnectLineDataDict.get(i);
            removeViewByMindData(mindElementData);
        }
        nodeConnectLineDataDict.clear();

        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
            for (int i : lineMindTypeNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.lineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.mainMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.generalizationLineMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.generalizationLineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.generalizationMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.generalizationMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.encircleMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            for (int i : lineMindTypeNodeUnit.explainMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.explainMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
        }
        // The history index is reset together with the list so it never points past the end.
        // Unlike clearHistListData, the undo buttons are not updated here.
        historyList.clear();
        freeNodes.clear();
        currentHistoryIndex = 0;
    }

    public void clearChangeDataStyleId() {
        settingData.changeDataStyleId.clear();
    }


    /**
     * Empties the undo history and greys out both backward and forward buttons, so neither can
     * point past the empty list.
     */
    public void clearHistListData() {
        historyList.clear();
        currentHistoryIndex = 0;
        delegate.setBackwardRetreatEnable(false);
        delegate.setForwardEnable(false);
    }


    @Override
    public void clearSelected() {
        selectedList.clear();
        selectedNodeId = IdGenerator.INVALID_ID;
        timeMindTypeNodeUnit.clearSelected();
        mainMindNodeUnit.clearSelected();
        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
            lineMindTypeNodeUnit.clearSelected();
        }
        refresh(true);
    }

    /**
     * Drops all rich text style cells on the node and its generalization content, then measures
     * the text again, since the styling changes its size.
     */
    public void clearTextStyle(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);

        if (node.isEmpty()) return;

        if (node.value.textContent != null) {
            node.value.textContent.styleCells = new ArrayList<>();
        }

        if (node.value.generalizationContent != null) {
            node.value.generalizationContent.styleCells = new ArrayList<>();
        }

        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
        mindElementCalculation.caluleText();
        refresh(true);
        willSave(true);
        // Refresh, save and history run in this order so the saved state and the history entry
        // both hold the measured layout.
        addHostry();
    }

    /**
     * Returns the hit element, or an empty element when nothing is hit.
     */
    public MindElementData clickPoints(CGPoint point) {
        MindElementData mindElementData = hitPoint(point);

        if (mindElementData.isEmpty()) {
            System.out.println("click isEmpty");
        } else {


            setClickPoint(point, mindElementData.id);
            MindElementType mindElementType = mindElementData.type;

            // Only connect lines, encircle views, an already selected time line base and
            // statistics content notify the delegate. Other elements are just marked as clicked.
            if (mindElementType == MindElementType.NODE_CONNECT_LINE || mindElementType == MindElementType.BAOWEI_VIEW)
                delegate.onSelected(mindElementData, point);
            else if (mindElementType == MindElementType.TIME_LINE_BASE_ELEMENT && mindElementData.selected())
                delegate.onSelected(mindElementData, point);
            else if (mindElementData.isStatisticsContent())
                delegate.onSelected(mindElementData, point);

        }

        // Runs whether or not something was hit, so a free node is added at the tapped point even
        // over an existing element.
        if (isAddFreeNode) addFreeNodeByPoint(point);

        return mindElementData;

    }

    /**
     * Copies the line colors of a style cell into the settings and the main unit. Entries with no
     * line content are skipped. Colors apply only when at least two remain: three cells, one with
     * null content, give two colors and apply; a single color leaves the current colors unchanged.
     */
    public void collectionStyleLineColor(StyleModelCellData cellData) {
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (cellData == null || cellData.subjectLineData == null || cellData.subjectLineData.isEmpty())
                return;

            List<Integer> cs = new ArrayList<>();
            for (int i = 0; i < cellData.subjectLineData.size(); i++) {
                LineElementContent lineElementContent = cellData.subjectLineData.get(i).lineContent;
                if (lineElementContent != null) cs.add(lineElementContent.color);
            }
            if (cs.size() > 1) {
                settingData.lineColor = cs;
                mainMindNodeUnit.setLineColors(cs);
            }
        }

    }

    public void creatCustomStyle(StyleModelPanel stylePanel) {
        MindMapStyleHandle mindMapStyleHandle = new MindMapStyleHandle(EditMindmapVM.this, mindType, globalLayout, globalLineLayout, mindDisplayType, mindBGColor);
        mindMapStyleHandle.setData(mainMindNodeUnit, freeNodes, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit, nodeConnectLineDataDict)
                .creatCustomStyle(stylePanel);
    }

    /**
     * Runs on the IO queue; view work is posted to the UI thread. An empty sheet gets new detail
     * and preview records. Otherwise the loaded data is shown and saved.
     */
    protected void createData(String sheetId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if (isSheetPageEmpty()) {

                    mindDetailsID = StorageManager.get().createMindDetails(AppUiUtils.getString(R.string.Mind_Edit_Main_Idea));
                    // The preview is created after the details because it stores the details id.
                    mindPreviewID = StorageManager.get().createMindPreview(AppUiUtils.getString(R.string.Mind_Edit_Main_Idea), "", mindDetailsID, mindType.getValue());
                    if (mindMapParentId != -1) {
                        MindFileDescribe mindMapFileData = StorageManager.get().readMindFileDescribeById(mindMapParentId);
                        // childIds is a comma separated list of preview ids: an empty list becomes
                        // "15", and "12" becomes "12,15".
                        if (mindMapFileData.childIds.length() > 0) {
                            mindMapFileData.childIds += "," + mindPreviewID;
                        } else {
                            mindMapFileData.childIds = String.valueOf(mindPreviewID);
                        }
                        // The empty check is repeated just before the parent's child list is
                        // written.
                        if (isSheetPageEmpty()) {
                            StorageManager.get().saveMindFileChilds(mindMapParentId, mindMapFileData.childIds);
                        }
                    }
                    setPreviewImageKey();
                    initData();

                    UiHandlers.post(() -> {
                        if (mindDisplayType == MindDisplayType.Outline && (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP)) {
                            setMindMindDisplay(false);
                        }
                        // Draws once without the flag, applies rainbow colors for style indexes 2
                        // and 37, then draws again with them.
                        refresh(false);
                        if (mindMapStyleColor.currentSelectedIndex == 2) {
                            onChangeRainbowColor(0);
                        } else if (mindMapStyleColor.currentSelectedIndex == 37) {
                            onChangeRainbowColor(31, true);
                        }
                        refresh(true);
                        mainMindNodeUnit.setlineThicken();
                        delegate.changMindBackgroundColor(mindMapStyleColor.getMindMapFillColor());

                        CGRect rect = getMindContentRect();
                        delegate.mindContentDisplay(rect);

                        willSave(true);
                        // A new sheet is saved before its first history entry, so undo starts from
                        // the stored state.
                        addHostry();

                        savePreviewImage(false);

                    });

                } else {
                    setPreviewImageKey();
                    initData();
                    UiHandlers.post(() -> {

                        if (mindDisplayType == MindDisplayType.Outline && (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP)) {
                            setMindMindDisplay(false);
                        }

                        refresh(false);

                        if (mindMapStyleColor.currentSelectedIndex == 2) {
                            onChangeRainbowColor(0);
                        } else if (mindMapStyleColor.currentSelectedIndex == 37) {
                            onChangeRainbowColor(31, true);
                        }
                        refresh(true);

                        mainMindNodeUnit.setlineThicken();

                        delegate.changMindBackgroundColor(mindMapStyleColor.getMindMapFillColor());
                        CGRect rect = getMindContentRect();
                        delegate.mindContentDisplay(rect);

                        addHostry();
                        savePreviewImage(false);

                        // An existing sheet is saved after the view is rebuilt. The listener gets
                        // the serialized data only when it is longer than 100 characters.
                        executeSave(true);
                        if (sheetPageCreateListen != null) {
                            String s = generalSave();
                            if (!StringUtils.isEmpty(s) && s.length() > 100) {
                                sheetPageCreateListen.listen(sheetId, s, "", true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Refused with a toast until sheet data has finished loading. The sheet id is set at once; the
     * rest runs on the IO queue.
     */
    public void createLocalSheet(String sheetId, MindType mindType, NodeLayoutType globalLayout, LineLayout globalLineLayout, int styleIndex, MindDisplayType mindDisplayType) {
        if (!isUpSheetDataFinish) {
            ToastUtils.showToast(R.string.wait_for_load);
            return;
        }
        setSheetId(sheetId);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // Clears the old map before initConfig changes mindType, so the branch for the map
                // being left is used.
                clearAllDataAndView();
                initConfig(-1, -1, mindType, globalLayout, globalLineLayout, styleIndex, mindDisplayType);
                if (delegate != null) {
                    delegate.clearViewForChangeMindMap();
                    delegate.setMindType(mindType);
                }
                // Disables writes to the database before dependents are registered and createData
                // is queued. createData is queued after this task on the same IO queue.
                setSaveDataToDB(false);
                registerDependent();
                createData(sheetId);
            }
        });

    }

    /**
     * Removes the LaTeX content of a node. Does nothing unless the node has text or generalization
     * content and non-empty LaTeX text.
     */
    public void delLatext(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) return;
        if (node.value.textContent == null && node.value.generalizationContent == null) return;

        if (node.value == null || node.value.isEmpty()) return;

        if (node.value.latexContent == null || StringUtils.isEmpty(node.value.latexContent.text))
            return;
        node.value.latexContent = null;
        refreshSaveAddHostrry();
    }

    /**
     * Acts on the selected node. A history entry is added only when a task was actually removed.
     */
    public void deleteTask() {
        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty()) return;
        if (node.value.taskContent != null) {
            node.value.taskContent = null;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void editLink(int nodeId) {
        // An empty node ends here; the panel opens only when the node already has link content.
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty())
            return;
        if (node.value.isContainLinkContent())
            delegate.showAddLinkPanel(node);
    }

    /**
     * Adds, updates or removes the view of every element for the current mindType and display
     * mode; clear is passed through to every add-or-change call.
     */
    void drawElements(boolean clear) {
        // While loadData holds a value nothing is drawn and the delegate gets no layout refresh,
        // so callers must clear it before expecting views to appear.
        if (loadData != null) return;
        // Outline mode draws node views only for line and bubble maps, refreshes the layout and
        // returns early, so free-tree lines, connection lines and the audio view are not touched
        // in this mode.
        if (mindDisplayType == MindDisplayType.Outline) {
            List<LineMindTypeNode> sequence = new ArrayList<>();
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {

                serializeNodeElementsToList(mainMindNodeUnit.rootTreeNode, sequence);
                for (LineMindTypeNodeUnit freeNode : freeNodes) {
                    serializeNodeElementsToList(freeNode.rootTreeNode, sequence);
                }
                String ids = "";
                for (int i = 0; i < sequence.size(); i++) {
                    LineMindTypeNode node = sequence.get(i);
                    MindElementData data = node.value;
                    if (data.textContent != null) {
                        ids += node.value.textContent.text + ", ";
                    } else if (data.generalizationContent != null) {
                        ids += node.value.generalizationContent.text + ", ";
                    }
                }
                System.out.println("ids-> " + ids);

                for (int i = 0; i < sequence.size(); i++) {
                    // The index passed here is the node's position in the flattened sequence, main
                    // tree first and then the free trees in list order, so changing the traversal
                    // reorders the outline.
                    mindNodeViewAddAndChange(sequence.get(i).value, clear, i, globalLayout);
                }
            }
            delegate.refreshMindLayout();
            return;
        }

        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // Fish-right lines are held back and drawn only after every other line of the main
            // tree, using each element's own layout rather than globalLayout.
            List<MindElementData> shotBezierDatas = new ArrayList<>();
            for (int elementKey : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.lineMindElementDataDict.get(elementKey);
                // Entries that are empty or have no lineContent are neither drawn nor removed, so
                // any view they already have is left as it was.
                if (element.isEmpty()) {continue;}
                if (element.lineContent == null) {continue;}
                if (element.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                    LineMindTypeNode targetNode = getNodeById(element.lineContent.targetId);
                    // Only the first child of the target is checked: the circle line stays only
                    // under a circle root whose target's first child is neither hidden nor
                    // layout-hidden.
                    if (mainMindNodeUnit.rootTreeNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE &&
                            !targetNode.children.isEmpty() && !targetNode.children.get(0).value.isHidden &&
                            !targetNode.children.get(0).value.isLayoutHidden) {
                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                    continue;
                }
                if (element.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {

                    if (element.lineContent == null) {
                        removeViewByMindData(element);
                        continue;
                    }
                    LineMindTypeNode targetNode = getNodeById(element.lineContent.targetId);
                    if (targetNode.isEmpty() || targetNode.children.isEmpty() ||
                            targetNode.children.get(0).value.isHidden || targetNode.value.layout != NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        removeViewByMindData(element);
                        continue;
                    }
                    shotBezierDatas.add(element);
                    continue;
                }
                // in form layout, visible lines other than braces and encircles go on to the checks below
                if (mainMindNodeUnit.globalLayout == NodeLayoutType.LAYOUT_FORM && !mainMindNodeUnit.isGeneralizationNode(element.parentNodeId)) {
                    if (element.isHidden) {
                        removeViewByMindData(element);
                        continue;
                    } else if (element.type == MindElementType.LEFTBRACELINE || element.type == MindElementType.BAOWEI_VIEW) {
                        removeViewByMindData(element);
                        continue;
                    }
                }
                // In triangle layout a line whose target is a SUBJECT node is removed and every
                // other line is drawn.
                if (globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    LineMindTypeNode node = mainMindNodeUnit.getNodeById(element.lineContent.targetId);
                    if (!node.isEmpty() && node.value.type == MindElementType.SUBJECT) {
                        removeViewByMindData(element);
                    } else {
                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    }
                }
                else if (globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    if (element.type == MindElementType.RADIATION_MAP_LINE) {

                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                }
                else if (globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && element.type == MindElementType.RADIATION_MAP_LINE) {
                    removeViewByMindData(element);
                } else if (element.type == MindElementType.FORM_LINE) {
                    LineMindTypeNode node = mainMindNodeUnit.getNodeById(element.lineContent.targetId);
                    if (!node.isEmpty() && !node.value.isHidden && node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                }
                else {
                    mindNodeViewAddAndChange(element, clear, globalLayout);
                }
            }

            for (MindElementData element : shotBezierDatas) {
                mindNodeViewAddAndChange(element, clear, element.layout);
            }

            // Nodes are added only after all lines of the main tree, fish lines included.
            for (int elementKey : mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode mindTypeNode = mainMindNodeUnit.mainMindElementDataDict.get(elementKey);
                mindNodeViewAddAndChange(mindTypeNode.value, clear, globalLayout);
            }

            for (int elementKey : mainMindNodeUnit.generalizationLineMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.generalizationLineMindElementDataDict.get(elementKey);
                // Generalization lines and nodes are removed under radiation layout or a circle
                // root, and drawn in every other case.
                if (globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && mainMindNodeUnit.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE ) {
                    mindNodeViewAddAndChange(element, clear, globalLayout);
                } else {
                    removeViewByMindData(element);
                }
            }

            for (int elementKey : mainMindNodeUnit.explainMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.explainMindElementDataDict.get(elementKey);
                // Main-tree explanations are removed only in radiation layout; free trees also
                // remove them in form layout.
                if (globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(element);
                } else {
                    mindNodeViewAddAndChange(element, clear, globalLayout);
                }
            }

            for (int elementKey : mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = mainMindNodeUnit.generalizationMindElementDataDict.get(elementKey);
                if (globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && mainMindNodeUnit.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE) {
                    mindNodeViewAddAndChange(node.value, clear, globalLayout);
                } else {
                    removeViewByMindNodeInUi(node);
                }
            }

            for (int elementKey : mainMindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.encircleMindElementDataDict.get(elementKey);
                if (element.lineContent == null) {continue;}
                // Despite its name, isHidden records that the encircle has already been drawn
                // through the root path below, so the normal draw after the loop is skipped for
                // it.
                boolean isHidden = false;
                if (element.lineContent.targetIds.size() > 0) {

                    for (int i = 0; i < element.lineContent.targetIds.size(); i++) {
                        if (isRootNode(element.lineContent.targetIds.get(i).intValue())) {
                            isHidden = true;
                            // An encircle that covers the root node is drawn with index -1 and the
                            // main tree's own layout instead of globalLayout; an empty targetIds
                            // list skips this and takes the normal draw.
                            mindNodeViewAddAndChange(element, clear, -1, mainMindNodeUnit.globalLayout);
                            break;
                        }
                    }
                }
                // Main-tree encircles that skip the root path are always drawn, with no layout
                // check.
                if (isHidden) { continue; }

                mindNodeViewAddAndChange(element, clear, globalLayout);
            }
        } else if (mindType == MindType.TIME_MAP) {
            mindNodeViewAddAndChange(timeMindTypeNodeUnit.title, clear, globalLayout);
            mindNodeViewAddAndChange(timeMindTypeNodeUnit.baseLine, clear, globalLayout);

            for (int key : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
                mindNodeViewAddAndChange(timeMindNode.head, clear, globalLayout);
                mindNodeViewAddAndChange(timeMindNode.title, clear, globalLayout);
                mindNodeViewAddAndChange(timeMindNode.desc, clear, globalLayout);
            }

        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            for (int key : doubleBubbleMindNodeUnit.lineMindElementDataDict.keySet()) {
                mindNodeViewAddAndChange(doubleBubbleMindNodeUnit.lineMindElementDataDict.get(key), clear, globalLayout);
            }
            for (int key : doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData element = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(key).value;
                mindNodeViewAddAndChange(element, clear, globalLayout);
            }

            for (MindElementData element : doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
                mindNodeViewAddAndChange(element, clear, globalLayout);
            }
        }
        // Free trees are drawn whatever mindType is, each with its own globalLayout.
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            // Each free tree gets its own fish list, so its fish lines are drawn after its other
            // lines and before its nodes, never mixed with another tree's.
            List<MindElementData> shotBezierDatas = new ArrayList<>();
            for (int elementKey : freeNode.lineMindElementDataDict.keySet()) {
                MindElementData element = freeNode.lineMindElementDataDict.get(elementKey);
                if (element.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                    LineMindTypeNode targetNode = getNodeById(element.lineContent.targetId);
                    if (freeNode.rootTreeNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE &&
                            !targetNode.children.isEmpty() && !targetNode.children.get(0).value.isHidden &&
                            !targetNode.children.get(0).value.isLayoutHidden) {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                    continue;
                }
                if (element.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                    // Free-tree lines get no earlier lineContent check, so a fish line without one
                    // is removed here.
                    if (element.lineContent == null) {
                        removeViewByMindData(element);
                        continue;
                    }
                    LineMindTypeNode targetNode = freeNode.getNodeById(element.lineContent.targetId);
                    if (targetNode.isEmpty() || targetNode.children.isEmpty() ||
                            targetNode.children.get(0).value.isHidden || targetNode.value.layout != NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        removeViewByMindData(element);
                        continue;
                    }
                    shotBezierDatas.add(element);
                    continue;
                }
                // in form layout, visible lines other than braces and encircles go on to the checks below
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_FORM && !freeNode.isGeneralizationNode(element.parentNodeId)) {
                    if (element.isHidden) {
                        removeViewByMindData(element);
                        continue;
                    } else if (element.type == MindElementType.LEFTBRACELINE || element.type == MindElementType.BAOWEI_VIEW) {
                        removeViewByMindData(element);
                        continue;
                    }
                }
                // Unlike the main tree, free trees in triangle layout drop the lines whose parent
                // is the free tree's own root.
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    LineMindTypeNode node = freeNode.getNodeById(element.parentNodeId);
                    if (!node.isEmpty() && freeNode.rootTreeNode.value.id == node.value.id) {
                        removeViewByMindData(element);
                    } else {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    }
                }
                else if (freeNode.globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP && element.type != MindElementType.RADIATION_MAP_LINE) {
                    if (element.isHidden) {
                        removeViewByMindData(element);
                    } else {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    }
                }
                else if (freeNode.globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && element.type == MindElementType.RADIATION_MAP_LINE) {
                    removeViewByMindData(element);
                } else if (element.type == MindElementType.FORM_LINE) {
                    LineMindTypeNode node = freeNode.getNodeById(element.lineContent.targetId);
                    if (!node.isEmpty() && !node.value.isHidden && node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                }
                else {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                }
            }
            for (MindElementData element : shotBezierDatas) {
                mindNodeViewAddAndChange(element, clear, element.layout);
            }
            for (int elementKey : freeNode.mainMindElementDataDict.keySet()) {
                LineMindTypeNode mindTypeNode = freeNode.mainMindElementDataDict.get(elementKey);
                mindNodeViewAddAndChange(mindTypeNode.value, clear, freeNode.globalLayout);
            }

            for (int elementKey : freeNode.generalizationLineMindElementDataDict.keySet()) {
                MindElementData element = freeNode.generalizationLineMindElementDataDict.get(elementKey);
                if (freeNode.globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && freeNode.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE) {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                } else {
                    removeViewByMindData(element);
                }
            }

            for (int elementKey : freeNode.explainMindElementDataDict.keySet()) {
                MindElementData element = freeNode.explainMindElementDataDict.get(elementKey);
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_FORM || freeNode.globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(element);
                } else {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                }
            }

            for (int elementKey : freeNode.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = freeNode.generalizationMindElementDataDict.get(elementKey);
                if (freeNode.globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && freeNode.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE) {
                    mindNodeViewAddAndChange(node.value, clear, freeNode.globalLayout);
                } else {
                    removeViewByMindNodeInUi(node);
                }
            }

            for (int elementKey : freeNode.encircleMindElementDataDict.keySet()) {
                MindElementData element = freeNode.encircleMindElementDataDict.get(elementKey);
                if (element.lineContent == null) {continue;}
                boolean isHidden = false;
                if (element.lineContent.targetIds.size() > 0) {

                    for (int i = 0; i < element.lineContent.targetIds.size(); i++) {
                        if (isRootNode(element.lineContent.targetIds.get(i).intValue())) {
                            mindNodeViewAddAndChange(element, clear, -1, freeNode.globalLayout);
                            isHidden = true;
                            break;
                        }
                    }
                }
                if (isHidden) { continue; }

                // Free-tree encircles, unlike the main tree's, are removed in radiation layout.
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(element);
                } else {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                }
            }
        }
        // Connection lines are checked after every tree is drawn, and each entry needs a non-null
        // lineContent; either end missing or hidden removes the line.
        for (int key : nodeConnectLineDataDict.keySet()) {
            MindElementData data = nodeConnectLineDataDict.get(key);
            LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
            LineMindTypeNode targetNode = getNodeById(data.lineContent.targetId);
            if (parentNode.isEmpty() || targetNode.isEmpty() ||  parentNode.value.isHidden || targetNode.value.isHidden) {
                removeViewByMindData(data);
            } else {
                mindNodeViewAddAndChange(data, clear, globalLayout);
            }

        }

        // The audio view is set before the single layout refresh that ends the draw.
        setGlobalAudioView();

        delegate.refreshMindLayout();
    }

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
                ArrayList<LineMindTypeNode> generalizationDataList = new ArrayList<>(lineMindTypeNodeUnit.generalizationMindElementDataDict.values());
                ArrayList<MindElementData> encircleList = new ArrayList<>(lineMindTypeNodeUnit.encircleMindElementDataDict.values());
                ArrayList<MindElementData> explainList = new ArrayList<>(lineMindTypeNodeUnit.explainMindElementDataDict.values());
                // Each free node is saved as its own format with an empty free-node list, so free
                // nodes never nest.
                list.add(dataFormat_node.setDatas(lineMindTypeNodeUnit.rootTreeNode, lineElements, generalizationLineDatas, generalizationDataList, new ArrayList<MindDateFormat>(), encircleList, explainList).setLayout(lineMindTypeNodeUnit.globalLayout, lineMindTypeNodeUnit.globalLineLayout));
            }


            // Connect lines are saved once for the whole document, not per free node.
            dataFormat.nodeConnectLinet = new ArrayList<>(nodeConnectLineDataDict.values());
            ArrayList<MindElementData> lineElements = new ArrayList<>(mainMindNodeUnit.lineMindElementDataDict.values());
            ArrayList<MindElementData> generalizationLineDatas = new ArrayList<>(mainMindNodeUnit.generalizationLineMindElementDataDict.values());
            ArrayList<LineMindTypeNode> generalizationDataList = new ArrayList<>(mainMindNodeUnit.generalizationMindElementDataDict.values());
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
                ArrayList<LineMindTypeNode> generalizationDataList = new ArrayList<>(lineMindTypeNodeUnit.generalizationMindElementDataDict.values());
                ArrayList<MindElementData> encircleList = new ArrayList<>(lineMindTypeNodeUnit.encircleMindElementDataDict.values());
                ArrayList<MindElementData> explainList = new ArrayList<>(lineMindTypeNodeUnit.explainMindElementDataDict.values());
                list.add(dataFormat_node.setDatas(lineMindTypeNodeUnit.rootTreeNode, lineElements, generalizationLineDatas, generalizationDataList, new ArrayList<MindDateFormat>(), encircleList, explainList).setLayout(lineMindTypeNodeUnit.globalLayout, lineMindTypeNodeUnit.globalLineLayout));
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
                ArrayList<LineMindTypeNode> generalizationDataList = new ArrayList<>(lineMindTypeNodeUnit.generalizationMindElementDataDict.values());
                ArrayList<MindElementData> encircleList = new ArrayList<>(lineMindTypeNodeUnit.encircleMindElementDataDict.values());
                ArrayList<MindElementData> explainList = new ArrayList<>(lineMindTypeNodeUnit.explainMindElementDataDict.values());
                list.add(dataFormat_node.setDatas(lineMindTypeNodeUnit.rootTreeNode, lineElements, generalizationLineDatas, generalizationDataList, new ArrayList<MindDateFormat>(), encircleList, explainList).setLayout(lineMindTypeNodeUnit.globalLayout, lineMindTypeNodeUnit.globalLineLayout));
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

    public MindType getMindType() {
        return this.mindType;
    }

    public String getMindServerId() {
        // The server id is looked up in storage by the local id, not kept on this object.
        return StorageManager.get().getMindDetailsServerId(mindDetailsID);
    }

    public long getMindDetailsID() {
        return mindDetailsID;
    }

    public String getMindkey() {
        return mindkey;
    }

    public Context getContext() {
        return this.context;
    }

    public LineLayout getChangeNodeLineLayout() {
        LineMindTypeNode lineMindTypeNode = getNodeById(selectedNodeId);
        if (lineMindTypeNode.isEmpty()) {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                return mainMindNodeUnit.globalLineLayout;
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                return doubleBubbleMindNodeUnit.globalLineLayout;
            } else if (mindType == MindType.TIME_MAP) {
                return timeMindTypeNodeUnit.globalLineLayout;
            } else {
                return LineLayout.CURVE_LINE;
            }

        } else {
            // A selected node that belongs to the time map follows the unit-wide layout, not the
            // lines of its children.
            if (mindType == MindType.TIME_MAP && !timeMindTypeNodeUnit.getNodeById(selectedNodeId).isEmpty()) {
                return timeMindTypeNodeUnit.globalLineLayout;
            } else if (lineMindTypeNode.children.isEmpty()) {
                return LineLayout.CURVE_LINE;
            } else {
                // The first child whose line has lineContent decides the layout. Children without
                // such a line are skipped, and if none has one, the result falls through to
                // CURVE_LINE.
                for (LineMindTypeNode item : lineMindTypeNode.children) {
                    List<MindElementData> lines = getNodeLine(item.value.id);
                    if (!lines.isEmpty() && lines.get(0).lineContent != null) {
                        return lines.get(0).lineContent.lineLayout;
                    }
                }
            }
        }
        return LineLayout.CURVE_LINE;
    }

    /**
     * 获取脑图数据
     */
    public String getContentMindNodeJson() {

        // The JSON comes from generalSave, so it reflects the current in-memory state.
        return this.generalSave();
    }

    public CGRect getMindContentRect() {
        return getMindContentRect(0, 0);
    }

    public MindMapPlayStatus getMindMapPlayStatus() {
        // With no play view model attached, the map counts as not playing.
        return mindMapPlayVM == null ? MindMapPlayStatus.NORMAL : mindMapPlayVM.getMindMapPlayStatus();
    }

    @Override
    public MoveMindElementDataInfo getHitMindElementDataByPoint(int nodeId, Point point) {
        LineMindTypeNode lineMindTypeNode = getNodeById(nodeId);
        // Generalization nodes are never hit-tested as movable, so an empty info is returned.
        if (lineMindTypeNode.isEmpty() || lineMindTypeNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            return new MoveMindElementDataInfo();
        }
        // A root node is hit-tested only when free-node adsorption is enabled.
        if (isRootNode(lineMindTypeNode) && !settingData.freeNodeMoveAdsorbent.isValue()) {
            return new MoveMindElementDataInfo();
        }
        // Direct children of the main root are not hit-tested while branch free layout is on and
        // active.
        if (mainMindNodeUnit.isRootNode(lineMindTypeNode.value.parentNodeId) && settingData.branchNodeFreelayout.isValue()
                && isBranchNodeFreelayoutMode()) {
            return new MoveMindElementDataInfo();
        }
        MoveMindElementDataByPoint moveByPoint = new MoveMindElementDataByPoint();
        moveByPoint.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit,
                doubleBubbleMindNodeUnit);
        // 在副本上移动到目标点后做命中检测
        LineMindTypeNode moveNode = lineMindTypeNode.copy();
        moveNode.value.x = point.x;
        moveNode.value.y = point.y;
        // The hit test runs at the requested point, while the node in the tree keeps its
        // coordinates.
        return moveByPoint.hit(CGPoint.init(moveNode.value.x, moveNode.value.y), moveNode);
    }

    /**
     * Collects cache paths of node images and explanation images for the current map type. Entries
     * whose image is a video, or whose key is empty, are left out. Duplicate keys are added again.
     */
    public List<String> getAllImageUrlList(int rootNodeId) {
        List<String> imageUrlList = new ArrayList<>();
        List<LineMindTypeNode> lineMindTypeNodeList = new ArrayList<>();
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            serializeNodeElementsToList(mainMindNodeUnit.rootTreeNode, lineMindTypeNodeList, true);
            for (LineMindTypeNodeUnit item : freeNodes) {
                serializeNodeElementsToList(item.rootTreeNode, lineMindTypeNodeList, true);
            }
            for (int i = 0; i < lineMindTypeNodeList.size(); i++) {
                LineMindTypeNode lineMindTypeNode = lineMindTypeNodeList.get(i);
                if (!lineMindTypeNode.isEmpty() && lineMindTypeNode.value.imageContent != null && !StringUtils.isEmpty(lineMindTypeNode.value.imageContent.key) && !lineMindTypeNode.value.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(lineMindTypeNode.value.imageContent.key));
                }
                MindElementData explain = getNodeExplain(lineMindTypeNode.value.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                }
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // A double bubble map has two root trees plus a separate list of common ground
            // elements, and all three are scanned.
            serializeNodeElementsToList(doubleBubbleMindNodeUnit.rootTreeNode, lineMindTypeNodeList, true);
            serializeNodeElementsToList(doubleBubbleMindNodeUnit.rootTreeBrotherNode, lineMindTypeNodeList, true);
            for (LineMindTypeNodeUnit item : freeNodes) {
                serializeNodeElementsToList(item.rootTreeNode, lineMindTypeNodeList, true);
            }
            for (int i = 0; i < lineMindTypeNodeList.size(); i++) {
                LineMindTypeNode lineMindTypeNode = lineMindTypeNodeList.get(i);
                if (!lineMindTypeNode.isEmpty() && lineMindTypeNode.value.imageContent != null && !StringUtils.isEmpty(lineMindTypeNode.value.imageContent.key) && !lineMindTypeNode.value.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(lineMindTypeNode.value.imageContent.key));
                }
                MindElementData explain = getNodeExplain(lineMindTypeNode.value.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {

                    imageUrlList.add(explain.imageContent.key);
                }

            }
            for (int i = 0; i < doubleBubbleMindNodeUnit.commonGroundMindElementDatas.size(); i++) {

                MindElementData mindElementData = doubleBubbleMindNodeUnit.commonGroundMindElementDatas.get(i);
                if (!mindElementData.isEmpty() && mindElementData.imageContent != null && !StringUtils.isEmpty(mindElementData.imageContent.key) && !mindElementData.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(mindElementData.imageContent.key));
                }
                MindElementData explain = getNodeExplain(mindElementData.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                }
            }
        } else if (mindType == MindType.TIME_MAP) {
            List<MindElementData> mindElementDatas = new ArrayList<>();
            // Hidden time map parts are left out, and so are hidden free tree nodes below.
            if (!timeMindTypeNodeUnit.title.isHidden) {
                mindElementDatas.add(timeMindTypeNodeUnit.title);
            }
            for (int timeNodeId : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindTypeNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(timeNodeId);
                if (!timeMindTypeNode.head.isHidden) {
                    mindElementDatas.add(timeMindTypeNode.head);
                }
                if (!timeMindTypeNode.title.isHidden) {
                    mindElementDatas.add(timeMindTypeNode.title);
                }
                if (!timeMindTypeNode.desc.isHidden) {
                    mindElementDatas.add(timeMindTypeNode.desc);
                }
            }
            for (LineMindTypeNodeUnit item : freeNodes) {
                serializeNodeElementsToList(item.rootTreeNode, lineMindTypeNodeList, true);
            }
            for (LineMindTypeNode lineMindTypeNode : lineMindTypeNodeList) {
                if (!lineMindTypeNode.isEmpty() && !lineMindTypeNode.value.isHidden) {
                    mindElementDatas.add(lineMindTypeNode.value);
                }
            }
            for (MindElementData lineMindTypeNode : mindElementDatas) {
                if (!lineMindTypeNode.isEmpty() && lineMindTypeNode.imageContent != null && !StringUtils.isEmpty(lineMindTypeNode.imageContent.key) && !lineMindTypeNode.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(lineMindTypeNode.imageContent.key));
                }
                MindElementData explain = getNodeExplain(lineMindTypeNode.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                }

            }
        }

        return imageUrlList;

    }

    /**
     * Search order is the main tree, then each free tree, then the double bubble unit, then
     * connect lines, then the time map. The first non-empty hit wins, so an id found in an earlier
     * source hides any later one.
     */
    public LineMindTypeNode getNodeById(int id) {
        LineMindTypeNode lineMindTypeNode = mainMindNodeUnit.getNodeById(id);
        if (!lineMindTypeNode.isEmpty()) {
            return lineMindTypeNode;
        } else {
            for (LineMindTypeNodeUnit item : freeNodes) {
                LineMindTypeNode node = item.getNodeById(id);
                if (!node.isEmpty()) {
                    return node;
                }
            }
            lineMindTypeNode = doubleBubbleMindNodeUnit.getNodeById(id);
            // Connect lines are checked only after the double bubble lookup misses. The line data
            // is wrapped as a node so callers can treat it like a tree node.
            if (lineMindTypeNode.isEmpty() && nodeConnectLineDataDict.keySet().contains(id)) {
                return LineMindTypeNode.createMindNode(nodeConnectLineDataDict.get(id));
            }
            if (lineMindTypeNode.isEmpty()) {
                // Last fallback. If the time map has no such id either, the wrapped result is
                // expected to report isEmpty().
                lineMindTypeNode = LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(id));
            }
            return lineMindTypeNode;

        }
    }

    /**
     * Explanations are looked up only in the main tree and the free trees.
     */
    public MindElementData getNodeExplain(int id) {
        MindElementData mindElementData = mainMindNodeUnit.getNodeExplain(id);
        if (!mindElementData.isEmpty()) {
            return mindElementData;
        }
        for (LineMindTypeNodeUnit item : freeNodes) {
            MindElementData explain = item.getNodeExplain(id);
            if (!explain.isEmpty()) {
                return explain;
            }
        }
        return MindElementData.emptyMindNode();
    }

    @Override
    public List<MindElementData> getNodeLine(int nodeId) {
        List<MindElementData> result = new ArrayList<>();
        MindElementData line = mainMindNodeUnit.getNodeLine(nodeId);
        if (!line.isEmpty()) {
            result.add(line);
            return result;
        }
        List<MindElementData> lines = doubleBubbleMindNodeUnit.getNodeLines(nodeId);
        // getNodeLines can return a single empty element. Only a list with more than one line, or
        // whose first line is non-empty, counts as a match; otherwise the search goes on to the
        // free trees.
        if (lines.size() > 0 && (lines.size() > 1 || !lines.get(0).isEmpty())) {
            return lines;
        }
        for (LineMindTypeNodeUnit item : freeNodes) {
            line = item.getNodeLine(nodeId);
            if (!line.isEmpty()) {
                result.add(line);
                return result;
            }
        }
        line = timeMindTypeNodeUnit.getNodeLine(nodeId);
        if (!line.isEmpty()) {
            result.add(line);
            return result;
        }
        // With no line found anywhere, a time map falls back to its base line. Every other type
        // gets an empty list.
        if (mindType == MindType.TIME_MAP) result.add(timeMindTypeNodeUnit.baseLine);
        return result;
    }

    public LineMindTypeNodeUnit getMainMindNodeUnit() {
        return mainMindNodeUnit;
    }

    /**
     * Free trees only get one-sided layouts. Two-sided or special global layouts are mapped to a
     * right-facing one, e.g. LAYOUT_TREE_LEFT_RIGHT becomes LAYOUT_TREE_RIGHT and
     * LAYOUT_FISH_RIGHT becomes LAYOUT_RIGHT.
     */
    public NodeLayoutType getFreeGlobalLayout() {
        if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return NodeLayoutType.LAYOUT_BUBBLE;
        } else if (globalLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
            return NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
        } else if (globalLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
            return NodeLayoutType.LAYOUT_TREE_RIGHT;
        } else if (globalLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE ||
                globalLayout == NodeLayoutType.LAYOUT_HORIZONTAL ||
                globalLayout == NodeLayoutType.LAYOUT_VERTICAL ||
                globalLayout == NodeLayoutType.LAYOUT_FISH_RIGHT ||
                globalLayout == NodeLayoutType.LAYOUT_FORM ||
                globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
            return NodeLayoutType.LAYOUT_RIGHT;
        }
        return globalLayout;
    }

    public String getGlobalAudioUrl() {
        return mindGlobalAudio;
    }

    public NodeLayoutType getGlobalLayout() {
        // A double bubble map always reports the bubble layout, whatever globalLayout holds.
        if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return NodeLayoutType.LAYOUT_BUBBLE;
        } else {
            return globalLayout;
        }
    }

    public LineMindTypeNode getNodeGeneralization(MindElementData data) {
        return getNodeGeneralization(getNodeById(data.id));
    }


    public int getGolbalLineColor() {
        if (mindType == MindType.TIME_MAP) {
            return timeMindTypeNodeUnit.getGolbalLineColor();
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            return mainMindNodeUnit.getGolbalLineColor();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return doubleBubbleMindNodeUnit.getGolbalLineColor();
        }
        // Map types not handled above fall back to the theme default colour.
        return ThemeColors.DEFAULT_LINE_COLOR;
    }

    public float getGolbalLineWidth() {
        if (mindType == MindType.TIME_MAP) {
            return timeMindTypeNodeUnit.getGolbalLineWidth();
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            return mainMindNodeUnit.getGolbalLineWidth();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return doubleBubbleMindNodeUnit.getGolbalLineWidth();
        }
        // Map types not handled above fall back to a width of 2.
        return 2;
    }

    public MindElementData getNodeGeneralizationLine(LineMindTypeNode lineMindData) {
        MindElementData elementData = mainMindNodeUnit.getGeneralizationNodeLine(lineMindData.value.id);
        if (!elementData.isEmpty()) {
            return elementData;
        }
        for (LineMindTypeNodeUnit item : freeNodes) {
            elementData = item.getGeneralizationNodeLine(lineMindData.value.id);
            if (!elementData.isEmpty()) {
                return elementData;
            }
        }
        // When nothing matches, the empty result of the last lookup is returned.
        return elementData;
    }

    public NodeLayoutType getNodeLayoutType(MindElementData mindData) {
        if (mindData.type == MindElementType.BAOWEI_VIEW) {
            List<Integer> target = new ArrayList<>();
            if (mindData.lineContent == null) {
                return NodeLayoutType.LAYOUT_RIGHT;
            } else if (mindData.lineContent.targetIds.isEmpty()) {
                // Without a target list, use targetId when it is set (greater than -1), else the
                // element's parent.
                target.add(mindData.lineContent.targetId > -1 ? mindData.lineContent.targetId : mindData.parentNodeId);
            } else {
                target = mindData.lineContent.targetIds;
            }
            if (target.isEmpty()) {
                return NodeLayoutType.LAYOUT_RIGHT;
            } else if (isRootNode(target.get(0))) {
                return NodeLayoutType.LAYOUT_RIGHT;
            }
            LineMindTypeNode targetNode = getNodeById(target.get(0));
            if (!targetNode.isEmpty()) {
                return targetNode.value.layout;
            }
            // A target id that resolves to no node also falls back to LAYOUT_RIGHT.
            return NodeLayoutType.LAYOUT_RIGHT;
        }
        return mindData.layout;
    }

    public String getAttachmentXType() {
        return  FastUpload.AttachmentType.MIND.getValue();
    }

    public String getCurrentSheetId() {
        return sheetId;
    }

    public String getMainSheetId() {
        return mainSheetId;
    }

    /***
     * 保存图片时候获取节点坐标
     * @return CGRect
     */
    public CGRect getNodeRectForSaveImage() {
        // A zero-size rect is returned when neither a multi-selection nor a selected node exists.
        CGRect cgRect = new CGRect(0, 0, 0, 0);
        int image_space = 10;
        if (selectedList.isEmpty()) {
            LineMindTypeNode mainMindElementData = getSelectedNode();
            if (mainMindElementData.isEmpty()) return cgRect;
            // The export spacing setting is in dp and is converted to px, then capped at 10 px.
            // For example, 8 dp at density 3 gives 24 px, which becomes 10.
            image_space = AppUiUtils.dpToPx(MindSettingManager.get().getMindExportImageSpace());
            if (image_space > 10) image_space = 10;
            cgRect = getNodeRect(mainMindElementData.value.id);
            // Pads the node rect by image_space on each side. Node (100,50,200,40) with spacing 10
            // gives (90,40,220,60).
            cgRect = new CGRect(cgRect.x - image_space, cgRect.y - image_space, cgRect.width() + image_space * 2, cgRect.height() + image_space * 2);
        } else {
            image_space = AppUiUtils.dpToPx(MindSettingManager.get().getMindExportImageSpace());
            if (image_space > 10) image_space = 10;
            // Running bounding box over all selected nodes. The min values start high and the max
            // values start at 0, so every rect pulls them in.
            int min_x = 1000000;
            int min_y = 1000000;
            int max_x = 0;
            int max_y = 0;
            for (MindElementData item : selectedList) {
                cgRect = getNodeRect(item.id);
                if (min_x > cgRect.x) min_x = cgRect.x;
                if (min_y > cgRect.y) min_y = cgRect.y;
                if (max_x < (cgRect.x + cgRect.width())) max_x = cgRect.x + cgRect.width();
                if (max_y < (cgRect.y + cgRect.height())) max_y = cgRect.y + cgRect.height();
            }
            // Union plus padding. Rects (10,20,30,40) and (50,5,10,10) give a box from (10,5) to
            // (60,60), which becomes (0,-5,70,75) with spacing 10.
            cgRect = new CGRect(min_x - image_space, min_y - image_space, max_x - min_x + image_space * 2, max_y - min_y + image_space * 2);
        }
        return cgRect;
    }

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

        return RectsMergeCalculation.calcule(rectList);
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
        if (title.isEmpty()) title = AppUiUtils.getString(R.string.About_App_Name);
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


    // 按导图类型与布局创建默认节点
    void initData() {
        if (mindType == MindType.LINE_MAP) {
            // The root must exist before its id is read into selectedNodeId, so these three lines
            // keep this order.
            mainMindNodeUnit.createRootNode();
            settingData.lineThicken = mindMapStyleColor.getSubjectNodeLineFull();
            selectedNodeId = mainMindNodeUnit.rootTreeNode.value.id;
            if (mindDisplayType == MindDisplayType.Outline) {
                addChildMindElement(false, AppUiUtils.getString(R.string.Mind_Edit_Main_Topic));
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
        return StringUtils.equalsNullSafe(sheetId, mainSheetId) || StringUtils.isEmpty(serverId) && StringUtils.equalsNullSafe(serverId, sheetId);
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
            MindElementData node2 = timeMindTypeNodeUnit.getNodeById(data.id);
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

    /**
     * Runs on the IO queue. If the sheet page is empty, stored content is used and the server is
     * asked only when that content is empty. Otherwise the server is always queried, using the
     * server id stored for this record.
     */
    public void loadData() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                String msg =  StorageManager.get().getMindDetails(mindDetailsID);
                // Ids of -1 or below mean there is no stored record, so the server id is refreshed
                // only for a real record.
                if (mindDetailsID > -1) {
                    serverId = StorageManager.get().getMindDetailsServerId(mindDetailsID);
                }
                System.out.println("loadData -> " + msg.length() + " | " + isSheetPageEmpty() + " | " + serverId);
                if (isSheetPageEmpty()) {
                    if (StringUtils.isEmpty(msg)) {
                        getServerData(serverId);
                    } else {
                        setContentValue(msg);
                    }
                } else {
                    String finalServerId =  StorageManager.get().getMindDetailsServerId(mindDetailsID);
                    getServerData(finalServerId);
                }
            }
        });
    }

    /**
     * The sheet switch waits for the save check. The new listener is kept only if saving went
     * ahead. If not, the listener already held, not loadListen, is told the load failed.
     */
    public void loadSheetPage(String sheetId, SheetPageLoadListen loadListen) {
        checkSaveForCloseMindMap(new SaveMindMapCallback() {
            @Override
            public void execute(boolean isSave) {
                if (isSave) {
                    sheetPageLoadListen = loadListen;
                    setSheetId(sheetId);
                    viewDidLoad();
                } else {
                    if (sheetPageLoadListen != null) {
                        sheetPageLoadListen.listen(sheetId, false);
                    }
                }
            }
        });
    }

    @Override
    public void mindMapPlayComplete() {
        delegate.mindMapPlayComplete();
    }

    void mindNodeViewAddAndChange(MindElementData data, boolean isNeedAnim, NodeLayoutType nodeLayoutType) {
        mindNodeViewAddAndChange(data, isNeedAnim, -1, nodeLayoutType);
    }

    public void nodeBgTransparent() {
        LineMindTypeNode node = getSelectedNode();
        if (node != null && node.value != null) {
            node.value.backgroundColor = Color.TRANSPARENT;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    public void onBackPressed() {
        UiHandlers.removeCallback(removeImageRunnable);
        removeImageRunnable.run();
    }

    public void onChangeMindDisplayType() {
        if (mindDisplayType == MindDisplayType.MindMap) {
            mindDisplayType = MindDisplayType.Outline;
        } else {
            mindDisplayType = MindDisplayType.MindMap;
        }
        // Undo history is cleared on every switch between mind map and outline.
        setMindMindDisplay();
        clearHistListData();
    }

    protected void onChangeRainbowColor(int index) {
        onChangeRainbowColor(index, false);
    }

    @Override
    public void onClose() {
        // Ids are reset before the view closes.
        IdGenerator.shared.resetId();
        delegate.close();
    }

    @Override
    public void onDataSizeChanged(Size size, int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) return;
        // A width under 5dp clears the custom size so the node goes back to automatic sizing.
        // Otherwise each side is at least 20dp, so a 12x40dp size becomes 20x40dp.
        if (size.getWidth() < AppUiUtils.dpToPx(5.0F)) {
            node.value.customWidth = 0;
            node.value.customHeight = 0;
        } else {
            node.value.customWidth = Math.max(AppUiUtils.dpToPx(20.0F), size.getWidth());
            node.value.customHeight = Math.max(AppUiUtils.dpToPx(20.0F), size.getHeight());
        }

        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);

        // Text layout is recomputed from the new custom size before the refresh, so the redraw
        // uses the new measurements.
        mindElementCalculation.caluleText().calcule();

        // Order kept in every edit: redraw, mark for saving, then record an undo step.
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void onDoubleClick(CGPoint location) {
        // Only a hit on nothing, or on a BAOWEI_VIEW whose parent is the root, adds a free node.
        // Any other hit does nothing.
        if (! MindSettingManager.get().getDoubleClickCreateFreeNode()) return;
        MindElementData targetNode = hitPoint(location);
        if (targetNode.isEmpty()) {
            addFreeNodeByPoint(location);
        } else {
            if (targetNode.type == MindElementType.BAOWEI_VIEW) {
                boolean isRootNode = isRootNode(targetNode.parentNodeId);
                if (isRootNode) {
                    addFreeNodeByPoint(location);
                }
            }
        }
    }

    /**
     * Does nothing for a node with no parent, for a generalization box, or for a node that is
     * already first or an only child. Selection moves to the node that moveNode returns.
     */
    @Override
    public void onMoveBackward() {
        LineMindTypeNode selectNode = getNodeById(selectedNodeId);
        if (selectNode.isEmpty()) return ;

        MindElementData selectValue = selectNode.value;
        int nodeId = selectValue.parentNodeId;
        // 不是跟节点
        // 不能当前节点是收缩框
        if (nodeId == IdGenerator.INVALID_ID
                || selectValue.type == MindElementType.CONTENT_GENERALIZATION) {
            return;
        }
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()
                // 当前节点父级的子节点只有一个 或者第一个就是自己
                || node.children.size() < 2
                || node.children.get(0).value.id == selectNode.value.id) {
            return;
        }

        int index = node.getChildIndex(selectNode);
        // Still needed because getChildIndex returns -1 when the node is not among the children.
        if (index == -1 || index == 0) return;

        int previousId = node.children.get(index - 1).value.id;

        LineMindTypeNode previousNode = moveNode(previousId, selectNode.value.id);

        if (! previousNode.isEmpty()) {
            selectedNodeId = previousNode.value.id;
            outlineBecomeFirstResponder(selectedNodeId);
        }
    }

    /**
     * Moves the node up under its grandparent. Direct children of the root and generalization
     * boxes stay where they are.
     */
    @Override
    public void onMoveForward() {
        LineMindTypeNode selectNode = getNodeById(selectedNodeId);
        if (selectNode.isEmpty()) return ;

        MindElementData selectValue = selectNode.value;
        int nodeId = selectValue.parentNodeId;
        if (nodeId == IdGenerator.INVALID_ID
                // 是第一级别的子类
                || nodeId == IdGenerator.ROOT_ID
                // 当前节点是一个收缩框
                || selectValue.type == MindElementType.CONTENT_GENERALIZATION) {
            return;
        }

        LineMindTypeNode parentNode = getNodeById(nodeId);

        if (parentNode.isEmpty()) return ;

        int grandparentNodeId = parentNode.value.parentNodeId;

        if (grandparentNodeId == IdGenerator.INVALID_ID)  return ;

        LineMindTypeNode grandparentNode = getNodeById(grandparentNodeId);

        if (grandparentNode.isEmpty()) return ;

        LineMindTypeNode newParent = moveNode(grandparentNode.value.id, selectNode.value.id);

        if (! newParent.isEmpty()) {
            selectedNodeId = newParent.value.id;
            outlineBecomeFirstResponder(selectedNodeId);
        }
    }

    /*
     * Applies the style, content or structure change carried by a broadcast intent
     * to the selected nodes or to the whole mind map.
     */
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The selected node is resolved once, before dispatch. The remarks and link branches
        // replace it with the node named by the intent's id.
        LineMindTypeNode lineMindTypeNode = getSelectedNode();
        // The mind menu is hidden for every received intent, including actions no branch handles.
        delegate.hiddenMindMenu();

        // Dispatch compares actions case-insensitively, and the first matching branch handles the
        // intent. The action must not be null.
        if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR")) {

            //改变颜色
            int colorType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE", -1);
            int colorValue = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE", -1);
            // The editor selection range is read once for all colour targets. Only the single-node
            // text branches pass it on. The multi-selection branches pass -1, -1 instead.
            final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
            final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);
            ColorTargetType colorTargetType = ColorTargetType.fromValue(colorType);
            switch (colorTargetType) {

                case GLOBAL_BG:
                    delegate.changMindBackgroundColor(colorValue);
                    break;
                case LINE:

                    // When a multi-selection exists it wins over the single selected node, and the
                    // editor selection range is ignored. Every branch in this method follows this
                    // rule.
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                changeNodeLineColor(data.id, colorValue);
                            } else if (data.type == MindElementType.NODE_CONNECT_LINE) {
                                data.lineContent.color = colorValue;
                            }
                        }

                        // Every branch that changes the map ends with the same three calls:
                        // refresh, willSave(true), then addHostry.
                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        // With no node selected, or with the root selected, every line in the map
                        // is recoloured instead of a single branch.
                        if (!lineMindTypeNode.isEmpty() && !isRootNode(lineMindTypeNode.value.id)) {
                            changeNodeLineColor(lineMindTypeNode.value.id, colorValue);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        } else {

                            changeNodeAllLineColor(colorValue);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                // A node carries either textContent or generalizationContent.
                                // textContent is checked first, and a node with neither is
                                // skipped.
                                if (data.textContent != null) {
                                    data.textContent.setTextColor(-1, -1, colorValue);
                                } else if (data.generalizationContent != null) {
                                    data.generalizationContent.setTextColor(-1, -1, colorValue);
                                }
                                addChangeDataStyleId(data);
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        if (!lineMindTypeNode.isEmpty()) {

                            if (lineMindTypeNode.value.textContent != null) {
                                lineMindTypeNode.value.textContent.setTextColor(selectionStart, selectionEnd, colorValue);
                            } else if (lineMindTypeNode.value.generalizationContent != null) {
                                lineMindTypeNode.value.generalizationContent.setTextColor(selectionStart, selectionEnd, colorValue);
                            }
                            addChangeDataStyleId(lineMindTypeNode.value);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_BG:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                if (data.textContent != null) {
                                    data.textContent.setTextBgColor(-1, -1, colorValue);
                                    // The text background change is followed by a re-measure. The
                                    // text colour and shadow branches do not re-measure.
                                    new MindElementCalculation(data).caluleText();
                                } else if (data.generalizationContent != null) {
                                    data.generalizationContent.setTextBgColor(-1, -1, colorValue);
                                    new MindElementCalculation(data).caluleText();
                                }
                            }
                        }

                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        if (!lineMindTypeNode.isEmpty()) {

                            if (lineMindTypeNode.value.textContent != null) {
                                lineMindTypeNode.value.textContent.setTextBgColor(selectionStart, selectionEnd, colorValue);
                            } else if (lineMindTypeNode.value.generalizationContent != null) {
                                lineMindTypeNode.value.generalizationContent.setTextBgColor(selectionStart, selectionEnd, colorValue);
                            }
                            // The re-measure runs even if the node has neither text nor
                            // generalization content.
                            new MindElementCalculation(lineMindTypeNode.value).caluleText();
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_SHADOW:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                if (data.textContent != null) {
                                    data.textContent.setTextShadowColor(-1, -1, colorValue);
                                } else if (data.generalizationContent != null) {
                                    data.generalizationContent.setTextShadowColor(-1, -1, colorValue);
                                }
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();

                    } else {
                        if (!lineMindTypeNode.isEmpty()) {

                            if (lineMindTypeNode.value.textContent != null) {
                                lineMindTypeNode.value.textContent.setTextShadowColor(selectionStart, selectionEnd, colorValue);
                            } else if (lineMindTypeNode.value.generalizationContent != null) {
                                lineMindTypeNode.value.generalizationContent.setTextShadowColor(selectionStart, selectionEnd, colorValue);
                            }
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_FULL:

                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                // TEXT_FULL sets the node's fill colour, not its text colour.
                                data.backgroundColor = colorValue;
                                addChangeDataStyleId(data);
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();

                    } else {
                        if (!lineMindTypeNode.isEmpty()) {
                            lineMindTypeNode.value.backgroundColor = colorValue;
                            addChangeDataStyleId(lineMindTypeNode.value);
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case TEXT_BORDER:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            if (data.type == MindElementType.MAIN_SUBJECT
                                    || data.type == MindElementType.SUBJECT
                                    || data.type == MindElementType.SON_SUBJECT
                                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                                data.borderColor = colorValue;
                                addChangeDataStyleId(data);
                            }
                        }

                        refresh(true);
                        willSave(true);
                        addHostry();
                    } else {
                        if (!lineMindTypeNode.isEmpty()) {
                            lineMindTypeNode.value.borderColor = colorValue;
                            addChangeDataStyleId(lineMindTypeNode.value);
                            refresh(true);
                        }
                    }
                    break;
                case BAOWEI_LINE:
                    if (!selectedList.isEmpty()) {
                        for (MindElementData data : selectedList) {
                            // Only non-empty encircle elements in the selection are recoloured.
                            // BAOWEI_LINE sets strokeColor, while BAOWEI_LINE_FULL below sets
                            // color.
                            if (data.type == MindElementType.BAOWEI_VIEW && !data.isEmpty()) {
                                if (data.lineContent != null) {
                                    data.lineContent.strokeColor = colorValue;
                                }
                            }
                        }
                        refresh(true);
                        willSave(true);
                        addHostry();

                    } else {
                        if (!lineMindTypeNode.isEmpty()) {
                            LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                            if (lineElementContent != null) {
                                lineElementContent.strokeColor = colorValue;
                                refresh(true);
                                willSave(true);
                                addHostry();

                            }
                        }
                    }
                    break;
                // This target and the ones after it ignore the multi-selection and act only on the
                // selected node.
                case BAOWEI_LINE_FULL:
                    if (!lineMindTypeNode.isEmpty()) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent != null) {
                            lineElementContent.color = colorValue;
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                case ENCIRCLE_TEXT:
                case NODE_CONNECT_LINE_TEXT:
                    if (!lineMindTypeNode.isEmpty()) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        // The line must already contain text. Without it the label colour is not
                        // set and nothing is saved.
                        if (lineElementContent != null && lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textColor = colorValue;
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                // Only the selected connection line is recoloured, and only if it owns a
                // lineContent.
                case NODE_CONNECT_LINE:
                    if (!lineMindTypeNode.isEmpty()) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent != null) {
                            lineElementContent.color = colorValue;
                            refresh(true);
                            willSave(true);
                            addHostry();
                        }
                    }
                    break;
                default:

                    break;

            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH")) {
            //改变线条粗细
            float width = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE", -1);
            // -1 is the getFloatExtra default for a missing extra, so an absent value is ignored.
            // Other negative widths are not filtered here.
            if (width != -1) {
                if (!selectedList.isEmpty()) {
                    for (MindElementData data : selectedList) {

                        if (data.lineContent != null) {
                            data.lineContent.lineWidth = width;
                        }
                    }
                    // Elements that own a lineContent, such as connection lines or encircles, take
                    // the width directly. Subject and generalization nodes change their branch
                    // line through changeNodeLineWidth instead.
                    for (MindElementData data : selectedList) {

                        if (data.lineContent != null) {
                            data.lineContent.lineWidth = width;

                        } else if (data.type == MindElementType.MAIN_SUBJECT
                                || data.type == MindElementType.SUBJECT
                                || data.type == MindElementType.SON_SUBJECT
                                || data.type == MindElementType.CONTENT_GENERALIZATION) {
                            changeNodeLineWidth(data.id, width);
                        }
                    }

                    refresh(true);
                    willSave(true);
                    addHostry();

                } else {
                    if (!lineMindTypeNode.isEmpty() && !isRootNode(lineMindTypeNode.value.id)) {
                        if (lineMindTypeNode.value.lineContent != null) {
                            lineMindTypeNode.value.lineContent.lineWidth = width;
                        } else {

                            changeNodeLineWidth(lineMindTypeNode.value.id, width);
                        }
                    } else {
                        // Covers the root or an empty selection. If findFreeUnit returns null, the
                        // node is not inside a free unit and the whole map changes. Otherwise only
                        // that unit's lines change.
                        LineMindTypeNodeUnit unit = findFreeUnit(lineMindTypeNode.value.id);
                        if (unit != null) {
                            unit.changeNodeAllLineWidth(lineMindTypeNode.value.id, width);
                        } else {

                            changeNodeAllLineWidth(width);
                        }
                    }
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH")) {
            //改变线条长度
            int length = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH_VALUE", -1);
            // A missing extra (-1) and any length of 20 or less are dropped silently, with no
            // refresh or history entry.
            if (length > 20)
                changeNodeLineLength(length);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE")) {
            //改变节点文字大小
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
            final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);
            // Returns before any change when the size is zero, negative or missing (-1). Note that
            // the selection range above is read first.
            if (textSize <= 0)
                return;
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    // EXPLAIN nodes accept font size and fill changes here, but not the other text
                    // style actions.
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION
                            || data.type == MindElementType.EXPLAIN) {
                        if (data.textContent != null) {
                            // The float size is truncated toward zero, so 14.7 becomes 14.
                            data.textContent.setTextFontSize(-1, -1, (int) textSize);
                            new MindElementCalculation(data).caluleText();
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.setTextFontSize(-1, -1, (int) textSize);
                            new MindElementCalculation(data).caluleText();
                        }
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (textSize != -1) {
                    if (!lineMindTypeNode.isEmpty()) {

                        if (lineMindTypeNode.value.textContent != null) {
                            lineMindTypeNode.value.textContent.setTextFontSize(selectionStart, selectionEnd, (int) textSize);
                            new MindElementCalculation(lineMindTypeNode.value).caluleText();
                        } else if (lineMindTypeNode.value.generalizationContent != null) {
                            lineMindTypeNode.value.generalizationContent.setTextFontSize(selectionStart, selectionEnd, (int) textSize);
                            new MindElementCalculation(lineMindTypeNode.value).caluleText();
                        } else if (lineMindTypeNode.value.lineContent != null) {
                            LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                            if (lineElementContent.isContainText()) {
                                lineMindTypeNode.value.lineContent.textContent.textFontSize = (int) textSize;
                            }
                        }
                        addChangeDataStyleId(lineMindTypeNode.value);
                        refresh(true);
                        willSave(true);
                        addHostry();

                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE")) {
            //改变节点填充样式
            int shapeType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE_VALUE", 0);
            // The default of 0 means a missing extra still maps to a type. The multi-selection
            // branch applies it unconditionally. The single-node branch skips only an explicit -1.
            MindElementFullType type = MindElementFullType.from(shapeType);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION
                            || data.type == MindElementType.EXPLAIN) {
                        data.backgroundFullType = (type);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();

            } else {
                if (shapeType != -1) {

                    if (!lineMindTypeNode.isEmpty()) {
                        if (!lineMindTypeNode.isEmpty()) {
                            final MindElementData data_old = lineMindTypeNode.value;
                            if (data_old.type == MindElementType.MAIN_SUBJECT
                                    || data_old.type == MindElementType.SUBJECT
                                    || data_old.type == MindElementType.SON_SUBJECT
                                    || data_old.type == MindElementType.CONTENT_GENERALIZATION
                                    || data_old.type == MindElementType.EXPLAIN) {
                                data_old.backgroundFullType = type;
                                refresh(true);
                                willSave(true);
                                addHostry();
                            }
                        }
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH")) {
            float width = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH_VALUE", -1f);
            // A zero, negative or missing (-1) border width returns before any change.
            if (width <= 0)
                return;
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        data.borderWidth = width;
                        addChangeDataStyleId(data);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (width != -1) {

                    if (!lineMindTypeNode.isEmpty()) {

                        lineMindTypeNode.value.borderWidth = width;
                        addChangeDataStyleId(lineMindTypeNode.value);
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN")) {
            // A missing extra reads as false and turns shadow off on every affected node.
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN_VALUE", false);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        data.isShadow = open;
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {

                    lineMindTypeNode.value.isShadow = open;
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_THICKEN")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_THICKEN_VALUE", false);
            boolean end = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_END_THICKEN_VALUE", false);
            setlineThicken(open, end);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE")) {
            boolean useTimeLineColor = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE_VALUE", false);
            // Toggling to the current value records nothing, which keeps no-op taps out of
            // history.
            if (settingData.useTimeLineColor != useTimeLineColor) {
                settingData.useTimeLineColor = useTimeLineColor;
                refresh(true);
                willSave(true);
                addHostry();
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE", false);

            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {

                        if (data.textContent != null) {
                            data.textContent.textBold = open;
                            new MindElementCalculation(data).caluleText();
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.textBold = open;
                            new MindElementCalculation(data).caluleText();
                        }
                        addChangeDataStyleId(data);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
                    final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);

                    if (lineMindTypeNode.value.textContent != null) {

                        lineMindTypeNode.value.textContent.setTextBold(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.generalizationContent != null) {
                        lineMindTypeNode.value.generalizationContent.setTextBold(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.lineContent != null) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textBold = open;
                        }
                    }

                    // On the single-node path the bold change is re-measured only in MindMap
                    // display. The multi-selection branch above always re-measures.
                    if (mindDisplayType == MindDisplayType.MindMap) {

                        new MindElementCalculation(lineMindTypeNode.value).caluleText();
                    }
                    addChangeDataStyleId(lineMindTypeNode.value);
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE", false);
            final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
            final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        if (data.textContent != null) {
                            data.textContent.textItalics = open;
                            new MindElementCalculation(data).caluleText();
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.textItalics = open;
                            new MindElementCalculation(data).caluleText();
                        }
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {

                    if (lineMindTypeNode.value.textContent != null) {

                        lineMindTypeNode.value.textContent.setTextItalics(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.generalizationContent != null) {
                        lineMindTypeNode.value.generalizationContent.setTextItalics(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.lineContent != null) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textItalics = open;
                        }
                    }
                    addChangeDataStyleId(lineMindTypeNode.value);
                    new MindElementCalculation(lineMindTypeNode.value).caluleText();
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE", false);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {

                        // The multi-selection strikethrough branch does not re-measure text. The
                        // single-node branch below does.
                        if (data.textContent != null) {
                            data.textContent.textStrikethrough = open;
                        } else if (data.generalizationContent != null) {
                            data.generalizationContent.textStrikethrough = open;
                        }
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    final int selectionStart = delegate.getSelectionStart(lineMindTypeNode.value.id);
                    final int selectionEnd = delegate.getSelectionEnd(lineMindTypeNode.value.id);

                    addChangeDataStyleId(lineMindTypeNode.value);
                    if (lineMindTypeNode.value.textContent != null) {

                        lineMindTypeNode.value.textContent.setTextStrikethrough(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.generalizationContent != null) {
                        lineMindTypeNode.value.generalizationContent.setTextStrikethrough(selectionStart, selectionEnd, open);
                    } else if (lineMindTypeNode.value.lineContent != null) {
                        LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                        if (lineElementContent.isContainText()) {
                            lineMindTypeNode.value.lineContent.textContent.textStrikethrough = open;
                        }
                    }

                    new MindElementCalculation(lineMindTypeNode.value).caluleText();
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE")) {
            int type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_TYPE", 0);
            MindElementShapeType shapeType = MindElementShapeType.from(type);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        data.mindElementShape = (shapeType);
                        addChangeDataStyleId(data);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            } else {
                setShapeType(shapeType);
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT")) {
            // A true extra means the dots are removed, so the multi-selection branch stores the
            // inverse in borderDot. The single-node call below gets the raw value.
            boolean no_dot = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT_VALUE", false);
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        //移除点
                        data.borderDot = !no_dot;
                        addChangeDataStyleId(data);
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {

                // Receives the uninverted flag. The inversion happens only in the multi-selection
                // branch above.
                setShapeDot(no_dot);
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED")) {
            //线条虚线
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED_VALUE", false);
            // A selected element with its own line takes the dotted flag on both its line and its
            // connection-line style, then returns. Otherwise the flag goes to the time map base
            // line.
            if (!lineMindTypeNode.isEmpty()) {
                LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                if (lineElementContent != null) {
                    lineElementContent.dottedLine = open;
                    lineElementContent.nodeConnectLineDottedLine = open;
                    refresh(true);
                    willSave(true);
                    addHostry();
                    return;
                }
            }
            // Outside a time map, with no line element selected, the dotted change is dropped.
            if (mindType != MindType.TIME_MAP) {
                return;
            }
            if (this.timeMindTypeNodeUnit.baseLine != null && !this.timeMindTypeNodeUnit.baseLine.isEmpty()) {
                this.timeMindTypeNodeUnit.baseLine.timeLineContent.dottedLine = open;
            } else {
                return;
            }
            refresh(true);
            willSave(true);
            addHostry();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE")) {
            if (!lineMindTypeNode.isEmpty()) {
                if (lineMindTypeNode.value.lineContent != null) {

                    // A missing extra selects shape value 1. The padding action below defaults to
                    // 0.
                    int open = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE_VALUE", 1);
                    lineMindTypeNode.value.lineContent.encircleShapeType = EncircleShapeType.from(open);

                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT")) {
            if (!lineMindTypeNode.isEmpty()) {
                if (lineMindTypeNode.value.lineContent != null) {

                    int open = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT_VALUE", 1);
                    lineMindTypeNode.value.lineContent.encircleTitleType = EncircleTitleLayoutType.from(open);

                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING")) {
            if (!lineMindTypeNode.isEmpty()) {
                if (lineMindTypeNode.value.lineContent != null) {

                    int open = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING_VALUE", 0);
                    lineMindTypeNode.value.lineContent.padding = open;

                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON")) {
            String key = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_KEY");
            int backgroundColor = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_STYLECOLOR", -1);
            int color = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_TINTCOLOR", -1);
            // New icons start at 20x20 and go to selectedNodeId, not to the multi-selection.
            // Missing colour extras arrive as -1.
            IconElementContent iconElementContent = new IconElementContent(key, 20, 20, backgroundColor, color);
            selectIcons(selectedNodeId, iconElementContent);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE")) {
            boolean hasChange = false;
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        if (data.iconElementContents != null && !data.iconElementContents.isEmpty()) {
                            // Size and layout extras are read again for each selected node. A
                            // non-positive size leaves icon sizes unchanged.
                            int size = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE", -1);
                            // Snapshot taken before any icon is touched, so the root re-centring
                            // below can compare old and new bounds.
                            MindElementData old = data.copy();
                            if (size > 0) {

                                for (MindElementContent mindElementContent : data.iconElementContents) {
                                    // hasChange is set only when an icon's size actually differs.
                                    // A layout extra always counts as a change, even when it
                                    // matches the current layout.
                                    if (mindElementContent.width != size || mindElementContent.height != size) {
                                        hasChange = true;
                                    }
                                    mindElementContent.width = size;
                                    mindElementContent.height = size;
                                }
                            }
                            int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE", -1);
                            if (layoutType != -1) {

                                for (IconElementContent mindElementContent : data.iconElementContents) {
                                    mindElementContent.layoutType = IconLayoutType.from(layoutType);

                                    hasChange = true;
                                }
                            }
                            new MindElementCalculation(data).calcule();
                            if (isRootNode(data.id)) {
                                // keep the root node centred on its previous position after resizing
                                MindElementData now = lineMindTypeNode.value;
                                // Keeps the root centred after its icons resize, using the size
                                // measured before the change. Example: old.x 200, old.width 100
                                // and a new width of 140 give now.x = 200 - 40 / 2 = 180. The same
                                // holds for y and height.
                                now.x = old.x - (now.width - old.width) / 2;
                                now.y = old.y - (now.height - old.height) / 2;
                                checkNodeConnectLinePointByChangeSize(old, now);

                            }
                        }
                    }
                }
                // A request that alters nothing produces no redraw, save or history entry.
                if (hasChange) {
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    // Without icons on the selected node the style change is ignored.
                    if (!(lineMindTypeNode.value.iconElementContents != null && !lineMindTypeNode.value.iconElementContents.isEmpty()))
                        return;
                    int size = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE", -1);
                    if (size > 0) {

                        changeIconSize(size);
                    }
                    int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE", -1);
                    if (layoutType != -1) {

                        changeIconLayout(IconLayoutType.from(layoutType));
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE")) {
            if (!selectedList.isEmpty()) {
                for (MindElementData data : selectedList) {
                    if (data.type == MindElementType.MAIN_SUBJECT
                            || data.type == MindElementType.SUBJECT
                            || data.type == MindElementType.SON_SUBJECT
                            || data.type == MindElementType.CONTENT_GENERALIZATION) {
                        if (data.imageContent != null) {
                            int width = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH", -1);
                            int height = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT", -1);
                            // Aspect ratio of the current image. Example: 400x300 gives 1.333, so
                            // a request of 200x150 (1.333) is accepted, but 200x200 (1.0, off by
                            // 0.333) is rejected. A missing height arrives as -1, which gives a
                            // negative ratio, so the size is left unchanged.
                            float percent = data.imageContent.width / (float) data.imageContent.height;
                            // only accept a new size that keeps the image's aspect ratio
                            if (width > 0 && (Math.abs(width / (float) height - percent) < 0.1)) {


                                data.imageContent.width = width;
                                data.imageContent.height = height;

                            }
                            int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE", -1);
                            if (layoutType != -1) {
                                data.imageContent.layoutType = ImageLayoutType.from(layoutType);

                            }
                            int shapeType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE", -1);
                            if (shapeType != -1) {
                                data.imageContent.shapeType = ImageShapeType.from(shapeType);
                            }
                        }
                    }
                }

                refresh(true);
                willSave(true);
                addHostry();
            } else {
                if (!lineMindTypeNode.isEmpty()) {
                    // The single-node path requires an image with a non-empty key. Unlike the
                    // multi-selection branch, it does not check the aspect ratio before
                    // changeImageSize.
                    if (!(lineMindTypeNode.value.imageContent != null && !lineMindTypeNode.value.imageContent.key.isEmpty()))
                        return;
                    int width = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH", -1);
                    int height = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT", -1);
                    if (width > 0) {

                        changeImageSize(width, height);
                    }
                    int layoutType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE", -1);
                    if (layoutType != -1) {

                        changeImageLayout(ImageLayoutType.from(layoutType));
                    }
                    int shapeType = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE", -1);
                    if (shapeType != -1) {
                        changeImageShape(ImageShapeType.from(shapeType));
                    }
                }
            }
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS")) {
            int id = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS_ID", -1);
            String text = (intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS_TEXT"));

            // Remarks target the node named by the intent id, which may differ from the current
            // selection. An unknown id, or a missing one (-1), is ignored.
            lineMindTypeNode = getNodeById(id);
            if (lineMindTypeNode.isEmpty())
                return;
            changeRemarks(text, id);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINK")) {
            int id = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_ID", -1);
            String add = (intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_ADD_VALUE"));
            String remove = (intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINK_REMOVE_VALUE"));

            lineMindTypeNode = getNodeById(id);
            if (lineMindTypeNode.isEmpty())
                return;
            // Both an add and a remove may arrive in one intent. The add runs first, and null or
            // empty values are skipped.
            if (add != null && !add.isEmpty()) {

                addLink(add, id);
            }
            if (remove != null && !remove.isEmpty()) {
                removeLink(remove, id);
            }

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_ROOT_FONT_SIZE")) {
            // All three global font-size actions read the TEXT_SIZE_VALUE extra. A missing value
            // is passed on as -1 after the int cast.
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            changeRootTextSize((int) textSize);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SUBJECT_FONT_SIZE")) {
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            changeSubjectTextSize((int) textSize);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SON_SUBJECT_FONT_SIZE")) {
            float textSize = intent.getFloatExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", -1f);
            changeSonSubjectTextSize((int) textSize);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE")) {
            String imageKey = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE_VALUE");
            addImageForNodeBackgroun(selectedNodeId, imageKey);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT")) {
            int alginment = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT_VALUE", 1);
            MindElementAlignmentType type = MindElementAlignmentType.from(alginment);
            this.changeAlignmentType(type);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_KEY")) {
            int type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_VALUE", 0);
            TimeNodeLayoutType timeNodeLayoutType = TimeNodeLayoutType.from(type);
            // Each link of the base-line chain is checked, and nothing changes when the layout
            // type is already set.
            if (this.timeMindTypeNodeUnit != null && this.timeMindTypeNodeUnit.baseLine != null && this.timeMindTypeNodeUnit.baseLine.timeLineContent != null) {
                TimeLineContent lineElementContent = this.timeMindTypeNodeUnit.baseLine.timeLineContent;
                if (lineElementContent.timeNodeLayoutType != timeNodeLayoutType) {
                    lineElementContent.timeNodeLayoutType = timeNodeLayoutType;
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_ARROW")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_ARROW_VALUE", false);
            // When the selected element owns a line, the arrow request is ignored entirely. Arrows
            // apply only to the base line of a time map.
            if (!lineMindTypeNode.isEmpty()) {
                LineElementContent lineElementContent = lineMindTypeNode.value.lineContent;
                if (lineElementContent != null) {
                    return;
                }
            }
            if (mindType != MindType.TIME_MAP) {
                return;
            }
            if (this.timeMindTypeNodeUnit.baseLine != null && !this.timeMindTypeNodeUnit.baseLine.isEmpty()) {

                this.timeMindTypeNodeUnit.baseLine.timeLineContent.isShowArrow = open;
            } else {
                return;
            }
            refresh(true);
            willSave(true);
            addHostry();
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT_VALUE", false);
            // An unchanged setting returns early. A change is only saved, with no redraw or
            // history entry.
            if (settingData.freeNodeMoveAdsorbent.isValue() == open)
                return;
            settingData.freeNodeMoveAdsorbent.setValue(open);
            willSave(true);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT_VALUE", false);
            changeBranchNodeFreelayout(open);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE_VALUE", false);
            this.setTightMode(open);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT")) {
            boolean open = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT_VALUE", false);
            this.setSameLevelAlignment(open);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER")) {
            boolean up = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE", false);
            styleToPeer(up);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_ALL_SON")) {
            // Reads the same extra key as the peer action.
            boolean copy = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE", false);
            styleToAllSon(copy);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE")) {
            // A missing extra selects type 1. The same default applies to the start and end point
            // shapes.
            Integer type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE_VALUE", 1);
            changeConnectLineShape(ConnectLineType.from(type));
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE")) {
            Integer type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE_VALUE", 1);
            changeConnectLineStartShape(LinePointShape.from(type));
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE")) {
            Integer type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE_VALUE", 1);
            changeConnectLineEndShape(LinePointShape.from(type));


        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_DELETE")) {
            deleteTask();
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME")) {

            // A missing extra stores -1. The start time is not compared with the end time.
            long time = intent.getLongExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME_VALUE", -1);
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty())
                return;

            if (selectedNode.value.taskContent == null)
                return;
            // Nothing changes when no node is selected or the node has no task content.
            selectedNode.value.taskContent.startTime = time;
            refresh(true);
            willSave(true);
            addHostry();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME")) {

            long time = intent.getLongExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME_VALUE", -1);
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty())
                return;

            if (selectedNode.value.taskContent == null)
                return;
            selectedNode.value.taskContent.endTime = time;
            refresh(true);
            willSave(true);
            addHostry();
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY")) {
            int priority = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY_VALUE", 1);
            this.setTaskPriority(priority);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS")) {
            int progress = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS_VALUE", 0);
            this.setTaskProgress(progress);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES")) {
            String peopleName = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_VALUE");

            String peopleId = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_ID_VALUE");
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty())
                return;

            // People can be added only to nodes with text or generalization content. Task content
            // is created on first use.
            if (selectedNode.value.textContent == null && selectedNode.value.generalizationContent == null)
                return;
            if (selectedNode.value.taskContent == null) {

                selectedNode.value.taskContent = new TaskContent();
            }
            // skip people that are already assigned
            for (People people : selectedNode.value.taskContent.peoples) {
                // Duplicates are matched by name only, with nulls compared safely. A second person
                // with the same name but a different id is not added.
                if (StringUtils.equalsNullSafe(people.name, peopleName)) {
                    return;
                }
            }
            selectedNode.value.taskContent.peoples.add(new People(peopleName, peopleId));
            refresh(true);
            willSave(true);
            addHostry();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_CLEAR_PEOPLES_FOR_ADD")) {
            // Clears the assigned people with no redraw, save or history entry.
            if (lineMindTypeNode.value.taskContent == null)
                return;
            lineMindTypeNode.value.taskContent.peoples.clear();

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL_VALUE", 0);
            setSubjectSpcaeHorizontal(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL_VALUE", 0);
            setSubjectSpcaeVertical(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL_VALUE", 0);
            setSonSubjectSpcaeHorizontal(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL")) {
            int value = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL_VALUE", 0);
            setSonSubjectSpcaeVertical(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT")) {

            boolean value = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT_VALUE", false);
            setlineDot(value);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW")) {
            boolean value = intent.getBooleanExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE", false);
            setlineShadow(value);


        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS")) {
            int type = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS_VALUE", 0);
            this.onChangeRainbowColor(type);

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_SCAN_TEXT_CONTENT")) {
            intent.getStringExtra("APP_Definition_ACTION_RECEIVE_SCAN_TEXT_CONTENT");

        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY")) {
            String fontPath = intent.getStringExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY_VALUE");

            // The font path is passed through as received and may be null when the extra is
            // absent.
            this.changeTextFontFamily(fontPath);
        }
    }

    @Override
    public void onSelected(MindElementData element) {
        // Any tap clears the multi-selection and the pending add-free-node state.
        selectedList.clear();
        clearAddFreeNodeStatus();

        // In connect-line mode, selectedNodeId still holds the previously selected node, so the
        // line runs from it to the tapped element. selectedNodeId is only updated after this
        // block.
        if (isAddNodeConnectLine) {
            isAddNodeConnectLine = false;
            MindElementData line = createNodeConnectLine(selectedNodeId, element.id);
            if (!line.isEmpty()) {
                nodeConnectLineDataDict.put(line.id, line);
                refresh(true);
                willSave(true);
                addHostry();
                // Selecting the new line and removing the temporary shape view are posted 100 ms
                // later, after the refresh and save have been issued.
                UiHandlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onSelected(line, CGPoint.init(-1, -1));
                        delegate.removeConnectLineShapeView();
                    }
                }, 100);
            }
        }
        selectedNodeId = element.id;
    }

    public void onSplitAndConnectMap() {
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) {
            return;
        }
        MindElementData ele = node.value;
        if (ele.type == MindElementType.LINE || ele.type == MindElementType.BAOWEI_VIEW) {
            return;
        }

        // Only line and bubble maps can be split; other map types return without a message.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (ele.isContainConnectMapContent()) {
                showTipsMessage(AppUiUtils.getString(R.string.Mind_Mindmap_ConnectMap_Exist_Tips));
                return;
            }
            String tempTitle;
            if (ele.textContent != null) {
                tempTitle = ele.textContent.text;
            } else if (ele.generalizationContent != null) {
                tempTitle = ele.generalizationContent.text;
            } else {
                tempTitle = "";
            }

            // Empty node text falls back to the localized main-idea title for both the details and
            // the preview records.
            final String finalTitle = tempTitle.length() == 0 ? AppUiUtils.getString(R.string.Mind_Edit_Main_Idea) : tempTitle;
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    long mindDetailsID = StorageManager.get().createMindDetails(finalTitle);
                    long mindID = StorageManager.get().createMindPreview(finalTitle, "", mindDetailsID, mindType.getValue());

                    if (mindMapParentId != -1) {
                        //把子脑图关联到当前父脑图中
                        MindFileDescribe preParentMind = StorageManager.get().readMindFileDescribeById(mindMapParentId);
                        // childIds is a comma-separated list. For example, "12" plus new id 15
                        // becomes "12,15", and an empty list becomes "15".
                        if (preParentMind.childIds.length() > 0) {
                            preParentMind.childIds += "," + mindID;
                        } else {
                            preParentMind.childIds = "" + mindID;
                        }
                        StorageManager.get().saveMindFileChilds(mindMapParentId, preParentMind.childIds);
                    }

                    if (StorageManager.get().getPreviewMindById(mindID).imageurl.length() == 0) {
                        String key = CacheFileManager.generateImageKey();
                        StorageManager.get().saveMyMindImage(mindID, key, true);
                    }
                    LineMindTypeNodeUnit mind = new LineMindTypeNodeUnit(mindType, mindMapStyleColor.currentSelectedIndex, false);
                    mind.setElementLayout(globalLayout, true);
                    mind.globalLineLayout = globalLineLayout;

                    // The new map's root takes the selected node's data. It then gets the root id,
                    // no parent, the MAIN_SUBJECT type and an unset position (-1, -1), and its
                    // text size is recalculated for that type.
                    mind.createRootNode();
                    MindElementData add = node.value;
                    mind.rootTreeNode.value.stick(add);
                    mind.rootTreeNode.value.x = -1;
                    mind.rootTreeNode.value.y = -1;
                    mind.rootTreeNode.value.parentNodeId = IdGenerator.INVALID_ID;
                    mind.rootTreeNode.value.id = IdGenerator.ROOT_ID;
                    mind.rootTreeNode.value.type = MindElementType.MAIN_SUBJECT;
                    new MindElementCalculation(mind.rootTreeNode.value).caluleText();

                    // The child ids are copied into their own list first, so the loop below works
                    // from a fixed list while removeNodeById changes the tree.
                    List<Integer> needRemoveChildIdlist = new ArrayList<>();
                    for (int i = 0; i < node.children.size(); i++) {
                        LineMindTypeNode child = node.children.get(i);
                        needRemoveChildIdlist.add(child.value.id);
                    }

                    for (int needRemoveChildId : needRemoveChildIdlist) {
                        LineMindTypeNode removeNode = getNodeById(needRemoveChildId);
                        if (removeNode.isEmpty()) {
                            continue;
                        }
                        // Each direct child's subtree is grafted under the new root and then
                        // removed from this map. An id that no longer resolves is skipped.
                        LineMindTypeNode sonRemoveNode = mind.rootTreeNode.stickNode(removeNode);
                        if (!sonRemoveNode.isEmpty()) {
                            new MindElementCalculation(sonRemoveNode.value).caluleText();
                        }
                        removeData(removeNode.value.id, false);
                    }


                    mind.setRootNode(mind.rootTreeNode);
                    mind.refreshLayout(false, settingData);
                    MindDateFormat resultMind = new MindDateFormat();
                    resultMind.mindBGColor = mindBGColor;
                    resultMind.styleIndex = mindMapStyleColor.currentSelectedIndex;
                    resultMind.version = Config.MindFormatVersion;
                    resultMind.mindBGStripesType = mindBGStripesType;
                    resultMind.mindDisplayType = mindDisplayType;

                    ArrayList<MindDateFormat> freeData = new ArrayList<MindDateFormat>();

                    // The new map starts with no free nodes and no node connect lines. Only the
                    // moved branch and its lines, summaries, encircles and explains are saved.
                    resultMind.nodeConnectLinet = new ArrayList<>();
                    MindDateFormat formatWithDatas = resultMind.setDatas(
                            mind.rootTreeNode,
                            new ArrayList<MindElementData>(mind.lineMindElementDataDict.values()),
                            new ArrayList<MindElementData>(mind.generalizationLineMindElementDataDict.values()),
                            new ArrayList<LineMindTypeNode>(mind.generalizationMindElementDataDict.values()),
                            freeData,
                            new ArrayList<MindElementData>(mind.encircleMindElementDataDict.values()),
                            new ArrayList<MindElementData>(mind.explainMindElementDataDict.values())
                    );

                    String jsonStr = formatWithDatas
                            .setLayout(globalLayout, globalLineLayout)
                            .toJSONString();

                    if (jsonStr != null) {
                        StorageManager.get().saveMindNodes(mindDetailsID, jsonStr);
                    }
                    if (isSaveDataToDB()) {
                        SyncMindManager.get().syncMind(mindDetailsID, mindID, (md, s, msg) -> {
                            UiHandlers.post(new Runnable() {
                                @Override
                                public void run() {
                                    setMindIdToNodeForConnectMap(node.value.id, mindDetailsID, s, "");
                                }
                            });
                        });
                    }
                    // This post links the node by its local details id with no server id. The sync
                    // callback above posts the same call with the server id s, so whichever of the
                    // two runs last sets the stored link.
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            setMindIdToNodeForConnectMap(node.value.id, mindDetailsID, "", "");
                        }
                    });

                }
            });
        }
    }

    public void onStatisticChange(LineMindTypeNode node) {
        if (!node.value.isStatisticsContent()) {
            return;
        }

        if (node.value.textContent != null) {
            // Only the first statistics cell feeds the text, as "explainTitle explain", so
            // cellsData must hold at least one entry here.
            node.value.textContent.text = node.value.statisticsContent.cellsData.get(0).explainTitle + " " + node.value.statisticsContent.cellsData.get(0).explain;
        }
        // A node not yet in the map only records its data as the target for the next statistics
        // add, with no refresh or save.
        if (node.isEmpty()) {
            addStatisticsNode = node.value;
        } else {
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void onTextSizeChanged(String newTextContent, int addInType, int webImgType, int nodeID, GlobalInputTextType inputResourceType, TextChangeInfo changeInfo) {
        LineMindTypeNode node = getNodeById(nodeID);
        if (node.isEmpty()) {
            return;
        }

        if (inputResourceType == GlobalInputTextType.NodeExplain) {
            node.value.explain = newTextContent;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }

        // BAOWEI_VIEW text lives in lineContent. A new text content gets 16777215 when the stroke
        // is dark, and 3355443 for light strokes and strokes that are neither.
        if (node.value.type == MindElementType.BAOWEI_VIEW) {
            TextContent textContent = node.value.lineContent.textContent;
            if (textContent == null) {
                textContent = new TextContent(newTextContent);
                if (ThemeColors.isLightColor(node.value.lineContent.strokeColor)) {
                    textContent.textColor = 3355443;
                } else if (ThemeColors.isDarkColor(node.value.lineContent.strokeColor)) {
                    textContent.textColor = 16777215;
                } else {
                    textContent.textColor = 3355443;
                }
            }
            textContent.text = newTextContent;

            Size needSize = MindElementCalculation.caluleText(newTextContent, textContent.textFontSize, textContent.textBold);
            // The text box is the measured text plus 10 dp across and 8 dp down.
            textContent.width = needSize.getWidth() + AppUiUtils.dpToPx(10.0F);
            textContent.height = needSize.getHeight() + AppUiUtils.dpToPx(8.0F);

            node.value.lineContent.textContent = textContent;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }

        if (node.value.type == MindElementType.NODE_CONNECT_LINE && node.value.lineContent.isContainText()) {
            node.value.lineContent.textContent.text = newTextContent;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }
        // Unchanged text ends here with no save or history entry. A node without text content
        // always goes on.
        if (node.value.textContent != null && newTextContent.equals(node.value.textContent.text)) {
            return;
        }
        // The copy is taken before any unit applies the new text, so the old size and position
        // stay available for recentring and for adjusting connect lines.
        LineMindTypeNode rootNode = node.copy();
        LineMindTypeNode newNode = LineMindTypeNode.emptyMindNode();
        // Free units are tried first, and the first one to return a non-empty node owns the id.
        // The main unit for this map type is asked only if none did.
        for (LineMindTypeNodeUnit mindview : freeNodes) {
            newNode = mindview.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
            if (!newNode.isEmpty()) {
                break;
            }
        }
        if (newNode.isEmpty()) {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                newNode = mainMindNodeUnit.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
                // A SUBJECT change renames the map, so the stored subtitle is updated too.
                if (newNode.value.type == MindElementType.SUBJECT) {
                    //修改主脑图，同步修改列表
                    saveSubtitle();
                }
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                newNode = doubleBubbleMindNodeUnit.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
                if (newNode.value.type == MindElementType.SUBJECT) {
                    //双气泡图，同步修改列表
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, doubleBubbleMindNodeUnit.getSubtitle());
                }
            } else if (mindType == MindType.TIME_MAP) {
                MindElementData newElement = timeMindTypeNodeUnit.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
                if (!newElement.isEmpty()) {
                    newNode = LineMindTypeNode.createMindNode(newElement);
                }
            }
        }

        if (isRootNode(newNode)) {
            // Recentres the root on its old center. For example, old x 50, width 100 and new width
            // 140 give x = 50 - 20 = 30.
            newNode.value.x = rootNode.value.x - (newNode.value.width - rootNode.value.width) / 2;
            newNode.value.y = rootNode.value.y - (newNode.value.height - rootNode.value.height) / 2;
        }

        checkNodeConnectLinePointByChangeSize(rootNode.value, newNode.value);

        // Relayout runs only when the node is no longer being edited or uses the triangle layout.
        // Save and history are recorded either way.
        if (newNode.value.isEdit == false || newNode.value.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
            if ((mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) && !newNode.isEmpty()) {
                LineMindTypeNodeUnit mindNodeView = findFreeUnit(newNode.value.id, true);
                if (mindNodeView != null) {
                    if (mindNodeView.rootTreeNode != null) {
                        NodesRectCalculation calculation = new NodesRectCalculation();
                        List<?> nodeList = calculation.getNodes(mindNodeView.rootTreeNode);
                        // Units with 80 or more nodes go through mindNodeViewAddAndChange with the
                        // unit's own layout instead of a full refresh.
                        if (nodeList.size() >= 80) {
                            mindNodeViewAddAndChange(newNode.value, true, mindNodeView.globalLayout);
                        } else {
                            refresh(true);
                        }
                    } else {
                        refresh(true);
                    }
                } else {
                    refresh(true);
                }
            } else {
                refresh(true);
            }
        }
        willSave(true);
        addHostry();

        // Bringing the node into view only applies to the mind-map display.
        if(mindDisplayType == MindDisplayType.MindMap){
            checkNodeViewToScreen(newNode.value);
        }
    }

    public void openConnectMapByNode(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        if (node.value.connectMapElementContent == null) {
            return;
        }
        // At least one of a non-negative id, a uuid or a sheet id is required.
        if (node.value.connectMapElementContent.id < 0 && StringUtils.isEmpty(node.value.connectMapElementContent.uuid) && StringUtils.isEmpty(node.value.connectMapElementContent.sheetId)) {
            //必须有其中一个id
            return;
        }

        String nodeText = "";
        if (node.value.textContent != null) {
            nodeText = node.value.textContent.text;
        } else if (node.value.generalizationContent != null) {
            nodeText = node.value.generalizationContent.text;
        }

        long mindId = node.value.connectMapElementContent.id;
        String mindUuid = node.value.connectMapElementContent.uuid;
        String sheetId = node.value.connectMapElementContent.sheetId;
        String finalText = nodeText;
        Log.d("test", "openConnectMapByNode mindUuid:" + mindUuid);
        Log.d("test", "openConnectMapByNode sheetId:" + sheetId);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindDescribe finalTarget = null;
                List<MindDescribe> mindList = StorageManager.get().getMyMindList();
                // With a uuid, each stored mind's server id is read and compared; without one, the
                // local details id is matched. The loop stops at the first match.
                for (MindDescribe target : mindList) {
                    if (StringUtils.isEmpty(mindUuid)) {
                        if (target.detailsId == mindId) {
                            finalTarget = target;
                            break;
                        }
                    } else {
                        String targetUuid = StorageManager.get().getMindDetailsServerId(target.detailsId);
                        if (StringUtils.equalsNullSafe(mindUuid, targetUuid)) {
                            finalTarget = target;
                            break;
                        }
                    }
                }
                MindDescribe finalTarget1 = finalTarget;
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test", "finalTarget" + String.valueOf(finalTarget1));
                        // A uuid takes priority: with a sheet id it opens the sheet panel, and
                        // without one it opens the remote map. The local match is used only when
                        // there is no uuid, and a miss shows a toast.
                        if (!StringUtils.isEmpty(mindUuid) && !StringUtils.isEmpty(sheetId)) {
                            delegate.openSelectConnectMapPanelInSheet(mindUuid, sheetId);
                        } else if (!StringUtils.isEmpty(mindUuid) && StringUtils.isEmpty(sheetId)) {
                            openConnectMindMap(mindUuid, "");
                        } else if (finalTarget1 != null) {
                            Log.d("test", "openConnectMapByNode a");
                            delegate.openBlackboardView(nodeId, finalText, finalTarget1.detailsId, finalTarget1.id, MindType.from(finalTarget1.mindType));
                        } else {
                            ToastUtils.showToast(AppUiUtils.getString(R.string.Mind_Mindmap_Open_ConnectMap_No_Exist_Tips));
                        }
                    }
                });
            }
        });
    }

    public void openConnectMindMap(String mindUuid, String sheetId) {
        // The response body is not read; success only decides whether the activity opens. The uuid
        // goes into the SHEET_ID extra with sheet mode on, and the sheetId argument goes into the
        // connect-sheet extra. context must be set before this runs.
        ApiUrls.INSTANCE.getMindMapDetails(mindUuid).jarBuild(String.class, new KHttp.Listen<String>() {
            @Override
            public void onResponse(String d) {
                Intent intent = new Intent(context, ArchiveMindMapActivity.class);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1);

                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_CONTENT_VALUE", "");
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID", mindUuid);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", true);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1);

                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_CONNECT_MIND_SHEET_ID", sheetId);
                context.startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtils.showToast(AppUiUtils.getString(R.string.Mind_Mindmap_Open_ConnectMap_No_Exist_Tips));
            }
        });
    }

    @Override
    public void openLink(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        if (!node.value.isContainLinkContent()) {
            return;
        }
        // Only the first link is opened.
        AppUiUtils.openUrl(node.value.linkElementContent.links.get(0));
    }

    @Override
    public void openLinkPanel() {
        // With nothing selected, the user gets a tip instead of a panel.
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) return;
        delegate.showAddLinkPanel(node);
    }
    @Override
    public void openRemarksPanel() {
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getSelectedNode();

        if (node.isEmpty()) {
            return;
        }
        delegate.showRemarksPanel(node);
    }

    public void openSelecteConnectMapPanel() {
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) return;
        delegate.openSelecteConnectMapPanel(node);
    }

	@Override
    public void outlineNewLine(int nodeId, String key) {

        // Only the selected node reacts to the outline Enter key.
        if (nodeId != selectedNodeId) return;
        LineMindTypeNode node = getNodeById(nodeId);

        if (node.isEmpty()) return;
        // A node with children gets a new child. A leaf gets a new younger sibling.
        if (node.children.size() > 0) {
            if (key.length() > 0) {
                OutlineMindElementCalculation calcule = new OutlineMindElementCalculation(node.value);
                calcule.caluleText();
            }
            addChildMindElement(true, key);
        } else {
            addYoungerBrotherMindElement(key);
        }
    }

    public void pausePlayMap() {
        if (mindMapPlayVM == null) {
            return;
        }
        mindMapPlayVM.pause();
    }

    public void playMap(float speed, int width, int height, List<LineMindTypeNode> playNodes){
        if (mindMapPlayVM == null || mindMapPlayVM.getMindMapPlayStatus() == MindMapPlayStatus.NORMAL) {
            setMindMapPlayData();
        }
        mindMapPlayVM.setConfig(speed, width, height, playNodes);
        mindMapPlayVM.play();
    }

    protected void popupUpgrade() {
        AppUiUtils.createUpgradeDialogForResource(R.string.mind_upgrade_storage_space);
    }

	public void refresh(boolean isChange, boolean refreshEncircl) {
        refresh(isChange, refreshEncircl, true);
    }
	public void refreshEncircle(HashMap<Integer, MindElementData> nodeDatas) {
        if (nodeDatas == null || nodeDatas.isEmpty()) {
            return;
        }
        for (int id : nodeDatas.keySet()) {
            MindElementData data = nodeDatas.get(id);
            List<Integer> targets = new ArrayList<>();
            if (data.lineContent == null) continue;
            if (data.lineContent.targetIds.isEmpty()) {
                // With no target list, the single target is targetId when it is above -1,
                // otherwise the parent node.
                targets.add(data.lineContent.targetId > -1 ? data.lineContent.targetId : data.parentNodeId);
            } else {
                // This is the stored targetIds list itself, not a copy.
                targets = data.lineContent.targetIds;
            }
            if (targets.isEmpty()) continue;
            LineMindTypeNode firstTarget = getNodeById(targets.get(0));
            // Only encircles whose first target is a root node are re-fitted here. Every other
            // encircle keeps its stored frame.
            if (!isRootNode(firstTarget)) continue;
            // A trapezoid outline is not kept around a root; it becomes LAYOUT_RECTANGLE_2.
            data.lineContent.encircleShapeType = data.lineContent.encircleShapeType == EncircleShapeType.LAYOUT_TRAPEZOID ?
                    EncircleShapeType.LAYOUT_RECTANGLE_2 : data.lineContent.encircleShapeType;

            List<Rect> nodeRects = new ArrayList<>();
            for (int targetId : targets) {
                LineMindTypeNode node = getNodeById(targetId);
                if (node.isEmpty()) {
                    continue;
                }
                NodesRectCalculation rectCalculation = new NodesRectCalculation();
                Rect rect = rectCalculation.calcule(node);
                nodeRects.add(rect);
            }
            if (nodeRects.isEmpty()) continue;
            int padding = data.lineContent == null ? 0 : data.lineContent.padding;
            Rect bigRect = RectsMergeCalculation.calcule(nodeRects);
            int titleH = 0;
            if (data.lineContent != null && data.lineContent.isContainText()) {
                titleH = data.lineContent.textContent.height;
            }
            // Default title position. The layout switch below overwrites it once the frame size is
            // known.
            if (data.lineContent != null && data.lineContent.isContainText()) {
                data.lineContent.textContent.x = EncircleNodesPointsCalculation.space;
                data.lineContent.textContent.y = 0;
            }
            // The frame is the merged target rect grown by space plus padding on each side, with
            // the title height added above. For example, with a rect at (100, 50), 200x80, space
            // 8, padding 10 and titleH 30: x = 82, y = 2, width = 236, height = 146.
            data.x = bigRect.left - EncircleNodesPointsCalculation.space - padding;
            data.y = bigRect.top - EncircleNodesPointsCalculation.space - padding - titleH;
            data.width = bigRect.width() + EncircleNodesPointsCalculation.space * 2 + padding * 2;
            data.height = bigRect.height() + EncircleNodesPointsCalculation.space * 2 + padding * 2 + titleH;

            data.lineContent.encircleNodesPoint = new ArrayList<>();
            if (data.lineContent != null && data.lineContent.isContainText()) {
                if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_MIDDLE ||
                        data.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE) {
                    // Centred: with a frame width of 300 and a title width of 100, x = 100.
                    data.lineContent.textContent.x = (data.width - data.lineContent.textContent.width) / 2;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_RIGHT ||
                        data.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT){
                    // Right-aligned, keeping a space margin from the right edge.
                    data.lineContent.textContent.x = data.width - data.lineContent.textContent.width - EncircleNodesPointsCalculation.space;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_FULL) {
                    // The title is stretched to the full frame width, so its own width is
                    // overwritten.
                    data.lineContent.textContent.width = data.width;
                    data.lineContent.textContent.x = 0;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {
                    data.lineContent.textContent.x = data.width - data.lineContent.textContent.width;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_LEFT) {
                    data.lineContent.textContent.x = 0;
                    data.lineContent.textContent.y = 0;
                } else {
                    data.lineContent.textContent.x = EncircleNodesPointsCalculation.space;
                    data.lineContent.textContent.y = 0;
                }
            }
        }
    }
	public void refreshSaveAddHostrry() {
        // Order matters: layout refresh, then save, then a history entry of the saved state.
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void removeImage() {
        // Any pending add-free-node mode is cleared before the image action.
        clearAddFreeNodeStatus();
        if (selectedNodeId == IdGenerator.INVALID_ID)
            return;
        removeImage(selectedNodeId);
    }

    // Queues a server image for deletion; the delete request is sent after a delay.
    protected void removeImageFromServer(String url) {
        if (!StringUtils.isEmpty(url) && CacheFileManager.get().isServerUrl(url)) {
            UiHandlers.removeCallback(removeImageRunnable);
            // A URL already in the queue is not added twice, but the wait still restarts.
            for (String queuedUrl : removeImageList) {
                if (StringUtils.equalsNullSafe(queuedUrl, url)) {
                    UiHandlers.postDelayed(removeImageRunnable, 10000L);
                    return;
                }
            }
            removeImageList.add(url);
            UiHandlers.postDelayed(removeImageRunnable, 10000L);
        }
    }

    void registerDependent() {
        // Every unit reports back to this VM. This must run before any unit uses its delegate.
        mainMindNodeUnit.delegate = this;

        timeMindTypeNodeUnit.delegate = this;

        doubleBubbleMindNodeUnit.delegate = this;

        mainMindNodeUnit.setElementLayout(getGlobalLayout(), true);
        mainMindNodeUnit.globalLineLayout = globalLineLayout;
        // The time unit takes only the layout. The double-bubble unit takes only the line layout.
        timeMindTypeNodeUnit.setElementLayout(getGlobalLayout());
        doubleBubbleMindNodeUnit.globalLineLayout = globalLineLayout;

        // Free units are wired the same way as the main unit.
        for (LineMindTypeNodeUnit element : freeNodes) {
            element.delegate = this;
            element.setElementLayout(getGlobalLayout(), true);
            element.globalLineLayout = globalLineLayout;
        }
    }
	public void removeBackgroundImage() {
        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty()) {
            return;
        }
        // Only an encircle (BAOWEI_VIEW) holds a background image. Refresh, save and history still
        // run for any other type.
        if (node.value.type == MindElementType.BAOWEI_VIEW) {
            removeImageFromServerInNode(node, RemoveImageType.BACKGROUN);
            node.value.lineContent.backgroundUrl = "";
        }
        refresh(true);
        willSave(true);
        addHostry();
    }
    public void removeConnectMap(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        // Save and history happen only when a connect map was actually removed.
        if (node.value.connectMapElementContent != null) {
            node.value.connectMapElementContent = null;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }
    @Override
    public void removeIcon(int nodeId, IconElementContent iconData) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        ArrayList<IconElementContent> icons = node.value.iconElementContents;

        if (icons == null || icons.size() == 0) {
            return;
        }

        for (int i = 0; i < icons.size(); i++) {
            // Only the first icon with a matching key is removed. Refresh, save and history run
            // even when none matches.
            if (icons.get(i).key.equals(iconData.key)) {
                icons.remove(i);
                node.value.iconElementContents = icons;
                break;
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void removeLink(String urlKey, int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        if (!node.value.isContainLinkContent()) {
            return;
        }
        // Every link equal to urlKey is dropped, including duplicates. The list is rebuilt, not
        // edited in place.
        ArrayList<String> newLinks = new ArrayList<>();
        for (int i = 0; i < node.value.linkElementContent.links.size(); i++) {
            if (!urlKey.equals(node.value.linkElementContent.links.get(i))) {
                newLinks.add(node.value.linkElementContent.links.get(i));
            }
        }
        node.value.linkElementContent.links = newLinks;

        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void removeNode() {
        clearAddFreeNodeStatus();
        // Nothing selected, or the root selected: nothing is removed.
        if (selectedNodeId == IdGenerator.INVALID_ID || selectedNodeId == IdGenerator.ROOT_ID) {
            return;
        }
        // Multi-select delete applies only in MindMap display. It removes only the listed element
        // types, passes false to each removal, and then refreshes, saves and records history once
        // for the whole batch.
        if (selectedList != null && !selectedList.isEmpty() && mindDisplayType == MindDisplayType.MindMap) {
            int size = selectedList.size();
            clearAddFreeNodeStatus();
            for (int i = 0; i < size; i++) {
                MindElementData data = selectedList.get(i);
                MindElementType type = data.type;
                if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.EXPLAIN
                        || type == MindElementType.SON_SUBJECT || type == MindElementType.CONTENT_GENERALIZATION
                        || type == MindElementType.NODE_CONNECT_LINE || type == MindElementType.BAOWEI_VIEW) {
                    removeData(data.id, false);
                }
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
        sendDeleteImageRequest();

        // In Outline mode the parent is looked up before removal, because it can no longer be
        // found afterwards. The main unit is searched first, then each free unit.
        if (mindDisplayType == MindDisplayType.Outline) {
            LineMindTypeNode parent = mainMindNodeUnit.getUpperLevelNode(selectedNodeId);
            if (parent.isEmpty()) {
                if (freeNodes.size() > 0) {
                    for (LineMindTypeNodeUnit freeUnit : freeNodes) {
                        parent = freeUnit.getUpperLevelNode(selectedNodeId);
                        if (!parent.isEmpty()) {
                            break;
                        }
                    }
                }
            }
            if (!parent.isEmpty()) {
                outlineBecomeFirstResponder(parent.value.id);
            }
        }
        // The selected node is removed last, after any batch removal and focus move.
        removeData(selectedNodeId);
    }

    public void removeNodeLineWithOut() {
        // Keyed by id, so nodes reached through several selected items count once.
        Map<Integer, MindElementData> data = new HashMap<>();

        if (selectedList.isEmpty()) {
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty()) {
                return;
            }
            // Each selected node's whole subtree counts as inside the selection.
            List<MindElementData> list = getNodeAllData(selectedNode);
            for (MindElementData l : list) {
                data.put(l.id, l);
            }
        } else {
            for (MindElementData d : selectedList) {
                LineMindTypeNode node = getNodeById(d.id);
                if (node.isEmpty()) {
                    continue;
                }
                List<MindElementData> list = getNodeAllData(node);
                for (MindElementData l : list) {
                    data.put(l.id, l);
                }
            }
        }


        for (Integer id : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData l = mainMindNodeUnit.lineMindElementDataDict.get(id);
            if (l.isEmpty() || l.lineContent == null) {
                continue;
            }
            LineMindTypeNode start = getNodeById(l.parentNodeId);
            LineMindTypeNode end = getNodeById(l.lineContent.targetId);
            if (start.isEmpty() || end.isEmpty()) {
                continue;
            }
            // A line stays only when both its ends are inside the selection. Only its view is
            // removed; the line data stays in the dict.
            if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                removeViewByMindData(l);
            }
        }

        for (LineMindTypeNodeUnit node : freeNodes) {

            for (Integer id : node.lineMindElementDataDict.keySet()) {
                MindElementData l = node.lineMindElementDataDict.get(id);
                if (l.isEmpty() || l.lineContent == null) {
                    continue;
                }
                LineMindTypeNode start = getNodeById(l.parentNodeId);
                LineMindTypeNode end = getNodeById(l.lineContent.targetId);
                if (start.isEmpty() || end.isEmpty()) {
                    continue;
                }
                if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                    removeViewByMindData(l);
                }
            }
        }
    }

    public void removeSelectedMindLineWithOut() {
        // Only the selected elements themselves count here, not their subtrees.
        Map<Integer, MindElementData> data = new HashMap<>();
        for (MindElementData d : selectedList) {
            data.put(d.id, d);
        }
        for (Integer id : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData l = mainMindNodeUnit.lineMindElementDataDict.get(id);
            if (l.isEmpty() || l.lineContent == null) {
                continue;
            }
            LineMindTypeNode start = getNodeById(l.parentNodeId);
            LineMindTypeNode end = getNodeById(l.lineContent.targetId);
            if (start.isEmpty() || end.isEmpty()) {
                continue;
            }
            if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                removeViewByMindData(l);
            }
        }

        for (Integer id : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData l = mainMindNodeUnit.lineMindElementDataDict.get(id);
            if (l.isEmpty() || l.lineContent == null) {
                continue;
            }
            LineMindTypeNode start = getNodeById(l.parentNodeId);
            LineMindTypeNode end = getNodeById(l.lineContent.targetId);
            if (start.isEmpty() || end.isEmpty()) {
                continue;
            }
            if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                removeViewByMindData(l);
            }
        }

        for (LineMindTypeNodeUnit node : freeNodes) {

            for (Integer id : node.lineMindElementDataDict.keySet()) {
                MindElementData l = node.lineMindElementDataDict.get(id);
                if (l.isEmpty() || l.lineContent == null) {
                    continue;
                }
                LineMindTypeNode start = getNodeById(l.parentNodeId);
                LineMindTypeNode end = getNodeById(l.lineContent.targetId);
                if (start.isEmpty() || end.isEmpty()) {
                    continue;
                }
                if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                    removeViewByMindData(l);
                }
            }
        }
    }

    public void removeUselessElement() {
        mainMindNodeUnit.removeUselessElement();
        doubleBubbleMindNodeUnit.removeUselessElement();
        for (LineMindTypeNodeUnit element : freeNodes) {
            element.removeUselessElement();
            checkRemoveEncircleLine(element);
        }
        checkRemoveEncircleLine(mainMindNodeUnit);
        // Ids are collected first and removed after the loop, so the map is not changed while it
        // is being iterated.
        List<Integer> remove = new ArrayList<>();
        for (int addLineId : nodeConnectLineDataDict.keySet()) {
            MindElementData data = nodeConnectLineDataDict.get(addLineId);
            LineMindTypeNode parent = getNodeById(data.parentNodeId);
            LineMindTypeNode child = getNodeById(data.lineContent.targetId);
            // A connect line is kept only while both its start and end nodes still exist.
            if (!parent.value.isEmpty() && !child.value.isEmpty()) {
                continue;
            }
            remove.add(data.id);
        }
        for (int id : remove) {
            removeNodeConnectLine(id);
        }
    }

    @Override
    public void removeViewByMindData(final MindElementData data) {
        removeImageFromServerInData(data, RemoveImageType.ALL);
        // View removal must run on the main thread, so calls from other threads are posted there.
        // Images are queued for deletion first either way.
        if (UiHandlers.isMainThread()) {
            delegate.removeElementView(data);
        } else {
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    delegate.removeElementView(data);
                }
            });
        }
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Pastes the copied node onto the target node and attaches the copied children under it. It
     * then lays out, saves and records history.
     */
    public void replaceNode(int pasteNodeId) {

        LineMindTypeNode copyNode = MindCopyManager.get().getCopyNode();

        LineMindTypeNode pasteNode = getNodeById(pasteNodeId);
        // An empty copy returns silently. An empty target shows the add-target tip instead.
        if (copyNode.isEmpty()) {
            return;
        }
        if (pasteNode.isEmpty()) {
            selectAddTargetTips();
            return;
        }
        MindElementData value = pasteNode.value;
        {
            // Only main, first-level, second-level and content-generalization nodes accept a
            // paste.
            switch (value.type) {
                case MAIN_SUBJECT://主节点
                case SUBJECT: //一级节点
                case SON_SUBJECT: //二级节点
                case CONTENT_GENERALIZATION:
                    break;
                default:
                    selectAddTargetTips();
                    return;
            }

            int parentId = value.parentNodeId;
            boolean isRoot = parentId == IdGenerator.INVALID_ID;
            int nodeId = value.id;
            int x = value.x;
            int y = value.y;
            int level = value.level;
            MindElementShapeType eShape = value.mindElementShape;
            int boderColor = value.borderColor;
            int bkColor = value.backgroundColor;
            MindElementType nodeType = value.type;

            {
                // stick copies every field from the copied node, including id, type, position,
                // level and parent. Those were saved above and are restored below so the target
                // keeps its place in the tree.
                value.stick(copyNode.value);

                value.id = nodeId;
                value.type = nodeType;
                value.x = x;
                value.y = y;
                value.level = level;
                value.parentNodeId = parentId;
                // A root keeps the copied shape and border. A non-root keeps its own underline
                // shape and border color only if it already had one.
                if (!isRoot) {
                    //非根节点保留原有的下划线样式.
                    if (eShape == MindElementShapeType.Underline) {
                        value.mindElementShape = eShape;
                        value.borderColor = boderColor;
                    }
                }
            }
            for (LineMindTypeNode child : copyNode.children) {
                stickNodeByNode(nodeId, child, CGPoint.init(), isRoot);
            }
            // The text is measured again because the pasted content replaced the node's text.
            new MindElementCalculation(pasteNode.value).caluleText();

            // Only a root that heads a free unit takes the copied node's layout.
            if (isRootNode(pasteNode)) {
                LineMindTypeNodeUnit rootUnit = findFreeUnit(pasteNode.value.id);
                if (rootUnit != null) {
                    rootUnit.setElementLayout(copyNode.value.layout);
                }
            }
            // The pasteboard is cleared after a successful paste, so the copied node can be pasted
            // only once.
            MindCopyManager.get().clearPasteboard();
            refresh(true);
            willSave();
            addHostry();
        }

    }


    //加载系统剪切板  并进行替换操作
    public void replaceNodeString(int pasteNodeId) {
        String text = MindCopyManager.get().readPasteboardString();
        replaceNodeString(pasteNodeId, text);
    }


    public void replayMap() {
        mindMapPlayVM.play();
    }


    /**
     * Clears everything and rebuilds the map of the given type on the UI thread. Ids are reset to
     * -1, while layout, line style, color index and display type are kept.
     */
    public void resetMindMapData(final MindType mindType, final String mindsData) {

        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                clearAllDataAndView();
                initConfig(-1L, -1L, mindType, globalLayout, globalLineLayout, mindMapStyleColor.currentSelectedIndex, mindDisplayType);
                if (delegate != null) {
                    delegate.clearViewForChangeMindMap();
                    delegate.setMindType(mindType);
                }
                // An empty sheet page turns off database saving for the reloaded map.
                if(isSheetPageEmpty())
                {
                    setSaveDataToDB(false);
                }

                registerDependent();
                setMindData(mindsData);

                // The listener is told the sheet is loaded only after the data has been set.
                if (sheetPageLoadListen != null) {
                    sheetPageLoadListen.listen(sheetId, true);
                }

            }
        });

    }

    /**
     * 根节点和主分支节点都不为自由布局
     */
    public void resetRootNodeChildBranchNodeFreelayout() {
        // With branch free layout both enabled and active, nothing changes. Otherwise only the
        // root's direct children lose their free-layout flag.
        if (settingData.branchNodeFreelayout.isValue() && isBranchNodeFreelayoutMode()) {
        } else {
            LineMindTypeNode root = mainMindNodeUnit.rootTreeNode;
            if (root != null && !root.isEmpty()) {
                int childrenSize = mainMindNodeUnit.rootTreeNode.children.size();
                for (int i = 0; i < childrenSize; i++) {
                    LineMindTypeNode childNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                    if (childNode != null && !childNode.isEmpty()) {
                        childNode.value.isFreeLayoutNode = false;
                    }

                }

            }

        }

    }

    //调整选中节点的大小
    public void resizeNode(Rect rect) {
        LineMindTypeNode currentNode = getSelectedNode();

        if (currentNode.isEmpty()) {
            return;
        }
        // Only enclosure and content-generalization nodes can be resized; other types are ignored.
        switch (currentNode.value.type) {
            case BAOWEI_VIEW:
                resizeBaoweiNode(rect);
                break;
            case CONTENT_GENERALIZATION:
                resizeContentGeneralizationNode(rect);
                break;
        }
    }

    public void resumePlay(float rotationAngle, int xOffSet, int yOffSet, List<LineMindTypeNode> path) {
        // Play data is rebuilt when there is no play model yet or playback is in its normal state,
        // before the config is applied.
        if (mindMapPlayVM == null || mindMapPlayVM.getMindMapPlayStatus() == MindMapPlayStatus.NORMAL) {
            setMindMapPlayData();
        }
        mindMapPlayVM.setConfig(rotationAngle, xOffSet, yOffSet, path);
        mindMapPlayVM.resumePlay();
    }


    public void rightAlignment() {
        // Right-aligns the selected nodes to the rightmost right edge among their unit frames.
        // Enclosures and connect lines are skipped.
        List<MindElementData> textDatas = getSelectedRootNodes();

        if (textDatas.isEmpty()) {
            return;
        }
        Map<Integer, CGRect> nodeFrames = new HashMap<Integer, CGRect>();
        for (MindElementData data : textDatas) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE) {
                continue;
            }
            LineMindTypeNode node = mainMindNodeUnit.getNodeById(data.id);
            if (!node.isEmpty()) {
                // The stored frame is the bounding rect of the whole unit that holds the node, not
                // the node's own rect. Nodes of the same unit therefore get the same offset.
                nodeFrames.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }

            // The units are searched in this order: main, double bubble, timeline, then free
            // units. The first unit that holds the id decides the frame.
            node = doubleBubbleMindNodeUnit.getNodeById(data.id);
            if (!node.isEmpty()) {
                nodeFrames.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }

            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                nodeFrames.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit freeUnit : freeNodes) {
                node = freeUnit.getNodeById(data.id);
                if (!node.isEmpty()) {
                    nodeFrames.put(data.id, freeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (nodeFrames.isEmpty()) {
            return;
        }


        // rightX starts at 0, so the target edge is never left of x = 0.
        int rightX = 0;
        for (int nodeId : nodeFrames.keySet()) {
            rightX = Math.max(rightX, nodeFrames.get(nodeId).x + nodeFrames.get(nodeId).width());
        }

        for (int nodeId : nodeFrames.keySet()) {
            LineMindTypeNode node = getNodeById(nodeId);
            CGRect frame = nodeFrames.get(nodeId);
            if (node.isEmpty()) {
                continue;
            }
            int curFrameX = frame.x + frame.width();
            // For example, rightX 500 and a frame at x 100 with width 300 give a right edge of
            // 400, so the node moves right by 100.
            int offsetX = rightX - curFrameX;

            // Connect lines are checked before x changes, while the node still sits at its old
            // position.
            nodeMoveCheckConnectLines(node.value, -offsetX, 0);

            node.value.x += offsetX;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    protected void savePreviewImage(boolean isResetImageKey) {
        savePreviewImageFromView();
    }

    public void saveAudioSecond(final int audioSecond) {
        // The write is queued on the IO thread and happens only while database saving is on.
        if (isSaveDataToDB()) {
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    StorageManager.get().saveMyMindAudioSecond(mindPreviewID, audioSecond);
                }
            });
        }
    }

    /**
     * 将预览图数据保存
     */
    protected void savePreviewImageDataToStorage() {
        if (isSaveDataToDB()) {
            StorageManager.get().saveMyMindImage(mindPreviewID, sheetMindPreviewImageKey(), true);
        }
    }

    /**
     * 生成并保存预览图
     */
    public void savePreviewImageFromView() {
        //获取预览图片
        //图片key存储到数据库
        if (loadData != null) {//如果正在加载 则不保存
            return;
        }
        try {
            final Size imageSize = new Size(200, 200);
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    CGRect frame = getMindContentRect();

                    //当前mindMap面积足够大，且本地预览图存在 则保存key
                    if (frame.width() * frame.height() > 1600 * 1600) {
                        Bitmap b = CacheFileManager.get().readLocalImage(sheetMindPreviewImageKey(), imageSize);
                        if (b != null) {
                            savePreviewImageDataToStorage();
                            return;
                        }
                    }
                    //UI线程 获取图片数据
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = getPreviewImage(new Size(800, 800), true);
                                savePreviewImage(bitmap, imageSize);
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    protected void saveSubtitle() {
        StorageManager.get().saveMyMindSubtitle(mindPreviewID, getSubtitle());
    }

    /**
     * Persists the serialized map, then syncs the local save or uploads a sheet page. The callback
     * receives the result in each path.
     */
    protected void saveToStorager(String mindString, SaveMindMapCallback callback) {
        // A null, empty or shorter-than-200-character string counts as nothing to save. The
        // callback still reports success.
        if (StringUtils.isEmpty(mindString) || mindString.length() < 200) {
            callback.execute(true);
            return;
        }
        setMindMapPageDatas(mindString);
        MembershipGate.setReserved(true);
        // The local database is written only for an empty or main sheet page, and only when both
        // ids have been set (above -1). Every other case goes through the sheet-page upload.
        boolean isSaveLocal = (isSheetPageEmpty() || isMainSheetPage()) && (mindDetailsID > -1L && mindPreviewID > -1L);
        if (isSaveLocal) {
            StorageManager.get().saveMindNodes(mindDetailsID, mindString);
            StorageManager.get().saveMyMindName(mindPreviewID, getTitle());
            syncMindMap(callback);
        } else {
            upLoadSheetPage(mindString, callback);
        }
    }

    public void selectAddTargetTips() {
        showTipsMessage(AppUiUtils.getString(R.string.Global_Add_Target_Tips));
    }

    @Override
    public void selectIcons(int tag, IconElementContent iconElementContent) {
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) {
            selectAddTargetTips();
            return;
        }

        // A snapshot taken before the icon change is used to re-center the root and move its
        // connect lines.
        LineMindTypeNode oldNode = node.copy();


        boolean isMidIcon = MindIconsManager.get().isBigIcon(iconElementContent.key);
        //存在类别中是否存在重复iconKey的判断
        //如果相同分类中有重复的icon则替换操作,如果不同分类中有重复不需要考虑

        ArrayList<IconElementContent> currentNodeIcons = node.value.iconElementContents;
        // A node with no icon list starts from an empty one.
        if (currentNodeIcons == null) {
            currentNodeIcons = new ArrayList<IconElementContent>();
        }

        MindIconTypeData currentSelectIconSort = null;

        //遍历mindIcons找到iconElementContent同父目录icon数组
        List<MindIconTypeData> mindIcons = MindIconsManager.get().mindIcons;
        for (MindIconTypeData iconSort : mindIcons) {
            for (IconElementContent content : iconSort.cells) {
                // Matching is by substring, and the break leaves only the inner loop, so the last
                // matching category wins. A match in tabDatas below overrides one found in
                // mindIcons.
                if (content.key.contains(iconElementContent.key)) {
                    currentSelectIconSort = iconSort;
                    break;
                }
            }
        }
        for (MindIconTypeData iconSort : MindIconsManager.get().tabDatas) {
            for (IconElementContent content : iconSort.cells) {
                if (content.key.contains(iconElementContent.key)) {
                    currentSelectIconSort = iconSort;
                    break;
                }
            }
        }

        // A key found in no category leaves the node unchanged, with no tip shown.
        if (currentSelectIconSort == null) {
            return;
        }

        //只保留节点中与所选icon不属于同一分类的icon
        if (currentNodeIcons.size() > 0) {
            ArrayList<IconElementContent> keptIcons = new ArrayList<IconElementContent>();
            for (int i = 0; i < currentNodeIcons.size(); ++i) {
                boolean isSameSort = false;
                for (IconElementContent content : currentSelectIconSort.cells) {
                    if (content.key.contains(currentNodeIcons.get(i).key)) {
                        isSameSort = true;
                    }
                }

                if (!isSameSort) {
                    keptIcons.add(currentNodeIcons.get(i));
                }
            }
            currentNodeIcons = keptIcons;
        }


        int defaultSize = AppUiUtils.dpToPx(isMidIcon ? 60.f : 24.f);
        IconElementContent newContent = new IconElementContent(iconElementContent.key, defaultSize, defaultSize, iconElementContent.styleColor, iconElementContent.tintColor);

        // A new icon takes the alignment and size of the first remaining icon. The 60dp or 24dp
        // default applies only when none remain.
        if (currentNodeIcons.size() > 0) {
            //  对齐方式跟随第一个icon的对齐方式
            newContent.layoutType = currentNodeIcons.get(0).layoutType;

            newContent.width = currentNodeIcons.get(0).width;
            newContent.height = currentNodeIcons.get(0).height;

            // A big icon replaces every remaining icon, so the node ends with only this one.
            if (isMidIcon) {
                // 去掉原有的  保留最新的.
                currentNodeIcons.clear();
            }
        } else {
            NodeLayoutType l = node.value.layout;
            // With no other icons, the icon sits above the title for these layouts and to the left
            // of it for all others.
            if (l == NodeLayoutType.LAYOUT_BOTTOM
                    || l == NodeLayoutType.LAYOUT_CIRCLE
                    || l == NodeLayoutType.LAYOUT_TOP
                    || l == NodeLayoutType.LAYOUT_BUBBLE
                    || l == NodeLayoutType.LAYOUT_DOUBLE_BUBBLE) {
                newContent.layoutType = IconLayoutType.LAYOUT_TOP;//对齐方式跟随title(上浮)
            } else {
                newContent.layoutType = IconLayoutType.LAYOUT_LEFT;//对齐方式跟随title(左浮)
            }
        }

        currentNodeIcons.add(newContent);

        node.value.iconElementContents = currentNodeIcons;
        MindElementCalculation tempCal = new MindElementCalculation(node.value);
        tempCal.calcule();//计算

        if (isRootNode(node)) {
            MindElementData rootNode = node.value;
            MindElementData rootNodeOld = oldNode.value;
            // The root stays centered on its old position when an icon changes its size. For
            // example, width 100 growing to 140 moves x left by 20.
            rootNode.x = rootNodeOld.x - (rootNode.width - rootNodeOld.width) / 2;
            rootNode.y = rootNodeOld.y - (rootNode.height - rootNodeOld.height) / 2;

            checkNodeConnectLinePointByChangeSize(rootNodeOld, rootNode);
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void selectedNodeConnectLineStatus(ConnectLineType lineType) {
        isAddNodeConnectLine = true;
        addNodeConnectLineType = lineType;
        // Entering relationship mode ends any pending free-node add, so only one add mode is
        // active.
        clearAddFreeNodeStatus();
        delegate.showTips(AppUiUtils.getString(R.string.Global_Add_Relationship_Tips));
    }

    public void setClickPoint(Point point) {
        setClickPoint(point, -1);
    }

    /**
     * Parses the data for the current map type and reloads it on the UI thread. Other map types
     * load nothing, and empty data goes to the empty-map handler.
     */
    public void setContentValue(final String data) {
        if (!StringUtils.isEmpty(data)) {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        MindDateFormat format = MindDateFormat.format(data, true);

                        clearAllDataAndView();
                        setMindDataFormCache(format, true);
                        setMindMindDisplay(false);
                        addHostry();
                    }
                });
            } else if (mindType == MindType.TIME_MAP) {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        TimeLineMindDateFormat format = TimeLineMindDateFormat.format(data, true);
                        clearAllDataAndView();
                        setTimeLineMindDataFormCache(format, true);
                        addHostry();
                    }
                });
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        DoubleBubbleMindDateFormat format = DoubleBubbleMindDateFormat.format(data, true);
                        clearAllDataAndView();
                        setDoubleBubbleMindDateFormCache(format, true);
                        addHostry();
                    }
                });
            }
            // This runs right away, before the posted reload has run.
            setPreviewImageKey();

            // Only the first load after a widget request shows this dialog; the flag is cleared
            // here. The dialog shows on the UI thread after the reload posted above, and either
            // button closes the hosting activity.
            if (isLoadToSaveWidget == true) {
                isLoadToSaveWidget = false;

                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        final TitleMessageDialog dialog = new TitleMessageDialog(getContext());
                        dialog.setTitle(R.string.authorized_access_to_mobile_phones);
                        dialog.setMessage(AppUiUtils.getString(R.string.select_current_mind_for_widget));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setNegativeButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        });
                        dialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                IOController.get().queueExecutTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On the IO thread, the stored image key is reused. A new key is
                                        // generated and saved only if the sheet key comes out empty.
                                        MindDescribe mindDescribe = StorageManager.get().getPreviewMindById(mindPreviewID);
                                        mindPreviewImageKey = mindDescribe.imageurl;
                                        if (sheetMindPreviewImageKey().isEmpty()) {
                                            mindPreviewImageKey = CacheFileManager.generateImageKey();
                                            StorageManager.get().saveMyMindImage(mindPreviewID, sheetMindPreviewImageKey(), true);
                                        }

                                        // The dialog closes and the activity finishes back on the UI thread.
                                        UiHandlers.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                if (context instanceof Activity) {
                                                    ((Activity) context).finish();
                                                }
                                            }
                                        });
                                    }
                                });

                            }
                        });
                        dialog.show();
                    }
                });
            }
        } else {
            excMindMapEmpty();
        }
    }

    public interface MainSheetIdSaveCallBack {
        public void saveCallBak();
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
        key = TimeUtils.md5Hash(key);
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

    /**
     * Pastes text at a touch target. A blank target creates a new free node. A subject node gets
     * one child per separated line. Any other target appends the lines to its text. Each path that
     * changes the map clears the pasteboard, refreshes, saves and adds a history entry.
     */
    public void stickString(int touchId, CGPoint localPoint, String data) {
        //检测是画布还是节点, 如果是画布就新增节点
        if (StringUtils.isEmpty(data)) {
            return;
        }
        String formata = data;
        MarkdownFileImport markdownFileImport = new MarkdownFileImport(formata);
        List<String> mindDataStr = markdownFileImport.dataSeparator();
        // Nothing is pasted when the separator yields no lines or the first line is empty.
        if (mindDataStr.isEmpty()) {
            return;
        }
        if (StringUtils.isEmpty(mindDataStr.get(0))) {
            return;
        }
        LineMindTypeNode touchData = getNodeById(touchId);
        //空白点
        if (touchData.isEmpty()) {
            //创建一个节点
            LineMindTypeNode rootNode = createFreeNode(0);
            // A point with x or y at or below zero means no drop position was given. The new node
            // is then placed in the first blank space the hit calculation finds around the map
            // centre. Example: a 200x80 node centred on (500,400) is searched from (400,360).
            if (localPoint.x <= 0 || localPoint.y <= 0) {
                //绘制中心点
                Rect rect = new NodesRectCalculation().calcule(rootNode);
                CGPoint point = delegate.getMindMapCentralPoint();
                MindElementHitCalculation hitCal = new MindElementHitCalculation();
                hitCal.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
                CGRect blankSpace = hitCal.getMapBlankSpace(new CGRect((int) (point.x - rect.width() / 2), (int) (point.y - rect.height() / 2), rect.width(), rect.height()));
                rootNode.value.x = blankSpace.x;
                rootNode.value.y = blankSpace.y;
            } else {
                // This centres the new node on the touch point. Example: point (300,200) with a
                // 120x40 node gives x=240, y=180.
                rootNode.value.x = (int) (localPoint.x - rootNode.value.width / 2);
                rootNode.value.y = (int) (localPoint.y - rootNode.value.height / 2);
            }
            if (data.length() > 10) {
                rootNode.value.mindElementShape = MindElementShapeType.Corner;
            }
            // The new free node gets the whole pasted string, not the separated lines. Only a
            // string longer than 10 characters switches it to the Corner shape.
            replaceNodeString(rootNode.value.id, data);
            MindCopyManager.get().clearPasteboard();
            //刷新
            refresh(true);
            //保存
            willSave();
            //加入历史记录
            addHostry();
            return;
        }
        MindElementData timeNode = timeMindTypeNodeUnit.getNodeById(touchId);
        // Pastes onto a time-map node or an EXPLAIN node skip the subject branch. They fall
        // through to the text-append branch below.
        if (timeNode.isEmpty() && touchData.value.type != MindElementType.EXPLAIN) {
            //是节点 添加到节点的里面
            if (touchData.value.type == MindElementType.MAIN_SUBJECT || touchData.value.type == MindElementType.SUBJECT || touchData.value.type == MindElementType.SON_SUBJECT) {
                for (int i = 0; i < mindDataStr.size(); i++) {
                    LineMindTypeNode addNode = addChildMindElement(false, mindDataStr.get(i), touchId);
                    // addChildMindElement can return an empty node. That line is then skipped and
                    // the remaining lines are still added.
                    if (addNode.isEmpty()) {
                        continue;
                    }
                    if (addNode.value.textContent != null) {
                        addNode.value.textContent.text = mindDataStr.get(i);
                        //对超级长节点，暂时先在这里处理吧，
                        ScanPictureImportMap scanPictureImportMap = new ScanPictureImportMap(mindDataStr.get(i), false);
                        // A long line is split further. The first piece stays in the pasted node,
                        // and each remaining piece becomes a child of that node, not a sibling.
                        List<String> list = scanPictureImportMap.splitStrByEndChar(mindDataStr.get(i));
                        addNode.value.textContent.text = list.get(0);
                        // Text longer than 10 characters is measured against a 200dp width so it
                        // wraps. Shorter text uses the default measurement.
                        if (addNode.value.textContent.text.length() > 10) {
                            new MindElementCalculation(addNode.value).caluleText(AppUiUtils.dpToPx(200.0F));
                        } else {
                            new MindElementCalculation(addNode.value).caluleText();
                        }
                        if (list.size() > 1) {
                            for (int j = 1; j < list.size(); j++) {
                                LineMindTypeNode subNode = addChildMindElement(false, list.get(j), addNode.value.id);
                                if (subNode.isEmpty()) continue;
                                if (subNode.value.textContent != null) {
                                    subNode.value.textContent.text = list.get(j);
                                    if (subNode.value.textContent.text.length() > 10) {
                                        new MindElementCalculation(subNode.value).caluleText(AppUiUtils.dpToPx(200.0F));
                                    } else {
                                        new MindElementCalculation(subNode.value).caluleText();
                                    }
                                }
                            }
                        }
                    }
                }
                MindCopyManager.get().clearPasteboard();
                //刷新
                refresh(true);
                //保存
                willSave();
                //加入历史记录
                addHostry();
            }
            // Touched nodes of other types, outside the three subject types, return here without
            // any change, refresh, save or history entry.
            return;
        }
        //是概括或时间轴节点, 在文本最后添加内容
        if (touchData.value.textContent != null) {
            //概括添加文本
            if (TimeUtils.isMindEditLabel(touchData.value.textContent.text) || StringUtils.isEmpty(touchData.value.textContent.text)) {
                for (int i = 0; i < mindDataStr.size(); i++) {
                    if (i == 0) {
                        touchData.value.textContent.text = mindDataStr.get(i);
                    } else {
                        touchData.value.textContent.text += "\n" + mindDataStr.get(i);
                    }
                }
                new MindElementCalculation(touchData.value).caluleText();
            } else {
                for (int i = 0; i < mindDataStr.size(); i++) {
                    touchData.value.textContent.text += "\n" + mindDataStr.get(i);
                }
                new MindElementCalculation(touchData.value).caluleText();
            }
            MindCopyManager.get().clearPasteboard();
            //刷新
            refresh(true);
            //保存
            willSave();
            //加入历史记录
            addHostry();
        }
    }

    @Override
    public void stickStyle(int touchId) {
        // Without copied style data, or when either the copy or the target is empty, nothing
        // changes.
        if (!MindCopyManager.get().isHasCopyStyleData()) {
            return;
        }
        MindElementData copyData = MindCopyManager.get().getStyleData();
        LineMindTypeNode touchData = getNodeById(touchId);
        if (copyData.isEmpty() || touchData.isEmpty()) return;

        touchData.stickStyle(copyData);
        // Text is re-measured after the style is applied so the node size follows it.
        new MindElementCalculation(touchData.value).caluleText();
        //刷新
        refresh(true);
        //保存
        willSave(true);
        //加入历史记录
        addHostry();
    }


    public void stopPlayMap() {

        // With no playback view model there is nothing to stop, and no refresh happens.
        if (mindMapPlayVM==null) {
            return;
        }
        mindMapPlayVM.stop();
        refresh(true);
    }


    public void styleToAllSon(boolean isNeedAddHistry) {
        LineMindTypeNode currentSelectedNode = getSelectedNode();
        // An empty selection or the root node is never restyled.
        if (currentSelectedNode.isEmpty()||isRootNode(currentSelectedNode)){
            return;
        }
        // Free units are always processed along with the unit for the current map type. Map types
        // other than the ones listed leave everything unchanged.
        if (mindType==MindType.LINE_MAP||mindType==MindType.BUBBLE_MAP){
            for (LineMindTypeNodeUnit unit:freeNodes){
              unit.styleToAllSon(currentSelectedNode);
            }
            mainMindNodeUnit.styleToAllSon(currentSelectedNode);
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.DOUBLE_BUBBLE_MAP){
            doubleBubbleMindNodeUnit.styleToAllSon(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
               unit.styleToAllSon(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.TIME_MAP){
            timeMindTypeNodeUnit.styleToPeer(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToAllSon(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    public void styleToPeer(boolean isNeedAddHistry) {
        LineMindTypeNode currentSelectedNode = getSelectedNode();
        if (currentSelectedNode.isEmpty()||isRootNode(currentSelectedNode)){
            return;
        }
        if (mindType==MindType.LINE_MAP||mindType==MindType.BUBBLE_MAP){
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToPeer(currentSelectedNode);
            }
            mainMindNodeUnit.styleToPeer(currentSelectedNode);
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.DOUBLE_BUBBLE_MAP){
            doubleBubbleMindNodeUnit.styleToPeer(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToPeer(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }else if (mindType==MindType.TIME_MAP){
            timeMindTypeNodeUnit.styleToPeer(currentSelectedNode);
            for (LineMindTypeNodeUnit unit:freeNodes){
                unit.styleToPeer(currentSelectedNode);
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    public void syncMindMap(SaveMindMapCallback callback) {
        // When data is not saved to the database, nothing is synced and the callback reports
        // success immediately. The callback may be null.
        if (isSaveDataToDB()) {
            SyncMindManager.get().syncMind(mindDetailsID, mindPreviewID, new SyncSingleMindMapInterface() {
                @Override
                public void onComplete(boolean isSucess, String code, String errorMessage) {
                    if (callback != null) {
                        callback.execute(isSucess);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.execute(true);
            }
        }
    }

    /**
     * Appends text to the first content present on the node, checked in this order: text,
     * generalization, then line text. Line content without text is left alone. A blank existing
     * text is replaced instead of appended.
     */
    public void textAppend(int id, String text) {
        LineMindTypeNode touchNode = getNodeById(id);
        if (touchNode.isEmpty() || StringUtils.isEmpty(text)) return;
        if (touchNode.value.textContent != null) {
            if (TimeUtils.isMindEditLabel(touchNode.value.textContent.text)) {
                touchNode.value.textContent.text = text;
            } else {
                touchNode.value.textContent.text = touchNode.value.textContent.text + text;
            }
        } else if (touchNode.value.generalizationContent != null) {
            if (TimeUtils.isMindEditLabel(touchNode.value.generalizationContent.text)) {
                touchNode.value.generalizationContent.text = text;
            } else {
                touchNode.value.generalizationContent.text = touchNode.value.generalizationContent.text + text;
            }
        } else if (touchNode.value.lineContent != null) {
            if (touchNode.value.lineContent.isContainText()) {
                if (TimeUtils.isMindEditLabel(touchNode.value.lineContent.textContent.text)) {
                    touchNode.value.lineContent.textContent.text = text;
                } else {
                    touchNode.value.lineContent.textContent.text = touchNode.value.lineContent.textContent.text + text;
                }
            }
        }
        new MindElementCalculation(touchNode.value).caluleText();
        //刷新
        refresh(true);
        //保存
        willSave(true);
        addHostry();
    }


    @Override
    public String toString() {
        return "EditMindmapVM{" +
                "mindDetailsID=" + mindDetailsID +
                ", mindPreviewID=" + mindPreviewID +
                ", mindMapParentId=" + mindMapParentId +
                ", globalLayout=" + globalLayout +
                ", globalLineLayout=" + globalLineLayout +
                ", mindType=" + mindType +
                ", mindMapStyleColor=" + mindMapStyleColor +
                ", mindDisplayType=" + mindDisplayType +
                '}';
    }

    /**
     * Aligns the selected top-level units so their outer rects share the smallest top y. Units are
     * located by the id of each selected root node.
     */
    public void topAlignment() {
        List<MindElementData> elementDatas = getSelectedRootNodes();
        if (elementDatas.isEmpty()) {
            return;
        }
        Map<Integer, CGRect> rects = new HashMap<>();
        for (MindElementData elementData : elementDatas) {
            // Encircle views and node connect lines are not aligned.
            if (elementData.type == MindElementType.BAOWEI_VIEW || elementData.type == MindElementType.NODE_CONNECT_LINE) {
                continue;
            }
            // The lookup order is main unit, double bubble unit, time unit, then free units. The
            // first unit that contains the id supplies the rect.
            LineMindTypeNode mainNode = mainMindNodeUnit.getNodeById(elementData.id);
            if (!mainNode.isEmpty()) {
                rects.put(elementData.id, mainMindNodeUnit.getRectWithoutEncircle());
            } else {
                LineMindTypeNode doubleBubbleNode = doubleBubbleMindNodeUnit.getNodeById(elementData.id);
                if (!doubleBubbleNode.isEmpty()) {
                    rects.put(elementData.id, doubleBubbleMindNodeUnit.getRect());
                } else {
                    MindElementData timeNode = timeMindTypeNodeUnit.getNodeById(elementData.id);
                    if (!timeNode.isEmpty()) {
                        rects.put(elementData.id, timeMindTypeNodeUnit.getRect());
                    } else {
                        for (LineMindTypeNodeUnit unit : freeNodes) {
                            LineMindTypeNode currentNode = unit.getNodeById(elementData.id);
                            if (!currentNode.isEmpty()) {
                                rects.put(elementData.id, unit.getRectWithoutEncircle());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Nothing is moved when no selected id belongs to any unit.
        if (rects.isEmpty()) {
            return;
        }
        // Start value larger than any expected coordinate, so the first rect always lowers it.
        int y = 20000000;
        //找到y最小的
        for (Integer key : rects.keySet()) {
            y = Math.min(y, rects.get(key).y);
        }
        for (Integer key : rects.keySet()) {
            LineMindTypeNode freeNode = getNodeById(key);
            CGRect rect = rects.get(key);
            if (freeNode.isEmpty()) continue;
            // Each unit moves by the gap between its own top and the highest top. Example: tops
            // 120 and 300 give offsets 0 and 180. The offset comes from the whole unit's rect but
            // is applied to the node with that id.
            int offy = rect.y - y;
            // Connect lines are adjusted before the node's y changes, so they still see the old
            // position.
            nodeMoveCheckConnectLines(freeNode.value, 0, offy);
            freeNode.value.y = freeNode.value.y - offy;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * 上传书页保存的数据
     *
     * @param data 文本数据
     */
    public void upLoadSheetPage(String data, SaveMindMapCallback callBack) {

        // Data that is empty or shorter than 100 characters is not sent. The callback still
        // reports success.
        if (StringUtils.isEmpty(data)||data.length()<100){
            if (callBack != null) {
                callBack.execute(true);
            }
            return;
        }
        // The flag stays false while the request is in flight. Both onError and onResponse set it
        // back to true.
        isUpSheetDataFinish = false;
        ApiUrls.INSTANCE.saveMindMap(getMindServerId(), sheetId, getTitle(),
                data, "", getSubtitle(), mindType.getValue(), Config.getTimeByToServer(System.currentTimeMillis())).jarBuild(String.class, new KHttp.Listen<String>() {
            @Override
            public void onError(int errorcode, String errorMessage) {
                super.onError(errorcode, errorMessage);
                isUpSheetDataFinish = true;
                if (callBack != null) {
                    callBack.execute(false);
                }
                Log.d("test", "upLoadSheetPage() error");
                // Only a plain space-full code opens the membership check here. Other errors just
                // report failure.
                if (SysTemErrorCode.isSpaceFul(errorcode)) {
                    MembershipGate.checkSpaceFull(context, errorMessage);
                }
            }

            @Override
            public void onResponse(String json) {
                isUpSheetDataFinish = true;
                if (callBack != null) {
                    callBack.execute(true);
                }
            }
        });
    }

    public  UploadType upLoadVideoType() {
        return UploadType.MINDMAP_ATTACHMENT;
    }

    /**
     * Uploads a node's local image on the IO queue. The node is switched to the server URL once
     * the upload finishes.
     */
    protected void uploadImage(String key, int touchId) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // Keys that are already server URLs are not uploaded again.
        if (CacheFileManager.get().isServerUrl(key)) {
            return;
        }
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                String mindMapId = getMindServerId();
                // Without a server id for the map there is nothing to attach the image to, so the
                // upload is dropped.
                if (StringUtils.isEmpty(mindMapId)) {
                    return;
                }
                AbstractUpload upload = new UploadOperationExt(getUploadNodeImageType());
                upload.setFilePath(key);
                upload.setX_id(mindMapId);
                upload.setCallback(new UploadOperationCallback() {
                    @Override
                    public void onFinish(AbstractUpload upload, boolean isSuc, String url, Exception e) {
                        // The upload must succeed and return a server URL. Any other result leaves
                        // the node pointing at its local image.
                        if (isSuc && CacheFileManager.get().isServerUrl(url)) {
                            setNodeServerImage(key, touchId, url);
                        } else if (SysTemErrorCode.isGroupSpaceFul(upload.getResultcode()) || SysTemErrorCode.isSpaceFul(upload.getResultcode())) {
                            AppUiUtils.createStorageFullDialog();
                        }
                    }

                    @Override
                    public void onUploadProgress(AbstractUpload upload, int progress, int fileSize) {

                    }
                });
                uploadQueue.addOperation(upload);
            }
        });
    }

    /**
     * Uploads a preview image as the map cover for this sheet. Failures are logged and never
     * thrown to the caller.
     */
    protected void uploadImageForPreview(String key) {
        Log.d("test", "uploadImageForPreview:" + key);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                try {
                    AbstractUpload upload = new UploadOperationExt(UploadType.MINDMAP_COVER);
                    upload.setFilePath(key);
                    upload.setX_id(EditMindmapVM.this.serverId);
                    upload.setSheetId(sheetId);
                    upload.setCallback(new UploadOperationCallback() {
                        @Override
                        public void onFinish(AbstractUpload abstractUpload, boolean isSuc, String url, Exception exception) {
                            Log.d("test", "myMind:" + isSuc + " " + url + " ");
                            if (exception != null) {
                                Log.d("test", "error:" + exception.toString());
                            }
                            // Only a successful upload that returns a server URL replaces
                            // currentPreviewUrl. A group-space-full result offers the upgrade
                            // popup instead.
                            if (isSuc && CacheFileManager.get().isServerUrl(url)) {
                                currentPreviewUrl = url;
                            } else if (SysTemErrorCode.isGroupSpaceFul(abstractUpload.getResultcode())) {
                                popupUpgrade();
                            }
                        }

                        @Override
                        public void onUploadProgress(AbstractUpload abstractUpload, int percent, int uploadedBytes) {

                        }
                    });
                    uploadQueue.addOperation(upload);
                } catch (Exception exception) {
                    LogUtils.e(exception);
                }
            }
        });
    }

    /**
     * 更新上传思维导图截图
     */
    public void uploadMapThumbnail(UploadOperationCallback callback) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thumbnail is rendered at 800x800 and saved under the sheet preview key
                    // before it is uploaded.
                    Size size = new Size(800, 800);
                    Bitmap bitmap = getPreviewImage(size, true);
                    final File file = CacheFileManager.get().saveLocalImageReturnFile(bitmap, sheetMindPreviewImageKey(), size);
                    AbstractUpload upload = new UploadOperationExt(UploadType.MINDMAP_COVER);
                    upload.setFilePath(file.getAbsolutePath());
                    upload.setCallback(callback);
                    // This upload goes through UploadImageManager, not uploadQueue. Its result is
                    // reported only through the given callback.
                    UploadImageManager.get().addOperation(upload);
                } catch (Exception exception) {
                    LogUtils.e(exception);
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Only index and url reach the delegate. The delegate must be set before this runs because it
     * is dereferenced directly.
     */
    protected void uploadVideo(String filePath, int index, String url) {
        delegate.uploadVideo(index, url);
    }

    // Checks the view password and, on success, loads the cached data into the view.
    public String verifyKey(String key) {
        // An empty key is rejected before encoding. The method returns an empty string on success
        // and the shown message text otherwise, so callers test the result for emptiness.
        if (StringUtils.isEmpty(key)) {
            showTipsMessage("\u5bc6\u7801\u683c\u5f0f\u9519\u8bef");
            return "\u5bc6\u7801\u683c\u5f0f\u9519\u8bef";
        }
        // Both sides are in encoded form, so a change to TimeUtils.md5Hash invalidates every stored
        // key.
        if (StringUtils.equalsNullSafe(mindkey, TimeUtils.md5Hash(key))) {
            if (this.loadData != null) {
                // LINE_MAP and BUBBLE_MAP share the MindDateFormat path below. TIME_MAP and
                // DOUBLE_BUBBLE_MAP each need their own format class. Any other type loads nothing
                // here but still reaches the preview step and returns success.
                MindType mindType = this.mindType;
                if (mindType != MindType.LINE_MAP && mindType != MindType.BUBBLE_MAP) {
                    if (mindType == MindType.TIME_MAP) {
                        // The view is cleared before the type check. On a mismatch the caller gets
                        // the error with an already emptied view.
                        clearAllDataAndView();
                        MindBaseFormat loadData = this.loadData;
                        if (!(loadData instanceof TimeLineMindDateFormat)) {
                            return "\u6570\u636e\u52a0\u8f7d\u51fa\u9519";
                        }
                        setTimeLineMindDataFormCache((TimeLineMindDateFormat) loadData, false);
                        addHostry();
                    } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                        clearAllDataAndView();
                        MindBaseFormat loadData = this.loadData;
                        if (!(loadData instanceof DoubleBubbleMindDateFormat)) {
                            return "\u6570\u636e\u52a0\u8f7d\u51fa\u9519";
                        }
                        setDoubleBubbleMindDateFormCache((DoubleBubbleMindDateFormat) loadData, false);
                        addHostry();
                    }
                } else {
                    clearAllDataAndView();
                    MindBaseFormat loadData = this.loadData;
                    if (!(loadData instanceof MindDateFormat)) {
                        return "\u6570\u636e\u52a0\u8f7d\u51fa\u9519";
                    }
                    setMindDataFormCache((MindDateFormat) loadData, false);
                    // Only the line and bubble path sets the display flag. The other two types
                    // skip it.
                    setMindMindDisplay(false);
                    addHostry();
                }
                // Runs for every type that got past the checks, including types no branch above
                // handled.
                setPreviewImageKey();
                return "";
            }
            // The password matched but no data was cached, so there is nothing to show.
            return "\u6570\u636e\u52a0\u8f7d\u51fa\u9519";
        }
        showTipsMessage("\u5bc6\u7801\u9519\u8bef");
        return "\u5bc6\u7801\u9519\u8bef";
    }

    @Override
    public void viewDidLoad() {
        // The status is set before the dependents register and data loads, so code reached from
        // those calls already sees DidLoad.
        viewStatus = ViewStatus.DidLoad;
        registerDependent();
        System.out.println("loadData -> mindDetailsID: " + mindDetailsID);
        // Compares against the unsaved sentinel. Any other id, including 0, goes through loadData.
        if (mindDetailsID == -1L) {
            createData("");
        } else {
            loadData();
        }
        // Counted on both the create and the load path.
        savaEnterMindmapTimes();
    }

    @Override
    public void viewWillAppear() {
        viewStatus = ViewStatus.WillAppear;
        // Each action gets its own filter, and all of them point at the same receiver. Adding an
        // action means adding a filter here and handling it in that receiver.
        IntentFilter colorFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR");
        colorFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, colorFilter);
        IntentFilter lineWidthFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH");
        lineWidthFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, lineWidthFilter);
        IntentFilter lineLengthFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH");
        lineLengthFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, lineLengthFilter);
        IntentFilter textSizeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE");
        lineWidthFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, textSizeFilter);
        IntentFilter textBorderWidthFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH");
        textBorderWidthFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, textBorderWidthFilter);
        IntentFilter textShadowThickenFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN");
        textShadowThickenFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, textShadowThickenFilter);
        IntentFilter lineThickenFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_THICKEN");
        lineThickenFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, lineThickenFilter);
        IntentFilter textBoldFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD");
        lineWidthFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, textBoldFilter);
        IntentFilter textItalicsFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS");
        lineWidthFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, textItalicsFilter);
        IntentFilter textStrikethroughFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH");
        lineWidthFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, textStrikethroughFilter);
        IntentFilter shapeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE");
        shapeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, shapeFilter);
        IntentFilter lineDottedFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED");
        lineDottedFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, lineDottedFilter);
        IntentFilter encirclePaddingFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING");
        encirclePaddingFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, encirclePaddingFilter);
        IntentFilter encircleShapeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE");
        encircleShapeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, encircleShapeFilter);
        IntentFilter addIconFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON");
        addIconFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, addIconFilter);
        IntentFilter iconStyleFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE");
        iconStyleFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, iconStyleFilter);
        IntentFilter imageStyleFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE");
        imageStyleFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, imageStyleFilter);
        IntentFilter remarksFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_REMARKS");
        remarksFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, remarksFilter);
        IntentFilter linkFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_LINK");
        linkFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, linkFilter);
        IntentFilter rootFontSizeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_ROOT_FONT_SIZE");
        rootFontSizeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, rootFontSizeFilter);
        IntentFilter subjectFontSizeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SUBJECT_FONT_SIZE");
        subjectFontSizeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, subjectFontSizeFilter);
        IntentFilter sonSubjectFontSizeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SON_SUBJECT_FONT_SIZE");
        sonSubjectFontSizeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, sonSubjectFontSizeFilter);
        IntentFilter backgroundImageFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE");
        backgroundImageFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, backgroundImageFilter);
        IntentFilter textAlignmentFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT");
        textAlignmentFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, textAlignmentFilter);
        IntentFilter timeNodeTypeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_KEY");
        timeNodeTypeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, timeNodeTypeFilter);
        IntentFilter lineArrowFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_ARROW");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, lineArrowFilter);
        IntentFilter freeNodeAdsorbentFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, freeNodeAdsorbentFilter);
        IntentFilter connectLineShapeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, connectLineShapeFilter);
        IntentFilter connectLineStartShapeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, connectLineStartShapeFilter);
        IntentFilter connectLineEndShapeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, connectLineEndShapeFilter);
        IntentFilter branchFreeLayoutFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, branchFreeLayoutFilter);
        IntentFilter taskDeleteFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_DELETE");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, taskDeleteFilter);
        IntentFilter taskStartTimeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, taskStartTimeFilter);
        IntentFilter taskEndTimeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, taskEndTimeFilter);
        IntentFilter taskPriorityFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, taskPriorityFilter);
        IntentFilter taskProgressFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, taskProgressFilter);
        IntentFilter taskAddPeoplesFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, taskAddPeoplesFilter);
        IntentFilter taskClearPeoplesFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_CLEAR_PEOPLES_FOR_ADD");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, taskClearPeoplesFilter);
        IntentFilter subjectSpaceHorizontalFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, subjectSpaceHorizontalFilter);
        IntentFilter subjectSpaceVerticalFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, subjectSpaceVerticalFilter);
        IntentFilter sonSubjectSpaceHorizontalFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, sonSubjectSpaceHorizontalFilter);
        IntentFilter sonSubjectSpaceVerticalFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, sonSubjectSpaceVerticalFilter);
        IntentFilter shapeDotFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT");
        shapeDotFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, shapeDotFilter);
        IntentFilter lineDotFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT");
        lineThickenFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, lineDotFilter);
        IntentFilter lineShadowFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW");
        lineShadowFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, lineShadowFilter);
        IntentFilter rainbowColorsFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS");
        rainbowColorsFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, rainbowColorsFilter);
        IntentFilter encircleTitleLayoutFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT");
        encircleTitleLayoutFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, encircleTitleLayoutFilter);
        IntentFilter scanTextFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_SCAN_TEXT_CONTENT");
        scanTextFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, scanTextFilter);
        IntentFilter nodeFullShapeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE");
        nodeFullShapeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, nodeFullShapeFilter);
        IntentFilter timeLineColorModeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE");
        timeLineColorModeFilter.addCategory("android.intent.category.DEFAULT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, timeLineColorModeFilter);
        IntentFilter tightModeFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, tightModeFilter);
        IntentFilter sameLevelAlignmentFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, sameLevelAlignmentFilter);
        IntentFilter toPeerFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, toPeerFilter);
        IntentFilter toAllSonFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_ALL_SON");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, toAllSonFilter);
        IntentFilter fontFamilyFilter = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY");
        AppBroadcastManager.getInstance().registerReceiver(receiveBroadcast, fontFamilyFilter);
    }

    @Override
    public void viewWillDisappear() {
        viewStatus = ViewStatus.WillDisappear;
        // Undoes the registrations made in viewWillAppear. Appear and disappear are expected to
        // alternate.
        AppBroadcastManager.getInstance().unregisterReceiver(receiveBroadcast);
    }

    public void willSave() {
        // Defaults the flag to false.
        this.willSave(false);
    }

    private LineMindTypeNode addChildMindElement(boolean isAfterSelected) {
        // Defaults the extra argument to an empty string.
        return this.addChildMindElement(isAfterSelected, "");
    }

    // Finds the free node unit that holds the node; optionally falls back to the main tree.
    private LineMindTypeNodeUnit findFreeUnit(int id, boolean includeMainUnit) {
        for (LineMindTypeNodeUnit unit : freeNodes) {
            if (!unit.getNodeById(id).isEmpty()) {
                return unit;
            }
        }
        if (includeMainUnit && !mainMindNodeUnit.getNodeById(id).isEmpty()) {
            return mainMindNodeUnit;
        }
        return null;
    }

    private Bitmap getPreviewImage(boolean isDefault) {
        // Default preview size is 960 by 960.
        return this.getPreviewImage(new Size(960, 960), isDefault);
    }

    private LineMindTypeNode moveNode(int id, int targetId, boolean resettingWidth) {
        return this.moveNode(id, targetId, resettingWidth, -1);
    }

    /**
     * Keeps connect-line control points in step with a node that moved. Each point is shifted by
     * the negative of the offset. On the main tree the walk also covers the node's generalization
     * and every descendant.
     */
    private void nodeMoveCheckConnectLines(MindElementData node, int offsetX, int offsetY, boolean isOnMainTree) {
        // Empty placeholders have no lines to adjust.
        if (node.isEmpty()) return;
        List<MindElementData> connectLineData = this.getNodeConnectLine(node.id);
        if (!connectLineData.isEmpty()) {
            for (MindElementData lineData : connectLineData) {
                // Because this is an if/else, a line whose parent and target are both this node
                // only has its start point shifted.
                if (lineData.parentNodeId == node.id) {
                    // Example: with offsetX 10 and offsetY -5, a start point at (100, 40) becomes
                    // (90, 45).
                    lineData.lineContent.startControlPointX = lineData.lineContent.startControlPointX - offsetX;
                    lineData.lineContent.startControlPointY = lineData.lineContent.startControlPointY - offsetY;
                } else if (lineData.lineContent.targetId == node.id) {
                    lineData.lineContent.endControlPointX = lineData.lineContent.endControlPointX - offsetX;
                    lineData.lineContent.endControlPointY = lineData.lineContent.endControlPointY - offsetY;
                }
            }
        }
        // Free nodes stop here. Only main-tree nodes have their subtree walked.
        if (isOnMainTree) {
            // The tree node is looked up again by id to reach its children and generalization. If
            // the id is not in the main tree, the walk ends.
            LineMindTypeNode lr = this.getNodeById(node.id);
            if (lr.isEmpty()) return;
            List<MindElementData> encircleData = this.getEncircleData(lr.value);
            if (!encircleData.isEmpty()) {
                this.nodeMoveCheckConnectLines(node, offsetX, offsetY, isOnMainTree);
            }
            // A generalization attached to this node carries its own lines, so it gets the same
            // offset.
            LineMindTypeNode generalizationNode = this.getNodeGeneralization(lr);
            if (!generalizationNode.isEmpty()) {
                this.nodeMoveCheckConnectLines(generalizationNode.value, offsetX, offsetY, isOnMainTree);
            }
            // Depth-first recursion, so stack depth grows with the depth of the tree.
            for (LineMindTypeNode subNode : lr.children) {
                this.nodeMoveCheckConnectLines(subNode.value, offsetX, offsetY, isOnMainTree);
            }
        }
    }

    //删除
    private void removeData(int selectedNodeId, boolean stop) {
        try {
            LineMindTypeNode child = getNodeById(selectedNodeId);
            if (!child.isEmpty()) {
                //中心主题不删除
                if (child.value.type == MindElementType.MAIN_SUBJECT) {
                    if (stop) {
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                    return;
                }

                // Removal is tried on all three units, because the id is only known to exist
                // somewhere and a unit without it has nothing to remove.
                mainMindNodeUnit.removeElementNode(child.value.id);
                timeMindTypeNodeUnit.removeElementNode(child.value.id);
                doubleBubbleMindNodeUnit.removeElementNode(child.value.id);
                if (freeNodes.size() > 0) {
                    for (int i = 0; i < freeNodes.size(); i++) {
                        LineMindTypeNode temp = freeNodes.get(i).getNodeById(child.value.id);
                        if (!temp.isEmpty()) {
                            freeNodes.get(i).removeElementNode(child.value.id);
                            // A free unit is dropped only when the removed node was its root: no
                            // parent and not a generalization. Its encircle lines and leftover
                            // elements are cleared first, while the unit is still reachable.
                            if (temp.value.type != MindElementType.CONTENT_GENERALIZATION &&
                                    temp.value.parentNodeId == IdGenerator.INVALID_ID) {
                                checkRemoveEncircleLine(freeNodes.get(i));
                                freeNodes.get(i).removeUselessElement();
                                freeNodes.remove(i);
                                // The break follows freeNodes.remove(i), so the index shift from
                                // removing the unit never reaches another iteration.
                                break;
                            }
                        }
                    }
                }

                removeNodeConnectLine(child.value.id);
                if (child.value.type == MindElementType.SUBJECT) {
                    saveSubtitle();
                }
                if (stop) {
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            } else {
                if (stop) {
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    //序列化者元素
    private void serializeNodeElementsToList(LineMindTypeNode child, List<LineMindTypeNode> list, boolean deepSerialize) {
        if (child == null || child.isEmpty()) {
            return;
        }

        if (!list.contains(child)) {
            list.add(child);
            LineMindTypeNode generalizationNode = getNodeGeneralization(child);
            if (!generalizationNode.isEmpty()) {
                if (!list.contains(generalizationNode)) {
                    list.add(generalizationNode);

                    // The generalization's own children are only walked when deepSerialize is
                    // true. The child's children below are always walked.
                    if (deepSerialize) { //需要序列化子级
                        for (int i = 0; i < generalizationNode.children.size(); i++) {
                            serializeNodeElementsToList(generalizationNode.children.get(i), list, deepSerialize);
                        }
                    }
                }
            }
        }

        if (child.children.size() == 0) {
            return;
        }
        for (int i = 0; i < child.children.size(); i++) {
            serializeNodeElementsToList(child.children.get(i), list, deepSerialize);
        }
    }

    //设置布局
    private void setGlobalLayout(NodeLayoutType layout, boolean globalLayoutChange) {
        clearAddFreeNodeStatus();

        //上下左右
        globalLayout = layout;
        globalLayout = getGlobalLayout();

        mainMindNodeUnit.setElementLayout(globalLayout, globalLayoutChange);
        timeMindTypeNodeUnit.setElementLayout(globalLayout);
        doubleBubbleMindNodeUnit.setElementLayout(NodeLayoutType.LAYOUT_DOUBLE_BUBBLE);

        resetRootNodeChildBranchNodeFreelayout();
    }

    /**
     * 设置显示状态。居中显示。
     *
     * @param animator ：是否需要动画
     */
    private void setMindContentCenterDisplay(boolean animator) {
        // While loadData is set this does nothing. It also only acts in MindMap display and while
        // isInitMindMapCenterDisplay is false.
        if (this.loadData != null) return;
        if (mindDisplayType == MindDisplayType.MindMap && !this.isInitMindMapCenterDisplay) {

            // The -100000 bounds go to the main unit's getRect only. Free units, connect lines and
            // line text are measured without them.
            CGRect contentRect = getMindContentRect(-100000, -100000);
            contentRect = checkEnlargeCanvas(contentRect);

            // The drawing board is resized only when the enlarged content size differs from the
            // stored size, which avoids a delegate call when nothing changed.
            if (contentRect.width() != editMindmapWidth || contentRect.height() != editMindmapHeight) {
                editMindmapWidth = contentRect.width();
                editMindmapHeight = contentRect.height();
                delegate.resetDrawingBoardSize(new Size(contentRect.width(), contentRect.height()));
            }

            // A nonzero origin on the enlarged rect shifts the root node by that amount, then
            // refreshes.
            if (contentRect.x != 0 || contentRect.y != 0) {
                moveRootNodePoint(contentRect.x, contentRect.y);
                refresh(true, true, false);
            }

            if (animator) {
                CGRect mindRect = getMindContentRect();
                delegate.mindContentDisplay(mindRect);
            }
        }
    }

    @Override
    public void addBrotherMindElement(boolean inputTitle) {
        LineMindTypeNode child = LineMindTypeNode.emptyMindNode();

        // Line and bubble maps need a selected node. The main unit is tried first, then each free
        // unit until one returns a non-empty node.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (selectedNodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return;
            }
            child = mainMindNodeUnit.addBrotherMindElement(selectedNodeId);
            if (child.isEmpty()) {
                for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                    child = nodeUnit.addBrotherMindElement(selectedNodeId);
                    if (!child.isEmpty()) {
                        break;
                    }
                }
            }
            if (child.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (selectedNodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return;
            }
            child = doubleBubbleMindNodeUnit.addBrotherMindElement(selectedNodeId);

            if (child.isEmpty()) {
                for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                    child = nodeUnit.addBrotherMindElement(selectedNodeId);
                    if (!child.isEmpty()) {
                        break;
                    }
                }
            }
            if (child.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.TIME_MAP) {
            // In a time map the free units are tried before the time unit, which is the reverse of
            // the other map types.
            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                child = nodeUnit.addBrotherMindElement(selectedNodeId);
                if (!child.isEmpty()) {
                    break;
                }
            }
            if (child.isEmpty()) {
                timeMindTypeNodeUnit.addBrotherMindElement(selectedNodeId);
            }
        }

        getNodeById(selectedNodeId).copy();
        refresh(true);
        willSave(true);
        addHostry();
        // Editing the title, scrolling to the node and re-centering only happen when a node came
        // back non-empty.
        if (!child.isEmpty()) {
            if (inputTitle) {
                editNode(child.value.id);
            }
            checkNodeViewToScreen(child.value);
            setMindContentCenterDisplay(false);
        }
    }

    void mindNodeViewAddAndChange(MindElementData elementData, boolean isChange, int pathIndex, NodeLayoutType upNodeLayouty) {
        // In MindMap display a hidden element, or one with x or y at zero or below, has its view
        // removed instead of added or changed. Other display types always add or change.
        if ((mindDisplayType == MindDisplayType.MindMap && elementData.isHidden) ||
                ((elementData.x <= 0 || elementData.y <= 0) && mindDisplayType == MindDisplayType.MindMap)) {//隐藏或者位置处于负数，删除
            removeViewByMindData(elementData);
        } else {
            if (isChange) {
                delegate.changeMindContentView(elementData, pathIndex);
            } else {
                delegate.addMindContentView(elementData, pathIndex);
            }
        }
    }

    protected void onChangeRainbowColor(int index, boolean recursion) {
        // Only the upper bound of index is checked, so index must not be negative.
        if (ThemeColors.rainbowColors.length > index) {
            int[] colors = ThemeColors.rainbowColors[index];
            // Entry 0 of the palette is not copied into lineColor; copying starts at entry 1. For
            // example, {c0, c1, c2} gives lineColor [c1, c2]. An empty palette leaves lineColor as
            // it was.
            if (colors.length > 0) {
                settingData.lineColor.clear();
                for (int i = 1; i < colors.length; i++) {
                    settingData.lineColor.add(colors[i]);
                }
            }

            // Only line, bubble and double bubble maps take the palette. Of the free units, only
            // the one holding the selected node is recolored.
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
                mainMindNodeUnit.onSelectedRainbowr(colors, recursion);
                doubleBubbleMindNodeUnit.onSelectedRainbowr(colors, recursion);
                for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                    if (!nodeUnit.getNodeById(selectedNodeId).isEmpty()) {
                        nodeUnit.onSelectedRainbowr(colors, recursion);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            }
        }
    }

    @Override
    public void addYoungerBrotherMindElement(boolean inputTitle) {

        LineMindTypeNode selectChild = getNodeById(this.selectedNodeId);
        selectChild.copy();

        // The overload with an empty title does the insert. The caller gets the new node, or an
        // empty node when nothing was added.
        LineMindTypeNode copyId = this.addYoungerBrotherMindElement("");
        if (!copyId.isEmpty()) {
            if (inputTitle) {
                editNode(copyId.value.id);
            }
            checkNodeViewToScreen(copyId.value);
            setMindContentCenterDisplay(false);
        }
    }

    protected void executeSave(boolean save) {
        executeSave(true, null);
    }

    //思维导图的rect
    public CGRect getMindContentRect(int minX, int minY) {
        {
            CGRect rect = CGRect.init();

            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                rect = mainMindNodeUnit.getRect(minX, minY);
            } else if (mindType == MindType.TIME_MAP) {
                rect = timeMindTypeNodeUnit.getRect();
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                rect = doubleBubbleMindNodeUnit.getRect();
            }

            //取新的最大最小
            int minX2 = rect.x;
            int minY2 = rect.y;
            int maxX2 = rect.width() + minX2;
            int maxY2 = rect.height() + minY2;

            for (LineMindTypeNodeUnit freeNode : freeNodes) {
                CGRect freeNodeRect = freeNode.getRect();
                if (freeNodeRect.x < minX2) {
                    minX2 = freeNodeRect.x;
                }
                if (freeNodeRect.y < minY2) {
                    minY2 = freeNodeRect.y;
                }
                if (freeNodeRect.x + freeNodeRect.width() > maxX2) {
                    maxX2 = freeNodeRect.x + freeNodeRect.width();
                }
                if (freeNodeRect.y + freeNodeRect.height() > maxY2) {
                    maxY2 = freeNodeRect.y + freeNodeRect.height();
                }
            }
            // Padding of 10dp around right angle points and line text, so their edges stay inside
            // the rect.
            int offset = AppUiUtils.dpToPx(10.0F);
            for (int id : nodeConnectLineDataDict.keySet()) {
                MindElementData data = nodeConnectLineDataDict.get(id);
                if (data.isEmpty() || data.lineContent == null) continue;

                LineMindTypeNode parent = getNodeById(data.parentNodeId);
                LineMindTypeNode child = getNodeById(data.lineContent.targetId);

                // A line whose source or target node no longer exists does not widen the rect.
                if (parent.isEmpty() || child.isEmpty()) continue;

                //需要特殊处理直线
                if (data.lineContent.connectLineType == ConnectLineType.STRAIGHT_CIRCULAR_LINE || data.lineContent.connectLineType == ConnectLineType.STRAIGHT_ARROW_LINE) {
                    if (data.x < minX2) {
                        minX2 = data.x;
                    }
                    if (data.y < minY2) {
                        minY2 = data.y;
                    }
                    if (data.x + data.width > maxX2) {
                        maxX2 = data.x + data.width;
                    }
                    if (data.y + data.height > maxY2) {
                        maxY2 = data.y + data.height;
                    }
                } else if (data.lineContent.connectLineType == ConnectLineType.RIGHT_ANGLE_LINE && data.lineContent.rightAnglePoints != null && !data.lineContent.rightAnglePoints.isEmpty()) {
                    // Right angle points are relative to the line's origin, so data.x and data.y
                    // are added before comparing.
                    for (Point point : data.lineContent.rightAnglePoints) {
                        if (point.x + data.x - offset < minX2) {
                            minX2 = point.x + data.x - offset;
                        }

                        if (point.y + data.y - offset < minY2) {
                            minY2 = point.y + data.y - offset;
                        }

                        if (point.x + data.x + offset > maxX2) {
                            maxX2 = point.x + data.x + offset;
                        }

                        if (point.y + data.y + offset > maxY2) {
                            maxY2 = point.y + data.y + offset;
                        }
                    }

                } else if (data.lineContent.connectLineType == ConnectLineType.CURVE_LINE) {
                    // Curve control points are compared as they are, without adding data.x or
                    // data.y.
                    int startControlPointX = data.lineContent.startControlPointX;
                    int startControlPointY = data.lineContent.startControlPointY;
                    int endControlPointX = data.lineContent.endControlPointX;
                    int endControlPointY = data.lineContent.endControlPointY;

                    if (startControlPointX < minX2) {
                        minX2 = startControlPointX;
                    }

                    if (endControlPointX < minX2) {
                        minX2 = endControlPointX;
                    }

                    if (startControlPointY < minY2) {
                        minY2 = startControlPointY;
                    }

                    if (endControlPointY < minY2) {
                        minY2 = endControlPointY;
                    }

                    if (startControlPointX > maxX2) {
                        maxX2 = startControlPointX + offset;
                    }

                    if (endControlPointX > maxX2) {
                        maxX2 = endControlPointX;
                    }

                    if (startControlPointY > maxY2) {
                        maxY2 = startControlPointY;
                    }

                    if (endControlPointY > maxY2) {
                        maxY2 = endControlPointY;
                    }
                }

                //连线上的文字
                if (data.lineContent.textContent != null) {
                    MindElementContent content = data.lineContent.textContent;
                    if (data.x + content.x - offset < minX2) {
                        minX2 = data.x + content.x - offset;
                    }
                    if (data.y + content.y - offset < minY2) {
                        minY2 = data.y + content.y - offset;
                    }
                    if (data.x + content.x + content.width + offset > maxX2) {
                        maxX2 = data.x + content.x + content.width + offset;
                    }
                    if (data.y + content.y + content.height + offset > maxY2) {
                        maxY2 = data.y + content.y + content.height + offset;
                    }
                }
            }

            // Width and height come from the final max minus min, so the rect covers every counted
            // extent.
            return new CGRect(minX2, minY2, maxX2 - minX2, maxY2 - minY2);
        }
    }

    /**
     * Searches the main unit first, then the free units in order. When none matches, the last
     * empty result is returned.
     */
    public LineMindTypeNode getNodeGeneralization(LineMindTypeNode tNode) {
        LineMindTypeNode generalizationNode = mainMindNodeUnit.getNodeGeneralization(tNode);
        if (!generalizationNode.isEmpty()) {
            return generalizationNode;
        }
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            generalizationNode = freeNode.getNodeGeneralization(tNode);

            if (!generalizationNode.isEmpty()) {
                break;
            }
        }

        return generalizationNode;
    }

    public MindElementData hitPoint(CGPoint point, int offset) {
        // A new calculation is built on each call, so it sees the units and connect lines as they
        // are now.
        MindElementHitCalculation calculation = new MindElementHitCalculation();
        calculation.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
        return calculation.hit(point, offset);
    }

    public void refresh(boolean isChange, boolean drawNow, boolean preserveWayPoint) {

        // While loadData is set, refresh does nothing, so layout, waypoint preservation and
        // drawing are all skipped.
        if (loadData != null) {
            return;
        }
        removeUselessElement();

        // control points of connect lines, kept relative to the size of their end nodes
        Map<Integer, List<Double>> wayPointDict = new HashMap<>();
        // Control points are stored as offsets from each end node's center, divided by that node's
        // width or height, so a line keeps its shape when layout resizes the node. For example,
        // center x 100, control x 60 and width 80 give (100 - 60) / 80 = 0.5; if the node becomes
        // 120 wide with center 110, the point is restored at 110 - 0.5 * 120 = 50.
        if (preserveWayPoint) {
            for (int id : nodeConnectLineDataDict.keySet()) {
                MindElementData mindElementData = nodeConnectLineDataDict.get(id);
                MindElementData parentNode = getNodeById(mindElementData.parentNodeId).value;
                MindElementData targetNode = getNodeById(mindElementData.lineContent.targetId).value;
                if (parentNode.isEmpty() || targetNode.isEmpty()) {
                    continue;
                }
                // A coordinate of -1 marks a control point that is not set. Such lines are left to
                // the default layout and are not preserved.
                if (mindElementData.lineContent == null || (mindElementData.lineContent.startControlPointX == -1 || mindElementData.lineContent.startControlPointY == -1 || mindElementData.lineContent.endControlPointX == -1 || mindElementData.lineContent.endControlPointY == -1)) {
                    continue;
                }
                List<Double> wayPointList = new ArrayList<>();
                Point parentCenterPoint = parentNode.getCenterPoint();
                Point targetCenterPoint = targetNode.getCenterPoint();
                wayPointList.add((double) (parentCenterPoint.x - mindElementData.lineContent.startControlPointX) / (double) parentNode.width);
                wayPointList.add((double) (parentCenterPoint.y - mindElementData.lineContent.startControlPointY) / (double) parentNode.height);
                wayPointList.add((double) (targetCenterPoint.x - mindElementData.lineContent.endControlPointX) / (double) targetNode.width);
                wayPointList.add((double) (targetCenterPoint.y - mindElementData.lineContent.endControlPointY) / (double) targetNode.height);
                wayPointDict.put(id, wayPointList);
            }
        }


        // Copies of positions and sizes are taken before layout so the nodes can be re-centered
        // afterwards. The main and double bubble roots are taken only when they are already placed
        // (x and y above 1) and have no children. A free unit root is taken only when it does have
        // children.
        List<MindElementData> rectList = new ArrayList<>();
        if (mainMindNodeUnit.rootTreeNode != null && !mainMindNodeUnit.rootTreeNode.isEmpty() && mainMindNodeUnit.rootTreeNode.value.x > 1 && mainMindNodeUnit.rootTreeNode.value.y > 1 && mainMindNodeUnit.rootTreeNode.children.isEmpty()) {
            rectList.add(mainMindNodeUnit.rootTreeNode.value.copy());
        }
        if (doubleBubbleMindNodeUnit.rootTreeNode != null && !doubleBubbleMindNodeUnit.rootTreeNode.isEmpty() && doubleBubbleMindNodeUnit.rootTreeNode.value.x > 1 && doubleBubbleMindNodeUnit.rootTreeNode.value.y > 1 && doubleBubbleMindNodeUnit.rootTreeNode.children.isEmpty()) {
            rectList.add(doubleBubbleMindNodeUnit.rootTreeNode.value.copy());
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            if (unit.rootTreeNode != null && !unit.rootTreeNode.isEmpty() && !unit.rootTreeNode.children.isEmpty()) {
                rectList.add(unit.rootTreeNode.value.copy());
            }
        }
        mainMindNodeUnit.refreshLayout(isChange, settingData);
        doubleBubbleMindNodeUnit.refreshLayout(isChange, settingData);
        // In outline mode the units form one chain. Each free unit continues from the last node of
        // the unit before it, so the order of freeNodes decides the outline order.
        LineMindTypeNode preNode = null;
        if (mindDisplayType == MindDisplayType.Outline) {
            preNode = mainMindNodeUnit.getOutlinePreviousNode();
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            if (mindDisplayType == MindDisplayType.Outline) {
                unit.setOutlinePreviousNode(preNode);
            }
            unit.refreshLayout(isChange, settingData);
            preNode = unit.getOutlinePreviousNode();
        }
        timeMindTypeNodeUnit.refreshLayout(isChange, settingData);


        // Each node is re-centered on its old center after a size change. With old x 100 and width
        // 80, a new width of 120 gives x = 100 - (120 - 80) / 2 = 80, so the center stays at 140.
        for (MindElementData mindElementData : rectList) {
            LineMindTypeNode newFreeModel = getNodeById(mindElementData.id);
            if (newFreeModel.isEmpty()) {
                continue;
            }
            MindElementData val = newFreeModel.value;
            val.x = mindElementData.x - ((val.width - mindElementData.width) / 2);
            val.y = mindElementData.y - ((val.height - mindElementData.height) / 2);
            checkNodeConnectLinePointByChangeSize(mindElementData, val);
        }
        refreshEncircle();

        // Waypoints are restored only after layout and re-centering have moved the nodes, and
        // before the connect line layout runs below, so that layout sees the restored control
        // points.
        for (int nodeId : wayPointDict.keySet()) {
            if (!nodeConnectLineDataDict.containsKey(nodeId)) {
                continue;
            }
            List<Double> wayPointList = wayPointDict.get(nodeId);
            MindElementData nodeLineData = nodeConnectLineDataDict.get(nodeId);
            MindElementData parentNode = getNodeById(nodeLineData.parentNodeId).value;
            MindElementData targetNode = getNodeById(nodeLineData.lineContent.targetId).value;
            if (parentNode.isEmpty() || targetNode.isEmpty()) {
                continue;
            }
            if (wayPointList.size() != 4) {
                continue;
            }
            if (nodeLineData.lineContent == null || (nodeLineData.lineContent.startControlPointX == -1 || nodeLineData.lineContent.startControlPointY == -1 || nodeLineData.lineContent.endControlPointX == -1 || nodeLineData.lineContent.endControlPointY == -1)) {
                continue;
            }
            Point parentCenterPoint = parentNode.getCenterPoint();
            Point targetCenterPoint = targetNode.getCenterPoint();
            double startControlPointX = parentCenterPoint.x - (wayPointList.get(0) * parentNode.width);
            // A control point is rewritten only when it drifts more than 5 pixels from the scaled
            // position. Smaller rounding differences keep the stored value, and the cast truncates
            // the fraction.
            if (Math.abs(startControlPointX - nodeLineData.lineContent.startControlPointX) > 5) {
                nodeLineData.lineContent.startControlPointX = (int) startControlPointX;
            }
            double startControlPointY = parentCenterPoint.y - (wayPointList.get(1) * parentNode.height);
            if (Math.abs(startControlPointY - nodeLineData.lineContent.startControlPointY) > 5) {
                nodeLineData.lineContent.startControlPointY = (int) startControlPointY;
            }
            double endControlPointX = targetCenterPoint.x - (wayPointList.get(2) * targetNode.width);
            if (Math.abs(endControlPointX - nodeLineData.lineContent.endControlPointX) > 5) {
                nodeLineData.lineContent.endControlPointX = (int) endControlPointX;
            }
            double endControlPointY = targetCenterPoint.y - (wayPointList.get(3) * targetNode.height);
            if (Math.abs(endControlPointY - nodeLineData.lineContent.endControlPointY) > 5) {
                nodeLineData.lineContent.endControlPointY = (int) endControlPointY;
            }
        }


        NodeConnectLineCalcul nodeConnectLineCalcul = new NodeConnectLineCalcul();
        nodeConnectLineCalcul.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit, mindBGColor, lastClickPoint);
        nodeConnectLineCalcul.refreshNodeConnectLineLayout();


        // Drawing runs on the main thread. From any other thread it is posted to the UI handler
        // and runs later.
        if (drawNow) {
            if (UiHandlers.isMainThread()) {
                drawElements(isChange);
            } else {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        drawElements(isChange);
                    }
                });
            }
        }
    }


    /**
     * Pasted text is split by the markdown separator. The first line of the first part replaces or
     * extends the node's text, the rest of that part become children, and every further part
     * becomes a younger sibling with its own children. Empty text, or a first part that is empty,
     * changes nothing.
     */
    public void replaceNodeString(int nodeId, String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        MarkdownFileImport fileImport = new MarkdownFileImport(text);
        List<String> array = fileImport.dataSeparator();

        if (array.isEmpty() || StringUtils.isEmpty(array.get(0))) {
            return;
        }

        LineMindTypeNode oldFreeModel = getNodeById(nodeId);
        if (oldFreeModel.isEmpty()) {
            selectAddTargetTips();
            return;
        }
        MindElementType elementType = oldFreeModel.value.type;
        // Only main subjects, subjects, son subjects and content generalizations accept pasted
        // text. For any other node a hint is shown instead.
        if (elementType != MindElementType.MAIN_SUBJECT && elementType != MindElementType.SUBJECT && elementType != MindElementType.SON_SUBJECT && elementType != MindElementType.CONTENT_GENERALIZATION) {
            selectAddTargetTips();
            return;
        }

        List<String> nodeValue = new ScanPictureImportMap(array.get(0), false).splitStrByEndChar(array.get(0));
        TextContent textContent = oldFreeModel.value.textContent;
        if (textContent != null) {
            // Blank text is replaced; otherwise the new text is appended after a space.
            if (TimeUtils.isMindEditLabel(textContent.text) || StringUtils.isEmpty(oldFreeModel.value.textContent.text)) {
                oldFreeModel.value.textContent.text = nodeValue.get(0);
            } else {
                oldFreeModel.value.textContent.text = oldFreeModel.value.textContent.text + " " + nodeValue.get(0);
            }
            // Text over 10 characters is laid out with a width limit of 200 dp. Shorter text uses
            // its natural width.
            if (oldFreeModel.value.textContent.text.length() > 10) {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
            } else {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText();
            }
        } else {
            // A node without text content takes the text into its generalization content. With
            // neither, the method returns before refresh, save and history.
            GeneralizationContent generalizationContent = oldFreeModel.value.generalizationContent;
            if (generalizationContent == null) {
                return;
            }
            if (TimeUtils.isMindEditLabel(generalizationContent.text) || StringUtils.isEmpty(oldFreeModel.value.generalizationContent.text)) {
                oldFreeModel.value.generalizationContent.text = nodeValue.get(0);
            } else {
                oldFreeModel.value.generalizationContent.text = oldFreeModel.value.generalizationContent.text + " " + nodeValue.get(0);
            }
            if (oldFreeModel.value.generalizationContent.text.length() > 10) {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
            } else {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText();
            }
        }
        if (nodeValue.size() > 1) {
            for (int i = 1; i < nodeValue.size(); i++) {
                // Nodes are added with isSave false, so refresh, save and history happen once at
                // the end.
                LineMindTypeNode node = addChildMindElement(false, nodeValue.get(i), nodeId);
                if (node.isEmpty()) {
                    continue;
                }
                TextContent textContent1 = node.value.textContent;
                if (textContent1 != null) {
                    textContent1.text = nodeValue.get(i);
                    if (node.value.textContent.text.length() > 10) {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
                    } else {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText();
                    }
                }
            }
        }

        /* add younger brother node */
        if (array.size() > 1) {
            for (int i = 1; i < array.size(); i++) {
                LineMindTypeNode node = addYoungerBrotherMindElement(array.get(i), nodeId);
                if (node.isEmpty()) {
                    continue;
                }
                if (node.value.textContent != null) {
                    List<String> nodeArrray = new ScanPictureImportMap(array.get(i), false).splitStrByEndChar(array.get(i));
                    node.value.textContent.text = nodeArrray.get(0);
                    if (node.value.textContent.text.length() > 10) {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
                    } else {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText();
                    }
                    if (nodeArrray.size() > 1) {
                        for (int j = 1; j < nodeArrray.size(); j++) {
                            LineMindTypeNode node1 = addChildMindElement(false, nodeArrray.get(j), node.value.id);
                            if (node1.isEmpty()) {
                                continue;
                            }
                            if (node1.value.textContent != null) {
                                node1.value.textContent.text = nodeArrray.get(j);
                                if (node1.value.textContent.text.length() > 10) {
                                    MindElementCalculation mindElementCalculation = new MindElementCalculation(node1.value);
                                    mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
                                } else {
                                    MindElementCalculation mindElementCalculation = new MindElementCalculation(node1.value);
                                    mindElementCalculation.caluleText();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Refresh comes before save, and save before the history entry, so both record the final
        // layout.
        MindCopyManager.get().clearPasteboard();
        refresh(true);
        willSave();
        addHostry();
    }


    /**
     * With no bitmap, only the preview data is stored. Otherwise the full image and a 200 by 200
     * copy are saved on the IO queue, and the preview is uploaded only when the sheet page is not
     * empty. Failures are logged and not rethrown.
     */
    protected void savePreviewImage(Bitmap bitmap, Size svgSize) {
        try {
            if (bitmap == null) {
                savePreviewImageDataToStorage();
                return;
            }
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        CacheFileManager.get().saveLocalImage(bitmap, sheetMindPreviewImageKey());
                        Bitmap previewBitmap = TimeUtils.scaleBitmapFit(bitmap, 200, 200);
                        CacheFileManager.get().saveLocalImage(previewBitmap, sheetMindPreviewImageKey(), svgSize);
                        savePreviewImageDataToStorage();
                        if (!isSheetPageEmpty()) {
                            uploadImageForPreview(sheetMindPreviewImageKey());
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }


    /**
     * The stored click point is passed to the connect line layout on every refresh.
     */
    public void setClickPoint(Point point, int which) {
        this.lastClickPoint.setPoint(point, which);
    }


    /**
     * The display type is set on the main unit and every free unit before refresh. Waypoints are
     * not preserved on this refresh, because the layout changes completely between outline and
     * map.
     */
    protected void setMindMindDisplay(boolean isSave) {
        if (mindDisplayType == MindDisplayType.Outline) {
            delegate.openOutlineDisplayView();
        } else {
            delegate.mindmapDisplayView();
        }
        mainMindNodeUnit.setMindDisplayType(mindDisplayType);
        for (LineMindTypeNodeUnit unit : freeNodes) {
            unit.setMindDisplayType(mindDisplayType);
        }
        refresh(true, true, false);
        setMindContentCenterDisplay();
        if (isSave) {
            willSave(true);
        }
    }


    /**
     * Debounces saving. Every call cancels the pending save, so a burst of delayed calls ends in
     * one save 1500 ms after the last call. An immediate save also cancels any pending one.
     */
    protected void willSave(boolean isDelay) {
        UiHandlers.removeCallback(saveMindMapTask);
        isDelayingSave = false;
        if (isDelay) {
            isDelayingSave = true;
            long effectiveDelay = 1500l;
            UiHandlers.postDelayed(saveMindMapTask, effectiveDelay);
        } else {
            executeSave();
        }
    }


    /**
     * Attaches the node at nodeId under the parent at the given child index. When either node is
     * missing, the old node is returned unchanged and nothing moves.
     */
    private LineMindTypeNode moveNode(int parentNodeId, int nodeId, boolean save, int index) {
        LineMindTypeNode oldFreeModel = getNodeById(nodeId);
        LineMindTypeNode parentNode = getNodeById(parentNodeId);
        if (oldFreeModel.isEmpty() || parentNode.isEmpty()) {
            return oldFreeModel;
        }

        LineMindTypeNodeUnit oldUnit = findFreeUnit(nodeId);
        // True when the node is not in a free unit, or when its free unit also holds the new
        // parent. Only moves between different free units count as false.
        boolean isOuterChainNode = oldUnit == null || !oldUnit.getNodeById(parentNodeId).isEmpty();
        LineMindTypeNode newFreeModel =LineMindTypeNode.emptyMindNode();
        // Which units are searched for the parent depends on the map type. Time maps search only
        // the free units.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (!mainMindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                newFreeModel = parentNode.stickNode(oldFreeModel, index);
                mainMindNodeUnit.setNodeToDictStructure(parentNode);
            } else {
                for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
                    if (!mindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                        newFreeModel = parentNode.stickNode(oldFreeModel, index);
                        mindNodeUnit.setNodeToDictStructure(parentNode);
                    }
                }
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (!doubleBubbleMindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                newFreeModel = parentNode.stickNode(oldFreeModel, index);
                doubleBubbleMindNodeUnit.setNodeToDictStructure(parentNode);
            } else {
                for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
                    if (!mindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                        newFreeModel = parentNode.stickNode(oldFreeModel, index);
                        mindNodeUnit.setNodeToDictStructure(parentNode);
                    }
                }
            }
        } else if (mindType == MindType.TIME_MAP) {
            for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
                if (!mindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                    newFreeModel = parentNode.stickNode(oldFreeModel, index);
                    mindNodeUnit.setNodeToDictStructure(parentNode);
                }
            }
        }
        // When no unit holds the parent, newFreeModel stays empty and no ids, colors or connect
        // lines are remapped.
        if (!newFreeModel.isEmpty()) {
            if (oldUnit != null) {
                // The old unit's generalization, explain and encircle dictionaries go to every
                // unit, so each unit can remap entries that point at old ids to the new subtree.
                mainMindNodeUnit.changeNodeId(oldFreeModel, newFreeModel, oldUnit.generalizationMindElementDataDict, oldUnit.explainMindElementDataDict, oldUnit.encircleMindElementDataDict);
                for (LineMindTypeNodeUnit mindNodeUniit : freeNodes) {
                    mindNodeUniit.changeNodeId(oldFreeModel, newFreeModel, oldUnit.generalizationMindElementDataDict, oldUnit.explainMindElementDataDict, oldUnit.encircleMindElementDataDict);
                }
            } else {
                mainMindNodeUnit.changeNodeId(oldFreeModel, newFreeModel, new HashMap<>(), new HashMap<>(), new HashMap<>());
                for (LineMindTypeNodeUnit mindNodeUniit : freeNodes) {
                    mindNodeUniit.changeNodeId(oldFreeModel, newFreeModel, new HashMap<>(), new HashMap<>(), new HashMap<>());
                }
            }

            NodesRectCalculation nodesRectCalculation = new NodesRectCalculation();
            List<MindElementData> rectList = nodesRectCalculation.getNodes(oldFreeModel);
            // Maps each id in the old subtree to its element in the newly attached subtree, and is
            // used to retarget the references below.
            Map<Integer, MindElementData> idMap = getNodeIdMap(newFreeModel, oldFreeModel);

            boolean isParentRootNodeId = isRootNode(parentNodeId);
            List<MindElementData> lineArray = getNodeLine(parentNodeId);
            for (MindElementData mindElementData : rectList) {
                if (idMap.containsKey(mindElementData.id)) {
                    MindElementData targetElement = idMap.get(mindElementData.id);
                    if (targetElement.isEmpty()) {
                        continue;
                    }
                    // An underline-shaped node moved under a non-root parent from a different free
                    // unit takes the color of the parent's line.
                    if (!isOuterChainNode && !isParentRootNodeId && targetElement.mindElementShape == MindElementShapeType.Underline
                            && !lineArray.isEmpty() && lineArray.get(0).lineContent != null) {
                        targetElement.borderColor = lineArray.get(0).lineContent.color;
                    }

                    // Connect lines that name a moved node as parent or target are pointed at the
                    // new id, so the lines follow the node to its new place.
                    for (MindElementData nodeConnectLineData : nodeConnectLineDataDict.values()) {
                        if (nodeConnectLineData.lineContent == null) {
                            continue;
                        }
                        if (nodeConnectLineData.parentNodeId == mindElementData.id) {
                            nodeConnectLineData.parentNodeId = targetElement.id;
                        } else if (nodeConnectLineData.lineContent.targetId == mindElementData.id) {
                            nodeConnectLineData.lineContent.targetId = targetElement.id;
                        }
                    }
                }
            }
            if (!isOuterChainNode) {
                // The old id is removed here only when the node was not the root of its former
                // free unit.
                if (oldUnit != null && oldUnit.rootTreeNode != null && oldUnit.rootTreeNode.value.id != oldFreeModel.value.id) {
                    removeData(oldFreeModel.value.id);
                }
            }
        }
        if (mindDisplayType == MindDisplayType.Outline) {
            newFreeModel.outlineCalculationText();
        }
        removeData(nodeId, save);

        // With save false the caller must refresh, save and record history itself.
        if (save) {
            refresh(true);
            willSave(true);
            addHostry();
        }
        return newFreeModel;
    }

    /**
     * Uses the selected node as the parent.
     */
    public LineMindTypeNode addChildMindElement(boolean isSave, String text) {
        return addChildMindElement(isSave, text, selectedNodeId);
    }

    /**
     * Does nothing while loadData is set.
     */
    protected void executeSave(boolean isAsync, SaveMindMapCallback callback) {
        if (loadData != null) {
            return;
        }
        isDelayingSave = false;
        if (isAsync) {
            // In async mode the JSON is built and stored on the IO queue. The preview and login
            // check below are started right away, not after the write finishes.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    String jsonStr = generalSave();
                    MindBaseFormat.nodeConentSlimmingDown(jsonStr);
                    saveToStorager(jsonStr, new SaveMindMapCallback() {
                        @Override
                        public void execute(boolean isSuccess) {
                            if (callback != null) {
                                callback.execute(isSuccess);
                            }
                        }
                    });
                }
            });
        } else {
            // In sync mode generalSave runs on the caller's thread.
            saveToStorager(generalSave(), new SaveMindMapCallback() {
                @Override
                public void execute(boolean isSuccess) {
                    if (callback != null) {
                        callback.execute(isSuccess);
                    }
                }
            });
        }
        savePreviewImage(true);
        checkLoginAndMember();
    }

    protected void setSaveDataToDB(boolean isRewrite) {
    }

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
                cgRect = new CGRect(cgRect.x + (cgRect.width() - size.getWidth()) / 2, cgRect.y + (cgRect.height() - size.getHeight()) / 2, size.getWidth(), size.getHeight());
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

    public void setShapeDot(List<Integer> nodeIds, boolean borderDot) {
        for (int nodeId : nodeIds) {
            LineMindTypeNode node = getNodeById(nodeId);
            if (node.isEmpty()) {
                return;
            }
            node.value.borderDot = borderDot;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void setShapeDot(int nodeId, boolean borderDot) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        node.value.borderDot = borderDot;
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

    @Override
    public void savePDF() {
    }

    public EditMindmapVM(long mindId, long previewId, MindType defaultMindType, NodeLayoutType layoutType) {
        // This applies the defaults used for a new map: CURVE_LINE_2, the value 3, -1, mind-map
        // display and false.
        this(mindId, previewId, defaultMindType, layoutType, LineLayout.CURVE_LINE_2, 3, -1, MindDisplayType.MindMap, false);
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
}
