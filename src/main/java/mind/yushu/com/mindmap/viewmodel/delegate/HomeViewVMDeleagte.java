/*
 * Callbacks for a history list view: redraw the cells, optionally with the search text used,
 * scroll to a cell, open one, and confirm a copy.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

public interface HomeViewVMDeleagte{

    void refreshHistoryUI(List<UseHistoryCell> cells);
    void refreshHistoryUI(List<UseHistoryCell> cells, String searchStr);

    void listViewToTop(UseHistoryCell useHistoryCell);

    void openBlackboard(UseHistoryCell useHistoryCell);

    void copySusscess();

}
