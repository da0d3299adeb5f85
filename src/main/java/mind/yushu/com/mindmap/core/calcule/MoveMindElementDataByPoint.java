/*
 * Works out where a dragged node would be dropped in a mind map: the node it would attach under,
 * the child index to insert at, and a start point, end point and small rectangle for drawing the
 * drop indicator. setData loads the node sources, and hit collects the nodes of the main unit, the
 * free units and the double-bubble unit, sorts them by distance from the dragged node's center and
 * tries matrixHit on the nearest ones. matrixHit drops unusable candidates, tries
 * checkParentChildMiddle for a gap between two siblings, then, by layout, asks setNodeToParent for
 * a slot beside the hit node or setNodeToChild for a slot among its children. hit treats a result
 * whose index is at or below -1, or whose node is empty, as no target and moves on.
 */
package mind.yushu.com.mindmap.core.calcule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.basemode.CheckNodeData;
import mind.yushu.com.mindmap.core.basemode.MoveMindElementDataInfo;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/*
    以下专为移动节点时做，获取当前点位置
 */
public class MoveMindElementDataByPoint {


    /**
     * Margin added on every side of the dragged node's rectangle before overlap tests in hitData
     * and setNodeToParent, so a node counts as touching slightly before the boxes really meet; a
     * box of width w becomes w + 2 * space wide and starts space earlier.
     */
    private int space = AppUiUtils.dpToPx(20);
    /**
     * Gap between a node and the indicator for its first child when it has no children yet; it is
     * also the distance below a root in the top/bottom and tree-left cases.
     */
    private static final int spaceH = AppUiUtils.dpToPx(40);
    /**
     * Small gap kept between an existing sibling and the indicator placed just before or after it,
     * so the indicator does not touch that sibling.
     */
    private static final int spaceV = AppUiUtils.dpToPx(5);

    /**
     * Width and height of the drop indicator rectangle; the rects built below are all this size,
     * placed left of, right of or centered on the computed end point.
     */
    private static final int width = AppUiUtils.dpToPx(80);
    private static final int height = AppUiUtils.dpToPx(30);
    /**
     * Default main tree used until setData replaces it; getNodeById searches it before any other
     * source.
     */
    LineMindTypeNodeUnit mainMindNodeUnit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 0, false);
    /**
     * Free-floating subtrees, searched in list order after the main tree, both for lookups and
     * when hit gathers candidates.
     */
    List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    /**
     * Connection-line elements keyed by id; getNodeById wraps a matching entry into a node only
     * when no tree unit holds that id.
     */
    Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    /**
     * Last source tried by getNodeById; hit does not gather candidates from it.
     */
    TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();

    /**
     * Double-bubble unit, searched after the free units by getNodeById and also gathered as
     * candidates by hit.
     */
    DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    /**
     * Scratch list of candidates with their distances, reused by each hit call; hit clears it
     * first and setData replaces it.
     */
    List<CheckNodeData> orderCheckDataList = new ArrayList<>();

    /**
     * Looks for a drop slot in the gap between two children of parentNode, or on its first or last
     * child, when the dragged node overlaps them. Only a non-empty parent with at least two
     * children and a horizontal layout is examined; all other cases return a fresh info object
     * with no hit. The left and right sides are checked separately through checkNodeList before
     * the whole child list is scanned.
     */
    private MoveMindElementDataInfo checkParentChildMiddle(LineMindTypeNode parentNode, MindElementData nodeData) {
        MoveMindElementDataInfo moveNodeInfo = new MoveMindElementDataInfo();
        if (!parentNode.isEmpty() && parentNode.children.size() > 1) {

            NodeLayoutType nodeLayoutType = parentNode.value.layout;

            // Only these horizontal layouts split children into sides; vertical and tree layouts
            // fall straight through to the final return with no hit.
            if (nodeLayoutType == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                    nodeLayoutType == NodeLayoutType.LAYOUT_LEFT ||
                    nodeLayoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT ||
                    nodeLayoutType == NodeLayoutType.LAYOUT_RIGHT ||
                    nodeLayoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                    nodeLayoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                    nodeLayoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE) {
                ArrayList<LineMindTypeNode> leftChildList = new ArrayList<>();
                ArrayList<LineMindTypeNode> rightChildList = new ArrayList<>();
                // Each index records where the first child of that side sits in the parent's child
                // list, so checkNodeList can turn positions in its side list into indices of the
                // parent. It stays -1 only when that side has no children, and checkNodeList
                // returns before using it for lists of fewer than two items.
                int leftIndex = -1, rightIndex = -1;
                for (int i = 0; i < parentNode.children.size(); i++) {
                    LineMindTypeNode shapeElementData = parentNode.children.get(i);
                    // Only these four layouts put a child on the left side; every other layout,
                    // including children with no side layout, goes to the right list.
                    if (shapeElementData.value.layout == NodeLayoutType.LAYOUT_LEFT ||
                            shapeElementData.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT ||
                            shapeElementData.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT ||
                            shapeElementData.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                        leftChildList.add(shapeElementData);
                        if (leftIndex == -1) leftIndex = i;
                    } else {
                        rightChildList.add(shapeElementData);
                        if (rightIndex == -1) rightIndex = i;
                    }
                }
                // The left side is tried first, so when the dragged node fits slots on both sides
                // the left one wins.
                MoveMindElementDataInfo leftMoveNodeInfo = checkNodeList(leftChildList, parentNode, nodeData, leftIndex);
                if (leftMoveNodeInfo.isHit()) return leftMoveNodeInfo;

                MoveMindElementDataInfo rightMoveNodeInfo = checkNodeList(rightChildList, parentNode, nodeData, rightIndex);
                // The right side's result is kept as the fallback return value, so when nothing
                // below hits, the caller gets that non-hit result.
                moveNodeInfo = rightMoveNodeInfo;
                if (rightMoveNodeInfo.isHit()) return rightMoveNodeInfo;

                // When neither side hits, the same first, last and between-pair tests run over the
                // full child list; firstChild is reused below as the previous sibling of each
                // pair.
                LineMindTypeNode firstChild = parentNode.children.get(0);
                LineMindTypeNode lastChild = parentNode.children.get(parentNode.children.size() - 1);

                // A child hits when its own rectangle overlaps the dragged node's rectangle grown
                // by space on each side.
                boolean firstHitData = hitData(firstChild.value, parentNode, nodeData);
                boolean lastHitData = hitData(lastChild.value, parentNode, nodeData);

                // A hit on the first child gives index 0, so the dragged node is inserted at the
                // head of the child list.
                if (firstHitData) {
                    moveNodeInfo.node = parentNode;
                    moveNodeInfo.index = 0;
                    moveNodeInfo.startPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);
                    // A child whose right edge lies left of the parent's left edge sits on the
                    // parent's left side, so the indicator is anchored at that child's right edge
                    // and extends leftward; for example child x = 100, width = 80, parent x = 300
                    // gives 180 < 300 and an end point at x = 180.
                    if (firstChild.value.x + firstChild.value.width < parentNode.value.x) {
                        moveNodeInfo.endPoint = CGPoint.init(firstChild.value.x + firstChild.value.width, firstChild.value.y + firstChild.value.height / 2);
                        moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width,
                                moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                MoveMindElementDataByPoint.width,
                                MoveMindElementDataByPoint.height);
                    } else {
                        // Otherwise the child lies right of the parent, so the indicator starts at
                        // the child's left edge and extends rightward, vertically centered on the
                        // child.
                        moveNodeInfo.endPoint = CGPoint.init(firstChild.value.x, firstChild.value.y + firstChild.value.height / 2);
                        moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x,
                                moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                MoveMindElementDataByPoint.width,
                                MoveMindElementDataByPoint.height);
                    }

                    return moveNodeInfo;
                } else if (lastHitData) {
                    moveNodeInfo.node = parentNode;
                    // A hit on the last child returns index size - 1, the position that child
                    // currently holds; the indicator side is chosen the same way as for the first
                    // child.
                    moveNodeInfo.index = parentNode.children.size() - 1;
                    moveNodeInfo.startPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);
                    if (lastChild.value.x + lastChild.value.width < parentNode.value.x) {
                        moveNodeInfo.endPoint = CGPoint.init(lastChild.value.x + lastChild.value.width, lastChild.value.y + lastChild.value.height / 2);
                        moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width,
                                moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                MoveMindElementDataByPoint.width,
                                MoveMindElementDataByPoint.height);
                    } else {
                        moveNodeInfo.endPoint = CGPoint.init(lastChild.value.x, lastChild.value.y + lastChild.value.height / 2);
                        moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x,
                                moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                MoveMindElementDataByPoint.width,
                                MoveMindElementDataByPoint.height);
                    }

                    return moveNodeInfo;
                }

                // Walks consecutive sibling pairs, with firstChild as the earlier one. Skipping
                // the dragged node with continue leaves firstChild unchanged, so the next pair
                // spans across the dragged node's own position.
                for (int i = 1; i < parentNode.children.size(); i++) {
                    LineMindTypeNode shapeElementData = parentNode.children.get(i);
                    if (shapeElementData.value.id == nodeData.id) continue;

                    // The earlier sibling, the current sibling and the dragged node must share
                    // some horizontal extent, so a gap is only detected between siblings stacked
                    // in one column.
                    if (shapeElementData.value.x + shapeElementData.value.width >= firstChild.value.x &&
                            shapeElementData.value.x <= firstChild.value.x + firstChild.value.width &&
                            firstChild.value.x <= nodeData.x + nodeData.width &&
                            firstChild.value.x + parentNode.value.width >= nodeData.x &&
                            shapeElementData.value.x <= nodeData.x + nodeData.width &&
                            shapeElementData.value.x + shapeElementData.value.width >= nodeData.x) {

                        // The dragged node must sit wholly inside the vertical gap, in either
                        // order of the pair; for example earlier sibling y = 0, height = 40,
                        // dragged y = 50, height = 30 and current y = 100 pass because 40 < 50 and
                        // 100 > 80.
                        if (firstChild.value.y + firstChild.value.height < nodeData.y &&
                                shapeElementData.value.y > nodeData.y + nodeData.height ||
                                shapeElementData.value.y + shapeElementData.value.height < nodeData.y &&
                                        firstChild.value.y > nodeData.y + nodeData.height) {

                            moveNodeInfo.node = parentNode;
                            // Index i is the current sibling's position, so inserting there places
                            // the dragged node between the pair.
                            moveNodeInfo.index = i;
                            moveNodeInfo.startPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);
                            if (firstChild.value.x + firstChild.value.width < parentNode.value.x) {
                                // The end point's y is halfway between firstChild.y + parent
                                // height and the current sibling's top; with first y = 0, parent
                                // height = 40 and current y = 100 it is 40 + (100 - 40) / 2 = 70.
                                moveNodeInfo.endPoint = CGPoint.init(firstChild.value.x + firstChild.value.width, firstChild.value.y + parentNode.value.height + (shapeElementData.value.y - (firstChild.value.y + parentNode.value.height)) / 2);
                                moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width,
                                        moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                        MoveMindElementDataByPoint.width,
                                        MoveMindElementDataByPoint.height);
                            } else {
                                moveNodeInfo.endPoint = CGPoint.init(firstChild.value.x, firstChild.value.y + parentNode.value.height + (shapeElementData.value.y - (firstChild.value.y + parentNode.value.height)) / 2);
                                moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x,
                                        moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                        MoveMindElementDataByPoint.width,
                                        MoveMindElementDataByPoint.height);
                            }

                            return moveNodeInfo;
                        }

                    }

                    // Advances the pair so the current sibling becomes the earlier one in the next
                    // iteration.
                    firstChild = shapeElementData;
                }

            }
        }

        // Either a fresh empty info or the right side's non-hit result, which the caller tests
        // with isHit.
        return moveNodeInfo;
    }

    /**
     * Resolves an id to a node by trying sources in a fixed order: main tree, free units in list
     * order, double-bubble unit, connection lines, then the time unit. The first non-empty result
     * is returned, so an id present in several sources resolves to the earliest one.
     */
    private LineMindTypeNode getNodeById(int nodeId) {
        LineMindTypeNode mainMindElementData = mainMindNodeUnit.getNodeById(nodeId);
        if (!mainMindElementData.isEmpty()) {
            return mainMindElementData;
        }

        for (LineMindTypeNodeUnit data : freeNodes) {
            LineMindTypeNode nodeLineData = data.getNodeById(nodeId);
            if (!nodeLineData.isEmpty()) {
                return nodeLineData;
            }
        }

        LineMindTypeNode nodeLineData = doubleBubbleMindNodeUnit.getNodeById(nodeId);
        if (!nodeLineData.isEmpty()) {
            return nodeLineData;
        }

        // A connection-line element is not part of any tree, so it is wrapped into a node with
        // createMindNode before being returned.
        if (nodeLineData.isEmpty() && nodeConnectLineDataDict.keySet().contains(nodeId)) {
            return LineMindTypeNode.createMindNode(nodeConnectLineDataDict.get(nodeId));
        }

        // Whatever the time unit returns for the id is wrapped the same way; callers test the
        // result with isEmpty.
        if (nodeLineData.isEmpty()) {
            return LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(nodeId));
        }

        return nodeLineData;
    }

    /**
     * Finds the position of a node among its parent's children by comparing ids, returning -1 when
     * the node is not found there. setNodeToParent uses it so index nodeIndex inserts before the
     * hit node and nodeIndex + 1 after it; a hit node third in its list gives 2 or 3.
     */
    private int getNodeIndex(LineMindTypeNode lineMindTypeNode) {
        LineMindTypeNode parent = getNodeById(lineMindTypeNode.value.parentNodeId);
        for (int i = 0; i < parent.children.size(); i++) {
            if (parent.children.get(i).value.id == lineMindTypeNode.value.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tests whether the unexpanded rectangle of moveNodeValue has strictly positive overlap area
     * with nodeData's rectangle grown by space on all four sides.
     */
    private boolean hitData(MindElementData moveNodeValue, MindElementData nodeData) {
        return TimeUtils.intersectionArea(
                new CGRect(moveNodeValue.x, moveNodeValue.y, moveNodeValue.width, moveNodeValue.height),
                new CGRect(nodeData.x - space, nodeData.y - space,
                        nodeData.width + space * 2, nodeData.height + space * 2)) > 0;
    }

    /**
     * Performs the same grown-rectangle overlap test as the private two-argument version;
     * checkParentChildMiddle, checkNodeList and matrixHit call it with a child or hit node as
     * moveNodeValue and the dragged node as nodeData.
     */
    public boolean hitData(MindElementData moveNodeValue, LineMindTypeNode hitNode, MindElementData nodeData) {
        CGRect moveMindElementDataRect = CGRect.init(
                moveNodeValue.x,
                moveNodeValue.y,
                moveNodeValue.width,
                moveNodeValue.height
        );

        CGRect hitNodeDataRect = CGRect.init(
                nodeData.x - space,
                nodeData.y - space,
                nodeData.width + space * 2,
                nodeData.height + space * 2
        );

        // Only a strictly positive area counts as a hit, so the grown box has to reach into the
        // other rectangle.
        return TimeUtils.intersectionArea(moveMindElementDataRect, hitNodeDataRect) > 0;
    }

    /**
     * True when either top corner of moveNode lies strictly inside hitNode's rectangle.
     */
    private boolean hitNodeTop(MindElementData moveNode, MindElementData hitNode) {
        return hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x, moveNode.y))
                || hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x + moveNode.width, moveNode.y));
    }

    /**
     * True when either bottom corner of moveNode lies strictly inside hitNode's rectangle.
     */
    private boolean hitNodeBottom(MindElementData moveNode, MindElementData hitNode) {
        return hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x, moveNode.y + moveNode.height))
                || hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x + moveNode.width, moveNode.y + moveNode.height));
    }

    /**
     * True when either left-side corner of moveNode lies strictly inside hitNode's rectangle.
     */
    private boolean hitNodeLeft(MindElementData moveNode, MindElementData hitNode) {
        return hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x, moveNode.y))
                || hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x, moveNode.y + moveNode.height));
    }

    private boolean hitNodeRight(MindElementData moveNode, MindElementData hitNode) {
        return hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x + width, moveNode.y))
                || hitPoint(new CGRect(hitNode.x, hitNode.y, hitNode.width, hitNode.height), CGPoint.init(moveNode.x + moveNode.width, moveNode.y + moveNode.height));
    }

    /**
     * Strict comparisons exclude the border: for a rect at x = 0 with width 10, points at x = 0
     * and x = 10 miss while x = 5 hits.
     */
    private boolean hitPoint(CGRect rect, CGPoint point) {
        return point.x > rect.x && point.x < rect.x + rect.width() &&
                point.y > rect.y && point.y < rect.y + rect.height();
    }

    /**
     * Reports two nodes as siblings when they share a parent id, but returns false whenever the
     * first node's parent cannot be found, as for a root.
     */
    private boolean isBrotherNode(LineMindTypeNode node, LineMindTypeNode otherNode) {
        if (getNodeById(node.value.parentNodeId).isEmpty()) {
            return false;
        }
        return node.value.parentNodeId == otherNode.value.parentNodeId;
    }

    // 判断 node 是否在 parent 的子树中
    private boolean isChildNode(LineMindTypeNode node, LineMindTypeNode parent) {
        // Recursive depth-first search: true when node's parent id matches parent itself or any
        // node under it. matrixHit calls it with the dragged node as parent so a node cannot be
        // dropped into its own subtree.
        if (node.value.parentNodeId == parent.value.id) {
            return true;
        }
        for (LineMindTypeNode child : parent.children) {
            if (isChildNode(node, child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to a new NodeConnectLineHit for each call to test whether a point lies on a
     * connection line.
     */
    private boolean lineHit(CGPoint point, MindElementData data) {
        return new NodeConnectLineHit().lineHit(point, data);
    }

    /**
     * Entry point during a drag: pagePoint is forwarded to matrixHit as the dragged node's page
     * position, while distances use the node's own center. The nearest candidate that yields a
     * usable slot wins; a fresh info object is returned when none does.
     */
    public MoveMindElementDataInfo hit(CGPoint pagePoint, LineMindTypeNode moveNode) {
        MoveMindElementDataInfo nodeData = new MoveMindElementDataInfo();

        MindElementData nodeData1 = moveNode.value;
        CGPoint moveNodeCenterPoint = CGPoint.init(nodeData1.x + nodeData1.width / 2, nodeData1.y + nodeData1.height / 2);
        // Cleared first so candidates from an earlier call are not tried again.
        orderCheckDataList.clear();
        // The dragged node itself is gathered too; matrixHit rejects it by id later.
        for (LineMindTypeNode mindData : mainMindNodeUnit.mainMindElementDataDict.values()) {
            MindElementData us = mindData.value;
            float distance = TimeUtils.pointDistance(moveNodeCenterPoint, CGPoint.init(us.x + us.width / 2, us.y + us.height / 2));
            orderCheckDataList.add(new CheckNodeData(mindData, distance));
        }

        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
            for (LineMindTypeNode mindData : lineMindTypeNodeUnit.mainMindElementDataDict.values()) {
                MindElementData us = mindData.value;
                float distance = TimeUtils.pointDistance(moveNodeCenterPoint, CGPoint.init(us.x + us.width / 2, us.y + us.height / 2));
                orderCheckDataList.add(new CheckNodeData(mindData, distance));
            }
        }

        for (LineMindTypeNode mindData : doubleBubbleMindNodeUnit.mainMindElementDataDict.values()) {
            MindElementData us = mindData.value;
            float distance = TimeUtils.pointDistance(moveNodeCenterPoint, CGPoint.init(us.x + us.width / 2, us.y + us.height / 2));
            orderCheckDataList.add(new CheckNodeData(mindData, distance));
        }

        // 按与移动节点中心的距离从近到远排序
        if (orderCheckDataList.size() > 1) {
            // Ascending by distance so the nearest nodes are tried first; Collections.sort is
            // stable, so nodes at equal distance keep their gathering order of main tree, free
            // units, then double-bubble unit.
            Collections.sort(orderCheckDataList, new Comparator<CheckNodeData>() {
                @Override
                public int compare(CheckNodeData o1, CheckNodeData o2) {
                    return Double.compare(o1.getDistance(), o2.getDistance());
                }
            });
        }

        if (orderCheckDataList.size() > 0) {
            for (int i = 0; i < orderCheckDataList.size(); i++) {

                CheckNodeData checkNodeData = orderCheckDataList.get(i);
                // Because the list is sorted, once one candidate is beyond a distance of 500 every
                // later one is too, so the loop stops; it also stops after indices 0 through 50,
                // which caps the work at 51 candidates.
                if (i > 50 || checkNodeData.getDistance() > 500) {
                    break;
                }
                LineMindTypeNode target = checkNodeData.getNode();
                // The candidate is resolved again by id, and the looked-up node can differ from
                // the gathered one.
                LineMindTypeNode lineMindTypeNode = getNodeById(target.value.id);

                MindElementData value;

                // For a childless candidate whose lookup succeeds, the layout is taken from the
                // looked-up node; otherwise from the gathered candidate. Only the layout is chosen
                // here, since matrixHit below still gets the gathered candidate's value.
                if (target.children.isEmpty() && !lineMindTypeNode.isEmpty()) {
                    value = lineMindTypeNode.value;
                } else {
                    value = target.value;
                }

                NodeLayoutType nodeLayoutType = value.layout;

                MoveMindElementDataInfo moveNodeInfo = matrixHit(pagePoint, checkNodeData.getNode().value, moveNode, nodeLayoutType);

                // A result with no index or no target node means this candidate gave no slot, so
                // the next nearest one is tried.
                if (moveNodeInfo.index <= -1 || moveNodeInfo.node.isEmpty()) {
                    continue;
                }

                return moveNodeInfo;
            }
        }

        return nodeData;
    }

    /**
     * Places the dragged node among hitNode's children for the given alignment. Every branch works
     * the same way: with no children the slot is index 0 at spaceH from the hit node on its growth
     * side; otherwise the child on that side nearest the dragged center along the stacking axis is
     * chosen, and the slot is before it when it lies beyond the center and after it when not.
     */
    private MoveMindElementDataInfo setNodeToChild(LineMindTypeNode hitNode, LineMindTypeNode moveNode, NodeLayoutType childNodeAlignType) {
        CGPoint moveNodeCenterPoint = CGPoint.init(moveNode.value.x + moveNode.value.width / 2,
                moveNode.value.y + moveNode.value.height / 2);
        CGPoint hitNodeCenterPoint = CGPoint.init(hitNode.value.x + hitNode.value.width / 2,
                hitNode.value.y + hitNode.value.height / 2);

        MoveMindElementDataInfo moveNodeInfo = new MoveMindElementDataInfo();
        moveNodeInfo.node = hitNode;
        moveNodeInfo.startPoint = hitNodeCenterPoint;

        // Horizontal layouts with children on both sides: only children whose left edge is at or
        // right of the hit node's left edge are considered.
        if (childNodeAlignType == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE) {
            LineMindTypeNode hitChildNode = LineMindTypeNode.emptyMindNode();
            int index = -1;
            if (hitNode.children.size() == 0) {
                moveNodeInfo.node = hitNode;
                moveNodeInfo.index = 0;
                moveNodeInfo.startPoint = hitNodeCenterPoint;
                // The first-child indicator starts spaceH to the right of the hit node's left edge
                // and is vertically centered on the hit node.
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x + spaceH, hitNodeCenterPoint.y);
                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            } else {
                for (int i = 0; i < hitNode.children.size(); i++) {
                    LineMindTypeNode child = hitNode.children.get(i);
                    if (child.value.x < hitNode.value.x) continue;
                    // Nearest by vertical distance of the child's top edge from the dragged
                    // center; the strict comparison keeps the earlier child on ties. With center y
                    // = 200, tops at 150 and 260 give distances 50 and 60, so the first is chosen.
                    if (hitChildNode.isEmpty() || Math.abs(child.value.y - moveNodeCenterPoint.y) < Math.abs(hitChildNode.value.y - moveNodeCenterPoint.y)) {
                        hitChildNode = child;
                        index = i;
                    }
                }
                // When every child lies on the other side, only node and start point are filled
                // in, and the index and end point keep their defaults.
                if (hitChildNode.isEmpty()) return moveNodeInfo;

                // A chosen child below the center means inserting before it at its index;
                // otherwise after it at index + 1. With center y = 200 and a child at index 2 with
                // top 150, the slot is index 3 and the end point sits spaceV plus half the
                // indicator height below that child.
                if (hitChildNode.value.y > moveNodeCenterPoint.y) {//去顶部的方向
                    moveNodeInfo.index = index;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x, hitChildNode.value.y - spaceV - MoveMindElementDataByPoint.height / 2);
                } else {
                    moveNodeInfo.index = index + 1;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x,
                            hitChildNode.value.y + hitChildNode.value.height + spaceV + MoveMindElementDataByPoint.height / 2);
                }

                // The indicator's left edge is at the end point and it is vertically centered on
                // it.
                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            }
        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_LEFT || childNodeAlignType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
            // Left-growing layouts: only children whose left edge is at or left of the hit node's
            // are considered, and the indicator hangs leftward from the chosen child's right edge.
            LineMindTypeNode hitChildNode = LineMindTypeNode.emptyMindNode();
            int index = -1;
            if (hitNode.children.size() == 0) {
                moveNodeInfo.node = hitNode;
                moveNodeInfo.index = 0;
                moveNodeInfo.startPoint = hitNodeCenterPoint;
                // With no children the indicator ends spaceH left of the hit node and extends
                // further left from there.
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x - spaceH, hitNodeCenterPoint.y);
                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            } else {
                for (int i = 0; i < hitNode.children.size(); i++) {
                    LineMindTypeNode child = hitNode.children.get(i);
                    if (child.value.x > hitNode.value.x) continue;
                    if (hitChildNode.isEmpty() || Math.abs(child.value.y - moveNodeCenterPoint.y) < Math.abs(hitChildNode.value.y - moveNodeCenterPoint.y)) {
                        hitChildNode = child;
                        index = i;
                    }
                }

                if (hitChildNode.isEmpty()) return moveNodeInfo;

                if (hitChildNode.value.y > moveNodeCenterPoint.y) {//去顶部的方向
                    moveNodeInfo.index = index;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x + hitChildNode.value.width, hitChildNode.value.y - spaceV - MoveMindElementDataByPoint.height / 2);
                } else {
                    moveNodeInfo.index = index + 1;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x + hitChildNode.value.width,
                            hitChildNode.value.y + hitChildNode.value.height + spaceV + MoveMindElementDataByPoint.height / 2);
                }

                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            }

        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_CIRCLE) {
            // Right-growing layouts, circle included: children at or right of the hit node's left
            // edge are considered, and the first-child indicator sits spaceH past the hit node's
            // right edge.
            LineMindTypeNode hitChildNode = LineMindTypeNode.emptyMindNode();
            int index = -1;
            if (hitNode.children.size() == 0) {
                moveNodeInfo.node = hitNode;
                moveNodeInfo.index = 0;
                moveNodeInfo.startPoint = hitNodeCenterPoint;
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width + spaceH, hitNodeCenterPoint.y);
                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            } else {
                for (int i = 0; i < hitNode.children.size(); i++) {
                    LineMindTypeNode child = hitNode.children.get(i);
                    if (child.value.x < hitNode.value.x) continue;
                    if (hitChildNode.isEmpty() || Math.abs(child.value.y - moveNodeCenterPoint.y) < Math.abs(hitChildNode.value.y - moveNodeCenterPoint.y)) {
                        hitChildNode = child;
                        index = i;
                    }
                }

                if (hitChildNode.isEmpty()) return moveNodeInfo;

                if (hitChildNode.value.y > moveNodeCenterPoint.y) {//去顶部的方向
                    moveNodeInfo.index = index;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x, hitChildNode.value.y - spaceV - MoveMindElementDataByPoint.height / 2);
                } else {
                    moveNodeInfo.index = index + 1;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x,
                            hitChildNode.value.y + hitChildNode.value.height + spaceV + MoveMindElementDataByPoint.height / 2);
                }

                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            }
        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_BOTTOM || childNodeAlignType == NodeLayoutType.LAYOUT_TOP) {
            // Top and bottom layouts swap the axes: children whose top is at or below the hit
            // node's top are considered, nearness is by x, and a child right of the dragged center
            // means inserting before it. Both layouts place the first-child indicator spaceH below
            // the hit node, with the rect horizontally centered on the end point and its top at
            // the end point.
            LineMindTypeNode hitChildNode = LineMindTypeNode.emptyMindNode();
            int index = -1;
            if (hitNode.children.size() == 0) {
                moveNodeInfo.node = hitNode;
                moveNodeInfo.index = 0;
                moveNodeInfo.startPoint = hitNodeCenterPoint;
                moveNodeInfo.endPoint = CGPoint.init(hitNodeCenterPoint.x, hitNode.value.y + hitNode.value.height + spaceH);
                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width / 2, (int) moveNodeInfo.endPoint.y,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            } else {
                for (int i = 0; i < hitNode.children.size(); i++) {
                    LineMindTypeNode child = hitNode.children.get(i);
                    if (child.value.y < hitNode.value.y) continue;
                    if (hitChildNode.isEmpty() || Math.abs(child.value.x - moveNodeCenterPoint.x) < Math.abs(hitChildNode.value.x - moveNodeCenterPoint.x)) {
                        hitChildNode = child;
                        index = i;
                    }
                }

                if (hitChildNode.isEmpty()) return moveNodeInfo;

                if (hitChildNode.value.x > moveNodeCenterPoint.x) {
                    moveNodeInfo.index = index;
                    // Before the chosen child, the end point sits half an indicator width plus
                    // spaceV to its left, level with the child's top edge.
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x - MoveMindElementDataByPoint.width / 2 - spaceV, hitChildNode.value.y);
                } else {
                    moveNodeInfo.index = index + 1;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x + hitChildNode.value.width + spaceV + MoveMindElementDataByPoint.width / 2, hitChildNode.value.y);
                }

                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width / 2, (int) moveNodeInfo.endPoint.y,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            }
        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_TREE_LEFT || childNodeAlignType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            // Left tree layouts: children whose right edge does not pass the hit node's right edge
            // are considered, and the indicator hangs leftward from the chosen child's right edge.
            LineMindTypeNode hitChildNode = LineMindTypeNode.emptyMindNode();
            int index = -1;
            if (hitNode.children.size() == 0) {
                moveNodeInfo.node = hitNode;
                moveNodeInfo.index = 0;
                moveNodeInfo.startPoint = hitNodeCenterPoint;
                // With no children the end point is spaceH left of the hit node's center and
                // spaceV below its bottom, and the rect extends leftward with its top at that
                // point.
                moveNodeInfo.endPoint = CGPoint.init(hitNodeCenterPoint.x - spaceH, hitNode.value.y + hitNode.value.height + spaceV);
                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width, (int) moveNodeInfo.endPoint.y,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            } else {
                for (int i = 0; i < hitNode.children.size(); i++) {
                    LineMindTypeNode child = hitNode.children.get(i);
                    if (child.value.x + child.value.width > hitNode.value.x + hitNode.value.width) continue;
                    if (hitChildNode.isEmpty() || Math.abs(child.value.y - moveNodeCenterPoint.y) < Math.abs(hitChildNode.value.y - moveNodeCenterPoint.y)) {
                        hitChildNode = child;
                        index = i;
                    }
                }

                if (hitChildNode.isEmpty()) return moveNodeInfo;

                if (hitChildNode.value.y > moveNodeCenterPoint.y) {//去顶部的方向
                    moveNodeInfo.index = index;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x + hitChildNode.value.width,
                            hitChildNode.value.y - MoveMindElementDataByPoint.height / 2 - spaceV);
                } else {
                    moveNodeInfo.index = index + 1;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x + hitChildNode.value.width,
                            hitChildNode.value.y + hitChildNode.value.height + MoveMindElementDataByPoint.height / 2 + spaceV);
                }

                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            }
        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_FISH_RIGHT) {
            // Right tree and fish layouts: children at or right of the hit node's left edge are
            // considered, and the indicator extends rightward from the chosen child's left edge.
            LineMindTypeNode hitChildNode = LineMindTypeNode.emptyMindNode();
            int index = -1;
            if (hitNode.children.size() == 0) {
                moveNodeInfo.node = hitNode;
                moveNodeInfo.index = 0;
                moveNodeInfo.startPoint = hitNodeCenterPoint;
                // With no children the end point is spaceH right of the hit node's center and half
                // an indicator height plus spaceV below its bottom, so the rect's top is spaceV
                // under the node.
                moveNodeInfo.endPoint = CGPoint.init(hitNodeCenterPoint.x + spaceH,
                        hitNode.value.y + hitNode.value.height + MoveMindElementDataByPoint.height / 2 + spaceV);
                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            } else {
                for (int i = 0; i < hitNode.children.size(); i++) {
                    LineMindTypeNode child = hitNode.children.get(i);
                    if (child.value.x < hitNode.value.x) continue;
                    if (hitChildNode.isEmpty() || Math.abs(child.value.y - moveNodeCenterPoint.y) < Math.abs(hitChildNode.value.y - moveNodeCenterPoint.y)) {
                        hitChildNode = child;
                        index = i;
                    }
                }

                if (hitChildNode.isEmpty()) return moveNodeInfo;

                if (hitChildNode.value.y > moveNodeCenterPoint.y) {//去顶部的方向
                    moveNodeInfo.index = index;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x,
                            hitChildNode.value.y - MoveMindElementDataByPoint.height / 2 - spaceV);
                } else {
                    moveNodeInfo.index = index + 1;
                    moveNodeInfo.endPoint = CGPoint.init(hitChildNode.value.x,
                            hitChildNode.value.y + hitChildNode.value.height + MoveMindElementDataByPoint.height / 2 + spaceV);
                }

                moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            }
        }

        // Alignments matched by no branch above, such as LAYOUT_BUBBLE, come back with only node
        // and start point set.
        return moveNodeInfo;
    }

    /**
     * Decides between inserting the dragged node as a sibling of hitNode, before or after it under
     * hitNode's parent, and handing off to setNodeToChild when the dragged box lies mostly in the
     * half of hitNode that faces its children. A hit node whose parent cannot be found, such as a
     * root, gives a fresh empty info.
     */
    private MoveMindElementDataInfo setNodeToParent(LineMindTypeNode hitNode, LineMindTypeNode moveNode, NodeLayoutType childNodeAlignType) {
        LineMindTypeNode hitParentNode = getNodeById(hitNode.value.parentNodeId);
        MoveMindElementDataInfo moveNodeInfo = new MoveMindElementDataInfo();
        if (hitParentNode.isEmpty()) {
            return new MoveMindElementDataInfo();
        }
        // The dragged node's rectangle grown by space on each side; every half-overlap below is
        // measured against this box.
        CGRect rect = new CGRect(
                moveNode.value.x - space,
                moveNode.value.y - space,
                moveNode.value.width + space * 2,
                moveNode.value.height + space * 2);

        /*
            hitTopRect 上方区域碰撞检测
            hitLeftRect 左侧区域碰撞检测
         */
        CGRect hitTopRect = new CGRect(hitNode.value.x, hitNode.value.y,
                hitNode.value.width, hitNode.value.height / 2);
        // Bottom half of the hit node, split at integer half height; with the left and right
        // halves below it gives the four areas compared by each branch.
        CGRect hitBottomRect = new CGRect(hitNode.value.x, hitNode.value.y + hitNode.value.height / 2,
                hitNode.value.width, hitNode.value.height / 2);
        CGRect hitLeftRect = new CGRect(hitNode.value.x, hitNode.value.y,
                hitNode.value.width / 2, hitNode.value.height);
        CGRect hitRightRect = new CGRect(hitNode.value.x + hitNode.value.width / 2, hitNode.value.y,
                hitNode.value.width / 2, hitNode.value.height);


        // The default target is the hit node's parent, with the line starting at the parent's
        // center; the child hand-offs below replace the whole result.
        moveNodeInfo.node = hitParentNode;
        moveNodeInfo.startPoint = CGPoint.init(hitParentNode.value.x + hitParentNode.value.width / 2,
                hitParentNode.value.y + hitParentNode.value.height / 2);

        CGPoint parentCenterPoint = CGPoint.init(
                hitParentNode.value.x + hitParentNode.value.width / 2,
                hitParentNode.value.y + hitParentNode.value.height / 2
        );

        if (childNodeAlignType == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_LEFT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_BRACKETS_LEFT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_BUBBLE ||
                childNodeAlignType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE ||
                childNodeAlignType == NodeLayoutType.LAYOUT_CIRCLE) {
            // Horizontal layouts: overlap with the hit node's left and right halves decides
            // whether the dragged node enters the hit node as a child.
            float leftRect = TimeUtils.intersectionArea(hitLeftRect, rect);
            float rightRect = TimeUtils.intersectionArea(hitRightRect, rect);

            NodeLayoutType layout = hitNode.value.layout;
            if (layout == NodeLayoutType.LAYOUT_LEFT ||
                    layout == NodeLayoutType.LAYOUT_TREE_LEFT ||
                    layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT ||
                    layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                // Entering a left-growing node needs the left overlap to exceed four times the
                // right one; left 400 against right 90 enters (400 > 360), while right 110 (440)
                // keeps the sibling placement.
                if (leftRect > rightRect * 4) {
                    return setNodeToChild(hitNode, moveNode, layout);
                }
            } else if (layout == NodeLayoutType.LAYOUT_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_BUBBLE ||
                    layout == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_CIRCLE) {
                // The mirror rule for right-growing nodes: the right overlap must exceed four
                // times the left one.
                if (leftRect * 4 < rightRect) {
                    return setNodeToChild(hitNode, moveNode, layout);
                }
            }

            // Not entering as a child, the overlap with the top and bottom halves then decides
            // before or after the hit node.
            float topRect = TimeUtils.intersectionArea(hitTopRect, rect);
            float bottomRect = TimeUtils.intersectionArea(hitBottomRect, rect);

            moveNodeInfo.node = hitParentNode;
            moveNodeInfo.startPoint = parentCenterPoint;

            int nodeIndex = getNodeIndex(hitNode);

            // Equal overlaps, including both zero, are settled by centers: a grown-box center at
            // or above the hit node's center inserts before it.
            if (topRect > bottomRect || topRect == bottomRect &&
                    rect.y + rect.height() / 2 <= hitNode.value.y + hitNode.value.height / 2) {
                moveNodeInfo.index = nodeIndex;
                // A parent left of the hit node means the branch grows rightward, so the indicator
                // starts at the hit node's left edge; otherwise it hangs leftward from the hit
                // node's right edge. Either way it sits spaceV plus half its height above the hit
                // node.
                if (hitParentNode.value.x < hitNode.value.x) {
                    moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x, hitNode.value.y - spaceV - MoveMindElementDataByPoint.height / 2);
                    moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                            MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
                } else {
                    moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width, hitNode.value.y - spaceV - MoveMindElementDataByPoint.height / 2);
                    moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                            MoveMindElementDataByPoint.width,
                            MoveMindElementDataByPoint.height);
                }

            } else if (topRect < bottomRect || topRect == bottomRect &&
                    rect.y + rect.height() / 2 > hitNode.value.y + hitNode.value.height / 2) {
                // After the hit node means index + 1, with the indicator the same distance below
                // it.
                moveNodeInfo.index = nodeIndex + 1;
                if (hitParentNode.value.x < hitNode.value.x) {
                    moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x,
                            hitNode.value.y + hitNode.value.height + spaceV + MoveMindElementDataByPoint.height / 2);
                    moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                            MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
                } else {
                    moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width,
                            hitNode.value.y + hitNode.value.height + spaceV + MoveMindElementDataByPoint.height / 2);
                    moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                            MoveMindElementDataByPoint.width,
                            MoveMindElementDataByPoint.height);
                }
            }

        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_BOTTOM ||
                childNodeAlignType == NodeLayoutType.LAYOUT_TOP) {
            // Vertical layouts: a bottom overlap more than four times the top one enters the hit
            // node as a child, since these layouts place the first child below it.
            float topRect = TimeUtils.intersectionArea(hitTopRect, rect);
            float bottomRect = TimeUtils.intersectionArea(hitBottomRect, rect);

            if (topRect * 4 < bottomRect) {
                return setNodeToChild(hitNode, moveNode, childNodeAlignType);
            }

            float leftRect = TimeUtils.intersectionArea(hitLeftRect, rect);
            float rightRect = TimeUtils.intersectionArea(hitRightRect, rect);

            moveNodeInfo.node = hitParentNode;
            moveNodeInfo.startPoint = parentCenterPoint;

            int nodeIndex = getNodeIndex(hitNode);

            // Otherwise the left and right halves pick the side: more on the left inserts before
            // the hit node, more on the right inserts after it, with the end point half an
            // indicator width plus spaceV beside it.
            if (leftRect > rightRect) {
                moveNodeInfo.index = nodeIndex;
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x - MoveMindElementDataByPoint.width / 2 - spaceV, hitNode.value.y);
            } else if (leftRect < rightRect) {
                moveNodeInfo.index = nodeIndex + 1;
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width + spaceV + MoveMindElementDataByPoint.width / 2, hitNode.value.y);
            }

            moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width / 2, (int) moveNodeInfo.endPoint.y,
                    MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);

        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
            // Two-sided tree layouts: the hit node's own layout tells which side its children grow
            // on, and the same four-times rule decides child entry.
            float leftRect = TimeUtils.intersectionArea(hitLeftRect, rect);
            float rightRect = TimeUtils.intersectionArea(hitRightRect, rect);

            NodeLayoutType layout = hitNode.value.layout;
            if ((layout == NodeLayoutType.LAYOUT_TREE_LEFT ||
                    layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) && leftRect > rightRect * 4) {
                return setNodeToChild(hitNode, moveNode, layout);
            }
            if ((layout == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                    layout == NodeLayoutType.LAYOUT_FISH_RIGHT) && leftRect * 4 < rightRect) {
                return setNodeToChild(hitNode, moveNode, layout);
            }
            if (layout != NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT &&
                    layout != NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                setNodeToParent(hitNode, moveNode, layout);
            }

        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_TREE_LEFT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            // Left tree layouts: a left overlap more than four times the right one enters the hit
            // node as a child; otherwise top versus bottom overlap picks before or after, with the
            // indicator hanging leftward from the hit node's right edge.
            float topRect = TimeUtils.intersectionArea(hitTopRect, rect);
            float bottomRect = TimeUtils.intersectionArea(hitBottomRect, rect);

            if (TimeUtils.intersectionArea(hitLeftRect, rect) > TimeUtils.intersectionArea(hitRightRect, rect) * 4) {
                return setNodeToChild(hitNode, moveNode, childNodeAlignType);
            }

            moveNodeInfo.node = hitParentNode;
            moveNodeInfo.startPoint = parentCenterPoint;

            int nodeIndex = getNodeIndex(hitNode);

            if (topRect > bottomRect) {
                moveNodeInfo.index = nodeIndex;
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width, hitNode.value.y - MoveMindElementDataByPoint.height / 2 - spaceV);
            } else if (topRect < bottomRect) {
                moveNodeInfo.index = nodeIndex + 1;
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width,
                        hitNode.value.y + hitNode.value.height + MoveMindElementDataByPoint.height / 2 + spaceV);
            }

            // Keeps the line's start right of its end for a leftward branch: if the parent's
            // center is left of the end point, the start x is moved to end x + spaceV, so an end x
            // of 300 gives a start x of 300 + spaceV.
            if (moveNodeInfo.startPoint.x < moveNodeInfo.endPoint.x) {
                moveNodeInfo.startPoint.x = moveNodeInfo.endPoint.x + spaceV;
            }

            moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                    MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);

        } else if (childNodeAlignType == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                childNodeAlignType == NodeLayoutType.LAYOUT_FISH_RIGHT) {
            // Right tree and fish layouts mirror the left case: a right overlap more than four
            // times the left one enters as a child, otherwise the slot is before or after with the
            // indicator starting at the hit node's left edge.
            float topRect = TimeUtils.intersectionArea(hitTopRect, rect);
            float bottomRect = TimeUtils.intersectionArea(hitBottomRect, rect);

            if (TimeUtils.intersectionArea(hitLeftRect, rect) * 4 < TimeUtils.intersectionArea(hitRightRect, rect)) {
                return setNodeToChild(hitNode, moveNode, childNodeAlignType);
            }

            moveNodeInfo.node = hitParentNode;
            moveNodeInfo.startPoint = parentCenterPoint;

            int nodeIndex = getNodeIndex(hitNode);

            if (topRect > bottomRect) {
                moveNodeInfo.index = nodeIndex;
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x, hitNode.value.y - MoveMindElementDataByPoint.height / 2 - spaceV);
            } else if (topRect < bottomRect) {
                moveNodeInfo.index = nodeIndex + 1;
                moveNodeInfo.endPoint = CGPoint.init(hitNode.value.x,
                        hitNode.value.y + hitNode.value.height + MoveMindElementDataByPoint.height / 2 + spaceV);
            }

            // The mirror clamp: a start right of the end is moved to end x - spaceV, so the line
            // runs rightward into the indicator.
            if (moveNodeInfo.startPoint.x > moveNodeInfo.endPoint.x) {
                moveNodeInfo.startPoint.x = moveNodeInfo.endPoint.x - spaceV;
            }

            moveNodeInfo.rect = new CGRect((int) moveNodeInfo.endPoint.x, (int) moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                    MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);

        }

        return moveNodeInfo;
    }

    /**
     * Runs the gap search of checkParentChildMiddle over one side's list of children: first item,
     * then last item, then consecutive pairs with the dragged node between them. Positions in
     * nodeList are turned into parent indices by adding startIndex, the parent-level index of the
     * list's first item.
     */
    public MoveMindElementDataInfo checkNodeList(ArrayList<LineMindTypeNode> nodeList, LineMindTypeNode parentNode, MindElementData nodeData, int startIndex) {
        MoveMindElementDataInfo moveNodeInfo = new MoveMindElementDataInfo();
        // Lists of fewer than two items are not searched, so a side with a single child never
        // produces a hit here.
        if (nodeList.isEmpty() || nodeList.size() <= 1) return moveNodeInfo;

        LineMindTypeNode first = nodeList.get(0);
        LineMindTypeNode last = nodeList.get(nodeList.size() - 1);

        boolean firstHitData = hitData(first.value, parentNode, nodeData);
        boolean lastHitData = hitData(last.value, parentNode, nodeData);

        if (firstHitData) {
            moveNodeInfo.node = parentNode;
            // A hit on the first item returns startIndex itself, the parent-level position of that
            // item.
            moveNodeInfo.index = startIndex + 0;
            moveNodeInfo.startPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);
            if (first.value.x + first.value.width < parentNode.value.x) {
                moveNodeInfo.endPoint = CGPoint.init(first.value.x + first.value.width, first.value.y + first.value.height / 2);
                moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width,
                        moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width,
                        MoveMindElementDataByPoint.height);
            } else {
                moveNodeInfo.endPoint = CGPoint.init(first.value.x, first.value.y + first.value.height / 2);
                moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x,
                        moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width,
                        MoveMindElementDataByPoint.height);
            }

            return moveNodeInfo;
        } else if (lastHitData) {
            moveNodeInfo.node = parentNode;
            // A hit on the last item returns its parent-level position; with startIndex 3 and four
            // items that is 3 + 4 - 1 = 6.
            moveNodeInfo.index = startIndex + nodeList.size() - 1;
            moveNodeInfo.startPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);
            if (last.value.x + last.value.width < parentNode.value.x) {
                moveNodeInfo.endPoint = CGPoint.init(last.value.x + last.value.width, last.value.y + last.value.height / 2);
                moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width,
                        moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width,
                        MoveMindElementDataByPoint.height);
            } else {
                moveNodeInfo.endPoint = CGPoint.init(last.value.x, last.value.y + last.value.height / 2);
                moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x,
                        moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width,
                        MoveMindElementDataByPoint.height);
            }

            return moveNodeInfo;
        }

        // As in checkParentChildMiddle, skipping the dragged node leaves first unchanged so the
        // next pair spans across it.
        for (int i = 1; i < nodeList.size(); i++) {
            LineMindTypeNode mindData = nodeList.get(i);
            if (mindData.value.id == nodeData.id) continue;

            if (mindData.value.x + mindData.value.width >= first.value.x &&
                    mindData.value.x <= first.value.x + first.value.width &&
                    first.value.x <= nodeData.x + nodeData.width &&
                    first.value.x + parentNode.value.width >= nodeData.x &&
                    mindData.value.x <= nodeData.x + nodeData.width &&
                    mindData.value.x + mindData.value.width >= nodeData.x) {

                // The dragged node must lie wholly between the pair vertically, in either order of
                // the two siblings.
                if (first.value.y + first.value.height < nodeData.y &&
                        mindData.value.y > nodeData.y + nodeData.height ||
                        mindData.value.y + mindData.value.height < nodeData.y &&
                                first.value.y > nodeData.y + nodeData.height) {

                    moveNodeInfo.node = parentNode;
                    // The current item's parent-level index, so the insertion lands between the
                    // pair.
                    moveNodeInfo.index = startIndex + i;
                    moveNodeInfo.startPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);
                    if (first.value.x + first.value.width < parentNode.value.x) {
                        // End point y is halfway between first.y + parent height and the current
                        // item's top, as in checkParentChildMiddle.
                        moveNodeInfo.endPoint = CGPoint.init(first.value.x + first.value.width, first.value.y + parentNode.value.height + (mindData.value.y - (first.value.y + parentNode.value.height)) / 2);
                        moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x - MoveMindElementDataByPoint.width,
                                moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                MoveMindElementDataByPoint.width,
                                MoveMindElementDataByPoint.height);
                    } else {
                        moveNodeInfo.endPoint = CGPoint.init(first.value.x, first.value.y + parentNode.value.height + (mindData.value.y - (first.value.y + parentNode.value.height)) / 2);
                        moveNodeInfo.rect = CGRect.init(moveNodeInfo.endPoint.x,
                                moveNodeInfo.endPoint.y - MoveMindElementDataByPoint.height / 2,
                                MoveMindElementDataByPoint.width,
                                MoveMindElementDataByPoint.height);
                    }

                    return moveNodeInfo;
                }
            }

            first = mindData;
        }
        // A fresh info object with no hit when neither end nor any gap matched.
        return moveNodeInfo;
    }

    /*
        第一步：获取碰撞节点
        第二步：判断移动节点与碰撞节点的关系（碰撞节点的区域进入）
        第三步：判断移动节点的移动方向
     */
    private MoveMindElementDataInfo matrixHit(CGPoint moveNodeXY, MindElementData hitNodeData, LineMindTypeNode moveOrCopyNodeData, NodeLayoutType hitNodeDataAlignType) {
        // Returned untouched by the guards below: an unknown hit node, a hidden one, the dragged
        // node itself, or a node inside the dragged node's subtree.
        MoveMindElementDataInfo rect = new MoveMindElementDataInfo();
        LineMindTypeNode hitNode = getNodeById(hitNodeData.id);
        if (hitNode.isEmpty()) return rect;

        if (hitNodeData.isHidden) {
            return rect;
        }

        if (hitNodeData.id == moveOrCopyNodeData.value.id) return rect;

        // Stops a node from being dropped into its own subtree, which would make it its own
        // ancestor.
        if (isChildNode(hitNode, moveOrCopyNodeData)) {
            return rect;
        }
        // A gap between siblings takes priority over every layout rule below.
        MoveMindElementDataInfo rectTop = checkParentChildMiddle(hitNode, moveOrCopyNodeData.value);
        if (rectTop.isHit()) return rectTop;

        // May be empty when the hit node is a root; each layout branch below tests that.
        LineMindTypeNode parentNode = getNodeById(hitNodeData.parentNodeId);
        // The hit node must overlap the dragged node's grown box; otherwise the non-hit result of
        // the sibling-gap check is returned.
        boolean hitParentRange = hitData(hitNodeData, parentNode, moveOrCopyNodeData.value);

        CGPoint nodeCenterPoint = CGPoint.init(moveOrCopyNodeData.value.x + moveOrCopyNodeData.value.width / 2, moveOrCopyNodeData.value.y + moveOrCopyNodeData.value.height / 2);
        CGPoint hitCenterPoint = CGPoint.init(hitNode.value.x + hitNode.value.width / 2, hitNode.value.y + hitNode.value.height / 2);
        CGPoint hitNodeParentCenterPoint = CGPoint.init(parentNode.value.x + parentNode.value.width / 2, parentNode.value.y + parentNode.value.height / 2);

        if (!hitParentRange) {
            return rectTop;
        }

        // Rectangle at the page point with the dragged node's size, used only to choose a side
        // when dropping onto a two-sided root with several children.
        CGRect moveRectPage = new CGRect((int) moveNodeXY.x, (int) moveNodeXY.y, moveOrCopyNodeData.value.width, moveOrCopyNodeData.value.height);

        //宽去二分一
        CGRect layoutLeft = new CGRect(hitNodeData.x, hitNodeData.y, hitNodeData.width / 2, hitNodeData.height);
        CGRect layoutRight = new CGRect(hitNodeData.x + hitNodeData.width / 2, hitNodeData.y, hitNodeData.width / 2, hitNodeData.height);

        //高去二分一
        CGRect layoutTop = new CGRect(hitNodeData.x, hitNodeData.y, hitNodeData.width, hitNodeData.height / 2);
        CGRect layoutBottom = new CGRect(hitNodeData.x, hitNodeData.y + hitNodeData.height / 2, hitNodeData.width, hitNodeData.height / 2);

        // Two-sided layouts: a non-root hit node gets sibling handling. A root with no children
        // gets index 0 spaceH to its right, one with several children gets a side chosen by
        // overlap, and one with exactly one child gets index 1 on its left.
        if (hitNodeDataAlignType == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                hitNodeDataAlignType == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                hitNodeDataAlignType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE) {
            if (!parentNode.isEmpty()) {
                return setNodeToParent(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            if (hitNode.children.isEmpty()) {
                rectTop.node = hitNode;
                rectTop.index = 0;
                rectTop.startPoint = hitCenterPoint;
                rectTop.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width + spaceH, hitCenterPoint.y);
                rectTop.rect = new CGRect((int) rectTop.endPoint.x, (int) rectTop.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            } else if (hitNode.children.size() != 1) {
                float areaLeft = TimeUtils.intersectionArea(layoutLeft, moveRectPage);
                float areaRight = TimeUtils.intersectionArea(layoutRight, moveRectPage);
                rectTop.node = hitNode;
                rectTop.startPoint = hitCenterPoint;
                // Equal overlap on both halves falls through to the right side.
                if (areaLeft > areaRight) {
                    return setNodeToChild(hitNode, moveOrCopyNodeData, NodeLayoutType.LAYOUT_LEFT);
                }
                return setNodeToChild(hitNode, moveOrCopyNodeData, NodeLayoutType.LAYOUT_RIGHT);
            } else {
                rectTop.node = hitNode;
                // The single existing child is at index 0, so the new node goes after it at index
                // 1, with the indicator spaceH left of the root.
                rectTop.index = 1;
                rectTop.startPoint = hitCenterPoint;
                rectTop.endPoint = CGPoint.init(hitNode.value.x - spaceH, hitCenterPoint.y);
                rectTop.rect = new CGRect((int) rectTop.endPoint.x - MoveMindElementDataByPoint.width,
                        (int) rectTop.endPoint.y - MoveMindElementDataByPoint.height / 2,
                        MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
            }
        } else if (hitNodeDataAlignType == NodeLayoutType.LAYOUT_LEFT || hitNodeDataAlignType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
            // Left layouts: a non-root gets sibling handling, a root with children gets a slot
            // among them, and a childless root gets index 0 with the indicator spaceH to its left.
            if (!parentNode.isEmpty()) {
                return setNodeToParent(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            if (!hitNode.children.isEmpty()) {
                rectTop.node = hitNode;
                rectTop.startPoint = hitCenterPoint;
                return setNodeToChild(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            rectTop.node = hitNode;
            rectTop.index = 0;
            rectTop.startPoint = hitCenterPoint;
            rectTop.endPoint = CGPoint.init(hitNode.value.x - spaceH, hitCenterPoint.y);
            rectTop.rect = new CGRect((int) rectTop.endPoint.x - MoveMindElementDataByPoint.width,
                    (int) rectTop.endPoint.y - MoveMindElementDataByPoint.height / 2,
                    MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
        } else if (hitNodeDataAlignType == NodeLayoutType.LAYOUT_RIGHT ||
                hitNodeDataAlignType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                hitNodeDataAlignType == NodeLayoutType.LAYOUT_CIRCLE) {
            // Right layouts, circle included, follow the same order, placing the first-child
            // indicator spaceH past the root's right edge.
            if (!parentNode.isEmpty()) {
                return setNodeToParent(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            if (!hitNode.children.isEmpty()) {
                rectTop.node = hitNode;
                rectTop.startPoint = hitCenterPoint;
                return setNodeToChild(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            rectTop.node = hitNode;
            rectTop.index = 0;
            rectTop.startPoint = hitCenterPoint;
            rectTop.endPoint = CGPoint.init(hitNode.value.x + hitNode.value.width + spaceH, hitCenterPoint.y);
            rectTop.rect = CGRect.init(rectTop.endPoint.x, rectTop.endPoint.y - MoveMindElementDataByPoint.height / 2,
                    MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
        } else if (hitNodeDataAlignType == NodeLayoutType.LAYOUT_BOTTOM || hitNodeDataAlignType == NodeLayoutType.LAYOUT_TOP) {
            // Vertical layouts follow the same order; the first-child indicator is centered
            // horizontally spaceH below the root.
            if (!parentNode.isEmpty()) {
                return setNodeToParent(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            if (!hitNode.children.isEmpty()) {
                rectTop.node = hitNode;
                rectTop.startPoint = hitCenterPoint;
                return setNodeToChild(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            rectTop.node = hitNode;
            rectTop.index = 0;
            rectTop.startPoint = hitCenterPoint;
            rectTop.endPoint = CGPoint.init(hitCenterPoint.x, hitNode.value.y + hitNode.value.height + spaceH);
            rectTop.rect = new CGRect((int) rectTop.endPoint.x - MoveMindElementDataByPoint.width / 2,
                    (int) rectTop.endPoint.y, MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
        } else if (hitNodeDataAlignType == NodeLayoutType.LAYOUT_TREE_LEFT ||
                hitNodeDataAlignType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            // Left tree layouts follow the same order; a childless root gets its indicator
            // centered horizontally spaceH below it.
            if (!parentNode.isEmpty()) {
                return setNodeToParent(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            if (!hitNode.children.isEmpty()) {
                rectTop.node = hitNode;
                rectTop.startPoint = hitCenterPoint;
                return setNodeToChild(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            rectTop.node = hitNode;
            rectTop.index = 0;
            rectTop.startPoint = hitCenterPoint;
            rectTop.endPoint = CGPoint.init(hitCenterPoint.x, hitNode.value.y + hitNode.value.height + spaceH);
            rectTop.rect = new CGRect((int) rectTop.endPoint.x - MoveMindElementDataByPoint.width / 2,
                    (int) rectTop.endPoint.y, MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
        } else if (hitNodeDataAlignType == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                hitNodeDataAlignType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                hitNodeDataAlignType == NodeLayoutType.LAYOUT_FISH_RIGHT) {
            // Right tree and fish layouts follow the same order; a childless root gets its
            // indicator spaceH right of its center, spaceV below its bottom.
            if (!parentNode.isEmpty()) {
                return setNodeToParent(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            if (!hitNode.children.isEmpty()) {
                rectTop.node = hitNode;
                rectTop.startPoint = hitCenterPoint;
                return setNodeToChild(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            rectTop.node = hitNode;
            rectTop.index = 0;
            rectTop.startPoint = hitCenterPoint;
            rectTop.endPoint = CGPoint.init(hitCenterPoint.x + spaceH,
                    hitNode.value.y + hitNode.value.height + MoveMindElementDataByPoint.height / 2 + spaceV);
            rectTop.rect = new CGRect((int) rectTop.endPoint.x, (int) rectTop.endPoint.y - MoveMindElementDataByPoint.height / 2,
                    MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
        } else if (hitNodeDataAlignType == NodeLayoutType.LAYOUT_BUBBLE) {
            // Bubble layouts follow the same order; a childless root gets the same placement as
            // the right tree case.
            if (!parentNode.isEmpty()) {
                return setNodeToParent(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            if (!hitNode.children.isEmpty()) {
                rectTop.node = hitNode;
                rectTop.startPoint = hitCenterPoint;
                return setNodeToChild(hitNode, moveOrCopyNodeData, hitNodeDataAlignType);
            }
            rectTop.node = hitNode;
            rectTop.index = 0;
            rectTop.startPoint = hitCenterPoint;
            rectTop.endPoint = CGPoint.init(hitCenterPoint.x + spaceH,
                    hitNode.value.y + hitNode.value.height + MoveMindElementDataByPoint.height / 2 + spaceV);
            rectTop.rect = CGRect.init(rectTop.endPoint.x, rectTop.endPoint.y - MoveMindElementDataByPoint.height / 2,
                    MoveMindElementDataByPoint.width, MoveMindElementDataByPoint.height);
        }

        // Layouts matched by no branch, such as a two-sided tree layout at a root, return the
        // non-hit result of the sibling-gap check.
        return rectTop;
    }

    /**
     * Replaces every source used for lookups and candidate gathering and must be called before hit
     * so they reflect the current map. The given collections are stored as references, so later
     * changes the caller makes to them are seen here; the candidate list is replaced with a new
     * empty one.
     */
    public void setData(LineMindTypeNodeUnit mainMindNodeUnit, List<LineMindTypeNodeUnit> freeNodes,
                        Map<Integer, MindElementData> nodeConnectLineDataDict, TimeMindTypeNodeUnit timeMindTypeNodeUnit,
                        DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit) {
        this.mainMindNodeUnit = mainMindNodeUnit;
        this.freeNodes = freeNodes;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
        orderCheckDataList = new ArrayList<>();
    }

}
