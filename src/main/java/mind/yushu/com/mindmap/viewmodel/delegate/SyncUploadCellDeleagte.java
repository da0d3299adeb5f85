/*
 * One callback that receives a local path and its remote path.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

public interface SyncUploadCellDeleagte {

    void onComplete(String localPath, String remotePath);
}
