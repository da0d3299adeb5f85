package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * Marks of what the user has already seen or used (new-item badges and red dots). A key holds the
 * time it was marked; an empty value means "not seen yet", so its badge still shows.
 */
public class PreferenceUtils {

    private static final String FILE = "lately_items";

    /** Badge keys of the settings tab; the tab's red dot shows while one is still unseen. */
    private static final String[] SETTINGS_BADGE_KEYS = new String[]{"lately_invitecode_item", "lately_head_item"};

    /** Flag of the settings tab's red dot. */
    public static final int FLAG_SETTINGS_BADGE = 3;

    private static SharedPreferences prefs() {
        return MindMapApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored mark of key, or "" when it was never marked. */
    public static String getString(String key) {
        if (key == null) {
            return "";
        }
        String value = prefs().getString(key, "");
        return value == null ? "" : value;
    }

    public static void markViewed(String key) {
        if (key != null) {
            prefs().edit().putString(key, String.valueOf(System.currentTimeMillis())).apply();
        }
    }

    /** Whether the flag's red dot shows: for the settings tab, while one of its badges is unseen. */
    public static boolean getFlag(int flag) {
        if (flag == FLAG_SETTINGS_BADGE) {
            for (String key : SETTINGS_BADGE_KEYS) {
                if (getString(key).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
