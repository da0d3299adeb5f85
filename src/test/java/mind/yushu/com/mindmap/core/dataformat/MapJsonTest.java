/*
 * Round-trips a map through MindDateFormat: a LineMindTypeNodeUnit with a root, and sometimes a
 * child, is serialised with setDatas(...).toJSONString(), parsed back with
 * MindDateFormat.format(json, true), and its texts, layout and colour are compared. A further case
 * checks that text that is not a map gives a format whose rootNode is null instead of an
 * exception. Before each test a fixed ANDROID_ID is stored.
 */
package mind.yushu.com.mindmap.core.dataformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;

/** A map goes to JSON and comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class MapJsonTest {

    @Before
    public void deviceId() {
        // Puts a fixed device id into the Robolectric secure settings so that it is present for
        // any code under test that reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "t1device");
    }

    @Test
    public void aSavedMapLoadsBackWithItsTextsAndLayout() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Trip";
        // addChildMindElement takes the parent's id and returns the new node, which the test then
        // names.
        LineMindTypeNode child = unit.addChildMindElement(unit.rootTreeNode.value.id);
        child.value.textContent.text = "Tickets";
        // The second argument carries every node's data from lineMindElementDataDict; the other
        // five lists stay empty here, and setLayout is chained before serialising.
        String json = new MindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(unit.lineMindElementDataDict.values()),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>())
                .setLayout(NodeLayoutType.LAYOUT_LEFT, LineLayout.CURVE_LINE).toJSONString();

        MindDateFormat again = MindDateFormat.format(json, true);
        // The layout set with setLayout comes back in globalLayout.
        assertEquals(NodeLayoutType.LAYOUT_LEFT, again.globalLayout);
        assertEquals("Trip", again.rootNode.value.textContent.text);
        // The child must reload as the first child of the reloaded root.
        assertEquals("Tickets", again.rootNode.children.get(0).value.textContent.text);
    }

    @Test
    public void aFreeNodeWithoutRootKeepsTheMap() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Trip";
        ArrayList<MindDateFormat> free = new ArrayList<>();
        free.add(new MindDateFormat());
        // The one extra MindDateFormat in the fifth list has no root node; the main root must
        // still load from the JSON.
        String json = new MindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), free, new ArrayList<>(), new ArrayList<>()).toJSONString();

        assertEquals("Trip", MindDateFormat.format(json, true).rootNode.value.textContent.text);
    }

    @Test
    public void aTranslucentNodeColourLoadsBackUnchanged() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        // 0x80FF0001 has its top bit set, so as a Java int it is negative; the assertion needs the
        // same int back, alpha byte and sign included.
        unit.rootTreeNode.value.backgroundColor = 0x80FF0001;
        String json = new MindDateFormat().setDatas(unit.rootTreeNode, new ArrayList<>(unit.lineMindElementDataDict.values()),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()).toJSONString();

        assertEquals(0x80FF0001, MindDateFormat.format(json, true).rootNode.value.backgroundColor);
    }

    @Test
    public void textThatIsNoMapGivesAnEmptyFormat() {
        // Both plain text and an empty JSON object must give a format with no root node.
        assertNull(MindDateFormat.format("not a map", true).rootNode);
        assertNull(MindDateFormat.format("{}", true).rootNode);
    }
}
