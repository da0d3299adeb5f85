/*
 * Exercises e-mail registration, e-mail login and the forgotten-password reset against a local
 * BackendServer. start() fixes the device id, points the app at the server and waits until
 * MindMe's queued loading has reached a marker task on IOController. EmailMultActivity holds the
 * login page as fragment 0 and the register page as fragment 1, and the tests type into both pages
 * directly. Codes are read from the server's store after the send-code button is pressed.
 * Validation of the reset form is checked through the toast each failed submission shows.
 */
package mind.yushu.com.mindmap.main.settings.login;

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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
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
import static org.robolectric.Shadows.shadowOf;

/** Logging in and registering by e-mail, and a forgotten e-mail password, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailMultActivityTest {

    private static final String EMAIL = "ann@example.org";
    private BackendServer server;

    @Before
    public void start() throws IOException, InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // Same wait as in the other settings tests: the latch task queued after MindMe.get() must
        // run before the test opens any screen.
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

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The code mailed to a new address makes the account and logs it in; without a password it goes on to set one. */
    @Test
    public void mailedCodeRegistersAndLogsIn() {
        EmailMultActivity activity = Robolectric.buildActivity(EmailMultActivity.class).setup().get();
        // Fragment 0 is the login page and fragment 1 the register page; requireView needs the
        // activity set up first.
        View login = activity.getFragments().get(0).requireView();
        type(login, R.id.et_input_email, EMAIL);
        // The register link switches to fragment 1 and copies the typed address into it, as the
        // next assertion checks.
        login.findViewById(R.id.email_register).performClick();
        View register = activity.getFragments().get(1).requireView();
        assertEquals(EMAIL, ((EditText) register.findViewById(R.id.et_input_email)).getText().toString());

        register.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha(EMAIL) != null));
        type(register, R.id.et_input_verification, server.store().lastCaptcha(EMAIL));
        register.findViewById(R.id.nextButtonId).performClick();
        // A correct mailed code must close the activity once the account has been made and logged
        // in.
        assertTrue(Screen.waitUntil(activity::isFinishing));
        // The user MindMe now holds is the one the server has for EMAIL.
        assertEquals(Accounts.emailUser(server, EMAIL).userId, MindMe.get().getUserId());
        // With no password set on the new account, the next screen is RegisterPassWordActivity.
        assertEquals(RegisterPassWordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** "forgot password" resets it with the mailed code; the login page then refuses a wrong password and takes the new one. */
    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        // Looks up the account for EMAIL before the screen opens, so the reset works on an
        // existing user and its id can be compared at the end.
        String userId = Accounts.emailUser(server, EMAIL).userId;
        EmailMultActivity activity = Robolectric.buildActivity(EmailMultActivity.class).setup().get();
        View login = activity.getFragments().get(0).requireView();
        type(login, R.id.et_input_email, EMAIL);
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ForgetEmailPasswordActivity forget = Robolectric.buildActivity(ForgetEmailPasswordActivity.class, next).setup().get();
        View form = forget.getWindow().getDecorView();
        // The forgot-password form arrives with the address typed on the login page.
        assertEquals(EMAIL, ((EditText) form.findViewById(R.id.et_input_email)).getText().toString());
        form.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha(EMAIL) != null));
        type(form, R.id.et_input_verification, server.store().lastCaptcha(EMAIL));
        type(form, R.id.et_input_password, "secret77");
        type(form, R.id.et_input_password_again, "secret77");
        form.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(forget::isFinishing));

        // login is the view from the first activity, which stays open while the reset screen
        // finishes.
        type(login, R.id.et_input_password, "secret78");
        login.findViewById(R.id.nextButtonId).performClick();
        // The server's refusal shows the literal toast "wrong e-mail or password", and the
        // activity stays open.
        assertTrue(Screen.waitUntil(() -> "wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        type(login, R.id.et_input_password, "secret77");
        login.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(activity::isFinishing));
        assertEquals(userId, MindMe.get().getUserId());
    }

    /** The reset form asks for each missing field in turn and sends nothing until all are given alike. */
    @Test
    public void incompleteResetIsRefused() {
        // Opened without an intent, so the e-mail field starts empty and is the first thing asked
        // for.
        ForgetEmailPasswordActivity forget = Robolectric.buildActivity(ForgetEmailPasswordActivity.class).setup().get();
        View form = forget.getWindow().getDecorView();
        View next = form.findViewById(R.id.nextButtonId);
        next.performClick();
        assertEquals(forget.getString(R.string.input_email_hit), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_input_email, EMAIL);
        next.performClick();
        assertEquals(forget.getString(R.string.Login_Verify_Code_Hit), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_input_verification, "123456");
        type(form, R.id.et_input_password, "secret77");
        // A code is given but the passwords differ, so the form stops at the mismatch and does not
        // send the request.
        type(form, R.id.et_input_password_again, "secret76");
        next.performClick();
        assertEquals(forget.getString(R.string.Login_Input_Password_Again_Error), ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
    }
}
