/*
 * Shows a mind map as an editable vertical outline: a title bar on top, a ScrollView holding a
 * vertical LinearLayout with one view per element, and a bottom toolbar and text-color bar that
 * are created only when first needed. The view model pushes element data in through
 * addElementView, updateElementView and removeElementView, which keep elementViews, viewsById and
 * the layout's children in step. User actions flow back the other way: input views report
 * selection, new lines, backspace and text edits here, and this class forwards them to viewModel.
 * Toolbar taps toggle the panels, and style choices are sent as broadcasts through
 * AppBroadcastManager. The public viewModel and navigationCallback fields are used without null
 * checks in most callbacks, so they need to be assigned before the user interacts.
 */
package mind.yushu.com.mindmap.main.edit.outline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.hitomi.tilibrary.transfer.Transferee;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toolbar.EditMode;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MainOutlineInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.OutlineGeneralizationInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.OutlineInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.OutlineMakeLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.OutlineInputViewSelectedProtocol;
import mind.yushu.com.mindmap.main.edit.mindwidget.StatisticsElementView;
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorCellDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.MorePanelView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

/**
 * Acts as the single delegate for every outline input view (text changes, cell events, selection),
 * for the bottom toolbar and title bar (navigation selection) and for the text-color bar (color
 * cells).
 */
public class OutlineDisplayView extends FrameLayout implements MindTextDelegate, BaseInputViewCellDelegate, ToolsNavigationBarSelectCallback, OutlineInputViewSelectedProtocol, ColorCellDeletage {

    //大纲中是否可编辑，默认可编辑
    private boolean editable = true;
    /**
     * Simple class name, used as the log tag in onSelected.
     */
    private String tag = this.getClass().getSimpleName();

    public EditMindmapVM viewModel;

    //底部操作栏
    private MindBottomOperateView bottomOperateView;
    /**
     * Height shared by the bottom toolbar and the text-color bar, and also added as extra
     * clearance when onSizeChanged decides whether to scroll the selected view into sight.
     */
    private int bottomBarHeight = AppUiUtils.dpToPx(40);

    //文本颜色栏
    private BottomTextColorView textColorView;

    /**
     * Assigned only through setSelectOutlineInputView; null means nothing is selected, and the
     * style actions and color picks then do nothing.
     */
    private BaseElementView selectedView;//当前选中的元素view

    private MorePanelView morePanelView;

    private LinearLayout contentLayout;
    private ScrollView scrollView;

    protected OutlineTitleView titleView;

    /**
     * Statistics views wider than this (screen width minus 40dp) are scaled down to fit; other
     * element types are never scaled.
     */
    private int maxElementWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(40);
    private List<BaseElementView> elementViews = new ArrayList<>();//已经显示的元素views
    /**
     * Membership test for "already shown"; elementViews holds the same views in insertion order,
     * which is not necessarily their order in the layout.
     */
    private Map<Integer, BaseElementView> viewsById = new HashMap<>();//key - id of MindElementData ;value - BaseElementView
    /**
     * Entries here are detached from their parent and dropped by removeLineView.
     */
    private Map<Integer, OutlineMakeLineView> lineViewsById = new HashMap<>();

    /**
     * A focus request for an element that was not shown yet; addElementView honours it if that
     * element arrives within 2000 ms of pendingTime.
     */
    private int pendingNodeId = -1;
    private long pendingTime = -1;
    /**
     * isEdit sets the initial editable state that each OutlineInputView receives when it is
     * created.
     */
    public OutlineDisplayView(Context context, boolean isEdit) {
        super(context);
        this.editable = isEdit;
        initView();
    }

    /**
     * The value 40 is replaced in initView before anything reads it; initScrollContainer uses this
     * value as the scroll view's top margin, so the assignment has to come first.
     */
    private int titleBarHeight = 40;
    private void initView() {
        setBackgroundColor(ThemeColors.backgroundColor);
        titleBarHeight = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(20);

        initScrollContainer();
        initTitleView();

        // The title is added after the scroll view, so the FrameLayout draws it on top, covering
        // the strip that the scroll view leaves free through its top margin.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleBarHeight);
        addView(titleView, lp0);
        scrollToTop();
    }

    @Override
    public void changeStyle() {
        // Style changes requested by the title bar are handed straight to the navigation callback.
        navigationCallback.changeStyle();
    }

    /**
     * 插入一个元素view
     *
     * @param data  元素数据
     * @param index 插入位置
     */
    public synchronized void addElementView(MindElementData data, int index) {
        // A second insertion of the same id is ignored. Line-like element types (connectors,
        // braces, wrappers, fishbone and timeline lines) get no view, because the outline only
        // lists content.
        if (viewsById.containsKey(data.id)) return;
        if (data.type == MindElementType.LINE ||
                data.type == MindElementType.SON_LINE ||
                data.type == MindElementType.LEFTBRACELINE ||
                data.type == MindElementType.NODE_CONNECT_LINE ||
                data.type == MindElementType.BAOWEI_VIEW ||
                data.type == MindElementType.FORM_LINE ||
                data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE ||
                data.type == MindElementType.TIME_LINE_BASE_ELEMENT) {
            return;
        }

        // Chooses the view class: statistics content first, whatever its type, then the main
        // subject, then generalizations, and an OutlineInputView for everything else. Only the
        // statistics view is refreshed before data is bound.
        BaseElementView baseElementView = null;
        if (data.isStatisticsContent()) {
            baseElementView = new StatisticsElementView(getContext(), data);
            baseElementView.refresh();
        } else if (data.type == MindElementType.MAIN_SUBJECT) {
            baseElementView = new MainOutlineInputView(getContext(), data);
        } else if (data.type == MindElementType.CONTENT_GENERALIZATION) {
            baseElementView = new OutlineGeneralizationInputView(getContext(), data);
        } else {
            baseElementView = new OutlineInputView(getContext(), data);
        }

        // The size comes straight from the element's precomputed width and height in pixels.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(data.width, data.height);
        if (baseElementView instanceof OutlineInputView) {
            ((OutlineInputView) baseElementView).setInputEditing(editable, false);
        }

        // The main subject sits flush left, and every other element is indented by its outlineX.
        lp1.leftMargin = data.type == MindElementType.MAIN_SUBJECT ? 0 : data.outlineX;

        // Example: width 2000 and maxElementWidth 1000 give scale 0.5. The pivot at (0,0) shrinks
        // the view toward its top-left, but the layout still reserves the full height, so with
        // height 600 the bottom margin becomes 10dp minus 300px, and this negative margin pulls
        // the next element up over the empty space. On phones the view is centred using the scaled
        // width.
        if (data.isStatisticsContent()) {
            int width = data.width;
            int height = data.height;
            float scale = 1;
            if (data.width > maxElementWidth) {
                scale = maxElementWidth / (float) data.width;
                width = maxElementWidth;
            }

            baseElementView.setPivotX(0);
            baseElementView.setPivotY(0);
            baseElementView.setScaleX(scale);
            baseElementView.setScaleY(scale);

            if (AppUiUtils.isTablet()) {
                lp1.leftMargin = AppUiUtils.dpToPx(10);
            } else {
                lp1.leftMargin = (AppUiUtils.getScreenWidth() - width) / 2;
            }

            lp1.topMargin = AppUiUtils.dpToPx(10);
            int bottomOffset = (int) (height * (1 - scale));
            lp1.bottomMargin = AppUiUtils.dpToPx(10) - bottomOffset;
        }

        //显示
        elementViews.add(baseElementView);
        viewsById.put(data.id, baseElementView);
        // If the index is past the last child, the view is appended at the end instead.
        if (contentLayout.getChildCount() > index) {
            contentLayout.addView(baseElementView, index, lp1);
        } else {
            contentLayout.addView(baseElementView, lp1);
        }

        // Delegates are wired after the view is attached, so selection, text and cell events from
        // this view reach this class.
        if (baseElementView instanceof OutlineInputView) {
            OutlineInputView outlineInputView = (OutlineInputView) baseElementView;
            outlineInputView.refreshLayout();
            outlineInputView.selectedProtocol = this;
            outlineInputView.cellDelegate = this;
            outlineInputView.textDelegate = this;
        }
        baseElementView.setData(data);

        // Example: focusElement(7) at t=0 finds no view and records it; if element 7 is added at
        // t=1500, then 1500 ≤ 2000 and focus is posted for t≈2500. The runnable reads
        // pendingNodeId when it runs, not when it is posted.
        if (pendingNodeId == data.id && (pendingTime + 2000 >= System.currentTimeMillis())) {
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusElement(pendingNodeId);
                }
            }, 1000);
        }
    }

    /**
     * 刷新已经显示的ElementView
     *
     * @param data  元素数据
     * @param index 数组中的索引
     */
    public void updateElementView(MindElementData data, int index) {
        try {
            // Unknown ids go through addElementView. Empty data whose id is already shown ends up
            // doing nothing, because addElementView rejects ids it already holds.
            if (data.isEmpty() || !viewsById.containsKey(data.id)) {
                addElementView(data, index);
                return;
            }

            BaseElementView baseElementView = viewsById.get(data.id);

            if (data.type == MindElementType.MAIN_SUBJECT) {
                int startTop = Config.MindOutlineStartTop;
            }

            // The view's existing LayoutParams object is modified in place and then applied again
            // below.
            LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) baseElementView.getLayoutParams();

            lp0.height = data.height;
            lp0.width = data.width;

            // Uses the same scale-and-margin rule as addElementView, so an element that grows past
            // maxElementWidth is shrunk again on update.
            if (data.isStatisticsContent()) {
                int width = data.width;
                int height = data.height;
                float scale = 1;
                if (data.width > maxElementWidth) {
                    scale = maxElementWidth / (float) data.width;
                    width = maxElementWidth;
                }

                baseElementView.setPivotX(0);
                baseElementView.setPivotY(0);
                baseElementView.setScaleX(scale);
                baseElementView.setScaleY(scale);

                if (AppUiUtils.isTablet()) {
                    lp0.leftMargin = AppUiUtils.dpToPx(10);
                } else {
                    lp0.leftMargin = (AppUiUtils.getScreenWidth() - width) / 2;
                }

                lp0.topMargin = AppUiUtils.dpToPx(10);
                int bottomOffset = (int) (height * (1 - scale));
                lp0.bottomMargin = AppUiUtils.dpToPx(10) - bottomOffset;
            }

            // The view is moved only if a different view sits at the target index; if the index is
            // past the end, the view stays where it is and only its params are refreshed.
            if (contentLayout.getChildCount() > index && contentLayout.getChildAt(index) != baseElementView) {
                contentLayout.removeView(baseElementView);
                contentLayout.addView(baseElementView, index, lp0);
            } else {
                baseElementView.setLayoutParams(lp0);
            }
            baseElementView.setData(data);
            baseElementView.refresh();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 获取大纲视图的截图
     */
    public Bitmap getPreviewImage() {
        // Captures a square from the top-left of this view, screen width by screen width, whatever
        // the view's real height.
        Bitmap bitmap0 = AppUiUtils.captureViewBitmap(this,
                new CGRect(0, 0, AppUiUtils.getScreenWidth(), AppUiUtils.getScreenWidth()),
                false);
        return bitmap0;
    }

    /**
     * 当前显示项
     *
     * @param URId 元素id
     */
    public BaseElementView getElementView(int URId) {
        // Returns null for ids that are not currently shown.
        if (viewsById.keySet().contains(URId)) {
            return viewsById.get(URId);
        }
        return null;
    }

    /**
     * Returns -1 when the element is not shown or is not a text input view; the style toggles pass
     * this value on as a range bound.
     */
    public int getInputSelectionEnd(int URid) {
        BaseElementView view = getElementView(URid);
        if (view == null) {
            return -1;
        }
        if (view instanceof BaseInputView) {
            BaseInputView baseInputView = (BaseInputView) view;
            return baseInputView.getSelectionEnd();
        }
        return -1;
    }

    public int getInputSelectionStart(int URid) {
        BaseElementView view = getElementView(URid);
        if (view == null) {
            return -1;
        }
        if (view instanceof BaseInputView) {
            BaseInputView baseInputView = (BaseInputView) view;
            return baseInputView.getSelectionStart();
        }
        return -1;
    }

    public void focusElement(int URId) {
        // If the element is not displayed yet, the request is stored for addElementView to replay;
        // a later request replaces an earlier one.
        if (!viewsById.containsKey(URId)) {
            pendingNodeId = URId;
            pendingTime = System.currentTimeMillis();
            return;
        }

        BaseElementView view = getElementView(URId);
        // Only OutlineInputView elements react: editing is switched on first, then clearInputFocus
        // is called on the same view.
        if (view instanceof OutlineInputView) {
            OutlineInputView inputView = (OutlineInputView) view;
            inputView.setInputEditing(true, true);
            inputView.clearInputFocus();
        }
    }

    /**
     * The reset is deferred through UiHandlers instead of being applied during the call.
     */
    public void scrollToTop() {
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollY(0);
            }
        });
    }

    @Override
    public void onOpenVideo(int selectedNodeId, ImageView openView) {
        // Returns silently for an empty node, a node without image content, or a video path with
        // no file on disk.
        LineMindTypeNode node = viewModel.getNodeById(selectedNodeId);
        if (node.isEmpty()) {
            return;
        }
        ImageContent imageContent = node.value.imageContent;
        if (imageContent == null) {
            return;
        }
        String videoPath = imageContent.videoUrl;
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            BaseElementView view = viewsById.get(selectedNodeId);
            Activity currentAc = MindMapApplication.getCurrentActivity();

            // The preview opens from the element's own imageView, and closing it asks the editing
            // activity to update its orientation.
            ImageTransferHelper ith = new ImageTransferHelper(videoFile.getAbsolutePath(), ((BaseInputView) view).imageView, currentAc, true);
            ith.setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    if (getContext() instanceof EditMindmapActivity) {
                        EditMindmapActivity ac = (EditMindmapActivity) getContext();
                        ac.updateOrientation();
                    }
                }
            });
            ith.show();
        }
    }

    @Override
    public void onSelectedImage(int selectedNodeId, ImageView fromView) {
        LineMindTypeNode node = viewModel.getNodeById(selectedNodeId);
        if (node.isEmpty()) {
            return;
        }
        String imageFilePath = "";

        if (node.value.imageContent == null) {
            return;
        }

        if (viewModel.selectedNodeId != selectedNodeId) {
            viewModel.selectedNodeId = selectedNodeId;
        }

        // The image file path is looked up in the cache by the content key; no preview is shown
        // unless the element is an input view and a current activity exists.
        String imageKey = node.value.imageContent.key;
        imageFilePath = CacheFileManager.get().getImagePath(imageKey);

        BaseElementView view = viewsById.get(selectedNodeId);

        final Activity currentActivity = MindMapApplication.getCurrentActivity();

        if (view instanceof BaseInputView && currentActivity != null) {

            ImageTransferHelper ith = new ImageTransferHelper(imageFilePath, ((BaseInputView) view).imageView, currentActivity, false);
            ith.setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    if (getContext() instanceof EditMindmapActivity) {
                        EditMindmapActivity ac = (EditMindmapActivity) getContext();
                        ac.updateOrientation();
                    }
                }
            });
            ith.show();
        }
    }

    @Override
    public void onNewLine(OutlineInputView view, String value) {
        if (viewModel == null) {
            return;
        }
        viewModel.outlineNewLine(view.data.id, value);
    }

    /**
     * This and the following delegate callbacks have no action in outline mode.
     */
    @Override
    public void onDataViewChangeSize(Size size, int elementIndex) {
    }

    @Override
    public void onDoubleClickSelected(MindElementData mindElementData, Point point) {

    }

    @Override
    public void onSelected(MindElementData mindElementData, Point point) {

    }

    @Override
    public void onSelected(int selectedId, IconElementContent iconContent, MindElementIconCell cell) {
    }

    @Override
    public void openHideNode(int id) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (selectedView == null) {
            return;
        }
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                Rect globalOffset = new Rect();
                Rect rect = new Rect();
                // Checked again because the selection may be cleared during the 100 ms delay.
                if (selectedView == null) {
                    return;
                }
                selectedView.getLocationInWindow(location);
                selectedView.getLocalVisibleRect(globalOffset);
                getLocalVisibleRect(rect);
                int screenHeight = rect.height();

                int viewHeight = globalOffset.height();

                int viewBottom = viewHeight + location[1] + bottomBarHeight;//bottomBar
                int distance = viewBottom - screenHeight;

                if (viewBottom > screenHeight) {
                    scrollView.setScrollY(scrollView.getScrollY() + distance);
                }
            }
        }, 100);
    }

    @Override
    public void onTextSizeChanged(String srcText, int start, int oldLength, int newLength, TextChangeInfo changeInfo) {
        this.viewModel.onTextSizeChanged(srcText, start, oldLength, newLength, GlobalInputTextType.NodeInput, changeInfo);
    }

    @Override
    public void inputDeleteBackward(OutlineInputView view) {
        MindElementData oldData = view.data;
        if (oldData == null) {
            return;
        }

        String oldValue = null;
        if (oldData.textContent != null) {
            oldValue = oldData.textContent.text;
        } else if (oldData.generalizationContent != null) {
            oldValue = oldData.generalizationContent.text;
        }

        if (StringUtils.isEmpty(oldValue)) {
            viewModel.removeNode();
        }
    }

    @Override
    public void onSelected(ElementTypeData toolItemData) {
        Log.d(tag, "onSelected(ElementTypeData data)" + toolItemData.type.name());
        if (toolItemData.type != MindElementType.NODE_OUTLINE_COLOR_STYLE) {
            hideTextColorView();
        }
        hideMorePanel();

        // MORE is the only item that returns early; every other branch falls through to
        // navigationCallback.onSelected at the end.
        if (toolItemData.type == MindElementType.MORE) {
            Log.d(tag, "openMorePanel()");
            this.navigationCallback.onSelected(toolItemData);
            return;
        } else if (toolItemData.type == MindElementType.DOWN_KEYBOARD || toolItemData.type == MindElementType.OUTLINE) {
            hideBottomOperateView();
            if (this.selectedView != null && this.selectedView instanceof OutlineInputView) {
                OutlineInputView inputView = (OutlineInputView) this.selectedView;
                KeyboardUtils.hideKeyboard(inputView.getInputTextView());
            }
        } else if (toolItemData.type == MindElementType.NODE_BOLD_STYLE) {
            // Reads whether the selected range is already bold and broadcasts the opposite. If the
            // element has neither text nor generalization content, the broadcast goes out without
            // a value extra.
            if (selectedView != null && selectedView.data != null) {
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD");
                if (selectedView.data.textContent != null) {
                    int startIndex = getInputSelectionStart(selectedView.data.id);
                    int endIndex = getInputSelectionEnd(selectedView.data.id);
                    boolean isBold = selectedView.data.textContent.getTextBold(startIndex, endIndex);
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE", !isBold);
                } else if (selectedView.data.generalizationContent != null) {
                    int startIndex = getInputSelectionStart(selectedView.data.id);
                    int endIndex = getInputSelectionEnd(selectedView.data.id);
                    boolean isBold = selectedView.data.generalizationContent.getTextBold(startIndex, endIndex);
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE", !isBold);
                }
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        } else if (toolItemData.type == MindElementType.NODE_ITALICS_STYLE) {
            // Same toggle as bold, using the italics flag over the current selection range.
            if (selectedView != null && selectedView.data != null) {
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS");
                if (selectedView.data.textContent != null) {
                    int startIndex = getInputSelectionStart(selectedView.data.id);
                    int endIndex = getInputSelectionEnd(selectedView.data.id);
                    boolean isItalics = selectedView.data.textContent.getTextItalics(startIndex, endIndex);
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE", !isItalics);
                } else if (selectedView.data.generalizationContent != null) {
                    int startIndex = getInputSelectionStart(selectedView.data.id);
                    int endIndex = getInputSelectionEnd(selectedView.data.id);
                    boolean isItalics = selectedView.data.generalizationContent.getTextItalics(startIndex, endIndex);
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE", !isItalics);
                }
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        } else if (toolItemData.type == MindElementType.NODE_STRIKETHROUGH_STYLE) {
            // Same toggle as bold, using the strikethrough flag.
            if (selectedView != null && selectedView.data != null) {
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH");
                if (selectedView.data.textContent != null) {
                    int startIndex = getInputSelectionStart(selectedView.data.id);
                    int endIndex = getInputSelectionEnd(selectedView.data.id);
                    boolean isStrikethrough = selectedView.data.textContent.getTextStrikethrough(startIndex, endIndex);
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE", !isStrikethrough);
                } else if (selectedView.data.generalizationContent != null) {
                    int startIndex = getInputSelectionStart(selectedView.data.id);
                    int endIndex = getInputSelectionEnd(selectedView.data.id);
                    boolean isStrikethrough = selectedView.data.generalizationContent.getTextStrikethrough(startIndex, endIndex);
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE", !isStrikethrough);
                }
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        } else if (toolItemData.type == MindElementType.NODE_OUTLINE_COLOR_STYLE) {
            // The numbers 0, 1 and 2 are what selected() later maps to the text, background and
            // shadow color targets.
            showTextColorView(0);
        } else if (toolItemData.type == MindElementType.NODE_OUTLINE_TEXT_BG_COLOR_STYLE) {
            showTextColorView(1);
        } else if (toolItemData.type == MindElementType.NODE_OUTLINE_TEXT_SHADOW_COLOR_STYLE) {
            showTextColorView(2);
        } else if (toolItemData.type == MindElementType.NODE_OUTLINE_CONTENT_GENERALIZATION_STYLE) {
            // Adding a summary is left entirely to the view model.
            viewModel.addGeneralizationContentForOutline();
        }
        this.navigationCallback.onSelected(toolItemData);
    }

    public void removeElementView(MindElementData data) {
        // Any line view for this id is removed first, even when no element view exists for it.
        this.removeLineView(data);
        if (!viewsById.containsKey(data.id)) {
            return;
        }
        BaseElementView view = viewsById.get(data.id);
        if (view == null) {
            return;
        }
        viewsById.remove(data.id);
        elementViews.remove(view);
        // The view is only detached if it still belongs to contentLayout; either way it is dropped
        // from both collections.
        if (view.getParent() == contentLayout) {
            contentLayout.removeView(view);
        }
    }

    public void removeLineView(MindElementData data) {
        if (lineViewsById.containsKey(data.id)) {
            // Line views are detached from whatever parent holds them, not only from
            // contentLayout.
            OutlineMakeLineView lineView = lineViewsById.get(data.id);
            if (lineView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) lineView.getParent();
                viewGroup.removeView(lineView);
            }
            lineViewsById.remove(data.id);
        }
    }

    //底部栏
    private void ensureBottomOperateView() {
        // Created once, on first use, and pinned to the bottom of the frame; its callback is this
        // view, so its taps arrive in onSelected.
        if (bottomOperateView != null) {
            return;
        }
        bottomOperateView = new MindBottomOperateView(this.getContext(), new Rect(0, 0, AppUiUtils.getScreenWidth(), bottomBarHeight), EditMode.OUTLINE);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
        lp3.gravity = Gravity.BOTTOM;
        addView(bottomOperateView, lp3);
        bottomOperateView.callback = this;
    }

    public void hideToolbar() {
        hideBottomOperateView();
    }

    public void showToolbar(int selectedNodeId) {
        // The id argument is not used; the toolbar is created if needed and made visible.
        ensureBottomOperateView();
        bottomOperateView.setVisibility(VISIBLE);
    }

    private void showTextColorView(int type) {
        // The color bar only opens while the bottom toolbar is visible.
        if (bottomOperateView == null || bottomOperateView.getVisibility() == GONE) {
            return;
        }
        if (textColorView == null) {
            textColorView = new BottomTextColorView(this.getContext(), new Rect(0, 0, AppUiUtils.getScreenWidth(), bottomBarHeight));
            textColorView.colorListener = this;
            textColorView.selectedColor = type;
            LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
            lp0.gravity = Gravity.BOTTOM;
            // On first creation the bar is placed directly above the toolbar by using the
            // toolbar's current height as its bottom margin.
            lp0.bottomMargin = bottomOperateView.getHeight();

            addView(textColorView, lp0);
        } else {
            // On later calls the bar toggles: a visible bar is hidden, and a hidden one reopens
            // with the requested type.
            if (textColorView.getVisibility() == VISIBLE) {
                hideTextColorView();
            } else {
                textColorView.selectedColor = type;
                textColorView.setVisibility(VISIBLE);
            }
        }
    }

    private void hideBottomOperateView() {
        if (bottomOperateView != null) {
            bottomOperateView.setVisibility(GONE);
        }
    }

    private void hideTextColorView() {
        if (textColorView == null) {
            return;
        }
        if (textColorView != null && textColorView.getVisibility() != GONE) {
            textColorView.setVisibility(GONE);
        }
    }

    private void hideMorePanel() {
        if (morePanelView == null) {
            return;
        }
        morePanelView.setVisibility(GONE);
    }

    @Override
    public void selected(int color, boolean isVipColor, int type) {
        if (selectedView == null || selectedView.data == null) {
            return;
        }

        boolean hasVip = MindMe.get().isUpgrade();
        if (isVipColor && !hasVip) {
            //跳转会员
            AppUiUtils.createUpgradeDialog();
            return;
        }

        int value = ColorTargetType.TEXT.getValue();
        if (type == 0) {
            value = ColorTargetType.TEXT.getValue();
        } else if (type == 1) {
            value = ColorTargetType.TEXT_BG.getValue();
        } else if (type == 2) {
            value = ColorTargetType.TEXT_SHADOW.getValue();
        }

        //发送消息去选中的View中改颜色
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE", value);
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE", color);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    @Override
    public void exitEditing() {

    }

    /**
     * The flag is stored so that views added later also get it, then applied to every input view
     * already shown.
     */
    public void setOutlineDisplayViewToEdit(boolean canEditor) {
        this.editable = canEditor;
        if (elementViews.isEmpty()) {
            return;
        }

        for (BaseElementView view : elementViews) {
            if (view instanceof OutlineInputView) {
                ((OutlineInputView) view).setInputEditing(editable, false);
            }
        }
    }


    /**
     * Receives every toolbar selection after local handling, including the early-return MORE case.
     */
    public ToolsNavigationBarSelectCallback navigationCallback;


    /**
     * The title bar reports to this view, so its style requests reach changeStyle.
     */
    protected void initTitleView() {
        titleView = new OutlineTitleView(this.getContext(), true);
        titleView.callback = this;
    }

    //设置那个获取选中
    @Override
    public void setSelectOutlineInputView(OutlineInputView selectView) {
        if (selectView != null && !elementViews.contains(selectView)) {
            return;
        }
        hideMorePanel();

        if (this.selectedView != null && selectView == null && this.selectedView instanceof OutlineInputView) {
            KeyboardUtils.hideKeyboard(((OutlineInputView) this.selectedView).getInputTextView());
        }
        this.selectedView = selectView;
        if (selectView == null) {
            viewModel.clearSelected();
            hideBottomOperateView();
        } else {
            // A new selection is reported to the view model and the toolbar is shown again, but
            // only if it has already been created.
            viewModel.onSelected(this.selectedView.data);
            showBottomOperateView();
        }
    }

    /**
     * The scroll view fills the frame below the title strip; contentLayout is its single child,
     * stacking element views vertically.
     */
    private void initScrollContainer() {
        scrollView = new ScrollView(getContext());
        LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp0.topMargin = titleBarHeight;
        addView(scrollView, lp0);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp1.topMargin = AppUiUtils.dpToPx(2);

        //最下面 预留出足够大的空白区域
        contentLayout.setPadding(0, 0, 0, AppUiUtils.dpToPx(60));
        scrollView.addView(contentLayout, lp1);
    }

    /**
     * Does nothing before ensureBottomOperateView has created the toolbar.
     */
    private void showBottomOperateView() {
        if (bottomOperateView != null) {
            bottomOperateView.setVisibility(VISIBLE);
        }
    }
}
