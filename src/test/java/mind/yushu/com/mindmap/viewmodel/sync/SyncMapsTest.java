/*
 * Runs the app's sync code against a local BackendServer. Each test signs a user in, acts through
 * MindFacade or SyncMindManager, then polls with Screen.waitUntil until the server or the local
 * store shows the result. Setup gives the device an Android id, initialises Hawk, starts the
 * server and points HttpServerConfig at it through a system property. Teardown overwrites the
 * MindMe user, stops the server and clears the property, because the MindMe singleton and system
 * properties persist from one test to the next.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;
import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRenameMapPacketData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;

/** A logged-in user's new local map goes up to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class SyncMapsTest {

    private BackendServer server;

    @Before
    public void start() throws IOException {
        // The Android id is written to Robolectric's secure settings before any test code reads
        // it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "t1device");
        // Hawk is initialised here, ahead of the MindMe.get() call in signIn.
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        server = BackendServer.start();
        // The property is set after start, because the root is known only once the server is
        // running.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    private void signIn(String phone) {
        // The app loads the stored user at start, before anyone logs in.
        MindMe.get();
        boolean[] loaded = {false};
        // The marker is queued after MindMe.get(); waiting for it keeps resetUser behind the
        // start-up work that call puts on the same controller.
        IOController.get().queueExecutTask(() -> loaded[0] = true);
        // waitUntil returns a boolean, so assertTrue turns a wait that gives up into a test
        // failure.
        assertTrue(Screen.waitUntil(() -> loaded[0]));
        Accounts user = Accounts.signIn(server, phone);
        // The id, name, register time and token that the server issued are copied into the MindMe
        // user, so later requests go out as this user.
        MindMe.get().resetUser(user.userId, user.username, user.registerTime, 0, 0, 1, user.token, "", "", 0, 0);
    }

    /** The sync's rename of a folder renamed and recoloured on the phone renames and recolours it on the server. */
    @Test
    public void aFolderRenamedOnThePhoneIsRenamedOnTheServer() {
        signIn("8613800007402");
        String folder = Session.folder(server, "8613800007402", "Drafts");
        boolean[] done = {false};
        // done becomes true only on a successful reply, so a failed rename keeps the wait below
        // going until it gives up.
        MindFacade.get().sendRenameMapRequest(data -> done[0] = data.isOperationSuccessful(),
                new HttpOutboundRenameMapPacketData(folder, "Finals", "", 3));
        assertTrue(Screen.waitUntil(() -> done[0]));
        assertEquals("Finals", Session.entry(server, folder).name);
        // The 3 passed in the request is read back as the entry's colorCode.
        assertEquals(3, Session.entry(server, folder).colorCode);
    }

    @Test
    public void aNewLocalMapIsUploadedAndGetsItsServerId() {
        signIn("8613800007401");
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Garden";
        // The one-node map is serialised with empty lists for its other parts, a right layout and
        // curved lines.
        String json = new MindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>()).setLayout(NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE).toJSONString();
        StorageManager store = StorageManager.get();
        // The details row comes first, the node JSON is saved under its id, and then a preview
        // pointing at those details is created; the upload's outcome is read from the preview.
        long details = store.createMindDetails("Garden");
        store.saveMindNodes(details, json);
        long map = store.createMindPreview("Garden", "", details, MindType.LINE_MAP.getValue());

        // The callback is empty; completion is detected by polling the preview's serverId.
        SyncMindManager.get().sycn(() -> { });
        assertTrue(Screen.waitUntil(() -> {
            String id = store.getPreviewMindById(map).serverId;
            // A null or empty serverId means the map has not been given a server id yet.
            return id != null && !id.isEmpty();
        }));
    }
}
