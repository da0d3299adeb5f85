/*
 * Routes taps from the mind map editor's bottom toolbar and its text color strip to the edit view
 * model, to the editing activity, or to app-wide broadcasts. showBottomOperatePanel builds the
 * toolbar once and registers this handler as its callback, so each tap arrives in onSelected,
 * which switches on the element type. Bold, italic, strikethrough and color choices are not
 * applied here; they leave as broadcast intents with fixed action strings through
 * AppBroadcastManager. The toolbar, the color strip and the sheet picker dialog are each built on
 * first use, kept in fields and reused, and the color strip can only appear while the toolbar
 * exists and is not GONE.
 */
package mind.yushu.com.mindmap.main.edit;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.share2.ShareUrlDialog;

import java.io.File;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MarkdownFileImport;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.outline.BottomTextColorView;
import mind.yushu.com.mindmap.main.edit.outline.MindBottomOperateView;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectMapDialog;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorCellDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMindFromActivity;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.scanner.ScannerImportActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ResourceType;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.ui.IntentKeys;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.LogUtils;
import app.ui2.ToastUtils;
import app.util.LoginNavigator;
import membership.MembershipGate;
import toolbar.EditMode;

public class EditMindmapMenuHandler implements ToolsNavigationBarSelectCallback, ColorCellDeletage {
    private MindBottomOperateView bottomOperateView;
    /**
     * Pixel height shared by the toolbar and the color strip; the strip's bottom margin is
     * computed from the toolbar's height so the two stack without overlap.
     */
    private final int bottomBarHeight = AppUiUtils.dpToPx(40);
    /**
     * Built on the first showSelectMapPanel call and reused after that; null until then, which is
     * also what getSelectMapPanel returns before any sheet picker was opened.
     */
    private SelectMapDialog selectMapPanel;
    /**
     * Built lazily by showTextColorPanel; it stays null until the first color style tap made while
     * the toolbar is showing.
     */
    private BottomTextColorView textColorView;

    private EditMindmapVM viewModel;
    private EditMindmapActivity activity;

    /**
     * Only stores the view model and the activity; no view is created until showBottomOperatePanel
     * is called.
     */
    public EditMindmapMenuHandler(EditMindmapVM viewModel, EditMindmapActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }


    /**
     * Checks run in a fixed order (login, then upgrade, then a non-empty selected node), and each
     * failure shows its own prompt and stops, so the file picker opens only when all three pass.
     */
    private void openAttachmentPicker() {
        if (!MindMe.get().isLogin()) {
            AppUiUtils.promptLoginIfNeeded();
            return;
        }
        if (!MindMe.get().isUpgrade()) {
            AppUiUtils.createUpgradeDialog();
            return;
        }
        // A missing selection and a selected node with no data take the same path, the add target
        // toast.
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        MindElementData mindElementData = null;
        if (selectedNode != null) {
            mindElementData = selectedNode.value;
        }
        if (mindElementData == null || mindElementData.isEmpty()) {
            ToastUtils.showToast(R.string.Global_Add_Target_Tips);
            return;
        }
        // Any MIME type is offered; the checks on the chosen file happen in the callback, after
        // the picker returns.
        new FileSelectHelper.FileSelectBuilder(activity)
                .setMimeTypes(FileSelectHelper.ALL_MIME_TYPES)
                .setCallBack(new FileSelectCallBack() {
                    @Override
                    public void getFile(File file, int flag, int resultCode, Intent data) {
                        String filePath = null;
                        // A chosen file that does not exist is dropped silently, with no toast,
                        // unlike the empty and oversized cases below.
                        if (!file.exists()) {
                            return;
                        }
                        filePath = file.getAbsolutePath();
                        if (file.length() == 0) {
                            ToastUtils.showToast(R.string.empty_file);
                            return;
                        }
                        // The size check runs only after the zero-length check, so an empty file
                        // reports empty_file rather than the size limit message.
                        if (FileSelectHelper.isLargerThan(file, 20)) {
                            ToastUtils.showToast(R.string.file_size_over_limit);
                            return;
                        }
                        // The theme panel is hidden before the attachment activity starts, so it
                        // does not stay open behind it.
                        activity.hideThemePanel();
                        ViewAttachmentActivity.launch(activity
                                , filePath
                                , viewModel.getMindServerId()
                                , viewModel.getAttachmentXType()
                                , viewModel.getSheetId()
                                , file.getName()
                                , new ViewAttachmentActivity.FileUpLoadListen() {
                                    @Override
                                    public void listen(@NonNull File localFile, @NonNull String serverFileUrl, @NonNull String localFileMd5) {
                                        // selectedNodeId is read when the upload listener fires,
                                        // not when the picker opened, so the resource goes to
                                        // whichever node is selected at that moment; the file type
                                        // and size come from the local file, and the URL from the
                                        // server.
                                        viewModel.setResource(serverFileUrl, ResourceType.getFileType(localFile), localFile.length(), viewModel.selectedNodeId, localFile.getName());
                                    }
                                });
                    }

                }).start();
    }


    /**
     * Called from onSelected, from hideBottomOperatePanel and from the toggle branch of
     * showTextColorPanel.
     */
    private void hideTextColorPanel() {
        AppUiUtils.hideView(textColorView);
    }

    /**
     * Acts as a toggle: the first call builds and adds the strip with the given target, a call
     * while the strip is visible hides it whatever the type, and a call while it is hidden shows
     * it again with the new target.
     */
    private void showTextColorPanel(int type) {
        // Nothing happens unless the toolbar exists and is not GONE, because the strip's position
        // is taken from the toolbar's layout params.
        if (bottomOperateView != null && bottomOperateView.getVisibility() != View.GONE) {
            if (textColorView == null) {
                textColorView = new BottomTextColorView(activity, new Rect(0, 0, AppUiUtils.getScreenWidth(), bottomBarHeight));
                textColorView.colorListener = this;
                textColorView.selectedColor = type;
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) bottomOperateView.getLayoutParams();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
                params.gravity = Gravity.BOTTOM;
                // The strip sits just above the toolbar: with a toolbar at bottom margin 300 and
                // height 120, the strip gets bottom margin 420; this margin is computed only here,
                // so later toolbar margin changes do not move an existing strip.
                params.bottomMargin = params1.bottomMargin + params1.height;
                activity.addViewInRoot(textColorView, params);
                textColorView.setElevation(AppUiUtils.dpToPx(5));
            } else if(textColorView != null && textColorView.getVisibility() == View.VISIBLE){
                hideTextColorPanel();
            }else{
                textColorView.selectedColor = type;
                textColorView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void deleteSelectedNode() {
        viewModel.removeNode();
    }

    /**
     * Sends data.selected under the given extra key with the given action; receivers decide what
     * the value does, and this handler changes no model state.
     */
    private void broadcastStyleAction(ElementTypeData data, String action, String extra) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(extra, data.selected);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }


    /**
     * The first call builds the toolbar and registers this handler as its callback; later calls
     * only show the existing view and update its bottom margin, so the callback is set once.
     */
    public void showBottomOperatePanel(int bottomMargin) {
        if (bottomOperateView != null) {
            AppUiUtils.showView(bottomOperateView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomOperateView.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = bottomMargin;
            bottomOperateView.setLayoutParams(params);
            return;
        }
        bottomOperateView = new MindBottomOperateView(activity, new Rect(0, 0, AppUiUtils.getScreenWidth(), bottomBarHeight), EditMode.MINDMAP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = bottomMargin;
        activity.addViewInRoot(bottomOperateView, params);
        // The callback is assigned after the view is added to the root, so taps are routed to
        // onSelected from then on.
        bottomOperateView.callback = this;
    }

    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public SelectMapDialog getSelectMapPanel() {
        return selectMapPanel;
    }

    /**
     * Also hides the color strip, so it never stays on screen without the toolbar under it.
     */
    public void hideBottomOperatePanel() {
        if (bottomOperateView != null) {
            AppUiUtils.hideView(bottomOperateView);
        }
        hideTextColorPanel();
    }

    /**
     * Builds the sheet picker once and on each call rebinds the activity, reapplies share mode
     * when the activity is in share group mode, sets the sheet to select and shows it on the
     * activity's fragment manager.
     */
    public void showSelectMapPanel(String selectSheetId) {
        if (selectMapPanel == null) {
            selectMapPanel = new SelectMapDialog();
            if(activity.isShareGroupMode()){
                selectMapPanel.setMode(SelectMapDialog.Companion.getMODE_SHARE());
                // The share group id is set only when the dialog is first built; the reuse branch
                // below sets the mode but not the source id.
                selectMapPanel.setSourceId(viewModel.getShareGroupId());
            }
            selectMapPanel.setEditActivity(activity);
        } else {
            selectMapPanel.setEditActivity(activity);
            if(activity.isShareGroupMode()){
                selectMapPanel.setMode(SelectMapDialog.Companion.getMODE_SHARE());
            }
        }
        // MIND_SHEET_PAGE passes an empty id here.
        selectMapPanel.setSelectedSheetId(selectSheetId);
        selectMapPanel.showDialog(activity.getSupportFragmentManager());
    }

    @Override
    public void onSelected(ElementTypeData elementData) {
        activity.hideMorePanel(true);
        // Only the text color entry keeps the strip open; every other tap, the background and
        // shadow color entries included, runs hideTextColorPanel before the switch, so those two
        // reach showTextColorPanel after it has run.
        if (elementData.type != MindElementType.NODE_OUTLINE_COLOR_STYLE ) {
            hideTextColorPanel();
        }
        switch (elementData.type) {
            // Add child, younger sibling (below) and older sibling (above) are all computed by the
            // view model from its current selection.
            case ADD:
                viewModel.addChildMindElement();
                break;
            case ADD_BROTHER_BOTTOM:
                viewModel.addYoungerBrotherMindElement();
                break;
            case ADD_BROTHER_TOP:
                viewModel.addBrotherMindElement();
                break;
            case QUIT:
                viewModel.onClose();
                break;
            case IMAGE:
                activity.showSelectMaterialDialog();
                break;
            case ADD_VIDEO:
                activity.checkUpgradeAndPlay();
                break;
            case LATEX:
                activity.editLatex();
                break;
            case CONTENT_GENERALIZATION:
                viewModel.addGeneralizationContent();
                break;
            // Each line style maps one to one onto the LineLayout value of the same name; the view
            // model applies it.
            case STRAIGHT_LINE:
                viewModel.changeLineLayout(LineLayout.STRAIGHT_LINE);
                break;
            case STRAIGHT_LINE_2:
                viewModel.changeLineLayout(LineLayout.STRAIGHT_LINE_2);
                break;
            case CURVE_LINE:
                viewModel.changeLineLayout(LineLayout.CURVE_LINE);
                break;
            case CURVE_LINE_2:
                viewModel.changeLineLayout(LineLayout.CURVE_LINE_2);
                break;
            case CURVE_LINE_CIRCULAR:
                viewModel.changeLineLayout(LineLayout.CURVE_LINE_CIRCULAR);
                break;
            case CURVE_LINE_AVERAGE:
                viewModel.changeLineLayout(LineLayout.CURVE_LINE_AVERAGE);
                break;
            case RIGHT_ANGLE_LINE:
                viewModel.changeLineLayout(LineLayout.RIGHT_ANGLE_LINE);
                break;
            case RIGHT_ANGLE_CORNER_LINE:
                viewModel.changeLineLayout(LineLayout.RIGHT_ANGLE_CORNER_LINE);
                break;
            case RIGHT_ANGLE_CORNER_ARROW_LINE:
                viewModel.changeLineLayout(LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE);
                break;
            case FULL_RIGHT_ANGLE_CORNER_ARROW_LINE:
                viewModel.changeLineLayout(LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE);
                break;
            case FULL_RIGHT_ANGLE_CORNER_LINE:
                viewModel.changeLineLayout(LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE);
                break;
            // Node layout changes are followed by refreshStylePanelData. Line layout changes above are not.
            case LAYOUT_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_LEFT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_LEFT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_LEFT_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_LEFT_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_RIGHT_LEFT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_RIGHT_LEFT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_RIGHT_LEFT_CLOCKWISE:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_BOTTOM:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_BOTTOM);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TOP:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TOP);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TREE_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TREE_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TOP_TREE_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TOP_TREE_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TOP_TREE_LEFT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TOP_TREE_LEFT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TREE_LEFT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TREE_LEFT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TREE_LEFT_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TOP_TREE_LEFT_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_HORIZONTAL_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_VERTICAL_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_VERTICAL_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_FISH_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_FISH_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TRIANGLE:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TRIANGLE);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_RADIATION_MAP:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_RADIATION_MAP);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_BRACKETS_RIGHT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_BRACKETS_RIGHT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_BRACKETS_LEFT:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_BRACKETS_LEFT);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_CIRCLE:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_CIRCLE);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_FORM:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_FORM);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_BUBBLE:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_BUBBLE);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_VERTICAL:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_VERTICAL);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_HORIZONTAL:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_HORIZONTAL);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_HORIZONTAL_S:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_HORIZONTAL_S);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_LADDER:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_LADDER);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_TIME_ARC:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_TIME_ARC);
                activity.refreshStylePanelData();
                break;
            case LAYOUT_HORIZONTAL_CRISSCROSS:
                viewModel.changeNodeLayout(NodeLayoutType.LAYOUT_HORIZONTAL_CRISSCROSS);
                activity.refreshStylePanelData();
                break;
            // Picture export needs login: without it the login screen opens and the export view is
            // not shown. Both PNG entries open the same export view.
            case SAVE_PNG:
                if (!MindMe.get().isLogin()) {
                    LoginNavigator.openLogin(activity);
                    return;
                }
                activity.showExportPictureView();
                break;
            case SAVE_WATERMARK_PNG:
                if (!MindMe.get().isLogin()) {
                    LoginNavigator.openLogin(activity);
                    return;
                }
                activity.showExportPictureView();
                break;
            case SAVE_PDF:
                activity.exportPdf();
                break;
            case FREE_NODE:
                viewModel.setFreeNodeStatus();
                break;
            // Puts the model into free node status first, then sets a statistics node of the first
            // cake shape, in that order.
            case MIND_INSERT:
                viewModel.setFreeNodeStatus();
                viewModel.setStatisticsNode(StatisticsChapeType.CakeShape_1);
                break;
            case NODE_CONNECT_LINE_ARROW:
                viewModel.selectedNodeConnectLineStatus(ConnectLineType.STRAIGHT_ARROW_LINE);
                break;
            case NODE_CONNECT_LINE_CIRCULAR:
                viewModel.selectedNodeConnectLineStatus(ConnectLineType.STRAIGHT_CIRCULAR_LINE);
                break;
            case NODE_CONNECT_LINE_RIGHT_ANGLE:
                viewModel.selectedNodeConnectLineStatus(ConnectLineType.RIGHT_ANGLE_LINE);
                break;
            case NODE_CONNECT_LINE_CURVE:
                viewModel.selectedNodeConnectLineStatus(ConnectLineType.CURVE_LINE);
                break;
            // All of the attachment checks live in openAttachmentPicker.
            case ATTACHMENT:
                openAttachmentPicker();
                break;
            case MAP_SPLIT:
                // When checkUpgradeOrLogin returns false, the split is not started; the same gate
                // guards MAP_CONNECT_LINE below.
                if (!MembershipGate.checkUpgradeOrLogin()) {
                    return;
                }
                viewModel.onSplitAndConnectMap();
                break;
            case BAOWEI_VIEW:
                viewModel.encircleNodes();
                break;
            // The style model panel is hidden before the more panel toggles, so both are not open
            // together.
            case MORE:
                activity.hideStyleModelPanel();
                activity.toggleMorePanel();
                break;
            case TIME_LINE_CIRCULAR:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_CIRCULAR);
                break;
            case TIME_LINE_DIAMOND:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_DIAMOND);
                break;
            case TIME_LINE_CIRCULAR_CONNECT_HEAD:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD);
                break;
            case TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE);
                break;
            case TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER);
                break;
            case TIME_LINE_CIRCULAR_ORDER:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_CIRCULAR_ORDER);
                break;
            case TIME_LINE_CIRCULAR_ORDER_1:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_CIRCULAR_ORDER_1);
                break;
            case TIME_LINE_HEXAGON_ORDER:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_HEXAGON_ORDER);
                break;
            case TIME_LINE_CIRCULAR_ARROW_HEAD:
                viewModel.setTimeLineType(TimeLineNodeType.TIME_LINE_CIRCULAR_ARROW_HEAD);
                break;
            case SHARED_IMAGE:
                if (!MindMe.get().isLogin()) {
                    LoginNavigator.openLogin(activity);
                    return;
                }
                activity.exportPicture2();
                break;
            case SHARED_ORIGINAL_DOCUMENT:
                viewModel.sharedFile();
                break;
            case BACKWARD_RETREAT:
                viewModel.backwardRetreat();
                break;
            case FORWARD:
                viewModel.forward();
                break;
            case ADD_LINK:
                viewModel.openLinkPanel();
                break;
            case ADD_REMARKS:
                viewModel.openRemarksPanel();
                break;
            case MAP_CONNECT_LINE:
                if (!MembershipGate.checkUpgradeOrLogin()) {
                    return;
                }
                viewModel.openSelecteConnectMapPanel();
                break;
            case OUTLINE:
                activity.hideStyleModelPanel();
                // The keyboard hide goes through UiHandlers.post, while the change of display type
                // runs directly in this call.
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideKeyboard();
                    }
                });
                viewModel.onChangeMindDisplayType();
                break;
            case NODE_DELETE:
                deleteSelectedNode();
                break;
            case NODE_MOVE_BACKWARD:
                viewModel.onMoveBackward();
                break;
            case NODE_MOVE_FORWARD:
                viewModel.onMoveForward();
                break;
            case OPEN_STYLE:
                activity.openStylePanel();
                break;

            case SHARE_TEMPLATE:
                activity.shareCroppedImage();
                break;
            case SHARE_URL:
                new ShareUrlDialog().open(activity, viewModel);
                break;
            case SHARE_CRISPS:
                activity.shareSquareImage();
                break;
            case AUDIO_FILE:
                // Needs login; if the map already has global audio, the tap asks to delete it,
                // otherwise it starts recording, so the same entry both adds and removes audio.
                if (MindMe.get().isLogin()) {
                    if (viewModel.isGlobalAudio()) {
                        activity.confirmDeleteAudio();
                    } else {
                        activity.startAudioRecord();
                    }
                } else {
                    LoginNavigator.openLogin(activity);
                }
                break;
            case MATERIAL_LIBRARY:
                activity.addPicture();
                break;
            case MIND_STYLE_ADD_DOODLE:
                activity.openWhiteBoard();
                break;
            case PLAY_MINDMAP:
                activity.showPlaySettingPanel();
                break;
            case PAUSE_MINDMAP:
                activity.pauseMindPlay();
                break;
            case STOP_MINDMAP:
                activity.stopPlay();
                break;
            case DOWN_KEYBOARD:
                activity.hideKeyboard();

                break;
            case NODE_BOLD_STYLE:
                // Bold, italics and strikethrough share broadcastStyleAction and differ only in
                // the action and extra key strings.
                broadcastStyleAction(elementData, "APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD", "APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE");
                break;
            case NODE_ITALICS_STYLE:
                broadcastStyleAction(elementData, "APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS", "APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE");
                break;
            case NODE_STRIKETHROUGH_STYLE:
                broadcastStyleAction(elementData, "APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH", "APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE");
                break;
            case NODE_OUTLINE_COLOR_STYLE:
                // The 0, 1 and 2 given here are the same values selected maps to the text,
                // background and shadow color targets.
                showTextColorPanel(0);
                break;
            case NODE_OUTLINE_TEXT_BG_COLOR_STYLE:
                showTextColorPanel(1);
                break;
            case NODE_OUTLINE_TEXT_SHADOW_COLOR_STYLE:
                showTextColorPanel(2);
                break;
            case CLEAR_TEXT_STYLE:
                viewModel.clearTextStyle(viewModel.selectedNodeId);
                break;
            case TEXT_UP_KEYBOARD:
                //字体变大
                viewModel.setTextFontSizeUp(viewModel.selectedNodeId);
                break;
            case TEXT_DOWN_KEYBOARD:
                //字体变小
                viewModel.setTextFontSizeDown(viewModel.selectedNodeId);
                break;
            case MIND_SHEET_PAGE:
                // An empty sheet id is passed to the picker.
                showSelectMapPanel("");
                break;
            case MIND_SEE:
                //预览
                activity.hideToolbarViews();
                // Toolbar views are hidden first, then sheet page mode opens on the current sheet
                // index with the map's server id, an empty string and false.
                int sheetIndex = activity.getSheetPageIndex();
                activity.showSheetPageMode(activity.viewModel.getMindServerId(),"",sheetIndex,activity.viewModel,false);
                break;
            case EXIT_PLAY:
                activity.onQuitPlayComplete();
                break;
            case SHARE_GROUP:
                //分享至群
                if(TextUtils.isEmpty(viewModel.getMindServerId())) {
                    ToastUtils.showToast(R.string.not_synchronized_to_server);
                }else{
                    Intent intent = new Intent(activity, ShareGroupMindFromActivity.class);
                    String selectedMindId = activity.viewModel.getMindServerId();
                    intent.putExtra(IntentKeys.INSTANCE.getIdKey(), selectedMindId);
                    activity.startActivity(intent);
                }
                break;
            case REPORT:
                activity.report();
                break;
            case EXPLAIN:
                //注释节点
                viewModel.addExplainContent();
                break;
            case SCAN_TEXT_INPUT:
                //拍照输入分析
                ScannerImportActivity.start(MindMapApplication.getCurrentActivity(), "TEXT", new ScannerImportActivity.DataListen() {
                    @Override
                    public void listen(String text) {
                        MarkdownFileImport markdownFileImport = new MarkdownFileImport(text);
                        String appendText = markdownFileImport.getTextContent();
                        LogUtils.d("text>-->:"+text);
                        LogUtils.d("text>>>>:"+appendText);
                        viewModel.textAppend(viewModel.selectedNodeId,appendText);
                    }
                });
                break;
            case MIND_ADD_MIND_KEY:
                //关键字
                activity.showMindKeyPanel();
                break;
            default:
                break;
        }
    }


    @Override
    public void selected(int colorValue, boolean vip, int targetType) {
        boolean upgrade = MindMe.get().isUpgrade();
        if (vip && !upgrade) {
            AppUiUtils.createUpgradeDialog();
            return;
        }
        Intent intent = new Intent();
        int targetTypeValue = ColorTargetType.TEXT.getValue();
        // Index 0 maps to text, 1 to text background and 2 to text shadow; any other index keeps
        // the text target set above.
        if(targetType == 0){
            targetTypeValue = ColorTargetType.TEXT.getValue();
        }else if(targetType == 1){
            targetTypeValue = ColorTargetType.TEXT_BG.getValue();
        }else if(targetType == 2){
            targetTypeValue = ColorTargetType.TEXT_SHADOW.getValue();
        }
        // The target type and the color are broadcast together, so a receiver gets both values in
        // one intent.
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE", targetTypeValue);
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE", colorValue);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    @Override
    public void changeStyle() {}
}
