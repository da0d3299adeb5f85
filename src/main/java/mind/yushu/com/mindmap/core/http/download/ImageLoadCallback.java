package mind.yushu.com.mindmap.core.http.download;

import android.graphics.Bitmap;

/**
 * DownloadManager calls this on the main thread with the decoded bitmap (null when the load
 * failed) and the requested URL.
 */
public interface ImageLoadCallback {
    void run(Bitmap b, String url);
}
