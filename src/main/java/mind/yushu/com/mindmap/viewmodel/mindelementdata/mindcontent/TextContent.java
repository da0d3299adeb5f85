/*
 * Holds a text element's content and styling, with whole-text defaults in plain fields and
 * per-range overrides in styleCells. Each range setter runs one decision. A strict sub-range of
 * the text updates or adds a TextStyleCell. Any other range changes the default field, and for a
 * range covering the whole text it also pushes the value into every cell. The bold, italics and
 * strikethrough getters read the same cells back and fall back to the defaults. changeTextInfo
 * shifts cell ranges after an edit, and copy, equal and the stick methods copy or compare the
 * defaults between contents.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;

import app.ui2.ThemeColors;

/*
 *   文字的内容数据
 * */
public class TextContent extends MindElementContent {
    public String text = "";  //文本内容
    /**
     * -10000 marks the background and shadow colours as unset; isBackgorunColor and isShadowColor
     * test for it.
     */
    public int bgColor = -10000; //背景颜色
    public int textShadow = -10000; //文字的阴影颜色
    public int textColor = ThemeColors.TEXT_COLOR;  //文本颜色
    public float textColorAlpha = 1f;//文字透明度
    /**
     * Whole-text size; the step-up and step-down methods keep it within 10 to 40 when they change
     * it.
     */
    public int textFontSize = 18;  //文本字体大小
    public boolean textBold = false; //文本是否粗体
    public boolean textItalics = false;  //文本是否是斜体
    public boolean textStrikethrough = false; //文本是否有删除线

    /**
     * Insets are copied by copy and compared by equal, but the stick methods leave them alone.
     */
    public int contentInsetLeft = 1;//内容与背景的缩进
    public int contentInsetTop = 1;
    public int contentInsetRight = 1;
    public int contentInsetBottom = 1;

    public String fontFamily = ""; //自定义字体

    /**
     * Range overrides in insertion order; lookups take the first matching cell, and most methods
     * accept a null list.
     */
    public List<TextStyleCell> styleCells = new ArrayList<TextStyleCell>();
    public TextContent(String text) {
        this.text = text;
    }

    /**
     * Collects cells lying wholly inside the range: for [2,6] it returns [2,4] and [3,6] but not
     * [1,4] or [5,8]; returns an empty list when styleCells is null.
     */
    private List<TextStyleCell> getAllContainTextStyleCells(int startIndex, int endIndex){
        List<TextStyleCell> list = new ArrayList<>();

        if(styleCells == null){
            return list;
        }

        for(TextStyleCell cell : styleCells) {
            if (cell.startIndex >= startIndex && cell.endIndex <= endIndex) {
                list.add(cell);
            }
        }

        return list;
    }

    //用于修改文本时，能够在文本的样式中记录的样式不变
    public void changeTextInfo(TextChangeInfo textChangeInfo){
        //更新范围
        if(styleCells == null || styleCells.isEmpty()) return;
        // Equal counts cover no-op edits and same-length replacements; the method returns here
        // before the cleanup pass runs.
        if(textChangeInfo.getCount() == textChangeInfo.getBefore()) return;
        // Deletion of before characters at start: with start 2 and before 3, a cell [6,9] becomes
        // [3,6], a cell [3,8] becomes [2,5] and a cell [0,4] becomes [0,2].
        if(textChangeInfo.getBefore() > 0 && textChangeInfo.getCount() == 0){
            //删除的情况
            for(TextStyleCell cell : styleCells){
                // A cell that begins inside the deleted span snaps to start; one that begins after
                // it shifts left by before.
                if(cell.startIndex > textChangeInfo.getStart()){
                    if(cell.startIndex >= textChangeInfo.getStart() + textChangeInfo.getBefore()){
                        cell.startIndex -= textChangeInfo.getBefore();
                        if(cell.startIndex < 0){
                            cell.startIndex = 0;
                        }
                    } else {
                        cell.startIndex = textChangeInfo.getStart();
                    }
                }

                // An end inside the deleted span is clamped to start, so a cell lying wholly
                // inside it collapses and is dropped by the cleanup.
                if(cell.endIndex >= textChangeInfo.getStart()){
                    if(cell.endIndex >= textChangeInfo.getStart() + textChangeInfo.getBefore()){
                        cell.endIndex -= textChangeInfo.getBefore();
                    } else {
                        cell.endIndex = textChangeInfo.getStart();
                    }
                }
            }
        } else if(textChangeInfo.getBefore() == 0 && textChangeInfo.getCount() > 0){
            //添加的情况
            for(TextStyleCell cell : styleCells){
                // Using >= means a cell that starts exactly at the insertion point moves right
                // instead of taking in the new text.
                if(cell.startIndex >= textChangeInfo.getStart()){
                    cell.startIndex += textChangeInfo.getCount();
                }

                if(cell.endIndex >= textChangeInfo.getStart()){
                    cell.endIndex += textChangeInfo.getCount();
                }
            }
        }

        //清理无用数据
        List<TextStyleCell> temp = new ArrayList<>();
        // Keeps only non-empty cells whose end lies within the current text, so text must already
        // hold the edited string when this runs.
        for(TextStyleCell cell : styleCells){
            if(cell.startIndex < cell.endIndex && cell.endIndex > 0 && cell.endIndex <= text.length()){
                temp.add(cell);
            }
        }
        // Replaces the list object, so any reference to the old list no longer sees the result.
        styleCells = temp;
    }

    public TextContent copy() {
        TextContent content = new TextContent(text);

        content.x = x;
        content.y = y;
        content.width = width;
        content.height = height;

        content.text = text;

        content.bgColor = bgColor;
        content.textShadow = textShadow;
        content.textColor = textColor;
        content.textFontSize = textFontSize;
        content.textBold = textBold;
        content.textItalics = textItalics;
        content.textStrikethrough = textStrikethrough;

        content.contentInsetLeft = contentInsetLeft;
        content.contentInsetTop = contentInsetTop;
        content.contentInsetRight = contentInsetRight;
        content.contentInsetBottom = contentInsetBottom;
        content.textColorAlpha = textColorAlpha;
        content.fontFamily = fontFamily;

        // Each cell is copied on its own so edits to the copy's ranges don't reach this content; a
        // null list becomes an empty one.
        List<TextStyleCell> cells = new ArrayList<>();
        if(styleCells != null && !styleCells.isEmpty()){
            for(TextStyleCell styleCell : styleCells){
                cells.add(styleCell.copy());
            }
        }
        content.styleCells = cells;

        return content;
    }

    public boolean equal(TextContent textContent){
        // isSame is true as soon as any field differs, and the method returns its negation. It
        // also differs when exactly one side has a null style list.
        boolean isSame = (textContent.x != x)
                || (textContent.y != y)
                || (textContent.width != width)
                || (textContent.height != height)
                || !StringUtils.equalsNullSafe(textContent.text,text)
                || !StringUtils.equalsNullSafe(textContent.fontFamily,fontFamily)
                || (textContent.textColor != textColor)
                || (textContent.bgColor != bgColor)
                || (textContent.textShadow != textShadow)
                || (textContent.textFontSize != textFontSize)
                || (textContent.textBold != textBold)
                || (textContent.textItalics != textItalics)
                || (textContent.textStrikethrough != textStrikethrough)
                || (textContent.contentInsetLeft != contentInsetLeft)
                || (textContent.contentInsetTop != contentInsetTop)
                || (textContent.contentInsetRight != contentInsetRight)
                || (textContent.contentInsetBottom != contentInsetBottom)
                || textContent.textColorAlpha != textColorAlpha
                || (textContent.styleCells != null && this.styleCells == null)
                || (textContent.styleCells == null && this.styleCells != null);

        if(!isSame){
            //都有
            if(textContent.styleCells != null && this.styleCells != null){
                isSame = isSame
                        || textContent.styleCells.size() != this.styleCells.size();

                if(!isSame){
                    for (int i = 0; i < textContent.styleCells.size(); i++){
                        isSame = isSame
                                || !textContent.styleCells.get(i).equal(this.styleCells.get(i));
                    }
                }
            }
        }

        return !isSame;
    }

    public String getContentText() {
        return text;
    }

    public boolean getTextBold(int startIndex, int endIndex){
        // Only a non-empty sub-range that is not the whole text consults the cells; for example,
        // (0, length) or (3,3) returns the default directly.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            // The first contained cell in list order whose flag has been set decides the answer,
            // even if later cells disagree.
            for(TextStyleCell cell : allContainTextStyleCells) {
                if (cell.textBold.isSet()) {
                    return cell.textBold.isValue();
                }
            }

            return textBold;
        } else {
            return textBold;
        }
    }


    /**
     * Same lookup as getTextBold, applied to the italics flag.
     */
    public boolean getTextItalics(int startIndex, int endIndex){
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                if (cell.textItalics.isSet()) {
                    return cell.textItalics.isValue();
                }
            }

            return textItalics;
        } else {
            return textItalics;
        }
    }
    /**
     * Same lookup as getTextBold, applied to the strikethrough flag.
     */
    public boolean getTextStrikethrough(int startIndex, int endIndex){
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                if (cell.textStrikethrough.isSet()) {
                    return cell.textStrikethrough.isValue();
                }
            }

            return textStrikethrough;
        } else {
            return textStrikethrough;
        }
    }

    /**
     * True only when a background colour was set and ThemeColors does not report it as
     * transparent.
     */
    public boolean isBackgorunColor(){
        return (bgColor != -10000 && !ThemeColors.isTransparent(bgColor));
    }

    public boolean isShadowColor(){
        return (textShadow != -10000 && !ThemeColors.isTransparent(textShadow));
    }

    public void setContentText(String text) {
        this.text = text;
    }

    public void setTextBgColor(int startIndex, int endIndex, int bgColor){
        // Range setters share one rule. A strict non-empty sub-range goes to the cells. Any other
        // range, including an empty or negative one, changes the whole-text default instead.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;
            if(styleCells == null){
                styleCells = new ArrayList<>();
            }

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            // Only cells lying wholly inside the range take the new colour; cells that merely
            // overlap it keep their old value.
            for(TextStyleCell cell : allContainTextStyleCells) {
                cell.bgColor = bgColor;

                // An existing cell with exactly this range is reused, so repeated calls on the
                // same selection do not add duplicate cells.
                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            // Without an exact match a new cell is appended, even though smaller contained cells
            // were already updated above.
            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;
                textStyleCell.bgColor = bgColor;

                styleCells.add(textStyleCell);
            }
        } else {
            this.bgColor = bgColor;

            //全部修改成新的属性
            if(styleCells != null && startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    cell.bgColor = bgColor;
                }
            }
        }
    }

    public void setTextBold(int startIndex, int endIndex, boolean textBold){
        // Same pattern as setTextBgColor; the cell stores the flag through its BoldData so
        // getTextBold sees it as set.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;
            if(styleCells == null){
                styleCells = new ArrayList<>();
            }

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                cell.setTextBold(textBold);

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;
                textStyleCell.setTextBold(textBold);

                styleCells.add(textStyleCell);
            }
        } else {
            this.textBold = textBold;

            //全部修改成新的属性
            if(styleCells != null && startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    cell.setTextBold(textBold);
                }
            }
        }
    }
    public void setTextColor(int startIndex, int endIndex, int textColor){
        // Same pattern as setTextBgColor, applied to the text colour.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;
            if(styleCells == null){
                styleCells = new ArrayList<>();
            }

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                cell.textColor = textColor;

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;
                textStyleCell.textColor = textColor;

                styleCells.add(textStyleCell);
            }
        } else {
            this.textColor = textColor;

            //全部修改成新的属性
            if(styleCells != null && startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    cell.textColor = textColor;
                }
            }
        }
    }

    public void setTextFontSize(int startIndex, int endIndex, int textFontSize){
        // Same pattern as setTextBgColor; a positive size marks the cell's size as set for
        // isSetFontSize.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;
            if(styleCells == null){
                styleCells = new ArrayList<>();
            }

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                cell.textFontSize = textFontSize;

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;
                textStyleCell.textFontSize = textFontSize;

                styleCells.add(textStyleCell);
            }
        } else {
            this.textFontSize = textFontSize;

            //全部修改成新的属性
            if(styleCells != null && startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    cell.textFontSize = textFontSize;
                }
            }
        }
    }

    public void setTextFontSizeDown(int startIndex, int endIndex){
        // The list is created first here because the whole-text branch below iterates it without a
        // null check.
        if(styleCells == null){
            styleCells = new ArrayList<>();
        }

        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                // A cell with its own size steps down by one, but not below 10: 12 becomes 11 and
                // 10 stays 10. A cell without its own size gets a size derived from the default.
                if(cell.isSetFontSize()){
                    if(cell.textFontSize > 10){
                        cell.textFontSize -= 1;
                    }
                } else {
                    cell.textFontSize = this.textFontSize - 1;
                }

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;

                // a new cell has no font size of its own yet
                textStyleCell.textFontSize = this.textFontSize - 1;

                styleCells.add(textStyleCell);
            }
        } else {
            // The default steps down only while it is above 10, so 10 is the floor.
            if(this.textFontSize > 10){
                this.textFontSize -= 1;
            }

            //全部修改成新的属性
            if(startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    if(cell.isSetFontSize()){
                        if(cell.textFontSize > 10){
                            cell.textFontSize -= 1;
                        }
                    } else {
                        cell.textFontSize = this.textFontSize - 1;
                    }
                }
            }
        }
    }
    public void setTextFontSizeUp(int startIndex, int endIndex){
        // Mirror of setTextFontSizeDown, stepping up with 40 as the ceiling for sizes already set.
        if(styleCells == null){
            styleCells = new ArrayList<>();
        }

        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                if(cell.isSetFontSize()){
                    if(cell.textFontSize < 40){
                        cell.textFontSize += 1;
                    }
                } else {
                    cell.textFontSize = this.textFontSize + 1;
                }

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;

                // A fresh cell's size is 0, so it always takes the else branch: default 18 gives
                // 19.
                if(textStyleCell.isSetFontSize()){
                    if(textStyleCell.textFontSize < 40){
                        textStyleCell.textFontSize += 1;
                    }
                } else {
                    textStyleCell.textFontSize = this.textFontSize + 1;
                }

                styleCells.add(textStyleCell);
            }
        } else {
            // The default grows only while it is below 40.
            if(this.textFontSize < 40){
                this.textFontSize += 1;
            }

            //全部修改成新的属性
            if(startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    if(cell.isSetFontSize()){
                        if(cell.textFontSize < 40){
                            cell.textFontSize += 1;
                        }
                    } else {
                        cell.textFontSize = this.textFontSize + 1;
                    }
                }
            }
        }
    }

    public void setTextItalics(int startIndex, int endIndex, boolean textItalics){
        // Same pattern as setTextBold, applied to the italics flag.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;
            if(styleCells == null){
                styleCells = new ArrayList<>();
            }

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                cell.setTextItalics(textItalics);

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;
                textStyleCell.setTextItalics(textItalics);

                styleCells.add(textStyleCell);
            }
        } else {
            this.textItalics = textItalics;

            if(styleCells != null && startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    cell.setTextItalics(textItalics);
                }
            }
        }
    }

    public void setTextShadowColor(int startIndex, int endIndex, int textShadow){
        // Same pattern as setTextBgColor, applied to the shadow colour.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;
            if(styleCells == null){
                styleCells = new ArrayList<>();
            }

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                cell.textShadow = textShadow;

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;
                textStyleCell.textShadow = textShadow;

                styleCells.add(textStyleCell);
            }
        } else {
            this.textShadow = textShadow;

            if(styleCells != null && startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    cell.textShadow = textShadow;
                }
            }
        }
    }

    public void setTextStrikethrough(int startIndex, int endIndex, boolean textStrikethrough){
        // Same pattern as setTextBold, applied to the strikethrough flag.
        if(startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex && startIndex != endIndex && !(startIndex == 0 && endIndex >= text.length())){
            boolean needCreate = true;
            if(styleCells == null){
                styleCells = new ArrayList<>();
            }

            List<TextStyleCell> allContainTextStyleCells = getAllContainTextStyleCells(startIndex, endIndex);

            for(TextStyleCell cell : allContainTextStyleCells) {
                cell.setTextStrikethrough(textStrikethrough);

                if(cell.startIndex == startIndex && cell.endIndex == endIndex){
                    needCreate = false;
                }
            }

            if(needCreate){
                TextStyleCell textStyleCell = new TextStyleCell();
                textStyleCell.startIndex = startIndex;
                textStyleCell.endIndex = endIndex;
                textStyleCell.setTextStrikethrough(textStrikethrough);

                styleCells.add(textStyleCell);
            }
        } else {
            this.textStrikethrough = textStrikethrough;

            if(styleCells != null && startIndex == 0 && endIndex >= text.length()){
                for(TextStyleCell cell : styleCells) {
                    cell.setTextStrikethrough(textStrikethrough);
                }
            }
        }
    }

    //只复制颜色
    public void stickColorStyle(TextContent textContent){
        // Copies only the four colour defaults; size, flags, font, text and cells keep their
        // current values.
        if(textContent == null) return;

        textColor  = textContent.textColor;
        textColorAlpha  = textContent.textColorAlpha;
        textShadow  = textContent.textShadow;
        bgColor = textContent.bgColor;
    }
    //复制样式和颜色
    public void stickStyle(TextContent textContent){
        // Copies all default style fields, including the font family, but leaves text, insets,
        // geometry and styleCells unchanged.
        if(textContent == null) return;

        textColor  = textContent.textColor;
        textFontSize  = textContent.textFontSize;
        textBold  = textContent.textBold;
        textItalics  = textContent.textItalics;
        textStrikethrough  = textContent.textStrikethrough;
        textColorAlpha  = textContent.textColorAlpha;
        textShadow  = textContent.textShadow;
        bgColor = textContent.bgColor;
        fontFamily  = textContent.fontFamily;
    }

    /**
     * Same as the TextContent overload, reading the colour fields of a GeneralizationContent.
     */
    public void stickColorStyle(GeneralizationContent generalizationContent){
        if(generalizationContent == null) return;

        textColor  = generalizationContent.textColor;
        textColorAlpha  = generalizationContent.textColorAlpha;
        textShadow  = generalizationContent.textShadow;
        bgColor = generalizationContent.bgColor;
    }
    //复制样式和颜色
    public void stickStyle(GeneralizationContent generalizationContent){
        // Same fields as the TextContent overload of stickStyle, read from a
        // GeneralizationContent.
        if(generalizationContent == null) return;

        textColor  = generalizationContent.textColor;
        textFontSize  = generalizationContent.textFontSize;
        textBold  = generalizationContent.textBold;
        textItalics  = generalizationContent.textItalics;
        textStrikethrough  = generalizationContent.textStrikethrough;
        textColorAlpha  = generalizationContent.textColorAlpha;
        textShadow  = generalizationContent.textShadow;
        bgColor = generalizationContent.bgColor;
        fontFamily  = generalizationContent.fontFamily;
    }
}
