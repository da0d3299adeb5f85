/*
 * Draws a filled dot, and optionally a smaller inner dot, over an anchor view whose onDraw
 * delegates to draw. The host creates it with itself as anchor, sets color, radius, position and
 * margins through the numbered setters, and calls draw on every pass. The dot is painted only
 * while the active flag is set. The center is worked out at draw time from the anchor's current
 * size, so it follows layout changes. IMindmapActivityPoint is the interface that host views
 * expose, and they forward each of its methods to the matching numbered method here.
 */
package mind.yushu.com.mindmap.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class MindmapActivityPoint {

    //需要代理的视图
    protected View anchorView = null;
    //点颜色
    protected int activityPointColor = 0;
    //点半径
    protected int activityPointRadius = 0;
    //点距左、上、右、下的距离
    protected int marginLeft = 0, marginTop = 0, marginRight = 0, marginBottom = 0;
    //点是否活动
    protected boolean activity = false;
    //画笔
    protected Paint paint = null;

    //点的位置
    protected PointPosition activityPointPosition = PointPosition.POINTPOS_CENTER;

    /**
     * Paint for the inner circle; its color is set only through setActivityPointInnerColor2.
     */
    protected Paint innerPaint = null;

    //点内部颜色
    protected int activityPointInnerColor = 0;
    //点内部边框
    protected int activityPointInnerPadding = 0;
    //点内部半径
    protected int innerRadius = 0;


    /**
     * Binds the anchor first, then creates both anti-aliased paints; their colors keep Paint's
     * default until the color setters run.
     */
    public MindmapActivityPoint(View anchor) {
        bindView(anchor);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Does nothing while inactive or unbound. For POINTPOS_RIGHTTOP with width 100, radius 5,
     * marginLeft 2 and marginRight 3, px = 100 - 5 + 2 - 3 = 94 and py = 5.
     */
    public void draw(Canvas canvas) {
        if (!activity)
            return;
        if (anchorView == null)
            return;
        int w = anchorView.getWidth();
        int h = anchorView.getHeight();
        float px = 0, py = 0;
        // Corner and edge positions inset the center by the radius, so the whole dot stays inside
        // the anchor before margins are applied.
        switch (activityPointPosition) {
            case POINTPOS_CENTER:
                px = w / 2.0f;
                py = h / 2.0f;
                break;
            case POINTPOS_LEFTTOP:
                px = activityPointRadius;
                py = activityPointRadius;
                break;
            case POINTPOS_RIGHTTOP:
                px = w - activityPointRadius;
                py = activityPointRadius;
                break;
            case POINTPOS_LEFTBOTTOM:
                px = activityPointRadius;
                py = h - activityPointRadius;
                break;
            case POINTPOS_RIGHTBOTTOM:
                px = w - activityPointRadius;
                py = h - activityPointRadius;
                break;
            case POINTPOS_CENTERTOP:
                px = w / 2.0f;
                py = activityPointRadius;
                break;
            case POINTPOS_LEFTCENTER:
                px = activityPointRadius;
                py = h / 2;
                break;
        }
        // Left and top margins move the dot right and down; right and bottom margins move it back
        // left and up.
        px = px + marginLeft - marginRight;
        py = py + marginTop - marginBottom;

        canvas.drawCircle(px, py, activityPointRadius, paint);

        // The inner circle is skipped while the inner color is 0, its default, so a zero color
        // turns it off.
        if (activityPointInnerColor != 0)
            canvas.drawCircle(px, py, innerRadius, innerPaint);
    }

    public int getActivityPointColor2() {
        return activityPointColor;
    }

    public PointPosition getActivityPointPosition2() {
        return activityPointPosition;
    }

    public int getActivityPointRadius2() {
        return activityPointRadius;
    }

    public boolean isActivity2() {
        return activity;
    }

    /**
     * Only this setter requests a redraw; postInvalidate may be called from any thread.
     */
    public void setActivity2(boolean activity) {
        this.activity = activity;
        if (anchorView != null)
            anchorView.postInvalidate();
    }

    public void setActivityPointColor2(int activityPointColor) {
        this.activityPointColor = activityPointColor;
        paint.setColor(activityPointColor);
    }

    public void setActivityPointInnerColor2(int color) {
        this.activityPointInnerColor = color;
        innerPaint.setColor(color);
    }

    /**
     * innerRadius is taken from the radius in effect now, so set the radius before the padding;
     * radius 10 with padding 3 gives an inner radius of 7.
     */
    public void setActivityPointInnerPadding2(int padding) {
        activityPointInnerPadding = padding;
        innerRadius = activityPointRadius - activityPointInnerPadding;
    }

    public void setActivityPointMargin2(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    /**
     * Takes effect on the next draw, because no redraw is requested here.
     */
    public void setActivityPointPosition2(PointPosition activityPointPosition) {
        this.activityPointPosition = activityPointPosition;
    }

    public void setActivityPointRadius2(int activityPointRadius) {
        this.activityPointRadius = activityPointRadius;
    }

    public interface IMindmapActivityPoint {
        /*
         *
         *
         *   Getter
         *
         * */

        int getActivityPointColor();

        PointPosition getActivityPointPosition();

        int getActivityPointRadius();

        boolean isActivity();

        /*
         *
         *   Setter
         *
         * */

        void setActivity(boolean activity);

        void setActivityPointColor(int color);

        void setActivityPointInnerColor(int color);

        void setActivityPointInnerPadding(int padding);

        void setActivityPointMargin(int left, int top, int right, int bottom);

        void setActivityPointPosition(PointPosition position);

        void setActivityPointRadius(int radius);
    }

    //枚举，点的位置
    public enum PointPosition {
        POINTPOS_CENTER(0), POINTPOS_LEFTTOP(1), POINTPOS_RIGHTTOP(2), POINTPOS_LEFTBOTTOM(3), POINTPOS_RIGHTBOTTOM(4), POINTPOS_CENTERTOP(5), POINTPOS_LEFTCENTER(6);

        PointPosition(int value) {
        }
    }


    /**
     * ViewGroups skip onDraw by default, and clearing willNotDraw makes the host's onDraw, and
     * with it draw, actually run.
     */
    public void bindView(View anchor) {
        anchorView = anchor;
        anchor.setWillNotDraw(false);
    }
}
