/*
 * Arranges a mind map as bubbles: each visible non-root node is placed on a circle around its
 * parent's center, unless it keeps a free position, and is joined to that parent by a straight
 * line element. onLayout refreshes the root-level angle and calls setElementsPoint. That method
 * may center the root on screen, reloads spacing, measures node content and squares siblings to a
 * common size, then walks the tree parent first. Placement and line building share nodeAngle,
 * where each placed node stores its direction so its children can fan around it, and the base
 * class line dictionaries, where new line elements are registered.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class BubbleLayout extends BaseLayout {
    /**
     * Default of 180 degrees, replaced by calculeAngle with 360 divided by the root's child count
     * when the root has children; setDataPoint derives its own step from the visible sibling
     * count.
     */
    double angle = 180;
    double startAngle = 0;
    /**
     * Spacing in degrees between children fanned around a parent that has a recorded angle and at
     * most four children.
     */
    double sonSubjectAngle = 45;

    int subjectRadius = AppUiUtils.dpToPx(40);//主节点到子主题的距离
    int sonSubjectRadius = AppUiUtils.dpToPx(20);//主节点到子子主题的距离
    /**
     * Maps a node id to the direction, in degrees, from its parent's center to its own center;
     * filled during placement, read by that node's children, and never cleared in this class.
     */
    Map<Integer, Double> nodeAngle = new HashMap<Integer, Double>();

    /**
     * Radii are recomputed from the 40dp and 20dp bases through the base class spacing hooks, and
     * setElementsPoint calls this before placing nodes, so each layout uses the adjusted values.
     */
    @Override
    public void initConfig() {
        super.initConfig();
        subjectRadius = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(40));//主节点到子主题的距离
        sonSubjectRadius = addSonSubjectSpcaeHorizontal(AppUiUtils.dpToPx(20));//主节点到子子主题的距离
    }

    /**
     * Returns without change when there is no root or it has no children, so the division never
     * runs on zero.
     */
    private void calculeAngle() {
        if (rootTreeNode == null) {
            return;
        }
        if (rootTreeNode.children.size() == 0) {
            return;
        }
        angle = 360.0 / rootTreeNode.children.size();
    }

    /**
     * The angle is refreshed first so it matches the root's current child count.
     */
    @Override
    protected void onLayout(boolean increment) {
        calculeAngle();
        setElementsPoint(increment);
    }


    protected void setElementsPoint(boolean increment) {
        // A full layout, or an incremental one whose root still has a negative position,
        // re-centers a MAIN_SUBJECT root; other incremental runs leave the root where it is.
        if (!increment || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {//如果不是增量布局
            //判断根节点是否是中心主题
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                //让中心主题位于有效屏幕区域的中间
                int emptySpaceX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int emptySpaceY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                rootTreeNode.value.y = (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2 + emptySpaceY;
                // Example: a canvas 3000 wide, a screen 1000 wide and a root 200 wide give
                // emptySpaceX 1000 and x 400 + 1000 = 1400, putting the root's center at the
                // canvas middle, 1500.
                rootTreeNode.value.x = (AppUiUtils.getScreenWidth() - rootTreeNode.value.width) / 2 + emptySpaceX;
            }
        }

        // Runs before placement so the radii reflect current spacing settings; sizes are then
        // measured and equalized before any position depends on them.
        initConfig();
        //计算--自定义内容的大小
        setNodeSize(rootTreeNode);
        //重置--自定义内容的大小
        resetNodeSize(rootTreeNode);
        hideRootFormLine();
        setElementLine(rootTreeNode, increment);
        // Placement walks the tree parent first, because each child reads its parent's final x, y
        // and recorded angle.
        setNodeElementsPoint(rootTreeNode, increment);
    }

    //以父节点中心为圆心，按角度和半径放置节点
    private void setDataPoint(MindElementData mindElementData, boolean increment) {
        // Hidden nodes are neither placed nor given a line, and they record no angle.
        if (mindElementData.isHidden) {
            return;
        }
        LineMindTypeNode childTreeNode = getNodeById(mindElementData.id);
        LineMindTypeNode fatherTreeNode = getNodeById(mindElementData.parentNodeId);
        pushCurrentLayoutNode(childTreeNode);
        CGPoint cgPoint = null;
        MindElementData centerNodeData = fatherTreeNode.value;
        List<MindElementData> brotherData = getSiblingsMindElementDataById(mindElementData.id);
        // The root keeps the position set by setElementsPoint and records no angle, so its
        // children spread over a full circle starting at 0 degrees.
        if (mindElementData.id == rootTreeNode.value.id) {//根节点
            return;
        } else {
            MindElementData centerData = fatherTreeNode.value;
            cgPoint = CGPoint.init(centerData.x + centerData.width / 2, centerData.y + centerData.height / 2);
            //判断该节点是否为自由布局节点,如果是--直接设置并返回
            if (mindElementData.isFreeLayoutNode && settingData.branchNodeFreelayout.isValue() && mindElementData.type == MindElementType.SUBJECT && mindElementData.x > 0 && mindElementData.y > 0) {
                CGPoint cgPoin2 = new CGPoint(mindElementData.x + mindElementData.width / 2,
                        mindElementData.y + mindElementData.height / 2);
                double tempAngle = TimeUtils.angleDegrees(cgPoint, cgPoin2);
                nodeAngle.put(mindElementData.id, tempAngle);
                //设置连接线相关数据
                setElementLine(childTreeNode, increment);
                return;
            }
        }
        //子节点中心到父节点中心的距离
        int childX = fatherTreeNode.value.width / 2 + mindElementData.width / 2;
        //如果父节点设置了气泡半径，则使用该半径，否则按节点类型使用默认半径
        if (fatherTreeNode.value.bubbleRadius <= 0) {
            // The center-to-center distance starts at half the parent's width plus half the
            // child's width, so the visible gap is the added radius: the parent's bubbleRadius
            // when positive, else subjectRadius for SUBJECT, sonSubjectRadius for SON_SUBJECT, and
            // nothing for other types. Example: widths 200 and 100 with subjectRadius 120 give
            // 270.
            if (mindElementData.type == MindElementType.SUBJECT) {
                childX = childX + subjectRadius;
            } else if (mindElementData.type == MindElementType.SON_SUBJECT) {
                childX = childX + sonSubjectRadius;
            }
        } else {
            childX = childX + fatherTreeNode.value.bubbleRadius;
        }
        //计算自己在兄弟节点中的角度
        int tempIndex = getNodeInNodesPosition(brotherData, mindElementData);
        //先暂时设置为按圆计算
        double tempAngle = (360.0 / getDispayChildrenNumber(fatherTreeNode)) * tempIndex;
        // The base angle is 360 divided by the visible sibling count, times this node's position
        // among its siblings. With a recorded parent angle and at most four children, the children
        // fan 45 degrees apart centered on that angle: three children under a parent at 90 get 45,
        // 90 and 135. With more children the full-circle spread is rotated by the parent's angle.
        if (nodeAngle.keySet().contains(fatherTreeNode.value.id)) {
            if (fatherTreeNode.children.size() <= 4) {
                tempAngle = tempIndex * sonSubjectAngle + nodeAngle.get(fatherTreeNode.value.id)
                        - ((fatherTreeNode.children.size() - 1) * sonSubjectAngle / 2);
            } else {
                tempAngle = tempAngle + nodeAngle.get(fatherTreeNode.value.id);
            }
        }
        //存入当前节点的角度
        nodeAngle.put(mindElementData.id, tempAngle);
        // The center moves childX along tempAngle in degrees, each part truncated to int; a parent
        // center of (500, 400), childX 270 and angle 0 give (770, 400).
        int toX = (int) cgPoint.x + (int) (childX * TimeUtils.cosDegrees(tempAngle));
        int toY = (int) cgPoint.y + (int) (childX * TimeUtils.sinDegrees(tempAngle));
        // Converts the computed center back to the top-left corner the element stores.
        mindElementData.y = toY - (mindElementData.height) / 2;
        mindElementData.x = toX - (mindElementData.width) / 2;
        //设置当前自己与父节点的连接线
        setElementLine(childTreeNode, increment);
    }

    /**
     * 设置节点与其父节点之间的连接线数据
     */
    private void setElementLine(LineMindTypeNode childTreeNode, boolean increment) {
        // Root, hidden, null or empty nodes get no line; a parent whose data is empty also stops
        // it below.
        if (childTreeNode == null || childTreeNode.isEmpty() || childTreeNode.value.isHidden || isRootNode(childTreeNode)) {
            return;
        }
        MindElementData childMindElementData = childTreeNode.value;
        LineMindTypeNode fatherTreeNode = getNodeById(childMindElementData.parentNodeId);
        MindElementData fatherMindElementData = fatherTreeNode.value;
        if (fatherMindElementData.isEmpty()) {
            return;
        }
        MindElementData lineMindElementData = null;
        lineMindElementData = getLineData(childTreeNode);
        lineMindElementData.parentNodeId = fatherMindElementData.id;
        LineLayout lineLayout = getNodeLineLayout(childTreeNode, lineMindElementData);//布局方式
        boolean isNew = false;
        // A line still carrying INVALID_ID is new: it gets a fresh id and is registered both by
        // its own id and by the child's id, the key later used to find a parent's incoming line.
        if (lineMindElementData.id == IdGenerator.INVALID_ID) {
            isNew = true;
            int id = IdGenerator.shared.getId();
            lineMindElementData.id = id;
            this.lineMindElementDataDict.put(id, lineMindElementData);
            this.textElementLineMindElementDataDict.put(childTreeNode.value.id, lineMindElementData);
        }
        lineMindElementData.isHidden = false;
        lineMindElementData.type = MindElementType.LINE;
        lineMindElementData.layout = NodeLayoutType.LAYOUT_BUBBLE;
        //判断父节点相对于子节点的位置
        //父节点中心点
        CGPoint fatherPoint = CGPoint.init(fatherMindElementData.x + fatherMindElementData.width / 2, fatherMindElementData.y + fatherMindElementData.height / 2);
        //子节点中心点
        CGPoint childPoint = CGPoint.init(childMindElementData.x + childMindElementData.width / 2, childMindElementData.y + childMindElementData.height / 2);
        CGPoint topRightCGPoint = CGPoint.init(0, lineMindElementData.height);
        CGPoint bottomRightCGPoint = CGPoint.init(lineMindElementData.width, 0);
        // Each end is where the line toward the other node's center meets that node's shape, so
        // the line runs between shape edges rather than between centers.
        Point startPoint = fatherTreeNode.value.getRightAngleShapeHitPoint(childPoint, 0);
        Point endPoint = childMindElementData.getRightAngleShapeHitPoint(fatherPoint, 0);
        lineMindElementData.width = Math.abs(startPoint.x - endPoint.x);
        lineMindElementData.height = Math.abs(startPoint.y - endPoint.y);
        //连接线起点（父节点一侧）与终点（子节点一侧）相对于连接线区域的坐标
        int lineStartX;
        // The element's box spans both endpoints and starts at the smaller x and y, and the
        // endpoints are stored relative to it at opposite corners. Example: start (100, 50) and
        // end (160, 20) give box x 100, y 20, width 60, height 30, start (0, 30) and end (60, 0).
        int lineStartY;
        int lineEndX;
        int lineEndY;
        if (startPoint.x < endPoint.x) {
            lineMindElementData.x = startPoint.x;
            lineStartX = 0;
            lineEndX = lineMindElementData.width;
        } else {
            lineMindElementData.x = endPoint.x;
            lineStartX = lineMindElementData.width;
            lineEndX = 0;
        }
        if (startPoint.y < endPoint.y) {
            lineMindElementData.y = startPoint.y;
            lineStartY = 0;
            lineEndY = lineMindElementData.height;
        } else {
            lineMindElementData.y = endPoint.y;
            lineStartY = lineMindElementData.height;
            lineEndY = 0;
        }
        CGPoint lineEndPoint = CGPoint.init(lineEndX, lineEndY);
        CGPoint lineStartPoint = CGPoint.init(lineStartX, lineStartY);
        //更新或者添加连接线的相对位置
        if (lineMindElementData.lineContent == null) {
            // An existing line content only has its endpoints replaced, keeping its styling.
            lineMindElementData.lineContent = new LineElementContent(lineStartPoint, lineEndPoint, 3355443, childMindElementData.id);
        } else {
            lineMindElementData.lineContent.setStartPoint(lineStartPoint);
            lineMindElementData.lineContent.setEndPoint(lineEndPoint);
        }
        lineMindElementData.lineContent.orientation = LineOrientation.RIGHT;
        lineMindElementData.lineContent.lineLayout = lineLayout;
        // Lines to SON_SUBJECT nodes are set not to thicken; the flag is untouched for other
        // types.
        if (childMindElementData.type == MindElementType.SON_SUBJECT) {
            lineMindElementData.lineContent.lineThicken = false;
        }

        // Style is set only when the line is created, so later layouts do not overwrite it. A new
        // line copies color, width and dotted style from the parent's own incoming line when one
        // exists, otherwise it takes the child's style color and the subject line width.
        if (isNew) {
            if (this.textElementLineMindElementDataDict.keySet().contains(fatherTreeNode.value.id)) {
                MindElementData mindElementData = this.textElementLineMindElementDataDict.get(fatherTreeNode.value.id);
                lineMindElementData.lineContent.color = mindElementData.lineContent.color;
                lineMindElementData.lineContent.lineWidth = mindElementData.lineContent.lineWidth;
                lineMindElementData.lineContent.dottedLine = mindElementData.lineContent.dottedLine;
            } else {
                lineMindElementData.lineContent.color = childTreeNode.value.styleColor;
                lineMindElementData.lineContent.lineWidth = this.mindMapStyleColor.getSubjectLineWidth();
            }
            // A configured palette overrides the color by the child's index among all the parent's
            // children, hidden ones included, modulo the palette size: with four colors the child
            // at index 5 takes color 1.
            if (lineMindElementData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                int index = 0;
                for (int i = 0; i < fatherTreeNode.children.size(); i++) {
                    if (fatherTreeNode.children.get(i).value.id == childTreeNode.value.id) {
                        index = i % settingData.lineColor.size();
                        lineMindElementData.lineContent.color = settingData.lineColor.get(index);
                        break;
                    }
                }
            }
            lineMindElementData.borderColor = lineMindElementData.backgroundColor = ThemeColors.LINE_BACKGROUND_COLOR;
            lineMindElementData.borderWidth = 0;
        }
        // Applied on every call, not only to new lines.
        setLineThicken(lineMindElementData);
    }

    //点及其子节点关于圆形布局的位置
    private void setNodeElementsPoint(LineMindTypeNode cloudTreeNode, boolean increment) {
        // The node is placed before recursing so its children compute from its final position.
        this.setDataPoint(cloudTreeNode.value, increment);
        // 如果没有子节点 递归结束
        if (cloudTreeNode.children.size() == 0) {
            return;
        }
        for (int i = 0; i < cloudTreeNode.children.size(); i++) {
            setNodeElementsPoint(cloudTreeNode.children.get(i), increment);
        }
    }


    //计算--自定义内容的大小
    private void setNodeSize(LineMindTypeNode cloudTreeNode) {
        // Measures the content size of every node, depth first, before sizes are equalized.
        MindElementCalculation calculation = new MindElementCalculation(cloudTreeNode.value);
        calculation.calcule();
        // 如果没有子节点 递归结束
        if (cloudTreeNode.children.size() == 0) {
            return;
        }
        for (int i = 0; i < cloudTreeNode.children.size(); i++) {
            setNodeSize(cloudTreeNode.children.get(i));
        }
    }

    //重置--自定义内容的大小以统一大小
    private void resetNodeSize(LineMindTypeNode cloudTreeNode) {
        //解决：同级节点大小不同的问题
        int maxSize = this.getBrotherMaxSize(cloudTreeNode);
        // A node shorter than its tallest sibling has its width and height each adjusted by their
        // difference from that height, squaring siblings to one size.
        if (maxSize > cloudTreeNode.value.height) {
            //正方形统一
            this.setNodeWidth(cloudTreeNode, maxSize - cloudTreeNode.value.width);
            this.setNodeHeight(cloudTreeNode, maxSize - cloudTreeNode.value.height, true);
        }
        // 如果没有子节点 递归结束
        if (cloudTreeNode.children.size() == 0) {
            return;
        }
        for (int i = 0; i < cloudTreeNode.children.size(); i++) {
            resetNodeSize(cloudTreeNode.children.get(i));
        }
    }

    //获取同级节点中最大的大小
    private int getBrotherMaxSize(LineMindTypeNode cloudTreeNode) {
        // Only heights are compared and the node itself counts; a node without a parent returns
        // its own height.
        MindElementData mindElementData = cloudTreeNode.value;
        int maxSize = mindElementData.height;
        LineMindTypeNode fatherTreeNode = getNodeById(mindElementData.parentNodeId);
        if (fatherTreeNode.isEmpty()) {//主题节点没有父节点
            return maxSize;
        }
        List<LineMindTypeNode> cloudTreeNodes = fatherTreeNode.children;
        for (LineMindTypeNode tempTreeNode : cloudTreeNodes) {
            int tempSize = tempTreeNode.value.height;
            if (maxSize < tempSize) {
                maxSize = tempSize;
            }
        }
        return maxSize;
    }

    /**
     * Counts only non-hidden children, which sets the angular step; the result is 0 when no child
     * is visible.
     */
    private int getDispayChildrenNumber(LineMindTypeNode treeNode) {
        int mDisplayNumber = 0;
        for (LineMindTypeNode cloudTreeNode : treeNode.children) {
            if (cloudTreeNode.value.isHidden) {
                continue;
            }
            mDisplayNumber++;
        }
        return mDisplayNumber;
    }

    //两直线交点
    private CGPoint getIntersectionPoint(CGPoint lineAPoints[], CGPoint lineBPoints[]) {
        // Each line through two points is written as a·x + b·y + c = 0 and the pair is solved by
        // Cramer's rule. Example: (0,0)-(2,2) and (0,2)-(2,0) give d = -8 and the point (1, 1).
        float a1 = lineAPoints[1].y - lineAPoints[0].y;
        float b1 = lineAPoints[0].x - lineAPoints[1].x;
        float c1 = lineAPoints[1].x * lineAPoints[0].y - lineAPoints[0].x * lineAPoints[1].y;
        float a2 = lineBPoints[1].y - lineBPoints[0].y;
        float b2 = lineBPoints[0].x - lineBPoints[1].x;
        float c2 = lineBPoints[1].x * lineBPoints[0].y - lineBPoints[0].x * lineBPoints[1].y;
        // With parallel or coincident lines d is 0, and the float division yields infinite or NaN
        // coordinates.
        float d = b2 * a1 - b1 * a2;

        float x = (b1 * c2 - b2 * c1) / d;
        float y = (a2 * c1 - a1 * c2) / d;
        return CGPoint.init(x, y);
    }
}
