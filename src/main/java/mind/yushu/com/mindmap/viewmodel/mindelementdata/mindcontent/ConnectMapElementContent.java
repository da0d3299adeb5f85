/*
 * Holds the identity, size, position, colours, icon layout and sheet id of a map element that
 * connects to another map. Constructors fill defaults first (id -1, empty uuid and sheetId, theme
 * default colours, LAYOUT_LEFT) and then overwrite with the arguments. copy rebuilds an instance
 * through the full constructor and then adds the fields it does not take, and equal compares every
 * one of those fields.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;

import app.ui2.ThemeColors;

public class ConnectMapElementContent extends MindElementContent {
    public long id;
    public String uuid;
    public int styleColor;
    public int tintColor;
    public IconLayoutType layoutType;
    //this sheetId 是放在这里管理的
    public String sheetId;

    public ConnectMapElementContent() {
        this.id = -1;
        this.uuid = "";
        this.styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
        this.tintColor = ThemeColors.DEFAULT_TINT_COLOR;
        this.layoutType = IconLayoutType.LAYOUT_LEFT;
        this.sheetId = "";
    }

    /**
     * The full constructor takes id, uuid, sheetId, size and colours; x, y and layoutType are not
     * constructor parameters, so they are set afterwards or the copy would keep 0 position and
     * LAYOUT_LEFT.
     */
    public ConnectMapElementContent copy() {
        ConnectMapElementContent newContent = new ConnectMapElementContent(this.id,
                this.uuid, this.sheetId, this.width, this.height, this.styleColor, this.tintColor);
        newContent.x = this.x;
        newContent.y = this.y;
        newContent.layoutType = this.layoutType;
        newContent.sheetId = this.sheetId;
        return newContent;
    }

    /**
     * Position and size come from the parent class; uuid and sheetId are compared null-safely, so
     * two nulls count as equal while null and "" do not.
     */
    public boolean equal(ConnectMapElementContent content) {
        if (content.x != this.x || content.y != this.y) {
            return false;
        }
        if (content.width != this.width || content.height != this.height) {
            return false;
        }
        if (content.styleColor != this.styleColor) {
            return false;
        }
        if (content.layoutType != this.layoutType) {
            return false;
        }
        if (content.tintColor != this.tintColor) {
            return false;
        }
        if (content.id != this.id) {
            return false;
        }
        if (!StringUtils.equalsNullSafe(content.uuid, this.uuid)) {
            return false;
        }
        if (!StringUtils.equalsNullSafe(content.sheetId, this.sheetId)) {
            return false;
        }
        return true;
    }

    /**
     * Delegates to the six-argument form, so sheetId keeps its "" default.
     */
    public ConnectMapElementContent(long id, String uuid, int width, int height) {
        this(id, uuid, width, height, ThemeColors.DEFAULT_STYLE_COLOR, ThemeColors.DEFAULT_TINT_COLOR);
    }

    /**
     * Takes no colour arguments, so both colours end as the theme defaults; layoutType stays
     * LAYOUT_LEFT here and in every other parameterized constructor.
     */
    public ConnectMapElementContent(long id, String uuid, String sheetId, int width, int height) {
        this.id = -1;
        this.uuid = "";
        this.styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
        this.tintColor = ThemeColors.DEFAULT_TINT_COLOR;
        this.layoutType = IconLayoutType.LAYOUT_LEFT;
        this.sheetId = "";
        this.id = id;
        this.uuid = uuid;
        this.sheetId = sheetId;
        this.width = width;
        this.height = height;
        this.styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
        this.tintColor = ThemeColors.DEFAULT_TINT_COLOR;
    }

    /**
     * The first block resets every field to its default, and only the passed values are then
     * overwritten; sheetId therefore stays "".
     */
    public ConnectMapElementContent(long id, String uuid, int width, int height, int styleColor, int tintColor) {
        this.id = -1;
        this.uuid = "";
        this.styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
        this.tintColor = ThemeColors.DEFAULT_TINT_COLOR;
        this.layoutType = IconLayoutType.LAYOUT_LEFT;
        this.sheetId = "";
        this.id = id;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
        this.styleColor = styleColor;
        this.tintColor = tintColor;
    }

    /**
     * The only constructor that sets both sheetId and custom colours; copy relies on it.
     */
    public ConnectMapElementContent(long id, String uuid, String sheetId, int width, int height, int styleColor, int tintColor) {
        this.id = -1;
        this.uuid = "";
        this.styleColor = ThemeColors.DEFAULT_STYLE_COLOR;
        this.tintColor = ThemeColors.DEFAULT_TINT_COLOR;
        this.layoutType = IconLayoutType.LAYOUT_LEFT;
        this.sheetId = "";
        this.id = id;
        this.uuid = uuid;
        this.sheetId = sheetId;
        this.width = width;
        this.height = height;
        this.styleColor = styleColor;
        this.tintColor = tintColor;
    }
}
