/*
 * Stand-in for Tencent's GDT advert SDK (com.qq.e, not served by any registry). A plain stand-in:
 * it keeps the app id it is started with and serves no adverts.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
