/*
 * A single-line outline input for the main row. layoutInputText places the text field at the x and
 * y of the element's text or generalization content and stretches it to the right screen margin,
 * while applyTextStyle draws the text left-aligned at the main outline size. init adds a one-pixel
 * divider along the bottom, and the editing callbacks switch it between the neutral and focused
 * theme colours. divider only exists after init, so the editing callbacks depend on init having
 * run first. Row marks and backward deletion do nothing here.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MainOutlineInputView extends OutlineInputView {

    public MainOutlineInputView(Context context, MindElementData data) {
        super(context, data);
    }

    private View divider;

    @Override
    protected void layoutInputText (){
        // Layout is skipped until the text field has a parent, and when there is no data.
        if (inputTextView.getParent() == null) return;
        if (this.data == null) return;
        MindElementContent linearLayoutable = null;
        // Text content is preferred over generalization content; with neither there is nothing to
        // place the field against, so the method returns.
        if (this.data.textContent != null) linearLayoutable = this.data.textContent;
        else if (this.data.generalizationContent != null) linearLayoutable = this.data.generalizationContent;
        if (linearLayoutable == null) return;

        int startLeft = linearLayoutable.x;
        int startTop = linearLayoutable.y;
        int height = linearLayoutable.height;
        // Width runs from the content's x to the screen's right edge less the row margin; e.g.
        // screen 1080, x 120 and margin 40 give 920.
        int width = AppUiUtils.getScreenWidth() - startLeft - Config.MindOutlineRowRightMargin;

        // The cast requires the text field to hold FrameLayout layout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = startLeft;
        layoutParams.topMargin = startTop;
        inputTextView.setLayoutParams(layoutParams);
    }

    @Override
    protected void applyTextStyle() {
        // Alignment is always passed as LEFT, whatever the element data holds.
        inputTextView.updateContent(this.getOutlineTextSize(), this.getTextFontFamily(), this.getTextColor(), this.getTextShadowColor(), this.getTextBackgroundColor(), this.getTextBold(), this.getTextItalics(), this.getTextStrikethrough(), false, this.getTextStyleCells(), MindElementAlignmentType.LEFT);
    }

    /**
     * Empty overrides: this view lays out and updates no row mark.
     */
    @Override
    protected void layoutRowMark() {

    }

    @Override
    protected void updateRowMarkLayout() {

    }

    @Override
    protected void resetNextLeft() {
        // nextLeft is half the gap between image and row-mark sizes, in integer division; e.g.
        // image 40 and mark 20 give 10.
        this.nextLeft = (Config.MindOutlineImageSize - Config.MindOutlineRowMarkSize)/2;
    }

    @Override
    public void init (){
        super.init();

        inputTextView.setLines(1);
        inputTextView.setMaxLines(1);


        divider = new View(this.getContext());
        divider.setBackgroundColor(ThemeColors.neutralColor);
        FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.gravity = Gravity.BOTTOM;
        // The divider starts at the same offset resetNextLeft uses, plus the text's line-fragment
        // padding, and spans the rest of the width, 1 px tall at the bottom.
        dividerLayoutParams.leftMargin = (Config.MindOutlineImageSize - Config.MindOutlineRowMarkSize) / 2 + Config.MindInputText_lineFragmentPadding;
        dividerLayoutParams.bottomMargin = AppUiUtils.dpToPx(2.0F);
        this.addView(divider, dividerLayoutParams);
    }


    @Override
    protected int getOutlineTextSize() {
        return Config.OutlineMainTextSize;
    }

    @Override
    protected int getTextColor(){
        int defaultColor = ThemeColors.defaultTextColor;
        int color = defaultColor;
        if (this.data.textContent != null) color = this.data.textContent.textColor;
        else if (this.data.generalizationContent != null) color = this.data.generalizationContent.textColor;
        // A colour that resolves to white, or to the same value as darkColor, falls back to
        // defaultTextColor, which is also used when there is no content.
        if (ThemeColors.resolveColor(color) == Color.WHITE || ThemeColors.resolveColor(color) == ThemeColors.resolveColor(ThemeColors.darkColor)) color = defaultColor;
        return color;
    }

    @Override
    public EdgeInsets getTextUIEdgeInsets(){
        return Config.MainOutlineInputUIEdgeInsets;
    }


    /**
     * Empty override: backward deletion does nothing in this view.
     */
    @Override
    public void deleteBackward(){
    }

    @Override
    public void textViewShouldBeginEditing(EditText textView){
        // Reads divider, which is created only in init.
        divider.setBackgroundColor(ThemeColors.focusedColor);
        super.textViewShouldBeginEditing(textView);
    }

    @Override
    public void textViewShouldEndEditing(EditText textView){
        divider.setBackgroundColor(ThemeColors.neutralColor);
        super.textViewShouldEndEditing(textView);
    }
}
