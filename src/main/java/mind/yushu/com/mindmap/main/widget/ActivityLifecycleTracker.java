/*
 * Tracks which activity is in front through the application lifecycle callbacks, once this object
 * is registered with an Application. The single field is written on create and on resume, and
 * cleared only when that same activity is destroyed.
 */
package mind.yushu.com.mindmap.main.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Remembers the activity the user is on: the last one created or resumed, until it is destroyed.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until the first activity is created; holds the activity until its own destroy callback
     * clears it.
     */
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume sets it again, so going back to an older activity makes that one current once
        // more.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying a background activity leaves the current one in place; only the tracked
        // activity clears the field.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
