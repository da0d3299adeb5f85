/*
 * Delegate told which ElementTypeData a button selected.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

public interface UiButtonDeleatge {
    public void onSelected(ElementTypeData type);
}
