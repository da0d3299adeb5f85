/*
 * Declares the row-to-adapter and adapter-to-view selection callback.
 */
package mind.yushu.com.mindmap.main.edit.selectmap;

import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;

public interface SelectMapListViewDelegate  {
    void onSelected(SelectMindMapCell cell);
}
