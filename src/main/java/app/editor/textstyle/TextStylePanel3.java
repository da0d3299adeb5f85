/*
 * Builds and keeps in sync a scrollable text-style panel for the selected map element. The panel
 * holds a row of three color buttons, font family and font size cells, a bold/italic/strikethrough
 * row and a left/center/right alignment row. buildContent creates the scroll view and the vertical
 * container, then calls refreshItems to build every row, then setMindData to copy the element's
 * font, size, style flags and alignment into the controls. User actions leave the panel in two
 * ways: color and font-family requests go to textEditDelegate, while style, alignment and size
 * changes go out as app broadcasts carrying the new value. colorRow works as a "views built" flag
 * that setMindData and applyDarkMode check before touching any view.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.mindmap.style.NodeStyle;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.font.MindFontManager;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Style fragment that is also the delegate of its own two TextArrowCells, so taps on the font
 * family and font size cells come back through onSelected.
 */
@SuppressLint("ValidFragment")
public class TextStylePanel3 extends BaseStyleFragment implements TextArrowCellDelegate
{
    TextArrowCell fontCell;//字体
    TextArrowCell sizeCell;//字体大小

    /**
     * Vertical column inside scrollView that holds every row in display order: colors, font
     * family, font size, style, alignment. It is created in buildContent, and refreshItems adds to
     * it, so it must be set before any refresh.
     */
    private LinearLayout container;
    private ScrollView scrollView;
    /**
     * Pixel height shared by the color row and both arrow cells, converted once from 34dp when the
     * fragment is constructed.
     */
    int itemHeight = AppUiUtils.dpToPx(34);

    FrameLayout colorRow;
    TextView label;//文本颜色
    MindButton outlineColorButton;// 文本字体颜色
    MindButton shadowColorButton;// 文本字体外阴影颜色
    MindButton bgColorButton;// 文本字体背景颜色


    FrameLayout styleRow;
    MindButton boldButton;// 文本字体样式B
    MindButton italicsButton;// 文本字体斜体
    MindButton strikethroughButton;// 删除线

    FrameLayout alignmentRow;//对齐
    MindButton alignLeftButton;//左对齐
    MindButton alignCenterButton; //居中对齐
    MindButton alignRightButton;  //右对齐

    /**
     * Builds the data object behind a TextArrowCell. textColor is not shown as a color here; it is
     * a tag that onSelected compares to tell the cells apart, for example 4 for font family and 1
     * for font size.
     */
    private NodeStyle createOption(int color, StylePanelType category, int textResId) {
        NodeStyle option = new NodeStyle();
        option.textColor = color;
        option.styleCategory = category;
        option.text = AppUiUtils.getString(textResId);
        return option;
    }

    /**
     * Full width (MATCH_PARENT), the fixed itemHeight of 34dp, and no margins.
     */
    private LinearLayout.LayoutParams createCellParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.leftMargin = 0;
        params.topMargin = 0;
        return params;
    }


    @Override
    public void refreshItems() {
        // Without element data nothing is built and colorRow stays null, so later calls to
        // setMindData and applyDarkMode skip their work.
        if (mindData == null) {
            return;
        }
        // Detaches the views from any earlier call, so that a repeated refresh replaces the rows
        // instead of stacking new copies under the old ones.
        this.resetViews();
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        // A FrameLayout lets the label and the three buttons be placed by gravity and margins
        // within one 34dp-high row instead of being flowed one after another.
        colorRow = new FrameLayout(this.getContext());
        this.container.addView(this.colorRow, layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The label stays at the left of the row and vertically centered.
        layoutParams2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams2.leftMargin = AppUiUtils.dpToPx(20);
        label = new TextView(getContext());
        label.setText(R.string.Mind_Style_Text_Multiple_Color);
        label.getPaint().setTextSize((float)AppUiUtils.dpToPx(14));
        colorRow.addView(this.label, layoutParams2);
        outlineColorButton = new MindButton(getContext());
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(30));
        // All three color buttons use this gravity and differ only by rightMargin.
        layoutParams3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams3.rightMargin = AppUiUtils.dpToPx(10);
        // Shared inner padding for all three color icons: 10dp left and right, 6dp top and bottom.
        // This leaves an 18 by 18dp image area inside each 38 by 30dp button (38 minus 20, 30
        // minus 12).
        int right =  AppUiUtils.dpToPx(10);
        int bottom =  AppUiUtils.dpToPx(6);
        outlineColorButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.mind_outline_color_icon, R.mipmap.mind_outline_color_icon));
        outlineColorButton.setScaleType(ImageView.ScaleType.FIT_XY);
        outlineColorButton.setPadding(right, bottom, right, bottom);
        outlineColorButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        colorRow.addView(this.outlineColorButton, layoutParams3);
        outlineColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only asks the delegate to open the color picker for the text color; the picked
                // value is handled there, not in this panel.
                textEditDelegate.openColorPanel(ColorTargetType.TEXT);
            }
        });

        shadowColorButton = new MindButton(getContext());
        FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams(layoutParams3.width, layoutParams3.height);
        layout2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // The buttons are packed leftward from the right edge. Each rightMargin is the previous
        // margin plus the previous width plus a 4dp gap, so in dp the margins are 10, then
        // 4+10+38=52, then 4+52+38=94.
        layout2.rightMargin = AppUiUtils.dpToPx(4) + layoutParams3.rightMargin + layoutParams3.width;
        shadowColorButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.mind_outline_shadow_color_icon, R.mipmap.mind_outline_shadow_color_icon));
        shadowColorButton.setScaleType(ImageView.ScaleType.FIT_XY);
        shadowColorButton.setPadding(right, bottom, right, bottom);
        shadowColorButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        colorRow.addView(this.shadowColorButton, layout2);
        shadowColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker as the text color button, aimed at the text shadow.
                textEditDelegate.openColorPanel(ColorTargetType.TEXT_SHADOW);
            }
        });

        bgColorButton = new MindButton(getContext());
        FrameLayout.LayoutParams layout3 = new FrameLayout.LayoutParams(layoutParams3.width, layoutParams3.height);
        layout3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layout3.rightMargin = AppUiUtils.dpToPx(4) + layout2.rightMargin + layout2.width;
        bgColorButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.mind_outline_bg_color_icon, R.mipmap.mind_outline_bg_color_icon));
        bgColorButton.setScaleType(ImageView.ScaleType.FIT_XY);
        bgColorButton.setPadding(right, bottom, right, bottom);
        bgColorButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        colorRow.addView(this.bgColorButton, layout3);
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker again, aimed at the text background.
                textEditDelegate.openColorPanel(ColorTargetType.TEXT_BG);
            }
        });

        // The font family cell starts with a fixed tag that setMindData replaces with the
        // element's font name. It draws a short top line and no bottom line, because the size cell
        // below supplies the full-width separator.
        NodeStyle data = this.createOption(4, StylePanelType.TEXT_SELECT, R.string.Mind_Style_Font_Family_Label);
        data.fontTag = "默认";
        data.showTopLine = true;
        data.topLineFullWidth = false;
        data.showBottomLine = false;
        data.bottomLineFullWidth = true;
        TextArrowCell fontFamilyCell = new TextArrowCell(this.getContext(), data);
        this.container.addView(fontFamilyCell, this.createCellParams());
        this.fontCell = fontFamilyCell;
        // Making this fragment the delegate routes the cell's taps to onSelected.
        // updateLineMargins applies the line flags set on data above.
        this.fontCell.delegate = this;
        this.fontCell.updateLineMargins();

        // The size cell keeps the font size in borderWidth, starting at 18, and shows "pt" as the
        // unit tag. setMindData overwrites borderWidth with the element's textFontSize, and
        // onSelected broadcasts borderWidth as the new size.
        NodeStyle data2 = this.createOption(1, StylePanelType.TEXTSIZE,R.string.Mind_Style_Text_Font_Size);
        data2.fontTag = "pt";
        data2.borderWidth = 18;
        data2.showTopLine = true;
        data2.topLineFullWidth = false;
        data2.showBottomLine = true;
        data2.bottomLineFullWidth = true;
        TextArrowCell fontSizeCell = new TextArrowCell(this.getContext(), data2);
        this.container.addView(fontSizeCell, this.createCellParams());
        this.sizeCell = fontSizeCell;
        this.sizeCell.delegate = this;
        this.sizeCell.updateLineMargins();

        // The order of these calls sets the vertical order: the style row sits under the size
        // cell, and the alignment row comes last.
        this.addStyleButtons();
        this.addAlignmentButtons();
    }

    /**
     * Detaches every row and button that refreshItems built from its parent. The fields keep
     * pointing at the old views until refreshItems assigns new ones.
     */
    private void resetViews() {
        removeFromParent(colorRow);//颜色设置
        removeFromParent(sizeCell);//字号设置
        removeFromParent(fontCell);//字体设置
        removeFromParent(styleRow);//粗体、斜体、删除线

        removeFromParent(this.boldButton);

        removeFromParent(this.boldButton);
        removeFromParent(this.italicsButton);
        removeFromParent(this.strikethroughButton);

        removeFromParent(this.alignmentRow);//文本对齐方式
        removeFromParent(this.alignLeftButton);
        removeFromParent(this.alignCenterButton);
        removeFromParent(this.alignRightButton);
    }

    private void addAlignmentButtons() {
        alignmentRow = new FrameLayout(this.getContext());
        // The row width is the panel width less 40dp. With the 20dp left margin this leaves 20dp
        // on each side. The 34dp bottom margin keeps empty space under the last row inside the
        // scroll view.
        container.addView(this.alignmentRow, new LinearLayout.LayoutParams(this.bounds.width() - AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(30)));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.alignmentRow.getLayoutParams();
        layoutParams.leftMargin = AppUiUtils.dpToPx(20);
        layoutParams.topMargin = AppUiUtils.dpToPx(6);
        layoutParams.bottomMargin = AppUiUtils.dpToPx(34);
        // Plain rounded fill for the default look. applyDarkMode later swaps it for a stroked
        // version that matches the theme.
        alignmentRow.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.rowBackgroundColor));

        alignLeftButton = new MindButton(getContext());
        FrameLayout.LayoutParams layoutParams1 =  new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(30));
        // LEFT, CENTER_HORIZONTAL and RIGHT gravity spread the three
        // 50dp buttons across the row. The edge buttons keep 10dp from the row's sides.
        layoutParams1.gravity = Gravity.LEFT;
        layoutParams1.leftMargin = AppUiUtils.dpToPx(10);
        alignLeftButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.alignment_normal_left_icon, R.mipmap.alignment_selected_left_icon));
        alignLeftButton.setScaleType(ImageView.ScaleType.FIT_XY);
        alignLeftButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        alignLeftButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        alignmentRow.addView(this.alignLeftButton, layoutParams1);
        alignLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true makes a tap both update the selected state of all three buttons and
                // broadcast the chosen alignment.
                updateAlignment(MindElementAlignmentType.LEFT, true);
            }
        });

        alignCenterButton = new MindButton(getContext());
        FrameLayout.LayoutParams layoutParams2 =  new FrameLayout.LayoutParams(layoutParams1.width, layoutParams1.height);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        alignCenterButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.alignment_normal_middle_icon, R.mipmap.alignment_selected_middle_icon));
        alignCenterButton.setScaleType(ImageView.ScaleType.FIT_XY);
        alignCenterButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        alignCenterButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        alignmentRow.addView(this.alignCenterButton, layoutParams2);
        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAlignment(MindElementAlignmentType.MIDDLE, true);
            }
        });

        alignRightButton = new MindButton(getContext());
        FrameLayout.LayoutParams layoutParams3 =  new FrameLayout.LayoutParams(layoutParams1.width, layoutParams1.height);
        layoutParams3.gravity = Gravity.RIGHT;
        layoutParams3.rightMargin = AppUiUtils.dpToPx(10);
        alignRightButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.alignment_normal_right_icon, R.mipmap.alignment_selected_right_icon));
        alignRightButton.setScaleType(ImageView.ScaleType.FIT_XY);
        alignRightButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        alignRightButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        alignmentRow.addView(this.alignRightButton, layoutParams3);
        alignRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAlignment(MindElementAlignmentType.RIGHT, true);
            }
        });
    }


    /**
     * Builds the bold, italic and strikethrough toggle row. It uses the same width, side margins
     * and button placement as the alignment row, but with a 10dp top and a 4dp bottom margin, so
     * it sits just above that row.
     */
    private void addStyleButtons() {
        styleRow = new FrameLayout(this.getContext());
        container.addView(styleRow, new LinearLayout.LayoutParams(this.bounds.width() - AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(30)));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.styleRow.getLayoutParams();
        layoutParams.leftMargin = AppUiUtils.dpToPx(20);
        layoutParams.topMargin = AppUiUtils.dpToPx(10);
        layoutParams.bottomMargin = AppUiUtils.dpToPx(4);
        styleRow.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 0, 0, ThemeColors.rowBackgroundColor));

        boldButton = new MindButton(getContext());
        FrameLayout.LayoutParams layoutParams1 =  new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(30));
        layoutParams1.gravity = Gravity.LEFT;
        layoutParams1.leftMargin = AppUiUtils.dpToPx(10);
        boldButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.bold_normal_icon, R.mipmap.bold_selected_icon));
        boldButton.setScaleType(ImageView.ScaleType.FIT_XY);
        boldButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        boldButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        styleRow.addView(this.boldButton, layoutParams1);
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state is the toggle's only record. It is flipped first and
                // then broadcast, so listeners get the state the button now shows.
                boldButton.setSelected(!boldButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE", boldButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        italicsButton = new MindButton(getContext());
        FrameLayout.LayoutParams layoutParams2 =  new FrameLayout.LayoutParams(layoutParams1.width, layoutParams1.height);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        italicsButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.italics_normal_icon, R.mipmap.italics_selected_icon));
        italicsButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Italic uses 8dp of vertical padding where the other style buttons use 6dp. This gives
        // its icon a 14dp-high area inside the 30dp button (30 minus 16) instead of 18dp.
        italicsButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(8));
        italicsButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        styleRow.addView(this.italicsButton, layoutParams2);
        italicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                italicsButton.setSelected(!italicsButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE", italicsButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

        strikethroughButton = new MindButton(getContext());
        FrameLayout.LayoutParams layoutParams3 =  new FrameLayout.LayoutParams(layoutParams1.width, layoutParams1.height);
        layoutParams3.gravity = Gravity.RIGHT;
        layoutParams3.rightMargin = AppUiUtils.dpToPx(10);
        strikethroughButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.strikethrough_normal_icon, R.mipmap.strikethrough_selected_icon));
        strikethroughButton.setScaleType(ImageView.ScaleType.FIT_XY);
        strikethroughButton.setPadding(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6), AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(6));
        strikethroughButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        styleRow.addView(this.strikethroughButton, layoutParams3);
        strikethroughButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle-then-broadcast pattern as bold, carrying the strikethrough flag.
                strikethroughButton.setSelected(!strikethroughButton.isSelected());
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE", strikethroughButton.isSelected());
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        });

    }

    @Override
    protected void buildContent() {
        // The base class runs first; rootLayout, bounds and topOffset are read from it just below.
        super.buildContent();
        scrollView = new ScrollView(getContext());
        // The scroll view fills the height left under the header. For example, a bounds height of
        // 800px with a topOffset of 100px gives a 700px scroll view placed 100px down.
        FrameLayout.LayoutParams clayoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height() - this.topOffset);
        clayoutparams.topMargin = this.topOffset;
        rootLayout.addView(scrollView, clayoutparams);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams textfamilyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textfamilyLayoutParams.topMargin = AppUiUtils.dpToPx(6);
        scrollView.addView(container, textfamilyLayoutParams);
        // refreshItems needs container, and setMindData needs the views that refreshItems creates,
        // so this order is required. setMindData is passed the stored mindData so the new controls
        // show the current element.
        refreshItems();
        setMindData(mindData);
    }

    @Override
    public void applyDarkMode(int color) {
        // Views exist only after refreshItems has run with data; before that there is nothing to
        // recolor.
        if(colorRow == null) {
            return;
        }
        // The arrow cells recolor themselves. The label and the two rounded rows are recolored
        // here depending on whether the given color counts as dark. Their backgrounds pass a
        // stroke value of 1 and a border color, where refreshItems passed 0 and 0.
        this.sizeCell.setDarkColor(color);
        this.fontCell.setDarkColor(color);
        if (ThemeColors.isDarkColor(color)) {
            label.setTextColor(ThemeColors.darkTextColor);
            styleRow.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkBorderColor, ThemeColors.darkFillColor));
            alignmentRow.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkBorderColor, ThemeColors.darkFillColor));
        } else {
            label.setTextColor(ThemeColors.lightTextColor);
            styleRow.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightBorderColor, ThemeColors.lightFillColor));
            alignmentRow.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightBorderColor, ThemeColors.lightFillColor));
        }
    }

    @Override
    public void setMindData(MindElementData2 d) {
        super.setMindData(d);
        // Missing or empty element data leaves the controls unchanged, though super has already
        // taken the new data.
        if (d == null || d.selectedElement.isEmpty()) {
            return;
        }
        // Data can arrive before the views are built. In that case only super stores it, and
        // buildContent calls this method again once the views exist.
        if (this.colorRow == null) {
            return;
        }

        // Text content takes priority over generalization content. If neither is set, the font,
        // size and style controls keep their earlier values, but the alignment below is still
        // applied.
        if (d.selectedElement.textContent != null){
            this.fontCell.data.fontTag = MindFontManager.get().getFontName(d.selectedElement.textContent.fontFamily);
        }else if (d.selectedElement.generalizationContent != null) {
            this.fontCell.data.fontTag = MindFontManager.get().getFontName(d.selectedElement.generalizationContent.fontFamily);
        }


        if (d.selectedElement.textContent != null) {
            this.sizeCell.data.borderWidth = d.selectedElement.textContent.textFontSize;
            this.boldButton.setSelected(d.selectedElement.textContent.textBold);
            this.italicsButton.setSelected(d.selectedElement.textContent.textItalics);
            this.strikethroughButton.setSelected(d.selectedElement.textContent.textStrikethrough);
        } else if (d.selectedElement.generalizationContent != null) {
            this.sizeCell.data.borderWidth = d.selectedElement.generalizationContent.textFontSize;
            this.boldButton.setSelected(d.selectedElement.generalizationContent.textBold);
            this.italicsButton.setSelected(d.selectedElement.generalizationContent.textItalics);
            this.strikethroughButton.setSelected(d.selectedElement.generalizationContent.textStrikethrough);
        }
        // dispatch is false: copying the element's alignment into the buttons must not broadcast a
        // change back out.
        this.updateAlignment(d.selectedElement.alignmentType, false);
        updateAlignment(d.selectedElement.alignmentType, false);
        updateAlignment(d.selectedElement.alignmentType, false);
        // updateState redraws both cells from the fontTag and borderWidth values just written into
        // their data.
        this.sizeCell.updateState();
        this.fontCell.updateState();
    }

    private void updateAlignment(MindElementAlignmentType alignmentType, boolean dispatch) {//文本对齐方式
        // The buttons are created only in addAlignmentButtons. Before that this method does
        // nothing, not even a broadcast.
        if (this.alignLeftButton == null) {
            return;
        }
        // At most one button ends up selected: the one matching LEFT, MIDDLE or RIGHT. Any other
        // type clears all three.
        this.alignLeftButton.setSelected(alignmentType == MindElementAlignmentType.LEFT);
        this.alignCenterButton.setSelected(alignmentType == MindElementAlignmentType.MIDDLE);
        this.alignRightButton.setSelected(alignmentType == MindElementAlignmentType.RIGHT);
        if (dispatch) {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT");
            // The broadcast carries the enum's getValue() result rather than the enum itself.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT_VALUE", alignmentType.getValue());
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void onSelected(NodeStyle data) {
        // The cells are told apart by the textColor tag set in createOption. The font family
        // cell's tag, 4, opens the font family panel through the delegate. The size cell's tag, 1,
        // broadcasts the size held in data.borderWidth. A data object with any other tag does
        // nothing.
        if (data.textColor == fontCell.data.textColor) {
            this.textEditDelegate.openFontFamilyPanel();
        } else if (data.textColor == sizeCell.data.textColor) {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE", data.borderWidth);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }
}
