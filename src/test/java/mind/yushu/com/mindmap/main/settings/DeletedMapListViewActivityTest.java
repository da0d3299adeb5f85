package mind.yushu.com.mindmap.main.settings;

import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.HomeTest;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recycle bin lists a map deleted on Home and restores it to my maps. */
@RunWith(RobolectricTestRunner.class)
public class DeletedMapListViewActivityTest {

    private BackendServer server;

    @Before
    public void start() throws IOException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        // Storage outlives a test: the bin is left empty for the next.
        StorageManager.get().getDeletedMapList().forEach(d -> StorageManager.get().removeDeletedMap(d.id));
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    @Test
    public void restoresADeletedMap() {
        // As Home's delete leaves a map that was never synced.
        StorageManager.get().createDeletedMap("Old draft", "", "", MindType.LINE_MAP.getValue(), "{\"nodes\":[]}", "");
        DeletedMapListViewActivity bin = Robolectric.buildActivity(DeletedMapListViewActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.findText(bin.getWindow().getDecorView(), "Old draft") != null));

        // Listed once (its row shows the name twice: as title and, with no subtitle, below it),
        // though the list loads on create and again on resume.
        assertEquals(2, java.util.Collections.frequency(Screen.texts(bin.getWindow().getDecorView()), "Old draft"));

        // A long press starts edit mode; a tap then selects the map.
        View cell = Screen.findText(bin.getWindow().getDecorView(), "Old draft");
        while (!cell.isLongClickable()) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        Screen.idle(300);
        cell.performClick();
        Screen.idle(300);
        HomeTest.clickText(bin.getWindow().getDecorView(), bin.getString(R.string.Global_Recovery));
        assertTrue(Screen.waitUntil(() -> StorageManager.get().getDeletedMapList().isEmpty()));
        assertTrue(StorageManager.get().getMyMindList().stream().anyMatch(m -> "Old draft".equals(m.name)));
    }

    /** A reload reads storage in the background and changes the shown list on the main thread. */
    @Test
    public void aReloadChangesTheShownListOnTheMainThread() throws InterruptedException {
        StorageManager.get().createDeletedMap("Old draft", "", "", MindType.LINE_MAP.getValue(), "{\"nodes\":[]}", "");
        ActivityController<DeletedMapListViewActivity> bin = Robolectric.buildActivity(DeletedMapListViewActivity.class).setup();
        assertTrue(Screen.waitUntil(() -> Screen.findText(bin.get().getWindow().getDecorView(), "Old draft") != null));
        assertTrue(Screen.requestsEnded());
        RecyclerView list = Screen.find(bin.get().getWindow().getDecorView(), RecyclerView.class);

        StorageManager.get().createDeletedMap("Second draft", "", "", MindType.LINE_MAP.getValue(), "{\"nodes\":[]}", "");
        bin.pause().resume();
        CountDownLatch read = new CountDownLatch(1);
        IOController.get().queueExecutTask(read::countDown);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Screen.waitUntil(() -> Screen.findText(bin.get().getWindow().getDecorView(), "Second draft") != null));
    }
}
