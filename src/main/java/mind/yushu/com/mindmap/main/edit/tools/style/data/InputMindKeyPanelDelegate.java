/*
 * Checks a key, which returns a String, adds a mind key, or leaves the mind map.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.data;

public interface InputMindKeyPanelDelegate {

	public String verifyKey(String key);
	public void addMindKey(String key);
	public void quitMindMap();
}
