/*
 * Posted by BackgroundImageCallback once a downloaded image has been scaled. It reaches the view
 * through the callback's task, caches the bitmap under that task's url, flags the data as changed
 * and requests a redraw.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;

class ApplyDownloadedBitmapTask implements Runnable {

    final BackgroundImageCallback callback;
    final Bitmap bitmap;

    ApplyDownloadedBitmapTask(BackgroundImageCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // 绘制背景作业
        callback.loadTask.view.cacheBitmap(callback.loadTask.url, bitmap);// 缓存背景图片
        // 刷新界面
        callback.loadTask.view.dataChanged = true;
        callback.loadTask.view.invalidate();
    }

}
