/*
 * Opens files through SaveMindFile.openMindFile and checks what ends up in StorageManager. A
 * Markdown outline's heading levels become the root, branches and sub-branches; a saved mind file
 * becomes a second stored copy; an .xjmm zip is read through content/content.json and leads to an
 * EditMindmapActivity start carrying the new details id. The stored results show up some time
 * after the call, so each test polls with Screen.waitUntil before reading them.
 */
package mind.yushu.com.mindmap.core.dataformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.ArrayList;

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
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

/** A map file shared from another app becomes a stored map. */
@RunWith(RobolectricTestRunner.class)
public class OpenMapFileTest {

    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "t1device");
    }

    /**
     * Writes the text as UTF-8 into the app's cache directory, replacing any earlier file with
     * that name.
     */
    private static File file(String name, String text) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void aMarkdownOutlineIsStoredAsAMapWithItsBranches() throws Exception {
        // "# Trip" becomes the root and the two "##" lines its two children, with "### Train"
        // under Tickets; that is why the root has 2 children and Train sits at
        // children[0].children[0].
        new SaveMindFile().openMindFile(file("trip.md", "# Trip\n## Tickets\n### Train\n## Hotel\n").getPath());
        // the list entry is stored before the map's content: wait for both
        assertTrue(Screen.waitUntil(() -> !StorageManager.get().getSearchMyMindList("# Trip").isEmpty()
                && !android.text.TextUtils.isEmpty(StorageManager.get().getMindDetails(StorageManager.get().getSearchMyMindList("# Trip").get(0).detailsId))));
        // The list is searched with the raw first line, while the root's text, once trimmed, is
        // just "Trip".
        long details = StorageManager.get().getSearchMyMindList("# Trip").get(0).detailsId;
        LineMindTypeNode root = MindDateFormat.format(StorageManager.get().getMindDetails(details), true).rootNode;
        assertEquals("Trip", root.value.textContent.text.trim());
        assertEquals(2, root.children.size());
        assertEquals("Train", root.children.get(0).children.get(0).value.textContent.text.trim());
    }

    @Test
    public void aSavedMindFileOpensAsACopyOfTheMap() {
        StorageManager store = StorageManager.get();
        // The details row is created first so that its id can be passed both to saveMindNodes and
        // to the preview entry that lists the map.
        long details = store.createMindDetails("Recipes");
        store.saveMindNodes(details, "{\"rootNode\":{\"value\":{\"id\":1}}}");
        long map = store.createMindPreview("Recipes", "", details, MindType.LINE_MAP.getValue());
        // The file is named after the title plus SaveMindFile.FileType in CacheFileManager's file
        // path; the test waits for it to appear.
        new SaveMindFile().save(details, MindType.LINE_MAP, map, new ArrayList<>());
        File saved = new File(CacheFileManager.get().getFilePath(), "Recipes" + SaveMindFile.FileType);
        assertTrue(Screen.waitUntil(saved::exists));

        new SaveMindFile().openMindFile(saved.getPath());
        // the copy's list entry is stored before its content: wait for both
        assertTrue(Screen.waitUntil(() -> store.getSearchMyMindList("Recipes").size() == 2
                && !android.text.TextUtils.isEmpty(store.getMindDetails(store.getSearchMyMindList("Recipes").get(1).detailsId))));
        long copy = store.getSearchMyMindList("Recipes").get(1).detailsId;
        assertTrue(copy != details);
        // The copy has its own details id but exactly the same stored JSON.
        assertEquals(store.getMindDetails(details), store.getMindDetails(copy));
    }

    @Test
    public void anXjmmZipIsStoredFromItsContentListAndOpensInTheEditor() throws Exception {
        String map = "{\"rootNode\":{\"value\":{\"id\":1}}}";
        Intent open = openXjmm("Garden plan.xjmm", "Garden", map, false);
        assertEquals(EditMindmapActivity.class.getName(), open.getComponent().getClassName());
        // The details id travels in this extra; -1 is returned if it is missing.
        long details = open.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
        assertEquals(map, StorageManager.get().getMindDetails(details));
    }

    @Test
    public void anXjmmZipWithItsFilesBeforeTheContentListIsStillStored() throws Exception {
        String map = "{\"rootNode\":{\"value\":{\"id\":2}}}";
        // With pictureFirst true a picture entry comes before content.json, so the reader must not
        // expect the content list to be the first entry.
        long details = openXjmm("Pond plan.xjmm", "Pond", map, true).getLongExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
        assertEquals(map, StorageManager.get().getMindDetails(details));
    }

    @Test
    public void anXjmmZipWithAPercentInItsNameIsStored() throws Exception {
        String map = "{\"rootNode\":{\"value\":{\"id\":3}}}";
        // The zip's file name contains a percent sign, and the map must still be stored from it.
        long details = openXjmm("Budget 100%.xjmm", "Budget", map, false).getLongExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
        assertEquals(map, StorageManager.get().getMindDetails(details));
    }

    /**
     * Writes an .xjmm zip (a picture entry first when asked, then its content list naming one map,
     * then the map) and opens it as the app does; returns the intent that opens the editor.
     */
    private static Intent openXjmm(String fileName, String name, String map, boolean pictureFirst) throws Exception {
        // The test reads the started editor intent through this activity's shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (pictureFirst) {
                out.putNextEntry(new ZipEntry("content/file/photo.png"));
                out.write(new byte[]{1, 2, 3});
            }
            out.putNextEntry(new ZipEntry("content/content.json"));
            // The content list has one entry whose fileName, map.json, refers to the
            // content/map.json entry written next, under the given name with mindType 1.
            out.write(("{\"version\":1.0,\"data\":[{\"name\":\"" + name + "\",\"fileName\":\"map.json\",\"mindType\":1}]}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("content/map.json"));
            out.write(map.getBytes(StandardCharsets.UTF_8));
        }
        new SaveMindFile().openMindFile(zip.getPath());
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes and returns it.
        assertTrue(Screen.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        return shadowOf(home).getNextStartedActivity();
    }
}
