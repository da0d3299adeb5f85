package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * One crisps tag: its id, its name and whether it is selected in the current screen.
 */
public class CrispsListTagData {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
