/*
 * Exports the whole mind content rectangle as a picture, with a watermark flag and a custom
 * watermark cell and background chosen by the caller. On API 26 and later it renders at once and
 * lets SaveBitmapCallback save the image and queue the tip. On older versions it queues an
 * ExportPictureTask, which renders with the same settings and uses SaveBitmapTipCallback. Neither
 * path refreshes the view model, unlike ExportRectTask.
 */
package mind.yushu.com.mindmap.main.edit;

import android.os.Build;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;

class WatermarkExportTask implements Runnable {
    final EditMindmapActivity activity;
    final boolean watermark;
    final CustomWatermarkCell watermarkCell;
    final CustomWatermarkBackGround watermarkBackground;

    WatermarkExportTask(EditMindmapActivity activity, boolean watermark, CustomWatermarkCell watermarkCell, CustomWatermarkBackGround watermarkBackground) {
        this.activity = activity;
        this.watermark = watermark;
        this.watermarkCell = watermarkCell;
        this.watermarkBackground = watermarkBackground;
    }

    @Override
    public void run() {
        // Both branches read the same fields and content rectangle, so they render the same
        // settings; they differ only in when rendering starts and which callback runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EditMindmapActivity activity = this.activity;
            new ExportPicture(activity.drawingBoard, EditMindmapActivity.mindBackgroundColor, watermark,
                    watermarkCell, watermarkBackground, activity.viewModel.getMindContentRect())
                    .render(new SaveBitmapCallback(this));
        } else {
            UiHandlers.post(new ExportPictureTask(this));
        }
    }
}
