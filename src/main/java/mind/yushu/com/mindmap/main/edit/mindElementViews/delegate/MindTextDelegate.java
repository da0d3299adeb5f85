/*
 * Callbacks from a node's text view: size changes, text edits with change details, double-tap and
 * single selection with a point, and leaving edit mode.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import android.graphics.Point;
import android.util.Size;

import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public interface MindTextDelegate {
    void onDataViewChangeSize(Size size, int todo);

    void onTextSizeChanged(String rs, int start, int before, int count, TextChangeInfo textChangeInfo);

    void onDoubleClickSelected(MindElementData data, Point pression);

    void exitEditing();

    void onSelected(MindElementData mindElementData, Point data);
}
