/*
 * Stand-in for MobTech ShareSDK (third-party sign-in and sharing, not served by any registry). A
 * plain stand-in: it hands out one Platform per name; no platform can sign in here (see Platform).
 */
package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static Activity activity;

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
}
