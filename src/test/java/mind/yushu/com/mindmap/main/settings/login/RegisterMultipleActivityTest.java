/*
 * Drives the phone login screen RegisterMultipleActivity under Robolectric against a server
 * started fresh for each test, covering the SMS-code page, the password page, the register form
 * and the country picker. Each test builds the activity, types into its pages through type(), taps
 * buttons, and then checks the outcome on the server's store (captchas, accounts) or in the app
 * (MindMe's user id, toasts, started activities). Server replies arrive asynchronously, so checks
 * go through Screen.waitUntil, or through toast(), which idles first. start() sets the server root
 * as a system property before any activity is built, and stop() clears it.
 */
package mind.yushu.com.mindmap.main.settings.login;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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

import app.login.RegisterFragment;
import backend.Accounts;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by phone on the login screen (country code included), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterMultipleActivityTest {

    /**
     * National number without a country code. The server keys captchas and accounts by country
     * code plus number, so with the default code 86 the key is 8613800138000.
     */
    private static final String PHONE = "13800138000";
    private BackendServer server;

    @Before
    public void start() throws IOException {
        // Gives Robolectric's secure settings a fixed ANDROID_ID, so code that reads the device id
        // during login gets a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        // Points the app's HTTP config at this test's server; it must be set before an activity is
        // built.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        server.stop();
        // Cleared so a later test doesn't reach a server that is already stopped.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The SMS-code page, the first page the login screen shows. */
    private static View smsPage(RegisterMultipleActivity activity) {
        // Fragment 0 of the activity's list is the SMS page; requireView throws if that fragment
        // has no view.
        return activity.getFragments().get(0).requireView();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Lets pending main-looper work, such as a click handler's toast, run before the latest
        // toast is read.
        Screen.idle(10);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the page's country label, picks the country with this code and hands the result back. */
    private static SelectCountryActivity pickCountry(RegisterMultipleActivity activity, View page, String code) {
        // The click starts SelectCountryActivity for a result; Robolectric records that intent
        // instead of launching it, so the picker is built by hand from it.
        page.findViewById(R.id.tv_country).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        ListView list = Screen.find(picker.getWindow().getDecorView(), ListView.class);
        // Clicks each row whose code equals the given one, e.g. "+44", by its list position.
        for (int i = 0; i < picker.countries.size(); i++) {
            if (code.equals(picker.countries.get(i).code)) list.performItemClick(null, i, i);
        }
        // Hands the picker's result back to the login screen as onActivityResult, which is what
        // updates tv_country.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The login screen's title bar is empty; the code the server texts logs the phone's owner in; a user without password goes on to set one. */
    @Test
    public void smsCodeLogsIn() {
        RegisterMultipleActivity activity = Robolectric.buildActivity(RegisterMultipleActivity.class).setup().get();
        // The title bar's text is expected to be empty on this screen.
        assertEquals("", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        View page = smsPage(activity);
        type(page, R.id.et_input_mobile, PHONE);
        // The view with id AccountSecurityMobileChangeActivity is the get-code button. The request
        // is asynchronous, so the test waits until the server has stored a captcha under 86 +
        // PHONE.
        page.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha("86" + PHONE) != null));

        // Types the very code the server stored, so only a working login path can pass.
        type(page, R.id.et_input_verification, server.store().lastCaptcha("86" + PHONE));
        page.findViewById(R.id.nextButtonId).performClick();
        // Accounts.signIn for the same phone gives the user id that the app's SMS login must leave
        // in MindMe.
        String userId = Accounts.signIn(server, "86" + PHONE).userId;
        assertTrue(Screen.waitUntil(() -> userId.equals(MindMe.get().getUserId())));
        // A fresh account has no password, so the screen goes on to RegisterPassWordActivity.
        assertEquals(RegisterPassWordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The register link on the SMS page turns the screen to the register form. */
    @Test
    public void registerLinkShowsTheRegisterForm() {
        RegisterMultipleActivity activity = Robolectric.buildActivity(RegisterMultipleActivity.class).setup().get();
        // The register link switches the ViewPager; idling lets the page change settle before its
        // current item is read.
        smsPage(activity).findViewById(R.id.ll_gotoRegister).performClick();
        Screen.idle(10);
        int page = ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
        assertTrue(activity.getFragments().get(page) instanceof RegisterFragment);
    }

    /** A user set up by SMS sets a password (typed twice), then logs in with it on the password page; a wrong one is refused. */
    @Test
    public void passwordIsSetThenLogsIn() throws InterruptedException {
        Accounts user = Accounts.signIn(server, "86" + PHONE);
        // Waits until IOController runs a countDown task queued after MindMe.get(), and only then
        // sets the current user.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        IOController.get().queueExecutTask(loaded::countDown);
        loaded.await();
        // Makes the signed-in account MindMe's current user, with its id, name, registration time
        // and token, so the password screen acts for it.
        MindMe.get().resetUser(user.userId, user.username, user.registerTime, 0, 0, 1, user.token, "", "", 0, 0);
        RegisterPassWordActivity set = Robolectric.buildActivity(RegisterPassWordActivity.class).setup().get();
        View form = set.getWindow().getDecorView();
        type(form, R.id.et_input_password, "secret88");
        type(form, R.id.et_input_password_again, "secret88");
        // Same password in both fields; the activity finishes once the server accepts it.
        form.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(set::isFinishing));

        RegisterMultipleActivity activity = Robolectric.buildActivity(RegisterMultipleActivity.class).setup().get();
        // Fragment 1 is the phone-and-password page.
        View page = activity.getFragments().get(1).requireView();
        type(page, R.id.et_input_mobile, PHONE);
        // secret99 differs from the secret88 just set, so this login must be refused with the
        // toast below.
        type(page, R.id.et_input_password, "secret99");
        page.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(() -> "wrong phone number or password".equals(ShadowToast.getTextOfLatestToast())));
        type(page, R.id.et_input_password, "secret88");
        page.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(activity::isFinishing));
        // A password login issues a new token, so MindMe's authorization must differ from the one
        // the SMS sign-in gave, while the user id stays the same.
        assertNotEquals(user.token, MindMe.get().getAuthorization());
        assertEquals(user.userId, MindMe.get().getUserId());
    }

    /** The new password must be given twice, the same both times. */
    @Test
    public void passwordMustBeTypedTwiceAlike() {
        RegisterPassWordActivity set = Robolectric.buildActivity(RegisterPassWordActivity.class).setup().get();
        View form = set.getWindow().getDecorView();
        type(form, R.id.et_input_password, "secret88");
        // With only the first field filled, the click is stopped because the repeat is missing.
        form.findViewById(R.id.nextButtonId).performClick();
        assertEquals(set.getString(R.string.Login_Input_Password), toast());
        // secret89 against secret88: both fields are filled but unequal, so the mismatch toast
        // shows and the screen stays open.
        type(form, R.id.et_input_password_again, "secret89");
        form.findViewById(R.id.nextButtonId).performClick();
        assertEquals(set.getString(R.string.Login_Input_Password_Again_Error), toast());
        assertFalse(set.isFinishing());
    }

    /** A country chosen in the picker sets the code the SMS goes out under. */
    @Test
    public void chosenCountryCodeIsUsed() {
        RegisterMultipleActivity activity = Robolectric.buildActivity(RegisterMultipleActivity.class).setup().get();
        View page = smsPage(activity);
        // Picking +44 must finish the picker, and its code, plus sign included, fills tv_country.
        assertTrue(pickCountry(activity, page, "+44").isFinishing());
        assertEquals("+44", ((TextView) page.findViewById(R.id.tv_country)).getText().toString());

        type(page, R.id.et_input_mobile, "7700900123");
        page.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        // The plus sign is dropped in the server key: +44 and 7700900123 give 447700900123.
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha("447700900123") != null));
    }

    /** On the register form too, the picked country's code (not its name) fills the label the area code is read from. */
    @Test
    public void registerFormShowsChosenCountryCode() {
        RegisterMultipleActivity activity = Robolectric.buildActivity(RegisterMultipleActivity.class).setup().get();
        // showRegister turns to fragment 2, the register form; idling lets the switch happen
        // before its view is read.
        activity.showRegister();
        Screen.idle(10);
        View page = activity.getFragments().get(2).requireView();
        pickCountry(activity, page, "+44");
        assertEquals("+44", ((TextView) page.findViewById(R.id.tv_country)).getText().toString());
    }

    /** An empty phone, a malformed one and an empty code are caught before any request; a wrong code is refused. */
    @Test
    public void badInputIsRefused() {
        RegisterMultipleActivity activity = Robolectric.buildActivity(RegisterMultipleActivity.class).setup().get();
        View page = smsPage(activity);
        View getCode = page.findViewById(R.id.AccountSecurityMobileChangeActivity);
        // With an empty phone, a toast refuses the request before anything is sent.
        getCode.performClick();
        assertEquals(activity.getString(R.string.Login_Phone_Number_Hit), toast());
        // Five digits is rejected as malformed, and the assertNull on 8612345 shows that no
        // captcha was sent.
        type(page, R.id.et_input_mobile, "12345");
        getCode.performClick();
        assertEquals(activity.getString(R.string.login_plsinput_currentphonenumber), toast());
        assertNull(server.store().lastCaptcha("8612345"));

        type(page, R.id.et_input_mobile, PHONE);
        // Login is tapped with a phone but with no code typed.
        page.findViewById(R.id.nextButtonId).performClick();
        assertEquals(activity.getString(R.string.Login_Verify_Code_Hit), toast());

        getCode.performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha("86" + PHONE) != null));
        // Picks a code certain to differ from the stored one: 000000, unless the server happened
        // to send 000000, in which case 111111.
        type(page, R.id.et_input_verification, "000000".equals(server.store().lastCaptcha("86" + PHONE)) ? "111111" : "000000");
        page.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(() -> "captcha incorrect".equals(ShadowToast.getTextOfLatestToast())));
        // No activity starts after a refused code.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
