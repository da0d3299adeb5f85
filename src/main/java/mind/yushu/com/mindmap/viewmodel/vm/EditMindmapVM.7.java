package mind.yushu.com.mindmap.viewmodel.vm;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindHistoryData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

import colors.ColorUtils;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {
    public EditMindmapViewVMDelegate delegate;
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();


    private List<MindHistoryData> historyList = new ArrayList<>();
    private int currentHistoryIndex = 0;

    private boolean backwardRetreating = false;
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;

    public int mindBGColor = ColorUtils.DEFAULT_BACKGROUND;

    private List<MindElementData> selectedList = new ArrayList<>();

    private SettingData settingData = new SettingData();


    /**
     * 回向后退
     */
    @Override
    public void backwardRetreat() {
        //如果当前已经是第一步了
        if (currentHistoryIndex == 0 || historyList.size() < (currentHistoryIndex + 1)) {
            // Nothing to undo when already at the first entry, or when the index points past the
            // end of the list.
            delegate.setBackwardRetreatEnable(false);
            return;
        }

        // Step the index back first, then restore the entry it now points at. The flag marks that
        // a restore is running until the end of this method.
        currentHistoryIndex--;
        backwardRetreating = true;

        MindHistoryData history = historyList.get(currentHistoryIndex);
        globalLayout = history.globalLayout;
        globalLineLayout = history.globalLineLayout;
        mindBGColor = history.mindBGColor;
        settingData = history.settingData.copy();
        // The restored tight-mode setting is pushed into Config before refresh, so the layout
        // below uses the restored edge insets.
        Config.setTightModeEdgeInsets(settingData.tightMode);
        // Views for elements that are absent from the restored entry are removed while the current
        // units still hold them.
        List<Integer> delNodeIds = findRemoveDatas(history);

        for (int id : delNodeIds) {
            removeData(id);
        }

        // Lines that join the root, fishbone right lines, form lines and radiation-map lines are
        // taken off the view here. The unit holding them is replaced below, so they would
        // otherwise stay on screen.
        for (int key : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData data = mainMindNodeUnit.lineMindElementDataDict.get(key);
            if (data.isEmpty() || data.lineContent == null) {
                continue;
            }
            if (data.lineContent.targetId == mainMindNodeUnit.rootTreeNode.value.id) {
                removeViewByMindData(data);
            } else if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                removeViewByMindData(data);
            } else if (data.type == MindElementType.FORM_LINE) {
                removeViewByMindData(data);
            } else if (data.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                removeViewByMindData(data);
            }
        }

        for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
            for (int key : nodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData data = nodeUnit.lineMindElementDataDict.get(key);
                if (data.isEmpty() || data.lineContent == null) {
                    continue;
                }
                if (data.lineContent.targetId == nodeUnit.rootTreeNode.value.id) {
                    removeViewByMindData(data);
                } else if (data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                    removeViewByMindData(data);
                } else if (data.type == MindElementType.FORM_LINE) {
                    removeViewByMindData(data);
                } else if (data.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(data);
                }
            }
        }

        // Each unit is restored as a copy, so later edits never alter the stored entry and it can
        // be restored again. The main and double-bubble units are replaced only when the entry has
        // them; the time unit is always copied.
        if (history.mainMindNodeUnit != null) {
            mainMindNodeUnit = history.mainMindNodeUnit.copy();
        }
        // This local list shadows the field until it is assigned below.
        List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
        for (LineMindTypeNodeUnit nodeUnit : history.freeNodes) {
            freeNodes.add(nodeUnit.copy());
        }
        this.freeNodes = freeNodes;


        nodeConnectLineDataDict.clear();
        for (int key : history.nodeConnectLineDataDict.keySet()) {
            nodeConnectLineDataDict.put(key, history.nodeConnectLineDataDict.get(key).copy());
        }

        if (history.doubleBubbleMindNodeUnit != null) {
            doubleBubbleMindNodeUnit = history.doubleBubbleMindNodeUnit.copy();
        }

        timeMindTypeNodeUnit = history.timeMindTypeNodeUnit.copy();

        delegate.changMindBackgroundColor(mindBGColor);

        // No addHostry here: an undo must not push a new entry. Forward becomes possible because a
        // later entry now exists.
        refresh(true);
        willSave(true);
        delegate.setBackwardRetreatEnable(currentHistoryIndex == 0 ? false : true);
        delegate.setForwardEnable(true);
        backwardRetreating = false;
    }

    public void backwardRetreatForSetStyle() {
        // Step back, then drop the entry just after the current one, so the undone style change
        // cannot be redone. Forward stays enabled only if entries remain past the index.
        backwardRetreat();
        if (historyList.size() > currentHistoryIndex + 1) {
            historyList.remove(currentHistoryIndex + 1);
        }
        delegate.setForwardEnable(currentHistoryIndex == historyList.size() - 1 ? false : true);
    }

    // 垂直居中对齐
    public void centreVerticalAlignment() {
        // The alignment and distribution methods below all follow one pattern. Each selected root
        // maps to the rect of the whole unit containing it, so an entire tree moves as one block.
        // Encircle views and connect lines are skipped.
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (rectMap.isEmpty()) return;

        // This is a starting minimum that any real y replaces. The strict comparison keeps the
        // first rect found at the smallest y, in HashMap iteration order.
        int minY = 2000000;
        int centerX = 0;
        for (int key : rectMap.keySet()) {
            if (minY > rectMap.get(key).y) {
                minY = rectMap.get(key).y;
                centerX = rectMap.get(key).x + rectMap.get(key).width() / 2;
            }
        }
        for (int key : rectMap.keySet()) {
            LineMindTypeNode node = getNodeById(key);
            CGRect rect = rectMap.get(key);
            if (node.isEmpty()) continue;

            // Each block's centre x is moved onto the top block's centre. For example, top x=100,
            // width=200 gives centerX=200; a block at x=50, width=60 has centre 80, so
            // offsetX=120.
            int offsetX = centerX - (rect.x + rect.width() / 2);
            // The connect lines are adjusted before the node moves, and with the opposite sign of
            // the shift.
            nodeMoveCheckConnectLines(node.value, -offsetX, 0);
            node.value.x += offsetX;
        }

        // Refresh relays out before willSave and addHostry, so the saved state and history entry
        // hold the new positions.
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void bottomAlignment() {
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (rectMap.isEmpty()) return;

        int maxY = 0;
        for (int key : rectMap.keySet()) {
            // Bottoms are aligned to the lowest bottom. Rects ending at 300 and 250 give maxY=300,
            // and the second moves down by 50.
            maxY = Math.max(maxY, rectMap.get(key).y + rectMap.get(key).height());
        }

        for (int key : rectMap.keySet()) {
            LineMindTypeNode node = getNodeById(key);
            CGRect rect = rectMap.get(key);
            if (node.isEmpty()) continue;

            int offsetY = maxY - (rect.y + rect.height());
            nodeMoveCheckConnectLines(node.value, 0, -offsetY);
            node.value.y += offsetY;
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    // 水平居中对齐
    public void centreHorizontalAlignment() {
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (rectMap.isEmpty()) return;

        // This uses the leftmost block as the reference. Every block's vertical centre is moved
        // onto its centre y.
        int minX = 2000000;
        int centerY = 0;
        for (int key : rectMap.keySet()) {
            if (minX > rectMap.get(key).x) {
                minX = rectMap.get(key).x;
                centerY = rectMap.get(key).y + rectMap.get(key).height() / 2;
            }
        }

        for (int key : rectMap.keySet()) {
            LineMindTypeNode node = getNodeById(key);
            CGRect rect = rectMap.get(key);
            if (node.isEmpty()) continue;

            int offsetY = centerY - (rect.y + rect.height() / 2);
            nodeMoveCheckConnectLines(node.value, 0, -offsetY);
            node.value.y += offsetY;
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    public void averageDistributionVertical() {
        List<MindElementData> nodes = getSelectedRootNodes();
        if (nodes.isEmpty()) return;

        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData data : nodes) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            if (!mainMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            if (!doubleBubbleMindNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            if (!timeMindTypeNodeUnit.getNodeById(data.id).isEmpty()) {
                rectMap.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }
            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                if (!nodeUnit.getNodeById(data.id).isEmpty()) {
                    rectMap.put(data.id, nodeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        // At least two rects are needed, because the gap divides by the count minus one.
        if (rectMap.isEmpty() || rectMap.size() == 1) return;
        int minY = 2000000;
        int maxY = 0;
        int sumHeight = 0;
        for (int key : rectMap.keySet()) {
            CGRect rect = rectMap.get(key);
            if (minY > rect.y)
                minY = rect.y;
            if (maxY < rect.y + rect.height())
                maxY = rect.y + rect.height();
            sumHeight += rect.height();
        }

        // This sorts the selection list itself, top to bottom by rect y.
        Collections.sort(nodes, new Comparator<MindElementData>() {
            @Override
            public int compare(MindElementData lhs, MindElementData rhs) {
                CGRect rect1 = rectMap.get(lhs.id);
                CGRect rect2 = rectMap.get(rhs.id);

                if (rect1.y == rect2.y)
                    return 0;
                if (rect1.y < rect2.y)
                    return -1;
                return 1;
            }
        });

        // The leftover span is shared equally between the gaps, with integer division. Blocks
        // spanning 0..500 with heights 100, 100 and 100 give space=(500-300)/2=100. Overlapping
        // blocks give a negative space.
        int space = (maxY - minY - sumHeight) / (nodes.size() - 1);
        int y = 0;
        for (int i = 0; i < nodes.size(); i++) {
            MindElementData data = nodes.get(i);
            if (rectMap.containsKey(data.id)) {
                CGRect rect = rectMap.get(data.id);
                // The topmost block stays where it is; y tracks where the next block's top goes.
                if (i > 0) {
                    int offsetY = y - rect.y;
                    nodeMoveCheckConnectLines(data, 0, -offsetY);
                    data.y += offsetY;
                    y += rect.height() + space;
                } else {
                    y = rect.y + rect.height() + space;
                }
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void changMindBackgroundColor(int color, boolean isSave) {
        // Setting the same colour does nothing and records no history entry. isSave decides
        // whether this change becomes an undo step.
        if (mindBGColor != color) {
            mindBGColor = color;
            mainMindNodeUnit.setMindBGColor(mindBGColor);
            for (LineMindTypeNodeUnit unit : freeNodes) {
                unit.setMindBGColor(mindBGColor);
            }
            if (isSave) {
                willSave(true);
                addHostry();
            }
        }
    }

    public void changeAlignmentType(MindElementAlignmentType type) {
        // A multi-selection takes precedence. Within it, only subject, son-subject, main-subject
        // and generalization elements take the alignment. Without one, the single selected node
        // takes it whatever its type.
        if (!selectedList.isEmpty()) {
            for (MindElementData data : selectedList) {
                if (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT
                        || data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION)
                    data.alignmentType = type;
            }
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }

        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty())
            return;
        node.value.alignmentType = type;

        refresh(true);
        willSave(true);
        addHostry();
    }

    public void changeImageSize(int newWidth, int newHeight) {
        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty() || node.value.imageContent == null)
            return;

        // The copy keeps the old size and position for re-centring after the new size is
        // calculated.
        LineMindTypeNode oldNode = node.copy();
        MindElementContent imageContent = node.value.imageContent;
        // An unchanged size returns early, so no history entry is added.
        if (imageContent.width == newWidth && imageContent.height == newHeight)
            return;

        imageContent.width = newWidth;
        imageContent.height = newHeight;
        MindElementCalculation calculation = new MindElementCalculation(node.value);
        calculation.calcule();

        if (isRootNode(oldNode)) {
            // A root node keeps its centre while it grows or shrinks. Width 100 to 140 moves x
            // left by 20; odd differences truncate. Other nodes are placed by the layout on
            // refresh.
            node.value.x = oldNode.value.x - (node.value.width - oldNode.value.width) / 2;
            node.value.y = oldNode.value.y - (node.value.height - oldNode.value.height) / 2;

            // Only root nodes have their connect-line end points corrected for the size change.
            checkNodeConnectLinePointByChangeSize(oldNode.value, node.value);
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * 改变是否开启自由布局模式
     *
     * @param branchNodeFreelayout
     */
    public void changeBranchNodeFreelayout(boolean branchNodeFreelayout) {
        // The switch is ignored when the free-layout mode does not apply to this map.
        if (!isBranchNodeFreelayoutMode())
            return;

        // Acts only on an actual change, so repeated calls add no history entries.
        if (settingData.branchNodeFreelayout.isValue() != branchNodeFreelayout) {
            settingData.branchNodeFreelayout.setValue(branchNodeFreelayout);
            resetRootNodeChildBranchNodeFreelayout();

            refresh(true);
            willSave(true);
            addHostry();
        }
    }
}
