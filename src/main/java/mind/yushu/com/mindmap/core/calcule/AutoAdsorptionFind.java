/*
 * Snaps a moved mind-map element into alignment with nearby nodes. setData supplies the node units
 * to scan; findAndChange then walks the main unit's nodes and generalizations, the double-bubble
 * unit's nodes and every free unit's nodes and generalizations. For each of six lines (left, top,
 * right and bottom edges and the two centre lines) the check helpers keep the closest node within
 * MaxDeviationValue, and findAndChange then rewrites the element's x and y in place to match at
 * most one line per axis.
 */
package mind.yushu.com.mindmap.core.calcule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

import app.ui2.AppUiUtils;

public class AutoAdsorptionFind {
    /**
     * These default units serve only until setData replaces them.
     */
    DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    /**
     * Snap threshold: a line aligns only when its offset is strictly under 10 dp converted to
     * pixels, fixed when the object is built.
     */
    int MaxDeviationValue = AppUiUtils.dpToPx(10.0f);
    /**
     * Pre-filter: a node is considered only if its top-left corner lies within 600 dp of the
     * element's on both axes.
     */
    int MaxDistance = AppUiUtils.dpToPx(600.0f);
    LineMindTypeNodeUnit mainMindNodeUnit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 0, false);
    Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap();
    TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    /**
     * Free-standing units; for each, both nodes and generalizations are scanned.
     */
    List<LineMindTypeNodeUnit> freeNodes = new ArrayList();

    /**
     * Bottom-edge test, comparing y + height; the same shape as checkDataTop.
     */
    private boolean checkDataBottom(MindElementData data, MindElementData candidate, MindElementData current) {
        return !data.isEmpty() && !candidate.isEmpty() && data.id != candidate.id && Math.abs((data.y + data.height) - (candidate.y + candidate.height)) < this.MaxDeviationValue && (current.isEmpty() || Math.abs((data.y + data.height) - (candidate.y + candidate.height)) < Math.abs((data.y + data.height) - (current.y + current.height)));
    }

    /**
     * Horizontal centre test; width / 2 is integer division, so widths 50 and 51 both give a
     * centre at x + 25.
     */
    private boolean checkDataCenterX(MindElementData data, MindElementData candidate, MindElementData current) {
        return !data.isEmpty() && !candidate.isEmpty() && data.id != candidate.id && Math.abs((data.x + data.width / 2) - (candidate.x + candidate.width / 2)) < this.MaxDeviationValue && (current.isEmpty() || Math.abs((data.x + data.width / 2) - (candidate.x + candidate.width / 2)) < Math.abs((data.x + data.width / 2) - (current.x + current.width / 2)));
    }

    /**
     * Vertical centre test, using y + height / 2 with the same integer halving.
     */
    private boolean checkDataCenterY(MindElementData data, MindElementData candidate, MindElementData current) {
        return !data.isEmpty() && !candidate.isEmpty() && data.id != candidate.id && Math.abs((data.y + data.height / 2) - (candidate.y + candidate.height / 2)) < this.MaxDeviationValue && (current.isEmpty() || Math.abs((data.y + data.height / 2) - (candidate.y + candidate.height / 2)) < Math.abs((data.y + data.height / 2) - (current.y + current.height / 2)));
    }

    /**
     * Compares only top-left corners, per axis, against MaxDistance; unlike the alignment tests it
     * has no best-so-far argument.
     */
    private boolean checkDataDistance(MindElementData data, MindElementData candidate) {
        return !data.isEmpty() && !candidate.isEmpty() && data.id != candidate.id && Math.abs(data.x - candidate.x) < this.MaxDistance && Math.abs(data.y - candidate.y) < this.MaxDistance;
    }

    /**
     * Rule shared by the six alignment tests: both elements non-empty, different ids, offset
     * strictly below MaxDeviationValue, and either no best yet or strictly closer than it. With a
     * threshold of 20 px, data.x 100 and candidate.x 106 pass, but if the current best has x 95
     * (offset 5) the 6 is not smaller, so the earlier node stays; ties also keep it.
     */
    private boolean checkDataLeft(MindElementData data, MindElementData candidate, MindElementData current) {
        return !data.isEmpty() && !candidate.isEmpty() && data.id != candidate.id && Math.abs(data.x - candidate.x) < this.MaxDeviationValue && (current.isEmpty() || Math.abs(data.x - candidate.x) < Math.abs(data.x - current.x));
    }

    /**
     * Right-edge test on x + width.
     */
    private boolean checkDataRight(MindElementData data, MindElementData candidate, MindElementData current) {
        return !data.isEmpty() && !candidate.isEmpty() && data.id != candidate.id && Math.abs((data.x + data.width) - (candidate.x + candidate.width)) < this.MaxDeviationValue && (current.isEmpty() || Math.abs((data.x + data.width) - (candidate.x + candidate.width)) < Math.abs((data.x + data.width) - (current.x + current.width)));
    }

    /**
     * Top-edge test on y alone.
     */
    private boolean checkDataTop(MindElementData data, MindElementData candidate, MindElementData current) {
        return !data.isEmpty() && !candidate.isEmpty() && data.id != candidate.id && Math.abs(data.y - candidate.y) < this.MaxDeviationValue && (current.isEmpty() || Math.abs(data.y - candidate.y) < Math.abs(data.y - current.y));
    }

    /**
     * True only if diff is at most 100 and no larger than every entry in diffs, itself included.
     */
    private boolean checkMin(int diff, int[] diffs) {
        // Empty lines arrive as 10000 and always fail here; other offsets already lie below
        // MaxDeviationValue, so this cap changes the result only where 10 dp exceeds 100 px.
        if (diff > 100) {
            return false;
        }
        // The array also holds diff itself, so equal values pass; with leftDiff and centerXDiff
        // both 3, left wins because the caller tests it first.
        for (int other : diffs) {
            if (diff > other) {
                return false;
            }
        }
        return true;
    }

    // Snaps the element to the closest aligned edge or centre of a nearby node.
    public boolean findAndChange(MindElementData mindElementData) {
        // An empty placeholder means no match yet, which the check helpers treat as accepting any
        // candidate within the threshold.
        MindElementData left = MindElementData.emptyMindNode();
        MindElementData top = MindElementData.emptyMindNode();
        MindElementData right = MindElementData.emptyMindNode();
        MindElementData bottom = MindElementData.emptyMindNode();
        MindElementData centerX = MindElementData.emptyMindNode();
        MindElementData centerY = MindElementData.emptyMindNode();
        // Every node goes through the same six tests; a later node replaces a stored match only
        // when strictly closer, so on ties the one visited first stays, which depends on each
        // dictionary's iteration order.
        for (Integer key : this.mainMindNodeUnit.mainMindElementDataDict.keySet()) {
            // Looks up by the key just iterated; node.value is the element data that every test
            // reads.
            LineMindTypeNode node = this.mainMindNodeUnit.mainMindElementDataDict.get(Integer.valueOf(key.intValue()));
            if (checkDataDistance(mindElementData, node.value)) {
                if (checkDataLeft(mindElementData, node.value, left)) {
                    left = node.value;
                }
                if (checkDataTop(mindElementData, node.value, top)) {
                    top = node.value;
                }
                if (checkDataRight(mindElementData, node.value, right)) {
                    right = node.value;
                }
                if (checkDataBottom(mindElementData, node.value, bottom)) {
                    bottom = node.value;
                }
                if (checkDataCenterX(mindElementData, node.value, centerX)) {
                    centerX = node.value;
                }
                if (checkDataCenterY(mindElementData, node.value, centerY)) {
                    centerY = node.value;
                }
            }
        }
        // Double-bubble nodes compete for the same six slots.
        for (Integer key : this.doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
            LineMindTypeNode node = this.doubleBubbleMindNodeUnit.mainMindElementDataDict.get(Integer.valueOf(key.intValue()));
            if (checkDataDistance(mindElementData, node.value)) {
                if (checkDataLeft(mindElementData, node.value, left)) {
                    left = node.value;
                }
                if (checkDataTop(mindElementData, node.value, top)) {
                    top = node.value;
                }
                if (checkDataRight(mindElementData, node.value, right)) {
                    right = node.value;
                }
                if (checkDataBottom(mindElementData, node.value, bottom)) {
                    bottom = node.value;
                }
                if (checkDataCenterX(mindElementData, node.value, centerX)) {
                    centerX = node.value;
                }
                if (checkDataCenterY(mindElementData, node.value, centerY)) {
                    centerY = node.value;
                }
            }
        }
        // Generalization nodes of the main unit are candidates too.
        for (Integer key : this.mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode node = this.mainMindNodeUnit.generalizationMindElementDataDict.get(Integer.valueOf(key.intValue()));
            if (checkDataDistance(mindElementData, node.value)) {
                if (checkDataLeft(mindElementData, node.value, left)) {
                    left = node.value;
                }
                if (checkDataTop(mindElementData, node.value, top)) {
                    top = node.value;
                }
                if (checkDataRight(mindElementData, node.value, right)) {
                    right = node.value;
                }
                if (checkDataBottom(mindElementData, node.value, bottom)) {
                    bottom = node.value;
                }
                if (checkDataCenterX(mindElementData, node.value, centerX)) {
                    centerX = node.value;
                }
                if (checkDataCenterY(mindElementData, node.value, centerY)) {
                    centerY = node.value;
                }
            }
        }
        // Each free unit contributes its nodes and then its generalizations.
        for (LineMindTypeNodeUnit unit : this.freeNodes) {
            for (Integer key : unit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode node = unit.mainMindElementDataDict.get(Integer.valueOf(key.intValue()));
                if (checkDataDistance(mindElementData, node.value)) {
                    if (checkDataLeft(mindElementData, node.value, left)) {
                        left = node.value;
                    }
                    if (checkDataTop(mindElementData, node.value, top)) {
                        top = node.value;
                    }
                    if (checkDataRight(mindElementData, node.value, right)) {
                        right = node.value;
                    }
                    if (checkDataBottom(mindElementData, node.value, bottom)) {
                        bottom = node.value;
                    }
                    if (checkDataCenterX(mindElementData, node.value, centerX)) {
                        centerX = node.value;
                    }
                    if (checkDataCenterY(mindElementData, node.value, centerY)) {
                        centerY = node.value;
                    }
                }
            }
            // Generalizations of the same free unit.
            for (Integer key : unit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = unit.generalizationMindElementDataDict.get(Integer.valueOf(key.intValue()));
                if (checkDataDistance(mindElementData, node.value)) {
                    if (checkDataLeft(mindElementData, node.value, left)) {
                        left = node.value;
                    }
                    if (checkDataTop(mindElementData, node.value, top)) {
                        top = node.value;
                    }
                    if (checkDataRight(mindElementData, node.value, right)) {
                        right = node.value;
                    }
                    if (checkDataBottom(mindElementData, node.value, bottom)) {
                        bottom = node.value;
                    }
                    if (checkDataCenterX(mindElementData, node.value, centerX)) {
                        centerX = node.value;
                    }
                    if (checkDataCenterY(mindElementData, node.value, centerY)) {
                        centerY = node.value;
                    }
                }
            }
        }
        // With no aligned node on any line the element is left untouched.
        if (left.isEmpty() && top.isEmpty() && right.isEmpty() && bottom.isEmpty() && centerX.isEmpty() && centerY.isEmpty()) {
            return false;
        }
        // An empty slot gets 10000, which checkMin's 100 cap always rejects, so no move ever
        // targets an empty slot.
        int leftDiff = left.isEmpty() ? 10000 : Math.abs(left.x - mindElementData.x);
        int topDiff = top.isEmpty() ? 10000 : Math.abs(top.y - mindElementData.y);
        int rightDiff = right.isEmpty() ? 10000 : Math.abs((right.x + right.width) - (mindElementData.x + mindElementData.width));
        int bottomDiff = bottom.isEmpty() ? 10000 : Math.abs((bottom.y + bottom.height) - (mindElementData.y + mindElementData.height));
        int centerXDiff = centerX.isEmpty() ? 10000 : Math.abs((centerX.x + (centerX.width / 2)) - (mindElementData.x + (mindElementData.width / 2)));
        int centerYDiff = centerY.isEmpty() ? 10000 : Math.abs((centerY.y + (centerY.height / 2)) - (mindElementData.y + (mindElementData.height / 2)));
        // The x and y axes are resolved independently, each taking at most one of its three lines.
        int[] xDiffs = {leftDiff, rightDiff, centerXDiff};
        int[] yDiffs = {topDiff, bottomDiff, centerYDiff};
        boolean movedY = false;
        boolean movedX = false;
        // Priority on ties is left, right, then centre. Example: leftDiff 4, rightDiff 10000,
        // centerXDiff 2 fails left (4 > 2) and right (over 100), then snaps to the centre: a node
        // at x 200, width 80 has centre 240, so an element of width 50 moves to x 240 - 25 = 215.
        if (checkMin(leftDiff, xDiffs)) {
            mindElementData.x = left.x;
            movedX = true;
        } else if (checkMin(rightDiff, xDiffs)) {
            mindElementData.x = (right.x + right.width) - mindElementData.width;
            movedX = true;
        } else if (checkMin(centerXDiff, xDiffs)) {
            mindElementData.x = (centerX.x + (centerX.width / 2)) - (mindElementData.width / 2);
            movedX = true;
        }
        // Same order for y: top, bottom, then vertical centre.
        if (checkMin(topDiff, yDiffs)) {
            mindElementData.y = top.y;
            movedY = true;
        } else if (checkMin(bottomDiff, yDiffs)) {
            mindElementData.y = (bottom.y + bottom.height) - mindElementData.height;
            movedY = true;
        } else if (checkMin(centerYDiff, yDiffs)) {
            mindElementData.y = (centerY.y + (centerY.height / 2)) - (mindElementData.height / 2);
            movedY = true;
        }
        // Returns true when either coordinate was rewritten; the element is changed in place, not
        // copied.
        return movedX || movedY;
    }

    /**
     * Stores the given references without copying, so later changes the caller makes to these
     * units and this list are seen by the next findAndChange.
     */
    public void setData(LineMindTypeNodeUnit lineMindTypeNodeUnit, List<LineMindTypeNodeUnit> list, Map<Integer, MindElementData> map, TimeMindTypeNodeUnit timeMindTypeNodeUnit, DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit) {
        this.mainMindNodeUnit = lineMindTypeNodeUnit;
        this.freeNodes = list;
        this.nodeConnectLineDataDict = map;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
    }
}
