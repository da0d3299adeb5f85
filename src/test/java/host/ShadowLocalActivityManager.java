package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host support: Robolectric cannot launch an activity inside another one (its ActivityThread has
 * no launch path), so this starts each embedded activity with Robolectric's own controller, up to
 * started, without giving it a window of its own; the current one resumes and pauses with the
 * host. The host then shows its decor view, as on a device.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private Activity current;
    private boolean resumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = started.get(id);
        if (controller == null) {
            controller = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null);
            started.put(id, controller);
        }
        // As on a device (single mode): the tab left is paused, the one shown resumes with its host.
        if (resumed && current != controller.get()) {
            if (current != null) {
                controller(current).pause();
            }
            controller.resume();
        }
        current = controller.get();
        return current.getWindow();
    }

    /** The host's onResume: the current tab resumes with it. */
    @Implementation
    protected void dispatchResume() {
        resumed = true;
        if (current != null) {
            controller(current).resume();
        }
    }

    /** The host's onPause: the current tab pauses with it. */
    @Implementation
    protected void dispatchPause(boolean finishing) {
        resumed = false;
        if (current != null) {
            controller(current).pause();
        }
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : started.values()) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = started.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    @Implementation
    protected void removeAllActivities() {
        for (ActivityController<? extends Activity> controller : started.values()) {
            if (resumed && controller.get() == current) {
                controller.pause();
            }
            controller.stop().destroy();
        }
        started.clear();
        current = null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
