/*
 * Places a mind-map subtree so that each node's children stack upward from the parent's top edge,
 * with every child right-aligned toward the parent's right side, then draws their connecting
 * lines, generalization braces, encircle padding and floating explanations. onLayout drives the
 * pass in a fixed order: node positions first through the recursive setNodeElementsPoint, then
 * lines through setNodeElementsLinePoint, then generalizations, encircles and float explanations,
 * since each later step reads coordinates set by the earlier ones. Subtrees whose own layout
 * differs are handed to the layout returned by getNodeLayout or resetNodeLayout and are not
 * positioned here. Heights are memoised per node id in the inherited dataHeightMap, and created
 * lines are registered in the inherited line dictionaries so later passes reuse and restyle the
 * same objects.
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
 * 左侧树顶对齐
 */
public class TreeTopLeftLayout extends BaseLayout {

    /**
     * When true, the root's children are measured from the root's horizontal centre (half its
     * width minus half a spacing) instead of from its right edge minus twice the spacing; read by
     * getTreeWidth, setDataPoint and setElementLine.
     */
    public boolean isFromLeftRightLayout = false;

    //region 获取数据

    /**
     * 获取子部分树高（子节点的集合高）
     *
     * @param currNode
     * @return
     */
    @Override
    public int getTreeHeight(LineMindTypeNode currNode) {
        // Invalid or hidden nodes contribute no height, so callers can sum children without
        // filtering them first.
        if (currNode.value.id == IdGenerator.INVALID_ID || currNode.value.isHidden) return 0;

        // Memoised result: once a node's height is stored, later queries in the same pass return
        // it without walking the subtree again.
        if (dataHeightMap.containsKey(currNode.value.id)) {
            int height = dataHeightMap.get(currNode.value.id);
            return height;
        }

        //先判断下children 是否有数据 如果没有就给下重新赋值
        if (isRootNode(currNode) && currNode.children.size() != rootTreeNode.children.size()) {
            // A root node passed in with a different child count than rootTreeNode is looked up
            // again by id, so the full child list is measured.
            currNode = getNodeById(currNode.value.id);
        }

        //子元素布局是否支持
        if (!isRootNode(currNode) && currNode.value.layout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            // A child subtree using another layout is measured by that layout; clearDatas then
            // drops the helper's intermediate state, and the result is cached here like any other
            // height.
            BaseLayout stack = getNodeLayout(currNode);
            int treeHeight = stack.getTreeHeight(currNode);

            stack.clearDatas();
            dataHeightMap.put(currNode.value.id, treeHeight);
            return treeHeight;
        }

        int totalHeight = 0;
        //浮动说明高度
        int floatHeight = getNodeFloatExplainHeight(currNode);

        // The node's own block is its height plus encircle top and bottom padding plus any
        // floating explanation, and it grows to the generalization height if that is larger.
        // Example: height 40, padding 10 and 8, no explanation gives 58; with a generalization 70
        // high it becomes 70.
        int beneathValueHeight = getEncircleTopHeight(currNode.value) + getEncircleBottomHeight(currNode.value) + floatHeight;
        beneathValueHeight = Math.max(getNodeHeight(currNode.value) + beneathValueHeight, getNodeGeneralizationHeight(currNode));
        totalHeight = beneathValueHeight;

        // Each visible child stacks its subtree height (or, for a leaf, its node or generalization
        // height, whichever is larger) plus a vertical gap chosen by its type. Example: own block
        // 58, two leaf children 40 high with gap 20 gives 58 + 60 + 60 = 178.
        for (LineMindTypeNode node : currNode.children) {

            int chindHeight = 0;

            //设置主/分支间隔
            final int vertical = node.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee;


            //有子节点时递归计算子树高度
            if (!node.children.isEmpty()) {
                chindHeight = getTreeHeight(node);
            } else if (!node.value.isHidden) {
                int nodeHeight = getNodeHeight(node.value);
                int nodeGeneralizationHeight = getNodeGeneralizationHeight(node);
                chindHeight = Math.max(nodeHeight, nodeGeneralizationHeight);
            } else {
                continue;
            }

            totalHeight += chindHeight + vertical;
        }

        // Stored only after all children are summed, so a cached value always covers the whole
        // subtree.
        dataHeightMap.put(currNode.value.id, totalHeight);

        return totalHeight;
    }


    //endregion

    //region 树 设置xy
    /**
     * 获取树的宽度
     *
     * @param currNode
     * @return
     */
    @Override
    public int getTreeWidth(LineMindTypeNode currNode, boolean ignoreGeneralization) {
        // Invalid or hidden nodes and a missing root both yield width 0.
        if (currNode.value.id == IdGenerator.INVALID_ID || currNode.value.isHidden)
            return 0;
        if (rootTreeNode == null)
            return 0;
        //先判断下children 是否有数据 如果没有就给下重新赋值
        if (isRootNode(currNode) && currNode.children.size() != rootTreeNode.children.size()) {
            // Same refresh as in getTreeHeight: a root copy with a mismatched child count is
            // replaced by the stored node.
            currNode = getNodeById(currNode.value.id);
        }

        //子元素布局是否支持
        if (!isRootNode(currNode) && currNode.value.layout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            // A subtree with another layout is measured by that layout; unlike heights, widths are
            // not cached.
            BaseLayout layoutType = getNodeLayout(currNode);
            int treeWidth = layoutType.getTreeWidth(currNode, ignoreGeneralization);

            layoutType.clearDatas();

            return treeWidth;
        }

        // The node's own width gains the generalization block (text width, brace width and spacing
        // on both sides) only when the flag is true and the node has a generalization.
        int nodeWidth = currNode.value.width;
        //如果提供概要数据就要计算概要宽度
        if (ignoreGeneralization) {
            final int generalizationNodeWidth = getNodeGeneralizationWidth(currNode);
            nodeWidth += generalizationNodeWidth > 0 ? generalizationNodeWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 : 0;
        }

        MindElementType elementType = currNode.value.type;
        int leadingWidth = 0;//最大树节点 子树宽度
        // leadingWidth ends as the widest visible child; children with their own children use the
        // one-argument overload, and leaves add their own generalization block.
        for (LineMindTypeNode node : currNode.children) {
            int tempLeadingWidth = 0;

            if (!node.children.isEmpty()) {
                tempLeadingWidth = getTreeWidth(node);
            } else if (!node.value.isHidden) {
                int generalizationNodeWidth = getNodeGeneralizationWidth(node);
                tempLeadingWidth = node.value.width + (generalizationNodeWidth > 0 ? generalizationNodeWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 : 0);
            } else {
                continue;
            }

            tempLeadingWidth = tempLeadingWidth > 0 ? tempLeadingWidth : 0;
            if (leadingWidth < tempLeadingWidth) {
                leadingWidth = tempLeadingWidth;
            }

            // elementType is left as the type of the last visible child, so the spacing chosen
            // below follows that child; with no visible children it stays the node's own type.
            elementType = node.value.type;
        }
        // 当前树节点区域 宽度 ， ，如果算上子树节点的宽度要超过当前节点宽度， 就要返回 子树宽度 进过区域计算
        if (isRootNode(currNode)) {

            // Root in left-right mode: children start half a spacing left of the root's centre.
            // Example: root width 200, spacing 40 gives spacingLineX 100 and deviatiox 80;
            // children 150 wide exceed 80, so the width is 100 + 20 + 150 = 270.
            if (isFromLeftRightLayout) {
                int spacingLineX = currNode.value.width / 2;

                final int horizontal = elementType == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;

                int deviatiox = spacingLineX - (elementType == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee)
                        / 2;
                if (leadingWidth > deviatiox) {
                    //线的偏移
                    final int subjectlineTreeWidth = spacingLineX + horizontal / 2;
                    return subjectlineTreeWidth + leadingWidth;
                } else {
                    return nodeWidth;
                }

            } else {
                // Root in this layout alone: children sit twice the spacing inward. Example: root
                // width 200, spacing 40 gives offset 80 and deviatiox 120; children 150 wide give
                // 80 + 150 = 230, children 100 wide give the root's own width.
                int subjectlineTreeWidth = (elementType == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee) * 2;
                int deviatiox = currNode.value.width - subjectlineTreeWidth;
                if (leadingWidth > deviatiox) {
                    return subjectlineTreeWidth + leadingWidth;
                } else {
                    return nodeWidth;
                }

            }
        }

        //偏移值跟节点宽度比较 ，当偏移值>本身宽度就取偏移值
        int subjectlineTreeWidth = (elementType == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);
        // Non-root nodes use a single spacing. Example: width 120, spacing 30 gives 90; children
        // 100 wide return 30 + 100 = 130, children 80 wide return nodeWidth.
        int spacingLineX = currNode.value.width - subjectlineTreeWidth;
        if (leadingWidth > spacingLineX) {
            return subjectlineTreeWidth + leadingWidth;
        } else {
            return nodeWidth;
        }

    }


    /**
     * 初始化公式所需的参数
     */
    @Override
    public void initConfig() {
        // The base configuration runs first; the four spacing fields are then replaced by values
        // derived from the Config defaults through the add helpers, and every position and width
        // formula below reads these fields.
        super.initConfig();

        // 默认数据 子节点垂直间距
        NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        // 主/分支节点垂直间距
        SonNodeVerticalSpacee = addSonSubjectSpcaeVertical(Config.SonNodeVerticalSpacee);
        // 主/分支节点水平间距
        SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee);
        // 子节点水平间距
        NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee);
    }

    /**
     * 逻辑布局处理 供子类重写
     */
    @Override
    protected void onLayout(boolean force) {
        // Nothing is laid out without a root; the calls below must keep this order because each
        // reads coordinates written by the previous one.
        if (rootTreeNode == null)
            return;

        //设置树 x,y
        setElementsPoint(force);

        //隐藏菜单根节点的线条
        hideRootFormLine();

        //设置概要 x, y，包含 子节点 线条 x,y,
        setGeneralizationElementsPoint(force);

        //设置包围
        setEncirclePoint();

        //设置浮动说明
        setFloatExplainPoint(force);

    }

    /**
     * 设置 树 数据贴身数据
     *
     * @param datas
     */
    private void setDataPoint(MindElementData datas, boolean forceCalcu) {
        // Positions one node relative to its parent or to the sibling above it, then moves the
        // node's already laid-out descendants by the same offset.
        final MindElementData data = datas;
        final LineMindTypeNode itemNode = getNodeById(data.id);
        // Empty lookups and hidden nodes keep their current coordinates.
        if (itemNode.isEmpty() || itemNode.value.isHidden)
            return;

        //判断下是否在当前布局上
        if (isLayout(data)) {
            return;
        }

        /**************** 树左侧树展开***********************/

        //父节点
        final LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        //父节点数据
        final MindElementData leftParent = parentNode.value;

        //同级节点集合
        final List<MindElementData> nodes = getSiblingsMindElementDataById(data.id);

        // The node is recorded as handled by this layout before the root check, so the root is
        // recorded too.
        pushCurrentLayoutNode(itemNode);

        //根节点不需要计算位置
        if (datas.id == rootTreeNode.value.id) {
            // The root's position comes from setElementsPoint, not from here.
            return;
        }

        // The node's index among its siblings selects the rule: index 0 is placed from the parent,
        // later ones from the sibling before them.
        int curPosition = getNodeInNodesPosition(nodes, data);

        //当前位置为0 ，就是要设置 x,y 要根据父级节点来计算
        if (curPosition == 0) {
            //从父节点顶部开始
            int topY = leftParent.y;
            //减去垂直间距
            if (itemNode.value.type == MindElementType.SON_SUBJECT) {
                int space = SonNodeVerticalSpacee;
                topY -= space;
            } else {
                topY -= NodeVerticalSpacee;
            }

            //设置包围图上下边间距
            topY -= getEncircleTopHeight(data);
            //减去浮动说明高度
            topY -= getNodeFloatExplainHeight(parentNode);


            //要知道当前节点偏移值是多少
            if (itemNode.value.x <= 0 || itemNode.value.y <= 0) {
                itemNode.value.y = 10000;
                itemNode.value.x = 10000;
            }
            int disX = itemNode.value.x;
            int disY = itemNode.value.y;
            // The subtree is laid out again through resetNodeLayout; the returned layout is what
            // resetLayoutData later uses to shift the descendants.
            BaseLayout stack = resetNodeLayout(itemNode);

            NodesRectCalculation calculation = new NodesRectCalculation();
            // rect bounds the whole subtree, so rect.bottom minus the node's bottom edge is how
            // far the subtree reaches below the node. Example: topY 500, height 40, y 1000,
            // rect.bottom 1100 gives 60 below, so data.y = 500 - 60 - 40 = 400 and the subtree
            // ends at 500.
            Rect rect = calculation.calcule(itemNode);
            data.y = topY - (rect.bottom - itemNode.value.y - itemNode.value.height) - getNodeHeight(itemNode.value);

            if (isFromLeftRightLayout) {
                // Children of the root in left-right mode end half a spacing left of the root's
                // centre. Example: parent x 0, width 200, spacing 40, child width 80 gives x 0 and
                // a right edge at 80 = 100 - 20.
                if (leftParent.id == rootTreeNode.value.id) {
                    int spacingLineX = leftParent.width / 2;
                    //设置子节点 x
                    int space = itemNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                    space = space / 2;
                    data.x = leftParent.x + leftParent.width - data.width - spacingLineX - space;

                } else {

                    //设置子节点 x
                    int space = itemNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                    // Deeper children end one spacing left of the parent's right edge.
                    data.x = leftParent.x + leftParent.width - data.width - space;
                    //防止节点与水平线重叠
                    int leftRight = leftParent.x + leftParent.width - (data.x + data.width);
                    space = itemNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                    int currNodeX = leftRight - space / 2;

                    if (currNodeX > (leftParent.width / 2)) {
                        data.x = leftParent.x + leftParent.width / 2 - (space / 2 + data.width);
                    }
                }
            } else {
                //设置左子节点
                data.x = leftParent.x + leftParent.width - data.width;
                //设置水平方向间距
                int space = isRootNode(parentNode) ? (itemNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee)
                        * 2 : itemNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                data.x -= space;


                //防止节点与水平线重叠
                int leftRight = leftParent.x + leftParent.width - (data.x + data.width);
                space = itemNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;
                int currNodeX = leftRight - space / 2;

                if (currNodeX > (leftParent.width / 2)) {
                    data.x = leftParent.x + leftParent.width / 2 - (space / 2 + data.width);
                }
            }

            //设置子节点偏移
            resetLayoutData(stack, itemNode, itemNode.value.x - disX, itemNode.value.y - disY);

        } else {
            // Later siblings go directly above the previous sibling's whole subtree, so that
            // sibling must already be placed; setNodeElementsPoint visits children in list order.
            MindElementData topSiblingNode = nodes.get(curPosition - 1);
            final LineMindTypeNode topSiblingLineNode = getNodeById(topSiblingNode.id);

            //要知道当前节点偏移值是多少
            if (itemNode.value.x <= 0 || itemNode.value.y <= 0) {
                itemNode.value.y = 10000;
                itemNode.value.x = 10000;
            }
            int disX = itemNode.value.x;
            int disY = itemNode.value.y;

            BaseLayout stack = resetNodeLayout(itemNode);

            //y 为上一个同级节点区域顶部 减去当前节点 高度 减去 同层节点间距

            NodesRectCalculation calculation = new NodesRectCalculation();
            Rect rect = calculation.calcule(itemNode);

            calculation = new NodesRectCalculation();
            Rect topRect = calculation.calcule(topSiblingLineNode);

            // The vertical gap here is NodeVerticalSpacee only for SUBJECT nodes and
            // SonNodeVerticalSpacee otherwise; the subtree offset is applied as in the first-child
            // case.
            data.y = topRect.top - (rect.bottom - itemNode.value.y - itemNode.value.height) - getNodeHeight(itemNode.value) - (data.type == MindElementType.SUBJECT ? NodeVerticalSpacee : SonNodeVerticalSpacee);
            //设置包围图上下边间距
            data.y -= getEncircleTopHeight(topSiblingNode);
            //减去浮动说明高度
            data.y -= getNodeFloatExplainHeight(topSiblingLineNode);

            //与上一个同级节点右对齐
            data.x = topSiblingNode.x + topSiblingNode.width - data.width;


            //设置子节点偏移
            resetLayoutData(stack, itemNode, itemNode.value.x - disX, itemNode.value.y - disY);

        }

        // Border thickening is applied after the final position is known.
        setBorderThicken(itemNode);

    }

    /**
     * 树 节点设置 父线条数据
     */
    private void setElementLine(LineMindTypeNode itemNode, boolean forceCalcu) {
        // Hidden nodes and the root get no connecting line from this method.
        if (itemNode.value.isHidden)
            return;

        //node 是 根
        if (isRootNode(itemNode)) {
            return;
        }

        final MindElementData data = itemNode.value;

        final LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        final MindElementData parentData = parentNode.value;
        //当前节点是概要数据 或者  位于左侧树才 显示线条
        if (isGeneralizatioData(data) || isRootNode(parentNode) || (!parentData.isEmpty() && parentData.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT)) {
            // pass
        } else {
            return;
        }

        //没有父节点 就不设置线条
        if (parentData.id == IdGenerator.INVALID_ID) {
            // A parent with an invalid id has no position to connect to.
            return;
        }

        Point startPoint, endPoint, wholePoint;

        //node 是 主/子节点 ,而且父节点是左侧树
        MindElementData lineElementData = getLineData(itemNode);
        lineElementData.parentNodeId = parentData.id;

        final LineLayout lineLayout = getNodeLineLayout(itemNode, lineElementData);

        boolean isNew = false;
        // A line without an id is new: it gets an id and is registered both by its own id and by
        // the text node's id, and isNew gates the default styling below so styling on existing
        // lines is kept.
        if (lineElementData.id == IdGenerator.INVALID_ID) {
            int id = IdGenerator.shared.getId();
            lineElementData.id = id;

            lineMindElementDataDict.put(id, lineElementData);
            textElementLineMindElementDataDict.put(itemNode.value.id, lineElementData);

            isNew = true;
        }


        lineElementData.isHidden = false;
        lineElementData.layout = NodeLayoutType.LAYOUT_TOP_TREE_LEFT;

        //node 是主节点或者概要节点 分支节点一个样式
        if (data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) {

            //节点主/分支宽度
            //左侧
            lineElementData.type = MindElementType.LINE;

            if (data.mindElementShape == MindElementShapeType.Underline) {
                lineElementData.y = data.y + data.height;
            } else {
                lineElementData.y = data.y + data.height / 2;
            }


            lineElementData.x = data.x + data.width;
            // Every line layout gives the same box width, half of NodeHorizontalSpacee.
            if (lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE) {
                lineElementData.width = NodeHorizontalSpacee / 2;
            } else if (lineLayout == LineLayout.CURVE_LINE) {
                lineElementData.width = NodeHorizontalSpacee / 2;
            } else {
                lineElementData.width = NodeHorizontalSpacee / 2;
            }
            // The box runs down from the node to the parent's top edge, which is positive because
            // the child subtree ends above the parent.
            lineElementData.height = parentData.y - lineElementData.y;

            // In box coordinates the start is the bottom-right corner at the parent's top and the
            // end is the top-left corner at the node's right edge.
            startPoint = new Point(lineElementData.width, lineElementData.height);
            endPoint = new Point(0, 0);

            if (lineElementData.lineContent == null) {
                // A new LineElementContent gets the literal colour shown; for new lines the
                // styling block below replaces it, and existing content only gets its points
                // moved.
                lineElementData.lineContent = new LineElementContent(startPoint, endPoint, -13421773, itemNode.value.id);
            } else {
                lineElementData.lineContent.setStartPoint(startPoint);
                lineElementData.lineContent.setEndPoint(endPoint);
            }

            lineElementData.lineContent.orientation = LineOrientation.LEFT;
            lineElementData.lineContent.lineLayout = lineLayout;
        } else {
            // Other node types get a SON_LINE anchored at the parent's top with x at the child's
            // right edge.
            lineElementData.type = MindElementType.SON_LINE;
            //左侧
            lineElementData.y = parentData.y;
            lineElementData.x = data.x + data.width;

            if (parentNode.value.id == rootTreeNode.value.id && isFromLeftRightLayout) {
                if (data.mindElementShape == MindElementShapeType.Underline) {
                    // Children sit above the parent, so this height is negative: parent y 500,
                    // child y 400, height 40 gives 400 - 500 + 20 = -80, and the box extends
                    // upward from the parent.
                    lineElementData.height = data.y - parentData.y + data.height;
                    lineElementData.width = SonNodeHorizontalSpacee;
                } else {
                    lineElementData.height = data.y - parentData.y + data.height / 2;
                    lineElementData.width = SonNodeHorizontalSpacee;
                }

            } else {
                if (data.mindElementShape == MindElementShapeType.Underline) {
                    lineElementData.height = data.y - parentData.y + data.height;
                    lineElementData.width = SonNodeHorizontalSpacee;
                } else {
                    lineElementData.height = data.y - parentData.y + data.height / 2;
                    lineElementData.width = SonNodeHorizontalSpacee;
                }

            }


            // All variants start at half the box width on the parent's top and end the straight
            // part at x 0 (the child's right edge) on the child's level; they differ only in the x
            // of the curve end (a quarter, a sixth, zero or half the width).
            if (lineLayout == LineLayout.STRAIGHT_LINE || lineLayout == LineLayout.STRAIGHT_LINE_2) {
                startPoint = new Point(lineElementData.width / 2, 0);
                endPoint = new Point(lineElementData.width / 4, lineElementData.height);
                wholePoint = new Point(0, lineElementData.height);
            } else if (lineLayout == LineLayout.CURVE_LINE) {
                startPoint = new Point(lineElementData.width / 2, 0);
                endPoint = new Point(lineElementData.width / 6, lineElementData.height);
                wholePoint = new Point(0, lineElementData.height);
            } else if (lineLayout == LineLayout.CURVE_LINE_2) {
                startPoint = new Point(lineElementData.width / 2, 0);
                endPoint = new Point(0, lineElementData.height);
                wholePoint = new Point(0, lineElementData.height);
            } else {
                startPoint = new Point(lineElementData.width / 2, 0);
                endPoint = new Point(lineElementData.width / 2, lineElementData.height);
                wholePoint = new Point(0, lineElementData.height);
            }


            if (lineElementData.lineContent == null) {

                lineElementData.lineContent = new LineElementContent(startPoint, endPoint, wholePoint, 3355443, itemNode.value.id);
            } else {
                lineElementData.lineContent.setCurveStartPoint(startPoint);
                lineElementData.lineContent.setCurveEndPoint(endPoint);
                lineElementData.lineContent.setStraightEndPoint(wholePoint);
            }

            lineElementData.lineContent.orientation = LineOrientation.LEFT;
            lineElementData.lineContent.lineLayout = lineLayout;
        }

        if (isNew) {
            LineElementContent lineElementContent = lineElementData.lineContent;

            //参考线条样式
            MindElementData referenceLineData = getReferenceLine(itemNode.value.id);
            // A reference line supplies colour, width, dash and shadow; a zero reference width
            // under a bracket-left grandparent is replaced by the parent's border width, or 1.5 if
            // that is zero.
            if (!referenceLineData.isEmpty()) {
                lineElementContent.color = referenceLineData.lineContent.color;
                LineMindTypeNode grandfatherNode = getNodeById(parentNode.value.parentNodeId);
                if (referenceLineData.lineContent.lineWidth == 0 && !grandfatherNode.isEmpty() && grandfatherNode.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    float width = parentNode.value.borderWidth;
                    lineElementContent.lineWidth = width > 0 ? width : 1.5f;
                } else {
                    lineElementContent.lineWidth = referenceLineData.lineContent.lineWidth;
                }

                lineElementContent.dottedLine = referenceLineData.lineContent.dottedLine;
                lineElementData.isShadow = referenceLineData.isShadow;
            } else {
                // Without a reference, the node's style colour and the theme's subject line width
                // are used.
                lineElementContent.color = itemNode.value.styleColor;
                lineElementContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }

            //按设置的线条颜色依次给主线条着色
            if (lineElementData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                // Main lines cycle through the configured colours by the child's index under the
                // root. Example: 5 colours and index 7 gives position 2. The original root is used
                // when it is the parent, so the index counts all of its children.
                LineMindTypeNode rootNode = parentNode;
                if (!originalRootTreeNode.isEmpty() && parentNode.value.id == originalRootTreeNode.value.id) {
                    rootNode = originalRootTreeNode;
                }

                for (int i = 0; i < rootNode.children.size(); i++) {
                    LineMindTypeNode mnode = rootNode.children.get(i);
                    if (mnode.value.id == itemNode.value.id) {
                        int position = i % settingData.lineColor.size();
                        int lineColor = settingData.lineColor.get(position);
                        lineElementContent.color = lineColor;
                        break;
                    }
                }

            }

            //去掉外边框
            lineElementData.borderColor = lineElementData.backgroundColor = ThemeColors.TRANSPARENT;
            lineElementData.borderWidth = 0;
        }

        // Thickening runs on every pass, for new and existing lines alike.
        setLineThicken(lineElementData);


    }


    /**
     * 设置概要 x, y，包含 子节点 线条 x,y,
     */
    private void setGeneralizationElementsPoint(boolean forceCalcu) {
        // Generalizations are placed after the tree, since they are positioned from the final
        // bounds of their target nodes.
        List<LineMindTypeNode> list = getGeneralizationMindElementDatas();
        for (LineMindTypeNode itemNode : list) {

            if (itemNode.value.isHidden)
                continue;

            //判断下概要是不是当前布局
            if (!isIncludeGeneralizationInCurrentLayout(itemNode) || isLayout(itemNode.value)) {
                continue;
            }

            MindElementData data = itemNode.value;
            GeneralizationContent generalizationTarget = data.generalizationContent;

            // Large and zero sentinels start the bounding box; each visible target widens it.
            int minTopY = 1000000;
            int maxBottomY = 0;
            int minLeftX = 1000000;
            int maxRightX = 0;
            int generalizationExrtraWidth = 0;

            for (int i = 0; i < generalizationTarget.targetIds.size(); i++) {
                LineMindTypeNode targetNode = getNodeById(generalizationTarget.targetIds.get(i));
                // A missing or hidden target hides the whole generalization, but the remaining
                // targets still extend the bounds.
                if (targetNode.isEmpty() || targetNode.value.isHidden) {
                    data.isHidden = true;
                    continue;
                }

                int tempLeftX = targetNode.getNodeLeft();
                int tempRightX = targetNode.getNodeRight();

                int tempTopY = targetNode.getNodeTop();
                int tempBottomY = targetNode.getNodeBottom();

                if (minLeftX > tempLeftX) {
                    minLeftX = tempLeftX;
                }

                if (minTopY > tempTopY) {
                    minTopY = tempTopY;
                }

                if (maxBottomY < tempBottomY) {
                    maxBottomY = tempBottomY;
                }

                if (maxRightX < tempRightX) {
                    maxRightX = tempRightX;
                }

                // The widest encircle spacing among the targets pushes the generalization further
                // out, so it clears the encircle outline.
                int bottom = getEncircleSpaceAndPadding(targetNode.value);
                if (bottom > 0) {
                    generalizationExrtraWidth = Math.max(bottom, generalizationExrtraWidth);
                }
            }

            // With no visible target the bounds keep their sentinel values and the generalization
            // is skipped.
            if (minTopY == 1000000 || maxRightX == 0) {
                continue;
            }

            //没有隐藏做好数据 因为后面添加概要节点 赋值
            int leftGeneralizationHeight = maxBottomY - minTopY;
            // targetHeight is stored for setGeneralizationElementLine, which sizes the brace from
            // it.
            generalizationTarget.targetHeight = leftGeneralizationHeight;

            if (itemNode.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT || itemNode.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT || itemNode.value.layout == NodeLayoutType.LAYOUT_LEFT) {
                // Left-side layouts centre the text on the targets' span and place it left of
                // their leftmost edge, past the brace and two spacings. Halving before adding
                // drops remainders: tops 101 and 201 give 150.
                int leftY = minTopY / 2 + maxBottomY / 2;

                data.y = leftY - data.height / 2;
                data.x = minLeftX - data.width - Config.GeneralizationLineWidth - Config.GeneralizationSpacing * 2 - generalizationExrtraWidth;
            } else if (itemNode.value.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || itemNode.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || itemNode.value.layout == NodeLayoutType.LAYOUT_RIGHT) {
                // Right-side layouts mirror this to the right of the rightmost edge; other layout
                // types leave x and y unchanged.
                int rightY = minTopY / 2 + maxBottomY / 2;

                data.y = rightY - data.height / 2;
                data.x = maxRightX + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 + generalizationExrtraWidth;
            }


            //设置概要字符和线条位置
            setGeneralizationElementLine(itemNode, forceCalcu);

            //设置树的概要与字符x,y 与线条 x, y ,y2
            for (LineMindTypeNode node : itemNode.children) {
                setNodeElementsPoint(node, forceCalcu);
            }

            //设置树 的线条x,y,y2 主/分支
            for (LineMindTypeNode node : itemNode.children) {
                setNodeElementsLinePoint(node, forceCalcu);
            }

        }

    }

    /**
     * 递归设置 节点及其子节点 的线条
     */
    void setNodeElementsLinePoint(LineMindTypeNode node, boolean forceCalcu) {
        // Pre-order: a node's line is set before its children's, and each line reads only the
        // already final positions of its node and parent.
        setElementLine(node, forceCalcu);

        if (node.children.size() == 0) {
            return;
        }

        for (int i = 0; i < node.children.size(); i++) {
            LineMindTypeNode djnode = node.children.get(i);
            setNodeElementsLinePoint(djnode, forceCalcu);
        }
    }

    /**
     * 递归设置 节点及其子节点 的x,y，子节点不是当前布局时交给对应布局处理
     *
     * @param node
     */
    private void setNodeElementsPoint(LineMindTypeNode node, boolean forceCalcu) {
        // The node is positioned before its children so the first child can measure from the
        // parent's final top edge.
        setDataPoint(node.value, forceCalcu);

        //判断此节点是否有子节点,如果没有或者提供节点位置 ，就返回 不需要继续遍历
        if (node.children.size() == 0 || isLayout(node.value)) {
            return;
        }

        // A subtree with another layout is handed as a whole to the layout from resetNodeLayout
        // and is not traversed here.
        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            resetNodeLayout(node);

            return;
        }

        // Children are visited in list order because each later sibling is placed above the one
        // before it.
        for (int i = 0; i < node.children.size(); i++) {
            LineMindTypeNode djnode = node.children.get(i);
            setNodeElementsPoint(djnode, forceCalcu);
        }


    }

    /**
     * 设置 树的 x,y
     *
     * @param ignoreLayoutPoint 根节点已有位置时是否沿用
     */
    private void setElementsPoint(boolean ignoreLayoutPoint) {
        //判断下接点有没有位置
        if (ignoreLayoutPoint && rootTreeNode.value.y > -1 && rootTreeNode.value.x > -1) {

        } else {
            //设置主节点x,y,放视图屏幕中央位置
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // leftX and leftY are the offsets that centre a screen-sized window in the canvas.
                // Example: canvas 4000 wide, screen 1000 gives leftX 1500, and a root 200 wide
                // lands at x 1500 + 400 = 1900.
                int leftX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int leftY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;

                rootTreeNode.value.y = leftY + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;
                rootTreeNode.value.x = leftX + (AppUiUtils.getScreenWidth() - rootTreeNode.value.width) / 2;
            }
        }


        //初始设置 参数
        initConfig();


        // All positions are set before any line because line geometry reads the final y of both
        // the parent and the child.
        setNodeElementsPoint(rootTreeNode, ignoreLayoutPoint);

        setNodeElementsLinePoint(rootTreeNode, ignoreLayoutPoint);

        return;
    }


    /**
     * 树设置概要 线条位置
     *
     * @param itemNode
     */
    private void setGeneralizationElementLine(LineMindTypeNode itemNode, boolean forceCalcu) {
        // Places the brace next to a generalization; it relies on targetHeight set by
        // setGeneralizationElementsPoint in the same pass.
        MindElementData data = itemNode.value;
        GeneralizationContent generalizationTarget = data.generalizationContent;

        int color = -1;
        //判断数据有没有
        MindElementData lineElementData = getGeneralizationLineData(itemNode);
        boolean isNew = false;
        // A fresh id and the default style below are applied only when the line has no id yet.
        if (lineElementData.id == IdGenerator.INVALID_ID) {
            int id = IdGenerator.shared.getId();

            //概要还没划出 就创建新的ID
            lineElementData.id = id;
            isNew = true;

        }

        // The brace sits Config.GeneralizationSpacing to the right of the generalization text,
        // vertically centred on the text and as tall as the targets' span.
        lineElementData.parentNodeId = data.id;
        lineElementData.type = MindElementType.LEFTBRACELINE;

        lineElementData.y = data.y + data.height / 2 - generalizationTarget.targetHeight / 2;
        lineElementData.x = data.x + data.width + Config.GeneralizationSpacing;
        lineElementData.width = Config.GeneralizationLineWidth;

        lineElementData.height = generalizationTarget.targetHeight;

        // The first target id is used; the list is non-empty here because this method is reached
        // only after at least one visible target was found.
        final LineMindTypeNode lastTargetNode = getNodeById(itemNode.value.generalizationContent.targetIds.get(0));

        //概要画线 都在同一个地方 就是 最上面
        Point start = new Point(0, 0);
        Point end = new Point(0, lineElementData.height);
        if (lineElementData.lineContent == null) {
            lineElementData.lineContent = new LineElementContent(start, end, data.borderColor, itemNode.value.id);
        } else {
            lineElementData.lineContent.setStartPoint(start);
            lineElementData.lineContent.setEndPoint(end);
        }

        lineElementData.lineContent.orientation = LineOrientation.LEFT;

        // Registered on every call; putting the same id again replaces the earlier entry.
        generalizationLineMindElementDataDict.put(lineElementData.id, lineElementData);


        // Default styling is applied only to new braces: transparent box, then stroke taken from
        // the branch's reference line, with a zero width replaced by 1.5.
        if (isNew) {
            int defaultColor = ThemeColors.TRANSPARENT;
            lineElementData.backgroundColor = defaultColor;
            lineElementData.borderWidth = 0;
            lineElementData.borderColor = defaultColor;

            //看下当前节点属于那个分支
            MindElementData referenceLineData = getReferenceLine(itemNode.value.id);
            if (!referenceLineData.isEmpty()) {

                lineElementData.lineContent.color = referenceLineData.lineContent.color;
                lineElementData.lineContent.lineWidth = referenceLineData.lineContent.lineWidth != 0 ? referenceLineData.lineContent.lineWidth : 1.5f;

                //设置阴影
                lineElementData.isShadow = referenceLineData.isShadow;

            } else {
                //跟着概要第一个节点走
                MindElementData targetLineElementData = getLineData(lastTargetNode);
                if (targetLineElementData.isEmpty()) {

                    lineElementData.lineContent.lineWidth = lastTargetNode.value.borderWidth != 0 ? lastTargetNode.value.borderWidth : 1.5f;
                    color = lastTargetNode.value.borderColor;
                    if (color == defaultColor) {
                        color = lastTargetNode.value.backgroundColor;
                    }

                    lineElementData.lineContent.color = color == defaultColor ? ThemeColors.DEFAULT_LINE_COLOR : color;
                } else {
                    lineElementData.lineContent.lineWidth = targetLineElementData.lineContent.lineWidth;
                    lineElementData.lineContent.color = targetLineElementData.lineContent.color;
                }
            }
        }

        return;
    }

    //endregion

    //region 重写获取当前布局树高度

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        // Floating explanations in this layout hang below their nodes.
        return LineOrientation.BOTTOM;
    }

    @Override
    protected NodeLayoutType getLayoutType() {
        // Identifies this layout; getTreeHeight, getTreeWidth, setElementLine and
        // setNodeElementsPoint compare node layouts against this value.
        return NodeLayoutType.LAYOUT_TOP_TREE_LEFT;
    }

    //endregion


    //region 获取包围图宽度高度

    //获取包围图 底部高度
    public int getEncircleBottomHeight(MindElementData curData) {
        // Returns the bottom padding an encircle adds when curData is its lowest target; the first
        // encircle that lists curData decides, returning either the padding or 0.
        Set<Integer> ids = encircleMindElementDataDict.keySet();
        for (Integer key : ids) {
            MindElementData data = encircleMindElementDataDict.get(key);

            // An encircle without lineContent is skipped.
            if (data.lineContent == null) {
                continue;
            }
            // Encircles whose parent node is missing are ignored.
            LineMindTypeNode node = getNodeById(data.parentNodeId);
            if (node.isEmpty()) {
                continue;
            }

            List<Integer> targetids = new ArrayList<>();
            if (data.lineContent != null) {
                targetids = data.lineContent.targetIds;
            }

            // An encircle without targets falls back to targetId, else to its parent id.
            if (targetids.isEmpty()) {
                targetids = new ArrayList<>();
                targetids.add(data.lineContent.targetId > -1 ? data.lineContent.targetId : data.parentNodeId);
            }
            //判断此节点是不是最后一位
            for (int i = 0; i < targetids.size(); i++) {
                // Padding is the shared encircle space plus the encircle's own padding, and only
                // the bottom target pays it, so a group of nodes is padded once.
                int currid = targetids.get(i);
                if (currid == curData.id) {
                    boolean isbottom = isBottomNode(currid, targetids);
                    if (isbottom) {
                        int padding = EncircleNodesPointsCalculation.space + data.lineContent.padding;
                        return padding;
                    } else {
                        return 0;
                    }
                }

            }

        }

        return 0;
    }


    //获取包围图 顶部高度
    public int getEncircleTopHeight(MindElementData curData) {
        // Mirror of getEncircleBottomHeight for the topmost target; the first encircle that lists
        // curData decides the result.
        Set<Integer> ids = encircleMindElementDataDict.keySet();

        for (Integer key : ids) {
            MindElementData data = encircleMindElementDataDict.get(key);

            if (data.lineContent == null) {
                continue;
            }
            LineMindTypeNode node = getNodeById(data.parentNodeId);
            if (node.isEmpty()) {
                continue;
            }

            List<Integer> targetids = new ArrayList<>();
            if (data.lineContent != null) {
                targetids = data.lineContent.targetIds;
            }

            // Same fallback as for the bottom: with no target list, the encircle covers its
            // targetId or else its parent node.
            if (targetids.isEmpty()) {
                targetids = new ArrayList<>();
                targetids.add(data.lineContent.targetId > -1 ? data.lineContent.targetId : data.parentNodeId);
            }
            //判断此节点是不是第一个
            for (int i = 0; i < targetids.size(); i++) {
                int currid = targetids.get(i);
                if (currid == curData.id) {
                    boolean isbottom = isTopNode(currid, targetids);
                    if (isbottom) {
                        // The top padding also includes the height of the encircle's title text
                        // when it has one, since that text sits above the enclosed nodes.
                        int padding = EncircleNodesPointsCalculation.space + (data.lineContent.isContainText() ? data.lineContent.textContent.height : 0) + data.lineContent.padding;
                        return padding;
                    } else {
                        return 0;
                    }
                }

            }

        }

        return 0;
    }

    //endregion

}
