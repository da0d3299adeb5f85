/*
 * Draws a task's progress as a square ring badge sized by data.taskContent.height: a faint
 * full-circle track, a progress arc over it, and either a short label (below 100) or a checkmark
 * (at 100 or more). Colors depend on whether the element's background is dark, or the map
 * background when the element's is transparent. Callers hand in new data through updateData, which
 * redraws, or setData, which only stores it; data must be set before the view draws.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Size;
import android.view.View;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class TaskProgressView extends View  {

/**
 * Shared by every draw call for the label and fully reconfigured on each onDraw.
 */
Paint textPaint = new Paint();

    /**
     * Reused for the track, the progress arc and the checkmark; each step sets the width and color
     * it needs, so the order of those steps matters.
     */
    Paint ringPaint = new Paint();
    private int trackStrokeWidth = AppUiUtils.dpToPx(3);
    private int progressStrokeWidth = AppUiUtils.dpToPx(3);

    private MindElementData data;
    public TaskProgressView(Context context, MindElementData data) {
        super(context);
        AppUiUtils.dpToPx(2);
        this.data = data;
        initBackground();

    }
    private void initBackground() {
        this.setBackgroundColor(ThemeColors.VIEW_BACKGROUND);
    }

    public void updateData(MindElementData data) {
        this.data = data;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int d = AppUiUtils.dpToPx(2);
        // The radius leaves a margin d plus half the stroke so the stroke stays inside the square;
        // e.g. height 40px, d 4px and stroke 6px give r = 20 - 4 - 3 = 13.
        int r = data.taskContent.height / 2 - d - trackStrokeWidth / 2;
        Point center = new Point(data.taskContent.height / 2, data.taskContent.height / 2);
        Size s = new Size(data.taskContent.height, data.taskContent.height);
        // A transparent element background falls back to the map's background color, so contrast
        // is judged against what is actually behind the badge.
        int bgColor = ThemeColors.isTransparent(data.backgroundColor) ? EditMindmapActivity.mindBackgroundColor : data.backgroundColor;
        boolean isDarkBackground = ThemeColors.isDarkColor(bgColor);
        // The label shows only while the task is unfinished; at 100 or more the checkmark takes
        // its place.
        if (data.taskContent.taskProgress < 100) {
            String text = AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Progress);
            Size textSize = MindElementCalculation.caluleText(text, 5, false);
            textPaint.setTextSize(AppUiUtils.dpToPx(5));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (ThemeColors.isDarkColor(bgColor)) {
                textPaint.setColor(ThemeColors.withAlpha(ThemeColors.LIGHT_COLOR, 0.69));
            }else{
                textPaint.setColor(ThemeColors.withAlpha(ThemeColors.DARK_COLOR, 0.8));
            }
            // Centered horizontally on the badge; the baseline sits half the measured text height
            // below center, raised by 2dp.
            canvas.drawText(text, center.x, center.y + textSize.getHeight() /2 - AppUiUtils.dpToPx(2), textPaint);
        }
        // 底环
        if (isDarkBackground) {
            // On dark backgrounds the track is drawn 1dp wider and in a light tint.
            ringPaint.setStrokeWidth(trackStrokeWidth +  AppUiUtils.dpToPx(1));
            ringPaint.setColor(ThemeColors.withAlpha(ThemeColors.LIGHT_COLOR, 0.69));
            } else {
            ringPaint.setStrokeWidth(trackStrokeWidth);
            ringPaint.setColor(ThemeColors.withAlpha(ThemeColors.DARK_COLOR, 0.4));
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setAntiAlias(true);
        // A 0 to 360 sweep draws the whole track circle.
        canvas.drawArc(new RectF(center.x - r, center.y - r, center.x + r, center.y + r), 0, 360, false, ringPaint);
        //进度环
        int progressColor ;
        // Unfinished tasks whose endTime is set (above 0) and already reached get a different
        // progress color; every other case uses the second color.
        if (data.taskContent.taskProgress < 100 && data.taskContent.endTime > 0 && data.taskContent.endTime <=  TimeUtils.now()) {
            progressColor = isDarkBackground ? ThemeColors.withAlpha(-1101717, 0.69) : ThemeColors.withAlpha(-1101717, 0.89);
        }else {
            progressColor = ThemeColors.withAlpha(-11745893, isDarkBackground ? 0.6 : 0.85);
        }
        // Zero or negative progress draws no arc and no checkmark.
        if (data.taskContent.taskProgress > 0) {
            ringPaint.setStrokeWidth(progressStrokeWidth );
            ringPaint.setColor(ThemeColors.resolveColor(progressColor));
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
            ringPaint.setStrokeJoin(Paint.Join.ROUND);
            // Progress is capped at 100 and mapped to degrees from the 3 o'clock position,
            // clockwise; e.g. 25 gives a 90-degree sweep and 150 gives 360.
            float progress = Math.min(data.taskContent.taskProgress, 100) / 100f *  360;
            canvas.drawArc(new RectF(center.x - r, center.y - r, center.x + r, center.y + r), 0, progress, false, ringPaint);

            if (data.taskContent.taskProgress >= 100) {
                // The checkmark box is the ring's diameter, shrunk by 2dp on dark backgrounds, and
                // x centers it in the square; e.g. height 40, r 13 and a light background give sr
                // 26 and x 7, so the stroke runs from (14.8, 20.078) to (18.856, 24.004) to
                // (27.332, 15.528).
                int sr = r * 2 - (ThemeColors.isDarkColor(bgColor) ? AppUiUtils.dpToPx(2) : 0);
                int x =  (s.getWidth() - sr) / 2;
                CGPoint startPoint = new CGPoint(x + sr * 0.300, x + sr * 0.503);
                CGPoint cornerPoint = new CGPoint(x + sr * 0.456, x + sr * 0.654);
                CGPoint endPoint = new CGPoint(x + sr * 0.782, x + sr * 0.328);
                // On dark backgrounds a wider light stroke is drawn first as an outline, then
                // width and color are restored so the checkmark drawn next sits on top of it.
                if (ThemeColors.isDarkColor(bgColor)) {
                    ringPaint.setStrokeWidth(progressStrokeWidth + AppUiUtils.dpToPx(1));
                    ringPaint.setColor(ThemeColors.withAlpha(ThemeColors.LIGHT_COLOR, 0.69));
                    CGPath path0 = new CGPath();
                    path0.moveTo(startPoint);
                    path0.lineTo(cornerPoint);
                    path0.lineTo(endPoint);
                    canvas.drawPath(path0, ringPaint);
                    ringPaint.setStrokeWidth(progressStrokeWidth);
                    ringPaint.setColor(ThemeColors.resolveColor(progressColor));
                }
                CGPath path = new CGPath();
                path.moveTo(startPoint);
                path.lineTo(cornerPoint);
                path.lineTo(endPoint);
                canvas.drawPath(path, ringPaint);
            }
        }
    }

    /**
     * Unlike updateData, this does not invalidate, so the new data shows only at the next redraw
     * triggered elsewhere.
     */
    public void setData(MindElementData mindElementData) {
        data = mindElementData;
    }
}
