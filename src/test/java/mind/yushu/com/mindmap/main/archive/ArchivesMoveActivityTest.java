/*
 * Robolectric tests that drive the archive move screen against a backend server started for each
 * test. Setup signs one phone number in and seeds a "Trip plan" map and a "Travel" book case for
 * it. Each test opens the screen with an intent carrying a map id, a list of map ids or a book id,
 * and most then pick a book case row and confirm. Results are read back from the server through
 * Session rather than from the screen. open must run before pickAndSubmit, and its idle gives the
 * book case list time to load before a row is looked for.
 */
package mind.yushu.com.mindmap.main.archive;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.ui.IntentKeys;
import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Archiving a map into a book case picked on the move screen. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesMoveActivityTest {

    /**
     * The same number is passed to setup and to the map query, so the seeded map, the book case
     * and the checked map list all belong to one account.
     */
    private static final String PHONE = "8613800005172";
    private BackendServer server;
    private String mapId;
    private String bookcase;

    @Before
    public void signIn() throws Exception {
        server = Session.start(PHONE);
        mapId = Session.map(server, PHONE, "Trip plan", "");
        bookcase = Session.bookcase(server, PHONE, "Travel");
    }

    @After
    public void stop() {
        // Shuts down the server Session.start gave this test, after every test.
        server.stop();
    }

    /** Opening the book case and confirming files the map there as a book, and the screen closes. */
    @Test
    public void mapIsArchivedIntoThePickedBookCase() {
        ArchivesMoveActivity activity = open(IntentKeys.getMindmapIdKey(), mapId);
        pickAndSubmit(activity, "Travel");
        // Only titles come back from the server, so a list holding exactly "Trip plan" shows one
        // book made in the picked case.
        assertEquals(Collections.singletonList("Trip plan"), Session.books(server, bookcase));
    }

    /** The home's batch archive sends all the selected maps at once. */
    @Test
    public void selectedMapsAreArchivedTogether() {
        String other = Session.map(server, PHONE, "Budget", "");
        // The ids go in as an ArrayList because putExtra here needs a Serializable; their order is
        // the order the titles are expected back below.
        ArchivesMoveActivity activity = open(IntentKeys.getMindmapIdsKey(), new ArrayList<>(Arrays.asList(mapId, other)));
        pickAndSubmit(activity, "Travel");
        assertEquals(Arrays.asList("Trip plan", "Budget"), Session.books(server, bookcase));
        // An empty map list shows the maps left the user's maps rather than being copied.
        assertTrue(Session.maps(server, PHONE).isEmpty());
    }

    /** A book's menu move takes it from its book case into the picked one. */
    @Test
    public void bookMovesToAnotherBookCase() {
        // The book starts in "Travel", so the move is checked from both sides: "Reading" gains it
        // and "Travel" ends empty.
        String book = Session.archive(server, PHONE, mapId, bookcase);
        String reading = Session.bookcase(server, PHONE, "Reading");
        ArchivesMoveActivity activity = open(IntentKeys.INSTANCE.getArchiveIdKey(), book);
        pickAndSubmit(activity, "Reading");
        assertEquals(Collections.singletonList("Trip plan"), Session.books(server, reading));
        assertTrue(Session.books(server, bookcase).isEmpty());
    }

    private static void pickAndSubmit(ArchivesMoveActivity activity, String bookcase) {
        View row = activity.findViewById(R.id.refreshPageView);
        // The list fills asynchronously, so waitUntil polls for a row with the case's name and the
        // assertion fails the test if it never shows.
        assertTrue(Screen.waitUntil(() -> Screen.findText(row, bookcase) != null));
        View item = Screen.findText(row, bookcase);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        // The loop above climbs from the matched text to the view that is a direct child of the
        // RecyclerView, so the click lands on the list item itself.
        item.performClick();
        Screen.idle(300);
        activity.findViewById(R.id.tv_submit).performClick();
        // The screen finishing is taken as the sign the move went through; the server is queried
        // only after.
        assertTrue(Screen.waitUntil(activity::isFinishing));
    }

    /** Confirming on the top level, with no book case open, only asks for one. */
    @Test
    public void topLevelIsNoDestination() {
        ArchivesMoveActivity activity = open(IntentKeys.getMindmapIdKey(), mapId);
        // Submitting straight after open, with no row picked, leaves the screen on the top level.
        activity.findViewById(R.id.tv_submit).performClick();
        Screen.idle(1000);
        // The toast must match the Mind_Move_Title string, and the screen must stay open with
        // nothing archived.
        assertEquals(activity.getString(R.string.Mind_Move_Title), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(Session.books(server, bookcase).isEmpty());
    }

    /**
     * Taking a Serializable lets one helper pass either a single id String or an ArrayList of ids.
     */
    private ArchivesMoveActivity open(String key, java.io.Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchivesMoveActivity.class);
        intent.putExtra(key, value);
        // setup takes the activity through create, start and resume so its views exist; the 1.5 s
        // idle then lets its first load run.
        ArchivesMoveActivity activity = Robolectric.buildActivity(ArchivesMoveActivity.class, intent).setup().get();
        Screen.idle(1500);
        return activity;
    }
}
