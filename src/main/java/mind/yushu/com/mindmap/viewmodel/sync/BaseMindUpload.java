/*
 * Base class for sync tasks that each work on one SyncData record. It holds the completion flag
 * that getIsComplete reports, the next task in a chain, and the delegate to notify, which
 * subclasses set and use when they finish.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.viewmodel.defer.SyncMindInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.SyncUploadCellDeleagte;

/**
 * 文件上传/下载任务
 * <p>
 */
abstract class BaseMindUpload implements SyncMindInterface {
    /**
     * 网络延迟误差
     */
    public static final long ignoreTime = 2 * 1000;
    /**
     * 上传操作队列
     */
    protected final OperationQueue queue = new OperationQueue();
    protected final SyncData data;
    private boolean isUploading = false;
    protected boolean isComplete = false;
    protected SyncMindInterface nextSyncMind;
    protected SyncUploadCellDeleagte deleagte;

    public BaseMindUpload(SyncData data) {
        this.data = data;
    }

    @Override
    public boolean getIsComplete() {
        return this.isComplete;
    }

    protected long getTimeByServer(long time) {
        return Config.getTimeByServerToLocal(time);
    }

    protected boolean isChangeByServer(long local, long server) {
        local = getTimeByServer(local);
        server = getTimeByServer(server);
        // True only when, after conversion, local is later than server by more than ignoreTime: a
        // local time of 10000 against a server time of 7000 gives 3000 and true, while 10000
        // against 8500 gives false.
        if (server < local && (local - server) > ignoreTime) // 文件已更新
            return true;
        return false;
    }

    /**
     * 上传图片
     */
    protected void uploadImage(String filePath) {
    }

    @Override
    public void setNextSyncMind(SyncMindInterface mind) {
        nextSyncMind = mind;
    }

    @Override
    public void setSyncUploadCellDeleagte(SyncUploadCellDeleagte delegate) {
        deleagte = delegate;
    }
}
