/*
 * Saves a string-to-path mapping in Hawk, with each key prefixed by FLAG. The bing overloads store
 * a path, given either as a String or as a File's absolute path, and getUrlToFile turns the stored
 * path back into a File.
 */
package mind.yushu.com.mindmap.core.storage;

import com.orhanobut.hawk.Hawk;

import java.io.File;

import mind.yushu.com.mindmap.utils.StringUtils;

/**
 * url 映射文件绑定持久化
 *
 */

public class UrlMapFileDb {
    private UrlMapFileDb() {
    }


    /**
     * Changing this prefix would leave earlier mappings under keys that getKey no longer builds.
     */
    static public String FLAG = "[URL/PATH]";

    private static String getKey(String key) {
        return FLAG + key;
    }

    static public void bing(String key, File value) {
        // Empty keys are dropped without storing anything.
        if (StringUtils.isEmpty(key)) return;
        Hawk.put(getKey(key), value.getAbsolutePath());
    }


    /**
     * Stores the path under the FLAG-prefixed key, as getUrlToFile reads it.
     */
    static public void bing(String key, String value) {
        if (StringUtils.isEmpty(key)) return;
        Hawk.put(getKey(key), value);
    }

    static public File getUrlToFile(String key) {
        // Even an unmapped key yields a File object rather than null, so callers need to check
        // whether the file exists.
        String path = Hawk.get(getKey(key), "");
        return new File(path);
    }


}
