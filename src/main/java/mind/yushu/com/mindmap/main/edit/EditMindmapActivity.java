package mind.yushu.com.mindmap.main.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import app.audiorecord.AudioRecordView;

import model.MindDataHolder;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.TipsView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanel;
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
import mind.yushu.com.mindmap.main.widget.MorePanelWithIconView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.main.widget.TopMenuLayoutView;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {
    public static int darkColor = ThemeColors.primary;
    protected SegmentTabLayout tabLayout;
    protected ThemePanel themePanel;
    private TipsView tipsView;
    protected ExportPictureView exportPictureView;
    protected MorePanelWithIconView morePanel;
    protected MindButton toolButton;
    private MindPlaySettingPanel mindPlaySettingPanel;
    protected OutlineAndMoreButton outlineAndMoreButton;
    protected MindButton actionButton;
    protected MindButton backwardButton;
    protected MindButton forwardButton;
    protected MindButton optionButton;
    protected MindPlayCompleteView mindPlayCompleteView;
    protected OutlineDisplayView outlineView;
    protected String mindKey;
    protected MindType mindType;
    protected NodeLayoutType nodeLayoutType;
    protected LineLayout lineLayout;
    protected int cellIndex;
    protected EditMindmapMenuHandler bottomInsetHelper;
    protected NodeDragHelper drawingBoardTouchHandler;
    private LineControlPointView firstLineControlPointView;
    private LineControlPointView secondLineControlPointView;
    private StyleModelPanel styleModelPanel;
    public AudioPlayView audioPlayView;
    public AudioRecordView audioRecordView;
    private TextView hintTextView;
    private MindNodeUpView nodeUpView;
    private ResetMindView resetMindView;
    private InputTextView inputTextView;
    protected BottomSheetPageView bottomSheetPageView;
    protected String filePath;
    protected TopMenuLayoutView topMenuView;
    protected EditMindmapVM viewModel;
    private View overlayView;
    protected FrameLayout rootLayer;
    protected FrameLayout middleLayer;
    protected FrameLayout topLayer;
    protected DrawingBoardMap drawingBoard;
    protected MindScrollView scrollView;
    protected EditMindmapMenuController actionHelper;
    protected AddNodeView addNodeView;
    private String shareOrgKey = "shareTemplateOrgKey";
    private String shareTemplateShowImageKeyName = "shareTemplateShowImageKey";
    /**
     * This is only a default; getPanelRect overwrites it.
     */
    private int themePanelHeight = 320;
    private int defaultHeight = 100;
    protected int buttonSize = AppUiUtils.dpToPx(32f);
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected Boolean editable;
    private Map<Integer, BaseElementView> elementViews;
    private Rect panelRect;
    protected MindDataHolder dataHolder;
    protected long lastSelectedId;
    protected long pendingSelectedId;
    protected Boolean hasSelection;
    protected long lastHandledId;
    private int currentIndex;
    protected boolean firstShow;
    protected int currentMode;
    protected MindSelectedImageType selectedImageType;
    private String[] tabTitles;
    private final BroadcastReceiver broadcastReceiver;
    public int pendingIndex;
    protected String pendingText;
    BaseElementView dragTargetView;
    protected int albumRequestCode;
    protected int cameraRequestCode;
    protected int cropRequestCode;
    protected int fileRequestCode;
    protected int audioRequestCode;
    protected int videoRequestCode;
    protected int settingRequestCode;
    protected File selectedImageFile;
    private CGPoint touchPoint;
    List<Integer> selectedIds;

    public EditMindmapActivity() {
        editable = false;
        elementViews = new HashMap<>();
        new ArrayList<>();
        new ArrayList<>();
        panelRect = new Rect();
        dataHolder = new MindDataHolder();
        // -1 marks no id.
        lastSelectedId = -1;
        pendingSelectedId = -1;
        hasSelection = false;
        lastHandledId = -1;
        currentIndex = 0;
        firstShow = true;
        currentMode = 0;
        selectedImageType = MindSelectedImageType.NODE_IMAGE;
        tabTitles = new String[]{AppUiUtils.getString(R.string.Mind_Tools_Layout_Title), AppUiUtils.getString(R.string.Mind_Tools_Line_Title), AppUiUtils.getString(R.string.Mind_Tools_Stylet_Title), AppUiUtils.getString(R.string.Global_Add)};
        // The receiver is final and built in the constructor, so registration and unregistration
        // use the same instance. It only forwards to handleBroadcast.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EditMindmapActivity.this.handleBroadcast(context, intent);
            }
        };
        pendingIndex = -1;
        pendingText = "";
        dragTargetView = null;
        // Request codes 1 to 6 and 10 must stay distinct so each result reaches the right handler.
        albumRequestCode = 1;
        cameraRequestCode = 2;
        cropRequestCode = 3;
        fileRequestCode = 4;
        audioRequestCode = 5;
        videoRequestCode = 6;
        settingRequestCode = 10;
        // The file is resolved once at construction, and every image pick reuses it.
        selectedImageFile = CacheFileManager.get().getSelectedImageFile();
        touchPoint = CGPoint.init();
        selectedIds = new ArrayList<>();
    }

    private void applyBottomMargin(int margin) {
        // Outline mode has no floating buttons to move.
        if (displayType == MindDisplayType.Outline) {
            return;
        }

        FrameLayout.LayoutParams addNodeViewLayoutParams = (FrameLayout.LayoutParams) addNodeView.getLayoutParams();
        // Below 10dp the inset counts as closed: the panel is hidden and the add button drops to
        // 10dp above the bottom. Otherwise the button rises above bar + inset + 10dp. With 10dp =
        // 30px, a 150px bar and a 600px inset give 780px.
        if (margin >= AppUiUtils.dpToPx(10)) {
            addNodeViewLayoutParams.bottomMargin = bottomInsetHelper.getBottomBarHeight() + margin + AppUiUtils.dpToPx(10);
            bottomInsetHelper.showBottomOperatePanel(margin);
        } else {
            bottomInsetHelper.hideBottomOperatePanel();
            addNodeViewLayoutParams.bottomMargin = AppUiUtils.dpToPx(10);
        }
        addNodeView.setLayoutParams(addNodeViewLayoutParams);
        FrameLayout.LayoutParams undoButtonLayoutParams = (FrameLayout.LayoutParams) backwardButton.getLayoutParams();
        FrameLayout.LayoutParams redoButtonLayoutParams = (FrameLayout.LayoutParams) forwardButton.getLayoutParams();
        // Undo and redo copy the add button's margin, so they must be set after it.
        undoButtonLayoutParams.bottomMargin = addNodeViewLayoutParams.bottomMargin;
        redoButtonLayoutParams.bottomMargin = addNodeViewLayoutParams.bottomMargin;
        backwardButton.setLayoutParams(undoButtonLayoutParams);
        forwardButton.setLayoutParams(redoButtonLayoutParams);
    }

    private void initNodeUpView() {
        Size size = new Size(BaseInputView.iconSize, BaseInputView.iconSize);
        this.nodeUpView = new MindNodeUpView(this, size);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
        // It is added to the drawing board rather than a fixed layer, so it moves with the map. It
        // stays hidden until needed.
        this.drawingBoard.addView(this.nodeUpView, layoutParams);
        nodeUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditMindmapActivity.this.onNodeUpClick();
            }
        });
        hideNodeUpView();
    }

    /**
     * Each call replaces panelRect with a new Rect.
     */
    private Rect getPanelRect() {
        if (isTabletLayout()) {
            // On tablets this also overwrites the static ThemePanel.panelHeight, so every
            // ThemePanel reads 280dp from then on.
            themePanelHeight = ThemePanel.panelHeight = AppUiUtils.dpToPx(280f);
            // The tablet panel is fixed at 340dp wide; phones use the full screen width.
            this.panelRect = new Rect(0, 0, AppUiUtils.dpToPx(340), themePanelHeight);
        } else {
            themePanelHeight = ThemePanel.panelHeight;
            this.panelRect = new Rect(0, 0, AppUiUtils.getScreenWidth(), themePanelHeight);

        }
        return panelRect;
    }

    private void showResetMindView(MindElementData mindElementData) {

        // Only BAOWEI_VIEW and CONTENT_GENERALIZATION elements get resize handles; any other
        // selection hides them.
        if (mindElementData.type != MindElementType.BAOWEI_VIEW && mindElementData.type != MindElementType.CONTENT_GENERALIZATION) {
            hideResetMindView();
            return;
        }
        Rect rect = viewModel.getSelectedGRect(mindElementData.id);
        // BAOWEI_VIEW uses its own frame instead of the selected rect.
        if (mindElementData.type == MindElementType.BAOWEI_VIEW) {
            rect = new Rect(mindElementData.x, mindElementData.y, mindElementData.x + mindElementData.width, mindElementData.y + mindElementData.height);
        }
        // A zero-width frame returns without hiding, so a view shown earlier stays where it was.
        if (rect.width() == 0) {
            return;
        }
        // Free BAOWEI lines resize on every side. Top and bottom layouts stretch left and right.
        // All other layouts stretch top and bottom.
        if (viewModel.isFreeBaoweiLine(mindElementData)) {
            placeResetMindView(mindElementData, rect, ResizeMode.FREE_SIZE);
        } else if (viewModel.getNodeLayoutType(mindElementData) != NodeLayoutType.LAYOUT_BOTTOM && viewModel.getNodeLayoutType(mindElementData) != NodeLayoutType.LAYOUT_TOP) {
            placeResetMindView(mindElementData, rect, ResizeMode.TOP_BOTTOM);
        } else {
            placeResetMindView(mindElementData, rect, ResizeMode.LEFT_RIGHT);
        }

    }

    // Places the resize view around the element, leaving room for the handles on the resizable sides.
    private void placeResetMindView(MindElementData mindElementData, Rect rect, ResizeMode mode) {
        FrameLayout.LayoutParams layoutParams;
        // The view is created once and reused. Its 10 by 10 params are replaced below before it is
        // shown, and the callback is wired only on creation.
        if (resetMindView == null) {
            resetMindView = new ResetMindView(this);
            layoutParams = new FrameLayout.LayoutParams(10, 10);
            topLayer.addView(resetMindView, layoutParams);
            resetMindView.callback = this;
        } else {
            layoutParams = ((FrameLayout.LayoutParams) resetMindView.getLayoutParams());
        }

        if (mode == ResizeMode.LEFT_RIGHT) {
            // handleSize is a static shared by every ResetMindView. Over 800dp wide gives 25dp;
            // otherwise over 500dp tall gives 20dp; otherwise 12dp.
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.height() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            // Removing and re-adding applies the new params and makes the view the last child of
            // topLayer, so it draws above the other overlays.
            topLayer.removeView(resetMindView);
            // Handles sit only on the left and right. Width grows by 2 * innerMargin + 2 *
            // handleSize, and height only by 2 * innerMargin; with 12dp handles, a 200-wide rect
            // gets 24dp more than the margins add.
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2;
            // The view shifts left and up by the same amounts it grew, so the element stays
            // centred inside it.
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin - ResetMindView.handleSize;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            // The bound frame is local, starting at 0,0, not in board coordinates.
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        } else if (mode == ResizeMode.TOP_BOTTOM) {
            // In this mode both thresholds test the width.
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.width() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            topLayer.removeView(resetMindView);
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2;
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin - ResetMindView.handleSize;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        } else if (mode == ResizeMode.EQUAL_RATIO || mode == ResizeMode.EQUAL_RATIO_AND_CLOSE) {
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.height() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            topLayer.removeView(resetMindView);
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin - ResetMindView.handleSize;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin - ResetMindView.handleSize;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            // The scale is width over height; a 300 by 150 rect gives 2.0.
            resetMindView.setScale(rect.width() / (float) rect.height());
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        } else if (mode == ResizeMode.FREE_SIZE) {
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.height() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            topLayer.removeView(resetMindView);
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin - ResetMindView.handleSize;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin - ResetMindView.handleSize;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        }
    }


    private void hideHintText() {
        // The view is hidden only when it is currently visible.
        if (hintTextView != null && hintTextView.getVisibility() == View.VISIBLE) {
            hintTextView.setVisibility(View.GONE);
        }
    }

    private void handleTextNodeClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        // Only text-bearing node types react. The point must also lie inside the node's own frame,
        // not just produce a hit.
        if (mindElementData.type == MindElementType.MAIN_SUBJECT ||
                mindElementData.type == MindElementType.SUBJECT ||
                mindElementData.type == MindElementType.SON_SUBJECT ||
                mindElementData.type == MindElementType.CONTENT_GENERALIZATION ||
                mindElementData.type == MindElementType.EXPLAIN) {
            {
                CGRect rect = new CGRect(mindElementData.x, mindElementData.y, mindElementData.width, mindElementData.height);
                if (TimeUtils.contains(rect, point)) {
                    onSelected(mindElementData, point);
                }
            }
        }
    }

    private void commitInputText() {
        // Nothing happens unless the editor is showing, so a second call does nothing.
        if (inputTextView != null && inputTextView.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            // The keyboard is hidden first. The final text is then reported with 10 by 10 sizes
            // and empty change info before the field is hidden.
            notifyTextSizeChanged("" + inputTextView.getText(), 10, 10, inputTextView.getEditDataId(), inputTextView.getType(), TextChangeInfo.empty());
            AppUiUtils.hideView(inputTextView);
        }
    }

    private void handleImageClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        BaseElementView baseElementView = getElementView(mindElementData.id);
        // Only BaseInputView has an imageView to pass along.
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        if (mindElementData.imageContent != null) {
            MindElementContent content = mindElementData.imageContent;
            // Image content offsets are relative to the node, so the node origin is added.
            CGRect rect = new CGRect(mindElementData.x + content.x, mindElementData.y + content.y, content.width, content.height);
            if (TimeUtils.contains(rect, point)) {
                {
                    BaseInputView baseInputView = (BaseInputView) baseElementView;
                    onSelectedImage(mindElementData.id, baseInputView.imageView);
                }
            }
        }
    }

    private void handleLatexClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        // An empty hit means there is no node under the point.
        if (mindElementData.isEmpty()) {
            return;
        }
        BaseElementView baseElementView = getElementView(mindElementData.id);
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        if (mindElementData.latexContent != null) {
            MindElementContent latexRect = mindElementData.latexContent;
            CGRect rect = new CGRect(mindElementData.x + latexRect.x, mindElementData.y + latexRect.y, latexRect.width, latexRect.height);
            if (TimeUtils.contains(rect, point)) {
                // The menu anchor is a 20dp square starting 10dp left of the touch point, with its
                // top at the touch y. At 3x density, a touch at (100, 50) gives (70, 50, 60, 60),
                // which is then converted to window coordinates.
                CGRect rect1 = new CGRect((int) point.x - AppUiUtils.dpToPx(10), (int) (point.y), AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
                actionHelper.showLatexMenu(scrollView.toWindowRect(rect1.getRect()), point);
            }
        }
    }

    /**
     * The three areas overlap, so the order of tests decides which menu opens. The progress box at
     * the left of the task area is tested first, then the priority box at its right end, and the
     * whole task area only as the fallback. All three menus anchor to the same small rectangle at
     * the touch point.
     */
    private void handleTaskClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        BaseElementView baseElementView = getElementView(mindElementData.id);
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        // The priority box is four cells plus three gaps wide and four cells tall; a cell size of
        // 10 and spacing of 2 give 46 by 40.
        Size size = new Size(Config.MindTaskPriorityCellSize * 4 + Config.MindTaskPriorityCellSpace * 3, Config.MindTaskPriorityCellSize * 4);
        CGRect rect1 = new CGRect((int) point.x - AppUiUtils.dpToPx(10), (int) (point.y), AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
        // The progress box is square, using the task area's height as its width.
        if (mindElementData.taskContent != null && TimeUtils.contains(new CGRect(mindElementData.x + mindElementData.taskContent.x,mindElementData.y + mindElementData.taskContent.y,mindElementData.taskContent.height,mindElementData.taskContent.height),point)) {
            actionHelper.showTaskProgressMenu(scrollView.toWindowRect(rect1.getRect()), point);
        } else if (mindElementData.taskContent != null && TimeUtils.contains(new CGRect(mindElementData.x + mindElementData.taskContent.x + mindElementData.taskContent.width - size.getWidth(), mindElementData.y + mindElementData.taskContent.y + mindElementData.taskContent.height / 2 - size.getHeight() / 2,size.getWidth(),size.getHeight()),point)) {
            actionHelper.showTaskPriorityMenu(scrollView.toWindowRect(rect1.getRect()), point);
        } else if (mindElementData.taskContent != null && TimeUtils.contains(new CGRect(mindElementData.x + mindElementData.taskContent.x, mindElementData.y + mindElementData.taskContent.y, mindElementData.taskContent.width, mindElementData.taskContent.height), point)) {
            actionHelper.showTaskMenu(scrollView.toWindowRect(rect1.getRect()), point);
        }

    }

    private void hideResetMindView() {
        AppUiUtils.hideView(resetMindView);
    }

    private void initInputTextView() {
        // The view is built once; later calls return early.
        if (inputTextView != null) {
            return;
        }
        inputTextView = new InputTextView(this, null);
        inputTextView.setTextColor(AppUiUtils.getColor(R.color.black50));
        inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), AppUiUtils.dpToPx(1), ThemeColors.light, ThemeColors.primary));
        inputTextView.sizeChangedDelegate = this;
        inputTextView.setEnabled(true);
        inputTextView.setEdit(true);
        inputTextView.setPadding(AppUiUtils.dpToPx(4), 0, 0, 0);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(10, 10);
        inputTextView.setGravity(Gravity.CENTER_VERTICAL);
        // setFallbackLineSpacing exists only from API 28 on. Turning it off stops glyphs drawn
        // from fallback fonts from adding line height.
        if (Build.VERSION.SDK_INT >= 28) {
            inputTextView.setFallbackLineSpacing(false);
        }
        topLayer.addView(inputTextView, layoutParams2);

        // The view is added hidden; it is sized and shown later.
        AppUiUtils.hideView(inputTextView);
    }
}
