/*
 * Shows a mind-map template in a read-only form of the mind-map editor, with a floating quote
 * button that hands the template to the view model. initData reads the template id from the
 * launching intent, and loadData builds a TemplateMindVM with that id, so the id must be read
 * before loadData runs or the model gets -1. initViews hides the editing controls and adds the
 * quote button, which changMindBackgroundColor restyles later. Hooks for editing content, double
 * clicks and rectangle selection do nothing, while link and remark icons and image previews still
 * respond.
 */
package mind.yushu.com.mindmap.main.template;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hitomi.tilibrary.transfer.Transferee;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapMenuHandler;
import mind.yushu.com.mindmap.main.edit.NodeDragHelper;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.main.edit.tools.LinkPanel;
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.TemplateMindVM;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class TemplateMindActivity extends EditMindmapActivity {
    /**
     * Created in initViews; changMindBackgroundColor dereferences it, so that method must not run
     * before initViews.
     */
    private Button quoteButton;
    /**
     * Stays -1 when the intent, its extras or the key is missing, and is passed unchanged to the
     * view model in loadData.
     */
    private int templateId = -1;

    /**
     * After the base class repaints the board, the button fill follows the background: a dark
     * colour gives the dark-mode fill, any other gives the light-mode fill, and the text colour is
     * the same in both cases.
     */
    @Override
    public void changMindBackgroundColor(int color) {
        super.changMindBackgroundColor(color);
        if (ThemeColors.isDarkColor(color)) {
            quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, 0, ThemeColors.darkModeButtonColor));
            quoteButton.setTextColor(ThemeColors.buttonTextColor);
        } else {
            quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, 0, ThemeColors.lightModeButtonColor));
            quoteButton.setTextColor(ThemeColors.buttonTextColor);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // getInt returns the -1 default when the key is absent or holds a non-int value.
        templateId = bundle.getInt("APP_Definition_ACTION_OPEN_TEMPLATE_ID", -1);
    }

    /**
     * The button sits 10dp below the top and 15dp from the right, is as wide as its text and
     * buttonSize tall; a corner radius of buttonSize / 2 rounds both ends fully, for example 40px
     * tall gives radius 20.
     */
    @Override
    protected void initViews() {
        super.initViews();
        hideDefaultViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = AppUiUtils.dpToPx(10);
        params.rightMargin = AppUiUtils.dpToPx(15);
        quoteButton = new Button(this);
        quoteButton.setPadding(AppUiUtils.dpToPx(15), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(15), AppUiUtils.dpToPx(0));
        quoteButton.setText(AppUiUtils.getString(R.string.Template_Mind_Quote_Title));
        quoteButton.setTextColor(ThemeColors.buttonTextColor);
        quoteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Starts with the light-mode fill until changMindBackgroundColor picks the fill for the
        // actual background.
        quoteButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, 0, ThemeColors.lightModeButtonColor));
        rootLayout.addView(quoteButton, params);
        quoteButton.setElevation(AppUiUtils.dpToPx(5));
        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuoteClicked();
            }
        });
    }


    /**
     * Removes the toolbar, undo/redo, add-node and side controls so the template cannot be edited
     * from the screen chrome.
     */
    private void hideDefaultViews() {
        outlineAndMoreButton.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        backwardButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        addNodeView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);

    }

    private void onQuoteClicked() {
        // The cast holds only because loadData always installs a TemplateMindVM as viewModel.
        TemplateMindVM vm = (TemplateMindVM) viewModel;
        vm.quote();

    }

    /**
     * Left empty so taps never open a content editor on a template node.
     */
    @Override
    protected void updateMindContentView(final MindElementData data, final Point mouseUpPosition) {
        //do nothing
    }

    @Override
    public void onDoubleClickSelected(MindElementData data, Point mouseUpPosition) {
        //do nothing
    }

    /**
     * In Outline display selection is ignored; otherwise it goes to the single-argument
     * onSelected.
     */
    @Override
    public void onSelected(MindElementData value, Point mouseUpPosition) {
        if (displayType == MindDisplayType.Outline) {
            return;
        }

        BaseElementView view = getElementView(value.id);
        onSelected(value);
    }


    @Override
    public void selectedRectInDrawingBoard(final Rect selectedRect) {

    }

    @Override
    public void onDoubleClick(MotionEvent event) {
    }


    /**
     * A null cell or an empty node ends the call; link icons open the link through the view model,
     * remark icons show the remarks panel, and every other icon type falls back to the editor
     * behaviour.
     */
    @Override
    public void onSelected(int id, IconElementContent value, MindElementIconCell cell) {
        if (cell == null) {
            return;
        }
        LineMindTypeNode node = viewModel.getNodeById(id);
        if (node.isEmpty()) {
            return;
        }
        if (cell.displayMode == ElementCellType.LINK) {
            viewModel.editLink(id);
        } else if (cell.displayMode == ElementCellType.REMARKS) {
            showRemarksPanel(node);
        } else {
            super.onSelected(id, value, cell);
        }

    }

    /**
     * Nothing happens unless the node exists and has image content.
     */
    @Override
    protected void showNodeImagePreview(int id, ImageView image) {
        LineMindTypeNode node = viewModel.getNodeById(id);
        if (node.isEmpty()) {
            return;
        }
        if (node.value.imageContent == null) {
            return;
        }
        //set the current selected node id
        if (viewModel.selectedNodeId != id) {
            // The previewed node becomes the selected node before the preview opens.
            viewModel.selectedNodeId = id;
        }
        //preview the node image
        String s = CacheFileManager.get().getImagePath(node.value.imageContent.key);
        BaseElementView view = getElementView(id);
        // Only input-style element views get a preview, because their imageView is what
        // ImageTransferHelper animates from.
        if (view instanceof BaseInputView) {
            //for view transformation
            BaseInputView inputView = (BaseInputView) view;
            ImageTransferHelper helper = new ImageTransferHelper(s, inputView.imageView, this, false);
            helper.setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    // Orientation is re-applied when the preview closes.
                    updateOrientation();
                }
            }).show();
        }
    }

    /**
     * Opens the given mind map in the editor and closes this activity.
     */
    public void openMindmap(long fileID, long valueId, MindType type, NodeLayoutType rootType) {
        // Besides the given ids, type and layout, the editor always gets the CURVE_LINE_2 line
        // layout, style index 3 and file id -1.
        Intent intent = new Intent(this, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", fileID);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", valueId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", type.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", rootType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1);
        startActivity(intent);
        // finish removes the template screen, so Back from the editor does not return to it.
        finish();
    }

    @Override
    public void showAddLinkPanel(LineMindTypeNode node) {
        // The panel is centred horizontally and vertically with topMargin = (screen height - panel
        // height) / 2; in portrait it is raised 20dp when half the free height is at least 60dp.
        boolean isLandscape = isLandscape();
        Size size = calculateEditSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
        if (!isLandscape) {
            // Example at density 3: screen 2000px and panel 1000px give h = 1000 and h / 2 = 500 ≥
            // 180, so topMargin = -60 + 500 = 440.
            int h = AppUiUtils.getFullScreenHeight() - size.getHeight();
            if (h / 2 >= AppUiUtils.dpToPx(60)) {
                params.topMargin = -AppUiUtils.dpToPx(20);
            }
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin += (AppUiUtils.getFullScreenHeight() - size.getHeight()) / 2;
        LinkPanel panel = new LinkPanel(this, node, size, false);
        rootLayout.addView(panel, params);
        hideThemePanel();
    }

    @Override
    protected void loadData() {
        // The view model gets the template id right after it is built, before viewDidLoad runs.
        TemplateMindVM vm = new TemplateMindVM(lastSelectedId2, mapId, mindType, nodeLayoutType);
        viewModel = vm;
        vm.setTemplateId(templateId);
        // The delegate and both helpers are wired to the same view model before viewDidLoad, so
        // callbacks fired while loading reach this activity.
        viewModel.delegate = this;
        bottomInsetHelper = new EditMindmapMenuHandler(viewModel, this);
        drawingBoardTouchHandler = new NodeDragHelper(this, viewModel);
        viewModel.viewDidLoad();
    }
}
