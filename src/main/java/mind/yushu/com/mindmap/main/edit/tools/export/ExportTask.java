/*
 * Runs a queued preview render of the current map using the chosen watermark cell and background.
 * On Android O and later it builds ExportPicture right away on whichever thread runs it. On older
 * versions it posts a LegacyExportTask to the UI handler, carrying the map it has already fetched.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.os.Build;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;

class ExportTask implements Runnable {
    final ExportPictureView view;
    /**
     * Taken from the custom cell's selected flag by exportImage.
     */
    final boolean useCustom;
    final CustomWatermarkCell cell;
    final CustomWatermarkBackGround ground;

    ExportTask(ExportPictureView view, boolean useCustom, CustomWatermarkCell cell, CustomWatermarkBackGround ground) {
        this.view = view;
        this.useCustom = useCustom;
        this.cell = cell;
        this.ground = ground;
    }

    @Override
    public void run() {
        DrawingBoardMap currentMap = this.view.getActivity().getDrawingBoardMap();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new ExportPicture(currentMap, EditMindmapActivity.mindBackgroundColor, useCustom, cell, ground, this.view.getActivity().getViewModel().getMindContentRect()).render(new ExportResultCallback(this));
        } else {
            // Older versions render on the UI thread
            UiHandlers.post(new LegacyExportTask(this, currentMap));
        }
    }
}
