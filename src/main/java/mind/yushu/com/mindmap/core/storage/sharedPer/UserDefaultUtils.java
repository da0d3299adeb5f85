/*
 * Static helpers over Android SharedPreferences, each opening its file in private mode. The
 * methods that take a Context do the real reads and writes, and they return a neutral value when
 * the context is null. The key-only wrappers pass the application context from MindMapApplication
 * and the default file PreferenceName. They also put PreferenceKey_Custom in front of the caller's
 * key. The overloads that take a file name prefix that name too, so their values sit in a
 * different file from the default one.
 */
package mind.yushu.com.mindmap.core.storage.sharedPer;

import android.content.Context;
import android.content.SharedPreferences;

import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.StringUtils;

public class UserDefaultUtils {
    private static final String PreferenceName = "SHANLIAOPREFERENCE";
    private static final String PreferenceKey_RLUser = "RLUser";
    private static final String PreferenceKey_Env = "SHANLIAO_ENV";
    /**
     * Prefix added to every caller key by the wrappers. For example, saveString("theme", v) stores
     * v under "PreferenceKey_Customtheme".
     */
    private static final String PreferenceKey_Custom = "PreferenceKey_Custom";

    //清除指定文件的SharedPreferences
    public static boolean clearSPreByFileName(Context context, String fileName) {
        if (null == context) {
            return false;
        }
        // The commit result is not checked, so true means only that a context was given.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
        return true;
    }

    public static boolean loadBoolean(String key) {
        // A missing key reads as false.
        return loadBoolean(key, false);
    }

    public static String loadString(String key) {
        // Returns null when the key is absent or when the application context is null.
        return UserDefaultUtils.readFromSPref(MindMapApplication.getAppContext(), PreferenceName,
                PreferenceKey_Custom + key);
    }

    public static String readFromSPref(Context context, String datafile, String key) {
        if (null == context) {
            return null;
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences(datafile, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(key, null);
    }

    public static boolean readFromSPrefBoolean(Context context, String datafile, String key,
                                               boolean defaultValue) {

        if (null == context) {
            return defaultValue;
        }

        SharedPreferences mSharedPreferences = context.getSharedPreferences(datafile, Context.MODE_PRIVATE);
        try {
            // getBoolean throws when the key holds a value of another type. The catch then reads
            // the value as a string and parses it with StringUtils.isTrueString, so a value
            // written by saveString can still be read as a boolean; the caller's default plays no
            // part on that path.
            return mSharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception ex) {
            String tmp = mSharedPreferences.getString(key, null);
            return StringUtils.isTrueString(tmp);
        }
    }

    public static void removeString(String key) {
        UserDefaultUtils.removeToSPref(MindMapApplication.getAppContext(), PreferenceName,
                PreferenceKey_Custom + key);
    }

    public static void removeToSPref(Context context, String datafile, String key) {
        if (null == context) {
            return;
        }

        SharedPreferences mSharedPreferences = context.getSharedPreferences(datafile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        // apply writes in the background and returns nothing, unlike the commit used by the write
        // methods.
        editor.apply();
    }

    public static void saveBoolean(String key, boolean value) {
        UserDefaultUtils.writeToSPrefBoolean(MindMapApplication.getAppContext(), PreferenceName,
                PreferenceKey_Custom + key, value);
    }

    public static void saveString(String key, String value) {
        UserDefaultUtils.writeToSPref(MindMapApplication.getAppContext(), PreferenceName,
                PreferenceKey_Custom + key, value);
    }

    public static boolean writeToSPref(Context context, String datafile, String key, String value) {
        if (null == context) {
            return false;
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences(datafile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and its success is returned, so false means either no
        // context or a failed write.
        return editor.commit();
    }

    public static void writeToSPrefBoolean(Context context, String datafile, String key,
                                           boolean value) {
        if (null == context) {
            return;
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences(datafile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // The commit result is not passed back to the caller.
        editor.commit();
    }

    public static boolean loadBoolean(String key, boolean value) {
        return UserDefaultUtils.readFromSPrefBoolean(MindMapApplication.getAppContext(), PreferenceName,
                PreferenceKey_Custom + key, value);
    }

    public static String loadString(String fileName, String key) {
        // Besides the null that readFromSPref gives for a missing context or key, any exception
        // during the read also ends in null.
        try {
            return UserDefaultUtils.readFromSPref(MindMapApplication.getAppContext(),
                    PreferenceKey_Custom + fileName,
                    PreferenceKey_Custom + key);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean saveString(String fileName, String key, String value) {
        // The file name is prefixed as well. For example, fileName "drafts" and key "a" are stored
        // in file "PreferenceKey_Customdrafts" under key "PreferenceKey_Customa".
        return UserDefaultUtils.writeToSPref(MindMapApplication.getAppContext(), PreferenceKey_Custom + fileName,
                PreferenceKey_Custom + key, value);
    }
}
