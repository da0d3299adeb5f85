package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;

/**
 * @apiNote the delegate of deleted listview
 */
public interface DeletedListViewDelegate {
    /**
     * Selecting a cell and deleting it are reported separately.
     */
    public void onSelected(SelectMindMapCell cell);
    public void onClickDelete( SelectMindMapCell data );
}
