/*
 * Holds a text label's content and styling for the mind map: one base style for the whole text,
 * plus a list of style cells that override it over index ranges [startIndex, endIndex) of text. It
 * also holds a list of target ids and a target width and height. All range setters share one rule.
 * An invalid or empty range, or one starting at 0 that reaches the end of text, changes the base
 * value. Only the whole-text case also rewrites every cell. Any other range updates the cells
 * lying fully inside it and appends a new cell when none matches it exactly. changeTextInfo keeps
 * cell ranges in step with edits to text, and copy and equal let callers snapshot and compare the
 * state.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;

import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.utils.StringUtils;

public class GeneralizationContent extends MindElementContent {

    //Foreground
    public int textColor = ThemeColors.TEXT_COLOR;
    /**
     * -10000 means no shadow, and isShadowColor treats it and transparent colors alike as off.
     */
    public int textShadow = -10000;
    //文字透明度
    public float textColorAlpha = 1.0f;


    /**
     * Base size in the same unit the cells use. setTextFontSizeUp stops at 40 and
     * setTextFontSizeDown stops at 10, but setTextFontSize stores any value.
     */
    public int textFontSize = 18;
    public boolean textBold = false;
    public boolean textItalics = false;
    public boolean textStrikethrough = false;
    public String fontFamily = "";

    //Background
    public int bgColor = -10000; //背景色   -10000则为透明
    //外边距  距离边的距离
    public int contentInsetLeft = 1;
    public int contentInsetTop = 1;
    public int contentInsetRight = 1;
    public int contentInsetBottom = 1;
    //Generalization
    public String text = "";
    /**
     * equal compares this list by reference and copy hands over the same list, so two contents
     * built with separate lists holding the same ids count as different.
     */
    public ArrayList<Integer> targetIds = new ArrayList<>();
    public int targetHeight = 100;
    public int targetWidth = 100;

    //局部的富文本写在此处
    public List<TextStyleCell> styleCells = new ArrayList<>();


    public GeneralizationContent(){}
    public GeneralizationContent(String text) {
        this.text = text;
    }

    /**
     * Copies position, size, text, base style, insets and target data. Each style cell is copied
     * on its own, so its ranges can shift in one content without moving the other's.
     */
    public GeneralizationContent copy() {
        GeneralizationContent content = new GeneralizationContent();
        content.x = x;
        content.y = y;
        content.width = width;
        content.height = height;
        content.text = text;
        content.bgColor = bgColor;
        //Foregroun
        content.textShadow = textShadow;
        content.textColor = textColor;
        content.textFontSize = textFontSize;
        content.textBold = textBold;
        content.textItalics = textItalics;
        content.textStrikethrough = textStrikethrough;
        content.fontFamily = fontFamily;
        //Generalization
        content.targetHeight = targetHeight;
        content.targetWidth = targetWidth;
        // The same list object is assigned, so adding or removing ids through the copy shows up
        // here as well.
        content.targetIds = targetIds;
        //Interior
        content.contentInsetLeft = contentInsetLeft;
        content.contentInsetTop = contentInsetTop;
        content.contentInsetRight = contentInsetRight;
        content.contentInsetBottom = contentInsetBottom;
        content.textColorAlpha = textColorAlpha;

        // A null or empty styleCells comes out as a new empty list in the copy, never null.
        List<TextStyleCell> styles = new ArrayList<>();
        if(styleCells!=null && !styleCells.isEmpty()){
            for (TextStyleCell cell:styleCells){
                styles.add(cell.copy());
            }
        }

        content.styleCells = styles;

        return content;
    }

    /**
     * Returns true only when every compared field matches. sign turns true at the first mismatch
     * and then stays true, and the result is its negation.
     */
    public boolean equal(GeneralizationContent content) {
        boolean sign = false;

        sign = content.x == x ? sign : true;
        // This parses as (sign || equal) ? sign : true. Once sign is true it is kept, and while it
        // is false a mismatch sets it to true.
        sign = sign || content.y == y ? sign : true;

        sign = sign || content.width == width ? sign : true;
        sign = sign || content.height == height ? sign : true;
        sign = sign || StringUtils.equalsNullSafe(content.text, text) ? sign : true;

        sign = sign || StringUtils.equalsNullSafe(content.fontFamily, fontFamily) ? sign : true;
        sign = sign || content.textColor == textColor ? sign : true;
        sign = sign || content.textFontSize == textFontSize ? sign : true;
        sign = sign || content.textBold == textBold ? sign : true;
        sign = sign || content.textItalics == textItalics ? sign : true;
        sign = sign || content.textStrikethrough == textStrikethrough ? sign : true;
        //Generalization
        sign = sign || content.targetHeight == targetHeight ? sign : true;
        sign = sign || content.targetWidth == targetWidth ? sign : true;
        // This is a reference check. It passes for copies made by copy, which share the list, and
        // fails for separate lists with equal contents.
        sign = sign || content.targetIds == targetIds ? sign : true;
        //Interior
        sign = sign || content.contentInsetLeft == contentInsetLeft ? sign : true;
        sign = sign || content.contentInsetTop == contentInsetTop ? sign : true;
        sign = sign || content.bgColor == bgColor ? sign : true;
        sign = sign || content.contentInsetRight == contentInsetRight ? sign : true;
        sign = sign || content.contentInsetBottom == contentInsetBottom ? sign : true;
        sign = sign || content.textColorAlpha == textColorAlpha ? sign : true;
        sign = sign || content.textShadow == textShadow ? sign : true;
        //styles
        sign = sign || content.styleCells == null || styleCells != null ? sign : true;
        sign = sign || content.styleCells != null || styleCells == null ? sign : true;
        if(!sign){
            if(content.styleCells!=null && styleCells != null){
                // Different sizes end the check as unequal. With equal sizes, cells are compared
                // pairwise in list order, so the same cells in another order count as different.
                boolean con = sign || content.styleCells.size() == styleCells.size() ? sign : true;
                if(!con){
                    for (int i = 0; i < content.styleCells.size(); i++) {
                        con = con || content.styleCells.get(i).equal(styleCells.get(i)) ? con : true;
                    }
                }
                return !con;
            }
        }
        return !sign;
    }

    //Foreground

    public void changeTextInfo(TextChangeInfo info){

        // Shifts cell ranges after text is edited: before characters at start were replaced by
        // count new ones. The final filter measures against the current text, so text should
        // already hold the edited string when this runs.
        if(styleCells==null || styleCells.isEmpty()) return;

        // Equal counts cover a same-length replacement or no change at all, so no index moves.
        if(info.getCount() == info.getBefore()){
            return;
        }
        // Deletion of [start, start+before). For example, start 2 and before 3 remove [2,5). A
        // cell [4,8) has its start inside that span, so it moves to 2, and its end 8 shifts back
        // by 3 to 5, giving [2,5). A start equal to the deletion start is left alone.
        if(info.getBefore() > 0 && info.getCount() == 0){
            //删除
            for (TextStyleCell textStyleCell : styleCells) {
                if(textStyleCell.startIndex > info.getStart()){
                    if(textStyleCell.startIndex < info.getStart() + info.getBefore()){
                        textStyleCell.startIndex = info.getStart();
                    }else{
                        textStyleCell.startIndex -= info.getBefore();
                        // Starts are only shifted here when they exceed start+before, so this
                        // floor only matters if info holds a negative start.
                        if(textStyleCell.startIndex < 0) textStyleCell.startIndex = 0;
                    }
                }
                if(textStyleCell.endIndex >= info.getStart()){
                    if(textStyleCell.endIndex < info.getStart() + info.getBefore()){
                        textStyleCell.endIndex = info.getStart();
                    }else{
                        textStyleCell.endIndex -= info.getBefore();
                    }
                }
            }
        }else if(info.getBefore() == 0 && info.getCount() > 0){
            //添加
            for (TextStyleCell textStyleCell : styleCells) {
                // Starts at or after the insertion point move right. A cell starting exactly at
                // start therefore stays clear of text typed in front of it.
                if(textStyleCell.startIndex >= info.getStart()){
                    textStyleCell.startIndex += info.getCount();
                }
                // Ends at or after start move too, so text typed right at a cell's end
                // joins the cell. With start 5 and count 2, any end of 5 or more grows by 2, and
                // [1,5) becomes [1,7).
                if(textStyleCell.endIndex >= info.getStart()){
                    textStyleCell.endIndex += info.getCount();
                }
            }
        }

        //剔除错误的
        List<TextStyleCell> outCells = new ArrayList<>();
        // A replacement with differing before and count moves no index and comes straight here.
        // The filter drops cells that are empty or reversed, that end at 0, or that run past the
        // end of text.
        for (TextStyleCell textStyleCell : styleCells) {
            if(textStyleCell.startIndex >= textStyleCell.endIndex ||
                    textStyleCell.endIndex <= 0 || textStyleCell.endIndex > text.length()){
                continue;
            }
            outCells.add(textStyleCell);
        }
        styleCells = outCells;
    }

    /**
     * Returns the cells lying wholly inside the range. For range [2,6), the cells [2,4) and [3,6)
     * qualify, but [1,4) and [5,7) do not. A null list gives an empty result.
     */
    private List<TextStyleCell> getAllContainTextStyleCells(int startIndex, int endIndex){
        List<TextStyleCell> textStyleCells = new ArrayList<>();
        if(styleCells==null){
            return textStyleCells;
        }
        for (TextStyleCell style : styleCells) {
            if(style.startIndex >= startIndex && style.endIndex <= endIndex){
                textStyleCells.add(style);
            }
        }
        return textStyleCells;
    }

    public void setContentText(String text){
        this.text = text;
    }
    public String getContentText(){
        return this.text;
    }

    /**
     * With text "hello", (0,5) or (0,9) recolor the base and every cell. (3,3) or (4,2) only
     * change the base textColor. (1,3) recolors the cells inside [1,3) and adds a cell [1,3) if
     * none has exactly that range. Cells only partly inside the range keep their old color.
     */
    public void setTextColor(int startIndex, int endIndex, int color){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){
            textColor = color;
            // The first branch is also taken for invalid ranges, so this test keeps those from
            // touching the cells.
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    cell.textColor = color;
                }
            }
        }else{
            if(styleCells==null){
                styleCells = new ArrayList<>();
            }
            // sign stays true until a contained cell has exactly the requested range. Only then is
            // no new cell added, which stops repeated calls on one selection from piling up
            // duplicates.
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                cell.textColor = color;
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                cell.textColor = color;
                styleCells.add(cell);
            }
        }
    }

    /**
     * Steps the size up by one for the whole text or for a range, under the shared range rule.
     */
    public void setTextFontSizeUp(int startIndex, int endIndex){
        // This runs before the branch, so the whole-text loop below always has a list to walk,
        // even when styleCells started as null.
        if(styleCells==null){
            styleCells = new ArrayList<>();
        }
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){
            int fontSize = textFontSize;
            if(fontSize < 40) fontSize +=1;
            textFontSize = fontSize;

            // defaultSize already holds the raised base. With base 18, the base becomes 19 and a
            // cell without its own size is set to 20.
            int defaultSize = fontSize;
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    if(cell.isSetFontSize()){
                        if(cell.textFontSize < 40) cell.textFontSize +=1;
                    }else{
                        cell.textFontSize = defaultSize + 1;
                    }
                }
            }
        }else{
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                if(cell.isSetFontSize()){
                    if(cell.textFontSize < 40) cell.textFontSize += 1;
                }else{
                    // The base is not changed on this path. With base 18, a contained cell without
                    // its own size becomes 19, while a cell with its own size goes up by one,
                    // stopping at 40.
                    cell.textFontSize = textFontSize + 1;
                }
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                // A new cell goes through the same own-size test as the existing cells. If it
                // reports no size of its own, it gets base plus one.
                if(cell.isSetFontSize()){
                    if(cell.textFontSize < 40) cell.textFontSize += 1;
                }else{
                    cell.textFontSize = textFontSize + 1;
                }
                styleCells.add(cell);
            }
        }
    }

    /**
     * Mirrors setTextFontSizeUp but steps down, with a floor of 10 instead of a cap of 40. With
     * base 18, a whole-text call sets the base to 17 and a cell without its own size to 16.
     */
    public void setTextFontSizeDown(int startIndex, int endIndex){
        if(styleCells==null){
            styleCells = new ArrayList<>();
        }
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){
            int fontSize = textFontSize;
            if(fontSize > 10) fontSize -=1;
            textFontSize = fontSize;
            int defaultSize = fontSize;
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    if(cell.isSetFontSize()){
                        if(cell.textFontSize > 10) cell.textFontSize -= 1;
                    }else{
                        cell.textFontSize = defaultSize - 1;
                    }
                }
            }
        }else{
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                if(cell.isSetFontSize()){
                    if(cell.textFontSize > 10) cell.textFontSize -= 1;
                }else{
                    cell.textFontSize = textFontSize - 1;
                }
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                // The new cell gets base minus one only when its own starting textFontSize is
                // above 10.
                if(cell.textFontSize > 10)  cell.textFontSize = textFontSize - 1;
                styleCells.add(cell);
            }
        }
    }

    /**
     * Writes an absolute size with no bounds check, under the same range rule as the color setter.
     */
    public void setTextFontSize(int startIndex, int endIndex, int fontSize){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){
            textFontSize = fontSize;
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    cell.textFontSize = fontSize;
                }
            }
        }else{
            if(styleCells==null){
                styleCells = new ArrayList<>();
            }
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                cell.textFontSize = fontSize;
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                cell.textFontSize = fontSize;
                styleCells.add(cell);
            }
        }
    }

    /**
     * Reports bold for a selection. Whole-text or invalid ranges read the base. Otherwise the
     * first contained cell, in list order, that has bold set decides, and the base is the
     * fallback.
     */
    public boolean getTextBold(int startIndex, int endIndex){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            return textBold;
        }else{
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                if(cell.textBold.isSet()){
                    return cell.textBold.isValue();
                }
            }
            return textBold;
        }
    }

    /**
     * Cells store bold through their setter, so getTextBold can later tell a cell that was set
     * from one that was not.
     */
    public void setTextBold(int startIndex, int endIndex, boolean bold){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            textBold = bold;
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    cell.setTextBold(bold);
                }
            }
        }else{
            if(styleCells==null){
                styleCells = new ArrayList<>();
            }
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                cell.setTextBold(bold);
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                cell.setTextBold(bold);
                styleCells.add(cell);
            }
        }
    }

    /**
     * Same lookup as getTextBold, applied to italics.
     */
    public boolean getTextItalics(int startIndex, int endIndex){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            return textItalics;
        }else{
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                if(cell.textItalics.isSet()){
                    return cell.textItalics.isValue();
                }
            }
            return textItalics;
        }
    }

    /**
     * Same range rule as setTextBold, applied to italics.
     */
    public void setTextItalics(int startIndex, int endIndex, boolean italics){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            textItalics = italics;
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    cell.setTextItalics(italics);
                }
            }
        }else{
            if(styleCells==null){
                styleCells = new ArrayList<>();
            }
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                cell.setTextItalics(italics);
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                cell.setTextItalics(italics);
                styleCells.add(cell);
            }
        }
    }

    /**
     * Same lookup as getTextBold, applied to strikethrough.
     */
    public boolean getTextStrikethrough(int startIndex, int endIndex){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            return textStrikethrough;
        }else{
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                if(cell.textStrikethrough.isSet()){
                    return cell.textStrikethrough.isValue();
                }
            }
            return textStrikethrough;
        }
    }

    /**
     * Same range rule as setTextBold, applied to strikethrough.
     */
    public void setTextStrikethrough(int startIndex, int endIndex, boolean strikethrough){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            textStrikethrough = strikethrough;

            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    cell.setTextStrikethrough(strikethrough);
                }
            }
        }else{
            if(styleCells==null){
                styleCells = new ArrayList<>();
            }
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                cell.setTextStrikethrough(strikethrough);
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                cell.setTextStrikethrough(strikethrough);
                styleCells.add(cell);
            }
        }
    }

    /**
     * True only for a real shadow color: neither the -10000 marker nor a color ThemeColors reports
     * as transparent.
     */
    public boolean isShadowColor() {

        return textShadow != -10000 && !ThemeColors.isTransparent(textShadow);
    }

    /**
     * Same test as isShadowColor, applied to bgColor.
     */
    public boolean isBackgorunColor() {

       return bgColor != -10000 && !ThemeColors.isTransparent(bgColor);
    }
    /**
     * A whole-text or invalid range writes the base bgColor, which is also the element's own
     * background. A partial range only colors the cells.
     */
    public void setTextBgColor(int startIndex, int endIndex, int color){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            bgColor = color;
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    cell.bgColor = color;
                }
            }
        }else{
            if(styleCells==null){
                styleCells = new ArrayList<>();
            }
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                cell.bgColor = color;
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                cell.bgColor = color;
                styleCells.add(cell);
            }
        }
    }
    /**
     * Same range rule as setTextColor, applied to the shadow color.
     */
    public void setTextShadowColor(int startIndex, int endIndex, int color){
        if( startIndex < 0 ||
                endIndex < 0||
                startIndex > endIndex ||
                startIndex == endIndex || (startIndex==0 && endIndex >= text.length())){

            textShadow = color;
            if(styleCells!=null && startIndex == 0 && endIndex >= text.length()){
                for (TextStyleCell cell : styleCells) {
                    cell.textShadow = color;
                }
            }
        }else{
            if(styleCells==null){
                styleCells = new ArrayList<>();
            }
            boolean sign = true;
            for (TextStyleCell cell : getAllContainTextStyleCells(startIndex, endIndex)) {
                cell.textShadow = color;
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    sign = false;
                }
            }
            if(sign) {
                TextStyleCell cell = new TextStyleCell();
                cell.startIndex = startIndex;
                cell.endIndex = endIndex;
                cell.textShadow = color;
                styleCells.add(cell);
            }
        }
    }

    /**
     * Takes over another content's base text style only. Text, position, size, insets, targets and
     * style cells stay as they are, and a null argument changes nothing.
     */
    public void stickStyle(GeneralizationContent content){
        if(content == null){
            return;
        }
        textColor = content.textColor;
        textFontSize = content.textFontSize;
        textBold = content.textBold;
        textItalics = content.textItalics;
        textStrikethrough = content.textStrikethrough;
        textColorAlpha = content.textColorAlpha;
        textShadow = content.textShadow;
        bgColor = content.bgColor;
        fontFamily = content.fontFamily;
    }
    /**
     * Same fields as the overload above, read from a TextContent through the same field names.
     */
    public void stickStyle(TextContent content){
        if(content == null){
            return;
        }
        textColor = content.textColor;
        textFontSize = content.textFontSize;
        textBold = content.textBold;
        textItalics = content.textItalics;
        textStrikethrough = content.textStrikethrough;
        textColorAlpha = content.textColorAlpha;
        textShadow = content.textShadow;
        bgColor = content.bgColor;
        fontFamily = content.fontFamily;
    }
    /**
     * Takes only the color fields: text color, alpha, shadow and background. Font settings stay as
     * they are.
     */
    public void stickColorStyle(GeneralizationContent content){
        if(content == null){
            return;
        }
        textColor = content.textColor;
        textColorAlpha = content.textColorAlpha;
        textShadow = content.textShadow;
        bgColor = content.bgColor;
    }
    public void stickColorStyle(TextContent content){
        if(content == null){
            return;
        }
        textColor = content.textColor;
        textColorAlpha = content.textColorAlpha;
        textShadow = content.textShadow;
        bgColor = content.bgColor;
    }
}
