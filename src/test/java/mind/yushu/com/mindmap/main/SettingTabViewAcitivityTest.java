package mind.yushu.com.mindmap.main;

import android.provider.Settings;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import backend.Accounts;
import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.settings.WebLoadActivity;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's profile card and entries, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabViewAcitivityTest {

    private BackendServer server;

    @Before
    public void start() throws IOException, InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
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

    /**
     * The Me tab, opened alone: MainTabActivity, which hosts it, joins the build with the
     * share-group and crisps tabs; until then the tab stands in for the host it colours.
     */
    private static SettingTabViewAcitivity openMeTab() {
        ActivityController<SettingTabViewAcitivity> tab = Robolectric.buildActivity(SettingTabViewAcitivity.class).create();
        MainTabActivity.activity = tab.get();
        return tab.start().resume().visible().get();
    }

    private static boolean shows(SettingTabViewAcitivity tab, String text) {
        return Screen.waitUntil(() -> Screen.findText(tab.getWindow().getDecorView(), text) != null);
    }

    /** A signed-in user's card shows their name and the storage their maps use of the quota. */
    @Test
    public void cardShowsNameAndStorage() {
        Accounts me = Accounts.signIn(server, "8613800138000");
        MindMe.get().resetUser(me.userId, me.username, me.registerTime, 0, 0, 1, me.token, "", "", 0, 0);
        SettingTabViewAcitivity tab = openMeTab();
        assertTrue(shows(tab, me.username));
        assertTrue(shows(tab, tab.getString(R.string.StorageSpace) + ":  0.0M/100.0M"));
    }

    /** A member's card shows the day the membership ends. */
    @Test
    public void memberCardShowsExpiryDate() {
        long expire = System.currentTimeMillis() / 1000 + 400 * 86400L;
        PaySupport.signIn(server, "8613800138000").memberExpire = expire;
        MindMe.get().setMemberExpire(expire);
        SettingTabViewAcitivity tab = openMeTab();
        String date = new java.text.SimpleDateFormat("yyyy-M-d").format(new java.util.Date(expire * 1000));
        assertTrue(shows(tab, tab.getString(R.string.Mind_Upgrade_Expire_Tips, date)));
    }

    /** Taps the Me tab's row that shows the title; returns the screen it opens. */
    private static Intent tapRow(SettingTabViewAcitivity tab, String title) {
        View row = Screen.findText(tab.getWindow().getDecorView(), title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return shadowOf(tab).getNextStartedActivity();
    }

    /** The help row opens the instructions page in the in-app web view. */
    @Test
    public void helpOpensTheInstructionsPage() {
        SettingTabViewAcitivity tab = openMeTab();
        String title = tab.getString(R.string.MainTab_Setting_Help);
        WebLoadActivity page = Robolectric.buildActivity(WebLoadActivity.class, tapRow(tab, title)).setup().get();
        WebView web = Screen.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("https://www.app-vendor.example/instructions.html", shadowOf(web).getLastLoadedUrl());
    }

    /** With no mail app, "contact us" opens the form, which sends the message to the support team only when it is complete. */
    @Test
    public void contactUsSendsTheMessage() {
        SettingTabViewAcitivity tab = openMeTab();
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class,
                tapRow(tab, tab.getString(R.string.MainTab_Setting_Contact_Label))).setup().get();
        View root = form.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_input_name)).setText("Ann");
        ((EditText) root.findViewById(R.id.et_input_mailbox)).setText("ann@example.org");
        form.getTitleBarAction().performClick();
        Screen.idle(100);
        assertFalse(form.isFinishing());
        ((EditText) root.findViewById(R.id.et_input_content)).setText("Export is slow");
        form.getTitleBarAction().performClick();
        assertTrue(Screen.waitUntil(form::isFinishing));
        assertEquals(form.getString(R.string.send_sussecss), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann <ann@example.org>: Export is slow", server.store().supportMessages.get(0));
    }

    /** A message that doesn't reach the server keeps the form open with its text and says nothing of a sent message. */
    @Test
    public void contactUsKeepsTheMessageWhenTheSendFails() {
        SettingTabViewAcitivity tab = openMeTab();
        ContactUsActivity form = Robolectric.buildActivity(ContactUsActivity.class,
                tapRow(tab, tab.getString(R.string.MainTab_Setting_Contact_Label))).setup().get();
        View root = form.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.et_input_name)).setText("Ann");
        ((EditText) root.findViewById(R.id.et_input_mailbox)).setText("ann@example.org");
        ((EditText) root.findViewById(R.id.et_input_content)).setText("Export is slow");
        server.stop();
        ShadowToast.reset();
        form.getTitleBarAction().performClick();
        assertTrue(Screen.waitUntil(() -> ShadowToast.getLatestToast() != null));
        Screen.idle(100);
        assertFalse(form.isFinishing());
        assertNotEquals(form.getString(R.string.send_sussecss), ShadowToast.getTextOfLatestToast());
        assertEquals("Export is slow", ((EditText) root.findViewById(R.id.et_input_content)).getText().toString());
    }

    /** A guest's card offers to log in instead. */
    @Test
    public void guestCardOffersLogin() {
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        SettingTabViewAcitivity tab = openMeTab();
        assertTrue(shows(tab, tab.getString(R.string.Global_Login_Regist)));
    }
}
