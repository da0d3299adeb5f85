/*
 * Completion callback for one map's sync, giving a change flag, map id and cloud URL.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

public interface SyncSingleMindMapInterface {
    void onComplete(boolean isChange, String mindmapId, String cloudUrl);
}
