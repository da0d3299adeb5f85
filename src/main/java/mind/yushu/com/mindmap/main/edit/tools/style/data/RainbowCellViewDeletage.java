/*
 * Reports the integer colour chosen from a rainbow cell.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface RainbowCellViewDeletage {

	public void onSelected(int color);
}
