/*
 * Draws an arrow-shaped resize handle that points toward one edge, using only the width and height
 * of a stored rectangle as its drawing size from the canvas origin. A caller sets the rectangle
 * and edge through setBoundsAndEdge, which triggers a redraw. onDraw then picks the fill and
 * grip-line colours from the activity's current dark-colour flag and dispatches to one of four
 * draw methods. Each draw method fills the arrow with a rounded-corner path effect, fills a plain
 * rectangle over the base to square it off, then strokes two short parallel grip lines across the
 * arrow.
 */
package mind.yushu.com.mindmap.main.edit.tools.resetview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;

/**
 * Drag handle drawn on one edge of a resizable area.
 */
public class DragView extends View {

    /**
     * Only width() and height() are read; left and top are ignored, so the handle is always drawn
     * from the view's own origin. setBoundsAndEdge stores the caller's Rect reference, so later
     * changes to that Rect show on the next redraw.
     */
    public Rect bounds;
    private ResizeEdge edge;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Corner radius in pixels, used both to round the arrow and as the thickness or inset of the
     * square base strip.
     */
    private int cornerRadius;

    public DragView(Context context) {
        super(context);
        bounds = new Rect(0,0,0,0);
        edge = ResizeEdge.TOP;
        fillPaint = new Paint();
        strokePaint = new Paint();
        cornerRadius = AppUiUtils.dpToPx(2.0F);
        // Initial fill colour only; onDraw resets both paint colours on each draw, and strokePaint
        // gets no colour until then.
        if(ThemeColors.isDarkColor(EditMindmapActivity.darkColor)){
            fillPaint.setColor(ThemeColors.primaryColor);
        }else{
            fillPaint.setColor(ThemeColors.lightFillColor);
        }
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(AppUiUtils.dpToPx(1.0F));
    }

    private void drawBottomIndicator(Canvas canvas) {
        // Restored on each call because the previous draw ends with the effect cleared to null.
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius)); // 设置矩形的圆角效果
        Path path = new CGPath();
        // Pentagon with a flat top edge, sides running down to one third of the height, and a tip
        // at the bottom centre. Integer division truncates, so a height of 31 ends the sides at y
        // = 10.
        path.moveTo(bounds.width() / 2, 0);
        path.lineTo(bounds.width(), 0);
        path.lineTo(bounds.width(), bounds.height() / 3);
        path.lineTo(bounds.width() / 2, bounds.height());
        path.lineTo(0, bounds.height() / 3);
        path.lineTo(0, 0);
        path.lineTo(bounds.width() / 2, 0);
        canvas.drawPath(path, fillPaint);
        path.reset();
        // Strip cornerRadius tall across the full top, drawn without the corner effect, so the
        // base corners stay square while the tip stays rounded.
        path.moveTo(0, 0);
        path.lineTo(0, cornerRadius);
        path.lineTo(bounds.width(), cornerRadius);
        path.lineTo(bounds.width(), 0);
        path.lineTo(0, 0);
        fillPaint.setPathEffect(null); // 清除矩形的圆角效果
        canvas.drawPath(path, fillPaint);

        path.reset();
        int lineWidth = AppUiUtils.dpToPx(20.0F);
        int space = AppUiUtils.dpToPx(1.0F);
        // Caps the grip lines at half the width. For example, if dpToPx(20) is 40 and the width is
        // 60, lineWidth becomes 30 and the lines run from x = 15 to x = 45.
        if (lineWidth > bounds.width() / 2) lineWidth = bounds.width() / 2;
        // Two horizontal lines, 2 * space apart, centred on the shoulder line at one third of the
        // height.
        path.moveTo((bounds.width() - lineWidth) / 2, bounds.height() / 3 - space);
        path.lineTo(bounds.width() / 2 + lineWidth / 2, bounds.height() / 3 - space);
        path.moveTo((bounds.width() - lineWidth) / 2, bounds.height() / 3 + space);
        path.lineTo(bounds.width() / 2 + lineWidth / 2, bounds.height() / 3 + space);
        canvas.drawPath(path, strokePaint);
    }

    private void drawLeftIndicator(Canvas canvas) {
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius)); // 设置矩形的圆角效果
        Path path = new CGPath();
        // Arrow pointing left, with a flat right side, shoulders at two thirds of the width and
        // the tip at the left middle. width / 3 * 2 divides first, so a width of 10 gives 6, not
        // 7.
        path.moveTo(bounds.width(), bounds.height() / 2);
        path.lineTo(bounds.width(), bounds.height());
        path.lineTo(bounds.width() / 3 * 2, bounds.height());
        path.lineTo(0, bounds.height() / 2);
        path.lineTo(bounds.width() / 3 * 2, 0);
        path.lineTo(bounds.width(), 0);
        path.lineTo(bounds.width(), bounds.height() / 2);
        canvas.drawPath(path, fillPaint);

        path.reset();
        // Covers from just past the shoulder line to the right side over the full height, squaring
        // the base corners that the corner effect rounded.
        path.moveTo(bounds.width(), bounds.height());
        path.lineTo(bounds.width() / 3 * 2 + cornerRadius, bounds.height());
        path.lineTo(bounds.width() / 3 * 2 + cornerRadius, 0);
        path.lineTo(bounds.width(), 0);
        path.lineTo(bounds.width(), bounds.height());
        fillPaint.setPathEffect(null); // 清除矩形的圆角效果
        canvas.drawPath(path, fillPaint);
        path.reset();
        int lineWidth = AppUiUtils.dpToPx(20.0F);
        int space = AppUiUtils.dpToPx(1.0F);
        // Grip lines here are vertical, so their length is capped by half the height instead of
        // the width.
        if (lineWidth > bounds.height() / 2) lineWidth = bounds.height() / 2;
        path.moveTo(bounds.width() / 3 * 2 - space, (bounds.height() - lineWidth) / 2);
        path.lineTo(bounds.width() / 3 * 2 - space, bounds.height() / 2 + lineWidth / 2);
        path.moveTo(bounds.width() / 3 * 2 + space, (bounds.height() - lineWidth) / 2);
        path.lineTo(bounds.width() / 3 * 2 + space, bounds.height() / 2 + lineWidth / 2);
        canvas.drawPath(path, strokePaint);
    }

    private void drawRightIndicator(Canvas canvas) {
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius)); // 设置矩形的圆角效果
        Path path = new CGPath();
        // Mirror of the left arrow, with the base on the left, shoulders at one third of the width
        // and the tip at the right middle.
        path.moveTo(0, bounds.height() / 2);
        path.lineTo(0, bounds.height());
        path.lineTo(bounds.width() / 3, bounds.height());
        path.lineTo(bounds.width(), bounds.height() / 2);
        path.lineTo(bounds.width() / 3, 0);
        path.lineTo(0, 0);
        path.lineTo(0, bounds.height() / 2);
        canvas.drawPath(path, fillPaint);

        path.reset();
        path.moveTo(0, bounds.height());
        // Square strip stops cornerRadius short of the shoulder line, leaving the shoulder
        // rounding visible.
        path.lineTo(bounds.width() / 3 - cornerRadius, bounds.height());
        path.lineTo(bounds.width() / 3 - cornerRadius, 0);
        path.lineTo(0, 0);
        path.lineTo(0, bounds.height());
        fillPaint.setPathEffect(null); // 清除矩形的圆角效果
        canvas.drawPath(path, fillPaint);
        path.reset();
        int lineWidth = AppUiUtils.dpToPx(20.0F);
        int space = AppUiUtils.dpToPx(1.0F);
        if (lineWidth > bounds.height() / 2) lineWidth = bounds.height() / 2;
        path.moveTo(bounds.width() / 3 - space, (bounds.height() - lineWidth) / 2);
        path.lineTo(bounds.width() / 3 - space, bounds.height() / 2 + lineWidth / 2);
        path.moveTo(bounds.width() / 3 + space, (bounds.height() - lineWidth) / 2);
        path.lineTo(bounds.width() / 3 + space, bounds.height() / 2 + lineWidth / 2);
        canvas.drawPath(path, strokePaint);
    }

    private void drawTopIndicator(Canvas canvas) {
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius)); // 设置矩形的圆角效果
        Path path = new CGPath();
        // Arrow pointing up, with the base along the bottom, shoulders at two thirds of the height
        // and the tip at the top centre.
        path.moveTo(bounds.width() / 2, bounds.height());
        path.lineTo(0, bounds.height());
        path.lineTo(0, bounds.height() / 3 * 2);
        path.lineTo(bounds.width() / 2, 0);
        path.lineTo(bounds.width(), bounds.height() / 3 * 2);
        path.lineTo(bounds.width(), bounds.height());
        path.lineTo(bounds.width() / 2, bounds.height());
        canvas.drawPath(path, fillPaint);

        path.reset();
        path.moveTo(0, bounds.height());
        // Strip cornerRadius tall along the bottom edge squares off the base corners.
        path.lineTo(0, bounds.height() - cornerRadius);
        path.lineTo(bounds.width(), bounds.height() - cornerRadius);
        path.lineTo(bounds.width(), bounds.height());
        path.lineTo(0, bounds.height());
        fillPaint.setPathEffect(null); // 清除矩形的圆角效果
        canvas.drawPath(path, fillPaint);
        path.reset();
        int lineWidth = AppUiUtils.dpToPx(20.0F);
        int space = AppUiUtils.dpToPx(1.0F);
        if (lineWidth > bounds.width() / 2) lineWidth = bounds.width() / 2;
        // Grip lines sit 2 * space apart around the shoulder line at two thirds of the height.
        path.moveTo((bounds.width() - lineWidth) / 2, bounds.height() / 3 * 2 - space);
        path.lineTo(bounds.width() / 2 + lineWidth / 2, bounds.height() / 3 * 2 - space);
        path.moveTo((bounds.width() - lineWidth) / 2, bounds.height() / 3 * 2 + space);
        path.lineTo(bounds.width() / 2 + lineWidth / 2, bounds.height() / 3 * 2 + space);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * edge must not be null, because onDraw switches on it and switching on a null enum throws
     * NullPointerException. invalidate schedules onDraw so the new shape appears.
     */
    public void setBoundsAndEdge(Rect bounds, ResizeEdge edge) {
        this.bounds = bounds;
        this.edge = edge;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colours are re-read on each draw so a change to EditMindmapActivity.darkColor shows on
        // the next redraw. In dark mode the fill takes the primary colour; otherwise the primary
        // colour goes to the grip lines.
        if(ThemeColors.isDarkColor(EditMindmapActivity.darkColor)){
            fillPaint.setColor(ThemeColors.primaryColor);
            strokePaint.setColor(ThemeColors.darkStrokeColor);
        }else{
            fillPaint.setColor(ThemeColors.lightFillColor);
            strokePaint.setColor(ThemeColors.primaryColor);
        }
        // An edge not matched by these cases draws nothing.
        switch (edge) {
            case LEFT:
                drawLeftIndicator(canvas);
                break;
            case TOP:
                drawTopIndicator(canvas);
                break;
            case RIGHT:
                drawRightIndicator(canvas);
                break;
            case BOTTOM:
                drawBottomIndicator(canvas);
                break;
        }
    }
}
