/*
 * Lets a caller be told that the connect-line point-shape panel has closed.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface ChangeNodeConnectLinePointShapeDelegate {

	public void onCloseChangeNodeConnectLinePointShape();
}
