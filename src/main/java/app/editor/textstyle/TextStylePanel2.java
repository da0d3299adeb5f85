/*
 * Builds a scrolling style panel for the text on a selected connecting line, with a colour cell, a
 * font-size cell and a row of bold, italics and strikethrough toggles. buildContent creates the
 * scroll view, then calls refreshItems to build the rows and setMindData to load the selected
 * line's text settings into them. Taps on the cells come back through onSelected, which tells the
 * two cells apart by their textColor tags. Style changes leave the panel as broadcasts through
 * AppBroadcastManager, and colour changes open the colour panel through textEditDelegate.
 */
package app.editor.textstyle;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.mindmap.style.NodeStyle;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

public class TextStylePanel2 extends BaseStyleFragment implements TextArrowCellDelegate {

    /**
     * Converted once, when the panel is constructed; every row made by createCellParams gets this
     * fixed height.
     */
    int cellHeight = AppUiUtils.dpToPx(34);
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    TextArrowCell colorCell, fontSizeCell;

    FrameLayout styleButtonsContainer;
    MindButton boldButton, italicsButton, strikethroughButton;

    /**
     * The textColor argument is used as a tag, not a colour: refreshItems passes 0 for the colour
     * cell and 1 for the font-size cell, and onSelected compares against these values to know
     * which cell was tapped.
     */
    private NodeStyle newCellItem(int textColor, StylePanelType styleCategory, int stringId) {
        NodeStyle textItem = new NodeStyle();
        textItem.textColor = textColor;
        textItem.styleCategory = styleCategory;
        textItem.text = AppUiUtils.getString(stringId);
        return textItem;
    }

    /**
     * A new params object is returned on each call, so the two cells never share one LayoutParams
     * instance.
     */
    private LinearLayout.LayoutParams createCellParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
        params.leftMargin = 0;
        params.topMargin = 0;
        return params;
    }

    /**
     * Detaches the colour cell, the font-size cell, the style-button row and its three buttons before refreshItems
     * builds new ones.
     */
    private void removeCells() {
        this.removeFromParent(colorCell);
        this.removeFromParent(fontSizeCell);
        this.removeFromParent(styleButtonsContainer);
        this.removeFromParent(boldButton);
        this.removeFromParent(italicsButton);
        this.removeFromParent(strikethroughButton);
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        this.scrollView = new ScrollView(this.getContext());
        // The scroll view fills the panel below topOffset: with a bounds height of 400 px and a
        // topOffset of 60 px, it is 340 px tall and starts at 60 px.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.bounds.height() - this.topOffset);
        scrollParams.topMargin = this.topOffset;
        this.rootLayout.addView(this.scrollView, scrollParams);

        this.contentLayout = new LinearLayout(getContext());
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollContentParams.topMargin = AppUiUtils.dpToPx(6);
        this.scrollView.addView(this.contentLayout, scrollContentParams);

        // 初始化视图内容
        this.refreshItems();
        // This call comes after refreshItems because setMindData returns early while colorCell is
        // still null, so the cells must exist before the selection's values can be loaded into
        // them.
        this.setMindData(mindData);
    }

    @Override
    public void refreshItems() {
        // Nothing is built without mind data, so colorCell stays null and the null checks in
        // applyDarkMode and setMindData skip their work.
        if (this.mindData == null) {
            return;
        }

        // Without this step, each refresh would stack another set of rows under the old ones in
        // contentLayout.
        this.removeCells();

        // 颜色
        NodeStyle colorItem = newCellItem(0, StylePanelType.COLOR, R.string.Mind_Style_Text_Multiple_Color);
        colorItem.backgroundColor = 0xFFD1CE;
        colorItem.showTopLine = true;
        colorItem.topLineFullWidth = true;
        // The colour cell draws no bottom line and the font-size cell draws a top line, so a
        // single line separates the two rows.
        colorItem.showBottomLine = false;
        colorItem.bottomLineFullWidth = true;

        this.colorCell = new TextArrowCell(getContext(), colorItem);
        this.colorCell.delegate = this;
        this.contentLayout.addView(this.colorCell, createCellParams());
        this.colorCell.updateLineMargins();

        // 字号
        NodeStyle textSize = newCellItem(1, StylePanelType.TEXTSIZE, R.string.Mind_Style_Text_Font_Size);
        textSize.fontTag = "pt";
        // borderWidth carries the font size for this cell: 18 is shown until setMindData copies
        // the real size in, and onSelected broadcasts this field as the new size.
        textSize.borderWidth = 18;
        textSize.showTopLine = true;
        textSize.topLineFullWidth = false;
        textSize.showBottomLine = true;
        textSize.bottomLineFullWidth = false;

        this.fontSizeCell = new TextArrowCell(getContext(), textSize);
        this.contentLayout.addView(this.fontSizeCell, createCellParams());
        this.fontSizeCell.delegate = this;
        this.fontSizeCell.updateLineMargins();

        styleButtonsContainer = new FrameLayout(getContext());
        // The row is 40 dp narrower than the panel and shifted right by 20 dp, which leaves 20 dp
        // on each side; a 360 dp wide panel gives a 320 dp row.
        LinearLayout.LayoutParams styleContainerParams = new LinearLayout.LayoutParams(
                this.bounds.width() - AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(30)
        );
        styleContainerParams.leftMargin = AppUiUtils.dpToPx(20);
        styleContainerParams.topMargin = AppUiUtils.dpToPx(4);
        styleContainerParams.bottomMargin = AppUiUtils.dpToPx(4);
        this.contentLayout.addView(styleButtonsContainer, styleContainerParams);
        styleButtonsContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.lightBackgroundColor));

        // bold
        boldButton = new MindButton(this.getContext());
        // All three buttons share this 50×30 dp size, and the italics and strikethrough params
        // copy its width and height. Bold sits at the left edge and strikethrough at the right
        // edge, each 10 dp in, and italics is centred between them.
        FrameLayout.LayoutParams boldButtonLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(30));
        boldButtonLayoutParams.gravity = Gravity.LEFT;
        boldButtonLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
        boldButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.bold_normal_icon, R.mipmap.bold_selected_icon));
        boldButton.setScaleType(ImageView.ScaleType.FIT_XY);
        boldButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        boldButton.applyBackground(0, 0, ThemeColors.buttonStrokeColor, ThemeColors.buttonSelectedColor);
        styleButtonsContainer.addView(boldButton, boldButtonLayoutParams);

        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped before the intent is built, so the broadcast
                // carries the new state; the same pattern is used for italics and strikethrough.
                boldButton.setSelected(!boldButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE", boldButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        // italics
        italicsButton = new MindButton(this.getContext());
        FrameLayout.LayoutParams italicsButtonLayoutParams = new FrameLayout.LayoutParams(boldButtonLayoutParams.width, boldButtonLayoutParams.height);
        italicsButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        italicsButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.italics_normal_icon, R.mipmap.italics_selected_icon));
        italicsButton.setScaleType(ImageView.ScaleType.FIT_XY);
        italicsButton.setPadding(AppUiUtils.dpToPx(18), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(18), AppUiUtils.dpToPx(8));
        italicsButton.applyBackground(0, 0, ThemeColors.buttonStrokeColor, ThemeColors.buttonSelectedColor);
        styleButtonsContainer.addView(italicsButton, italicsButtonLayoutParams);

        italicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                italicsButton.setSelected(!italicsButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE", italicsButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        // strikethrough
        strikethroughButton = new MindButton(this.getContext());
        FrameLayout.LayoutParams strikethroughButtonLayoutParams = new FrameLayout.LayoutParams(boldButtonLayoutParams.width, boldButtonLayoutParams.height);
        strikethroughButtonLayoutParams.gravity = Gravity.RIGHT;
        strikethroughButtonLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
        strikethroughButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.strikethrough_normal_icon, R.mipmap.strikethrough_selected_icon));
        strikethroughButton.setScaleType(ImageView.ScaleType.FIT_XY);
        strikethroughButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        strikethroughButton.applyBackground(0, 0, ThemeColors.buttonStrokeColor, ThemeColors.buttonSelectedColor);
        styleButtonsContainer.addView(strikethroughButton, strikethroughButtonLayoutParams);

        strikethroughButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strikethroughButton.setSelected(!strikethroughButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE", strikethroughButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void applyDarkMode(int color) {
        // colorCell, fontSizeCell and styleButtonsContainer are all created in the same
        // refreshItems pass, so checking colorCell alone shows whether the other two exist as
        // well.
        if (this.colorCell == null) {
            return;
        }
        this.colorCell.setDarkColor(color);
        this.fontSizeCell.setDarkColor(color);
        // Only the background of the button row is switched here; the two cells get the colour
        // itself and handle their own appearance.
        if (ThemeColors.isDarkColor(color)) {
            styleButtonsContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.darkBackgroundColor));
        } else {
            styleButtonsContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.lightBackgroundColor));
        }
    }

    @Override
    public void setMindData(MindElementData2 mindData) {
        super.setMindData(mindData);
        // super.setMindData runs first so the base class keeps the new data even when there is
        // nothing to show, such as an empty selection or cells not yet built.
        if (mindData == null || mindData.selectedElement.isEmpty() || this.colorCell == null) {
            return;
        }

        // Only a selected line that holds text has values to show; in any other case the cells and
        // buttons keep their previous state.
        if(null != mindData.selectedElement.lineContent && mindData.selectedElement.lineContent.isContainText()){
            TextContent textContent = mindData.selectedElement.lineContent.textContent;
            // The colour cell shows the text colour through its backgroundColor field, and the
            // font-size cell shows the size through borderWidth; updateState below makes both
            // cells redraw from their changed data.
            this.colorCell.data.backgroundColor = textContent.textColor;
            this.fontSizeCell.data.borderWidth = textContent.textFontSize;
            this.boldButton.setSelected(textContent.textBold);
            this.italicsButton.setSelected(textContent.textItalics);
            this.strikethroughButton.setSelected(textContent.textStrikethrough);

            this.colorCell.updateState();
            this.fontSizeCell.updateState();
        }
    }

    @Override
    public void onSelected(NodeStyle item) {
        // The match is on the tags set in refreshItems: an item with textColor 0 opens the colour
        // panel for line text, and an item with textColor 1 broadcasts its borderWidth as the new
        // text size. An item with any other tag does nothing.
        if (item.textColor == this.colorCell.data.textColor) {
            this.textEditDelegate.openColorPanel(ColorTargetType.NODE_CONNECT_LINE_TEXT);
        } else if (item.textColor == this.fontSizeCell.data.textColor) {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", item.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }
}
