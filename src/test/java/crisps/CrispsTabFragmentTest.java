/*
 * Each test seeds the BackendServer's store through the ShareGroups and Shares helpers, builds a
 * Crisps screen under Robolectric, and waits with Screen.waitUntil for the feed to load before
 * clicking views. Results are checked three ways: by the texts shown in a list, by the next
 * activity the app started, or by reading the store back. start begins a session for one phone
 * number and signs in a second account that owns everything seeded. stop shuts the server and
 * clears the server root property. next turns a recorded intent into a live screen, which is how a
 * test follows the app from one page to another.
 */
package crisps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Accounts;
import backend.BackendServer;
import backend.Session;
import backend.ShareGroups;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.crisps.CrispsMainTabActivity;
import mind.yushu.com.mindmap.main.crisps.CrispsMoreGroupActivity;
import mind.yushu.com.mindmap.main.crisps.CrispsMoreMindActivity;
import mind.yushu.com.mindmap.main.crisps.CrispsTagListActivity;
import mind.yushu.com.mindmap.main.kotlinTools.bean.CrispsFeed;
import mind.yushu.com.mindmap.main.payment.PaymentActivity;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupDetailActivity;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Crisps tab's feed, its search, a category's page and the groups beside the maps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CrispsTabFragmentTest {

    private BackendServer server;
    private Accounts author;

    @Before
    public void start() throws Exception {
        // The author is a different account from the session's user, so every seeded group and map
        // belongs to someone other than the user the screens run as.
        server = Session.start("8613800138000");
        author = Accounts.signIn(server, "8613900139000");
    }

    @After
    public void stop() {
        server.stop();
        // A system property is process-wide, so it is cleared here; otherwise it would outlive
        // this test's server and reach the next test.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    private static View list(Activity activity) {
        return activity.findViewById(R.id.refresh_recycle_crisps);
    }

    /** The next screen the app started, built from its intent. */
    private static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the
        // following started screen. If nothing was started, it returns null and the next line
        // throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent so that it gets that intent's extras.
        // setup runs it through its lifecycle up to resumed before the test reads it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The tab lists the hot groups and the community's maps; a search for maps lists only those that match. */
    @Test
    public void feedListsGroupsAndMapsAndSearchesMaps() {
        ShareGroups.create(server, author.userId, "Chess club", false, 0);
        Shares.crisp(server, author, "Trip plan", true);
        Shares.crisp(server, author, "Study notes", true);
        Activity tab = Robolectric.buildActivity(CrispsMainTabActivity.class).setup().get();
        // The feed loads asynchronously, so the test waits. The message argument prints what was
        // shown if the wait times out.
        assertTrue(Screen.texts(list(tab)).toString(), Screen.waitUntil(() -> Screen.texts(list(tab)).contains("Trip plan")));
        List<String> shown = Screen.texts(list(tab));
        assertTrue(shown.contains("Chess club") && shown.contains("Study notes"));

        EditText input = tab.findViewById(R.id.et_input);
        input.setText("trip");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tab.findViewById(R.id.tv_search_crisps).performClick();
        // The query is lower case while the title is "Trip plan", so the test expects a match that
        // ignores case. The disappearance of "Study notes" shows that the search results replaced
        // the feed.
        assertTrue(Screen.waitUntil(() -> !Screen.texts(list(tab)).contains("Study notes")));
        assertTrue(Screen.texts(list(tab)).contains("Trip plan"));
    }

    /** A category of the strip opens its page, with the maps filed under its tags only. */
    @Test
    public void categoryPageListsItsMaps() {
        Shares.tag(server, Shares.crisp(server, author, "Trip plan", true), "Travel", "Hiking");
        Shares.crisp(server, author, "Study notes", true);
        Activity tab = Robolectric.buildActivity(CrispsMainTabActivity.class).setup().get();
        // The click goes to the parent of the category's text view, the view that opens the
        // category's page.
        assertTrue(Screen.waitUntil(() -> Screen.findText(list(tab), "Travel") != null));
        ((View) Screen.findText(list(tab), "Travel").getParent()).performClick();

        CrispsTagListActivity page = next(CrispsTagListActivity.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list(page)).contains("Trip plan")));
        assertFalse(Screen.texts(list(page)).contains("Study notes"));
    }

    /** "more" beside the hot groups lists every open group; joining a free one makes me a member. */
    @Test
    public void moreGroupsJoinsAnOpenGroup() {
        // Chess club needs no verification and Go club needs it, and both are free; the
        // more-groups screen is expected to list both.
        String chess = ShareGroups.create(server, author.userId, "Chess club", false, 0);
        ShareGroups.create(server, author.userId, "Go club", true, 0);
        Activity tab = Robolectric.buildActivity(CrispsMainTabActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.texts(list(tab)).contains("Chess club")));
        tab.findViewById(R.id.ll_more_hot_group).performClick();

        CrispsMoreGroupActivity more = next(CrispsMoreGroupActivity.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list(more)).contains("Go club")));
        // Climbing the parents from the name's text view stops at the first ancestor that holds a
        // join button, which is that group's row.
        View row = (View) Screen.findText(list(more), "Chess club").getParent();
        while (row.findViewById(R.id.btn_join) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_join).performClick();
        // Join first shows a confirmation dialog, and its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // 0 is the member type, so the user joined outright without a verification step.
        assertTrue(Screen.waitUntil(() -> ShareGroups.memberType(server, chess, MindMe.get().getUserId()) == 0));
    }

    /** Joining a paid group from "more" opens the payment page when M-beans are short, else spends them. */
    @Test
    public void moreGroupsJoinsAPaidGroupWithMbeans() {
        // The group asks 5 M-beans and the user holds 2, which is too few.
        String chess = ShareGroups.create(server, author.userId, "Chess club", false, 5);
        String me = MindMe.get().getUserId();
        ShareGroups.setMbeans(server, me, 2);
        Activity tab = Robolectric.buildActivity(CrispsMainTabActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.texts(list(tab)).contains("Chess club")));
        tab.findViewById(R.id.ll_more_hot_group).performClick();
        CrispsMoreGroupActivity more = next(CrispsMoreGroupActivity.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts(list(more)).contains("Chess club")));
        View row = (View) Screen.findText(list(more), "Chess club").getParent();
        while (row.findViewById(R.id.btn_join) == null) {
            row = (View) row.getParent();
        }

        row.findViewById(R.id.btn_join).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(Screen.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(PaymentActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // -1 means the user is not in the group, so no membership was granted while M-beans were
        // short.
        assertEquals(-1, ShareGroups.memberType(server, chess, me));

        ShareGroups.setMbeans(server, me, 8);
        // The same row is clicked again, since the more-groups screen is still live after the
        // payment page was only recorded, not shown.
        row.findViewById(R.id.btn_join).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertTrue(Screen.waitUntil(() -> ShareGroups.memberType(server, chess, me) == 0));
        // 8 held minus 5 asked leaves 3, which shows the price was charged exactly once.
        assertEquals(3, ShareGroups.mbeans(server, me));
    }

    /** "more" beside the maps, after a search, pulls up the search's next page, not the feed's. */
    @Test
    public void moreMapsLoadsTheNextSearchPage() {
        // The 21 "Trip" items fill one 20-item page and one more item. The two "Study" items would
        // show up if the next page came from the feed instead of the search.
        Shares.crisp(server, author, "Study notes", true);
        for (int i = 1; i <= 21; i++) {
            Shares.crisp(server, author, "Trip " + i, true);
        }
        Shares.crisp(server, author, "Study plan", true);
        CrispsMoreMindActivity more = Robolectric.buildActivity(CrispsMoreMindActivity.class).setup().get();
        List<?> data = ((BaseQuickAdapter<?, ?>) ((RecyclerView) more.findViewById(R.id.refresh_RecyclerView)).getAdapter()).getData();
        // The initial feed holds 23 items, so a full first page of 20 shows that the page size is
        // 20.
        assertTrue(Screen.waitUntil(() -> data.size() == 20));
        EditText input = more.findViewById(R.id.et_input);
        input.setText("trip");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for a first item that is not a "Study" title confirms the search page replaced
        // the feed page before the test loads more.
        assertTrue(Screen.waitUntil(() -> data.size() == 20 && !((CrispsFeed) data.get(0)).getTitle().startsWith("Study")));
        Screen.find(more.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore();
        assertTrue(Screen.waitUntil(() -> data.size() > 20));
        // After a short idle, the test expects exactly 21 items: 20 plus the single remaining
        // search result, with no second append.
        Screen.idle(500);
        assertEquals(21, data.size());
        for (Object feed : data) {
            assertTrue(((CrispsFeed) feed).getTitle(), ((CrispsFeed) feed).getTitle().startsWith("Trip"));
        }
    }

    /** Pulling up on a category page appends its next maps, each once. */
    @Test
    public void categoryPageLoadsItsNextPage() {
        // Each of the 25 items is filed under the same category and tag, so the category page has
        // 20 items on its first page and 5 on the next.
        for (int i = 1; i <= 25; i++) {
            Shares.tag(server, Shares.crisp(server, author, "Plan " + i, true), "Travel", "Hiking");
        }
        Activity tab = Robolectric.buildActivity(CrispsMainTabActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.findText(list(tab), "Travel") != null));
        ((View) Screen.findText(list(tab), "Travel").getParent()).performClick();

        CrispsTagListActivity page = next(CrispsTagListActivity.class);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) Screen.find(list(page), RecyclerView.class).getAdapter();
        assertTrue(Screen.waitUntil(() -> rows.getData().size() == 20));
        Screen.find(list(page), SmartRefreshLayout.class).autoLoadMore();
        // Idling inside the condition lets queued work run between checks. Requiring exactly 25
        // items catches any item appended twice.
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return rows.getData().size() == 25;
        }));
    }

    /** The Joined button of a free open group I belong to opens the group, with no join dialog. */
    @Test
    public void joinedGroupOpensItsDetail() {
        // The user is already a member of the free, unverified group, so its button is the Joined
        // state.
        String chess = ShareGroups.create(server, author.userId, "Chess club", false, 0);
        ShareGroups.join(server, chess, MindMe.get().getUserId(), 0);
        Activity tab = Robolectric.buildActivity(CrispsMainTabActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.texts(list(tab)).contains("Chess club")));
        View row = (View) Screen.findText(list(tab), "Chess club").getParent();
        while (row.findViewById(R.id.btn_join) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_join).performClick();
        // next checks that the group detail screen was the next one started, with no join dialog
        // shown first.
        next(ShareGroupDetailActivity.class);
    }
}
