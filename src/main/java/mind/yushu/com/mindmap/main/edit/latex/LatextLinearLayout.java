/*
 * A LinearLayout that measures its children at natural size and recovers when a child throws while
 * measuring, which a bad expression in an MTMathView can do. On failure it reports to
 * measureErrorListener and re-renders math children with a fixed error source before measuring
 * again. The listener is called without a null check, so it must be set before any measure can
 * fail.
 */
package mind.yushu.com.mindmap.main.edit.latex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.agog.mathdisplay.MTMathView;

public class LatextLinearLayout extends LinearLayout {

    public LatextLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        try {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // UNSPECIFIED specs ignore the parent's size, so each child reports its natural size;
            // the margin sums serve only as the spec value.
            int widthSpec = MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin,
                    MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin,
                    MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
        } catch (Exception e) {
            e.printStackTrace();
            measureErrorListener.onError();

            // A math child has its error cleared and its content replaced, then is remeasured the
            // same way, and a second throw propagates. Other children fall back to the stock
            // LinearLayout measurement.
            if( child instanceof MTMathView){
                MTMathView mtMathView = (MTMathView) child;
                mtMathView.getLastError().clear();
                mtMathView.setLatex("\\error_color");
                measureErrorListener.onError();
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int widthSpec = MeasureSpec.makeMeasureSpec(lp.leftMargin + lp.rightMargin,
                        MeasureSpec.UNSPECIFIED);
                int heightSpec = MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin,
                        MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);
            }else {
                super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            }
        }

    }

    public interface OnMeasureErrorListen {
        public void onError();
    }

    public OnMeasureErrorListen measureErrorListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
            // Every math child is switched to the error source before one retry of the full
            // measure; if that retry throws too, the exception leaves this method.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof MTMathView) {
                    MTMathView v = (MTMathView) child;
                    v.setLatex("\\error_color");
                    measureErrorListener.onError();
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public LatextLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LatextLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
