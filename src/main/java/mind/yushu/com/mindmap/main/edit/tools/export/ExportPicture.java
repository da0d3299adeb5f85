/*
 * Builds an image export of a view. render paints a bitmap the size of bounds with a fill colour
 * or cleared transparency, an optional background image, an optional logo and tiled pattern, and
 * an optional custom watermark, then posts a RenderTask to the view. That task draws the view
 * itself on top and posts a DeliverTask, which hands the bitmap to a BitmapPicture callback.
 * exportAndShow chains render with saving a PNG to the image cache folder and opening a share
 * dialog, while shareBitmap and saveToCacheFile save a bitmap that is already rendered. RenderTask
 * reads the view, bounds and colour mode back through the package-level static accessors at the
 * end.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import files.FileUris;
import membership.MembershipGate;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkBackGroundType;
import app.share.ShareDialog;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class ExportPicture {
    private final View view;
    /**
     * Decides whether render clears to transparency or fills with a solid colour, and whether the
     * logo pattern uses the dark or the light line colour; RenderTask also uses it to restore the
     * view background after the capture.
     */
    private int colorMode;
    private final boolean showLogo;
    private final CustomWatermarkCell watermarkCell;
    private final CustomWatermarkBackGround background;
    /**
     * Area of the view to export: its width and height size the bitmap, and RenderTask shifts the
     * canvas by its x and y so that area lands at the bitmap origin.
     */
    private final CGRect bounds;

    public ExportPicture(View view, int colorMode, boolean showLogo, CustomWatermarkCell watermarkCell, CustomWatermarkBackGround background, CGRect bounds) {
        this.view = view;
        this.colorMode = colorMode;
        this.showLogo = showLogo;
        this.watermarkCell = watermarkCell;

        this.bounds = bounds;
        this.background = background;
    }


    /**
     * Recolours src in place and keeps its alpha: SRC_IN replaces every painted pixel with a
     * diagonal gradient from the top-left to the bottom-right corner. src must be mutable, and the
     * same object is returned. A null or empty list falls back to a solid orange pair, and a
     * single colour is doubled because LinearGradient needs at least two.
     */
    public static Bitmap applyGradient(Bitmap src, int[] colors) {
        if (colors == null || colors.length == 0) {
            colors = new int[]{Color.parseColor("#ff9900"), Color.parseColor("#ff9900")};
        } else if (colors.length == 1) {
            colors = new int[]{colors[0], colors[0]};
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Canvas canvas = new Canvas(src);
        Paint paint = new Paint();
        Shader shader = new LinearGradient(0, 0, width, height, colors,
                null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawRect(0, 0, width, height, paint);
        return src;
    }

    /**
     * The decoded resource is copied to a mutable ARGB_8888 bitmap because applyGradient draws
     * into it; with one colour, as render passes, every opaque pixel takes that single colour.
     */
    public static Bitmap decodeGradientBitmap(Context context, int resId, int[] colors) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId).copy(Bitmap.Config.ARGB_8888, true);
        applyGradient(bmp, colors);
        return bmp;
    }

    /**
     * The pivot is also the start of the text baseline. Rotating back by the same angle around the
     * same pivot leaves later drawing unaffected, and an angle of 0 skips both rotations.
     */
    void drawRotatedText(Canvas canvas, String text,
                         float pivotX, float pivotY,
                         Paint paint, float angle) {
        float dx, dy;
        dx = pivotX;
        dy = pivotY;
        if (angle != 0) {
            canvas.rotate(angle, pivotX, pivotY);
        }

        canvas.drawText(text, dx, dy, paint);
        if (angle != 0) {
            canvas.rotate(-angle, pivotX, pivotY);
        }

    }

    /**
     * Draws the layers on the calling thread, while the callback runs only after the posted
     * RenderTask and DeliverTask have run. Any exception, such as createBitmap rejecting bounds
     * with a zero side, is printed and the callback is then never called.
     */
    public void render(BitmapPicture picture) {


        Exception e = null;
        try {
            final int width = bounds.width();
            final int height = bounds.height();

            // ARGB_8888 with alpha keeps transparent pixels, so a transparent colour mode survives
            // into the saved PNG.
            final Bitmap newBM = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            newBM.setHasAlpha(true);
            Canvas canvas = new Canvas(newBM);
            if (ThemeColors.isTransparent(colorMode)) {
                // CLEAR sets every pixel, alpha included, to zero instead of blending a colour
                // over it.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            } else {
                canvas.drawColor(ThemeColors.resolveColor(colorMode));
            }
            if (background != null) {
                // FULL stretches the image to the bitmap size without keeping its aspect ratio.
                if (background.type == WatermarkBackGroundType.FULL) {
                    canvas.drawBitmap(TimeUtils.scaleBitmapStretchCopy(background.image, width, height), 0, 0, new Paint());
                } else if (background.type == WatermarkBackGroundType.EQUAL_RATIO) {
                    // EQUAL_RATIO scales the image to cover the whole bitmap at its own ratio and
                    // centres it, cropping the overflow. Example: a 200x100 image on a 300x300
                    // bitmap has ratio 2 > 1, so it is requested at 600x300 and drawn at x = -150.
                    double sourceRatio = background.image.getWidth() * 1.d / background.image.getHeight();
                    double viewRatio = width * 1.d / height;
                    int viewW, viewH;
                    if (sourceRatio > viewRatio) {
                        viewH = height;
                        viewW = (int) (viewH * sourceRatio);

                    } else {
                        viewW = width;
                        viewH = (int) (viewW / sourceRatio);
                    }
                    Bitmap scaleImage = TimeUtils.scaleBitmapFit(background.image, viewW, viewH);

                    // Only one side can overflow. A wider image is centred horizontally at a
                    // negative x; otherwise it is centred vertically, at y = 0 when the ratios
                    // match.
                    if (viewW > width) {
                        canvas.drawBitmap(scaleImage, (width - viewW) / 2, 0, new Paint());
                    } else {
                        canvas.drawBitmap(scaleImage, 0, (height - viewH) / 2, new Paint());
                    }

                }
            }


            // The logo and the tiled watermark pattern are only drawn when enabled
            if (showLogo) {
                Bitmap logo = AppUiUtils.getCachedBitmap(R.mipmap.mind_watermark_logo);
                // The logo is capped first at 100 dp wide and then at a quarter of the export
                // width, keeping its ratio each time. Example: on a 400 px wide export, any logo
                // still wider than 100 px is fitted to 100 px.
                if (logo.getWidth() > AppUiUtils.dpToPx(100)) {
                    int maxW = AppUiUtils.dpToPx(100);
                    int maxH = (int) (maxW * (logo.getHeight() * 1.d / logo.getWidth()));
                    logo = TimeUtils.scaleBitmapFit(logo, maxW, maxH);

                }
                if (logo.getWidth() * 1.d / width > 0.25) {
                    int maxW = (int) (0.25 * width);
                    int maxH = (int) (maxW * (logo.getHeight() * 1.d / logo.getWidth()));
                    logo = TimeUtils.scaleBitmapFit(logo, maxW, maxH);
                }
                int margin = AppUiUtils.dpToPx(10);

                // Top-right corner, 10 dp in from the right edge and flush with the top. The
                // source rect covers the whole logo because formRect takes the logo's own size, so
                // the logo is drawn unscaled.
                Rect formRect = new Rect(width - logo.getWidth() - margin, 0, width - margin, logo.getHeight());
                canvas.drawBitmap(logo, new Rect(0, 0, formRect.width(), formRect.height()), formRect, null);

                // The tile side is 100 px, or width / 3.5 once a third of the width exceeds 100.
                // The counts add one so the grid covers the whole bitmap. Example: width 700 gives
                // renW 200 and 4 columns, and the last column runs past the edge.
                int renW = 100;
                if (width / 3 > renW) {
                    renW = (int) (width / 3.5f);
                }
                int xRenCount = (int) (1.0f * width / renW) + 1;
                int yRenCount = (int) (1.0f * height / renW) + 1;
                Paint paint = new Paint();
                // Pattern lines and text take the dark-theme or light-theme line colour, chosen by
                // whether the colour mode is dark.
                final int lineColor = ThemeColors.isDarkColor(colorMode) ? ThemeColors.DARK_LINE_COLOR : ThemeColors.LIGHT_LINE_COLOR;

                paint.setColor(lineColor);
                // The watermark image is decoded and tinted once per render, then reused for every
                // tile.
                Bitmap watermark = decodeGradientBitmap(MindMapApplication.instance.getBaseContext(), R.mipmap.mind_watermark, new int[]{0xff888888});
                Paint linePain = new Paint();
                linePain.setStrokeWidth(3f);
                linePain.setStyle(Paint.Style.STROKE);
                // Dashes are 20 px on and 10 px off, starting 1 px into the pattern.
                PathEffect effect1 = new DashPathEffect(new float[]{20, 10}, 1);
                linePain.setPathEffect(effect1);
                linePain.setColor(lineColor);
                linePain.setTextSize(15);

                Paint mTxtPaint = new Paint();
                mTxtPaint.setStrokeWidth(1f);
                mTxtPaint.setColor(lineColor);
                mTxtPaint.setTextSize(25);


                for (int i = 0; i < xRenCount; i++) {
                    for (int j = 0; j < yRenCount; j++) {
                        Rect rect = new Rect();
                        rect.left = 0 * i + i * renW;
                        rect.right = 0 * i + (i + 1) * renW;
                        rect.top = 0 * j + j * renW;
                        rect.bottom = 0 * j + (j + 1) * renW;

                        //做出4个角的参考点
                        Point leftTopPoint = new Point(rect.left, rect.top);
                        Point rightTopPoint = new Point(rect.right, rect.top);

                        Point leftBottomPoint = new Point(rect.left, rect.bottom);
                        Point rightBottomPoint = new Point(rect.right, rect.bottom);

                        Point centerPoint = new Point((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2);
                        // Four dashed lines run from the tile corners toward the centre and stop
                        // short of it. The lines from the top-left and bottom-right corners end
                        // 105 px from the centre along the diagonal, and the other two end 70 px
                        // from it, which leaves the middle for the image and the text.
                        Point leftTopP = offsetToCorner(centerPoint, Corner.rightTop, 70);
                        Point leftBottomP = offsetToCorner(centerPoint, Corner.leftBottom, 70);
                        Point rightTopP = offsetToCorner(centerPoint, Corner.leftTop, 105);
                        Point rightBottomP = offsetToCorner(centerPoint, Corner.rightBottom, 105);
                        canvas.drawLine(leftTopPoint.x, leftTopPoint.y, rightTopP.x, rightTopP.y, linePain);
                        canvas.drawLine(rightTopPoint.x, rightTopPoint.y, leftTopP.x, leftTopP.y, linePain);
                        canvas.drawLine(leftBottomPoint.x, leftBottomPoint.y, leftBottomP.x, leftBottomP.y, linePain);
                        canvas.drawLine(rightBottomPoint.x, rightBottomPoint.y, rightBottomP.x, rightBottomP.y, linePain);


                        Matrix matrix = new Matrix();
                        // Half size: once scaled, the image's centre sits on the tile centre, and
                        // the offset below moves it 21 px right and 21 px up (30 px along the
                        // diagonal).
                        matrix.postScale(0.5f, 0.5f);
                        //逻辑缩小一半
                        Point startPoint = new Point(centerPoint.x - (watermark.getWidth() / 2) / 2, centerPoint.y - (watermark.getHeight() / 2) / 2);
                        //补偿缩小间距
                        Point point = offsetToCorner(startPoint, Corner.rightTop, 30);
                        matrix.postTranslate(point.x, point.y);
                        canvas.drawBitmap(watermark, matrix, paint);

                        // The text is fetched again for every tile. It is centred on the tile by
                        // its measured bounds, moved 31 px left and 31 px up (45 px along the
                        // diagonal), and drawn turned 45 degrees clockwise about that start point.
                        String txt = MembershipGate.getWatermarkText();
                        Rect bounds = new Rect();
                        mTxtPaint.getTextBounds(txt, 0, txt.length(), bounds);
                        Log.d("test", "-1->" + bounds.right + " " + bounds.top + " " + bounds.left + " " + bounds.bottom);
                        Log.d("test", "-2->" + bounds.width() + " " + bounds.height());
                        Point txtStartPoint = new Point(centerPoint.x - (bounds.width() / 2), centerPoint.y - (bounds.height() / 2));
                        // A gap of 0 gives a shift of 0, so this call returns the same
                        // coordinates.
                        txtStartPoint = offsetToCorner(txtStartPoint, Corner.leftBottom, 0);
                        txtStartPoint = offsetToCorner(txtStartPoint, Corner.leftTop, 45);
                        drawRotatedText(canvas, txt, txtStartPoint.x, txtStartPoint.y, mTxtPaint, (float) 45);


                    }
                }
            }

            // A custom logo is fitted inside a square whose side is the smaller of 160 dp and a
            // fifth of the shorter export side, then drawn unscaled 10 dp in from the chosen
            // corner. Example: a 1000x600 export caps the side at min(160 dp, 120 px). A logo
            // already within the cap keeps its size.
            if (watermarkCell != null && watermarkCell.logo != null) {
                int logoW = watermarkCell.logo.getWidth();
                int logoH = watermarkCell.logo.getHeight();
                Bitmap realLogo = watermarkCell.logo;
                int maxLogoSide = Math.min(AppUiUtils.dpToPx(160), (int) (Math.min(bounds.width(), bounds.height()) * 0.2));
                if (logoW > maxLogoSide || logoH > maxLogoSide) {
                    realLogo = TimeUtils.scaleBitmapFit(realLogo, maxLogoSide, maxLogoSide);
                }
                int padding = AppUiUtils.dpToPx(10);
                // A location type not listed here draws no logo.
                switch (watermarkCell.locationType) {

                    case LOCATION_TOP_RIGHT: {
                        canvas.drawBitmap(realLogo, null, new Rect(width - padding - realLogo.getWidth(), padding, width - padding, padding + realLogo.getHeight()), null);
                    }
                    break;
                    case LOCATION_TOP_LEFT: {
                        canvas.drawBitmap(realLogo, null, new Rect(padding, padding, realLogo.getWidth() + padding, realLogo.getHeight() + padding), null);
                    }
                    break;
                    case LOCATION_BOTTOM_LEFT: {

                        canvas.drawBitmap(realLogo, null, new Rect(padding, height - padding - realLogo.getHeight(), realLogo.getWidth() + padding, height - padding), null);
                    }
                    break;
                    case LOCATION_BOTTOM_RIGHT: {
                        canvas.drawBitmap(realLogo, null, new Rect(width - padding - realLogo.getWidth(), height - padding - realLogo.getHeight(), width - padding, height - padding), null);
                    }
                    break;
                }


            }

            if (watermarkCell != null && watermarkCell.image != null) {
                // A custom watermark image is drawn at its own size, either as a grid of copies or
                // once in the centre; any other type draws nothing.
                switch (watermarkCell.type) {

                    case Full_Slope:
                    case Full_Dark_Slope: {
                        // The grid uses floor(export size / image size) copies per axis, clamped
                        // to 1..4, and centres each copy in an equal cell. Example: a 1000 px wide
                        // export and a 300 px wide image give 3 columns of 333 px, with each copy
                        // 16 px into its cell. An image larger than the export gets one cell and a
                        // negative offset, so it is centred and cropped.
                        int rowCount = (int) (Math.floor((height * 1.d / watermarkCell.image.getHeight())));
                        int columnCount = (int) (Math.floor((width * 1.d / watermarkCell.image.getWidth())));
                        if (rowCount > 4) {
                            rowCount = 4;
                        } else if (rowCount == 0) {
                            rowCount = 1;
                        }
                        if (columnCount > 4) {
                            columnCount = 4;
                        } else if (columnCount == 0) {
                            columnCount = 1;
                        }
                        int itemW = width / columnCount;
                        int itemH = height / rowCount;
                        int offH = (height / rowCount - watermarkCell.image.getHeight()) / 2;
                        int offW = (width / columnCount - watermarkCell.image.getWidth()) / 2;
                        for (int i = 0; i < columnCount; i++) {
                            for (int j = 0; j < rowCount; j++) {
                                int left = i * itemW + offW;
                                int top = j * itemH + offH;
                                Rect formRect = new Rect(left, top, left + watermarkCell.image.getWidth(), top + watermarkCell.image.getHeight());
                                canvas.drawBitmap(watermarkCell.image, new Rect(0, 0, formRect.width(), formRect.height()), formRect, null);
                            }
                        }
                    }
                    break;
                    case One_Slope:
                        // A single centred copy; the offsets go negative when the image is larger
                        // than the bitmap, which crops it evenly on both sides.
                        int leftStart = (width - watermarkCell.image.getWidth()) / 2;
                        int topStart = (height - watermarkCell.image.getHeight()) / 2;
                        Rect formRect = new Rect(leftStart, topStart, leftStart + watermarkCell.image.getWidth(), topStart + watermarkCell.image.getHeight());
                        canvas.drawBitmap(watermarkCell.image, new Rect(0, 0, formRect.width(), formRect.height()), formRect, null);

                        break;
                }


            }

            // The canvas and bitmap pass to RenderTask, which draws the view after every layer
            // above, so the map lies on top of them.
            view.post(new RenderTask(this, canvas, picture, newBM));
        } catch (Exception e1) {
            e = e1;
        }
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the finished bitmap when DeliverTask runs, which is after the task that UiHandlers
     * posts.
     */
    public static interface BitmapPicture {
        void getBitmap(Bitmap bitmap);
    }

    enum Corner {

        leftTop,
        rightTop,
        leftBottom,
        rightBottom,
    }

    /**
     * Moves a point gap pixels along a 45-degree diagonal toward the corner, in screen coordinates
     * where y grows downward. Each axis shifts by gap / sqrt(2), truncated: a gap of 70 gives 49.
     * The result is a new point, and a null corner leaves it at (0, 0).
     */
    public Point offsetToCorner(Point centerPoint, Corner parent, double gap) {
        Point endPoint = new Point();
        int childLen = (int) (gap / Math.sqrt(2f));
        if (parent == Corner.leftTop) {
            endPoint.x = centerPoint.x - childLen;
            endPoint.y = centerPoint.y - childLen;
        } else if (parent == Corner.leftBottom) {
            endPoint.x = centerPoint.x - childLen;
            endPoint.y = centerPoint.y + childLen;
        } else if (parent == Corner.rightTop) {
            endPoint.x = centerPoint.x + childLen;
            endPoint.y = centerPoint.y - childLen;
        } else if (parent == Corner.rightBottom) {
            endPoint.x = centerPoint.x + childLen;
            endPoint.y = centerPoint.y + childLen;
        }
        return endPoint;
    }


    /**
     * The current time in milliseconds becomes the file name inside the image cache folder, and
     * saveBitmap adds the .png extension.
     */
    public File saveToCacheFile(Bitmap bitmap2) throws IOException {
        String dirName = CacheFileManager.get().getImagePath() + File.separator;
        String filename = String.valueOf(System.currentTimeMillis());

        return saveBitmap(bitmap2, dirName, filename);
    }

    /**
     * The path is plain concatenation, so dirName must end with a separator. An existing file is
     * removed first. Write errors are printed and then thrown.
     */
    public File saveBitmap(Bitmap bitmap2, String dirName, String filename) throws IOException {
        File file = new File(dirName + filename + ".png");
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; a false result from compress
            // is turned into an IOException.
            if (bitmap2.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                out.close();
            } else {
                throw new IOException("PNG compression failed");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return file;
    }

    /**
     * Saves under the given name in the image cache folder, then offers the file through the
     * system chooser from the current activity. A null bitmap returns at once, and a failed save
     * or a missing activity ends after logging.
     */
    public void shareBitmap(String filename, Bitmap imageBitmap) {
        if (imageBitmap == null) {
            return;
        }

        File file = null;
        try {
            String dirName = CacheFileManager.get().getImagePath() + File.separator;
            file = saveBitmap(imageBitmap, dirName, filename);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.i("file error:" + e.toString());
        }
        Activity activity = MindMapApplication.getCurrentActivity();
        if (file != null && activity != null) {
            try {

                Intent share = new Intent(Intent.ACTION_SEND);

                // When both the target SDK and the device are at Android N or later, file URIs are
                // rejected, so the file goes out as a FileProvider content URI with read and write
                // grants. The authority must match the provider declared for this package. Older
                // setups use the URI from FileUris.
                if (MindMapApplication.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri uriForFile = FileProvider.getUriForFile(MindMapApplication.appContext, MindMapApplication.getInstance().getPackageName() + ".fileprovider", file);

                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // 下面两个flag需要在android N及以上版本中才需要添加。
                    share.setAction(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    share.putExtra(Intent.EXTRA_STREAM, uriForFile);
                } else {
                    share.putExtra(Intent.EXTRA_STREAM, FileUris.getUri(file));

                }


                // The wildcard image type lets any app that accepts images appear in the chooser.
                share.setType("image/*");
                activity.startActivity(Intent.createChooser(share, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("file error:" + e.toString());

            }
        }

    }


    /**
     * Renders, then in the callback saves the bitmap as fileName.png in the image cache folder and
     * shows a share dialog on the current activity. successCallback runs only after the dialog is
     * shown, and never when rendering, saving or finding an activity fails.
     */
    public void exportAndShow(String fileName, Runnable successCallback1) {
        final Runnable successCallback = successCallback1;
        final String filename = fileName;
        render(new BitmapPicture() {
            @Override
            public void getBitmap(final Bitmap bitmap) {
                if (bitmap == null)
                    return;
                File file = null;
                try {
                    String dirName = CacheFileManager.get().getImagePath() + File.separator;
                    file = saveBitmap(bitmap, dirName, filename);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Activity activity = MindMapApplication.getCurrentActivity();
                if (file != null && activity != null) {


                    ShareDialog dialog = new ShareDialog(MindMapApplication.getCurrentActivity(), file, ShareDialog.ShareType.IMAGE);
                    dialog.show();
                    if (successCallback != null) {
                        successCallback.run();
                    }

                }
            }

        });
    }

    /**
     * Package-level accessors through which RenderTask reads the colour mode, the view and the
     * bounds.
     */
    static int getColorMode(ExportPicture picture) {
        return picture.colorMode;
    }

    static View getView(ExportPicture picture) {
        return picture.view;
    }

    static CGRect getBounds(ExportPicture picture) {
        return picture.bounds;
    }
}
