/*
 * Tests the search screen over maps and folders saved in local storage through StorageManager and
 * HomeTest.storeMap. The first two tests type a query into the first EditText found, fire the
 * search editor action and wait for result rows, then open a result or a folder. The third fills a
 * HomeSearchViewVM's lists by hand and calls removeMind to check what reaches the recycle bin. The
 * ids returned by storeMap and createMindFile are what the tests later match against the opened
 * intent or the storage lists.
 */
package mind.yushu.com.mindmap.main;

import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Screen;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.vm.HomeSearchViewVM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching my maps by name from Home's search button. */
@RunWith(RobolectricTestRunner.class)
public class MindMapSearchActivityTest {

    @Test
    public void findsMapsByNameAndOpensAResult() {
        // The same device id and Hawk store the other screen tests set up, made before any map is
        // stored or any screen is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        long garden = HomeTest.storeMap("Garden plan");
        HomeTest.storeMap("Trip budget");
        MindMapSearchActivity search = Robolectric.buildActivity(MindMapSearchActivity.class).setup().get();
        EditText input = Screen.find(search.getWindow().getDecorView(), EditText.class);
        input.setText("Garden");
        // The editor action starts the search, as the keyboard's search key would; setting the
        // text comes first so the query is in place.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screen.waitUntil(() -> Screen.findText(search.getWindow().getDecorView(), "Garden plan") != null));
        // Only the matching map is listed; Trip budget is filtered out.
        assertNull(Screen.findText(search.getWindow().getDecorView(), "Trip budget"));

        HomeTest.clickText(search.getWindow().getDecorView(), "Garden plan");
        android.content.Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), opened.getComponent().getClassName());
        // The result opens the editor, passing the map's preview id in this extra; 0 is the
        // default, so a missing extra fails the check.
        assertEquals(garden, opened.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", 0));
    }

    /** A folder whose name matches is listed, and a found map that it holds is shown inside it. */
    @Test
    public void findsFoldersAndKeepsTheirMapsInside() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        // The returned id names the folder; saveMindFileChilds then stores the map's id, as a
        // string, as that folder's child.
        long folder = StorageManager.get().createMindFile("Garden", -1, 0);
        StorageManager.get().saveMindFileChilds(folder, String.valueOf(HomeTest.storeMap("Garden plan")));
        MindMapSearchActivity search = Robolectric.buildActivity(MindMapSearchActivity.class).setup().get();
        EditText input = Screen.find(search.getWindow().getDecorView(), EditText.class);
        input.setText("Gard");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screen.waitUntil(() -> Screen.findText(search.getWindow().getDecorView(), "Garden") != null));
        // The folder is listed closed: the map inside isn't shown at the top level even though its
        // name also contains the query.
        assertNull(Screen.findText(search.getWindow().getDecorView(), "Garden plan"));

        HomeTest.clickText(search.getWindow().getDecorView(), "Garden");
        // Clicking the folder opens it and shows the map it holds.
        assertTrue(Screen.waitUntil(() -> Screen.findText(search.getWindow().getDecorView(), "Garden plan") != null));
    }

    /**
     * A folder deleted from the search results takes its maps to the recycle bin; a map whose id
     * equals the folder's takes only itself. (The VM is given its lists, as a search would fill
     * them.)
     */
    @Test
    public void deletingAFolderBinsItsMapsAndAMapOnlyItself() {
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        long scrap = HomeTest.storeMap("Scrap notes");
        long folder;
        // Folders are created until one gets an id at least the map's; the assert then requires an
        // exact match, which gives a folder and a map sharing one id so removeMind must tell them
        // apart by type.
        do {
            folder = StorageManager.get().createMindFile("Work", -1, 0);
        } while (folder < scrap);
        assertEquals(scrap, folder);
        UseHistoryCell work = UseHistoryCell.create(folder, "Work", MindType.LINE_MAP).setType(MindHistoryCellType.File);
        // keptMap is placed in the folder; scrapMap has no parent.
        UseHistoryCell scrapMap = map(scrap), keptMap = map(HomeTest.storeMap("Kept plan")).setParentId(folder);
        MindMapSearchActivity search = Robolectric.buildActivity(MindMapSearchActivity.class).setup().get();
        // The anonymous subclass fills the VM's lists as a search would and makes the search
        // activity its delegate.
        HomeSearchViewVM vm = new HomeSearchViewVM() {{
            filesDatas.add(work);
            allMindDatas.add(scrapMap);
            allMindDatas.add(keptMap);
            currentDisplayData.add(work);
            currentDisplayData.add(scrapMap);
            delegate = search;
        }};
        // Removing the map must leave the folder that shares its id alone, so Kept plan stays in
        // the map list.
        vm.removeMind(scrapMap);
        assertTrue(Screen.waitUntil(() -> StorageManager.get().getMyMindList().stream().noneMatch(m -> "Scrap notes".equals(m.name))));
        assertTrue(StorageManager.get().getMyMindList().stream().anyMatch(m -> "Kept plan".equals(m.name)));
        // Removing the folder bins the map it holds as well, giving two deleted maps in all: Scrap
        // notes and Kept plan.
        vm.removeMind(work);
        assertTrue(Screen.waitUntil(() -> StorageManager.get().getDeletedMapList().stream().anyMatch(d -> "Kept plan".equals(d.name))));
        assertEquals(2, StorageManager.get().getDeletedMapList().size());
    }

    /**
     * Builds a map row from the stored preview, copying its name and detailsId.
     */
    private static UseHistoryCell map(long id) {
        return UseHistoryCell.create(id, StorageManager.get().getPreviewMindById(id).name, MindType.LINE_MAP)
                .setDetailsId(StorageManager.get().getPreviewMindById(id).detailsId);
    }
}
