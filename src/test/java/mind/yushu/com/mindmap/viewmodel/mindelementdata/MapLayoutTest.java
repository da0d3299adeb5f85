/*
 * Builds small maps through the node-unit classes and reads node positions from the x, y, width
 * and height fields after refreshLayout. The tests cover right, left and tree layouts, a double
 * bubble map whose second root is removed, summary braces across a second pass, ladder and S
 * timelines, and an encircle that has no line content. The map helper returns a line map with a
 * root and two children that has already been laid out once. Tests that change something call
 * refreshLayout again and compare against values from the first pass.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;

/** The layout engine places a map's nodes the way its layout says. */
@RunWith(RobolectricTestRunner.class)
public class MapLayoutTest {

    /**
     * The layout is set first, then the root is created, then two children are added under the
     * root's id, and a single layout pass runs, so callers get nodes that already have positions.
     */
    private static LineMindTypeNodeUnit map(NodeLayoutType layout) {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.setElementLayout(layout, true);
        unit.createRootNode();
        int root = unit.rootTreeNode.value.id;
        unit.addChildMindElement(root);
        unit.addChildMindElement(root);
        unit.refreshLayout(false, new SettingData());
        return unit;
    }

    @Test
    public void rightLayoutPutsBranchesRightOfTheRootOneBelowTheOther() {
        LineMindTypeNodeUnit unit = map(NodeLayoutType.LAYOUT_RIGHT);
        MindElementData root = unit.rootTreeNode.value;
        MindElementData a = unit.rootTreeNode.children.get(0).value;
        MindElementData b = unit.rootTreeNode.children.get(1).value;
        // The comparison is strict, so a branch touching the root's right edge fails: with the
        // root at x 100 and width 80, a.x must exceed 180.
        assertTrue(a.x > root.x + root.width);
        assertEquals(a.x, b.x);
        // The >= lets the second branch start exactly at the first branch's bottom edge but not
        // overlap it.
        assertTrue(b.y >= a.y + a.height);
    }

    @Test
    public void doubleBubbleWithoutASecondRootIsLaidOut() {
        DoubleBubbleMindNodeUnit unit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
        unit.createRootNode();
        // The second root is cleared after creation, so the pass runs with one root only; the test
        // needs refreshLayout to finish and place the child.
        unit.rootTreeBrotherNode = null;
        unit.addChildMindElement(unit.rootTreeNode.value.id);
        unit.refreshLayout(false, new SettingData());
        // x > 0 only shows that the child was moved off the origin.
        assertTrue(unit.rootTreeNode.children.get(0).value.x > 0);
    }

    @Test
    public void summaryBraceKeepsItsIdAndColourWhenTheMapIsLaidOutAgain() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.setElementLayout(NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT, true);
        unit.createRootNode();
        unit.addChildMindElement(unit.rootTreeNode.value.id);
        unit.addGeneralizationContent(unit.rootTreeNode.children.get(0).value.id);
        unit.refreshLayout(true, new SettingData());
        // Takes the one brace made for the single child; the size check at the end confirms that
        // the second pass added no other brace.
        MindElementData brace = unit.generalizationLineMindElementDataDict.values().iterator().next();
        int id = brace.id;
        // The brace is changed between passes, and the second pass is checked for leaving its id
        // and this colour as they are.
        brace.lineContent.color = 0x123456;
        unit.refreshLayout(false, new SettingData());
        assertEquals(id, brace.id);
        assertEquals(0x123456, brace.lineContent.color);
        assertEquals(1, unit.generalizationLineMindElementDataDict.size());
    }

    @Test
    public void ladderTimelineDotsSitUnderTheirOwnNodes() {
        TimeMindTypeNodeUnit unit = new TimeMindTypeNodeUnit();
        unit.creatTitle();
        unit.setElementLayout(NodeLayoutType.LAYOUT_LADDER);
        // Adds one more time node beside the top one, so the loop below checks more than the
        // starting dots.
        unit.addBrotherMindElement(unit.getTopTimeNode().id);
        unit.refreshLayout(false, new SettingData());
        for (TimeDotElementContent dot : unit.baseLine.timeLineContent.dots) {
            MindElementData title = unit.mainMindElementDataDict.get(dot.targetId).title;
            // A dot's x is measured from the base line, so baseLine.x + dot.x is its page
            // position, which must equal the centre of its node's title; a title at x 200 with
            // width 60 needs 230.
            assertEquals(title.x + title.width / 2, unit.baseLine.x + dot.x);
        }
    }

    @Test
    public void newSTimelineGetsABaseLineAsWideAsItsRow() {
        TimeMindTypeNodeUnit unit = new TimeMindTypeNodeUnit();
        unit.creatTitle();
        unit.setElementLayout(NodeLayoutType.LAYOUT_HORIZONTAL_S);
        unit.refreshLayout(false, new SettingData());
        for (TimeMindTypeNode node : unit.mainMindElementDataDict.values()) {
            // Each title's right edge must fall at or before the base line's right end, so the
            // line spans the whole row.
            assertTrue(node.title.x + node.title.width <= unit.baseLine.x + unit.baseLine.width);
        }
    }

    @Test
    public void encircleWithoutLineContentDoesNotDropAnotherEncirclesMargin() {
        LineMindTypeNodeUnit unit = map(NodeLayoutType.LAYOUT_TREE_RIGHT);
        MindElementData second = unit.rootTreeNode.children.get(1).value;
        // The second child is encircled and laid out again, so its y already includes the
        // encircle's effect before the bare element is added.
        unit.setEncircleNodes(second.id);
        unit.refreshLayout(false, new SettingData());
        int y = second.y;
        MindElementData bare = new MindElementData();
        bare.type = MindElementType.BAOWEI_VIEW;
        // A bare BAOWEI_VIEW element with no line content is stored at key 0 of the encircle
        // dictionary; the next pass must not change the real encircle's effect on second.y.
        unit.encircleMindElementDataDict.put(0, bare);
        unit.refreshLayout(false, new SettingData());
        assertEquals(y, second.y);
    }

    @Test
    public void leftLayoutPutsBranchesLeftOfTheRoot() {
        LineMindTypeNodeUnit unit = map(NodeLayoutType.LAYOUT_LEFT);
        MindElementData root = unit.rootTreeNode.value;
        for (LineMindTypeNode child : unit.rootTreeNode.children) {
            // Each child's right edge must lie strictly left of the root's x, the mirror of the
            // right-layout check.
            assertTrue(child.value.x + child.value.width < root.x);
        }
    }
}
