/*
 * Receives the result of a download started by LoadBackgroundTask. A result is used only when its
 * url matches the task's url and the bitmap is non-null. It is then stretched to the task's width
 * and height and handed to ApplyDownloadedBitmapTask through UiHandlers.post.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.download.ImageLoadCallback;

import app.ui2.TimeUtils;

class BackgroundImageCallback implements ImageLoadCallback {

    final LoadBackgroundTask loadTask;

    BackgroundImageCallback(LoadBackgroundTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run(Bitmap bitmap, String url) {
        if (!loadTask.url.equals(url)) return;
        if (bitmap != null) {
            Bitmap scaledBitmap = TimeUtils.scaleBitmapStretch(bitmap, loadTask.width, loadTask.height);
            ApplyDownloadedBitmapTask applyDownloadedBitmapTask = new ApplyDownloadedBitmapTask(BackgroundImageCallback.this, scaledBitmap);
            UiHandlers.post(applyDownloadedBitmapTask);
        }
    }
}
