/*
 * Lets a caller be told that the connect-line shape panel has closed.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface ChangeNodeConnectLineShapeDelegate {

	public void onCloseChangeNodeConnectLineShape();
}
