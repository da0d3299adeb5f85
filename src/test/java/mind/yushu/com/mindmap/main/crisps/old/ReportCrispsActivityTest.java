/*
 * Robolectric tests on two older community screens, against a backend started for each test with a
 * second account as comment author. The report test shows the comment sheet over a bare host
 * activity, opens a comment's menu and picks report, then builds the report screen from the intent
 * that pick recorded. It checks the server's report list and that the comment leaves the sheet
 * held from before. The tag page test builds its page straight from an intent with a tag name and
 * id and checks the action bar.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.crisps.CrispsCommentDialog;
import backend.Accounts;
import backend.BackendServer;
import backend.Session;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting another user's comment from a community map's comment sheet. */
@RunWith(RobolectricTestRunner.class)
public class ReportCrispsActivityTest {

    private BackendServer server;
    private Accounts author;

    @Before
    public void start() throws Exception {
        server = Session.start("8613800138000");
        author = Accounts.signIn(server, "8613900139000");
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the server root system property after the server stops keeps its value from
        // reaching later tests in the same JVM.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /**
     * Climbs from a view through its parents to the nearest one that is an instance of type, the
     * view itself included.
     */
    private static View up(View view, Class<?> type) {
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** "Report" on a comment opens the reasons; the one picked is sent and the comment leaves the sheet. */
    @Test
    public void reportsACommentWithTheReasonPicked() {
        String crisp = Shares.crisp(server, author, "Trip plan", true);
        String comment = Shares.comment(server, crisp, author.userId, "Buy my course");
        // A plain AppCompatActivity hosts the dialog so the sheet is tested without the viewer
        // screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The new dialog is not kept: it is reached through ShadowDialog.getLatestDialog once the
        // seeded comment text shows in it.
        new CrispsCommentDialog(host, crisp, author.userId);
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Buy my course") != null));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = Screen.findText(sheet, "Buy my course");
        // Climbs until the subtree holds a MindButton, which makes item the comment's row
        // containing its menu button.
        while (Screen.find(item, MindButton.class) == null) {
            item = (View) item.getParent();
        }
        Screen.find(item, MindButton.class).performClick();
        // After the menu click the latest dialog is the menu, not the sheet, so the report entry
        // is looked up there.
        Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.crisps_report)).performClick();

        // The report screen is built by hand from the intent the report pick recorded.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportCrispsActivity report = Robolectric.buildActivity(ReportCrispsActivity.class, intent).setup().get();
        View root = report.getWindow().getDecorView();
        String reason = report.getString(R.string.crisps_report_value_3);
        // The click goes to the enclosing ReportItemView, not the reason's text view.
        up(Screen.findText(root, reason), ReportItemView.class).performClick();
        Screen.findText(root, report.getString(R.string.Global_Ok)).performClick();

        assertTrue(Screen.waitUntil(report::isFinishing));
        // The report list prints as one bracketed entry of "comment: reason", so the match proves
        // one report with the picked reason.
        assertEquals("[" + comment + ": " + reason + "]", Shares.reports(server).toString());
        // sheet still holds the comment sheet's decor view from before the menu opened, so this
        // polls for the row to be gone from it.
        assertTrue(Screen.waitUntil(() -> Screen.findText(sheet, "Buy my course") == null));
    }

    /** The old tag page loads with its subscribe button in the action bar. */
    @Test
    public void oldTagPageShowsItsSubscribeButton() {
        // The tag extras are keyed by literal strings, with an empty tag id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrispsTagsSearchActivity.class)
                .putExtra("APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME", "Travel")
                .putExtra("APP_Definition_CRISPS_TAGS_SEARCH_TAG_ID", "");
        CrispsTagsSearchActivity page = Robolectric.buildActivity(CrispsTagsSearchActivity.class, intent).setup().get();
        Screen.idle(1000);
        assertTrue(Screen.findText(page.getSupportActionBar().getCustomView(), page.getString(R.string.Global_Subscribe)).isShown());
    }
}
