/*
 * Declares the callback that receives a selected mind-map cell.
 */
package mind.yushu.com.mindmap.main.edit.selectmap;

import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;

interface SelectConnectMapListDelegate  {
    public void onSelected(SelectMindMapCell cell);
}
