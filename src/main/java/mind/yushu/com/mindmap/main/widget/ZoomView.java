/*
 * A RelativeLayout whose one- and two-argument constructors chain to the three-argument one,
 * passing null attributes and a zero default style attribute.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

public class ZoomView extends RelativeLayout {


    static {
        // The curve is (input - 1)^5 + 1, rising fast and then levelling off: 0 maps to 0, 0.5 to
        // 0.96875, and 1 to 1.
        new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                float shifted = input - 1;
                return shifted * shifted * shifted * shifted * shifted + 1;
            }
        };
    }

    public ZoomView(Context context) {
        this(context,null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

}
