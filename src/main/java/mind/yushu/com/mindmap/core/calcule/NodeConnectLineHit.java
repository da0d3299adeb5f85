/*
 * Decides whether a touch point lands on a node connect line. lineHit first checks the line's text
 * box, then picks a shape test by connectLineType. The curve, right-angle and straight tests each
 * reduce the line to straight segments and pass every segment to straightAndPointHit, which
 * applies a 10 dp tolerance. Endpoints and corner points are stored relative to the element, so
 * the tests add linedata.x and linedata.y before comparing. The class has no fields, so one
 * instance can test any number of lines.
 */
package mind.yushu.com.mindmap.core.calcule;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * 节点关联线的碰撞检测类
 */

public class NodeConnectLineHit {
    public NodeConnectLineHit() {

    }


    /**
     * The four points go to bezierCurve as start, start control, end control, end. Each pair
     * of consecutive sampled points is then tested as a straight segment.
     */
    private boolean curveHit(Point hitPoint, MindElementData linedata) {
        // Same guard as lineHit minus the hidden check, so a direct call on an empty or
        // non-connect element returns false.
        if (!linedata.isEmpty() && linedata.lineContent != null && linedata.type == MindElementType.NODE_CONNECT_LINE) {

            Point start = linedata.lineContent.startPoint();
            Point end = linedata.lineContent.endPoint();

            Point p1 = CGPoint.init(start.x + linedata.x, start.y + linedata.y);
            Point p2 = CGPoint.init(end.x + linedata.x, end.y + linedata.y);

            // A line whose ends lie within 10 dp of each other on both axes passes 6 dp instead of
            // 10 dp as the second argument to bezierCurve.
            int threshold = AppUiUtils.dpToPx(10);
            if ((Math.abs(start.x - end.x) <= AppUiUtils.dpToPx(10) && Math.abs(start.y - end.y) <= AppUiUtils.dpToPx(10))) {
                threshold = AppUiUtils.dpToPx(6);
            }
            List<Point> points = new ArrayList<>();
            points.add(p1);
            points.add(linedata.lineContent.getStartControlPoint());
            points.add(linedata.lineContent.getEndControlPoint());
            points.add(p2);
            List<Point> linePoints = TimeUtils.bezierCurve(points, threshold);
            // With fewer than two sampled points the loop runs zero times and the curve never
            // hits.
            if (linePoints.size() > 0) {

                for (int i = 0; i < linePoints.size() - 1; i++) {

                    // Returns on the first segment within tolerance, so later segments are not
                    // tested.
                    if (straightAndPointHit(hitPoint, new Point[]{linePoints.get(i), linePoints.get(i + 1)})) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 直角关联线的碰撞检测
     */
    private boolean rightAngleHit(Point hitPoint, MindElementData linedata) {
        if (!linedata.isEmpty() && linedata.lineContent != null && linedata.type == MindElementType.NODE_CONNECT_LINE) {

            Point start = linedata.lineContent.startPoint();
            Point end = linedata.lineContent.endPoint();


            // Corner points are relative like start and end, and each one is offset the same way
            // below.
            List<Point> rightAnglePoints = linedata.lineContent.rightAnglePoints;

            // The path runs start, then each corner in order, then end; e.g. two corners give
            // three segments: start to c0, c0 to c1, c1 to end.
            if (rightAnglePoints.size() > 0) {
                for (int i = 0; i < rightAnglePoints.size(); i++) {
                    if (i == 0) {
                        if (straightAndPointHit(hitPoint, new Point[]{CGPoint.init(start.x + linedata.x, start.y + linedata.y), CGPoint.init(rightAnglePoints.get(i).x + linedata.x, rightAnglePoints.get(i).y + linedata.y)})) {
                            return true;
                        }
                    } else {
                        if (straightAndPointHit(hitPoint, new Point[]{CGPoint.init(rightAnglePoints.get(i - 1).x + linedata.x, rightAnglePoints.get(i - 1).y + linedata.y), CGPoint.init(rightAnglePoints.get(i).x + linedata.x, rightAnglePoints.get(i).y + linedata.y)})) {
                            return true;
                        }
                    }
                }

                // Closes the path from the last corner to the end point, which the loop does not
                // cover.
                if (straightAndPointHit(hitPoint, new Point[]{CGPoint.init(rightAnglePoints.get(rightAnglePoints.size() - 1).x + linedata.x, rightAnglePoints.get(rightAnglePoints.size() - 1).y + linedata.y), CGPoint.init(end.x + linedata.x, end.y + linedata.y)})) {
                    return true;
                }
            } else {
                // Without corners the line is tested as one straight segment from start to end.
                if (straightAndPointHit(hitPoint, new Point[]{CGPoint.init(start.x + linedata.x, start.y + linedata.y), CGPoint.init(end.x + linedata.x, end.y + linedata.y)})) {
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * 直线碰撞检测
     */
    private boolean straightAndPointHit(Point hitPoint, Point[] points) {
        // Anything other than exactly two points is treated as a miss.
        if (points.length != 2) {
            return false;
        }
        boolean isHit = false;
        // addN serves both as the box padding and as the distance limit; at a density where 10 dp
        // is 30 px it is 30.
        int addN = ((int) (AppUiUtils.dpToPx(10)));
        int sx = Math.min(points[0].x, points[1].x) - addN;
        int sy = Math.min(points[0].y, points[1].y) - addN;
        // The box is the segment's bounding box grown by addN on every side; e.g. (0,0) to (100,0)
        // with addN 30 spans x from -30 to 130 and y from -30 to 30, so a flat segment still gets
        // a height of 60.
        CGRect arectf = new CGRect(sx, sy, Math.abs(points[0].x - points[1].x) + 2 * addN, Math.abs(points[0].y - points[1].y) + 2 * addN);


        if (hitPoint.x >= arectf.x && hitPoint.x <= (arectf.x + arectf.width())) {
            if (hitPoint.y >= arectf.y && hitPoint.y <= (arectf.y + arectf.height())) {
                // Inside the box the point hits if its distance to either the infinite line or the
                // segment is under addN, and a result of -1 from either helper is ignored; for
                // (50,20) against the segment above both distances are 20, under 30, so it hits.
                float d1 = TimeUtils.distanceToLine(hitPoint, points[0], points[1]);
                float d2 = TimeUtils.distanceToSegment(hitPoint, points[0], points[1]);
                if ((d1 != -1f && d1 < addN) || (d2 != -1f && d2 < addN)) {
                    isHit = true;
                } else {
                    isHit = false;
                }
            }
        } else {
            // Outside the box isHit is still false, so this returns false.
            return isHit;
        }

        return isHit;

    }


    /**
     * 直线箭头碰撞检测
     */
    private boolean straightArrowHit(Point hitPoint, MindElementData linedata) {
        if (!linedata.isEmpty() && linedata.lineContent != null && linedata.type == MindElementType.NODE_CONNECT_LINE) {
            Point start = linedata.lineContent.startPoint();
            Point end = linedata.lineContent.endPoint();
            // One segment from the offset start to the offset end.
            return straightAndPointHit(hitPoint, new Point[]{CGPoint.init(start.x + linedata.x, start.y + linedata.y), CGPoint.init(end.x + linedata.x, end.y + linedata.y)});
        }
        return false;
    }


    /**
     * 节点关联线碰撞检测
     */
    public boolean lineHit(Point hitPoint, MindElementData linedata) {
        // Hidden, empty or non-connect elements and lines without content never hit.
        if (!linedata.isEmpty() && !linedata.isHidden && linedata.lineContent != null && linedata.type == MindElementType.NODE_CONNECT_LINE) {
            if (linedata.lineContent.isContainText()) {
                // The text box is relative to the element as well; a point inside it, edges
                // included, hits before any line geometry is checked.
                if (hitPoint.x >= linedata.x + linedata.lineContent.textContent.x &&
                        hitPoint.x <= linedata.x + linedata.lineContent.textContent.x + linedata.lineContent.textContent.width) {
                    if (hitPoint.y >= linedata.y + linedata.lineContent.textContent.y &&
                            hitPoint.y <= linedata.y + linedata.lineContent.textContent.y +
                                    linedata.lineContent.textContent.height) {
                        return true;
                    }
                }
            }


            //文字未命中时，检测线
            switch (linedata.lineContent.connectLineType) {
                case CURVE_LINE:
                    return curveHit(hitPoint, linedata);

                case STRAIGHT_ARROW_LINE:
                    return straightArrowHit(hitPoint, linedata);
                // Circular-end straight lines and any type not listed use the same single-segment
                // test as arrow lines.
                case STRAIGHT_CIRCULAR_LINE:
                    return straightArrowHit(hitPoint, linedata);

                case RIGHT_ANGLE_LINE:
                    return rightAngleHit(hitPoint, linedata);
                default:
                    return straightArrowHit(hitPoint, linedata);
            }
        }
        return false;
    }


}
