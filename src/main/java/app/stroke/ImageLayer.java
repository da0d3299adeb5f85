/*
 * Holds one placed bitmap with its matrix and bounds; matrix starts null, bounds empty, scale 3.0.
 */
package app.stroke;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class ImageLayer {
    public Bitmap bitmap;
    public Matrix matrix;
    public RectF bounds = new RectF();
    public float scale = 3.0f;
}
