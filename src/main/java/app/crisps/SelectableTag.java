/*
 * Holds a tag name, fixed at construction, together with a selected flag that can be changed
 * through setSelected.
 */
package app.crisps;

public class SelectableTag {
    public SelectableTag(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
