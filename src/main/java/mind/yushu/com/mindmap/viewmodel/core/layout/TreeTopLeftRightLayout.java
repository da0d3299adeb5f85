/*
 * Lays out a top-tree mind map whose root branches are split into a left half and a right half,
 * each handled by its own sub-layout. setDatas stores the data through the base class and then
 * runs initConfig. initConfig resets every per-side map, makes this object the delegate of two
 * fresh sub-layouts, and calls shuntData to divide nodes, summaries and lines between the sides.
 * onLayout then lays out each side that has a root. Data handed back through callbackResetDatas is
 * merged into this layout's own root and maps, and size queries combine the two sides' widths and
 * heights.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import java.util.HashMap;

import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.MindDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

/**
 * Serves as the delegate of both sub-layouts; the left and right maps below each hold only the
 * share of the map given to that side.
 */
public class TreeTopLeftRightLayout extends BaseLayout implements MindDataLayoutDelegate {

    /**
     * Replaced by new instances on every initConfig, so each data set is split into fresh
     * sub-layouts.
     */
    TreeTopLeftLayout leftLayout = new TreeTopLeftLayout();

    TreeTopRightLayout rightLayout = new TreeTopRightLayout();

    /**
     * Combined root that callbackResetDatas fills with the children handed back, while keeping the
     * real root's value.
     */
    LineMindTypeNode leftRightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());

    /**
     * Accumulates summary lines handed back through callbackResetDatas, keyed by element id, and
     * then becomes this layout's generalizationLineMindElementDataDict.
     */
    HashMap<Integer, MindElementData> leftRightGeneralizationLineMindElementDataDictInt = new HashMap<>();
    /**
     * Accumulates summary nodes handed back through callbackResetDatas, keyed by node value id,
     * and then becomes this layout's generalizationMindElementDataDict.
     */
    HashMap<Integer, LineMindTypeNode> leftRightGeneralizationMindElementDataDict = new HashMap<>();

    //左分支
    LineMindTypeNode leftRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
    /**
     * Left-side maps: lines keyed by their own id, main nodes by node id, line text by the line's
     * target node id, summary lines by id, and summary nodes by node id.
     */
    HashMap<Integer, MindElementData> leftLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> leftMainMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> leftTextElementLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> leftGeneralizationLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> leftGeneralizationMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> leftEncircleMindElementDataDict = new HashMap<>();

    //右分支
    LineMindTypeNode rightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
    /**
     * Right-side maps with the same keys as the left ones; when the root has at most one branch
     * they are filled, but the right layout is given the unsplit maps instead.
     */
    HashMap<Integer, MindElementData> rightLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> rightMainMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> rightTextElementLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> rightGeneralizationLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> rightGeneralizationMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> rightEncircleMindElementDataDict = new HashMap<>();

    /**
     * Swaps in new sub-layouts and new empty maps so nothing from an earlier split, or from
     * earlier callbacks, carries into the next pass. The old sub-layouts' delegate is cleared
     * first so the discarded objects no longer point back here.
     */
    private void initData(){
        leftLayout.delegate = null;
        rightLayout.delegate = null;
        leftLayout = new TreeTopLeftLayout();
        rightLayout = new TreeTopRightLayout();

        // Starts from an empty node; shuntData replaces it with one that wraps the real root
        // value.
        leftRightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());

        //左分支
        leftRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
        leftLineMindElementDataDict = new HashMap<>();
        leftMainMindElementDataDict = new HashMap<>();
        leftTextElementLineMindElementDataDict = new HashMap<>();
        leftGeneralizationLineMindElementDataDict = new HashMap<>();
        leftGeneralizationMindElementDataDict = new HashMap<>();
        leftEncircleMindElementDataDict = new HashMap<>();

        //右分支
        rightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
        rightLineMindElementDataDict = new HashMap<>();
        rightMainMindElementDataDict = new HashMap<>();
        rightTextElementLineMindElementDataDict = new HashMap<>();
        rightGeneralizationLineMindElementDataDict = new HashMap<>();
        rightGeneralizationMindElementDataDict = new HashMap<>();
        rightEncircleMindElementDataDict = new HashMap<>();

        leftRightGeneralizationLineMindElementDataDictInt = new HashMap<>();
        leftRightGeneralizationMindElementDataDict = new HashMap<>();
    }


    /**
     * Walks the subtree depth-first, setting each node's layout through MindLayoutSelect from the
     * top-tree-left type and the node's current layout, and registering it in the left main map by
     * id. That map later decides which lines go left. These are the tree's own nodes, so the
     * layout change also shows in the original tree.
     */
    private void setLeftMainNode(LineMindTypeNode lineMindTypeNode) {
        lineMindTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_TOP_TREE_LEFT, NodeLayoutType.LAYOUT_TOP_TREE_LEFT, lineMindTypeNode.value.layout);

        leftMainMindElementDataDict.put(lineMindTypeNode.value.id, lineMindTypeNode);
        for (LineMindTypeNode lineMindTypeNode2 : lineMindTypeNode.children) {
            setLeftMainNode(lineMindTypeNode2);
        }
    }

    /**
     * Mirror of setLeftMainNode for the right side: sets each node's layout from the
     * top-tree-right type and registers it in the right main map.
     */
    private void setRightMainNode(LineMindTypeNode lineMindTypeNode) {
        lineMindTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT, lineMindTypeNode.value.layout);

        rightMainMindElementDataDict.put(lineMindTypeNode.value.id, lineMindTypeNode);
        for (LineMindTypeNode lineMindTypeNode2 : lineMindTypeNode.children) {
            setRightMainNode(lineMindTypeNode2);
        }
    }

    /**
     * Divides the current data between the two sub-layouts and hands each its share through
     * setDatas. Each side gets a new root node wrapping the real root's value, registered under
     * the root id in that side's main map, and the real root's child nodes are attached to it as
     * they are.
     */
    private void shuntData(boolean configTreeNodeSize) {
        // Begins with no children; callbackResetDatas later appends the children handed back by
        // the sub-layouts.
        leftRightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);

        // With zero or one branch everything goes right, and the left sub-layout receives no data
        // at all.
        if (rootTreeNode.children.size() <= 1) {
            //放右边
            rightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);


            rightMainMindElementDataDict.put(rootTreeNode.value.id, rightRootTreeNode);

            //添加节点
            for (int i = 0; i < rootTreeNode.children.size(); ++i) {
                rightRootTreeNode.children.add(rootTreeNode.children.get(i));
                setRightMainNode(rootTreeNode.children.get(i));
            }

            //添加概要
            for (Integer key : generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode lineMindTypeNode = generalizationMindElementDataDict.get(key.intValue());
                // Here every summary takes the right layout type, whatever its targets.
                lineMindTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, lineMindTypeNode.value.layout);
                //添加节点
                rightGeneralizationMindElementDataDict.put(lineMindTypeNode.value.id, lineMindTypeNode);
                for (LineMindTypeNode lineMindTypeNode2 : lineMindTypeNode.children) {
                    setRightMainNode(lineMindTypeNode2);
                }
            }

            //添加概要线条
            for (Integer key : generalizationLineMindElementDataDict.keySet()) {
                MindElementData mindElementData = generalizationLineMindElementDataDict.get(key.intValue());
                rightGeneralizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
            }

            //添加线条
            for (Integer key : lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindElementDataDict.get(key.intValue());
                rightLineMindElementDataDict.put(mindElementData.id, mindElementData);
                //存储带有文字的线条
                rightTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId, mindElementData);
            }


            // The right layout gets the original root and the unsplit maps, not the right-side
            // copies built above; the return then skips the two-sided split.
            rightLayout.originalRootTreeNode = rootTreeNode;
            rightLayout.setDatas(rootTreeNode,
                    lineMindElementDataDict,
                    mainMindElementDataDict,
                    textElementLineMindElementDataDict,
                    generalizationLineMindElementDataDict,
                    generalizationMindElementDataDict,
                    explainMindElementDataDict,
                    mindMapStyleColor,
                    mindBGColor,
                    settingData);

            rightLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            rightLayout.globalLayout = globalLayout;

            return;
        } else {
            leftRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
            rightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);

            leftMainMindElementDataDict.put(rootTreeNode.value.id, leftRootTreeNode);
            rightMainMindElementDataDict.put(rootTreeNode.value.id, rightRootTreeNode);
        }

        //left - right分开
        int pivot = (int) Math.ceil(rootTreeNode.children.size() / 2.0);

        //添加节点
        for (int i = 0; i < rootTreeNode.children.size(); ++i) {
            // pivot is ceil(n / 2.0), so an odd extra branch goes left. For example, 5 branches
            // give pivot 3, so indexes 0 to 2 go left and 3 to 4 go right; 2 branches give 1 on
            // each side.
            if (i < pivot) {
                //放到左边
                leftRootTreeNode.children.add(rootTreeNode.children.get(i));
                setLeftMainNode(rootTreeNode.children.get(i));
            } else {
                //放右边
                rightRootTreeNode.children.add(rootTreeNode.children.get(i));
                setRightMainNode(rootTreeNode.children.get(i));
            }
        }


        //添加概要
        for (Integer key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode lineMindTypeNode = generalizationMindElementDataDict.get(key.intValue());

            // The side is chosen by the summary's first target: right if that id is in the right
            // main map, otherwise left. Both main maps hold the root id, so a summary whose first
            // target is the root goes right. The target list must not be empty, or get(0) throws.
            if (rightMainMindElementDataDict.containsKey(lineMindTypeNode.value.generalizationContent.targetIds.get(0))) {
                lineMindTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, lineMindTypeNode.value.layout);

                //添加节点
                rightGeneralizationMindElementDataDict.put(lineMindTypeNode.value.id, lineMindTypeNode);

                // The summary's own child nodes join this side's main map, so lines to them follow
                // the same side.
                for (LineMindTypeNode lineMindTypeNode2 : lineMindTypeNode.children) {
                    setRightMainNode(lineMindTypeNode2);
                }
                continue;
            }

            lineMindTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, lineMindTypeNode.value.layout);
            leftGeneralizationMindElementDataDict.put(lineMindTypeNode.value.id, lineMindTypeNode);

            for (LineMindTypeNode lineMindTypeNode2 : lineMindTypeNode.children) {
                setLeftMainNode(lineMindTypeNode2);
            }
        }

        //添加概要线条
        for (Integer key : generalizationLineMindElementDataDict.keySet()) {
            MindElementData mindElementData = generalizationLineMindElementDataDict.get(key.intValue());
            // A summary line follows the side of its parent summary node; any line whose parent is
            // not on the left goes right.
            if (leftGeneralizationMindElementDataDict.containsKey(mindElementData.parentNodeId)) {
                leftGeneralizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
                continue;
            }
            rightGeneralizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
        }

        //添加线条
        for (Integer key : lineMindElementDataDict.keySet()) {
            MindElementData mindElementData = lineMindElementDataDict.get(key.intValue());
            // A line goes left when its target is registered on the left. The root id is in both
            // main maps, so a line to the root goes left; every other line, including one whose
            // target is in neither map, goes right.
            if (leftMainMindElementDataDict.containsKey(mindElementData.lineContent.targetId)) {
                leftLineMindElementDataDict.put(mindElementData.id, mindElementData);
                //存储带有文字的线条
                leftTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId, mindElementData);
                continue;
            }
            rightLineMindElementDataDict.put(mindElementData.id, mindElementData);
            rightTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId, mindElementData);
        }

        // Each sub-layout keeps the full root as originalRootTreeNode while laying out its own
        // side root. The explain map, style, colours, settings, encircle map and globalLayout are
        // shared unsplit between the sides.
        rightLayout.originalRootTreeNode = rootTreeNode;
        rightLayout.setDatas(rightRootTreeNode,
                rightLineMindElementDataDict,
                rightMainMindElementDataDict,
                rightTextElementLineMindElementDataDict,
                rightGeneralizationLineMindElementDataDict,
                rightGeneralizationMindElementDataDict,
                explainMindElementDataDict,
                mindMapStyleColor,
                mindBGColor,
                settingData);
        rightLayout.encircleMindElementDataDict = encircleMindElementDataDict;
        rightLayout.globalLayout = globalLayout;

        // The left side is configured after the right, with the same shared values.
        leftLayout.originalRootTreeNode = rootTreeNode;
        leftLayout.setDatas(leftRootTreeNode,
                leftLineMindElementDataDict,
                leftMainMindElementDataDict,
                leftTextElementLineMindElementDataDict,
                leftGeneralizationLineMindElementDataDict,
                leftGeneralizationMindElementDataDict,
                explainMindElementDataDict,
                mindMapStyleColor,
                mindBGColor,
                settingData);
        leftLayout.encircleMindElementDataDict = encircleMindElementDataDict;
        leftLayout.globalLayout = globalLayout;
    }

    /**
     * Merges one sub-layout's data into this layout, through the delegate interface set in
     * initConfig. Children of minnode are appended to the combined root, so the children from
     * successive calls accumulate there. This layout's rootTreeNode then points at that combined
     * root.
     */
    @Override
    public void callbackResetDatas(LineMindTypeNode minnode,
                                   HashMap<Integer, MindElementData> lineMindElementDataDict,
                                   HashMap<Integer, LineMindTypeNode> mainMindElementDataDict,
                                   HashMap<Integer, MindElementData> textElementLineMindElementDataDict,
                                   HashMap<Integer, MindElementData> generalizationLineMindElementDataDict,
                                   HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict,
                                   HashMap<Integer, MindElementData> explainMindElementDataDict) {

        for (LineMindTypeNode lineMindTypeNode : minnode.children) {
            leftRightRootTreeNode.children.add(lineMindTypeNode);
        }

        rootTreeNode = leftRightRootTreeNode;

        //添加线条
        for (Integer key : lineMindElementDataDict.keySet()) {
            this.lineMindElementDataDict.put(key, lineMindElementDataDict.get(key));
        }

        //添加节点
        for (Integer key : mainMindElementDataDict.keySet()) {
            this.mainMindElementDataDict.put(key, mainMindElementDataDict.get(key));
        }

        //添加线上字体
        for (Integer key : textElementLineMindElementDataDict.keySet()) {
            this.textElementLineMindElementDataDict.put(key, textElementLineMindElementDataDict.get(key));
        }

        // Re-points the root id entry at the combined root, replacing whatever entry the
        // sub-layout handed back for it.
        this.mainMindElementDataDict.put(leftRightRootTreeNode.value.id, rootTreeNode);

        //添加概要节点
        for (Integer key : generalizationMindElementDataDict.keySet()) {
            // Summary nodes and lines are added to the accumulating maps, not to the current ones,
            // so summaries from earlier calls survive the reassignment below.
            LineMindTypeNode generalizationNode = generalizationMindElementDataDict.get(key.intValue());
            this.leftRightGeneralizationMindElementDataDict.put(generalizationNode.value.id, generalizationNode);
        }

        //概要线条列表
        for (Integer key : generalizationLineMindElementDataDict.keySet()) {
            MindElementData mindElementData = generalizationLineMindElementDataDict.get(key.intValue());
            this.leftRightGeneralizationLineMindElementDataDictInt.put(mindElementData.id, mindElementData);
        }

        this.generalizationMindElementDataDict = leftRightGeneralizationMindElementDataDict;
        this.generalizationLineMindElementDataDict = leftRightGeneralizationLineMindElementDataDictInt;

        // Unlike the other maps, the explain map is replaced outright by the one from this call.
        this.explainMindElementDataDict = explainMindElementDataDict;

        // Runs after all maps and the root are merged, so it sees the combined data.
        setEncirclePoint();
    }


    /**
     * Width of the given node on the left side, or 0 when the left sub-layout has no root, as in
     * the single-branch case if that root stays unset.
     */
    public int getLeftTreeWidth(LineMindTypeNode lineMindTypeNode) {
        if (leftLayout != null) {
            if (leftLayout.rootTreeNode != null) {
                return leftLayout.getTreeWidth(lineMindTypeNode);
            }
        }

        return 0;
    }

    /**
     * Right-side counterpart of getLeftTreeWidth, returning 0 when the right sub-layout has no
     * root.
     */
    public int getRightTreeWidth(LineMindTypeNode lineMindTypeNode) {
        if (rightLayout != null) {
            if (rightLayout.rootTreeNode != null) {
                return rightLayout.getTreeWidth(lineMindTypeNode);
            }
        }

        return 0;
    }

    /**
     * The sides sit next to each other, so the taller one gives the height. When neither side has
     * a root, the node's own height is used.
     */
    @Override
    public int getTreeHeight(LineMindTypeNode lineMindTypeNode) {
        if ((leftLayout == null || leftLayout.rootTreeNode == null) && (rightLayout == null || rightLayout.rootTreeNode == null)) {
            return lineMindTypeNode.value.height;
        }

        if (leftLayout != null && leftLayout.rootTreeNode != null) {
            if (rightLayout != null && rightLayout.rootTreeNode != null) {
                return Math.max(leftLayout.getTreeHeight(lineMindTypeNode), rightLayout.getTreeHeight(lineMindTypeNode));
            }
            return leftLayout.getTreeHeight(lineMindTypeNode);
        }

        // Reached only when the left side has no root and the right side does.
        return rightLayout.getTreeHeight(lineMindTypeNode);
    }

    @Override
    public int getTreeWidth(LineMindTypeNode lineMindTypeNode) {
        if ((leftLayout == null || leftLayout.rootTreeNode == null) && (rightLayout == null || rightLayout.rootTreeNode == null)) {
            return lineMindTypeNode.value.width;
        }

        if (leftLayout != null && leftLayout.rootTreeNode != null) {
            if (rightLayout != null && rightLayout.rootTreeNode != null) {
                // The node's own width is subtracted once so that, where each side's width
                // includes it, it is counted only once. For example, left 300, right 400 and node
                // 100 give 600.
                return leftLayout.getTreeWidth(lineMindTypeNode) + rightLayout.getTreeWidth(lineMindTypeNode) - lineMindTypeNode.value.width;
            }
            return leftLayout.getTreeWidth(lineMindTypeNode);
        }

        return rightLayout.getTreeWidth(lineMindTypeNode);
    }

    /**
     * Order matters here. The base config runs first, then initData replaces the sub-layouts.
     * Flags and the delegate go onto those new objects before shuntData hands them their data.
     */
    @Override
    public void initConfig() {
        super.initConfig();


        initData();

        leftLayout.isFromLeftRightLayout = true;
        rightLayout.isFromLeftRightLayout = true;

        // Passes this layout's data-size flag down, so both sides follow the same setting.
        leftLayout.isCalculeMindDataSize = isCalculeMindDataSize;
        rightLayout.isCalculeMindDataSize = isCalculeMindDataSize;

        leftLayout.delegate = this;
        rightLayout.delegate = this;


        shuntData(true);


    }

    /**
     * Lays out the left side and then the right. A side whose sub-layout has no root is skipped.
     */
    @Override
    protected void onLayout(boolean isDefaultModel) {
        if (leftLayout != null) {
            if (leftLayout.rootTreeNode != null) {
                leftLayout.layout(isDefaultModel);
            }
        }

        if (rightLayout != null) {
            if (rightLayout.rootTreeNode != null) {
                rightLayout.layout(isDefaultModel);
            }
        }
    }

    /**
     * Each new data set is stored through the base class and then split again from scratch by
     * initConfig, so calling this discards the previous sub-layouts and their maps.
     */
    @Override
    public void setDatas(LineMindTypeNode rootTreeNode,
                         HashMap<Integer, MindElementData> lineMindElementDataDict,
                         HashMap<Integer, LineMindTypeNode> mainMindElementDataDict,
                         HashMap<Integer, MindElementData> textElementLineMindElementDataDict,
                         HashMap<Integer, MindElementData> generalizationLineMindElementDataDict,
                         HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict,
                         HashMap<Integer, MindElementData> explainMindElementDataDict,
                         MindMapStyleColor mindMapStyleColor,
                         int mindBGColor,
                         SettingData settingData) {

        super.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict, textElementLineMindElementDataDict, generalizationLineMindElementDataDict, generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);

        initConfig();

    }
}
