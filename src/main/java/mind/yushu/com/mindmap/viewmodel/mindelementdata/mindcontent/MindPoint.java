/*
 * Stores a point as float coordinates, built through the constructors or the static init helpers.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

public class MindPoint {
    public float x = 0;
    public float y = 0;

    public MindPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static MindPoint init() {
        return new MindPoint(0, 0);
    }

    public MindPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Doubles are truncated toward zero before storage, so (2.7, -1.5) becomes (2.0, -1.0).
     */
    public MindPoint(double x, double y) {
        this.x = (int) x;
        this.y = (int) y;
    }

    public static MindPoint init(int x, int y) {
        return new MindPoint(x, y);
    }

    public static MindPoint init(float x, float y) {
        return new MindPoint(x, y);
    }

    /**
     * Only x is truncated here: init(3.9f, 2) gives (3.0, 2.0), while init(2, 3.9f) keeps y as
     * 3.9.
     */
    public static MindPoint init(float x, int y) {
        return new MindPoint((int) x, y);
    }

    public static MindPoint init(int x, float y) {
        return new MindPoint(x, y);
    }

    public static MindPoint init(double x, double y) {
        return new MindPoint(x, y);
    }
}
