/*
 * Callback that receives the new size when the selected-node view is resized.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import android.util.Size;

public interface MindNodeSelectedViewResizeDelegate {
    void onNodeSelectedViewResize(Size size);
}
