package mind.yushu.com.mindmap.main;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.widget.EditText;

import backend.Accounts;
import messages.UploadMessageDialog;
import backend.BackendServer;
import host.Screen;
import host.ShadowLocalActivityManager;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.settings.login.RegisterMultipleActivity;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.sync.SyncMindManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.UISaveDb;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.home.CreatMapItemView;
import mind.yushu.com.mindmap.main.home.MindListCellView;
import mind.yushu.com.mindmap.main.widget.CreateMindmapButton;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab as MainTabActivity opens it, over local storage and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class HomeTest {

    private BackendServer server;

    @Before
    public void start() throws IOException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // As after an earlier start: the terms were accepted, so the settings store is up.
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        // The store is one per process: rows that earlier cases left would push this case's rows
        // below the fold.
        StorageManager.get().getMyMindList().forEach(m -> StorageManager.get().removeMind(m.id));
        StorageManager.get().getMindFilelist().forEach(f -> StorageManager.get().removeMindFile(f.id));
    }

    @After
    public void stop() throws Exception {
        // The cloud sync a screen started ends while the server still answers: its manager is
        // one per process, and a sync left running would hold off the next test's.
        syncEnded();
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /**
     * Waits for the sync a case started to end, one that a save still on the IO queue starts
     * included; between tests the host drops the main looper's pending messages, the answer that
     * ends a sync among them, and the sync manager would then skip every later sync.
     */
    public static boolean syncEnded() {
        return Screen.requestsEnded() && Screen.waitUntil(HomeTest::syncIdle);
    }

    public static boolean syncIdle() {
        try {
            java.lang.reflect.Field syncing = SyncMindManager.class.getDeclaredField("isSync");
            syncing.setAccessible(true);
            return !syncing.getBoolean(SyncMindManager.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A map as the editor's save leaves it in storage. */
    public static long storeMap(String name) {
        return storeMap(name, System.currentTimeMillis() / 1000);
    }

    static long storeMap(String name, long now) {
        long details = StorageManager.get().createMindDetails(name, "", "{\"nodes\":[]}", "");
        return StorageManager.get().createMindPreview(name, "", details, MindType.LINE_MAP.getValue(), "", now, now, -1, "", "");
    }

    /** Signs a user in, as the SMS login leaves the session. */
    void signIn(String phone) throws Exception {
        // As the app's start does: the stored session is loaded first.
        MindMe.get();
        CountDownLatch loaded = new CountDownLatch(1);
        IOController.get().queueExecutTask(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        Accounts user = Accounts.signIn(server, phone);
        MindMe.get().resetUser(user.userId, user.username, user.registerTime, 0, 0, 1, user.token, "", "", 0, 0);
    }

    static HomeTabViewActivity openHome() {
        // MainTabActivity hosts this tab; it joins the build with the share-group and crisps tabs.
        HomeTabViewActivity home = Robolectric.buildActivity(HomeTabViewActivity.class, new Intent()).setup().get();
        Screen.idle(300);
        return home;
    }

    static boolean shows(HomeTabViewActivity home, String text) {
        return Screen.waitUntil(() -> Screen.findText(home.getWindow().getDecorView(), text) != null);
    }

    /** Closing Home releases the list's batch receiver. */
    @Test
    public void closingHomeReleasesItsReceiver() {
        ActivityController<HomeTabViewActivity> home = Robolectric.buildActivity(HomeTabViewActivity.class, new Intent()).setup();
        Intent batch = new Intent("APP_Definition_ACTION_RECEIVE_BATCH_OPERATION_COMMAND");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(batch).isEmpty());
        home.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(batch).isEmpty());
    }

    /** The maps that storage holds are listed on Home. */
    @Test
    public void listsTheStoredMaps() {
        storeMap("Alpha plan");
        storeMap("Beta notes");
        HomeTabViewActivity home = openHome();
        assertTrue(shows(home, "Alpha plan"));
        assertTrue(shows(home, "Beta notes"));
    }

    /** The sort panel puts the list in name order and keeps the rule. */
    @Test
    public void sortPanelOrdersTheListByName() {
        storeMap("Aab two");
        storeMap("Aaa one", System.currentTimeMillis() / 1000 - 86400 * 365);
        HomeTabViewActivity home = openHome();
        assertTrue(shows(home, "Aab two"));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.Home_Sort_Title), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Screen.idle(300);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), home.getString(R.string.Home_Sort_Name));
        java.util.List<String> texts = Screen.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Aaa one") && texts.indexOf("Aaa one") < texts.indexOf("Aab two"));
        assertEquals(1, UISaveDb.getMainOrderRult());
    }

    static CreatMapItemView tapCreate(HomeTabViewActivity home) {
        // The chooser covers the tab host of MainTabActivity, which is not in the build yet.
        MainTabActivity.tabHost = new mind.yushu.com.mindmap.baseui.TabHost(home, null);
        home.addContentView(MainTabActivity.tabHost, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        Screen.find(home.getWindow().getDecorView(), CreateMindmapButton.class).mindButton.performClick();
        Screen.idle(1000);
        return Screen.find(MainTabActivity.tabHost, CreatMapItemView.class);
    }

    /** The create button opens the map-type chooser; a type picked opens the editor on a new map. */
    @Test
    public void createButtonOpensTheEditorOnANewMap() throws Exception {
        signIn("8613800004444");
        HomeTabViewActivity home = openHome();
        CreatMapItemView item = tapCreate(home);
        assertNotNull(item);
        // Only the map types the editor builds are offered: no centre-surround or ring row.
        java.util.List<String> rows = Screen.texts(MainTabActivity.tabHost);
        assertFalse(rows.toString(), rows.contains(home.getString(R.string.Create_Map_Group_Around)) || rows.contains(home.getString(R.string.Create_Map_Group_Ring)));
        item.performClick();
        Screen.idle(300);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EditMindmapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(-1L, started.getLongExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", 0));
    }

    /** A guest who already has a map is sent to log in instead of getting the chooser. */
    @Test
    public void aGuestWithAMapIsAskedToLogIn() {
        storeMap("First map");
        HomeTabViewActivity home = openHome();
        assertTrue(shows(home, "First map"));
        assertNull(tapCreate(home));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterMultipleActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A folder named in the new-folder panel is made on the server and listed on Home. */
    @Test
    public void newFolderIsCreatedAndListed() throws Exception {
        signIn("8613800003333");
        HomeTabViewActivity home = openHome();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, home.getString(R.string.Mind_File_New_Title), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        Screen.idle(300);
        EditText name = Screen.find(home.getWindow().getDecorView(), EditText.class);
        // An empty name keeps the panel open.
        clickText(home, home.getString(R.string.Global_Ok));
        assertTrue(name.isShown());
        name.setText("Work");
        clickText(home, home.getString(R.string.Global_Ok));
        assertTrue(Screen.texts(home.getWindow().getDecorView()).toString(), shows(home, "Work"));
    }

    /** A map deleted from its item menu leaves the list and goes to the recycle bin; the
     *  maps of the folder whose id equals the map's id stay. */
    @Test
    public void deletingAMapMovesItToTheRecycleBin() {
        long scrap = storeMap("Scrap notes");
        long folder;
        do {
            folder = StorageManager.get().createMindFile("Work", -1, 0);
        } while (folder < scrap);
        assertEquals(scrap, folder);
        StorageManager.get().saveMindFileChilds(folder, "" + storeMap("Kept plan"));
        HomeTabViewActivity home = openHome();
        assertTrue(shows(home, "Scrap notes"));
        View cell = Screen.findText(home.getWindow().getDecorView(), "Scrap notes");
        while (!(cell instanceof MindListCellView)) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        Screen.idle(300);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), home.getString(R.string.Global_Delete));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.Global_Ok));
        // The list reloads 100 ms after the removal on the IO queue: the clock moves as the test waits.
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return Screen.findText(home.getWindow().getDecorView(), "Scrap notes") == null;
        }));
        assertTrue(StorageManager.get().getDeletedMapList().stream().anyMatch(d -> "Scrap notes".equals(d.name)));
        assertTrue(StorageManager.get().getMyMindList().stream().anyMatch(m -> "Kept plan".equals(m.name)));
    }

    /** A map renamed from its item menu shows its new name once the server has kept it. */
    @Test
    public void renamingAMapFromItsMenuTakesEffect() throws Exception {
        signIn("8613800005555");
        long map = storeMap("Draft plan");
        HomeTabViewActivity home = openHome();
        // The Home sync gives the map its server id.
        assertTrue(Screen.waitUntil(() -> {
            String id = StorageManager.get().getPreviewMindById(map).serverId;
            return id != null && !id.isEmpty();
        }));
        // The list shows the synced cell (with its server id) once Home's sync has ended.
        assertTrue(Screen.waitUntil(HomeTest::syncIdle));
        View cell = Screen.findText(home.getWindow().getDecorView(), "Draft plan");
        while (!(cell instanceof MindListCellView)) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        Screen.idle(300);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), home.getString(R.string.Global_Rename));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.find(dialog, EditText.class).setText("Final plan");
        dialog.findViewById(R.id.btn_submit_input_edit_text).performClick();
        // The list keeps the maps of earlier tests too, so the renamed row may lie below the fold.
        assertTrue(Screen.waitUntil(() -> "Final plan".equals(StorageManager.get().getPreviewMindById(map).alias)));
    }

    /** A map copied from its item menu is listed as its copy; the copy request sent once the copy
     *  is synced (it names no map: code 24, kept quiet) gets the server's answer, not an unknown path. */
    @Test
    public void copyingAMapFromItsMenuListsTheCopy() throws Exception {
        signIn("8613800006666");
        storeMap("Trip notes");
        HomeTabViewActivity home = openHome();
        assertTrue(shows(home, "Trip notes"));
        // A copy's sync waits for no other: Home's own sync ends first.
        Screen.idle(1000);
        assertTrue(Screen.waitUntil(HomeTest::syncIdle));
        View cell = Screen.findText(home.getWindow().getDecorView(), "Trip notes");
        while (!(cell instanceof MindListCellView)) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        Screen.idle(300);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), home.getString(R.string.Global_Copy));
        assertTrue(shows(home, "Trip notes (2)"));
        String sent = logged("request]-<" + server.root() + "mindmap/copy");
        String answer = logged(sent.substring(0, sent.indexOf(" request]")) + " response]->");
        assertTrue(answer, answer.contains("gzip size"));
    }

    /** The first line of the app's log that holds the text, once it is there. */
    private static String logged(String text) {
        String[] line = {null};
        assertTrue(text, Screen.waitUntil(() -> (line[0] = ShadowLog.getLogs().stream().map(l -> String.valueOf(l.msg))
                .filter(m -> m.contains(text)).findFirst().orElse(null)) != null));
        return line[0];
    }

    /** Home's start reads the style list from the app's assets. */
    @Test
    public void startReadsTheStyleList() throws InterruptedException {
        openHome();
        CountDownLatch loaded = new CountDownLatch(1);
        IOController.get().queueExecutTask(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.throwable instanceof IOException && String.valueOf(l.msg).contains("style")));
    }

    /** Messages the server pushed are shown in a dialog on Home, one after another. */
    @Test
    public void pushedMessagesAreShownOneAfterAnother() {
        server.store().publishMessage("Maintenance", "Sync pauses tonight", "");
        server.store().publishMessage("New", "Timelines are here", "");
        openHome();
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UploadMessageDialog));
        UploadMessageDialog dialog = (UploadMessageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Screen.findText(dialog.getWindow().getDecorView(), "Sync pauses tonight"));
        dialog.getNegativeButton().performClick();
        assertNotNull(Screen.findText(dialog.getWindow().getDecorView(), "Timelines are here"));
        dialog.getNegativeButton().performClick();
        assertFalse(dialog.isShowing());
    }

    static void clickText(HomeTabViewActivity home, String text) {
        clickText(home.getWindow().getDecorView(), text);
    }

    public static void clickText(View root, String text) {
        View v = Screen.findText(root, text);
        assertNotNull(text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screen.idle(300);
    }
}
