/*
 * Plain holder for one server message, filled by setters and read by getters with no checks; unset
 * strings stay null and unset numbers stay 0.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * One message from the server to show in the message dialog.
 */
public class UploadLoadMessageData {
    private String id;
    /**
     * A numeric kind code whose values this class does not define or check.
     */
    private int type;
    private String title;
    private String content;
    private String image;
    private String positiveText;
    private String link;
    /**
     * Stored as an int, so it cannot hold anything above 2147483647, unlike the long times in
     * MindMapContentData.
     */
    private int createTime;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
}
