/*
 * Runs a one-shot splash animation in which four colored rectangles move from the view's center
 * along cubic Bézier curves toward its four corners, each leaving a stroked trail. onMeasure
 * builds the four animators once the view has a width and starts them together in an AnimatorSet.
 * Each animator's update listener stores its current PathSegment in its point field and appends it
 * to the matching trail list, and onDraw reads those fields. The rectangles grow as point1 moves
 * away from the center, and each trail is redrawn as a polyline through every stored point.
 */
package mind.yushu.com.mindmap.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class BezierPath extends View {

    int viewHeight;
    int viewWidth;
    private Bitmap icon;
    /**
     * Positions recorded by the update listeners, one list per curve, in order of arrival; onDraw
     * joins each list into a polyline.
     */
    List<PathSegment> trail1 = new ArrayList<PathSegment>();
    List<PathSegment> trail2 = new ArrayList<PathSegment>();
    List<PathSegment> trail3 = new ArrayList<PathSegment>();
    List<PathSegment> trail4 = new ArrayList<PathSegment>();
    /**
     * Fill and stroke paints share one hue per curve: 1 goes top-left, 2 bottom-left, 3 top-right
     * and 4 bottom-right.
     */
    Paint fillPaint1 = new Paint();
    Paint fillPaint2 = new Paint();
    Paint fillPaint3 = new Paint();
    Paint fillPaint4 = new Paint();

    Paint strokePaint1 = new Paint();
    Paint strokePaint2 = new Paint();
    Paint strokePaint3 = new Paint();
    Paint strokePaint4 = new Paint();

    private AnimatorSet animatorSet;
    private ValueAnimator downAnimator;
    private ValueAnimator upAnimator;
    private ValueAnimator rightAnimator;
    private ValueAnimator leftAnimator;

    private float strokeWidthDp = 1.5f;
    int duration = 1500;
    /**
     * Current head of each moving rectangle. buildAnimations sets each one to its curve's start
     * point so the first frames draw at the center, and the update listeners later replace the
     * objects.
     */
    private PathSegment point1 = new PathSegment();
    private PathSegment point2 = new PathSegment();
    private PathSegment point3 = new PathSegment();
    private PathSegment point4 = new PathSegment();
    /**
     * Gaps from the view's edges: the curves end insetX from the left or right edge and insetY/2
     * from the top or bottom. These values also give the rectangles' full size.
     */
    private int insetX = AppUiUtils.dpToPx(45f);
    private int insetY = AppUiUtils.dpToPx(22f);
    /**
     * Set true when the right-hand animator starts and false when it ends or is cancelled;
     * startAnimation checks it so it does not restart a running set.
     */
    public boolean isAnimating = false;
    /**
     * Guards onMeasure so the animations are built and started only on the first measure with a
     * positive width.
     */
    boolean isStarted = false;

    public BezierPath(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierPath(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        int radius = AppUiUtils.dpToPx(4f);

        fillPaint1.setStyle(Paint.Style.FILL);
        fillPaint1.setAntiAlias(true);
        fillPaint1.setColor(0xFFFF635F);
        fillPaint1.setPathEffect(new CornerPathEffect(radius));

        fillPaint2.setStyle(Paint.Style.FILL);
        fillPaint2.setAntiAlias(true);
        fillPaint2.setColor(0xFFFFA25F);
        fillPaint2.setPathEffect(new CornerPathEffect(radius));

        fillPaint3.setStyle(Paint.Style.FILL);
        fillPaint3.setAntiAlias(true);
        fillPaint3.setColor(0xFFDA9AFF);
        fillPaint3.setPathEffect(new CornerPathEffect(radius));

        fillPaint4.setStyle(Paint.Style.FILL);
        fillPaint4.setAntiAlias(true);
        fillPaint4.setColor(0xFF14C6A4);
        fillPaint4.setPathEffect(new CornerPathEffect(radius));

        strokePaint1.setStyle(Paint.Style.STROKE);
        strokePaint1.setAntiAlias(true);
        // Stroke colors are the fill hues with alpha 0xAF, so the trails are partly see-through.
        strokePaint1.setColor(0xAFFF635F);
        // This width is replaced on every onDraw by one that grows with the animation.
        strokePaint1.setStrokeWidth( AppUiUtils.dpToPx( strokeWidthDp));

        strokePaint2.setStyle(Paint.Style.STROKE);
        strokePaint2.setAntiAlias(true);
        strokePaint2.setColor(0xAFFFA25F);
        strokePaint2.setStrokeWidth( AppUiUtils.dpToPx( strokeWidthDp));

        strokePaint3.setStyle(Paint.Style.STROKE);
        strokePaint3.setAntiAlias(true);
        strokePaint3.setColor(0xAFDA9AFF);
        strokePaint3.setStrokeWidth( AppUiUtils.dpToPx( strokeWidthDp));

        strokePaint4.setStyle(Paint.Style.STROKE);
        strokePaint4.setAntiAlias(true);
        strokePaint4.setColor(0xAF14C6A4);
        strokePaint4.setStrokeWidth( AppUiUtils.dpToPx( strokeWidthDp));

        icon = MindIconsManager.get().getIconBitmap("mark_star_7_icon");
        this.setBackgroundColor(ThemeColors.backgroundColor);
    }

    public void buildAnimations() {

        /**
         * build animation down. start point/end point => center / top_left+inset x,y
         */
        PathBuilder pathDown = new PathBuilder();
        // Top-left quarter, from the center to (insetX, insetY/2). All four curves place their
        // control points the same way relative to start and end: control1 sits 40% of the way
        // across in x and 22% of the way in y, and control2 sits 20% across in x at the end's y.
        // For a 1080x1920 view with insetX 135 and insetY 66, the start is (540, 960), the end
        // (135, 33), control1 (378, 756.06) and control2 (459, 33).
        Rect recDown = new Rect(insetX, insetY / 2, viewWidth / 2, viewHeight / 2);

        PointF start = new PointF(recDown.right, recDown.bottom);
        PointF end = new PointF(recDown.left, recDown.top);
        PointF control1 = new PointF(start.x + (end.x - start.x) * 0.4f, start.y - (start.y - end.y) * 0.22f);
        PointF control2 = new PointF(start.x + (end.x - start.x) * 0.20f, end.y);

        pathDown.moveTo(start.x, start.y);
        // Seeding point1 with the start point puts the first rectangle at the center before the
        // animator's first update.
        point1.x = start.x;
        point1.y = start.y;
        pathDown.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        // The animator hands out values built from the builder's segments through PathEvaluator;
        // each update listener casts the value back to PathSegment.
        downAnimator = ValueAnimator.ofObject(new PathEvaluator(), pathDown.getSegments().toArray());

        downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame replaces the head, appends it to the trail, and schedules onDraw
                // through postInvalidate.
                point1 = (PathSegment) animation.getAnimatedValue();
                trail1.add(point1);
                postInvalidate();
            }
        });
        downAnimator.setDuration(duration);

        // build animation to up. start point/end point => center / bottom_left+inset x,y
        PathBuilder pathUp = new PathBuilder();
        // Bottom-left quarter, from the center to (insetX, viewHeight - insetY/2).
        Rect recUp = new Rect(insetX, viewHeight / 2, viewWidth / 2, viewHeight - insetY / 2);
        start = new PointF(recUp.right, recUp.top);
        end = new PointF(recUp.left, recUp.bottom);
        control1 = new PointF(start.x + (end.x - start.x) * 0.40f, start.y - (start.y - end.y) * 0.22f);
        control2 = new PointF(start.x + (end.x - start.x) * 0.20f, end.y);

        pathUp.moveTo(start.x, start.y);
        point2.x = start.x;
        point2.y = start.y;
        pathUp.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        upAnimator = ValueAnimator.ofObject(new PathEvaluator(), pathUp.getSegments().toArray());

        upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                point2 = (PathSegment) animation.getAnimatedValue();
                trail2.add(point2);
                postInvalidate();
            }
        });
        upAnimator.setDuration(duration);

        // build animation to right. start point/end point => center / up_right-inset x,y
        PathBuilder pathRight = new PathBuilder();

        // Top-right quarter, from the center to (viewWidth - insetX, insetY/2).
        Rect recRight = new Rect(viewWidth / 2, insetY / 2, viewWidth - insetX, viewHeight / 2);
        start = new PointF(recRight.left, recRight.bottom);
        end = new PointF(recRight.right, recRight.top);
        control1 = new PointF(start.x + (end.x - start.x) * 0.40f, start.y - (start.y - end.y) * 0.22f);
        control2 = new PointF(start.x + (end.x - start.x) * 0.20f, end.y);

        pathRight.moveTo(start.x, start.y);
        point3.x = start.x;
        point3.y = start.y;
        pathRight.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        rightAnimator = ValueAnimator.ofObject(new PathEvaluator(), pathRight.getSegments().toArray());

        rightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                point3 = (PathSegment) animation.getAnimatedValue();
                trail3.add(point3);
                postInvalidate();
            }
        });
        rightAnimator.setDuration(duration);

        // Only this animator reports start and end, so isAnimating and the BezierPathListener
        // callback follow it; all four start together with the same duration.
        rightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if( listener!=null)
                {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel clears isAnimating but does not notify the listener.
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // build animation left. start point/end point => center / bottom_right-inset x,y
        PathBuilder pathLeft = new PathBuilder();

        // Bottom-right quarter, from the center to (viewWidth - insetX, viewHeight - insetY/2).
        Rect recLeft = new Rect(viewWidth / 2, viewHeight / 2, viewWidth - insetX, viewHeight - insetY / 2);
        start = new PointF(recLeft.left, recLeft.top);
        end = new PointF(recLeft.right, recLeft.bottom);
        control1 = new PointF(start.x + (end.x - start.x) * 0.40f, start.y - (start.y - end.y) * 0.22f);
        control2 = new PointF(start.x + (end.x - start.x) * 0.20f, end.y);

        pathLeft.moveTo(start.x, start.y);
        point4.x = start.x;
        point4.y = start.y;
        pathLeft.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
        leftAnimator = ValueAnimator.ofObject(new PathEvaluator(), pathLeft.getSegments().toArray());

        leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                point4 = (PathSegment) animation.getAnimatedValue();
                trail4.add(point4);
                postInvalidate();
            }
        });
        leftAnimator.setDuration(duration);

        animatorSet = new AnimatorSet();

        // playTogether starts all four at once, and setDuration on the set gives each child the
        // same 1500 ms.
        animatorSet.playTogether(downAnimator, upAnimator, rightAnimator, leftAnimator);
        animatorSet.setDuration(duration);


    }

    public void startAnimation() {
        // buildAnimations must have run first, since it creates animatorSet.
        if (!isAnimating) {
            animatorSet.start();
        }
    }

    public interface BezierPathListener {
        void onAnimationEnd();
    }

    private BezierPathListener listener;

    public void setListener(BezierPathListener listener) {
        this.listener = listener;
    }

    private Rect clipRect1 = new Rect( 0,0,0,0);
    private Rect clipRect2 = new Rect( 0,0,0,0);
    private Rect clipRect3 = new Rect( 0,0,0,0);
    private Rect clipRect4 = new Rect( 0,0,0,0);


    @Override
    public void onDraw(Canvas canvas) {

        // Progress is taken from the first rectangle's x: 0 at the center and 1 at insetX. With
        // viewWidth 1080 and insetX 135, point1.x = 337.5 gives (540 - 337.5) / (540 - 135) = 0.5.
        float extraScale = ((float)viewWidth/2.0f - point1.x)/((float)viewWidth/2.0f - insetX);
        // All four rectangles take their size from this one scale, reaching insetX wide and insetY
        // tall at scale 1. At scale 0.5 in that example, they measure 67 by 33 pixels.
        int hitRect1 = (int)(insetX*extraScale);
        int hitRect1y = (int)(insetY*extraScale);
        // The first rectangle ends at its head's x, extends to the left of it, and is centered
        // vertically on the head.
        clipRect1.left = ((int) point1.x) - hitRect1;
        clipRect1.top = ((int) point1.y) - hitRect1y/2;
        clipRect1.right = ((int) point1.x);
        clipRect1.bottom = ((int) point1.y) + hitRect1y/2;
        canvas.drawRect(clipRect1, fillPaint1);

        // The star icon is drawn only above a scale of 1.7. It is resized to a square 80% of the
        // rectangle's height and centered inside the first rectangle.
        if( extraScale > 1.7) {
            int iconScalePx = (int) (hitRect1y * 0.8);
            int w = icon.getWidth();
            int h = icon.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float) (iconScalePx) / w,
                    (float) iconScalePx / h);
            Bitmap scaleIcon = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, false);
            Paint p = new Paint();
            canvas.drawBitmap(scaleIcon , clipRect1.left  + (hitRect1-iconScalePx)/2, clipRect1.top +  (hitRect1y-iconScalePx)/2, p);
        }

        // The second rectangle also extends left of its head, while the third and fourth extend
        // right, matching the side each curve ends on.
        clipRect2.left = ((int) point2.x) - hitRect1;
        clipRect2.top = ((int) point2.y) - hitRect1y/2;
        clipRect2.right = ((int) point2.x) ;
        clipRect2.bottom = ((int) point2.y) + hitRect1y/2;
        canvas.drawRect(clipRect2, fillPaint2);



        clipRect3.left = ((int) point3.x);
        clipRect3.top = ((int) point3.y) - hitRect1y/2;
        clipRect3.right = ((int) point3.x) + hitRect1;
        clipRect3.bottom = ((int) point3.y) + hitRect1y/2;
        canvas.drawRect(clipRect3, fillPaint3);

        clipRect4.left = ((int) point4.x);
        clipRect4.top = ((int) point4.y) - hitRect1y/2;
        clipRect4.right = ((int) point4.x) + hitRect1;
        clipRect4.bottom = ((int) point4.y) + hitRect1y/2;
        canvas.drawRect(clipRect4, fillPaint4);

        // stroke
        float strokeWidth = AppUiUtils.dpToPx(strokeWidthDp* extraScale + 0.5f);
        // A polyline needs at least two recorded points, and all four trails use the same width.
        if (trail1.size() > 1) {
            Path path1 = new Path();
            path1.moveTo(trail1.get(0).x, trail1.get(0).y);
            for (int i = 1; i < trail1.size(); i++) {
                path1.lineTo(trail1.get(i).x, trail1.get(i).y);
            }
            strokePaint1.setStrokeWidth( strokeWidth);
            canvas.drawPath(path1, strokePaint1);

        }
        if (trail2.size() > 1) {
            Path path1 = new Path();
            path1.moveTo(trail2.get(0).x, trail2.get(0).y);
            for (int i = 1; i < trail2.size(); i++) {
                path1.lineTo(trail2.get(i).x, trail2.get(i).y);
            }
            strokePaint2.setStrokeWidth( strokeWidth);
            canvas.drawPath(path1, strokePaint2);
        }

        if (trail3.size() > 1) {
            Path path1 = new Path();
            path1.moveTo(trail3.get(0).x, trail3.get(0).y);
            for (int i = 1; i < trail3.size(); i++) {
                path1.lineTo(trail3.get(i).x, trail3.get(i).y);
            }
            strokePaint3.setStrokeWidth( strokeWidth);
            canvas.drawPath(path1, strokePaint3);
        }
        if (trail4.size() > 1) {
            Path path1 = new Path();
            path1.moveTo(trail4.get(0).x, trail4.get(0).y);
            for (int i = 1; i < trail4.size(); i++) {
                path1.lineTo(trail4.get(i).x, trail4.get(i).y);
            }
            strokePaint4.setStrokeWidth( strokeWidth);
            canvas.drawPath(path1, strokePaint4);

        }


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is read again on each measure, but the curves keep the size seen when they were
        // first built.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Building waits for a positive width because every curve's end points come from viewWidth
        // and viewHeight.
        if( viewWidth>0 && !isStarted) {
            isStarted = true;
            buildAnimations();
            startAnimation();
        }
    }

}
