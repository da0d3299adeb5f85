/*
 * Forwards the bitmap rendered for an ExportTask to that task's view, ending the Android O and
 * later preview path in previewBitmap.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.graphics.Bitmap;

class ExportResultCallback implements ExportPicture.BitmapPicture {
    final ExportTask task;

    ExportResultCallback(ExportTask task) {
        this.task = task;
    }

    @Override
    public void getBitmap(Bitmap bitmap) {
        this.task.view.previewBitmap(bitmap);
    }
}
