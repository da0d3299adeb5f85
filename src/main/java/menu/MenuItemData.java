package menu;

/**
 * One settings row: an optional icon (a drawable id, or -1 for none), a title, and either an arrow
 * or a switch whose state is kept in selected. A badge row also shows a red dot until the
 * preference named badgeKey is set.
 */
public class MenuItemData {
    public int iconRes;
    public String title;
    public boolean hasArrow;
    public boolean hasSwitch;
    public boolean selected;
    public boolean showBadge;
    public String badgeKey = "";

    public MenuItemData(int iconRes, String title, boolean hasArrow, boolean hasSwitch) {
        this(iconRes, title, hasArrow, hasSwitch, false);
    }

    public MenuItemData(int iconRes, String title, boolean hasArrow, boolean hasSwitch, boolean selected) {
        this.iconRes = iconRes;
        this.title = title;
        this.hasArrow = hasArrow;
        this.hasSwitch = hasSwitch;
        this.selected = selected;
    }

    /**
     * A row with an arrow and, when showBadge is set, a badge.
     */
    public MenuItemData(int iconRes, String title, boolean showBadge, String badgeKey) {
        this(iconRes, title, true, false);
        this.showBadge = showBadge;
        this.badgeKey = badgeKey;
    }

    public boolean hasIcon() {
        return iconRes > 0;
    }

    public boolean isSelected() {
        return selected;
    }
}
