/*
 * Extends android Path with overloads that take Point or CGPoint instead of raw coordinates. Both
 * curve methods use their first point as the curve's end and their second and third points as its
 * two control points. So addCurve(a, b, c) draws to a, bending toward b and then c.
 */
package mind.yushu.com.mindmap.viewmodel.core.base.basedata;

import android.graphics.Path;
import android.graphics.Point;

public class CGPath extends Path {
    public void addCurve(Point point1, Point point2, Point lastPoint) {
        cubicTo(point2.x, point2.y, lastPoint.x, lastPoint.y, point1.x, point1.y);
    }

    public void cubicTo(Point point1, Point point2, Point lastPoint) {
        cubicTo(point2.x, point2.y, lastPoint.x, lastPoint.y, point1.x, point1.y);
    }

    public void lineTo(Point point) {
        lineTo(point.x, point.y);
    }

    public void moveTo(Point point) {
        moveTo(point.x, point.y);
    }

    /**
     * CGPoint arguments read its float fields, so fractional coordinates reach the path without
     * truncation.
     */
    public void addCurve(CGPoint point1, CGPoint point2, CGPoint lastPoint) {
        cubicTo(point2.x, point2.y, lastPoint.x, lastPoint.y, point1.x, point1.y);
    }

    public void cubicTo(CGPoint point1, CGPoint point2, CGPoint lastPoint) {
        cubicTo(point2.x, point2.y, lastPoint.x, lastPoint.y, point1.x, point1.y);
    }

    public void lineTo(CGPoint point) {
        lineTo(point.x, point.y);
    }

    public void moveTo(CGPoint point) {
        moveTo(point.x, point.y);
    }

}
