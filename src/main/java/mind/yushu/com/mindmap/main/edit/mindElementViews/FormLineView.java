/*
 * Draws a table-like grid from the line segments in data.lineContent.formPoint, over a fill of the
 * mind-map background color, and can animate the lines being drawn in. startAnimation builds a
 * path of all segments, measures its total length and runs a ValueAnimator. onDraw uses the
 * animator's progress to draw only that fraction of the path. When the animation ends, onDraw
 * falls back to drawFormLine, which rebuilds and strokes the full form. No MindNodeBackgroundView
 * child is created.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.FormPointData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class FormLineView extends BaseElementView {

    /**
     * Reused on every animation frame and reset before the visible part is copied into it.
     */
    private Path animatedPath;
    private PathMeasure pathMeasure;
    private Paint strokePaint;
    /**
     * Built by startAnimation with every segment as its own contour.
     */
    private CGPath formPath;
    /**
     * Set by startAnimation and cleared when the animator ends; it switches onDraw between partial
     * and full drawing and blocks a second start.
     */
    private boolean animating = false;
    /**
     * Sum of the lengths of all contours in formPath.
     */
    private float pathLength = 0f;

    private ValueAnimator animator;
    /**
     * Latest animated fraction, from 0 to 1.
     */
    private float progress;

    public FormLineView(Context context, MindElementData data) {
        super(context, data);
        setBackgroundColor(ThemeColors.formBackgroundColor);
    }


    @Override
    protected void createBackgroundView() {
        // 不创建默认的背景视图
    }

    private void setBackgroundView(Canvas canvas){
        // Fills the element's full width and height with the resolved map background color before
        // any lines are drawn.
        RectF rectF = new RectF(0,0,data.width,data.height);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AppUiUtils.dpToPx(this.data.lineContent.lineWidth));
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(EditMindmapActivity.mindBackgroundColor));

        canvas.drawRect(rectF,paint);
    }

    public void drawFormLine(Canvas canvas) {
        if (null == this.data || null == this.data.lineContent ||
                this.data.lineContent.formPoint.size() == 0) {
            return;
        }

        setBackgroundView(canvas);

        LineElementContent content = this.data.lineContent;

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(AppUiUtils.dpToPx(content.lineWidth));
        strokePaint.setAntiAlias(true);
        // Only the static drawing gets a dash effect; the paint built in startAnimation has none.
        if (content.dottedLine) {
            //  画虚线
            strokePaint.setPathEffect(new DashPathEffect(TimeUtils.dashIntervals(AppUiUtils.dpToPx(content.lineWidth)), 0.0f));
        } else {
            strokePaint.setPathEffect(null);
        }
        strokePaint.setColor(ThemeColors.resolveColor(content.color));
        if (!content.formPoint.isEmpty()) {
            Path p = new CGPath();
            CGPoint prevPoint = new CGPoint(0,0);
            // The first four segments are chained. A segment whose start equals the previous end
            // continues the same contour with lineTo; otherwise a new contour starts with moveTo.
            if(content.formPoint.size() >= 4){
                CGPoint firstStart = new CGPoint(0,0);
                CGPoint firstEnd = new CGPoint(0,0);

                for (int i = 0;i < 4;i++) {
                    FormPointData segment = content.formPoint.get(i);
                    CGPoint start = new CGPoint(segment.startX,segment.startY);
                    CGPoint end = new CGPoint(segment.endX,segment.endY);

                    if(i == 0){
                        firstStart = start;
                        firstEnd = end;
                    }
                    if(i > 0){
                        if(prevPoint.x == start.x && prevPoint.y == start.y){
                            p.lineTo(start.x,start.y);
                        }else {
                            p.moveTo(start.x,start.y);
                        }
                    }else {
                        p.moveTo(start.x,start.y);
                    }

                    p.lineTo(end.x,end.y);
                    prevPoint = end;
                }
                // Consider a rectangle of (0,0)-(100,0), (100,0)-(100,50), (100,50)-(0,50),
                // (0,50)-(0,0). Its fourth segment ends where the first began, so the first
                // segment is retraced to (100,0). The corner at (0,0) is then stroked as a join
                // instead of two butt ends.
                if(prevPoint.x == firstStart.x && prevPoint.y == firstStart.y){
                    p.lineTo(firstEnd.x,firstEnd.y);
                    prevPoint = firstEnd;
                }
            }

            // Segments after the fourth chain onto prevPoint the same way, so one that starts
            // where the last ended extends that contour.
            if(content.formPoint.size() > 4){
                for(int i = 4;i< content.formPoint.size();i++){
                    FormPointData segment = content.formPoint.get(i);
                    CGPoint start = new CGPoint(segment.startX,segment.startY);
                    CGPoint end = new CGPoint(segment.endX,segment.endY);

                    if(prevPoint.x == start.x && prevPoint.y == start.y){
                        p.lineTo(start.x,start.y);
                    }else {
                        p.moveTo(start.x,start.y);
                    }

                    p.lineTo(end.x,end.y);
                    prevPoint = end;
                }
            }
            canvas.drawPath(p,strokePaint);
        }
    }

    public void startAnimation(boolean aboutToBeDeleted, long duration) {

        //  动画进行中时不重复启动
        if (animating) {
            return;
        }

        if (null == this.data || null == this.data.lineContent ||
                this.data.lineContent.formPoint.size() == 0) {
            return;
        }
        LineElementContent content = this.data.lineContent;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeWidth(AppUiUtils.dpToPx(content.lineWidth));
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ThemeColors.resolveColor(content.color));

        if (!content.formPoint.isEmpty()) {
            formPath = new CGPath();
            // Unlike drawFormLine, every segment starts with its own moveTo, so each is a separate
            // contour for PathMeasure.
            for (FormPointData list1 : content.formPoint) {
                formPath.moveTo(CGPoint.init(list1.startX, list1.startY));
                formPath.lineTo(CGPoint.init(list1.endX, list1.endY));
            }

            animatedPath = new Path();

            animating = true;

            pathMeasure = new PathMeasure( );
            pathMeasure.setPath(formPath, false);

            pathLength = 0f;
            // PathMeasure reports one contour at a time, so the lengths are summed while
            // nextContour advances through all of them.
            do {
                pathLength += pathMeasure.getLength();
            } while (pathMeasure.nextContour());
            animator = ValueAnimator.ofFloat(0, 1);
            // When the content contains text and duration exceeds 500 ms, the line animation is
            // 400 ms shorter (1000 becomes 600); otherwise the full duration is used.
            if (!content.isContainText() || duration <= 500) {
                animator.setDuration(duration);
            } else {
                animator.setDuration(duration - 400);
            }
            animator.setRepeatCount(0);
            animator.setInterpolator(new AccelerateDecelerateInterpolator( ));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener( ) {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each update stores the fraction and invalidates, which triggers onDraw with
                    // the new progress.
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag makes the next onDraw draw the complete form, including
                    // its background fill, through drawFormLine.
                    animating = false;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animating) {
            animatedPath.reset();
            // Distance along all contours, taken together, that should be visible in this frame.
            float length = progress * pathLength;
            //  按动画进度截取已画出的路径片段
            pathMeasure.setPath(formPath, false);
            do {
                float contourLength = pathMeasure.getLength();
                // Each contour is revealed from its start up to the remaining length. With
                // contours of 100 and 50 and progress 0.8, length is 120: the first contour is
                // drawn whole, the second up to 20, and the loop stops once length drops to -30.
                pathMeasure.getSegment(0f, Math.min(length, contourLength), animatedPath, true);
                length -= contourLength;
            } while (length > 0f && pathMeasure.nextContour());
            // During the animation no background fill is painted, only the strokes revealed so
            // far.
            canvas.drawPath(animatedPath, strokePaint);
        } else {
            drawFormLine( canvas);
        }
    }
}
