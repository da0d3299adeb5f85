/*
 * Stores one style override for a character range of a TextContent. -10000 marks a colour as
 * unset, a font size of 0 means no size of its own, and each flag is a BoldData that records
 * whether it was set. TextContent creates and updates these cells, reads them back with isSet and
 * isSetFontSize, and shifts their ranges after text edits.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import app.ui2.ThemeColors;

public class TextStyleCell {
    /**
     * The range runs from startIndex to endIndex, where endIndex may equal the text length;
     * TextContent drops cells whose start is not below their end.
     */
    public int startIndex = 0;
    public int endIndex = 0;

    public int bgColor = -10000; //背景颜色
    public int textShadow = -10000; //阴影颜色
    public int textColor = -10000;  //文本颜色
    public float textColorAlpha = 1f;//文本颜色透明度
    /**
     * Stays 0 until a size is assigned; isSetFontSize tests for a positive value.
     */
    public int textFontSize = 0;  //文本字体大小，0表示未设置
    /**
     * Each flag gets its own BoldData, which copy duplicates so copies never share flag state.
     */
    public BoldData textBold = BoldData.create();
    public BoldData textItalics = BoldData.create();
    public BoldData textStrikethrough = BoldData.create();

    public TextStyleCell copy() {
        TextStyleCell style = new TextStyleCell();

        style.startIndex = startIndex;
        style.endIndex = endIndex;

        style.bgColor = bgColor;
        style.textColor = textColor;
        style.textFontSize = textFontSize;

        style.textBold = textBold.copy();
        style.textItalics = textItalics.copy();
        style.textStrikethrough = textStrikethrough.copy();
        style.textColorAlpha = textColorAlpha;
        style.textShadow = textShadow;

        return style;
    }

    /**
     * isSame is true when any field differs, so the negation returned means every range, colour,
     * size, alpha and flag matches.
     */
    public boolean equal(TextStyleCell cell){
        boolean isSame = (cell.startIndex != startIndex)
                || (cell.endIndex != endIndex)
                || (cell.textColor != textColor)
                || (cell.bgColor != bgColor)
                || (cell.textFontSize != textFontSize)
                || !cell.textBold.equal(textBold)
                || !cell.textItalics.equal(textItalics)
                || !cell.textStrikethrough.equal(textStrikethrough)
                || cell.textColorAlpha != textColorAlpha
                || cell.textShadow != textShadow;

        return !isSame;
    }

    public boolean isBackgorunColor(){
        return (bgColor != -10000 && !ThemeColors.isTransparent(bgColor));
    }

    /**
     * Only the sentinel is checked, unlike isBackgorunColor, which also rejects transparent
     * colours.
     */
    public boolean isSetColor(){
        return (textColor != -10000);
    }

    public boolean isSetFontSize(){
        return textFontSize > 0;
    }

    public boolean isShadowColor(){
        return (textShadow != -10000 && !ThemeColors.isTransparent(textShadow));
    }

    public void setTextBold(boolean bold){
        textBold.setValue(bold);
    }
    public void setTextItalics(boolean italics){
        textItalics.setValue(italics);
    }
    public void setTextStrikethrough(boolean strikethrough){
        textStrikethrough.setValue(strikethrough);
    }
}
