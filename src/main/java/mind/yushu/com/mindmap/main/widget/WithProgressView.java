/*
 * An overlay holding the view_with_progress layout. attachTo adds it on top of a given parent and
 * fades it from half to full opacity over one second. A click on it, or removeFromParent, takes it
 * off that parent again.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mind.yushu.com.R;

/**
 * 加载锁
 */
public class WithProgressView extends FrameLayout {

    /**
     * Set by attachTo and cleared on removal, so removeFromParent does nothing when the view is
     * not attached, and a second call does nothing.
     */
    private ViewGroup parent;

    public WithProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public WithProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WithProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_with_progress, null);
        addView(view);
        // Registering the listener makes the overlay clickable, so taps on it are consumed and
        // dismiss it instead of reaching the views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent();
            }
        });
    }

    public void removeFromParent() {
        if(parent!=null){
            parent.removeView(this);
            parent = null;
        }
    }

    public void attachTo(ViewGroup parent) {
        this.parent = parent;
        parent.addView(this);
        // 确保 progress bar 显示在最前面
        bringToFront();
        setVisibility(VISIBLE);
        setAlpha(0.5f);
        // setListener(null) clears any listener left on this view's reused animator.
        animate().alpha(1).setDuration(1000).setListener(null);

    }


}
