/*
 * Delegate for a UseHistoryCell list: it reports selection, "more" clicks with the cell views,
 * deletion, file creation requests, and back navigation.
 */
package mind.yushu.com.mindmap.main.uidefer;

import android.view.View;

import mind.yushu.com.mindmap.main.home.MindListCellView;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

/**
 * @apiNote mind list view delegate
 */
public interface MindListViewDelegate {
    void onSelected(UseHistoryCell cell);
    public void onClickMore( UseHistoryCell data, MindListCellView view,View cellView );
    public void onCreateFile();
    public void onClickDelete(UseHistoryCell cell);
    public void onBack();
}
