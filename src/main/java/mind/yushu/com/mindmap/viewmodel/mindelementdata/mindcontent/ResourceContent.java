/*
 * Holds a resource attached to a mind-map element: its url, display name, type, byte size, box
 * position and size, and two theme colors. Instances are built through the constructors,
 * duplicated with copy, and compared field by field with equal.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.viewmodel.datatype.ResourceType;

import app.ui2.ThemeColors;

import mind.yushu.com.mindmap.utils.StringUtils;

/**
 * 用来描述资源的类
 */
public class ResourceContent extends MindElementContent {
    //资源url
    public String url = "";
    public int styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
    public int tintColor = ThemeColors.DEFAULT_TINT_COLOR;
    //资源类型
    public ResourceType type = ResourceType.WORD;
    //资源大小
    public long size = 0;
    //资源名称
    public String name = "";

    /**
     * Builds the copy through the full constructor, then sets the inherited position and the type,
     * which that constructor does not take. Every field is a primitive, an enum value or a shared
     * String reference.
     */
    public ResourceContent copy(){
        ResourceContent content = new ResourceContent(url,width,height,styleColor,tintColor,size,name);
        content.x = x;
        content.y = y;
        content.type = type;
        content.name = name;
        return content;
    }

    /**
     * isEqual actually tracks a difference. It becomes true at the first mismatching field and
     * stays true, so the result is its negation. The check covers position, size, both colors,
     * type, byte size and url, with url compared null-safe; name is not part of it.
     */
    public boolean equal(ResourceContent content){
        boolean isEqual = false;
        isEqual = (content.x == x) ? false : true;
        isEqual = isEqual ? true : ((content.y == y) ? false : true);
        isEqual = isEqual ? true : ((content.width == width) ? false : true);
        isEqual = isEqual ? true : ((content.height == height) ? false : true);
        isEqual = isEqual ? true : ((content.styleColor == styleColor) ? false : true);
        isEqual = isEqual ? true : ((content.type == type) ? false : true);
        isEqual = isEqual ? true : ((content.tintColor == tintColor) ? false : true);
        isEqual = isEqual ? true : ((content.size == size) ? false : true);
        isEqual = isEqual ? true : !StringUtils.equalsNullSafe(content.url,url);
        return !isEqual;
    }

    public ResourceContent(){}

    public ResourceContent(String url, int width, int height,String name){
        // Uses the theme default colors and a byte size of 0.
        this(url,width,height,ThemeColors.DEFAULT_STYLE_COLOR,ThemeColors.DEFAULT_TINT_COLOR,0,name);
    }

    public ResourceContent(String url, int width, int height, int styleColor, int tintColor, long size,String name){
        this.url = url;
        this.width = width;
        this.height = height;
        this.styleColor = styleColor;
        this.tintColor = tintColor;
        this.size = size;
        this.name = name;
    }
}
