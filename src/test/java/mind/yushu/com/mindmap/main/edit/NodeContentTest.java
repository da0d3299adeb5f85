package mind.yushu.com.mindmap.main.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.ui.IntentKeys;
import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.HomeTest;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.TimerDb;
import mind.yushu.com.mindmap.main.edit.mindElementViews.GeneralizationView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.NodeConnectLineView;
import mind.yushu.com.mindmap.main.edit.mindwidget.StatisticsElementView;
import mind.yushu.com.mindmap.main.archive.ArchiveBookCaseActivity;
import mind.yushu.com.mindmap.main.archive.ArchiveMindMapActivity;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;
import mind.yushu.com.mindmap.main.edit.tools.LinkPanel;
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean;
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ConnectMapElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import ui.dialog.TitleMessageDialog;

import static mind.yushu.com.mindmap.main.edit.Editor.find;
import static mind.yushu.com.mindmap.main.edit.Editor.icon;
import static mind.yushu.com.mindmap.main.edit.Editor.menu;
import static mind.yushu.com.mindmap.main.edit.Editor.node;
import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static mind.yushu.com.mindmap.main.edit.Editor.pick;
import static mind.yushu.com.mindmap.main.edit.Editor.root;
import static mind.yushu.com.mindmap.main.edit.Editor.select;
import static mind.yushu.com.mindmap.main.edit.Editor.shown;
import static mind.yushu.com.mindmap.main.edit.Editor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the editor hangs on nodes: copies, summaries, boundaries, links, images, charts, map links. */
@RunWith(RobolectricTestRunner.class)
public class NodeContentTest {

    /** The server stand-in of the tests that sign a user in, stopped after each. */
    private BackendServer server;

    @After
    public void stopServer() {
        if (server == null) return;
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** A sync that a case's editor or map list started ends within that case. */
    @After
    public void letSyncEnd() {
        assertTrue(HomeTest.syncEnded());
    }

    /** A copied topic pastes under another topic; overlay paste puts its text in place. */
    @Test
    public void copiedTopicPastesAndOverlays() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode first = root(activity).children.get(0);
        LineMindTypeNode second = root(activity).children.get(1);
        node(activity, first.value.id).value.textContent.text = "Goals";
        select(activity, first);
        menu(activity, R.string.Mind_Node_Copy);

        select(activity, second);
        menu(activity, R.string.Mind_Node_Stick);
        ((TitleMessageDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        Screen.idle(300);
        LineMindTypeNode pasted = node(activity, second.value.id).children.get(0);
        assertEquals("Goals", pasted.value.textContent.text);

        select(activity, node(activity, root(activity).children.get(2).value.id));
        menu(activity, R.string.Mind_Node_Overlay_Paste);
        assertEquals("Goals", root(activity).children.get(2).value.textContent.text);
    }

    /** A summary, a boundary and a callout are added to the selected topic and drawn. */
    @Test
    public void summaryBoundaryAndCalloutAreAdded() {
        EditMindmapActivity activity = openNewMap(false);
        select(activity, root(activity).children.get(0));
        pick(activity, MindElementType.CONTENT_GENERALIZATION);
        pick(activity, MindElementType.BAOWEI_VIEW);
        pick(activity, MindElementType.EXPLAIN);
        LineMindTypeNodeUnit unit = activity.viewModel.getMainMindNodeUnit();
        assertEquals(1, unit.generalizationMindElementDataDict.size());
        assertEquals(1, unit.encircleMindElementDataDict.size());
        assertEquals(1, unit.explainMindElementDataDict.size());
        assertNotNull(shown(activity.getWindow().getDecorView(), GeneralizationView.class));
    }

    /** A topic is boundaried once: a second boundary on it adds nothing. */
    @Test
    public void secondBoundaryOnATopicAddsNothing() {
        EditMindmapActivity activity = openNewMap(false);
        select(activity, root(activity).children.get(1));
        pick(activity, MindElementType.BAOWEI_VIEW);
        pick(activity, MindElementType.BAOWEI_VIEW);
        assertEquals(1, activity.viewModel.getMainMindNodeUnit().encircleMindElementDataDict.size());
    }

    /** A summary needs a target: with nothing selected none is added and the tip says so. */
    @Test
    public void summaryWithoutTargetAddsNothing() {
        EditMindmapActivity activity = openNewMap(false);
        activity.viewModel.clearSelected();
        pick(activity, MindElementType.CONTENT_GENERALIZATION);
        assertTrue(activity.viewModel.getMainMindNodeUnit().generalizationMindElementDataDict.isEmpty());
        assertNotNull(text(activity.getWindow().getDecorView(), activity.getString(R.string.Global_Add_Target_Tips)));
    }

    /** In relation-line mode the next tapped topic is joined to the selected one by a line. */
    @Test
    public void relationLineJoinsTwoTopics() {
        EditMindmapActivity activity = openNewMap(false);
        select(activity, root(activity).children.get(0));
        pick(activity, MindElementType.NODE_CONNECT_LINE_CURVE);
        select(activity, root(activity).children.get(2));
        assertNotNull(shown(activity.getWindow().getDecorView(), NodeConnectLineView.class));
    }

    /** A link typed in the link panel is put on the topic; an empty entry adds none. */
    @Test
    public void linkPanelPutsTheLinkOnTheTopic() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        menu(activity, R.string.Mind_Style_Add_Link);
        LinkPanel panel = shown(activity.getWindow().getDecorView(), LinkPanel.class);
        Button complete = find(panel, Button.class, b -> activity.getString(R.string.Global_Complete).contentEquals(b.getText()));
        complete.performClick();
        Screen.idle(300);
        assertNull(node(activity, topic.value.id).value.linkElementContent);

        select(activity, node(activity, topic.value.id));
        menu(activity, R.string.Mind_Style_Add_Link);
        panel = shown(activity.getWindow().getDecorView(), LinkPanel.class);
        find(panel, EditText.class, e -> true).setText("https://example.org/plan");
        find(panel, Button.class, b -> activity.getString(R.string.Global_Complete).contentEquals(b.getText())).performClick();
        Screen.idle(300);
        assertEquals("https://example.org/plan", node(activity, topic.value.id).value.linkElementContent.links.get(0));
        assertNotNull(icon(activity.getWindow().getDecorView(), "mind_link_icon"));
    }

    /** A picture chosen in the material library goes on the topic; the menu takes it off again. */
    @Test
    public void materialPictureIsInsertedAndDeleted() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        pick(activity, MindElementType.MATERIAL_LIBRARY);
        ShadowActivity screen = shadowOf(activity);
        Intent library = screen.getNextStartedActivityForResult().intent;
        Intent chosen = new Intent();
        chosen.putExtra("RESULT_MATERIAL_KEY", "material/star.png");
        chosen.putExtra("RESULT_MATERIAL_IMAGE_WIDTH_KEY", 80);
        chosen.putExtra("RESULT_MATERIAL_IMAGE_HEIGHT_KEY", 60);
        screen.receiveResult(library, Activity.RESULT_OK, chosen);
        Screen.idle(300);
        assertEquals("material/star.png", node(activity, topic.value.id).value.imageContent.key);

        select(activity, node(activity, topic.value.id));
        menu(activity, R.string.Global_Delete_Image);
        assertNull(node(activity, topic.value.id).value.imageContent);
    }

    /** After "insert chart" a tap on free canvas places a pie chart with three slices. */
    @Test
    public void insertedChartIsPlacedWhereTapped() {
        EditMindmapActivity activity = openNewMap(false);
        pick(activity, MindElementType.MIND_INSERT);
        long now = SystemClock.uptimeMillis();
        activity.onClickInDrawingBoard(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Screen.idle(500);
        StatisticsElementView chart = shown(activity.getWindow().getDecorView(), StatisticsElementView.class);
        assertNotNull(chart);
        assertEquals(3, chart.data.statisticsContent.cellsData.size());
    }

    /** The map picked in the map list is linked to the selected topic. */
    @Test
    public void pickedMapIsLinkedToTheTopic() {
        long other = StorageManager.get().createMindDetails("Other map");
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        pick(activity, MindElementType.MAP_CONNECT_LINE);
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult list = screen.getNextStartedActivityForResult();
        assertEquals(SelectConnectMapListActivity.class.getName(), list.intent.getComponent().getClassName());

        Intent picked = new Intent();
        picked.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_ID", other);
        screen.receiveResult(list.intent, Activity.RESULT_OK, picked);
        Screen.idle(300);
        assertEquals(other, node(activity, topic.value.id).value.connectMapElementContent.id);
        assertNotNull(icon(activity.getWindow().getDecorView(), "lianxian_map_icon"));
    }

    /** A topic linked to a map of the user's on the server opens that map. */
    @Test
    public void linkedServerMapOpens() throws Exception {
        server = Session.start("8613800004242");
        String linked = Session.map(server, "8613800004242", "Linked plan", "");
        EditMindmapActivity activity = openNewMap(false);
        int topic = root(activity).children.get(0).value.id;
        node(activity, topic).value.connectMapElementContent = new ConnectMapElementContent(-1, linked, 40, 40);
        activity.viewModel.openConnectMapByNode(topic);
        assertTrue(Screen.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchiveMindMapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(linked, opened.getStringExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID"));
    }

    /** A map list closed without a pick links nothing. */
    @Test
    public void mapListClosedWithoutPickLinksNothing() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        pick(activity, MindElementType.MAP_CONNECT_LINE);
        ShadowActivity screen = shadowOf(activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(node(activity, topic.value.id).value.connectMapElementContent);
    }

    /** A book case left without a pick keeps the map list open; a book picked there goes back. */
    @Test
    public void leftBookCaseKeepsTheMapListOpen() {
        EditMindmapActivity activity = openNewMap(false);
        select(activity, root(activity).children.get(0));
        pick(activity, MindElementType.MAP_CONNECT_LINE);
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectConnectMapListActivity list = Robolectric.buildActivity(SelectConnectMapListActivity.class, start).setup().get();
        Intent bookcase = new Intent(list, ArchiveBookCaseActivity.class);
        list.startActivityForResult(bookcase, SelectConnectMapListActivity.Companion.getRequestCodeSelect());
        shadowOf(list).receiveResult(bookcase, Activity.RESULT_CANCELED, null);
        assertFalse(list.isFinishing());

        ArchiveBean book = new ArchiveBean("b1", "", 0, "", "Old notes", 0, false, "sheet-9", 0, new ArrayList<>(), false, 0, 0);
        shadowOf(list).receiveResult(bookcase, SelectConnectMapListActivity.Companion.getRequestCodeImport(), new Intent().putExtra(IntentKeys.getObjectKey(), book));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("sheet-9", shadowOf(list).getResultIntent().getStringExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID"));
    }

    /** A free user whose map passes the notify limit gets the floating window; closing it hides it. */
    @Test
    public void freeUserPastTheNodeNoticeSeesTheFloatingWindow() {
        EditMindmapActivity activity = openNewMap(false);
        new GlobalConfigResponse(0, "", "", "", false, 0, 0, false, 3, 0, 0, "", "", 0, false, "", false).save();
        Screen.idle(2000);
        View close = activity.findViewById(R.id.guide_close);
        assertNotNull(close);
        assertTrue(close.isShown());
        close.performClick();
        assertTrue(TimerDb.getValue(TimerDb.floatingWindowtTime) > 0);
        assertFalse(close.isShown());
    }

    /** An edit that takes the user past the storage quota is refused, and the editor warns that the space is full. */
    @Test
    public void editPastTheQuotaWarnsSpaceFull() throws Exception {
        server = Session.start("8613800004343");
        // A sync an earlier editor started ends first: the sync manager runs one at a time.
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return HomeTest.syncIdle();
        }));
        EditMindmapActivity activity = openNewMap(false);
        // The new map's first save syncs it to the server.
        Screen.idle(1600);
        assertTrue(Screen.waitUntil(() -> !activity.viewModel.getMindServerId().isEmpty()));
        String mapId = activity.viewModel.getMindServerId();
        String saved = Session.content(server, mapId);
        server.store().storageQuota = saved.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        // The sync sends a change made more than 2 s after the map's last upload.
        Thread.sleep(2100);
        select(activity, root(activity).children.get(0));
        activity.viewModel.addChildMindElement(true, "One topic more");
        assertTrue(Screen.waitUntil(() -> {
            Screen.idle(100);
            return ShadowDialog.getLatestDialog() != null && Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    activity.getString(R.string.store_space_full_warning)) != null;
        }));
        assertEquals(saved, Session.content(server, mapId));
    }
}
