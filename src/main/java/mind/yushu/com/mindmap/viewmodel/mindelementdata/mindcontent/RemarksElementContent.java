/*
 * Holds a remark element's text, style and tint colors and icon layout, together with the shared
 * position and size. The shorter constructor fills the colors with the theme defaults. copy
 * rebuilds an instance with the same values, including the layout, and equal compares all eight
 * values.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;

import app.ui2.ThemeColors;

//备注元素的信息
public class RemarksElementContent extends MindElementContent {

    public String text = "";//表示文字
    public int styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
    public int tintColor = ThemeColors.DEFAULT_TINT_COLOR;
    public IconLayoutType layoutType = IconLayoutType.LAYOUT_LEFT;

    public RemarksElementContent(String text, int width, int height, int styleColor, int tintColor) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.styleColor = styleColor;
        this.tintColor = tintColor;
    }

    public RemarksElementContent(String text, int width, int height) {
        this(text, width, height, ThemeColors.DEFAULT_STYLE_COLOR, ThemeColors.DEFAULT_TINT_COLOR);
    }

    public RemarksElementContent() {

    }

    /**
     * Java strings are immutable, so sharing text between the copy and the source means neither
     * can change the other's text.
     */
    public RemarksElementContent copy() {
        RemarksElementContent a = new RemarksElementContent(this.text, this.width, this.height, this.styleColor, this.tintColor);
        a.x = x;
        a.y = y;
        a.layoutType = layoutType;
        return a;
    }

    /**
     * Text is compared null-safe and last. As with the other checks, the first mismatch keeps
     * changed true to the end.
     */
    public boolean equal(RemarksElementContent a) {
        boolean changed = a.x == x ? false : true;
        changed = !changed && a.y == y ? false : true;
        changed = !changed && a.width == width ? false : true;
        changed = !changed && a.height == height ? false : true;
        changed = !changed && a.styleColor == styleColor ? false : true;
        changed = !changed && a.layoutType == layoutType ? false : true;
        changed = !changed && a.tintColor == tintColor ? false : true;
        changed = !changed && StringUtils.equalsNullSafe(a.text, text) ? false : true;
        return !changed;
    }

}
