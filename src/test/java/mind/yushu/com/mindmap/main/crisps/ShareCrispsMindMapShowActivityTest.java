/*
 * Robolectric tests for the viewer of a community map, run against a backend started for each test
 * with a second signed-in account as the map's author. Each test seeds a shared map through
 * Shares, builds the feed tab, clicks the map's card and builds the viewer from the intent that
 * click recorded, so the path from feed to viewer is taken as a user would. Assertions then read
 * the viewer's view model or ask the server whether a like, a collect or a copy reached it. The
 * button helper relies on the viewer placing its round buttons after the author's name under one
 * parent.
 */
package mind.yushu.com.mindmap.main.crisps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.BackendServer;
import backend.Session;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A community map opened from the Crisps feed: its viewer, like, collect and use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ShareCrispsMindMapShowActivityTest {

    private BackendServer server;
    /**
     * The account that publishes the shared maps; the viewing user is the one Session.start signs
     * in, and the author's username is what the viewer is searched for.
     */
    private Accounts author;

    @Before
    public void start() throws Exception {
        server = Session.start("8613800138000");
        author = Accounts.signIn(server, "8613900139000");
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the server root system property after the server stops keeps its value from
        // reaching tests that run later in the same JVM.
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** Taps the map's card in the feed and opens the viewer that the tap starts. */
    private ShareCrispsMindMapShowActivity open(String title) {
        // The feed tab is set up in full so its list fetches from the server; the wait below polls
        // until the seeded title appears.
        Activity tab = Robolectric.buildActivity(CrispsMainTabActivity.class).setup().get();
        View list = tab.findViewById(R.id.refresh_recycle_crisps);
        assertTrue(Screen.waitUntil(() -> Screen.findText(list, title) != null));
        View card = Screen.findText(list, title);
        // Climbs from the title text to the card container with id cl_mind_crisps_content, because
        // the click listener is tested on that card.
        while (card.getId() != R.id.cl_mind_crisps_content) {
            card = (View) card.getParent();
        }
        card.performClick();
        // Robolectric only records the started activity, so the test waits for the intent, checks
        // that it names the viewer, and builds the viewer from it by hand.
        assertTrue(Screen.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareCrispsMindMapShowActivity.class.getName(), intent.getComponent().getClassName());
        ShareCrispsMindMapShowActivity viewer = Robolectric.buildActivity(ShareCrispsMindMapShowActivity.class, intent).setup().get();
        Screen.idle(500);
        return viewer;
    }

    /** The viewer's round buttons after the author's name, in the order it adds them: collect, like, comment. */
    private MindButton button(Activity viewer, int index) {
        // The search starts at the name's own index in its parent, so MindButtons placed before
        // the name are not counted; an index past the buttons found throws
        // IndexOutOfBoundsException.
        View name = Screen.findText(viewer.getWindow().getDecorView(), author.username);
        android.view.ViewGroup root = (android.view.ViewGroup) name.getParent();
        java.util.List<MindButton> buttons = new java.util.ArrayList<>();
        for (int i = root.indexOfChild(name); i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof MindButton) {
                buttons.add((MindButton) root.getChildAt(i));
            }
        }
        return buttons.get(index);
    }

    /** The viewer shows the map and its author; like and collect reach the server. */
    @Test
    public void viewsLikesAndCollects() {
        String crisp = Shares.crisp(server, author, "Trip plan", true);
        // A one-node line map is built locally and serialized with MindDateFormat; the empty lists
        // fill the other element kinds the format takes, and the root text "Trip" is what the
        // viewer is later expected to show.
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Trip";
        Shares.content(server, crisp, new MindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(unit.lineMindElementDataDict.values()),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>())
                .setLayout(NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE).toJSONString(), MindType.LINE_MAP.getValue());
        ShareCrispsMindMapShowActivity viewer = open("Trip plan");
        // The content loads asynchronously, so the root node's text in the view model is polled
        // until it equals the seeded "Trip".
        assertTrue(Screen.waitUntil(() -> "Trip".equals(viewer.getViewModel().getRootSelectedNode().textContent.text)));
        assertNotNull(Screen.findText(viewer.getWindow().getDecorView(), author.username));
        // Server checks use the viewing user's id from MindMe, not the author's.
        String me = MindMe.get().getUserId();

        // Index 1 and index 0 pick like and collect by their place after the name; each click is
        // checked on the server by polling, since the request completes asynchronously.
        button(viewer, 1).performClick(); // like
        assertTrue(Screen.waitUntil(() -> Shares.voted(server, crisp, me)));
        button(viewer, 0).performClick(); // collect
        assertTrue(Screen.waitUntil(() -> Shares.collected(server, crisp, me)));
    }

    /** A double bubble map from the feed shows its content in the viewer. */
    @Test
    public void viewsADoubleBubbleMap() {
        String crisp = Shares.crisp(server, author, "Cats and dogs", true);
        DoubleBubbleMindNodeUnit unit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Cats";
        // The double bubble format also takes the root's brother node and the common ground
        // elements, both passed from the unit as built.
        Shares.content(server, crisp, new DoubleBubbleMindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(unit.lineMindElementDataDict.values()),
                new ArrayList<>(), unit.rootTreeBrotherNode, unit.commonGroundMindElementDatas)
                .setLayout(NodeLayoutType.LAYOUT_DOUBLE_BUBBLE, LineLayout.CURVE_LINE).toJSONString(), MindType.DOUBLE_BUBBLE_MAP.getValue());
        ShareCrispsMindMapShowActivity viewer = open("Cats and dogs");
        // The textContent null check keeps the poll from throwing while the root is still being
        // filled in.
        assertTrue(Screen.waitUntil(() -> viewer.getViewModel().getRootSelectedNode().textContent != null
                && "Cats".equals(viewer.getViewModel().getRootSelectedNode().textContent.text)));
    }

    /** A map its author lets others use is copied into my maps and opened in the editor. */
    @Test
    public void usesAMapAsTemplate() {
        // A price of 0 lets the copy go through; pricedMapNeedsMbeans passes 5 to get the refusal.
        Shares.usable(server, Shares.crisp(server, author, "Trip plan", true), 0);
        ShareCrispsMindMapShowActivity viewer = open("Trip plan");
        // The use button is found by its label text, so a label change breaks the lookup.
        Button use = (Button) Screen.findText(viewer.getWindow().getDecorView(), viewer.getString(R.string.Template_Mind_Quote_Title));
        use.performClick();
        assertTrue(Screen.waitUntil(viewer::isFinishing));
        // The copy is checked under the viewing user on the server, and the editor must be the
        // next activity the viewer started.
        assertTrue(Shares.mapNames(server, MindMe.get().getUserId()).contains("Trip plan"));
        assertEquals(EditMindmapActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    /** A map priced above my M-beans is not copied: the upgrade prompt shows and the viewer stays. */
    @Test
    public void pricedMapNeedsMbeans() {
        // The same map marked usable at a price of 5, so the copy is refused.
        Shares.usable(server, Shares.crisp(server, author, "Trip plan", true), 5);
        ShareCrispsMindMapShowActivity viewer = open("Trip plan");
        Screen.findText(viewer.getWindow().getDecorView(), viewer.getString(R.string.Template_Mind_Quote_Title)).performClick();
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The prompt is identified by the text of its tv_dialog_message view matching
        // Mind_Upgrade_General_Tips.
        assertEquals(viewer.getString(R.string.Mind_Upgrade_General_Tips), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        assertFalse(viewer.isFinishing());
        // The viewer staying open and no "Trip plan" in the user's maps show nothing was copied.
        assertFalse(Shares.mapNames(server, MindMe.get().getUserId()).contains("Trip plan"));
    }
}
