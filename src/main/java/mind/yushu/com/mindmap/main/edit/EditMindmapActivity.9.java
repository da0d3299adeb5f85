package mind.yushu.com.mindmap.main.edit;
import android.content.ClipData;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Size;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import java.util.Iterator;
import java.util.Map;

import app.audiorecord.AudioRecordView;
import app.mindmap.style.IdGenerator2;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.TimeUtils;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.mindwidget.StatisticsElementView;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.MorePanelWithIconView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.main.widget.TopMenuLayoutView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;


/**
 * Editing screen for one mind map. It implements the callback interfaces of its panels, tool views
 * and view model, so those parts report user actions back here.
 */
public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {


    private Map<Integer, BaseElementView> elementViewMap;

    protected EditMindmapMenuController actionHelper;
    protected SegmentTabLayout tabLayout;
    protected MindScrollView scrollView;
    protected AddNodeView addNodeView;
    protected ThemePanel themePanel;
    protected MorePanelWithIconView morePanel;


    protected EditMindmapVM viewModel;
    protected TopMenuLayoutView topMenuView;
    protected OutlineDisplayView outlineView;
    protected MindButton backButton;
    protected OutlineAndMoreButton outlineAndMoreButton;

    protected MindButton leftButton;


    private int defaultWidth = 320;
    private int defaultHeight = 100;
    private StyleModelPanel styleModelPanel;

    protected long mapId;

    protected MindPlayCompleteView playCompleteView;
    protected String contentValue;

    protected MindType mindType;
    private MindNodeUpView nodeUpView;

    public AudioPlayView audioPlayView;
    public AudioRecordView activityResumeHandler;
    protected int connectRequestCode;

    protected int buttonSize = AppUiUtils.dpToPx(32.0F);

    protected MindDisplayType displayType = MindDisplayType.MindMap;

    protected int lastSelectedId;

    public int currentTabIndex;

    @Override
    public void onBackPressed() {

        // The recorder view gets the first chance at the back key. If it consumes the key, nothing
        // below runs and the screen stays open.
        if (activityResumeHandler != null && activityResumeHandler.onBackPressed()) {
            return;
        }

        // While the play-complete overlay is showing, back only closes the overlay and keeps the
        // editor open.
        if (playCompleteView != null && playCompleteView.getVisibility() == View.VISIBLE) {
            onQuitPlayComplete();
            return;
        }
        if (audioPlayView != null) {
            audioPlayView.release();
        }
        if (viewModel != null) {
            viewModel.onBackPressed();
        }

        // The shared id generator is reset when leaving and again in onCreate, so ids from one
        // editing session do not carry into the next.
        IdGenerator2.shared.reset();
        super.onBackPressed();
    }

    @Override
    public void onClickDownInDrawingBoard(MotionEvent event) {
        hiddenMindMenu();
    }

    @Override
    public void onClickInDrawingBoard(MotionEvent event) {
        // Only the finger-up action is handled. Masking with ACTION_MASK strips the pointer-index
        // bits that multi-touch actions carry.
        if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
            return;
        }

        // Outside NORMAL status, taps never edit. In PLAY they are passed to onClickWhilePlaying;
        // other statuses ignore them.
        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {
            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {

                onClickWhilePlaying();
            }
            return;
        }

        float w = scrollView.getContentWidth() * (scrollView.getScale() - 1);
        float h = scrollView.getContentHeight() * (scrollView.getScale() - 1);

        float x = Math.abs(scrollView.getContentX() - w / 2) / scrollView.getScale();
        float y = Math.abs(scrollView.getContentY() - h / 2) / scrollView.getScale();

        float X = event.getX() / scrollView.getScale();
        float Y = event.getY() / scrollView.getScale();


        // All hit tests below use this point in map coordinates, not raw view pixels.
        final CGPoint currentPointInView = viewToMindPoint(event.getX(), event.getY());
        // Read before clickPoints runs, so the title checks further down can tell whether the
        // element was already selected before this tap.
        final int currentSelectedId = this.viewModel.selectedNodeId;
        final MindElementData targetData = viewModel.hitPoint(currentPointInView);

        // The tap offset is passed relative to the element's origin, so the statistics view can
        // pick the cell under the finger.
        if (targetData != null && !targetData.isEmpty() && targetData.isStatisticsContent()) {
            BaseElementView statisticsView = getElementView(targetData.id);

            if (statisticsView instanceof StatisticsElementView) {

                ((StatisticsElementView)statisticsView).setCellSelectedIndex(
                        new CGPoint(currentPointInView.x - targetData.x,
                                currentPointInView.y - targetData.y)
                );
            }
        }

        hiddenMindMenu();

        KeyboardUtils.hideSoftInput(this);

        // A tap inside the bounds of the already selected node handles image and task hits and
        // enters editing if its text was hit. It then returns early, so selection and panels stay
        // as they are. The bounds test is strict, so a tap exactly on the edge falls through.
        BaseElementView elementView = getElementView(viewModel.selectedNodeId);
        if (elementView != null) {
            MindElementData data = elementView.data;
            if (data != null && (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION || data.type == MindElementType.EXPLAIN)
                    && currentPointInView.x > data.x && currentPointInView.x < data.x + data.width && currentPointInView.y > data.y && currentPointInView.y < data.y + data.height) {

                handleImageClick(currentPointInView);
                handleTaskClick(currentPointInView);

                if (elementView.data.hitText(currentPointInView)) {

                    setNodeToEdit(viewModel.selectedNodeId);
                }
                return;
            }
        }

        hideHintText();
        // Raw coordinates are used here because the panel is compared in screen space, with 50
        // passed as the margin around it.
        if (morePanel != null && !isPointInView(morePanel, 50, event.getRawX(), event.getRawY())) {
            hideMorePanel(true);
        }

        hideStyleModelPanel();
        //取消selected状态
        clearNodeSelectedStatus(viewModel.selectedNodeId);

        //隐藏重置面板
        hideResetMindView();
        hideNodeUpView();

        // 获取点击区域
        final MindElementData hitElementData = viewModel.clickPoints(currentPointInView);

        MindElementData targetSelectData = hitElementData;

        // An empty result means nothing was hit, and the selection is cleared.
        if (targetSelectData.isEmpty()) {
            viewModel.clearSelected();

        } else {
            handleTextNodeClick(currentPointInView);

            handleImageClick(currentPointInView);

            handleTaskClick(currentPointInView);

            handleLatexClick(currentPointInView);

            {
                // The explain text opens input on the first tap. Encircle and connect titles open
                // input only when their element was already selected before this tap.
                if (hitElementData.hitExplain(currentPointInView)) {
                    //点击了 explain

                    showInputText(hitElementData, GlobalInputTextType.NodeExplain);
                } else if (hitElementData.hitEncircleTitle(currentPointInView) && currentSelectedId == hitElementData.id) {

                    showInputText(hitElementData, GlobalInputTextType.EncircleLine);
                } else if (hitElementData.hitConnectTitle(currentPointInView) && currentSelectedId == hitElementData.id) {

                    showInputText(hitElementData, GlobalInputTextType.NodeConnectLine);
                }
            }
        }

        // Refreshed after selection may have changed, so the style panel reflects the current
        // element.
        refreshStylePanelData();
        // 判断是否点击了展开和隐藏按钮
        Iterator<BaseElementView> iterator = elementViewMap.values().iterator();
        while (iterator.hasNext()) {
            BaseElementView view = iterator.next();
            if (view instanceof BaseInputView) {
                if (((BaseInputView) view).numberView != null && ((BaseInputView) view).numberView.getVisibility() == View.VISIBLE) {
                    BaseInputView inputView = (BaseInputView) view;

                    int[] location = new int[2];
                    inputView.getLocationInWindow(location);
                    int[] numberViewLocation = new int[2];
                    inputView.numberView.getLocationInWindow(numberViewLocation);

                    float scale = this.scrollView.getScale();
                    int x2 = inputView.data.x + (int) ((numberViewLocation[0] - location[0]) / scale);
                    int y2 = inputView.data.y + (int) ((numberViewLocation[1] - location[1]) / scale);

                    int width = BaseInputView.iconSize;
                    int height = BaseInputView.iconSize;
                    if (currentPointInView.x > x2 && currentPointInView.x < x2 + width && currentPointInView.y > y2 && currentPointInView.y < y2 + height) {
                        openHideNode(inputView.data.id);
                    }
                }
            }

        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        boolean isLandscape = this.isHorizontalScreen();

        // Panels are hidden first. The theme and style panels are then detached and dropped, so
        // they are rebuilt for the new orientation. Their delegates are cleared so the old
        // instances hold no reference back to this activity.
        hideThemePanel();
        hideHintText();
        hideMorePanel(false);
        hideStyleModelPanel();

        if (themePanel != null) {
            themePanel.removePager();
            if (themePanel.getParent() == rootLayout) {
                this.rootLayout.removeView(themePanel);
            }
            themePanel.delegate = null;
            themePanel = null;
        }
        if (styleModelPanel != null) {
            if (styleModelPanel.getParent() == rootLayout) {
                this.rootLayout.removeView(styleModelPanel);
            }
            styleModelPanel.delegate = null;
            styleModelPanel = null;
        }

        if (tabLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();

            // Used when there is no back button. The margin is four 30dp buttons, six 4dp gaps and
            // 20dp.
            int top = AppUiUtils.dpToPx(10);
            int margin = AppUiUtils.dpToPx(30) * 4 + AppUiUtils.dpToPx(4) * 6 + AppUiUtils.dpToPx(20);
            int rightMargin = AppUiUtils.dpToPx(10);

            if (this.backButton != null) {
                FrameLayout.LayoutParams backButtonLayoutParams = (FrameLayout.LayoutParams)backButton.getLayoutParams();
                top = backButtonLayoutParams.topMargin;
            }

            // With a back button present, the tab sits 10dp left of the add-node view. The
            // variable rightMargin carries that view's bottomMargin and is applied below as a
            // bottom margin.
            if (this.backButton != null) {
                FrameLayout.LayoutParams addNodeViewLayoutParam = (FrameLayout.LayoutParams)addNodeView.getLayoutParams();

                margin = addNodeViewLayoutParam.width + addNodeViewLayoutParam.rightMargin + AppUiUtils.dpToPx(10);
                rightMargin = addNodeViewLayoutParam.bottomMargin;
            }

            // Landscape puts the tabs at the bottom right, next to the add-node view. Portrait
            // centres them at the top, level with the back button.
            if (isLandscape) {
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;

                layoutParams.rightMargin = margin;
                layoutParams.bottomMargin = rightMargin;
            } else {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                layoutParams.topMargin = top;
                layoutParams.rightMargin = 0;
            }


            // Fields were changed on the existing params object. Setting it again makes the view
            // lay out with the new values.
            tabLayout.setLayoutParams(layoutParams);

            if (leftButton != null) {
                FrameLayout.LayoutParams layoutParamsRight = (CopyableLayoutParams) leftButton.getLayoutParams();

                FrameLayout.LayoutParams layoutParamsRightMore = (FrameLayout.LayoutParams) outlineAndMoreButton.getLayoutParams();

                if (isLandscape) {
                    layoutParamsRight.gravity = Gravity.END | Gravity.BOTTOM;

                    layoutParamsRight.bottomMargin = rightMargin;
                    // In landscape, the left button sits 10dp to the left of the tab layout.
                    layoutParamsRight.rightMargin = layoutParams.width + layoutParams.rightMargin + AppUiUtils.dpToPx(10);
                } else {
                    layoutParamsRight.gravity = Gravity.RIGHT;

                    layoutParamsRight.topMargin = AppUiUtils.dpToPx(10);

                    // Centres the button in the gap between the screen midline plus
                    // defaultHeight/2 and the outline/more button. Example: screen 1080, more
                    // button width 96 with right margin 30, defaultHeight 100, buttonSize 84. That
                    // gives (1080-96-30-590-84)/2 = 140, and 140+30+84 = 254.
                    layoutParamsRight.rightMargin = (AppUiUtils.getScreenWidth() - layoutParamsRightMore.width - layoutParamsRightMore.rightMargin - (AppUiUtils.getScreenWidth() / 2 + this.defaultHeight / 2) - this.buttonSize) / 2   + layoutParamsRightMore.rightMargin + this.buttonSize;
                }
            }
        }

        // 屏幕居中显示
        if (viewModel != null) {
            // The viewport size changed with the rotation, so the map is centred again.
            viewModel.setMindContentCenterDisplay();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IdGenerator2.shared.reset();


        // Drop target for text and images dragged onto the map. The view point is converted with
        // toMindPoint, and the hit test allows 5dp of tolerance.
        scrollView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                final CGPoint currentPointInView = CGPoint.init(event.getX(), event.getY());

                final CGPoint currentPointInMap = toMindPoint(EditMindmapActivity.this, currentPointInView.x, currentPointInView.y);
                final MindElementData targetData = viewModel.hitPoint(currentPointInMap, AppUiUtils.dpToPx(5));


                // While dragging, only the four node types are valid targets. Over anything else,
                // the hint and all selection are cleared.
                if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {

                    //只能拖动到节点上
                    if (!targetData.isEmpty() && (targetData.type == MindElementType.MAIN_SUBJECT || targetData.type == MindElementType.SUBJECT || targetData.type == MindElementType.SON_SUBJECT || targetData.type == MindElementType.CONTENT_GENERALIZATION)) {
                        showDropHint(targetData, currentPointInMap, false);
                        markDropTarget(EditMindmapActivity.this, targetData);
                    } else {
                        clearDropHint(EditMindmapActivity.this);

                        viewModel.clearSelected();
                        clearViewSelected();
                    }

                } else if (event.getAction() == DragEvent.ACTION_DROP) {
                    String text = "";
                    Bitmap image = null;
                    Bitmap originImage = null;
                    ClipData clipData = event.getClipData();
                    int itemCount = clipData.getItemCount();

                    // Only the first clip item is used. Text is preferred over a URI.
                    if (itemCount > 0) {
                        if (clipData.getItemAt(0).getText() != null) {
                            text = clipData.getItemAt(0).getText().toString();
                        } else if (clipData.getItemAt(0).getUri() != null) {
                            //接受传输文字/图片

                            String path = clipData.getItemAt(0).getUri().getPath();

                            originImage = CacheFileManager.getBitmapFromUri(EditMindmapActivity.this, clipData.getItemAt(0).getUri());

                            // Images above 640000 pixels (for example larger than 800×800) are
                            // scaled to 500×500 bounds, and the full bitmap is kept as
                            // originImage. Below that size, both variables refer to the same
                            // bitmap.
                            if (originImage.getWidth() * originImage.getHeight() > 640000) {
                                image = TimeUtils.scaleBitmap(originImage, 500, 500);
                            } else {

                                image = originImage;
                                originImage = image;
                            }
                        }
                    }

                    // On empty space, text or an image is added at the drop point with -1 instead
                    // of a node id. On a node, its text is replaced or the image is attached to
                    // it. Drops on other element types add nothing.
                    if (!StringUtils.isEmpty(text)) {
                        if (targetData.isEmpty()) {
                            viewModel.stickString(-1, currentPointInMap, text);
                        } else if (targetData.type == MindElementType.MAIN_SUBJECT || targetData.type == MindElementType.SUBJECT || targetData.type == MindElementType.SON_SUBJECT || targetData.type == MindElementType.CONTENT_GENERALIZATION) {
                            viewModel.replaceNodeString(targetData.id, text);
                        }

                    } else if (image != null && originImage != null) {
                        if (targetData.isEmpty()) {
                            viewModel.addImage(image.getWidth(), image.getHeight(), -1, image, originImage, currentPointInMap);
                        } else if (targetData.type == MindElementType.MAIN_SUBJECT || targetData.type == MindElementType.SUBJECT || targetData.type == MindElementType.SON_SUBJECT || targetData.type == MindElementType.CONTENT_GENERALIZATION) {
                            viewModel.addImage(image.getWidth(), image.getHeight(), targetData.id, image, originImage, currentPointInMap);
                        }

                    }




                    // The hint is cleared after every drop, even when nothing was added.
                    clearDropHint(EditMindmapActivity.this);
                }
                // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view
                // receiving the rest of the drag events.
                return true;
            }
        });
    }


    @Override
    public void onDataViewChangeSize(Size size, int width) {
        this.viewModel.onDataSizeChanged(size, width);
    }

    @Override
    protected void onDestroy() {
        if (this.actionHelper != null) {
            this.actionHelper.reset();
        }

        if (activityResumeHandler != null) {
            activityResumeHandler.destroyPresenter();
        }

        if (audioPlayView != null) {
            audioPlayView.release();
        }

        // Result code 102 is set for every session except when currentTabIndex is -1.
        if (this.currentTabIndex != -1) {


            String savePath = this.viewModel.getMindServerId();

            this.getIntent().putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", savePath);

            String previerImagePath = CacheFileManager.get().getImagePath(this.viewModel.sheetMindPreviewImageKey());

            setResult(102);
        }

        super.onDestroy();
    }

    @Override
    public void onDoubleClick(MotionEvent event) {
        // Sheet page mode is handled before the null check, so it runs even without an event.
        if (viewModel.isSheetPageMode()) {
            onSheetPageDoubleClick();
            return;
        }

        if (event == null) {
            return;

        }

        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {
            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {

              onClickWhilePlaying();
            }
            return;
        }

        // Converts the tap to map coordinates. Example: content width 1000 at scale 2 gives w =
        // 1000. With contentX 700, x = |700-500|/2 = 100. A tap at event x 300 gives X = 150, so
        // the map x is 250.
        float w = scrollView.getContentWidth() * (scrollView.getScale() - 1);
        float h = scrollView.getContentHeight() * (scrollView.getScale() - 1);

        float x = Math.abs(scrollView.getContentX() - w / 2) / scrollView.getScale();
        float y = Math.abs(scrollView.getContentY() - h / 2) / scrollView.getScale();

        float X = event.getX() / scrollView.getScale();
        float Y = event.getY() / scrollView.getScale();

        CGPoint point = new CGPoint(X + x, Y + y);


        MindElementData data = viewModel.hitIncludeTextNodeByPoint(point);
        if (!data.isEmpty() && (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION || data.type == MindElementType.EXPLAIN)) {


            BaseElementView view = getElementView(data.id);

            // Editing starts only if the node's input is not editable yet, so a double tap inside
            // active editing does not restart it.
            if (view != null && view instanceof BaseInputView && !((BaseInputView) view).isInputEditable()) {
                onDoubleClickSelected(data, new Point((int) (X + x), (int) (Y + y)));
            }
        }

        // The view model always receives the double tap, after any selection handling.
        viewModel.onDoubleClick(point);
    }

    @Override
    public void onDoubleClickSelected(MindElementData data, Point location) {

        if (viewModel.isSheetPageMode()) {
            return;
        }

        // In outline display, a double tap only moves focus in the outline.
        if (this.displayType == MindDisplayType.Outline) {
            this.outlineView.focusElement(data.id);
            return;
        }

        //选中
        commitInputText();
        hideStyleModelPanel();
        viewModel.onSelected(data);

        refreshStylePanelData();
        //更新新的viewData
        Iterator<BaseElementView> iterator = elementViewMap.values().iterator();
        while (iterator.hasNext()) {
            BaseElementView view = iterator.next();
            // Exactly one view, the one for data.id, ends up marked selected.
            view.setSelected(view.data.id == data.id);
        }
        //编辑的情况
        setNodeToEdit(data.id);
    }

    @Override
    public void onInputBecomeFirstResponder(int id) {
        if (this.outlineView != null) {
            this.outlineView.focusElement(id);
        }
    }
}
