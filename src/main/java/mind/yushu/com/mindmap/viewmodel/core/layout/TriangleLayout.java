/*
 * Lays a mind map out as a triangle. The root sits at the bottom, and each of its direct children
 * becomes a horizontal band stacked upward above the root and centred on it. Every band is widened
 * to the width a 60-degree triangle has at that band's bottom edge, so together the bands form one
 * triangle whose apex is the top of the last band. Deeper descendants go to the right, sized by
 * getTreeWidth, getTreeHeight and getSiblingsNodesHeight, which treat a node's children as one
 * vertical stack, and lines come from setElementLine. onLayout runs in a fixed order: root and
 * bands first, then generalizations, which read the placed targets, then encircles and float
 * explanations; the two static methods swap every node's shape to Corner and back.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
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
import app.ui2.TimeUtils;

/**
 * 三角形Layout
 */
public class TriangleLayout extends BaseLayout {

    /**
     * When true, setElementLine shifts the start of full right-angle corner lines right by a tenth
     * of the parent's width; no other code in this class reads it.
     */
    public boolean isFromLeftRightLayout = false;

    /**
     * 离开三角形布局时，递归恢复节点的原始形状
     */
    public static void changeLayoutFromTriangle(LineMindTypeNode mindNode) {
        // Empty nodes are skipped, but their children are still visited. Size is recalculated only
        // when the shape really changes, so a node already in its original shape keeps its
        // measured size.
        if (!mindNode.isEmpty()) {
            MindElementData data = mindNode.value;
            if (data.mindElementShape != data.mindElementOriginalShape) {
                data.mindElementShape = data.mindElementOriginalShape;
                new MindElementCalculation(mindNode.value).calcule();
            }
        }
        for (LineMindTypeNode node : mindNode.children) {
            changeLayoutFromTriangle(node);
        }
    }

    /**
     * 切换到三角形布局时，递归记录原始形状并改为Corner形状
     */
    public static void changeLayoutToTriangle(LineMindTypeNode mindNode) {
        // The shape in place at the time of the call is what changeLayoutFromTriangle restores
        // later. Recalculation runs only when that shape differed from Corner.
        if (!mindNode.isEmpty()) {
            MindElementData data = mindNode.value;
            data.mindElementOriginalShape = data.mindElementShape;
            data.mindElementShape = MindElementShapeType.Corner;
            if (data.mindElementOriginalShape != data.mindElementShape) {
                new MindElementCalculation(mindNode.value).calcule();
            }
        }
        for (LineMindTypeNode node : mindNode.children) {
            changeLayoutToTriangle(node);
        }
    }

    /**
     * Sums the subtree heights of a sibling list as one vertical stack. The first entry counts
     * with no spacing, and each later visible entry adds its subtree height plus the vertical
     * spacing for its own type. Example: three SUBJECT siblings 40, 30 and 50 high with
     * NodeVerticalSpacee 20 give 40 + (30 + 20) + (50 + 20) = 160. An empty list gives 0.
     */
    @Override
    protected int getSiblingsNodesHeight(List<MindElementData> siblingsMindElementDatas) {
        if (siblingsMindElementDatas.size() == 0) {
            return 0;
        }
        int height = getTreeHeight(getNodeById(siblingsMindElementDatas.get(0).id));
        if (siblingsMindElementDatas.size() > 1) {//>1才有考虑间距
            for (int index = 1; index < siblingsMindElementDatas.size(); index++) {
                MindElementData mindElementData = siblingsMindElementDatas.get(index);
                if (mindElementData.isHidden) {
                    continue;
                }
                height += (getTreeHeight(getNodeById(mindElementData.id)) + (mindElementData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee));
            }
        }
        return height;
    }

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_TRIANGLE;
    }

    /**
     * Float explanations attach below their node in this layout.
     */
    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    /**
     * The reCacuWidth flag is ignored; the one-argument overload always computes the width afresh.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode mindNode, boolean reCacuWidth) {
        return getTreeWidth(mindNode);
    }

    @Override
    public int getTreeWidth(LineMindTypeNode mindNode) {
        // Missing (INVALID_ID) or hidden nodes take no width. Only the root and triangle-layout
        // nodes are measured here; any other node goes to the layout getNodeLayout returns for it,
        // so each part of a mixed map is measured by its own rules.
        if (mindNode.value.id == IdGenerator.INVALID_ID || mindNode.value.isHidden) {
            return 0;
        }
        if (isRootNode(mindNode) || mindNode.value.layout == NodeLayoutType.LAYOUT_TRIANGLE) {

            // Children stack vertically to the right of the node, so only the widest child subtree
            // is added, not the sum. Example: a node 100 wide with no generalization and leaf
            // children 80 and 120 wide, spacing 30, gives 100 + max(110, 150) = 250.
            int treeWidth = mindNode.value.width;
            //父节点+自己的关联-----被关联-----------
            int generalizationWidth = getNodeGeneralizationWidth(mindNode);
            // A generalization on the node adds its width plus the brace line and the spacing on
            // both sides of it.
            treeWidth += (generalizationWidth > 0 ? (generalizationWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2) : 0);
            int maxWidth = 0;
            for (LineMindTypeNode node : mindNode.children) {

                int space;
                if (node.value.type == MindElementType.SON_SUBJECT) {
                    space = SonNodeHorizontalSpacee;
                } else {
                    space = NodeHorizontalSpacee;
                }
                int childWidth;
                // A child that has children is measured recursively, with its spacing appended. A
                // leaf uses its own width, its generalization block and the spacing, and a hidden
                // leaf is left out.
                if (!node.children.isEmpty()) {
                    childWidth = getTreeWidth(node) + space;
                } else {//没有子节点
                    if (node.value.isHidden) { //增加隐藏的节点的处理
                        continue;
                    }
                    childWidth = node.value.width;
                    //----被关联节点------
                    generalizationWidth = getNodeGeneralizationWidth(node);
                    childWidth += (generalizationWidth > 0 ? (generalizationWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2) : 0) + space;

                }

                if (maxWidth < childWidth) {
                    maxWidth = childWidth;
                }
            }
            return maxWidth + treeWidth;
        } else {
            return getNodeLayout(mindNode).getTreeWidth(mindNode);
        }
    }

    @Override
    public int getTreeHeight(LineMindTypeNode mindNode) {
        // The height is the larger of the node's own block and the stacked height of its children.
        // The own block is the node's height or its generalization's height, whichever is taller.
        if (mindNode.value.id == IdGenerator.INVALID_ID || mindNode.value.isHidden) {
            return 0;
        }
        if (isRootNode(mindNode) || mindNode.value.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
            int treeHeight = BaseLayout.getNodeHeight(mindNode.value);
            int generalizationHeight = getNodeGeneralizationHeight(mindNode);
            treeHeight = generalizationHeight > treeHeight ? generalizationHeight : treeHeight;
            int sumHeight = 0;
            for (LineMindTypeNode node : mindNode.children) {

                int space = node.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;
                int childHeight;
                if (!node.children.isEmpty()) {
                    childHeight = getTreeHeight(node);
                } else {//没有子节点
                    if (node.value.isHidden) {
                        continue;
                    }
                    int nodeHeight = BaseLayout.getNodeHeight(node.value);

                    generalizationHeight = getNodeGeneralizationHeight(node);
                    childHeight = generalizationHeight > nodeHeight ? generalizationHeight : nodeHeight;
                }
                //第一个子节点前不加间距
                if (sumHeight <= 0) {
                    space = 0;
                }
                // sumHeight still being 0 marks the first counted child, so that child gets no
                // spacing. Example: children 30 and 50 high with spacing 20 give 30 + (50 + 20) =
                // 100.
                sumHeight += childHeight + space;
            }
            // The result is never less than the node's own block, so a tall node with short
            // children is not shrunk.
            int finalHeight = sumHeight > treeHeight ? sumHeight : treeHeight;

            return finalHeight;
        } else {
            return getNodeLayout(mindNode).getTreeHeight(mindNode);
        }
    }

    /**
     * Adds the root's height to the heights of the root's children from the first up to and
     * including element. This is the band stack from the root's bottom edge to the top of that
     * band, without the 20dp gap. The root alone gives its own height, and an element that is not
     * a direct child sums all children. Example: root 60 with bands 100, 80, 120 gives 60 + 100 +
     * 80 = 240 for the second band. Node heights are used, not subtree heights.
     */
    private int getMindBrotherAndSelfHeight(MindElementData element) {
        int brothersHeight = rootTreeNode.value.height;
        if (rootTreeNode.value.id != element.id) {
            int childSize = rootTreeNode.children.size();
            for (int index = 0; index < childSize; index++) {
                brothersHeight += rootTreeNode.children.get(index).value.height;
                if (rootTreeNode.children.get(index).value.id == element.id) {
                    break;
                }
            }
        }
        return brothersHeight;
    }

    @Override
    public void initConfig() {
        // Passes each Config spacing through its matching add…Spcae… helper. setElementsPoint
        // calls this before any position is computed, so every spacing read below uses these
        // values.
        NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee);
        NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee);
        SonNodeVerticalSpacee = addSonSubjectSpcaeVertical(Config.SonNodeVerticalSpacee);

    }


    @Override
    protected void onLayout(boolean _cacuWidth) {
        // Nothing is laid out without a root. Generalizations read their targets' positions and
        // subtree widths, so they must run after setElementsPoint.
        if (rootTreeNode == null) {
            return;
        }
        setElementsPoint(_cacuWidth);
        setGeneralizationElementsPoint(_cacuWidth);
        setEncirclePoint();
        setFloatExplainPoint(_cacuWidth);
    }

    /**
     * 设置元素信息
     */
    private void setElementsPoint(boolean _cacuWidth) {
        // The root is repositioned when widths are not being recalculated or when it has no
        // position yet (a coordinate of -1 or less). Only a MAIN_SUBJECT root is moved.
        if (!_cacuWidth || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            //根节点元素坐标 居左显示
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // screenOffsetX and screenOffsetY are where the screen's top-left lands when the
                // screen is centred on the Config.Mind_Width by Config.Mind_Height canvas. The
                // root is then centred vertically in that screen area and placed 20 pixels in from
                // its left edge.
                int screenOffsetX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int screenOffsetY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;

                //控制根主题显示在中间位置
                rootTreeNode.value.y = screenOffsetY + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;
                //适当的左边距 20
                rootTreeNode.value.x = screenOffsetX + 20;
            }
        }

        // Spacing must be set before setSubjectNode reads it through getTreeHeight and
        // setNodeElementsPoint.
        initConfig();
        setElementLine(rootTreeNode, _cacuWidth);
        setSubjectNode();
    }

    private void setSubjectNode() {

        // Builds the triangle in passes over the root's children. First each band is switched to
        // Corner and made tall enough for its subtree; then the triangle height is chosen; then
        // each band is sized, placed and its subtree laid out. The first pass must finish before
        // the second, because band heights feed getMindBrotherAndSelfHeight.
        if (rootTreeNode.children.isEmpty()) {
            return;
        }
        int nodeSize = rootTreeNode.children.size();
        for (int index = 0; index < nodeSize; index++) {
            LineMindTypeNode node = rootTreeNode.children.get(index);
            // A band's shape is remembered only when it is not already Corner, so a repeat layout
            // does not record Corner as its original shape.
            if (node.value.mindElementShape != MindElementShapeType.Corner) {
                node.value.mindElementOriginalShape = node.value.mindElementShape;
                node.value.mindElementShape = MindElementShapeType.Corner;
            }
            new MindElementCalculation(node.value).calcule();

            // A band grows to its subtree height plus 20dp, so descendants centred on its middle
            // fit within its vertical span. It is never shrunk here.
            int nodeHeight = getTreeHeight(node) + AppUiUtils.dpToPx(20.0F);

            if (nodeHeight > node.value.height) {
                setNodeHeight(node, nodeHeight - node.value.height, true);
            }

        }

        // (width / 2) * tan 60 is the depth below the apex at which the triangle is exactly width
        // wide, since its width at depth d is 2 * d * tan 30. Adding the stack height up to the
        // band's top gives the triangle height at which this band's top edge is at least as wide
        // as the band. Example: root 60 and one band 200 wide and 100 high give 173 + 160 = 333.
        int nodeTriangleHeight = (int) ((rootTreeNode.children.get(0).value.width / 2) * Math.tan(Math.toRadians(60)))
                + getMindBrotherAndSelfHeight(rootTreeNode.children.get(0).value);
        Map<Integer, Integer> mapList = new HashMap<>();
        mapList.put(rootTreeNode.children.get(0).value.id, nodeTriangleHeight);

        // The largest candidate wins, so no band's top edge is narrower than the band's own width.
        for (int index = 1; index < nodeSize; index++) {
            LineMindTypeNode node = rootTreeNode.children.get(index);
            int mindBrotherAndSelfHeight = getMindBrotherAndSelfHeight(node.value);
            int nodeItemTriangleHeight = (int) ((node.value.width / 2) * Math.tan(Math.toRadians(60))) + mindBrotherAndSelfHeight;
            mapList.put(node.value.id, nodeItemTriangleHeight);
            if (nodeItemTriangleHeight > nodeTriangleHeight) {
                nodeTriangleHeight = nodeItemTriangleHeight;
            }
        }
        // The root is marked LAYOUT_RIGHT while each band is marked LAYOUT_TRIANGLE in the loop
        // below. setElementLine and setDataPoint branch on the parent's layout.
        rootTreeNode.value.layout = NodeLayoutType.LAYOUT_RIGHT;
        //第一个元素设置宽度
        int parentTriangleWidth = (int) (nodeTriangleHeight * Math.tan(Math.toRadians(30))) * 2;
        setNodeWidth(rootTreeNode.children.get(0), parentTriangleWidth - rootTreeNode.children.get(0).value.width);

        // Bands start 20dp above the root's top edge.
        int offy = AppUiUtils.dpToPx(20.0F);
        for (int index = 0; index < nodeSize; index++) {
            LineMindTypeNode node = rootTreeNode.children.get(index);
            int brothersSelfHeight = getMindBrotherAndSelfHeight(node.value);
            // mind_Triangle_Item_Top is the distance from the apex down to this band's top edge.
            // The choice of nodeTriangleHeight keeps it at or above the depth where the triangle
            // matches the band's natural width.
            int mind_Triangle_Item_Top = nodeTriangleHeight - brothersSelfHeight;

            // The band's width is the triangle's width at the band's bottom edge, which lies top +
            // height below the apex. Example: top 173 and height 100 give (int)(273 * 0.577) * 2 =
            // 314. Band 0 sits lowest, so it ends up the widest.
            int width_item = (int) (((node.value.height + mind_Triangle_Item_Top) * Math.tan(Math.toRadians(30)))) * 2;
            setNodeWidth(node, width_item - node.value.width);

            if (index == (nodeSize - 1)) {//角标为最后一个
                // The last band grows by mind_Triangle_Item_Top to fill the remaining gap, and its
                // top is placed at the apex: nodeTriangleHeight less the root height, above the
                // 20dp gap.
                setNodeHeight(node, mind_Triangle_Item_Top, false);
                node.value.y = rootTreeNode.value.y - (nodeTriangleHeight - rootTreeNode.value.height) - offy;
            } else {
                // Every other band's top lies the stacked band heights through itself above the
                // gap, so each band rests directly on the one below.
                node.value.y = rootTreeNode.value.y - (brothersSelfHeight - rootTreeNode.value.height) - offy;
            }

            // Every band is centred horizontally on the root.
            node.value.x = rootTreeNode.value.x + rootTreeNode.value.width / 2 - node.value.width / 2;
            node.value.layout = NodeLayoutType.LAYOUT_TRIANGLE;

            int childSize = node.children.size();
            for (int childIndex = 0; childIndex < childSize; childIndex++) {
                // Descendants are placed only after the band's final size, position and layout are
                // set, because setDataPoint reads them.
                setNodeElementsPoint(node.children.get(childIndex), true);
            }
        }
    }

    /**
     * 设置概要元素及其线条坐标
     */
    private void setGeneralizationElementsPoint(boolean _cacuWidth) {

        // Each visible generalization in this layout is resized, then placed to the right of its
        // targets and centred on their combined vertical span; its brace line and its subtree
        // follow.
        List<LineMindTypeNode> generalizationMindElementDatas = getGeneralizationMindElementDatas();
        for (LineMindTypeNode generalizationNode : generalizationMindElementDatas) {
            if (generalizationNode.value.isHidden) {
                continue;
            }
            if (!isIncludeGeneralizationInCurrentLayout(generalizationNode)) {
                //判断当前关联节点在不在当前画布
                continue;
            }

            MindElementData generalizationData = generalizationNode.value;
            GeneralizationContent generalizationContent = generalizationData.generalizationContent;

            //更新关联主题宽高
            MindElementCalculation mindElementCalculation = new MindElementCalculation(generalizationNode.value);
            mindElementCalculation.calcule();
            int maxTargetX = 0;
            // 1000000 is a sentinel meaning no target top yet. Together with maxTargetX staying 0,
            // it tells whether any visible target was found.
            int targetTop = 1000000;
            int targetBottom = 0;
            //获取最大X坐标值
            for (int index = 0; index < generalizationContent.targetIds.size(); index++) {
                LineMindTypeNode targetNode = getNodeById(generalizationContent.targetIds.get(index));
                if (targetNode.isEmpty() || targetNode.value.isHidden) {
                    continue;
                }
                int _targetTop = targetNode.getNodeTop();
                int _tartgetBottom = targetNode.getNodeBottom();
                // targetX is the target's left edge plus its subtree width, less the
                // generalization's own subtree width, the brace line and both spacings. The
                // largest value over all targets is kept.
                int targetX = targetNode.getNodeLeft() + getTreeWidth(targetNode) - getTreeWidth(generalizationNode) - Config.GeneralizationLineWidth - Config.GeneralizationSpacing * 2;

                if (_targetTop < targetTop) {
                    targetTop = _targetTop;
                }
                if (_tartgetBottom > targetBottom) {
                    targetBottom = _tartgetBottom;
                }
                if (targetX > maxTargetX) {
                    maxTargetX = targetX;
                }
            }
            //获取到了
            if (targetTop != 1000000 || maxTargetX != 0) {
                generalizationContent.targetHeight = targetBottom - targetTop;
                // Halving each bound before adding centres the generalization on the span; the
                // brace line and spacing are then added back to find its left edge. Example: top
                // 100, bottom 300 and height 40 give 50 + 150 - 20 = 180.
                generalizationData.y = targetTop / 2 + targetBottom / 2 - generalizationData.height / 2;
                generalizationData.x = maxTargetX + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2;


                // The brace line needs the final y and targetHeight set just above.
                setGeneralizationElementLine(generalizationNode, _cacuWidth);

                //设置子节点坐标
                for (LineMindTypeNode node : generalizationNode.children) {
                    setNodeElementsPoint(node, _cacuWidth);
                }
            }
        }
    }

    private void setGeneralizationElementLine(LineMindTypeNode mindNode, boolean reCacuWidth) {

        // Builds the brace line one line width plus one spacing left of a generalization. The line
        // spans targetHeight, is centred on the generalization's middle, and runs from (0, 0) to
        // (0, height) in its own coordinates. It is reached only after at least one target was
        // found, so targetIds is non-empty.
        MindElementData mindElementData = mindNode.value;
        GeneralizationContent generalizationContent = mindElementData.generalizationContent;
        MindElementData lineElementData = getGeneralizationLineData(mindNode);

        // The line counts as new when it has no id yet. Only new lines
        // get their colours and widths initialised below.
        boolean isNewLineData = lineElementData.id == IdGenerator.INVALID_ID;//true:是新增的线条
        if (isNewLineData) {
            lineElementData.id = IdGenerator.shared.getId();//新建线条元素ID
        }

        LineMindTypeNode targetNode = getNodeById(mindNode.value.generalizationContent.targetIds.get(0));

        lineElementData.parentNodeId = mindElementData.id;
        lineElementData.type = MindElementType.LEFTBRACELINE;
        lineElementData.y = mindElementData.y + mindElementData.height / 2 - generalizationContent.targetHeight / 2;
        lineElementData.x = mindElementData.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;
        lineElementData.width = Config.GeneralizationLineWidth;
        lineElementData.height = generalizationContent.targetHeight;

        Point mindElementStartPoint = new Point(0, 0);
        Point mindElementEndPoint = new Point(0, lineElementData.height);
        if (lineElementData.lineContent == null) {
            lineElementData.lineContent = new LineElementContent(mindElementStartPoint, mindElementEndPoint, mindElementData.borderColor, mindElementData.id);
        } else {
            lineElementData.lineContent.setStartPoint(mindElementStartPoint);
            lineElementData.lineContent.setEndPoint(mindElementEndPoint);
        }
        lineElementData.lineContent.orientation = LineOrientation.RIGHT;
        // The line is registered again on every call, so the dictionary always holds its latest
        // geometry.
        generalizationLineMindElementDataDict.put(lineElementData.id, lineElementData);

        // Style is set only on a new line, so styling already on an existing line is kept on later
        // layouts.
        if (isNewLineData) {
            lineElementData.backgroundColor = ThemeColors.EMPTY_COLOR;
            lineElementData.borderWidth = 0;
            lineElementData.borderColor = ThemeColors.EMPTY_COLOR;

            // Style comes first from a reference line for this generalization, then from the first
            // target's line, then from the target's border width and colour. The colour falls back
            // to the background colour and then to ThemeColors.DEFAULT_LINE_COLOR. A zero width
            // from the reference line or the target border becomes 1.5.
            MindElementData lineData = getReferenceLine(mindNode.value.id);
            if (!lineData.isEmpty()) {
                lineElementData.lineContent.color = lineData.lineContent.color;
                lineElementData.lineContent.lineWidth = lineData.lineContent.lineWidth != 0 ? lineData.lineContent.lineWidth : 1.5f;
                lineElementData.isShadow = lineData.isShadow;
            } else {
                lineData = getLineData(targetNode);
                if (lineData.isEmpty()) {////找不到对应的data；使用原始数据
                    lineElementData.lineContent.lineWidth = targetNode.value.borderWidth != 0 ? targetNode.value.borderWidth : 1.5f;
                    int borderColor = targetNode.value.borderColor != ThemeColors.EMPTY_COLOR ? targetNode.value.borderColor : targetNode.value.backgroundColor;
                    lineElementData.lineContent.color = borderColor != ThemeColors.EMPTY_COLOR ? borderColor : ThemeColors.DEFAULT_LINE_COLOR;
                } else {
                    lineElementData.lineContent.lineWidth = lineData.lineContent.lineWidth;
                    lineElementData.lineContent.color = lineData.lineContent.color;
                }
            }
        }
    }

    /**
     * 设置元素信息
     */
    void setNodeElementsPoint(LineMindTypeNode mindNode, boolean _cacuWidth) {
        MindElementData data = mindNode.value;
        // Walks in pre-order: a node is placed before its children, because setDataPoint places
        // each child from its parent's final x and y.
        setDataPoint(data, _cacuWidth);
        if (mindNode.children.size() == 0) {
            return;
        }
        int childSize = mindNode.children.size();
        for (int index = 0; index < childSize; index++) {
            setNodeElementsPoint(mindNode.children.get(index), _cacuWidth);
        }
    }

    /**
     * 设置节点的xy坐标及其线条
     */
    void setDataPoint(MindElementData element, boolean reCacuWidth) {
        LineMindTypeNode currentNode = getNodeById(element.id);
        // Missing or hidden nodes are not placed and get no line.
        if (currentNode.isEmpty() || currentNode.value.isHidden) {
            return;
        }
        LineMindTypeNode parentNode = getNodeById(element.parentNodeId);
        MindElementData parent = parentNode.value;

        List<MindElementData> elementSibNodes = getSiblingsMindElementDataById(element.id); //自己的兄弟节点

        // Every visited node, the root included, is recorded before the root returns unmoved.
        pushCurrentLayoutNode(currentNode);

        if (element.id == rootTreeNode.value.id) {
            return;
        }
        // parentChildrenHeight is the whole stack of this node's siblings, itself included.
        // preHeight is the part above it, where each earlier sibling adds its subtree height and
        // its type's spacing.
        int parentChildrenHeight = getSiblingsNodesHeight(elementSibNodes);

        int preHeight = 0;
        int index = getNodeInNodesPosition(elementSibNodes, element);//同父级兄弟节点，当前节点的角标。
        if (index > 0) {
            for (int k = 0; k < index; k++) {
                preHeight += (getTreeHeight(getNodeById(elementSibNodes.get(k).id)) + (elementSibNodes.get(k).type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee));
            }
        }

        // The sibling stack is centred on the parent's middle, so parent.y - (stack -
        // parentHeight) / 2 is its top. The node is then offset by preHeight and centred in its
        // own subtree slot. Example: parent y 100 and height 40, stack 160, preHeight 70, subtree
        // 50 and own height 30 give 100 - 60 + 70 + 10 = 120.
        element.y = parent.y - (parentChildrenHeight - BaseLayout.getNodeHeight(parent)) / 2 + preHeight +
                (getTreeHeight(getNodeById(element.id)) - element.height) / 2;

        //如果父级是三角形布局；取根级宽度 (left distance)
        if (parent.layout == NodeLayoutType.LAYOUT_TRIANGLE && rootTreeNode.isChildNode(parentNode)){
            element.x = rootTreeNode.children.get(0).value.x + rootTreeNode.children.get(0).value.width +
                    (element.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);
        } else {
            element.x = parent.x + parent.width +
                    (element.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);
        }

        // Border thickening and the connecting line both use the final position set above.
        setBorderThicken(currentNode);
        setElementLine(currentNode, reCacuWidth);
    }

    void setElementLine(LineMindTypeNode mindNode, boolean _cacuWidth) {
        MindElementData element = mindNode.value;

        // Builds or updates the line from a node's parent to the node. Hidden nodes, root nodes
        // and nodes whose parent is empty get no line.
        if (element.isHidden) {
            return;
        }
        if (isRootNode(mindNode)) {
            return;
        }

        LineMindTypeNode parentNode = getNodeById(element.parentNodeId);
        MindElementData parentElement = parentNode.value;
        if (parentElement.isEmpty()) {
            return;
        }
        boolean isNewLine = false;
        MindElementData lineData = getLineData(mindNode);
        lineData.parentNodeId = parentElement.id;
        LineLayout lineLayout = getNodeLineLayout(mindNode, lineData);

        // A line without an id is new: it gets an id, is registered in both dictionaries, and is
        // the only kind styled at the end.
        if (lineData.id == IdGenerator.INVALID_ID) {
            lineData.id = IdGenerator.shared.getId();
            isNewLine = true;
            lineMindElementDataDict.put(lineData.id, lineData);
            textElementLineMindElementDataDict.put(mindNode.value.id, lineData);
        }

        lineData.layout = NodeLayoutType.LAYOUT_RIGHT;

        // SUBJECT and CONTENT_GENERALIZATION nodes get a LINE; every other type gets a SON_LINE
        // from the parent's right side.
        if (element.type == MindElementType.SUBJECT || element.type == MindElementType.CONTENT_GENERALIZATION) {
            lineData.type = MindElementType.LINE;

            if (element.mindElementShape == MindElementShapeType.Underline) {
                //Todo  条线的y轴坐标取决于自身的高度；而主题Y坐标取决于底部
                lineData.y = element.y + element.height;
            } else {
                lineData.y = element.y + element.height / 2;
            }

            // Full right-angle corner lines start at the parent's horizontal centre. CURVE_LINE
            // starts Curve_Line_2_Node_Left in from the parent's right edge, or
            // Curve_Line_Node_Left right of centre when half the parent's width is smaller than
            // that inset. Any other layout starts at the right edge.
            if (lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE
                    || lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                lineData.x = parentElement.x + parentElement.width / 2 + (isFromLeftRightLayout ? (int)(0.1 * parentElement.width) : 0);
            } else if (lineLayout == LineLayout.CURVE_LINE) {

                //根节点没有线条，所以根节点的X坐标就是线条的x坐标
                //这里的逻辑如果直线父级连接主题第一个圆弧，而主题与最后一层折叠线条距离大于第一个圆弧
                lineData.x = parentElement.x + parentElement.width - Config.Curve_Line_2_Node_Left;
                if (parentElement.width / 2 < Config.Curve_Line_2_Node_Left) {//主题与最后一层折叠线条距离小于第一个圆弧 ；如果主题与最后一层折叠的线条距离【一半】都小于右弧线就是左边弧线
                    lineData.x = parentElement.x + parentElement.width / 2 + Config.Curve_Line_Node_Left;//线条X坐标
                }

            } else {
                lineData.x = parentElement.x + parentElement.width;
            }

            // The width reaches the node's left edge. The height runs from the line's y to the
            // parent's middle, so the line goes from (0, height) at the parent's middle to (width,
            // 0) at the node; it is negative when the node sits below that middle.
            lineData.width = element.x - lineData.x;
            lineData.height = parentElement.y - lineData.y + parentElement.height / 2;
            Point startPoint = new Point(0, lineData.height);
            Point endPoint = new Point(lineData.width, 0);
            if (lineData.lineContent == null) {
                lineData.lineContent = new LineElementContent(startPoint, endPoint, 0x333333, element.id);
            } else {
                lineData.lineContent.setStartPoint(startPoint);
                lineData.lineContent.setEndPoint(endPoint);
            }
            lineData.lineContent.orientation = LineOrientation.RIGHT;
            lineData.lineContent.lineLayout = lineLayout;

        } else {

            lineData.type = MindElementType.SON_LINE;

            //父级之间的线条，父级margin 是0 ，所以父级的width就是整个线条的width
            int mindLineX = parentElement.x + parentElement.width;
            // A band's width is the triangle's width at its bottom edge, and the triangle narrows
            // by tan 30 per unit of height on each side. At half height its edge therefore lies
            // (height / 2) * tan 30 inside x + width. Example: a band 100 high starts 28 pixels
            // left of its right edge.
            if (parentElement.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                mindLineX = parentElement.x + parentElement.width - (int) ((parentElement.height / 2.0) * TimeUtils.tanDegrees(30));
            }
            if (parentElement.mindElementShape == MindElementShapeType.Underline) {
                lineData.y = parentElement.y + parentElement.height;
                lineData.x = mindLineX;
            } else {
                lineData.y = parentElement.y + parentElement.height / 2;
                lineData.x = mindLineX;

            }
            Point startPoint, endPoint, endPoint2;
            startPoint = new Point(0, 0);
            endPoint = new Point(0, 0);
            endPoint2 = new Point(0, 0);

            // The height runs to the node's middle, or to its bottom edge for Underline, matching
            // how the line's own y is taken from the parent.
            if (element.mindElementShape == MindElementShapeType.Underline) {
                lineData.height = element.y - lineData.y + element.height;
                lineData.width = element.x - lineData.x;
            } else {
                lineData.height = element.y - lineData.y + element.height / 2;
                lineData.width = element.x - lineData.x;
            }

            // Every layout ends at (width, height). For the straight layouts the curve part ends
            // 15dp before that point, and for CURVE_LINE and CURVE_LINE_CIRCULAR one sixth of the
            // width before it. CURVE_LINE_2 and CURVE_LINE_AVERAGE curve all the way, and any
            // other layout acts like the straight ones.
            int offsetCurve = AppUiUtils.dpToPx(15.0F);

            if (lineLayout == LineLayout.STRAIGHT_LINE || lineLayout == LineLayout.STRAIGHT_LINE_2) { //直线 、直线2
                startPoint = new Point(0, 0);
                endPoint = new Point(lineData.width - offsetCurve, lineData.height);
                endPoint2 = new Point(lineData.width, lineData.height);
            } else if (lineLayout == LineLayout.CURVE_LINE || lineLayout == LineLayout.CURVE_LINE_CIRCULAR) {
                startPoint = new Point(0, 0);
                endPoint = new Point(lineData.width - lineData.width / 6, lineData.height);
                endPoint2 = new Point(lineData.width, lineData.height);
            } else if (lineLayout == LineLayout.CURVE_LINE_2 || lineLayout == LineLayout.CURVE_LINE_AVERAGE) {//弧线、中内弧
                startPoint = new Point(0, 0);
                endPoint = new Point(lineData.width, lineData.height);
                endPoint2 = new Point(lineData.width, lineData.height);
            } else {
                startPoint = new Point(0, 0);
                endPoint = new Point(lineData.width - offsetCurve, lineData.height);
                endPoint2 = new Point(lineData.width, lineData.height);
            }

            if (lineData.lineContent == null) {
                lineData.lineContent = new LineElementContent(startPoint,
                        endPoint,
                        endPoint2, 0x333333,
                        element.id);
            } else {
                lineData.lineContent.setCurveStartPoint(startPoint);
                lineData.lineContent.setCurveEndPoint(endPoint);
                lineData.lineContent.setStraightEndPoint(endPoint2);
            }
            lineData.lineContent.orientation = LineOrientation.RIGHT;
            lineData.lineContent.lineLayout = lineLayout;
        }

        // An existing line keeps its style; only a new line is styled below.
        if (!isNewLine) {
            return;
        }
        LineElementContent lineContent = lineData.lineContent;

        MindElementData lineContentData = getReferenceLine(mindNode.value.id);
        // A reference line, when one exists, supplies the colour, width, dash and shadow.
        // Otherwise the node's style colour and the map style's subject line width are used.
        if (!lineContentData.isEmpty()) {
            lineContent.color = lineContentData.lineContent.color;
            lineContent.lineWidth = lineContentData.lineContent.lineWidth;
            lineContent.dottedLine = lineContentData.lineContent.dottedLine;
            lineData.isShadow = lineContentData.isShadow;
        } else {
            lineContent.color = mindNode.value.styleColor;
            lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
        }

        // With a line colour palette set, a LINE takes the palette colour at its index among its
        // parent's children, wrapping around. Example: with four colours, the sixth child (index
        // 5) gets colour 1.
        if (lineData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {

            int childSize = parentNode.children.size();
            for (int childIndex = 0; childIndex < childSize; childIndex++) {
                LineMindTypeNode childNode = parentNode.children.get(childIndex);
                if (childNode.value.id == mindNode.value.id) {

                    int index = childIndex % settingData.lineColor.size();
                    lineContent.color = settingData.lineColor.get(index);
                    break;
                }
            }

        }

        lineData.borderColor = lineData.backgroundColor = ThemeColors.TRANSPARENT_COLOR;
        lineData.borderWidth = 0;
        // An only child keeps its default thickening. Otherwise the new line copies lineThicken
        // from the first other sibling's line, or false when that sibling's line data is empty.
        if (parentNode.children.size() <= 1) {
            return;
        }
        for (LineMindTypeNode node : parentNode.children) {
            if (node.value.id == mindNode.value.id) {
                continue;
            }

            MindElementData lineElementData = getLineData(node);
            lineContent.lineThicken = lineElementData.isEmpty() ? false : lineElementData.lineContent.lineThicken;

            break;
        }
    }

}
