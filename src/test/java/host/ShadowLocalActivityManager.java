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
 * resumed, without giving it a window of its own. The host then shows its decor view, as on a
 * device.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = started.get(id);
        if (controller == null) {
            controller = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
            started.put(id, controller);
        }
        current = controller.get();
        return current.getWindow();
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
            controller.pause().stop().destroy();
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
