/*
 * Holds the mutable state of a drawing: stroke, erased-stroke and layer lists start empty, both
 * bitmaps start null.
 */
package app.stroke;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class DrawState {
    public List<StrokeRecord> strokes =new ArrayList<>();
    public List<ImageLayer> layers = new ArrayList<>();
    public List<StrokeRecord> erasedStrokes = new ArrayList<>();
    public Bitmap previewBitmap = null;
    public Bitmap cachedBitmap = null;
    public int penMode = 2;
    public int eraserMode = 1;

}
