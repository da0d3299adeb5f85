/*
 * Delegate told which FrameworkCell was selected in a cell view.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.FrameworkCell;

public interface SkeletonModelCellViewDelegate {
    public void selected(FrameworkCell item);
}
