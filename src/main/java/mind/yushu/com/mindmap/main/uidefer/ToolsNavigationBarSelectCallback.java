/*
 * Tool navigation bar callback: it reports the selected ElementTypeData or a request to change
 * style.
 */
package mind.yushu.com.mindmap.main.uidefer;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

/**
 * @apiNote tool nav select callback
 */
public interface  ToolsNavigationBarSelectCallback {
    void onSelected(ElementTypeData type);

    void changeStyle();
}
