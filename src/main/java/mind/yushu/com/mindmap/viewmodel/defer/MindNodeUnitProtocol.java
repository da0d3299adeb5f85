/*
 * Single callback asking the implementer to remove the view tied to a MindElementData.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public interface MindNodeUnitProtocol {
    void removeViewByMindData(MindElementData data);
}
