package mind.yushu.com.mindmap.main.edit;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import java.util.Map;

import model.ColorScope;
import model.ElementTypeData;
import model.LongPressType;
import model.MindElementData2;
import model.StyleData;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.PermissionManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanel;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.statistics.StatisticsPanel;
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
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.audiorecord.AudioRecordView;
import ui.dialog.TitleMessageDialog;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.LogUtils;

/**
 * Screen that edits one mind map, shown either as a map of positioned element views or as an
 * outline. It implements the panel, view and view-model callback interfaces itself, so those
 * components report back here directly.
 */
public class EditMindmapActivity extends BaseActivity
        implements UiButtonDeleatge , EditMindmapViewVMDelegate , BaseInputViewCellDelegate ,
        MindTextDelegate , DrawingBoardMapDelegate , ToolsNavigationBarSelectCallback , OnTabSelectListener , ThemePanelDelegate , LineControlPointViewDelegate , ExportPictureViewDelegate , StyleModelPanelDeletage , StatisticChangeDeletage , ResetMindViewCallback , TextSizeChangedDelegate , MindPlayCompleteViewDelegate , MindPlaySettingPanelCallback , SkeletonModelCellViewDelegate , InputMindKeyPanelDelegate {

    private String shareOrgKey = "shareTemplateOrgKey";

    protected int buttonSize = AppUiUtils.dpToPx(32.0f);

    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected long detailsId;
    protected long previewId;
    protected long fileId;
    protected Boolean emptyType;
    protected Boolean sheetMode;

    protected String contentValue;
    protected SegmentTabLayout tabLayout;
    protected ExportPictureView exportPictureView;
    protected OutlineDisplayView outlineView;
    protected ThemePanel themePanel;
    private MindPlaySettingPanel playSettingPanel;

    protected int lastSelectedId;
    protected int audioSecond;
    protected MindType mindType;
    protected NodeLayoutType nodeLayoutType;
    protected LineLayout lineLayout;
    protected int styleIndex;
    protected String connectSheetId;

    protected EditMindmapMenuController actionHelper;
    public AudioRecordView activityResumeHandler;
    public AudioPlayView audioPlayView;
    protected EditMindmapVM viewModel;

    protected BottomSheetPageView bottomSheetPageView;
    protected String sheetId;

    public int widgetId;
    private TextView hintTextView;
    protected MorePanelWithIconView morePanel;
    protected MindButton backButton;
    protected MindButton leftButton;
    protected OutlineAndMoreButton outlineAndMoreButton;
    protected AddNodeView addNodeView;
    protected MindScrollView scrollView;

    protected MindElementData2 graphicsHelper;


    private MindNodeUpView nodeUpView;

    private InputTextView inputTextView;

    private Map<Integer, BaseElementView> elementViewMap;

    protected TopMenuLayoutView topMenuView;
    private View contentView;

    protected boolean editable;

    /**
     * The boolean passed to setStyleToMap is true for the Cover button and false for Keep Custom.
     * When the map holds no custom style, the style is applied with true and no dialog is shown.
     */
    @Override
    public void changeStyleModel(StyleData styleData) {
        if (viewModel.isIncludeCustomStyle()) {
            // Ask whether node styles customised by the user are kept or overwritten
            TitleMessageDialog dialog = new TitleMessageDialog(this);
            dialog.setTitle(R.string.Mind_Alert_Title);
            dialog.setMessage(getString(R.string.Keep_Custom_Part_Style));
            dialog.getRightButton().setText(R.string.Keep_Custom);
            dialog.getLeftButton().setText(R.string.cover);
            dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    viewModel.setStyleToMap(styleData, false);
                }
            });
            dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    viewModel.setStyleToMap(styleData, true);
                }
            });
            dialog.show();
        } else {
            viewModel.setStyleToMap(styleData, true);
        }
    }

    /**
     * For a selected input view in edit mode, this scrolls only to a strip 10 dp wide at the focus
     * position rather than to the whole node. For example, with data.x 100 and focusRect.left 20,
     * the strip starts at 120. The focus rect is read in a posted runnable, after the current
     * pass, not immediately.
     */
    @Override
    public void checkNodeViewOffScreen(MindElementData data) {
        BaseElementView view = getElementView(data.id);
        if (view instanceof BaseInputView && view.isSelected() && data.isEdit) {
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    Rect focusRect = ((BaseInputView) view).getFocusRect();
                    scrollView.scrollToRect(new Rect(data.x + focusRect.left, data.y + focusRect.top,
                            data.x + focusRect.left + AppUiUtils.dpToPx(10.0f), data.y + focusRect.bottom), false, true);
                }
            });
        } else {
            scrollView.scrollToRect(new Rect(data.x, data.y, data.width + data.x, data.height + data.y), false, true);
        }
    }

    /**
     * First clears the given node's selection and edit flag, if its view exists. Then it deselects
     * any other view that is still selected or still editing; null entries in the map are skipped.
     * Selection listeners run before the pending input text is committed.
     */
    @Override
    public void clearNodeSelectedStatus(int id) {
        BaseElementView view = getElementView(id);
        if (view != null) {
            view.setSelected(false);
            view.data.isEdit = false;
        }
        for (BaseElementView element : elementViewMap.values()) {
            if (element != null && (element.isSelected() || element instanceof BaseInputView && ((BaseInputView) element).isEditing())) {
                element.setSelected(false);
            }
        }
        onSelectionCleared();
        commitInputText();
    }

    @Override
    public void clearViewForChangeMindMap() {
        ThemePanel panel = themePanel;
        if (panel != null) {
            panel.clearData();
            themePanel.resetView();
        }
        // Pending input text is committed only if an input view was ever created.
        if (inputTextView != null) {
            commitInputText();
        }
    }

    @Override
    public void clearViewSelected() {
        for (Integer key : elementViewMap.keySet()) {
            int id = key;
            BaseElementView view = elementViewMap.get(id);
            if (view != null) {
                view.setSelected(false);
            }
        }
        commitInputText();
        onSelectionCleared();
    }

    /**
     * If the recorder's onBackPressed returns true, it has handled the back action, and the
     * activity stays open without releasing the player.
     */
    @Override
    public void close() {
        AudioRecordView recordView = activityResumeHandler;
        if (recordView == null || !recordView.onBackPressed()) {
            AudioPlayView playView = audioPlayView;
            if (playView != null) {
                playView.release();
            }
            finish();
        }
    }

    @Override
    public void closeThemePanelCallback() {
        if (displayType != MindDisplayType.Outline) {
            backButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            outlineAndMoreButton.setVisibility(View.VISIBLE);
            addNodeView.setVisibility(View.VISIBLE);
            updateToolbarState(false);
        }
        tabLayout.d();
        backButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        outlineAndMoreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Empty data is ignored. In map mode, an id with no view yet gets a new view, and nothing else
     * is done on that call. Display types other than MindMap and Outline do nothing.
     */
    public void refreshElementView(MindElementData data, int index, Rect rect) {
        if (data.isEmpty()) {
            return;
        }
        MindDisplayType mindDisplayType = viewModel.mindDisplayType;
        if (mindDisplayType == MindDisplayType.MindMap) {
            if (!elementViewMap.containsKey(data.id)) {
                addMindContentView(data);
                return;
            }
            BaseElementView view = elementViewMap.get(data.id);
            view.setData(data);
            boolean layoutChanged = view.layoutChanged;
            // When the layout is unchanged, only the z-order may change; size and position are
            // left as they are.
            if (!layoutChanged) {
                // Connection lines are kept above the node views
                MindElementType type = data.type;
                if ((type == MindElementType.NODE_CONNECT_LINE || type == MindElementType.LAYOUT_FISH_RIGHT_LINE)
                        && view.getParent() != null && view.getParent() instanceof FrameLayout) {
                    view.bringToFront();
                }
                return;
            }
            if (layoutChanged && view.getParent() != null && view.getParent() instanceof FrameLayout) {
                view.bringToFront();
            }
            // A view is never given a zero or negative size: either dimension at or below 0
            // becomes 1 px.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            int height = data.height;
            if (height <= 0) {
                layoutParams.height = 1;
            } else {
                layoutParams.height = height;
            }
            int width = data.width;
            if (width <= 0) {
                layoutParams.width = 1;
            } else {
                // Width gets 10 dp of extra room beyond the data width; at a density of 2 a width
                // of 200 becomes 220.
                layoutParams.width = width + AppUiUtils.dpToPx(10.0f);
            }
            layoutParams.leftMargin = data.x;
            layoutParams.topMargin = data.y;
            view.setLayoutParams(layoutParams);
            view.refreshView();
            // During playback the map follows the content. Input views follow their last
            // character, read after posting. A supplied rect is used only when both its left and
            // right are positive; otherwise the whole element is used.
            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
                if (view instanceof BaseInputView) {
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect lastCharacterRect = ((BaseInputView) view).getLastCharacterRect();
                            scrollToPlayRect(new Rect(data.x + lastCharacterRect.left,
                                    data.y + lastCharacterRect.top,
                                    data.x + lastCharacterRect.left + AppUiUtils.dpToPx(10.0f),
                                    data.y + lastCharacterRect.bottom), view);
                        }
                    });
                } else if (rect != null && rect.left > 0 && rect.right > 0) {
                    scrollToPlayRect(rect, view);
                } else {
                    scrollToPlayElement(data, view);
                }
            }
        } else if (mindDisplayType == MindDisplayType.Outline) {
            OutlineDisplayView view = outlineView;
            if (view != null) {
                // The outline view updates by index as well as by data; nothing happens if no
                // outline view exists.
                view.updateElement(data, index);
            }
        }
    }

    public void startEditAction() {
        enterEditMode();
    }

    /**
     * The top menu and the bottom sheet bar are each created once and added to rootLayout. Later
     * calls only make them visible again and reload. The vm argument is applied only when the
     * bottom sheet is first created.
     */
    public void showSheetPageMode(@NonNull String rootId, @NonNull String groupId, @NonNull int mode, @NonNull EditMindmapVM vm,
            @NonNull boolean onlyOneHide) {
        hideThemePanel();
        viewModel.setSheetPageMode(Boolean.TRUE);
        FrameLayout topMenu = topMenuView;
        if (topMenu == null) {
            topMenuView = new TopMenuLayoutView(this);
            topMenuView.setViewHide(shouldHideTopMenu());
            rootLayout.addView(topMenuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50.0f)));
            topMenuView.setDeleatge(new UiButtonDeleatge() {
                @Override
                public void onSelected(ElementTypeData element) {
                    MindElementType type = element.type;
                    // QUIT behaves like the back key. MORE closes the more panel when it is
                    // showing and otherwise forwards the element. OUTLINE is ignored. PLAY_MINDMAP
                    // hides both sheet bars after forwarding.
                    if (type == MindElementType.QUIT) {
                        EditMindmapActivity.this.onBackPressed();
                    } else if (type == MindElementType.MORE) {
                        LinearLayout layout = morePanel;
                        if (layout != null && layout.getVisibility() == View.VISIBLE) {
                            morePanel.setVisibility(View.GONE);
                        } else {
                            EditMindmapActivity.this.onSelected(element);
                        }
                    } else if (type != MindElementType.OUTLINE) {
                        if (type == MindElementType.PLAY_MINDMAP) {
                            EditMindmapActivity.this.onSelected(element);
                            topMenuView.setVisibility(View.GONE);
                            bottomSheetPageView.setVisibility(View.GONE);
                        } else if (type == MindElementType.EDIT_ACTION) {
                            enterEditMode();
                        }
                    }
                }
            });
        } else {
            topMenu.setVisibility(View.VISIBLE);
        }
        FrameLayout sheetPageView = bottomSheetPageView;
        if (sheetPageView == null) {
            bottomSheetPageView = new BottomSheetPageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            rootLayout.addView(bottomSheetPageView, params);
            bottomSheetPageView.setRootId(rootId);
            bottomSheetPageView.setGroupId(groupId);
            bottomSheetPageView.setMode(mode);
            bottomSheetPageView.setOnlyOneHide(onlyOneHide);
            bottomSheetPageView.setEditMindmapVM(vm);
            bottomSheetPageView.loadData();
        } else {
            sheetPageView.setVisibility(View.VISIBLE);
            bottomSheetPageView.setGroupId(groupId);
            bottomSheetPageView.setRootId(rootId);
            bottomSheetPageView.setMode(mode);
            bottomSheetPageView.setOnlyOneHide(onlyOneHide);
            bottomSheetPageView.loadData();
        }
    }

    /**
     * Selects the third tab and refreshes the panel data first. The panel is shown 50 ms later,
     * and only if it still exists then.
     */
    public void openStylePanel() {
        onTabSelect(2);
        refreshStylePanelData();
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemePanel panel = themePanel;
                if (panel != null) {
                    panel.show();
                }
            }
        }, 50L);
    }

    public void hideSelectedNodeChildren() {
        EditMindmapVM vm = viewModel;
        int selectedNodeId = vm.selectedNodeId;
        MindNodeUpView upView;
        // With no node selected (id -1 or lower), the node shown by the up view is used if that
        // view exists. Otherwise selectedNodeId is passed on as it is.
        if (selectedNodeId <= -1 && (upView = nodeUpView) != null) {
            vm.hiddenNodeChilds(upView.getNodeId());
        } else {
            vm.hiddenNodeChilds(selectedNodeId);
        }
        refreshMindMapView();
        hiddenMindMenu();
    }

    public void showStatisticsPanel(LineMindTypeNode node) {
        boolean landscape = isLandscape();
        Size size = getStatisticsPanelSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
        if (!landscape && (AppUiUtils.getScreenHeight() - size.getHeight()) / 2 >= AppUiUtils.dpToPx(60.0f)) {
            params.topMargin = -AppUiUtils.dpToPx(20.0f);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Centres the panel vertically: a screen height of 2000 px and a panel height of 1200 px
        // give a top margin of 400. A new panel is added on every call.
        params.topMargin = (AppUiUtils.getScreenHeight() - size.getHeight()) / 2;
        StatisticsPanel panel = new StatisticsPanel(this, node, size);
        panel.delegate = this;
        rootLayout.addView(panel, params);
        hideThemePanel();
    }

    @Override
    public void exitEditing() {
        // The selected node is captured before clearSelected resets the view model's selection.
        // The posted runnable can then reselect that same node after the refresh, without moving
        // the content (point -1, -1, focus false).
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode.isEmpty()) {
            return;
        }
        BaseElementView view = getElementView(selectedNode.value.id);
        if (view != null && view instanceof BaseInputView) {
            clearNodeSelectedStatus(selectedNode.value.id);
            hiddenMindMenu();
            hideInputPanel();
            refreshMindMapView();
            viewModel.clearSelected();
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    selectNodeAndFocus(selectedNode.value, new Point(-1, -1), false);
                    hiddenMindMenu();
                }
            });
        }
    }

    @Override
    public void exportPicture(boolean z1, CustomWatermarkCell cell, CustomWatermarkBackGround ground) {
        // The saving tip is shown before the export task is queued on the IO controller.
        PermissionManager.get().verifyStoragePermissions(this);
        showTips(AppUiUtils.getString(R.string.Mind_Save_Picture_Tips), false);
        IOController.get().queueExecutTask(new ExportPictureTask(this, z1, cell, ground));
    }

    @Override
    protected void initIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // The four ids and audioSecond are read only when their keys exist; otherwise they keep
        // their current values. The -1 and 0 defaults apply only to a key holding another type.
        // Every later field is always assigned, using the defaults shown.
        try {
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID")) {
                detailsId = extras.getLong("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1L);
            }
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID")) {
                previewId = extras.getLong("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1L);
            }
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_FILE_ID")) {
                fileId = extras.getLong("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1L);
            }
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND")) {
                audioSecond = extras.getInt("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", 0);
            }
            mindType = MindType.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_TYPE", MindType.LINE_MAP.getValue()));
            nodeLayoutType = NodeLayoutType.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_LAYOUT",
                    NodeLayoutType.LAYOUT_RIGHT.getValue()));
            lineLayout = LineLayout.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT",
                    LineLayout.CURVE_LINE_2.getValue()));
            styleIndex = extras.getInt("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
            displayType = MindDisplayType.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_MIND_DISPLAY_TYPE",
                    MindDisplayType.MindMap.getValue()));
            emptyType = extras.getBoolean("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
            contentValue = extras.getString("APP_Definition_OPEN_MINDMAP_BY_CONTENT_VALUE", "");
            widgetId = extras.getInt("APP_Definition_OPEN_MINDMAP_BY_WIDGET_ID", -1);
            sheetId = extras.getString("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID");
            extras.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID");
            sheetMode = extras.getBoolean("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", false);
            connectSheetId = extras.getString("APP_Definition_OPEN_MINDMAP_BY_CONNECT_MIND_SHEET_ID", "");
            // Any exception here, including one from graphicsHelper, is logged and leaves the
            // following fields unassigned.
            MindElementData2 helper = graphicsHelper;
            helper.mindType = mindType;
            helper.scope = ColorScope.GLOBAL;
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Checks run in a fixed order. Sheet page mode only selects the element. Outline mode only
     * focuses it in the outline. Outside NORMAL play status a tap advances playback when playing
     * and is otherwise ignored.
     */
    public void selectNodeAndFocus(MindElementData newData, Point point, boolean focus) {
        if (viewModel.isSheetPageMode()) {
            selectElement(newData, point);
            return;
        }

        if (displayType == MindDisplayType.Outline) {
            outlineView.focusElement(newData.id);
            return;
        }

        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {

            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
                playNext();
            }
            return;
        }
        // The view model is updated first, so the style panel refresh reads the new selection.
        viewModel.onSelected(newData);
        refreshStylePanelData();

        hideStyleModelPanel();
        KeyboardUtils.hideKeyboard(this);
        hideHintText();
        hideMorePanel(true);
        // The content view is moved to the node only when focus is requested.
        if (focus) {
            updateMindContentView(newData, point);
        }
        addLineControlPoints(newData);
        BaseElementView selectedView = null;
        // Exactly the views whose data id matches are marked selected. If none matches, the menu
        // is shown with a null view.
        for (BaseElementView element : elementViewMap.values()) {
            boolean isS = element.data.id == newData.id;
            element.setSelected(isS);
            if (isS) {
                selectedView = element;
            }
        }
        commitInputText();
        showResetMindView(newData);
        showMindMenu(newData, selectedView);
    }


    /**
     * A press on empty space starts a selection rectangle, and so does a press on any line-type
     * element. Statistics content and all other element types start a drag.
     */
    @Override
    public LongPressType getLongPressType(float x, float y) {
        final CGPoint objectPoint = toContentPoint(CGPoint.init(x, y));
        MindElementData newData = viewModel.hitPoint(objectPoint);
        if (newData.isEmpty()) {
            return LongPressType.SELECTED_RECT;
        }
        if (newData.isStatisticsContent()) {
            return LongPressType.DRAG_VIEW;
        }
        switch (newData.type) {
            case MAIN_SUBJECT:
            case SUBJECT:
            case SON_SUBJECT:
            case CONTENT_GENERALIZATION:
                return LongPressType.DRAG_VIEW;

            case LINE:
            case SON_LINE:
            case LEFTBRACELINE:
            case NODE_CONNECT_LINE:
            case TIME_LINE_BASE_ELEMENT:
            case LAYOUT_FISH_RIGHT_LINE:
            case FORM_LINE:
            case RADIATION_MAP_LINE:
                return LongPressType.SELECTED_RECT;
            default:
                return LongPressType.DRAG_VIEW;

        }
    }
}
