/*
 * Splits one mind map between a left-growing and a right-growing layout, lays each half out
 * separately, and merges the results back into one combined tree. setDatas stores the full map
 * through the base class, then initConfig rebuilds all per-side state and calls shuntData.
 * shuntData gives the root's children, their summary (generalization) nodes, summary lines and
 * connector lines to a left or a right set of maps. Each set then goes to its own LeftLayout or
 * RightLayout, which holds this object as its delegate. callbackResetDatas merges data passed in
 * by appending into the combined root and maps.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import java.util.HashMap;

import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.MindDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

/**
 * 向左向右布局
 */

public class LeftRightLayout extends BaseLayout implements MindDataLayoutDelegate
{

    /**
     * Lays out the branches placed on the left of the root; it is replaced with a new instance
     * each time initData runs.
     */
    LeftLayout leftLayout = new LeftLayout();

    /**
     * Lays out the branches placed on the right, and all branches when the root has at most one
     * child.
     */
    RightLayout rightLayout = new RightLayout();

    /**
     * Combined root that callbackResetDatas fills with children; shuntData recreates it around the
     * real root's value, so each new split starts with no merged children.
     */
    LineMindTypeNode leftRightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());

    /**
     * Merged summary lines keyed by their own id; callbackResetDatas installs this map as the
     * inherited generalizationLineMindElementDataDict.
     */
    HashMap<Integer, MindElementData> leftRightGeneralizationLineMindElementDataDictInt = new HashMap<>();

    HashMap<Integer, LineMindTypeNode> leftRightGeneralizationMindElementDataDict = new HashMap<>();


    /**
     * Left-side copy of the root: it shares the real root's value but lists only the children
     * given to the left.
     */
    LineMindTypeNode leftRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());

    HashMap<Integer, MindElementData> leftLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> leftMainMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> leftTextElementLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> leftGeneralizationLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> leftGeneralizationMindElementDataDict = new HashMap<>();

    HashMap<Integer, MindElementData> leftEncircleMindElementDataDict = new HashMap<>();

    /**
     * Right-side copy of the root, built the same way as the left one; the right-side maps below
     * mirror the left-side maps.
     */
    LineMindTypeNode rightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
    HashMap<Integer, MindElementData> rightLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> rightMainMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> rightTextElementLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, MindElementData> rightGeneralizationLineMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> rightGeneralizationMindElementDataDict = new HashMap<>();

    HashMap<Integer, MindElementData> rightEncircleMindElementDataDict = new HashMap<>();

    /**
     * Drops every split and merged structure so that a repeated setDatas does not mix nodes from
     * an earlier split into the new one.
     */
    private void initData(){
        // Clears the delegate on the outgoing side layouts before they are replaced, so they no
        // longer refer back to this object.
        leftLayout.delegate = null;
        rightLayout.delegate = null;
        leftLayout = new LeftLayout();
        rightLayout = new RightLayout();

        leftRightRootTreeNode =  LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());

        leftRootTreeNode =  LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
        leftLineMindElementDataDict = new HashMap<>();
        leftMainMindElementDataDict = new HashMap<>();
        leftTextElementLineMindElementDataDict = new HashMap<>();
        leftGeneralizationLineMindElementDataDict = new HashMap<>();
        leftGeneralizationMindElementDataDict = new HashMap<>();
        leftEncircleMindElementDataDict = new HashMap<>();
        rightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
        rightLineMindElementDataDict = new HashMap<>();
        rightMainMindElementDataDict = new HashMap<>();
        rightTextElementLineMindElementDataDict = new HashMap<>();
        rightGeneralizationLineMindElementDataDict = new HashMap<>();
        rightGeneralizationMindElementDataDict = new HashMap<>();
        rightEncircleMindElementDataDict = new HashMap<>();

        leftRightGeneralizationLineMindElementDataDictInt  = new HashMap<>();
        leftRightGeneralizationMindElementDataDict = new HashMap<>();


    }

    /**
     * Merges the passed tree and maps into this layout's own state by appending and putting, never
     * clearing, so data passed in for one side and then the other accumulates into the combined
     * result.
     */
    @Override
    public void callbackResetDatas(LineMindTypeNode rootTreeNode, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, LineMindTypeNode> mainMindElementDataDict, HashMap<Integer, MindElementData> textElementLineMindElementDataDict, HashMap<Integer, MindElementData> generalizationLineMindElementDataDict, HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict, HashMap<Integer, MindElementData> explainMindElementDataDict) {
        // Only the passed root's children are taken over; the combined root keeps its own value,
        // which shuntData set to the real root's.
        for (LineMindTypeNode treeNode : rootTreeNode.children) {
            leftRightRootTreeNode.children.add(treeNode);
        }
        // From here on the inherited root refers to the combined tree, not the one originally
        // given to setDatas.
        this.rootTreeNode = leftRightRootTreeNode;
        for (Integer key:lineMindElementDataDict.keySet()){
            this.lineMindElementDataDict.put(key,lineMindElementDataDict.get(key));
        }

        for (Integer key:mainMindElementDataDict.keySet()){
            this.mainMindElementDataDict.put(key,mainMindElementDataDict.get(key));
        }
        for (Integer key:textElementLineMindElementDataDict.keySet()){
            this.textElementLineMindElementDataDict.put(key,textElementLineMindElementDataDict.get(key));
        }
        // Runs after the copies so that any entry copied in under the root's id, such as a side
        // root that shuntData registered there, is replaced by the combined root.
        this.mainMindElementDataDict.put(leftRightRootTreeNode.value.id,this.rootTreeNode);
        for (Integer key:generalizationMindElementDataDict.keySet()){
            LineMindTypeNode generalMindElementData = generalizationMindElementDataDict.get(key);
            // Summary nodes are re-keyed by their own value id rather than by the incoming key.
            this.leftRightGeneralizationMindElementDataDict.put(generalMindElementData.value.id,generalMindElementData);
        }
        for (Integer key:generalizationLineMindElementDataDict.keySet()){
            MindElementData generalMindElementData = generalizationLineMindElementDataDict.get(key);
            this.leftRightGeneralizationLineMindElementDataDictInt.put(generalMindElementData.id,generalMindElementData);
        }
        // Installs the merged summary maps as the inherited ones, so later base-class work sees
        // both sides together.
        this.generalizationMindElementDataDict = this.leftRightGeneralizationMindElementDataDict;
        this.generalizationLineMindElementDataDict = this.leftRightGeneralizationLineMindElementDataDictInt;
        // The explanation map is replaced, not merged, so the last map passed in wins.
        this.explainMindElementDataDict = explainMindElementDataDict;
        // Runs after all maps are merged so that enclosing frames are computed from the combined
        // data.
        setEncirclePoint();
    }

    @Override
    public void initConfig() {
        // Base configuration runs first, then initData, so that shuntData below works on fresh,
        // empty per-side maps.
        super.initConfig();
        initData();
        // Marks both side layouts as parts of a left-right layout and copies the size-calculation
        // flag to them.
        leftLayout.isFromLeftRightLayout = true;
        rightLayout.isFromLeftRightLayout =true;
        leftLayout.isCalculeMindDataSize = isCalculeMindDataSize;
        rightLayout.isCalculeMindDataSize = isCalculeMindDataSize;
        // Delegates and flags are set before shuntData because shuntData hands the data to the
        // side layouts through their setDatas.
        leftLayout.delegate = this;
        rightLayout.delegate = this;
        // Always splits in global mode here.
        shuntData(true);
    }

    @Override
    protected void onLayout(boolean global) {
        // The left layout runs only if its root exists and has children; when the map has at most
        // one branch it never receives data and is skipped.
        if (leftLayout!= null && leftLayout.rootTreeNode != null && this.leftLayout.rootTreeNode.children.size()>0){
            leftLayout.layout(global);
        }
        // The right layout runs whenever it has a root, since it handles the single-branch case as
        // well.
        if (rightLayout!= null && rightLayout.rootTreeNode!= null ){
            rightLayout.layout(global);

        }
    }

    @Override
    public void setDatas(LineMindTypeNode rootTreeNode, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, LineMindTypeNode> mainMindElementDataDict, HashMap<Integer, MindElementData> textElementLineMindElementDataDict, HashMap<Integer, MindElementData> generalizationLineMindElementDataDict, HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict, HashMap<Integer, MindElementData> explainMindElementDataDict, MindMapStyleColor mindMapStyleColor, int mindBGColor, SettingData settingData) {

        // The base class stores the full, unsplit data first; initConfig then reads these
        // inherited fields to perform the split.
        super.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict, textElementLineMindElementDataDict, generalizationLineMindElementDataDict, generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
        initConfig();
    }

    protected void setLeftMainNode(LineMindTypeNode mindTypeNode){
        // Rewrites the node's layout type toward the left through MindLayoutSelect, given the
        // node's current type, before registering it in the left main map.
        mindTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_LEFT,NodeLayoutType.LAYOUT_LEFT,mindTypeNode.value.layout);
        leftMainMindElementDataDict.put(mindTypeNode.value.id,mindTypeNode);
        // Recurses through the whole subtree, so every descendant of a left branch is registered
        // on the left; recursion depth equals the branch depth.
        for (LineMindTypeNode treeNode:mindTypeNode.children){
            setLeftMainNode(treeNode);
        }

    }

    protected void setRightMainNode(LineMindTypeNode mindTypeNode){
        // Same rewrite as setLeftMainNode but toward the right and into the right main map.
        mindTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT,NodeLayoutType.LAYOUT_RIGHT,mindTypeNode.value.layout) ;
        rightMainMindElementDataDict.put(mindTypeNode.value.id,mindTypeNode);
        for (LineMindTypeNode treeNode:mindTypeNode.children){
            setRightMainNode(treeNode);
        }
    }

    protected void shuntData(boolean global){
        // Combined root reuses the real root's value, so its id matches the one that
        // callbackResetDatas registers.
        leftRightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
        // With zero or one child, everything is routed to the right layout and the left layout
        // gets no data.
        if (rootTreeNode.children.size()<=1){
            rightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
            rightMainMindElementDataDict.put(rootTreeNode.value.id,rightRootTreeNode);
            for (int i = 0; i < rootTreeNode.children.size(); i++) {
                rightRootTreeNode.children.add(rootTreeNode.children.get(i));
                setRightMainNode(rootTreeNode.children.get(i));
            }
            // In this case every summary node is made right-facing, whatever it summarizes.
            for (int key:generalizationMindElementDataDict.keySet()){
                LineMindTypeNode generalTypeNode = generalizationMindElementDataDict.get(key);
                generalTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT,NodeLayoutType.LAYOUT_RIGHT,generalTypeNode.value.layout) ;
                rightGeneralizationMindElementDataDict.put(generalTypeNode.value.id,generalTypeNode);
                for (LineMindTypeNode treeNode:generalTypeNode.children){
                    setRightMainNode(treeNode);
                }
            }

            for (int key:generalizationLineMindElementDataDict.keySet()){
                MindElementData generalLine = generalizationLineMindElementDataDict.get(key);
                rightGeneralizationLineMindElementDataDict.put(generalLine.id,generalLine);
            }

            // Connector lines are indexed both by their own id and by the id of the node they
            // point to.
            for (int key:lineMindElementDataDict.keySet()){
                MindElementData mindElementData = lineMindElementDataDict.get(key);
                rightLineMindElementDataDict.put(mindElementData.id, mindElementData);
                rightTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId,mindElementData);
            }

            rightLayout.originalRootTreeNode = this.rootTreeNode;
            // The right layout is given the original root and maps as they are, not the right-side
            // copies.
            rightLayout.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict, textElementLineMindElementDataDict, generalizationLineMindElementDataDict, generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
            rightLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            rightLayout.globalLayout = globalLayout;

        }else {
            // Both side roots share the real root's value and are registered under the root's id
            // in their side's main map.
            leftRootTreeNode =  LineMindTypeNode.createMindNode(rootTreeNode.value);
            rightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
            leftMainMindElementDataDict.put(rootTreeNode.value.id,leftRootTreeNode);
            rightMainMindElementDataDict.put(rootTreeNode.value.id,rightRootTreeNode);

            // The division is done on ints before Math.ceil, so for 5 children equalNum is 2:
            // indices 0 and 1 go left, 2 to 4 go right; for 4 children it is 2 and 2.
            int equalNum = (int)Math.ceil(rootTreeNode.children.size()/2);

            for (int j = 0; j < rootTreeNode.children.size(); j++) {
                LineMindTypeNode rootTreeNodeChild = rootTreeNode.children.get(j);
                // A freely placed first-level child of the main subject keeps its side by
                // position: right if it starts past the root's right edge, left if it ends before
                // the root's left edge; one that overlaps the root horizontally falls through to
                // the index split. Free children still count in j.
                if (settingData.branchNodeFreelayout.isValue() && rootTreeNode.value.type == MindElementType.MAIN_SUBJECT && rootTreeNodeChild.value.isFreeLayoutNode && rootTreeNodeChild.value.x>0 && rootTreeNodeChild.value.y > 0){
                    // 如果是自由节点，放在根节点右边
                    if (rootTreeNodeChild.value.x > rootTreeNode.value.x + rootTreeNode.value.width){
                        rightRootTreeNode.children.add(rootTreeNodeChild);
                        setRightMainNode(rootTreeNodeChild);
                        continue;
                    }
                    // 如果是自由节点，放在根节点左边
                    else if (rootTreeNodeChild.value.x + rootTreeNodeChild.value.width < rootTreeNode.value.x){
                        leftRootTreeNode.children.add(rootTreeNodeChild);
                        setLeftMainNode(rootTreeNodeChild);
                        continue;
                    }
                }

                // Lower indices go left and the rest go right, so the right side gets the extra
                // branch when the count is odd.
                if (j < equalNum){

                    leftRootTreeNode.children.add(rootTreeNode.children.get(j));
                    setLeftMainNode(rootTreeNode.children.get(j));
                }else {
                    rightRootTreeNode.children.add(rootTreeNode.children.get(j));
                    setRightMainNode(rootTreeNode.children.get(j));

                }
            }

            // Must run after the main nodes are split, because each summary node follows the side
            // that holds its first target.
            for (int key:generalizationMindElementDataDict.keySet()){
                LineMindTypeNode generalTypeNode = generalizationMindElementDataDict.get(key);

                // Only the first target id is checked, so targetIds must not be empty; a summary
                // whose first target is not on the right is treated as left.
                if (rightMainMindElementDataDict.containsKey(generalTypeNode.value.generalizationContent.targetIds.get(0))){
                    generalTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT,NodeLayoutType.LAYOUT_RIGHT,generalTypeNode.value.layout) ;
                    rightGeneralizationMindElementDataDict.put(generalTypeNode.value.id,generalTypeNode);
                    for (LineMindTypeNode treeNode:generalTypeNode.children){
                        setRightMainNode(treeNode);
                    }
                }else {
                    generalTypeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_LEFT,NodeLayoutType.LAYOUT_LEFT,generalTypeNode.value.layout) ;
                    leftGeneralizationMindElementDataDict.put(generalTypeNode.value.id,generalTypeNode);
                    for (LineMindTypeNode treeNode:generalTypeNode.children){
                        setLeftMainNode(treeNode);
                    }
                }
            }



            // Must run after summary nodes are split; a summary line goes left only if its parent
            // summary node was placed left, otherwise right.
            for (int key:generalizationLineMindElementDataDict.keySet()){
                MindElementData generalLine = generalizationLineMindElementDataDict.get(key);
                if (leftGeneralizationMindElementDataDict.containsKey(generalLine.parentNodeId)){
                    leftGeneralizationLineMindElementDataDict.put(generalLine.id,generalLine);
                }else {
                    rightGeneralizationLineMindElementDataDict.put(generalLine.id,generalLine);
                }
            }


            // A connector goes left when the node it points to is in the left main map, otherwise
            // right, including lines whose target is on neither side.
            for (int key:lineMindElementDataDict.keySet()){
                MindElementData mindElementData = lineMindElementDataDict.get(key);

                if (leftMainMindElementDataDict.containsKey(mindElementData.lineContent.targetId)){
                    leftLineMindElementDataDict.put(mindElementData.id,mindElementData);
                    leftTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId,mindElementData);

                }else {
                    rightLineMindElementDataDict.put(mindElementData.id,mindElementData);
                    rightTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId,mindElementData);
                }

            }

            // Both side layouts keep a reference to the full, unsplit root alongside their own
            // subset.
            rightLayout.originalRootTreeNode = this.rootTreeNode;

            // The right layout receives its split maps and shares the explanation and encircle
            // maps with the left layout.
            rightLayout.setDatas(rightRootTreeNode, rightLineMindElementDataDict, rightMainMindElementDataDict,rightTextElementLineMindElementDataDict, rightGeneralizationLineMindElementDataDict, rightGeneralizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
            rightLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            rightLayout.globalLayout = globalLayout;


            // The left layout is configured the same way with the left-side maps, after the right
            // one.
            leftLayout.originalRootTreeNode = this.rootTreeNode;
            leftLayout.setDatas(leftRootTreeNode, leftLineMindElementDataDict, leftMainMindElementDataDict, leftTextElementLineMindElementDataDict, leftGeneralizationLineMindElementDataDict, leftGeneralizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
            leftLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            leftLayout.globalLayout = globalLayout;
        }

    }


}
