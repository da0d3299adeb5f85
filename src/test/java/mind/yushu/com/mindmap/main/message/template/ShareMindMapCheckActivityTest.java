/*
 * Opens a password-protected web share link through the check screen, against a local backend.
 * Setup sets a device id, starts the server, points the app at it and creates a share link for
 * Trip plan protected by password 1234. On the right password the check screen finishes and starts
 * the show screen, passing it the URL and password; on a wrong password or an unknown link it
 * finishes and starts nothing. A third case builds the show screen with the shared static response
 * cleared.
 */
package mind.yushu.com.mindmap.main.message.template;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a web share link, with its password, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareMindMapCheckActivityTest {

    private BackendServer server;
    private String url;

    @Before
    public void start() throws IOException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // The link belongs to the map shared by the signed-in account, and 1234 is the only
        // password that opens it.
        url = Shares.link(server, Accounts.signIn(server, "8613800138000"), "Trip plan", "1234");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** Opens the link and waits until the password form shows. */
    private ShareMindMapCheckActivity open(String link) {
        // Only the URL extra is passed, and the password form shows only after the screen's
        // request returns.
        Intent intent = new Intent().putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL", link);
        return Robolectric.buildActivity(ShareMindMapCheckActivity.class, intent).setup().get();
    }

    private static View form(ShareMindMapCheckActivity activity) {
        // Returns the first EditText in the window, or null while the form is not shown yet, so
        // callers poll on it.
        return Screen.find(activity.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Types the password, then taps the submit button found by its localized label.
     */
    private static void submit(ShareMindMapCheckActivity activity, String password) {
        ((EditText) form(activity)).setText(password);
        Screen.findText(activity.getWindow().getDecorView(), activity.getString(R.string.show_mind_map_submit_password)).performClick();
    }

    /** A protected link asks for its password, then opens the shared map with it. */
    @Test
    public void passwordOpensTheSharedMap() {
        ShareMindMapCheckActivity activity = open(url);
        assertTrue(Screen.waitUntil(() -> form(activity) != null));
        submit(activity, "1234");
        // The check screen closes once it hands off, so waiting for isFinishing also waits for the
        // password check.
        assertTrue(Screen.waitUntil(activity::isFinishing));
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMindMapShowActivity.class.getName(), show.getComponent().getClassName());
        // The show screen receives the same URL and the typed password as extras.
        assertEquals(url, show.getStringExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL"));
        assertEquals("1234", show.getStringExtra("APP_Definition_SHARE_MIND_MAP_PASSWORD"));
    }

    /** A wrong password, and a link the server doesn't know, close the screen without opening a map. */
    @Test
    public void wrongPasswordOrUnknownLinkCloses() {
        ShareMindMapCheckActivity activity = open(url);
        assertTrue(Screen.waitUntil(() -> form(activity) != null));
        submit(activity, "9999");
        assertTrue(Screen.waitUntil(activity::isFinishing));
        // No started activity means the wrong password opened nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A link the server does not know closes the screen without a form, so the case waits on
        // isFinishing directly.
        ShareMindMapCheckActivity unknown = open("https://web.mapapp.example/s/nothing");
        assertTrue(Screen.waitUntil(unknown::isFinishing));
        assertEquals(null, shadowOf(unknown).getNextStartedActivity());
    }

    /** The map screen, recreated in a new process after the link was opened, has no share response left and closes. */
    @Test
    public void sharedMapWithoutItsResponseCloses() {
        // lastResponse is static state the check screen leaves for the show screen; clearing it
        // stands for a new process, where statics start empty.
        ShareMindMapCheckActivity.lastResponse = null;
        Intent intent = new Intent().putExtra("APP_Definition_SHARE_MIND_MAP_CONTENT_URL", url).putExtra("APP_Definition_SHARE_MIND_MAP_PASSWORD", "1234");
        ShareMindMapShowActivity show = Robolectric.buildActivity(ShareMindMapShowActivity.class, intent).setup().get();
        assertTrue(show.isFinishing());
    }
}
