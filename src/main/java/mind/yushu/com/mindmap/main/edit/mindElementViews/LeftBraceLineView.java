/*
 * Draws a brace-shaped connector for a line element, facing the direction given by the element's
 * orientation. onDraw calls drawBrace. drawBrace sets the corner offset from the element's width
 * or height, rebuilds the stroke paint and splits the line at a midpoint. drawStartBrace then
 * draws the first half as a three-segment path and drawEndBrace the second. The offset and paint
 * fields are written by drawBrace and read by both half-drawing methods, so those must run after
 * drawBrace has set them.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Point;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class LeftBraceLineView extends BaseElementView {

    public LeftBraceLineView(Context context,
                         MindElementData d){
        super(context,d);
        // The view fills its bounds with the theme background before the brace is stroked.
        setBackgroundColor(ThemeColors.viewBackgroundColor);
    }
    /**
     * Replaced on every drawBrace call; both halves stroke with the paint drawBrace last built.
     */
    Paint paint = new Paint();

    /**
     * Starts at 4 dp and is overwritten by drawBrace from the element size; for example, a RIGHT
     * brace of width 40 gets 20.
     */
    int offset = AppUiUtils.dpToPx(4);

    //根据连接线的方向 动态绘制 左括号 的开始部分
    private void drawStartBrace(Canvas canvas, Point start,Point end)
    {
        LineElementContent ctx = data.lineContent;
        CGPath path = new CGPath();

        // For RIGHT the path steps offset right, runs to end's y, then goes to end.x + 2*offset;
        // start (0,0), end (0,50) and offset 10 give (0,0), (10,0), (10,50), (20,50).
        if(ctx.orientation == LineOrientation.RIGHT)
        {
            path.moveTo(start);
            path.lineTo(start.x + offset,start.y);
            path.lineTo(start.x + offset,end.y);
            path.lineTo(end.x + 2 * offset,end.y);
        }
        else if (ctx.orientation == LineOrientation.LEFT)
        {
            path.moveTo(start.x + 2 * offset,start.y);
            path.lineTo(start.x + offset,start.y);
            path.lineTo(start.x + offset,end.y);
            path.lineTo(end);

        }
        else if (ctx.orientation == LineOrientation.BOTTOM)
        {
            path.moveTo(start);
            path.lineTo(start.x,start.y + offset);
            path.lineTo(end.x,start.y + offset);
            path.lineTo(end.x,start.y + 2 * offset);
        }
        else if (ctx.orientation == LineOrientation.TOP)
        {
            path.moveTo(start);
            path.lineTo(start.x,start.y - offset);
            path.lineTo(end.x,start.y - offset);
            path.lineTo(end.x,start.y - 2 * offset);
        }
        canvas.drawPath(path,paint);
    }
    //根据连接线的方向 动态绘制 左括号 的结束部分
    private void drawEndBrace(Canvas canvas, Point start,Point end)
    {
        LineElementContent ctx = data.lineContent;
        CGPath path = new CGPath();

        // For RIGHT, LEFT and BOTTOM each path begins where the matching branch of drawStartBrace
        // ended, so the two halves join at the midpoint.
        if(ctx.orientation == LineOrientation.RIGHT)
        {
            path.moveTo(start.x + 2*offset,start.y);
            path.lineTo(start.x + offset,start.y);
            path.lineTo(start.x + offset,end.y);
            path.lineTo(end);
        }
        else if (ctx.orientation == LineOrientation.LEFT)
        {
            path.moveTo(start);
            path.lineTo(start.x + offset,start.y);
            path.lineTo(start.x + offset,end.y);
            path.lineTo(end.x + 2*offset,end.y);

        }
        else if (ctx.orientation == LineOrientation.BOTTOM)
        {
            path.moveTo(start.x,start.y + 2 * offset);
            path.lineTo(start.x,start.y + offset);
            path.lineTo(end.x,start.y + offset);
            path.lineTo(end);
        }
        else if (ctx.orientation == LineOrientation.TOP)
        {
            path.moveTo(start.x,start.y - 2 * offset);
            path.lineTo(start.x,start.y - offset);
            path.lineTo(end.x,start.y - offset);
            path.lineTo(end);
        }
        canvas.drawPath(path,paint);
    }

    //绘制左括号
    public void drawBrace(Canvas canvas)
    {
        // Nothing is drawn without line content.
        if(data == null || data.lineContent == null)return;

        LineElementContent element = data.lineContent;
        if(element.orientation == LineOrientation.RIGHT)
        {
             offset = (int)(data.width / 2);
        }
        else if (element.orientation == LineOrientation.LEFT)
        {
             offset = (int)( data.width / 2);
        }
        else if (element.orientation == LineOrientation.BOTTOM || element.orientation == LineOrientation.TOP)
        {
            offset = (int)( data.height / 2);
        }


        paint  = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AppUiUtils.dpToPx(element.lineWidth));
        // The corner radius equals offset, which rounds each right-angle turn of the path into the
        // brace's curves.
        paint.setPathEffect(new CornerPathEffect(offset));
        paint.setAntiAlias(true);
        paint.setColor(ThemeColors.resolveColor(element.color));


        if(element.orientation == LineOrientation.RIGHT)
        {
            // Adding the coordinates as long values avoids overflow of the sum, and the result is
            // the midpoint, for example 5 and 7 give 6.
            int cy = (int)(((long)element.startPointY + element.endPointY) / 2);
            CGPoint mid = CGPoint.init(element.startPointX, cy);
            drawStartBrace(canvas,element.startPoint(),mid);
            drawEndBrace(canvas,mid,element.endPoint());
        }
        else if (element.orientation == LineOrientation.LEFT)
        {
            int cy = (int)(((long)element.startPointY + element.endPointY) / 2);
            CGPoint mid = CGPoint.init(element.startPointX, cy);
            drawStartBrace(canvas,element.startPoint(),mid);
            drawEndBrace(canvas,mid,element.endPoint());
        }
        else if (element.orientation == LineOrientation.BOTTOM)
        {
            int cx = (int)(((long)element.startPointX + element.endPointX) / 2);
            CGPoint mid = CGPoint.init(cx, element.startPointY);
            drawStartBrace(canvas,element.startPoint(),mid);
            drawEndBrace(canvas,mid,element.endPoint());
        }
        else if (element.orientation == LineOrientation.TOP)
        {
            int cx = (int)(((long)element.startPointX + element.endPointX) / 2);
            // TOP takes the midpoint's y from the end point, while BOTTOM takes it from the start
            // point.
            CGPoint mid = CGPoint.init(cx,element.endPointY);
            drawStartBrace(canvas,element.startPoint(),mid);
            drawEndBrace(canvas,mid,element.endPoint());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The whole brace is redrawn from the element data on every draw pass.
        drawBrace(canvas);
    }
}
