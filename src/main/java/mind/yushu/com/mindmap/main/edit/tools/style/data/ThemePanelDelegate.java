package mind.yushu.com.mindmap.main.edit.tools.style.data;

import model.ElementTypeData;

/**
 * This reports the selected style and the closing of the theme panel.
 */
public interface ThemePanelDelegate {
	
	public void onSelected(ElementTypeData style);
	public void closeThemePanelCallback();
}
