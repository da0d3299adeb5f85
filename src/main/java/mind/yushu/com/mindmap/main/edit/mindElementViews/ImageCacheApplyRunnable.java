/*
 * Does the same final step as ImageApplyRunnable, but for a bitmap read from local storage: passes
 * the task's url and bitmap to its view's cacheBitmap, then invalidates it.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;

class ImageCacheApplyRunnable implements Runnable {
    final ImageLoadTask loadTask;
    final Bitmap bitmap;

    ImageCacheApplyRunnable(ImageLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loadTask.view.cacheBitmap(loadTask.url, bitmap);
        loadTask.view.invalidate();
    }
}
