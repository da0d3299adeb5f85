package mind.yushu.com.mindmap.viewmodel.core.minddata;

/**
 * A child category (tag) of a MindCategory; only its name is kept.
 */
public class MindChildCategory {
    private String name = "";

    public MindChildCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
