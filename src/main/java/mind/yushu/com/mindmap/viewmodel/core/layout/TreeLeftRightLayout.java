/*
 * Splits a mind map's root children between a left-growing and a right-growing tree layout, lays
 * each side out, then merges the results back into one tree. setDatas stores the full data and
 * calls initConfig. initConfig rebuilds fresh sub-layouts and dictionaries, makes this object
 * their delegate, and runs shuntData to give nodes, connecting lines and generalization nodes to
 * one side or the other. onLayout then lays out each side that has a root tree.
 * callbackResetDatas, the delegate method, appends a side's root children to a combined root and
 * copies that side's dictionaries into this layout's own. Tree width and height answers combine
 * the measurements of both sides.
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
 * Holds one left and one right sub-layout plus per-side dictionaries; initConfig replaces all of
 * them, so references kept from an earlier pass go stale.
 */
public class TreeLeftRightLayout extends BaseLayout implements MindDataLayoutDelegate {
    // 左边树格局
    TreeLeftLayout leftLayout = new TreeLeftLayout();
    // 右边树格局
    TreeRightLayout rightLayout = new TreeRightLayout();

    // 左右树根节点
    LineMindTypeNode leftRightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
    // 概要线字典左右
    HashMap<Integer, MindElementData> leftRightGeneralizationLineMindElementDataDictInt = new HashMap<>();
    // 概要字典左右
    HashMap<Integer, LineMindTypeNode> leftRightGeneralizationMindElementDataDict = new HashMap<>();
    
    //  左边树根节点
    LineMindTypeNode leftRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
    // 左边树连线字典
    HashMap<Integer, MindElementData> leftLineMindElementDataDict = new HashMap<>();
    // 左边树元素字典
    HashMap<Integer, LineMindTypeNode> leftMainMindElementDataDict = new HashMap<>();
    // 左边树文本线集合 key为连线的targetId,value为文本线
    HashMap<Integer, MindElementData> leftTextElementLineMindElementDataDict = new HashMap<>();
    // 左边树概要数据集合
    HashMap<Integer, MindElementData> leftGeneralizationLineMindElementDataDict = new HashMap<>();
    /**
     * Left-side generalization nodes keyed by node id; shuntData fills it when a generalization's
     * first target is not a right-side node.
     */
    HashMap<Integer, LineMindTypeNode> leftGeneralizationMindElementDataDict = new HashMap<>();
    // 左边树包围数据集合
    HashMap<Integer, MindElementData> leftEncircleMindElementDataDict = new HashMap<>();


    // 右边树根节点
    LineMindTypeNode rightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
    // 右边树连线字典
    HashMap<Integer, MindElementData> rightLineMindElementDataDict = new HashMap<>();
    // 右边树元素字典
    HashMap<Integer, LineMindTypeNode> rightMainMindElementDataDict = new HashMap<>();
    // 右边树文本线集合 key为连线的targetId,value为文本线
    HashMap<Integer, MindElementData> rightTextElementLineMindElementDataDict = new HashMap<>();
    // 右边树概要数据集合
    HashMap<Integer, MindElementData> rightGeneralizationLineMindElementDataDict = new HashMap<>();
    /**
     * Right-side generalization nodes keyed by node id.
     */
    HashMap<Integer, LineMindTypeNode> rightGeneralizationMindElementDataDict = new HashMap<>();
    // 右边树包围数据集合
    HashMap<Integer, MindElementData> rightEncircleMindElementDataDict = new HashMap<>();
    

    // 初始化数据
    private void initData(){
        // The old sub-layouts are cut off from this object before being replaced, so a discarded
        // sub-layout keeps no delegate reference back here.
        leftLayout.delegate = null;
        rightLayout.delegate = null;
        leftLayout = new TreeLeftLayout();
        rightLayout = new TreeRightLayout();
        // Each root and dictionary is replaced rather than cleared, so maps already handed to old
        // sub-layouts are left untouched and no entry from a previous split survives.
        leftRightRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
        leftRootTreeNode = LineMindTypeNode.createMindNode(MindElementData.emptyMindNode());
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
        leftRightGeneralizationLineMindElementDataDictInt = new HashMap<>();
        leftRightGeneralizationMindElementDataDict = new HashMap<>();
    }

    // 设置左边树节点及其子节点的布局
    private void setLeftMainNode(LineMindTypeNode rootTreeNode) {
        // Pre-order walk: the node gets the left tree layout (getLayout also receives its current
        // layout) and is registered by id, so the left dictionary covers the whole subtree;
        // shuntData later reads this dictionary to pick the side of lines and generalizations.
        rootTreeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_TREE_LEFT, NodeLayoutType.LAYOUT_TREE_LEFT, rootTreeNode.value.layout);
        //设置 mainMindElementDataDict 集合
        leftMainMindElementDataDict.put(rootTreeNode.value.id,rootTreeNode);
        for (LineMindTypeNode lineMindTypeNode : rootTreeNode.children){
            setLeftMainNode(lineMindTypeNode);
        }
    }

    private void setRightMainNode(LineMindTypeNode rootTreeNode) {
        // Mirror of setLeftMainNode for the right side, filling rightMainMindElementDataDict.
        rootTreeNode.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, rootTreeNode.value.layout);
        //设置 mainMindElementDataDict 集合
        rightMainMindElementDataDict.put(rootTreeNode.value.id,rootTreeNode);

        for (LineMindTypeNode lineMindTypeNode : rootTreeNode.children){
            setRightMainNode(lineMindTypeNode);
        }
    }

    // 分流数据
    private void shuntData(boolean isInit){
        // Fresh combined root sharing the original root's value; callbackResetDatas appends each
        // side's children to it, so recreating it here stops children from an earlier pass from
        // piling up.
        leftRightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
        // With zero or one child there is nothing to split: everything is marked for the right
        // side and the left layout is not given data in this branch.
        if ( rootTreeNode.children.size() < 2){
            rightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
            rightMainMindElementDataDict.put(rootTreeNode.value.id, rightRootTreeNode);
            for (int i = 0; i < rootTreeNode.children.size(); i++){
                rightRootTreeNode.children.add(rootTreeNode.children.get(i));
                setRightMainNode(rootTreeNode.children.get(i));
            }
            // Generalization nodes themselves get LAYOUT_RIGHT, while their child subtrees get
            // LAYOUT_TREE_RIGHT through setRightMainNode.
            for (int key : generalizationMindElementDataDict.keySet()) {
                 LineMindTypeNode mindElementData = generalizationMindElementDataDict.get(key);
                mindElementData.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, mindElementData.value.layout);
                rightGeneralizationMindElementDataDict.put(mindElementData.value.id,mindElementData);
                for (LineMindTypeNode item:   mindElementData.children) {
                    setRightMainNode(item);
                }
            }

            for (int key : generalizationLineMindElementDataDict.keySet()) {
                MindElementData mindElementData = generalizationLineMindElementDataDict.get(key);
                rightGeneralizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
            }

            // The text-line map is keyed by the line's target id, so two lines with the same
            // target leave only the last one iterated.
            for (int key : lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindElementDataDict.get(key);
                rightLineMindElementDataDict.put(mindElementData.id, mindElementData);
                rightTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId,mindElementData);
            }
            // In this branch the right layout receives the original root and the full
            // dictionaries, not the right-side maps built just above.
            rightLayout.originalRootTreeNode = rootTreeNode;
            rightLayout.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict, textElementLineMindElementDataDict, generalizationLineMindElementDataDict, generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
            rightLayout.encircleMindElementDataDict =  encircleMindElementDataDict;
            rightLayout.globalLayout = this.globalLayout;
            return;
        }
        // Each side gets its own wrapper around the same root value, registered under the root id
        // in that side's dictionary, so each sub-layout sees a complete tree with the real root on
        // top.
        leftRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
        rightRootTreeNode = LineMindTypeNode.createMindNode(rootTreeNode.value);
        leftMainMindElementDataDict.put(rootTreeNode.value.id,leftRootTreeNode);
        rightMainMindElementDataDict.put(rootTreeNode.value.id,rightRootTreeNode);
        // Integer division runs before Math.ceil, so num is half the count rounded down: 5
        // children give num 2, sending indices 0 and 1 left and 2 to 4 right, while 4 children
        // split 2 and 2. Odd counts put the extra child on the right, and children keep their
        // order within each side.
        int num = (int) Math.ceil(rootTreeNode.children.size()/2) ;
        for (int i = 0; i < rootTreeNode.children.size(); i++){
            if (i < num){
                leftRootTreeNode.children.add(rootTreeNode.children.get(i));
                setLeftMainNode(rootTreeNode.children.get(i));
            }else {
                rightRootTreeNode.children.add(rootTreeNode.children.get(i));
                setRightMainNode(rootTreeNode.children.get(i));
            }
        }

        // Must follow the child split because the side is read from rightMainMindElementDataDict.
        // A generalization goes right when its first target id is a right-side node; anything else
        // goes left, including a target found on neither side. targetIds must be non-empty or
        // get(0) throws.
        for (int key : generalizationMindElementDataDict.keySet()) {
             LineMindTypeNode mindElementData = generalizationMindElementDataDict.get(key);
            if (rightMainMindElementDataDict.containsKey(mindElementData.value.generalizationContent.targetIds.get(0))){
                mindElementData.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, mindElementData.value.layout);
                rightGeneralizationMindElementDataDict.put(mindElementData.value.id,mindElementData);
                for (LineMindTypeNode item:   mindElementData.children) {
                    setRightMainNode(item);
                }
            }else {
                mindElementData.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, mindElementData.value.layout);
                leftGeneralizationMindElementDataDict.put(mindElementData.value.id,mindElementData);
                for (LineMindTypeNode item:   mindElementData.children) {
                    setLeftMainNode(item);
                }
            }
        }

        // Depends on the generalization split just made: a generalization line goes left only when
        // its parentNodeId is a left generalization node, otherwise right.
        for (int key : generalizationLineMindElementDataDict.keySet()) {
            MindElementData mindElementData = generalizationLineMindElementDataDict.get(key);
            if (leftGeneralizationMindElementDataDict.containsKey(mindElementData.parentNodeId)){
                leftGeneralizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
            }else {
                rightGeneralizationLineMindElementDataDict.put(mindElementData.id, mindElementData);
            }
        }

        // A connecting line follows its target node: it goes left if setLeftMainNode registered
        // the target, otherwise right, which includes any line whose target is on neither side.
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData mindElementData = lineMindElementDataDict.get(key);
            if (leftMainMindElementDataDict.containsKey(mindElementData.lineContent.targetId)){
                leftLineMindElementDataDict.put(mindElementData.id, mindElementData);
                leftTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId,mindElementData);
            }else {
                rightLineMindElementDataDict.put(mindElementData.id, mindElementData);
                rightTextElementLineMindElementDataDict.put(mindElementData.lineContent.targetId,mindElementData);
            }
        }

        // Both sides share the original root reference, the explain and encircle dictionaries,
        // style colors, settings and globalLayout; only the tree, line, text-line and
        // generalization maps are per side.
        rightLayout.originalRootTreeNode = rootTreeNode;
        rightLayout. setDatas( rightRootTreeNode, rightLineMindElementDataDict, rightMainMindElementDataDict, rightTextElementLineMindElementDataDict, rightGeneralizationLineMindElementDataDict, rightGeneralizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
        rightLayout.encircleMindElementDataDict =  encircleMindElementDataDict;
        rightLayout.globalLayout = this.globalLayout;

        leftLayout.originalRootTreeNode = rootTreeNode;
        leftLayout.setDatas( leftRootTreeNode, leftLineMindElementDataDict, leftMainMindElementDataDict, leftTextElementLineMindElementDataDict, leftGeneralizationLineMindElementDataDict, leftGeneralizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
        leftLayout.encircleMindElementDataDict =  encircleMindElementDataDict;
        leftLayout.globalLayout = this.globalLayout;
    }

    @Override
    public void callbackResetDatas(LineMindTypeNode rootTreeNode, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, LineMindTypeNode> mainMindElementDataDict, HashMap<Integer, MindElementData> textElementLineMindElementDataDict, HashMap<Integer, MindElementData> generalizationLineMindElementDataDict, HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict, HashMap<Integer, MindElementData> explainMindElementDataDict) {

        // Appends rather than replaces, so once both sides have called back the combined root
        // holds the children of both; their order follows the order of the callbacks.
        for (LineMindTypeNode key : rootTreeNode.children){
            leftRightRootTreeNode.children.add(key);
        }
        this.rootTreeNode = leftRightRootTreeNode;
        // Entries are merged into this layout's existing dictionaries, so a key already present is
        // overwritten by the side calling back.
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData mindElementData = lineMindElementDataDict.get(key);
            this.lineMindElementDataDict.put(key,mindElementData);
        }
        for (int key : mainMindElementDataDict.keySet()) {
             LineMindTypeNode lineMindTypeNode = mainMindElementDataDict.get(key);
            this.mainMindElementDataDict.put(key,lineMindTypeNode);
        }
        for (int key : textElementLineMindElementDataDict.keySet()) {
            MindElementData mindElementData = textElementLineMindElementDataDict.get(key);
            this.textElementLineMindElementDataDict.put(key,mindElementData);
        }

        // The root id sits in both sides' main dictionaries, each pointing at that side's wrapper;
        // putting it again after the merge makes the combined root the registered one.
        this.mainMindElementDataDict.put(leftRightRootTreeNode.value.id,this.rootTreeNode);
        // Generalization entries accumulate across both callbacks in the leftRight maps, which
        // initData resets, and those maps then replace this layout's own references.
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode lineMindTypeNode = generalizationMindElementDataDict.get(key);
            leftRightGeneralizationMindElementDataDict.put(lineMindTypeNode.value.id,lineMindTypeNode);
        }
        for (int key : generalizationLineMindElementDataDict.keySet()) {
            MindElementData mindElementData = generalizationLineMindElementDataDict.get(key);
            leftRightGeneralizationLineMindElementDataDictInt.put(mindElementData.id,mindElementData);
        }
        this.generalizationMindElementDataDict = leftRightGeneralizationMindElementDataDict;
        this.generalizationLineMindElementDataDict = leftRightGeneralizationLineMindElementDataDictInt;
        this.explainMindElementDataDict = explainMindElementDataDict;
        // Encircle positions are recomputed on every callback, after the merged data is in place.
        setEncirclePoint();
    }

    // 获取左边树宽度
    public int getLeftTreeWidth(LineMindTypeNode node){
        // Returns 0 when the left sub-layout holds no root tree.
        if (leftLayout == null || leftLayout.rootTreeNode == null){
            return 0;
        }
        return leftLayout.getTreeWidth(node);
    }

    // 获取右边树宽度
    public int getRightTreeWidth(LineMindTypeNode node){
        // Returns 0 when the right sub-layout holds no root tree.
        if (rightLayout == null || rightLayout.rootTreeNode == null){
            return 0;
        }
        return rightLayout.getTreeWidth(node);
    }


    @Override
    public int getTreeHeight(LineMindTypeNode value) {
        // Four cases. With no side laid out, the node's own height is used. With both sides, the
        // taller one wins because they stand next to each other. Otherwise the one existing side
        // decides.
        if ((this.leftLayout == null || this.leftLayout.rootTreeNode == null) && (this.rightLayout == null || this.rightLayout.rootTreeNode == null)){
            return value.value.height;
        }else if ((this.leftLayout != null && this.leftLayout.rootTreeNode != null) && (this.rightLayout != null && this.rightLayout.rootTreeNode != null)){
            return Math.max(this.leftLayout.getTreeHeight(value), this.rightLayout.getTreeHeight(value));
        }else if ((this.leftLayout != null && this.leftLayout.rootTreeNode != null) && (this.rightLayout == null || this.rightLayout.rootTreeNode == null)){
            return this.leftLayout.getTreeHeight(value);
        }else {
            return this.rightLayout.getTreeHeight(value);
        }
    }

    @Override
    public int getTreeWidth(LineMindTypeNode value){
        if ((this.leftLayout == null || this.leftLayout.rootTreeNode == null) && (this.rightLayout == null || this.rightLayout.rootTreeNode == null)){
            return value.value.width;
        }else if ((this.leftLayout != null && this.leftLayout.rootTreeNode != null) && (this.rightLayout != null && this.rightLayout.rootTreeNode != null)){
            // The shared root is counted in both side widths, so its width is taken off once: left
            // 300, right 400 and root 100 give 600.
            return this.leftLayout.getTreeWidth(value) + this.rightLayout.getTreeWidth(value) - value.value.width;
        }else if ((this.leftLayout != null && this.leftLayout.rootTreeNode != null) && (this.rightLayout == null || this.rightLayout.rootTreeNode == null)){
            return this.leftLayout.getTreeWidth(value);
        }else {
            return this.rightLayout.getTreeWidth(value);
        }
    }

    @Override
    public void initConfig() {
        // super.initConfig runs first, then initData; the flags and delegates below must be set
        // after initData because it replaces both sub-layout objects.
        super.initConfig();
        initData();
        leftLayout.isFromLeftRightLayout = true;
        rightLayout.isFromLeftRightLayout = true;

        // Both sides copy this layout's isCalculeMindDataSize setting so they behave the same way.
        leftLayout.isCalculeMindDataSize = isCalculeMindDataSize;
        rightLayout.isCalculeMindDataSize = isCalculeMindDataSize;

        // Sub-layouts report their results back into callbackResetDatas through this delegate.
        leftLayout.delegate = this;
        rightLayout.delegate = this;
        // shuntData reads the rootTreeNode and dictionaries already stored on this layout, so they
        // must be set before initConfig runs.
        shuntData(true);
    }

    @Override
    protected void onLayout(boolean disableAnimations) {
        // Each side is laid out only when its sub-layout has a root tree; each side is checked on
        // its own.
        if ( leftLayout != null && leftLayout.rootTreeNode != null ){
            leftLayout.layout(disableAnimations);
        }
        if ( rightLayout != null && rightLayout.rootTreeNode != null ){
            rightLayout.layout(disableAnimations);
        }
    }

    @Override
    public void setDatas(LineMindTypeNode rootTreeNode, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, LineMindTypeNode> mainMindElementDataDict, HashMap<Integer, MindElementData> textElementLineMindElementDataDict, HashMap<Integer, MindElementData> generalizationLineMindElementDataDict, HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict, HashMap<Integer, MindElementData> explainMindElementDataDict, MindMapStyleColor mindMapStyleColor, int mindBGColor, SettingData settingData) {
        // Every new data set triggers a full rebuild and re-split through initConfig.
        super.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict, textElementLineMindElementDataDict, generalizationLineMindElementDataDict, generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
        initConfig();
    }
}
