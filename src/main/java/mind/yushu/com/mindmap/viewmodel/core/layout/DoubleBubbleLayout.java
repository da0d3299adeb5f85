/*
 * Lays out a double-bubble map: the root tree sits on the left, a second "brother" root sits on
 * its right, and a column of shared nodes between them is linked by lines to both roots. The
 * layout pass first sizes the shared column and its spacing, then places the root. Next it places
 * the root's subtree and the brother root, then the shared nodes, and finally the brother's
 * subtree. Child nodes are placed by polar angle around their parent's centre, and each node's
 * angle is kept in nodeAngle so its own children fan out around it. setElementLine creates or
 * updates the line element joining each node to its parent or to a root, and registers new lines
 * in the shared line maps.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.delegate.DoubleBubbleDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class DoubleBubbleLayout extends BaseLayout {


    /**
     * Right-hand root of the map; it may be null, and every use below checks for that first.
     */
    LineMindTypeNode rootTreeBrotherNode;
    /**
     * Nodes shared by both roots, stacked top to bottom in list order; setCommonData replaces this
     * reference.
     */
    List<MindElementData> commonGroundMindElementDatas = new ArrayList<>();

    //    株节点布局角度
    double angle = 180;
    //    开始的角度
    double startAngle = 0;

    //    对主题之间的间距
    int subjectRadius = AppUiUtils.dpToPx(40.0F);
    //    对子主题之间的间距
    int sonSubjectRadius = AppUiUtils.dpToPx(20.0F);
    //    记录节点的角度
    Map<Integer, Double> nodeAngle = new ArrayMap<>();
    //    子主题间的角度增幅
    double sonSubjectAngle = 45;
    //    剖面节点之间的垂直间距
    int commonNodeSpaceVertical = AppUiUtils.dpToPx(10.0F);
    //    剖面节点的宽度
    int commonWidth = AppUiUtils.dpToPx(50.0F);

    /**
     * Builds a fresh tree node around the matching shared element on every call, or returns an
     * empty node when the id is not a shared node.
     */
    private LineMindTypeNode getCommonNode(int id) {
        for (MindElementData data : commonGroundMindElementDatas) {
            if (data.id == id) {
                return LineMindTypeNode.createMindNode(data);
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Total height of the shared column: the node heights plus one vertical gap between each
     * neighbouring pair. For example, three nodes 40px high with a 10px gap give 40*3 + 10*2 =
     * 140.
     */
    private int getCommonNodeHeight() {
        if (commonGroundMindElementDatas.size() == 0) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < commonGroundMindElementDatas.size(); i++) {
            height += commonGroundMindElementDatas.get(i).height;
            if (i < commonGroundMindElementDatas.size() - 1) {
                height += commonNodeSpaceVertical;
            }
        }
        return height;
    }

    /**
     * 获取剖面节点的列表中，最长的那一个的宽度
     */
    private int getCommonNodeMaxWidth() {
        // Recalculates each shared node's size before reading its width, so commonWidth matches
        // the current text.
        int width = 0;
        for (MindElementData data : commonGroundMindElementDatas) {
            new MindElementCalculation(data).calcule();
            if (data.width > width) {
                width = data.width;
            }
        }
        return width;
    }

    /**
     * Index of the element in the shared list, matched by id, or -1 when it is absent or the list
     * is empty.
     */
    private int getCommonPoint(MindElementData data) {
        if (commonGroundMindElementDatas.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < commonGroundMindElementDatas.size(); i++) {
            if (commonGroundMindElementDatas.get(i).id == data.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Intersects two infinite lines, each given by two points, by writing them as A x + B y + C =
     * 0 and solving with Cramer's rule. When the lines are parallel, K is 0, and the float
     * division yields infinity or NaN instead of throwing.
     */
    private CGPoint getIntersectionPoint(CGPoint[] p1, CGPoint[] p2) {
        float A1 = p1[1].y - p1[0].y;
        float B1 = p1[0].x - p1[1].x;
        float C1 = p1[1].x * p1[0].y - p1[0].x * p1[1].y;

        float A2 = p2[1].y - p2[0].y;
        float B2 = p2[0].x - p2[1].x;
        float C2 = p2[1].x * p2[0].y - p2[0].x * p2[1].y;

        float K = B2 * A1 - B1 * A2;
        float X = (B1 * C2 - B2 * C1) / K;
        float Y = (A2 * C1 - A1 * C2) / K;
        return CGPoint.init(X, Y);
    }

    /**
     * Finds an existing line to the current node in lineMindElementDataDict. This is either a LINE
     * whose parent is commonBrotherNode, or a SON_LINE that shares the current node's parent. It
     * returns an empty element when either node is empty or nothing matches.
     */
    private MindElementData getLineData(LineMindTypeNode currentNode, LineMindTypeNode commonBrotherNode) {

        if (!currentNode.isEmpty() && !commonBrotherNode.isEmpty()) {
            for (int mindKey : lineMindElementDataDict.keySet()) {
                MindElementData lineElment = lineMindElementDataDict.get(mindKey);
                if (lineElment.type == MindElementType.LINE && lineElment.lineContent.targetId == currentNode.value.id && lineElment.parentNodeId == commonBrotherNode.value.id) {
                    return lineElment;
                } else if (lineElment.type == MindElementType.SON_LINE && lineElment.parentNodeId == currentNode.value.parentNodeId && lineElment.lineContent.targetId == currentNode.value.id) {
                    return lineElment;
                }
            }
            return MindElementData.emptyMindNode();
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Picks an existing line whose style a newly created line should copy. For a shared node, that
     * is its own line to the root, or else any other shared node's line to the root. For other
     * nodes, it is the node's own line, or else the first line found among its siblings.
     */
    private MindElementData getTargetLine(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        if (isCommonData(nodeId)) {
//            剖面节点
            MindElementData data = getLineData(node, rootTreeNode);
            if (!data.isEmpty()) {
                return data;
            }
            for (MindElementData data2 : commonGroundMindElementDatas) {
                data = getLineData(getNodeById(data2.id), rootTreeNode);
                if (!data.isEmpty()) {
                    return data;
                }
            }
            return MindElementData.emptyMindNode();
        }
        MindElementData data = getLineData(node);
        if (!data.isEmpty()) {
            return data;
        }
        List<MindElementData> sonLines = getSiblingsMindElementDataById(nodeId);
        for (MindElementData lineMind : sonLines) {
            data = getLineData(getNodeById(lineMind.id));
            if (!data.isEmpty()) {
                return data;
            }
        }
        return data;
    }

    /**
     * Runs at the start of every layout and does nothing when the root has no children.
     */
    private void initializationCalcule() {
        if (rootTreeNode == null || rootTreeNode.children.size() == 0) {
            return;
        }
        // Gives a full turn divided among the root's children, e.g. 4 children give 90 degrees.
        angle = 360.0 / rootTreeNode.children.size();
        commonWidth = getCommonNodeMaxWidth();
        // The gap between shared nodes depends on how many there are: 3 nodes use 45dp, 2 nodes
        // use 90dp, and any other count uses 10dp.
        switch (commonGroundMindElementDatas.size()) {
            case 3:
                commonNodeSpaceVertical = AppUiUtils.dpToPx(45.0F);
                break;
            case 2:
                commonNodeSpaceVertical = AppUiUtils.dpToPx(90.0F);
                break;
            default:
                commonNodeSpaceVertical = AppUiUtils.dpToPx(10.0F);
                break;
        }

    }

    private boolean isCommonData(int id) {
        if (commonGroundMindElementDatas.isEmpty()) {
            return false;
        }
        for (MindElementData data2 : commonGroundMindElementDatas) {
            if (data2.id == id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Places a shared node in the column between the two roots and draws its lines to both of
     * them.
     */
    private void setCommonElementDataPoint(MindElementData data, boolean loadShadow) {
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            return;
        }
        LineMindTypeNode node = getNodeById(data.id);
        LineMindTypeNode parentNode = rootTreeNode;
        int position = getCommonPoint(data);
        // Recalculates the size first, because the x and y below depend on the current width.
        new MindElementCalculation(data).calcule();
        // A free-layout subject that already has a positive position keeps that position; only its
        // two lines are refreshed.
        if (data.isFreeLayoutNode && settingData.branchNodeFreelayout.isValue() && data.type == MindElementType.SUBJECT && data.x > 0 && data.y > 0) {

            if (rootTreeNode != null) {
                setElementLine(node, loadShadow, rootTreeNode);
            }
            if (rootTreeBrotherNode != null) {
                setElementLine(node, loadShadow, rootTreeBrotherNode);
            }
            return;
        }
        MindElementData parentData = parentNode.value;
        CGPoint parentCenterPoint = CGPoint.init(parentData.x + parentData.width / 2, parentData.y + parentData.height / 2);
        // Puts the column centre one subjectRadius past the root's right edge, plus half the
        // column width. Subtracting half of this node's width centres each node within the column.
        int distance = parentData.width / 2 + commonWidth / 2 + subjectRadius;
        int x = (int) parentCenterPoint.x + distance - data.width / 2;
        int y = 0;
        // The first node starts so that the whole stack is vertically centred on the root. Each
        // later node goes below the one before it, which has already been placed earlier in this
        // pass because the list is walked in order.
        if (position == 0) {
            int height = getCommonNodeHeight();
            y = (int) parentCenterPoint.y - height / 2;
        } else {
            MindElementData front = commonGroundMindElementDatas.get(position - 1);
            y = front.y + front.height + commonNodeSpaceVertical;
        }
        data.y = y;
        data.x = x;


        if (rootTreeNode != null) {
            setElementLine(node, loadShadow, rootTreeNode);
        }
        if (rootTreeBrotherNode != null) {
            setElementLine(node, loadShadow, rootTreeBrotherNode);
        }
    }

    /**
     * Positions one ordinary node on a circle around its parent's centre and records its angle.
     * Shared nodes and the two roots are skipped here; the roots are placed by setElementsPoint.
     */
    private void setDataPoint(MindElementData data, boolean loadShadow) {
        if (isCommonData(data.id)) {
            return;
        }
        LineMindTypeNode node = getNodeById(data.id);
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        pushCurrentLayoutNode(node);
        List<MindElementData> siblingsNodes = getSiblingsMindElementDataById(data.id);
        new MindElementCalculation(data).calcule();
        if (data.id != rootTreeNode.value.id && (rootTreeBrotherNode == null || data.id != rootTreeBrotherNode.value.id)) {
            MindElementData parentData = parentNode.value;
            CGPoint parentCenterPoint = CGPoint.init(parentData.x + parentData.width / 2, parentData.y + parentData.height / 2);
            // A free-layout subject keeps its position. Its angle from the parent is still
            // recorded so that its children fan out around where it actually sits.
            if (data.isFreeLayoutNode && settingData.branchNodeFreelayout.isValue() && data.type == MindElementType.SUBJECT && data.x > 0 && data.y > 0) {
                double currentAngle = TimeUtils.angleDegrees(parentCenterPoint, new CGPoint(data.x + data.width / 2, data.y + data.height / 2));
                nodeAngle.put(data.id, currentAngle);
                setElementLine(node, loadShadow);
                return;
            }

            // The radius is the sum of both half-widths plus the spacing for the node type, so
            // neighbouring shapes do not overlap.
            int edge = parentNode.value.width / 2 + data.width / 2;
            if (data.type == MindElementType.SUBJECT) {
                edge += subjectRadius;
            } else if (data.type == MindElementType.SON_SUBJECT) {
                edge += sonSubjectRadius;
            }
            // Shared nodes are left out of the sibling list, so they neither take a slot nor
            // change the count.
            int currentPoint = getNodeInNodesPosition(siblingsNodes, data);
            int totalCount = siblingsNodes.size();
            double disAngle = 360.0 / totalCount;
            // Children of either root share a 230-degree arc (180+50) instead of a full circle;
            // exactly two children are 90 degrees apart. For example, 3 children give 230/3 ≈ 76.7
            // degrees per step.
            if (parentNode.value.id == rootTreeNode.value.id || (rootTreeBrotherNode != null && parentNode.value.id == rootTreeBrotherNode.value.id)) {
                if (totalCount == 2) {
                    disAngle = 360.0 / 2;
                    disAngle = disAngle / 2;
                } else {
                    disAngle = 360.0 / 2 + 50;
                    disAngle = disAngle / totalCount;
                }
            }
            double angle = disAngle * currentPoint;
            // When the parent has a recorded angle and at most 4 children, the children are spread
            // 45 degrees apart, centred on the parent's direction. With 3 children and a parent at
            // 180 degrees, this gives 135, 180 and 225. With more children, the full-step offsets
            // are simply added to the parent's angle.
            if (nodeAngle.keySet().contains(parentNode.value.id)) {
                if (parentNode.children.size() <= 4) {
                    angle = sonSubjectAngle * currentPoint + nodeAngle.get(parentNode.value.id) - sonSubjectAngle * (totalCount - 1) / 2;
                } else {
                    angle += nodeAngle.get(parentNode.value.id);
                }
            } else {
                // The root's children are centred on 180 degrees (its left side), and the brother
                // root's children are centred on 0 degrees (its right side). Each fan is shifted
                // back by half its span.
                if (rootTreeNode != null && parentNode.value.id == rootTreeNode.value.id) {
                    angle = angle - 180 - disAngle * (totalCount - 1) / 2;
                } else if (rootTreeBrotherNode != null && parentNode.value.id == rootTreeBrotherNode.value.id) {
                    angle = angle - disAngle * (totalCount - 1) / 2;
                }
            }
            nodeAngle.put(data.id, angle);
            // Converts the polar position to the node's centre, then subtracts half the size to
            // get its top-left corner.
            int x = (int) parentCenterPoint.x + (int) (edge * TimeUtils.cosDegrees(angle));
            int y = (int) parentCenterPoint.y + (int) (edge * TimeUtils.sinDegrees(angle));
            data.y = y - data.height / 2;
            data.x = x - data.width / 2;
            setElementLine(node, loadShadow);
        }
    }

    /**
     * Joins a node to its own parent, found by passing an empty node as the other end.
     */
    private void setElementLine(LineMindTypeNode node, boolean loadShadow) {
        setElementLine(node, loadShadow, LineMindTypeNode.emptyMindNode());
    }


    /**
     * Creates or updates the line from commonBrotherNode, or from the node's parent when that is
     * empty, to the node. Only new lines are styled and registered in the maps.
     */
    private void setElementLine(LineMindTypeNode node, boolean loadShadow, LineMindTypeNode commonBrotherNode) {
        MindElementData nodeData = node.value;
        commonBrotherNode = commonBrotherNode.isEmpty() ? getNodeById(nodeData.parentNodeId) : commonBrotherNode;
        MindElementData parentData = commonBrotherNode.value;
        if (parentData.isEmpty()) {
            return;
        }


        MindElementData lineMindElementData = getLineData(node, commonBrotherNode);

        boolean isNew = false;
        // An element without a valid id is treated as a new line; it gets a fresh id and the other
        // end's id as its parent.
        if (lineMindElementData.id == IdGenerator.INVALID_ID) {
            lineMindElementData.id = IdGenerator.shared.getId();
            lineMindElementData.parentNodeId = parentData.id;
            isNew = true;
        }
        lineMindElementData.isHidden = false;
        lineMindElementData.type = MindElementType.LINE;

        CGPoint parentCenterPoint = CGPoint.init(parentData.x + parentData.width / 2, parentData.y + parentData.height / 2);
        CGPoint currentCenter = CGPoint.init(nodeData.x + nodeData.width / 2, nodeData.y + nodeData.height / 2);

        CGPoint parentXPoint = CGPoint.init(0, lineMindElementData.height);
        CGPoint parentYPoint = CGPoint.init(lineMindElementData.width, 0);
        // The line runs between the point on each shape's outline that faces the other shape's
        // centre.
        Point direction = commonBrotherNode.value.getRightAngleShapeHitPoint(currentCenter, 0);
        Point direction2 = nodeData.getRightAngleShapeHitPoint(parentCenterPoint, 0);
        lineMindElementData.width = Math.abs(direction.x - direction2.x);
        lineMindElementData.height = Math.abs(direction.y - direction2.y);
        int startX, endX = 0;
        int startY, endY = 0;
        // The line element's box is the bounding rectangle of the two outline points, and its
        // start and end are stored relative to that box. For example, parent point (100,50) and
        // node point (160,20) give a box at (100,20) of size 60x30. The start is (0,30) at the
        // parent and the end is (60,0) at the node.
        if (direction.x < direction2.x) {
            startX = 0;
            endX = lineMindElementData.x = direction.x;
            endX = lineMindElementData.width;
        } else {
            startX = lineMindElementData.width;
            lineMindElementData.x = direction2.x;

        }
        if (direction.y < direction2.y) {
            startY = 0;
            endY = lineMindElementData.y = direction.y;
            endY = lineMindElementData.height;
        } else {
            startY = lineMindElementData.height;
            lineMindElementData.y = direction2.y;
        }

        CGPoint p1 = CGPoint.init(endX, endY);
        CGPoint p2 = CGPoint.init(startX, startY);

        LineElementContent lineContent = lineMindElementData.lineContent;
        if (lineContent == null) {
            lineContent = new LineElementContent(p2, p1, 0x333333, nodeData.id);
            lineMindElementData.lineContent = lineContent;
        } else {
            lineContent.setStartPoint(p2);
            lineContent.setEndPoint(p1);
        }
        lineContent.orientation = LineOrientation.RIGHT;
        lineContent.lineLayout = globalLayout;
        if (nodeData.type == MindElementType.SON_SUBJECT) {
            lineContent.lineThicken = false;
        }
//        判断是否已经有线
        if (isNew) {
            MindElementData targetLineData = getTargetLine(node.value.id);
            if (!targetLineData.isEmpty()) {
                lineMindElementData.copyStyle(targetLineData);
            } else {
                if (textElementLineMindElementDataDict.keySet().contains(commonBrotherNode.value.id)) {
                    MindElementData parentLine = textElementLineMindElementDataDict.get(commonBrotherNode.value.id);
                    LineElementContent content = parentLine.lineContent;
                    lineContent.color = content.color;
                    lineContent.lineWidth = content.lineWidth;
                    lineContent.dottedLine = content.dottedLine;
                } else {
                    lineContent.color = node.value.styleColor;

                    lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
                }


                // The type was just set to LINE, so only the colour list matters here. The colour
                // is chosen by the node's index among the other end's children, wrapping around.
                // With 5 colours, index 6 uses colour 1; a node that is not among those children
                // keeps its colour.
                if (lineMindElementData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                    for (int i = 0; i < commonBrotherNode.children.size(); i++) {
                        MindElementData son = commonBrotherNode.children.get(i).value;
                        if (son.id == node.value.id) {
                            int position = i % settingData.lineColor.size();
                            lineContent.color = settingData.lineColor.get(position);
                            break;
                        }
                    }
                }
                lineMindElementData.backgroundColor = ThemeColors.TRANSPARENT;
                lineMindElementData.borderColor = ThemeColors.TRANSPARENT;
                lineMindElementData.borderWidth = 0f;
            }

            setLineThicken(lineMindElementData);

            // The second map is keyed by the node's id. For a shared node, the line to the brother
            // root is drawn second and replaces the line to the left root in that map.
            lineMindElementDataDict.put(lineMindElementData.id, lineMindElementData);
            textElementLineMindElementDataDict.put(node.value.id, lineMindElementData);
        }
    }

    /**
     * After the base reset, it also hands the brother tree and the shared list to a double-bubble
     * delegate, if one is set and a brother root exists.
     */
    @Override
    public void callbackResetDatas() {
        super.callbackResetDatas();
        if (delegate == null || !(delegate instanceof DoubleBubbleDataLayoutDelegate)) {
            return;
        }
        if (rootTreeBrotherNode != null) {
            ((DoubleBubbleDataLayoutDelegate) delegate).callbackDoubleBubbleResetDatas(rootTreeBrotherNode, commonGroundMindElementDatas);
        }
    }

    /**
     * Extends the base lookup so that the brother root and the shared nodes can be found by id as
     * well.
     */
    @Override
    public LineMindTypeNode getNodeById(int nodeId) {
        LineMindTypeNode node = super.getNodeById(nodeId);
        if (!node.isEmpty()) {
            return node;
        }
        if (rootTreeBrotherNode != null && nodeId == rootTreeBrotherNode.value.id) {
            return rootTreeBrotherNode;
        }
        if (isCommonData(nodeId)) {
            return getCommonNode(nodeId);
        }
        return LineMindTypeNode.emptyMindNode();
    }

    @Override
    protected List<MindElementData> getSiblingsMindElementDataById(int id) {
        MindElementData data = getNodeById(id).value;
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        if (data.isEmpty()) {
            return new ArrayList<>();
        }
        List<MindElementData> list = new ArrayList<>();
        for (LineMindTypeNode temp : parentNode.children) {
            if (isCommonData(temp.value.id)) {
                continue;
            }
            list.add(temp.value);
        }
        return list;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        subjectRadius = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(40.0F));
        sonSubjectRadius = addSonSubjectSpcaeHorizontal(AppUiUtils.dpToPx(20.0F));
    }

    @Override
    protected void onLayout(boolean loadShadow) {
        initializationCalcule();
        setElementsPoint(loadShadow);
    }

    /**
     * 设置初始点的位置
     */
    private void setElementsPoint(boolean loadShadow) {
        // The root is placed near the left of the visible screen and centred vertically. The
        // offsets convert screen coordinates into the larger mind-map canvas. This only happens on
        // a normal pass, or when the root has no position yet.
        if (!loadShadow || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                int offsetWidth = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int offsetHeight = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;

                rootTreeNode.value.y = offsetHeight + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;
                rootTreeNode.value.x = offsetWidth + 20;
            }
        }
//        重置间距
        initConfig();
//        整理线条
        setElementLine(rootTreeNode, loadShadow);

        // The left tree is placed first because the brother root's x is derived from the root's
        // position.
        if (rootTreeNode != null) {
            setNodeElementsPoint(rootTreeNode, loadShadow);
        }
//        root兄弟节点
        if (rootTreeBrotherNode != null) {
            rootTreeBrotherNode.value.y = rootTreeNode.value.y;
            if (commonGroundMindElementDatas.size() > 0) {
                // With shared nodes, the brother root sits one subjectRadius beyond the shared
                // column, mirroring the gap on the left. Without them, it sits 70dp to the right
                // of the root.
                rootTreeBrotherNode.value.x = rootTreeNode.value.x + rootTreeNode.value.width + subjectRadius + commonWidth + subjectRadius;
            } else {
                rootTreeBrotherNode.value.x = rootTreeNode.getNodeRight() + AppUiUtils.dpToPx(70.0F);
            }
        }
        // Shared nodes are placed after the brother root has a position, because each one draws a
        // line to it.
        if (commonGroundMindElementDatas.size() > 0) {
            for (MindElementData data : commonGroundMindElementDatas) {
                setCommonElementDataPoint(data, loadShadow);
            }
        }
        // The brother subtree goes last, so that its children are placed around the brother root's
        // final position.
        if (rootTreeBrotherNode != null) {
            setNodeElementsPoint(rootTreeBrotherNode, loadShadow);
        }

    }

    /**
     * Pre-order walk: each parent is placed and its angle recorded before its children, which read
     * both.
     */
    private void setNodeElementsPoint(LineMindTypeNode node, boolean loadShadow) {
        setDataPoint(node.value, loadShadow);
        if (node.children.size() == 0) {
            return;
        }
        for (int i = 0; i < node.children.size(); i++) {
            setNodeElementsPoint(node.children.get(i), loadShadow);
        }
    }

    /**
     * 设置兄弟根节点和剖面节点
     */
    public void setCommonData(LineMindTypeNode rootTreeBrotherNode, List<MindElementData> commonGroundMindElementDatas) {
        this.rootTreeBrotherNode = rootTreeBrotherNode;
        this.commonGroundMindElementDatas = commonGroundMindElementDatas;
    }


}
