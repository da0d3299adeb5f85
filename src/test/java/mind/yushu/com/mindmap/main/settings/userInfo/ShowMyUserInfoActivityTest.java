/*
 * Tests ShowMyUserInfoActivity, which shows the profile of the user whose id is passed in the
 * intent, against a server started for each test. One test publishes a map for a signed-in author
 * and waits for the author's name and the map title to appear. The other passes an unknown id and
 * checks that tapping a section title then starts nothing.
 */
package mind.yushu.com.mindmap.main.settings.userInfo;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import backend.Accounts;
import backend.BackendServer;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's public profile, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowMyUserInfoActivityTest {

    private BackendServer server;

    @Before
    public void start() throws IOException {
        // A fixed ANDROID_ID in Robolectric's secure settings, for code that reads the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The profile shows the user's name and the maps they published. */
    @Test
    public void showsNameAndSharedMaps() {
        Accounts author = Accounts.signIn(server, "8613900139000");
        // Publishes a map named Trip plan for the author on the server before the profile opens.
        Shares.crisp(server, author, "Trip plan", true);
        Intent intent = new Intent().putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", author.userId);
        ShowMyUserInfoActivity activity = Robolectric.buildActivity(ShowMyUserInfoActivity.class, intent).setup().get();
        // The name and the map list both arrive asynchronously, so each is awaited.
        assertTrue(Screen.waitUntil(() -> Screen.findText(activity.getWindow().getDecorView(), author.username) != null));
        assertTrue(Screen.waitUntil(() -> Screen.findText(activity.getWindow().getDecorView(), "Trip plan") != null));
    }

    /** A profile that could not be loaded (no such user) stays open when a section title is tapped. */
    @Test
    public void unloadedProfileIgnoresSectionTap() {
        Intent intent = new Intent().putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", "no-such-user");
        ShowMyUserInfoActivity activity = Robolectric.buildActivity(ShowMyUserInfoActivity.class, intent).setup().get();
        // Leaves time for the failing profile request to come back before the tap.
        Screen.idle(500);
        ((View) Screen.findText(activity.getWindow().getDecorView(), activity.getString(R.string.Global_Shared)).getParent()).performClick();
        // Tapping the row of the Shared title starts no activity while no profile is loaded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
