/*
 * Exports the given rectangle of the drawing board as a picture, using the activity's background
 * color and no custom watermark cell or background. On API 26 and later it renders at once with
 * ExportCallback; on older versions it queues a LegacyExportTask through UiHandlers instead.
 */
package mind.yushu.com.mindmap.main.edit;

import android.os.Build;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

class ExportRectTask implements Runnable {
    final EditMindmapActivity activity;
    final CGRect rect;

    ExportRectTask(EditMindmapActivity activity, CGRect currentDataRect) {
        this.activity = activity;
        this.rect = currentDataRect;
    }

    @Override
    public void run() {
        // True when MindMe reports no upgrade; it goes in the argument slot that the other export
        // tasks fill with their watermark flag, so exports without the upgrade carry the
        // watermark.
        boolean w = !MindMe.get().isUpgrade();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new ExportPicture(activity.drawingBoard, EditMindmapActivity.mindBackgroundColor, w, null, null, rect)
                    .render(new ExportCallback(this));

        } else {
            UiHandlers.post(new LegacyExportTask(this, w));
        }
    }
}
