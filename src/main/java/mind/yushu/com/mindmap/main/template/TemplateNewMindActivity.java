/*
 * Shows a mind-map template read-only, on top of the editor activity it extends. It hides the
 * editing toolbar and adds quote, outline, collect and play buttons along the top right, and
 * routes taps so that most edit gestures do nothing or open previews instead. initData reads the
 * template id from the intent, and loadData hands that same id to a TemplateNewMindVM opened in
 * sheet page mode. Quoting, collecting and the play labels all reuse the id. The collected state
 * sits in a static flag that the collect button toggles and that changMindBackgroundColor reads to
 * tint the icon.
 */
package mind.yushu.com.mindmap.main.template;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hitomi.tilibrary.transfer.Transferee;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapMenuHandler;
import mind.yushu.com.mindmap.main.edit.NodeDragHelper;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.main.edit.outline.TemplateOutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.tools.LinkPanel;
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper;
import mind.yushu.com.mindmap.main.edit.tools.playmind.CellLabelData;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectTemplatePacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.TemplateNewMindVM;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;

/**
 * The editor subclass used for template viewing; buttons created in initViews are later read by
 * setMindType, changMindBackgroundColor and the show/hide methods, so those must run after
 * initViews or the fields are still null.
 */
public class TemplateNewMindActivity extends EditMindmapActivity {
    private MindButton outlineButton;
    private Button quoteButton;
    private MindButton collectButton;
    /**
     * Icon tint for the uncollected state, chosen by changMindBackgroundColor from the background
     * brightness; it stays 0 until that method has run.
     */
    private int tintColor;
    /**
     * Static, so one value is shared by every instance in the process and survives between
     * openings; nothing in this class loads it from the server.
     */
    public static boolean isCollected;
    /**
     * Null if the intent or its extras are missing, and empty if the extra key is absent.
     */
    private String templateId;

    @Override
    protected boolean isTemplateMode() {
        return true;
    }

    @Override
    protected void updateMindContentView(MindElementData mindData, Point contentSize) {
        // Outside sheet page mode content-size updates are dropped, so the base map view is not
        // resized.
        if (viewModel.isSheetPageMode())
            super.updateMindContentView(mindData, contentSize);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // The empty default means a missing extra gives "" rather than null.
        templateId = bundle.getString("APP_Definition_ACTION_OPEN_TEMPLATE_ID", "");
    }

    /**
     * Applied once in initViews and again after the base mindmapDisplayView call, since the
     * template screen never shows these editor controls.
     */
    private void hideToolButtons() {
        forwardButton.setVisibility(View.GONE);
        addNodeView.setVisibility(View.GONE);
        backwardButton.setVisibility(View.GONE);
        outlineAndMoreButton.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        addNodeView.setVisibility(View.GONE);
        AppUiUtils.hideView(themePanel);
    }

    @Override
    protected void initViews() {
        // Block screenshots and screen recording of the template
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.initViews();

        hideToolButtons();

        String quoteTitle = AppUiUtils.getString(R.string.Template_Mind_Quote_Title);
        int edge = 15;

        // The quote button is a pill whose width is the measured title width plus 30dp of padding
        // and whose height is the shared buttonSize; a corner radius of buttonSize / 2 rounds both
        // ends fully.
        Size size = MindElementCalculation.caluleText(quoteTitle, 14, false);
        FrameLayout.LayoutParams quoteLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(30) + size.getWidth(), buttonSize);
        quoteLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        quoteLayoutParams.topMargin = AppUiUtils.dpToPx(10);
        quoteLayoutParams.rightMargin = AppUiUtils.dpToPx(edge);

        quoteButton = new Button(this);
        quoteButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        quoteButton.setText(quoteTitle);
        quoteButton.setTextColor(ThemeColors.buttonTextColor);
        quoteButton.setPadding(0, 0, 0, 0);
        quoteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, 0, ThemeColors.lightButtonBackground));
        rootLayout.addView(quoteButton, quoteLayoutParams);
        quoteButton.setElevation(AppUiUtils.dpToPx(5));
        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quoteTemplate();
            }
        });

        // Buttons are laid out right to left, each one left of the previous
        int direction = quoteLayoutParams.rightMargin + quoteLayoutParams.width + AppUiUtils.dpToPx(10);
        // Worked margins at density 2 with a 200px title: quote rightMargin 30px and width
        // 60+200=260px, so direction = 30+260+20 = 310px for the outline button, then
        // 310+buttonSize+20 for collect, then that plus buttonSize+20 for the play button.
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams7.gravity = Gravity.RIGHT;
        layoutParams7.rightMargin = direction;
        layoutParams7.topMargin = quoteLayoutParams.topMargin;

        outlineButton = new MindButton(this);
        outlineButton.setBackgroundColor(ThemeColors.toolBackground);
        outlineButton.setImageResource(R.mipmap.mind_outline);
        outlineButton.setScaleType(ImageView.ScaleType.FIT_XY);
        outlineButton.setPadding(AppUiUtils.dpToPx(6));
        outlineButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.toolTint)));
        outlineButton.applyBackground(buttonSize / 2, 0,
                ThemeColors.darkButtonBackground, ThemeColors.toolStroke);
        outlineButton.setShadow(AppUiUtils.dpToPx(5));
        // The OUTLINE type tag is what onSelected(ElementTypeData) matches to toggle the display
        // type, and callback = this routes the tap there.
        outlineButton.setData(new ElementTypeData(MindElementType.OUTLINE));
        outlineButton.callback = this;
        rootLayout.addView(outlineButton, layoutParams7);

        direction = direction + layoutParams7.width + AppUiUtils.dpToPx(10);
        FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams8.gravity = Gravity.RIGHT;
        layoutParams8.rightMargin = direction;
        layoutParams8.topMargin = quoteLayoutParams.topMargin;

        collectButton = new MindButton(this);
        collectButton.setBackgroundColor(ThemeColors.toolBackground);
        collectButton.setImageResource(R.mipmap.mind_collection_bold);
        collectButton.setScaleType(ImageView.ScaleType.FIT_XY);
        collectButton.setPadding(AppUiUtils.dpToPx(6));
        collectButton.setShadow(AppUiUtils.dpToPx(5));
        collectButton.applyBackground(buttonSize / 2, 0,
                ThemeColors.darkButtonBackground, ThemeColors.toolStroke);
        rootLayout.addView(collectButton, layoutParams8);
        direction = direction + layoutParams8.width + AppUiUtils.dpToPx(10);

        // Unlike the outline button, collect uses a plain click listener rather than the callback,
        // so onSelected(ElementTypeData) never sees it.
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag flips and the tint updates before any network reply; the request
                // callbacks only log, so the flag keeps its new value whatever the server answers.
                TemplateNewMindActivity.isCollected = !TemplateNewMindActivity.isCollected;
                collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(isCollected ? ThemeColors.collectedTintColor : tintColor)));
                if (isCollected) {
                    collectTemplate();
                } else {
                    cancelCollection();
                }
            }
        });

        // The base class must give addNoteButton CopyableLayoutParams, or this cast throws.
        CopyableLayoutParams lp = (CopyableLayoutParams) addNoteButton.getLayoutParams();
        // Moves the base class's note button to the slot left of collect and turns it into the
        // play button by swapping its icon.
        lp.gravity = Gravity.RIGHT;
        lp.rightMargin = direction;
        lp.topMargin = quoteLayoutParams.topMargin;
        addNoteButton.setLayoutParams(lp);
        addNoteButton.setImageResource(R.mipmap.mind_play_bold);
        addNoteButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    protected void initOutlineView() {
        // Built lazily once; later calls keep the existing outline view.
        if (outlineView != null)
            return;

        outlineView = new TemplateOutlineDisplayView(this, false);
        outlineView.navigationCallback = this;
        outlineView.viewModel = viewModel;
        rootLayout.addView(outlineView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showEditControls() {
        // Replaces the base edit controls with the viewer set: editing and navigation controls
        // hidden, back, play, collect, quote and outline shown.
        AppUiUtils.hideView(addNodeView);
        AppUiUtils.hideView(forwardButton);
        AppUiUtils.hideView(leftButton);
        AppUiUtils.hideView(backwardButton);
        AppUiUtils.hideView(outlineAndMoreButton);
        AppUiUtils.hideView(tabLayout);
        AppUiUtils.hideView(themePanel);

        AppUiUtils.showView(backButton);
        AppUiUtils.showView(addNoteButton);
        AppUiUtils.showView(collectButton);
        AppUiUtils.showView(quoteButton);
        AppUiUtils.showView(outlineButton);
    }

    @Override
    public void onQuitPlayComplete() {
        super.onQuitPlayComplete();
        // Play mode hides the toolbar through hideToolbarViews, so leaving it must bring the
        // viewer buttons back.
        showEditControls();
    }

    @Override
    public void hideToolbarViews() {
        // Hides everything, including the three buttons this class adds, so a full-screen mode
        // shows no chrome.
        AppUiUtils.hideView(addNodeView);
        AppUiUtils.hideView(backButton);
        AppUiUtils.hideView(forwardButton);
        AppUiUtils.hideView(leftButton);
        AppUiUtils.hideView(backwardButton);
        AppUiUtils.hideView(outlineAndMoreButton);
        AppUiUtils.hideView(tabLayout);
        AppUiUtils.hideView(addNoteButton);
        AppUiUtils.hideView(themePanel);
        AppUiUtils.hideView(collectButton);
        AppUiUtils.hideView(quoteButton);
        AppUiUtils.hideView(outlineButton);
    }

    @Override
    public void openOutlineDisplayView() {
        // The outline view fills the root layout, so the top-right buttons are hidden as well to
        // keep them off it.
        super.openOutlineDisplayView();
        AppUiUtils.hideView(collectButton);
        AppUiUtils.hideView(quoteButton);
        AppUiUtils.hideView(outlineButton);
    }

    @Override
    public void showAddLinkPanel(LineMindTypeNode node) {
        // Landscape is treated as the keyboard case, and no upward nudge is applied then.
        boolean isShowKeyboard = isLandscape();

        Size size = calculateEditSize();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());

        // Example: a 2000px screen and a 1200px panel give heightDiff 400; in portrait, if 400 is
        // at least 60dp, topMargin starts at -20dp and then gains 400, so the panel sits 20dp
        // above true center.
        int heightDiff = (AppUiUtils.getFullScreenHeight() - size.getHeight()) / 2;
        if (!isShowKeyboard && heightDiff >= AppUiUtils.dpToPx(60)) {
            layoutParams.topMargin = -AppUiUtils.dpToPx(20);
        }

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin += (AppUiUtils.getFullScreenHeight() - size.getHeight()) / 2;

        LinkPanel itemListsPanel = new LinkPanel(this, node, size, false);
        rootLayout.addView(itemListsPanel, layoutParams);
        hideThemePanel();
    }

    @Override
    public void onSelected(MindElementData element, Point pos) {
        // Node taps are ignored while the outline is displayed.
        if (displayType == MindDisplayType.Outline)
            return;

        // Sheet page mode keeps the editor's point-based handling; otherwise only the
        // single-argument selection is applied.
        if (viewModel.isSheetPageMode()) {
            super.onSelected(element, pos);
        } else {
            BaseElementView cell = getElementView(element.id);
            onSelected(element);
        }
    }

    /**
     * Left empty so double-tapping a node opens no text editing.
     */
    @Override
    public void onDoubleClickSelected(MindElementData element, Point pos) {

    }

    @Override
    public void setMindType(MindType mindType) {
        super.setMindType(mindType);

        // Called after initViews, so all three buttons already have FrameLayout params; they are
        // changed in place.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) quoteButton.getLayoutParams();
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) outlineButton.getLayoutParams();
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) collectButton.getLayoutParams();

        // Only these two map types keep the outline button, with collect placed one button plus
        // 10dp to its left; the play button keeps its initViews slot.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            AppUiUtils.showView(outlineButton);
            lp3.rightMargin = lp2.rightMargin + lp2.width + AppUiUtils.dpToPx(10);
        } else {
            // Without the outline button, the play button takes the collect button's place
            AppUiUtils.hideView(outlineButton);

            // The play button must copy collect's margins before collect is moved, because lp3 is
            // changed just below.
            CopyableLayoutParams lp4 = (CopyableLayoutParams) addNoteButton.getLayoutParams();
            lp4.gravity = Gravity.RIGHT;
            lp4.rightMargin = lp3.rightMargin;
            lp4.topMargin = lp3.topMargin;
            addNoteButton.setLayoutParams(lp4);

            // Collect then takes the outline button's original slot, one quote width plus 10dp
            // left of the quote button's margin.
            lp3.rightMargin = lp.rightMargin + lp.width + AppUiUtils.dpToPx(10);
        }
    }

    @Override
    public void changMindBackgroundColor(int backgroundColor) {
        // Picks the dark or light quote background and the uncollected tint from the background
        // brightness, then reapplies the collect tint from the static flag so both states match
        // the new theme.
        super.changMindBackgroundColor(backgroundColor);
        collectButton.setDarkColor(backgroundColor);

        if (ThemeColors.isDarkColor(backgroundColor)) {
            quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, 0,
                    ThemeColors.darkButtonBackground));
            quoteButton.setTextColor(ThemeColors.buttonTextColor);
            tintColor = ThemeColors.darkTintColor;
        } else {
            quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, 0,
                    ThemeColors.lightButtonBackground));
            quoteButton.setTextColor(ThemeColors.buttonTextColor);
            tintColor = ThemeColors.lightTintColor;
        }

        // Guarded against null, unlike collectButton, in case this runs before the outline button
        // exists.
        if (outlineButton != null) {
            outlineButton.setDarkColor(backgroundColor);
        }

        collectButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(isCollected ? ThemeColors.collectedTintColor : tintColor)));
    }

    @Override
    public void mindContentDisplay(CGRect displayRect) {
        super.mindContentDisplay(displayRect);
    }

    @Override
    public void mindmapDisplayView() {
        // The base display call can bring editor controls back, so they are hidden again and the
        // viewer buttons shown.
        super.mindmapDisplayView();
        hideToolButtons();

        AppUiUtils.showView(collectButton);
        AppUiUtils.showView(quoteButton);
        AppUiUtils.showView(outlineButton);

        AppUiUtils.showView(backButton);
        AppUiUtils.showView(addNoteButton);
    }

    /**
     * Left empty so box selection on the drawing board does nothing.
     */
    @Override
    public void selectedRectInDrawingBoard(Rect rect) {

    }

    @Override
    public void onSelected(ElementTypeData data) {
        // Dispatches the typed toolbar buttons; any type not listed here is ignored.
        MindElementType elementType = data.type;
        if (elementType == MindElementType.OUTLINE) {
            viewModel.onChangeMindDisplayType();
        } else if (elementType == MindElementType.QUIT) {
            onBackPressed();
        } else if (elementType == MindElementType.MIND_TEMPLATE_QUOTE) {
            quoteTemplate();
        } else if (elementType == MindElementType.PLAY_MINDMAP) {
            showPlaySettingPanel();
        }
    }

    @Override
    protected CellLabelData createCellLabelData() {
        // Play labels carry the template id in the quaternary field.
        CellLabelData playModel = new CellLabelData();
        playModel.setQuaternary(templateId);
        return playModel;
    }

    public void quoteTemplate() {
        ((TemplateNewMindVM) viewModel).quote(templateId);
    }

    @Override
    protected void loadData() {
        // The base editor fields supply the ids, type and layout, and the template id serves as
        // both template id and sheet id.
        viewModel = new TemplateNewMindVM(lastSelectedId2,
                mapId, mindType, nodeLayoutType);
        ((TemplateNewMindVM) viewModel).setTemplateId(templateId);
        ((TemplateNewMindVM) viewModel).setSheetId(templateId);

        viewModel.delegate = this;
        bottomInsetHelper = new EditMindmapMenuHandler(viewModel, this);
        drawingBoardTouchHandler = new NodeDragHelper(this, viewModel);

        // Sheet page mode is switched on before viewDidLoad so loading already happens in that
        // mode.
        viewModel.setSheetPageMode(true);
        viewModel.viewDidLoad();

        // Opens the template in the bottom sheet page with an empty second argument and MODE_0.
        showSheetPageMode(templateId, "", BottomSheetPageView.Companion.getMODE_0(), viewModel, true);
    }

    @Override
    public void onSelected(int id, IconElementContent data, MindElementIconCell view) {
        // In sheet page mode the editor's view-only icon menu handles the tap alone.
        if (viewModel.isSheetPageMode()) {
            super.onSelected(id, data, view);
            return;
        }

        // Without a view the cell's display mode cannot be read, so the tap is dropped.
        if (view == null)
            return;

        LineMindTypeNode node = viewModel.getNodeById(id);
        if (node.isEmpty())
            return;

        ElementCellType cellType = view.displayMode;
        // Link and remarks icons open their panels directly; every other icon type falls back to
        // the base handler.
        if (cellType == ElementCellType.LINK) {
            viewModel.editLink(id);
        } else if (cellType == ElementCellType.REMARKS) {
            showRemarksPanel(node);
        } else {
            super.onSelected(id, data, view);
        }
    }

    @Override
    protected void showNodeImagePreview(int nodeId, ImageView imageView) {
        // Returns silently when the node is empty, has no image content, or its view is not a
        // BaseInputView.
        LineMindTypeNode node = viewModel.getNodeById(nodeId);
        if (node.isEmpty())
            return;

        if (node.value.imageContent == null)
            return;

        // The tapped node becomes the selected node before the preview opens.
        if (viewModel.selectedNodeId != nodeId)
            viewModel.selectedNodeId = nodeId;

        String imageKey = node.value.imageContent.key;
        // The cached image path is resolved even when a video ends up being shown instead.
        String path = CacheFileManager.get().getImagePath(imageKey);

        BaseElementView elementView = getElementView(nodeId);
        if (!(elementView instanceof BaseInputView))
            return;

        // In sheet page mode an attached video is shown instead of the image
        if (viewModel.isSheetPageMode()) {
            String videoUrl = node.value.imageContent.videoUrl;
            if (!StringUtils.isEmpty(videoUrl)) {
                // The true flag marks the source as a video; the image path below passes false.
                ImageTransferHelper transferHelper = new ImageTransferHelper(videoUrl,
                        ((BaseInputView) elementView).imageView, this, true);

                transferHelper.setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                    @Override
                    public void onShow() {}

                    @Override
                    public void onDismiss() {
                        // Orientation is restored when either preview closes.
                        updateOrientation();
                    }
                });
                transferHelper.show();
                return;
            }
        }
        ImageTransferHelper transferHelper = new ImageTransferHelper(path,
                ((BaseInputView)elementView).imageView, this, false);

        transferHelper.setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
            @Override
            public void onShow() {}

            @Override
            public void onDismiss() {
                updateOrientation();
            }
        });
        transferHelper.show();
    }

    @Override
    public void onDoubleClick(MotionEvent e) {

    }

    /**
     * Opens the regular editor with a fixed curve line layout, style index 3 and file id -1, then
     * finishes this activity so back does not return to the template.
     */
    public void openEditMindmap(long textInputId, long fileId, MindType mindType, NodeLayoutType nodeLayoutType) {
        Intent intent = new Intent(this, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", textInputId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", fileId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", mindType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", nodeLayoutType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1L);

        startActivity(intent);
        finish();
    }

    private static void doNothing() {
    }

    /**
     * Takes the fetched template data and discards it; the body only calls doNothing.
     */
    public static void onUploadTemplateGotten(UploadTemplateGetResponseData templateData) {
        doNothing();
    }

    private void cancelCollection() {
        // Runs on the IO controller's queue, not the UI thread; the request carries the template
        // id and an empty second field, and only a successful reply is logged while a failure
        // passes silently.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadCollectTemplatePacketData requestData = new HttpOutboundUploadCollectTemplatePacketData(templateId, "");
                MindFacade.get().sendUploadCancelCollectionTemplateRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData rsp) {
                        if (rsp.isOperationSuccessful()) {
                            LogUtils.d("cancel collection template Success");
                        }
                    }
                }
                        , requestData);
            }
        });
    }

    private void collectTemplate() {
        // Mirrors cancelCollection with the collect request: queued on the IO controller, the
        // template id and an empty field sent, and only success logged.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadCollectTemplatePacketData requestData = new HttpOutboundUploadCollectTemplatePacketData(templateId, "");
                MindFacade.get().sendUploadCollectionTemplateRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData rsp) {
                        if (rsp.isOperationSuccessful()) {
                            LogUtils.d("collection template Success");
                        }
                    }
                }
                        , requestData);
            }
        });
    }
}
