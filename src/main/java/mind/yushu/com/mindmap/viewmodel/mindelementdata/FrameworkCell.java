package mind.yushu.com.mindmap.viewmodel.mindelementdata;

/**
 * One skeleton (framework) entry: its id and the path of its preview image.
 */
public class FrameworkCell {
    private final int id;
    private final String imagePath;

    public FrameworkCell(int id, String imagePath) {
        this.id = id;
        this.imagePath = imagePath;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }
}
