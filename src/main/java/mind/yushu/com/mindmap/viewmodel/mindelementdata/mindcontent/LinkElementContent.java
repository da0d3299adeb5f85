/*
 * Holds a link element's list of link strings, its style and tint colors and its icon layout, on
 * top of the shared position and size. The full constructor stores the given list itself rather
 * than a copy. copy, in contrast, gives the new instance its own list. equal compares position,
 * size, colors, layout and the links.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;

import app.ui2.ThemeColors;

//链接元素的信息
public class LinkElementContent extends MindElementContent {

    public ArrayList<String> links = new ArrayList<>();
    public int styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
    public int tintColor = ThemeColors.DEFAULT_TINT_COLOR;
    public IconLayoutType layoutType = IconLayoutType.LAYOUT_LEFT;

    /**
     * The links list is kept by reference, so later changes the caller makes to it show up in this
     * element.
     */
    public LinkElementContent(ArrayList<String> links, int width, int height, int styleColor, int tintColor) {
        this.links = links;
        this.width = width;
        this.height = height;
        this.styleColor = styleColor;
        this.tintColor = tintColor;
    }

    public LinkElementContent(ArrayList<String> links, int width, int height) {
        this(links, width, height, ThemeColors.DEFAULT_STYLE_COLOR, ThemeColors.DEFAULT_TINT_COLOR);
    }

    public LinkElementContent() {

    }

    public LinkElementContent copy() {
        // The copy gets its own links list. Adding or removing a link on one does not
        // change the other.
        LinkElementContent a = new LinkElementContent(this.links == null ? null : new ArrayList<>(this.links), this.width, this.height, this.styleColor, this.tintColor);
        a.x = x;
        a.y = y;
        a.layoutType = layoutType;
        return a;
    }


    /**
     * The comparisons chain so that the first mismatch fixes changed at true. a.links must be
     * non-null for the last comparison.
     */
    public boolean equal(LinkElementContent a) {
        boolean changed = a.x == x ? false : true;
        changed = !changed && a.y == y ? false : true;
        changed = !changed && a.width == width ? false : true;
        changed = !changed && a.height == height ? false : true;
        changed = !changed && a.styleColor == styleColor ? false : true;
        changed = !changed && a.layoutType == layoutType ? false : true;
        changed = !changed && a.tintColor == tintColor ? false : true;
        // Links are compared element by element, in order.
        changed = !changed && a.links.equals(links) ? false : true;
        return !changed;
    }
}
