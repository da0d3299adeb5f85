/*
 * Delegate for one UseHistoryCell list cell: it reports plain clicks and delete requests, plus
 * "more" clicks that also pass the cell view and another View.
 */
package mind.yushu.com.mindmap.main.uidefer;

import android.view.View;

import mind.yushu.com.mindmap.main.home.MindListCellView;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

/**
 * @apiNote delegate of home mind list cell
 */
public interface MindListCellViewDelegate {
    void onClick(UseHistoryCell data);
    public void onClickMore( UseHistoryCell data, MindListCellView view , View listView);
    public void onClickDelete(UseHistoryCell data);
}
