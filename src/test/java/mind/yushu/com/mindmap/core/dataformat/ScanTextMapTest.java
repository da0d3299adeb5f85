/*
 * Feeds a fixed page of recognised text to ScanPictureImportMap and checks the stored map: the
 * first line becomes the root, each numbered line a branch, and the sentences after the first on a
 * numbered line become sub-branches. The boolean constructor flag decides whether the editor is
 * opened, and the listener given to setListen is the signal the tests wait on.
 */
package mind.yushu.com.mindmap.core.dataformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Screen;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

/** The text read off a scanned page becomes a map that the editor opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanTextMapTest {

    private static final String PAGE = "Travel plan\n1. Book the train tickets early. Pick window seats.\n2. Find a hotel";

    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "t1device");
    }

    @Test
    public void numberedLinesBecomeBranchesTheirNextSentencesSubBranchesAndTheMapOpens() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = {false};
        // true asks for the editor to be opened once the map is stored.
        new ScanPictureImportMap(PAGE, true).setListen(() -> done[0] = true).format();
        assertTrue(Screen.waitUntil(() -> done[0]));
        // Read only after the listener has fired, so the editor intent is already recorded.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), open.getComponent().getClassName());
        long details = open.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
        LineMindTypeNode root = MindDateFormat.format(StorageManager.get().getMindDetails(details), true).rootNode;
        assertEquals("Travel plan", root.value.textContent.text);
        assertEquals(2, root.children.size());
        assertEquals("Pick window seats", root.children.get(0).children.get(0).value.textContent.text.trim());
    }

    /** A page imported without opening the editor is stored, and its listener is told it is done. */
    @Test
    public void aPageImportedWithoutOpeningTheMapIsStoredAndItsListenerTold() {
        boolean[] done = {false};
        ScanPictureImportMap importer = new ScanPictureImportMap(PAGE, false).setListen(() -> done[0] = true);
        importer.format();
        assertTrue(Screen.waitUntil(() -> done[0]));
        // With false no editor intent carries the id, so it is read from the importer's
        // mindDetailsID instead.
        LineMindTypeNode root = MindDateFormat.format(StorageManager.get().getMindDetails(importer.mindDetailsID), true).rootNode;
        assertEquals("Travel plan", root.value.textContent.text);
    }
}
