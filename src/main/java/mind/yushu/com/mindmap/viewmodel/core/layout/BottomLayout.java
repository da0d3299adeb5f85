/*
 * Lays out a mind map as a downward tree: each node's children form one row below it, and that row
 * is centered under the parent's center. Width is measured as two extents around each node's
 * center, getTreeLeftWidth and getTreeRightWidth, cached per node id in two maps that initConfig
 * and onLayout clear before each pass. onLayout places the root, then walks the tree through
 * setNodeElementsPoint and setDataPoint, which fix each node's position and then its connector
 * line. After that come generalizations, placed below the box around their targets, then encircles
 * and float explanations. Subtrees whose layout is not LAYOUT_BOTTOM are measured or placed by the
 * layout getNodeLayout returns, and the measuring calls clear that layout's data afterwards.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * 底部对齐
 */
public class BottomLayout extends BaseLayout {
    /**
     * Cache from node id to how far that subtree reaches left of the node's center, filled only by
     * getTreeLeftWidth. Hidden or invalid nodes return 0 without being stored. Both caches must be
     * cleared before each layout pass, or widths from old positions and spacings would be reused.
     */
    public Map<Integer, Integer> dataLeftWidthMap = new HashMap();
    /**
     * Right-hand counterpart of dataLeftWidthMap, filled only by getTreeRightWidth and cleared at
     * the same points.
     */
    public Map<Integer, Integer> dataRightWidthMap = new HashMap();

    /**
     * Total width is the left extent plus the right extent around the node's center, so a leaf 120
     * wide gives 60 + 60 = 120. Hidden or invalid nodes count 0. The width comes from the layout
     * returned by getNodeLayout, with include set, only when the node is not the root, getNodeById
     * finds no parent (isEmpty), and that empty parent's layout is not LAYOUT_BOTTOM. That
     * layout's data is then cleared so it keeps no cache.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node) {

        MindElementData nodeData = node.value;
        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }
        LineMindTypeNode parentNode = getNodeById(nodeData.parentNodeId);
        if (!isRootNode(node) && parentNode.isEmpty() && parentNode.value.layout != NodeLayoutType.LAYOUT_BOTTOM) {
            BaseLayout parentLayout = getNodeLayout(node);
            int treeWidth = parentLayout.getTreeWidth(node, true);
            parentLayout.clearDatas();
            return treeWidth;
        }
        return getTreeLeftWidth(node) + getTreeRightWidth(node);
    }

    /**
     * The include flag makes no difference here; both overloads give the same width.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean include) {
        return getTreeWidth(node);
    }

    /**
     * Height is the node's own height, plus its generalization band, plus the tallest child
     * branch. Children share one row, so branch heights are compared, not added. Example: node 40
     * high, no generalization, one leaf child 30 high and one 50 high, spacing 20: branches are 50
     * and 70, so the result is 40 + 70 = 110. A non-root node whose layout is not LAYOUT_BOTTOM is
     * measured by its own layout instead.
     */
    @Override
    public int getTreeHeight(LineMindTypeNode node) {
        MindElementData nodeData = node.value;
        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }
        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_BOTTOM) {
            BaseLayout nodeLayout = getNodeLayout(node);
            int height = nodeLayout.getTreeHeight(node);
            nodeLayout.clearDatas();
            return height;
        }
        int nodeHeight = getNodeHeight(node.value);
        int generalizationHeight = getNodeGeneralizationHeight(node);
        // The generalization band matches where setGeneralizationElementsPoint puts a
        // generalization: one brace line width plus one spacing above and one below that line.
        int rootHeight = nodeHeight + (generalizationHeight > 0 ? (generalizationHeight + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2) : 0);
        int childHeight = 0;

        for (LineMindTypeNode nodeChildren : node.children) {
            // The vertical gap depends on the child's type: SON_SUBJECT children use the son
            // spacing and all others use the subject spacing.
            int subjectSpacing = nodeChildren.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;
            MindElementData lineData = getLineData(nodeChildren);
            if (nodeChildren.value.type == MindElementType.SUBJECT) {
                if (!lineData.isEmpty() && lineData.lineContent != null) {
                    // A thickened line under a right-angle global line layout adds 3.5 times its
                    // line width in dp. setDataPoint adds the same amount to the child's y, so the
                    // measured height matches the placed rows.
                    if (lineData.lineContent.lineThicken && (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE)) {
                        subjectSpacing += AppUiUtils.dpToPx(lineData.lineContent.lineWidth * 3.5f);
                    }
                }
            }

            int nodeChildHeight = 0;
            // A child with children is measured recursively. A hidden leaf is skipped. A visible
            // leaf counts its own height plus its generalization band.
            if (!nodeChildren.children.isEmpty()) {
                nodeChildHeight += getTreeHeight(nodeChildren) + subjectSpacing;
            } else {
                if (nodeChildren.value.isHidden) {
                    continue;
                }
                int childNodeHeight = getNodeHeight(nodeChildren.value);
                int childGeneralizationHeight = getNodeGeneralizationHeight(nodeChildren);
                nodeChildHeight += childNodeHeight + (childGeneralizationHeight > 0 ? (childGeneralizationHeight + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2) : 0) + subjectSpacing;
            }
            // Only the largest branch is kept, which gives the maximum over the row.
            if (nodeChildHeight > childHeight) {
                childHeight = nodeChildHeight;
            }
        }
        return childHeight + rootHeight;
    }


    /**
     * Width of a row of siblings: the subtree widths of each visible sibling, plus a gap before
     * every visible sibling after the first. The gap is chosen by that sibling's type. Example:
     * widths 100, 80 and 60 with a gap of 30 give 100 + 30 + 80 + 30 + 60 = 300. The first sibling
     * is always counted; when it is hidden, getTreeWidth returns 0 for it.
     */
    @Override
    protected int getSiblingsNodesWidth(List<MindElementData> siblings) {
        if (siblings.size() == 0) {
            return 0;
        }
        int treeWidth = getTreeWidth(getNodeById(siblings.get(0).id));
        if (siblings.size() > 1) {
            for (int i = 1; i < siblings.size(); i++) {
                MindElementData data = siblings.get(i);
                if (!data.isHidden) {
                    treeWidth += getTreeWidth(getNodeById(data.id)) + (data.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);
                }
            }
        }
        return treeWidth;
    }

    /**
     * Finds a visible generalization whose first target id is this node and returns that
     * generalization's tree width, or 0 if none. When several match, the first one in the map's
     * iteration order wins.
     */
    @Override
    protected int getNodeGeneralizationWidth(LineMindTypeNode node) {
        MindElementData nodeData = node.value;
        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }
        Iterator<Integer> iterator = generalizationMindElementDataDict.keySet().iterator();
        while (iterator.hasNext()) {
            LineMindTypeNode generalizationNode = generalizationMindElementDataDict.get(iterator.next());
            if (generalizationNode.value.isHidden || generalizationNode.value.generalizationContent.targetIds.isEmpty()) {
                continue;
            }
            if (generalizationNode.value.generalizationContent.targetIds.get(0) == node.value.id) {
                return getTreeWidth(generalizationNode);
            }

        }
        return 0;
    }

    /**
     * 获取当前节点树在节点中心左侧的宽度
     */
    public int getTreeLeftWidth(LineMindTypeNode node) {
        // The cache is checked before the hidden test. Hidden nodes are never stored, so they
        // still fall through to return 0.
        if (dataLeftWidthMap.containsKey(node.value.id)) {
            return dataLeftWidthMap.get(node.value.id);
        }
        MindElementData nodeData = node.value;
        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }
        // A root whose children count differs from rootTreeNode's is replaced by the node
        // getNodeById returns for the same id, so the measurement runs on that node.
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }
        // Starting value is half the node's own width, using integer division (a width of 101
        // gives 50). The result is never smaller than this.
        int currentNodeLeftTreeWidth = node.value.width / 2;
        LineMindTypeNode generaliztionNodeData = getNodeGeneralization(node);
        if (!generaliztionNodeData.isEmpty() && !generaliztionNodeData.value.generalizationContent.targetIds.isEmpty()) {
            int nodeId = generaliztionNodeData.value.generalizationContent.targetIds.get(0);
        }
        // A node with no children, or whose first child is hidden, reaches only its own half
        // width. Only the first child's hidden flag is checked here.
        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataLeftWidthMap.put(node.value.id, currentNodeLeftTreeWidth);
            return currentNodeLeftTreeWidth;
        }
        // For a non-root node with another layout, the left extent comes from that layout.
        // LAYOUT_TREE_RIGHT and unlisted types keep the half width. LAYOUT_TREE_LEFT uses the
        // delegated width minus half the node's width when that width exceeds the node's width:
        // 300 and 100 give 250. LAYOUT_FORM takes half the delegated width.
        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_BOTTOM) {
            NodeLayoutType layout = node.value.layout;
            int layoutTreeLeftWidth = 0;
            if (layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                //右侧树不增加左侧宽度
            } else if (layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                BaseLayout baseLayout = getNodeLayout(node);//TODO 性能问题优化
                layoutTreeLeftWidth = baseLayout.getTreeWidth(node);
                if (layoutTreeLeftWidth > node.value.width) {
                    currentNodeLeftTreeWidth = layoutTreeLeftWidth - (node.value.width / 2);
                }
            } else if (layout == NodeLayoutType.LAYOUT_FORM) {
                BaseLayout baseLayout = getNodeLayout(node);//TODO 性能问题优化
                currentNodeLeftTreeWidth = baseLayout.getTreeWidth(node) / 2;
            } else if (layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
                // The cast requires getNodeLayout to return a TreeLeftRightLayout for this layout
                // type; anything else would throw ClassCastException.
                TreeLeftRightLayout leftRightLayout = (TreeLeftRightLayout) getNodeLayout(node);//TODO 性能问题优化
                layoutTreeLeftWidth = leftRightLayout.getLeftTreeWidth(node);
                if (layoutTreeLeftWidth > node.value.width) {
                    currentNodeLeftTreeWidth = layoutTreeLeftWidth - (node.value.width / 2);
                }
            }
            dataLeftWidthMap.put(node.value.id, currentNodeLeftTreeWidth);
            return currentNodeLeftTreeWidth;
        }
        // With one child, the child sits centered under the node, so the extent is the larger of
        // the node's half width and the child's left extent.
        int siblingSize = node.children.size();
        int firstLeftWidth = getTreeLeftWidth(node.children.get(0));
        if (siblingSize == 1) {
            int currentLevelWidth = Math.max(currentNodeLeftTreeWidth, firstLeftWidth);
            dataLeftWidthMap.put(node.value.id, currentLevelWidth);
            return currentLevelWidth;
        }
        // With several children, allNodesWidth minus the first child's left extent and the last
        // child's right extent is the distance between the first and last child centers. The
        // parent center sits in the middle of that span. Example: child widths 100 (50/50) and 60
        // (30/30) with a gap of 40 give 200 in all and a span of 120, so the left extent is 60 +
        // 50 = 110.
        int allNodesWidth = 0;//包含左右枝叶的宽
        for (int i = 0; i < siblingSize; i++) {
            LineMindTypeNode child = node.children.get(i);
            allNodesWidth += getTreeWidth(child);
            if (i < siblingSize - 1) {
                // Here a gap follows each child except the last, and it is chosen by the type of
                // the child before it.
                allNodesWidth += child.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
            }
        }
        int lastRightWidth = getTreeRightWidth(node.children.get(siblingSize - 1));
        int currentLevelWidth = Math.max((allNodesWidth - firstLeftWidth - lastRightWidth) / 2 + firstLeftWidth, currentNodeLeftTreeWidth);
        dataLeftWidthMap.put(node.value.id, currentLevelWidth);
        return currentLevelWidth;

    }

    /**
     * Mirror of getTreeLeftWidth: half the center-to-center span of the child row plus the last
     * child's right extent, never less than the node's half width. In the left-width example this
     * gives 60 + 30 = 90, and 110 + 90 = 200 matches the full row width.
     */
    public int getTreeRightWidth(LineMindTypeNode node) {
        if (dataRightWidthMap.containsKey(node.value.id)) {
            return dataRightWidthMap.get(node.value.id);
        }
        MindElementData nodeData = node.value;
        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }
        int currentNodeRightTreeWidth = node.value.width / 2;
        LineMindTypeNode generaliztionNodeData = getNodeGeneralization(node);
        if (!generaliztionNodeData.isEmpty() && !generaliztionNodeData.value.generalizationContent.targetIds.isEmpty()) {
            int nodeId = generaliztionNodeData.value.generalizationContent.targetIds.get(0);
        }
        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataRightWidthMap.put(node.value.id, currentNodeRightTreeWidth);
            return currentNodeRightTreeWidth;
        }
        // Delegated layouts mirror the left side. LAYOUT_TREE_LEFT and unlisted types keep the
        // half width, and LAYOUT_TREE_RIGHT takes the delegated width minus half the node width
        // when wider. LAYOUT_FORM takes half, and LAYOUT_TREE_LEFT_RIGHT uses the right tree
        // width.
        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_BOTTOM) {
            NodeLayoutType layout = node.value.layout;
            int layoutTreeRightWidth = 0;
            if (layout == NodeLayoutType.LAYOUT_TREE_LEFT) {
                //左侧树不增加右侧宽度
            } else if (layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                BaseLayout baseLayout = getNodeLayout(node);//TODO 性能问题优化
                layoutTreeRightWidth = baseLayout.getTreeWidth(node);
                if (layoutTreeRightWidth > node.value.width) {
                    currentNodeRightTreeWidth = layoutTreeRightWidth - (node.value.width / 2);
                }
            } else if (layout == NodeLayoutType.LAYOUT_FORM) {
                BaseLayout baseLayout = getNodeLayout(node);//TODO 性能问题优化
                currentNodeRightTreeWidth = baseLayout.getTreeWidth(node) / 2;
            } else if (layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
                TreeLeftRightLayout leftRightLayout = (TreeLeftRightLayout) getNodeLayout(node);//TODO 性能问题优化
                layoutTreeRightWidth = leftRightLayout.getRightTreeWidth(node);
                if (layoutTreeRightWidth > node.value.width) {
                    currentNodeRightTreeWidth = layoutTreeRightWidth - (node.value.width / 2);
                }
            }
            dataRightWidthMap.put(node.value.id, currentNodeRightTreeWidth);
            return currentNodeRightTreeWidth;
        }
        int siblingSize = node.children.size();
        int firstRightWidth = getTreeLeftWidth(node.children.get(0));
        // For a single child, the child's right extent decides the result. For several children it
        // is replaced below by the last child's right extent.
        int lastRightWidth = getTreeRightWidth(node.children.get(0));
        if (siblingSize == 1) {
            int currentLevelWidth = Math.max(currentNodeRightTreeWidth, lastRightWidth);
            dataRightWidthMap.put(node.value.id, currentLevelWidth);
            return currentLevelWidth;
        }
        int allNodesWidth = 0;//包含左右枝叶的宽
        for (int i = 0; i < siblingSize; i++) {
            LineMindTypeNode child = node.children.get(i);
            allNodesWidth += getTreeWidth(child);
            if (i < siblingSize - 1) {
                allNodesWidth += child.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
            }
        }
        lastRightWidth = getTreeRightWidth(node.children.get(siblingSize - 1));
        int currentLevelWidth = Math.max((allNodesWidth - firstRightWidth - lastRightWidth) / 2 + lastRightWidth, currentNodeRightTreeWidth);
        dataRightWidthMap.put(node.value.id, currentLevelWidth);
        return currentLevelWidth;

    }

    /**
     * Creates or updates the connector from a node's parent down to the node. Hidden nodes, the
     * root and nodes outside the current layout get nothing. Apart from generalization data, a
     * line is made only when the parent exists and uses LAYOUT_BOTTOM. The line's box spans
     * horizontally between the parent's and the node's centers, and vertically from the parent
     * down to the node's top. Its points are local to that box.
     */
    private void setElementLine(LineMindTypeNode node, boolean isLoad) {
        if (node.value.isHidden) {
            return;
        }
        if (!isIncludeNodeInCurrentLayout(node) || isRootNode(node)) {
            return;
        }
        MindElementData nodeData = node.value;
        LineMindTypeNode parentNode = getNodeById(nodeData.parentNodeId);
        MindElementData parentElement = parentNode.value;
        if (!isGeneralizatioData(nodeData)) {
            if (parentElement.isEmpty() || parentElement.layout != NodeLayoutType.LAYOUT_BOTTOM) {
                return;
            }
        }
        if (parentElement.id == IdGenerator.INVALID_ID) {
            return;
        }

        //设置线点
        MindElementData lineElement = getLineData(node);
        // The owner is refreshed on every call, so a node moved to another parent links its line
        // to the new one.
        lineElement.parentNodeId = parentElement.id;

        //获取连接线布局
        LineLayout lineLayout = getNodeLineLayout(node, lineElement);
        //设置线的id
        boolean isNew = false;
        // Only a line without an id is new. It gets an id and is registered twice, under its own
        // id and under the node id, and only new lines get their default style below.
        if (lineElement.id == IdGenerator.INVALID_ID) {
            isNew = true;
            lineElement.id = IdGenerator.shared.getId();
            //添加元素线
            lineMindElementDataDict.put(lineElement.id, lineElement);
            textElementLineMindElementDataDict.put(node.value.id, lineElement);
        }


        lineElement.isHidden = false;
        lineElement.layout = NodeLayoutType.LAYOUT_BOTTOM;
        //设置线
        if (nodeData.type != MindElementType.SUBJECT && nodeData.type != MindElementType.CONTENT_GENERALIZATION) {

            int parentMiddleX = parentElement.x + parentElement.width / 2;
            int nodeMiddleX = nodeData.x + nodeData.width / 2;
            // 自己元素主题线
            lineElement.type = MindElementType.SON_LINE;

            lineElement.y = parentElement.y + parentElement.height;

            if (parentMiddleX > nodeMiddleX) {
                lineElement.x = nodeMiddleX;
            } else {
                lineElement.x = parentMiddleX;
            }
            lineElement.width = parentMiddleX > nodeMiddleX ? (parentMiddleX - nodeMiddleX) : (nodeMiddleX - parentMiddleX);
            // The height is the gap between the parent's bottom edge and the node's top edge.
            lineElement.height = nodeData.y - parentElement.y - parentElement.height;
            Point startPoint = parentMiddleX > nodeMiddleX ? new Point(lineElement.width, 0) : new Point(0, 0);
            Point endPoint = parentMiddleX > nodeMiddleX ? new Point(0, lineElement.height) : new Point(lineElement.width, lineElement.height);
            if (lineElement.lineContent == null) {
                lineElement.lineContent = new LineElementContent(startPoint, endPoint, endPoint, 3355443, nodeData.id);
            } else {
                lineElement.lineContent.setCurveStartPoint(startPoint);
                lineElement.lineContent.setCurveEndPoint(endPoint);
                lineElement.lineContent.setStraightEndPoint(endPoint);
            }
            lineElement.lineContent.orientation = LineOrientation.BOTTOM;
        } else {
            int parentMiddleX = parentElement.x + parentElement.width / 2;
            // With CURVE_LINE_AVERAGE, each child gets its own start point along the parent's
            // bottom. offset = min(width / (n + 1), 15dp), and the n points are centered. Example:
            // width 120, n = 3 and 15dp above 30px give offset 30 and startX (120 - 60) / 2 = 30,
            // so the children start at x + 30, x + 60 and x + 90.
            if (lineLayout == LineLayout.CURVE_LINE_AVERAGE) {
                int siblingSize = parentNode.children.size();
                int offset = Math.min(parentElement.width / (siblingSize + 1), AppUiUtils.dpToPx(15));
                int startX = (parentElement.width - offset * (siblingSize - 1)) / 2;
                for (int i = 0; i < siblingSize; i++) {
                    if (parentNode.children.get(i).value.id == nodeData.id) {
                        parentMiddleX = parentElement.x + i * offset + startX;
                        break;
                    }
                }
            } else {
                parentMiddleX = parentElement.x + parentElement.width / 2;
            }

            int nodeMiddleX = nodeData.x + nodeData.width / 2;
            // 自己元素主题线
            lineElement.type = MindElementType.LINE;
            // Full right-angle corner lines leave from the parent's vertical middle; all other
            // layouts leave from its bottom edge.
            if (lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE
                    || lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE
            ) {
                lineElement.y = parentElement.y + parentElement.height / 2;
            } else {
                lineElement.y = parentElement.y + parentElement.height;
            }

            if (parentMiddleX > nodeMiddleX) {
                lineElement.x = nodeMiddleX;

            } else {
                lineElement.x = parentMiddleX;
            }
            lineElement.width = parentMiddleX > nodeMiddleX ? (parentMiddleX - nodeMiddleX) : (nodeMiddleX - parentMiddleX);
            // The height is measured from the line's own y, so it already takes the start chosen
            // just above into account.
            lineElement.height = nodeData.y - lineElement.y;
            Point startPoint = parentMiddleX > nodeMiddleX ? new Point(lineElement.width, 0) : new Point(0, 0);
            Point endPoint = parentMiddleX > nodeMiddleX ? new Point(0, lineElement.height) : new Point(lineElement.width, lineElement.height);
            if (lineElement.lineContent == null) {
                lineElement.lineContent = new LineElementContent(startPoint, endPoint, 3355443, nodeData.id);
            } else {
                lineElement.lineContent.setStartPoint(startPoint);
                lineElement.lineContent.setEndPoint(endPoint);
            }
            lineElement.lineContent.orientation = LineOrientation.BOTTOM;
        }

        lineElement.lineContent.lineLayout = lineLayout;
        // New lines copy color, width, dotted style and shadow from the line getReferenceLine
        // returns when there is one. Otherwise they take the node's style color and the subject
        // line width.
        if (isNew) {

            MindElementData referenceLineElement = this.getReferenceLine(node.value.id);
            if (!referenceLineElement.isEmpty()) {
                lineElement.lineContent.color = referenceLineElement.lineContent.color;
                lineElement.lineContent.lineWidth = referenceLineElement.lineContent.lineWidth;
                lineElement.lineContent.dottedLine = referenceLineElement.lineContent.dottedLine;
                lineElement.isShadow = referenceLineElement.isShadow;
            } else {

                lineElement.lineContent.color = node.value.styleColor;
                lineElement.lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();

            }

            // With a configured line color list, the color cycles by the node's position among its
            // siblings: with 4 colors, index 5 takes color 1. The siblings come from
            // originalRootTreeNode when the parent is that original root, else from the parent.
            if (lineElement.type == MindElementType.LINE) {//设置连接线颜色
                if (!settingData.lineColor.isEmpty()) {
                    LineMindTypeNode subNode;
                    if (!originalRootTreeNode.isEmpty() ) {
                        if (parentNode.value.id == originalRootTreeNode.value.id) {
                            subNode = originalRootTreeNode;

                        } else {
                            subNode = parentNode;
                        }
                    } else {
                        subNode = parentNode;
                    }

                    for (int i = 0; i < subNode.children.size(); i++) {
                        if (subNode.children.get(i).value.id == node.value.id) {
                            int colorIndex = i % settingData.lineColor.size();
                            lineElement.lineContent.color = settingData.lineColor.get(colorIndex);
                            break;
                        }
                    }
                }
            }
            // A line has no fill or border of its own; only lineContent.color draws it.
            lineElement.backgroundColor = ThemeColors.NO_COLOR;
            lineElement.borderWidth = 0;

            lineElement.borderColor = ThemeColors.NO_COLOR;
        }
        // Thickening is applied on every pass, not only to new lines, so changes to the line's
        // settings take effect on the next layout.
        setLineThicken(lineElement);
    }

    /**
     * The root is placed again when not loading, or when its stored x or y is not above -1. A
     * MAIN_SUBJECT root is centered on the screen, then shifted by half the gap between the canvas
     * size in Config and the screen size, which centers it on the canvas. Example: canvas 4000,
     * screen 1000, root 200 give 400 + 1500 = 1900, which equals (4000 - 200) / 2.
     */
    private void setElementsPoint(boolean isLoad) {
        if (!isLoad || !(rootTreeNode.value.y > -1 && rootTreeNode.value.x > -1)) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                int screenShootShiftLeft = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int screenShootShiftTop = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                rootTreeNode.value.y = (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2 + screenShootShiftTop;
                rootTreeNode.value.x = (AppUiUtils.getScreenWidth() - rootTreeNode.value.width) / 2 + screenShootShiftLeft;
            }
        }
        // initConfig must run before the recursion: it clears the width caches and sets the
        // spacings that setDataPoint and the width methods read.
        initConfig();

        setNodeElementsPoint(rootTreeNode, isLoad);
    }

    /**
     * Builds the horizontal brace line (LEFTBRACELINE) over a generalization, as wide as its
     * targets' box and one line width plus one spacing above the generalization.
     */
    private void setGeneralizationElementLine(LineMindTypeNode node, boolean isLoad) {
        MindElementData data = node.value;
        if (data.isHidden) {
            return;
        }
        GeneralizationContent generalizationContent = data.generalizationContent;
        MindElementData lineMindElementData = getGeneralizationLineData(node);
        boolean isNew = false;
        // Only a brace line without an id takes a fresh one.
        if (lineMindElementData.id == IdGenerator.INVALID_ID) {
            isNew = true;
            lineMindElementData.id = IdGenerator.shared.getId();
        }
        lineMindElementData.parentNodeId = node.value.id;
        lineMindElementData.type = MindElementType.LEFTBRACELINE;
        // This puts the brace line GeneralizationSpacing below the targets' bottom, because the
        // generalization itself sits a line width plus two spacings below that bottom.
        lineMindElementData.y = data.y - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;

        // Since data.x = maxLeft + (targetWidth - width) / 2, subtracting the same amount puts the
        // line's left edge at maxLeft. Example: maxLeft 100, targetWidth 300 and width 80 give
        // data.x 210 and line x 100.
        lineMindElementData.x = data.x - (generalizationContent.targetWidth - data.width) / 2;
        lineMindElementData.width = generalizationContent.targetWidth;
        lineMindElementData.height = Config.GeneralizationLineWidth;
        Point startPoint = new Point(0, 0);
        Point endPoint = new Point(lineMindElementData.width, 0);
        if (lineMindElementData.lineContent == null) {
            lineMindElementData.lineContent = new LineElementContent(startPoint, endPoint, data.borderColor, data.id);
        } else {
            lineMindElementData.lineContent.setStartPoint(startPoint);
            lineMindElementData.lineContent.setEndPoint(endPoint);
        }
        lineMindElementData.lineContent.orientation = LineOrientation.BOTTOM;
        // The line is stored on every call; the map is keyed by line id, so the entry is replaced
        // rather than duplicated.
        generalizationLineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);

        if (isNew) {
            //设置连线样式
            lineMindElementData.backgroundColor = ThemeColors.NO_COLOR;
            lineMindElementData.borderWidth = 0;
            lineMindElementData.borderColor = ThemeColors.NO_COLOR;
            // A generalization without a border color (NO_COLOR) colors its brace line with its
            // style color instead.
            lineMindElementData.lineContent.color = data.borderColor == ThemeColors.NO_COLOR ? data.styleColor : data.borderColor;
        }
    }

    /**
     * Places each visible generalization in this layout that isLayout does not claim below the
     * bounding box of all its target subtrees, centered on that box. Then it draws its brace line
     * and lays out the generalization's own children. It must run after the nodes are placed,
     * because it reads their final edges.
     */
    private void setGeneralizationElementsPoint(boolean isLoad) {
        List<LineMindTypeNode> nodes = getGeneralizationMindElementDatas();
        for (int i = 0; i < nodes.size(); i++) {
            LineMindTypeNode node = nodes.get(i);
            if (node.value.isHidden || !isIncludeGeneralizationInCurrentLayout(node)) {
                continue;
            }
            if (!isLayout(node.value)) {
                MindElementData generalizationData = node.value;

                GeneralizationContent generalizationContent = generalizationData.generalizationContent;


                int maxBottom = 0;
                int maxRight = 0;
                // 1000000 is the starting value for the minimum left and top. If no target
                // contributes, both stay at it and the generalization is not placed.
                int maxTop = 1000000;
                int maxLeft = 1000000;
                int maxEncircleWidth = 0;
                for (int j = 0; j < generalizationContent.targetIds.size(); j++) {
                    //找到当前子树中的概述，设置概述的位置
                    LineMindTypeNode treeNode = getNodeById(generalizationContent.targetIds.get(j));
                    // A missing or hidden target marks the whole generalization hidden, but the
                    // loop still gathers the remaining targets.
                    if (treeNode.isEmpty() || treeNode.value.isHidden) {
                        generalizationData.isHidden = true;
                        continue;
                    }
                    int top = treeNode.getNodeTop();
                    int bottom = treeNode.getNodeBottom();
                    int right = treeNode.getNodeRight();
                    int left = treeNode.getNodeLeft();
                    if (top < maxTop) {
                        maxTop = top;
                    }
                    if (bottom > maxBottom) {
                        maxBottom = bottom;
                    }

                    if (right > maxRight) {
                        maxRight = right;
                    }
                    if (maxLeft > left) {
                        maxLeft = left;
                    }
                    // Only the largest encircle padding among the targets is kept. It pushes the
                    // generalization further down so it clears those encircles.
                    int encircleWidth = getEncircleSpaceAndPadding(treeNode.value);
                    if (encircleWidth > 0) {
                        maxEncircleWidth = Math.max(encircleWidth, maxEncircleWidth);
                    }
                }
                if (maxLeft != 1000000 || maxTop != 1000000) {
                    generalizationContent.targetHeight = maxBottom - maxTop;
                    generalizationContent.targetWidth = maxRight - maxLeft;
                    {
                        // Example: bottom 500, line width 10, spacing 8 and no encircle give y =
                        // 500 + 10 + 16 = 526. The brace line then sits at 508.
                        generalizationData.y = maxBottom + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 + maxEncircleWidth;
                        generalizationData.x = maxLeft + (generalizationContent.targetWidth - generalizationData.width) / 2;
                    }
                    this.setGeneralizationElementLine(node, isLoad);
                    // The generalization's own children are placed after it, so their positions
                    // start from its final position.
                    for (int j = 0; j < node.children.size(); j++) {
                        LineMindTypeNode chNode = node.children.get(j);
                        this.setNodeElementsPoint(chNode, isLoad);//设置子集合点
                    }
                }
            }
        }
    }

    /**
     * Positions a node and then, for the root or a LAYOUT_BOTTOM node, each child in order.
     * Parents must come first, because a child's y uses the parent's bottom and its x uses the
     * parent's center. Nodes with another layout are handed to resetNodeLayout, and nodes isLayout
     * claims stop the descent.
     */
    private void setNodeElementsPoint(LineMindTypeNode node, boolean isLoad) {
        setDataPoint(node.value, isLoad);
        if (node.children.size() == 0
                || isLayout(node.value)
        ) {
            return;
        }

        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_BOTTOM) {
            for (int i = 0; i < node.children.size(); i++) {
                LineMindTypeNode chNode = node.children.get(i);
                setNodeElementsPoint(chNode, isLoad);
            }
        } else {
            resetNodeLayout(node);
        }
    }


    /**
     * 设置子集样式
     */
    private void setSonElementSytle(LineMindTypeNode node) {
        // Recursively gives every descendant the fill and border colors from its direct parent's
        // style. A zero border width is replaced with the default subjectBorderWidth from a new
        // LineColorMode.
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            LineMindTypeNode element = node.children.get(i);
            element.value.backgroundColor = node.value.styleFillColor;
            element.value.borderColor = node.value.styleColor;
            if (element.value.borderWidth == 0) {
                element.value.borderWidth = new LineColorMode().subjectBorderWidth;
            }

            setSonElementSytle(element);
        }
    }


    /**
     * 获取圈左侧占用的宽度
     */
    public int getEncircleLeftWidth(MindElementData elementData) {

        // Scans encircles in map order, skipping those without line content or whose parent is not
        // found. The first encircle that lists this element decides. If isTopNode says the element
        // is the top target, the result is space plus padding; otherwise it is 0, even when a
        // later encircle might give a width.
        Iterator<Integer> iterator = encircleMindElementDataDict.keySet().iterator();
        while (iterator.hasNext()) {
            MindElementData encircleElement = encircleMindElementDataDict.get(iterator.next());
            if (encircleElement.lineContent == null) {
                continue;
            }

            LineMindTypeNode parentNode = getNodeById(encircleElement.parentNodeId);
            if (parentNode.isEmpty()) {
                continue;
            }
            List<Integer> targetList = new ArrayList<>();
            if (encircleElement.lineContent != null) {
                targetList = encircleElement.lineContent.targetIds;
            }
            // An encircle with no targets falls back to targetId, else to its parent node.
            if (targetList.isEmpty()) {
                targetList = new ArrayList<>();
                targetList.add(encircleElement.lineContent.targetId > -1 ? encircleElement.lineContent.targetId : encircleElement.parentNodeId);
            }
            for (int i = 0; i < targetList.size(); i++) {
                int targetId = targetList.get(i);
                if (targetId == elementData.id) {
                    if (isTopNode(targetId, targetList)) {
                        return EncircleNodesPointsCalculation.space + encircleElement.lineContent.padding;
                    } else {
                        return 0;
                    }

                }

            }
        }

        return 0;
    }

    /**
     * Same scan as getEncircleLeftWidth, but isBottomNode decides whether the first encircle
     * listing the element contributes space plus padding.
     */
    public int getEncircleRigthWidth(MindElementData elementData) {

        Iterator<Integer> iterator = encircleMindElementDataDict.keySet().iterator();
        while (iterator.hasNext()) {
            MindElementData encircleElement = encircleMindElementDataDict.get(iterator.next());
            if (encircleElement.lineContent == null) {
                continue;
            }

            LineMindTypeNode parentNode = getNodeById(encircleElement.parentNodeId);
            if (parentNode.isEmpty()) {
                continue;
            }
            List<Integer> targetList = new ArrayList<>();
            if (encircleElement.lineContent != null) {
                targetList = encircleElement.lineContent.targetIds;
            }
            if (targetList.isEmpty()) {
                targetList = new ArrayList<>();
                targetList.add(encircleElement.lineContent.targetId > -1 ? encircleElement.lineContent.targetId : encircleElement.parentNodeId);
            }
            for (int i = 0; i < targetList.size(); i++) {
                int targetId = targetList.get(i);
                if (targetId == elementData.id) {
                    if (isBottomNode(targetId, targetList)) {
                        return EncircleNodesPointsCalculation.space + encircleElement.lineContent.padding;
                    } else {
                        return 0;
                    }

                }

            }
        }

        return 0;
    }


    /**
     * Clears both width caches, then sets the four spacings from the bottom-layout Config values
     * through the add helpers. The subject vertical spacing also includes the subject line width.
     */
    @Override
    public void initConfig() {
        super.initConfig();
        dataLeftWidthMap.clear();
        dataRightWidthMap.clear();

        SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.BottomLayoutSonNodeHorizontalSpacee);
        NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.BottomLayoutNodeHorizontalSpacee);
        SonNodeVerticalSpacee = addSonSubjectSpcaeVertical(Config.BottomLayoutSonNodeVerticalSpacee);
        if (globalLayout == LineLayout.CURVE_LINE_AVERAGE) {
            // For CURVE_LINE_AVERAGE the base vertical spacing is multiplied by 1.5 using integer
            // steps, dividing before multiplying: 30 gives 45 and 25 gives 36.
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.BottomLayoutNodeVerticalSpacee / 2 * 3 + getSubjectLineWidth());
        } else {
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.BottomLayoutNodeVerticalSpacee + getSubjectLineWidth());
        }

    }

    /**
     * The order matters: caches are cleared, nodes and their lines are placed, the root form line
     * is shown or hidden, and generalizations are set from the placed targets. Encircles and float
     * explanations come last, around the final boxes.
     */
    @Override
    public void onLayout(boolean isLoad) {
        dataLeftWidthMap.clear();
        dataRightWidthMap.clear();
        setElementsPoint(isLoad);
        //显示和隐藏父集下形线条
        hideRootFormLine();
        setGeneralizationElementsPoint(isLoad);
        setEncirclePoint();

        setFloatExplainPoint(isLoad);
    }

    //同级节点中浮动说明的最大高度
    private int getBrotherNodeFloatExplainMaxHeight(LineMindTypeNode node) {
        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
        if (parentNode.isEmpty()) {
            return 0;
        }
        int maxHeight = 0;
        for (LineMindTypeNode brotherNode : parentNode.children) {
            maxHeight = Math.max(getNodeFloatExplainHeight(brotherNode), maxHeight);
        }
        return maxHeight;
    }

    /**
     * Places one node. Hidden nodes and nodes isLayout claims are skipped. The node is pushed as
     * the current layout node even when it is the root, whose position is set by setElementsPoint.
     */
    private void setDataPoint(MindElementData data, boolean isLoad) {
        if (data.isHidden || isLayout(data)) {
            return;
        }
        LineMindTypeNode node = getNodeById(data.id);

        MindElementData parentData = getNodeById(data.parentNodeId).value;

        List<MindElementData> siblingElements = getSiblingsMindElementDataById(data.id);

        //设置当前布局节点

        pushCurrentLayoutNode(node);

        if (data.id == rootTreeNode.value.id) {
            return;
        }


        // The first sibling anchors the row under the parent; each later sibling is placed right
        // of the sibling before it.
        int currentNodeIndexOfElements = getNodeInNodesPosition(siblingElements, data);
        MindElementData nodeData = node.value;
        int spaceH = data.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
        if (currentNodeIndexOfElements > 0) {
            MindElementData preElementData = siblingElements.get(currentNodeIndexOfElements - 1);//前一个同级节点数据
            LineMindTypeNode perNode = getNodeById(preElementData.id);
            //x或y小于等于0时视为初始点
            if (nodeData.x <= 0 || nodeData.y <= 0) {
                nodeData.x = 10000;
                nodeData.y = 10000;
            }
            // The old position is kept so resetLayoutData can shift the node's own delegated
            // layout by the distance it moved.
            int oldX = nodeData.x;
            int oldY = nodeData.y;
            BaseLayout oldLayout = resetNodeLayout(node);
            Rect rect = new NodesRectCalculation().calcule(node);
            // rect.width() - (rect.right - x) equals x - rect.left, the distance from the
            // subtree's left edge to the node. Example: previous subtree right 500, gap 30 and a
            // subtree 20 left of the node give x = 550.
            data.x = new NodesRectCalculation().calcule(perNode).right + spaceH + (rect.width() - (rect.right - node.value.x));
            // y is the parent's bottom plus the tallest float explanation in the row plus the
            // vertical spacing, so every sibling shares one y.
            data.y = parentData.y + getNodeHeight(parentData) + getBrotherNodeFloatExplainMaxHeight(node) + (data.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
            MindElementData lineData = getLineData(node);//连接线
            if (node.value.type == MindElementType.SUBJECT && !lineData.isEmpty()) {
                LineElementContent content = lineData.lineContent;
                if (content != null && content.lineThicken && (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE)) {
                    // This adds the same extra space for thick right-angle lines that
                    // getTreeHeight adds.
                    data.y += AppUiUtils.dpToPx(content.lineWidth * 3.5f);
                }
            }
            resetLayoutData(oldLayout, node, nodeData.x - oldX, nodeData.y - oldY);
        } else {
            //x或y小于等于0时视为初始点
            if (nodeData.x <= 0 || nodeData.y <= 0) {
                nodeData.x = 10000;
                nodeData.y = 10000;
            }
            int oldX = nodeData.x;
            int oldY = nodeData.y;
            BaseLayout oldLayout = resetNodeLayout(node);
            int parentMiddleX = parentData.x + (parentData.width / 2);
            int siblingsTotalWidth = getSiblingsNodesWidth(siblingElements);
            if (siblingElements.size() > 1) {
                // The first of several siblings is shifted left of the parent center by half the
                // distance between the first and last child centers. Example: parent center 400,
                // span 120 and width 100 give center 340 and x 290.
                data.x = parentMiddleX - (siblingsTotalWidth - getTreeLeftWidth(node) - getTreeRightWidth(getNodeById(siblingElements.get(siblingElements.size() - 1).id))) / 2 - data.width / 2;
                data.y = parentData.y + getNodeHeight(parentData) + getBrotherNodeFloatExplainMaxHeight(node) + (data.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                MindElementData lineData = getLineData(node);//连接线
                if (node.value.type == MindElementType.SUBJECT && !lineData.isEmpty()) {
                    LineElementContent content = lineData.lineContent;
                    if (content != null && content.lineThicken && (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE)) {
                        data.y += AppUiUtils.dpToPx(content.lineWidth * 3.5f);

                    }
                }
            } else {
                // An only child is centered directly under the parent's center.
                data.x = parentMiddleX - data.width / 2;
                data.y =  parentData.y + getNodeHeight(parentData) + getBrotherNodeFloatExplainMaxHeight(node)+ (data.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                MindElementData lineData = getLineData(node);//连接线
                if (node.value.type == MindElementType.SUBJECT && !lineData.isEmpty()) {
                    LineElementContent content = lineData.lineContent;
                    if (content != null && content.lineThicken && (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE)) {
                        data.y += AppUiUtils.dpToPx(content.lineWidth * 3.5f);

                    }
                }
            }

            resetLayoutData(oldLayout, node, nodeData.x - oldX, nodeData.y - oldY);
        }

        // Border thickening and the connector line come last, because both depend on the node's
        // final position.
        setBorderThicken(node);
        setElementLine(node, isLoad);
    }
}
