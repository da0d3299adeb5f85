/*
 * Reports a selected theme item and the closing of the theme panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

public interface ThemePanelDelegate {
	
	public void onSelected(ElementTypeData style);
	public void closeThemePanelCallback();
}
