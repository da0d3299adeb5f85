/*
 * Lays out a mind map tree in which children sit above their parent and each row of siblings is
 * spread horizontally around the parent's middle. onLayout clears the two width caches and places
 * the root, centering it on screen when needed. It then walks the tree through
 * setNodeElementsPoint, which calls setDataPoint for each node's position and setElementLine for
 * its connector. After that it positions generalization elements and their brace lines, then
 * encircles and float explanations. Widths are measured as a left half and a right half around
 * each node's middle and cached by node id for one pass; subtrees with another layout type are
 * measured by delegating to that layout. Vertical placement subtracts heights and spacings from
 * the parent's y, so y decreases going up the tree.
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
 * 上布局
 */
public class TopLayout extends BaseLayout {
    //按节点ID缓存的左右宽度
    public Map<Integer, Integer> dataLeftWidthMap = new HashMap<>();
    /**
     * Right-side counterpart of dataLeftWidthMap, filled by getTreeRightWidth. Both maps hold
     * values for one layout pass only and are cleared in onLayout and initConfig, so cached widths
     * never outlive a change to the tree.
     */
    public Map<Integer, Integer> dataRightWidthMap = new HashMap<>();

    /**
     * Returns the tallest float explain height among the children of the node passed in.
     * setDataPoint passes the parent of the node being placed, so the result covers the parent's
     * own children. A child is then raised by this amount so it clears every float explain in that
     * row, not just its own.
     */
    private int getBrotherNodeFloatExplainMaxHeight(LineMindTypeNode lineMindTypeNode) {
        LineMindTypeNode parentNode = getNodeById(lineMindTypeNode.value.parentNodeId);
        // A node with no parent, such as the root, contributes no float explain height.
        if (parentNode.isEmpty()) {
            return 0;
        }

        int floatExplainNodesMaxHeight = 0;
        // Children of a form-layout parent are not measured, so such a parent always yields 0.
        if (parentNode.value.layout != NodeLayoutType.LAYOUT_FORM) {
            for (LineMindTypeNode node : parentNode.children) {
                int nodeFloatExplainHeight = getNodeFloatExplainHeight(node);
                floatExplainNodesMaxHeight = Math.max(nodeFloatExplainHeight, floatExplainNodesMaxHeight);
            }
        }
        return floatExplainNodesMaxHeight;
    }

    /**
     * 设置数据区域
     */
    private void setDataPoint(MindElementData mindElementData, boolean isUp) {
        // Hidden nodes, and nodes for which isLayout reports true, are skipped entirely: no
        // position change and no connector update.
        if (mindElementData.isHidden || isLayout(mindElementData)) {
            return;
        }
        LineMindTypeNode nodeById = getNodeById(mindElementData.id);
        // The node is pushed before the root check below, so the root is also registered even
        // though it is not moved here.
        pushCurrentLayoutNode(nodeById);
        LineMindTypeNode fatherNode = getNodeById(mindElementData.parentNodeId);
        MindElementData fatherDaat = fatherNode.value;
        // The sibling list is used both to find this node's index and, for the first sibling, to
        // measure the whole row.
        List<MindElementData> nodesMindElementData = getSiblingsMindElementDataById(mindElementData.id);
        //根节点判断
        if (mindElementData.id == rootTreeNode.value.id) {
            return;
        }
        int index = getNodeInNodesPosition(nodesMindElementData, mindElementData);
        // Spacing depends on the node's own type: SON_SUBJECT nodes use the son spacing and all
        // other types use the subject spacing.
        int nodeHorizontalSpacee = mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
        //第二个节点开始，基于前一个节点给节点X赋值
        if (index > 0) {
            LineMindTypeNode leftNode = getNodeById(nodesMindElementData.get(index - 1).id);
            MindElementData currentMind = nodeById.value;
            // A node with a non-positive x or y is given a fixed positive position first, so the
            // rect measurement and the shift computed below start from a definite point.
            if (currentMind.x <= 0 || currentMind.y <= 0) {
                currentMind.x = 10000;
                currentMind.y = 10000;
            }
            // The position before the update is kept so that the shift applied to this node can
            // afterwards be passed to resetLayoutData for the layout returned by resetNodeLayout.
            int oldX = currentMind.x;
            int oldY = currentMind.y;
            BaseLayout currentLayout = resetNodeLayout(nodeById);
            NodesRectCalculation rectCalculation = new NodesRectCalculation();
            Rect rect = rectCalculation.calcule(nodeById);
            // The expression rect.width() - (rect.right - x) equals x - rect.left, the gap from
            // the rect's left edge to the node's x. For example, a rect from 80 to 300 with x at
            // 120 gives 220 - 180 = 40.
            int nodeRadius = rect.width() - (rect.right - nodeById.value.x);
            mindElementData.x = nodeRadius + new NodesRectCalculation().calcule(leftNode).right + nodeHorizontalSpacee;
            if (mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
                // For a form node, y is the node's top-left corner of the whole form tree, so the
                // full tree height and the spacing are subtracted from the parent's top. The
                // form's bottom then lands one spacing above the parent.
                mindElementData.y = fatherDaat.y - getTreeHeight(nodeById) - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
            } else {
                // For any other layout, the node's bottom is placed above the parent's top by the
                // row's largest float explain height plus the vertical spacing.
                mindElementData.y = fatherDaat.y - getBrotherNodeFloatExplainMaxHeight(fatherNode) - mindElementData.height - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
            }
            // When a SUBJECT node's group line is thickened and the global line layout is one of
            // the three right-angle types, the node is raised by an extra 3.5 times the line
            // width, converted from dp. getTreeHeight adds the same amount to its spacing, so
            // measured heights and actual placement agree.
            MindElementData groupLine = getLineData(nodeById);
            if (nodeById.value.type == MindElementType.SUBJECT && !groupLine.isEmpty()) {
                LineElementContent groupLineContent = groupLine.lineContent;
                if (groupLineContent != null && groupLineContent.lineThicken) {
                    if (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE) {
                        mindElementData.y -= AppUiUtils.dpToPx(groupLineContent.lineWidth * 3.5f);
                    }
                }
            }
            // These deltas are the shift of currentMind since its old position was recorded.
            // resetLayoutData receives them together with the layout from resetNodeLayout.
            int x = currentMind.x - oldX;
            int y = currentMind.y - oldY;
            resetLayoutData(currentLayout, nodeById, x, y);
        } else {
            //第一个节点基于父节点给节点X赋值
            int fatherMidleX = fatherDaat.x + fatherDaat.width / 2;
            // nodesWidth is the total row width including spacings between visible siblings, as
            // computed by getSiblingsNodesWidth.
            int nodesWidth = getSiblingsNodesWidth(nodesMindElementData);
            //如果当前节点存多个兄弟节点
            if (nodesMindElementData.size() > 1) {
                LineMindTypeNode first = nodeById;
                LineMindTypeNode last = getNodeById(nodesMindElementData.get(nodesMindElementData.size() - 1).id);
                int first_leftWidth = getTreeLeftWidth(first);
                int last_rightWidth = getTreeRightWidth(last);
                // This centers the span between the first sibling's middle and the last sibling's
                // middle on the parent's middle, so x is the first sibling's middle. Example:
                // nodesWidth 500, first left width 60, last right width 40, father middle 1000
                // gives 1000 - 400 / 2 = 800.
                int x = fatherMidleX - (nodesWidth - first_leftWidth - last_rightWidth) / 2;
                if (mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
                    // For a form node the left width is half its form tree width, so subtracting
                    // it gives the form's left edge.
                    mindElementData.x = x - first_leftWidth;
                    mindElementData.y = fatherDaat.y - getTreeHeight(nodeById) - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                } else {
                    // A plain node's x is its left edge, so half its own width is subtracted from
                    // its middle.
                    mindElementData.x = x - mindElementData.width / 2;
                    mindElementData.y = fatherDaat.y - mindElementData.height - getBrotherNodeFloatExplainMaxHeight(fatherNode) - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                }
                MindElementData groupLine = getLineData(nodeById);
                if (nodeById.value.type == MindElementType.SUBJECT && !groupLine.isEmpty()) {
                    LineElementContent groupLineContent = groupLine.lineContent;
                    if (groupLineContent != null && groupLineContent.lineThicken) {
                        if (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE) {
                            mindElementData.y -= AppUiUtils.dpToPx(groupLineContent.lineWidth * 3.5f);
                        }
                    }
                }
            } else {
                // A lone child is centered directly above the parent, with no neighbor to account
                // for.
                if (mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
                    int treeWidth = getTreeWidth(nodeById);
                    int treeHeight = getTreeHeight(nodeById);
                    // A form child is centered by half its whole tree width and lifted by its full
                    // tree height, so the bottom of the form sits one spacing above the parent.
                    mindElementData.x = fatherMidleX - treeWidth / 2;
                    mindElementData.y = fatherDaat.y - treeHeight - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                } else {
                    mindElementData.x = fatherMidleX - mindElementData.width / 2;
                    mindElementData.y = fatherDaat.y - mindElementData.height - getBrotherNodeFloatExplainMaxHeight(fatherNode) - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                }
                MindElementData groupLine = getLineData(nodeById);
                if (nodeById.value.type == MindElementType.SUBJECT && !groupLine.isEmpty()) {
                    LineElementContent groupLineContent = groupLine.lineContent;
                    if (groupLineContent != null && groupLineContent.lineThicken) {
                        if (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE) {
                            mindElementData.y -= AppUiUtils.dpToPx(groupLineContent.lineWidth * 3.5f);
                        }
                    }
                }
            }
        }
        // Border thickening and then the connector are updated after the final position is known,
        // because the connector geometry is derived from this node's and its parent's coordinates.
        setBorderThicken(nodeById);
        //设置莲线
        setElementLine(nodeById, isUp);
    }

    /**
     * Creates or updates the connector between a node and its parent. The line's rect spans
     * horizontally between the two attachment points and vertically from the child's bottom (or
     * form bottom) down to the parent. Its points are relative to that rect's origin; start is
     * always at the parent end and end at the child end.
     */
    private void setElementLine(LineMindTypeNode nodeById, boolean isUp) {
        MindElementData mindElementData = nodeById.value;
        // Hidden nodes and the root get no connector here.
        if (mindElementData.isHidden || isRootNode(nodeById)) {
            return;
        }
        LineMindTypeNode fatherNode = getNodeById(mindElementData.parentNodeId);
        MindElementData fatherDaat = fatherNode.value;
        // Ordinary nodes get a connector only when their parent uses LAYOUT_TOP, because other
        // layouts draw their own lines. Generalization data skips this check.
        if (!isGeneralizatioData(mindElementData)) {
            if (fatherDaat.isEmpty() || fatherDaat.layout != NodeLayoutType.LAYOUT_TOP) {
                return;
            }
        }
        if (fatherDaat.id == IdGenerator.INVALID_ID) {
            return;
        }
        // getLineData can return a line with INVALID_ID. Its parent id is set before the id check
        // so a new line is already tied to the right parent when registered.
        MindElementData elementLineData = getLineData(nodeById);
        elementLineData.parentNodeId = fatherDaat.id;
        LineLayout nodeLineLayout = getNodeLineLayout(nodeById, elementLineData);
        boolean hasData = false;
        //确定莲接元素不存在则创建新元素
        if (elementLineData.id == IdGenerator.INVALID_ID) {
            // A new line gets an id and is stored both by line id and by node id. hasData marks it
            // so the one-time styling at the end runs only for new lines; existing lines keep
            // their colors and widths.
            hasData = true;
            elementLineData.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(elementLineData.id, elementLineData);
            textElementLineMindElementDataDict.put(nodeById.value.id, elementLineData);
        }
        elementLineData.isHidden = false;
        elementLineData.layout = NodeLayoutType.LAYOUT_TOP;
        // Node types other than SUBJECT and CONTENT_GENERALIZATION get a SON_LINE with curve
        // points. SUBJECT and CONTENT_GENERALIZATION get a LINE in the else branch.
        if (mindElementData.type != MindElementType.SUBJECT && mindElementData.type != MindElementType.CONTENT_GENERALIZATION) {
            int fatherMiddlex = fatherDaat.x + fatherDaat.width / 2;
            int currentNodeMiddlex = mindElementData.x + mindElementData.width / 2;
            elementLineData.type = MindElementType.SON_LINE;
            if (mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
                int treeWidth = getTreeWidth(nodeById);
                int treeHeight = getTreeHeight(nodeById);
                currentNodeMiddlex = mindElementData.x + treeWidth / 2;
                // For a form child the line starts at the bottom of the whole form tree rather
                // than the bottom of the node itself.
                elementLineData.y = mindElementData.y + treeHeight;
            } else {
                elementLineData.y = mindElementData.y + mindElementData.height;
            }
            // The rect's x is the smaller of the two middles and its width is their distance. For
            // example, a father middle of 400 and a child middle of 250 give x 250 and width 150.
            elementLineData.x = fatherMiddlex > currentNodeMiddlex ? currentNodeMiddlex : fatherMiddlex;
            elementLineData.width = fatherMiddlex > currentNodeMiddlex ? fatherMiddlex - currentNodeMiddlex : currentNodeMiddlex - fatherMiddlex;
            // Height runs from the line's top (the child's bottom) to the parent's top.
            elementLineData.height = fatherDaat.y - elementLineData.y;
            Point start;
            Point end;
            // If the parent is to the right, the start is the bottom-right corner of the rect and
            // the end is the top-left corner. Otherwise the start is bottom-left and the end is
            // top-right. Either way the start is at the parent's top and the end at the child's
            // bottom.
            if (fatherMiddlex > currentNodeMiddlex) {
                start = new Point(elementLineData.width, elementLineData.height);
                end = new Point(0, 0);
            } else {
                start = new Point(0, elementLineData.height);
                end = new Point(elementLineData.width, 0);
            }
            LineElementContent lineContent = elementLineData.lineContent;
            if (lineContent == null) {
                // A new son line uses the same point for its curve end and its straight end. An
                // existing one has all three points updated in place, which keeps its other
                // settings.
                lineContent = new LineElementContent(start, end, end, 0x333333, mindElementData.id);
                elementLineData.lineContent = lineContent;
            } else {
                lineContent.setCurveStartPoint(start);
                lineContent.setCurveEndPoint(end);
                lineContent.setStraightEndPoint(end);
            }
            lineContent.lineLayout = nodeLineLayout;
            lineContent.orientation = LineOrientation.TOP;

        } else {
            int fatherMiddlex = fatherDaat.x + fatherDaat.width / 2;
            // With CURVE_LINE_AVERAGE, each child's start point gets its own slot along the
            // parent's width instead of the shared middle. The step is width / (size + 1), capped
            // at 15dp, and the set of slots is centered. Example: width 300, three children, 15dp
            // equal to 45px gives step 75 capped to 45 and startX (300 - 90) / 2 = 105. The child
            // at index 1 starts at x + 150.
            if (nodeLineLayout == LineLayout.CURVE_LINE_AVERAGE) {
                int size = fatherNode.children.size();
                int oneW = fatherDaat.width / (size + 1);
                if (oneW > AppUiUtils.dpToPx(15f)) {
                    oneW = AppUiUtils.dpToPx(15f);
                }
                int startX = (fatherDaat.width - (size - 1) * oneW) / 2;
                for (int i = 0; i < size; i++) {
                    if (fatherNode.children.get(i).value.id == mindElementData.id) {
                        fatherMiddlex = fatherDaat.x + oneW * i + startX;
                        break;
                    }
                }
            } else {
                fatherMiddlex = fatherDaat.x + fatherDaat.width / 2;
            }
            int currentNodeMiddlex = mindElementData.x + mindElementData.width / 2;
            elementLineData.type = MindElementType.LINE;
            if (mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
                int treeWidth = getTreeWidth(nodeById);
                int treeHeight = getTreeHeight(nodeById);
                currentNodeMiddlex = mindElementData.x + treeWidth / 2;
                // The FULL right-angle corner styles extend the line down to the parent's vertical
                // middle instead of its top. That is why half the parent's height is added here.
                if (nodeLineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || nodeLineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                    elementLineData.height = fatherDaat.y + fatherDaat.height / 2 - mindElementData.y - treeHeight;
                } else {
                    elementLineData.height = fatherDaat.y - mindElementData.y - treeHeight;
                }
                // For a form child the line's top is the bottom of the whole form tree, matching
                // the height computed just above.
                elementLineData.y = mindElementData.y + treeHeight;
            } else {
                if (nodeLineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || nodeLineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                    elementLineData.height = fatherDaat.y + fatherDaat.height / 2 - mindElementData.y - mindElementData.height;
                } else {
                    elementLineData.height = fatherDaat.y - mindElementData.y - mindElementData.height;
                }
                elementLineData.y = mindElementData.y + mindElementData.height;
            }
            elementLineData.x = fatherMiddlex > currentNodeMiddlex ? currentNodeMiddlex : fatherMiddlex;
            elementLineData.width = fatherMiddlex > currentNodeMiddlex ? fatherMiddlex - currentNodeMiddlex : currentNodeMiddlex - fatherMiddlex;
            Point start;
            Point end;
            if (fatherMiddlex > currentNodeMiddlex) {
                start = new Point(elementLineData.width, elementLineData.height);
                end = new Point(0, 0);
            } else {
                start = new Point(0, elementLineData.height);
                end = new Point(elementLineData.width, 0);
            }

            // Unlike son lines, subject lines use only start and end points. An existing line has
            // both replaced in place.
            LineElementContent lineContent = elementLineData.lineContent;
            if (lineContent == null) {
                lineContent = new LineElementContent(start, end, 0x333333, mindElementData.id);
                elementLineData.lineContent = lineContent;
            } else {
                lineContent.setStartPoint(start);
                elementLineData.lineContent.setEndPoint(end);
            }
            lineContent.lineLayout = nodeLineLayout;
            lineContent.orientation = LineOrientation.TOP;
        }
        // New lines copy color, width, dash and shadow from a reference line when one exists.
        // Otherwise they take the node's style color and the subject line width.
        if (hasData) {
            {
                LineElementContent lineContent = elementLineData.lineContent;
                MindElementData referenceLineData = getReferenceLine(nodeById.value.id);
                if (!referenceLineData.isEmpty()) {
                    LineElementContent referenceLine = referenceLineData.lineContent;
                    lineContent.color = referenceLine.color;
                    lineContent.lineWidth = referenceLine.lineWidth;
                    lineContent.dottedLine = referenceLine.dottedLine;
                    elementLineData.isShadow = referenceLineData.isShadow;
                } else {
                    lineContent.color = nodeById.value.styleColor;
                    lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
                }
                // A non-empty lineColor palette overrides the color of new LINE connectors,
                // cycling by the child's index under its parent. For example, child index 4 with
                // three colors picks color index 1.
                if (elementLineData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                    for (int i = 0; i < fatherNode.children.size(); i++) {
                        if (fatherNode.children.get(i).value.id == nodeById.value.id) {
                            int size = settingData.lineColor.size();
                            int i1 = i % size;
                            int newColor = settingData.lineColor.get(i1);
                            lineContent.color = newColor;
                            break;
                        }
                    }
                }
            }
            // New lines get an empty border and background, so only the stroke is drawn.
            elementLineData.borderColor = elementLineData.backgroundColor = ThemeColors.EMPTY_COLOR;
            elementLineData.borderWidth = 0f;
        }

        // Line thickening is applied on every call, for both new and existing lines, so it follows
        // the current settings.
        setLineThicken(elementLineData);
    }

    /**
     * Places the root, then lays out the whole tree from it. The root is repositioned only when
     * isUp is false or a root coordinate is -1 or less, and only when the root is a MAIN_SUBJECT.
     */
    private void setElementsPoint(boolean isUp) {
        if (!isUp || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // The canvas is larger than the screen. scopeX and scopeY are the offsets that
                // center the screen area on the canvas; a canvas width of 3000 and screen width of
                // 1000 give scopeX 1000.
                int scopeX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int scopeY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                //根节点居于屏幕中间
                int calculateTop = scopeY + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;
                // The root is then centered within that screen area. With scopeX 1000, screen
                // width 1000 and root width 200, its left edge becomes 1000 + 400 = 1400.
                int calculateLeft = scopeX + (AppUiUtils.getScreenWidth() - rootTreeNode.value.width) / 2;
                rootTreeNode.value.y = calculateTop;
                rootTreeNode.value.x = calculateLeft;
            }
        }
        // initConfig must run before placement because it clears the width caches and sets the
        // spacings that setDataPoint and the width methods read.
        initConfig();
        setNodeElementsPoint(rootTreeNode, isUp);
    }

    /**
     * 设置大括号莲线
     */
    private void setGeneralizationElementLine(LineMindTypeNode lineMindTypeNode, boolean isUp) {
        // Builds the horizontal brace line for a generalization element. The line lies below the
        // element, between the element and its targets, and spans the targets' width centered on
        // the element. Both points sit on the rect's bottom edge, so the line is flat and its rect
        // is GeneralizationLineWidth tall.
        MindElementData mindElementData = lineMindTypeNode.value;
        if (mindElementData.isHidden) {
            return;
        }

        GeneralizationContent generalizationContent = mindElementData.generalizationContent;
        MindElementData generalizationLineMindElementData = getGeneralizationLineData(lineMindTypeNode);
        boolean hasData = false;
        // Only a brace line without an id gets a fresh one. hasData then styles it below.
        if (generalizationLineMindElementData.id == IdGenerator.INVALID_ID) {
            hasData = true;
            generalizationLineMindElementData.id = IdGenerator.shared.getId();
        }

        generalizationLineMindElementData.parentNodeId = mindElementData.id;
        generalizationLineMindElementData.type = MindElementType.LEFTBRACELINE;
        // The line rect starts one GeneralizationSpacing below the element's bottom.
        generalizationLineMindElementData.y = mindElementData.y + Config.GeneralizationSpacing + mindElementData.height;
        // This centers the line on the element. For example, an element at x 500 with width 100
        // and a target width of 300 gives 500 - 100 = 400.
        generalizationLineMindElementData.x = mindElementData.x - (generalizationContent.targetWidth - mindElementData.width) / 2;
        generalizationLineMindElementData.width = generalizationContent.targetWidth;
        generalizationLineMindElementData.height = Config.GeneralizationLineWidth;

        Point start = new Point(0, generalizationLineMindElementData.height);
        Point end = new Point(generalizationLineMindElementData.width, generalizationLineMindElementData.height);
        if (generalizationLineMindElementData.lineContent == null) {
            LineElementContent lineContent = new LineElementContent(start, end, mindElementData.borderColor, mindElementData.id);
            generalizationLineMindElementData.lineContent = lineContent;
        } else {
            generalizationLineMindElementData.lineContent.setStartPoint(start);
            generalizationLineMindElementData.lineContent.setEndPoint(end);
        }
        generalizationLineMindElementData.lineContent.orientation = LineOrientation.TOP;
        // The line is stored on every call. Because its id is fixed once assigned, repeated
        // layouts replace the same entry rather than adding new ones.
        generalizationLineMindElementDataDict.put(generalizationLineMindElementData.id, generalizationLineMindElementData);
        //经过确定大括号是新增的
        if (hasData) {
            generalizationLineMindElementData.backgroundColor = ThemeColors.EMPTY_COLOR;
            generalizationLineMindElementData.borderWidth = 0f;
            generalizationLineMindElementData.borderColor = ThemeColors.EMPTY_COLOR;
            // A new brace line takes the element's border color, or its style color when the
            // border color is empty.
            generalizationLineMindElementData.lineContent.color = mindElementData.borderColor == ThemeColors.EMPTY_COLOR ? mindElementData.styleColor : mindElementData.borderColor;
        }

    }

    /**
     * 设置大括号位置
     */
    private void setGeneralizationElementsPoint(boolean isUp) {
        // Positions each visible generalization that belongs to this layout above the bounding box
        // of its target nodes, then draws its brace line and lays out the generalization's own
        // children. It relies on target positions already being set by setElementsPoint, which is
        // why onLayout calls it afterwards.
        List<LineMindTypeNode> generalizationMindElementDatas = getGeneralizationMindElementDatas();
        for (LineMindTypeNode generalization : generalizationMindElementDatas) {
            if (generalization.value.isHidden || !isIncludeGeneralizationInCurrentLayout(generalization)) {
                continue;
            }
            if (isLayout(generalization.value)) {
                continue;
            }
            MindElementData generalizationMindElement = generalization.value;
            GeneralizationContent generalizationContent = generalizationMindElement.generalizationContent;
            int minTop = 1000000;
            int maxBottom = 0;
            int maxRight = 0;
            int minLeft = 1000000;
            int maxEncircleWidth = 0;
            for (int i = 0; i < generalizationContent.targetIds.size(); i++) {
                LineMindTypeNode nodeById = getNodeById(generalizationContent.targetIds.get(i));
                if (!nodeById.isEmpty() && !nodeById.value.isHidden) {
                    int nodeTop = nodeById.getNodeTop();
                    int nodeBottom = nodeById.getNodeBottom();
                    int nodeRight = nodeById.getNodeRight();
                    int nodeLeft = nodeById.getNodeLeft();
                    if (nodeTop < minTop) {
                        minTop = nodeTop;
                    }
                    if (nodeBottom > maxBottom) {
                        maxBottom = nodeBottom;
                    }
                    if (nodeRight > maxRight) {
                        maxRight = nodeRight;
                    }
                    if (minLeft > nodeLeft) {
                        minLeft = nodeLeft;
                    }
                    // The largest encircle padding among the targets is remembered so the
                    // generalization is raised above any encircle drawn around them.
                    int encircleSpaceAndPadding = getEncircleSpaceAndPadding(nodeById.value);
                    if (encircleSpaceAndPadding > 0) {
                        maxEncircleWidth = Math.max(encircleSpaceAndPadding, maxEncircleWidth);
                    }
                } else {
                    // A missing or hidden target marks the whole generalization hidden. The rest
                    // of this iteration still runs, and the loop-top check skips it on later
                    // passes.
                    generalizationMindElement.isHidden = true;
                }
            }

            // No visible target was found, so there is no box to place the generalization against.
            if (minTop == 1000000 && maxRight == 0) {
                continue;
            }
            generalizationContent.targetHeight = maxBottom - minTop;
            generalizationContent.targetWidth = maxRight - minLeft;
            generalizationMindElement.y = minTop - Config.GeneralizationLineWidth - Config.GeneralizationSpacing * 2 - generalizationMindElement.height - maxEncircleWidth;
            // The element is centered over the targets' horizontal span.
            generalizationMindElement.x = minLeft + (generalizationContent.targetWidth - generalizationMindElement.width) / 2;

            //这里需要注意的是,大括号的位置改变需要重新计算莲线位置
            setGeneralizationElementLine(generalization, isUp);

            // Children of a generalization are laid out only after the generalization's own
            // position is known, since they are placed relative to it.
            for (LineMindTypeNode node : generalization.children) {
                setNodeElementsPoint(node, isUp);
            }
        }
    }

    /**
     * Recursive placement. The node is placed first, because each child's y is derived from its
     * parent's. Children are then visited in list order, which setDataPoint needs so that each
     * sibling can follow the previous one. Nodes with another layout hand their subtree to
     * resetNodeLayout instead of recursing.
     */
    private void setNodeElementsPoint(LineMindTypeNode node, boolean isUp) {
        setDataPoint(node.value, isUp);
        // Leaves stop here, and so do nodes for which isLayout reports true.
        if (node.children.size() == 0 || isLayout(node.value)) {
            return;
        }
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_TOP) {
            for (int i = 0; i < node.children.size(); i++) {
                LineMindTypeNode childMindTypeNode = node.children.get(i);
                setNodeElementsPoint(childMindTypeNode, isUp);
            }
        } else {
            //layout handle
            resetNodeLayout(node);
        }
    }

    /**
     * Recursively gives every descendant its parent's style fill color as background and its style
     * color as border. A zero border width is replaced with the default subject border width from
     * a new LineColorMode.
     */
    private void setSonElementSytle(LineMindTypeNode node) {
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            LineMindTypeNode lineMindTypeNode = node.children.get(i);
            MindElementData mindElementData = lineMindTypeNode.value;
            mindElementData.backgroundColor = node.value.styleFillColor;
            mindElementData.borderColor = node.value.styleColor;
            if (mindElementData.borderWidth == 0) {
                mindElementData.borderWidth = new LineColorMode().subjectBorderWidth;
            }
            setSonElementSytle(lineMindTypeNode);
        }
    }

    /**
     * Scans encircles with a lineContent and an existing parent node for one whose targets include
     * data. For the first such encircle, it returns encircle space plus padding when isTopNode
     * reports data as the edge target, and 0 otherwise. Encircles later in the iteration are not
     * consulted.
     */
    public int getEncircleLeftWidth(MindElementData data) {
        // Returns the padding for the first encircle whose targets include data. An encircle
        // without lineContent is skipped.
        Iterator<Integer> iterator = encircleMindElementDataDict.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            MindElementData mindElementData = encircleMindElementDataDict.get(key);
            if (mindElementData.lineContent == null) {
                continue;
            }
            LineMindTypeNode nodeById = getNodeById(mindElementData.parentNodeId);
            if (nodeById.isEmpty()) {
                continue;
            }
            List<Integer> targetIds = new ArrayList<>();
            LineElementContent lineContent = mindElementData.lineContent;
            if (lineContent != null) {
                targetIds = lineContent.targetIds;
            }
            // When the encircle has no targets, it falls back to targetId, else to its parent id.
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(mindElementData.lineContent.targetId > -1 ? mindElementData.lineContent.targetId : mindElementData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                if (targetIds.get(i) == data.id) {
                    boolean isLeft = isTopNode(targetIds.get(i), targetIds);
                    if (isLeft) {
                        return EncircleNodesPointsCalculation.space + mindElementData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Mirror of getEncircleLeftWidth for the other side. It returns space plus padding only when
     * isBottomNode reports data as the edge target of the first encircle that contains it, and 0
     * otherwise.
     */
    public int getEncircleRigthWidth(MindElementData data) {
        Iterator<Integer> iterator = encircleMindElementDataDict.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            MindElementData mindElementData = encircleMindElementDataDict.get(key);
            if (mindElementData.lineContent == null) {
                continue;
            }
            LineMindTypeNode nodeById = getNodeById(mindElementData.parentNodeId);
            if (nodeById.isEmpty()) {
                continue;
            }
            List<Integer> targetIds = new ArrayList<>();
            LineElementContent lineContent = mindElementData.lineContent;
            if (lineContent != null) {
                targetIds = lineContent.targetIds;
            }
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(mindElementData.lineContent.targetId > -1 ? mindElementData.lineContent.targetId : mindElementData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                if (targetIds.get(i) == data.id) {
                    boolean isRight = isBottomNode(targetIds.get(i), targetIds);
                    if (isRight) {
                        return EncircleNodesPointsCalculation.space + mindElementData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * 获取兄弟节点的总宽度
     *
     * @param nodes 兄弟节点
     * @return 兄弟节点的总宽度
     */
    @Override
    protected int getSiblingsNodesWidth(List<MindElementData> nodes) {
        // An empty list has no width.
        if (nodes.size() == 0) {
            return 0;
        }
        LineMindTypeNode firstNode = getNodeById(nodes.get(0).id);
        // The first node's tree width is always added. getTreeWidth returns 0 for a hidden node,
        // so a hidden first node adds nothing.
        int width = getTreeWidth(firstNode);
        if (nodes.size() > 1) {
            for (int i = 1; i < nodes.size(); i++) {
                MindElementData mindElementData = nodes.get(i);
                // Each later visible node adds its tree width plus a spacing chosen by its own
                // type. Hidden ones add nothing, not even spacing. Example: widths 100, 120 and 80
                // with spacing 20 give 100 + 140 + 100 = 340.
                if (!mindElementData.isHidden) {
                    int nodeHorizontalSpacee = mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                    width += getTreeWidth(getNodeById(mindElementData.id)) + nodeHorizontalSpacee;
                }
            }
        }
        return width;
    }


    /**
     * 获取布局高度
     *
     * @param lineMindTypeNode 主干节点
     * @return 主干节点布局的总高度
     */
    @Override
    public int getTreeHeight(LineMindTypeNode lineMindTypeNode) {
        MindElementData mindNode = lineMindTypeNode.value;

        // Invalid or hidden nodes take no height.
        if (mindNode.id == IdGenerator.INVALID_ID || mindNode.isHidden) {
            return 0;
        }

        if (isRootNode(lineMindTypeNode) || lineMindTypeNode.value.layout == NodeLayoutType.LAYOUT_TOP) {
            int nodeHeight = BaseLayout.getNodeHeight(lineMindTypeNode.value);
            int nodeGeneralizationHeight = getNodeGeneralizationHeight(lineMindTypeNode);
            // A generalization adds its own height plus the brace line and one spacing on each
            // side, matching the stacking in setGeneralizationElementsPoint.
            int generalizationHeigh = nodeGeneralizationHeight > 0 ? nodeGeneralizationHeight + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 : 0;
            int currentNodeHeight = nodeHeight + generalizationHeigh;

            int childrenMaxHeight = 0;
            for (LineMindTypeNode lineMindTypeNode1 : lineMindTypeNode.children) {
                int spacee = lineMindTypeNode1.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;
                MindElementData groupLine = getLineData(lineMindTypeNode1);
                // The same extra lift used in setDataPoint for thickened right-angle subject lines
                // is added here, so a row's measured height matches its placed height.
                if (lineMindTypeNode1.value.type == MindElementType.SUBJECT && !groupLine.isEmpty()) {
                    LineElementContent groupLineContent = groupLine.lineContent;
                    if (groupLineContent != null && groupLineContent.lineThicken) {
                        if (globalLayout == LineLayout.RIGHT_ANGLE_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_LINE || globalLayout == LineLayout.RIGHT_ANGLE_CORNER_ARROW_LINE) {
                            spacee += AppUiUtils.dpToPx(groupLineContent.lineWidth * 3.5f);
                        }
                    }
                }

                // A leaf's column is its own height, its generalization band and the spacing.
                // Hidden leaves are skipped.
                if (lineMindTypeNode1.children.isEmpty()) {
                    MindElementData mindElementData = lineMindTypeNode1.value;
                    if (mindElementData.isHidden) {
                        continue;
                    }
                    //数据节点
                    int nodeHeight1 = BaseLayout.getNodeHeight(mindElementData);
                    int nodeGeneralizationHeight1 = getNodeGeneralizationHeight(lineMindTypeNode1);
                    int generalizationHeight1 = nodeGeneralizationHeight1 > 0 ? nodeGeneralizationHeight1 + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 : 0;
                    int childHeight = nodeHeight1 + generalizationHeight1 + spacee;
                    childrenMaxHeight = childHeight > childrenMaxHeight ? childHeight : childrenMaxHeight;
                } else {
                    int childTreeHeight = getTreeHeight(lineMindTypeNode1) + spacee;
                    if (childTreeHeight > childrenMaxHeight) {
                        childrenMaxHeight = childTreeHeight;
                    }
                }

            }
            return currentNodeHeight + childrenMaxHeight;
        } else {
            // The delegate's cached data is cleared after measuring, so the next measurement
            // starts fresh.
            BaseLayout nodelayout = getNodeLayout(lineMindTypeNode);
            int treeHeight = nodelayout.getTreeHeight(lineMindTypeNode);
            nodelayout.clearDatas();
            return treeHeight;
        }
    }


    /**
     * 计算主干左侧的宽度
     *
     * @param node     主干节点
     * @return 左侧宽度
     */
    public int getTreeLeftWidth(LineMindTypeNode node) {
        if (dataLeftWidthMap.containsKey(node.value.id)) {
            return dataLeftWidthMap.get(node.value.id);
        }
        MindElementData nodeData = node.value;
        // Invalid and hidden nodes return 0 and are not cached.
        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }
        // A root node whose child count differs from rootTreeNode's is re-fetched by id, so the
        // measurement uses the current tree's children.
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }
        int leftWidth = node.value.width / 2;

        LineMindTypeNode generalizationNode = getNodeGeneralization(node);
        if (!generalizationNode.isEmpty()) {
            List<Integer> list = generalizationNode.value.generalizationContent.targetIds;
            if (!list.isEmpty()) {
                int length = list.get(0);
                int currentHeight = node.value.id;
            }
        }
        // A leaf, or a node whose first child is hidden, has a left width of half its own width.
        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataLeftWidthMap.put(node.value.id, leftWidth);
            return leftWidth;
        }
        // For a node with another layout, the left width comes from that layout. A left-leaning
        // tree extends its full width minus half the node, when that width exceeds the node. A
        // left-right tree uses its left part the same way. A form takes half its width. Other
        // layout types keep half the node width.
        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_TOP) {
            if (!node.children.isEmpty() && !node.children.get(0).value.isHidden) {
                if (node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                    BaseLayout nodelayout = getNodeLayout(node);
                    int result = nodelayout.getTreeWidth(node);
                    if (result > node.value.width) {
                        leftWidth = result - node.value.width / 2;
                    }
                } else if (node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                    TreeTopLeftRightLayout highTopLayout = (TreeTopLeftRightLayout) getNodeLayout(node);
                    int resutlLeftWidth = highTopLayout.getLeftTreeWidth(node);
                    if (resutlLeftWidth > node.value.width) {
                        leftWidth = resutlLeftWidth - node.value.width / 2;
                    }
                } else if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                    BaseLayout form_Layout = getNodeLayout(node);
                    leftWidth = form_Layout.getTreeWidth(node) / 2;
                }
                dataLeftWidthMap.put(node.value.id, leftWidth);
                return leftWidth;
            }
        }

        int childrenSize = node.children.size();
        int firstLeftWidth = getTreeLeftWidth(node.children.get(0));
        // A single child is centered directly above the node, so the wider of the two left halves
        // wins.
        if (childrenSize == 1) {
            int maxWidth = Math.max(leftWidth, firstLeftWidth);
            dataLeftWidthMap.put(node.value.id, maxWidth);
            return maxWidth;
        }
        int allChildrenWidth = 0;
        for (int i = 0; i < childrenSize; i++) {
            LineMindTypeNode childNode = node.children.get(i);
            int nodeHorizontalSpacee = 0;
            allChildrenWidth += getTreeWidth(childNode);
            if (i < childrenSize - 1) {
                nodeHorizontalSpacee = childNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                allChildrenWidth += nodeHorizontalSpacee;
            }
        }
        int lastRightWidth = getTreeRightWidth(node.children.get(childrenSize - 1));
        // The row is centered so that the midpoint between the first and last children's middles
        // lines up with the parent's middle. The left extent is half that middle-to-middle span
        // plus the first child's left width. Example: row 500, first left 60, last right 40 gives
        // 400 / 2 + 60 = 260.
        int x = (allChildrenWidth - firstLeftWidth - lastRightWidth) / 2 + firstLeftWidth;
        // The node itself may be wider than its children's row, so its own half width is the
        // minimum.
        int maxWidth = Math.max(x, leftWidth);
        dataLeftWidthMap.put(node.value.id, maxWidth);
        return maxWidth;

    }

    /**
     * 计算主干右侧的宽度
     *
     * @param node     主干节点
     * @return 右侧宽度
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
        int rightWidth = node.value.width / 2;

        LineMindTypeNode generalizationNode = getNodeGeneralization(node);
        if (!generalizationNode.isEmpty()) {
            List<Integer> list = generalizationNode.value.generalizationContent.targetIds;
            if (!list.isEmpty()) {
                int length = list.get(0);
                int currentHeight = node.value.id;
            }
        }
        if (node.children.isEmpty() || node.children.get(0).value.isHidden) {
            dataRightWidthMap.put(node.value.id, rightWidth);
            return rightWidth;
        }

        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_TOP) {
            if (!node.children.isEmpty() && !node.children.get(0).value.isHidden) {
                // Only a right-leaning tree, a left-right tree or a form widen the right side.
                // Other layout types keep half the node width.
                if (node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                    BaseLayout tree_layout = getNodeLayout(node);
                    int result = tree_layout.getTreeWidth(node);
                    if (result > node.value.width) {
                        rightWidth = result - node.value.width / 2;
                    }

                } else if (node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                    TreeTopLeftRightLayout highTopLayout = (TreeTopLeftRightLayout) getNodeLayout(node);
                    int resutlRightWidth = highTopLayout.getRightTreeWidth(node);
                    if (resutlRightWidth > node.value.width) {
                        rightWidth = resutlRightWidth - node.value.width / 2;
                    }
                } else if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                    BaseLayout form_Layout = getNodeLayout(node);
                    rightWidth = form_Layout.getTreeWidth(node) / 2;

                }
                dataRightWidthMap.put(node.value.id, rightWidth);
                return rightWidth;
            }
        }
        int childrenSize = node.children.size();
        int firstLeftWidth = getTreeLeftWidth(node.children.get(0));
        int firstRightWidth = getTreeRightWidth(node.children.get(0));
        // With one child, the wider of the node's right half and the child's right width is used.
        if (childrenSize == 1) {
            int maxWidth = Math.max(rightWidth, firstRightWidth);
            dataRightWidthMap.put(node.value.id, maxWidth);
            return maxWidth;
        }
        int allChildrenWidth = 0;
        for (int i = 0; i < childrenSize; i++) {
            LineMindTypeNode childNode = node.children.get(i);
            int nodeHorizontalSpacee = 0;
            allChildrenWidth += getTreeWidth(childNode);
            if (i < childrenSize - 1) {
                nodeHorizontalSpacee = childNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                allChildrenWidth += nodeHorizontalSpacee;
            }
        }
        int lastRightWidth = getTreeRightWidth(node.children.get(childrenSize - 1));
        // Same centering as the left side, but the last child's right width is added. Continuing
        // the example: 400 / 2 + 40 = 240, and 260 + 240 equals the row width of 500.
        int x = (allChildrenWidth - firstLeftWidth - lastRightWidth) / 2 + lastRightWidth;
        int maxWidth = Math.max(x, rightWidth);
        dataRightWidthMap.put(node.value.id, maxWidth);
        return maxWidth;
    }

    /**
     * The reType flag has no effect here; the call always uses the one-argument measurement.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean reType) {
        return getTreeWidth(node);
    }

    /**
     * Resets per-pass state and derives spacings from the Config base values, adding the subject
     * line width to the subject vertical spacing. With CURVE_LINE_AVERAGE the base vertical
     * spacing is scaled by integer 3/2 before the line width is added, so 30 becomes 45 and 31
     * also becomes 45.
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
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.BottomLayoutNodeVerticalSpacee / 2 * 3 + getSubjectLineWidth());
        } else {
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.BottomLayoutNodeVerticalSpacee + getSubjectLineWidth());
        }

    }

    /**
     * The order matters. Caches are cleared so widths are recomputed, nodes and connectors are
     * placed, the root form line is handled, and generalizations are placed from the node
     * positions. Encircles and float explanations come last because they depend on everything
     * above.
     */
    @Override
    public void onLayout(boolean isUp) {
        dataLeftWidthMap.clear();
        dataRightWidthMap.clear();
        //设置元素的位置
        setElementsPoint(isUp);
        hideRootFormLine();
        setGeneralizationElementsPoint(isUp);
        setEncirclePoint();
        setFloatExplainPoint(isUp);
    }

    /**
     * 获取布局宽度
     *
     * @param lineMindTypeNode 主干节点
     * @return 主干节点布局的总宽度
     */
    @Override
    public int getTreeWidth(LineMindTypeNode lineMindTypeNode) {
        MindElementData mindNode = lineMindTypeNode.value;
        if (mindNode.id == IdGenerator.INVALID_ID || mindNode.isHidden) {
            return 0;
        }
        if (isRootNode(lineMindTypeNode) || lineMindTypeNode.value.layout == NodeLayoutType.LAYOUT_TOP) {
            int treeLeftWidth = getTreeLeftWidth(lineMindTypeNode);
            int treeRightWidth = getTreeRightWidth(lineMindTypeNode);
            return treeLeftWidth + treeRightWidth;
        } else {
            BaseLayout nodelayout = getNodeLayout(lineMindTypeNode);
            int treeWidth = nodelayout.getTreeWidth(lineMindTypeNode, true);
            nodelayout.clearDatas();
            return treeWidth;
        }
    }
}
