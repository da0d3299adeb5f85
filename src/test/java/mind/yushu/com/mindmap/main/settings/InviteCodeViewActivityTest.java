/*
 * Checks the invitation-code page against a local BackendServer. Two users are signed in, and the
 * first is recorded as invited by the second. The page then shows the second user's code and name,
 * with a sign-up count of one. After each tap the test reads the page's text views, the clipboard
 * and the latest toast directly.
 */
package mind.yushu.com.mindmap.main.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.PaySupport;
import backend.Store;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My invitation code against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeViewActivityTest {

    /**
     * A new server per test, stopped in stop.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        // Set after start because the root is only known once the server runs.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        server.stop();
        // Cleared so later test classes don't reach a stopped server.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page shows my code and how many signed up with it; copy puts the code on the clipboard; save stores the card. */
    @Test
    public void showsCopiesAndSavesMyCode() {
        Store.User friend = PaySupport.signIn(server, "8613900139000");
        Store.User me = PaySupport.signIn(server, "8613800138000");
        // Changing the server's user record directly gives me exactly one sign-up, shown as "1".
        friend.invitedBy = me.id;
        InviteCodeViewActivity screen = Robolectric.buildActivity(InviteCodeViewActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // endsWith allows a label before the code; the wait covers the page's asynchronous load.
        assertTrue(Screen.waitUntil(() -> text(root, R.id.tv_invite_code).endsWith(me.invitationCode)));
        assertEquals("1", text(root, R.id.tv_invite_code_people));
        assertEquals(me.username, text(root, R.id.tv_user_name));

        root.findViewById(R.id.tv_invite_code_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the bare code, without any label shown before it on the page.
        assertEquals(me.invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.copy_succeeded), ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.rl_invite_code_save).performClick();
        // Only the saved-to-photos toast is checked here, not the stored image.
        assertEquals(screen.getString(R.string.save_to_system_photo), ShadowToast.getTextOfLatestToast());
    }
}
