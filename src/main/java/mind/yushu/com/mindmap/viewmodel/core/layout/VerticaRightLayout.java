/*
 * Lays out a mind map vertically. The root sits on top, and each node placed here is centered
 * horizontally under its parent and stacked below the parent or the previous sibling. Every deeper
 * subtree is handed to another layout through resetNodeLayout. onLayout drives the pass: node
 * positions, then connector lines, then generalization braces, encircles and floating
 * explanations, with later steps reading coordinates that earlier ones wrote. Subtree extents come
 * from getTreeTopHeight, getTreeBottomHeight, getTreeHeight and getTreeWidth, which recurse, defer
 * to other layouts for nodes not laid out vertically, and cache heights per node id in inherited
 * maps.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * Subclass of BaseLayout; uses its spacing fields, per-id height caches, element dictionaries and
 * node lookup helpers.
 */
public class VerticaRightLayout extends BaseLayout {
    public boolean isFromLeftRightLayout=false;
    /**
     * Places a generalization's brace line to its left and stores it in
     * generalizationLineMindElementDataDict. The brace spans the targets' height (targetHeight)
     * and is centered on the generalization's vertical middle. Given the x set by the caller, the
     * brace starts one GeneralizationSpacing right of the targets' right edge and leaves another
     * spacing before the generalization. Styling is filled in only when the line receives a new
     * id.
     */
    private void setGeneralizationElementLine(LineMindTypeNode generalizationMindTypeNode, boolean isEditOrHistoryState) {
        MindElementData generalizationVo = generalizationMindTypeNode.value;
        GeneralizationContent generalizationBean = generalizationVo.generalizationContent;
        MindElementData left_line_node = getGeneralizationLineData(generalizationMindTypeNode);
        boolean isSaveHistoryByLeftLine = true;
        // An existing line id is reused. Otherwise a new id is taken and the default styling
        // below is applied.
        if (left_line_node.id != IdGenerator.INVALID_ID) {
            isSaveHistoryByLeftLine = false;
        } else {
            left_line_node.id = IdGenerator.shared.getId();
        }
        // The fallback styling reads the first listed target. The caller reaches this method only
        // after at least one target was measured, so targetIds has an entry at index 0.
        LineMindTypeNode firstChild = getNodeById(generalizationVo.generalizationContent.targetIds.get(0));
        left_line_node.parentNodeId = generalizationVo.id;
        left_line_node.type = MindElementType.LEFTBRACELINE;
        // Centering example: with generalization y 200, height 40 and targetHeight 100, the brace
        // runs from y 170 to 270.
        left_line_node.y = generalizationVo.y + (generalizationVo.height / 2) - generalizationBean.targetHeight / 2;
        left_line_node.x = generalizationVo.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;
        left_line_node.width = Config.GeneralizationLineWidth;
        left_line_node.height = generalizationBean.targetHeight;
        Point start_point = new Point(0, 0);
        // Points are local to the brace box: a vertical stroke from its top-left corner down its
        // full height.
        Point end_point = new Point(0, left_line_node.height);
        if (left_line_node.lineContent == null) {
            left_line_node.lineContent = new LineElementContent(start_point, end_point, generalizationVo.borderColor, generalizationVo.id);
        } else {
            left_line_node.lineContent.setStartPoint(start_point);
            left_line_node.lineContent.setEndPoint(end_point);
        }
        left_line_node.lineContent.orientation = LineOrientation.RIGHT;
        generalizationLineMindElementDataDict.put(left_line_node.id, left_line_node);
        if (isSaveHistoryByLeftLine) {
            left_line_node.backgroundColor = ThemeColors.EMPTY_COLOR;
            left_line_node.borderWidth = 0f;
            left_line_node.borderColor = ThemeColors.EMPTY_COLOR;
            // Color and width come from the reference line of this generalization if there is one.
            // Otherwise they come from the first target's connector line, or from the first
            // target's own border. Any width of 0 becomes 1.5.
            MindElementData referenceDatabean = getReferenceLine(generalizationMindTypeNode.value.id);
            if (!referenceDatabean.isEmpty()) {
                left_line_node.lineContent.color = referenceDatabean.lineContent.color;
                left_line_node.lineContent.lineWidth = referenceDatabean.lineContent.lineWidth == 0 ? 1.5f : referenceDatabean.lineContent.lineWidth;
                left_line_node.isShadow = referenceDatabean.isShadow;
            } else {
                MindElementData line = getLineData(firstChild);
                if (line.isEmpty()) {
                    left_line_node.lineContent.lineWidth = firstChild.value.borderWidth == 0 ? 1.5f : firstChild.value.borderWidth;
                    // A node with an empty border color lends its background color instead; if
                    // that is also empty, the default line color is used.
                    int color = firstChild.value.borderColor == ThemeColors.EMPTY_COLOR ? firstChild.value.backgroundColor : firstChild.value.borderColor;
                    left_line_node.lineContent.color = color == ThemeColors.EMPTY_COLOR ? ThemeColors.DEFAULT_LINE_COLOR : color;
                } else {
                    left_line_node.lineContent.lineWidth = line.lineContent.lineWidth == 0 ? 1.5f : line.lineContent.lineWidth;
                    left_line_node.lineContent.color = line.lineContent.color;
                }
            }
        }
    }

    /**
     * For each visible generalization handled by this layout, measures the bounding span of its
     * target nodes. It then places the generalization to the right of that span, vertically
     * centered on it, and lays out its brace and its own subtree. This must run after node
     * positions are set, because it reads each target's current top, bottom and right edges.
     */
    private void setGeneralizationElementsPoint(boolean isEditStatus) {
        List<LineMindTypeNode> generalizationMindTypeNodes = getGeneralizationMindElementDatas();
        for (LineMindTypeNode generalizationMindTypeNode : generalizationMindTypeNodes) {
            // Generalizations for which isLayout reports true are skipped here, like hidden ones
            // and ones outside the current layout.
            if (generalizationMindTypeNode.value.isHidden || !isIncludeGeneralizationInCurrentLayout(generalizationMindTypeNode) ||
                    isLayout(generalizationMindTypeNode.value)) {
                continue;
            }
            MindElementData generalizationVo = generalizationMindTypeNode.value;

            // top starts at a large sentinel and bottom and right start at 0, so the first visible
            // target replaces them.
            int top = 1000000;
            int bottom = 0;
            int right = 0;
            GeneralizationContent generalizationBean = generalizationVo.generalizationContent;
            for (int i = 0; i < generalizationBean.targetIds.size(); i++) {
                LineMindTypeNode child = getNodeById(generalizationBean.targetIds.get(i));
                // A missing or hidden target flags the whole generalization hidden. The remaining
                // targets are still measured, and the span of the visible ones is still used on
                // this pass.
                if (child.isEmpty() || child.value.isHidden) {
                    generalizationVo.isHidden = true;
                    continue;
                }
                int child_top = child.getNodeTop();
                int child_bottom = child.getNodeBottom();
                int child_right = child.getNodeRight();
                if (child_top < top) {
                    top = child_top;
                }
                if (child_bottom > bottom) {
                    bottom = child_bottom;
                }
                if (child_right > right) {
                    right = child_right;
                }
            }

            // Values still at their start mean no target was visible, so this generalization is
            // not positioned.
            if (top == 1000000 && right == 0) {
                continue;
            }
            generalizationBean.targetHeight = bottom - top;
            // top and bottom are halved separately. For example, top 100, bottom 300 and height 40
            // give y = 50 + 150 - 20 = 180, so the generalization's middle sits at 200, midway
            // between the targets.
            generalizationVo.y = (bottom / 2) + (top / 2) - (generalizationVo.height / 2);
            // Leaves room for the brace of width GeneralizationLineWidth plus one
            // GeneralizationSpacing on each side of it.
            generalizationVo.x = right + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2;
            setGeneralizationElementLine(generalizationMindTypeNode, isEditStatus);
            NodeLayoutType layout = generalizationVo.layout;
            // These layout types become LAYOUT_RIGHT for the generalization's own subtree before
            // resetNodeLayout lays it out. setNodeElementsPoint applies the same list to branch
            // nodes.
            if (layout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT || layout == NodeLayoutType.LAYOUT_FORM ||
                    layout == NodeLayoutType.LAYOUT_BOTTOM || layout == NodeLayoutType.LAYOUT_TOP ||
                    layout == NodeLayoutType.LAYOUT_TREE_RIGHT || layout == NodeLayoutType.LAYOUT_TREE_LEFT ||
                    layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT || layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                    || layout == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT || layout == NodeLayoutType.LAYOUT_RADIATION_MAP
                    || layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                generalizationVo.layout = NodeLayoutType.LAYOUT_RIGHT;
            }
            resetNodeLayout(generalizationMindTypeNode);
        }
    }

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    /**
     * Reports LAYOUT_VERTICAL as this layout's type, while the per-node layout value tested
     * throughout the class is LAYOUT_VERTICAL_RIGHT.
     */
    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_VERTICAL;
    }

    /**
     * Returns the extra space an encircle adds below node: space plus the encircle padding when
     * node is the bottom one among that encircle's targets, else 0. The first encircle in the map
     * whose targets include node decides the result, so a later encircle covering the same node is
     * not examined. Encircles whose parent node cannot be found are ignored.
     */
    public int getEncircleBottomHeight(MindElementData node) {
        Set<Integer> set = encircleMindElementDataDict.keySet();
        for (Integer index : set) {
            MindElementData data = encircleMindElementDataDict.get(index);
            // An encircle without lineContent is skipped.
            if (data.lineContent == null) {
                continue;
            }
            LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
            if (parentNode.isEmpty()) {
                continue;
            }
            List<Integer> targetIds = new ArrayList<>();
            if (data.lineContent != null) {
                targetIds = data.lineContent.targetIds;
            }
            // An encircle without targets falls back to targetId, else to its parent id.
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(data.lineContent.targetId > -1 ? data.lineContent.targetId : data.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if (targetId == node.id) {
                    //只要最底下的支持
                    if (isBottomNode(targetId, targetIds)) {
                        return EncircleNodesPointsCalculation.space + data.lineContent.padding;
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Mirror of getEncircleBottomHeight for the space above node: only the top-most target of the
     * first matching encircle gets a margin. An encircle that contains text adds the text block's
     * height to space and padding; for example, space 10, text height 24 and padding 6 give 40.
     */
    public int getEncircleTopHeight(MindElementData node) {
        Set<Integer> set = encircleMindElementDataDict.keySet();
        for (Integer index : set) {
            MindElementData data = encircleMindElementDataDict.get(index);
            if (data.lineContent == null) {
                continue;
            }
            LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
            if (parentNode.isEmpty()) {
                continue;
            }
            List<Integer> targetIds = new ArrayList<>();
            if (data.lineContent != null) {
                targetIds = data.lineContent.targetIds;
            }
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(data.lineContent.targetId > -1 ? data.lineContent.targetId : data.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if (targetId == node.id) {
                    //只要最上面的支持
                    if (isTopNode(targetId, targetIds)) {
                        if (data.lineContent.isContainText()) {
                            return EncircleNodesPointsCalculation.space + data.lineContent.textContent.height + data.lineContent.padding;
                        } else {
                            return EncircleNodesPointsCalculation.space + data.lineContent.padding;
                        }
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Stacks sibling subtrees vertically. The total is the first sibling's tree height, plus each
     * later visible sibling's tree height and the gap for its type (SonNodeVerticalSpacee for
     * SON_SUBJECT, NodeVerticalSpacee otherwise). Hidden later siblings add nothing. Example:
     * heights 100, 80 and 60 with gap 20 total 100 + 100 + 80 = 280.
     */
    @Override
    protected int getSiblingsNodesHeight(List<MindElementData> same_layer_nodes) {
        if (same_layer_nodes.size() == 0) return 0;
        int total = getTreeHeight(getNodeById(same_layer_nodes.get(0).id));
        if (same_layer_nodes.size() > 1) {
            for (int i = 1; i < same_layer_nodes.size(); i++) {
                MindElementData sibling = same_layer_nodes.get(i);
                if (sibling.isHidden) {
                    continue;
                }
                int addNumber = sibling.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;
                total += getTreeHeight(getNodeById(sibling.id)) + addNumber;
            }
        }
        return total;
    }

    /**
     * Returns how far a subtree reaches below the node's anchor line, cached per id in
     * dataBottomHeightMap. For the root or a LAYOUT_VERTICAL_RIGHT node with visible children, the
     * stacked children block is split around the node's anchor. Any other node keeps only its own
     * extent.
     */
    public int getTreeBottomHeight(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        boolean isRootTree = false;
        // A root node whose child count differs from the stored root is replaced by the node
        // stored under the same id before it is measured.
        if (isRootNode(node)) {
            if (node.children.size() != rootTreeNode.children.size()) {
                node = getNodeById(node.value.id);
            }
            isRootTree = true;
        }
        // Cached values are returned unchanged, so a node is not re-measured while its entry stays
        // in the map.
        if (dataBottomHeightMap.containsKey(node.value.id)) {
            return dataBottomHeightMap.get(node.value.id);
        }
        // nodes not centered on the line are anchored at their bottom edge
        int value = 0;
        // Because && binds tighter than ||, this reads: (SUBJECT or SON_SUBJECT and not
        // underlined) or MAIN_SUBJECT. These types are centered on the anchor and count half their
        // height below it; other types count 0 here.
        if ((node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.SON_SUBJECT)
                && node.value.mindElementShape != MindElementShapeType.Underline ||
                node.value.type == MindElementType.MAIN_SUBJECT) {
            value = node.value.height / 2;
        }
        // The explanation height and the fixed NodeExplainTop gap are counted below every node,
        // centered or not.
        value += getNodeExplainHeight(node.value);
        value += Config.NodeExplainTop;
        int encircleBottomHeight = getEncircleBottomHeight(node.value);
        value += encircleBottomHeight;
        // Leaf nodes, and nodes whose first child is hidden, stop with their own extent.
        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataBottomHeightMap.put(node.value.id, value);
            return value;
        }
        if (isRootTree || node.value.layout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT) {

            int total = 0;
            int size = node.children.size();
            int last_bottom = getTreeBottomHeight(node.children.get(size - 1));
            last_bottom += encircleBottomHeight;
            // With one child, the bottom extent is the larger of the node's own and the child's
            // bottom plus the encircle margin.
            if (size == 1) {
                value=Math.max(value,last_bottom);
                dataBottomHeightMap.put(node.value.id, value);
                return value;
            } else {
                int encircleTopHeight=getEncircleTopHeight(node.value);
                // total is the whole block height: both encircle margins, every child's tree
                // height, and the gaps between consecutive children, each gap chosen by the upper
                // child's type.
                total+=encircleTopHeight + encircleBottomHeight;
                for (int i = 0; i < size; i++) {
                    LineMindTypeNode child = node.children.get(i);
                    total += getTreeHeight(child);
                    if (i < size - 1) {
                        total += child.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;
                    }
                }
            }
            int first_top = getTreeTopHeight(node.children.get(0));
            // Example: total 200, first child top 40 and last child bottom 30 give (200 - 40 - 30)
            // / 2 + 30 = 95 below. getTreeTopHeight gives 65 + 40 = 105 above, so the two add up
            // to 200.
            int bottom = (total - first_top - last_bottom) / 2 + last_bottom;
            value=Math.max(bottom,value);
            dataBottomHeightMap.put(node.value.id, value);
            return value;
        }
        dataBottomHeightMap.put(node.value.id, value);
        return value;
    }

    /**
     * Full height of a subtree, cached in dataHeightMap. For the root and LAYOUT_VERTICAL_RIGHT
     * nodes it is the top plus bottom extent; for other nodes it is the height reported by the
     * node's own layout.
     */
    @Override
    public int getTreeHeight(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        if (dataHeightMap.containsKey(node.value.id)) {
            return dataHeightMap.get(node.value.id);
        }
        int value = 0;
        if (isRootNode(node)) {
            if (node.children.size() != rootTreeNode.children.size()) {
                node = getNodeById(node.value.id);
            }
            value = getTreeTopHeight(node) + getTreeBottomHeight(node);
        } else {
            if (node.value.layout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT) {
                value = getTreeTopHeight(node) + getTreeBottomHeight(node);
            } else {
                // A delegate layout is fetched, queried and cleared for each measurement; its
                // answer is kept only in this layout's dataHeightMap.
                BaseLayout layout = getNodeLayout(node);
                value = layout.getTreeHeight(node);
                layout.clearDatas();
            }
        }
        dataHeightMap.put(node.value.id, value);
        return value;
    }

    /**
     * Returns how far a subtree reaches above the node's anchor line, cached in dataTopHeightMap.
     * An uncentered node, such as an underlined one, counts its whole height above the anchor,
     * while centered types count half. The encircle top margin is added, and so is any floating
     * explanation plus NodeFloatExplainSpace.
     */
    public int getTreeTopHeight(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        boolean isRootTree = false;
        if (isRootNode(node)) {
            if (node.children.size() != rootTreeNode.children.size()) {
                node = getNodeById(node.value.id);
            }
            isRootTree = true;
        }
        if (dataTopHeightMap.containsKey(node.value.id)) {
            return dataTopHeightMap.get(node.value.id);
        }
        int value = node.value.height;
        if ((node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.SON_SUBJECT)
                && node.value.mindElementShape != MindElementShapeType.Underline ||
                node.value.type == MindElementType.MAIN_SUBJECT) {
            value = node.value.height / 2;
        }
        int encircleTopHeight = getEncircleTopHeight(node.value);
        value += encircleTopHeight;
        MindElementData floatExplainLine = getNodeExplain(node);
        if (!floatExplainLine.isEmpty()) {
            value += floatExplainLine.height + Config.NodeFloatExplainSpace;
        }
        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataTopHeightMap.put(node.value.id, value);
            return value;
        }
        // Uses the same children block as getTreeBottomHeight but assigns the remainder above the
        // anchor: (total - first_top - last_bottom) / 2 + first_top. first_top already includes
        // the encircle top margin.
        if (isRootTree || node.value.layout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT) {
            int total = 0;
            int size = node.children.size();
            int firstTop=getTreeTopHeight(node.children.get(0));
            firstTop+=encircleTopHeight;
            if (size == 1) {
                value=Math.max(value,firstTop);
                dataTopHeightMap.put(node.value.id, value);
                return value;
            } else {
                int encircleBottomHeight=getEncircleBottomHeight(node.value);
                total+=encircleTopHeight + encircleBottomHeight;
                for (int i = 0; i < size; i++) {
                    LineMindTypeNode child = node.children.get(i);
                    total += getTreeHeight(child);
                    if (i < size - 1) {
                        total += child.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;
                    }
                }
            }
            int first_top = firstTop;
            int last_bottom = getTreeBottomHeight(node.children.get(size - 1));
            int bottom = (total -first_top - last_bottom) / 2 + first_top;
            value=Math.max(bottom,value);
            dataTopHeightMap.put(node.value.id, value);
            return value;
        }
        // For other layouts, the node's whole tree height from its own layout is stored as its top
        // extent.
        BaseLayout layout = getNodeLayout(node);
        value = layout.getTreeHeight(node);
        layout.clearDatas();
        dataTopHeightMap.put(node.value.id, value);
        return value;
    }

    /**
     * The includeArange flag is ignored; both overloads measure the same way.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean includeArange) {
        return getTreeWidth(node);
    }

    /**
     * Sets this pass's spacing fields from Config and the root's child count, before any position
     * is computed. With base vertical gap G, the subject gap is 1.5G normally, 4G with two root
     * children, and 2G + G/2 with three, each passed through addSubjectSpcaeVertical. For example,
     * G 20 gives 30, 80 or 50.
     */
    @Override
    public void initConfig() {
        super.initConfig();
        NodeVerticalSpacee = addSubjectSpcaeVertical((int) (Config.NodeVerticalSpacee * 1.5f));
        SonNodeVerticalSpacee = addSonSubjectSpcaeVertical(Config.SonNodeVerticalSpacee);
        if (rootTreeNode.children.size() == 2) {
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 4);
        } else if (rootTreeNode.children.size() == 3) {
            int nochange = Config.NodeVerticalSpacee;
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 2 + nochange / 2);
        }
        // For these curve and straight line styles, the child horizontal gap is widened by half.
        // The subject horizontal gap is the same in both branches.
        if (globalLayout == LineLayout.CURVE_LINE_2 || globalLayout == LineLayout.CURVE_LINE
                || globalLayout == LineLayout.STRAIGHT_LINE || globalLayout == LineLayout.STRAIGHT_LINE_2) {
            SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal((int) (Config.SonNodeHorizontalSpacee * 1.5f));
            NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee + getSubjectLineWidth());
        } else {
            SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee);
            NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee + getSubjectLineWidth());
        }
    }

    /**
     * Returns immediately when there is no tree. Generalizations read node edges that
     * setElementsPoint has just set, and encircles and floating explanations are placed only after
     * nodes and generalizations have their coordinates.
     */
    @Override
    protected void onLayout(boolean isEditStatus) {
        if (rootTreeNode == null)
            return;
        setElementsPoint(isEditStatus);
        setGeneralizationElementsPoint(isEditStatus);
        setEncirclePoint();
        setFloatExplainPoint(isEditStatus);
    }

    /**
     * Positions a non-root node centered horizontally under its parent. Vertically, the top of its
     * laid-out subtree sits one NodeVerticalSpacee, plus encircle top margin and floating
     * explanation height, below the parent's bottom for the first sibling. For later siblings it
     * sits below the bounding rect of the previous sibling's subtree instead.
     */
    protected void setDataPoint(MindElementData data, boolean isEditStatus) {
        LineMindTypeNode currentNode = getNodeById(data.id);
        if (currentNode.isEmpty()||currentNode.value.isHidden) {
            return;
        }
        if (isLayout(data)) {
            return;
        }
        // This is registered before the root check, so the root is pushed too, although it is
        // never moved here.
        pushCurrentLayoutNode(currentNode);
        MindElementData parent = getNodeById(data.parentNodeId).value;
        List<MindElementData> siblings = getSiblingsMindElementDataById(data.id);
        if (isRootNode(currentNode)) {
            return;
        }
        int first_node_in_position = getNodeInNodesPosition(siblings, data);
        data.x = parent.x + parent.width / 2 - data.width / 2;
        if (first_node_in_position == 0) {
            // A non-positive y is replaced with a fixed positive value before the subtree is laid
            // out and measured.
            if (currentNode.value.y <= 0) {
                currentNode.value.y = 10000;
            }
            int x = currentNode.value.x;
            int y = currentNode.value.y;
            BaseLayout layout = resetNodeLayout(currentNode);
            Rect rect = new NodesRectCalculation().calcule(currentNode);
            // rect.height() - (rect.bottom - y) equals y - rect.top, the distance from the
            // subtree's top to the node's own top. For example, parent bottom 200, gap 30, no
            // margins, y 10000 and rect.top 9950 give y = 200 + 30 + 50 = 280.
            data.y = parent.y + parent.height + NodeVerticalSpacee + getEncircleTopHeight(data) + getNodeFloatExplainHeight(currentNode) + (rect.height() - (rect.bottom - currentNode.value.y));
            // The node's movement since x and y were captured is passed to resetLayoutData,
            // together with the layout that resetNodeLayout returned.
            resetLayoutData(layout, currentNode, currentNode.value.x - x, currentNode.value.y - y);
        } else {
            MindElementData son_subject_node = siblings.get(first_node_in_position - 1);
            LineMindTypeNode son_mindTypeNode = getNodeById(son_subject_node.id);
            if (currentNode.value.y <= 0) {
                currentNode.value.y = 10000;
            }
            int x = currentNode.value.x;
            int y = currentNode.value.y;
            BaseLayout layout = resetNodeLayout(currentNode);
            Rect rect = new NodesRectCalculation().calcule(currentNode);
            // Same formula, anchored at the bottom of the previous sibling's subtree rect, so each
            // subtree starts one gap below the one before it.
            data.y = new NodesRectCalculation().calcule(son_mindTypeNode).bottom + NodeVerticalSpacee + getEncircleTopHeight(data) + getNodeFloatExplainHeight(currentNode)
                    + (rect.height() - (rect.bottom - currentNode.value.y));
            resetLayoutData(layout, currentNode, currentNode.value.x - x, currentNode.value.y - y);
        }
        setBorderThicken(currentNode);
    }

    /**
     * Builds or updates the connector line that ends at a node's top. It does so only for nodes
     * whose parent uses LAYOUT_VERTICAL_RIGHT; generalization nodes skip that check. The line
     * starts at the bottom center of the previous sibling, or of the parent for the first child,
     * so a node's children are chained one under another.
     */
    protected void setElementLine(LineMindTypeNode currentNode, boolean isEditStatus) {
        if (currentNode.value.isHidden) {
            return;
        }
        if (isRootNode(currentNode)) {
            return;
        }
        MindElementData data = currentNode.value;
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        MindElementData parent = parentNode.value;
        if (!isGeneralizatioData(data)) {
            if (parent.isEmpty()) {
                return;
            }
            if (parent.layout != NodeLayoutType.LAYOUT_VERTICAL_RIGHT) {
                return;
            }
        }
        if (parent.id == IdGenerator.INVALID_ID) {
            return;
        }
        MindElementData line_node = getLineData(currentNode);
        line_node.parentNodeId = parent.id;
        LineLayout lineLayout = getNodeLineLayout(currentNode, line_node);

        boolean isSaveHistory = false;
        // A new line gets an id and is registered twice: in lineMindElementDataDict by line id and
        // in textElementLineMindElementDataDict by node id. Only these new lines receive default
        // styling below.
        if (line_node.id == IdGenerator.INVALID_ID) {
            line_node.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(line_node.id, line_node);
            textElementLineMindElementDataDict.put(currentNode.value.id, line_node);
            isSaveHistory = true;
        } else {
            isSaveHistory = false;
        }
        line_node.layout = NodeLayoutType.LAYOUT_BOTTOM;
        int size = parentNode.children.size();
        // the line starts at the previous sibling, or at the parent for the first child
        for (int j = 0; j < size; j++) {
            if (parentNode.children.get(j).value.id == data.id) {
                break;
            }
            parent = parentNode.children.get(j).value;
        }
        if (data.type==MindElementType.SUBJECT||
                data.type == MindElementType.CONTENT_GENERALIZATION) {
            // The line box spans horizontally between the two centers. For example, a start center
            // of 300 and a node center of 250 give x 250, width 50, start (50,0) and end
            // (0,height), so the stroke runs from upper right to lower left.
            int parentCenterX = parent.x + (parent.width / 2);
            int currentCenterX = data.x + (data.width / 2);
            line_node.type = MindElementType.LINE;
            line_node.y = parent.y + parent.height;
            if (parentCenterX > currentCenterX) {
                line_node.x = currentCenterX;
            } else {
                line_node.x = parentCenterX;
            }
            line_node.width = parentCenterX > currentCenterX ? (parentCenterX - currentCenterX) : (currentCenterX - parentCenterX);
            // The height spans from the start element's bottom to this node's top.
            line_node.height = data.y - line_node.y;
            Point start_point;
            Point end_point;
            if (parentCenterX > currentCenterX) {
                start_point = new Point(line_node.width, 0);
                end_point = new Point(0, line_node.height);
            } else {
                start_point = new Point(0, 0);
                end_point = new Point(line_node.width, line_node.height);
            }
            if (line_node.lineContent == null) {
                line_node.lineContent = new LineElementContent(start_point, end_point, 0x333333, data.id);
            } else {
                line_node.lineContent.setStartPoint(start_point);
                line_node.lineContent.setEndPoint(end_point);
            }
            line_node.lineContent.lineLayout = lineLayout;
            line_node.lineContent.orientation = LineOrientation.BOTTOM;
        } else {
            // Other node types get a SON_LINE with the same geometry, stored through the curve
            // start, curve end and straight end setters.
            int parentCenterX = parent.x + (parent.width / 2);
            int currentCenterX = data.x + (data.width / 2);
            line_node.type = MindElementType.SON_LINE;
            line_node.y = parent.y + parent.height;
            if (parentCenterX > currentCenterX) {
                line_node.x = currentCenterX;
            } else {
                line_node.x = parentCenterX;
            }
            line_node.width = parentCenterX > currentCenterX ? (parentCenterX - currentCenterX) : (currentCenterX - parentCenterX);
            line_node.height = data.y - parent.y - parent.height;
            Point start_point;
            Point end_point;
            if (parentCenterX > currentCenterX) {
                start_point = new Point(line_node.width, 0);
                end_point = new Point(0, line_node.height);
            } else {
                start_point = new Point(0, 0);
                end_point = new Point(line_node.width, line_node.height);
            }
            if (line_node.lineContent == null) {
                line_node.lineContent = new LineElementContent(start_point, end_point, end_point, 0x333333, data.id);
            } else {
                line_node.lineContent.setCurveStartPoint(start_point);
                line_node.lineContent.setCurveEndPoint(end_point);
                line_node.lineContent.setStraightEndPoint(end_point);
            }
            line_node.lineContent.lineLayout = lineLayout;
            line_node.lineContent.orientation = LineOrientation.BOTTOM;
        }
        if (isSaveHistory) {
            LineElementContent lineContent = line_node.lineContent;
            // Style is copied from the reference line if one exists; otherwise it comes from the
            // node's styleColor and the style's subject line width.
            MindElementData referenceDatabean = getReferenceLine(currentNode.value.id);
            if (!referenceDatabean.isEmpty()) {
                lineContent.color = referenceDatabean.lineContent.color;
                lineContent.lineWidth = referenceDatabean.lineContent.lineWidth;
                lineContent.dottedLine = referenceDatabean.lineContent.dottedLine;
                line_node.isShadow = referenceDatabean.isShadow;
            } else {
                lineContent.color = currentNode.value.styleColor;
                lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }
            // A configured palette overrides the color of LINE connectors by child position,
            // cycling through it. With 3 colors, the fifth child (index 4) takes color 4 % 3 = 1.
            if (line_node.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                for (int i = 0; i < parentNode.children.size(); i++) {
                    LineMindTypeNode childNode = parentNode.children.get(i);
                    if (childNode.value.id == currentNode.value.id) {
                        int index = i % settingData.lineColor.size();
                        lineContent.color = settingData.lineColor.get(index);
                        break;
                    }
                }
            }
            line_node.borderColor = line_node.backgroundColor = ThemeColors.EMPTY_COLOR;
            line_node.borderWidth = 0;
        }
        line_node.lineContent.lineThicken = false;
    }

    /**
     * The root is placed only when not editing or when it has no position yet (x or y at -1 or
     * below), and only if it is a MAIN_SUBJECT. initConfig runs before any node is placed because
     * the gaps depend on the root's child count. Lines are drawn only after all positions are set.
     */
    protected void setElementsPoint(boolean isEditStatus) {
        if (!isEditStatus || (rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1)) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // The offsets are half the difference between canvas size and screen size. The
                // root is therefore vertically centered in a screen-sized area at the canvas
                // middle, 20 from that area's left edge.
                int xOffSet = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int yOffSet = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                rootTreeNode.value.y = (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2 + yOffSet;
                rootTreeNode.value.x = 20 + xOffSet;
            }
        }
        initConfig();
        setNodeElementsPoint(rootTreeNode, isEditStatus);
        setNodeElementsLinePoint(rootTreeNode, isEditStatus);
    }



    /**
     * Visits every node depth-first, parent before children; setElementLine decides which nodes
     * get a line.
     */
    void setNodeElementsLinePoint(LineMindTypeNode node, boolean isEditStatus) {
        setElementLine(node, isEditStatus);
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            setNodeElementsLinePoint(node.children.get(i), isEditStatus);
        }
    }


    /**
     * This layout positions the root's children directly. For any other node, the layout type is
     * normalized and resetNodeLayout takes over its subtree, so recursion stops there. Nodes for
     * which isLayout is true are not descended into.
     */
    protected void setNodeElementsPoint(LineMindTypeNode node, boolean isEditStatus) {
        setDataPoint(node.value, isEditStatus);
        if (node.children.size() == 0 || isLayout(node.value)) {
            return;
        }
        if (isRootNode(node)) {
            for (int i = 0; i < node.children.size(); i++) {
                setNodeElementsPoint(node.children.get(i), isEditStatus);
            }
        } else {
            NodeLayoutType layout = node.value.layout;
            // The listed layout types become LAYOUT_RIGHT for branches, as they do for
            // generalizations.
            if (layout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT || layout == NodeLayoutType.LAYOUT_FORM ||
                    layout == NodeLayoutType.LAYOUT_BOTTOM || layout == NodeLayoutType.LAYOUT_TOP ||
                    layout == NodeLayoutType.LAYOUT_TREE_RIGHT || layout == NodeLayoutType.LAYOUT_TREE_LEFT ||
                    layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT || layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                    || layout == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT || layout == NodeLayoutType.LAYOUT_RADIATION_MAP ||
                    layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                node.value.layout = NodeLayoutType.LAYOUT_RIGHT;
            }
            resetNodeLayout(node);
        }
    }

    /**
     * Width of a root or LAYOUT_VERTICAL_RIGHT subtree: the node's width, plus its generalization
     * width with brace and two spacings if it has one, plus the widest single child branch. A
     * branch is the gap plus the child's width, or its tree width when it has children. Other
     * nodes defer to their own layout. For example, width 120 with branches of 30 + 80 and 30 +
     * 150 gives 300.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node) {
        MindElementData data = node.value;
        if (data.id == IdGenerator.INVALID_ID || data.isHidden) {
            return 0;
        }
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT) {
            if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
                node = getNodeById(node.value.id);
            }
            int totalWidth = node.value.width;
            int generalizationWidth = getNodeGeneralizationWidth(node);
            if (generalizationWidth > 0) {
                totalWidth += generalizationWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2;
            }
            int children_total_width = 0;
            for (LineMindTypeNode child : node.children) {
                int addWidth = child.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                if (!child.children.isEmpty()) {
                    addWidth += getTreeWidth(child);
                    children_total_width = children_total_width < addWidth ? addWidth : children_total_width;
                } else {
                    if (child.value.isHidden) {
                        continue;
                    }
                    addWidth += child.value.width;
                    // A leaf child's generalization adds its width plus the brace width and two
                    // spacings, just as for the node itself.
                    int childGeneralizationWidth = getNodeGeneralizationWidth(child);
                    if (childGeneralizationWidth > 0) {
                        addWidth += childGeneralizationWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2;
                    }
                    children_total_width = children_total_width < addWidth ? addWidth : children_total_width;
                }
            }
            totalWidth += children_total_width;
            return totalWidth;
        } else {
            BaseLayout layout = getNodeLayout(node);
            int value = layout.getTreeWidth(node);
            layout.clearDatas();
            return value;
        }
    }
}
