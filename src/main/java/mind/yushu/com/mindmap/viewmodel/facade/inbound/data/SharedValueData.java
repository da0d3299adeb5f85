/*
 * Plain bean for one shared item read from a reply: comment, view and vote counts, display text, a
 * cover, a creation time, a type code and a linked mind map id. It extends the empty
 * share-and-collect base so it can sit in lists of that base type. Each field is set separately
 * through its own setter. None has a default beyond Java's zero or null.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class SharedValueData extends ShareAndCollectValueData{
    /**
     * The counters start at zero and are never range-checked, so any int passed to a setter,
     * negative included, is kept as is.
     */
    private int commentCount;
    private String cover;
    /**
     * Stored as the long it was given; no unit conversion happens here.
     */
    private long createTime;
    /**
     * This id identifies the shared entry itself. mindMapId names the mind map the entry points
     * to. The two are stored independently, and nothing keeps them consistent.
     */
    private String id;
    private String reason;
    private String subtitle;
    private String title;
    private int type;
    private int viewCount;
    private int voteCount;
    private String mindMapId;

    public int getCommentCount() {
        return commentCount;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public String getReason() {
        return reason;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }
}
