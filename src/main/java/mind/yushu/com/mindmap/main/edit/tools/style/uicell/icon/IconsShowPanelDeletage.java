/*
 * Callback that IconPanel invokes when its back button is tapped, so the owner can close the
 * panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell.icon;

public interface IconsShowPanelDeletage {
    void onCloseIconPanel();
}
