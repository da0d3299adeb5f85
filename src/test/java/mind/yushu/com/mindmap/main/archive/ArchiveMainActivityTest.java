/*
 * Runs the archive home screen against a per-test backend server and checks book case creation,
 * paging and list refresh. The static create helper is the single path for adding a case: it waits
 * for the add button, opens the create dialog, types the name and submits. Tests then poll the
 * view tree or the adapter's data, because each list load answers asynchronously. The server is
 * started before each test and stopped after it, so no book case outlives a test.
 */
package mind.yushu.com.mindmap.main.archive;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The archive home lists the user's book cases and creates new ones on the server. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveMainActivityTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        // Each test signs in on its own fresh server, so the lists start empty apart from what the
        // test adds.
        server = Session.start("8613800005170");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The add button's dialog creates a book case; the home lists it, and so does a new visit. */
    @Test
    public void createdBookCaseIsListed() {
        ArchiveMainActivity activity = Robolectric.buildActivity(ArchiveMainActivity.class).setup().get();
        create(activity, "Novels");
        View root = activity.getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> Screen.findText(root, "Novels") != null));

        // A second activity instance builds its list from the server, not from the first
        // instance's memory, so the name showing there proves that the server stored it.
        ArchiveMainActivity again = Robolectric.buildActivity(ArchiveMainActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.findText(again.getWindow().getDecorView(), "Novels") != null));
    }

    /** On a phone-size screen the list keeps updating after the reorder dialog is closed. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void listUpdatesAfterTheReorderDialogCloses() {
        ArchiveMainActivity activity = Robolectric.buildActivity(ArchiveMainActivity.class).setup().get();
        create(activity, "Novels");
        View root = activity.getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> Screen.findText(root, "Novels") != null));
        // Opens the reorder dialog through the same menu entry text that the more menu uses.
        activity.onMenuClick(activity.getString(R.string.archives_modify_order));
        Screen.idle(300);
        dialogOf(activity).getView().findViewById(R.id.click_close).performClick();
        Screen.idle(300);
        // Creating after the dialog closes checks that the home still reacts to new data once that
        // dialog is gone.
        create(activity, "Poems");
        assertTrue(Screen.waitUntil(() -> Screen.findText(root, "Poems") != null));
    }

    /** An empty name keeps the dialog open with a hint, and nothing is created. */
    @Test
    public void emptyNameCreatesNothing() {
        ArchiveMainActivity activity = Robolectric.buildActivity(ArchiveMainActivity.class).setup().get();
        // The empty name goes through the same submit path as a real name.
        DialogFragment dialog = create(activity, "");
        assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        // The dialog is still attached to the fragment manager, so the submit did not dismiss it.
        assertTrue(dialog.isAdded());
    }

    /** Pulling up at the end of a full first page lists the book cases after it. */
    @Test
    public void pullingUpListsTheNextPage() {
        // 22 cases against a first page of 20 (the size checked below) leaves 2 for the second
        // page, so the full list reaches 20 + 2 = 22.
        for (int i = 1; i <= 22; i++) {
            Session.bookcase(server, "8613800005170", "Case " + i);
        }
        ArchiveMainActivity activity = Robolectric.buildActivity(ArchiveMainActivity.class).setup().get();
        View list = activity.findViewById(R.id.archives_refresh_recycler);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.refresh_RecyclerView)).getAdapter();
        assertTrue(Screen.waitUntil(() -> rows.getData().size() == 20));
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_SmartRefreshLayout)).autoLoadMore();
        assertTrue(Screen.waitUntil(() -> {
            // Idling inside the predicate lets the load-more request and its adapter update run
            // between checks.
            Screen.idle(100);
            return rows.getData().size() == 22;
        }));
    }

    /** Taps add, types the name and submits; returns the dialog. */
    static DialogFragment create(ArchiveMainActivity activity, String name) {
        // The add button can appear after setup returns, so the helper waits for it before
        // clicking.
        Screen.waitUntil(() -> activity.findViewById(R.id.click_add) != null);
        activity.findViewById(R.id.click_add).performClick();
        // The dialog fragment is added in a transaction that runs later, so the looper is idled
        // before looking for it.
        Screen.idle(300);
        assertTrue("create dialog", Screen.waitUntil(() -> dialogOf(activity) != null && dialogOf(activity).getView() != null));
        DialogFragment dialog = dialogOf(activity);
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.et_create_archive_input)).setText(name);
        view.findViewById(R.id.tv_submit).performClick();
        // Lets the submit's request and any resulting toast or dismissal happen before the caller
        // checks them.
        Screen.idle(300);
        return dialog;
    }

    /**
     * Returns the first DialogFragment among the activity's fragments, or null when none is
     * attached.
     */
    private static DialogFragment dialogOf(ArchiveMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }
}
