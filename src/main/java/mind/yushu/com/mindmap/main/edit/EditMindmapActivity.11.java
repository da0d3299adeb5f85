package mind.yushu.com.mindmap.main.edit;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;
import java.util.Map;

import mindmodel.ElementTypeData;
import mindmodel.MindElementData2;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.PermissionManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.SaveMindFile;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindView;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResizeMode;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.main.widget.TopMenuLayoutView;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.FrameworkCell;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.audiorecord.AudioRecordView;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import membership.MembershipGate;
import ui.dialog.TitleMessageDialog;
import imagesave.BitmapSaver;

public class EditMindmapActivity extends BaseActivity implements
        UiButtonDeleatge,
        EditMindmapViewVMDelegate,
        BaseInputViewCellDelegate,
        MindTextDelegate,
        DrawingBoardMapDelegate,
        ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate,
        LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage,
        StatisticChangeDeletage, ResetMindViewCallback,
        TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback,
        SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {
    protected File selectedImageFile;
    protected long fileId;
    protected EditMindmapVM viewModel;
    //默认的画板背景色
    public static int mindBackgroundColor = ThemeColors.defaultBackground;
    protected EditMindmapMenuController actionHelper;
    protected EditMindmapMenuHandler bottomInsetHelper;
    protected NodeDragHelper drawingBoardTouchHandler;
    protected FrameLayout contentLayer;
    protected FrameLayout overlayLayer;
    protected FrameLayout topLayer;

    private MindNodeUpView nodeUpView;
    private ResetMindView resetMindView;

    //画板处理
    protected DrawingBoardMap drawingBoard;
    protected MindScrollView scrollView;
    protected AddNodeView addNodeView;
    protected MindButton backButton;
    protected MindButton leftButton;
    protected int selectedIndex;
    protected OutlineAndMoreButton outlineAndMoreButton;
    protected MindButton backwardButton;
    protected MindButton forwardButton;
    //属性面板
    protected ThemePanel themePanel;

    private LineControlPointView lineControlPointView;
    private LineControlPointView endControlPointView;

    protected OutlineDisplayView outlineView;
    private View contentView;

    private MindElementData2 graphicsHelper;
    private int defaultWidth = 320;

    public AudioRecordView activityResumeHandler;
    public AudioPlayView audioPlayView;

    private String[] tabTitles;
    protected String pendingText;

    private String shareTemplateShowImageKeyName = "shareTemplateShowImageKey";

    protected BottomSheetPageView bottomSheetPageView;
    protected TopMenuLayoutView topMenuView;

    protected String filePath;

    protected MindSelectedImageType selectedImageType;

    protected Boolean editable2;
    //按钮尺寸
    protected int buttonSize = AppUiUtils.dpToPx(32.0F);
    //正在显示的 UI 界面布局类型
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected int imageRequestCode;
    protected int connectRequestCode;

    private Map<Integer, BaseElementView> elementViewMap;
    protected int lastSelectedId;
    private CGPoint lastPoint;

    private final BroadcastReceiver broadcastReceiver;

    @Override
    public void onQuitPlayComplete() {
        // In sheet-page mode, the top menu and sheet bar hidden for playback are shown again
        // before the edit views are restored.
        if (viewModel.isSheetPageMode()) {
            AppUiUtils.showView(topMenuView);
            AppUiUtils.showView(bottomSheetPageView);
        }
        hideBottomViews();
        viewModel.stopPlayMap();
        restoreEditViews();
    }

    @Override
    public void onReplayMindMap() {
        hideBottomViews();
        viewModel.replayMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionManager.REQUEST_PERMISSIONS_FOR_STORAGE_PICTURE) {
            // The image pick is retried at lastPoint only when lastSelectedId holds this same
            // request code and the first permission was granted.
            if (requestCode == lastSelectedId) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImageAtPoint(lastPoint);
                }
            } else {
                if (requestCode == 100) {
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "无法获取录音权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // Any other request code is passed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.viewWillAppear();
        if (activityResumeHandler != null) {
            activityResumeHandler.onActivityResume();
        }
    }

    @Override
    public void onSelected(ElementTypeData type) {
        hideHintText();
        hideMorePanel(true);
        hiddenMindMenu();
        bottomInsetHelper.onSelected(type);
    }

    @Override
    public void onSelectedImage(int id, ImageView imageView) {
        if (viewModel.isSheetPageMode()) {
            onSelectedImageInSheet(id, imageView);
        } else {
            LineMindTypeNode node = viewModel.getNodeById(id);
            // Empty nodes are ignored. Otherwise the selection work is queued on the IO controller
            // rather than run here.
            if (node.isEmpty())
                return;
            IOController.get().queueExecutTask(new NodeSelectTask(this, id, node));
        }
    }

    @Override
    public void onStatisticChange(LineMindTypeNode node) {
        viewModel.onStatisticChange(node);
    }

    @Override
    public void onTabReselect(int position) {
        if (themePanel == null) {
            return;
        }
        themePanel.onTabReselect(position);
    }

    @Override
    public void onTabSelect(int position) {
        // A negative tab position closes the theme panel instead of selecting a tab.
        if (position < 0) {
            hideThemePanel();
            return;
        }
        hiddenMindMenu();
        hideHintText();
        hideMorePanel(false);
        hideStyleModelPanel();
        hideKeyboard();

        // This must be read before layoutThemePanel, which assigns themePanel on first use. The
        // calls below rely on it being non-null afterwards.
        boolean hasShowed = themePanel != null;
        layoutThemePanel();
        themePanel.onTabSelect(position);
        themePanel.setData(graphicsHelper);
        // Only the first time the panel is created is its style data refreshed again, after a 10
        // ms delay.
        if (!hasShowed) {
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshStylePanelData();
                }
            }, 10);
        }
        // On screens that are not large, the panel covers the buttons, so they are hidden. The
        // selected node is then scrolled into a band of screen width by defaultWidth (320) pixels.
        boolean hasShow = isLargeScreen();
        themePanel.show();
        if (!hasShow) {
            backButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            outlineAndMoreButton.setVisibility(View.GONE);
            scrollSelectedNodeIntoView(new CGRect(0, 0, AppUiUtils.getScreenWidth(), defaultWidth));
        }
    }

    @Override
    public void onTextSizeChanged(String text, int start, int before, int count, TextChangeInfo info) {
        viewModel.onTextSizeChanged(text, start, before, count, GlobalInputTextType.NodeInput, info);
    }

    @Override
    public void onUpInDrawingBoard(MotionEvent event) {
        if (drawingBoardTouchHandler != null) {
            drawingBoardTouchHandler.onTouchEvent(event);
        }
    }

    @Override
    public void openBlackboardView(int styleIndex, String title, long previewId, long docId, MindType mindDocType) {
        // Opens another instance of this activity with a fixed right layout, the CURVE_LINE_2 line
        // style and style index 3. The current fileId is carried over.
        Intent intent = new Intent(this, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", previewId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", docId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", mindDocType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", NodeLayoutType.LAYOUT_RIGHT.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", fileId);
        startActivity(intent);
    }

    @Override
    public void openHideNode(int nodeId) {
        viewModel.showNodeChilds(nodeId);
    }


    /**
     * 打开大纲视图
     */
    @Override
    public void openOutlineDisplayView() {
        // displayType must be set before updateOrientation, which picks the status bar colour from
        // it.
        detachDragListener();
        initOutlineView();
        scrollView.setVisibility(View.GONE);
        if (outlineView != null) {
            outlineView.setVisibility(View.VISIBLE);
        }
        hideToolbarViews();
        hideKeyboard();
        displayType = MindDisplayType.Outline;
        updateOrientation();
    }

    @Override
    public void openSelectConnectMapPanelInSheet(String targetMapId, String clickMapId) {
        hideAddButtons();
        exitSheetPageMode();
        // When the target is the map already open, the select panel is shown in place. Any other
        // map is opened through the view model.
        if (targetMapId.equals(getMindServerId())) {
            bottomInsetHelper.showSelectMapPanel(clickMapId);
        } else {
            getViewModel().openConnectMindMap(targetMapId, clickMapId);
        }
    }

    @Override
    public void openSelecteConnectMapPanel(LineMindTypeNode data) {
        Intent intent = new Intent(this, SelectConnectMapListActivity.class);
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_MINDMAP_ID", viewModel.getMindServerId());
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_GROUP_ID", viewModel.getShareGroupId());
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_MAP_ID", viewModel.getMindDetailsID());
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_NODE_ID", data.value.id);
        // The chosen map comes back through onActivityResult with connectRequestCode.
        startActivityForResult(intent, connectRequestCode);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * 切换到样式面板
     */
    public void openStylePanel() {
        // Tab 2 is the style tab. dispatchResume is delayed 50 ms and null-checked because it runs
        // after the panel has been laid out.
        onTabSelect(2);
        refreshStylePanelData();
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (themePanel != null) {
                    themePanel.dispatchResume();
                }
            }
        }, 50);
    }

    public void updateOrientation() {
        if (displayType == MindDisplayType.Outline) {
            AppUiUtils.applyDarkStatusBar(this, ThemeColors.defaultBackground);
        } else
            AppUiUtils.applyDarkStatusBar(this, mindBackgroundColor);
    }


    public void clearBackgroundImage() {
        viewModel.removeBackgroundImage();
    }

    @Override
    public void quitMindMap() {
        super.onBackPressed();
    }

    public void exitSheetPageMode() {
        // Sheet mode is turned off before the edit views are restored. The top menu and sheet bar
        // are then hidden if they exist.
        viewModel.setSheetPageMode(false);
        restoreEditViews();
        if (topMenuView != null) {
            topMenuView.setVisibility(View.GONE);
        }
        if (bottomSheetPageView != null) {
            bottomSheetPageView.setVisibility(View.GONE);
        }
    }

    public void removeControlPointViews() {
        // A control point view is removed only while it is attached. Its delegate is cleared so a
        // removed view cannot call back, and the field is nulled so the next use builds a new one.
        if (lineControlPointView != null && lineControlPointView.getParent() != null) {
            drawingBoard.removeView(lineControlPointView);
            lineControlPointView.delegate = null;
            lineControlPointView = null;
        }
        if (endControlPointView != null && endControlPointView.getParent() != null) {
            drawingBoard.removeView(endControlPointView);
            endControlPointView.delegate = null;
            endControlPointView = null;
        }
    }

    @Override
    public void refreshMindLayout() {
        // After a layout pass, the resize view is re-placed on its element. The node-up view stays
        // only while it belongs to the selected node and that node still has an element view.
        if (resetMindView != null && resetMindView.getVisibility() == View.VISIBLE) {
            showResetMindView(resetMindView.getData());
        }
        if (nodeUpView != null && nodeUpView.getVisibility() == View.VISIBLE) {
            if (nodeUpView.getNodeId() == viewModel.selectedNodeId) {
                BaseElementView baseElementView = getElementView(nodeUpView.getNodeId());
                if (baseElementView == null) {
                    hideNodeUpView();
                } else
                    showNodeUpView(viewModel.getSelectedNode().value, baseElementView);
            } else {
                hideNodeUpView();
            }
        }
    }

    @Override
    public void removeConnectLineShapeView() {
        AppUiUtils.captureViewBitmap(drawingBoard, viewModel.getMindContentRect(), true);
    }

    @Override
    public void removeElementView(MindElementData data) {
        // The outline is updated even when no view exists in the map for this element.
        if (outlineView != null)
            outlineView.removeElementView(data);
        if (!elementViewMap.keySet().contains(data.id)) {
            return;
        }
        BaseElementView elementView = elementViewMap.get(data.id);
        if (elementView.isSelected()) {
            hideNodeUpView();
        }
        // An element view can live in any of the three layers, so it is removed from whichever one
        // is its parent.
        if (elementView.getParent() == contentLayer) {
            contentLayer.removeView(elementView);
        } else if (elementView.getParent() == overlayLayer) {
            overlayLayer.removeView(elementView);
        } else if (elementView.getParent() == topLayer) {
            topLayer.removeView(elementView);
        }
        elementViewMap.remove(data.id);
        // If the resize view is editing the removed element, it is hidden too.
        if (resetMindView != null) {
            MindElementData mindElementData = resetMindView.getData();
            if (mindElementData.id == data.id) {
                hideResetMindView();
            }
        }
    }

    @Override
    public void removeGlobalAudioIcon() {
        if (audioPlayView != null) {
            audioPlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetDrawingBoardSize(Size size) {
        // All three layers get the same size so they stay aligned on top of each other. The scroll
        // view is then given the new content size.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayer.getLayoutParams();
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) overlayLayer.getLayoutParams();

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) topLayer.getLayoutParams();
        layoutParams.width = size.getWidth();
        layoutParams.height = size.getHeight();

        layoutParams1.width = size.getWidth();
        layoutParams1.height = size.getHeight();

        layoutParams2.width = size.getWidth();
        layoutParams2.height = size.getHeight();

        contentLayer.setLayoutParams(layoutParams);
        overlayLayer.setLayoutParams(layoutParams1);
        topLayer.setLayoutParams(layoutParams2);
        scrollView.setSize(size);
    }

    @Override
    public void resetMindViewCallback(Rect rect, ResizeMode resize) {
        // Equal-ratio modes change only the image size. Every other mode resizes the node itself.
        if (resize == ResizeMode.EQUAL_RATIO_AND_CLOSE || resize == ResizeMode.EQUAL_RATIO) {
            viewModel.changeImageSize(rect.width(), rect.height());
        } else {
            viewModel.resizeNode(rect);
        }
    }

    @Override
    public void resetMindViewCloseCallback(ResizeMode resize) {
        // Closing the resize view asks for confirmation only when the selected node has an image.
        // Confirming removes the image, and touches outside the dialog do not dismiss it.
        if (viewModel.getSelectedNode().value.imageContent == null) {
            return;
        }

        TitleMessageDialog dialog = new TitleMessageDialog(this);
        dialog.setTitleRes(R.string.Mind_Alert_Title);
        dialog.setMessageRes(R.string.delete_image_reminder);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getConfirmButton().setText(R.string.Global_Ok);
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.removeImage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void resetMindViewMoveCallback(Rect rect, ResizeMode resize) {
        if (resetMindView == null) {
            return;
        }
        // Rectangles one pixel or smaller in either side are ignored while dragging.
        if (rect.width() <= 1 || rect.height() <= 1) {
            return;
        }
        MindElementData data = resetMindView.getData();
        // During a drag, only the image inside an input view is resized live. The node size is
        // applied later through resetMindViewCallback.
        if (resize == ResizeMode.EQUAL_RATIO_AND_CLOSE || resize == ResizeMode.EQUAL_RATIO) {
            BaseElementView baseElementView = getElementView(data.id);
            if (data.imageContent != null) {
                if (baseElementView instanceof BaseInputView) {
                    ((BaseInputView) baseElementView).resizeImageView(rect.width(), rect.height());
                }
            }
        }
    }

    public void exportPdf() {
        showTips(AppUiUtils.getString2(R.string.Mind_Save_Pdf_Tips), false);
        // The selection is cleared first so the highlight is not drawn into the exported image.
        clearNodeSelectedStatus(viewModel.selectedNodeId);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // Rendering runs on the IO queue. The third argument is true when the user has not
                // upgraded.
                new ExportPicture(
                        drawingBoard,
                        mindBackgroundColor,
                        !MindMe.get().isUpgrade(),
                        null,
                        null,
                        viewModel.getMindContentRect()).render(new ExportPicture.BitmapPicture() {
                    @Override
                    public void getBitmap(final Bitmap bitmap) {
                        // The tips are hidden whether or not the membership gate allows the save.
                        hideTips();
                        if (MembershipGate.checkExportImage()) {
                            new BitmapSaver(viewModel.getTitle(), bitmap).save();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void saveFile(long remoteMapId, MindType type, long docId, List<ImageBase64Element> list) {
        new SaveMindFile().save(remoteMapId, type, docId, list);
    }

    @Override
    public void selected(FrameworkCell cell) {
        viewModel.setFramework(cell.getId());
    }

    @Override
    public void selectedImageForCustomWatermark() {
        selectImageFromAlbum(imageRequestCode);
    }

    @Override
    public void selectedRectInDrawingBoard(Rect rect) {
        // Converts the selection rectangle from scroll view coordinates into drawing-board
        // coordinates. cW and cH are the extra content size that the zoom adds, and half of that
        // is removed from the content offset before dividing by the scale. For example, at scale 2
        // with content width 1000, cW is 1000. A contentX of 700 gives cX = |700 - 500| / 2 = 100,
        // and a rect.left of 40 maps to 100 + 40 / 2 = 120. At scale 1 both cW and cH are 0, so
        // only the offset is used.
        float cW = scrollView.getContentWidth() * (scrollView.getScale() - 1f);
        float cH = scrollView.getContentHeight() * (scrollView.getScale() - 1f);

        float cX = Math.abs(scrollView.getContentX() - cW / 2) / scrollView.getScale();
        float cY = Math.abs(scrollView.getContentY() - cH / 2) / scrollView.getScale();
        float left = cX + rect.left / scrollView.getScale();
        float top = cY + rect.top / scrollView.getScale();
        float right = cX + rect.right / scrollView.getScale();
        float bottom = cY + rect.bottom / scrollView.getScale();
        Rect drawingRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        initHelper();
        viewModel.setSelectedNodeByRect(drawingRect);
        if (viewModel.getSelectedList().isEmpty()) {
            // With nothing selected, only a near-tap (both sides under 10dp) opens the menu,
            // anchored at the rectangle's bottom-right corner in board coordinates. A larger empty
            // drag shows no menu. The paste flag is set when either a node or a string has been
            // copied.
            if (rect.width() < AppUiUtils.dpToPx(10.0F) && rect.height() < AppUiUtils.dpToPx(10.0F)) {
                actionHelper.showBoundaryMenu(
                        rect,
                        viewModel.isShowAlignment(),
                        true,
                        viewModel.isShowSameWidth(),
                        true,
                        viewModel.isHasCopyNode() || viewModel.isHasCopyString(),
                        false,
                        CGPoint.init(right, bottom));
            }
        } else {
            // When the rectangle selected nodes, the menu is opened for the selection and the
            // anchor point is unused (0, 0).
            actionHelper.showBoundaryMenu(
                    rect,
                    viewModel.isShowAlignment(),
                    false,
                    viewModel.isShowSameWidth(),
                    false,
                    false,
                    true,
                    CGPoint.init(0, 0));
        }
    }

    @Override
    public void selectedRectInDrawingBoardByUp(Rect rect) {
        selectedRectInDrawingBoard(rect);
        // Runs the same selection as the move callback, then resets the scroll view only when the
        // finger lifts with nothing selected.
        if (viewModel.getSelectedList().isEmpty()) {
            resetScrollView();
        }
    }

    @Override
    public void setAudioSecond(final int progress) {
        // The progress value is kept in selectedIndex and also saved to the view model.
        selectedIndex = progress;
        viewModel.saveAudioSecond(progress);
    }

    @Override
    public void setBackwardRetreatEnable(boolean enable) {
        // The dark colour is reapplied on each enable change because the shared background colour
        // may have changed since the button was set up.
        backwardButton.setEnabled(enable);
        backwardButton.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    @Override
    public void setForwardEnable(boolean enable) {
        forwardButton.setEnabled(enable);
        forwardButton.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

}
