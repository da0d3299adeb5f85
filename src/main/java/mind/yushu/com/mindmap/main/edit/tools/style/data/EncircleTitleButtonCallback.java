/*
 * Lets a button report the encircle title layout type it stands for.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;

public interface EncircleTitleButtonCallback {

	public void onSelected(EncircleTitleLayoutType type);
}
