package mind.yushu.com.mindmap.viewmodel.core.template;

/**
 * One tag inside a template category; an empty name stands for "all".
 */
public class TemplateTagData {
    private String name;

    public TemplateTagData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
