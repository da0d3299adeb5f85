package mind.yushu.com.mindmap.main.shapegroup;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Accounts;
import backend.BackendServer;
import backend.ShareGroups;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J150-J152: the share-group tab, creating a group, finding and joining one. */
@RunWith(RobolectricTestRunner.class)
public class ShareGroupsTest {

    private BackendServer server;
    private Accounts me;
    private Accounts owner;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c7e01b34d68");
        owner = Accounts.signIn(server, "8613800002222");
        me = ShareGroups.logIn(server, "8613800001111");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** J150: the tab lists my groups; "Top" on a group's menu pins it on the server and moves it first. */
    @Test
    public void tabListsMyGroupsAndPinsOne() {
        ShareGroups.create(server, me.userId, "Alpha", false, 0);
        String beta = ShareGroups.create(server, owner.userId, "Beta", false, 0);
        ShareGroups.join(server, beta, me.userId, 0);
        ShareGroups.create(server, owner.userId, "Gamma", false, 0);

        Activity tab = Robolectric.buildActivity(ShareGroupMainTabViewAcitivity.class).setup().get();
        View list = tab.findViewById(R.id.refresh_RecyclerView);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("Beta")));
        assertTrue(Screen.texts(list).contains("Alpha"));
        assertTrue(!Screen.texts(list).contains("Gamma"));
        assertTrue(Screen.texts(list).indexOf("Alpha") < Screen.texts(list).indexOf("Beta"));

        row(list, "Beta", R.id.click_setting_final).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), tab.getString(R.string.Global_Istop));

        assertTrue(Screen.waitUntil(() -> Screen.texts(list).indexOf("Beta") < Screen.texts(list).indexOf("Alpha")));
        assertEquals(View.VISIBLE, row(list, "Beta", R.id.tv_set_top_final).getVisibility());
    }

    /** J151: a name and the random cover create the group on the server, with me as its creator. */
    @Test
    public void createsAGroup() {
        Activity create = Robolectric.buildActivity(ShareGroupCreateActivity.class).setup().get();
        assertTrue("cover", Screen.waitUntil(() -> create.findViewById(R.id.iv_add).getVisibility() == View.GONE));
        ((EditText) create.findViewById(R.id.et_input_share_group_name)).setText("Readers");
        ((EditText) create.findViewById(R.id.et_input_share_group_jieshao)).setText("books");
        create.findViewById(R.id.btn_complete).performClick();

        assertTrue(Screen.waitUntil(create::isFinishing));
        String id = ShareGroups.named(server, "Readers");
        assertNotNull(id);
        assertEquals(2, ShareGroups.memberType(server, id, me.userId));
        assertEquals("true/true/false/0.0", ShareGroups.rules(server, id));
        assertEquals(create.getString(R.string.share_group_create_susscess), ShadowToast.getTextOfLatestToast());
    }

    /** J152: a search by name lists the matching groups; "Join" on an open group makes me a member. */
    @Test
    public void searchesAndJoinsAnOpenGroup() {
        String open = ShareGroups.create(server, owner.userId, "Chess club", false, 0);
        ShareGroups.create(server, owner.userId, "Go club", true, 0);
        ShareGroups.create(server, owner.userId, "Knitting", false, 0);

        Activity search = Robolectric.buildActivity(ShareGroupJoinSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search_view_input);
        input.setText("club");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View list = search.findViewById(R.id.refresh_RecyclerView);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("Go club")));
        List<String> shown = Screen.texts(list);
        assertTrue(shown.contains("Chess club") && !shown.contains("Knitting"));

        row(list, "Chess club", R.id.btn_join).performClick();
        assertTrue(Screen.waitUntil(() -> ShareGroups.memberType(server, open, me.userId) == 0));
    }

    /** The view of the id in the list row that shows the text. */
    static View row(View list, String text, int id) {
        View v = Screen.findText(list, text);
        assertNotNull(text, v);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Taps the clickable view that holds the text. */
    static void tap(View root, String text) {
        View v = Screen.findText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
