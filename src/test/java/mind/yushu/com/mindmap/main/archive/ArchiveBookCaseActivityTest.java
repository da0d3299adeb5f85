package mind.yushu.com.mindmap.main.archive;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ui.IntentKeys;
import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MainTabActivity;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean;
import ui.dialog.TitleMessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book case shows its books, takes in my maps, copies a book back and hands a picked book to the linker. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveBookCaseActivityTest {

    private static final String PHONE = "8613800005171";
    private BackendServer server;
    private String bookcase;

    @Before
    public void signIn() throws Exception {
        server = Session.start(PHONE);
        bookcase = Session.bookcase(server, PHONE, "Attic");
        Session.archive(server, PHONE, Session.map(server, PHONE, "Old notes", ""), bookcase);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The book shows with the blank tile after it; the tile's import files one of my maps there. */
    @Test
    public void listsItsBooksAndImportsMyMap() {
        Session.map(server, PHONE, "Trip plan", "");
        ArchiveBookCaseActivity activity = open(false);
        assertTrue(Screen.waitUntil(() -> books(activity).equals(Arrays.asList("Old notes", ""))));
        tiles(activity).get(1).performClick();
        Screen.idle(300);
        dialogOf(activity).getView().findViewById(R.id.btn_import).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ArchiveMindImportActivity importer = Robolectric.buildActivity(ArchiveMindImportActivity.class, next).setup().get();
        View root = importer.getWindow().getDecorView();
        assertTrue(Screen.waitUntil(() -> Screen.findText(root, "Trip plan") != null));
        View row = Screen.findText(root, "Trip plan");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Screen.idle(300);
        dialogOf(importer).getView().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(Screen.waitUntil(importer::isFinishing));
        assertEquals(Arrays.asList("Old notes", "Trip plan"), Session.books(server, bookcase));
        assertTrue(Session.maps(server, PHONE).isEmpty());
    }

    /** The book's menu copies its map back to my maps and goes to the main tabs; the book stays. */
    @Test
    public void copiesABookBackToMyMaps() {
        ArchiveBookCaseActivity activity = open(false);
        assertTrue(Screen.waitUntil(() -> books(activity).size() == 2));
        tiles(activity).get(0).performLongClick();
        Screen.idle(300);
        dialogOf(activity).getView().findViewById(R.id.tv_copy).performClick();
        String copied = activity.getString(R.string.Copied_to_recent_authoring);
        assertTrue(Screen.waitUntil(() -> copied.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList("Old notes"), Session.maps(server, PHONE));
        assertEquals(Collections.singletonList("Old notes"), Session.books(server, bookcase));
    }

    /** Opened to pick a map to link, the case shows no blank tile and a tapped book goes back as the result. */
    @Test
    public void pickedBookGoesBackToTheLinker() {
        ArchiveBookCaseActivity activity = open(true);
        assertTrue(Screen.waitUntil(() -> books(activity).equals(Collections.singletonList("Old notes"))));
        tiles(activity).get(0).performClick();
        assertTrue(Screen.waitUntil(activity::isFinishing));
        assertEquals(SelectConnectMapListActivity.Companion.getRequestCodeImport(), shadowOf(activity).getResultCode());
        ArchiveBean picked = (ArchiveBean) shadowOf(activity).getResultIntent().getSerializableExtra(IntentKeys.getObjectKey());
        assertEquals("Old notes", picked.getName());
    }

    /** Deleting the case shown, from the more menu, closes the confirm dialog, removes the case on the server and leaves it for the archive home. */
    @Test
    public void deletingTheShownCaseLeavesIt() {
        ArchiveBookCaseActivity activity = open(false);
        assertTrue(Screen.waitUntil(() -> books(activity).size() == 2));
        activity.onMenuClick(activity.getString(R.string.Global_Delete));
        TitleMessageDialog confirm = (TitleMessageDialog) ShadowDialog.getLatestDialog();
        confirm.getPositiveButton().performClick();
        assertFalse(confirm.isShowing());
        assertTrue(Screen.waitUntil(activity::isFinishing));
        assertTrue(Session.books(server, bookcase).isEmpty());
    }

    /** A case made from the more menu, inside the case shown, shows first in its grid. */
    @Test
    public void caseMadeFromTheMoreMenuShowsFirst() {
        ArchiveBookCaseActivity activity = open(false);
        assertTrue(Screen.waitUntil(() -> books(activity).size() == 2));
        activity.onMenuClick(activity.getString(R.string.create_bookcase));
        Screen.idle(300);
        View input = dialogOf(activity).getView();
        ((EditText) input.findViewById(R.id.et_input_edit_text)).setText("Drafts");
        input.findViewById(R.id.btn_submit_input_edit_text).performClick();
        assertTrue(Screen.waitUntil(() -> tiles(activity).size() == 3 && "Drafts".contentEquals(tiles(activity).get(0).getBookcase().getText())));
        assertEquals("Old notes", books(activity).get(1));
    }

    /** The book case as the archive home hands it over (the bean of its list entry). */
    private ArchiveBookCaseActivity open(boolean selectMode) {
        ArchiveBean bean = new ArchiveBean(bookcase, "", 1, "", "Attic", 0, true, "", 0, new ArrayList<>(), false, 0, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveBookCaseActivity.class);
        intent.putExtra(IntentKeys.getObjectKey(), bean);
        if (selectMode) intent.putExtra(SelectConnectMapListActivity.Companion.getSelectModeKey(), true);
        return Robolectric.buildActivity(ArchiveBookCaseActivity.class, intent).setup().get();
    }

    private static List<ArchiveBookGridView> tiles(ArchiveBookCaseActivity activity) {
        List<ArchiveBookGridView> tiles = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.refresh_RecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArchiveBookGridView tile = Screen.find(list.getChildAt(i), ArchiveBookGridView.class);
            if (tile != null) tiles.add(tile);
        }
        return tiles;
    }

    /** The names the shown books carry (blank for the import tile). */
    private static List<String> books(ArchiveBookCaseActivity activity) {
        List<String> names = new ArrayList<>();
        for (ArchiveBookGridView tile : tiles(activity)) names.add(tile.getBook().getData().name);
        return names;
    }

    private static DialogFragment dialogOf(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }
}
