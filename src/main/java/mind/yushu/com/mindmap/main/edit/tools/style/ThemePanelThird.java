/*
 * Shows the style panel for a mind map. It has a scrolling list of map-wide setting rows, and it
 * swaps that list for a per-element editor depending on the colour scope and the selected element
 * of the current data. buildContent builds the scroll view and every row once. setMindData then
 * picks one of four layouts, sets which rows and editors are visible, and for the global scope
 * copies the current values into the rows through bindCellData. Taps come back through onSelected,
 * which matches the row by its NodeStyle.textColor id, may update mindData, and broadcasts an
 * Intent through AppBroadcastManager. The colour panel and the time node overlay sit on top of the
 * list; detachCells hides the rows while either is visible, and the back button with
 * dismissEditors closes them again. setMindData and applyDarkMode do nothing until buildContent
 * has created the rows.
 */
package mind.yushu.com.mindmap.main.edit.tools.style;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mindmap.style.NodeStyle;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorSelectPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.LineEditViewDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.NodeConnectLineEditViewDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextEditViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ColorSelectPanel;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.EncircleLineEditView;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.NodeConnectLineEditView;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.TextEditView;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.TimeNodeTypeView;
import mind.yushu.com.mindmap.main.widget.CustomScrollView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ColorScope;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * One object serves as the delegate for the row cells, the colour panel, the text editor and both
 * line editors, so every user action from this panel's child views lands in one of the overrides
 * below.
 */
@SuppressLint("ValidFragment")
public class ThemePanelThird extends BaseStyleFragment implements TextArrowCellDelegate, LineEditViewDeletage, NodeConnectLineEditViewDeletage, ColorSelectPanelDelegate, TextEditViewDelegate {

    /**
     * Vertical container inside scrollView. It holds the titles, all setting rows and the element
     * editors, which are created on demand and appended after the rows.
     */
    LinearLayout contentLayout;
    /**
     * Created only by createTextEdit, and only when the colour scope is NODE. The methods that use
     * it check for null first, except where noted.
     */
    TextEditView textEditView;
    ColorSelectPanel colorPanel;
    /**
     * Overlay added to rootLayout the first time showTimeNodeTypes runs. Later calls only make it
     * visible again.
     */
    TimeNodeTypeView timeNodeView;
    EncircleLineEditView encircleEditView;
    NodeConnectLineEditView nodeConnectEditView;
    /**
     * Created lazily by showBackButton. dismissEditors treats its visibility as the sign that a
     * sub panel is open.
     */
    MindButton backButton;
    TextView baseTitle;
    TextView advancedTitle;
    CustomScrollView scrollView;
    /**
     * Standard row height in pixels, converted from 34dp once when the object is built. Each row
     * made by createRowParams uses it.
     */
    int itemHeight = AppUiUtils.dpToPx(34);

    /**
     * Each row keeps a NodeStyle whose textColor works as a unique row id, and onSelected
     * dispatches on that id. lineTaperedCell is created only for non-time maps and lineArrowCell
     * only for time maps, so one of the two is always null.
     */
    TextArrowCell fillColorCell;
    TextArrowCell backgroundStripeCell;
    TextArrowCell lineColorCell;
    TextArrowCell timeNodeTypeCell;
    TextArrowCell lineWidthCell;
    TextArrowCell dottedLineCell;
    TextArrowCell lineTaperedCell;
    TextArrowCell lineArrowCell;
    TextArrowCell shadowCell;
    TextArrowCell freeLayoutCell;
    TextArrowCell adsorbentCell;
    TextArrowCell tightModeCell;
    TextArrowCell sameLevelCell;
    TextArrowCell topicFontCell;
    TextArrowCell subTopicFontCell;


    /**
     * Spacing rows for subjects and son subjects. All four are CHANGE_SIZE rows that share one 0
     * to 300 range array.
     */
    TextArrowCell subjectHSpaceCell;
    TextArrowCell subjectVSpaceCell;
    TextArrowCell sonSubjectHSpaceCell;
    TextArrowCell sonSubjectVSpaceCell;

    /**
     * Shows the colour panel, creating it if needed, and aims it at the requested target. Then it
     * hides the rows beneath and closes any open sub editor.
     */
    @Override
    public void openColorPanel(ColorTargetType type) {
        showColorPanel();

        // In the non-compact layout a broadcast also asks for the theme tab to close; the compact
        // layout skips it.
        if (!compact) {
            AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB");
        }
        // The panel receives the current data again here, so it reflects the latest mindData even
        // if it was created earlier.
        colorPanel.setData(mindData);
        colorPanel.setType(type);
        // Must run after showColorPanel. detachCells hides the rows only when the colour panel is
        // already visible, so reversing the order would leave the list showing under the panel.
        detachCells();
        dismissEditors();
        hideMenu();
    }

    /**
     * Shape, full-shape, font family, line layout and layout requests only reveal the back button
     * here. A later back tap then goes through dismissEditors.
     */
    @Override
    public void openShapePanel(MindElementShapeType type) {
        showBackButton();
    }


    @Override
    public void openFullShapePanel(MindElementFullType type) {
        showBackButton();
    }

    @Override
    public void openFontFamilyPanel() {
        showBackButton();
    }

    @Override
    public void openLineLayout() {
        showBackButton();
    }

    @Override
    public void openLayout(NodeLayoutType type) {
        showBackButton();
    }

    /**
     * Switches the text editor to its task tab, closes the colour panel, and hides the back button
     * together with any open sub panel. Nothing happens before the text editor exists.
     */
    @Override
    public void showTaskTab() {
        if (textEditView == null) return;
        textEditView.showTaskTab();
        hideColorPanel();
        dismissEditors();
    }

    /**
     * Same sequence as showTaskTab, but opens the picture tab of the text editor.
     */
    @Override
    public void showPictureTab() {
        if (textEditView == null) return;
        textEditView.showPictureTab();
        hideColorPanel();
        dismissEditors();
    }

    /**
     * Goes through hideColorPanel, so a panel that is missing or already hidden is left alone.
     */
    @Override
    public void closeColorPanel() {
        hideColorPanel();
    }

    /**
     * Same sequence as showTaskTab, but opens the icon tab of the text editor.
     */
    @Override
    public void showIconTab() {
        if (textEditView == null) return;
        textEditView.showIconTab();
        hideColorPanel();
        dismissEditors();
    }

    /**
     * Opens the time node type overlay with the given type preselected. For example, with bounds
     * 400 px high and topOffset 60, the overlay is 340 px high and starts at y = 60, just below
     * the header area.
     */
    public void showTimeNodeTypes(TimeNodeLayoutType type) {
        int top = topOffset;
        if (timeNodeView == null) {
            // On first use the overlay is as wide as bounds and fills the height below topOffset.
            // The local top equals topOffset, so the height and the top margin use the same
            // offset.
            FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(bounds.width(), bounds.height() - top);
            timeNodeView = new TimeNodeTypeView(getContext(), new Rect(0, 0, pp.width, pp.height));
            pp.topMargin = topOffset;
            pp.leftMargin = 0;
            rootLayout.addView(timeNodeView, pp);
        } else {
            timeNodeView.setVisibility(View.VISIBLE);
        }

        // The selection is refreshed on every call, including reuse of an overlay that already
        // exists.
        timeNodeView.setShapeSelected(type);

        // The overlay is visible by this point, so detachCells hides the list. The back button is
        // the only way shown here to close the overlay, through dismissEditors.
        detachCells();
        showBackButton();
    }

    @Override
    protected void buildContent() {
        // Base setup runs before any views are added here.
        super.buildContent();
        scrollView = new CustomScrollView(getContext());

        // Scroll height is bounds height minus topOffset and the status bar height, plus 30dp. For
        // example, with bounds 800, topOffset 100, status bar 60 and 30dp = 60 px, it is 800 - 100
        // - 60 + 60 = 700 px.
        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bounds.height() - topOffset - AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(30));
        pp.topMargin = topOffset;
        rootLayout.addView(scrollView, pp);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The content column starts with the same height as the scroll view that holds it.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pp.height);
        contentParams.topMargin = 0;
        contentParams.leftMargin = 0;
        scrollView.addView(contentLayout, contentParams);

        // The rows must exist before refreshItems runs. setMindData and applyDarkMode also test
        // fillColorCell to learn whether this step has happened.
        buildCells();
        refreshItems();
    }


    /**
     * Rows span the full width at the standard height.
     */
    private LinearLayout.LayoutParams createRowParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
    }

    //公共属性
    private void buildCells() {
        {
            // Section title. It starts from the row params but switches to WRAP_CONTENT height,
            // with a 10dp left and top inset, so it does not take a full 34dp row.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = AppUiUtils.dpToPx(10);
            pp.topMargin = AppUiUtils.dpToPx(10);
            pp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            baseTitle = new TextView(getContext());
            baseTitle.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            baseTitle.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            baseTitle.setText(R.string.Mind_Style_Base_Title);
            contentLayout.addView(baseTitle, pp);
        }

        {
            // Fill colour row, id 0. Its initial backgroundColor is replaced with
            // mindData.backgroundColor by bindCellData. The delegate and line margins are set only
            // after the cell has been added to the layout.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = AppUiUtils.dpToPx(4);
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.COLOR;
            data.textColor = 0;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Fill_Color);
            data.backgroundColor = 0xFFD1CE;
            data.showTopLine = true;
            data.showBottomLine = false;
            fillColorCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(fillColorCell, pp);
            fillColorCell.delegate = this;
            fillColorCell.updateLineMargins();
        }
        //背景条纹
        {
            // Stripe row, id 4. bindCellData copies mindData.stripesType into it.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.COLOR;
            data.textColor = 4;
            data.text = AppUiUtils.getString(R.string.Mind_Mind_Style_Background_Stripe);
            data.backgroundColor = ThemeColors.backgroundColor;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            backgroundStripeCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(backgroundStripeCell, pp);
            backgroundStripeCell.delegate = this;
            backgroundStripeCell.updateLineMargins();
        }
        {
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();

            // On a time map the line colour row becomes COLOR_SELECT with a switch. onSelected
            // then tells switch flips from taps by comparing the switch state with
            // useTimeLineColor. Other maps get a plain colour row, and the label string changes
            // with the map type.
            if (mindType == MindType.TIME_MAP) {
                data.styleCategory = StylePanelType.COLOR_SELECT;
                data.showSwitch = true;
                data.checked = false;
            } else {
                data.styleCategory = StylePanelType.COLOR;
            }
            data.textColor = 1;
            data.text = AppUiUtils.getString(mindType == MindType.TIME_MAP ? R.string.Mind_Style_Line_Color : R.string.Mind_Style_Global_Line_Color);
            data.backgroundColor = 0xFFD1CE;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            lineColorCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(lineColorCell, pp);
            lineColorCell.delegate = this;
            lineColorCell.updateLineMargins();
        }
        {
            // Time node type row, id 8. It is built for every map type but shown only on time
            // maps. Its fontSize field carries an icon resource that starts at the NORMAL layout
            // icon and is replaced from mindData in bindCellData.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.TEXT;
            data.text = AppUiUtils.getString(R.string.Mind_Time_Node_Type);
            data.fontSize = TimeNodeTypeView.iconResourceFor(TimeNodeLayoutType.NORMAL);
            data.textColor = 8;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            data.emphasized = true;
            timeNodeTypeCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(timeNodeTypeCell, createRowParams());
            timeNodeTypeCell.delegate = this;
            timeNodeTypeCell.updateLineMargins();
        }
        {
            // Line width row, id 2. borderWidth holds the current width in pt; it starts at 2 and
            // is overwritten with mindData.globalLineWidth when bound.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.LINE;
            data.textColor = 2;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Line_Width);
            data.fontTag = "pt";
            data.borderWidth = 2;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;

            // Only time maps get an explicit 0 to 40 stroke range. Other maps keep whatever range
            // NodeStyle starts with.
            if (mindData.mindType == MindType.TIME_MAP) {
                data.strokeRange = new float[]{0, 40};
            }


            lineWidthCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(lineWidthCell, pp);
            lineWidthCell.delegate = this;
            lineWidthCell.updateLineMargins();
        }
        {
            // Dotted line switch, id 17. Its initial checked state is replaced with
            // mindData.lineDotted when bound.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.SELECT;
            data.textColor = 17;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Dotted_Line);
            data.checked = true;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            dottedLineCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(dottedLineCell, pp);
            dottedLineCell.delegate = this;
            dottedLineCell.updateLineMargins();
        }
        {
            // Shadow switch, id 18. Its initial checked state is replaced with mindData.lineShadow
            // when bound.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.SELECT;
            data.textColor = 18;
            data.text = AppUiUtils.getString(R.string.Mind_Mind_Style_Shadow);
            data.checked = true;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            shadowCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(shadowCell, pp);
            shadowCell.delegate = this;
            shadowCell.updateLineMargins();
        }

        // Tapered line row with two switches, id 3, only for non-time maps. checked goes with the
        // first label and secondChecked with the second. bindCellData fills them from
        // lineEndThicken and lineThicken, and onSelected sends them under the matching end-thicken
        // and thicken keys. It draws the bottom line that closes the base section.
        if (mindData.mindType != MindType.TIME_MAP) {

            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.TWO_SELECT;
            data.textColor = 3;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Line_Tapered);
            data.firstSwitchText = AppUiUtils.getString(R.string.Line_End);
            data.secondSwitchText = AppUiUtils.getString(R.string.Line_Start);
            data.checked = false;
            data.secondChecked = false;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = true;
            lineTaperedCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(lineTaperedCell, pp);
            lineTaperedCell.delegate = this;
            lineTaperedCell.updateLineMargins();
        }

        // Arrow switch, id 9, only on time maps. Like the tapered row it takes on non-time maps,
        // it draws the bottom line that closes the base section.
        if (mindData.mindType == MindType.TIME_MAP) {
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.SELECT;
            data.textColor = 9;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Line_Arrow_Title);
            data.checked = false;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = true;
            lineArrowCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(lineArrowCell, pp);
            lineArrowCell.delegate = this;
            lineArrowCell.updateLineMargins();
        }

        //////////////////////////////
        // advanced attribute
        //////////////////////////////
        {
            // Second section title, with a larger 14dp top gap to separate it from the base rows.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = AppUiUtils.dpToPx(10);
            pp.topMargin = AppUiUtils.dpToPx(14);
            pp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            advancedTitle = new TextView(getContext());
            advancedTitle.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            advancedTitle.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            advancedTitle.setText(R.string.Mind_Style_Advanced_Title);
            contentLayout.addView(advancedTitle, pp);
        }

        {
            // Free layout switch, id 11. It is 10dp taller than a standard row to fit its
            // subtitle. Its top line spans the full width because it opens the advanced section.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = AppUiUtils.dpToPx(4);

            pp.height = itemHeight + AppUiUtils.dpToPx(10);

            NodeStyle style = new NodeStyle();
            style.styleCategory = StylePanelType.SELECT;
            style.textColor = 11;
            style.text = getString(R.string.branch_free_layout);

            style.checked = false;
            style.showTopLine = true;
            style.topLineFullWidth = true;
            style.showBottomLine = false;

            style.hasSubtitle = true;
            style.subtitle = getString(R.string.Free_drag_layout);

            freeLayoutCell = new TextArrowCell(getContext(), style);
            contentLayout.addView(freeLayoutCell, pp);
            freeLayoutCell.delegate = this;
            freeLayoutCell.updateLineMargins();
        }


        {
            // Tight mode switch, id 19. Its state is loaded from mindData.tightMode when bound.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.SELECT;
            data.textColor = 19;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Tight_Mode_Label);
            data.checked = false;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            tightModeCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(tightModeCell, pp);
            tightModeCell.delegate = this;
            tightModeCell.updateLineMargins();
        }

        {
            // Same-level alignment switch, id 20. Its state is loaded from
            // mindData.sameLevelAlignment when bound.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.SELECT;
            data.textColor = 20;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Same_Level_Alignment_Label);
            data.checked = false;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            sameLevelCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(sameLevelCell, pp);
            sameLevelCell.delegate = this;
            sameLevelCell.updateLineMargins();
        }

        {
            // Free node snapping switch, id 10. Its state is loaded from
            // mindData.freeNodeMoveAdsorbent when bound.
            LinearLayout.LayoutParams pp = createRowParams();
            pp.leftMargin = 0;
            pp.topMargin = 0;
            NodeStyle data = new NodeStyle();
            data.styleCategory = StylePanelType.SELECT;
            data.textColor = 10;
            data.text = AppUiUtils.getString(R.string.Mind_Style_FreeNode_Adsorbent_Title);
            data.checked = false;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            adsorbentCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(adsorbentCell, pp);
            adsorbentCell.delegate = this;
            adsorbentCell.updateLineMargins();
        }

        // A single array instance is assigned as sizeRange to all four spacing rows below.
        final int[] normalSizeRange = new int[]{0, 300};

        {
            // Horizontal subject spacing row, id 13. As in the other CHANGE_SIZE rows, borderWidth
            // holds the current value; it starts at 0 and is loaded from
            // mindData.subjectSpaceHorizontal when bound.
            NodeStyle data = new NodeStyle();
            data.textColor = 13;
            data.styleCategory = StylePanelType.CHANGE_SIZE;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Edit_SubjectLine_Horizontal_Space_Label);
            data.fontTag = "pt";
            data.borderWidth = 0;
            data.sizeRange = normalSizeRange;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            data.emphasized = false;
            subjectHSpaceCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(subjectHSpaceCell, createRowParams());
            subjectHSpaceCell.delegate = this;
            subjectHSpaceCell.updateLineMargins();
        }


        {
            // Vertical subject spacing row, id 14. It is loaded from
            // mindData.subjectSpaceVertical.
            NodeStyle data = new NodeStyle();
            data.textColor = 14;
            data.styleCategory = StylePanelType.CHANGE_SIZE;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Edit_SubjectLine_Vertical_Space_Label);
            data.fontTag = "pt";
            data.borderWidth = 0;
            data.sizeRange = normalSizeRange;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            data.emphasized = false;
            subjectVSpaceCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(subjectVSpaceCell, createRowParams());
            subjectVSpaceCell.delegate = this;
            subjectVSpaceCell.updateLineMargins();
        }

        {
            // Horizontal son subject spacing row, id 15. It is loaded from
            // mindData.sonSubjectSpaceHorizontal.
            NodeStyle data = new NodeStyle();
            data.textColor = 15;
            data.styleCategory = StylePanelType.CHANGE_SIZE;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Edit_SonSubjectLine_Horizontal_Space_Label);
            data.fontTag = "pt";
            data.borderWidth = 0;
            data.sizeRange = normalSizeRange;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            data.emphasized = false;
            sonSubjectHSpaceCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(sonSubjectHSpaceCell, createRowParams());
            sonSubjectHSpaceCell.delegate = this;
            sonSubjectHSpaceCell.updateLineMargins();
        }

        {
            // Vertical son subject spacing row, id 16. It is loaded from
            // mindData.sonSubjectSpaceVertical.
            NodeStyle data = new NodeStyle();
            data.textColor = 16;
            data.styleCategory = StylePanelType.CHANGE_SIZE;
            data.text = AppUiUtils.getString(R.string.Mind_Style_Edit_SonSubjectLine_Vertical_Space_Label);
            data.fontTag = "pt";
            data.borderWidth = 0;
            data.sizeRange = normalSizeRange;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            data.emphasized = false;
            sonSubjectVSpaceCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(sonSubjectVSpaceCell, createRowParams());
            sonSubjectVSpaceCell.delegate = this;
            sonSubjectVSpaceCell.updateLineMargins();
        }

        {
            // Main topic font size row, id 5, a TEXTSIZE row that starts at 18 pt in borderWidth.
            // onSelected broadcasts the chosen borderWidth as the new global subject size.
            NodeStyle data = new NodeStyle();
            data.textColor = 5;
            data.styleCategory = StylePanelType.TEXTSIZE;
            data.text = AppUiUtils.getString(R.string.mind_edit_main_topic_font);
            data.fontTag = "pt";
            data.borderWidth = 18;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = false;
            data.emphasized = false;
            topicFontCell = new TextArrowCell(getContext(), data);
            contentLayout.addView(topicFontCell, createRowParams());
            topicFontCell.delegate = this;
            topicFontCell.updateLineMargins();
        }
        {
            // Sub topic font size row, id 6, starting at 16 pt. As the last row it draws the
            // closing bottom line.
            NodeStyle data = new NodeStyle();
            data.textColor = 6;
            data.styleCategory = StylePanelType.TEXTSIZE;
            data.text = AppUiUtils.getString(R.string.mind_edit_sub_topic_font);
            data.fontTag = "pt";
            data.borderWidth = 16;
            data.showTopLine = true;
            data.topLineFullWidth = false;
            data.showBottomLine = true;
            data.emphasized = true;
            subTopicFontCell = new TextArrowCell(getContext(), data);
            LinearLayout.LayoutParams pp = createRowParams();
            // Leaves 50dp of empty space below the last row inside the scrolling column.
            pp.bottomMargin = AppUiUtils.dpToPx(50);
            contentLayout.addView(subTopicFontCell, pp);
            subTopicFontCell.delegate = this;
            subTopicFontCell.updateLineMargins();
        }
    }

    /**
     * Copies the current mindData values into the row models, then redraws each row with
     * updateState. Only setMindData calls it, and only in the global scope branch.
     */
    private void bindCellData() {
        fillColorCell.data.backgroundColor = mindData.backgroundColor;
        backgroundStripeCell.data.stripesType = mindData.stripesType;
        lineColorCell.data.backgroundColor = mindData.globalLineColor;
        lineColorCell.data.checked = mindData.useTimeLineColor;
        lineWidthCell.data.borderWidth = mindData.globalLineWidth;
        subjectHSpaceCell.data.borderWidth = mindData.subjectSpaceHorizontal;
        subjectVSpaceCell.data.borderWidth = mindData.subjectSpaceVertical;
        sonSubjectHSpaceCell.data.borderWidth = mindData.sonSubjectSpaceHorizontal;
        sonSubjectVSpaceCell.data.borderWidth = mindData.sonSubjectSpaceVertical;


        // The dark colour is applied before updateState so the redraw uses the current theme.
        lineColorCell.setDarkColor(EditMindmapActivity.darkColor);
        fillColorCell.updateState();
        backgroundStripeCell.updateState();
        // The delegate is cleared during updateState so that any callback the cell fires while
        // redrawing its switch reaches no listener. It is restored right after, so real user taps
        // still reach onSelected.
        lineColorCell.delegate = null;
        lineColorCell.updateState();
        lineColorCell.delegate = this;
        lineWidthCell.updateState();
        subjectHSpaceCell.updateState();
        subjectVSpaceCell.updateState();
        sonSubjectHSpaceCell.updateState();
        sonSubjectVSpaceCell.updateState();


        // The optional rows are null-checked because each exists only for one kind of map, or may
        // not have been built.
        if (lineTaperedCell != null) {
            lineTaperedCell.setDarkColor(EditMindmapActivity.darkColor);
            lineTaperedCell.data.checked = mindData.lineEndThicken;
            lineTaperedCell.data.secondChecked = mindData.lineThicken;
            lineTaperedCell.delegate = null;
            lineTaperedCell.updateState();
            lineTaperedCell.delegate = this;
        }
        if (dottedLineCell != null) {
            dottedLineCell.setDarkColor(EditMindmapActivity.darkColor);
            dottedLineCell.data.checked = mindData.lineDotted;
            dottedLineCell.delegate = null;
            dottedLineCell.updateState();
            dottedLineCell.delegate = this;
        }
        if (shadowCell != null) {
            shadowCell.setDarkColor(EditMindmapActivity.darkColor);
            shadowCell.data.checked = mindData.lineShadow;
            shadowCell.delegate = null;
            shadowCell.updateState();
            shadowCell.delegate = this;
        }

        // Free layout and snapping rows get no setDarkColor here, unlike the other switch rows;
        // applyDarkMode does cover them.
        freeLayoutCell.data.checked = mindData.branchNodeFreeLayout;
        freeLayoutCell.delegate = null;
        freeLayoutCell.updateState();
        freeLayoutCell.delegate = this;

        adsorbentCell.data.checked = mindData.freeNodeMoveAdsorbent;
        adsorbentCell.delegate = null;
        adsorbentCell.updateState();
        adsorbentCell.delegate = this;

        tightModeCell.setDarkColor(EditMindmapActivity.darkColor);
        tightModeCell.data.checked = mindData.tightMode;
        tightModeCell.delegate = null;
        tightModeCell.updateState();
        tightModeCell.delegate = this;

        sameLevelCell.setDarkColor(EditMindmapActivity.darkColor);
        sameLevelCell.data.checked = mindData.sameLevelAlignment;
        sameLevelCell.delegate = null;
        sameLevelCell.updateState();
        sameLevelCell.delegate = this;

        if (timeNodeTypeCell != null) {
            // The time node icon follows mindData.timeNodeLayoutType each time the rows are bound.
            timeNodeTypeCell.data.fontSize = TimeNodeTypeView.iconResourceFor(mindData.timeNodeLayoutType);
            timeNodeTypeCell.updateState();
        }
    }


    /**
     * Creates the back button on first use and only shows it on later calls. The tap is routed
     * through onBackButtonClick to dismissEditors.
     */
    private void showBackButton() {
        if (backButton == null) {
            backButton = new MindButton(getContext());
            backButton.setImageResource(R.mipmap.theme_btn_back);
            backButton.setScaleType(ImageView.ScaleType.FIT_XY);
            backButton.setPadding(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(5));
            backButton.applyBackground(0, 0, 0, ThemeColors.backgroundColor);

            FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
            // In compact mode the 30dp button sits 2dp above the top of rootLayout. Otherwise it
            // sits just above topOffset: with topOffset 120 and 30dp = 60 px, 1dp = 2 px, the top
            // margin is 120 - 60 - 2 = 58.
            if (compact) {
                pp.topMargin = -AppUiUtils.dpToPx(2);
            } else {
                pp.topMargin = topOffset - pp.height - AppUiUtils.dpToPx(1);
            }
            pp.leftMargin = AppUiUtils.dpToPx(10);
            rootLayout.addView(backButton, pp);
            // The icon tint follows the activity's darkColor when the button is created.
            // applyDarkMode updates it when the theme changes later.
            if (ThemeColors.isDarkColor(EditMindmapActivity.darkColor)) {
                backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkThemeColor)));
            } else {
                backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightThemeColor)));
            }

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonClick(ThemePanelThird.this);
                }
            });
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void applyDarkMode(int color) {
        if (fillColorCell == null) return;
        fillColorCell.setDarkColor(color);
        backgroundStripeCell.setDarkColor(color);
        lineWidthCell.setDarkColor(color);
        lineColorCell.setDarkColor(color);
        topicFontCell.setDarkColor(color);
        subTopicFontCell.setDarkColor(color);
        adsorbentCell.setDarkColor(color);
        freeLayoutCell.setDarkColor(color);
        tightModeCell.setDarkColor(color);
        sameLevelCell.setDarkColor(color);
        subjectHSpaceCell.setDarkColor(color);
        subjectVSpaceCell.setDarkColor(color);
        sonSubjectHSpaceCell.setDarkColor(color);
        sonSubjectVSpaceCell.setDarkColor(color);

        // Both section titles switch between the dark theme colour and the light text colour,
        // based on whether the given colour counts as dark.
        if (ThemeColors.isDarkColor(color)) {
            baseTitle.setTextColor(ThemeColors.darkThemeColor);
            advancedTitle.setTextColor(ThemeColors.darkThemeColor);
        } else {
            baseTitle.setTextColor(ThemeColors.lightTextColor);
            advancedTitle.setTextColor(ThemeColors.lightTextColor);
        }

        // These rows and editors may be null, either because they belong to one kind of map only
        // or because they are created lazily, so each is checked before use.
        if (dottedLineCell != null) {
            dottedLineCell.setDarkColor(color);
        }
        if (shadowCell != null) {
            shadowCell.setDarkColor(color);
        }
        if (lineTaperedCell != null) {
            lineTaperedCell.setDarkColor(color);
        }
        if (lineArrowCell != null) {
            lineArrowCell.setDarkColor(color);
        }

        if (textEditView != null) {
            textEditView.setDarkColor(color);
        }
        if (colorPanel != null) {
            colorPanel.setDarkColor(color);
        }
        if (timeNodeView != null) {
            timeNodeView.setDarkColor(color);
        }
        if (encircleEditView != null) {
            encircleEditView.setDarkColor(color);
        }
        if (nodeConnectEditView != null) {
            nodeConnectEditView.setDarkColor(color);
        }
        if (timeNodeTypeCell != null) {
            timeNodeTypeCell.setDarkColor(color);
        }
        if (backButton != null) {
            if (ThemeColors.isDarkColor(color)) {
                backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkThemeColor)));
            } else {
                backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightThemeColor)));
            }
        }
    }

    @Override
    public void changeStyle() {
    }

    @Override
    public void setMindData(MindElementData2 data) {
        super.setMindData(data);
        // Data can arrive before buildContent. In that case only the base class sees it, and the
        // next call after the rows exist does the layout.
        if (fillColorCell == null) return;

        if (data.colorScope == ColorScope.GLOBAL) {
            // In the global scope an open colour panel stays up only while it targets the global
            // background. Any other target is closed, because its element no longer applies.
            if (colorPanel != null && colorPanel.styleType != ColorTargetType.GLOBAL_BG) {
                hideColorPanel();
            }
            // Scrolling is turned on only for the global list. Each editor branch turns it off.
            scrollView.setScroll(true);
            setEncircleEditVisible(false);
            setTextEditVisible(false);
            setConnectEditVisible(false);

            fillColorCell.setVisibility(View.VISIBLE);

            baseTitle.setVisibility(View.VISIBLE);
            advancedTitle.setVisibility(View.VISIBLE);

            // The stripe row is set GONE here, even in the global scope.
            backgroundStripeCell.setVisibility(View.GONE);
            lineColorCell.setVisibility(View.VISIBLE);
            lineWidthCell.setVisibility(View.VISIBLE);
            topicFontCell.setVisibility(View.VISIBLE);
            subTopicFontCell.setVisibility(View.VISIBLE);

            AppUiUtils.showView(dottedLineCell);
            AppUiUtils.showView(shadowCell);
            AppUiUtils.showView(lineTaperedCell);
            AppUiUtils.showView(adsorbentCell);

            AppUiUtils.showView(freeLayoutCell);
            AppUiUtils.showView(tightModeCell);
            AppUiUtils.showView(sameLevelCell);
            AppUiUtils.showView(subjectHSpaceCell);
            AppUiUtils.showView(subjectVSpaceCell);
            AppUiUtils.showView(sonSubjectHSpaceCell);
            AppUiUtils.showView(sonSubjectVSpaceCell);

            // The time node type and arrow rows appear only on time maps.
            if (data.mindType == MindType.TIME_MAP) {
                AppUiUtils.showView(timeNodeTypeCell);
                AppUiUtils.showView(lineArrowCell);
            } else {
                AppUiUtils.hideView(timeNodeTypeCell);
                AppUiUtils.hideView(lineArrowCell);
            }

            // Values are bound only once the global rows are visible. The editor branches pass the
            // data to their editor instead.
            bindCellData();
        } else if (!data.selectedElement.isEmpty() && data.selectedElement.type == MindElementType.BAOWEI_VIEW) {
            // The editor is built once, on first use, and only when the scope is NODE and the
            // selection is an encircle element. Later calls reuse it and only make it visible.
            createEncircleEdit();

            scrollView.setScroll(false);
            setEncircleEditVisible(true);
            setTextEditVisible(false);
            setConnectEditVisible(false);

            fillColorCell.setVisibility(View.GONE);
            baseTitle.setVisibility(View.GONE);
            advancedTitle.setVisibility(View.GONE);
            backgroundStripeCell.setVisibility(View.GONE);
            lineColorCell.setVisibility(View.GONE);
            lineWidthCell.setVisibility(View.GONE);
            AppUiUtils.hideView(timeNodeTypeCell);
            topicFontCell.setVisibility(View.GONE);
            subTopicFontCell.setVisibility(View.GONE);

            AppUiUtils.hideView(dottedLineCell);
            AppUiUtils.hideView(shadowCell);
            AppUiUtils.hideView(lineTaperedCell);
            AppUiUtils.hideView(lineArrowCell);
            AppUiUtils.hideView(adsorbentCell);
            AppUiUtils.hideView(freeLayoutCell);
            AppUiUtils.hideView(tightModeCell);
            AppUiUtils.hideView(sameLevelCell);
            AppUiUtils.hideView(subjectHSpaceCell);
            AppUiUtils.hideView(subjectVSpaceCell);
            AppUiUtils.hideView(sonSubjectHSpaceCell);
            AppUiUtils.hideView(sonSubjectVSpaceCell);

            encircleEditView.setData(data);
        } else if (!data.selectedElement.isEmpty() && data.selectedElement.type == MindElementType.NODE_CONNECT_LINE) {
            scrollView.setScroll(false);
            // Built once for NODE scope with a connect line selected. It is handed the mindData
            // field rather than the parameter.
            createNodeConnectEdit();
            setEncircleEditVisible(false);
            setTextEditVisible(false);
            setConnectEditVisible(true);
            nodeConnectEditView.setData(mindData);

            fillColorCell.setVisibility(View.GONE);
            baseTitle.setVisibility(View.GONE);
            advancedTitle.setVisibility(View.GONE);
            backgroundStripeCell.setVisibility(View.GONE);
            lineColorCell.setVisibility(View.GONE);
            lineWidthCell.setVisibility(View.GONE);
            AppUiUtils.hideView(timeNodeTypeCell);
            topicFontCell.setVisibility(View.GONE);
            subTopicFontCell.setVisibility(View.GONE);

            AppUiUtils.hideView(dottedLineCell);
            AppUiUtils.hideView(shadowCell);
            AppUiUtils.hideView(lineTaperedCell);
            AppUiUtils.hideView(lineArrowCell);
            AppUiUtils.hideView(adsorbentCell);
            AppUiUtils.hideView(freeLayoutCell);
            AppUiUtils.hideView(tightModeCell);
            AppUiUtils.hideView(sameLevelCell);
            AppUiUtils.hideView(subjectHSpaceCell);
            AppUiUtils.hideView(subjectVSpaceCell);
            AppUiUtils.hideView(sonSubjectHSpaceCell);
            AppUiUtils.hideView(sonSubjectVSpaceCell);
        } else {
            scrollView.setScroll(false);
            // The text editor is the fallback for any other selection in NODE scope, and is
            // created on first use.
            createTextEdit();
            setTextEditVisible(true);
            setEncircleEditVisible(false);
            setConnectEditVisible(false);

            fillColorCell.setVisibility(View.GONE);
            baseTitle.setVisibility(View.GONE);
            advancedTitle.setVisibility(View.GONE);
            backgroundStripeCell.setVisibility(View.GONE);
            lineColorCell.setVisibility(View.GONE);
            lineWidthCell.setVisibility(View.GONE);
            AppUiUtils.hideView(timeNodeTypeCell);
            AppUiUtils.hideView(lineArrowCell);
            topicFontCell.setVisibility(View.GONE);
            subTopicFontCell.setVisibility(View.GONE);

            AppUiUtils.hideView(dottedLineCell);
            AppUiUtils.hideView(shadowCell);
            AppUiUtils.hideView(lineTaperedCell);
            AppUiUtils.hideView(adsorbentCell);
            AppUiUtils.hideView(freeLayoutCell);
            AppUiUtils.hideView(tightModeCell);
            AppUiUtils.hideView(sameLevelCell);
            AppUiUtils.hideView(subjectHSpaceCell);
            AppUiUtils.hideView(subjectVSpaceCell);
            AppUiUtils.hideView(sonSubjectHSpaceCell);
            AppUiUtils.hideView(sonSubjectVSpaceCell);

            textEditView.setData(data);
        }
        // An existing colour panel is refreshed even when hidden, so reopening it shows current
        // data.
        if (colorPanel != null) {
            colorPanel.setData(data);
        }
        // The branches above have just made rows visible again. detachCells hides them once more
        // if the colour panel or the time node overlay is still open.
        detachCells();
    }

    @Override
    public void openDefaultPanel() {
        hideColorPanel();
        dismissEditors();

    }

    @Override
    public void clearContent() {
        if (textEditView != null) {
            textEditView.removeAllViews();
        }
    }

    /**
     * Each of these visibility helpers does nothing if its editor has not been created yet.
     */
    private void setConnectEditVisible(boolean visible) {
        if (nodeConnectEditView == null) return;
        nodeConnectEditView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTextEditVisible(boolean visible) {
        if (textEditView == null) return;
        // Hiding the text editor also closes the back button and its sub panels first, so no sub
        // panel is left open behind a hidden editor.
        if (!visible) {
            dismissEditors();
        }
        textEditView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setEncircleEditVisible(boolean visible) {
        if (encircleEditView == null) return;
        encircleEditView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onColorSelected(int color, ColorTargetType type) {

    }

    @Override
    public void onCloseColorPanel() {
        setMindData(mindData);
    }

    @Override
    public void onSelected(NodeStyle data) {
        // Fill colour row: it opens the colour panel for the global background.
        if (data.textColor == fillColorCell.data.textColor) {
            openColorPanel(ColorTargetType.GLOBAL_BG);
        } else if (data.textColor == lineColorCell.data.textColor) {
            // On a time map the line colour row has both a switch and a tap area. If the incoming
            // checked state differs from mindData.useTimeLineColor, the switch was flipped. If it is
            // equal, the row itself was tapped and the colour panel opens.
            if (data.checked != mindData.useTimeLineColor) {
                Intent changeLineColorModeIntent = new Intent();
                changeLineColorModeIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE");
                mindData.useTimeLineColor = data.checked;
                changeLineColorModeIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE_VALUE", mindData.useTimeLineColor);
                AppBroadcastManager.getInstance().sendBroadcast(changeLineColorModeIntent);
            } else {
                openColorPanel(ColorTargetType.LINE);
            }
        } else if (lineWidthCell != null && data.textColor == lineWidthCell.data.textColor) {
            // Line width is written to mindData first, and the extra is then read back from
            // mindData, so both hold the same value.
            Intent changeLineWidthIntent = new Intent();
            changeLineWidthIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH");
            mindData.globalLineWidth = data.borderWidth;
            changeLineWidthIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE", mindData.globalLineWidth);
            AppBroadcastManager.getInstance().sendBroadcast(changeLineWidthIntent);
        } else if (lineTaperedCell != null && data.textColor == lineTaperedCell.data.textColor) {
            // Both tapered switches are always sent together in one intent, whichever one changed.
            Intent lineIntent = new Intent();
            lineIntent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_THICKEN");
            lineIntent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_THICKEN_VALUE", data.secondChecked);
            lineIntent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_END_THICKEN_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(lineIntent);
        } else if (data.textColor == topicFontCell.data.textColor) {
            // Main and sub topic font sizes use different actions but share one value key, and
            // carry the row's borderWidth.
            Intent changeFintSizeIntent = new Intent();
            changeFintSizeIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SUBJECT_FONT_SIZE");
            changeFintSizeIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(changeFintSizeIntent);
        } else if (data.textColor == subTopicFontCell.data.textColor) {
            Intent changeFintSizeIntent = new Intent();
            changeFintSizeIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SON_SUBJECT_FONT_SIZE");
            changeFintSizeIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(changeFintSizeIntent);
        } else if (timeNodeTypeCell != null && data.textColor == timeNodeTypeCell.data.textColor) {
            // Opens the time node overlay with the map's current layout type preselected.
            showTimeNodeTypes(mindData.timeNodeLayoutType);
        } else if (lineArrowCell != null && data.textColor == lineArrowCell.data.textColor) {
            // The arrow choice is broadcast only; mindData is not changed here.
            Intent lineArrowIntent = new Intent();
            lineArrowIntent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_ARROW");
            lineArrowIntent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_ARROW_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(lineArrowIntent);
        } else if (adsorbentCell != null && data.textColor == adsorbentCell.data.textColor) {
            // For snapping, free layout, tight mode and same-level alignment, the broadcast is
            // sent first and mindData is updated afterwards, so later bindCellData calls show the
            // new state.
            Intent changeFreeAbsorbentIntent = new Intent();
            changeFreeAbsorbentIntent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT");
            changeFreeAbsorbentIntent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(changeFreeAbsorbentIntent);
            mindData.freeNodeMoveAdsorbent = data.checked;
        } else if (freeLayoutCell != null && data.textColor == freeLayoutCell.data.textColor) {
            Intent changeFreeLayoutIntent = new Intent();
            changeFreeLayoutIntent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT");
            changeFreeLayoutIntent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(changeFreeLayoutIntent);
            mindData.branchNodeFreeLayout = data.checked;
        } else if (tightModeCell != null && data.textColor == tightModeCell.data.textColor) {
            Intent tightModeIntent = new Intent();
            tightModeIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE");
            tightModeIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(tightModeIntent);
            mindData.tightMode = data.checked;
        } else if (sameLevelCell != null && data.textColor == sameLevelCell.data.textColor) {
            Intent sameLevelIntent = new Intent();
            sameLevelIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT");
            sameLevelIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(sameLevelIntent);
            mindData.sameLevelAlignment = data.checked;
        } else if (subjectHSpaceCell != null && data.textColor == subjectHSpaceCell.data.textColor) {
            // Spacing values are cast to int before sending, so any fractional part is dropped
            // toward zero. These four branches broadcast without touching mindData.
            Intent changeSubjectSpace = new Intent();
            changeSubjectSpace.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL");
            changeSubjectSpace.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL_VALUE", (int) data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(changeSubjectSpace);
        } else if (subjectVSpaceCell != null && data.textColor == subjectVSpaceCell.data.textColor) {
            Intent changeSubjectSpace = new Intent();
            changeSubjectSpace.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL");
            changeSubjectSpace.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL_VALUE", (int) data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(changeSubjectSpace);
        } else if (sonSubjectHSpaceCell != null && data.textColor == sonSubjectHSpaceCell.data.textColor) {
            Intent changeSonSubjectSpace = new Intent();
            changeSonSubjectSpace.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL");
            changeSonSubjectSpace.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL_VALUE", (int) data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(changeSonSubjectSpace);
        } else if (sonSubjectVSpaceCell != null && data.textColor == sonSubjectVSpaceCell.data.textColor) {
            Intent changeSonSubjectSpace = new Intent();
            changeSonSubjectSpace.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL");
            changeSonSubjectSpace.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL_VALUE", (int) data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(changeSonSubjectSpace);
        } else if (dottedLineCell != null && data.textColor == dottedLineCell.data.textColor) {
            // Dotted line and shadow changes are broadcast without updating mindData here.
            Intent lineIntent = new Intent();
            lineIntent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT");
            lineIntent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(lineIntent);
        } else if (dottedLineCell != null && data.textColor == shadowCell.data.textColor) {
            Intent lineIntent = new Intent();
            lineIntent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW");
            lineIntent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(lineIntent);
        }
    }


    /**
     * Reuses the existing colour panel with fresh data, or creates one that is as tall as bounds.
     * Because it is added to rootLayout after the scroll view, it is drawn on top of the rows.
     */
    private void showColorPanel() {
        if (colorPanel != null) {
            colorPanel.setData(mindData);
            colorPanel.setVisibility(View.VISIBLE);
        } else {
            FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bounds.height());
            if (compact) {
                colorPanel = new ColorSelectPanel(getContext(), mindData, bounds);
                rootLayout.addView(colorPanel, pp);
                colorPanel.delegate = this;
            } else {
                colorPanel = new ColorSelectPanel(getContext(), mindData, bounds);
                rootLayout.addView(colorPanel, pp);
                colorPanel.delegate = this;
            }
            colorPanel.setVisibility(View.VISIBLE);
        }
    }

    private void hideColorPanel() {
        // togglePanel is called only when the panel is visible, so a hidden or missing panel is
        // never toggled.
        if (colorPanel != null && colorPanel.getVisibility() == View.VISIBLE) {
            colorPanel.togglePanel();
        }
    }


    public void createEncircleEdit() {
        // Builds the encircle editor at most once, and only when the scope is NODE and the
        // selection is an encircle element; otherwise it does nothing. The view gets bounds height
        // minus 100 px in the column, while its internal rect uses bounds height minus topOffset.
        if (mindData.colorScope == ColorScope.NODE && encircleEditView == null) {
            if (!mindData.selectedElement.isEmpty() && mindData.selectedElement.type == MindElementType.BAOWEI_VIEW) {
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bounds.height() - 100);
                pp.leftMargin = 0;
                pp.topMargin = 0;
                Rect rect = new Rect(0, 0, bounds.width(), bounds.height() - topOffset);
                encircleEditView = new EncircleLineEditView(getContext(), mindData, rect);
                encircleEditView.lineEditDelegate = this;
                contentLayout.addView(encircleEditView, pp);
            }
        }
    }

    private void createNodeConnectEdit() {
        // Builds the connect line editor at most once, under the same NODE scope and selection
        // test as createEncircleEdit, and adds it to the content column.
        if (mindData.colorScope == ColorScope.NODE && nodeConnectEditView == null) {
            if (!mindData.selectedElement.isEmpty() && mindData.selectedElement.type == MindElementType.NODE_CONNECT_LINE) {
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pp.leftMargin = 0;
                pp.topMargin = 0;
                Rect rect = new Rect(0, 0, bounds.width(), bounds.height() - topOffset);
                nodeConnectEditView = new NodeConnectLineEditView(getContext(), mindData, rect, compact);
                nodeConnectEditView.delegate = this;
                contentLayout.addView(nodeConnectEditView, pp);
            }
        }
    }

    private void createTextEdit() {
        // Builds the text editor at most once, for any selection while the scope is NODE. It fills
        // the content column and uses a rect of bounds height minus topOffset.
        if (mindData.colorScope == ColorScope.NODE && textEditView == null) {
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pp.leftMargin = 0;
            pp.topMargin = 0;
            Rect rect = new Rect(0, 0, bounds.width(), bounds.height() - topOffset);
            textEditView = new TextEditView(getContext(), mindData, rect);
            textEditView.delegate = this;
            contentLayout.addView(textEditView, pp);

        }
    }

    // Hides the back button and closes whichever sub panel it belongs to
    private void dismissEditors() {
        // Acts only while the back button is showing. The button is hidden first, so when
        // setMindData runs below and reaches setTextEditVisible(false), the nested dismissEditors
        // call finds the button gone and returns without repeating this work.
        if (backButton != null && backButton.getVisibility() != View.GONE) {
            backButton.setVisibility(View.GONE);
            // If the time node overlay is up, it is hidden and setMindData restores the rows.
            // Otherwise the open sub panel belongs to the text editor and is closed there.
            if (timeNodeView != null && timeNodeView.getVisibility() == View.VISIBLE) {
                AppUiUtils.hideView(timeNodeView);
                setMindData(mindData);
            } else {
                textEditView.hideSubPanels();
            }
        }
    }

    /**
     * Static bridge used by the back button's click listener. It closes whatever the given panel
     * has open.
     */
    static void onBackButtonClick(ThemePanelThird self) {
        self.dismissEditors();
    }

    // While the color panel or the time node panel is open, the rows underneath are hidden
    private void detachCells() {
        // Runs after a panel or overlay is shown and at the end of setMindData. It only hides
        // views; making rows visible again is left to setMindData.
        if ((colorPanel != null && colorPanel.getVisibility() == View.VISIBLE)
                || (timeNodeView != null && timeNodeView.getVisibility() == View.VISIBLE)) {
            AppUiUtils.hideView(textEditView);

            AppUiUtils.hideView(fillColorCell);
            AppUiUtils.hideView(baseTitle);
            AppUiUtils.hideView(advancedTitle);

            AppUiUtils.hideView(backgroundStripeCell);
            AppUiUtils.hideView(lineColorCell);
            AppUiUtils.hideView(lineWidthCell);
            AppUiUtils.hideView(timeNodeTypeCell);

            AppUiUtils.hideView(topicFontCell);
            AppUiUtils.hideView(subTopicFontCell);
            AppUiUtils.hideView(subjectHSpaceCell);
            AppUiUtils.hideView(subjectVSpaceCell);
            AppUiUtils.hideView(sonSubjectHSpaceCell);
            AppUiUtils.hideView(sonSubjectVSpaceCell);

            AppUiUtils.hideView(encircleEditView);
            AppUiUtils.hideView(nodeConnectEditView);

            AppUiUtils.hideView(lineTaperedCell);
            AppUiUtils.hideView(lineArrowCell);
            AppUiUtils.hideView(dottedLineCell);
            AppUiUtils.hideView(shadowCell);
            AppUiUtils.hideView(adsorbentCell);
            AppUiUtils.hideView(freeLayoutCell);
            AppUiUtils.hideView(tightModeCell);
            AppUiUtils.hideView(sameLevelCell);
        }
    }
}
