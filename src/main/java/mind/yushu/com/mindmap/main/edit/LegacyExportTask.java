/*
 * Performs the pre-API-26 export queued by ExportRectTask. It renders the same rectangle with the
 * carried watermark flag and hands the bitmap to RefreshTipCallback, which saves it, refreshes the
 * view model and shows the tip.
 */
package mind.yushu.com.mindmap.main.edit;

import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;

class LegacyExportTask implements Runnable {
    final ExportRectTask task;
    final boolean watermark;

    LegacyExportTask(ExportRectTask task, boolean watermark) {
        this.task = task;
        this.watermark = watermark;
    }

    @Override
    public void run() {
        new ExportPicture(task.activity.drawingBoard, EditMindmapActivity.mindBackgroundColor,
                watermark, null, null, task.rect)
                .render(new RefreshTipCallback(this));
    }
}
