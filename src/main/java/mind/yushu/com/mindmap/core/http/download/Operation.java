/*
 * Declares a Runnable task that can also be cancelled through cancelOperation.
 */
package mind.yushu.com.mindmap.core.http.download;

/**
 * 充当一个线程运行，可取消，用于操作管理
 */
public interface Operation extends Runnable {

    void cancelOperation();
}
