package mind.yushu.com.mindmap.main.shapegroup;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.dialog.ShareGroupInputMobileDialog;
import app.ui.IntentKeys;

import backend.Accounts;
import backend.BackendServer;
import backend.ShareGroups;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupDetail;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share-group tab, creating a group, finding and joining one, its detail page. */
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

    /** The tab lists my groups; "Top" on a group's menu pins it on the server and moves it first. */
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

    /** A name and the random cover create the group on the server, with me as its creator. */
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

    /** A tag picked on the tag screen and confirmed in its title bar is shown on the new group. */
    @Test
    public void pickedTagReachesTheNewGroup() {
        StorageManager.get().savaShareGroupTags(Collections.singletonList("Books"));
        Activity create = Robolectric.buildActivity(ShareGroupCreateActivity.class).setup().get();
        create.findViewById(R.id.rl_shape_group_biaoqian).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareGroupTagMangerActivity tags = Robolectric.buildActivity(ShareGroupTagMangerActivity.class, next).setup().get();
        tap(tags.findViewById(R.id.tabs_view), "Books");
        tags.getTitleBarAction().performClick();
        assertTrue(tags.isFinishing());
        shadowOf(create).receiveResult(next, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(Collections.singletonList("Books"), Screen.texts(create.findViewById(R.id.ll_tag_marks)));
    }

    /** The select screen draws its country rows. */
    @Test
    public void selectScreenListsCountries() {
        ShareGroupSelectActivity select = Robolectric.buildActivity(ShareGroupSelectActivity.class).setup().get();
        Screen.idle(100);
        ListView list = Screen.find(select.getWindow().getDecorView(), ListView.class);
        assertTrue(Screen.texts(list).contains(select.getCountries().get(0).getDecodedName()));
    }

    /** The group's own QR code (its share address), scanned from the tab, opens that group. */
    @Test
    public void scannedGroupCodeOpensTheGroup() {
        String id = ShareGroups.create(server, owner.userId, "Hikers", false, 0);
        detail(id).findViewById(R.id.fl_share_group_share).performClick();
        ShareGroupDetail shared = (ShareGroupDetail) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra(IntentKeys.getObjectKey());
        Activity tab = Robolectric.buildActivity(ShareGroupMainTabViewAcitivity.class).setup().get();
        shadowOf(tab).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("codedContent", shared.getUrl()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareGroupDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra(IntentKeys.getIdKey()));
    }

    /** A search by name lists the matching groups; "Join" on an open group makes me a member. */
    @Test
    public void searchesAndJoinsAnOpenGroup() {
        String open = ShareGroups.create(server, owner.userId, "Chess club", false, 0);
        ShareGroups.create(server, owner.userId, "Go club", true, 0);
        ShareGroups.create(server, owner.userId, "Knitting", false, 0);

        View list = searchResults("club");
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("Go club")));
        List<String> shown = Screen.texts(list);
        assertTrue(shown.contains("Chess club") && !shown.contains("Knitting"));

        row(list, "Chess club", R.id.btn_join).performClick();
        assertTrue(Screen.waitUntil(() -> ShareGroups.memberType(server, open, me.userId) == 0));
    }

    /** A group that needs approval takes an application; an empty one is refused on the spot. */
    @Test
    public void appliesToAGroupThatNeedsApproval() {
        ShareGroups.create(server, owner.userId, "Go club", true, 0);
        View list = searchResults("Go");
        assertTrue(Screen.waitUntil(() -> Screen.texts(list).contains("Go club")));
        assertEquals(View.GONE, row(list, "Go club", R.id.btn_join).getVisibility());
        row(list, "Go club", R.id.btn_apply_to_join).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity apply = Robolectric.buildActivity(ShareGroupEditApplyJoinActivity.class, next).setup().get();
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals(apply.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_input)).setText("I play on Sundays");
        apply.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screen.waitUntil(apply::isFinishing));
        assertEquals(Collections.singletonList("1:I play on Sundays"), ShareGroups.messagesTo(server, owner.userId));
    }

    /** The detail page shows a group I am not in; "Join" adds me and the page then hides it. */
    @Test
    public void detailShowsAGroupAndJoinsIt() {
        String id = ShareGroups.create(server, owner.userId, "Hikers", false, 0);
        Activity detail = detail(id);
        assertEquals("about Hikers", ((TextView) detail.findViewById(R.id.tv_share_group_desc)).getText().toString());
        assertEquals("Group number:\u00a0100001", ((TextView) detail.findViewById(R.id.tv_share_group_id)).getText().toString());
        assertEquals(detail.getString(R.string.share_group_join), ((TextView) detail.findViewById(R.id.tv_join)).getText().toString());

        detail.findViewById(R.id.fl_share_group_setting).performClick();
        assertEquals(detail.getString(R.string.You_do_not_have_permission_to_operate), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.rl_join).performClick();
        assertTrue(Screen.waitUntil(() -> detail.findViewById(R.id.rl_join).getVisibility() == View.GONE));
        assertEquals(0, ShareGroups.memberType(server, id, me.userId));
    }

    /** The page reloaded after joining shows each of the group's tags once. */
    @Test
    public void detailShowsEachTagOnceAfterJoining() {
        String id = ShareGroups.create(server, owner.userId, "Hikers", false, 0);
        ShareGroups.tag(server, id, "Trails");
        Activity detail = detail(id);
        detail.findViewById(R.id.rl_join).performClick();
        assertTrue(Screen.waitUntil(() -> detail.findViewById(R.id.rl_join).getVisibility() == View.GONE));
        assertEquals(Collections.singletonList("Trails"), Screen.texts(detail.findViewById(R.id.ll_share_group_tag_container)));
    }

    /** A paid group asks to spend M-beans; too few are refused, enough join and are spent. */
    @Test
    public void paidGroupSpendsMbeans() {
        String id = ShareGroups.create(server, owner.userId, "Bridge", true, 5);
        Activity detail = detail(id);
        assertEquals("5.0", ((TextView) detail.findViewById(R.id.tv_m_bean)).getText().toString());

        detail.findViewById(R.id.rl_join).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        Screen.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(-1, ShareGroups.memberType(server, id, me.userId));

        ShareGroups.setMbeans(server, me.userId, 7);
        detail.findViewById(R.id.rl_join).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(Screen.waitUntil(() -> ShareGroups.memberType(server, id, me.userId) == 0));
        assertEquals(2, ShareGroups.mbeans(server, me.userId));
    }

    /** "invite new members" sends an invitation to the phone's user; an unknown phone is refused. */
    @Test
    public void detailInvitesByPhone() {
        String id = ShareGroups.create(server, me.userId, "Choir", false, 0);
        Accounts friend = Accounts.signIn(server, "8613800003333");
        Activity detail = detail(id);
        View members = detail.findViewById(R.id.rv_member_list);
        invite(detail, members, "8613800009999");
        assertTrue(Screen.waitUntil(() -> ShadowToast.shownToastCount() > 0));
        invite(detail, members, "86138-0000-3333");
        assertTrue(Screen.waitUntil(() -> ShareGroups.messagesTo(server, friend.userId).equals(Collections.singletonList("2:"))));
    }

    private void invite(Activity detail, View members, String phone) {
        tap(members, detail.getString(R.string.invite_new_members));
        Screen.idle(100);
        ShareGroupInputMobileDialog dialog = null;
        for (Fragment f : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareGroupInputMobileDialog) dialog = (ShareGroupInputMobileDialog) f;
        }
        ((EditText) dialog.getContent().findViewById(R.id.et_input_edit_text)).setText(phone);
        dialog.getContent().findViewById(R.id.btn_submit_input_edit_text).performClick();
    }

    /** The join-search list after a search for the text. */
    private static View searchResults(String text) {
        Activity search = Robolectric.buildActivity(ShareGroupJoinSearchActivity.class).setup().get();
        // The first query, with no keyword, answers before the search, so it cannot replace the results.
        assertTrue(Screen.requestsEnded());
        EditText input = search.findViewById(R.id.et_search_view_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search.findViewById(R.id.refresh_RecyclerView);
    }

    private static Activity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGroupDetailActivity.class).putExtra(IntentKeys.getIdKey(), id);
        Activity detail = Robolectric.buildActivity(ShareGroupDetailActivity.class, intent).setup().get();
        assertTrue(Screen.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_share_group_name)).getText().length() > 0));
        return detail;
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
