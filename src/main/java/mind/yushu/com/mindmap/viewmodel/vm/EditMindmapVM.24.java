package mind.yushu.com.mindmap.viewmodel.vm;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Size;
import java.util.ArrayList;
import java.util.List;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.ViewStatus;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.TimeUtils;

/**
 * View model behind the mind map editor. It holds the main node tree, the free node units and the
 * cached load data. It also reacts to style-change broadcasts while the view is visible.
 */
public class EditMindmapVM  implements
        EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public EditMindmapViewVMDelegate delegate;
    /**
     * -1 means the map has not been saved yet. viewDidLoad then creates fresh data instead of
     * loading by id.
     */
    protected long mindDetailsID = -1L;//已经保存的思维导图id
    /**
     * findFreeUnit searches these units before the main tree, so an id found here wins over the
     * main tree.
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();//自由节点组


    protected LineMindTypeNodeUnit mainMindNodeUnit;//主节点树
    protected MindType mindType = MindType.LINE_MAP;
    /**
     * Holds the encoded form of the password. verifyKey compares it against TimeUtils.encode of
     * the entered key, never against plain text.
     */
    private String mindkey = "";//查看密码
    /**
     * Stays null until data is cached. verifyKey only fills the view when this is set and its
     * subclass matches mindType.
     */
    private MindBaseFormat loadData = null;
    public ViewStatus viewStatus = ViewStatus.Unknown;


    /**
     * One receiver serves every action registered in viewWillAppear, so its handler has to tell
     * them apart by action.
     */
    private final BroadcastReceiver receiveBroadcast;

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
        // Both sides are in encoded form, so a change to TimeUtils.encode invalidates every stored
        // key.
        if (StringUtils.isEqual(mindkey, TimeUtils.encode(key))) {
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
}
