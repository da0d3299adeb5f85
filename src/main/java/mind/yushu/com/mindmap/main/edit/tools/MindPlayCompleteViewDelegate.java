/*
 * Receives the play-complete overlay's two choices: replay or quit.
 */
package mind.yushu.com.mindmap.main.edit.tools;

public interface MindPlayCompleteViewDelegate {
    void onReplayMindMap();
    void onQuitPlayComplete();
}
