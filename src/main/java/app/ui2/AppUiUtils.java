/*
 * Static UI helpers: dp-to-pixel conversion from a density read once at class load, timestamp and
 * count formatting, arrow-head and striped fill geometry, cached drawables, screen, orientation,
 * locale and device-class queries, and status-bar styling. The status-bar helpers first probe
 * vendor window flags by reflection, then on Android M and later set system UI flags, the bar
 * colour and content insets. The visibility helpers act directly on the main thread and otherwise
 * post to the view. Dialog and update helpers use MindMapApplication's current activity and return
 * early when there is none; checkForUpdate queues an UpdateChecker, whose UpdateCallback reports
 * the result. Class loading also queries EGL pbuffer limits once, and both toast helpers reuse one
 * Toast.
 */
package app.ui2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import mind.yushu.com.R;
import app.share2.ShareUrlDialog;
import app.ui.AppChannel;
import app.util.LoginNavigator;
import ui.dialog.TitleMessageDialog;
import ui.dialog.WaitDialog;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.MemCacheManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

public class AppUiUtils {

    /**
     * Created lazily with the application context by showToast or showToastResource, then reused,
     * so a new message replaces the text of the toast already on screen instead of queueing
     * another one.
     */
    private static Toast toast = null;
    /**
     * Read once when the class loads, so the application context must exist before any member is
     * touched; every dp conversion below scales by this value.
     */
    public static float density = MindMapApplication.getAppContext().getResources().getDisplayMetrics().density;
    /**
     * Written by getScreenHeight on every call; each call queries the display again, so this only
     * holds the latest result.
     */
    private static int screenHeight = 0;
    /**
     * Written by getScreenWidth on every call, which always queries the display again instead of
     * reading this.
     */
    private static int screenWidth = 0;

    // largest EGL pbuffer width and height over all configs, at least 2048
    private static int glBufferLimitPrimary;
    /**
     * Filled by queryEglMaxSize(false) in the static initializer; the primary limit holds the
     * width.
     */
    private static int glBufferLimitSecondary;

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: at density 2.75, 3dp gives
     * 8.25 + 0.5 = 8.75, which truncates to 8. The cast truncates toward zero, so at density 2,
     * -1dp gives -1.5, which becomes -1.
     */
    public static int dpToPx(float dp) {
        if (dp == 0.0f) {
            return 0;
        }
        return (int) (density * dp + 0.5F);
    }


    /**
     * Rounds up instead of to nearest, so a size never shrinks below the exact value: at density
     * 2.75, 3dp gives 8.25, which becomes 9.
     */
    public static int dpToPxCeil(float dp) {
        if (dp == 0.0f) {
            return 0;
        }
        return (int) Math.ceil(density * dp);
    }


    /**
     * Renders the view into a new bitmap the size of rc, so only the part of the view under rc is
     * captured. is32Bit picks ARGB_8888; otherwise ARGB_4444 uses half the memory at lower colour
     * depth. Any exception, for example createBitmap rejecting a zero or negative rc size, yields
     * a blank 50x50 bitmap, so callers never get null.
     */
    public static Bitmap captureViewBitmap(View view, CGRect rc, boolean is32Bit) {
        try {
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap bitmap = Bitmap.createBitmap(rc.width(), rc.height(), is32Bit ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // Filling first makes areas the view leaves transparent show the theme background.
            canvas.drawColor(ThemeColors.backgroundColor);
            // Shifting by the negative origin puts rc's top-left corner at the bitmap's (0,0).
            canvas.translate(-rc.x, -rc.y);
            view.draw(canvas);
            canvas.translate(0, 0);
            view.getContentDescription();
            return bitmap;
        } catch (Exception e) {
            return Bitmap.createBitmap(50, 50, is32Bit ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
        }
    }


    /**
     * The timestamp is in seconds; formatTimeWithPattern multiplies by 1000.
     */
    public static String formatTime(long timestamp) {
        return formatTimeWithPattern(timestamp, "yyyy-MM-dd HH:mm");
    }


    public static String formatTimeWithPattern(long timestamp, String pattern) {
        // Seconds to milliseconds for Date.
        Date d = new Date(timestamp * 1000L);

        // A new formatter on each call means no formatter state is shared between threads; it uses
        // the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(d);
    }

    /**
     * Below 1000 the number is printed as is, negatives included. Below 10000 it becomes thousands
     * with two truncated decimals and "k": 1234 gives 1 and 234 / 10 = 23, so "1.23k"; 1005 gives
     * "1.00k". From 10000 up it uses units of ten thousand and "w": 123456 gives 12 and 3456 / 100
     * = 34, so "12.34w". Truncation never rounds up, so 9999 gives "9.99k".
     */
    public static String formatCount(int t) {
        String result;
        if (t < 1000) {
            result = t + "";
        } else if (t < 10000) {
            result = t / 1000 + "." + String.format(Locale.US, "%02d", t % 1000 / 10) + "k";
        } else {
            result = t / 10000 + "." + String.format(Locale.US, "%02d", t % 10000 / 100) + "w";
        }
        return result;
    }


    /**
     * Passing 0 as the size makes computeArrowPointsWithSize derive it from the line length
     * through computeArrowSize.
     */
    public static Point[] computeArrowPoints(Point point0, Point point1, int arrowSizeTimes) {
        return computeArrowPointsWithSize(point0, point1, arrowSizeTimes, 0);
    }


    /**
     * Returns the arrow head at endPoint as {base corner, other base corner, tip}. l1 and l2
     * project half the arrow size onto the axes by the sine and cosine of the line's angle, so the
     * base points sit about half a size either side of endPoint and the tip about one full size
     * beyond it. Any line whose ends differ by more than 2 px horizontally falls into exactly one
     * of the four quadrant branches by the signs of dx and dy; the rest take the near-vertical
     * branch, so every input sets all three points.
     */
    public static Point[] computeArrowPointsWithSize(Point startPoint, Point endPoint, int arrowSizeTimes,
                                                     int arrowSize) {
        Point point0 = new Point();
        Point point1 = new Point();
        Point point2 = new Point();
        if (arrowSize <= 0) {
            arrowSize = computeArrowSize(startPoint, endPoint, arrowSizeTimes);
        }
        // point1->point0 夹角弧度
        double radian = TimeUtils.angleBetweenPoints(startPoint, endPoint, new Point(startPoint.x, endPoint.y));
        // point1->point0 在水平y方向上的投影长度
        double l = arrowSize / 2.0;
        // The int casts truncate, so small arrows lose up to a pixel per coordinate.
        int l1 = (int) (l * Math.abs(Math.sin(radian)));
        int l2 = (int) (l * Math.abs(Math.cos(radian)));

        if (endPoint.x >= startPoint.x && Math.abs(endPoint.x - startPoint.x) > 2 && endPoint.y <= startPoint.y) { // to right top
            // point0坐标
            point0.x = endPoint.x - l1;
            point0.y = endPoint.y - l2;
            // point1坐标
            point1.x = endPoint.x + l1;
            point1.y = endPoint.y + l2;
            point2.x = endPoint.x + l2 * 2;
            point2.y = endPoint.y - l1 * 2;
        } else if (endPoint.x > startPoint.x && Math.abs(endPoint.x - startPoint.x) > 2 && endPoint.y > startPoint.y) { // to right bottom
            // point0坐标
            point0.x = endPoint.x + l1;
            point0.y = endPoint.y - l2;
            // point1坐标
            point1.x = endPoint.x - l1;
            point1.y = endPoint.y + l2;
            point2.x = endPoint.x + l2 * 2;
            point2.y = endPoint.y + l1 * 2;
        } else if (endPoint.x < startPoint.x && Math.abs(endPoint.x - startPoint.x) > 2 && endPoint.y < startPoint.y) { // to left top
            // point0坐标
            point0.x = endPoint.x - l1;
            point0.y = endPoint.y + l2;
            // point1坐标
            point1.x = endPoint.x + l1;
            point1.y = endPoint.y - l2;
            point2.x = endPoint.x - l2 * 2;
            point2.y = endPoint.y - l1 * 2;
        } else if (endPoint.x < startPoint.x && Math.abs(endPoint.x - startPoint.x) > 2 && endPoint.y >= startPoint.y) { // to left bottom
            // point0坐标
            point0.x = endPoint.x - l1;
            point0.y = endPoint.y - l2;
            // point1坐标
            point1.x = endPoint.x + l1;
            point1.y = endPoint.y + l2;
            point2.x = endPoint.x - l2 * 2;
            point2.y = endPoint.y + l1 * 2;
        } else if (Math.abs(endPoint.x - startPoint.x) <= 2) {
            // Near-vertical line: the base is horizontal and the tip lies a full arrowSize along
            // y. For start (50,0), end (51,100) and arrowSize 12: base (45,100) and (57,100), tip
            // (51,112).
            point0.x = endPoint.x - arrowSize / 2;
            point0.y = endPoint.y;
            point1.x = endPoint.x + arrowSize / 2;
            point1.y = endPoint.y;
            point2.x = endPoint.x;
            point2.y = (endPoint.y > startPoint.y) ? endPoint.y + arrowSize : endPoint.y - arrowSize;
        }
        return new Point[]{point0, point1, point2};
    }

    /**
     * Lines longer than 10dp get three times the truncated multiplier; shorter lines get a third
     * of their length. The result is then clamped to the range 5dp to 12dp. At density 2 (5dp = 10
     * px, 12dp = 24 px): a 100 px line with multiplier 2.5 gives 2 * 3 = 6, raised to 10;
     * multiplier 5 gives 15 and is kept; a 15 px line gives 5, raised to 10.
     */
    public static int computeArrowSize(Point startPoint, Point endPoint, float arrowSizeTimes) {
        int sizeTimes = (int) arrowSizeTimes;
        int arrowSize;
        double lineLength = Math.sqrt(Math.pow(Math.abs(endPoint.x - startPoint.x), 2) + Math.pow(Math.abs(endPoint.y - startPoint.y), 2));
        if (lineLength > dpToPx(10)) {
            arrowSize = sizeTimes * 3;
        } else {
            arrowSize = (int) lineLength / 3;
        }
        if (arrowSize < dpToPx(5)) {
            arrowSize = dpToPx(5);
        } else if (arrowSize > dpToPx(12)) {
            arrowSize = dpToPx(12);
        }
        return arrowSize;
    }



    /**
     * Resolves through the application context, so it works without an activity.
     */
    public   static String getString(int resId){
        return MindMapApplication.getAppContext().getString(resId);
    }
    public static String getFormattedString(@StringRes int resId, Object... args) {
        return MindMapApplication.getAppContext().getString(resId,args);
    }

    /**
     * Shares the MemCacheManager entries with getCachedDrawable. Only BitmapDrawable resources are
     * cached and returned; any other drawable type, such as a vector or shape, gives null.
     */
    public static Bitmap getCachedBitmap(int id) {
        BitmapDrawable bitmapDrawable = MemCacheManager.get().getDrawableFromMemCache(id);
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }
        Drawable drawable = ContextCompat.getDrawable(MindMapApplication.getAppContext(), id);
        if (drawable instanceof BitmapDrawable) {
            MemCacheManager.get().addDrawableToMemCache(id,  (BitmapDrawable) drawable);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }

        return null;
    }


    /**
     * Appends closed rectangular strips to path that together fill a patternWidth by patternHeight
     * area; patternContent is not read. Grid draws straight bars both ways, DrawGrid draws
     * jittered bars both ways, DrawHorizontal draws jittered horizontal bands only, and any other
     * type draws jittered slanted strips. The jittered types use Math.random, so every call
     * appends a different path.
     */
    public static void appendDrawPattern(Path path, MindElementFullType patternType,
                                         int patternWidth, int patternHeight,
                                         float patternRect, int patternContent) {
        // Returns when the product is zero or negative, which covers either side being zero.
        if (patternWidth * patternHeight <= 0) {
            return;
        }
        if (patternType == MindElementFullType.Grid) {
            float lineWidth = AppUiUtils.dpToPx(2);
            // Vertical bars 2dp wide with 1 px gaps. At density 2 the bar width is 4 and
            // patternWidth 100 gives ceil(26) + 1 = 27 bars at 0, 5, 10 and so on, the last at
            // 130, so the bars reach past the right edge.
            int rowCount = (int) Math.ceil(patternWidth / lineWidth + 1) + 1;
            float startW = 0;
            for (int i = 0; i < rowCount; i++) {
                float startH = 0;
                float endH = patternHeight;
                path.moveTo(startW, startH);
                path.lineTo(startW + lineWidth, startH);
                path.lineTo(startW + lineWidth, endH);
                path.lineTo(startW, endH);
                path.lineTo(startW, startH);
                startW = startW + lineWidth + 1;
            }
            // Second pass: horizontal bars with the same width and gap, crossing the vertical ones
            // to form the mesh.
            float lineHeight = AppUiUtils.dpToPx(2);
            int colCount = (int) Math.ceil(patternHeight / lineHeight + 1) + 1;
            float startH = 0;
            for (int i = 0; i < colCount; i++) {
                float startW1 = 0;
                float endW = patternWidth;
                path.moveTo(startW1, startH);
                path.lineTo(endW, startH);
                path.lineTo(endW, startH + lineHeight);
                path.lineTo(startW1, startH + lineHeight);
                path.lineTo(startW1, startH);
                startH = startH + lineHeight + 1;
            }
        } else if (patternType == MindElementFullType.DrawGrid) {
            // Base strip width is half of patternRect; the slant term uses TimeUtils.tanDegrees(0)
            // times the height.
            float lineWidth = patternRect / 2;
            float elsLong = patternWidth + Math.abs((float) TimeUtils.tanDegrees(0) * patternHeight);
            int rowCount = (int) Math.ceil(elsLong / lineWidth);
            float startW = 0;
            for (int i = 0; i < rowCount; i++) {
                // A random integer from 1 to 9; the int-cast draws below give 0 to 9, so each sign
                // is +1 or -1 with even odds.
                float offset = (int) (Math.random() * 9) + 1;
                int t1 = (int) (Math.random() * 10) > 4 ? 1 : -1;
                int t2 = (int) (Math.random() * 10) > 4 ? 1 : -1;

                // When lineWidth is at least 9 the offset drops out: patternRect 20 gives
                // lineWidth 10 and a strip width of 10 / 10 * 20 = 20. With offset 3, yChange is
                // 0.5 and the next strip starts 21 further on.
                float curlineWidth = Math.max(lineWidth, offset) / 10 * patternRect;
                float yChange = 1.5f / offset;

                float startH = 0;
                float endH = patternHeight;

                // The first strip gets no jitter, so the pattern starts flush with the left edge.
                float startWY = (i > 0) ? yChange * t1 * 2 : 0;
                float endWY = (i > 0) ? yChange * t2 * 2 : 0;

                path.moveTo(startW + startWY, startH);
                path.lineTo(startW + startWY + curlineWidth + yChange * 2, 0);
                path.lineTo(startW - (float) TimeUtils.tanDegrees(0) * patternHeight + endWY + curlineWidth + yChange * 2, endH);
                path.lineTo(startW - (float) TimeUtils.tanDegrees(0) * patternHeight + endWY, endH);
                path.lineTo(startW + startWY, 0);

                startW += curlineWidth + yChange * 2;
                // Stops as soon as the strips cover the widened length; rowCount only bounds the
                // number of iterations.
                if (startW > elsLong) {
                    break;
                }
            }
            // Horizontal pass with the same sizing and jitter as the vertical one, applied along
            // y.
            float lineHeight = patternRect / 2;
            float elsHigh = patternHeight;
            int colCount = (int) Math.ceil(elsHigh / lineHeight);
            float startH = 0;
            for (int i = 0; i < colCount; i++) {

                float offset = (int) (Math.random() * 9) + 1;
                int t1 = (int) (Math.random() * 10) > 4 ? 1 : -1;
                int t2 = (int) (Math.random() * 10) > 4 ? 1 : -1;

                float curLineHeight = Math.max(lineHeight, offset) / 10 * patternRect;
                float xChange = 1.5f / offset;

                float startW1 = 0;
                float endW = patternWidth;
                float startHY = (i > 0) ? xChange * t1 * 2 : 0;
                float endHY = (i > 0) ? xChange * t2 * 2 : 0;

                path.moveTo(startW1, startH + startHY);
                path.lineTo(endW, startH + startHY);
                path.lineTo(endW, startH + endHY + curLineHeight + xChange * 2);
                path.lineTo(startW1, startH + startHY + curLineHeight + xChange * 2);
                path.lineTo(startW1, startH + startHY);

                startH = startH + curLineHeight + xChange * 2;
                if (startH > elsHigh) {
                    break;
                }
            }
        } else if (patternType == MindElementFullType.DrawHorizontal) {
            // Horizontal bands only, with a base height of a sixth of patternRect. patternRect 30
            // gives lineHeight 5; with offset 7 the band is max(5, 7) / 10 * 30 = 21 high and the
            // jitter xChange is 2 / 7, about 0.29.
            float lineHeight = patternRect / 6;
            float elsHigh = patternHeight;
            int colCount = (int) Math.ceil(elsHigh / lineHeight);
            float startH = 0;
            for (int i = 0; i < colCount; i++) {

                float offset = (int) (Math.random() * 9) + 1;
                int t1 = (int) (Math.random() * 10) > 4 ? 1 : -1;
                int t2 = (int) (Math.random() * 10) > 4 ? 1 : -1;

                float curLineHeight = Math.max(lineHeight, offset) / 10 * patternRect;
                float xChange = 2f / offset;

                float startW1 = 0;
                float endW = patternWidth;
                // Unlike DrawGrid, the jitter is not doubled here.
                float startHY = (i > 0) ? xChange * t1 : 0;
                float endHY = (i > 0) ? xChange * t2 : 0;

                path.moveTo(startW1, startH + startHY);
                path.lineTo(endW, startH + startHY);
                path.lineTo(endW, startH + endHY + curLineHeight + xChange);
                path.lineTo(startW1, startH + startHY + curLineHeight + xChange);
                path.lineTo(startW1, startH + startHY);

                startH = startH + curLineHeight + xChange;
                if (startH > elsHigh) {
                    break;
                }
            }
        } else {
            // Slanted strips at tanDegrees(45). The jitter base is half a dp, so the wobble
            // stays near one device pixel.
            float lineWidth = patternRect / 6;
            float changeBase = AppUiUtils.dpToPx(1) * .5f;
            // The covered length adds the horizontal shift tanDegrees(45) * height, because each
            // strip's bottom edge is moved left by that amount; without it the slanted strips
            // would leave the lower right corner bare.
            float elsLong = patternWidth + Math.abs((float) TimeUtils.tanDegrees(45) * patternHeight);
            int rowCount = (int) Math.ceil(elsLong / lineWidth);
            float startW = 0;
            for (int i = 0; i < rowCount; i++) {

                float offset = (int) (Math.random() * 9) + 1;
                // These draws compare the raw double, so +1 comes whenever the draw exceeds 0.4,
                // about six times in ten.
                int t1 = Math.random() * 10 > 4 ? 1 : -1;
                int t2 = Math.random() * 10 > 4 ? 1 : -1;

                float curlineWidth = Math.max(lineWidth, offset) / 10 * patternRect;
                float yChange = changeBase / offset;

                float startH = 0;
                float endH = patternHeight;

                float startWY = (i > 0) ? yChange * t1 * 2 : 0;
                float endWY = (i > 0) ? yChange * t2 * 2 : 0;

                path.moveTo(startW + startWY, startH);
                path.lineTo(startW + startWY + curlineWidth + yChange * 2, 0);
                // The bottom edge is shifted left by the slant term, which is what tilts each
                // strip.
                path.lineTo(startW - (float) TimeUtils.tanDegrees(45) * patternHeight + endWY + curlineWidth + yChange * 2, endH);
                path.lineTo(startW - (float) TimeUtils.tanDegrees(45) * patternHeight + endWY, endH);
                path.lineTo(startW + startWY, 0);

                startW += curlineWidth + yChange * 2;
                if (startW > elsLong) {
                    break;
                }
            }
        }
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) MindMapApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display through the application context's window manager and stores
        // the result.
        return screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * With actualHeight false the status bar height is subtracted, for example 2340 - 80 = 2260.
     * When the status bar dimen is missing, getStatusBarHeight returns -1 and the subtraction adds
     * one pixel instead.
     */
    public static int getScreenHeight(boolean actualHeight) {
        WindowManager wm = (WindowManager) MindMapApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        if (!actualHeight) {
            screenHeight -= getStatusBarHeight();
        }
        return screenHeight;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns -1 when it does not
     * exist; getTopBarHeight clamps that to 0.
     */
    public static int getStatusBarHeight() {
        int result = -1;
        int resourceId = MindMapApplication.getAppContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = MindMapApplication.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getFullScreenHeight() {
        return getScreenHeight(true);
    }

    /**
     * A null context counts as portrait. An undefined or square orientation counts as not
     * portrait.
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isPortraitOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean hasNoTelephony() {
        TelephonyManager tmTemp = (TelephonyManager) MindMapApplication.getAppContext().getSystemService(Activity.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means the device has no telephony radio.
        return tmTemp.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Any device without telephony counts as a tablet. Otherwise both the physical diagonal must
     * be at least 6 inches and the screen layout size class must be large or bigger. A 1080x2340
     * screen at 400 dpi has a diagonal of sqrt(2.7² + 5.85²), about 6.44 inches, but with a normal
     * size class it is still not a tablet.
     */
    public static boolean isTablet() {
        if (hasNoTelephony()) {
            return true;
        }
        WindowManager wm = (WindowManager) MindMapApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return (Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2)) >= 6)
                && ((MindMapApplication.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * A null activity counts as finished; isDestroyed exists only from API 17, so older versions
     * check isFinishing alone.
     */
    public static boolean isActivityFinished(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isFinishing() || activity.isDestroyed();
        }
        return activity.isFinishing();
    }

    public static int getColor(int resId) {
        // Resolved without a theme, from the application context's resources.
        return MindMapApplication.getAppContext().getResources().getColor(resId);

    }


    /**
     * The selected state is added first because a StateListDrawable uses the first state set that
     * matches, and the empty set matches every state; in the other order the selected drawable
     * would never show.
     */
    public static StateListDrawable createSelectorDrawable(int normalResId,
                                                           int selectedResId) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_selected},
                AppUiUtils.getCachedDrawable(selectedResId));
        sld.addState(new int[]{}, AppUiUtils.getCachedDrawable(normalResId));
        return sld;
    }

    /**
     * The corner radius and stroke width are in pixels; both colours pass through
     * ThemeColors.resolveColor first.
     */
    public static GradientDrawable createStrokedRoundRect(int cornerRadius,
                                                  int strokeWidth, int strokeColor, int backColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, ThemeColors.resolveColor(strokeColor));
        drawable.setColor(ThemeColors.resolveColor(backColor));
        return drawable;
    }

    /**
     * radii is GradientDrawable's eight-value array, one x,y pair per corner, clockwise from
     * top-left.
     */
    public static Drawable createStrokedRoundRadii(float[] radii,
                                                   int strokeWidth, int strokeColor, int backColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setStroke(strokeWidth, ThemeColors.resolveColor(strokeColor));
        drawable.setColor(ThemeColors.resolveColor(backColor));
        return drawable;
    }

    /**
     * A square fill with a zero-width stroke, so only the resolved background colour shows.
     */
    public static Drawable createSolidDrawable(int backColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(0);
        drawable.setStroke(0, 0);
        drawable.setColor(ThemeColors.resolveColor(backColor));
        return drawable;
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case; any other resource text,
     * empty included, gives false.
     */
    public static boolean isDarkColorMode() {
        String value = AppUiUtils.getString(R.string.isDrakcolor);
        return Boolean.valueOf(value);
    }

    /**
     * The context is ignored; the result depends only on the channel id.
     */
    public static boolean checkGoogleChannel(Context context) {
        return isGoogleChannel();
    }

    public static boolean isGoogleChannel() {
        // Compares the channel id stored on MindMapApplication with the code of AppChannel.google.
        return AppChannel.google.getCode() == MindMapApplication.channelId;
    }

    public static boolean isReferenceAlive(WeakReference<?> weakReference) {
        return weakReference != null && weakReference.get() != null;
    }

    /**
     * True for any language code containing "zh". If reading the configuration throws, for example
     * on a null context, the stack trace is printed and the method also returns true.
     */
    public static boolean isChineseLocale(Context context) {
        try {
            String lang = context.getResources().getConfiguration().locale.getLanguage();
            return lang.indexOf("zh") != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    static {
        // Runs once at class load, after the field initializers above, so the first use of any
        // helper, even dpToPx, initializes and terminates the EGL display twice.
        glBufferLimitPrimary = queryEglMaxSize(true);
        glBufferLimitSecondary = queryEglMaxSize(false);
    }

    public static int getGlBufferLimitSecondary() {

        return glBufferLimitSecondary;
    }

    public static int getGlBufferLimitPrimary() {
        return glBufferLimitPrimary;
    }

    /**
     * Bitmap drawables are cached and the same instance goes to every caller, so changing its
     * bounds, alpha or filter affects all of them. Other drawable types are loaded fresh on every
     * call and never cached.
     */
    public static Drawable getCachedDrawable(int id) {
        BitmapDrawable bitmapDrawable = MemCacheManager.get().getDrawableFromMemCache(id);
        if (bitmapDrawable != null) {
            return bitmapDrawable;
        }
        Drawable drawable = ContextCompat.getDrawable(MindMapApplication.getAppContext(), id);
        if (drawable instanceof BitmapDrawable) {
            MemCacheManager.get().addDrawableToMemCache(id, (BitmapDrawable) drawable);
            return  drawable;
        }

        return drawable;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Initializes the default EGL display and calls eglGetConfigs once with a null array just to
     * learn the config count, then again to fetch the configs. It keeps the largest pbuffer width
     * or height over every config and terminates the display. The result is never below 2048,
     * which is also what comes back when there are no configs.
     */
    public static int queryEglMaxSize(boolean forWidth) {
        EGL10 egl = (EGL10) EGLContext.getEGL();

        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int maxGlTexSize = 0;
        int[] count = new int[1];
        egl.eglGetConfigs(display, null, 0, count);

        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglGetConfigs(display, configs, count[0], count);

        int[] tempValue = new int[1];
        for (int i = 0; i < count[0]; i++) {
            if (forWidth) {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, tempValue);
            } else {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_HEIGHT, tempValue);
            }
            if (maxGlTexSize < tempValue[0]) {
                maxGlTexSize = tempValue[0];
            }
        }
        egl.eglTerminate(display);
        return Math.max(maxGlTexSize, 2048);
    }


    /**
     * On Android Q and later, the cursor drawable is cleared and cursorColor is not used. Below Q,
     * reflection reads TextView's private cursor resource id and its Editor, then replaces the
     * Editor's cursor drawable array with two copies of that resource, each tinted by a
     * LightingColorFilter that multiplies and adds the colour. Any failure, including missing
     * private fields, is swallowed and leaves the cursor unchanged.
     */
    public static void setCursorColor(EditText editText, int cursorColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                editText.setTextCursorDrawable(null);
            } else {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                int drawableResId = field.getInt(editText);

                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);

                Object editor = field.get(editText);

                field = editor.getClass().getDeclaredField("mCursorDrawable");
                field.setAccessible(true);
                Drawable[] drawables = new Drawable[2];
                drawables[0] = editText.getContext().getResources().getDrawable(drawableResId);
                drawables[1] = editText.getContext().getResources().getDrawable(drawableResId);

                LightingColorFilter lcf = new LightingColorFilter(cursorColor, cursorColor);
                LightingColorFilter lcf1 = new LightingColorFilter(cursorColor, cursorColor);
                drawables[0].setColorFilter(lcf);
                drawables[1].setColorFilter(lcf1);
                field.set(editor, drawables);
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * Works as a detector for the status-bar helpers: it returns false when the vendor
     * LayoutParams class, its dark-mode flag or the window's public setExtraFlags method is
     * missing. On success the flag is already set or cleared according to dark. setExtraFlags
     * takes the value and a mask, and the mask is the flag itself, so no other extra flag changes.
     */
    public static boolean tryMiuiStatusBarDark(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same flag change as tryMiuiStatusBarDark, but it uses getDeclaredMethod with setAccessible.
     * That finds a method of any visibility declared on the window's own class, but not one it
     * only inherits.
     */
    public static boolean setMiuiStatusBarDark(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            Class clazz = activity.getWindow().getClass();
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getDeclaredMethod("setExtraFlags", int.class, int.class);
            extraFlagField.setAccessible(true);
            if (dark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the static dark-icon bit with getInt(null), sets or clears it in the LayoutParams
     * instance field, then passes the attributes back to the window so the change takes effect.
     * Returns false when the device's LayoutParams lacks these fields.
     */
    static boolean tryMeizuStatusBarDark(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as tryMeizuStatusBarDark except that a failure also prints its stack trace.
     */
    public static boolean setMeizuStatusBarDark(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The probes run with dark set to true, so on a matching device the icons turn dark first,
     * then follow whether the resolved colour is light. On M and later a transparent colour adds
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; an opaque one sets LAYOUT_FULLSCREEN only.
     * setSystemUiVisibility replaces the whole flag set, so this also clears any light-icon flag
     * set before.
     */
    public static void applyLightStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AppUiUtils.tryMiuiStatusBarDark(activity, true)) {
                AppUiUtils.setMiuiStatusBarDark(activity, ThemeColors.isLightColor(ThemeColors.resolveColor(color)));
            } else if (AppUiUtils.tryMeizuStatusBarDark(activity, true)) {
                AppUiUtils.setMeizuStatusBarDark(activity, ThemeColors.isLightColor(ThemeColors.resolveColor(color)));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ThemeColors.isTransparent(ThemeColors.resolveColor(color))) {
                    activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                // The raw colour is given here, while the checks above use the resolved one.
                activity.getWindow().setStatusBarColor(color);
                // android.R.id.content is the platform's content frame; making its first child fit
                // system windows pads it below the status bar that LAYOUT_FULLSCREEN draws over.
                View mChildView = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
                if (mChildView != null) {
                    ViewCompat.setFitsSystemWindows(mChildView,true);
                    ViewCompat.requestApplyInsets(mChildView);
                }
            }
        }
    }

    /**
     * Matches applyLightStatusBar except for the transparent case, which adds LAYOUT_STABLE
     * instead of the light-icon flag, so the icons stay light there.
     */
    public static void applyDarkStatusBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AppUiUtils.tryMiuiStatusBarDark(activity, true)) {
                AppUiUtils.setMiuiStatusBarDark(activity, ThemeColors.isLightColor(ThemeColors.resolveColor(color)));
            } else if (AppUiUtils.tryMeizuStatusBarDark(activity, true)) {
                AppUiUtils.setMeizuStatusBarDark(activity, ThemeColors.isLightColor(ThemeColors.resolveColor(color)));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ThemeColors.isTransparent(ThemeColors.resolveColor(color))) {
                    activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                activity.getWindow().setStatusBarColor(color);
                View mChildView = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
                if (mChildView != null) {
                    ViewCompat.setFitsSystemWindows(mChildView, true);
                    ViewCompat.requestApplyInsets(mChildView);
                }

            }
        }
    }


    /**
     * A null view is ignored. Off the main thread the change is posted to the view's queue, so it
     * happens later and not before this method returns. The visibility check skips calls that
     * would change nothing.
     */
    public static void hideView(final View view) {
        if (view != null) {
            if (UiHandlers.isMainThread()) {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.getVisibility() != View.GONE) {
                            view.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same threading rules as hideView, but INVISIBLE keeps the view's layout space.
     */
    public static void invisibleView(final View view) {
        if (view != null) {
            if (UiHandlers.isMainThread()) {
                if (view.getVisibility() != View.INVISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.getVisibility() != View.INVISIBLE) {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same threading rules as hideView.
     */
    public static void showView(final View view) {
        if (view != null) {
            if (UiHandlers.isMainThread()) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.getVisibility() != View.VISIBLE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing for an empty URL or when there is no current activity; a null URL throws at
     * isEmpty.
     */
    public static void openUrl(String url) {
        if (url.isEmpty()) {
            return;
        }
        Activity activity = MindMapApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        if(!url.startsWith("http")){
            url="http://"+url;
        }

        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no app handles the URI.
        activity.startActivity(intent);
    }

    /**
     * Does nothing on the Google channel. Unless force is set, it also does nothing within three
     * days of the stored check time. showTips shows a wait dialog that UpdateCallback dismisses.
     */
    public static void checkForUpdate(boolean showTips,boolean force) {
        if (isGoogleChannel()) {
            return;
        }

        if(!force){
            // Compared with System.currentTimeMillis, so the stored check time must be in
            // milliseconds.
            long lastCheckTime = StorageManager.get().getCheckUpdataTime();
            // three days in milliseconds
            long checkInterval = 259200000L;
            if (System.currentTimeMillis() - lastCheckTime < checkInterval) {
                return;
            }
        }



        // The activity is taken here so the worker and the callback can show dialogs and toasts on
        // it later.
        final Activity activity = MindMapApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (showTips) {
            WaitDialog.show(activity);
        }
        // UpdateChecker sends the request from the IO queue, and its UpdateCallback reports the
        // outcome.
        IOController.get().queueExecutTask(new UpdateChecker(showTips, activity));
    }

    /**
     * Returns null when there is no current activity; otherwise the dialog is already shown when
     * it is returned. The positive button closes the dialog, then opens payment for a logged-in
     * user and registration otherwise.
     */
    public static TitleMessageDialog createUpgradeDialogForResource(@StringRes int messageResId) {
        final Activity activity = MindMapApplication.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        final TitleMessageDialog dialog = new TitleMessageDialog(activity);
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.setMessage(activity.getString(messageResId));
        dialog.getPositiveButton().setText(R.string.Mind_Upgrade_Label);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (MindMe.get().isLogin()) {
                    LoginNavigator.INSTANCE.openPayment(activity);
                } else {
                    LoginNavigator.INSTANCE.openRegister(activity, true);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public static TitleMessageDialog createUpgradeDialog() {
        return createUpgradeDialogForResource(R.string.Mind_Upgrade_General_Tips);
    }


    /**
     * Same dialog and button behaviour as createUpgradeDialogForResource, with literal text and no
     * return value.
     */
    public static void showUpgradeMessage(String msg) {
        final Activity activity = MindMapApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        final TitleMessageDialog dialog = new TitleMessageDialog(activity);
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.setMessage(msg);
        dialog.getPositiveButton().setText(R.string.Mind_Upgrade_Label);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (MindMe.get().isLogin()) {
                    LoginNavigator.INSTANCE.openPayment(activity);
                } else {
                    LoginNavigator.INSTANCE.openRegister(activity, true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns when the user is logged in or the current activity is already the login screen. Off
     * the main thread it posts itself, so both checks run again on the main thread before login
     * opens.
     */
    public static void promptLoginIfNeeded() {
        if (MindMe.get().isLogin()) {
            return;
        }
        Activity activity = MindMapApplication.getCurrentActivity();
        if (LoginNavigator.INSTANCE.isLoginActivity(activity)) {
            return;
        }
        if (UiHandlers.isMainThread()) {
            LoginNavigator.INSTANCE.openLogin(activity);
        } else {
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    promptLoginIfNeeded();
                }
            });
        }
    }

    /**
     * OK closes the dialog, then reloads the given dialog's share URL; there is no negative action
     * of its own.
     */
    public static void showReloadDialog(final ShareUrlDialog shareUrlDialog) {
        final Activity activity = MindMapApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        final TitleMessageDialog dialog = new TitleMessageDialog(activity);
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.setMessage(activity.getString(R.string.Mind_Re_Load_Url_Tips));
        dialog.getPositiveButton().setText(R.string.Global_Ok);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareUrlDialog.reloadShareUrl();
            }
        });
        dialog.show();
    }

    /**
     * The first call creates the shared toast; later calls reset its text and duration before
     * showing it again.
     */
    public static void showToastResource(int id) {
        if (toast == null) {
            toast = Toast.makeText(MindMapApplication.getAppContext(), id, Toast.LENGTH_SHORT);
        } else {
            toast.setText(id);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Same reuse as showToastResource, with literal text.
     */
    public static void showToast(String toastMessage) {
        if (toast == null) {
            toast = Toast.makeText(MindMapApplication.getAppContext(), toastMessage, Toast.LENGTH_SHORT);
        } else {
            toast.setText(toastMessage);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) MindMapApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text under a fixed label; the shared toast then confirms the copy.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", text));
        showToastResource(R.string.Global_Already_Copied);
    }

    public static TitleMessageDialog createStorageFullDialog() {
        // Reuses the upgrade dialog, so its button also leads to payment or registration.
        return createUpgradeDialogForResource(R.string.store_space_full_warning);
    }

    /**
     * Same as createUpgradeDialogForResource, but with literal message text.
     */
    public static TitleMessageDialog createUpgradeDialogForMessage(String msg) {
        final Activity activity = MindMapApplication.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        final TitleMessageDialog dialog = new TitleMessageDialog(activity);
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.setMessage(msg);
        dialog.getPositiveButton().setText(R.string.Mind_Upgrade_Label);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (MindMe.get().isLogin()) {
                    LoginNavigator.INSTANCE.openPayment(activity);
                } else {
                    LoginNavigator.INSTANCE.openRegister(activity, true);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    // ---- the same helpers under the other names their callers use ----

    /** Height of the default display less the status bar. */
    public static int getScreenHeight() {
        return getScreenHeight(false);
    }

    public static int getTopBarHeight() {
        // Clamps the -1 that getStatusBarHeight returns for a missing dimension to 0.
        return Math.max(0, getStatusBarHeight());
    }

    public static boolean isLandscape(Context context) {
        // Anything not portrait, an undefined orientation included, counts as landscape; a null
        // context throws here, unlike isPortrait.
        return !isPortraitOrientation(context);
    }

    /** Dark status bar icons when darkIcons is true (over a light bar), light ones otherwise. */
    public static void applyDarkStatusBar(Activity activity, boolean darkIcons) {
        // The colour overload sets the flags to LAYOUT_FULLSCREEN for an opaque colour, so the
        // light-bar flag must be OR-ed in afterwards; setting it before that call would be
        // overwritten.
        applyDarkStatusBar(activity, darkIcons ? ThemeColors.WHITE : ThemeColors.BLACK);
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Tints the underline and the cursor of an input with the colour. */
    public static void tintEditText(EditText editText, int color) {
        // The background tint colours the underline with the resolved colour; setCursorColor gets
        // the unresolved one.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(ThemeColors.resolveColor(color)));
        setCursorColor(editText, color);
    }
}
