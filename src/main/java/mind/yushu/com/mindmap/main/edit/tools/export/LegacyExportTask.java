/*
 * Does the pre-O render on the UI thread, reusing the map ExportTask fetched and that task's
 * watermark settings, but reading the background color and content rect when it runs.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;

class LegacyExportTask implements Runnable {
    final ExportTask task;
    final DrawingBoardMap map;

    LegacyExportTask(ExportTask task, DrawingBoardMap map) {
        this.task = task;
        this.map = map;
    }

    @Override
    public void run() {
        DrawingBoardMap currentMap = this.map;
        new ExportPicture(currentMap, EditMindmapActivity.mindBackgroundColor, this.task.useCustom, this.task.cell, this.task.ground, this.task.view.getActivity().getViewModel().getMindContentRect()).render(new LegacyExportResultCallback(this));
    }
}
