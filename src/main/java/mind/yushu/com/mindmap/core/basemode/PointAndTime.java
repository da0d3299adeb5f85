/*
 * Remembers a point with an id and the TimeUtils.now() reading of its last setPoint, so callers
 * can tell whether it was set in the last 1000 of those units.
 */
package mind.yushu.com.mindmap.core.basemode;

import android.graphics.Point;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;

import app.ui2.TimeUtils;

public class PointAndTime {
    private int id;
    private Point point;
    private long time;

    public PointAndTime() {
        this.point = CGPoint.init();
        this.id = -1;
        this.time = -1L;
    }

    public int getId() {
        return this.id;
    }

    public Point getPoint() {
        return this.point;
    }

    public long getTime() {
        return this.time;
    }

    public boolean isJustSetPoint() {
        // The initial time of -1 makes this false for any clock reading of 999 or more.
        return TimeUtils.now() - this.time < 1000;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPoint(Point point) {
        setPoint(point, -1);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPoint(Point point, int id) {
        this.point = point;
        this.id = id;
        this.time = TimeUtils.now();
    }
}
