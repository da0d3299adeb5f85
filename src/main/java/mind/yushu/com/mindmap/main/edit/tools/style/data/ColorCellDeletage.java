/*
 * Reports a chosen colour together with a background flag and the cell position.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface ColorCellDeletage {

	public void selected(int color,boolean fromBg,int position);
}
