/*
 * Carries one collection folder's fields as plain getters and setters on top of
 * ShareAndCollectValueData. No value is checked or derived.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * One collection folder of the user: its name, privacy, type, item count and creation time.
 */
public class CollectionValueData extends ShareAndCollectValueData {
    private String id;
    private String name;
    private boolean isPrivate;
    private int type;
    private int size;
    /**
     * A primitive, so an unset time reads 0 instead of null as the item's boxed time does.
     */
    private long createTime;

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

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * The setter is named setPrivate while the field is isPrivate; both refer to the same flag.
     */
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
