/*
 * Finds the map elements whose frames overlap a selection rectangle. setData stores the current
 * map structures. Each hit call then walks them in a fixed order: main tree, free trees,
 * double-bubble nodes, then the time-line title and nodes. Results come out in that order. An
 * element that is null, empty, hidden or already collected is skipped, so an element reached twice
 * is listed once.
 */
package mind.yushu.com.mindmap.core.calcule;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

/**
 * Collects every visible node whose frame overlaps a selection rectangle: the main tree with its
 * summaries and floating notes, the free trees, the double-bubble nodes and the time-line nodes.
 */
public class CalculSelectedNodesByRect {

    private LineMindTypeNodeUnit mainMindNodeUnit;
    private List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    private Map<Integer, MindElementData> nodeConnectLineDataDict;
    private TimeMindTypeNodeUnit timeMindTypeNodeUnit;
    private DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit;

    public void setData(LineMindTypeNodeUnit mainMindNodeUnit, List<LineMindTypeNodeUnit> freeNodes,
                        Map<Integer, MindElementData> nodeConnectLineDataDict,
                        TimeMindTypeNodeUnit timeMindTypeNodeUnit,
                        DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit) {
        this.mainMindNodeUnit = mainMindNodeUnit;
        // A null free-tree list becomes an empty one, so hit can loop over it without a check. The
        // other units may stay null, and each is checked where it is used.
        this.freeNodes = freeNodes == null ? new ArrayList<LineMindTypeNodeUnit>() : freeNodes;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
    }

    /**
     * Returns an empty list for a null rectangle. Example: with rect (0,0,100,100), a node at
     * x=90, y=50 with width 40 and height 20 gets the frame (90,50,130,70). That frame overlaps
     * the rectangle, so the node is added.
     */
    public List<MindElementData> hit(Rect rect) {
        List<MindElementData> hits = new ArrayList<>();
        if (rect == null) {
            return hits;
        }
        addUnit(hits, rect, mainMindNodeUnit);
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            addUnit(hits, rect, freeNode);
        }
        if (doubleBubbleMindNodeUnit != null) {
            for (LineMindTypeNode node : doubleBubbleMindNodeUnit.mainMindElementDataDict.values()) {
                add(hits, rect, node.value);
            }
        }
        if (timeMindTypeNodeUnit != null) {
            add(hits, rect, timeMindTypeNodeUnit.title);
            for (TimeMindTypeNode node : timeMindTypeNodeUnit.mainMindElementDataDict.values()) {
                add(hits, rect, node.head);
                add(hits, rect, node.title);
                add(hits, rect, node.desc);
            }
        }
        return hits;
    }

    private void addUnit(List<MindElementData> hits, Rect rect, LineMindTypeNodeUnit unit) {
        if (unit == null) {
            return;
        }
        for (LineMindTypeNode node : unit.mainMindElementDataDict.values()) {
            add(hits, rect, node.value);
        }
        // Summary (generalization) nodes are checked as well as the tree nodes.
        for (LineMindTypeNode node : unit.generalizationMindElementDataDict.values()) {
            add(hits, rect, node.value);
        }
        // These entries are element data directly, not nodes, so they are passed without
        // unwrapping.
        for (MindElementData data : unit.explainMindElementDataDict.values()) {
            add(hits, rect, data);
        }
    }

    private void add(List<MindElementData> hits, Rect rect, MindElementData data) {
        if (data == null || data.isEmpty() || data.isHidden || hits.contains(data)) {
            return;
        }
        // Rect.intersects needs an overlap of positive area. A frame that only touches the
        // rectangle's edge, for example a left edge of 100 against a rectangle right edge of 100,
        // is not selected.
        if (Rect.intersects(rect, new Rect(data.x, data.y, data.x + data.width, data.y + data.height))) {
            hits.add(data);
        }
    }
}
