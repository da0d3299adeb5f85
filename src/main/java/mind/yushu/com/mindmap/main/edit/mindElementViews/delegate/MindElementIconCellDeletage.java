/*
 * Single callback a MindElementIconCell uses to report which icon content was selected, passing
 * itself along.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

public interface MindElementIconCellDeletage {
    void onSelected( IconElementContent iconContent, MindElementIconCell view);
}
