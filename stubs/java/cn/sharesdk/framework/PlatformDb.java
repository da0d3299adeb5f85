/*
 * Stand-in for ShareSDK's per-platform account record. A plain stand-in: nothing signs in here,
 * so every field stays empty.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> data = new HashMap<>();

    public String getToken() {
        return data.get("token");
    }

    public String getUserGender() {
        return data.get("gender");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String exportData() {
        return data.toString();
    }
}
