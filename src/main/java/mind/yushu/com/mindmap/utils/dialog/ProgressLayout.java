/*
 * A FrameLayout that, when built, reads how many progress spots to show from the Dialog styleable
 * attributes, and exposes that count through getSpotsCount.
 */
package mind.yushu.com.mindmap.utils.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import mind.yushu.com.R;

public class ProgressLayout extends FrameLayout {


    private int spotsCount;
    public ProgressLayout( Context context,
                          AttributeSet attrs) {
        this( context, attrs, 0);
    }

    public ProgressLayout( Context context,
                          AttributeSet attrs,
                          int defStyleAttr) {
        this( context, attrs, defStyleAttr, 0);
    }

    /**
     * The two shorter constructors delegate here with style values of 0, so attributes are loaded
     * exactly once whichever constructor is used.
     */
    public ProgressLayout( Context context,
                          AttributeSet attrs,
                          int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr);
        loadAttributes( attrs, defStyleAttr, defStyleRes );
    }

    private void loadAttributes( final AttributeSet attrs, final int defStyleAttr, final int defStyleRes ) {
        final Resources.Theme theme = getContext().getTheme();
        TypedArray typedArray;
            typedArray = theme.obtainStyledAttributes(attrs, R.styleable.Dialog, defStyleAttr, defStyleRes);
        // It falls back to 5 spots when unset.
        spotsCount = typedArray.getInt(R.styleable.Dialog_DialogSpotCount, 5);
        // The TypedArray is recycled only after the count has been read, since it must not be used
        // once recycled.
        typedArray.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }

}
