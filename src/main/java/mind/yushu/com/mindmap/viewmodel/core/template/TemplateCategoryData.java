package mind.yushu.com.mindmap.viewmodel.core.template;

import java.util.List;

/**
 * One template category of the template home: its id, name, icon, how many tags may be chosen
 * and its tags.
 */
public class TemplateCategoryData {
    private String id;
    private String name;
    private String icon;
    private int maxSelection;
    private List<TemplateTagData> tags;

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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public List<TemplateTagData> getTags() {
        return tags;
    }

    public void setTags(List<TemplateTagData> tags) {
        this.tags = tags;
    }
}
