package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

/**
 * One promotion shown with a share link: its id, title and the page it opens.
 */
public class ShareUrlActiveData {
    private String id;
    private String title;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
