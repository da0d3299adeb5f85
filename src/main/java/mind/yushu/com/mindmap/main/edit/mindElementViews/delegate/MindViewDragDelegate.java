/*
 * Lets a draggable view accept the long-click listener to attach to it.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import android.view.View;

public interface MindViewDragDelegate {

    void setOnLongClick(View.OnLongClickListener onLongClickListener);
}
