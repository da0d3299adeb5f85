/*
 * Plain holder for one map's server record, filled through setters and read through getters with
 * no checks or conversions, so each field holds whatever was last set, or null and 0 before that.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * A map as the server holds it: ids, name, cover, content and times.
 */
public class MindMapContentData {
    private String id;
    private String name;
    private String imageUrl;
    /**
     * The map body as a single string; this class neither parses nor checks it.
     */
    private String content;
    /**
     * Both times are longs; this class does not convert or compare them.
     */
    private long modifyTime;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
