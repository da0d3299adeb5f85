/*
 * Carries the fields of one collected entry as plain getters and setters. Nothing is checked or
 * derived; values stay null or 0 until the setters fill them.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * One entry in a collection folder: a collected map, template or crisps, with its card fields.
 */
public class CollectionItemData {
    private String id;
    /**
     * A numeric kind code, stored as received.
     */
    private int type;
    /**
     * Kept apart from id; the two are set independently.
     */
    private String itemId;
    private String cover;
    private String title;
    private String subtitle;
    /**
     * Null when the server sent no createTime.
     */
    private Long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the boxed value, so assigning it to a long when createTime is null throws a
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
