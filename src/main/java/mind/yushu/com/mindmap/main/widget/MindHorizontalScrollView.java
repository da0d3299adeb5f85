/*
 * Horizontal scroll view with its scrollbar hidden that forwards each scroll change to an optional
 * listener.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

import mind.yushu.com.mindmap.main.uidefer.MindHorizontalScrollViewListener;

/**
 * Horizontal scroll view that reports every scroll change to scrollListener.
 */
public class MindHorizontalScrollView extends HorizontalScrollView {

    public MindHorizontalScrollViewListener scrollListener;

    public MindHorizontalScrollView(Context context) {
        super(context);
        // The scrollbar is hidden from construction on.
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so its own scroll handling is done before the listener hears
        // of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; with none set, changes are not reported.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
