/*
 * Reports a chosen encircle shape type and the closing of the encircle shape panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;

public interface EncircleShapePanelDeletage {

	public void onSelected(EncircleShapeType type);
	public void onCloseEncircleShapePanel();
}
