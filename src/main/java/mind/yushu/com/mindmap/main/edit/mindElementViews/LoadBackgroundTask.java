/*
 * Background job queued by drawBackgroundImage when the encircle view has neither a cached nor a
 * locally readable background image. It repeats the local read. On a hit, it stretches the bitmap
 * to the stored width and height and posts ApplyCachedBitmapTask. Otherwise it starts a download
 * whose BackgroundImageCallback carries this task, so the result can be matched to its url and
 * size.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.graphics.Bitmap;
import android.util.Size;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;

import app.ui2.TimeUtils;

class LoadBackgroundTask implements Runnable {

    final String url;
    final Size size;
    final int width;
    final EncircleLineView view;
    final int height;

    LoadBackgroundTask(EncircleLineView view, String url, Size size, int width, int height) {
        this.view = view;
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // 读取本地文件
        Bitmap bitmap = CacheFileManager.get().readLocalImage(url, size);
        if (bitmap == null) {
            // 如果本地没有,就下载
            DownloadManager.get().loadImage(url, new BackgroundImageCallback(LoadBackgroundTask.this));
        } else {
            Bitmap scaledBitmap = TimeUtils.scaleBitmapStretch(bitmap, width, height);
            ApplyCachedBitmapTask applyCachedBitmapTask = new ApplyCachedBitmapTask(LoadBackgroundTask.this, scaledBitmap);
            UiHandlers.post(applyCachedBitmapTask);
        }
    }

}
