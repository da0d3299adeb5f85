/*
 * Opens the panels used to edit a node connect line: the shape panel for a given type, a colour
 * panel for a target, and the start and end shape panels.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;

public interface NodeConnectLineDelegate {

	public void openShapePanel(ConnectLineType type);
	public void openColorPanel(ColorTargetType type);
	public void openStartShapePanel();
	public void openEndShapePanel();
}
