/*
 * A View that draws only what View.onDraw draws. Its private tick-alpha and ring-stroke accessors
 * keep no state: the getters return 0, and setRingStrokeWidth only requests a redraw.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui2.AppUiUtils;

public class TickView extends View {

    public TickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppUiUtils.dpToPx(20);
        init();
    }

    private void setTickAlpha(int tickAlpha) {

    }

    private int getTickAlpha() {
        return 0;
    }

    private float getRingStrokeWidth() {
        return 0;
    }

    private void setRingStrokeWidth(float ringStrokeWidth) {
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    private void init() {

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
