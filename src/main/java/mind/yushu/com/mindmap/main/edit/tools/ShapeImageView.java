/*
 * Shows a bitmap clipped to a chosen outline: a rounded rectangle, a diamond, a circle or pill, or
 * a rectangle with only its top corners rounded. Images come from the local cache or, when the
 * cache misses, from DownloadManager, and every loaded bitmap is stored in sourceBitmap.
 * drawWithMeasuredSize then resolves a pixel size, retrying once after a posted layout pass if no
 * size is known yet. drawShape scales the bitmap, centres it on a fresh canvas, cuts it with a
 * DST_IN mask and sets the result as the ImageView content on the UI thread. Download callbacks
 * compare their URL with imageUrl so results for a replaced URL are dropped, and onMeasure sizes
 * the view from the bitmap's aspect ratio.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.http.download.ImageLoadCallback;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

@RemoteViews.RemoteView
@SuppressLint({"AppCompatCustomView"})
public class ShapeImageView extends ImageView {
    // Selects the mask built in drawShape. Any value without its own branch, including the default
    // Square, gets the plain rounded rectangle.
    private ImageShapeType shapeType = ImageShapeType.Square;
    // The URL currently wanted. Load callbacks compare against it, and setImageResource clears it
    // so that pending results are ignored.
    private String imageUrl = "";
    private int cornerRadius = AppUiUtils.dpToPx(4.0F);
    // Paint for every mask. Only its alpha matters, because DST_IN keeps the destination scaled by
    // the mask's alpha, so the red colour never appears.
    private Paint maskPaint;
    private Xfermode maskXfermode;
    private Bitmap maskBitmap;
    private Bitmap sourceBitmap = null;
    // Text drawn as an outline when a download yields no bitmap. An empty value turns that
    // fallback off.
    private String placeholderText = "";
    // Pixel size used for the cache lookup in loadImage3 and for the placeholder bitmap. It must
    // be positive before a placeholder is drawn, because Bitmap.createBitmap rejects zero sizes.
    private Size imageSize = new Size(0, 0);
    private Boolean fitCenter = false;
    private static Bitmap defaultBitmap = new BitmapDrawable().getBitmap();
    // Re-measures with the current width and height as exact specs, then lays out again at the
    // current bounds. It is posted after every requestLayout, so the view settles at its existing
    // size.
    private final Runnable layoutRunnable = new Runnable() {
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
    // Resource shown instead of a download result in loadImageWithFallback. -1 means none, and
    // setImageUrl resets it to -1.
    int fallbackResId = -1;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, boolean fitCenter) {
        this(context, null, 0, fitCenter);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, false);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr, boolean fitCenter) {
        super(context, attrs, defStyleAttr);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Reads the first attribute of the ShapeImageView styleable as the corner radius, keeping
        // 4 dp when the attribute is absent. Each obtainStyledAttributes call must be followed by
        // recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        cornerRadius = (int) typedArray.getDimension(0, AppUiUtils.dpToPx(4.0F));
        typedArray.recycle();

        this.fitCenter = fitCenter;
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.RED);
        // DST_IN keeps only the parts of what is already drawn that lie under opaque mask pixels.
        // It is set on maskPaint only while the mask is being composited.
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    // Posted so that it runs after the current layout pass. It repeats the size resolution of
    // drawWithMeasuredSize but does not post again if the size is still zero, so an unsized view
    // gets just this one extra attempt.
    private void redrawOnLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params == null) {
                    return;
                }
                int imageWidth = params.width;
                if (imageWidth <= 0) {
                    if (getWidth() > 0) {
                        imageWidth = getWidth();
                    } else {
                        imageWidth = getMeasuredWidth();
                    }
                }
                int imageHeight = params.height;
                if (imageHeight <= 0) {
                    if (getHeight() > 0) {
                        imageHeight = getHeight();
                    } else {
                        imageHeight = getMeasuredHeight();
                    }
                }
                if (imageWidth > 0 && imageHeight > 0) {
                    drawShape(imageWidth, imageHeight);
                }
            }
        });
    }

    // Fills a cornerRadius-sized square in the bottom-left corner, which squares off the rounding
    // there after a rounded rectangle has been drawn.
    private static void drawLeftBorder(Canvas canvas, Paint paint, int cornerRadius, int imageWidth, int imageHeight) {
        Rect leftBorderRect = new Rect(0, imageHeight - cornerRadius, cornerRadius, imageHeight);
        canvas.drawRect(leftBorderRect, paint);
    }

    // Does the same for the bottom-right corner. Together with drawLeftBorder it leaves only the
    // top two corners rounded.
    private static void drawRightBorder(Canvas canvas, Paint paint, int cornerRadius, int imageWidth, int imageHeight) {
        Rect rightBorderRect = new Rect(imageWidth - cornerRadius, imageHeight - cornerRadius, imageWidth, imageHeight);
        canvas.drawRect(rightBorderRect, paint);
    }

    // Does nothing until sourceBitmap is set. The mask is rebuilt on every call, so shape and
    // radius changes take effect here.
    private void drawShape(int imageWidth, int imageHeight) {
        if (sourceBitmap != null) {
            // This local shadows the field, and the field keeps the unscaled original so that
            // later calls can rescale it to a new size.
            Bitmap sourceBitmap = null;
            if (fitCenter) {
                sourceBitmap = TimeUtils.scaleBitmapFit(this.sourceBitmap, imageWidth, imageHeight);
            } else {
                // Without fitCenter, the scaled result is copied into a mutable ARGB_8888 bitmap.
                sourceBitmap = TimeUtils.scaleBitmapFit(this.sourceBitmap, imageWidth, imageHeight).copy(Bitmap.Config.ARGB_8888, true);
            }
            if (shapeType == ImageShapeType.Diamond) {
                maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                int centerX = imageWidth / 2;
                maskCanvas.translate(centerX, 0);
                maskCanvas.rotate(45);
                // The origin moves to the top centre and the canvas turns 45 degrees, so a square
                // with side centerX times √2 becomes a diamond hanging from the top centre. For
                // width 100: centerX is 50 and the side is 70, giving vertices near (50,0),
                // (100,50), (50,100) and (0,50). The diamond's height therefore equals the width
                // whatever imageHeight is.
                int maxRect = (int) (centerX / Math.sin(Math.toRadians(45)));
                maskCanvas.drawRect(0, 0, maxRect, maxRect, maskPaint);
            } else if (shapeType == ImageShapeType.Circular) {
                maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                // The radius is half the height, so the short ends are fully round. A 100×100 view
                // gives a circle, and a 200×100 view gives a pill with 50 px end caps.
                int radius = imageHeight / 2;
                maskCanvas.drawRoundRect(new RectF(0, 0, imageWidth, imageHeight), radius, radius, maskPaint);
            } else if (shapeType == ImageShapeType.Custom) {
                maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                maskCanvas.drawRoundRect(new RectF(0, 0, imageWidth, imageHeight), cornerRadius, cornerRadius, maskPaint);

                // Custom and SquareTopFillet draw the same mask: a rounded rectangle whose bottom
                // corners are then squared off.
                drawLeftBorder(maskCanvas, maskPaint, cornerRadius, imageWidth, imageHeight);
                drawRightBorder(maskCanvas, maskPaint, cornerRadius, imageWidth, imageHeight);
            } else if (shapeType == ImageShapeType.SquareTopFillet) {
                maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                maskCanvas.drawRoundRect(new RectF(0, 0, imageWidth, imageHeight), cornerRadius, cornerRadius, maskPaint);
                drawLeftBorder(maskCanvas, maskPaint, cornerRadius, imageWidth, imageHeight);
                drawRightBorder(maskCanvas, maskPaint, cornerRadius, imageWidth, imageHeight);
            } else {
                maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                // Square and any other type get all four corners rounded by cornerRadius.
                maskCanvas.drawRoundRect(new RectF(0, 0, imageWidth, imageHeight), cornerRadius, cornerRadius, maskPaint);
            }
            if (maskBitmap != null) {
                Bitmap resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                Canvas resultCanvas = new Canvas(resultBitmap);
                // The offsets centre the scaled bitmap. For example, a 200 px wide bitmap in a 300
                // px view starts at x = 50, and a bitmap wider than the view gets a negative
                // offset and is cropped evenly on both sides.
                int centerX = (imageWidth - sourceBitmap.getWidth()) / 2;
                int centerY = (imageHeight - sourceBitmap.getHeight()) / 2;
                Matrix matrix = new Matrix();
                matrix.postTranslate(centerX, centerY);
                resultCanvas.drawBitmap(sourceBitmap, matrix, null);
                maskPaint.setXfermode(maskXfermode);
                resultCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
                // The transfer mode is removed again, so the next call's mask drawing with this
                // shared paint paints normally.
                maskPaint.setXfermode(null);
                // setImageBitmap has to run on the UI thread, so a caller on another thread posts
                // the finished bitmap there.
                if (UiHandlers.isMainThread()) {
                    this.setImageBitmap(resultBitmap);
                } else {
                    final Bitmap finalResultBitmap = resultBitmap;
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {

                            ShapeImageView.this.setImageBitmap(finalResultBitmap);
                        }
                    });
                }

            } else {
                setImageBitmap(sourceBitmap);
            }
        }
    }


    // Looks up imageUrl in the local cache at imageSize. A hit is drawn at once; a miss starts a
    // download.
    private void loadImage3() {
        Bitmap localImage = CacheFileManager.get().readLocalImage(imageUrl, imageSize);
        if (localImage != null) {
            sourceBitmap = localImage;
            // requestLayout lets onMeasure size the view from the new bitmap's aspect ratio, and
            // it also queues layoutRunnable.
            requestLayout();
            drawWithMeasuredSize();
        } else {
            DownloadManager.get().loadImage(imageUrl, new ImageLoadCallback() {
                @Override
                public void run(Bitmap sourceBitmap, String url) {
                    // The view may have been given another URL during the download, so results for
                    // a stale URL are dropped.
                    if (!imageUrl.equals(url)) {
                        return;
                    }
                    if (sourceBitmap == null) {
                        // When no bitmap arrives, the outlined placeholder text is drawn instead,
                        // but only if placeholderText is non-empty.
                        drawTextPlaceholder();
                    } else {
                        UiHandlers.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because imageUrl can change between the callback
                                // and this posted run.
                                if (!imageUrl.equals(url)) {
                                    return;
                                }
                                ShapeImageView.this.sourceBitmap = sourceBitmap;
                                drawWithMeasuredSize();
                            }
                        });
                    }
                }
            });
        }
    }

    // Path used by setImageUrl. It looks up the cache without a size, then draws directly on the
    // UI thread or posts the draw there.
    private void loadImageWithFallback() {
        Bitmap localBitmap = CacheFileManager.get().readLocalImage(imageUrl);
        if (localBitmap != null) {
            sourceBitmap = localBitmap;
            requestLayout();
            if (UiHandlers.isMainThread()) {
                drawWithMeasuredSize();
            } else {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        drawWithMeasuredSize();
                    }
                });
            }
        } else {
            DownloadManager.get().loadImage(imageUrl, new ImageLoadCallback() {
                @Override
                public void run(Bitmap bitmap, String url) {
                    // A resource set through setImageResource after this load began wins over the
                    // download result.
                    if (fallbackResId != -1) {
                        setImageResource(fallbackResId);
                    } else if (StringUtils.isEmpty(url)) {
                        // An empty reported URL takes defaultBitmap without the stale-URL check.
                        sourceBitmap = defaultBitmap;
                        drawWithMeasuredSize();
                    } else {
                        if (!imageUrl.equals(url)) {
                            return;
                        }

                        if (bitmap == null) {
                            drawTextPlaceholder();
                        } else {
                            sourceBitmap = bitmap;
                            requestLayout();
                            drawWithMeasuredSize();
                        }
                    }
                }
            });
        }
    }

    // Picks the pixel size to draw at. An explicit layout width or height is used as it is;
    // MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the laid-out size and then
    // the measured size. For example, width MATCH_PARENT with getWidth() at 300 builds a 300 px
    // wide mask.
    private void drawWithMeasuredSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params there is nothing to size from yet. onAttachedToWindow calls this
        // method again later.
        if (params == null) {
            return;
        }
        int imageWidth = params.width;
        if (imageWidth <= 0) {
            if (getWidth() > 0) {
                imageWidth = getWidth();
            } else {
                imageWidth = getMeasuredWidth();
            }
        }
        int imageHeight = params.height;
        if (imageHeight <= 0) {
            if (getHeight() > 0) {
                imageHeight = getHeight();
            } else {
                imageHeight = getMeasuredHeight();
            }
        }
        if (imageWidth > 0 && imageHeight > 0) {
            drawShape(imageWidth, imageHeight);
        } else {
            // The size is still unknown, so one more try is made after a posted layout.
            redrawOnLayout();
        }
    }


    /**
     * 绘制 text 文本来代替提示语
     */
    private void drawTextPlaceholder() {
        // The bitmap is imageSize large, so this path needs a positive imageSize. setImage passes
        // an empty placeholder and therefore never draws one.
        if (placeholderText.length() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(imageSize.getWidth(), imageSize.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(ThemeColors.clearColor);
            Size size = MindElementCalculation.caluleText(placeholderText, 24, false);
            Paint paint = new Paint();
            paint.setTextSize(AppUiUtils.dpToPx(24.0F));
            paint.setTypeface(Typeface.DEFAULT);
            // STROKE style draws the glyphs as 1 dp outlines in the hint colour.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(AppUiUtils.dpToPx(1.0F));
            paint.setColor(ThemeColors.hintTextColor);
            paint.setTextAlign(Paint.Align.CENTER);

            // Align.CENTER makes x the horizontal centre. The baseline sits at half the height
            // plus half the space left below the measured text, plus 2 dp; with height 100 and
            // text height 30 that gives 50 + 35 + 2 dp.
            canvas.drawText(placeholderText, imageSize.getWidth() / 2, imageSize.getHeight() / 2 + (imageSize.getHeight() - size.getHeight()) / 2 + AppUiUtils.dpToPx(2.0F), paint);

            // The placeholder then goes through the same masking as a real image.
            sourceBitmap = bitmap;
            drawWithMeasuredSize();
        }
    }

    public void setImage(String url, Size imageSize) {
        setImageWithText(url, imageSize, "");
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Once attached, the view can resolve a size, so an image set earlier can now be drawn.
        drawWithMeasuredSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything the ImageView draws goes into an offscreen layer the size of the canvas.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first and its result is then replaced. With a bitmap present, an exact side
        // fixes the other side through the bitmap's aspect ratio.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (sourceBitmap != null) {
            if (widthMode == MeasureSpec.EXACTLY) {
                if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
                    // For example, an exact width of 300 with a 400×200 bitmap gives a height of
                    // 300 × 200 / 400 = 150.
                    heightSize = (int) (1.0f * widthSize * sourceBitmap.getHeight() / sourceBitmap.getWidth());
                }
            }

            if (heightMode == MeasureSpec.EXACTLY) {
                if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
                    widthSize = (int) (1.0f * heightSize * sourceBitmap.getWidth() / sourceBitmap.getHeight());
                }
            }

            // When both sides are exact, or neither is, the spec sizes are used unchanged.
            setMeasuredDimension(widthSize, heightSize);
        } else {
            if (widthMode != MeasureSpec.UNSPECIFIED && widthMode != MeasureSpec.AT_MOST
                    && heightMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.AT_MOST) {
                setMeasuredDimension(widthSize, heightSize);
            } else {
                // Without a bitmap, any side that is not exact collapses the view to 0×0. The
                // loaders call requestLayout after setting sourceBitmap so the view grows again.
                setMeasuredDimension(0, 0);
            }
        }
    }

    // The fields are set before loading because the callbacks compare against imageUrl and the
    // placeholder reads placeholderText and imageSize.
    public void setImageWithText(String url, Size size, String placeholderText) {
        this.imageUrl = url;
        this.placeholderText = placeholderText;
        this.imageSize = size;
        loadImage3();
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every layout request also queues layoutRunnable to re-measure the view at its current
        // size.
        post(layoutRunnable);
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        sourceBitmap = bitmap;
        // A bitmap with a zero side is stored but not drawn.
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            drawWithMeasuredSize();
        }
    }


    @Override
    public void setImageResource(int resId) {
        // Records the resource for pending loadImageWithFallback callbacks, and clears imageUrl so
        // that loadImage3 callbacks see a mismatch and drop their result.
        fallbackResId = resId;
        sourceBitmap = null;
        imageUrl = "";
        setImageBitmap(null);
        super.setImageResource(resId);
    }

    public void setImageUrl(String url) {
        try {
            // Shows the empty-shape resource first. This also clears imageUrl and sets
            // fallbackResId.
            setImageResource(R.drawable.shape_empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            return;
        }
        imageUrl = url;
        // Reset because setImageResource just set it, so that the download result is not replaced
        // by the empty-shape resource.
        fallbackResId = -1;
        if (StringUtils.isEmpty(url)) {
            sourceBitmap = defaultBitmap;
            drawWithMeasuredSize();
        } else {
            loadImageWithFallback();
        }
    }


    // invalidate does not rebuild the mask, so the new radius appears at the next drawShape.
    public void setRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    // Only an actual change triggers invalidate, and the new mask appears at the next drawShape.
    public void setShapeType(ImageShapeType shapeType) {
        if (this.shapeType != shapeType) {
            this.shapeType = shapeType;
            invalidate();
        }
    }
}
