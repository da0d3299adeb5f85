/*
 * TabHost subclass that disables tab-switch animation by returning false from isAnimationEnabled;
 * the constructor only forwards context and attributes.
 */
package mind.yushu.com.mindmap.baseui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TabHost with tab-switching animation disabled.
 */
public class MainTabHost extends TabHost {

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }
}
