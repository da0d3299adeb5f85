/*
 * Robolectric tests of the share link for a synced map, run against a local backend server. Setup
 * points the app at that server, starts Hawk, waits for MindMe's stored-user load and only then
 * signs in. Each case opens a new map and waits until its first save has synced and given it a
 * server id. It then opens ShareUrlDialog and drives it through its views. Teardown checks that
 * the sync has ended before it stops the server.
 */
package mind.yushu.com.mindmap.main.edit;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.share2.ShareUrlDialog;
import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.HomeTest;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The web share link of a synced map, made on the server and copied with the map's title. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start();
        // The property is set before any map is opened, so the app's requests go to the local
        // server instead of the real one.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Hawk.init(MindMapApplication.getAppContext()).build();
        // MindMe loads the stored user once on the IO queue (at app start); that load ends first.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        // The countdown task is queued behind work started by MindMe.get(), so the latch opens
        // only when the IO queue reaches it; the wait is capped at 5 s.
        IOController.get().queueExecutTask(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // Signing in after that load keeps the stored-user load from replacing the signed-in user,
        // and the sync needs a signed-in user.
        PaySupport.signIn(server, "8613800004321");
    }

    @After
    public void stop() {
        // A sync the editor's last save started ends within this case.
        assertTrue(HomeTest.syncEnded());
        server.stop();
    }

    @Test
    public void copyPutsTheNewLinkOnTheClipboard() {
        EditMindmapActivity activity = openNewMap(false);
        Screen.idle(1600);
        // A share link needs the map's server id, which is empty until the first sync finishes.
        assertTrue("synced", Screen.waitUntil(() -> !activity.viewModel.getMindServerId().isEmpty()));

        // The toolbar's SHARE_URL entry (EditMindmapMenuHandler) makes this call.
        new ShareUrlDialog().open(activity, activity.viewModel);
        // The dialog may open after server work, so the case polls until a dialog is showing.
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View copy = Screen.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.share_url_copy_and_title));
        copy.performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(Screen.waitUntil(clipboard::hasPrimaryClip));
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.startsWith(activity.viewModel.getTitle() + "\n"));
        // With a title of "Plan", the text "Plan\nsee # <share URL>abc" passes: (?s) lets .* run
        // across the newline, and \w+ needs at least one id character after the quoted share URL.
        assertTrue(text, text.matches("(?s).*# " + java.util.regex.Pattern.quote(HttpServerConfig.getShareUrl()) + "\\w+"));
    }

    /** A view limit typed with eleven digits is capped at 100000 instead of crashing the dialog. */
    @Test
    public void longViewLimitIsCapped() {
        EditMindmapActivity activity = openNewMap(false);
        Screen.idle(1600);
        assertTrue("synced", Screen.waitUntil(() -> !activity.viewModel.getMindServerId().isEmpty()));
        new ShareUrlDialog().open(activity, activity.viewModel);
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View limitChoice = Screen.findText(root, activity.getString(R.string.limit_radio_button_text));
        // The label's text view may not hold the click listener itself, so the loop climbs its
        // parents to the one that does.
        while (!limitChoice.hasOnClickListeners()) {
            limitChoice = (View) limitChoice.getParent();
        }
        limitChoice.performClick();
        EditText limit = (EditText) Screen.findText(root, "1000");
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647). The check comes right after
        // setText with no idle, so the field must cap the value while it handles the text change.
        limit.setText("12345678901");
        assertEquals("100000", limit.getText().toString());
    }
}
