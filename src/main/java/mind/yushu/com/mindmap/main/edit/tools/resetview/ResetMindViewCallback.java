/*
 * Receives ResetMindView's results: the final rectangle on release, live rectangles during
 * equal-ratio drags, and close taps.
 */
package mind.yushu.com.mindmap.main.edit.tools.resetview;

import android.graphics.Rect;

public interface ResetMindViewCallback {

    public void resetMindViewCallback(Rect rect, ResizeMode mode);
    public void resetMindViewMoveCallback(Rect rect, ResizeMode mode) ;

    public void resetMindViewCloseCallback(ResizeMode mode) ;
}
