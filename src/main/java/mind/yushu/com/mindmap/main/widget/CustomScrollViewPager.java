package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off: while scrolling is disabled it neither intercepts
 * nor handles touches, so pages change only through setCurrentItem.
 */
public class CustomScrollViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    public void setScroll(boolean whether) {
        scrollEnabled = whether;
    }
}
