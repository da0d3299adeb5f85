/*
 * Draws four dashed guide lines around an element being dragged. Two horizontal lines sit at dragY
 * and dragY plus the element height, and two vertical lines at dragX and dragX plus its width.
 * setData must run before the first draw, because onDraw reads the element's size.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class MindViewDragLineView  extends View {

    private MindElementData element;
    private Paint paint = new Paint();

    private float dragX = 0, dragY = 0;

    public MindViewDragLineView(Context context) {
        super(context);
        // Dashes and gaps are each 4dp long.
        paint.setPathEffect(new DashPathEffect(new float[]{AppUiUtils.dpToPx(2) + AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2) + AppUiUtils.dpToPx(2)}, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AppUiUtils.dpToPx(1));

        paint.setAntiAlias(true);
    }

    /**
     * Sets the element's corner, from which its width and height are added, and requests a redraw.
     */
    public void setDragPosition(float x, float y) {
        this.dragX = x;
        this.dragY = y;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();

        // Lines are light on a dark background and line-coloured otherwise, re-checked on every
        // draw.
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            paint.setColor(ThemeColors.resolveColor(ThemeColors.lightColor));
        } else {
            paint.setColor(ThemeColors.resolveColor(ThemeColors.lineColor));
        }

        path.moveTo(0, dragY);
        // Each line runs to a fixed 50000 px so it spans the whole view.
        path.lineTo(50000, dragY);

        path.moveTo(0, dragY + element.height);
        path.lineTo(50000, dragY + element.height);

        path.moveTo(this.dragX, 0);
        path.lineTo(this.dragX, 50000);

        path.moveTo(this.dragX + element.width, 0);
        path.lineTo(this.dragX + element.width, 50000);

        canvas.drawPath(path, paint);
    }

    public void setData(MindElementData data) {
        this.element = data;
    }
}
