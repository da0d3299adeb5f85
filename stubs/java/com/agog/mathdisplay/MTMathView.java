/*
 * Stand-in for the LaTeX view of the AndroidMath library (com.agog.mathdisplay, not served by any
 * registry). A plain renderer stand-in written from the app's callers: it keeps the formula, checks
 * that its braces pair up, measures and draws the formula text as it is written.
 */
package com.agog.mathdisplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class MTMathView extends View {

    public static final Companion Companion = new Companion();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final MTParseError lastError = new MTParseError();
    private String latex = "";

    public MTMathView(Context context) {
        super(context);
        paint.setTextSize(Companion.convertDpToPixel(20f));
    }

    public String getLatex() {
        return latex;
    }

    public void setLatex(String latex) {
        this.latex = latex == null ? "" : latex;
        // In this stub only unpaired braces set an error; the library's parser also reports other
        // faults, such as an unknown command.
        lastError.errorcode = bracesPaired(this.latex) ? MTParseErrors.ErrorNone : MTParseErrors.MismatchBraces;
        requestLayout();
        invalidate();
    }

    public void setFontSize(float fontSize) {
        paint.setTextSize(fontSize);
        requestLayout();
        invalidate();
    }

    public float getFontSize() {
        return paint.getTextSize();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public MTParseError getLastError() {
        return lastError;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(latex)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(latex, getPaddingLeft(), getPaddingTop() - paint.getFontMetrics().ascent, paint);
    }

    private static boolean bracesPaired(String text) {
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                i++;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth < 0) {
                return false;
            }
        }
        return depth == 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public float convertDpToPixel(float dp) {
            return dp * Resources.getSystem().getDisplayMetrics().density;
        }
    }

    /** The outcome of the last setLatex. */
    public static final class MTParseError {
        MTParseErrors errorcode = MTParseErrors.ErrorNone;

        public MTParseErrors getErrorcode() {
            return errorcode;
        }

        public void clear() {
            errorcode = MTParseErrors.ErrorNone;
        }
    }

    public enum MTParseErrors {
        ErrorNone,
        MismatchBraces
    }
}
