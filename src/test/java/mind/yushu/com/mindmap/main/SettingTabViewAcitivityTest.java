package mind.yushu.com.mindmap.main;

import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import backend.Accounts;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertTrue;

/** J98: the Me tab's profile card, against the server stand-in. */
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

    /** J98: a signed-in user's card shows their name and the storage their maps use of the quota. */
    @Test
    public void cardShowsNameAndStorage() {
        Accounts me = Accounts.signIn(server, "8613800138000");
        MindMe.get().resetUser(me.userId, me.username, me.registerTime, 0, 0, 1, me.token, "", "", 0, 0);
        SettingTabViewAcitivity tab = openMeTab();
        assertTrue(shows(tab, me.username));
        assertTrue(shows(tab, tab.getString(R.string.StorageSpace) + ":  0.0M/100.0M"));
    }

    /** A guest's card offers to log in instead. */
    @Test
    public void guestCardOffersLogin() {
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        SettingTabViewAcitivity tab = openMeTab();
        assertTrue(shows(tab, tab.getString(R.string.Global_Login_Regist)));
    }
}
