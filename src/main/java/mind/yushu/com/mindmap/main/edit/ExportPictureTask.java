/*
 * Runs the queued older-API export for a WatermarkExportTask. It renders the mind map with that
 * task's watermark flag, cell and background over the full mind content rectangle, then hands the
 * bitmap to SaveBitmapTipCallback, which saves it and shows the tip.
 */
package mind.yushu.com.mindmap.main.edit;

import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;

class ExportPictureTask implements Runnable {
    final WatermarkExportTask task;

    ExportPictureTask(WatermarkExportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        EditMindmapActivity activity = this.task.activity;
        new ExportPicture(activity.drawingBoard, EditMindmapActivity.mindBackgroundColor, task.watermark,
                task.watermarkCell, task.watermarkBackground, activity.viewModel.getMindContentRect())
                .render(new SaveBitmapTipCallback(this));
    }
}
