/*
 * Sync step that can be chained: setNextSyncMind links the following step, and getIsComplete
 * reports whether this one finished.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import mind.yushu.com.mindmap.viewmodel.delegate.SyncUploadCellDeleagte;

public interface SyncMindInterface {
    void execute();

    void next();

    void setNextSyncMind(SyncMindInterface cloudSyncFactory);

    void setSyncUploadCellDeleagte(SyncUploadCellDeleagte delegate);

    boolean getIsComplete();
}
