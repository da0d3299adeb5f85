/*
 * Checks the editor for archived maps: it fetches a map from the server by its sheet id, draws it,
 * and on leaving writes it back. The open helper starts the activity with the same extras a book
 * case tap sends, then waits for the page bar, which marks the end of loading. The first test
 * builds a map's JSON from a node unit, stores and archives it on a per-test server, then compares
 * what the editor shows and what it saves with that server. The other tests cover an empty map,
 * which closes with no save prompt, and a missing map, which must not leave the wait dialog up.
 */
package mind.yushu.com.mindmap.main.archive;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An archived map opens in the archive editor, loaded from the server, and is saved back there. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveMindMapActivityTest {

    private static final String PHONE = "8613800005174";
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = Session.start(PHONE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The book's map is fetched by its id and drawn; leaving asks to save and stores the map in the archive. */
    @Test
    public void archivedMapIsLoadedAndSavedBack() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 3, false);
        // The root node must exist before a child can be added under its id.
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Old notes";
        // Adds one child, so the loaded root should report exactly one child below.
        unit.addChildMindElement(unit.rootTreeNode.value.id).value.textContent.text = "Tickets";
        // Serialises the root, every element in the unit's dictionary and empty lists for the
        // other element kinds, with a right-hand layout and curved lines, into the stored map
        // content.
        String content = new MindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(unit.lineMindElementDataDict.values()),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>())
                .setLayout(NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE_2).toJSONString();
        String mapId = Session.map(server, PHONE, "Old notes", content);
        // The map is filed into a new book case, so it is read back as an archived book rather
        // than one of my maps.
        Session.archive(server, PHONE, mapId, Session.bookcase(server, PHONE, "Attic"));

        ArchiveMindMapActivity activity = open(mapId);
        // The page bar lists the archived map's pages, its own first.
        BottomSheetPageView bar = Screen.find(activity.getWindow().getDecorView(), BottomSheetPageView.class);
        // The bar lists one page, the archived map itself.
        assertTrue(Screen.waitUntil(() -> bar.getBottomAdapter().getData().size() == 1));
        assertEquals("Old notes", bar.getBottomAdapter().getData().get(0).getName());
        EditMindmapVM vm = activity.getViewModel();
        // The root node is looked up in the view model by id to confirm that the editor parsed the
        // server content, not a blank map.
        assertEquals("Old notes", vm.getNodeById(vm.getRootSelectedNode().id).value.textContent.text);
        assertEquals(1, vm.getNodeById(vm.getRootSelectedNode().id).children.size());

        // Leaving a map with content opens a save question instead of finishing at once.
        activity.onBackPressed();
        Screen.idle(300);
        DialogFragment ask = dialogOf(activity);
        // Confirming saves; the activity then finishes once the server has answered.
        ask.getView().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(Screen.waitUntil(activity::isFinishing));
        // The server now holds exactly the JSON that the view model produces for its nodes.
        assertEquals(vm.getContentMindNodeJson(), Session.content(server, mapId));
    }

    /** A map with nothing in it closes at once, without asking to save. */
    @Test
    public void emptyArchivedMapClosesWithoutAsking() {
        // Empty content gives the editor nothing to save, so it skips the question.
        String mapId = Session.map(server, PHONE, "Blank", "");
        Session.archive(server, PHONE, mapId, Session.bookcase(server, PHONE, "Attic"));
        ArchiveMindMapActivity activity = open(mapId);
        activity.onBackPressed();
        // Checked at once with no idle, so the finish happens synchronously on back.
        assertTrue(activity.isFinishing());
    }

    /** A map the server cannot load lets go of the wait dialog. */
    @Test
    public void failedLoadDismissesTheWaitDialog() {
        // The sheet id exists nowhere on the server, so the load fails.
        Robolectric.buildActivity(ArchiveMindMapActivity.class, intent("no-such-map")).setup();
        // Gives the failing request time to answer before the wait dialog is checked.
        Screen.idle(1000);
        assertTrue(Screen.waitUntil(() -> !ui.dialog.WaitDialog.isShowing()));
    }

    /** The intent the book case's tap opens the map with. */
    private static Intent intent(String mapId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveMindMapActivity.class);
        // The local ids are -1 and the content value is empty, so the map can only come from the
        // server through the sheet id in sheet mode.
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_CONTENT_VALUE", "");
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID", mapId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", true);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1);
        return intent;
    }

    /** Opens the map as the book case's tap does, and waits for its page bar. */
    private static ArchiveMindMapActivity open(String mapId) {
        ArchiveMindMapActivity activity = Robolectric.buildActivity(ArchiveMindMapActivity.class, intent(mapId)).setup().get();
        // Loading goes through the server, so the looper runs before the bar is looked for.
        Screen.idle(1000);
        assertTrue("page bar", Screen.waitUntil(() -> {
            BottomSheetPageView bar = Screen.find(activity.getWindow().getDecorView(), BottomSheetPageView.class);
            // The bar must be both present and shown; isShown also needs every ancestor to be
            // visible.
            return bar != null && bar.isShown();
        }));
        return activity;
    }

    private static DialogFragment dialogOf(ArchiveMindMapActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A DialogFragment that has been dismissed may still be listed, so only added ones
            // count.
            if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
        }
        return null;
    }
}
