package menu;

import android.text.TextUtils;

import app.ui2.AppUiUtils;

/**
 * One entry of the editor's pop-up option menu: a text (a string resource) or an icon (a drawable
 * resource, possibly with a text). The menu view stores the width it computes for the entry.
 */
public class MenuItem {
    private final int titleResId;
    private final int iconResId;
    private final String title;
    private int width;

    public MenuItem(int titleResId) {
        this.titleResId = titleResId;
        this.iconResId = 0;
        this.title = null;
    }

    public MenuItem(int iconResId, String title) {
        this.titleResId = 0;
        this.iconResId = iconResId;
        this.title = title;
    }

    public boolean isIconItem() {
        return iconResId != 0;
    }

    public boolean hasIcon() {
        return iconResId != 0;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(getTitle());
    }

    public String getTitle() {
        return titleResId != 0 ? AppUiUtils.getString2(titleResId) : title;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconRes() {
        return iconResId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
