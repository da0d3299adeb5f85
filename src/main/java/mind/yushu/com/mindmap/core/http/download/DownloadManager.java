/*
 * Loads images by URL so that only one load runs per URL, and every caller that asked while it was
 * running gets the same bitmap. loadImage records each callback in loadingMap under its URL. The
 * first request for a URL tries CacheFileManager.readLocalImage, then decodes a cached file on an
 * IOController task, and otherwise queues an HttpOperation whose result comes back through
 * onFinish. All of these paths end in callback, which runs the waiting callbacks on the main
 * thread and then removes the URL, so a later request starts a fresh load.
 */
package mind.yushu.com.mindmap.core.http.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;

import app.ui2.LogUtils;

public class DownloadManager implements HttpOperation.HttpOperationCallback {
    private static DownloadManager sharedInstance;
    /**
     * Maps each URL being loaded to the callbacks waiting for it; an entry lives from the first
     * request until callback delivers a bitmap or null.
     */
    public Map<String, List<ImageLoadCallback>> loadingMap = new HashMap<>();
    private final OperationQueue queue;

    public static synchronized DownloadManager get() {
        if (sharedInstance == null) {
            sharedInstance = new DownloadManager();
        }
        return sharedInstance;
    }

    /**
     * Instantiates a new download manager.
     */
    public DownloadManager() {
        queue = new OperationQueue();
    }

    public OperationQueue getQueue() {
        return queue;
    }

    public void loadImage(final String url, ImageLoadCallback callback) {
        // An empty URL is ignored, and its callback is never called.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        List<ImageLoadCallback> list = new ArrayList<>();

        // A URL that is already loading just gains another waiter; no second load starts.
        if (loadingMap.containsKey(url)) {
            List<ImageLoadCallback> tList = loadingMap.get(url);
            tList.add(callback);
            return;
        }

        list.add(callback);
        loadingMap.put(url, list);

        final Bitmap b = CacheFileManager.get().readLocalImage(url);
        if (null != b) {
            // On the main thread, this delivers synchronously, before loadImage returns.
            callback(b, url);
        } else if (CacheFileManager.get().isImageLocalExist(url)) {
            // The cached file is decoded off the calling thread; callback then moves delivery to
            // the main thread.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    Bitmap b = CacheFileManager.decodeSampledBitmapFromFile(url);
                    // A file that cannot be decoded still ends the load, with a null bitmap.
                    callback(b, url);
                }
            });
        } else {
            // Neither the local image read nor the cached file produced a bitmap, so the image is
            // fetched over the network and onFinish receives the result.
            HttpOperation op = new HttpOperation();
            op.setCallback(this);
            op.setUrl(url);
            op.setCache(true);
            op.setTag(1104);
            queue.addOperation(op);
        }
    }

    private void callback(final Bitmap bitmap, final String url) {
        if (!StringUtils.isEmpty(url)) {
            if (loadingMap.containsKey(url)) {
                // On the main thread, the callbacks run at once; otherwise the same loop is posted
                // to the main thread.
                if (UiHandlers.isMainThread()) {
                    for (ImageLoadCallback callback : loadingMap.get(url)) {
                        callback.run(bitmap, url);
                    }

                    // The entry is removed only after every waiter has run, so requests arriving
                    // meanwhile join this delivery.
                    loadingMap.remove(url);
                } else {
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ImageLoadCallback callback : loadingMap.get(url)) {
                                callback.run(bitmap, url);
                            }

                            loadingMap.remove(url);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFinish(HttpOperation operation, boolean isSuccess, byte[] result, Object postObject, Exception error, boolean isFromCache) {
        LogUtils.d("load image onFinish-> " + isSuccess + " url " + operation.getUrl());
        if (isSuccess) {
            String url = operation.getUrl();

            // After a successful download, readLocalImage is tried first, and the response bytes
            // are decoded only when it gives null.
            Bitmap b = CacheFileManager.get().readLocalImage(url);

            if (null != b) {
                callback(b, url);
            } else {
                b = BitmapFactory.decodeByteArray(result, 0, result.length);
                // Bytes that are not an image still end the load, with a null bitmap.
                callback(b, url);
            }
        } else {
            // A failed download ends the load too, so later requests for the url start a new one.
            callback(null, operation.getUrl());
        }
    }

    @Override
    public void onProgress(HttpOperation operation, long uploaded, long sum) {

    }

    @Override
    public Object postExecute(HttpOperation operation, boolean isSuccess, byte[] result) {
        return null;
    }

    @Override
    public byte[] preExecute(HttpOperation operation) {
        return new byte[0];
    }
}
