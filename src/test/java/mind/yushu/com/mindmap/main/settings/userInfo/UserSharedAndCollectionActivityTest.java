/*
 * Tests UserSharedAndCollectionActivity against a server started for each test, with a signed-in
 * user made MindMe's current user in start(). The intent carries the user id and a show type: 0
 * shows the list of maps shared by link, 1 the collection page. One test lists a shared map; the
 * other creates a collection folder through the action bar and two dialogs.
 */
package mind.yushu.com.mindmap.main.settings.userInfo;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import backend.Accounts;
import backend.BackendServer;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertTrue;

/** My shared links, listed from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserSharedAndCollectionActivityTest {

    private BackendServer server;
    private Accounts me;

    @Before
    public void start() throws IOException, InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        me = Accounts.signIn(server, "8613800138000");
        // Waits until IOController runs a countDown task queued after MindMe.get(), then makes the
        // signed-in account the current user with its id, name, registration time and token.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        IOController.get().queueExecutTask(loaded::countDown);
        loaded.await();
        MindMe.get().resetUser(me.userId, me.username, me.registerTime, 0, 0, 1, me.token, "", "", 0, 0);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The maps I shared by link are listed by name. */
    @Test
    public void listsMySharedMaps() {
        // Shares a map named Trip plan by link before the list opens.
        Shares.link(server, me, "Trip plan", "");
        Intent intent = new Intent()
                .putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", me.userId)
                .putExtra("APP_Definition_SHOW_USER_PROFILE_SHOW_TYPE", 0);
        UserSharedAndCollectionActivity activity = Robolectric.buildActivity(UserSharedAndCollectionActivity.class, intent).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.findText(activity.getWindow().getDecorView(), "Trip plan") != null));
    }

    /** On my collection page the action bar's create button makes a folder, which is then listed. */
    @Test
    public void createsACollectionFolder() {
        Intent intent = new Intent()
                .putExtra("APP_Definition_SHOW_USER_PROFILE_USER_ID", me.userId)
                .putExtra("APP_Definition_SHOW_USER_PROFILE_SHOW_TYPE", 1);
        UserSharedAndCollectionActivity activity = Robolectric.buildActivity(UserSharedAndCollectionActivity.class, intent).setup().get();
        ((ViewGroup) activity.getSupportActionBar().getCustomView()).getChildAt(1).performClick();
        // Child 1 of the action bar's custom view, clicked above, opens an options dialog, which
        // ShadowDialog.getLatestDialog returns.
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) Screen.findText(options, activity.getString(R.string.permission_all_private)).getParent()).performClick();
        // Choosing permission_all_private replaces the options dialog with a name dialog, which is
        // now the latest one.
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.find(rename, EditText.class).setText("Holidays");
        Screen.findText(rename, activity.getString(R.string.Global_Ok)).performClick();
        // The folder name appears once the reply to the create request has arrived.
        assertTrue(Screen.waitUntil(() -> Screen.findText(activity.getWindow().getDecorView(), "Holidays") != null));
    }
}
