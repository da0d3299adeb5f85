/*
 * Reports a chosen encircle title layout type and the closing of the encircle title panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;

public interface EncircleTitleLayoutPanelDeletage {

	public void onSelected(EncircleTitleLayoutType type);
	public void onCloseEncircleTitlePanel();
}
