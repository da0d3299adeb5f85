/*
 * Listener receiving the new and previous x and y scroll offsets.
 */
package mind.yushu.com.mindmap.main.uidefer;

public interface MindHorizontalScrollViewListener {
    void onScrollChanged(int x, int y, int oldx, int oldy);
}
