/*
 * A selection frame for a node whose right edge can be dragged to change the width. A child
 * SelectionDrawView strokes the rectangle from rect's width and height with a thin rounded border,
 * plus a thicker accent over the middle third of the right edge. A touch that goes down within 10
 * dp either side of that edge starts a resize, moves set rect's width from the horizontal drag,
 * and on release the delegate receives rect's size if the finger moved more than 2 px. setRect and
 * the drawing read the same rect field, so a new rect is both drawn and resized by later drags.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindNodeSelectedViewResizeDelegate;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class MindNodeSelectedView extends FrameLayout {
    /**
     * Stroke widths in pixels: 1 dp for the border, 3 dp for the accent.
     */
    final int borderWidth = AppUiUtils.dpToPx(1.0F);
    final int accentWidth = AppUiUtils.dpToPx(3.0F);
    private CGRect rect;
    final MindNodeSelectedViewResizeDelegate resizeDelegate;

    Paint borderPaint = new Paint();
    Paint accentPaint = new Paint();
    private MindNodeSelectedView.SelectionDrawView drawView;

    /**
     * Drag state: the down point and the size at that moment; resizing holds from a down inside
     * the handle band until the next up.
     */
    private CGPoint touchOrigin = new CGPoint(0, 0);
    private CGRect startRect = new CGRect(0, 0, 0, 0);
    private boolean resizing = false;


    public MindNodeSelectedView(Context context, CGRect rect, MindNodeSelectedViewResizeDelegate delegate) {
        super(context);
        setBackgroundColor(ThemeColors.neutralColor);

        this.rect = rect;
        this.resizeDelegate = delegate;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setPathEffect(new CornerPathEffect(AppUiUtils.dpToPx(3.0F)));// 拐点圆角
        borderPaint.setAntiAlias(true);
        // Both paints share the RGB 0xff3300; the border's alpha is 0x88 and the accent's 0xff, so
        // the border is translucent.
        borderPaint.setColor(0x88ff3300);

        // accent
        accentPaint.setStyle(Paint.Style.STROKE);
        accentPaint.setStrokeCap(Paint.Cap.ROUND);
        accentPaint.setStrokeWidth(this.accentWidth);
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(0xffff3300);

        addDrawView();

        // Unclipped children let strokes along the edges draw past the child's bounds, and being
        // clickable makes super.onTouchEvent consume the events the resize path passes to it.
        this.setClipChildren(false);
        this.setClickable(true);
    }


    class SelectionDrawView extends View {
        SelectionDrawView(Context context){
            super(context);
        }

        /**
         * The border goes clockwise from (0,0) through (w,0), (w,h), (0,h) back to the start; the
         * accent runs down the right edge from h/3 to 2h/3, e.g. h 90 gives 30 to 60.
         */
        private void drawSelectionFrame (Canvas canvas){
            CGPath path = new CGPath();
            path.moveTo(new CGPoint(0, 0));
            path.lineTo(new CGPoint(getRect(MindNodeSelectedView.this).width(), 0));
            path.lineTo(new CGPoint(getRect(MindNodeSelectedView.this).width(), getRect(MindNodeSelectedView.this).height()));
            path.lineTo(new CGPoint(0, getRect(MindNodeSelectedView.this).height()));
            path.lineTo(new CGPoint(0, 0));
            canvas.drawPath(path, borderPaint);

            CGPath path2 = new CGPath();
            path2.moveTo(new CGPoint(getRect(MindNodeSelectedView.this).width(), getRect(MindNodeSelectedView.this).height()/3));
            path2.lineTo(new CGPoint(getRect(MindNodeSelectedView.this).width(), getRect(MindNodeSelectedView.this).height()/3*2));
            canvas.drawPath(path2, accentPaint);
        }

        @Override
        protected void onDraw(Canvas canvas){
            drawSelectionFrame(canvas);
        }
    }

    private void addDrawView(){
        drawView = new SelectionDrawView(getContext());
        this.addView(drawView);
        drawView.invalidate();
    }

    @Override
    public boolean onTouchEvent (MotionEvent event){
        try {

            // Coordinates are read from a copy of the event, recycled after the switch.
            MotionEvent copy = MotionEvent.obtain(event);
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Handle band: from 10 dp left to 10 dp right of the right edge, full height;
                    // e.g. width 200 with 10 dp = 30 px gives x 170 to 230.
                    int expand = AppUiUtils.dpToPx(10.0F);
                    Rect insets = new Rect(
                            ((int) rect.width() - expand),
                            ((int) 0),
                            ((int) rect.width() + expand),
                            ((int) rect.height()));
                    this.touchOrigin = new CGPoint (copy.getX(), copy.getY());
                    // Only width and height are captured; startRect's origin stays at 0,0.
                    this.startRect.width(rect.width());
                    this.startRect.height(rect.height());

                    if (TimeUtils.rectContainsPoint(insets, this.touchOrigin)) {
                        this.resizing = true;
                    } else {
                        // A down outside the band resets touchOrigin and does not start a resize.
                        this.touchOrigin = new CGPoint(0, 0);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                // A second finger lifting also ends the resize.
                case MotionEvent.ACTION_POINTER_UP: {
                    if (!this.resizing) break;
                    this.resizing = false;

                    // The delegate is told only when the finger ended more than 2 px horizontally
                    // from the down point.
                    if (this.resizeDelegate != null && Math.abs(this.touchOrigin.x - copy.getX()) > 2.0f) {
                        this.resizeDelegate.onNodeSelectedViewResize(this.rect.size);
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (!this.resizing) break;

                    // dx is positive when dragging left, so the width shrinks; e.g. start 200,
                    // down at x 200, move to 230 gives dx -30 and width 230. No minimum is
                    // applied.
                    int dx = (int) (this.touchOrigin.x - copy.getX());
                    rect.width(this.startRect.width() - dx);
                    drawView.invalidate();
                }
                break;
            }
            copy.recycle();
        } catch (Exception e){
            LogUtils.e(e);
        }


        // Returns false, refusing the rest of the gesture, unless a resize is under way; an up
        // clears resizing first, so the up itself returns false.
        if (this.resizing == false) return false;
        return super.onTouchEvent(event);
    }


    public void setRect(CGRect rect){
        this.rect = rect;
        drawView.invalidate();
    }

    /**
     * Static accessor through which SelectionDrawView reads the outer rect.
     */
    static CGRect getRect(MindNodeSelectedView selectedView) {
        return selectedView.rect;
    }
}
