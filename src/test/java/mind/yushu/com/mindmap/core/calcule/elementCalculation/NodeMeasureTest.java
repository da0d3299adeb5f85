/*
 * Measures nodes of a line map. Each case adds one child under a fresh root and sets its content.
 * MindElementCalculation.caluleText then sizes the text, and a layout calculation places the text,
 * image and icons inside the node. The asserts compare positions and sizes on the node's data, so
 * caluleText always runs before the combined calculation that reads the text size.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LinkElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RemarksElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;

/** A node's size follows its content. */
@RunWith(RobolectricTestRunner.class)
public class NodeMeasureTest {

    private static MindElementData measured(String text) {
        // Each call builds its own unit, so the three measured nodes in the first test do not
        // share a map.
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        LineMindTypeNode node = unit.addChildMindElement(unit.rootTreeNode.value.id);
        node.value.textContent.text = text;
        // caluleText sizes the text, and calcule with LAYOUT_RIGHT sets the node's width and
        // height from it.
        new MindElementCalculation(node.value).caluleText().calcule(NodeLayoutType.LAYOUT_RIGHT);
        return node.value;
    }

    @Test
    public void longerTextMakesAWiderNodeAndASecondLineATallerOne() {
        MindElementData shortText = measured("Plan");
        MindElementData longText = measured("Plan the whole trip");
        // The "\n" forces a second line, so the height grows even though the text is shorter than
        // "Plan the whole trip".
        MindElementData twoLines = measured("Plan\ntrip");
        assertTrue(longText.width > shortText.width);
        assertTrue(twoLines.height > shortText.height);
    }

    /** The image keeps as far from the right edge as the text from the left, plus iconMargin. */
    @Test
    public void aRightImageBesideALinkAndRemarksSitsInsideTheNodesMargin() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        MindElementData data = unit.addChildMindElement(unit.rootTreeNode.value.id).value;
        data.textContent.text = "Plan";
        data.mindElementShape = MindElementShapeType.Corner;
        // A 40 × 40 image to the right of the text, with a link and remarks as well, in a node of
        // the Corner shape.
        data.imageContent = new ImageContent("photo", 40, 40);
        data.imageContent.layoutType = ImageLayoutType.LAYOUT_RIGHT;
        data.linkElementContent = new LinkElementContent(new ArrayList<>(Arrays.asList("https://example.com")), 0, 0);
        data.remarksElementContent = new RemarksElementContent("Book early", 0, 0);
        // Sizes the text first, because the calculation below reads that size to place the image
        // and icons.
        new MindElementCalculation(data).caluleText();
        TextAndImageAndLinkAndRemarksCalculation calculation = new TextAndImageAndLinkAndRemarksCalculation(data, NodeLayoutType.LAYOUT_RIGHT);
        calculation.calculate();

        assertTrue(data.textContent.x > 0);
        // The image ends at width − text x − iconMargin; for example, width 200, text x 12 and
        // iconMargin 6 end the image at x 182.
        assertEquals(data.width - data.textContent.x - calculation.iconMargin, data.imageContent.x + data.imageContent.width);
        // The image is centred vertically with integer division; for example, a height of 80 and
        // an image of 40 give y 20.
        assertEquals((data.height - data.imageContent.height) / 2, data.imageContent.y);
    }

    /**
     * Shared by the task and formula cases: a 40 × 40 image above the text "Plan", with remarks,
     * and no sizes computed yet.
     */
    private static MindElementData topImageWithRemarks() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        MindElementData data = unit.addChildMindElement(unit.rootTreeNode.value.id).value;
        data.textContent.text = "Plan";
        data.imageContent = new ImageContent("photo", 40, 40);
        data.imageContent.layoutType = ImageLayoutType.LAYOUT_TOP;
        data.remarksElementContent = new RemarksElementContent("Book early", 0, 0);
        return data;
    }

    /** With a task, the top image keeps iconSpace above the text, as without one. */
    @Test
    public void aTopImageBesideRemarksAndATaskKeepsIconSpaceAboveTheText() {
        MindElementData data = topImageWithRemarks();
        data.taskContent = new TaskContent();
        // A task with a start time of 0 is added next to the image and remarks.
        data.taskContent.startTime = 0;
        new MindElementCalculation(data).caluleText();
        TextAndImageAndRemarksAndTaskCalculation calculation = new TextAndImageAndRemarksAndTaskCalculation(data, NodeLayoutType.LAYOUT_RIGHT);
        calculation.calculate();

        // The text starts iconSpace below the image; for example, image y 10, height 40 and
        // iconSpace 8 put the text at y 58.
        assertEquals(data.imageContent.y + data.imageContent.height + calculation.iconSpace, data.textContent.y);
    }

    /** With a formula, the top image keeps iconSpace above the text, as without one. */
    @Test
    public void aTopImageBesideRemarksAndAFormulaKeepsIconSpaceAboveTheText() {
        MindElementData data = topImageWithRemarks();
        data.latexContent = new LatexContent();
        // The formula text is "x^2".
        data.latexContent.text = "x^2";
        new MindElementCalculation(data).caluleText();
        TextAndImageAndRemarksAndLatexCalculation calculation = new TextAndImageAndRemarksAndLatexCalculation(data, NodeLayoutType.LAYOUT_RIGHT);
        calculation.calculate();

        assertEquals(data.imageContent.y + data.imageContent.height + calculation.iconSpace, data.textContent.y);
    }

    @Test
    public void theOutlineGivesTheMainSubjectAPositiveTextWidth() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Trip";
        // The outline calculation measures the root's text on its own; a width above 0 shows that
        // "Trip" was measured.
        new OutlineMindElementCalculation(unit.rootTreeNode.value).caluleText();
        assertTrue(unit.rootTreeNode.value.textContent.width > 0);
    }
}
