/*
 * Lays out a mind-map tree radially: each node's children are spread at equal angles around the
 * centre of their parent, and each node gets a line element whose box is a square sized to that
 * node's subtree. onLayout clears two per-pass caches, one of subtree diameters and one of
 * placement angles, both keyed by node id. setElementsPoint then positions the root, measures
 * every node's text, sizes subtrees bottom-up through getNodeSize, and walks the tree top-down
 * through setNodeElementsPoint and setDataPoint. Each child adds its own angular offset to the
 * angle cached for its parent, so the pre-order walk must place a parent before its children.
 * setElementLine either reuses or creates the line for a node, and copies styling from a reference
 * line only when it creates one.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class CircleLayout extends BaseLayout {
    /**
     * Gap in pixels used to pad subtree diameters in getNodeSize and to separate rings in
     * setDataPoint.
     */
    int space = AppUiUtils.dpToPx(10.0F);
    /**
     * Width and length limits passed to text measurement for non-root nodes; the root uses the
     * larger pair below.
     */
    int textMaxWidth = AppUiUtils.dpToPx(80.0F);

    int rootTextMaxWidth = AppUiUtils.dpToPx(180.0F);
    int textMaxHLength = 15;
    int rootTextMaxHLength = 30;

    /**
     * Replaced on every initConfig call by the base class spacing helpers applied to the same dp
     * values.
     */
    int subjectRadius = AppUiUtils.dpToPx(40.0F);
    int sonSubjectRadius = AppUiUtils.dpToPx(20.0F);

    /**
     * Square subtree diameter per node id, filled by getNodeSize and cleared at the start of each
     * onLayout; leaf results are returned without being stored.
     */
    private Map<Integer, Size> nodeSizeMap = new HashMap<>();
    /**
     * Angle in degrees at which each node was placed around its parent, read back when that node's
     * own children are placed.
     */
    private Map<Integer, Double> nodeAngle = new HashMap<>();

    /**
     * Recursively restores each non-empty node's original shape and recalculates its text with the
     * plain calculation instead of the length-limited one used by this layout; empty nodes are
     * skipped but their children are still visited.
     */
    public static void changeLayoutFromCircle(LineMindTypeNode currentNode) {

        if (!currentNode.isEmpty()) {
            MindElementData data = currentNode.value;
            if (data.mindElementShape != data.mindElementOriginalShape) {
                data.mindElementShape = data.mindElementOriginalShape;
            }
            MindElementCalculation mindElementCalculation = new MindElementCalculation(currentNode.value);
            mindElementCalculation.caluleText().calcule();
        }
        for (LineMindTypeNode node : currentNode.children) {
            changeLayoutFromCircle(node);
        }
    }

    /**
     * Returns a square subtree size: zero for empty or hidden nodes, which callers drop through
     * the height check, and for a leaf the larger of its width and height. With children, allWidth
     * is the widest visible child subtree and each child gets 360/n degrees. For example, 4
     * children with allWidth 100, own size 60 and space 10 give a 90 degree share, which takes the
     * last branch: (100 + 2*10) * 2 + 60 = 300. A single child gives a 360 degree share and
     * (allWidth + 3*space) + own size.
     */
    private Size getNodeSize(LineMindTypeNode node) {
        if (node.isEmpty() || node.value.isHidden || node.value.isLayoutHidden) {
            return new Size(0, 0);
        }
        if (nodeSizeMap.containsKey(node.value.id)) {
            return nodeSizeMap.get(node.value.id);
        }
        //两边相等
        int tmpWidth = Math.max(node.value.width, node.value.height);
        int allWidth = 0;
        if (node.children.isEmpty()) {
            return new Size(tmpWidth, tmpWidth);
        } else {
            List<Size> sizes = new ArrayList<>();
            for (int i = 0; i < node.children.size(); i++) {
                Size size = getNodeSize(node.children.get(i));
                if (size.getHeight() > 0) {
                    allWidth = Math.max(allWidth, size.getWidth());
                    sizes.add(size);
                }
            }
            if (sizes.isEmpty()) {
                return new Size(tmpWidth, tmpWidth);
            }
            int childSize = sizes.size();
            double angle = 360.0 / childSize;
            int width = 0;
            // Shares below 90 degrees but above 2 mean crowded children, so the ring is sized from
            // an arc length derived through TimeUtils.angleRatio instead of the plain sum.
            if (angle < 90 && angle > 2) {
                double arcLength = (allWidth / 2.0) / TimeUtils.angleRatio(angle);
                double tmp = arcLength - (tmpWidth + space) / 2;
                // The arc-based diameter is used only when the ring it implies clears half the
                // parent's own box plus half a gap by more than half a child's diameter; otherwise
                // it falls back to the plain sum. Integer division applies to both halves.
                if (tmp > allWidth / 2) {
                    width = ((int) arcLength + allWidth / 2 + ((childSize == 1) ? 3 : 2) * space) * ((childSize > 1) ? 2 : 1);
                } else {
                    width = (allWidth + ((childSize == 1) ? 3 : 2) * space) * ((childSize > 1) ? 2 : 1) + tmpWidth;
                }
            } else {
                width = (allWidth + ((childSize == 1) ? 3 : 2) * space) * ((childSize > 1) ? 2 : 1) + tmpWidth;
            }
            Size nodeSize = new Size(width, width);
            nodeSizeMap.put(node.value.id, nodeSize);
            return nodeSize;
        }
    }

    private void setDataPoint(MindElementData data, boolean isLoadByFileData) {

        // The root is positioned by setElementsPoint, not here.
        if (data.isHidden || (data.id == rootTreeNode.value.id)) {
            return;
        }
        if (ThemeColors.isDefaultColor(data.backgroundColor)) {
            data.backgroundColor = mindBGColor;
        }

        LineMindTypeNode node = getNodeById(data.id);
        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
        // parentSize and nodeSize are whole-subtree diameters, while parentRootSize and
        // currentRootSize below are the nodes' own boxes; distances mix both.
        Size parentSize = getNodeSize(parentNode);
        Size nodeSize = getNodeSize(node);

        Size parentRootSize = new Size(parentNode.value.width, parentNode.value.height);
        Size currentRootSize = new Size(data.width, data.height);

        pushCurrentLayoutNode(node);

        data.layout = NodeLayoutType.LAYOUT_CIRCLE;
        //设置坐标
        CGPoint parentPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);
        Point point = parentPoint;
        List<MindElementData> nodeList = getSiblingsMindElementDataById(data.id);
        int index = getNodeInNodesPosition(nodeList, data);
        LineMindTypeNode grandParentNode = getNodeById(parentNode.value.parentNodeId);
        // Position of the parent among the grandparent's children; it stays 0 when no match is
        // found.
        int parentNodeIndex = 0;
        for (int i = 0; i < grandParentNode.children.size(); i++) {
            if (grandParentNode.children.get(i).value.id == parentNode.value.id) {
                parentNodeIndex = i;
                break;
            }
        }
        double angle = 0;
        // Base rotation comes from the parent's cached angle. The index fallback gives, for
        // example, the third of 4 siblings 360/4 * 2 = 180 degrees.
        if (nodeAngle.containsKey(parentNode.value.id)) {
            angle = nodeAngle.get(parentNode.value.id);
        } else {
            if (parentNodeIndex > 0) {
                angle = (360.0 / grandParentNode.children.size()) * parentNodeIndex;
            }
        }

        Point linePoint = point;
        // Case for a node with exactly one visible child: the node sits just outside the parent's
        // box, while its line centre is pushed out by half the node's subtree.
        if (node.children.size() == 1 && !node.children.get(0).value.isHidden && !node.children.get(0).value.isLayoutHidden) {
            double defaultAngle = 360.0 / parentNode.children.size();
            // For example, with a parent box 80 wide, a node box 60 wide and space 10, the node
            // centre lies 40 + 30 + 10 = 80 from the parent centre.
            double defaultDistance = (parentRootSize.getWidth() >> 1) + (currentRootSize.getWidth() >> 1) + space;
            double defaultLineDistance = (parentRootSize.getWidth() >> 1) + (nodeSize.getWidth() >> 1) + space / 2;
            if (parentNode.children.size() < 3) {
                //极端情况
                if (grandParentNode.isEmpty()) {
                    angle = defaultAngle * index + angle;
                    point = TimeUtils.pointAtAngle(parentPoint, angle, defaultDistance);
                    linePoint = TimeUtils.pointAtAngle(parentPoint, angle, defaultLineDistance);
                } else {
                    angle = defaultAngle * index + angle;
                    point = TimeUtils.pointAtAngle(parentPoint, angle, defaultDistance);
                    linePoint = TimeUtils.pointAtAngle(parentPoint, angle, defaultLineDistance);
                }
            } else {
                // With 3 or more siblings, the line ring lies halfway between the parent's box
                // edge and its subtree edge. For a box of 80 and a subtree of 300: 40 + ((150 - 40
                // - 10) >> 1) + 10 = 100. The node is then drawn inward by half its subtree and
                // outward by half its own box plus a gap.
                defaultAngle = 360.0 / parentNode.children.size();
                angle = defaultAngle * index + angle;

                int distanceParent = (parentRootSize.getWidth() >> 1);
                int NodeParentSize = (parentSize.getWidth() >> 1);
                double distance = distanceParent + ((NodeParentSize - distanceParent - space) >> 1) + space;
                double distanceERet = distance - (nodeSize.getWidth() >> 1) + (currentRootSize.getWidth() >> 1) + space;

                point = TimeUtils.pointAtAngle(parentPoint, angle, distanceERet);
                linePoint = TimeUtils.pointAtAngle(parentPoint, angle, distance);
            }
        } else if (parentNode.children.size() == 1 && node.children.size() > 1 && !node.children.get(0).value.isHidden && !node.children.get(0).value.isLayoutHidden) {
            double defaultAngle = 360.0 / parentNode.children.size();
            double defaultDistance = (parentRootSize.getWidth() >> 1) + (nodeSize.getWidth() >> 1) + space;
            double defaultLineDistance = (parentRootSize.getWidth() >> 1) + (nodeSize.getWidth() >> 1) + space;
            //极端情况
            if (grandParentNode.isEmpty()) {
                angle = defaultAngle * index + angle;
                point = TimeUtils.pointAtAngle(parentPoint, angle, defaultDistance);
                linePoint = TimeUtils.pointAtAngle(parentPoint, angle, defaultLineDistance);
            } else {
                angle = defaultAngle * index + angle;
                point = TimeUtils.pointAtAngle(parentPoint, angle, defaultDistance);
                linePoint = TimeUtils.pointAtAngle(parentPoint, angle, defaultLineDistance);
            }
        } else {
            // General case: node and line share the halfway ring, except that an only child gets
            // one extra space of distance for the node while its line stays on the ring.
            double defaultAngle = 360.0 / parentNode.children.size();
            angle = defaultAngle * index + angle;

            int distanceParent = (parentRootSize.getWidth() >> 1);
            int NodeParentSize = (parentSize.getWidth() >> 1);
            double distance = distanceParent + ((NodeParentSize - distanceParent - space) >> 1) + space;
            double lineDistance = distance;

            if (parentNode.children.size() == 1) {
                distance = distanceParent + ((NodeParentSize - distanceParent - space) >> 1) + space * 2;
            }
            point = TimeUtils.pointAtAngle(parentPoint, angle, distance);
            linePoint = TimeUtils.pointAtAngle(parentPoint, angle, lineDistance);
        }

        // Stored so this node's children rotate their equal shares from this direction.
        nodeAngle.put(data.id, angle);
        // point is a centre, so half the node's own box is subtracted to get its top-left corner.
        data.x = point.x - currentRootSize.getWidth() / 2;
        data.y = point.y - currentRootSize.getHeight() / 2;

        // The line box is centred on linePoint, not on the node position.
        setElementLine(node, linePoint, isLoadByFileData);
    }

    /**
     * Builds or updates the line element for currentNode as a square box of side equal to the
     * node's subtree diameter, centred on parentPoint. lineCornerRadius is half that side and is
     * stored as the line's corner radius.
     */
    private void setElementLine(LineMindTypeNode currentNode, Point parentPoint, boolean isLoadByFileData) {
        MindElementData elementData = currentNode.value;
        if (elementData.isHidden) {
            return;
        }
        Size size = new Size(elementData.width, elementData.height);
        LineMindTypeNode parentNode = getNodeById(elementData.parentNodeId);
        MindElementData parentData = parentNode.value;
        // Generalization elements get no line here.
        if (isGeneralizatioData(elementData)) {
            return;
        }

        Size parentrootSize = getNodeSize(currentNode);
        MindElementData lineData = getLineData(currentNode);
        lineData.parentNodeId = parentData.id;
        LineLayout lineLayout = getNodeLineLayout(currentNode, lineData);

        //初始化标识
        boolean isCreateLineData = false;

        // An INVALID_ID line is new. It gets a fresh id and is registered both by line id and by
        // the owning text node's id, and it is marked so style defaults are applied once below.
        if (lineData.id == IdGenerator.INVALID_ID) {
            int tmpId = IdGenerator.shared.getId();
            lineData.id = tmpId;
            lineMindElementDataDict.put(tmpId, lineData);
            textElementLineMindElementDataDict.put(currentNode.value.id, lineData);
            isCreateLineData = true;//标识需要初始化连接线数据
        }
        lineData.isHidden = false;

        int lineCornerRadius = parentrootSize.getWidth() / 2;
        lineData.layout = NodeLayoutType.LAYOUT_CIRCLE;

        //父节点
        if (elementData.type == MindElementType.SUBJECT || elementData.type == MindElementType.MAIN_SUBJECT || elementData.type == MindElementType.CONTENT_GENERALIZATION) {
            lineData.type = MindElementType.LINE;
            lineData.y = parentPoint.y - lineCornerRadius;
            lineData.x = parentPoint.x - lineCornerRadius;
            lineData.width = lineCornerRadius * 2;
            lineData.height = lineCornerRadius * 2;
            Point referencePoint = new Point(lineData.width, lineData.height);
            Point rootPoint = new Point(0, 0);
            if (lineData.lineContent == null) {
                lineData.lineContent = new LineElementContent(referencePoint, rootPoint, -13421773, elementData.id);
            } else {
                lineData.lineContent.setStartPoint(referencePoint);
                lineData.lineContent.setEndPoint(rootPoint);
            }
            lineData.lineContent.orientation = LineOrientation.LEFT;
            lineData.lineContent.lineLayout = lineLayout;
            lineData.lineContent.cornerRadius = lineCornerRadius;

        } else {//子节点
            lineData.type = MindElementType.SON_LINE;
            lineData.y = parentPoint.y - lineCornerRadius;
            lineData.x = parentPoint.x - lineCornerRadius;
            lineData.width = lineCornerRadius * 2;
            lineData.height = lineCornerRadius * 2;

            Point defaultPoint = new Point(0, 0);
            Point referencePoint = new Point(0, 0);
            Point rootPoint = new Point(0, 0);


            // Son lines use three points in box coordinates. The reference point's x is a width
            // fraction that depends on the line layout: 1/6 for curves, 1/4 for straight lines, 0
            // for CURVE_LINE_2 and average, and 1/2 otherwise.
            if (lineLayout == LineLayout.CURVE_LINE || lineLayout == LineLayout.CURVE_LINE_CIRCULAR) {
                defaultPoint = new Point(lineData.width, 0);
                referencePoint = new Point(lineData.width / 6, lineData.height);
                rootPoint = new Point(0, lineData.height);
            } else if (lineLayout == LineLayout.STRAIGHT_LINE || lineLayout == LineLayout.STRAIGHT_LINE_2) {
                defaultPoint = new Point(lineData.width, 0);
                referencePoint = new Point(lineData.width / 4, lineData.height);
                rootPoint = new Point(0, lineData.height);
            } else if (lineLayout == LineLayout.CURVE_LINE_2 || lineLayout == LineLayout.CURVE_LINE_AVERAGE) {
                defaultPoint = new Point(lineData.width, 0);
                referencePoint = new Point(0, lineData.height);
                rootPoint = new Point(0, lineData.height);
            } else {
                defaultPoint = new Point(lineData.width, 0);
                referencePoint = new Point(lineData.width / 2, lineData.height);
                rootPoint = new Point(0, lineData.height);
            }
            if (lineData.lineContent == null) {
                lineData.lineContent = new LineElementContent(defaultPoint, referencePoint, rootPoint, 0x333333, elementData.id);
            } else {
                lineData.lineContent.setCurveStartPoint(defaultPoint);
                lineData.lineContent.setCurveEndPoint(referencePoint);
                lineData.lineContent.setStraightEndPoint(rootPoint);
            }
            lineData.lineContent.orientation = LineOrientation.LEFT;
            lineData.lineContent.lineLayout = lineLayout;
            lineData.lineContent.cornerRadius = lineCornerRadius;

        }
        //新创建连线，取参考对象属性
        if (isCreateLineData) {
            LineElementContent lineContent = lineData.lineContent;
            MindElementData referenceData = getReferenceLine(currentNode.value.id);
            if (!referenceData.isEmpty()) {
                lineContent.color = referenceData.lineContent.color;//父节点颜色
                LineMindTypeNode parentLineNode = parentNode;
                LineMindTypeNode grandParentNode = getNodeById(parentLineNode.value.parentNodeId);
                // A zero reference width under a left-bracket grandparent falls back to the
                // parent's border width, or to 1.5 when that is not positive.
                if (referenceData.lineContent.lineWidth == 0 && !grandParentNode.isEmpty() && grandParentNode.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                    lineContent.lineWidth = parentLineNode.value.borderWidth > 0 ? parentLineNode.value.borderWidth : 1.5f;
                } else {
                    lineContent.lineWidth = referenceData.lineContent.lineWidth;
                }
                lineContent.dottedLine = referenceData.lineContent.dottedLine;
                lineData.isShadow = referenceData.isShadow;
            } else {
                lineContent.color = currentNode.value.styleColor;
                lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }

            //根节点进来的连线颜色设置
            if (lineData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()) {
                if (!this.originalRootTreeNode.isEmpty() && parentNode.value.id == this.originalRootTreeNode.value.id) {
                    parentNode = this.originalRootTreeNode;
                }
                for (int i = 0; i < parentNode.children.size(); i++) {
                    if (parentNode.children.get(i).value.id == currentNode.value.id) {
                        int index = i % settingData.lineColor.size();
                        lineContent.color = settingData.lineColor.get(index);
                        break;
                    }
                }
            }

            // The line's box itself has no fill or border.
            lineData.borderColor = lineData.backgroundColor = ThemeColors.NO_COLOR;
            lineData.borderWidth = 0;

        }
        setLineThicken(lineData);
    }

    /**
     * Pre-order walk: setDataPoint reads the parent's coordinates and cached angle, so the parent
     * must be placed before its children.
     */
    private void setNodeElementsPoint(LineMindTypeNode currentNode, boolean isLoadByFileData) {

        setDataPoint(currentNode.value, isLoadByFileData);
        if (currentNode.children.size() == 0)
            return;
        for (int i = 0; i < currentNode.children.size(); i++) {
            setNodeElementsPoint(currentNode.children.get(i), isLoadByFileData);
        }

    }

    /**
     * Measures text top-down with the root's wider limits for the root and the narrower ones for
     * every other node; this must run before getNodeSize, which reads the resulting widths and
     * heights.
     */
    private void setNodeTextSize(LineMindTypeNode currentNode) {
        MindElementCalculation mindElementCalculation = null;
        if (isRootNode(currentNode)) {
            mindElementCalculation = new MindElementCalculation(currentNode.value);
            mindElementCalculation.caluleTextForLimitLength(rootTextMaxWidth, rootTextMaxHLength).calcule();
        } else {
            mindElementCalculation = new MindElementCalculation(currentNode.value);
            mindElementCalculation.caluleTextForLimitLength(textMaxWidth, textMaxHLength).calcule();
        }
        if (currentNode.children.size() == 0)
            return;
        for (int i = 0; i < currentNode.children.size(); i++) {
            setNodeTextSize(currentNode.children.get(i));
        }

    }

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_CIRCLE;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        subjectRadius = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(40.0F));
        sonSubjectRadius = addSonSubjectSpcaeHorizontal(AppUiUtils.dpToPx(20.0F));

    }

    @Override
    protected void onLayout(boolean isLoadByFileData) {
        // Both caches are cleared so that sizes and angles from a previous pass, made before any
        // text or structure change, are not reused.
        nodeSizeMap.clear();
        nodeAngle.clear();
        hideRootFormLine();
        setElementsPoint(isLoadByFileData);
        setGeneralizationElementsPoint(isLoadByFileData);
        setEncirclePoint();
        setFloatExplainPoint(isLoadByFileData);
    }

    protected void setElementsPoint(boolean isLoadByFileData) {
        // The root is re-centred unless data loaded from a file already has non-negative
        // coordinates, and only when it is a MAIN_SUBJECT. It is centred vertically within a
        // screen-sized viewport placed in the middle of the Config canvas, 10dp from that
        // viewport's left edge.
        if (!isLoadByFileData || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                int tmpX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int tmpY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
                rootTreeNode.value.y = (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2 + tmpY;
                rootTreeNode.value.x = AppUiUtils.dpToPx(10.0F) + tmpX;
            }
        }
        rootTreeNode.value.layout = NodeLayoutType.LAYOUT_CIRCLE;
        MindElementCalculation mindElementCalculation = new MindElementCalculation(rootTreeNode.value);
        mindElementCalculation.caluleTextForLimitLength(rootTextMaxWidth, rootTextMaxHLength).calcule();
        //每次计算都重置
        initConfig();
        setNodeTextSize(rootTreeNode);
        // Computing the root size fills nodeSizeMap for every non-leaf subtree before any node is
        // placed.
        Size rootSize = getNodeSize(rootTreeNode);
        Point parentNode = new Point(0, 0);
        // With a single child, the root's line centre shifts right by half the root box, half a
        // space and half the child's subtree diameter.
        if (rootTreeNode.children.size() == 1) {
            Size childRootSize = getNodeSize(rootTreeNode.children.get(0));
            parentNode = new Point(rootTreeNode.value.x + (rootTreeNode.value.width / 2) + (space >> 1) + childRootSize.getWidth() / 2, rootTreeNode.value.y + (rootTreeNode.value.height / 2));
        } else {
            parentNode = new Point(rootTreeNode.value.x + (rootTreeNode.value.width / 2), rootTreeNode.value.y + (rootTreeNode.value.height / 2));
        }
        // The root's line is set first; setDataPoint then skips the root and places its
        // descendants.
        setElementLine(rootTreeNode, parentNode, isLoadByFileData);
        setNodeElementsPoint(rootTreeNode, isLoadByFileData);
    }

    private void setGeneralizationElementLine(LineMindTypeNode currentNode, boolean isLoadByFileData) {
    }

    /**
     * Empty body, so the onLayout call leaves generalization elements unchanged.
     */
    private void setGeneralizationElementsPoint(boolean isLoadByFileData) {
    }
}
