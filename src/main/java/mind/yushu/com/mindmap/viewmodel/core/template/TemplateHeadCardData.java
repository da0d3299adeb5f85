package mind.yushu.com.mindmap.viewmodel.core.template;

/**
 * One banner card at the top of the template home: its kind, picture, target url and texts.
 */
public class TemplateHeadCardData {
    private int type;
    private String imageUrl;
    private String url;
    private String title;
    private String subtitle;

    public void setType(int type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
