/*
 * Reports a colour picked for a given target and the closing of the colour panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface ColorSelectPanelDelegate {

	public void onColorSelected(int color,ColorTargetType colorTargetType);
	public void onCloseColorPanel();
}
