/*
 * Clips this constraint layout's background to a rounded rectangle around its child with id
 * iv_scan. Each constructor wraps the current background in a ClipDrawable and sets it as the new
 * background. After every layout pass, the child's bounds are turned into a path with 10dp corners
 * and handed to that drawable.
 */
package mind.yushu.com.mindmap.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import mind.yushu.com.R;

import drawable.ClipDrawable;

public class CustomLayout extends ConstraintLayout {
    private ClipDrawable clipper;
    private Context context;

    public CustomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupClipping(context , attrs , 0 );
    }

    public CustomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupClipping(context , attrs , defStyleAttr );
    }

    @SuppressLint("NewApi")
    private void setupClipping(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        clipper =  new ClipDrawable( getBackground()) ;
        setBackground(clipper);
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dpToPx(Context context, float dpi) {
        return  (int)( dpi * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    // clip the background to a rounded rect around the scan view
    @SuppressLint("NewApi")
    private void applyScanClip()
    {
        Path  p = null;
        // When the child is absent, the path stays null and the clip path set earlier is kept.
        View v = findViewById( R.id.iv_scan);
        if( v!=null) {

            p = new Path();
            p.addRoundRect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom(),
                    dpToPx(context,10),dpToPx(context,10), Path.Direction.CW);
        }
        if( p!=null) {
            clipper.setClipPath(p);
        }

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout, because the child's left, top, right and bottom are final
        // only once the children are laid out.
        applyScanClip();
    }
}
