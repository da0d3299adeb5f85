/*
 * Builds and drives a scrolling node-style panel for the mind-map editor, with bold section
 * titles, tappable rows for layout, line layout, fill colour, border shape, fill shape, background
 * image, border colour, border width and shadow, and a block of two buttons that send peer and
 * all-son broadcasts. buildContent creates the scroll container, then calls refreshItems to build
 * every row and setMindData to load the selected element's values into them. Each row's NodeStyle
 * carries a small integer id in textColor, and onSelected compares the tapped item's id against
 * each row to choose the action. Most actions either call textEditDelegate to open a sub-panel or
 * send a broadcast through AppBroadcastManager. applyDarkMode recolours rows, titles and the
 * button block to suit the current background colour.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.mindmap.style.LayoutIconRegistry;
import app.mindmap.style.LineStyleTable;
import app.mindmap.style.NodeStyle;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.NodeFullShapePanel;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;

/**
 * The fragment is the delegate for every row it creates, so a tap on any TextArrowCell comes back
 * to onSelected.
 */
@SuppressLint("ValidFragment")
public class NodeStylePanel extends BaseStyleFragment implements TextArrowCellDelegate {
    /**
     * The title views and row cells are recreated on each refreshItems call after clearViews
     * detaches the old ones, so these fields hold the latest set.
     */
    TextView layoutTitle;
    TextArrowCell layoutCell;

    TextArrowCell lineLayoutCell;

    TextArrowCell fillColorCell;

    TextView fullTitle;
    TextArrowCell borderShapeCell;
    TextArrowCell fullShapeCell;

    TextArrowCell backgroundImageCell;

    TextView borderTitle;
    TextArrowCell borderColorCell;
    TextArrowCell borderWidthCell;
    TextArrowCell shadowCell;

    /**
     * buttonContainer holds the divider and both buttons; setMindData shows, hides and resizes it
     * according to the selected element's type.
     */
    FrameLayout buttonContainer;
    FrameLayout divider;
    Button peerButton;
    Button sonButton;

    /**
     * Both are created once in buildContent; refreshItems does nothing until scrollView exists,
     * and every row is added to contentLayout inside it.
     */
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    /**
     * The id is stored in textColor and onSelected matches on that value, so rows need distinct
     * ids (this panel uses 0 to 8); if two rows shared one, the first matching branch in
     * onSelected would win.
     */
    private NodeStyle newItem(int id, StylePanelType styleName, int textRes) {
        NodeStyle item = new NodeStyle();
        item.textColor = id;
        item.styleCategory = styleName;
        item.text = AppUiUtils.getString(textRes);
        return item;
    }

    /**
     * 34 dp converted to pixels when the fragment instance is created, used as the height of every
     * plain row.
     */
    int rowHeight = AppUiUtils.dpToPx(34);

    /**
     * Base params for a full-width row of rowHeight; title rows start from these, then switch to
     * WRAP_CONTENT height and add their own margins.
     */
    private LinearLayout.LayoutParams newLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        return layoutParams;
    }

    /**
     * Detaches every view refreshItems adds, so a second refreshItems call does not append a
     * duplicate set of rows; the divider is not listed because it stays inside buttonContainer and
     * leaves with it.
     */
    private void clearViews() {
        removeFromParent(layoutTitle);
        removeFromParent(fullTitle);
        removeFromParent(borderTitle);

        removeFromParent(lineLayoutCell);
        removeFromParent(layoutCell);

        removeFromParent(fillColorCell);
        removeFromParent(borderColorCell);
        removeFromParent(borderShapeCell);
        removeFromParent(fullShapeCell);
        removeFromParent(borderWidthCell);
        removeFromParent(shadowCell);
        removeFromParent(backgroundImageCell);
        removeFromParent(peerButton);
        removeFromParent(sonButton);
        removeFromParent(buttonContainer);
    }

    @Override
    protected void buildContent() {
        // The base call runs first; rootLayout, bounds and topOffset used below are inherited from
        // BaseStyleFragment.
        super.buildContent();

        scrollView = new ScrollView(getContext());
        // The scroll view fills the area below topOffset: its height is the bounds height minus
        // topOffset and its top margin is topOffset, so bounds 600 px tall with a 120 px offset
        // give a 480 px view starting 120 px down.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bounds.height() - topOffset);
        rootParams.topMargin = topOffset;
        rootLayout.addView(scrollView, rootParams);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentParams.topMargin = AppUiUtils.dpToPx(6);

        scrollView.addView(contentLayout,contentParams);

        // Rows are built before setMindData so the cells exist when it loads the selected
        // element's values; setMindData returns early while fillColorCell is still null.
        refreshItems();

        setMindData(mindData);
    }

    @Override
    public void refreshItems() {
        // Without data or before buildContent, no rows are built; fillColorCell then stays null,
        // so applyDarkMode and setMindData also return early.
        if (mindData == null || scrollView == null) {
            return;
        }

        clearViews();

        // First title: 10 dp left inset, only 2 dp above because it opens the list, 4 dp below,
        // and wrap-content height instead of the 34 dp row height.
        LinearLayout.LayoutParams layoutParams1 = newLayoutParams();
        layoutParams1.leftMargin = AppUiUtils.dpToPx(10);
        layoutParams1.topMargin = AppUiUtils.dpToPx(2);
        layoutParams1.bottomMargin = AppUiUtils.dpToPx(4);
        layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        this.layoutTitle = new TextView(getContext());
        layoutTitle.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        layoutTitle.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        layoutTitle.setText(R.string.Mind_Style_Node_Layout_Title);

        contentLayout.addView(layoutTitle, layoutParams1);

        // Row id 6; fontSize holds a drawable resource id for the row icon, and setMindData
        // replaces it with the icon for the element's current layout when an element is selected.
        NodeStyle layoutItem = newItem(6, StylePanelType.TEXT, R.string.Mind_Style_Node_Layout);
        layoutItem.fontSize = R.mipmap.layout_right_icon;
        layoutItem.showArrow = true;
        layoutItem.showTopLine =  true;
        layoutItem.bottomLineFullWidth = false;
        layoutItem.showBottomLine =  true;

        this.layoutCell = new TextArrowCell(getContext(), layoutItem);
        layoutCell.delegate = this;
        contentLayout.addView(layoutCell, newLayoutParams());
        layoutCell.updateLineMargins();

        // Row id 7; setMindData replaces this icon with one looked up from the state's changed
        // line layout.
        NodeStyle lineLayoutItem = newItem(7, StylePanelType.TEXT, R.string.Mind_Style_Node_Line_Layout);
        lineLayoutItem.fontSize = R.mipmap.straight_line_icon;
        lineLayoutItem.showArrow = true;
        lineLayoutItem.showTopLine =  false;
        lineLayoutItem.bottomLineFullWidth =  true;
        lineLayoutItem.showBottomLine =  false ;

        this.lineLayoutCell = new TextArrowCell(getContext(), lineLayoutItem);
        lineLayoutCell.delegate = this;
        contentLayout.addView(lineLayoutCell, newLayoutParams());
        lineLayoutCell.updateLineMargins();

        // Later section titles use a 16 dp top margin to separate them from the rows above.
        LinearLayout.LayoutParams layoutParams2 = newLayoutParams();
        layoutParams2.leftMargin = AppUiUtils.dpToPx(10);
        layoutParams2.topMargin = AppUiUtils.dpToPx(16);
        layoutParams2.bottomMargin = AppUiUtils.dpToPx(4);
        layoutParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        this.fullTitle = new TextView(getContext());
        fullTitle.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        fullTitle.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        fullTitle.setText(R.string.Mind_Style_Node_Full_Title);

        contentLayout.addView(fullTitle, layoutParams2);

        // Row id 0; the swatch colour here is only a starting value, overwritten in setMindData
        // with the element's background colour.
        NodeStyle fillColorItem = newItem(0, StylePanelType.COLOR, R.string.Mind_Style_Text_Fill_Color);
        fillColorItem.backgroundColor = 16765390;
        fillColorItem.showArrow = true;
        fillColorItem.showTopLine = true;
        fillColorItem.bottomLineFullWidth = false;
        fillColorItem.showBottomLine =  false;

        this.fillColorCell = new TextArrowCell(getContext(), fillColorItem);
        fillColorCell.delegate = this;
        contentLayout.addView(this.fillColorCell, newLayoutParams());
        fillColorCell.updateLineMargins();

        // Row id 2; tapping it opens the shape panel with the element's current shape and hides
        // this menu.
        NodeStyle borderShapeItem = newItem(2, StylePanelType.SHAPE, R.string.Mind_Style_Text_Border_Shape);
        borderShapeItem.shapeType = MindElementShapeType.Corner;
        borderShapeItem.showArrow = true ;
        borderShapeItem.showTopLine = false;
        borderShapeItem.bottomLineFullWidth = false;
        borderShapeItem.showBottomLine =  true;

        this.borderShapeCell = new TextArrowCell(getContext(), borderShapeItem);
        contentLayout.addView(this.borderShapeCell, newLayoutParams());
        borderShapeCell.delegate = this;
        borderShapeCell.updateLineMargins();

        // Row id 8; setMindData sets its icon from NodeFullShapePanel for the element's
        // backgroundFullType.
        NodeStyle fullShapeItem = newItem(8, StylePanelType.TEXT, R.string.Mind_Style_Node_Full_Shape);
        fullShapeItem.fontSize = R.mipmap.layout_right_icon;
        fullShapeItem.showArrow = true;
        fullShapeItem.showTopLine = false;
        fullShapeItem.bottomLineFullWidth =  false;
        fullShapeItem.showBottomLine =  false;

        this.fullShapeCell = new TextArrowCell(getContext(), fullShapeItem);
        contentLayout.addView(this.fullShapeCell, newLayoutParams());
        fullShapeCell.delegate = this;
        fullShapeCell.updateLineMargins();

        // Row id 5, a SELECT row whose checked state mirrors whether the element has a background
        // image URL; it is built without newItem, but textColor still carries the id.
        NodeStyle backgroundImageItem = new NodeStyle();
        backgroundImageItem.styleCategory = StylePanelType.SELECT;
        backgroundImageItem.text = AppUiUtils.getString(R.string.add_background_image);
        backgroundImageItem.textColor = 5;

        backgroundImageItem.showArrow = true ;
        backgroundImageItem.showTopLine = false;
        backgroundImageItem.bottomLineFullWidth =  true;
        backgroundImageItem.showBottomLine = false;

        backgroundImageCell = new TextArrowCell(getContext(), backgroundImageItem);
        backgroundImageCell.delegate = this;
        contentLayout.addView(backgroundImageCell, newLayoutParams());
        backgroundImageCell.updateLineMargins();

        // Same title spacing as the fill section: 10 dp inset, 16 dp above, 4 dp below.
        LinearLayout.LayoutParams borderTitleParams = newLayoutParams();
        borderTitleParams.leftMargin = AppUiUtils.dpToPx(10);
        borderTitleParams.topMargin = AppUiUtils.dpToPx(16);
        borderTitleParams.bottomMargin = AppUiUtils.dpToPx(4);

        borderTitleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.borderTitle = new TextView(getContext());
        borderTitle.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        borderTitle.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        borderTitle.setText(R.string.Mind_Style_Node_Border_Title);

        contentLayout.addView(borderTitle, borderTitleParams);

        // Row id 1; the swatch is overwritten in setMindData with the element's border colour.
        NodeStyle borderColorItem = newItem(1, StylePanelType.COLOR, R.string.Mind_Style_Text_Border_Color);
        borderColorItem.backgroundColor = 16765390;
        borderColorItem.showArrow = true;
        borderColorItem.showTopLine = true;
        borderColorItem.bottomLineFullWidth = false;
        borderColorItem.showBottomLine = false;

        this.borderColorCell = new TextArrowCell(getContext(), borderColorItem);
        contentLayout.addView(borderColorCell, newLayoutParams());
        borderColorCell.delegate = this;
        borderColorCell.updateLineMargins();

        // Row id 3; fontTag holds the unit label and borderWidth the starting value of 1.5, which
        // setMindData replaces with the element's border width.
        NodeStyle borderWidthStyle = newItem(3, StylePanelType.LINE, R.string.Mind_Style_Text_Border_Size);
        borderWidthStyle.fontTag = "pt";
        borderWidthStyle.borderWidth = 1.5f;
        borderWidthStyle.showArrow = true ;
        borderWidthStyle.showTopLine =  false;

        borderWidthStyle.bottomLineFullWidth = false;

        borderWidthStyle.showBottomLine = true;

        this.borderWidthCell = new TextArrowCell(getContext(), borderWidthStyle);
        borderWidthCell.delegate = this;
        contentLayout.addView(borderWidthCell, newLayoutParams());
        borderWidthCell.updateLineMargins();

        // Row id 4; checked starts false and setMindData sets it from isShadow, and also fetches
        // these params later to change the bottom margin.
        NodeStyle shadowItem = newItem(4, StylePanelType.SELECT, R.string.Mind_Mind_Style_Shadow);
        shadowItem.checked = false;
        shadowItem.showArrow = true;
        shadowItem.showTopLine = false;
        shadowItem.bottomLineFullWidth =  true;
        shadowItem.showBottomLine =  true;

        shadowCell = new TextArrowCell(getContext(), shadowItem);
        LinearLayout.LayoutParams shadowCellParams = newLayoutParams();
        contentLayout.addView(shadowCell, shadowCellParams);
        shadowCell.delegate = this;
        shadowCell.updateLineMargins();

        buttonContainer = new FrameLayout(this.getContext());
        // Width is MATCH_PARENT and gravity is CENTER_HORIZONTAL. 68 dp is two 34 dp
        // buttons stacked; setMindData shrinks it to 34 dp when only the peer button shows.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(68));
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonParams.leftMargin = AppUiUtils.dpToPx(10);
        buttonParams.rightMargin= AppUiUtils.dpToPx(10);
        buttonParams.topMargin = AppUiUtils.dpToPx(10);
        // The 80 dp bottom margin leaves a gap after the button block at the end of the list; when
        // the block is hidden, setMindData gives the shadow row the same 80 dp.
        buttonParams.bottomMargin = AppUiUtils.dpToPx(80);

        contentLayout.addView(this.buttonContainer, buttonParams);

        // The divider should show only with both buttons; setMindData hides it together with
        // sonButton for SUBJECT elements.
        this.divider = new FrameLayout(this.getContext());

        // A 1 px line centred in the 68 dp container, which puts it at the 34 dp seam
        // between the two buttons.
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.gravity = Gravity.CENTER;
        dividerParams.leftMargin = AppUiUtils.dpToPx(10);
        dividerParams.rightMargin = AppUiUtils.dpToPx(10);

        buttonContainer.addView(this.divider, dividerParams);

        this.peerButton = new Button(this.getContext());
        // With only horizontal gravity, the peer button sits at the top of the container and fills
        // its first 34 dp.
        FrameLayout.LayoutParams peerButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(34));
        peerButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        peerButton.setGravity(Gravity.CENTER);
        peerButton.setPadding(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(3));
        peerButton.setText(R.string.Mind_Style_To_Peer);
        peerButton.setTextColor(ThemeColors.buttonTextColor);
        peerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        peerButton.setBackgroundColor(ThemeColors.panelColor);
        // The click only sends the broadcast with a true flag; the panel changes no state of its
        // own here.
        peerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE", true);
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        buttonContainer.addView(this.peerButton, peerButtonParams);

        this.sonButton = new Button(this.getContext());
        FrameLayout.LayoutParams sonButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(34));
        sonButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The 34 dp top margin places the son button right below the peer button, filling the
        // lower half of the 68 dp container.
        sonButtonParams.topMargin = AppUiUtils.dpToPx(34);
        sonButton.setGravity(Gravity.CENTER);
        sonButton.setPadding(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(3));
        sonButton.setText(R.string.Mind_Style_To_All_Son_Subject);
        sonButton.setTextColor(ThemeColors.buttonTextColor);
        sonButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sonButton.setBackgroundColor(ThemeColors.panelColor);
        // Sends the all-son action as a broadcast; like the peer button, it changes no panel
        // state.
        sonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_ALL_SON");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE", true);
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        buttonContainer.addView(this.sonButton, sonButtonParams);
    }

    @Override
    public void applyDarkMode(int color) {
        // fillColorCell is set only by refreshItems, so this skips all recolouring until the rows
        // exist.
        if (fillColorCell == null) {
            return;
        }
        // The enabled flags are copied from mindData before recolouring the two layout rows, the
        // same pairing that setMindData uses.
        this.layoutCell.data.enabled = mindData.changeNodeLayout;
        this.layoutCell.setDarkColor(color);

        this.lineLayoutCell.data.enabled = mindData.changeNodeLineLayout;
        this.lineLayoutCell.setDarkColor(color);

        this.fillColorCell.setDarkColor(color);
        this.borderColorCell.setDarkColor(color);
        this.borderShapeCell.setDarkColor(color);
        this.fullShapeCell.setDarkColor(color);
        this.borderWidthCell.setDarkColor(color);
        this.shadowCell.setDarkColor(color);
        this.backgroundImageCell.setDarkColor(color);

        // Titles, button text and the button block follow the background: dark colours get the
        // on-dark text and line colours, others the on-light ones; the container gets an 8 dp
        // radius and width 1 with the line and panel colours, and the divider gets zero radius and
        // width with those two colours in swapped positions.
        if (ThemeColors.isDarkColor(color)) {
            this.layoutTitle.setTextColor(ThemeColors.textOnDark);
            this.fullTitle.setTextColor(ThemeColors.textOnDark);
            this.borderTitle.setTextColor(ThemeColors.textOnDark);
            this.sonButton.setTextColor(ThemeColors.textOnDark);
            this.peerButton.setTextColor(ThemeColors.textOnDark);
            this.buttonContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8), 1, ThemeColors.lineOnDark, ThemeColors.panelColor));
            this.divider.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, ThemeColors.panelColor, ThemeColors.lineOnDark));
        } else {
            this.layoutTitle.setTextColor(ThemeColors.textOnLight);
            this.fullTitle.setTextColor(ThemeColors.textOnLight);
            this.borderTitle.setTextColor(ThemeColors.textOnLight);
            this.sonButton.setTextColor(ThemeColors.textOnLight);
            this.peerButton.setTextColor(ThemeColors.textOnLight);
            this.buttonContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8), 1, ThemeColors.lineOnLight, ThemeColors.panelColor));
            this.divider.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, ThemeColors.panelColor, ThemeColors.lineOnLight));
        }


    }

    @Override
    public void setMindData(MindElementData2 state) {
        // The base call runs before the early return, so it happens even when state is null, has
        // no selection, or the rows are not built yet.
        super.setMindData(state);
        if (state == null || state.selectedElement.isEmpty() || this.fillColorCell == null) {
            return;
        }
        // Each icon row's fontSize becomes a drawable looked up from the element's current
        // setting: layout from LayoutIconRegistry, line layout from the state's
        // changedNodeLineLayout, fill shape from backgroundFullType.
        this.layoutCell.data.fontSize = new LayoutIconRegistry().getLayoutIcon(state.selectedElement.layout);
        this.lineLayoutCell.data.fontSize = new LineStyleTable().iconFor(state.changedNodeLineLayout);
        this.fullShapeCell.data.fontSize = NodeFullShapePanel.getShapeResource(state.selectedElement.backgroundFullType);

        this.fillColorCell.data.backgroundColor = state.selectedElement.backgroundColor;
        this.borderColorCell.data.backgroundColor = state.selectedElement.borderColor;
        this.borderWidthCell.data.borderWidth = state.selectedElement.borderWidth;
        this.shadowCell.data.checked = state.selectedElement.isShadow;
        // XOR with true negates isEmpty, so the row is checked when the element has a background
        // URL and unchecked when it has none.
        this.backgroundImageCell.data.checked = StringUtils.isEmpty(state.selectedElement.backgroundUrl) ^ true;
        // The layout rows are enabled only when the state allows changing layout or line layout,
        // and are recoloured against the map background colour; onSelected ignores taps on them
        // otherwise.
        this.layoutCell.data.enabled = mindData.changeNodeLayout;
        this.layoutCell.setDarkColor(EditMindmapActivity.mindBackgroundColor);

        this.lineLayoutCell.data.enabled = mindData.changeNodeLineLayout;
        this.lineLayoutCell.setDarkColor(EditMindmapActivity.mindBackgroundColor);

        // EXPLAIN elements hide the two layout rows; the else branch shows them again after a hide
        // from an earlier selection.
        if (state.selectedElement.type == MindElementType.EXPLAIN) {
            AppUiUtils.hideView(this.layoutCell);
            AppUiUtils.hideView(this.lineLayoutCell);
        } else {
            AppUiUtils.showView(this.layoutCell);
            AppUiUtils.showView(this.lineLayoutCell);
        }

        // The shadow row's bottom margin depends on whether the button block is shown, so its
        // params are changed in place and set back after the branches.
        LinearLayout.LayoutParams shadowCellParams = (LinearLayout.LayoutParams)this.shadowCell.getLayoutParams();

        if (state.selectedElement == null || state.selectedElement.isEmpty()) {
            shadowCellParams.bottomMargin = AppUiUtils.dpToPx(80);

            AppUiUtils.hideView(this.buttonContainer);
        } else {
            // Only SUBJECT and SON_SUBJECT show the button block: SUBJECT gets just the peer
            // button in a 34 dp container, SON_SUBJECT gets both buttons, the divider and 68 dp;
            // with the block shown, the shadow row's margin drops to 0 because the container
            // carries the 80 dp end gap.
            if (state.selectedElement.type != MindElementType.SUBJECT && state.selectedElement.type != MindElementType.SON_SUBJECT) {
                shadowCellParams.bottomMargin = AppUiUtils.dpToPx(80);
                AppUiUtils.hideView(this.buttonContainer);
            } else {
                AppUiUtils.showView(this.buttonContainer);

                LinearLayout.LayoutParams buttonContainerParams = (LinearLayout.LayoutParams)this.buttonContainer.getLayoutParams();
                if (state.selectedElement.type == MindElementType.SUBJECT) {
                    AppUiUtils.hideView(this.sonButton);
                    AppUiUtils.hideView(this.divider);

                    buttonContainerParams.height = AppUiUtils.dpToPx(34);

                } else {
                    AppUiUtils.showView(sonButton);
                    AppUiUtils.showView(divider);

                    buttonContainerParams.height = AppUiUtils.dpToPx(68);
                }

                // Setting the params again makes the view request a new layout with the changed
                // height.
                this.buttonContainer.setLayoutParams(buttonContainerParams);

                shadowCellParams.bottomMargin = 0;
            }
        }

        this.shadowCell.setLayoutParams(shadowCellParams);

        // Cells render from their data objects, so updateState is called only after every data
        // field above has been written.
        this.layoutCell.updateState();
        this.lineLayoutCell.updateState();
        this.fillColorCell.updateState();
        this.borderWidthCell.updateState();
        this.borderColorCell.updateState();
        this.shadowCell.updateState();

        // Detach the delegate while refreshing so the refresh does not report a selection
        this.backgroundImageCell.delegate = null;
        this.backgroundImageCell.updateState();

        this.fullShapeCell.updateState();
        // The delegate is restored after the refresh, so later user taps on this row reach
        // onSelected again.
        this.backgroundImageCell.delegate = this;
    }

    @Override
    public void onSelected(NodeStyle item) {
        // The tapped row's id from textColor selects the action; the checks run in order and the
        // first matching row wins.
        int id = item.textColor;

        if (id == layoutCell.data.textColor) {
            // The layout row opens the layout panel with the current layout and hides this menu
            // only when changeNodeLayout is true; otherwise the tap is swallowed by the return.
            if (mindData.changeNodeLayout) {
                textEditDelegate.openLayout(this.mindData.selectedElement.layout);
                hideMenu();
            }
            return;
        }

        if (id == lineLayoutCell.data.textColor) {
            // Same gating for the line layout row, using changeNodeLineLayout.
            if (mindData.changeNodeLineLayout) {
                textEditDelegate.openLineLayout();
                hideMenu();
            }
            return;
        }
        // The colour rows open the colour panel for fill or border and keep this menu open, unlike
        // the shape and layout rows.
        if (id == this.fillColorCell.data.textColor) {
            textEditDelegate.openColorPanel(ColorTargetType.TEXT_FULL);
            return;
        }

        if (id == this.borderColorCell.data.textColor) {
            textEditDelegate.openColorPanel(ColorTargetType.TEXT_BORDER);

        }  else if (id == this.borderWidthCell.data.textColor) {
            // Width and shadow changes are broadcast with the new value taken from the tapped item
            // rather than from mindData.
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH_VALUE", item.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        } else if (id == this.borderShapeCell.data.textColor) {
            // Both shape rows open their panel with the element's current value and then hide this
            // menu.
            textEditDelegate.openShapePanel(this.mindData.selectedElement.mindElementShape);

            hideMenu();
        } else if (id == this.fullShapeCell.data.textColor) {
            textEditDelegate.openFullShapePanel(this.mindData.selectedElement.backgroundFullType);
            hideMenu();
        } else if (id == this.shadowCell.data.textColor) {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN_VALUE", item.checked);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        } else if (id == this.backgroundImageCell.data.textColor) {
            // With item.checked as the toggled state: checked and no URL sends a tool-type
            // broadcast opening the material library for a node background image; otherwise, if a
            // URL is set, an empty URL is sent to clear it, so an existing image is cleared
            // whether the toggle reads on or off, and unchecked with no image sends nothing.
            if (item.checked && StringUtils.isEmpty(this.mindData.selectedElement.backgroundUrl)) {
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", MindElementType.MATERIAL_LIBRARY.getValue());
                intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE", MindSelectedImageType.NODE_BACKGROUND.getValue());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            } else {
                if (!StringUtils.isEmpty(this.mindData.selectedElement.backgroundUrl)) {
                    Intent intent = new Intent();
                    intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE");
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE_VALUE", "");
                    AppBroadcastManager.getInstance().sendBroadcast(intent);
                }

            }
        }
    }
}
