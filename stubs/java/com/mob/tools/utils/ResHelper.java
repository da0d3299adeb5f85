/*
 * Stand-in for the Mob SDK's resource helper (com.mob.tools.utils, not served by any registry).
 */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
