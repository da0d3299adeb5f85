/*
 * Drives the account-security screens against a local BackendServer: the bound phone, the list of
 * signed-in devices, binding an e-mail, changing the password and the phone, and deleting the
 * account. Each test signs PHONE in on the server before it starts. open() builds
 * AccountSecurityActivity and waits until it shows that phone, so the account data has loaded
 * before any click. Follow-on screens are started by hand with Robolectric from the intent that
 * the previous screen recorded in its shadow. Captcha codes are read back from server.store()
 * after the app asks the server to send them.
 */
package mind.yushu.com.mindmap.main.settings.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.ui.IntentKeys;
import backend.Accounts;
import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.kotlinTools.bean.BoundMachinesResponse;
import mind.yushu.com.mindmap.main.kotlinTools.bean.MachineResponse;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account security against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    /**
     * Includes the 86 country code, so the screens show it as "+8613800138000".
     */
    private static final String PHONE = "8613800138000";
    private BackendServer server;
    private String userId;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // The id of the signed-in user, used to check that a phone change keeps the user and that
        // log-off removes it.
        userId = PaySupport.signIn(server, PHONE).id;
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /**
     * Reads the text of the TextView with the given id anywhere under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Waits for the phone text because the screen loads the account from the server after it
     * opens; no test reads other fields until this has passed.
     */
    private AccountSecurityActivity open() {
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_mobile).equals("+" + PHONE)));
        return screen;
    }

    /** The screen shows the bound phone and the devices logged in; another device is logged out from the device list. */
    @Test
    public void showsPhoneAndLogsOutAnotherDevice() {
        // Signs the same phone in on a second device, so the count shown is 2: this session plus
        // "pc-1".
        Accounts.signInOn(server, PHONE, "pc-1", "4", "Desk PC");
        AccountSecurityActivity screen = open();
        View root = screen.getWindow().getDecorView();
        String one = screen.getString(R.string.One);
        // The device count is shown as the number followed by the R.string.One suffix.
        assertTrue(Screen.waitUntil(() -> text(root, R.id.tv_Logged_In_Device).equals("2" + one)));

        root.findViewById(R.id.ll_logged_in_device).performClick();
        // Robolectric only records the intent, so the device list is built from it by hand.
        Intent next = shadowOf(screen).getNextStartedActivity();
        AccountSecurityDeviceActivity devices = Robolectric.buildActivity(AccountSecurityDeviceActivity.class, next).setup().get();
        View list = devices.getWindow().getDecorView();
        Screen.idle(100);
        // The first row is this Android device; the item row is the Windows device "pc-1" signed
        // in above.
        assertEquals(devices.getString(R.string.OS_ANDROID), text(list, R.id.tv_os_name));
        assertEquals(devices.getString(R.string.OS_WINDOW), text(list, R.id.tv_os_name_item));
        list.findViewById(R.id.click_remove_item).performClick();
        // Removing the device must take its row away, so the test polls until the view is gone.
        assertTrue(Screen.waitUntil(() -> list.findViewById(R.id.tv_os_name_item) == null));

        // A freshly opened screen asks the server again and must now count 1 device.
        View again = open().getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> text(again, R.id.tv_Logged_In_Device).equals("1" + one)));
    }

    /** A device list that no longer holds this device still opens and lists the other devices. */
    @Test
    public void deviceListWithoutThisDeviceOpens() {
        ArrayList<MachineResponse> machines = new ArrayList<>();
        machines.add(new MachineResponse("pc-1", 4, "Desk PC"));
        // The list holds only "pc-1", so the screen's own device is absent from the data it is
        // given.
        Intent intent = new Intent().putExtra(IntentKeys.getDataKey(), new BoundMachinesResponse(machines));
        AccountSecurityDeviceActivity devices = Robolectric.buildActivity(AccountSecurityDeviceActivity.class, intent).setup().get();
        Screen.idle(100);
        assertEquals(devices.getString(R.string.OS_WINDOW), text(devices.getWindow().getDecorView(), R.id.tv_os_name_item));
    }

    /** An e-mail address is bound with the code mailed to it; the password is changed with the code texted to the phone (a wrong code is refused). */
    @Test
    public void bindsEmailAndChangesPassword() {
        AccountSecurityActivity screen = open();
        View root = screen.getWindow().getDecorView();
        root.findViewById(R.id.ll_email).performClick();
        AccountSecurityEmailBindActivity bind = Robolectric.buildActivity(AccountSecurityEmailBindActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        View form = bind.getWindow().getDecorView();
        type(form, R.id.et_input_mobile, "bo@example.org");
        // This id belongs to the send-code button on these forms; the test then waits for the code
        // to reach the server's store.
        form.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha("bo@example.org") != null));
        type(form, R.id.et_input_verification, server.store().lastCaptcha("bo@example.org"));
        form.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(bind::isFinishing));
        View reopened = open().getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> text(reopened, R.id.tv_email).equals("bo@example.org")));

        // root is still the first screen's view, whose next started activity is now the password
        // change.
        root.findViewById(R.id.ll_change_password).performClick();
        AccountSecurityPasswordChangeActivity change = Robolectric.buildActivity(AccountSecurityPasswordChangeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        View page = change.getWindow().getDecorView();
        assertEquals("+" + PHONE, text(page, R.id.tv_mobile));
        page.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha(PHONE) != null));
        String code = server.store().lastCaptcha(PHONE);
        // The wrong code is always chosen to differ from the real one: if the server sent
        // "000000", "111111" is typed instead.
        type(page, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        type(page, R.id.et_input_password, "secret55");
        type(page, R.id.et_input_password_again, "secret55");
        page.findViewById(R.id.nextButtonId).performClick();
        // The toast shows the literal text "captcha incorrect", not a string resource.
        assertTrue(Screen.waitUntil(() -> "captcha incorrect".equals(ShadowToast.getTextOfLatestToast())));
        type(page, R.id.et_code, code);
        page.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(change::isFinishing));
        // A successful password change shows the R.string.change_avatar_success toast.
        assertEquals(change.getString(R.string.change_avatar_success), ShadowToast.getTextOfLatestToast());
    }

    /** The phone is changed to a new number proved by the code texted to it. */
    @Test
    public void changesPhoneWithTheTextedCode() {
        AccountSecurityActivity screen = open();
        screen.getWindow().getDecorView().findViewById(R.id.ll_mobile).performClick();
        AccountSecurityMobileClickActivity current = Robolectric.buildActivity(AccountSecurityMobileClickActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("+" + PHONE, text(current.getWindow().getDecorView(), R.id.tv_mobile));
        current.getWindow().getDecorView().findViewById(R.id.tv_submit).performClick();
        AccountSecurityMobileBindActivity bind = Robolectric.buildActivity(AccountSecurityMobileBindActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();
        View form = bind.getWindow().getDecorView();
        // Typed without a country code; the captcha is looked up under "86" + number, so the code
        // is sent to 8613900139000.
        type(form, R.id.et_input_mobile, "13900139000");
        form.findViewById(R.id.AccountSecurityMobileChangeActivity).performClick();
        assertTrue(Screen.waitUntil(() -> server.store().lastCaptcha("8613900139000") != null));
        type(form, R.id.et_input_verification, server.store().lastCaptcha("8613900139000"));
        form.findViewById(R.id.nextButtonId).performClick();
        assertTrue(Screen.waitUntil(bind::isFinishing));
        // Changing the phone keeps the same user id.
        assertEquals(userId, MindMe.get().getUserId());
        // Built directly rather than through open(), which would wait for the old phone number.
        View again = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> text(again, R.id.tv_mobile).equals("+8613900139000")));
    }

    /** Logging off deletes the account on the server and signs the app out. */
    @Test
    public void logOffDeletesTheAccount() {
        AccountSecurityActivity screen = open();
        screen.getWindow().getDecorView().findViewById(R.id.tv_logout).performClick();
        // tv_logout opens a confirmation dialog, and its positive button confirms the deletion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(Screen.waitUntil(screen::isFinishing));
        assertTrue(!MindMe.get().isLogin());
        assertEquals(AccountSecurityActivity.Companion.getLogoutResultCode(), shadowOf(screen).getResultCode());
        // Signing the same phone in again yields a new user id, which shows the old account was
        // deleted on the server.
        assertNotEquals(userId, Accounts.signIn(server, PHONE).userId);
    }
}
