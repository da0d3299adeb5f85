package mind.yushu.com.mindmap.main.archive;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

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

/** J170: the archive home lists the user's book cases and creates new ones on the server. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveMainActivityTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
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
        activity.onMenuClick(activity.getString(R.string.archives_modify_order));
        Screen.idle(300);
        dialogOf(activity).getView().findViewById(R.id.click_close).performClick();
        Screen.idle(300);
        create(activity, "Poems");
        assertTrue(Screen.waitUntil(() -> Screen.findText(root, "Poems") != null));
    }

    /** An empty name keeps the dialog open with a hint, and nothing is created. */
    @Test
    public void emptyNameCreatesNothing() {
        ArchiveMainActivity activity = Robolectric.buildActivity(ArchiveMainActivity.class).setup().get();
        DialogFragment dialog = create(activity, "");
        assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
    }

    /** Taps add, types the name and submits; returns the dialog. */
    static DialogFragment create(ArchiveMainActivity activity, String name) {
        Screen.waitUntil(() -> activity.findViewById(R.id.click_add) != null);
        activity.findViewById(R.id.click_add).performClick();
        Screen.idle(300);
        assertTrue("create dialog", Screen.waitUntil(() -> dialogOf(activity) != null && dialogOf(activity).getView() != null));
        DialogFragment dialog = dialogOf(activity);
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.et_create_archive_input)).setText(name);
        view.findViewById(R.id.tv_submit).performClick();
        Screen.idle(300);
        return dialog;
    }

    private static DialogFragment dialogOf(ArchiveMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }
}
