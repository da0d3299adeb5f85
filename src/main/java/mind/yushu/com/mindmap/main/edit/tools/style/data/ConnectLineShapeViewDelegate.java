/*
 * Passes the connect-line element type a user selected back to the implementer.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

public interface ConnectLineShapeViewDelegate {

	public void selectedConnectLineType(MindElementType type);
}
