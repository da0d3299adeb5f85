import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import host.Screen;
import host.ShadowLocalActivityManager;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (not a test): the backend stand-in on loopback with the app's API root
 * pointed at it, then the manifest's launcher activity under Robolectric. It runs the main looper
 * past the splash, follows each screen the app opens and prints what the screen shows. On the
 * first start it accepts the privacy terms as a new user would; then it starts the app once more,
 * as a later start. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // a device has an ANDROID_ID; Robolectric's settings provider starts without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c7e01b34d68");
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        try {
            System.out.println("backend stand-in at " + server.root());
            Activity screen = show(launch());
            View agree = Screen.findText(screen.getWindow().getDecorView(), screen.getString(R.string.Mind_Privacy_Agree));
            if (agree != null) {
                agree.performClick();
                show(next(screen));
            }
            System.out.println("== later start");
            show(next(show(launch())));
        } finally {
            server.stop();
        }
    }

    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The screen the app opened last, or the given one if it opened none. */
    private static Activity next(Activity screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? screen : start(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Screen.idle(6000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : Screen.texts(activity.getWindow().getDecorView())) {
            System.out.println("  | " + text);
        }
        return activity;
    }
}
