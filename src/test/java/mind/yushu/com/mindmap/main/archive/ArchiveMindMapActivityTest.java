package mind.yushu.com.mindmap.main.archive;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;

import static org.junit.Assert.assertTrue;

/** J174: an archived map opens in the archive editor, loaded from the server. */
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

    /** The book's map is fetched by its id and drawn, as the book case's tap opens it. */
    @Test
    public void archivedMapIsLoadedAndDrawn() {
        String mapId = Session.map(server, PHONE, "Old notes", "");
        Session.archive(server, PHONE, mapId, Session.bookcase(server, PHONE, "Attic"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveMindMapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID", mapId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", true);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1);
        ArchiveMindMapActivity activity = Robolectric.buildActivity(ArchiveMindMapActivity.class, intent).setup().get();
        Screen.idle(1000);
        assertTrue("page bar", Screen.waitUntil(() -> {
            BottomSheetPageView bar = Screen.find(activity.getWindow().getDecorView(), BottomSheetPageView.class);
            return bar != null && bar.isShown();
        }));
    }
}
