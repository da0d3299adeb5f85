package mind.yushu.com.mindmap.viewmodel.core.vip;

/**
 * One member right shown on the upgrade pages: its picture and title.
 */
public class MemberRightData {
    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
