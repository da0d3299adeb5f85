/*
 * Keeps a point in two forms: the float x and y fields declared here hide Point's int fields, and
 * every constructor fills both, truncating the int copy toward zero. After changing the float
 * fields, call refresh to bring the inherited int fields in line; getOriginalPoint instead returns
 * a new truncated Point.
 */
package mind.yushu.com.mindmap.viewmodel.core.base.basedata;

import android.graphics.Point;

public class CGPoint extends Point {
    /**
     * Through a variable typed as Point, x and y read the inherited int copy, not these floats.
     */
    public float x=0;
    public float y=0;
    public CGPoint(int x,int y){
        super(x,y);
        this.x=x;
        this.y=y;
    }
    public CGPoint(float x, float y) {
        super((int) x, (int) y);
        this.x = x;
        this.y = y;
    }
    public CGPoint(double x, double y) {
        super((int) x, (int) y);
        this.x = (float) x;
        this.y = (float) y;
    }

    public Point getOriginalPoint() {
        return new Point((int) x, (int) y);
    }
    public static CGPoint init() {
        return new CGPoint(0, 0);
    }


    public static CGPoint init(Point point) {
        return new CGPoint(point.x, point.y);
    }

    public static CGPoint init(int x, int y) {
        return new CGPoint(x, y);
    }
    public static CGPoint init(double x, double y) {
        return new CGPoint(x, y);
    }
    public static CGPoint init(float x, float y) {
        return new CGPoint(x, y);
    }
    /**
     * x keeps its fraction in the float field; only the int copy is truncated:
     * (3.9f, 5) gives x = 3.9.
     */
    public static CGPoint init(float x, int y) {
        return new CGPoint(x, y);
    }
    public static CGPoint init(int x, float y) {
        return new CGPoint(x, y);
    }

    public void refresh() {
        super.x = (int) x;
        super.y = (int) y;
    }

    public float corners=0;
}
