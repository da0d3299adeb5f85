/*
 * Receives download progress as bytes read, total length and a finished flag.
 */
package mind.yushu.com.mindmap.core.http.download.apk;

public interface ProgressListener {

    void onProgress(long currentBytes, long contentLength, boolean done);
}
