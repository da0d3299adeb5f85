/*
 * Tests the share-group screens against a server started for each test, where a user logs in and
 * creates a group called Team before each test. Most tests open the group's files screen through
 * files(), which waits out its first loads. They drive the screen with create() (the create
 * button's popup menu), menu() (a row's popup menu), search() and dialog() (which finds a shown
 * dialog fragment by type), and check the outcome with ShareGroups queries on the server.
 * ShareGroups.file returns a |-joined record in which Move changes the folder id, Pin the third
 * field and Delete the last. Editor tests go through openInEditor() and addPage().
 */
package mind.yushu.com.mindmap.main.shapegroup;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import mind.yushu.com.mindmap.baseui.BaseDialogFragment;
import app.dialog.InputMobileDialog;
import app.dialog.OkCancelDialog;
import app.dialog.RenameInputDialog;
import app.dialog.ShareGroupInputMobileDialog;
import app.ui.IntentKeys;
import backend.Accounts;
import backend.BackendServer;
import backend.ShareGroups;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectMapDialog;
import mind.yushu.com.mindmap.main.kotlinTools.bean.Gfile;
import mind.yushu.com.mindmap.main.kotlinTools.bean.MindSheetPageBean;
import mind.yushu.com.mindmap.main.widget.CreateMindmapButton;
import mind.yushu.com.mindmap.main.home.CreatMapItemView;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import sharegroup.ShareGroupFileFragment;

import static mind.yushu.com.mindmap.main.shapegroup.ShareGroupsTest.row;
import static mind.yushu.com.mindmap.main.shapegroup.ShareGroupsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's files and maps. */
@RunWith(RobolectricTestRunner.class)
public class ShareGroupFilesTest {

    private BackendServer server;
    private Accounts me;
    private String group;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c7e01b34d68");
        // Logs in 8613800001111; the group Team is then created for this user, and its id is kept
        // in group.
        me = ShareGroups.logIn(server, "8613800001111");
        group = ShareGroups.create(server, me.userId, "Team", false, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A new folder appears in the list, opens empty, "back" leaves it; a map's "Delete" removes it. */
    @Test
    public void createsAFolderOpensItAndDeletesAMap() {
        // In addFile, 1 adds a map and 0 a folder; the empty parent puts the file at the top
        // level.
        String map = ShareGroups.addFile(server, group, me.userId, 1, "", "Roadmap");
        Activity files = files();
        View list = files.findViewById(R.id.view_pager);
        assertTrue(Screen.waitUntil(() -> shows(list, "Roadmap")));

        // create_folder in the create menu opens the name dialog.
        create(files, R.string.create_folder);
        ShareGroupInputMobileDialog name = dialog(files, ShareGroupInputMobileDialog.class);
        ((EditText) name.getContent().findViewById(R.id.et_input_edit_text)).setText("Plans");
        name.getContent().findViewById(R.id.btn_submit_input_edit_text).performClick();
        assertTrue(Screen.waitUntil(() -> shows(list, "Plans")));

        // Opening Plans shows its empty content, so Roadmap disappears; back returns to the top
        // level.
        tap(list, "Plans");
        assertTrue(Screen.waitUntil(() -> !shows(list, "Roadmap")));
        files.findViewById(R.id.rl_back).performClick();
        assertTrue(Screen.waitUntil(() -> shows(list, "Roadmap")));

        menu(files, list, "Roadmap", R.string.Global_Delete);
        dialog(files, OkCancelDialog.class).getContent().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(Screen.waitUntil(() -> !shows(list, "Roadmap")));
        // Delete sets the record's last field to true rather than removing the record:
        // Roadmap||false|true.
        assertEquals("Roadmap||false|true", ShareGroups.file(server, map));
    }

    /** "New mind map" and a picked type create a map in the group and open it in the group editor. */
    @Test
    public void createsAGroupMap() {
        ShareGroupMindMainActivity files = (ShareGroupMindMainActivity) files();
        create(files, R.string.create_mind);
        // Gives the create dialog time to appear before its first map-type item is tapped.
        Screen.idle(1000);
        Screen.find(files.getCreateMindDialog().getContent(), CreatMapItemView.class).performClick();
        // The editor is started through the application context, so the application's shadow
        // records it; peek waits without taking the intent.
        assertTrue(Screen.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareGroupMindMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(group, next.getStringExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID"));
        // The new map sits at the top level, unpinned and not deleted.
        assertTrue(ShareGroups.file(server, next.getStringExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID")).endsWith("||false|false"));
    }

    /** A map created from a picked item opens with that item's node and line layouts, and the group keeps its line layout and display type. */
    @Test
    public void opensANewMapWithThePickedLayouts() {
        ShareGroupMindMainActivity files = (ShareGroupMindMainActivity) files();
        Screen.idle(500);
        MindItem item = new MindItem();
        item.name = "Plan";
        item.layout = NodeLayoutType.LAYOUT_LEFT;
        item.lineLayout = LineLayout.STRAIGHT_LINE;
        item.displayType = MindDisplayType.Outline;
        // Calls the picker callback directly with a MindItem, skipping the create dialog.
        files.onSelected(item);
        assertTrue(Screen.requestsEnded());
        Screen.idle(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NodeLayoutType.LAYOUT_LEFT.getValue(), next.getIntExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1));
        assertEquals(LineLayout.STRAIGHT_LINE.getValue(), next.getIntExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1));
        // The gmap id from the intent names the server record checked for the stored line layout
        // and display type.
        String gmap = next.getStringExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID");
        assertEquals(LineLayout.STRAIGHT_LINE.getValue(), ShareGroups.lineLayout(server, gmap));
        assertEquals(MindDisplayType.Outline.getValue(), ShareGroups.displayType(server, gmap));
    }

    /** A load-more on the connect screen stays loading until its page lands, then adds that page. */
    @Test
    public void connectScreenLoadsMoreUntilThePageLands() {
        // 25 maps is more than the first page of 20, so one load-more brings the last 5.
        for (int i = 0; i < 25; i++) ShareGroups.addFile(server, group, me.userId, 1, "", "Map " + i);
        ShareGroupMindConnectActivity connect = Robolectric.buildActivity(ShareGroupMindConnectActivity.class, new Intent().putExtra("groupId", group)).setup().get();
        assertTrue(Screen.waitUntil(() -> connect.getListDelegate().getAdapterData().size() == 20));
        SmartRefreshLayout layout = connect.findViewById(R.id.refresh_SmartRefreshLayout);
        CountDownLatch held = new CountDownLatch(1);
        // Keeps IOController busy until held is counted down; meanwhile the load-more must stay in
        // the Loading state.
        IOController.get().queueExecutTask(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag if the wait is interrupted.
                Thread.currentThread().interrupt();
            }
        });
        layout.autoLoadMore();
        Screen.idle(1500);
        // After 1.5 s of idling with IOController still held, the load has not finished.
        assertEquals(RefreshState.Loading, layout.getState());
        // Releasing the task lets the page land: 20 + 5 = 25.
        held.countDown();
        assertTrue(Screen.waitUntil(() -> connect.getListDelegate().getAdapterData().size() == 25));
    }

    /** A load-more that fails, here with the server gone, keeps the page already shown. */
    @Test
    public void connectScreenKeepsItsPageWhenLoadMoreFails() {
        for (int i = 0; i < 25; i++) ShareGroups.addFile(server, group, me.userId, 1, "", "Map " + i);
        ShareGroupMindConnectActivity connect = Robolectric.buildActivity(ShareGroupMindConnectActivity.class, new Intent().putExtra("groupId", group)).setup().get();
        assertTrue(Screen.waitUntil(() -> connect.getListDelegate().getAdapterData().size() == 20));
        SmartRefreshLayout layout = connect.findViewById(R.id.refresh_SmartRefreshLayout);
        // Stopping the server makes the load-more request fail.
        server.stop();
        layout.autoLoadMore();
        Screen.idle(1000);
        // The refresh layout goes from Loading back to None, and the 20 rows stay.
        assertTrue(Screen.waitUntil(() -> layout.getState() == RefreshState.None));
        assertEquals(20, connect.getListDelegate().getAdapterData().size());
    }

    /** A load-more after a search adds the search's next page, not the next page of the folder. */
    @Test
    public void connectScreenLoadsMoreOfItsSearch() {
        // 30 files, 25 starting with Road and 5 with Budget, so the folder's pages differ from the
        // search's.
        for (int i = 0; i < 25; i++) ShareGroups.addFile(server, group, me.userId, 1, "", "Road " + i);
        for (int i = 0; i < 5; i++) ShareGroups.addFile(server, group, me.userId, 1, "", "Budget " + i);
        ShareGroupMindConnectActivity connect = Robolectric.buildActivity(ShareGroupMindConnectActivity.class, new Intent().putExtra("groupId", group)).setup().get();
        assertTrue(Screen.waitUntil(() -> connect.getListDelegate().getAdapterData().size() == 20));
        search(connect, "Road");
        assertTrue(Screen.requestsEnded());
        ((SmartRefreshLayout) connect.findViewById(R.id.refresh_SmartRefreshLayout)).autoLoadMore();
        Screen.idle(1000);
        assertTrue(Screen.requestsEnded());
        // The search's page of 20 plus its next 5 gives 25, all starting with Road; any Budget
        // name would fail the check below.
        assertEquals(25, connect.getListDelegate().getAdapterData().size());
        for (Gfile file : connect.getListDelegate().getAdapterData()) assertTrue(file.getName(), file.getName().startsWith("Road"));
    }

    /** The document picked for upload goes to the group's documents tab, in the open folder. */
    @Test
    public void uploadsAPickedDocument() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.pdf");
        // Writes the file that the upload screen is given by path.
        Files.write(picked.toPath(), "%PDF minutes".getBytes());
        // The intent carries the group id, the picked file's path and an empty parent id, which is
        // the top level.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGroupMeansDetailActivity.class)
                .putExtra(ShareGroupMeansDetailActivity.Companion.getEXTRA_GROUP_ID(), group)
                .putExtra(ShareGroupMeansDetailActivity.Companion.getEXTRA_FILE_PATH(), picked.getAbsolutePath())
                .putExtra(ShareGroupMeansDetailActivity.Companion.getEXTRA_PARENT_ID(), "");
        Activity detail = Robolectric.buildActivity(ShareGroupMeansDetailActivity.class, intent).setup().get();
        // Before the upload, the screen shows the picked file's own name.
        assertEquals("minutes.pdf", ((TextView) detail.findViewById(R.id.tv_file_name)).getText().toString());
        detail.findViewById(R.id.btn_submit).performClick();
        // The upload counts as done once the server holds a file named minutes.pdf in the group;
        // the screen then closes.
        assertTrue(Screen.waitUntil(() -> ShareGroups.fileNamed(server, group, "minutes.pdf") != null));
        assertTrue(Screen.waitUntil(detail::isFinishing));
    }

    /** The row menu saves a group map to my own maps, pins it and renames it. */
    @Test
    public void rowMenuSavesToMinePinsAndRenames() {
        String map = ShareGroups.addFile(server, group, me.userId, 1, "", "Roadmap");
        Activity files = files();
        View list = files.findViewById(R.id.view_pager);
        assertTrue(Screen.waitUntil(() -> shows(list, "Roadmap")));

        menu(files, list, "Roadmap", R.string.Global_Save);
        // Save copies the map into my own maps on the server.
        assertTrue(Screen.waitUntil(() -> ShareGroups.myMaps(server, me.userId).contains("Roadmap")));

        menu(files, list, "Roadmap", R.string.Global_Istop);
        // Pin (Global_Istop) sets the third field: Roadmap||true|false.
        assertTrue(Screen.waitUntil(() -> ShareGroups.file(server, map).equals("Roadmap||true|false")));

        menu(files, list, "Roadmap", R.string.Global_Rename);
        RenameInputDialog rename = dialog(files, RenameInputDialog.class);
        ((EditText) rename.getContent().findViewById(R.id.et_input_edit_text)).setText("Plan 2027");
        rename.getContent().findViewById(R.id.btn_submit_input_edit_text).performClick();
        // Rename changes only the name, so the pin stays: Plan 2027||true|false.
        assertTrue(Screen.waitUntil(() -> ShareGroups.file(server, map).equals("Plan 2027||true|false")));
    }

    /** "Move" lists the group's folders; the one opened becomes the file's new folder. */
    @Test
    public void movesAMapIntoAFolder() {
        String map = ShareGroups.addFile(server, group, me.userId, 1, "", "Roadmap");
        // Type 0 makes Plans a folder, which the move screen lists as a destination.
        String plans = ShareGroups.addFile(server, group, me.userId, 0, "", "Plans");
        Activity files = files();
        View list = files.findViewById(R.id.view_pager);
        assertTrue(Screen.waitUntil(() -> shows(list, "Roadmap")));
        menu(files, list, "Roadmap", R.string.Global_Move);

        // Move starts ShareGroupMindMoveActivity; the intent is taken from the application's
        // shadow and the screen is built by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity move = Robolectric.buildActivity(ShareGroupMindMoveActivity.class, next).setup().get();
        View folders = move.findViewById(R.id.refresh_view);
        assertTrue(Screen.waitUntil(() -> shows(folders, "Plans")));
        // The map being moved isn't offered as a destination.
        assertTrue(!Screen.texts(folders).contains("Roadmap"));
        tap(folders, "Plans");
        move.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screen.waitUntil(move::isFinishing));
        // The record's second field is now the id of Plans.
        assertEquals("Roadmap|" + plans + "|false|false", ShareGroups.file(server, map));
    }

    /** A search lists the group's files whose name holds the text, from every folder. */
    @Test
    public void searchesTheGroupsFiles() {
        String plans = ShareGroups.addFile(server, group, me.userId, 0, "", "Plans");
        // Road to 2027 lives inside Plans, so finding it shows that the search spans folders.
        ShareGroups.addFile(server, group, me.userId, 1, plans, "Road to 2027");
        ShareGroups.addFile(server, group, me.userId, 1, "", "Budget");
        Activity files = files();
        View list = files.findViewById(R.id.view_pager);
        assertTrue(Screen.waitUntil(() -> shows(list, "Budget")));
        search(files, "Road");
        assertTrue(Screen.waitUntil(() -> shows(list, "Road to 2027")));
        assertTrue(!Screen.texts(list).contains("Budget"));
    }

    /** On the files screen too, a load-more after a search adds the search's next page. */
    @Test
    public void filesScreenLoadsMoreOfItsSearch() {
        for (int i = 0; i < 25; i++) ShareGroups.addFile(server, group, me.userId, 1, "", "Road " + i);
        for (int i = 0; i < 5; i++) ShareGroups.addFile(server, group, me.userId, 1, "", "Budget " + i);
        Activity files = files();
        // Fragment 0 is the maps tab. files() has already waited, so its first 20 rows are read
        // without waiting.
        ShareGroupFileFragment maps = (ShareGroupFileFragment) ((FragmentActivity) files).getSupportFragmentManager().getFragments().get(0);
        assertEquals(20, maps.getAdapter().getAdapterData().size());
        search(files, "Road");
        assertTrue(Screen.requestsEnded());
        ((SmartRefreshLayout) maps.getRefreshPageView().findViewById(R.id.refresh_SmartRefreshLayout)).autoLoadMore();
        Screen.idle(1000);
        assertTrue(Screen.requestsEnded());
        // As on the connect screen, 20 + 5 = 25, all starting with Road.
        assertEquals(25, maps.getAdapter().getAdapterData().size());
        for (Gfile file : maps.getAdapter().getAdapterData()) assertTrue(file.getName(), file.getName().startsWith("Road"));
    }

    /** Rebuilt by the system, as on a rotation, the files screen lists the group's files and searches them. */
    @Test
    public void filesScreenListsAndSearchesWhenRebuilt() {
        ShareGroups.addFile(server, group, me.userId, 1, "", "Road to 2027");
        ShareGroups.addFile(server, group, me.userId, 1, "", "Budget");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGroupMindMainActivity.class).putExtra(IntentKeys.getIdKey(), group);
        ActivityController<ShareGroupMindMainActivity> controller = Robolectric.buildActivity(ShareGroupMindMainActivity.class, intent).setup();
        // Idles so the first instance's requests finish before it is recreated.
        Screen.idle(300);
        assertTrue(Screen.requestsEnded());
        // recreate() destroys and rebuilds the activity as on a rotation; controller.get() then
        // returns the new instance, which every later read must use.
        controller.recreate();
        Activity files = controller.get();
        View list = files.findViewById(R.id.view_pager);
        assertTrue(Screen.waitUntil(() -> shows(list, "Budget")));
        Screen.idle(300);
        assertTrue(Screen.requestsEnded());
        search(files, "Road");
        // The rebuilt screen must still search: Budget drops out and Road to 2027 remains.
        assertTrue(Screen.waitUntil(() -> !shows(list, "Budget")));
        assertTrue(shows(list, "Road to 2027"));
    }

    /** From a map of mine, the group picker copies it into the chosen group and opens that group. */
    @Test
    public void copiesMyMapIntoAChosenGroup() {
        ShareGroups.addMyMap(server, me.userId, "Notes");
        // The picker starts from one of my maps, passed by its id.
        Activity from = Robolectric.buildActivity(ShareGroupMindFromActivity.class, new Intent().putExtra(IntentKeys.getIdKey(), ShareGroups.myMapId(server, me.userId, "Notes"))).setup().get();
        View list = from.findViewById(R.id.refresh_RecyclerView);
        // Submit with no group chosen is refused by a toast.
        from.findViewById(R.id.btn_submit).performClick();
        assertEquals(from.getString(R.string.please_select_a_shared_group), ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.waitUntil(() -> shows(list, "Team")));
        tap(list, "Team");
        from.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screen.waitUntil(from::isFinishing));
        // Submitting copies Notes into the group and starts the group's files screen.
        assertTrue(ShareGroups.fileNamed(server, group, "Notes") != null);
        assertEquals(ShareGroupMindMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** "Import mind" lists my maps; the one confirmed is copied into the group. */
    @Test
    public void importsMyMapFromTheFilesScreen() {
        ShareGroups.addMyMap(server, me.userId, "Notes");
        Activity files = files();
        // import_mind starts ShareGroupMindImportActivity, which is built from the recorded
        // intent.
        create(files, R.string.import_mind);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity pick = Robolectric.buildActivity(ShareGroupMindImportActivity.class, next).setup().get();
        View list = pick.findViewById(R.id.recycler_view);
        assertTrue(Screen.waitUntil(() -> shows(list, "Notes")));
        tap(list, "Notes");
        // Tapping a map asks for confirmation, and OK copies it.
        dialog(pick, OkCancelDialog.class).getContent().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(Screen.waitUntil(pick::isFinishing));
        assertTrue(ShareGroups.fileNamed(server, group, "Notes") != null);
    }

    /** A group map opens in the editor locked to me; leaving saves it back and frees it. */
    @Test
    public void editsAGroupMapAndSavesItOnLeaving() {
        String map = ShareGroups.addFile(server, group, me.userId, 1, "", "Roadmap");
        ShareGroupMindMapActivity editor = openInEditor("Roadmap");
        // While the map is open, its server record starts with my user id, which is the editor's
        // lock.
        assertTrue(ShareGroups.map(server, map).startsWith(me.userId));
        editor.onBackPressed();
        // After back, the lock field is empty (the record starts with |) and the saved content
        // makes the record longer than 100 characters.
        assertTrue(Screen.waitUntil(() -> ShareGroups.map(server, map).startsWith("|") && ShareGroups.map(server, map).length() > 100));
    }

    /** The group map's page list in the editor: a page added there and renamed is kept by the group, its content apart from the map's own. */
    @Test
    public void addsAndRenamesAPageOfAGroupMap() {
        String map = ShareGroups.addFile(server, group, me.userId, 1, "", "Roadmap");
        ShareGroupMindMapActivity editor = openInEditor("Roadmap");
        SelectMapDialog pages = addPage(editor, "Budget");

        RecyclerView list = pages.getView().findViewById(R.id.rv_recycle);
        Screen.idle(100);
        // Row 1 is the added page; its more button opens a popup that holds Rename.
        list.getChildAt(1).findViewById(R.id.click_more).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), editor.getString(R.string.Global_Rename));
        InputMobileDialog rename = dialog(editor, InputMobileDialog.class);
        ((EditText) rename.getContent().findViewById(R.id.et_input_edit_text)).setText("Plan B");
        rename.getContent().findViewById(R.id.btn_submit_input_edit_text).performClick();
        // The group keeps both page names, in order.
        assertTrue(Screen.waitUntil(() -> ShareGroups.pages(server, map).equals("Roadmap|Plan B")));
        // The map's own record stays as my lock plus empty content, so the new page's content
        // isn't stored in it.
        assertEquals(me.userId + "|", ShareGroups.map(server, map));
    }

    /** After a page is added, the group map's first page, still empty on the server, is opened again from the page list and shown as loaded. */
    @Test
    public void anEmptyPageOpenedFromThePageListIsShownAsLoaded() {
        ShareGroups.addFile(server, group, me.userId, 1, "", "Roadmap");
        ShareGroupMindMapActivity editor = openInEditor("Roadmap");
        SelectMapDialog pages = addPage(editor, "Budget");
        // Kept before the tap so that the load flag can be checked on this same bean.
        MindSheetPageBean first = pages.getMAdapter().getData().get(0);
        RecyclerView list = pages.getView().findViewById(R.id.rv_recycle);
        Screen.idle(100);
        list.getChildAt(0).findViewById(R.id.click_item).performClick();
        // The first page has no content on the server, yet it must end up flagged as loaded.
        assertTrue(Screen.waitUntil(() -> first.get_isFinshLoad()));
    }

    /** A group document shows who uploaded it; "Download" fetches it and then offers to open it. */
    @Test
    public void downloadsAGroupDocument() {
        String doc = ShareGroups.addDocument(server, group, me.userId, "minutes.pdf", "%PDF minutes".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGroupMeansDetailActivity.class)
                .putExtra(ShareGroupMeansDetailActivity.Companion.getEXTRA_GROUP_ID(), group)
                .putExtra(ShareGroupMeansDetailActivity.Companion.getEXTRA_GFILE_ID(), doc);
        Activity detail = Robolectric.buildActivity(ShareGroupMeansDetailActivity.class, intent).setup().get();
        TextView button = detail.findViewById(R.id.btn_submit);
        // The uploader's name arrives with the file details, so the test waits for it before
        // checking the button.
        assertTrue(Screen.waitUntil(() -> "user1111".contentEquals(((TextView) detail.findViewById(R.id.tv_user_name)).getText())));
        assertEquals(detail.getString(R.string.download), button.getText().toString());
        button.performClick();
        // After the download, the same button offers to open the file.
        assertTrue(Screen.waitUntil(() -> detail.getString(R.string.open_with_other_apps).contentEquals(button.getText())));
    }

    /** The group file list screen opens. */
    @Test
    public void fileListScreenOpens() {
        Activity list = Robolectric.buildActivity(ShareGroupFileListAcitivity.class).setup().get();
        assertTrue(list.findViewById(R.id.refreshPageView).isShown());
    }

    /** Opens the group map's page list from the toolbar and adds a page of that name there. */
    private static SelectMapDialog addPage(ShareGroupMindMapActivity editor, String title) {
        // Selecting the sheet-page element type opens the page list, which starts with one page,
        // the map's own.
        editor.onSelected(new ElementTypeData(MindElementType.MIND_SHEET_PAGE));
        SelectMapDialog pages = dialog(editor, SelectMapDialog.class);
        assertTrue(Screen.waitUntil(() -> pages.getMAdapter().getData().size() == 1));

        pages.getView().findViewById(R.id.fl_sheet_page_add).performClick();
        InputMobileDialog name = dialog(editor, InputMobileDialog.class);
        ((EditText) name.getContent().findViewById(R.id.et_input_edit_text)).setText(title);
        name.getContent().findViewById(R.id.btn_submit_input_edit_text).performClick();
        Screen.idle(300);
        // After the page is named, a popup asks for the page's map type. Its first item is picked,
        // and the list must grow to 2.
        Screen.find(pages.getPopupDialog().getContent(), CreatMapItemView.class).performClick();
        assertTrue(Screen.waitUntil(() -> pages.getMAdapter().getData().size() == 2));
        return pages;
    }

    /** Taps the group map of that name on the files screen and opens the editor it starts, once the map is drawn. */
    private ShareGroupMindMapActivity openInEditor(String name) {
        Activity files = files();
        View list = files.findViewById(R.id.view_pager);
        assertTrue(Screen.waitUntil(() -> shows(list, name)));
        tap(list, name);
        // Tapping a map starts the editor through the application context; peek waits without
        // taking the intent.
        assertTrue(Screen.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareGroupMindMapActivity.class.getName(), next.getComponent().getClassName());
        ShareGroupMindMapActivity editor = Robolectric.buildActivity(ShareGroupMindMapActivity.class, next).setup().get();
        // The map counts as drawn when the root node is filled in and has a view.
        assertTrue("map drawn", Screen.waitUntil(() -> {
            MindElementData root = editor.getViewModel().getRootSelectedNode();
            return !root.isEmpty() && editor.getElementView(root.id) != null;
        }));
        // Extra idling lets work posted after drawing finish before the test acts.
        Screen.idle(500);
        return editor;
    }

    /** Whether the list shows the text once its next frame is drawn. */
    private static boolean shows(View list, String text) {
        // 16 ms is about one frame at 60 Hz, so the list draws its latest change before its texts
        // are read.
        Screen.idle(16);
        return Screen.texts(list).contains(text);
    }

    /** Types the text into the screen's search field and sends it. */
    private static void search(Activity screen, String text) {
        EditText search = screen.findViewById(R.id.seiv_edit).findViewById(R.id.et_input);
        search.setText(text);
        // Fires the IME search action, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the files screen's create button and the entry of its menu. */
    private static void create(Activity files, int entry) {
        // The tap goes to the button's inner mindButton; idling lets the popup open before its
        // entry is tapped.
        Screen.find(files.getWindow().getDecorView(), CreateMindmapButton.class).mindButton.performClick();
        Screen.idle(300);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), files.getString(entry));
    }

    /** Opens the row's menu and taps its entry. */
    private static void menu(Activity files, View list, String name, int entry) {
        // click_setting_final is the menu view of the row that shows the name.
        row(list, name, R.id.click_setting_final).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), files.getString(entry));
    }

    private Activity files() {
        // The group id goes under IntentKeys.getIdKey().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGroupMindMainActivity.class).putExtra(IntentKeys.getIdKey(), group);
        Activity files = Robolectric.buildActivity(ShareGroupMindMainActivity.class, intent).setup().get();
        // The list loads on creation and again 200 ms after the screen resumes: both land first.
        Screen.idle(300);
        // A 500 ms wall-clock wait. Screen.waitUntil serves only as a timed wait here, and its
        // result is ignored.
        long settled = System.currentTimeMillis() + 500;
        Screen.waitUntil(() -> System.currentTimeMillis() > settled);
        Screen.idle(100);
        return files;
    }

    /** The dialog of the type that the screen shows. */
    static <T extends BaseDialogFragment> T dialog(Activity screen, Class<T> type) {
        // Lets the pending fragment transaction commit, so the dialog is in the fragment list.
        Screen.idle(100);
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that type; if none is shown, the test fails with an
            // AssertionError naming the type.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
