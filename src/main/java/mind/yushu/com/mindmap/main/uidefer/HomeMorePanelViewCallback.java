/*
 * Callback receiving the string key of a clicked menu entry.
 */
package mind.yushu.com.mindmap.main.uidefer;

public interface HomeMorePanelViewCallback {
    void onMenuClick(String key);
}
