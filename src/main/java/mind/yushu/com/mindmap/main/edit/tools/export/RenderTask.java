package mind.yushu.com.mindmap.main.edit.tools.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import mind.yushu.com.mindmap.core.common.UiHandlers;

import app.ui2.ThemeColors;

/**
 * Runs on the view's thread. The view background is cleared only for the capture, then restored
 * to the theme colour. The view is drawn over the prepared layers, and delivery is posted
 * separately.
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
        // The view is drawn straight onto the prepared layers with a clear background, so the
        // background and watermark layers show around the map.
        ExportPicture.getView(exportPicture).setBackgroundColor(Color.TRANSPARENT);
        canvas.translate(-ExportPicture.getBounds(exportPicture).x, -ExportPicture.getBounds(exportPicture).y);
        ExportPicture.getView(exportPicture).draw(canvas);
        canvas.translate(ExportPicture.getBounds(exportPicture).x, ExportPicture.getBounds(exportPicture).y);
        ExportPicture.getView(exportPicture).setBackgroundColor(ThemeColors.resolveColor(ExportPicture.getColorMode(exportPicture)));
        UiHandlers.post(new DeliverTask(this, bitmap));
    }

}
