/*
 * Plain holder for one profile card, set and read field by field with no checks.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * One card on a user's profile page: a shared or collected item.
 */
public class UserProfileCardData {
    /**
     * id belongs to the card itself and itemId to the item it points to; they are separate fields
     * and may hold different values.
     */
    private String id;
    private String itemId;
    /**
     * A numeric kind code whose values this class does not define.
     */
    private int type;
    private String cover;
    private String title;
    private String subtitle;
    /**
     * A long, whereas UploadLoadMessageData keeps its createTime as an int.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
