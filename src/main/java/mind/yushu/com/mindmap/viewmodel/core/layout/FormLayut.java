/*
 * Lays out a mind map as a table. The root is a header cell, its children stack below it as
 * full-width rows, and each deeper form-layout level becomes a column to the right of its parent
 * cell. A node whose layout is not form becomes a cell holding a subtree that its own layout class
 * arranges. onLayout drives one pass: setElementsPoint places the root, initConfig records the
 * deepest form level, setNodeElementsPoint walks the tree through setDataPoint, setNodeSize
 * stretches cells so they line up, and setFormLine builds the single FORM_LINE record whose
 * formPoint segments draw the border and grid. Summary nodes are then placed to the right of the
 * table with bracket lines, and maxLevel and lineWidth are shared state that every measure reads.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.BaseMindElementDataCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.FormPointData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * 表单布局
 */

public class FormLayut extends BaseLayout {

    /**
     * 当前所有节点最大层级
     */
    private int maxLevel = 0;
    /**
     * 线宽线高
     */
    private int lineWidth = 1;
    /**
     * Border width in dp. onLayout copies it from an existing FORM_LINE record before each pass
     * and converts it into the pixel value lineWidth, which is the gap left between neighbouring
     * cells. The default of 1 applies only until such a record exists.
     */
    private float lineDPWidth = 1;
    /**
     * 表单所有节点
     */
    private List<LineMindTypeNode> formListNodes = new ArrayList<>();

    /**
     * Undoes changeLayoutToForm for a whole subtree: each non-empty node gets back the shape saved
     * in mindElementOriginalShape. An empty node is skipped, but its children are still visited.
     */
    public static void changeLayoutFromForm(LineMindTypeNode lineMindTypeNode){
        if(!lineMindTypeNode.isEmpty()){
            if(lineMindTypeNode.value.mindElementShape!=lineMindTypeNode.value.mindElementOriginalShape){
                lineMindTypeNode.value.mindElementShape = lineMindTypeNode.value.mindElementOriginalShape;
                // The element calculation is re-run only when the shape really changed, so nodes
                // that were already in their saved shape are not recalculated.
                new MindElementCalculation(lineMindTypeNode.value).calcule();
            }
        }
        for (int i = 0; i < lineMindTypeNode.children.size(); i++) {
            LineMindTypeNode chid = lineMindTypeNode.children.get(i);
            changeLayoutFromForm(chid);
        }
    }

    /**
     * Switches a subtree to table cells. Each non-empty node saves its current shape and is then
     * forced to Corner. Calls must alternate with changeLayoutFromForm: a second call in a row
     * would save Corner as the original shape, and that is what would later be restored.
     */
    public static void changeLayoutToForm(LineMindTypeNode lineMindTypeNode){
        if(!lineMindTypeNode.isEmpty()){
            lineMindTypeNode.value.mindElementOriginalShape = lineMindTypeNode.value.mindElementShape;
            lineMindTypeNode.value.mindElementShape = MindElementShapeType.Corner;
            // The comparison runs after the assignment, so it is true exactly when the saved shape
            // was not already Corner. A node that was Corner before is not recalculated.
            if(lineMindTypeNode.value.mindElementShape!=lineMindTypeNode.value.mindElementOriginalShape){
                new MindElementCalculation(lineMindTypeNode.value).calcule();
            }
        }
        for (int i = 0; i < lineMindTypeNode.children.size(); i++) {
            LineMindTypeNode chid = lineMindTypeNode.children.get(i);
            changeLayoutToForm(chid);
        }
    }


    /**
     * Chooses the colour of the table border. When there is no root, the root is empty, the root
     * has no children, or the first child has no line data or no lineContent,
     * ThemeColors.DEFAULT_COLOR is used.
     */
    private int getGolbalLineColor() {
        if (rootTreeNode != null) {
            if (rootTreeNode.isEmpty() || rootTreeNode.children.size() == 0) {
                return ThemeColors.DEFAULT_COLOR;
            }
            // Only the first child's connector is consulted, so the colours of the other
            // children's lines never affect the border.
            MindElementData lineData = getLineData(rootTreeNode.children.get(0));
            if (lineData.isEmpty() || lineData.lineContent == null) {
                return ThemeColors.DEFAULT_COLOR;
            }
            return lineData.lineContent.color;
        } else {
            return ThemeColors.DEFAULT_COLOR;
        }
    }

    /**
     * 获取当前节点之前所有同级节点的总高度
     *
     * @param node 当前节点
     * @return
     */
    private int getNodeTop(LineMindTypeNode node) {
        // Gives the vertical offset of a node inside its parent's block by adding up the blocks of
        // the siblings listed before it. Hidden or empty nodes and the first sibling get 0.
        if (node.isEmpty() || node.value.isHidden) {
            return 0;
        }
        // The order of this sibling list is the row order of the table, and the node's position in
        // it is how many blocks lie above it.
        List<MindElementData> siblingsMindElementData = getSiblingsMindElementDataById(node.value.id);
        int nodePosition = getNodeInNodesPosition(siblingsMindElementData, node.value);
        if (nodePosition == 0) {
            return 0;
        }
        int top = 0;
        // Each earlier sibling adds its tree height plus a separator. Non-form siblings also add
        // NodeVerticalSpacee above and below. The separator is lineWidth for children of the root;
        // deeper down it is dropped for index 0, as getTreeHeight does. Example with lineWidth 2
        // and earlier form siblings of height 40 and 50: under the root top = 42 + 52 = 94, deeper
        // it is 40 + 52 = 92.
        if (nodePosition > 0) {
            for (int i = 0; i < nodePosition; i++) {
                MindElementData itemData = siblingsMindElementData.get(i);
                LineMindTypeNode itemNode = getNodeById(itemData.id);
                if (itemNode.value.layout != NodeLayoutType.LAYOUT_FORM) {
                    top += (getTreeHeight(itemNode) + NodeVerticalSpacee * 2 + (isRootNode(node.value.parentNodeId) ? lineWidth : (i == 0 ? 0 : lineWidth)));
                } else {
                    top += (getTreeHeight(itemNode) + (isRootNode(node.value.parentNodeId) ? lineWidth : (i == 0 ? 0 : lineWidth)));
                }
            }
        }
        return top;
    }

    /**
     * 根据层级得到所有同级节点 在表单布局之内
     * @param rootNode
     * @param level
     * @return
     */
    private List<LineMindTypeNode> getSameLevelNodeByLevel(LineMindTypeNode rootNode, int level) {
        // Collects the visible cells at one level, descending only through form-layout nodes. A
        // non-form node is neither returned nor entered, so nodes inside a nested subtree are
        // never treated as table cells, and an empty list comes back for a hidden or non-form
        // start.
        List<LineMindTypeNode> sameLevelNodeList = new ArrayList<>();
        if (rootNode.isEmpty() || rootNode.value.isHidden) {
            return sameLevelNodeList;
        }
        if (rootNode.value.layout != NodeLayoutType.LAYOUT_FORM) {
            return sameLevelNodeList;
        }
        if (rootNode.value.level == level) {
            sameLevelNodeList.add(rootNode);
        }
        // Children are searched only while this node is shallower than the target level, so the
        // walk stops at the level it is looking for.
        if (rootNode.value.level < level && rootNode.value.layout == NodeLayoutType.LAYOUT_FORM) {
            if (rootNode.children.size() > 0) {
                for (int i = 0; i < rootNode.children.size(); i++) {
                    List<LineMindTypeNode> temp = getSameLevelNodeByLevel(rootNode.children.get(i), level);
                    if (temp.size() > 0) {
                        sameLevelNodeList.addAll(temp);
                    }
                }
            }
        }
        return sameLevelNodeList;
    }

    /**
     * 获取同级当中最大的元素宽度
     *
     * @param level
     * @return
     */
    private int getSameLevelNodeMaxWidth(int level) {
        // Gives the column width for a level, which is the widest form cell found at that level.
        // Every form cell of the level is later widened to it, and 0 is returned when the level
        // has no cells.
        List<LineMindTypeNode> sameLevelNode = getSameLevelNodeByLevel(rootTreeNode, level);
        int maxWidth = 0;
        for (int i = 0; i < sameLevelNode.size(); i++) {
            LineMindTypeNode item = sameLevelNode.get(i);
            MindElementData data = item.value;
            if(data.layout != NodeLayoutType.LAYOUT_FORM){
                continue;
            }
            if (data.width > maxWidth) {
                maxWidth = data.width;
            }
        }
        return maxWidth;
    }

    /**
     * 是否是概要节点
     *
     * @param node
     * @return
     */
    private boolean isGeneralizationNode(LineMindTypeNode node) {
        // Returns true when some visible entry of generalizationMindElementDataDict reports
        // through containsData that it holds this node's id. Hidden entries are ignored.
        // setElementLine uses the answer to decide between building a connector and hiding the
        // node's line.
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode gLineNode = generalizationMindElementDataDict.get(key);
            if (!gLineNode.value.isHidden) {
                if (gLineNode.containsData(node.value.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 直接布局按照设计布局
     *
     * @param data
     */
    private void setDataPoint(MindElementData data, boolean isUpdate) {
        //得到当前元素的树节点
        LineMindTypeNode node = getNodeById(data.id);
        // Hidden or empty nodes keep their old coordinates and get no line update.
        if (node.isEmpty() || node.value.isHidden) {
            return;
        }
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        MindElementData parentData = parentNode.value;

        pushCurrentLayoutNode(node);
        // The root is placed by setElementsPoint. Because the line step is also inside the else
        // branch, the root gets its line there and not here.
        if (data.id == rootTreeNode.value.id) {//跟节点
            //根节点位置在首次已经布局好，这里不重复布局
        } else {
            // A form cell is stretched before it is placed. setNodeHeight gives it, and its form
            // descendants, the full height of its subtree so that it spans all its rows.
            // setNodeWidth sets it to the column width of its level.
            if (data.layout == NodeLayoutType.LAYOUT_FORM) {
                setNodeHeight(node);
                setNodeWidth(node);
                int top = getNodeTop(node);
                // A child of the root starts a row under the header: it sits at the root's left
                // edge, lineWidth below the header plus the earlier rows. Example: root y 100 and
                // height 60, lineWidth 2, earlier rows 94 gives y = 100 + 60 + 94 + 2 = 256.
                if (isRootNode(parentData.id)) {//此节点父节点是根节点
                    //Y位置 父节点位置+top
                    data.y = parentData.y + parentData.height + top + lineWidth;
                    //X位置与父节点对齐
                    data.x = parentData.x;
                } else {
                    //查找父节点的同级节点
                    List<MindElementData> siblingNodes = getSiblingsMindElementDataById(node.value.id);
                    // A deeper form cell opens a column right of its parent. x is one lineWidth
                    // past the parent's right edge. y starts at the parent's top plus the earlier
                    // siblings, with one more lineWidth for every sibling after the first.
                    int position = getNodeInNodesPosition(siblingNodes, node.value);
                    // y=父节点位置+top
                    data.y = parentData.y + top + (position == 0 ? 0 : lineWidth);
                    //x=父节点宽度+父节点位置
                    data.x = parentData.x + parentData.width + lineWidth;
                }
            } else {
                // A non-form node is the anchor of a subtree drawn by another layout, which must
                // fit inside its cell. y uses the cell offset from getNodeTop plus
                // NodeVerticalSpacee of padding. x follows the node's alignmentType within the
                // table width. maxWidth is read only by the two fallback branches at the end.
                int maxWidth = getSameLevelNodeMaxWidth(node.value.level);
                int top = getNodeTop(node);
                // treeWidth is the width of this node's own subtree. rootWidth, the width of the
                // whole table from getTreeWidth, is the span that the alignment options divide.
                int treeWidth = getTreeWidth(node);
                int rootWidth = getTreeWidth(rootTreeNode);
                // Right-growing subtrees extend to the right of the node, so the node marks their
                // left end. Its y is the subtree's upper part (treeTopHeight) minus half the
                // node's height, or minus the full height for Underline shapes, whose anchor is
                // their bottom edge.
                if (data.layout == NodeLayoutType.LAYOUT_RIGHT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
                    // The cast assumes getNodeLayout returns a RightLayout for both right and
                    // bracket-right nodes; any other class would throw ClassCastException.
                    int treeTopHeight = ((RightLayout) (getNodeLayout(node))).getTreeTopHeight(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        if (node.value.mindElementShape == MindElementShapeType.Underline) {
                            // Example for a non-Underline node under the root: root y 100 and
                            // height 60, top 0, lineWidth 2, treeTopHeight 30, node height 20,
                            // NodeVerticalSpacee 10 gives y = 100 + 60 + 0 + 2 + 30 - 10 + 10 =
                            // 192.
                            data.y = parentData.y + parentData.height + top + lineWidth + treeTopHeight - data.height + NodeVerticalSpacee;
                        } else {
                            data.y = parentData.y + parentData.height + top + lineWidth + treeTopHeight - (data.height / 2) + NodeVerticalSpacee;
                        }

                        // LEFT puts the subtree NodeHorizontalSpacee from the table's left edge,
                        // MIDDLE centres it in rootWidth, and any other value puts it
                        // NodeHorizontalSpacee in from the right edge. Example: rootWidth 400 and
                        // treeWidth 150 give MIDDLE x = root x + 125 and right x = root x + 250 -
                        // NodeHorizontalSpacee.
                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2);
                        } else {
                            data.x = parentData.x + ((rootWidth - treeWidth)) - NodeHorizontalSpacee;
                        }

                    } else {
                        // Under a non-root parent the offset counts from the parent's top, with no
                        // header height and no extra lineWidth.
                        if (node.value.mindElementShape == MindElementShapeType.Underline) {
                            data.y = parentData.y + top + treeTopHeight - data.height + NodeVerticalSpacee;
                        } else {
                            data.y = parentData.y + top + treeTopHeight - (data.height / 2) + NodeVerticalSpacee;
                        }

                        // Inside a column the free room is the part of the table right of the
                        // parent: rootWidth minus the parent's offset from the root, minus the
                        // parent's width, minus treeWidth. Example: root x 0 and width 500, parent
                        // x 120 and width 100, treeWidth 150 gives 130, so MIDDLE adds 65 and
                        // right adds 130 - NodeHorizontalSpacee after parent right + lineWidth.
                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth))) - NodeHorizontalSpacee;
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_LEFT || data.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    // Left-growing subtrees extend to the left of the node, so every x here adds
                    // treeWidth - data.width to put the node at the right end of its subtree. The
                    // cast assumes a LeftLayout for both left variants.
                    int treeTopHeight = ((LeftLayout) (getNodeLayout(node))).getTreeTopHeight(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        if (node.value.mindElementShape == MindElementShapeType.Underline) {
                            data.y = parentData.y + parentData.height + top + lineWidth + treeTopHeight - data.height + NodeVerticalSpacee;
                        } else {
                            data.y = parentData.y + parentData.height + top + lineWidth + treeTopHeight - (data.height / 2) + NodeVerticalSpacee;
                        }

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            // Example: treeWidth 150 and node width 60 put the node 90 to the
                            // right of where its subtree begins, which is NodeHorizontalSpacee
                            // from the table's left edge.
                            data.x = parentData.x + NodeHorizontalSpacee + treeWidth - data.width;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2) + (treeWidth - data.width);
                        } else {
                            data.x = parentData.x + ((rootWidth - treeWidth)) - NodeHorizontalSpacee + (treeWidth - data.width);
                        }

                    } else {
                        if (node.value.mindElementShape == MindElementShapeType.Underline) {
                            data.y = parentData.y + top + treeTopHeight - data.height + NodeVerticalSpacee;
                        } else {
                            data.y = parentData.y + top + treeTopHeight - (data.height / 2) + NodeVerticalSpacee;
                        }

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + treeWidth - data.width + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2) + (treeWidth - data.width);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth))) - NodeHorizontalSpacee + (treeWidth - data.width);
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TOP) {
                    // An upward-growing subtree sits above the node, so the node's bottom is
                    // placed at the bottom of the subtree: y adds the subtree height minus the
                    // node's height. treeLeftWidth is the part of the subtree left of the node's
                    // centre, so x centres the node on that point.
                    int treeLeftWidth = ((TopLayout) (getNodeLayout(node))).getTreeLeftWidth(node);
                    int height = getTreeHeight(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + height - data.height + lineWidth + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + treeLeftWidth - data.width / 2 + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2) + treeLeftWidth - data.width / 2;
                        } else {
                            // Right alignment ends the subtree NodeHorizontalSpacee inside the
                            // table: its right end is at rootWidth, and the node's centre lies
                            // treeWidth - treeLeftWidth before that end.
                            data.x = parentData.x + rootWidth - (treeWidth - treeLeftWidth) - NodeHorizontalSpacee - data.width / 2;
                        }

                    } else {
                        // Same vertical rule as under the root, counted from the parent's top: the
                        // node's bottom meets the bottom of its subtree inside the cell.
                        data.y = parentData.y + top + height - data.height + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + treeLeftWidth - data.width / 2 + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2) + treeLeftWidth - data.width / 2;
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width)) - (treeWidth - treeLeftWidth) - data.width / 2 - NodeHorizontalSpacee);
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_BOTTOM) {
                    // A downward-growing subtree hangs from the node, so the node takes the top of
                    // the cell after the vertical padding. Horizontal placement matches the upward
                    // case.
                    int treeLeftWidth = ((BottomLayout) (getNodeLayout(node))).getTreeLeftWidth(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + lineWidth + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + treeLeftWidth - data.width / 2 + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2) + treeLeftWidth - data.width / 2;
                        } else {
                            data.x = parentData.x + rootWidth - (treeWidth - treeLeftWidth) - NodeHorizontalSpacee - data.width / 2;
                        }

                    } else {
                        // The node is at the top of its cell, NodeVerticalSpacee below the cell's
                        // start.
                        data.y = parentData.y + top + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + treeLeftWidth - data.width / 2 + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2) + treeLeftWidth - data.width / 2;
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width)) - (treeWidth - treeLeftWidth) - data.width / 2 - NodeHorizontalSpacee);
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                    // This variant uses the full subtree height as treeTopHeight, which puts the
                    // node at the bottom of its block. It is aligned horizontally like the right
                    // layout, as the left end of its subtree.
                    int treeTopHeight = getTreeHeight(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + treeTopHeight - data.height + lineWidth + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2);
                        } else {
                            data.x = parentData.x + ((rootWidth - treeWidth)) - NodeHorizontalSpacee;
                        }

                    } else {
                        // The node's bottom is placed at the bottom of its block, counted from the
                        // parent's top.
                        data.y = parentData.y + top + treeTopHeight - data.height + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth))) - NodeHorizontalSpacee;
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + lineWidth + NodeVerticalSpacee;

                        // Tree-right subtrees spread below and to the right of the node, so the
                        // node takes the top-left corner of its block, and its alignment matches
                        // the right layout.
                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2);
                        } else {
                            data.x = parentData.x + ((rootWidth - treeWidth)) - NodeHorizontalSpacee;
                        }

                    } else {
                        data.y = parentData.y + top + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth))) - NodeHorizontalSpacee;
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + lineWidth + NodeVerticalSpacee;

                        // Tree-left subtrees spread below and to the left, so the node takes the
                        // top-right corner of its block. For right alignment x is computed
                        // straight from the table's right edge: root x + rootWidth - node width -
                        // NodeHorizontalSpacee.
                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + NodeHorizontalSpacee + treeWidth - data.width;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2) + (treeWidth - data.width);
                        } else {
                            // Example: root x 0, rootWidth 500, node width 80,
                            // NodeHorizontalSpacee 10 gives x = 410.
                            data.x = parentData.x + rootWidth - data.width - NodeHorizontalSpacee;
                        }

                    } else {
                        data.y = parentData.y + top + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + (treeWidth - data.width) + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2) + (treeWidth - data.width);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width))) - data.width - NodeHorizontalSpacee;
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                    // Same rules as the right layout, with the upper part of the subtree taken
                    // from FishLayout; the cast assumes that class.
                    int treeTopHeight = ((FishLayout) (getNodeLayout(node))).getTreeTopHeight(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        if (node.value.mindElementShape == MindElementShapeType.Underline) {
                            data.y = parentData.y + parentData.height + top + lineWidth + treeTopHeight - data.height + NodeVerticalSpacee;
                        } else {
                            data.y = parentData.y + parentData.height + top + lineWidth + treeTopHeight - (data.height / 2) + NodeVerticalSpacee;
                        }

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2);
                        } else {
                            data.x = parentData.x + ((rootWidth - treeWidth)) - NodeHorizontalSpacee;
                        }

                    } else {
                        if (node.value.mindElementShape == MindElementShapeType.Underline) {
                            data.y = parentData.y + top + treeTopHeight - data.height + NodeVerticalSpacee;
                        } else {
                            data.y = parentData.y + top + treeTopHeight - (data.height / 2) + NodeVerticalSpacee;
                        }

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth))) - NodeHorizontalSpacee;
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    // The node is at the bottom-right of its block: y uses the full subtree
                    // height, and x moves it to the subtree's right end as in the left layouts.
                    int treeTopHeight = getTreeHeight(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + treeTopHeight - data.height + lineWidth + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + NodeHorizontalSpacee + treeWidth - data.width;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2) + (treeWidth - data.width);
                        } else {
                            data.x = parentData.x + rootWidth - data.width - NodeHorizontalSpacee;
                        }

                    } else {
                        data.y = parentData.y + top + treeTopHeight - data.height + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + (treeWidth - data.width) + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2) + (treeWidth - data.width);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width))) - data.width - NodeHorizontalSpacee;
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
                    // leftWidth is the part of the subtree on the node's left. Placing the node's
                    // right edge at leftWidth from the start of the block leaves room for both
                    // sides. The cast assumes a TreeLeftRightLayout.
                    int leftWidth = ((TreeLeftRightLayout) (getNodeLayout(node))).getLeftTreeWidth(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + lineWidth + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            // Example: root x 0, NodeHorizontalSpacee 10, leftWidth 120, node
                            // width 60 gives x = 70, so the node ends 130 from the table's left
                            // edge.
                            data.x = parentData.x + NodeHorizontalSpacee + leftWidth - data.width;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2) + leftWidth - data.width;
                        } else {
                            data.x = parentData.x + ((rootWidth - treeWidth)) + leftWidth - data.width - NodeHorizontalSpacee;
                        }

                    } else {
                        data.y = parentData.y + top + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + NodeHorizontalSpacee + leftWidth - data.width;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2) + leftWidth - data.width;
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth))) - NodeHorizontalSpacee + leftWidth - data.width;
                        }
                    }
                } else if (data.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                    // Combines the two ideas: the node's bottom is at the bottom of its block,
                    // since the full subtree height is used, and its right edge is at leftWidth
                    // from the block's start.
                    int treeTopHeight = getTreeHeight(node);
                    int leftWidth = ((TreeTopLeftRightLayout) (getNodeLayout(node))).getLeftTreeWidth(node);
                    //如果父节点是根节点 那么y=根节点位置点
                    if (isRootNode(parentNode)) {
                        //y=根节点点位置+上树高度
                        data.y = parentData.y + parentData.height + top + treeTopHeight - data.height + lineWidth + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + NodeHorizontalSpacee + (leftWidth - data.width);
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + ((rootWidth - treeWidth) / 2) + (leftWidth - data.width);
                        } else {
                            // Right alignment ends the block at the table's right edge minus
                            // padding. The node starts treeWidth - leftWidth + node width before
                            // that edge. Example: rootWidth 500, treeWidth 200, leftWidth 120,
                            // width 60, padding 10 gives root x + 500 - 140 - 10 = root x + 350.
                            data.x = parentData.x + ((rootWidth - (treeWidth - leftWidth + data.width)) - NodeHorizontalSpacee);
                        }

                    } else {
                        data.y = parentData.y + top + treeTopHeight - data.height + NodeVerticalSpacee;

                        if (data.alignmentType == MindElementAlignmentType.LEFT) {
                            data.x = parentData.x + parentData.width + lineWidth + (leftWidth - data.width) + NodeHorizontalSpacee;
                        } else if (data.alignmentType == MindElementAlignmentType.MIDDLE) {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width - treeWidth)) / 2) + (leftWidth - data.width);
                        } else {
                            data.x = parentData.x + parentData.width + lineWidth + (((rootWidth - (parentData.x - rootTreeNode.value.x) - parentData.width))) - (treeWidth - leftWidth + data.width) - NodeHorizontalSpacee;
                        }
                    }
                } else if (parentData.type != MindElementType.MAIN_SUBJECT && parentNode.value.parentNodeId >= 0) {
                    //其他布局按同级最大宽度居中
                    data.y = parentData.y + top;
                    // Any other layout falls back to centring the node in its column width
                    // maxWidth: to the right of a non-root parent, or below the header otherwise.
                    // Example: maxWidth 120 and node width 80 add 20.
                    data.x = parentData.x + parentData.width + lineWidth + (maxWidth - data.width) / 2;
                } else {
                    // Fallback under the header: the node is below the root with the usual
                    // lineWidth separator and centred in the column width.
                    data.y = parentData.y + parentData.height + top + lineWidth;
                    data.x = parentData.x + (maxWidth - data.width) / 2;
                }
            }
            //连线
            setElementLine(node, isUpdate);
        }
    }

    /**
     * 设置类线
     *
     * @param node
     */
    private void setElementLine(LineMindTypeNode node, boolean isUpdate) {
        // Only nodes inside a visible summary get a real connector. For every other non-root node
        // the existing line is hidden, because the table grid takes the place of connectors.
        if (isGeneralizationNode(node)) {
            MindElementData nodeData = node.value;
            if (nodeData.isHidden) {
                return;
            }
            // A summary child needs its parent's coordinates; without parent data no line is
            // built.
            LineMindTypeNode parentNode = getNodeById(nodeData.parentNodeId);
            MindElementData parentData = parentNode.value;
            if (parentData.isEmpty()) {
                return;
            }
            // A record still carrying IdGenerator.INVALID_ID is treated as new. It gets an id and
            // is stored twice: by line id in lineMindElementDataDict and by node id in
            // textElementLineMindElementDataDict.
            MindElementData linData = getLineData(node);
            linData.parentNodeId = parentData.id;
            boolean isNew = false;
            if (linData.id == IdGenerator.INVALID_ID) {
                isNew = true;
                linData.id = IdGenerator.shared.getId();
                lineMindElementDataDict.put(linData.id, linData);
                textElementLineMindElementDataDict.put(node.value.id, linData);
            }
            linData.layout = NodeLayoutType.LAYOUT_RIGHT;
            // SUBJECT and CONTENT_GENERALIZATION nodes get a two-point LINE. linData.y is the
            // node's anchor (its middle, or its bottom for Underline), and height reaches back to
            // the parent's middle, so it is negative when the node is lower. Example: node y 200
            // and height 40 give y 220; parent y 100 and height 60 give height 100 - 220 + 30 =
            // -90.
            if (nodeData.type == MindElementType.SUBJECT || nodeData.type == MindElementType.CONTENT_GENERALIZATION) {
                linData.type = MindElementType.LINE;
                if (nodeData.mindElementShape == MindElementShapeType.Underline) {
                    linData.y = nodeData.y + nodeData.height;
                } else {
                    linData.y = nodeData.y + nodeData.height / 2;
                }

                // For these line styles the start moves left into the parent by
                // getSubjectNodeLineSpace, so lines to different children leave the parent at
                // different points. Other styles start exactly at the parent's right edge.
                if (globalLayout == LineLayout.CURVE_LINE
                        || globalLayout == LineLayout.CURVE_LINE_CIRCULAR
                        || globalLayout == LineLayout.CURVE_LINE_AVERAGE
                        || globalLayout == LineLayout.CURVE_LINE_2
                        || globalLayout == LineLayout.STRAIGHT_LINE
                        || globalLayout == LineLayout.STRAIGHT_LINE_2
                        || globalLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE
                        || globalLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                    linData.x = parentData.x + (parentData.width) - getSubjectNodeLineSpace(node);
                } else {
                    linData.x = parentData.x + (parentData.width);
                }

                // width spans the gap from the line's start to the node's left edge, so the end
                // point (width, 0) touches the node.
                linData.width = nodeData.x - linData.x;
                linData.height = parentData.y - linData.y + parentData.height / 2;
                Point startPoint = new Point(0, linData.height);
                Point endPoint = new Point(linData.width, 0);

                if (linData.lineContent == null) {
                    linData.lineContent = new LineElementContent(startPoint, endPoint, 3355443, nodeData.id);
                } else {
                    linData.lineContent.setStartPoint(startPoint);
                    linData.lineContent.setEndPoint(endPoint);
                }
                linData.lineContent.orientation = LineOrientation.RIGHT;
            } else {
                // Other node types get a three-point SON_LINE. It starts at the parent's right
                // edge, at the parent's middle or at its bottom for Underline, and ends at the
                // node's middle or bottom.
                linData.type = MindElementType.SON_LINE;
                if (parentData.mindElementShape == MindElementShapeType.Underline) {
                    linData.y = parentData.y + parentData.height;
                    linData.x = parentData.x + (parentData.width);
                } else {
                    linData.y = parentData.y + parentData.height / 2;
                    linData.x = parentData.x + (parentData.width);
                }

                Point startPoint = new Point(0, 0);
                Point centerPotin = new Point(0, 0);
                Point endPoint = new Point(0, 0);

                // height is the vertical distance from the start to the node's anchor, so an
                // Underline node is reached at its bottom edge.
                if (nodeData.mindElementShape == MindElementShapeType.Underline) {
                    linData.height = nodeData.y - linData.y + nodeData.height;
                    linData.width = nodeData.x - linData.x;
                } else {
                    linData.height = nodeData.y - linData.y + nodeData.height / 2;
                    linData.width = nodeData.x - linData.x;
                }

                // The middle point sets where the line bends and depends on the global line style.
                // Example with width 120 and height 80: straight styles use (90, 80), curve and
                // circular (100, 80), average and CURVE_LINE_2 (120, 80), and the rest (60, 80).
                if (globalLayout == LineLayout.STRAIGHT_LINE || globalLayout == LineLayout.STRAIGHT_LINE_2) {
                    startPoint = new Point(0, 0);
                    centerPotin = new Point(linData.width - (linData.width / 4), linData.height);
                    endPoint = new Point(linData.width, linData.height);
                } else if (globalLayout == LineLayout.CURVE_LINE
                        || globalLayout == LineLayout.CURVE_LINE_CIRCULAR) {
                    startPoint = new Point(0, 0);
                    centerPotin = new Point(linData.width - (linData.width / 6), linData.height);
                    endPoint = new Point(linData.width, linData.height);
                } else if (globalLayout == LineLayout.CURVE_LINE_AVERAGE ||
                        globalLayout == LineLayout.CURVE_LINE_2) {
                    startPoint = new Point(0, 0);
                    centerPotin = new Point(linData.width, linData.height);
                    endPoint = new Point(linData.width, linData.height);
                } else {
                    startPoint = new Point(0, 0);
                    centerPotin = new Point(linData.width / 2, linData.height);
                    endPoint = new Point(linData.width, linData.height);
                }

                // An existing lineContent keeps its other settings; only the three points are
                // replaced.
                if (linData.lineContent == null) {
                    linData.lineContent = new LineElementContent(startPoint, centerPotin, endPoint, 3355443, nodeData.id);
                } else {
                    linData.lineContent.setCurveStartPoint(startPoint);
                    linData.lineContent.setCurveEndPoint(centerPotin);
                    linData.lineContent.setStraightEndPoint(endPoint);
                }
                linData.lineContent.orientation = LineOrientation.RIGHT;
            }
            // The line style is copied from globalLayout on every pass, so a change of the global
            // style reaches lines that already exist.
            linData.lineContent.lineLayout = globalLayout;

            // Style is set only for lines created in this call. A reference line, if found, gives
            // colour, width and shadow; otherwise the node's styleColor and the theme's subject
            // line width are used. Existing lines keep any style edited later.
            if (isNew) {
                LineColorMode lineColorMode = new LineColorMode();
                LineElementContent lineElementContent1 = linData.lineContent;
                //如果有参考线，复制参考线的颜色和线宽
                MindElementData otherLine = getReferenceLine(node.value.id);
                if (!otherLine.isEmpty()) {
                    lineElementContent1.color = otherLine.lineContent.color;
                    lineElementContent1.lineWidth = otherLine.lineContent.lineWidth;
                    linData.isShadow = otherLine.isShadow;
                } else {
                    lineElementContent1.color = node.value.styleColor;
                    lineElementContent1.lineWidth = mindMapStyleColor.getSubjectLineWidth();
                }
                //背景颜色和边框颜色全透明
                linData.backgroundColor = linData.borderColor = ThemeColors.TRANSPARENT;
                //边框宽度赋值为0
                linData.borderWidth = 0;

                // The new line takes lineThicken from the first other sibling's line, or false
                // when that sibling has none. Only one sibling is read before the loop breaks.
                if (parentNode.children.size() > 1) {
                    for (LineMindTypeNode pCNode : parentNode.children) {
                        if (pCNode.value.id == node.value.id) {
                            continue;
                        }
                        // linData is reused for the sibling's line, so after this point it no
                        // longer refers to the new line; lineElementContent1 still does.
                        linData = getLineData(pCNode);
                        lineElementContent1.lineThicken = (linData.isEmpty() ? false : linData.lineContent.lineThicken);
                        break;
                    }
                }
            }
        } else {
            // Outside summaries a connector is hidden rather than removed, and the root's line is
            // left as it is.
            MindElementData linData = getLineData(node);
            if (!linData.isEmpty() && !isRootNode(node)) {
                linData.isHidden = true;
            }
        }
    }

    /**
     * The update flag plays no part in width: this delegates to the one-argument measure.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean isUpdate) {
        return getTreeWidth(node);
    }

    /**
     * 表单 层层递进
     */
    private void setElementsPoint(boolean isUpdate) {
        //先对跟节点进行定位
        if (!isUpdate || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            // The root is placed on a full layout, or on an update when it has no position yet (x
            // or y at -1 or less); otherwise an update keeps its position. Only a MAIN_SUBJECT
            // root is placed: vertically centred on the full screen height and 20 px from the
            // screen's left edge, with the screen taken as centred in the Config canvas.
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                int pw = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int ph = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                rootTreeNode.value.y = ph + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;
                rootTreeNode.value.x = pw + 20;
            }
        }
        // initConfig must run before the walk, because it resets maxLevel and the spacing values
        // that setDataPoint, setNodeSize and the grid lines read.
        initConfig();
        // setDataPoint skips the root, so the root's line is handled here.
        setElementLine(rootTreeNode, isUpdate);
        // The walk places parents before children, because each setDataPoint reads its parent's
        // final x, y and width.
        setNodeElementsPoint(rootTreeNode, isUpdate);
        // setNodeSize runs after every cell has its final x, because it widens the deepest cells
        // up to the table's right edge, and it runs before setFormLine, which measures the
        // finished cells.
        setNodeSize();
        //隐藏根节点到子节点的线
        hideRootFormLine();
        //设置 表单的边框
        setFormLine();
    }

    /**
     * 设置表单的结构边框
     */
    private void setFormLine() {
        // getFormLineData gives the table's single FORM_LINE record or an empty one. An empty one
        // receives an id, type and content here and is stored in lineMindElementDataDict, so the
        // next pass finds and reuses it.
        MindElementData formLineData = getFormLineData();//最外层的表单布局
        if (formLineData.isEmpty()) {
            formLineData.id = IdGenerator.shared.getId();
            formLineData.type = MindElementType.FORM_LINE;
            lineMindElementDataDict.put(formLineData.id, formLineData);
            formLineData.lineContent = new LineElementContent(CGPoint.init(), CGPoint.init(), CGPoint.init(), 3355443, rootTreeNode.value.id);
            // The dp width is written only when the record is created. Later passes read it back
            // in onLayout instead.
            formLineData.lineContent.lineWidth = lineDPWidth;
            formLineData.lineContent.color = getGolbalLineColor();
        } else {
            // The colour is refreshed on every pass, so it follows the connector colour of the
            // root's first child.
            formLineData.lineContent.color = getGolbalLineColor();
        }
        formLineData.isHidden = false;
        // The box is moved left and up by half a line and grown by a full line, so the stroke sits
        // centred on the cell edges. Integer division makes a lineWidth of 3 move it by 1.
        formLineData.x = rootTreeNode.value.x - lineWidth / 2;
        formLineData.y = rootTreeNode.value.y - lineWidth / 2;
        formLineData.width = rootTreeNode.value.width + lineWidth;
        // With children the box covers the whole table height from getTreeHeight; without children
        // it covers only the header.
        if (rootTreeNode.children.size() > 0) {
            formLineData.height = getTreeHeight(rootTreeNode) + lineWidth;
        } else {
            formLineData.height = rootTreeNode.value.height + lineWidth;
        }
        // formPoint is rebuilt from scratch on each pass. The four border segments come first
        // (top, right, bottom, left), then the horizontal and vertical separators are appended.
        // The points are relative to the box's x and y, and the top and bottom segments extend
        // half a line past the corners so the strokes meet.
        formLineData.lineContent.formPoint = new ArrayList<>();
        //边框上面的点坐标
        formLineData.lineContent.formPoint.add(new FormPointData(-lineWidth / 2, 0, formLineData.width + lineWidth / 2, 0));
        //边框右面的点坐标
        formLineData.lineContent.formPoint.add(new FormPointData(formLineData.width, 0, formLineData.width, formLineData.height));
        //边框底部的点坐标
        formLineData.lineContent.formPoint.add(new FormPointData(formLineData.width + lineWidth / 2, formLineData.height, -lineWidth / 2, formLineData.height));
        //边框左部的点坐标
        formLineData.lineContent.formPoint.add(new FormPointData(0, formLineData.height, 0, 0));
        //水平方向的分隔线坐标
        setHorizontalLinePoint(rootTreeNode);
        //垂直方向的分隔线坐标
        setVerticalLinePoint(rootTreeNode);
    }

    /**
     * 设置概要元素线
     *
     * @param node
     * @param isUpdate
     */
    private void setGeneralizationElementLine(LineMindTypeNode node, boolean isUpdate) {
        // Builds the LEFTBRACELINE bracket that sits to the left of a summary node and covers the
        // height of its targets (content.targetHeight).
        MindElementData data = node.value;
        GeneralizationContent content = data.generalizationContent;
        MindElementData linData = getGeneralizationLineData(node);
        boolean isNew = false;
        // An existing line keeps its id; only a line without one takes a fresh id.
        if (linData.id != IdGenerator.INVALID_ID) {
            //如果为更新，并且线id有效，应该使用原有线id，不用在重复创建
        } else {
            linData.id = IdGenerator.shared.getId();
            isNew = true;
        }

        // Styling falls back to the first target, so targetIds must not be empty; get(0) throws on
        // an empty list.
        LineMindTypeNode targetNode = getNodeById(node.value.generalizationContent.targetIds.get(0));

        linData.parentNodeId = data.id;
        linData.type = MindElementType.LEFTBRACELINE;
        //线位置在概要框的左侧
        linData.y = data.y + data.height / 2 - content.targetHeight / 2;
        // The bracket is centred on the summary's vertical middle and placed
        // GeneralizationLineWidth + GeneralizationSpacing to its left. Example: summary y 300 and
        // height 40, targetHeight 200 gives y = 300 + 20 - 100 = 220.
        linData.x = data.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;
        linData.width = Config.GeneralizationLineWidth;
        linData.height = content.targetHeight;

        //绘制左括号形线
        Point startPoint = new Point(0, 0);
        // In local coordinates this is a vertical segment from the top of the bracket to its
        // bottom.
        Point endPoint = new Point(0, linData.height);

        if (linData.lineContent == null) {
            linData.lineContent = new LineElementContent(startPoint, endPoint, data.borderColor, data.id);
        } else {
            linData.lineContent.setStartPoint(startPoint);
            linData.lineContent.setEndPoint(endPoint);
        }

        linData.lineContent.orientation = LineOrientation.RIGHT;

        // The record is stored on every pass; putting it again under the same id replaces the
        // earlier entry.
        generalizationLineMindElementDataDict.put(linData.id, linData);
        // New brackets are styled once. A reference line gives colour, width and shadow, with
        // width 1.5 when its own is 0. Otherwise the first target's line is copied, or the
        // target's border colour, then its background colour, then DEFAULT_COLOR when both are
        // unset.
        if (isNew) {
            //每次创建数据的时候
            linData.backgroundColor = linData.borderColor = ThemeColors.UNSET_COLOR;
            linData.borderWidth = 0;

            MindElementData otherLine = getReferenceLine(node.value.id);
            if (!otherLine.isEmpty()) {
                linData.lineContent.color = otherLine.lineContent.color;
                linData.lineContent.lineWidth = otherLine.lineContent.lineWidth != 0 ? otherLine.lineContent.lineWidth : 1.5f;
                linData.isShadow = otherLine.isShadow;
            } else {
                MindElementData targertLine = getLineData(targetNode);
                if (targertLine.isEmpty()) {
                    // A border width of 0 on the target falls back to a width of 1.5.
                    linData.lineContent.lineWidth = targetNode.value.borderWidth != 0 ? targetNode.value.borderWidth : 1.5f;
                    int color = ThemeColors.UNSET_COLOR;
                    if (targetNode.value.borderColor != ThemeColors.UNSET_COLOR) {
                        color = targetNode.value.borderColor;
                    } else {
                        color = targetNode.value.backgroundColor;
                    }
                    linData.lineContent.color = color == ThemeColors.UNSET_COLOR ? ThemeColors.DEFAULT_COLOR : color;
                } else {
                    linData.lineContent.lineWidth = targertLine.lineContent.lineWidth;
                    linData.lineContent.color = targertLine.lineContent.color;
                }
            }
        }
    }

    /**
     * 表单概要布局元素设置
     */
    private void setGeneralizationElementsPoint(boolean isUpdate) {
        // Places each visible summary to the right of the table, centred on the cells it
        // summarises. Its size is recalculated first, the top and bottom of its visible form
        // targets in the current layout are collected, its bracket is built, and its own children
        // are laid out right-growing with their lines.
        List<LineMindTypeNode> generalizationNodeList = getGeneralizationMindElementDatas();
        for (int j = 0; j < generalizationNodeList.size(); j++) {
            LineMindTypeNode node = generalizationNodeList.get(j);
            if (node.value.isHidden) {
                continue;
            }
            GeneralizationContent content = node.value.generalizationContent;
            int maxRight = 0;
            // Sentinel larger than any expected top, so the first target that qualifies always
            // replaces it.
            int minTop = 1000000;
            int x = 0;
            MindElementCalculation calculation = new MindElementCalculation(node.value);
            calculation.calcule();
            for (int i = 0; i < content.targetIds.size(); i++) {
                int targetId = content.targetIds.get(i);
                LineMindTypeNode targetNode = getNodeById(targetId);
                // Targets that are outside the current layout, hidden, or not form cells are
                // skipped, because only table cells set the summary's span.
                if (!isIncludeNodeInCurrentLayout(targetNode)) {
                    continue;
                }
                if (targetNode.isEmpty() || targetNode.value.isHidden) {
                    continue;
                }
                if(targetNode.value.layout != NodeLayoutType.LAYOUT_FORM){
                    continue;
                }
                int rightTop = targetNode.getNodeTop();
                int rightBottom = targetNode.getNodeBottom();
                // x depends only on the root, so it is the same for every target. It stays 0
                // unless at least one target qualifies, and it puts the summary 12 dp right of the
                // table plus the bracket and its gap.
                x = rootTreeNode.value.x + rootTreeNode.value.width + AppUiUtils.dpToPx(12.0f) + Config.GeneralizationLineWidth + Config.GeneralizationSpacing;
                if (rightTop < minTop) {
                    minTop = rightTop;
                }
                if (rightBottom > maxRight) {
                    maxRight = rightBottom;
                }
            }
            // When no target qualified, all three values still have their start values and the
            // summary keeps its old position.
            if (minTop == 1000000 && maxRight == 0 && x == 0) {
                continue;
            }
            // The span from the highest target top to the lowest target bottom, which the bracket
            // covers.
            content.targetHeight = maxRight - minTop;

            // Centres the summary on the span. Example: top 200, bottom 400, height 40 gives 100 +
            // 200 - 20 = 280. Each half is divided separately, so odd values can lose a pixel.
            node.value.y = minTop / 2 + maxRight / 2 - node.value.height / 2;

            node.value.x = x;

            setGeneralizationElementLine(node, isUpdate);

            // All positions in the summary's subtree are set before any of its lines are built, so
            // each line reads final coordinates for both of its ends.
            for (int i = 0; i < node.children.size(); i++) {
                setNodeRightLayouElementsPoint(node.children.get(i), isUpdate);
            }

            for (int k = 0; k < node.children.size(); k++) {
                setNodeElementsLinePoint(node.children.get(k), isUpdate);
            }
        }
    }

    /**
     * 设置表单内部水平分隔线的点
     *
     * @param node
     */
    private void setHorizontalLinePoint(LineMindTypeNode node) {
        // Appends the horizontal separators to the FORM_LINE record, in box-relative coordinates.
        // It needs setFormLine to have created the record and the four border segments first.
        MindElementData boxContent = getFormLineData();
        if (boxContent.isEmpty() || node.value.isHidden) {
            return;
        }
        LineElementContent lineElementContent = boxContent.lineContent;
        // The root draws no separator of its own; it only passes the walk on to its rows.
        if (isRootNode(node)) {
            if (node.children.size() > 0) {
                for (int i = 0; i < node.children.size(); i++) {
                    setHorizontalLinePoint(node.children.get(i));
                }
            }
        } else {
            LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
            if (parentNode.isEmpty()) {
                return;
            }
            List<MindElementData> siblingsNodes = getSiblingsMindElementDataById(node.value.id);
            int position = getNodeInNodesPosition(siblingsNodes, node.value);
            int top = getNodeTop(node);
            // Every row under the root gets a full-width separator at its top: the header height
            // plus lineWidth plus the rows above it. Example: header 60, lineWidth 2, top 94 gives
            // y = 156 from the box top.
            if (isRootNode(parentNode)) {
                if (position == 0) {
                    lineElementContent.formPoint.add(new FormPointData(0, (parentNode.value.height) + lineWidth + top, boxContent.width, (parentNode.value.height) + lineWidth + top));
                } else {
                    lineElementContent.formPoint.add(new FormPointData(0, (parentNode.value.height) + lineWidth + top, boxContent.width, (parentNode.value.height) + lineWidth + top));
                }
            } else {
                //这个父节点是表单布局的，并且他的下级元素多于一个
                if (parentNode.value.layout == NodeLayoutType.LAYOUT_FORM && parentNode.children.size() > 1 && parentNode.children.get(0).value.id != node.value.id) {
                    //不一定是表单布局
                    if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {//这个节点是表单布局的
                        // Deeper separators start at the parent column's right edge and run to the
                        // box's right side. They are drawn only above a child that is not first,
                        // under a form parent with several children, and half a line above the
                        // cell: at the cell's own top for a form child, or at parent top plus the
                        // offset for a non-form child.
                        lineElementContent.formPoint.add(new FormPointData(parentNode.value.x + parentNode.value.width - boxContent.x, node.value.y - boxContent.y - lineWidth / 2, boxContent.width, node.value.y - boxContent.y - lineWidth / 2));
                    } else {
                        lineElementContent.formPoint.add(new FormPointData(parentNode.value.x + parentNode.value.width - boxContent.x, parentNode.value.y - boxContent.y + top - lineWidth / 2, boxContent.width, parentNode.value.y - boxContent.y + top - lineWidth / 2));
                    }
                }
            }
            // Only form cells pass the walk to their children; subtrees drawn by other layouts
            // have no inner grid.
            if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                //递归
                if (node.children.size() > 0) {
                    for (int i = 0; i < node.children.size(); i++) {
                        setHorizontalLinePoint(node.children.get(i));
                    }
                }
            }
        }
    }

    /**
     * 查找表单最大层级
     *
     * @param node
     */
    private void setMaxLevelAndLineHidden(LineMindTypeNode node) {
        // Walks the form part of the tree, hiding every non-root connector and raising maxLevel to
        // the deepest form level seen. maxLevel only grows, so it must be reset first, which
        // initConfig does.
        if (node == null || node.isEmpty()) {
            return;
        }
        // The line is hidden before the layout check, so the first non-form node met on a path
        // loses its connector too; its own children are not visited.
        MindElementData linData = getLineData(node);
        if (!linData.isEmpty() && !isRootNode(node)) {
            linData.isHidden = true;
        }

        MindElementData itemData = node.value;
        if (itemData.layout != NodeLayoutType.LAYOUT_FORM) {
            return;
        }

        maxLevel = Math.max(maxLevel, itemData.level);

        //递归
        if (node.children.size() > 0) {
            for (int i = 0; i < node.children.size(); i++) {
                setMaxLevelAndLineHidden(node.children.get(i));
            }
        }
    }

    /**
     * 表单布局应该 一层一层的布局
     *
     * @param node
     * @param isUpdate
     */
    private void setNodeElementsPoint(LineMindTypeNode node, boolean isUpdate) {
        //直接布局
        setDataPoint(node.value, isUpdate);
        // Leaves end the walk.
        if (node.children.size() == 0) {
            return;
        }
        // The root and form cells pass the walk to their children, one level at a time, so every
        // child is placed after its parent.
        if (isRootNode(node)) {
            for (int i = 0; i < node.children.size(); i++) {
                setNodeElementsPoint(node.children.get(i), isUpdate);
            }
        } else {
            if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                for (int i = 0; i < node.children.size(); i++) {
                    setNodeElementsPoint(node.children.get(i), isUpdate);
                }
            } else if(node.children.size() > 0 && !node.children.get(0).value.isHidden) {
                // A non-form node with visible children hands its whole subtree to
                // resetNodeLayout, and the form walk does not go below it.
                resetNodeLayout(node);
            }
        }
    }

    /**
     * 得到子节点的高度，左右布局应该是当前处理的节点的高度
     *
     * @param node
     */
    private void setNodeHeight(LineMindTypeNode node) {
        // A form cell's height becomes the height of its whole subtree, so it spans all of its
        // rows, and its form children are processed the same way. Because getTreeHeight takes the
        // larger of the children's sum and the cell's own height, running this again gives the
        // same result.
        int maxHeight = getTreeHeight(node);
        if (node.value.layout != NodeLayoutType.LAYOUT_FORM) {
            return;
        } else {
            node.value.height = maxHeight;
            if (node.children.size() == 0) {
                return;
            }
            for (int i = 0; i < node.children.size(); i++) {
                setNodeHeight(node.children.get(i));
            }
        }
    }

    /**
     * Finishes cell sizes after placement. The header and the cells of the deepest level are
     * widened to reach the table's right edge, then the only child of a form cell is made at least
     * as tall as its parent.
     */
    private void setNodeSize() {
        if (rootTreeNode.isEmpty() || rootTreeNode.children.isEmpty()) {
            return;
        }
        if (rootTreeNode.children.get(0).value.isHidden) {
            return;
        }
        // maxHeight holds the table width from getTreeWidth. The header is widened to it when
        // narrower, and the deepest cells below measure against the widened header.
        int maxHeight = getTreeWidth(rootTreeNode);
        if (rootTreeNode.value.width < maxHeight) {
            BaseMindElementDataCalculation.changeDataWidth(rootTreeNode.value, maxHeight, maxHeight - rootTreeNode.value.width);
        }
        //得到所有同级别子节点
        List<LineMindTypeNode> sameLevelNodes = getSameLevelNodeByLevel(rootTreeNode, maxLevel);
        // With no cells at maxLevel there is nothing to widen, and the height pass below is
        // skipped too.
        if (sameLevelNodes.size() == 0) {
            return;
        }
        for (LineMindTypeNode node : sameLevelNodes) {
            // The room left from the cell's x to the table's right edge. Example: root x 0 and
            // width 500, cell x 320 and width 120 gives 180, so the cell is widened to 180.
            int editHeight = rootTreeNode.value.width - (node.value.x - rootTreeNode.value.x);
            if (isRootNode(node)) {
                continue;
            }
            if (editHeight > node.value.width) {
                BaseMindElementDataCalculation.changeDataWidth(node.value, editHeight, editHeight - node.value.width);
            }
        }
        //只有一个子节点时，子节点高度不小于父节点高度
        if (maxLevel > 1) {
            // Levels are handled from shallow to deep, so an only child raised here can in turn
            // raise its own only child one level down. Example: a parent of height 90 with a
            // single child of height 50 makes the child 90.
            for (int i = 1; i < maxLevel; i++) {
                int level = i + 1;
                List<LineMindTypeNode> nodes = getSameLevelNodeByLevel(rootTreeNode, level);
                if (nodes.size() > 0) {
                    for (LineMindTypeNode node : nodes) {
                        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
                        if (isRootNode(parentNode)) {
                            continue;
                        }
                        if (parentNode.value.layout != NodeLayoutType.LAYOUT_FORM) {
                            continue;
                        }
                        if (parentNode.children.size() == 1) {
                            if (parentNode.value.height > node.value.height) {
                                node.value.height = parentNode.value.height;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the cell to the column width of its level, with the change in width given as the
     * difference.
     */
    private void setNodeWidth(LineMindTypeNode node) {
        int width = getSameLevelNodeMaxWidth(node.value.level);
        BaseMindElementDataCalculation.changeDataWidth(node.value, width, width - node.value.width);
    }

    /**
     * 设置表单节点右侧的垂直分隔线
     *
     * @param node
     */
    private void setVerticalLinePoint(LineMindTypeNode node) {
        // Appends a vertical separator at the right edge of each form cell that has visible
        // children, in box-relative coordinates. Nothing is added when maxLevel is 0 or the
        // FORM_LINE record is missing.
        MindElementData boxContent = getFormLineData();
        if (boxContent.isEmpty() || maxLevel == 0 || node.value.isHidden) {
            return;
        }
        if (isRootNode(node)) {
            if (node.children.size() > 0) {
                for (int i = 0; i < node.children.size(); i++) {
                    setVerticalLinePoint(node.children.get(i));
                }
            }
        } else {
            if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {//并且他把下面的子节点不应该是隐藏的
                // A cell with no children, or whose children are hidden, has no column to its
                // right and draws no right separator.
                if (node.children.size() == 0 || node.children.get(0).value.isHidden) {
                    return;
                }
                // The x is the cell's right edge minus half a line plus a full line, which centres
                // the stroke in the gap before the next column. Example: box x -1, cell x 120 and
                // width 100, lineWidth 2 gives 222, that is 221 in page coordinates, halfway
                // between 220 and 222. The stroke runs half a line past the cell's top and bottom.
                LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
                if (parentNode.isEmpty()) {
                    return;
                }
                //节点右边界的垂直线
                boxContent.lineContent.formPoint.add(new FormPointData(node.value.x + node.value.width - boxContent.x - lineWidth / 2 + lineWidth, node.value.y - boxContent.y - lineWidth / 2,
                        node.value.x + node.value.width - boxContent.x - lineWidth / 2 + lineWidth, node.value.y - boxContent.y + node.value.height + lineWidth / 2));
                //如果node 即使是表单布局，他的子节点也可能是其他布局 只要他的子节点是表单布局就递归
                if (node.children.size() > 0) {
                    // Each child passes this test again, so only form children with visible
                    // children of their own add lines.
                    for (int i = 0; i < node.children.size(); i++) {
                        setVerticalLinePoint(node.children.get(i));
                    }
                }
            }
        }

    }

    @Override
    public void initConfig() {
        // The base configuration runs first, then maxLevel is reset so that the deepest form level
        // is counted from zero on every pass.
        super.initConfig();
        this.maxLevel = 0;
        // Both spacings are derived from Config.NodeVerticalSpacee.
        NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeVerticalSpacee);
        NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        // Records maxLevel and hides connectors before any placement, so later steps see the final
        // maxLevel.
        setMaxLevelAndLineHidden(rootTreeNode);
    }

    @Override
    protected void onLayout(boolean isUpdate) {
        // A layout with no root does nothing.
        if (rootTreeNode == null) {
            return;
        }
        // A width stored on an existing FORM_LINE record is carried into this pass and converted
        // from dp to pixels before any cell is placed.
        MindElementData formLineData = getFormLineData();
        if (!formLineData.isEmpty()) {
            lineDPWidth = formLineData.lineContent.lineWidth;
        }
        lineWidth = AppUiUtils.dpToPx(lineDPWidth);
        // Table cells are placed first, because summaries read the final table width and the
        // positions of their targets.
        setElementsPoint(isUpdate);
        // Summaries are placed before encircle boxes and floating explanations are set.
        setGeneralizationElementsPoint(isUpdate);
        setEncirclePoint();
        setFloatExplainPoint(isUpdate);
    }

    @Override
    public int getTreeHeight(LineMindTypeNode node) {
        // Height of a node's block as the table sees it; hidden or empty nodes count as 0.
        if (node.isEmpty() || node.value.isHidden) {
            return 0;
        }
        // The root adds, to its own height, each visible child's block plus lineWidth. Non-form
        // children also get NodeVerticalSpacee above and below. Example: header 60, a form row of
        // 82 and a non-form subtree of 100 with padding 10 give 60 + 84 + 122 = 266.
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_FORM) {
            int maxHeight = node.value.height;
            if (isRootNode(node)) {
                for (int i = 0; i < node.children.size(); i++) {
                    LineMindTypeNode childNode = node.children.get(i);
                    if (childNode.value.isHidden) {
                        continue;
                    }
                    if (childNode.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        maxHeight += getTreeHeight(childNode) + lineWidth;
                    } else {
                        maxHeight += getNodeLayout(childNode).getTreeHeight(childNode) + NodeVerticalSpacee * 2 + lineWidth;
                    }
                }
            } else {
                // A form cell adds up its children's blocks, with no separator before index 0, and
                // never reports less than its own height. Example: children of 30 and 50 with
                // lineWidth 2 give 30 + 52 = 82, so max(82, 40) is 82 for a cell of 40.
                maxHeight = 0;
                for (int i = 0; i < node.children.size(); i++) {
                    LineMindTypeNode childNode = node.children.get(i);
                    if (childNode.value.isHidden) {
                        continue;
                    }
                    if (childNode.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        maxHeight += getTreeHeight(childNode) + (i == 0 ? 0 : lineWidth);
                    } else {
                        maxHeight += getNodeLayout(childNode).getTreeHeight(childNode) + NodeVerticalSpacee * 2 + (i == 0 ? 0 : lineWidth);
                    }
                }
            }
            return isRootNode(node) ? maxHeight : Math.max(maxHeight, node.value.height);
        } else {
            // Nodes of other layouts are measured by their own layout class.
            return getNodeLayout(node).getTreeHeight(node);
        }
    }

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_FORM;
    }

    public int getTreeTopHeight(LineMindTypeNode node) {
        // Height of the part of a subtree above the node's anchor, including any top space an
        // encircle box adds. Invalid or hidden nodes give 0.
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        /**
         * 树高度不一定是父节点的高度，可能父节点比较小，所有比较，如果比较大就赋值为父节点的高度
         */
        int nodeHeight = getEncircleTopHeight(node.value);
        // The anchor is the node's middle, except for Underline subjects and for other non-main
        // types, whose anchor is their bottom edge, so their whole height counts as above it.
        if (node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.SON_SUBJECT) {
            if (node.value.mindElementShape == MindElementShapeType.Underline) {
                nodeHeight += node.value.height;
            } else {
                nodeHeight += (node.value.height / 2);
            }
        } else {
            if (node.value.type != MindElementType.MAIN_SUBJECT) {
                //如果不是主题之类的元素，树高度要减去节点
                nodeHeight += node.value.height;
            } else {
                nodeHeight +=  (node.value.height / 2);
            }
        }
        // A leaf, or a node whose children are hidden, gives only its own part.
        if (node.children.isEmpty()) {
            return nodeHeight;
        }
        if (node.children.get(0).value.isHidden) {
            return nodeHeight;
        }
        int childCount = node.children.size();

        // With one child the node lines up with that child's anchor, so whichever reaches higher
        // wins.
        int firstHeight = getTreeTopHeight(node.children.get(0)) + getEncircleTopHeight(node.value);
        int lastHeight = getTreeBottomHeight(node.children.get(childCount - 1));
        int firstClippingHeight = getEncircleTopHeight(node.value);
        int lastClippingHeight = getEncircleBottomHeight(node.value);
        if (childCount == 1) {
            return Math.max(nodeHeight, firstHeight);
        }
        // The children's heights plus the gaps between them (SonNodeVerticalSpacee after a
        // SON_SUBJECT child, otherwise NodeVerticalSpacee, none after the last) plus the box space
        // give the total. Subtracting the first child's top part and the last child's bottom part
        // leaves the span between the first and last anchors.
        int currentHeight = firstClippingHeight + lastClippingHeight;
        for (int i = 0; i < childCount; i++) {
            int spaceHeight = 0;
            if (i < childCount - 1) {
                if (node.children.get(i).value.type == MindElementType.SON_SUBJECT) {
                    spaceHeight += Config.SonNodeVerticalSpacee;
                } else {
                    spaceHeight += Config.NodeVerticalSpacee;
                }
            }
            LineMindTypeNode child = node.children.get(i);
            currentHeight += (getTreeHeight(child));
            currentHeight += spaceHeight;
        }
        currentHeight -= firstHeight;
        currentHeight -= lastHeight;
        // The node is centred on that span. Example: heights 40 and 60, gap 10, first top part 20,
        // last bottom part 30 give (110 - 50) / 2 + 20 = 50, compared with the node's own part.
        int risk = currentHeight / 2;
        risk += firstHeight;
        return Math.max(nodeHeight, risk);
    }

    public int getTreeBottomHeight(LineMindTypeNode node) {
        // Mirror of getTreeTopHeight for the part below the anchor, including a box's bottom
        // space.
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        /**
         * 树高度不一定是父节点的高度，可能父节点比较小，所有比较，如果比较大就赋值为父节点的高度
         */
        int nodeHeight = getEncircleBottomHeight(node.value);
        // Subjects count half their height below the anchor, or nothing for Underline, whose
        // anchor is their bottom. MAIN_SUBJECT counts half, and other types count nothing.
        if (node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.SON_SUBJECT) {
            if (node.value.mindElementShape != MindElementShapeType.Underline) {
                nodeHeight += (node.value.height / 2);
            }
        } else {
            if (node.value.type == MindElementType.MAIN_SUBJECT) {
                nodeHeight += (node.value.height / 2);
            }
        }
        if (node.children.isEmpty()) {
            return nodeHeight;
        }
        if (node.children.get(0).value.isHidden) {
            return nodeHeight;
        }
        int childCount = node.children.size();
        // With one child the node lines up with that child, so the child's bottom part plus the
        // node's box space is compared with the node's own part.
        int lastHeight = getTreeBottomHeight(node.children.get(childCount - 1)) + getEncircleBottomHeight(node.value);
        int lastClippingHeight = getEncircleBottomHeight(node.value);
        if (childCount == 1) {
            return Math.max(nodeHeight, lastHeight);
        }
        int firstHeight = getTreeTopHeight(node.children.get(0));
        int firstClippingHeight = getEncircleTopHeight(node.value);
        int currentHeight = firstClippingHeight + lastClippingHeight;
        for (int i = 0; i < childCount; i++) {
            int spaceHeight = 0;
            if (i < childCount - 1) {
                if (node.children.get(i).value.type == MindElementType.SON_SUBJECT) {
                    spaceHeight += Config.SonNodeVerticalSpacee;
                } else {
                    spaceHeight += Config.NodeVerticalSpacee;
                }
            }
            LineMindTypeNode child = node.children.get(i);
            currentHeight += (getTreeHeight(child));
            currentHeight += spaceHeight;
        }
        currentHeight -= firstHeight;
        currentHeight -= lastHeight;
        // The node is centred on the anchor span, and the last child's bottom part is added.
        // Example: span 60 and last bottom part 30 give 30 + 30 = 60.
        int risk = currentHeight / 2;
        risk += lastHeight;
        return Math.max(nodeHeight, risk);
    }



    @Override
    public int getTreeWidth(LineMindTypeNode node) {
        // Width of a node's block as the table sees it; hidden or empty nodes count as 0.
        if (node.isEmpty() || node.value.isHidden) {
            return 0;
        }
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_FORM) {
            int maxWidth = 0;
            // The column width of the node's level is the base for every form cell, so cells of
            // one column report the same width.
            int sameWidth = getSameLevelNodeMaxWidth(node.value.level);
            if(isRootNode(node)){
                for (int i = 0; i < node.children.size(); i++) {
                    LineMindTypeNode childNode = node.children.get(i);
                    if (childNode.value.isHidden) {
                        continue;
                    }
                    if (childNode.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        maxWidth = Math.max(maxWidth, getTreeWidth(childNode));
                    } else {
                        // Non-form children add NodeHorizontalSpacee on each side, matching the
                        // padding that setDataPoint leaves around them.
                        maxWidth = Math.max(maxWidth, (getNodeLayout(childNode).getTreeWidth(childNode) + NodeHorizontalSpacee * 2));
                    }
                }
            }else{
                for (int i = 0; i < node.children.size(); i++) {
                    LineMindTypeNode childNode = node.children.get(i);
                    if (childNode.value.isHidden) {
                        continue;
                    }
                    if (childNode.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        maxWidth = Math.max(maxWidth, getTreeWidth(childNode));
                    } else {
                        maxWidth = Math.max(maxWidth, (getNodeLayout(childNode).getTreeWidth(childNode) + NodeHorizontalSpacee * 2));
                    }
                }
            }
            // The root's block is the wider of its widest row and the widest cell at its own
            // level. A form cell's block is its column width plus lineWidth plus its widest child
            // block, or the column width alone when it has no visible children. Example: column
            // 100, widest child 150, lineWidth 2 gives 252.
            if(isRootNode(node)){
                return Math.max(maxWidth,sameWidth);
            }else{
                if (maxWidth > 0) {
                    return sameWidth + maxWidth + lineWidth;
                } else {
                    return  sameWidth;
                }
            }
        } else {
            // Nodes of other layouts are measured by their own layout class.
            return getNodeLayout(node).getTreeWidth(node);
        }
    }

    /**
     * 获取 外框上面的高度
     *
     * @param node
     * @return
     */
    public int getEncircleTopHeight(MindElementData node) {
        //循环所有的外框元素
        for (int key : encircleMindElementDataDict.keySet()) {
            // Gives the extra space an encircle box adds above a node. The boxes are scanned, and
            // the first one whose targets include the node decides: if isTopNode says the node is
            // the box's highest target the space is returned, otherwise 0. A node in no box gets
            // 0.
            MindElementData boxMindElementData = encircleMindElementDataDict.get(key);
            // A box without lineContent is skipped.
            if (boxMindElementData.lineContent == null) {//内容框还没有添加到当前显示元素
                continue;
            } else {
                LineMindTypeNode parentNode = getNodeById(boxMindElementData.parentNodeId);
                // A box whose parent node is not in the shown tree does not affect this layout.
                if (parentNode.isEmpty()) {//这个外框属于隐藏布局的,不是当前显示的流程图
                    continue;
                }
                List<Integer> totleNodeIds = new ArrayList<>();
                if (boxMindElementData.lineContent != null) {
                    totleNodeIds = boxMindElementData.lineContent.targetIds;
                }
                // A fresh list is built, so the box's own empty targetIds is left untouched. The
                // single target is targetId when it is above -1, otherwise the box's parent.
                if (totleNodeIds.isEmpty()) {
                    //如果等于空
                    totleNodeIds = new ArrayList<>();
                    totleNodeIds.add(boxMindElementData.lineContent.targetId > -1 ? boxMindElementData.lineContent.targetId : boxMindElementData.parentNodeId);
                }
                for (int i = 0; i < totleNodeIds.size(); i++) {
                    int targetId = totleNodeIds.get(i);
                    if (targetId == node.id) {
                        //判断该元素是不是处于 最上面
                        if (isTopNode(targetId, totleNodeIds)) {
                            // The space is the box's spacing plus its padding, plus the text
                            // height when the box shows text above its targets.
                            int height = 0;
                            if (boxMindElementData.lineContent.isContainText()) {
                                height = EncircleNodesPointsCalculation.space + boxMindElementData.lineContent.textContent.height + boxMindElementData.lineContent.padding;
                            } else {
                                height = EncircleNodesPointsCalculation.space + boxMindElementData.lineContent.padding;
                            }
                            return height;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        // Reports a bottom orientation for floating explanation lines in this layout.
        return LineOrientation.BOTTOM;
    }

    /**
     * 主题连线起点相对根节点右边的间隙
     *
     * @param node
     * @return
     */
    protected int getSubjectNodeLineSpace(LineMindTypeNode node) {
        // getSubjectNodeLineSpace: returns how far the line start moves left from the root's right
        // edge, so lines fan out from inside the root. The result is minSpace plus a step per
        // slot. Children are counted as above or below the root's centre, and the smaller side is
        // padded to match the larger, shifting the index of lower nodes. The edge compared (middle
        // or bottom) follows the type and shape of each child.
        int space = 0;
        int rootWidth = rootTreeNode.value.width;
        // minSpace is a quarter of the root width, or two thirds for CURVE_LINE_2. p_chazhi is the
        // room left from there up to half the width, and it is shared out in steps among the
        // children.
        int minSpace = rootWidth / 4;
        if (globalLayout == LineLayout.CURVE_LINE_2) {
            minSpace = (rootWidth / 3) * 2;
        }
        int p_chazhi = (rootWidth / 2) - minSpace;
        int topX = 0;
        int bottomX = 0;
        int count = rootTreeNode.children.size();
        if (count == 0) {
            return 0;
        }
        int index = -1;
        // Locates the node among the root's children and counts how many children lie above or
        // below the root's middle. Each child is compared by its middle, or by its bottom edge
        // when it is not a non-Underline SUBJECT.
        for (int i = 0; i < count; i++) {
            MindElementData mindElementData = rootTreeNode.children.get(i).value;
            if (mindElementData.id == node.value.id) {
                index = i;
            }
            if (mindElementData.type == MindElementType.SUBJECT && mindElementData.mindElementShape != MindElementShapeType.Underline) {
                if ((mindElementData.y + (mindElementData.height / 2)) < (rootTreeNode.value.y + (rootTreeNode.value.height / 2))) {
                    topX += 1;
                } else {
                    bottomX += 1;
                }
            } else {
                if ((mindElementData.y + mindElementData.height) < (rootTreeNode.value.y + (rootTreeNode.value.height / 2))) {
                    topX += 1;
                } else {
                    bottomX += 1;
                }
            }
        }
        // A node that is not a direct child of the root gets no offset.
        if (index == -1) {
            return 0;
        }
        // Pads the smaller side to match the larger. Indexes past the upper group are pushed down
        // by the difference, so both sides step through the same number of slots.
        if (bottomX > topX) {
            if (index > topX - 1) {
                index += (bottomX - topX);
            }
            topX = bottomX;
        }
        if (bottomX < topX) {
            if (index > topX - 1) {
                index = index + topX - bottomX;
            }
            bottomX = topX;
        }
        int spaceX = 1;
        // Nodes above the middle step back from the slot nearest the middle. Example: root width
        // 400 gives minSpace 100 and p_chazhi 100; with 1 child above and 3 below, topX becomes 3,
        // and index 0 gives 100 / 4 * 3 = 75, so the space is 175. Integer division happens before
        // the multiply.
        if (index < topX) {
            spaceX = index - topX;
            spaceX = Math.abs(spaceX);
            spaceX = p_chazhi / (topX + 1) * spaceX;
            space = minSpace + spaceX;
            return space;
        }
        // Nodes below step forward. In the same example child 1 is moved to index 3 and gets
        // spaceX 1, so the space is 100 + 25 = 125.
        spaceX = index - topX + 1;
        spaceX = p_chazhi / (bottomX + 1) * spaceX;
        space = minSpace + spaceX;
        return space;
    }

    /**
     * 子节点按右侧布局定位
     *
     * @param data
     * @param isUpdate
     */
    void setDataRightLayouPoint(MindElementData data, boolean isUpdate) {
        //得到当前元素的树节点
        LineMindTypeNode node = getNodeById(data.id);
        // Places one node of a right-growing arrangement, as used for the children of summaries.
        // Invalid or hidden nodes keep their old position.
        if (node.isEmpty() || node.value.isHidden) {
            return;
        }

        // The layout stored on the node is overwritten with LAYOUT_RIGHT and the element is
        // recalculated before placement; it stays right layout after this pass.
        LineMindTypeNode leftNode = getNodeById(data.parentNodeId);
        MindElementData parentData = leftNode.value;
        List<MindElementData> siblingsNodes = getSiblingsMindElementDataById(data.id);
        data.layout = NodeLayoutType.LAYOUT_RIGHT;//子节点在单独以右侧元素布局
        MindElementCalculation calcule = new MindElementCalculation(data);
        calcule.calcule();
        if (data.id == rootTreeNode.value.id) {//跟节点
            //根节点位置在首次已经布局好，这里不重复布局
        } else {
            // getSiblingsNodesHeight is called with the whole sibling group, which includes this
            // node.
            int height = getSiblingsNodesHeight(siblingsNodes);
            int parentY = parentData.y;

            //得到主题类或者父亲节点、则需要由其线的位置
            if (parentData.type == MindElementType.SUBJECT || parentData.type == MindElementType.SON_SUBJECT || parentData.type == MindElementType.CONTENT_GENERALIZATION) {
                // parentY is the parent's anchor: its middle, or its bottom for Underline subjects
                // and for non-main types.
                if (leftNode.value.mindElementShape == MindElementShapeType.Underline) {
                    parentY += parentData.height;
                } else {
                    parentY += (parentData.height / 2);
                }
            } else {
                if (parentData.type != MindElementType.MAIN_SUBJECT) {
                    parentY += parentData.height;
                } else {
                    parentY +=(parentData.height / 2);
                }
            }

            int count = siblingsNodes.size();
            // An only child is centred on the parent's anchor, or rests its bottom on it for
            // Underline and non-subject types.
            if (count == 1) {
                if (node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.SON_SUBJECT || node.value.type == MindElementType.CONTENT_GENERALIZATION) {
                    if (node.value.mindElementShape == MindElementShapeType.Underline) {
                        data.y = parentY - node.value.height;
                    } else {
                        data.y = parentY - (node.value.height / 2);
                    }
                } else {
                    data.y = parentY - node.value.height;
                }
            } else {
                // The span between the first and last siblings' anchors is centred on parentY, so
                // startY starts at the first sibling's anchor. Example: parentY 500, group height
                // 200, first top part 30, last bottom part 40 give 500 - 130 / 2 = 435.
                int startY = parentY - (height - getTreeTopHeight(getNodeById(siblingsNodes.get(0).id)) - (count > 1 ? getTreeBottomHeight(getNodeById(siblingsNodes.get(count - 1).id)) : 0)) / 2;
                for (int j = 0; j < count; j++) {
                    MindElementData nodeData = siblingsNodes.get(j);
                    // Reaching this node turns the anchor into a top edge. The first sibling
                    // subtracts its anchor offset. A later sibling has startY at the top of its
                    // block, so it adds its top part minus that offset.
                    if (nodeData.id == data.id) {
                        if (j == 0) {
                            if (nodeData.type == MindElementType.SUBJECT || nodeData.type == MindElementType.SON_SUBJECT || nodeData.type == MindElementType.MAIN_SUBJECT || nodeData.type == MindElementType.CONTENT_GENERALIZATION) {
                                if (nodeData.mindElementShape == MindElementShapeType.Underline) {
                                    startY -= node.value.height;
                                } else {
                                    startY -= (node.value.height / 2);
                                }
                            } else {
                                startY -= node.value.height;
                            }
                        } else {
                            //这个元素不一定是主题 可能是追加元素，需要取他的上面的子节点的高度
                            int topHeightByElement = getTreeTopHeight(getNodeById(nodeData.id));
                            // Here CONTENT_GENERALIZATION is not in the subject list, so its whole
                            // height is taken as lying above its anchor.
                            if (nodeData.type == MindElementType.SUBJECT || nodeData.type == MindElementType.SON_SUBJECT || nodeData.type == MindElementType.MAIN_SUBJECT) {
                                if (nodeData.mindElementShape == MindElementShapeType.Underline) {
                                    startY += (topHeightByElement - nodeData.height);
                                } else {
                                    startY += (topHeightByElement - (nodeData.height / 2));
                                }
                            } else {
                                startY += (topHeightByElement - nodeData.height);
                            }
                        }
                        break;
                    }

                    //子主题与主题使用不同的节点间距
                    if (j == 0) {
                        // After the first sibling the walk moves from its anchor past its bottom
                        // part and a gap. After later siblings it moves past their whole tree
                        // height and a gap, so startY lands on the top of the next block.
                        if (nodeData.type == MindElementType.SON_SUBJECT) {
                            startY += (getTreeBottomHeight(getNodeById(nodeData.id)) + Config.SonNodeVerticalSpacee);
                        } else {
                            startY += (getTreeBottomHeight(getNodeById(nodeData.id)) + Config.NodeVerticalSpacee);
                        }
                    } else {
                        // The gap after a sibling depends on that sibling's type, as in
                        // getTreeTopHeight.
                        if (nodeData.type == MindElementType.SON_SUBJECT) {
                            startY += (getTreeHeight(getNodeById(nodeData.id)) + Config.SonNodeVerticalSpacee);
                        } else {
                            startY += (getTreeHeight(getNodeById(nodeData.id)) + Config.NodeVerticalSpacee);
                        }
                    }
                }
                // Written only for groups of more than one sibling; an only child was set above.
                data.y = startY;
            }
            // x leaves SonNodeHorizontalSpacee after the parent's right edge for SON_SUBJECT nodes
            // and NodeHorizontalSpacee for the rest.
            data.x = parentData.x + parentData.width + (data.type == MindElementType.SON_SUBJECT ? Config.SonNodeHorizontalSpacee : Config.NodeHorizontalSpacee);
        }

    }

    /**
     * 设置所有矩形连线数据
     *
     * @param node
     * @param isUpdate
     */
    void setNodeElementsLinePoint(LineMindTypeNode node, boolean isUpdate) {
        // Builds lines in pre-order, with each node before its children. Each line reads only its
        // own node and its parent, which are both placed by then.
        setElementLine(node, isUpdate);
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            setNodeElementsLinePoint(node.children.get(i), isUpdate);
        }
    }

    /**
     * 设置所有矩形数据
     *
     * @param node
     * @param isUpdate
     */
    void setNodeRightLayouElementsPoint(LineMindTypeNode node, boolean isUpdate) {
        //设置当前矩形
        setDataRightLayouPoint(node.value, isUpdate);
        // Positions are set parent first, because setDataRightLayouPoint reads the parent's final
        // x, y and width.
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            setNodeRightLayouElementsPoint(node.children.get(i), isUpdate);
        }
    }

    /**
     * 获取 外框下面的高度
     *
     * @param node
     * @return
     */
    public int getEncircleBottomHeight(MindElementData node) {
        //循环所有的外框元素
        for (int key : encircleMindElementDataDict.keySet()) {
            // Gives the extra space an encircle box adds below a node. It works like the top
            // version, but tests isBottomNode and never adds text height.
            MindElementData boxMindElementData = encircleMindElementDataDict.get(key);
            if (boxMindElementData.lineContent == null) {//内容框还没有添加到当前显示元素
                continue;
            } else {
                LineMindTypeNode parentNode = getNodeById(boxMindElementData.parentNodeId);
                if (parentNode.isEmpty()) {//这个外框属于隐藏布局的,不是当前显示的流程图
                    continue;
                }
                List<Integer> totleNodeIds = new ArrayList<>();
                if (boxMindElementData.lineContent != null) {
                    totleNodeIds = boxMindElementData.lineContent.targetIds;
                }
                // A fresh list is built so the box's own list stays untouched, using the same
                // single-target fallback as the top version.
                if (totleNodeIds.isEmpty()) {
                    //如果等于空
                    totleNodeIds = new ArrayList<>();
                    totleNodeIds.add(boxMindElementData.lineContent.targetId > -1 ? boxMindElementData.lineContent.targetId : boxMindElementData.parentNodeId);
                }
                for (int i = 0; i < totleNodeIds.size(); i++) {
                    int targetId = totleNodeIds.get(i);
                    if (targetId == node.id) {
                        //判断该元素是不是处于 最下面
                        if (isBottomNode(targetId, totleNodeIds)) {
                            // Only a box's lowest target gets the extra space, spacing plus
                            // padding; every other target of the box gets 0.
                            int height = EncircleNodesPointsCalculation.space + boxMindElementData.lineContent.padding;
                            return height;
                        } else {
                            return 0;
                        }

                    }
                }
            }
        }
        return 0;
    }
}
