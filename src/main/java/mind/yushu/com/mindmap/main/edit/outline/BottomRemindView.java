/*
 * Shows a reminder box whose rectangular border traces itself in a stroke, then hides the view.
 * The constructor fixes the size, sets a faint background and builds the outline path;
 * startAnimation measures that path and runs a 2-second eased animator whose value, from 0 to 1,
 * sets how much of the border onDraw strokes. When the animator ends, a hide is posted for 2
 * seconds later. startAnimation must be called before the view first draws, because onDraw uses
 * the path objects it creates.
 */
package mind.yushu.com.mindmap.main.edit.outline;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Size;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.core.common.UiHandlers;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class BottomRemindView extends FrameLayout {
    Paint paint = new Paint();
    private final Size size;

    public BottomRemindView(@NonNull Context context, Size size) {
        super(context);
        this.size = size;
        this.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.LIGHT_COLOR, 0.2));
        initPaintAndPath();
    }

    private void scheduleDismiss() {
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUiUtils.hideView(BottomRemindView.this);
            }
        }, 2000);
    }

    private Path outlinePath;

    private void initPaintAndPath() {
        // 配置画笔样式
        paint.setStyle(Paint.Style.STROKE); // 描边样式
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AppUiUtils.dpToPx(3)); // 线条宽度
        paint.setAntiAlias(true); // 抗锯齿
        paint.setColor(ThemeColors.resolveColor(ThemeColors.REMIND_STROKE_COLOR));

        // 初始化矩形路径
        outlinePath = new Path();
        // Traces clockwise from the top-left corner back to it, so the drawn stroke grows around
        // the box; its length is 2 × (width + height).
        outlinePath.moveTo(0, 0);
        outlinePath.lineTo(size.getWidth(), 0);
        outlinePath.lineTo(size.getWidth(), size.getHeight());
        outlinePath.lineTo(0, size.getHeight());
        outlinePath.lineTo(0, 0);
    }

    // 启动动画
    public void startAnimation() {
        segmentPath = new Path();
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(outlinePath, false);
        pathLength = pathMeasure.getLength();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000); // 动画时长2秒
        animator.setRepeatCount(0); // 不重复
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            animationProgress = (float) animation.getAnimatedValue();
            invalidate(); // 触发重绘
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationFinished();
            }
            @Override  public void onAnimationCancel(Animator animation) {}
            @Override  public void onAnimationRepeat(Animator animation) {}
        });

        animator.start();
    }

    private float animationProgress;
    private PathMeasure pathMeasure;
    private Path segmentPath;
    private float pathLength = 0f;
    // 重写绘制方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 重置路径段
        segmentPath.reset();

        // 计算当前长度
        float length = pathLength * animationProgress;

        // 截取路径段
        pathMeasure.getSegment(0, length, segmentPath, true);

        // 绘制动态路径
        canvas.drawPath(segmentPath, paint);
    }
    /**
     * Runs only on a normal end; the cancel callback does nothing, so a cancelled animation does
     * not hide the view.
     */
    private void onAnimationFinished() {
        scheduleDismiss();
    }
}
