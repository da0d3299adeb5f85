/*
 * Tests the phone-and-code login screen on its own against a local BackendServer. It types the
 * phone, asks for a code, and reads that code from the server's store, which keys it by "86" plus
 * the number. It then checks that a short code is refused locally and that the real code logs the
 * phone's account into MindMe.
 */
package mind.yushu.com.mindmap.main.settings.login;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import backend.Accounts;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The legacy phone + code login screen (nothing opens it; opened alone), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13800138000";
    private BackendServer server;

    @Before
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // Waits until IOController has reached a task queued after MindMe.get(), so the app state
        // is loaded before the screen opens.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        IOController.get().queueExecutTask(loaded::countDown);
        loaded.await();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The code texted to the phone logs its owner in and closes the screen; a short code is refused first. */
    @Test
    public void textedCodeLogsIn() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ((EditText) root.findViewById(R.integer.login_phone_input)).setText(PHONE);
        // The views on this screen carry R.integer values as their ids.
        root.findViewById(R.integer.login_captcha_button).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha("86" + PHONE) != null));

        ((EditText) root.findViewById(R.integer.login_captcha_input)).setText("123");
        // "123" has only three digits, so the screen refuses it with the code hint before anything
        // is sent, and it stays open.
        root.findViewById(R.integer.login_button).performClick();
        assertEquals(screen.getString(R.string.Login_Verify_Code_Hit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) root.findViewById(R.integer.login_captcha_input)).setText(server.store().lastCaptcha("86" + PHONE));
        root.findViewById(R.integer.login_button).performClick();
        assertTrue(Screen.waitUntil(screen::isFinishing));
        // Signing in the same phone on the server returns the same user id that the app now holds.
        assertEquals(Accounts.signIn(server, "86" + PHONE).userId, MindMe.get().getUserId());
    }
}
