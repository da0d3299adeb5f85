/*
 * A ScrollView whose interception of touch events can be switched off with setScroll, so that
 * touches on its children stay with those children instead of starting a scroll.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    private boolean scrollEnabled = true;

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }

    public  void setScroll(boolean whether) {
        scrollEnabled = whether;

    }
}
