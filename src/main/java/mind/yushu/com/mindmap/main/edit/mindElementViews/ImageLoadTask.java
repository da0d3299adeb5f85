/*
 * Loads the image for one url into a MindNodeBackgroundView. run first asks
 * CacheFileManager.readLocalImage with the given size; on a hit the bitmap is scaled with width
 * and height and an ImageCacheApplyRunnable is posted through UiHandlers, on a miss
 * DownloadManager.loadImage is started with an ImageDownloadCallback that repeats the scaling and
 * posting for the downloaded bitmap.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;
import android.util.Size;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;

import app.ui2.TimeUtils;

class ImageLoadTask implements Runnable {
    final MindNodeBackgroundView view;
    final String url;
    /**
     * size is only used for the local read, while width and height scale the result on both paths.
     */
    final Size size;
    final int width;
    final int height;

    ImageLoadTask(MindNodeBackgroundView view, String url, Size size, int width, int height) {
        this.view = view;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Bitmap bitmap = CacheFileManager.get().readLocalImage(this.url, size);
        if (bitmap == null) {
            DownloadManager.get().loadImage(this.url, new ImageDownloadCallback(this));
        } else {
            Bitmap image = TimeUtils.scaleBitmapFit(bitmap, this.width, this.height);
            UiHandlers.post(new ImageCacheApplyRunnable(this, image));
        }
    }
}
