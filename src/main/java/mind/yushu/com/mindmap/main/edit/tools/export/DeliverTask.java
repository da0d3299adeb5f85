/*
 * Delivers a bitmap to the render task's callback when both the callback and the passed bitmap
 * exist, preferring the render task's own bitmap over the passed one when it has one.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.graphics.Bitmap;

class DeliverTask implements Runnable {
    final RenderTask renderTask;
    final Bitmap bitmap;

    DeliverTask(RenderTask renderTask, Bitmap bitmap) {
        this.renderTask = renderTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (renderTask.picture != null && bitmap != null)
            if (renderTask.bitmap != null) {
                renderTask.picture.getBitmap(renderTask.bitmap);
            } else {
                renderTask.picture.getBitmap(bitmap);
            }
    }
}
