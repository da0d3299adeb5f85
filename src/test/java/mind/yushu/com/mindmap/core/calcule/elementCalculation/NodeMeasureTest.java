package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

/** A node's size follows its content. */
@RunWith(RobolectricTestRunner.class)
public class NodeMeasureTest {

    private static MindElementData measured(String text) {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        LineMindTypeNode node = unit.addChildMindElement(unit.rootTreeNode.value.id);
        node.value.textContent.text = text;
        new MindElementCalculation(node.value).caluleText().calcule(NodeLayoutType.LAYOUT_RIGHT);
        return node.value;
    }

    @Test
    public void longerTextMakesAWiderNodeAndASecondLineATallerOne() {
        MindElementData shortText = measured("Plan");
        MindElementData longText = measured("Plan the whole trip");
        MindElementData twoLines = measured("Plan\ntrip");
        assertTrue(longText.width > shortText.width);
        assertTrue(twoLines.height > shortText.height);
    }

    @Test
    public void theOutlineGivesTheMainSubjectAPositiveTextWidth() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.rootTreeNode.value.textContent.text = "Trip";
        new OutlineMindElementCalculation(unit.rootTreeNode.value).caluleText();
        assertTrue(unit.rootTreeNode.value.textContent.width > 0);
    }
}
