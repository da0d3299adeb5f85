/*
 * Drives the share-group member list and join-request screens in Robolectric against a local
 * BackendServer, then checks the results on both the screens and the server. Each test seeds
 * groups, joins and applications through ShareGroups calls, opens an activity, waits with
 * Screen.waitUntil for the asynchronous load, and taps rows or dialog buttons. The backend is
 * started fresh and stopped around every test, so no group or message carries over between tests.
 */
package mind.yushu.com.mindmap.main.shapegroup;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.dialog.EditInputDialog;
import app.ui.IntentKeys;
import backend.Accounts;
import backend.BackendServer;
import backend.ShareGroups;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.shapegroup.ShareGroupsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group's members, and the join requests its creator answers. */
@RunWith(RobolectricTestRunner.class)
public class ShareGroupManageTest {

    /**
     * Started in logIn and stopped in stop, so each test gets an empty server.
     */
    private BackendServer server;
    private Accounts me;
    private Accounts other;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        // Points the app's HTTP layer at this test server; it must be set before any activity is
        // built.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c7e01b34d68");
        // The second account is only signed in on the server; the screens act for the account that
        // goes through ShareGroups.logIn next.
        other = Accounts.signIn(server, "8613800002222");
        me = ShareGroups.logIn(server, "8613800001111");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The member list shows each member and the count against the group's limit. */
    @Test
    public void membersListShowsTheMembers() {
        String id = ShareGroups.create(server, me.userId, "Choir", false, 0);
        ShareGroups.join(server, id, other.userId, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGroupMembershipActivity.class).putExtra(IntentKeys.getIdKey(), id);
        Activity members = Robolectric.buildActivity(ShareGroupMembershipActivity.class, intent).setup().get();
        TextView title = members.findViewById(R.id.title_bar_title);
        // The title ends in count/limit: the creator plus the one joined member gives 2, shown
        // against a limit of 50.
        assertTrue(Screen.waitUntil(() -> title.getText().toString().endsWith("(2/50)")));
        View list = members.findViewById(R.id.refresh_RecyclerView);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("user2222")));
        // Read without waiting because it comes from the same load that already showed user2222.
        assertTrue(Screen.texts(list).contains("user1111"));
    }

    /** A join request shows the applicant's own words. */
    @Test
    public void messageShowsTheApplicantsWords() {
        String choir = ShareGroups.create(server, me.userId, "Choir", true, 0);
        ShareGroups.apply(server, choir, other.userId, "I sing");
        // Built with no group id, so the screen lists the requests sent to the logged-in creator
        // across groups.
        Activity messages = Robolectric.buildActivity(ShareGroupMeeesageActivity.class).setup().get();
        View list = messages.findViewById(R.id.refresh_RecyclerView);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("Choir")));
        assertTrue(Screen.texts(list).contains("I sing"));
    }

    /** Agreeing to a join request adds the applicant; refusing one sends the reason back. */
    @Test
    public void messagesAgreeAndRefuseJoinRequests() {
        String choir = ShareGroups.create(server, me.userId, "Choir", true, 0);
        String band = ShareGroups.create(server, me.userId, "Band", true, 0);
        ShareGroups.apply(server, choir, other.userId, "I sing");
        ShareGroups.apply(server, band, other.userId, "I drum");

        Activity messages = Robolectric.buildActivity(ShareGroupMeeesageActivity.class).setup().get();
        View list = messages.findViewById(R.id.refresh_RecyclerView);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("Choir")));
        // Tapping agree on the Choir row should make the applicant an ordinary member, type 0.
        row(list, "Choir", R.id.btn_agree).performClick();
        assertTrue(Screen.waitUntil(() -> ShareGroups.memberType(server, choir, other.userId) == 0));

        // Cancel on the Band row opens an EditInputDialog for the refusal reason rather than
        // refusing at once.
        row(list, "Band", R.id.btn_cancel).performClick();
        // Gives the dialog fragment time to attach before the fragment manager is searched.
        Screen.idle(100);
        EditInputDialog reason = null;
        // Keeps the last EditInputDialog found; the lines below assume one is attached by now.
        for (Fragment f : ((FragmentActivity) messages).getSupportFragmentManager().getFragments()) {
            if (f instanceof EditInputDialog) reason = (EditInputDialog) f;
        }
        ((EditText) reason.getContent().findViewById(R.id.et_input)).setText("full");
        reason.getContent().findViewById(R.id.tv_complete).performClick();
        // The applicant should end up with two messages, one per answered request, and index 0
        // carries the typed reason.
        assertTrue(Screen.waitUntil(() -> ShareGroups.messagesTo(server, other.userId).size() == 2));
        assertEquals("0:refused: full", ShareGroups.messagesTo(server, other.userId).get(0));
        // A refused applicant is not a member, which memberType reports as -1.
        assertEquals(-1, ShareGroups.memberType(server, band, other.userId));
    }

}
