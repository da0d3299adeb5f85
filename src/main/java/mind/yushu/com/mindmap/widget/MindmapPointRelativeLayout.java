/*
 * RelativeLayout that shows a small activity dot centered along its top edge and hands all dot
 * state and drawing to one MindmapActivityPoint. The constructor sets the default look: color and
 * radius from resources, CENTERTOP position, shifted 13dp right and 1dp down. Each interface
 * method forwards to its numbered counterpart. onDraw lets the layout paint its own content and
 * then the dot; children are drawn afterwards by dispatchDraw, so they can cover the dot.
 */
package mind.yushu.com.mindmap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;
import mind.yushu.com.mindmap.baseui.CoverUtils;

public class MindmapPointRelativeLayout extends RelativeLayout implements MindmapActivityPoint.IMindmapActivityPoint {

    /**
     * Field initializers run after super(), so this is already a constructed View when bindView
     * turns drawing on for it.
     */
    private MindmapActivityPoint activityPoint = new MindmapActivityPoint(this);

    public MindmapPointRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With CENTERTOP the dot center ends up at x = width / 2 + 13dp and y = radius + 1dp.
        activityPoint.setActivityPointMargin2(AppUiUtils.dpToPx(13f), AppUiUtils.dpToPx(1f), 0, 0);
        activityPoint.setActivityPointColor2(ContextCompat.getColor(getContext(), R.color.clbg_activity_color));
        activityPoint.setActivityPointPosition2(MindmapActivityPoint.PointPosition.POINTPOS_CENTERTOP);
        activityPoint.setActivityPointRadius2(CoverUtils.getPixelSize(getContext(), R.dimen.activitypoint_radius_small));
    }

    @Override
    public int getActivityPointColor() {
        return activityPoint.getActivityPointColor2();
    }

    @Override
    public MindmapActivityPoint.PointPosition getActivityPointPosition() {
        return activityPoint.getActivityPointPosition2();
    }

    @Override
    public int getActivityPointRadius() {
        return activityPoint.getActivityPointRadius2();
    }

    @Override
    public boolean isActivity() {
        return activityPoint.isActivity2();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (activityPoint != null)
            activityPoint.draw(canvas);
    }

    @Override
    public void setActivity(boolean activity) {
        // Only this call triggers a redraw; changes made through the other setters show on the
        // next invalidation.
        activityPoint.setActivity2(activity);
    }

    @Override
    public void setActivityPointColor(int color) {
        activityPoint.setActivityPointColor2(color);
    }

    @Override
    public void setActivityPointInnerColor(int color) {
        activityPoint.setActivityPointInnerColor2(color);
    }

    @Override
    public void setActivityPointInnerPadding(int padding) {
        activityPoint.setActivityPointInnerPadding2(padding);
    }

    @Override
    public void setActivityPointMargin(int left, int top, int right, int bottom) {
        activityPoint.setActivityPointMargin2(left, top, right, bottom);
    }

    @Override
    public void setActivityPointPosition(MindmapActivityPoint.PointPosition position) {
        activityPoint.setActivityPointPosition2(position);
    }

    @Override
    public void setActivityPointRadius(int radius) {
        activityPoint.setActivityPointRadius2(radius);
    }
}
