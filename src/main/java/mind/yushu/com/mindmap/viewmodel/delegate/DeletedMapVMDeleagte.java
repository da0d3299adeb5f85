/*
 * Callbacks that pass a list of map cells to redraw and an edit-mode flag.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;

public interface DeletedMapVMDeleagte{

    void refreshHistoryUI(List<SelectMindMapCell> cells);
    void setEdit(boolean isEdit);

}
