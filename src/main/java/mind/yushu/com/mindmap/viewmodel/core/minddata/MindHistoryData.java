/*
 * Builds a snapshot of a map's state for history: copies of the main line tree, the free-node
 * trees, the double-bubble and time units and the connect lines, plus settings, layout, line style
 * and background colour. Each copy* method fills one part and returns this, so a snapshot is put
 * together by chaining calls on a new instance. getNodeById then looks up a node id across all
 * these parts in a fixed order.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

import app.ui2.ThemeColors;

public class MindHistoryData {


    /**
     * Stays null until copyLineMindTypeNodeUnit runs; getNodeById checks for this.
     */
    public LineMindTypeNodeUnit mainMindNodeUnit;
    public TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    public DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit;
    public Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    public List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();

    public SettingData settingData = new SettingData();


    public int mindBGColor = ThemeColors.defaultMindBackground;
    public NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    public LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;


    /**
     * Sets the plain values in place and copies nothing; returns this for chaining.
     */
    public MindHistoryData copyBaseData(NodeLayoutType layout, LineLayout lineLayout,int color) {
        globalLayout = layout;
        globalLineLayout = lineLayout;
        mindBGColor = color;
        return this;
    }

    /**
     * Keeps vm.copy() and not vm itself, so later edits to the live unit leave the snapshot
     * unchanged.
     */
    public MindHistoryData copyDoubleBubbleMindNode(DoubleBubbleMindNodeUnit vm){
        this.doubleBubbleMindNodeUnit = vm.copy();
        return this;
    }


    /**
     * Replaces the main tree but appends copies to freeNodes without clearing the list. Calling it
     * twice on one instance keeps the free nodes from both calls.
     */
    public MindHistoryData copyLineMindTypeNodeUnit(LineMindTypeNodeUnit vm, List<LineMindTypeNodeUnit> free) {
        mainMindNodeUnit = vm.copy();
        for (LineMindTypeNodeUnit unit : free) {
            freeNodes.add(unit.copy());
        }
        return this;
    }


    public MindHistoryData copyNodeConnectLine(Map<Integer, MindElementData> connectLines) {

        // Adds to the existing map and replaces keys already present. A null value in connectLines throws
        // when copy() is called on it.
        for (int key : connectLines.keySet()) {
            nodeConnectLineDataDict.put(key, connectLines.get(key).copy());
        }
        return this;
    }

    public MindHistoryData copyTimeMindTypeNodeUnit(TimeMindTypeNodeUnit vm) {
        timeMindTypeNodeUnit = vm.copy();
        return this;
    }


    /**
     * Checks, in order, the main tree, each free tree in list order, the double-bubble unit, the
     * time unit and the connect-line map, and returns the first non-empty match. Hits in the time
     * unit or the map are wrapped with createMindNode, because those parts hold MindElementData
     * and not LineMindTypeNode.
     */
    public LineMindTypeNode getNodeById(int nodeId) {
        // An empty node to start with, so a snapshot with no main unit and no free trees still has
        // a non-null result to test.
        LineMindTypeNode result = LineMindTypeNode.emptyMindNode();
        if (mainMindNodeUnit != null) {
            result = mainMindNodeUnit.getNodeById(nodeId);
            if (!result.isEmpty()) {

                return result;
            }
        }

        for (LineMindTypeNodeUnit line : freeNodes) {
            result = line.getNodeById(nodeId);

            if (!result.isEmpty()) {
                return result;
            }
        }

        if (doubleBubbleMindNodeUnit != null) {
            result = doubleBubbleMindNodeUnit.getNodeById(nodeId);
            if (!result.isEmpty()) {
                return result;
            }
        }

        if (timeMindTypeNodeUnit != null) {
            MindElementData element = timeMindTypeNodeUnit.getNodeById(nodeId);
            if (!element.isEmpty()) {
                return LineMindTypeNode.createMindNode(element);
            }
        }

        // result is empty whenever control gets here, because each earlier hit returned at once.
        if (result.isEmpty() && nodeConnectLineDataDict.containsKey(nodeId)) {
            return LineMindTypeNode.createMindNode(nodeConnectLineDataDict.get(nodeId));
        }

        // Last fallback: whatever the time unit gives for this id, wrapped as a node.
        if (result.isEmpty()) {
            return LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(nodeId));
        }
        return result;
    }
}
