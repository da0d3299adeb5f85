/*
 * Builds the style panel for the lines of a whole mind map: a scrollable column of rows for color,
 * dotted, shadow and width, plus a length row that exists only for bubble maps. buildContent
 * creates the scroll view and the column, then calls refreshItems, which builds the rows from
 * defaults using the inherited mindData. setMindData then fills the rows from the first entry of
 * nodeLines and, for bubble maps, from the selected element's bubble radius. Row taps arrive in
 * onSelected, which identifies the row by the integer kept in NodeStyle.textColor. It then either
 * opens the color panel through textEditDelegate or broadcasts the new value.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.mindmap.style.NodeStyle;
import app.ui2.AppUiUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

/**
 * 线条样式
 */

@SuppressLint("ValidFragment")
public class LineStylePanel extends BaseStyleFragment implements TextArrowCellDelegate
{
    //颜色
    TextArrowCell colorCell;

    //宽度
    TextArrowCell lineWidthCell;

    //长度
    TextArrowCell lineLengthCell;

    //虚线
    TextArrowCell dottedCell;

    //阴影
    TextArrowCell shadowCell;



    private LinearLayout container;
    private ScrollView scrollView;


    /**
     * Fixed height of every row, computed once when the panel instance is created.
     */
    private int rowHeight = AppUiUtils.dpToPx(34F);


    /**
     * Shared setup for the color, width and length rows. textColor receives the row's tag rather
     * than a color, styleCategory picks the kind of control, and the title is read from the string
     * resource.
     */
    private NodeStyle createItem(int color, StylePanelType category, int titleId) {
        NodeStyle style = new NodeStyle();
        style.textColor = color;
        style.styleCategory = category;
        style.text = AppUiUtils.getString(titleId);
        return style;
    }

    /**
     * Full-width row at the fixed row height with zero left and top margins; callers that set
     * these margins again change nothing.
     */
    private LinearLayout.LayoutParams createRowParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        params.leftMargin = 0;
        params.topMargin = 0;
        return params;
    }




    /**
     * Detaches the color, width, length, dotted and shadow rows so that refreshItems can add fresh ones.
     */
    private void removeAllCells(){
        removeFromParent(colorCell);
        removeFromParent(lineWidthCell);
        removeFromParent(lineLengthCell);
        removeFromParent(dottedCell);
        removeFromParent(shadowCell);
    }

    @Override
    protected void buildContent(){
        super.buildContent();
        scrollView = new ScrollView(getContext());
        // The scroll view height is bounds.height() minus topOffset, and it is placed topOffset
        // down, so it ends at the bottom of bounds.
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
        // Guards on the inherited mindData, because the row layout depends on mindData.mindType.
        // Without data, no rows are built and the cell fields keep their earlier values.
        if (mindData == null)
            return;
        // Each call rebuilds the rows from fixed defaults; setMindData must run afterwards to show
        // the map's actual line values.
        removeAllCells();
        //颜色
        NodeStyle colorData = createItem(0, StylePanelType.COLOR, R.string.Mind_Style_Line_Color);
        colorData.backgroundColor = 0xFFD1CE;
        colorData.showTopLine = true;
        colorData.topLineFullWidth = true;
        colorData.showBottomLine = false;
        colorData.bottomLineFullWidth = true;
        TextArrowCell arrowCell = new TextArrowCell(getContext(),colorData);
        colorCell = arrowCell;
        colorCell.delegate = this;
        LinearLayout.LayoutParams params =  createRowParams();
        container.addView(arrowCell,params);
        colorCell.updateLineMargins();

        //虚线
        LinearLayout.LayoutParams dottedParams = createRowParams();
        dottedParams.leftMargin = 0;
        dottedParams.topMargin = 0;
        NodeStyle dottedData = new NodeStyle();
        dottedData.styleCategory = StylePanelType.SELECT;
        dottedData.textColor = 3;
        dottedData.text = AppUiUtils.getString(R.string.Mind_Style_Dotted_Line);
        // Dotted and shadow start unchecked until setMindData copies lineDotted and lineShadow
        // into them.
        dottedData.checked = false;
        dottedData.showTopLine = true;
        dottedData.topLineFullWidth = false;
        dottedData.showBottomLine = false;
        dottedCell = new TextArrowCell(getContext(),dottedData);
        container.addView(dottedCell,dottedParams);
        dottedCell.delegate = this;
        dottedCell.updateLineMargins();

        //阴影
        LinearLayout.LayoutParams shadowParams = createRowParams();
        shadowParams.leftMargin = 0;
        shadowParams.topMargin = 0;

        NodeStyle shadowData = new NodeStyle();
        shadowData.styleCategory = StylePanelType.SELECT;
        shadowData.textColor = 4;
        shadowData.text = AppUiUtils.getString(R.string.Mind_Mind_Style_Shadow);
        shadowData.checked = false;
        shadowData.showTopLine = true;
        shadowData.topLineFullWidth = false;
        shadowData.showBottomLine = false;
        shadowCell = new TextArrowCell(getContext(),shadowData);
        container.addView(shadowCell,shadowParams);
        shadowCell.delegate = this;
        shadowCell.updateLineMargins();

        //线宽
        NodeStyle widthData = createItem(1, StylePanelType.LINE, R.string.Mind_Style_Line_Width);
        widthData.fontTag = "pt";
        widthData.borderWidth = 2;
        //长度
        NodeStyle lengthData = createItem(2, StylePanelType.LINE, R.string.Mind_Style_Line_Length);
        lengthData.fontTag = "pt";
        // Length starts at 70 with a range of 70 to 300 given through strokeRange. Its data is
        // prepared for every map type but becomes a cell only for bubble maps.
        lengthData.borderWidth = 70;
        lengthData.strokeRange = new float[]{70F, 300F};
        //线宽
        TextArrowCell widthCell = new TextArrowCell(getContext(),widthData);
        lineWidthCell = widthCell;
        container.addView(widthCell,createRowParams());
        lineWidthCell.delegate = this;
        // For a bubble map the length row follows width, so width gets a full-width top rule and
        // no bottom rule, and the length row closes the list with a full-width bottom rule.
        // Otherwise width is the last row and draws that bottom rule itself.
        if (mindData.mindType == MindType.BUBBLE_MAP)
        {
            widthData.showTopLine = true;
            widthData.topLineFullWidth = true;
            widthData.showBottomLine = false;
            widthData.bottomLineFullWidth = true;

            lengthData.showTopLine = true;
            lengthData.topLineFullWidth = false;
            lengthData.showBottomLine = true;
            lengthData.bottomLineFullWidth = true;
            TextArrowCell lengthCell = new TextArrowCell(getContext(),lengthData);
            lineLengthCell = lengthCell;
            lineLengthCell.delegate = this;
            container.addView(lengthCell,createRowParams());
            lineLengthCell.updateLineMargins();
        }
        else
        {
            //无长度功能
            widthData.showTopLine = true;
            widthData.topLineFullWidth = false;
            widthData.showBottomLine = true;
            widthData.bottomLineFullWidth = true;
        }

        //线宽
        lineWidthCell.updateLineMargins();
    }


    //黑色
    @Override
    public void applyDarkMode(int backgroundColor)
    {
        // A null colorCell means refreshItems has not built the rows. The color, width, dotted and
        // shadow cells are created together, so only the length row, which exists only for bubble
        // maps, needs its own check.
        if (colorCell == null)
            return;
        this.colorCell.setDarkColor(backgroundColor);
        this.lineWidthCell.setDarkColor(backgroundColor);
        this.dottedCell.setDarkColor(backgroundColor);
        this.shadowCell.setDarkColor(backgroundColor);

        if (lineLengthCell != null)
        {
            this.lineLengthCell.setDarkColor(backgroundColor);
        }


    }

    @Override
    public void setMindData(MindElementData2 mindData) {
        super.setMindData(mindData);
        // Nothing is updated when there are no node lines, when the first line is empty, or when
        // the rows are not built yet. Only the first entry of nodeLines is ever read.
        if (mindData.nodeLines.isEmpty()){
            return;
        }
        if (mindData.nodeLines.get(0).isEmpty() || colorCell == null)
            return;
        if (dottedCell != null)
        {
            dottedCell.data.checked = mindData.lineDotted;
            // Removing the delegate around updateState keeps any selection callback raised while
            // showing the stored value from reaching onSelected and being broadcast back as a
            // change.
            dottedCell.delegate = null;
            dottedCell.updateState();
            dottedCell.delegate = this;
        }
        if (shadowCell != null)
        {
            shadowCell.data.checked = mindData.lineShadow;
            shadowCell.delegate = null;
            shadowCell.updateState();
            shadowCell.delegate = this;
        }
        // Color and width come from the first line's lineContent, or from its timeLineContent when
        // lineContent is null. If both are null, the rows keep their previous values.
        if (mindData.nodeLines.get(0).lineContent != null)
        {
            colorCell.data.backgroundColor = mindData.nodeLines.get(0).lineContent.color;
            lineWidthCell.data.borderWidth = mindData.nodeLines.get(0).lineContent.lineWidth;
        }
        else if (mindData.nodeLines.get(0).timeLineContent != null) {
            colorCell.data.backgroundColor = mindData.nodeLines.get(0).timeLineContent.color;
            lineWidthCell.data.borderWidth = mindData.nodeLines.get(0).timeLineContent.lineWidth;
        }

        if (mindData.mindType == MindType.BUBBLE_MAP)
        {
            if (mindData.selectedElement != null)
            {
                if (!mindData.selectedElement.isEmpty())
                {
                    if (lineLengthCell != null)
                    {
                        NodeStyle lengthData = lineLengthCell.data;
                        // A radius of zero or less falls back to dpToPx(40). For example, a
                        // bubbleRadius of 0 shows dpToPx(40) as the length, while 120 shows 120.
                        int bubbleRadius = mindData.selectedElement.bubbleRadius;
                        if (bubbleRadius <= 0)
                        {
                            bubbleRadius=AppUiUtils.dpToPx(40);
                        }
                        lengthData.borderWidth = bubbleRadius;//气泡气泡连接线长度
                        lineLengthCell.updateState();
                    }
                }
            }
        }

        // The color and width rows are refreshed last, after both possible sources have been
        // checked.
        colorCell.updateState();
        lineWidthCell.updateState();
    }

    //点击监听
    @Override
    public void onSelected(NodeStyle data){
        int textColor = data.textColor;
        // The tapped row's tag is compared with each cell's tag. The length, dotted and shadow
        // branches check for null first, while the color and width cells are dereferenced
        // directly, so those two must already be built.
        if (textColor == colorCell.data.textColor)
        {
            textEditDelegate.openColorPanel(ColorTargetType.LINE);
        }
        else if (textColor == lineWidthCell.data.textColor)
        {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE", data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if (lineLengthCell != null && textColor == lineLengthCell.data.textColor)
        {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH");
            // The length is cast to int before it is sent, unlike the width extra above, which is
            // sent as borderWidth without a cast.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH_VALUE", (int) data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if (dottedCell != null && textColor == dottedCell.data.textColor)
        {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_DOT_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        else if (shadowCell != null && textColor == shadowCell.data.textColor)
        {
            Intent intent = new Intent();
            // Uses the same shadow action and extra key as ConnectLineStylePanel's shadow row.
            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE", data.checked);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }

    }

}
