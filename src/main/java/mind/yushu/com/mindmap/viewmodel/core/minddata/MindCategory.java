/*
 * Describes a category of mind maps by id, name, icon and a list of child categories, plus a
 * maxSelection count that is 2 unless set.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import java.util.ArrayList;
import java.util.List;

public class MindCategory {
    private String id = "";
    private String name = "";
    private int maxSelection = 2;
    private String icon = "";
    private List<MindChildCategory> childs = new ArrayList<>();

    /**
     * Returns the list object itself, so changes made by callers show up in this category.
     */
    public List<MindChildCategory> getChilds() {
        return childs;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the reference without copying it, so later changes to that list appear here; passing
     * null makes getChilds return null.
     */
    public void setChilds(List<MindChildCategory> childs) {
        this.childs = childs;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public void setName(String name) {
        this.name = name;
    }
}
