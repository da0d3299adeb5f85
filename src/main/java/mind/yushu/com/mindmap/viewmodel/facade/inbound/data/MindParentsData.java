package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * One folder on the path from the root down to a map.
 */
public class MindParentsData {
    private String id;
    private String name;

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
}
