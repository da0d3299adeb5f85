/*
 * Receives the result of DownloadManager.loadImage for one ImageLoadTask, scales a non-null bitmap
 * with the task's width and height, and posts an ImageApplyRunnable through UiHandlers.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.download.ImageLoadCallback;

import app.ui2.TimeUtils;

class ImageDownloadCallback implements ImageLoadCallback {
    final ImageLoadTask loadTask;

    ImageDownloadCallback(ImageLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run(Bitmap bitmap, String key) {
        // Results for any key other than this task's url are dropped, and a null bitmap posts
        // nothing.
        if (!loadTask.url.equals(key)) return;

        if (bitmap != null) {
            Bitmap bm = TimeUtils.scaleBitmapFit(bitmap, loadTask.width, loadTask.height);
            UiHandlers.post(new ImageApplyRunnable(this, bm));
        }
    }
}
