/*
 * Lays out a mind-map tree so that each child sits above and to the right of its parent, with
 * later siblings stacked further upward. It also builds the connector lines, the generalization
 * braces, the encircle frames and the float-explain positions. onLayout fixes the order: node
 * positions first, then their lines, then generalizations, encircles and float explains, since the
 * later steps read the finished node bounds. Each child subtree is first laid out at a temporary
 * spot by its own layout, measured with NodesRectCalculation, then shifted into place. Subtrees
 * whose layout type differs are handed to their own layout, and getTreeWidth and getTreeHeight
 * size subtrees the same way.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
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

//子主题右侧展示
public class TreeTopRightLayout extends BaseLayout{

    /**
     * When true, the root's first child starts at the root's horizontal centre plus half the
     * spacing and gets a doubled vertical gap; getTreeWidth measures from half the root width to
     * match.
     */
    public boolean isFromLeftRightLayout =false;

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    /**
     * Lines created here are tagged with this type, and setElementLine only draws a child's line
     * when its non-root parent carries this same type.
     */
    @Override
    protected NodeLayoutType getLayoutType() {
        return  NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
    }

    /**
     * The order matters: generalizations, encircles and float explains are placed from node bounds
     * that setElementsPoint must already have set. A null root leaves everything untouched.
     */
    @Override
    protected void onLayout(boolean isDrag) {
        if(rootTreeNode==null){
            return;
        }
        setElementsPoint(isDrag);
        hideRootFormLine();
        setGeneralizationElementsPoint(isDrag);
        setEncirclePoint();
        setFloatExplainPoint(isDrag);
    }

    /**
     * The four spacing fields read by every positioning and sizing method are rebuilt here from
     * the Config defaults through the inherited add* adjustments, so they must be set before any
     * node is placed.
     */
    @Override
    public void initConfig() {
        super.initConfig();

        NodeVerticalSpacee=addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        SonNodeVerticalSpacee=addSonSubjectSpcaeVertical(Config.SonNodeVerticalSpacee);
        SonNodeHorizontalSpacee=addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee);
        NodeHorizontalSpacee=addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee);
    }

    /**
     * Places the root when needed, then refreshes spacing. It runs the full position pass before
     * the line pass, because lines are measured from final node coordinates.
     */
    private void setElementsPoint(boolean isDrag)
    {
        // The root is re-placed on every non-drag layout, and also during a drag if either
        // coordinate is -1 or less, which marks it as not yet placed.
        if(!isDrag||rootTreeNode.value.y<=-1||rootTreeNode.value.x<=-1)
        {
            if(rootTreeNode.value.type==MindElementType.MAIN_SUBJECT) {
                // h and y are the canvas offsets of the visible screen area, which is centred on
                // the canvas. For example, Mind_Width 4000 and screen width 1000 give h = 1500, so
                // the root's x becomes 1520. A canvas height of 4000, a screen height of 2000 and
                // a root height of 100 give y = 1950, which centres the root vertically on screen.
                int h= (Config.Mind_Width- AppUiUtils.getScreenWidth())/2;
                int y= (Config.Mind_Height- AppUiUtils.getFullScreenHeight())/2;
                rootTreeNode.value.y = y+(AppUiUtils.getFullScreenHeight()-rootTreeNode.value.height)/2;
                rootTreeNode.value.x = h+20;
            }
        }
        initConfig();
        setNodeElementsPoint(rootTreeNode, isDrag);
        setNodeElementsLinePoint(rootTreeNode, isDrag);
    }

    /**
     * Positions a node, then walks down only through children that stay in this layout. A non-root
     * child with another layout type gets its whole subtree placed by that layout in a single
     * resetNodeLayout call.
     */
    private void setNodeElementsPoint(LineMindTypeNode parentNode, boolean isDrag)
    {
        setDataPoint(parentNode.value,isDrag);
        // Leaves stop here, and so do nodes isLayout reports as already handled.
        if (parentNode.children.size() == 0||isLayout(parentNode.value))
        {
            return;
        }
        // The root always recurses here, whatever its own layout value.
        if ((!isRootNode(parentNode)&&parentNode.value.layout!=NodeLayoutType.LAYOUT_TOP_TREE_RIGHT))
        {
            resetNodeLayout(parentNode);
        }
        else
        {
            for (int i = 0; i < parentNode.children.size(); i++)
            {
                setNodeElementsPoint(parentNode.children.get(i), isDrag);
            }
        }
    }

    /**
     * Visits every node of the subtree, depth first with the parent before its children, and lets
     * setElementLine decide per node whether a line belongs to this layout.
     */
    void setNodeElementsLinePoint(LineMindTypeNode parentNode, boolean isDrag)
    {
        setElementLine(parentNode,isDrag);
        if (parentNode.children.size() == 0)
        {
            return;
        }
        for (int i = 0; i < parentNode.children.size(); i++)
        {
            setNodeElementsLinePoint(parentNode.children.get(i),isDrag);
        }
    }

    /**
     * Computes one non-root node's position from its parent (for the first sibling) or from the
     * previous sibling, moving the node's whole subtree along with it. The root only gets
     * registered here.
     */
    private void setDataPoint( MindElementData data,boolean isDrag)
    {
        LineMindTypeNode node = getNodeById(data.id);
        // Empty, hidden and already laid-out nodes are skipped, and so is their subtree offset.
        if ((node.isEmpty())||node.value.isHidden||isLayout(data))
        {
            return;
        }
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        MindElementData parentData = parentNode.value;
        List<MindElementData> dataList = getSiblingsMindElementDataById(data.id);
        // Registration happens before the root check, so the root is recorded as laid out by this
        // pass too.
        pushCurrentLayoutNode(node);

        if(data.id==rootTreeNode.value.id) return;

        // Index 0 is the sibling nearest the parent; every later sibling is stacked above the one
        // before it.
        int index = getNodeInNodesPosition(dataList,data);
        if (index == 0)
        {
            int top = 0;
            // The gap above the parent also leaves room for an encircle frame drawn above this
            // node and for the parent's float explain. From a left-right layout, the root's first
            // child gets twice the vertical spacing.
            if(isFromLeftRightLayout&&isRootNode(parentNode))
                top = parentData.y - (node.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee) * 2 - getEncircleTopHeight(data) - getNodeFloatExplainHeight(parentNode);
            else
                top = parentData.y - (node.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee) - getEncircleTopHeight(data) - getNodeFloatExplainHeight(parentNode);

            //设置临时坐标
            if (node.value.x <= 0 || node.value.y <= 0)
            {
                // Non-positive coordinates are replaced by a large positive placeholder before the
                // subtree is laid out. Only the difference between the final and placeholder
                // positions is applied afterwards, so the placeholder value itself cancels out.
                node.value.x = 10000;
                node.value.y = 10000;
            }
            int oldX = node.value.x;
            int oldY = node.value.y;
            // Lays the node's subtree out around its current (temporary) position with the node's
            // own layout, and keeps that layout so the subtree can be shifted later.
            BaseLayout layout=resetNodeLayout(node);
            NodesRectCalculation nodesRectCalculation =new NodesRectCalculation();

            // y is how far the subtree's bounding box reaches below the node's own bottom edge.
            // For example, a rect bottom of 10100 with the node at 10000 and 70 tall gives y = 30.
            int y = nodesRectCalculation.calcule(node).bottom-node.value.y-node.value.height;

            // Puts the subtree's lowest point exactly at top. For example, top 480, y 30 and node
            // height 40 give data.y = 410, so the box ends at 410 + 40 + 30 = 480.
            data.y =top-y-getNodeHeight(node.value);

            // The horizontal offset is one spacing from the parent's left edge (two spacings for a
            // root child in the normal case), but a child never starts further right than the
            // parent's centre plus half a spacing.
            if(isFromLeftRightLayout) {
                if(isRootNode(parentNode)){
                    data.x = parentData.x+ parentData.width / 2 + (node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee) / 2;
                }else {
                    data.x = parentData.x + (node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);
                    // For example, parent x 100, width 20 and spacing 40 give data.x 140. Then 140
                    // - 100 - 20 = 20 is more than 10, so data.x is pulled back to 100 + 10 + 20 =
                    // 130.
                    if(data.x-parentData.x-(node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee)/2>parentData.width/2){
                        data.x=parentData.x+parentData.width/2+(node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee)/2;
                    }
                }
            }else {
                data.x = parentData.x + (isRootNode(parentNode) ? (node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee) * 2 : (node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee));
                if(data.x-parentData.x-(node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee)/2>parentData.width/2){
                    data.x=parentData.x+parentData.width/2+(node.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee)/2;
                }
            }

            // Moves the rest of the subtree by the same offset the node moved from its temporary
            // position, so descendants keep their relative placement.
            resetLayoutData(layout, node, node.value.x - oldX, node.value.y - oldY);
        }
        else
        {
            // For a later sibling, both the node's subtree and the previous sibling's subtree are
            // measured. The new subtree's bottom is placed one spacing above the previous
            // subtree's top, less its encircle-top and float-explain allowances.
            MindElementData beforeData = dataList.get(index - 1);
            LineMindTypeNode beforeNode = getNodeById(beforeData.id);

            //设置临时坐标
            if (node.value.x <= 0 || node.value.y <= 0)
            {
                node.value.x = 10000;
                node.value.y = 10000;
            }
            int oldX = node.value.x;
            int oldY = node.value.y;
            BaseLayout layout=resetNodeLayout(node);
            NodesRectCalculation nodesRectCalculation =new NodesRectCalculation();
            Rect nodeRect = nodesRectCalculation.calcule(node);
            Rect beforeNodeRect=new NodesRectCalculation().calcule(beforeNode);

            int y = nodeRect.bottom-node.value.y-node.value.height;

            // The spacing here is chosen by data.type == SUBJECT, while the first-child branch
            // chooses by SON_SUBJECT. A type matching neither rule gets NodeVerticalSpacee for the
            // first child and SonNodeVerticalSpacee here.
            data.y = beforeNodeRect.top - y-getNodeHeight(node.value) - (data.type == MindElementType.SUBJECT ? NodeVerticalSpacee : SonNodeVerticalSpacee) - getEncircleTopHeight(beforeData) - getNodeFloatExplainHeight(beforeNode);

            // Siblings share the x of the one below them, so only the first sibling's x rule
            // applies to the whole column.
            data.x = beforeData.x;

            resetLayoutData(layout, node, node.value.x - oldX, node.value.y - oldY);
        }
        setBorderThicken(node);
    }

    /**
     * Builds or updates the connector from a parent to this node. It starts at the parent's top
     * edge and runs up to the child's left side, so the line's height is normally negative.
     */
    private void setElementLine(LineMindTypeNode node, boolean isDrag)
    {
        MindElementData data = node.value;
        if (!data.isHidden&&!isRootNode(node))
        {
            LineMindTypeNode parentNode=getNodeById(data.parentNodeId);
            MindElementData parentData=parentNode.value;

            // Lines of children under a non-root parent of another layout are left to that layout;
            // generalization children and root children always get a line here.
            if (!isGeneralizatioData( data)&&!isRootNode(parentNode))
            {
                if (parentData.isEmpty()||parentData.layout!=NodeLayoutType.LAYOUT_TOP_TREE_RIGHT)
                    return;
            }
            //线条的数据部分处理
            MindElementData lineData = getLineData(node);
            lineData.parentNodeId = parentData.id;
            LineLayout linelayout=getNodeLineLayout(node,lineData);

            // isNew marks a line data that got its id in this call; only such lines receive their
            // colour, width and style below, so later layouts keep any user changes.
            boolean isNew = false;
            //分配id
            if (lineData.id == IdGenerator.INVALID_ID)
            {
                // A fresh line is registered both by its own id and by the node's id, so later
                // lookups of the node's line find it.
                lineData.id = IdGenerator.shared.getId();
                //配置LineData自身的数据
                lineMindElementDataDict.put(lineData.id, lineData);
                textElementLineMindElementDataDict.put(node.value.id, lineData);

                isNew = true;
            }
            lineData.isHidden = false;
            lineData.layout = NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
            // Subject and generalization-content children get a straight line starting half a
            // NodeHorizontalSpacee to the left of the child. All three line-layout branches give
            // the same x.
            if (data.type == MindElementType.SUBJECT||data.type== MindElementType.CONTENT_GENERALIZATION)
            {
                lineData.type = MindElementType.LINE;
                // The start sits at the parent's top edge. For example, parent y 500 and a child
                // at y 410, 40 tall, give height 410 - 500 + 20 = -70, so the end point lies 70
                // above the start.
                lineData.y = parentData.y;
                if(linelayout== LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE||linelayout==LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE){
                    lineData.x = data.x -NodeHorizontalSpacee / 2;
                }else if(linelayout==LineLayout.CURVE_LINE){
                    lineData.x = data.x - NodeHorizontalSpacee / 2;
                }else {
                    lineData.x = data.x - NodeHorizontalSpacee / 2;
                }
                // Width always equals half of NodeHorizontalSpacee, because x was derived from
                // data.x.
                lineData.width = data.x - lineData.x;

                // An underlined node is joined at its bottom edge, where the underline is drawn;
                // other shapes are joined at their vertical middle.
                if (data.mindElementShape == MindElementShapeType.Underline)
                    lineData.height = data.y - lineData.y + data.height;
                else
                    lineData.height = data.y - lineData.y + data.height / 2;

                // Line points are relative to the line data's own x and y, so the start is always
                // the origin.
                Point startPoint = new Point(0, 0);
                Point endPoint = new Point(lineData.width, lineData.height);
                if (lineData.lineContent == null)
                {
                    LineElementContent content = new LineElementContent(startPoint, endPoint, 0x333333, data.id);
                    lineData.lineContent = content;
                }
                else
                {
                    lineData.lineContent.setStartPoint(startPoint);
                    lineData.lineContent.setEndPoint(endPoint);
                }
                lineData.lineContent.orientation=LineOrientation.RIGHT;
                lineData.lineContent.lineLayout=linelayout;

            }
            else
            {
                // Any other child type gets a SON_LINE that begins one full
                // SonNodeHorizontalSpacee left of the child; both branches below give the same x.
                lineData.type = MindElementType.SON_LINE;

                lineData.y = parentData.y;
                if(isRootNode(parentNode)&&isFromLeftRightLayout) {
                    lineData.x = data.x - SonNodeHorizontalSpacee;
                }else {
                    lineData.x = data.x - SonNodeHorizontalSpacee;
                }

                if (data.mindElementShape == MindElementShapeType.Underline)
                {

                    lineData.width = data.x - lineData.x;
                    lineData.height = data.y - lineData.y + data.height;
                }
                else
                {
                    lineData.width = data.x - lineData.x;
                    lineData.height = data.y - lineData.y + data.height / 2;
                }

                // a is the curve start at half width on the start row; c and b lie on the child's
                // row, with b at the child's edge. For example, width 40 with a straight layout
                // gives a (20,0), c (30,h), b (40,h); a curve gives c at 40 - 6 = 34.
                Point a=new Point(0,0),b=new Point(0,0),c=new Point(0,0);
                if(linelayout== LineLayout.STRAIGHT_LINE||linelayout==LineLayout.STRAIGHT_LINE_2){
                    a=new Point(lineData.width/2, 0);
                    c=new Point(lineData.width-lineData.width/4, lineData.height);
                    b=new Point(lineData.width, lineData.height);
                }else if(linelayout==LineLayout.CURVE_LINE){
                    a=new Point(lineData.width/2, 0);
                    c=new Point(lineData.width-lineData.width/6, lineData.height);
                    b=new Point(lineData.width, lineData.height);
                }else if(linelayout==LineLayout.CURVE_LINE_2){
                    a=new Point(lineData.width/2, 0);
                    c=new Point(lineData.width, lineData.height);
                    b=new Point(lineData.width, lineData.height);
                }else{
                    a=new Point(lineData.width/2, 0);
                    c=new Point(lineData.width/2, lineData.height);
                    b=new Point(lineData.width, lineData.height);
                }
                if (lineData.lineContent == null)
                {
                    LineElementContent content = new LineElementContent(a,c,b, 0x333333, data.id);
                    lineData.lineContent = content;
                }
                else
                {
                    lineData.lineContent.setCurveStartPoint(a);
                    lineData.lineContent.setCurveEndPoint(c);
                    lineData.lineContent.setStraightEndPoint(b);
                }
                lineData.lineContent.orientation=LineOrientation.RIGHT;
                lineData.lineContent.lineLayout=linelayout;
            }

            // Style is copied from a reference line when one exists. Otherwise the node's style
            // colour and the theme's subject line width are used.
            if (isNew)
            {
                LineElementContent content=lineData.lineContent;

                MindElementData refData = getReferenceLine(node.value.id);
                if (!refData.isEmpty())
                {
                    content.color =  refData.lineContent.color;
                    LineMindTypeNode grandParentNode = getNodeById(parentNode.value.parentNodeId);
                    // Under a LAYOUT_BRACKETS_RIGHT grandparent, a reference width of 0 is
                    // replaced by the parent's border width, or 1.5 if the border has no width.
                    if (refData.lineContent.lineWidth == 0 && !grandParentNode.isEmpty() && grandParentNode.value.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT)
                    {
                        float w = parentNode.value.borderWidth > 0 ? parentNode.value.borderWidth : 1.5f;
                        content.lineWidth = w;
                    }
                    else
                    {
                        content.lineWidth = refData.lineContent.lineWidth;
                    }
                    content.dottedLine = refData.lineContent.dottedLine;
                    lineData.isShadow = refData.isShadow;
                }
                else
                {
                    content.color = node.value.styleColor;
                    content.lineWidth = mindMapStyleColor.getSubjectLineWidth();
                }

                // A configured colour list overrides the colour of main LINE connectors, cycling
                // by the child's index among its siblings. For example, four colours and a child
                // at index 5 use colour 5 % 4 = 1.
                if (lineData.type == MindElementType.LINE&&!settingData.lineColor.isEmpty())
                {
                    // When the parent is the root, the sibling index is taken from
                    // originalRootTreeNode, so colours follow positions in the original tree
                    // rather than in the tree currently laid out.
                    if (!originalRootTreeNode.isEmpty()&& parentNode.value.id==originalRootTreeNode.value.id)
                    {
                        parentNode = originalRootTreeNode;
                    }
                    for (int i = 0; i < parentNode.children.size(); i++)
                    {
                        LineMindTypeNode childrenNode = parentNode.children.get(i);
                        if (childrenNode.value.id == node.value.id)
                        {
                            int index = i % settingData.lineColor.size();
                            content.color = settingData.lineColor.get(index);
                            break;
                        }
                    }
                }

                lineData.borderColor = lineData.backgroundColor = ThemeColors.TRANSPARENT;
                lineData.borderWidth = 0;
            }
            // Runs on every call, so line thickness is reapplied even for existing lines.
            setLineThicken(lineData);
        }
    }

    /**
     * Places each generalization of this layout to the right of the combined bounds of its
     * targets, vertically centred on them, then draws its brace and lays out the generalization's
     * own children with the normal passes.
     */
    private void setGeneralizationElementsPoint(boolean isDrag)
    {
        for (LineMindTypeNode node : getGeneralizationMindElementDatas())
        {
            // isIncludeGeneralizationInCurrentLayout filters out generalizations belonging to
            // another layout, and isLayout filters out ones already placed.
            if (node.value.isHidden || !isIncludeGeneralizationInCurrentLayout(node) || isLayout(node.value))
            {
                continue;
            }
            MindElementData data = node.value;
            GeneralizationContent generalizationContent = data.generalizationContent;
            int right = 0;
            int bottom = 0;
            int encircleSpace = 0;
            // top starts at a large sentinel and right and bottom start at 0, so the loop keeps
            // the extremes over visible targets only.
            int top = 1000000;
            for (int i = 0; i < generalizationContent.targetIds.size(); i++)
            {
                LineMindTypeNode targetNode = getNodeById(generalizationContent.targetIds.get(i));
                // One missing or hidden target marks the whole generalization hidden, yet the
                // remaining targets are still measured and the element is still positioned.
                if (targetNode.isEmpty() || targetNode.value.isHidden)
                {
                    data.isHidden = true;
                    continue;
                }
                int nodeTop = targetNode.getNodeTop();
                int nodeBottom = targetNode.getNodeBottom();
                int nodeRight = targetNode.getNodeRight();
                if (nodeTop < top)
                {
                    top = nodeTop;
                }
                if (nodeBottom > bottom)
                {
                    bottom = nodeBottom;
                }
                if (nodeRight > right)
                {
                    right = nodeRight;
                }
                // The widest encircle spacing among the targets is kept, so the brace also clears
                // any frame drawn around them.
                int space = getEncircleSpaceAndPadding(targetNode.value);
                if (space > 0)
                {
                    encircleSpace = Math.max(space, encircleSpace);
                }
            }
            //no visible target was found
            if (top == 1000000 && right == 0)
            {
                // The sentinel test also catches an empty target list, which is what keeps
                // setGeneralizationElementLine from reading targetIds.get(0) on an empty list.
                continue;
            }
            generalizationContent.targetHeight = bottom - top;
            // Each bound is halved before summing, so with odd values the result can be one less
            // than the exact centre. For example, top 101, bottom 201 and height 40 give 50 + 100
            // - 20 = 130.
            data.y = top / 2 + bottom / 2 - data.height / 2;
            // Leaves room for the brace width, one gap on each side of it, and any encircle
            // padding. For example, right 500, brace width 10, spacing 5 and no encircle give x =
            // 520.
            data.x = right + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 + encircleSpace;
            setGeneralizationElementLine(node, isDrag);

            // All children are positioned before any lines are drawn, for the same reason as in
            // setElementsPoint.
            for (LineMindTypeNode childrenNode : node.children)
            {
                setNodeElementsPoint(childrenNode, isDrag);
            }
            for (LineMindTypeNode childrenNode : node.children)
            {
                setNodeElementsLinePoint(childrenNode, isDrag);
            }
        }
    }

    /**
     * Builds the brace between the targets and the generalization. It is as tall as the targets'
     * combined height, centred on the generalization and one spacing left of it.
     */
    private void setGeneralizationElementLine(LineMindTypeNode node, boolean isDrag)
    {
        MindElementData data = node.value;
        GeneralizationContent generalizationContent = data.generalizationContent;
        MindElementData lineData = getGeneralizationLineData(node);
        boolean isCreateData = false;
        // Only a brace line without an id gets a fresh one.
        if (lineData.id == IdGenerator.INVALID_ID)
        {
            lineData.id = IdGenerator.shared.getId();
            isCreateData = true;
        }
        // The first target supplies the fallback style, so at least one target id must exist;
        // setGeneralizationElementsPoint guarantees this.
        LineMindTypeNode targetNode = getNodeById(node.value.generalizationContent.targetIds.get(0));
        lineData.parentNodeId = data.id;
        lineData.type = MindElementType.LEFTBRACELINE;
        lineData.y = data.y + data.height / 2 - generalizationContent.targetHeight / 2;
        // Given the x from setGeneralizationElementsPoint, this puts the brace one spacing right
        // of the targets plus encircle padding. For example, 520 - 10 - 5 = 505 for a right edge
        // of 500.
        lineData.x = data.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;
        lineData.width = Config.GeneralizationLineWidth;
        lineData.height = generalizationContent.targetHeight;

        Point startPoint = new Point(0, 0);
        Point endPoint = new Point(0, lineData.height);
        if (lineData.lineContent == null)
        {
            lineData.lineContent = new LineElementContent(startPoint, endPoint, data.borderColor, data.id);
        }
        else
        {
            lineData.lineContent.setStartPoint(startPoint);
            lineData.lineContent.setEndPoint(endPoint);
        }
        lineData.lineContent.orientation = LineOrientation.RIGHT;
        // The brace is put into the dictionary on every call, not only on creation; putting it
        // again under the same id just replaces the entry.
        generalizationLineMindElementDataDict.put(lineData.id, lineData);

        // Colour and width are set only on creation. They come from the reference line if there is
        // one, else from the first target's line. A target without a line lends its border width
        // or 1.5, and its border, background or default line colour, skipping transparent ones.
        if (isCreateData)
        {
            lineData.backgroundColor = ThemeColors.TRANSPARENT;
            lineData.borderWidth = 0;
            lineData.borderColor = ThemeColors.TRANSPARENT;

            MindElementData refData = getReferenceLine(node.value.id);
            if (!refData.isEmpty())
            {
                lineData.lineContent.color = refData.lineContent.color;
                lineData.lineContent.lineWidth = refData.lineContent.lineWidth != 0 ? refData.lineContent.lineWidth : 1.5f;
                lineData.isShadow = refData.isShadow;
            }
            else
            {
                MindElementData targetLineData = getLineData(targetNode);
                if (targetLineData.isEmpty())
                {
                    MindElementData targetData = targetNode.value;
                    lineData.lineContent.lineWidth = targetData.borderWidth != 0 ? targetData.borderWidth : 1.5f;
                    int color = targetData.borderColor;
                    if (color == ThemeColors.TRANSPARENT)
                    {
                        color = targetData.backgroundColor;
                    }
                    lineData.lineContent.color = color == ThemeColors.TRANSPARENT ? ThemeColors.DEFAULT_LINE_COLOR : color;
                }
                else
                {
                    lineData.lineContent.lineWidth = targetLineData.lineContent.lineWidth;
                    lineData.lineContent.color = targetLineData.lineContent.color;
                }
            }
        }
    }

    /**
     * Returns the extra space an encircle frame needs below a node: the frame spacing plus padding
     * when the node is the bottom target of a frame, else 0. The first frame listing the node
     * decides, and frames without line content or with a missing parent are ignored.
     */
    public int getEncircleBottomHeight(MindElementData data)
    {
        for (Integer key : encircleMindElementDataDict.keySet())
        {
            MindElementData encircleData = encircleMindElementDataDict.get(key);
            if (encircleData.lineContent == null)
            {
                continue;
            }
            // Frames whose parent node can no longer be found are ignored, so they add no space.
            if (getNodeById(encircleData.parentNodeId).isEmpty())
            {
                continue;
            }
            List<Integer> targetIds = new ArrayList<>();
            if (encircleData.lineContent != null)
            {
                targetIds = encircleData.lineContent.targetIds;
            }
            if (targetIds.isEmpty())
            {
                // An encircle without targets falls back to targetId, else to its parent id.
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++)
            {
                int id = targetIds.get(i);
                if (id == data.id)
                {
                    // A node inside a frame but not at its bottom needs no extra space, since the
                    // frame only reaches past its outermost targets.
                    if (isBottomNode(id, targetIds))
                    {
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * The top counterpart of getEncircleBottomHeight. For the top target, it returns frame spacing
     * plus padding, plus the frame's text height when the frame has text. setDataPoint and
     * getTreeHeight use it to keep frames from overlapping the node above.
     */
    public int getEncircleTopHeight(MindElementData data)
    {
        for (Integer key : encircleMindElementDataDict.keySet())
        {
            MindElementData encircleData = encircleMindElementDataDict.get(key);
            if (encircleData.lineContent == null)
            {
                continue;
            }
            if (getNodeById(encircleData.parentNodeId).isEmpty())
            {
                continue;
            }
            List<Integer> targetIds = new ArrayList<>();
            if (encircleData.lineContent != null)
            {
                targetIds = encircleData.lineContent.targetIds;
            }
            if (targetIds.isEmpty())
            {
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for (int i = 0; i < targetIds.size(); i++)
            {
                int id = targetIds.get(i);
                if (id == data.id)
                {
                    if (isTopNode(id, targetIds))
                    {
                        //the encircle text sits above the top node
                        if (encircleData.lineContent.isContainText())
                        {
                            return EncircleNodesPointsCalculation.space + encircleData.lineContent.textContent.height + encircleData.lineContent.padding;
                        }
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the horizontal extent of a subtree: the wider of the node itself (plus its
     * generalization when asked) and the children's widest branch plus the indent at which they
     * start. Hidden or id-less nodes measure 0.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode parentNode,boolean isIncludeGeneralization)
    {
        if (parentNode.value.id == IdGenerator.INVALID_ID || parentNode.value.isHidden )
        {
            return 0;
        }

        // If the root passed in has a different child count than rootTreeNode, the node looked up
        // by id is measured instead.
        if (isRootNode(parentNode)&&parentNode.children.size()!=rootTreeNode.children.size()){
            parentNode=getNodeById(parentNode.value.id);
        }
        // Subtrees of another layout type are measured by that layout, whose cached data is then
        // cleared so it does not persist between measurements.
        if ((!isRootNode(parentNode)&&parentNode.value.layout!=NodeLayoutType.LAYOUT_TOP_TREE_RIGHT))
        {
            BaseLayout layout=getNodeLayout(parentNode);
            int w=layout.getTreeWidth(parentNode,isIncludeGeneralization);
            layout.clearDatas();
            return w;
        }

        int width = parentNode.value.width;
        if(isIncludeGeneralization) {
            int generalizationWidth = getNodeGeneralizationWidth(parentNode);
            width += generalizationWidth>0?generalizationWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing*2 : 0;
        }

        // w is the widest single child branch. Children stack vertically, so their widths are not
        // added together.
        int w = 0;
        MindElementType type=parentNode.value.type;
        for (int i = 0; i < parentNode.children.size(); i++)
        {
            LineMindTypeNode childrenNode = parentNode.children.get(i);
            int temp=0;
            // A leaf's width includes its generalization, with the brace and both gaps. A non-leaf
            // child is measured by the one-argument getTreeWidth, and negative results count as 0.
            if (childrenNode.children.isEmpty())
            {
                MindElementData data = childrenNode.value;
                if (data.isHidden)
                {
                    continue;
                }
                int childrenWidth = data.width;

                int generalizationWidth = getNodeGeneralizationWidth(childrenNode);
                childrenWidth += generalizationWidth>0? generalizationWidth + Config.GeneralizationLineWidth+ Config.GeneralizationSpacing*2:0;
                temp += childrenWidth;
            }
            else
            {
                temp = getTreeWidth(childrenNode);
                temp=temp>0?temp:0;
            }
            if(w<temp){
                w=temp;
            }
            // Only the last child's type picks the horizontal spacing used below.
            type=childrenNode.value.type;
        }
        // The parent's own width wins unless the children reach past it. Not for the root: parent
        // width 100, spacing 40 and w 80 give 80 > 60, so 40 + 80 = 120, while w 50 leaves 100. A
        // root uses two spacings, or half its width plus half a spacing when isFromLeftRightLayout
        // is set.
        if(isRootNode(parentNode)){
            if(isFromLeftRightLayout){
                if(w>parentNode.value.width/2-(type== MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2){
                    return parentNode.value.width/2 + (type== MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2+w;
                }
            }else {
                if(w>parentNode.value.width-(type== MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)*2){
                    return (type== MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)*2+w;
                }
            }
        }else {
            if(w>parentNode.value.width-(type== MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)){
                return (type== MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)+w;
            }
        }

        // The parent-width result includes the parent's own generalization when requested; the
        // child-overflow results above do not add it.
        return width;
    }

    /**
     * Returns the vertical extent of a subtree. That is the node's own height with encircle,
     * float-explain and generalization allowances, plus each child's height and one vertical
     * spacing per child, matching how setDataPoint stacks siblings upward.
     */
    @Override
    public int getTreeHeight(LineMindTypeNode parentNode)
    {
        if (parentNode.value.id == IdGenerator.INVALID_ID || parentNode.value.isHidden)
        {
            return 0;
        }

        // A cached height is returned without recomputing, so dataHeightMap must be cleared before
        // sizes change for the result to follow them.
        if (dataHeightMap.containsKey(parentNode.value.id))
        {
            return dataHeightMap.get(parentNode.value.id);
        }
        if (isRootNode(parentNode) && parentNode.children.size() != rootTreeNode.children.size()){
            parentNode=getNodeById(parentNode.value.id);
        }
        if ((!isRootNode(parentNode)  && parentNode.value.layout != NodeLayoutType.LAYOUT_TOP_TREE_RIGHT))
        {
            BaseLayout layout = getNodeLayout(parentNode);
            int h = layout.getTreeHeight(parentNode);

            layout.clearDatas();
            dataHeightMap.put(parentNode.value.id, h);
            return h;
        }
        // The node's own block covers any frame space above and below it and its float explain,
        // but never less than its generalization's height.
        int height = getNodeHeight(parentNode.value)+getEncircleTopHeight(parentNode.value)+getEncircleBottomHeight(parentNode.value)+getNodeFloatExplainHeight(parentNode);
        height = Math.max(height,getNodeGeneralizationHeight(parentNode));

        int h = 0;
        for (int i = 0; i < parentNode.children.size(); i++)
        {
            LineMindTypeNode childrenNode = parentNode.children.get(i);
            int temp = 0;
            // The gap is chosen by the child's own type, as in setDataPoint's first-sibling rule.
            int spaceHeight= childrenNode.value.type==MindElementType.SON_SUBJECT?SonNodeVerticalSpacee:NodeVerticalSpacee;

            if (childrenNode.children.isEmpty())
            {
                MindElementData data = childrenNode.value;
                // Hidden leaf children add neither height nor spacing. A hidden child that has
                // children still adds its spacing, because the recursion returns 0 for it.
                if (data.isHidden) continue;
                int w=getNodeHeight(childrenNode.value);
                temp=Math.max(w,getNodeGeneralizationHeight(childrenNode));
            }
            else
            {
                temp = getTreeHeight(childrenNode);
            }
            // For example, a 40-high parent with two 30-high leaf children and spacing 20 gives 40
            // + (30 + 20) + (30 + 20) = 140.
            h += temp + spaceHeight;
        }
        height += h;

        dataHeightMap.put(parentNode.value.id, height);
        return height;
    }
}
