/*
 * Builds a scrollable panel for the text carried by a selected line element. It has a color cell,
 * a font-size cell, a placement cell and a row of bold, italic and strikethrough toggles. Cells
 * report taps through onSelected, which tells them apart by the integer each NodeStyle holds in
 * textColor. It then opens the color panel, broadcasts a size, or asks encircleDelegate for the
 * title layout panel. The toggles broadcast their new state through AppBroadcastManager, and
 * setMindData copies the line's TextContent into the cells and toggles after buildContent and
 * refreshItems have built them.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleStyleViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.mindmap.style.NodeStyle;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

@SuppressLint("ValidFragment")
public class TextStylePanel extends BaseStyleFragment implements TextArrowCellDelegate {

    /**
     * The NodeStyle data in these cells doubles as the tag that onSelected matches on, so each
     * cell must keep a distinct textColor.
     */
    TextArrowCell colorCell;
    TextArrowCell fontSizeCell;
    TextArrowCell shapeCell;
    FrameLayout styleButtonsLayout;

    MindButton boldButton;
    MindButton italicsButton;
    MindButton strikethroughButton;

    /**
     * Row height shared by the three cells.
     */
    int itemHeight = AppUiUtils.dpToPx(34);
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    /**
     * The owner must set this before the placement cell is tapped, because onSelected calls it
     * directly.
     */
    public EncircleStyleViewDelegate encircleDelegate;
    /**
     * textColor serves as a tag here, not a color. The cells end up with 0, 1 and 6, and
     * onSelected compares against these values.
     */
    private NodeStyle createItem(int color, StylePanelType stylePanelType, int stringId) {
        NodeStyle data = new NodeStyle();
        data.textColor = color;
        data.styleCategory = stylePanelType;
        data.text = AppUiUtils.getString(stringId);
        return data;
    }
    /**
     * Returns a new params object on every call, so each cell gets its own.
     */
    private LinearLayout.LayoutParams createItemLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        return layoutParams;
    }


    /**
     * Detaches the buttons before their container, then the cells, so refreshItems can rebuild
     * without doubling rows.
     */
    private void resetCells() {
        removeFromParent(colorCell);
        removeFromParent(fontSizeCell);

        removeFromParent(boldButton);
        removeFromParent(italicsButton);
        removeFromParent(strikethroughButton);
        removeFromParent(styleButtonsLayout);

        removeFromParent(shapeCell);
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        // The ScrollView sits topOffset below the top of rootLayout and fills the remaining
        // height, so content taller than that scrolls inside the panel.
        scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bounds.height() - topOffset);
        layoutParams.topMargin = topOffset;
        rootLayout.addView(scrollView, layoutParams);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutParams.topMargin = AppUiUtils.dpToPx(6);
        scrollView.addView(contentLayout, contentLayoutParams);

        // Rows are built first, then data is loaded. setMindData does nothing while colorCell is
        // null, so this second call fills the fresh cells.
        refreshItems();
        if (mindData != null) {
            setMindData(mindData);
        }
    }

    @Override
    public void refreshItems() {
        if (mindData == null) {
            return;
        }
        resetCells();

        //字体颜色
        NodeStyle data = createItem(0, StylePanelType.COLOR, R.string.Mind_Style_Text_Multiple_Color);
        // backgroundColor carries the color the cell displays; setMindData overwrites it with the
        // text's color.
        data.backgroundColor = 0xFFD1CE;
        data.showTopLine = true;
        data.topLineFullWidth = true;
        data.showBottomLine = false;
        data.bottomLineFullWidth = true;

        colorCell = new TextArrowCell(getContext(), data);
        colorCell.delegate = this;
        contentLayout.addView(colorCell, createItemLayoutParams());
        colorCell.updateLineMargins();

        //字体大小
        data = createItem(1, StylePanelType.TEXTSIZE, R.string.Mind_Style_Text_Font_Size);
        // borderWidth holds the font size here: 18 at first, then replaced by textFontSize in
        // setMindData, and read by onSelected for the size broadcast.
        data.fontTag = "pt";
        data.borderWidth = 18;
        data.showTopLine = true;
        data.topLineFullWidth = false;
        data.showBottomLine = true;
        data.bottomLineFullWidth = false;
        fontSizeCell = new TextArrowCell(getContext(), data);
        contentLayout.addView(fontSizeCell, createItemLayoutParams());
        fontSizeCell.delegate = this;
        fontSizeCell.updateLineMargins();

        //标题布局
        data = createItem(2, StylePanelType.SHAPE, R.string.Mind_Style_Text_Font_Size);
        // After these overwrites the cell shows the Global_Place string and carries tag 6. That
        // keeps it distinct from the color and size tags.
        data.styleCategory = StylePanelType.SHAPE;
        data.text = getString(R.string.Global_Place);
        data.showTopLine = true;
        data.topLineFullWidth = false;
        data.showBottomLine = false;
        data.bottomLineFullWidth = false;
        data.textColor = 6;
        shapeCell = new TextArrowCell(getContext(), data);
        shapeCell.delegate = this;
        contentLayout.addView(shapeCell, createItemLayoutParams());
        shapeCell.updateLineMargins();

        //三个按钮
        styleButtonsLayout = new FrameLayout(getContext());
        // Width is the panel width minus 40 dp with a 20 dp left margin, leaving 20 dp on each
        // side.
        LinearLayout.LayoutParams styleButtonsLayoutParams = new LinearLayout.LayoutParams(bounds.width() - AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(30));
        styleButtonsLayoutParams.leftMargin = AppUiUtils.dpToPx(20);
        styleButtonsLayoutParams.topMargin = AppUiUtils.dpToPx(4);
        styleButtonsLayoutParams.bottomMargin = AppUiUtils.dpToPx(4);
        contentLayout.addView(styleButtonsLayout, styleButtonsLayoutParams);
        styleButtonsLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.lightFillColor));

        boldButton = new MindButton(getContext());
        // Buttons are 50 by 30 dp: bold sits 10 dp from the left, italics is centered, and
        // strikethrough sits 10 dp from the right.
        FrameLayout.LayoutParams boldButtonLayoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(30));
        boldButtonLayoutParams.gravity = Gravity.LEFT;
        boldButtonLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
        boldButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.bold_normal_icon, R.mipmap.bold_selected_icon));
        boldButton.setScaleType(ImageView.ScaleType.FIT_XY);
        boldButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        boldButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonSelectedColor);
        styleButtonsLayout.addView(boldButton, boldButtonLayoutParams);
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles first, then broadcasts, so the extra carries the state after the tap; an
                // unselected button sends true.
                boldButton.setSelected(!boldButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE", boldButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        italicsButton = new MindButton(getContext());
        FrameLayout.LayoutParams italicsButtonLayoutParams = new FrameLayout.LayoutParams(boldButtonLayoutParams.width, boldButtonLayoutParams.height);
        italicsButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        italicsButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.italics_normal_icon, R.mipmap.italics_selected_icon));
        italicsButton.setScaleType(ImageView.ScaleType.FIT_XY);
        italicsButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(8));
        italicsButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonSelectedColor);
        styleButtonsLayout.addView(italicsButton, italicsButtonLayoutParams);
        italicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flip-then-send order. The button shows its new state before any receiver
                // acts on the broadcast.
                italicsButton.setSelected(!italicsButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE", italicsButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        strikethroughButton = new MindButton(getContext());
        FrameLayout.LayoutParams strikethroughButtonLayoutParams = new FrameLayout.LayoutParams(boldButtonLayoutParams.width, boldButtonLayoutParams.height);
        strikethroughButtonLayoutParams.gravity = Gravity.RIGHT;
        strikethroughButtonLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
        strikethroughButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.strikethrough_normal_icon, R.mipmap.strikethrough_selected_icon));
        strikethroughButton.setScaleType(ImageView.ScaleType.FIT_XY);
        strikethroughButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        strikethroughButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonSelectedColor);
        styleButtonsLayout.addView(strikethroughButton, strikethroughButtonLayoutParams);
        strikethroughButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strikethroughButton.setSelected(!strikethroughButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE", strikethroughButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void applyDarkMode(int appearanceColor) {
        // Cells and the button row exist only after refreshItems has run with data. colorCell
        // stands for all of them because they are built in the same pass.
        if (colorCell == null) {
            return;
        }
        // Each cell applies its own theme colors; this method itself switches only the background
        // of the toggle row.
        colorCell.setDarkColor(appearanceColor);
        fontSizeCell.setDarkColor(appearanceColor);
        shapeCell.setDarkColor(appearanceColor);

        if (ThemeColors.isDarkColor(appearanceColor)) {
            styleButtonsLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.darkFillColor));
        } else {
            styleButtonsLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.lightFillColor));
        }
    }

    @Override
    public void setMindData(MindElementData2 mindData) {
        super.setMindData(mindData);
        // A null colorCell means the rows are not built yet, and buildContent calls this again
        // afterwards. mindData must not be null.
        if (!mindData.selectedElement.isEmpty() && colorCell != null) {
            LineElementContent lineElementContent = mindData.selectedElement.lineContent;
            if (lineElementContent != null) {
                // Values load only when the line carries text. Otherwise the cells and toggles
                // keep what they had.
                if (lineElementContent.isContainText()) {
                    TextContent textContent = mindData.selectedElement.lineContent.textContent;
                    colorCell.data.backgroundColor = textContent.textColor;
                    fontSizeCell.data.borderWidth = textContent.textFontSize;

                    // setSelected does not fire the click listeners, so loading state sends no
                    // broadcasts.
                    boldButton.setSelected(textContent.textBold);
                    italicsButton.setSelected(textContent.textItalics);
                    strikethroughButton.setSelected(textContent.textStrikethrough);

                    // The cells are changed in place through their data, so updateState is needed
                    // for them to show the new values.
                    colorCell.updateState();
                    fontSizeCell.updateState();
                }
            }
        }
    }

    @Override
    public void onSelected(NodeStyle nodeStyle) {
        // The first cell whose tag equals the tapped style's textColor wins, and an unmatched tag
        // does nothing. The cells must already exist, because their data is read here.
        int color = nodeStyle.textColor;
        if (color == colorCell.data.textColor) {
            // Color cell: hands off to the color panel through textEditDelegate, targeting the
            // encircle text.
            textEditDelegate.openColorPanel(ColorTargetType.ENCIRCLE_TEXT);
        } else if (color == fontSizeCell.data.textColor) {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE");
            // Size cell: sends the size that the tapped style carries in borderWidth.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", nodeStyle.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        } else if (color == shapeCell.data.textColor) {
            // Placement cell: opens the title layout panel with the top-left type.
            encircleDelegate.openTitleLayoutPanel(EncircleTitleLayoutType.TOP_LEFT);
        }
    }
}
