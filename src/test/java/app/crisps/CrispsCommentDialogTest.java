package app.crisps;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Commenting on a community map, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrispsCommentDialogTest {

    private BackendServer server;
    private Accounts author;

    @Before
    public void start() throws IOException, InterruptedException {
        // Robolectric's settings provider starts without an ANDROID_ID, so a fixed one is set
        // before any request is made.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // The author owns the maps being commented on; the second account is the one the app acts
        // as.
        author = Accounts.signIn(server, "8613900139000");
        Accounts me = Accounts.signIn(server, "8613800138000");
        // MindMe.get() loads the stored user on the IO queue. A countdown queued behind that load,
        // and awaited, makes sure the load has finished before resetUser, so it cannot overwrite
        // the login.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        IOController.get().queueExecutTask(loaded::countDown);
        loaded.await();
        MindMe.get().resetUser(me.userId, me.username, me.registerTime, 0, 0, 1, me.token, "", "", 0, 0);
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property keeps the stopped server's address out of later tests in the same
        // JVM.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** The shown text view whose hint is hint. */
    private static TextView withHint(View root, CharSequence hint) {
        // Depth-first search. A view matches only if its hint equals hint and it is shown, so
        // hidden copies are skipped. A null hint becomes the string "null" and so does not match.
        if (root instanceof TextView && hint.toString().equals(String.valueOf(((TextView) root).getHint())) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view in this subtree matches.
        return null;
    }

    /** Opens the sheet of the crisp, types text in its editor and sends it; returns the sheet's view. */
    private View comment(String crisp, String text) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The instance is not kept; the sheet is found as Robolectric's latest dialog once it is
        // showing.
        new CrispsCommentDialog(host, crisp, author.userId);
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The crisp starts with no comments, so the sheet shows the empty-list message.
        assertNotNull(Screen.findText(root, host.getString(R.string.comment_no_message)));

        // Tapping the hint field opens a separate input dialog. The latest dialog after the click
        // is that editor, not the sheet, which is why root is kept to be returned.
        withHint(root, host.getString(R.string.crisps_comment_dialog_input_hint)).performClick();
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.find(editor, EditText.class).setText(text);
        // Send posts the text. The comment then appears in the sheet later, so callers poll the
        // returned view.
        Screen.findText(editor, host.getString(R.string.Global_Send)).performClick();
        return root;
    }

    /** The comment sheet of a map with none says so; a comment typed in it is posted and listed. */
    @Test
    public void commentIsPostedAndListed() {
        // The last argument of Shares.crisp opens the map to comments here and closes it in the
        // refusal test.
        View sheet = comment(Shares.crisp(server, author, "Trip plan", true), "Clear and useful");
        assertTrue(Screen.waitUntil(() -> Screen.findText(sheet, "Clear and useful") != null));
    }

    /** A map closed to comments refuses one: a toast says so and nothing is listed. */
    @Test
    public void closedMapRefusesComment() {
        View sheet = comment(Shares.crisp(server, author, "Trip plan", false), "Clear and useful");
        // The refusal shows as a toast; only that one appeared is checked, not its wording.
        assertTrue(Screen.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // Even after the toast, the sheet does not list the text.
        assertNull(Screen.findText(sheet, "Clear and useful"));
    }
}
