/*
 * Reports progress as bytes written so far against the total length, with a completion flag.
 */
package mind.yushu.com.mindmap.core.http;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean isCompleted);
}
