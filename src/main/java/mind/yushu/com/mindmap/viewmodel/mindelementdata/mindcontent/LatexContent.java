/*
 * Holds the position, size, formula text and font size of a math-formula element. copy produces a
 * new instance with all six values, and equal compares them. The four stick methods accept a style
 * source but leave this object unchanged.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.utils.StringUtils;

/**
 * 数学公式元素的信息
 */
public class LatexContent extends MindElementContent {

    public String text = ""; //表示文字
    public int textFontSize = 16;//字体大小

    public LatexContent() {

    }

    public LatexContent copy() {
        LatexContent a = new LatexContent();
        a.x = x;
        a.y = y;
        a.width = this.width;
        a.height = this.height;
        a.text = this.text;
        a.textFontSize = textFontSize;
        return a;
    }
    /**
     * Compares x, y, width, height, text (null-safe) and font size. Once one value differs,
     * changed stays true through the remaining lines, so equal returns false. a must not be null.
     */
    public boolean equal(LatexContent a) {
        boolean changed = a.x == x ? false : true;
        changed = !changed && a.y == y ? false : true;
        changed = !changed && a.width == width ? false : true;
        changed = !changed && a.height == height ? false : true;
        changed = !changed && StringUtils.equalsNullSafe(a.text, text) ? false : true;
        changed = !changed && a.textFontSize == textFontSize ? false : true;
        return !changed;
    }

    public void stickStyle(GeneralizationContent a) {

    }

    public void stickStyle(TextContent a) {

    }

    public void stickColorStyle(GeneralizationContent a) {

    }

    public void stickColorStyle(TextContent a) {

    }

}
