/*
 * Draws the image clipped to a circle or to a rounded rectangle. Each onDraw turns the current
 * drawable into a bitmap, falling back to placeholderBitmap when there is none, and resizes it to
 * the padded view size. It then masks the result in a fresh ARGB_8888 bitmap with SRC_IN and draws
 * that at the padding offset. The placeholder comes from android:src at construction and is
 * replaced by setBitmapResource and setImageResource; circle and cornerRadius come from the
 * RoundImageView styleable.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;

public class RoundImageView extends AppCompatImageView {

    /**
     * When true, the image is fitted with its aspect ratio kept and cut to a centred circle, and
     * cornerRadius plays no part.
     */
    private boolean circle;
    private float cornerRadius;
    private Paint borderPaint;
    private Paint fillPaint;

    /**
     * Drawn only while getDrawable() returns null, so a drawable set through the ImageView setters
     * takes precedence over it.
     */
    private Bitmap placeholderBitmap;

    public RoundImageView(Context context) {
        this(context,null);
    }

    public RoundImageView(Context context, AttributeSet attrs){
        super(context,attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        cornerRadius = typedArray.getDimension(R.styleable.RoundImageView_roundCornerRadius,0);
        circle = typedArray.getBoolean(R.styleable.RoundImageView_roundCircle,false);

        // fall back to android:src when no drawable is available at draw time
        if(attrs!=null){
            // Reads the raw resource id of android:src from the attribute set; 0 means the
            // attribute is absent or is not a resource reference.
            int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
            if(id != 0){

                placeholderBitmap = BitmapFactory.decodeResource(getResources(), id);

            }
        }

        typedArray.recycle();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

    }

    /**
     * Centres src on a w by h canvas; for example, w=h=100 with an 80x80 src offsets it by 10,10.
     * Pixels outside the disc come out transparent.
     */
    private Bitmap circleCrop(Bitmap src,int w,int h){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Paints an opaque mask disc of diameter min(w,h); under SRC_IN, the bitmap drawn next
        // keeps only the pixels that land on this disc.
        canvas.drawCircle(w/2,h/2,Math.min(w,h)/2,paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src,(w-src.getWidth())/2,(h-src.getHeight())/2,paint);

        return bitmap;
    }

    /**
     * src is drawn at the origin without scaling, so it is expected to be w by h already, as
     * scaleBitmap makes it in onDraw.
     */
    private Bitmap roundRectCrop(Bitmap src, int w, int h){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        RectF rect = new RectF(0,0,w,h);
        canvas.drawRoundRect(rect,cornerRadius,cornerRadius,paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src,0,0,paint);

        return bitmap;

    }

    /**
     * Returns the placeholder (which may be null) when there is no drawable. Other drawables are
     * rasterized at their intrinsic size, or at the view size (at least 1px) when they have none.
     */
    private Bitmap toBitmap(Drawable drawable){
        Bitmap bitmap = null;
        if(drawable==null){
            if(placeholderBitmap!=null)
                bitmap = placeholderBitmap;
        }else{
            if(drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }else{
                // getWidth() is 0 before the first layout, which is why the fallback is clamped to
                // 1 for createBitmap.
                int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
                int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
                bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Stretches to exactly width by height with independent factors, so the aspect ratio is not
     * kept; 200x100 into 50x50 scales by 0.25 and 0.5.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if(bitmap==null){
            bitmap = Bitmap.createBitmap(bitmap,0,0,1,1,null,true);
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / bitmapWidth);
        float scaleHeight = ((float) height / bitmapHeight);
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        return bitmap;
    }

    /**
     * Keeps the aspect ratio. A bitmap at least 2px smaller than the target on both axes is copied
     * unscaled; otherwise it is scaled by the target-to-bitmap ratio of its longer side.
     */
    private Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int bdw = (width - bitmapWidth)/2;
        int bdh = (height - bitmapHeight)/2;
        if(bdw>0&&bdh>0){
            bitmap = Bitmap.createBitmap(bitmap,0,0,bitmapWidth,bitmapHeight,null,true);
        }else{
            // For 400x200 into 100x100, the width ratio 0.25 gives 100x50, and a square bitmap
            // uses the height ratio. The other side can still exceed the target: 400x200 into
            // 100x40 gives 100x50, and circleCrop clips the excess.
            float ratio = bitmapWidth > bitmapHeight ? ((float) width / bitmapWidth) : ((float) height / bitmapHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        }
        return bitmap;
    }


    @Override
    public void onDraw(final Canvas canvas) {

        // The padded area must be at least 1px each way, since the crop methods pass it to
        // Bitmap.createBitmap, which rejects non-positive sizes.
        int w = canvas.getWidth()-getPaddingLeft()-getPaddingRight();
        int h = canvas.getHeight()-getPaddingTop()-getPaddingBottom();

        Bitmap bitmap = toBitmap(getDrawable());

        if(circle){
            if(bitmap==null)return;
            bitmap = fitBitmap(bitmap,w,h);
            bitmap = circleCrop(bitmap,w,h);

        }else{
            if(bitmap==null)return;
            bitmap = scaleBitmap(bitmap,w,h);
            bitmap = roundRectCrop(bitmap,w,h);
        }
        // Offset by the padding because w and h exclude it. The base ImageView drawing is never
        // invoked, so scaleType and the image matrix have no effect.
        canvas.drawBitmap(bitmap,getPaddingLeft(),getPaddingTop(),null);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken whatever the mode, so wrap_content gets the full space the parent
        // offers rather than the image size.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w,h);
    }

    /**
     * A null argument is ignored and the old placeholder is kept; the placeholder shows only while
     * no drawable is set.
     */
    public void setBitmapResource(Bitmap resource) {

        if(resource!=null)
            placeholderBitmap = resource;
        invalidate();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {

        super.setImageResource(resId);
        // Besides setting the drawable through super, this stores a bitmap of the resource as the
        // placeholder. A null result leaves the previous placeholder in place.
        Bitmap bitmap = toBitmap(AppUiUtils.getCachedDrawable(resId));
        if(bitmap!=null)
        placeholderBitmap = bitmap;
        invalidate();
    }

    /**
     * Affects only the rounded-rectangle mode, because the circle path ignores cornerRadius.
     */
    public void setRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }
}
