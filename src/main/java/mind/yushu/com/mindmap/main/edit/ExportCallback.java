/*
 * Receives the bitmap rendered for an ExportRectTask and saves it through CacheFileManager. It
 * then queues a RefreshSaveTipTask through UiHandlers, so the view model refresh and the success
 * tip come after the save.
 */
package mind.yushu.com.mindmap.main.edit;

import android.graphics.Bitmap;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;

class ExportCallback implements ExportPicture.BitmapPicture {
    /**
     * Kept so the queued RefreshSaveTipTask can reach the activity through task.activity.
     */
    final ExportRectTask task;

    ExportCallback(ExportRectTask task) {
        this.task = task;
    }

    @Override
    public void getBitmap(Bitmap bitmap) {
        CacheFileManager.get().saveImageToPhone(bitmap);
        UiHandlers.post(new RefreshSaveTipTask(this));
    }
}
