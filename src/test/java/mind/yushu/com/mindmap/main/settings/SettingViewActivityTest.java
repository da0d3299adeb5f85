/*
 * Checks that the settings screen writes its two switches and the export-image margin into
 * MindSettingManager, shows and clears the cache size, and signs the user out. Each test runs
 * against a local BackendServer whose root is handed to the app through a system property. start()
 * signs an account in on that server and loads it into MindMe before any screen opens, so every
 * test begins signed in. stop() shuts the server down and clears the property afterwards.
 */
package mind.yushu.com.mindmap.main.settings;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import backend.Accounts;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen's switches, export margin and log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewActivityTest {

    /**
     * Started fresh before each test and stopped after it, so no account or captcha carries over
     * between tests.
     */
    private BackendServer server;

    @Before
    public void start() throws IOException, InterruptedException {
        // Sets a fixed ANDROID_ID in Robolectric's secure settings, so the app reads the same
        // device id on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        // Points HttpServerConfig at the local server; stop() clears this property again so it
        // does not leak into other test classes.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Accounts me = Accounts.signIn(server, "8613800138000");
        // The latch is counted down by a task queued on IOController after MindMe.get(); waiting
        // for it means resetUser runs only once the controller has reached that task, behind
        // anything queued ahead of it.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        IOController.get().queueExecutTask(loaded::countDown);
        loaded.await();
        // Copies the server-issued id, name, register time and token into MindMe, so the screen
        // opens signed in; logOutForgetsTheUser relies on this when it first asserts isLogin().
        MindMe.get().resetUser(me.userId, me.username, me.registerTime, 0, 0, 1, me.token, "", "", 0, 0);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The settings row that shows the title. */
    private static View row(SettingViewActivity activity, int title) {
        // findText returns the view that shows the title, and its parent is the whole row, which
        // holds the switch or the value text beside the title.
        return (View) Screen.findText(activity.getWindow().getDecorView(), activity.getString(title)).getParent();
    }

    /** The two switches and the export margin picked on the wheel are stored as app settings. */
    @Test
    public void switchesAndExportMarginAreStored() {
        SettingViewActivity activity = Robolectric.buildActivity(SettingViewActivity.class).setup().get();
        MindSettingManager settings = MindSettingManager.get();
        // The current values are read first because stored settings may be left over, so the
        // assertions check that each click flips its value, not that it ends at a fixed value.
        boolean doubleClick = settings.getDoubleClickCreateFreeNode(), shake = settings.getNodeLongPressShake();
        Screen.find(row(activity, R.string.Mind_Setting_DoubleClick_Create_FreeNode_Title), Switch.class).performClick();
        Screen.find(row(activity, R.string.Mind_Setting_LongClick_Vibrate_FreeNode_Title), Switch.class).performClick();
        assertEquals(!doubleClick, settings.getDoubleClickCreateFreeNode());
        assertEquals(!shake, settings.getNodeLongPressShake());

        // Clicking the margin row opens a dialog with a NumberPicker, which
        // ShadowDialog.getLatestDialog returns.
        row(activity, R.string.Export_picture_margins_from_map).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Screen.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(34);
        Screen.findText(picker.getWindow().getDecorView(), activity.getString(R.string.Global_Ok)).performClick();
        // The stored margin is one more than the wheel value: 34 on the wheel is expected to give
        // 35 px.
        assertEquals(35, settings.getMindExportImageSpace());
        // The row text is matched exactly, including the four trailing spaces after "px".
        assertTrue(Screen.texts(row(activity, R.string.Export_picture_margins_from_map)).contains("35 px    "));
    }

    /** Settings shows the size of the files the app keeps in its cache; "Clear cache" removes them. */
    @Test
    public void clearCacheRemovesTheCachedFiles() throws IOException {
        File cached = new File(CacheFileManager.get().getHttpCachPath("https://example.com/r/photo.png"));
        // Writes 1024 * 1024 zero bytes, which is 1 M, into the cache file for that URL.
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        SettingViewActivity activity = Robolectric.buildActivity(SettingViewActivity.class).setup().get();
        View row = row(activity, R.string.Mind_Setting_Clear_Cache_Title);
        // The size is filled in after the screen opens, so the test polls until a text ends in "
        // M" and is not "0 M".
        assertTrue(Screen.waitUntil(() -> Screen.texts(row).stream().anyMatch(t -> t.endsWith(" M") && !t.equals("0 M"))));
        row.performClick();
        // Checked right after the click, with no wait, so the file must be gone by the time the
        // click returns.
        assertFalse(cached.exists());
    }

    /** After "Clear cache" the row shows the size of the emptied cache. */
    @Test
    public void clearCacheShowsTheNewSize() throws IOException {
        Files.write(new File(CacheFileManager.get().getHttpCachPath("https://example.com/r/photo.png")).toPath(), new byte[1024 * 1024]);
        SettingViewActivity activity = Robolectric.buildActivity(SettingViewActivity.class).setup().get();
        View row = row(activity, R.string.Mind_Setting_Clear_Cache_Title);
        assertTrue(Screen.waitUntil(() -> Screen.texts(row).stream().anyMatch(t -> t.endsWith(" M") && !t.equals("0 M"))));
        row.performClick();
        // The row must drop to exactly "0 M" once the cache has been emptied.
        assertTrue(Screen.waitUntil(() -> Screen.texts(row).contains("0 M")));
    }

    /** Log out forgets the signed-in user and closes settings. */
    @Test
    public void logOutForgetsTheUser() {
        SettingViewActivity activity = Robolectric.buildActivity(SettingViewActivity.class).setup().get();
        assertTrue(MindMe.get().isLogin());
        Screen.findText(activity.getWindow().getDecorView(), activity.getString(R.string.Login_Sign_Out_Title)).performClick();
        // Lets posted work run before the login state, finishing and the toast are checked.
        Screen.idle(10);
        assertFalse(MindMe.get().isLogin());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit_success), ShadowToast.getTextOfLatestToast());
    }
}
