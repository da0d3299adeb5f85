/*
 * Stand-in for the image-picker library's DensityUtil (served by no registry): dp to px and the
 * status bar height.
 */
package density;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, int dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
