/*
 * Builds a scrollable style panel for an encircle (BAOWEI_VIEW) element and turns taps on its rows
 * into sub-panel requests or app broadcasts. buildContent creates a scroll view and a vertical
 * container, then refreshItems fills the container with eight TextArrowCell rows. setMindData
 * copies the selected element's line settings into those rows. onSelected matches the tapped row's
 * id to a cell and either calls the delegate or sends a broadcast through AppBroadcastManager. The
 * row fields are shared by all of these methods, so buildContent must run before data loading or
 * tap handling can do anything.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.mindmap.style.NodeStyle;
import app.ui2.AppUiUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleShapePanelDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleStyleViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

/**
 * Each row is a TextArrowCell whose NodeStyle.textColor holds a small integer row id, not a color;
 * onSelected compares that id with each cell's id to decide what a tap does.
 */
@SuppressLint("ValidFragment")
public class EncircleLinePanel
        extends BaseStyleFragment
        implements
        TextArrowCellDelegate,
        EncircleShapePanelDeletage
{
    private ScrollView scrollView;
    private LinearLayout cellContainer;

    /**
     * The row fields are replaced on every refreshItems and stay null until buildContent has run;
     * applyDarkMode and setMindData test lineColorCell for that.
     */
    private TextArrowCell lineColorCell;
    private TextArrowCell fillColorCell;
    private TextArrowCell backgroundImageCell;
    private TextArrowCell lineWidthCell;
    private TextArrowCell dottedLineCell;
    private TextArrowCell shadowCell;
    private TextArrowCell paddingCell;
    private TextArrowCell shapeCell;
    /**
     * Fixed row height in pixels, converted from 34dp once when the panel is created; it also
     * sizes the space below the last row.
     */
    private int cellHeight = AppUiUtils.dpToPx(34);

    /**
     * Opens the color and shape sub-panels; it must be set before a color or shape row is tapped,
     * because onSelected calls it without a null check.
     */
    public EncircleStyleViewDelegate delegate;

    /**
     * Detaches the current row views so that refreshItems can rebuild them without the old rows
     * staying in the container.
     */
    private void removeCells(){
        removeFromParent(lineColorCell);
        removeFromParent(fillColorCell);
        removeFromParent(backgroundImageCell);
        removeFromParent(lineWidthCell);
        removeFromParent(dottedLineCell);
        removeFromParent(shadowCell);
        removeFromParent(paddingCell);
        removeFromParent(shapeCell);
    }

    /**
     * Builds the views in a fixed order: scroll view, row container, rows, then a first
     * setMindData pass with the stored state.
     */
    @Override
    protected void buildContent() {
        super.buildContent();

        scrollView = new ScrollView(getContext());
        // The scroll view takes the height left below topOffset and is shifted down by that
        // offset; for example, a 600px bounds height with a 100px topOffset gives 500px.
        FrameLayout.LayoutParams lpTmp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height() - topOffset);
        lpTmp.topMargin = topOffset;
        rootLayout.addView(scrollView, lpTmp);

        cellContainer = new LinearLayout(getContext());
        cellContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AppUiUtils.dpToPx(6);
        scrollView.addView(cellContainer, layoutParams);



        // The rows must exist before setMindData, which fills them only when lineColorCell is
        // non-null.
        refreshItems();
        setMindData(this.elementState);
    }

    /**
     * Starts as an empty MindElementData2 so that refreshItems does not return early on the first
     * build; setMindData overwrites it only when it receives a selected encircle element.
     */
    private MindElementData2 elementState =  new MindElementData2();
    private LinearLayout.LayoutParams createCellLayoutParams(){
        return new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cellHeight);
    }


    /**
     * Rebuilds the eight rows in display order: line color, fill color, background image, line
     * width, dotted line, shadow, padding and shape. Their ids are 0, 1, 2, 3, 4, 7, 5, 6, so
     * position and id differ, and each id must stay unique for onSelected to work.
     */
    @Override
    public void refreshItems() {
        if(this.elementState == null){
            return;
        }

        removeCells();

        NodeStyle style;
        LinearLayout.LayoutParams lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        style = new NodeStyle();
        style.styleCategory = StylePanelType.COLOR;
        style.text = AppUiUtils.getString(R.string.Mind_Style_Line_Color);
        // Row id 0; onSelected opens the line color panel for it.
        style.textColor = 0;
        // This starting background color is overwritten by setMindData with the element's stroke
        // color.
        style.backgroundColor = 0xffd1ce;
        style.showTopLine = true;
        // Only the first row draws a full-width top line; the rows below it use inset separators.
        style.topLineFullWidth = true;
        style.showBottomLine = false;
        style.bottomLineFullWidth = false;
        lineColorCell = new TextArrowCell(getContext(), style);
        lineColorCell.delegate = this;
        cellContainer.addView(lineColorCell, lp);
        lineColorCell.updateLineMargins();


        lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        style = new NodeStyle();
        style.styleCategory = StylePanelType.COLOR;
        style.text = AppUiUtils.getString(R.string.Mind_Style_Text_Fill_Color);
        // Row id 1; onSelected opens the fill color panel for it.
        style.textColor = 1;
        style.backgroundColor = 0xffd1ce;
        style.showTopLine = true;
        style.topLineFullWidth = false;
        style.showBottomLine = false;
        style.bottomLineFullWidth = false;
        fillColorCell = new TextArrowCell(getContext(), style);
        fillColorCell.delegate = this;
        cellContainer.addView(fillColorCell, lp);
        fillColorCell.updateLineMargins();


        lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        style = new NodeStyle();
        style.styleCategory = StylePanelType.TEXT;
        style.text = this.getResources().getString(R.string.add_background_image);
        // Row id 2; onSelected sends a broadcast that opens the material library for a line
        // background image.
        style.textColor = 2;
        style.showTopLine = true;
        style.topLineFullWidth = false;
        style.showBottomLine = false;
        style.bottomLineFullWidth = false;
        backgroundImageCell = new TextArrowCell(getContext(), style);
        backgroundImageCell.delegate = this;
        cellContainer.addView(backgroundImageCell, lp);
        backgroundImageCell.updateLineMargins();


        lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        style = new NodeStyle();
        style.styleCategory = StylePanelType.LINE;
        style.text = AppUiUtils.getString(R.string.Mind_Style_Line_Width);
        // The width value lives in borderWidth with the unit tag pt; it starts at 2 until
        // setMindData copies in lineContent.lineWidth.
        style.fontTag = "pt";
        style.borderWidth = 2f;
        style.textColor = 3;
        style.showTopLine = true;
        style.topLineFullWidth = false;
        style.showBottomLine = false;
        style.bottomLineFullWidth = false;
        lineWidthCell = new TextArrowCell(getContext(), style);
        lineWidthCell.delegate = this;
        cellContainer.addView(lineWidthCell, lp);
        lineWidthCell.updateLineMargins();


        lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        style = new NodeStyle();
        style.styleCategory = StylePanelType.SELECT;
        style.text = AppUiUtils.getString(R.string.Mind_Style_Dotted_Line);
        style.textColor = 4;
        // Both checkbox rows start checked; setMindData replaces the values with
        // lineContent.dottedLine and isShadow.
        style.checked = true;
        style.showTopLine = true;
        style.topLineFullWidth = false;
        style.showBottomLine = false;
        style.bottomLineFullWidth = false;
        dottedLineCell = new TextArrowCell(getContext(), style);
        dottedLineCell.delegate = this;
        cellContainer.addView(dottedLineCell, lp);
        dottedLineCell.updateLineMargins();


        lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        style = new NodeStyle();
        style.styleCategory = StylePanelType.SELECT;
        style.text = AppUiUtils.getString(R.string.Mind_Mind_Style_Shadow);
        // The shadow row uses id 7 even though it sits before padding (5) and shape (6); dispatch
        // goes by id, not position.
        style.textColor = 7;
        style.checked = true;
        style.showTopLine = true;
        style.topLineFullWidth = false;
        style.showBottomLine = false;
        style.bottomLineFullWidth = false;
        shadowCell = new TextArrowCell(getContext(), style);
        shadowCell.delegate = this;
        cellContainer.addView(shadowCell, lp);
        shadowCell.updateLineMargins();


        lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        style = new NodeStyle();
        style.styleCategory = StylePanelType.LINE;
        style.text = "内容和边线间隔";
        style.fontTag = "pt";
        // Padding starts at 0, with strokeRange 0 to 800 as its range, and setMindData loads
        // lineContent.padding into borderWidth.
        style.borderWidth = 0f;
        style.strokeRange = new float[]{0f, 800f};
        style.textColor = 5;
        style.showTopLine = true;
        style.topLineFullWidth = false;
        style.showBottomLine = false;
        style.bottomLineFullWidth = false;
        paddingCell = new TextArrowCell(getContext(), style);
        paddingCell.delegate = this;
        cellContainer.addView(paddingCell, lp);
        paddingCell.updateLineMargins();

        applyDarkMode(EditMindmapActivity.mindBackgroundColor);


        lp = createCellLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        // The last row gets a bottom margin of one row height plus 50dp, that is 34dp + 50dp =
        // 84dp in pixels, which leaves room below it when the list is scrolled to the end.
        lp.bottomMargin = cellHeight + AppUiUtils.dpToPx(50);
        style = new NodeStyle();
        style.styleCategory = StylePanelType.SHAPE;
        style.text = "形状";
        style.showTopLine = true;
        style.topLineFullWidth = false;
        // Only the last row draws a full-width bottom line, which closes the list.
        style.showBottomLine = true;
        style.bottomLineFullWidth = true;
        style.textColor = 6;
        shapeCell = new TextArrowCell(getContext(), style);
        shapeCell.delegate = this;
        cellContainer.addView(shapeCell, lp);
        shapeCell.updateLineMargins();

    }




    /**
     * Recolors every existing row for the given background color; it returns before the first
     * build while lineColorCell is still null.
     */
    @Override
    public void applyDarkMode(int backgroundColor) {
        if(this.lineColorCell == null)return;

        if(lineColorCell!=null)lineColorCell.setDarkColor(backgroundColor);
        if(fillColorCell!=null)fillColorCell.setDarkColor(backgroundColor);
        if(lineWidthCell!=null)lineWidthCell.setDarkColor(backgroundColor);
        if(backgroundImageCell!=null)backgroundImageCell.setDarkColor(backgroundColor);
        if(dottedLineCell!=null)dottedLineCell.setDarkColor(backgroundColor);
        if(shadowCell!=null)shadowCell.setDarkColor(backgroundColor);
        if(paddingCell!=null)paddingCell.setDarkColor(backgroundColor);
        if(shapeCell!=null)shapeCell.setDarkColor(backgroundColor);
    }

    /**
     * Copies the selected encircle element's stroke color, fill color, width, dotted flag, shadow
     * flag and padding into the rows and redraws them with updateState.
     */
    @Override
    public void setMindData(MindElementData2 mindData) {
        super.setMindData(mindData);

        // Nothing changes when no element is selected, when the element is not a BAOWEI_VIEW, or
        // when the rows are not built yet; elementState keeps its previous value in each of those
        // cases.
        if(!mindData.selectedElement.isEmpty()){
            MindElementData data = mindData.selectedElement;
            if(data.type==MindElementType.BAOWEI_VIEW){
                if(this.lineColorCell != null){


                    // The other cells are used without null checks because refreshItems creates
                    // them in the same pass as lineColorCell; the background image and shape rows
                    // are not updated here.
                    lineColorCell.data.backgroundColor = data.lineContent.strokeColor;
                    fillColorCell.data.backgroundColor = data.lineContent.color;
                    lineWidthCell.data.borderWidth   = data.lineContent.lineWidth;
                    dottedLineCell.data.checked        = data.lineContent.dottedLine;
                    shadowCell.data.checked            = data.isShadow;
                    paddingCell.data.borderWidth     = data.lineContent.padding;

                    lineColorCell.updateState();
                    fillColorCell.updateState();
                    lineWidthCell.updateState();
                    dottedLineCell.updateState();
                    shadowCell.updateState();
                    paddingCell.updateState();

                    // Stored so that a later refreshItems runs with this state instead of
                    // returning early.
                    this.elementState = mindData;
                }

            }
        }

    }


    /**
     * Called by a row when it is tapped, with that row's NodeStyle; its id selects a single
     * branch. The line width, dotted line and shadow branches broadcast the value the row reports,
     * while the padding branch reads its value back from paddingCell.data.
     */
    @Override
    public void onSelected(NodeStyle style) {
        int selectType = style.textColor;
        if(selectType == this.lineColorCell.data.textColor){
            //编辑线颜色
            delegate.openColorPanel(ColorTargetType.BAOWEI_LINE);
        }
        //填充颜色
        else if(selectType == this.fillColorCell.data.textColor){
            delegate.openColorPanel(ColorTargetType.BAOWEI_LINE_FULL);
        }
        else if(selectType == this.lineWidthCell.data.textColor){
            //修改线粗细
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH");
            // The width is sent as a float extra.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE", style.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if(selectType == this.dottedLineCell.data.textColor){
            //线虚线
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED_VALUE", style.checked);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if(selectType == this.shadowCell.data.textColor){
            //线阴影
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE", style.checked);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if(selectType == this.shapeCell.data.textColor){
            //边线形状
            delegate.openShapePanel(EncircleShapeType.LAYOUT_TRAPEZOID);
        }
        else if(selectType == this.paddingCell.data.textColor){
            //修改间隔
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING");
            // The cast to int truncates, so a padding of 12.7 is sent as 12.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING_VALUE", (int)this.paddingCell.data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if(selectType ==this.backgroundImageCell.data.textColor){
            //background image
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
            // Asks the receiver to switch to the material library tool and tags the image choice
            // as a line background.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", MindElementType.MATERIAL_LIBRARY.getValue());
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE",MindSelectedImageType.LINE_BACKGROUND.getValue());
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }

    }




    @Override
    public void onCloseEncircleShapePanel() {

    }
    /**
     * Called when a shape is picked in the shape panel; the shape's value is sent by broadcast
     * instead of being applied to the element here.
     */
    @Override
    public void onSelected(EncircleShapeType shape) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE_VALUE", shape.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);

    }




}
