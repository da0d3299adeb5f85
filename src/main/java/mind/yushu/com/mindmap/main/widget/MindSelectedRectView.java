/*
 * Draws a selection box for the mind map and answers which part of it a touch point falls on. The
 * box is a filled rectangle with a 1px border, inset by handleSize inside the view, with optional
 * L-shaped corner brackets. Its colours are picked once, from the map background colour, at
 * construction. Hit tests combine selectedRect's absolute edges with handleSize and cornerLength.
 * Because onDraw recomputes cornerLength, any hit result before the first draw uses its 50dp
 * starting value.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class MindSelectedRectView extends View {
    /**
     * 选框内缩距离 默认10dp
     */
    public int handleSize = AppUiUtils.dpToPx(10);
    /**
     * Arm length of the corner brackets and of the corner hit boxes; onDraw overwrites it with
     * min(20dp, shorter side / 8).
     */
    private int cornerLength = AppUiUtils.dpToPx(50);

    Paint strokePaint = new Paint();
    Paint fillPaint = new Paint();
    Paint borderPaint = new Paint();

    private boolean showCorners = false;//是否显示拐点

    /**
     * Stored by reference, not copied, so changes the caller makes to this Rect show up in hit
     * tests and in later draws.
     */
    private Rect selectedRect = new Rect();

    public MindSelectedRectView(Context context, Rect selectedRect, int handleSize) {
        super(context);
        this.selectedRect = selectedRect;
        this.handleSize = handleSize;
        initPaints();
    }

    private void initPaints() {
        setBackgroundColor(ThemeColors.panelBackground);
        // Colours depend on the static map background at construction; since only the constructor
        // calls initPaints, a later theme change does not alter them.
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            strokePaint.setColor(ThemeColors.withAlpha(ThemeColors.baseColor,0.8));//描边颜色
            fillPaint.setColor(ThemeColors.withAlpha(ThemeColors.baseColor,0.1));
            borderPaint.setColor(ThemeColors.resolveColor(ThemeColors.baseColor));//边框色
        } else {
            strokePaint.setColor(ThemeColors.withAlpha(ThemeColors.accentColor,0.8));//描边颜色
            fillPaint.setColor(ThemeColors.withAlpha(ThemeColors.accentColor,0.1));
            borderPaint.setColor(ThemeColors.withAlpha(ThemeColors.accentColor,0.5));//边框色
        }
         
        // The 3dp round-capped stroke is for the corner brackets, the fill at 10% alpha is for the
        // body, and the 1px stroke outlines it.
        strokePaint.setStrokeWidth(AppUiUtils.dpToPx(3));//描边宽度
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(0);//边框宽度
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1);//边框宽度
        borderPaint.setStyle(Paint.Style.STROKE);//设置空心
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setAntiAlias(true);
    }

    /**
     * Each corner test passes if the point lies in either of two boxes along the corner's arms.
     * One box is 2 * handleSize wide and 2 * handleSize + cornerLength tall, and the other is the
     * same size turned sideways; with handleSize 20 and cornerLength 30, each box is 40 by 70.
     */
    public boolean hitBottomLeft(int x, int y) {
        return TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.left,
                selectedRect.bottom - handleSize - cornerLength,
                handleSize * 2,
                handleSize * 2 + cornerLength
        ), CGPoint.init(x, y)) || TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.left,
                selectedRect.bottom - handleSize * 2,
                handleSize * 2 + cornerLength,
                handleSize * 2
        ), CGPoint.init(x, y));
    }

    /**
     * Unlike the other corners, the horizontal box here starts handleSize above and to the left of
     * the rect's top-left corner.
     */
    public boolean hitTopLeft(int x, int y) {
        return TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.left,
                selectedRect.top,
                handleSize * 2,
                handleSize * 2 + cornerLength
        ), CGPoint.init(x, y))
                || TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.left - handleSize,
                selectedRect.top - handleSize,
                handleSize * 2 + cornerLength,
                handleSize * 2
        ), CGPoint.init(x, y));
    }

    /**
     * Plain containment in selectedRect, so it also returns true for points in the parts of the
     * corner boxes that lie inside the rect.
     */
    public boolean hitInside(int x, int y) {
        return TimeUtils.rectContainsPoint(selectedRect, CGPoint.init(x, y));
    }

    public boolean hitBottomRight(int x, int y) {
        return TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.right - handleSize - cornerLength,
                selectedRect.bottom - handleSize * 2,
                handleSize * 2 + cornerLength,
                handleSize * 2
        ), CGPoint.init(x, y))
                || TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.right - handleSize * 2,
                selectedRect.bottom - handleSize - cornerLength,
                handleSize * 2,
                handleSize * 2 + cornerLength
        ), CGPoint.init(x, y));
    }

    public boolean hitTopRight(int x, int y) {
        return TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.right - handleSize - cornerLength,
                selectedRect.top,
                handleSize * 2 + cornerLength,
                handleSize * 2
        ), CGPoint.init(x, y))
                || TimeUtils.cgRectContainsPoint(new CGRect(
                selectedRect.right - handleSize * 2,
                selectedRect.top,
                handleSize * 2,
                handleSize * 2 + cornerLength
        ), CGPoint.init(x, y));
    }

    public void setSelectedRect(Rect r) {
        this.selectedRect = r;
        // invalidate schedules onDraw, so the box is redrawn at the new size and cornerLength is
        // recomputed.
        invalidate();
    }

    public Rect getSelectedRect() {
        return selectedRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //计算拐角
        cornerLength = Math.min(AppUiUtils.dpToPx(20),
                Math.min(selectedRect.width(), selectedRect.height()) / 8);

        // With the cornerLength just computed (for example, a 400x240px rect at 2x density gives
        // min(40, 240 / 8) = 30), the body path is laid out in the view's own coordinates, using
        // only selectedRect's width and height. A 400px-wide rect with handleSize 20 spans x from
        // 20 to 380.
        CGPath bodyPath = new CGPath();
        bodyPath.moveTo(handleSize, handleSize);
        bodyPath.lineTo(selectedRect.width() - handleSize, handleSize);
        bodyPath.lineTo(selectedRect.width() - handleSize, selectedRect.height() - handleSize);
        bodyPath.lineTo(handleSize, selectedRect.height() - handleSize);
        bodyPath.lineTo(handleSize, handleSize);

        canvas.drawPath(bodyPath, fillPaint);//画填充
        canvas.drawPath(bodyPath, borderPaint);//画边框

        // Brackets are drawn only when showCorners is true; each is an L of two cornerLength arms
        // meeting at one inset corner of the body path.
        if (showCorners) {//画四个拐角
            CGPath topLeftPath = new CGPath();
            topLeftPath.moveTo(handleSize, handleSize + cornerLength);
            topLeftPath.lineTo(handleSize, handleSize);
            topLeftPath.lineTo(handleSize + cornerLength, handleSize);

            CGPath topRightPath = new CGPath();
            topRightPath.moveTo(selectedRect.width() - handleSize, handleSize + cornerLength);
            topRightPath.lineTo(selectedRect.width() - handleSize, handleSize);
            topRightPath.lineTo(selectedRect.width() - handleSize - cornerLength, handleSize);

            CGPath bottomRightPath = new CGPath();
            bottomRightPath.moveTo(selectedRect.width() - handleSize - cornerLength, selectedRect.height() - handleSize);
            bottomRightPath.lineTo(selectedRect.width() - handleSize, selectedRect.height() - handleSize);
            bottomRightPath.lineTo(selectedRect.width() - handleSize, selectedRect.height() - handleSize - cornerLength);

            CGPath bottomLeftPath = new CGPath();
            bottomLeftPath.moveTo(handleSize, selectedRect.height() - handleSize - cornerLength);
            bottomLeftPath.lineTo(handleSize, selectedRect.height() - handleSize);
            bottomLeftPath.lineTo(handleSize + cornerLength, selectedRect.height() - handleSize);

            canvas.drawPath(topLeftPath, strokePaint);
            canvas.drawPath(topRightPath, strokePaint);
            canvas.drawPath(bottomRightPath, strokePaint);
            canvas.drawPath(bottomLeftPath, strokePaint);
        }
    }
}
