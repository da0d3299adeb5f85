package mind.yushu.com.mindmap.main.archive;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.R;
import ui.dialog.TitleMessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The archive search lists the books whose names match and acts on them through the server. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveSearchActivityTest {

    private static final String PHONE = "8613800005173";
    private BackendServer server;
    private String bookcase;
    private ArchiveSearchActivity activity;

    @Before
    public void searchOld() throws Exception {
        server = Session.start(PHONE);
        bookcase = Session.bookcase(server, PHONE, "Attic");
        for (String name : new String[]{"Old notes", "Old recipes", "Trip"}) {
            Session.archive(server, PHONE, Session.map(server, PHONE, name, ""), bookcase);
        }
        activity = Robolectric.buildActivity(ArchiveSearchActivity.class).setup().get();
        // The load that onResume starts with no text must answer first, or it can replace the results.
        assertTrue(Screen.requestsEnded());
        EditText input = activity.findViewById(R.id.et_search_view_input);
        input.setText("Old");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screen.waitUntil(() -> books().equals(Arrays.asList("Old notes", "Old recipes"))));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** An empty new name is refused with a hint; a new name is stored and shown. */
    @Test
    public void renamesAFoundBook() {
        act(0, R.id.tv_rename);
        View dialog = dialog().getView();
        EditText name = dialog.findViewById(R.id.et_input_edit_text);
        name.setText("");
        dialog.findViewById(R.id.btn_submit_input_edit_text).performClick();
        assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        name.setText("Older notes");
        dialog.findViewById(R.id.btn_submit_input_edit_text).performClick();
        assertTrue(Screen.waitUntil(() -> books().equals(Arrays.asList("Older notes", "Old recipes"))));
        assertEquals(Arrays.asList("Older notes", "Old recipes", "Trip"), Session.books(server, bookcase));
    }

    /** Copy puts a copy in my maps and keeps the book; take offline moves the book back to my maps. */
    @Test
    public void copiesAndTakesOfflineFoundBooks() {
        act(0, R.id.tv_copy);
        assertTrue(Screen.waitUntil(() -> Session.maps(server, PHONE).equals(Collections.singletonList("Old notes"))));
        assertEquals(Arrays.asList("Old notes", "Old recipes", "Trip"), Session.books(server, bookcase));

        act(1, R.id.tv_off_archive);
        assertTrue(Screen.waitUntil(() -> books().equals(Collections.singletonList("Old notes"))));
        assertEquals(Arrays.asList("Old notes", "Old recipes"), Session.maps(server, PHONE));
        assertEquals(Arrays.asList("Old notes", "Trip"), Session.books(server, bookcase));
    }

    /** Delete asks first, then removes the book from the archive and from the results. */
    @Test
    public void deletesAFoundBook() {
        act(0, R.id.tv_delete);
        TitleMessageDialog confirm = (TitleMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_archives), confirm.getTitleView().getText().toString());
        confirm.getPositiveButton().performClick();
        assertTrue(Screen.waitUntil(() -> books().equals(Collections.singletonList("Old recipes"))));
        assertEquals(Arrays.asList("Old recipes", "Trip"), Session.books(server, bookcase));
    }

    /** Long-presses the found book at that place and taps the action in its menu. */
    private void act(int book, int action) {
        tiles().get(book).performLongClick();
        Screen.idle(300);
        dialog().getView().findViewById(action).performClick();
        Screen.idle(300);
    }

    private List<ArchiveBookGridView> tiles() {
        List<ArchiveBookGridView> tiles = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.refresh_RecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArchiveBookGridView tile = Screen.find(list.getChildAt(i), ArchiveBookGridView.class);
            if (tile != null) tiles.add(tile);
        }
        return tiles;
    }

    private List<String> books() {
        List<String> names = new ArrayList<>();
        for (ArchiveBookGridView tile : tiles()) names.add(tile.getBook().getData().name);
        return names;
    }

    /** The dialog shown last. */
    private DialogFragment dialog() {
        DialogFragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && !f.isRemoving()) shown = (DialogFragment) f;
        }
        return shown;
    }
}
