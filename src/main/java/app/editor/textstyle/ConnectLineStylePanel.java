/*
 * Builds the style panel for a single connector between nodes: a scrollable column of seven
 * TextArrowCell rows for color, shape, start shape, end shape, width, dotted and shadow.
 * buildContent creates the scroll view and the column, then calls refreshItems, which rebuilds
 * every row with default values. setMindData later copies the selected connector's current values
 * into those rows. Each row's NodeStyle.textColor holds a small integer that acts as the row's
 * identity. onSelected matches on that integer and either opens a sub-panel through delegate or
 * sends an app broadcast carrying the new value.
 */
package app.editor.textstyle;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.mindmap.style.ConnectLineStyle;
import app.mindmap.style.NodeStyle;
import app.mindmap.style.PointShapeTable;
import app.ui2.AppUiUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.NodeConnectLineDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

/**
 * Registers itself as the delegate of every row it builds, so each row tap arrives in onSelected.
 */
public class ConnectLineStylePanel extends BaseStyleFragment implements TextArrowCellDelegate
{
    //连接线的颜色
    TextArrowCell colorCell;

    //连接线的线宽
    TextArrowCell lineWidthCell;

    //连接线的虚线
    TextArrowCell dottedCell;

    //连接线的阴影
    TextArrowCell shadowCell;

    //连接线的形状
    TextArrowCell shapeCell;

    //连接线的起始形状
    TextArrowCell startShapeCell;

    //连接线的结束形状
    TextArrowCell endShapeCell;



    private LinearLayout container;
    private ScrollView scrollView;
    /**
     * Fixed height of every row, computed once when the panel instance is created; createRowParams
     * combines it with full width.
     */
    private int rowHeight = AppUiUtils.dpToPx(34F);


    //初始数据
    private MindElementData2 data = new MindElementData2();

    //连接线形状
    ConnectLineStyle[] connectLineOptions = new ConnectLineStyle[]{
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_CURVE, ConnectLineType.CURVE_LINE, R.mipmap.connect_line_curve),//曲线
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_ARROW, ConnectLineType.STRAIGHT_ARROW_LINE, R.mipmap.connect_line_straight_arrow),//直线箭头
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_RIGHT_ANGLE, ConnectLineType.RIGHT_ANGLE_LINE, R.mipmap.connect_line_right_angle),//直角
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_CIRCULAR, ConnectLineType.STRAIGHT_CIRCULAR_LINE, R.mipmap.connect_line_straight_circular),//直线圆点
    };
    /**
     * Receives the requests to open the color, shape, start-shape and end-shape sub-panels. It
     * must be assigned before one of those rows is tapped, because onSelected calls it without a
     * null check.
     */
    public NodeConnectLineDelegate delegate;//代理
    private LinearLayout.LayoutParams createRowParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
    }

    /**
     * Linear search over connectLineOptions that returns the order field of the first entry whose
     * lineType equals the given type. For example, STRAIGHT_ARROW_LINE matches the second entry. A
     * type that matches no entry, including null, falls through to the curve icon resource.
     * setMindData stores the result in the shape row's fontSize.
     */
    private int iconForLineType(ConnectLineType lineType) {
        for (ConnectLineStyle option : connectLineOptions) {
            if (option.lineType == lineType) {
                return option.order;
            }
        }
        return R.mipmap.connect_line_curve;
    }


    /**
     * Detaches the previous set of rows so refreshItems can add new ones without duplicating them.
     * Before the first build these fields are still null.
     */
    private void removeAllCells(){
        removeFromParent(colorCell);
        removeFromParent(dottedCell);
        removeFromParent(shadowCell);
        removeFromParent(shapeCell);
        removeFromParent(startShapeCell);
        removeFromParent(endShapeCell);
        removeFromParent(lineWidthCell);
    }

    @Override
    protected void buildContent(){
        // The base class must run first, because bounds, topOffset and rootLayout used below are
        // inherited from it.
        super.buildContent();
        scrollView = new ScrollView(getContext());
        // The scroll view takes the height left below topOffset and is pushed down by the same
        // amount, so together they span bounds.height(). For example, a 600 px bound with a 50 px
        // offset gives a 550 px view starting at 50.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bounds.height()-topOffset);
        params.topMargin = topOffset;
        rootLayout.addView(scrollView,params);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        container = linearLayout;
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.topMargin = AppUiUtils.dpToPx(6F);
        scrollView.addView(linearLayout,scrollParams);
        // Runs only after container is assigned, because refreshItems adds every row to it.
        refreshItems();
    }

    public void refreshItems(){
        // data starts non-null, so this guard returns only if null has been stored in it.
        if (data == null)
            return;
        // Clears the rows of an earlier call first. Each call rebuilds all seven cells from fixed
        // defaults, not from data, so setMindData must run afterwards to show the selected line's
        // real values.
        removeAllCells();
        //颜色
        LinearLayout.LayoutParams colorParams = createRowParams();
        colorParams.leftMargin = 0;
        colorParams.topMargin = 0;
        NodeStyle colorData = new NodeStyle();
        colorData.styleCategory = StylePanelType.COLOR;
        colorData.text = AppUiUtils.getString(R.string.Mind_Style_Line_Color);
        // textColor is not a color here but the row's tag for onSelected: color 0, shape 4, start
        // shape 5, end shape 6, width 1, dotted 3, shadow 7. Tags must stay distinct, because
        // onSelected takes the first branch whose tag matches.
        colorData.textColor = 0;
        colorData.backgroundColor = 0xFFD1CE;//背景色
        // Only this first row draws a full-width top rule; every row below it uses an inset top
        // rule.
        colorData.showTopLine = true;//line
        colorData.topLineFullWidth = true;//line
        colorData.showBottomLine = false;//line
        colorData.bottomLineFullWidth = false;//line
        TextArrowCell colorCell = new TextArrowCell(getContext(),colorData);
        this.colorCell = colorCell;
        this.colorCell.delegate = this;
        container.addView(colorCell,colorParams);
        // Every row calls updateLineMargins only after its line flags are set and it has been
        // added to the container.
        colorCell.updateLineMargins();

        //形状
        LinearLayout.LayoutParams shapeCellParams = createRowParams();
        shapeCellParams.leftMargin = 0;
        shapeCellParams.topMargin = 0;
        NodeStyle shapeData = new NodeStyle();
        shapeData.styleCategory = StylePanelType.TEXT;
        shapeData.text = AppUiUtils.getString(R.string.Mind_Style_Line_Shape);
        // Tag 4 identifies the shape row; setMindData later puts its icon into data.fontSize.
        shapeData.textColor = 4;
        shapeData.showTopLine = true;//line
        shapeData.topLineFullWidth = false;//line
        shapeData.showBottomLine = false;//line
        shapeData.bottomLineFullWidth = false;//line
        shapeCell = new TextArrowCell(getContext(),shapeData);
        container.addView(shapeCell,shapeCellParams);
        shapeCell.delegate = this;
        shapeCell.updateLineMargins();


        //起始形状
        LinearLayout.LayoutParams startShapeParams = createRowParams();
        startShapeParams.leftMargin = 0;
        startShapeParams.topMargin = 0;
        NodeStyle startShapeData = new NodeStyle();
        startShapeData.styleCategory = StylePanelType.TEXT;
        startShapeData.text = AppUiUtils.getString(R.string.Mind_Style_Line_Start_Shape);
        startShapeData.textColor = 5;
        startShapeData.showTopLine = true;//line
        startShapeData.topLineFullWidth = false;//line
        startShapeData.showBottomLine = false;//line
        startShapeData.bottomLineFullWidth = false;//line
        startShapeCell = new TextArrowCell(getContext(),startShapeData);
        container.addView(startShapeCell,startShapeParams);
        startShapeCell.delegate = this;
        startShapeCell.updateLineMargins();

        //结束形状
        LinearLayout.LayoutParams endShapeParams = createRowParams();
        endShapeParams.leftMargin = 0;
        endShapeParams.topMargin = 0;
        NodeStyle endShapeData = new NodeStyle();
        endShapeData.styleCategory = StylePanelType.TEXT;
        endShapeData.text = AppUiUtils.getString(R.string.Mind_Style_Line_End_Shape);
        endShapeData.textColor = 6;
        endShapeData.showTopLine = true;
        endShapeData.topLineFullWidth = false;
        endShapeData.showBottomLine = false;
        endShapeData.bottomLineFullWidth = false;
        TextArrowCell endShapeCell = new TextArrowCell(getContext(),endShapeData);
        this.endShapeCell = endShapeCell;
        container.addView(endShapeCell,endShapeParams);
        this.endShapeCell .delegate = this;
        this.endShapeCell .updateLineMargins();

        //宽度
        LinearLayout.LayoutParams widthParams = createRowParams();
        widthParams.leftMargin = 0;
        widthParams.topMargin = 0;
        NodeStyle widthData = new NodeStyle();
        widthData.styleCategory = StylePanelType.LINE;
        widthData.text = AppUiUtils.getString(R.string.Mind_Style_Line_Width);
        widthData.fontTag = "pt";
        // Default width of 2, labelled with the "pt" suffix, until setMindData copies the selected
        // line's width.
        widthData.borderWidth = 2;
        widthData.textColor = 1;
        widthData.showTopLine = true;//line
        widthData.topLineFullWidth = false;//line
        widthData.showBottomLine = false;//line
        widthData.bottomLineFullWidth = false;//line
        TextArrowCell widthCell = new TextArrowCell(getContext(),widthData);
        this.lineWidthCell = widthCell;
        container.addView(widthCell,widthParams);
        lineWidthCell.delegate = this;
        lineWidthCell.updateLineMargins();

        //虚线
        LinearLayout.LayoutParams dotParams = createRowParams();
        dotParams.leftMargin = 0;
        dotParams.topMargin = 0;
        dotParams.bottomMargin =0;
        NodeStyle dotData = new NodeStyle();
        dotData.styleCategory = StylePanelType.SELECT;
        dotData.textColor = 3;
        dotData.text = AppUiUtils.getString(R.string.Mind_Style_Dotted_Line);
        // The dotted and shadow rows start checked; setMindData overwrites these values with the
        // line's dottedLine and isShadow flags.
        dotData.checked = true;
        dotData.showTopLine = true;//line
        dotData.topLineFullWidth = false;//line
        dotData.showBottomLine = true;//line
        dotData.bottomLineFullWidth = true;//line
        TextArrowCell dotCell = new TextArrowCell(getContext(),dotData);
        this.dottedCell = dotCell;
        container.addView(dotCell,dotParams);
        dottedCell.delegate = this;
        dottedCell.updateLineMargins();

        //阴影
        LinearLayout.LayoutParams shadowCellParams = createRowParams();
        shadowCellParams.leftMargin = 0;
        shadowCellParams.topMargin = 0;
        // The large bottom margin on the last row leaves 80 dp of empty space below it inside the
        // scroll view.
        shadowCellParams.bottomMargin =AppUiUtils.dpToPx(80F);
        NodeStyle shadowData = new NodeStyle();
        shadowData.styleCategory = StylePanelType.SELECT;
        shadowData.textColor = 7;
        shadowData.text = AppUiUtils.getString(R.string.Mind_Mind_Style_Shadow);
        shadowData.checked = true;
        shadowData.showTopLine = true;//line
        shadowData.topLineFullWidth = false;//line
        shadowData.showBottomLine = true;//line
        shadowData.bottomLineFullWidth = true;//line
        shadowCell = new TextArrowCell(getContext(),shadowData);
        container.addView(shadowCell,shadowCellParams);
        this.shadowCell.delegate = this;
        this.shadowCell.updateLineMargins();
        // Applies the editor's current background color to the newly created rows, because
        // applyDarkMode only reaches cells that exist at the time it is called.
        applyDarkMode(EditMindmapActivity.mindBackgroundColor);
    }


    //设置黑暗模式
    @Override
    public void applyDarkMode(int color)
    {
        // Each cell is null-checked because the fields stay null until refreshItems has built the
        // rows.
        if (this.colorCell != null)
        {
            this.colorCell.setDarkColor(color);
        }
        if (this.dottedCell != null)
        {
            this.dottedCell.setDarkColor(color);
        }
        if (shadowCell != null)
        {
            this.shadowCell.setDarkColor(color);
        }
        if (this.lineWidthCell != null)
        {
            this.lineWidthCell.setDarkColor(color);
        }
        if (shapeCell != null)
        {
            this.shapeCell.setDarkColor(color);
        }
        if (startShapeCell != null)
        {
            this.startShapeCell.setDarkColor(color);
        }
        if (endShapeCell != null)
        {
            this.endShapeCell.setDarkColor(color);
        }

    }

    @Override
    public void setMindData(MindElementData2 mindData) {
        super.setMindData(mindData);
        // The reference is stored even when the rows cannot be updated yet, so later shape taps
        // read the current selection.
        this.data = mindData;

        // Rows are refreshed only when a connector element is selected and the rows exist. Only
        // colorCell is checked, which relies on refreshItems creating all seven cells together. If
        // the rows are not built yet, they later show refreshItems' defaults until setMindData
        // runs again.
        if (!mindData.selectedElement.isEmpty()) {
            if (mindData.selectedElement.type == MindElementType.NODE_CONNECT_LINE) {
                if (colorCell != null){
                    colorCell.data.backgroundColor = mindData.selectedElement.lineContent.color;

                    this.dottedCell.data.checked = mindData.selectedElement.lineContent.dottedLine;

                    shadowCell.data.checked = mindData.selectedElement.isShadow;

                    lineWidthCell.data.borderWidth = mindData.selectedElement.lineContent.lineWidth;

                    // The shape row shows an icon derived from the line type through
                    // iconForLineType. The start and end rows map their point shapes through
                    // PointShapeTable.iconFor.
                    shapeCell.data.fontSize = iconForLineType(mindData.selectedElement.lineContent.connectLineType);

                    startShapeCell.data.fontSize = PointShapeTable.iconFor(mindData.selectedElement.lineContent.startShape);

                    endShapeCell.data.fontSize = PointShapeTable.iconFor(mindData.selectedElement.lineContent.endShape);



                    colorCell.updateState();
                    // The delegate is removed around updateState on the two toggle rows. Any
                    // selection callback raised while showing the stored value therefore cannot
                    // reach onSelected and broadcast that value back as a change.
                    dottedCell.delegate = null;
                    dottedCell.updateState();
                    dottedCell.delegate = this;

                    shadowCell.delegate = null;
                    shadowCell.updateState();
                    shadowCell.delegate = this;

                    lineWidthCell.updateState();
                    shapeCell.updateState();
                    startShapeCell.updateState();
                    endShapeCell.updateState();

                }

            }
        }
    }

    //item点击监听
    @Override
    public void onSelected(NodeStyle data){
        //颜色
        int textColor = data.textColor;
        // The tapped row's tag is compared with each cell's tag in a fixed order. Every cell is
        // dereferenced here, so this requires refreshItems to have built them.
        if (textColor == colorCell.data.textColor){
            delegate.openColorPanel(ColorTargetType.NODE_CONNECT_LINE);
        }
        else if (textColor == dottedCell.data.textColor){
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED");
            // Sends the toggle's new checked state as a boolean extra through AppBroadcastManager;
            // the panel itself does not modify the element.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if (textColor == shadowCell.data.textColor){
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }

        else if (textColor == lineWidthCell.data.textColor){
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH");
            // The width goes out as a float extra, so it has to be read back as a float.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE", (float)data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if (textColor == shapeCell.data.textColor){
            // this.data here is the panel's stored MindElementData2, not the tapped row's
            // NodeStyle parameter of the same name. CURVE_LINE is passed when the selection has no
            // lineContent.
            delegate.openShapePanel(this.data.selectedElement.lineContent != null ? this.data.selectedElement.lineContent.connectLineType : ConnectLineType.CURVE_LINE);
        }
        else if (textColor == startShapeCell.data.textColor){
            delegate.openStartShapePanel();
        }
        else if (textColor == endShapeCell.data.textColor){
            delegate.openEndShapePanel();
        }

    }

}
