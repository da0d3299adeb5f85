package mind.yushu.com.mindmap.main.edit.tools.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import mind.yushu.com.mindmap.core.common.UiHandlers;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Runs on the view's thread. The view background is switched to the canvas colour only for the
 * capture, then restored to the theme colour. The capture is drawn over the prepared layers, and
 * delivery is posted separately.
 */
class RenderTask implements Runnable {
    final Canvas canvas;
    final ExportPicture.BitmapPicture picture;
    final Bitmap bitmap;
    final ExportPicture exportPicture;

    RenderTask(ExportPicture exportPicture, Canvas canvas, ExportPicture.BitmapPicture picture, Bitmap bitmap) {
        this.exportPicture = exportPicture;
        this.canvas = canvas;
        this.picture = picture;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ExportPicture.getView(exportPicture).setBackgroundColor(ThemeColors.CANVAS_BACKGROUND);
        Bitmap bm = AppUiUtils.captureViewBitmap(ExportPicture.getView(exportPicture), ExportPicture.getBounds(exportPicture), true);
        if (bm != null) {
            // Source and destination rects are identical, so the capture is copied without
            // scaling, reaching 200px past bounds.
            canvas.drawBitmap(bm, new Rect(0, 0, ExportPicture.getBounds(exportPicture).width() + 200, ExportPicture.getBounds(exportPicture).height() + 200), new Rect(0, 0, ExportPicture.getBounds(exportPicture).width() + 200, ExportPicture.getBounds(exportPicture).height() + 200), null);
        }
        ExportPicture.getView(exportPicture).setBackgroundColor(ThemeColors.getBackgroundColor(ExportPicture.getColorMode(exportPicture)));
        UiHandlers.post(new DeliverTask(this, bm));
    }

}
