/*
 * Draws a green scan band that sweeps down over the image while scanning is on. startScan and
 * stopScan set the state and request a redraw. In the START state, each onDraw moves the band 12
 * pixels and posts another redraw, so the drawing loop lasts only while the state stays START.
 */
package mind.yushu.com.mindmap.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ScanningImageView extends ImageView {

    enum ScanState {
        STOP, START, PAUSE
    }

    private int scanOffset = 0;
    private Paint   paint;
    private Path mClipPath;

    private ScanState mState = ScanState.STOP;

    protected void startScan() {
        mState = ScanState.START;
        invalidate();
    }

    protected void stopScan() {
        mState = ScanState.STOP;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the band paints over it.
        super.onDraw( canvas);
        switch( mState)
        {
            case START:
                scanOffset += 12;
                // Before API 21 there is no outline clipping, so the band is clipped to a centered
                // circle by hand.
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mClipPath.reset();
                    canvas.clipPath(mClipPath);
                    mClipPath.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, Path.Direction.CCW);
                    canvas.clipPath(mClipPath, Region.Op.REPLACE);
                }
                // The band is 50 pixels tall, and its bottom edge sits at scanOffset. It fades
                // from transparent at the top to green at the bottom.
                Shader shader =  new LinearGradient(0, scanOffset - 50, 0, scanOffset, new int[]{Color.TRANSPARENT, Color.GREEN}, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                canvas.drawRect(0, scanOffset-50, getWidth(), scanOffset, paint);

                // The reset comes after drawing, so the band at the bottom edge is shown once
                // before it starts again from the top. A height of 600 is reached after 50 frames
                // of 12.
                if (scanOffset >= getHeight()) scanOffset = 0;


                // Keeps the sweep going. STOP and PAUSE post nothing, so after the state leaves
                // START, the next onDraw draws only the image and ends the loop.
                postInvalidateDelayed(1);
                break;
            case STOP:
                break;
            case PAUSE:
                break;
        }
    }

    /**
     * Delegates to the three-argument constructor, which creates the paint and clip path.
     */
    public ScanningImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanningImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context,attrs,defStyleAttr);
        initPaint();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the view clips its drawing to its outline instead of using the
            // hand-made circle in onDraw.
            setClipToOutline(true);
        }
    }


    private void initPaint() {
        mClipPath = new Path();
        paint = new Paint();  // 创建画笔
        paint.setAntiAlias(true); // 设置是否抗锯齿
        paint.setColor(Color.TRANSPARENT); // 设置画笔颜色
        // The shader set in onDraw supplies the colors, and an alpha of 255 keeps the gradient
        // fully opaque where its colors are.
        paint.setAlpha(255);
    }
}
