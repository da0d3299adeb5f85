/*
 * Eases quickly away from 0, slows near the midpoint value 0.5, then speeds up into 1. For
 * example, 0.125 maps to 0.25.
 */
package mind.yushu.com.mindmap.core.common;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input)   {
        if (input < 0.5) {
            return (float) Math.pow((input * 2f), 0.5) * 0.5f;
        } else {
            return (float) Math.pow((1 - input) * 2f, 0.5) * -0.5f + 1f;
        }
    }
}
