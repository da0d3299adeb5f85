/*
 * A text view drawn as a trapezoid, with one side slanted, that draws its own text and takes
 * touches only inside the shape. Attributes from XML set the text, the slant, the slanted side,
 * the selected state, the colour and the stroke width. Construction reads the attributes before
 * initPaints, because the paints depend on them. onLayout caches the size, and onDraw rebuilds the
 * path from it. hitTest reads that path when dispatchTouchEvent handles a down event.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import mind.yushu.com.R;

public class LadderTextView extends AppCompatTextView {

    private float strokeWidth = 2;
    private int padding = 0;
    private int baselineOffset = 0;


    /**
     * Horizontal inset of the slanted edge per pixel of height, e.g. 0.5 on a 40px-tall view moves
     * one bottom corner in by 20px.
     */
    private float slant = 1.0f;
    private boolean leftSide = true;
    /**
     * Selected draws a filled shape with white text. Unselected draws an outline with text in the
     * stroke colour.
     */
    private boolean selected = false;

    private int strokeColor = 0xFF000000;
    /**
     * This text is drawn by onDraw instead of TextView's own text, which initPaints sets to empty.
     */
    private String text;
    private Region region;

    private Paint textPaint;

    private Paint strokePaint;
    private Path path;
    /**
     * Cached in onLayout and 0 until the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    public LadderTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        readAttributes(context, attr);
        initPaints();
    }

    public LadderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Sums each character's width and rounds up, e.g. 10.2 + 8.5 = 18.7 gives 19. Null or empty
     * text gives 0.
     */
    private int measureText(Paint paint, String text) {
        float res = 0;

        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];

            paint.getTextWidths(text, widths);
            for (int i = 0; i < len; i++)
                res += widths[i];
        }
        return (int) Math.ceil(res);
    }

    private void initPaints() {
        region = new Region();
        strokePaint = new Paint();
        textPaint = new Paint();
        path = new Path();

        strokePaint.setAntiAlias(true);
        // The stroke colour, the style and the text colour are set once here and change later only
        // through setMSelected.
        strokePaint.setStrokeWidth(dpToPx(getContext(), strokeWidth));
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(selected ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(selected ? 0xffffffff : strokeColor);

        // Clearing TextView's text means super.onDraw draws no text under the one drawn by hand.
        setText("");

        // Half the stroke width in pixels, so the outline's outer edge stays inside the view, e.g.
        // 2dp at density 3 is 6px, which gives a padding of 3. Both values here are worked out
        // once, so later changes to the text size do not update them.
        padding = dpToPx(getContext(), strokeWidth) / 2;
        baselineOffset = (int) (this.getTextSize() / 2) + this.getBaseline() * 2;
    }

    private void readAttributes(Context context, AttributeSet attrSet) {
        // Runs after the field initialisers, so these defaults replace them when an attribute is
        // missing, e.g. slant becomes 0.5 instead of 1.0 and selected becomes true instead of
        // false.
        TypedArray arr = context.obtainStyledAttributes(attrSet, R.styleable.LadderTextView);
        text = arr.getString(R.styleable.LadderTextView_ladderText);
        slant = arr.getFloat(R.styleable.LadderTextView_ladderSlant, 0.5f);
        leftSide = arr.getBoolean(R.styleable.LadderTextView_ladderLeftSide, true);
        selected = arr.getBoolean(R.styleable.LadderTextView_ladderSelected, true);
        strokeColor = arr.getColor(R.styleable.LadderTextView_ladderStrokeColor, 0xff00ff00);
        strokeWidth = arr.getDimension(R.styleable.LadderTextView_ladderStrokeWidth, 1.0f);
        arr.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is tested. Returning false there leaves the gesture to other views,
        // so this view never receives the moves and the up.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!hitTest(ev)) {
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clips the path's region to the path's own bounds and checks the touch point against it.
     * Before the first draw the path is empty, so every touch misses.
     */
    public boolean hitTest(MotionEvent ev) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        region.setPath(path, new Region((int) bounds.left, (int) bounds.top,
        (int) bounds.right, (int) bounds.bottom));

        return region.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Reports this view's own flag, which only setMSelected and the attribute change, not View's
     * selected state.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base text view is drawn first, with empty text, and the shape and text are drawn
        // over it.
        super.onDraw(canvas);
        path.reset();
        // Left-side layout: the top edge runs the full width and the bottom-right corner moves
        // inwards, e.g. width 200, height 40 and slant 0.5 put it at x = 180.
        if (leftSide) {
            path.moveTo(0 + padding, 0 + padding);
            path.lineTo(viewWidth, 0 + padding);
            path.lineTo((int) (viewWidth - slant * viewHeight),
                    viewHeight - padding);
            path.lineTo(0 + padding, viewHeight - padding);
            path.close();
            this.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);


            canvas.drawPath(path, strokePaint);
            // The baseline sits at half the height plus the offset worked out in initPaints.
            canvas.drawText(text != null ? text : "", padding + this.getPaddingStart(),
                    (viewHeight / 2) + baselineOffset,
                    textPaint);
        }else {

            // Right-side layout mirrors the other one: the top-left corner moves in by slant times
            // height, and the right edge stays vertical.
            path.moveTo(0 + padding + slant * viewHeight, 0 + padding);
            path.lineTo(viewWidth - padding, 0 + padding);
            path.lineTo(viewWidth - padding, viewHeight - padding);
            path.lineTo(0, viewHeight - padding);
            path.close();
            this.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            canvas.drawPath(path, strokePaint);
            // The text is right-aligned by taking its width off the right edge, e.g. width 200,
            // padding 3, end padding 10 and text width 50 put it at x = 137.
            canvas.drawText(text != null ? text : "", getWidth() - padding - getPaddingEnd() -
                    measureText(textPaint, text),
                    (viewHeight / 2) + baselineOffset,
                    textPaint);
        }
    }


    @Override
    protected void onLayout(boolean isChanged, int left, int top,
            int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);

        // onDraw builds the path from these, so a new size takes effect on the next draw after
        // layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * Applies the same colour and style rules as initPaints, then redraws.
     */
    public void setMSelected(boolean whether) {
        textPaint.setColor(whether ? 0xFFffffff : strokeColor);
        strokePaint.setStyle(whether ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        selected = whether;
        invalidate();
    }

    /**
     * Only the hand-drawn text changes, and TextView's own text stays empty.
     */
    public void setTextContent(String text) {
        this.text = text;
        invalidate();
    }
}
