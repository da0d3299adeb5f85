package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Draws a wrapped drawable with a hole: the area inside the clip path is left out, so what lies
 * behind the view shows through it. Without a path (or a wrapped drawable) it draws as the wrapped
 * drawable (or nothing).
 */
public class ClipDrawable extends Drawable {
    private final Drawable drawable;
    private Path clipPath;

    public ClipDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setClipPath(Path path) {
        this.clipPath = path;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) drawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) return;
        int save = canvas.save();
        if (clipPath != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(clipPath);
            } else {
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            }
        }
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
