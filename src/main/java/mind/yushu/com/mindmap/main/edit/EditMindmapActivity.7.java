package mind.yushu.com.mindmap.main.edit;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import element.ElementTypeData;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.MindWhiteBoardByActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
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
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.material.MaterialListActivity;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.MorePanelWithIconView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.ui2.AppUiUtils;
import membership.MembershipGate;

/**
 * This is the mind map edit screen. It acts as the delegate for the many panels and views it
 * creates.
 */
public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate,
        BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback,
        OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate,
        StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate,
        MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate
{
    protected ExportPictureView exportPictureView;
    protected OutlineAndMoreButton outlineAndMoreButton;
    protected MindButton leftButton;
    protected MindPlayCompleteView playCompleteView;
    protected OutlineDisplayView outlineView;
    protected MindType mindType;
    protected NodeLayoutType nodeLayoutType;
    protected LineLayout lineLayout;
    protected int cellIndex;
    private LineControlPointView lineControlPointView;
    private LineControlPointView endControlPointView;
    private StyleModelPanel styleModelPanel;
    private MindNodeUpView nodeUpView;
    private ResetMindView resetMindView;
    private InputTextView inputTextView;
    protected EditMindmapVM viewModel;
    /**
     * The display type decides whether selection queries and previews go to the map views or the
     * outline view.
     */
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected Boolean editable2;
    protected long lastSelectedId2;
    protected long mapId;
    protected long fileId;
    protected int currentPanelIndex;
    protected MindSelectedImageType selectedImageType;
    private String[] tabTitles;
    protected int materialType;
    protected int playTabIndex;
    protected int selectedMaterialIndex;
    protected File photoFile;

    @Override
    public CGPoint getMindMapCentralPoint() {
        return scrollView.getMindMapCentralPointInScreen();
    }

    @Override
    public Bitmap getPreviewImage(CGRect rect, boolean drawBackground) {
        // In outline mode with no outline view yet, the drawing board is captured instead.
        if (displayType == MindDisplayType.Outline) {
            if (outlineView != null) {
                return outlineView.getPreviewImage();
            }
        }
        return AppUiUtils.captureViewBitmap(drawingBoard, rect, drawBackground);
    }

    protected ThemePanel themePanel;
    private TipsView tipsView;

    protected MorePanelWithIconView morePanel;
    private MindPlaySettingPanel playSettingPanel;

    protected EditMindmapMenuController actionHelper;

    @Override
    public int getSelectionEnd(int nodeId) {
        if (displayType == MindDisplayType.MindMap) {
            BaseElementView ritem = getElementView(nodeId);
            if (ritem != null) {
                if (ritem instanceof BaseInputView) {
                    return ((BaseInputView) ritem).getSelectionEnd();
                }
            }
        } else if (displayType == MindDisplayType.Outline) {
            if (outlineView != null) {
                return outlineView.getInputSelectionEnd(nodeId);
            }
        }

        // The result is -1 when no input view answers. This covers a missing view, a view that is
        // not a BaseInputView, an outline view not yet created, or any other display type.
        return -1;
    }

    @Override
    public int getSelectionStart(int nodeId) {
        if (displayType  == MindDisplayType.MindMap) {
            BaseElementView ritem = getElementView(nodeId);
            // An unknown node id yields -1, the same as the no-input case.
            if (ritem == null) {
                return -1;
            }
            if (ritem instanceof BaseInputView) {
                return ((BaseInputView)ritem).getSelectionStart();
            }
        } else if (displayType == MindDisplayType.Outline) {
            if (outlineView != null) {
                return outlineView.getInputSelectionStart(nodeId);
            }
        }
        return -1;
    }

    @Override
    public Size getTextSize(String text) {
        LineMindTypeNode lineMindTypeNode = viewModel.getSelectedNode();
        // With nothing selected, text is measured at size 18, not bold.
        if (lineMindTypeNode.isEmpty()) {
            return MindElementCalculation.caluleText(text, 18, false);
        }

        LineElementContent lineContent = lineMindTypeNode.value.lineContent;
        // Line content without text falls back to the same default of size 18, not bold. Only a
        // line that carries text uses its own font size and weight.
        if (lineContent == null || !lineContent.isContainText()) {
            return MindElementCalculation.caluleText(text, 18, false);
        }

        TextContent textContent = lineContent.textContent;
        return MindElementCalculation.caluleText(text, textContent.textFontSize, textContent.textBold);
    }

    public void resetSelectedNode() {
        clearNodeSelectedStatus(viewModel.selectedNodeId); //选中节点清除外观
    }

    public void notifyTextSizeChanged(String text, int start, int before, int count, GlobalInputTextType globalInputType, TextChangeInfo chanageInfo) {
        viewModel.onTextSizeChanged(text, start, before, count, globalInputType, chanageInfo);
    }

    public void showTips2(String tips, boolean autoHide, boolean hasShow, int tipsType) {
        if (tipsView == null) {
            return;
        }

        tipsView.setTips(tips);

        if (autoHide) {
            // Each call with autoHide queues its own hide three seconds later. Nothing cancels an
            // earlier queued hide, so it still runs even after newer tips are set.
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.hide();
                }
            }, 3000);
        }
    }

    @Override
    public void hiddenMindMenu() {
        if (actionHelper != null) {
            actionHelper.dismissMenu();
        }
    }

    @Override
    public void hideThemePanel() {
        // With no theme panel, the tab bar is not touched either.
        if (themePanel == null) return;

        themePanel.close(); //隐藏主题面板
        hideTabBarForMap();
    }

    @Override
    public void hideTips() {  //关闭初始提示
        if (tipsView == null) {
            return;
        }
        tipsView.hide();
    }

    private int defaultWidth = 320;  //参照类型节点简单配置
    private int defaultHeight = 100;

    protected FrameLayout contentLayer;   //集中存放内容性View

    protected FrameLayout overlayLayer;  //修饰性覆盖层
    protected FrameLayout topLayer;      //最上层

    protected DrawingBoardMap drawingBoard;
    protected MindScrollView scrollView;

    @Override
    protected void initViews() {
        // All three layers share the fixed map size from Config, converted from dp to px. Keep the
        // three sizes equal so the layers stay aligned.
        FrameLayout.LayoutParams contentLayerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(Config.Mind_Width), AppUiUtils.dpToPx(Config.Mind_Height));
        FrameLayout.LayoutParams makeLayerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(Config.Mind_Width), AppUiUtils.dpToPx(Config.Mind_Height));
        FrameLayout.LayoutParams topLayerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(Config.Mind_Width), AppUiUtils.dpToPx(Config.Mind_Height));

        RelativeLayout.LayoutParams mapLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        drawingBoard = new DrawingBoardMap(this);

        contentLayer = new FrameLayout(this);
        overlayLayer = new FrameLayout(this);
        topLayer = new FrameLayout(this);

        scrollView = new MindScrollView(this);
        scrollView.drawingBoardDelegate = this;

        // Children may draw beyond their layer's bounds.
        contentLayer.setClipChildren(false);
        overlayLayer.setClipChildren(false);
        topLayer.setClipChildren(false);

        // The scroll view goes into the root first, and the drawing board goes inside the scroll
        // view.
        rootLayout.addView(scrollView, rootLp);
        scrollView.addMapView(drawingBoard, mapLp);

        // Views added later draw on top. This order puts overlayLayer above contentLayer and
        // topLayer above both.
        drawingBoard.addView(contentLayer, contentLayerLp);
        drawingBoard.addView(overlayLayer, makeLayerLp);
        drawingBoard.addView(topLayer, topLayerLp);

        // leftButton is used right after this call, so initNavigationViews must create it.
        initNavigationViews();

        leftButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so no other long-click behaviour
                // runs.
                return true;
            }
        });
    }

    /**
     * 隐藏样式选择面板
     */
    public void hideStyleModelPanel() {
        // A panel that is absent or GONE is left alone. An INVISIBLE panel is still dismissed.
        if (styleModelPanel == null || styleModelPanel.getVisibility() == View.GONE) {
            return;
        }
        styleModelPanel.dismiss();
    }

    public void showExportPictureView() {

        boolean pad = isPad();

        clearNodeSelectedStatus(viewModel.selectedNodeId); //消除选中效果

        int width, height;
        if (pad) {
            if (AppUiUtils.isTablet()) {//平板
                height = Math.min(AppUiUtils.getScreenWidth(),AppUiUtils.getFullScreenHeight()) - AppUiUtils.dpToPx(150);
                // On a tablet, the panel is taller than wide. For example, a height of 1000 px
                // gives a width of 818 px. The height is the shorter screen side minus 150dp.
                width = (int) (height*0.818);
            }else {
                height = Math.min(AppUiUtils.getScreenWidth(),AppUiUtils.getFullScreenHeight()) - AppUiUtils.dpToPx(40);
                // On a pad that is not a tablet, the panel is slightly wider than tall. For
                // example, a height of 1000 px gives 1118 px.
                width = (int) (height*1.118);
            }
        }
        else {
            if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {//横向
                height = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(100);
                // On a wide phone screen, the width is the height divided by 0.618. For example, a
                // height of 1000 px gives 1618 px. The check below then caps it at the screen
                // width minus 120dp.
                width = (int) (height / 0.618);
                if (width > AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120)) {
                    width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120);
                }
            }
            else {
                width = (int) (AppUiUtils.getScreenWidth()*0.9);
                height = AppUiUtils.dpToPx(466);
                if (height > AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120)) {
                    height = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120);
                }
            }
        }

        // The view gets 50dp more height than the image area computed above. The same enlarged
        // size is passed to the ExportPictureView constructor, so keep the two in step.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height + AppUiUtils.dpToPx(50));
        lp.gravity = Gravity.CENTER;
        exportPictureView = new ExportPictureView(this, viewModel.getMindServerId(), viewModel.getShareGroupId(),false,new Size(width, height + AppUiUtils.dpToPx(50)));
        exportPictureView.setActivity(this);
        rootLayout.addView(exportPictureView, lp);
        exportPictureView.delegate = this;
        hideThemePanel();
    }

    public void checkUpgradeAndPlay() {
        // A user who is not logged in gets no dialog and no playback here. A logged-in user
        // without the upgrade gets the upgrade dialog.
        if (MembershipGate.checkLoggedIn()) {
            if (!MindMe.get().isUpgrade()) {
                AppUiUtils.createUpgradeDialog();
            }else{
                startPlayMap(playTabIndex);
            }
        }
    }

    public void showThemeTab() {
        onTabSelect(3);
        // The refresh runs 50ms after the tab switch, and only if the theme panel exists by then.
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (themePanel != null)
                    themePanel.dispatchRefresh();
            }
        },50);
    }

    protected void addPicture() {
        // Background images need a target node. Without one, a tip is shown and the material list
        // is not opened. openWhiteBoard applies the same check.
        if ((selectedImageType == MindSelectedImageType.NODE_BACKGROUND || selectedImageType == MindSelectedImageType.LINE_BACKGROUND) && !viewModel.isAddPictureForSelectedNode()) {
            viewModel.selectAddTargetTips();
            return;
        }

        String serverId = getMindServerId();
        MaterialListActivity.launcher.start(this, serverId, materialType, selectedImageType);
    }

    protected EditMindmapVM createViewModel() {
        // The arguments are positional, so their order must match the EditMindmapVM constructor.
        return new EditMindmapVM(
                lastSelectedId2,
                mapId,
                mindType,
                nodeLayoutType,
                lineLayout,
                cellIndex,
                fileId,
                displayType,
                editable2);
    }

    /**
     * 显示或隐藏更多菜单
     */
    public void toggleMorePanel() {
        int width = AppUiUtils.dpToPx(190);
        int x = AppUiUtils.getScreenWidth() - width - AppUiUtils.dpToPx(80);
        Rect visibleAtAllRect = new Rect();
        outlineAndMoreButton.getLocalVisibleRect(visibleAtAllRect);
        // getLocalVisibleRect fills the rect in the button's own coordinates, so top is usually 0
        // when the button is fully on screen. The panel then sits about 45dp from the top.
        int y = visibleAtAllRect.top + AppUiUtils.dpToPx(45);
        // This is a toggle. A visible panel is hidden and nothing else changes. x and y are
        // computed before this check but are only used when the panel is shown.
        if (morePanel != null && morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
            return;
        }
        if (morePanel == null) {
            //更多菜单初始化
            morePanel = setupMorePanel(morePanel);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            rootLayout.addView(morePanel, layoutParams);
        } else {
            // setupMorePanel is handed the existing panel and its result replaces the field. The
            // layout params are read before that call and set back on the returned panel.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) morePanel.getLayoutParams();
            layoutParams.leftMargin = x;
            morePanel = setupMorePanel(morePanel);
            // Share-group mode is refreshed here only when the panel is reused. On first creation,
            // setupMorePanel alone decides it.
            morePanel.setShareGroupMode(isShareGroupMode());
            morePanel.setLayoutParams(layoutParams);
            morePanel.setVisibility(View.VISIBLE);
        }
    }

    public void openWhiteBoard() {

        if ((selectedImageType == MindSelectedImageType.NODE_BACKGROUND || selectedImageType == MindSelectedImageType.LINE_BACKGROUND) && !viewModel.isAddPictureForSelectedNode()) {
            viewModel.selectAddTargetTips();
            return;
        }

        Intent intent = new Intent(this, MindWhiteBoardByActivity.class);
        startActivityForResult(intent,MindWhiteBoardByActivity.COMPANION.getRequestCode());
    }

    public void showPlaySettingPanel() {
        boolean isPad = isPad();

        // The panel is built once and reused. Later calls recompute its size, so screen changes
        // such as rotation are applied.
        if (playSettingPanel == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            if (isPad) {
                //平板 350*450
                lp.width = AppUiUtils.dpToPx(350);
                lp.height = AppUiUtils.dpToPx(450);
                // The 450dp pad height is capped at the full screen height minus the status bar.
                if (lp.height > AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight()) {
                    lp.height = AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight();
                }
                lp.topMargin = 0;
            }else {
                //手机 3:4
                lp.width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(40);
                // The division runs before the multiplication, so the 3:4 height is rounded down
                // to a multiple of 4. For example, a width of 1000 px gives 333 * 4 = 1332, not
                // 1333.
                lp.height = lp.width / 3 * 4;
                lp.topMargin = AppUiUtils.dpToPx(20);
            }
            // The panel is given its own pixel bounds, the current map scale, the play root nodes
            // and the options.
            playSettingPanel = new MindPlaySettingPanel(this, new Rect(0,0,lp.width,lp.height),this,this, scrollView.getScale(), viewModel.getPlayRootNodes(), getPlayOptions());
            rootLayout.addView(playSettingPanel, lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playSettingPanel.getLayoutParams();
            if (isPad) {
                lp.width = AppUiUtils.dpToPx(350);
                lp.height = AppUiUtils.dpToPx(450);
                if (lp.height > AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight()) {
                    lp.height = AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight();
                }
                lp.topMargin = 0;
            }else {
                lp.width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(40);
                lp.height = lp.width / 3 * 4;
                lp.topMargin = AppUiUtils.dpToPx(20);
            }
            playSettingPanel.setLayoutParams(lp);

            // On reuse, the scale and play order are refreshed before refresh() redraws the panel.
            playSettingPanel.setMapScale(scrollView.getScale());
            playSettingPanel.setPlayOrderListData(viewModel.getPlayRootNodes());
            playSettingPanel.refresh();
        }
        AppUiUtils.showView(playSettingPanel);
    }

    public void stopPlay() {
        // Bottom views are hidden before playback stops in the view model and edit mode is
        // restored.
        hideBottomViews();

        viewModel.stopPlayMap();
        restoreEditMode();
    }

    @Override
    public void lineControlPointMove(float x, float y, int nodeId, boolean  isStart) {
        // The menu is dismissed and pending text is committed before the view model moves the
        // point.
        hiddenMindMenu();
        commitInputText();
        // The float position is truncated toward zero, so 12.7 becomes 12.
        viewModel.lineControlPointMove((int)x, (int) y, nodeId, isStart);
        LineMindTypeNode node = viewModel.getNodeById(nodeId);
        MindElementData data = node.value;
        // The view model has already moved the point at this stage. Only the on-screen handle
        // update is skipped when there is no line content.
        if (data == null || data.lineContent == null) return;
        if (isStart) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lineControlPointView.getLayoutParams();
            LineElementContent lineContent = data.lineContent;
            int centerX = lineContent.startControlPointX;
            int centerY = lineContent.startControlPointY;
            // The handle view is centred on the control point. For example, a centre of 200 with a
            // width of 40 gives leftMargin 180. The layout params are changed in place.
            lp.leftMargin = centerX - lp.width/2;
            lp.topMargin = centerY - lp.height/2;
        }else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) endControlPointView.getLayoutParams();
            LineElementContent lineContent = data.lineContent;
            int centerX = lineContent.endControlPointX;
            int centerY = lineContent.endControlPointY;
            lp.leftMargin = centerX - lp.width/2;
            lp.topMargin = centerY - lp.height/2;
        }
    }

    @Override
    public void lineControlPointMoveEnd(int nodeId, boolean isStart) {
        hiddenMindMenu();

        LineMindTypeNode node = viewModel.getNodeById(nodeId);
        MindElementData data = node.value;
        // The handle is only updated when the node has data and line content.
        if (data.isEmpty()) {
            return;
        }
        LineElementContent lineContent = data.lineContent;
        if (lineContent == null) {
            return;
        }
        if (isStart) {
            lineControlPointView.updatePoint(nodeId,lineContent.getStartControlPoint());
        }else {
            endControlPointView.updatePoint(nodeId,lineContent.getEndControlPoint());
        }
    }

    @Override
    public void onGotoLoginReceived(Context context, Intent intent) {
        String action = intent.getAction();

        // This first action must match exactly. The others are compared ignoring case.
        if (action.equals("APP_Definition_ACTION_RECEIVE_OPEN_MENU_MIND_SKELETION")) {
            hideHintText();
            hideMorePanel(true);

            hiddenMindMenu();
            showSkeletonPanel(true);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB")) {
            setTabBarHidden(true);
        }else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_OPEN_THEME_TAB")){
            setTabBarHidden(false);
        }else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE")){
            // A missing extra yields -1, which is passed to MindElementType.from as it stands.
            MindElementType toolType = MindElementType.from(intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", -1));
            if (MindElementType.MIND_INSERT == toolType) {
                int staticsTypeInt = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_INSERT_STATISCS_TYPE_VALUE", -1);
                StatisticsChapeType chapeType = StatisticsChapeType.from(staticsTypeInt);
                // Free-node status is set before the statistics node type.
                viewModel.setFreeNodeStatus();
                viewModel.setStatisticsNode(chapeType);//设置统计节点显示
            }else {
                // A missing background extra yields 0.
                selectedImageType = MindSelectedImageType.from(intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE",0));
                onSelected(new ElementTypeData(toolType));
            }
        }else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU")){
            hideHintText();
            hideMorePanel(true);
            hiddenMindMenu();
        }
        else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_OPEN_THEME")){
            onTabSelect(2);
        }
    }

    protected void initOutlineView() {
        // The outline view is created only once. Repeated calls do nothing.
        if (outlineView != null) {
            return;
        }
        outlineView = new OutlineDisplayView(this, true);
        outlineView.navigationCallback = this;
        // The outline view keeps the viewModel reference current at creation. If this runs before
        // viewModel is set, the outline holds null.
        outlineView.viewModel = viewModel;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(outlineView, layoutParams);
    }
}
