package mind.yushu.com.mindmap.baseui;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

import java.util.Locale;

/**
 * Small helpers for laying content out around the system bars and for formatting names.
 */
public class CoverUtils {

    /**
     * The height of the system bar covering the bottom of the activity's window (the navigation
     * bar), or 0 when there is none or the window is not attached yet.
     */
    public static int getCoverBottom(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? 0 : insets.getSystemWindowInsetBottom();
    }

    public static int getPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
