/*
 * Draws a LaTeX expression parsed by the nano TeX library onto its canvas. parseLatex turns text,
 * size and color into a TeXRender and requests layout; onMeasure sizes the view from that render
 * and onDraw paints it inside the padding. errorCode is reset to 0 on each parse and set to -1
 * when parsing, measuring or drawing fails, so it reflects the latest text.
 */
package mind.yushu.com.mindmap.main.edit.latex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import io.nano.tex.Graphics2D;
import io.nano.tex.LaTeX;
import io.nano.tex.TeXRender;

public class TeXView extends View {

    private int textColor = Color.BLACK;

    private TeXRender render;
    private String latexText;
    int errorCode = 0;
    /**
     * Pixel size passed to the parser; 40 until setTextSize or a parse changes it.
     */
    private int textSize = 40;
    private Graphics2D graphics = new Graphics2D();

    public TeXView(Context context) {
        super(context);
    }

    public void refresh() {
        if (render != null) {
            render.invalidateDrawingCache();
            this.invalidate();
        }
    }

    public void setLaTeXWithColor(String text, int color) {
        parseLatex(text, textSize, color);
    }

    public void parseLatex(String text, int size, int color) {

        this.textSize = size;
        this.textColor = color;
        this.errorCode = 0;
        latexText = text;
        try {
            render = LaTeX.instance().parse(text, textSize, textColor);
            requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytest", "err:" + e.toString());
            this.errorCode = -1;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            if (render == null) {
                return;
            }
            graphics.setCanvas(canvas);
            render.draw(graphics, getPaddingLeft(), getPaddingTop());
        } catch (Exception e) {
            e.printStackTrace();
            this.errorCode = -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            if (render == null) {
                return;
            }
            // Width gets 20 px extra but no padding, while height includes top and bottom padding.
            // A zero width or height still sets the dimension, then marks the text unreadable
            // through errorCode.
            this.setMeasuredDimension(render.getWidth() + 20, render.getHeight() + getPaddingTop() + getPaddingBottom());
            if (render.getHeight() == 0 || render.getWidth() == 0) {
                throw new RuntimeException("un read latex");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorCode = -1;
        }
    }

    public void setLaTeX(String text) {
        setLaTeXWithColor(text, this.textColor);
    }

    /**
     * Re-parses the last text in the new color; before any text is set it only stores the color.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        // refresh
        if (latexText != null) {
            setLaTeX(latexText);
        }
    }

    /**
     * Updates the existing render in place instead of re-parsing; the next parse uses the new size
     * too.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        if (render != null) {
            render.setTextSize(size);
        }
        requestLayout();
    }

    public TeXView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeXView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
