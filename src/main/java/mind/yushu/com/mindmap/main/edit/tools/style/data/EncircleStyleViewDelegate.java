/*
 * Asks the implementer to open the colour, shape or title-layout panel, giving each one the target
 * or currently selected type.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;

public interface EncircleStyleViewDelegate {

	public void openColorPanel(ColorTargetType type);
	public void openShapePanel(EncircleShapeType type);
	public void openTitleLayoutPanel(EncircleTitleLayoutType type);
}
