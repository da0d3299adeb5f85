/*
 * Bitmap callback for LegacyExportTask. It saves the rendered image, then refreshes the view model
 * and shows the save-successful tip inside the callback, without queuing a separate task the way
 * ExportCallback does.
 */
package mind.yushu.com.mindmap.main.edit;

import android.graphics.Bitmap;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;

import app.ui2.AppUiUtils;

class RefreshTipCallback implements ExportPicture.BitmapPicture {
    final LegacyExportTask legacyTask;

    RefreshTipCallback(LegacyExportTask legacyExportTask) {
        legacyTask = legacyExportTask;
    }

    @Override
    public void getBitmap(Bitmap bitmap) {
        CacheFileManager.get().saveImageToPhone(bitmap);
        legacyTask.task.activity.viewModel.refresh(true);
        legacyTask.task.activity.showTips(AppUiUtils.getString(R.string.Global_Save_Successfully), true);
    }
}
