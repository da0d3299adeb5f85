package mind.yushu.com.mindmap.main.uidefer;

import model.ElementTypeData;

public interface UiButtonDeleatge {
    /**
     * Has the same selection signature as ToolsNavigationBarSelectCallback.
     */
    public void onSelected(ElementTypeData type);
}
