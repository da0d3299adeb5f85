/*
 * Bitmap callback for ExportPictureTask, the older-API watermark path. It saves the rendered image
 * and shows the save-successful tip through the activity it reaches via exportTask.task.
 */
package mind.yushu.com.mindmap.main.edit;

import android.graphics.Bitmap;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;

import app.ui2.AppUiUtils;

class SaveBitmapTipCallback implements ExportPicture.BitmapPicture {
    final ExportPictureTask exportTask;

    SaveBitmapTipCallback(ExportPictureTask exportPictureTask) {
        exportTask = exportPictureTask;
    }

    @Override
    public void getBitmap(Bitmap bitmap) {
        CacheFileManager.get().saveImageToPhone(bitmap);
        exportTask.task.activity.showTips(AppUiUtils.getString(R.string.Global_Save_Successfully), true);
    }
}
