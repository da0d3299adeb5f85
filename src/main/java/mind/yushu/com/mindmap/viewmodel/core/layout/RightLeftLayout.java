/*
 * Lays out a mind map with the root's first half of branches on the right and the rest on the
 * left, both sides keeping the original branch order. shuntData sorts branches, generalization
 * nodes, generalization lines and connecting lines into right and left maps, then passes each set
 * to rightLayout or leftLayout through setDatas. onLayout then lays out the two sub-layouts, right
 * first. A root with one child or none goes wholly to the right side.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public class RightLeftLayout extends LeftRightLayout {


    /**
     * The left side is skipped when leftLayout has no root or its tree has no branches, as after
     * shuntData's one-branch case, which gives leftLayout no data.
     */
    @Override
    protected void onLayout(boolean isInit) {
        if (rightLayout != null && rightLayout.rootTreeNode != null) {
            rightLayout.layout(isInit);
        }
        if (leftLayout != null && leftLayout.rootTreeNode != null && leftLayout.rootTreeNode.children.size() > 0) {
            leftLayout.layout(isInit);
        }


    }

    /**
     * Each run starts a fresh leftRightRootTreeNode with the root's value and no children.
     */
    @Override
    protected void shuntData(boolean isInit) {
        //分理左数据和右数据
        this.leftRightRootTreeNode = LineMindTypeNode.createMindNode(this.rootTreeNode.value);
        if (this.rootTreeNode.children.size() <= 1) {
            //单向右边
            this.rightRootTreeNode = LineMindTypeNode.createMindNode(this.rootTreeNode.value);
            this.rightMainMindElementDataDict.put(rootTreeNode.value.id, rightRootTreeNode);

            for (int i = 0; i < this.rootTreeNode.children.size(); i++) {
                this.rightRootTreeNode.children.add(this.rootTreeNode.children.get(i));
                setRightMainNode(this.rootTreeNode.children.get(i));//递归
            }

            // Every generalization is given a right-facing layout through
            // MindLayoutSelect.getLayout, which also receives its current layout. Its child nodes
            // are registered on the right.
            for (int nodeId : generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode textElement = generalizationMindElementDataDict.get(nodeId);
                textElement.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, textElement.value.layout);
                this.rightGeneralizationMindElementDataDict.put(textElement.value.id, textElement);
                for (LineMindTypeNode lineMindTypeNode : textElement.children) {
                    setRightMainNode(lineMindTypeNode);
                }
            }

            for (int idInt : generalizationLineMindElementDataDict.keySet()) {
                MindElementData lineMindElementData = generalizationLineMindElementDataDict.get(idInt);
                this.rightGeneralizationLineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);
            }

            // The text-element map is keyed by target node id, so of two lines with the same
            // target only the last one read is kept.
            for (int idInt : lineMindElementDataDict.keySet()) {
                MindElementData lineMindElementData = lineMindElementDataDict.get(idInt);
                this.rightLineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);
                this.rightTextElementLineMindElementDataDict.put(lineMindElementData.lineContent.targetId, lineMindElementData);
            }
            this.rightLayout.originalRootTreeNode = rootTreeNode;
            // In this case the right sub-layout receives the undivided root tree and the original
            // maps, sharing the encircle map and globalLayout by reference.
            rightLayout.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict, textElementLineMindElementDataDict, generalizationLineMindElementDataDict, generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
            rightLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            rightLayout.globalLayout = globalLayout;
        } else {
            //分左右

            this.leftRootTreeNode = LineMindTypeNode.createMindNode(this.rootTreeNode.value);
            this.rightRootTreeNode = LineMindTypeNode.createMindNode(this.rootTreeNode.value);
            this.leftMainMindElementDataDict.put(this.rootTreeNode.value.id, leftRootTreeNode);
            this.rightMainMindElementDataDict.put(this.rootTreeNode.value.id, rightRootTreeNode);
            // size / 2 is integer division done before Math.ceil. For 5 branches treeIndex is 2,
            // so indexes 0 and 1 go right and 2, 3, 4 go left.
            int treeIndex = (int) Math.ceil(this.rootTreeNode.children.size() / 2);

            //遍历当前根节点下的所有子节点
            for (int i = 0; i < this.rootTreeNode.children.size(); i++) {
                LineMindTypeNode node = this.rootTreeNode.children.get(i);
                // With free layout on and a main-subject root, a free node with positive x and y
                // goes right if wholly past the root's right edge and left if wholly before its
                // left edge. If it overlaps the root horizontally it falls through to the index
                // rule, and every such node still uses up its index i.
                if (this.settingData.branchNodeFreelayout.isValue() && this.rootTreeNode.value.type == MindElementType.MAIN_SUBJECT && node.value.isFreeLayoutNode && node.value.x > 0 && node.value.y > 0) {
                    if (node.value.x > this.rootTreeNode.value.x + this.rootTreeNode.value.width) {//判断是否在根节点右边界之右
                        this.rightRootTreeNode.children.add(node);
                        setRightMainNode(node);
                        continue;
                    } else if (node.value.x + node.value.width < this.rootTreeNode.value.x) {//判断是否在根节点左边界之左
                        leftRootTreeNode.children.add(node);
                        setLeftMainNode(node);
                        continue;
                    }
                }
                if (i < treeIndex) {
                    //右
                    this.rightRootTreeNode.children.add(this.rootTreeNode.children.get(i));
                    setRightMainNode(this.rootTreeNode.children.get(i));//递归寻找子节点加入
                } else {
                    // Left branches are appended in their original order, so C, D, E stay C, D, E.
                    this.leftRootTreeNode.children.add(this.rootTreeNode.children.get(i));
                    setLeftMainNode(this.rootTreeNode.children.get(i));
                }
            }
            // A generalization's side depends on whether its first target id is already in
            // rightMainMindElementDataDict, so this must follow the branch split. If that id is on
            // neither side it goes left, and an empty targetIds list throws
            // IndexOutOfBoundsException.
            for (int nodeId : generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode textElement = generalizationMindElementDataDict.get(nodeId);
                if (this.rightMainMindElementDataDict.containsKey(textElement.value.generalizationContent.targetIds.get(0))) {
                    //右
                    textElement.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, textElement.value.layout);
                    this.rightGeneralizationMindElementDataDict.put(textElement.value.id, textElement);
                    for (LineMindTypeNode lineMindTypeNode : textElement.children) {
                        setRightMainNode(lineMindTypeNode);
                    }
                } else {
                    //左
                    textElement.value.layout = MindLayoutSelect.getLayout(NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, textElement.value.layout);
                    this.leftGeneralizationMindElementDataDict.put(textElement.value.id, textElement);
                    for (LineMindTypeNode lineMindTypeNode : textElement.children) {
                        setLeftMainNode(lineMindTypeNode);
                    }
                }
            }
            // This needs the generalizations sorted first, because a line goes left only when its
            // parentNodeId is a left generalization. Every other line goes right.
            for (int idInt : generalizationLineMindElementDataDict.keySet()) {
                MindElementData lineMindElementData = generalizationLineMindElementDataDict.get(idInt);
                if (this.leftGeneralizationMindElementDataDict.containsKey(lineMindElementData.parentNodeId)) {
                    //左
                    leftGeneralizationLineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);
                } else {
                    //右
                    this.rightGeneralizationLineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);
                }
            }

            // A line follows its target node's side as recorded in leftMainMindElementDataDict.
            // Any target not found there puts the line on the right.
            for (int idInt : lineMindElementDataDict.keySet()) {
                MindElementData lineMindElementData = lineMindElementDataDict.get(idInt);
                if (this.leftMainMindElementDataDict.containsKey(lineMindElementData.lineContent.targetId)) {
                    //左
                    this.leftLineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);
                    this.leftTextElementLineMindElementDataDict.put(lineMindElementData.lineContent.targetId, lineMindElementData);
                } else {
                    //右
                    this.rightLineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);
                    this.rightTextElementLineMindElementDataDict.put(lineMindElementData.lineContent.targetId, lineMindElementData);
                }
            }
            //------------------------右
            this.rightLayout.originalRootTreeNode = rootTreeNode;
            rightLayout.setDatas(this.rightRootTreeNode, rightLineMindElementDataDict, rightMainMindElementDataDict, rightTextElementLineMindElementDataDict, rightGeneralizationLineMindElementDataDict, rightGeneralizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
            rightLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            rightLayout.globalLayout = globalLayout;

            //-------------------------左
            this.leftLayout.originalRootTreeNode = rootTreeNode;
            leftLayout.setDatas(this.leftRootTreeNode, leftLineMindElementDataDict, leftMainMindElementDataDict, leftTextElementLineMindElementDataDict, leftGeneralizationLineMindElementDataDict, leftGeneralizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor, mindBGColor, settingData);
            leftLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            leftLayout.globalLayout = globalLayout;
        }

    }

}
