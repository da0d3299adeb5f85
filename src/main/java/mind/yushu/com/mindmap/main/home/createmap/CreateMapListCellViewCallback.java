/*
 * Callback through which a list cell reports the mind item that was tapped.
 */
package mind.yushu.com.mindmap.main.home.createmap;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;

public interface CreateMapListCellViewCallback {
    void onClick(MindItem mindItem);
}
