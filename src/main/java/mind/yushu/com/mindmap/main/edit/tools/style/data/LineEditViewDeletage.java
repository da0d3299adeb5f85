/*
 * Opens a colour panel for a target type or requests a style change.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface LineEditViewDeletage {

	public void openColorPanel(ColorTargetType type);
	public void changeStyle();
}
