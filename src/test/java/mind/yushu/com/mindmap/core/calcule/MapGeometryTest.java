/*
 * Builds a small line map and checks two calculations against it: MindElementHitCalculation, which
 * finds the element at a point, and MindNodeConutCalculation, which counts nodes. Both take the
 * map unit, an empty list and an empty map, plus two further units, through setData.
 */
package mind.yushu.com.mindmap.core.calcule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

/** Touches find the node under them, and the map's nodes are counted. */
@RunWith(RobolectricTestRunner.class)
public class MapGeometryTest {

    private static LineMindTypeNodeUnit laidOutMap() {
        // The map has a root and two children. refreshLayout with a default SettingData gives the
        // nodes the positions and sizes that the hit test reads.
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        unit.createRootNode();
        unit.addChildMindElement(unit.rootTreeNode.value.id);
        unit.addChildMindElement(unit.rootTreeNode.value.id);
        unit.refreshLayout(false, new SettingData());
        return unit;
    }

    @Test
    public void aTouchOnANodeHitsItAndOneOnBlankSpaceHitsNothing() {
        LineMindTypeNodeUnit unit = laidOutMap();
        MindElementHitCalculation hits = new MindElementHitCalculation();
        hits.setData(unit, new ArrayList<>(), new HashMap<>(), new TimeMindTypeNodeUnit(),
                new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0));
        MindElementData second = unit.rootTreeNode.children.get(1).value;
        // The centre of the second child is x + width / 2, y + height / 2; for example, a node at
        // x 100 with width 80 gives 140.
        Point inside = new Point(second.x + second.width / 2, second.y + second.height / 2);
        assertEquals(second.id, hits.hit(inside).id);
        // A point far outside the map gives an element that reports isEmpty, not null.
        assertTrue(hits.hit(new Point(-10000, -10000)).isEmpty());
    }

    @Test
    public void aTouchBesideAnEncircleWithoutLineContentHitsNothing() {
        LineMindTypeNodeUnit unit = laidOutMap();
        MindElementData encircle = new MindElementData();
        // An encircle with id 900 and no line content is added to the map's encircle dictionary. A
        // touch on blank space must still hit nothing.
        encircle.id = 900;
        encircle.type = MindElementType.BAOWEI_VIEW;
        unit.encircleMindElementDataDict.put(encircle.id, encircle);
        MindElementHitCalculation hits = new MindElementHitCalculation();
        hits.setData(unit, new ArrayList<>(), new HashMap<>(), new TimeMindTypeNodeUnit(),
                new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0));
        assertTrue(hits.hit(new Point(-10000, -10000)).isEmpty());
    }

    @Test
    public void countingTakesEveryNodeOfTheMap() {
        MindNodeConutCalculation count = new MindNodeConutCalculation();
        // Before setData the count is 0. After it the root and its two children give 3; the last
        // two units are passed as null.
        assertEquals(0, count.getConut());
        count.setData(laidOutMap(), new ArrayList<>(), new HashMap<>(), null, null);
        assertEquals(3, count.getConut());
    }
}
