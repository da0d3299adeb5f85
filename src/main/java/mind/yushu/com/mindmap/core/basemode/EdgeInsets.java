package mind.yushu.com.mindmap.core.basemode;

/**
 * Insets of a node's content box, in px: left, top, right, bottom.
 */
public class EdgeInsets {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgeInsets init() {
        return new EdgeInsets(0, 0, 0, 0);
    }
}
