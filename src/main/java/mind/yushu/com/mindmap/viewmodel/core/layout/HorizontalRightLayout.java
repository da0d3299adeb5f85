/*
 * Lays out a mind-map subtree in a single row to the right of the root. Every child of a node is
 * vertically centred on the parent's centre line and starts after the parent's right edge or after
 * the previous sibling's subtree. onLayout first positions the root, then sets spacing in
 * initConfig. It places nodes with setNodeElementsPoint and setDataPoint, and only after that
 * builds connector lines, because lines read the final node positions. Generalization braces,
 * encircles and float explains are placed last. Height queries are memoized per node id in
 * dataHeightMap, dataTopHeightMap and dataBottomHeightMap, and are delegated to another layout for
 * subtrees that use one.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

public class HorizontalRightLayout extends  BaseLayout{
    /**
     * Read only in getSubjectNodeLineSpace: under the CURVE_LINE_2 global line style it selects
     * half of the root width instead of two thirds as the part of the root that lines start
     * inside.
     */
    public boolean isFromLeftRightLayout = false;

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT;
    }

    /**
     * Builds or updates the brace line that sits left of a generalization node. The brace's height
     * is content.targetHeight and it is centred on the node. Geometry is rewritten on every call.
     * Colour and width are chosen only when the brace is first created: a reference line is used
     * first, then the first target's connector line, then the first target's own border.
     */
    private void setGeneralizationElementLine(LineMindTypeNode node, boolean forceLayout) {
        MindElementData mindElementData = node.value;

        GeneralizationContent content = mindElementData.generalizationContent;
        int height = content.targetHeight;
        MindElementData generalizationLine = getGeneralizationLineData(node);

        boolean isNewLine = true;
        // An existing brace keeps its id and style. Otherwise it gets a fresh id and the styling
        // below is applied.
        if (generalizationLine.id != IdGenerator.INVALID_ID) {
            isNewLine = false;
        } else {
            generalizationLine.id = IdGenerator.shared.getId();
        }
        // The first target supplies the fallback styling, so targetIds must hold at least one id;
        // get(0) throws on an empty list.
        LineMindTypeNode generalizationTargetNode = getNodeById(node.value.generalizationContent.targetIds.get(0));
        generalizationLine.parentNodeId = mindElementData.id;
        generalizationLine.type = MindElementType.LEFTBRACELINE;
        // Centres the brace on the node. With node y 100, height 40 and targetHeight 200, the
        // centre is 120 and the brace y is 20.
        generalizationLine.y = (mindElementData.y + mindElementData.height / 2) - height / 2;
        // The brace ends GeneralizationSpacing short of the node's left edge.
        generalizationLine.x = mindElementData.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;
        generalizationLine.width = Config.GeneralizationLineWidth;
        generalizationLine.height = height;

        // Coordinates are local to the brace box, so the segment runs straight down from its top
        // to its bottom.
        Point startPoint = new Point(0, 0);
        Point endPoint = new Point(0, generalizationLine.height);
        if (generalizationLine.lineContent == null) {
            generalizationLine.lineContent = new LineElementContent(startPoint, endPoint, mindElementData.borderColor, mindElementData.id);
        } else {
            generalizationLine.lineContent.setStartPoint(startPoint);
            generalizationLine.lineContent.setEndPoint(endPoint);
        }
        generalizationLine.lineContent.orientation = LineOrientation.RIGHT;

        // Registered on every pass; putting the same id again replaces the earlier entry.
        generalizationLineMindElementDataDict.put(generalizationLine.id, generalizationLine);

        if (isNewLine) {
            generalizationLine.backgroundColor = ThemeColors.DEFAULT_COLOR;
            generalizationLine.borderWidth = 0;
            generalizationLine.borderColor = ThemeColors.DEFAULT_COLOR;

            MindElementData referenceLine = getReferenceLine(node.value.id);

            if (!referenceLine.isEmpty()) {
                generalizationLine.lineContent.color = referenceLine.lineContent.color;
                // A zero width on the reference line falls back to 1.5.
                generalizationLine.lineContent.lineWidth = referenceLine.lineContent.lineWidth != 0 ? referenceLine.lineContent.lineWidth : 1.5f;

                generalizationLine.isShadow = referenceLine.isShadow;
            } else {

                MindElementData line = getLineData(generalizationTargetNode);
                // With no connector line on the target, the width comes from the target's border
                // width (1.5 when zero). The colour tries border, then background, then
                // FALLBACK_LINE_COLOR, skipping each value equal to DEFAULT_COLOR.
                if (line.isEmpty()) {

                    generalizationLine.lineContent.lineWidth = generalizationTargetNode.value.borderWidth != 0 ? generalizationTargetNode.value.borderWidth : 1.5f;

                    int color = generalizationTargetNode.value.borderColor;
                    if (color == ThemeColors.DEFAULT_COLOR) {
                        color = generalizationTargetNode.value.backgroundColor;
                    }
                    if (color == ThemeColors.DEFAULT_COLOR) {
                        color = ThemeColors.FALLBACK_LINE_COLOR;
                    }
                    generalizationLine.lineContent.color = color;
                } else {
                    generalizationLine.lineContent.lineWidth = line.lineContent.lineWidth != 0 ? line.lineContent.lineWidth : 1.5f;
                    generalizationLine.lineContent.color = line.lineContent.color;
                }
            }
        }

    }


    /**
     * Positions each visible generalization that belongs to this layout and is not handled by
     * another layout. It takes the bounding box of the generalization's targets and puts the
     * generalization to the right of the widest one. It then places the generalization's children
     * and their lines, and the targets must already have their final positions.
     */
    private void setGeneralizationElementsPoint(boolean forceLayout) {
        List<LineMindTypeNode> generalizationMindElementDatas = getGeneralizationMindElementDatas();
        for (LineMindTypeNode node : generalizationMindElementDatas) {
            if (!node.value.isHidden && isIncludeGeneralizationInCurrentLayout(node) && !isLayout(node.value)) {
                MindElementData mindElementData = node.value;
                GeneralizationContent content = mindElementData.generalizationContent;
                // The sentinels let the check after the loop tell whether any target was measured:
                // a single visible target replaces minY.
                int minY = 1000000, maxY = 0, maxX = 0;
                for (int i = 0; i < content.targetIds.size(); i++) {
                    LineMindTypeNode targetNode = getNodeById(content.targetIds.get(i));
                    // A missing or hidden target marks the generalization hidden, yet the loop
                    // goes on, and the element is still positioned from any remaining visible
                    // targets.
                    if (targetNode.isEmpty() || targetNode.value.isHidden) {
                        mindElementData.isHidden = true;
                    } else {
                        targetNode.getNodeLeft();
                        int top = targetNode.getNodeTop();
                        int bottom = targetNode.getNodeBottom();
                        int right = targetNode.getNodeRight();
                        if (top < minY) {
                            minY = top;
                        }
                        if (bottom > maxY) {
                            maxY = bottom;
                        }
                        if (right > maxX) {
                            maxX = right;
                        }
                    }
                }
                if (minY != 1000000 || maxX != 0) {
                    content.targetHeight = maxY - minY;
                    // Each bound is halved before adding. With minY 100, maxY 301 and height 40, y
                    // is 50 + 150 - 20 = 180.
                    mindElementData.y = ((maxY / 2 + minY / 2) - mindElementData.height / 2);

                    // The brace is then drawn at x - GeneralizationLineWidth -
                    // GeneralizationSpacing, which is maxX + GeneralizationSpacing, so the brace
                    // and the node are each one spacing apart from their neighbours.
                    mindElementData.x = maxX + Config.GeneralizationLineWidth + 2 * Config.GeneralizationSpacing;

                    setGeneralizationElementLine(node, forceLayout);

                    // All children are positioned before any line is set, because setElementLine
                    // reads the positions of the node and of its preceding sibling.
                    for (LineMindTypeNode childeNode : node.children) {
                        setNodeElementsPoint(childeNode, forceLayout);
                    }

                    for (LineMindTypeNode childeNode : node.children) {
                        setNodeElementsLinePoint(childeNode, forceLayout);
                    }
                }

            }

        }
    }

    @Override
    protected void onLayout(boolean forestLayout) {
        if (rootTreeNode == null) {
            return;
        }
        setElementsPoint(forestLayout);

        setGeneralizationElementsPoint(forestLayout);

        setEncirclePoint();

        setFloatExplainPoint(forestLayout);
    }

    @Override
    public int getTreeHeight(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID
                || node.value.isHidden) {
            return 0;
        }
        if (dataHeightMap.containsKey(node.value.id)) {
            return dataHeightMap.get(node.value.id);
        }
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }

        int height = 0;
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT) {
            int top = getTreeTopHeight(node);
            int bottom = getTreeBottomHeight(node);
            height = top + bottom;
        } else {
            BaseLayout layout = getNodeLayout(node);
            height = layout.getTreeHeight(node);
            layout.clearDatas();
        }
        dataHeightMap.put(node.value.id, height);
        return height;
    }

    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean forceLayout) {
        return getTreeWidth(node);
    }

    /**
     * Returns the height from the subtree's top down to the node's connection level, cached per
     * id. Boxed subject, son-subject and main-subject nodes connect at mid-height, so half their
     * height counts. Other nodes count their full height, since they connect at the bottom.
     * Encircle padding above the node and a float explain (plus NodeFloatExplainSpace) are added
     * on top.
     */
    public int getTreeTopHeight(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID
                || node.value.isHidden) {
            return 0;
        }
        if (dataTopHeightMap.containsKey(node.value.id)) {
            return dataTopHeightMap.get(node.value.id);
        }

        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }

        int topHeight = 0;
        MindElementData mindContent = node.value;
        MindElementType nodeType = mindContent.type;

        if (((nodeType == MindElementType.SUBJECT || nodeType == MindElementType.SON_SUBJECT) && mindContent.mindElementShape != MindElementShapeType.Underline)
                || nodeType == MindElementType.MAIN_SUBJECT) {
            topHeight = mindContent.height / 2;
        } else {
            topHeight = mindContent.height;
        }

        int topEncircleHeight = getEncircleTopHeight(mindContent);
        topHeight += topEncircleHeight;

        MindElementData nodeExplain = getNodeExplain(node);
        if (!nodeExplain.isEmpty()) {
            topHeight = topHeight + nodeExplain.height + Config.NodeFloatExplainSpace;
        }

        // Only the first child is checked; if it is hidden the node is treated as a leaf.
        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataTopHeightMap.put(node.value.id, topHeight);
            return topHeight;
        }
        if (!isRootNode(node)) {
            NodeLayoutType childLayout = node.value.layout;
            if (childLayout != NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT) {
                // For top-oriented child layouts, everything the subtree adds beyond the node's
                // own height is counted above it. Layouts not matched here keep the node-only
                // value.
                if (childLayout == NodeLayoutType.LAYOUT_TOP || childLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT || childLayout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || childLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    BaseLayout layout = getNodeLayout(node);
                    int height = layout.getTreeHeight(node);
                    topHeight += height - node.value.height;
                    layout.clearDatas();
                } else if (childLayout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                    FishLayout layout = (FishLayout) getNodeLayout(node);
                    topHeight = layout.getTreeTopHeight(node);
                    layout.clearDatas();
                } else if (childLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    BaseLayout layout = getNodeLayout(node);
                    // The triangle helper's full tree height replaces the value, and the bottom
                    // side counts 0 for the same case.
                    topHeight = layout.getTreeHeight(node);
                    layout.clearDatas();
                }
                dataTopHeightMap.put(node.value.id, topHeight);
                return topHeight;
            }
        }

        int childCount = node.children.size();
        // The encircle height of this node is added to the first child's top, because an encircle
        // around the parent also extends above its first child.
        int top = getTreeTopHeight(node.children.get(0)) + topEncircleHeight;
        if (childCount == 1) {
            topHeight = Math.max(topHeight, top);
            dataTopHeightMap.put(node.value.id, topHeight);
            return topHeight;
        }

        // With several children the total starts with this node's encircle padding at both ends.
        // Each child's tree height is added, plus one gap after every child but the last. The gap
        // is chosen by the type of the earlier child in each pair.
        int childrenAllHeight = topEncircleHeight + getEncircleBottomHeight(node.value);

        for (int i = 0; i < childCount; i++) {
            LineMindTypeNode childNode = node.children.get(i);
            childrenAllHeight += getTreeHeight(childNode);
            if (i < childCount - 1) {
                childrenAllHeight += (childNode.value.type == MindElementType.SON_SUBJECT) ? SonNodeVerticalSpacee : NodeVerticalSpacee;
            }
        }

        int bottom = getTreeBottomHeight(node.children.get(childCount - 1));

        // Puts the connection level midway between the first child's connection (at top) and the
        // last child's (at total - bottom). Children 60 and 80 high with a gap of 20 give a total
        // of 160. With top 30 and bottom 40 the result is 30 + (160 - 30 - 40) / 2 = 75, unless
        // the node's own top is larger.
        topHeight = Math.max(top + (childrenAllHeight - top - bottom) / 2, topHeight);
        dataTopHeightMap.put(node.value.id, topHeight);
        return topHeight;
    }

    /**
     * Returns how far left of the previous element's right edge a subject's line should start, so
     * that lines to different subjects leave from staggered points inside the root. Returns 0 when
     * the root has no subjects or the node is not a direct root child.
     */
    protected int getSubjectNodeLineSpace(LineMindTypeNode node) {
        LineMindTypeNode rootNode = rootTreeNode;
        int rootNodeWidth = rootNode.value.width;
        // By default lines start within the outer quarter of the root width. CURVE_LINE_2 uses
        // half or two thirds depending on isFromLeftRightLayout. lineWidth is the rest of the
        // root's right half, which is divided into equal steps.
        int rootEncircleWidth = rootNodeWidth / 4;
        if (globalLayout == LineLayout.CURVE_LINE_2) {
            if (isFromLeftRightLayout) {
                rootEncircleWidth = rootNodeWidth / 2;
            } else {
                rootEncircleWidth = rootNodeWidth / 3 * 2;
            }
        }
        int lineWidth = rootNodeWidth / 2 - rootEncircleWidth;
        int subjectNodesCount = rootNode.children.size();
        if (subjectNodesCount == 0) {
            return 0;
        }
        int currentNodePosition = -1;
        int currentNodePgeoRightCount = 0;
        for (int i = 0; i < subjectNodesCount; i++) {
            LineMindTypeNode subjectNodeTree = rootNode.children.get(i);
            MindElementData kData = subjectNodeTree.value;
            if (kData.id == node.value.id) {

                currentNodePosition = i;
            }
            // Counts subjects whose centre (or bottom, for underlined shapes) lies above the
            // root's centre. The type and shape test uses each subject.
            if ((kData.type == MindElementType.SUBJECT && kData.mindElementShape != MindElementShapeType.Underline && kData.y + kData.height / 2 < rootNode.value.y + rootNode.value.height / 2) ||
                    (kData.type != MindElementType.SUBJECT || kData.mindElementShape == MindElementShapeType.Underline) && kData.y + kData.height < rootNode.value.y + rootNode.value.height / 2) {
                currentNodePgeoRightCount++;
            }
        }
        if (currentNodePosition == -1) {
            return 0;
        }
        int currentNodePgeoLeftCount = subjectNodesCount - currentNodePgeoRightCount;
        // Makes both groups equally large by raising the smaller count to the larger. Positions at
        // or past currentNodePgeoRightCount are moved by the difference, so steps stay symmetric.
        if (currentNodePgeoLeftCount > currentNodePgeoRightCount) {
            if (currentNodePosition > currentNodePgeoRightCount - 1) {
                currentNodePosition += (currentNodePgeoLeftCount - currentNodePgeoRightCount);
            }
            currentNodePgeoRightCount = currentNodePgeoLeftCount;
        } else if (currentNodePgeoLeftCount < currentNodePgeoRightCount) {
            if (currentNodePosition > currentNodePgeoRightCount - 1) {
                currentNodePosition += (currentNodePgeoRightCount - currentNodePgeoLeftCount);
            }
            currentNodePgeoLeftCount = currentNodePgeoRightCount;
        }
        // Worked case: root width 120 gives 30 and lineWidth 30. Three subjects with one counted
        // above become counts 2 and 2, so each step is 30 / 3 = 10. Index 0 gets 30 + 2 * 10 = 50,
        // index 1 becomes position 2 and gets 30 + 1 * 10 = 40, and index 2 becomes 3 and gets 50.
        if (currentNodePosition < currentNodePgeoRightCount) {
            int space = lineWidth / (currentNodePgeoRightCount + 1);
            return rootEncircleWidth + (currentNodePgeoRightCount - currentNodePosition) * space;
        } else {
            int space = lineWidth / (currentNodePgeoLeftCount + 1);
            return rootEncircleWidth + (currentNodePosition - currentNodePgeoRightCount + 1) * space;
        }

    }

    /**
     * Creates or updates the connector from a node's parent side to the node. Only lines of root
     * children, generalization nodes, and children of a HORIZONTAL_RIGHT parent are handled; other
     * lines are left to the parent's own layout. Geometry is recomputed every time, while colour
     * and width are set only when the line is new. An existing line whose width is 0 may inherit
     * the width of its outer siblings.
     */
    protected void setElementLine(LineMindTypeNode node, boolean forceLayout) {
        MindElementData currentNodeData = node.value;
        if (currentNodeData.isHidden || isRootNode(node)) {
            return;
        }

        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);
        MindElementData parentNodeData = parentNode.value;

        if (!(isGeneralizatioData(node.value) || isRootNode(parentNode)) && (parentNodeData.isEmpty() || parentNodeData.layout != NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT)) {
            return;
        }

        // An invalid id marks a line record that has no entry yet. It is given an id and stored
        // both by line id and by the id of the node it leads to.
        MindElementData lineContent = getLineData(node);
        lineContent.parentNodeId = parentNodeData.id;

        LineLayout lineLayout = getNodeLineLayout(node, lineContent);

        boolean isNewLine = false;
        if (lineContent.id == IdGenerator.INVALID_ID) {
            int id = IdGenerator.shared.getId();
            lineContent.id = id;
            lineMindElementDataDict.put(lineContent.id, lineContent);
            textElementLineMindElementDataDict.put(node.value.id, lineContent);
            isNewLine = true;
        }

        // Finds the sibling just before the node; the first child falls back to the parent. If the
        // node is not among the children, the last child is used.
        int siblingsNodesSize = parentNode.children.size();
        MindElementData preMindElementData = parentNodeData;
        for (int i = 0; i < siblingsNodesSize; i++) {
            if ((i == 0 && parentNode.children.get(i).value.id == currentNodeData.id) //
                    || (i > 0 && parentNode.children.get(i).value.id == currentNodeData.id)) {
                break;
            } else {
                preMindElementData = parentNode.children.get(i).value;
            }
        }

        lineContent.layout = NodeLayoutType.LAYOUT_RIGHT;
        MindElementType kType = currentNodeData.type;
        // SUBJECT and CONTENT_GENERALIZATION nodes get a main LINE. It goes from the parent's
        // centre level at the previous element's right edge up or down to the node's connection
        // level at its left edge. For a subject placed by setDataPoint both levels equal the
        // parent's centre, so the height is 0 and the line is horizontal.
        if (kType == MindElementType.SUBJECT || kType == MindElementType.CONTENT_GENERALIZATION) {
            lineContent.type = MindElementType.LINE;

            if (currentNodeData.mindElementShape == MindElementShapeType.Underline) {
                lineContent.y = currentNodeData.y + currentNodeData.height;
            } else {
                lineContent.y = currentNodeData.y + currentNodeData.height / 2;
            }

            if (lineLayout == LineLayout.CURVE_LINE
                    || lineLayout == LineLayout.CURVE_LINE_CIRCULAR
                    || lineLayout == LineLayout.CURVE_LINE_AVERAGE
                    || lineLayout == LineLayout.CURVE_LINE_2
                    || lineLayout == LineLayout.STRAIGHT_LINE
                    || lineLayout == LineLayout.STRAIGHT_LINE_2
                    || lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE
                    || lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                // For the listed curved and straight styles the start is pulled back into the
                // previous element by getSubjectNodeLineSpace, so line origins are staggered.
                // Other styles start exactly at its right edge.
                lineContent.x = preMindElementData.x + preMindElementData.width - getSubjectNodeLineSpace(node);
            } else {
                lineContent.x = preMindElementData.x + preMindElementData.width;
            }
            lineContent.width = currentNodeData.x - lineContent.x;
            lineContent.height = parentNodeData.y - lineContent.y + parentNodeData.height / 2;

            Point start = new Point(0, lineContent.height);
            Point end = new Point(lineContent.width, 0);

            if (lineContent.lineContent == null) {
                // The starting colour is a placeholder until the styling step below sets the
                // colour of a new line.
                lineContent.lineContent = new LineElementContent(start, end, 0x333333, currentNodeData.id);
            } else {
                lineContent.lineContent.setStartPoint(start);
                lineContent.lineContent.setEndPoint(end);
            }
            lineContent.lineContent.orientation = LineOrientation.RIGHT;
            lineContent.lineContent.lineLayout = lineLayout;
        } else {

            // Other nodes get a SON_LINE. It starts at the parent's connection level (bottom for
            // underlined parents, centre otherwise) on the previous element's right edge and ends
            // at the node's own connection level.
            lineContent.type = MindElementType.SON_LINE;

            if (parentNodeData.mindElementShape == MindElementShapeType.Underline) {
                lineContent.y = parentNodeData.y + parentNodeData.height;
                lineContent.x = preMindElementData.x + preMindElementData.width;

            } else {
                lineContent.y = parentNodeData.y + parentNodeData.height / 2;
                lineContent.x = preMindElementData.x + preMindElementData.width;
            }


            Point start;
            Point middle;
            Point end;

            if (currentNodeData.mindElementShape == MindElementShapeType.Underline) {
                lineContent.height = currentNodeData.y - lineContent.y + currentNodeData.height;
                lineContent.width = currentNodeData.x - lineContent.x;
            } else {
                lineContent.height = currentNodeData.y - lineContent.y + currentNodeData.height / 2;
                lineContent.width = currentNodeData.x - lineContent.x;
            }
            // The middle point shapes the bend. For a width of 60 it lies at x 50 for curves, at
            // 60 (the end) for CURVE_LINE_2 and CURVE_LINE_AVERAGE, at 45 for straight lines, and
            // at 30 for other styles, always at the end's height.
            if (lineLayout == LineLayout.CURVE_LINE
                    || lineLayout == LineLayout.CURVE_LINE_CIRCULAR) {
                start = new Point(0, 0);
                middle = new Point(lineContent.width - lineContent.width / 6, lineContent.height);
                end = new Point(lineContent.width, lineContent.height);
            } else if (lineLayout == LineLayout.CURVE_LINE_2
                    || lineLayout == LineLayout.CURVE_LINE_AVERAGE) {
                start = new Point(0, 0);
                middle = new Point(lineContent.width, lineContent.height);
                end = new Point(lineContent.width, lineContent.height);
            } else if (lineLayout == LineLayout.STRAIGHT_LINE
                    || lineLayout == LineLayout.STRAIGHT_LINE_2) {
                start = new Point(0, 0);
                middle = new Point(lineContent.width - lineContent.width / 4, lineContent.height);
                end = new Point(lineContent.width, lineContent.height);
            } else {
                start = new Point(0, 0);
                middle = new Point(lineContent.width / 2, lineContent.height);
                end = new Point(lineContent.width, lineContent.height);
            }
            if (lineContent.lineContent == null) {
                lineContent.lineContent = new LineElementContent(start, middle, end, 0x333333, currentNodeData.id);
            } else {
                lineContent.lineContent.setCurveStartPoint(start);
                lineContent.lineContent.setCurveEndPoint(middle);
                lineContent.lineContent.setStraightEndPoint(end);
            }
            lineContent.lineContent.orientation = LineOrientation.RIGHT;
            lineContent.lineContent.lineLayout = lineLayout;
        }

        // A new line takes colour, width, dash and shadow from a reference line if one exists.
        // Otherwise it uses the node's styleColor and the theme's subject line width.
        if (isNewLine) {
            LineElementContent content = lineContent.lineContent;

            MindElementData referenceLine = getReferenceLine(node.value.id);
            if (!referenceLine.isEmpty()) {
                content.color = referenceLine.lineContent.color;
                content.lineWidth = referenceLine.lineContent.lineWidth;
                content.dottedLine = referenceLine.lineContent.dottedLine;

                lineContent.isShadow = referenceLine.isShadow;
            } else {
                content.color = node.value.styleColor;
                content.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }

            // A configured palette overrides the colour of main lines by child index, cycling.
            // With 3 colours, the fifth child (index 4) gets colour index 1.
            if (lineContent.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                for (int i = 0; i < parentNode.children.size(); i++) {
                    if (parentNode.children.get(i).value.id == node.value.id) {
                        content.color = settingData.lineColor.get(i % settingData.lineColor.size());
                        break;
                    }
                }
            }
            lineContent.backgroundColor = ThemeColors.LINE_COLOR;
            lineContent.borderColor = ThemeColors.LINE_COLOR;
            lineContent.borderWidth = 0;
        } else {
            // An existing middle line with width 0 copies the first sibling's width, but only when
            // there are more than two siblings and both the first and last siblings have lines
            // with positive width.
            int childrensSize = parentNode.children.size();
            if (lineContent.lineContent.lineWidth == 0 &&
                    childrensSize > 2 &&
                    (parentNode.children.get(0).value.id != currentNodeData.id
                            && parentNode.children.get(childrensSize - 1).value.id != currentNodeData.id)) {

                MindElementData topLineData = getLineData(parentNode.children.get(0));
                MindElementData bomLineData = getLineData(parentNode.children.get(childrensSize - 1));
                if (!topLineData.isEmpty() && !bomLineData.isEmpty() && topLineData.lineContent.lineWidth > 0 && bomLineData.lineContent.lineWidth > 0) {
                    lineContent.lineContent.lineWidth = topLineData.lineContent.lineWidth;
                }
            }
        }
        // Cleared on every pass; setBorderThicken in setDataPoint works on the node, not its line.
        lineContent.lineContent.lineThicken = false;
    }

    /**
     * Walks the subtree in pre-order, handling a node's line before its children's lines.
     */
    void setNodeElementsLinePoint(LineMindTypeNode node, boolean forceLayout) {
        setElementLine(node, forceLayout);
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            setNodeElementsLinePoint(node.children.get(i), forceLayout);
        }
    }


    /**
     * Positions one node of the row. The node is always pushed as a current layout node, root
     * included, before the root returns early. A child's y puts its centre (or its bottom, when
     * underlined) on the parent's centre line. Its x is set so its whole subtree starts
     * NodeHorizontalSpacee after the parent's right edge for the first sibling. For later siblings
     * it starts after the previous sibling's subtree rectangle.
     */
    protected void setDataPoint(MindElementData data, boolean forceLayout) {
        LineMindTypeNode elementNode = getNodeById(data.id);
        if (elementNode.isEmpty() || elementNode.value.isHidden || isLayout(data)) {
            return;
        }

        pushCurrentLayoutNode(elementNode);

        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        MindElementData parentNodeData = parentNode.value;

        List<MindElementData> siblingsNodes = getSiblingsMindElementDataById(data.id);

        if (isRootNode(elementNode)) {
            return;
        }

        int selfNodePositionInSiblingsNodes = getNodeInNodesPosition(siblingsNodes, data);

        if (data.mindElementShape == MindElementShapeType.Underline) {
            data.y = parentNodeData.y + parentNodeData.height / 2 - data.height;
        } else {
            data.y = (parentNodeData.y + parentNodeData.height / 2) - data.height / 2;
        }

        if (selfNodePositionInSiblingsNodes == 0) {

            // A non-positive x is replaced by 10000 before the subtree is laid out.
            if (elementNode.value.x <= 0) {
                elementNode.value.x = 10000;
            }
            int oldX = elementNode.value.x;
            int oldY = elementNode.value.y;
            BaseLayout layout = resetNodeLayout(elementNode);
            Rect rect = new NodesRectCalculation().calcule(elementNode);
            // rect.width() - (rect.right - x) equals the gap from the subtree's left edge to the
            // node. With rect 9950 to 10200 and x 10000 that is 50, so with the parent's right
            // edge at 300 and spacing 40 the node goes to x 390 and its subtree starts at 340.
            data.x = parentNodeData.x + parentNodeData.width + NodeHorizontalSpacee + (rect.width() - (rect.right - elementNode.value.x));

            // Receives how far the node moved since before its subtree was laid out, so its
            // subtree data can be shifted by the same amount.
            resetLayoutData(layout, elementNode, elementNode.value.x - oldX, elementNode.value.y - oldY);

        } else {
            LineMindTypeNode preNode = getNodeById(siblingsNodes.get(selfNodePositionInSiblingsNodes - 1).id);
            if (elementNode.value.x <= 0) {
                elementNode.value.x = 10000;
            }
            int oldX = elementNode.value.x;
            int oldY = elementNode.value.y;
            BaseLayout layout = resetNodeLayout(elementNode);
            Rect rect = new NodesRectCalculation().calcule(elementNode);
            data.x = new NodesRectCalculation().calcule(preNode).right + NodeHorizontalSpacee + (rect.width() - (rect.right - elementNode.value.x));
            resetLayoutData(layout, elementNode, elementNode.value.x - oldX, elementNode.value.y - oldY);
        }
        setBorderThicken(elementNode);
    }

    @Override
    public void initConfig() {
        super.initConfig();

        NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        if (rootTreeNode.children.size() == 2) {
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 4);
        } else if (rootTreeNode.children.size() == 3) {
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 2 + Config.NodeVerticalSpacee / 2);
        }
        SonNodeVerticalSpacee = addSonSubjectSpcaeVertical(Config.SonNodeVerticalSpacee);


        if (globalLayout == LineLayout.CURVE_LINE_2
                || globalLayout == LineLayout.CURVE_LINE
                || globalLayout == LineLayout.CURVE_LINE_AVERAGE
                || globalLayout == LineLayout.CURVE_LINE_CIRCULAR
                || globalLayout == LineLayout.STRAIGHT_LINE
                || globalLayout == LineLayout.STRAIGHT_LINE_2) {
            SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal((int) (Config.SonNodeHorizontalSpacee * 1.5f));
            NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee + getSubjectLineWidth());
        } else {
            SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee);
            NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee + getSubjectLineWidth());
        }
    }

    protected void setElementsPoint(boolean forceLayout) {
        // The root is positioned when the layout is not forced, or when either coordinate is below
        // 0. Only a MAIN_SUBJECT root is moved: it is centred vertically on the screen inside the
        // Mind_Height canvas and placed 20 right of the left edge of a screen-wide view centred in
        // Mind_Width. With Mind_Width 10000 and screen width 1000, x becomes 4520.
        if (!forceLayout || (rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1)) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT ) {
                int rootX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int rootY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                rootTreeNode.value.y = (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2 + rootY;
                rootTreeNode.value.x = rootX + 20;
            }
        }
        initConfig();
        setNodeElementsPoint(rootTreeNode, forceLayout);
        setNodeElementsLinePoint(rootTreeNode, forceLayout);
    }

    /**
     * @param node
     * @param forestLayout 是否强制设置控件信息
     *                     设置节点的位置信息
     */
    protected void setNodeElementsPoint(LineMindTypeNode node, boolean forestLayout) {

        // Places this node, then recurses only through the root's subjects. A deeper subtree is
        // not placed here: its stored layout may be switched to LAYOUT_TREE_RIGHT and the subtree
        // is handed to resetNodeLayout. A node already handled by another layout stops the
        // descent.
        MindElementData data = node.value;
        setDataPoint(data, forestLayout);

        if (node.children.size() == 0 || isLayout(data)) {
            return;
        }

        if (isRootNode(node)) {

            for (int i = 0; i < node.children.size(); i++) {
                setNodeElementsPoint(node.children.get(i), forestLayout);
            }
        } else {
            NodeLayoutType layoutType = data.layout;
            if (layoutType == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT || //
                    layoutType == NodeLayoutType.LAYOUT_RIGHT || //
                    layoutType == NodeLayoutType.LAYOUT_LEFT || //
                    layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || //
                    layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT || //
                    layoutType == NodeLayoutType.LAYOUT_FORM || //
                    layoutType == NodeLayoutType.LAYOUT_LEFT_RIGHT || //
                    layoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT || //
                    layoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE || //
                    layoutType == NodeLayoutType.LAYOUT_RADIATION_MAP || //
                    layoutType == NodeLayoutType.LAYOUT_FISH_RIGHT || //
                    layoutType == NodeLayoutType.LAYOUT_TRIANGLE//
            ) {
                // This overwrites the node's saved layout type, so the listed types, including
                // HORIZONTAL_RIGHT itself, become TREE_RIGHT for any later pass.
                node.value.layout = NodeLayoutType.LAYOUT_TREE_RIGHT;
            }
            resetNodeLayout(node);
        }

    }

    @Override
    public int getTreeWidth(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID
                || node.value.isHidden) {
            return 0;
        }
        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT) {
            BaseLayout baseLayout = getNodeLayout(node);
            int width = baseLayout.getTreeWidth(node);
            baseLayout.clearDatas();
            return width;
        }

        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }

        int width = node.value.width;
        int generalizationWidth = getNodeGeneralizationWidth(node);
        if (generalizationWidth > 0) {
            width += (Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2) + generalizationWidth;
        }
        int treeWidth = 0;
        int maxLeftNodeWidth = 0;
        for (LineMindTypeNode childNode : node.children) {
            int nodesVerticalSpac = 0;
            if (childNode.value.type == MindElementType.SON_SUBJECT) {
                nodesVerticalSpac = SonNodeHorizontalSpacee;
            } else {
                nodesVerticalSpac = NodeHorizontalSpacee;
            }

            if (!childNode.children.isEmpty()) {
                treeWidth = nodesVerticalSpac + getTreeWidth(childNode);
            } else {
                if (childNode.value.isHidden) {
                    continue;
                }
                int currentNodeWidth = childNode.value.width;
                int generalizationWidth1 = getNodeGeneralizationWidth(childNode);
                if (generalizationWidth1 > 0) {
                    currentNodeWidth += generalizationWidth1 + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2;
                }
                treeWidth = currentNodeWidth + nodesVerticalSpac;
            }

            if (maxLeftNodeWidth < treeWidth) {
                maxLeftNodeWidth = treeWidth;
            }
        }

        treeWidth = maxLeftNodeWidth;

        return treeWidth + width;
    }

    /**
     * Mirrors getTreeTopHeight for the part below the connection level. Boxed nodes count half
     * their height plus the explain height. Other nodes count only the explain height, and
     * NodeExplainTop and the encircle padding below are always added. The result is cached per id.
     */
    public int getTreeBottomHeight(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID
                || node.value.isHidden) {
            return 0;
        }
        if (dataBottomHeightMap.containsKey(node.value.id)) {
            return dataBottomHeightMap.get(node.value.id);
        }
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }

        int bottomHeight = 0;
        MindElementData mindContent = node.value;
        MindElementType nodeType = mindContent.type;

        if (((nodeType == MindElementType.SUBJECT || nodeType == MindElementType.SON_SUBJECT) && mindContent.mindElementShape != MindElementShapeType.Underline)
                || nodeType == MindElementType.MAIN_SUBJECT) {
            bottomHeight = getNodeExplainHeight(mindContent) + mindContent.height / 2;
        } else {
            bottomHeight = getNodeExplainHeight(mindContent);
        }

        bottomHeight = bottomHeight + Config.NodeExplainTop;

        int bottomEncircleHeight = getEncircleBottomHeight(node.value);
        bottomHeight += bottomEncircleHeight;

        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataBottomHeightMap.put(node.value.id, bottomHeight);
            return bottomHeight;
        }

        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT) {
            NodeLayoutType childLayout = node.value.layout;
            // For bottom-oriented and tree child layouts, all extra subtree height is counted
            // below the node. Fish layouts report their own bottom, and unmatched layouts keep the
            // node-only value.
            if (childLayout == NodeLayoutType.LAYOUT_BOTTOM || childLayout == NodeLayoutType.LAYOUT_TREE_LEFT || childLayout == NodeLayoutType.LAYOUT_TREE_RIGHT || childLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT || childLayout == NodeLayoutType.LAYOUT_FORM) {
                BaseLayout layout = getNodeLayout(node);
                int height = layout.getTreeHeight(node);
                bottomHeight += height - node.value.height;
                layout.clearDatas();
            } else if (childLayout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                FishLayout layout = (FishLayout) getNodeLayout(node);
                bottomHeight = layout.getTreeBottomHeight(node);
                layout.clearDatas();
            } else if (childLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                // the triangle layout reports its whole height as top height
                bottomHeight = 0;
            }
            dataBottomHeightMap.put(node.value.id, bottomHeight);
            return bottomHeight;
        }

        int childCount = node.children.size();
        // This node's encircle padding below is added to the last child's bottom, as its top
        // counterpart does for the first child.
        int bottom = getTreeBottomHeight(node.children.get(childCount - 1)) + bottomEncircleHeight;

        if (childCount == 1) {
            bottomHeight = Math.max(bottomHeight, bottom);
            dataBottomHeightMap.put(node.value.id, bottomHeight);
            return bottomHeight;
        }

        int childrenAllHeight = bottomEncircleHeight + getEncircleTopHeight(node.value);
        for (int i = 0; i < childCount; i++) {
            LineMindTypeNode childNode = node.children.get(i);
            childrenAllHeight += getTreeHeight(childNode);
            if (i < childCount - 1) {
                childrenAllHeight += (childNode.value.type == MindElementType.SON_SUBJECT) ? SonNodeVerticalSpacee : NodeVerticalSpacee;
            }
        }

        int top = getTreeTopHeight(node.children.get(0));

        // Same midpoint rule as the top side, measured from the last child's connection level
        // downward.
        bottomHeight = Math.max(bottom + (childrenAllHeight - top - bottom) / 2, bottomHeight);
        dataBottomHeightMap.put(node.value.id, bottomHeight);
        return bottomHeight;
    }

    /**
     * The first encircle that lists the node decides, and it adds height only when the node is the
     * topmost target. An encircle without line content is skipped.
     */
    public int getEncircleTopHeight(MindElementData mindElementData) {
        Collection<Integer> keys = encircleMindElementDataDict.keySet();
        for (Integer id : keys) {
            MindElementData encircleData = encircleMindElementDataDict.get(id);
            if (encircleData.lineContent == null) {
                continue;
            }
            if (!getNodeById(encircleData.parentNodeId).isEmpty()) {
                List<Integer> targetIds = new ArrayList<>();
                if (encircleData.lineContent != null) {
                    targetIds = encircleData.lineContent.targetIds;
                }
                if (targetIds.isEmpty()) {
                    // An empty target list falls back to targetId, else to the parent id.
                    targetIds = new ArrayList<>();
                    targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
                }
                for (int i = 0; i < targetIds.size(); i++) {
                    int targetId = targetIds.get(i);
                    if (targetId == mindElementData.id) {
                        boolean topNode = isTopNode(targetId, targetIds);
                        if (topNode) {
                            // Text inside the encircle adds its text height to the base space;
                            // padding is added in both cases.
                            int encircleHeight = (encircleMindElementDataDict.get(id).lineContent.isContainText() ? encircleData.lineContent.textContent.height + EncircleNodesPointsCalculation.space : EncircleNodesPointsCalculation.space) + encircleData.lineContent.padding;
                            return encircleHeight;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Bottom counterpart of getEncircleTopHeight. The first encircle that lists the node decides,
     * and only when the node is its bottommost target. The result is padding plus space, with no
     * text height, because the encircle text is counted only on top.
     */
    public int getEncircleBottomHeight(MindElementData mindElementData) {
        Collection<Integer> keys = encircleMindElementDataDict.keySet();
        for (Integer id : keys) {
            MindElementData encircleData = encircleMindElementDataDict.get(id);
            if (encircleData.lineContent == null) {
                continue;
            }
            if (!getNodeById(encircleData.parentNodeId).isEmpty()) {
                List<Integer> targetIds = new ArrayList<>();
                if (encircleData.lineContent != null) {
                    targetIds = encircleData.lineContent.targetIds;
                }
                if (targetIds.isEmpty()) {
                    targetIds = new ArrayList<>();
                    targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
                }
                for (int i = 0; i < targetIds.size(); i++) {
                    int targetId = targetIds.get(i);
                    if (targetId == mindElementData.id) {
                        boolean bottomNode = isBottomNode(targetId, targetIds);
                        if (bottomNode) {
                            int encircleHeight = encircleMindElementDataDict.get(id).lineContent.padding + EncircleNodesPointsCalculation.space;
                            return encircleHeight;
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
    protected int getSiblingsNodesHeight(List<MindElementData> siblingsNodesData) {
        if (siblingsNodesData.size() == 0) {
            return 0;
        }
        int siblingsNodesHeight = 0;

        siblingsNodesHeight = getTreeHeight(getNodeById(siblingsNodesData.get(0).id));
        if (siblingsNodesData.size() > 1) {
            for (int i = 1; i < siblingsNodesData.size(); i++) {
                MindElementData mindElementData = siblingsNodesData.get(i);
                if (mindElementData.isHidden) {
                    continue;
                }
                siblingsNodesHeight += getTreeHeight(getNodeById(mindElementData.id));
                siblingsNodesHeight += (mindElementData.type == MindElementType.SON_SUBJECT) ? SonNodeVerticalSpacee : NodeVerticalSpacee;
            }
        }
        return siblingsNodesHeight;
    }


    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }
}
