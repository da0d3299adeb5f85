package usermodel;

/**
 * One tab of a share or collection pager: its title and whether it is the selected tab.
 */
public class MenuOption {
    private final String title;
    /**
     * False for the first tab of a pager and true for the ones after it.
     */
    private final boolean following;
    private boolean selected;

    public MenuOption(String title, boolean following) {
        this.title = title;
        this.following = following;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
