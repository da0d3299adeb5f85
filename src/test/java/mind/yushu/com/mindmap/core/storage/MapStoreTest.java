/*
 * Drives the process-wide StorageManager through a map's life. A details row is created first, and
 * its id is passed to the preview row, which links the two. Removal does not make lookups return
 * null: the preview comes back with detailsId -1.
 */
package mind.yushu.com.mindmap.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

/** Maps are stored, renamed and removed in the local database. */
@RunWith(RobolectricTestRunner.class)
public class MapStoreTest {

    @Test
    public void aStoredMapIsListedRenamedAndRemovedWithItsContent() {
        StorageManager store = StorageManager.get();
        long details = store.createMindDetails("Budget");
        store.saveMindNodes(details, "{\"rootNode\":{}}");
        // Passing the details id here is what ties the preview to the content saved above.
        long map = store.createMindPreview("Budget", CacheFileManager.generateImageKey(), details, MindType.LINE_MAP.getValue());
        assertEquals("{\"rootNode\":{}}", store.getMindDetails(details));
        assertEquals(details, store.getPreviewMindById(map).detailsId);

        store.saveMyMindName(map, "Budget 2027");
        assertEquals("Budget 2027", store.getPreviewMindById(map).name);
        assertEquals(1, store.getSearchMyMindList("Budget 2027").size());

        store.removeMind(map);
        // After removal the lookup still returns an object, with detailsId set to -1 instead of
        // the stored id.
        assertEquals(-1, store.getPreviewMindById(map).detailsId);
        assertTrue(store.getSearchMyMindList("Budget 2027").isEmpty());
        assertTrue(store.getMindDetails(details) == null || store.getMindDetails(details).isEmpty());
    }

    @Test
    public void aMapsServerModifyTimeIsReadByItsRowId() {
        StorageManager store = StorageManager.get();
        long map = store.createMindPreview("Notes", CacheFileManager.generateImageKey(), store.createMindDetails("Notes"), MindType.LINE_MAP.getValue());
        store.saveMyMindServerModifyTime(map, 1700000000000L);
        // The time is saved as a long and read back as its decimal string.
        assertEquals("1700000000000", store.getMyMindServerModifyTime(map));
    }

    @Test
    public void aDetailIdWithNoStoredMapFindsNothing() {
        // No test stores a map with this detail id, so the search must return null.
        assertTrue(StorageManager.get().getSearchMyMind("987654") == null);
    }
}
