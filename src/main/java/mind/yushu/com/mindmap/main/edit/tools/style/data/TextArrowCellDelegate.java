/*
 * Reports the NodeStyle selected in a text arrow cell.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

import app.mindmap.style.NodeStyle;

public interface TextArrowCellDelegate {

	public void onSelected(NodeStyle s);
}
