/*
 * Lets a button report the encircle shape type it stands for.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;

public interface EncircleButtonCallback {

	public void onSelected(EncircleShapeType type);
}
