package mind.yushu.com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Tabs named after a ViewPager's page titles, with a short line under the selected one.
 */
public class SlidingTabLayout extends SegmentTabLayout {

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicatorHeight(2);
        setTabSpaceEqual(false);
        setTextSelectColor(Color.parseColor("#2F80ED"));
    }
}
