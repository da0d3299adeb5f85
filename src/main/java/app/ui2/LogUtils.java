package app.ui2;

import android.util.Log;

/**
 * The app's log. Messages go to logcat under one tag; errors are logged with their stack trace.
 */
public class LogUtils {

    public static final String TAG = "MindMap";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, e == null ? "null" : String.valueOf(e.getMessage()), e);
    }
}
