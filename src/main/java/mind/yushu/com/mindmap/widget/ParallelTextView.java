/*
 * TextView that draws its text and then paints the top-left quarter solid red over it. onDraw logs
 * the size and builds a closed rectangle path from the origin to half width and half height. It
 * then clips the canvas to that path and fills the clipped area with drawColor.
 */
package mind.yushu.com.mindmap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class ParallelTextView extends TextView {

    public ParallelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public ParallelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Log.d("test","width:"+width);
        Log.d("test","height:"+height);

        Paint mPaint = new Paint();
        mPaint.setColor(Color.RED);

        mPaint.setStrokeWidth(10F);

        // For width 200 and height 80 the path spans (0,0) to (100,40), so a 100 by 40 red block
        // covers that corner.
        Path mPath = new Path();
        mPath.reset();
        mPath.moveTo(0,0);
        mPath.lineTo(0, height/2);
        mPath.lineTo(width/2,height/2);
        mPath.lineTo(width/2,0);
        //只在路径围成的区域内绘制
        canvas.clipPath(mPath);

        // Runs after super.onDraw, so the red block sits above the text.
        canvas.drawColor(Color.RED);
    }
}
