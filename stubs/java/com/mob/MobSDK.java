/*
 * Stand-in for the Mob SDK core (com.mob.MobSDK, not served by any registry). A plain stand-in:
 * it keeps the context it is started with and the privacy grant the app reports; it talks to no
 * server.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
