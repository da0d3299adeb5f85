/*
 * Called by CreateMindmapButton when the bar or its icon is clicked.
 */
package mind.yushu.com.mindmap.main.widget;

public interface ICreateMindmapButton {
    void openEditMindmap();
}
