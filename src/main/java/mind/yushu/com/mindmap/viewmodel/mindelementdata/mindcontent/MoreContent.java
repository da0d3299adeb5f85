/*
 * Holds an element's position, size, style color and tint color. copy builds a new instance with
 * all six values, and equal reports whether all six match.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import app.ui2.ThemeColors;

public class MoreContent extends MindElementContent {

    public int styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
    public int tintColor = ThemeColors.DEFAULT_TINT_COLOR;

    public MoreContent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public MoreContent() {

    }

    public MoreContent copy() {
        MoreContent a = new MoreContent(this.width, this.height);
        a.x = x;
        a.y = y;
        a.styleColor = styleColor;
        a.tintColor = tintColor;
        return a;
    }

    /**
     * After the first differing value, changed stays true, so the later checks cannot reset it. a
     * must not be null.
     */
    public boolean equal(MoreContent a) {
        boolean changed = a.x == x ? false : true;
        changed = !changed && a.y == y ? false : true;
        changed = !changed && a.width == width ? false : true;
        changed = !changed && a.height == height ? false : true;
        changed = !changed && a.styleColor == styleColor ? false : true;
        changed = !changed && a.tintColor == tintColor ? false : true;
        return !changed;
    }
}
