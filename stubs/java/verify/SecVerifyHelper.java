/*
 * Stand-in for the set-up helper that comes with Mob SecVerify one-click sign-in (not served by any
 * registry). A plain stand-in: one-click sign-in is never supported here (see SecVerify), so there
 * is nothing to prepare beyond keeping the application context.
 */
package verify;

import android.content.Context;

public class SecVerifyHelper {
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
