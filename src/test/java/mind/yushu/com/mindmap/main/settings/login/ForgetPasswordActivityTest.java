/*
 * Resets a forgotten password with a code texted to the phone, then logs in with the new password
 * on the password page of RegisterMultipleActivity. start() signs the phone in on a local
 * BackendServer so the account exists. The second test fills the form one field at a time and
 * checks the toast that names each missing or wrong field.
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

import java.io.IOException;

import backend.Accounts;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Resetting a forgotten password with an SMS code, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * Typed without a country code; the server stores the account and its captchas under "86" +
     * PHONE.
     */
    private static final String PHONE = "13800138000";
    private BackendServer server;
    private Accounts user;

    @Before
    public void start() throws IOException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        user = Accounts.signIn(server, "86" + PHONE);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Lets the screen's posted work run before the latest toast is read.
     */
    private static String toast() {
        Screen.idle(10);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texted code sets a new password, which then logs the user in on the password page. */
    @Test
    public void codeResetsThePassword() {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View form = activity.getWindow().getDecorView();
        type(form, R.id.et_input_mobile, PHONE);
        form.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha("86" + PHONE) != null));
        type(form, R.id.et_input_verification, server.store().lastCaptcha("86" + PHONE));
        type(form, R.id.et_input_password, "newpass1");
        type(form, R.id.et_input_password_again, "newpass1");
        form.findViewById(R.id.nextButtonId).performClick();
        // A correct code and two matching passwords must close the reset screen.
        assertTrue(Screen.waitUntil(activity::isFinishing));

        RegisterMultipleActivity login = Robolectric.buildActivity(RegisterMultipleActivity.class).setup().get();
        // Fragment 1 of RegisterMultipleActivity is the phone and password login page.
        View page = login.getFragments().get(1).requireView();
        type(page, R.id.et_input_mobile, PHONE);
        type(page, R.id.et_input_password, "newpass1");
        page.findViewById(R.id.nextButtonId).performClick();
        // Login succeeds only if MindMe ends up holding the id of the account signed in during
        // start().
        assertTrue(Screen.waitUntil(() -> user.userId.equals(MindMe.get().getUserId())));
    }

    /** Each empty field is named in turn, two different passwords are refused; a wrong code leaves the screen open. */
    @Test
    public void incompleteFormIsRefused() {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View form = activity.getWindow().getDecorView();
        View next = form.findViewById(R.id.nextButtonId);
        next.performClick();
        assertEquals(activity.getString(R.string.Login_Phone_Number_Hit), toast());
        type(form, R.id.et_input_mobile, PHONE);
        next.performClick();
        assertEquals(activity.getString(R.string.Login_Verify_Code_Hit), toast());
        // No code was requested in this test, so "000000" is never a code the server sent.
        type(form, R.id.et_input_verification, "000000");
        next.performClick();
        assertEquals(activity.getString(R.string.Login_Input_Password), toast());
        type(form, R.id.et_input_password, "newpass1");
        next.performClick();
        assertEquals(activity.getString(R.string.Login_Input_Password_Again_Hit), toast());
        type(form, R.id.et_input_password_again, "newpass2");
        next.performClick();
        // With two different passwords the form stops at the mismatch message before anything is
        // sent.
        assertEquals(activity.getString(R.string.Login_Input_Password_Again_Error), toast());

        type(form, R.id.et_input_password_again, "newpass1");
        next.performClick();
        // With matching passwords the request is sent, but the code is refused, so waitUntil times
        // out and returns false because the screen never finishes.
        assertFalse(Screen.waitUntil(activity::isFinishing));
    }
}
