/*
 * Hands back the single colour value chosen in a colour picker.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface ColorSelectPickerDelegate {

	public void onColorPickerSelected(int color);
}
