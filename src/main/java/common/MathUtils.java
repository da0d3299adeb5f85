package common;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;

/**
 * Trigonometry on angles given in degrees, and the distance between two points.
 */
public class MathUtils {

    public static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    public static float distance(CGPoint from, CGPoint to) {
        return (float) Math.hypot(to.x - from.x, to.y - from.y);
    }
}
