/*
 * An outline input for generalization rows. Text is drawn left-aligned at the generalization text
 * size, and no row mark is laid out or updated. The start offset grows with the element's level,
 * and colours that resolve to white or to darkColor fall back to generalTextColor. Insets come
 * from the generalization outline config rather than the main one.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Color;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class OutlineGeneralizationInputView extends OutlineInputView {
    public OutlineGeneralizationInputView(Context context, MindElementData data) {
        super(context, data);
    }

    @Override
    protected void applyTextStyle() {
        // Alignment is always passed as LEFT, whatever the element data holds.
        inputTextView.updateContent(this.getOutlineTextSize(), this.getTextFontFamily(), this.getTextColor(), this.getTextShadowColor(), this.getTextBackgroundColor(), this.getTextBold(), this.getTextItalics(), this.getTextStrikethrough(), false, this.getTextStyleCells(), MindElementAlignmentType.LEFT);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void layoutRowMark() {

    }

    @Override
    protected void updateRowMarkLayout() {

    }


    @Override
    protected int getOutlineTextSize() {
        return Config.OutlineGeneralizationTextSize;
    }


    @Override
    protected int getStartLeft() {
        // One image width per level plus line padding, less 3 dp; e.g. level 2, image 40, padding
        // 5 and 3 dp = 9 px give 80 + 5 - 9 = 76.
        return this.data.level * Config.MindOutlineImageSize + Config.MindInputText_lineFragmentPadding - AppUiUtils.dpToPx(3.0F);
    }

    @Override
    protected int getTextColor(){
        int defaultColor = ThemeColors.generalTextColor;
        int color = defaultColor;
        if (this.data.textContent != null) color = this.data.textContent.textColor;
        else if (this.data.generalizationContent != null) color = this.data.generalizationContent.textColor;
        // Text content's colour is preferred over generalization content's, and generalTextColor
        // is used when neither exists or the colour resolves to white or to darkColor.
        if (ThemeColors.resolveColor(color) == Color.WHITE || ThemeColors.resolveColor(color) == ThemeColors.resolveColor(ThemeColors.darkColor)) color = defaultColor;
        return color;
    }


    @Override
    public EdgeInsets getTextUIEdgeInsets(){
        return Config.GeneralizationOutlineInputUIEdgeInsets;
    }

}
