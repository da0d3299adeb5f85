/*
 * Posted by LoadBackgroundTask when a locally stored image is found. It stores the scaled bitmap
 * in the view's cache under the task's url, flags the data as changed and requests a redraw.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;

class ApplyCachedBitmapTask implements Runnable {

    final LoadBackgroundTask loadTask;
    final Bitmap bitmap;

    ApplyCachedBitmapTask(LoadBackgroundTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // 绘制背景作业
        loadTask.view.cacheBitmap(loadTask.url, bitmap);// 缓存背景图片
        // 刷新界面
        loadTask.view.dataChanged = true;
        loadTask.view.invalidate();
    }

}
