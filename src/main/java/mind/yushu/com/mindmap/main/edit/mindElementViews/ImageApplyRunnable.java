/*
 * Applies a downloaded bitmap to the view of the callback's load task: hands the task's url and
 * the bitmap to cacheBitmap, then calls invalidate on that view.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;

class ImageApplyRunnable implements Runnable {
    final ImageDownloadCallback callback;
    final Bitmap bitmap;

    ImageApplyRunnable(ImageDownloadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.loadTask.view.cacheBitmap(callback.loadTask.url, bitmap);
        callback.loadTask.view.invalidate();
    }
};
