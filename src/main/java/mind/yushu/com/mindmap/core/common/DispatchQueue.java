package mind.yushu.com.mindmap.core.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named serial queue: runnables posted to it run one after another on its own background
 * thread, in the order they were posted (or when their delay has passed).
 */
public class DispatchQueue {

    private final Handler handler;

    public DispatchQueue(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }

    public void postRunnable(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void cancelRunnable(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
