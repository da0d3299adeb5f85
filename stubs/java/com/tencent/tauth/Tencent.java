/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served by any registry). A plain stand-in:
 * it keeps the permission flag the app sets after the user's privacy consent.
 */
package com.tencent.tauth;

public class Tencent {
    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
