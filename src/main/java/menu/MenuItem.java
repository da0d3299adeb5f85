package menu;

import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * One entry of the editor's pop-up menu: either a title given by a string resource, or an icon
 * given by a drawable resource with an optional text title. The menu view stores the width it
 * measured for the entry here.
 */
public class MenuItem {

    private int titleResId;
    private int iconResId;
    private String title;
    private int width;

    public MenuItem(int titleResId) {
        this.titleResId = titleResId;
    }

    public MenuItem(int iconResId, String title) {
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
        return titleResId != 0 || (title != null && !title.isEmpty());
    }

    public int getIconRes() {
        return iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTitle() {
        if (title != null && !title.isEmpty()) {
            return title;
        }
        return titleResId != 0 ? MindMapApplication.getAppContext().getString(titleResId) : "";
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
