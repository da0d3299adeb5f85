/*
 * Asks the implementer to open one of the text-editing panels: font family, colour for a target,
 * line layout, fill shape, shape or node layout, each shape or layout panel receiving its current
 * type.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

public interface TextEditViewDelegate {

	public void openFontFamilyPanel();
	public void openColorPanel(ColorTargetType type);
	public void openLineLayout();
	public void openFullShapePanel(MindElementFullType type);
	public void openShapePanel(MindElementShapeType type);
	public void openLayout(NodeLayoutType type);
}
