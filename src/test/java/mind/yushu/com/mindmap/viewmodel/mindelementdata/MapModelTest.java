/*
 * Drives LineMindTypeNodeUnit and TimeMindTypeNodeUnit through add, remove, encircle and stick
 * calls, then checks the tree, the dictionaries and the colours that result. A delegate lambda is
 * set on each unit before nodes are removed. The first test records the ids the delegate is
 * handed, to show that removing a node reports its whole branch. Layout runs only in the timeline
 * test, where the dots exist only after refreshLayout.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

/** The node tree grows and shrinks the way the editor's commands ask. */
@RunWith(RobolectricTestRunner.class)
public class MapModelTest {

    @Test
    public void childrenJoinTheTreeSiblingsAboveAndRemovingANodeTakesItsBranch() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        List<Integer> removedViews = new ArrayList<>();
        // The delegate is handed element data as views are removed; collecting the ids lets the
        // test see both a and its child a1 reported.
        unit.delegate = data -> removedViews.add(data.id);
        unit.createRootNode();
        LineMindTypeNode root = unit.rootTreeNode;
        LineMindTypeNode a = unit.addChildMindElement(root.value.id);
        LineMindTypeNode b = unit.addBrotherMindElement(a.value.id);
        LineMindTypeNode a1 = unit.addChildMindElement(a.value.id);
        assertEquals(2, root.children.size());
        // addBrotherMindElement on a puts the new node ahead of a among the root's children, so b
        // sits at index 0.
        assertSame(b, root.children.get(0));
        assertEquals(a.value.id, a1.value.parentNodeId);
        assertEquals(a.value.level + 1, a1.value.level);

        unit.removeElementNode(a.value.id);
        assertEquals(1, root.children.size());
        // getNodeById gives an empty node, not null, once an id is gone, so isEmpty can be called
        // on it directly.
        assertTrue(unit.getNodeById(a1.value.id).isEmpty());
        assertTrue(removedViews.contains(a.value.id) && removedViews.contains(a1.value.id));
        // Adding a child under a removed id also gives an empty node instead of throwing.
        assertTrue(unit.addChildMindElement(a.value.id).isEmpty());
    }

    @Test
    public void removingATopicDropsEveryEncircleAroundOnlyIt() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.delegate = data -> { };
        unit.createRootNode();
        LineMindTypeNode a = unit.addChildMindElement(unit.rootTreeNode.value.id);
        unit.setEncircleNodes(a.value.id);
        // Encircling a twice leaves two encircles around a alone, and removing a must clear both
        // of them.
        unit.setEncircleNodes(a.value.id);

        unit.removeElementNode(a.value.id);
        assertTrue(unit.encircleMindElementDataDict.isEmpty());
    }

    @Test
    public void aSubtopicMovedUnderTheRootGetsABackgroundItsTextReadsOn() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.delegate = data -> { };
        unit.createRootNode();
        LineMindTypeNode a = unit.addChildMindElement(unit.rootTreeNode.value.id);
        LineMindTypeNode light = unit.addChildMindElement(a.value.id);
        LineMindTypeNode dark = unit.addChildMindElement(a.value.id);
        light.value.textContent.textColor = 0xffffff;
        dark.value.textContent.textColor = 0x333333;
        light.value.backgroundColor = ThemeColors.CLEAR;
        dark.value.backgroundColor = ThemeColors.CLEAR;

        // stickNode moves the node under the root and returns it; a CLEAR background is replaced
        // by a colour the text reads on, so white text gets 0x333333 and dark text gets 0xffffff.
        assertEquals(0x333333, unit.rootTreeNode.stickNode(light).value.backgroundColor);
        assertEquals(0xffffff, unit.rootTreeNode.stickNode(dark).value.backgroundColor);
    }

    @Test
    public void deletingATimeNodeRemovesItsOwnDot() {
        TimeMindTypeNodeUnit unit = new TimeMindTypeNodeUnit();
        unit.delegate = data -> { };
        unit.creatTitle();
        // The dots are filled only by a layout pass; the second dot's targetId is a key into
        // mainMindElementDataDict.
        unit.refreshLayout(false, new SettingData());
        int second = unit.baseLine.timeLineContent.dots.get(1).targetId;

        // Removal goes by the id of that node's title element, not by the dot's target key.
        unit.removeElementNode(unit.mainMindElementDataDict.get(second).title.id);
        assertEquals(1, unit.baseLine.timeLineContent.dots.size());
        // The remaining dot must point at another node, which shows that the removed node's own
        // dot went and not some other dot.
        assertNotEquals(second, unit.baseLine.timeLineContent.dots.get(0).targetId);
    }
}
