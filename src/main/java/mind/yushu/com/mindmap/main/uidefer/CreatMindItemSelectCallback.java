/*
 * Callback that receives the MindItem the user picked.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;

/**
 * @apiNote create mind content
 */
public interface CreatMindItemSelectCallback {
    void onSelected( MindItem item );
}
