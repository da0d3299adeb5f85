package mind.yushu.com.mindmap.core.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread through one Handler on the main looper.
 */
public class UiHandlers {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Id of the thread that counts as the main thread; the main looper's thread until set. */
    private static long mainThreadId = -1;

    public static void setMainThreadId(long id) {
        mainThreadId = id;
    }

    public static boolean isMainThread() {
        long id = mainThreadId != -1 ? mainThreadId : Looper.getMainLooper().getThread().getId();
        return Thread.currentThread().getId() == id;
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallback(Runnable runnable) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
