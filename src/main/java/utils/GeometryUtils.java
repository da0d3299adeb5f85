package utils;

import android.graphics.Point;

/**
 * Plane geometry on screen points.
 */
public class GeometryUtils {

    /** Straight-line distance between two points, in pixels. */
    public static float distance(Point from, Point to) {
        return (float) Math.hypot(to.x - from.x, to.y - from.y);
    }
}
