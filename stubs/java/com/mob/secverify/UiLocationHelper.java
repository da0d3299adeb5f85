/*
 * Stand-in for Mob SecVerify (not served by any registry): where the authorization page laid out
 * its views. The stand-in opens no page, so there are none.
 */
package com.mob.secverify;

import java.util.HashMap;
import java.util.Map;

public class UiLocationHelper {
    private static final UiLocationHelper instance = new UiLocationHelper();

    public static UiLocationHelper getInstance() {
        return instance;
    }

    public Map<String, int[][]> getViewLocations() {
        return new HashMap<>();
    }
}
