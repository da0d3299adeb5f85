/*
 * Lays out a mind-map subtree downward and to the right. Each child sits below its parent: the
 * first child goes under the parent, and each later child goes under the whole subtree of the
 * sibling before it, indented one horizontal gap. onLayout runs its passes in a fixed order: node
 * positions and their lines, hideRootFormLine, generalization brackets, encircles, then float
 * explanations. Node placement reads subtree heights from getTreeHeight, which caches them in
 * dataHeightMap and hands subtrees of other layouts to those layouts. The spacing fields, line
 * dictionaries and the isFromLeftRightLayout flag are shared by all passes.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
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

public class TreeRightLayout extends BaseLayout {
    /**
     * When true, children of the root start at the root's horizontal middle rather than its left
     * edge. The first child of the root also gets a doubled vertical gap, and
     * nodeInParentHorizontalSpace adds half the root width.
     */
    public boolean isFromLeftRightLayout = false;

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_TREE_RIGHT;
    }

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    @Override
    protected void onLayout(boolean only_sort) {
        // Every later pass dereferences rootTreeNode, so a layout without a root does nothing.
        if(rootTreeNode == null) return;
        setElementsPoint(only_sort);
        hideRootFormLine();
        // Generalizations run after node placement because their position comes from the bounds of
        // their already placed target nodes.
        setGeneralizationElementsPoint(only_sort);
        setEncirclePoint();
        setFloatExplainPoint(only_sort);

    }

    /**
     * 设置所有元素的节点和连接线的坐标和宽高,isFromLeftRightLayout 来自左右同样高度坐标的修改与 LeftRightLayout同步
     */
    private void setElementsPoint(boolean only_sort) {
        // The root is placed only on a full layout, or when it has no position yet (a coordinate
        // of -1 or less). A sort-only pass keeps a root that is already placed.
        if (!only_sort || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // The offsets align the visible screen with the middle of the Mind_Width by
                // Mind_Height canvas. For example, a canvas height of 10000 and a screen height of
                // 2000 give offsety 4000. A root of height 100 then gets y = 4000 + 950 = 4950,
                // and its x sits 20 from the screen's left edge.
                int offsety = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                int offsetx = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                rootTreeNode.value.y = offsety + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;
                rootTreeNode.value.x = offsetx + 20;
            }
        }


        // Spacing must be recomputed before any position, because every offset below reads the
        // spacing fields that initConfig sets.
        initConfig();


        //设置主节点除连接线以外的点坐标
        setNodeElementsPoint(rootTreeNode, only_sort);

        //递归其他子节点连接线线坐标
        setNodeElementsLinePoint(rootTreeNode, only_sort);
    }


    /**
     * 设置所有元素连接线的坐标点 递归左右连接线的坐标点
     *
     * @param node
     */
    void setNodeElementsLinePoint(LineMindTypeNode node, boolean only_sort) {


        // Lines are set in pre-order. setElementLine returns early for hidden nodes, the root, and
        // nodes whose parent is not in this layout, so the recursion can visit every node without
        // touching those lines.
        setElementLine(node, only_sort);

        if (node.children.size() == 0) {
            return;
        }

        for (int i = 0; i < node.children.size(); i++) {
            LineMindTypeNode childNode = node.children.get(i);
            setNodeElementsLinePoint(childNode, only_sort);
        }


    }

    /**
     * 递归设置所有元素节点的坐标点
     *
     * @param node
     */
    private void setNodeElementsPoint(LineMindTypeNode node, boolean only_sort) {

        // The node is placed before its children because the first child reads the parent's y and
        // height. Each later child reads the y of the sibling before it.
        setDataPoint(node.value, only_sort);

        // Leaves stop here, and so do nodes for which isLayout returns true.
        if (node.children.size() == 0 || isLayout(node.value)) {
            return;
        }

        //排除非同一布局的节点递归布局子节点
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_TREE_RIGHT) {
            //遍历所有子节点递归布局
            for (int i = 0; i < node.children.size(); i++) {
                LineMindTypeNode childNode = node.children.get(i);
                setNodeElementsPoint(childNode, only_sort);
            }
        } else {
            //不同布局按照 从左右布局为起点的布局方式进行布局
            resetNodeLayout(node);
        }



    }

    /**
     * 设置分枝节点的坐标位置
     */
    private void setDataPoint(MindElementData data, boolean only_sort) {
        LineMindTypeNode dataNode = getNodeById(data.id);
        // An empty or hidden node keeps whatever coordinates it already had, and its line is not
        // touched here.
        if (dataNode.isEmpty()) return;
        if (dataNode.value.isHidden) return;

        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        MindElementData parentData = parentNode.value;
        List<MindElementData> brotherNodesData = getSiblingsMindElementDataById(data.id);

        //保留当前布局的节点ID
        pushCurrentLayoutNode(dataNode);


        MindElementCalculation calculation = new MindElementCalculation(data);
        // The calculation runs for every visible node, the root included, before the root is
        // excluded from positioning below.
        calculation.calcule();
        //不要对 根节点进行坐标定位，根节点位置靠其他需要需要特殊处理的布局节点宽高创建
        if (data.id == rootTreeNode.value.id) return;

        int nodeIndex = getNodeInNodesPosition(brotherNodesData, data);
        // Index 0 is placed relative to the parent, and any other index relative to the previous
        // sibling. First-child y = parent y + parent node height + vertical gap (the son gap for
        // SON_SUBJECT) + encircle top height + float explanation height. Example: parent y 100,
        // height 40, gap 20 and nothing around the node gives 160.
        if (nodeIndex == 0) {
            //坐标系中左上角坐标点向下增长，第一个分枝节点在父节点下方所以需要父节点的(高度+间隔)+父节点的(y坐标 )

            int y = parentData.y + BaseLayout.getNodeHeight(parentData) + (dataNode.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee)+getEncircleTopHeight(data)
                    + getNodeFloatExplainHeight(dataNode);

            // Under left-right layout the root's first child gets the gap twice, so the example
            // 160 becomes 180.
            if(isFromLeftRightLayout && isRootNode(parentNode)){
                y +=(dataNode.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
            }


            // For a right or brackets-right subtree, y marks the top of that whole subtree. The
            // node is moved down by the part of its subtree above it, less half its own height, or
            // less its full height for the underline shape. Example: y 160, top height 80, node
            // height 40 gives 160 + 80 - 20 = 220.
            if(data.layout == NodeLayoutType.LAYOUT_RIGHT){
                RightLayout nodeLayout=(RightLayout)getNodeLayout(dataNode);
                if(dataNode.value.mindElementShape==MindElementShapeType.Underline){
                    data.y=y+nodeLayout.getTreeTopHeight(dataNode)-dataNode.value.height;
                }else{
                    data.y=y+nodeLayout.getTreeTopHeight(dataNode)-(dataNode.value.height/2);
                }
            }else if(data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){
                BracketsRightLayout nodeLayout=(BracketsRightLayout) getNodeLayout(dataNode);
                if(dataNode.value.mindElementShape==MindElementShapeType.Underline){
                    data.y=y+nodeLayout.getTreeTopHeight(dataNode)-dataNode.value.height;
                }else{
                    data.y=y+nodeLayout.getTreeTopHeight(dataNode)-(dataNode.value.height/2);
                }
            }else{
                data.y=y;
            }

            if(isFromLeftRightLayout){
                if(data.type  == MindElementType.SON_SUBJECT) {
                    if(parentData.id == rootTreeNode.value.id) {
                        // A child of the root starts at the root's middle plus half the gap.
                        // Example: root x 0, width 200, son gap 40 gives x 120.
                        data.x=parentData.x+parentData.width/2+ SonNodeHorizontalSpacee/2;
                    }else{
                        data.x=parentData.x+ SonNodeHorizontalSpacee;
                        // This applies the same narrow-parent cap as the branch without the
                        // left-right flag, explained below.
                        if(data.x-parentData.x-SonNodeHorizontalSpacee/2>parentData.width/2){
                            data.x=parentData.x+parentData.width/2+ SonNodeHorizontalSpacee/2;
                        }
                    }
                }else{
                    if(parentData.id == rootTreeNode.value.id) {
                        data.x=parentData.x+parentData.width/2+NodeHorizontalSpacee/2;
                    }else{
                        data.x=parentData.x+NodeHorizontalSpacee;
                        if(data.x-parentData.x-NodeHorizontalSpacee/2>parentData.width/2){
                            data.x=parentData.x+parentData.width/2+NodeHorizontalSpacee/2;
                        }
                    }
                }
            }else{
                //坐标系中左上角坐标点向右增长，分枝节点在父节点右方所以需要最父节点的(宽+间隔)+父节点的(X坐标 )
                if(data.type  == MindElementType.SON_SUBJECT) {
                    // The child is indented one gap from the parent's left edge. If the parent is
                    // narrower than the gap, it is instead placed half a gap past the parent's
                    // middle. Example: parent x 0, width 30, gap 40: 40 - 0 - 20 = 20 > 15, so x
                    // becomes 15 + 20 = 35.
                    data.x=parentData.x+ SonNodeHorizontalSpacee;
                    if(data.x-parentData.x-SonNodeHorizontalSpacee/2>parentData.width/2){
                        data.x=parentData.x+parentData.width/2+ SonNodeHorizontalSpacee/2;
                    }
                }else{
                    data.x=parentData.x+NodeHorizontalSpacee;
                    if(data.x-parentData.x-NodeHorizontalSpacee/2>parentData.width/2){
                        data.x=parentData.x+parentData.width/2+ NodeHorizontalSpacee/2;
                    }
                }
            }
        } else {
            //不是第一个节点（不为第0个节点），所以需要寻找到自己的上一个兄弟节点的位置上进行定位

            if (brotherNodesData.size() >= --nodeIndex && nodeIndex > -1) {
                MindElementData brotherNode = brotherNodesData.get(nodeIndex);

                LineMindTypeNode brotherMindNode = getNodeById(brotherNode.id);

                // brotherTreeHeight is the distance from the previous sibling's y down to the
                // bottom of its subtree. For right and brackets-right siblings it is the subtree
                // part below the node plus half the node height (full height when underlined).
                // Otherwise it is the cached tree height minus the encircle and float explanation
                // space that lies above the sibling's y.
                float brotherTreeHeight = 0;
                if(brotherNode.layout == NodeLayoutType.LAYOUT_RIGHT){
                    RightLayout nodeLayout=(RightLayout)getNodeLayout(brotherMindNode);
                    if(brotherMindNode.value.mindElementShape==MindElementShapeType.Underline){
                        brotherTreeHeight=nodeLayout.getTreeBottomHeight(brotherMindNode)+brotherMindNode.value.height;
                    }else{
                        brotherTreeHeight=nodeLayout.getTreeBottomHeight(brotherMindNode)+brotherMindNode.value.height/2;
                    }
                }else if(brotherNode.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){
                    BracketsRightLayout nodeLayout=(BracketsRightLayout) getNodeLayout(brotherMindNode);
                    if(brotherMindNode.value.mindElementShape==MindElementShapeType.Underline){
                        brotherTreeHeight=nodeLayout.getTreeBottomHeight(brotherMindNode)+brotherMindNode.value.height;
                    }else{
                        brotherTreeHeight=nodeLayout.getTreeBottomHeight(brotherMindNode)+brotherMindNode.value.height/2;
                    }
                }
                else brotherTreeHeight = getTreeHeight(brotherMindNode)-getEncircleTopHeight(brotherNode)-getNodeFloatExplainHeight(brotherMindNode);

                // Next y = sibling y + brotherTreeHeight + this node's encircle top + vertical
                // gap, plus the same subtree-top alignment as for a first child. Here the gap is
                // NodeVerticalSpacee only for SUBJECT.
                if(data.layout == NodeLayoutType.LAYOUT_RIGHT){
                    RightLayout nodeLayout=(RightLayout)getNodeLayout(dataNode);
                    if(dataNode.value.mindElementShape==MindElementShapeType.Underline){
                        data.y=(int)(brotherNode.y + brotherTreeHeight+this.getEncircleTopHeight(data)
                                + (data.type == MindElementType.SUBJECT ? NodeVerticalSpacee : SonNodeVerticalSpacee)+nodeLayout.getTreeTopHeight(dataNode)-dataNode.value.height);

                    }else{
                        data.y=(int)(brotherNode.y + brotherTreeHeight+this.getEncircleTopHeight(data)
                                + (data.type == MindElementType.SUBJECT ? NodeVerticalSpacee : SonNodeVerticalSpacee)+nodeLayout.getTreeTopHeight(dataNode)-(dataNode.value.height/2));
                    }

                }else if(data.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){
                    BracketsRightLayout nodeLayout=(BracketsRightLayout) getNodeLayout(dataNode);
                    if(dataNode.value.mindElementShape==MindElementShapeType.Underline){
                        data.y=(int)(brotherNode.y + brotherTreeHeight+this.getEncircleTopHeight(data)+this.getNodeFloatExplainHeight(dataNode)
                                + (data.type == MindElementType.SUBJECT ? NodeVerticalSpacee : SonNodeVerticalSpacee)+nodeLayout.getTreeTopHeight(dataNode)-dataNode.value.height);
                    }else{
                        data.y=(int)(brotherNode.y + brotherTreeHeight+this.getEncircleTopHeight(data)+this.getNodeFloatExplainHeight(dataNode)
                                + (data.type == MindElementType.SUBJECT ? NodeVerticalSpacee : SonNodeVerticalSpacee)+nodeLayout.getTreeTopHeight(dataNode)-(dataNode.value.height/2));
                    }

                }else{
                    // Example: sibling y 220, sibling subtree height 120, gap 20 and nothing
                    // around the node gives y 360.
                    data.y=(int)(brotherNode.y + brotherTreeHeight+this.getEncircleTopHeight(data)+this.getNodeFloatExplainHeight(dataNode)
                            + (data.type == MindElementType.SUBJECT ? NodeVerticalSpacee : SonNodeVerticalSpacee));
                }

                // Every later sibling copies the x of the one above, so all siblings share the
                // first child's x.
                data.x=brotherNode.x;
            }

        }

        setBorderThicken(dataNode);
        // The line is set as soon as the node is placed. setNodeElementsLinePoint sets it again
        // once every node has its final position.
        setElementLine(dataNode, only_sort);


    }

    /**
     * 设置数据统一的连接线，连接线从父节点底部引出，连到当前节点的左侧。
     */
    private void setElementLine(LineMindTypeNode dataNode, boolean only_sort) {
        MindElementData data = dataNode.value;
        if (data.isHidden) return;
        if (isRootNode(dataNode)) return;
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        MindElementData parentData = parentNode.value;
        // Lines are drawn here only for generalization children, children of the root, and
        // children of a tree-right parent. All other lines are left to other code.
        if(!(isGeneralizatioData(data) || isRootNode(parentNode) || ( !parentData.isEmpty() && parentData.layout == NodeLayoutType.LAYOUT_TREE_RIGHT))) return;

        MindElementData line = getLineData(dataNode);
        line.parentNodeId = parentData.id;

        LineLayout lineLayout = getNodeLineLayout(dataNode, line);
        //创建连接线ID
        boolean isFirstCreate = false;
        // A line with no id is new. It gets an id and is registered twice: by line id, and by the
        // id of the node it leads to.
        if (line.id == IdGenerator.INVALID_ID) {
            isFirstCreate = true;
            line.id = IdGenerator.shared.getId();
            //添加连接线到连接线字典
            lineMindElementDataDict.put(line.id, line);

            textElementLineMindElementDataDict.put(dataNode.value.id,line);
        }

        // Each call marks the line visible again, even if it was hidden before.
        line.isHidden = false;

        line.layout = NodeLayoutType.LAYOUT_TREE_RIGHT;

        // Subjects and generalization contents get a two-point LINE. Every other type gets a
        // SON_LINE described by curve points.
        if (data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION ){
            line.type = MindElementType.LINE;

            //连接线从父元素底部开始，横向位于节点左侧间隔的中间位置。
            line.y = parentData.y + parentData.height;

            // Each of these line layouts puts the line half a horizontal gap left of the node.
            if(lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE){
                line.x=data.x-NodeHorizontalSpacee/2;
            }else if(lineLayout == LineLayout.CURVE_LINE){
                line.x=data.x-NodeHorizontalSpacee/2;
            }else{
                line.x=data.x-NodeHorizontalSpacee/2;
            }

            // The line's box runs from the parent's bottom to the node's vertical middle, or to
            // its bottom when underlined. Example: parent y 100, height 40 gives line.y 140. Node
            // x 300, y 160, height 40, gap 40 gives line.x 280, width 20, height 40 and end point
            // (20, 40).
            line.width = data.x - line.x;
            if(data.mindElementShape == MindElementShapeType.Underline){
                line.height = data.y - line.y+data.height;
            }else{
                line.height = data.y - line.y+data.height/2;
            }

            // Points are relative to the line's own box, so moving the box moves the drawn line.
            Point startPoint = new Point(0, 0);
            Point endPoint = new Point(line.width, line.height);

            LineElementContent lineElementContent = line.lineContent;
            if(lineElementContent == null){
                // A new content is created with a fixed colour and the node id. An existing
                // content keeps its style and only receives new points.
                line.lineContent = new LineElementContent(startPoint, endPoint, 3355443, data.id);
            }else{
                lineElementContent.setStartPoint(startPoint);
                line.lineContent.setEndPoint(endPoint);
            }



            lineElementContent = line.lineContent;
            lineElementContent.orientation = LineOrientation.RIGHT;
            lineElementContent.lineLayout = lineLayout;

        }else{
            line.type = MindElementType.SON_LINE;
            //连接线从父元素底部开始，横向位于节点左侧一个子节点间隔处。
            line.y = parentData.y + parentData.height;

            if(parentNode.value.id == rootTreeNode.value.id){//主节点和子节点


                // Both cases start the son line one son gap left of the node.
                line.x=data.x-SonNodeHorizontalSpacee;
            }else{
                line.x=data.x-SonNodeHorizontalSpacee;
            }


            if(data.mindElementShape == MindElementShapeType.Underline){
                line.width = data.x - line.x;
                line.height = data.y - line.y+data.height;
            }else{
                line.width = data.x - line.x;
                line.height = data.y - line.y+data.height/2;
            }

            Point bezierliner_startPoint = new Point(0, 0);
            Point bezierliner_endPoint = new Point(0, 0);
            Point bezierliner_controlPoint = new Point(0, 0);
            // Each curve starts at the middle of the top edge and ends at the bottom right corner;
            // only the control point varies. Example: width 40, height 60 gives start (20, 0) and
            // end (40, 60). The control point is (30, 60) for straight, (34, 60) for curve, (40,
            // 60) for curve 2, and (20, 60) otherwise.
            if(lineLayout == LineLayout.STRAIGHT_LINE || lineLayout == LineLayout.STRAIGHT_LINE_2) {
                bezierliner_startPoint=new Point(line.width/2,0);
                bezierliner_controlPoint=new Point(line.width-line.width/4,line.height);
                bezierliner_endPoint=new Point(line.width,line.height);
            } else if(lineLayout == LineLayout.CURVE_LINE) {
                bezierliner_startPoint=new Point(line.width/2,0);
                bezierliner_controlPoint=new Point(line.width-line.width/6,line.height);
                bezierliner_endPoint=new Point(line.width,line.height);
            } else if(lineLayout == LineLayout.CURVE_LINE_2) {
                bezierliner_startPoint=new Point(line.width/2,0);
                bezierliner_controlPoint=new Point(line.width,line.height);
                bezierliner_endPoint=new Point(line.width,line.height);
            } else {
                bezierliner_startPoint=new Point(line.width/2,0);
                bezierliner_controlPoint=new Point(line.width/2,line.height);
                bezierliner_endPoint=new Point(line.width,line.height);
            }

            LineElementContent lineElementContent = line.lineContent;
            if(lineElementContent == null){
                line.lineContent = new LineElementContent(bezierliner_startPoint,bezierliner_controlPoint, bezierliner_endPoint, 3355443, data.id);
            }else{
                // An existing content receives the same three points in the order the constructor
                // takes them.
                line.lineContent.setCurveStartPoint(bezierliner_startPoint);
                line.lineContent.setCurveEndPoint(bezierliner_controlPoint);
                line.lineContent.setStraightEndPoint(bezierliner_endPoint);
            }
            lineElementContent = line.lineContent;
            lineElementContent.orientation = LineOrientation.RIGHT;
            lineElementContent.lineLayout = lineLayout;
        }

        // Style is applied only on creation, so colours and widths already on a line survive later
        // layouts.
        if (isFirstCreate) {

            LineElementContent lineElementContent = line.lineContent;

            //样式色彩

            MindElementData referenceLine = getReferenceLine(dataNode.value.id);
            if(!referenceLine.isEmpty()){
                lineElementContent.color = referenceLine.lineContent.color;
                LineMindTypeNode grandPaNode = getNodeById(parentNode.value.parentNodeId);
                // A reference width of 0 under a brackets-right grandparent is replaced by the
                // parent's border width, or by 1.5 when that border is 0.
                if(referenceLine.lineContent.lineWidth == 0&& ( !grandPaNode.isEmpty() && grandPaNode.value.layout==NodeLayoutType.LAYOUT_BRACKETS_RIGHT)){
                    lineElementContent.lineWidth = parentNode.value.borderWidth>0?parentNode.value.borderWidth:1.5f;
                }else{
                    lineElementContent.lineWidth = referenceLine.lineContent.lineWidth;
                }

                lineElementContent.dottedLine = referenceLine.lineContent.dottedLine;
                line.isShadow = referenceLine.isShadow;
            }else{
                // Without a reference line, the colour comes from the node's style colour and the
                // width from the theme's subject line width.
                lineElementContent.color = dataNode.value.styleColor;
                lineElementContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();

            }

            // A custom palette applies only to main LINE lines. The colour is picked by the
            // child's index in its parent's children, modulo the palette size. Example: with 4
            // colours, the child at index 5 gets colour 1.
            if( line.type == MindElementType.LINE && !settingData.lineColor.isEmpty()){
                if( !originalRootTreeNode.isEmpty() && parentNode.value.id == originalRootTreeNode.value.id){
                    // For the root, the index is counted over originalRootTreeNode's children
                    // rather than this layout's root.
                    parentNode = originalRootTreeNode;

                }
                for (int i = 0; i < parentNode.children.size(); i++) {
                    if(parentNode.children.get(i).value.id == dataNode.value.id){
                        int index = i%settingData.lineColor.size();
                        lineElementContent.color = settingData.lineColor.get(index);
                        break;
                    }

                }
            }


            // The line box itself is transparent and borderless; only the line content is drawn.
            line.backgroundColor = line.borderColor = ThemeColors.CLEAR_COLOR;
            line.borderWidth = 0;

        }
        // Thickening runs on every call, not just on creation.
        setLineThicken(line);
    }

    /**
     * 设置概要节点及其子节点的坐标和连接线
     */
    private void setGeneralizationElementsPoint(boolean only_sort) {

        for (LineMindTypeNode dataNode:this.getGeneralizationMindElementDatas()) {
            if(!dataNode.value.isHidden && isIncludeGeneralizationInCurrentLayout(dataNode)){
                if(isLayout(dataNode.value)) continue;
                MindElementData generalizationData = dataNode.value;
                GeneralizationContent generalizationContent =  generalizationData.generalizationContent;
                // top starts at 1000000 as a "nothing seen" value. top, bottom and right become
                // the extremes of the visible target nodes.
                int top=1000000,bottom=0,right =0;
                int maxPadding = 0;

                for (int i = 0; i < generalizationContent.targetIds.size(); i++) {

                    LineMindTypeNode mindTypeNode = getNodeById(generalizationContent.targetIds.get(i));
                    if(!mindTypeNode.isEmpty() && !mindTypeNode.value.isHidden){
                        int _top = mindTypeNode.getNodeTop();
                        int _bottom = mindTypeNode.getNodeBottom();
                        int _right = mindTypeNode.getNodeRight();
                        if(_top < top){
                            top = _top;
                        }
                        if(_bottom > bottom){
                            bottom = _bottom;
                        }
                        if(_right > right){
                            right = _right;
                        }

                        int paddings = getEncircleSpaceAndPadding(mindTypeNode.value);
                        if(paddings > 0){
                            maxPadding = Math.max(paddings, maxPadding);
                        }
                    }else{
                        // One missing or hidden target hides the generalization, but the remaining
                        // targets are still measured.
                        generalizationData.isHidden = true;
                    }

                }
                // With no visible target the bounds stay unchanged, so the generalization is
                // skipped and keeps its old position. This also keeps the bracket code below from
                // reading an empty target list.
                if(top==1000000&&right==0) continue;
                generalizationContent.targetHeight = bottom - top;
                // The generalization is centred on its targets. It is placed to the right of them,
                // past the bracket width, two spacings and the largest encircle padding. Example:
                // top 100, bottom 300, height 40 gives y 180.
                generalizationData.y = (top/2+bottom/2)-generalizationData.height/2;
                generalizationData.x = right + (Config.GeneralizationLineWidth + Config.GeneralizationSpacing*2)+maxPadding;

                setGeneralizationElementLine(dataNode, only_sort);

                // All generalization children are placed before any of their lines are set, so
                // each line sees final positions.
                for (LineMindTypeNode line:dataNode.children) {
                    setNodeElementsPoint(line, only_sort);
                }
                for (LineMindTypeNode line:dataNode.children) {
                    setNodeElementsLinePoint(line, only_sort);
                }
            }
        }

    }

    /**
     * 设置概要左侧括号线的坐标，首次创建时按参考线或被概要节点设置样式
     */
    private void setGeneralizationElementLine(LineMindTypeNode dataNode, boolean only_sort) {
        MindElementData generalizationData = dataNode.value;
        GeneralizationContent generalizationContent = generalizationData.generalizationContent;
        MindElementData line = getGeneralizationLineData(dataNode);
        boolean isFirstCreate = false;
        // Only a bracket without an id gets a new id and is styled; an existing one keeps its id
        // and style and updates only the geometry.
        if (line.id == IdGenerator.INVALID_ID) {
            line.id = IdGenerator.shared.getId();
            isFirstCreate = true;
        }
        // targetIds has at least one entry here, because the caller skips generalizations whose
        // bounds stayed at their initial values.
        LineMindTypeNode targetNode = getNodeById(generalizationContent.targetIds.get(0));
        line.parentNodeId = generalizationData.id;
        line.type = MindElementType.LEFTBRACELINE;
        // The bracket spans targetHeight, centred on the generalization's middle. It sits one
        // spacing and one bracket width to its left. Example: generalization x 500, bracket width
        // 10, spacing 8 gives x 482.
        line.y = generalizationData.y + generalizationData.height / 2 - generalizationContent.targetHeight / 2;
        line.x = generalizationData.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;
        line.width = Config.GeneralizationLineWidth;
        line.height = generalizationContent.targetHeight;

        Point startPoint = new Point(0, 0);
        Point endPoint = new Point(0, line.height);
        LineElementContent lineElementContent = line.lineContent;
        if (lineElementContent == null) {
            line.lineContent = new LineElementContent(startPoint, endPoint, generalizationData.borderColor, generalizationData.id);
        } else {
            lineElementContent.setStartPoint(startPoint);
            line.lineContent.setEndPoint(endPoint);
        }
        line.lineContent.orientation = LineOrientation.RIGHT;
        // The bracket is stored under its id on every call; a repeat put replaces the same entry.
        generalizationLineMindElementDataDict.put(line.id, line);

        if (isFirstCreate) {
            line.backgroundColor = ThemeColors.CLEAR_COLOR;
            line.borderWidth = 0;
            line.borderColor = ThemeColors.CLEAR_COLOR;
            MindElementData referenceLine = getReferenceLine(dataNode.value.id);
            // Style falls back in order: the reference line, then the first target's own line,
            // then the target's border width and colour. A clear border colour falls back to the
            // background colour, and then to the default colour. A zero width becomes 1.5.
            if (!referenceLine.isEmpty()) {
                line.lineContent.color = referenceLine.lineContent.color;
                line.lineContent.lineWidth = referenceLine.lineContent.lineWidth != 0 ? referenceLine.lineContent.lineWidth : 1.5f;
                line.isShadow = referenceLine.isShadow;
            } else {
                MindElementData targetLine = getLineData(targetNode);
                if (targetLine.isEmpty()) {
                    MindElementData targetData = targetNode.value;
                    line.lineContent.lineWidth = targetData.borderWidth != 0 ? targetData.borderWidth : 1.5f;
                    int color = targetData.borderColor;
                    if (color == ThemeColors.CLEAR_COLOR) {
                        color = targetData.backgroundColor;
                    }
                    line.lineContent.color = color == ThemeColors.CLEAR_COLOR ? ThemeColors.DEFAULT_COLOR : color;
                } else {
                    line.lineContent.lineWidth = targetLine.lineContent.lineWidth;
                    line.lineContent.color = targetLine.lineContent.color;
                }
            }
        }
    }

    /**
     * Gives the extra space below data taken by an encircle that wraps it. The first encircle
     * found that lists data decides the result. It returns the encircle space plus padding when
     * data is the bottom of the wrapped nodes, and 0 otherwise or when no encircle wraps it.
     */
    public int getEncircleBottomHeight(MindElementData data){

        for (Integer encircleId :encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(encircleId);
            // An encircle without line content is skipped, and the later encircles are still
            // checked.
            if(encircleData.lineContent == null) continue;
            LineMindTypeNode parentNode = this.getNodeById(encircleData.parentNodeId);
            if(parentNode.isEmpty()) continue;
            //考虑包裹多个节点的情况下，获取所有目标节点ID
            List<Integer> targetIds = new ArrayList<>();
            if(encircleData.lineContent != null){
                targetIds = encircleData.lineContent.targetIds;
            }
            // An encircle without targets falls back to targetId, else to its parent node.
            if(targetIds.isEmpty()){
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if(targetId == data.id){
                    if(isBottomNode(targetId, targetIds)){
                        return EncircleNodesPointsCalculation.space+encircleData.lineContent.padding;
                    }else{
                        return 0;
                    }
                }
            }
        }
        return 0;

    }

    /**
     * Mirrors getEncircleBottomHeight for the space above the topmost wrapped node. That space is
     * the encircle space plus padding, plus the text height when the encircle has text. Example:
     * space 10, text height 20, padding 5 gives 35.
     */
    public int getEncircleTopHeight(MindElementData data){
        for (Integer encircleId :encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(encircleId);
            if(encircleData.lineContent == null) continue;

            LineMindTypeNode parentNode = this.getNodeById(encircleData.parentNodeId);
            if(parentNode.isEmpty()) continue;
            //考虑包裹多个节点的情况下，获取所有目标节点ID
            List<Integer> targetIds = new ArrayList<>();
            if(encircleData.lineContent != null){
                targetIds = encircleData.lineContent.targetIds;
            }
            if(targetIds.isEmpty()){
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if(targetId == data.id){
                    if(isTopNode(targetId, targetIds)){
                        int top = 0;
                        int bottom = 0;
                        if(encircleData.lineContent.isContainText()){
                            top = EncircleNodesPointsCalculation.space + encircleData.lineContent.textContent.height;
                            bottom = encircleData.lineContent.padding;
                        }else{
                            top = EncircleNodesPointsCalculation.space;
                            bottom = encircleData.lineContent.padding;
                        }
                        return top+bottom;
                    }else{
                        return 0;
                    }
                }
            }
        }
        return 0;

    }

    @Override
    public int getTreeHeight(LineMindTypeNode node ){
        if(node.value.id == IdGenerator.INVALID_ID) return 0;
        if(node.value.isHidden) return 0;
        // A node's height is computed once and then read from dataHeightMap, so positions read
        // heights as they were when first computed.
        if(dataHeightMap.containsKey(node.value.id)){
            return dataHeightMap.get(node.value.id);
        }
        //如果是根节点 底下的子树如果非根节点的布局
        if(isRootNode(node)){
            // A root whose child count differs from this layout's root is fetched again by id, so
            // the height uses the tree this layout holds.
            if( node.children.size()!= rootTreeNode.children.size()){
                node = getNodeById(node.value.id);
            }
        }
        if(isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_TREE_RIGHT){
            int height=0;
            //子节点或当前节点所占的高度，不包含分枝以下的生成线，生成线的坐标点在下一兄弟节点的坐标，和所有兄弟节点的高度里
            int baow = getNodeHeight(node.value)+ getEncircleTopHeight(node.value)+ getEncircleBottomHeight(node.value)+getNodeFloatExplainHeight(node);
            int gh = getNodeGeneralizationHeight(node);
            if(gh > baow){
                height += gh;
            }else{
                height += baow;
            }

            // Each child adds its subtree height, or for a leaf the larger of its own and its
            // generalization height, plus its vertical gap. Hidden leaves add nothing. Example:
            // node height 40 with two leaf subjects of height 30 and gap 20 gives 40 + 50 + 50 =
            // 140.
            for (LineMindTypeNode nodeTree:node.children) {

                int boxsapce=0;
                boxsapce=nodeTree.value.type == MindElementType.SON_SUBJECT?SonNodeVerticalSpacee:NodeVerticalSpacee;

                if(!nodeTree.children.isEmpty()){
                    height += getTreeHeight(nodeTree)+boxsapce;
                }else{
                    if(nodeTree.value.isHidden) continue;
                    int subHeight = getNodeHeight(nodeTree.value);
                    int subGeHeight = getNodeGeneralizationHeight(nodeTree);
                    if(subGeHeight > subHeight){
                        height+=  subGeHeight+ boxsapce;
                    }else{
                        height+=  subHeight+ boxsapce;
                    }
                }


            }
            dataHeightMap.put(node.value.id, height);
            return height;
        }else{
            // Subtrees of another layout are measured by that layout, whose data is cleared
            // afterwards. The result is cached here like any other.
            BaseLayout nodeLayout = getNodeLayout(node);
            int height = nodeLayout.getTreeHeight(node);
            nodeLayout.clearDatas();
            dataHeightMap.put(node.value.id, height);

            return height;
        }

    }
    /**
     * 计算所有的子树宽度
     *
     * @param node
     * @return
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node ,boolean isMax){

        if(node.value.id == IdGenerator.INVALID_ID) return 0;
        if(node.value.isHidden) return 0;
        // The node as passed in is kept so the horizontal offset below is worked out for it and
        // not for a node fetched again by id.
        LineMindTypeNode originalNode = node;
        //如果是根节点 底下的子树如果非根节点的布局
        if(isRootNode(node)){
            if( node.children.size()!= rootTreeNode.children.size()){
                node = getNodeById(node.value.id);
            }
        }
        if(isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_TREE_RIGHT){
            //当前节点所占的宽度。垂直布局下
            int width=0;
            width = node.value.width;
            // With isMax, the node's generalization, bracket and two spacings are added to its own
            // width.
            if(isMax){
                int gw = getNodeGeneralizationWidth(node);
                width += gw > 0 ? gw + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2:0;
            }

            MindElementType prentNodeDataType=node.value.type;
            int ht=0;
            // ht becomes the widest child subtree, with leaves counting their generalization
            // width. Hidden leaves are skipped.
            for (LineMindTypeNode nodeTree:node.children) {
                int nht=0;
                if(!nodeTree.children.isEmpty()){
                    nht = getTreeWidth(nodeTree);
                    nht = nht > 0 ? nht:0;
                }else{
                    if(nodeTree.value.isHidden) continue;
                    nht=nodeTree.value.width;
                    int gw = getNodeGeneralizationWidth(nodeTree);
                    nht += gw > 0 ? gw + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2:0;
                }
                if(ht<nht){
                    ht=nht;
                }
                prentNodeDataType = nodeTree.value.type;
            }

            if(ht > 0 && !node.children.isEmpty()){
                // The first child's type sets the indent for all children. Example: node width
                // 100, widest child 150, gap 40 gives width 190.
                float space = this.nodeInParentHorizontalSpace(node.children.get(0),originalNode);
                if(ht + space > width){
                    width = (int) (ht + space);
                }
            }
            return width;
        }else{
            BaseLayout nodeLayout =getNodeLayout(node);
            int width=nodeLayout.getTreeWidth(node);
            return width;
        }
    }
    /**
     * Returns the horizontal distance from a parent's left edge to its child's left edge, as used
     * for subtree width. It is the son or subject gap, plus half the root width for a child of the
     * root under left-right layout.
     */
    public float nodeInParentHorizontalSpace(LineMindTypeNode childNode,LineMindTypeNode parentNode){
        if(isFromLeftRightLayout && isRootNode(parentNode) ){
            return parentNode.value.width/2
                    +(childNode.value.type == MindElementType.SON_SUBJECT ?SonNodeHorizontalSpacee:NodeHorizontalSpacee);
        }
        return (childNode.value.type == MindElementType.SON_SUBJECT ?SonNodeHorizontalSpacee:NodeHorizontalSpacee);
    }

    /**
     * 初始化配置
     */
    @Override
    public void initConfig(){
        // The base config runs first. Then the four spacing fields shared by every method here are
        // set from Config through the add spacing methods.
        super.initConfig();
        NodeVerticalSpacee=addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        SonNodeVerticalSpacee=addSonSubjectSpcaeVertical(Config.SonNodeVerticalSpacee);

        SonNodeHorizontalSpacee=addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee);
        NodeHorizontalSpacee=addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee);
    }

}
