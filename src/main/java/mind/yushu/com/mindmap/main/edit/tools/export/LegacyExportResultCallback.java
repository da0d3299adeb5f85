/*
 * Forwards the bitmap rendered by a LegacyExportTask to the originating ExportTask's view, ending
 * the pre-O preview path in previewBitmap.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.graphics.Bitmap;

class LegacyExportResultCallback implements ExportPicture.BitmapPicture {
    final LegacyExportTask legacyTask;

    LegacyExportResultCallback(LegacyExportTask legacyTask) {
        this.legacyTask = legacyTask;
    }

    @Override
    public void getBitmap(Bitmap bitmap) {
        this.legacyTask.task.view.previewBitmap(bitmap);
    }
}
