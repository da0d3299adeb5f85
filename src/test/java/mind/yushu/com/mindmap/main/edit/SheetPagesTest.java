package mind.yushu.com.mindmap.main.edit;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;
import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectMapDialog;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static mind.yushu.com.mindmap.main.edit.Editor.pick;
import static mind.yushu.com.mindmap.main.edit.Editor.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sheet pages of a map kept on the server (the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SheetPagesTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        PaySupport.signIn(server, "8613800001234");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page list shows the synced map's pages; tapping another page opens it in the editor, and saving its content keeps its name. */
    @Test
    public void pageListSwitchesToTheTappedPage() {
        EditMindmapActivity activity = openNewMap(false);
        // Pages live on the server under the map's server id: the new map's first save syncs it there
        // (only for a signed-in user, so the stored-user load must not undo the sign-in).
        Screen.idle(1600);
        assertTrue("synced", Screen.waitUntil(() -> !activity.viewModel.getMindServerId().isEmpty()));
        String mapId = activity.viewModel.getMindServerId();

        pick(activity, MindElementType.MIND_SHEET_PAGE);
        SelectMapDialog dialog = activity.bottomInsetHelper.getSelectMapPanel();
        assertTrue(Screen.waitUntil(() -> dialog.getMAdapter().getData().size() == 1));
        String page = Accounts.addPage(server, mapId, "Budget");
        pullToRefresh(dialog);
        assertTrue(Screen.waitUntil(() -> dialog.getMAdapter().getData().size() == 2));
        assertEquals("Budget", dialog.getMAdapter().getData().get(1).getName());

        RecyclerView list = dialog.getView().findViewById(R.id.rv_recycle);
        Screen.idle(100);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        row.findViewById(R.id.click_item).performClick();
        assertTrue(Screen.waitUntil(() -> page.equals(activity.viewModel.getSheetId())));

        boolean[] saved = {false};
        activity.viewModel.upLoadSheetPage(activity.viewModel.generalSave(), ok -> saved[0] = ok);
        assertTrue(Screen.waitUntil(() -> saved[0]));
        assertEquals("Budget", Accounts.pageName(server, mapId, page));
    }

    /** An edit of the main page after the page list was refreshed is still saved to the map on the device. */
    @Test
    public void mainPageEditAfterListRefreshIsSavedLocally() {
        EditMindmapActivity activity = openNewMap(false);
        Screen.idle(1600);
        assertTrue("synced", Screen.waitUntil(() -> !activity.viewModel.getMindServerId().isEmpty()));

        pick(activity, MindElementType.MIND_SHEET_PAGE);
        SelectMapDialog dialog = activity.bottomInsetHelper.getSelectMapPanel();
        assertTrue(Screen.waitUntil(() -> dialog.getMAdapter().getData().size() == 1));
        pullToRefresh(dialog);
        assertTrue(Screen.requestsEnded());

        int topic = root(activity).children.get(0).value.id;
        activity.viewModel.replaceNodeString(topic, "Budget plan");
        Screen.idle(1600);
        assertTrue(Screen.waitUntil(() -> StorageManager.get().getMindDetails(activity.viewModel.getMindDetailsID()).contains("Budget plan")));
    }

    private static void pullToRefresh(SelectMapDialog dialog) {
        View refresh = dialog.getView().findViewById(R.id.refresh_rv_recycle);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) refresh).autoRefresh();
        Screen.idle(1500);
    }
}
