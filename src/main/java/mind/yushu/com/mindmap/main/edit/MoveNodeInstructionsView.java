/*
 * Overlay that draws the drop hint while a node is dragged: a line from a start point to an end
 * point, plus a filled rectangle with rounded corners. NodeDragHelper supplies the geometry
 * through setInstructions, which stores it and invalidates the view so onDraw repaints. The colors
 * depend on whether the mind map background is dark.
 */
package mind.yushu.com.mindmap.main.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MoveNodeInstructionsView extends View {

    private final Paint linePaint;
    private final Paint rectPaint;
    private CGPoint startPoint;
    private CGPoint endPoint;
    private CGRect rect;

    public MoveNodeInstructionsView(Context context) {
        super(context);
        // Empty points and rect give onDraw values to use before setInstructions is first called.
        startPoint = CGPoint.init();
        endPoint = CGPoint.init();
        rect = CGRect.init();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(AppUiUtils.dpToPx(2));
        linePaint.setAntiAlias(true);

        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setStrokeCap(Paint.Cap.ROUND);
        rectPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
        rectPaint.setAntiAlias(true);
        // CornerPathEffect rounds each joint of the rectangle path with a 2dp radius.
        rectPaint.setPathEffect(new CornerPathEffect(AppUiUtils.dpToPx(2)));
    }

    public void setInstructions(CGPoint startPoint, CGPoint endPoint, CGRect rect) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.rect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The color is chosen on every draw, so it follows changes to the static
        // mindBackgroundColor; both paints get the theme highlight at 0.8 alpha.
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            int primaryColor = ThemeColors.highlightColorOnDark;
            linePaint.setColor(ThemeColors.withAlpha(primaryColor, .8));
            rectPaint.setColor(ThemeColors.withAlpha(primaryColor, .8));
        } else {
            int primaryColor = ThemeColors.highlightColorOnLight;
            linePaint.setColor(ThemeColors.withAlpha(primaryColor, .8));
            rectPaint.setColor(ThemeColors.withAlpha(primaryColor, .8));
        }
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(endPoint.x, endPoint.y);
        canvas.drawPath(path, linePaint);

        Path path2 = new Path();
        // Starting and ending at the midpoint of the top edge makes each of the four corners a
        // joint between two segments, so CornerPathEffect rounds all of them.
        path2.moveTo(rect.x + rect.width() / 2, rect.y);
        path2.lineTo(rect.x + rect.width(), rect.y);
        path2.lineTo(rect.x + rect.width(), rect.y + rect.height());
        path2.lineTo(rect.x, rect.y + rect.height());
        path2.lineTo(rect.x, rect.y);
        path2.lineTo(rect.x + rect.width() / 2, rect.y);
        canvas.drawPath(path2, rectPaint);
    }
}
