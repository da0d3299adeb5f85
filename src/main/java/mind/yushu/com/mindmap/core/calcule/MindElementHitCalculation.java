/*
 * Finds which mind-map element lies under a touch point or overlaps a rectangle, and searches
 * outward for an empty spot on the map. setData hands in the element collections (main tree, free
 * trees, connection lines, time map, double bubble map). hit, hitIncludeTextNode and hitByRect
 * then walk those collections in a fixed priority order and return the first match, or
 * MindElementData.emptyMindNode() when nothing matches. Each element is tested by matrixHit for
 * boxes, matrixEncircleLinesHit for encircle outlines or NodeConnectLineHit for connection lines.
 * The ignoreSpace margin set by hit(Point, int) stays in the instance and widens later box tests,
 * and allEncircleLines is a scratch list rebuilt on each full search, so searches must not
 * overlap.
 */
package mind.yushu.com.mindmap.core.calcule;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class MindElementHitCalculation {

    /**
     * Default units keep every field non-null until setData replaces them with the caller's
     * collections.
     */
    LineMindTypeNodeUnit mainMindNodeUnit =  new LineMindTypeNodeUnit(MindType.LINE_MAP, 0, false);
    /**
     * Free trees are searched in list order after the main tree, so an earlier free tree wins over
     * a later one.
     */
    List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    /**
     * Connection lines keyed by id; hit tests these before any node box, and getNodeById falls
     * back to them.
     */
    Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP,0);

    /**
     * Extra height below a node's padded box in which a touch may still land on its explain
     * content; 25dp converted to pixels for the device.
     */
    private static final int explainVagueHeight  = AppUiUtils.dpToPx(25.0F);

    /**
     * Time-map parts go through this wrapper; it gives exactly the matrixHit result, including the
     * hidden check and the encircle branch.
     */
    private boolean encircleHit(Point point, MindElementData mindElementData) {
        if(matrixHit(point, mindElementData)) {
            return true;
        }
        return false;
    }
    /**
     * A fresh NodeConnectLineHit per call does the geometry, so no line-hit state carries between
     * calls.
     */
    private boolean lineHit(Point point, MindElementData mindElementData) {
        NodeConnectLineHit nodeConnectLineHit = new NodeConnectLineHit();
        return nodeConnectLineHit.lineHit(point, mindElementData);
    }
    /**
     * Tests an encircle (BAOWEI_VIEW) element by its outline rather than its area: a touch on the
     * title, or within 10dp of an edge line, counts, while a point well inside the shape does not.
     * Elements of another type, or without lineContent, fall back to the plain box test. Example:
     * a 200x100 rectangle at (0,0) with no title, and 10dp equal to 20px; a touch at (100,6) is
     * 6px from the top edge and hits, while (100,50) is at least 50px from every edge and misses.
     */
    private boolean matrixEncircleLinesHit(Point point, MindElementData mindElementData) {
        if (mindElementData.type != MindElementType.BAOWEI_VIEW || mindElementData.lineContent == null)
            return matrixHit(point,mindElementData);

        // The title area is checked first, so a touch on the label selects the encircle wherever
        // the label sits.
        if (mindElementData.hitEncircleTitle(point)) {
            return true;
        }

        List<Point> points = new ArrayList<>();

        LineElementContent elementContent = mindElementData.lineContent;
        // Trapezoid corner points are stored relative to the element, so each one is shifted by
        // the element's x and y before use.
        if (elementContent.encircleShapeType == EncircleShapeType.LAYOUT_TRAPEZOID && elementContent.encircleNodesPoint.size() > 0) {// 梯形
            for (int i = 0; i < mindElementData.lineContent.encircleNodesPoint.size(); i++) {
                points.add(CGPoint.init(mindElementData.lineContent.encircleNodesPoint.get(i).x + mindElementData.x,
                        mindElementData.lineContent.encircleNodesPoint.get(i).y + mindElementData.y));
            }
        } else {
            // A coloured frame with no background image is treated as a rectangle whose top edge
            // sits below the title strip; a frame with an image or no set colour counts its whole
            // box instead.
            if (StringUtils.isEmpty(mindElementData.lineContent.backgroundUrl) && ThemeColors.isColorSet(mindElementData.lineContent.color)) {
                int titleHeight = 0;
                // The title height comes from lineContent.height: half of it for the three MIDDLE
                // layouts, the full value otherwise, and 0 when there is no text. Example:
                // le.height 40 with MIDDLE_LEFT moves the top edge down 20; with any other layout
                // it moves down 40.
                if (mindElementData.lineContent.isContainText()) {
                    LineElementContent le = mindElementData.lineContent;
                    EncircleTitleLayoutType encircleTitleType = le.encircleTitleType;
                    if (encircleTitleType == EncircleTitleLayoutType.MIDDLE_LEFT ||
                            encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE ||
                            encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
                        titleHeight = le.height / 2;
                    } else {
                        titleHeight = le.height;
                    }
                }
                // Corners go top-left, top-right, bottom-right, bottom-left, so each consecutive
                // pair forms one side of the rectangle.
                points.add(CGPoint.init(mindElementData.x, mindElementData.y + titleHeight));
                points.add(CGPoint.init(mindElementData.x + mindElementData.width, mindElementData.y + titleHeight));
                points.add(CGPoint.init(mindElementData.x + mindElementData.width, mindElementData.y + mindElementData.height));
                points.add(CGPoint.init(mindElementData.x, mindElementData.y + mindElementData.height));
            } else {
                // Here the inside is filled, so any point in the unpadded box is a hit;
                // ignoreSpace does not apply on this path.
                if (point.x >= mindElementData.x && point.x <= mindElementData.x + mindElementData.width) {
                    if (point.y >= mindElementData.y && point.y <= mindElementData.y + mindElementData.height) {
                        return true;
                    }
                }

                return false;
            }
        }

        // Each point is paired with the next and the last with the first, closing the polygon; a
        // single point forms no edge and yields no hit.
        if (points.size() > 1) {// 求出点到边的距离, 范围内即可认为在区域内了
            // The tolerance is 10dp in device pixels; the comparison is strict, so a distance of
            // exactly this value misses.
            int distanceAccept = AppUiUtils.dpToPx(10.0F);
            for (int i = 0; i < points.size(); i++) {
                List<Point> pair = new ArrayList<>();
                if (i == (points.size() - 1)) {
                    pair.add(points.get(i));
                    pair.add(points.get(0));
                } else {
                    pair.add(points.get(i));
                    pair.add(points.get(i + 1));
                }

                // The foot of the perpendicular from the touch to the line through the pair, as
                // computed by TimeUtils, gives the distance to that edge.
                Point hitPoint = TimeUtils.perpendicularFoot(pair.get(0), pair.get(1), point);
                double distance = TimeUtils.pointDistance(hitPoint, point);
                if (distance < distanceAccept) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Box test used by every point search. Hidden elements never hit, and encircles are routed to
     * the outline test. The box runs from x - ignoreSpace to x + width + 2*ignoreSpace, and from y
     * - ignoreSpace to y + height + 2*ignoreSpace plus explainVagueHeight further down. Example:
     * with ignoreSpace 10, x 100 and width 50, touches with x from 90 to 170 pass.
     */
    private boolean matrixHit(Point point, MindElementData mindElementData) {
        if(mindElementData.isHidden) {
            return false;
        }

        if(mindElementData.type == MindElementType.BAOWEI_VIEW && mindElementData.lineContent != null) {
            return matrixEncircleLinesHit(point, mindElementData);
        }

        if(point.x >= (mindElementData.x - ignoreSpace)
                && point.x <= (mindElementData.x + mindElementData.width + 2*ignoreSpace)) {
            if(point.y >= (mindElementData.y - ignoreSpace)
                    && point.y <= (mindElementData.y + mindElementData.height + 2*ignoreSpace + explainVagueHeight)) {

                boolean ret;

                // Inside the padded box proper the hit is immediate; the extra band below counts
                // only when the element carries explain content and hitExplain accepts the point.
                // Example: y 100, height 40, ignoreSpace 0 and explainVagueHeight 50px; a touch at
                // y 160 falls in the band 140..190 and is decided by hitExplain.
                if(point.y <= (mindElementData.y + mindElementData.height + 2*ignoreSpace)) {
                    ret = true;
                } else {
                    if(mindElementData.isContainExplainContent()) {
                        ret = mindElementData.hitExplain(point);
                    } else {
                        ret = false;
                    }
                }

                return ret;
            }
        }
        return false;
    }

    /**
     * Rectangle version of the box test. The element box is padded by ignoreSpace on each side,
     * and any overlap of at least 1 square pixel counts. Unlike matrixHit, it ignores explain
     * content and treats encircles as plain boxes.
     */
    private boolean matrixHitByRect(CGRect bounding, MindElementData mindElementData) {
        if(mindElementData.isHidden) {
            return false;
        }

        CGRect frame = new CGRect(mindElementData.x - ignoreSpace,
                mindElementData.y - ignoreSpace,
                mindElementData.width + 2*ignoreSpace,
                mindElementData.height + 2*ignoreSpace);

        float ret = TimeUtils.intersectionArea(bounding, frame);
        if(ret < 1.0f) { // 二者交集面积小于1我们认为不处于同一个外包边框其相交部分过小等于没有相交的情况
            return false;
        }

        return true;
    }

    /**
     * Assigned only by hit(Point, int), so the margin also pads later hit, hitIncludeTextNode and
     * hitByRect calls until the next hit(Point, int).
     */
    private int ignoreSpace = 0;//放大一定范围内的点击事件
    /**
     * Stores the margin, then runs the normal point search.
     */
    public MindElementData hit(Point point, int space) {
        this.ignoreSpace = space;
        return this.hit(point);
    }

    // 只用来计算 MindElementData 是不是在矩形框内,其他均不需要
    public MindElementData hitByRect(CGRect bounding) {
        //点击的文本框
        for(int key: mainMindNodeUnit.mainMindElementDataDict.keySet()) {
            // The first overlapping element wins, in this order: main nodes, double-bubble nodes,
            // common ground, main generalizations and explains, each free tree, time-map parts and
            // title, the baseline, connection lines, then encircles smallest first.
            // getMapBlankSpace treats an empty result as a free spot.
            LineMindTypeNode mindNode = mainMindNodeUnit.mainMindElementDataDict.get(key);
            MindElementData targetNode = mindNode.value;
            if(this.matrixHitByRect(bounding, targetNode)) {
                return targetNode;
            }
        }
        for(int key:doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
            LineMindTypeNode mindNode = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(key);
            MindElementData targetNode = mindNode.value;
            if(this.matrixHitByRect(bounding, targetNode)) {
                return targetNode;
            }
        }
        // 气泡图的公共区域
        for(MindElementData data: doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
            if (this.matrixHitByRect(bounding, data)) {
                return data;
            }
        }
        //click for floating generalization box
        for(int key: mainMindNodeUnit.generalizationMindElementDataDict.keySet())
        {
            LineMindTypeNode generalizationMindNode = mainMindNodeUnit.generalizationMindElementDataDict.get(key);
            MindElementData targetNode = generalizationMindNode.value;
            if(this.matrixHitByRect(bounding, targetNode)) {
                return targetNode;
            }
        }
        //click for floating description box
        for(int key: mainMindNodeUnit.explainMindElementDataDict.keySet()) {
            MindElementData targetNode = mainMindNodeUnit.explainMindElementDataDict.get(key);
            if(this.matrixHitByRect(bounding, targetNode)) {
                return targetNode;
            }
        }
        //click for the free node
        for(LineMindTypeNodeUnit freeNode:freeNodes) {
            for(int key: freeNode.mainMindElementDataDict.keySet()) {
                LineMindTypeNode mindNode = freeNode.mainMindElementDataDict.get(key);
                MindElementData targetNode = mindNode.value;
                if(this.matrixHitByRect(bounding, targetNode)) {
                    return targetNode;
                }
            }
            for(int key: freeNode.generalizationMindElementDataDict.keySet())
            {
                LineMindTypeNode generalizationMindNode = freeNode.generalizationMindElementDataDict.get(key);
                MindElementData targetNode = generalizationMindNode.value;
                if(this.matrixHitByRect(bounding, targetNode)) {
                    return targetNode;
                }
            }
            for(int key: freeNode.explainMindElementDataDict.keySet()) {
                MindElementData targetNode = freeNode.explainMindElementDataDict.get(key);

                if(this.matrixHitByRect(bounding, targetNode)) {
                    return targetNode;
                }
            }
        }

        //click time map node
        for(int key: timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
            TimeMindTypeNode mindNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
            // Each time node's head, title and desc are tried in that order.
            if(this.matrixHitByRect(bounding, mindNode.head)) {
                return mindNode.head;
            }

            if(this.matrixHitByRect(bounding, mindNode.title)) {
                return mindNode.title;
            }

            if(this.matrixHitByRect(bounding, mindNode.desc)) {
                return mindNode.desc;
            }
        }
        //click for time map title
        if(timeMindTypeNodeUnit.title != null && this.matrixHitByRect(bounding, timeMindTypeNodeUnit.title)) {
            return timeMindTypeNodeUnit.title;
        }
        //click for time map baseLine
        if(timeMindTypeNodeUnit.baseLine != null && timeMindTypeNodeUnit.baseLine.timeLineContent != null) {
            if(this.matrixHitByRect(bounding, timeMindTypeNodeUnit.baseLine)) {
                return timeMindTypeNodeUnit.baseLine;
            }
        }
        // click for the line
        for(int key: nodeConnectLineDataDict.keySet()) {
            MindElementData mindNode = nodeConnectLineDataDict.get(key);
            if(this.matrixHitByRect(bounding, mindNode)) {
                return mindNode;
            }
        }
        //click for the free node background

        allEncircleLines.clear();
        // Encircles from the free trees and then the main tree are gathered into the shared
        // scratch list, which was cleared just before, so the result reflects only the current
        // data.
        for(LineMindTypeNodeUnit freeNode:freeNodes) {
            if(freeNode.encircleMindElementDataDict == null || freeNode.encircleMindElementDataDict.isEmpty()) {
                continue;
            }
            for(int key: freeNode.encircleMindElementDataDict.keySet()) {
                MindElementData mindNode = freeNode.encircleMindElementDataDict.get(key);
                allEncircleLines.add(mindNode);
            }
        }

        if(mainMindNodeUnit.encircleMindElementDataDict != null && !mainMindNodeUnit.encircleMindElementDataDict.isEmpty()) {
            for(int key: mainMindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData mindNode = mainMindNodeUnit.encircleMindElementDataDict.get(key);
                allEncircleLines.add(mindNode);
            }
        }

        // Sorting by width*height ascending makes the smallest encircle win, so with nested
        // encircles the innermost one overlapping the rectangle is returned. Example: of two
        // overlapping encircles with areas 20000 and 5000, the 5000 one is returned. Equal areas
        // compare as 0, and Collections.sort is stable, so they keep their gathering order, with
        // free trees ahead of the main tree.
        Collections.sort(allEncircleLines, new Comparator<MindElementData>() {
            @Override
            public int compare(MindElementData o1, MindElementData o2) {
                int space1 = o1.width * o1.height;
                int space2 = o2.width * o2.height;
                if(space1 == space2) {
                    return 0;
                }
                if(space1 < space2) {
                    return -1;
                }
                return 1;
            }
        });

        for(MindElementData mindElementData:allEncircleLines) {
            if(this.matrixHitByRect(bounding, mindElementData)) {
                return mindElementData;
            }
        }


        // When nothing overlaps, this placeholder is returned rather than null, and callers test
        // isEmpty() on it.
        return MindElementData.emptyMindNode();
    }

    /**
     * Point search limited to text-bearing boxes. It follows the same order as hit for main,
     * double-bubble, generalization, explain, free-tree and time-map elements, but skips
     * connection lines, the double-bubble common ground, the time baseline and encircles.
     */
    public MindElementData hitIncludeTextNode(Point point) {
        for(int key: mainMindNodeUnit.mainMindElementDataDict.keySet()) {
            LineMindTypeNode mindNode = mainMindNodeUnit.mainMindElementDataDict.get(key);
            MindElementData targetNode = mindNode.value;
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }
        for(int key:doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
            LineMindTypeNode mindNode = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(key);
            MindElementData targetNode = mindNode.value;
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }
        for(int key: mainMindNodeUnit.generalizationMindElementDataDict.keySet())
        {
            LineMindTypeNode generalizationMindNode = mainMindNodeUnit.generalizationMindElementDataDict.get(key);
            MindElementData targetNode = generalizationMindNode.value;
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }

        for(int key: mainMindNodeUnit.explainMindElementDataDict.keySet() )
        {
            MindElementData targetNode = mainMindNodeUnit.explainMindElementDataDict.get(key);
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }

        for(LineMindTypeNodeUnit freeNode:freeNodes) {
            for(int key: freeNode.mainMindElementDataDict.keySet()) {
                LineMindTypeNode mindNode = freeNode.mainMindElementDataDict.get(key);
                MindElementData targetNode = mindNode.value;
                if(this.matrixHit(point, targetNode)) {
                    return targetNode;
                }
            }
            for(int key: freeNode.generalizationMindElementDataDict.keySet())
            {
                LineMindTypeNode generalizationMindNode = freeNode.generalizationMindElementDataDict.get(key);
                MindElementData targetNode = generalizationMindNode.value;

                if(this.matrixHit(point, targetNode)) {
                    return targetNode;
                }
            }
            for(int key: freeNode.explainMindElementDataDict.keySet()) {
                MindElementData targetNode = freeNode.explainMindElementDataDict.get(key);

                if(this.matrixHit(point, targetNode)) {
                    return targetNode;
                }
            }
        }



        for(int key: timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
            TimeMindTypeNode mindNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
            if(this.encircleHit(point, mindNode.head)) {
                return mindNode.head;
            }
            if(this.encircleHit(point,mindNode.title)) {
                return mindNode.title;
            }
            if(this.encircleHit(point,mindNode.desc)) {
                return mindNode.desc;
            }
        }

        // The time-map title is null-checked because matrixHit reads fields of its argument.
        if(timeMindTypeNodeUnit.title != null && this.matrixHit(point, timeMindTypeNodeUnit.title)) {
            return timeMindTypeNodeUnit.title;
        }

        return MindElementData.emptyMindNode();
    }
    
    /**
     * Looks an id up across the units in a fixed order: main tree, each free tree, double-bubble
     * map, connection lines, then the time map. Connection lines and time nodes are wrapped with
     * LineMindTypeNode.createMindNode, so every path returns the same type. The time-map step is
     * the last fallback, and its wrapped result is returned as it stands.
     */
    public LineMindTypeNode getNodeById(int nodeId) {
        LineMindTypeNode seekNode = mainMindNodeUnit.getNodeById(nodeId);
        if(!seekNode.isEmpty()) {
            return seekNode;
        }

        for(LineMindTypeNodeUnit freeNodeUnit:freeNodes) {
            seekNode = freeNodeUnit.getNodeById(nodeId);
            if(!seekNode.isEmpty()) {
                return seekNode;
            }
        }

        seekNode = doubleBubbleMindNodeUnit.getNodeById(nodeId);
        if(!seekNode.isEmpty()) {
            return seekNode;
        }

        if(seekNode.isEmpty()) {
            // Connection lines have no node wrapper of their own, so one is built around the
            // stored data.
            if(nodeConnectLineDataDict.keySet().contains(nodeId)) {
                MindElementData lineConnection = nodeConnectLineDataDict.get(nodeId);
                seekNode = LineMindTypeNode.createMindNode(lineConnection);
                return seekNode;
            }
        }

        if(seekNode.isEmpty()) {
            return LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(nodeId));
        }

        return seekNode;
    }

    /**
     * Searches for a spot with nothing under it, for a rectangle of targetRect's size. It tries
     * targetRect itself first, then rings around its centre at radius i*30dp for i from 1 to 59,
     * and returns the first candidate for which hitByRect finds nothing. If every candidate
     * overlaps something, targetRect is returned unchanged.
     */
    public CGRect getMapBlankSpace(CGRect targetRect) {
        final int span = AppUiUtils.dpToPx(30.0F);
        int targetRectWidth = targetRect.width();
        int targetRectHeight = targetRect.height();
        int designFrameHalfWidth = targetRect.width()/2;
        int designFrameHalfHeight = targetRect.height()/2;
        CGPoint centreCenter = CGPoint.init(targetRect.x + designFrameHalfWidth, targetRect.y + designFrameHalfHeight);
        for(int i = 0; i<60; i++) {
            List<CGRect> rings = new ArrayList<>();
            if(i == 0) {// 从圆心开始找
                rings.add(targetRect);
            } else {
                int radius = i * span;
                // Ring i gets about 36*i candidates: i=1 steps 10 degrees, giving 36 positions at
                // 30dp, and i=2 steps 5 degrees, giving 72 positions at 60dp. The arc between
                // neighbours therefore stays about 5.2dp on every ring.
                double angleStep = 10d / i;// 每圈的角度步长为10/i度,半径越大步长越小
                for(int j=0; j < 360/angleStep; j++) {
                    // Angles start at 270 and decrease by angleStep, wrapping with % 360. Example:
                    // with step 10 the sequence is 270, 260, ..., 0, 350, ..., 280.
                    double angle = (360 - j*angleStep + 270) % 360;
                    // Each candidate keeps targetRect's size and is centred on the ring point; x
                    // uses the sine and y the cosine of the angle, as TimeUtils computes them.
                    int offsetX = (int)(centreCenter.x) + (int)(radius*TimeUtils.sinDegrees(angle));
                    int offsetY = (int)(centreCenter.y) + (int)(radius*TimeUtils.cosDegrees(angle));

                    CGRect frame = new CGRect(offsetX - designFrameHalfWidth, offsetY - designFrameHalfHeight,
                            targetRectWidth, targetRectHeight);
                    rings.add(frame);
                }
            }

            int count = rings.size();
            if(count == 0) {
                continue;
            }
            // Candidates are tried in ring order, and each runs a full hitByRect pass over all
            // data. When no candidate is free, that comes to about 63,700 passes before the
            // fallback.
            for(int k=0; k<count; k++) {
                CGRect candidate = rings.get(k);
                MindElementData mindElementData = this.hitByRect(candidate);
                // 该方块没有任何的内容
                if(mindElementData.isEmpty()) {
                    return candidate;
                }
            }
        }

        return targetRect;

    }

    /**
     * Stores the caller's five objects as references, so changes the caller later makes to them
     * are seen by the next search. All five must be non-null, since the searches dereference them
     * and their dictionaries directly.
     */
    public void setData(LineMindTypeNodeUnit mainMindNodeUnit, List<LineMindTypeNodeUnit> freeNodes, Map<Integer, MindElementData> nodeConnectLineDataDict,TimeMindTypeNodeUnit timeMindTypeNodeUnit, DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit)
    {
        this.mainMindNodeUnit = mainMindNodeUnit;
        this.freeNodes = freeNodes;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
    }

    /**
     * Scratch list reused by hit and hitByRect to collect and sort encircles; each call clears and
     * refills it, so only one search may run at a time.
     */
    List<MindElementData> allEncircleLines = new ArrayList<>();
    /**
     * Main point search, where the order decides which element wins when several overlap. It tests
     * connection lines, main nodes, double-bubble nodes and common ground, and main
     * generalizations and explains. Then come each free tree's nodes, generalizations and
     * explains, time-map parts and title, the time baseline, and finally encircles smallest first.
     * Returns emptyMindNode() when nothing is under the point.
     */
    public MindElementData hit(Point point)
    {
        //点击的节点之间的连线
        for(int key: nodeConnectLineDataDict.keySet()) {
            // Lines are tested first, so a touch on a connector beats any box it overlaps.
            MindElementData mindNode = nodeConnectLineDataDict.get(key);
            if(this.lineHit(point, mindNode)) {
                return mindNode;
            }
        }
        //点击的文本框
        for(int key: mainMindNodeUnit.mainMindElementDataDict.keySet()) {
            LineMindTypeNode mindNode = mainMindNodeUnit.mainMindElementDataDict.get(key);
            MindElementData targetNode = mindNode.value;
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }
        for(int key:doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
            LineMindTypeNode mindNode = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(key);
            MindElementData targetNode = mindNode.value;
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }

        // 气泡图的公共区域
        for(MindElementData data: doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
            if (this.matrixHit(point, data)) {
                return data;
            }
        }

        for(int key: mainMindNodeUnit.generalizationMindElementDataDict.keySet())
        {
            LineMindTypeNode generalizationMindNode = mainMindNodeUnit.generalizationMindElementDataDict.get(key);
            MindElementData targetNode = generalizationMindNode.value;
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }

        for(int key: mainMindNodeUnit.explainMindElementDataDict.keySet() )
        {
            MindElementData targetNode = mainMindNodeUnit.explainMindElementDataDict.get(key);
            if(this.matrixHit(point, targetNode)) {
                return targetNode;
            }
        }

        for(LineMindTypeNodeUnit freeNode:freeNodes) {
            for(int key: freeNode.mainMindElementDataDict.keySet()) {
                LineMindTypeNode mindNode = freeNode.mainMindElementDataDict.get(key);
                MindElementData targetNode = mindNode.value;
                if(this.matrixHit(point, targetNode)) {
                    return targetNode;
                }
            }
            for(int key: freeNode.generalizationMindElementDataDict.keySet())
            {
                LineMindTypeNode generalizationMindNode = freeNode.generalizationMindElementDataDict.get(key);
                MindElementData targetNode = generalizationMindNode.value;

                if(this.matrixHit(point, targetNode)) {
                    return targetNode;
                }
            }
            for(int key: freeNode.explainMindElementDataDict.keySet()) {
                MindElementData targetNode = freeNode.explainMindElementDataDict.get(key);

                if(this.matrixHit(point, targetNode)) {
                    return targetNode;
                }
            }
        }

        for(int key: timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
            TimeMindTypeNode mindNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
            if(this.encircleHit(point, mindNode.head)) {
                return mindNode.head;
            }

            if(this.encircleHit(point,mindNode.title)) {
                return mindNode.title;
            }

            if(this.encircleHit(point,mindNode.desc)) {
                return mindNode.desc;
            }
        }

        // The time-map title is null-checked because matrixHit reads fields of its argument.
        if(timeMindTypeNodeUnit.title != null && this.matrixHit(point, timeMindTypeNodeUnit.title)) {
            return timeMindTypeNodeUnit.title;
        }
        if(timeMindTypeNodeUnit.baseLine != null && timeMindTypeNodeUnit.baseLine.timeLineContent != null) {
            if (this.matrixHit(point, timeMindTypeNodeUnit.baseLine)) {
                // Inside the baseline's box, the first dot whose square of side 4*radius around
                // its absolute centre contains the touch is flagged as selected. The baseline is
                // returned whether or not a dot matched. Example: a dot at (10,0) with radius 5 on
                // a baseline at (100,200) covers x 100..120 and y 190..210, with both ends
                // excluded.
                List<TimeDotElementContent> dotArrayList = timeMindTypeNodeUnit.baseLine.timeLineContent.dots;
                for (TimeDotElementContent dot : dotArrayList) {
                    int x = dot.x + timeMindTypeNodeUnit.baseLine.x;
                    int y = dot.y + timeMindTypeNodeUnit.baseLine.y;

                    if (point.x > x - dot.radius * 2 && point.x < x + dot.radius * 2) {
                        if (point.y > y - dot.radius * 2 && point.y < y + dot.radius * 2) {
                            dot.isSelected = true;
                            break;
                        }
                    }
                }
                return timeMindTypeNodeUnit.baseLine;
            }
        }

        // Encircles are gathered and sorted after every other kind, so any node, line or title
        // inside an encircle is found before the encircle itself.
        allEncircleLines.clear();
        for(LineMindTypeNodeUnit freeNode:freeNodes) {
            if(freeNode.encircleMindElementDataDict == null || freeNode.encircleMindElementDataDict.isEmpty()) {
                continue;
            }
            for(int key: freeNode.encircleMindElementDataDict.keySet()) {
                MindElementData mindNode = freeNode.encircleMindElementDataDict.get(key);
                allEncircleLines.add(mindNode);
            }
        }

        if(mainMindNodeUnit.encircleMindElementDataDict != null && !mainMindNodeUnit.encircleMindElementDataDict.isEmpty()) {
            for(int key: mainMindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData mindNode = mainMindNodeUnit.encircleMindElementDataDict.get(key);
                allEncircleLines.add(mindNode);
            }
        }
        // Smallest area first, as in hitByRect, so the innermost of nested encircles wins.
        Collections.sort(allEncircleLines, new Comparator<MindElementData>() {
            @Override
            public int compare(MindElementData o1, MindElementData o2) {
                int space1 = o1.width * o1.height;
                int space2 = o2.width * o2.height;
                if(space1 == space2) {
                    return 0;
                }
                if(space1 < space2) {
                    return -1;
                }
                return 1;
            }
        });

        // matrixHit sends each encircle to the outline test, so only its title or edges can match
        // here.
        for(MindElementData mindElementData:allEncircleLines) {
            if(this.matrixHit(point, mindElementData)) {
                return mindElementData;
            }
        }


        return MindElementData.emptyMindNode();
    }


}
