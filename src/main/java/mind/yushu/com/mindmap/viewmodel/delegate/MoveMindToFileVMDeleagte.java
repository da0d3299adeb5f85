/*
 * Callbacks to redraw a history cell list, optionally with its search text, and to close.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

public interface MoveMindToFileVMDeleagte{

    void refreshHistoryUI(List<UseHistoryCell> cells);
    void refreshHistoryUI(List<UseHistoryCell> cells, String searchStr);

    void close();
}
