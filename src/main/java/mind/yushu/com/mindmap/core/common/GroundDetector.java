/*
 * Tracks foreground and background once setApplication has registered it, by counting started
 * minus stopped activities in refs. On a 0→1 or 1→0 change, it cancels both pending transition
 * runnables and posts the matching one on UiHandlers after 400 ms. A stop followed by a start
 * within that window removes the background runnable before it fires. Listeners are notified in
 * list order, and an exception from one is logged while the rest still run. isBackground and
 * isForeground read refs directly, so they change at once, without the delay.
 */
package mind.yushu.com.mindmap.core.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

import app.ui2.LogUtils;

public class GroundDetector implements Application.ActivityLifecycleCallbacks {

    private static class Holder {
        public static final GroundDetector INSTANCE = new GroundDetector();
    }

    public static GroundDetector get() {
        return GroundDetector.Holder.INSTANCE;
    }


    public interface Listener {
        void onEnteredForeground();
        void onEnteredBackground();
    }

    /**
     * Delay in milliseconds before listeners hear about a transition.
     */
    private static final int APP_CHANGE_STATUS_DELAY = 400;
    private Runnable enteredBackgroundRunnable;//进入后台时延时执行
    private Runnable enteredForegroundRunnable; //进入前台时延时执行

    /**
     * Number of activities currently started. It is 0 before any activity starts, so isBackground
     * is true initially.
     */
    private int refs = 0;
    /**
     * Copy-on-write lets listeners be added or removed while a transition runnable is iterating,
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();


    public GroundDetector() {
         enteredBackgroundRunnable = () -> {
            for (Listener listener : listeners) {
                try {
                    listener.onEnteredBackground();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        };
         enteredForegroundRunnable = () -> {
            for (Listener listener : listeners) {
                try {
                    listener.onEnteredForeground();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        };
    }









    public void addListener(Listener listener) {
        listeners.add(listener);
    }




    public boolean isBackground() {
        return refs == 0;
    }

    public boolean isForeground() {
        return refs > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first started activity triggers foreground. For example, going from 1 to 2
        // started activities posts nothing.
        if (++refs == 1) {

            UiHandlers.removeCallback(enteredForegroundRunnable);
            UiHandlers.removeCallback(enteredBackgroundRunnable);
            UiHandlers.postDelayed(enteredForegroundRunnable, APP_CHANGE_STATUS_DELAY);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the last stop triggers background. For example, refs going from 2 to 1 posts
        // nothing.
        if (--refs == 0) {
            UiHandlers.removeCallback(enteredBackgroundRunnable);
            UiHandlers.removeCallback(enteredForegroundRunnable);
            UiHandlers.postDelayed(enteredBackgroundRunnable, APP_CHANGE_STATUS_DELAY);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }



    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Until this registration is made, no lifecycle callbacks arrive, refs stays 0 and listeners
     * are never called.
     */
    public void setApplication(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }
}
