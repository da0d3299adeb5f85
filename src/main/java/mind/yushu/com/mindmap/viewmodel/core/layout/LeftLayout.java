/*
 * Positions a mind-map tree that grows to the left of its root: each child is placed left of its
 * parent, and each group of siblings is centred vertically on the parent's anchor line. Subtree
 * heights are split into a part above and a part below each node's anchor, and each part is cached
 * per node id in dataTopHeightMap, dataBottomHeightMap and dataHeightMap. Branches with another
 * layout type are measured and placed by the layout returned from getNodeLayout, which is cleared
 * after each use. onLayout runs node positions first, then connecting lines, then generalization
 * brace lines, encircles and float explains, because each later step reads the coordinates set by
 * the earlier ones.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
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
 * Left-growing layout; also used with isFromLeftRightLayout set, which changes how first-level
 * nodes and their lines are handled.
 */
public class LeftLayout extends BaseLayout {

    /**
     * When true, setDataPoint keeps the coordinates of free-layout SUBJECT nodes that were moved
     * by hand, and getSubjectNodeLineSpace uses half the root width as its CURVE_LINE_2 base
     * instead of two thirds.
     */
    public boolean isFromLeftRightLayout = false;

    /**
     * Builds or updates the vertical brace line of one generalization node, places it just right
     * of that node, and registers it in generalizationLineMindElementDataDict. Style is copied in
     * order from a reference line, then from the first target's connecting line, then from the
     * first target node itself.
     */
    private void setGeneralizationElementLine(LineMindTypeNode nodeData, boolean isUseOldPonit) {
        MindElementData mindElementData = nodeData.value;
        GeneralizationContent generalizationContent = mindElementData.generalizationContent;

        MindElementData segmentLineMindElementData = getGeneralizationLineData(nodeData);
        // A line gets a fresh id only when it has none yet. Its colour, width and
        // shadow are set only in that case, so styles on existing lines are kept.
        boolean isNew = segmentLineMindElementData.id == IdGenerator.INVALID_ID;
        if (isNew) {
            //如果是新增
            segmentLineMindElementData.id = IdGenerator.shared.getId();
        }
        segmentLineMindElementData.parentNodeId = mindElementData.id;
        segmentLineMindElementData.type = MindElementType.LEFTBRACELINE;
        // Centres the line on the generalization node, e.g. node y 200, height 40, targetHeight
        // 120 gives line y 200 + 20 - 60 = 160, spanning 160 to 280.
        segmentLineMindElementData.y = mindElementData.y + mindElementData.height / 2 - generalizationContent.targetHeight / 2;
        // One GeneralizationSpacing right of the node; setGeneralizationElementsPoint leaves a
        // second spacing between the line and the targets.
        segmentLineMindElementData.x = mindElementData.x + mindElementData.width + Config.GeneralizationSpacing;
        segmentLineMindElementData.width = Config.GeneralizationLineWidth;
        segmentLineMindElementData.height = generalizationContent.targetHeight;

        // The first target only supplies the fallback style below when no reference line exists.
        LineMindTypeNode targetNode = getNodeById(nodeData.value.generalizationContent.targetIds.get(0));
        Point startPoint = new Point(0, 0);
        // Points are relative to the line's own box, so the line runs straight down its full
        // height.
        Point endPoint = new Point(0, segmentLineMindElementData.height);
        // An existing lineContent is kept and only its end points moved, so a colour or width set
        // on it earlier survives a relayout.
        if (segmentLineMindElementData.lineContent == null) {
            segmentLineMindElementData.lineContent = new LineElementContent(startPoint, endPoint, mindElementData.borderColor, mindElementData.id);
        } else {
            segmentLineMindElementData.lineContent.setStartPoint(startPoint);
            segmentLineMindElementData.lineContent.setEndPoint(endPoint);
        }
        segmentLineMindElementData.lineContent.orientation = LineOrientation.LEFT;

        // Keyed by the line id, so later layouts overwrite the same entry instead of adding one.
        generalizationLineMindElementDataDict.put(segmentLineMindElementData.id, segmentLineMindElementData);
        if (isNew) {
            // The box of the line gets no fill or border; colour and width are set on lineContent
            // instead.
            segmentLineMindElementData.backgroundColor = ThemeColors.TRANSPARENT;
            segmentLineMindElementData.borderWidth = 0f;
            segmentLineMindElementData.borderColor = ThemeColors.TRANSPARENT;
            MindElementData referenceLineMindElementData = getReferenceLine(nodeData.value.id);
            if (!referenceLineMindElementData.isEmpty()) {
                //如果有参照线，直接设置和参照线一样
                segmentLineMindElementData.lineContent.color = referenceLineMindElementData.lineContent.color;
                // A reference width of 0 is replaced by 1.5 so the new line keeps a width.
                segmentLineMindElementData.lineContent.lineWidth = referenceLineMindElementData.lineContent.lineWidth == 0 ? 1.5f : referenceLineMindElementData.lineContent.lineWidth;
                segmentLineMindElementData.isShadow = referenceLineMindElementData.isShadow;
            } else {
                MindElementData lineMindElementData = getLineData(targetNode);
                // No connecting line on the target: width is its border width or 1.5, colour is
                // its border colour, or its background when the border is transparent, or
                // DEFAULT_LINE_COLOR when both are transparent.
                if (lineMindElementData.isEmpty()) {
                    //根节点的子节点使用自己节点的颜色
                    segmentLineMindElementData.lineContent.lineWidth = targetNode.value.borderWidth != 0 ? targetNode.value.borderWidth : 1.5f;
                    int colorValue = targetNode.value.borderColor == ThemeColors.TRANSPARENT ? targetNode.value.backgroundColor : targetNode.value.borderColor;
                    segmentLineMindElementData.lineContent.color = colorValue == ThemeColors.TRANSPARENT ? ThemeColors.DEFAULT_LINE_COLOR : colorValue;
                } else {
                    // Otherwise the brace matches the width and colour of the first target's own
                    // connecting line.
                    segmentLineMindElementData.lineContent.lineWidth = lineMindElementData.lineContent.lineWidth;
                    segmentLineMindElementData.lineContent.color = lineMindElementData.lineContent.color;
                }
            }
        }
    }

    /**
     * 设置发散节点的坐标
     *
     * @param isUseOldPonit 是否使用旧的数据，如果false代表是全部布局
     */
    private void setGeneralizationElementsPoint(boolean isUseOldPonit) {
        // Each visible generalization that belongs to this layout and is not already handled by
        // isLayout is placed from the bounds of its targets.
        for (LineMindTypeNode nodeData : getGeneralizationMindElementDatas()) {
            if (!nodeData.value.isHidden && isIncludeGeneralizationInCurrentLayout(nodeData)) {
                boolean isLayout = isLayout(nodeData.value);
                if (isLayout)
                    continue;

                MindElementData mindElementData = nodeData.value;
                GeneralizationContent generalizationContent = mindElementData.generalizationContent;
                // Sentinels: the min values start high and the max values at 0 so the first
                // measured target replaces them; they stay unchanged if every target is missing or
                // hidden.
                int minTop = 1000000;
                int minLeft = 1000000;
                int maxWidth = 0;
                int maxHeight = 0;
                int maxEncircleSpace = 0;
                for (int i = 0; i < generalizationContent.targetIds.size(); i++) {
                    LineMindTypeNode targetNode = getNodeById(generalizationContent.targetIds.get(i));
                    // A missing or hidden target marks the generalization hidden, but the loop
                    // still measures the remaining targets.
                    if (targetNode.isEmpty() || targetNode.value.isHidden) {
                        mindElementData.isHidden = true;
                        continue;
                    }
                    //计算节点上下左右坐标
                    int right = targetNode.getNodeLeft();
                    int top = targetNode.getNodeTop();
                    int bottom = targetNode.getNodeBottom();
                    int left = targetNode.getNodeRight();

                    if (minLeft > right) {
                        minLeft = right;
                    }
                    if (minTop > top) {
                        minTop = top;
                    }
                    if (maxHeight < bottom) {
                        maxHeight = bottom;
                    }
                    if (maxWidth < left) {
                        maxWidth = left;
                    }
                    // The widest encircle around any target pushes the generalization further left
                    // so it clears that encircle.
                    int encircleEncircleSpace = getEncircleSpaceAndPadding(targetNode.value);
                    if (encircleEncircleSpace > 0) {
                        maxEncircleSpace = Math.max(encircleEncircleSpace, maxEncircleSpace);
                    }
                }
                // Skipped when no target was measured, because both sentinels are still in place
                // then.
                if (minTop != 1000000 || maxWidth != 0) {
                    // maxHeight is the lowest bottom edge, so targetHeight is the full vertical
                    // span of the targets.
                    generalizationContent.targetHeight = maxHeight - minTop;
                    // Centres the node on the span, e.g. minTop 100, maxHeight 300, height 40
                    // gives y 50 + 150 - 20 = 180, centre 200; halving each term first can lose
                    // one pixel on odd values.
                    mindElementData.y = (minTop / 2 + maxHeight / 2) - mindElementData.height / 2;
                    // Leaves, from the right: the encircle space, a spacing, the brace line, a
                    // spacing, then the node. With minLeft 500, width 100 and no encircle, x is
                    // 400 - GeneralizationLineWidth - 2 * GeneralizationSpacing.
                    mindElementData.x = minLeft - mindElementData.width - Config.GeneralizationLineWidth - (Config.GeneralizationSpacing * 2) - maxEncircleSpace;
                    setGeneralizationElementLine(nodeData, isUseOldPonit);

                    // All positions under the generalization are set before any of its lines,
                    // because lines read the final node coordinates.
                    for (LineMindTypeNode subSegmentNode : nodeData.children) {
                        setNodeElementsPoint(subSegmentNode, isUseOldPonit);
                    }
                    for (LineMindTypeNode subSegmentNode : nodeData.children) {
                        setNodeElementsLinePoint(subSegmentNode, isUseOldPonit);
                    }
                }
            }
        }
    }

    /**
     * 获取下方包围框在当前节点向下延伸的高度
     */
    public int getEncircleBottomHeight(MindElementData child) {
        // Returns how far the encircle holding child reaches below it: space plus padding when
        // child is the bottom node of that encircle, else 0. Only the first encircle in the
        // dictionary's iteration whose target list contains child is used.
        for (Integer i : encircleMindElementDataDict.keySet()) {
            MindElementData encircleMindElementData = encircleMindElementDataDict.get(i);
            // An encircle without lineContent is skipped.
            if (encircleMindElementData.lineContent == null) {
                continue;
            }
            // Encircles whose owner node no longer exists are ignored.
            LineMindTypeNode parentNode = getNodeById(encircleMindElementData.parentNodeId);
            if (parentNode.isEmpty())
                continue;
            // A non-empty targetIds is read through the stored list itself; it is only read here.
            List<Integer> targetIds = new ArrayList<>();
            if (encircleMindElementData.lineContent != null) {
                targetIds = encircleMindElementData.lineContent.targetIds;
            }
            // With no target list, the encircle covers a single node: targetId when it is above
            // -1, otherwise the owner node; a new list is built so the stored content is not
            // changed.
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(encircleMindElementData.lineContent.targetId > -1 ? encircleMindElementData.lineContent.targetId : encircleMindElementData.parentNodeId);
            }
            for (int j = 0; j < targetIds.size(); j++) {
                int targetNodeId = targetIds.get(j);
                if (targetNodeId == child.id) {
                    boolean isBottomNode = isBottomNode(targetNodeId, targetIds);
                    // Example: space 10 and padding 6 add 16 below the bottom node; nodes inside
                    // the encircle add nothing.
                    return isBottomNode ? EncircleNodesPointsCalculation.space + encircleMindElementData.lineContent.padding : 0;
                }
            }
        }
        return 0;
    }

    /**
     * 获取包围框在当前节点向上延伸的高度
     */
    public int getEncircleTopHeight(MindElementData child) {
        // Mirror of getEncircleBottomHeight for the top node of an encircle, which also reserves
        // room for the encircle's text height when it has text.
        for (Integer i : encircleMindElementDataDict.keySet()) {
            MindElementData encircleMindElementData = encircleMindElementDataDict.get(i);
            if (encircleMindElementData.lineContent == null) {
                continue;
            }
            LineMindTypeNode parentNode = getNodeById(encircleMindElementData.parentNodeId);
            if (parentNode.isEmpty())
                continue;
            List<Integer> targetIds = new ArrayList<>();
            if (encircleMindElementData.lineContent != null) {
                targetIds = encircleMindElementData.lineContent.targetIds;
            }
            if (targetIds.isEmpty()) {
                targetIds = new ArrayList<>();
                targetIds.add(encircleMindElementData.lineContent.targetId > -1 ? encircleMindElementData.lineContent.targetId : encircleMindElementData.parentNodeId);
            }
            for (int j = 0; j < targetIds.size(); j++) {
                int targetNodeId = targetIds.get(j);
                if (targetNodeId == child.id) {
                    boolean isTopNode = isTopNode(targetNodeId, targetIds);
                    // Example: space 10, text height 24 and padding 6 add 40 above the top node.
                    return isTopNode ? EncircleNodesPointsCalculation.space + (encircleMindElementData.lineContent.isContainText() ? encircleMindElementData.lineContent.textContent.height : 0)
                            + encircleMindElementData.lineContent.padding : 0;
                }
            }
        }
        return 0;
    }

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        // Float explains in this layout use a bottom-oriented line.
        return LineOrientation.BOTTOM;
    }

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_LEFT;
    }

    /**
     * Returns a new list of the parent's children sorted by y from top to bottom; the parent's own
     * list is not reordered, and children with equal y keep their order because the sort is
     * stable.
     */
    public List<LineMindTypeNode> getNodeOrdreChildByVertical(LineMindTypeNode parentNode) {
        List<LineMindTypeNode> childs = new ArrayList<>();
        // An empty node or a node without children gives an empty list.
        if (parentNode.isEmpty() || parentNode.children.isEmpty())
            return childs;

        for (LineMindTypeNode child : parentNode.children) {
            childs.add(child);
        }

        Collections.sort(childs, new Comparator<LineMindTypeNode>() {
            @Override
            public int compare(LineMindTypeNode o1, LineMindTypeNode o2) {
                if (o1.value.y == o2.value.y)
                    return 0;
                return o1.value.y < o2.value.y ? -1 : 1;
            }
        });
        return childs;
    }

    /**
     * 获取同级子节点高度
     */
    @Override
    protected int getSiblingsNodesHeight(List<MindElementData> nodes) {
        // Sums the sibling subtrees with one gap before each later sibling, chosen by that
        // sibling's type. Example: heights 100, 80 and 60 with gap 20 give 280. Hidden later
        // siblings add neither height nor gap.
        if (nodes.size() == 0) {
            return 0;
        }

        int height = 0;
        // The first sibling is not checked here, but getTreeHeight returns 0 when it is hidden.
        height += getTreeHeight(getNodeById(nodes.get(0).id));
        if (nodes.size() > 1) {
            for (int i = 1; i < nodes.size(); i++) {
                MindElementData mindElementData = nodes.get(i);
                if (mindElementData.isHidden) {
                    continue;
                }
                int spaceHeight = mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;
                height += (spaceHeight + getTreeHeight(getNodeById(nodes.get(i).id)));
            }
        }
        return height;
    }

    /**
     * 获取一级节点连线的间距
     */
    protected int getSubjectNodeLineSpace(LineMindTypeNode node) {
        // Extra length for a first-level line past the root's left edge, so lines to the outer
        // children reach deeper into the root than lines to the inner ones. The base is a quarter
        // of the root width, or for CURVE_LINE_2 half of it (left-right) or two thirds of it.
        int basicsSpace = rootTreeNode.value.width / 4;
        if (globalLayout == LineLayout.CURVE_LINE_2) {
            // Integer division runs before the multiply: width 200 gives 200 / 3 * 2 = 132.
            basicsSpace = isFromLeftRightLayout ? rootTreeNode.value.width / 2 : rootTreeNode.value.width / 3 * 2;
        }
        List<LineMindTypeNode> childs = getNodeOrdreChildByVertical(rootTreeNode);
        // Range left for spreading the lines, e.g. root width 200 with base 50 leaves 50.
        int space = rootTreeNode.value.width / 2 - basicsSpace;

        int lineIndex = -1;
        int topArea = 0;

        int count = childs.size();
        if (count == 0) {
            return 0;
        }

        for (int i = 0; i < count; i++) {
            LineMindTypeNode child = childs.get(i);
            MindElementData mindElementData = child.value;
            if (mindElementData.id == node.value.id) {
                lineIndex = i;
            }
            // The centre or bottom test uses the type and shape of the child being counted.
            boolean isCenterLine = mindElementData.type == MindElementType.SUBJECT && mindElementData.mindElementShape != MindElementShapeType.Underline;
            // A child counts as above the root when its anchor (its centre, or its bottom for
            // underline or non-SUBJECT children) is above the root's vertical centre.
            if ((isCenterLine && child.value.y + child.value.height / 2 < rootTreeNode.value.y + rootTreeNode.value.height / 2)
                    || (!isCenterLine && child.value.y + child.value.height < rootTreeNode.value.y + rootTreeNode.value.height / 2)) {
                topArea += 1;
            }
        }

        // A node that is not a child of the root gets no extra length.
        if (lineIndex == -1) {
            return 0;
        }
        int bottomArea = count - topArea;

        // The smaller area is padded to the size of the larger one and indexes in the bottom area
        // are shifted, so both halves are spread over the same number of slots. Example: 4
        // children with 1 above gives 3 below, so indexes 1 to 3 become 3 to 5 and topArea becomes
        // 3.
        if (bottomArea > topArea) {
            lineIndex = lineIndex > (topArea - 1) ? lineIndex + (bottomArea - topArea) : lineIndex;
            topArea = bottomArea;
        } else if (bottomArea < topArea) {
            lineIndex = lineIndex > (topArea - 1) ? (lineIndex + (topArea - bottomArea)) : lineIndex;
            bottomArea = topArea;
        }
        // Continuing the example with space 50: the top child at index 0 gets 50 + 3 * (50 / 4) =
        // 86, so the outermost line is longest.
        if (lineIndex < topArea) {//上方区域
            int width = basicsSpace;
            width += (topArea - lineIndex) * (space / (topArea + 1));
            return width;
        } else {//下方区域
            int width = basicsSpace;
            // The child at shifted index 3 gets 50 + 1 * 12 = 62 and the one at 5 gets 50 + 3 * 12
            // = 86.
            width += (lineIndex - topArea + 1) * (space / (bottomArea + 1));
            return width;
        }
    }

    /**
     * 获取根节点下面子节点的树状图下的高度
     */
    public int getTreeBottomHeight(LineMindTypeNode node) {
        // Height of a subtree below the node's anchor line. Invalid or hidden nodes give 0, and a
        // cached value is returned without recomputation.
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        if (dataBottomHeightMap.containsKey(node.value.id)) {
            return dataBottomHeightMap.get(node.value.id);
        }
        // A root node whose child count differs from rootTreeNode's is replaced by the node looked
        // up by id, so measurement uses that node's children.
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }
        int height = 0;
        // The node's own part below its anchor: half its height for centre-anchored types, none
        // for underline and other types whose anchor is the bottom edge, plus its explain height
        // and NodeExplainTop.
        if ((node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.SON_SUBJECT) && node.value.mindElementShape != MindElementShapeType.Underline) {
            height += node.value.height / 2 + BaseLayout.getNodeExplainHeight(node.value) + Config.NodeExplainTop;
        } else if (node.value.type == MindElementType.MAIN_SUBJECT || node.value.type == MindElementType.CONTENT_GENERALIZATION) {
            height += node.value.height / 2 + BaseLayout.getNodeExplainHeight(node.value) + Config.NodeExplainTop;
        } else {
            height += BaseLayout.getNodeExplainHeight(node.value) + Config.NodeExplainTop;
        }

        height += getEncircleBottomHeight(node.value);

        //发散
        LineMindTypeNode generalizationMindTypeNode = getNodeGeneralization(node);
        if (!generalizationMindTypeNode.isEmpty() && node.value.layout != NodeLayoutType.LAYOUT_FORM) {
            GeneralizationContent generalizationContent = generalizationMindTypeNode.value.generalizationContent;
            if (generalizationContent != null && !generalizationContent.targetIds.isEmpty()) {
                ArrayList<Integer> ids = generalizationMindTypeNode.value.generalizationContent.targetIds;
                //只有发散的最后一个目标节点是当前节点才有以下计算
                if (ids.get(ids.size() - 1) == node.value.id) {
                    int treeHeight = getTreeHeight(generalizationMindTypeNode);
                    int targetHeight = getGeneralizationTargetHeight(generalizationMindTypeNode);
                    if (targetHeight > 0 && treeHeight > targetHeight) {
                        height += (treeHeight - targetHeight) / 2;
                    }
                }
            }
        }

        // Children are counted only when the first child is visible.
        if (!node.children.isEmpty() && !node.children.get(0).value.isHidden) {
            if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_LEFT || node.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                //左右布局、左侧布局、括号左侧布局
                int childCount = node.children.size();
                // bottomHeight is the last child's part below its anchor plus this node's encircle
                // bottom.
                LineMindTypeNode lastNode = node.children.get(childCount - 1);
                int bottomHeight = getTreeBottomHeight(lastNode) + getEncircleBottomHeight(node.value);
                if (childCount == 1) {
                    // A single child's anchor lines up with this node's anchor, so the larger of
                    // the two bottom parts wins.
                    height = Math.max(bottomHeight, height);
                    dataBottomHeightMap.put(node.value.id, height);
                    return height;
                }
                // Builds the full stack height: encircle top and bottom, every child subtree, and
                // a gap after each child except the last, chosen by that child's type.
                int heightTemp = getEncircleTopHeight(node.value) + getEncircleBottomHeight(node.value);
                for (int i = 0; i < childCount; i++) {
                    LineMindTypeNode child = node.children.get(i);
                    heightTemp += getTreeHeight(child);
                    if (i < childCount - 1) {
                        heightTemp += (child.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                    }
                }
                int topHeight = getTreeTopHeight(node.children.get(0));
                // Removing the first child's top and the last child's bottom leaves the distance
                // between the first and last child anchors. This node's anchor sits midway, so
                // half of that plus the last child's bottom is the part below. Example: children
                // 100 (top 40) and 80 (bottom 50), gap 20, no encircles: (200 - 90) / 2 + 50 =
                // 105.
                heightTemp -= (topHeight + bottomHeight);
                heightTemp /= 2;
                heightTemp += bottomHeight;

                heightTemp = Math.max(heightTemp, height);
                dataBottomHeightMap.put(node.value.id, heightTemp);
                return heightTemp;
            } else if (node.value.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                //三角布局的高度全部计入上方
                height = 0;
                dataBottomHeightMap.put(node.value.id, height);
                return height;
            } else if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {//树状图
                BaseLayout layout = getNodeLayout(node);
                if (node.value.mindElementShape == MindElementShapeType.Underline) {
                    // The form layout's full height minus the part above the anchor: the whole
                    // node height for underline, half otherwise. The own explain part computed
                    // above is replaced here.
                    height = layout.getTreeHeight(node) - node.value.height + getEncircleBottomHeight(node.value);
                } else {
                    height = layout.getTreeHeight(node) - node.value.height / 2 + getEncircleBottomHeight(node.value);
                }
                // The delegated layout is cleared after each measurement.
                layout.clearDatas();
                dataBottomHeightMap.put(node.value.id, height);
                return height;
            } else if (node.value.layout == NodeLayoutType.LAYOUT_BOTTOM || node.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT || node.value.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || node.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
                BaseLayout layout = getNodeLayout(node);
                // Children of these layouts hang below the node, so the delegated height minus the
                // node's own height is added to the node's own part.
                height = height + layout.getTreeHeight(node) - node.value.height;
                layout.clearDatas();
                dataBottomHeightMap.put(node.value.id, height);
                return height;
            } else if (node.value.layout == NodeLayoutType.LAYOUT_TOP || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                // Children of top layouts grow upwards, so only the node's own part lies below.
                dataBottomHeightMap.put(node.value.id, height);
                return height;
            } else {
                dataBottomHeightMap.put(node.value.id, height);
                return height;
            }
        } else {
            dataBottomHeightMap.put(node.value.id, height);
            return height;
        }
    }

    @Override
    public int getTreeHeight(LineMindTypeNode node) {
        // Total subtree height, cached in dataHeightMap. Root and left-layout nodes add their top
        // and bottom parts; other layouts are measured by their own layout, with encircle space
        // added for form layouts.
        int height = 0;
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        if (dataHeightMap.containsKey(node.value.id)) {
            return dataHeightMap.get(node.value.id);
        }
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_LEFT) {
            height = getTreeTopHeight(node) + getTreeBottomHeight(node);
        } else {
            BaseLayout layout = getNodeLayout(node);
            height = layout.getTreeHeight(node);
            if (node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                height += getEncircleBottomHeight(node.value) + getEncircleTopHeight(node.value);
            }
            layout.clearDatas();
        }
        dataHeightMap.put(node.value.id, height);
        return height;
    }


    /**
     * 获取根节点上面子节点的树状图下的高度
     */
    public int getTreeTopHeight(LineMindTypeNode node) {
        // Height of a subtree above the node's anchor line; mirrors getTreeBottomHeight and is
        // cached in dataTopHeightMap.
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        if (dataTopHeightMap.containsKey(node.value.id)) {
            return dataTopHeightMap.get(node.value.id);
        }
        if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
            node = getNodeById(node.value.id);
        }
        MindElementData mindElementData = node.value;
        int height = 0;
        // The node's own part above its anchor: half its height for centre-anchored types, the
        // full height for underline and other bottom-anchored ones, plus any encircle above it.
        if ((mindElementData.type == MindElementType.SUBJECT || mindElementData.type == MindElementType.SON_SUBJECT) && mindElementData.mindElementShape != MindElementShapeType.Underline) {
            height += mindElementData.height / 2 + getEncircleTopHeight(mindElementData);
        } else if (mindElementData.type == MindElementType.MAIN_SUBJECT || mindElementData.type == MindElementType.CONTENT_GENERALIZATION) {
            height += mindElementData.height / 2 + getEncircleTopHeight(mindElementData);
        } else {
            height += mindElementData.height + getEncircleTopHeight(mindElementData);
        }
        MindElementData explainMindElementData = getNodeExplain(node);
        // A float explain adds its height plus NodeFloatExplainSpace above the node.
        if (!explainMindElementData.isEmpty()) {
            height += (explainMindElementData.height + Config.NodeFloatExplainSpace);
        }
        //如果有被发散的目标节点
        LineMindTypeNode generalizationMindTypeNode = getNodeGeneralization(node);
        if (!generalizationMindTypeNode.isEmpty() && node.value.layout != NodeLayoutType.LAYOUT_FORM && generalizationMindTypeNode.value.generalizationContent != null && !generalizationMindTypeNode.value.generalizationContent.targetIds.isEmpty()) {
            // Mirror of the bottom case: when this node is the first target and the
            // generalization's tree is taller than the targets' span, half the excess is added
            // above.
            if (generalizationMindTypeNode.value.generalizationContent.targetIds.get(0) == node.value.id) {
                int treeHeight = getTreeHeight(generalizationMindTypeNode);
                int targetHeight = getGeneralizationTargetHeight(generalizationMindTypeNode);
                if (targetHeight > 0 && treeHeight > targetHeight) {
                    height += (treeHeight - targetHeight) / 2;
                }
            }
        }

        if (!node.children.isEmpty() && !node.children.get(0).value.isHidden) {
            if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_LEFT || node.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                //左右布局
                int childCount = node.children.size();
                LineMindTypeNode firstNode = node.children.get(0);
                // topHeight is the first child's part above its anchor plus this node's encircle
                // top.
                int topHeight = getTreeTopHeight(firstNode) + getEncircleTopHeight(node.value);
                if (childCount == 1) {
                    height = Math.max(height, topHeight);
                    dataTopHeightMap.put(node.value.id, height);
                    return height;
                }
                //左右的子节点
                int heightTemp = getEncircleTopHeight(node.value) + getEncircleBottomHeight(node.value);

                for (int i = 0; i < childCount; i++) {
                    LineMindTypeNode child = node.children.get(i);
                    heightTemp += getTreeHeight(child);
                    if (i < childCount - 1) {
                        heightTemp += (child.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                    }
                }
                // Unlike topHeight, bottomHeight here does not include the encircle bottom.
                int bottomHeight = getTreeBottomHeight(node.children.get(childCount - 1));
                heightTemp -= (topHeight + bottomHeight);
                heightTemp /= 2;
                // Same midpoint rule as the bottom case: half the distance between the first and
                // last child anchors, plus the first child's top part.
                heightTemp += topHeight;
                heightTemp = Math.max(heightTemp, height);
                dataTopHeightMap.put(node.value.id, heightTemp);
                return heightTemp;
            } else if (node.value.layout == NodeLayoutType.LAYOUT_TOP || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                BaseLayout layout = getNodeLayout(node);
                // Children of top layouts stack above the node, so the delegated height minus the
                // node height is added above.
                height += (layout.getTreeHeight(node) - node.value.height);
                layout.clearDatas();
            } else if (node.value.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                BaseLayout layout = getNodeLayout(node);
                // The whole triangle tree is counted above, matching the zero that
                // getTreeBottomHeight returns for it.
                height = layout.getTreeHeight(node);
                layout.clearDatas();
            }
            dataTopHeightMap.put(node.value.id, height);
            return height;
        } else {
            dataTopHeightMap.put(node.value.id, height);
            return height;
        }
    }

    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean isUseOldPonit) {
        // isUseOldPonit has no effect on width.
        return getTreeWidth(node);
    }

    @Override
    public void initConfig() {
        // Sets the spacing fields from Config plus the user's setting offsets. super.initConfig
        // runs first so these values replace the base ones.
        super.initConfig();

        NodeVerticalSpacee = Config.NodeVerticalSpacee + settingData.subjectSpcaeVertical;
        SonNodeVerticalSpacee = Config.SonNodeVerticalSpacee + settingData.sonSubjectSpcaeVertical;

        // Without a root, only the vertical spacing is set.
        if (rootTreeNode == null) {
            return;
        }
        //根节点有两个或三个子节点时加大间距
        if (rootTreeNode.children.size() == 2) {
            // Two children get four times the base first-level gap and three children get two and
            // a half times, e.g. base 20 gives 80 or 50 before the setting offset.
            NodeVerticalSpacee = Config.NodeVerticalSpacee * 4 + settingData.subjectSpcaeVertical;
        } else if (rootTreeNode.children.size() == 3) {
            NodeVerticalSpacee = ((Config.NodeVerticalSpacee * 2) + (Config.NodeVerticalSpacee / 2)) + settingData.subjectSpcaeVertical;
        }

        if (globalLayout == LineLayout.CURVE_LINE_AVERAGE) {
            // CURVE_LINE_AVERAGE doubles the first-level horizontal base; it and the curve and
            // straight styles give sub-nodes 1.5 times their base. Every branch adds the subject
            // line width to the first-level gap.
            SonNodeHorizontalSpacee = (int) (Config.SonNodeHorizontalSpacee * 1.5f) + settingData.sonSubjectSpcaeHorizontal;
            NodeHorizontalSpacee = Config.NodeHorizontalSpacee * 2 + getSubjectLineWidth() + settingData.subjectSpcaeHorizontal;
        } else if (globalLayout == LineLayout.CURVE_LINE_2 || globalLayout == LineLayout.CURVE_LINE || globalLayout == LineLayout.CURVE_LINE_CIRCULAR || globalLayout == LineLayout.STRAIGHT_LINE || globalLayout == LineLayout.STRAIGHT_LINE_2) {
            SonNodeHorizontalSpacee = (int) (Config.SonNodeHorizontalSpacee * 1.5f) + settingData.sonSubjectSpcaeHorizontal;
            NodeHorizontalSpacee = Config.NodeHorizontalSpacee + getSubjectLineWidth() + settingData.subjectSpcaeHorizontal;
        } else {
            SonNodeHorizontalSpacee = Config.SonNodeHorizontalSpacee + settingData.sonSubjectSpcaeHorizontal;
            NodeHorizontalSpacee = Config.NodeHorizontalSpacee + getSubjectLineWidth() + settingData.subjectSpcaeHorizontal;
        }
    }

    @Override
    protected void onLayout(boolean isUseOldPonit) {
        // Order matters: generalizations read the target edges set here, and encircles and float
        // explains need final node positions.
        setElementsPoint(isUseOldPonit);
        hideRootFormLine();
        setGeneralizationElementsPoint(isUseOldPonit);
        setEncirclePoint();
        setFloatExplainPoint(isUseOldPonit);
    }

    /**
     * 设置元素坐标
     *
     * @param mindElementData
     * @param isUseOldPonit   是否使用当前位置进行计算，还是在当前位置的基础上平移； true 表示使用当前位置计算
     */
    protected void setDataPoint(MindElementData mindElementData, boolean isUseOldPonit) {
        // Sets the y and x of one node from its parent and siblings; hidden nodes and nodes placed
        // by isLayout are skipped.
        LineMindTypeNode mindNodeData = getNodeById(mindElementData.id);
        if (mindNodeData.isEmpty() || mindNodeData.value.isHidden || isLayout(mindElementData)) {
            return;
        }
        // Pushed before the root check, so the root is recorded too.
        pushCurrentLayoutNode(mindNodeData);
        MindElementData parentMindElementData = getNodeById(mindElementData.parentNodeId).value;
        List<MindElementData> sameNodeMindElementData = getSiblingsMindElementDataById(mindElementData.id);
        //根节点
        if (mindElementData.id == rootTreeNode.value.id) {
            return;
        }
        setBorderThicken(mindNodeData);
        
        // A hand-moved first-level node (positive x and y) keeps its coordinates when coming from
        // the left-right layout with branch free layout on.
        if (isFromLeftRightLayout && mindElementData.isFreeLayoutNode) {
            if (settingData.branchNodeFreelayout.isValue() && mindElementData.type == MindElementType.SUBJECT) {
                //如果有手动移动了节点
                if (mindElementData.x > 0 && mindElementData.y > 0) {
                    //如果来自左右布局，且手动移动过一级节点，则不进行布局，保持原坐标
                    return;
                }
            }
        }
        
        // Siblings are stacked on the parent's anchor: its centre, or its bottom for underline
        // shapes; MAIN_SUBJECT parents always use the centre because && binds before ||.
        int sameNodesHeight = getSiblingsNodesHeight(sameNodeMindElementData);
        int startHeight = (parentMindElementData.type == MindElementType.SUBJECT || parentMindElementData.type == MindElementType.SON_SUBJECT || parentMindElementData.type == MindElementType.CONTENT_GENERALIZATION) && parentMindElementData.mindElementShape != MindElementShapeType.Underline || parentMindElementData.type == MindElementType.MAIN_SUBJECT ? parentMindElementData.y + parentMindElementData.height / 2 : parentMindElementData.y + parentMindElementData.height;
        int count = sameNodeMindElementData.size();
        // A single child's anchor is aligned with the parent's anchor.
        if (count == 1) {
            MindElementData mindElementData1 = mindNodeData.value;
            MindElementType type = mindElementData1.type;
            if ((type == MindElementType.SUBJECT || type == MindElementType.SON_SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) && mindElementData1.mindElementShape != MindElementShapeType.Underline) {
                mindElementData.y = startHeight - mindElementData1.height / 2;
            } else {
                mindElementData.y = startHeight - mindElementData1.height;
            }
        } else {
            int subHeight = getTreeTopHeight(getNodeById(sameNodeMindElementData.get(0).id));
            int lastBottomHeight = count > 1 ? getTreeBottomHeight(getNodeById(sameNodeMindElementData.get(count - 1).id)) : 0;
            // top becomes the first sibling's anchor: half the distance between the first and last
            // sibling anchors above the parent's anchor. Example: total 280, first top 40, last
            // bottom 50 gives start - 95.
            int top = startHeight - (sameNodesHeight - subHeight - lastBottomHeight) / 2;
            for (int i = 0; i < count; i++) {
                MindElementData mindElementData1 = sameNodeMindElementData.get(i);
                if (mindElementData1.id != mindElementData.id) {
                    // Walking down from the first anchor: the first sibling adds only its part
                    // below the anchor, later ones their full height, each followed by the gap for
                    // its type, so top reaches the top edge of the next subtree.
                    int treeHeight = i == 0 ? getTreeBottomHeight(getNodeById(mindElementData1.id)) : getTreeHeight(getNodeById(mindElementData1.id));
                    top = top + treeHeight + (mindElementData1.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
                    continue;
                }
                if (i == 0) {
                    MindElementType type = mindElementData1.type;
                    // For the first sibling, top is its anchor, so stepping up by the anchor
                    // offset gives the node's top edge.
                    top -= ((type == MindElementType.SUBJECT || type == MindElementType.SON_SUBJECT || type == MindElementType.MAIN_SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) && mindElementData1.mindElementShape != MindElementShapeType.Underline ? mindNodeData.value.height / 2 : mindNodeData.value.height);
                } else {
                    int subHeight2 = getTreeTopHeight(getNodeById(mindElementData1.id));
                    MindElementType type2 = mindElementData1.type;
                    int height2 = ((type2 == MindElementType.SUBJECT || type2 == MindElementType.SON_SUBJECT || type2 == MindElementType.MAIN_SUBJECT || type2 == MindElementType.CONTENT_GENERALIZATION) && mindElementData1.mindElementShape != MindElementShapeType.Underline ? mindElementData1.height / 2 : mindElementData1.height);
                    // For a later sibling, top is its subtree's top edge, so adding the subtree's
                    // top part minus the anchor offset gives the node's top edge.
                    top = top + (subHeight2 - height2);
                }
                break;
            }
            mindElementData.y = top;
        }
        if (mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
            // A form node is moved left by its whole tree width so its entire tree fits left of
            // the parent.
            int formTreeWidth = getTreeWidth(mindNodeData);
            //树状图
            mindElementData.x = parentMindElementData.x - formTreeWidth - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);
        } else {
            // Example: parent x 1000, width 120 and gap 60 give x 820.
            mindElementData.x = parentMindElementData.x - mindElementData.width - (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);
        }
    }

    /**
     * 设置连线
     *
     * @param node
     * @param isUseOldPonit
     */
    protected void setElementLine(LineMindTypeNode node, boolean isUseOldPonit) {
        // Creates or updates the line from a node to its parent. Only children of the root or of a
        // left-layout parent are handled, unless the node is generalization data.
        if (node.value.isHidden) return;
        if (isRootNode(node)) return;

        MindElementData nodeMindElementData = node.value;
        LineMindTypeNode parentMindTypeNode = getNodeById(node.value.parentNodeId);
        MindElementData parentMindElementData = parentMindTypeNode.value;

        if (!isGeneralizatioData(nodeMindElementData)) {
            if (!isRootNode(parentMindTypeNode) && !(!parentMindElementData.isEmpty() && parentMindElementData.layout == NodeLayoutType.LAYOUT_LEFT)) {
                return;
            }
        }
        if (parentMindElementData.id == IdGenerator.INVALID_ID) {
            return;
        }
        MindElementData mindElementData = getLineData(node);
        mindElementData.parentNodeId = parentMindElementData.id;
        LineLayout mindElementLayout = getNodeLineLayout(node, mindElementData);

        // A new line gets an id and is registered twice: by line id in lineMindElementDataDict and
        // by node id in textElementLineMindElementDataDict.
        boolean isNew = (mindElementData.id) == IdGenerator.INVALID_ID;
        if (isNew) {
            mindElementData.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(mindElementData.id, mindElementData);
            textElementLineMindElementDataDict.put(node.value.id, mindElementData);
        }

        mindElementData.isHidden = false;
        mindElementData.layout = NodeLayoutType.LAYOUT_LEFT;
        // First-level and generalization-content lines start at the node's right edge on its
        // anchor and run to the parent; sub-node lines use the else branch.
        if (nodeMindElementData.type == MindElementType.SUBJECT || nodeMindElementData.type == MindElementType.CONTENT_GENERALIZATION) {
            mindElementData.type = MindElementType.LINE;
            if (nodeMindElementData.mindElementShape == MindElementShapeType.Underline) {
                mindElementData.y = nodeMindElementData.y + nodeMindElementData.height;
            } else {
                mindElementData.y = nodeMindElementData.y + nodeMindElementData.height / 2;
            }
            //直线起点
            mindElementData.x = nodeMindElementData.x + nodeMindElementData.width;
            //曲线
            if (mindElementLayout == LineLayout.CURVE_LINE || mindElementLayout == LineLayout.CURVE_LINE_CIRCULAR || mindElementLayout == LineLayout.CURVE_LINE_2 || mindElementLayout == LineLayout.STRAIGHT_LINE || mindElementLayout == LineLayout.STRAIGHT_LINE_2 || mindElementLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || mindElementLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                // For these styles the line reaches past the parent's left edge by
                // getSubjectNodeLineSpace, so lines fan out inside the root.
                mindElementData.width = parentMindElementData.x - mindElementData.x + getSubjectNodeLineSpace(node);
            } else {
                mindElementData.width = parentMindElementData.x - mindElementData.x;
            }
            if (mindElementLayout == LineLayout.CURVE_LINE_AVERAGE) {
                List<LineMindTypeNode> childes = getNodeOrdreChildByVertical(parentMindTypeNode);
                int size = childes.size();
                //均匀线距间距
                int padding = Math.min(parentMindElementData.height / (size + 1), AppUiUtils.dpToPx(15.0F));
                //除首尾以外的间距总和
                int totalPadding = padding * (size - 1);
                //留白高度
                int topPadding = (parentMindElementData.height - totalPadding) / 2;
                int height = parentMindElementData.y - mindElementData.y + topPadding;
                for (int i = 0; i < size; i++) {
                    LineMindTypeNode childNode = childes.get(i);
                    if (childNode.value.id == nodeMindElementData.id) {
                        mindElementData.height = height + i * padding;
                        break;
                    }
                }
            } else {
                // Other styles end at the parent's vertical centre; height is negative for nodes
                // below that centre.
                mindElementData.height = parentMindElementData.y - mindElementData.y + parentMindElementData.height / 2;
            }
            // Points are relative to the line's origin at the node: the start is the parent end
            // and the end is the node end.
            Point startPoint = new Point(mindElementData.width, mindElementData.height);
            Point endPoint = new Point(0, 0);
            if (mindElementData.lineContent == null) {
                // For a new line the colour given here is replaced in the isNew block below.
                mindElementData.lineContent = new LineElementContent(startPoint, endPoint, -13421773, nodeMindElementData.id);
            } else {
                mindElementData.lineContent.setStartPoint(startPoint);
                mindElementData.lineContent.setEndPoint(endPoint);
            }
            mindElementData.lineContent.orientation = LineOrientation.LEFT;
            mindElementData.lineContent.lineLayout = mindElementLayout;
        } else {
            // Sub-node lines start on the parent's anchor and run down or up to the node's anchor
            // at its right edge.
            mindElementData.type = MindElementType.SON_LINE;
            if (parentMindElementData.mindElementShape == MindElementShapeType.Underline) {
                mindElementData.y = parentMindElementData.y + parentMindElementData.height;
            } else {
                mindElementData.y = parentMindElementData.y + parentMindElementData.height / 2;
            }
            mindElementData.x = nodeMindElementData.x + nodeMindElementData.width;
            Point startPoint = new Point(0, 0);
            Point curveChPoint = new Point(0, 0);
            Point curveChPoint2 = new Point(0, 0);
            if (nodeMindElementData.mindElementShape == MindElementShapeType.Underline) {
                mindElementData.height = (nodeMindElementData.y - mindElementData.y) + nodeMindElementData.height;
                mindElementData.width = parentMindElementData.x - mindElementData.x;
            } else {
                mindElementData.height = (nodeMindElementData.y - mindElementData.y) + nodeMindElementData.height / 2;
                mindElementData.width = parentMindElementData.x - mindElementData.x;
            }
            // All styles end at (0, height) on the node; they differ only in the x of the curve
            // point: a quarter of the width for straight lines, a sixth for curves, 0 for
            // CURVE_LINE_2 and AVERAGE, and half otherwise.
            if (mindElementLayout == LineLayout.STRAIGHT_LINE || mindElementLayout == LineLayout.STRAIGHT_LINE_2) {
                startPoint = new Point(mindElementData.width, 0);
                curveChPoint = new Point(mindElementData.width / 4, mindElementData.height);
                curveChPoint2 = new Point(0, mindElementData.height);
            } else if (mindElementLayout == LineLayout.CURVE_LINE || mindElementLayout == LineLayout.CURVE_LINE_CIRCULAR) {
                startPoint = new Point(mindElementData.width, 0);
                curveChPoint = new Point(mindElementData.width / 6, mindElementData.height);
                curveChPoint2 = new Point(0, mindElementData.height);
            } else if (mindElementLayout == LineLayout.CURVE_LINE_2 || mindElementLayout == LineLayout.CURVE_LINE_AVERAGE) {
                startPoint = new Point(mindElementData.width, 0);
                curveChPoint = new Point(0, mindElementData.height);
                curveChPoint2 = new Point(0, mindElementData.height);
            } else {
                startPoint = new Point(mindElementData.width, 0);
                curveChPoint = new Point(mindElementData.width / 2, mindElementData.height);
                curveChPoint2 = new Point(0, mindElementData.height);
            }

            if (mindElementData.lineContent == null) {
                mindElementData.lineContent = new LineElementContent(startPoint, curveChPoint, curveChPoint2, 3355443, nodeMindElementData.id);
            } else {
                mindElementData.lineContent.setCurveStartPoint(startPoint);
                mindElementData.lineContent.setCurveEndPoint(curveChPoint);
                mindElementData.lineContent.setStraightEndPoint(curveChPoint2);
            }
            mindElementData.lineContent.orientation = LineOrientation.LEFT;
            mindElementData.lineContent.lineLayout = mindElementLayout;
        }
        // Styling runs only for new lines, so a colour or width changed later is kept across
        // relayouts.
        if (isNew) {
            LineElementContent lineElementContent = mindElementData.lineContent;
            MindElementData referenceLineData = getReferenceLine(node.value.id);
            if (!referenceLineData.isEmpty()) {
                lineElementContent.color = referenceLineData.lineContent.color;
                LineMindTypeNode grandParentNode = getNodeById(parentMindTypeNode.value.parentNodeId);
                // A reference width of 0 under a left-bracket grandparent uses the parent's border
                // width, or 1.5.
                if (referenceLineData.lineContent.lineWidth == 0 && !grandParentNode.isEmpty() && grandParentNode.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    //新增节点的连线
                    lineElementContent.lineWidth = parentMindTypeNode.value.borderWidth > 0 ? parentMindTypeNode.value.borderWidth : 1.5f;
                } else {
                    lineElementContent.lineWidth = referenceLineData.lineContent.lineWidth;
                }
                lineElementContent.dottedLine = referenceLineData.lineContent.dottedLine;
                mindElementData.isShadow = referenceLineData.isShadow;
            } else {
                // Without a reference line, the node's style colour and the theme's subject line
                // width are used.
                lineElementContent.color = node.value.styleColor;
                lineElementContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }
            
            //如果是设置中多彩连线设置生效
            if (mindElementData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                if (!originalRootTreeNode.isEmpty() && parentMindTypeNode.value.id == originalRootTreeNode.value.id) {
                    //父节点为根节点时，以原始根节点的子节点顺序作为多彩色的参考
                    parentMindTypeNode = originalRootTreeNode;
                }
                for (int i = 0; i < parentMindTypeNode.children.size(); i++) {
                    LineMindTypeNode temp = parentMindTypeNode.children.get(i);
                    if (temp.value.id == node.value.id) {
                        int index = i % settingData.lineColor.size();
                        int lineColor = settingData.lineColor.get(index);
                        lineElementContent.color = lineColor;
                        break;
                    }
                }
            }
            // The line's own box gets no fill or border.
            mindElementData.borderColor = mindElementData.backgroundColor = ThemeColors.TRANSPARENT;
            mindElementData.borderWidth = 0;
        }
        // Runs on every layout, new line or not.
        setLineThicken(mindElementData);
    }

    /**
     * 初始化计算坐标
     *
     * @param isUseOldPonit 是否使用当前位置进行计算，还是在当前位置的基础上平移； true 表示使用当前位置计算
     */
    protected void setElementsPoint(boolean isUseOldPonit) {
        // The root is re-centred on a full layout or when it has no position yet. Only a
        // MAIN_SUBJECT root is moved, to the middle of the canvas as seen on one screen, e.g.
        // canvas 4000, screen 1000 and root 200 give x 1500 + 400 = 1900.
        if (!isUseOldPonit || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                //根节点在屏幕中居中
                int x = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int y = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                rootTreeNode.value.y = y + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;
                rootTreeNode.value.x = x + (AppUiUtils.getScreenWidth() - rootTreeNode.value.width) / 2;
            }
        }
        // Spacing depends on settings and on the root's child count, so it is set before any node
        // is placed.
        initConfig();
        //首先算节点的坐标。
        // 我们这个的思路就是先计算自己的坐标，找到父类，从上到下 从左到右，设置好自己的坐标。
        setNodeElementsPoint(rootTreeNode, isUseOldPonit);
        //然后计算连接的坐标。
        setNodeElementsLinePoint(rootTreeNode, isUseOldPonit);
    }

    /**
     * 设置连线的坐标
     *
     * @param node
     * @param isUseOldPonit 是否使用当前位置进行计算，还是在当前位置的基础上平移； true 表示使用当前位置计算
     */
    void setNodeElementsLinePoint(LineMindTypeNode node, boolean isUseOldPonit) {
        //计算连线坐标。
        setElementLine(node, isUseOldPonit);
        // Visits the whole tree in pre-order; setElementLine returns early for nodes whose lines
        // it does not handle.
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            setNodeElementsLinePoint(node.children.get(i), isUseOldPonit);
        }
    }

    /**
     * 设置子节点坐标
     *
     * @param parent
     * @param isUseOldPonit 是否使用当前位置进行计算，还是在当前位置的基础上平移； true 表示使用当前位置计算
     */
    protected void setNodeElementsPoint(LineMindTypeNode parent, boolean isUseOldPonit) {
        // Pre-order: each node is placed before its children, because children read the parent's
        // coordinates.
        setDataPoint(parent.value, isUseOldPonit);
        if (parent.children.size() == 0) {
            return;
        }
        if (isRootNode(parent) || parent.value.layout == NodeLayoutType.LAYOUT_LEFT) {
            //左右
            for (int i = 0; i < parent.children.size(); i++) {
                LineMindTypeNode child = parent.children.get(i);
                setNodeElementsPoint(child, isUseOldPonit);
            }
        } else {
            // Branches with another layout are positioned as a whole by resetNodeLayout instead of
            // by this recursion.
            resetNodeLayout(parent);
        }
    }

    /**
     * 计算左侧布局树的宽度
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node) {
        // Width of the node plus its generalization, plus the widest child branch measured from
        // this node's left edge; not cached. Example: node 120, a leaf child 100 with gap 60 (160)
        // and a subtree 300 with gap 60 (360) give 480.
        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden) {
            return 0;
        }
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_LEFT) {
            if (isRootNode(node) && node.children.size() != rootTreeNode.children.size()) {
                node = getNodeById(node.value.id);
            }
            //左右布局
            int parentWidth = node.value.width;
            int generalizationWidth = getNodeGeneralizationWidth(node);
            // A generalization adds its width, the brace line width and two spacings.
            parentWidth += generalizationWidth > 0 ? generalizationWidth + Config.GeneralizationLineWidth + (Config.GeneralizationSpacing * 2) : 0;
            int childWidth = 0;
            for (LineMindTypeNode child : node.children) {
                int width = child.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                // Hidden leaf children are skipped; children with their own children are measured
                // recursively.
                if (child.children.isEmpty()) {
                    if (child.value.isHidden) {
                        continue;
                    }
                    width += child.value.width;
                    generalizationWidth = getNodeGeneralizationWidth(child);
                    if (generalizationWidth > 0) {
                        width += (generalizationWidth + Config.GeneralizationLineWidth + (Config.GeneralizationSpacing * 2));
                    }
                } else {
                    width += getTreeWidth(child);
                }
                if (childWidth < width) {
                    childWidth = width;
                }
            }
            return parentWidth + childWidth;
        } else {
            // Other layouts are measured by their own layout, which is cleared afterwards.
            BaseLayout layout = getNodeLayout(node);
            int width = layout.getTreeWidth(node);
            layout.clearDatas();
            return width;
        }
    }

}
