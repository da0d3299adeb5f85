/*
 * Describes an icon placed on a mind map element: a key, its size and position, a style color and
 * a tint color, and where it sits through layoutType. copy and equal snapshot and compare these
 * fields. stickStyle moves only the size and layout from another icon.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;

import app.ui2.ThemeColors;

public class IconElementContent extends MindElementContent {

    public String key = "";
    /**
     * Default style color, matching the one the three-argument constructor passes on.
     */
    public int styleColor = 0xffffff;
    public int tintColor = ThemeColors.TINT_COLOR;

    public IconLayoutType layoutType = IconLayoutType.LAYOUT_LEFT;

    public IconElementContent(String key, int width, int height) {
        this(key, width, height,  0xffffff, ThemeColors.TINT_COLOR);
    }

    public IconElementContent(String key, int width, int height, int styleColor, int tintColor) {
        this.key = key;
        this.width = width;
        this.height = height;
        this.styleColor = styleColor;
        this.tintColor = tintColor;
    }

    public IconElementContent(){  }

    public IconElementContent copy(){
        // Goes through the full constructor, then sets position and layout, which that constructor
        // does not take.
        IconElementContent item = new IconElementContent(this.key, this.width, this.height, this.styleColor, this.tintColor);
        item.x = x;
        item.y = y;
        item.layoutType = layoutType;
        return item;
    }

    /**
     * Returns true only when all listed fields match. key is compared by its text, so equal text
     * held in two different String objects counts as a match.
     */
    public boolean equal(IconElementContent element){
        // sign turns true at the first mismatch and stays true. Each later line reads as (sign ||
        // match) ? sign : true.
        boolean sign = false;
        sign = (element.key == null ? key == null : element.key.equals(key)) ? sign : true;
        sign = sign || element.styleColor == styleColor ? sign : true;
        sign = sign || element.tintColor == tintColor ? sign : true;
        sign = sign || element.width == width ? sign : true;
        sign = sign || element.height == height ? sign : true;

        sign = sign || element.x == x ? sign : true;
        sign = sign || element.y == y ? sign : true;
        sign = sign || element.layoutType == layoutType ? sign : true;
        return !sign;
    }

    /**
     * Applies another icon's size and layout only. Key, colors and position stay as they are, and
     * null changes nothing.
     */
    public void stickStyle(IconElementContent item){
        if(item == null){
            return;
        }

        width = item.width;
        height = item.height;
        layoutType = item.layoutType;

    }
}
