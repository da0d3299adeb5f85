package mind.yushu.com.mindmap.main.uidefer;

import model.MindItem;

/**
 * @apiNote create mind content
 */
public interface CreatMindItemSelectCallback {
    /**
     * Called with the mind item the user picked.
     */
    void onSelected( MindItem item );
}
