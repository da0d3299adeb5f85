/*
 * Single-method listener, with no arguments, for the end of mind map playback.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

public interface MindMapPlayStatusInterface {
    void mindMapPlayComplete();
}
