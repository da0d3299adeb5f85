/*
 * Has one no-argument callback, invoked when synchronising completes.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

/**
 * 类别描述：同步思维导图的代理
 */
public interface SyncMindMapDelegate {

    void onSyncMindMapComplete();
}
