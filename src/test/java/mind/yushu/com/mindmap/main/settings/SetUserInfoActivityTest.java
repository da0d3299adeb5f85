/*
 * Edits the profile against a local BackendServer. start signs an account in on the server and
 * waits for MindMe's stored user to finish loading on the IO queue. It then replaces that user
 * with the account. Each edit taps a row by its label, types into the EditText of the dialog that
 * opens and presses OK. Results are then awaited on screen and read from MindMe. The last test
 * points the server root at a port with nothing listening, so the avatar list fails to load.
 */
package mind.yushu.com.mindmap.main.settings;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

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

/** Editing my profile on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetUserInfoActivityTest {

    private BackendServer server;
    /**
     * The server-side account whose id, name, register time and token are put into MindMe, and
     * whose name is expected back when an edit is refused.
     */
    private Accounts me;

    @Before
    public void start() throws IOException, InterruptedException {
        // A fixed ANDROID_ID is written before anything reads the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        // Set after start because the root is only known once the server runs.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        me = Accounts.signIn(server, "8613800138000");
        // the stored (empty) user loads on the IO queue first; the log-in comes after it
        java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        // The first get() queues the load of the stored user.
        MindMe.get();
        // The latch task is queued behind that load, so the await returns only after the load has
        // run, as long as the queue runs tasks in order.
        IOController.get().queueExecutTask(loaded::countDown);
        loaded.await();
        // Only the id, name, register time and token come from the account; the other arguments
        // are passed as fixed values.
        MindMe.get().resetUser(me.userId, me.username, me.registerTime, 0, 0, 1, me.token, "", "", 0, 0);
    }

    @After
    public void stop() {
        server.stop();
        // Cleared so later tests don't reach a stopped server, including after the last test has
        // changed the property.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** Taps the row labelled label and returns the name editor's field in the dialog it opens. */
    private static EditText openEditor(SetUserInfoActivity activity, int label) {
        ((View) Screen.findText(activity.getWindow().getDecorView(), activity.getString(label)).getParent()).performClick();
        // Takes the first EditText in the newest dialog, so the editor must be the latest dialog
        // shown.
        return Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    private static void confirm(SetUserInfoActivity activity) {
        // Presses the OK text in whichever dialog is newest.
        Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.Global_Ok)).performClick();
    }

    /** A new user name and motto are sent, stored by the server and shown. */
    @Test
    public void nameAndMottoAreChanged() {
        SetUserInfoActivity activity = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
        openEditor(activity, R.string.set_user_info_userName_title).setText("Ada");
        confirm(activity);
        // The new name appears on screen only after the change completes asynchronously, so it is
        // polled for.
        assertTrue(Screen.waitUntil(() -> Screen.findText(activity.getWindow().getDecorView(), "Ada") != null));

        openEditor(activity, R.string.set_user_info_motto_title).setText("Think in trees");
        confirm(activity);
        assertTrue(Screen.waitUntil(() -> Screen.findText(activity.getWindow().getDecorView(), "Think in trees") != null));
        // After the motto change, MindMe still holds the name set first.
        assertEquals("Ada", MindMe.get().getUsername());
    }

    /** The name field keeps 12 characters; an empty name is refused and the editor stays open. */
    @Test
    public void longNameIsCutAndEmptyNameRefused() {
        SetUserInfoActivity activity = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
        EditText name = openEditor(activity, R.string.set_user_info_userName_title);
        name.setText("Abcdefghijklmnop");
        // Sixteen letters go in and the first 12 remain, so the field limits the length as text is
        // set.
        assertEquals("Abcdefghijkl", name.getText().toString());

        name.setText("");
        // Kept before OK so the check below follows this editor even if a later dialog opens.
        Dialog editor = ShadowDialog.getLatestDialog();
        confirm(activity);
        // waitUntil returning false means the editor stayed open for the whole wait.
        assertFalse(Screen.waitUntil(() -> !editor.isShowing()));
        // The refused name leaves MindMe with the signed-in account's name.
        assertEquals(me.username, MindMe.get().getUsername());
    }

    /** When the list of system avatars could not be loaded, the avatar row still opens the picker. */
    @Test
    public void avatarPickerOpensWithoutSystemAvatars() {
        // Nothing listens on port 1 of localhost, so the request for system avatars fails; stop
        // clears this property afterwards.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, "http://127.0.0.1:1/");
        SetUserInfoActivity activity = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
        ((View) Screen.findText(activity.getWindow().getDecorView(), activity.getString(R.string.Mind_Style_Add_Icon_Head_Portrait)).getParent()).performClick();
        // Checked at once, with no wait: the tap itself opens the picker dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
